// Stand-in for the app's API server (the shop's real server can't be had here): the order search,
// each order with its lines, buckets, money, sender and storeroom as OrderFindBean reads them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OrderRoutes implements ShopServer.Routes {

    @Override
    public void register(ShopServer server) {
        // keyWords matches the order number, the customer (name, phone) or the sender (name,
        // phone); houseId "0" or empty gives every storeroom; startDate and endDate ("yyyy-MM-dd
        // HH:mm" or "yyyy-MM-dd") bound the creation time, the end's last minute or day included
        server.route("order/list.do", call -> {
            call.boss();
            String words = call.param("keyWords"), status = call.param("status");
            String houseId = call.param("houseId");
            String start = call.param("startDate"), end = call.param("endDate");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : server.records("orders")) {
                JsonObject order = element.getAsJsonObject();
                JsonObject sender = server.find("staff", order.get("sendId").getAsString());
                String created = order.get("createTime").getAsString();
                if ((ShopServer.empty(status) || status.equals(order.get("status").getAsString()))
                        && (ShopServer.empty(houseId) || houseId.equals("0") || houseId.equals(order.get("houseId").getAsString()))
                        && (ShopServer.empty(start) || created.compareTo(start) >= 0)
                        && (ShopServer.empty(end) || created.substring(0, Math.min(created.length(), end.length())).compareTo(end) <= 0)
                        && (ShopServer.empty(words) || matches(words, order.get("orderId"), order.get("name"), order.get("mobile"))
                        || sender != null && matches(words, sender.get("name"), sender.get("userName")))) {
                    found.add(order);
                }
            }
            found.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject order : found) {
                list.add(bean(server, order));
            }
            return call.page(list);
        });
    }

    /** The order as the app reads it: the first product and the count stand for the lines. */
    private static JsonObject bean(ShopServer server, JsonObject order) {
        JsonObject bean = ShopServer.pick(order, "orderId", "status", "payType", "createTime", "payTime",
                "sendTime", "overTime", "name", "mobile", "address", "note");
        bean.add("order_price", order.get("money"));
        JsonArray lines = order.getAsJsonArray("lines");
        JsonArray details = new JsonArray();
        int count = 0;
        for (JsonElement line : lines) {
            details.add(ShopServer.pick(line.getAsJsonObject(), "name", "price", "num", "category", "pic",
                    "sendBucket", "backBucket"));
            count += line.getAsJsonObject().get("num").getAsInt();
        }
        bean.addProperty("productName", lines.size() > 0 ? lines.get(0).getAsJsonObject().get("name").getAsString() : "");
        bean.addProperty("productNum", String.valueOf(count));
        bean.add("detailList", details);
        JsonObject room = server.find("storerooms", order.get("houseId").getAsString());
        bean.addProperty("houseName", room == null ? "" : room.get("name").getAsString());
        JsonObject sender = server.find("staff", order.get("sendId").getAsString());
        bean.addProperty("sendName", sender == null ? "" : sender.get("name").getAsString());
        bean.addProperty("sendUserName", sender == null ? "" : sender.get("userName").getAsString());
        return bean;
    }

    private static boolean matches(String words, JsonElement... fields) {
        for (JsonElement field : fields) {
            if (field.getAsString().contains(words)) {
                return true;
            }
        }
        return false;
    }

}
