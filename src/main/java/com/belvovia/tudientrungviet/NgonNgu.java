package com.belvovia.tudientrungviet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small values kept in the app's files folder, one file per key: the display language ("ngonngu",
 * the label of the chosen radio button, "中文" for Chinese) and the dictionary sizes seen at the
 * last update check ("cnid", "viid").
 */
public class NgonNgu {

    // Thư mục files của ứng dụng; màn hình tìm kiếm đặt lại từ getFilesDir()
    public static String duongdan = "/data/user/0/com.belvovia.tudientrungviet/files/";

    // Ngôn ngữ hiển thị đã lưu, mặc định là tiếng Việt
    public String layNgonNgu() {
        try {
            File file = new File(duongdan + "ngonngu.txt");
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            try {
                fis.read(bytes);
            } finally {
                fis.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "Tiếng Việt";
        }
    }

    public boolean capNhapNgonNguMoi(String giatri, String khoa) {
        return capNhapNgonNgu(giatri, khoa);
    }

    // Ghi giá trị vào file của khoá
    public boolean capNhapNgonNgu(String giatri, String khoa) {
        try {
            FileOutputStream fos = new FileOutputStream(duongdan + khoa + ".txt");
            try {
                fos.write(giatri.getBytes("UTF-8"));
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
