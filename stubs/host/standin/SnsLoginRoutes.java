// Stand-in for the HYGame account server's WeChat, carrier (ChuangLan) and box logins (that server and the WeChat,
// carrier and box servers behind it are not here): each turns what the app got from the other side into an account,
// made the first time it is seen.
package standin;

import com.chuanglan.shanyan_sdk.LoginAuthManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SnsLoginRoutes {

    static void register(Server server) {
        HyRoutes hy = server.hy;
        Map<String, HyRoutes.Account> byWxCode = new LinkedHashMap<>();
        Map<String, HyRoutes.Account> byPhone = new LinkedHashMap<>();
        Map<String, HyRoutes.Account> byBoxUser = new LinkedHashMap<>();
        // oauth2/login with login_type 4: a WeChat code not seen before stands for a new WeChat user
        hy.wechat = form -> login(server, byWxCode, form.get("wx_code"), "wx", "");
        // the carrier's server knows the phone its token was given for: the carrier side keeps the last one
        hy.hy("oauth2/chuanglanLogin", form -> {
            String phone = LoginAuthManager.lastPhone;
            if (form.get("code") == null || !form.get("code").equals(LoginAuthManager.lastToken)) {
                return Server.fail(1004, "本机号码校验失败");
            }
            LoginAuthManager.lastToken = null;
            if (hy.byPhone(phone) != null) {
                byPhone.put(phone, hy.byPhone(phone));
            }
            return login(server, byPhone, phone, "cl", phone);
        });
        hy.hy("oauth2/bbsLogin", form -> form.getOrDefault("code", "").isEmpty() ? Server.fail(1005, "盒子授权失败")
                : login(server, byBoxUser, form.get("bbs_user_id"), "box", ""));
    }

    /** The login answer for the account key stands for, made with a random password when key is new. */
    private static JSONObject login(Server server, Map<String, HyRoutes.Account> known, String key, String kind, String phone) throws Exception {
        HyRoutes hy = server.hy;
        HyRoutes.Account account = known.get(key);
        String plain = null;
        if (account == null) {
            plain = "pw" + (100000 + new Random().nextInt(900000));
            account = new HyRoutes.Account(String.valueOf(10000 + hy.accounts.size() + 1), kind + (10000 + hy.accounts.size() + 1),
                    Server.md5(plain).toUpperCase());
            account.phone = phone;
            hy.accounts.put(account.username, account);
            known.put(key, account);
        }
        server.event("hy " + kind + " login " + key + " -> user " + account.userId + " " + account.username + (plain != null ? " (new)" : ""));
        JSONObject answer = hy.loginAnswer(account, plain != null);
        answer.getJSONObject("data").put("password", plain != null ? plain : account.password);
        return answer;
    }
}
