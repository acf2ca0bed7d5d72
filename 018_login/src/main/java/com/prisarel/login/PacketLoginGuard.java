/*
 * Supplies a confirmation step in the login flow. shouldSkip uses config flags and account
 * settings to decide whether the step applies, getLoaders prompts the player and offers CONFIRM
 * and CANCEL, and handle applies the chosen action. Both actions invalidate a verified record and
 * save it with a VERIFICATION entry. CONFIRM also checks the pending Bedrock state and an attempt
 * cache before removing the CONFIRMATION attribute, while CANCEL ends with the interface's default
 * handling.
 */
package com.prisarel.login;

public class PacketLoginGuard implements EntryProvider {

    private static int disabled = Integer.reverse(0x80000000);
    /**
     * Both flags equal 1 from Integer.reverse(0x80000000); active being nonzero makes isActive
     * report true.
     */
    private static int active = Integer.reverse(0x80000000);
    /**
     * Shift distances 128 and -96 both mask to zero, so 0x5DC is left unchanged and getPriority
     * returns 1500.
     */
    private static int priority = (0x000005DC >>> 128) | (0x000005DC << (32 - 128));

    private final EntryCursor cursor;

    public PacketLoginGuard(EntryCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean isActive() {
        return active != 0;
    }

    @Override
    public boolean isDisabled() {
        return disabled != 0;
    }

    /**
     * These set shouldSkip's answers. missingSourceResult, authRequiredResult and guardOffResult
     * are 0 and noAuthResult is 1, so the method returns true only when config enables the guard,
     * the API source is present and the account needs no authentication.
     */
    private static int missingSourceResult = (0x00000000 >>> 251) | (0x00000000 << (32 - 251));
    private static int noAuthResult = Integer.reverse(0x80000000);
    private static int authRequiredResult = Integer.reverse(0x00000000);
    private static int guardOffResult = ((0x00000000 >>> 95) | (0x00000000 << (32 - 95))) & 0xFFFFFFFF;

    @Override
    public boolean shouldSkip(AuthPlugin plugin, RemoteSession player, AttributeHolder attributes) {
        // Any of the three config checks (guard off, prompt off, bypass on) returns before the API
        // or the settings are read.
        if (!Argon2Params.SESSION_GUARD.asBoolean() || !Argon2Params.SESSION_GUARD_PROMPT.asBoolean()
                || Argon2Params.SESSION_GUARD_BYPASS.asBoolean()) return guardOffResult != 0;
        LoginPluginApi api = plugin.getPluginApi();
        // Only an API that implements NullableSource is checked here. A null find() result ends
        // the check without reading settings.
        if (api instanceof NullableSource && ((NullableSource) api).find() == null)
            return missingSourceResult != 0;
        AccountRecord2 settings = attributes.getSettings();
        // Authentication is needed only for a logged-in account that is Bedrock-pending or not
        // verified. For example, an account that is logged in and verified with nothing pending
        // gives false, so shouldSkip returns true.
        boolean shouldAuthenticate = settings.isLoggedIn() && (settings.isBedrockPending() || !settings.isVerified());
        // The & 1 keeps just the low bit of each flag: 0 for authRequiredResult and 1 for
        // noAuthResult.
        return shouldAuthenticate ? (authRequiredResult & 1) != 0 : (noAuthResult & 1) != 0;
    }

    @Override
    public EntryCursor getContext() {
        return cursor;
    }

    @Override
    public StringDecryptor4[] getLoaders(AuthPlugin plugin, RemoteSession player, AttributeHolder attributes) {
        // The prompt is sent with an empty argument array because promptArgCount is 0.
        CommandRunner.send(player, Messages.CONFIRM_PROMPT, new Object[promptArgCount]);
        // actionCount is 2 and the indices are 0 and 1, so the array holds CONFIRM then CANCEL
        // with no null slot.
        ActionType[] actions = new ActionType[actionCount];
        actions[confirmIndex] = ActionType.CONFIRM;
        actions[cancelIndex] = ActionType.CANCEL;
        return StringDecryptor4.resolveAll(player, actions);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Counts and indices for getLoaders and handle. cancelIndex, confirmEntryCount and
     * cancelEntryCount each resolve to 1 through masked shift distances, actionCount resolves to
     * 2, cacheLimit resolves to 3 (0xC >>> 2), and the rest resolve to 0.
     */
    private static int promptArgCount = Integer.reverse(0x00000000);
    private static int actionCount = Integer.reverse(0x40000000);
    private static int confirmIndex = Integer.reverse(0x00000000);
    private static int cancelIndex = 0x08000000 >>> 123 | 0x08000000 << (32 - 123);
    private static int pendingArgCount = Integer.reverse(0x00000000);
    private static int cacheLimit = ((0x0000000C >>> 66) | (0x0000000C << (32 - 66))) & 0xFFFFFFFF;
    private static int throttledArgCount = Integer.reverse(0x00000000);
    private static int confirmEntryCount = 0x00800000 >>> 215 | 0x00800000 << (32 - 215);
    private static int confirmEntryIndex = Integer.reverse(0x00000000);
    private static int confirmedArgCount = Integer.reverse(0x00000000);
    private static int cancelEntryCount = 0x00000020 >>> 133 | 0x00000020 << (32 - 133);
    private static int cancelEntryIndex = Integer.reverse(0x00000000);

    @Override
    public void handle(AuthPlugin plugin, RemoteSession player, AttributeHolder attributes, ActionType action) {
        switch (action) {
            case CONFIRM:
                AccountRecord2 settings = attributes.getSettings();
                // A pending Bedrock state stops confirmation before putCached is called, so that
                // path never reaches the attempt cache.
                if (settings.isBedrockPending()) {
                    CommandRunner.send(player, Messages.ALREADY_PENDING, new Object[pendingArgCount]);
                    CommandRunner.send(player, LogLevel.ERROR);
                    return;
                }
                // putCached receives the player's name and a limit of 3. A false result ends
                // handling with the too-many-attempts message and an error level sent to the
                // player.
                if (!PasswordCache.putCached(plugin, attributes.getName(), cacheLimit)) {
                    CommandRunner.send(player, Messages.TOO_MANY_ATTEMPTS, new Object[throttledArgCount]);
                    CommandRunner.send(player, LogLevel.ERROR);
                    return;
                }
                // Only a verified record is invalidated and saved, with VERIFICATION as the single
                // element of the entries array.
                if (settings.isVerified()) {
                    settings.invalidate();
                    AccountStorage storage = plugin.getStorage();
                    SessionEntry[] entries = new SessionEntry[confirmEntryCount];
                    entries[confirmEntryIndex] = SessionEntry.VERIFICATION;
                    storage.save(settings, entries);
                }

                // Once the earlier checks pass, CONFIRMATION is removed whether or not the account
                // was verified. The confirmed message is then formatted with no arguments.
                attributes.removeAttribute(MessageKey.CONFIRMATION);
                player.sendMessage(
                        CommandRunner.format(Messages.CONFIRMED, player, new Object[confirmedArgCount]));
                break;
            case CANCEL:
                // CANCEL skips the pending and throttle checks but invalidates and saves a
                // verified record the same way as CONFIRM.
                AccountRecord2 settings2 = attributes.getSettings();
                if (settings2.isVerified()) {
                    settings2.invalidate();
                    AccountStorage storage = plugin.getStorage();
                    SessionEntry[] entries = new SessionEntry[cancelEntryCount];
                    entries[cancelEntryIndex] = SessionEntry.VERIFICATION;
                    storage.save(settings2, entries);
                }

                // The interface default runs last, after any save.
                EntryProvider.super.handle(plugin, player, attributes, action);
                break;
        }
    }
}
