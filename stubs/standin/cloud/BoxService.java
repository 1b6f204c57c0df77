package standin.cloud;

import static standin.cloud.CloudServices.body;
import static standin.cloud.CloudServices.send;
import static standin.cloud.CloudServices.sendJson;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of Box (not rebuilt, its hosts can't be had here), served by {@link CloudServices} at Box's own host
 * names: the OAuth 2 sign-in (account.box.com's authorize page, api.box.com's token endpoint, through
 * {@link CloudServices.Tokens}), a folder's listing ({@code GET api.box.com/2.0/folders/{id}}) and a file's upload into
 * a folder ({@code POST upload.box.com/api/2.0/files/content}, multipart: the "attributes" JSON with the name and the
 * parent folder's id, then the file). Folders and files are kept in memory under {@link #root} ("0", Box's id of the
 * root). A request without an access token it issued and that has not expired is answered 401.
 */
public class BoxService implements CloudServices.Service {
    public final CloudServices.Tokens tokens = new CloudServices.Tokens();
    public final CloudServices.Item root = new CloudServices.Item("0", "All Files", null, null);

    public BoxService(CloudServices services) {
        services.serve(this, "account.box.com", "api.box.com", "upload.box.com");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String call = exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getPath();
        if (call.equals("GET account.box.com/api/oauth2/authorize")) {
            tokens.authorize(exchange);
        } else if (call.equals("POST api.box.com/oauth2/token")) {
            tokens.token(exchange);
        } else if (!tokens.valid(exchange)) {
            send(exchange, 401, "application/json", new byte[0]);
        } else if (call.startsWith("GET api.box.com/2.0/folders/")) {
            list(exchange, root.find(call.substring(call.lastIndexOf('/') + 1)));
        } else if (call.equals("POST upload.box.com/api/2.0/files/content")) {
            upload(exchange);
        } else {
            error(exchange, 404, "not_found");
        }
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        sendJson(exchange, status, "{\"type\":\"error\",\"status\":" + status + ",\"code\":\"" + code + "\"}");
    }

    /** The folder's parent (null at the root) and its items, in the fields the app reads. */
    private static void list(HttpExchange exchange, CloudServices.Item folder) throws IOException {
        if (folder == null || !folder.isFolder()) {
            error(exchange, 404, "not_found");
            return;
        }
        try {
            JSONArray entries = new JSONArray();
            for (CloudServices.Item item : folder.children) {
                entries.put(new JSONObject().put("type", item.isFolder() ? "folder" : "file").put("id", item.id).put("name", item.name));
            }
            JSONObject answer = new JSONObject()
                    .put("parent", folder.parent == null ? JSONObject.NULL : new JSONObject().put("id", folder.parent.id))
                    .put("item_collection", new JSONObject().put("entries", entries));
            sendJson(exchange, 200, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Stores the multipart body's file under the name and in the parent folder its attributes part names. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged
        String[] parts = new String(body(exchange), StandardCharsets.ISO_8859_1).split(delimiter, -1);
        String attributes = null;
        String file = null;
        for (String part : parts) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (!part.startsWith("\r\n") || headersEnd < 0 || headersEnd + 6 > part.length()) continue;
            String content = part.substring(headersEnd + 4, part.length() - 2);
            if (part.substring(0, headersEnd).contains("name=\"attributes\"")) attributes = content;
            else if (part.substring(0, headersEnd).contains("name=\"file\"")) file = content;
        }
        try {
            JSONObject json = new JSONObject(String.valueOf(attributes));
            CloudServices.Item folder = root.find(json.getJSONObject("parent").getString("id"));
            String name = json.getString("name");
            if (folder == null || !folder.isFolder()) {
                error(exchange, 404, "not_found");
            } else if (file == null) {
                error(exchange, 400, "bad_request");
            } else if (folder.child(name) != null) {
                error(exchange, 409, "item_name_in_use");
            } else {
                CloudServices.Item stored = folder.putFile(name, file.getBytes(StandardCharsets.ISO_8859_1));
                sendJson(exchange, 201, new JSONObject().put("entries", new JSONArray()
                        .put(new JSONObject().put("type", "file").put("id", stored.id).put("name", stored.name))).toString());
            }
        } catch (JSONException e) {
            error(exchange, 400, "bad_request");
        }
    }
}
