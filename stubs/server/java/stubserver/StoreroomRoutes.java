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
    }
}
