/*
 * Implements a player-account command that changes the stored UUID of a registered account, either
 * to a chosen mode (premium, random or name-derived offline) or to a UUID typed in with or without
 * dashes. The static initializer fills the encoded-string table, then resolves the mode names and
 * their display labels into two parallel three-element lists. execute checks the argument count,
 * loads the account, works out the target UUID, and rejects a target that equals the current UUID
 * or belongs to another account. It then writes the new UUID under the session lock and reports
 * the result. Message text is resolved at run time by the linkedString methods. Each one links a
 * call site once, keeps it in its own slot of the shared CallSiteCache array, and invokes it with
 * an int id and a long key. The static a method decrypts Base64 entries on demand and caches each
 * result by index.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The command's behaviour lives in execute. The rest of the class resolves the text that execute
 * sends and logs, and holds the static numbers it uses as indexes, counts and ids.
 */
public class AccountCommand extends BaseCommand {

    /**
     * Most static fields come in groups for one message fragment: an int id, a long key, and
     * sometimes a mask. At the call site the key is XORed with its key mask and the id is ANDed
     * with its id mask before both are passed to a linkedString method.
     */
    private static long logPrefixKey;
    private static int invalidModeId;
    private static int missingUuidResult;
    private static long premiumModeKey;
    private static int offlineModeIdMask;
    private static long lookupStartKey;
    private static int randomModeIndex;
    /**
     * Reversing the bits of zero leaves zero, so the command name id starts at 0.
     */
    private static int commandNameId = Integer.reverse(0);
    private static long unsupportedModeKeyMask;
    private static long logSuffixKey;
    private static int alreadyUsingId;
    private static long premiumLabelKeyMask;
    private static int aliasCount;
    private static long randomLabelKey;
    private static int notFoundIndex;
    private static long offlineLabelKey;
    private static long keySeed;
    private static int logModeIdMask;
    private static int logModeId;
    private static int premiumModeIndex;
    private static int descriptionId;
    private static int changedUuidIndex;
    private static int sameUuidArgCount;
    private static long invalidModeKeyMask;
    private static int premiumResult;
    private static int uuidTakenNameIndex;
    private static int premiumModeId;
    private static int offlineLabelIndex;
    private static long premiumLabelKey;
    /**
     * Rotating -1 by any distance still gives -1, and & ~0 keeps every bit, so this mask is -1 and
     * ANDing commandNameId with it leaves the id unchanged. The other int id masks built from -1
     * work the same way.
     */
    private static int commandNameMask = (-1 >>> 63 | -1 << -63) & ~0;
    private static int nameBasedVersion;
    private static long descriptionKeyMask;
    private static long noPremiumSuffixKey;
    private static int expectedArgs;
    private static int encodedCount;
    private static int notRegisteredArgCount;
    private static int changedLabelIndex;
    private static long logPrefixKeyMask;
    private static long modeSeparatorKey;
    private static int modeArgIndex;
    private static long alreadyUsingKeyMask;
    /**
     * Display labels kept parallel to modes: labels.get(i) describes mode i, so an index from
     * modes.indexOf or compareUuid selects the matching label in messages.
     */
    private static final List<String> labels;
    private static long elapsedSuffixKey;
    private static int modeSeparatorIdMask;
    private static long premiumModeKeyMask;
    private static int secondConstantValue;
    private static int logArgCount;
    private static int logSenderId;
    private static int uuidTakenIdMask;
    private static long noPremiumKeyMask;
    private static int premiumLabelId;
    /**
     * Base64 ciphertext per slot, written by initStrings and read by a with the same index; it has
     * encodedCount entries.
     */
    private static String[] encodedStrings;
    private static long invalidUuidKey;
    private static int randomLabelId;
    private static int randomResult;
    private static int logUuidId;
    /**
     * Decrypted text per index; a null slot means a has not yet decrypted that entry, and a filled
     * slot is returned as is on later calls.
     */
    private static String[] decodedCache;
    private static int updatedColumnCount;
    private static int invalidUuidId;
    private static int noPremiumId;
    private static int sameUuidUuidIndex;
    private static int elapsedSuffixId;
    private static int updateErrorArgCount;
    private static int offlineLabelIdMask;
    private static int invalidModeArgCount;
    private static long usagePrefixKey;
    private static long randomLabelKeyMask;
    private static int lookupErrorArgCount;
    private static int changedNoticeId;
    private static long lookupFailedKeyMask;
    /**
     * Final copy of firstConstantValue, assigned in the static block only after initStrings has
     * run.
     */
    private static final int secondConstant;
    private static int firstConstantValue;
    private static long usageSuffixKey;
    private static long changedNoticeKeyMask;
    private static int usagePrefixId;
    private static int uuidTakenArgCount;
    private static long randomModeKey;
    private static int sameUuidLabelIndex;
    private static int changedArgCount;
    private static int usageSuffixId;
    private static int labelCount;
    private static int secondFlag;
    private static long alreadyUsingSuffixKey;
    private static long changedNoticeKey;
    private static long unsupportedModeKey;
    private static final int thirdConstant;
    private static long noPremiumKey;
    private static int lookupFailedId;
    private static long invalidModeKey;
    private static int uuidTakenId;
    private static long logModeKey;
    private static long elapsedPrefixKey;
    private static int logSuffixId;
    private static int offlineModeIndex;
    private static long changedKey;
    private static long sameUuidKey;
    /**
     * The volume and pitch are rebuilt from reversed int bit patterns with Float.intBitsToFloat
     * and are passed together to the success sound in execute.
     */
    private static float successVolume;
    private static final int firstConstant;
    private static int lookupStartArgCount;
    private static int uuidTakenUuidIndex;
    private static int firstFlag;
    private static int invalidUuidArgCount;
    private static long logUuidKeyMask;
    private static int lookupStartId;
    private static int lookupFailedArgCount;
    private static int sameUuidId;
    private static int offlineLabelId;
    private static int uuidTakenLabelIndex;
    /**
     * Key for the command name; Long.reverse mirrors the 64 bits of the literal, and the
     * constructor passes the result unmasked.
     */
    private static long commandNameKey = Long.reverse(-2495287779746498342L);
    private static int offlineModeId;
    private static int modeSeparatorId;
    private static int alreadyUsingSuffixId;
    private static long offlineModeKey;
    private static int changedNoticeArgCount;
    private static int noPremiumSuffixId;
    private static long descriptionKey;
    private static int elapsedPrefixId;
    private static int lookupFlag;
    private static int targetArgIndex;
    private static int usageArgCount;
    private static int elapsedScale;
    private static long lookupFailedKey;
    private static int unsupportedModeId;
    private static int modeCount;
    private static long logUuidKey;
    private static int cacheSize;
    private static int alreadyUsingArgCount;
    private static long uuidTakenKey;
    private static int usageArgIndex;
    private static long logSenderKey;
    private static int elapsedArgCount;
    private static int offlineResult;
    private static int changedId;
    private static int noPremiumArgCount;
    private static int randomModeId;
    private static int elapsedPrefixIdMask;
    private static int logPrefixId;
    private static long logSenderKeyMask;
    private static long sameUuidKeyMask;
    /**
     * Mode names at positions 0, 1 and 2. These positions are the values compareUuid returns and
     * the cases execute switches on, so all three must keep the same order.
     */
    private static final List<String> modes;
    private static int uuidColumnIndex;
    private static int premiumLabelIndex;
    private static long alreadyUsingKey;
    private static int thirdConstantValue;
    private static int randomLabelIndex;
    private static int changedNameIndex;
    private static long usageSuffixKeyMask;
    private static int unsupportedModeArgCount;
    private static int invalidUuidIdMask;
    private static float successPitch;

    static {
        // The pattern x >>> n | x << ~n + 1 rotates x right by n: ~n + 1 equals -n, and Java uses
        // only the low five bits of an int shift distance, so the two shifts add up to 32.
        descriptionId = 32768 >>> 47 | 32768 << ~47 + 1;
        // Long keys are bit-reversed literals. The description key is later XORed with
        // descriptionKeyMask before it reaches linkedString7.
        descriptionKey = Long.reverse(4710471624046295258L);
        descriptionKeyMask = Long.reverse(-7205759403792793600L);
        firstFlag = (1073741824 >>> 222 | 1073741824 << ~222 + 1) & ~0;
        secondFlag = Integer.reverse(0);
        // Zero rotated by any distance is zero, so aliasCount is 0 and the constructor passes an
        // empty alias array.
        aliasCount = (0 >>> 102 | 0 << -102) & ~0;
        // Integer.reverse of 0xC0000000 moves its two top bits to the bottom, giving 3, so execute
        // accepts exactly three arguments.
        expectedArgs = Integer.reverse(-1073741824);
        // 8388608 is 2^23. Rotating right by 215 uses 215 & 31 = 23, giving 1, and the left shift
        // by -215 & 31 = 9 pushes the bit past bit 31 to 0, so the usage message gets one argument
        // slot.
        usageArgCount = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
        usageArgIndex = 0 >>> 144 | 0 << ~144 + 1;
        usagePrefixId = 134217728 >>> 186 | 134217728 << -186;
        usagePrefixKey = Long.reverse(-2495287779746498342L);
        usageSuffixId = 3 >>> 32 | 3 << -32;
        usageSuffixKey = Long.reverse(4710471624046295258L);
        usageSuffixKeyMask = Long.reverse(-7205759403792793600L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, so the target account
        // name is read from args[1].
        targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notRegisteredArgCount = Integer.reverse(0);
        // Worked rotation: 70 & 31 = 6 gives 128 >>> 6 = 2, and -70 & 31 = 26 gives 128 << 26 =
        // 2^33, which overflows to 0, so the mode argument is args[2].
        modeArgIndex = (128 >>> 70 | 128 << ~70 + 1) & ~0;
        // Reversing -1 (all ones) gives -1, the value List.indexOf returns when the lowercased
        // argument names no mode.
        notFoundIndex = Integer.reverse(-1);
        invalidModeId = Integer.reverse(536870912);
        invalidModeKey = Long.reverse(4710471624046295258L);
        invalidModeKeyMask = Long.reverse(-7205759403792793600L);
        modeSeparatorId = 167772160 >>> 89 | 167772160 << -89;
        // Rotating -1 keeps -1, so the separator id passes through unchanged when it is masked.
        modeSeparatorIdMask = -1 >>> 33 | -1 << -33;
        modeSeparatorKey = Long.reverse(-2495287779746498342L);
        invalidModeArgCount = Integer.reverse(0);
        invalidUuidId = 196608 >>> 175 | 196608 << -175;
        invalidUuidIdMask = (-1 >>> 216 | -1 << -216) & ~0;
        invalidUuidKey = Long.reverse(-2495287779746498342L);
        invalidUuidArgCount = 0 >>> 164 | 0 << ~164 + 1;
        alreadyUsingId = 117440512 >>> 88 | 117440512 << -88;
        alreadyUsingKey = Long.reverse(4710471624046295258L);
        alreadyUsingKeyMask = Long.reverse(-7205759403792793600L);
        alreadyUsingSuffixId = Integer.reverse(268435456);
        alreadyUsingSuffixKey = Long.reverse(-2495287779746498342L);
        alreadyUsingArgCount = Integer.reverse(0);
        lookupStartId = Integer.reverse(-1879048192);
        lookupStartKey = Long.reverse(-2495287779746498342L);
        lookupStartArgCount = 0 >>> 189 | 0 << ~189 + 1;
        lookupFlag = 268435456 >>> 92 | 268435456 << -92;
        lookupFailedId = Integer.reverse(1342177280);
        lookupFailedKey = Long.reverse(4710471624046295258L);
        lookupFailedKeyMask = Long.reverse(-7205759403792793600L);
        lookupFailedArgCount = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        noPremiumId = Integer.reverse(-805306368);
        noPremiumKey = Long.reverse(4710471624046295258L);
        noPremiumKeyMask = Long.reverse(-7205759403792793600L);
        noPremiumSuffixId = 805306368 >>> 250 | 805306368 << -250;
        noPremiumSuffixKey = Long.reverse(-2495287779746498342L);
        noPremiumArgCount = (0 >>> 14 | 0 << -14) & ~0;
        unsupportedModeId = (104 >>> 131 | 104 << ~131 + 1) & ~0;
        unsupportedModeKey = Long.reverse(4710471624046295258L);
        unsupportedModeKeyMask = Long.reverse(-7205759403792793600L);
        unsupportedModeArgCount = Integer.reverse(0);
        sameUuidId = Integer.reverse(1879048192);
        sameUuidKey = Long.reverse(4710471624046295258L);
        sameUuidKeyMask = Long.reverse(-7205759403792793600L);
        // 256 rotated right by 167 (167 & 31 = 7) is 2, and the left part overflows to 0, so the
        // same-UUID message carries two arguments: the UUID and the label.
        sameUuidArgCount = 256 >>> 167 | 256 << ~167 + 1;
        sameUuidUuidIndex = 0 >>> 114 | 0 << -114;
        sameUuidLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        lookupErrorArgCount = Integer.reverse(0);
        uuidTakenId = (120 >>> 99 | 120 << ~99 + 1) & ~0;
        uuidTakenIdMask = Integer.reverse(-1);
        uuidTakenKey = Long.reverse(-2495287779746498342L);
        // A rotation by 192 uses 192 & 31 = 0, so both halves are 3 and the taken-UUID message
        // carries three arguments.
        uuidTakenArgCount = 3 >>> 192 | 3 << -192;
        uuidTakenNameIndex = Integer.reverse(0);
        uuidTakenUuidIndex = 8 >>> 35 | 8 << -35;
        uuidTakenLabelIndex = Integer.reverse(1073741824);
        // Reversal gives 1 for the column count and 0 for the column index, so the update writes
        // one column at slot 0.
        updatedColumnCount = Integer.reverse(Integer.MIN_VALUE);
        uuidColumnIndex = Integer.reverse(0);
        updateErrorArgCount = Integer.reverse(0);
        // The floats are bit reinterpretations of reversed ints; only their use as sound volume
        // and pitch in execute is shown.
        successVolume = Float.intBitsToFloat(Integer.reverse(3714));
        successPitch = Float.intBitsToFloat(Integer.reverse(514));
        changedId = Integer.reverse(134217728);
        changedKey = Long.reverse(-2495287779746498342L);
        // 12 rotated right by 226 (226 & 31 = 2) is 3, and 12 << 30 overflows to 0, so the success
        // message has three arguments at indexes 0, 1 and 2.
        changedArgCount = 12 >>> 226 | 12 << -226;
        changedNameIndex = Integer.reverse(0);
        changedUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        changedLabelIndex = Integer.reverse(1073741824);
        changedNoticeId = (35651584 >>> 245 | 35651584 << ~245 + 1) & ~0;
        changedNoticeKey = Long.reverse(4710471624046295258L);
        changedNoticeKeyMask = Long.reverse(-7205759403792793600L);
        changedNoticeArgCount = Integer.reverse(0);
        elapsedPrefixId = 147456 >>> 45 | 147456 << -45;
        elapsedPrefixIdMask = Integer.reverse(-1);
        elapsedPrefixKey = Long.reverse(-2495287779746498342L);
        elapsedScale = 536870912 >>> 188 | 536870912 << ~188 + 1;
        elapsedSuffixId = Integer.reverse(-939524096);
        elapsedSuffixKey = Long.reverse(-2495287779746498342L);
        elapsedArgCount = Integer.reverse(0);
        logPrefixId = (20 >>> 128 | 20 << ~128 + 1) & ~0;
        logPrefixKey = Long.reverse(4710471624046295258L);
        logPrefixKeyMask = Long.reverse(-7205759403792793600L);
        logUuidId = Integer.reverse(-1476395008);
        logUuidKey = Long.reverse(4710471624046295258L);
        logUuidKeyMask = Long.reverse(-7205759403792793600L);
        logModeId = (11534336 >>> 211 | 11534336 << ~211 + 1) & ~0;
        logModeIdMask = (-1 >>> 50 | -1 << ~50 + 1) & ~0;
        logModeKey = Long.reverse(-2495287779746498342L);
        logSenderId = Integer.reverse(-402653184);
        logSenderKey = Long.reverse(4710471624046295258L);
        logSenderKeyMask = Long.reverse(-7205759403792793600L);
        logSuffixId = (192 >>> 67 | 192 << -67) & ~0;
        logSuffixKey = Long.reverse(-2495287779746498342L);
        logArgCount = Integer.reverse(0);
        // Reversing -1 keeps -1; compareUuid returns it for a null UUID, a value that matches no
        // mode position.
        missingUuidResult = Integer.reverse(-1);
        // 34 & 31 = 2 gives 12 >>> 2 = 3, and -34 & 31 = 30 makes 12 << 30 overflow to 0, so the
        // version tested is 3, the version UUID.version() reports for name-based UUIDs.
        nameBasedVersion = (12 >>> 34 | 12 << -34) & ~0;
        // 40 & 31 = 8 gives 512 >>> 8 = 2, and 512 << 24 = 2^33 overflows to 0, so a name-based
        // UUID is classified as 2, the offline mode position.
        offlineResult = (512 >>> 40 | 512 << ~40 + 1) & ~0;
        // Reversing 0 gives 0 for the premium result, and reversing MIN_VALUE gives 1 for the
        // random result on the next line, matching the premium and random mode positions.
        premiumResult = Integer.reverse(0);
        randomResult = Integer.reverse(Integer.MIN_VALUE);
        // 8126464 is 31 * 2^18. Rotating right by 114 (114 & 31 = 18) gives 31, and the left shift
        // by 14 overflows to 0, so the cache holds 31 entries.
        cacheSize = 8126464 >>> 114 | 8126464 << -114;
        // 126976 is 31 * 2^12. A right rotation by 140 (140 & 31 = 12) gives 31, matching the 31
        // slots that case 0 of initStrings fills.
        encodedCount = 126976 >>> 140 | 126976 << ~140 + 1;
        firstConstantValue = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
        secondConstantValue = Integer.reverse(0);
        thirdConstantValue = Integer.reverse(1073741824);
        // Reversing 0xC0000000 gives 3, one slot each for premium, random and offline.
        modeCount = Integer.reverse(-1073741824);
        premiumModeIndex = Integer.reverse(0);
        premiumModeId = 204800 >>> 205 | 204800 << -205;
        premiumModeKey = Long.reverse(4710471624046295258L);
        premiumModeKeyMask = Long.reverse(-7205759403792793600L);
        // 95 & 31 = 31 gives MIN_VALUE >>> 31 = 1, and MIN_VALUE << 1 drops the bit to 0, so
        // random sits at position 1.
        randomModeIndex = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        randomModeId = 3407872 >>> 177 | 3407872 << -177;
        randomModeKey = Long.reverse(-2495287779746498342L);
        // Reversing 0x40000000 moves bit 30 to bit 1, giving 2 for the offline position.
        offlineModeIndex = Integer.reverse(1073741824);
        offlineModeId = Integer.reverse(-671088640);
        offlineModeIdMask = -1 >>> 70 | -1 << ~70 + 1;
        offlineModeKey = Long.reverse(-2495287779746498342L);
        // 6 rotated right by 193 (193 & 31 = 1) is 3, and 6 << 31 loses both set bits, so there
        // are three labels to match the three modes.
        labelCount = 6 >>> 193 | 6 << -193;
        premiumLabelIndex = Integer.reverse(0);
        premiumLabelId = Integer.reverse(939524096);
        premiumLabelKey = Long.reverse(4710471624046295258L);
        premiumLabelKeyMask = Long.reverse(-7205759403792793600L);
        randomLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        randomLabelId = (475136 >>> 14 | 475136 << ~14 + 1) & ~0;
        randomLabelKey = Long.reverse(4710471624046295258L);
        randomLabelKeyMask = Long.reverse(-7205759403792793600L);
        // 32768 is 2^15; a right rotation by 78 (78 & 31 = 14) gives 2, so the offline label sits
        // at position 2 like the offline mode.
        offlineLabelIndex = (32768 >>> 78 | 32768 << -78) & ~0;
        offlineLabelId = 122880 >>> 12 | 122880 << -12;
        offlineLabelIdMask = -1 >>> 96 | -1 << -96;
        offlineLabelKey = Long.reverse(-2495287779746498342L);
        // Both arrays must exist before initStrings writes encodedStrings; filling them first
        // would throw a NullPointerException inside the initializer.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // initStrings must run before any name below is resolved, so that every slot it fills is
        // populated when text is first requested.
        initStrings();
        firstConstant = firstConstantValue;
        secondConstant = secondConstantValue;
        thirdConstant = thirdConstantValue;
        // The names are written at indexes 0, 1 and 2 through the index fields, so the array has
        // no null slot left once these three lines finish.
        String[] modeNames = new String[modeCount];
        modeNames[premiumModeIndex] = linkedString0(premiumModeId, premiumModeKey ^ premiumModeKeyMask);
        modeNames[randomModeIndex] = linkedString1(randomModeId, randomModeKey);
        modeNames[offlineModeIndex] = linkedString2(offlineModeId & offlineModeIdMask, offlineModeKey);
        // Arrays.asList gives a fixed-size list backed by modeNames; indexOf in execute and
        // String.join in the invalid-mode message both read it.
        modes = Arrays.asList(modeNames);
        String[] labelNames = new String[labelCount];
        labelNames[premiumLabelIndex] = linkedString3(premiumLabelId, premiumLabelKey ^ premiumLabelKeyMask);
        labelNames[randomLabelIndex] = linkedString4(randomLabelId, randomLabelKey ^ randomLabelKeyMask);
        labelNames[offlineLabelIndex] = linkedString5(offlineLabelId & offlineLabelIdMask, offlineLabelKey);
        // Both branches of the conditional pass labelNames, so labels always wraps the label array
        // whatever modeNames holds.
        labels = Arrays.asList(modeNames.length == 0 ? labelNames : labelNames);
    }

    /**
     * Classifies a UUID against the premium id and returns a number on the same scale as the mode
     * positions: -1 for null, 2 for a version-3 UUID, 0 when it equals uuid1, and 1 otherwise. The
     * version test comes before the equality test, so a version-3 UUID that equals uuid1 is
     * reported as offline, not premium.
     */
    private int compareUuid(@Nullable UUID uuid, @Nullable UUID uuid1) {
        // A null uuid short-circuits here, so the later uuid.version() call never sees null; uuid1
        // may be null because equals returns false for it.
        if (uuid == null) {
            return missingUuidResult;
        } else if (uuid.version() == nameBasedVersion) {
            return offlineResult;
        } else if (uuid.equals(uuid1)) {
            return premiumResult;
        } else {
            return randomResult;
        }
    }

    // Decrypts and caches an encoded string; looked up reflectively by the name "a".
    private static String a(int idx, long decryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is unmixed with two fixed constants. initStrings applies the same
        // constant to its seed, so both places derive the key the same way.
        decryptionKey ^= 57L ^ 0x6EE0E5273C3F1295L;
        // Only a cache miss does cipher work; a hit returns the stored text without touching
        // encodedStrings.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either the cipher or the key factory becomes a
                // RuntimeException whose message text comes from StringDecoder7; the original
                // exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 76, 68));
            }
            // The long is split big-endian into eight key bytes. For 0x0102030405060708L, key[0]
            // is 0x01 from >>> 56, and for i = 3 the shift << 24 brings 0x04 to the top so >>> 56
            // yields 0x04, giving bytes 01 through 08.
            byte[] key = new byte[8];
            key[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array as the key material, which is
            // why exactly eight bytes are built.
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            // The IV is eight zero bytes, so decryption of an entry depends only on the key and
            // the stored ciphertext.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The slot is Base64-decoded, decrypted, read as UTF-8 and stored, so the next call
            // with this index takes the fast path. Padding or key errors propagate as the checked
            // exceptions declared on the method.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    /**
     * Bootstrap shape (Lookup, String, MethodType) returning a MutableCallSite. The target is a
     * static method of this class found by name and by a descriptor from StringDecoder7 read with
     * this class's loader, and asType adapts it to the requested type. Any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 50, 67),
                            AccountCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 50, 67) + name + StringDecoder7.F("", (byte) 50, 70) + methodType.toString(), e);
        }
    }

    /**
     * Resolves the command name and description through their own call sites and forwards them to
     * BaseCommand together with two flags and an alias array. firstFlag is 1 and secondFlag is 0
     * after the static block, so the flags are true and false, and aliasCount 0 makes the alias
     * array empty.
     */
    public AccountCommand(PluginContext2 plugin) {
        super(plugin, linkedString6(commandNameId & commandNameMask, commandNameKey), linkedString7(descriptionId, descriptionKey ^ descriptionKeyMask), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    /**
     * Fills encodedStrings once, inside the static initializer. Any Throwable is rethrown
     * unchanged, and because a non-Error thrown from a static initializer is wrapped in
     * ExceptionInInitializerError, the class then fails to initialize.
     */
    private static void initStrings() {
        try {
                // The seed is kept in the static keySeed field before the working key is derived
                // from it.
                keySeed = 6565240847417178754L;
                // Same constant as in a, so the key here is derived the same way as in that
                // method.
                long decryptionKey = keySeed ^ 0x6EE0E5273C3F1295L;
                Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                // Same big-endian split as in a: byte i is the i-th byte counted from the most
                // significant end of decryptionKey.
                byte[] key = new byte[8];
                key[0] = (byte) (decryptionKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (decryptionKey << i * 8 >>> 56);
                }
                DESKeySpec desKeySpec = new DESKeySpec(key);
                SecretKey secretKey = factory.generateSecret(desKeySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                // With rounds fixed at 1, the loop body runs once with callNum 0, so only case 0
                // executes.
                int rounds = 1;
                for (int callNum = 0; callNum < rounds; callNum++) {
                    switch(callNum) {
                        case 0: {
                            // Case 0 writes slots 0 through 30, which is all encodedCount entries,
                            // each taken from a StringDecoder7 variant.
                            encodedStrings[0] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[1] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[2] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[3] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[4] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[5] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[6] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[7] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[8] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[9] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[10] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[11] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[12] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[13] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[14] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[15] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[16] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[17] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[18] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[19] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[20] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[21] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[22] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[23] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[24] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[25] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[26] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[27] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[28] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[29] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[30] = (StringDecoder7.D("", (byte) 126, 68));
                            break;
                        }
                        // Case 1 would overwrite all 31 slots and cases 2 and 4 would overwrite
                        // slot 0, but none of them runs unless rounds is raised above the case
                        // number.
                        case 1: {
                            encodedStrings[0] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[1] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[2] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[3] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[4] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[5] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[6] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[7] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[8] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[9] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[10] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[11] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[12] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[13] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[14] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[15] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[16] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[17] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[18] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[19] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[20] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[21] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[22] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[23] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[24] = (StringDecoder7.B("", (byte) 126, 66));
                            encodedStrings[25] = (StringDecoder7.A("", (byte) 126, 65));
                            encodedStrings[26] = (StringDecoder7.D("", (byte) 126, 68));
                            encodedStrings[27] = (StringDecoder7.C("", (byte) 126, 67));
                            encodedStrings[28] = (StringDecoder7.E("", (byte) 126, 69));
                            encodedStrings[29] = (StringDecoder7.F("", (byte) 126, 70));
                            encodedStrings[30] = (StringDecoder7.F("", (byte) 126, 70));
                            break;
                        }
                        case 2: {
                            encodedStrings[0] = (StringDecoder7.F("", (byte) 126, 70));
                            break;
                        }
                        case 4: {
                            encodedStrings[0] = (StringDecoder7.F("", (byte) 126, 70));
                            break;
                        }
                        // Any callNum without its own case, including 3, leaves the array
                        // untouched.
                        default:
                            break;
                    }
                }
        } catch (Throwable th) {
            // rethrowUnchecked lets a checked Throwable leave without a throws clause; writing
            // throw in front of the call satisfies the compiler's flow analysis even though the
            // helper never returns.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Runs the whole change: validate arguments, load the account, pick the target UUID, reject
     * no-op or conflicting targets, persist, then report and log. Each early return sends its own
     * message, and storage errors also send a failure result.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any count other than expectedArgs (3) gets the usage line and nothing else runs.
        if (args.length != expectedArgs) {
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text wraps the command name lowercased with Locale.ENGLISH, which avoids
            // locale-specific case rules such as the Turkish dotless i.
            usageArgs[usageArgIndex] = linkedString8(usagePrefixId, usagePrefixKey) + getName2().toLowerCase(Locale.ENGLISH)
                    + linkedString9(usageSuffixId, usageSuffixKey ^ usageSuffixKeyMask);
            MessageSender2.send(sender, MessageKey2.USAGE, usageArgs);
            return;
        }

        // The stopwatch starts before the account lookup, so the elapsed time reported on success
        // covers lookup, any remote profile query and the store write.
        Stopwatch stopwatch = new Stopwatch();
        AccountRowMapper store = plugin.getAccountRowMapper();
        // The account is found from args[1] with the command's default permission; a null result
        // ends the command with no further message from this method.
        AccountRecord session = store.findAccount(sender, super.defaultPermission, args, args[targetArgIndex]);
        if (session == null) {
            return;
        } else if (!session.isRegistered()) {
            MessageSender2.send(sender, MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            return;
        }

        UUID uuid = session.getUniqueId();
        UUID mojangId = session.getMojangId();
        // index classifies the current UUID on the mode scale. Example: if the current UUID equals
        // the premium id and is not version 3, index is 0; if the current UUID is null, index is
        // -1.
        int index = compareUuid(uuid, mojangId);
        // Lowercasing makes mode names match case-insensitively and normalises hex digits in a
        // typed UUID before parsing and before it is echoed back in errors.
        String userInput = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID newId = null;

        // input becomes 0, 1 or 2 for a mode name, or -1 when the argument is not a mode name and
        // must be read as a UUID.
        int input = modes.indexOf(userInput);
        if (input == notFoundIndex) {
            // Not a mode name: accept a UUID written with or without dashes.
            try {
                // 32 is the number of hex digits in a UUID without dashes and 36 the length with
                // its four dashes; any other length cannot be a UUID here, so it is treated as an
                // unknown mode.
                switch (userInput.length()) {
                    case 32:
                    case 36:
                        newId = UuidUtil.parseUuid(userInput);
                        // The typed UUID is classified so that input names the mode it matches.
                        // Example: a version-3 UUID gives 2 and is labelled offline, one equal to
                        // the premium id gives 0, and any other gives 1.
                        input = compareUuid(newId, mojangId);
                        break;

                    default:
                        // The error lists every mode name joined with the resolved separator, so
                        // adding a mode to modes also adds it here.
                        MessageSender2.sendText(sender, linkedString10(invalidModeId, invalidModeKey ^ invalidModeKeyMask)
                                + String.join(linkedString11(modeSeparatorId & modeSeparatorIdMask, modeSeparatorKey), modes),
                                new Object[invalidModeArgCount]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                MessageSender2.sendText(sender, linkedString12(invalidUuidId & invalidUuidIdMask, invalidUuidKey) + userInput,
                        new Object[invalidUuidArgCount]);
                return;
            }
        }

        // Stops early in two cases: premium was requested (by name or by typing the premium id)
        // while the current UUID already classifies as premium, or a typed UUID equals the current
        // one. Example: index 0 and input 0 sends the already-using message with the premium
        // label.
        if (input == 0 && index == input || uuid != null && uuid.equals(newId)) {
            MessageSender2.sendText(sender,
                    linkedString13(alreadyUsingId, alreadyUsingKey ^ alreadyUsingKeyMask) + uuid
                            + linkedString14(alreadyUsingSuffixId, alreadyUsingSuffixKey) + labels.get(input),
                    new Object[alreadyUsingArgCount]);
            return;
        }

        // The account name feeds the remote profile query, the offline UUID derivation, the
        // success message and the log line.
        String name = session.getName();
        // A typed UUID already set newId, so mode-based generation runs only for a mode name.
        if (newId == null) {
            switch (input) {
                case 0:
                    // A stored premium id is reused directly, which avoids the remote profile
                    // query.
                    if (mojangId != null) {
                        newId = mojangId;
                    } else {
                        // The sender is told a lookup has started before isPremiumByName is
                        // called; lookupFlag is 1, so the call receives true.
                        MessageSender2.sendText(sender, linkedString15(lookupStartId, lookupStartKey), new Object[lookupStartArgCount]);
                        PlayerProfile2 profile = PermissionChecker.isPremiumByName(plugin, name, lookupFlag != 0);

                        // A null profile means the query gave no answer, which is reported
                        // separately from a profile that carries no id.
                        if (profile == null) {
                            MessageSender2.sendText(sender, linkedString16(lookupFailedId, lookupFailedKey ^ lookupFailedKeyMask),
                                    new Object[lookupFailedArgCount]);
                            return;
                        }

                        UUID premiumId = profile.getId();
                        // A profile without an id is reported as the name having no premium
                        // account, with the name placed between the two text parts.
                        if (premiumId == null) {
                            MessageSender2.sendText(sender, linkedString17(noPremiumId, noPremiumKey ^ noPremiumKeyMask) + name
                                    + linkedString18(noPremiumSuffixId, noPremiumSuffixKey), new Object[noPremiumArgCount]);
                            return;
                        }

                        newId = premiumId;
                    }
                    break;

                case 1:
                    // UUID.randomUUID produces a version-4 UUID, so compareUuid would classify it
                    // as 1 unless it matched the premium id.
                    newId = UUID.randomUUID();
                    break;

                case 2:
                    // The offline id is derived from the account name, so the same name always
                    // maps to the same offline UUID.
                    newId = UuidUtil.offlineUuid(name);
                    break;

                default:
                    // Reports an input value outside the three mode positions, appending the
                    // number itself to the message.
                    MessageSender2.sendText(sender, linkedString19(unsupportedModeId, unsupportedModeKey ^ unsupportedModeKeyMask) + input,
                            new Object[unsupportedModeArgCount]);
                    break;
            }
        }

        // Second equality check for generated ids. Example: choosing offline when the account
        // already holds its name-derived UUID ends here with the UUID at index 0 and the mode
        // label at index 1.
        if (uuid != null && uuid.equals(newId)) {
            String message = linkedString20(sameUuidId, sameUuidKey ^ sameUuidKeyMask);
            Object[] messageArgs = new Object[sameUuidArgCount];
            messageArgs[sameUuidUuidIndex] = uuid;
            messageArgs[sameUuidLabelIndex] = labels.get(input);
            MessageSender2.sendText(sender, message, messageArgs);
            return;
        }

        // Asks the store whether the target UUID is in use; a null wrapper means the lookup itself
        // failed, which is reported as a storage error followed by a failure result.
        LookupWrapper lookup = store.lookupByUniqueId(newId);
        if (lookup == null) {
            MessageSender2.send(sender, MessageKey2.STORAGE_ERROR, new Object[lookupErrorArgCount]);
            MessageSender2.sendResult(sender, MessageResult.FAILURE);
            return;
        }

        // Another account already owns the target UUID.
        if (lookup.fallback != null) {
            // Owner name at index 0, the account's current UUID at index 1 and the mode label at
            // index 2; the change is refused.
            String message = linkedString21(uuidTakenId & uuidTakenIdMask, uuidTakenKey);
            Object[] messageArgs = new Object[uuidTakenArgCount];
            messageArgs[uuidTakenNameIndex] = lookup.fallback.getName();
            messageArgs[uuidTakenUuidIndex] = uuid;
            messageArgs[uuidTakenLabelIndex] = labels.get(input);
            MessageSender2.sendText(sender, message, messageArgs);
            return;
        }

        // Holding session.lock keeps the in-memory UUID change and the store write together with
        // respect to other code that synchronizes on the same lock object.
        synchronized (session.lock) {
            session.setUniqueId(newId);
            // Only the UNIQUE_ID column is listed, so the update writes that one field of the
            // record.
            SessionEntry[] columns = new SessionEntry[updatedColumnCount];
            columns[uuidColumnIndex] = SessionEntry.UNIQUE_ID;

            // A false result from update is reported as a storage error with a failure result, and
            // the remaining success messages and the log line are skipped.
            if (!store.update(session, columns)) {
                MessageSender2.send(sender, MessageKey2.STORAGE_ERROR, new Object[updateErrorArgCount]);
                MessageSender2.sendResult(sender, MessageResult.FAILURE);
                return;
            }

            // The success sound uses the volume and pitch computed in the static block.
            MessageSender2.sendResultWithPitch(sender, MessageResult.SUCCESS, successVolume, successPitch);
            // Arguments are the account name, the new UUID and the label of the mode it was
            // classified as, at indexes 0, 1 and 2.
            String message = linkedString22(changedId, changedKey);
            Object[] messageArgs = new Object[changedArgCount];
            messageArgs[changedNameIndex] = name;
            messageArgs[changedUuidIndex] = newId;
            messageArgs[changedLabelIndex] = labels.get(input);
            MessageSender2.sendText(sender, message, messageArgs);

            MessageSender2.sendText(sender, linkedString23(changedNoticeId, changedNoticeKey ^ changedNoticeKeyMask),
                    new Object[changedNoticeArgCount]);
            // Elapsed time since the stopwatch started, formatted in seconds with elapsedScale
            // passed through to formatElapsed, sits between a resolved prefix and suffix.
            MessageSender2.sendText(sender, linkedString24(elapsedPrefixId & elapsedPrefixIdMask, elapsedPrefixKey)
                    + stopwatch.formatElapsed(TimeUnit.SECONDS, elapsedScale)
                    + linkedString25(elapsedSuffixId, elapsedSuffixKey), new Object[elapsedArgCount]);
            // The log line records the account name, new UUID, mode name (from modes, not the
            // display label) and the name of the sender who ran the command.
            Logger2.info(linkedString26(logPrefixId, logPrefixKey ^ logPrefixKeyMask) + name
                    + linkedString27(logUuidId, logUuidKey ^ logUuidKeyMask) + newId
                    + linkedString28(logModeId & logModeIdMask, logModeKey) + modes.get(input)
                    + linkedString29(logSenderId, logSenderKey ^ logSenderKeyMask) + sender.getName()
                    + linkedString30(logSuffixId, logSuffixKey), new Object[logArgCount]);
        }
    }

    /**
     * The cast to T is erased at run time, so the throwable leaves as it is, checked or not,
     * without a throws clause at the caller. The declared RuntimeException return type exists only
     * so callers can write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves the premium mode name. The first call links a call site with the handle from
     * bootstrapHandle and the (int, long) String type and stores it in cell 0; a LinkageError is
     * stored in its place so that every later call rethrows it. After that, each call invokes the
     * stored site's current target with the id and key.
     */
    private static String linkedString0(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // keep publishes only the first value written to the cell, so threads that race
                // here all continue with the same call site.
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String; the
            // String cast and the int and long arguments supply it, and link has already checked
            // that the target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            // rethrow passes any throwable from the target through unchanged, including checked
            // ones.
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cell 1 holds the shared bootstrap handle used by every linkedString method, so the
     * reflective lookup runs at most once per successful or failed attempt that wins the cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic
                        (AccountCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective exception is turned into the matching LinkageError by failure, and
                // that error is cached so later callers get the same error.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get throws the cached error when linking failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType) Object, the same parameter list as
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The call-site type (int, long) String; link compares each linked target's type against this
     * value.
     */
    private static MethodType stringType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * An immutable pair of a linked value or the LinkageError from linking it, stored per cell so
     * that success and failure are both remembered.
     */
    private static final class CallSiteCache {
        /**
         * 32 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 31 hold the call
         * sites for linkedString0 through linkedString30.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<
                >(32);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means only the first holder written to a cell is kept; reading
         * the cell back returns that winner, whichever thread wrote it.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type and checks the result: it must be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through as
         * they are, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new
                        WrongMethodTypeException();
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, then invokes
         * it and passes the result through MethodHandles.identity for the class in args[2], which
         * makes the result conform to that class. Non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType
                        (0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap
                        .invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is.
         * Otherwise the default IncompatibleClassChangeError is replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, and the cause is set to the
         * original cause or, if there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linked = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchMethodException) {
                linked = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(ex.getMessage());
            }
            linked.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linked;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used by the linkedString methods so that a
         * throwable from invokeExact leaves with its original type.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the random mode name through cell 2, with the same link-once, cache-error pattern
     * as linkedString0.
     */
    private static String linkedString1(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the offline mode name through cell 3; the static block passes the masked offline id
     * and an unmasked key.
     */
    private static String linkedString2(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the premium label through cell 4; its result fills labels at the premium position.
     */
    private static String linkedString3(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the random label through cell 5 for labels position 1.
     */
    private static String linkedString4(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the offline label through cell 6 for labels position 2.
     */
    private static String linkedString5(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the command name passed to BaseCommand by the constructor, through cell 7.
     */
    private static String linkedString6(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the command description for the constructor through cell 8, with the masked
     * description key.
     */
    private static String linkedString7(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed before the lowercased command name in the usage line, through cell
     * 9.
     */
    private static String linkedString8(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed after the command name in the usage line, through cell 10.
     */
    private static String linkedString9(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the invalid-mode message prefix that precedes the joined list of modes, through
     * cell 11.
     */
    private static String linkedString10(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the separator that String.join places between mode names in the invalid-mode
     * message, through cell 12.
     */
    private static String linkedString11(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the invalid-UUID prefix that precedes the echoed input, through cell 13.
     */
    private static String linkedString12(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the already-using message part placed before the current UUID, through cell 14.
     */
    private static String linkedString13(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the already-using part between the UUID and the mode label, through cell 15.
     */
    private static String linkedString14(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the notice sent before the remote profile query starts, through cell 16.
     */
    private static String linkedString15(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the message sent when the profile query returns no profile, through cell 17.
     */
    private static String linkedString16(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed before the account name when the profile has no id, through cell
     * 18.
     */
    private static String linkedString17(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed after the account name when the profile has no id, through cell 19.
     */
    private static String linkedString18(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the prefix for an input value outside the three mode positions, through cell 20.
     */
    private static String linkedString19(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the same-UUID template that receives the current UUID and mode label as arguments,
     * through cell 21.
     */
    private static String linkedString20(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the taken-UUID template that receives the owner name, current UUID and label,
     * through cell 22.
     */
    private static String linkedString21(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the success template that receives the account name, new UUID and label, through
     * cell 23.
     */
    private static String linkedString22(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the notice sent right after the success template, through cell 24.
     */
    private static String linkedString23(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed before the formatted elapsed time, through cell 25.
     */
    private static String linkedString24(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the text placed after the formatted elapsed time, through cell 26.
     */
    private static String linkedString25(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the opening part of the log line that precedes the account name, through cell 27.
     */
    private static String linkedString26(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the log part between the account name and the new UUID, through cell 28.
     */
    private static String linkedString27(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the log part between the new UUID and the mode name, through cell 29.
     */
    private static String linkedString28(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the log part between the mode name and the sender's name, through cell 30.
     */
    private static String linkedString29(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Resolves the closing part of the log line through cell 31, the last of the 32 cells.
     */
    private static String linkedString30(int cell, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }
}
