/*
 * Stand-in for the firmware update server and the device-management (DM) server, which command
 * machines and are not here: a small HTTP server on this machine that the client's settings
 * (FOTAPROVIDER_SERVER_URL, FOTAPROVIDER_DM_SERVER_URL) point at. It registers watches, offers the
 * one firmware it is given to watches of its model on another version, serves its download
 * descriptor and bytes, and takes the update result.
 */
package standin.fotaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class FotaServer {
    private final HttpServer server;
    private final Set<String> registered = new HashSet<String>();
    private final List<String> log = new ArrayList<String>();
    private String model;
    private String version;
    private byte[] firmware;
    private int correlator = 0;

    private FotaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on port (0: any free port). */
    public static FotaServer start(int port) throws IOException {
        FotaServer fotaServer = new FotaServer(port);
        fotaServer.server.start();
        fotaServer.print("listening on " + fotaServer.getUrl());
        return fotaServer;
    }

    /** The firmware the server offers to watches of model that run another version. */
    public void offer(String model, String version, byte[] firmware) {
        this.model = model;
        this.version = version;
        this.firmware = firmware;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Each request and its answer, oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<String>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        int code;
        byte[] answer;
        try {
            if (path.equals("/register")) {
                String deviceId = value(body, "device/deviceId");
                if (deviceId.isEmpty() || value(body, "device/model").isEmpty()) {
                    code = 400;
                    answer = error("FUD_1", "invalid parameter");
                } else {
                    synchronized (this) {
                        registered.add(deviceId);
                    }
                    code = 200;
                    answer = text("<register><deviceId>" + deviceId + "</deviceId></register>");
                }
            } else if (path.equals("/push")) {
                code = isRegistered(value(body, "push/deviceId")) ? 200 : 400;
                answer = code == 200 ? text("<push/>") : error("FUD_3000", "device not registered");
            } else if (path.equals("/check") || path.equals("/dm")) {
                if (!isRegistered(query.get("deviceId"))) {
                    code = 400;
                    answer = error("FUD_3000", "device not registered");
                } else if (firmware == null || !model.equals(query.get("model")) || version.equals(query.get("fwVersion"))) {
                    code = 204;
                    answer = new byte[0];
                } else if (path.equals("/check")) {
                    code = 200;
                    answer = text("<update><version>" + version + "</version></update>");
                } else {
                    code = 200;
                    answer = text("<fumo><correlator>" + (++correlator) + "</correlator><ddurl>" + getUrl()
                            + "dd</ddurl><optional>0</optional></fumo>");
                }
            } else if (path.equals("/dd") && firmware != null) {
                code = 200;
                answer = text("<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\"><DDVersion>2.0</DDVersion><name>"
                        + model + " " + version + "</name><size>" + firmware.length + "</size><type>application/octet-stream</type>"
                        + "<objectURI>" + getUrl() + "firmware</objectURI><installNotifyURI>" + getUrl() + "report</installNotifyURI>"
                        + "<description>" + version + "</description><vendor>stand-in</vendor></media>");
            } else if (path.equals("/firmware") && firmware != null) {
                code = 200;
                answer = firmware;
            } else if (path.equals("/report") || path.equals("/dm/report")) {
                code = value(body, "report/resultCode").isEmpty() ? 400 : 200;
                answer = new byte[0];
            } else {
                code = 404;
                answer = error("FUD_404", "no such path");
            }
        } catch (Exception e) {
            code = 400;
            answer = error("FUD_1", "unreadable request");
        }
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8) + " -> " + code);
        }
        print(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        if (code == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(code, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    private synchronized boolean isRegistered(String deviceId) {
        return deviceId != null && registered.contains(deviceId);
    }

    private static String value(byte[] xml, String path) throws Exception {
        if (xml.length == 0) {
            return "";
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return XPathFactory.newInstance().newXPath().evaluate(path, document).trim();
    }

    private static byte[] error(String code, String message) {
        return text("<error><code>" + code + "</code><message>" + message + "</message></error>");
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    private void print(String line) {
        System.out.println("[fotaserver] " + line);
    }
}
