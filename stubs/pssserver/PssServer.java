/*
 * Stand-in for the PSS/MMP back end (retail.example) that the app reaches through its settings
 * server_ip and isHttpss: login with a session cookie (answering the user's ids and its shop's type, brand unit
 * and ticket settings, kept per user and per shop), device registration with an SMS code it
 * issues, device info, the app version check and APK, the web version, the network-probe config, the
 * season list and the app/match/* lists with paging (form POST or GET), and static files (the season
 * picture zips, the APK, H5 pages) with Range support. It keeps its data in <dir>/pss-data.json and
 * serves files from <dir>/files; on first start it writes a small data set of its own there.
 * Start: java -cp target/classes:<gson jar> pssserver.PssServer [port] [dir]
 */
package pssserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PssServer {

    /** The app/match/* list endpoints and the data table each pages through (filtered by seasonNo). */
    private static final String[][] MATCH_LISTS = {
            {"app/match/queryOccasionList", "occasions"},
            {"app/match/querySeriesList", "series"},
            {"app/match/queryMatchInfoList", "matches"},
            {"app/match/queryMatchItemList", "items"},
            {"app/match/queryMatchOfOccasionBySeasonNo", "occasionMatches"},
            {"app/match/queryMatchAbleItemList", "matchItems"},
            {"app/match/queryMatchOfShoeList", "itemMatches"}};

    private final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataFile;
    private final File filesDir;
    private final JsonObject data;
    private final HttpServer server;
    /** SMS codes issued per device: devCode -> {code, phone, assistantNo}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Session cookie -> user name. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The Range header of each file request, in order ("" when there was none). */
    public final List<String> rangeRequests = new ArrayList<>();

    public PssServer(File dir, int port) throws IOException {
        dataFile = new File(dir, "pss-data.json");
        filesDir = new File(dir, "files");
        filesDir.mkdirs();
        if (!dataFile.exists()) {
            seed();
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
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

    /** The SMS code last issued to this phone number (what the shop assistant receives), or null. */
    public synchronized String issuedCode(String phone) {
        for (String[] c : codes.values()) {
            if (c[1].equals(phone)) return c[0];
        }
        return null;
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** Writes the data back after a change. */
    public synchronized void save() throws IOException {
        Files.write(dataFile.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> params = params(ex);
            JsonObject reply = api(ex, path, params);
            if (reply != null) {
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers an API path, or returns null when the path is not one. */
    private JsonObject api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        JsonObject r = new JsonObject();
        if (path.endsWith("pss/shop/login")) {
            JsonObject user = user(p.get("username"));
            if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                r.addProperty("code", -1);
                r.addProperty("message", "用户名或密码错误");
                return r;
            }
            JsonObject d = new JsonObject();
            d.addProperty("loginName", user.get("username").getAsString());
            if (!data.getAsJsonObject("devices").has(String.valueOf(p.get("devCode")))) {
                r.addProperty("code", -2);
                r.addProperty("message", "设备未注册");
                r.add("data", d);
                return r;
            }
            for (String k : new String[]{"userName", "shopNo", "shopName", "userId", "userMain", "authorityUser", "user_main_env",
                    "opeLoginUrl"}) d.add(k, user.get(k));
            // the shop's organisation type and brand unit, and its ticket settings, each as {"defaultValue": ...} text
            JsonObject shop = data.getAsJsonObject("shops").getAsJsonObject(user.get("shopNo").getAsString());
            for (String k : new String[]{"organTypeNo", "brandUnitNo"}) d.add(k, shop.get(k));
            for (Map.Entry<String, JsonElement> e : shop.getAsJsonObject("ticket").entrySet()) {
                JsonObject setting = new JsonObject();
                setting.add("defaultValue", e.getValue());
                d.addProperty(e.getKey(), setting.toString());
            }
            d.addProperty("jumpWebUrl", data.get("homePage").getAsString());
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, user.get("username").getAsString());
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            r.addProperty("code", 200);
            r.addProperty("message", "登录成功");
            r.add("data", d);
        } else if (path.endsWith("pss/checkVersion")) {
            JsonObject app = data.getAsJsonObject("app");
            String latest = app.get("latestVersion").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("isUpgrade", newer(latest, String.valueOf(p.get("currentVer"))) ? 1 : 0);
            d.addProperty("upadteURL", base(ex) + "files/" + app.get("apk").getAsString());
            d.addProperty("latestVersion", latest);
            d.add("versionDesc", app.get("versionDesc"));
            r.addProperty("code", 200);
            r.add("data", d);
        } else if (path.endsWith("mobile_ope/deviceInfo")) {
            JsonElement device = data.getAsJsonObject("devices").get(String.valueOf(p.get("devCode")));
            if (device == null) {
                device = new JsonObject();
                ((JsonObject) device).add("devStatus", JsonNull.INSTANCE);
            }
            r.add("data", device);
        } else if (path.endsWith("app/user/center/getAppVersion")) {
            r.add("data", data.get("webVersion"));
        } else if (path.endsWith("app/common/network/config")) {
            r.add("data", data.get("network"));
        } else if (path.endsWith("mobile_ope/sendAuthApplyMessage")) {
            JsonObject assistant = assistant(p.get("hrAssistantNo"), p.get("hrMobilePhone"));
            if (assistant == null || isEmpty(p.get("devCode"))) {
                r.add("data", JsonNull.INSTANCE);
                r.addProperty("errorMessage", "店员工号与手机号不匹配");
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("devCode"), new String[]{code, p.get("hrMobilePhone"), p.get("hrAssistantNo")});
                System.out.println("SMS to " + p.get("hrMobilePhone") + ": " + code);
                JsonObject sent = new JsonObject();
                sent.addProperty("hrMobilePhone", p.get("hrMobilePhone"));
                r.add("data", sent);
            }
        } else if (path.endsWith("mobile_ope/deviceAuthApply")) {
            String[] issued = codes.get(p.get("devCode"));
            if (issued == null || !issued[0].equals(p.get("authCode")) || !issued[1].equals(p.get("hrMobilePhone"))) {
                r.addProperty("errorCode", 1);
                r.addProperty("errorMessage", "验证码错误");
            } else {
                codes.remove(p.get("devCode"));
                JsonObject user = user(p.get("loginName"));
                JsonObject device = new JsonObject();
                for (String k : new String[]{"devCode", "devName", "devModel", "devOs", "dataResource"}) device.addProperty(k, p.get(k));
                device.addProperty("devType", Integer.parseInt(p.containsKey("devType") ? p.get("devType") : "0"));
                device.addProperty("orgName", user == null ? "" : user.get("shopName").getAsString());
                device.addProperty("devBiz", "PSS");
                device.addProperty("devStatus", "1");
                device.addProperty("message", "已授权");
                device.addProperty("devComment", "店员 " + issued[2] + " 申请");
                data.getAsJsonObject("devices").add(p.get("devCode"), device);
                save();
                r.addProperty("errorCode", 0);
            }
        } else if (path.endsWith("app/match/querySeasonList")) {
            List<JsonObject> rows = new ArrayList<>();
            String brand = p.get("brand");
            for (JsonElement e : data.getAsJsonArray("seasons")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                if (!isEmpty(brand) && !brand.equals(s.get("brandUnitNo").getAsString())) continue;
                s.addProperty("picUrl", base(ex) + "files/" + s.get("seasonNo").getAsString() + ".zip");
                rows.add(s);
            }
            return page(rows, p);
        } else {
            for (String[] list : MATCH_LISTS) {
                if (path.endsWith(list[0])) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement e : data.getAsJsonArray(list[1])) {
                        if (e.getAsJsonObject().get("seasonNo").getAsString().equals(p.get("seasonNo"))) rows.add(e.getAsJsonObject());
                    }
                    return page(rows, p);
                }
            }
            return null;
        }
        return r;
    }

    private JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int pageNo = p.containsKey("pageNo") ? Integer.parseInt(p.get("pageNo")) : 1;
        int pageSize = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 100;
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(rows.size(), pageNo * pageSize); i++) list.add(rows.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.size());
        r.add("list", list);
        return r;
    }

    /** Serves a file from the files folder: whole (200) or the asked range (206). */
    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(filesDir, path.replaceAll("^files/", ""));
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        rangeRequests.add(range == null ? "" : range);
        long length = f.length();
        long start = 0, end = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = Long.parseLong(se[0].trim());
            if (!se[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(se[1].trim()));
            if (start > end) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(start);
            raf.readFully(body);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        String type = f.getName().endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
        send(ex, range != null ? 206 : 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query string, form body and JSON body parameters, all as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** This server as the client addressed it, e.g. http://127.0.0.1:8080/ */
    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    private JsonObject user(String username) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject assistant(String assistantNo, String phone) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("assistantNo").getAsString().equals(assistantNo) && u.get("mobilePhone").getAsString().equals(phone)) return u;
        }
        return null;
    }

    /** True when version a is later than b, comparing dotted numbers part by part. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u > v;
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    /** Writes a first data set: one shop user, the shop with its ticket settings, one season with 120 items, and its picture zip. */
    private void seed() throws IOException {
        JsonObject d = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(row("username", "demo", "password", "demo123", "userName", "演示店员", "shopNo", "SHOP1",
                "shopName", "演示店", "mobilePhone", "13800000000", "assistantNo", "A001", "userId", "U001",
                "userMain", "{\"id\":\"U001\",\"userCode\":\"A001\",\"shopNo\":\"SHOP1\",\"shopName\":\"演示店\",\"organTypeNo\":\"U010102\"}",
                "authorityUser", "demo", "user_main_env", "release", "opeLoginUrl", "mobile_ope_f/html/pages/index/index.html"));
        d.add("users", users);
        JsonObject shop = row("organTypeNo", "U010102", "brandUnitNo", "SHOP1");
        shop.add("ticket", row("is_ticket_display_discount", 1, "is_ticket_display_shop_address", 1, "is_ticket_display_company_name", 1,
                "num_sale_ticket_pda", 1, "is_ticket_display_brand_no", 0, "print_ticket_remark", "谢谢惠顾", "ticket_print_brand_name", "演示品牌",
                "is_ticket_display_brand_logo", 0, "is_ticket_display_shop_name", 1, "ticket_print_weixin_qrcode", "",
                "ticket_print_weibo_qrcode", "", "is_show_vip_info_baroque", 0, "is_ticket_display_vip_info", 1,
                "ticket_display_styleno_itemcode", 0, "is_ticket_display_order_no", 1, "is_ticket_display_item_name", 1,
                "mmp_open_epos_pay", 0, "is_ticket_display_sale_price", 1, "is_ticket_display_discount_code", 1,
                "mmp_print_pay_signature_number", 1));
        JsonObject shops = new JsonObject();
        shops.add("SHOP1", shop);
        d.add("shops", shops);
        d.add("devices", new JsonObject());
        d.add("app", row("appNo", "pss", "latestVersion", "2.0.0", "versionDesc", "演示版本", "apk", "pss-2.0.0.apk"));
        d.addProperty("webVersion", "1.0.0");
        d.addProperty("homePage", "mobile_mmp/html/pages/index/index.html");
        d.add("network", row("checkIp", "127.0.0.1", "sendPackageCount", 4, "sendInterval", 1, "sendPackageSize", 32));
        String s = "S1";
        JsonArray seasons = new JsonArray();
        seasons.add(row("seasonNo", s, "seasonName", "春季", "brandUnitNo", "SHOP1", "dataVersion", 1, "picVersion", 1,
                "displayTipFlag", 1, "display2ndImageFlag", 1));
        d.add("seasons", seasons);
        JsonArray occasions = new JsonArray(), series = new JsonArray(), matches = new JsonArray(), items = new JsonArray();
        JsonArray occasionMatches = new JsonArray(), matchItems = new JsonArray(), itemMatches = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            occasions.add(row("id", "o" + i, "occasionNo", "O" + i, "occasionName", "场合" + i, "seasonNo", s, "orderNo", i, "occasionType", i - 1));
            series.add(row("id", "r" + i, "seriesNo", "R" + i, "seriesName", "系列" + i, "seasonNo", s, "seriesType", 0, "orderNo", i));
        }
        for (int i = 1; i <= 120; i++) {
            String item = String.format("I%03d", i), match = "M" + ((i - 1) / 10 + 1);
            items.add(row("id", "i" + i, "itemCode", item, "itemName", "鞋" + i, "seriesNo", "R" + (i % 2 + 1), "seasonNo", s, "orderNo", i));
            matchItems.add(row("id", "mi" + i, "matchNo", match, "itemCode", item, "seasonNo", s));
            itemMatches.add(row("id", "im" + i, "matchNo", match, "itemCode", item, "seasonNo", s));
        }
        for (int i = 1; i <= 12; i++) {
            matches.add(row("id", "m" + i, "matchNo", "M" + i, "seasonNo", s, "orderNo", i, "mainType", 0,
                    "shoeCode", String.format("I%03d", i * 10 - 9)));
            occasionMatches.add(row("id", "om" + i, "occasionNo", "O" + (i % 2 + 1), "matchNo", "M" + i, "majorFlag", 0, "seasonNo", s));
        }
        d.add("occasions", occasions);
        d.add("series", series);
        d.add("matches", matches);
        d.add("items", items);
        d.add("occasionMatches", occasionMatches);
        d.add("matchItems", matchItems);
        d.add("itemMatches", itemMatches);
        dataFile.getParentFile().mkdirs();
        Files.write(dataFile.toPath(), gson.toJson(d).getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(filesDir, s + ".zip")))) {
            zip.putNextEntry(new ZipEntry(s + "/season.json"));
            zip.write(gson.toJson(d.getAsJsonArray("seasons").get(0)).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Files.write(new File(filesDir, "pss-2.0.0.apk").toPath(), "stand-in APK".getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "pss-data");
        PssServer s = new PssServer(dir, port);
        System.out.println("PSS stand-in on 127.0.0.1:" + s.port() + ", data in " + dir.getAbsolutePath()
                + " (app settings: server_ip=127.0.0.1:" + s.port() + ", isHttpss=false)");
    }
}
