/*
 * Stand-in backend for the app's REST API (not the real server): chat.
 *
 *   GET me/messages/header-auth/{convention}   the caller's conversations: the latest message per
 *                                              partner (fetched by the convention sync when logged in)
 *
 * Messages live in Store.chatMessages(); the chat job adds sending, reading and syncing here.
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class ChatRoutes implements Routes {

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("me/messages/header-auth/{convention}", this::overview);
    }

    private MockResponse overview(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        String me = principal.account.personId;
        Map<String, Store.ChatMessage> latest = new LinkedHashMap<>();
        synchronized (mStore) {
            for (Store.ChatMessage m : mStore.chatMessages()) {
                if (m.conventionId != convention.id || !(me.equals(m.fromId) || me.equals(m.toId))) {
                    continue;
                }
                String partner = me.equals(m.fromId) ? m.toId : m.fromId;
                Store.ChatMessage known = latest.get(partner);
                if (known == null || m.unixTs >= known.unixTs) {
                    latest.put(partner, m);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Store.ChatMessage> e : latest.entrySet()) {
                list.add(messageJson(e.getValue(), e.getKey(), convention));
            }
            return Reply.json(list);
        }
    }

    /** A ChatResponse item; the partner's names come from the accounts or the convention's members. */
    JsonObject messageJson(Store.ChatMessage m, String partner, Store.Convention convention) {
        JsonObject o = new JsonObject();
        o.addProperty("message_id", m.id);
        o.addProperty("partner", partner);
        o.addProperty("timestamp", TIMESTAMP.format(Instant.ofEpochSecond(m.unixTs)));
        o.addProperty("text", m.text);
        String[] names = names(partner, convention);
        o.addProperty("person_firstname", names[0]);
        o.addProperty("person_lastname", names[1]);
        o.addProperty("from_id", m.fromId);
        o.addProperty("to_id", m.toId);
        o.addProperty("convention_id", m.conventionId);
        o.addProperty("read_timestamp", m.readUnixTs == null ? null : TIMESTAMP.format(Instant.ofEpochSecond(m.readUnixTs)));
        o.addProperty("read_unix_ts", m.readUnixTs);
        o.addProperty("unix_ts", m.unixTs);
        return o;
    }

    private String[] names(String personId, Store.Convention convention) {
        Store.Account account = mStore.account(personId);
        if (account != null) {
            return new String[] {account.firstname, account.lastname};
        }
        for (com.google.gson.JsonElement e : convention.members) {
            JsonObject member = e.getAsJsonObject();
            if (personId.equals(Store.str(member, "person_id", null))) {
                return new String[] {Store.str(member, "person_firstname", ""), Store.str(member, "person_lastname", "")};
            }
        }
        return new String[] {"", ""};
    }
}
