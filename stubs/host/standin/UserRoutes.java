// Stand-in for the HYGame real-name check (user/identity, not here: it checks the id card number's check digit and
// keeps the result on the account) and the JuHe server's age-tips icon; and the switches the start sets before the
// app starts (-Dstandin.config=<json> into the init config, -Dstandin.update=<json>, -Dstandin.realName=true).
package standin;

import java.util.Iterator;

import org.json.JSONObject;

class UserRoutes {

    static void register(Server server) throws Exception {
        JSONObject preset = new JSONObject(System.getProperty("standin.config", "{}"));
        for (Iterator<String> keys = preset.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.hy.config.put(key, preset.get(key));
        }
        String update = System.getProperty("standin.update");
        server.hy.update = update == null ? null : new JSONObject(update);
        server.realName = Boolean.getBoolean("standin.realName");
        server.hy.hy("user/identity", form -> {
            HyRoutes.Account account = server.hy.tokens.get(form.get("access_token"));
            if (account == null) {
                return Server.fail(401, "登录已过期");
            }
            if (!idCard(form.get("identity"))) {
                return Server.fail(1101, "身份证号码不正确");
            }
            account.identity = true;
            server.event("hy identity user " + account.userId + " " + form.get("name"));
            return Server.ok(null);
        });
        server.route("/images/age_tips.png", (form, body) -> HyRoutes.png("16+"));
    }

    // GB 11643: 17 digits weighted by 2^(17-i) mod 11, the sum mod 11 picks the check character
    static boolean idCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
