/*
 * Implements a command that changes the stored unique id of a registered account. execute checks
 * for three arguments, finds the session named by the second, and resolves a new UUID from the
 * third. The third argument is either one of three mode names (the session's getMojangId value or
 * a MojangProfileLookup result, a random UUID, or UuidUtil.offlineUuid of the player name) or a
 * literal 32- or 36-character UUID. execute then checks who else holds that UUID, and saves and
 * reports the change under the session lock. All user-visible text comes from 31 Base64,
 * DES-decrypted strings: each decryptSiteN method links a cached call site through bootstrap and
 * the Linkage cells, then invokes it with a string index and key. The static initializer must load
 * the string tables before modeNames and modeDescriptions are built from them.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidCommand extends AbstractCommand {

    private static int nameArgIndex;
    private static long site0KeyA;
    private static int site25Index;
    private static int namesSlot1;
    private static long site14KeyB;
    private static int uuidArgCount;
    private static int site24Index;
    private static int catchArgCount;
    private static int argCount;
    private static long site22KeyB;
    private static int site7Index;
    private static long site21KeyA;
    private static int site10MaskB;
    private static long site28KeyA;
    private static long site23KeyA;
    private static long site16Key;
    private static int site22Index;
    private static int nullResult;
    /**
     * Plaintext cache for a(), one slot per string index. A null slot marks a string that has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int site11MaskA;
    private static int names2Size;
    private static int firstSlot;
    private static long site3Key;
    private static long site6KeyA;
    private static long site12KeyB;
    private static long site26KeyA;
    private static long site18Key;
    private static int uuidSlot;
    private static long site28KeyB;
    private static int site26Index;
    private static int tailArgCount;
    private static long site26KeyB;
    private static long site29KeyB;
    private static int equalResult;
    /**
     * Descriptions of the three modes, indexed like modeNames and by the state value that execute
     * computes. They appear in the sender-facing result messages.
     */
    private static final List<String> modeDescriptions;
    private static int site9Index;
    private static long site27Key;
    private static int site16Index;
    private static int zeroArgCount;
    private static final int sentinelX;
    private static int encryptedCount;
    private static long site1KeyA;
    private static int sentinelYValue;
    private static int site28Index;
    private static int allowCreateFlag;
    private static int senderSlot;
    private static long site14KeyA;
    private static int site15Index;
    private static int site13Index;
    private static long site20Key;
    private static int notFoundIndex;
    private static long site15Key;
    private static int sentinelZValue;
    private static long site5Key;
    private static int osSize;
    private static int site30Index;
    private static int namesSlot2;
    private static int site11MaskB;
    private static int site20MaskA;
    private static int versionResult;
    private static int aliasCount;
    private static long site10Key;
    private static long site1KeyB;
    private static int site10MaskA;
    private static int errArgCount;
    private static int secondsArg;
    private static int site6Index;
    private static long site21KeyB;
    private static long site8Key;
    private static int uuidSlotB;
    private static int site18MaskA;
    private static int site12Index;
    private static int missingArgCount;
    private static int site0Index;
    private static int uuidVersion;
    private static int hiddenFlag;
    private static long site29KeyA;
    /**
     * The three accepted mode names, searched with indexOf on the lowercased third argument.
     * Positions 0, 1 and 2 select the Mojang-id/profile, random and offline branches in execute.
     */
    private static final List<String> modeNames;
    private static int site21Index;
    private static int infoArgCount;
    private static int messageSlotA;
    private static int uuidSlotA;
    private static int site4MaskA;
    private static int site18MaskB;
    private static long site25Key;
    private static int namesSlot0;
    private static int site5MaskB;
    private static int site29Index = Integer.reverse(0);
    private static int site14Index;
    private static int names2Slot1;
    private static float soundPitch;
    private static final int sentinelY;
    private static int nameSlot;
    private static int site20MaskB;
    private static int messageSlotC;
    private static long site30KeyB;
    private static long site24KeyB;
    private static long site30KeyA;
    private static int names2Slot0;
    private static int detailArgCount;
    private static long site9KeyA;
    private static int site8Index;
    private static long site4Key;
    private static int clearArgCount;
    private static int notFoundArgCount;
    private static int site27Index;
    private static int site5MaskA;
    private static int playerOnlyFlag;
    private static int entryCount;
    private static int noArgsCount;
    private static int site19Index;
    /**
     * Base64 ciphertexts for string indices 0 to 30. initEncryptedStrings fills them once, before
     * any decryptSite call reads them.
     */
    private static String[] encryptedStrings;
    private static long site2Key;
    private static long site7Key;
    private static long site13KeyA;
    private static long site17KeyA;
    private static long site0KeyB;
    private static long site24KeyA;
    private static int site3Index;
    private static int usageArgCount;
    private static int site4MaskB;
    private static float soundVolume;
    private static int zeroIndex;
    private static int formatArgCount;
    private static int names2Slot2;
    private static int otherResult;
    private static int namesSize;
    private static int sameArgCount;
    private static long site19KeyA;
    private static int site2Index;
    private static int messageSlotB;
    private static long site23KeyB;
    private static long site22KeyA;
    private static long site6KeyB;
    private static long site12KeyA;
    private static int defaultArgCount;
    private static long site19KeyB;
    private static int site23Index;
    private static int sentinelXValue;
    private static long site11Key;
    private static int nullMojangArgs;
    private static int decryptedCount;
    private static final int sentinelZ;
    /**
     * Set in initEncryptedStrings and combined there with a fixed constant to form that method's
     * DES key bytes.
     */
    private static long keySeed;
    private static long site9KeyB;
    private static int site1Index;
    private static int uuidIndex;
    private static int site17Index;
    private static long site13KeyB;
    private static long site17KeyB;

    static {
        // Keys are stored as bit-reversed longs. A site with two halves receives KeyA ^ KeyB and a
        // site with one receives its Key field as is; a() then mixes either with further
        // constants.
        site29KeyA = Long.reverse(3300735078008920392L);
        site29KeyB = Long.reverse(-6052837899185946624L);
        // Shifting right by n and left by -n (written ~n + 1 or -n) is a 32-bit rotate right by n
        // mod 32. Here 2048 rotated right by 11 gives string index 1, the constructor's second
        // string.
        site30Index = (2048 >>> 11 | 2048 << ~11 + 1) & ~0;
        site30KeyA = Long.reverse(3300735078008920392L);
        site30KeyB = Long.reverse(-6052837899185946624L);
        // Integer.reverse moves bit 31 to bit 0, so MIN_VALUE becomes 1 and playerOnlyFlag is
        // nonzero. hiddenFlag and aliasCount both come out 0.
        playerOnlyFlag = Integer.reverse(Integer.MIN_VALUE);
        hiddenFlag = 0 >>> 2 | 0 << ~2 + 1;
        aliasCount = 0 >>> 85 | 0 << ~85 + 1;
        // 24 rotated right by 163 mod 32 = 3 bits is 3, the exact argument count execute requires.
        argCount = (24 >>> 163 | 24 << -163) & ~0;
        // osSize is 1 and zeroIndex is 0, so the usage message gets a one-element argument array.
        osSize = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = 0 >>> 26 | 0 << -26;
        // site6 and site7 read string indices 2 and 3: bit 30 reversed is 2, and bits 31 and 30
        // reversed are 3.
        site6Index = Integer.reverse(1073741824);
        site6KeyA = Long.reverse(3300735078008920392L);
        site6KeyB = Long.reverse(-6052837899185946624L);
        site7Index = Integer.reverse(-1073741824);
        site7Key = Long.reverse(-9093171096514684600L);
        // 2^28 rotated right by 28 is 1, so the account name is ARGS[1]. uuidIndex below is 4
        // rotated right by 1, which is 2, the mode-or-UUID argument.
        nameArgIndex = 268435456 >>> 92 | 268435456 << ~92 + 1;
        noArgsCount = (0 >>> 219 | 0 << ~219 + 1) & ~0;
        uuidIndex = 4 >>> 65 | 4 << -65;
        // Rotating -1 leaves -1, the value List.indexOf returns for a missing mode name.
        notFoundIndex = -1 >>> 219 | -1 << ~219 + 1;
        // site8 and site9 read string indices 4 and 5: 4096 rotated right by 10 is 4, and 20480 =
        // 5 * 2^12 rotated right by 12 is 5.
        site8Index = 4096 >>> 42 | 4096 << ~42 + 1;
        site8Key = Long.reverse(-9093171096514684600L);
        site9Index = (20480 >>> 108 | 20480 << ~108 + 1) & ~0;
        site9KeyA = Long.reverse(3300735078008920392L);
        site9KeyB = Long.reverse(-6052837899185946624L);
        usageArgCount = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        // 0x80000001 rotated right by 30 is 6. ANDing with site10MaskB, which is -1, keeps it, so
        // site10 reads string index 6.
        site10MaskA = -2147483647 >>> 62 | -2147483647 << ~62 + 1;
        site10MaskB = -1 >>> 156 | -1 << -156;
        site10Key = Long.reverse(-9093171096514684600L);
        catchArgCount = Integer.reverse(0);
        // Bits 31 to 29 reversed give 7 for site11, and masking with -1 keeps 7.
        site11MaskA = Integer.reverse(-536870912);
        site11MaskB = (-1 >>> 76 | -1 << ~76 + 1) & ~0;
        site11Key = Long.reverse(-9093171096514684600L);
        site12Index = 67108864 >>> 215 | 67108864 << ~215 + 1;
        site12KeyA = Long.reverse(3300735078008920392L);
        site12KeyB = Long.reverse(-6052837899185946624L);
        sameArgCount = Integer.reverse(0);
        site13Index = (18432 >>> 139 | 18432 << ~139 + 1) & ~0;
        site13KeyA = Long.reverse(3300735078008920392L);
        site13KeyB = Long.reverse(-6052837899185946624L);
        nullMojangArgs = Integer.reverse(0);
        // 2^29 rotated right by 29 is 1, so MojangProfileLookup.lookup receives true as its third
        // argument.
        allowCreateFlag = (536870912 >>> 157 | 536870912 << -157) & ~0;
        site14Index = 655360 >>> 112 | 655360 << -112;
        site14KeyA = Long.reverse(3300735078008920392L);
        site14KeyB = Long.reverse(-6052837899185946624L);
        zeroArgCount = Integer.reverse(0);
        site15Index = 738197504 >>> 90 | 738197504 << -90;
        site15Key = Long.reverse(-9093171096514684600L);
        site16Index = Integer.reverse(805306368);
        site16Key = Long.reverse(-9093171096514684600L);
        missingArgCount = (0 >>> 36 | 0 << -36) & ~0;
        site17Index = Integer.reverse(-1342177280);
        site17KeyA = Long.reverse(3300735078008920392L);
        site17KeyB = Long.reverse(-6052837899185946624L);
        defaultArgCount = Integer.reverse(0);
        // 0x80000003 rotated right by 30 gives 14, the string index for site18.
        site18MaskA = -2147483645 >>> 94 | -2147483645 << ~94 + 1;
        site18MaskB = (-1 >>> 27 | -1 << -27) & ~0;
        site18Key = Long.reverse(-9093171096514684600L);
        // The already-matching message takes two arguments: the stored UUID in slot 0 and the mode
        // description in slot 1.
        uuidArgCount = Integer.reverse(1073741824);
        uuidSlotA = Integer.reverse(0);
        messageSlotA = 256 >>> 72 | 256 << ~72 + 1;
        notFoundArgCount = Integer.reverse(0);
        site19Index = 122880 >>> 45 | 122880 << -45;
        site19KeyA = Long.reverse(3300735078008920392L);
        site19KeyB = Long.reverse(-6052837899185946624L);
        // The fallback message takes three arguments: the fallback's name in slot 0, the stored
        // UUID in slot 1 and the description in slot 2.
        detailArgCount = Integer.reverse(-1073741824);
        senderSlot = Integer.reverse(0);
        uuidSlotB = Integer.reverse(Integer.MIN_VALUE);
        messageSlotB = 2048 >>> 42 | 2048 << ~42 + 1;
        // One filter slot at index 0, so save receives only AccountFilter.UNIQUE_ID.
        entryCount = 33554432 >>> 121 | 33554432 << -121;
        firstSlot = Integer.reverse(0);
        errArgCount = 0 >>> 50 | 0 << -50;
        // 33504 rotated right by 17 gives the bits 0x41700000, which is 15.0f. soundPitch below
        // gives 0x40400000, which is 3.0f. Both go to Messages.playSoundScaled on success.
        soundVolume = Float.intBitsToFloat(33504 >>> 177 | 33504 << ~177 + 1);
        soundPitch = Float.intBitsToFloat(65792 >>> 146 | 65792 << ~146 + 1);
        site20MaskA = Integer.reverse(134217728);
        site20MaskB = Integer.reverse(-1);
        site20Key = Long.reverse(-9093171096514684600L);
        // 3072 rotated right by 10 is 3, so the success message gets player name, new UUID and
        // description in slots 0, 1 and 2.
        formatArgCount = (3072 >>> 138 | 3072 << ~138 + 1) & ~0;
        nameSlot = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        uuidSlot = Integer.reverse(Integer.MIN_VALUE);
        messageSlotC = Integer.reverse(1073741824);
        site21Index = Integer.reverse(-2013265920);
        site21KeyA = Long.reverse(3300735078008920392L);
        site21KeyB = Long.reverse(-6052837899185946624L);
        clearArgCount = Integer.reverse(0);
        site22Index = (73728 >>> 44 | 73728 << -44) & ~0;
        site22KeyA = Long.reverse(3300735078008920392L);
        site22KeyB = Long.reverse(-6052837899185946624L);
        // 2^24 rotated right by 23 is 2, passed with TimeUnit.SECONDS to elapsedTime.format.
        secondsArg = (16777216 >>> 87 | 16777216 << -87) & ~0;
        site23Index = 318767104 >>> 56 | 318767104 << ~56 + 1;
        site23KeyA = Long.reverse(3300735078008920392L);
        site23KeyB = Long.reverse(-6052837899185946624L);
        infoArgCount = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        site24Index = Integer.reverse(671088640);
        site24KeyA = Long.reverse(3300735078008920392L);
        site24KeyB = Long.reverse(-6052837899185946624L);
        site25Index = 11010048 >>> 115 | 11010048 << ~115 + 1;
        site25Key = Long.reverse(-9093171096514684600L);
        site26Index = -2147483643 >>> 62 | -2147483643 << ~62 + 1;
        site26KeyA = Long.reverse(3300735078008920392L);
        site26KeyB = Long.reverse(-6052837899185946624L);
        site27Index = Integer.reverse(-402653184);
        site27Key = Long.reverse(-9093171096514684600L);
        site28Index = Integer.reverse(402653184);
        site28KeyA = Long.reverse(3300735078008920392L);
        site28KeyB = Long.reverse(-6052837899185946624L);
        tailArgCount = Integer.reverse(0);
        // classifyUuid returns these values: -1 for null, 2 (1 rotated right by 31) for a
        // version-3 UUID, 0 for a match with the Mojang id and 1 otherwise. uuidVersion is bits 31
        // and 30 reversed, which is 3.
        nullResult = (-1 >>> 166 | -1 << ~166 + 1) & ~0;
        uuidVersion = Integer.reverse(-1073741824);
        versionResult = 1 >>> 159 | 1 << ~159 + 1;
        equalResult = Integer.reverse(0);
        otherResult = Integer.reverse(Integer.MIN_VALUE);
        // Bits 31 to 27 reversed give 31, the size of both string tables. Each index from 0 to 30
        // is used by exactly one decryptSite call.
        decryptedCount = Integer.reverse(-134217728);
        encryptedCount = Integer.reverse(-134217728);
        // These come out 1, 0 and 2, and are copied into the final sentinel fields once the string
        // tables are loaded.
        sentinelYValue = Integer.reverse(Integer.MIN_VALUE);
        sentinelXValue = 0 >>> 68 | 0 << -68;
        sentinelZValue = (32768 >>> 46 | 32768 << ~46 + 1) & ~0;
        // The three mode names go in slots 0, 1 and 2, read from string indices 25, 26 and 27.
        // 0x90000001 rotated right by 28 is 25, 13 rotated right by 31 is 26, and 27 * 2^23
        // rotated right by 23 is 27.
        namesSize = Integer.reverse(-1073741824);
        namesSlot0 = Integer.reverse(0);
        site0Index = -1879048191 >>> 252 | -1879048191 << ~252 + 1;
        site0KeyA = Long.reverse(3300735078008920392L);
        site0KeyB = Long.reverse(-6052837899185946624L);
        namesSlot1 = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
        site1Index = (13 >>> 255 | 13 << -255) & ~0;
        site1KeyA = Long.reverse(3300735078008920392L);
        site1KeyB = Long.reverse(-6052837899185946624L);
        namesSlot2 = Integer.reverse(1073741824);
        site2Index = 226492416 >>> 119 | 226492416 << ~119 + 1;
        site2Key = Long.reverse(-9093171096514684600L);
        // 393216 = 3 * 2^17, so there are three descriptions, read from string indices 28, 29 and
        // 30 (the site4 and site5 masks are ANDed with -1).
        names2Size = 393216 >>> 17 | 393216 << ~17 + 1;
        names2Slot0 = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        site3Index = Integer.reverse(939524096);
        site3Key = Long.reverse(-9093171096514684600L);
        names2Slot1 = (16777216 >>> 24 | 16777216 << ~24 + 1) & ~0;
        site4MaskA = 973078528 >>> 121 | 973078528 << -121;
        site4MaskB = -1 >>> 195 | -1 << ~195 + 1;
        site4Key = Long.reverse(-9093171096514684600L);
        names2Slot2 = (Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << -158) & ~0;
        site5MaskA = 15 >>> 95 | 15 << ~95 + 1;
        site5MaskB = Integer.reverse(-1);
        site5Key = Long.reverse(-9093171096514684600L);
        // Both arrays must exist before initEncryptedStrings fills one and the decryptSite calls
        // below read both. Moved later, a() would hit a null array.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        sentinelY = sentinelYValue;
        sentinelX = sentinelXValue;
        sentinelZ = sentinelZValue;
        // Built last because every entry is a decrypted string. Arrays.asList wraps the array, so
        // the lists are fixed-size.
        String[] modeDefs = new String[namesSize];
        modeDefs[namesSlot0] = decryptSite0(site0Index, site0KeyA ^ site0KeyB);
        modeDefs[namesSlot1] = decryptSite1(site1Index, site1KeyA ^ site1KeyB);
        modeDefs[namesSlot2] = decryptSite2(site2Index, site2Key);
        modeNames = Arrays.asList(modeDefs);
        String[] messageKeys = new String[names2Size];
        messageKeys[names2Slot0] = decryptSite3(site3Index, site3Key);
        messageKeys[names2Slot1] = decryptSite4(site4MaskA & site4MaskB, site4Key);
        messageKeys[names2Slot2] = decryptSite5(site5MaskA & site5MaskB, site5Key);
        modeDescriptions = Arrays.asList(messageKeys);
    }

    /**
     * Maps a UUID to the same numbering as modeNames: -1 for null, 2 for version 3, 0 when it
     * equals mojangUuid, 1 otherwise. The version test comes first, so a version-3 UUID that also
     * equals mojangUuid yields 2. A parsed version-4 UUID that differs from the Mojang id yields
     * 1.
     */
    private int classifyUuid(@Nullable UUID uuid, @Nullable UUID mojangUuid) {
        if (uuid == null) {
            return nullResult;
        } else if (uuid.version() == uuidVersion) {
            return versionResult;
        } else if (uuid.equals(mojangUuid)) {
            return equalResult;
        } else {
            return otherResult;
        }
    }

    // Decrypts the encrypted string at the given index once and caches it.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants. Every call site passing the same key
        // therefore produces the same DES key bytes.
        long key = j ^ 0x35L ^ 0x7e27b4028e976aa9L;
        // A cache hit skips all cipher work. On a miss, new Cipher and SecretKeyFactory objects
        // are made and not kept.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. The checked exceptions in the throws clause therefore come
                // from the key spec, init and doFinal.
                throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70));
            }

            // Splits the long into 8 bytes, most significant first; byte pos is key shifted left
            // by pos*8, then right by 56. For key 0x0102030405060708, keyBytes becomes 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, initialised with an eight-byte IV of zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, and the decrypted bytes are read as UTF-8.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[i]);
            decryptedStrings[i] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Resolves call-site cell 0, used for the first mode name at string index 25. The first caller
     * links it through bootstrapHandle and Linkage.site, later callers reuse the cached Linkage,
     * and a linking failure is cached and rethrown by get() on every later call.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep stores by compare-and-set. If two threads link at once, both
                // continue with whichever result was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site already checked against siteType(). Any throwable from the target
            // leaves unchanged through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static handle of type bootstrapType() and caches it in cell 1. Linkage.failure
     * turns reflective failures into LinkageErrors so they are cached like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UuidCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Mirrors bootstrap's parameters (lookup, name, requested type) and its Object result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each string call site must have, matching the (int, long) parameters and String
     * result of the decryptSite methods.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Changes the UUID of the account named by ARGS[1] according to ARGS[2]. Every rejection sends
     * at most one message and returns before the session is touched; only the synchronized block
     * at the end writes and saves.
     */
    @Override
    public void execute(
            CommandSender3 commandSender3,
            String[] ARGS
    ) {
        // Any count other than three gets a usage line: strings 2 and 3 around the lowercased
        // command name.
        if (ARGS.length != argCount) {
            MessageKey usageKey = MessageKey.USAGE;
            Object[] usageArgs = new Object[osSize];
            usageArgs[zeroIndex] = decryptSite6(site6Index, site6KeyA ^ site6KeyB) + getName3().toLowerCase(Locale.ENGLISH)
                    + decryptSite7(site7Index, site7Key);
            Messages.send(commandSender3, usageKey, usageArgs);
            return;
        }

        // Started before the session lookup, so the reported time covers lookup, UUID resolution
        // and the save.
        ElapsedTime elapsedTime = new ElapsedTime();

        AccountValidator iAccountValidator = commandRegistry.getAccountValidator();

        // A null session ends the command without any message from this method.
        Session session = iAccountValidator.findSession(
                commandSender3,
                super.permission,
                ARGS,
                ARGS[nameArgIndex]
        );
        if (session == null) {
            return;
        }

        if (!session.isRegistered()) {
            Messages.send(commandSender3, MessageKey.NOT_REGISTERED, new Object[noArgsCount]);
            return;
        }

        // requestedState classifies the stored UUID with the same numbering used for the third
        // argument, so the two can be compared below.
        UUID cachedUuid = session.getUniqueId();
        UUID mojangUuid = session.getMojangId();

        int requestedState = classifyUuid(cachedUuid, mojangUuid);

        // Locale.ENGLISH keeps lowercasing of mode names and hex UUID text independent of the
        // server's default locale.
        String arg1 = ARGS[uuidIndex].toLowerCase(Locale.ENGLISH);

        UUID exactUuid = null;
        int state = modeNames.indexOf(arg1);

        // When the argument is not a mode name, only lengths 32 and 36 (hex with or without
        // dashes) are tried as a UUID, and the parsed value's class becomes the state.
        if (state == notFoundIndex) {
            try {
                switch (arg1.length()) {
                    case 32:
                    case 36:
                        exactUuid = UuidUtil.parseUuid(arg1);
                        state = classifyUuid(exactUuid, mojangUuid);
                        break;
                    default:
                        // Other lengths get string 4 followed by the mode names joined with string
                        // 5.
                        Messages.sendText(commandSender3,
                                decryptSite8(site8Index, site8Key) + String.join(decryptSite9(site9Index, site9KeyA ^ site9KeyB), modeNames),
                                new Object[usageArgCount]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from parsing or classifying is reported with string
                // 6 and the raw argument.
                Messages.sendText(commandSender3, decryptSite10(site10MaskA & site10MaskB, site10Key) + arg1, new Object[catchArgCount]);
                return;
            }
        }

        // && binds before ||. The command stops here in two cases: mode 0 is requested and the
        // stored UUID already classifies as 0, or a literal UUID equals the stored one. Example:
        // stored and Mojang id are both U and the argument is the first mode name, so state and
        // requestedState are both 0.
        if (state == 0 && requestedState == state || cachedUuid != null && cachedUuid.equals(exactUuid)) {
            Messages.sendText(commandSender3, decryptSite11(site11MaskA & site11MaskB, site11Key) + cachedUuid + decryptSite12(site12Index, site12KeyA ^ site12KeyB) + modeDescriptions.get(state), new Object[sameArgCount]);
            return;
        }
        String playerName = session.getName();
        // exactUuid is still null only when a mode name was given; a parsed UUID skips this
        // switch.
        if (exactUuid == null) {
            switch (state) {
                case 0: {
                    // A known Mojang id is used directly, with no lookup.
                    if (mojangUuid != null) {
                        exactUuid = mojangUuid;
                        break;
                    }
                    Messages.sendText(
                            commandSender3,
                            decryptSite13(site13Index, site13KeyA ^ site13KeyB),
                            new Object[nullMojangArgs]
                    );

                    // Otherwise the sender is first told with string 9, then the profile is looked
                    // up by player name. A null profile, or a profile without a UUID, ends the
                    // command with a message.
                    Profile profile = MojangProfileLookup.lookup(commandRegistry, playerName, allowCreateFlag != 0);
                    if (profile == null) {
                        Messages.sendText(
                                commandSender3,
                                decryptSite14(site14Index, site14KeyA ^ site14KeyB),
                                new Object[zeroArgCount]
                        );
                        return;
                    }

                    UUID profileUuid = profile.getUuid();
                    if (profileUuid == null) {
                        Messages.sendText(
                                commandSender3,
                                decryptSite15(site15Index, site15Key) + playerName + decryptSite16(site16Index, site16Key),
                                new Object[missingArgCount]
                        );
                        return;
                    }

                    exactUuid = profileUuid;
                    break;
                }
                case 1:
                    // Mode 1 draws a fresh random UUID.
                    exactUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Mode 2 derives the UUID from the player name through UuidUtil.offlineUuid.
                    exactUuid = UuidUtil.offlineUuid(playerName);
                    break;
                default:
                    Messages.sendText(commandSender3, decryptSite17(site17Index, site17KeyA ^ site17KeyB) + state, new Object[defaultArgCount]);
                    break;
            }
        }

        // Catches a mode-name result equal to the stored UUID. The earlier equality test only
        // covered literal UUIDs.
        if (cachedUuid != null && cachedUuid.equals(exactUuid)) {
            String sameMessage = decryptSite18(site18MaskA & site18MaskB, site18Key);
            Object[] sameArgs = new Object[uuidArgCount];
            sameArgs[uuidSlotA] = cachedUuid;
            sameArgs[messageSlotA] = modeDescriptions.get(state);
            Messages.sendText(commandSender3, sameMessage, sameArgs);
            return;
        }

        // Looks up the new UUID. A null result is reported as a generic error with the error
        // sound, and nothing changes.
        FallbackResolver existing = iAccountValidator.findByUuid(exactUuid);
        if (existing == null) {
            Messages.send(
                    commandSender3,
                    MessageKey.ERROR,
                    new Object[notFoundArgCount]
            );
            Messages.playSound(commandSender3, MessageType.ERROR);
            return;
        }

        // A non-null fallback stops the command. Its message gets the fallback's name, the
        // currently stored UUID and the requested mode's description.
        if (existing.fallback != null) {
            String inUseMessage = decryptSite19(site19Index, site19KeyA ^ site19KeyB);
            Object[] detailArgs = new Object[detailArgCount];
            detailArgs[senderSlot] = existing.fallback.getName();
            detailArgs[uuidSlotB] = cachedUuid;
            detailArgs[messageSlotB] = modeDescriptions.get(state);
            Messages.sendText(commandSender3, inUseMessage, detailArgs);
            return;
        }

        // Holding session.lock keeps the UUID change and its save from interleaving with any other
        // block synchronized on the same lock.
        synchronized (session.lock) {
            session.setUniqueId(exactUuid);
            // Only the UNIQUE_ID field is passed to save. A false result sends the error message
            // and sound and stops before any success output.
            AccountFilter[] filters = new AccountFilter[entryCount];
            filters[firstSlot] = AccountFilter.UNIQUE_ID;
            if (!iAccountValidator.save(session, filters)) {
                Messages.send(
                        commandSender3,
                        MessageKey.ERROR,
                        new Object[errArgCount]
                );
                Messages.playSound(commandSender3, MessageType.ERROR);
                return;
            }

            // Success output comes in this order: scaled sound, change summary, string 17, elapsed
            // time, then a log line.
            Messages.playSoundScaled(commandSender3, MessageType.SUCCESS, soundVolume, soundPitch);
            String updatedMessage = decryptSite20(site20MaskA & site20MaskB, site20Key);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[nameSlot] = playerName;
            formatArgs[uuidSlot] = exactUuid;
            formatArgs[messageSlotC] = modeDescriptions.get(state);
            Messages.sendText(commandSender3, updatedMessage, formatArgs);

            Messages.sendText(commandSender3, decryptSite21(site21Index, site21KeyA ^ site21KeyB), new Object[clearArgCount]);
            Messages.sendText(
                    commandSender3,
                    decryptSite22(site22Index, site22KeyA ^ site22KeyB) + elapsedTime.format(
                            TimeUnit.SECONDS,
                            secondsArg
                    ) + decryptSite23(site23Index, site23KeyA ^ site23KeyB),
                    new Object[infoArgCount]
            );

            // The log line names player, new UUID, mode, sender and the pieces from strings 20 to
            // 24. It uses modeNames, while the sender messages use modeDescriptions, both indexed
            // by state.
            ErrorLogger.log(
                decryptSite24(site24Index, site24KeyA ^ site24KeyB)
                 + playerName + decryptSite25(site25Index, site25Key) + exactUuid + decryptSite26(site26Index, site26KeyA ^ site26KeyB) + modeNames.get(state) + decryptSite27(site27Index, site27Key) + commandSender3.getName() + decryptSite28(site28Index, site28KeyA ^ site28KeyB),
                new Object[tailArgCount]
            );
            return;
        }
    }

    // Links every string call site to the static decryption method.
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType type) {
        // Wraps the found static method in a MutableCallSite, with asType adapting it to the call
        // site's type. Any lookup failure is rethrown as a RuntimeException carrying the requested
        // name and type.
        try {
            return new MutableCallSite(callerLookup.findStatic(UuidCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 41, 70),
                            UuidCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 41, 65) + name
                    + StringDecoder7.D("", (byte) 41, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Same linking as decryptSite0, using cell 30; the constructor passes string index 0.
     */
    private static String decryptSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 31, the last of the 32 cells. The constructor passes string index
     * 1.
     */
    private static String decryptSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 11; execute passes string index 6 when parsing fails.
     */
    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 12; string index 7 opens the already-set message.
     */
    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 13; string index 8 sits between the stored UUID and the
     * description.
     */
    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 14; string index 9 is sent when no Mojang id is stored.
     */
    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 15; string index 10 is sent when the profile lookup returns null.
     */
    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 16; string index 11 precedes the player name when the profile has
     * no UUID.
     */
    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 17; string index 12 follows that player name.
     */
    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 18; string index 13 precedes the state value in the switch default.
     */
    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 19; string index 14 is the two-argument already-matching message.
     */
    private static String decryptSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 20; string index 15 is the three-argument fallback message.
     */
    private static String decryptSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 2; the static initializer passes string index 26, the second mode
     * name.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 21; string index 16 is the three-argument success message.
     */
    private static String decryptSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 22; string index 17 follows the success message.
     */
    private static String decryptSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 23; string index 18 precedes the elapsed time.
     */
    private static String decryptSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 24; string index 19 follows the elapsed time.
     */
    private static String decryptSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 25; string index 20 opens the log line.
     */
    private static String decryptSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 26; string index 21 follows the player name in the log line.
     */
    private static String decryptSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same linking, using cell 27; string index 22 follows the UUID in the log line.
     */
    private static String decryptSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 28; string index 23 follows the mode name in the log line.
     */
    private static String decryptSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 29; string index 24 ends the log line.
     */
    private static String decryptSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 3; the static initializer passes string index 27, the third mode
     * name.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 4; string index 28 is the first mode description.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 5; string index 29 is the second mode description.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 6; string index 30 is the third mode description.
     */
    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 7; string index 2 precedes the command name in the usage line.
     */
    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 8; string index 3 follows the command name in the usage line.
     */
    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 9; string index 4 precedes the list of mode names.
     */
    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same linking, using cell 10; string index 5 is the separator between mode names.
     */
    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Fills the table of encrypted strings that a() decrypts on demand.
    private static void initEncryptedStrings() {
        // Any failure, checked or not, leaves unchanged through rethrow. Because this runs from
        // the static initializer, such a failure fails class initialization.
        try {
            keySeed = 1340144682575426484L;
            // The DES key bytes are built the same way as in a(), from keySeed and the shared
            // constant.
            long key = keySeed ^ 0x7e27b4028e976aa9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With passCount 1 the loop body runs once with i = 0, and case 0 assigns all 31
            // slots, 0 to 30.
            int passCount = 1;

            for (int i = 0; i < passCount; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Passes the strings at indices 0 and 1 to AbstractCommand, together with playerOnlyFlag != 0
     * (true), hiddenFlag != 0 (false) and a zero-length String array.
     */
    public UuidCommand(PluginContext pluginContext) {
        super(pluginContext,
                decryptSite29(site29Index, site29KeyA ^ site29KeyB),
                decryptSite30(site30Index, site30KeyA ^ site30KeyB),
                playerOnlyFlag != 0,
                hiddenFlag != 0,
                new String[aliasCount]
        );
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged. The RuntimeException return type lets callers write throw
     * rethrow(x), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 0 holds decryptSite0, cell 1 the bootstrap handle, and cell N+1 holds decryptSiteN
         * for N from 1 to 30. A null cell has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        /**
         * value is used only when error is null; get() throws error if it is set and otherwise
         * returns value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores into an empty cell only. The returned entry may come from another thread that won
         * the race, so callers use the return value, not the Linkage they built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs bootstrap with (lookup, name, type) and checks that it returns a CallSite whose
         * target type equals arguments[2]. Errors pass unchanged; anything else, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError. That is a LinkageError, so the decryptSite catch blocks cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * Requires a bootstrap that takes at least two parameters, the first a Lookup. It invokes
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class.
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
         * Converts a reflective failure into a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts and anything else to IncompatibleClassChangeError. The cause
         * is set to the original cause, or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as UuidCommand.rethrow, so throwables from invokeExact leave the
         * decryptSite methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
