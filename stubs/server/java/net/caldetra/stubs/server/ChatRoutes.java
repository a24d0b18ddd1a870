/*
 * Stand-in backend for the app's REST API (not the real server): chat.
 *
 *   GET  me/messages/header-auth/{convention}            the caller's conversations: the latest message per
 *                                                        partner (fetched by the convention sync when logged in)
 *   GET  me/messages/header-auth/{convention}/{partner}  the conversation with the partner, oldest first
 *   POST me/messages/header-auth/{convention}/{partner}  form "text": sends a message -> {status, id}; 400 when
 *                                                        the text is blank or the partner takes no chat, 404
 *                                                        when the partner is unknown
 *   POST me/syncchat/header-auth/{convention}            {partner_id} marks the partner's messages to the caller
 *                                                        read, a JSON array of message ids marks those read ->
 *                                                        {status, unread_conversation_count}
 *
 * Messages live in Store.chatMessages(); a message sent to a partner is in the partner's overview and
 * conversation from then on.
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
        router.get("me/messages/header-auth/{convention}/{partner}", this::conversation);
        router.post("me/messages/header-auth/{convention}/{partner}", this::send);
        router.post("me/syncchat/header-auth/{convention}", this::sync);
    }

    private MockResponse conversation(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        String me = principal.account.personId;
        String partner = call.param("partner");
        synchronized (mStore) {
            JsonArray list = new JsonArray();
            for (Store.ChatMessage m : mStore.chatMessages()) {
                if (m.conventionId == convention.id && ((me.equals(m.fromId) && partner.equals(m.toId))
                        || (partner.equals(m.fromId) && me.equals(m.toId)))) {
                    list.add(messageJson(m, partner, convention));
                }
            }
            return Reply.json(list);
        }
    }

    private MockResponse send(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        String partner = call.param("partner");
        String text = call.form("text");
        if (text == null || text.trim().isEmpty()) {
            throw Reply.badRequest("text missing");
        }
        synchronized (mStore) {
            String chat = chatFlag(partner, convention);
            if (chat == null) {
                throw Reply.notFound("no person " + partner);
            }
            if (!"yes".equals(chat)) {
                throw Reply.badRequest("the partner takes no chat messages");
            }
            Store.ChatMessage m = mStore.addChatMessage(convention.id, principal.account.personId, partner, text);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("id", String.valueOf(m.id));
            return Reply.json(answer);
        }
    }

    private MockResponse sync(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        String me = principal.account.personId;
        com.google.gson.JsonElement body;
        try {
            body = com.google.gson.JsonParser.parseString(call.bodyText());
        } catch (com.google.gson.JsonParseException e) {
            throw Reply.badRequest("body is no JSON: " + e.getMessage());
        }
        String partner = body.isJsonObject() ? Store.str(body.getAsJsonObject(), "partner_id", null) : null;
        java.util.Set<Long> ids = new java.util.HashSet<>();
        if (body.isJsonArray()) {
            for (com.google.gson.JsonElement id : body.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        } else if (partner == null) {
            throw Reply.badRequest("partner_id or a list of message ids expected");
        }
        synchronized (mStore) {
            long now = Store.now();
            java.util.Set<String> unread = new java.util.HashSet<>();
            for (Store.ChatMessage m : mStore.chatMessages()) {
                if (m.conventionId != convention.id || !me.equals(m.toId) || m.readUnixTs != null) {
                    continue;
                }
                if (m.fromId.equals(partner) || ids.contains(m.id)) {
                    m.readUnixTs = now;
                } else {
                    unread.add(m.fromId);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("unread_conversation_count", String.valueOf(unread.size()));
            return Reply.json(answer);
        }
    }

    /** The person's chat flag in the convention (an account's profile or a member's); null for an unknown person. */
    private String chatFlag(String personId, Store.Convention convention) {
        Store.Account account = mStore.account(personId);
        if (account != null) {
            Store.ConventionProfile cp = account.deleted ? null : account.conventions.get(convention.id);
            return cp == null ? null : cp.chat;
        }
        for (com.google.gson.JsonElement e : convention.members) {
            JsonObject member = e.getAsJsonObject();
            if (personId.equals(Store.str(member, "person_id", null))) {
                return Store.str(Store.obj(member, "profile"), "person_chat", "no");
            }
        }
        return null;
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
