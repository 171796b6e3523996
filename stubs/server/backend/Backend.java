/*
 * Stand-in for the servers the app talks to, which can't be had here: one small HTTP server on
 * 127.0.0.1 that answers every address the app names, from its own data (backend.json beside
 * this file) and from the state the calls leave. The app's URLs name fixed hosts, so start()
 * points the JVM's proxy settings at this server: no request leaves this machine. close() stops
 * it and leaves those settings pointing at its closed port, so that a request a screen still
 * makes after a run ends fails here too. It serves
 * - the SOAP services under .../SIWebService/services/NAME and .../YBMessageWeb/LoginWebServicePort,
 *   with a stand-in SMS gateway that logs each code it sends and keeps it in sms; the login
 *   service answers over https only;
 * - the downloads under .../download/NAME named in the data;
 * - HttpWebServer's endpoints addService, listService, listUser and listModel;
 * - a plain stand-in of the sign-in service over https.
 * Https comes as CONNECT, then TLS with a key for both https hosts that keytool makes for the run
 * in target/, which this JVM is set to trust.
 */
package backend;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Backend implements Closeable {
    private static final String KEYSTORE = "target/backend-tls.p12";
    private static final char[] STOREPASS = "backend".toCharArray();
    private static final SecureRandom random = new SecureRandom();

    /** The data the answers come from; a run may change it. */
    public final JSONObject data;
    /** The stand-in SMS gateway: the last code sent to each phone. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Devices kept by DevicePushWS.InsertDeviceInfoParam, by phoneid. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** When each message was reported read, by its id. */
    public final Map<String, String> readTimes = new ConcurrentHashMap<>();
    /** Phones registered by selectPhoneCode, by device id. */
    public final Map<String, String> registered = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> loginCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> work = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final SSLContext tls;

    private Backend() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tls = tls();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "backend");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the backend and points this JVM's proxy settings at it. */
    public static Backend start() throws Exception {
        Backend b = new Backend();
        String port = String.valueOf(b.server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return b;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** The web site's part: a new login code, as its page would show it in a QR code. */
    public String newLoginCode() {
        String code = "yb" + Long.toUnsignedString(random.nextLong(), 36);
        loginCodes.add(code);
        return code;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if (line[0].equals("CONNECT")) {
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String[] hostPort = line[1].split(":");
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, hostPort[0], Integer.parseInt(hostPort[1]), true);
                ssl.setUseClientMode(false);
                serve(ssl);
                return;
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            answer(socket.getOutputStream(), URI.create(line[1]), new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[backend] " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private void answer(OutputStream out, URI uri, String body) throws Exception {
        String path = uri.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/YBMessageWeb/") && uri.getScheme() != null) {
            // Only a request inside a CONNECT tunnel has no scheme: this one came in the clear.
            reply(out, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/SIWebService/services/") || path.contains("/YBMessageWeb/LoginWebServicePort")) {
            soap(out, name, body);
        } else if (path.contains("/download/")) {
            Object item = data.getJSONObject("downloads").opt(name);
            if (item instanceof String && new File((String) item).isFile()) {
                reply(out, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File((String) item).toPath()));
            } else if (item instanceof JSONArray) {
                reply(out, 200, "application/json", item.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(out, 404, "text/plain", ("no such download: " + name).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            JSONObject json = http(name, form(body + "&" + (uri.getRawQuery() == null ? "" : uri.getRawQuery())));
            reply(out, json == null ? 404 : 200, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------- SOAP ----------------

    private void soap(OutputStream out, String service, String body) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        while (p.next() != XmlPullParser.START_TAG || !p.getName().equals("Body")) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP Body");
            }
        }
        p.nextTag();
        String op = p.getName();
        String ns = p.getNamespace();
        Map<String, String> params = new LinkedHashMap<>();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            params.put(p.getName(), p.nextText());
        }
        String result;
        String resultTag = service.equals("LoginWebServicePort") ? "return" : op + "Result";
        try {
            result = operation(service, op, params);
        } catch (IllegalArgumentException e) {
            reply(out, 500, "text/xml;charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(e.getMessage()) + "</faultstring></soap:Fault>"));
            return;
        }
        reply(out, 200, "text/xml;charset=utf-8", envelope("<ns:" + op + "Response xmlns:ns=\"" + escape(ns) + "\"><"
                + resultTag + ">" + escape(result) + "</" + resultTag + "></ns:" + op + "Response>"));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private String operation(String service, String op, Map<String, String> p) throws JSONException {
        switch (service + "." + op) {
            case "DevicePushWS.InsertDeviceInfoParam":
                devices.put(p.get("phoneid"), p);
                return state("success", "添加成功");
            case "DevicePushWS.getNoticeParamList": {
                List<JSONObject> rows = rows("notices", Collections.<String, String>emptyMap(), false);
                rows.sort((a, b) -> b.optString("intime").compareTo(a.optString("intime")));
                return page(rows, p);
            }
            case "DevicePushWS.getSendInfoParamList": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject row : rows("messages", Collections.<String, String>emptyMap(), false)) {
                    String to = row.getString("registrationid");
                    if (to.equals("all") || to.equals(p.get("registrationid"))) {
                        String read = readTimes.get(row.getString("id"));
                        rows.add(read == null ? row : row.put("isread", "1").put("readtime", read));
                    }
                }
                return page(rows, p);
            }
            case "DevicePushWS.UpdateSendInfoParam":
                for (JSONObject row : rows("messages", Collections.<String, String>emptyMap(), false)) {
                    if (row.getString("id").equals(p.get("sendid"))) {
                        readTimes.put(p.get("sendid"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        return state("success", "已读");
                    }
                }
                return state("failure", "没有这条消息: " + p.get("sendid"));
            case "UnitChangeWS.getUnitChangeByParam":
                return page(rows("unitChanges", p, true), p);
            case "PaymentAccountWS.getPaymentAccountByParam":
                return page(rows("payments", p, true), p);
            case "HospitalWS.getHospitalByParam":
                return page(rows("hospitals", p, false), p);
            case "DrugstoreWS.getDrugstoreByParam":
                return page(rows("drugstores", p, false), p);
            case "LoginWebServicePort.addPhoneCode": {
                if (p.get("arg0") == null || !p.get("arg0").matches("1\\d{10}")) {
                    return state("failure", "手机号码格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("arg0") + "|" + p.get("arg1"), code);
                sms.put(p.get("arg0"), code);
                System.out.println("[sms] to " + p.get("arg0") + ": 您的验证码是" + code);
                return state("success", "验证码已发送");
            }
            case "LoginWebServicePort.selectPhoneCode": {
                String code = codes.get(p.get("arg0") + "|" + p.get("arg1"));
                if (code == null || !code.equals(p.get("arg2"))) {
                    return state("failure", "验证码错误");
                }
                codes.remove(p.get("arg0") + "|" + p.get("arg1"));
                registered.put(p.get("arg1"), p.get("arg0"));
                return state("success", "注册成功");
            }
            case "LoginWebServicePort.addLogin":
                if (!registered.containsKey(String.valueOf(p.get("arg1")))) {
                    return "设备未注册，请先完成第1步手机号注册";
                }
                return loginCodes.remove(String.valueOf(p.get("arg0"))) ? "success" : "fail";
            default:
                throw new IllegalArgumentException("no operation " + service + "." + op);
        }
    }

    /** The rows of a table whose fields match every non-empty parameter (equal, or containing it). */
    private List<JSONObject> rows(String table, Map<String, String> params, boolean equal) throws JSONException {
        JSONArray all = data.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        next:
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            for (Map.Entry<String, String> e : params.entrySet()) {
                String want = e.getValue() == null ? "" : e.getValue();
                if (e.getKey().equals("page") || e.getKey().equals("size") || want.isEmpty()) {
                    continue;
                }
                String have = row.optString(e.getKey(), null);
                if (have == null || (equal ? !have.equals(want) : !have.contains(want))) {
                    continue next;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** page and size cut the rows: page 1 is the first size rows. */
    private static String page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int size = Integer.parseInt(p.get("size"));
        int from = Math.max(0, (Integer.parseInt(p.get("page")) - 1) * size);
        return new JSONObject().put("state", "success")
                .put("msg", new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))).toString();
    }

    private static String state(String state, String msg) throws JSONException {
        return new JSONObject().put("state", state).put("msg", msg).toString();
    }

    // ---------------- HTTP endpoints ----------------

    private JSONObject http(String name, Map<String, String> form) throws JSONException {
        switch (name) {
            case "addService": {
                String phone = form.get("send_phone");
                if (phone == null || phone.isEmpty()) {
                    return result(1, "send_phone is required");
                }
                JSONObject item = new JSONObject(form).put("id", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
                work.computeIfAbsent(phone, k -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(item);
                return result(0, item.getString("id"));
            }
            case "listService":
                return result(0, new JSONArray(work.getOrDefault(String.valueOf(form.get("send_phone")), new ArrayList<JSONObject>())));
            case "listUser":
                return result(0, new JSONArray(rows("users", Collections.singletonMap("bindmoduleid", form.get("bindmoduleid")), true)));
            case "listModel":
                return result(0, data.getJSONArray("modules"));
            case "userInfo.do": {
                JSONObject account = data.getJSONObject("accounts").optJSONObject(String.valueOf(form.get("accessToken")));
                return account != null ? account : result(1, "invalid accessToken");
            }
            default:
                return null;
        }
    }

    private static JSONObject result(int result, Object msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------- TLS for the https addresses ----------------

    /** A key for the https hosts, made once by keytool, which this JVM then trusts. */
    private static synchronized SSLContext tls() throws Exception {
        File store = new File(KEYSTORE);
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=open.e.189.cn", "-ext", "SAN=dns:open.e.189.cn,ip:203.0.113.10", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(STOREPASS)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, STOREPASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STOREPASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }
}
