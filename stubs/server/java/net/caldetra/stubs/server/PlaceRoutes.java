/*
 * Stand-in backend for the app's REST API (not the real server): places.
 *
 *   POST beacontracking/{convention}/header-auth    {uuid, tracking_type: enter|leave, token}: the caller
 *                                                  entered or left a trackable beacon region
 *   POST location-visit/{convention}/header-auth    [{location_id, timestamp}]: locations visited; the
 *                                                  first visit per caller and location counts (its
 *                                                  location_gamification_points go to the ranking)
 *                                                  and an account's visits go to its user data
 *   POST geofencing/role/{convention}/header-auth   {role_id, vehicle_id, route_id, timestamp}: the role
 *                                                  chosen for a guided route
 *   POST geofencing/task/{convention}/header-auth   {task_id, role_id, vehicle_id, route_id}: a task done
 *   POST geofencing/export/{convention}/header-auth {route_id, mail}: the route's summary mailed (outbox)
 *
 * Regions, locations, routes, geofences, tasks, roles and vehicles come from the convention's
 * content; what callers did is kept in Store (beaconTracking, locationVisits, routeProgress).
 */
package net.caldetra.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Handles place requests. Each handler first checks the caller's principal and visible convention,
 * then checks the given ids against the convention's content and records the result in Store while
 * holding its lock. A beacon event needs a trackable region and the caller's own session as token.
 * All location visits in a request are checked before any is recorded, and only visits that
 * Store.visitLocation accepts add points and a profile to the reply. Role and task requests update
 * the caller's route progress. The export request turns the done tasks into localized text and
 * passes it to Store.send for the given address. Register must run first, because it sets the
 * Store every handler uses.
 */
public final class PlaceRoutes implements Routes {

    private Store mStore;

    @Override
    public void register(Router router, Store store) {
        mStore = store;
        router.post("beacontracking/{convention}/header-auth", this::trackBeacon);
        router.post("location-visit/{convention}/header-auth", this::visitLocations);
        router.post("geofencing/role/{convention}/header-auth", this::chooseRole);
        router.post("geofencing/task/{convention}/header-auth", this::finishTask);
        router.post("geofencing/export/{convention}/header-auth", this::exportRoute);
    }

    private MockResponse trackBeacon(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        String uuid = call.jsonString("uuid");
        String type = call.jsonString("tracking_type");
        String token = call.jsonString("token");
        if (!"enter".equals(type) && !"leave".equals(type)) {
            throw Reply.badRequest("tracking_type must be enter or leave: " + type);
        }
        if (token == null || !token.equals(principal.xSession)) {
            throw Reply.badRequest("token must name the caller");
        }
        synchronized (mStore) {
            JsonObject region = null;
            for (JsonElement e : Store.arr(convention.content, "beacon_regions")) {
                JsonObject r = e.getAsJsonObject();
                if (uuid != null && uuid.equalsIgnoreCase(Store.str(r, "region_uuid", null))
                        && "yes".equals(Store.str(r, "region_trackable", "no"))) {
                    region = r;
                    break;
                }
            }
            if (region == null) {
                throw Reply.notFound("no trackable beacon region with uuid " + uuid);
            }
            mStore.trackBeacon(new Store.BeaconTracking(principal.key(), convention.id,
                    Store.num(region, "region_id", 0), uuid, type, Store.now()));
        }
        return Reply.ok();
    }

    private MockResponse visitLocations(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        JsonArray visits;
        try {
            JsonElement body = JsonParser.parseString(call.bodyText());
            if (!body.isJsonArray()) {
                throw Reply.badRequest("body must be a JSON array of visits");
            }
            visits = body.getAsJsonArray();
        } catch (com.google.gson.JsonParseException e) {
            throw Reply.badRequest("body is no JSON: " + e.getMessage());
        }
        synchronized (mStore) {
            List<JsonObject> locations = new ArrayList<>();
            for (JsonElement e : visits) {
                long locationId = Store.num(e.getAsJsonObject(), "location_id", -1);
                JsonObject location = Store.contentItem(convention, "locations", "location_id", locationId);
                if (location == null) {
                    throw Reply.notFound("no location " + locationId);
                }
                if (Store.num(e.getAsJsonObject(), "timestamp", -1) <= 0) {
                    throw Reply.badRequest("visit of location " + locationId + " without timestamp");
                }
                locations.add(location);
            }
            boolean first = false;
            long points = 0;
            for (int i = 0; i < visits.size(); i++) {
                JsonObject location = locations.get(i);
                if (principal.account != null) {
                    mStore.userData(principal.account.personId, convention.id).locationVisits.add(Store.str(location, "location_id", ""));
                    mStore.setUserDataTimestamp(principal.account.personId, convention.id, Store.now());
                }
                if (mStore.visitLocation(new Store.LocationVisit(principal.key(), convention.id,
                        Store.num(location, "location_id", 0),
                        Store.num(visits.get(i).getAsJsonObject(), "timestamp", 0),
                        Store.num(location, "location_gamification_points", 0)))) {
                    first = true;
                    points += Store.num(location, "location_gamification_points", 0);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "ok");
            if (first) {
                InteractiveRoutes.addProfile(mStore, reply, convention, principal, points);
            }
            return Reply.json(reply);
        }
    }

    private MockResponse chooseRole(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        long routeId = requiredNumber(call, "route_id");
        long vehicleId = requiredNumber(call, "vehicle_id");
        long roleId = requiredNumber(call, "role_id");
        synchronized (mStore) {
            route(convention, routeId);
            JsonObject vehicle = Store.contentItem(convention, "vehicles", "vehicle_id", vehicleId);
            if (vehicle == null) {
                throw Reply.notFound("no vehicle " + vehicleId);
            }
            if (!contains(Store.arr(vehicle, "roles"), roleId)) {
                throw Reply.badRequest("role " + roleId + " is not offered for vehicle " + vehicleId);
            }
            Store.RouteProgress progress = mStore.routeProgress(principal.key(), convention.id, routeId);
            progress.vehicleId = vehicleId;
            progress.roleId = roleId;
            progress.startedAt = requiredNumber(call, "timestamp");
        }
        return Reply.ok();
    }

    private MockResponse finishTask(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        long taskId = requiredNumber(call, "task_id");
        long routeId = requiredNumber(call, "route_id");
        long vehicleId = requiredNumber(call, "vehicle_id");
        long roleId = requiredNumber(call, "role_id");
        synchronized (mStore) {
            route(convention, routeId);
            JsonObject task = Store.contentItem(convention, "tasks", "task_id", taskId);
            if (task == null) {
                throw Reply.notFound("no task " + taskId);
            }
            JsonObject geofence = Store.contentItem(convention, "geofences", "geofence_id", Store.num(task, "geofence_id", -1));
            if (geofence == null || Store.num(geofence, "route_id", -1) != routeId) {
                throw Reply.badRequest("task " + taskId + " is not on route " + routeId);
            }
            if (Store.num(task, "vehicle_id", -1) != vehicleId || !contains(Store.arr(task, "roles"), roleId)) {
                throw Reply.badRequest("task " + taskId + " is not for vehicle " + vehicleId + " and role " + roleId);
            }
            Store.RouteProgress progress = mStore.routeProgress(principal.key(), convention.id, routeId);
            progress.vehicleId = vehicleId;
            progress.roleId = roleId;
            progress.doneTasks.add(taskId);
        }
        return Reply.ok();
    }

    private MockResponse exportRoute(Call call) {
        Store.Principal principal = call.requirePrincipal();
        Store.Convention convention = ConventionRoutes.visibleConvention(call, principal);
        long routeId = requiredNumber(call, "route_id");
        String mail = call.jsonString("mail");
        if (!Store.isEmail(mail)) {
            throw Reply.badRequest("mail is no e-mail address: " + mail);
        }
        synchronized (mStore) {
            JsonObject route = Store.localize(route(convention, routeId), call.language()).getAsJsonObject();
            Store.RouteProgress progress = mStore.routeProgress(principal.key(), convention.id, routeId);
            StringBuilder text = new StringBuilder(Store.str(route, "route_name", "") + ": "
                    + progress.doneTasks.size() + " task(s) done");
            for (long taskId : progress.doneTasks) {
                JsonObject task = Store.localize(Store.contentItem(convention, "tasks", "task_id", taskId), call.language()).getAsJsonObject();
                text.append("\n- ").append(Store.str(task, "task_title", String.valueOf(taskId)));
            }
            progress.exportedTo.add(mail.trim());
            mStore.send("mail", mail.trim(), "geofencing_export", text.toString(), null,
                    null);
        }
        return Reply.ok();
    }

    private static JsonObject route(Store.Convention convention, long routeId) {
        JsonObject route = Store.contentItem(convention, "routes", "route_id", routeId);
        if (route == null) {
            throw Reply.notFound("no route " + routeId);
        }
        return route;
    }

    private static long requiredNumber(Call call, String name) {
        JsonElement value = call.json().get(name);
        if (value == null || value.isJsonNull()) {
            throw Reply.badRequest(name + " is missing");
        }
        try {
            return value.getAsLong();
        } catch (RuntimeException e) {
            throw Reply.badRequest(name + " must be a number: " + value);
        }
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }
}
