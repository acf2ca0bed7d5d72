/*
 * Handles an administrative command with several subcommands. execute first turns away LoginUser
 * senders and one-element argument arrays. It then matches args[1] against five decoded names and
 * runs one of five actions: an account lookup, a timed password check, a session display, a
 * session removal or a debug toggle. Every message text comes from a table of encrypted strings:
 * the static block computes the numeric settings and fills encryptedStrings, and each
 * decodeStringN method links a MutableCallSite through the bootstrap method c, then calls a, which
 * decrypts and caches one slot. Linked sites and link errors are kept in CallSiteCache's shared
 * atomic array, so only one result per site is ever kept.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The instance work relies on the inherited plugin and serverMode fields, while every static field
 * below is given its value by the static block before any instance or decode call exists. execute
 * reads those fields as argument counts, argument positions, subcommand codes and decryption
 * indexes and keys.
 */
public class LoginCommand7 extends AbstractLoginCommand {

    /**
     * Set to 0 by Integer.reverse(0), so the constructor hands the superclass an empty alias
     * array.
     */
    private static int aliasCount;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single set bit from position 31 to position 0,
     * giving 1, so the constructor's fifth argument is true.
     */
    private static int allowedFlag;
    /**
     * Evaluates to 1; execute replies with the decodeString0 message when args has exactly this
     * many elements.
     */
    private static int argCountOne;
    /**
     * Evaluates to 2: rotating 536870912 (2^29) right by 28 gives 2, and the left-shift half
     * overflows to 0.
     */
    private static int case0ArgIndex;
    /**
     * Evaluates to 3, the exact args length the first subcommand branch (subType 0) accepts.
     */
    private static int case0Length;
    /**
     * Evaluates to 2, the position of the account argument in the password-check branch.
     */
    private static int case1ArgIndex;
    /**
     * Evaluates to 4, because the password-check branch needs the subcommand, an account and a
     * password after args[0].
     */
    private static int case1Length;
    /**
     * Evaluates to 3, the position of the password in args for the password-check branch.
     */
    private static int case1SecondArgIndex;
    /**
     * Evaluates to 2, the position of the user name read by the session-display branch.
     */
    private static int case2ArgIndex;
    /**
     * Evaluates to 3; the session-display branch rejects any other args length.
     */
    private static int case2Length;
    /**
     * Evaluates to 2, the position of the user name read by the session-removal branch.
     */
    private static int case3ArgIndex;
    /**
     * Evaluates to 3; the session-removal branch rejects any other args length.
     */
    private static int case3Length;
    /**
     * Evaluates to 0 and is chosen when debug mode is currently on, so the toggle switches it off.
     */
    private static int case4Off;
    /**
     * Evaluates to 1 and is chosen when debug mode is currently off, so the toggle switches it on.
     */
    private static int case4On;
    /**
     * Assigned in initStrings and then masked there with the same 64-bit constant that a applies
     * to its key argument.
     */
    private static long cipherKey;
    /**
     * Evaluates to 32 and sizes decryptedCache, so valid decrypt indexes run from 0 to 31.
     */
    private static int decryptedCacheSize;
    /**
     * Holds each decrypted string once a has produced it; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Evaluates to 32, matching the 32 slots that initStrings writes, indexes 0 through 31.
     */
    private static int encryptedSize;
    /**
     * Text that a Base64-decodes and decrypts on demand; each slot is filled once by initStrings
     * during class initialisation.
     */
    private static String[] encryptedStrings;
    /**
     * Evaluates to 1, so the subcommand is args[1] and args[0] never takes part in the name match.
     */
    private static int nameIdx;
    /**
     * Evaluates to -1 because rotating -1 by any distance leaves all bits set; the dispatch switch
     * has no case for it.
     */
    private static int noSubType;
    /**
     * Evaluates to 1, so the constructor's fourth argument is true.
     */
    private static int silentFlag;
    /**
     * Evaluates to 1 and is the decrypt index passed to decodeString0.
     */
    private static int siteIdx0;
    /**
     * Paired with siteKey0b; execute XORs the two and passes the result as the key. Every a/b pair
     * below is used the same way with its own decodeString method.
     */
    private static long siteKey0a;
    private static long siteKey0b;
    /**
     * Every varargsN field evaluates to 0, since rotating or reversing 0 stays 0, so each
     * MessageSender.send call gets an empty Object array.
     */
    private static int varargs2;
    private static int siteIdx1;
    private static long siteKey1a;
    private static long siteKey1b;
    private static int siteIdx2;
    /**
     * Evaluates to -1, so siteIdx2 & siteMask2 equals siteIdx2; every siteMaskN field is -1 and
     * leaves its index unchanged.
     */
    private static int siteMask2;
    /**
     * Single keys like this are passed to their decode method as they are, unlike the a/b pairs
     * that are XORed first.
     */
    private static long siteKey2;
    /**
     * Evaluates to 0 and selects the account-lookup branch.
     */
    private static int subTypeA;
    private static int siteIdx3;
    private static long siteKey3a;
    private static long siteKey3b;
    private static int siteIdx4;
    private static int siteMask4;
    private static long siteKey4;
    /**
     * Evaluates to 1 and selects the password-check branch.
     */
    private static int subTypeB;
    private static int siteIdx5;
    private static int siteMask5;
    private static long siteKey5;
    /**
     * Evaluates to 2 and selects the session-display branch.
     */
    private static int subTypeC;
    /**
     * Evaluates to 3 and selects the session-removal branch.
     */
    private static int subTypeD;
    /**
     * Evaluates to 4 and selects the debug-toggle branch.
     */
    private static int subTypeE;
    private static int siteIdx6;
    private static long siteKey6a;
    private static long siteKey6b;
    private static int varargs3;
    private static int siteIdx7;
    private static long siteKey7a;
    private static long siteKey7b;
    private static int varargs4;
    private static int siteIdx8;
    private static long siteKey8a;
    private static long siteKey8b;
    private static int varargs5;
    private static int siteIdx9;
    private static int siteMask9;
    private static long siteKey9;
    private static int varargs6;
    private static int siteIdx10;
    private static long siteKey10;
    private static int siteIdx11;
    private static long siteKey11a;
    private static long siteKey11b;
    private static int siteIdx12;
    private static long siteKey12;
    private static int varargs7;
    private static int siteIdx13;
    private static long siteKey13a;
    private static long siteKey13b;
    private static int varargs8;
    private static int siteIdx14;
    private static int siteMask14;
    private static long siteKey14;
    private static int varargs9;
    private static int siteIdx15;
    private static long siteKey15a;
    private static long siteKey15b;
    private static int varargs10;
    private static int siteIdx16;
    private static int siteMask16;
    private static long siteKey16;
    private static int varargs11;
    private static int siteIdx17;
    private static long siteKey17a;
    private static long siteKey17b;
    private static int varargs12;
    private static int siteIdx18;
    private static long siteKey18a;
    private static long siteKey18b;
    private static int varargs13;
    private static int siteIdx19;
    private static int siteMask19;
    private static long siteKey19;
    private static int varargs14;
    private static int siteIdx20;
    private static int siteMask20;
    private static long siteKey20;
    private static int varargs15;
    private static int siteIdx21;
    private static long siteKey21a;
    private static long siteKey21b;
    private static int varargs16;
    private static int siteIdx22;
    private static int siteMask22;
    private static long siteKey22;
    private static int varargs17;
    private static int siteIdx23;
    private static int siteMask23;
    private static long siteKey23;
    private static int siteIdx24;
    private static long siteKey24;
    private static int varargs18;
    private static int siteIdx25;
    private static long siteKey25a;
    private static long siteKey25b;
    private static int siteIdx26;
    private static long siteKey26a;
    private static long siteKey26b;
    private static int siteIdx27;
    private static int siteMask27;
    private static long siteKey27;
    private static int siteIdx28;
    private static long siteKey28;
    private static int siteIdx29;
    private static long siteKey29a;
    private static long siteKey29b;
    private static int siteIdx30;
    private static long siteKey30a;
    private static long siteKey30b;
    /**
     * (0 >>> 71 | 0 << -71) & ~0 is 0, so the constructor decrypts slot 0 through decodeString31.
     */
    private static int siteIdx31 = (0 >>> 71 | 0 << -71) & ~0;
    private static long siteKey31a;
    private static long siteKey31b;
    private static int varargs1;

    static {
        // Initialised before any other field; the constructor XORs this pair to get the key for
        // its name lookup.
        siteKey31a = Long.reverse(7161144588416438726L);
        siteKey31b = Long.reverse(-2305843009213693952L);
        // Java uses only the low five bits of an int shift distance: 195 mod 32 is 3 and ~195 + 1
        // (that is, -195) mod 32 is 29. So 8 >>> 3 = 1, 8 << 29 overflows to 0, and the result is
        // 1; the other rotate expressions in this block are evaluated the same way.
        silentFlag = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = Integer.reverse(0);
        varargs1 = Integer.reverse(0);
        argCountOne = Integer.reverse(Integer.MIN_VALUE);
        // 238 mod 32 is 14, so 16384 (2^14) >>> 14 gives 1, while 16384 << 18 reaches 2^32 and
        // wraps to 0.
        siteIdx0 = (16384 >>> 238 | 16384 << ~238 + 1) & ~0;
        siteKey0a = Long.reverse(7161144588416438726L);
        siteKey0b = Long.reverse(-2305843009213693952L);
        varargs2 = 0 >>> 214 | 0 << ~214 + 1;
        // 131072 is 2^17, so shifting right by 17 gives 1 and the left shift by 15 wraps to 0,
        // making args[1] the subcommand position.
        nameIdx = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        // -1 keeps all 32 bits set under any rotation, and & ~0 changes nothing, so the result is
        // -1.
        noSubType = (-1 >>> 201 | -1 << -201) & ~0;
        siteIdx2 = (134217728 >>> 218 | 134217728 << ~218 + 1) & ~0;
        // Any rotation of -1 is -1, so masking with this value is a no-op.
        siteMask2 = -1 >>> 17 | -1 << ~17 + 1;
        siteKey2 = Long.reverse(-8979756476079418938L);
        subTypeA = Integer.reverse(0);
        siteIdx4 = Integer.reverse(-1073741824);
        siteMask4 = Integer.reverse(-1);
        siteKey4 = Long.reverse(-8979756476079418938L);
        subTypeB = (2 >>> 65 | 2 << -65) & ~0;
        siteIdx5 = Integer.reverse(536870912);
        siteMask5 = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
        siteKey5 = Long.reverse(-8979756476079418938L);
        // Integer.reverse(2^30) moves bit 30 to bit 1, giving 2.
        subTypeC = Integer.reverse(1073741824);
        // 230 mod 32 is 6 and 320 is 5·64, so the right shift gives 5 and the left shift by 26
        // wraps to 0.
        siteIdx1 = (320 >>> 230 | 320 << -230) & ~0;
        siteKey1a = Long.reverse(7161144588416438726L);
        siteKey1b = Long.reverse(-2305843009213693952L);
        // -1073741824 has bits 31 and 30 set; reversing puts them at bits 0 and 1, giving 3.
        subTypeD = Integer.reverse(-1073741824);
        siteIdx3 = Integer.reverse(1610612736);
        siteKey3a = Long.reverse(7161144588416438726L);
        siteKey3b = Long.reverse(-2305843009213693952L);
        // 166 mod 32 is 6, so 256 >>> 6 gives 4 and the left shift by 26 wraps 2^34 to 0.
        subTypeE = 256 >>> 166 | 256 << ~166 + 1;
        // 83 mod 32 is 19 and 1572864 is 3·2^19, so the result is 3.
        case0Length = (1572864 >>> 83 | 1572864 << -83) & ~0;
        siteIdx6 = 458752 >>> 240 | 458752 << ~240 + 1;
        siteKey6a = Long.reverse(7161144588416438726L);
        siteKey6b = Long.reverse(-2305843009213693952L);
        siteIdx7 = Integer.reverse(268435456);
        siteKey7a = Long.reverse(7161144588416438726L);
        siteKey7b = Long.reverse(-2305843009213693952L);
        varargs3 = Integer.reverse(0);
        // Shifting 2^29 right by 28 gives 2, and the left shift by 4 wraps 2^33 to 0.
        case0ArgIndex = 536870912 >>> 28 | 536870912 << -28;
        siteIdx8 = (9437184 >>> 84 | 9437184 << ~84 + 1) & ~0;
        siteKey8a = Long.reverse(7161144588416438726L);
        siteKey8b = Long.reverse(-2305843009213693952L);
        varargs4 = 0 >>> 45 | 0 << ~45 + 1;
        siteIdx9 = 5242880 >>> 147 | 5242880 << -147;
        siteMask9 = -1 >>> 242 | -1 << ~242 + 1;
        siteKey9 = Long.reverse(-8979756476079418938L);
        siteIdx10 = 5632 >>> 233 | 5632 << ~233 + 1;
        siteKey10 = Long.reverse(-8979756476079418938L);
        siteIdx11 = Integer.reverse(805306368);
        siteKey11a = Long.reverse(7161144588416438726L);
        siteKey11b = Long.reverse(-2305843009213693952L);
        varargs5 = 0 >>> 140 | 0 << ~140 + 1;
        // 57 mod 32 is 25, so 2^27 >>> 25 gives 4 and the left half wraps to 0.
        case1Length = (134217728 >>> 57 | 134217728 << ~57 + 1) & ~0;
        siteIdx12 = Integer.reverse(-1342177280);
        siteKey12 = Long.reverse(-8979756476079418938L);
        siteIdx13 = Integer.reverse(1879048192);
        siteKey13a = Long.reverse(7161144588416438726L);
        siteKey13b = Long.reverse(-2305843009213693952L);
        varargs6 = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        // 168 mod 32 is 8, so 512 (2^9) >>> 8 gives 2.
        case1ArgIndex = (512 >>> 168 | 512 << ~168 + 1) & ~0;
        siteIdx14 = Integer.reverse(-268435456);
        siteMask14 = (-1 >>> 228 | -1 << ~228 + 1) & ~0;
        siteKey14 = Long.reverse(-8979756476079418938L);
        varargs7 = Integer.reverse(0);
        siteIdx15 = Integer.reverse(134217728);
        siteKey15a = Long.reverse(7161144588416438726L);
        siteKey15b = Long.reverse(-2305843009213693952L);
        varargs8 = Integer.reverse(0);
        // 241 mod 32 is 17 and 393216 is 3·2^17, giving 3.
        case1SecondArgIndex = 393216 >>> 241 | 393216 << -241;
        siteIdx16 = Integer.reverse(-2013265920);
        siteMask16 = Integer.reverse(-1);
        siteKey16 = Long.reverse(-8979756476079418938L);
        siteIdx17 = 147456 >>> 109 | 147456 << ~109 + 1;
        siteKey17a = Long.reverse(7161144588416438726L);
        siteKey17b = Long.reverse(-2305843009213693952L);
        siteIdx18 = (311296 >>> 174 | 311296 << ~174 + 1) & ~0;
        siteKey18a = Long.reverse(7161144588416438726L);
        siteKey18b = Long.reverse(-2305843009213693952L);
        siteIdx19 = (40 >>> 65 | 40 << ~65 + 1) & ~0;
        siteMask19 = -1 >>> 44 | -1 << ~44 + 1;
        siteKey19 = Long.reverse(-8979756476079418938L);
        varargs9 = (0 >>> 191 | 0 << -191) & ~0;
        // 169 mod 32 is 9 and 1536 is 3·2^9, giving 3.
        case2Length = (1536 >>> 169 | 1536 << -169) & ~0;
        siteIdx20 = (11010048 >>> 51 | 11010048 << ~51 + 1) & ~0;
        siteMask20 = -1 >>> 123 | -1 << ~123 + 1;
        siteKey20 = Long.reverse(-8979756476079418938L);
        siteIdx21 = Integer.reverse(1744830464);
        siteKey21a = Long.reverse(7161144588416438726L);
        siteKey21b = Long.reverse(-2305843009213693952L);
        varargs10 = (0 >>> 21 | 0 << -21) & ~0;
        // Integer.reverse(2^30) is 2.
        case2ArgIndex = Integer.reverse(1073741824);
        siteIdx22 = 368 >>> 196 | 368 << -196;
        siteMask22 = -1 >>> 245 | -1 << -245;
        siteKey22 = Long.reverse(-8979756476079418938L);
        varargs11 = Integer.reverse(0);
        varargs12 = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        // Integer.reverse of bits 31 and 30 gives bits 1 and 0, which is 3.
        case3Length = Integer.reverse(-1073741824);
        siteIdx23 = (384 >>> 4 | 384 << -4) & ~0;
        siteMask23 = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        siteKey23 = Long.reverse(-8979756476079418938L);
        siteIdx24 = Integer.reverse(-1744830464);
        siteKey24 = Long.reverse(-8979756476079418938L);
        varargs13 = 0 >>> 232 | 0 << -232;
        // 112 mod 32 is 16, so 2^17 >>> 16 gives 2.
        case3ArgIndex = (131072 >>> 112 | 131072 << -112) & ~0;
        siteIdx25 = (212992 >>> 173 | 212992 << ~173 + 1) & ~0;
        siteKey25a = Long.reverse(7161144588416438726L);
        siteKey25b = Long.reverse(-2305843009213693952L);
        varargs14 = Integer.reverse(0);
        siteIdx26 = 54 >>> 97 | 54 << -97;
        siteKey26a = Long.reverse(7161144588416438726L);
        siteKey26b = Long.reverse(-2305843009213693952L);
        varargs15 = (0 >>> 194 | 0 << -194) & ~0;
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        case4On = Integer.reverse(Integer.MIN_VALUE);
        // 0 shifted either way stays 0.
        case4Off = 0 >>> 31 | 0 << ~31 + 1;
        siteIdx27 = (458752 >>> 238 | 458752 << -238) & ~0;
        siteMask27 = (-1 >>> 106 | -1 << ~106 + 1) & ~0;
        siteKey27 = Long.reverse(-8979756476079418938L);
        siteIdx28 = (-402653184 >>> 219 | -402653184 << ~219 + 1) & ~0;
        siteKey28 = Long.reverse(-8979756476079418938L);
        varargs16 = 0 >>> 5 | 0 << -5;
        siteIdx29 = Integer.reverse(2013265920);
        siteKey29a = Long.reverse(7161144588416438726L);
        siteKey29b = Long.reverse(-2305843009213693952L);
        varargs17 = (0 >>> 11 | 0 << -11) & ~0;
        siteIdx30 = (496 >>> 196 | 496 << ~196 + 1) & ~0;
        siteKey30a = Long.reverse(7161144588416438726L);
        siteKey30b = Long.reverse(-2305843009213693952L);
        varargs18 = (0 >>> 74 | 0 << -74) & ~0;
        // 209 mod 32 is 17, so 2^22 >>> 17 gives 32.
        decryptedCacheSize = (4194304 >>> 209 | 4194304 << ~209 + 1) & ~0;
        // 58 mod 32 is 26, so 2^31 >>> 26 gives 32, and the left shift by 6 wraps to 0.
        encryptedSize = (Integer.MIN_VALUE >>> 58 | Integer.MIN_VALUE << -58) & ~0;
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encryptedStrings and a later indexes decryptedCache.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedSize];
        // Runs last so every index, key and array is set before the table is filled; any failure
        // inside escapes this static block and stops the class from initialising.
        initStrings();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 7 and a fixed 64-bit constant; the eight key bytes come
        // from this masked value, not from the raw argument.
        long derivedKey = key ^ 7L ^ 0xda6865afd8b03de3L;
        // Only a null slot is decrypted; later calls with the same index return the cached string
        // and never touch a cipher. An index outside 0..31 throws ArrayIndexOutOfBoundsException
        // here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss, with their
                // algorithm names built from byte arrays at run time.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), (byte) (36 + 33),
                        (byte) (40 + 43), (byte) (23 + 24), (byte) (31 + 36), (byte) (18 + 48), (byte) (15 + 52), 47,
                        (byte) (12 + 68), (byte) (16 + 59), (byte) (20 + 47), 83, (byte) (30 + 23), (byte) (58 + 22),
                        (byte) (30 + 67), (byte) (35 + 65), (byte) (68 + 32), (byte) (61 + 44), (byte) (50 + 60),
                        (byte) (54 + 49)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either object is reported as an unchecked RuntimeException
                // whose message is built by StringDecoder7.B.
                throw new RuntimeException(StringDecoder7.B("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04c1\u04a0\u04ba\u04c6\u04c5\u04cc\u04c8\u04c8\u04d5\u04c8\u04bf\u04c9\u04cf",
                        (byte) 58, 66));
            }
            // DESKeySpec reads eight key bytes, so the 64-bit masked key is split most significant
            // byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i drops the i higher bytes and >>> 56 keeps the next one; for
                // 0x0102030405060708 with i = 3, the left shift leaves 0x0405060708000000 and the
                // result is 0x04.
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // init, generateSecret and doFinal may throw the checked exceptions declared on this
            // method; through the call sites they reach callers of the decodeString methods
            // unchanged.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, and the result fills
            // the slot so that this branch runs at most once per index on a single thread.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached string whether it was just decrypted or filled on an earlier call.
        return decryptedCache[index];
    }

    // Bootstrap method: binds every call site to the string decryptor above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The lookup, name and type come from CallSiteCache.createSite, which passes them in that
        // order when it invokes this method's handle.
        try {
            // Looks up a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7.D, then adapts it with asType to the requested type. createSite
            // later checks that type against (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b",
                    (byte) 114, 68), LoginCommand7.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message, joined with the requested type and
            // two StringDecoder7 fragments; the original exception stays attached as the cause.
            throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d9\u08b8\u08d2\u08de\u08dd\u08e4\u08e0\u08e0\u08ed\u08e0\u08d7\u08e1\u08e7\u0563",
                    (byte) 114, 67) + name + StringDecoder7.D("\u0545", (byte) 114, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Runs one command invocation: two guards, then a name match that sets subType, then one
     * branch per subType. Every step after the guards sits in a try block, so any exception
     * becomes a log entry and an error reply instead of escaping to the caller.
     */
    @Override
    public void execute(CommandSender2 cs, String[] args) {
        // LoginUser senders get MessageKey2.defaultKey and nothing else, so the subcommands only
        // run for other CommandSender2 kinds.
        if (cs instanceof LoginUser) {
            MessageSender.send(cs, MessageKey2.defaultKey, new Object[varargs1]);
            return;
        }
        // A one-element args array holds no subcommand, so the sender gets the decodeString0
        // message instead.
        if (args.length == argCountOne) {
            MessageSender.send(cs, decodeString0(siteIdx0, (siteKey0a ^ siteKey0b)), new Object[varargs2]);
            return;
        }
        try {
            // Lower-casing with Locale.ENGLISH keeps the match from depending on the default
            // locale's case rules. With an empty args array this read throws, and the catch block
            // below reports it.
            String subCommand = args[nameIdx].toLowerCase(Locale.ENGLISH);
            // Stays -1 unless one of the name checks below matches, and -1 has no case in the
            // dispatch switch, so an unknown subcommand ends execute without a reply.
            int subType = noSubType;
            // hashCode picks one candidate name cheaply and equals confirms it, so two names with
            // the same hash cannot be confused; each case label must equal the hashCode of the
            // name decoded in its branch, or that subcommand is never recognised.
            switch (subCommand.hashCode()) {
                // A match on this name selects subType 3, the session-removal branch.
                case -804016428:
                    if (subCommand.equals(decodeString1(siteIdx1, (siteKey1a ^ siteKey1b)))) {
                        subType = subTypeD;
                        break;
                    }
                    break;
                // A match on this name selects subType 0, the account-lookup branch.
                case -527659214:
                    if (subCommand.equals(decodeString2(siteIdx2 & siteMask2, siteKey2))) {
                        subType = subTypeA;
                        break;
                    }
                    break;
                // A match on this name selects subType 4, the debug toggle.
                case -284677234:
                    if (subCommand.equals(decodeString3(siteIdx3, (siteKey3a ^ siteKey3b)))) {
                        subType = subTypeE;
                        break;
                    }
                    break;
                // A match on this name selects subType 1, the password check.
                case 138423663:
                    if (subCommand.equals(decodeString4(siteIdx4 & siteMask4, siteKey4))) {
                        subType = subTypeB;
                        break;
                    }
                    break;
                // A match on this name selects subType 2, the session display.
                case 820330271:
                    if (subCommand.equals(decodeString5(siteIdx5 & siteMask5, siteKey5))) {
                        subType = subTypeC;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // subType can only be -1 or 0 through 4 here; -1 falls past every case.
            switch (subType) {
                case 0:
                    // The account-lookup branch needs exactly 3 elements; with any other count the
                    // reply echoes the typed subcommand between two decoded fragments.
                    if (args.length != case0Length) {
                        MessageSender.send(cs, decodeString6(siteIdx6, (siteKey6a ^ siteKey6b)) + subCommand + decodeString7(siteIdx7, (siteKey7a ^ siteKey7b)), new Object[varargs3]);
                        return;
                    }
                    // args[2] names the account; a null result ends the command without a further
                    // message from this method.
                    AccountRecord4 cmdRec = plugin.getAccounts().findAccount(cs, serverMode, args, args[case0ArgIndex]);
                    if (cmdRec == null) {
                        return;
                    }
                    // Unregistered accounts get their own reply; registered ones get the account's
                    // name and account name, so both paths return here.
                    if (!cmdRec.isRegistered()) {
                        MessageSender.send(cs, decodeString8(siteIdx8, (siteKey8a ^ siteKey8b)), new Object[varargs4]);
                        return;
                    } else {
                        // The reply is built from three decoded fragments placed around
                        // cmdRec.getName() and cmdRec.getAccountName().
                        MessageSender.send(cs, decodeString9(siteIdx9 & siteMask9, siteKey9) + cmdRec.getName() + decodeString10(siteIdx10, siteKey10) + cmdRec.getAccountName() + decodeString11(siteIdx11, (siteKey11a ^ siteKey11b)), new Object[varargs5]);
                        return;
                    }
                case 1:
                    // The password check needs 4 elements, the last being the password at args[3].
                    if (args.length != case1Length) {
                        MessageSender.send(cs, decodeString12(siteIdx12, siteKey12) + subCommand + decodeString13(siteIdx13, (siteKey13a ^ siteKey13b)), new Object[varargs6]);
                        return;
                    }
                    // Resolves the account from args[2] through the same findAccount call the
                    // account-lookup branch uses.
                    AccountRecord4 trec = plugin.getAccounts().findAccount(cs, serverMode, args, args[case1ArgIndex]);
                    if (trec == null) {
                        return;
                    }
                    // The account must be registered and then logged in, in that order; each
                    // failure sends a different decoded reply and stops before any password check.
                    if (!trec.isRegistered()) {
                        MessageSender.send(cs, decodeString14(siteIdx14 & siteMask14, siteKey14), new Object[varargs7]);
                        return;
                    }
                    if (!trec.isLoggedIn()) {
                        MessageSender.send(cs, decodeString15(siteIdx15, (siteKey15a ^ siteKey15b)), new Object[varargs8]);
                        return;
                    }
                    // Read only after both status checks pass.
                    String pw = args[case1SecondArgIndex];
                    // The wall-clock time around checkPassword is measured in milliseconds; a
                    // check taking 1500 ms reports an elapsed value of 1500, which
                    // DurationFormatter.formatLong then formats.
                    long elapsed = System.currentTimeMillis();
                    boolean matches = plugin.getAccounts().checkPassword(trec, pw);
                    elapsed = System.currentTimeMillis() - elapsed;
                    // decodeString16 or decodeString17 is chosen by the match result, then the
                    // elapsed time follows between two more decoded fragments.
                    MessageSender.send(cs, (matches ? decodeString16(siteIdx16 & siteMask16, siteKey16) : decodeString17(siteIdx17, (siteKey17a ^ siteKey17b))) + decodeString18(siteIdx18, (siteKey18a ^ siteKey18b)) + DurationFormatter.formatLong(elapsed) + decodeString19(siteIdx19 & siteMask19, siteKey19), new Object[varargs9]);
                    return;
                case 2:
                    // The session display needs exactly 3 elements and reads the user name from
                    // args[2].
                    if (args.length != case2Length) {
                        MessageSender.send(cs, decodeString20(siteIdx20 & siteMask20, siteKey20) + subCommand + decodeString21(siteIdx21, (siteKey21a ^ siteKey21b)), new Object[varargs10]);
                        return;
                    }
                    // Unlike the account branches, this one asks plugin.getUsers() directly, and a
                    // missing user gets a decoded reply.
                    LoginUser user = plugin.getUsers().getUser(args[case2ArgIndex]);
                    if (user == null) {
                        MessageSender.send(cs, decodeString22(siteIdx22 & siteMask22, siteKey22), new Object[varargs11]);
                        return;
                    }
                    // Sends the session's toString text as the reply.
                    MessageSender.send(cs, plugin.getSessionManager().getSession(user).toString(), new Object[varargs12]);
                    return;
                case 3:
                    // The session removal needs exactly 3 elements, with the user name at args[2].
                    if (args.length != case3Length) {
                        MessageSender.send(cs, decodeString23(siteIdx23 & siteMask23, siteKey23) + subCommand + decodeString24(siteIdx24, siteKey24), new Object[varargs13]);
                        return;
                    }
                    LoginUser suser = plugin.getUsers().getUser(args[case3ArgIndex]);
                    if (suser == null) {
                        MessageSender.send(cs, decodeString25(siteIdx25, (siteKey25a ^ siteKey25b)), new Object[varargs14]);
                        return;
                    }
                    // The session is removed before the confirmation reply is sent, so a failure
                    // in remove skips the confirmation and reaches the catch block.
                    plugin.getSessionManager().remove(suser);
                    MessageSender.send(cs, decodeString26(siteIdx26, (siteKey26a ^ siteKey26b)), new Object[varargs15]);
                    return;
                case 4:
                    // Flips the shared flag: when debugEnabled is false, flag is 1 and debug turns
                    // on; when it is true, flag is 0 and debug turns off. This branch checks no
                    // argument count.
                    int flag = !StringDecoder4.debugEnabled ? case4On : case4Off;
                    // (flag & 1) != 0 turns 1 into true and 0 into false.
                    StringDecoder4.debugEnabled = (flag & 1) != 0;
                    // The reply matches the new state: decodeString27 after switching on,
                    // decodeString28 after switching off.
                    MessageSender.send(cs, flag != 0 ? decodeString27(siteIdx27 & siteMask27, siteKey27) : decodeString28(siteIdx28, siteKey28), new Object[varargs16]);
                    return;
            }
        } catch (Exception e) {
            // Any Exception from parsing, lookups or decoding is logged with a decoded message
            // together with the exception.
            ErrorLogger.log(decodeString29(siteIdx29, (siteKey29a ^ siteKey29b)), e, new Object[varargs17]);
            // The sender sees a decoded prefix followed by the exception's localized message.
            MessageSender.send(cs, decodeString30(siteIdx30, (siteKey30a ^ siteKey30b)) + e.getLocalizedMessage(), new Object[varargs18]);
        }
    }

    /**
     * Passes the command name decoded from slot 0, a null, two true flags (silentFlag and
     * allowedFlag are both 1) and an empty alias array to the superclass. The static block has
     * already finished by the time this runs, so decodeString31 has a filled table to read.
     */
    public LoginCommand7(PluginHost plugin) {
        super(plugin, decodeString31(siteIdx31, (siteKey31a ^ siteKey31b)), null, (silentFlag != 0) ? true : false, (allowedFlag != 0) ? true : false, new String[aliasCount]);
    }

    /**
     * Fills encryptedStrings during class initialisation; a later reads these slots, so this must
     * finish before any decode call.
     */
    private static void initStrings() {
        try {
            // Stores the base key in a field and derives a local key by XORing it with the same
            // 64-bit constant that a uses.
            cipherKey = 7173006652956640966L;
            long key = cipherKey ^ 0xda6865afd8b03de3L;
            Cipher dcfg = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (12 + 57),
                    (byte) (20 + 63), (byte) (2 + 45), 67, (byte) (31 + 35), (byte) (38 + 29), (byte) (34 + 13),
                    (byte) (2 + 78), (byte) (68 + 7), (byte) (8 + 59), (byte) (11 + 72), 53, (byte) (36 + 44),
                    (byte) (95 + 2), (byte) (84 + 16), (byte) (32 + 68), (byte) (6 + 99), (byte) (54 + 56),
                    (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the local key into eight bytes, most significant first, as a does.
            byte[] dkb = new byte[8];
            dkb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                dkb[i] = (byte) (key << i * 8 >>> 56);
            }
            dcfg.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(dkb)), new IvParameterSpec(new byte[8]));
            // eLen is 1, so the loop body runs once, with idx 0.
            int eLen = 1;
            for (int idx = 0; idx < eLen; idx++) {
                switch (idx) {
                    case 0:
                        // Each slot gets text from one of StringDecoder7's methods; a
                        // Base64-decodes these, so any slot a decode call reads must hold valid
                        // Base64.
                        encryptedStrings[0] = StringDecoder7.F("\u057a\u0569\u05a5\u0588\u05b0\u056a\u058a\u05ad\u0574\u05b4\u0588\u057d", (byte) 121, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u01e8\u01d3\u01b5\u01db\u01c7\u01b7\u01bf\u01bc\u01e0\u01bd\u01c5\u01d0\u01f6\u01d4\u01e6\u01c5\u01d5\u01c6\u01ed\u01bb\u01cb\u01b8\u01ce\u01dd\u01f5\u01de\u0201\u01f4\u01dc\u01f2\u0200\u01f1", (byte) 121, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u01db\u01d7\u01a7\u01be\u01be\u01e5\u01a8\u01ed\u01b1\u01c7\u01de\u01cd\u01ea\u01f0\u01c1\u01e9\u01cf\u01e4\u01b9\u01b4\u01d1\u01fd\u01c4\u01c5", (byte) 121, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u056e\u056a\u0587\u0592\u059a\u0573\u058b\u05b1\u0590\u0574\u056f\u05a6\u0579\u05aa\u058c\u0599\u0577\u05ac\u05b3\u059e\u0598\u059b\u0588\u0589", (byte) 121, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u059c\u05a0\u0581\u0587\u05b2\u0592\u058a\u05ac\u05ae\u056f\u0588\u058d\u058b\u0573\u0596\u05ad\u0578\u057b\u057c\u05a9\u057f\u05b1\u0588\u0589", (byte) 121, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u01c5\u01dd\u01c6\u01a7\u01e1\u01a6\u01c2\u01db\u01aa\u01c0\u01f2\u01d3\u01af\u01cb\u01b7\u01c8\u01eb\u01c4\u01e6\u01d1\u01cb\u01fd\u01c4\u01c5", (byte) 121, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0586\u0586\u0586\u0583\u05aa\u0586\u0583\u0592\u05a9\u059f\u056f\u05b0\u0576\u05aa\u05bd\u05b0\u0575\u05c0\u05bd\u059e\u057d\u059b\u0588\u0589", (byte) 121, 69);
                        encryptedStrings[7] = StringDecoder7.A("\u01db\u01c0\u01ea\u01c2\u01c1\u01d7\u01e6\u01af\u01a4\u01ab\u01d4\u01b9", (byte) 121, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u056d\u0576\u0587\u0594\u0571\u0566\u059f\u058a\u058e\u05a2\u0560\u055f\u0596\u059f\u0581\u0577\u0581\u058b\u0574\u05ab\u05a9\u0586\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[9] = StringDecoder7.D("\u0570\u0590\u0577\u0599\u0558\u0594\u056a\u0579\u0595\u058b\u055f\u0571\u0583\u0597\u0566\u0584\u0582\u0596\u0575\u0588\u0599\u0578\u0585\u056b\u05aa\u0589\u058d\u056f\u058b\u059e\u0595\u0597", (byte) 121, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u057a\u0555\u0595\u0579\u058f\u058c\u0574\u055d\u05a2\u0597\u0577\u0568", (byte) 121, 67);
                        encryptedStrings[11] = StringDecoder7.C("\u0550\u0554\u0564\u0553\u0570\u0595\u058f\u0580\u0590\u0590\u055a\u0568", (byte) 121, 67);
                        encryptedStrings[12] = StringDecoder7.D("\u056c\u0579\u0593\u0555\u057a\u0577\u05a0\u059d\u0597\u0554\u0573\u0568", (byte) 121, 68);
                        encryptedStrings[13] = StringDecoder7.C("\u058a\u056f\u0599\u0571\u0570\u0586\u0595\u055e\u0553\u055a\u0583\u0568", (byte) 121, 67);
                        encryptedStrings[14] = StringDecoder7.A("\u01be\u01c7\u01d8\u01e5\u01c2\u01b7\u01f0\u01db\u01df\u01f3\u01b2\u01cd\u01e4\u01c3\u01ee\u01f0\u01c3\u01da\u01d9\u01dc\u01e7\u01da\u01dc\u01cc\u01b4\u01f7\u01e2\u01df\u01e3\u01d8\u0205\u01d8", (byte) 121, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0585\u05a5\u058c\u05ae\u056d\u05a9\u057f\u058e\u05aa\u05a0\u0574\u0586\u0598\u05ac\u057b\u0599\u0597\u05ab\u058a\u059d\u05ae\u058d\u059a\u0580\u05bf\u059e\u05a2\u0584\u05a0\u05b3\u05aa\u05ac", (byte) 121, 69);
                        encryptedStrings[16] = StringDecoder7.B("\u01c1\u01e1\u01c8\u01ea\u01a9\u01e5\u01bb\u01ca\u01e6\u01dc\u01af\u01e8\u01f2\u01d3\u01b3\u01ec\u01cf\u01eb\u01d2\u01d5\u01bb\u01fb\u01d4\u01b8\u01ff\u01d1\u01e0\u01ee\u01c1\u0208\u01fe\u01f8\u01ca\u01d7\u01da\u01bf\u01ee\u01f8\u01ce\u01cf\u01cb\u01c9\u0203\u01df\u01c8\u020b\u01ec\u020e\u0210\u021b\u01d3\u01fa\u01e6\u01f7\u01e4\u01e5", (byte) 121, 66);
                        encryptedStrings[17] = StringDecoder7.F("\u0566\u05a2\u05b0\u0587\u0583\u0565\u0580\u05a9\u0568\u05ac\u05b0\u056b\u05b5\u0594\u05a8\u05b3\u057a\u05a9\u058d\u059a\u0598\u057f\u0584\u05b9\u05c7\u059f\u05c5\u0592\u05c5\u059d\u05cd\u05c1", (byte) 121, 70);
                        encryptedStrings[18] = StringDecoder7.F("\u057e\u0561\u057a\u05a8\u057f\u0583\u05ac\u0570\u05aa\u0591\u056e\u05a1\u0578\u05b9\u05bb\u0591\u05b4\u05be\u05a8\u0594\u059b\u05bd\u05a1\u059d\u05a1\u05be\u0587\u059b\u05aa\u05c1\u05c0\u059d\u05a8\u059b\u058e\u05ab\u05d0\u058b\u05b3\u05a6\u05c5\u05d3\u05a0\u059d", (byte) 121, 70);
                        encryptedStrings[19] = StringDecoder7.F("\u056b\u056a\u0582\u056a\u05a7\u05a9\u05b0\u059f\u0593\u058b\u0574\u05a7\u057a\u0595\u0584\u059d\u05a6\u057e\u059d\u0595\u057d\u059b\u0588\u0589", (byte) 121, 70);
                        encryptedStrings[20] = StringDecoder7.A("\u01cb\u01e1\u01c2\u01bb\u01b8\u01c3\u01c6\u01b0\u01e2\u01de\u01ab\u01b9", (byte) 121, 65);
                        encryptedStrings[21] = StringDecoder7.C("\u058a\u056f\u0599\u0571\u0570\u0586\u0595\u055e\u0553\u055a\u0583\u0568", (byte) 121, 67);
                        encryptedStrings[22] = StringDecoder7.D("\u0588\u0597\u054d\u058e\u0591\u0597\u0551\u0576\u0578\u056d\u0579\u056e\u059b\u0564\u0578\u0581\u0569\u059b\u05aa\u0595\u0580\u0586\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[23] = StringDecoder7.E("\u0581\u059f\u05a1\u059a\u057f\u05a0\u0584\u059d\u05a4\u05b3\u0572\u0582\u05a8\u05a5\u058d\u0599\u05ae\u05aa\u0598\u059d\u0580\u057b\u057d\u05b6\u059c\u057e\u05b6\u05b2\u0599\u0588\u05b4\u05bd", (byte) 121, 69);
                        encryptedStrings[24] = StringDecoder7.F("\u059f\u0584\u05ae\u0586\u0585\u059b\u05aa\u0573\u0568\u056f\u0598\u057d", (byte) 121, 70);
                        encryptedStrings[25] = StringDecoder7.F("\u059d\u05ac\u0562\u05a3\u05a6\u05ac\u0566\u058b\u058d\u0582\u058e\u0583\u05b0\u0579\u058d\u0596\u057e\u05b0\u05bf\u05aa\u0595\u059b\u0588\u0589", (byte) 121, 70);
                        encryptedStrings[26] = StringDecoder7.C("\u056c\u058a\u058c\u0585\u056a\u058b\u056f\u0588\u058f\u059e\u055d\u056d\u0593\u0590\u0578\u0584\u0599\u0595\u0583\u0588\u056b\u0566\u0568\u05a1\u0587\u0569\u05a1\u059d\u0584\u0573\u059f\u05a8", (byte) 121, 67);
                        encryptedStrings[27] = StringDecoder7.E("\u0568\u05ab\u057e\u056a\u0593\u0570\u057e\u056e\u05ae\u05b1\u056f\u05ab\u05ab\u05af\u05b3\u05bc\u05be\u0579\u05b3\u05ba\u05bc\u05b1\u0588\u0589", (byte) 121, 69);
                        encryptedStrings[28] = StringDecoder7.C("\u0582\u057a\u0594\u054e\u0572\u0554\u058e\u0589\u0594\u0580\u0590\u058f\u058e\u0595\u0579\u0583\u05a1\u0565\u0565\u0587\u05a6\u05ac\u0573\u0574", (byte) 121, 67);
                        encryptedStrings[29] = StringDecoder7.A("\u01c8\u01a6\u01cb\u01cc\u01dd\u01ec\u01db\u01df\u01e7\u01aa\u01ee\u01ef\u01e5\u01e8\u01d0\u01c6\u01f6\u01b9\u01dc\u01d2\u01fc\u01ed\u01c4\u01c5", (byte) 121, 65);
                        encryptedStrings[30] = StringDecoder7.E("\u0587\u058f\u0581\u058e\u057a\u05b2\u059e\u05af\u05b6\u0591\u0588\u0595\u05a7\u056d\u0589\u0593\u05a9\u05be\u05af\u0577\u05ad\u05b1\u05a3\u05bc\u05c4\u05c7\u05c5\u05a4\u0583\u05c3\u05a8\u05ab\u05ab\u0587\u05c0\u059e\u05c3\u05d0\u05cd\u05a8\u05a3\u058f\u05d0\u05c6\u05b7\u05b7\u05b7\u05ad\u05bb\u059e\u05be\u05ae\u05c3\u05bb\u05a8\u05a9", (byte) 121, 69);
                        encryptedStrings[31] = StringDecoder7.C("\u0588\u0596\u0575\u0572\u056c\u0595\u055f\u056f\u0597\u0575\u05a1\u0592\u0590\u0596\u057b\u05a1\u0569\u0585\u0597\u0588\u0579\u05ac\u0573\u0574", (byte) 121, 67);
                        // When idx is 0, slots 0 through 31 are all written, which fills the whole
                        // 32-slot array.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u056c\u0587\u059e\u05a0\u057a\u056b\u05ac\u05b5\u0591\u05a8\u05aa\u0572\u05af\u05a4\u059a\u05b7\u058c\u058b\u0579\u05b3\u05a1\u059b\u0588\u0589", (byte) 121, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u01e8\u01d3\u01b5\u01db\u01c7\u01b7\u01bf\u01bc\u01e0\u01bd\u01c5\u01d0\u01f6\u01d4\u01e6\u01c5\u01d5\u01c6\u01ed\u01bb\u01cb\u01ba\u01dd\u01f8\u01fc\u01c3\u01f9\u01da\u01c3\u0207\u01fe\u0209\u0207\u01ec\u0200\u01fa\u0201\u020f\u01ef\u01e7\u01e6\u0203\u0206\u01d9", (byte) 121, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u059f\u059b\u056b\u0582\u0582\u05a9\u056c\u05b1\u0575\u058b\u05a2\u0579\u05ab\u057b\u05ac\u058d\u0596\u059b\u0592\u05be\u05b3\u059b\u0588\u0589", (byte) 121, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u0559\u0555\u0572\u057d\u0585\u055e\u0576\u059c\u057b\u055f\u055d\u05a0\u0571\u0563\u057e\u059c\u05a4\u059a\u0563\u05a7\u0589\u058f\u05a5\u0586\u0569\u05b3\u0582\u056c\u0589\u0586\u05b6\u0572", (byte) 121, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u0587\u058b\u056c\u0572\u059d\u057d\u0575\u0597\u0599\u055a\u0573\u058e\u057d\u05a5\u059b\u05a3\u0597\u057c\u056a\u0577\u0596\u05ac\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u01c5\u01dd\u01c6\u01a7\u01e1\u01a6\u01c2\u01db\u01aa\u01c0\u01f5\u01c9\u01d0\u01c1\u01ae\u01c9\u01c3\u01d8\u01e4\u01f1\u01d4\u01fd\u01c4\u01c5", (byte) 121, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0586\u0586\u0586\u0583\u05aa\u0586\u0583\u0592\u05a9\u059f\u0571\u05a5\u0586\u0593\u0574\u0577\u0595\u05ae\u05b6\u0594\u0597\u05c3\u05bf\u0599\u05a0\u0597\u059f\u05c9\u0598\u05a2\u05c1\u059c", (byte) 121, 70);
                        encryptedStrings[7] = StringDecoder7.B("\u01c3\u01b4\u01e5\u01bb\u01da\u01db\u01ac\u01d0\u01e8\u01cf\u01d4\u01b9", (byte) 121, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u01be\u01c7\u01d8\u01e5\u01c2\u01b7\u01f0\u01db\u01df\u01f3\u01af\u01d4\u01b2\u01cb\u01c5\u01fa\u01e2\u01b7\u01ee\u01cb\u01d9\u01fd\u01c4\u01c5", (byte) 121, 65);
                        encryptedStrings[9] = StringDecoder7.F("\u0585\u05a5\u058c\u05ae\u056d\u05a9\u057f\u058e\u05aa\u05a0\u0574\u0586\u0598\u05ac\u057b\u0599\u0597\u05ab\u058a\u059d\u05ae\u0591\u05b6\u058f\u05b8\u058f\u059e\u05b6\u05a1\u05b9\u0589\u0587\u058e\u059f\u05a9\u05a2\u05cb\u05c6\u05a8\u05c3\u05d0\u05cb\u05c2\u059d", (byte) 121, 70);
                        encryptedStrings[10] = StringDecoder7.F("\u0581\u058b\u05b1\u059b\u0580\u0565\u05a3\u057d\u05b3\u05a0\u0590\u057d", (byte) 121, 70);
                        encryptedStrings[11] = StringDecoder7.D("\u0575\u054c\u059a\u0578\u0557\u0594\u057b\u0593\u0577\u0577\u059d\u0568", (byte) 121, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u01d6\u01b6\u01c3\u01b5\u01a6\u01dd\u01c8\u01aa\u01e4\u01eb\u01cc\u01b9", (byte) 121, 66);
                        encryptedStrings[13] = StringDecoder7.A("\u01b2\u01dc\u01d5\u01d6\u01be\u01c9\u01da\u01b1\u01f0\u01cb\u01e2\u01b9", (byte) 121, 65);
                        encryptedStrings[14] = StringDecoder7.C("\u056d\u0576\u0587\u0594\u0571\u0566\u059f\u058a\u058e\u05a2\u0561\u057c\u0593\u0572\u059d\u059f\u0572\u0589\u0588\u058b\u0596\u0597\u0597\u05a9\u05ae\u05af\u05a2\u05ac\u058a\u05a9\u05af\u0591\u05ab\u05b0\u059c\u0597\u0585\u0586\u05ae\u05a1\u05ba\u058d\u05c1\u0588", (byte) 121, 67);
                        encryptedStrings[15] = StringDecoder7.D("\u0570\u0590\u0577\u0599\u0558\u0594\u056a\u0579\u0595\u058b\u055f\u0571\u0583\u0597\u0566\u0584\u0582\u0596\u0575\u0588\u0599\u057d\u0589\u05a6\u0599\u0586\u05a2\u0587\u05a5\u059f\u0598\u05a5\u05a4\u0597\u0598\u0599\u058f\u05bb\u0576\u059c\u0580\u05b4\u05b1\u0588", (byte) 121, 68);
                        encryptedStrings[16] = StringDecoder7.D("\u0570\u0590\u0577\u0599\u0558\u0594\u056a\u0579\u0595\u058b\u055e\u0597\u05a1\u0582\u0562\u059b\u057e\u059a\u0581\u0584\u056a\u05aa\u0583\u0567\u05ae\u0580\u058f\u059d\u0570\u05b7\u05ad\u05a7\u0579\u0586\u0589\u056e\u059d\u05a7\u057d\u057e\u057a\u0578\u05b1\u05c2\u0599\u05c1\u05b6\u05c5\u05aa\u05aa\u05a2\u05c1\u059a\u0596\u0593\u0594", (byte) 121, 68);
                        encryptedStrings[17] = StringDecoder7.E("\u0566\u05a2\u05b0\u0587\u0583\u0565\u0580\u05a9\u0568\u05ac\u05b0\u056b\u05b5\u0594\u05a8\u05b3\u057a\u05a9\u058d\u059a\u0598\u0583\u059e\u05a0\u059d\u05b9\u05bb\u059c\u05a1\u05c0\u05b7\u0587\u05cd\u059f\u059d\u05cd\u05cf\u05b1\u05a9\u05c9\u05d3\u0596\u05a0\u059d", (byte) 121, 69);
                        encryptedStrings[18] = StringDecoder7.E("\u057e\u0561\u057a\u05a8\u057f\u0583\u05ac\u0570\u05aa\u0591\u056e\u05a1\u0578\u05b9\u05bb\u0591\u05b4\u05be\u05a8\u0594\u059b\u05bd\u05a1\u059d\u05a1\u05be\u0587\u059b\u05aa\u05c1\u05c0\u059d\u05a1\u058b\u05cb\u059e\u059c\u05cb\u058b\u05c3\u05d5\u05d1\u05ca\u059d", (byte) 121, 69);
                        encryptedStrings[19] = StringDecoder7.D("\u0556\u0555\u056d\u0555\u0592\u0594\u059b\u058a\u057e\u0576\u055e\u0574\u0563\u059b\u0584\u0586\u059d\u0584\u057e\u0589\u059f\u059c\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[20] = StringDecoder7.C("\u056e\u058f\u0598\u0570\u059d\u057d\u0589\u0557\u055b\u0579\u0583\u0568", (byte) 121, 67);
                        encryptedStrings[21] = StringDecoder7.F("\u0580\u0585\u05a9\u056a\u056f\u057d\u059f\u05a9\u05b0\u05b1\u058c\u057d", (byte) 121, 70);
                        encryptedStrings[22] = StringDecoder7.A("\u01d9\u01e8\u019e\u01df\u01e2\u01e8\u01a2\u01c7\u01c9\u01be\u01c8\u01bd\u01cb\u01f6\u01e9\u01e9\u01f6\u01d3\u01bc\u01d8\u01fd\u01d7\u01c4\u01c5", (byte) 121, 65);
                        encryptedStrings[23] = StringDecoder7.B("\u01bd\u01db\u01dd\u01d6\u01bb\u01dc\u01c0\u01d9\u01e0\u01ef\u01ae\u01be\u01e4\u01e1\u01c9\u01d5\u01ea\u01e6\u01d4\u01d9\u01bc\u01b8\u01e9\u01d0\u01f5\u01e1\u01d0\u01e0\u01c4\u01e8\u0209\u01c6\u01f5\u01e5\u01cc\u01e7\u01fb\u01d7\u01e7\u0202\u01db\u01e5\u01cb\u01d9", (byte) 121, 66);
                        encryptedStrings[24] = StringDecoder7.E("\u0580\u0588\u0570\u059d\u0564\u0570\u056b\u0588\u056c\u0586\u05aa\u057d", (byte) 121, 69);
                        encryptedStrings[25] = StringDecoder7.F("\u059d\u05ac\u0562\u05a3\u05a6\u05ac\u0566\u058b\u058d\u0582\u058c\u05a2\u05a3\u0596\u05ab\u056f\u05ba\u05bc\u059f\u057a\u05b6\u05c1\u0588\u0589", (byte) 121, 70);
                        encryptedStrings[26] = StringDecoder7.E("\u0581\u059f\u05a1\u059a\u057f\u05a0\u0584\u059d\u05a4\u05b3\u0572\u0582\u05a8\u05a5\u058d\u0599\u05ae\u05aa\u0598\u059d\u0580\u057b\u05b3\u0599\u0585\u05a1\u05b5\u05c6\u0593\u0584\u0589\u0586", (byte) 121, 69);
                        encryptedStrings[27] = StringDecoder7.D("\u0553\u0596\u0569\u0555\u057e\u055b\u0569\u0559\u0599\u059c\u055b\u0599\u056d\u05a1\u055f\u055f\u059a\u055c\u056b\u0576\u058c\u0576\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[28] = StringDecoder7.D("\u0582\u057a\u0594\u054e\u0572\u0554\u058e\u0589\u0594\u0580\u058f\u059c\u0586\u0586\u055d\u057d\u05a4\u0575\u0566\u0579\u0566\u05ac\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[29] = StringDecoder7.D("\u0577\u0555\u057a\u057b\u058c\u059b\u058a\u058e\u0596\u0559\u05a0\u05a5\u05a0\u0575\u0598\u0562\u0591\u05aa\u0597\u0598\u0564\u0586\u0573\u0574", (byte) 121, 68);
                        encryptedStrings[30] = StringDecoder7.D("\u0572\u057a\u056c\u0579\u0565\u059d\u0589\u059a\u05a1\u057c\u0573\u0580\u0592\u0558\u0574\u057e\u0594\u05a9\u059a\u0562\u0598\u059c\u058e\u05a7\u05af\u05b2\u05b0\u058f\u056e\u05ae\u0593\u0596\u0596\u0572\u05ab\u0589\u05ae\u05bb\u05b8\u0593\u058e\u057a\u05bb\u05a0\u05b1\u0585\u059a\u05b3\u05ba\u05c0\u05b6\u05c2\u0583\u05cc\u0593\u0594", (byte) 121, 68);
                        encryptedStrings[31] = StringDecoder7.C("\u0588\u0596\u0575\u0572\u056c\u0595\u055f\u056f\u0597\u0575\u05a2\u0575\u059b\u0586\u057a\u05a6\u057d\u058b\u05a1\u058a\u0596\u0586\u0573\u0574", (byte) 121, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01a2\u01e0\u01a9\u01e6\u01ca\u01b8\u01d0\u01ef\u01c6\u01e2\u01bd\u01e9\u01ed\u01f5\u01cb\u01b0\u01e2\u01d2\u01b4\u01f2\u01e9\u01d8\u0200\u01db\u0200\u01eb\u0205\u0205\u01e5\u0208\u01d8\u01f3", (byte) 121, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0550\u0585\u059c\u057b\u0596\u056e\u055d\u0572\u0579\u058c\u0563\u055b\u05a6\u0564\u05a2\u05a6\u059f\u059b\u057a\u0595\u0585\u0586\u0573\u0574", (byte) 121, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves through rethrow unchanged, so the static block
            // that called initStrings fails with it.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to the type variable T is erased at run time, so throw (T) x throws the original
     * Throwable even if it is checked. The RuntimeException return type lets callers write throw
     * rethrow(...), although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links the call site for the reply sent when args has one element. Every decodeStringN method
     * follows this same pattern on its own CallSiteCache cell: look the cell up, link once if it
     * is empty, then invoke the linked target with the index and key.
     */
    private static String decodeString0(int index, long key) {
        // Cell 0 belongs to this method; cell 1 is taken by the bootstrap handle, so decodeString1
        // through decodeString31 use cells 2 through 32.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // An empty cell means no link has been stored yet; after keep the cell holds either a
        // CallSite or the LinkageError that stopped linking.
        if (linked == null) {
            try {
                // bootstrapHandle may throw its own cached LinkageError; because that happens
                // inside this try, the same error is also stored in cell 0.
                linked = CallSiteCache.keep(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLongType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored; other Errors from createSite propagate without
                // filling the cell, so a later call tries to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // get throws the stored error if linking failed. invokeExact needs exactly (int, long)
            // returning String at the call, which the argument types and the (String) cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from a, such as BadPaddingException, are rethrown unchanged
            // through pass without being declared here.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the handle for the bootstrap method c once and keeps it in cell 1 for every
     * decodeString method to share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError, so the
                // cell always stores an error of that type.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed, so every later link attempt fails
        // with the same error object.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature exactly: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape of a and of every invokeExact call here: an int index and a long key, returning
     * String.
     */
    private static MethodType stringLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy-link pattern on cell 2; execute uses the result to confirm the name for hash
     * -804016428.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; confirms the name for hash -527659214.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; confirms the name for hash -284677234.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; confirms the name for hash 138423663.
     */
    private static String decodeString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; confirms the name for hash 820330271.
     */
    private static String decodeString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the text placed before the subcommand when the account-lookup branch gets
     * the wrong argument count.
     */
    private static String decodeString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the text placed after the subcommand in that same wrong-count reply.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the reply for an account that is not registered in the account-lookup
     * branch.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the text before the account's name in the lookup result.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the text between the name and the account name.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the text after the account name.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the text before the subcommand in the password check's wrong-count reply.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text after the subcommand in that reply.
     */
    private static String decodeString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the reply for an unregistered account in the password check.
     */
    private static String decodeString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the reply for an account that is registered but not logged in.
     */
    private static String decodeString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the text used when checkPassword returns true.
     */
    private static String decodeString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the text used when checkPassword returns false.
     */
    private static String decodeString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text between the match result and the formatted elapsed time.
     */
    private static String decodeString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the text after the elapsed time.
     */
    private static String decodeString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the text before the subcommand in the session display's wrong-count reply.
     */
    private static String decodeString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the text after the subcommand in that reply.
     */
    private static String decodeString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the reply when the session display finds no user.
     */
    private static String decodeString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the text before the subcommand in the session removal's wrong-count reply.
     */
    private static String decodeString23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the text after the subcommand in that reply.
     */
    private static String decodeString24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the reply when the session removal finds no user.
     */
    private static String decodeString25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27; supplies the confirmation sent after a session is removed.
     */
    private static String decodeString26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28; supplies the reply after debug mode is switched on.
     */
    private static String decodeString27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29; supplies the reply after debug mode is switched off.
     */
    private static String decodeString28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30; supplies the message logged with a caught exception.
     */
    private static String decodeString29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31; supplies the prefix of the error reply sent to the sender.
     */
    private static String decodeString30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32; passes the same name string as decodeString0 but links a separate site, and
     * decrypts the constructor's command name.
     */
    private static String decodeString31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds each lazily linked result, either a value or the LinkageError that stopped linking, in
     * a fixed array of cells shared by all threads. The static helpers here link sites, turn
     * lookup failures into errors and rethrow throwables.
     */
    private static final class CallSiteCache {
        /**
         * 33 cells: cell 0 and cells 2 through 32 serve the 32 decodeString methods, and cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(33);
        /**
         * The linked CallSite or MethodHandle; null whenever error is set.
         */
        final Object value;
        /**
         * When set, get rethrows this same object on every call instead of returning value.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so when threads race the first stored result wins, and
         * every caller receives the cell's current content rather than its own new object.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error fails every read in the same way; a cell holding a value returns
         * it unchanged.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments must be the Lookup, the name and the MethodType, in that order, since the type
         * check below reads arguments[2].
         */
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Any other result from the bootstrap method is rejected, then wrapped as a
                // BootstrapMethodError below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, or invokeExact in the
                // callers would fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the ClassCastException and
                // WrongMethodTypeException above, becomes a BootstrapMethodError, which is a
                // LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes a bootstrap method and runs its result through an identity handle of the class
         * in arguments[2], which casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap handle needs at least two parameters, the first of type Lookup;
                // otherwise a BootstrapMethodError is thrown before any call.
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
         * Maps a reflective failure onto the LinkageError subtype that matches it.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, without being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the checks below for
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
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
            // The cause becomes the original exception's cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow: type erasure lets any Throwable escape unchecked, and the return
         * type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
