/*
 * Stand-in backend for the app's REST API (not the real server): the agenda's write paths.
 *
 *   GET    user-data/{convention}/header-auth            the account's user data (UserDataResponse)
 *   POST   user-data/{convention}/header-auth            applies a UserDataUpdate (planner blocks, ratings,
 *                                                         appointments, favourites, read news, notes,
 *                                                         reminders; action add/update/remove), answers
 *                                                         the user data as they are now
 *   POST   booking/{convention}/header-auth              {block_id}: books a seat of the session
 *   DELETE booking/{convention}/header-auth/{blockId}    cancels the booking
 *   POST   eventrating/{convention}/header-auth          {event, rating}
 *   POST   eventquestion/{convention}/header-auth        {id, questioner, question}
 *
 * Bookings: a block's "booking" is contingent/unlimited (bookable), closed (no changes) or disabled;
 * "booking_seats" (stand-in data only) limits the seats, and the block's offline "booking_status"
 * turns "full" when they are taken. Refusals: 409 "no user_id" (guest), "booking disabled",
 * "booking closed", "booking at the same time" (another booked session overlaps); 424 when full.
 * State lives in Store (userData, bookedSeats, guestRatings, eventQuestions).
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class AgendaRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.get("user-data/{convention}/header-auth", this::fetchUserData);
        router.post("user-data/{convention}/header-auth", this::sendUserData);
        router.post("booking/{convention}/header-auth", this::book);
        router.delete("booking/{convention}/header-auth/{blockId}", this::cancelBooking);
        router.post("eventrating/{convention}/header-auth", this::rateEvent);
        router.post("eventquestion/{convention}/header-auth", this::askQuestion);
    }

    // -------------------------------------------------------------------------------- user data

    private MockResponse fetchUserData(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        synchronized (mStore) {
            return Reply.json(userDataJson(principal, c, call.language()));
        }
    }

    private MockResponse sendUserData(Call call) {
        Store.Principal principal = call.requireAccount();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject update = call.json();
        String personId = principal.account.personId;
        synchronized (mStore) {
            Store.UserData data = mStore.userData(personId, c.id);
            for (JsonObject item : items(update, "blocks")) {
                long blockId = item.get("block_id").getAsLong();
                if (isRemove(item)) {
                    data.plannerBlocks.remove(blockId);
                } else {
                    data.plannerBlocks.add(blockId);
                }
            }
            for (JsonObject item : items(update, "ratings")) {
                data.ratings.put(item.get("event_id").getAsLong(), item.get("er_rating").getAsInt());
            }
            for (JsonObject item : items(update, "appointments")) {
                applyAppointment(data, item);
            }
            for (JsonObject item : items(update, "person_favorites")) {
                toggle(data.personFavorites, item.get("person_id").getAsString(), isRemove(item));
            }
            for (JsonObject item : items(update, "exhibitor_favorites")) {
                toggle(data.exhibitorFavorites, item.get("exhibitor_id").getAsString(), isRemove(item));
            }
            for (JsonElement news : Store.arr(update, "read_news")) {
                data.readNews.add(news.getAsLong());
            }
            for (JsonObject item : items(update, "notes")) {
                long eventId = item.get("event_id").getAsLong();
                if (isRemove(item)) {
                    data.notes.remove(eventId);
                } else {
                    JsonObject note = new JsonObject();
                    note.addProperty("event_id", eventId);
                    note.addProperty("text", Store.str(item, "text", ""));
                    note.addProperty("modified_unix_ts", Store.num(item, "modified_unix_ts", Store.now()));
                    data.notes.put(eventId, note);
                }
            }
            for (JsonObject item : items(update, "reminders")) {
                applyReminder(data, item);
            }
            mStore.setUserDataTimestamp(personId, c.id, Store.now());
            return Reply.json(userDataJson(principal, c, call.language()));
        }
    }

    private static boolean isRemove(JsonObject item) {
        return "remove".equals(Store.str(item, "action", "add"));
    }

    private static void toggle(java.util.Set<String> set, String id, boolean remove) {
        if (remove) {
            set.remove(id);
        } else {
            set.add(id);
        }
    }

    /** add: a new appointment with a server id; update: the appointment of appointment_id; remove: it goes. */
    private void applyAppointment(Store.UserData data, JsonObject item) {
        String action = Store.str(item, "action", "add");
        JsonElement idElement = item.get("appointment_id");
        Long id = idElement == null || idElement.isJsonNull() ? null : idElement.getAsLong();
        if (action.equals("remove")) {
            if (id != null) {
                data.appointments.remove(id);
            }
            return;
        }
        if (action.equals("add") || id == null || !data.appointments.containsKey(id)) {
            id = mStore.nextUserDataId();
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("appointment_id", id);
        appointment.addProperty("day_id", Store.num(item, "day_id", -1));
        appointment.addProperty("title", Store.str(item, "title", ""));
        appointment.addProperty("text", Store.str(item, "text", ""));
        appointment.addProperty("start", time(Store.str(item, "start", "")));
        appointment.addProperty("end", time(Store.str(item, "end", null)));
        appointment.addProperty("modified_unix_ts", String.valueOf(Store.num(item, "modified_unix_ts", Store.now())));
        data.appointments.put(id, appointment);
    }

    /** The app sends an appointment's times as H:m (picked, unpadded: 9:5) or HH:mm[:ss] and reads them back as HH:mm:ss. */
    private static String time(String value) {
        return value == null || value.isEmpty() ? value : LocalTime.parse(value, DateTimeFormatter.ofPattern("H:m[:s]")).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** One reminder per session or appointment: add replaces the target's reminder, remove drops it. */
    private void applyReminder(Store.UserData data, JsonObject item) {
        Long blockId = item.has("block_id") && !item.get("block_id").isJsonNull() && item.get("block_id").getAsLong() != -1
                ? item.get("block_id").getAsLong() : null;
        Long appointmentId = item.has("individual_appointments_id") && !item.get("individual_appointments_id").isJsonNull()
                ? item.get("individual_appointments_id").getAsLong() : null;
        for (Iterator<JsonObject> it = data.reminders.iterator(); it.hasNext(); ) {
            JsonObject reminder = it.next();
            if (same(reminder.get("block_id"), blockId) && same(reminder.get("individual_appointments_id"), appointmentId)) {
                it.remove();
            }
        }
        if (!isRemove(item)) {
            JsonObject reminder = new JsonObject();
            reminder.addProperty("reminder_id", mStore.nextUserDataId());
            reminder.addProperty("block_id", blockId);
            reminder.addProperty("individual_appointments_id", appointmentId);
            reminder.addProperty("remind_span", Store.num(item, "remind_span", 15));
            data.reminders.add(reminder);
        }
    }

    private static boolean same(JsonElement value, Long id) {
        return id == null ? value == null || value.isJsonNull() : value != null && !value.isJsonNull() && value.getAsLong() == id;
    }

    /** The UserDataResponse the app imports. */
    private JsonObject userDataJson(Store.Principal principal, Store.Convention c, String lang) {
        String personId = principal.account.personId;
        Store.UserData data = mStore.userData(personId, c.id);
        JsonObject out = new JsonObject();
        Long ts = mStore.userDataTimestamp(personId, c.id);
        out.addProperty("unix_ts", ts != null ? ts : Store.now());
        out.addProperty("person_id", personId);
        out.addProperty("convention_id", c.id);
        JsonObject d = new JsonObject();
        d.add("bookings", strings(data.bookings));
        d.add("blocks", strings(data.plannerBlocks));
        d.add("exhibitor_favorites", strings(data.exhibitorFavorites));
        d.add("person_favorites", strings(data.personFavorites));
        d.add("read_news", strings(data.readNews));
        d.add("location_visits", strings(data.locationVisits));
        d.add("quiz", InteractiveRoutes.quizUserData(mStore, principal, c, Store.pickLanguage(lang, c.languages)));
        JsonArray notes = new JsonArray();
        for (JsonObject note : data.notes.values()) {
            JsonObject n = note.deepCopy();
            n.addProperty("modified", String.valueOf(note.get("modified_unix_ts").getAsLong()));
            notes.add(n);
        }
        d.add("notes", notes);
        JsonArray appointments = new JsonArray();
        data.appointments.values().forEach(a -> appointments.add(a.deepCopy()));
        d.add("appointments", appointments);
        JsonArray ratings = new JsonArray();
        for (Map.Entry<Long, Integer> e : data.ratings.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("event_id", e.getKey());
            r.addProperty("er_rating", e.getValue());
            ratings.add(r);
        }
        d.add("ratings", ratings);
        JsonArray reminders = new JsonArray();
        for (JsonObject reminder : data.reminders) {
            JsonObject r = reminder.deepCopy();
            r.addProperty("person_id", personId);
            r.addProperty("convention_id", c.id);
            r.addProperty("sent", "no");
            reminders.add(r);
        }
        d.add("reminders", reminders);
        out.add("data", d);
        out.add("profile", new JsonObject());
        return out;
    }

    private static JsonArray strings(Iterable<?> values) {
        JsonArray out = new JsonArray();
        for (Object v : values) {
            out.add(new JsonPrimitive(String.valueOf(v)));
        }
        return out;
    }

    private static Iterable<JsonObject> items(JsonObject o, String key) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : Store.arr(o, key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    // -------------------------------------------------------------------------------- bookings

    private MockResponse book(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        String blockIdText = call.jsonString("block_id");
        if (blockIdText == null) {
            throw Reply.badRequest("block_id missing");
        }
        long blockId;
        try {
            blockId = Long.parseLong(blockIdText);
        } catch (NumberFormatException e) {
            throw Reply.badRequest("block_id must be a number: " + blockIdText);
        }
        synchronized (mStore) {
            JsonObject block = bookableBlock(c, blockId, principal);
            Store.UserData data = mStore.userData(principal.account.personId, c.id);
            if (data.bookings.contains(blockId)) {
                return Reply.ok();
            }
            if (block.has("booking_seats") && mStore.bookedSeats(c.id, blockId) >= block.get("booking_seats").getAsInt()) {
                throw Reply.error(424, "booking_full", "booking full");
            }
            for (long other : data.bookings) {
                JsonObject booked = mStore.block(c, other);
                if (booked != null && overlaps(block, booked)) {
                    throw Reply.error(409, "conflict", "booking at the same time");
                }
            }
            data.bookings.add(blockId);
            data.plannerBlocks.add(blockId);
            mStore.updateBookingStatus(c, block);
            mStore.setUserDataTimestamp(principal.account.personId, c.id, Store.now());
            return Reply.ok();
        }
    }

    private MockResponse cancelBooking(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        long blockId = call.longParam("blockId");
        synchronized (mStore) {
            JsonObject block = bookableBlock(c, blockId, principal);
            Store.UserData data = mStore.userData(principal.account.personId, c.id);
            if (!data.bookings.remove(blockId)) {
                throw Reply.notFound("no booking of block " + blockId);
            }
            data.plannerBlocks.remove(blockId);
            mStore.updateBookingStatus(c, block);
            mStore.setUserDataTimestamp(principal.account.personId, c.id, Store.now());
            return Reply.ok();
        }
    }

    /** The block, if the caller may change its booking: 409 for guests and for blocks whose booking is disabled or closed. */
    private JsonObject bookableBlock(Store.Convention c, long blockId, Store.Principal principal) {
        JsonObject block = mStore.block(c, blockId);
        if (block == null) {
            throw Reply.notFound("no block " + blockId);
        }
        if (principal.account == null) {
            throw Reply.error(409, "conflict", "no user_id");
        }
        String booking = Store.str(block, "booking", "disabled");
        if (booking.equals("closed")) {
            throw Reply.error(409, "conflict", "booking closed");
        }
        if (!booking.equals("contingent") && !booking.equals("unlimited")) {
            throw Reply.error(409, "conflict", "booking disabled");
        }
        return block;
    }

    /** Same day and the times overlap (an empty end lasts until midnight). */
    private static boolean overlaps(JsonObject a, JsonObject b) {
        if (a.get("day_id").getAsLong() != b.get("day_id").getAsLong()) {
            return false;
        }
        return start(a).isBefore(end(b)) && start(b).isBefore(end(a));
    }

    private static LocalTime start(JsonObject block) {
        return LocalTime.parse(block.get("block_start").getAsString());
    }

    private static LocalTime end(JsonObject block) {
        String end = Store.str(block, "block_end", "");
        return end.isEmpty() ? LocalTime.MAX : LocalTime.parse(end);
    }

    // -------------------------------------------------------------------------------- feedback

    private MockResponse rateEvent(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject body = call.json();
        long eventId = Store.num(body, "event", -1);
        long rating = Store.num(body, "rating", -1);
        JsonObject event = event(c, eventId);
        if (!option(event, "eventrating")) {
            throw Reply.badRequest("event " + eventId + " takes no ratings");
        }
        if (rating < 1 || rating > 5) {
            throw Reply.badRequest("rating must be 1 to 5: " + rating);
        }
        synchronized (mStore) {
            if (principal.account != null) {
                mStore.userData(principal.account.personId, c.id).ratings.put(eventId, (int) rating);
                mStore.setUserDataTimestamp(principal.account.personId, c.id, Store.now());
            } else {
                mStore.guestRatings(principal.key(), c.id).put(eventId, (int) rating);
            }
        }
        return Reply.ok();
    }

    private MockResponse askQuestion(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention c = ConventionRoutes.visibleConvention(call, principal);
        JsonObject body = call.json();
        long eventId = Store.num(body, "id", -1);
        JsonObject event = event(c, eventId);
        if (!option(event, "question")) {
            throw Reply.badRequest("event " + eventId + " takes no questions");
        }
        String question = Store.str(body, "question", "").trim();
        if (question.isEmpty()) {
            throw Reply.badRequest("question missing");
        }
        mStore.addEventQuestion(c.id, eventId, principal.key(), Store.str(body, "questioner", ""), question);
        return Reply.ok();
    }

    private static JsonObject event(Store.Convention c, long eventId) {
        for (JsonElement e : Store.arr(c.content, "events")) {
            if (e.getAsJsonObject().get("event_id").getAsLong() == eventId) {
                return e.getAsJsonObject();
            }
        }
        throw Reply.notFound("no event " + eventId);
    }

    private static boolean option(JsonObject event, String name) {
        return Store.num(Store.obj(event, "event_options"), name, 0) == 1;
    }
}
