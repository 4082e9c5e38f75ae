// Stand-in for the HYGame account server's code endpoints (the server and its SMS / e-mail gateways are not here):
// phone + SMS login, find password by phone or e-mail, device check. Codes are kept per purpose and printed.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

class HyCodeRoutes {

    private final Server server;
    private final HyRoutes hy;
    private final Random random = new Random();
    /** The codes sent, by purpose and phone / e-mail ("login 138...", "find 138...", "email a@b", "device 138..."). */
    private final Map<String, String> codes = new LinkedHashMap<>();

    static void register(Server server) {
        new HyCodeRoutes(server);
    }

    private HyCodeRoutes(Server server) {
        this.server = server;
        this.hy = server.hy;
        hy.hy("oauth2/sendMobileVerifyCodeV2", form -> {
            JSONObject refused = captcha(form);
            return refused != null ? refused : send("login " + form.get("phone"));
        });
        hy.hy("oauth2/mobileVerifyCodeLogin", form -> {
            String phone = form.get("phone");
            if (!used("login " + phone, form.get("verify_code"))) {
                return Server.fail(1004, "验证码错误");
            }
            HyRoutes.Account account = hy.byPhone(phone);
            boolean isNew = account == null;
            // a new phone gets an account; the app keeps the password it is given (a stored one comes hashed)
            String password = isNew ? "pw" + (100000 + random.nextInt(900000)) : account.password;
            if (isNew) {
                account = new HyRoutes.Account(String.valueOf(10000 + hy.accounts.size() + 1), phone, Server.md5(password).toUpperCase());
                account.phone = phone;
                hy.accounts.put(phone, account);
                server.event("hy register " + phone + " -> user " + account.userId + " (phone)");
            }
            server.event("hy login " + account.username + " by phone -> user " + account.userId);
            JSONObject answer = hy.loginAnswer(account, isNew);
            answer.getJSONObject("data").put("password", password);
            return answer;
        });
        hy.hy("personal/sendSmsV2", form -> {
            JSONObject refused = captcha(form);
            return refused != null ? refused : hy.byPhone(form.get("phone")) == null ? Server.fail(1005, "该手机号未绑定账号")
                    : send("find " + form.get("phone"));
        });
        hy.hy("personal/findPwdForPhone", form -> newPassword(hy.byPhone(form.get("phone")), "find " + form.get("phone"), form));
        hy.hy("personal/sendEmail", form -> byEmail(form.get("email")) == null ? Server.fail(1005, "该邮箱未绑定账号")
                : send("email " + form.get("email")));
        hy.hy("personal/findPwdForEmail", form -> newPassword(byEmail(form.get("email")), "email " + form.get("email"), form));
        hy.hy("internal/checkPhoneIsBind", form -> {
            String name = form.get("username");
            HyRoutes.Account account = hy.accounts.containsKey(name) ? hy.accounts.get(name) : hy.byPhone(name);
            return account == null ? Server.fail(1003, "账号不存在") : Server.ok(new JSONObject().put("phone", account.phone));
        });
        hy.hy("internal/sendSms", form -> send("device " + form.get("phone")));
        hy.hy("internal/checkPhoneToken", form -> used("device " + form.get("phone"), form.get("token"))
                ? Server.ok(null) : Server.fail(1004, "验证码错误"));
    }

    // with the captcha switched on a code goes out only with the picture's text: none given answers 401
    private JSONObject captcha(Map<String, String> form) throws Exception {
        if (!hy.config.optBoolean("is_captcha")) {
            return null;
        }
        if (!form.containsKey("captcha")) {
            return Server.fail(401, "请输入图形验证码");
        }
        return form.get("captcha").equals(hy.captchas.remove(form.get("uuid"))) ? null : Server.fail(1002, "图形验证码错误");
    }

    private JSONObject send(String key) throws Exception {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        server.event("hy code to " + key + ": " + code);
        return Server.ok(null);
    }

    /** True when the code is the one sent for that key; it is used up then. */
    private boolean used(String key, String code) {
        boolean right = code != null && code.equals(codes.get(key));
        if (right) {
            codes.remove(key);
        }
        return right;
    }

    private JSONObject newPassword(HyRoutes.Account account, String key, Map<String, String> form) throws Exception {
        if (account == null || !used(key, form.get("code"))) {
            return Server.fail(1004, "验证码错误");
        }
        account.password = Server.md5(form.get("newpwd")).toUpperCase();
        server.event("hy password of " + account.username + " reset");
        return Server.ok(null);
    }

    // binding an e-mail happens in the web user center, not here: tests set Account.email, the start names one
    // with -Dstandin.hy.email=<username>:<email>
    private HyRoutes.Account byEmail(String email) {
        String[] bind = System.getProperty("standin.hy.email", ":").split(":", 2);
        if (hy.accounts.containsKey(bind[0])) {
            hy.accounts.get(bind[0]).email = bind[1];
        }
        for (HyRoutes.Account account : hy.accounts.values()) {
            if (!account.email.isEmpty() && account.email.equals(email)) {
                return account;
            }
        }
        return null;
    }
}
