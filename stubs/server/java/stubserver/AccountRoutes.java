// Stand-in for the app's API server (the shop's real server can't be had here): the boss's
// account paths — login, logout, balance, user record, upload token — and the version check
// with its download.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Registers account routes: login matches userName and password against the boss record in
 * server.data() and returns picked fields plus a new session token, and version/check points path
 * at the download/ route, which answers only for the stored file name with a generated zip.
 */
public class AccountRoutes implements ShopServer.Routes {

    /** The login record's fields as loginResponseHouge reads them (the token is added). */
    private static final String[] LOGIN_FIELDS = {"userName", "id", "createDate", "mid", "status",
            "pushToken", "name", "address", "houseId", "lat", "lng", "delflag"};

    @Override
    public void register(ShopServer server) {
        server.route("waterBoss/login.do", call -> {
            String userName = call.param("userName"), password = call.param("password");
            if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                throw new ShopServer.Refusal("请输入账号和密码");
            }
            JsonObject boss = server.data().getAsJsonObject("boss");
            if (!userName.equals(boss.get("userName").getAsString())
                    || !password.equals(boss.get("password").getAsString())) {
                throw new ShopServer.Refusal("用户名或密码错误");
            }
            JsonObject record = ShopServer.pick(boss, LOGIN_FIELDS);
            record.addProperty("token", server.newSession(boss));
            return record;
        });
        server.route("waterBoss/exit.do", call -> {
            call.boss();
            server.endSession(call.param("token"));
            return new JsonObject();
        });
        server.route("manager/getManager.do", call -> ShopServer.pick(call.boss(), "money"));
        server.route("waterBoss/getUser.do",
                call -> ShopServer.pick(call.boss(), "id", "userName", "name", "mid", "status"));
        // UserModule.getToken parses resultCode a second time: it is a JSON string
        server.route("waterBoss/getImgToken.do", call -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", server.newUploadToken());
            return new JsonPrimitive(token.toString());
        });
        server.route("version/check.do", call -> {
            JsonObject version = server.data().getAsJsonObject("version");
            if (!version.get("projectType").getAsString().equals(call.param("projectType"))) {
                throw new ShopServer.Refusal("未知的应用类型");
            }
            int sent;
            try {
                sent = Integer.parseInt(call.param("versionCode"));
            } catch (NumberFormatException e) {
                throw new ShopServer.Refusal("版本号不正确");
            }
            JsonObject reply = ShopServer.pick(version, "versionName", "update_log");
            // Yes only when the stored versionCode is strictly higher: stored 12 against a sent 11
            // gives Yes, against 12 or 13 gives No.
            reply.addProperty("update", version.get("versionCode").getAsInt() > sent ? "Yes" : "No");
            reply.addProperty("path", "http://" + call.header("Host") + "/download/"
                    + version.get("file").getAsString());
            return reply;
        });
        server.serve("download/", call -> {
            JsonObject version = server.data().getAsJsonObject("version");
            return call.rest.equals(version.get("file").getAsString())
                    ? new ShopServer.Raw("application/vnd.android.package-archive", download(version)) : null;
        });
    }

    /** The download: a small zip (as an apk is) naming the version it stands for. */
    private static byte[] download(JsonObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("水老板 " + version.get("versionName").getAsString() + " ("
                    + version.get("versionCode").getAsInt() + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
