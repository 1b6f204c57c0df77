package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of Dropbox (the service is not rebuilt, its hosts can't be had here), served by {@link CloudServices} at
 * Dropbox's own host names, for the requests the app makes: the sign-in page (implicit grant: back to the app with
 * {@code #access_token=}), {@code files/list_folder} in the fields the app's folder chooser reads, and
 * {@code files/upload} as the app's uploader sends it (the file's path in the Dropbox-API-Arg header, the bytes as
 * the body). The user's folders and files are kept in memory under {@link #root}; a request without an access token
 * it issued, or with one that has expired, gets 401.
 */
public class DropboxService implements CloudServices.Service {
    public final CloudServices.Tokens tokens = new CloudServices.Tokens();
    /** The user's Dropbox: tests add folders and read the stored files here. */
    public final CloudServices.Item root = new CloudServices.Item("root", "", null, null);

    public DropboxService(CloudServices services) {
        services.serve(this, "www.dropbox.com", "api.dropboxapi.com", "content.dropboxapi.com");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + exchange.getRequestURI().getPath();
        if (call.equals("www.dropbox.com/oauth2/authorize")) {
            tokens.authorize(exchange);
        } else if (!call.equals("api.dropboxapi.com/2/files/list_folder") && !call.equals("content.dropboxapi.com/2/files/upload")
                || !"POST".equals(exchange.getRequestMethod())) {
            CloudServices.send(exchange, 404, "text/plain", new byte[0]);
        } else if (!tokens.valid(exchange)) {
            CloudServices.sendJson(exchange, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
        } else {
            try {
                if (call.endsWith("list_folder")) {
                    listFolder(exchange, new JSONObject(new String(CloudServices.body(exchange), StandardCharsets.UTF_8)));
                } else {
                    upload(exchange, new JSONObject(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")));
                }
            } catch (JSONException e) {
                CloudServices.send(exchange, 400, "text/plain", ("Error in call to API function: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void listFolder(HttpExchange exchange, JSONObject arg) throws IOException, JSONException {
        CloudServices.Item folder = root.at(arg.getString("path"));
        if (folder == null || !folder.isFolder()) {
            notFound(exchange);
            return;
        }
        JSONArray entries = new JSONArray();
        for (CloudServices.Item item : folder.children) {
            entries.put(new JSONObject().put(".tag", item.isFolder() ? "folder" : "file").put("path_lower", item.path().toLowerCase()));
        }
        CloudServices.sendJson(exchange, 200, new JSONObject().put("entries", entries).toString());
    }

    private void upload(HttpExchange exchange, JSONObject arg) throws IOException, JSONException {
        String path = arg.getString("path");
        CloudServices.Item folder = root.at(path.substring(0, path.lastIndexOf('/')));
        if (folder == null || !folder.isFolder()) {
            notFound(exchange);
            return;
        }
        String given = path.substring(path.lastIndexOf('/') + 1), name = given;
        int dot = given.lastIndexOf('.') < 0 ? given.length() : given.lastIndexOf('.');
        for (int n = 1; arg.optBoolean("autorename") && folder.child(name) != null; n++) {
            name = given.substring(0, dot) + " (" + n + ")" + given.substring(dot);
        }
        CloudServices.Item file = folder.putFile(name, CloudServices.body(exchange));
        CloudServices.sendJson(exchange, 200, new JSONObject().put("name", file.name).put("path_lower", file.path().toLowerCase()).toString());
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        CloudServices.sendJson(exchange, 409, "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
    }
}
