package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of OneDrive (personal Microsoft account), one of the {@link CloudServices} (not rebuilt, the service can't
 * be had here): the sign-in at login.live.com (authorize page and token endpoint, by {@link CloudServices.Tokens}) and,
 * at api.onedrive.com, what the app calls: a folder with its children ({@code GET /v1.0/drive/root} or
 * {@code /v1.0/drive/items/ID}) and the upload of a file's content into a folder
 * ({@code PUT /v1.0/drive/items/ID/children/NAME/content}). Both need an access token the sign-in issued and that
 * has not expired, in the Authorization header or the access_token parameter; else 401.
 */
public class OneDriveService implements CloudServices.Service {
    private static final Pattern ITEM = Pattern.compile("/v1\\.0/drive/(?:root|items/([^/]+))(?:/children/([^/]+)/content)?");
    public final CloudServices.Tokens tokens = new CloudServices.Tokens();
    /** The drive's root folder: tests add folders below it and read the files stored in them. */
    public final CloudServices.Item root = new CloudServices.Item("root", "root", null, null);

    public OneDriveService(CloudServices services) {
        services.serve(this, "login.live.com", "api.onedrive.com");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/oauth20_authorize.srf")) {
            tokens.authorize(exchange);
            return;
        }
        if (path.equals("/oauth20_token.srf") && method.equals("POST")) {
            tokens.token(exchange);
            return;
        }
        Matcher call = ITEM.matcher(path);
        if (!call.matches()) {
            error(exchange, 404, "itemNotFound", "No such call.");
            return;
        }
        Map<String, String> query = CloudServices.params(exchange.getRequestURI().getRawQuery());
        if (!tokens.valid(exchange) && !tokens.valid(query.get("access_token"))) {
            error(exchange, 401, "unauthenticated", "The access token is not valid.");
            return;
        }
        CloudServices.Item folder = call.group(1) == null ? root : root.find(call.group(1));
        if (folder == null || !folder.isFolder()) {
            error(exchange, 404, "itemNotFound", "The folder does not exist.");
        } else if (call.group(2) == null && method.equals("GET")) {
            StringBuilder children = new StringBuilder();
            for (CloudServices.Item child : folder.children) {
                children.append(children.length() == 0 ? "" : ",").append(describe(child));
            }
            String parent = folder.parent == null ? "" : ",\"parentReference\":{\"driveId\":\"standin\",\"id\":\"" + folder.parent.id + "\"}";
            String item = describe(folder);
            CloudServices.sendJson(exchange, 200, item.substring(0, item.length() - 1) + parent + ",\"children\":[" + children + "]}");
        } else if (call.group(2) != null && method.equals("PUT")) {
            String name = call.group(2);
            boolean rename = "rename".equals(query.get("@name.conflictBehavior"));
            int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
            for (int n = 1; rename && folder.child(name) != null; n++) {
                name = call.group(2).substring(0, dot) + " " + n + call.group(2).substring(dot);
            }
            boolean replaced = folder.child(name) != null;
            CloudServices.Item file = folder.putFile(name, CloudServices.body(exchange));
            CloudServices.sendJson(exchange, replaced ? 200 : 201, describe(file));
        } else {
            error(exchange, 405, "invalidRequest", "The method is not allowed.");
        }
    }

    /** An item's id, name and its folder or file facet, as OneDrive describes items. */
    private static String describe(CloudServices.Item item) {
        return "{\"id\":\"" + item.id + "\",\"name\":\"" + item.name.replace("\\", "\\\\").replace("\"", "\\\"") + "\","
                + (item.isFolder() ? "\"folder\":{\"childCount\":" + item.children.size() + "}" : "\"file\":{},\"size\":" + item.content.length) + "}";
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        CloudServices.sendJson(exchange, status, "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}");
    }
}
