/*
 * The execute.* methods, which on VK are the app's stored functions run on VK's side, are plain
 * Java here, and VK's request-rate limits and captcha demands never occur.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for VK's API server, its photo host and the app's feedback, stat and crash-report
 * servers, which can't be had here. It listens on 127.0.0.1:80, and with TLS on 127.0.0.1:443 under
 * the key that the build makes in target/stub-tls.p12 (stubs/hosts points their names there),
 * computes every API method from stubs/vk-data.json, serves each photo as a solid PNG of the size
 * its address names, and keeps every request to /vkfriendsapp/ in {@link #received}.
 */
public final class VkServer {
    /** Photos of an owner that one execute.getLikedPhotos call looks through. */
    static final int LIKED_PHOTOS_PAGE = 5;
    /** Each feedback, stat and crash report request: scheme, host, path, query and body. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static JSONObject data;

    /** Starts the server once per JVM. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/vk-data.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", VkServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        try (FileInputStream file = new FileInputStream("target/stub-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(file, "stub-tls".toCharArray());
            KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManager.init(keys, "stub-tls".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManager.getKeyManagers(), null, null);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.createContext("/", VkServer::handle);
        tlsServer.setExecutor(server.getExecutor());
        tlsServer.start();
    }

    /** Stops the server, as when the network is down; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] answer;
        try {
            if (path.startsWith("/method/")) {
                answer = api(path.substring("/method/".length()), parse(query)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png")) {
                answer = png(path);
            } else if (path.startsWith("/vkfriendsapp/")) {
                received.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + path + "?" + query
                        + " " + new String(body, StandardCharsets.UTF_8));
                answer = "OK".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                answer = new byte[0];
            }
        } catch (Exception e) {
            // An exception, such as a missing or non-numeric user_id or an id absent from the
            // data, gives HTTP 500 with its text, where VK answers a bad call with an error object
            // in its JSON.
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    static JSONObject api(String method, Map<String, String> parameters) throws JSONException {
        // Any non-empty access_token passes, where VK checks that the token is valid and grants
        // the method's rights.
        if (parameters.getOrDefault("access_token", "").isEmpty()) {
            return error(5);
        }
        long me = data.getLong("signed_in");
        Object response;
        switch (method) {
            // Ignores user_ids and always answers with the signed_in user from the data, where
            // VK's users.get describes each listed user.
            case "users.get":
                JSONObject user = brief(me);
                for (String field : parameters.getOrDefault("fields", "").split(",")) {
                    if (user(me).has(field)) {
                        user.put(field, user(me).get(field));
                    }
                }
                response = new JSONArray().put(user);
                break;
            case "execute.getFriendsList_A":
                response = friendsByLikesGivenTo(me);
                break;
            // Only q, offset and count matter here; VK's other search filters, such as sex or age,
            // are ignored, and an empty q lists every user who is neither a friend nor the
            // signed-in user.
            case "users.search":
                response = search(me, parameters);
                break;
            case "execute.getPhoto_A":
                response = photosAndLikers(Long.parseLong(parameters.get("user_id")));
                break;
            case "execute.getWall_A":
                response = likers(Long.parseLong(parameters.get("user_id")), "wall");
                break;
            case "execute.getFriends_A":
                response = friendsSexAndUsers(Long.parseLong(parameters.get("user_id")), parameters.get("user_ids"));
                break;
            case "execute.getUserIDs":
                response = friendsAndPhoto(Long.parseLong(parameters.get("user_id")));
                break;
            case "execute.getLikedPhotos":
                response = likedPhotos(Long.parseLong(parameters.get("owner_id")),
                        Integer.parseInt(parameters.get("offset")), Long.parseLong(parameters.get("user_id")));
                break;
            default:
                return error(3);
        }
        return new JSONObject().put("response", response);
    }

    private static JSONObject error(int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code));
    }

    private static JSONObject user(long id) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == id) {
                return users.getJSONObject(i);
            }
        }
        throw new JSONException("no user " + id);
    }

    private static JSONObject brief(long id) throws JSONException {
        JSONObject user = user(id);
        return new JSONObject().put("id", id).put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name"));
    }

    private static JSONObject withPhoto(long id) throws JSONException {
        return brief(id).put("photo_100", photoUrl(100, 100, "u" + id));
    }

    private static String photoUrl(int width, int height, String name) {
        return "http://photos.example/" + width + "x" + height + "/" + name + ".png";
    }

    private static List<Long> friendsOf(long id) throws JSONException {
        List<Long> friends = new ArrayList<Long>();
        JSONArray pairs = data.getJSONArray("friendships");
        for (int i = 0; i < pairs.length(); i++) {
            JSONArray pair = pairs.getJSONArray(i);
            if (pair.getLong(0) == id) {
                friends.add(pair.getLong(1));
            } else if (pair.getLong(1) == id) {
                friends.add(pair.getLong(0));
            }
        }
        Collections.sort(friends);
        return friends;
    }

    private static List<JSONObject> photosOf(long owner) throws JSONException {
        List<JSONObject> photos = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("photos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("owner") == owner) {
                photos.add(all.getJSONObject(i));
            }
        }
        return photos;
    }

    /** One entry per like that the owner's photos (or wall posts) got: the liker's id. */
    private static JSONArray likers(long owner, String kind) throws JSONException {
        JSONArray likers = new JSONArray();
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getLong("owner") == owner) {
                JSONArray ids = item.getJSONArray("likers");
                for (int j = 0; j < ids.length(); j++) {
                    likers.put(ids.getLong(j));
                }
            }
        }
        return likers;
    }

    private static JSONArray friendsByLikesGivenTo(long me) throws JSONException {
        Map<Long, Integer> likes = new HashMap<Long, Integer>();
        for (JSONArray ids : new JSONArray[] {likers(me, "photos"), likers(me, "wall")}) {
            for (int i = 0; i < ids.length(); i++) {
                likes.merge(ids.getLong(i), 1, Integer::sum);
            }
        }
        List<Long> friends = friendsOf(me);
        friends.sort((a, b) -> likes.getOrDefault(b, 0) - likes.getOrDefault(a, 0));
        JSONArray list = new JSONArray();
        for (long id : friends) {
            list.put(withPhoto(id));
        }
        return list;
    }

    private static JSONObject search(long me, Map<String, String> parameters) throws JSONException {
        String q = parameters.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<Long> friends = friendsOf(me);
        List<Long> found = new ArrayList<Long>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            long id = user.getLong("id");
            boolean matches = false;
            if (q.isEmpty()) {
                matches = !friends.contains(id);
            } else {
                String name = (user.getString("first_name") + " " + user.getString("last_name")).toLowerCase(Locale.ROOT);
                for (String word : name.split("\\s+")) {
                    matches |= word.startsWith(q);
                }
            }
            if (id != me && matches) {
                found.add(id);
            }
        }
        int offset = Integer.parseInt(parameters.getOrDefault("offset", "0"));
        int count = Integer.parseInt(parameters.getOrDefault("count", "20"));
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            items.put(withPhoto(found.get(i)));
        }
        return new JSONObject().put("count", found.size()).put("items", items);
    }

    private static JSONObject photosAndLikers(long owner) throws JSONException {
        JSONArray photos = new JSONArray();
        for (JSONObject photo : photosOf(owner)) {
            int width = photo.getInt("width");
            int height = photo.getInt("height");
            photos.put(new JSONObject().put("likes", photo.getJSONArray("likers").length())
                    .put("m", photoUrl(130, 130 * height / width, "p" + photo.getLong("id")))
                    .put("b", photoUrl(width, height, "p" + photo.getLong("id"))));
        }
        return new JSONObject().put("photos", photos).put("likes", likers(owner, "photos"));
    }

    private static JSONObject friendsSexAndUsers(long id, String userIds) throws JSONException {
        JSONArray sex = new JSONArray();
        for (long friend : friendsOf(id)) {
            sex.put(user(friend).getInt("sex"));
        }
        JSONArray users = new JSONArray();
        for (String userId : userIds == null ? new String[0] : userIds.split(",")) {
            if (!userId.isEmpty()) {
                long friend = Long.parseLong(userId);
                users.put(brief(friend).put("photo_200_orig", photoUrl(200, 200, "u" + friend)));
            }
        }
        return new JSONObject().put("sex", sex).put("users", users);
    }

    private static JSONObject friendsAndPhoto(long id) throws JSONException {
        if (user(id).optBoolean("deactivated")) {
            return new JSONObject();
        }
        JSONArray friends = new JSONArray();
        for (long friend : friendsOf(id)) {
            friends.put(withPhoto(friend));
        }
        return new JSONObject().put("friends", friends).put("user", new JSONObject().put("photo", photoUrl(400, 300, "u" + id)));
    }

    private static JSONObject likedPhotos(long owner, int offset, long liker) throws JSONException {
        List<JSONObject> all = photosOf(owner);
        int end = Math.min(all.size(), offset + LIKED_PHOTOS_PAGE);
        JSONArray photos = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject photo = all.get(i);
            JSONArray likers = photo.getJSONArray("likers");
            for (int j = 0; j < likers.length(); j++) {
                if (likers.getLong(j) == liker) {
                    int width = photo.getInt("width");
                    int height = photo.getInt("height");
                    String name = "p" + photo.getLong("id");
                    photos.put(new JSONObject().put("s", photoUrl(75, 75 * height / width, name))
                            .put("m", photoUrl(130, 130 * height / width, name))
                            .put("b", photoUrl(width, height, name))
                            .put("width", width).put("height", height));
                }
            }
        }
        return new JSONObject().put("count", all.size()).put("processed", Math.max(0, end - offset)).put("photos", photos);
    }

    /** A solid PNG of the size that the path names, /WIDTHxHEIGHT/NAME.png, its colour from NAME. */
    private static byte[] png(String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        String[] size = parts[0].split("x");
        // Each side is capped at 2000 pixels, so a larger size in the address gives a smaller
        // image than it names, where a real photo host serves the stored photo.
        BufferedImage image = new BufferedImage(Math.min(2000, Integer.parseInt(size[0])),
                Math.min(2000, Integer.parseInt(size[1])), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((parts[1].hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
