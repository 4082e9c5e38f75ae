// Stand-in for the HYGame billing server (not here): HY orders in memory; an order stays unpaid until the payment
// channel's notify call (a test's own call, as Alipay or WeChat would make it) marks it paid.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

class PayRoutes {

    static void register(Server server) {
        Map<String, Boolean> paid = new LinkedHashMap<>();
        server.hy.hy("PayMulti/createOrder", form -> {
            HyRoutes.Account account = server.hy.tokens.get(form.get("access_token"));
            if (account == null || !account.userId.equals(form.get("user_id"))) {
                return Server.fail(401, "登录已过期");
            }
            String orderId = "HY" + (200000 + paid.size() + 1);
            paid.put(orderId, false);
            server.event("hy order " + orderId + " for " + form.get("app_order_id") + " user " + account.userId
                    + " " + form.get("product_name") + " amount " + form.get("account") + " role " + form.get("role_id"));
            return Server.ok(new JSONObject().put("order_id", orderId));
        });
        server.hy.hy("pay/unifiedCheck", form -> {
            Boolean done = paid.get(form.get("order_id"));
            server.event("hy pay check " + form.get("order_id") + ": " + (done == null ? "no such order" : done ? "paid" : "unpaid"));
            if (done == null) {
                return Server.fail(404, "订单不存在");
            }
            return done ? Server.ok(null).put("code", 201).put("msg", "支付成功") : Server.fail(0, "订单未支付");
        });
        // the payment channel's notify: the money arrived for this order
        server.route("/hy/pay/notify", (form, body) -> {
            if (!paid.containsKey(form.get("order_id"))) {
                return Server.fail(404, "订单不存在");
            }
            paid.put(form.get("order_id"), true);
            server.event("hy pay notify " + form.get("order_id") + " paid");
            return Server.ok(null);
        });
    }
}
