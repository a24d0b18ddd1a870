/*
 * Stand-in backend for the marketplace API (not the real server), https://staging-marketplace.example/api/.
 *
 *   POST redeem     {code}    -> the Instance the code opens; 404 for an unknown code
 *   POST instance   {codes}   -> the public instances plus those the codes open
 *   GET  version              -> {"status": "ok" | "can update" | "must update"} from X-VERSION
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Answers three marketplace requests from the marketplace object in Store. Redeem trims the code
 * and returns a copy of the first instance whose code matches it, ignoring case. The instance
 * request returns every instance whose public value is "yes", plus those whose code was sent.
 * Version compares the X-VERSION header numerically with min_version and latest_version. Register
 * must run first, because it sets the Store the handlers read.
 */
public final class MarketplaceRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.add(Router.Area.MARKET, "POST", "redeem", this::redeem);
        router.add(Router.Area.MARKET, "POST", "instance", this::instances);
        router.add(Router.Area.MARKET, "GET", "version", this::version);
    }

    private JsonArray allInstances() {
        return Store.arr(mStore.marketplace(), "instances");
    }

    private static JsonObject instanceJson(JsonObject source) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "icon", "code", "public", "name", "description", "url"}) {
            out.add(key, source.has(key) ? source.get(key).deepCopy() : null);
        }
        return out;
    }

    private MockResponse redeem(Call call) {
        String code = call.jsonString("code");
        if (code == null || code.trim().isEmpty()) {
            throw Reply.badRequest("code missing");
        }
        for (JsonElement e : allInstances()) {
            JsonObject instance = e.getAsJsonObject();
            if (code.trim().equalsIgnoreCase(Store.str(instance, "code", ""))) {
                return Reply.json(instanceJson(instance));
            }
        }
        throw Reply.error(404, "invalid_code", "no instance for this code");
    }

    private MockResponse instances(Call call) {
        Set<String> codes = new HashSet<>();
        JsonElement given = call.json().get("codes");
        if (given != null && given.isJsonArray()) {
            for (JsonElement c : given.getAsJsonArray()) {
                codes.add(c.getAsString().trim().toUpperCase(Locale.ROOT));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : allInstances()) {
            JsonObject instance = e.getAsJsonObject();
            boolean isPublic = "yes".equals(Store.str(instance, "public", "no"));
            if (isPublic || codes.contains(Store.str(instance, "code", "").toUpperCase(Locale.ROOT))) {
                out.add(instanceJson(instance));
            }
        }
        return Reply.json(out);
    }

    private MockResponse version(Call call) {
        String appVersion = call.header("X-VERSION");
        String status = "ok";
        if (appVersion != null && !appVersion.isEmpty()) {
            if (compare(appVersion, Store.str(mStore.marketplace(), "min_version", "0")) < 0) {
                status = "must update";
            } else if (compare(appVersion, Store.str(mStore.marketplace(), "latest_version", "0")) < 0) {
                status = "can update";
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return Reply.json(answer);
    }

    /** Compares dotted versions numerically ("2.40" < "2.52" < "2.100"). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
