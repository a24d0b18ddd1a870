/*
 * Stand-in backend for the app's REST API (not the real server): one area of endpoints.
 * Each area is a class (AccountRoutes, ConventionRoutes, ...) listed in StandInBackend.ROUTES;
 * a later area adds its own class and one line there.
 */
package net.caldetra.stubs.server;

public interface Routes {
    void register(Router router, Store store);
}
