/*
 * Handles custom click action packets from dialogs in both the play and the configuration phase,
 * and turns a submitted login or register form into an authentication request, a silent accept or
 * a disconnect. onPacketReceive filters by dialog mode and namespace and reads per-connection
 * state from a channel attribute. It then cancels the packet and hands validateCustomClick to a
 * scheduler task, which disconnects with any non-null string it returns. In configuration the
 * channel state is taken once and its owner resumed after a successful check. Fixed texts are
 * stored as Base64 strings, decrypted lazily by a(int, long) and reached through accessors that
 * link a MutableCallSite once per slot through bootstrap c.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Receives packets as a PacketListener. The only instance state is authPlugin; the string tables
 * and the linkage cells are static, so every instance shares them.
 */
public class CustomClickListener implements PacketListener {
    /**
     * Each decrypted text is addressed by an int slot into encryptedStrings and decryptedCache,
     * plus a long key. Some texts also have a long mask that the call site XORs with the key
     * before a(int, long) sees it. These three fields have inline initializers, which run before
     * the static block below; all other fields are assigned there.
     */
    private static int playNamespaceIndex = Integer.reverse(0);
    private static long playNamespaceKey = Long.reverse(353337364297565486L);
    private static long playNamespaceKeyMask = Long.reverse(1873497444986126336L);
    /**
     * Fields ending in IndexMask are ANDed with their index at the call site, and fields ending in
     * KeyMask are XORed with their key. Texts without a mask field pass the stored key unchanged,
     * so a key and its mask must always be used together exactly as the call sites combine them.
     */
    private static int playMissingStateIndex;
    private static long playMissingStateKey;
    private static long playMissingStateKeyMask;
    private static int missingPlayerIndex;
    private static long missingPlayerKey;
    private static long missingPlayerKeyMask;
    private static int configNamespaceIndex;
    private static long configNamespaceKey;
    private static int configMissingStateIndex;
    private static long configMissingStateKey;
    private static int missingContinuationIndex;
    private static int missingContinuationIndexMask;
    private static long missingContinuationKey;
    private static int unexpectedPacketIndex;
    private static long unexpectedPacketKey;
    private static int invalidPayloadIndex;
    private static long invalidPayloadKey;
    private static long invalidPayloadKeyMask;
    private static int missingTargetIndex;
    private static long missingTargetKey;
    private static int firstLoginActionIndex;
    private static long firstLoginActionKey;
    private static int secondLoginActionIndex;
    private static int secondLoginActionIndexMask;
    private static long secondLoginActionKey;
    private static int firstRegisterActionIndex;
    private static long firstRegisterActionKey;
    private static long firstRegisterActionKeyMask;
    private static int secondRegisterActionIndex;
    private static long secondRegisterActionKey;
    private static long secondRegisterActionKeyMask;
    private static int loginSubmitIndex;
    private static long loginSubmitKey;
    private static int loginPasswordTagIndex;
    private static long loginPasswordTagKey;
    private static long loginPasswordTagKeyMask;
    private static int missingLoginPasswordIndex;
    private static int missingLoginPasswordIndexMask;
    private static long missingLoginPasswordKey;
    private static int registerSubmitIndex;
    private static long registerSubmitKey;
    private static long registerSubmitKeyMask;
    private static int registerPasswordTagIndex;
    private static long registerPasswordTagKey;
    private static int missingRegisterPasswordIndex;
    private static long missingRegisterPasswordKey;
    private static long missingRegisterPasswordKeyMask;
    private static int confirmTagIndex;
    private static long confirmTagKey;
    private static int missingConfirmIndex;
    private static long missingConfirmKey;
    private static long missingConfirmKeyMask;
    private static int nameSeparatorIndex;
    private static long nameSeparatorKey;
    private static long nameSeparatorKeyMask;
    private static int unknownActionPrefixIndex;
    private static long unknownActionPrefixKey;
    private static long unknownActionPrefixKeyMask;
    private static int unknownActionSuffixIndex;
    private static long unknownActionSuffixKey;
    private static long unknownActionSuffixKeyMask;
    /**
     * Sizes the decryptedCache array. It must be larger than every slot index passed to a(int,
     * long), because the cache is indexed before anything else happens there.
     */
    private static int decryptedCacheSize;
    /**
     * Sizes encryptedStrings. loadEncryptedStrings writes slots 0 to 23 directly, so this count
     * must exceed 23 or class initialization fails with an index error.
     */
    private static int encryptedStringCount;
    /**
     * Holds the Base64 text for each slot, filled once during class initialization and only read
     * afterwards by a(int, long).
     */
    private static String[] encryptedStrings;
    /**
     * Holds the plain result per slot. A slot stays null until its first decryption and keeps that
     * result for the life of the class.
     */
    private static String[] decryptedCache;
    /**
     * Assigned inside loadEncryptedStrings rather than here, and read only by that method's own
     * key derivation.
     */
    private static long stringKeySeed;
    /**
     * Supplies the context (scheduler, target resolver, session factory, account registry, request
     * queue) and the clearDialog and resolveDialogState calls that both packet branches and
     * validateCustomClick rely on.
     */
    final DialogManager authPlugin;

    static {
        // Integer.reverse and Long.reverse mirror the bit order of a literal, so each field holds
        // the mirror of the constant written here. The same key and mask literals recur across
        // many fields, so many texts share one key pair and differ only by slot.
        playMissingStateIndex = Integer.reverse(Integer.MIN_VALUE);
        playMissingStateKey = Long.reverse(353337364297565486L);
        playMissingStateKeyMask = Long.reverse(1873497444986126336L);
        // The form x >>> n | x << -n rotates x right by n bits. Java takes int shift counts mod
        // 32, so a count of 53 acts as 21 and the left shift by -53 acts as 11. This gives the
        // same index on every run.
        missingPlayerIndex = 4194304 >>> 53 | 4194304 << -53;
        missingPlayerKey = Long.reverse(353337364297565486L);
        missingPlayerKeyMask = Long.reverse(1873497444986126336L);
        // Writing ~n + 1 in place of -n gives the same shift, since ~n + 1 equals -n in two's
        // complement. This field has no mask partner, so configNamespace receives its key
        // unchanged.
        configNamespaceIndex = 805306368 >>> 60 | 805306368 << ~60 + 1;
        configNamespaceKey = Long.reverse(2226834809283691822L);
        configMissingStateIndex = Integer.reverse(536870912);
        configMissingStateKey = Long.reverse(2226834809283691822L);
        missingContinuationIndex = Integer.reverse(-1610612736);
        // Integer.reverse(-1) is -1, since all 32 bits are set. ANDing missingContinuationIndex
        // with this mask at the call site therefore leaves the index unchanged.
        // secondLoginActionIndexMask and missingLoginPasswordIndexMask are built the same way.
        missingContinuationIndexMask = Integer.reverse(-1);
        missingContinuationKey = Long.reverse(2226834809283691822L);
        unexpectedPacketIndex = Integer.reverse(1610612736);
        unexpectedPacketKey = Long.reverse(2226834809283691822L);
        invalidPayloadIndex = Integer.reverse(-536870912);
        invalidPayloadKey = Long.reverse(353337364297565486L);
        invalidPayloadKeyMask = Long.reverse(1873497444986126336L);
        missingTargetIndex = Integer.reverse(268435456);
        missingTargetKey = Long.reverse(2226834809283691822L);
        // A trailing & ~0 ANDs with all ones and leaves the rotated value unchanged, so this is a
        // plain rotation like the one used for missingPlayerIndex.
        firstLoginActionIndex = (603979776 >>> 26 | 603979776 << -26) & ~0;
        firstLoginActionKey = Long.reverse(2226834809283691822L);
        secondLoginActionIndex = (41943040 >>> 246 | 41943040 << ~246 + 1) & ~0;
        secondLoginActionIndexMask = Integer.reverse(-1);
        secondLoginActionKey = Long.reverse(2226834809283691822L);
        firstRegisterActionIndex = (704 >>> 38 | 704 << ~38 + 1) & ~0;
        firstRegisterActionKey = Long.reverse(353337364297565486L);
        firstRegisterActionKeyMask = Long.reverse(1873497444986126336L);
        secondRegisterActionIndex = Integer.reverse(805306368);
        secondRegisterActionKey = Long.reverse(353337364297565486L);
        secondRegisterActionKeyMask = Long.reverse(1873497444986126336L);
        loginSubmitIndex = 52 >>> 162 | 52 << -162;
        loginSubmitKey = Long.reverse(2226834809283691822L);
        loginPasswordTagIndex = (112 >>> 195 | 112 << -195) & ~0;
        loginPasswordTagKey = Long.reverse(353337364297565486L);
        loginPasswordTagKeyMask = Long.reverse(1873497444986126336L);
        missingLoginPasswordIndex = Integer.reverse(-268435456);
        missingLoginPasswordIndexMask = Integer.reverse(-1);
        missingLoginPasswordKey = Long.reverse(2226834809283691822L);
        registerSubmitIndex = (1 >>> 156 | 1 << -156) & ~0;
        registerSubmitKey = Long.reverse(353337364297565486L);
        registerSubmitKeyMask = Long.reverse(1873497444986126336L);
        registerPasswordTagIndex = 557056 >>> 111 | 557056 << ~111 + 1;
        registerPasswordTagKey = Long.reverse(2226834809283691822L);
        missingRegisterPasswordIndex = (294912 >>> 14 | 294912 << ~14 + 1) & ~0;
        missingRegisterPasswordKey = Long.reverse(353337364297565486L);
        missingRegisterPasswordKeyMask = Long.reverse(1873497444986126336L);
        confirmTagIndex = Integer.reverse(-939524096);
        confirmTagKey = Long.reverse(2226834809283691822L);
        missingConfirmIndex = (20480 >>> 74 | 20480 << -74) & ~0;
        missingConfirmKey = Long.reverse(353337364297565486L);
        missingConfirmKeyMask = Long.reverse(1873497444986126336L);
        nameSeparatorIndex = (336 >>> 100 | 336 << -100) & ~0;
        nameSeparatorKey = Long.reverse(353337364297565486L);
        nameSeparatorKeyMask = Long.reverse(1873497444986126336L);
        unknownActionPrefixIndex = (45056 >>> 11 | 45056 << ~11 + 1) & ~0;
        unknownActionPrefixKey = Long.reverse(353337364297565486L);
        unknownActionPrefixKeyMask = Long.reverse(1873497444986126336L);
        unknownActionSuffixIndex = (1543503872 >>> 250 | 1543503872 << ~250 + 1) & ~0;
        unknownActionSuffixKey = Long.reverse(353337364297565486L);
        unknownActionSuffixKeyMask = Long.reverse(1873497444986126336L);
        // Both array sizes come from the same bit tricks as the indices. They must be computed
        // before the arrays are created on the following lines.
        decryptedCacheSize = Integer.reverse(402653184);
        encryptedStringCount = 1610612736 >>> 122 | 1610612736 << ~122 + 1;
        // Order matters: both arrays must exist before loadEncryptedStrings runs. It writes into
        // encryptedStrings directly, and a null array would throw during class initialization.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Any failure in loading is rethrown unchanged through rethrow. An exception here aborts
        // class initialization, and later uses of the class then fail with NoClassDefFoundError.
        loadEncryptedStrings();
    }

    /**
     * Keeps the given DialogManager for the life of the listener. Every scheduled validation task
     * reads its context through this field.
     */
    public CustomClickListener(DialogManager authPlugin) {
        this.authPlugin = authPlugin;
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Receives the lookup, a name and the requested MethodType from CallSiteLinkage.site. It
        // finds the static method of this class whose name is built from a single byte and whose
        // descriptor comes from a StringDecoder7 call, then applies asType so the target type
        // equals the type that site checks. The name argument plays no part in the lookup; it
        // appears only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(CustomClickListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516",
                    (byte) 10, 70), CustomClickListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException whose message includes the
            // passed name and the requested type, with the original exception as cause. Because it
            // is not an Error, site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0466\u045b\u0464\u045a\u045f\u0464\u0445\u0474\u0474\u0450\u00e8",
                    (byte) 10, 65) + name + StringDecoder7.C("\u040d", (byte) 10, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Called for each received packet. Only the play and configuration custom click types are
     * expected; any other type makes the else branch throw IllegalArgumentException, so this
     * listener must only be given custom click actions.
     */
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // The packet type is read once and compared by identity with the two PacketType constants,
        // which selects the branch.
        PacketTypeCommon packetType = event.getPacketType();

        // The play branch requires the PLAY_DIALOG mode, a matching namespace, a user, channel
        // state and a player before it takes over the packet.
        if (packetType == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            // Returning here leaves the event uncancelled, so the packet is not handled by this
            // listener while the dialog mode is anything other than PLAY_DIALOG.
            if (CallSiteStrings3.getMode() != FlagState.PLAY_DIALOG) return;
            WrapperPlayClientCustomClickAction wrapper = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation resourceLocation = wrapper.getId();
            // The namespace text is decrypted with playNamespaceKey XOR its mask and compared with
            // equals. A click from any other namespace returns early and also stays uncancelled.
            if (!playNamespace(playNamespaceIndex, playNamespaceKey ^ playNamespaceKeyMask).equals(resourceLocation.getNamespace())) return;

            // The event's channel is cast to a Netty Channel so the CipherStringTable attribute
            // can be read from it.
            Channel channel = (Channel) event.getChannel();
            // hasAttr is checked first so that a channel which never had the attribute yields null
            // instead of getting an empty attribute created. In this branch the holder is only
            // tested for presence and is not consumed, unlike in the configuration branch.
            CipherStringTable holder = channel.hasAttr(CipherStringTable.holderKey) ? channel.attr(CipherStringTable.holderKey).get() : null;
            User user = event.getUser();
            // Without a user there is nothing to clear or disconnect, so the packet is left
            // uncancelled.
            if (user == null) return;
            // A click with no channel state is treated as out of sequence. The dialog is cleared
            // first, and then the user is disconnected with the decrypted message.
            if (holder == null) {
                authPlugin.clearDialog(user);
                PacketDisconnector.disconnectWithDecryptedKey(user, playMissingStateMessage(playMissingStateIndex, playMissingStateKey ^ playMissingStateKeyMask));
                return;
            }
            // The player object is needed later to resolve a CommandTarget, and the play path of
            // validateCustomClick fails without one, so a missing player disconnects the user at
            // once.
            Object player = event.getPlayer();
            if (player == null) {
                authPlugin.clearDialog(user);
                PacketDisconnector.disconnectWithDecryptedKey(user, missingPlayerMessage(missingPlayerIndex, missingPlayerKey ^ missingPlayerKeyMask));
                return;
            }

            // Cancelling here, before the task runs, stops the packet from going further whatever
            // the validation later decides.
            event.setCancelled(true);
            // Validation is handed to the scheduler returned by scheduler(true) and runs whenever
            // that task executes. The lambda captures user, resourceLocation, wrapper, player and
            // event, so the payload is read from the wrapper only inside the task.
            authPlugin.context.scheduler(true)
                    .execute(() -> {
                        // The connection may close between receiving the packet and running the
                        // task. An inactive channel skips validation and leaves the dialog
                        // unchanged.
                        if (!channel.isActive()) return;
                        // The channel is read again from the event. The true flag selects the play
                        // path, so validateCustomClick requires a target and uses the session and
                        // the request queue.
                        String kickMsg = validateCustomClick(user, resourceLocation, wrapper.getPayload(), player, (Channel) event.getChannel(), true);
                        // Any non-null result is a disconnect reason, including a wrong password
                        // and a failed registration check. Null covers success, dismissal and an
                        // already authenticated target.
                        if (kickMsg != null) {
                            authPlugin.clearDialog(user);
                            PacketDisconnector.disconnectWithDecryptedKey(user, kickMsg);
                        } else {
                            // The dialog is cleared on both outcomes; in the failing case it is
                            // cleared before the disconnect is sent.
                            authPlugin.clearDialog(user);
                        }
                    });
        } else {
            // Any packet type other than the two custom click types reaches this test. The
            // exception message joins a decrypted prefix with the actual type, and
            // unexpectedPacketKey is passed without a mask.
            if (packetType != PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
                throw new IllegalArgumentException(unexpectedPacketMessage(unexpectedPacketIndex, unexpectedPacketKey) + event.getPacketType());
            }
            // Mirrors the play check: outside CONFIGURATION_DIALOG mode the packet is left
            // uncancelled.
            if (CallSiteStrings3.getMode() != FlagState.CONFIGURATION_DIALOG) return;
            WrapperConfigClientCustomClickAction wrapper = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation resourceLocation = wrapper.getId();
            // configNamespaceKey is passed unmasked, unlike playNamespaceKey. a(int, long) derives
            // its DES key from whatever key arrives, so each slot must receive the key form that
            // the call sites use.
            if (!configNamespace(configNamespaceIndex, configNamespaceKey).equals(resourceLocation.getNamespace()))
                return;

            // Unlike the play branch, the user is checked before the channel state is read. No
            // player is needed because configuration validation runs without one.
            User user = event.getUser();
            if (user == null) return;
            Channel channel = (Channel) event.getChannel();
            CipherStringTable holder = channel.hasAttr(CipherStringTable.holderKey) ? channel.attr(CipherStringTable.holderKey).get() : null;
            // Missing state means the connection has nothing to resume, so the dialog is cleared
            // and the user is disconnected.
            if (holder == null) {
                authPlugin.clearDialog(user);
                PacketDisconnector.disconnectWithDecryptedKey(user, configMissingStateMessage(configMissingStateIndex, configMissingStateKey));
                return;
            }

            // holder.owner is what gets resumed after a successful check. A holder without an
            // owner cannot continue, so the user is disconnected instead of being validated.
            if (holder.owner == null) {
                authPlugin.clearDialog(user);
                PacketDisconnector.disconnectWithDecryptedKey(user, missingContinuationMessage(missingContinuationIndex & missingContinuationIndexMask, missingContinuationKey));
                return;
            }

            // As in the play branch, the packet is cancelled before the scheduled task decides the
            // outcome.
            event.setCancelled(true);
            authPlugin.context.scheduler(true)
                    .execute(() -> {
                        // An inactive channel ends the task before the attribute is touched, so
                        // the holder stays attached to the closed channel.
                        if (!channel.isActive()) return;
                        // The attribute is cleared before validating, once per holder. A later
                        // click, even one queued before this task ran, then finds no state and
                        // cannot resume the same owner a second time.
                        if (!channel.attr(CipherStringTable.holderKey).compareAndSet(holder, null)) return;
                        // player is null and play is false, so validateCustomClick resolves no
                        // target and answers through the LoginHandler's sendMessage instead of the
                        // request queue.
                        String kickMsg = validateCustomClick(user, resourceLocation, wrapper.getPayload(), null, channel, false);
                        if (kickMsg != null) {
                            authPlugin.clearDialog(user);
                            PacketDisconnector.disconnectWithDecryptedKey(user, kickMsg);
                        } else {
                            // owner.resume runs only on success and before the dialog is cleared.
                            // On failure the attribute has already been cleared, so this holder's
                            // owner is never resumed.
                            holder.owner.resume(holder);
                            authPlugin.clearDialog(user);
                        }
                    });
        }
    }

    /**
     * Returns null when the click is accepted, ignored or needs no action, or otherwise a message
     * to disconnect with. The checks run in order: payload shape, target, authenticated shortcut,
     * action lookup, then the login or register checks. In play the caller has already ensured a
     * player; in configuration player is null.
     */
    private String validateCustomClick(User user, ResourceLocation resourceLocation, NBT payload, @Nullable Object player, Channel channel, boolean play) {
        // Form fields are read as string tags of a compound. Any other NBT type, and null as well
        // since instanceof is false for null, is rejected with a disconnect message.
        if (!(payload instanceof NBTCompound)) return invalidPayloadMessage(invalidPayloadIndex, invalidPayloadKey ^ invalidPayloadKeyMask);
        NBTCompound nbtCompound = (NBTCompound) payload;
        // A target is resolved only when a player is given, so the configuration path always works
        // with a null target.
        CommandTarget target = player != null ? authPlugin.context.getTargetResolver().resolve(player) : null;
        // In play the target is needed for the session and request queue calls below; without it
        // the click ends in a disconnect message.
        if (play && target == null) {
            return missingTargetMessage(missingTargetIndex, missingTargetKey);
        }
        // An already authenticated target has nothing to submit, so the click is accepted as a
        // no-op and the form is never read.
        if (target != null) {
            LoginSessionCache session = authPlugin.context.getFactory().getSession(target);
            // getSession is called with a non-null target here; only the AUTHENTICATED flag is
            // checked, and other phases fall through to the action lookup.
            if (session.getFlags().contains(AuthPhase.AUTHENTICATED)) return null;
        }

        // The key of the resource location names the action. The namespace was already matched by
        // the caller.
        String key = resourceLocation.getKey();
        // Compiled string switch over the encrypted action names: 0 and 1 are login actions, 2 and 3 register actions.
        int action = -1;
        // hashCode picks a candidate and equals confirms it. A key that only shares a hash with an
        // action name keeps action -1 and falls to the default message.
        switch (key.hashCode()) {
            case -2133333843:
                if (key.equals(secondRegisterActionName(secondRegisterActionIndex, secondRegisterActionKey ^ secondRegisterActionKeyMask))) {
                    action = 3;
                }
                break;
            case -1720368319:
                if (key.equals(firstLoginActionName(firstLoginActionIndex, firstLoginActionKey))) {
                    action = 0;
                }
                break;
            case -1708829317:
                if (key.equals(firstRegisterActionName(firstRegisterActionIndex, firstRegisterActionKey ^ firstRegisterActionKeyMask))) {
                    action = 2;
                }
                break;
            case 2022713895:
                if (key.equals(secondLoginActionName(secondLoginActionIndex & secondLoginActionIndexMask, secondLoginActionKey))) {
                    action = 1;
                }
                break;
            default:
                break;
        }
        // The two login names share one handler and the two register names share another. Within
        // each handler only the submit name goes on to the form; any other matched name counts as
        // a dismissal.
        switch (action) {
            case 0:
            case 1: {
                // For example, if the key equals firstLoginActionName but not loginSubmitName,
                // play records DIALOG_DISMISSED on the session and returns null, so the dialog is
                // cleared without a disconnect. Configuration simply returns null.
                if (!loginSubmitName(loginSubmitIndex, loginSubmitKey).equals(resourceLocation.getKey())) {
                    if (play) {
                        LoginSessionCache session = authPlugin.context.getFactory().getSession(target);
                        session.set(SessionKey.DIALOG_DISMISSED, Boolean.TRUE);
                    }
                    return null;
                }
                // The LoginHandler comes from the DialogManager for this user and channel. If none
                // exists, the click is accepted and nothing else happens.
                LoginHandler exist = authPlugin.resolveDialogState(user, channel);
                if (exist == null) return null;
                // When getStringTagValueOrNull gives null the click ends with a disconnect
                // message. An empty string is a present value and goes on to verification.
                String password = nbtCompound.getStringTagValueOrNull(loginPasswordTagName(loginPasswordTagIndex, loginPasswordTagKey ^ loginPasswordTagKeyMask));
                if (password == null) return missingLoginPasswordMessage(missingLoginPasswordIndex & missingLoginPasswordIndexMask, missingLoginPasswordKey);
                Account settings = exist.getSettings();
                // A login for an account with no password is refused with the NOT_REGISTERED
                // message, which the caller turns into a disconnect.
                if (!settings.hasPassword())
                    return Messenger2.format(LoginMode.NOT_REGISTERED, new Object[0]);
                // Premium accounts skip the password check when auto-login is enabled; null is
                // returned without queuing anything.
                if (settings.isPremium() && ConfigKey.PREMIUM_AUTO_LOGIN.isEnabled())
                    return null;
                // On a correct password, play queues a login request with the target's session and
                // configuration passes the password to the LoginHandler. Neither path returns a
                // message, so the caller only clears the dialog.
                if (authPlugin.context.getAccountRegistry().verifyPassword(settings, password)) {
                    if (play) {
                        LoginSessionCache session = authPlugin.context.getFactory()
                                .getSession(target);
                        authPlugin.context
                                .getRequestQueue()
                                .enqueue(settings, target, session, password, true, false);
                    } else {
                        // The second argument is null on login, whereas the register path passes
                        // the translated password in that position.
                        exist.sendMessage(password, null);
                    }
                } else {
                    // A wrong password is recorded against the account, its key and the host
                    // address of the user's connection. A non-null result is a cooldown shown with
                    // LOGIN_BLOCKED and formatted by Time.formatElapsed; null gives
                    // WRONG_PASSWORD. Both messages disconnect the user.
                    Long cooldown = authPlugin.context.getAccountRegistry()
                            .recordLogin(settings, settings.getKey(), user.getAddress().getAddress().getHostAddress());
                    if (cooldown != null) {
                        return Messenger2.format(LoginMode.LOGIN_BLOCKED, new Object[]{Time.formatElapsed(cooldown)});
                    } else {
                        return Messenger2.format(LoginMode.WRONG_PASSWORD, new Object[0]);
                    }
                }
                return null;
            }
            case 2:
            case 3: {
                // Same split as the login case: only registerSubmitName goes on to the form. Any
                // other register action name marks a dismissal in play, and both phases return
                // null.
                if (!registerSubmitName(registerSubmitIndex, registerSubmitKey ^ registerSubmitKeyMask).equals(resourceLocation.getKey())) {
                    if (play) {
                        LoginSessionCache session = authPlugin.context.getFactory().getSession(target);
                        session.set(SessionKey.DIALOG_DISMISSED, Boolean.TRUE);
                        return null;
                    }
                    return null;
                }
                // Without a LoginHandler there is nothing to register against, so the click is
                // accepted silently.
                LoginHandler exist = authPlugin.resolveDialogState(user, channel);
                if (exist == null) return null;
                // Both the password tag and the confirmation tag are required. Each missing tag
                // has its own disconnect message, and they are checked in that order.
                String password = nbtCompound.getStringTagValueOrNull(registerPasswordTagName(registerPasswordTagIndex, registerPasswordTagKey));
                if (password == null) {
                    return missingRegisterPasswordMessage(missingRegisterPasswordIndex, missingRegisterPasswordKey ^ missingRegisterPasswordKeyMask);
                }
                String confirmation = nbtCompound.getStringTagValueOrNull(confirmTagName(confirmTagIndex, confirmTagKey));
                if (confirmation == null) {
                    return missingConfirmMessage(missingConfirmIndex, missingConfirmKey ^ missingConfirmKeyMask);
                }

                // Both bounds are inclusive: the length must be at least MIN_PASSWORD_LENGTH
                // and at most MAX_PASSWORD_LENGTH. With 4 and 16, lengths 4 to 16 pass, 3 is too
                // short and 17 too long. The pattern check and the confirmation check run only
                // after the length passes.
                int length = password.length();
                // The length is String.length(), which counts UTF-16 units, so a character outside
                // the basic plane counts as two toward both bounds.
                if (length < PluginSettings.MIN_PASSWORD_LENGTH.value()) {
                    return Messenger2.format(LoginMode.PASSWORD_TOO_SHORT, new Object[0]);
                } else if (length > PluginSettings.MAX_PASSWORD_LENGTH.value()) {
                    return Messenger2.format(LoginMode.PASSWORD_TOO_LONG, new Object[0]);
                } else if (PluginSettings.REQUIRE_PASSWORD_PATTERN.isEnabled() && !CallSiteStrings3.getPasswordPattern()
                        .matcher(password)
                        .matches()) {
                    return Messenger2.format(LoginMode.PASSWORD_PATTERN_MISMATCH, new Object[0]);
                } else if (!password.equals(confirmation)) {
                    return Messenger2.format(LoginMode.PASSWORD_CONFIRMATION_MISMATCH, new Object[0]);
                }
                // An account that already has a password is refused; this check runs only after
                // every form check has passed.
                Account create = exist.getSettings();
                if (create.hasPassword()) {
                    return Messenger2.format(LoginMode.ALREADY_REGISTERED, new Object[0]);
                }
                // The account state decides whether the per-address limit below is applied at all.
                AuthState mode = create.getState();
                // These states skip the per-address account limit.
                if (mode != AuthState.EXEMPT && mode != AuthState.VERIFIED) {
                    // Here the address comes from the channel's remote socket address, while the
                    // login path reads user.getAddress(). The cast expects an InetSocketAddress.
                    String address = ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
                    // The limit applies only when it is enabled and the address string is not in
                    // the bypass list, which is matched with contains on host address strings.
                    if (PluginSettings.LIMIT_ACCOUNTS_PER_ADDRESS.isEnabled()
                            && !PluginSettings.ACCOUNT_LIMIT_BYPASS_ADDRESSES.list(new Object[0]).contains(address)) {
                        // The registry groups accounts by address. A null group ends registration
                        // with ADDRESS_UNRESOLVED and a disconnect.
                        AccountGroup group = authPlugin.context.getAccountRegistry()
                                .getGroup(address);
                        if (group == null) {
                            return Messenger2.format(LoginMode.ADDRESS_UNRESOLVED, new Object[0]);
                        }
                        // When hasMinSize reports the configured maximum for the group, the
                        // message lists the existing account names joined with the decrypted
                        // separator. Names A and B, for example, give A, then the separator, then
                        // B.
                        if (group.hasMinSize(PluginSettings.MAX_ACCOUNTS_PER_ADDRESS.value())) {
                            return Messenger2.format(LoginMode.ACCOUNT_LIMIT_REACHED, new Object[]{group.getEntries().stream()
                                    .map(AccountEntry::getName)
                                    .collect(Collectors.joining(nameSeparator(nameSeparatorIndex, nameSeparatorKey ^ nameSeparatorKeyMask)))});
                        }
                    }
                }
                // The translated form of the password is computed once and passed on with the raw
                // password. The register enqueue call takes both forms, whereas the login call
                // passes only the raw one.
                String translatedPassword = CallSiteStrings3.getInstance()
                        .translate(password);
                if (play) {
                    LoginSessionCache session = authPlugin.context.getFactory()
                            .getSession(target);
                    authPlugin.context
                            .getRequestQueue()
                            .enqueue(create, target, session, password, translatedPassword, true, false);
                } else {
                    // The configuration path passes both password forms to the LoginHandler; the
                    // registered owner is resumed by the caller only after this returns null.
                    exist.sendMessage(password, translatedPassword);
                }
                return null;
            }
            // Reached when no action name matched. The message wraps the raw key between a
            // decrypted prefix and suffix, and the caller disconnects with it.
            default:
                return unknownActionPrefix(unknownActionPrefixIndex, unknownActionPrefixKey ^ unknownActionPrefixKeyMask) + resourceLocation.getKey()
                        + unknownActionSuffix(unknownActionSuffixIndex, unknownActionSuffixKey ^ unknownActionSuffixKeyMask);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        // Runs once from the static initializer. It prepares a cipher from the seed and stores the
        // Base64 text for every slot into encryptedStrings.
        try {
            // The seed is XORed with a fixed constant to form a 64-bit key; a(int, long) mixes the
            // same constant with each caller's key instead.
            stringKeySeed = 8404327338416989984L;
            long key = stringKeySeed ^ 0x92d0017fc41d9d8aL;
            // The transformation name is built at runtime from a byte array. getInstance throws if
            // the platform lacks it, and the outer catch rethrows that failure.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (48 + 21),
                    (byte) (74 + 9), (byte) (13 + 34), (byte) (41 + 26), (byte) (15 + 51), 67, (byte) (22 + 25),
                    (byte) (19 + 61), (byte) (45 + 30), (byte) (57 + 10), (byte) (25 + 58), (byte) (45 + 8),
                    (byte) (56 + 24), (byte) (93 + 4), (byte) (80 + 20), (byte) (68 + 32), 105, (byte) (69 + 41),
                    (byte) (96 + 7)}, StandardCharsets.UTF_8));
            // The key factory name is built the same way; its keys are produced from a DESKeySpec
            // below.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83},
                    StandardCharsets.UTF_8));
            // The key long is split big-endian into 8 bytes: byte 0 is the top 8 bits, and byte i
            // is shifted left by 8 times i and then down by 56. For example, 0x0102030405060708
            // gives the bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With variants set to 1, the loop body runs once, with variant 0, which stores slots
            // 0 to 23 from StringDecoder7 results for a(int, long) to decode later.
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0162\u0160\u0170\u0176\u016f\u0149\u0179\u0173\u018d\u0195\u0178\u0161",
                                (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01a5\u01b7\u01c9\u0194\u01bb\u01c6\u01c7\u01bc\u0198\u01b8\u01a7\u019e\u01cc\u01c4\u01c8\u01b1\u01d2\u01ae\u01b3\u0197\u01ca\u01d7\u0193\u01bd\u01c9\u0198\u019e\u01d3\u01d2\u01b0\u01a4\u01b6\u01e5\u01ac\u01ad",
                                (byte) 77, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0536\u051d\u0516\u054a\u0516\u052f\u054a\u0552\u054f\u054a\u0526\u054f\u0551\u0544\u0541\u050f\u0535\u0511\u0532\u0528\u051e\u052f\u0524",
                                (byte) 77, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u04e5\u04e3\u04f3\u04f9\u04f2\u04cc\u04fc\u04f6\u0510\u0518\u04fb\u04e4",
                                (byte) 77, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01a5\u01b7\u01c9\u0194\u01bb\u01c6\u01c7\u01bc\u0198\u01b8\u01a7\u019e\u01cc\u01c4\u01c8\u01b1\u01d2\u01ae\u01b3\u0197\u01ca\u01d7\u0193\u01bd\u01c9\u0198\u019e\u01d3\u01d2\u01b0\u01a4\u01b6\u01e5\u01ac\u01ad",
                                (byte) 77, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0591\u0597\u05af\u0578\u059b\u0592\u058b\u05b0\u05b7\u05c0\u057b\u057b\u05af\u05a2\u05be\u0597\u05c5\u059c\u0597\u057c\u05b6\u05bb\u05a5\u05c9\u059f\u0590\u059d\u05cb\u05b2\u05a5\u05b6\u0595\u05c5\u059c\u059d",
                                (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0161\u014d\u014f\u0187\u0153\u0161\u014a\u0161\u0151\u0172\u0173\u0192\u0195\u019e\u019c\u016c\u0170\u0162\u0174\u018e\u0195\u0164\u01a4\u0168\u0185\u0178\u0183\u01ae\u018c\u016e\u01a1\u017f\u019c\u01ad\u0186\u0184\u016f\u0181\u0198\u0170\u0186\u01a6\u01b2\u0181",
                                (byte) 77, 66);
                        encryptedStrings[7] = StringDecoder7.B("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01a0\u01b6\u01c9\u01b8\u01ac\u01c9\u0198\u01b9\u01c4\u01bb\u01aa\u01be\u0190\u01cd\u01ca\u01ce\u01b6\u018e\u01da\u01ac\u01c6\u01a8\u01a1",
                                (byte) 77, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0536\u051d\u0516\u054a\u0516\u052f\u054a\u0552\u054f\u054a\u0526\u054f\u0551\u0544\u0541\u050f\u0535\u0511\u0532\u0528\u051e\u052f\u0524",
                                (byte) 77, 68);
                        encryptedStrings[9] = StringDecoder7.E("\u0571\u054c\u057c\u0579\u0554\u0556\u0574\u0559\u0582\u0588\u0579\u0579\u0561\u055d\u0550\u0560\u0589\u058c\u055e\u054c\u0586\u056f\u055c\u055d",
                                (byte) 77, 69);
                        encryptedStrings[10] = StringDecoder7.F("\u056f\u057d\u054f\u0562\u053e\u0565\u057f\u0546\u055c\u0559\u0586\u056a\u058d\u057c\u055b\u0584\u0548\u0592\u057f\u054e\u056f\u056f\u055c\u055d",
                                (byte) 77, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u0539\u054b\u0552\u0581\u0550\u055e\u0564\u057a\u0572\u0549\u0547\u0576\u056a\u056b\u054e\u055d\u058f\u0568\u054b\u054d\u0571\u056f\u055c\u055d",
                                (byte) 77, 69);
                        encryptedStrings[12] = StringDecoder7.D("\u04cc\u04de\u04e5\u0514\u04e3\u04f1\u04f7\u050d\u0505\u04dc\u04dc\u04d2\u04eb\u04ee\u051b\u04fb\u04e3\u04f9\u050f\u0507\u0514\u0518\u04ef\u04f0",
                                (byte) 77, 68);
                        encryptedStrings[13] = StringDecoder7.C("\u0504\u04df\u050f\u050c\u04e7\u04e9\u0507\u04ec\u0515\u051b\u050c\u050c\u04f4\u04f0\u04e3\u04f3\u051c\u051f\u04f1\u04df\u0519\u0502\u04ef\u04f0",
                                (byte) 77, 67);
                        encryptedStrings[14] = StringDecoder7.D("\u04d4\u0504\u050b\u04f2\u0513\u0511\u04ed\u04e5\u050c\u04de\u04e7\u04ec\u0521\u051b\u04da\u050f\u0517\u0511\u0506\u04e1\u04e4\u0518\u04ef\u04f0",
                                (byte) 77, 68);
                        encryptedStrings[15] = StringDecoder7.E("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0591\u0597\u05af\u0578\u059b\u0592\u058b\u05b0\u05b7\u05c0\u057b\u057b\u057f\u05bc\u0581\u0597\u05a5\u057a\u05ca\u0592\u05bd\u0596\u05be\u05a7\u05bd\u05cb\u05cc\u05c5\u059c\u05cb\u05a4\u05cc\u05c5\u059c\u059d",
                                (byte) 77, 69);
                        encryptedStrings[16] = StringDecoder7.E("\u0539\u054b\u0552\u0581\u0550\u055e\u0564\u057a\u0572\u0549\u0547\u0576\u056a\u056b\u054e\u055d\u058f\u0568\u054b\u054d\u0571\u056f\u055c\u055d",
                                (byte) 77, 69);
                        encryptedStrings[17] = StringDecoder7.E("\u0541\u0571\u0578\u055f\u0580\u057e\u055a\u0552\u0579\u054b\u0556\u058c\u054b\u0590\u0587\u056e\u0573\u0584\u0551\u056c\u0564\u056f\u055c\u055d",
                                (byte) 77, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01a1\u01a7\u01bf\u0188\u01ab\u01a2\u019b\u01c0\u01c7\u01d0\u018b\u018b\u018f\u01cc\u0191\u01a7\u01b5\u018a\u01da\u01a2\u01cd\u01a6\u01b5\u01ad\u0198\u019e\u01c1\u01bd\u01b3\u019f\u01de\u01e4\u01bf\u01ac\u01ad",
                                (byte) 77, 65);
                        encryptedStrings[19] = StringDecoder7.C("\u04d4\u0504\u050b\u04f2\u0513\u0511\u04ed\u04e5\u050c\u04de\u04e8\u0500\u04ed\u051a\u04f6\u050c\u0511\u0510\u04e7\u0501\u04fa\u0528\u04ef\u04f0",
                                (byte) 77, 67);
                        encryptedStrings[20] = StringDecoder7.E("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0591\u0597\u05af\u0578\u059b\u0592\u058b\u05b0\u05b7\u05c0\u057b\u057b\u057f\u05bc\u0581\u0597\u05a5\u057a\u05ca\u0592\u05bd\u0597\u059d\u05b8\u05ad\u05be\u058b\u058d\u059d\u05af\u05a7\u05ca\u05c5\u059c\u059d",
                                (byte) 77, 69);
                        encryptedStrings[21] = StringDecoder7.F("\u056e\u0571\u054f\u0555\u057d\u055b\u0554\u0580\u0552\u0568\u0554\u0551",
                                (byte) 77, 70);
                        encryptedStrings[22] = StringDecoder7.E("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0590\u05a6\u05b9\u05a8\u059c\u05b9\u0588\u05a9\u05b4\u05ab\u059a\u057a\u05c0\u058c\u05b2\u05b6\u057f\u0591\u05c4\u05b8\u05b9\u05ac\u0591",
                                (byte) 77, 69);
                        encryptedStrings[23] = StringDecoder7.A("\u014a\u0181\u0190\u015d\u0167\u0186\u0194\u0154\u016e\u016d\u0164\u0161",
                                (byte) 77, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u014a\u015d\u0187\u016a\u0193\u0176\u018f\u0165\u0167\u0174\u014e\u016b\u018e\u0155\u019b\u018c\u0198\u018b\u0196\u016f\u0196\u017f\u016c\u016d",
                                (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0528\u053a\u054c\u0517\u053e\u0549\u054a\u053f\u051b\u053b\u052a\u0521\u054f\u0547\u054b\u0534\u0555\u0531\u0536\u051a\u054d\u0559\u0537\u0551\u0539\u052f\u0541\u0523\u052e\u0544\u053c\u0549\u0542\u052f\u0530",
                                (byte) 77, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01b3\u019a\u0193\u01c7\u0193\u01ac\u01c7\u01cf\u01cc\u01c7\u01a3\u01aa\u01a5\u01ca\u01b2\u01ac\u01d3\u01d4\u01c4\u01bb\u01ad\u01ab\u0196\u01b6\u01bd\u01db\u01dc\u01ac\u01bb\u01dd\u01e6\u01a2\u01d5\u01ac\u01ad",
                                (byte) 77, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0576\u0582\u056c\u0582\u0570\u055c\u053f\u057f\u057d\u055d\u0562\u0564\u0585\u058f\u0549\u056e\u0591\u057f\u0588\u0552\u0548\u0585\u055c\u055d",
                                (byte) 77, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u018f\u015c\u018e\u0191\u0175\u016b\u0167\u0197\u016f\u0165\u018d\u0165\u016d\u016a\u018b\u019d\u0174\u016e\u01a5\u0174\u0176\u015d\u0167\u019a\u019f\u019f\u016a\u01ac\u0198\u0198\u0170\u019a\u01b0\u019e\u01a0\u0196\u01a8\u0173\u0198\u0172\u01bb\u018e\u0175\u0199\u01b1\u019e\u01c0\u01b2\u01b1\u019f\u019e\u01ba\u0185\u01a5\u01b7\u01c9\u0194\u01bb\u01c6\u01c7\u01bc\u0198\u01b8\u01a7\u019e\u01cc\u01c4\u01c8\u01b1\u01d2\u01ae\u01b3\u0197\u01ca\u01d9\u019a\u01ba\u019b\u01b0\u01dc\u01d6\u01e3\u01bc\u019f\u01a6\u01d5\u01ac\u01ad",
                                (byte) 77, 65);
                        encryptedStrings[5] = StringDecoder7.D("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0524\u052a\u0542\u050b\u052e\u0525\u051e\u0543\u054a\u0553\u050e\u050e\u0542\u0535\u0551\u052a\u0558\u052f\u052a\u050f\u0549\u0550\u0561\u0541\u0533\u0534\u055b\u053c\u0536\u0536\u055c\u0543\u0558\u052f\u0530",
                                (byte) 77, 68);
                        encryptedStrings[6] = StringDecoder7.C("\u04e4\u04d0\u04d2\u050a\u04d6\u04e4\u04cd\u04e4\u04d4\u04f5\u04f6\u0515\u0518\u0521\u051f\u04ef\u04f3\u04e5\u04f7\u0511\u0518\u04e7\u0527\u04eb\u0508\u04fb\u0506\u0531\u050f\u04f1\u0524\u0502\u052a\u04f5\u0513\u0520\u0533\u050d\u0523\u053a\u04fa\u0516\u0539\u0504",
                                (byte) 77, 67);
                        encryptedStrings[7] = StringDecoder7.E("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0590\u05a6\u05b9\u05a8\u059c\u05b9\u0588\u05a9\u05b4\u05ab\u059a\u05a0\u0596\u05b2\u059c\u0595\u05b7\u05b4\u05a0\u05bb\u05c2\u05a0\u0591",
                                (byte) 77, 69);
                        encryptedStrings[8] = StringDecoder7.F("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u05a3\u058a\u0583\u05b7\u0583\u059c\u05b7\u05bf\u05bc\u05b7\u0593\u05b5\u05c4\u05ba\u05a4\u059c\u0580\u05c3\u05bb\u05a2\u05b6\u058c\u0587\u05bd\u0587\u05c2\u05a9\u058d\u05b1\u05ad\u05d2\u05b4\u05d5\u059c\u059d",
                                (byte) 77, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u0504\u04df\u050f\u050c\u04e7\u04e9\u0507\u04ec\u0515\u051b\u050a\u04ea\u04de\u04f6\u04f0\u04e2\u04ff\u0524\u050f\u04e7\u04f4\u04f2\u04ef\u04f0",
                                (byte) 77, 68);
                        encryptedStrings[10] = StringDecoder7.A("\u017f\u018d\u015f\u0172\u014e\u0175\u018f\u0156\u016c\u0169\u0198\u0172\u0172\u0174\u019f\u017d\u0190\u018c\u018f\u017b\u0186\u0195\u016c\u016d",
                                (byte) 77, 65);
                        encryptedStrings[11] = StringDecoder7.A("\u0149\u015b\u0162\u0191\u0160\u016e\u0174\u018a\u0182\u0159\u015a\u0186\u0158\u0198\u0197\u0157\u0195\u019c\u0184\u01a0\u01a6\u01a5\u016c\u016d",
                                (byte) 77, 65);
                        encryptedStrings[12] = StringDecoder7.C("\u04cc\u04de\u04e5\u0514\u04e3\u04f1\u04f7\u050d\u0505\u04dc\u04da\u04e9\u04f6\u04d4\u04d5\u04f3\u0506\u0524\u04e6\u0500\u0505\u04f2\u04ef\u04f0",
                                (byte) 77, 67);
                        encryptedStrings[13] = StringDecoder7.A("\u0181\u015c\u018c\u0189\u0164\u0166\u0184\u0169\u0192\u0198\u0188\u0156\u017b\u017c\u0175\u0195\u01a2\u015f\u015c\u019a\u017b\u016f\u016c\u016d",
                                (byte) 77, 65);
                        encryptedStrings[14] = StringDecoder7.C("\u04d4\u0504\u050b\u04f2\u0513\u0511\u04ed\u04e5\u050c\u04de\u04e8\u0515\u04f0\u04dd\u0518\u050e\u0506\u04e6\u0516\u04f8\u0518\u0502\u04ef\u04f0",
                                (byte) 77, 67);
                        encryptedStrings[15] = StringDecoder7.D("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0524\u052a\u0542\u050b\u052e\u0525\u051e\u0543\u054a\u0553\u050e\u050e\u0512\u054f\u0514\u052a\u0538\u050d\u055d\u0525\u0550\u0528\u0531\u053f\u054e\u053a\u054e\u0524\u0555\u051e\u0565\u0558\u0568\u052f\u0530",
                                (byte) 77, 68);
                        encryptedStrings[16] = StringDecoder7.B("\u0149\u015b\u0162\u0191\u0160\u016e\u0174\u018a\u0182\u0159\u0159\u0186\u016b\u0170\u017c\u0173\u0154\u019d\u01a4\u016d\u0163\u01a5\u016c\u016d",
                                (byte) 77, 66);
                        encryptedStrings[17] = StringDecoder7.F("\u0541\u0571\u0578\u055f\u0580\u057e\u055a\u0552\u0579\u054b\u0556\u0567\u0557\u0583\u055c\u0570\u058c\u0582\u056b\u0570\u0568\u056f\u055c\u055d",
                                (byte) 77, 70);
                        encryptedStrings[18] = StringDecoder7.C("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0524\u052a\u0542\u050b\u052e\u0525\u051e\u0543\u054a\u0553\u050e\u050e\u0512\u054f\u0514\u052a\u0538\u050d\u055d\u0525\u0550\u0528\u051c\u0549\u0514\u053a\u0532\u0556\u0535\u0568\u0567\u0537\u0542\u052f\u0530",
                                (byte) 77, 67);
                        encryptedStrings[19] = StringDecoder7.F("\u0541\u0571\u0578\u055f\u0580\u057e\u055a\u0552\u0579\u054b\u0555\u0561\u0563\u0569\u0550\u0581\u0580\u0592\u054b\u054b\u054f\u0595\u055c\u055d",
                                (byte) 77, 70);
                        encryptedStrings[20] = StringDecoder7.C("\u0512\u04df\u0511\u0514\u04f8\u04ee\u04ea\u051a\u04f2\u04e8\u0510\u04e8\u04f0\u04ed\u050e\u0520\u04f7\u04f1\u0528\u04f7\u04f9\u04e0\u04ea\u051d\u0522\u0522\u04ed\u052f\u051b\u051b\u04f3\u051d\u0533\u0521\u0523\u0519\u052b\u04f6\u051b\u04f5\u053e\u0511\u04f8\u051c\u0534\u0521\u0543\u0535\u0534\u0522\u0521\u053d\u0508\u0524\u052a\u0542\u050b\u052e\u0525\u051e\u0543\u054a\u0553\u050e\u050e\u0512\u054f\u0514\u052a\u0538\u050d\u055d\u0525\u0550\u052a\u0533\u051b\u051e\u0539\u0557\u051e\u053d\u0525\u0549\u053b\u0558\u052f\u0530",
                                (byte) 77, 67);
                        encryptedStrings[21] = StringDecoder7.F("\u053b\u0556\u0576\u055f\u057f\u0557\u0543\u0544\u053c\u0583\u058a\u0551",
                                (byte) 77, 70);
                        encryptedStrings[22] = StringDecoder7.F("\u057f\u054c\u057e\u0581\u0565\u055b\u0557\u0587\u055f\u0555\u057d\u0555\u055d\u055a\u057b\u058d\u0564\u055e\u0595\u0564\u0566\u054d\u0557\u058a\u058f\u058f\u055a\u059c\u0588\u0588\u0560\u058a\u05a0\u058e\u0590\u0586\u0598\u0563\u0588\u0562\u05ab\u057e\u0565\u0589\u05a1\u058e\u05b0\u05a2\u05a1\u058f\u058e\u05aa\u0575\u0590\u05a6\u05b9\u05a8\u059c\u05b9\u0588\u05a9\u05b4\u05ab\u059a\u0591\u0594\u058e\u058f\u05bd\u05b9\u0597\u05c4\u0581\u05a3\u0599\u05a0\u05a1\u05bd\u059b\u05c4\u0591\u05bb\u05ad\u05c9\u0590\u059f\u059c\u059d",
                                (byte) 77, 70);
                        encryptedStrings[23] = StringDecoder7.B("\u0144\u0174\u014a\u0161\u014e\u0194\u018e\u016a\u0184\u0178\u0174\u0161",
                                (byte) 77, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0182\u0174\u0172\u0187\u0192\u018b\u0196\u0150\u0155\u0186\u0154\u0167\u0170\u016a\u0198\u017d\u019f\u018f\u0173\u0157\u0190\u016f\u016c\u016d",
                                (byte) 77, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0172\u0185\u0151\u0192\u0171\u0194\u016a\u0162\u0159\u016b\u0170\u0167\u016c\u017a\u0199\u019f\u0175\u0183\u01a1\u0178\u017e\u01a5\u016c\u016d",
                                (byte) 77, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged through rethrow, so it escapes
            // a method that declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * The method every accessor's call site is bound to. The DES key is the caller's key XORed
     * with 0x58 and a fixed constant, then split into 8 bytes as in loadEncryptedStrings. The
     * first call for a slot decrypts it and caches the result; later calls return the cached
     * string without looking at the key.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache check on every call, but it is only used on a cache
        // miss.
        long desKey = key ^ 0x58L ^ 0x92d0017fc41d9d8aL;
        // The cache is keyed by slot alone, so the first key that reaches a slot fixes its text
        // for the life of the class.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and the key factory are fetched anew on each cache miss. A failure
                // becomes a RuntimeException with a decrypted message and no cause attached.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (33 + 50),
                        (byte) (42 + 5), (byte) (14 + 53), (byte) (24 + 42), (byte) (47 + 20), (byte) (11 + 36),
                        (byte) (6 + 74), 75, (byte) (19 + 48), (byte) (10 + 73), (byte) (41 + 12), (byte) (27 + 53),
                        (byte) (82 + 15), (byte) (16 + 84), (byte) (34 + 66), (byte) (44 + 61), (byte) (104 + 6),
                        (byte) (70 + 33)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u0500\u04f5\u04fe\u04f4\u04f9\u04fe\u04df\u050e\u050e\u04ea",
                        (byte) 87, 66));
            }
            // The same big-endian split as in loadEncryptedStrings, applied to the per-call key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // init and doFinal may throw the checked exceptions this method declares. Through the
            // call site, the accessors rethrow them unchecked via pass.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. An index outside the
            // arrays throws ArrayIndexOutOfBoundsException at the cache check above.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * T is erased, so the cast does nothing at runtime and the original Throwable is thrown as it
     * is. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor below links once to the bootstrap c and then decrypts its string through a(int, long).
    private static String invalidPayloadMessage(int index, long key) {
        // Slot 0 of cells; an empty slot means this accessor is not yet linked. Two threads may
        // both link, but keep stores only the first result, so all of them then use the same call
        // site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site invokes the bootstrap handle with the lookup, the name and the type. The
                // name is the same one that playNamespace uses, so which text comes back depends
                // only on the index and key, not on the name.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError during linking is stored in the slot and rethrown by get on this
                // call and on every later one; linking is never retried.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String signature. The String cast and
            // the argument types make the call match stringSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by a(int, long), including its checked crypto exceptions, leaves
            // unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in slot 1, shared by every accessor. Slot 1 therefore holds a
     * MethodHandle rather than a call site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(CustomClickListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by failure and
                // stored, so later calls throw it too.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get either returns the stored handle or throws the stored error.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameters and return type of c exactly, or findStatic fails and slot 1 keeps
     * that failure.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every string call site, (int, long) returning String. c adapts its handle to
     * this type, and site compares the target type against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses slot 2. The accessors below take slots 3 to 24, one slot per accessor, so each gets its
     * own MutableCallSite.
     */
    private static String missingTargetMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3 belongs to the name tested in the -2133333843 case of the action switch; a wrong text
     * here would turn that action into the default message.
     */
    private static String secondRegisterActionName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4, the first login action name. Its key is passed without a mask, unlike the two
     * register names.
     */
    private static String firstLoginActionName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String firstRegisterActionName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondLoginActionName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7. Its text decides whether a login click is a submission or a dismissal, so it must
     * equal one of the two login action names for any login to proceed.
     */
    private static String loginSubmitName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String loginPasswordTagName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingLoginPasswordMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10, the register counterpart of loginSubmitName.
     */
    private static String registerSubmitName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String registerPasswordTagName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingRegisterPasswordMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String confirmTagName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingConfirmMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15 supplies the separator for Collectors.joining; it is decrypted only when the account
     * limit is reached.
     */
    private static String nameSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unknownActionPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unknownActionSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18 uses the same name as slot 0. The separate slots still give separate MutableCallSite
     * instances, even though both target a(int, long).
     */
    private static String playNamespace(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String playMissingStateMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String missingPlayerMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 21. It is reached only while building the IllegalArgumentException in onPacketReceive,
     * so it is linked lazily at that point.
     */
    private static String unexpectedPacketMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String configNamespace(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String configMissingStateMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 24, the last index of the 25-cell array.
     */
    private static String missingContinuationMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One entry per slot, holding either a linked value or the LinkageError from linking, never
     * both in use.
     */
    private static final class CallSiteLinkage {
        /**
         * Shared slots updated without locks. The compareAndSet in keep makes the first stored
         * entry permanent.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns the slot's entry after the attempt, which is the new one only if the slot was
         * empty. A thread that loses the race gets the winner's entry, and its own result is
         * dropped.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * value is returned only when no error is stored; otherwise the same error instance is
         * thrown on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are the lookup, the name and the type, so arguments[2] is the expected
         * MethodType. The result must be a CallSite whose target type equals it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException, which the catch below
                // wraps in BootstrapMethodError.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) site).getTarget().type().equals(arguments[2])) {
                    return site;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged. Any other throwable, including the
                // RuntimeException from c, becomes a BootstrapMethodError, a LinkageError that the
                // accessors store.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the wrapped LinkageError when there is one. Otherwise
         * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError according to the exception type; these types do
         * not overlap, so at most one replacement applies.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The cause is the exception's own cause when it has one, or the exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: an erased cast that throws the value unchanged, so callers write
         * throw pass(...) to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }

        static {
            // 25 cells cover slots 0 to 24: slot 1 for the bootstrap handle and one slot each for
            // the 24 accessors.
            cells = new AtomicReferenceArray<>(25);
        }
    }
}
