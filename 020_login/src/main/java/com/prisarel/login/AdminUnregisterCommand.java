/*
 * Implements an admin command that removes another player's registration. run checks the argument
 * count, resolves the named account, fires a cancellable unregister event, then, holding the
 * account's lock, unregisters it, logs, fires a password-update event, notifies any online player
 * and reports back to the sender with timing. The literal texts used by the constructor,
 * commandArgs and run come from a 26-entry encrypted table that the static initializer fills. Each
 * text is read through its own decryptSite helper, which lazily links a MutableCallSite to the
 * decrypting method and caches that link in a shared atomic cell array. Class initialization must
 * finish before any helper runs, because the helpers read the table that the static block fills.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Registered with BaseCommand through the constructor. The static constants below are computed
 * once at class load from bit reversal and rotation, and the methods then use them as plain ints,
 * longs and floats.
 */
public class AdminUnregisterCommand extends BaseCommand {

    /**
     * Index and key parts for the command label. reverseFlag(0) is 0, so the label reads table
     * entry 0, and the key argument is labelKey ^ labelKeyMask, combined at the call.
     */
    private static final int labelIndex = reverseFlag(0);
    private static final long labelKey = rev(-518355202955221939L);
    private static final long labelKeyMask = rev(-2594073385365405696L);
    /**
     * A rotate right by 17, because int shift counts use only their low five bits: 177 acts as 17
     * and -177 as 15. 131072 is 2^17, so the right shift gives 1 and the left shift pushes the bit
     * past bit 31, leaving 1.
     */
    private static final int secondLabelIndex = 131072 >>> 177 | 131072 << -177;
    /**
     * reverseFlag(-1) is -1 with all bits set, so every "& ...Mask" at a call site leaves its
     * index unchanged.
     */
    private static final int secondLabelIndexMask = reverseFlag(-1);
    private static final long secondLabelKey = rev(2652178934713607245L);
    /**
     * reverseFlag(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, so the constructor passes
     * true here. secondOptionBit is 0, so it passes false.
     */
    private static final int firstOptionBit = reverseFlag(Integer.MIN_VALUE);
    private static final int secondOptionBit = reverseFlag(0);
    /**
     * commandArgs builds an array of length 1 and fills slot 0, which is extraLabelSlot (0 rotated
     * stays 0).
     */
    private static final int extraLabelCount = reverseFlag(Integer.MIN_VALUE);
    private static final int extraLabelSlot = 0 >>> 224 | 0 << -224;
    /**
     * 33554432 is 2^25, and rotating it right by 88 (acting as 24) gives 2, so the alias reads
     * table entry 2.
     */
    private static final int extraLabelIndex = 33554432 >>> 88 | 33554432 << ~88 + 1;
    private static final long extraLabelKey = rev(-518355202955221939L);
    private static final long extraLabelKeyMask = rev(-2594073385365405696L);
    /**
     * 134217728 is 2^27, and rotating it right by 218 (acting as 26) gives 2, so run accepts
     * exactly two arguments.
     */
    private static final int expectedArgCount = 134217728 >>> 218 | 134217728 << -218;
    private static final int usageArgCount = 32768 >>> 175 | 32768 << ~175 + 1;
    private static final int usageArgSlot = reverseFlag(0);
    private static final int usagePrefixIndex = 1610612736 >>> 125 | 1610612736 << -125;
    private static final long usagePrefixKey = rev(2652178934713607245L);
    private static final int usageSuffixIndex = reverseFlag(536870912);
    private static final long usageSuffixKey = rev(-518355202955221939L);
    private static final long usageSuffixKeyMask = rev(-2594073385365405696L);
    /**
     * Evaluates to 1, so the target username is args[1].
     */
    private static final int targetArgIndex = reverseFlag(Integer.MIN_VALUE);
    private static final int notRegisteredArgCount = reverseFlag(0);
    /**
     * 1 rotated right by 126 (acting as 30) lands on bit 2, giving an array of 4. The slot fields
     * below evaluate to 0, 1, 2 and 3 for player, UUID, name and source.
     */
    private static final int unregisterArgCount = 1 >>> 126 | 1 << ~126 + 1;
    private static final int unregisterPlayerSlot = reverseFlag(0);
    private static final int unregisterUuidSlot = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static final int unregisterNameSlot = reverseFlag(1073741824);
    private static final int unregisterSourceSlot = 196608 >>> 208 | 196608 << ~208 + 1;
    /**
     * Evaluates to 0, like most of the ArgCount fields, so those message calls pass empty argument
     * arrays.
     */
    private static final int lockedNotRegisteredArgCount = (0 >>> 48 | 0 << -48) & ~0;
    private static final int failedArgCount = reverseFlag(0);
    private static final int logPrefixIndex = reverseFlag(-1610612736);
    private static final long logPrefixKey = rev(-518355202955221939L);
    private static final long logPrefixKeyMask = rev(-2594073385365405696L);
    private static final int logMiddleIndex = reverseFlag(1610612736);
    private static final int logMiddleIndexMask = -1 >>> 41 | -1 << -41;
    private static final long logMiddleKey = rev(2652178934713607245L);
    private static final int logSuffixIndex = 114688 >>> 78 | 114688 << -78;
    private static final long logSuffixKey = rev(-518355202955221939L);
    private static final long logSuffixKeyMask = rev(-2594073385365405696L);
    private static final int logArgCount = 0 >>> 107 | 0 << ~107 + 1;
    /**
     * -1610612736 has bits 31 and 29 set, and reversing moves them to bits 0 and 2, giving 5. The
     * slots that follow evaluate to 0 through 4 for player, UUID, name, password value and source.
     */
    private static final int passwordEventArgCount = reverseFlag(-1610612736);
    private static final int passwordPlayerSlot = (0 >>> 169 | 0 << ~169 + 1) & ~0;
    private static final int passwordUuidSlot = 8192 >>> 13 | 8192 << -13;
    private static final int passwordNameSlot = reverseFlag(1073741824);
    private static final int passwordValueSlot = (100663296 >>> 249 | 100663296 << -249) & ~0;
    private static final int passwordSourceSlot = 2097152 >>> 243 | 2097152 << -243;
    private static final int kickArgCount = reverseFlag(0);
    private static final int failureKickArgCount = (0 >>> 50 | 0 << -50) & ~0;
    /**
     * reverseFlag(3714) yields the bit pattern 0x41700000, which Float.intBitsToFloat reads as
     * 15.0.
     */
    private static final float soundVolume = Float.intBitsToFloat(reverseFlag(3714));
    /**
     * 16777217 is 2^24 + 1. Rotating right by 66 (acting as 2) gives 0x40400000, which is the
     * float 3.0.
     */
    private static final float soundPitch = Float.intBitsToFloat(16777217 >>> 66 | 16777217 << -66);
    private static final int flaggedHeaderIndex = (134217728 >>> 88 | 134217728 << -88) & ~0;
    private static final long flaggedHeaderKey = rev(-518355202955221939L);
    private static final long flaggedHeaderKeyMask = rev(-2594073385365405696L);
    private static final int flaggedHeaderArgCount = reverseFlag(0);
    private static final int flaggedFirstPrefixIndex = reverseFlag(-1879048192);
    private static final long flaggedFirstPrefixKey = rev(-518355202955221939L);
    private static final long flaggedFirstPrefixKeyMask = rev(-2594073385365405696L);
    private static final int flaggedFirstSuffixIndex = (1073741825 >>> 93 | 1073741825 << -93) & ~0;
    private static final int flaggedFirstSuffixIndexMask = reverseFlag(-1);
    private static final long flaggedFirstSuffixKey = rev(2652178934713607245L);
    private static final int flaggedFirstArgCount = 0 >>> 17 | 0 << -17;
    private static final int flaggedSecondPrefixIndex = reverseFlag(-805306368);
    private static final long flaggedSecondPrefixKey = rev(2652178934713607245L);
    private static final int flaggedSecondSuffixIndex = reverseFlag(805306368);
    private static final long flaggedSecondSuffixKey = rev(-518355202955221939L);
    private static final long flaggedSecondSuffixKeyMask = rev(-2594073385365405696L);
    private static final int flaggedSecondArgCount = reverseFlag(0);
    private static final int plainHeaderIndex = 872415232 >>> 90 | 872415232 << -90;
    private static final long plainHeaderKey = rev(2652178934713607245L);
    private static final int plainHeaderArgCount = reverseFlag(0);
    private static final int plainFirstPrefixIndex = (14 >>> 224 | 14 << -224) & ~0;
    private static final int plainFirstPrefixIndexMask = reverseFlag(-1);
    private static final long plainFirstPrefixKey = rev(2652178934713607245L);
    private static final int plainFirstSuffixIndex = 1966080 >>> 145 | 1966080 << -145;
    private static final int plainFirstSuffixIndexMask = reverseFlag(-1);
    private static final long plainFirstSuffixKey = rev(2652178934713607245L);
    private static final int plainFirstArgCount = (0 >>> 67 | 0 << ~67 + 1) & ~0;
    private static final int plainSecondPrefixIndex = reverseFlag(134217728);
    private static final long plainSecondPrefixKey = rev(-518355202955221939L);
    private static final long plainSecondPrefixKeyMask = rev(-2594073385365405696L);
    private static final int plainSecondSuffixIndex = 68 >>> 34 | 68 << ~34 + 1;
    private static final long plainSecondSuffixKey = rev(2652178934713607245L);
    private static final int plainSecondArgCount = (0 >>> 232 | 0 << ~232 + 1) & ~0;
    private static final int premiumFooterIndex = (589824 >>> 143 | 589824 << -143) & ~0;
    private static final long premiumFooterKey = rev(-518355202955221939L);
    private static final long premiumFooterKeyMask = rev(-2594073385365405696L);
    private static final int premiumFooterArgCount = (0 >>> 175 | 0 << -175) & ~0;
    private static final int flaggedDonePrefixIndex = (152 >>> 227 | 152 << ~227 + 1) & ~0;
    private static final long flaggedDonePrefixKey = rev(-518355202955221939L);
    private static final long flaggedDonePrefixKeyMask = rev(-2594073385365405696L);
    private static final int flaggedDoneSuffixIndex = reverseFlag(671088640);
    private static final int flaggedDoneSuffixIndexMask = -1 >>> 230 | -1 << -230;
    private static final long flaggedDoneSuffixKey = rev(2652178934713607245L);
    private static final int plainDonePrefixIndex = reverseFlag(-1476395008);
    private static final long plainDonePrefixKey = rev(-518355202955221939L);
    private static final long plainDonePrefixKeyMask = rev(-2594073385365405696L);
    private static final int plainDoneSuffixIndex = (23068672 >>> 20 | 23068672 << -20) & ~0;
    private static final long plainDoneSuffixKey = rev(2652178934713607245L);
    private static final int doneArgCount = (0 >>> 188 | 0 << -188) & ~0;
    private static final int trailerIndex = reverseFlag(-402653184);
    private static final long trailerKey = rev(-518355202955221939L);
    private static final long trailerKeyMask = rev(-2594073385365405696L);
    private static final int trailerArgCount = (0 >>> 4 | 0 << -4) & ~0;
    private static final int timingPrefixIndex = (196608 >>> 205 | 196608 << -205) & ~0;
    private static final long timingPrefixKey = rev(-518355202955221939L);
    private static final long timingPrefixKeyMask = rev(-2594073385365405696L);
    /**
     * The reverse of 2^30 is 2, and run passes it with TimeUnit.MILLISECONDS to
     * Stopwatch.elapsedSince.
     */
    private static final int elapsedScale = reverseFlag(1073741824);
    private static final int timingSuffixIndex = reverseFlag(-1744830464);
    private static final long timingSuffixKey = rev(-518355202955221939L);
    private static final long timingSuffixKeyMask = rev(-2594073385365405696L);
    private static final int timingArgCount = 0 >>> 156 | 0 << ~156 + 1;
    /**
     * 6656 rotated right by 8 gives 26, and encryptedCount likewise evaluates to 26. This matches
     * entries 0 through 25 written by prewarmStringTable.
     */
    private static final int decryptedCount = (6656 >>> 72 | 6656 << ~72 + 1) & ~0;
    private static final int encryptedCount = (13312 >>> 233 | 13312 << ~233 + 1) & ~0;
    /**
     * Plaintext cache indexed like encryptedStrings. An entry stays null until a() first decrypts
     * it, and later calls return the cached text.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    /**
     * Written only by prewarmStringTable.
     */
    private static long cipherKeySeed;

    public AdminUnregisterCommand(LoginPlugin plugin) {
        // Each decryptSite call links its call site on first use, so constructing the first
        // instance links sites 23, 24 and 25. A link failure here is cached and rethrown on every
        // later use of that site.
        super(plugin, decryptSite23((labelIndex), labelKey ^ labelKeyMask), decryptSite24((secondLabelIndex & secondLabelIndexMask), secondLabelKey), ((firstOptionBit) != 0), ((secondOptionBit) != 0), commandArgs());
    }

    // Resolved by name through the call-site bootstrap; decrypts and caches one string table entry.
    private static String a(int i, long seedLong) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed XORed with two fixed values. The cache below is checked by
        // index alone, so once an entry is cached, the seed no longer affects the result for that
        // index.
        long cipherKey = seedLong ^ 0x3bL ^ 0xad3ed2aff9ff49b2L;
        // Decryption and key setup happen only on a cache miss. Later calls for the same index
        // skip straight to the return.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
            }
            // Splits the 64-bit key big-endian. key[0] is the top byte and key[k] is byte k
            // counted from the top; for example, 0x0102030405060708L gives the bytes 1 to 8.
            byte[] key = new byte[8];
            key[0] = (byte) (cipherKey >>> 56);
            for (int cipherKeyIndex = 1; cipherKeyIndex < 8; cipherKeyIndex++) {
                key[cipherKeyIndex] = (byte) ((cipherKey << cipherKeyIndex * 8) >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key material.
            SecretKey sk = skf.generateSecret(new DESKeySpec(key));
            // An all-zero eight-byte IV is used for every entry.
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
            // Entries must be Base64. A malformed entry makes the decoder throw
            // IllegalArgumentException, and a null entry would fail here too.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[i]);
            // A key that does not match the ciphertext shows up as BadPaddingException or
            // IllegalBlockSizeException, which this method declares.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Bytes are read as UTF-8 and stored, so each successful index is decrypted once and
            // then served from decryptedStrings.
            decryptedStrings[i] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Has the (Lookup, String, MethodType) -> Object shape that bootstrapType describes. It finds
     * a static method of this class whose name comes from a byte array and whose descriptor comes
     * from StringDecoder7, adapts it to the requested type, and returns a MutableCallSite bound to
     * it.
     */
    private static Object makeCallSiteString1(MethodHandles.Lookup caller, String callType, MethodType targetMethodType) {
        try {
            // asType adapts the found handle to targetMethodType, so the sites' invokeExact(int,
            // long) -> String matches. If the shapes cannot be adapted, asType throws, and the
            // catch below reports it.
            MethodHandle handle = caller.findStatic(AdminUnregisterCommand.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 119, 69), AdminUnregisterCommand.class.getClassLoader())).asType(targetMethodType);
            MutableCallSite callSite = new MutableCallSite(handle);
            return callSite;
        } catch (Exception e) {
            // The message joins texts from StringDecoder7 with the call type and the requested
            // MethodType, and keeps the original exception as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 119, 65) + callType + StringDecoder7.B("", (byte) 119, 66) + targetMethodType.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first case runs.
    private static void prewarmStringTable() {
        try {
            // Stores the seed in the static field. The key bytes below are split exactly as in
            // a(), top byte first.
            cipherKeySeed = -5609508016002534625L;
            long cipherKey = cipherKeySeed ^ 0xad3ed2aff9ff49b2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (cipherKey >>> 56);
            for (int cipherKeyIndex = 1; cipherKeyIndex < 8; cipherKeyIndex++) {
                key[cipherKeyIndex] = (byte) ((cipherKey << cipherKeyIndex * 8) >>> 56);
            }
            SecretKey sk = skf.generateSecret(new DESKeySpec(key));
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
            // Each table entry is produced by one of the StringDecoder7 methods, and all 26 slots
            // from 0 to 25 are written in a single pass.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 16, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);

                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 16, 66);

                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);

                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets any Throwable, including the checked crypto exceptions, leave the
            // static initializer unchanged. The JVM then fails class initialization, wrapping
            // anything that is not an Error in ExceptionInInitializerError.
            throw rethrow(undeclared);
        }

    }
    static {
        // Static field initializers and static blocks run in textual order, so encryptedStrings
        // already has its 26 slots when this fills them.
        prewarmStringTable();
    }

    @Override
    public void run(CommandSource3 sender, String[] args) {
        // Any count other than 2 sends the usage text, built as table prefix + getLabel() + table
        // suffix, and stops before touching any account.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgSlot] = decryptSite0((usagePrefixIndex), usagePrefixKey) + getLabel() + decryptSite1((usageSuffixIndex), usageSuffixKey ^ usageSuffixKeyMask);
            Messenger2.sendMessage(sender, MessageKey.USAGE, usageArgs);
            return;
        }

        // Started before account resolution, so the reported time covers the lookup, the event
        // handlers and the unregister itself.
        Stopwatch stopwatch = new Stopwatch();
        String username = args[targetArgIndex];
        AccountManager2 am = plugin.getAccountManager();

        // A null result ends the command. run sends nothing itself in that case.
        AccountRecord2 account = am.resolveAccount(sender, phase, args, username);
        if (account == null) {
            return;
        }

        // An early check outside the lock rejects unregistered accounts before the unregister
        // event is fired.
        if (!account.isRegistered()) {
            Messenger2.sendMessage(sender, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            Messenger2.playSoundDefault(sender, LogLevel.ERROR);
            return;
        }

        String name = account.getUsername();

        // The player is looked up by the stored username and is null when offline. In that case
        // the UUID falls back to the account's own id.
        Player2 player = plugin.getPlayerProvider().getPlayer(name);
        UUID uuid = player != null ? player.getUuid() : account.getUniqueId();

        Object[] unregisterArgs = new Object[unregisterArgCount];
        unregisterArgs[unregisterPlayerSlot] = player;
        unregisterArgs[unregisterUuidSlot] = uuid;
        unregisterArgs[unregisterNameSlot] = account.getUsername();
        unregisterArgs[unregisterSourceSlot] = UnregisterSource.BY_ADMIN;
        // A false result from the event stops the command before anything has changed.
        if (!plugin.callEvent(EventEnum.UNREGISTER, unregisterArgs)) {
            return;
        }

        // Serializes with any other code that synchronizes on account.lock. Registration is
        // checked again because it can change between the first check and acquiring the lock,
        // including inside event handlers.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                Messenger2.sendMessage(sender, MessageKey.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                Messenger2.playSoundDefault(sender, LogLevel.ERROR);
                return;
            }

            // When the player is online, their current name replaces the stored username in the
            // log line and in every message that follows.
            if (player != null) {
                name = player.getName();
            }

            // If unregister reports failure, the sender gets the failure message and error sound,
            // and no event, log line or notice follows.
            if (!am.unregister(account)) {
                Messenger2.sendMessage(sender, MessageKey.UNREGISTER_FAILED, new Object[failedArgCount]);
                Messenger2.playSoundDefault(sender, LogLevel.ERROR);
                return;
            }

            // The log line is log prefix + target name + middle text + sender name + suffix, with
            // an empty argument array.
            Logger2.info(decryptSite2((logPrefixIndex), logPrefixKey ^ logPrefixKeyMask) + name + decryptSite3((logMiddleIndex & logMiddleIndexMask), logMiddleKey) + sender.getName() + decryptSite4((logSuffixIndex), logSuffixKey ^ logSuffixKeyMask), new Object[logArgCount]);
            try {
                // The password-update event carries null in the value slot. Its boolean result is
                // ignored, unlike the unregister event's.
                Object[] passwordArgs = new Object[passwordEventArgCount];
                passwordArgs[passwordPlayerSlot] = player;
                passwordArgs[passwordUuidSlot] = uuid;
                passwordArgs[passwordNameSlot] = name;
                passwordArgs[passwordValueSlot] = null;
                passwordArgs[passwordSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
            } catch (Throwable e) {
                if (player != null) {
                    player.teleport(Messenger2.translateFor(MessageKey.UNREGISTERED_NOTICE, player, new Object[failureKickArgCount]));
                }
                throw e;
            }

            // On the normal path, the online player receives the same translated notice through
            // player.teleport.
            if (player != null) {
                player.teleport(Messenger2.translateFor(MessageKey.UNREGISTERED_NOTICE, player, new Object[kickArgCount]));
            }

            // Plays the success sound at volume 15.0 and pitch 3.0, the derived constants above.
            Messenger2.playSound(sender, LogLevel.SUCCESS, soundVolume, soundPitch);

            // The extra notes go only to premium accounts whose unique id equals their Mojang id.
            // isFlagged picks between two text sets, and the footer follows either set.
            if (account.isPremium()) {
                if (account.getUniqueId().equals(account.getMojangId())) {
                    if (isFlagged()) {
                        Messenger2.sendFormatted(sender, decryptSite5((flaggedHeaderIndex), flaggedHeaderKey ^ flaggedHeaderKeyMask), new Object[flaggedHeaderArgCount]);
                        Messenger2.sendFormatted(sender, decryptSite6((flaggedFirstPrefixIndex), flaggedFirstPrefixKey ^ flaggedFirstPrefixKeyMask) + name + decryptSite7((flaggedFirstSuffixIndex & flaggedFirstSuffixIndexMask), flaggedFirstSuffixKey), new Object[flaggedFirstArgCount]);
                        Messenger2.sendFormatted(sender, decryptSite8((flaggedSecondPrefixIndex), flaggedSecondPrefixKey) + name + decryptSite9((flaggedSecondSuffixIndex), flaggedSecondSuffixKey ^ flaggedSecondSuffixKeyMask), new Object[flaggedSecondArgCount]);
                    } else {
                        Messenger2.sendFormatted(sender, decryptSite10((plainHeaderIndex), plainHeaderKey), new Object[plainHeaderArgCount]);
                        Messenger2.sendFormatted(sender, decryptSite11((plainFirstPrefixIndex & plainFirstPrefixIndexMask), plainFirstPrefixKey) + name + decryptSite12((plainFirstSuffixIndex & plainFirstSuffixIndexMask), plainFirstSuffixKey), new Object[plainFirstArgCount]);
                        Messenger2.sendFormatted(sender, decryptSite13((plainSecondPrefixIndex), plainSecondPrefixKey ^ plainSecondPrefixKeyMask) + name + decryptSite14((plainSecondSuffixIndex), plainSecondSuffixKey), new Object[plainSecondArgCount]);
                    }

                    Messenger2.sendFormatted(sender, decryptSite15((premiumFooterIndex), premiumFooterKey ^ premiumFooterKeyMask), new Object[premiumFooterArgCount]);
                }
            }

            // The completion line is prefix + name + suffix, and isFlagged selects which pair of
            // table entries supplies the prefix and suffix.
            Messenger2.sendFormatted(sender, isFlagged() ? decryptSite16((flaggedDonePrefixIndex), flaggedDonePrefixKey ^ flaggedDonePrefixKeyMask) + name + decryptSite17((flaggedDoneSuffixIndex & flaggedDoneSuffixIndexMask), flaggedDoneSuffixKey) : decryptSite18((plainDonePrefixIndex), plainDonePrefixKey ^ plainDonePrefixKeyMask) + name + decryptSite19((plainDoneSuffixIndex), plainDoneSuffixKey), new Object[doneArgCount]);
            Messenger2.sendFormatted(sender, decryptSite20((trailerIndex), trailerKey ^ trailerKeyMask), new Object[trailerArgCount]);
            // The elapsed time since the stopwatch started is rendered by elapsedSince in
            // milliseconds with scale 2 and placed between two table texts.
            Messenger2.sendFormatted(sender, decryptSite21((timingPrefixIndex), timingPrefixKey ^ timingPrefixKeyMask) + stopwatch.elapsedSince(TimeUnit.MILLISECONDS, elapsedScale) + decryptSite22((timingSuffixIndex), timingSuffixKey ^ timingSuffixKeyMask), new Object[timingArgCount]);
        }
    }

    /**
     * Builds the alias array that the constructor hands to BaseCommand. Its single element is
     * table entry 2, read through decryptSite25.
     */
    private static String[] commandArgs() {
        String[] args = new String[extraLabelCount];
        args[extraLabelSlot] = decryptSite25((extraLabelIndex), extraLabelKey ^ extraLabelKeyMask);
        return args;
    }

    /**
     * Cell 0 feeds the usage prefix. On first use the call site is created through the shared
     * bootstrap handle with decryptType as the requested type and stored with keep; a LinkageError
     * is stored instead and rethrown by every later get, so failed linking is never retried.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage cell15 = CallSiteLinkage.cells.get(0);
        if (cell15 == null) {
            try {
                cell15 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell15 = CallSiteLinkage.keep(0, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell15.get();
            // invokeExact needs the static types to match (int, long) -> String exactly, which the
            // int and long parameters and the String cast provide. Changing any of them throws
            // WrongMethodTypeException.
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            // pass rethrows whatever the target throws, including the checked crypto exceptions
            // from a(), without wrapping it.
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every decryptSite method shares. Reflective lookup
     * failures are turned into matching LinkageErrors by failure(), cached, and rethrown on each
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell9 = CallSiteLinkage.cells.get(1);
        if (cell9 == null) {
            try {
                cell9 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException notFound) {
                cell9 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(notFound));
            } catch (LinkageError failure) {
                cell9 = CallSiteLinkage.keep(1, null, failure);
            }
        }

        return (MethodHandle) cell9.get();
    }

    /**
     * Describes (MethodHandles.Lookup, String, MethodType) -> Object, which is the shape of
     * makeCallSiteString1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Describes (int, long) -> String, the shape of a(). site() checks that each linked target has
     * exactly this type.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2 feeds the usage suffix that follows the label. It links and caches exactly as
     * decryptSite0 does.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage cell7 = CallSiteLinkage.cells.get(2);
        if (cell7 == null) {
            try {
                cell7 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell7 = CallSiteLinkage.keep(2, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell7.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 3 supplies the log line prefix that comes before the target name.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage cell31 = CallSiteLinkage.cells.get(3);
        if (cell31 == null) {
            try {
                cell31 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell31 = CallSiteLinkage.keep(3, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell31.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 4 supplies the log text between the target name and the sender name.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage cell41 = CallSiteLinkage.cells.get(4);
        if (cell41 == null) {
            try {
                cell41 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell41 = CallSiteLinkage.keep(4, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell41.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 5 supplies the log line suffix after the sender name.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage cell19 = CallSiteLinkage.cells.get(5);
        if (cell19 == null) {
            try {
                cell19 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell19 = CallSiteLinkage.keep(5, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell19.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 6 supplies the header of the flagged premium notes.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage cell36 = CallSiteLinkage.cells.get(6);
        if (cell36 == null) {
            try {
                cell36 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell36 = CallSiteLinkage.keep(6, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell36.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 7 supplies the text before the name in the first flagged premium note.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage cell28 = CallSiteLinkage.cells.get(7);
        if (cell28 == null) {
            try {
                cell28 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell28 = CallSiteLinkage.keep(7, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell28.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 8 supplies the text after the name in the first flagged premium note.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage cell32 = CallSiteLinkage.cells.get(8);
        if (cell32 == null) {
            try {
                cell32 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell32 = CallSiteLinkage.keep(8, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell32.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 9 supplies the text before the name in the second flagged premium note.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage cell0 = CallSiteLinkage.cells.get(9);
        if (cell0 == null) {
            try {
                cell0 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell0 = CallSiteLinkage.keep(9, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell0.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 10 supplies the text after the name in the second flagged premium note.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinkage cell4 = CallSiteLinkage.cells.get(10);
        if (cell4 == null) {
            try {
                cell4 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell4 = CallSiteLinkage.keep(10, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell4.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 11 supplies the header of the premium notes sent when isFlagged is false.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinkage cell21 = CallSiteLinkage.cells.get(11);
        if (cell21 == null) {
            try {
                cell21 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell21 = CallSiteLinkage.keep(11, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell21.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 12 supplies the text before the name in the first unflagged premium note.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage cell42 = CallSiteLinkage.cells.get(12);
        if (cell42 == null) {
            try {
                cell42 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell42 = CallSiteLinkage.keep(12, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell42.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 13 supplies the text after the name in the first unflagged premium note.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage cell44 = CallSiteLinkage.cells.get(13);
        if (cell44 == null) {
            try {
                cell44 = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell44 = CallSiteLinkage.keep(13, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell44.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 14 supplies the text before the name in the second unflagged premium note.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinkage cell67 = CallSiteLinkage.cells.get(14);
        if (cell67 == null) {
            try {
                cell67 = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell67 = CallSiteLinkage.keep(14, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell67.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 15 supplies the text after the name in the second unflagged premium note.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinkage cell30 = CallSiteLinkage.cells.get(15);
        if (cell30 == null) {
            try {
                cell30 = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell30 = CallSiteLinkage.keep(15, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell30.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 16 supplies the premium footer, which is sent after either note set.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinkage cell16 = CallSiteLinkage.cells.get(16);
        if (cell16 == null) {
            try {
                cell16 = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell16 = CallSiteLinkage.keep(16, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell16.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 17 supplies the completion prefix when isFlagged is true.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinkage cell35 = CallSiteLinkage.cells.get(17);
        if (cell35 == null) {
            try {
                cell35 = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell35 = CallSiteLinkage.keep(17, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell35.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 18 supplies the completion suffix when isFlagged is true.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLinkage cell63 = CallSiteLinkage.cells.get(18);
        if (cell63 == null) {
            try {
                cell63 = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell63 = CallSiteLinkage.keep(18, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell63.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 19 supplies the completion prefix when isFlagged is false.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLinkage cell41 = CallSiteLinkage.cells.get(19);
        if (cell41 == null) {
            try {
                cell41 = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell41 = CallSiteLinkage.keep(19, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell41.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 20 supplies the completion suffix when isFlagged is false.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLinkage cell11 = CallSiteLinkage.cells.get(20);
        if (cell11 == null) {
            try {
                cell11 = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell11 = CallSiteLinkage.keep(20, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell11.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 21 supplies the trailer line sent after the completion message.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteLinkage cell68 = CallSiteLinkage.cells.get(21);
        if (cell68 == null) {
            try {
                cell68 = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell68 = CallSiteLinkage.keep(21, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell68.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 22 supplies the text before the elapsed time.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteLinkage cell71 = CallSiteLinkage.cells.get(22);
        if (cell71 == null) {
            try {
                cell71 = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell71 = CallSiteLinkage.keep(22, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell71.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 23 supplies the text after the elapsed time.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteLinkage cell5 = CallSiteLinkage.cells.get(23);
        if (cell5 == null) {
            try {
                cell5 = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell5 = CallSiteLinkage.keep(23, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell5.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 24 supplies the command label that the constructor passes to BaseCommand.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteLinkage cell13 = CallSiteLinkage.cells.get(24);
        if (cell13 == null) {
            try {
                cell13 = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell13 = CallSiteLinkage.keep(24, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell13.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 25 supplies the second string that the constructor passes to BaseCommand.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteLinkage cell56 = CallSiteLinkage.cells.get(25);
        if (cell56 == null) {
            try {
                cell56 = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell56 = CallSiteLinkage.keep(25, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell56.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Cell 26 supplies the alias text that commandArgs puts in slot 0.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteLinkage cell53 = CallSiteLinkage.cells.get(26);
        if (cell53 == null) {
            try {
                cell53 = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cell53 = CallSiteLinkage.keep(26, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) cell53.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable, checked or not, leaves here
     * unchanged. The RuntimeException return type lets callers write "throw rethrow(e)" so the
     * compiler sees that the path ends.
     */
    private static <X extends Throwable> RuntimeException rethrow(Throwable error) throws X {
        throw (X) error;
    }

    /**
     * Reverses the bit order of the long, so for example rev(1L) is Long.MIN_VALUE. The long key
     * constants are stored in reversed form and restored here.
     */
    private static long rev(long value) {
        return Long.reverse(value);
    }

    /**
     * Reverses the bit order of the int, so for example reverseFlag(1) is Integer.MIN_VALUE and
     * reverseFlag(2^30) is 2.
     */
    private static int reverseFlag(int value) {
        return Integer.reverse(value);
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError from linking it. Stored
     * once per cell, it lets every caller share one outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * The 27 cells cover the 26 decryptSite methods at indexes 0 and 2 to 26, plus the
         * bootstrap handle at index 1.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored for a cell. A thread that loses the
         * race discards its own and returns the stored one, so concurrent first calls all end up
         * with the same call site or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a cell that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error propagate) {
                throw propagate;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters, invokes it with args, and returns the result.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] checks the result against that
                // class, so a value of the wrong type fails as ClassCastException and is wrapped
                // below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error propagate) {
                throw propagate;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. If the cause is
         * already a LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(source.getMessage());
            // The checks run in order and each one overrides the default
            // IncompatibleClassChangeError. IllegalAccessException maps to IllegalAccessError,
            // NoSuchMethodException to NoSuchMethodError, and NoSuchFieldException to
            // NoSuchFieldError.
            if (source instanceof IllegalAccessException) {
                result = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(source.getMessage());
            }
            // The cause is the source's own cause when it has one, and otherwise the source
            // exception itself, so the original stack trace is kept.
            result.initCause(source.getCause() == null ? source : source.getCause());
            return result;
        }

        /**
         * Same technique as rethrow. Callers write "throw CallSiteLinkage.pass(t)" so checked
         * exceptions escape from methods that do not declare them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
