/*
 * Custom event whose getPlayerName reads the playerName field by casting the event to
 * UnregisterEvent.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.UnregisterEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class UnregisterEventBridge extends AbstractCustomEvent {

    private String cachedPlayerName;

    public String getPlayerName() {
        return ((UnregisterEvent) (Object) this).playerName;
    }
}
