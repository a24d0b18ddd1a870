/*
 * Stand-in backend for the app's REST API (not the real server): the information area.
 *
 *   GET  notification-center/{convention}/header-auth/android   the convention's notifications, each with
 *                                                              the caller's read time (null = unread)
 *   POST notification-center/{convention}/header-auth/android   {read:[ids]}: the caller read them now
 *   POST ad-tracking/{convention}/header-auth                   {ad_id, ad_fullscreen_click: on_ad|cancel}
 *   GET  weather/{convention}/header-auth                       the convention's forecast (WeatherBit shape)
 *   GET  twitter/{convention}/header-auth                       the convention's hashtags, newest tweet first
 *
 * The content comes from the convention's data ("notifications", "weather" with temperatures in
 * degrees Celsius, "twitter"; beside the offline arrays, not sent with the offline data); read
 * times and ad tracking live in the Store.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class InfoRoutes implements Routes {

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("notification-center/{convention}/header-auth/android", this::notifications);
        router.post("notification-center/{convention}/header-auth/android", this::readNotifications);
        router.post("ad-tracking/{convention}/header-auth", this::adTracking);
        router.get("weather/{convention}/header-auth", this::weather);
        router.get("twitter/{convention}/header-auth", this::twitter);
    }

    /** NotificationResponse: {timestamp, convention_id, data[...]}; read_timestamp is the caller's read time. */
    private MockResponse notifications(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        String lang = Store.pickLanguage(call.language(), c.languages);
        Map<Long, Long> reads = mStore.notificationReads(principal.key(), c.id);
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.arr(c.content, "notifications")) {
            JsonObject n = Store.localize(e, lang).getAsJsonObject();
            long id = n.get("notification_id").getAsLong();
            JsonObject out = new JsonObject();
            out.addProperty("notification_id", id);
            out.addProperty("unix_ts", Store.num(n, "unix_ts", 0));
            out.addProperty("type", Store.str(n, "type", "push"));
            out.addProperty("title", Store.str(n, "title", ""));
            out.addProperty("message", Store.str(n, "message", ""));
            out.addProperty("image", Store.str(n, "image", ""));
            out.add("reference_id", n.has("reference_id") ? n.get("reference_id") : JsonNull.INSTANCE);
            out.add("key", n.has("key") ? n.get("key") : JsonNull.INSTANCE);
            out.add("meta", n.has("meta") ? n.get("meta") : JsonNull.INSTANCE);
            out.addProperty("link", Store.str(n, "link", ""));
            out.add("version", JsonNull.INSTANCE);
            out.addProperty("deleted", Store.bool(n, "deleted") ? "yes" : "no");
            out.addProperty("convention_id", c.id);
            Long readAt = reads.get(id);
            out.addProperty("read_timestamp", readAt == null ? null : String.valueOf(readAt));
            out.add("groups", Store.arr(n, "groups").deepCopy());
            data.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", Store.now());
        answer.addProperty("convention_id", c.id);
        answer.add("data", data);
        return Reply.json(answer);
    }

    /** {read:[ids]}: the caller read these notifications of the convention now; unknown ids are a 400. */
    private MockResponse readNotifications(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonElement read = call.json().get("read");
        if (read == null || !read.isJsonArray()) {
            throw Reply.badRequest("read must be a list of notification ids");
        }
        List<Long> known = new ArrayList<>();
        for (JsonElement e : Store.arr(c.content, "notifications")) {
            known.add(e.getAsJsonObject().get("notification_id").getAsLong());
        }
        Map<Long, Long> reads = mStore.notificationReads(principal.key(), c.id);
        long now = Store.now();
        for (JsonElement id : read.getAsJsonArray()) {
            if (!known.contains(id.getAsLong())) {
                throw Reply.badRequest("no notification " + id);
            }
            reads.putIfAbsent(id.getAsLong(), now);
        }
        return Reply.ok();
    }

    /** AdTracking: the ad must be one of the convention's full-screen ads. */
    private MockResponse adTracking(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject body = call.json();
        String clicked = call.jsonString("ad_fullscreen_click");
        if (!"on_ad".equals(clicked) && !"cancel".equals(clicked)) {
            throw Reply.badRequest("ad_fullscreen_click must be on_ad or cancel");
        }
        long adId = Store.num(body, "ad_id", -1);
        boolean known = false;
        for (JsonElement ad : Store.arr(c.content, "ads_fullscreen")) {
            known |= Store.num(ad.getAsJsonObject(), "ad_id", -2) == adId;
        }
        if (!known) {
            throw Reply.notFound("no full-screen ad " + adId);
        }
        mStore.trackAd(c.id, adId, clicked, principal.key());
        return Reply.ok();
    }

    /** {info:{weather_headline, weather_image, weather_days}, data:[{dt, main:{temp, temp_min, temp_max}, weather:[{icon, description}]}]} */
    private MockResponse weather(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        String lang = Store.pickLanguage(call.language(), c.languages);
        JsonObject source = Store.localize(Store.obj(c.content, "weather"), lang).getAsJsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("weather_headline", Store.str(source, "headline", ""));
        info.addProperty("weather_image", Store.str(source, "image", ""));
        info.addProperty("weather_days", Store.num(source, "days", 0));
        List<JsonObject> forecast = new ArrayList<>();
        for (JsonElement e : Store.arr(source, "forecast")) {
            forecast.add(e.getAsJsonObject());
        }
        forecast.sort(Comparator.comparingLong(f -> Store.num(f, "dt", 0)));
        JsonArray data = new JsonArray();
        for (JsonObject f : forecast) {
            JsonObject main = new JsonObject();
            main.addProperty("temp", kelvin(f, "temp"));
            main.addProperty("temp_min", kelvin(f, "temp_min"));
            main.addProperty("temp_max", kelvin(f, "temp_max"));
            JsonObject weather = new JsonObject();
            weather.addProperty("icon", Store.str(f, "icon", ""));
            weather.addProperty("description", Store.str(f, "description", ""));
            JsonArray weatherList = new JsonArray();
            weatherList.add(weather);
            JsonObject entry = new JsonObject();
            entry.addProperty("dt", Store.num(f, "dt", 0));
            entry.add("main", main);
            entry.add("weather", weatherList);
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("data", data);
        return Reply.json(answer);
    }

    /** The data holds degrees Celsius; the forecast speaks Kelvin, as the app reads it. */
    private static double kelvin(JsonObject forecast, String key) {
        return Math.round((forecast.get(key).getAsDouble() + 273.15) * 100) / 100.0;
    }

    /** [{event, hashtag, messages:[{timestamp, unix_ts (milliseconds, as the app reads it), user:{name, image}, text}]}], newest first. */
    private MockResponse twitter(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        String lang = Store.pickLanguage(call.language(), c.languages);
        JsonArray answer = new JsonArray();
        for (JsonElement e : Store.arr(c.content, "twitter")) {
            JsonObject feed = Store.localize(e, lang).getAsJsonObject();
            List<JsonObject> tweets = new ArrayList<>();
            for (JsonElement t : Store.arr(feed, "messages")) {
                tweets.add(t.getAsJsonObject());
            }
            tweets.sort(Comparator.comparingLong((JsonObject t) -> Store.num(t, "unix_ts", 0)).reversed());
            JsonArray messages = new JsonArray();
            for (JsonObject t : tweets) {
                long unixTs = Store.num(t, "unix_ts", 0);
                JsonObject m = new JsonObject();
                m.addProperty("timestamp", TIMESTAMP.format(Instant.ofEpochSecond(unixTs)));
                m.addProperty("unix_ts", unixTs * 1000);
                m.add("user", Store.obj(t, "user").deepCopy());
                m.addProperty("text", Store.str(t, "text", ""));
                messages.add(m);
            }
            JsonObject out = new JsonObject();
            out.addProperty("event", Store.num(feed, "event", -1));
            out.addProperty("hashtag", Store.str(feed, "hashtag", ""));
            out.add("messages", messages);
            answer.add(out);
        }
        return Reply.json(answer);
    }
}
