/*
 * Implements the SubTaskSource checks for one player. isBlocked reports a player as blocked only
 * while a config toggle and an authentication-state condition hold and the player's session cache
 * has the ACTIVE flag. notifyPlayer sends the login notice and an attempts message, then writes
 * reset values for ATTEMPTS and ACTIVE back into the given cache. Both methods read static int
 * values that the static initializer derives from the constants table, so initConstants has to
 * fill that table first.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public class AuthCheckHandler implements SubTaskSource {

    private int id;

    @Override
    public boolean isBlocked(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        // Only the low bit of result decides the returned boolean.
        int result;
        // All three conditions must hold. The middle one is true when CallSiteTable reports no
        // authentication or the FALLBACK toggle is off, so with authentication present the
        // fallback toggle alone clears the block.
        if (ConfigToggle.CHECK_ENABLED.isActive()
                && (!CallSiteTable.isAuthenticated() || !ConfigToggle.FALLBACK.isActive())
                && SessionStore.getCache(authPlayer).isSet(AuthFlag.ACTIVE)) {
            result = blockedValue;
            "".length();
            if (-(0x63 ^ 0x67) >= 0) {
                return ((0xf2 ^ 0x91) & ~(0xc7 ^ 0xa4) & 1) != 0;
            }
        } else {
            result = notBlockedValue;
        }
        return (result & 1) != 0;
    }

    @Override
    public void notifyPlayer(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        // The count is read before the reset below, so the message shows the value as it was
        // before this call.
        int attempts = cache.getInt(AuthFlag.ATTEMPTS);
        AuthResult2.message(player, NoticeKey.LOGIN_NOTICE);

        MessageKey messageKey;
        // Choosing the WARNING key instead of INFO depends only on whether attempts equals the
        // derived singleAttempt value.
        if (attempts == singleAttempt) {
            messageKey = MessageKey.WARNING;
            "".length();
            if (StringDecoder7.E("\u0531\u0532", (byte) 85, 69).length() > (0x1d ^ 0x19)) {
                return;
            }
        } else {
            messageKey = MessageKey.INFO;
        }
        // The array has argCount slots, which is 1 as derived below. The attempt count goes in at
        // attemptsArgIndex, which comes from the same table entry as notBlockedValue.
        Object[] args = new Object[argCount];
        args[attemptsArgIndex] = attempts;
        AuthResult2.messageFormatted(player, messageKey, args);

        // store returns something that accepts another store, so both flags are written in one
        // chain. ACTIVE is written as activeReset != 0, which clears or sets the flag that
        // isBlocked tests.
        cache.store(AuthFlag.ATTEMPTS, Integer.valueOf(resetAttempts))
            .store(AuthFlag.ACTIVE, Boolean.valueOf(activeReset != 0));
        "".length();
    }

    // Fills the table the static fields below are derived from
    private static void initConstants() {
        constants = new int[7];
        constants[0] = 0x5A ^ 0x5E;
        constants[1] = 0x36 ^ 0x78 ^ (0x2F ^ 0x43);
        constants[2] = -StringDecoder7.F("\u04e5", (byte) 9, 70).length();
        constants[3] = StringDecoder7.F("\u04e5", (byte) 9, 70).length();
        constants[4] = (0x24 ^ 0x6C) & ~(0xFC ^ 0xB4);
        constants[5] = ~0x7396 & 31638;
        constants[6] = 144 + 68 - 110 + 53 ^ 91 + 29 - 63 + 87;
    }

    private static int[] constants;
    private static int activeReset;
    private static int resetAttempts;
    private static int attemptsArgIndex;
    private static int argCount;
    private static int singleAttempt;
    private static int notBlockedValue;
    private static int blockedValue;

    static {
        initConstants();
        // The shift amounts bind as (c1 ^ c2) + c3 before the shift applies. The right-shifted and
        // left-shifted copies of constants[0] are then OR-ed together.
        blockedValue = constants[0] >>>
            constants[1] | constants[0] << (constants[1] ^ constants[2]) +
            constants[3];
        notBlockedValue = Integer.reverse(constants[4]);
        singleAttempt = (constants[5] >>>
            constants[6] | constants[5] << (constants[6] ^ constants[2]) +
            constants[3]) & constants[2];
        // Reversing Integer.MIN_VALUE moves its single sign bit to bit 0, which gives 1.
        argCount = Integer.reverse(Integer.MIN_VALUE);
        // notBlockedValue, attemptsArgIndex, resetAttempts and activeReset all come from
        // Integer.reverse(constants[4]), so the four values are always equal.
        attemptsArgIndex = Integer.reverse(constants[4]);
        resetAttempts = Integer.reverse(constants[4]);
        activeReset = Integer.reverse(constants[4]);
    }

}
