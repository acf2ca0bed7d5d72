/*
 * Implements a command that changes the UUID stored for the caller's login account. A call with
 * exactly three arguments has its password checked by the plugin's verifier. The third argument is
 * then read as one of three mode words or as a literal UUID, and resolved to a target UUID. The
 * target is checked against the current UUID and against other accounts, then set under the
 * account's lock and kept only if the verifier's tryLock succeeds. All user-facing text comes from
 * an encrypted table, which the siteString helpers decrypt on first use through cached
 * method-handle call sites held in CallSiteCell slots.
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

/**
 * Command object constructed with fixed settings; run handles each invocation and reads the static
 * tables plus the plugin and executor fields inherited from AbstractCommand. Every numeric field
 * below is set in the static initializer. Most of them are array sizes, argument positions or
 * encrypted-table ids, so changing one usually means changing the matching array access in run as
 * well.
 */
public class UuidLookupCommand extends AbstractCommand {

    private static int fetchFailedArgCount;
    private static int otherUuidMode;
    private static int aliasCount;
    private static long fetchingKeyB;
    private static long logPrefixKey;
    private static int mojangUuidMode;
    private static int uuidInUseUuidIndex;
    /**
     * The three mode words, in the order that gives each its index. run matches the lowercased
     * argument with indexOf, so positions 0, 1 and 2 pick the three branches of the resolution
     * switch and also index LABELS.
     */
    private static final List<String> MODES;
    private static long usageSuffixKey;
    private static int stateIndex;
    private static int elapsedSuffixMask;
    private static long logModePartKeyB;
    private static int usageArgIndex;
    private static long logUuidPartKeyA;
    private static int changedId;
    private static long uuidInUseKeyA;
    private static long unsupportedModeKey;
    private static int usagePrefixId;
    private static int noUuidMode;
    private static final int TWO;
    private static int changedModeIndex;
    private static int changedNameIndex;
    private static int noUuidPrefixId;
    private static int invalidUuidArgCount;
    private static long secondModeKeyA;
    private static long changedKeyA;
    private static int labelCount;
    private static int logPrefixMask;
    private static int elapsedArgCount;
    private static long modeSeparatorKeyB;
    private static int invalidModeArgCount;
    private static int logArgCount;
    private static long noUuidSuffixKeyB;
    private static float soundPitch;
    private static int logSenderPartId;
    private static final int ONE;
    private static long elapsedPrefixKeyB;
    private static int encryptedCount;
    private static int fetchFailedId;
    private static int modeArgIndex;
    private static int firstModeId;
    private static long commandTextKey;
    private static int sameUuidId;
    private static int elapsedSuffixId;
    private static int sameUuidIndex;
    private static long invalidUuidKey;
    private static int unsupportedModeId;
    private static long firstLabelKeyB;
    private static long commandNameKey;
    private static long logSuffixKey;
    private static long thirdLabelKeyB;
    private static int modeSeparatorId;
    private static int expectedArgCount;
    private static long secondLabelKey;
    private static int alreadySetPrefixId;
    private static int commandTextId;
    private static int firstLabelIndex;
    private static int uuidInUseArgCount;
    /**
     * The only field with an inline initializer; Integer.reverse(0) is 0, so the command name
     * passed to AbstractCommand is read from encrypted entry 0.
     */
    private static int commandNameId = Integer.reverse(0);
    private static long alreadySetPrefixKeyB;
    /**
     * Cache of decrypted strings, one slot per encrypted entry. A slot stays null until a(int,
     * long) first decrypts that index; after that the stored String is returned. Its length, 31,
     * must match encodedStrings because both arrays are read with the same index.
     */
    private static String[] decryptedStrings;
    private static int noUuidSuffixId;
    private static long alreadySetPrefixKeyA;
    private static int unsupportedModeArgCount;
    private static int noUuidArgCount;
    private static long fetchFailedKey;
    private static int stateCount;
    private static int secondModeId;
    private static int fetchFailedMask;
    private static int alreadySetInfixMask;
    private static int usagePrefixMask;
    private static long noUuidPrefixKeyB;
    private static int logUuidPartId;
    private static int secondModeIndex;
    private static int invalidAccountArgCount;
    private static int decryptedCount;
    private static int thirdModeIndex;
    private static int offlineUuidMode;
    private static int elapsedPrecision;
    private static float soundVolume;
    private static final int ZERO;
    private static long alreadySetInfixKey;
    private static int thirdLabelIndex;
    private static int uuidInUseId;
    private static long fetchingKeyA;
    /**
     * Base64 text of each encrypted entry, filled by initEncodedStrings. a(int, long)
     * Base64-decodes an entry before decrypting it, so text that is not valid Base64 makes the
     * decoder throw IllegalArgumentException on first use of that entry.
     */
    private static String[] encodedStrings;
    private static int thirdLabelId;
    private static int usageSuffixId;
    private static long noUuidSuffixKeyA;
    private static int fetchingId;
    private static int modeCount;
    private static int thirdModeMask;
    private static int noticeArgCount;
    private static long noticeKeyA;
    private static long logSenderPartKeyB;
    private static int alreadySetInfixId;
    private static long invalidModeKey;
    private static long changedKeyB;
    private static long logSenderPartKeyA;
    private static int firstModeMask;
    private static int logModePartId;
    private static int invalidModeId;
    private static int invalidUuidId;
    private static int rawZero;
    /**
     * Display names for the three modes, indexed like MODES by the value from uuidScore or
     * indexOf. User messages show LABELS.get(givenMode), while the log line uses
     * MODES.get(givenMode).
     */
    private static final List<String> LABELS;
    private static long firstLabelKeyA;
    private static int firstLabelId;
    private static int secondLabelIndex;
    private static int offlineUuidVersion;
    private static long thirdLabelKeyA;
    private static int usageSuffixMask;
    private static int usageArgCount;
    private static long logModePartKeyA;
    private static int passwordArgIndex;
    private static int thirdModeId;
    private static int secondOption;
    private static int fetchOption;
    private static long noticeKeyB;
    private static int rawTwo;
    private static int lookupFailedArgCount;
    private static int firstOption;
    private static int changedUuidIndex;
    private static long sameUuidKeyB;
    private static int sameUuidArgCount;
    private static long sameUuidKeyA;
    private static int notFoundIndex;
    private static int uuidInUseModeIndex;
    private static long elapsedSuffixKey;
    private static int sameUuidModeIndex;
    private static long stringKeySeed;
    private static int secondLabelId;
    private static long secondModeKeyB;
    private static long usagePrefixKey;
    private static int alreadySetArgCount;
    private static long logUuidPartKeyB;
    private static int uuidInUseNameIndex;
    private static int elapsedPrefixId;
    private static int changedArgCount;
    private static long firstModeKey;
    private static int noticeId;
    private static long elapsedPrefixKeyA;
    private static int rawOne;
    private static int logSuffixMask;
    private static long uuidInUseKeyB;
    private static int fetchingArgCount;
    private static long noUuidPrefixKeyA;
    private static int logPrefixId;
    private static int saveFailedArgCount;
    private static int firstModeIndex;
    private static int logSuffixId;
    private static long thirdModeKey;
    private static long modeSeparatorKeyA;

    static {
        // Every constant here comes from a bit operation rather than a literal value.
        // Integer.reverse mirrors the 32 bits, so Integer.reverse(Integer.MIN_VALUE) is 1 and
        // Integer.reverse(-1073741824), which is 0xC0000000, is 3. The form x >>> n | x << ~n + 1
        // is a right rotation by n, because ~n + 1 equals -n. Long.reverse mirrors 64 bits for the
        // key values. Each assignment must run before the code that reads it, so the order of this
        // block matters.
        commandNameKey = Long.reverse(7872433610429627462L);
        // Java masks int shift counts to their low five bits, so 212 acts as 20. 1048576 is 2^20,
        // so 2^20 >>> 20 is 1 and 2^20 << 12 overflows to 0, giving id 1. The & ~0 leaves the
        // value unchanged.
        commandTextId = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        commandTextKey = Long.reverse(7872433610429627462L);
        // firstOption becomes 1 and secondOption 0. The constructor turns them into true and false
        // with != 0 before passing them to AbstractCommand.
        firstOption = Integer.reverse(Integer.MIN_VALUE);
        secondOption = Integer.reverse(0);
        // aliasCount is 0, so the constructor passes an empty alias array.
        aliasCount = Integer.reverse(0);
        // expectedArgCount is 3. run answers any other number of arguments with the usage message
        // before the password is checked.
        expectedArgCount = Integer.reverse(-1073741824);
        // 4096 is 2^12 and 204 masks to 12, so usageArgCount is 1. The usage message gets a
        // one-element argument array, and usageArgIndex, 0, is the slot that holds the built usage
        // text.
        usageArgCount = 4096 >>> 204 | 4096 << ~204 + 1;
        usageArgIndex = (0 >>> 135 | 0 << -135) & ~0;
        usagePrefixId = (1073741824 >>> 189 | 1073741824 << ~189 + 1) & ~0;
        usagePrefixMask = -1 >>> 216 | -1 << ~216 + 1;
        usagePrefixKey = Long.reverse(7872433610429627462L);
        usageSuffixId = -1073741824 >>> 222 | -1073741824 << ~222 + 1;
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(7872433610429627462L);
        // passwordArgIndex is 1 (2^14 rotated right by 46, which masks to 14), and modeArgIndex
        // below is 2. With three arguments, the second is the password and the third the mode word
        // or UUID; args[0] reaches the verifier only as part of the whole array.
        passwordArgIndex = 16384 >>> 46 | 16384 << ~46 + 1;
        invalidAccountArgCount = 0 >>> 62 | 0 << -62;
        modeArgIndex = Integer.reverse(1073741824);
        // Rotating all one bits leaves -1, the value List.indexOf returns when the argument is not
        // one of MODES.
        notFoundIndex = (-1 >>> 186 | -1 << -186) & ~0;
        // 8 rotated right by 129, which masks to 1, gives invalidModeId 4. The other id fields in
        // this block are likewise encrypted-table indexes from 0 through 30, one per message
        // string.
        invalidModeId = (8 >>> 129 | 8 << -129) & ~0;
        invalidModeKey = Long.reverse(7872433610429627462L);
        modeSeparatorId = Integer.reverse(-1610612736);
        modeSeparatorKeyA = Long.reverse(1531365335091969094L);
        modeSeparatorKeyB = Long.reverse(8646911284551352320L);
        invalidModeArgCount = Integer.reverse(0);
        invalidUuidId = 6291456 >>> 84 | 6291456 << ~84 + 1;
        invalidUuidKey = Long.reverse(7872433610429627462L);
        invalidUuidArgCount = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        // 896 is 0x380. Rotating right by 7 (199 masked) gives 7, and the left half, 0x380 << 25,
        // overflows to 0.
        alreadySetPrefixId = (896 >>> 199 | 896 << -199) & ~0;
        alreadySetPrefixKeyA = Long.reverse(1531365335091969094L);
        alreadySetPrefixKeyB = Long.reverse(8646911284551352320L);
        // 1024 >>> 7 is 8 and 1024 << 25 overflows to 0, so alreadySetInfixId is 8.
        alreadySetInfixId = (1024 >>> 7 | 1024 << -7) & ~0;
        alreadySetInfixMask = Integer.reverse(-1);
        alreadySetInfixKey = Long.reverse(7872433610429627462L);
        alreadySetArgCount = Integer.reverse(0);
        // fetchingId is 9: 0x90000000 has bits 31 and 28 set, which reverse to bits 0 and 3.
        fetchingId = Integer.reverse(-1879048192);
        fetchingKeyA = Long.reverse(1531365335091969094L);
        fetchingKeyB = Long.reverse(8646911284551352320L);
        fetchingArgCount = Integer.reverse(0);
        // fetchOption is 1 and reaches ProfileFetcher.lookupByName as true.
        fetchOption = Integer.reverse(Integer.MIN_VALUE);
        fetchFailedId = Integer.reverse(1342177280);
        fetchFailedMask = -1 >>> 214 | -1 << -214;
        fetchFailedKey = Long.reverse(7872433610429627462L);
        fetchFailedArgCount = Integer.reverse(0);
        noUuidPrefixId = Integer.reverse(-805306368);
        noUuidPrefixKeyA = Long.reverse(1531365335091969094L);
        noUuidPrefixKeyB = Long.reverse(8646911284551352320L);
        // -2147483647 is 0x80000001, and 125 masks to 29. The >>> 29 half gives 4, and the << 3
        // half gives 8 because the top bit falls off while bit 0 moves to bit 3. So noUuidSuffixId
        // is 4 | 8 = 12.
        noUuidSuffixId = (-2147483647 >>> 125 | -2147483647 << -125) & ~0;
        noUuidSuffixKeyA = Long.reverse(1531365335091969094L);
        noUuidSuffixKeyB = Long.reverse(8646911284551352320L);
        noUuidArgCount = Integer.reverse(0);
        unsupportedModeId = 27262976 >>> 245 | 27262976 << ~245 + 1;
        unsupportedModeKey = Long.reverse(7872433610429627462L);
        unsupportedModeArgCount = Integer.reverse(0);
        // 112 >>> 3 is 14, and 112 << 29 pushes every set bit past bit 31, so sameUuidId is 14.
        sameUuidId = 112 >>> 3 | 112 << -3;
        sameUuidKeyA = Long.reverse(1531365335091969094L);
        sameUuidKeyB = Long.reverse(8646911284551352320L);
        // The same-UUID message takes two arguments: slot 0 (sameUuidIndex) holds the stored UUID
        // and slot 1 (sameUuidModeIndex) the mode label.
        sameUuidArgCount = Integer.reverse(1073741824);
        sameUuidIndex = Integer.reverse(0);
        sameUuidModeIndex = Integer.reverse(Integer.MIN_VALUE);
        lookupFailedArgCount = (0 >>> 94 | 0 << ~94 + 1) & ~0;
        // uuidInUseId is 15, the reverse of 0xF0000000.
        uuidInUseId = Integer.reverse(-268435456);
        uuidInUseKeyA = Long.reverse(1531365335091969094L);
        uuidInUseKeyB = Long.reverse(8646911284551352320L);
        // 0x60000000 rotated right by 29 is 3. That is the argument count of the in-use message,
        // whose slots 0, 1 and 2 take the other account's name, the caller's current UUID and the
        // mode label.
        uuidInUseArgCount = 1610612736 >>> 189 | 1610612736 << ~189 + 1;
        uuidInUseNameIndex = (0 >>> 249 | 0 << ~249 + 1) & ~0;
        uuidInUseUuidIndex = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        uuidInUseModeIndex = Integer.reverse(1073741824);
        // stateCount is 1 and stateIndex 0, so tryLock receives a one-element array holding
        // AccountState.ACTIVE.
        stateCount = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;
        stateIndex = Integer.reverse(0);
        saveFailedArgCount = Integer.reverse(0);
        // Integer.reverse(3714) is 0x41700000. As float bits that is exponent 130 and mantissa
        // 1.875, so 1.875 * 8 = 15.0f. This is the volume passed along with the success result.
        soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
        // Integer.reverse(514) is 0x40400000, the float 3.0f, passed as the pitch with the success
        // result.
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        // changedId is 16, the reverse of 2^27.
        changedId = Integer.reverse(134217728);
        changedKeyA = Long.reverse(1531365335091969094L);
        changedKeyB = Long.reverse(8646911284551352320L);
        // changedArgCount is 3: slots 0, 1 and 2 take the account name, the new UUID and the mode
        // label. changedUuidIndex is Integer.MIN_VALUE rotated right by 31 (223 masked), which is
        // 1.
        changedArgCount = Integer.reverse(-1073741824);
        changedNameIndex = 0 >>> 139 | 0 << -139;
        changedUuidIndex = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223;
        changedModeIndex = Integer.reverse(1073741824);
        // 570425344 is 0x22000000. Rotated right by 25 (121 masked) it becomes 0x11, so noticeId
        // is 17.
        noticeId = 570425344 >>> 121 | 570425344 << -121;
        noticeKeyA = Long.reverse(1531365335091969094L);
        noticeKeyB = Long.reverse(8646911284551352320L);
        noticeArgCount = (0 >>> 175 | 0 << -175) & ~0;
        // 75497472 is 18 * 2^22, so rotating right by 22 gives elapsedPrefixId 18; the left half
        // overflows to 0.
        elapsedPrefixId = 75497472 >>> 22 | 75497472 << ~22 + 1;
        elapsedPrefixKeyA = Long.reverse(1531365335091969094L);
        elapsedPrefixKeyB = Long.reverse(8646911284551352320L);
        // elapsedPrecision is 2 and is passed to Stopwatch.formatElapsed together with
        // TimeUnit.SECONDS.
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedSuffixId = Integer.reverse(-939524096);
        elapsedSuffixMask = (-1 >>> 186 | -1 << -186) & ~0;
        elapsedSuffixKey = Long.reverse(7872433610429627462L);
        elapsedArgCount = Integer.reverse(0);
        // 1310720 is 20 * 2^16 and 80 masks to 16, so logPrefixId is 20. The four log parts that
        // follow get ids 21, 22, 23 and 24.
        logPrefixId = 1310720 >>> 80 | 1310720 << ~80 + 1;
        logPrefixMask = -1 >>> 195 | -1 << -195;
        logPrefixKey = Long.reverse(7872433610429627462L);
        logUuidPartId = Integer.reverse(-1476395008);
        logUuidPartKeyA = Long.reverse(1531365335091969094L);
        logUuidPartKeyB = Long.reverse(8646911284551352320L);
        logModePartId = (46137344 >>> 21 | 46137344 << -21) & ~0;
        logModePartKeyA = Long.reverse(1531365335091969094L);
        logModePartKeyB = Long.reverse(8646911284551352320L);
        logSenderPartId = Integer.reverse(-402653184);
        logSenderPartKeyA = Long.reverse(1531365335091969094L);
        logSenderPartKeyB = Long.reverse(8646911284551352320L);
        logSuffixId = Integer.reverse(402653184);
        logSuffixMask = -1 >>> 23 | -1 << ~23 + 1;
        logSuffixKey = Long.reverse(7872433610429627462L);
        logArgCount = Integer.reverse(0);
        // Constants for uuidScore: noUuidMode -1 for a null UUID, offlineUuidVersion 3 compared
        // with UUID.version(), offlineUuidMode 2, mojangUuidMode 0, and otherUuidMode 1 (2^17
        // rotated right by 17). These scores match positions in MODES and LABELS, so a
        // non-negative score can index either list.
        noUuidMode = Integer.reverse(-1);
        offlineUuidVersion = Integer.reverse(-1073741824);
        offlineUuidMode = Integer.reverse(1073741824);
        mojangUuidMode = 0 >>> 69 | 0 << ~69 + 1;
        otherUuidMode = (131072 >>> 241 | 131072 << -241) & ~0;
        // decryptedCount is 31 (130023424 is 31 * 2^22, rotated right by 22), and encryptedCount
        // is also 31, the reverse of 0xF8000000. Both arrays are indexed by the same ids, 0
        // through 30.
        decryptedCount = 130023424 >>> 118 | 130023424 << ~118 + 1;
        encryptedCount = Integer.reverse(-134217728);
        rawTwo = Integer.reverse(1073741824);
        rawOne = 32768 >>> 15 | 32768 << ~15 + 1;
        rawZero = (0 >>> 132 | 0 << -132) & ~0;
        // modeCount is 3. The three mode words sit at positions 0, 1 and 2 (32 rotated right by 4
        // is 2) and are read from encrypted entries 25, 26 and 27.
        modeCount = Integer.reverse(-1073741824);
        firstModeIndex = Integer.reverse(0);
        firstModeId = (52428800 >>> 53 | 52428800 << -53) & ~0;
        firstModeMask = Integer.reverse(-1);
        firstModeKey = Long.reverse(7872433610429627462L);
        secondModeIndex = Integer.reverse(Integer.MIN_VALUE);
        secondModeId = Integer.reverse(1476395008);
        secondModeKeyA = Long.reverse(1531365335091969094L);
        secondModeKeyB = Long.reverse(8646911284551352320L);
        thirdModeIndex = (32 >>> 36 | 32 << ~36 + 1) & ~0;
        thirdModeId = Integer.reverse(-671088640);
        thirdModeMask = Integer.reverse(-1);
        thirdModeKey = Long.reverse(7872433610429627462L);
        // labelCount is 3, and the labels are read from entries 28, 29 and 30 into positions 0, 1
        // and 2 (512 rotated right by 9 is 1).
        labelCount = Integer.reverse(-1073741824);
        firstLabelIndex = Integer.reverse(0);
        firstLabelId = Integer.reverse(939524096);
        firstLabelKeyA = Long.reverse(1531365335091969094L);
        firstLabelKeyB = Long.reverse(8646911284551352320L);
        secondLabelIndex = 512 >>> 9 | 512 << -9;
        secondLabelId = Integer.reverse(-1207959552);
        secondLabelKey = Long.reverse(7872433610429627462L);
        thirdLabelIndex = Integer.reverse(1073741824);
        thirdLabelId = Integer.reverse(2013265920);
        thirdLabelKeyA = Long.reverse(1531365335091969094L);
        thirdLabelKeyB = Long.reverse(8646911284551352320L);
        // Both caches are allocated, and encodedStrings is filled, before the first siteString
        // call below. Those calls end in a(int, long), which reads both arrays.
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encryptedCount];
        initEncodedStrings();
        // The final fields take 2, 1 and 0 from their non-final counterparts; a static final field
        // must be assigned exactly once in the static initializer.
        TWO = rawTwo;
        ONE = rawOne;
        ZERO = rawZero;
        String[] modes = new String[modeCount];
        // Each entry is decrypted now, during class initialization, through its own call-site
        // slot. A mask of -1 leaves an id unchanged, and a key pair is combined with XOR. If
        // decryption throws, the class fails to initialize.
        modes[firstModeIndex] = siteString0(firstModeId & firstModeMask, firstModeKey);
        modes[secondModeIndex] = siteString1(secondModeId, secondModeKeyA ^ secondModeKeyB);
        modes[thirdModeIndex] = siteString2(thirdModeId & thirdModeMask, thirdModeKey);
        // Arrays.asList gives a fixed-size list backed by the array; LABELS below is built the
        // same way.
        MODES = Arrays.asList(modes);
        String[] labels = new String[labelCount];
        labels[firstLabelIndex] = siteString3(firstLabelId, firstLabelKeyA ^ firstLabelKeyB);
        labels[secondLabelIndex] = siteString4(secondLabelId, secondLabelKey);
        labels[thirdLabelIndex] = siteString5(thirdLabelId, thirdLabelKeyA ^ thirdLabelKeyB);
        LABELS = Arrays.asList(labels);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            stringKeySeed = 7079379085222281896L;
            long key = stringKeySeed ^ 0xbd8b9936df56bc11L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (30 + 39), 83,
                    (byte) (23 + 24), (byte) (14 + 53), (byte) (27 + 39), (byte) (35 + 32), (byte) (21 + 26),
                    (byte) (11 + 69), (byte) (67 + 8), (byte) (23 + 44), (byte) (18 + 65), (byte) (41 + 12),
                    (byte) (72 + 8), (byte) (87 + 10), 100, (byte) (51 + 49), (byte) (33 + 72), (byte) (29 + 81),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69,
                    (byte) (61 + 22)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // variantCount is 1, so the loop body runs once with variant 0 and fills slots 0
            // through 30 from the case 0 entries.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Each entry is produced by one of the StringDecoder7 helpers. The helper
                        // letter and the last argument vary from entry to entry, while the byte
                        // argument is 78 throughout this table.
                        encodedStrings[0] = StringDecoder7.E("\u0556\u0562\u0572\u056f\u0575\u0554\u056a\u0580\u056b\u0583\u058b\u0582\u0581\u0584\u0563\u054e\u0551\u058c\u0567\u056d\u0586\u0560\u055d\u055e",
                                (byte) 78, 69);
                        encodedStrings[1] = StringDecoder7.A("\u0168\u0153\u018d\u0167\u0193\u0157\u016e\u016b\u0191\u0168\u0170\u016e\u01a1\u015a\u0181\u018f\u0161\u0179\u0194\u019a\u019c\u019f\u016a\u017b\u0189\u019f\u01a1\u018e\u01a3\u01ae\u017a\u016a\u0166\u0184\u017f\u0177\u0184\u0192\u0171\u0186\u01bd\u01b6\u018e\u01bb\u019a\u01a0\u019e\u0193\u01ad\u0198\u01c6\u0190\u0180\u01c7\u018e\u018f",
                                (byte) 78, 65);
                        encodedStrings[2] = StringDecoder7.E("\u0557\u0557\u0551\u0580\u0574\u0558\u0549\u0576\u0568\u0582\u0567\u0566\u0566\u058d\u056d\u0552\u0566\u057f\u0591\u0566\u0575\u0596\u055d\u055e",
                                (byte) 78, 69);
                        encodedStrings[3] = StringDecoder7.C("\u04ec\u04e6\u04d5\u04e9\u051b\u0518\u0517\u04ea\u04f3\u04dc\u04fa\u04dc\u0523\u04ed\u04e2\u04f9\u0505\u0505\u04ea\u04e6\u052c\u04ea\u04ea\u050c\u0520\u04fd\u0524\u04ed\u0521\u052f\u0501\u052b\u0513\u04f5\u0508\u052b\u053a\u050e\u0508\u0534\u0531\u0530\u04fd\u0507",
                                (byte) 78, 67);
                        encodedStrings[4] = StringDecoder7.D("\u0511\u0517\u04f3\u04e5\u04fa\u0517\u051c\u050f\u0518\u04e9\u04ee\u04ec\u04e4\u051e\u0519\u0501\u051d\u0514\u0515\u04f9\u051b\u0523\u052c\u052d\u052e\u04ee\u050c\u050f\u04ed\u0507\u050e\u0522",
                                (byte) 78, 68);
                        encodedStrings[5] = StringDecoder7.A("\u0192\u015f\u0170\u0196\u018b\u018f\u016c\u0156\u0170\u016f\u0172\u0163",
                                (byte) 78, 65);
                        encodedStrings[6] = StringDecoder7.A("\u0160\u0153\u0152\u016a\u018e\u014f\u0179\u016f\u0157\u0157\u0198\u0198\u016d\u018e\u017a\u015e\u01a0\u017a\u0183\u0183\u0197\u0162\u0197\u01ab\u0178\u0186\u01af\u01a0\u01af\u01a6\u01b0\u016a",
                                (byte) 78, 65);
                        encodedStrings[7] = StringDecoder7.F("\u0540\u057a\u057e\u054f\u0577\u0584\u0553\u055f\u0546\u0547\u0584\u0567\u0570\u0565\u057c\u0566\u0573\u055e\u056c\u058d\u056e\u0594\u0593\u058f\u0592\u0559\u0570\u057c\u0559\u055a\u055c\u056c\u0580\u05a2\u058e\u0571\u0591\u059a\u0568\u059f\u0565\u0565\u058c\u05a4\u05a3\u0586\u0579\u0585\u0580\u05af\u05a8\u056f\u0591\u05a7\u0582\u0575\u05ad\u0584\u056f\u05af\u0590\u058e\u05a2\u0597",
                                (byte) 78, 70);
                        encodedStrings[8] = StringDecoder7.A("\u016f\u018d\u0167\u018e\u0166\u0150\u0186\u014d\u0165\u0166\u016a\u0163",
                                (byte) 78, 65);
                        encodedStrings[9] = StringDecoder7.E("\u0575\u0584\u0572\u0557\u0565\u0583\u0546\u0556\u0555\u0568\u0584\u055a\u055e\u0568\u0581\u056c\u0591\u0585\u0551\u0588\u0554\u0595\u0561\u0578\u058a\u0587\u0556\u056c\u055a\u059c\u05a2\u057a\u055d\u05a2\u056d\u0560\u0597\u0594\u0597\u05a8\u0577\u0566\u05ab\u057e\u0586\u0591\u057c\u057f\u05aa\u05a9\u0567\u0596\u058e\u0583\u05b7\u0598\u05b0\u0596\u05b5\u05b3\u05b6\u0595\u05c0\u057d",
                                (byte) 78, 69);
                        encodedStrings[10] = StringDecoder7.F("\u057b\u055c\u053e\u0554\u0579\u055e\u053b\u056b\u057d\u0558\u0581\u055d\u0565\u055f\u0566\u057c\u0553\u056d\u0562\u0583\u0553\u0572\u0579\u0572\u057a\u0599\u0578\u055c\u0572\u055a\u059a\u0578\u055c\u0562\u0561\u0563\u05a7\u0581\u05aa\u0560\u058c\u057c\u0597\u0587\u0599\u0570\u0587\u0585\u059d\u05b4\u05b2\u05ad\u0570\u05b6\u057d\u057e",
                                (byte) 78, 70);
                        encodedStrings[11] = StringDecoder7.E("\u054b\u0550\u053f\u0562\u0577\u0586\u0572\u0548\u0541\u0586\u054d\u0562\u054d\u0578\u0559\u058d\u057c\u0589\u0573\u0585\u0557\u0583\u0577\u0584\u059c\u0597\u0571\u057f\u055b\u0578\u0577\u0560\u059e\u0576\u05a4\u059f\u0570\u0587\u0577\u059a\u057e\u0565\u0564\u056e\u0577\u0586\u0563\u057a\u05ac\u057f\u0589\u05b4\u0581\u0580\u057d\u057e",
                                (byte) 78, 69);
                        encodedStrings[12] = StringDecoder7.D("\u04d7\u050a\u04d2\u04d9\u04d5\u0506\u050c\u04df\u04ff\u04f1\u050b\u0522\u0519\u04d7\u04e2\u04ff\u0516\u0515\u051d\u0523\u04ea\u0508\u052f\u0508\u051a\u0508\u050a\u04ed\u04fd\u04ee\u050d\u0528",
                                (byte) 78, 68);
                        encodedStrings[13] = StringDecoder7.B("\u016b\u0154\u0154\u0198\u014e\u0193\u0179\u0189\u0189\u0192\u0188\u019c\u0175\u0191\u01a2\u0163\u0180\u0172\u0195\u0161\u0176\u0161\u015c\u01a8\u0178\u0180\u0168\u0181\u0185\u01a9\u0180\u0169\u017e\u01ac\u01ae\u0190\u0184\u01b1\u01b8\u018d\u01b6\u01b3\u01a8\u0183",
                                (byte) 78, 66);
                        encodedStrings[14] = StringDecoder7.F("\u0540\u057a\u057e\u054f\u0577\u0584\u0553\u055f\u0546\u0547\u0584\u0567\u0570\u0565\u057c\u0566\u0573\u055e\u056c\u058d\u056e\u0594\u0593\u058f\u0592\u0559\u0570\u057c\u0559\u055a\u055c\u056c\u0580\u05a2\u058e\u0571\u0591\u059a\u0568\u059f\u0565\u0565\u058c\u05a4\u05a3\u0586\u0579\u0585\u0580\u05af\u05a8\u056f\u0591\u05b4\u05a5\u0578\u058d\u05ba\u0577\u05b3\u05b2\u05a9\u057e\u058b\u05bf\u059a\u05b1\u0597\u05c8\u057e\u0589\u0580\u05a3\u0585\u0584\u0592",
                                (byte) 78, 70);
                        encodedStrings[15] = StringDecoder7.D("\u04e2\u0510\u050c\u050d\u04da\u04eb\u04f8\u0515\u0521\u04f2\u04df\u04f5\u0519\u04f7\u051d\u051a\u0503\u0515\u0512\u04e2\u04fa\u0523\u04ee\u051f\u04eb\u0507\u0500\u051c\u051c\u04fd\u0516\u0533\u04f8\u052e\u0508\u050b\u04f6\u0537\u053f\u0508\u051a\u051e\u04fd\u053c\u0510\u0502\u0536\u053c\u04fe\u0525\u0513\u051b\u054a\u053e\u053e\u0519\u0524\u050c\u0511\u054b\u0548\u054b\u0545\u0523\u0517\u052b\u0526\u0546\u054e\u0557\u053e\u054e\u0561\u053c\u0542\u054b\u0540\u051f\u0562\u0550\u0550\u0542\u0525\u0522\u053e\u052d\u052e\u053d\u0568\u0562\u053c\u0553\u0573\u0568\u0564\u0548",
                                (byte) 78, 68);
                        encodedStrings[16] = StringDecoder7.D("\u04ca\u04d0\u0505\u04f3\u050b\u04d5\u04fb\u04f2\u04d6\u0514\u04f3\u051d\u0524\u04fc\u051b\u0521\u04f6\u051d\u04fb\u0527\u04fb\u052a\u052f\u0525\u04fa\u0528\u0533\u0505\u04f2\u0514\u04ee\u04f0\u050d\u052b\u0503\u0531\u053b\u04f7\u0532\u04ff\u051e\u04fd\u0538\u04ff\u0535\u0525\u0500\u053b\u04fe\u051d\u053e\u0523\u0525\u0518\u0547\u052c\u052b\u054a\u053d\u054e\u0535\u054e\u0545\u0525\u0529\u0549\u0549\u0532\u0512\u051c\u0538\u0555\u0551\u0529\u051c\u0539\u051c\u052e\u0541\u0558\u0538\u0544\u0535\u056b\u0546\u052d\u0561\u0562\u0549\u053b\u052e\u0545\u056b\u054b\u0576\u0558",
                                (byte) 78, 68);
                        encodedStrings[17] = StringDecoder7.B("\u017c\u015f\u0169\u0174\u018b\u0169\u0151\u0196\u0177\u0158\u016a\u0163",
                                (byte) 78, 66);
                        encodedStrings[18] = StringDecoder7.F("\u0539\u0580\u0578\u0571\u0552\u0567\u0560\u055a\u0556\u0543\u058a\u0548\u0581\u0581\u0567\u056e\u056a\u0580\u0592\u0585\u056e\u0551\u0598\u0595\u0558\u0566\u0579\u0591\u055f\u057c\u0581\u057f\u0583\u056e\u056e\u0574\u0599\u0565\u0579\u0587\u05a5\u0582\u0575\u0572",
                                (byte) 78, 70);
                        encodedStrings[19] = StringDecoder7.A("\u0165\u0170\u0186\u016d\u0188\u016d\u0165\u0184\u0194\u019e\u016a\u0163",
                                (byte) 78, 65);
                        encodedStrings[20] = StringDecoder7.F("\u057b\u0556\u057c\u0544\u0541\u053a\u0553\u054a\u057a\u055a\u057b\u0552",
                                (byte) 78, 70);
                        encodedStrings[21] = StringDecoder7.F("\u056d\u055a\u0543\u053e\u0558\u0574\u0544\u0561\u055a\u0542\u0587\u055c\u054a\u0579\u0590\u055f\u055b\u054d\u054b\u0554\u0571\u0599\u0563\u0566\u055b\u056e\u0573\u059c\u057d\u0596\u0579\u0572\u057b\u0595\u0596\u0593\u0563\u059d\u0573\u059f\u0586\u0576\u057d\u05a6\u0585\u0589\u05b0\u0584\u0588\u0571\u05a3\u058a\u0597\u05a6\u057d\u057e",
                                (byte) 78, 70);
                        encodedStrings[22] = StringDecoder7.C("\u04f2\u0515\u04e9\u04d5\u051a\u0511\u04d5\u050d\u0511\u04ed\u050c\u04e7",
                                (byte) 78, 67);
                        encodedStrings[23] = StringDecoder7.F("\u0539\u0581\u0580\u057f\u053f\u053f\u0553\u055b\u0580\u057a\u0559\u0552",
                                (byte) 78, 70);
                        encodedStrings[24] = StringDecoder7.F("\u057a\u055e\u0585\u0563\u053e\u0547\u0580\u055c\u055d\u057b\u056d\u0552",
                                (byte) 78, 70);
                        encodedStrings[25] = StringDecoder7.E("\u056e\u054e\u0560\u0580\u0542\u0572\u0580\u055d\u0581\u0576\u0544\u0552",
                                (byte) 78, 69);
                        encodedStrings[26] = StringDecoder7.D("\u04eb\u0514\u050f\u0510\u04d6\u04fa\u04d6\u0515\u051b\u051f\u04ea\u04e7",
                                (byte) 78, 68);
                        encodedStrings[27] = StringDecoder7.B("\u017d\u0174\u0154\u018b\u0157\u018d\u0183\u0192\u0176\u019d\u0166\u0163",
                                (byte) 78, 66);
                        encodedStrings[28] = StringDecoder7.A("\u0167\u014b\u0183\u0151\u0153\u0178\u0150\u015a\u0168\u0187\u017b\u0174\u017c\u017c\u0160\u0175\u016f\u017f\u0176\u0164\u0173\u0197\u016e\u016f",
                                (byte) 78, 65);
                        encodedStrings[29] = StringDecoder7.F("\u055e\u057f\u0583\u053d\u0547\u055e\u0577\u0588\u0584\u0580\u055b\u055c\u0547\u055d\u054d\u056a\u0586\u0567\u0593\u0566\u0577\u0596\u055d\u055e",
                                (byte) 78, 70);
                        encodedStrings[30] = StringDecoder7.E("\u0582\u0554\u056d\u0551\u0573\u057d\u0559\u0546\u054a\u0576\u054c\u056a\u055e\u058c\u054f\u057b\u056b\u057d\u0572\u056e\u056d\u0560\u055d\u055e",
                                (byte) 78, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0556\u0562\u0572\u056f\u0575\u0554\u056a\u0580\u056b\u0583\u058b\u0549\u0582\u058a\u056e\u0565\u057c\u0570\u0562\u058b\u0595\u0586\u055d\u055e",
                                (byte) 78, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04ec\u04d7\u0511\u04eb\u0517\u04db\u04f2\u04ef\u0515\u04ec\u04f4\u04f2\u0525\u04de\u0505\u0513\u04e5\u04fd\u0518\u051e\u0520\u0523\u04ee\u04ff\u050d\u0523\u0525\u0512\u0527\u0532\u04fe\u04ee\u04ea\u0508\u0503\u04fb\u0508\u0516\u04f5\u050a\u0541\u053a\u0514\u0538\u051c\u0511\u0515\u0536\u0504\u0531\u0543\u0528\u0536\u0515\u0512\u0513",
                                (byte) 78, 67);
                        encodedStrings[2] = StringDecoder7.A("\u0168\u0168\u0162\u0191\u0185\u0169\u015a\u0187\u0179\u0193\u0179\u0197\u0190\u0194\u0170\u016e\u0184\u0170\u0184\u017b\u0188\u0171\u016e\u016f",
                                (byte) 78, 65);
                        encodedStrings[3] = StringDecoder7.D("\u04ec\u04e6\u04d5\u04e9\u051b\u0518\u0517\u04ea\u04f3\u04dc\u04fa\u04dc\u0523\u04ed\u04e2\u04f9\u0505\u0505\u04ea\u04e6\u052c\u04ea\u04ea\u050c\u0520\u04fd\u0524\u04ed\u0521\u052f\u0501\u052b\u0531\u0504\u0514\u0517\u052d\u0538\u051a\u0511\u0518\u0513\u0542\u053c\u0514\u0516\u0540\u0536\u04ff\u053a\u0501\u0533\u0507\u0525\u0512\u0513",
                                (byte) 78, 68);
                        encodedStrings[4] = StringDecoder7.C("\u0511\u0517\u04f3\u04e5\u04fa\u0517\u051c\u050f\u0518\u04e9\u04ee\u04ec\u04e4\u051e\u0519\u0501\u051d\u0514\u0515\u04f9\u051b\u0526\u0505\u0523\u0503\u04fb\u052f\u04f1\u0520\u04f3\u0532\u0518",
                                (byte) 78, 67);
                        encodedStrings[5] = StringDecoder7.A("\u0151\u0147\u0191\u0168\u0190\u0174\u0150\u0198\u018d\u019c\u0194\u0163",
                                (byte) 78, 65);
                        encodedStrings[6] = StringDecoder7.E("\u054f\u0542\u0541\u0559\u057d\u053e\u0568\u055e\u0546\u0546\u0587\u0587\u055c\u057d\u0569\u054d\u058f\u0569\u0572\u0572\u0586\u0551\u0569\u0596\u0597\u054e\u0557\u056f\u0598\u057d\u056d\u0562\u057d\u059d\u0593\u0585\u0559\u05a4\u0579\u059b\u0581\u0566\u059b\u0572",
                                (byte) 78, 69);
                        encodedStrings[7] = StringDecoder7.F("\u0540\u057a\u057e\u054f\u0577\u0584\u0553\u055f\u0546\u0547\u0584\u0567\u0570\u0565\u057c\u0566\u0573\u055e\u056c\u058d\u056e\u0594\u0593\u058f\u0592\u0559\u0570\u057c\u0559\u055a\u055c\u056c\u0580\u05a2\u058e\u0571\u0591\u059a\u0568\u059f\u0565\u0565\u058c\u05a4\u05a3\u0586\u0579\u0585\u0580\u05af\u05a8\u056f\u0591\u05af\u0587\u05b7\u05b9\u0594\u0588\u05b1\u05bc\u05ba\u0598\u05a2\u05ae\u05ad\u0598\u05b3\u0580\u05c3\u05b7\u05c1\u0596\u05a3\u05cb\u0592",
                                (byte) 78, 70);
                        encodedStrings[8] = StringDecoder7.E("\u055f\u053a\u053b\u054e\u0556\u0573\u0572\u0562\u0558\u057d\u0548\u0552",
                                (byte) 78, 69);
                        encodedStrings[9] = StringDecoder7.E("\u0575\u0584\u0572\u0557\u0565\u0583\u0546\u0556\u0555\u0568\u0584\u055a\u055e\u0568\u0581\u056c\u0591\u0585\u0551\u0588\u0554\u0595\u0561\u0578\u058a\u0587\u0556\u056c\u055a\u059c\u05a2\u057a\u055d\u05a2\u056d\u0560\u0597\u0594\u0597\u05a8\u0577\u0566\u05ab\u057e\u0586\u0591\u057c\u057f\u05aa\u05a9\u0567\u0596\u058e\u0587\u05a4\u0573\u05ae\u05a7\u0595\u05a8\u05be\u059c\u0578\u0597\u058f\u0580\u05ba\u05c6\u05c3\u059e\u05b6\u05c0\u059e\u05bd\u0584\u0592",
                                (byte) 78, 69);
                        encodedStrings[10] = StringDecoder7.E("\u057b\u055c\u053e\u0554\u0579\u055e\u053b\u056b\u057d\u0558\u0581\u055d\u0565\u055f\u0566\u057c\u0553\u056d\u0562\u0583\u0553\u0572\u0579\u0572\u057a\u0599\u0578\u055c\u0572\u055a\u059a\u0578\u055c\u0562\u0561\u0563\u05a7\u0581\u05aa\u0560\u058c\u057c\u0597\u057e\u0569\u059e\u059b\u0586\u0580\u0587\u05a4\u0573\u05b5\u0590\u05aa\u0573\u0589\u0574\u05b5\u0587\u05ad\u05b9\u05b6\u05b9",
                                (byte) 78, 69);
                        encodedStrings[11] = StringDecoder7.E("\u054b\u0550\u053f\u0562\u0577\u0586\u0572\u0548\u0541\u0586\u054d\u0562\u054d\u0578\u0559\u058d\u057c\u0589\u0573\u0585\u0557\u0583\u0577\u0584\u059c\u0597\u0571\u057f\u055b\u0578\u0577\u0560\u059e\u0576\u05a4\u059f\u0570\u0587\u0577\u059a\u057e\u0565\u0564\u058a\u05a9\u0584\u057a\u0592\u0593\u0587\u05a3\u0583\u0597\u0590\u057d\u057e",
                                (byte) 78, 69);
                        encodedStrings[12] = StringDecoder7.F("\u0542\u0575\u053d\u0544\u0540\u0571\u0577\u054a\u056a\u055c\u0576\u058d\u0584\u0542\u054d\u056a\u0581\u0580\u0588\u058e\u0555\u0575\u058d\u058a\u0565\u0556\u0588\u0572\u0571\u0569\u0579\u05a3\u0598\u057f\u059f\u0599\u057e\u0562\u055f\u0563\u0585\u0563\u05ab\u0572",
                                (byte) 78, 70);
                        encodedStrings[13] = StringDecoder7.D("\u04ef\u04d8\u04d8\u051c\u04d2\u0517\u04fd\u050d\u050d\u0516\u050c\u0520\u04f9\u0515\u0526\u04e7\u0504\u04f6\u0519\u04e5\u04fa\u04e5\u04e0\u052c\u04fc\u0504\u04ec\u0505\u0509\u052d\u0504\u04ed\u0539\u0530\u0530\u0526\u0524\u051b\u04f0\u053a\u050a\u0501\u0518\u051d\u0545\u0544\u0541\u0517\u0510\u0525\u053b\u052c\u0515\u054b\u0512\u0513",
                                (byte) 78, 68);
                        encodedStrings[14] = StringDecoder7.F("\u0540\u057a\u057e\u054f\u0577\u0584\u0553\u055f\u0546\u0547\u0584\u0567\u0570\u0565\u057c\u0566\u0573\u055e\u056c\u058d\u056e\u0594\u0593\u058f\u0592\u0559\u0570\u057c\u0559\u055a\u055c\u056c\u0580\u05a2\u058e\u0571\u0591\u059a\u0568\u059f\u0565\u0565\u058c\u05a4\u05a3\u0586\u0579\u0585\u0580\u05af\u05a8\u056f\u0591\u05b4\u05a5\u0578\u058d\u05ba\u0577\u05b3\u05b2\u05a9\u057e\u058b\u05af\u057c\u057c\u05a2\u059f\u05a9\u05ba\u058a\u05ab\u059f\u05bb\u0592",
                                (byte) 78, 70);
                        encodedStrings[15] = StringDecoder7.C("\u04e2\u0510\u050c\u050d\u04da\u04eb\u04f8\u0515\u0521\u04f2\u04df\u04f5\u0519\u04f7\u051d\u051a\u0503\u0515\u0512\u04e2\u04fa\u0523\u04ee\u051f\u04eb\u0507\u0500\u051c\u051c\u04fd\u0516\u0533\u04f8\u052e\u0508\u050b\u04f6\u0537\u053f\u0508\u051a\u051e\u04fd\u053c\u0510\u0502\u0536\u053c\u04fe\u0525\u0513\u051b\u054a\u053e\u053e\u0519\u0524\u050c\u0511\u054b\u0548\u054b\u0545\u0523\u0517\u052b\u0526\u0546\u054e\u0557\u053e\u054e\u0561\u053c\u0542\u054b\u0540\u051f\u0562\u0550\u0550\u0542\u0525\u0522\u053e\u0524\u0545\u052a\u0539\u0566\u0530\u0569\u053c\u0546\u0555\u0533",
                                (byte) 78, 67);
                        encodedStrings[16] = StringDecoder7.E("\u0535\u053b\u0570\u055e\u0576\u0540\u0566\u055d\u0541\u057f\u055e\u0588\u058f\u0567\u0586\u058c\u0561\u0588\u0566\u0592\u0566\u0595\u059a\u0590\u0565\u0593\u059e\u0570\u055d\u057f\u0559\u055b\u0578\u0596\u056e\u059c\u05a6\u0562\u059d\u056a\u0589\u0568\u05a3\u056a\u05a0\u0590\u056b\u05a6\u0569\u0588\u05a9\u058e\u0590\u0583\u05b2\u0597\u0596\u05b5\u05a8\u05b9\u05a0\u05b9\u05b0\u0590\u0594\u05b4\u05b4\u059d\u057d\u0587\u05a3\u05c0\u05bc\u0594\u0587\u05a4\u0587\u0599\u05ac\u05c3\u05a3\u05af\u05a0\u05d6\u05b1\u05d8\u0591\u05d8\u05ba\u05d8\u05a5\u05bc\u05ac\u05d5\u05d5\u05ce",
                                (byte) 78, 69);
                        encodedStrings[17] = StringDecoder7.C("\u04e5\u0501\u04f4\u0515\u04d3\u04d3\u04ec\u04ef\u0510\u04dd\u0514\u04e7",
                                (byte) 78, 67);
                        encodedStrings[18] = StringDecoder7.C("\u04ce\u0515\u050d\u0506\u04e7\u04fc\u04f5\u04ef\u04eb\u04d8\u051f\u04dd\u0516\u0516\u04fc\u0503\u04ff\u0515\u0527\u051a\u0503\u04e6\u052d\u052a\u04ed\u04fb\u050e\u0526\u04f4\u0511\u0516\u0514\u052f\u050e\u04f1\u0535\u051d\u0533\u052e\u04f7\u0509\u0520\u051e\u0500\u051d\u053a\u053e\u0516\u0511\u0529\u054b\u0541\u0524\u0515\u0512\u0513",
                                (byte) 78, 67);
                        encodedStrings[19] = StringDecoder7.A("\u0160\u018d\u0172\u018c\u0152\u0196\u018b\u0186\u018d\u017b\u0194\u0163",
                                (byte) 78, 65);
                        encodedStrings[20] = StringDecoder7.E("\u057f\u057d\u0558\u0566\u0544\u0552\u057b\u056a\u054b\u0580\u0567\u0576\u0590\u0547\u0588\u058d\u056e\u0565\u0572\u0585\u0549\u0586\u055d\u055e",
                                (byte) 78, 69);
                        encodedStrings[21] = StringDecoder7.A("\u017e\u016b\u0154\u014f\u0169\u0185\u0155\u0172\u016b\u0153\u0198\u016d\u015b\u018a\u01a1\u0170\u016c\u015e\u015c\u0165\u0182\u01aa\u0174\u0177\u016c\u017f\u0184\u01ad\u018e\u01a7\u018a\u0183\u018c\u01a6\u01a7\u01a4\u0174\u01ae\u0184\u01b0\u0197\u0187\u018e\u017b\u019f\u0179\u0195\u01c3\u019a\u019b\u01bf\u01b2\u0198\u0191\u018e\u018f",
                                (byte) 78, 65);
                        encodedStrings[22] = StringDecoder7.B("\u017c\u018b\u0169\u0193\u018b\u0183\u0154\u016f\u0178\u0176\u0176\u0163",
                                (byte) 78, 66);
                        encodedStrings[23] = StringDecoder7.D("\u04ec\u050b\u04d9\u0510\u04e9\u04ee\u04fe\u04d8\u04f8\u0520\u0518\u04e7",
                                (byte) 78, 68);
                        encodedStrings[24] = StringDecoder7.F("\u053a\u0541\u0584\u0560\u0579\u0553\u0556\u0543\u0541\u055c\u0565\u0552",
                                (byte) 78, 70);
                        encodedStrings[25] = StringDecoder7.F("\u056f\u055c\u0537\u0567\u0560\u0541\u0545\u0584\u0553\u056d\u055a\u0577\u058f\u057f\u0582\u0549\u055d\u0595\u056b\u0577\u0570\u0560\u055d\u055e",
                                (byte) 78, 70);
                        encodedStrings[26] = StringDecoder7.D("\u04cf\u050f\u051a\u0516\u04db\u04dd\u04f3\u04f0\u04d7\u0509\u0516\u04e2\u04e4\u04e5\u04f5\u04e3\u04e3\u0511\u0503\u051d\u0515\u051b\u04f2\u04f3",
                                (byte) 78, 68);
                        encodedStrings[27] = StringDecoder7.C("\u0518\u0513\u04e5\u04ed\u050e\u04cf\u04d6\u0515\u04f6\u04ec\u04dc\u0518\u04d6\u04f1\u0517\u04f7\u0523\u0507\u0515\u04fc\u0523\u052b\u04f2\u04f3",
                                (byte) 78, 67);
                        encodedStrings[28] = StringDecoder7.F("\u0556\u053a\u0572\u0540\u0542\u0567\u053f\u0549\u0557\u0576\u056a\u0587\u057e\u0585\u0582\u0591\u0592\u057d\u0585\u054d\u0569\u0596\u055d\u055e",
                                (byte) 78, 70);
                        encodedStrings[29] = StringDecoder7.F("\u055e\u057f\u0583\u053d\u0547\u055e\u0577\u0588\u0584\u0580\u055a\u0589\u0582\u0579\u054d\u0567\u0585\u0581\u0574\u054f\u054e\u0570\u055d\u055e",
                                (byte) 78, 70);
                        encodedStrings[30] = StringDecoder7.B("\u0193\u0165\u017e\u0162\u0184\u018e\u016a\u0157\u015b\u0187\u0154\u017f\u0158\u019d\u019f\u01a1\u018c\u019c\u01a4\u0163\u0165\u0171\u016e\u016f",
                                (byte) 78, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u018d\u0192\u016f\u0149\u0176\u0179\u0163\u0171\u0167\u0177\u0167\u018f\u0178\u0176\u017a\u0159\u019f\u0181\u0192\u01a2\u0167\u0171\u016e\u016f",
                                (byte) 78, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u050f\u0504\u0509\u0513\u051d\u04ee\u0517\u050b\u0519\u04ea\u04d9\u04e7",
                                (byte) 78, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on as is, checked ones included, so a failure here
            // leaves the static initializer as the original exception, not a wrapper made here.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the command name and text (entries 0 and 1), the flags true and false, and an empty
     * alias array to AbstractCommand. The two strings come through call-site slots 7 and 8, which
     * are built and decrypted on the first construction and reused afterwards.
     */
    public UuidLookupCommand(Session plugin) {
        super(plugin, siteString6(commandNameId, commandNameKey), siteString7(commandTextId, commandTextKey),
                firstOption != 0, secondOption != 0, new String[aliasCount]);
    }

    // Maps a UUID to the index of the mode it stems from.
    private int uuidScore(@Nullable UUID uuid, @Nullable UUID mojangId) {
        // A null UUID scores -1, so run's currentMode is -1 when the account has no stored UUID.
        if (uuid == null) {
            return noUuidMode;
        }
        // The version check comes before the Mojang comparison, so a version-3 UUID scores 2 even
        // if it equals mojangId. For example, UUID.nameUUIDFromBytes yields version 3 and scores
        // 2, while UUID.randomUUID yields version 4 and scores 1 unless it matches mojangId.
        if (uuid.version() == offlineUuidVersion) {
            return offlineUuidMode;
        }
        // UUID.equals returns false for a null argument, so an account with no known Mojang id
        // never scores 0 here.
        if (uuid.equals(mojangId)) {
            return mojangUuidMode;
        }
        return otherUuidMode;
    }

    // Bootstrap for the string call sites; resolves the decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose name and descriptor come from decoded
            // literals, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite. CallSiteCell.site later requires the site's type to equal the
            // requested one, and asType is what makes that check pass.
            return new MutableCallSite(lookup.findStatic(UuidLookupCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f6\u0518\u051a\u04fa\u051e\u053d\u0535\u054b\u0537\u0506\u0544\u053a\u0548\u0542\u050b\u0530\u0552\u0551\u0549\u054f\u0549\u051e",
                    (byte) 18, 70), UuidLookupCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message ends
            // with the requested name and type. This is the only use of the name argument.
            throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u0478\u0479\u046e\u047a\u0471\u046c\u0478\u0471\u0485\u0465\u0464\u0453\u0468\u0464\u048b\u00fd",
                    (byte) 18, 66) + name + StringDecoder7.E("\u0508", (byte) 18, 69) + type.toString(),
                    e);
        }
    }

    /**
     * Returns encrypted entry index, decrypting it with a key derived from the long given to the
     * call site and caching the result. Indexes outside 0 to 30 throw
     * ArrayIndexOutOfBoundsException from the array reads.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before use. Each id's key in the
        // static initializer is therefore paired with that entry; keys are not interchangeable
        // between ids.
        long derivedKey = key ^ 0x1eL ^ 0xbd8b9936df56bc11L;
        // Decryption work happens only on a cache miss; a hit returns the stored String without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh cipher and key factory are obtained on each cache miss, with algorithm
                // names built from byte arrays read as UTF-8. Failing to obtain either one becomes
                // an unchecked exception.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (9 + 60), 83,
                        (byte) (15 + 32), (byte) (6 + 61), (byte) (40 + 26), (byte) (12 + 55), (byte) (5 + 42),
                        (byte) (55 + 25), (byte) (3 + 72), (byte) (4 + 63), (byte) (9 + 74), (byte) (4 + 49),
                        (byte) (39 + 41), (byte) (63 + 34), (byte) (81 + 19), (byte) (86 + 14), (byte) (38 + 67), 110,
                        (byte) (32 + 71)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (81 + 2)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u07a5\u07a6\u079b\u07a7\u079e\u0799\u07a5\u079e\u07b2\u0792\u0791\u0780\u0795\u0791\u07b8",
                        (byte) 9, 67));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte i is (key <<
            // 8i) >>> 56. For the key 0x0102030405060708 this gives 01, 02 and so on up to 08.
            // DESKeySpec reads the first eight bytes of the array.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. The
            // String is cached, so later calls for this index skip all of this work.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Handles one invocation. It validates the argument count and verifies the password, then
     * resolves the requested mode or literal UUID to a target. Targets that change nothing or
     * belong to another account are rejected; otherwise the target is stored under the account
     * lock and the change is reported and logged. Every early return leaves the account's UUID as
     * it was.
     */
    @Override
    public void run(CommandSender sender, String[] args) {
        // Any count other than 3 gets the syntax message, whose single argument is the usage text
        // built around the command label; nothing else runs.
        if (args.length != expectedArgCount) {
            LoginMode syntaxMessage = LoginMode.SYNTAX;
            Object[] usageArgs = new Object[usageArgCount];
            // Locale.ENGLISH keeps the lowercasing independent of the server's default locale, for
            // example the Turkish dotless i.
            usageArgs[usageArgIndex] = siteString8(usagePrefixId & usagePrefixMask, usagePrefixKey)
                    + getLabel().toLowerCase(Locale.ENGLISH) + siteString9(usageSuffixId & usageSuffixMask, usageSuffixKey);
            MessageSender.send(sender, syntaxMessage, usageArgs);
            return;
        }
        // The stopwatch starts before password verification, so the elapsed time reported on
        // success includes verification, any profile fetch and the save.
        Stopwatch watch = new Stopwatch();
        PasswordVerifier passwordVerifier = plugin.getVerifier();
        // verify receives the whole argument array plus the password at index 1. A null result
        // ends the command here, with no message sent from this method.
        Account account = passwordVerifier.verify(sender, super.executor, args, args[passwordArgIndex]);
        if (account == null) {
            return;
        }
        // An account that verify returned but that reports itself not valid gets the DENIED
        // message with an empty argument array.
        if (!account.isValid()) {
            MessageSender.send(sender, LoginMode.DENIED, new Object[invalidAccountArgCount]);
            return;
        }
        UUID onlineUuid = account.getUuid();
        UUID mojangUuid = account.getMojangId();
        // currentMode scores the stored UUID: -1 if there is none, 2 for version 3, 0 if it equals
        // the Mojang id, otherwise 1.
        int currentMode = uuidScore(onlineUuid, mojangUuid);
        // The argument is lowercased before both the MODES lookup and UUID parsing, so mode words
        // match in any letter case.
        String uuidArg = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID givenUuid = null;
        // A mode word gives its position, 0 to 2, and leaves givenUuid null. Anything else gives
        // -1 and is tried as a literal UUID below.
        int givenMode = MODES.indexOf(uuidArg);
        if (givenMode == notFoundIndex) {
            try {
                // Only 32- and 36-character arguments are parsed. Any other length gets a message
                // listing MODES, joined by the separator from entry 5, and ends the command.
                switch (uuidArg.length()) {
                    case 32:
                    case 36:
                        // A parsed UUID is scored like the stored one, so givenMode becomes 0, 1
                        // or 2 and later picks the label. givenUuid is now non-null, which skips
                        // the resolution switch.
                        givenUuid = UuidHelper.parseUuid(uuidArg);
                        givenMode = uuidScore(givenUuid, mojangUuid);
                        break;
                    default:
                        MessageSender.send(sender, siteString10(invalidModeId, invalidModeKey)
                                + String.join(siteString11(modeSeparatorId, modeSeparatorKeyA ^ modeSeparatorKeyB), MODES),
                                new Object[invalidModeArgCount]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from anything in the try block is answered with the
                // invalid-UUID text followed by the lowercased argument, and the command ends.
                MessageSender.send(sender, siteString12(invalidUuidId, invalidUuidKey) + uuidArg,
                        new Object[invalidUuidArgCount]);
                return;
            }
        }
        // && binds tighter than ||. The first part covers asking for mode 0 when the stored UUID
        // already scores 0; the second covers a literal UUID equal to the stored one. For a mode
        // word givenUuid is still null and UUID.equals(null) is false, so only the first part can
        // match. Either way the account is left unchanged.
        if (givenMode == 0 && currentMode == givenMode || onlineUuid != null && onlineUuid.equals(givenUuid)) {
            MessageSender.send(sender, siteString13(alreadySetPrefixId, alreadySetPrefixKeyA ^ alreadySetPrefixKeyB)
                    + onlineUuid + siteString14(alreadySetInfixId & alreadySetInfixMask, alreadySetInfixKey)
                    + LABELS.get(givenMode), new Object[alreadySetArgCount]);
            return;
        }
        // The account name drives the profile lookup and the name-derived UUID, and appears in the
        // success message and the log line.
        String raw = account.getName();
        // Only mode words reach this switch, because a literal UUID has already set givenUuid.
        if (givenUuid == null) {
            switch (givenMode) {
                case 0: // mojang
                    {
                        // A known Mojang id is reused without a profile lookup.
                        if (mojangUuid != null) {
                            givenUuid = mojangUuid;
                            break;
                        }
                        // Otherwise the user is told a fetch is starting, and
                        // ProfileFetcher.lookupByName is then called with the plugin, the account
                        // name and true. run uses its returned profile directly.
                        MessageSender.send(sender, siteString15(fetchingId, fetchingKeyA ^ fetchingKeyB),
                                new Object[fetchingArgCount]);
                        MojangProfile playerProfile = ProfileFetcher.lookupByName(plugin, raw, fetchOption != 0);
                        // A null profile ends with the fetch-failed message; a profile whose UUID
                        // is null ends with a message that includes the account name.
                        if (playerProfile == null) {
                            MessageSender.send(sender, siteString16(fetchFailedId & fetchFailedMask, fetchFailedKey),
                                    new Object[fetchFailedArgCount]);
                            return;
                        }
                        UUID fetchedUuid = playerProfile.getUuid();
                        if (fetchedUuid == null) {
                            MessageSender.send(sender, siteString17(noUuidPrefixId, noUuidPrefixKeyA ^ noUuidPrefixKeyB)
                                    + raw + siteString18(noUuidSuffixId, noUuidSuffixKeyA ^ noUuidSuffixKeyB),
                                    new Object[noUuidArgCount]);
                            return;
                        }
                        givenUuid = fetchedUuid;
                        break;
                    }
                case 1: // random
                    givenUuid = UUID.randomUUID();
                    break;
                case 2: // offline, derived from the name
                    givenUuid = UuidHelper.uuidFromName(raw);
                    break;
                default:
                    // Only 0, 1 and 2 have cases; any other mode number gets a message with that
                    // number appended.
                    MessageSender.send(sender, siteString19(unsupportedModeId, unsupportedModeKey) + givenMode,
                            new Object[unsupportedModeArgCount]);
                    break;
            }
        }
        // Repeats the same-UUID check on the resolved target, which the earlier check could not
        // see for mode words; an example is a name-derived UUID equal to the stored one. The
        // message gets the stored UUID in slot 0 and the mode label in slot 1.
        if (onlineUuid != null && onlineUuid.equals(givenUuid)) {
            String message = siteString20(sameUuidId, sameUuidKeyA ^ sameUuidKeyB);
            Object[] messageArgs = new Object[sameUuidArgCount];
            messageArgs[sameUuidIndex] = onlineUuid;
            messageArgs[sameUuidModeIndex] = LABELS.get(givenMode);
            MessageSender.send(sender, message, messageArgs);
            return;
        }
        // check whether the uuid is already used on this server
        LookupResult conflict = passwordVerifier.find(givenUuid);
        // A null result from find is treated as a lookup failure. It is reported with the ERROR
        // message followed by the FAILURE result, and no change is made.
        if (conflict == null) {
            MessageSender.send(sender, LoginMode.ERROR, new Object[lookupFailedArgCount]);
            MessageSender.send(sender, CommandResult.FAILURE);
            return;
        }
        // An account in the result means the target UUID is already taken. The message names that
        // account and includes the caller's current UUID and the mode label.
        if (conflict.account != null) {
            String message = siteString21(uuidInUseId, uuidInUseKeyA ^ uuidInUseKeyB);
            Object[] messageArgs = new Object[uuidInUseArgCount];
            messageArgs[uuidInUseNameIndex] = conflict.account.getName();
            messageArgs[uuidInUseUuidIndex] = onlineUuid;
            messageArgs[uuidInUseModeIndex] = LABELS.get(givenMode);
            MessageSender.send(sender, message, messageArgs);
            return;
        }
        // Holding account.lock covers reading the old UUID, setting the new one and the save
        // attempt. Other code that synchronizes on the same lock cannot run between the change and
        // its possible undo.
        synchronized (account.lock) {
            UUID previousUuid = account.getUuid();
            // The new UUID is set before tryLock is called, with states holding only
            // AccountState.ACTIVE.
            account.setUuid(givenUuid);
            AccountState[] states = new AccountState[stateCount];
            states[stateIndex] = AccountState.ACTIVE;
            // A false result puts the previous UUID back, which may be null, and reports ERROR
            // then FAILURE.
            if (!passwordVerifier.tryLock(account, states)) {
                account.setUuid(previousUuid);
                MessageSender.send(sender, LoginMode.ERROR, new Object[saveFailedArgCount]);
                MessageSender.send(sender, CommandResult.FAILURE);
                return;
            }
            // On success the user receives the SUCCESS result with volume 15.0 and pitch 3.0, the
            // change message, a notice from entry 17, and the elapsed seconds at precision 2. A
            // log line follows. All of this runs while the lock is still held.
            MessageSender.send(sender, CommandResult.SUCCESS, soundVolume, soundPitch);
            String message = siteString22(changedId, changedKeyA ^ changedKeyB);
            Object[] messageArgs = new Object[changedArgCount];
            messageArgs[changedNameIndex] = raw;
            messageArgs[changedUuidIndex] = givenUuid;
            messageArgs[changedModeIndex] = LABELS.get(givenMode);
            MessageSender.send(sender, message, messageArgs);
            MessageSender.send(sender, siteString23(noticeId, noticeKeyA ^ noticeKeyB), new Object[noticeArgCount]);
            MessageSender.send(sender, siteString24(elapsedPrefixId, elapsedPrefixKeyA ^ elapsedPrefixKeyB)
                    + watch.formatElapsed(TimeUnit.SECONDS, elapsedPrecision)
                    + siteString25(elapsedSuffixId & elapsedSuffixMask, elapsedSuffixKey), new Object[elapsedArgCount]);
            // The log line names the account, the new UUID, the mode word from MODES rather than
            // the label, and the sender.
            PluginLogger.log(siteString26(logPrefixId & logPrefixMask, logPrefixKey) + raw
                    + siteString27(logUuidPartId, logUuidPartKeyA ^ logUuidPartKeyB) + givenUuid
                    + siteString28(logModePartId, logModePartKeyA ^ logModePartKeyB) + MODES.get(givenMode)
                    + siteString29(logSenderPartId, logSenderPartKeyA ^ logSenderPartKeyB) + sender.getName()
                    + siteString30(logSuffixId & logSuffixMask, logSuffixKey),
                    new Object[logArgCount]);
            return;
        }
    }

    /**
     * Throws its argument as is. The cast to T is unchecked and erased, so checked exceptions pass
     * through without wrapping or a throws clause. The RuntimeException return type lets callers
     * write throw rethrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns encrypted entry site, decrypted with key seed, through call-site slot 0; used for
     * the first mode word (entry 25). The site is created on first use and kept in
     * CallSiteCell.cells, so later calls only fetch its target and invoke it.
     */
    private static String siteString0(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // An empty slot means no site has been built yet. Two threads may both build one, but keep
        // stores only the first, and both then use the stored cell.
        if (cell == null) {
            try {
                // site invokes the bootstrap handle from bootstrapHandle with this class's lookup,
                // a name that c uses only in its error message, and the (int, long)String type.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                // A LinkageError is cached in the slot, so every later call rethrows the same
                // error from cell.get instead of retrying.
                cell = CallSiteCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (int, long)String. The String cast
            // and the int and long arguments provide that, and site has already checked that the
            // target has that type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including the checked exceptions
            // declared by a(int, long).
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the MethodHandle for the bootstrap method c, shared by all 31 string sites. A
     * lookup failure is cached as a LinkageError and thrown by every later get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(UuidLookupCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // A ReflectiveOperationException is turned into the matching LinkageError by
                // CallSiteCell.failure before it is cached.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The bootstrap signature (Lookup, String, MethodType)Object, which c must match exactly for
     * findStatic to find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every string call site must have: it takes the table id and key and returns the
     * String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Slot 2; gives the second mode word from entry 26, using a key pair combined by XOR. Like
     * every siteString method, it builds its site once and reuses it afterwards.
     */
    private static String siteString1(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 3; gives the third mode word from entry 27.
     */
    private static String siteString2(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4; gives the first mode label from entry 28.
     */
    private static String siteString3(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5; gives the second mode label from entry 29.
     */
    private static String siteString4(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6; gives the third mode label from entry 30, the last of the static initializer's
     * decryptions.
     */
    private static String siteString5(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 7; gives the command name from entry 0 for the constructor. Its bootstrap name equals
     * siteString0's, which does not affect the result because c uses the name only in its error
     * text.
     */
    private static String siteString6(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 8; gives the command text from entry 1 for the constructor.
     */
    private static String siteString7(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9; gives entry 2, the text placed before the lowercased label in the usage message.
     */
    private static String siteString8(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10; gives entry 3, the text placed after the label in the usage message.
     */
    private static String siteString9(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 11; gives entry 4, the text shown before the list of mode words when the argument has
     * the wrong length.
     */
    private static String siteString10(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12; gives entry 5, the separator String.join puts between the mode words.
     */
    private static String siteString11(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13; gives entry 6, the text placed before an argument that failed to parse.
     */
    private static String siteString12(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14; gives entry 7, the text placed before the stored UUID in the already-set message.
     */
    private static String siteString13(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15; gives entry 8, the text between the stored UUID and the label in that message.
     */
    private static String siteString14(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16; gives entry 9, sent before the profile lookup by name.
     */
    private static String siteString15(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17; gives entry 10, sent when the profile lookup returns null.
     */
    private static String siteString16(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18; gives entry 11, placed before the account name when the fetched profile has no
     * UUID.
     */
    private static String siteString17(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 19; gives entry 12, placed after the account name in that message.
     */
    private static String siteString18(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20; gives entry 13, placed before an unsupported mode number.
     */
    private static String siteString19(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 21; gives entry 14, the same-UUID message that takes two arguments.
     */
    private static String siteString20(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 22; gives entry 15, the in-use message that takes three arguments.
     */
    private static String siteString21(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 23; gives entry 16, the change message that takes three arguments.
     */
    private static String siteString22(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 24; gives entry 17, the notice sent after the change message.
     */
    private static String siteString23(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 25; gives entry 18, placed before the formatted elapsed time.
     */
    private static String siteString24(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 26; gives entry 19, placed after the elapsed time.
     */
    private static String siteString25(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 27; gives entry 20, which opens the log line before the account name.
     */
    private static String siteString26(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 28; gives entry 21, placed before the new UUID in the log line.
     */
    private static String siteString27(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 29; gives entry 22, placed before the mode word in the log line.
     */
    private static String siteString28(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 30; gives entry 23, placed before the sender's name in the log line.
     */
    private static String siteString29(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 31, the last of the 32; gives entry 24, which ends the log line.
     */
    private static String siteString30(int site, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds one lazily made value per slot, or the LinkageError met while making it. Slot 1 holds
     * the bootstrap handle, and slots 0 and 2 to 31 hold the call sites of siteString0 to
     * siteString30.
     */
    private static final class CallSiteCell {

        /**
         * 32 slots, all null at start; keep fills a slot only while it is still empty.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(32);

        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error; get checks the error first.
         */
        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs the new cell only if the slot is still empty. Reading the
            // slot back returns whichever cell won, so racing threads end up sharing one cell.
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * Returns the stored value, or throws the stored LinkageError on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type) and checks the result. It must be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through,
         * while other throwables, including the RuntimeException from c, become
         * BootstrapMethodError, a LinkageError that the siteString methods catch and cache.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing with args[2] relies on the argument order lookup, name, type used by
                // every caller in this class.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure2) {
                throw new BootstrapMethodError(failure2);
            }
        }

        /**
         * Variant of site for bootstrap handles that return a value instead of a CallSite. The
         * handle must take at least two parameters with a Lookup first, and its result goes
         * through identity on the class in args[2], which converts it to that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure2) {
                throw new BootstrapMethodError(failure2);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // any other exception to IncompatibleClassChangeError, keeping the message.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * The same unchecked rethrow as rethrow in the enclosing class, used by every siteString
         * method to pass on what a call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
