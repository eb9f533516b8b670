// Stand-in server for the app's remote data, which these machines cannot reach: the Hijri date
// adjustment, the time zone of a place, the weather, language database zips, recitation and dua mp3s
// and Mushaf page images. It answers as a web proxy, so the app's URLs stay as written: the JVM's
// standard proxy settings point every host at it, and https hosts are tunnelled (CONNECT) to a TLS
// end made with its own certificate, which the client is told to trust. Unknown paths answer 404.
// Run from the project root: java stubs/server/standin/StandInServer.java [port]   (needs sqlite3 and keytool)
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    private static final String PASSWORD = "standin";
    private static final String[] TLS_HOSTS = {"api.timezonedb.com", "cdn.sample-host.example"};

    /** Days the Hijri month start of each country lies after the tabular calendar's, per day of the year. */
    private static final Map<String, Integer> HIJRI_ADJUSTMENT = new HashMap<>();
    /** Verses of each sura, 1 to 114: only these have a recitation. */
    private static final int[] VERSES = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111,
            110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85, 54, 53, 89, 59,
            37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28,
            20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8,
            3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6};
    /** Places the time zone of a position is looked up by: name, latitude, longitude, zone. */
    private static final Object[][] PLACES = {
            {"Dhaka", 23.81, 90.41, "Asia/Dhaka"}, {"Kolkata", 22.57, 88.36, "Asia/Kolkata"},
            {"New Delhi", 28.61, 77.21, "Asia/Kolkata"}, {"Karachi", 24.86, 67.01, "Asia/Karachi"},
            {"Riyadh", 24.71, 46.68, "Asia/Riyadh"}, {"Makkah", 21.39, 39.86, "Asia/Riyadh"},
            {"Dubai", 25.20, 55.27, "Asia/Dubai"}, {"Doha", 25.29, 51.53, "Asia/Qatar"},
            {"Muscat", 23.59, 58.41, "Asia/Muscat"}, {"Kuwait City", 29.38, 47.99, "Asia/Kuwait"},
            {"Tehran", 35.69, 51.39, "Asia/Tehran"}, {"Cairo", 30.04, 31.24, "Africa/Cairo"},
            {"Istanbul", 41.01, 28.98, "Europe/Istanbul"}, {"London", 51.51, -0.13, "Europe/London"},
            {"Paris", 48.86, 2.35, "Europe/Paris"}, {"Moscow", 55.76, 37.62, "Europe/Moscow"},
            {"Kazan", 55.80, 49.11, "Europe/Moscow"}, {"Yekaterinburg", 56.84, 60.61, "Asia/Yekaterinburg"},
            {"Novosibirsk", 55.01, 82.93, "Asia/Novosibirsk"}, {"Vladivostok", 43.12, 131.89, "Asia/Vladivostok"},
            {"New York", 40.71, -74.01, "America/New_York"},
            {"Chicago", 41.88, -87.63, "America/Chicago"}, {"Denver", 39.74, -104.99, "America/Denver"},
            {"Los Angeles", 34.05, -118.24, "America/Los_Angeles"}, {"Anchorage", 61.22, -149.90, "America/Anchorage"},
            {"Honolulu", 21.31, -157.86, "Pacific/Honolulu"}, {"Singapore", 1.35, 103.82, "Asia/Singapore"},
            {"Kuala Lumpur", 3.14, 101.69, "Asia/Kuala_Lumpur"}, {"Bangkok", 13.76, 100.50, "Asia/Bangkok"},
            {"Jakarta", -6.21, 106.85, "Asia/Jakarta"}, {"Sydney", -33.87, 151.21, "Australia/Sydney"},
    };

    static {
        for (String country : new String[]{"BD", "IN", "PK"}) HIJRI_ADJUSTMENT.put(country, -1);
        for (String country : new String[]{"SA", "AE", "QA", "OM", "KW", "EG", "IR", "MY", "SG", "TH", "GB", "US", "FR", "RU"}) {
            HIJRI_ADJUSTMENT.put(country, 0);
        }
    }

    private final ServerSocket serverSocket;
    private final KeyStore keyStore;
    private final SSLContext serverTls;
    private final File[] dataDirs;
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    private StandInServer(int port, File... dataDirs) throws Exception {
        this.dataDirs = dataDirs;
        keyStore = makeKeyStore();
        serverTls = jdkTls(keyStore, true);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server on the port (0: a free one), serving the language databases of stubs/server/data and the
     * app's own bundled one (src/main/sql/bn.sql).
     */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port, new File(System.getProperty("standin.data", "stubs/server/data")), new File("src/main/sql"));
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** The setting: this JVM's http and https traffic goes through the stand-in, whose certificate it trusts. */
    public void useAsProxy() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", Integer.toString(port()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(jdkTls(keyStore, false).getSocketFactory());
    }

    /**
     * A TLS context of the JDK's own providers, holding the stand-in's key (server) or trusting it (client). Robolectric
     * puts Conscrypt first among the providers in a test, which lacks some elliptic curves the JDK's TLS classes set up
     * once per JVM, and whose trust managers need Android: so these are made, and those classes set up, without it.
     */
    private static SSLContext jdkTls(KeyStore store, boolean server) throws Exception {
        Provider[] providers = Security.getProviders();
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            if (server) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, PASSWORD.toCharArray());
                tls.init(keys.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(store);
                tls.init(null, trust.getTrustManagers(), null);
            }
            tls.createSSLEngine();
            return tls;
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, java.util.Arrays.asList(providers).indexOf(conscrypt) + 1);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on 127.0.0.1:" + server.port()
                + " (proxy; trust its certificate for " + String.join(", ", TLS_HOSTS) + ")");
        Thread.currentThread().join();
    }

    private static KeyStore makeKeyStore() throws Exception {
        File file = File.createTempFile("standin", ".p12");
        file.delete();
        StringBuilder names = new StringBuilder();
        for (String host : TLS_HOSTS) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + TLS_HOSTS[0], "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        file.delete();
        return store;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "stand-in request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            String[] head = readHead(plain.getInputStream());
            if (head == null) return;
            String[] requestLine = head[0].split(" ");
            if (requestLine[0].equals("CONNECT")) {
                String host = requestLine[1].split(":")[0];
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
                    tls.setUseClientMode(false);
                    String[] inner = readHead(tls.getInputStream());
                    if (inner != null) answer(inner, host, tls.getInputStream(), tls.getOutputStream());
                }
            } else {
                answer(head, null, plain.getInputStream(), plain.getOutputStream());
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + e);
        }
    }

    /** Reads the request line and headers, up to the empty line, byte by byte so nothing past it is taken. */
    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
            byte[] so = bytes.toByteArray();
            int n = so.length;
            if (n >= 4 && so[n - 4] == '\r' && so[n - 3] == '\n' && so[n - 2] == '\r' && so[n - 1] == '\n') break;
        }
        String text = bytes.toString("ISO-8859-1").trim();
        return text.isEmpty() ? null : text.split("\r\n");
    }

    private void answer(String[] head, String tunnelHost, InputStream in, OutputStream out) throws IOException {
        String target = head[0].split(" ")[1];
        String host = tunnelHost;
        int length = 0;
        for (int i = 1; i < head.length; i++) {
            String[] header = head[i].split(":", 2);
            if (header[0].equalsIgnoreCase("Host") && host == null) host = header[1].trim().split(":")[0];
            if (header[0].equalsIgnoreCase("Content-Length")) length = Integer.parseInt(header[1].trim());
        }
        in.readNBytes(length);
        Matcher absolute = Pattern.compile("^https?://([^/:]+)(:\\d+)?(/.*)?$").matcher(target);
        if (absolute.matches()) {
            host = absolute.group(1);
            target = absolute.group(3) == null ? "/" : absolute.group(3);
        }
        String path = target.split("\\?")[0];
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        Response response;
        try {
            response = route(host == null ? "" : host, path, query);
        } catch (NumberFormatException | NullPointerException badQuery) {
            response = new Response(400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(response.body);
        out.flush();
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Response json(String text) {
        return new Response(200, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static final Response NOT_FOUND = new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

    private Response route(String host, String path, Map<String, String> query) throws IOException {
        Matcher m;
        switch (host) {
            case "api.hijri-service.example":
                m = Pattern.compile("/hijri-date/api/country/([A-Za-z]{2})").matcher(path);
                return m.matches() ? hijriAdjustment(m.group(1).toUpperCase(Locale.ROOT)) : NOT_FOUND;
            case "api.timezonedb.com":
                // TimeZoneDB requires a valid key parameter and answers with an error without one.
                // This route ignores the key and reads only by, lat, lng and timestamp.
                return path.equals("/v2/get-time-zone") && "position".equals(query.get("by")) ? timeZone(query) : NOT_FOUND;
            case "api.openweathermap.org":
                // OpenWeatherMap answers 401 without a valid appid and gives Celsius when
                // units=metric. These routes ignore appid and units, so temperatures always come
                // in kelvin.
                if (path.equals("/data/2.5/weather")) return currentWeather(query);
                return path.equals("/data/2.5/forecast") ? forecast(query) : NOT_FOUND;
            case "cdn.sample-host.example":
                m = Pattern.compile("/quran-db/([a-z]{2,3})\\.zip").matcher(path);
                return m.matches() ? languageZip(m.group(1)) : NOT_FOUND;
            case "cdn.quran-audio.example":
            case "cdn.audio-host.example":
                m = Pattern.compile("/quran-audio/(reciters/\\w+/ayat/(\\d{3})(\\d{3})|reciters/\\w+/sura/(\\d{3})|translation/\\w+/(\\d{3}))\\.mp3").matcher(path);
                return m.matches() && recited(m) ? mp3(path) : NOT_FOUND;
            case "cdn.duaaudio.example":
                return path.matches("/dua/[^/]+\\.mp3") ? mp3(path) : NOT_FOUND;
            case "cdn.appmaker.example":
                m = Pattern.compile("/quran-hafizi/high/qm(\\d+)\\.png").matcher(path);
                return m.matches() ? page(Integer.parseInt(m.group(1))) : NOT_FOUND;
            default:
                return NOT_FOUND;
        }
    }

    /** A verse (ayat/SSSVVV) or a whole sura (sura/SSS, translation/<lang>/SSS) that the Quran has. */
    private static boolean recited(Matcher m) {
        int sura = Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(5));
        if (sura < 1 || sura > VERSES.length) return false;
        return m.group(3) == null || Integer.parseInt(m.group(3)) >= 1 && Integer.parseInt(m.group(3)) <= VERSES[sura - 1];
    }

    /** {status, data:{value:[{adjust}]}}: one entry per day of the current year. */
    private static Response hijriAdjustment(String country) {
        Integer adjust = HIJRI_ADJUSTMENT.get(country);
        if (adjust == null) return json("{\"status\":false,\"data\":null}");
        int days = LocalDate.now().lengthOfYear();
        StringBuilder value = new StringBuilder();
        for (int day = 0; day < days; day++) {
            value.append(day == 0 ? "" : ",").append("{\"adjust\":\"").append(adjust).append("\"}");
        }
        return json("{\"status\":true,\"data\":{\"value\":[" + value + "]}}");
    }

    /** The zone of the nearest known place, with its offset (daylight saving included) at the timestamp in seconds. */
    private static Response timeZone(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        Object[] nearest = PLACES[0];
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double distance = distanceKm(lat, lng, (Double) place[1], (Double) place[2]);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        long timestamp = query.containsKey("timestamp") ? Long.parseLong(query.get("timestamp")) : Instant.now().getEpochSecond();
        ZoneId zone = ZoneId.of((String) nearest[3]);
        Instant instant = Instant.ofEpochSecond(timestamp);
        ZonedDateTime time = instant.atZone(zone);
        int offset = zone.getRules().getOffset(instant).getTotalSeconds();
        boolean dst = zone.getRules().isDaylightSavings(instant);
        return json("{\"status\":\"OK\",\"message\":\"\",\"zoneName\":\"" + zone.getId() + "\",\"nearestPlace\":\""
                + nearest[0] + "\",\"abbreviation\":\"" + time.format(DateTimeFormatter.ofPattern("zzz", Locale.ENGLISH))
                + "\",\"gmtOffset\":" + offset + ",\"dst\":\"" + (dst ? 1 : 0) + "\",\"timestamp\":"
                + (timestamp + offset) + ",\"formatted\":\"" + time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"}");
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Temperature in kelvin from latitude (warmer near the equator), the season of that hemisphere and the local hour. */
    private static double kelvin(double lat, double lon, ZonedDateTime utc) {
        int peakDay = lat >= 0 ? 196 : 15;
        double season = Math.cos(2 * Math.PI * (utc.getDayOfYear() - peakDay) / 365.0);
        double localHour = (utc.getHour() + utc.getMinute() / 60.0 + lon / 15.0 + 24) % 24;
        double daily = Math.sin(2 * Math.PI * (localHour - 9) / 24.0);
        double celsius = 28 - 0.3 * Math.abs(lat) + 0.15 * Math.abs(lat) * season + 3 * daily;
        return Math.round((273.15 + celsius) * 100) / 100.0;
    }

    /** Rain in the warm season of the tropics, snow below freezing, else clear or clouds by place and day. */
    private static String condition(double lat, double lon, ZonedDateTime utc, double kelvin) {
        int id;
        if (kelvin < 273.15) id = 600;
        else if (Math.abs(lat) < 25 && (lat >= 0 ? utc.getMonthValue() >= 6 && utc.getMonthValue() <= 9 : utc.getMonthValue() <= 3)) id = 500;
        else id = ((int) Math.floor(lat + lon) + utc.getDayOfYear()) % 2 == 0 ? 800 : 802;
        String main = id == 600 ? "Snow" : id == 500 ? "Rain" : id == 800 ? "Clear" : "Clouds";
        String description = id == 600 ? "light snow" : id == 500 ? "light rain" : id == 800 ? "clear sky" : "scattered clouds";
        return "{\"id\":" + id + ",\"main\":\"" + main + "\",\"description\":\"" + description + "\",\"icon\":\""
                + (id == 600 ? "13" : id == 500 ? "10" : id == 800 ? "01" : "03") + "d\"}";
    }

    /**
     * The real current-weather reply also carries fields such as humidity, pressure, wind, clouds
     * and the place's name. This one has only coord, one weather entry, main.temp, dt and cod.
     */
    private static Response currentWeather(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        double k = kelvin(lat, lon, now);
        return json("{\"coord\":{\"lon\":" + lon + ",\"lat\":" + lat + "},\"weather\":[" + condition(lat, lon, now, k)
                + "],\"main\":{\"temp\":" + k + "},\"dt\":" + now.toEpochSecond() + ",\"cod\":200}");
    }

    /** Three-hourly steps from the current one, at most 40 as the real service gives. */
    private static Response forecast(Map<String, String> query) {
        // As in the current-weather route, only lat, lon and cnt are read. The real forecast
        // entries also carry humidity, pressure and wind, and its reply includes a city object,
        // none of which appears here.
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        int count = Math.min(40, query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 40);
        ZonedDateTime step = ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0);
        step = step.withHour(step.getHour() / 3 * 3);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++, step = step.plusHours(3)) {
            double k = kelvin(lat, lon, step);
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(step.toEpochSecond())
                    .append(",\"main\":{\"temp\":").append(k).append("},\"weather\":[").append(condition(lat, lon, step, k))
                    .append("],\"dt_txt\":\"").append(step.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).append("\"}");
        }
        return json("{\"cod\":\"200\",\"cnt\":" + count + ",\"list\":[" + list + "]}");
    }

    /** <lang>.zip holding <lang>.db, built with sqlite3 from <lang>.sql of the first data directory that has it. */
    private Response languageZip(String language) throws IOException {
        File sql = null;
        for (File dir : dataDirs) if (sql == null && new File(dir, language + ".sql").isFile()) sql = new File(dir, language + ".sql");
        if (sql == null) return NOT_FOUND;
        byte[] zip = zips.get(language);
        if (zip == null) {
            File db = File.createTempFile("standin-" + language, ".db");
            db.delete();
            try {
                Process sqlite = new ProcessBuilder("sqlite3", db.getPath()).redirectInput(sql).redirectErrorStream(true).start();
                String output = new String(sqlite.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (sqlite.waitFor() != 0) throw new IOException("sqlite3: " + output);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(language + ".db"));
                out.write(Files.readAllBytes(db.toPath()));
                out.closeEntry();
            }
            db.delete();
            zip = bytes.toByteArray();
            zips.put(language, zip);
        }
        return new Response(200, "application/zip", zip);
    }

    /** A silent MPEG-1 layer III file (128 kbit/s, 44.1 kHz, mono), one second per 10 characters of its path. */
    private static Response mp3(String path) {
        int frames = 38 * Math.max(1, path.length() / 10);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) bytes.write(frame, 0, frame.length);
        return new Response(200, "audio/mpeg", bytes.toByteArray());
    }

    /** Page N of the 612-page Mushaf the reader pages through: a framed page with its number. */
    private static Response page(int number) throws IOException {
        if (number < 1 || number > 612) return NOT_FOUND;
        BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF8E1));
        g.fillRect(0, 0, 320, 480);
        g.setColor(new Color(0x2E7D32));
        g.drawRect(10, 10, 299, 459);
        g.setColor(new Color(0x9E9E9E));
        for (int y = 60; y < 420; y += 24) g.drawLine(30, y, 290, y);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        String text = Integer.toString(number);
        g.drawString(text, 160 - g.getFontMetrics().stringWidth(text) / 2, 455);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return new Response(200, "image/png", bytes.toByteArray());
    }
}
