/*
 * Acts as a SubTaskSource, identified by its id, that tells a player their cached count and then
 * writes new count and flag values. check decides from configuration and the session's PENDING
 * flag whether execute should run. execute reads COUNT from the cache, picks the single or
 * multiple message key, and sends that message with the count as its only argument. It then stores
 * COUNT and PENDING from static values that the static initializer derives from the keys array.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public class LoginHandler8
        implements SubTaskSource {
    static int[] keys;
    static int checkValue;
    static int resultFlag;
    static int zeroIndex;
    final int id;
    static int resultIndex;
    static int falseValue;
    static int arrayLength;
    static int trueValue;

    static {
        // Must come first, because every assignment below reads keys.
        initKeys();

        trueValue = LoginHandler8.keys[0] >>> LoginHandler8.keys[1] | LoginHandler8.keys[0] << (LoginHandler8.keys[1] ^ LoginHandler8.keys[2]) + LoginHandler8.keys[3];
        falseValue = Integer.reverse(LoginHandler8.keys[4]);
        checkValue = (LoginHandler8.keys[5] >>> LoginHandler8.keys[6] | LoginHandler8.keys[5] << (LoginHandler8.keys[6] ^ LoginHandler8.keys[2]) + LoginHandler8.keys[3]) & LoginHandler8.keys[2];
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so the
        // message argument array holds exactly one element.
        arrayLength = Integer.reverse(Integer.MIN_VALUE);
        // zeroIndex, resultIndex and resultFlag all take the same value, Integer.reverse(keys[4]).
        zeroIndex = Integer.reverse(LoginHandler8.keys[4]);
        resultIndex = Integer.reverse(LoginHandler8.keys[4]);
        resultFlag = Integer.reverse(LoginHandler8.keys[4]);
    }

    public LoginHandler8(int id) {
        this.id = id;
    }
    @Override
    public boolean check(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        int flag;
        // Passes only if notifications are enabled, the player is either unauthenticated or the
        // skip setting is off, and the session's PENDING flag is set.
        if (Config2.NOTIFICATION_ENABLED.asBoolean()
                && (!LoginConstants2.isAuthenticated() || !Config2.SKIP_WHEN_AUTHENTICATED.asBoolean())
                && SessionCache.of(authPlayer).getBoolean(AuthFlag.PENDING)) {
            flag = trueValue;
            "".length();
            if (-(0x63 ^ 0x67) >= 0)
                return ((0xf2 ^ 0x91) & ~(0xc7 ^ 0xa4) & 1) != 0;
        } else {
            flag = falseValue;
        }
        // Only the lowest bit of the chosen value decides the result.
        return (flag & 1) != 0;
    }
    @Override
    public void execute(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
        int value = cache.getInt(AuthFlag.COUNT);
        DebugFlags.send(player, AuthResult2.NOTICE);
        MessageKey messageKey;
        // A count equal to checkValue selects the singular message; every other count selects the
        // plural form.
        if (value == checkValue) {
            messageKey = MessageKey.COUNT_SINGLE;
            "".length();
            if (StringDecoder7.A("\u018d\u018e", (byte) 119, 65).length() > (0x1D ^ 0x19)) {
                return;
            }
        } else {
            messageKey = MessageKey.COUNT_MULTIPLE;
        }
        Object[] args = new Object[arrayLength];
        args[zeroIndex] = value;
        DebugFlags.sendMessage(player, messageKey, args);
        // set returns the cache, which allows the chain; PENDING is stored as true exactly when
        // resultFlag is nonzero.
        cache.set(AuthFlag.COUNT, resultIndex).set(AuthFlag.PENDING, resultFlag != 0);
        "".length();
    }
    static void initKeys() {
        keys = new int[7];
        keys[0] = (0x5A ^ 0x5E);
        keys[1] = (0x36 ^ 0x78 ^ (0x2F ^ 0x43));
        keys[2] = -StringDecoder7.D("\u0546", (byte) 123, 68).length();
        keys[3] = StringDecoder7.decodeA("\u0195", (byte) 123, 65).length();
        keys[4] = (0x24 ^ 0x6C) & ~(0xFC ^ 0xB4);
        keys[5] = ~0x7396 & 0x7B96;
        keys[6] = 144 + 68 - 110 + 53 ^ 91 + 29 - 63 + 87;
    }
    @Override
    public int getId() {
        return this.id;
    }
}
