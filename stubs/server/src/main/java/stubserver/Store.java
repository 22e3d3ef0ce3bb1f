package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's state, in memory: the seed content of seed.json (index blocks, notices,
 * seeded families) and what requests create (customers, tokens, sms codes, sign-ins, purchases).
 */
public class Store {
    public static class Customer {
        public int id;
        public int familyId;
        public String type;
        public String mobile;
        public String nickname;
        public String headimg;
        public String gender;
        public String isMainCustomer;
        public String openId;
        public int selectedBabyId;
    }

    public static class Baby {
        public int id;
        public int familyId;
        public String name;
        public String gender;
        public String birthday;
        public String headimg;
        public int award;
    }

    public final List<Customer> customers = new ArrayList<>();
    public final List<Baby> babies = new ArrayList<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** The last sms code sent to each mobile (the stand-in "sends" it by keeping it here). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** courseProductIds bought per family; purchases stay unpaid here unless a test adds one. */
    public final Map<Integer, Set<Integer>> purchases = new HashMap<>();
    /**
     * Study progress (0..100) per baby id: "s<sectionId>" for a whole section, "c<sectionContentId>"
     * for one item of it, "q<quizId>" for a quiz; the lesson player and the quiz report it, the
     * course unit (sections, contents, poster) reads it.
     */
    public final Map<Integer, Map<String, Integer>> process = new HashMap<>();
    /** Homework handed in per baby id: sectionId -> homework id (homework writes it, the course unit reads it). */
    public final Map<Integer, Map<Integer, Integer>> homework = new HashMap<>();
    /** Lessons whose poster share has earned each baby id its reward (the course unit's poster). */
    public final Map<Integer, Set<Integer>> posterAwards = new HashMap<>();
    /** Days signed in (yyyyMMdd) per baby and course product, keyed "babyId:courseProductId". */
    public final Map<String, Set<String>> signDays = new HashMap<>();
    /** Sign-in scholarships claimed, keyed "babyId:courseProductId". */
    public final Set<String> signAwards = new HashSet<>();
    /** The lessons each baby has finished (by baby id). */
    public final Map<Integer, Set<Integer>> finishedLessons = new HashMap<>();
    /** Activation codes sold (code -> skuId): a purchase, so none unless a test adds one. */
    public final Map<String, Integer> activationCodes = new HashMap<>();
    final JsonArray index;
    final JsonArray notices;
    final JsonObject versions;
    /** The shared course catalogue (seed/catalog.json): course indexes, courses, lessons, sections. */
    final JsonObject catalog = seed("catalog");
    /** The OSS bucket stand-in that uploads go to (homework items, avatars). */
    final OssBucket oss = new OssBucket();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject seed) {
        Gson gson = new Gson();
        for (Customer c : gson.fromJson(seed.get("customers"), Customer[].class)) customers.add(c);
        for (Baby b : gson.fromJson(seed.get("babies"), Baby[].class)) babies.add(b);
        index = seed.getAsJsonArray("index");
        notices = seed.getAsJsonArray("notices");
        versions = seed.getAsJsonObject("versions");
    }

    static Store seeded() {
        return new Store(read("/seed.json"));
    }

    /** An area's seed content: resources/seed/NAME.json (the shared catalogue is seed/catalog.json). */
    static JsonObject seed(String name) {
        return read("/seed/" + name + ".json");
    }

    private static JsonObject read(String resource) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    synchronized Customer customer(int id) {
        for (Customer c : customers) if (c.id == id) return c;
        return null;
    }

    synchronized Customer byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : customer(id);
    }

    synchronized Customer byOpenId(String openId) {
        for (Customer c : customers) if (openId.equals(c.openId)) return c;
        return null;
    }

    synchronized Customer byMobile(String mobile) {
        for (Customer c : customers) if (mobile.equals(c.mobile)) return c;
        return null;
    }

    /** A new main customer in a new family, as a first login creates it. */
    synchronized Customer newCustomer(String openId, String mobile) {
        Customer c = new Customer();
        c.id = 1 + customers.stream().mapToInt(x -> x.id).max().orElse(0);
        c.familyId = 1 + customers.stream().mapToInt(x -> x.familyId).max().orElse(0);
        c.type = "0";
        c.isMainCustomer = "1";
        c.openId = openId;
        c.mobile = mobile;
        c.nickname = "家长" + c.id;
        customers.add(c);
        return c;
    }

    synchronized String issueToken(Customer c) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, c.id);
        return token;
    }

    synchronized Baby baby(int id) {
        for (Baby b : babies) if (b.id == id) return b;
        return null;
    }

    /** Publishes a release for a platform ("android"), as the back office does; returns the one it replaces. */
    public synchronized JsonObject release(String platform, JsonObject release) {
        JsonObject previous = versions.getAsJsonObject(platform);
        versions.add(platform, release);
        return previous;
    }

    public synchronized void purchase(int familyId, int courseProductId) {
        purchases.computeIfAbsent(familyId, k -> new HashSet<>()).add(courseProductId);
    }

    synchronized boolean purchased(int familyId, int courseProductId) {
        return purchases.getOrDefault(familyId, Set.of()).contains(courseProductId);
    }
}
