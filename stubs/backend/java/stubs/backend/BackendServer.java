// A stand-in for the app's REST backend (api.campaign-app.example/api, api.backend.example) and for the
// sign-in services the app calls (Instagram OAuth/Graph, Google OAuth, YouTube, Analytics), written for
// this project. Requests reach it as http://127.0.0.1:PORT/HOST/PATH?QUERY; all state lives in memory,
// seeded from seed.json.
package stubs.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class BackendServer {
    /** Largest accepted upload (chat attachment or profile image); bigger ones get 413. */
    public static final int MAX_UPLOAD_BYTES = 5 * 1024 * 1024;
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    static final String[] NETWORKS = {"", "Instagram", "YouTube", "Twitter", "Blog"};
    static final int[] LEVEL_STARS = {0, 20, 90, 180};
    static final String[] LEVEL_NAMES = {"New", "Rising", "Shining", "Super"};
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final Object EMPTY = new Object();

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final List<Map<String, Object>> users, campaigns, participations, messages, activities, interests, countries, googleAccounts;
    private final Map<String, Object> appData;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> instagramTokens = new HashMap<>(), googleTokens = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private int nextId = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() throws IOException { this(DEFAULT_SEED); }

    public BackendServer(String seedPath) throws IOException {
        Map<String, Object> seed = (Map<String, Object>) norm(json.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)));
        long now = System.currentTimeMillis();
        users = list(seed, "users"); campaigns = list(seed, "campaigns"); participations = list(seed, "participations");
        messages = list(seed, "messages"); activities = list(seed, "activities"); interests = list(seed, "interests");
        countries = list(seed, "countries"); googleAccounts = list(seed, "googleAccounts");
        appData = (Map<String, Object>) seed.get("applicationData");
        for (Map<String, Object> u : users) {
            u.put("_at", now + i(u.remove("insertDays")) * DAY);
            if (u.get("token") != null) sessions.put((String) u.remove("token"), i(u.get("userId")));
        }
        for (Map<String, Object> c : campaigns) {
            c.put("_start", now + i(c.remove("startDays")) * DAY);
            c.put("_end", now + i(c.remove("endDays")) * DAY);
        }
        for (List<Map<String, Object>> l : Arrays.asList(participations, messages, activities))
            for (Map<String, Object> m : l) m.put("_at", now + i(m.remove("hours")) * HOUR);
        for (Map<String, Object> m : participations) nextId = Math.max(nextId, i(m.get("userNetworkCampaignId")) + 1);
        for (Map<String, Object> m : messages) nextId = Math.max(nextId, i(m.get("id")) + 1);
        Set<String> images = new HashSet<>();
        collectMedia(seed, images);
        for (String name : images) makeImage(name);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    /** The shipping address the app sent with its Join for this participation (null before any Join). */
    public synchronized Map<String, Object> shippingOf(int userNetworkCampaignId) {
        return (Map<String, Object>) participation(userNetworkCampaignId).get("shipping");
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 1 ? args[1] : DEFAULT_SEED);
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on " + s.getUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class Http extends RuntimeException {
        final int code;
        Http(int code, String message) { super(message); this.code = code; }
    }

    static final class Req {
        String method, host, contentType;
        List<String> path = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body;
        String respType;

        String p(int i) { return i < path.size() ? path.get(i) : null; }
        String q(String k) { return query.get(k); }
    }

    /** Requests taken and answered so far: an embedding test waits for them to settle before stop(). */
    public final AtomicInteger taken = new AtomicInteger(), answered = new AtomicInteger();

    private void handle(HttpExchange ex) throws IOException {
        taken.incrementAndGet();
        Req r = new Req();
        int code = 200;
        byte[] out;
        try {
            r.method = ex.getRequestMethod();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) r.path.add(URLDecoder.decode(s, "UTF-8"));
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) r.query.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
            for (String h : ex.getRequestHeaders().keySet()) r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            r.host = r.headers.containsKey("host") ? r.headers.get("host") : "127.0.0.1:" + getPort();
            r.contentType = r.headers.get("content-type");
            r.body = readAll(ex.getRequestBody());
            Object res;
            synchronized (this) { res = route(r); }
            if (res == EMPTY) out = null;
            else if (res instanceof byte[]) out = (byte[]) res;
            else { out = json.toJson(absolute(res, r.host)).getBytes(StandardCharsets.UTF_8); r.respType = "application/json; charset=utf-8"; }
        } catch (Http e) {
            code = e.code;
            // Errors from every host go out as {"message": ...}, while the Instagram Graph and
            // Google services answer errors under a top-level "error" key, so code reading their
            // errors sees a different shape here.
            out = json.toJson(Collections.singletonMap("message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
            r.respType = "application/json; charset=utf-8";
        } catch (NumberFormatException | ClassCastException | NullPointerException e) {
            code = 400;
            out = json.toJson(Collections.singletonMap("message", "bad request: " + e)).getBytes(StandardCharsets.UTF_8);
            r.respType = "application/json; charset=utf-8";
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (r.respType != null) ex.getResponseHeaders().set("Content-Type", r.respType);
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
        answered.incrementAndGet();
    }

    private Object route(Req r) {
        String host = r.p(0) == null ? "" : r.p(0);
        switch (host) {
            case "api.campaign-app.example":
                if ("api".equals(r.p(1))) return api(r);
                break;
            case "api.backend.example":
                if (is(r, "GET", 1, "Countries")) return countryList();
                break;
            case "api.instagram.com":
                if (is(r, "POST", 1, "oauth/access_token")) return instagramToken(r);
                break;
            case "graph.instagram.com":
                if (is(r, "GET", 1, "me")) return instagramMe(r);
                break;
            case "www.googleapis.com":
                if (is(r, "POST", 1, "oauth2/v4/token")) return googleToken(r);
                if (is(r, "GET", 1, "youtube/v3/channels")) return youtubeChannels(r);
                if (is(r, "GET", 1, "analytics/v3/management/accountSummaries")) return analytics(r);
                break;
            case "media":
                if (r.method.equals("GET") && r.path.size() == 2 && media.containsKey(r.p(1))) {
                    r.respType = mediaTypes.get(r.p(1));
                    return media.get(r.p(1));
                }
                break;
            default:
        }
        throw new Http(404, "no route for " + r.method + " /" + String.join("/", r.path));
    }

    /** True when the method matches and the path from segment `from` on matches the pattern ('*' = any one segment). */
    private static boolean is(Req r, String method, int from, String pattern) {
        String[] p = pattern.split("/");
        if (!r.method.equals(method) || r.path.size() - from != p.length) return false;
        for (int k = 0; k < p.length; k++) if (!p[k].equals("*") && !p[k].equals(r.path.get(from + k))) return false;
        return true;
    }

    // ---------------------------------------------------------------- the app's API

    private Object api(Req r) {
        if (is(r, "POST", 2, "Login")) return login(r);
        if (is(r, "POST", 2, "GoogleLogin")) return googleLogin(r);
        if (is(r, "PUT", 2, "ForgotPassword")) {
            if (userByEmail(str(body(r).get("email"))) == null) throw new Http(404, "unknown email");
            return EMPTY;
        }
        String auth = r.headers.get("authorization");
        Integer me = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7).trim()) : null;
        if (me == null || find(users, "userId", me) == null) throw new Http(401, "not logged in");
        Map<String, Object> caller = find(users, "userId", me);

        if (is(r, "GET", 2, "ApplicationData")) return appData;
        if (is(r, "GET", 2, "Interests")) return interests;
        if (is(r, "GET", 2, "CampaignDetails")) return campaignDetail(campaign(i(r.q("networkCampaignId"))), caller);
        if (is(r, "PUT", 2, "CampaignDetails/*/Join")) return join(r, participation(i(r.p(3))));
        if (is(r, "GET", 2, "CampaignDetails/*/MyCampaigns")) return myCampaigns(user(r.p(3)));
        if (is(r, "PUT", 2, "CampaignDetails/*/ReceivedPackage")) {
            participation(i(r.p(3))).put("receivedPackage", 1);
            return EMPTY;
        }
        if (is(r, "GET", 2, "Chat/*/InBoxChatList")) return inbox(user(r.p(3)));
        if (is(r, "PUT", 2, "Chat/UpdateIsRead")) {
            int uid = i(user(r.q("userId")).get("userId"));
            for (Map<String, Object> m : chat(i(participation(i(r.q("userNetworkCampaignId"))).get("userNetworkCampaignId"))))
                if (i(m.get("toUserId")) == uid) m.put("isRead", true);
            return EMPTY;
        }
        if (is(r, "POST", 2, "Chat/ChatMessage")) return sendMessage(r);
        if (is(r, "PUT", 2, "Chat/*/PublishPost")) return publishPost(r, participation(i(r.p(3))));
        if (is(r, "GET", 2, "Chat/*")) return discussion(participation(i(r.p(3))));
        if (is(r, "GET", 2, "Profile/*")) return userDetail(user(r.p(3)));
        if (is(r, "PUT", 2, "Profile/*")) return updateProfile(user(r.p(3)), body(r));
        if (is(r, "GET", 2, "Profile/*/FeedCampaigns")) return feed(user(r.p(3)));
        if (is(r, "GET", 2, "Profile/*/Activity")) return activityList(user(r.p(3)));
        if (is(r, "GET", 2, "Profile/*/SideMenuData")) return sideMenu(user(r.p(3)));
        if (is(r, "PUT", 2, "Profile/*/ActivityStatus")) {
            user(r.p(3)).put("isActive", Boolean.parseBoolean(r.q("isActive")));
            return EMPTY;
        }
        if (is(r, "POST", 2, "Profile/*/Withdraw")) return withdraw(user(r.p(3)));
        if (is(r, "PUT", 2, "Profile/*/UpdateProfileImage")) {
            Map<String, Object> u = user(r.p(3));
            u.put("userImage", store(upload(r, true)));
            return u.get("userImage");
        }
        if (is(r, "PUT", 2, "Networks/*/ProfileNetworkPrice")) {
            Map<String, Object> b = body(r), n = network(user(r.p(3)), i(b.get("networkTypeId")));
            if (b.get("price") != null) n.put("price", i(b.get("price")));
            if (b.get("priceStoryOrMoment") != null) n.put("priceStoryOrMoment", i(b.get("priceStoryOrMoment")));
            return EMPTY;
        }
        if (is(r, "PUT", 2, "Networks/*/DisconnectProfileNetwork")) {
            network(user(r.p(3)), i(r.q("networkType"))).put("isEnabled", false);
            return EMPTY;
        }
        if (is(r, "POST", 2, "Networks/*/ConnectProfileNetwork")) return connect(user(r.p(3)), body(r));
        throw new Http(404, "no API endpoint " + r.method + " " + String.join("/", r.path.subList(2, r.path.size())));
    }

    private Object login(Req r) {
        Map<String, Object> b = body(r), u = userByEmail(str(b.get("email")));
        if (u == null || !String.valueOf(u.get("password")).equals(b.get("password"))) throw new Http(401, "wrong email or password");
        if (b.get("pushToken") != null) u.put("pushToken", b.get("pushToken"));
        return loginModel(u);
    }

    private Object googleLogin(Req r) {
        Map<String, Object> b = body(r);
        String email = str(b.get("email"));
        if (email == null || email.isEmpty()) throw new Http(400, "email is required");
        Map<String, Object> u = userByEmail(email);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("userId", users.stream().mapToInt(x -> i(x.get("userId"))).max().orElse(0) + 1);
            u.put("email", email);
            u.put("fullName", b.get("userName"));
            u.put("userName", b.get("userName"));
            u.put("isActive", true); u.put("type", 1); u.put("starsCount", 0); u.put("currentBalance", 0); u.put("withdrawn", 0);
            u.put("interestIds", new ArrayList<>()); u.put("socialNetworks", new ArrayList<>()); u.put("_at", System.currentTimeMillis());
            users.add(u);
        }
        if (b.get("pushToken") != null) u.put("pushToken", b.get("pushToken"));
        return loginModel(u);
    }

    private Map<String, Object> loginModel(Map<String, Object> u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, i(u.get("userId")));
        Map<String, Object> side = sideMenu(u), m = pick(u, "userId", "email", "userName", "city", "country", "currentBalance",
                "isActive", "phoneNumber", "pushToken", "starsCount", "type", "userImage");
        m.put("complitedCampaigns", side.get("completedCampaigns"));
        for (String k : new String[]{"conqueredBrands", "newInboxMessages", "nextStarsLevel", "profileLevel", "starIconsCount"}) m.put(k, side.get(k));
        m.put("insertDate", date((Long) u.get("_at")));
        m.put("token", token);
        return m;
    }

    private Map<String, Object> sideMenu(Map<String, Object> u) {
        int uid = i(u.get("userId")), stars = i(u.get("starsCount")), level = 0, unread = 0;
        while (level + 1 < LEVEL_STARS.length && stars >= LEVEL_STARS[level + 1]) level++;
        Set<String> brands = new HashSet<>();
        int completed = 0;
        for (Map<String, Object> p : joined(uid)) {
            Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
            if ((Long) c.get("_end") < System.currentTimeMillis()) { completed++; brands.add(str(c.get("brandName"))); }
        }
        for (Map<String, Object> m : messages) if (i(m.get("toUserId")) == uid && !Boolean.TRUE.equals(m.get("isRead"))) unread++;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("completedCampaigns", completed);
        s.put("conqueredBrands", brands.size());
        s.put("currentBalance", i(u.get("currentBalance")));
        s.put("newInboxMessages", unread);
        s.put("nextStarsLevel", String.valueOf(level + 1 < LEVEL_STARS.length ? LEVEL_STARS[level + 1] : Math.max(stars, LEVEL_STARS[level])));
        s.put("profileLevel", LEVEL_NAMES[level]);
        s.put("starIconsCount", level);
        s.put("starsCount", stars);
        s.put("isActive", Boolean.TRUE.equals(u.get("isActive")) ? 1 : 0);
        boolean complete = !((List<?>) u.get("interestIds")).isEmpty();
        for (String k : new String[]{"fullName", "bio", "email", "phoneNumber", "city", "country", "age"})
            complete &= u.get(k) != null && !String.valueOf(u.get(k)).trim().isEmpty();
        s.put("isProfileCompleted", complete);
        boolean connected = false;
        for (Map<String, Object> n : (List<Map<String, Object>>) u.get("socialNetworks")) connected |= Boolean.TRUE.equals(n.get("isEnabled"));
        s.put("isSocialNetworkConnected", connected);
        return s;
    }

    private Object userDetail(Map<String, Object> u) {
        Map<String, Object> d = pick(u, "fullName", "isActive", "starsCount", "currentBalance", "bio", "phoneNumber", "email",
                "country", "city", "age", "paypalEmailAddress", "userImage");
        d.put("profileLevel", sideMenu(u).get("profileLevel"));
        String g = str(u.get("gender"));
        d.put("gender", "m".equalsIgnoreCase(g) ? "Male" : "f".equalsIgnoreCase(g) ? "Female" : g);
        List<Object> names = new ArrayList<>(), withIds = new ArrayList<>();
        for (Object id : (List<Object>) u.get("interestIds")) {
            Map<String, Object> in = find(interests, "interestId", i(id));
            if (in == null) continue;
            names.add(in.get("text"));
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("item1", in.get("interestId"));
            pair.put("item2", in.get("text"));
            withIds.add(pair);
        }
        d.put("interests", names);
        d.put("interestsWithIDs", withIds);
        List<Object> nets = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            Map<String, Object> n = pick(network(u, t), "networkTypeId", "isEnabled", "price", "priceStoryOrMoment");
            n.put("network", NETWORKS[t]);
            nets.add(n);
        }
        d.put("socialNetworks", nets);
        return d;
    }

    private Object updateProfile(Map<String, Object> u, Map<String, Object> b) {
        for (String k : new String[]{"phoneNumber", "country", "city", "paypalEmailAddress", "fullName", "bio", "gender", "age"})
            if (b.get(k) != null) u.put(k, b.get(k));
        if (b.get("interestIds") != null) u.put("interestIds", new ArrayList<>((List<Object>) b.get("interestIds")));
        return EMPTY;
    }

    private Object withdraw(Map<String, Object> u) {
        int balance = i(u.get("currentBalance"));
        if (balance <= 0) throw new Http(400, "nothing to withdraw");
        if (str(u.get("paypalEmailAddress")) == null || str(u.get("paypalEmailAddress")).trim().isEmpty()) throw new Http(400, "no PayPal email");
        u.put("withdrawn", i(u.get("withdrawn")) + balance);
        u.put("currentBalance", 0);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("userId", u.get("userId")); a.put("type", 1); a.put("_at", System.currentTimeMillis());
        a.put("text", "You withdrew $" + balance + " to " + u.get("paypalEmailAddress"));
        activities.add(a);
        return EMPTY;
    }

    private Object connect(Map<String, Object> u, Map<String, Object> b) {
        int type = i(b.get("networkTypeId"));
        Map<String, Object> n = network(u, type);
        n.put("isEnabled", true);
        for (String k : new String[]{"networkToken", "netUsername", "netUserId", "netUserIdStr", "blogUrl"}) if (b.get(k) != null) n.put(k, b.get(k));
        // Suggested price: the one already set, else a base per network raised by the user's stars.
        if (i(n.get("price")) <= 0) n.put("price", new int[]{0, 20, 40, 10, 25}[type] + i(u.get("starsCount")) / 2);
        return String.valueOf(i(n.get("price")));
    }

    private List<Object> feed(Map<String, Object> u) {
        int uid = i(u.get("userId"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : campaigns) {
            if (!Boolean.TRUE.equals(network(u, i(c.get("networkTypeId"))).get("isEnabled"))) continue;   // only networks the user has connected
            Map<String, Object> p = null;
            for (Map<String, Object> x : participations)
                if (i(x.get("userId")) == uid && i(x.get("networkCampaignId")) == i(c.get("networkCampaignId"))) p = x;
            if (p == null) {   // every offered campaign gets this user's (not yet joined) entry, whose id Join takes
                p = new LinkedHashMap<>();
                p.put("userNetworkCampaignId", nextId++); p.put("userId", uid); p.put("networkCampaignId", c.get("networkCampaignId"));
                p.put("isParticipate", false); p.put("receivedPackage", 0); p.put("earned", 0); p.put("_at", System.currentTimeMillis());
                participations.add(p);
            }
            Map<String, Object> f = pick(c, "company", "brandName", "brandLogo", "campaignLabel", "brandCountry", "campaignName",
                    "campaignType", "campaignImage", "whatToDo", "budget", "numberOfInfluencers", "starRewards", "amountOfPosts", "amountOfStoriesOrMoments");
            f.put("userNetworkCampaignID", p.get("userNetworkCampaignId"));
            f.put("networkCampaignID", c.get("networkCampaignId"));
            f.put("isParticipated", Boolean.TRUE.equals(p.get("isParticipate")));
            common(c, f);
            out.add(f);
        }
        return out;
    }

    /** Fields the feed and the detail share, computed from the campaign and its participations. */
    private void common(Map<String, Object> c, Map<String, Object> f) {
        f.put("startDate", date((Long) c.get("_start")));
        f.put("endDate", date((Long) c.get("_end")));
        f.put("insertDate", date((Long) c.get("_start") - 7 * DAY));
        f.put("network", NETWORKS[i(c.get("networkTypeId"))]);
        f.put("isClosed", Boolean.TRUE.equals(c.get("closed")));
        f.put("status", Boolean.TRUE.equals(c.get("closed")) ? -3 : 1);
        int joinedCount = 0;
        for (Map<String, Object> p : participations)
            if (i(p.get("networkCampaignId")) == i(c.get("networkCampaignId")) && Boolean.TRUE.equals(p.get("isParticipate"))) joinedCount++;
        f.put("numberOfJoinedInfluencers", joinedCount);
    }

    private Object campaignDetail(Map<String, Object> c, Map<String, Object> caller) {
        Map<String, Object> d = pick(c, "company", "brandName", "brandLogo", "brandCountry", "campaignName", "campaignLabel", "campaignType",
                "campaignImage", "whatToDo", "whoWeAre", "goals", "budget", "numberOfInfluencers", "starRewards", "moodBoard", "cool", "unCool",
                "requiredTags", "requiredHashtags", "requiredLinks", "bitLyLinks", "isStory", "isShipping", "shippingDescription", "shippingImage",
                "amountOfPosts", "amountOfStoriesOrMoments");
        common(c, d);
        d.remove("isClosed");
        d.remove("insertDate");
        List<Object> joinedUsers = new ArrayList<>();
        d.put("receivedPackage", 0);
        for (Map<String, Object> p : participations) {
            if (i(p.get("networkCampaignId")) != i(c.get("networkCampaignId")) || !Boolean.TRUE.equals(p.get("isParticipate"))) continue;
            joinedUsers.add(pick(find(users, "userId", i(p.get("userId"))), "userId", "userImage"));
            if (i(p.get("userId")) == i(caller.get("userId"))) d.put("receivedPackage", i(p.get("receivedPackage")));
        }
        d.put("joinedUsers", joinedUsers);
        return d;
    }

    private Object join(Req r, Map<String, Object> p) {
        Map<String, Object> c = campaign(i(p.get("networkCampaignId"))), b = body(r);
        boolean participate = !"false".equalsIgnoreCase(r.q("isParticipate"));
        if (participate && (Boolean.TRUE.equals(c.get("closed")) || (Long) c.get("_end") < System.currentTimeMillis()))
            throw new Http(400, "campaign is closed");
        if (participate && i(c.get("isShipping")) == 1)
            for (String k : new String[]{"name", "street", "city", "country", "zipCode"})
                if (str(b.get(k)) == null || str(b.get(k)).trim().isEmpty()) throw new Http(400, "shipping " + k + " is required");
        if (participate && !Boolean.TRUE.equals(p.get("isParticipate"))) {
            p.put("_at", System.currentTimeMillis());
            Map<String, Object> a = pick(c, "campaignName", "brandName");
            a.put("userId", p.get("userId")); a.put("type", 1); a.put("_at", p.get("_at"));
            a.put("userNetworkCampaignId", p.get("userNetworkCampaignId"));
            a.put("text", "You joined " + c.get("campaignName"));
            a.put("managerImage", c.get("ownerAvatar"));
            activities.add(a);
        }
        p.put("isParticipate", participate);
        p.put("shipping", b);
        return Collections.singletonMap("userNetworkCampaignID", p.get("userNetworkCampaignId"));
    }

    private Object myCampaigns(Map<String, Object> u) {
        List<Object> active = new ArrayList<>(), past = new ArrayList<>();
        for (Map<String, Object> p : joined(i(u.get("userId")))) {
            Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
            Map<String, Object> m = pick(c, "campaignName", "networkTypeId", "networkCampaignId", "campaignImage", "campaignLabel");
            m.putAll(pick(p, "userNetworkCampaignId", "conversionClicks", "conversionPurchases"));
            m.put("endDate", date((Long) c.get("_end"), "MM/dd/yyyy HH:mm:ss"));
            if ((Long) c.get("_end") >= System.currentTimeMillis()) {
                m.put("startDate", date((Long) c.get("_start"), "MM/dd/yyyy HH:mm:ss"));
                m.put("status", progress(p, c));
                active.add(m);
            } else {
                m.remove("campaignImage");
                m.remove("campaignLabel");
                m.put("earned", i(p.get("earned")));
                List<Object> others = new ArrayList<>();
                for (Map<String, Object> o : participations)
                    if (o.get("networkCampaignId").equals(p.get("networkCampaignId")) && Boolean.TRUE.equals(o.get("isParticipate")))
                        others.add(pick(find(users, "userId", i(o.get("userId"))), "userId", "userImage"));
                m.put("participants", others);
                past.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("activeCampaign", active);
        out.put("pastCampaign", past);
        return out;
    }

    /** Progress steps 1..5: joined, content sent, content approved, content published, everything published. */
    private int progress(Map<String, Object> p, Map<String, Object> c) {
        int step = 1, published = 0;
        for (Map<String, Object> m : chat(i(p.get("userNetworkCampaignId")))) {
            if (i(m.get("fromUserId")) != i(p.get("userId"))) continue;
            int st = i(m.get("status"));
            if (m.get("image") != null) step = Math.max(step, 2);
            if (st == 3) step = Math.max(step, 3);
            if (st == 5) { step = Math.max(step, 4); published++; }
        }
        return published > 0 && published >= i(c.get("amountOfPosts")) + i(c.get("amountOfStoriesOrMoments")) ? 5 : step;
    }

    private Object inbox(Map<String, Object> u) {
        int uid = i(u.get("userId")), total = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : joined(uid)) {
            Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
            List<Map<String, Object>> chat = chat(i(p.get("userNetworkCampaignId")));
            Map<String, Object> last = chat.isEmpty() ? null : chat.get(chat.size() - 1);
            Map<String, Object> e = pick(c, "brandLogo", "campaignName");
            e.put("campaignOwnerAvatar", c.get("ownerAvatar"));
            e.put("networkType", c.get("networkTypeId"));
            e.put("userNetworkCampaignId", p.get("userNetworkCampaignId"));
            e.put("_at", last == null ? p.get("_at") : last.get("_at"));
            e.put("insertDate", date((Long) e.get("_at")));
            if (last != null) e.putAll(pick(last, "fromUserId", "toUserId", "message"));
            int unread = 0;
            for (Map<String, Object> m : chat) if (i(m.get("toUserId")) == uid && !Boolean.TRUE.equals(m.get("isRead"))) unread++;
            e.put("numberOfNewMessages", unread);
            total += unread;
            list.add(e);
        }
        list.sort((a, b) -> Long.compare((Long) b.get("_at"), (Long) a.get("_at")));
        for (Map<String, Object> e : list) e.remove("_at");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("chatList", list);
        out.put("totalNewMessages", total);
        return out;
    }

    private Object discussion(Map<String, Object> p) {
        Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
        Map<String, Object> d = pick(c, "campaignName", "campaignImage", "brandLogo", "amountOfPosts", "amountOfStoriesOrMoments");
        d.put("campaignOwnerAvatar", c.get("ownerAvatar"));
        d.put("campaignOwnerName", c.get("ownerName"));
        d.put("campaignOwnerId", c.get("ownerId"));
        d.put("networkType", c.get("networkTypeId"));
        int posts = 0, stories = 0;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : chat(i(p.get("userNetworkCampaignId")))) {
            if (i(m.get("status")) == 5) { if (i(m.get("postOrStory")) == 2) stories++; else posts++; }
            out.add(message(m));
        }
        d.put("publishedPosts", posts);
        d.put("publishedStoriesOrMoments", stories);
        d.put("chatMessages", out);
        return d;
    }

    private Object sendMessage(Req r) {
        Map<String, Object> p = participation(i(r.q("UserNetworkCampaignId")));
        Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
        int from = i(r.q("FromUserId"));
        user(String.valueOf(from));
        Map<String, Object> file = r.contentType != null && r.contentType.startsWith("multipart/") ? upload(r, true) : null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextId++);
        m.put("userNetworkCampaignId", p.get("userNetworkCampaignId"));
        m.put("fromUserId", from);
        m.put("toUserId", from == i(p.get("userId")) ? c.get("ownerId") : p.get("userId"));
        m.put("message", r.q("Message"));
        m.put("image", file == null ? null : store(file));
        m.put("type", file == null ? 1 : 2);
        m.put("status", file == null ? null : 1);
        m.put("postOrStory", r.q("PostOrStory") == null ? null : i(r.q("PostOrStory")));
        m.put("postOrStoryNumber", r.q("PostOrStoryNumber") == null ? null : i(r.q("PostOrStoryNumber")));
        m.put("isRead", false);
        m.put("_at", System.currentTimeMillis());
        messages.add(m);
        return message(m);
    }

    private Object publishPost(Req r, Map<String, Object> p) {
        Map<String, Object> c = campaign(i(p.get("networkCampaignId")));
        Map<String, Object> m = find(chat(i(p.get("userNetworkCampaignId"))), "id", i(r.q("chatMessageId")));
        String url = r.q("postUrl");
        if (m == null) throw new Http(404, "no such chat message");
        if (i(m.get("status")) != 3) throw new Http(400, "content is not approved");
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) throw new Http(400, "postUrl must be a web URL");
        m.put("status", 5);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", nextId++);
        n.put("userNetworkCampaignId", p.get("userNetworkCampaignId"));
        n.put("fromUserId", r.q("fromUserId") == null ? p.get("userId") : i(r.q("fromUserId")));
        n.put("toUserId", c.get("ownerId"));
        n.put("message", url);
        n.put("type", 5);
        n.put("postOrStory", m.get("postOrStory"));
        n.put("postOrStoryNumber", m.get("postOrStoryNumber"));
        n.put("isRead", false);
        n.put("_at", System.currentTimeMillis());
        messages.add(n);
        return EMPTY;
    }

    private Map<String, Object> message(Map<String, Object> m) {
        Map<String, Object> o = pick(m, "id", "toUserId", "fromUserId", "message", "userNetworkCampaignId", "image", "isRead", "type",
                "postOrStory", "postOrStoryNumber", "status");
        o.put("insertDate", date((Long) m.get("_at")));
        return o;
    }

    private List<Object> activityList(Map<String, Object> u) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : activities) if (i(a.get("userId")) == i(u.get("userId"))) mine.add(a);
        mine.sort((a, b) -> Long.compare((Long) b.get("_at"), (Long) a.get("_at")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : mine) {
            Map<String, Object> o = pick(a, "text", "text2", "type", "managerImage", "moneyEarned", "totalCredit", "brandName", "campaignName", "userNetworkCampaignId");
            o.put("insertDate", date((Long) a.get("_at")));
            out.add(o);
        }
        return out;
    }

    private List<Object> countryList() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : countries) {
            Map<String, Object> o = pick(c, "id", "country", "isEnabled", "cca2", "callingCode");
            o.put("name", c.get("country"));
            o.put("image", "/media/flag-" + str(c.get("cca2")).toLowerCase() + ".png");
            if (!media.containsKey(o.get("image").toString().substring(7))) makeImage(o.get("image").toString().substring(7));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in service stand-ins

    private Object instagramToken(Req r) {
        Map<String, String> f = form(r);
        String code = f.get("code");
        // Any non-empty code is accepted, and the same code can be exchanged again and again, with
        // no check of client_secret or redirect_uri; Instagram's token endpoint requires both and
        // takes each code only once.
        if (code == null || code.isEmpty() || !"authorization_code".equals(f.get("grant_type")) || f.get("client_id") == null)
            throw new Http(400, "invalid authorization request");
        String token = "IG" + Integer.toHexString(code.hashCode()) + Long.toHexString(nextId++);
        instagramTokens.put(token, code);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("access_token", token);
        o.put("user_id", instagramId(code));
        return o;
    }

    private Object instagramMe(Req r) {
        // The token is read only from the access_token query parameter, and the answer always
        // holds id and username whatever the fields parameter asks for, while the Graph API
        // returns just the requested fields.
        String code = instagramTokens.get(r.q("access_token"));
        if (code == null) throw new Http(400, "invalid access token");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(instagramId(code)));
        o.put("username", "ig_" + code.toLowerCase().replaceAll("[^a-z0-9]+", "_"));
        return o;
    }

    private static long instagramId(String code) { return 17841400000000000L + (code.hashCode() & 0x7fffffffL); }

    private Object googleToken(Req r) {
        Map<String, Object> b = body(r);
        String code = str(b.get("code"));
        // Only code and grant_type are checked, and one code can be exchanged repeatedly; Google's
        // token endpoint also needs the client id, client secret and redirect URI, and it rejects
        // a reused code with invalid_grant.
        if (code == null || code.isEmpty() || !"authorization_code".equals(b.get("grant_type"))) throw new Http(400, "invalid_grant");
        String token = "ya29." + Integer.toHexString(code.hashCode()) + "." + Long.toHexString(nextId++);
        googleTokens.put(token, code);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("access_token", token);
        o.put("token_type", "Bearer");
        // Tokens issued here never expire, even though the answer gives 3600 seconds as Google's
        // does.
        o.put("expires_in", 3600);
        return o;
    }

    private Map<String, Object> googleAccount(String token) {
        String code = token == null ? null : googleTokens.get(token);
        if (code == null) throw new Http(401, "invalid credentials");
        Map<String, Object> a = find(googleAccounts, "code", code);
        return a != null ? a : new HashMap<String, Object>();
    }

    private Object youtubeChannels(Req r) {
        List<Object> items = new ArrayList<>();
        // The token is taken only from the access_token query parameter, and part and mine are
        // ignored; the YouTube Data API also accepts a Bearer header and rejects a channels
        // request that has no part.
        Object channels = googleAccount(r.q("access_token")).get("channels");
        if (channels != null) for (Map<String, Object> ch : (List<Map<String, Object>>) channels) {
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("id", ch.get("id"));
            it.put("snippet", Collections.singletonMap("title", ch.get("title")));
            items.add(it);
        }
        // The answer holds only items, while the YouTube Data API also sends kind, etag and
        // pageInfo.
        return Collections.singletonMap("items", items);
    }

    private Object analytics(Req r) {
        String auth = r.headers.get("authorization");
        // The token is taken only from the Authorization header, while Google APIs also accept it
        // as an access_token query parameter.
        Object props = googleAccount(auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null).get("webProperties");
        List<Object> items = new ArrayList<>();
        // All properties go into one item that holds only webProperties, while the Analytics API
        // lists one account summary per account, each with its own id and name.
        if (props != null && !((List<?>) props).isEmpty()) items.add(Collections.singletonMap("webProperties", props));
        return Collections.singletonMap("items", items);
    }

    // ---------------------------------------------------------------- uploads and media

    /** The multipart part named "file" as {filename, type, data}; 413 when it is over MAX_UPLOAD_BYTES. */
    private Map<String, Object> upload(Req r, boolean required) {
        String ct = r.contentType == null ? "" : r.contentType;
        int bi = ct.indexOf("boundary=");
        if (bi >= 0) {
            String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
            byte[] b = r.body, delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
            while (pos >= 0) {
                int start = pos + boundary.length() + 2;
                if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
                start += 2;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), next = indexOf(b, delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = new String(b, start, headEnd - start, StandardCharsets.ISO_8859_1);
                if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"file\".*")) {
                    if (next - headEnd - 4 > MAX_UPLOAD_BYTES) throw new Http(413, "file is larger than " + MAX_UPLOAD_BYTES + " bytes");
                    Map<String, Object> part = new HashMap<>();
                    java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    java.util.regex.Matcher ty = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
                    part.put("filename", fn.find() ? fn.group(1) : "upload");
                    part.put("type", ty.find() ? ty.group(1).trim() : null);
                    part.put("data", Arrays.copyOfRange(b, headEnd + 4, next));
                    return part;
                }
                pos = next + 2;
            }
        }
        if (required) throw new Http(400, "multipart part \"file\" is required");
        return null;
    }

    /** Stores an uploaded file and returns its path under /media (made absolute when answered). */
    private String store(Map<String, Object> part) {
        String name = (nextId++) + "-" + str(part.get("filename")).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(name, (byte[]) part.get("data"));
        String type = str(part.get("type"));
        mediaTypes.put(name, type != null ? type : URLConnection.guessContentTypeFromName(name) != null ? URLConnection.guessContentTypeFromName(name) : "application/octet-stream");
        return "/media/" + name;
    }

    /** A small PNG in a colour derived from the name, for the images the seed refers to. */
    private void makeImage(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(16, 16, 32, 32);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            media.put(name, bos.toByteArray());
            mediaTypes.put(name, "image/png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectMedia(Object o, Set<String> out) {
        if (o instanceof String && ((String) o).startsWith("/media/")) out.add(((String) o).substring(7));
        else if (o instanceof Map) for (Object v : ((Map<?, ?>) o).values()) collectMedia(v, out);
        else if (o instanceof List) for (Object v : (List<?>) o) collectMedia(v, out);
    }

    /** Turns stored "/media/x" paths into absolute URLs on the host the request came to. */
    private static Object absolute(Object o, String host) {
        if (o instanceof String && ((String) o).startsWith("/media/")) return "http://" + host + o;
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) if (!String.valueOf(e.getKey()).startsWith("_")) m.put(String.valueOf(e.getKey()), absolute(e.getValue(), host));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<?>) o) l.add(absolute(v, host));
            return l;
        }
        return o;
    }

    // ---------------------------------------------------------------- state helpers

    private Map<String, Object> user(String id) {
        Map<String, Object> u = find(users, "userId", i(id));
        if (u == null) throw new Http(404, "no user " + id);
        return u;
    }

    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : users) if (email != null && email.trim().equalsIgnoreCase(str(u.get("email")))) return u;
        return null;
    }

    private Map<String, Object> campaign(int id) {
        Map<String, Object> c = find(campaigns, "networkCampaignId", id);
        if (c == null) throw new Http(404, "no campaign " + id);
        return c;
    }

    private Map<String, Object> participation(int id) {
        Map<String, Object> p = find(participations, "userNetworkCampaignId", id);
        if (p == null) throw new Http(404, "no user network campaign " + id);
        return p;
    }

    private List<Map<String, Object>> joined(int userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : participations) if (i(p.get("userId")) == userId && Boolean.TRUE.equals(p.get("isParticipate"))) out.add(p);
        return out;
    }

    private List<Map<String, Object>> chat(int userNetworkCampaignId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages) if (i(m.get("userNetworkCampaignId")) == userNetworkCampaignId) out.add(m);
        out.sort((a, b) -> Long.compare((Long) a.get("_at"), (Long) b.get("_at")));
        return out;
    }

    /** The user's record for a network type (1..4), created disabled when missing. */
    private static Map<String, Object> network(Map<String, Object> u, int type) {
        if (type < 1 || type > 4) throw new Http(400, "unknown network type " + type);
        List<Map<String, Object>> nets = (List<Map<String, Object>>) u.get("socialNetworks");
        Map<String, Object> n = find(nets, "networkTypeId", type);
        if (n == null) {
            n = new LinkedHashMap<>();
            n.put("networkTypeId", type); n.put("isEnabled", false); n.put("price", 0); n.put("priceStoryOrMoment", 0);
            nets.add(n);
        }
        return n;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        for (Map<String, Object> m : l) {
            Object v = m.get(key);
            if (v != null && (v.equals(value) || (v instanceof Number && value instanceof Number && ((Number) v).longValue() == ((Number) value).longValue()))) return m;
        }
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) if (m.get(k) != null) o.put(k, m.get(k));
        return o;
    }

    private Map<String, Object> body(Req r) {
        String s = new String(r.body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new HashMap<>();
        try {
            Object o = norm(json.fromJson(s));
            if (o instanceof Map) return (Map<String, Object>) o;
        } catch (IOException | RuntimeException e) {
            throw new Http(400, "malformed JSON body");
        }
        throw new Http(400, "JSON object expected");
    }

    private static Map<String, String> form(Req r) {
        Map<String, String> f = new HashMap<>();
        try {
            for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) f.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new Http(400, "malformed form");
        }
        return f;
    }

    /** Copies parsed JSON into mutable maps/lists, with whole numbers as Integer (Moshi parses every number as Double). */
    private static Object norm(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<?>) o) l.add(norm(v));
            return l;
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < Integer.MAX_VALUE) return ((Double) o).intValue();
        return o;
    }

    private static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
        Object l = seed.get(key);
        return l == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) l;
    }

    private static int i(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        return Integer.parseInt(o.toString().trim());
    }

    private static String str(Object o) { return o == null ? null : o.toString(); }

    private static String date(long millis) { return date(millis, "yyyy-MM-dd'T'HH:mm:ss"); }

    private static String date(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }
}
