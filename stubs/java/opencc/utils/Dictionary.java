/*
 * Stand-in for opencc.utils.Dictionary of the OpenCC-Java library, which no registry serves.
 * Only what the vendored opencc.OpenCC calls. The conversion chains are OpenCC's own dictionaries
 * from Debian's opencc package, which the build turns into text (key TAB values separated by
 * spaces) under /opencc/ on the class path; each chain follows /usr/share/opencc/<config>.json:
 * a group of dictionaries there (phrases, then characters) is one map here, where the first
 * dictionary's entry wins.
 */
package opencc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dictionary {

    private static final Map<String, String[]> CHAINS = new HashMap<>();

    static {
        CHAINS.put("s2t", new String[]{"STPhrases STCharacters"});
        CHAINS.put("s2tw", new String[]{"STPhrases STCharacters", "TWVariants"});
        CHAINS.put("tw2s", new String[]{"TWVariantsRevPhrases TWVariantsRev", "TSPhrases TSCharacters"});
    }

    private String dictName;
    private List<Map<String, String>> dictChain;

    public Dictionary(String dictName) {
        setConfig(dictName);
    }

    public String getDictName() {
        return dictName;
    }

    public void setConfig(String config) {
        String[] files = CHAINS.get(config);
        if (files == null) {
            throw new IllegalArgumentException("unknown conversion: " + config);
        }
        List<Map<String, String>> chain = new ArrayList<>();
        for (String group : files) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String file : group.split(" ")) {
                load(file, map);
            }
            chain.add(map);
        }
        dictName = config;
        dictChain = chain;
    }

    public List<Map<String, String>> getDictChain() {
        return dictChain;
    }

    private static void load(String file, Map<String, String> map) {
        try (InputStream in = Dictionary.class.getResourceAsStream("/opencc/" + file + ".txt")) {
            if (in == null) {
                throw new IllegalStateException("missing dictionary " + file);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    map.putIfAbsent(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read dictionary " + file, e);
        }
    }
}
