/*
 * Stand-in for the CSSDK cloud (https://api.mall.example/msg[/sit|/uat]/v1/api/index) that the
 * CSSDK signed calls (CSSDKManager.cssdkCommonRequest) go to. It checks each call's RSA-SHA1
 * signature over the sorted parameters against the key pair it issued to the app (APP_PRIVATE_KEY,
 * which the stand-in for the native libcs_sdk hands to SignedRequestBuilder), checks the appId,
 * keeps the data of every accepted call per bizType and answers with what it stored.
 * Start: java -cp target/classes:<gson jar> cssdkcloud.CssdkCloud [port]; point the app at it with
 * the setting cssdk_server=http://127.0.0.1:<port>.
 */
package cssdkcloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CssdkCloud {

    /** The appId the app signs with (SignedRequestBuilder.appId). */
    public static final String APP_ID = "YOUR_APP_ID";

    /** The PKCS8 signing key (Base64) this stand-in issued to the app; it checks with its public half. */
    public static final String APP_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL3wLRm/o245jYPB6DFf+yS2D2pikQpd/jCvi6HM0PBNjvYLiVFztK4Pjo5CrjTBy077vRZaU9JAb/jyAa41AxC6XDxi41S4nfQJz6V8nxZHyrLT3gtMcUP9OQp3+BWrjsc4po6zgCG185x7yWD/sJixoqTewUpWs0A2neCIZ8o7AgMBAAECgYB4htbntu7LPCQrzrk70683XXwswv1MudZaKJsPgju3sU+dnDZ4BFdL+L06Ut/exHbx2NblP05fZdpn+5HLbQJS2+sQZ3R8W/ofCMU6vELXq503veAsqcVEvbZ6Ld7sgmlBB8zi14EYtg/7TtaaHGuH4+x1/i6Gos6zdHbiMN6m8QJBAOfJxIcg7TE7puRE8ommCiLTulq4WVvvHLqxXels9/D+dMweuB38tfk8gShNBNhANDq0a/n5HztBlYTsFdChv6kCQQDRx00aeZ0TNZeInHL7Qtfd5aVk9oa4XK+qa2hMq34+NmbkPHmvVlKFrBkS/50VwXZGzXY1FKrRo/ILbNGO9jlDAkEA35cHyF4f0FU9qYdE+zk7H9tkMa0RLhjbetArykd+aW/cVSbw7qRfGdyerrSVDtHoUBTI7+q7kNq0E/P1GztceQJAJoUUMWJXZ2mV0632pxCVFtfOUQW7oyrRztc+JaXv3nia2BoKthmBua3qRMTPEWme0E12ATU0UJ5sGZD3weqQhQJAHnJsNBbXwpNe6RCAkpo6wVW25jFVvjTXzoKMJR60fJwht67YIwwnNKrzfDdyyFvqwPrz3MI0Dtu7tM5+0hem7A==";

    private final PublicKey publicKey;
    private final HttpServer server;
    /** Data of the accepted calls, per bizType. */
    private final Map<String, JsonArray> store = new HashMap<>();

    public CssdkCloud(int port) throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(APP_PRIVATE_KEY)));
        publicKey = rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        if (!ex.getRequestURI().getPath().endsWith("/index") || !"POST".equals(ex.getRequestMethod())) {
            reply.addProperty("code", "4004");
            reply.addProperty("msg", "no such api");
        } else {
            reply = answer(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject answer(String json) {
        JsonObject reply = new JsonObject();
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        String sign = params.remove("sign");
        if (sign == null || !verify(signString(params), sign)) {
            reply.addProperty("code", "4001");
            reply.addProperty("msg", "签名校验失败");
        } else if (!APP_ID.equals(params.get("appId"))) {
            reply.addProperty("code", "4003");
            reply.addProperty("msg", "appId 无效");
        } else {
            String bizType = params.get("bizType");
            JsonArray calls = store.computeIfAbsent(bizType, k -> new JsonArray());
            calls.add(params.get("data"));
            JsonObject data = new JsonObject();
            data.addProperty("bizType", bizType);
            data.addProperty("count", calls.size());
            data.add("received", calls);
            reply.addProperty("code", "0000");
            reply.addProperty("msg", "success");
            reply.add("data", data);
        }
        return reply;
    }

    /** key=value pairs of the non-empty parameters in key order, joined by &. */
    private static String signString(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private boolean verify(String text, String sign) {
        try {
            Signature sg = Signature.getInstance("SHA1WithRSA");
            sg.initVerify(publicKey);
            sg.update(text.getBytes(StandardCharsets.UTF_8));
            return sg.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        CssdkCloud cloud = new CssdkCloud(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("CSSDK cloud stand-in on 127.0.0.1:" + cloud.port()
                + " (app setting: cssdk_server=http://127.0.0.1:" + cloud.port() + ")");
    }
}
