/*
 * Sends each request on its own new thread and reports back on the main thread. Get encodes the
 * parameters into the URL's query and Post sends them as a UTF-8 form body. Both build the same
 * form-encoded string with encode and then hand off to send, which reads the body as UTF-8 and
 * posts either onSuccess with it or onError with the IOException through a main-looper Handler.
 */
package com.obnoto.logindemo.webservice;

import android.os.Handler;
import android.os.Looper;

import com.obnoto.logindemo.utils.NetworkTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具:在子线程中发送GET(参数拼在地址后)或POST(表单)请求,在主线程把应答内容或失败交给回调
 */
public class XUtil {
    public static <T> void Get(String url, Map<String, T> params, MyCallBack<String> callBack) {
        String query = encode(params);
        // An empty map leaves the URL unchanged. Otherwise '&' joins an existing query, so
        // "list?x=1" with k="v w" becomes "list?x=1&k=v+w".
        send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
    }

    public static <T> void Post(String url, Map<String, T> params, MyCallBack<String> callBack) {
        send(url, encode(params), callBack);
    }

    /**
     * Form-encodes each key and value in the map's iteration order, so a space becomes '+' and a
     * null value becomes "null".
     */
    private static <T> String encode(Map<String, T> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, T> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this exception does not occur in
            // practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void send(final String url, final String form, final MyCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the main looper, so both callbacks run on the UI thread
                // whatever thread this is.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (form != null) {
                        // setDoOutput makes the connection send a POST. Post always takes this
                        // branch, even with an empty map, because encode returns "" and not null.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        OutputStream os = conn.getOutputStream();
                        os.write(form.getBytes("UTF-8"));
                        os.close();
                    }
                    InputStream is = conn.getInputStream();
                    // Captured as final so the posted Runnable can read it.
                    final String body = NetworkTool.readAll(is);
                    is.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
