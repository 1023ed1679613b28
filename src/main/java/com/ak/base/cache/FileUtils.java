package com.ak.base.cache;

import com.ak.base.digest.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 创建文件及其父目录
     */
    public static void createFile(File file) throws IOException {
        // A bare file name has no parent, so no directory is made.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is kept; write() then overwrites its content.
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static void write(File file, String text) throws IOException {
        createFile(file);
        // Not opened in append mode, so existing content is replaced.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            IoUtils.close(fos);
        }
    }

    public static String readString(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            // Sized from the length at open; bytes added later are not read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so loop until the buffer is full or the
            // stream ends.
            while (off < data.length && (len = fis.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            // Decodes only the bytes actually read, in case the file got shorter.
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } finally {
            IoUtils.close(fis);
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * 校验文件 md5，不区分大小写
     */
    public static boolean checkMd5(File file, String md5) {
        try {
            String fileMd5 = Md5Util.fileMd5(file);
            // Any exception, such as a missing file, gives false. A null expected value also gives
            // false.
            return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
