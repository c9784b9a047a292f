// Stand-in for the app's API server (the shop's real server can't be had here): the shops (list,
// detail, edit, delete, renewal) and the shop keywords. UserModule sends no token on these paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class ShopRoutes implements ShopServer.Routes {

    /** What shop/add.do may change: each is changed only when sent non-empty. */
    private static final String[] EDITABLE = {"shopName", "mobile", "shopPic", "pics", "content",
            "address", "lng", "lat"};

    @Override
    public void register(ShopServer server) {
        // keyWords matches the shop's name or its keywords; paged by pageNumber / pageSize
        server.route("shop/list.do", call -> {
            String words = call.param("keyWords");
            JsonArray found = new JsonArray();
            for (JsonElement element : server.records("shops")) {
                JsonObject shop = element.getAsJsonObject();
                if (words == null || words.isEmpty() || shop.get("shopName").getAsString().contains(words)
                        || shop.get("words").getAsString().contains(words)) {
                    found.add(shown(shop));
                }
            }
            return call.page(found);
        });
        server.route("shop/detail.do", call -> shown(shop(server, call)));
        server.route("shop/add.do", call -> {
            JsonObject shop = shop(server, call);
            for (String field : EDITABLE) {
                String value = call.param(field);
                if (value != null && !value.isEmpty()) {
                    shop.addProperty(field, value);
                }
            }
            return shown(shop);
        });
        server.route("shop/del.do", call -> {
            server.records("shops").remove(shop(server, call));
            return new JsonObject();
        });
        // one more year, from the end date or, once that is past, from today
        server.route("shop/updateEndDate.do", call -> {
            JsonObject shop = shop(server, call);
            LocalDate end = LocalDate.parse(shop.get("endDate").getAsString());
            LocalDate today = LocalDate.now();
            shop.addProperty("endDate", (end.isBefore(today) ? today : end).plusYears(1).toString());
            return shown(shop);
        });

        server.route("shopWords/list.do", call -> server.records("shopWords"));
        // wordsId "0" adds a keyword, any other id changes that one
        server.route("shopWords/add.do", call -> {
            String words = call.param("words");
            if (words == null || words.trim().isEmpty()) {
                throw new ShopServer.Refusal("关键字不能为空");
            }
            JsonArray all = server.records("shopWords");
            JsonObject entry;
            if ("0".equals(call.param("wordsId"))) {
                entry = new JsonObject();
                entry.addProperty("id", ShopServer.nextId(all));
                all.add(entry);
            } else {
                entry = server.find("shopWords", call.param("wordsId"), "关键字不存在");
            }
            entry.addProperty("words", words.trim());
            return entry;
        });
        server.route("shopWords/del.do", call -> {
            JsonArray all = server.records("shopWords");
            all.remove(server.find("shopWords", call.param("wordsId"), "关键字不存在"));
            return new JsonObject();
        });
    }

    private static JsonObject shop(ShopServer server, ShopServer.Call call) {
        return server.find("shops", call.param("shopId"), "店铺不存在");
    }

    /** A copy of the shop with isYx ("1" while valid) worked out from its end date. */
    private static JsonObject shown(JsonObject shop) {
        JsonObject copy = shop.deepCopy();
        copy.addProperty("isYx", LocalDate.parse(shop.get("endDate").getAsString())
                .isBefore(LocalDate.now()) ? "0" : "1");
        return copy;
    }
}
