// Stand-in for the Floodgate API (not served by any registry reached here): called members only.
package org.geysermc.floodgate.api;

/** Holds the running Floodgate's API object. */
public final class InstanceHolder {
    private static FloodgateApi api;

    public static FloodgateApi getApi() {
        return api;
    }

    /** Floodgate hands its API object here when it starts. */
    public static void set(FloodgateApi floodgateApi) {
        api = floodgateApi;
    }
}
