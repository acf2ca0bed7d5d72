/*
 * Offers a two-choice prompt inside a login session. The prompt is enabled only for sessions at
 * one level whose owner is active and whose auth state is not inactive. createSlots builds a
 * primary and a secondary slot, and handleEvent records the player's pick in the shared auth state
 * before the default ActionHandler handling runs. Static ints set once at class load act as the
 * array size, indices and boolean flags.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class EventDispatcher implements ActionHandler, ActionHandler2 {

    /**
     * Shift distances on an int are masked to five bits, so this is a rotation of 18432, evaluated
     * once and compared against the session level in isEnabled.
     */
    private static int expectedKind = (18432 >>> 203 | 18432 << ~203 + 1) & ~0;
    /**
     * Integer.reverse(MIN_VALUE) is 1, so bit 0 is set and isEnabled yields true through it;
     * falseFlag, reversed from 0, yields false.
     */
    private static int trueFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int arraySize;
    private static int falseFlag;
    private static int argCount;
    private static int bIndex;
    private static int cIndex;

    static {
        falseFlag = Integer.reverse(0);
        argCount = Integer.reverse(0);
        // Integer.reverse(0x40000000) is 2, so createSlots builds a two-element array; cIndex is 1
        // because shifts by 64 and -64 both mask to zero.
        arraySize = Integer.reverse(0x40000000);
        bIndex = Integer.reverse(0);
        cIndex = 1 >>> 64 | 1 << ~64 + 1;
    }

    private final PluginContext holder;

    // Enabled only for the expected level, an active owner and a state that is not inactive.
    @Override
    public boolean isEnabled(Session session, AuthPlayer version, SessionHandle holder) {
        return (session.getLevel().getValue() == expectedKind
                && session.getOwnerHandle().isActive()
                && (getAuthState(holder).getStatus() != Status.INACTIVE))
                ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Override
    public void handleEvent(Session session, AuthPlayer authPlayer, SessionHandle holder, MessageSender3 provider, AccessSlot provided) {
        switch (provided) {
            case PRIMARY:
            case SECONDARY:
                // Only the two slot choices change the status; any other AccessSlot falls through
                // the switch untouched. The status is set before the default handler runs, so that
                // handler already sees the new choice.
                getAuthState(holder).setStatus(provided == AccessSlot.PRIMARY ? Status.PRIMARY_CHOSEN : Status.SECONDARY_CHOSEN);
                ActionHandler.super.handleEvent(session, authPlayer, holder, provider, provided);
                break;
        }
    }

    @Override
    public DesStringCipher[] createSlots(Session session, AuthPlayer authPlayer, SessionHandle holder, MessageSender3 provider) {
        // argCount is 0, so the prompt is recorded with an empty argument array.
        MessageSender.recordEvent(authPlayer, LogLevel.PROMPT, new Object[argCount]);
        AccessSlot[] codeSources = new AccessSlot[arraySize];
        codeSources[bIndex] = AccessSlot.PRIMARY;
        codeSources[cIndex] = AccessSlot.SECONDARY;
        return DesStringCipher.resolveAll(authPlayer, codeSources);
    }

}
