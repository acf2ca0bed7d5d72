/*
 * Implements an admin command that removes a player's registration. execute checks the argument
 * count and resolves the target account, then fires an UNREGISTER event. If that event returns
 * true, it re-checks the account under its lock, unregisters it and logs the change. It then fires
 * a PASSWORD_UPDATE_EVENT with a null password and sends result lines and the elapsed time to the
 * sender. The texts it prints or logs come from stringSiteN helpers. Each helper links a CallSite
 * of type (int,long)String on first use, caches the link in CallSiteLinkage.cells and invokes it
 * with the site's index and key. The private a(int,long) has that type and DES-decrypts a Base64
 * entry of encryptedStrings into the decryptedStrings cache. The static initializer sets every
 * constant and calls initStrings, and class initialization runs it before the constructor or any
 * string site.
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
 * The constructor passes AbstractCommand two texts from string sites, two booleans from static
 * flags and an alias array. All of these depend on the static block, which the JVM runs before the
 * first construction.
 */
public class UnregisterCommand extends AbstractCommand {

    /**
     * A siteNKey is the long key given to string site N. When a matching siteNKeyMask exists, the
     * call site passes siteNKey ^ siteNKeyMask instead of the key alone.
     */
    private static long site13Key;
    /**
     * Holds Base64 ciphertexts by index, 26 slots filled by initStrings. a() reads entry i only
     * while decryptedStrings[i] is still null.
     */
    private static String[] encryptedStrings;
    private static long site25Key;
    private static long site23Key;
    /**
     * Each ...ArgsSize field is the length of an Object array handed to a message or log call.
     * Several are computed from zero, and rotating or reversing zero stays zero, so those arrays
     * are empty.
     */
    private static int kickArgsSize;
    private static int aliasIndex;
    /**
     * Each siteNIndexMask is ANDed with its index before the call. Integer.reverse(-1) and any
     * rotation of -1 are all ones, so the AND leaves the index unchanged.
     */
    private static int site21IndexMask;
    private static long site5Key;
    private static int site16Index;
    private static long site4Key;
    private static long site6Key;
    private static long site3KeyMask;
    private static int site20Index;
    private static int site20IndexMask;
    private static long site8Key;
    private static long site13KeyMask;
    /**
     * Set to 2 in the static block, since Integer.reverse(1 << 30) is 1 << 1. Any other argument
     * count makes execute send the usage message.
     */
    private static int expectedArgCount;
    private static long site18Key;
    private static int site7Index;
    private static int site19Index;
    private static int site13Index;
    private static int site1Index;
    private static int site23Index;
    private static int site23ArgsSize;
    private static int site5IndexMask;
    private static int eventAccountIndex;
    private static long site17Key;
    private static int site14Index;
    private static int site10Index;
    private static long site9Key;
    private static int site3Index;
    private static int site9IndexMask;
    /**
     * Both the pitch and the volume are built from int bit patterns with Float.intBitsToFloat,
     * then passed to playSoundAt on success.
     */
    private static float soundPitch;
    private static int encryptedCount;
    private static int eventNameIndex;
    private static long site3Key;
    private static int site4Index;
    private static int site14IndexMask;
    /**
     * Set at the start of initStrings. It is XORed with a fixed constant to form the 8-byte DES
     * key material there.
     */
    private static long keySeed;
    private static int site9ArgsSize;
    /**
     * Equals encryptedCount (both are Integer.reverse(1476395008), which is 26), so every cipher
     * entry has a cache slot at the same index.
     */
    private static int decryptedCount;
    /**
     * The precision passed with TimeUnit.MILLISECONDS when formatting the elapsed time.
     * Integer.reverse(1 << 30) gives 2.
     */
    private static int elapsedPrecision;
    private static int site8ArgsSize;
    private static long site20Key;
    private static long site12Key;
    private static int site18ArgsSize;
    private static int notRegisteredArgsSize;
    private static int usageArgIndex;
    private static int site8Index;
    private static long site7Key;
    private static long site16KeyMask;
    private static int aliasCount;
    /**
     * A lazy cache of decrypted texts. A null slot means a() has not yet decoded that index.
     */
    private static String[] decryptedStrings;
    private static long site19Key;
    private static int unknownPlayerArgsSize;
    private static long site24KeyMask;
    private static int passwordEventAccountIndex;
    private static long site17KeyMask;
    private static int passwordEventNameIndex;
    private static long site11KeyMask;
    private static int eventSourceIndex;
    private static int passwordEventArgsSize;
    private static int site1IndexMask;
    private static long site15Key;
    private static int site25Index;
    private static long site12KeyMask;
    private static long site24Key;
    /**
     * The four UNREGISTER event slots are account 0, uuid 1, name 2 and source 3. For example,
     * 524288 is 1 << 19, and rotating it right by 211 mod 32 = 19 gives 1.
     */
    private static int eventUuidIndex;
    private static int site22Index;
    private static long site11Key;
    private static int passwordEventSourceIndex;
    private static int site11ArgsSize;
    private static long site15KeyMask;
    private static int site24Index;
    private static long site10Key;
    private static int site12Index;
    private static long site16Key;
    /**
     * Integer.reverse(0) is 0, so the constructor passes false for this flag.
     */
    private static int secondSuperFlag;
    private static int site13ArgsSize;
    private static int site16ArgsSize;
    private static int site11Index;
    private static int site5Index;
    private static int site19ArgsSize;
    /**
     * The player name is read from args[1]: 1 << 26 rotated right by 154 mod 32 = 26 gives 1. This
     * fits expectedArgCount of 2.
     */
    private static int targetArgIndex;
    private static long site1Key;
    private static int site14ArgsSize;
    private static long site18KeyMask;
    private static float soundVolume;
    private static int site18Index;
    private static long site7KeyMask;
    private static int site15Index;
    private static int unregisterEventArgsSize;
    private static long site22Key;
    private static int passwordEventUuidIndex;
    private static int passwordEventPasswordIndex;
    private static long site2Key;
    private static int site17Index;
    private static int site24ArgsSize;
    private static long site23KeyMask;
    private static long site25KeyMask;
    private static long site21Key;
    private static long site0Key;
    private static int site9Index;
    private static int lockedNotRegisteredArgsSize;
    private static int usageArgsSize;
    private static int site6Index;
    private static int site5ArgsSize;
    private static int site21Index;
    private static long site8KeyMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so the constructor
     * passes true for this flag.
     */
    private static int firstSuperFlag;
    /**
     * Rotating zero in either direction leaves zero, so the constructor's first string site uses
     * index 0.
     */
    private static int keyIndex = 0 >>> 147 | 0 << -147;
    private static int kickOnFailureArgsSize;
    private static long site10KeyMask;
    private static long site0KeyMask;
    private static int site2Index;
    private static long site14Key;

    static {
        // The keys are stored bit-reversed, and Long.reverse restores the actual 64-bit value.
        // Many sites share the same two reversed constants and differ only in their index.
        site0Key = Long.reverse(887692586698325484L);
        site0KeyMask = Long.reverse(-6341068275337658368L);
        // The pattern x >>> n | x << ~n + 1 is a 32-bit right rotation, because ~n + 1 equals -n
        // and shift distances use only the low five bits. The trailing & ~0 changes nothing. Here
        // 68 & 31 = 4, 16 >>> 4 = 1, and 16 << 28 overflows to 0, so the index is 1.
        site1Index = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        site1IndexMask = Integer.reverse(-1);
        site1Key = Long.reverse(-6606297193246179860L);
        // Integer.reverse mirrors the bit order, so MIN_VALUE (bit 31) becomes 1 and 0 stays 0.
        // These two flags therefore become true and false.
        firstSuperFlag = Integer.reverse(Integer.MIN_VALUE);
        secondSuperFlag = Integer.reverse(0);
        // 8388608 is 1 << 23; rotating right by 215 mod 32 = 23 gives 1. The alias array therefore
        // has one slot, filled at aliasIndex 0.
        aliasCount = (8388608 >>> 215 | 8388608 << -215) & ~0;
        aliasIndex = Integer.reverse(0);
        site2Index = (32 >>> 36 | 32 << -36) & ~0;
        site2Key = Long.reverse(-6606297193246179860L);
        // The expected argument count is 2, and the usage message below takes one argument at
        // index 0.
        expectedArgCount = Integer.reverse(1073741824);
        // 4194304 is 1 << 22; rotating right by 86 mod 32 = 22 gives 1 usage argument.
        usageArgsSize = 4194304 >>> 86 | 4194304 << ~86 + 1;
        usageArgIndex = Integer.reverse(0);
        site3Index = Integer.reverse(-1073741824);
        site3Key = Long.reverse(887692586698325484L);
        site3KeyMask = Long.reverse(-6341068275337658368L);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-6606297193246179860L);
        // The target name index resolves to 1, so the name is the second command argument.
        targetArgIndex = 67108864 >>> 154 | 67108864 << -154;
        notRegisteredArgsSize = 0 >>> 122 | 0 << ~122 + 1;
        // 8192 is 1 << 13; rotating right by 11 gives 4, enough for the account, uuid, name and
        // source slots.
        unregisterEventArgsSize = (8192 >>> 11 | 8192 << -11) & ~0;
        eventAccountIndex = Integer.reverse(0);
        eventUuidIndex = (524288 >>> 211 | 524288 << -211) & ~0;
        eventNameIndex = Integer.reverse(1073741824);
        // 402653184 has bits 28 and 27 set; rotating right by 251 mod 32 = 27 gives 2 + 1 = 3, the
        // last of the four event slots.
        eventSourceIndex = 402653184 >>> 251 | 402653184 << -251;
        lockedNotRegisteredArgsSize = Integer.reverse(0);
        unknownPlayerArgsSize = 0 >>> 195 | 0 << -195;
        site5Index = Integer.reverse(-1610612736);
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(-6606297193246179860L);
        site6Index = 805306368 >>> 91 | 805306368 << -91;
        site6Key = Long.reverse(-6606297193246179860L);
        site7Index = Integer.reverse(-536870912);
        site7Key = Long.reverse(887692586698325484L);
        site7KeyMask = Long.reverse(-6341068275337658368L);
        site5ArgsSize = 0 >>> 65 | 0 << ~65 + 1;
        // -1610612736 has bits 31 and 29 set; reversed they become bits 0 and 2, so the password
        // event array has 5 slots. The indices below place account, uuid, name, password and
        // source at 0 to 4.
        passwordEventArgsSize = Integer.reverse(-1610612736);
        passwordEventAccountIndex = (0 >>> 169 | 0 << -169) & ~0;
        // 1 << 23 rotated right by 247 mod 32 = 23 gives 1. The next line gives 64 rotated right
        // by 5, which is 2.
        passwordEventUuidIndex = 8388608 >>> 247 | 8388608 << ~247 + 1;
        passwordEventNameIndex = 64 >>> 5 | 64 << ~5 + 1;
        passwordEventPasswordIndex = Integer.reverse(-1073741824);
        passwordEventSourceIndex = Integer.reverse(536870912);
        kickArgsSize = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        kickOnFailureArgsSize = Integer.reverse(0);
        // Integer.reverse(3714) gives the bit pattern 0x41700000, which as a float is 15.0.
        soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
        // 33554434 is 0x02000002; rotating right by 3 gives 0x40400000, which as a float is 3.0.
        soundPitch = Float.intBitsToFloat((33554434 >>> 3 | 33554434 << ~3 + 1) & ~0);
        site8Index = 2 >>> 158 | 2 << ~158 + 1;
        site8Key = Long.reverse(887692586698325484L);
        site8KeyMask = Long.reverse(-6341068275337658368L);
        site8ArgsSize = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        site9Index = 147456 >>> 142 | 147456 << ~142 + 1;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(-6606297193246179860L);
        site10Index = Integer.reverse(1342177280);
        site10Key = Long.reverse(887692586698325484L);
        site10KeyMask = Long.reverse(-6341068275337658368L);
        site9ArgsSize = Integer.reverse(0);
        site11Index = Integer.reverse(-805306368);
        site11Key = Long.reverse(887692586698325484L);
        site11KeyMask = Long.reverse(-6341068275337658368L);
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(887692586698325484L);
        site12KeyMask = Long.reverse(-6341068275337658368L);
        site11ArgsSize = Integer.reverse(0);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(887692586698325484L);
        site13KeyMask = Long.reverse(-6341068275337658368L);
        site13ArgsSize = 0 >>> 20 | 0 << -20;
        site14Index = -2147483645 >>> 158 | -2147483645 << ~158 + 1;
        site14IndexMask = -1 >>> 60 | -1 << -60;
        site14Key = Long.reverse(-6606297193246179860L);
        site15Index = Integer.reverse(-268435456);
        site15Key = Long.reverse(887692586698325484L);
        site15KeyMask = Long.reverse(-6341068275337658368L);
        site14ArgsSize = (0 >>> 252 | 0 << -252) & ~0;
        site16Index = Integer.reverse(134217728);
        site16Key = Long.reverse(887692586698325484L);
        site16KeyMask = Long.reverse(-6341068275337658368L);
        site17Index = 8704 >>> 169 | 8704 << ~169 + 1;
        site17Key = Long.reverse(887692586698325484L);
        site17KeyMask = Long.reverse(-6341068275337658368L);
        site16ArgsSize = (0 >>> 44 | 0 << -44) & ~0;
        site18Index = (18 >>> 160 | 18 << ~160 + 1) & ~0;
        site18Key = Long.reverse(887692586698325484L);
        site18KeyMask = Long.reverse(-6341068275337658368L);
        site18ArgsSize = Integer.reverse(0);
        site19Index = Integer.reverse(-939524096);
        site19Key = Long.reverse(-6606297193246179860L);
        site20Index = Integer.reverse(671088640);
        site20IndexMask = -1 >>> 186 | -1 << ~186 + 1;
        site20Key = Long.reverse(-6606297193246179860L);
        site21Index = (42 >>> 161 | 42 << -161) & ~0;
        site21IndexMask = Integer.reverse(-1);
        site21Key = Long.reverse(-6606297193246179860L);
        site22Index = Integer.reverse(1744830464);
        site22Key = Long.reverse(-6606297193246179860L);
        site19ArgsSize = 0 >>> 39 | 0 << ~39 + 1;
        site23Index = Integer.reverse(-402653184);
        site23Key = Long.reverse(887692586698325484L);
        site23KeyMask = Long.reverse(-6341068275337658368L);
        site23ArgsSize = 0 >>> 126 | 0 << -126;
        site24Index = (3145728 >>> 145 | 3145728 << -145) & ~0;
        site24Key = Long.reverse(887692586698325484L);
        site24KeyMask = Long.reverse(-6341068275337658368L);
        // Integer.reverse(1 << 30) gives 2 decimal places for the elapsed time.
        elapsedPrecision = Integer.reverse(1073741824);
        site25Index = 838860800 >>> 185 | 838860800 << ~185 + 1;
        site25Key = Long.reverse(887692586698325484L);
        site25KeyMask = Long.reverse(-6341068275337658368L);
        site24ArgsSize = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        // 1476395008 has bits 30, 28 and 27 set; reversed they become bits 1, 3 and 4, which is
        // 26. This matches the 26 string sites, indices 0 through 25.
        decryptedCount = Integer.reverse(1476395008);
        encryptedCount = Integer.reverse(1476395008);
        // Both arrays must exist before initStrings writes into encryptedStrings and before any
        // string site reaches a().
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This runs last, after every index and key field above has its value.
        initStrings();
    }

    // Links each string site to the decryption method looked up by name
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType bootstrapArgument) {
        // Wraps the static method found in this class in a MutableCallSite. asType adapts it to
        // the requested type, so the site's target type equals that type, which
        // CallSiteLinkage.site checks. The method name comes from a one-byte UTF-8 array and its
        // descriptor from a StringDecoder7 call.
        try {
            return new MutableCallSite(lookup.findStatic(
                    UnregisterCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 40, 69),
                            UnregisterCommand.class.getClassLoader())
            ).asType(bootstrapArgument));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // site and type. CallSiteLinkage.site wraps it in a BootstrapMethodError, which the
            // caller then caches for that slot.
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 40, 70)
                            + bootstrapName
                            + StringDecoder7.E("", (byte) 40, 69)
                            + bootstrapArgument.toString(),
                    e);
        }
    }

    private static void initStrings() {
        // Initialize decryption
        try {
            // Fixes the seed before the key is derived, so the same key bytes result on every
            // class load.
            keySeed = 4016480560735947312L;
            // a() also XORs its key argument with this same constant, plus 0x15.
            long key = keySeed ^ 0xf8065cba085eb7c1L;
            // The cipher transformation and the key factory algorithm are both named through UTF-8
            // byte arrays rather than literals.
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. For example,
            // 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by j * 8 drops the j higher bytes, and >>> 56 then keeps the next
            // byte. j = 1 yields the second-highest byte.
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of the array as the DES key.
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Uses a new zero-filled 8-byte IV, the same IV that a() uses.
            desCipher.init(
                    Cipher.DECRYPT_MODE,
                    desKey,
                    new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 writes slots 0 through 25, all 26 entries of encryptedStrings,
                        // each from a StringDecoder7 call with the same byte and index arguments
                        // per method letter.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, checked or not, is rethrown unchanged. Because this runs during
            // static initialization, a non-Error exception surfaces as ExceptionInInitializerError
            // and the class becomes unusable.
            throw rethrow(e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x15 and with the constant used in initStrings. So a
        // site's key plus this fixed mixing decide the DES key for its entry.
        long derivedKey = key ^ 0x15L ^ 0xf8065cba085eb7c1L;
        // There is no lock around this check, so concurrent first calls for one index can each
        // decrypt and store the entry. Later calls return the cached text directly.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created per uncached index and are not
                // kept after the decrypt.
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either object becomes a RuntimeException whose message comes
                // from StringDecoder7, without the original exception attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70));
            }

            // Same big-endian split as in initStrings: byte 0 is bits 63 to 56 and byte 7 is bits
            // 7 to 0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (derivedKey << j * 8 >>> 56);
            }
            // Invalid key material surfaces as InvalidKeySpecException or InvalidKeyException,
            // which a() declares and the string sites pass upward unwrapped.
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // DECRYPT_MODE with a fixed zero IV means the same ciphertext and key always give the
            // same text.
            desCipher.init(
                    Cipher.DECRYPT_MODE,
                    desKey,
                    new IvParameterSpec(new byte[8]));
            // The steps run in order: Base64-decode the stored entry, decrypt it with doFinal,
            // then read the bytes as UTF-8. Wrong padding or block length throws
            // BadPaddingException or IllegalBlockSizeException before anything is cached.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // An index outside 0 to 25 fails earlier, at the null check, with
        // ArrayIndexOutOfBoundsException.
        return decryptedStrings[index];
    }

    /**
     * Runs after the static block, so every site index, key and flag it reads is already set.
     */
    public UnregisterCommand(ConnectionSettings plugin) {
        // Passes site 0 (index 0, key site0Key ^ site0KeyMask), site 1 (index 1 & -1 = 1), true,
        // false and the one-element alias array, in that order.
        super(
                plugin,
                stringSite0(keyIndex, site0Key ^ site0KeyMask),
                stringSite1(site1Index & site1IndexMask, site1Key),
                firstSuperFlag != 0,
                secondSuperFlag != 0,
                arguments());
    }

    /**
     * Builds the alias list handed to the superclass constructor.
     */
    private static String[] arguments() {
        // aliasCount is 1, so the array has a single slot.
        String[] args = new String[aliasCount];
        // Index 2 (32 rotated right by 36 mod 32 = 4) is decrypted with site2Key, with no mask
        // applied.
        args[aliasIndex] = stringSite2(site2Index, site2Key);
        return args;
    }

    /**
     * Runs the unregister flow for one target name. Every early exit sends at most one error
     * message and one sound, except for the two silent returns after account resolution and after
     * the event.
     */
    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // Any count other than 2 stops here before any account is looked up.
        if (args.length != expectedArgCount) {
            // The single usage argument joins two string-site pieces around getCommandName().
            Messages usageMessage = Messages.USAGE;
            Object[] usageArgs = new Object[usageArgsSize];
            usageArgs[usageArgIndex] = stringSite3(site3Index, site3Key ^ site3KeyMask) + getCommandName() + stringSite4(site4Index, site4Key);
            LocaleMessageSender.sendMessage(sender, usageMessage, usageArgs);
            return;
        }

        // The timer starts before account resolution, so the elapsed time reported at the end
        // covers lookup, both events and the unregister call.
        ElapsedTimer timer = new ElapsedTimer();
        // Reads args[1]; the length check above guarantees that index exists.
        String playerName = args[targetArgIndex];
        // The same synchronizer both resolves the account and later performs the unregister.
        StateSynchronizer server = this.plugin.getStateSynchronizer();
        // Receives the sender, this command's source, the full args and the name. A null result
        // ends the command with no further message from this method.
        PlayerAccount account = server.resolveAccount(sender, super.source, args, playerName);
        if (account == null) {
            return;
        }
        // The first registered check runs without the lock, so unregistered accounts are rejected
        // before any event fires.
        if (!account.isRegistered()) {
            LocaleMessageSender.sendMessage(sender, Messages.NOT_REGISTERED, new Object[notRegisteredArgsSize]);
            LocaleMessageSender.playSound(sender, MessageKey.ERROR_SOUND);
            return;
        }

        String username = account.getName();
        // Looks up an online player by the account name; null means none was found.
        PacketType player = this.plugin.getServer().findPlayer(username);
        // The UUID of an online player takes precedence; otherwise the account's stored UUID goes
        // into both events.
        UUID uuid = player != null ? player.getUniqueId() : account.getUuid();
        ConnectionSettings eventPlugin = this.plugin;
        EventEnum unregisterEvent = EventEnum.UNREGISTER;
        // Slot 0 holds the player, which may be null, slot 1 the UUID, slot 2 the account name and
        // slot 3 the source.
        Object[] unregisterArgs = new Object[unregisterEventArgsSize];
        unregisterArgs[eventAccountIndex] = player;
        unregisterArgs[eventUuidIndex] = uuid;
        unregisterArgs[eventNameIndex] = account.getName();
        unregisterArgs[eventSourceIndex] = UnregisterSource.BY_ADMIN;
        // A false result from fireEvent ends the command with no message and no change to the
        // account.
        if (eventPlugin.fireEvent(unregisterEvent, unregisterArgs)) {
            // Holding account.lock makes the re-check and the unregister one step with respect to
            // other code that locks the same object.
            synchronized (account.lock) {
                // The state is read again because it may have changed while the event ran between
                // the first check and acquiring the lock.
                if (!account.isRegistered()) {
                    LocaleMessageSender.sendMessage(sender, Messages.NOT_REGISTERED, new Object[lockedNotRegisteredArgsSize]);
                    LocaleMessageSender.playSound(sender, MessageKey.ERROR_SOUND);
                    return;
                }
                // For an online player, the player's own name replaces the account name in the log
                // and in every later message.
                if (player != null) {
                    username = player.getName();
                }
                // Everything up to the return below runs only when unregister reports success. A
                // false result falls through to the unknown-player message.
                if (server.unregister(account)) {
                    // The log text is site 5 + username + site 6 + sender name + site 7. It is
                    // passed with an empty argument array, since site5ArgsSize is 0.
                    ErrorLogger.log(
                            stringSite5(site5Index & site5IndexMask, site5Key) + username + stringSite6(site6Index, site6Key) + sender.getName() + stringSite7(site7Index, site7Key ^ site7KeyMask),
                            new Object[site5ArgsSize]);

                    // This event fires only after the account has already been unregistered.
                    try {
                        ConnectionSettings updatePlugin = this.plugin;
                        EventEnum passwordEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                        Object[] passwordArgs = new Object[passwordEventArgsSize];
                        passwordArgs[passwordEventAccountIndex] = player;
                        passwordArgs[passwordEventUuidIndex] = uuid;
                        passwordArgs[passwordEventNameIndex] = username;
                        // The password slot is set to null explicitly, and the name slot holds the
                        // possibly replaced username.
                        passwordArgs[passwordEventPasswordIndex] = null;
                        passwordArgs[passwordEventSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                        updatePlugin.fireEvent(passwordEvent, passwordArgs);
                    } catch (Throwable t) {
                        if (player != null) {
                            player.sendMessageText(LocaleMessageSender.formatMessage(Messages.ERROR, player, new Object[kickOnFailureArgsSize]));
                        }
                        // The same throwable is rethrown; the account stays unregistered and the
                        // lock is released on exit.
                        throw t;
                    }

                    // On success, an online player also receives Messages.ERROR formatted for that
                    // player, with an empty argument array.
                    if (player != null) {
                        player.sendMessageText(LocaleMessageSender.formatMessage(Messages.ERROR, player, new Object[kickArgsSize]));
                    }
                    // The success sound plays at volume 15.0 and pitch 3.0.
                    LocaleMessageSender.playSoundAt(sender, MessageKey.SUCCESS_SOUND, soundVolume, soundPitch);
                    // Extra lines are sent only when the account is premium and its UUID equals
                    // the value from getMojangId.
                    if (account.isPremium() && account.getUuid().equals(account.getMojangId())) {
                        // isFlagged selects between two sets of three raw lines. Both sets embed
                        // the username in their second and third lines.
                        if (isFlagged()) {
                            LocaleMessageSender.sendRaw(sender, stringSite8(site8Index, site8Key ^ site8KeyMask), new Object[site8ArgsSize]);
                            LocaleMessageSender.sendRaw(sender, stringSite9(site9Index & site9IndexMask, site9Key) + username + stringSite10(site10Index, site10Key ^ site10KeyMask), new Object[site9ArgsSize]);
                            LocaleMessageSender.sendRaw(sender, stringSite11(site11Index, site11Key ^ site11KeyMask) + username + stringSite12(site12Index, site12Key ^ site12KeyMask), new Object[site11ArgsSize]);
                        } else {
                            LocaleMessageSender.sendRaw(sender, stringSite13(site13Index, site13Key ^ site13KeyMask), new Object[site13ArgsSize]);
                            LocaleMessageSender.sendRaw(sender, stringSite14(site14Index & site14IndexMask, site14Key) + username + stringSite15(site15Index, site15Key ^ site15KeyMask), new Object[site14ArgsSize]);
                            LocaleMessageSender.sendRaw(sender, stringSite16(site16Index, site16Key ^ site16KeyMask) + username + stringSite17(site17Index, site17Key ^ site17KeyMask), new Object[site16ArgsSize]);
                        }
                        // This closing line of the premium block is sent whichever branch ran.
                        LocaleMessageSender.sendRaw(sender, stringSite18(site18Index, site18Key ^ site18KeyMask), new Object[site18ArgsSize]);
                    }

                    // A single line whose texts depend on isFlagged again, with the username
                    // between two string-site pieces.
                    LocaleMessageSender.sendRaw(
                            sender,
                            isFlagged()
                                    ? stringSite19(site19Index, site19Key) + username + stringSite20(site20Index & site20IndexMask, site20Key)
                                    : stringSite21(site21Index & site21IndexMask, site21Key) + username + stringSite22(site22Index, site22Key),
                            new Object[site19ArgsSize]);

                    // Sends two final lines: a fixed text, then the elapsed time.
                    LocaleMessageSender.sendRaw(sender, stringSite23(site23Index, site23Key ^ site23KeyMask), new Object[site23ArgsSize]);
                    // The elapsed time since the timer started, in milliseconds with 2-digit
                    // precision, placed between two string-site pieces.
                    LocaleMessageSender.sendRaw(sender, stringSite24(site24Index, site24Key ^ site24KeyMask) + timer.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision) + stringSite25(site25Index, site25Key ^ site25KeyMask), new Object[site24ArgsSize]);
                    return;
                }
                // Reached only when unregister returned false while the lock was held.
                LocaleMessageSender.sendMessage(sender, Messages.UNKNOWN_PLAYER, new Object[unknownPlayerArgsSize]);
                LocaleMessageSender.playSound(sender, MessageKey.ERROR_SOUND);
                return;
            }
        }
    }

    /**
     * Throws any Throwable without wrapping it. T is inferred as an unchecked type at the call,
     * and the cast is erased, so checked exceptions pass through undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // Control never returns from here. The RuntimeException return type only lets callers
        // write throw rethrow(e) to satisfy flow analysis.
        throw (T) exception;
    }

    /**
     * Uses cell 0. Cell 1 belongs to bootstrapHandle, and stringSite1 to stringSite25 use cells 2
     * to 26.
     */
    private static String stringSite0(int index, long key) {
        // A non-null cell means linking was already attempted, whether it succeeded or failed.
        // Either outcome is reused without trying again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap handle with this class's lookup, an empty name and the
                // (int,long)String type. A LinkageError raised by bootstrapHandle itself is also
                // caught below.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A failure is stored permanently in the cell, so every later call rethrows the
                // same error.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature. CallSiteLinkage.site has
            // already checked that the target's type equals stringSiteType, so the call matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including a()'s checked crypto exceptions, leave
            // unchanged through CallSiteLinkage.pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Lazily resolves the static bootstrap method of this class, with the (Lookup, String,
     * MethodType)Object shape that bootstrap also has. The result is shared by all 26 string sites
     * through cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The method is looked up by an empty name with bootstrapType.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into matching LinkageErrors so they can be
                // cached like other linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error on every call when resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) parameter list with an Object return type, which bootstrap
     * also declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int,long)String type shared by every string site and by a().
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Identical to stringSite0 apart from cell 2. Index 1 and site1Key reach here from the
     * constructor.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
     * Uses cell 3 and is called only from arguments() while the alias array is built.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
     * Uses cell 4 and builds the text placed before the command name in the usage message.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stringSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26, the last of the 27 slots in CallSiteLinkage.cells.
     */
    private static String stringSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Records the outcome of one linkage attempt, either a value or a LinkageError, so later calls
     * repeat that outcome without linking again.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds 27 slots: 0 for stringSite0, 1 for the bootstrap handle, 2 to 26 for stringSite1
         * to stringSite25.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        /**
         * Holds a CallSite for string sites or a MethodHandle for the bootstrap slot, and is null
         * whenever error is set.
         */
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of the two arguments is non-null at every creation in this file.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a record. Racing threads then all read
         * back and use that one stored record.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // A losing thread discards its own record, even if its attempt ended differently from
            // the winner's.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Replays a stored failure by throwing the same LinkageError instance again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args holds the lookup, the name and the requested MethodType, in that order, matching
         * bootstrapType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments adapts the varargs array to the bootstrap handle's
                // parameters.
                Object result = bootstrap.invokeWithArguments(args);
                // The ClassCastException raised here is not an Error, so the catch below wraps it
                // in a BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested type. A target of any other type is rejected before
                // invokeExact could fail on it.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a constant rather than a CallSite: it invokes the bootstrap method and checks the
         * result against the class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, with a Lookup first;
                // otherwise a BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(args[2]).invoke casts the bootstrap result to that class, so a value of
                // the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that the JVM would raise for the same
         * failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly, with nothing new built around it.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // missing-method and missing-field failures, and at most one of them matches.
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
            // The cause is set to the exception's own cause, or to the exception itself when that
            // is null.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the original throwable escapes unchanged, whatever
         * its checked status.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
