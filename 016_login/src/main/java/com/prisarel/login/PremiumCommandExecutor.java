/*
 * Handles a player command that works on the account record of an authenticated player. If the
 * record carries a Mojang id different from its own id and is marked premium, a name taken from
 * the arguments is checked against the account store, the record's id is cleared and saved, and
 * the player's profile is reloaded asynchronously. Console senders, unauthenticated players and
 * players without arguments get usage or status messages instead, and every other case ends with
 * one fallback message. Literal texts are kept as Base64 ciphertext in encryptedStrings, which the
 * static initializer fills once. The text accessors reach them through call sites that are built
 * on first use and cached in CallSiteLinkage cells, so a link result or link failure is shared by
 * all later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractCommandExecutor: the backend field read in onCommand is not declared here,
 * so it is inherited.
 */
public class PremiumCommandExecutor extends AbstractCommandExecutor {

    /**
     * Every static field below is assigned in the static block, except consoleArgCount, which has
     * its own initializer, and desKeySeed, which initEncryptedStrings sets. The int fields serve
     * as array sizes, array slots, string-table indexes or masks. The long fields serve as key
     * parts passed to the text accessors.
     */
    private static long desKeySeed;
    private static int pendingSecondArgMask;
    private static long fallbackFirstArgKey;
    private static int usageFormatIndex;
    private static int usageMessageArgCount;
    private static int fallbackThirdSlot;
    private static int pendingFirstSlot;
    private static long fallbackSecondArgKey;
    private static int pendingFourthSlot;
    private static int usageWithArgsIndex;
    private static int consoleArgSlot;
    private static long inactiveNoticeKey;
    private static int noPermissionArgCount;
    private static int usageFormatMask;
    private static int pendingSecondArgIndex;
    private static long fallbackMessageKey;
    private static int statusArgCount;
    private static int inactiveNoticeIndex;
    private static int pendingFirstArgIndex;
    private static int fallbackArgCount;
    private static int fallbackMessageIndex;
    private static long usageWithArgsMask;
    private static int pendingThirdSlot;
    private static int usageLabelSlot;
    private static long pendingSecondArgKey;
    private static int usageStartIndex;
    private static int nameArgSlot;
    private static int usageMessageSlot;
    private static int usageHelpSlot;
    private static int pendingArgCount;
    private static int savedFieldCount;
    private static int usageWithoutArgsIndex;
    private static int fallbackFirstSlot;
    private static long usageWithoutArgsKey;
    private static long usageWithArgsKey;
    private static int fallbackFirstArgIndex;
    private static long fallbackMessageMask;
    private static long argumentDelimiterKey;
    private static long activeNoticeMask;
    private static int fallbackSecondSlot;
    private static int encryptedCount;
    private static int fallbackFourthSlot;
    private static long usageFormatKey;
    /**
     * Field initializers and the static block run in source order, so this count is set before the
     * static block runs; it sizes the argument array built for console senders in onCommand.
     */
    private static int consoleArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static long usageWithoutArgsMask;
    private static int pendingMessageIndex;
    private static int linkSuccessArgCount;
    private static int usageArgCount;
    private static long pendingMessageKey;
    private static long usageStartKey;
    /**
     * Cache of decrypted texts, indexed like encryptedStrings; a null entry means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; a() reads them by index, so any index
     * given to a() must be below encryptedCount.
     */
    private static String[] encryptedStrings;
    private static long activeNoticeKey;
    private static int argumentDelimiterIndex;
    private static int activeNoticeIndex;
    private static int helpArgCount;
    private static int decryptedCount;
    private static long pendingFirstArgKey;
    private static int fallbackFirstArgMask;
    private static int fallbackSecondArgMask;
    private static int invalidNameArgCount;
    private static int fallbackSecondArgIndex;
    private static int pendingSecondSlot;

    static {
        // Each expression here is either a bit reversal or a shift pair that rotates an int. On
        // int only the low five bits of a shift distance count, so a distance such as 195 acts as
        // 3. The results are stored as plain values that onCommand reads later.
        consoleArgSlot = 0 >>> 195 | 0 << ~195 + 1;
        usageStartIndex = Integer.reverse(0);
        usageStartKey = Long.reverse(7405594690522577710L);
        usageWithArgsIndex = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        usageWithArgsKey = Long.reverse(2361563107867622190L);
        usageWithArgsMask = Long.reverse(5044031582654955520L);
        usageWithoutArgsIndex = Integer.reverse(1073741824);
        usageWithoutArgsKey = Long.reverse(2361563107867622190L);
        usageWithoutArgsMask = Long.reverse(5044031582654955520L);
        argumentDelimiterIndex = Integer.reverse(-1073741824);
        argumentDelimiterKey = Long.reverse(7405594690522577710L);
        pendingMessageIndex = Integer.reverse(536870912);
        pendingMessageKey = Long.reverse(7405594690522577710L);
        pendingArgCount = Integer.reverse(536870912);
        pendingFirstSlot = 0 >>> 195 | 0 << ~195 + 1;
        pendingFirstArgIndex = Integer.reverse(-1610612736);
        pendingFirstArgKey = Long.reverse(7405594690522577710L);
        pendingSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        pendingSecondArgIndex = Integer.reverse(1610612736);
        pendingSecondArgMask = -1 >>> 190 | -1 << -190;
        pendingSecondArgKey = Long.reverse(7405594690522577710L);
        pendingThirdSlot = Integer.reverse(1073741824);
        pendingFourthSlot = Integer.reverse(-1073741824);
        usageFormatIndex = 29360128 >>> 182 | 29360128 << -182;
        usageFormatMask = Integer.reverse(-1);
        usageFormatKey = Long.reverse(7405594690522577710L);
        usageArgCount = Integer.reverse(1073741824);
        usageLabelSlot = Integer.reverse(0);
        usageHelpSlot = 4 >>> 98 | 4 << -98;
        helpArgCount = (0 >>> 28 | 0 << -28) & ~0;
        usageMessageArgCount = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        usageMessageSlot = Integer.reverse(0);
        noPermissionArgCount = Integer.reverse(0);
        activeNoticeIndex = Integer.reverse(268435456);
        activeNoticeKey = Long.reverse(2361563107867622190L);
        activeNoticeMask = Long.reverse(5044031582654955520L);
        inactiveNoticeIndex = Integer.reverse(-1879048192);
        inactiveNoticeKey = Long.reverse(7405594690522577710L);
        nameArgSlot = Integer.reverse(0);
        invalidNameArgCount = 0 >>> 204 | 0 << -204;
        savedFieldCount = Integer.reverse(0);
        linkSuccessArgCount = Integer.reverse(0);
        statusArgCount = Integer.reverse(0);
        fallbackMessageIndex = Integer.reverse(1342177280);
        fallbackMessageKey = Long.reverse(2361563107867622190L);
        fallbackMessageMask = Long.reverse(5044031582654955520L);
        fallbackArgCount = 8192 >>> 107 | 8192 << ~107 + 1;
        fallbackFirstSlot = (0 >>> 236 | 0 << -236) & ~0;
        fallbackFirstArgIndex = Integer.reverse(-805306368);
        fallbackFirstArgMask = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
        fallbackFirstArgKey = Long.reverse(7405594690522577710L);
        fallbackSecondSlot = 65536 >>> 176 | 65536 << -176;
        fallbackSecondArgIndex = (12 >>> 96 | 12 << -96) & ~0;
        fallbackSecondArgMask = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
        fallbackSecondArgKey = Long.reverse(7405594690522577710L);
        fallbackThirdSlot = Integer.reverse(1073741824);
        fallbackFourthSlot = (98304 >>> 207 | 98304 << ~207 + 1) & ~0;
        // The two counts must be set before the arrays are sized from them, and both arrays must
        // exist before initEncryptedStrings writes into encryptedStrings, which is why that call
        // comes last.
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = Integer.reverse(-1342177280);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites: links each site to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, found by a name
        // and a descriptor built at run time and adapted with asType to the type the caller asks
        // for; any failure is wrapped in a RuntimeException whose message contains the requested
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PremiumCommandExecutor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 58, 67), PremiumCommandExecutor.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 58, 70) + name
                    + StringDecoder7.E("", (byte) 58, 69)
                    + type.toString(), ex);
        }
    }

    /**
     * Holds no state of its own; plugin is handed straight to AbstractCommandExecutor.
     */
    public PremiumCommandExecutor(NickPlugin plugin) {
        super(plugin);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's keyMask with two fixed constants into the 64-bit key. The key is
        // never checked, so a wrong keyMask gives a wrong key, which makes doFinal throw or yields
        // wrong text.
        long key = keyMask ^ 0x62L ^ 0x7adf1092a0079417L;
        // Decrypts only on the first request for an index; later calls return the cached text even
        // if they pass a different keyMask.
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and key factory are obtained on every cache miss, by algorithm
                // names made here; if either lookup fails the caller gets a RuntimeException
                // instead of the checked exception.
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 24, 67));
            }
            // Splits key into eight bytes, most significant first. For a key of
            // 0x1122334455667788, i = 1 shifts left by 8 to 0x2233445566778800 and then right by
            // 56 to 0x22, giving 11 22 33 44 55 66 77 88.
            byte[] encryptionKeyBytes = new byte[8];
            encryptionKeyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKeyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Decrypts with an all-zero eight-byte IV; DESKeySpec reads the first eight bytes of
            // encryptionKeyBytes, which here is the whole array.
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encryptionKeyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plain bytes as UTF-8;
            // crypto exceptions from doFinal propagate to the caller, and nothing is cached on
            // failure.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void onCommand(CommandSender2 sender, String label, String[] args) {
        // Both configuration flags gate the whole command: it does nothing, and sends no reply,
        // unless EnabledFlag is set and DisabledFlag is not.
        if (!ConfigFlags.EnabledFlag.isSet()) {
            return;
        }
        if (ConfigFlags.DisabledFlag.isSet()) {
            return;
        }
        // Any sender that is not a LoginPlayer, such as the console, gets one usage line. It is
        // built from a fixed start text, the configured prefix, one of two texts chosen by whether
        // arguments were given, and the arguments joined by a delimiter text; with no arguments
        // the join adds nothing.
        if (!(sender instanceof LoginPlayer)) {
            Message commandUsage = Message.commandUsage;
            Object[] usageArgs = new Object[consoleArgCount];
            usageArgs[consoleArgSlot] = usageStart(usageStartIndex, usageStartKey) + NickPlugin.context.getConfig().getPrefix()
                    + (args.length > 0 ? usageWithArgs(usageWithArgsIndex, usageWithArgsKey ^ usageWithArgsMask) : usageWithoutArgs(usageWithoutArgsIndex, usageWithoutArgsKey ^ usageWithoutArgsMask)) + String.join(argumentDelimiter(argumentDelimiterIndex, argumentDelimiterKey), args);
            MessageUtil.send(sender, commandUsage, usageArgs);
            return;
        }
        // From here the sender is a player, and each branch reads the player's state from the
        // backend's permission registry.
        LoginPlayer player = (LoginPlayer) sender;
        PermissionRegistry permissionRegistry = backend.getPermissions();
        // A player who is not yet authenticated gets a reply only when the session data exists and
        // its handler is a LoginSoundHandler; otherwise the command ends silently.
        if (!permissionRegistry.isAuthenticated(player)) {
            LoginPlayerState playerState = permissionRegistry.getState(player);
            LoginData accountData = (LoginData) playerState.get(DataKey.sessionKey);
            if (accountData == null) {
                return;
            }
            if (!(accountData.getHandler() instanceof LoginSoundHandler)) {
                return;
            }
            NickPlugin instance = NickPlugin.instance;
            String messageKey = pendingMessage(pendingMessageIndex, pendingMessageKey);
            String[] messageArgs = new String[pendingArgCount];
            // The four message arguments fill fixed slots: two decrypted texts, then the second
            // counts of PrimaryLevel.levelA and SecondaryLevel.levelC converted to strings.
            messageArgs[pendingFirstSlot] = pendingFirstArg(pendingFirstArgIndex, pendingFirstArgKey);
            messageArgs[pendingSecondSlot] = pendingSecondArg(pendingSecondArgIndex & pendingSecondArgMask, pendingSecondArgKey);
            messageArgs[pendingThirdSlot] = Integer.toString(PrimaryLevel.levelA.getSeconds());
            messageArgs[pendingFourthSlot] = Integer.toString(SecondaryLevel.levelC.getSeconds());
            instance.sendMessage(player, messageKey, messageArgs);
            return;
        }
        // An authenticated player with no arguments gets the usage text: the decrypted template is
        // filled by String.format with the command label and the help line formatted for this
        // player, then sent wrapped in commandUsage.
        if (args.length == 0) {
            String template = usageFormat(usageFormatIndex & usageFormatMask, usageFormatKey);
            Object[] formatArgs = new Object[usageArgCount];
            formatArgs[usageLabelSlot] = label;
            // helpArgCount only sizes an array of null entries, so the help line is formatted with
            // no filled arguments.
            formatArgs[usageHelpSlot] = MessageUtil.format(Message.helpLine, player, new Object[helpArgCount]);
            String usage = String.format(template, formatArgs);
            Message commandUsage = Message.commandUsage;
            Object[] messageArgs = new Object[usageMessageArgCount];
            messageArgs[usageMessageSlot] = usage;
            MessageUtil.send(sender, commandUsage, messageArgs);
            return;
        }
        // args is not empty from here, because the zero-length case returned above.
        LoginPlayerState playerState = permissionRegistry.getState(player);
        AccountRecord authenticatedProfile = playerState.getSessionState();
        // Holds the profile's lock across the validity check, the id change, the save and any
        // restore, so these steps do not interleave with other code that synchronizes on the same
        // lock.
        synchronized (authenticatedProfile.lock) {
            // An invalid record refuses the command with the no-permission message and a bass
            // note, and changes nothing.
            if (!authenticatedProfile.isValid()) {
                MessageUtil.send(sender, Message.noPermission, new Object[noPermissionArgCount]);
                MessageUtil.send(player, BukkitSounds.NOTE_BASS);
                return;
            }
            UUID premiumUuid = authenticatedProfile.getMojangId();
            if (premiumUuid != null) {
                // When the Mojang id already equals the record's own id, the player only gets a
                // notice, chosen by whether the state is active, plus a bass note; the record is
                // left as it is.
                if (premiumUuid.equals(authenticatedProfile.getUuid())) {
                    player.sendMessage(playerState.isActive() ? activeNotice(activeNoticeIndex, activeNoticeKey ^ activeNoticeMask) : inactiveNotice(inactiveNoticeIndex, inactiveNoticeKey));
                    MessageUtil.send(sender, BukkitSounds.NOTE_BASS);
                    return;
                }
                // Only a premium record goes on to the name check and save. A non-premium record,
                // or one with no Mojang id, leaves the lock and falls through to the fallback
                // message below.
                if (authenticatedProfile.isPremium()) {
                    String oldName = args[nameArgSlot];
                    // The name taken from args must be confirmed by the account store for this
                    // record; if not, the player gets invalidName and a bass note and the record
                    // is untouched.
                    if (!backend.getAccountStore().findByName(authenticatedProfile, oldName)) {
                        MessageUtil.send(player, Message.invalidName, new Object[invalidNameArgCount]);
                        MessageUtil.send(player, BukkitSounds.NOTE_BASS);
                        return;
                    }
                    // The id is cleared on the shared record before saving, so the in-memory
                    // record and the store agree only once save returns true.
                    authenticatedProfile.setUuid(null);
                    // Save gets an array of null AccountField entries whose length is
                    // savedFieldCount.
                    if (!backend.getAccountStore().save(authenticatedProfile, new AccountField[savedFieldCount])) {
                        // Saving failed: restore the previous id
                        authenticatedProfile.setUuid(premiumUuid);
                        MessageUtil.send(player, Message.linkSuccess, new Object[linkSuccessArgCount]);
                        MessageUtil.send(player, BukkitSounds.NOTE_BASS);
                        return;
                    }
                    // After a successful save the player's profile is reloaded asynchronously with
                    // the formatted status line, and the command ends without the fallback
                    // message.
                    player.loadProfileAsync(MessageUtil.format(Message.statusLine, player, new Object[statusArgCount]));
                    return;
                }
            }
        }
        // Reached outside the lock when the record has no Mojang id or is not premium. The
        // four-argument message is built the same way as the unauthenticated reply, but takes its
        // key and first two texts from different accessors.
        NickPlugin instance = NickPlugin.instance;
        String messageKey = fallbackMessage(fallbackMessageIndex, fallbackMessageKey ^ fallbackMessageMask);
        String[] messageArgs = new String[fallbackArgCount];
        messageArgs[fallbackFirstSlot] = fallbackFirstArg(fallbackFirstArgIndex & fallbackFirstArgMask, fallbackFirstArgKey);
        messageArgs[fallbackSecondSlot] = fallbackSecondArg(fallbackSecondArgIndex & fallbackSecondArgMask, fallbackSecondArgKey);
        messageArgs[fallbackThirdSlot] = Integer.toString(PrimaryLevel.levelA.getSeconds());
        messageArgs[fallbackFourthSlot] = Integer.toString(SecondaryLevel.levelC.getSeconds());
        instance.sendMessage(player, messageKey, messageArgs);
    }

    /**
     * Runs once from the static block and fills encryptedStrings; a() relies on these entries
     * being Base64 text, since it decodes them before decrypting.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 8421653196059943684L;
            // Derives a key from desKeySeed and a fixed constant and splits it into bytes in the
            // same order as a().
            long key = desKeySeed ^ 0x7adf1092a0079417L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] encryptionKeyBytes = new byte[8];
            encryptionKeyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKeyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encryptionKeyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with round 0, which fills indexes 0 to 12 of encryptedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 14, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 14, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 14, 68);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 14, 65);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 14, 69);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 14, 66);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 14, 67);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 14, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 14, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 14, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, including checked crypto exceptions, leaves unchanged through rethrow,
            // so a failure here makes class initialization fail.
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws its argument as it is. The unchecked cast to T lets a checked Throwable leave without
     * being declared, and the RuntimeException return type only lets callers write throw
     * rethrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns one text through a call site that is built on the first call and cached in cell 0 of
     * CallSiteLinkage. The call site comes from invoking the bootstrap handle with this class's
     * lookup, a name and siteType, and its target is then called with index and key. If linking
     * throws a LinkageError, that error is stored instead, so this call and every later one
     * rethrow it.
     */
    private static String usageStart(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact static types, an int, a long and a String result, which
            // match siteType; pass rethrows any failure unchanged.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with the bootstrap signature once and caches the
     * handle in cell 1; reflective failures are turned into the matching LinkageError by failure
     * and cached, so every later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PremiumCommandExecutor.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Signature of the bootstrap method: a Lookup, a name and a MethodType in, an Object out,
     * matching bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * Type every text call site must have: an int and a long in, a String out;
     * CallSiteLinkage.site rejects a call site whose target has another type.
     */
    private static MethodType siteType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same pattern as usageStart, cached in cell 2; onCommand uses it when the console sender gave
     * arguments.
     */
    private static String usageWithArgs(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as usageStart, cached in cell 3; used when the console sender gave no
     * arguments.
     */
    private static String usageWithoutArgs(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the delimiter text that joins the console sender's arguments.
     */
    private static String argumentDelimiter(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the message key for the unauthenticated-player reply.
     */
    private static String pendingMessage(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; first text argument of that reply.
     */
    private static String pendingFirstArg(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; second text argument of that reply, called with its index already masked.
     */
    private static String pendingSecondArg(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the String.format template for the no-argument usage text.
     */
    private static String usageFormat(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; notice for an active state when the Mojang id equals the record's id.
     */
    private static String activeNotice(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the matching notice for an inactive state.
     */
    private static String inactiveNotice(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; message key of the fallback reply at the end of onCommand.
     */
    private static String fallbackMessage(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; first text argument of the fallback reply, with its index masked by
     * fallbackFirstArgMask.
     */
    private static String fallbackFirstArg(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; second text argument of the fallback reply, with its index masked by
     * fallbackSecondArgMask.
     */
    private static String fallbackSecondArg(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError ex) {
                link = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one lazy link step: either a value, such as a CallSite or MethodHandle,
     * or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per cached link, 14 in all: cell 0 and cells 2 to 13 belong to the text
         * accessors and cell 1 to bootstrapHandle; a null cell means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new link only if the cell is still empty, then returns what the cell holds,
         * so when two threads link at once both use the first stored result and the other is
         * dropped.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError on each call, so a failed link fails the same way every
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type in arguments, whose third element
         * must be the expected MethodType. A result that is not a CallSite, or whose target has
         * another type, is rejected. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle of the class in arguments[2], which casts
         * it to that type; failures are treated as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, each with the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; every text accessor uses it, so failures
         * from a call site target leave unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
