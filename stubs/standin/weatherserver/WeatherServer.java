/*
 * Stand-in for the weather provider's servers and the app store's update check, which are not
 * here: a small HTTP proxy on this machine. The weather code reaches it through the JVM's proxy
 * settings (https.proxyHost / http.proxyHost, set by useAsProxy), which the provider factories'
 * OkHttp clients follow when they are given no proxy of their own; it takes the CONNECT to the
 * provider's host and answers over TLS with a certificate it makes at start and that the JVM is
 * told to trust (javax.net.ssl.trustStore). It answers the requests of the provider the device
 * picks without a sales code, ACCU (api.accuweather.com: search, autocomplete, geoposition, local
 * weather, hourly forecast, top cities), TWC (api.weather.com: location search, the places'
 * weather and air quality, the provider the weather sync picks on a phone other than Samsung's), the theme list
 * and wrong city report that only the KOR provider offers (galaxy.wni.com), and the update check of vas.samsungapps.com, computing each
 * answer from the request and its data file (weather.txt: a handful of cities and their weather,
 * themes, the app store's offer). An answer is gzipped when the request accepts it. Each request
 * is printed, with the X-Client-Info it names.
 */
package standin.weatherserver;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class WeatherServer {
    /** The provider hosts the certificate names. */
    private static final String[] HOSTS = {"api.accuweather.com", "galaxy.wni.com", "vas.samsungapps.com", "api.weather.com"};
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final long HOUR = 3600;

    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final File trustStore;
    private final List<String[]> cities = new ArrayList<>();
    private final List<String[]> icons = new ArrayList<>();
    private final List<String[]> themes = new ArrayList<>();
    private final Map<String, String[]> apps = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile int failWith;

    private WeatherServer(int port, File data) throws Exception {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("city")) {
                cities.add(f);
            } else if (f[0].equals("theme")) {
                themes.add(f);
            } else if (f[0].equals("icon")) {
                icons.add(f);
            } else if (f[0].equals("app")) {
                apps.put(f[1], f);
            }
        }
        File dir = Files.createTempDirectory("weatherserver").toFile();
        File keyStore = new File(dir, "server.p12");
        trustStore = new File(dir, "trust.p12");
        tls = makeTls(keyStore, trustStore);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "weatherserver");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server on port (0: any free port) with its data file. */
    public static WeatherServer start(int port, File data) throws Exception {
        WeatherServer server = new WeatherServer(port, data);
        server.print("listening on localhost:" + server.getPort());
        return server;
    }

    /** This JVM's HTTP(S) goes through the server, and trusts its certificate. */
    public void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", String.valueOf(getPort()));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** From now on every request is answered with this HTTP status (0: answered again). */
    public void failWith(int status) {
        failWith = status;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Each request and its status, oldest first. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "weatherserver-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A proxy connection: a CONNECT that goes on over TLS, or plain HTTP requests. */
    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            OutputStream out = plain.getOutputStream();
            String first = line(in);
            if (first != null && first.startsWith("CONNECT ")) {
                String authority = first.split(" ")[1];
                for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                    // the proxy headers
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // the client says nothing more before this answer, so nothing was read ahead
                String host = authority.substring(0, authority.lastIndexOf(':'));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
                secure.setUseClientMode(false);
                InputStream secureIn = new BufferedInputStream(secure.getInputStream());
                requests(secureIn, secure.getOutputStream(), "https://" + host, line(secureIn));
            } else {
                requests(in, out, null, first);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void requests(InputStream in, OutputStream out, String origin, String first) throws IOException {
        String requestLine = first;
        while (requestLine != null && !requestLine.isEmpty()) {
            String[] parts = requestLine.split(" ");
            int length = 0;
            String client = "";
            boolean gzip = false;
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                } else if (header.toLowerCase(Locale.US).startsWith("x-client-info:")) {
                    client = " [" + header.substring(14).trim() + "]";
                } else if (header.toLowerCase(Locale.US).startsWith("accept-encoding:") && header.contains("gzip")) {
                    gzip = true;
                }
            }
            byte[] body = in.readNBytes(length);
            URI uri = URI.create(origin == null ? parts[1] : origin + parts[1]);
            Answer answer;
            try {
                answer = failWith != 0 ? new Answer(failWith, "text/plain", "failing on purpose") : answer(uri);
            } catch (RuntimeException e) {
                answer = new Answer(400, "text/plain", String.valueOf(e));
            }
            log.add(parts[0] + " " + uri + " " + new String(body, StandardCharsets.UTF_8) + " -> " + answer.status + (gzip ? " gzip" : "") + client);
            print(parts[0] + " " + uri + " -> " + answer.status + (gzip ? " gzip" : "") + client);
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
                    zip.write(bytes);
                }
                bytes = zipped.toByteArray();
            }
            out.write(("HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
                    + answer.type + "; charset=utf-8\r\n" + (gzip ? "Content-Encoding: gzip\r\n" : "")
                    + "Content-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            requestLine = line(in);
        }
    }

    private Answer answer(URI uri) {
        Map<String, String> query = query(uri.getRawQuery());
        String path = uri.getPath();
        if (uri.getHost().equals("vas.samsungapps.com") && path.equals("/stub/stubUpdateCheck.as")) {
            return new Answer(200, "text/xml", updateCheck(query.get("appId"), query.get("versionCode")));
        }
        if (uri.getHost().equals("galaxy.wni.com") && path.equals("/api/themelist.cgi")) {
            return json(themes(query.get("categoryonly") != null, query.get("category"), query.get("region")));
        } else if (uri.getHost().equals("galaxy.wni.com") && path.equals("/api/wrongcity.cgi")) {
            return json(map("code", "0", "message", "report received", "lat", query.get("lat"), "lon", query.get("lon"),
                    "asis", query.get("asis"), "tobe", query.get("tobe"), "cityid", query.get("cityid"), "etc", query.get("etc")));
        }
        if (uri.getHost().equals("api.weather.com") && query.get("apiKey") != null) {
            return twc(path, query);
        }
        if (!uri.getHost().equals("api.accuweather.com") || query.get("apikey") == null) {
            return new Answer(uri.getHost().equals("api.accuweather.com") ? 401 : 404, "text/plain", "no such request");
        }
        String q = query.getOrDefault("q", "");
        if (path.equals("/locations/v1/search")) {
            return json(find(q, false));
        } else if (path.equals("/locations/v1/cities/autocomplete.json")) {
            return json(find(q, true));
        } else if (path.equals("/locations/v1/cities/geoposition/search.json")) {
            String[] latLon = q.split(",");
            return json(location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]))));
        } else if (path.startsWith("/currentconditions/v1/topcities/")) {
            List<Object> top = new ArrayList<>();
            int count = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            for (String[] city : cities.subList(0, Math.min(count, cities.size()))) {
                top.add(topCity(city));
            }
            return json(top);
        }
        String[] city = city(path.substring(path.lastIndexOf('/') + 1));
        if (city == null) {
            return new Answer(404, "application/json", "{\"Code\":\"LocationNotFound\"}");
        } else if (path.startsWith("/localweather/v1/")) {
            return json(localWeather(city));
        } else if (path.startsWith("/forecasts/v1/hourly/24hour/")) {
            return json(hourly(city));
        }
        return new Answer(404, "text/plain", "no such request");
    }

    // city|key|name|stateId|state|countryId|country|lat|lon|offset|dst|temp|high|low|icon|humidity|uv|wind|windDir|pop
    private List<Object> find(String query, boolean prefix) {
        List<Object> found = new ArrayList<>();
        String q = query.toLowerCase(Locale.US);
        for (String[] city : cities) {
            String name = city[2].toLowerCase(Locale.US);
            if (!q.isEmpty() && (prefix ? name.startsWith(q) : name.contains(q) || city[6].toLowerCase(Locale.US).equals(q))) {
                found.add(location(city));
            }
        }
        return found;
    }

    private String[] city(String key) {
        for (String[] city : cities) {
            if (city[1].equals(key)) {
                return city;
            }
        }
        return null;
    }

    private String[] nearest(double lat, double lon) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Double.parseDouble(city[7]) - lat;
            double dLon = (Double.parseDouble(city[8]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = city;
            }
        }
        return nearest;
    }

    private Map<String, Object> location(String[] city) {
        return map("Key", city[1], "LocalizedName", city[2], "EnglishName", city[2],
                "AdministrativeArea", map("ID", city[3], "LocalizedName", city[4], "EnglishName", city[4]),
                "Country", map("ID", city[5], "LocalizedName", city[6], "EnglishName", city[6]),
                "GeoPosition", map("Latitude", city[7], "Longitude", city[8]),
                "TimeZone", map("GmtOffset", city[9], "IsDaylightSaving", city[10]));
    }

    private Map<String, Object> topCity(String[] city) {
        return map("Key", city[1], "LocalizedName", city[2], "EnglishName", city[2],
                "GeoPosition", map("Latitude", city[7], "Longitude", city[8]),
                "IsDayTime", isDay(city, now()), "WeatherIcon", Integer.parseInt(city[14]),
                "Temperature", map("Metric", value(city[11])));
    }

    /** The location, now's conditions and seven days, the first of them today. */
    private Map<String, Object> localWeather(String[] city) {
        long now = now();
        List<Object> days = new ArrayList<>();
        long midnight = localMidnight(city, now);
        for (int day = 0; day < 7; day++) {
            long date = midnight + day * 24 * HOUR;
            int high = Integer.parseInt(city[12]) + (day * 3) % 5;
            int pop = (Integer.parseInt(city[19]) + day * 13) % 100;
            days.add(map("EpochDate", date,
                    "Sun", map("EpochRise", String.valueOf(date + 6 * HOUR), "EpochSet", String.valueOf(date + 18 * HOUR)),
                    "Temperature", map("Maximum", value(String.valueOf(high)),
                            "Minimum", value(String.valueOf(Integer.parseInt(city[13]) + (day * 2) % 3))),
                    "Day", halfDay(icon(city, day), pop), "Night", halfDay(icon(city, day + 1), pop / 2),
                    "MobileLink", link(city) + "/daily/" + day));
        }
        String[] icon = icon(city, 0);
        int uv = Integer.parseInt(city[16]);
        return map("Location", location(city),
                "CurrentConditions", map("EpochTime", now, "WeatherText", icon[2], "WeatherIcon", Integer.parseInt(icon[1]),
                        "IsDayTime", isDay(city, now), "Temperature", value(city[11]),
                        "RealFeelTemperature", value(String.valueOf(Double.parseDouble(city[11]) - Integer.parseInt(city[17]) / 10)),
                        "RelativeHumidity", city[15], "UVIndex", uv,
                        "UVIndexText", uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : "Very high",
                        "MobileLink", link(city)),
                "ForecastSummary", map("DailyForecasts", days));
    }

    /** The next 24 hours: the temperature goes between the day's low (at 5) and high (at 17). */
    private List<Object> hourly(String[] city) {
        List<Object> hours = new ArrayList<>();
        long start = (now() / HOUR + 1) * HOUR;
        int high = Integer.parseInt(city[12]);
        int low = Integer.parseInt(city[13]);
        for (int i = 0; i < 24; i++) {
            long time = start + i * HOUR;
            long localHour = Math.floorMod(time + (long) (Double.parseDouble(city[9]) * HOUR), 24 * HOUR) / HOUR;
            double temp = low + (high - low) * (1 - Math.cos(Math.PI * Math.floorMod(localHour - 5, 24) / 12.0)) / 2;
            String[] icon = icon(city, i / 8);
            hours.add(map("EpochDateTime", time, "WeatherIcon", Integer.parseInt(icon[1]), "IconPhrase", icon[2],
                    "IsDaylight", localHour >= 6 && localHour < 18,
                    "Temperature", value(String.format(Locale.US, "%.1f", temp)),
                    "Wind", map("Speed", value(city[17]), "Direction", value(city[18])),
                    "RelativeHumidity", Integer.parseInt(city[15]),
                    "PrecipitationProbability", (Integer.parseInt(city[19]) + i * 5) % 100,
                    "MobileLink", link(city) + "/hourly/" + i));
        }
        return hours;
    }

    /**
     * TWC (api.weather.com), the provider of a phone other than Samsung's (the weather sync's default):
     * location search (name contains the query, "locale": starts with it), a place's air quality,
     * and the parts an aggregate path names (the location, now's conditions, seven days, 24 hours,
     * links), keyed by them, of one place (placeid), several (placeids, ';') or the nearest to a
     * position (geocode). A place id is the city's key made TWC's long form.
     */
    private Answer twc(String path, Map<String, String> query) {
        if (path.equals("/v3/location/searchflat")) {
            List<Object> found = new ArrayList<>();
            String q = query.getOrDefault("query", "").toLowerCase(Locale.US);
            for (String[] city : cities) {
                String name = city[2].toLowerCase(Locale.US);
                if (!q.isEmpty() && ("locale".equals(query.get("locationType")) ? name.startsWith(q) : name.contains(q))) {
                    found.add(twcLocation(city));
                }
            }
            return json(map("location", found));
        } else if (path.equals("/v3/wx/globalAirQuality")) {
            for (String[] city : cities) {
                if (twcPlaceId(city).equals(query.get("placeid"))) {
                    int aqi = Integer.parseInt(city[20]);
                    int category = aqi <= 50 ? 1 : aqi <= 100 ? 2 : 3;
                    return json(map("globalairquality", map("airQualityIndex", aqi, "airQualityCategoryIndex", category,
                            "airQualityCategory", category == 1 ? "Good" : category == 2 ? "Moderate" : "Unhealthy",
                            "airQualityScale", query.get("scale"))));
                }
            }
            return new Answer(404, "application/json", "{\"errors\":[{\"error\":{\"code\":\"NDF-0001\"}}]}");
        } else if (!path.startsWith("/v2/aggcommon/")) {
            return new Answer(404, "text/plain", "no such request");
        } else if (query.get("geocode") != null) {
            String[] latLon = query.get("geocode").split(",");
            return json(twcWeather(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])), path));
        }
        List<Object> places = new ArrayList<>();
        for (String placeId : query.getOrDefault("placeids", query.getOrDefault("placeid", "")).split(";")) {
            for (String[] city : cities) {
                if (twcPlaceId(city).equals(placeId)) {
                    places.add(twcWeather(city, path));
                }
            }
        }
        if (places.isEmpty()) {
            return new Answer(404, "application/json", "{\"errors\":[{\"error\":{\"code\":\"NDF-0001\"}}]}");
        }
        return json(query.get("placeids") != null ? places : places.get(0));
    }

    private static String twcPlaceId(String[] city) {
        return String.format(Locale.US, "%064x", new java.math.BigInteger(1, city[1].getBytes(StandardCharsets.US_ASCII)));
    }

    private Map<String, Object> twcLocation(String[] city) {
        double offset = Double.parseDouble(city[9]);
        return map("placeId", twcPlaceId(city), "displayName", city[2], "city", city[2], "adminDistrict", city[4],
                "country", city[6], "countryCode", city[5], "latitude", city[7], "longitude", city[8],
                "ianaTimeZone", offset == (int) offset ? "Etc/GMT" + (offset > 0 ? "-" : "+") + (int) Math.abs(offset) : "GMT",
                "disputedArea", false, "locale", map());
    }

    /** The parts of an aggregate answer that its path names ("v2/aggcommon/part;part"), keyed by them. */
    private Map<String, Object> twcWeather(String[] city, String path) {
        Map<String, Object> parts = twcWeather(city);
        parts.keySet().retainAll(java.util.Arrays.asList(path.substring("/v2/aggcommon/".length()).split(";")));
        return parts;
    }

    private Map<String, Object> twcWeather(String[] city) {
        long now = now();
        long midnight = localMidnight(city, now);
        int temp = (int) Math.round(Double.parseDouble(city[11]));
        int high = Integer.parseInt(city[12]);
        int low = Integer.parseInt(city[13]);
        int pop = Integer.parseInt(city[19]);
        List<Object> days = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            Map<String, Object> half = map("pop", (pop + day * 13) % 100, "precipType", icon(city, day)[1].equals("22") ? "snow" : "rain",
                    "qpf", "0.0", "snowQpf", "0.0", "iconCode", twcIcon(icon(city, day)), "phrase32char", icon(city, day)[2]);
            days.add(map("fcstValid", midnight + day * 24 * HOUR, "maxTemp", high + (day * 3) % 5,
                    "minTemp", low + (day * 2) % 3, "narrative", icon(city, day)[2], "day", half, "night", half));
        }
        List<Object> hours = new ArrayList<>();
        for (Object hour : hourly(city)) {
            Map<?, ?> h = (Map<?, ?>) hour;
            hours.add(map("fcstValid", h.get("EpochDateTime"), "dayInd", (Boolean) h.get("IsDaylight") ? "D" : "N",
                    "temp", (int) Math.round(Double.parseDouble((String) ((Map<?, ?>) h.get("Temperature")).get("Value"))),
                    "iconCode", twcIcon(icon(city, hours.size() / 8)), "phrase32char", h.get("IconPhrase"),
                    "pop", h.get("PrecipitationProbability"), "rh", h.get("RelativeHumidity"),
                    "wdirCardinal", city[18], "wspd", Integer.parseInt(city[17])));
        }
        int uv = Integer.parseInt(city[16]);
        return map("v3-location-point", map("location", twcLocation(city)),
                "v3-wx-observations-current", map("validTimeUtc", now, "dayOrNight", isDay(city, now) ? "D" : "N",
                        "iconCode", twcIcon(icon(city, 0)), "wxPhraseLong", icon(city, 0)[2], "temperature", temp,
                        "temperatureFeelsLike", temp, "temperatureMaxSince7Am", high, "temperatureMax24Hour", high,
                        "temperatureMin24Hour", low, "relativeHumidity", Integer.parseInt(city[15]), "uvIndex", uv,
                        "uvDescription", uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : "High",
                        "sunriseTimeUtc", midnight + 6 * HOUR, "sunsetTimeUtc", midnight + 18 * HOUR),
                "v2fcstdaily7s", map("forecasts", days),
                "v2fcsthourly24", map("forecasts", hours),
                "v2idxDriveCurrent", map(), "v2idxPollenDaypart3", map(), "v2idxRunHourly24", map(),
                "v3-links", map("web", link(city), "webAllergy", link(city), "webForecastDaily10", link(city) + "/daily",
                        "webForecastHourly", link(city) + "/hourly", "webRadar", link(city)));
    }

    /** The data file's icon (AccuWeather's number) as TWC's icon code. */
    private static int twcIcon(String[] icon) {
        switch (Integer.parseInt(icon[1])) {
            case 1: return 32;
            case 2: return 34;
            case 3: return 30;
            case 6: return 28;
            case 7: return 26;
            case 12: return 11;
            case 18: return 12;
            case 22: return 16;
            default: return 26;
        }
    }

    // theme|code|type|category|region|place|lat|lon
    /** The theme categories, or the themes of a category (and region); names are given in both languages. */
    private Object themes(boolean categoriesOnly, String category, String region) {
        List<String> categories = new ArrayList<>();
        List<Object> found = new ArrayList<>();
        for (String[] theme : themes) {
            if (categoriesOnly && !categories.contains(theme[3])) {
                categories.add(theme[3]);
            } else if (!categoriesOnly && theme[3].equals(category) && (region == null || theme[4].equals(region))) {
                found.add(map("theme_cd", theme[1], "large_nm", theme[2], "elarge_nm", theme[2], "middle_nm", theme[3],
                        "emiddle_nm", theme[3], "state_nm", theme[4], "estate_nm", theme[4], "area_nm", theme[5],
                        "earea_nm", theme[5], "lat", theme[6], "lon", theme[7]));
            }
        }
        return categoriesOnly ? map("middle_nm", categories, "emiddle_nm", categories) : found;
    }

    private Map<String, Object> halfDay(String[] icon, int pop) {
        boolean snow = icon[1].equals("22");
        String amount = String.format(Locale.US, "%.1f", pop / 20.0);
        return map("Icon", Integer.parseInt(icon[1]), "IconPhrase", icon[2], "PrecipitationProbability", pop,
                "RainProbability", snow ? 0 : pop, "SnowProbability", snow ? pop : 0, "IceProbability", 0,
                "Rain", value(snow ? "0" : amount), "Snow", value(snow ? amount : "0"), "Ice", value("0"),
                "TotalLiquid", value(amount));
    }

    /** The icon n after the city's own in the icon list. */
    private String[] icon(String[] city, int n) {
        int at = 0;
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i)[1].equals(city[14])) {
                at = i;
            }
        }
        return icons.get((at + n) % icons.size());
    }

    private boolean isDay(String[] city, long time) {
        long sinceMidnight = time - localMidnight(city, time);
        return sinceMidnight >= 6 * HOUR && sinceMidnight < 18 * HOUR;
    }

    private long localMidnight(String[] city, long time) {
        long offset = (long) (Double.parseDouble(city[9]) * HOUR);
        return Math.floorDiv(time + offset, 24 * HOUR) * 24 * HOUR - offset;
    }

    private String link(String[] city) {
        return "http://localhost:" + getPort() + "/forecast/" + city[1];
    }

    /** resultCode 3: a newer version is offered, 1: the app is up to date, 0: no such app. */
    private String updateCheck(String appId, String versionCode) {
        String[] app = apps.get(appId);
        String code = app == null ? "0" : Long.parseLong(app[2]) > Long.parseLong(versionCode) ? "3" : "1";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>")
                .append(appId).append("</appId><resultCode>").append(code).append("</resultCode><resultMsg>")
                .append(code.equals("3") ? "update available" : code.equals("1") ? "up to date" : "no such app").append("</resultMsg>");
        if (code.equals("3")) {
            xml.append("<versionCode>").append(app[2]).append("</versionCode><versionName>").append(app[3])
                    .append("</versionName><contentSize>").append(app[4]).append("</contentSize>");
        }
        return xml.append("</result>").toString();
    }

    private static Map<String, Object> value(String value) {
        return map("Value", value);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Answer json(Object value) {
        return new Answer(200, "application/json", new Gson().toJson(value));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    /** A key and certificate for the provider hosts (made by the JDK's keytool), and a trust store of the certificate. */
    private static SSLContext makeTls(File keyStore, File trustStore) throws Exception {
        StringBuilder names = new StringBuilder("SAN=dns:localhost");
        for (String host : HOSTS) {
            names.append(",dns:").append(host);
        }
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=weather stand-in", "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
        trust.load(null, PASSWORD);
        trust.setCertificateEntry("server", keys.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        // Under Robolectric the JDK's TLS fails on Conscrypt's EC parameters: then Conscrypt's TLS serves
        SSLContext context = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void print(String line) {
        System.out.println("[weatherserver] " + line);
    }

    private static class Answer {
        final int status;
        final String type;
        final String body;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
