/*
 * Runs an admin command that removes the registration of the player named in its single argument.
 * It checks the argument count, looks up the account, dispatches unregister events, deletes the
 * account while holding the account's lock, and logs the removal. It then dispatches
 * change-password events, tells the player if online, and reports back to the sender with sounds
 * and an elapsed-time line. The text for the usage reply, the log line, the sender lines and the
 * command's own name, usage and alias comes from small static helpers. Each helper links once,
 * through a cached call site, to a static method of this class that turns an index and key pair
 * into a cached string decoded from a table. The static initializer fills those tables before the
 * constructor or execute can run, and the helpers depend on that order.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;
import com.prisarel.login.api.events.AsyncUnregisterEvent;
import com.prisarel.login.api.events.ChangePasswordEvent;
import com.prisarel.login.api.events.UnregisterEvent;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The command object holds no per-instance state of its own; every field below is static, and each
 * run of execute works only on its arguments and the account it finds.
 */
@SuppressWarnings("unused")
public class AdminUnregisterCommand extends BukkitCommandBase {

    private static long pendingFirstStartMask;
    private static long timingEndMask;
    private static long timingEndKey;
    private static int secondaryFlag;
    private static int passwordNameSlot;
    private static int logMiddleIndex;
    private static int usageArgCount;
    private static long commandNameMask;
    private static int expectedArgCount;
    private static long summaryStartAltKey;
    private static int unregisterSourceSlot;
    private static long timingStartMask;
    private static long usageEndKey;
    private static int noticeArgCount;
    private static long commandAliasKey;
    private static int playerArgIndex;
    private static long commandUsageMask;
    private static long pendingSecondEndKey;
    private static long summaryStartAltMask;
    private static int pendingFirstEndIndex;
    private static long logMiddleKey;
    private static int timingEndIndex;
    private static int logEndIndex;
    private static int aliasIndex;
    private static int pendingFirstEndAltIndex;
    private static long summaryNoteKey;
    private static int deleteFailedArgCount;
    private static int cacheSize;
    private static float soundVolume;
    private static long logEndKey;
    private static long pendingFirstStartKey;
    private static long pendingSecondStartKey;
    private static long pendingHeaderAltMask;
    private static int summaryStartIndexMask;
    private static int passwordUuidSlot;
    private static int usageStartIndex;
    private static int summaryNoteIndex;
    private static int pendingSecondStartAltIndex;
    private static int unregisterPlayerSlot;
    private static long usageStartKey;
    private static long usageStartMask;
    private static int unregisterUuidSlot;
    private static long pendingFirstEndAltMask;
    private static int passwordValueSlot;
    private static float soundPitch;
    private static int summaryStartIndex;
    private static long pendingSecondEndAltKey;
    private static int durationAmount;
    private static long summaryEndAltKey;
    private static int passwordPlayerSlot;
    private static int timingStartIndex;
    private static int usageArgIndex;
    private static int pendingFirstStartAltIndex;
    private static int notRegisteredArgCount;
    private static int summaryStartAltIndex;
    private static int lockedNotRegisteredArgCount;
    /**
     * Set in its declaration, so it already holds its value when the static block starts, because
     * field initializers and static blocks run in text order; the constructor passes it as the
     * index for the command name.
     */
    private static int zeroReversed = Integer.reverse(0);
    private static int summaryEndIndex;
    private static long pendingFirstStartAltKey;
    private static int summaryEndAltIndex;
    private static int unregisterEventArgCount;
    /**
     * Base64 text of each table entry, filled by initStrings and read when an entry is decoded the
     * first time; a slot that is still null when decoded would fail in the Base64 decoder.
     */
    private static String[] encryptedStrings;
    private static long logStartKey;
    private static long logStartMask;
    private static long pendingFooterKey;
    private static int pendingHeaderIndex;
    private static int pendingHeaderAltIndex;
    private static int pendingSecondEndAltIndex;
    private static int aliasCount;
    private static int usageEndIndex;
    private static int logStartIndex;
    private static int failedNoticeArgCount;
    private static int commandAliasIndex;
    private static long pendingSecondStartMask;
    private static int summaryEndIndexMask;
    private static long summaryEndKey;
    private static long pendingHeaderAltKey;
    private static int usageEndIndexMask;
    private static int commandUsageIndex;
    private static long pendingHeaderKey;
    private static long pendingFirstEndMask;
    private static long commandUsageKey;
    private static long logEndMask;
    private static int primaryFlag;
    private static int summaryNoteIndexMask;
    private static long pendingSecondStartAltKey;
    private static int notFoundArgCount;
    private static int stringTableSize;
    private static long pendingFirstStartAltMask;
    private static int pendingFirstStartIndex;
    /**
     * Per-index cache of decoded strings; a null slot means that entry has not been decoded yet,
     * so each entry is decoded at most once per thread that first sees it empty.
     */
    private static String[] decryptedStrings;
    private static long summaryStartKey;
    private static int passwordEventArgCount;
    private static long timingStartKey;
    /**
     * Written only in initStrings before the key for the table is derived from it by an XOR with a
     * fixed constant.
     */
    private static long decryptSeed;
    private static int pendingHeaderIndexMask;
    private static long pendingFirstEndKey;
    private static int unregisterNameSlot;
    private static int passwordSourceSlot;
    /**
     * Initialized at declaration, ahead of the static block; the constructor XORs it with
     * commandNameMask to build the key for the command name.
     */
    private static long commandNameKey = Long.reverse(-544562906522164514L);
    private static int pendingSecondStartIndex;
    private static int pendingFooterIndex;
    private static long pendingFirstEndAltKey;
    private static long logMiddleMask;
    private static int pendingSecondEndIndex;

    // Obfuscated constants: array sizes, slots, and string table indices and keys
    static {
        // Each x >>> n | x << -n below is an int or long rotate right by n, because Java keeps
        // only the low five (int) or six (long) bits of a shift count; for an int, x >>> 33 | x <<
        // -33 rotates x right by 1. The form ~n + 1 equals -n, and & ~0 keeps every bit.
        commandNameMask = Long.reverse(2594073385365405696L);
        // Index fields are either used as they stand or ANDed with a matching mask field at the
        // call site, and key fields are XORed with a mask field or used alone, so changing one
        // half of a pair changes the value the helper receives.
        commandUsageIndex = (256 >>> 104 | 256 << -104) & ~0;
        commandUsageKey = Long.reverse(-544562906522164514L);
        commandUsageMask = Long.reverse(2594073385365405696L);
        // The two flags end up as booleans in the constructor, where only whether each is zero
        // matters.
        primaryFlag = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
        secondaryFlag = 0 >>> 73 | 0 << -73;
        aliasCount = 16777216 >>> 120 | 16777216 << -120;
        aliasIndex = 0 >>> 57 | 0 << -57;
        commandAliasIndex = Integer.reverse(1073741824);
        commandAliasKey = Long.reverse(-2562175539584146722L);
        expectedArgCount = 2048 >>> 234 | 2048 << ~234 + 1;
        usageArgCount = (32 >>> 69 | 32 << -69) & ~0;
        usageArgIndex = 0 >>> 250 | 0 << ~250 + 1;
        usageStartIndex = 50331648 >>> 248 | 50331648 << ~248 + 1;
        usageStartKey = Long.reverse(-544562906522164514L);
        usageStartMask = Long.reverse(2594073385365405696L);
        usageEndIndex = Integer.reverse(536870912);
        usageEndIndexMask = -1 >>> 153 | -1 << ~153 + 1;
        usageEndKey = Long.reverse(-2562175539584146722L);
        playerArgIndex = (8192 >>> 109 | 8192 << -109) & ~0;
        notFoundArgCount = 0 >>> 225 | 0 << ~225 + 1;
        notRegisteredArgCount = Integer.reverse(0);
        unregisterEventArgCount = Integer.reverse(536870912);
        unregisterPlayerSlot = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        unregisterUuidSlot = (4 >>> 66 | 4 << -66) & ~0;
        unregisterNameSlot = 2 >>> 192 | 2 << -192;
        unregisterSourceSlot = Integer.reverse(-1073741824);
        lockedNotRegisteredArgCount = (0 >>> 119 | 0 << -119) & ~0;
        deleteFailedArgCount = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        logStartIndex = (640 >>> 7 | 640 << ~7 + 1) & ~0;
        logStartKey = Long.reverse(-544562906522164514L);
        logStartMask = Long.reverse(2594073385365405696L);
        logMiddleIndex = Integer.reverse(1610612736);
        logMiddleKey = Long.reverse(-544562906522164514L);
        logMiddleMask = Long.reverse(2594073385365405696L);
        logEndIndex = (-1073741823 >>> 254 | -1073741823 << ~254 + 1) & ~0;
        logEndKey = Long.reverse(-544562906522164514L);
        logEndMask = Long.reverse(2594073385365405696L);
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordPlayerSlot = (0 >>> 151 | 0 << -151) & ~0;
        passwordUuidSlot = (262144 >>> 114 | 262144 << -114) & ~0;
        passwordNameSlot = (64 >>> 229 | 64 << -229) & ~0;
        passwordValueSlot = Integer.reverse(-1073741824);
        passwordSourceSlot = 8 >>> 97 | 8 << -97;
        noticeArgCount = Integer.reverse(0);
        failedNoticeArgCount = (0 >>> 165 | 0 << -165) & ~0;
        // Volume and pitch are floats rebuilt from raw IEEE 754 bit patterns by
        // Float.intBitsToFloat, so the int given must be the exact bit pattern of the wanted
        // float.
        soundVolume = Float.intBitsToFloat(96468993 >>> 2 | 96468993 << -2);
        soundPitch = Float.intBitsToFloat(526336 >>> 149 | 526336 << ~149 + 1);
        // The pending and summary helpers take these index and key values; the Alt variants are
        // used when isAllowed() returns false.
        pendingHeaderIndex = 8 >>> 0 | 8 << ~0 + 1;
        pendingHeaderIndexMask = Integer.reverse(-1);
        pendingHeaderKey = Long.reverse(-2562175539584146722L);
        pendingFirstStartIndex = (-1879048192 >>> 188 | -1879048192 << ~188 + 1) & ~0;
        pendingFirstStartKey = Long.reverse(-544562906522164514L);
        pendingFirstStartMask = Long.reverse(2594073385365405696L);
        pendingFirstEndIndex = 40 >>> 2 | 40 << -2;
        pendingFirstEndKey = Long.reverse(-544562906522164514L);
        pendingFirstEndMask = Long.reverse(2594073385365405696L);
        pendingSecondStartIndex = Integer.reverse(-805306368);
        pendingSecondStartKey = Long.reverse(-544562906522164514L);
        pendingSecondStartMask = Long.reverse(2594073385365405696L);
        pendingSecondEndIndex = Integer.reverse(805306368);
        pendingSecondEndKey = Long.reverse(-2562175539584146722L);
        pendingHeaderAltIndex = 104 >>> 67 | 104 << ~67 + 1;
        pendingHeaderAltKey = Long.reverse(-544562906522164514L);
        pendingHeaderAltMask = Long.reverse(2594073385365405696L);
        pendingFirstStartAltIndex = Integer.reverse(1879048192);
        pendingFirstStartAltKey = Long.reverse(-544562906522164514L);
        pendingFirstStartAltMask = Long.reverse(2594073385365405696L);
        pendingFirstEndAltIndex = Integer.reverse(-268435456);
        pendingFirstEndAltKey = Long.reverse(-544562906522164514L);
        pendingFirstEndAltMask = Long.reverse(2594073385365405696L);
        pendingSecondStartAltIndex = Integer.reverse(134217728);
        pendingSecondStartAltKey = Long.reverse(-2562175539584146722L);
        pendingSecondEndAltIndex = (1114112 >>> 112 | 1114112 << -112) & ~0;
        pendingSecondEndAltKey = Long.reverse(-2562175539584146722L);
        pendingFooterIndex = Integer.reverse(1207959552);
        pendingFooterKey = Long.reverse(-2562175539584146722L);
        summaryStartIndex = (622592 >>> 111 | 622592 << -111) & ~0;
        summaryStartIndexMask = (-1 >>> 126 | -1 << -126) & ~0;
        summaryStartKey = Long.reverse(-2562175539584146722L);
        summaryEndIndex = (20 >>> 96 | 20 << ~96 + 1) & ~0;
        summaryEndIndexMask = (-1 >>> 136 | -1 << ~136 + 1) & ~0;
        summaryEndKey = Long.reverse(-2562175539584146722L);
        summaryStartAltIndex = Integer.reverse(-1476395008);
        summaryStartAltKey = Long.reverse(-544562906522164514L);
        summaryStartAltMask = Long.reverse(2594073385365405696L);
        summaryEndAltIndex = Integer.reverse(1744830464);
        summaryEndAltKey = Long.reverse(-2562175539584146722L);
        summaryNoteIndex = Integer.reverse(-402653184);
        summaryNoteIndexMask = (-1 >>> 166 | -1 << -166) & ~0;
        summaryNoteKey = Long.reverse(-2562175539584146722L);
        timingStartIndex = Integer.reverse(402653184);
        timingStartKey = Long.reverse(-544562906522164514L);
        timingStartMask = Long.reverse(2594073385365405696L);
        // Passed as the second argument to Stopwatch.formatElapsed, together with
        // TimeUnit.MILLISECONDS, when the final timing line is built.
        durationAmount = (32 >>> 228 | 32 << ~228 + 1) & ~0;
        timingEndIndex = -1879048191 >>> 92 | -1879048191 << ~92 + 1;
        timingEndKey = Long.reverse(-544562906522164514L);
        timingEndMask = Long.reverse(2594073385365405696L);
        cacheSize = 1703936 >>> 112 | 1703936 << ~112 + 1;
        stringTableSize = 1703936 >>> 80 | 1703936 << ~80 + 1;
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings
        // and later decoding writes into decryptedStrings; the index fields must stay below these
        // lengths.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        // Runs last in class initialization, so every helper call from the constructor or execute
        // sees a filled table.
        initStrings();
    }

    /**
     * Handles one command call; every early exit sends the sender a formatted message key, and
     * most play a bass note, but a false result from the unregister event dispatch returns without
     * any reply.
     */
    @Override
    public void execute(Nameable sender, String[] cl) {
        // Any count other than expectedArgCount gets the usage reply, so both too few and too many
        // arguments end here before cl is indexed.
        if (cl.length != expectedArgCount) {
            // The usage message takes an argument array whose slot usageArgIndex holds the text: a
            // decoded prefix, this command's name from getName(), and a decoded suffix.
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = usageStart(usageStartIndex, usageStartKey ^ usageStartMask) + getName()
                    + usageEnd(usageEndIndex & usageEndIndexMask, usageEndKey);
            sender.add(MessageService.format(MessageKey.USAGE, usageArgs));
            return;
        }

        // Started before the account lookup, so the elapsed time shown on the last line covers the
        // lookup, the events, the deletion and the messages.
        Stopwatch durationFormatter = new Stopwatch();
        String playerName = cl[playerArgIndex];
        // getAccount() may return null, and the null check below turns that into ACCOUNT_NOT_FOUND
        // rather than a NullPointerException.
        AccountRecord account = AccountManager.getSession(playerName).getAccount();
        if (account == null) {
            sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[notFoundArgCount]));
            CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
            return;
        }

        // First registration check, done without the lock so an unregistered account is turned
        // away before any event is dispatched.
        if (!account.isRegistered()) {
            sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]));
            CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
            return;
        }

        // The stored account name is the default for messages; it is replaced by the online
        // player's name below when that player is found.
        String name = account.getName();
        // Null when no player by that name is online; every later use of player is guarded by a
        // null check except the AsyncChangePasswordEvent constructor.
        Player player = Bukkit.getServer().getPlayer(name);
        // Both the async and sync unregister events are dispatched before any change; when
        // dispatchEvent returns false the command stops and the account is left as it was.
        if (!this.plugin.dispatchEvent(new AsyncUnregisterEvent(account.getName()), new UnregisterEvent(account.getName()))) return;
        // Locking the account makes the second check, the deletion and the follow-up steps one
        // unit against any other code that also synchronizes on the same account object.
        synchronized (account) {
            // Checked again under the lock because the account can change between the first check
            // and this point, for example while the events above were handled; without it a second
            // concurrent unregister could try to delete twice.
            if (!account.isRegistered()) {
                sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]));
                CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
                return;
            }

            // Uses the live player's name so log lines and messages show the name as the online
            // player has it.
            if (player != null) {
                name = player.getName();
            }

            // When deleteAccount reports failure the sender gets ACCOUNT_NOT_FOUND and nothing is
            // logged or sent to the player.
            boolean deleted = account.deleteAccount();
            if (!deleted) {
                sender.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[deleteFailedArgCount]));
                CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
                return;
            }

            // Written only after a successful deletion, naming the unregistered player and the
            // sender between three decoded text pieces.
            LoginLogger.logMessage(logStart(logStartIndex, logStartKey ^ logStartMask) + name + logMiddle(logMiddleIndex, logMiddleKey ^ logMiddleMask) + sender.getName() + logEnd(logEndIndex, logEndKey ^ logEndMask));

            // A change-password event pair is dispatched with a null password for the sync event,
            // after the deletion and the log line.
            try {
                this.plugin.dispatchEvent(new AsyncChangePasswordEvent(player), new ChangePasswordEvent(name, null));
            } catch (Throwable e) {
                // If the change-password dispatch throws, the online player still gets the
                // UNREGISTERED notice before the throwable is rethrown, so the player learns of
                // the removal even though the sender gets no success reply.
                if (player != null) {
                    player.sendMessage(MessageService.format(MessageKey.UNREGISTERED, name, new Object[failedNoticeArgCount]));
                }
                // Rethrows the same throwable unchanged; the sound and sender lines below are
                // skipped in that case.
                throw e;
            }

            // Normal path: the player, if online, gets the UNREGISTERED notice with the name.
            if (player != null) {
                player.sendMessage(MessageService.format(MessageKey.UNREGISTERED, name, new Object[noticeArgCount]));
            }

            // A level-up sound at the stored volume and pitch marks success to the sender.
            CommandFeedback.playSound(sender, Sounds.LEVEL_UP, soundVolume, soundPitch);

            // The pending block is sent only when getOtherUuid() is non-null and equal to
            // getUuid(); the null check comes first, so an account without that value skips the
            // block.
            if (account.getOtherUuid() != null && account.getOtherUuid().equals(account.getUuid())) {
                // isAllowed() picks between two sets of three lines, each with the name between a
                // decoded prefix and suffix; both branches end with the same footer below.
                if (isAllowed()) {
                    sender.add(pendingHeader(pendingHeaderIndex & pendingHeaderIndexMask, pendingHeaderKey));
                    sender.add(pendingFirstStart(pendingFirstStartIndex, pendingFirstStartKey ^ pendingFirstStartMask) + name + pendingFirstEnd(pendingFirstEndIndex, pendingFirstEndKey ^ pendingFirstEndMask));
                    sender.add(pendingSecondStart(pendingSecondStartIndex, pendingSecondStartKey ^ pendingSecondStartMask) + name + pendingSecondEnd(pendingSecondEndIndex, pendingSecondEndKey));
                } else {
                    sender.add(pendingHeaderAlt(pendingHeaderAltIndex, pendingHeaderAltKey ^ pendingHeaderAltMask));
                    sender.add(pendingFirstStartAlt(pendingFirstStartAltIndex, pendingFirstStartAltKey ^ pendingFirstStartAltMask) + name + pendingFirstEndAlt(pendingFirstEndAltIndex, pendingFirstEndAltKey ^ pendingFirstEndAltMask));
                    sender.add(pendingSecondStartAlt(pendingSecondStartAltIndex, pendingSecondStartAltKey) + name + pendingSecondEndAlt(pendingSecondEndAltIndex, pendingSecondEndAltKey));
                }
                // Sent after either branch, so the block always closes with this footer when it is
                // shown.
                sender.add(pendingFooter(pendingFooterIndex, pendingFooterKey));
            }

            // Summary line chosen by isAllowed() again; it is called twice, so a change in its
            // result between the two calls can mix variants.
            sender.add(isAllowed()
                    ? summaryStart(summaryStartIndex & summaryStartIndexMask, summaryStartKey) + name + summaryEnd(summaryEndIndex & summaryEndIndexMask, summaryEndKey)
                    : summaryStartAlt(summaryStartAltIndex, summaryStartAltKey ^ summaryStartAltMask) + name + summaryEndAlt(summaryEndAltIndex, summaryEndAltKey));
            // A fixed decoded note sent after every successful unregister.
            sender.add(summaryNote(summaryNoteIndex & summaryNoteIndexMask, summaryNoteKey));
            // The last line reports the time since the Stopwatch was created, formatted in
            // milliseconds between a decoded prefix and suffix.
            sender.add(timingStart(timingStartIndex, timingStartKey ^ timingStartMask) + durationFormatter.formatElapsed(TimeUnit.MILLISECONDS, durationAmount) + timingEnd(timingEndIndex, timingEndKey ^ timingEndMask));
        }
    }

    /**
     * Passes the decoded name, the decoded usage, the alias list and the two flags to the base
     * class; the flags become true when their int is non-zero.
     */
    public AdminUnregisterCommand(nLogin plugin) {
        super(plugin, commandName(zeroReversed, commandNameKey ^ commandNameMask),
                commandUsage(commandUsageIndex, commandUsageKey ^ commandUsageMask), Arrays.asList(aliases()), primaryFlag != 0, secondaryFlag != 0);
    }

    /**
     * Builds the alias array for the constructor; only the slot at aliasIndex is filled, so any
     * other slot the length allows stays null in the returned list.
     */
    private static String[] aliases() {
        String[] aliases = new String[aliasCount];
        aliases[aliasIndex] = commandAlias(commandAliasIndex, commandAliasKey);
        return aliases;
    }

    // Looked up by name through the string call sites; decrypts and caches one string table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two fixed constants before use, so the same index decoded with a
        // different key would give different bytes.
        long mixedKey = key ^ 0x24L ^ 0x7547a1f44eaec57dL;
        // Decoding happens only on a cache miss; later calls for the same index return the stored
        // string with no cipher work.
        if (decryptedStrings[index] == null) {
            Cipher decoder0;
            SecretKeyFactory decoder1;
            try {
                // A new cipher and key factory are created on each cache miss, so decoding never
                // shares a Cipher object across threads.
                decoder0 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                decoder1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or factory becomes an unchecked
                // RuntimeException, so callers never see the provider exception.
                throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66));
            }
            // The eight key bytes are the long in big-endian order: for 0x0102030405060708 the
            // block is 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBlock = new byte[8];
            keyBlock[0] = (byte) (int) (mixedKey >>> 56);
            // Shifting left by i * 8 and then right by 56 isolates byte i counting from the most
            // significant byte.
            for (int i = 1; i < 8; i++) {
                keyBlock[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the block, and the IV is eight zero bytes,
            // which matches the eight-byte DES block size.
            decoder0.init(Cipher.DECRYPT_MODE, decoder1.generateSecret(new DESKeySpec(keyBlock)), new IvParameterSpec(new byte[8]));
            // The table text is Base64 decoded, deciphered, and read as UTF-8; a bad Base64 string
            // throws IllegalArgumentException, and bad padding throws BadPaddingException, which
            // this method declares.
            decryptedStrings[index] = new String(decoder0.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached string, which is the same object on every later call for this index.
        return decryptedStrings[index];
    }

    /**
     * Link-time method for the string helpers: it finds a static method of this class and adapts
     * its handle to the requested type.
     */
    private static Object bootstrapStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle is cast by asType to the type the helper asked for, and MutableCallSite
            // makes a call site whose target is that handle.
            return new MutableCallSite(lookup.findStatic(AdminUnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 44, 69),
                            AdminUnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup or type adaptation is wrapped in a RuntimeException whose message
            // includes the requested name and type, keeping the original as cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 44, 65) + name
                    + StringDecoder7.C("", (byte) 44, 67) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 calls; any throwable is rethrown unchecked, which
     * aborts class initialization.
     */
    private static void initStrings() {
        try {
            // The seed is XORed with a fixed constant to get the key used for the cipher below.
            decryptSeed = 8882830676341722655L;
            long key = decryptSeed ^ 0x7547a1f44eaec57dL;
            Cipher decoder0 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory decoder1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian byte split as in the decoding method, applied to the seed-derived
            // key.
            byte[] keyBlock = new byte[8];
            keyBlock[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBlock[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decoder0.init(Cipher.DECRYPT_MODE, decoder1.generateSecret(new DESKeySpec(keyBlock)), new IvParameterSpec(new byte[8]));
            // The pass loop runs passes times, and each pass runs the switch case matching its
            // number.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slots 0 to 25 are filled here, each by one of the StringDecoder7 methods
                        // with the same byte and int arguments per method letter.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so a checked exception from the cipher setup leaves the
            // static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Generic sneaky rethrow: the cast to T is erased, so any throwable, checked or not, leaves
     * without being declared; the RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each text helper owns one Linkage cell; this one uses cell 0, and the first call links a
     * call site that all later calls reuse.
     */
    private static String usageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // Only the first call, or calls racing with it, reach the linking code; the cell is set
        // once and read from then on.
        if (linked == null) {
            try {
                // The bootstrap handle is called with this class's lookup, a name and the (int,
                // long) to String type, and site() checks that the result is a CallSite with that
                // exact type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached in the cell, so every later call rethrows the same
                // error rather than trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the handle exactly, so the int and long
            // arguments and the String cast must stay as written; a mismatch throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked cipher exceptions, is rethrown
            // unchanged through the sneaky throw.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for the link-time method shared by every text helper, so that
     * method is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup uses bootstrapType(), the Lookup, String and MethodType to Object
                // shape that matches bootstrapStringSite.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before caching, so
                // get() can throw it as an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() either returns the handle or throws the cached linkage error on every call.
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the link-time method: it takes a Lookup, a name and a MethodType and returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every text helper links to: (int, long) returning String; site() rejects a call site
     * whose target has any other type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; same lazy linking as usageStart, producing the suffix placed after the command name
     * in the usage reply.
     */
    private static String usageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; the first of three log pieces that surround the player name and the sender name.
     */
    private static String logStart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the log piece that goes between the player name and the sender name.
     */
    private static String logMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the log piece after the sender name.
     */
    private static String logEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; header line of the pending block when isAllowed() is true.
     */
    private static String pendingHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; text before the name on the first pending line.
     */
    private static String pendingFirstStart(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; text after the name on the first pending line.
     */
    private static String pendingFirstEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; text before the name on the second pending line.
     */
    private static String pendingSecondStart(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; text after the name on the second pending line, taking its key field without a
     * mask.
     */
    private static String pendingSecondEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; header line of the pending block when isAllowed() is false.
     */
    private static String pendingHeaderAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; prefix of the first alternative pending line.
     */
    private static String pendingFirstStartAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; suffix of the first alternative pending line.
     */
    private static String pendingFirstEndAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; prefix of the second alternative pending line.
     */
    private static String pendingSecondStartAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; suffix of the second alternative pending line.
     */
    private static String pendingSecondEndAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; footer sent after either version of the pending block.
     */
    private static String pendingFooter(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; summary prefix when isAllowed() is true, with its index ANDed with a mask at the
     * call site.
     */
    private static String summaryStart(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; summary suffix when isAllowed() is true.
     */
    private static String summaryEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; summary prefix when isAllowed() is false.
     */
    private static String summaryStartAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; summary suffix when isAllowed() is false.
     */
    private static String summaryEndAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the note line sent after the summary on every success.
     */
    private static String summaryNote(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; prefix of the elapsed-time line.
     */
    private static String timingStart(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; suffix of the elapsed-time line.
     */
    private static String timingEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; decodes the command name during construction, so a failure here makes the
     * constructor throw.
     */
    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; decodes the usage text passed to the base class.
     */
    private static String commandUsage(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the last of the 27 cells; decodes the alias placed in the alias array.
     */
    private static String commandAlias(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class Linkage {
        /**
         * Cells 0 to 26 each belong to exactly one helper method above; a new helper needs a new
         * index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        /**
         * The linked result, a CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * The cached failure; when set, get() throws it instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the entry only while the cell is empty, and the method returns what
         * the cell then holds, so racing threads all use the first stored result, whether success
         * or failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the stored error on each call, which makes a link failure permanent for the
            // life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the link-time method and checks its result the way a call-site link would: it must
         * be a CallSite whose target type equals the type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the type, in that order, which is why the
                // type check reads index 2.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a constant: it requires a bootstrap method with at least two parameters whose
         * first is a Lookup, then calls it and passes the result through an identity handle for
         * the class in arguments[2], which converts the value to that class or throws.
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that a failed JVM link would raise,
         * reusing a LinkageError cause when there is one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, missing method and missing field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself, so the lookup detail stays in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky rethrow as the outer class uses, letting the helpers rethrow a target's
         * checked exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
