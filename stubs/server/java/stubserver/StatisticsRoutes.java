// Stand-in for the app's API server (the shop's real server can't be had here): the statistics
// computed from the orders — order counts and money per storeroom and per sender, product
// counts, empty buckets still out per storeroom and per sender — and the customers with their
// balances and recharges.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisticsRoutes implements ShopServer.Routes {

    /** Order status: on the way (配送中), delivered (已完成) and refunded (已退单). */
    private static final String ON_THE_WAY = "2", DONE = "3", REFUNDED = "5";
    /** Pay types: WeChat and the water card. */
    private static final String WECHAT = "2", WATER_CARD = "3";

    @Override
    public void register(ShopServer server) {
        // totals over the dates, then one entry per storeroom (paged)
        server.route("order/allOrderCount.do", call -> {
            call.boss();
            List<JsonObject> orders = orders(server, call, null);
            JsonObject reply = figures(orders);
            JsonArray rooms = new JsonArray();
            for (JsonElement element : server.records("storerooms")) {
                JsonObject room = element.getAsJsonObject();
                JsonObject entry = figures(only(orders, "houseId", id(room)));
                entry.addProperty("houseId", id(room));
                entry.addProperty("name", room.get("name").getAsString());
                entry.addProperty("type", room.get("type").getAsString());
                rooms.add(entry);
            }
            reply.add("list", call.page(rooms));
            return reply;
        });
        // one storeroom's totals over the dates, then one entry per sender
        server.route("order/houseOrderCount.do", call -> {
            call.boss();
            List<JsonObject> orders = orders(server, call, id(room(server, call)));
            JsonObject reply = figures(orders);
            JsonArray senders = new JsonArray();
            for (JsonObject sender : senders(server, call.param("houseId"), orders)) {
                JsonObject entry = figures(only(orders, "sendId", id(sender)));
                entry.addProperty("name", sender.get("name").getAsString());
                entry.addProperty("userName", sender.get("userName").getAsString());
                senders.add(entry);
            }
            reply.add("list", senders);
            return reply;
        });
        // products sold (refunds left out) over the dates, most sold first; houseId "0" is all
        server.route("order/getProductCount.do", call -> {
            call.boss();
            String houseId = call.param("houseId");
            boolean all = houseId == null || houseId.isEmpty() || houseId.equals("0");
            Map<String, JsonObject> products = new LinkedHashMap<>();
            for (JsonObject order : orders(server, call, all ? null : id(room(server, call)))) {
                if (order.get("status").getAsString().equals(REFUNDED)) {
                    continue;
                }
                for (JsonElement element : order.getAsJsonArray("lines")) {
                    JsonObject line = element.getAsJsonObject();
                    JsonObject product = products.computeIfAbsent(line.get("name").getAsString(), name -> {
                        JsonObject row = ShopServer.pick(line, "name", "pic");
                        row.addProperty("productNum", 0);
                        return row;
                    });
                    product.addProperty("productNum", product.get("productNum").getAsInt() + line.get("num").getAsInt());
                }
            }
            List<JsonObject> rows = new ArrayList<>(products.values());
            rows.sort((a, b) -> b.get("productNum").getAsInt() - a.get("productNum").getAsInt());
            JsonArray found = new JsonArray();
            for (JsonObject row : rows) {
                row.addProperty("productNum", row.get("productNum").getAsString());
                found.add(row);
            }
            return call.page(found);
        });
        // empty buckets still with the customers (sent minus brought back), all storerooms
        // together, then each storeroom (paged)
        server.route("order/getAllBucketSum.do", call -> {
            call.boss();
            List<JsonObject> sent = sentOrders(server);
            JsonObject reply = new JsonObject();
            reply.add("allList", buckets(sent));
            JsonArray rooms = new JsonArray();
            for (JsonElement element : server.records("storerooms")) {
                JsonObject room = element.getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.addProperty("houseId", id(room));
                entry.addProperty("houseName", room.get("name").getAsString());
                entry.add("hList", buckets(only(sent, "houseId", id(room))));
                rooms.add(entry);
            }
            reply.add("houseList", call.page(rooms));
            return reply;
        });
        // the same for each sender of one storeroom
        server.route("order/getSendBucketSum.do", call -> {
            call.boss();
            List<JsonObject> sent = only(sentOrders(server), "houseId", id(room(server, call)));
            JsonArray senders = new JsonArray();
            for (JsonObject sender : senders(server, call.param("houseId"), sent)) {
                JsonObject entry = ShopServer.pick(sender, "name", "userName");
                entry.add("sList", buckets(only(sent, "sendId", id(sender))));
                senders.add(entry);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", senders);
            return reply;
        });
        // customers whose nickname holds nickName, paged
        server.route("user/list.do", call -> {
            call.boss();
            String words = call.param("nickName");
            JsonArray found = new JsonArray();
            for (JsonElement element : server.records("customers")) {
                JsonObject customer = element.getAsJsonObject();
                if (words == null || customer.get("nickName").getAsString().contains(words)) {
                    found.add(ShopServer.pick(customer, "id", "nickName", "pic", "mobile", "address"));
                }
            }
            return call.page(found);
        });
        server.route("user/getUser.do", call -> {
            call.boss();
            return ShopServer.pick(customer(server, call), "id", "nickName", "pic", "mobile", "address", "money");
        });
        // the customer's recharges, newest first, paged
        server.route("bossSendUser/list.do", call -> {
            call.boss();
            return call.page(customer(server, call).getAsJsonArray("recharges"));
        });
        // the boss credits the customer: the balance grows and the recharge is recorded
        server.route("user/addMoney.do", call -> {
            JsonObject boss = call.boss();
            JsonObject customer = customer(server, call);
            BigDecimal money;
            try {
                money = new BigDecimal(call.param("money").trim());
            } catch (RuntimeException e) {
                throw new ShopServer.Refusal("充值金额不正确");
            }
            if (money.signum() <= 0 || money.scale() > 2) {
                throw new ShopServer.Refusal("充值金额不正确");
            }
            BigDecimal balance = new BigDecimal(customer.get("money").getAsString()).add(money).setScale(2);
            customer.addProperty("money", balance.toPlainString());
            JsonObject recharge = new JsonObject();
            recharge.addProperty("NAME", boss.get("name").getAsString());
            recharge.addProperty("money", money.setScale(2).toPlainString());
            recharge.addProperty("createTime",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            JsonArray recharges = new JsonArray();
            recharges.add(recharge);
            recharges.addAll(customer.getAsJsonArray("recharges"));
            customer.add("recharges", recharges);
            return new JsonPrimitive(balance.toPlainString());
        });
    }

    private static String id(JsonObject record) {
        return record.get("id").getAsString();
    }

    /** The orders created between startDate and endDate (minutes, both ends kept), of one storeroom or all. */
    private static List<JsonObject> orders(ShopServer server, ShopServer.Call call, String houseId) {
        String start = call.param("startDate"), end = call.param("endDate");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.records("orders")) {
            JsonObject order = element.getAsJsonObject();
            String time = order.get("createTime").getAsString();
            if ((start == null || start.isEmpty() || time.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0)
                    && (houseId == null || houseId.equals(order.get("houseId").getAsString()))) {
                found.add(order);
            }
        }
        return found;
    }

    /** The orders that left their storeroom (on the way or delivered). */
    private static List<JsonObject> sentOrders(ShopServer server) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.records("orders")) {
            String status = element.getAsJsonObject().get("status").getAsString();
            if (status.equals(ON_THE_WAY) || status.equals(DONE)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> only(List<JsonObject> orders, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get(field).getAsString().equals(value)) {
                found.add(order);
            }
        }
        return found;
    }

    /** Counts (all, delivered, refunded) and money (all, WeChat, water card; refunds left out). */
    private static JsonObject figures(List<JsonObject> orders) {
        int sent = 0, refunded = 0;
        BigDecimal all = BigDecimal.ZERO.setScale(2), wx = all, wallet = all;
        for (JsonObject order : orders) {
            String status = order.get("status").getAsString(), payType = order.get("payType").getAsString();
            if (status.equals(REFUNDED)) {
                refunded++;
                continue;
            }
            if (status.equals(DONE)) {
                sent++;
            }
            BigDecimal money = new BigDecimal(order.get("money").getAsString());
            all = all.add(money);
            wx = payType.equals(WECHAT) ? wx.add(money) : wx;
            wallet = payType.equals(WATER_CARD) ? wallet.add(money) : wallet;
        }
        JsonObject figures = new JsonObject();
        figures.addProperty("allNum", String.valueOf(orders.size()));
        figures.addProperty("sendNum", String.valueOf(sent));
        figures.addProperty("refundNum", String.valueOf(refunded));
        figures.addProperty("allMoney", all.toPlainString());
        figures.addProperty("wxMoney", wx.toPlainString());
        figures.addProperty("walletMoney", wallet.toPlainString());
        return figures;
    }

    /** Per bucket-water product: buckets sent minus buckets brought back, as name, num, pic. */
    private static JsonArray buckets(List<JsonObject> orders) {
        Map<String, JsonObject> products = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            for (JsonElement element : order.getAsJsonArray("lines")) {
                JsonObject line = element.getAsJsonObject();
                if (!line.has("sendBucket")) {
                    continue;
                }
                JsonObject row = products.computeIfAbsent(line.get("productId").getAsString(), id -> {
                    JsonObject product = ShopServer.pick(line, "name", "pic");
                    product.addProperty("num", 0);
                    return product;
                });
                row.addProperty("num", row.get("num").getAsInt()
                        + line.get("sendBucket").getAsInt() - line.get("backBucket").getAsInt());
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : products.values()) {
            row.addProperty("num", row.get("num").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** The storeroom named by houseId; refused when there is none. */
    private static JsonObject room(ShopServer server, ShopServer.Call call) {
        return server.find("storerooms", call.param("houseId"), "库房不存在");
    }

    /** The customer named by uid; refused when there is none. */
    private static JsonObject customer(ShopServer server, ShopServer.Call call) {
        return server.find("customers", call.param("uid"), "用户不存在");
    }

    /** The storeroom's staff, then any other sender of its orders. */
    private static List<JsonObject> senders(ShopServer server, String houseId, List<JsonObject> orders) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.records("staff")) {
            JsonObject sender = element.getAsJsonObject();
            if (sender.get("houseId").getAsString().equals(houseId)
                    || !only(orders, "sendId", id(sender)).isEmpty()) {
                found.add(sender);
            }
        }
        return found;
    }
}
