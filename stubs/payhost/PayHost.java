// Stand-in for the payment host (front server) that the card-payment plug-in talks to over TCP.
// It reads the plug-in's frame (length, 44-byte header with the function code, encrypted JSON
// body, MAC, RSA-encrypted seed), checks the MAC, decrypts, carries the request out against its
// own merchant, order and payment records, and answers in the same frame.
// Start: mvn -B -q compile exec:java -Dexec.mainClass=payhost.PayHost -Dexec.args=19100
package payhost;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import libmposplugin.MposCrypto;

public class PayHost {
    /** The host's RSA key; the plug-in's settings hold the public half. */
    static final String MODULUS = "bf51cde028878dd521e27a80f932a1fd82fe78da8c8f2ffaeb265e3c6840dcd2a89f2bd056e972757e343674d9b708b3b3c3f35e0d3beb6fd4546a19a128e8432e7e327a0ca257892f6032f4e3c27d5947191a3c48494ec948901369682a0e3675154e5106bc1512e1bb0fef396e368de5a00b4d6a09a70dabf6c90bed5090a5";
    static final String PRIVATE_EXPONENT = "ce09988b37700486eb9f0409b1aaf30419a159206f0f7abf36f9c85d8b1e3a07842127063a6889238f6e9b819695fa2bcd5a7c801005dfb4e76df6caf33722d3ef34c54a2974e6a17fe9bddfb1d7d5de0f39832ad9895e5bbb5409521086cd57b4271b1137ea27d9d5708dbcf941537a635d8f62e1fc116625c44dfb2bf9181";

    public static final String MERCHANT_ID = "898310048990001";
    public static final String TERM_ID = "20000001";
    public static final String MERCHANT_NAME = "门店测试商户";

    /** Exchange rates: foreign currency code to CNY per unit. */
    static final Map<String, Double> RATES = new LinkedHashMap<>();

    static {
        RATES.put("840", 7.10);
        RATES.put("978", 7.75);
        RATES.put("344", 0.91);
    }

    /** One order and what happened to it. */
    public static class Order {
        public String orderId;
        public String merOrderId;
        public String refundCode;
        public long amount;
        public String payState = "0";
        public String voucherNo;
        public String refId;
        public String authNo;
        public String dealDate;
        public String operator;
        public String msgType;
        public String saleType;
        public String signState = "0";
        public String signData;
        public String tcIcData;
        public long refundedAmount;
        public String refundOrderId;
        public String payCode;
    }

    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Slips sent by SMS or e-mail: "to|orderId". */
    public final List<String> outbox = new ArrayList<>();
    /** Frames received. */
    public volatile int frames;
    private final Gson gson = new Gson();
    private ServerSocket server;
    private int voucherSeq;
    private long idSeq = System.currentTimeMillis() % 100000000L;

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        serve(s);
                    } catch (Exception e) {
                        if (!server.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "payhost");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        byte[] reply = handleFrame(frame);
        out.writeInt(reply.length);
        out.write(reply);
        out.flush();
    }

    /** Opens one request frame and builds the reply frame. */
    public byte[] handleFrame(byte[] frame) throws Exception {
        frames++;
        ByteBuffer b = ByteBuffer.wrap(frame);
        byte[] header = new byte[44];
        b.get(header);
        String code = new String(header, 4, 8, "US-ASCII");
        byte[] body = new byte[b.getInt()];
        b.get(body);
        byte[] mac = new byte[body.length == 0 ? 0 : 8];
        b.get(mac);
        byte[] seedBlock = new byte[b.getInt()];
        b.get(seedBlock);
        String seed = new String(MposCrypto.rsaDecrypt(seedBlock, MODULUS, PRIVATE_EXPONENT), "UTF-8");
        byte[] wKey = MposCrypto.genWKey(seed);
        byte[] mKey = MposCrypto.genMKey(seed);
        JsonObject answer;
        if (body.length > 0 && !Arrays.equals(mac, MposCrypto.mac(Arrays.copyOf(body, Math.min(body.length, 1024)), mKey))) {
            answer = error("A0", "MAC校验失败");
        } else {
            String json = body.length == 0 ? "{}" : new String(MposCrypto.decrypt(body, wKey), "UTF-8").trim();
            JsonObject req = JsonParser.parseString(json).getAsJsonObject();
            synchronized (this) {
                answer = dispatch(code.trim(), req);
            }
        }
        byte[] plain = gson.toJson(answer).getBytes("UTF-8");
        byte[] cipher = MposCrypto.encrypt(Arrays.copyOf(plain, (plain.length + 7) / 8 * 8), wKey);
        byte[] replyMac = MposCrypto.mac(Arrays.copyOf(cipher, Math.min(cipher.length, 1024)), mKey);
        ByteBuffer r = ByteBuffer.allocate(44 + 4 + cipher.length + 8 + 4);
        r.put(header, 0, 12);
        r.put("                                ".getBytes("US-ASCII"));
        r.putInt(cipher.length).put(cipher).put(replyMac).putInt(0);
        return r.array();
    }

    JsonObject dispatch(String code, JsonObject req) {
        switch (code) {
            case "MERCINFO":
                return merchantInfo();
            case "TPORDINF":
            case "ORDRINFO":
                return orderInfo(req);
            case "FCQRYER":
                return exchangeRate(req);
            case "FCPAY":
                return pay(req);
            case "PAYREQST":
                return "81000541".equals(str(req, "msgType")) ? refund(req) : pay(req);
            case "FCCANCEL":
            case "ACQCANCL":
                return cancel(req);
            case "ICUPLOAD":
                return icUpload(req);
            case "ORDINQRY":
                return slip(req);
            case "RCPTSIGN":
                return receiptSign(req);
            case "SIGNSTAT":
                return signState(req);
            default:
                return error("B1", "不支持的交易:" + code);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", "0000");
        o.addProperty("errInfo", "成功");
        return o;
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errInfo", msg);
        return o;
    }

    private String nextId(int digits) {
        String id = String.valueOf(++idSeq);
        while (id.length() < digits) id = "0" + id;
        return id;
    }

    Order find(JsonObject req) {
        String orderId = str(req, "orderId");
        String merOrderId = str(req, "merOrderId");
        String refundCode = str(req, "refundCode");
        for (Order o : orders.values()) {
            if ((!empty(orderId) && (orderId.equals(o.orderId) || orderId.equals(o.refundOrderId)))
                    || (!empty(merOrderId) && merOrderId.equals(o.merOrderId))
                    || (!empty(refundCode) && refundCode.equals(o.refundCode))) {
                return o;
            }
        }
        return null;
    }

    JsonObject merchantInfo() {
        JsonObject o = ok();
        o.addProperty("merchantId", MERCHANT_ID);
        o.addProperty("termId", TERM_ID);
        o.addProperty("merchantName", MERCHANT_NAME);
        o.addProperty("secuityCode", Integer.toHexString((MERCHANT_ID + TERM_ID).hashCode()));
        o.addProperty("isAllowLocNull", "1");
        return o;
    }

    private void putOrder(JsonObject o, Order order) {
        o.addProperty("orderId", order.orderId);
        o.addProperty("merOrderId", order.merOrderId);
        o.addProperty("amount", String.valueOf(order.amount));
        o.addProperty("voucherNo", order.voucherNo);
        o.addProperty("refId", order.refId);
        o.addProperty("authNo", order.authNo);
        o.addProperty("dealDate", order.dealDate);
        o.addProperty("operator", order.operator);
        o.addProperty("merchantId", MERCHANT_ID);
        o.addProperty("termId", TERM_ID);
        o.addProperty("billsMID", MERCHANT_ID);
        o.addProperty("billsTID", TERM_ID);
        o.addProperty("billsMercName", MERCHANT_NAME);
        o.addProperty("batchNo", "000001");
        o.addProperty("currencyCode", "156");
        o.addProperty("respCode", "00");
        o.addProperty("mchntOrderId", order.refundCode);
        if (order.dealDate != null) {
            o.addProperty("voucherDate", order.dealDate.substring(4, 8));
            o.addProperty("voucherTime", order.dealDate.substring(8, 14));
            o.addProperty("liqDate", order.dealDate.substring(4, 8));
        }
    }

    JsonObject orderInfo(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        JsonObject o = ok();
        putOrder(o, order);
        o.addProperty("orderState", "1");
        o.addProperty("payState", order.payState);
        o.addProperty("orderAmt", String.valueOf(order.amount));
        o.addProperty("totalAmount", String.valueOf(order.amount));
        o.addProperty("serverTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        o.addProperty("merchantName", MERCHANT_NAME);
        if (!"1".equals(str(req, "noDetailInfo"))) {
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            String[][] kv = {{"orderId", order.orderId}, {"merOrderId", order.merOrderId}, {"amount", String.valueOf(order.amount)},
                    {"payState", order.payState}, {"signState", order.signState}, {"merchantName", MERCHANT_NAME},
                    {"merchantId", MERCHANT_ID}, {"termId", TERM_ID}, {"posSeqId", order.voucherNo}, {"refId", order.refId}};
            for (String[] p : kv) {
                JsonObject row = new JsonObject();
                row.addProperty("key", p[0]);
                row.addProperty("value", p[1]);
                rows.add(row);
            }
            o.add("resultSet", rows);
        }
        return o;
    }

    JsonObject exchangeRate(JsonObject req) {
        long amount = Long.parseLong(str(req, "amount"));
        String currency = empty(str(req, "currencyCode")) ? "840" : str(req, "currencyCode");
        Double rate = RATES.get(currency);
        if (rate == null) {
            return error("B3", "不支持的币种");
        }
        JsonObject o = ok();
        o.addProperty("platformSeqId", nextId(12));
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("currencyCode", currency);
        o.addProperty("exchangeRate", String.valueOf(rate));
        o.addProperty("foreignAmount", String.valueOf(Math.round(amount / rate)));
        return o;
    }

    JsonObject pay(JsonObject req) {
        String amountText = str(req, "amount");
        long amount = empty(amountText) ? -1 : Long.parseLong(amountText);
        Order order = find(req);
        if (order == null) {
            if (amount <= 0) {
                return error("B4", "金额错误");
            }
            order = new Order();
            order.orderId = empty(str(req, "orderId")) ? nextId(16) : str(req, "orderId");
            order.merOrderId = str(req, "merOrderId");
            order.amount = amount;
            orders.put(order.orderId, order);
        } else if ("1".equals(order.payState)) {
            return error("B5", "订单已支付");
        } else if (amount > 0 && amount != order.amount) {
            return error("B4", "金额与订单不符");
        }
        order.payState = "1";
        order.voucherNo = String.format("%06d", ++voucherSeq);
        order.refId = nextId(12);
        order.authNo = order.refId.substring(6);
        order.refundCode = nextId(20);
        order.dealDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        order.operator = str(req, "operator");
        order.msgType = str(req, "msgType");
        order.saleType = str(req, "saleType");
        order.payCode = str(req, "payCode");
        JsonObject o = ok();
        putOrder(o, order);
        return o;
    }

    JsonObject refund(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        if (!"1".equals(order.payState)) {
            return error("B6", "订单不可退货");
        }
        order.payState = "2";
        order.refundedAmount = order.amount;
        order.refundOrderId = nextId(16);
        order.voucherNo = String.format("%06d", ++voucherSeq);
        JsonObject o = ok();
        putOrder(o, order);
        o.addProperty("orderId", order.refundOrderId);
        o.addProperty("operator", str(req, "operator"));
        return o;
    }

    JsonObject cancel(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        if (!"1".equals(order.payState)) {
            return error("B6", "订单不可撤销");
        }
        order.payState = "3";
        order.voucherNo = String.format("%06d", ++voucherSeq);
        JsonObject o = ok();
        putOrder(o, order);
        return o;
    }

    JsonObject icUpload(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        order.tcIcData = str(req, "tcIcData");
        return ok();
    }

    JsonObject slip(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        JsonObject o = ok();
        o.addProperty("amount", String.valueOf(order.amount));
        o.addProperty("merOrderId", order.merOrderId);
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        lines.add(MERCHANT_NAME);
        lines.add("商户号:" + MERCHANT_ID + " 终端号:" + TERM_ID);
        lines.add("订单号:" + order.orderId);
        lines.add("凭证号:" + order.voucherNo + " 参考号:" + order.refId);
        lines.add("金额:" + String.format("%d.%02d", order.amount / 100, order.amount % 100));
        o.add("paperSalesSlipDetails", lines);
        return o;
    }

    JsonObject receiptSign(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        if (!empty(str(req, "signData"))) {
            order.signData = str(req, "signData");
            order.signState = "1";
        }
        if ("1".equals(str(req, "needSendSms")) && !"1".equals(str(req, "notUpdateSignState"))) {
            String to = !empty(str(req, "phoneNumber")) ? str(req, "phoneNumber") : str(req, "email");
            if (empty(to)) {
                return error("B7", "缺少手机号或邮箱");
            }
            outbox.add(to + "|" + order.orderId);
        }
        return ok();
    }

    JsonObject signState(JsonObject req) {
        Order order = find(req);
        if (order == null) {
            return error("B2", "订单不存在");
        }
        order.signState = empty(str(req, "signState")) ? order.signState : str(req, "signState");
        return ok();
    }

    public static void main(String[] args) throws Exception {
        int port = new PayHost().start(args.length > 0 ? Integer.parseInt(args[0]) : 19100);
        System.out.println("payment host stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
