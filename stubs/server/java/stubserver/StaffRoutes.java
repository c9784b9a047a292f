// Stand-in for the app's API server (the shop's real server can't be had here): the delivery
// staff, water-delivery workers (tied to a water station, type "0") and couriers (tied to a
// store, type "1"); a worker's kind is that of the storeroom it is tied to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StaffRoutes implements ShopServer.Routes {

    @Override
    public void register(ShopServer server) {
        // keyWords matches the name or the login; houseId "0" or empty gives every storeroom,
        // an empty type both kinds; paged by pageNumber and pageSize
        server.route("sendPerson/list.do", call -> {
            call.boss();
            String words = call.param("keyWords"), houseId = call.param("houseId"), type = call.param("type");
            JsonArray found = new JsonArray();
            for (JsonElement element : server.records("staff")) {
                JsonObject person = element.getAsJsonObject();
                JsonObject room = server.find("storerooms", text(person, "houseId"));
                if ((ShopServer.empty(type) || room != null && type.equals(text(room, "type")))
                        && (ShopServer.empty(houseId) || houseId.equals("0") || houseId.equals(text(person, "houseId")))
                        && (ShopServer.empty(words) || text(person, "name").contains(words)
                        || text(person, "userName").contains(words))) {
                    JsonObject row = ShopServer.pick(person, "id", "name", "userName", "houseId", "status");
                    row.addProperty("houseName", room == null ? "" : text(room, "name"));
                    found.add(row);
                }
            }
            return call.page(found);
        });
        // without sendId creates a worker (password needed), with one edits it (an empty
        // password keeps the old one)
        server.route("sendPerson/add.do", call -> {
            call.boss();
            String sendId = call.param("sendId"), houseId = call.param("houseId"), name = call.param("name"),
                    userName = call.param("userName"), password = call.param("password");
            if (ShopServer.empty(name) || ShopServer.empty(userName)) {
                throw new ShopServer.Refusal("请输入姓名和账号");
            }
            if (server.find("storerooms", houseId) == null) {
                throw new ShopServer.Refusal("请选择所属水站或门店");
            }
            JsonObject person = ShopServer.empty(sendId) ? null : server.find("staff", sendId, "配送人员不存在");
            for (JsonElement element : server.records("staff")) {
                if (element != person && userName.equals(text(element.getAsJsonObject(), "userName"))) {
                    throw new ShopServer.Refusal("账号已存在");
                }
            }
            if (person == null) {
                if (ShopServer.empty(password)) {
                    throw new ShopServer.Refusal("请输入密码");
                }
                person = new JsonObject();
                person.addProperty("id", ShopServer.nextId(server.records("staff")));
                person.addProperty("status", "0");
                server.records("staff").add(person);
            }
            person.addProperty("name", name);
            person.addProperty("userName", userName);
            if (!ShopServer.empty(password)) {
                person.addProperty("password", password);
            }
            person.addProperty("houseId", houseId);
            return ShopServer.pick(person, "id", "name", "userName", "houseId", "status");
        });
        server.route("sendPerson/del.do", call -> {
            call.boss();
            JsonObject person = server.find("staff", call.param("sendId"), "配送人员不存在");
            server.records("staff").remove(person);
            return new JsonObject();
        });
    }

    static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

}
