/*
 * Stand-in backend for the app's REST API (not the real server): the route table. Route classes
 * (AccountRoutes, ConventionRoutes, ...) add their endpoints here; paths are relative to the API
 * base of their host, with {name} for one path segment and a trailing ** for the rest.
 */
package net.caldetra.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class Router {

    /** CMS: https://cms.example/conference/api/ (and root paths such as /files/...); MARKET: https://staging-marketplace.example/api/. */
    public enum Area { CMS, MARKET }

    public interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    static final class Route {
        final Area area;
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(Area area, String method, String pattern, Handler handler) {
            this.area = area;
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(Area area, String[] segments) {
            if (this.area != area) {
                return null;
            }
            boolean tail = pattern.length > 0 && pattern[pattern.length - 1].equals("**");
            int fixed = tail ? pattern.length - 1 : pattern.length;
            if (tail ? segments.length <= fixed : segments.length != fixed) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < fixed; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    if (segments[i].isEmpty()) {
                        return null;
                    }
                    params.put(p.substring(1, p.length() - 1), segments[i]);
                } else if (!p.equals(segments[i])) {
                    return null;
                }
            }
            if (tail) {
                params.put("**", String.join("/", Arrays.copyOfRange(segments, fixed, segments.length)));
            }
            return params;
        }
    }

    static final class Match {
        final Route route;
        final Map<String, String> params;

        Match(Route route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();

    public Router add(Area area, String method, String pattern, Handler handler) {
        mRoutes.add(new Route(area, method.toUpperCase(), pattern, handler));
        return this;
    }

    public Router get(String pattern, Handler handler) {
        return add(Area.CMS, "GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add(Area.CMS, "POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add(Area.CMS, "PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add(Area.CMS, "DELETE", pattern, handler);
    }

    /** The route for method and path; throws 405 when only another method fits, 404 when none. */
    Match find(Area area, String method, String apiPath) {
        String[] segments = segments(apiPath);
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Map<String, String> params = route.match(area, segments);
            if (params != null) {
                if (route.method.equals(method)) {
                    return new Match(route, params);
                }
                pathKnown = true;
            }
        }
        if (pathKnown) {
            throw Reply.error(405, "method_not_allowed", method + " is not allowed on " + apiPath);
        }
        throw Reply.notFound("no such endpoint: " + apiPath);
    }

    static String[] segments(String apiPath) {
        String[] raw = apiPath.split("/", -1);
        String[] decoded = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            decoded[i] = percentDecode(raw[i]);
        }
        return decoded;
    }

    /** Decodes %XX escapes only (a '+' in a path stays a '+'). */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        return RecordedCall.decode(s.replace("+", "%2B"));
    }
}
