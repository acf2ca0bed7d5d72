/*
 * Gives a registered account a new UUID. The UUID is either one of the kinds resolved in execute
 * (the stored or fetched Mojang id, a random id, or one built from the player's name) or a UUID
 * the sender types. The command's texts, name and permission start as Base64 ciphertexts loaded by
 * initStrings during class initialization. a(int, long) decrypts each one on first request and
 * caches it, reached from each text accessor through a call site kept in one Linkage.cells slot.
 * execute validates input, finds the account, resolves the new UUID and ensures no other account
 * owns it, then saves it under the account lock.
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

public class PremiumCommand extends AbstractAuthHandler {
    /**
     * Index into the string tables for the prefix that currentUuidPrefix returns when the
     * requested UUID is already in place.
     */
    private static int currentUuidIndex;
    private static int nameBasedCode;
    private static int encryptedCount;
    private static int commandPermissionIndex;
    private static long invalidModeKeyMask;
    /**
     * Each text accessor receives one ...Index field as its int argument and one ...Key field as
     * its long argument, the key XORed with a matching ...KeyMask where one exists. The pair
     * reaches a(int, long) as the table index and the value the DES key is derived from. Changing
     * one side of a pair without the other breaks decryption of that text.
     */
    private static int commandNameIndex = 0 >>> 14 | 0 << ~14 + 1;
    private static int lookupFailedIndex;
    private static int usagePrefixIndex;
    /**
     * The ...ArgCount fields size the Object[] replacement arrays passed to Messenger. Slots that
     * are never assigned stay null.
     */
    private static int notRegisteredArgCount;
    private static long usageSuffixKey;
    private static long missingIdPrefixKeyMask;
    private static int randomModeLabelIndex;
    private static int currentModeIndex;
    private static int uuidTakenUuidSlot;
    private static int currentModeMask;
    private static int unknownModeIndex;
    private static int targetArgIndex;
    private static int nameBasedModeLabelIndex;
    private static int nameBasedLabelSlot;
    private static int modeArgIndex;
    /**
     * Float.intBitsToFloat reinterprets an int bit pattern as a float. This value and soundPitch
     * go to playTunedSound only after a successful save.
     */
    private static float soundVolume;
    private static int randomModeNameIndex;
    private static int randomNameSlot;
    private static int invalidUuidArgCount;
    private static int uuidTakenArgCount;
    private static long currentModeKey;
    private static long modeSeparatorKey;
    /**
     * The three uuidChanged...Slot fields are positions inside the replacement array for the
     * changed-UUID message. They must differ and be below uuidChangedArgCount, or the assignments
     * overwrite one another or throw ArrayIndexOutOfBoundsException.
     */
    private static int uuidChangedUuidSlot;
    private static long delayPrefixKey;
    private static int delayPrefixIndex;
    private static long changedNoticeKeyMask;
    private static int nameBasedModeValue;
    private static int uuidChangedNameSlot;
    private static int logUuidIndex;
    private static long mojangModeNameKey;
    /**
     * Assigned inside initStrings rather than here. It is XORed there with a fixed constant to
     * form the 64-bit value split into key bytes.
     */
    private static long keySeed;
    private static long delaySuffixKey;
    private static int missingIdSuffixIndex;
    private static int logModeIndex;
    private static int delaySuffixMask;
    private static int notFoundIndex;
    private static int lookupNoticeArgCount;
    private static int uuidTakenIndex;
    private static int missingIdSuffixMask;
    private static int uuidChangedMask;
    private static long uuidTakenKey;
    private static int nameBasedModeNameIndex;
    /**
     * Turned into a boolean with != 0 and handed to the parent constructor, as is secondaryFlag.
     */
    private static int primaryFlag;
    private static int uuidTakenModeSlot;
    private static long lookupFailedKey;
    /**
     * Base64 ciphertexts, one per table index, sized by encryptedCount and filled by initStrings.
     * a(int, long) only reads from this array.
     */
    private static String[] encryptedStrings;
    private static int invalidModeIndex;
    private static int saveErrorArgCount;
    private static long logUuidKey;
    /**
     * execute rejects any call whose args length differs from this value before it reads
     * args[targetArgIndex] or args[modeArgIndex]. Those reads stay in bounds only while both
     * indexes are below it.
     */
    private static int expectedArgCount;
    /**
     * Passed to ProfileFetcher.fetch as the boolean lookupFlag != 0.
     */
    private static int lookupFlag;
    /**
     * Integer.reverse(-1) is -1, all 32 bits set, so commandNameIndex & commandNameMask equals
     * commandNameIndex. Every int ...Mask set in the static block is likewise -1, from reverse(-1)
     * or a rotation of -1, so ANDing leaves each index unchanged.
     */
    private static int commandNameMask = Integer.reverse(-1);
    /**
     * Codes returned by detectMode. When the sender types a UUID, execute stores one of these
     * codes in modeIndex, so it then selects a switch case and a MODE_LABELS entry.
     */
    private static int nullUuidCode;
    private static long logSuffixKey;
    private static long logPrefixKey;
    private static int uuidChangedModeSlot;
    private static float soundPitch;
    private static long missingIdSuffixKey;
    private static long randomModeLabelKey;
    private static int lookupNoticeMask;
    private static int lookupErrorArgCount;
    private static int sameUuidIndex;
    private static int logArgCount;
    private static long usagePrefixKey;
    private static long currentUuidKey;
    private static int nameBasedNameSlot;
    private static int mojangModeNameIndex;
    private static final int MODE_MOJANG;
    private static final int MODE_RANDOM;
    private static int logSuffixIndex;
    private static long nameBasedModeLabelKey;
    private static int mojangLabelSlot;
    private static int mojangNameSlot;
    private static int uuidTakenOwnerSlot;
    /**
     * Display labels, one per mode, read with the same index as MODE_NAMES in every message that
     * names a mode.
     */
    private static final List<String> MODE_LABELS;
    private static long delayPrefixKeyMask;
    private static int sameUuidModeSlot;
    private static int delaySuffixIndex;
    /**
     * Long.reverse mirrors the bit order of the 64-bit literal. The result is only passed as the
     * key argument to commandName in the constructor.
     */
    private static long commandNameKey = Long.reverse(922813674534505137L);
    private static int mojangCode;
    private static int changedNoticeIndex;
    private static int nameBasedVersion;
    private static int sameUuidUuidSlot;
    private static int modeNameCount;
    private static int currentUuidArgCount;
    private static int invalidModeArgCount;
    private static int invalidUuidIndex;
    private static long commandPermissionKey;
    private static int delayNoticeArgCount;
    private static long mojangModeLabelKey;
    private static int decryptedCount;
    private static int changedNoticeArgCount;
    private static long logModeKey;
    private static int missingIdPrefixIndex;
    private static int randomModeValue;
    private static int usageArgIndex;
    /**
     * Slot in the AccountField array that receives UNIQUE_ID; changedFieldCount gives that array's
     * length.
     */
    private static int uniqueIdFieldSlot;
    private static int logSenderIndex;
    private static long logSenderKey;
    private static int mojangModeValue;
    private static int secondaryFlag;
    private static int mojangModeLabelMask;
    private static final int MODE_NAME_BASED;
    /**
     * Cache for a(int, long): a null entry means not yet decrypted, and a filled entry is returned
     * directly. Every index used must be below both this length, set by decryptedCount, and the
     * length of encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static long usageSuffixKeyMask;
    private static int otherCode;
    private static int unknownModeArgCount;
    private static int uuidChangedArgCount;
    private static int usageSuffixIndex;
    private static int changedFieldCount;
    private static int logPrefixIndex;
    private static int mojangModeNameMask;
    private static long logModeKeyMask;
    private static long nameBasedModeNameKeyMask;
    private static long missingIdPrefixKey;
    private static long sameUuidKey;
    private static long invalidUuidKey;
    private static int sameUuidArgCount;
    private static long randomModeNameKey;
    private static int randomModeLabelMask;
    private static long logPrefixKeyMask;
    private static int lookupFailedArgCount;
    private static int modeSeparatorMask;
    /**
     * Seconds formatted by TimeFormatter into the notice sent after a change.
     */
    private static int delaySeconds;
    private static long lookupNoticeKey;
    private static int modeLabelCount;
    private static long logUuidKeyMask;
    private static long changedNoticeKey;
    /**
     * Length of the alias array passed to the parent constructor; its entries are all null.
     */
    private static int aliasCount;
    private static long uuidChangedKey;
    private static long nameBasedModeLabelKeyMask;
    private static int mojangModeLabelIndex;
    private static long invalidModeKey;
    private static int randomLabelSlot;
    private static int modeSeparatorIndex;
    private static long nameBasedModeNameKey;
    private static int usageArgCount;
    private static long unknownModeKey;
    private static int lookupNoticeIndex;
    /**
     * Command words for the modes. indexOf on the lowercased mode argument gives the mode index
     * that picks a switch case in execute and the entry of MODE_LABELS. Both lists must therefore
     * keep the order of those switch cases.
     */
    private static final List<String> MODE_NAMES;
    private static int uuidChangedIndex;
    private static int missingIdArgCount;

    static {
        // Assigns the indexes, keys, counts and slots used below and in execute. Many values are
        // written as x >>> n | x << -n, which equals Integer.rotateRight(x, n) because int shifts
        // use only the low five bits of the distance (for example, 8 rotated right by 3 gives 1).
        // ~n + 1 equals -n, and & ~0 leaves a value unchanged.
        commandPermissionIndex = Integer.reverse(Integer.MIN_VALUE);
        commandPermissionKey = Long.reverse(922813674534505137L);
        primaryFlag = 4194304 >>> 22 | 4194304 << -22;
        secondaryFlag = Integer.reverse(0);
        aliasCount = 0 >>> 203 | 0 << -203;
        expectedArgCount = Integer.reverse(-1073741824);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = (4 >>> 33 | 4 << -33) & ~0;
        usagePrefixKey = Long.reverse(922813674534505137L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(-3112411591589459279L);
        usageSuffixKeyMask = Long.reverse(-2882303761517117440L);
        targetArgIndex = (65536 >>> 176 | 65536 << -176) & ~0;
        notRegisteredArgCount = (0 >>> 205 | 0 << -205) & ~0;
        modeArgIndex = 4 >>> 225 | 4 << ~225 + 1;
        notFoundIndex = -1 >>> 125 | -1 << ~125 + 1;
        invalidModeIndex = Integer.reverse(536870912);
        invalidModeKey = Long.reverse(-3112411591589459279L);
        invalidModeKeyMask = Long.reverse(-2882303761517117440L);
        modeSeparatorIndex = Integer.reverse(-1610612736);
        modeSeparatorMask = Integer.reverse(-1);
        modeSeparatorKey = Long.reverse(922813674534505137L);
        invalidModeArgCount = Integer.reverse(0);
        invalidUuidIndex = 12582912 >>> 181 | 12582912 << ~181 + 1;
        invalidUuidKey = Long.reverse(922813674534505137L);
        invalidUuidArgCount = (0 >>> 58 | 0 << -58) & ~0;
        currentUuidIndex = Integer.reverse(-536870912);
        currentUuidKey = Long.reverse(922813674534505137L);
        currentModeIndex = Integer.reverse(268435456);
        currentModeMask = -1 >>> 186 | -1 << -186;
        currentModeKey = Long.reverse(922813674534505137L);
        currentUuidArgCount = Integer.reverse(0);
        lookupNoticeIndex = 536870913 >>> 93 | 536870913 << -93;
        lookupNoticeMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
        lookupNoticeKey = Long.reverse(922813674534505137L);
        lookupNoticeArgCount = Integer.reverse(0);
        lookupFlag = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
        lookupFailedIndex = (10 >>> 32 | 10 << -32) & ~0;
        lookupFailedKey = Long.reverse(922813674534505137L);
        lookupFailedArgCount = Integer.reverse(0);
        missingIdPrefixIndex = Integer.reverse(-805306368);
        missingIdPrefixKey = Long.reverse(-3112411591589459279L);
        missingIdPrefixKeyMask = Long.reverse(-2882303761517117440L);
        missingIdSuffixIndex = Integer.reverse(805306368);
        missingIdSuffixMask = -1 >>> 127 | -1 << -127;
        missingIdSuffixKey = Long.reverse(922813674534505137L);
        missingIdArgCount = 0 >>> 27 | 0 << ~27 + 1;
        unknownModeIndex = (13 >>> 192 | 13 << -192) & ~0;
        unknownModeKey = Long.reverse(922813674534505137L);
        unknownModeArgCount = Integer.reverse(0);
        sameUuidIndex = Integer.reverse(1879048192);
        sameUuidKey = Long.reverse(922813674534505137L);
        sameUuidArgCount = (2048 >>> 42 | 2048 << ~42 + 1) & ~0;
        sameUuidUuidSlot = Integer.reverse(0);
        sameUuidModeSlot = (1073741824 >>> 94 | 1073741824 << ~94 + 1) & ~0;
        lookupErrorArgCount = 0 >>> 117 | 0 << -117;
        uuidTakenIndex = Integer.reverse(-268435456);
        uuidTakenKey = Long.reverse(922813674534505137L);
        uuidTakenArgCount = 12582912 >>> 54 | 12582912 << ~54 + 1;
        uuidTakenOwnerSlot = Integer.reverse(0);
        uuidTakenUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        uuidTakenModeSlot = Integer.reverse(1073741824);
        changedFieldCount = (512 >>> 233 | 512 << -233) & ~0;
        uniqueIdFieldSlot = Integer.reverse(0);
        saveErrorArgCount = Integer.reverse(0);
        soundVolume = Float.intBitsToFloat(1879048257 >>> 232 | 1879048257 << ~232 + 1);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        uuidChangedIndex = (4 >>> 30 | 4 << -30) & ~0;
        uuidChangedMask = (-1 >>> 242 | -1 << ~242 + 1) & ~0;
        uuidChangedKey = Long.reverse(922813674534505137L);
        uuidChangedArgCount = 98304 >>> 15 | 98304 << -15;
        uuidChangedNameSlot = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        uuidChangedUuidSlot = 2097152 >>> 213 | 2097152 << ~213 + 1;
        uuidChangedModeSlot = 67108864 >>> 121 | 67108864 << ~121 + 1;
        changedNoticeIndex = Integer.reverse(-2013265920);
        changedNoticeKey = Long.reverse(-3112411591589459279L);
        changedNoticeKeyMask = Long.reverse(-2882303761517117440L);
        changedNoticeArgCount = 0 >>> 58 | 0 << ~58 + 1;
        delayPrefixIndex = Integer.reverse(1207959552);
        delayPrefixKey = Long.reverse(-3112411591589459279L);
        delayPrefixKeyMask = Long.reverse(-2882303761517117440L);
        delaySeconds = Integer.reverse(1073741824);
        delaySuffixIndex = -1744830464 >>> 91 | -1744830464 << -91;
        delaySuffixMask = Integer.reverse(-1);
        delaySuffixKey = Long.reverse(922813674534505137L);
        delayNoticeArgCount = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        logPrefixIndex = Integer.reverse(671088640);
        logPrefixKey = Long.reverse(-3112411591589459279L);
        logPrefixKeyMask = Long.reverse(-2882303761517117440L);
        logUuidIndex = 2688 >>> 103 | 2688 << ~103 + 1;
        logUuidKey = Long.reverse(-3112411591589459279L);
        logUuidKeyMask = Long.reverse(-2882303761517117440L);
        logModeIndex = (180224 >>> 45 | 180224 << ~45 + 1) & ~0;
        logModeKey = Long.reverse(-3112411591589459279L);
        logModeKeyMask = Long.reverse(-2882303761517117440L);
        logSenderIndex = 736 >>> 229 | 736 << ~229 + 1;
        logSenderKey = Long.reverse(922813674534505137L);
        logSuffixIndex = 6 >>> 190 | 6 << -190;
        logSuffixKey = Long.reverse(922813674534505137L);
        logArgCount = Integer.reverse(0);
        nullUuidCode = -1 >>> 180 | -1 << ~180 + 1;
        nameBasedVersion = 50331648 >>> 248 | 50331648 << -248;
        nameBasedCode = 8192 >>> 12 | 8192 << -12;
        mojangCode = 0 >>> 208 | 0 << ~208 + 1;
        otherCode = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = (2031616 >>> 144 | 2031616 << ~144 + 1) & ~0;
        encryptedCount = 1040187392 >>> 25 | 1040187392 << ~25 + 1;
        randomModeValue = Integer.reverse(Integer.MIN_VALUE);
        mojangModeValue = Integer.reverse(0);
        nameBasedModeValue = 512 >>> 104 | 512 << ~104 + 1;
        modeNameCount = Integer.reverse(-1073741824);
        mojangNameSlot = Integer.reverse(0);
        mojangModeNameIndex = Integer.reverse(-1744830464);
        mojangModeNameMask = Integer.reverse(-1);
        mojangModeNameKey = Long.reverse(922813674534505137L);
        randomNameSlot = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
        randomModeNameIndex = 26 >>> 0 | 26 << -0;
        randomModeNameKey = Long.reverse(922813674534505137L);
        nameBasedNameSlot = Integer.reverse(1073741824);
        nameBasedModeNameIndex = Integer.reverse(-671088640);
        nameBasedModeNameKey = Long.reverse(-3112411591589459279L);
        nameBasedModeNameKeyMask = Long.reverse(-2882303761517117440L);
        modeLabelCount = Integer.reverse(-1073741824);
        mojangLabelSlot = 0 >>> 206 | 0 << -206;
        mojangModeLabelIndex = Integer.reverse(939524096);
        mojangModeLabelMask = Integer.reverse(-1);
        mojangModeLabelKey = Long.reverse(922813674534505137L);
        randomLabelSlot = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        randomModeLabelIndex = Integer.reverse(-1207959552);
        randomModeLabelMask = Integer.reverse(-1);
        randomModeLabelKey = Long.reverse(922813674534505137L);
        nameBasedLabelSlot = Integer.reverse(1073741824);
        nameBasedModeLabelIndex = (960 >>> 5 | 960 << ~5 + 1) & ~0;
        nameBasedModeLabelKey = Long.reverse(-3112411591589459279L);
        nameBasedModeLabelKeyMask = Long.reverse(-2882303761517117440L);
        // Both arrays must exist before initStrings writes encryptedStrings and before any
        // accessor lets a(...) read or cache an entry. Creating them later would throw
        // NullPointerException during class initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the mode names and labels below, because their accessors decrypt through
        // a(...), which Base64-decodes entries of encryptedStrings.
        initStrings();
        MODE_RANDOM = randomModeValue;
        MODE_MOJANG = mojangModeValue;
        MODE_NAME_BASED = nameBasedModeValue;
        // Each mode accessor owns its own Linkage cell, so the first call here also creates that
        // cell's call site.
        String[] names = new String[modeNameCount];
        names[mojangNameSlot] = mojangModeName(mojangModeNameIndex & mojangModeNameMask, mojangModeNameKey);
        names[randomNameSlot] = randomModeName(randomModeNameIndex, randomModeNameKey);
        names[nameBasedNameSlot] = nameBasedModeName(nameBasedModeNameIndex, nameBasedModeNameKey ^ nameBasedModeNameKeyMask);
        // Arrays.asList wraps the array without copying. The list is fixed-size: add or remove
        // throws UnsupportedOperationException.
        MODE_NAMES = Arrays.asList(names);
        String[] labels = new String[modeLabelCount];
        labels[mojangLabelSlot] = mojangModeLabel(mojangModeLabelIndex & mojangModeLabelMask, mojangModeLabelKey);
        labels[randomLabelSlot] = randomModeLabel(randomModeLabelIndex & randomModeLabelMask, randomModeLabelKey);
        // Like the name-based mode name, this label's key is XORed with its mask before the call.
        // The Mojang and random labels instead AND their index with an all-ones mask.
        labels[nameBasedLabelSlot] = nameBasedModeLabel(nameBasedModeLabelIndex, nameBasedModeLabelKey ^ nameBasedModeLabelKeyMask);
        MODE_LABELS = Arrays.asList(labels);
    }

    // Classifies a UUID: null, name-based (version 3), equal to the Mojang id, or anything else.
    private int detectMode(@Nullable UUID uuid, @Nullable UUID mojangId) {
        if (uuid == null) {
            return nullUuidCode;
        }
        // UUID.version reads the version field. This test comes before the Mojang comparison, so a
        // name-based UUID yields nameBasedCode even when it equals mojangId.
        if (uuid.version() == nameBasedVersion) {
            return nameBasedCode;
        }
        // equals returns false for a null argument, so an account without a Mojang id falls
        // through to otherCode.
        if (uuid.equals(mojangId)) {
            return mojangCode;
        }
        return otherCode;
    }

    // Bootstrap for the string call sites; links them to the decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is adapted with asType to the call-site type requested. Wrapping
        // it in a MutableCallSite lets callers invoke it through getTarget.
        try {
            return new MutableCallSite(lookup.findStatic(PremiumCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 16, 68), PremiumCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception. The message gets
            // the requested name and type appended, and the original is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 16, 67) + name + StringDecoder7.B("", (byte) 16, 66) + type.toString(),
                    e);
        }
    }

    /**
     * Runs once from the static initializer and loads the ciphertexts into encryptedStrings. Every
     * later call to a(int, long) depends on it having finished.
     */
    private static void initStrings() {
        try {
            keySeed = -8263822691732131029L;
            // The same constant is XORed into the key in a(int, long).
            long key = keySeed ^ 0x573def0a2464febeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key into eight bytes, most significant first. Byte 0 is key >>> 56. For
            // byte i, the left shift by i*8 drops the higher bytes and >>> 56 keeps the next one;
            // for i = 1 that is bits 48 to 55.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same IV a(int, long)
            // uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes equal to 1, the loop runs pass 0 alone, which stores entries 0 to 30.
            // encryptedCount must be at least 31, or those stores throw
            // ArrayIndexOutOfBoundsException.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[24] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[28] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[29] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 66, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[17] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[28] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[30] = StringDecoder7.C("",
                                (byte) 66, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 66, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 66, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, is thrown unchanged through rethrow. It therefore
            // surfaces from class initialization as ExceptionInInitializerError, or as itself if
            // it is an Error.
            throw rethrow(thrown);
        }
    }

    /**
     * Class initialization is complete before any constructor runs, so commandName and
     * commandPermission can already decrypt. The parent receives the decrypted name and
     * permission, two boolean flags and an alias array of aliasCount null entries.
     */
    public PremiumCommand(LoginPlugin plugin) {
        super(plugin, commandName(commandNameIndex & commandNameMask, commandNameKey),
                commandPermission(commandPermissionIndex, commandPermissionKey), primaryFlag != 0, secondaryFlag != 0,
                new String[aliasCount]);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 0x1b and with the constant initStrings uses, then split into key
        // bytes. This happens even when the cached value is returned.
        long derivedKey = key ^ 0x1bL ^ 0x573def0a2464febeL;
        // Only the first request for an index decrypts; later requests skip straight to the cached
        // String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 55, 66));
            }
            // Same big-endian byte split as in initStrings: byte i is (derivedKey << i*8) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (derivedKey << keyIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes before decryption, and the plaintext bytes are read as UTF-8.
            // Errors from init or doFinal propagate as the checked types declared on this method.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Handles one invocation of the command. Every rejection sends a message and returns without
     * writing. The only call to accountManager.update is in the final synchronized block.
     */
    @Override
    public void execute(Sender sender, String[] args) {
        // A wrong argument count sends the USAGE message. Its single replacement is the usage
        // prefix, the command name lowercased in Locale.ENGLISH so the default locale cannot alter
        // letters, and the usage suffix.
        if (args.length != expectedArgCount) {
            Message usage = Message.USAGE;
            Object[] replacements = new Object[usageArgCount];
            replacements[usageArgIndex] = usagePrefix(usagePrefixIndex, usagePrefixKey) + getName().toLowerCase(Locale.ENGLISH)
                    + usageSuffix(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
            Messenger.sendMessage(sender, usage, replacements);
            return;
        }
        // Created up front but used only for the delay notice after a successful save.
        TimeFormatter timeFormatter = new TimeFormatter();
        AccountManager accountManager = plugin.getAccountManager();
        // A null result ends the command here without any further message from this method.
        Account account = accountManager.lookup(sender,
                super.settings, args, args[PremiumCommand.targetArgIndex]);
        if (account == null) {
            return;
        }
        if (!account.isRegistered()) {
            Messenger.sendMessage(sender,
                    Message.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            return;
        }
        // Either value may be null: detectMode returns nullUuidCode for a null current UUID, and
        // treats a null Mojang id as no match.
        UUID uuid = account.getUniqueId();
        UUID mojangId = account.getMojangId();
        int currentMode = detectMode(uuid, mojangId);
        // Lowercased with Locale.ENGLISH before the exact, case-sensitive indexOf lookup in
        // MODE_NAMES.
        String modeArg = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID newUuid = null;
        int modeIndex = MODE_NAMES.indexOf(modeArg);
        // An unrecognised word is tried as a UUID, but only at length 32 or 36, the textual UUID
        // forms without and with dashes. Any other length lists the valid mode names, joined by
        // modeSeparator, and stops.
        if (modeIndex == notFoundIndex) {
            try {
                switch (modeArg.length()) {
                    case 32:
                    case 36:
                        newUuid = UuidUtils.parse(modeArg);
                        // The typed UUID is classified the same way as the current one, and that
                        // code replaces modeIndex. It then picks the label used in later messages.
                        modeIndex = detectMode(newUuid, mojangId);
                        break;
                    default:
                        Messenger.sendText(sender,
                                invalidModePrefix(invalidModeIndex, invalidModeKey ^ invalidModeKeyMask)
                                + String.join(modeSeparator(modeSeparatorIndex & modeSeparatorMask, modeSeparatorKey), MODE_NAMES),
                                new Object[invalidModeArgCount]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                Messenger.sendText(sender,
                        invalidUuidPrefix(invalidUuidIndex, invalidUuidKey) + modeArg, new Object[invalidUuidArgCount]);
                return;
            }
        }
        // && binds tighter than ||. The first half holds when mode 0 is requested and currentMode
        // is 0. The second holds when a typed UUID equals the current one. Either way, the current
        // UUID and the requested mode's label are shown and nothing is changed.
        if (modeIndex == 0 && currentMode == modeIndex || uuid != null && uuid.equals(newUuid)) {
            Messenger.sendText(sender,
                    currentUuidPrefix(currentUuidIndex, currentUuidKey) + uuid
                    + currentModeSeparator(currentModeIndex & currentModeMask, currentModeKey) + MODE_LABELS.get(modeIndex),
                    new Object[currentUuidArgCount]);
            return;
        }
        String playerName = account.getName();
        // newUuid is already set when the sender typed a UUID. Otherwise the mode index chooses
        // how to produce one.
        if (newUuid == null) {
            switch (modeIndex) {
                case 0:
                    {
                        // A stored Mojang id is used directly, and no profile lookup happens.
                        if (mojangId != null) {
                            newUuid = mojangId;
                            break;
                        }
                        // The notice is sent before the fetch, so the sender sees it while the
                        // profile is being looked up.
                        Messenger.sendText(sender,
                                lookupNotice(lookupNoticeIndex & lookupNoticeMask, lookupNoticeKey), new Object[lookupNoticeArgCount]);
                        MojangProfile profile = ProfileFetcher.fetch(plugin,
                                playerName, lookupFlag != 0);
                        // A null profile ends the command with the lookup-failed text. A profile
                        // with a null id ends it with a message that includes the player's name.
                        if (profile == null) {
                            Messenger.sendText(sender,
                                    lookupFailed(lookupFailedIndex, lookupFailedKey), new Object[lookupFailedArgCount]);
                            return;
                        }
                        UUID mojangUuid = profile.getId();
                        if (mojangUuid == null) {
                            Messenger.sendText(sender,
                                    missingIdPrefix(missingIdPrefixIndex, missingIdPrefixKey ^ missingIdPrefixKeyMask) + playerName
                                    + missingIdSuffix(missingIdSuffixIndex & missingIdSuffixMask, missingIdSuffixKey),
                                    new Object[missingIdArgCount]);
                            return;
                        }
                        newUuid = mojangUuid;
                        break;
                    }
                case 1:
                    // UUID.randomUUID gives a version 4 UUID, which detectMode classifies as
                    // otherCode.
                    newUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Built from the stored player name, so the same name always yields the same
                    // UUID.
                    newUuid = UuidUtils.fromName(playerName);
                    break;
                default:
                    // Reports the unexpected mode index to the sender.
                    Messenger.sendText(sender,
                            unknownModePrefix(unknownModeIndex, unknownModeKey) + modeIndex, new Object[unknownModeArgCount]);
                    break;
            }
        }
        // Catches a resolved UUID, such as a fetched Mojang id or a name-based id, that equals the
        // current one. The message is filled with the current UUID and the mode label at the slots
        // sameUuidUuidSlot and sameUuidModeSlot.
        if (uuid != null && uuid.equals(newUuid)) {
            String message = sameUuidFormat(sameUuidIndex, sameUuidKey);
            Object[] replacements = new Object[sameUuidArgCount];
            replacements[sameUuidUuidSlot] = uuid;
            replacements[sameUuidModeSlot] = MODE_LABELS.get(modeIndex);
            Messenger.sendText(sender, message, replacements);
            return;
        }
        // A null result is treated as a failed lookup: the ERROR message and the FAILURE sound are
        // sent, and nothing is saved.
        UuidOwnership ownership = accountManager.findByUniqueId(newUuid);
        if (ownership == null) {
            Messenger.sendMessage(sender,
                    Message.ERROR, new Object[lookupErrorArgCount]);
            Messenger.playSound(sender,
                    SoundType.FAILURE);
            return;
        }
        // A non-null owner means another stored account already uses newUuid. The message names
        // that owner, the account's current UUID and the mode label.
        if (ownership.owner != null) {
            String message = uuidTakenFormat(uuidTakenIndex, uuidTakenKey);
            Object[] replacements = new Object[uuidTakenArgCount];
            replacements[uuidTakenOwnerSlot] = ownership.owner.getName();
            replacements[uuidTakenUuidSlot] = uuid;
            replacements[uuidTakenModeSlot] = MODE_LABELS.get(modeIndex);
            Messenger.sendText(sender, message, replacements);
            return;
        }
        // The new UUID is set and saved while holding account.lock, so other code locking the same
        // object sees both steps as one.
        synchronized (account.lock) {
            account.setUniqueId(newUuid);
            // The one-slot field list passed to update names UNIQUE_ID as the changed field.
            AccountField[] fields = new AccountField[changedFieldCount];
            fields[uniqueIdFieldSlot] = AccountField.UNIQUE_ID;
            // A false return from update sends ERROR with the FAILURE sound and ends the command.
            // The success messages and log line only follow a true return.
            if (!accountManager.update(account,
                    fields)) {
                Messenger.sendMessage(sender,
                        Message.ERROR, new Object[saveErrorArgCount]);
                Messenger.playSound(sender,
                        SoundType.FAILURE);
                return;
            }
            // The SUCCESS sound uses the volume and pitch floats set in the static block.
            Messenger.playTunedSound(sender,
                    SoundType.SUCCESS, soundVolume, soundPitch);
            // The change report fills the player name, the new UUID and the mode label into their
            // slots.
            String message = uuidChangedFormat(uuidChangedIndex & uuidChangedMask, uuidChangedKey);
            Object[] replacements = new Object[uuidChangedArgCount];
            replacements[uuidChangedNameSlot] = playerName;
            replacements[uuidChangedUuidSlot] = newUuid;
            replacements[uuidChangedModeSlot] = MODE_LABELS.get(modeIndex);
            Messenger.sendText(sender, message, replacements);
            Messenger.sendText(sender,
                    changedNotice(changedNoticeIndex, changedNoticeKey ^ changedNoticeKeyMask), new Object[changedNoticeArgCount]);
            // The delay text is the prefix, then delaySeconds formatted in seconds by
            // TimeFormatter, then the suffix.
            Messenger.sendText(sender,
                    delayPrefix(delayPrefixIndex, delayPrefixKey ^ delayPrefixKeyMask) + timeFormatter.format(TimeUnit.SECONDS, delaySeconds)
                    + delaySuffix(delaySuffixIndex & delaySuffixMask, delaySuffixKey), new Object[delayNoticeArgCount]);
            // The console line records the player, the new UUID, the mode's command word from
            // MODE_NAMES (not its label) and the sender's name.
            ConsoleLogger.info(logPrefix(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask) + playerName
                    + logUuidPart(logUuidIndex, logUuidKey ^ logUuidKeyMask)
                    + newUuid + logModePart(logModeIndex, logModeKey ^ logModeKeyMask) + MODE_NAMES.get(modeIndex)
                    + logSenderPart(logSenderIndex, logSenderKey)
                    + sender.getName() + logSuffix(logSuffixIndex, logSuffixKey), new Object[logArgCount]);
            return;
        }
    }

    /**
     * T is inferred as RuntimeException where this is called, so the compiler demands no throws
     * clause. The cast is unchecked after erasure, so the original throwable leaves unchanged. The
     * return type lets callers write throw rethrow(x) so the branch counts as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Text accessor on cell 0, giving the Mojang mode's command word. The first call builds a call
     * site from the handle bootstrapHandle returns, with this class's lookup, a name and
     * stringType, and stores it. Later calls reuse the stored site and invoke its target with the
     * index and key.
     */
    private static String mojangModeName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // An empty cell means no site has been stored yet. Several threads may build one at once,
        // but keep returns whichever site was stored first.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell instead of a site, so every later call
                // rethrows that same error from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long parameters match stringType; changing either side throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors from the target, including checked ones from a(int, long), pass through
            // unchanged via Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static method of type bootstrapType on this class once, keeps it in cell 1, and
     * returns it to every text accessor that still needs a call site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PremiumCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted by Linkage.failure into the matching
                // LinkageError before being stored, so get throws an Error rather than a checked
                // exception.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error when the lookup failed. Otherwise returns the shared handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter shape bootstrap declares.
     * Linkage.site passes its arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type every text accessor's call site must have;
     * Linkage.site checks the target against it.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Text accessor on cell 2, giving the random mode's command word for MODE_NAMES. It links and
     * invokes exactly as mojangModeName does.
     */
    private static String randomModeName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 3, giving the name-based mode's command word. Its key arrives already
     * XORed with nameBasedModeNameKeyMask.
     */
    private static String nameBasedModeName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 4, giving the Mojang mode's display label for MODE_LABELS.
     */
    private static String mojangModeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 5, giving the random mode's display label.
     */
    private static String randomModeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 6, giving the name-based mode's display label. The caller passes the
     * key XORed with its mask.
     */
    private static String nameBasedModeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 7, supplying the command name to the constructor. execute also
     * lowercases it for the usage text through getName.
     */
    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 8, supplying the permission string handed to the parent constructor.
     */
    private static String commandPermission(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 9, giving the text placed before the command name in the usage
     * replacement.
     */
    private static String usagePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 10, giving the text placed after the command name in the usage
     * replacement. Its key is XORed with usageSuffixKeyMask first.
     */
    private static String usageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 11, giving the prefix for the list of valid mode names sent when the
     * mode argument is neither a known word nor UUID-length.
     */
    private static String invalidModePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 12, giving the separator String.join puts between mode names in that
     * list.
     */
    private static String modeSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 13, giving the prefix sent before a mode argument that failed to parse
     * as a UUID.
     */
    private static String invalidUuidPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 14, giving the prefix before the current UUID when the requested one
     * is already in place.
     */
    private static String currentUuidPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 15, giving the text between the current UUID and the mode label in
     * that same message.
     */
    private static String currentModeSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 16, giving the notice sent just before ProfileFetcher.fetch is called.
     */
    private static String lookupNotice(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 17, giving the message sent when the profile fetch returns null.
     */
    private static String lookupFailed(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 18, giving the text before the player name when the fetched profile
     * has no id.
     */
    private static String missingIdPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 19, giving the text after the player name in that missing-id message.
     */
    private static String missingIdSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 20, giving the prefix before an unexpected mode index in the default
     * switch branch.
     */
    private static String unknownModePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 21, giving the format text sent with the current UUID and mode label
     * when the resolved UUID equals the current one.
     */
    private static String sameUuidFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 22, giving the format text filled with the owner name, UUID and mode
     * label when another account already holds the new UUID.
     */
    private static String uuidTakenFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 23, giving the format text of the change report sent after a
     * successful save.
     */
    private static String uuidChangedFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 24, giving the notice that follows the change report. Its key is XORed
     * with changedNoticeKeyMask.
     */
    private static String changedNotice(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 25, giving the text before the formatted delay in the post-change
     * notice.
     */
    private static String delayPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 26, giving the text after the formatted delay.
     */
    private static String delaySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 27, giving the opening of the console log line, which is followed by
     * the player name.
     */
    private static String logPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 28, giving the log text that precedes the new UUID.
     */
    private static String logUuidPart(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 29, giving the log text that precedes the mode's command word.
     */
    private static String logModePart(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 30, giving the log text that precedes the sender's name.
     */
    private static String logSenderPart(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Text accessor on cell 31, the last cell, giving the text that ends the console log line.
     */
    private static String logSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * 32 slots: cell 1 holds the bootstrap handle and cells 0 and 2 to 31 hold one text
         * accessor's call site each. Using an index above 31 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        /**
         * Exactly one of value and error is expected to be meaningful: keep receives a value with
         * a null error, or a null value with the error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new entry only if the cell is still empty. The entry actually
         * in the cell is then returned, so racing threads all end up with the first stored result
         * and later entries are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). It then checks that the result
         * is a CallSite whose target type equals the requested type in arguments[2].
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
         * Requires a handle whose first parameter is a Lookup and which has at least two
         * parameters. It invokes that handle and returns its result after passing it through
         * MethodHandles.identity for the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, adapts the argument to the identity handle's type. A
                // result that is not an instance of that class throws ClassCastException, which is
                // then wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same
         * failure. A LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. It is replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception has the matching type.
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
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the original failure stays reachable from the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It lets accessors rethrow what invokeExact
         * throws without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
