/*
 * Builds lookup tables that map each constant of ReplyKind, EntryState, ActionKind and SourceKind,
 * by ordinal, to the int labels a switch matches on. Each table is sized from values() during
 * class initialisation, so a lookup is a single array index by ordinal(). Each store sits in its
 * own try block that catches NoSuchFieldError, so a constant missing from the enum at run time
 * skips only its own entry, and that slot keeps the array default of zero.
 */
package com.prisarel.login;

class CaseConstants {
    // Case labels used by the enum switch tables below.
    private static int entryInactiveCase = 0x180000 >>> 51 | 0x180000 << -51;
    /**
     * entryRemovedCase and sourceDefaultCase are built from the same expression, so they hold the
     * same label; they sit in different tables.
     */
    private static int entryRemovedCase = Integer.reverse(0x20000000);
    private static int actionOpenCase = Integer.reverse(0x80000000);
    private static int actionCloseCase = Integer.reverse(0x40000000);
    private static int actionResetCase = 3 >>> 224 | 3 << -224;
    private static int actionCreateCase = 0x400000 >>> 148 | 0x400000 << ~148+1;
    private static int actionReadCase = Integer.reverse(0xa0000000);

    private static int actionUpdateCase = Integer.reverse(0x60000000);
    private static int actionDeleteCase = Integer.reverse(0xe0000000);
    private static int sourceCachedCase = 0x20000 >>> 209 | 0x20000 << -209;
    /**
     * sourceLocalCase repeats the expression of actionCloseCase, replyNoCase and entryActiveCase,
     * so all four share one value, each in a different table.
     */
    private static int sourceLocalCase = Integer.reverse(0x40000000);
    private static int sourceRemoteCase = (48 >>> 228 | 48 << -228) & ~0;
    private static int sourceDefaultCase = Integer.reverse(0x20000000);

    private static int replyYesCase = 64 >>> 38 | 64 << ~38 + 1;
    private static int replyNoCase = Integer.reverse(0x40000000);
    private static int entryNewCase = (0x2000000 >>> 25 | 0x2000000 << ~25+1) & ~0;
    private static int entryActiveCase = Integer.reverse(0x40000000);

    /**
     * Indexed by SourceKind ordinal; these arrays are static final and assigned only in the static
     * block below, but their elements stay writable.
     */
    static final int[] sourceKindMap;
    static final int[] entryStateMap;
    static final int[] actionKindMap;
    static final int[] replyKindMap;

    static {
        // Sizing from values() keeps every ordinal in range, and any constant without a store
        // below keeps label zero.
        replyKindMap = new int[ReplyKind.values().length];
        // For example, if YES were absent at run time, only this store fails and is skipped, and
        // NO is still recorded by the next block.
        try {
            replyKindMap[ReplyKind.YES.ordinal()] = replyYesCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            replyKindMap[ReplyKind.NO.ordinal()] = replyNoCase;
        } catch (NoSuchFieldError ignored) {}
        entryStateMap = new int[EntryState.values().length];
        try {
            entryStateMap[EntryState.NEW.ordinal()] = entryNewCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            entryStateMap[EntryState.ACTIVE.ordinal()] = entryActiveCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            entryStateMap[EntryState.INACTIVE.ordinal()] = entryInactiveCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            entryStateMap[EntryState.REMOVED.ordinal()] = entryRemovedCase;
        } catch (NoSuchFieldError ignored) {}
        actionKindMap = new int[ActionKind.values().length];
        try {
            actionKindMap[ActionKind.OPEN.ordinal()] = actionOpenCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.CLOSE.ordinal()] = actionCloseCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.RESET.ordinal()] = actionResetCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.CREATE.ordinal()] = actionCreateCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.READ.ordinal()] = actionReadCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.UPDATE.ordinal()] = actionUpdateCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionKindMap[ActionKind.DELETE.ordinal()] = actionDeleteCase;
        } catch (NoSuchFieldError ignored) {}
        sourceKindMap = new int[SourceKind.values().length];
        try {
            sourceKindMap[SourceKind.CACHED.ordinal()] = sourceCachedCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceKindMap[SourceKind.LOCAL.ordinal()] = sourceLocalCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceKindMap[SourceKind.REMOTE.ordinal()] = sourceRemoteCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            sourceKindMap[SourceKind.DEFAULT.ordinal()] = sourceDefaultCase;
        } catch (NoSuchFieldError ignored) {}
    }
}
