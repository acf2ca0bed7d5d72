/*
 * A login phase with an int id. Its handle step passes the auth player to
 * AbstractPluginTask.process. Its isAllowed answer comes from one of two static bit masks built
 * once when the class loads.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public class AuthPhase implements LoginMarker3 {

    final int id;
    static int mask;
    static int[] masks;
    static int flags;

    static {
        // This must run first, because the next two lines read the masks array that it fills.
        initMasks();
        mask = (Integer.MIN_VALUE >>> masks[0] | Integer.MIN_VALUE << -masks[0]) & masks[1];
        flags = Integer.reverse(masks[2]);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void handle(final nLogin nLogin, final AuthPlayer authPlayer, final Player player, final PlayerCache playerCache) {
        AbstractPluginTask.process(authPlayer);
    }

    public AuthPhase(final int id) {
        this.id = id;
    }

    /**
     * This uses mask while AbstractPluginTask has a current task and flags otherwise; the nLogin,
     * player and cache arguments play no part in the answer.
     */
    @Override
    public boolean isAllowed(final nLogin nLogin, final AuthPlayer authPlayer, final Player player, final PlayerCache playerCache) {
        // the lowest bit of the selected mask decides the result
        return ((AbstractPluginTask.getCurrent() != null ? mask : flags) & 1) != 0;
    }

    static void initMasks() {
        masks = new int[3];
        masks[0] = 100 + 59 - 57 + 25;
        masks[1] = -StringDecoder7.E("\u052a", (byte) 78, 69).length();
        masks[2] = (190 + 27 - 71 + 66 ^ 90 + 68 - 79 + 71) & (4 + 6 - -80 + 37 ^ (0x7a ^ 0x47)
                ^ -StringDecoder7.C("\u04bf", (byte) 78, 67).length());
    }
}
