// Stand-in for the JuHe ad server (attribution reports and the ad-package update check; not here): keeps each signed report, answers the update check from the version it offers.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRoutes {
    static final String AD_API_SECRET = "sjjh-new-ad-api-secret";
    /** Version code of the newest ad package on offer (0: none); tests set it, the start takes -Dstandin.ad.version. */
    public static int offeredVersion;

    static void register(Server server) {
        offeredVersion = Integer.getInteger("standin.ad.version", 0);
        server.route("/ad/api/report", (form, body) -> report(server, "ad ", body));
        server.route("/ad/api/huawei_report", (form, body) -> report(server, "ad huawei ", body));
        server.route("/ad/api/check_update", (form, body) -> {
            Map<String, String> info = signed(server, body);
            if (info == null) {
                return Server.fail(403, "sign error");
            }
            if (offeredVersion <= Integer.parseInt(info.get("code_var"))) {
                server.event("ad update check adid " + info.get("adid") + " version " + info.get("code_var") + ": none newer");
                return Server.fail(1, "no update");
            }
            String url = server.url("/ad/download/" + info.get("adid") + "/" + offeredVersion + ".apk");
            server.event("ad update check adid " + info.get("adid") + " version " + info.get("code_var") + ": offers " + url);
            return Server.ok(new JSONObject().put("download_url", url));
        });
    }

    private static Object report(Server server, String kind, byte[] body) throws Exception {
        Map<String, String> info = signed(server, body);
        if (info == null) {
            return Server.fail(403, "sign error");
        }
        StringBuilder text = new StringBuilder(kind);
        info.forEach((k, v) -> text.append(k).append('=').append(v).append(' '));
        server.event(text.toString().trim());
        return Server.ok(null);
    }

    // body "data=<Base64 with newlines>&sign=sha256(data + secret)", sent without URL-encoding: read raw, not as a form
    private static Map<String, String> signed(Server server, byte[] body) throws Exception {
        Map<String, String> raw = fields(new String(body, StandardCharsets.UTF_8));
        String data = raw.get("data");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((data + AD_API_SECRET).getBytes(StandardCharsets.UTF_8));
        if (data == null || !String.format("%064x", new BigInteger(1, digest)).equals(raw.get("sign"))) {
            server.event("ad sign error");
            return null;
        }
        return fields(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }
}
