package com.ak.base.io;

import com.ak.base.cache.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 日志压缩编码
 */
public final class CodecUtils {

    public static byte[] encode(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close() writes the remaining compressed data and the gzip trailer. Reading the bytes out
        // before it would yield a truncated stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decode(byte[] data) throws IOException {
        // Throws IOException here for data without a gzip header, before anything needs closing.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            IoUtils.close(in);
        }
        return out.toByteArray();
    }
}
