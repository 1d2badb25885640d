/*
 * Stand-in for the servers the app calls (content host, server time, radio check-in, analytics, feedback, journal,
 * geo-IP lookup, media files, OpenID sign-in), for runs and tests on this machine. Not part of the app's build.
 *
 *   java stubs/server/StubServer.java --port 8099 --data stubs/server/data [--store DIR]
 *
 * --port 0 picks a free port; the first line printed is "listening on PORT". The app reaches it through the system
 * property lifeline.server=http://127.0.0.1:PORT (app.network.ApiClientFactory keeps each request's path).
 *
 * Files are served from the data folder by path (GET and HEAD, with Content-Length, Content-MD5 and Range); a media
 * file not found there is looked up by name in data/media. JSON files may hold {{now+90m}} (UTC date-time, to the
 * offset's unit: s/m/h/d; {{nowms+90m}} the same with milliseconds), {{date+1d}} (UTC date), {{md5:/path}} (Content-MD5 of another served file) and {{include:/path}}
 * (another served file), filled in when served.
 * What is posted is kept (in memory, and appended to DIR/posted.jsonl with --store); GET /stub/posted lists it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every request through one HttpServer context, where handle picks a route by path: fixed
 * answers for server time, radio check-in and the geo lookup, a journal kept per signed-in user, a
 * small OpenID authorization-code flow, and otherwise files from the data folder for GET or HEAD
 * and a recorded generic success for POST or PUT. Requests run on a cached thread pool, so the
 * shared state sits in concurrent maps and sets, and the posted list is locked on itself. Sign-in
 * feeds the journal: token maps each issued access and refresh token to the sample user's subject,
 * and journal looks up the bearer token there to choose the user. The nested Json class parses
 * data files and request bodies and writes every JSON answer.
 */
public class StubServer {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DATE_TIME_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Groups 1 and 2 match the time tokens and groups 3 and 4 match md5 and include; "{{now+90m}}"
     * gives "now" and "+90m", "{{md5:/a.json}}" gives "md5" and "/a.json", and "{{date}}" leaves
     * group 2 null, meaning no offset.
     */
    static final Pattern TOKEN = Pattern.compile("\\{\\{(nowms|now|date)([+-]\\d+[smhd])?\\}\\}|\\{\\{(md5|include):([^}]+)\\}\\}");

    /**
     * Kept absolute and normalized so that served can test resolved paths with startsWith against
     * it.
     */
    final Path data;
    /**
     * Null when --store is not given; posted items then stay in memory only.
     */
    final Path store;
    /**
     * A plain list, so keep and the /stub/posted route both use it only while holding its lock.
     */
    final List<Object> posted = new ArrayList<>();
    /** Radio listeners checked in, by device id. */
    final Set<String> radioDevices = ConcurrentHashMap.newKeySet();
    /** Journal entries per user, by "year-month-day"; and per user the devices that have synced them. */
    final Map<String, Map<String, Map<String, Object>>> journal = new ConcurrentHashMap<>();
    /**
     * Each PostEntries clears a user's set, so every device other than the poster gets the full
     * list again from GetUpdates.
     */
    final Map<String, Set<String>> journalSynced = new ConcurrentHashMap<>();
    /** Sign-in: authorization codes to their request, and tokens to the user's subject. */
    final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    /**
     * Access and refresh tokens both map to the subject, and nothing removes them, so every issued
     * token keeps naming its user while the process runs.
     */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    StubServer(Path data, Path store) {
        this.data = data.toAbsolutePath().normalize();
        this.store = store;
    }

    public static void main(String[] args) throws IOException {
        int port = 8099;
        Path data = Path.of("stubs/server/data");
        Path store = null;
        // Options are read in pairs, so a final option with no value is skipped; "--port 0 --data
        // d" sets both, and any other option name throws.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--data": data = Path.of(args[i + 1]); break;
                case "--store": store = Path.of(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        HttpServer server = start(port, data, store);
        // Prints the port that was actually bound, so with --port 0 it reports the free port the
        // system picked.
        System.out.println("listening on " + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1:port (0 for a free port). */
    public static HttpServer start(int port, Path data, Path store) throws IOException {
        StubServer stub = new StubServer(data, store);
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from a route becomes a 500 whose body is the exception's text, and
                // the finally block closes the exchange whichever way handle ended.
                stub.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        // Requests can run at the same time, which is why the maps and sets are concurrent.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * Routes are tried in order, and most match by path suffix under any prefix, so
     * "/sso/connect/token" reaches token, and a matching path wins whatever the method is; only
     * paths that match no route fall through to the file and record branches.
     */
    void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());

        if (path.equals("/api/v1/utilities/getServerDate")) {
            // UTC time with milliseconds and no zone suffix.
            json(ex, 200, Map.of("data", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"))));
        } else if (path.endsWith("/mobileanalytics/radioCheckIn") || path.endsWith("/mobileanalytics/radioCheckOut")) {
            String device = query.get("device_id");
            if (ex.getRequestHeaders().getFirst("appid") == null || device == null) {
                json(ex, 400, Map.of("error", "appid header and device_id are required"));
                return;
            }
            // The "In" ending tells check-in from check-out; the answer is the number of devices
            // still checked in, and checking the same device in twice counts it once.
            if (path.endsWith("In")) radioDevices.add(device); else radioDevices.remove(device);
            json(ex, 200, Map.of("data", radioDevices.size()));
        } else if (path.startsWith("/api/v1/journalentry")) {
            // The remainder picks the action: "" lists the entries, and "/GetUpdates",
            // "/PostEntries" and "/MarkSynced" have their own cases.
            journal(ex, path.substring("/api/v1/journalentry".length()));
        } else if (path.equals("/json")) {
            // asMap gives an immutable empty map when the file is not an object, so the copy is
            // what lets the query field be added.
            Map<String, Object> geo = new LinkedHashMap<>(asMap(Json.parse(read(data.resolve("geoip.json")))));
            geo.put("query", ex.getRemoteAddress().getAddress().getHostAddress());
            json(ex, 200, geo);
        } else if (path.endsWith("/.well-known/openid-configuration")) {
            // The text before the suffix becomes the issuer's path, so
            // "/sso/.well-known/openid-configuration" gives an issuer ending in "/sso".
            discovery(ex, path.substring(0, path.length() - "/.well-known/openid-configuration".length()));
        } else if (path.endsWith("/connect/authorize")) {
            authorize(ex, query);
        } else if (path.endsWith("/connect/token")) {
            // The token request comes as a form in the body, decoded by the same form helper as a
            // query.
            token(ex, form(new String(body(ex), StandardCharsets.UTF_8)));
        } else if (path.endsWith("/connect/endsession")) {
            String back = query.get("post_logout_redirect_uri");
            if (back == null) {
                send(ex, 200, "text/plain", "signed out".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().set("Location", back);
                // Redirects to the given address with no body, otherwise answers with a plain text
                // page.
                send(ex, 302, null, new byte[0]);
            }
        } else if (path.endsWith("/jwks")) {
            // An empty key set, matching the unsigned id tokens that token issues.
            json(ex, 200, Map.of("keys", List.of()));
        } else if (path.equals("/stub/posted")) {
            synchronized (posted) {
                // Copied and written while the lock is held, so a concurrent keep cannot change
                // the list during the write.
                json(ex, 200, new ArrayList<>(posted));
            }
        } else if (method.equals("GET") || method.equals("HEAD")) {
            file(ex, path);
        } else if (method.equals("POST") || method.equals("PUT")) {
            // Every other POST or PUT is recorded with its body and gets the same success answer.
            keep(ex, path, body(ex));
            json(ex, 200, Map.of("data", true, "status", "200"));
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    // ---- files

    void file(HttpExchange ex, String path) throws Exception {
        byte[] bytes = served(path);
        if (bytes == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        // Only one range of the form "bytes=a-b" is honoured; "bytes=-", a malformed header or a
        // list of ranges falls back to the whole file with 200.
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long total = bytes.length;
            long start, end;
            if (m.group(1).isEmpty()) {
                // A suffix range asks for the last N bytes: with 1000 bytes, "bytes=-200" gives
                // 800 to 999, and a suffix longer than the file starts at 0.
                start = Math.max(0, total - Long.parseLong(m.group(2)));
                end = total - 1;
            } else {
                start = Long.parseLong(m.group(1));
                // The end is clamped to the last byte: with 1000 bytes, "bytes=900-2000" gives 900
                // to 999, and "bytes=900-" gives the same.
                end = m.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(m.group(2)));
            }
            if (start >= total || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, null, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(bytes, (int) start, part, 0, part.length);
            // The hash covers only the bytes sent in this part, not the whole file.
            ex.getResponseHeaders().set("Content-MD5", md5(part));
            send(ex, 206, type(path), part);
        } else {
            ex.getResponseHeaders().set("Content-MD5", md5(bytes));
            send(ex, 200, type(path), bytes);
        }
    }

    /** The bytes served for a path, with the tokens of a JSON file filled in; null when there is no such file. */
    byte[] served(String path) throws Exception {
        // The leading slash is dropped and normalize resolves "..", so the startsWith test sends
        // any path that leaves the data folder to the media lookup.
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            // The fallback uses only the last path segment: "/audio/x/song.mp3" becomes
            // data/media/song.mp3.
            file = data.resolve("media").resolve(path.substring(path.lastIndexOf('/') + 1)).normalize();
            if (!file.startsWith(data.resolve("media")) || !Files.isRegularFile(file)) return null;
        }
        byte[] bytes = Files.readAllBytes(file);
        // Tokens are filled in only when the requested path ends in .json, which also covers a
        // .json file found through the media fallback.
        if (!path.endsWith(".json")) return bytes;
        Matcher m = TOKEN.matcher(new String(bytes, StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value;
            if (m.group(3) != null) {
                // Files named by md5 or include are themselves served, so their own tokens are
                // filled in before they are used here.
                byte[] other = served(m.group(4));
                // A missing file gives an empty hash for md5 and the word null for include, so the
                // outer JSON still parses.
                value = other == null ? (m.group(3).equals("md5") ? "" : "null")
                        : m.group(3).equals("md5") ? md5(other) : new String(other, StandardCharsets.UTF_8);
            } else {
                // Nanoseconds are cut first, so a plain {{now}} changes once a second.
                ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
                if (m.group(2) != null) {
                    String d = m.group(2);
                    // The sign stays in the number, so "+90m" gives 90 and "-1d" gives -1.
                    long n = Long.parseLong(d.substring(0, d.length() - 1));
                    // Kept to the offset's unit, so a file stays the same (and keeps its hash) within that unit.
                    switch (d.charAt(d.length() - 1)) {
                        case 's': t = t.plusSeconds(n); break;
                        // At 10:17:42 with +90m the time is cut to 10:17:00 and becomes 11:47:00;
                        // seconds offsets are not cut.
                        case 'm': t = t.truncatedTo(ChronoUnit.MINUTES).plusMinutes(n); break;
                        case 'h': t = t.truncatedTo(ChronoUnit.HOURS).plusHours(n); break;
                        default: t = t.truncatedTo(ChronoUnit.DAYS).plusDays(n);
                    }
                }
                // The token name picks the format: seconds for now, milliseconds for nowms, the
                // day only for date.
                value = t.format(m.group(1).equals("now") ? DATE_TIME : m.group(1).equals("nowms") ? DATE_TIME_MS : DATE);
            }
            // Quoted so a $ or a backslash in included text is copied as it is and not read as a
            // group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String type(String path) {
        // Lowercased so ".PNG" and ".png" get the same type; unknown endings are sent as
        // octet-stream.
        String p = path.toLowerCase();
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".m4a")) return "audio/mp4";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---- journal, one list per signed-in user (the bearer token's user)

    void journal(HttpExchange ex, String action) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Needs "Bearer " followed by at least one character.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            json(ex, 401, Map.of("error", "sign-in required"));
            return;
        }
        // A token that token never issued is used as the user itself, so "Bearer alice" reads and
        // writes the list of user "alice".
        String user = tokens.getOrDefault(auth.substring(7), auth.substring(7));
        String device = ex.getRequestHeaders().getFirst("deviceid");
        // Each user's entries and synced devices are created on first use.
        Map<String, Map<String, Object>> entries = journal.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        Set<String> synced = journalSynced.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
        switch (action) {
            case "":
                // ConcurrentHashMap gives its values in no set order, so the list order can differ
                // from the posted order.
                json(ex, 200, new ArrayList<>(entries.values()));
                break;
            case "/GetUpdates":
                // A device already marked synced gets an empty list; a request with no deviceid
                // header always gets every entry.
                json(ex, 200, device != null && synced.contains(device) ? List.of() : new ArrayList<>(entries.values()));
                break;
            case "/PostEntries": {
                byte[] body = body(ex);
                // Recorded before parsing, so the posted list holds the body even when it cannot
                // be parsed.
                keep(ex, "/api/v1/journalentry/PostEntries", body);
                Map<String, Object> post = asMap(Json.parse(new String(body, StandardCharsets.UTF_8)));
                for (Object o : (List<?>) post.getOrDefault("Entries", List.of())) {
                    Map<String, Object> e = asMap(o);
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("day", e.get("Day"));
                    entry.put("month", e.get("Month"));
                    entry.put("note", e.get("Note"));
                    entry.put("year", e.get("Year"));
                    // Keyed by Year-Month-Day, so a posted entry for a day that already has one
                    // replaces it.
                    entries.put(e.get("Year") + "-" + e.get("Month") + "-" + e.get("Day"), entry);
                }
                // Clearing first means every other device sees the change, then the poster, named
                // by LogData.DeviceId, is marked synced so it does not get its own entries back.
                synced.clear();
                Object log = post.get("LogData");
                // The device id is turned into text, so a numeric id matches the same digits sent
                // in a deviceid header.
                if (log != null && asMap(log).get("DeviceId") != null) synced.add(String.valueOf(asMap(log).get("DeviceId")));
                json(ex, 200, new ArrayList<>(entries.values()));
                break;
            }
            case "/MarkSynced":
                // The app stores the entries that come back.
                if (device != null) synced.add(device);
                json(ex, 200, new ArrayList<>(entries.values()));
                break;
            default:
                // Any other action under the journal prefix gets an empty 404.
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---- OpenID sign-in: discovery, authorize (answers at once for the sample user), token, end session

    void discovery(HttpExchange ex, String prefix) throws IOException {
        // Endpoints are built under the issuer with its prefix, so the client's later calls end in
        // the suffixes handle matches; the jwks_uri ends in "/jwks" for that reason.
        String base = issuer(ex, prefix);
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("issuer", base);
        doc.put("authorization_endpoint", base + "/connect/authorize");
        doc.put("token_endpoint", base + "/connect/token");
        doc.put("end_session_endpoint", base + "/connect/endsession");
        doc.put("jwks_uri", base + "/.well-known/openid-configuration/jwks");
        doc.put("response_types_supported", List.of("code"));
        doc.put("subject_types_supported", List.of("public"));
        doc.put("id_token_signing_alg_values_supported", List.of("none"));
        doc.put("scopes_supported", List.of("openid", "profile", "offline_access"));
        doc.put("grant_types_supported", List.of("authorization_code", "refresh_token"));
        json(ex, 200, doc);
    }

    /**
     * The sign-in server's address: https (AppAuth wants it) on the host the app asked for (X-Forwarded-Host, set by
     * the app's redirect) or else on this server; the app's redirect brings its requests back here.
     */
    static String issuer(HttpExchange ex, String prefix) {
        String host = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
        return "https://" + (host != null ? host : ex.getRequestHeaders().getFirst("Host")) + prefix;
    }

    void authorize(HttpExchange ex, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        // Only the code response type is handled; a missing redirect_uri or any other type gets
        // 400.
        if (redirect == null || !"code".equals(query.get("response_type"))) {
            json(ex, 400, Map.of("error", "invalid_request"));
            return;
        }
        String code = UUID.randomUUID().toString();
        // The whole query is kept under the code, so token can check its PKCE challenge and copy
        // its client_id and nonce.
        codes.put(code, query);
        // The code is added with "?" or "&" depending on whether the redirect already has a query;
        // state is URL-encoded, so "x y" becomes "x+y".
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (query.get("state") == null ? "" : "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, null, new byte[0]);
    }

    void token(HttpExchange ex, Map<String, String> form) throws Exception {
        // The sample user's claims are read from the data folder on every token request and copied
        // into the id token.
        Map<String, Object> user = asMap(Json.parse(read(data.resolve("sso/user.json"))));
        String subject = String.valueOf(user.get("sub"));
        Map<String, String> request;
        // remove makes each code usable once; a second exchange of the same code falls to the 400
        // branch.
        if ("authorization_code".equals(form.get("grant_type")) && (request = codes.remove(form.getOrDefault("code", ""))) != null) {
            String verifier = form.get("code_verifier");
            String challenge = request.get("code_challenge");
            // With a challenge, S256 compares it with the unpadded base64url SHA-256 of the
            // verifier, any other method compares it with the verifier as it is, and a missing
            // verifier fails; a request that sent no challenge is not checked.
            if (challenge != null && (verifier == null || !challenge.equals("S256".equals(request.get("code_challenge_method"))
                    ? Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII))) : verifier))) {
                json(ex, 400, Map.of("error", "invalid_grant"));
                return;
            }
        } else if ("refresh_token".equals(form.get("grant_type")) && tokens.containsKey(form.getOrDefault("refresh_token", ""))) {
            // A client that authenticates with HTTP Basic names itself in the header, not the form.
            String client = form.get("client_id");
            String basic = ex.getRequestHeaders().getFirst("Authorization");
            if (client == null && basic != null && basic.startsWith("Basic ")) {
                // Basic credentials are base64 of "id:secret", and the id part is form-decoded
                // before use.
                String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
                client = URLDecoder.decode(pair.split(":", 2)[0], StandardCharsets.UTF_8);
            }
            // A refresh builds a request holding only the client id, so its id token has no nonce.
            request = Map.of("client_id", client == null ? "" : client);
        } else {
            json(ex, 400, Map.of("error", "invalid_grant"));
            return;
        }
        String path = ex.getRequestURI().getPath();
        // The prefix is taken the same way as for discovery, so the id token's issuer matches the
        // discovery document's.
        String prefix = path.substring(0, path.length() - "/connect/token".length());
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>(user);
        claims.put("iss", issuer(ex, prefix));
        claims.put("aud", request.getOrDefault("client_id", form.getOrDefault("client_id", "")));
        claims.put("iat", now);
        // Times are in seconds since the epoch, and the expiry of one hour matches expires_in.
        claims.put("exp", now + 3600);
        if (request.get("nonce") != null) claims.put("nonce", request.get("nonce"));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Three base64url parts joined by dots: a header with alg none, the claims, and fixed
        // bytes in the place of a signature.
        String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Json.write(claims).getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString("stand-in".getBytes(StandardCharsets.UTF_8));
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        // Both new tokens map to the subject, so either one names the user to journal; earlier
        // tokens stay valid as well.
        tokens.put(access, subject);
        tokens.put(refresh, subject);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", access);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", 3600);
        answer.put("refresh_token", refresh);
        answer.put("id_token", idToken);
        answer.put("scope", "openid profile offline_access");
        json(ex, 200, answer);
    }

    // ---- helpers

    void keep(HttpExchange ex, String path, byte[] body) throws IOException {
        Map<String, Object> item = new LinkedHashMap<>();
        // Times are UTC to the second.
        item.put("time", ZonedDateTime.now(ZoneOffset.UTC).format(DATE_TIME));
        item.put("method", ex.getRequestMethod());
        item.put("path", path);
        item.put("appid", ex.getRequestHeaders().getFirst("appid"));
        item.put("body", new String(body, StandardCharsets.UTF_8));
        // The lock covers both the list and the file append, so lines in posted.jsonl follow the
        // list's order.
        synchronized (posted) {
            posted.add(item);
            if (store != null) {
                // The store folder is created on demand, so it need not exist when the server
                // starts.
                Files.createDirectories(store);
                Files.writeString(store.resolve("posted.jsonl"), Json.write(item) + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
    }

    void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        // Length -1 tells HttpServer that no body follows; Content-Length is set by hand so a HEAD
        // answer still gives the size a GET would send.
        if (head || body.length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] body(HttpExchange ex) throws IOException {
        // Reads the whole request body into memory.
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static String read(Path file) throws IOException {
        return Files.readString(file);
    }

    static String md5(byte[] bytes) throws Exception {
        // Base64 of the 16 raw digest bytes, the Content-MD5 form, not hex.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
    }

    /**
     * Parses a query or a form body: a pair with no "=" maps to "", a repeated key keeps its last
     * value, and "+" decodes to a space, so "a=1&b&a=x+y" gives a="x y" and b="".
     */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        // Anything that is not a map, null included, becomes an immutable empty map, so callers
        // can call get without null checks but must copy before adding.
        return o instanceof Map ? (Map<String, Object>) o : Map.of();
    }

    /** Just enough JSON: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        final String s;
        /**
         * The read position, shared by every reading method; each of them advances it past what it
         * consumed.
         */
        int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            // Text left after the first value, apart from whitespace, is an error.
            if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return v;
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    // After a member, a "}" ends the object and any other character, normally a
                    // comma, is taken as the separator.
                    if (s.charAt(i++) == '}') return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    space();
                    // Arrays use the same rule: "]" ends the list and any other character is taken
                    // as the separator.
                    if (s.charAt(i++) == ']') return list;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            // Plain integers become Long and everything else Double: "42" gives 42L and "-1.5e3"
            // gives -1500.0.
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected '" + c + "' at " + (i - 1));
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // Other escapes, such as \" \\ and \/, give the escaped character itself.
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    // Keys are turned into strings, so a numeric key is written quoted.
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Iterable) {
                b.append('[');
                String sep = "";
                for (Object o : (Iterable<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                // Numbers and booleans are written through their toString.
                b.append(v);
            }
        }
    }
}
