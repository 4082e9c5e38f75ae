// Stand-in for the game's servers (account, JuHe, BI, box, update and ad servers are not here): one small
// HTTP server on 127.0.0.1 that keeps its state in memory and computes each answer from the request.
// The start and the tests point the code's server settings at it with useForApp().
package standin;

import com.gartavia.container.JuHeSdkContainer_NordeVik;
import com.gartavia.utils.JuHeConstants;
import com.nordevik.utils.HYGameConstants;
import com.nortalor.tools.NortaLorWebApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class Server {

    /** One endpoint: the form (or query) fields and the raw body in, the answer body out (null: HTTP 404). */
    public interface Handler {
        Object answer(Map<String, String> form, byte[] body) throws Exception;
    }

    public static final String JUHE_APP_SECRET = "juhe-app-secret";

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone;
    /** Where the stand-in says what it saw (the start prints it; tests read it). */
    public Consumer<String> log = s -> { };
    public final List<String> events = new ArrayList<>();

    // JuHe state: the anti-addiction and real-name switches, users and orders
    public boolean antiAddiction;
    public boolean realName;
    public final Map<String, String> juheUsers = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> juheOrders = new LinkedHashMap<>();

    public final HyRoutes hy;

    public Server() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        juheRoutes();
        hy = new HyRoutes(this);
        HyCodeRoutes.register(this);
        BiRoutes.register(this);
        UpdateRoutes.register(this);
        AdRoutes.register(this);
        SnsLoginRoutes.register(this);
        PayRoutes.register(this);
        UserRoutes.register(this);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Points the code's server settings at this stand-in. */
    public void useForApp() {
        JuHeConstants.SJJH_SERVER_URL = url("/juhe");
        JuHeSdkContainer_NordeVik.SJJH_BOX_SERVER_URL = url("/box/interface-game/role-login");
        HYGameConstants.SERVER_URL_USE = url("/hy/");
        HYGameConstants.JH_SERVER_URL_USE = url("/juhe/");
        HYGameConstants.UserCenter_URL_USE = url("/uc/#");
        NortaLorWebApi.REPORT_URL = url("/bi/sync_json/");
        com.nordevik.android.platform.BaseUpdateActivity.DEVOPS_URL_USE = url("/update/getUpdate.php");
        JuHeConstants.SJJH_NEW_AD_SERVER_URL = url("/ad");
    }

    public void stop() {
        http.stop(0);
    }

    /** True while a request is being answered or one ended just now. */
    public boolean busy() {
        return inFlight.get() > 0 || System.currentTimeMillis() - lastDone < 150;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized void event(String what) {
        events.add(what);
        log.accept(what);
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> form = new TreeMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("application/json")) {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            if (handler == null) {
                handler = prefixHandler(path);
                // a prefix route finds the whole path as form ":path"
                form.put(":path", path);
            }
            Object answer = null;
            if (handler != null) {
                synchronized (this) {
                    answer = handler.answer(form, body);
                }
            }
            byte[] out = answer instanceof byte[] ? (byte[]) answer
                    : answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    // a route ending in * takes every path that starts with what comes before it
    private Handler prefixHandler(String path) {
        Handler handler = null;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (handler == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                handler = route.getValue();
            }
        }
        return handler;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("code", 200).put("msg", "ok").put("data", data == null ? "" : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("success", false).put("code", code).put("msg", msg);
    }

    // JuHe: every request is signed with md5("k=v&k=v..." (keys sorted, without sign) + the app secret)
    static boolean juheSigned(Map<String, String> form) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("sign")) {
                source.append(source.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(source + JUHE_APP_SECRET).equals(form.get("sign"));
    }

    private void juhe(String path, Handler handler) {
        route("/juhe" + path, (form, body) -> juheSigned(form) ? handler.answer(form, body) : fail(403, "sign error"));
    }

    private void juheRoutes() {
        juhe("/api/sdk/init", (form, body) -> {
            JSONObject privacy = new JSONObject().put("data", new JSONObject()
                    .put("default_checked_status", "0")
                    .put("policy_url", url("/pages/privacy"))
                    .put("agreement_url", url("/pages/agreement"))
                    .put("file_access_message", "需要存储权限来保存账号截图"));
            JSONObject ageTips = new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("icon", url("/images/age_tips.png"))
                    .put("content_url", url("/pages/age_tips"))
                    .put("pos_x", 0.9).put("pos_y", 0.1));
            event("juhe init package " + form.get("package_id"));
            return ok(new JSONObject().put("privacy_info", privacy).put("age_approprivate_tips", ageTips));
        });
        juhe("/api/sdk/login", (form, body) -> {
            String channelUser = form.get("channel_userid");
            if (channelUser == null || channelUser.isEmpty()) {
                return fail(400, "channel user missing");
            }
            boolean isNew = !juheUsers.containsKey(channelUser);
            if (isNew) {
                juheUsers.put(channelUser, String.valueOf(880000 + juheUsers.size() + 1));
            }
            String userId = juheUsers.get(channelUser);
            // real-name is asked while the switch is on and the channel account behind the token has no identity on file
            HyRoutes.Account channelAccount = hy.tokens.get(form.get("channel_token"));
            event("juhe login channel user " + channelUser + " -> juhe user " + userId + (isNew ? " (new)" : ""));
            return ok(new JSONObject().put("channel_id", "1").put("channel_name", "NordeVik")
                    .put("channel_userid", channelUser).put("user_id", userId)
                    .put("username", "jh_" + form.get("channel_username")).put("nickname", form.get("channel_username"))
                    .put("token", md5(userId + System.nanoTime())).put("is_new", isNew)
                    .put("real_name", realName && channelAccount != null && !channelAccount.identity));
        });
        juhe("/api/sdk/order", (form, body) -> {
            String orderId = "JH" + (100000 + juheOrders.size() + 1);
            juheOrders.put(orderId, form);
            event("juhe order " + orderId + " for " + form.get("cp_order_id") + " price " + form.get("price"));
            return ok(new JSONObject().put("order_id", orderId));
        });
        juhe("/api/sdk/role", (form, body) -> {
            event("juhe role " + form.get("data_type") + " " + form.get("role_id") + " " + form.get("role_name")
                    + " level " + form.get("role_level") + " server " + form.get("server_name"));
            return ok(null);
        });
        route("/juhe/Api/Data/anti_addiction/package_id/*", (form, body) ->
                new JSONObject().put("data", antiAddiction).put("data2", realName).put("msg2", realName ? "根据国家规定，游戏用户需要进行实名认证" : ""));
        route("/juhe/api/security/uc_position", (form, body) ->
                ok(new JSONObject().put("default_uc_position", "1").put("default_uc_y", "0.3")));
        route("/box/interface-game/role-login", (form, body) -> {
            event("box role-login " + form.get("role_id") + " " + form.get("role_name") + " server " + form.get("server_name"));
            return ok(null);
        });
    }
}
