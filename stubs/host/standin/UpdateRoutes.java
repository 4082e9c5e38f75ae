// Stand-in for the update service (getUpdate.php) and its CDN: it holds one resource package per game package and says where it is.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

class UpdateRoutes {

    static void register(Server server) {
        Map<String, String> files = new TreeMap<>();
        files.put("res/version.txt", "3");
        files.put("res/config.json", "{\"lang\":\"zh-CN\"}");
        server.route("/update/getUpdate.php", (form, body) -> {
            if (!"com.belvano.az".equals(form.get("package"))) {
                server.event("update check for unknown package " + form.get("package"));
                return Server.fail(404, "unknown package");
            }
            server.event("update check " + form.get("package") + " -> resources " + files.get("res/version.txt"));
            return Server.ok(new JSONObject().put("version", files.get("res/version.txt")).put("cdn", server.url("/update/res.zip")));
        });
        server.route("/update/res.zip", (form, body) -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            server.event("update cdn sends " + files.size() + " files");
            return out.toByteArray();
        });
    }
}
