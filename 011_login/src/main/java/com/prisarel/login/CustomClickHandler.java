/*
 * Handles custom click-action packets from login and registration dialogs, in either the play or
 * the configuration phase, and turns each one into a login, a registration, a close, a skip or a
 * disconnect. onPacketReceive keeps only packets for the configured phase and namespace, looks up
 * the DialogSession stored on the netty channel, cancels the packet and schedules a task that
 * calls processClickAction. In that task a null result means success and a string is the text to
 * disconnect with. processClickAction dispatches on the resource key, checks the NBT fields
 * against the plugin settings, then calls either the login handler (play phase) or the dialog
 * SessionState (configuration phase). Namespaces, action keys, tag names and fixed kick texts come
 * from an encrypted table that the static initializer fills; each text method links once, through
 * the bootstrap c and the 28-slot cache in LegacyStringCipherSuccess, to a call site that runs
 * a(int, long).
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCustomClickAction;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientCustomClickAction;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements PacketListener. Its only instance state is the dialog manager, through which it
 * reaches the scheduler, platform, auth service, login handler and per-player sessions.
 */
public class CustomClickHandler implements PacketListener {

    /**
     * Every downstream lookup goes through this reference, through dialogManager.context or the
     * clearDialog and getOrCreateDialogState calls, so it must be set before the first packet
     * arrives.
     */
    final LoginDialogManager dialogManager;

    public CustomClickHandler(LoginDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * Each branch checks AuthConfig.getDialogPhase() first, so only the phase the server is set to
     * use reacts. A click from the other phase returns early without being cancelled.
     */
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        PacketTypeCommon packetType = event.getPacketType();
        if (packetType == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            if (AuthConfig.getDialogPhase() != DialogPhase.PLAY) {
                return;
            }

            // Wraps the event as a play-phase click so its resource id and NBT payload can be
            // read.
            WrapperPlayClientCustomClickAction packet = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation location = packet.getId();
            // Clicks from any other namespace are left alone and not cancelled. The expected
            // namespace is decrypted on first use from table entry 0, since playNamespaceIndex is
            // Integer.reverse(0).
            if (!playNamespace(playNamespaceIndex, playNamespaceKey).equals(location.getNamespace())) {
                return;
            }

            Channel channel = (Channel) event.getChannel();
            // The DialogSession travels as an attribute on the netty channel. hasAttr is tested
            // first, so a channel that never had the attribute yields null.
            DialogSession state = channel.hasAttr(DialogSession.attributeKey) ? (DialogSession) channel.attr(DialogSession.attributeKey).get() : null;

            User user = event.getUser();
            // Without a user there is nothing to clear or disconnect, so the packet is ignored and
            // stays uncancelled.
            if (user == null) {
                return;
            }

            // A play-phase click that has no DialogSession cannot be tied to a dialog, so the
            // dialog is cleared and the user is kicked. As with most text lookups, the key passed
            // is the field's Key XOR its Mask.
            if (state == null) {
                dialogManager.clearDialog(user);
                ConnectionKicker.disconnectWithText(user, playMissingStateText(playMissingStateIndex, playMissingStateKey ^ playMissingStateMask));
                return;
            }

            Object player = event.getPlayer();
            // Play-phase login and registration need the platform player object, so a click
            // without one ends the connection in the same way.
            if (player == null) {
                dialogManager.clearDialog(user);
                ConnectionKicker.disconnectWithText(user, playMissingPlayerText(playMissingPlayerIndex, playMissingPlayerKey));
                return;
            }

            // playCancelFlag is 1, so an accepted click is always cancelled with
            // setCancelled(true) before any processing starts.
            event.setCancelled(playCancelFlag != 0);
            // playAsyncFlag is 1, so getScheduler receives true. The task runs later, and by then
            // the connection may have closed, which is why it checks channel.isActive() before
            // doing anything.
            dialogManager.context.getScheduler(playAsyncFlag != 0).run(() -> {
                if (!channel.isActive()) {
                    return;
                }

                // playRemoteFlag is 1, so remote is true here. processClickAction then resolves
                // the platform player and uses the login handler rather than the SessionState.
                String disconnectReason = processClickAction(user, location, packet.getPayload(), player, (Channel) event.getChannel(), playRemoteFlag != 0);
                // Either way the dialog is cleared. Only a non-null reason also disconnects, with
                // that reason as the kick text.
                if (disconnectReason != null) {
                    dialogManager.clearDialog(user);
                    ConnectionKicker.disconnectWithText(user, disconnectReason);
                } else {
                    dialogManager.clearDialog(user);
                }
            });
        } else if (packetType == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            // The configuration branch mirrors the play branch, but it needs the session's owner
            // rather than a platform player.
            if (AuthConfig.getDialogPhase() != DialogPhase.CONFIGURATION) {
                return;
            }

            WrapperConfigClientCustomClickAction packet = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation location = packet.getId();
            // The configuration namespace uses its own cache slot, index and key, separate from
            // the play namespace lookup.
            if (!configNamespace(configNamespaceIndex, configNamespaceKey).equals(location.getNamespace())) {
                return;
            }

            // The user is checked before the channel attribute is read. A missing user returns
            // silently, leaving the packet uncancelled.
            User user = event.getUser();
            if (user == null) {
                return;
            }

            Channel channel = (Channel) event.getChannel();
            DialogSession state = channel.hasAttr(DialogSession.attributeKey) ? (DialogSession) channel.attr(DialogSession.attributeKey).get() : null;

            // Here the index is masked before use. configMissingStateIndex works out to 4 and
            // configMissingStateIndexMask to -1, so the AND leaves index 4.
            if (state == null) {
                dialogManager.clearDialog(user);
                ConnectionKicker.disconnectWithText(user, configMissingStateText(configMissingStateIndex & configMissingStateIndexMask, configMissingStateKey));
                return;
            }

            // state.owner.resume is called at the end of the scheduled task, so a session without
            // an owner is refused here, before anything is scheduled.
            if (state.owner == null) {
                dialogManager.clearDialog(user);
                ConnectionKicker.disconnectWithText(user, configMissingOwnerText(configMissingOwnerIndex, configMissingOwnerKey ^ configMissingOwnerMask));
                return;
            }

            // configCancelFlag and configAsyncFlag are both 1, so the packet is cancelled and
            // getScheduler(true) is used, as in the play branch.
            event.setCancelled(configCancelFlag != 0);
            dialogManager.context.getScheduler(configAsyncFlag != 0).run(() -> {
                if (!channel.isActive()) {
                    return;
                }

                // The handle is null and configRemoteFlag is 0, so processClickAction never
                // resolves a platform player here. A successful login or registration goes through
                // SessionState.submit.
                String disconnectReason = processClickAction(user, location, packet.getPayload(), null, channel, configRemoteFlag != 0);
                // A non-null reason is a failure. A non-empty reason becomes the kick text, while
                // an empty one closes the connection with no text. In both cases the owner is then
                // resumed with false, because failedResumeFlag is 0.
                if (disconnectReason != null) {
                    dialogManager.clearDialog(user);
                    if (!disconnectReason.isEmpty()) {
                        ConnectionKicker.disconnectWithText(user, disconnectReason);
                    } else {
                        dialogManager.clearDialog(user);
                        user.closeConnection();
                    }
                    state.owner.resume(failedResumeFlag != 0);
                } else {
                    // On success the session attribute is removed before resume(true) is called,
                    // since successResumeFlag is 1. A later click on this channel therefore finds
                    // no DialogSession and is kicked by the state check above.
                    channel.attr(DialogSession.attributeKey).set(null);
                    state.owner.resume(successResumeFlag != 0);
                    dialogManager.clearDialog(user);
                }
            });
        } else {
            // Any other packet type reaching this listener throws. The message is the decrypted
            // entry at index 6 (Integer.reverse(1610612736)) followed by the packet type.
            throw new IllegalArgumentException(unexpectedPacketText(unexpectedPacketIndex, unexpectedPacketKey ^ unexpectedPacketMask) + event.getPacketType());
        }
    }

    /**
     * Returns null for a success or an ignorable click, or else the text to disconnect with.
     * handle is the platform player object in the play phase and null in the configuration phase.
     * remote chooses between the login-handler path and the SessionState path.
     */
    private String processClickAction(User user, ResourceLocation location, NBT payload, @Nullable Object handle, Channel channel, boolean remote) {
        // A payload that is not a compound is rejected, including a null payload, since instanceof
        // is false for null. The reason text is table index 7, from Integer.reverse(-536870912).
        if (!(payload instanceof NBTCompound)) {
            return invalidPayloadText(invalidPayloadIndex, invalidPayloadKey ^ invalidPayloadMask);
        }

        NBTCompound nbt = (NBTCompound) payload;
        // The platform resolves the raw player object into a PlayerHandle. With a null handle no
        // lookup happens and player stays null.
        PlayerHandle player = handle != null ? this.dialogManager.context.getPlatform().getPlayer(handle) : null;
        // The remote path needs a player for its session lookups, so a failed resolution is
        // refused with the text at index 8 (Integer.reverse(268435456)).
        if (remote && player == null) {
            return noPlayerText(noPlayerIndex, noPlayerKey ^ noPlayerMask);
        }

        // In the configuration phase player is always null, so this bypass check only applies to
        // play-phase clicks.
        if (player != null) {
            // Players holding BYPASS_DIALOG get null. The play branch treats that as success and
            // only clears the dialog.
            if (this.dialogManager.context.getOrCreateChannel().getSession(player).getPermissions().has(PermissionKey.BYPASS_DIALOG)) {
                return null; // ignore dialog calls for these players
            }
        }

        String key = location.getKey();
        // action starts at -1 (noActionCase). It reaches the default branch unless the key matches
        // one of the five decrypted action names.
        int action = noActionCase;
        // The key is matched by hashCode first and then by equals, because different strings can
        // share a hash. A branch can only match if its constant is the hashCode of the name it
        // compares against.
        switch (key.hashCode()) {
            case -1792388092:
                if (key.equals(secondLoginAction(secondLoginIndex, secondLoginKey ^ secondLoginMask))) {
                    action = secondLoginCase;
                }
                break;
            case -1434679030:
                if (key.equals(secondRegisterAction(secondRegisterIndex & secondRegisterIndexMask, secondRegisterKey))) {
                    action = secondRegisterCase;
                }
                break;
            case 266377754:
                if (key.equals(firstLoginAction(firstLoginIndex, firstLoginKey ^ firstLoginMask))) {
                    action = firstLoginCase;
                }
                break;
            case 397861054:
                if (key.equals(closeAction(closeIndex, closeKey ^ closeMask))) {
                    action = closeCase;
                }
                break;
            case 963182420:
                if (key.equals(firstRegisterAction(firstRegisterIndex, firstRegisterKey ^ firstRegisterMask))) {
                    action = firstRegisterCase;
                }
                break;
            default:
                break;
        }

        // The case numbers come from the static initializer: firstLoginCase is 0, secondLoginCase
        // 1, closeCase 2, firstRegisterCase 3 and secondRegisterCase 4.
        switch (action) {
            case 0:
            case 1: {
                // Both login keys land here, but only the submit key goes on to the password
                // check. Any other login key counts as a skip in the play phase and is refused in
                // the configuration phase.
                if (!loginSubmitAction(loginSubmitIndex, loginSubmitKey ^ loginSubmitMask).equals(location.getKey())) {
                    if (remote) {
                        PlayerManager connection = this.dialogManager.context.getOrCreateChannel().getSession(player);
                        // loginSkipFlag is 1, so DIALOG_SKIPPED is set to true on the player's
                        // session, and the null return lets the play branch just clear the dialog.
                        connection.putValue(SessionKey.DIALOG_SKIPPED, loginSkipFlag != 0);
                        return null;
                    }

                    // The configuration phase has no player session to mark, so the click becomes
                    // a kick reason instead.
                    return loginUnsupportedText(loginUnsupportedIndex, loginUnsupportedKey);
                }

                // A null SessionState also returns null, which both callers treat as success. The
                // configuration branch then removes the attribute and resumes the owner with true.
                SessionState state = this.dialogManager.getOrCreateDialogState(user, channel);
                if (state == null) {
                    return null;
                }

                // The password is read from a string tag whose name is decrypted on first use.
                // When no value comes back the click is refused with the missing-password text.
                String password = nbt.getStringTagValueOrNull(loginPasswordTag(loginPasswordIndex, loginPasswordKey ^ loginPasswordMask));
                if (password == null) {
                    return missingPasswordText(missingPasswordIndex, missingPasswordKey ^ missingPasswordMask);
                }

                AccountSettings account = state.getAccount();
                if (!account.isRegistered()) {
                    // notRegisteredArgCount is Integer.reverse(0), so the message is formatted
                    // with an empty argument array.
                    return MessageBundle.format(MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                }

                // When IGNORE_RESTRICTED is on, restricted accounts are accepted without any
                // password check. When it is off they fall through to the normal check.
                if (account.isRestricted()) {
                    if (SecuritySettings.IGNORE_RESTRICTED.getBoolean()) {
                        return null;
                    }
                }

                // The password check is delegated to the auth service, with the account's stored
                // data passed along.
                boolean wrongPassword = !this.dialogManager.context.getAuthService().checkPassword(account, password);
                if (wrongPassword) {
                    // Each failure is recorded against the account, its name and the client's IP
                    // string taken from user.getAddress(). A non-null result means a block is now
                    // in force, and its value is the duration shown to the player.
                    Long blockedTime = this.dialogManager.context.getAuthService().recordFailedLogin(account, account.getName(), user.getAddress().getAddress().getHostAddress());
                    if (blockedTime != null) {
                        // blockedArgCount is 1 and blockedTimeArgIndex is 0, so LOGIN_BLOCKED gets
                        // exactly one argument: the formatted duration.
                        Object[] args = new Object[blockedArgCount];
                        args[blockedTimeArgIndex] = DurationFormatter.format(blockedTime);
                        return MessageBundle.format(MessageKey.LOGIN_BLOCKED, args);
                    }
                    // Without a block the plain wrong-password message is returned, formatted with
                    // zero arguments (Integer.reverse(0)).
                    return MessageBundle.format(MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                }

                // In the play phase the login handler receives the account, player, session and
                // plain password, plus the flags true and false (loginPrimaryFlag is 1,
                // loginSecondaryFlag is 0).
                if (remote) {
                    PlayerManager connection = this.dialogManager.context.getOrCreateChannel().getSession(player);
                    this.dialogManager.context.getLoginHandler().login(account, player, connection, password, loginPrimaryFlag != 0, loginSecondaryFlag != 0);
                } else {
                    // In the configuration phase the password goes to the SessionState with a null
                    // hash. The register path makes the same submit call with a computed hash.
                    state.submit(password, null);
                }
                return null;
            }
            // The close action returns null on every path, so closing a dialog never disconnects.
            case 2:
                if (remote) {
                    PlayerManager connection = this.dialogManager.context.getOrCreateChannel().getSession(player);
                    // closeSkippedFlag and closeClosedFlag are both 1, so the player's session
                    // records the dialog as both skipped and closed.
                    connection.putValue(SessionKey.DIALOG_SKIPPED, closeSkippedFlag != 0);
                    connection.putValue(SessionKey.DIALOG_CLOSED, closeClosedFlag != 0);
                } else {
                    // In the configuration phase closing is handed to the SessionState. If the
                    // state cannot be obtained, nothing further happens.
                    SessionState state = this.dialogManager.getOrCreateDialogState(user, channel);
                    if (state == null) {
                        return null;
                    }
                    state.close();
                }
                return null;
            case 3:
            case 4: {
                // The register keys follow the login pattern: only the submit key is validated,
                // and other register keys are a skip in the play phase or a kick reason in the
                // configuration phase.
                if (!registerSubmitAction(registerSubmitIndex, registerSubmitKey ^ registerSubmitMask).equals(location.getKey())) {
                    if (remote) {
                        PlayerManager connection = this.dialogManager.context.getOrCreateChannel().getSession(player);
                        // registerSkipFlag is 1, so DIALOG_SKIPPED becomes true, exactly as on the
                        // login side.
                        connection.putValue(SessionKey.DIALOG_SKIPPED, registerSkipFlag != 0);
                        return null;
                    }

                    return registerUnsupportedText(registerUnsupportedIndex, registerUnsupportedKey ^ registerUnsupportedMask);
                }

                // As on the login side, a null state returns null, which counts as success for the
                // caller.
                SessionState state = this.dialogManager.getOrCreateDialogState(user, channel);
                if (state == null) {
                    return null;
                }

                // registerPasswordIndex rotates to 20 and registerPasswordIndexMask is
                // Integer.reverse(-1), which is -1, so 20 & -1 leaves index 20.
                String password = nbt.getStringTagValueOrNull(registerPasswordTag(registerPasswordIndex & registerPasswordIndexMask, registerPasswordKey));
                if (password == null) {
                    return missingRegisterPasswordText(missingRegisterPasswordIndex & missingRegisterPasswordIndexMask, missingRegisterPasswordKey);
                }

                // Both fields must be present before any content check, so a missing confirmation
                // is reported even when the password itself is invalid.
                String confirmedPassword = nbt.getStringTagValueOrNull(confirmPasswordTag(confirmPasswordIndex, confirmPasswordKey ^ confirmPasswordMask));
                if (confirmedPassword == null) {
                    return missingConfirmationText(missingConfirmationIndex, missingConfirmationKey ^ missingConfirmationMask);
                }

                // Only the first password is checked for length and pattern. The confirmation only
                // has to equal it. length() counts UTF-16 code units, so a character outside the
                // BMP counts as two.
                int length = password.length();
                // Both bounds are inclusive. With MIN_PASSWORD_LENGTH 4 and MAX_PASSWORD_LENGTH
                // 16, lengths 4 to 16 pass, and a 3-char or a 17-char password is refused.
                if (length < PluginSettings.MIN_PASSWORD_LENGTH.getInt()) {
                    return MessageBundle.format(MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
                }

                if (length > PluginSettings.MAX_PASSWORD_LENGTH.getInt()) {
                    return MessageBundle.format(MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
                }

                boolean validPassword = true;
                // With the pattern check off, any password within the length bounds passes.
                // matches() requires the whole password to match the pattern, not just a
                // substring.
                if (PluginSettings.PASSWORD_PATTERN_ENABLED.getBoolean()) {
                    validPassword = AuthConfig.getPasswordPattern().matcher(password).matches();
                }

                if (!validPassword) {
                    return MessageBundle.format(MessageKey.INVALID_PASSWORD, new Object[invalidCharsArgCount]);
                }

                // Equality is checked last. With bounds 4 to 16, a 3-character password with a
                // different confirmation is reported as too short, not as a mismatch.
                if (!password.equals(confirmedPassword)) {
                    return MessageBundle.format(MessageKey.PASSWORDS_DO_NOT_MATCH, new Object[mismatchArgCount]);
                }

                AccountSettings account = state.getAccount();
                // The already-registered check comes after the input checks, so invalid input is
                // reported first even for a registered account.
                if (account.isRegistered()) {
                    return MessageBundle.format(MessageKey.ALREADY_REGISTERED, new Object[alreadyRegisteredArgCount]);
                }

                ModeKind mode = account.getMode();
                // Only accounts whose mode is neither PREMIUM nor VERIFIED are subject to the
                // per-address account limit.
                if (mode != ModeKind.PREMIUM && mode != ModeKind.VERIFIED) {
                    // The address is taken from the netty channel's remote address, cast to
                    // InetSocketAddress. The login path uses user.getAddress() instead.
                    String address = ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
                    if (PluginSettings.LIMIT_ACCOUNTS_PER_ADDRESS.getBoolean()) {
                        // Whitelisted addresses skip the lookup entirely. getValues is called with
                        // an empty argument array, since whitelistArgCount is 0.
                        if (!PluginSettings.ADDRESS_WHITELIST.getValues(new Object[whitelistArgCount]).contains(address)) {
                            // A null result from the address lookup blocks registration with
                            // ADDRESS_LOOKUP_FAILED rather than letting it through unchecked.
                            LoginGate gate = this.dialogManager.context.getAuthService().lookupAddress(address);
                            if (gate == null) {
                                return MessageBundle.format(MessageKey.ADDRESS_LOOKUP_FAILED, new Object[lookupFailedArgCount]);
                            }
                            // exceedsLimit compares the accounts already on this address with
                            // MAX_ACCOUNTS_PER_ADDRESS and decides whether another registration is
                            // allowed.
                            if (gate.exceedsLimit(PluginSettings.MAX_ACCOUNTS_PER_ADDRESS.getInt())) {
                                Object[] args = new Object[tooManyAccountsArgCount];
                                // tooManyAccountsArgCount is 1 and accountNamesArgIndex is 0, so
                                // the only argument is the existing account names joined by the
                                // decrypted separator. With two accounts it is the first name, the
                                // separator, then the second name.
                                args[accountNamesArgIndex] = gate.getAccounts().stream().map(PlayerRecord::getName).collect(Collectors.joining(nameSeparator(nameSeparatorIndex, nameSeparatorKey ^ nameSeparatorMask)));
                                return MessageBundle.format(MessageKey.TOO_MANY_ACCOUNTS, args);
                            }
                        }
                    }
                }

                // The hash is computed only after every check has passed, once per accepted
                // registration click, and the same hash goes to whichever path follows.
                String hash = AuthConfig.getPasswordHasher().hash(password);
                if (remote) {
                    PlayerManager connection = this.dialogManager.context.getOrCreateChannel().getSession(player);
                    // In the play phase the login handler registers with the plain password and
                    // the hash, plus the flags true and false (registerPrimaryFlag is 1,
                    // registerSecondaryFlag is 0).
                    this.dialogManager.context.getLoginHandler().register(account, player, connection, password, hash, registerPrimaryFlag != 0, registerSecondaryFlag != 0);
                } else {
                    // In the configuration phase the SessionState receives both values, and the
                    // non-null hash marks this as a registration.
                    state.submit(password, hash);
                }
                return null;
            }
            default:
                // Reached only when action stayed at -1. The reason is a decrypted prefix, the raw
                // key and a decrypted suffix, so an unknown key in the accepted namespace
                // disconnects the client in either phase.
                return unknownActionPrefix(unknownActionPrefixIndex, unknownActionPrefixKey ^ unknownActionPrefixMask) + location.getKey() + unknownActionSuffix(unknownActionSuffixIndex & unknownActionSuffixIndexMask, unknownActionSuffixKey);
        }
    }

    /**
     * The static fields below are all set during class initialization. *Index fields pick a table
     * entry, and *Key and *Mask are XORed into the key passed to a. *Flag fields are 0 or 1 and
     * become booleans through != 0, *Case fields are action numbers, and *ArgCount fields size the
     * MessageBundle argument arrays.
     */
    private static int successResumeFlag;
    private static int confirmPasswordIndex;
    private static int configMissingStateIndex;
    private static long loginPasswordMask;
    private static long firstLoginKey;
    private static int tooManyAccountsArgCount;
    private static int playMissingPlayerIndex;
    private static long noPlayerMask;
    private static long missingRegisterPasswordKey;
    private static int whitelistArgCount;
    private static int registerPrimaryFlag;
    private static int registerPasswordIndexMask;
    private static long loginSubmitKey;
    private static int loginSkipFlag;
    private static long playMissingStateMask;
    private static long configMissingOwnerKey;
    private static long configMissingStateKey;
    private static int loginSubmitIndex;
    private static int registerUnsupportedIndex;
    private static long registerUnsupportedKey;
    private static int missingRegisterPasswordIndexMask;
    private static int secondRegisterIndexMask;
    private static int noActionCase;
    private static int alreadyRegisteredArgCount;
    private static int secondLoginCase;
    private static long unknownActionSuffixKey;
    private static long missingConfirmationMask;
    private static long closeKey;
    private static int configNamespaceIndex;
    private static long registerPasswordKey;
    /**
     * Set in loadStrings, where it is XORed with a fixed constant to form the key for the cipher
     * initialized there.
     */
    private static long keySeed;
    private static long secondLoginKey;
    private static int secondLoginIndex;
    private static int wrongPasswordArgCount;
    private static long missingConfirmationKey;
    private static long invalidPayloadKey;
    private static int unknownActionPrefixIndex;
    private static int playRemoteFlag;
    private static int registerPasswordIndex;
    private static int loginSecondaryFlag;
    /**
     * Works out to 27 and sizes decodedStrings, so decrypted entries occupy indices 0 to 26.
     */
    private static int decodedCount;
    private static long closeMask;
    private static int nameSeparatorIndex;
    private static long configNamespaceKey;
    private static int firstRegisterIndex;
    private static long missingPasswordMask;
    private static long nameSeparatorMask;
    private static int playAsyncFlag;
    private static int missingPasswordIndex;
    private static int blockedTimeArgIndex;
    private static int registerSecondaryFlag;
    private static long firstRegisterMask;
    private static long unknownActionPrefixKey;
    private static int configCancelFlag;
    private static int blockedArgCount;
    private static int firstLoginIndex;
    private static long unexpectedPacketKey;
    private static long invalidPayloadMask;
    private static int tooLongArgCount;
    private static int closeCase;
    /**
     * Holds the stored Base64 text for each entry, written by loadStrings. a decodes and decrypts
     * one entry the first time it is requested.
     */
    private static String[] encodedStrings;
    private static int tooShortArgCount;
    private static long loginUnsupportedKey;
    private static int lookupFailedArgCount;
    private static long firstRegisterKey;
    private static int failedResumeFlag;
    /**
     * A cache that parallels encodedStrings. A null slot means the entry has not been decrypted
     * yet.
     */
    private static String[] decodedStrings;
    private static int notRegisteredArgCount;
    private static int invalidCharsArgCount;
    private static int missingRegisterPasswordIndex;
    private static long loginPasswordKey;
    private static int secondRegisterIndex;
    private static int secondRegisterCase;
    private static long loginSubmitMask;
    private static int playCancelFlag;
    private static int configRemoteFlag;
    /**
     * Works out to 27 as well, so both tables share the same index range.
     */
    private static int encodedCount;
    private static long registerSubmitMask;
    private static int missingConfirmationIndex;
    private static long secondRegisterKey;
    private static long playMissingStateKey;
    private static int firstRegisterCase;
    private static long firstLoginMask;
    private static int invalidPayloadIndex;
    private static long playMissingPlayerKey;
    private static int accountNamesArgIndex;
    private static long unknownActionPrefixMask;
    private static int unexpectedPacketIndex;
    private static int closeClosedFlag;
    private static int firstLoginCase;
    private static int noPlayerIndex;
    private static int closeIndex;
    private static long missingPasswordKey;
    private static int configMissingOwnerIndex;
    private static int configMissingStateIndexMask;
    private static int loginPrimaryFlag;
    private static int mismatchArgCount;
    private static long secondLoginMask;
    private static int unknownActionSuffixIndexMask;
    private static long registerUnsupportedMask;
    private static long registerSubmitKey;
    private static long confirmPasswordKey;
    private static long unexpectedPacketMask;
    private static int loginUnsupportedIndex;
    private static int registerSkipFlag;
    private static long playNamespaceKey;
    private static int playMissingStateIndex;
    private static int configAsyncFlag;
    private static int closeSkippedFlag;
    private static int registerSubmitIndex;
    private static int unknownActionSuffixIndex;
    private static long nameSeparatorKey;
    /**
     * Integer.reverse(0) is 0, so the play namespace is table entry 0. This is the only field that
     * gets its value in its declaration rather than in the static block.
     */
    private static int playNamespaceIndex = Integer.reverse(0);
    private static long confirmPasswordMask;
    private static long configMissingOwnerMask;
    private static long noPlayerKey;
    private static int loginPasswordIndex;

    static {
        // Integer.reverse and Long.reverse mirror the bit order. Each x >>> n | x << -n pair is a
        // rotation in which Java takes int shift counts mod 32, so every assignment yields a fixed
        // constant.
        playNamespaceKey = Long.reverse(-649089842354096006L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1. The same expression
        // sets every flag, case and count below that equals 1.
        playMissingStateIndex = Integer.reverse(Integer.MIN_VALUE);
        playMissingStateKey = Long.reverse(8718397382576535674L);
        playMissingStateMask = Long.reverse(-8214565720323784704L);
        // 244 mod 32 is 20 and -244 mod 32 is 12. 2^21 >>> 20 is 2, while 2^21 << 12 overflows to
        // 0, and & ~0 (AND with -1) changes nothing, so the index is 2.
        playMissingPlayerIndex = (2097152 >>> 244 | 2097152 << -244) & ~0;
        playMissingPlayerKey = Long.reverse(-649089842354096006L);
        playCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        playAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
        configNamespaceIndex = Integer.reverse(-1073741824);
        configNamespaceKey = Long.reverse(-649089842354096006L);
        // 137 mod 32 is 9 and -137 mod 32 is 23. 2048 >>> 9 is 4 and 2048 << 23 falls outside the
        // int, so the index is 4.
        configMissingStateIndex = 2048 >>> 137 | 2048 << -137;
        // ~153 + 1 is -153, which is 7 mod 32. -1 >>> 25 is 127 and -1 << 7 sets every bit except
        // the low seven, so the mask is -1.
        configMissingStateIndexMask = -1 >>> 153 | -1 << ~153 + 1;
        configMissingStateKey = Long.reverse(-649089842354096006L);
        configMissingOwnerIndex = 1310720 >>> 178 | 1310720 << -178;
        configMissingOwnerKey = Long.reverse(8718397382576535674L);
        configMissingOwnerMask = Long.reverse(-8214565720323784704L);
        configCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        // 182 mod 32 is 22 and 4194304 is 2^22, so the rotation gives 1, and the configuration
        // task is scheduled with getScheduler(true).
        configAsyncFlag = 4194304 >>> 182 | 4194304 << -182;
        unexpectedPacketIndex = Integer.reverse(1610612736);
        unexpectedPacketKey = Long.reverse(8718397382576535674L);
        unexpectedPacketMask = Long.reverse(-8214565720323784704L);
        invalidPayloadIndex = Integer.reverse(-536870912);
        invalidPayloadKey = Long.reverse(8718397382576535674L);
        invalidPayloadMask = Long.reverse(-8214565720323784704L);
        noPlayerIndex = Integer.reverse(268435456);
        noPlayerKey = Long.reverse(8718397382576535674L);
        noPlayerMask = Long.reverse(-8214565720323784704L);
        // Integer.reverse(-1) is -1, a value no case label uses, so it marks that no action
        // matched.
        noActionCase = Integer.reverse(-1);
        firstLoginIndex = Integer.reverse(-1879048192);
        firstLoginKey = Long.reverse(8718397382576535674L);
        firstLoginMask = Long.reverse(-8214565720323784704L);
        // Rotating 0 gives 0, so the first login action maps to case 0.
        firstLoginCase = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        secondLoginIndex = Integer.reverse(1342177280);
        secondLoginKey = Long.reverse(8718397382576535674L);
        secondLoginMask = Long.reverse(-8214565720323784704L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the second login action maps to case 1.
        secondLoginCase = Integer.reverse(Integer.MIN_VALUE);
        closeIndex = Integer.reverse(-805306368);
        closeKey = Long.reverse(8718397382576535674L);
        closeMask = Long.reverse(-8214565720323784704L);
        // 212 mod 32 is 20, so 2^21 >>> 20 gives 2 while the left shift overflows, and closeCase
        // is 2.
        closeCase = 2097152 >>> 212 | 2097152 << -212;
        firstRegisterIndex = Integer.reverse(805306368);
        firstRegisterKey = Long.reverse(8718397382576535674L);
        firstRegisterMask = Long.reverse(-8214565720323784704L);
        // ~7 + 1 is -7, which is 25 mod 32. 384 >>> 7 is 3 and 384 << 25 overflows to 0, so
        // firstRegisterCase is 3.
        firstRegisterCase = (384 >>> 7 | 384 << ~7 + 1) & ~0;
        secondRegisterIndex = 832 >>> 166 | 832 << ~166 + 1;
        secondRegisterIndexMask = Integer.reverse(-1);
        secondRegisterKey = Long.reverse(-649089842354096006L);
        // 536870912 is 2^29, and reversed it becomes 2^2, so secondRegisterCase is 4.
        secondRegisterCase = Integer.reverse(536870912);
        loginSubmitIndex = 29360128 >>> 181 | 29360128 << -181;
        loginSubmitKey = Long.reverse(8718397382576535674L);
        loginSubmitMask = Long.reverse(-8214565720323784704L);
        loginSkipFlag = Integer.reverse(Integer.MIN_VALUE);
        loginUnsupportedIndex = Integer.reverse(-268435456);
        loginUnsupportedKey = Long.reverse(-649089842354096006L);
        loginPasswordIndex = (536870912 >>> 153 | 536870912 << ~153 + 1) & ~0;
        loginPasswordKey = Long.reverse(8718397382576535674L);
        loginPasswordMask = Long.reverse(-8214565720323784704L);
        missingPasswordIndex = (136 >>> 195 | 136 << ~195 + 1) & ~0;
        missingPasswordKey = Long.reverse(8718397382576535674L);
        missingPasswordMask = Long.reverse(-8214565720323784704L);
        notRegisteredArgCount = Integer.reverse(0);
        // blockedArgCount is 1 and blockedTimeArgIndex (next but one) is 0, which gives the block
        // message one argument slot.
        blockedArgCount = Integer.reverse(Integer.MIN_VALUE);
        blockedTimeArgIndex = 0 >>> 65 | 0 << -65;
        wrongPasswordArgCount = Integer.reverse(0);
        loginPrimaryFlag = Integer.reverse(Integer.MIN_VALUE);
        loginSecondaryFlag = Integer.reverse(0);
        // 49 mod 32 is 17 and 131072 is 2^17, so closeSkippedFlag is 1.
        closeSkippedFlag = 131072 >>> 49 | 131072 << ~49 + 1;
        closeClosedFlag = Integer.reverse(Integer.MIN_VALUE);
        registerSubmitIndex = Integer.reverse(1207959552);
        registerSubmitKey = Long.reverse(8718397382576535674L);
        registerSubmitMask = Long.reverse(-8214565720323784704L);
        registerSkipFlag = Integer.reverse(Integer.MIN_VALUE);
        registerUnsupportedIndex = 9961472 >>> 243 | 9961472 << -243;
        registerUnsupportedKey = Long.reverse(8718397382576535674L);
        registerUnsupportedMask = Long.reverse(-8214565720323784704L);
        registerPasswordIndex = 10485760 >>> 19 | 10485760 << ~19 + 1;
        registerPasswordIndexMask = Integer.reverse(-1);
        registerPasswordKey = Long.reverse(-649089842354096006L);
        missingRegisterPasswordIndex = (86016 >>> 12 | 86016 << ~12 + 1) & ~0;
        missingRegisterPasswordIndexMask = Integer.reverse(-1);
        missingRegisterPasswordKey = Long.reverse(-649089842354096006L);
        confirmPasswordIndex = 5632 >>> 8 | 5632 << -8;
        confirmPasswordKey = Long.reverse(8718397382576535674L);
        confirmPasswordMask = Long.reverse(-8214565720323784704L);
        missingConfirmationIndex = (12058624 >>> 51 | 12058624 << ~51 + 1) & ~0;
        missingConfirmationKey = Long.reverse(8718397382576535674L);
        missingConfirmationMask = Long.reverse(-8214565720323784704L);
        tooShortArgCount = Integer.reverse(0);
        tooLongArgCount = Integer.reverse(0);
        invalidCharsArgCount = Integer.reverse(0);
        mismatchArgCount = (0 >>> 200 | 0 << -200) & ~0;
        alreadyRegisteredArgCount = Integer.reverse(0);
        whitelistArgCount = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        lookupFailedArgCount = (0 >>> 82 | 0 << -82) & ~0;
        // tooManyAccountsArgCount is 1, giving room for the joined account names at index 0.
        tooManyAccountsArgCount = Integer.reverse(Integer.MIN_VALUE);
        accountNamesArgIndex = Integer.reverse(0);
        nameSeparatorIndex = Integer.reverse(402653184);
        nameSeparatorKey = Long.reverse(8718397382576535674L);
        nameSeparatorMask = Long.reverse(-8214565720323784704L);
        registerPrimaryFlag = Integer.reverse(Integer.MIN_VALUE);
        registerSecondaryFlag = Integer.reverse(0);
        unknownActionPrefixIndex = (536870915 >>> 189 | 536870915 << ~189 + 1) & ~0;
        unknownActionPrefixKey = Long.reverse(8718397382576535674L);
        unknownActionPrefixMask = Long.reverse(-8214565720323784704L);
        unknownActionSuffixIndex = (218103808 >>> 23 | 218103808 << -23) & ~0;
        unknownActionSuffixIndexMask = -1 >>> 193 | -1 << -193;
        unknownActionSuffixKey = Long.reverse(-649089842354096006L);
        // Rotating 0 still gives 0, so the configuration branch calls processClickAction with
        // remote set to false.
        configRemoteFlag = 0 >>> 89 | 0 << -89;
        // failedResumeFlag is 0, so a failed configuration click resumes the owner with false.
        failedResumeFlag = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        successResumeFlag = Integer.reverse(Integer.MIN_VALUE);
        // 241 mod 32 is 17 and 131072 is 2^17, so playRemoteFlag is 1.
        playRemoteFlag = 131072 >>> 241 | 131072 << ~241 + 1;
        // 248 mod 32 is 24, and 452984832 is 27 × 2^24. >>> 24 gives 27 and << 8 falls outside the
        // int, so decodedCount is 27.
        decodedCount = 452984832 >>> 248 | 452984832 << ~248 + 1;
        // -671088640 has bits 31, 30, 28 and 27 set. Reversed, they become bits 0, 1, 3 and 4,
        // which sum to 27.
        encodedCount = Integer.reverse(-671088640);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays exist, because it writes encodedStrings entries 0 to 26. Any
        // failure is rethrown and so stops this class from loading.
        loadStrings();
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void loadStrings() {
        try {
            keySeed = 6782092200489500446L;
            // The seed XOR a fixed constant gives the 64-bit value whose eight bytes form this
            // cipher's key.
            long key = keySeed ^ 0x451235e2272722b3L;
            // The transformation and algorithm names are built from byte arrays read as UTF-8
            // instead of being written as literals.
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83
            }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // The key bytes are laid out big-endian. Byte 0 holds bits 63 to 56, and for byte i
            // the value is shifted left by 8·i so that byte reaches the top, where >>> 56 extracts
            // it. For i = 1 that is bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
            }
            // The eight key bytes become a DESKeySpec, which the factory turns into the SecretKey
            // used to initialize the cipher.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // length is 1, so the loop runs once with i = 0, and case 0 fills all 27 entries.
            int length = 1;

            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0: {
                        // Each entry is the result of a StringDecoder7 call on a literal and two
                        // small arguments, stored by index. a later reads these entries as Base64.
                        encodedStrings[0] = StringDecoder7.D("\u04f7\u04cd\u04d3\u04d9\u04b0\u04f6\u04bf\u04f7\u04ee\u04d7\u04e0\u04c9",
                                (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u052c\u0524\u052d\u051e\u0504\u04ef\u050b\u0530\u0507\u0528\u0508\u0529\u053a\u0525\u0514\u052f\u050c\u050d\u051f\u052c\u0530\u051e\u051e\u04f8\u0515\u0549\u0522\u0539\u0523\u053f\u054e\u0508\u0527\u0514\u0515",
                                (byte) 68, 67);
                        encodedStrings[2] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u052a\u051f\u04ec\u052e\u0520\u04f4\u0508\u04ff\u0506\u0526\u052e\u04f2\u053b\u0515\u0527\u04f9\u04fd\u0530\u0540\u0502\u0544\u0514\u0509",
                                (byte) 68, 67);
                        encodedStrings[3] = StringDecoder7.C("\u04f7\u04cd\u04d3\u04d9\u04b0\u04f6\u04bf\u04f7\u04ee\u04d7\u04e0\u04c9",
                                (byte) 68, 67);
                        encodedStrings[4] = StringDecoder7.F("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05ab\u05a3\u05ac\u059d\u0583\u056e\u058a\u05af\u0586\u05a7\u0587\u05a8\u05b9\u05a4\u0593\u05ae\u058b\u058c\u059e\u05ab\u05af\u059d\u059d\u0577\u0594\u05c8\u05a1\u05b8\u05a2\u05be\u05cd\u0587\u05a6\u0593\u0594",
                                (byte) 68, 70);
                        encodedStrings[5] = StringDecoder7.E("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a7\u0565\u0584\u0579\u05ab\u05b4\u0580\u05b3\u0582\u05aa\u05a6\u0572\u056c\u05b6\u05a8\u058c\u05a6\u0577\u05ba\u0589\u05c0\u05c0\u05a0\u058f\u058f\u0586\u05b6\u05c5\u059b\u05c4\u05c3\u05ca\u05bc\u0593\u0594",
                                (byte) 68, 69);
                        encodedStrings[6] = StringDecoder7.F("\u055a\u0534\u0570\u056c\u0568\u054b\u0569\u0560\u057f\u053c\u0561\u057a\u0543\u0571\u057c\u057c\u057a\u0549\u055f\u0586\u0544\u0569\u0546\u0549\u056c\u0568\u055f\u058a\u056b\u0594\u0585\u0585\u0593\u0585\u0575\u0599\u055d\u058c\u056c\u0556\u0574\u0558\u057b\u0568",
                                (byte) 68, 70);
                        encodedStrings[7] = StringDecoder7.A("\u013b\u014b\u0177\u014b\u0155\u0182\u0186\u0174\u0151\u0187\u018b\u017a\u0154\u0159\u0168\u015a\u016e\u0171\u0152\u0194\u018d\u016e\u0171\u017f\u0156\u016c\u0187\u0175\u016c\u017a\u0187\u0175\u0195\u016b\u0181\u018f\u0184\u015b\u017a\u0171\u0170\u0185\u0181\u0164\u0186\u0178\u0176\u01a7\u0183\u0168\u01a7\u01a2\u016b\u01a4\u0182\u01a2\u01a2\u0178\u01a5\u0176\u0178\u01a5\u0176\u017d\u01b9\u018d\u01a1\u01b5\u0181\u01b0\u019c\u01be\u0181\u01c0\u01c8\u018f",
                                (byte) 68, 65);
                        encodedStrings[8] = StringDecoder7.B("\u013b\u014b\u0177\u014b\u0155\u0182\u0186\u0174\u0151\u0187\u018b\u017a\u0154\u0159\u0168\u015a\u016e\u0171\u0152\u0194\u018d\u016e\u0171\u017f\u0156\u016c\u0187\u0175\u016c\u017a\u0187\u0175\u0195\u016b\u0181\u018f\u0184\u015b\u017a\u0171\u0170\u0185\u0181\u0164\u0186\u0178\u0176\u01a7\u0183\u0168\u01a7\u01a2\u016b\u01b0\u01a5\u0172\u01b4\u01a6\u017a\u018e\u0185\u018c\u01ac\u01b4\u0178\u01c1\u019b\u01ad\u017f\u0183\u01b6\u01c6\u0188\u01ca\u019a\u018f",
                                (byte) 68, 66);
                        encodedStrings[9] = StringDecoder7.A("\u013f\u0152\u0180\u0160\u0171\u0156\u0145\u015b\u015d\u0167\u0176\u016c\u0147\u014a\u014b\u0189\u0166\u015e\u0181\u017e\u0190\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encodedStrings[10] = StringDecoder7.C("\u04b7\u04f7\u04b6\u04b8\u04ea\u04f2\u04bc\u04f4\u04c1\u04ee\u04d3\u04d8\u04e2\u04fd\u0503\u04d3\u04e0\u04dc\u050c\u0505\u04ff\u04e7\u04d4\u04d5",
                                (byte) 68, 67);
                        encodedStrings[11] = StringDecoder7.B("\u0175\u017b\u014b\u0143\u015f\u016d\u0150\u0177\u0153\u0142\u0143\u014b\u0165\u017a\u018f\u018f\u017c\u017a\u014f\u017c\u0180\u015d\u015a\u015b",
                                (byte) 68, 66);
                        encodedStrings[12] = StringDecoder7.F("\u0567\u054b\u054e\u057b\u0547\u056c\u053e\u055f\u055d\u0538\u054d\u056d\u0584\u055a\u054f\u0546\u0542\u0579\u0564\u054c\u0557\u058a\u054c\u0549\u0590\u0589\u0563\u0563\u054d\u056e\u0565\u0581",
                                (byte) 68, 70);
                        encodedStrings[13] = StringDecoder7.C("\u04e8\u04cc\u04cf\u04fc\u04c8\u04ed\u04bf\u04e0\u04de\u04b9\u04cc\u0504\u04de\u04be\u04f9\u0501\u04e1\u04c8\u04c9\u0506\u04ee\u04fd\u04d4\u04d5",
                                (byte) 68, 67);
                        encodedStrings[14] = StringDecoder7.F("\u0538\u054b\u0579\u0559\u056a\u054f\u053e\u0554\u0556\u0560\u056f\u0565\u0540\u0543\u0544\u0582\u055f\u0557\u057a\u0577\u0589\u0556\u0553\u0554",
                                (byte) 68, 70);
                        encodedStrings[15] = StringDecoder7.F("\u056a\u0564\u052d\u0555\u0533\u0546\u054d\u054f\u0556\u0583\u053a\u0548",
                                (byte) 68, 70);
                        encodedStrings[16] = StringDecoder7.F("\u0543\u056c\u0558\u0552\u057d\u0539\u055c\u0573\u056b\u056e\u055b\u0585\u0571\u0538\u0584\u055c\u0563\u0542\u0565\u0546\u0584\u0566\u0553\u0554",
                                (byte) 68, 70);
                        encodedStrings[17] = StringDecoder7.D("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u0528\u04e6\u0505\u04fa\u052c\u0535\u0501\u0534\u0503\u052b\u0527\u050f\u04f4\u0508\u050e\u04fe\u0532\u051f\u051a\u051c\u0538\u0501\u0523\u0500\u0527\u051a\u0506\u052a\u0537\u0525\u0518\u0549\u0527\u0514\u0515",
                                (byte) 68, 68);
                        encodedStrings[18] = StringDecoder7.C("\u04e8\u04cc\u04cf\u04fc\u04c8\u04ed\u04bf\u04e0\u04de\u04b9\u04ce\u04ee\u0505\u04db\u04d0\u04c7\u04c3\u04fa\u04e5\u04cd\u04d8\u050b\u04cd\u04ca\u0511\u050a\u04e4\u04e4\u04ce\u04ef\u04e6\u0502",
                                (byte) 68, 67);
                        encodedStrings[19] = StringDecoder7.B("\u0171\u016b\u0134\u015c\u013a\u014d\u0154\u0156\u015d\u018a\u0141\u014f",
                                (byte) 68, 66);
                        encodedStrings[20] = StringDecoder7.B("\u014a\u0173\u015f\u0159\u0184\u0140\u0163\u017a\u0172\u0175\u0165\u016c\u0142\u018a\u0160\u016e\u015b\u0171\u0190\u016f\u0163\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encodedStrings[21] = StringDecoder7.D("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u0528\u04e6\u0505\u04fa\u052c\u0535\u0501\u0534\u0503\u052b\u0527\u050f\u04f4\u0508\u050e\u04fe\u0532\u051f\u051a\u051c\u0538\u0501\u04fb\u0502\u0506\u0542\u0518\u0533\u051a\u0519\u051a\u054f\u054d\u0514\u0515",
                                (byte) 68, 68);
                        encodedStrings[22] = StringDecoder7.D("\u04c4\u04ed\u04d9\u04d3\u04fe\u04ba\u04dd\u04f4\u04ec\u04ef\u04dc\u0505\u0505\u04d3\u0505\u04e8\u0501\u04d8\u04be\u04fb\u0504\u04e7\u04d4\u04d5",
                                (byte) 68, 68);
                        encodedStrings[23] = StringDecoder7.D("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u0528\u04e6\u0505\u04fa\u052c\u0535\u0501\u0534\u0503\u052b\u0527\u050f\u04f4\u0508\u050e\u04fe\u0532\u051f\u051a\u051c\u0538\u0500\u0516\u04f8\u0510\u051a\u0513\u0514\u0508\u051b\u053b\u051f\u053d\u0514\u0515",
                                (byte) 68, 68);
                        encodedStrings[24] = StringDecoder7.A("\u0160\u0173\u0183\u0150\u0152\u0145\u0155\u0143\u0159\u015a\u0184\u014f",
                                (byte) 68, 65);
                        encodedStrings[25] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u051e\u04fc\u051c\u051c\u04f2\u051f\u04f0\u04f2\u051f\u04f0\u04f7\u0518\u052d\u0531\u0538\u0508\u0533\u0536\u052a\u0512\u053e\u053e\u0509",
                                (byte) 68, 67);
                        encodedStrings[26] = StringDecoder7.C("\u04f1\u04da\u04c7\u04cf\u04d9\u04d9\u04d8\u04e1\u04ca\u04bf\u04fa\u04c9",
                                (byte) 68, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u0551\u0568\u0552\u053c\u0549\u0535\u057c\u0540\u0533\u0572\u0554\u056e\u0565\u057b\u0566\u0569\u0543\u0578\u0574\u055a\u0584\u057c\u0553\u0554",
                                (byte) 68, 70);
                        encodedStrings[1] = StringDecoder7.D("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u052c\u0524\u052d\u051e\u0504\u04ef\u050b\u0530\u0507\u0528\u0508\u0529\u053a\u0525\u0514\u052f\u050c\u050d\u051f\u052c\u0530\u051e\u050f\u0514\u0538\u0512\u0519\u053b\u051e\u0535\u0526\u053a\u053d\u0514\u0515",
                                (byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a9\u059e\u056b\u05ad\u059f\u0573\u0587\u057e\u0585\u05a5\u05ad\u05b9\u058d\u0590\u0596\u05aa\u05b5\u0598\u0579\u059d\u059b\u0599\u0580\u059d\u0594\u0595\u0596\u05bf\u0594\u05c9\u05b7\u059c\u05bc\u0593\u0594",
                                (byte) 68, 69);
                        encodedStrings[3] = StringDecoder7.A("\u0178\u0149\u0150\u017e\u0180\u0185\u0140\u0177\u0169\u0188\u0187\u014b\u0160\u0180\u0149\u0163\u018b\u0161\u0182\u018b\u0151\u0193\u015a\u015b",
                                (byte) 68, 65);
                        encodedStrings[4] = StringDecoder7.A("\u013b\u014b\u0177\u014b\u0155\u0182\u0186\u0174\u0151\u0187\u018b\u017a\u0154\u0159\u0168\u015a\u016e\u0171\u0152\u0194\u018d\u016e\u0171\u017f\u0156\u016c\u0187\u0175\u016c\u017a\u0187\u0175\u0195\u016b\u0181\u018f\u0184\u015b\u017a\u0171\u0170\u0185\u0181\u0164\u0186\u0178\u0176\u01a7\u0183\u0168\u01a7\u01a2\u016b\u01b2\u01aa\u01b3\u01a4\u018a\u0175\u0191\u01b6\u018d\u01ae\u018e\u01af\u01c0\u01ab\u019a\u01b5\u0192\u0193\u01a5\u01b2\u01b6\u01a3\u01c6\u018a\u01bd\u01a2\u01c8\u01cc\u0199\u01bb\u0190\u0193\u01c3\u019a\u019b",
                                (byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.F("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a7\u0565\u0584\u0579\u05ab\u05b4\u0580\u05b3\u0582\u05aa\u05a6\u0572\u056c\u05b6\u05a8\u058c\u05a6\u0577\u05ba\u0589\u05c0\u05bf\u058f\u05a3\u059d\u05c7\u05a8\u05b4\u059d\u058b\u0585\u05b7\u05a6\u0593\u0594",
                                (byte) 68, 70);
                        encodedStrings[6] = StringDecoder7.C("\u04db\u04b5\u04f1\u04ed\u04e9\u04cc\u04ea\u04e1\u0500\u04bd\u04e2\u04fb\u04c4\u04f2\u04fd\u04fd\u04fb\u04ca\u04e0\u0507\u04c5\u04ea\u04c7\u04ca\u04ed\u04e9\u04e0\u050b\u04ec\u0515\u0506\u0506\u04fa\u0507\u0509\u0517\u0512\u051c\u04f2\u04d3\u0515\u04ed\u051a\u04e9",
                                (byte) 68, 67);
                        encodedStrings[7] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u051e\u04fc\u051c\u051c\u04f2\u051f\u04f0\u04f2\u051f\u04f0\u04f7\u050a\u04f6\u04f4\u051e\u0526\u04ff\u051f\u0514\u052c\u053b\u053e\u0509",
                                (byte) 68, 67);
                        encodedStrings[8] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u052a\u051f\u04ec\u052e\u0520\u04f4\u0508\u04ff\u0506\u0526\u052e\u0539\u04f9\u04f4\u050f\u0539\u0515\u0516\u04fb\u0514\u0537\u0544\u0545\u053b\u04f9\u0505\u0547\u0547\u0519\u050c\u0539\u050e\u053d\u0514\u0515",
                                (byte) 68, 67);
                        encodedStrings[9] = StringDecoder7.D("\u04b9\u04cc\u04fa\u04da\u04eb\u04d0\u04bf\u04d5\u04d7\u04e1\u04f1\u04fd\u04f8\u04dc\u04db\u04e2\u0500\u04fb\u0504\u050e\u04f7\u04fe\u04da\u04f2\u04e8\u050a\u04f0\u04e2\u0515\u04d1\u0519\u04d2",
                                (byte) 68, 68);
                        encodedStrings[10] = StringDecoder7.F("\u0536\u0576\u0535\u0537\u0569\u0571\u053b\u0573\u0540\u056d\u0550\u054c\u053c\u0584\u057e\u057b\u0544\u0576\u0577\u056a\u0577\u0566\u0553\u0554",
                                (byte) 68, 70);
                        encodedStrings[11] = StringDecoder7.C("\u04ef\u04f5\u04c5\u04bd\u04d9\u04e7\u04ca\u04f1\u04cd\u04bc\u04bb\u04d1\u04bf\u04c6\u04d8\u0500\u04e5\u04c3\u04f5\u04e2\u04f8\u04e5\u04cb\u04e4\u04fd\u04d0\u04e5\u0514\u050c\u04f8\u0517\u0506",
                                (byte) 68, 67);
                        encodedStrings[12] = StringDecoder7.B("\u016e\u0152\u0155\u0182\u014e\u0173\u0145\u0166\u0164\u013f\u0154\u0174\u018b\u0161\u0156\u014d\u0149\u0180\u016b\u0153\u015e\u0187\u0174\u014d\u0192\u0177\u014c\u0165\u0198\u018d\u0172\u0168",
                                (byte) 68, 66);
                        encodedStrings[13] = StringDecoder7.E("\u0567\u054b\u054e\u057b\u0547\u056c\u053e\u055f\u055d\u0538\u054c\u055d\u0556\u0571\u0564\u0540\u0579\u0578\u058b\u0581\u0581\u057c\u0553\u0554",
                                (byte) 68, 69);
                        encodedStrings[14] = StringDecoder7.E("\u0538\u054b\u0579\u0559\u056a\u054f\u053e\u0554\u0556\u0560\u0570\u054c\u057b\u0552\u057d\u0577\u057e\u0576\u057a\u0564\u057a\u0546\u054e\u055c\u0559\u0580\u055c\u0552\u056a\u0574\u0582\u0589",
                                (byte) 68, 69);
                        encodedStrings[15] = StringDecoder7.A("\u0155\u0140\u0173\u017d\u0156\u013d\u016f\u017e\u0154\u0142\u0166\u014f",
                                (byte) 68, 65);
                        encodedStrings[16] = StringDecoder7.A("\u014a\u0173\u015f\u0159\u0184\u0140\u0163\u017a\u0172\u0175\u0162\u0176\u0189\u0185\u0144\u014a\u0184\u0187\u016b\u0189\u0183\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encodedStrings[17] = StringDecoder7.E("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a7\u0565\u0584\u0579\u05ab\u05b4\u0580\u05b3\u0582\u05aa\u05a6\u058e\u0573\u0587\u058d\u057d\u05b1\u059e\u0599\u059b\u05b7\u057e\u05bc\u05a2\u058e\u0592\u057a\u0593\u05a0\u05cb\u05bf\u059c\u05a6\u0593\u0594",
                                (byte) 68, 69);
                        encodedStrings[18] = StringDecoder7.D("\u04e8\u04cc\u04cf\u04fc\u04c8\u04ed\u04bf\u04e0\u04de\u04b9\u04ce\u04ee\u0505\u04db\u04d0\u04c7\u04c3\u04fa\u04e5\u04cd\u04d8\u050a\u04eb\u04dd\u04d2\u04d1\u0515\u0500\u04e7\u04d5\u050e\u0519",
                                (byte) 68, 68);
                        encodedStrings[19] = StringDecoder7.C("\u04d5\u04f7\u04b7\u04bc\u04fb\u04d7\u04ba\u04f9\u04bc\u04ed\u04c3\u04c9",
                                (byte) 68, 67);
                        encodedStrings[20] = StringDecoder7.C("\u04c4\u04ed\u04d9\u04d3\u04fe\u04ba\u04dd\u04f4\u04ec\u04ef\u04de\u04e6\u04c5\u04cf\u0500\u04ff\u04da\u04ea\u04e5\u04fe\u0504\u050d\u04d4\u04d5",
                                (byte) 68, 67);
                        encodedStrings[21] = StringDecoder7.F("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a7\u0565\u0584\u0579\u05ab\u05b4\u0580\u05b3\u0582\u05aa\u05a6\u058e\u0573\u0587\u058d\u057d\u05b1\u059e\u0599\u059b\u05b7\u0580\u0582\u05ae\u05b2\u0596\u05bf\u0592\u05bf\u05a7\u05bd\u0598\u05bc\u0593\u0594",
                                (byte) 68, 70);
                        encodedStrings[22] = StringDecoder7.E("\u0543\u056c\u0558\u0552\u057d\u0539\u055c\u0573\u056b\u056e\u055b\u0570\u0575\u0562\u0552\u0583\u0551\u0575\u0581\u0556\u054c\u057c\u0553\u0554",
                                (byte) 68, 69);
                        encodedStrings[23] = StringDecoder7.F("\u0534\u0544\u0570\u0544\u054e\u057b\u057f\u056d\u054a\u0580\u0584\u0573\u054d\u0552\u0561\u0553\u0567\u056a\u054b\u058d\u0586\u0567\u056a\u0578\u054f\u0565\u0580\u056e\u0565\u0573\u0580\u056e\u058e\u0564\u057a\u0588\u057d\u0554\u0573\u056a\u0569\u057e\u057a\u055d\u057f\u0571\u056f\u05a0\u057c\u0561\u05a0\u059b\u0564\u05a7\u0565\u0584\u0579\u05ab\u05b4\u0580\u05b3\u0582\u05aa\u05a6\u058e\u0573\u0587\u058d\u057d\u05b1\u059e\u0599\u059b\u05b7\u0581\u05be\u05a0\u05ba\u0590\u05a0\u059d\u05a1\u059e\u05ac\u058b\u05bc\u0593\u0594",
                                (byte) 68, 70);
                        encodedStrings[24] = StringDecoder7.C("\u04b5\u04eb\u04b2\u04d7\u04f2\u04b6\u0500\u04c1\u04e0\u04fa\u0502\u04c9",
                                (byte) 68, 67);
                        encodedStrings[25] = StringDecoder7.C("\u04b5\u04c5\u04f1\u04c5\u04cf\u04fc\u0500\u04ee\u04cb\u0501\u0505\u04f4\u04ce\u04d3\u04e2\u04d4\u04e8\u04eb\u04cc\u050e\u0507\u04e8\u04eb\u04f9\u04d0\u04e6\u0501\u04ef\u04e6\u04f4\u0501\u04ef\u050f\u04e5\u04fb\u0509\u04fe\u04d5\u04f4\u04eb\u04ea\u04ff\u04fb\u04de\u0500\u04f2\u04f0\u0521\u04fd\u04e2\u0521\u051c\u04e5\u051e\u04fc\u051c\u051c\u04f2\u051f\u04f0\u04f2\u051f\u04f0\u04f7\u053a\u0504\u0508\u0509\u04f4\u0527\u04f8\u0535\u0513\u0524\u0524\u0509",
                                (byte) 68, 67);
                        encodedStrings[26] = StringDecoder7.B("\u0149\u0133\u017b\u017a\u0143\u0137\u017f\u0188\u015e\u0149\u017c\u014f",
                                (byte) 68, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u04ce\u04e8\u04d7\u04c7\u04b8\u04ed\u04bc\u04d3\u04e0\u0502\u04c0\u04fe\u04d4\u04be\u04d5\u04dc\u04c1\u04dd\u04c5\u04fc\u04fe\u04fb\u04e5\u0502\u04ee\u04c9\u04e5\u04f3\u04de\u0504\u04e7\u04d2",
                                (byte) 68, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u04ac\u04d4\u04e6\u04c6\u04f9\u04be\u04d0\u04d0\u04f0\u0500\u04e5\u04e2\u04d4\u04c6\u0503\u04dd\u04f5\u0503\u04c9\u0504\u04d6\u04d7\u04d4\u04d5",
                                (byte) 68, 67);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            // Any failure, checked or not, is passed through rethrow unchanged, so the static
            // initializer sees the original exception type.
            throw rethrow(t);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        // c is the bootstrap that binds each text call site to a(int, long).
        try {
            // Looks up the static method named 'a' on this class. Its method type comes from a
            // descriptor string, the result of StringDecoder7.A, resolved against this class's
            // loader.
            MethodHandle mh = caller.findStatic(CustomClickHandler.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b",
                    (byte) 70, 65), CustomClickHandler.class.getClassLoader()));
            // asType adapts the handle to the requested type, decryptType(). The MutableCallSite
            // wrapping it is what bootstrapLegacyString checks and the text methods invoke.
            return new MutableCallSite(mh.asType(invokedType));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type. invokedName is used only in this message.
            throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u085a\u0857\u0857\u0863\u0853\u085d\u0857\u0851\u04da",
                    (byte) 70, 68) + invokedName + StringDecoder7.B("\u0145", (byte) 70, 66) + invokedType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's key XOR 0x71 XOR a fixed constant, so each text
        // method's Key and Mask pair alone fixes the key for its entry.
        long derivedKey = key ^ 0x71L ^ 0x451235e2272722b3L;
        // Decryption happens only while the cache slot is empty. Later calls return the cached
        // text even if a different key is passed.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are created for each decryption, not shared
                // with loadStrings. Failing to obtain them becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01b6\u01c3\u01c2\u0185\u01c5\u01c1\u01bc\u01c5\u01d0\u01bf\u018c\u01ca\u01ce\u01c7\u01ca\u01d0\u0192\u0526\u0523\u0523\u052f\u051f\u0529\u0523\u051d",
                        (byte) 106, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte layout as in loadStrings, applied to the derived key.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (derivedKey << keyIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. Malformed Base64
            // raises an IllegalArgumentException from the decoder, and crypto failures surface as
            // the declared checked exceptions.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(t), so the compiler treats
     * that path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 1 of the bootstrap cache holds the handle to c. The first caller resolves it, and every
     * later caller reuses the stored outcome.
     */
    private static MethodHandle getMethodHandle() {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(1);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(1,
                        MethodHandles.lookup().findStatic(CustomClickHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // every later call rethrows that same error from result.get().
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(1, null, LegacyStringCipherSuccess.legacyException(e));
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(1, null, e);
            }
        }
        // get() throws the cached LinkageError if resolution failed, so text methods fail in the
        // same way on every call.
        return (MethodHandle) result.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list c declares. findStatic
     * needs this exact type to find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class});
    }

    /**
     * (int, long) returning String, which is a's signature. It is both the call-site type
     * requested from c and the exact type that invokeExact uses.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class,
                new Class[] { int.class, long.class});
    }

    /**
     * Every text method below works the same way with its own cache slot. On first use it runs c
     * through bootstrapLegacyString and caches the call site or the LinkageError, then invokes the
     * target with the given index and key. This one supplies the reason for a non-compound
     * payload.
     */
    private static String invalidPayloadText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(0);
        if (result == null) {
            try {
                // The name passed here matters only for c's error message. bootstrapLegacyString
                // checks the call site against decryptType().
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(0, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String. The
            // primitive arguments and the (String) cast provide that, and any mismatch would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Failures from a, including its checked crypto exceptions, are rethrown unchanged
            // through sneakyThrow.
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason returned when the remote path cannot resolve a platform player for the
     * click.
     */
    private static String noPlayerText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(2);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(2, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the action name compared against keys hashing to -1792388092, which selects case 1.
     */
    private static String secondLoginAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(3);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(3, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the action name compared against keys hashing to -1434679030, which selects case 4.
     * It is called with its index masked and its key unmasked.
     */
    private static String secondRegisterAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(4);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(4, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the action name compared against keys hashing to 266377754, which selects case 0.
     */
    private static String firstLoginAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(5);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(5, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the action name compared against keys hashing to 397861054, which selects the close
     * case 2.
     */
    private static String closeAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(6);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(6, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the action name compared against keys hashing to 963182420, which selects case 3.
     */
    private static String firstRegisterAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(7);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(7, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the one login key that leads on to the password check. Other login-group keys count
     * as a skip or an unsupported action.
     */
    private static String loginSubmitAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(8);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(8, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason for a non-submit login key in the configuration phase.
     */
    private static String loginUnsupportedText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(9);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(9, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the NBT tag name that holds the login password.
     */
    private static String loginPasswordTag(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(10);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(10, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason returned when the login payload has no password value.
     */
    private static String missingPasswordText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(11);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(11, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the one register key that leads on to validation. Other register-group keys count
     * as a skip or an unsupported action.
     */
    private static String registerSubmitAction(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(12);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(12, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason for a non-submit register key in the configuration phase.
     */
    private static String registerUnsupportedText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(13);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(13, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the NBT tag name that holds the registration password.
     */
    private static String registerPasswordTag(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(14);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(14, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason returned when the registration payload has no password value.
     */
    private static String missingRegisterPasswordText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(15);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(15, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the NBT tag name that holds the repeated password.
     */
    private static String confirmPasswordTag(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(16);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(16, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the reason returned when the registration payload has no confirmation value.
     */
    private static String missingConfirmationText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(17);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(17, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the text placed between account names in the too-many-accounts message.
     */
    private static String nameSeparator(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(18);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(18, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the text placed before the raw key when no action matched.
     */
    private static String unknownActionPrefix(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(19);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(19, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the text placed after the raw key when no action matched. Its index is masked with
     * -1, which leaves it unchanged.
     */
    private static String unknownActionSuffix(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(20);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(20, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the namespace a play-phase click must carry to be handled at all.
     */
    private static String playNamespace(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(21);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(21, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the kick text used when a play-phase click arrives on a channel without a
     * DialogSession.
     */
    private static String playMissingStateText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(22);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(22, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the kick text used when a play-phase click has no player object. It is called with
     * its key unmasked.
     */
    private static String playMissingPlayerText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(23);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(23, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the message prefix for the exception thrown on an unexpected packet type.
     */
    private static String unexpectedPacketText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(24);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(24, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the namespace a configuration-phase click must carry to be handled at all.
     */
    private static String configNamespace(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(25);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(25, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the kick text used when a configuration-phase click arrives on a channel without a
     * DialogSession.
     */
    private static String configMissingStateText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(26);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(26, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Supplies the kick text used when the DialogSession has no owner to resume.
     */
    private static String configMissingOwnerText(int index, long key) {
        LegacyStringCipherSuccess result = LegacyStringCipherSuccess.bootstrapCache.get(27);
        if (result == null) {
            try {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(27, LegacyStringCipherSuccess.bootstrapLegacyString(getMethodHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                result = LegacyStringCipherSuccess.bootstrapLegacySuccess(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LegacyStringCipherSuccess.sneakyThrow(t);
        }
    }

    /**
     * Holds one bootstrap outcome: either a value (a MethodHandle or a CallSite) or the
     * LinkageError raised while producing it.
     */
    private static final class LegacyStringCipherSuccess {

        /**
         * Has 28 slots: 0 and 2 to 27 hold the text call sites and slot 1 holds the handle to c.
         * Each slot is written at most once.
         */
        static final AtomicReferenceArray<LegacyStringCipherSuccess> bootstrapCache = new AtomicReferenceArray<>(
                28);

        final Object value;
        final LinkageError error;

        LegacyStringCipherSuccess(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the outcome only if the slot is still empty, then returns whatever the slot
         * holds. Threads racing on first use therefore all end up with the first stored outcome.
         */
        static LegacyStringCipherSuccess bootstrapLegacySuccess(
                int id, Object value, LinkageError error) {
            bootstrapCache.compareAndSet(id, null,
                    new LegacyStringCipherSuccess(value, error));
            return bootstrapCache.get(id);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed for as long as
         * the class is loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type). The bootstrap must return a CallSite whose target type
         * equals args[2], or a ClassCastException or WrongMethodTypeException is raised. Those,
         * like any non-Error, are wrapped in BootstrapMethodError, which callers catch as a
         * LinkageError.
         */
        static Object bootstrapLegacyString(MethodHandle bootstrap,
                Object... args) {
            Object call;
            try {
                call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) call;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first of them a Lookup. It
         * invokes the bootstrap and passes the result through identity of the Class in args[2],
         * which casts the result to that class. Other failures are wrapped as in
         * bootstrapLegacyString.
         */
        static Object bootstrapLegacyType(MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(
                                0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the reflective exception wraps a LinkageError, that error is returned as is.
         * Otherwise the default is IncompatibleClassChangeError, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for those exception kinds. The new error keeps the
         * message and gets the wrapped cause, or the exception itself when there is none.
         */
        static LinkageError legacyException(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                error = new IncompatibleClassChangeError(cause.getMessage());
            }
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same erased cast as rethrow. It lets the text methods rethrow whatever a
         * throws, including checked exceptions, without declaring them.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

}
