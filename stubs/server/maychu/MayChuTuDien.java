// A small stand-in for the app's dictionary server. It is not part of the app: the tests and a
// person running the app use it. Start it from the project root with
//   java stubs/server/maychu/MayChuTuDien.java 8765 [stubs/server/dulieu.tsv]
// and point the app at it (system properties diachimang and diachilink, e.g. http://localhost:8765).
// Tests call MayChuTuDien.batDau(port, file) and stop the returned server with stop(0).
package maychu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MayChuTuDien {
    static final String META = "<meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" />";
    // The characters Activity_Them.ThemTuMoi sends as codes, in its order: the i-th one as "zdau" + (122 - i).
    static final String[] DAU = ("<br/> ' ? . , ; : - ) ( * & ^ % $ # @ ! ¥ £ € _ / = ÷ × + ` ~ \\ | < > { } [ ] ° 《 》 "
            + "¡ ¿ ∞ ₫ ± ≥ ≤ ， 。 ？ ！ 、 ： ； ～ · …… … —— ￥ “ ” ‘ ’ （ ） ［ ］ ｛ ｝ 《 》 〈 〉 〔 〕 『 』 「 」 【 】 〖 〗 "
            + "＋ － ＝ ＜ ＞ ≒ ≦ ≧ ≠ √ ≈ ≡ ∽ ╱ ╲ ∑ ∫ Ω ⊥ ∥ π Φ ※ ¤ ℃ ℉ § ™ © ® ♂ ♀ θ δ ε φ ω Δ").split(" ");

    // table name -> id -> the row's values after the id (cn_vi: word, content, user; vi_cn: word, content, search, user)
    private final Map<String, TreeMap<Integer, String[]>> bang = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = batDau(port, args.length > 1 ? args[1] : "stubs/server/dulieu.tsv");
        System.out.println("Dictionary server stand-in on http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/ (Ctrl+C stops it)");
    }

    /** Starts the server on the loopback address (port 0: any free port) with the rows of fileDuLieu. */
    public static HttpServer batDau(int port, String fileDuLieu) throws IOException {
        MayChuTuDien mayChu = new MayChuTuDien();
        mayChu.bang.put("cn_vi", new TreeMap<>());
        mayChu.bang.put("vi_cn", new TreeMap<>());
        for (String dong : Files.readAllLines(Paths.get(fileDuLieu), StandardCharsets.UTF_8)) {
            if (dong.isBlank() || dong.startsWith("#")) continue;
            String[] o = dong.split("\t", -1);
            mayChu.bang.get(o[0]).put(Integer.parseInt(o[1]), List.of(o).subList(2, o.length).toArray(new String[0]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", mayChu::traLoi);
        server.start();
        return server;
    }

    private synchronized void traLoi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = thamSo(ex.getRequestURI().getRawQuery());
        int ma = 200;
        String body;
        try {
            if (path.endsWith("/tumoi.php")) {
                body = themTu(q.get("tab"), q.getOrDefault("word", ""), q.getOrDefault("define", ""));
            } else if (path.endsWith("/capnhaptrung.php")) {
                body = String.valueOf(bang.get("cn_vi").size());
            } else if (path.endsWith("/capnhapviet.php")) {
                body = String.valueOf(bang.get("vi_cn").size());
            } else if (path.endsWith("/capnhapnoidung.php") && bang.containsKey(q.get("tab"))) {
                body = META + "\n" + noiDungMoi(q.get("tab"), Integer.parseInt(q.getOrDefault("id", "0").trim()));
            } else {
                ma = 404;
                body = "Not found";
            }
        } catch (IllegalArgumentException e) {
            ma = 400;
            body = "Bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(ma, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String themTu(String tab, String word, String define) {
        String ten = "vi".equals(tab) ? "vi_cn" : "cn".equals(tab) ? "cn_vi" : null;
        if (ten == null) throw new IllegalArgumentException("tab must be vi or cn");
        String tu = word.replace("_", " ").replace("gachngang", "-").trim();
        String nghia = define.replace("daucach", " ").replace("daunhay", "\"");
        for (int soChu = 3; soChu >= 1; soChu--) {            // longest codes first: zdau122 before zdau12
            for (int i = 0; i < DAU.length; i++) {
                String ma = "zdau" + (DAU.length - i);
                if (ma.length() == 4 + soChu) nghia = nghia.replace(ma, DAU[i]);
            }
        }
        nghia = nghia.replace("''", "'").trim();                // the app doubled single quotes before encoding
        if (tu.isEmpty() || nghia.isEmpty()) throw new IllegalArgumentException("word and define are required");
        TreeMap<Integer, String[]> rows = bang.get(ten);
        int id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
        rows.put(id, ten.equals("vi_cn") ? new String[]{tu, nghia, khongDau(tu), "1"} : new String[]{tu, nghia, "1"});
        return "OK";
    }

    private String noiDungMoi(String tab, int tuId) {
        List<String> cau = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : bang.get(tab).tailMap(tuId, false).entrySet()) {
            if (cau.size() == 100) break;
            String[] v = e.getValue();
            StringBuilder sb = new StringBuilder("INSERT INTO " + tab + " VALUES (" + e.getKey());
            for (int i = 0; i < v.length - 1; i++) sb.append(", '").append(v[i].replace("'", "''")).append('\'');
            cau.add(sb.append(", ").append(Integer.parseInt(v[v.length - 1])).append(')').toString());
        }
        return String.join(";", cau);
    }

    static String khongDau(String s) {
        String nfd = Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
        return nfd.replaceAll("\\p{M}+", "");
    }

    // The app percent-encodes the word and definition; a client that sends them raw arrives as UTF-8
    // bytes seen here as ISO-8859-1 characters. Both are read as UTF-8.
    static Map<String, String> thamSo(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        if (raw.chars().allMatch(c -> c < 256)) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String cap : raw.split("&")) {
            int k = cap.indexOf('=');
            String ten = k < 0 ? cap : cap.substring(0, k);
            q.put(URLDecoder.decode(ten, StandardCharsets.UTF_8),
                    k < 0 ? "" : URLDecoder.decode(cap.substring(k + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
