/*
 * Stand-in backend for the app's REST API (not the real server): its state, in memory.
 * Seeded from the convention data file it ships with (stand-in-backend.json on the class path):
 * global configuration and texts, conventions with configuration, offline content and members,
 * event codes, accounts and marketplace instances. Accounts, sessions, tokens, 2FA challenges,
 * unlocked conventions, push registrations and the outbox (mails and SMS the app's users would
 * receive) change as requests come in. Routes read and change it under the store's lock.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    /** The 47 arrays of GET offline/{convention}/header-auth, in the order OfflineData reads them. */
    public static final List<String> OFFLINE_ARRAYS = List.of(
            "days", "block_categories", "blocks", "events", "event_persons", "events_have_persons",
            "events_have_quiz", "events_have_walls", "nominee_categories", "nominees", "exhibitors",
            "exhibitor_categories", "exhibitors_have_documents", "exhibitors_have_events", "good_groups",
            "exhibitors_have_good_groups", "sponsors", "sponsor_categories", "news", "photos",
            "photo_albums", "albums_have_photos", "pages", "tags", "lead_questions",
            "lead_question_options", "groups", "group_is_in_group", "beacon_context_hints",
            "beacon_regions", "products", "poi_layer", "pois", "quiz", "documents", "walls_of_ideas",
            "votings", "event_votings", "voting_questions", "voting_options", "locations",
            "ads_fullscreen", "routes", "geofences", "tasks", "roles", "vehicles");

    public static final int MAX_FAILED_LOGINS = 3;
    public static final long LOCK_SECONDS = 15 * 60;
    public static final long TOKEN_SECONDS = 48 * 3600;
    public static final long CHALLENGE_SECONDS = 10 * 60;
    public static final int MAX_CHALLENGE_ATTEMPTS = 3;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9._-]{3,40}$");
    private static final Pattern FILE_PATH = Pattern.compile("^(?:https://(?:ads-)?cms\\.example)?(/files/[A-Za-z0-9._/-]+\\.(png|pdf))$");

    // ---------------------------------------------------------------------------------------- types

    /** The caller as X-SESSION names it. */
    public static final class Principal {
        public final String xSession;
        public final Session session;
        public final Account account;
        /** X-SESSION has the form of a session id, but that session is unknown or ended. */
        public final boolean invalid;

        Principal(String xSession, Session session, boolean invalid) {
            this.xSession = xSession;
            this.session = session;
            this.account = session == null ? null : session.account;
            this.invalid = invalid;
        }

        /** Whose unlocked conventions count: the account when logged in, else the device. */
        public String key() {
            return account != null ? "account:" + account.personId : "device:" + xSession;
        }
    }

    public static final class Account {
        public final String personId;
        public String username;
        public String email;
        public String password;
        public final List<String> usedPasswords = new ArrayList<>();
        public String title = "";
        public String firstname = "";
        public String lastname = "";
        public String photo = "";
        public String thumbnail = "";
        public String company = "";
        public String position = "";
        public String description = "";
        public String city = "";
        public String xing = "";
        public String linkedin = "";
        public String ticket = "";
        public String mobile;
        public boolean passwordExpired;
        public boolean lockedForGood;
        public long lockedUntil;
        public int failedLogins;
        /** False for a registered address whose setup (username, password) is not done yet. */
        public boolean setupDone;
        public Long setupCompleteTs;
        public long personTs;
        public final List<String> groups = new ArrayList<>();
        public long primaryGroup;
        public final Map<Long, ConventionProfile> conventions = new LinkedHashMap<>();
        public JsonArray meta = new JsonArray();
        public boolean deleted;

        Account(String personId) {
            this.personId = personId;
        }

        public boolean twoFactorActive() {
            return mobile != null && !mobile.isEmpty();
        }
    }

    public static final class ConventionProfile {
        public String visible = "no";
        public String chat = "no";
        public String emailFlag = "no";
        public Long setupCompleteTs;
        public Long personTs;
        public Long lastCheckinTs;
        public String exhibitorId;
        public String ticket = "";
        public final List<String> hasTags = new ArrayList<>();
        public final List<String> searchTags = new ArrayList<>();
        public final List<String> groups = new ArrayList<>();
        public JsonArray meta = new JsonArray();
    }

    public static final class Session {
        public final String id;
        public final String refreshToken;
        public final Account account;
        public final long createdAt;
        /** False once the session id no longer works (timeout, logout, renewal). */
        public boolean active = true;
        /** True once the refresh token no longer works for this session (logout, deletion, renewed). */
        public boolean revoked;

        Session(String id, String refreshToken, Account account, long createdAt) {
            this.id = id;
            this.refreshToken = refreshToken;
            this.account = account;
            this.createdAt = createdAt;
        }
    }

    /** A token sent by mail: setup (registration), password (reset) or change-email. */
    public static final class Token {
        public final String value;
        public final String type;
        public final Account account;
        public final String newEmail;
        public final long expiresAt;
        public boolean used;

        Token(String value, String type, Account account, String newEmail, long expiresAt) {
            this.value = value;
            this.type = type;
            this.account = account;
            this.newEmail = newEmail;
            this.expiresAt = expiresAt;
        }
    }

    /** A 2FA challenge: "login" (login of an account with 2FA) or "setup" (adding a phone number). */
    public static final class Challenge {
        public final String id;
        public final String purpose;
        public final Account account;
        public final String phone;
        public final Session session;
        public String secret;
        public long expiresAt;
        public int attempts;
        public boolean done;

        Challenge(String id, String purpose, Account account, String phone, Session session) {
            this.id = id;
            this.purpose = purpose;
            this.account = account;
            this.phone = phone;
            this.session = session;
        }
    }

    /** A mail or SMS the stand-in "sent" (the outbox tests read tokens and codes from). */
    public static final class OutMessage {
        public final long at;
        public final String channel;
        public final String to;
        public final String type;
        public final String text;
        public final String token;
        public final String link;

        OutMessage(long at, String channel, String to, String type, String text, String token, String link) {
            this.at = at;
            this.channel = channel;
            this.to = to;
            this.type = type;
            this.text = text;
            this.token = token;
            this.link = link;
        }

        @Override
        public String toString() {
            return channel + " to " + to + " [" + type + "] " + text;
        }
    }

    public static final class ChatMessage {
        public final long id;
        public final long conventionId;
        public final String fromId;
        public final String toId;
        public final String text;
        public final long unixTs;
        public Long readUnixTs;

        public ChatMessage(long id, long conventionId, String fromId, String toId, String text, long unixTs) {
            this.id = id;
            this.conventionId = conventionId;
            this.fromId = fromId;
            this.toId = toId;
            this.text = text;
            this.unixTs = unixTs;
        }
    }

    public static final class Convention {
        public final long id;
        /** "public": listed for everyone; "code": only for callers who redeemed one of its event codes. */
        public String access;
        public final JsonObject info;
        public final JsonObject languages;
        public final JsonObject config;
        public final JsonObject content;
        public final JsonArray members;
        public final JsonObject texts;
        public long configVersion;
        public long offlineVersion;
        public long personsVersion;

        Convention(long id, JsonObject source) {
            this.id = id;
            this.access = str(source, "access", "public");
            this.info = obj(source, "info");
            this.languages = obj(source, "languages");
            this.config = obj(source, "config");
            this.content = obj(source, "content");
            this.members = arr(source, "members");
            this.texts = obj(source, "texts");
            this.configVersion = num(source, "config_version", 1);
            this.offlineVersion = num(source, "offline_version", 1);
            this.personsVersion = num(source, "persons_version", 1);
        }
    }

    /** A file the CMS serves: a generated PNG, a generated PDF, or uploaded bytes. */
    public static final class FileEntry {
        public final String path;
        public final JsonObject spec;
        public byte[] bytes;
        public String contentType;

        FileEntry(String path, JsonObject spec) {
            this.path = path;
            this.spec = spec;
        }
    }

    static final class DeletedPerson {
        final String personId;
        final Set<Long> conventions;
        final long at;

        DeletedPerson(String personId, Set<Long> conventions, long at) {
            this.personId = personId;
            this.conventions = conventions;
            this.at = at;
        }
    }

    // ---------------------------------------------------------------------------------------- state

    private final JsonObject mGlobal;
    private final Map<Long, Convention> mConventions = new LinkedHashMap<>();
    private final Map<String, JsonObject> mEventCodes = new LinkedHashMap<>();
    private final JsonObject mMarketplace;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new LinkedHashMap<>();
    private final Map<String, Token> mTokens = new LinkedHashMap<>();
    private final Map<String, Challenge> mChallenges = new LinkedHashMap<>();
    private final List<OutMessage> mOutbox = new ArrayList<>();
    private final Map<String, Set<Long>> mUnlockedConventions = new LinkedHashMap<>();
    private final Map<String, Set<Long>> mUnlockedGroups = new LinkedHashMap<>();
    private final Map<String, JsonObject> mPushRegistrations = new LinkedHashMap<>();
    private final List<ChatMessage> mChatMessages = new ArrayList<>();
    private final Map<String, Long> mUserDataTimestamps = new LinkedHashMap<>();
    private final Map<String, FileEntry> mFiles = new LinkedHashMap<>();
    private final List<DeletedPerson> mDeletedPersons = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mGlobalConfigVersion;
    private int mPersonCounter = 5000;

    /** Loads the data file from the class path (e.g. "stand-in-backend.json"). */
    public static Store fromResource(String resource) {
        String name = resource.startsWith("/") ? resource.substring(1) : resource;
        ClassLoader loader = Store.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("stand-in data file not on the class path: " + name);
            }
            JsonElement data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return new Store(data.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    public Store(JsonObject data) {
        mGlobal = obj(data, "global");
        mGlobalConfigVersion = num(mGlobal, "config_version", 1);
        for (JsonElement c : arr(data, "conventions")) {
            JsonObject source = c.getAsJsonObject();
            long id = source.get("id").getAsLong();
            mConventions.put(id, new Convention(id, source));
        }
        for (Map.Entry<String, JsonElement> e : obj(data, "event_codes").entrySet()) {
            mEventCodes.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue().getAsJsonObject());
        }
        mMarketplace = obj(data, "marketplace");
        for (JsonElement a : arr(data, "accounts")) {
            Account account = accountFrom(a.getAsJsonObject());
            mAccounts.put(account.personId, account);
        }
        JsonObject fileSpecs = obj(data, "files");
        collectFilePaths(data, fileSpecs);
    }

    // ---------------------------------------------------------------------------------------- time, ids

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------- global

    public synchronized JsonObject global() {
        return mGlobal;
    }

    /** The global configuration as stored (tests may change it before the app fetches it). */
    public synchronized JsonObject globalConfig() {
        return obj(mGlobal, "config");
    }

    public synchronized long globalConfigVersion() {
        return mGlobalConfigVersion;
    }

    /** Marks the global configuration changed (GET version then reports a newer version_config). */
    public synchronized void bumpGlobalConfigVersion() {
        mGlobalConfigVersion++;
    }

    public synchronized JsonObject globalLanguages() {
        return obj(mGlobal, "languages");
    }

    public String customSchema() {
        return str(obj(mGlobal, "app"), "custom_schema", "net.caldetra.mea.swjobmesse");
    }

    public JsonObject app() {
        return obj(mGlobal, "app");
    }

    public JsonObject marketplace() {
        return mMarketplace;
    }

    /** The password rule of the global configuration (security.password). */
    public Pattern passwordRule() {
        JsonObject security = obj(globalConfig(), "security");
        return Pattern.compile(str(security, "password", "^.{8,}$"));
    }

    /** The language an answer is in: the asked one if offered, else the default of that language set. */
    public static String pickLanguage(String asked, JsonObject languages) {
        if (asked != null && !asked.isEmpty() && languages.has(asked)) {
            return asked;
        }
        for (Map.Entry<String, JsonElement> e : languages.entrySet()) {
            if (e.getValue().isJsonPrimitive() && "default".equals(e.getValue().getAsString())) {
                return e.getKey();
            }
        }
        return languages.keySet().isEmpty() ? "en" : languages.keySet().iterator().next();
    }

    // ---------------------------------------------------------------------------------------- localized values

    /**
     * A deep copy of the value in one language. An object whose keys all start with '@'
     * ({"@en": "Agenda", "@de": "Programm"}) stands for one value per language and is replaced by
     * the value for lang (else the first one).
     */
    public static JsonElement localize(JsonElement value, String lang) {
        if (value == null || value.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (value.isJsonObject()) {
            JsonObject o = value.getAsJsonObject();
            if (isLocalized(o)) {
                JsonElement chosen = o.get("@" + lang);
                if (chosen == null) {
                    chosen = o.entrySet().iterator().next().getValue();
                }
                return localize(chosen, lang);
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                out.add(e.getKey(), localize(e.getValue(), lang));
            }
            return out;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(localize(e, lang));
            }
            return out;
        }
        return value;
    }

    private static boolean isLocalized(JsonObject o) {
        if (o.size() == 0) {
            return false;
        }
        for (String key : o.keySet()) {
            if (!key.startsWith("@")) {
                return false;
            }
        }
        return true;
    }

    /**
     * The "localization" block the app's L.set reads: {"EN": {"is_default": true, date/time
     * formats, "language_contents": {nested texts}}}, built from flat "path//to//key" texts.
     */
    public JsonObject localization(String lang, JsonObject... textSets) {
        JsonObject contents = new JsonObject();
        for (JsonObject texts : textSets) {
            for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
                JsonElement text = localize(e.getValue(), lang);
                if (text.isJsonPrimitive()) {
                    putPath(contents, e.getKey().toLowerCase(Locale.ROOT).split("//"), text.getAsString());
                }
            }
        }
        JsonObject language = new JsonObject();
        language.addProperty("is_default", true);
        JsonObject formats = obj(obj(mGlobal, "formats"), lang);
        language.addProperty("date_format", str(formats, "date_format", "DMY"));
        language.addProperty("time_format", str(formats, "time_format", "24"));
        language.addProperty("temp_format", str(formats, "temp_format", "C"));
        language.add("language_contents", contents);
        JsonObject localization = new JsonObject();
        localization.add(lang.toUpperCase(Locale.ROOT), language);
        return localization;
    }

    private static void putPath(JsonObject root, String[] path, String text) {
        JsonObject node = root;
        for (int i = 0; i < path.length - 1; i++) {
            JsonElement next = node.get(path[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(path[i], next);
            }
            node = next.getAsJsonObject();
        }
        node.addProperty(path[path.length - 1], text);
    }

    // ---------------------------------------------------------------------------------------- conventions

    public synchronized Convention convention(long id) {
        return mConventions.get(id);
    }

    public synchronized List<Convention> conventions() {
        return new ArrayList<>(mConventions.values());
    }

    /** Whether the caller may see the convention: public, or unlocked by an event code. */
    public synchronized boolean canSee(Principal principal, Convention convention) {
        if (!"code".equals(convention.access)) {
            return true;
        }
        if (principal == null) {
            return false;
        }
        Set<Long> unlocked = mUnlockedConventions.get(principal.key());
        return unlocked != null && unlocked.contains(convention.id);
    }

    /** Records what an event code unlocks for the caller; the account's groups grow by the code's groups. */
    public synchronized void unlock(Principal principal, List<Long> conventions, List<Long> groups) {
        mUnlockedConventions.computeIfAbsent(principal.key(), k -> new LinkedHashSet<>()).addAll(conventions);
        mUnlockedGroups.computeIfAbsent(principal.key(), k -> new LinkedHashSet<>()).addAll(groups);
        if (principal.account != null) {
            for (Long g : groups) {
                if (!principal.account.groups.contains(String.valueOf(g))) {
                    principal.account.groups.add(String.valueOf(g));
                }
            }
        }
    }

    public synchronized Set<Long> unlockedConventions(String principalKey) {
        Set<Long> s = mUnlockedConventions.get(principalKey);
        return s == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(s));
    }

    /** The event code's {conventions, groups}, any case of the code; null when unknown. */
    public synchronized JsonObject eventCode(String code) {
        return code == null ? null : mEventCodes.get(code.trim().toUpperCase(Locale.ROOT));
    }

    /** A convention as the list and the configuration send it (convention_* fields, languages). */
    public JsonObject conventionJson(Convention c, String lang) {
        JsonObject out = localize(c.info, lang).getAsJsonObject();
        out.addProperty("convention_id", c.id);
        out.add("languages", c.languages.deepCopy());
        return out;
    }

    /** The convention's content arrays; every one of the 47 is present, each item carries convention_id. */
    public JsonObject offlineData(Convention c, String lang) {
        JsonObject out = new JsonObject();
        for (String key : OFFLINE_ARRAYS) {
            JsonArray items = new JsonArray();
            JsonElement source = c.content.get(key);
            if (source != null && source.isJsonArray()) {
                for (JsonElement item : source.getAsJsonArray()) {
                    JsonElement copy = localize(item, lang);
                    if (copy.isJsonObject() && !copy.getAsJsonObject().has("convention_id")) {
                        copy.getAsJsonObject().addProperty("convention_id", c.id);
                    }
                    items.add(copy);
                }
            }
            out.add(key, items);
        }
        return out;
    }

    public synchronized void bumpPersonsVersion(long conventionId) {
        Convention c = mConventions.get(conventionId);
        if (c != null) {
            c.personsVersion++;
        }
    }

    // ---------------------------------------------------------------------------------------- persons

    /**
     * The convention's persons for native-persons: its members from the data file and every
     * account with a profile in it, visible ones only (the caller always sees itself); with since,
     * only those changed after it, plus deleted accounts.
     */
    public synchronized JsonArray persons(Convention c, Principal principal, Long since) {
        JsonArray out = new JsonArray();
        for (JsonElement m : c.members) {
            JsonObject member = m.getAsJsonObject().deepCopy();
            long ts = num(member, "person_unix_ts", 0);
            if (since != null && ts <= since) {
                continue;
            }
            if (!member.has("person_deleted")) {
                member.addProperty("person_deleted", "no");
            }
            if (!member.has("profile")) {
                member.add("profile", new JsonObject());
            }
            if (!member.has("belongs_to_convention")) {
                member.addProperty("belongs_to_convention", true);
            }
            out.add(member);
        }
        for (Account a : mAccounts.values()) {
            ConventionProfile cp = a.conventions.get(c.id);
            if (a.deleted || cp == null) {
                continue;
            }
            boolean self = principal != null && principal.account == a;
            if (!self && !"yes".equals(cp.visible)) {
                continue;
            }
            long ts = cp.personTs != null ? Math.max(cp.personTs, a.personTs) : a.personTs;
            if (since != null && ts <= since) {
                continue;
            }
            out.add(personJson(a, cp, self));
        }
        for (DeletedPerson d : mDeletedPersons) {
            if (d.conventions.contains(c.id) && (since == null || d.at > since)) {
                JsonObject gone = new JsonObject();
                gone.addProperty("person_id", d.personId);
                gone.addProperty("person_deleted", "yes");
                gone.add("profile", new JsonObject());
                out.add(gone);
            }
        }
        return out;
    }

    private JsonObject personJson(Account a, ConventionProfile cp, boolean self) {
        JsonObject p = new JsonObject();
        p.addProperty("person_id", a.personId);
        p.addProperty("person_deleted", "no");
        p.addProperty("person_title", a.title);
        p.addProperty("person_firstname", a.firstname);
        p.addProperty("person_lastname", a.lastname);
        p.addProperty("person_photo", a.photo);
        p.addProperty("person_thumbnail", a.thumbnail);
        p.addProperty("person_email", self || "yes".equals(cp.emailFlag) ? a.email : "");
        p.addProperty("person_company", a.company);
        p.addProperty("person_position", a.position);
        p.addProperty("person_desc", a.description);
        p.addProperty("person_city", a.city);
        p.addProperty("person_unix_ts", cp.personTs != null ? Math.max(cp.personTs, a.personTs) : a.personTs);
        p.addProperty("setup_complete_unix_ts", a.setupCompleteTs);
        p.addProperty("person_xing", a.xing);
        p.addProperty("person_linkedin", a.linkedin);
        p.addProperty("person_ticket", cp.ticket);
        p.addProperty("belongs_to_convention", true);
        JsonObject profile = conventionProfileJson(cp);
        profile.addProperty("checkin", cp.lastCheckinTs == null ? "0" : "1");
        p.add("profile", profile);
        return p;
    }

    // ---------------------------------------------------------------------------------------- accounts

    public synchronized List<Account> accounts() {
        return new ArrayList<>(mAccounts.values());
    }

    public synchronized Account account(String personId) {
        return mAccounts.get(personId);
    }

    /** The account a login name (username or e-mail, any case) belongs to; null when none. */
    public synchronized Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        String name = login.trim();
        for (Account a : mAccounts.values()) {
            if (!a.deleted && ((a.username != null && a.username.equalsIgnoreCase(name))
                    || (a.email != null && a.email.equalsIgnoreCase(name)))) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByEmail(String email) {
        for (Account a : mAccounts.values()) {
            if (!a.deleted && a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByUsername(String username) {
        for (Account a : mAccounts.values()) {
            if (!a.deleted && a.username != null && a.username.equalsIgnoreCase(username.trim())) {
                return a;
            }
        }
        return null;
    }

    /** A registered address without setup yet (no username, no password). */
    public synchronized Account createPendingAccount(String email) {
        Account a = new Account("p-" + (++mPersonCounter));
        a.email = email.trim();
        a.personTs = now();
        mAccounts.put(a.personId, a);
        return a;
    }

    public synchronized void deleteAccount(Account a) {
        a.deleted = true;
        for (Session s : mSessions.values()) {
            if (s.account == a) {
                s.active = false;
                s.revoked = true;
            }
        }
        mPushRegistrations.values().removeIf(r -> a.personId.equals(str(r, "person_id", null)));
        mDeletedPersons.add(new DeletedPerson(a.personId, new LinkedHashSet<>(a.conventions.keySet()), now()));
        for (Long cid : a.conventions.keySet()) {
            bumpPersonsVersion(cid);
        }
        mAccounts.remove(a.personId);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isUsername(String s) {
        return s != null && USERNAME.matcher(s.trim()).matches();
    }

    /** A free username like the one asked for (the 409 "username already exists" suggestion). */
    public synchronized String suggestUsername(String taken) {
        String base = taken.trim().replaceAll("[^A-Za-z0-9._-]", "");
        for (int i = 1; ; i++) {
            String candidate = base + i;
            if (accountByUsername(candidate) == null) {
                return candidate;
            }
        }
    }

    public JsonObject conventionProfileJson(ConventionProfile cp) {
        JsonObject p = new JsonObject();
        p.addProperty("person_ticket", cp.ticket);
        p.addProperty("person_unix_ts", cp.personTs);
        p.addProperty("setup_complete_unix_ts", cp.setupCompleteTs);
        p.addProperty("last_checkin_unix_ts", cp.lastCheckinTs);
        p.addProperty("person_chat", cp.chat);
        p.addProperty("person_email_flag", cp.emailFlag);
        p.addProperty("visible", cp.visible);
        p.add("search_tags", strings(cp.searchTags));
        p.add("has_tags", strings(cp.hasTags));
        p.addProperty("exhibitor_id", cp.exhibitorId);
        p.add("groups", strings(cp.groups));
        return p;
    }

    /** The Profile JSON (GET me/profile/header-auth[/{convention}], "profile" of a ProfileResponse). */
    public synchronized JsonObject profileJson(Account a, Long conventionId) {
        JsonObject p = new JsonObject();
        p.add("provider_id", JsonNull.INSTANCE);
        p.addProperty("person_id", a.personId);
        p.addProperty("person_title", a.title);
        p.addProperty("person_lastname", a.lastname);
        p.addProperty("person_firstname", a.firstname);
        p.addProperty("username", a.username);
        p.addProperty("person_email", a.email);
        p.addProperty("person_photo", a.photo);
        p.addProperty("person_thumbnail", a.thumbnail);
        p.add("password", JsonNull.INSTANCE);
        p.add("password_confirm", JsonNull.INSTANCE);
        List<String> groups = new ArrayList<>(a.groups);
        p.add("groups", strings(groups));
        p.addProperty("primary_group", a.primaryGroup);
        Convention scored = conventionId == null ? null : convention(conventionId);
        p.addProperty("person_rank", scored == null ? 0 : rank(scored, a.personId));
        p.addProperty("person_score", scored == null ? 0 : score(scored, a.personId));
        p.addProperty("person_unix_ts", a.personTs);
        p.addProperty("setup_complete_unix_ts", a.setupCompleteTs);
        p.addProperty("person_ticket", a.ticket);
        p.addProperty("person_xing", a.xing);
        p.addProperty("person_linkedin", a.linkedin);
        p.addProperty("mobile", a.mobile);
        JsonArray meta = a.meta.deepCopy();
        if (conventionId != null) {
            ConventionProfile cp = a.conventions.get(conventionId);
            if (cp == null) {
                cp = new ConventionProfile();
            }
            p.add("profile", conventionProfileJson(cp));
            meta.addAll(cp.meta.deepCopy());
        } else {
            p.add("profile", JsonNull.INSTANCE);
        }
        p.add("meta", meta);
        return p;
    }

    // ---------------------------------------------------------------------------------------- sessions

    public synchronized Session newSession(Account a) {
        Session s = new Session("SID" + randomHex(16), "RT" + randomHex(20), a, now());
        mSessions.put(s.id, s);
        return s;
    }

    /** A new session id for a refresh token (the old id stops working); null when the token is unknown or revoked. */
    public synchronized Session renewSession(String refreshToken) {
        for (Session s : new ArrayList<>(mSessions.values())) {
            if (!s.revoked && s.refreshToken.equals(refreshToken) && !s.account.deleted) {
                s.active = false;
                s.revoked = true;
                Session renewed = new Session("SID" + randomHex(16), s.refreshToken, s.account, now());
                mSessions.put(renewed.id, renewed);
                return renewed;
            }
        }
        return null;
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(mSessions.values());
    }

    /** Ends a session and its refresh token (logout). */
    public synchronized void endSession(Session s) {
        s.active = false;
        s.revoked = true;
    }

    /** Ends a session as a server would on timeout: the next header-auth call with it gets 401; its refresh token still works. */
    public synchronized void expireSession(String sessionId) {
        Session s = mSessions.get(sessionId);
        if (s != null) {
            s.active = false;
        }
    }

    public synchronized Principal principal(String xSession) {
        if (xSession == null || xSession.trim().isEmpty()) {
            return null;
        }
        Session s = mSessions.get(xSession);
        if (s != null && s.active && !s.account.deleted) {
            return new Principal(xSession, s, false);
        }
        return new Principal(xSession, null, xSession.startsWith("SID"));
    }

    // ---------------------------------------------------------------------------------------- tokens, challenges, outbox

    public synchronized Token newToken(String type, Account a, String newEmail) {
        Token t = new Token(randomHex(12), type, a, newEmail, now() + TOKEN_SECONDS);
        mTokens.put(t.value, t);
        return t;
    }

    public synchronized Token token(String value) {
        return value == null ? null : mTokens.get(value.trim());
    }

    public synchronized Challenge newChallenge(String purpose, Account a, String phone, Session session) {
        Challenge c = new Challenge(randomHex(10), purpose, a, phone, session);
        c.secret = randomDigits(6);
        c.expiresAt = now() + CHALLENGE_SECONDS;
        mChallenges.put(c.id, c);
        return c;
    }

    public synchronized Challenge challenge(String id) {
        return id == null ? null : mChallenges.get(id);
    }

    public synchronized void send(String channel, String to, String type, String text, String token, String link) {
        mOutbox.add(new OutMessage(now(), channel, to, type, text, token, link));
    }

    /** Every mail and SMS sent so far. */
    public synchronized List<OutMessage> outbox() {
        return new ArrayList<>(mOutbox);
    }

    /** The latest mail or SMS to an address or number; null when none. */
    public synchronized OutMessage lastMessageTo(String to) {
        for (int i = mOutbox.size() - 1; i >= 0; i--) {
            if (mOutbox.get(i).to.equalsIgnoreCase(to)) {
                return mOutbox.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- push, chat, user data

    public synchronized void registerPush(JsonObject registration) {
        mPushRegistrations.put(str(registration, "token", ""), registration);
    }

    public synchronized boolean unregisterPush(String token) {
        return mPushRegistrations.remove(token) != null;
    }

    public synchronized Map<String, JsonObject> pushRegistrations() {
        return new LinkedHashMap<>(mPushRegistrations);
    }

    public synchronized List<ChatMessage> chatMessages() {
        return mChatMessages;
    }

    public synchronized Long userDataTimestamp(String personId, long conventionId) {
        return mUserDataTimestamps.get(personId + "/" + conventionId);
    }

    public synchronized void setUserDataTimestamp(String personId, long conventionId, long unixTs) {
        mUserDataTimestamps.put(personId + "/" + conventionId, unixTs);
    }

    // ---------------------------------------------------------------------------------------- files

    public synchronized FileEntry file(String path) {
        return mFiles.get(path);
    }

    public synchronized Map<String, FileEntry> files() {
        return new LinkedHashMap<>(mFiles);
    }

    /** Stores uploaded bytes under a path the CMS then serves. */
    public synchronized FileEntry putFile(String path, String contentType, byte[] bytes) {
        FileEntry f = new FileEntry(path, new JsonObject());
        f.contentType = contentType;
        f.bytes = bytes;
        mFiles.put(path, f);
        return f;
    }

    /** Every "/files/....png|pdf" the data mentions, as a path or a full address, is a file the CMS serves; "files" gives sizes and colours. */
    private void collectFilePaths(JsonElement e, JsonObject specs) {
        for (Map.Entry<String, JsonElement> spec : specs.entrySet()) {
            mFiles.put(spec.getKey(), new FileEntry(spec.getKey(), spec.getValue().getAsJsonObject()));
        }
        collect(e, specs);
    }

    private void collect(JsonElement e, JsonObject specs) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collect(entry.getValue(), specs);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collect(item, specs);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = FILE_PATH.matcher(e.getAsString());
            if (m.matches() && !mFiles.containsKey(m.group(1))) {
                mFiles.put(m.group(1), new FileEntry(m.group(1), new JsonObject()));
            }
        }
    }

    // ---------------------------------------------------------------------------------------- data file helpers

    private Account accountFrom(JsonObject o) {
        Account a = new Account(o.get("person_id").getAsString());
        a.username = str(o, "username", null);
        a.email = str(o, "email", null);
        a.password = str(o, "password", null);
        a.title = str(o, "title", "");
        a.firstname = str(o, "firstname", "");
        a.lastname = str(o, "lastname", "");
        a.photo = str(o, "photo", "");
        a.thumbnail = str(o, "thumbnail", a.photo);
        a.company = str(o, "company", "");
        a.position = str(o, "position", "");
        a.description = str(o, "description", "");
        a.city = str(o, "city", "");
        a.mobile = str(o, "mobile", null);
        a.passwordExpired = bool(o, "password_expired");
        a.lockedForGood = bool(o, "locked");
        a.setupDone = a.password != null && a.username != null;
        a.setupCompleteTs = o.has("setup_complete_unix_ts") && !o.get("setup_complete_unix_ts").isJsonNull()
                ? o.get("setup_complete_unix_ts").getAsLong() : null;
        a.personTs = num(o, "person_unix_ts", 1);
        for (JsonElement g : arr(o, "groups")) {
            a.groups.add(g.getAsString());
        }
        a.primaryGroup = num(o, "primary_group", 0);
        for (Map.Entry<String, JsonElement> e : obj(o, "conventions").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            ConventionProfile cp = new ConventionProfile();
            cp.visible = str(c, "visible", "no");
            cp.chat = str(c, "person_chat", "no");
            cp.emailFlag = str(c, "person_email_flag", "no");
            cp.setupCompleteTs = c.has("setup_complete_unix_ts") && !c.get("setup_complete_unix_ts").isJsonNull()
                    ? c.get("setup_complete_unix_ts").getAsLong() : null;
            cp.personTs = num(c, "person_unix_ts", a.personTs);
            cp.exhibitorId = str(c, "exhibitor_id", null);
            cp.ticket = str(c, "person_ticket", "");
            for (JsonElement t : arr(c, "has_tags")) {
                cp.hasTags.add(t.getAsString());
            }
            for (JsonElement t : arr(c, "search_tags")) {
                cp.searchTags.add(t.getAsString());
            }
            for (JsonElement g : arr(c, "groups")) {
                cp.groups.add(g.getAsString());
            }
            a.conventions.put(Long.parseLong(e.getKey()), cp);
        }
        return a;
    }

    public static JsonArray strings(List<String> values) {
        JsonArray out = new JsonArray();
        for (String v : values) {
            out.add(new JsonPrimitive(v));
        }
        return out;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject created = new JsonObject();
            if (o != null && (e == null || e.isJsonNull())) {
                o.add(key, created);
            }
            return created;
        }
        return e.getAsJsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    // ---------------------------------------------------------------------------------------- places: beacons, location visits, guided routes

    /** A beacon region the app reported entering or leaving (beacontracking). */
    public static final class BeaconTracking {
        public final String principalKey;
        public final long conventionId;
        public final long regionId;
        public final String uuid;
        public final String type;
        public final long at;

        BeaconTracking(String principalKey, long conventionId, long regionId, String uuid, String type, long at) {
            this.principalKey = principalKey;
            this.conventionId = conventionId;
            this.regionId = regionId;
            this.uuid = uuid;
            this.type = type;
            this.at = at;
        }
    }

    /** The first visit of a caller at a location (location-visit), with the points it was worth. */
    public static final class LocationVisit {
        public final String principalKey;
        public final long conventionId;
        public final long locationId;
        public final long visitedAt;
        public final long points;

        LocationVisit(String principalKey, long conventionId, long locationId, long visitedAt, long points) {
            this.principalKey = principalKey;
            this.conventionId = conventionId;
            this.locationId = locationId;
            this.visitedAt = visitedAt;
            this.points = points;
        }
    }

    /** A caller's way along a guided route: the chosen vehicle and role, the tasks done, the exports sent. */
    public static final class RouteProgress {
        public final String principalKey;
        public final long conventionId;
        public final long routeId;
        public Long vehicleId;
        public Long roleId;
        public Long startedAt;
        public final Set<Long> doneTasks = new LinkedHashSet<>();
        public final List<String> exportedTo = new ArrayList<>();

        RouteProgress(String principalKey, long conventionId, long routeId) {
            this.principalKey = principalKey;
            this.conventionId = conventionId;
            this.routeId = routeId;
        }
    }

    private final List<BeaconTracking> mBeaconTracking = new ArrayList<>();
    private final Map<String, LocationVisit> mLocationVisits = new LinkedHashMap<>();
    private final Map<String, RouteProgress> mRouteProgress = new LinkedHashMap<>();

    public synchronized void trackBeacon(BeaconTracking event) {
        mBeaconTracking.add(event);
    }

    public synchronized List<BeaconTracking> beaconTracking() {
        return new ArrayList<>(mBeaconTracking);
    }

    /** Records the visit unless the caller was there before; returns whether it was the first. */
    public synchronized boolean visitLocation(LocationVisit visit) {
        String key = visit.principalKey + "|" + visit.conventionId + "|" + visit.locationId;
        if (mLocationVisits.containsKey(key)) {
            return false;
        }
        mLocationVisits.put(key, visit);
        return true;
    }

    public synchronized List<LocationVisit> locationVisits() {
        return new ArrayList<>(mLocationVisits.values());
    }

    /** The caller's progress on the route, created on first use. */
    public synchronized RouteProgress routeProgress(String principalKey, long conventionId, long routeId) {
        return mRouteProgress.computeIfAbsent(principalKey + "|" + conventionId + "|" + routeId,
                k -> new RouteProgress(principalKey, conventionId, routeId));
    }

    public synchronized List<RouteProgress> routeProgress() {
        return new ArrayList<>(mRouteProgress.values());
    }

    /** The item of a convention's content array whose idKey has the value id, or null. */
    public static JsonObject contentItem(Convention c, String array, String idKey, long id) {
        for (JsonElement e : arr(c.content, array)) {
            if (e.isJsonObject() && num(e.getAsJsonObject(), idKey, Long.MIN_VALUE) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- agenda: user data, bookings, feedback

    /**
     * What the app syncs through user-data/{convention} for one account in one convention: planner
     * blocks, bookings, favourites, read news, notes, own appointments, ratings and reminders (plus
     * location visits; its quiz progress comes from the quiz answers, see quizAnswers).
     */
    public static final class UserData {
        public final Set<Long> plannerBlocks = new LinkedHashSet<>();
        public final Set<Long> bookings = new LinkedHashSet<>();
        public final Set<String> exhibitorFavorites = new LinkedHashSet<>();
        public final Set<String> personFavorites = new LinkedHashSet<>();
        public final Set<Long> readNews = new LinkedHashSet<>();
        public final Set<String> locationVisits = new LinkedHashSet<>();
        /** event id -> {event_id, text, modified_unix_ts} */
        public final Map<Long, JsonObject> notes = new LinkedHashMap<>();
        /** appointment id -> {appointment_id, day_id, title, text, start, end, modified_unix_ts} */
        public final Map<Long, JsonObject> appointments = new LinkedHashMap<>();
        /** event id -> rating (1..5) */
        public final Map<Long, Integer> ratings = new LinkedHashMap<>();
        /** {reminder_id, block_id, individual_appointments_id, remind_span} */
        public final List<JsonObject> reminders = new ArrayList<>();
    }

    /** A question about an event, as asked in the app. */
    public static final class EventQuestion {
        public final long conventionId;
        public final long eventId;
        public final String askedBy;
        public final String questioner;
        public final String question;

        EventQuestion(long conventionId, long eventId, String askedBy, String questioner, String question) {
            this.conventionId = conventionId;
            this.eventId = eventId;
            this.askedBy = askedBy;
            this.questioner = questioner;
            this.question = question;
        }
    }

    private final Map<String, UserData> mUserData = new LinkedHashMap<>();
    /** Ratings of callers without an account: "device:<uuid>/<convention>" -> event id -> rating. */
    private final Map<String, Map<Long, Integer>> mGuestRatings = new LinkedHashMap<>();
    private final List<EventQuestion> mEventQuestions = new ArrayList<>();
    private long mUserDataCounter = 9000;

    /** The user data of the account in the convention (created empty on first use). */
    public synchronized UserData userData(String personId, long conventionId) {
        return mUserData.computeIfAbsent(personId + "/" + conventionId, k -> new UserData());
    }

    /** A new id for an appointment or a reminder the app created. */
    public synchronized long nextUserDataId() {
        return ++mUserDataCounter;
    }

    /** The block of the convention's agenda (the offline "blocks" item), or null. */
    public synchronized JsonObject block(Convention c, long blockId) {
        for (JsonElement b : arr(c.content, "blocks")) {
            if (b.getAsJsonObject().get("block_id").getAsLong() == blockId) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- notification centre, full-screen ads

    /** An ad-tracking call: which ad, "on_ad" or "cancel", by whom. */
    public static final class AdTracking {
        public final long conventionId;
        public final long adId;
        public final String clicked;
        public final String principalKey;
        public final long at;

        AdTracking(long conventionId, long adId, String clicked, String principalKey, long at) {
            this.conventionId = conventionId;
            this.adId = adId;
            this.clicked = clicked;
            this.principalKey = principalKey;
            this.at = at;
        }
    }

    private final Map<String, Map<Long, Long>> mNotificationReads = new LinkedHashMap<>();
    private final List<AdTracking> mAdTracking = new ArrayList<>();

    /** When the caller (account, or device of a guest) read the convention's notifications: id -> unix ts; changeable. */
    public synchronized Map<Long, Long> notificationReads(String principalKey, long conventionId) {
        return mNotificationReads.computeIfAbsent(principalKey + "/" + conventionId, k -> new LinkedHashMap<>());
    }

    public synchronized void trackAd(long conventionId, long adId, String clicked, String principalKey) {
        mAdTracking.add(new AdTracking(conventionId, adId, clicked, principalKey, now()));
    }

    /** Every ad-tracking call so far, oldest first. */
    public synchronized List<AdTracking> adTracking() {
        return new ArrayList<>(mAdTracking);
    }

    // ---------------------------------------------------------------------------------------- chat: sending

    private long mChatMessageCounter = 7000;

    /** Stores a message sent now; it is in both sides' overview and conversation from then on. */
    public synchronized ChatMessage addChatMessage(long conventionId, String fromId, String toId, String text) {
        ChatMessage m = new ChatMessage(++mChatMessageCounter, conventionId, fromId, toId, text, now());
        mChatMessages.add(m);
        return m;
    }

    // ---------------------------------------------------------------------------------------- interaction: points, quiz, votes, walls, leads, scans

    /** Points a person earned in a convention (quiz answers, votes, wall posts and likes, scans, location visits), seeded from "gamification_points". */
    private final Map<String, Long> mPoints = new LinkedHashMap<>();
    /** Whose points the seed of a convention was read for. */
    private final Set<Long> mPointsSeeded = new LinkedHashSet<>();
    /** Quiz answers per caller, convention and quiz, in the order given. */
    private final Map<String, List<QuizAnswer>> mQuizAnswers = new LinkedHashMap<>();
    /** Votes sent, oldest first. */
    private final List<Vote> mVotes = new ArrayList<>();
    /** Wall of ideas posts and comments, seeded from the convention's "woi_posts". */
    private final Map<Long, WallPost> mWallPosts = new LinkedHashMap<>();
    private final Set<Long> mWallsSeeded = new LinkedHashSet<>();
    private long mWallPostCounter = 9000;
    /** Leads by scanning account, convention and person. */
    private final Map<String, JsonObject> mLeads = new LinkedHashMap<>();
    /** Persons scanned (personscan): caller key | convention | person. */
    private final Set<String> mPersonScans = new LinkedHashSet<>();

    /** One answer to a quiz question; optionId "<null>" is a timeout. */
    public static final class QuizAnswer {
        public final long questionId;
        public final String optionId;
        public final boolean correct;

        QuizAnswer(long questionId, String optionId, boolean correct) {
            this.questionId = questionId;
            this.optionId = optionId;
            this.correct = correct;
        }
    }

    /** One vote: who (principal key), which voting and event, the answers as sent. */
    public static final class Vote {
        public final String principalKey;
        public final String userToken;
        public final long conventionId;
        public final long votingId;
        public final Long eventId;
        public final JsonArray answers;

        public Vote(String principalKey, String userToken, long conventionId, long votingId, Long eventId, JsonArray answers) {
            this.principalKey = principalKey;
            this.userToken = userToken;
            this.conventionId = conventionId;
            this.votingId = votingId;
            this.eventId = eventId;
            this.answers = answers;
        }
    }

    /** A post or comment on a wall of ideas; personId null for anonymous posts. */
    public static final class WallPost {
        public final long id;
        public final long conventionId;
        public final long wallId;
        public final String personId;
        public final String text;
        public final String image;
        public final Integer imageWidth;
        public final Integer imageHeight;
        public final long unixTs;
        public final Long parentId;
        public final Long rootId;
        public final boolean published;
        /** Who likes it: principal keys ("account:<person id>" or "device:<session>"). */
        public final Set<String> likes = new LinkedHashSet<>();

        WallPost(long id, long conventionId, long wallId, String personId, String text, String image, Integer imageWidth,
                 Integer imageHeight, long unixTs, Long parentId, Long rootId, boolean published) {
            this.id = id;
            this.conventionId = conventionId;
            this.wallId = wallId;
            this.personId = personId;
            this.text = text;
            this.image = image;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.unixTs = unixTs;
            this.parentId = parentId;
            this.rootId = rootId;
            this.published = published;
        }
    }

    private void seedPoints(Convention c) {
        if (mPointsSeeded.add(c.id)) {
            for (JsonElement e : arr(c.content, "gamification_points")) {
                JsonObject o = e.getAsJsonObject();
                mPoints.merge(c.id + "|" + str(o, "person_id", ""), num(o, "points", 0), Long::sum);
            }
        }
    }

    /** Adds points to a person's score in the convention; returns the new score. */
    public synchronized long awardPoints(Convention c, String personId, long points) {
        seedPoints(c);
        return mPoints.merge(c.id + "|" + personId, points, Long::sum);
    }

    public synchronized long score(Convention c, String personId) {
        seedPoints(c);
        return mPoints.getOrDefault(c.id + "|" + personId, 0L);
    }

    /** The convention's persons with points, best first: person id -> score. */
    public synchronized LinkedHashMap<String, Long> scores(Convention c) {
        seedPoints(c);
        List<Map.Entry<String, Long>> entries = new ArrayList<>();
        for (Map.Entry<String, Long> e : mPoints.entrySet()) {
            if (e.getKey().startsWith(c.id + "|") && e.getValue() > 0) {
                entries.add(e);
            }
        }
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        LinkedHashMap<String, Long> out = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : entries) {
            out.put(e.getKey().substring(e.getKey().indexOf('|') + 1), e.getValue());
        }
        return out;
    }

    /** 1 + the number of persons with a higher score (ties share a rank); 0 without points. */
    public synchronized int rank(Convention c, String personId) {
        long own = score(c, personId);
        if (own <= 0) {
            return 0;
        }
        int higher = 0;
        for (long other : scores(c).values()) {
            if (other > own) {
                higher++;
            }
        }
        return higher + 1;
    }

    public synchronized List<QuizAnswer> quizAnswers(String principalKey, long conventionId, long quizId) {
        return mQuizAnswers.computeIfAbsent(principalKey + "|" + conventionId + "|" + quizId, k -> new ArrayList<>());
    }

    /** The quizzes a caller answered in the convention: quiz id -> answers. */
    public synchronized Map<Long, List<QuizAnswer>> quizAnswers(String principalKey, long conventionId) {
        Map<Long, List<QuizAnswer>> out = new LinkedHashMap<>();
        String prefix = principalKey + "|" + conventionId + "|";
        for (Map.Entry<String, List<QuizAnswer>> e : mQuizAnswers.entrySet()) {
            if (e.getKey().startsWith(prefix) && !e.getValue().isEmpty()) {
                out.put(Long.parseLong(e.getKey().substring(prefix.length())), e.getValue());
            }
        }
        return out;
    }

    public synchronized void addVote(Vote vote) {
        mVotes.add(vote);
    }

    public synchronized List<Vote> votes() {
        return new ArrayList<>(mVotes);
    }

    /** The posts and comments of a wall, oldest first (the convention's "woi_posts" seed them). */
    public synchronized List<WallPost> wallPosts(Convention c, long wallId) {
        if (mWallsSeeded.add(c.id)) {
            for (JsonElement e : arr(c.content, "woi_posts")) {
                JsonObject o = e.getAsJsonObject();
                JsonElement parent = o.get("post_parent_id");
                JsonElement root = o.get("post_root_id");
                WallPost post = new WallPost(num(o, "post_id", 0), c.id, num(o, "wall_id", 0), str(o, "person_id", null),
                        str(o, "post_text", ""), str(o, "post_image", null), null, null, num(o, "post_date_unix_ts", 0),
                        parent == null || parent.isJsonNull() ? null : parent.getAsLong(),
                        root == null || root.isJsonNull() ? null : root.getAsLong(), true);
                for (JsonElement liker : arr(o, "like_list")) {
                    post.likes.add("account:" + liker.getAsString());
                }
                mWallPosts.put(post.id, post);
            }
        }
        List<WallPost> out = new ArrayList<>();
        for (WallPost p : mWallPosts.values()) {
            if (p.conventionId == c.id && p.wallId == wallId) {
                out.add(p);
            }
        }
        return out;
    }

    public synchronized WallPost addWallPost(Convention c, long wallId, String personId, String text, String image, Integer width,
                                             Integer height, Long parentId, Long rootId) {
        wallPosts(c, wallId);
        WallPost post = new WallPost(++mWallPostCounter, c.id, wallId, personId, text, image, width, height, now(), parentId, rootId, true);
        mWallPosts.put(post.id, post);
        return post;
    }

    /** The lead a scanning account took of a person; null when none. */
    public synchronized JsonObject lead(String scannerPersonId, long conventionId, String personId) {
        return mLeads.get(scannerPersonId + "|" + conventionId + "|" + personId);
    }

    public synchronized void putLead(String scannerPersonId, long conventionId, String personId, JsonObject lead) {
        mLeads.put(scannerPersonId + "|" + conventionId + "|" + personId, lead);
    }

    /** Records a person scan; true the first time the caller scans the person. */
    public synchronized boolean scanPerson(String principalKey, long conventionId, String personId) {
        return mPersonScans.add(principalKey + "|" + conventionId + "|" + personId);
    }

    /** How many accounts have booked the block. */
    public synchronized int bookedSeats(long conventionId, long blockId) {
        int count = 0;
        for (Map.Entry<String, UserData> e : mUserData.entrySet()) {
            if (e.getKey().endsWith("/" + conventionId) && e.getValue().bookings.contains(blockId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks the block "full" or "free" in the offline data after a booking changed its seats
     * ("booking_seats" of the block; none means unlimited); a change of the mark is a new offline
     * data version.
     */
    public synchronized void updateBookingStatus(Convention c, JsonObject block) {
        if (!block.has("booking_seats")) {
            return;
        }
        boolean full = bookedSeats(c.id, block.get("block_id").getAsLong()) >= block.get("booking_seats").getAsInt();
        String status = full ? "full" : "free";
        if (!status.equals(str(block, "booking_status", "free"))) {
            block.addProperty("booking_status", status);
            c.offlineVersion++;
        }
    }

    public synchronized Map<Long, Integer> guestRatings(String device, long conventionId) {
        return mGuestRatings.computeIfAbsent(device + "/" + conventionId, k -> new LinkedHashMap<>());
    }

    public synchronized void addEventQuestion(long conventionId, long eventId, String askedBy, String questioner, String question) {
        mEventQuestions.add(new EventQuestion(conventionId, eventId, askedBy, questioner, question));
    }

    public synchronized List<EventQuestion> eventQuestions() {
        return new ArrayList<>(mEventQuestions);
    }
}
