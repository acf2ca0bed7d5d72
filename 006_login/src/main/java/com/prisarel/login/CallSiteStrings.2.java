package com.prisarel.login;

import java.io.File;
import java.security.KeyPair;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * Static holder for the resolved mode, the compiled patterns and the checked settings. All state
 * is shared class-wide, and the private steps rewrite settings through setValue before the getters
 * expose them.
 */
public class CallSiteStrings {

    /**
     * Set by applyMode; validateRanges may later lower it to basic.
     */
    private static ServiceState status;
    private static RegexRegistry registry;
    private static KeyPair keyPair;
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
                Logger2.warn(MessageSender.isLocalized()
                        ? unavailableModeLocalizedStart(unavailableModeLocalizedStartId & unavailableModeLocalizedStartIdMask, unavailableModeLocalizedStartKey) + s + unavailableModeLocalizedEnd(unavailableModeLocalizedEndId & unavailableModeLocalizedEndIdMask, unavailableModeLocalizedEndKey)
                        : unavailableModeStart(unavailableModeStartId, unavailableModeStartKey) + s + unavailableModeEnd(unavailableModeEndId, unavailableModeEndKey ^ unavailableModeEndSalt));
                // The default goes to valueOf as stored, with no upper-casing and no availability
                // check. It must be an exact, available constant name, and a failure here leaves
                // the method.
                status = ServiceState.valueOf((String) mode.getDefault());
            }
        } catch (Exception e) {
            Logger2.warn(MessageSender.isLocalized()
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
            if (MessageSender.isLocalized()) {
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
        ConfigSection section = context.getConfig();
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
}
