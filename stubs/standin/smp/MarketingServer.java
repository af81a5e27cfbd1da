/*
 * Stand-in for the SMP marketing server (an ad service that can't be had here). A small HTTP
 * server on this machine that keeps the SDK's records in memory: it issues SMP ids, stores the
 * client uploads (with their feedback), the users' opt-in and the push acks, answers the status of
 * a marketing, and serves marketing resource files from a folder (the CDN). The SDK is pointed at
 * it by the setting "smp.server" (see NetworkRequest.getDomain); each request is printed.
 * The older card SDK (ppmt, setting "ppmt.server") has its paths under /v2/app/: its client data
 * (registration; a deregistration drops it), tracking data and card feedback are kept, and a
 * card's status is its cancel state.
 */
package standin.smp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class MarketingServer {
    private static final String API = "/v3/applications/";
    private static final String CDN = "/cdn/";
    private static final String CARD_API = "/v2/app/";
    /** Seconds a marketing status answer stays valid on the device. */
    private static final int STATUS_VALID_SECONDS = 600;

    private final HttpServer mServer;
    private final File mResourceDir;
    private final Map<String, String> mSmpIdByDevice = new HashMap<>();
    private final Map<String, Long> mFirstUploadTime = new HashMap<>();
    public final Map<String, JSONObject> clients = new HashMap<>();
    public final Map<String, JSONObject> users = new HashMap<>();
    public final List<JSONObject> acks = new ArrayList<>();
    public final Set<String> canceledMids = new HashSet<>();
    public final Map<String, JSONObject> cardClients = new HashMap<>();
    public final List<JSONObject> tracking = new ArrayList<>();
    public final Map<String, List<JSONObject>> cardFeedback = new HashMap<>();

    public MarketingServer(File resourceDir) throws IOException {
        mResourceDir = resourceDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
    }

    /** Starts the server and returns its address, the value of the "smp.server" setting. */
    public String start() {
        mServer.start();
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = readBody(exchange);
        System.out.println("[marketing server] " + method + " " + exchange.getRequestURI() + " " + body);
        try {
            if (path.startsWith(CDN)) {
                File file = new File(mResourceDir, path.substring(CDN.length()));
                if (mResourceDir == null || !file.isFile()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (path.startsWith(CARD_API)) {
                handleCard(exchange, path.substring(CARD_API.length()).split("/"), body);
                return;
            }
            if (!path.startsWith(API)) {
                reply(exchange, 404, "{}");
                return;
            }
            // <appId>/<resource>/<id>[/<more>]
            String[] parts = path.substring(API.length()).split("/");
            String resource = parts.length > 1 ? parts[1] : "";
            String id = parts.length > 2 ? parts[2] : "";
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            long now = System.currentTimeMillis();
            switch (resource) {
                case "smpid": {
                    String did = request.optString("did", request.optString("smpid"));
                    String smpId = mSmpIdByDevice.get(did);
                    if (smpId == null) {
                        smpId = "smp-" + Long.toString(now, 36) + "-" + (mSmpIdByDevice.size() + 1);
                        mSmpIdByDevice.put(did, smpId);
                    }
                    // the web id names the same device on the marketing web pages
                    reply(exchange, 200, new JSONObject().put("smpid", smpId)
                            .put("webid", "web-" + smpId.substring("smp-".length())).toString());
                    return;
                }
                case "clients": {
                    if ("DELETE".equals(method)) {
                        clients.remove(id);
                        reply(exchange, 200, "{}");
                        return;
                    }
                    if (!mFirstUploadTime.containsKey(id)) {
                        mFirstUploadTime.put(id, now);
                    }
                    clients.put(id, request);
                    reply(exchange, 200, new JSONObject().put("initsts", mFirstUploadTime.get(id)).toString());
                    return;
                }
                case "users": {
                    if ("DELETE".equals(method)) {
                        users.remove(id);
                        reply(exchange, 200, "{}");
                    } else if ("GET".equals(method)) {
                        JSONObject user = users.get(id);
                        reply(exchange, user == null ? 404 : 200, user == null ? "{}" : user.toString());
                    } else {
                        JSONObject user = new JSONObject().put("optin", request.getBoolean("optin")).put("optinsts", now);
                        users.put(id, user);
                        reply(exchange, 200, new JSONObject().put("optinsts", now).toString());
                    }
                    return;
                }
                case "marketings": {
                    int status = canceledMids.contains(id) ? 400 : 200;
                    reply(exchange, 200, new JSONObject().put("status", status).put("sts", now)
                            .put("tip", STATUS_VALID_SECONDS).toString());
                    return;
                }
                case "ack": {
                    acks.add(request);
                    reply(exchange, 200, "{}");
                    return;
                }
                default:
                    reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getMessage().replace('"', '\'') + "\"}");
        }
    }

    /** The card SDK's paths: data, tracking, feedback/<mid>, marketing/status/<appid>/<mid>. */
    private void handleCard(HttpExchange exchange, String[] parts, String body) throws IOException, JSONException {
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        switch (parts[0]) {
            case "data": {
                String ppmtId = request.getJSONObject("ids").getString("ppmtid");
                if ("true".equals(request.getJSONObject("basics").optString("deregi"))) {
                    cardClients.remove(ppmtId);
                } else {
                    cardClients.put(ppmtId, request);
                }
                break;
            }
            case "tracking":
                tracking.add(request);
                break;
            case "feedback":
                cardFeedback.computeIfAbsent(parts[1], mid -> new ArrayList<>()).add(request);
                break;
            case "marketing":
                reply(exchange, 200, new JSONObject().put("status", canceledMids.contains(parts[3]) ? 400 : 200).toString());
                return;
            default:
                reply(exchange, 404, "{}");
                return;
        }
        reply(exchange, 200, "{}");
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = new BufferedInputStream(exchange.getRequestBody());
        // the card SDK gzips its tracking data without saying so: its magic bytes tell
        in.mark(2);
        boolean gzipped = in.read() == 0x1f && in.read() == 0x8b;
        in.reset();
        if (gzipped || "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
