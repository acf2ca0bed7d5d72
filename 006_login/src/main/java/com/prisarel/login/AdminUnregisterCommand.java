/*
 * Implements an administrator command that deletes another player's registered account, and
 * supplies every text it prints through lazily linked string call sites. execute checks the
 * argument count, looks the account up in the context's repository, rejects accounts not on the
 * default auth mode, fires an UNREGISTER event and, if that returns true, unregisters under the
 * record's lock and reports the result, the timing and a log line. Each text comes from a
 * stringSiteN method, which links a call site once through the bootstrap method and the Linkage
 * cell array and then calls a, which decrypts and caches one Base64 entry of encodedStrings. The
 * static initializer must restore the index and key fields and fill encodedStrings before any site
 * runs, which class initialization ensures for the constructor and execute.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold no state of their own beyond the inherited context, so execute keeps each call's
 * data in locals and only the static tables are shared between calls.
 */
public class AdminUnregisterCommand extends BaseCommand {
    private static int eventArgCount;
    /**
     * The form x >>> n | x << -n is a 32-bit rotate right by n mod 32, and & ~0 masks with all
     * ones, so it leaves the rotated value unchanged.
     */
    private static int nameIdBits = (0 >>> 70 | 0 << -70) & ~0;
    private static long plainResultSuffixKeyHigh;
    private static int plainResultSuffixId;
    private static long plainNameSuffixKeyLow;
    private static int decodedStringCount;
    private static long debugResultPrefixKeyHigh;
    private static long noticeKeyHigh;
    private static int failedArgCount;
    private static long noticeKeyLow;
    private static long permissionKeyLow;
    private static float soundPitch;
    private static int plainDetailPrefixId;
    private static int notFoundArgCount;
    private static int eventNameIndex;
    /**
     * Base64 ciphertexts filled by loadEncodedStrings; a reads the entry whose position equals the
     * int argument a string site is called with.
     */
    private static String[] encodedStrings;
    private static long plainNameSuffixKeyHigh;
    private static long logSuffixKeyHigh;
    private static int eventPlayerIndex;
    private static long plainDetailSuffixKeyLow;
    private static long plainDetailPrefixKey;
    /**
     * Assigned inside loadEncodedStrings and XORed there with the same constant that a mixes into
     * its key.
     */
    private static long stringSeed;
    private static long usageSuffixKeyHigh;
    private static int debugResultSuffixId;
    private static int footerId;
    private static long plainHeaderKey;
    private static int debugNameSuffixId;
    private static int debugNamePrefixId;
    private static int targetArgIndex;
    private static int encodedStringCount;
    private static long aliasKeyHigh;
    private static long debugResultPrefixKeyLow;
    private static long usageSuffixKeyLow;
    private static long debugResultSuffixKeyLow;
    private static int elapsedOption;
    private static int expectedArgCount;
    private static int firstOptionValue;
    private static int timingSuffixId;
    private static long debugNameSuffixKeyLow;
    private static int secondOptionValue;
    private static long debugHeaderKeyHigh;
    private static int debugHeaderId;
    private static int plainNamePrefixIdBits;
    private static int plainNamePrefixIdMask;
    private static int plainHeaderIdMask;
    private static long debugNamePrefixKeyLow;
    private static int usagePrefixIdBits;
    private static long logMiddleKeyLow;
    private static long aliasKeyLow;
    /**
     * Cache parallel to encodedStrings; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long timingPrefixKeyLow;
    private static int noticeId;
    private static long plainDetailSuffixKeyHigh;
    private static long debugNamePrefixKeyHigh;
    private static long timingSuffixKeyLow;
    private static int eventUuidIndex;
    private static int debugResultPrefixId;
    private static long plainResultPrefixKeyLow;
    private static long logMiddleKeyHigh;
    private static long debugDetailPrefixKey;
    private static int permissionId;
    private static long debugResultSuffixKeyHigh;
    private static long plainNamePrefixKey;
    private static long footerKey;
    private static int aliasIndex;
    private static int debugDetailPrefixIdBits;
    private static long permissionKeyHigh;
    private static int usageArgCount;
    private static long plainResultSuffixKeyLow;
    private static int lockedAuthModeArgCount;
    private static int logPrefixId;
    private static int usageArgIndex;
    private static long debugHeaderKeyLow;
    private static int usagePrefixIdMask;
    private static int debugDetailSuffixId;
    private static long timingSuffixKeyHigh;
    private static long debugDetailSuffixKeyHigh;
    private static int usageSuffixId;
    private static int plainResultPrefixId;
    /**
     * ANDed with nameIdBits to form the index passed to stringSite0 in the constructor; the other
     * IdBits and IdMask pairs are combined the same way at their call.
     */
    private static int nameIdMask = (-1 >>> 111 | -1 << -111) & ~0;
    private static long debugDetailSuffixKeyLow;
    private static long plainResultPrefixKeyHigh;
    private static int logSuffixId;
    private static float soundVolume;
    private static long logSuffixKeyLow;
    private static long usagePrefixKey;
    /**
     * Long.reverse flips the bit order of the stored value; the result is passed as the key for
     * the constructor's first string without further mixing.
     */
    private static long nameKey = Long.reverse(-7836757825354788167L);
    private static long timingPrefixKeyHigh;
    private static int logMiddleId;
    private static int eventSourceIndex;
    private static int authModeArgCount;
    private static int timingPrefixId;
    private static int plainNameSuffixId;
    private static int plainDetailSuffixId;
    private static int aliasId;
    private static long debugNameSuffixKeyHigh;
    private static int debugDetailPrefixIdMask;
    private static int plainHeaderIdBits;
    private static int aliasCount;
    private static long logPrefixKey;

    // Constants are stored rotated or bit-reversed and restored here.
    static {
        // Integer.reverse mirrors the 32 bits, so a value stored reversed comes back by reversing
        // it again; ~n + 1 is two's complement negation, so the shift forms below are the same
        // rotate as x >>> n | x << -n.
        permissionId = Integer.reverse(Integer.MIN_VALUE);
        permissionKeyHigh = Long.reverse(5421839477623952057L);
        permissionKeyLow = Long.reverse(-2882303761517117440L);
        firstOptionValue = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        secondOptionValue = 0 >>> 188 | 0 << ~188 + 1;
        aliasCount = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        aliasIndex = 0 >>> 64 | 0 << -64;
        aliasId = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        aliasKeyHigh = Long.reverse(5421839477623952057L);
        aliasKeyLow = Long.reverse(-2882303761517117440L);
        // Exact argument count execute requires; any other length prints the usage line and stops
        // before the repository is touched.
        expectedArgCount = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254) & ~0;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 134 | 0 << ~134 + 1;
        usagePrefixIdBits = Integer.reverse(-1073741824);
        usagePrefixIdMask = -1 >>> 117 | -1 << -117;
        usagePrefixKey = Long.reverse(-7836757825354788167L);
        usageSuffixId = 2097152 >>> 83 | 2097152 << -83;
        usageSuffixKeyHigh = Long.reverse(5421839477623952057L);
        usageSuffixKeyLow = Long.reverse(-2882303761517117440L);
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notFoundArgCount = 0 >>> 242 | 0 << -242;
        authModeArgCount = 0 >>> 180 | 0 << -180;
        eventArgCount = Integer.reverse(536870912);
        eventPlayerIndex = 0 >>> 249 | 0 << -249;
        eventUuidIndex = 1 >>> 224 | 1 << -224;
        eventNameIndex = Integer.reverse(1073741824);
        eventSourceIndex = Integer.reverse(-1073741824);
        lockedAuthModeArgCount = Integer.reverse(0);
        failedArgCount = Integer.reverse(0);
        // Float.intBitsToFloat reads the restored 32-bit pattern as a float; this volume and the
        // pitch below are passed only with the success sound.
        soundVolume = Float.intBitsToFloat((-1207959520 >>> 39 | -1207959520 << ~39 + 1) & ~0);
        soundPitch = Float.intBitsToFloat(134217736 >>> 37 | 134217736 << ~37 + 1);
        debugHeaderId = Integer.reverse(-1610612736);
        // Every KeyHigh field gets this same reversed constant and every KeyLow field the one
        // below, so each High ^ Low pair handed to a string site gives one shared long and the int
        // index is what picks the entry.
        debugHeaderKeyHigh = Long.reverse(5421839477623952057L);
        debugHeaderKeyLow = Long.reverse(-2882303761517117440L);
        debugNamePrefixId = Integer.reverse(1610612736);
        debugNamePrefixKeyHigh = Long.reverse(5421839477623952057L);
        debugNamePrefixKeyLow = Long.reverse(-2882303761517117440L);
        debugNameSuffixId = (117440512 >>> 216 | 117440512 << ~216 + 1) & ~0;
        debugNameSuffixKeyHigh = Long.reverse(5421839477623952057L);
        debugNameSuffixKeyLow = Long.reverse(-2882303761517117440L);
        debugDetailPrefixIdBits = Integer.reverse(268435456);
        debugDetailPrefixIdMask = Integer.reverse(-1);
        debugDetailPrefixKey = Long.reverse(-7836757825354788167L);
        debugDetailSuffixId = Integer.reverse(-1879048192);
        debugDetailSuffixKeyHigh = Long.reverse(5421839477623952057L);
        debugDetailSuffixKeyLow = Long.reverse(-2882303761517117440L);
        plainHeaderIdBits = Integer.reverse(1342177280);
        plainHeaderIdMask = Integer.reverse(-1);
        plainHeaderKey = Long.reverse(-7836757825354788167L);
        plainNamePrefixIdBits = Integer.reverse(-805306368);
        plainNamePrefixIdMask = (-1 >>> 66 | -1 << ~66 + 1) & ~0;
        plainNamePrefixKey = Long.reverse(-7836757825354788167L);
        plainNameSuffixId = (49152 >>> 140 | 49152 << ~140 + 1) & ~0;
        plainNameSuffixKeyHigh = Long.reverse(5421839477623952057L);
        plainNameSuffixKeyLow = Long.reverse(-2882303761517117440L);
        plainDetailPrefixId = (1073741827 >>> 30 | 1073741827 << ~30 + 1) & ~0;
        plainDetailPrefixKey = Long.reverse(-7836757825354788167L);
        plainDetailSuffixId = 234881024 >>> 248 | 234881024 << ~248 + 1;
        plainDetailSuffixKeyHigh = Long.reverse(5421839477623952057L);
        plainDetailSuffixKeyLow = Long.reverse(-2882303761517117440L);
        footerId = Integer.reverse(-268435456);
        footerKey = Long.reverse(-7836757825354788167L);
        debugResultPrefixId = (16777216 >>> 244 | 16777216 << ~244 + 1) & ~0;
        debugResultPrefixKeyHigh = Long.reverse(5421839477623952057L);
        debugResultPrefixKeyLow = Long.reverse(-2882303761517117440L);
        debugResultSuffixId = Integer.reverse(-2013265920);
        debugResultSuffixKeyHigh = Long.reverse(5421839477623952057L);
        debugResultSuffixKeyLow = Long.reverse(-2882303761517117440L);
        plainResultPrefixId = Integer.reverse(1207959552);
        plainResultPrefixKeyHigh = Long.reverse(5421839477623952057L);
        plainResultPrefixKeyLow = Long.reverse(-2882303761517117440L);
        plainResultSuffixId = 608 >>> 165 | 608 << -165;
        plainResultSuffixKeyHigh = Long.reverse(5421839477623952057L);
        plainResultSuffixKeyLow = Long.reverse(-2882303761517117440L);
        noticeId = (1280 >>> 230 | 1280 << -230) & ~0;
        noticeKeyHigh = Long.reverse(5421839477623952057L);
        noticeKeyLow = Long.reverse(-2882303761517117440L);
        timingPrefixId = Integer.reverse(-1476395008);
        timingPrefixKeyHigh = Long.reverse(5421839477623952057L);
        timingPrefixKeyLow = Long.reverse(-2882303761517117440L);
        elapsedOption = 512 >>> 232 | 512 << ~232 + 1;
        timingSuffixId = (2883584 >>> 17 | 2883584 << -17) & ~0;
        timingSuffixKeyHigh = Long.reverse(5421839477623952057L);
        timingSuffixKeyLow = Long.reverse(-2882303761517117440L);
        logPrefixId = (1879048193 >>> 188 | 1879048193 << ~188 + 1) & ~0;
        logPrefixKey = Long.reverse(-7836757825354788167L);
        logMiddleId = Integer.reverse(402653184);
        logMiddleKeyHigh = Long.reverse(5421839477623952057L);
        logMiddleKeyLow = Long.reverse(-2882303761517117440L);
        logSuffixId = 419430400 >>> 120 | 419430400 << -120;
        logSuffixKeyHigh = Long.reverse(5421839477623952057L);
        logSuffixKeyLow = Long.reverse(-2882303761517117440L);
        // Sizes of the two string tables; both arrays must exist before loadEncodedStrings writes
        // into encodedStrings and before a reads decodedStrings.
        decodedStringCount = (13 >>> 159 | 13 << ~159 + 1) & ~0;
        encodedStringCount = (425984 >>> 14 | 425984 << ~14 + 1) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last so that every index and key field above is already set; a failure inside it
        // leaves the initializer and class initialization fails.
        loadEncodedStrings();
    }

    // Bootstrap for the string call sites; links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class by a name and descriptor built from decoded
        // strings, wraps it in a MutableCallSite and adapts it with asType to the requested type,
        // so Linkage.createSite's type check passes for the (int, long) String type the sites ask
        // for.
        try {
            return new MutableCallSite(lookup.findStatic(AdminUnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 100, 69), AdminUnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 100, 65) + name + StringDecoder7.B("", (byte) 100, 66)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mixed value becomes the DES key below, so a key argument other than the one paired
        // with an index decrypts that entry into different bytes or fails on padding.
        long mixedKey = key ^ 0x1bL ^ 0x15ccdaecffb45a6aL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 77, 70));
            }
            // Packs the long big-endian: byte 0 is the top 8 bits, and for position p the shift
            // left by 8p drops the higher bytes before >>> 56 keeps the next one. For
            // 0x0102030405060708 the bytes come out 01, 02 and so on to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes just built and the
            // IV is eight bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 of the ciphertext: it is decoded to bytes, decrypted and
            // read back as UTF-8. A wrong key or damaged entry surfaces as BadPaddingException or
            // IllegalBlockSizeException, which this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        // Returns the cached entry, so repeated calls for one index hand back the same String
        // instance.
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings from StringDecoder7 calls; the entries stay encrypted here and are
     * decrypted one at a time by a when a site first asks.
     */
    private static void loadEncodedStrings() {
        try {
            stringSeed = -7113172575244747566L;
            // Derives the key the same way a does: XOR with the shared constant, then the
            // big-endian byte split below.
            long key = stringSeed ^ 0x15ccdaecffb45a6aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop body runs once, for pass 0, so case 0 fills indices 0
            // through 25.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from one of StringDecoder7's A to F methods with fixed
                        // arguments; the slot a later reads is the int index a site is called
                        // with, not the site's own number.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever escaped, checked or not, without wrapping; thrown from the static
            // initializer, anything other than an Error ends class initialization as
            // ExceptionInInitializerError.
            throw rethrowUnchecked(thrown);
        }
    }

    public AdminUnregisterCommand(CommandContext context) {
        // Hands BaseCommand the decrypted strings of sites 0 and 1, two flags that are true when
        // the restored option values are non-zero, and the alias array. Site 0's index is
        // nameIdBits & nameIdMask with nameKey as key; site 1's key is the XOR of its high and low
        // halves.
        super(
                context,
                stringSite0(nameIdBits & nameIdMask, nameKey),
                stringSite1(permissionId, permissionKeyHigh ^ permissionKeyLow),
                firstOptionValue != 0,
                secondOptionValue != 0,
                createNames()
        );
    }

    /**
     * Allocates aliasCount slots but writes only aliasIndex, so any other slot would stay null;
     * aliasIndex must be below aliasCount or the write throws.
     */
    private static String[] createNames() {
        String[] names = new String[aliasCount];
        names[aliasIndex] = stringSite2(aliasId, aliasKeyHigh ^ aliasKeyLow);
        return names;
    }

    /**
     * Runs the unregister flow for the name in args. Each early exit sends a message, all but the
     * usage case also play the failure sound, and the path where fireEvent returns false ends with
     * nothing sent.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Both too few and too many arguments take this branch.
        if (args.length != expectedArgCount) {
            Messages usage = Messages.USAGE;
            // Sized by usageArgCount with only usageArgIndex set, which must lie inside the array
            // or an ArrayIndexOutOfBoundsException follows.
            Object[] usageArgs = new Object[usageArgCount];
            // The single argument joins the decrypted prefix, this command's name from getName and
            // the decrypted suffix, in that order.
            usageArgs[usageArgIndex] = stringSite3(usagePrefixIdBits & usagePrefixIdMask, usagePrefixKey) + getName()
                    + stringSite4(usageSuffixId, usageSuffixKeyHigh ^ usageSuffixKeyLow);
            LanguageMessages.send(sender, usage, usageArgs);
            return;
        }
        // Constructed here, before the lookup, and read only at the end of a successful
        // unregister, so the reported time spans the lookup, the event and the removal.
        TimeFormatterHelper timer = new TimeFormatterHelper();
        String playerName = args[targetArgIndex];
        AccountRepository repository = this.context.getAccountRepository();
        // A null result is the only not-found signal checked; the name is used exactly as typed.
        AccountRecord accountRecord = repository.findAccount(playerName);
        if (accountRecord == null) {
            LanguageMessages.send(sender, Messages.ACCOUNT_NOT_FOUND, new Object[notFoundArgCount]);
            LanguageMessages.playSound(sender, SoundType.FAILURE);
            return;
        }
        // Only accounts on the default auth mode can be removed here; the same test is repeated
        // under the lock below.
        if (!accountRecord.usesDefaultAuthMode()) {
            LanguageMessages.send(sender, Messages.UNSUPPORTED_AUTH_MODE, new Object[authModeArgCount]);
            LanguageMessages.playSound(sender, SoundType.FAILURE);
            return;
        }
        String accountName = accountRecord.getName();
        AccountEntry accountEntry = this.context.getPlayers().findByName(accountName);
        // Prefers the UUID of a player listed under the record's stored name and otherwise falls
        // back to the record's offline id, so the event still gets an id when no such player is
        // present.
        UUID uuid = accountEntry != null ? accountEntry.getUuid() : accountRecord.getOfflineId();
        CommandContext commandContext = this.context;
        EventEnum event = EventEnum.UNREGISTER;
        // Arguments are placed by the four index fields, so eventArgCount must exceed the largest
        // of them; the player slot holds null when no entry matched.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventPlayerIndex] = accountEntry;
        eventArgs[eventUuidIndex] = uuid;
        eventArgs[eventNameIndex] = accountRecord.getName();
        eventArgs[eventSourceIndex] = UnregisterSource.BY_ADMIN;
        // When fireEvent returns false the method ends here with no message or sound to the sender
        // and no call to unregister.
        if (commandContext.fireEvent(event, eventArgs)) {
            // Holding the record's lock serialises this block with other code that synchronises on
            // it; the auth mode is checked again because it may have changed between the first
            // test and taking the lock.
            synchronized (accountRecord.lock) {
                if (!accountRecord.usesDefaultAuthMode()) {
                    LanguageMessages.send(sender, Messages.UNSUPPORTED_AUTH_MODE, new Object[lockedAuthModeArgCount]);
                    LanguageMessages.playSound(sender, SoundType.FAILURE);
                    return;
                }
                // Switches the shown name to the matched player's name when one was found, so
                // messages and the log use it instead of the record's name.
                if (accountEntry != null) {
                    accountName = accountEntry.getName();
                }
                // The boolean from unregister chooses between the success report below and the
                // not-found message after this block.
                if (repository.unregister(accountRecord)) {
                    // Only the success sound passes the volume and pitch restored in the static
                    // initializer; the failure sounds use the shorter overload.
                    LanguageMessages.playSound(sender, SoundType.SUCCESS, soundVolume, soundPitch);
                    // The extra header, two name lines and footer are sent only when the record
                    // has a Mojang id equal to its offline id; hasMojangId is tested first so
                    // getMojangId is compared only when present.
                    if (accountRecord.hasMojangId()
                            && accountRecord.getOfflineId().equals(accountRecord.getMojangId())) {
                        // isDebugEnabled picks between two parallel sets of texts with the same
                        // layout: a header, then two lines that each wrap accountName in a prefix
                        // and suffix.
                        if (isDebugEnabled()) {
                            sender.sendMessage(stringSite5(debugHeaderId, debugHeaderKeyHigh ^ debugHeaderKeyLow));
                            sender.sendMessage(stringSite6(debugNamePrefixId, debugNamePrefixKeyHigh ^ debugNamePrefixKeyLow)
                                    + accountName + stringSite7(debugNameSuffixId, debugNameSuffixKeyHigh ^ debugNameSuffixKeyLow));
                            sender.sendMessage(stringSite8(debugDetailPrefixIdBits & debugDetailPrefixIdMask, debugDetailPrefixKey)
                                    + accountName + stringSite9(debugDetailSuffixId, debugDetailSuffixKeyHigh ^ debugDetailSuffixKeyLow));
                        } else {
                            sender.sendMessage(stringSite10(plainHeaderIdBits & plainHeaderIdMask, plainHeaderKey));
                            sender.sendMessage(stringSite11(plainNamePrefixIdBits & plainNamePrefixIdMask, plainNamePrefixKey)
                                    + accountName + stringSite12(plainNameSuffixId, plainNameSuffixKeyHigh ^ plainNameSuffixKeyLow));
                            sender.sendMessage(stringSite13(plainDetailPrefixId, plainDetailPrefixKey)
                                    + accountName + stringSite14(plainDetailSuffixId, plainDetailSuffixKeyHigh ^ plainDetailSuffixKeyLow));
                        }
                        // The footer is shared by both variants and closes the extra block.
                        sender.sendMessage(stringSite15(footerId, footerKey));
                    }
                    // Result line: the debug or plain prefix and suffix around accountName, chosen
                    // by a second isDebugEnabled call.
                    sender.sendMessage(isDebugEnabled()
                            ? stringSite16(debugResultPrefixId, debugResultPrefixKeyHigh ^ debugResultPrefixKeyLow) + accountName
                                    + stringSite17(debugResultSuffixId, debugResultSuffixKeyHigh ^ debugResultSuffixKeyLow)
                            : stringSite18(plainResultPrefixId, plainResultPrefixKeyHigh ^ plainResultPrefixKeyLow) + accountName
                                    + stringSite19(plainResultSuffixId, plainResultSuffixKeyHigh ^ plainResultSuffixKeyLow));
                    // Sent after every successful removal, whether or not the extra block ran.
                    sender.sendMessage(stringSite20(noticeId, noticeKeyHigh ^ noticeKeyLow));
                    // Elapsed time since the timer was built, formatted in milliseconds with
                    // elapsedOption, between the timing prefix and suffix.
                    sender.sendMessage(stringSite21(timingPrefixId, timingPrefixKeyHigh ^ timingPrefixKeyLow)
                            + timer.formatElapsed(TimeUnit.MILLISECONDS, elapsedOption)
                            + stringSite22(timingSuffixId, timingSuffixKeyHigh ^ timingSuffixKeyLow));
                    // Logs the removal with the account name and the sender's name placed between
                    // three decrypted pieces.
                    Logger2.log(stringSite23(logPrefixId, logPrefixKey) + accountName
                            + stringSite24(logMiddleId, logMiddleKeyHigh ^ logMiddleKeyLow)
                            + sender.getName() + stringSite25(logSuffixId, logSuffixKeyHigh ^ logSuffixKeyLow));
                    // Returning inside the synchronized block releases the record's lock as the
                    // method exits.
                    return;
                }
                // Reached when unregister returns false; the sender gets the same not-found
                // message as for a missing account, plus the failure sound.
                LanguageMessages.send(sender, Messages.ACCOUNT_NOT_FOUND, new Object[failedArgCount]);
                LanguageMessages.playSound(sender, SoundType.FAILURE);
                return;
            }
        }
    }

    /**
     * Throws any Throwable without wrapping or declaring it: T is inferred as RuntimeException at
     * the call, and the cast is unchecked. The RuntimeException return type only lets callers
     * write throw rethrowUnchecked(...) so that branch is seen as ending.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the decrypted string for the given index and key. Cell 0 of Linkage.cells holds its
     * call site; the first call links it by running the bootstrap method with a lookup on this
     * class and the (int, long) String type, and later calls reuse the stored site.
     */
    private static String stringSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, store keeps whichever value reached the cell first
                // and both go on with it.
                linked = Linkage.store(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // without running the bootstrap again.
                linked = Linkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which createSite checked
            // against the target; the call then reaches a.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Passes errors from a, including its checked cipher exceptions, on unchanged.
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Caches the bootstrap method's handle in cell 1 so all 26 string sites share one lookup;
     * cells 0 and 2 through 26 belong to the sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks the method up by the (Lookup, String, MethodType) to Object signature from
                // bootstrapType.
                linked = Linkage.store(1,
                        MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so Linkage.get can
                // rethrow them unchecked on every later read.
                linked = Linkage.store(1, null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.store(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature the bootstrap method must have: a lookup, a name and a requested type, returning
     * the call site as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string site is linked to and that a has: int index, long key, String result.
     */
    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as stringSite0 but with cell 2: site n for n above 0 uses cell n + 1, because
     * cell 1 holds the bootstrap handle. Supplies the constructor's second string.
     */
    private static String stringSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.store(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 3; supplies the single alias written by createNames.
     */
    private static String stringSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.store(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 4; supplies the prefix of the usage line.
     */
    private static String stringSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.store(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 5; supplies the suffix of the usage line.
     */
    private static String stringSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.store(5, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 6; supplies the header of the debug variant of the extra block.
     */
    private static String stringSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.store(6, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 7; supplies the text before accountName on the debug variant's first name line.
     */
    private static String stringSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.store(7, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 8; supplies the text after accountName on the debug variant's first name line.
     */
    private static String stringSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.store(8, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 9; supplies the text before accountName on the debug variant's second name line.
     */
    private static String stringSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.store(9, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 10; supplies the text after accountName on the debug variant's second name line.
     */
    private static String stringSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.store(10, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 11; supplies the header of the plain variant of the extra block.
     */
    private static String stringSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.store(11, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 12; supplies the text before accountName on the plain variant's first name line.
     */
    private static String stringSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.store(12, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 13; supplies the text after accountName on the plain variant's first name line.
     */
    private static String stringSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.store(13, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 14; supplies the text before accountName on the plain variant's second name line.
     */
    private static String stringSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.store(14, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 15; supplies the text after accountName on the plain variant's second name line.
     */
    private static String stringSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.store(15, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 16; supplies the footer sent after either variant of the extra block.
     */
    private static String stringSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.store(16, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 17; supplies the debug result line's prefix.
     */
    private static String stringSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.store(17, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 18; supplies the debug result line's suffix.
     */
    private static String stringSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.store(18, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 19; supplies the plain result line's prefix.
     */
    private static String stringSite18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.store(19, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 20; supplies the plain result line's suffix.
     */
    private static String stringSite19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.store(20, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 21; supplies the line sent after the result on every successful removal.
     */
    private static String stringSite20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.store(21, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 22; supplies the text before the formatted elapsed time.
     */
    private static String stringSite21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.store(22, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 23; supplies the text after the formatted elapsed time.
     */
    private static String stringSite22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.store(23, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 24; supplies the start of the log line, before the account name.
     */
    private static String stringSite23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.store(24, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 25; supplies the log text between the account name and the sender's name.
     */
    private static String stringSite24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.store(25, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 26, the last of the 27; supplies the end of the log line.
     */
    private static String stringSite25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.store(26, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        /**
         * 27 cells: 0 and 2 to 26 for the string sites, 1 for the bootstrap handle; a null cell
         * means that slot has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);

        /**
         * The stored result: a linked object with a null error, or a null value with the failure
         * to rethrow.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet replaces only null, so the first stored result is kept for good; reading
         * the cell back returns that result even to a caller whose own write lost the race.
         */
        static Linkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored failure on each read, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]; otherwise it throws
         * ClassCastException or WrongMethodTypeException, which the catch below wraps.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                // Errors pass through as they are; any other throwable becomes a
                // BootstrapMethodError, itself a LinkageError, which is what the string sites
                // catch and store.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For a bootstrap that yields a value rather than a call site: it requires at least two
         * parameters with a Lookup first, then casts the bootstrap's result to the class in
         * args[2] through an identity handle.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching error, and any other
         * reflective exception becomes IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            // Keeps the original cause when there is one, otherwise the exception itself, so the
            // trace leads back to the failed lookup.
            err.initCause(e.getCause() != null ? e.getCause() : e);
            return err;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by the string sites so a's checked
         * exceptions leave them without being declared.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
