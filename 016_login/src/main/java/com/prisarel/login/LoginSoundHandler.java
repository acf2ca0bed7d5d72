/*
 * Implements the Stateful hooks for one login step. It reports itself active and closed, with a
 * delay of 1500, and offers a register action and a login action. canLogin decides from plugin
 * settings and account state whether the player may pass, and handleJoinWithCallback applies the
 * chosen action. Each static int below is built from shifts whose distances Java reduces modulo
 * 32, so each settles to a small fixed number that the methods use as a flag, array size, index or
 * check argument.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

public class LoginSoundHandler implements Stateful {

    private final Config plugin;

    public LoginSoundHandler(Config plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isActive() {
        // enabledFlag is 1 (2^23 >>> 23, while 2^23 << 9 overflows to 0), so this always returns
        // true.
        return (enabledFlag != (0 >>> 36));
    }

    @Override
    public Config getPlugin() {
        return plugin;
    }
    /**
     * silentFlag is 0, so canLogin returns false for a session that has no player slot.
     */
    private static int silentFlag = 0 >>> 93 | 0 << -93;
	private final static int enabledFlag = (8388608 >>> 119 |8388608 << -(119)) &~0;
	private final static int defaultArgCount = Integer.reverse(0);
	private static int soundArgCount = Integer.reverse(0);
	private static int subtitleArgCount = Integer.reverse(0);
	private static int fallbackArgCount = Integer.reverse(0);
	private static int primaryBits = 0 >>> 95 | 0 << -95;
	/**
	 * fallbackBits is 1: 4 >>> 2 gives 1 and 4 << 30 overflows to 0; canLogin reads only its low
	 * bit.
	 */
	private static int fallbackBits = 4 >>> 34 | 4 << -34;
    /**
     * priorityValue is 1500: 3000 >>> 1, while 3000 << 31 keeps no set bit because 3000 is even.
     */
    private final static int priorityValue = 3000 >>> 33 | 3000 << -33;
	private final static int soundFlag = 4194304 >>> 118 |4194304 << -(118);
	private final static int disabledFlag = 0 >>> 135 |0 << -(135);
	private static int zeroIndex = Integer.reverse(0);
	/**
	 * packetCount is 2: 1 >>> 31 is 0 and 1 << 1 is 2, which sizes the action array filled at
	 * indexes 0 and 1.
	 */
	private static int packetCount = 1 >>> 159 | 1 << -159;
	private final static int highBitMask = Integer.MIN_VALUE >>> 31 |Integer.MIN_VALUE << -(31);
	/**
	 * permissionMask is 3: 1572864 has bits 19 and 20 set, so >>> 19 leaves 3 and << 13 pushes
	 * both bits out.
	 */
	private final static int permissionMask = 1572864 >>> 243 |1572864 << -(243);
	private static int slotCount = (262144 >>> 50 |262144 << -(50)) &~0;
	private static int slotIndex = (0 >>> 238 |0 << -(238)) &~0;
	private final static int slotCountAlt = (4 >>> 66 |4 << -(66)) &~0;
	private final static int slotIndexAlt = (0 >>> 188 |0 << -(188)) &~0;


    @Override
    public boolean isClosed() {
        // soundFlag is 1 (2^22 >>> 22), so isClosed always returns true.
        return (soundFlag != (0 >>> 80));
    }

    @Override
    public int getDelay() {
        return priorityValue;
    }

    @Override
    public AuthActionKey[] createActions(LoginContext context, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        // subtitleArgCount is 0, so the hint gets an empty argument array.
        MessageSender.send(loginPlayer, MessageKey.ACTION_HINT, new Object[subtitleArgCount]);
        AccessLevel[] levels = new AccessLevel[packetCount];
        levels[zeroIndex] = AccessLevel.REGISTER;
        // highBitMask is 1, so the array comes out as REGISTER then LOGIN.
        levels[highBitMask] = AccessLevel.LOGIN;
        return AuthActionKey.of(loginPlayer, levels);
    }

    @Override
    public boolean canLogin(LoginContext context, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        if (PluginSettings.REQUIRE_ACTION.isEnabled() && PluginSettings.ACTION_PROMPT.isEnabled() && !PluginSettings.SKIP_ACTION.isEnabled()) {
            AccountHandle handle = context.getSessionStore();
            if (handle instanceof PayloadHandlerHolder) {
                PayloadHandlerHolder session = (PayloadHandlerHolder) handle;
                // a session without a player slot is not eligible
                if (session.getLoginPlayerSlot() == null) {
                    return (silentFlag != (0 >>> 50));
                }
            }

            AccountRecord settings = loginPlayerState.getSettings();
            // primaryBits is 0 and fallbackBits is 1, so a ready account that is logged in or not
            // registered gets false, and any other account gets true.
            return settings.isReady() && (settings.isLoggedIn() || !settings.isRegistered()) ? (primaryBits & 0x1) != 0 : (fallbackBits & 0x1) != 0;
        }

        // disabledFlag is 0, so the result is false whenever one of the three settings fails.
        return (disabledFlag != (0 >>> 70));
    }

    @Override
    public void handleJoinWithCallback(LoginContext context, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState, AccessLevel access) {
        switch (access) {
            case REGISTER: {
                AccountRecord settings = loginPlayerState.getSettings();
                if (settings.isLoggedIn()) {
                    MessageSender.send(loginPlayer, MessageKey.ALREADY_LOGGED_IN, new Object[defaultArgCount]);
                    MessageSender.playSound(loginPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }
                // check receives permissionMask, which is 3; on failure the handler stops before
                // it changes the account.
                if (!AccountRegistry.check(context, loginPlayerState.getLabel(), permissionMask)) {
                    MessageSender.send(loginPlayer, MessageKey.INVALID_INPUT, new Object[soundArgCount]);
                    MessageSender.playSound(loginPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }
                if (settings.isRegistered()) {
                    settings.markRegistered();
                    // slotCount is 1 and slotIndex is 0, so REGISTRATION is the only field bound.
                    ProfileField[] fields = new ProfileField[slotCount];
                    fields[slotIndex] = ProfileField.REGISTRATION;
                    context.auth().bind(settings, fields);
                }
                // PENDING is cleared only after both early returns have been passed.
                loginPlayerState.removeValue(SessionKey.PENDING);
                loginPlayer.sendMessage(MessageSender.format(MessageKey.ACTION_SUCCESS, loginPlayer, new Object[fallbackArgCount]));
                break;
            }

            case LOGIN: {
                AccountRecord settings = loginPlayerState.getSettings();
                if (settings.isRegistered()) {
                    settings.markRegistered();
                    ProfileField[] fields = new ProfileField[slotCountAlt];
                    fields[slotIndexAlt] = ProfileField.REGISTRATION;
                    context.auth().bind(settings, fields);
                }
                // The interface default then runs with the same access level.
                Stateful.super.handleJoinWithCallback(context, loginPlayer, loginPlayerState, access);
                break;
            }
        }
    }
}
