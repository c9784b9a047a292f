// Stand-in for the app's API server (the shop's real server can't be had here): the boss's
// balance records, the recharge amounts and the start of a recharge (billing stand-in: the
// payment data is made here, but no payment ever completes, so no balance changes), and the
// products the shop puts on or takes off sale.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Registers money and product routes: balance records sorted newest first by their createDate text
 * and paged, and the recharge amounts copied from server data. pay/begin checks the amount and
 * payType, stores an unpaid order under payOrders, and returns either the Alipay order string or
 * the WeChat fields as JSON. The product routes list products and switch them on or off sale.
 */
public class MoneyRoutes implements ShopServer.Routes {

    /** The stand-in's merchant accounts the payment data names. */
    private static final String ALIPAY_APP_ID = "2021000000000001";
    private static final String WX_APP_ID = "wx0000000000000001";
    private static final String WX_PARTNER_ID = "1500000001";
    private static final String SIGN_KEY = "stand-in-signing-key";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(ShopServer server) {
        // newest first, paged
        server.route("managerMoney/list.do", call -> {
            call.boss();
            List<JsonElement> records = new ArrayList<>();
            server.records("bossMoney").forEach(records::add);
            records.sort((a, b) -> b.getAsJsonObject().get("createDate").getAsString()
                    .compareTo(a.getAsJsonObject().get("createDate").getAsString()));
            JsonArray all = new JsonArray();
            records.forEach(all::add);
            return call.page(all);
        });
        server.route("pay/getMoney.do", call -> server.records("rechargeAmounts").deepCopy());
        // payType "1" Alipay: the order string; "2" WeChat Pay: its seven fields as a JSON string
        server.route("pay/begin.do", call -> {
            call.boss();
            BigDecimal money = amount(call.param("money"));
            String payType = call.param("payType");
            if (!"1".equals(payType) && !"2".equals(payType)) {
                throw new ShopServer.Refusal("请选择支付方式");
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            String now = LocalDateTime.now().format(TIME);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("payType", payType);
            order.addProperty("money", money.toPlainString());
            order.addProperty("status", "0"); // unpaid: no payment ever completes here
            order.addProperty("createDate", now);
            if (!server.data().has("payOrders")) {
                server.data().add("payOrders", new JsonArray());
            }
            server.records("payOrders").add(order);
            return new JsonPrimitive("1".equals(payType) ? alipayOrder(orderId, money, now) : wxOrder(orderId));
        });
        server.route("productMid/getCdList.do", call -> {
            call.boss();
            JsonArray found = new JsonArray();
            for (JsonElement element : server.records("products")) {
                found.add(ShopServer.pick(element.getAsJsonObject(), "id", "name", "pic", "isUp", "priceList"));
            }
            return found;
        });
        // status "1" puts the product on sale, "0" takes it off
        server.route("productMid/update.do", call -> {
            call.boss();
            String id = call.param("productId"), status = call.param("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new ShopServer.Refusal("上下架状态不正确");
            }
            JsonObject product = server.find("products", id, "产品不存在");
            product.addProperty("isUp", status);
            return ShopServer.pick(product, "id", "isUp");
        });
    }

    /** A positive amount with at most two decimals. */
    private static BigDecimal amount(String text) {
        // For example "12.5" gives 12.50, while "0", "-3", "1.005" and an empty or missing value
        // are all refused.
        try {
            BigDecimal money = new BigDecimal(text == null ? "" : text.trim());
            if (money.signum() > 0 && money.scale() <= 2) {
                return money.setScale(2);
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.Refusal("充值金额不正确");
    }

    /** Alipay's app order string: its sorted, encoded fields and the stand-in's signature. */
    private static String alipayOrder(String orderId, BigDecimal money, String now) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", ALIPAY_APP_ID);
        fields.put("biz_content", "{\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\""
                + money.toPlainString() + "\",\"subject\":\"余额充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", now);
        fields.put("version", "1.0");
        StringBuilder order = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            order.append(field.getKey()).append('=').append(encode(field.getValue())).append('&');
        }
        // Alipay signs the unencoded sorted fields with the merchant's RSA private key
        // (SHA256withRSA) and sends that signature base64-encoded; here sign is only the hex
        // SHA-256 digest of those fields, though sign_type still says RSA2.
        return order.append("sign=").append(encode(digest("SHA-256", joined(fields)))).toString();
    }

    /** WeChat Pay's seven fields, signed as WeChat signs them (sorted, key appended, MD5). */
    private static String wxOrder(String orderId) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("partnerid", WX_PARTNER_ID);
        fields.put("prepayid", "wx" + orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject reply = new JsonObject();
        fields.forEach(reply::addProperty);
        reply.addProperty("sign", digest("MD5", joined(fields) + "&key=" + SIGN_KEY).toUpperCase());
        return reply.toString();
    }

    private static String joined(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        fields.forEach((key, value) -> text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(value));
        return text.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
