// Stand-in for the services whose address comes from the account (Office 365, OneDrive for Business,
// SharePoint Online sites, and the token service their sign-in asks first): a small site on 127.0.0.1
// that keeps one user, its folders and the files uploaded to it, and answers the requests the app sends.
// Besides the site's library it keeps the user's OneDrive for Business library, the Documents of the user's
// personal site (/personal/<user name with '@' and '.' as '_'>/Documents); requests may come under that prefix:
//   POST /extSTS.srf                                  sign-in: user name and password -> security token
//   POST /_forms/default.aspx?wa=wsignin1.0           token -> FedAuth and rtFa cookies
//   GET  .../_api/web/lists/getByTitle('Documents')/rootFolder/Folders...   folders of the library
//   GET  .../_api/web/GetFolderById('id')/Folders                          sub-folders of a folder
//   GET  .../_api/web/GetFolderByServerRelativeUrl('path')/Folders...      sub-folders of a folder
//   POST /_vti_bin/copy.asmx (CopyIntoItems)           stores the Base64 stream at the destination URL
// Requests other than the sign-in need the cookies; without them the site answers 403.
package standin.sharepoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharePointSite {
    /** The document library's root, as its server-relative URL. */
    public static final String LIBRARY = "/Shared Documents";
    /** The user's OneDrive for Business library, e.g. /personal/ann_contoso_onmicrosoft_com/Documents. */
    public final String personalLibrary;

    private final String user;
    private final String password;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> cookies = new HashSet<>();
    /** server-relative folder URL -> UniqueId */
    private final Map<String, String> folders = new LinkedHashMap<>();
    /** server-relative file URL -> content */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private long tokenLifetimeMillis = 60 * 60 * 1000;

    public SharePointSite(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        personalLibrary = "/personal/" + user.replaceAll("[@.]", "_") + "/Documents";
        folders.put(LIBRARY, UUID.randomUUID().toString());
        folders.put(personalLibrary, UUID.randomUUID().toString());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The site's address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getTokenServiceUrl() {
        return getUrl() + "/extSTS.srf";
    }

    public void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** Adds a folder (and its parents) under the library, e.g. "Scans/2024". Returns its server-relative URL. */
    public String addFolder(String path) {
        return addFolder(LIBRARY, path);
    }

    /** Adds a folder (and its parents) under the given library, e.g. personalLibrary. */
    public synchronized String addFolder(String library, String path) {
        String url = library;
        for (String name : path.split("/")) {
            url = url + "/" + name;
            if (!folders.containsKey(url)) {
                folders.put(url, UUID.randomUUID().toString());
            }
        }
        return url;
    }

    /** The content stored at a server-relative URL, or null. */
    public synchronized byte[] getFile(String serverRelativeUrl) {
        return files.get(serverRelativeUrl);
    }

    /** The server-relative URLs of the files stored in a folder. */
    public synchronized List<String> getFiles(String folder) {
        List<String> list = new ArrayList<>();
        for (String file : files.keySet()) {
            if (file.substring(0, file.lastIndexOf('/')).equals(folder)) {
                list.add(file);
            }
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        String body = read(exchange.getRequestBody());
        if (path.equals("/extSTS.srf")) {
            issueToken(exchange, body);
        } else if (path.equals("/_forms/default.aspx")) {
            if (tokens.contains(body.trim())) {
                String cookie = UUID.randomUUID().toString();
                cookies.add(cookie);
                exchange.getResponseHeaders().add("Set-Cookie", "rtFa=" + cookie + "; path=/; HttpOnly");
                exchange.getResponseHeaders().add("Set-Cookie", "FedAuth=" + cookie + "; path=/; HttpOnly");
                exchange.getResponseHeaders().add("Location", "/");
                send(exchange, 302, "text/plain", "");
            } else {
                send(exchange, 403, "text/plain", "Forbidden");
            }
        } else if (!signedIn(exchange.getRequestHeaders().getFirst("Cookie"))) {
            send(exchange, 403, "text/plain", "Forbidden");
        } else if (path.endsWith("/_vti_bin/copy.asmx")) {
            copyIntoItems(exchange, body);
        } else if (path.contains("/_api/web/")) {
            listFolders(exchange, path);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private void issueToken(HttpExchange exchange, String body) throws IOException {
        if (!user.equals(element(body, "Username")) || !password.equals(element(body, "Password"))) {
            send(exchange, 500, "application/soap+xml", "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<S:Body><S:Fault><S:Reason><S:Text>Invalid user name or password.</S:Text></S:Reason>"
                    + "</S:Fault></S:Body></S:Envelope>");
            return;
        }
        String token = "t=" + UUID.randomUUID() + "&p=";
        // Tokens are kept here for good, so the sign-in form accepts one even after the Expires
        // time this response reports; the real token service stops accepting a token once it has
        // expired. The FedAuth cookies this site hands out likewise never lapse.
        tokens.add(token);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        send(exchange, 200, "application/soap+xml", "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:wst=\"http://schemas.xmlsoap.org/ws/2005/02/trust\""
                + " xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
                + " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                + "<S:Body><wst:RequestSecurityTokenResponse><wst:Lifetime>"
                + "<wsu:Created>" + format.format(now) + "</wsu:Created>"
                + "<wsu:Expires>" + format.format(new Date(now.getTime() + tokenLifetimeMillis)) + "</wsu:Expires>"
                + "</wst:Lifetime><wst:RequestedSecurityToken><wsse:BinarySecurityToken Id=\"Compact0\">"
                + token.replace("&", "&amp;") + "</wsse:BinarySecurityToken></wst:RequestedSecurityToken>"
                + "</wst:RequestSecurityTokenResponse></S:Body></S:Envelope>");
    }

    private boolean signedIn(String cookieHeader) {
        if (cookieHeader == null) {
            return false;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("FedAuth") && cookies.contains(pair[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the path is read, and any OData query options such as $select or $filter in the query
     * string are ignored. The real SharePoint REST service applies them to the folders it returns.
     */
    private void listFolders(HttpExchange exchange, String path) throws IOException {
        String parent = null;
        Matcher byId = Pattern.compile("GetFolderById\\('([^']*)'\\)").matcher(path);
        Matcher byUrl = Pattern.compile("GetFolderByServerRelativeUrl\\('([^']*)'\\)").matcher(path);
        // Any path containing rootFolder/Folders lists the folders of LIBRARY. The site prefix and
        // the list title in the request are not considered, so a request under the personal site
        // still gets the site library's folders. Real SharePoint resolves the list named in
        // getByTitle within the site addressed by the URL.
        if (path.contains("/rootFolder/Folders")) {
            parent = LIBRARY;
        } else if (byId.find()) {
            for (Map.Entry<String, String> folder : folders.entrySet()) {
                if (folder.getValue().equals(byId.group(1))) {
                    parent = folder.getKey();
                }
            }
        } else if (byUrl.find() && folders.containsKey(byUrl.group(1))) {
            parent = byUrl.group(1);
        }
        if (parent == null) {
            send(exchange, 404, "application/json", "{\"error\":{\"message\":{\"value\":\"File Not Found.\"}}}");
            return;
        }
        StringBuilder results = new StringBuilder();
        for (Map.Entry<String, String> folder : folders.entrySet()) {
            String url = folder.getKey();
            if (url.startsWith(parent + "/") && url.indexOf('/', parent.length() + 1) < 0) {
                results.append(results.length() == 0 ? "" : ",")
                        .append("{\"Name\":\"").append(url.substring(parent.length() + 1))
                        .append("\",\"ServerRelativeUrl\":\"").append(url)
                        .append("\",\"UniqueId\":\"").append(folder.getValue()).append("\"}");
            }
        }
        send(exchange, 200, "application/json", "{\"d\":{\"results\":[" + results + "]}}");
    }

    private void copyIntoItems(HttpExchange exchange, String body) throws IOException {
        String destination = element(body, "string");
        String stream = element(body, "Stream");
        String errorCode;
        if (destination == null || stream == null) {
            errorCode = "Unknown";
        } else {
            // The stored file and its parent folder are checked by path alone. The host and port
            // of the destination URL are not compared with this site, so a destination on any host
            // is accepted as long as its path names a known folder.
            String file = URLDecoder.decode(URI.create(destination.replace(" ", "%20")).getRawPath(), "UTF-8");
            if (!folders.containsKey(file.substring(0, file.lastIndexOf('/')))) {
                errorCode = "DestinationInvalid";
            } else {
                files.put(file, Base64.getMimeDecoder().decode(stream));
                errorCode = "Success";
            }
        }
        send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<CopyIntoItemsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">"
                + "<CopyIntoItemsResult>" + ("Success".equals(errorCode) ? 0 : 1) + "</CopyIntoItemsResult>"
                + "<Results><CopyResult ErrorCode=\"" + errorCode + "\" DestinationUrl=\"" + destination + "\"/></Results>"
                + "</CopyIntoItemsResponse></soap:Body></soap:Envelope>");
    }

    /** Text of the first element with this local name (any prefix), XML entities decoded. */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").trim() : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
