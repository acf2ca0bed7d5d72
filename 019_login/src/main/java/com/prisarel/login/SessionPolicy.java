/*
 * Protection rule that passes a login only when session checks are switched on in config, the
 * account is registered and unlocked, and ConnectionLogger has an approved entry for the name and
 * address. buildPermissions prompts the player and offers a disconnect or proceed phase.
 * scheduleLogin records the outcome through ConnectionLogger, then either kicks the player or
 * hands over to the default flow.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SessionPolicy implements ProtectionRule {

    @Getter
    private final AuthContext session;

    private static int activeFlag;
    private static int cachedFlag;
    private static int allowFlag;
    private static int denyFlag;
    private static int limitFlag;
    private static int trackFlag;
    private static int readMask;
    private static int writeMask;
    private static int zeroCount;
    private static int sizeLimit;
    private static int firstIndex;
    private static int secondIndex;
    private static int argCount;

    static {
        // The constants reduce to 1 for activeFlag, cachedFlag, readMask and secondIndex, 2 for
        // sizeLimit, and 0 for all others, so isEnabled and accepts both return true.
        activeFlag = (512 >>> 9 | 512 << ~9 + 1) & ~0;
        cachedFlag = Integer.reverse(Integer.MIN_VALUE);
        allowFlag = Integer.reverse(0);
        denyFlag = (0 >>> 254 | 0 << -254) & ~0;
        limitFlag = 0 >>> 133 | 0 << ~133 + 1;
        trackFlag = Integer.reverse(0);
        readMask = (8388608 >>> 23 | 8388608 << -23) & ~0;
        writeMask = 0 >>> 102 | 0 << ~102 + 1;
        zeroCount = Integer.reverse(0);
        sizeLimit = Integer.reverse(1073741824);
        firstIndex = Integer.reverse(0);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        argCount = Integer.reverse(0);
    }

    @Override
    public boolean isEnabled() {
        return activeFlag != 0;
    }

    @Override
    public boolean accepts(PluginContext plugin) {
        return cachedFlag != 0;
    }

    @Override
    public boolean isAllowed(PluginContext plugin, TargetServer target, ActionContext type) {
        // Each switched-off config key, and an unregistered or locked account, returns false; only
        // an APPROVED lookup returns true.
        if (!ConfigKey.SESSION_ENABLED.getBoolean()) {
            return allowFlag != 0;
        }

        if (!ConfigKey.SESSION_REQUIRED.getBoolean()) {
            return denyFlag != 0;
        }

        if (!ConfigKey.SESSION_TRACKING.getBoolean()) {
            return limitFlag != 0;
        }

        PlayerAccount state = type.getAccount();
        if (!state.isRegistered() || state.isLocked()) {
            return trackFlag != 0;
        }

        // The lookup is keyed by the player name and the IP address from the target's socket
        // address.
        AuthResultType result = ConnectionLogger.lookup(type.getName(), target.getSocketAddress().getAddress());
        return result == AuthResultType.APPROVED ? (readMask & 1) != 0 : (writeMask & 1) != 0;
    }

    @Override
    public AccessHandler[] buildPermissions(PluginContext plugin, TargetServer target, ActionContext type, PlayerConnectionLog messages) {
        // Sends the prompt with no arguments and returns a two-phase handler: DISCONNECT at index
        // 0, PROCEED at index 1.
        MessageService.sendMessage(target, Messages.SESSION_PROMPT, new Object[zeroCount]);
        LoginPhase[] phases = new LoginPhase[sizeLimit];
        phases[firstIndex] = LoginPhase.DISCONNECT;
        phases[secondIndex] = LoginPhase.PROCEED;
        return AccessHandler.create(target, phases);
    }

    @Override
    public void scheduleLogin(PluginContext plugin, TargetServer target, ActionContext type, PlayerConnectionLog messages, LoginPhase phase) {
        // Phase ordinals are translated through ModeSwitchMap; any code other than 1 or 2 matches
        // no case and does nothing.
        switch (ModeSwitchMap.loginPhaseCodes[phase.ordinal()]) {
            case 1: {
                // Code 1 records REJECTED, moves the player to the PROTECTED chat channel and
                // kicks them with the SESSION_KICK message.
                ConnectionLogger.record(plugin, type.getName(), target.getSocketAddress().getAddress(), AuthResultType.REJECTED);
                type.setChannel(ChatChannelKeys.PROTECTED);
                target.disconnect(MessageService.getMessage(Messages.SESSION_KICK, target, new Object[argCount]));
                break;
            }
            case 2: {
                // Code 2 records FORWARDED before delegating to the interface's default
                // scheduling.
                ConnectionLogger.record(plugin, type.getName(), target.getSocketAddress().getAddress(), AuthResultType.FORWARDED);
                ProtectionRule.super.scheduleLogin(plugin, target, type, messages, phase);
                break;
            }
        }
    }
}
