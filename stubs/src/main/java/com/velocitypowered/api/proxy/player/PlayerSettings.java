// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.player;

import java.util.Locale;

/** What the player's client says of its settings. */
public interface PlayerSettings {

    Locale getLocale();
}
