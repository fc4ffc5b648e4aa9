/*
 * Stand-in for the MES server (mes.example:9090) that NfcInit asks for the product of an NFC tag:
 * POST blsf-mesV1-web/tblastwriteinfo/getProduct.json with the form uid, timestamp, data (the tag id)
 * and sign (upper-case MD5 of "data=..&timestamp=..&uid=..&key=.."). It checks the signature with the
 * uid/key pair it was given and answers {"list":[{"popn":item code}]} from its own tag table, or an
 * empty list. The app reaches it through the setting mes_url. Start: new MesServer(port, uid, key),
 * then put(tagId, itemCode); main() serves on the port given with the app's placeholder credentials.
 */
package messerver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MesServer {
    private final HttpServer server;
    private final String uid, key;
    private final Map<String, String> tags = new HashMap<>();

    public MesServer(int port, String uid, String key) throws IOException {
        this.uid = uid;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/blsf-mesV1-web/tblastwriteinfo/getProduct.json", this::product);
        server.start();
    }

    /** Records the item code written on a tag (tag id in upper-case hex). */
    public synchronized void put(String tagId, String itemCode) {
        tags.put(tagId, itemCode);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void product(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String data = form.get("data");
        String expected = md5("data=" + data + "&timestamp=" + form.get("timestamp") + "&uid=" + uid + "&key=" + key);
        String reply;
        if (!uid.equals(form.get("uid")) || !expected.equals(form.get("sign"))) {
            reply = "{\"code\":401,\"message\":\"sign error\",\"list\":[]}";
        } else if (tags.containsKey(data)) {
            reply = "{\"code\":0,\"list\":[{\"popn\":\"" + tags.get(data) + "\"}]}";
        } else {
            reply = "{\"code\":0,\"list\":[]}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        MesServer s = new MesServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090, "API_UID_PLACEHOLDER", "API_KEY_PLACEHOLDER");
        for (int i = 1; i + 1 < args.length; i += 2) s.put(args[i], args[i + 1]);
        System.out.println("MES stand-in on 127.0.0.1:" + s.port() + " (app setting mes_url=http://127.0.0.1:" + s.port()
                + "/blsf-mesV1-web/tblastwriteinfo/getProduct.json)");
    }
}
