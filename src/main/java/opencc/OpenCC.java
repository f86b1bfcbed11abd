/*
 * Converts text with a chain of string maps supplied by a Dictionary, which is picked by a name
 * ("s2t" by default) and can be switched with setConversion. Each map makes one left-to-right pass
 * and replaces the longest key found at each position; when a value holds several space-separated
 * words, only the first is used. The output of one map is the input to the next.
 */
package opencc;

import java.util.Map;
import java.util.Set;

import opencc.utils.Dictionary;

public class OpenCC {
    Dictionary dictionary;

    public OpenCC() {
        this("s2t");
    }

    public OpenCC(String dictName) {
        dictionary = new Dictionary(dictName);
    }

    public String getDictName() {
        return dictionary.getDictName();
    }

    public void setConversion(String cfgName) {
        this.dictionary.setConfig(cfgName);
    }

    public String convert(String words) {
        if (words.length() == 0) {
            return "";
        } else {
            StringBuilder result = new StringBuilder(words);
            System.out.println(dictionary.getDictChain().size());
            for (Map<String, String> current : dictionary.getDictChain()) {
                Set<String> wordsToReplace = current.keySet();
                int maxLength = 0;
                for (String w : wordsToReplace) {
                    maxLength = Math.max(maxLength, w.length());
                }
                // Left to right, the longest key that starts here is replaced, and the scan goes on
                // after the new word, so no text is converted twice by the same dictionary
                int i = 0;
                while (i < result.length()) {
                    int length = Math.min(maxLength, result.length() - i);
                    while (length > 0 && !current.containsKey(result.substring(i, i + length))) {
                        length--;
                    }
                    if (length == 0) {
                        i++;
                    } else {
                        // With the map {"ab":"X Y","a":"Z"}, the text "abc" matches "ab" at 0,
                        // which becomes "X", so i moves to 1; "c" has no match, so the result is
                        // "Xc".
                        String newWord = current.get(result.substring(i, i + length)).split(" ")[0];
                        result.replace(i, i + length, newWord);
                        i += newWord.length();
                    }
                }
            }
            return result.toString();
        }
    }
}
