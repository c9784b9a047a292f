// Stand-in for the app's API server (the shop's real server can't be had here): the picture
// upload the upload stand-in (WantuService) sends, and the pictures served under img/.
package stubserver;

import com.google.gson.JsonObject;

public class ImageRoutes implements ShopServer.Routes {

    @Override
    public void register(ShopServer server) {
        // raw bytes with namespace, dir, name (the alias) and the token from getImgToken
        server.route("wantu/upload.do", call -> {
            if (!server.isUploadToken(call.param("token"))) {
                throw new ShopServer.Refusal("上传凭证无效，请重新获取");
            }
            String namespace = call.param("namespace"), dir = call.param("dir"), name = call.param("name");
            if (ShopServer.empty(namespace) || ShopServer.empty(dir) || ShopServer.empty(name)) {
                throw new ShopServer.Refusal("上传参数不完整");
            }
            if (call.body().length == 0) {
                throw new ShopServer.Refusal("上传的图片是空的");
            }
            // "android-x-0.jpg" is stored as "resource/android-x-0/sdhimg.jpg"
            int dot = name.lastIndexOf('.');
            String stored = dir + "/" + (dot > 0 ? name.substring(0, dot) : name) + "/" + namespace
                    + (dot > 0 ? name.substring(dot) : "");
            server.putFile(stored, call.body());
            JsonObject reply = new JsonObject();
            reply.addProperty("name", stored);
            return reply;
        });
        // a query such as "?size=small" is not part of the path, so it is ignored
        server.serve("img/", call -> {
            byte[] bytes = server.file(call.rest);
            return bytes == null ? null : new ShopServer.Raw(call.rest.endsWith(".png") ? "image/png"
                    : call.rest.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
        });
    }

}
