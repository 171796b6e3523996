/*
 * Blocking HTTP GET that returns the response body as UTF-8 text.
 */
package com.obnoto.logindemo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述 以GET方式读取网络地址的内容
 */
public class NetworkTool {

    /**
     * Blocks the calling thread for up to 10 s to connect and up to 10 s per read. On Android this
     * must run off the main thread.
     */
    public static String getContent(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // HttpURLConnection throws an IOException here on an error status.
        InputStream is = conn.getInputStream();
        try {
            return readAll(is);
        } finally {
            is.close();
            conn.disconnect();
        }
    }

    /**
     * Leaves the stream open for the caller to close.
     */
    public static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Decodes only once the whole body is buffered, so a multibyte character split across two
        // 4096-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
