// Stand-in for the Geyser API (not served by any registry reached here): called members only.
package org.geysermc.api;

/** Access to the running Geyser (Bedrock players on a Java server). */
public final class Geyser {
    private static GeyserApiBase api;

    private Geyser() {
    }

    /** The running Geyser's API; fails when Geyser has not started. */
    public static GeyserApiBase api() {
        if (api == null) {
            throw new IllegalStateException("Geyser has not started");
        }
        return api;
    }

    /** Geyser hands its API object here when it starts. */
    public static void set(GeyserApiBase geyserApi) {
        api = geyserApi;
    }
}
