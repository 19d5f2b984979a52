/*
 * Stands in for the app's backend REST service (the paths of Managers/Net/ApiClient under
 * "/api/persian/") and for its CDN (the folders Covers/, Films/, Serials/, Subtitles/), on one port
 * of 127.0.0.1. The catalogue is read from stubs/catalogue.json (or -Donlinefilm.catalogue=path);
 * users, codes, favourites, rates, messages and payments live in memory. The codes that would go by
 * SMS are printed to System.out. Covers, media (WAV) and subtitles (SubRip) are made in code.
 *
 * Start: java -cp target/classes:<gson jar> com.lordedex.onlinefilm.stub.StubServer 8080
 * App:   -Donlinefilm.service=http://127.0.0.1:8080 -Donlinefilm.cdn=http://127.0.0.1:8080
 */
package com.lordedex.onlinefilm.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    static final String API = "/api/persian/";
    static final Set<String> GETS = Set.of("GetHome", "GetLatest", "GetFilmCategorys", "GetSerialCategorys", "GetPackages");
    static final int MEDIA_SECONDS = 300, TRAILER_SECONDS = 60;

    /** A film, serial, season or episode of the catalogue; the transient fields are filled on load. */
    static class Item {
        int Id, Year;
        String Caption, About, Country;
        double Imdb;
        boolean Free, Trailer;
        int[] Categories;
        String[] Subtitles;
        List<Item> Seasons, Episodes;
        transient String Kind, Cover, Back, File, TrailerFile, SubJson, CategoryCaptions;
        transient int Type, Season, Episode;
        transient Item Parent;
    }
    static class Category { int CategoryId; String Caption; }
    static class Pack { int PackageId; String Title; int DurationDays, Price, Off; }
    static class Discount { String Code; int Percent, Uses; }
    static class Gift { String Code; int Days; }
    static class UpdateInfo { String Url; String ApkVersion; int Urgent; }
    static class Catalogue {
        int PageSize, Banner;
        UpdateInfo Update;
        List<Category> FilmCategories, SerialCategories;
        List<Item> Films, Serials;
        List<Pack> Packages;
        List<Discount> DiscountCodes;
        List<Gift> GiftCodes;
    }
    /** A category page source: a film or serial category, or a custom list (type 2). */
    static class Row {
        int Type;
        String Id, Caption;
        List<Item> Items = new ArrayList<>();
    }
    static class User {
        String UserId, Tel, PassWord, Name, Family, EncryptedPassword, DeviceInfo, AgentIntCode;
        long Expiry;
        Set<String> Gifts = new HashSet<>();
        LinkedHashMap<String, Item> Favorites = new LinkedHashMap<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final Catalogue cat;
    private final Map<Integer, Item> films = new HashMap<>(), serials = new HashMap<>();
    private final Map<String, Row> rows = new LinkedHashMap<>();
    private final Row favoriteRow = new Row();
    private final Map<String, Object> files = new HashMap<>();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    private final Map<String, User> users = new HashMap<>(), byTel = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Integer>> rates = new HashMap<>();
    private final Set<String> refs = new HashSet<>();
    private final List<Object> messages = new ArrayList<>(), payments = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[StubServer] backend and CDN stand-in on " + s.baseUrl()
                + "; run the app with -Donlinefilm.service=" + s.baseUrl() + " -Donlinefilm.cdn=" + s.baseUrl());
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        String path = System.getProperty("onlinefilm.catalogue", "stubs/catalogue.json");
        StubServer s = new StubServer(new Gson().fromJson(Files.readString(Paths.get(path)), Catalogue.class));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The code last sent "by SMS" to this phone and not used yet, or null. */
    public synchronized String lastCode(String tel) { return codes.get(tel); }

    /** Changes the update settings that CheckUpdate answers. */
    public synchronized void setUpdate(String apkVersion, int urgent) {
        cat.Update.ApkVersion = apkVersion;
        cat.Update.Urgent = urgent;
    }

    StubServer(Catalogue cat) {
        this.cat = cat;
        favoriteRow.Type = 2;
        favoriteRow.Id = "favorites";
        favoriteRow.Caption = "Favorites";
        Row latestFilms = row(2, "latest-films", "Latest films"), latestSerials = row(2, "latest-serials", "Latest serials");
        for (Category c : cat.FilmCategories) row(0, "" + c.CategoryId, c.Caption);
        for (Category c : cat.SerialCategories) row(1, "" + c.CategoryId, c.Caption);
        for (Item f : cat.Films) add(f, "film", null, 0);
        for (Item s : cat.Serials) {
            add(s, "serial", null, 0);
            for (Item season : s.Seasons) {
                add(season, "season", s, s.Seasons.indexOf(season) + 1);
                for (Item e : season.Episodes) add(e, "episode", season, season.Episodes.indexOf(e) + 1);
            }
        }
        latestFilms.Items.addAll(cat.Films);
        latestFilms.Items.sort((a, b) -> b.Id - a.Id);
        latestSerials.Items.addAll(cat.Serials);
        latestSerials.Items.sort((a, b) -> b.Id - a.Id);
    }

    private Row row(int type, String id, String caption) {
        Row r = new Row();
        r.Type = type;
        r.Id = id;
        r.Caption = caption;
        rows.put(type + ":" + id, r);
        return r;
    }

    /** Indexes one title, takes what a season or episode lacks from its parent, and lists its CDN files. */
    private void add(Item it, String kind, Item parent, int number) {
        it.Kind = kind;
        it.Parent = parent;
        it.Type = kind.equals("film") ? 0 : 1;
        if (parent != null) {
            it.Year = parent.Year;
            it.Country = parent.Country;
            it.Imdb = parent.Imdb;
            it.Categories = parent.Categories;
            it.About = it.About != null ? it.About : parent.About;
            it.Season = kind.equals("season") ? number : parent.Season;
            it.Episode = kind.equals("episode") ? number : 0;
        }
        (it.Type == 0 ? films : serials).put(it.Id, it);
        String name = kind + it.Id, folder = it.Type == 0 ? "Films/" : "Serials/";
        it.Cover = name + ".png";
        files.put("Covers/" + it.Cover, new int[]{160, 240});
        it.Back = parent == null ? name + "_back.png" : "";
        if (parent == null) files.put("Covers/" + it.Back, new int[]{320, 180});
        it.File = kind.equals("film") || kind.equals("episode") ? name + ".wav" : "";
        if (!it.File.isEmpty()) files.put(folder + it.File, MEDIA_SECONDS);
        it.TrailerFile = it.Trailer ? name + "_trailer.wav" : "";
        if (it.Trailer) files.put(folder + it.TrailerFile, TRAILER_SECONDS);
        List<Object> subs = new ArrayList<>();
        for (String lang : it.Subtitles == null ? new String[0] : it.Subtitles) {
            String address = name + "_" + lang.toLowerCase(Locale.ROOT) + ".srt";
            files.put("Subtitles/" + address, srt(it, lang));
            subs.add(obj("Caption", lang, "Address", address, "Language", lang));
        }
        it.SubJson = gson.toJson(subs);
        List<String> captions = new ArrayList<>();
        for (int c : it.Categories) {
            Row r = rows.get(it.Type + ":" + c);
            captions.add(r.Caption);
            if (parent == null) r.Items.add(it);
        }
        it.CategoryCaptions = String.join(", ", captions);
    }

    private static String srt(Item it, String lang) {
        String text = lang.equals("Fa") ? "زیرنویس فارسی: " : lang.equals("En") ? "English subtitle: " : lang + ": ";
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            String from = String.format("00:%02d:01,000", (i - 1) * 2), to = String.format("00:%02d:05,000", (i - 1) * 2);
            b.append(i).append('\n').append(from).append(" --> ").append(to).append('\n')
                    .append(text).append(it.Caption).append(" (").append(i).append(")\n\n");
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        int code;
        try {
            code = path.startsWith(API) ? api(ex, method, path.substring(API.length())) : cdn(ex, method, path.substring(1));
        } catch (IOException | RuntimeException e) {
            code = -1; // the client went away
        } finally {
            ex.close();
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        System.out.println("[StubServer] " + method + " " + path + (range != null ? " " + range : "") + " -> " + code);
    }

    private int api(HttpExchange ex, String method, String name) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object out;
        if (GETS.contains(name) != method.equals("GET")) {
            out = 405;
        } else {
            try {
                JsonElement in = JsonParser.parseString(body);
                synchronized (this) {
                    out = call(name, in);
                }
            } catch (RuntimeException e) {
                out = 400;
            }
        }
        if (out instanceof Integer) {
            byte[] text = ("HTTP " + out).getBytes(StandardCharsets.UTF_8);
            send(ex, (Integer) out, "text/plain", text, 0, text.length);
            return (Integer) out;
        }
        byte[] json = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", json, 0, json.length);
        return 200;
    }

    /** Serves a catalogue file with Range support (206 and Content-Range; 416 when out of range). */
    private int cdn(HttpExchange ex, String method, String name) throws IOException {
        Object f = files.get(name);
        if (f == null || !(method.equals("GET") || method.equals("HEAD"))) {
            byte[] text = (f == null ? "HTTP 404" : "HTTP 405").getBytes(StandardCharsets.UTF_8);
            send(ex, f == null ? 404 : 405, "text/plain", text, 0, text.length);
            return f == null ? 404 : 405;
        }
        String key = f instanceof Integer ? "wav" + f : name;
        byte[] data = cache.computeIfAbsent(key, k -> f instanceof String ? ((String) f).getBytes(StandardCharsets.UTF_8)
                : f instanceof Integer ? wav((Integer) f) : png(name, (int[]) f));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/x-subrip; charset=utf-8";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + key + "-" + data.length + "\"");
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d{0,9}-\\d{0,9}") && !range.equals("bytes=-")) {
            String[] p = range.substring(6).split("-", 2);
            if (p[0].isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(p[1]));
            } else {
                from = Integer.parseInt(p[0]);
                if (!p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", data, 0, 0);
                return 416;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        send(ex, code, type, data, from, to - from + 1);
        return code;
    }

    private void send(HttpExchange ex, int code, String type, byte[] data, int from, int length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", "" + length);
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        ex.getResponseBody().write(data, from, length);
    }

    /** RIFF PCM, 8000 Hz, 8-bit mono: a quiet 440 Hz tone of the given length. */
    private static byte[] wav(int seconds) {
        int rate = 8000, size = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) b.put((byte) (128 + 16 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    /** A plain placeholder: one light disc on a colour taken from the file name. */
    private static byte[] png(String name, int[] size) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
        g.fillRect(0, 0, size[0], size[1]);
        g.setColor(new Color(255, 255, 255, 160));
        int d = Math.min(size[0], size[1]) / 2;
        g.fillOval((size[0] - d) / 2, (size[1] - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    /** Answers one API call: a JSON-able object, or an Integer HTTP status for types without Error. */
    private Object call(String name, JsonElement in) {
        switch (name) {
            case "CheckUserSession": {
                User u = users.get(str(in));
                return u == null ? error("Your session is no longer valid", true) : withoutPassword(session(u));
            }
            case "UserLogin": {
                User u = byTel.get(f(in, "Tel"));
                return u == null || !u.PassWord.equals(f(in, "PassWord")) ? error("Wrong phone number or password", false) : session(u);
            }
            case "LoginSavedUser": {
                User u = byTel.get(f(in, "Tel"));
                return u == null || !u.EncryptedPassword.equals(f(in, "PassWord")) ? error("Please log in again", true) : session(u);
            }
            case "RequestRegisterCode":
            case "RequestChangePassCode": {
                String tel = str(in);
                boolean register = name.equals("RequestRegisterCode");
                if (tel == null || !tel.matches("\\d{11}")) return error("The phone number must have 11 digits", false);
                if (register == byTel.containsKey(tel))
                    return error(register ? "This phone number is already registered" : "This phone number is not registered", false);
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(tel, code);
                System.out.println("[StubServer] SMS to " + tel + ": " + (register ? "registration" : "password recovery") + " code " + code);
                return error(null, false);
            }
            case "Registration": {
                String tel = f(in, "TelNum");
                if (byTel.containsKey(tel)) return error("This phone number is already registered", false);
                if (!f(in, "ActiveCode").equals(codes.get(tel))) return error("Wrong activation code", false);
                if (f(in, "PassWord").isEmpty()) return error("Enter a password", false);
                User u = new User();
                u.UserId = token();
                u.Tel = tel;
                u.Name = f(in, "Name");
                u.Family = f(in, "Family");
                u.DeviceInfo = f(in, "DeviceInfo");
                u.AgentIntCode = f(in, "AgentIntCode");
                setPassword(u, f(in, "PassWord"));
                codes.remove(tel);
                users.put(u.UserId, u);
                byTel.put(tel, u);
                return session(u);
            }
            case "PasswordRecovery": {
                String tel = f(in, "TelNum");
                User u = byTel.get(tel);
                if (u == null || !f(in, "ActiveCode").equals(codes.get(tel))) return error("Wrong activation code", false);
                if (f(in, "PassWord").isEmpty()) return error("Enter a password", false);
                codes.remove(tel);
                setPassword(u, f(in, "PassWord"));
                return session(u);
            }
            case "ChangePassword": {
                User u = users.get(f(in, "UserId"));
                if (u == null) return error("Unknown user", false);
                if (!u.PassWord.equals(f(in, "OldPass"))) return error("The current password is wrong", false);
                if (f(in, "NewPass").isEmpty() || !f(in, "NewPass").equals(f(in, "NewPassRepeate")))
                    return error("The new passwords do not match", false);
                setPassword(u, f(in, "NewPass"));
                return session(u);
            }
            case "UpdateProfile": {
                User u = users.get(f(in, "UserId"));
                if (u == null) return error("Unknown user", false);
                if (f(in, "Name").isEmpty() || f(in, "Family").isEmpty()) return error("Enter name and family", false);
                u.Name = f(in, "Name");
                u.Family = f(in, "Family");
                return withoutPassword(session(u));
            }
            case "GetHome": {
                List<Object> list = new ArrayList<>();
                for (Row r : rows.values()) list.add(row(r, r.Items, 0));
                Item banner = films.get(cat.Banner);
                return obj("Categories", list, "MainTvFilm", banner == null ? null : film(banner));
            }
            case "GetLatest": {
                Row r = rows.get("2:latest-films");
                return row(r, r.Items, 0);
            }
            case "GetFilmCategorys":
                return cat.FilmCategories;
            case "GetSerialCategorys":
                return cat.SerialCategories;
            case "GetCategoryDetail": {
                Row r = rows.get(n(in, "CategoryType") + ":" + f(in, "CategoryId"));
                return r == null ? 404 : page(r, r.Items, n(in, "PageNumber"));
            }
            case "LoadFavoriteList": {
                User u = users.get(f(in, "UserId"));
                List<Item> list = new ArrayList<>(u == null ? List.of() : u.Favorites.values());
                Collections.reverse(list);
                return page(favoriteRow, list, n(in, "PageNumber"));
            }
            case "Search": {
                String q = str(in) == null ? "" : str(in).trim().toLowerCase(Locale.ROOT);
                List<Item> found = new ArrayList<>();
                for (Item it : concat(cat.Films, cat.Serials))
                    if (!q.isEmpty() && it.Caption.toLowerCase(Locale.ROOT).contains(q)) found.add(it);
                return obj("CoversList", covers(found));
            }
            case "GetFilmDetail": {
                Item it = films.get(Integer.parseInt(str(in).trim()));
                return it == null ? 404 : film(it);
            }
            case "GetSerialInfo": {
                Item it = serials.get(Integer.parseInt(str(in).trim()));
                return it == null || !it.Kind.equals("serial") ? 404 : obj("Info", serial(it), "Seasons", serials(it.Seasons));
            }
            case "GetSeasonInfo": {
                Item it = serials.get(n(in, "SeasonSerialId"));
                if (it == null || !it.Kind.equals("season") || it.Parent.Id != n(in, "ParentSerialId")) return 404;
                return obj("Info", serial(it), "Episodes", serials(it.Episodes));
            }
            case "LoadEpisodeInfo": {
                Item it = serials.get(Integer.parseInt(str(in).trim()));
                return it == null || !it.Kind.equals("episode") ? 404 : serial(it);
            }
            case "LoadUserFilmInfo":
            case "SaveUserFavorite":
            case "SaveUserRate": {
                User u = users.get(f(in, "UserId"));
                int type = n(in, "ObjectType");
                Item it = (type == 0 ? films : type == 1 ? serials : Map.<Integer, Item>of()).get(n(in, "ObjectId"));
                if (u == null) return error("Unknown user", false);
                if (it == null || it.Kind.equals("episode")) return error("Unknown title", false);
                String key = type + ":" + it.Id;
                if (name.equals("SaveUserFavorite")) {
                    int value = n(in, "IsFavorite");
                    if (it.Kind.equals("season") || value < 0 || value > 1) return error("Cannot save this favourite", false);
                    if (value == 1) u.Favorites.putIfAbsent(key, it);
                    else u.Favorites.remove(key);
                }
                Map<String, Integer> votes = rates.computeIfAbsent(key, k -> new HashMap<>());
                if (name.equals("SaveUserRate")) {
                    int value = n(in, "UserRateValue");
                    if (value < -1 || value > 1) return error("Invalid rate", false);
                    if (value == 0) votes.remove(u.UserId);
                    else votes.put(u.UserId, value);
                }
                return obj("IsFavorite", u.Favorites.containsKey(key) ? 1 : 0, "UserRate", votes.getOrDefault(u.UserId, 0),
                        "TotalLiked", votes.values().stream().filter(v -> v == 1).count(), "TotalUsersRateCount", votes.size(),
                        "Error", null, "ShowWarn", false);
            }
            case "ReceiveMessage": {
                User u = users.get(f(in, "UserId"));
                if (u == null) return error("Unknown user", false);
                messages.add(obj("UserId", u.UserId, "MessageType", n(in, "MessageType"), "MessageText", f(in, "MessageText"),
                        "ExtraInfo", f(in, "ExtraInfo"), "Time", System.currentTimeMillis()));
                System.out.println("[StubServer] message from " + u.Tel + ": " + f(in, "MessageText") + " " + f(in, "ExtraInfo"));
                return error(null, false);
            }
            case "GetPackages": {
                List<Object> list = new ArrayList<>();
                for (Pack p : cat.Packages) list.add(pack(p));
                return list;
            }
            case "CheckPayment": {
                User u = users.get(f(in, "UserId"));
                Pack p = findPack(f(in, "PackageId"));
                String code = f(in, "DiscountCode").trim();
                if (u == null || p == null) {
                    Map<String, Object> m = payment(p, "", 0, 0, "");
                    m.put("Error", u == null ? "Unknown user" : "Unknown package");
                    return m;
                }
                Discount d = findDiscount(code);
                long base = price(p, null);
                if (code.isEmpty()) return payment(p, "", base, 0, "");
                if (d == null) return payment(p, "", base, 0, "The discount code is not valid");
                return payment(p, d.Code, price(p, d), base - price(p, d), "");
            }
            case "PaymentComplete": {
                User u = users.get(f(in, "UserId"));
                Pack p = findPack(f(in, "PackageId"));
                String code = f(in, "DiscountCode").trim(), ref = f(in, "ResidInfo").trim();
                Discount d = findDiscount(code);
                if (u == null) return error("Unknown user", false);
                if (p == null) return error("Unknown package", false);
                if (ref.isEmpty() || refs.contains(ref)) return error("The payment reference is missing or already used", false);
                if (!code.isEmpty() && d == null) return error("The discount code is not valid", false);
                if (!String.valueOf(price(p, d)).equals(f(in, "PaidPrice").trim())) return error("The paid price does not match", false);
                refs.add(ref);
                if (d != null) d.Uses--;
                extend(u, p.DurationDays);
                payments.add(obj("UserId", u.UserId, "PackageId", p.PackageId, "DiscountCode", code, "ResidInfo", ref, "PaidPrice", price(p, d)));
                System.out.println("[StubServer] payment " + ref + " by " + u.Tel + ": " + p.Title + " for " + price(p, d));
                return error(null, false);
            }
            case "UseGiftCode": {
                User u = users.get(f(in, "UserId"));
                if (u == null) return error("Unknown user", false);
                Gift g = null;
                for (Gift x : cat.GiftCodes) if (x.Code.equals(f(in, "GiftCodeValue").trim())) g = x;
                if (g == null) return obj("Success", false, "Message", "The gift code is not valid", "SessionResult", null, "Error", null, "ShowWarn", false);
                if (!u.Gifts.add(g.Code)) return obj("Success", false, "Message", "You have used this gift code already", "SessionResult", null, "Error", null, "ShowWarn", false);
                extend(u, g.Days);
                return obj("Success", true, "Message", g.Days + " days added to your membership", "SessionResult", session(u), "Error", null, "ShowWarn", false);
            }
            case "CheckUpdate":
                return cat.Update;
            default:
                return 404;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonElement in) { return in.isJsonNull() ? null : in.getAsString(); }

    private static String f(JsonElement in, String key) {
        JsonElement e = in.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int n(JsonElement in, String key) { return Integer.parseInt(f(in, key).trim()); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Item> concat(List<Item> a, List<Item> b) {
        List<Item> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static Map<String, Object> error(String message, boolean warn) { return obj("Error", message, "ShowWarn", warn); }

    /** A new password always gets a new opaque EncryptedPassword, so saved logins elsewhere fail. */
    private static void setPassword(User u, String password) {
        u.PassWord = password;
        u.EncryptedPassword = token();
    }

    private static void extend(User u, int days) {
        u.Expiry = Math.max(System.currentTimeMillis(), u.Expiry) + days * 24L * 3600 * 1000;
    }

    private static Map<String, Object> session(User u) {
        double hours = Math.max(0, u.Expiry - System.currentTimeMillis()) / 3600000.0;
        return obj("UserId", u.UserId, "Name", u.Name, "Family", u.Family, "Tel", u.Tel, "EncryptedPassword", u.EncryptedPassword,
                "HoursLeft", hours, "Error", null, "ShowWarn", false);
    }

    /** Only logins, registration and password changes hand out the EncryptedPassword. */
    private static Map<String, Object> withoutPassword(Map<String, Object> session) {
        session.remove("EncryptedPassword");
        return session;
    }

    private static List<Object> covers(List<Item> items) {
        List<Object> list = new ArrayList<>();
        for (Item it : items) list.add(obj("Id", "" + it.Id, "ImageAddress", it.Cover, "Type", it.Type));
        return list;
    }

    /** A CategoryDetail holding the page-th slice of items; NeedLoadMore when more follow. */
    private Map<String, Object> row(Row r, List<Item> items, int page) {
        int from = Math.min(items.size(), page * cat.PageSize), to = Math.min(items.size(), from + cat.PageSize);
        return obj("CategoryId", r.Id, "CategoryType", r.Type, "Caption", r.Caption, "CoversList", covers(items.subList(from, to)),
                "NeedLoadMore", to < items.size());
    }

    private Object page(Row r, List<Item> items, int page) {
        if (page < 0) return 404;
        Map<String, Object> m = row(r, items, page);
        m.put("PageNumber", page);
        m.put("NextPageNumber", (Boolean) m.get("NeedLoadMore") ? page + 1 : page);
        return m;
    }

    /** Rows of the title's categories (for a season or episode, its serial's), without the title itself. */
    private List<Object> suggestions(Item it) {
        Item top = it;
        while (top.Parent != null) top = top.Parent;
        List<Object> list = new ArrayList<>();
        for (int c : top.Categories) {
            Row r = rows.get(top.Type + ":" + c);
            List<Item> others = new ArrayList<>(r.Items);
            others.remove(top);
            list.add(row(r, others, 0));
        }
        return list;
    }

    private Map<String, Object> film(Item it) {
        return obj("FilmId", it.Id, "Caption", it.Caption, "MainCover", it.Cover, "OtherCovers", it.Back, "TrailerAddress", it.TrailerFile,
                "FileAddress", it.File, "SubtitleAddress", it.SubJson, "CategoryCaptions", it.CategoryCaptions, "About", it.About,
                "Country", it.Country, "ImdbRate", it.Imdb, "Year", it.Year, "Free", it.Free, "Suggestions", suggestions(it));
    }

    private Map<String, Object> serial(Item it) {
        return obj("SerialId", it.Id, "Caption", it.Caption, "MainCover", it.Cover, "OtherCovers", it.Back, "TrailerAddress", it.TrailerFile,
                "FileAddress", it.File, "SubtitleAddress", it.SubJson, "CategoryCaptions", it.CategoryCaptions, "About", it.About,
                "Country", it.Country, "ImdbRate", it.Imdb, "Year", it.Year, "Season", it.Season, "Episode", it.Episode,
                "Free", it.Free, "Suggestions", suggestions(it));
    }

    private List<Object> serials(List<Item> items) {
        List<Object> list = new ArrayList<>();
        for (Item it : items) list.add(serial(it));
        return list;
    }

    private Pack findPack(String id) {
        for (Pack p : cat.Packages) if (("" + p.PackageId).equals(id.trim())) return p;
        return null;
    }

    private Discount findDiscount(String code) {
        for (Discount d : cat.DiscountCodes) if (d.Code.equals(code) && d.Uses > 0) return d;
        return null;
    }

    /** The package price after its Off, by the app's formula (Packages.getFinalPrice), then the discount code's percent. */
    private static long price(Pack p, Discount d) {
        long base = p.Price - (p.Price / 100 * p.Off);
        return d == null ? base : base - base * d.Percent / 100;
    }

    private static Map<String, Object> pack(Pack p) {
        return obj("PackageId", p.PackageId, "Title", p.Title, "DurationDays", p.DurationDays, "Price", p.Price, "Off", p.Off,
                "FinalPrice", price(p, null));
    }

    private static Map<String, Object> payment(Pack p, String code, long price, long discount, String message) {
        return obj("CanUseDiscount", true, "SelectedPackage", p == null ? obj("PackageId", 0, "Title", "", "DurationDays", 0, "Price", 0, "Off", 0, "FinalPrice", 0) : pack(p),
                "DiscountCode", code, "PaymentMessage", message, "FinalDiscount", "" + discount, "FinalPrice", price, "Error", null, "ShowWarn", false);
    }
}
