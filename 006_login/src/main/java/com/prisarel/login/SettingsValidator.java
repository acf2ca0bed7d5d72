package com.prisarel.login;
import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;
import java.io.File;
import java.util.Locale;
import java.util.function.UnaryOperator;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;
import java.io.DataInput;
import java.util.ArrayList;
import javax.annotation.Nullable;
import java.lang.invoke.CallSite;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * This class declares only private static fields and no methods, so only code inside this class
 * can read or assign them. A field with no initializer keeps its default until assigned: zero for
 * int and long, false for boolean, null for arrays, lists, patterns and other references. The one
 * initialized field, intValue79, gets its value during class initialization. Java masks int shift
 * distances to their low five bits, so 157 shifts by 29 and -157 shifts by 3. Zero shifted either
 * way stays zero.
 */
public class SettingsValidator {
    /**
     * None of these fields is volatile or guarded by a lock, so writes from one thread need
     * outside synchronization to be seen by another. A plain long write may also be split into two
     * 32-bit halves, and a reader on another thread can see a mix of old and new halves.
     */
    private static int intValue1;
    private static long longValue1;
    private static long longValue2;
    private static int intValue2;
    private static long longValue3;
    private static long longValue4;
    private static int intValue3;
    private static long longValue5;
    private static long longValue6;
    /**
     * Stays null until assigned, so reading an element or its length before that throws
     * NullPointerException.
     */
    private static String[] stringTable;
    private static int intValue4;
    private static int intValue5;
    private static int intValue6;
    private static int intValue7;
    private static int intValue8;
    private static long longValue7;
    private static long longValue8;
    private static int intValue9;
    private static int intValue10;
    private static int intValue11;
    private static long longValue9;
    private static long longValue10;
    private static long longValue11;
    private static int intValue12;
    private static long longValue12;
    private static long longValue13;
    private static long longValue14;
    private static int intValue13;
    private static long longValue15;
    private static long longValue16;
    private static long longValue17;
    private static int intValue14;
    private static int intValue15;
    private static long longValue18;
    private static int intValue16;
    private static long longValue19;
    private static int intValue17;
    private static long longValue20;
    private static long longValue21;
    private static int intValue18;
    private static int intValue19;
    private static long longValue22;
    private static int intValue20;
    private static int intValue21;
    private static int intValue22;
    private static long longValue23;
    private static long longValue24;
    private static long longValue25;
    private static long longValue26;
    private static int intValue23;
    private static int intValue24;
    private static long longValue27;
    private static int intValue25;
    private static long longValue28;
    private static int intValue26;
    private static int intValue27;
    private static long longValue29;
    private static int intValue28;
    private static long longValue30;
    private static int intValue29;
    private static long longValue31;
    /**
     * The names db, io and id are two-letter names. Their type fixes only their default of zero.
     */
    private static long db;
    private static int intValue30;
    private static int intValue31;
    private static int intValue32;
    private static int intValue33;
    private static long longValue32;
    private static long longValue33;
    private static int intValue34;
    private static long longValue34;
    private static long longValue35;
    private static long longValue36;
    private static long longValue37;
    private static int intValue35;
    private static int intValue36;
    private static int intValue37;
    /**
     * Stays null until a compiled Pattern is assigned. Calling matcher on it before that throws
     * NullPointerException.
     */
    private static Pattern firstPattern;
    private static int intValue38;
    private static int intValue39;
    private static long longValue38;
    private static int intValue40;
    private static long longValue39;
    private static int intValue41;
    private static int intValue42;
    private static long longValue40;
    private static int intValue43;
    private static long longValue41;
    private static long longValue42;
    private static int intValue44;
    private static long longValue43;
    private static long longValue44;
    private static long longValue45;
    private static int intValue45;
    private static long longValue46;
    private static int intValue46;
    private static long longValue47;
    private static long longValue48;
    private static int intValue47;
    private static long longValue49;
    private static int intValue48;
    private static int intValue49;
    private static int intValue50;
    private static long longValue50;
    private static long longValue51;
    private static long longValue52;
    private static long longValue53;
    private static long longValue54;
    private static int intValue51;
    private static long longValue55;
    private static long longValue56;
    private static long longValue57;
    private static long longValue58;
    private static long longValue59;
    private static int intValue52;
    private static long longValue60;
    private static long longValue61;
    private static int intValue53;
    private static int intValue54;
    private static long longValue62;
    private static int intValue55;
    private static long longValue63;
    private static int intValue56;
    private static long longValue64;
    private static int intValue57;
    private static long longValue65;
    private static int intValue58;
    private static int intValue59;
    private static long longValue66;
    private static long longValue67;
    private static int intValue60;
    private static long longValue68;
    private static long longValue69;
    private static long longValue70;
    private static int intValue61;
    private static int intValue62;
    private static int intValue63;
    private static long longValue71;
    private static int intValue64;
    private static long longValue72;
    private static long longValue73;
    private static int intValue65;
    private static long longValue74;
    private static int intValue66;
    private static int intValue67;
    private static int intValue68;
    private static long longValue75;
    private static int intValue69;
    private static long longValue76;
    private static long longValue77;
    private static int intValue70;
    private static long longValue78;
    private static int intValue71;
    private static long longValue79;
    private static long longValue80;
    private static int intValue72;
    private static int intValue73;
    private static int intValue74;
    private static int intValue75;
    private static int intValue76;
    private static int intValue77;
    private static long longValue81;
    private static int intValue78;
    // Evaluates to 0
    private static int intValue79 = 0 >>> 157 | 0 << -157;
    private static long longValue82;
    private static int intValue80;
    private static int intValue81;
    /**
     * Stays null until assigned. After assignment its length is whatever array was stored, so
     * index checks must use that length.
     */
    private static byte[] byteData;
    private static int intValue82;
    private static long longValue83;
    private static int intValue83;
    private static long longValue84;
    private static Pattern secondPattern;
    private static long longValue85;
    /**
     * Reads false until set, so any check on this flag takes the false branch before the first
     * assignment.
     */
    private static boolean flag1;
    private static long longValue86;
    private static int intValue84;
    private static long longValue87;
    private static long longValue88;
    private static int intValue85;
    private static int intValue86;
    private static int intValue87;
    private static long longValue89;
    private static long longValue90;
    /**
     * Stays null until a list is assigned, which is not the same as an empty list. Iterating or
     * calling size before assignment throws NullPointerException.
     */
    private static List<Pattern> patternList;
    private static long longValue91;
    private static long longValue92;
    private static long longValue93;
    private static int intValue88;
    private static int intValue89;
    private static int intValue90;
    private static long longValue94;
    private static int intValue91;
    private static long longValue95;
    private static int intValue92;
    private static long longValue96;
    private static int intValue93;
    private static int intValue94;
    private static int intValue95;
    private static int intValue96;
    private static int intValue97;
    private static int intValue98;
    private static long longValue97;
    /**
     * Stays null until assigned. Calls through it before then throw NullPointerException.
     */
    private static RegexRegistry regexRegistry;
    private static long longValue98;
    private static int intValue99;
    private static long longValue99;
    /**
     * Stays null until assigned. It is a separate field from stringTable, so assigning one leaves
     * the other unchanged.
     */
    private static String[] stringPool;
    private static int intValue100;
    private static int intValue101;
    private static long longValue100;
    private static int intValue102;
    private static long longValue101;
    private static long longValue102;
    private static long longValue103;
    private static int intValue103;
    private static long longValue104;
    private static long longValue105;
    private static int intValue104;
    private static int intValue105;
    private static int intValue106;
    private static long longValue106;
    private static long longValue107;
    private static int intValue107;
    private static int intValue108;
    private static int intValue109;
    private static long longValue108;
    /**
     * Stays null until a KeyPair is assigned. Asking for its public or private key before then
     * throws NullPointerException.
     */
    private static KeyPair keyPair;
    private static long longValue109;
    private static int intValue110;
    private static int intValue111;
    private static int intValue112;
    private static int intValue113;
    private static int intValue114;
    private static long longValue110;
    private static int intValue115;
    private static long longValue111;
    private static int intValue116;
    private static long longValue112;
    private static int intValue117;
    private static long longValue113;
    private static int intValue118;
    private static long longValue114;
    private static int intValue119;
    private static int intValue120;
    private static int intValue121;
    private static long longValue115;
    private static long longValue116;
    private static long longValue117;
    private static long longValue118;
    private static int intValue122;
    private static int intValue123;
    private static long longValue119;
    private static long longValue120;
    private static int intValue124;
    private static int intValue125;
    private static long longValue121;
    private static int intValue126;
    private static long longValue122;
    private static int intValue127;
    private static int intValue128;
    private static long longValue123;
    private static long longValue124;
    private static int intValue129;
    private static long longValue125;
    private static int intValue130;
    private static long longValue126;
    private static int intValue131;
    private static int intValue132;
    private static long longValue127;
    private static long longValue128;
    private static long longValue129;
    private static int intValue133;
    private static long longValue130;
    private static int intValue134;
    private static long longValue131;
    private static int intValue135;
    private static long longValue132;
    private static long longValue133;
    private static int intValue136;
    private static int intValue137;
    private static int intValue138;
    private static int intValue139;
    private static int intValue140;
    private static int intValue141;
    private static int intValue142;
    private static long longValue134;
    private static int intValue143;
    private static int intValue144;
    /**
     * Stays null until assigned. String concatenation turns a null into the four letters "null",
     * while calling a method on it throws NullPointerException.
     */
    private static String text;
    private static int intValue145;
    private static int intValue146;
    private static long longValue135;
    private static int intValue147;
    private static int intValue148;
    private static long longValue136;
    private static long longValue137;
    private static int intValue149;
    private static int intValue150;
    private static long longValue138;
    private static int intValue151;
    private static long longValue139;
    private static long longValue140;
    private static long longValue141;
    private static long longValue142;
    private static int intValue152;
    /**
     * Stays null until assigned, like the other object fields here.
     */
    private static SqlDialect sqlDialect;
    private static int intValue153;
    private static int intValue154;
    private static int intValue155;
    private static long longValue143;
    private static long longValue144;
    private static int intValue156;
    private static int intValue157;
    private static long longValue145;
    private static long longValue146;
    private static int intValue158;
    private static int intValue159;
    private static long longValue147;
    private static int intValue160;
    private static int intValue161;
    private static int intValue162;
    private static long longValue148;
    private static int intValue163;
    private static int intValue164;
    private static int intValue165;
    private static int intValue166;
    private static int intValue167;
    private static int intValue168;
    private static int intValue169;
    private static long longValue149;
    private static int intValue170;
    private static int intValue171;
    private static long longValue150;
    private static long longValue151;
    private static int intValue172;
    /**
     * Each boolean flag here starts false and is independent of the others.
     */
    private static boolean flag2;
    private static long longValue152;
    private static long longValue153;
    private static long longValue154;
    private static long longValue155;
    private static int intValue173;
    private static int intValue174;
    private static int intValue175;
    private static int intValue176;
    private static long longValue156;
    private static long longValue157;
    private static int intValue177;
    private static int intValue178;
    private static int intValue179;
    private static int intValue180;
    private static int intValue181;
    private static int intValue182;
    private static long longValue158;
    private static int intValue183;
    private static long longValue159;
    private static int intValue184;
    private static boolean flag3;
    /**
     * A second list field. It starts null on its own and is assigned separately from patternList.
     */
    private static List<Pattern> extraPatterns;
    private static int intValue185;
    private static long longValue160;
    private static int intValue186;
    private static int intValue187;
    private static int intValue188;
    private static int intValue189;
    private static int intValue190;
    private static int intValue191;
    private static int intValue192;
    private static int intValue193;
    private static long longValue161;
    private static int intValue194;
    private static long longValue162;
    private static long longValue163;
    private static int intValue195;
    private static int intValue196;
    private static long longValue164;
    private static long longValue165;
    private static int io;
    private static int intValue197;
    private static int intValue198;
    private static int intValue199;
    private static boolean flag4;
    private static long longValue166;
    private static int id;
    private static long longValue167;
    private static long longValue168;
    private static long longValue169;
    private static int intValue200;
    private static int intValue201;
    private static int intValue202;
    private static int intValue203;
    private static int intValue204;
    private static int intValue205;
    private static int intValue206;
    private static int intValue207;
    private static int intValue208;
    private static int intValue209;
    private static int intValue210;
    private static long longValue170;
    private static int intValue211;
    private static int intValue212;
    private static long longValue171;
    private static long longValue172;
    private static int intValue213;
    private static int intValue214;
    private static int intValue215;
    private static long longValue173;
    private static long longValue174;
    private static int intValue216;
    private static long longValue175;
    private static long longValue176;
    /**
     * Stays null until assigned. Code that reads it first must handle the null case.
     */
    private static ServiceState serviceState;
    private static int intValue217;
    private static long longValue177;
    private static int intValue218;
    private static int intValue219;
    private static long longValue178;


    // From the piece SettingsValidator.2.java.


    /**
     * Set by applyMode; validateRanges may later lower it to basic.
     */
    private static ServiceState status;
    private static RegexRegistry registry;
    private static boolean readyFlag;
    private static DatabaseType2 settingsStore;
    private static Pattern jsonPattern;
    private static Pattern pattern;
    private static long secondModeAliasSalt;
    private static long steppedTooLowStartKey;
    private static String[] cachedStrings;
    private static int idAlpha;
    private static int targetFileNameId;
    private static long steppedMisalignedStartSalt;
    private static int prefixedListArgCount;
    private static int requiredSuffixId;
    private static long secondModeAliasKey;
    private static long invalidModeLocalizedEndKey;
    private static int idBeta;
    private static int renameFailedStartId;
    private static long rangedTooLowEndSalt;
    private static long rangedTooHighStartKey;
    private static int steppedTooLowStartId;
    private static long keyAlpha;
    private static long steppedMisalignedStartKey;
    private static int steppedTooHighStartId;
    private static long unavailableModeLocalizedEndKey;
    private static int channelsMissingStartId;
    private static long unavailableModeLocalizedStartKey;
    private static int rangedMax;
    private static int limitedTooHighEndIdMask;
    private static long incompatibleSessionFirstKey;
    private static long keyBeta;
    private static int readyValue;
    private static long renameFailedStartKey;
    private static int rangedTooHighEndId;
    private static long keyGamma;
    private static int renameFailedEndIdMask;
    private static long keyDelta;
    private static long fileNameSettingSalt;
    private static long renameFailedEndKey;
    private static int lowercaseListArgCount;
    private static int idGamma;
    private static long steppedMisalignedEndKey;
    private static long rangedTooLowStartSalt;
    private static long incompatibleSessionLocalizedSecondKey;
    private static int defaultFileNameId;
    private static int limitedTooLowStartId;
    private static int steppedMin;
    private static long deleteFolderFailedSalt;
    private static int deleteFolderFailedId;
    private static int incompatibleSessionLocalizedFirstId;
    private static long targetFileNameKey;
    private static long requiredPrefixSalt;
    private static long requiredSuffixKey;
    private static int invalidModeEndId;
    private static int nameListArgCount;
    private static int incompatibleSessionFirstId;
    private static int invalidPatternStartIdMask;
    private static long unavailableModeEndSalt;
    private static long limitedTooLowEndKey;
    private static long rangedTooHighEndKey;
    private static long invalidModeLocalizedEndSalt;
    private static long limitedTooLowStartKey;
    private static int invalidModeStartId;
    private static long keyEpsilon;
    private static int unavailableModeLocalizedEndId;
    private static int cappedMax;
    private static long incompatibleSessionSecondKey;
    private static int invalidModeLocalizedStartIdMask;
    private static int flooredMin;
    private static long channelsMissingKeptEndSalt;
    private static long sourceFolderNameKey;
    private static long addedPrefixKey;
    private static int invalidPatternEndId;
    private static int idDelta;
    private static long channelCheckFailedShortKey;
    private static int invalidModeLocalizedEndId;
    private static long requiredPrefixKey;
    private static long channelCheckFailedKey;
    private static int resetOnErrorIfSecured;
    private static int resetOnErrorOtherwise;
    private static long keyZeta;
    private static long invalidModeStartKey;
    private static int idEpsilon;
    private static long requiredSuffixSalt;
    private static long limitedTooHighEndKey;
    private static int unavailableModeLocalizedStartIdMask;
    private static int resetIfSecured;
    private static int modeArgCount;
    /**
     * The initializer evaluates to 0, so checkAccess passes false to hasAccess unless accessFlag
     * is reassigned.
     */
    private static int accessFlag = 0 >>> 157 | 0 << -157;
    private static long invalidPatternEndSalt;
    private static int secondaryChannelSlot;
    private static int rangedTooLowEndId;
    private static long sourceFolderNameSalt;
    private static long channelsMissingMiddleSalt;
    private static int rangedTooHighStartId;
    private static long channelsMissingStartSalt;
    private static long limitedTooHighStartSalt;
    private static int fallbackFileNameSettingId;
    private static long channelsMissingResetEndKey;
    private static long rangedTooHighStartSalt;
    private static long rangedTooLowEndKey;
    private static int patternArgCount;
    private static int stepSize;
    private static long fileNameSettingKey;
    private static long channelsMissingSeparatorKey;
    private static long keyEta;
    private static long channelCheckFailedShortSalt;
    private static long invalidModeStartSalt;
    private static int firstAliasIndex;
    private static long incompatibleSessionLocalizedFirstKey;
    private static int unavailableModeEndId;
    private static int noAliasIndex;
    private static int steppedTooHighEndId;
    private static int invalidPatternStartId;
    private static int addedSuffixId;
    private static long renameFailedStartSalt;
    private static int idZeta;
    private static long steppedTooLowEndKey;
    private static int channelsMissingKeptEndId;
    private static int channelsMissingResetEndId;
    private static long firstModeAliasSalt;
    private static int incompatibleSessionSecondIdMask;
    private static int limitedTooHighEndId;
    private static int channelCheckFailedId;
    private static long keyTheta;
    private static int steppedMisalignedStartId;
    private static long deleteFolderFailedKey;
    private static int channelsMissingSeparatorIdMask;
    private static long keyIota;
    private static int limitedTooLowEndId;
    private static long channelsMissingStartKey;
    private static int secondAliasIndex;
    private static int fallbackFileNameSettingIdMask;
    private static int limitedMin;
    private static long invalidModeEndKey;
    private static long firstModeAliasKey;
    private static int channelsMissingSeparatorId;
    private static int channelCheckFailedShortId;
    private static long channelCheckFailedSalt;
    private static int firstModeAliasId;
    private static int idEta;
    private static int idTheta;
    private static long steppedTooHighEndKey;
    private static long rangedTooLowStartKey;
    private static int resetOtherwise;
    private static long steppedTooHighStartKey;
    private static int primaryChannelSlot;
    private static int unavailableModeLocalizedEndIdMask;
    private static int unavailableModeLocalizedStartId;
    private static int steppedTooLowEndId;
    private static long limitedTooHighStartKey;
    private static int incompatibleSessionLocalizedSecondId;
    private static int requiredPrefixId;
    private static long channelsMissingMiddleKey;
    private static long addedSuffixKey;
    private static int secondModeAliasId;
    private static long unavailableModeStartKey;
    private static int invalidModeLocalizedStartId;
    private static int rangedTooHighEndIdMask;
    private static long invalidPatternEndKey;
    private static int steppedTooHighEndIdMask;
    private static int renameFailedEndId;
    private static int channelsMissingMiddleId;
    private static int limitedTooHighStartId;
    private static long steppedMisalignedEndSalt;
    private static int unavailableModeStartId;
    private static int jsonPatternArgCount;
    private static int idIota;
    private static long invalidModeLocalizedStartKey;
    private static int fileNameSettingId;
    private static int channelCount;
    private static int steppedTooHighStartIdMask;
    private static long defaultFileNameKey;
    private static int sourceFolderNameId;
    private static long addedPrefixSalt;
    private static long fallbackFileNameSettingKey;
    private static int rangedTooLowStartId;
    private static int rangedMin;
    private static int steppedMisalignedEndId;
    private static long unavailableModeEndKey;
    private static int addedPrefixId;
    private static int idKappa;
    private static long channelsMissingResetEndSalt;
    private static int steppedMax;
    private static long channelsMissingKeptEndKey;
    private static int incompatibleSessionSecondId;
    private static long incompatibleSessionFirstSalt;
    private static long invalidPatternStartKey;
    private static int limitedMax;
    private static long incompatibleSessionLocalizedSecondSalt;

    public static boolean isReady() {
        return readyFlag;
    }

    public static KeyPair getKeyPair() {
        return keyPair;
    }

    public static DatabaseType2 getSettings() {
        return settingsStore;
    }

    /**
     * Resets each out-of-range numeric setting to its default with a warning, then checks that the
     * verifier supports both challenge channels.
     */
    private static void validateRanges(CacheEventBridge context) {
        ConfigKey ranged = ConfigKey.RANGED_VALUE;
        int v = ranged.intValue();
        if (v < rangedMin) {
            setValue(ranged, ranged.defaultValue);
            Logger2.warn(rangedTooLowStart(rangedTooLowStartId, rangedTooLowStartKey ^ rangedTooLowStartSalt) + v + rangedTooLowEnd(rangedTooLowEndId, rangedTooLowEndKey ^ rangedTooLowEndSalt));
        } else if (v > rangedMax) {
            setValue(ranged, ranged.defaultValue);
            Logger2.warn(rangedTooHighStart(rangedTooHighStartId, rangedTooHighStartKey ^ rangedTooHighStartSalt) + v + rangedTooHighEnd(rangedTooHighEndId & rangedTooHighEndIdMask, rangedTooHighEndKey));
        }
        ConfigKey stepped = ConfigKey.STEPPED_VALUE;
        int v1 = stepped.intValue();
        // Alignment is tested before the bounds, so a value that is both misaligned and out of
        // range gets a single warning, the misaligned one. stepSize must not be 0, or % throws
        // ArithmeticException, which nothing catches at this point. Java's % keeps the sign: with
        // a step of 5, 12 gives 2 and is reset, while -10 gives 0 and goes on to the minimum
        // check.
        if (v1 % stepSize != 0) {
            setValue(stepped, stepped.defaultValue);
            Logger2.warn(steppedMisalignedStart(steppedMisalignedStartId, steppedMisalignedStartKey ^ steppedMisalignedStartSalt) + v1 + steppedMisalignedEnd(steppedMisalignedEndId, steppedMisalignedEndKey ^ steppedMisalignedEndSalt));
        } else if (v1 < steppedMin) {
            setValue(stepped, stepped.defaultValue);
            Logger2.warn(steppedTooLowStart(steppedTooLowStartId, steppedTooLowStartKey) + v1 + steppedTooLowEnd(steppedTooLowEndId, steppedTooLowEndKey));
        } else if (v1 > steppedMax) {
            setValue(stepped, stepped.defaultValue);
            Logger2.warn(steppedTooHighStart(steppedTooHighStartId & steppedTooHighStartIdMask, steppedTooHighStartKey) + v1 + steppedTooHighEnd(steppedTooHighEndId & steppedTooHighEndIdMask, steppedTooHighEndKey));
        }
        ConfigKey limited = ConfigKey.LIMITED_VALUE;
        int v2 = limited.intValue();
        if (v2 < limitedMin) {
            setValue(limited, limited.defaultValue);
            Logger2.warn(limitedTooLowStart(limitedTooLowStartId, limitedTooLowStartKey) + v2 + limitedTooLowEnd(limitedTooLowEndId, limitedTooLowEndKey));
        } else if (v2 > limitedMax) {
            setValue(limited, limited.defaultValue);
            Logger2.warn(limitedTooHighStart(limitedTooHighStartId, limitedTooHighStartKey ^ limitedTooHighStartSalt) + v2 + limitedTooHighEnd(limitedTooHighEndId & limitedTooHighEndIdMask, limitedTooHighEndKey));
        }
        try {
            SessionVerifier verifier = context.getVerifier();
            // Both slot indexes must be below channelCount. An out-of-range slot throws inside the
            // try and is handled like a failed check.
            ChannelType[] channels = new ChannelType[channelCount];
            channels[primaryChannelSlot] = ChallengeSlot.PRIMARY;
            channels[secondaryChannelSlot] = ChallengeSlot.SECONDARY;
            if (!verifier.supportsAll(channels)) {
                // The current mode decides whether a missing channel forces the downgrade, through
                // resetIfSecured or resetOtherwise; a non-zero value resets. The log line ends
                // with the reset or the kept wording to match.
                int i = status == ServiceState.secured ? resetIfSecured : resetOtherwise;
                Logger2.severe(channelsMissingStart(channelsMissingStartId, channelsMissingStartKey ^ channelsMissingStartSalt) + ChallengeSlot.PRIMARY.getName() + channelsMissingSeparator(channelsMissingSeparatorId & channelsMissingSeparatorIdMask, channelsMissingSeparatorKey) + ChallengeSlot.SECONDARY.getName() + channelsMissingMiddle(channelsMissingMiddleId, channelsMissingMiddleKey ^ channelsMissingMiddleSalt) + (i != 0 ? channelsMissingResetEnd(channelsMissingResetEndId, channelsMissingResetEndKey ^ channelsMissingResetEndSalt) : channelsMissingKeptEnd(channelsMissingKeptEndId, channelsMissingKeptEndKey ^ channelsMissingKeptEndSalt)));
                if (i != 0) {
                    status = ServiceState.basic;
                }
            } else {
                // readyFlag is written only here, when every channel is supported. On every other
                // path it keeps its previous value.
                readyFlag = readyValue != 0;
            }
        } catch (Throwable e) {
            // With debug logging on, the full error and stack trace are written and the short
            // message is skipped. Without it, only the short message appears, and only when the
            // mode is reset. A failure that neither resets nor runs under debug leaves no log
            // line.
            boolean ok = Logger2.isDebugEnabled();
            if (ok) {
                Logger2.error(channelCheckFailed(channelCheckFailedId, channelCheckFailedKey ^ channelCheckFailedSalt), e);
            }
            if ((status == ServiceState.secured ? resetOnErrorIfSecured : resetOnErrorOtherwise) != 0) {
                if (!ok) {
                    Logger2.severe(channelCheckFailedShort(channelCheckFailedShortId, channelCheckFailedShortKey ^ channelCheckFailedShortSalt));
                }
                status = ServiceState.basic;
            }
        }
    }

    private static void applyMode(CacheEventBridge context) {
        ConfigKey mode = ConfigKey.MODE;
        // Upper-casing with Locale.ENGLISH keeps the result independent of the default locale,
        // where rules such as the Turkish dotted i would change the letters.
        String s = mode.getString(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            String s1 = s.toUpperCase(Locale.ENGLISH);
            int alias = noAliasIndex;
            // The hash picks a candidate and equals confirms it, so a different string with the
            // same hash still leaves alias at noAliasIndex.
            switch (s1.hashCode()) {
                case 1938817085:
                    if (s1.equals(firstModeAlias(firstModeAliasId, firstModeAliasKey ^ firstModeAliasSalt))) {
                        alias = firstAliasIndex;
                    }
                    break;
                case 1953930828:
                    if (s1.equals(secondModeAlias(secondModeAliasId, secondModeAliasKey ^ secondModeAliasSalt))) {
                        alias = secondAliasIndex;
                    }
                    break;
                default:
                    break;
            }
            // Only the literal values 0 and 1 map to an alias. firstAliasIndex and
            // secondAliasIndex must therefore hold 0 and 1, and noAliasIndex must hold something
            // else. Any other index makes valueOf resolve the upper-cased name directly, and an
            // unknown name throws IllegalArgumentException into the catch below.
            switch (alias) {
                case 0:
                    status = ServiceState.basic;
                    break;
                case 1:
                    status = ServiceState.secured;
                    break;
                default:
                    status = ServiceState.valueOf(s);
                    break;
            }
            if (!status.isAvailable()) {
                Logger2.warn(LanguageMessages.isLocalized()
                        ? unavailableModeLocalizedStart(unavailableModeLocalizedStartId & unavailableModeLocalizedStartIdMask, unavailableModeLocalizedStartKey) + s + unavailableModeLocalizedEnd(unavailableModeLocalizedEndId & unavailableModeLocalizedEndIdMask, unavailableModeLocalizedEndKey)
                        : unavailableModeStart(unavailableModeStartId, unavailableModeStartKey) + s + unavailableModeEnd(unavailableModeEndId, unavailableModeEndKey ^ unavailableModeEndSalt));
                // The default goes to valueOf as stored, with no upper-casing and no availability
                // check. It must be an exact, available constant name, and a failure here leaves
                // the method.
                status = ServiceState.valueOf((String) mode.getDefault());
            }
        } catch (Exception e) {
            Logger2.warn(LanguageMessages.isLocalized()
                    ? invalidModeLocalizedStart(invalidModeLocalizedStartId & invalidModeLocalizedStartIdMask, invalidModeLocalizedStartKey) + s + invalidModeLocalizedEnd(invalidModeLocalizedEndId, invalidModeLocalizedEndKey ^ invalidModeLocalizedEndSalt)
                    : invalidModeStart(invalidModeStartId, invalidModeStartKey ^ invalidModeStartSalt) + s + invalidModeEnd(invalidModeEndId, invalidModeEndKey));
            // Same requirement as above: a bad default is not caught here and leaves applyMode.
            status = ServiceState.valueOf((String) mode.getDefault());
        }
        // validateRanges reads status and may lower it to basic, so the mode has to be resolved
        // before it runs.
        prepareContext(context);
        prepareServices(context);
        validateRanges(context);
        // Clamps from below: with a floor of 3, a configured 1 is stored as 3, while 7 stays 7.
        setValue(ConfigKey.FLOORED_VALUE,
                Integer.valueOf(Math.max(ConfigKey.FLOORED_VALUE.intValue(), flooredMin)));
        // Clamps from above: with a cap of 10, a configured 25 is stored as 10.
        setValue(ConfigKey.CAPPED_VALUE,
                Integer.valueOf(Math.min(ConfigKey.CAPPED_VALUE.intValue(), cappedMax)));
        try {
            // An invalid JSON pattern falls back to the default without a log line. The default
            // must itself compile, or PatternSyntaxException leaves the method.
            jsonPattern = Pattern.compile(ConfigKey.JSON_PATTERN.getString(new Object[jsonPatternArgCount]));
        } catch (PatternSyntaxException e) {
            jsonPattern = Pattern.compile((String) ConfigKey.JSON_PATTERN.getDefault());
        }
    }

    /**
     * @return the pattern compiled from the {@code PATTERN} setting
     */
    public static Pattern getPattern() {
        return pattern;
    }

    private static void loadLists() {
        // Each list is replaced with a transformed copy: lower-cased entries here, and
        // NameMapper.normalize results for NAME_LIST below.
        setValue(ConfigKey.LOWERCASE_LIST,
                ConfigKey.LOWERCASE_LIST.getList(new Object[lowercaseListArgCount]).stream().map(String::toLowerCase)
                        .collect(Collectors.toList()));
        setValue(ConfigKey.NAME_LIST,
                ConfigKey.NAME_LIST.getList(new Object[nameListArgCount]).stream()
                        .map(NameMapper::normalize).collect(Collectors.toList()));
    }

    public static boolean checkAccess(CacheEventBridge context) {
        return hasAccess(context, accessFlag != 0);
    }

    public static RegexRegistry getRegistry() {
        return registry;
    }

    private static void reportSession(CacheEventBridge context) {
        ActiveSession session = context.getSessions()
                .getActiveSession();
        // Nothing is logged when there is no active session or when it is compatible. Otherwise
        // two lines go out, in the localized form when MessageSender reports localization.
        if (session != null && !session.isCompatible()) {
            if (LanguageMessages.isLocalized()) {
                Logger2.warn(incompatibleSessionLocalizedFirst(incompatibleSessionLocalizedFirstId, incompatibleSessionLocalizedFirstKey));
                Logger2.warn(incompatibleSessionLocalizedSecond(incompatibleSessionLocalizedSecondId, incompatibleSessionLocalizedSecondKey ^ incompatibleSessionLocalizedSecondSalt));
            } else {
                Logger2.warn(incompatibleSessionFirst(incompatibleSessionFirstId, incompatibleSessionFirstKey ^ incompatibleSessionFirstSalt));
                Logger2.warn(incompatibleSessionSecond(incompatibleSessionSecondId & incompatibleSessionSecondIdMask, incompatibleSessionSecondKey));
            }
        }
    }

    private static void compilePattern() {
        String s = ConfigKey.PATTERN.getString(new Object[patternArgCount]);
        try {
            pattern = Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            // A bad PATTERN is logged with the offending text before the default is used. The
            // default must compile, since a second failure is not caught.
            Logger2.error(invalidPatternStart(invalidPatternStartId & invalidPatternStartIdMask, invalidPatternStartKey) + s + invalidPatternEnd(invalidPatternEndId, invalidPatternEndKey ^ invalidPatternEndSalt), e);
            pattern = Pattern.compile((String) ConfigKey.PATTERN.getDefault());
        }
    }

    private static void normalizeNames() {
        ConfigKey prefixed = ConfigKey.PREFIXED_LIST;
        List list = prefixed.getList(new Object[prefixedListArgCount]);
        // replaceAll edits the list returned by getList in place, so that list must be mutable; an
        // unmodifiable one throws UnsupportedOperationException. Entries are lower-cased in
        // English before the prefix test, so the test ignores case.
        list.replaceAll((UnaryOperator<String>) s -> {
            String s1 = s.toLowerCase(Locale.ENGLISH);
            if (!s1.startsWith(requiredPrefix(requiredPrefixId, requiredPrefixKey ^ requiredPrefixSalt))) {
                s1 = addedPrefix(addedPrefixId, addedPrefixKey ^ addedPrefixSalt) + s1;
            }
            return s1;
        });
        // Stores the rewritten list back, so the setting holds the normalized entries.
        setValue(prefixed, list);
    }

    private static void migrateFiles(CacheEventBridge context) {
        YamlFileConfig section = context.getConfig();
        // Name lookup order is the first setting, then the fallback setting, then the built-in
        // default name.
        String s = section.getString(fileNameSetting(fileNameSettingId, fileNameSettingKey ^ fileNameSettingSalt),
                section.getString(fallbackFileNameSetting(fallbackFileNameSettingId & fallbackFileNameSettingIdMask, fallbackFileNameSettingKey), defaultFileName(defaultFileNameId, defaultFileNameKey)));
        // The suffix is appended only when missing, so a name that already ends with it is kept as
        // it is.
        if (!s.endsWith(requiredSuffix(requiredSuffixId, requiredSuffixKey ^ requiredSuffixSalt))) {
            s = s + addedSuffix(addedSuffixId, addedSuffixKey);
        }
        File file = new File(context.getDataFolder(), sourceFolderName(sourceFolderNameId, sourceFolderNameKey ^ sourceFolderNameSalt));
        if (file.exists()) {
            File file1 = new File(file, s);
            File file2 = new File(context.getDataFolder(), targetFileName(targetFileNameId, targetFileNameKey));
            // The move never overwrites: it runs only when the target is absent and the source
            // file exists. renameTo reports failure by returning false rather than throwing, hence
            // the explicit check.
            if (!file2.exists() && file1.exists() && !file1.renameTo(file2)) {
                Logger2.severe(renameFailedStart(renameFailedStartId, renameFailedStartKey ^ renameFailedStartSalt) + s + renameFailedEnd(renameFailedEndId & renameFailedEndIdMask, renameFailedEndKey));
            }
            // The source folder is removed only when empty, so a file left behind by a failed
            // rename keeps it. list() returns null when the path is not a readable directory, and
            // then nothing is deleted.
            String[] ss = file.list();
            if (ss != null && ss.length == 0 && !file.delete()) {
                Logger2.severe(deleteFolderFailed(deleteFolderFailedId, deleteFolderFailedKey ^ deleteFolderFailedSalt));
            }
        }
    }


    // From the piece SettingsValidator.3.java.

    private static long baseKey;
    private static int text68MaskA;
    private static long text65KeyA;
    private static String[] encryptedStrings;
    private static int numberIndex;
    private static int text52Seed;
    private static long text51KeyB;
    private static int keyIndex;
    private static long text58KeyA;
    private static long joinKey;
    private static int text66Seed;
    private static long text53KeyB;
    private static long text66Key;
    private static int text50MaskB;
    private static int stringTag;
    private static long maskKey;
    private static long lowKey;
    private static int bufferSize;
    private static int text50MaskA;
    private static long text65KeyB;
    private static long text63KeyB;
    private static int loadFailedResult;
    private static int text53Seed;
    private static long text55Key;
    private static int longerResult;
    private static long text59KeyB;
    private static int emptyResult;
    private static long text54Key;
    private static long stepKey;
    private static long text62KeyB;
    private static long text63KeyA;
    private static int text58Seed;
    private static int text57MaskB;
    private static int firstCheckArgCount;
    private static long text49KeyB;
    private static int text67Seed;
    private static int secondCheckArgCount;
    private static long text50Key;
    private static long cipherKey;
    private static int logArgCount;
    private static int integerTag;
    private static int unsetFlag = 0 >>> 157 | 0 << -157;
    private static byte[] encodedBytes;
    private static int queueIndex;
    private static long text61KeyB;
    private static long text53KeyA;
    private static int loadedResult;
    private static int nameSlot;
    private static int text62Seed;
    private static long text57Key;
    private static int text60Seed;
    private static long text68Key;
    private static long globalKey;
    private static int fallbackCount;
    private static int text65Seed;
    private static long text56KeyB;
    private static int text68MaskB;
    private static int text51Seed;
    private static int text55Seed;
    private static int text56Seed;
    private static long text52KeyA;
    private static int text54MaskB;
    private static long text51KeyA;
    private static long text60Key;
    private static long text56KeyA;
    private static long text52KeyB;
    private static long text61KeyA;
    private static int backendNotReadyResult;
    private static int booleanTag;
    private static int text63Seed;
    private static String cachedText;
    private static int affixArgCount;
    private static int text54MaskA;
    private static int tableIndex;
    private static int text49Seed;
    private static int text59Seed;
    private static int text57MaskA;
    private static int text61Seed;
    private static boolean prefixFirst;
    private static long text64Key;
    private static long text62KeyA;
    private static boolean suffixFirst;
    private static List<Pattern> regexList;
    private static long text67KeyA;
    private static int handle;
    private static int cacheHeader;
    private static long text59KeyA;
    private static long text49KeyA;
    private static int text64Seed;
    private static long outerKey;
    private static long text67KeyB;
    private static int listTag;
    private static int entryIndex;
    private static long text58KeyB;

    public static void a(KeyPair keyPair) {
        SettingsValidator.keyPair = keyPair;
    }

    public static List<Pattern> getRegexList() {
        return regexList;
    }

    private static void verifyVersion(CommandContext context) {
        ConfigKey key = ConfigKey.VERSION_KEY;
        int value = key.value();

        if (value < 0) {
            a(key, key.defaultValue);
            ConsoleLogger.warn(decryptText49(text49Seed, text49KeyA ^ text49KeyB) + value + decryptText50(text50MaskA & text50MaskB, text50Key));
        }
    }

    public static List<Pattern> getPatternList() {
        return patternList;
    }

    // Bootstrap for invokedynamic call sites: binds them to a static method of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            MethodHandle h = lookup.findStatic(SettingsValidator.class
                    , new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 10, 66), SettingsValidator.class.getClassLoader())
            );
            return new MutableCallSite(h.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69) + s + StringDecoder7.F("", (byte) 10, 70) + type.toString(), e);
        }
    }

    public static boolean matchesAffix(String s, boolean z) {
        String text = (z ? ConfigKey.PREFIX_MODE : ConfigKey.SUFFIX_MODE).format(new Object[affixArgCount]);
        boolean first = z ? prefixFirst : suffixFirst;

        if (text.isEmpty()) {
            return emptyResult != 0;
        }

        if (text.length() >= s.length()) {
            return longerResult != 0;
        }

        return first ? s.endsWith(text) : s.startsWith(text);
    }

    public static byte[] getEncodedBytes() {
        return encodedBytes;
    }

    public static String getCachedText() {
        return cachedText;
    }

    private static void buildCache(CommandContext context) {
        if (context.isRegistered()) {
            RoutingSettings.apply(context, (ServerConnector) context.getConnector());
            encodedBytes = ResourceCodec.captureBytes(writer -> {
                Set<ConfigKey> set = Arrays.stream(ConfigKey.values())
                        .filter(key -> key.enabled)
                        .collect(Collectors.toSet());

                writer.writeInt(cacheHeader);
                writer.writeInt(set.size());

                set.forEach((Consumer<ConfigKey>) key -> {
                    Object value = key.getValue();
                    writer.writeString(key.names.getNames()[nameSlot]);

                    if (value instanceof String) {
                        writer.writeTag(stringTag);
                        writer.writeString((String) value);
                    } else if (value instanceof Boolean) {
                        writer.writeTag(booleanTag);
                        writer.writeBoolean((Boolean) value);
                    } else if (value instanceof Integer) {
                        writer.writeTag(integerTag);
                        writer.writeInteger((Integer) value);
                    } else if (value instanceof Collection) {
                        Collection collection = (Collection) value;
                        writer.writeTag(listTag);
                        writer.writeInteger(collection.size());
                        collection.forEach((Consumer<String>) writer::writeString);
                    }
                });
            });

            cachedText = DigestHelper.hex.encode(encodedBytes);
        }
    }

    public static boolean a(CommandContext context, boolean z) {
        TimeFormatter timer = new TimeFormatter();
        CommandRegistry registry = context.getCommandRegistry();

        if (!registry.exists()) {
            ConfigInstaller.install(context, registry, null);
        } else if (!z && !registry.loadFromFile()) {
            return SettingsValidator.loadFailedResult != 0;
        }

        if (!registry.isBackendReady()) {
            return backendNotReadyResult != 0;
        }

        ConfigTree.setAllPaths(ConfigKey.values(), ConfigKey.ROOT, registry);

        ensureSuffix();
        checkFormat(context);
        loadLists();
        normalizeNames();
        applyMode(context);
        reportSession(context);
        prepareValues();
        initState();
        configureContext(context);
        compilePattern();

        ConsoleOutput console = context.getRegistry().getConsole();
        DatabaseManager database = context.getLoginState();

        console.putInt(decryptText51(text51Seed, text51KeyA ^ text51KeyB), database != null ? database.count() : fallbackCount);
        console.putText(decryptText52(text52Seed, text52KeyA ^ text52KeyB), MessageManager.getSessionKey());
        console.putText(decryptText53(text53Seed, text53KeyA ^ text53KeyB),
                getSettings().name().toLowerCase(Locale.ENGLISH)
        );

        try {
            if (database != null) {
                if (PermissionChecker.check(database.getDatabase(), ConfigKey.ACK_KEY.format(new Object[firstCheckArgCount]), decryptText54(text54MaskA & text54MaskB, text54Key))) {
                    a(ConfigKey.LISTENER_KEY, decryptText55(text55Seed, text55Key));
                }

                if (PermissionChecker.check(database.getDatabase(), ConfigKey.ACK_KEY.format(new Object[secondCheckArgCount]), decryptText56(text56Seed, text56KeyA ^ text56KeyB))) {
                    a(ConfigKey.MARKER_KEY, decryptText57(text57MaskA & text57MaskB, text57Key));
                }
            }
        } catch (SQLException ex) {
            ConsoleLogger.error(decryptText58(text58Seed, text58KeyA ^ text58KeyB), ex);
        }

        ConsoleLogger.info(decryptText59(text59Seed, text59KeyA ^ text59KeyB) + timer.format() + decryptText60(text60Seed, text60Key));
        MessageManager.startup(context);

        if (!z) {
            context.getBridge().init(context);
            context.getSessionStore().bind(context);
        }

        PasswordStore tokenStore = context.getTokenStore();
        if (tokenStore != null) {
            tokenStore.handleEvent(context);
        }

        TimeFormatter helper = new TimeFormatter();
        buildCache(context);

        ConsoleLogger.info(decryptText61(text61Seed, text61KeyA ^ text61KeyB) + helper.format() + decryptText62(text62Seed, text62KeyA ^ text62KeyB));

        if (registry.hasFlag(decryptText63(text63Seed, text63KeyA ^ text63KeyB))
                && !registry.hasFlag(decryptText64(text64Seed, text64Key))) {
            if (MessageManager.isTrackingEnabled()) {
                ConsoleLogger.warn(decryptText65(text65Seed, text65KeyA ^ text65KeyB));
            } else {
                ConsoleLogger.warn(decryptText66(text66Seed, text66Key));
            }
        }

        return loadedResult != 0;
    }

    private static void ensureSuffix() {
        String s = ConfigKey.LOG_KEY.format(new Object[logArgCount]);

        if (!s.endsWith(decryptText67(text67Seed, text67KeyA ^ text67KeyB))) {
            a(ConfigKey.LOG_KEY, s + decryptText68(text68MaskA & text68MaskB, text68Key));
        }
    }

    public static void a(ConfigKey key, Object value) {
        ConfigTree.setValue(key, key.getDefaultValue(), value);
    }


    // From the piece SettingsValidator.4.java.


    private static long seedB;
    private static int flagMaskA;
    private static long badFlagKey;
    private static int loadDoneMask;
    private static int nameCount;
    private static int modeHeadIndex;
    private static long secondarySeed;
    private static long affixResetTailMask;
    private static long jobId;
    private static long affixResetMask;
    private static int errCount;
    private static long secondOptionKey;
    private static long markerLong;
    private static long keyBits;
    private static int badFlagMiddleIndex;
    private static int unsupportedDialectAltIndex;
    private static int magic;
    private static long badDialectKey;
    private static Pattern inputPattern;
    private static int affixResetMiddleIndex;
    private static int badDenyIndex;
    private static long secondOptionMask;
    private static int unsupportedDialectTailIndex;
    private static long badAllowTailKey;
    private static long suffixFlagKey;
    private static long unsupportedDialectAltKey;
    private static long badDialectAltKey;
    private static long unsupportedDialectAltTailKey;
    private static long strictDisabledKey;
    private static long sessionId;
    private static int secondOptionChoice;
    private static int unsupportedDialectAltTailMask;
    private static long badAllowKey;
    private static long firstOptionKey;
    private static int prefixFlagIndex;
    private static int affixResetTailIndex;
    private static long baseSeed;
    private static int cursor;
    private static int dialectArgCount;
    private static int badAllowTailIndex;
    /**
     * An int shift uses only the low five bits of its count, and zero shifted stays zero, so this
     * is 0.
     */
    private static int stateFlag = 0 >>> 157 | 0 << -157;
    private static int firstOptionChoice;
    private static boolean ready;
    private static long altModeKey;
    private static int sessionKeyIndex;
    private static long badAllowTailMask;
    private static List<Pattern> denyPatterns;
    private static long tertiarySeed;
    private static long badAllowMask;
    private static int flagArgCount;
    private static int denyArgCount;
    private static ServiceBridge serviceBridge;
    private static int badFlagIndex;
    private static long modeTailMask;
    private static int allowArgCount;
    private static long gauge;
    private static long affixResetTailKey;
    private static long firstOptionMask;
    private static int unsupportedDialectIndex;
    private static long affixResetKey;
    private static long badFlagMiddleKey;
    private static int suffixFlagIndex;
    private static long unsupportedDialectTailKey;
    private static long loadTimeKey;
    private static long unsupportedDialectMask;
    private static long badDialectAltMask;
    private static int badDialectIndex;
    private static int unsupportedDialectAltTailIndex;
    private static int badDialectAltIndex;
    private static long badDialectTailKey;
    private static int badFlagTailMask;
    private static long unsupportedDialectTailMask;
    private static long versionLong;
    private static long prefixFlagKey;
    private static int fallbackResult;
    private static int badDialectTailMask;
    private static long badDenyKey;
    private static long badDenyTailKey;
    private static long badDenyMask;
    private static long affixResetMiddleKey;
    private static int secondOptionResult;
    private static int prefixArgCount;
    private static long badFlagMask;
    private static int badAllowIndex;
    private static int loadDoneIndex;
    private static long badFlagMiddleMask;
    private static int flagChoiceDefault;
    private static int sessionKeyMask;
    private static int unsupportedDialectAltMask;
    private static long badFlagTailKey;
    private static long unsupportedDialectKey;
    private static int badDenyTailIndex;
    private static int secondOptionIndex;
    private static int affixResetIndex;
    private static List<Pattern> allowPatterns;
    private static int arrayStartIndex;
    private static int altModeIndex;
    private static int firstOptionResult;
    private static int suffixArgCount;
    private static int affixStartOffset;
    private static long loadTimeMask;
    private static long modeTailKey;
    private static int badFlagTailIndex;
    private static int badDialectTailIndex;
    private static int name;
    private static int epoch;
    private static long strictDisabledMask;
    private static int allBits;
    private static int disabledValue;
    private static int firstOptionIndex;
    private static long badDialectAltTailKey;
    private static int badDialectAltTailIndex;

    /**
     * Applies a stored settings stream when one is given, otherwise builds the mode template, then
     * initializes messages, publishes the session key and logs the elapsed load time.
     */
    public static void load(ImplAdapter implAdapter, @Nullable DataInput data) {
        ElapsedTimer timer = new ElapsedTimer();
        if (data != null) { // load stored values
            try {
                // The stream must open with an unsigned short equal to magic; any other header
                // returns at once, leaving every setting as it was and skipping message setup and
                // the session-key property.
                if (data.readUnsignedShort() != magic) {
                    return;
                }
                int size = data.readUnsignedShort();
                for (int i = cursor; i < size; i++) {
                    String originalName = data.readUTF();
                    // A record is applied only when its name equals the accessor chosen by name on
                    // some PluginSettings entry; no match means no setting is changed for that
                    // record.
                    PluginSettings ps = Arrays.stream(PluginSettings.values()).filter(it -> originalName.equals(it.property.accessors()[name])).findFirst().orElse(null);
                    if (ps != null) {
                        byte specialType = data.readByte();
                        // Type byte 0 is a UTF string, 1 a boolean, 2 an int and 3 an int count
                        // followed by that many UTF strings.
                        switch (specialType) {
                            case 0:
                                ConfigTree.setValue(ps, PluginSettings.propertyValue, data.readUTF());
                                break;
                            case 1:
                                ConfigTree.setValue(ps, PluginSettings.propertyValue, data.readBoolean());
                                break;
                            case 2:
                                ConfigTree.setValue(ps, PluginSettings.propertyValue, data.readInt());
                                break;
                            case 3:
                                // A negative count makes the array allocation throw; that
                                // exception, like an EOF, lands in the catch below.
                                int arraySize = data.readInt();
                                String[] array = new String[arraySize];
                                for (int j = arrayStartIndex; j < arraySize; j++) {
                                    array[j] = data.readUTF();
                                }
                                ReadOnlyList readOnlyList = ReadOnlyList.of(array);
                                ConfigTree.setValue(ps, PluginSettings.propertyValue, readOnlyList);
                                break;
                            default:
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.error(decodeString69(epoch, seedB ^ gauge), e);
            }
        } else {
            ModeType modeType = TableDecoder.current();
            if (modeType != null) {
                String template = modeType.getTemplate();
                // The ALTERNATE mode uses its own template instead of the one the mode reports.
                if (modeType == ModeType.ALTERNATE) {
                    template = decodeString70(altModeIndex, altModeKey ^ jobId);
                }
                setSetting(PluginSettings.MODE_TEMPLATE, decodeString71(modeHeadIndex, keyBits ^ markerLong) + template + decodeString72(nameCount, modeTailKey ^ modeTailMask));
            }
        }

        MessageManager.initialize(implAdapter);

        // This runs after MessageManager.initialize in both branches, including after a read
        // failure.
        implAdapter.getPlatform().getProperties().set(decodeString73(sessionKeyIndex & sessionKeyMask, sessionId), MessageManager.getSessionKey());

        ErrorLogger.info(decodeString74(loadDoneIndex & loadDoneMask, versionLong) + timer.elapsedMillis() + decodeString75(allBits, loadTimeKey ^ loadTimeMask));
    }

    private static void resolveDialect() {
        PluginSettings dialectSetting = PluginSettings.DATABASE_TYPE;
        // Locale.ENGLISH keeps upper-casing independent of the default locale, which could
        // otherwise turn an 'i' into a dotted capital.
        String value = dialectSetting.asString(new Object[dialectArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            // valueOf throws for any name that isn't a constant, which sends it to the default
            // below.
            settingsStore = SqlDialect.valueOf(value);
        } catch (Throwable e) {
            ErrorLogger.warn(MessageManager.isTrackingEnabled() ? decodeString76(badDialectIndex & flagMaskA, badDialectKey) + value + decodeString77(badDialectTailIndex & badDialectTailMask, badDialectTailKey) : decodeString78(badDialectAltIndex, badDialectAltKey ^ badDialectAltMask) + value + decodeString79(badDialectAltTailIndex, badDialectAltTailKey));
            // The default is passed through valueOf as well, so a default that isn't a constant
            // name throws out of this method.
            settingsStore = SqlDialect.valueOf((String) dialectSetting.getDefault());
        }

        // Only c, d and f are kept; any other dialect, parsed or default, is replaced by the
        // default with a warning.
        switch (settingsStore) {
            case c:
            case d:
            case f:
                break;
            default:
                ErrorLogger.warn(MessageManager.isTrackingEnabled() ? decodeString80(unsupportedDialectIndex, unsupportedDialectKey ^ unsupportedDialectMask) + value + decodeString81(unsupportedDialectTailIndex, unsupportedDialectTailKey ^ unsupportedDialectTailMask) : decodeString82(unsupportedDialectAltIndex & unsupportedDialectAltMask, unsupportedDialectAltKey) + value + decodeString83(unsupportedDialectAltTailIndex & unsupportedDialectAltTailMask, unsupportedDialectAltTailKey));
                settingsStore = SqlDialect.valueOf((String) dialectSetting.getDefault());
        }
    }

    @Nullable
    public static String stripAffix(String s, boolean prefix) {
        String affix = (prefix ? PluginSettings.PREFIX : PluginSettings.SUFFIX).asString(new Object[affixArgCount]);
        // True means the affix is looked for at the end of s, false at the start.
        boolean mustEndWith = prefix ? prefixFirst : suffixFirst;
        // A non-empty remainder is required: with affix "ab", "ab" gives null and "abxyz" read
        // from the start gives "xyz".
        if (affix.isEmpty() || affix.length() >= s.length()) {
            return null;
        }
        if (mustEndWith ? s.endsWith(affix) : s.startsWith(affix)) {
            return s.substring(mustEndWith ? affixStartOffset : affix.length(), mustEndWith ? s.length() - affix.length() : s.length());
        }
        return null;
    }

    private static void refresh(ImplAdapter implAdapter) {
        // Strict mode is switched to disabledValue != 0 only when it is on, the session is
        // SECONDARY, the license is active and the provider has no result.
        if (PluginSettings.STRICT_MODE.asBoolean() && implAdapter.getSession().getState() == AuthState3.SECONDARY)
            if (LicenseState.getInstance().isActive()
                    && ((ResultProvider) implAdapter.getProvider()).getResult() == null) {
                setSetting(PluginSettings.STRICT_MODE, Boolean.valueOf(disabledValue != 0));
                ErrorLogger.warn(decodeString84(errCount, strictDisabledKey ^ strictDisabledMask));
            }

        List<Pattern> denyPatterns = new ArrayList<>();
        List<Pattern> allowPatterns = new ArrayList<>();
        // Each pattern compiles on its own, so one bad entry is logged and dropped while the rest
        // still load.
        PluginSettings.DENY_PATTERNS.asStringList(new Object[denyArgCount]).forEach(s -> {
            try {
                denyPatterns.add(Pattern.compile(s));
            } catch (PatternSyntaxException e) {
                ErrorLogger.warn(decodeString85(badDenyIndex, badDenyKey ^ badDenyMask) + s + decodeString86(badDenyTailIndex, badDenyTailKey));
            }
        });
        PluginSettings.ALLOW_PATTERNS.asStringList(new Object[allowArgCount]).forEach(s -> {
            try {
                allowPatterns.add(Pattern.compile(s));
            } catch (PatternSyntaxException e) {
                ErrorLogger.warn(decodeString87(badAllowIndex, badAllowKey ^ badAllowMask) + s + decodeString88(badAllowTailIndex, badAllowTailKey ^ badAllowTailMask));
            }
        });

        // The fields are replaced only after both lists are fully built, so readers never see a
        // list being filled.
        SettingsValidator.denyPatterns = denyPatterns;
        SettingsValidator.allowPatterns = allowPatterns;

        prefixFirst = checkFlag(decodeString89(prefixFlagIndex, prefixFlagKey), PluginSettings.PREFIX_POSITION);
        suffixFirst = checkFlag(decodeString90(suffixFlagIndex, suffixFlagKey), PluginSettings.SUFFIX_POSITION);

        // Trimmed values are written back so later lookups see the same text used in the check
        // below.
        String prefix = PluginSettings.PREFIX.asString(new Object[prefixArgCount]).trim();
        String suffix = PluginSettings.SUFFIX.asString(new Object[suffixArgCount]).trim();
        setSetting(PluginSettings.PREFIX, prefix);
        setSetting(PluginSettings.SUFFIX, suffix);

        // Because && binds tighter than ||, all four affix settings reset when both affixes sit at
        // the same end with equal text, or when both are empty.
        if (prefixFirst == suffixFirst && prefix.equals(suffix) || prefix.isEmpty() && suffix.isEmpty()) {
            setSetting(PluginSettings.PREFIX, PluginSettings.PREFIX.getDefault());
            setSetting(PluginSettings.PREFIX_POSITION, PluginSettings.PREFIX_POSITION.getDefault());

            setSetting(PluginSettings.SUFFIX, PluginSettings.SUFFIX.getDefault());
            setSetting(PluginSettings.SUFFIX_POSITION, PluginSettings.SUFFIX_POSITION.getDefault());

            ErrorLogger.warn(decodeString91(affixResetIndex, affixResetKey ^ affixResetMask) + prefix + decodeString92(affixResetMiddleIndex, affixResetMiddleKey) + suffix + decodeString93(affixResetTailIndex, affixResetTailKey ^ affixResetTailMask));
        }
    }

    public static Pattern getJsonPattern() {
        return jsonPattern;
    }

    private static boolean checkFlag(String flagName, PluginSettings setting) {
        String flag = setting.asString(new Object[flagArgCount]);
        // Matching ignores case, while the warning below shows the value as configured.
        String lowerFlag = flag.toLowerCase(Locale.ENGLISH);
        int choice = flagChoiceDefault;
        // map the configured value to one of the two known options
        switch (lowerFlag.hashCode()) {
            case -980110702:
                if (lowerFlag.equals(decodeString94(firstOptionIndex, firstOptionKey ^ firstOptionMask))) {
                    choice = firstOptionChoice;
                }
                break;
            case -891422895:
                if (lowerFlag.equals(decodeString95(secondOptionIndex, secondOptionKey ^ secondOptionMask))) {
                    choice = secondOptionChoice;
                }
                break;
            default:
                break;
        }
        switch (choice) {
            case 0:
                return firstOptionResult != 0;
            case 1:
                return secondOptionResult != 0;
            // Any value that matches neither option is logged with the flag name and falls back to
            // fallbackResult.
            default:
                ErrorLogger.warn(decodeString96(badFlagIndex, badFlagKey ^ badFlagMask) + flagName + decodeString97(badFlagMiddleIndex, badFlagMiddleKey ^ badFlagMiddleMask) + flag + decodeString98(badFlagTailIndex & badFlagTailMask, badFlagTailKey));
                return fallbackResult != 0;
        }
    }


    // From the piece SettingsValidator.5.java.

    private static long extraKey;
    private static long extraMask;
    private static int challengeFlagValue;
    private static long challengeTailMask;
    private static int extraIndex;
    private static long challengeStartKey;
    private static long invalidModeAltStartKey;
    private static int decoratorArgCount;
    private static int challengeTailIndex;
    private static long invalidModeAltStartMask;
    private static int invalidModeStartIndex;
    private static int maxEncodedBytes;
    private static long invalidModeStartMask;
    private static long levelTooHighStartMask;
    private static long challengeMiddleMask;
    private static int levelTooLowStartIndex;
    private static long levelTooLowStartKey;
    private static long invalidModeAltEndKey;
    private static long challengeTailKey;
    private static int trimFromStart;
    private static long levelTooHighEndMask;
    /**
     * Shifting zero by any distance yields zero, so state always starts at 0.
     */
    private static int state = 0 >>> 157 | 0 << -157;
    private static int secondChallengeSlot;
    private static long levelTooLowEndMask;
    private static boolean challengeFlag;
    private static int switchFromOtherModes;
    private static int challengeStartIndexMask;
    private static int switchFromFallbackModes;
    private static long levelTooHighEndKey;
    private static int minTextLength;
    private static int maxLevel;
    private static LoginMode loginMode;
    private static String[] decryptedStrings;
    private static int levelTooLowStartIndexMask;
    private static long challengeStayNoteKey;
    private static int challengeCount;
    private static int invalidModeAltEndIndex;
    private static long invalidModeEndMask;
    private static int challengeStartIndex;
    private static long challengeSwitchNoteKey;
    private static long levelTooHighStartKey;
    private static int levelTooHighStartIndex;
    private static int challengeStayNoteIndex;
    private static int overrideValue;
    private static int challengeSwitchNoteIndex;
    private static long challengeSwitchNoteMask;
    private static long challengeMiddleKey;
    private static boolean primaryDecoratorAfter;
    private static int invalidModeEndIndex;
    private static long levelTooLowEndKey;
    private static boolean secondaryDecoratorAfter;
    private static int minLevel;
    private static int levelTooHighEndIndex;
    private static int firstChallengeSlot;
    private static int challengeStayNoteIndexMask;
    private static int levelTooLowEndIndex;
    private static int invalidModeAltStartIndex;
    private static int challengeMiddleIndex;
    private static int trimFromEnd;

    private static void loadLoginMode() {
        // Upper-casing with Locale.ENGLISH keeps enum lookup independent of the default locale. In
        // a Turkish locale, for example, 'i' would otherwise become a dotted capital.
        String configuredMode = PluginSettings.LOGIN_MODE.format(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            loginMode = LoginMode.valueOf(configuredMode);
        } catch (IllegalArgumentException e) {
            // The warning wording depends on Platform.isAlternative(). Both forms embed the
            // rejected value as it was given after upper-casing.
            ErrorLogger.warning(Platform.isAlternative()
                    ? linkString99(invalidModeStartIndex, invalidModeStartKey ^ invalidModeStartMask) + configuredMode
                            + linkString100(invalidModeEndIndex, invalidModeEndKey ^ invalidModeEndMask)
                    : linkString101(invalidModeAltStartIndex, invalidModeAltStartKey ^ invalidModeAltStartMask)
                            + configuredMode + linkString102(invalidModeAltEndIndex, invalidModeAltEndKey));
            // The default must itself be a valid LoginMode name. This second valueOf call is not
            // guarded, so an invalid default would throw.
            loginMode = LoginMode.valueOf((String) PluginSettings.LOGIN_MODE.getDefault());
        }
        if (PluginSettings.OVERRIDE_ENABLED.isEnabled()) {
            // The override target is stored as a Boolean that is true exactly when overrideValue
            // is non-zero.
            updateSetting(PluginSettings.OVERRIDE_TARGET, Boolean.valueOf(overrideValue != 0));
        }
    }

    // Decrypts the string at the given index with a DES key derived from the long and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with fixed constants before use, so the same long always maps
        // to the same key. Callers must pass the value that yields the key the entry was encrypted
        // with.
        long derivedKey = key ^ 0x58L ^ 0x9af538861abe3655L;
        // Each entry is decrypted only on its first request. Later calls return the cached text
        // and ignore the key argument, so a different key for an already cached index has no
        // effect.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (26 + 43),
                        (byte) (28 + 55), (byte) (6 + 41), (byte) (63 + 4), (byte) (28 + 38), (byte) (42 + 25),
                        (byte) (9 + 38), (byte) (47 + 33), (byte) (52 + 23), (byte) (57 + 10), (byte) (13 + 70),
                        (byte) (50 + 3), 80, (byte) (95 + 2), (byte) (25 + 75), (byte) (90 + 10), 105, (byte) (34 + 76),
                        (byte) (11 + 92)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (48 + 21), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u082f\u0855\u085e\u0856\u083a\u0853\u0859\u0869",
                        (byte) 71, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                // Unpacks the derived long big-endian, one byte per slot. For example,
                // 0x0102030405060708L gives the bytes 01 02 03 04 05 06 07 08. Byte 0 is taken
                // outside the loop because a left shift of zero needs no masking.
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DES ignores the low bit of each key byte, so derived
            // keys that differ only in those bits decrypt identically.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encryptedStrings and decryptedStrings are indexed in parallel, so both arrays must
            // cover every index passed in. Base64 input that is not valid throws
            // IllegalArgumentException before any decryption.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static AuthMode3 getStatus() {
        return status;
    }

    // Joins the text with a decorator, trimming the text until the result fits the byte limit.
    public static String fitToByteLimit(String text, boolean contentFirst) {
        String decorator = (contentFirst ? PluginSettings.PRIMARY_DECORATOR : PluginSettings.SECONDARY_DECORATOR)
                .format(new Object[decoratorArgCount]);
        // contentFirst chooses both the decorator setting and its placement flag. The flag alone
        // decides whether the decorator goes before or after the text.
        boolean directionFlag = contentFirst ? primaryDecoratorAfter : secondaryDecoratorAfter;
        String current = text;
        String candidate;
        // The candidate is built before the text is trimmed, so the returned value is always the
        // last candidate tested, never an untested shorter one. For example, with "abcdef", a
        // three-byte decorator placed after the text, trimFromEnd 1, trimFromStart 0 and
        // maxEncodedBytes 7, the candidates are 9, 8 and 7 bytes long, and "abcd" plus the
        // decorator is returned.
        do {
            candidate = directionFlag ? current + decorator : decorator + current;
            current = current.substring(trimFromStart, current.length() - trimFromEnd);
        } while (current.length() > minTextLength && candidate.getBytes(StandardCharsets.UTF_8).length > maxEncodedBytes);
        return candidate;
    }

    private static void validateLevel(CacheEventBridge context) {
        PluginSettings key = PluginSettings.LEVEL;
        int level = key.level();
        // level is read once before any reset, so the warning reports the rejected value rather
        // than the fallback. Values equal to minLevel or maxLevel are accepted.
        if (level < minLevel) {
            updateSetting(key, key.fallback);
            ErrorLogger.warning(linkString103(levelTooLowStartIndex & levelTooLowStartIndexMask, levelTooLowStartKey) + level
                    + linkString104(levelTooLowEndIndex, levelTooLowEndKey ^ levelTooLowEndMask));
        } else if (level > maxLevel) {
            updateSetting(key, key.fallback);
            ErrorLogger.warning(linkString105(levelTooHighStartIndex, levelTooHighStartKey ^ levelTooHighStartMask) + level
                    + linkString106(levelTooHighEndIndex, levelTooHighEndKey ^ levelTooHighEndMask));
        }
        DriverLoader verifier = context.getVerifier();
        // Only the two slot indices are filled, and any other entries stay null. Both indices must
        // be distinct and below challengeCount, or one entry overwrites the other or the store
        // throws.
        PluginInfo2[] challenges = new PluginInfo2[challengeCount];
        challenges[firstChallengeSlot] = ChallengeSlot.first;
        challenges[secondChallengeSlot] = ChallengeSlot.second;
        if (!verifier.verify(challenges)) {
            // The mitigation value is chosen by the current status. A status already in either
            // fallback mode uses switchFromFallbackModes, and every other status uses
            // switchFromOtherModes.
            int mitigation = status != AuthMode3.FALLBACK
                    && status != AuthMode3.FALLBACK_STRICT ? switchFromOtherModes : switchFromFallbackModes;
            ErrorLogger.severe(linkString107(challengeStartIndex & challengeStartIndexMask, challengeStartKey)
                    + ChallengeSlot.second.getDisplayName() + linkString108(challengeMiddleIndex, challengeMiddleKey ^ challengeMiddleMask)
                    + ChallengeSlot.first.getDisplayName() + linkString109(challengeTailIndex, challengeTailKey ^ challengeTailMask)
                    + (mitigation != 0 ? linkString110(challengeSwitchNoteIndex, challengeSwitchNoteKey ^ challengeSwitchNoteMask)
                            : linkString111(challengeStayNoteIndex & challengeStayNoteIndexMask, challengeStayNoteKey)));
            // A status change happens only for a non-zero mitigation. The logged note above is
            // picked by the same test, so the message always matches what is done.
            if (mitigation != 0) {
                status = AuthMode3.FALLBACK;
            }
            // challengeFlag is written only when verification fails. On success it keeps its
            // previous value.
            challengeFlag = challengeFlagValue != 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This lazily links a call site in cell 0 on first use. A LinkageError is recorded in the cell
     * instead of being thrown from here, so the first outcome is what later calls see.
     */
    private static String linkString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape built by siteType(). Changing
            // the argument types or the String cast makes the call fail with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, is routed through Linkage.pass so this
            // method need not declare it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. The linkString methods therefore use cell 0 and then
        // cells 2 upward, with linkStringN in cell N+1, and no site may reuse cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SettingsValidator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are first converted by Linkage.failure. Linkage
                // errors are stored unchanged.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType) Object is the standard shape of a call-site bootstrap
        // method.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This is the same linking scheme as linkString0, but it uses cell 2 because cell 1 belongs to
     * the bootstrap handle.
     */
    private static String linkString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    // From the piece SettingsValidator.6.java.


    /**
     * Holds the outcome of one linking attempt: either the linked object or the LinkageError it
     * failed with. Exactly one of the two is meant to be set.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * A stored error is thrown again on every call, so a slot that failed once keeps failing
         * the same way and never retries the bootstrap.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Turns a reflective exception into the matching linkage error. A LinkageError cause is
         * returned as it is. Otherwise the checks run in order and the last match wins, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself, so the original stack trace is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Publishes a cell only if slot n is still empty, then returns whatever the slot holds.
         * When threads race, every caller gets the first cell stored and the losers' results are
         * dropped. A first stored error therefore wins even if another thread linked successfully
         * a moment later.
         */
        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        /**
         * One slot per index 0..112. Index 112 is the highest one used here, and any index of 113
         * or more throws IndexOutOfBoundsException. Slots start null, meaning "not yet linked".
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(113);

        /**
         * Runs a call-site bootstrap with (lookup, name, type). arguments[2] must be the requested
         * MethodType, because it is compared against the linked target's type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type. Otherwise the invokeExact in
                // the callers would fail later with a less clear error.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Resolves a constant through a bootstrap. arguments[2] must be the Class the result is
         * converted to.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. This
                // BootstrapMethodError is an Error, so the catch below rethrows it unwrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke converts the bootstrap result to the requested class. A
                // mismatched result fails inside the try and ends up wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    }

    /**
     * Links slot 89 on first use and then calls its target with (int, long), expecting a String
     * back. Every callSiteCellN method follows this same pattern with its own slot index. Methods
     * that pass the same name string still link and cache separately.
     */
    private static String callSiteCell89(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(89);
        // Two threads may both see null here and both run the bootstrap. keep makes sure they
        // still end up using the same cell.
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls throw the same error without
                // running the bootstrap again.
                callSiteCell = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. The String cast
            // and the int and long arguments fix that type, and site has already checked the
            // target against the type it was given. Changing a parameter type or dropping the cast
            // breaks every call with WrongMethodTypeException.
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping it. The throw
            // keyword only satisfies the compiler, because pass never returns.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell90(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(90);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call to this method fail the same way until
                // the class is reloaded.
                callSiteCell = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell91(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(91);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell92(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(92);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell93(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(93);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell94(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(94);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell95(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(95);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell96(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(96);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell97(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(97);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell98(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(98);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell99(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(99);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell100(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(100);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell101(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(101);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell102(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(102);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell103(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(103);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell104(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(104);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell105(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(105);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell106(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(106);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell107(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(107);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell108(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(108);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell109(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(109);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell110(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(110);
        if (callSiteCell == null) {
            try {
                // This slot and the next two use name strings that no other slot shares.
                callSiteCell = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell111(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(111);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell112(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(112);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(112, null, error);
            }
        }
        try {
            // The highest slot index used here. It has to stay below the cells array length of
            // 113.
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }
}
