// Stand-in for the BI analytics server (com.nortalor reports): sync_json/{appId}/{appKey}/{mode}/{crc} posts.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

class BiRoutes {

    static final String BI_APP_ID = "4001";
    static final String BI_APP_KEY = "nortalor-app-key";

    static void register(Server server) {
        // body: Base64 (with line breaks) of a JSON array of reports; crc: unsigned CRC32 of the body as sent
        server.route("/bi/sync_json/*", (form, body) -> {
            String[] p = form.get(":path").substring("/bi/sync_json/".length()).split("/");
            if (p.length != 4 || !p[0].equals(BI_APP_ID) || !p[1].equals(BI_APP_KEY)) {
                server.event("bi refused: unknown app " + String.join("/", p));
                return Server.fail(403, "app error");
            }
            CRC32 crc = new CRC32();
            crc.update(body);
            if (!String.valueOf(crc.getValue()).equals(p[3])) {
                server.event("bi refused: crc " + p[3] + " is not " + crc.getValue());
                return Server.fail(400, "crc error");
            }
            JSONArray reports = new JSONArray(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i);
                server.event("bi mode " + p[2] + " " + report.getString("type") + " " + report.getString("eventName")
                        + " " + report.getJSONObject("data"));
            }
            return Server.ok(reports.length());
        });
    }
}
