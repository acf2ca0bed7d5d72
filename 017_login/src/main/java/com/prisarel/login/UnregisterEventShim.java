/*
 * Returns the playerName field of an UnregisterEvent by casting this through Object, so it only
 * works on UnregisterEvent instances.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.UnregisterEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class UnregisterEventShim extends AbstractCustomEvent {

    private String playerName;

    public String getPlayerName() {
        return ((UnregisterEvent) (Object) this).playerName;
    }
}
