// Stand-in for the app's API server (the shop's real server can't be had here): the storerooms,
// water stations (type "0") and stores (type "1").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StoreroomRoutes implements ShopServer.Routes {

    @Override
    public void register(ShopServer server) {
        // keyWords matches the name or the address; an empty type gives both kinds
        server.route("warehouse/list.do", call -> {
            call.boss();
            String words = call.param("keyWords"), type = call.param("type");
            JsonArray found = new JsonArray();
            for (JsonElement element : server.records("storerooms")) {
                JsonObject room = element.getAsJsonObject();
                if ((type == null || type.isEmpty() || type.equals(room.get("type").getAsString()))
                        && (words == null || room.get("name").getAsString().contains(words)
                        || room.get("address").getAsString().contains(words))) {
                    found.add(room);
                }
            }
            return found;
        });
        // without houseId creates a storeroom of the type, with one edits it (its type stays)
        server.route("warehouse/add.do", call -> {
            call.boss();
            String id = call.param("houseId"), type = call.param("type"), name = call.param("name"),
                    address = call.param("address"), lng = call.param("lng"), lat = call.param("lat"),
                    pic = call.param("pic");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw new ShopServer.Refusal("未知的类型");
            }
            if (ShopServer.empty(name) || ShopServer.empty(address)) {
                throw new ShopServer.Refusal("请输入名称和地址");
            }
            try {
                Double.parseDouble(lng);
                Double.parseDouble(lat);
            } catch (NullPointerException | NumberFormatException e) {
                throw new ShopServer.Refusal("经纬度不正确");
            }
            if ("1".equals(type) && ShopServer.empty(pic)) {
                throw new ShopServer.Refusal("请上传门店图片");
            }
            JsonObject room = ShopServer.empty(id) ? null : server.find("storerooms", id, "水站或门店不存在");
            if (room == null) {
                room = new JsonObject();
                room.addProperty("id", ShopServer.nextId(server.records("storerooms")));
                room.addProperty("type", type);
                server.records("storerooms").add(room);
            }
            room.addProperty("name", name);
            room.addProperty("address", address);
            room.addProperty("lng", lng);
            room.addProperty("lat", lat);
            room.addProperty("pic", pic == null ? "" : pic);
            return room;
        });
        server.route("warehouse/del.do", call -> {
            call.boss();
            JsonObject room = server.find("storerooms", call.param("houseId"), "水站或门店不存在");
            server.records("storerooms").remove(room);
            return new JsonObject();
        });
    }
}
