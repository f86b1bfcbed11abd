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
                for (String w : wordsToReplace) {
                    int i = result.indexOf(w, 0);
                    while (i >= 0) {
                        String newWord = current.get(w).split(" ")[0];
                        result.replace(i, i + w.length(), newWord);
                        i = result.indexOf(w, i + newWord.length());
                    }
                }
            }
            return result.toString();
        }
    }
}
