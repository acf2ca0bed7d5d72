/*
 * Builds two ordinal-indexed tables that map NotificationKind and CommandType constants to small
 * case numbers, filled once in the static initializer; any slot not assigned stays 0.
 */
package com.prisarel.login;

// Ordinal lookup tables used by switch statements over NotificationKind and CommandType.
class SwitchMapHolder6 {
    private static int secondAltCode;
    private static int secondCode;
    private static int firstAltCode;
    /**
     * Shift counts use only their low five bits: 120 acts as 24 and -120 as 8, so 2^24 >>> 24 is 1
     * and 2^24 << 8 overflows to 0, giving 1.
     */
    private static int firstCode = 16777216 >>> 120 | 16777216 << ~120 + 1;

    static final int[] notificationKindMap;
    static final int[] commandTypeMap;

    static {
        // Same form: 212 acts as 20 and -212 as 12, so 2^21 yields 2 | 0, which is 2.
        secondCode = 2097152 >>> 212 | 2097152 << ~212 + 1;
        firstAltCode = (16777216 >>> 24 | 16777216 << -24) & ~0;
        // Reversing 2^30 moves bit 30 to bit 1, giving 2.
        secondAltCode = Integer.reverse(1073741824);
        notificationKindMap = new int[NotificationKind.values().length];
        // Each entry has its own catch, so a constant missing at run time leaves only that slot at
        // 0.
        try {
            notificationKindMap[NotificationKind.b.ordinal()] = firstCode;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            notificationKindMap[NotificationKind.c.ordinal()] = secondCode;
        } catch (NoSuchFieldError ignored) {
        }
        commandTypeMap = new int[CommandType.values().length];
        try {
            commandTypeMap[CommandType.b.ordinal()] = firstAltCode;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            commandTypeMap[CommandType.c.ordinal()] = secondAltCode;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
