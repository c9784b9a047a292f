// Stand-in for the app's API server (the shop's real server can't be had here): the boss's
// notices, each with a title, a text and up to nine pictures (stored names joined by ",").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers notice routes: the list sorts by createTime text, newest first, breaking ties by the
 * larger numeric id, then pages. add requires a title and content, checks that each
 * comma-separated picture name is a stored file, at most nine, and creates a notice for an empty
 * or "0" noticeId, otherwise updating the one found.
 */
public class NoticeRoutes implements ShopServer.Routes {

    private static final int MOST_PICTURES = 9;

    @Override
    public void register(ShopServer server) {
        // newest first, in pages of pageSize
        server.route("notice/list.do", call -> {
            call.boss();
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement element : server.records("notices")) {
                notices.add(element.getAsJsonObject());
            }
            notices.sort((a, b) -> {
                int byTime = b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
                return byTime != 0 ? byTime : Long.compare(id(b), id(a));
            });
            JsonArray all = new JsonArray();
            notices.forEach(all::add);
            return call.page(all);
        });
        // noticeId "0" or empty creates a notice; another id changes that notice
        server.route("notice/add.do", call -> {
            call.boss();
            String title = trimmed(call.param("title")), content = trimmed(call.param("content"));
            if (title.isEmpty()) {
                throw new ShopServer.Refusal("请输入公告标题");
            }
            if (content.isEmpty()) {
                throw new ShopServer.Refusal("请输入公告内容");
            }
            String pics = pictures(server, trimmed(call.param("pics")));
            String noticeId = trimmed(call.param("noticeId"));
            JsonObject notice;
            if (noticeId.isEmpty() || noticeId.equals("0")) {
                notice = new JsonObject();
                notice.addProperty("id", ShopServer.nextId(server.records("notices")));
                notice.addProperty("createTime",
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                server.records("notices").add(notice);
            } else {
                notice = server.find("notices", noticeId, "公告不存在");
            }
            notice.addProperty("title", title);
            notice.addProperty("content", content);
            notice.addProperty("pics", pics);
            return notice.deepCopy();
        });
        server.route("notice/del.do", call -> {
            call.boss();
            server.records("notices").remove(server.find("notices", trimmed(call.param("noticeId")), "公告不存在"));
            return new JsonObject();
        });
    }

    /** The picture names, each one a stored picture, at most nine. */
    private static String pictures(ShopServer server, String pics) {
        if (pics.isEmpty()) {
            return "";
        }
        String[] names = pics.split(",");
        if (names.length > MOST_PICTURES) {
            throw new ShopServer.Refusal("公告最多九张图片");
        }
        for (String name : names) {
            if (server.file(name) == null) {
                throw new ShopServer.Refusal("图片不存在：" + name);
            }
        }
        return pics;
    }

    private static long id(JsonObject notice) {
        try {
            return Long.parseLong(notice.get("id").getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}
