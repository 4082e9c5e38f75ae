// Stand-in for the HYGame account server (a game's server that is not here): accounts, tokens, captchas and the
// init config live in memory; answers are computed from the request. Requests are checked against the app's sign.
package standin;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class HyRoutes {

    public static final String APP_SECRET = "nordevik-app-secret";

    /** One account of the server. */
    public static class Account {
        public final String userId;
        public final String username;
        public String password;
        public String phone = "";
        /** Bound in the web user center (not here): tests set it; find password by e-mail looks for it. */
        public String email = "";
        public boolean identity;

        public Account(String userId, String username, String password) {
            this.userId = userId;
            this.username = username;
            this.password = password;
        }
    }

    private final Server server;
    private final Random random = new Random();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** The init config (internal/config data): a setting of the stand-in that the start and tests can change. */
    public final JSONObject config = new JSONObject();
    /** The WeChat branch of oauth2/login (login_type 4), see SnsLoginRoutes. */
    HyHandler wechat;
    /** The update internal/checkVersion offers, or null for none. */
    public JSONObject update;

    HyRoutes(Server server) throws Exception {
        this.server = server;
        config.put("devicelogin", "0").put("simulator_register", "0").put("show_terms", "1").put("show_real", "1")
                .put("new_local_mobile_login", false).put("is_captcha", false).put("is_alert_terms", false)
                .put("activity_exchange_num", 0).put("is_show_bubbles", false)
                .put("fast_login_type", "2").put("first_login_type", "2").put("new_login_type", new JSONArray("[1,2,3,4]"));
        server.route("/hy/", (form, body) -> "ok");
        hy("internal/config", form -> Server.ok(config));
        hy("internal/checkVersion", form -> update == null ? Server.fail(0, "已是最新版本") : Server.ok(update));
        hy("data/install", form -> {
            server.event("hy install imei " + form.get("imei") + " model " + form.get("model"));
            return Server.ok(null);
        });
        // the float button's two icons (it shows by its image alone, so each has a word) and the landscape / portrait logo
        server.route("/hy/39login/images/float_normal.png", (form, body) -> png("User", 48, 48, new Color(0x1E88E5), Color.WHITE));
        server.route("/hy/39login/images/float_nobind.png", (form, body) -> png("Bind", 48, 48, new Color(0xE53935), Color.WHITE));
        server.route("/hy/39login/images/x/1_03.png", (form, body) -> png(null, 160, 40, new Color(0x00897B), null));
        server.route("/hy/39login/images/y/1_03.png", (form, body) -> png(null, 120, 40, new Color(0x3949AB), null));
        hy("Oauth2/randomMember", form -> {
            String username;
            do {
                username = "nv" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(username));
            return Server.ok(new JSONObject().put("username", username).put("password", "pw" + (100000 + random.nextInt(900000))));
        });
        hy("oauth2/getCodeImage", form -> {
            String code = String.valueOf(1000 + random.nextInt(9000));
            captchas.put(form.get("uuid"), code);
            server.event("hy captcha " + code);
            return Server.ok(new JSONObject().put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code))));
        });
        hy("oauth2/register", form -> {
            String username = form.get("username");
            if (accounts.containsKey(username)) {
                return Server.fail(1001, "账号已存在");
            }
            if (config.optBoolean("is_captcha") && !"1".equals(form.get("is_fast"))
                    && !form.getOrDefault("captcha", "").equals(captchas.remove(form.get("uuid")))) {
                return Server.fail(1002, "图形验证码错误");
            }
            Account account = new Account(String.valueOf(10000 + accounts.size() + 1), username, form.get("password"));
            accounts.put(username, account);
            server.event("hy register " + username + " -> user " + account.userId + ("1".equals(form.get("is_fast")) ? " (quick)" : ""));
            return Server.ok(null);
        });
        // a mobile number (the phone login sends new numbers here too) is a phone account's name
        hy("oauth2/checkMobile", form -> form.get("phone").matches("1[3-9]\\d{9}") ? Server.ok(null) : Server.fail(0, "不是手机号"));
        hy("oauth2/login", form -> {
            if ("4".equals(form.get("login_type"))) {
                return wechat.answer(form);
            }
            Account account = "2".equals(form.get("login_type")) ? byPhone(form.get("phone")) : accounts.get(form.get("username"));
            if (account == null || !account.password.equals(form.get("password"))) {
                return Server.fail(1003, "账号或密码错误");
            }
            server.event("hy login " + account.username + " -> user " + account.userId);
            return loginAnswer(account, false);
        });
        hy("oauth2/refreshAccessToken", form -> {
            Account account = tokens.remove(form.get("access_token"));
            return account == null ? Server.fail(401, "登录已过期") : Server.ok(new JSONObject().put("access_token", token(account)));
        });
        hy("oauth2/logout", form -> {
            tokens.values().removeIf(account -> account.userId.equals(form.get("username")));
            server.event("hy logout user " + form.get("username"));
            return Server.ok(null);
        });
        hy("personal/config", form -> {
            Account account = tokens.get(form.get("access_token"));
            return account == null ? Server.fail(401, "登录已过期") : Server.ok(new JSONObject().put("is_red", account.phone.isEmpty()));
        });
        for (String data : new String[]{"data/create_role", "data/login", "data/level"}) {
            hy(data, form -> {
                server.event("hy " + data + " user " + form.get("user_id") + " role " + form.get("role_id") + " " + form.get("role_name")
                        + " level " + form.get("role_level") + " server " + form.get("server_name"));
                return Server.ok(null);
            });
        }
    }

    interface HyHandler {
        Object answer(Map<String, String> form) throws Exception;
    }

    // HY requests carry sign = upper md5(app secret + key1value1key2value2... sorted by key, without sign)
    static boolean signed(Map<String, String> form) {
        StringBuilder source = new StringBuilder(APP_SECRET);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("sign")) {
                source.append(e.getKey()).append(e.getValue());
            }
        }
        return Server.md5(source.toString()).toUpperCase().equals(form.get("sign"));
    }

    void hy(String path, HyHandler handler) {
        server.route("/hy/" + path, (form, body) -> signed(form) ? handler.answer(form) : Server.fail(403, "签名错误"));
    }

    public Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    String token(Account account) {
        String token = Server.md5(account.userId + random.nextLong());
        tokens.put(token, account);
        return token;
    }

    /** The login answer the login calls share; the phone and WeChat / carrier / box logins add the password to its data. */
    JSONObject loginAnswer(Account account, boolean isNew) throws Exception {
        return Server.ok(new JSONObject().put("user_id", account.userId).put("access_token", token(account))
                .put("username", account.username).put("is_new", isNew)
                .put("isbindphone", account.phone.isEmpty() ? "0" : "1").put("isidentity", account.identity ? "1" : "0"));
    }

    /** A PNG with the text drawn on a light ground (captchas, pictures, the age tips icon). */
    static byte[] png(String text) throws Exception {
        return png(text, 80, 30, new Color(0xFFF8E1), Color.BLACK);
    }

    /** A PNG of one solid colour, with the text, if any, in the middle. */
    static byte[] png(String text, int width, int height, Color ground, Color ink) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, width, height);
        if (text != null) {
            g.setColor(ink);
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(text, (width - metrics.stringWidth(text)) / 2, (height + metrics.getAscent() - metrics.getDescent()) / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
