/*
 * Stand-in backend for the app's REST API (not the real server): versions, configuration,
 * the convention list, event codes, offline data and persons (the start of the app and the
 * convention sync).
 *
 *   GET  version                                   global versions (+ android_version/link)
 *   GET  configuration                             global configuration, texts in X-LANGUAGE
 *   GET  convention/header-auth                    conventions the X-SESSION caller may see
 *   POST event-code/header-auth                    {event_code} -> {groups, conventions}; unlocks them
 *   GET  configuration/{convention}/header-auth    convention configuration (menu, dashboard, days, ...)
 *   GET  offline/{convention}/header-auth          all 47 content arrays
 *   GET  version/{convention}/header-auth          convention versions, chat and user-data timestamps
 *   GET  native-persons/{convention}/header-auth[/{timestamp}]   {data, meta, timestamp}
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class ConventionRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("version", this::globalVersion);
        router.get("configuration", this::globalConfiguration);
        router.get("convention/header-auth", this::conventionList);
        router.post("event-code/header-auth", this::redeemEventCode);
        router.get("configuration/{convention}/header-auth", this::conventionConfiguration);
        router.get("offline/{convention}/header-auth", this::offlineData);
        router.get("version/{convention}/header-auth", this::conventionVersion);
        router.get("native-persons/{convention}/header-auth", this::persons);
        router.get("native-persons/{convention}/header-auth/{timestamp}", this::persons);
    }

    /** The convention of the {convention} path parameter: 404 when unknown, 403 when the caller may not see it. */
    public static Store.Convention visibleConvention(Call call, Store.Principal principal) {
        long id = call.longParam("convention");
        Store.Convention convention = call.store().convention(id);
        if (convention == null) {
            throw Reply.notFound("no convention " + id);
        }
        if (!call.store().canSee(principal, convention)) {
            throw Reply.error(403, "forbidden", "no access to convention " + id);
        }
        return convention;
    }

    private MockResponse globalVersion(Call call) {
        JsonObject app = mStore.app();
        JsonObject v = new JsonObject();
        v.addProperty("version_config", mStore.globalConfigVersion());
        v.addProperty("version_offline", Store.num(mStore.global(), "offline_version", 1));
        v.addProperty("version_persons", Store.num(mStore.global(), "persons_version", 1));
        v.addProperty("android_version", Store.str(app, "android_version", ""));
        v.addProperty("android_link", Store.str(app, "android_link", ""));
        v.add("chat_unix_ts", null);
        v.add("user_data_unix_ts", null);
        return Reply.json(v);
    }

    private MockResponse globalConfiguration(Call call) {
        JsonObject languages = mStore.globalLanguages();
        String lang = Store.pickLanguage(call.language(), languages);
        JsonObject config = Store.localize(mStore.globalConfig(), lang).getAsJsonObject();
        config.add("languages", languages.deepCopy());
        config.add("localization", mStore.localization(lang, Store.obj(mStore.global(), "texts")));
        return Reply.json(config);
    }

    private MockResponse conventionList(Call call) {
        Store.Principal principal = call.requirePrincipal();
        String lang = Store.pickLanguage(call.language(), mStore.globalLanguages());
        JsonArray list = new JsonArray();
        for (Store.Convention c : mStore.conventions()) {
            if (mStore.canSee(principal, c)) {
                list.add(mStore.conventionJson(c, lang));
            }
        }
        return Reply.json(list);
    }

    private MockResponse redeemEventCode(Call call) {
        Store.Principal principal = call.requirePrincipal();
        String code = call.jsonString("event_code");
        if (code == null || code.trim().isEmpty()) {
            throw Reply.badRequest("event_code missing");
        }
        JsonObject grant = mStore.eventCode(code);
        if (grant == null) {
            throw Reply.error(404, "invalid_code", "invalid event code");
        }
        java.util.List<Long> conventions = longs(Store.arr(grant, "conventions"));
        java.util.List<Long> groups = longs(Store.arr(grant, "groups"));
        mStore.unlock(principal, conventions, groups);
        JsonObject answer = new JsonObject();
        answer.add("groups", Store.arr(grant, "groups").deepCopy());
        answer.add("conventions", Store.arr(grant, "conventions").deepCopy());
        return Reply.json(answer);
    }

    private MockResponse conventionConfiguration(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = visibleConvention(call, principal);
        String lang = Store.pickLanguage(call.language(), c.languages);
        JsonObject config = Store.localize(c.config, lang).getAsJsonObject();
        config.add("languages", c.languages.deepCopy());
        config.add("localization", mStore.localization(lang, Store.obj(mStore.global(), "texts"), c.texts));
        config.add("days", mStore.offlineData(c, lang).get("days"));
        config.add("convention", mStore.conventionJson(c, lang));
        // the profile fields of every account (global configuration) come along: the app's import
        // of a convention's fields drops the global ones the configuration no longer lists
        JsonArray fields = Store.localize(Store.arr(mStore.globalConfig(), "person_meta_fields"), lang).getAsJsonArray();
        fields.addAll(Store.arr(config, "person_meta_fields"));
        config.add("person_meta_fields", fields);
        JsonElement menu = config.get("menu");
        if (menu != null && menu.isJsonObject()) {
            // the app skips the menu import while the timestamp is unchanged: it changes with the
            // configuration version and the language, so a language change brings new labels
            menu.getAsJsonObject().addProperty("timestamp", c.configVersion + "-" + lang);
        }
        return Reply.json(config);
    }

    private MockResponse offlineData(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = visibleConvention(call, principal);
        String lang = Store.pickLanguage(call.language(), c.languages);
        return Reply.json(mStore.offlineData(c, lang));
    }

    private MockResponse conventionVersion(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = visibleConvention(call, principal);
        JsonObject app = mStore.app();
        JsonObject v = new JsonObject();
        v.addProperty("version_config", c.configVersion);
        v.addProperty("version_offline", c.offlineVersion);
        v.addProperty("version_persons", c.personsVersion);
        v.addProperty("android_version", Store.str(app, "android_version", ""));
        v.addProperty("android_link", Store.str(app, "android_link", ""));
        Long chatTs = null;
        Long userDataTs = null;
        if (principal.account != null) {
            String me = principal.account.personId;
            synchronized (mStore) {
                for (Store.ChatMessage m : mStore.chatMessages()) {
                    if (m.conventionId == c.id && (me.equals(m.fromId) || me.equals(m.toId))) {
                        chatTs = chatTs == null ? m.unixTs : Math.max(chatTs, m.unixTs);
                    }
                }
            }
            userDataTs = mStore.userDataTimestamp(me, c.id);
        }
        v.addProperty("chat_unix_ts", chatTs);
        v.addProperty("user_data_unix_ts", userDataTs);
        return Reply.json(v);
    }

    private MockResponse persons(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = visibleConvention(call, principal);
        Long since = call.param("timestamp") == null ? null : call.longParam("timestamp");
        JsonArray data = mStore.persons(c, principal, since);
        JsonArray meta = new JsonArray();
        for (JsonElement person : data) {
            JsonElement personMeta = person.getAsJsonObject().remove("meta");
            if (personMeta != null && personMeta.isJsonArray()) {
                meta.addAll(personMeta.getAsJsonArray());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("meta", meta);
        answer.addProperty("timestamp", String.valueOf(Store.now()));
        return Reply.json(answer);
    }

    private static java.util.List<Long> longs(JsonArray array) {
        java.util.List<Long> out = new java.util.ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsLong());
        }
        return out;
    }
}
