/*
 * Checks plugin settings, compiles the allowed and denied regex lists, normalizes the name prefix
 * and suffix, and keeps the results in static fields that the public getters return.
 * validateCounters, validateAuCounter and validateAvCounter compare numeric settings with stored
 * bounds; on a violation they pass the setting and its cachedValue to a and log a warning. The
 * first two also ask the dispatcher's AuthGate whether a pair of features is supported, and on
 * failure may switch hashAlgorithm to DISABLED. loadRules publishes the pattern lists and sets
 * suffixMode and prefixMode, which trimToByteLimit reads when joining an affix to a name.
 */
package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * All state lives in static fields, so every caller shares one set of lists, flags and bounds.
 */
public class PatternRuleSet {
    /**
     * Each ...Id and ...Key field is used only as an argument pair to a message helper that builds
     * a log text; where a ...Mask exists, keys are combined with it by XOR and ids by AND before
     * the call.
     */
    private static long invalidDeniedPatternStartKey;
    private static int storedInt;
    /**
     * Set by validateCounters from activeValue only when the secondary features are supported; on
     * the other paths it keeps its previous value.
     */
    private static boolean active;
    private static long steppedMisalignedEndKey;
    private static String[] storedStrings;
    private static int auxInt;
    private static long cappedAboveMaxStartKey;
    private static int requiredFeatureFirstIndex;
    private static long cachedLong;
    private static int requiredFeaturesKeptId;
    private static int invalidAllowedPatternStartId;
    private static long limitedAboveMaxStartKey;
    private static int rangedAboveMaxStartId;
    private static int spareInt;
    private static int cappedBelowMinStartId;
    private static long prefixPositionNameKey;
    private static int steppedAboveMaxStartId;
    private static int cachedInt;
    private static ServiceComponent component;
    private static int affixReadArgCount;
    private static long storedLong;
    /**
     * When true, trimToByteLimit appends the suffix after the name; when false it puts the suffix
     * in front.
     */
    private static boolean suffixMode;
    private static int steppedBelowMinStartId;
    private static long requiredFeaturesStartKey;
    private static int nonNegativeInvalidEndId;
    /**
     * Inclusive lower bound for RANGED_NUMBER in validateAuCounter; a value equal to rangedMin
     * passes.
     */
    private static int rangedMin;
    private static int requiredFeaturesSeparatorIdMask;
    private static long steppedBelowMinEndKey;
    private static int cappedMin;
    private static int requiredFeaturesStartId;
    private static int affixConflictMiddleId;
    private static long affixConflictStartKey;
    private static long missingFeaturesMiddleKey;
    private static int featureCheckDisabledIdMask;
    private static int limitedMax;
    private static KeyPair keyPair;
    private static long nonNegativeInvalidStartKey;
    private static long suffixPositionNameKey;
    private static long invalidDeniedPatternEndKeyMask;
    private static int missingFeaturesStartId;
    private static int rangedBelowMinStartId;
    /**
     * Number of characters cut from the front of the name in each trimming round of
     * trimToByteLimit; trimEnd is the matching count from the back.
     */
    private static int trimStart;
    private static int prefixReadArgCount;
    private static int failureDisableWhenPrimary;
    private static int suffixPositionNameId;
    private static int rangedBelowMinEndId;
    private static int limitedAboveMaxEndIdMask;
    private static long affixConflictEndKey;
    private static long cappedAboveMaxEndKeyMask;
    private static int holdInt;
    private static long suffixPositionNameKeyMask;
    private static int trimEnd;
    private static long requiredFeaturesDisabledKey;
    private static long cappedBelowMinEndKeyMask;
    private static long missingFeaturesStartKeyMask;
    private static long cappedBelowMinEndKey;
    private static int missingFeaturesDisabledIdMask;
    private static long limitedAboveMaxStartKeyMask;
    private static int toggleDisabledId;
    private static int cappedMax;
    private static Pattern storedPattern;
    private static long nonNegativeInvalidEndKey;
    private static int steppedMin;
    /**
     * Replaced as a whole by loadRules, never changed in place in this class.
     */
    private static List<Pattern> deniedPatterns;
    private static long invalidDeniedPatternEndKey;
    private static int steppedMisalignedStartId;
    private static int deniedReadArgCount;
    private static int failureDisableOtherwise;
    private static boolean ready;
    private static long limitedBelowMinEndKey;
    /**
     * Same meaning as suffixMode, but for the prefix setting.
     */
    private static boolean prefixMode;
    private static int missingFeaturesSeparatorId;
    private static long spareLong;
    private static long missingFeaturesKeptKey;
    private static int plainTextReadArgCount;
    /**
     * Divisor for the STEPPED_NUMBER alignment check; a value of zero would make the % in
     * validateCounters throw ArithmeticException.
     */
    private static int steppedStep;
    private static int toggleDisabledValue;
    private static long affixConflictMiddleKeyMask;
    private static int lowercaseReadArgCount;
    private static long steppedMisalignedStartKey;
    private static long auxLong;
    private static long affixConflictMiddleKey;
    /**
     * Length of the feature array in validateAuCounter; both required index fields must be below
     * it, and slots left unfilled stay null.
     */
    private static int requiredFeatureCount;
    private static long requiredFeaturesMiddleKeyMask;
    private static int steppedMisalignedEndId;
    private static long missingFeaturesDisabledKey;
    private static long steppedMisalignedEndKeyMask;
    private static long toggleDisabledKey;
    private static int steppedBelowMinEndId;
    private static int featureCheckFailedId;
    private static long rangedAboveMaxEndKey;
    private static long reserveLong;
    private static CipherMode config;
    private static long rangedBelowMinEndKey;
    private static int requiredFeatureSecondIndex;
    private static int disableOtherwise;
    private static long requiredFeaturesMiddleKey;
    private static int steppedBelowMinStartIdMask;
    private static int reserveInt;
    private static long requiredFeaturesSeparatorKey;
    private static int missingFeaturesDisabledId;
    private static int rangedAboveMaxEndId;
    private static long missingFeaturesMiddleKeyMask;
    /**
     * Length of the feature array in validateCounters; an index outside it throws inside the try
     * and is handled by the catch like any other failed check.
     */
    private static int missingFeatureCount;
    private static int allowedReadArgCount;
    private static long cappedBelowMinStartKeyMask;
    private static int requiredDisableWhenInactive;
    private static int missingFeaturesKeptId;
    private static long limitedAboveMaxEndKey;
    private static int affixConflictEndId;
    private static int prefixPositionNameId;
    private static int cappedAboveMaxStartId;
    private static int nonNegativeInvalidStartId;
    private static long requiredFeaturesStartKeyMask;
    private static int suffixReadArgCount;
    private static long rangedAboveMaxStartKeyMask;
    private static long requiredFeaturesKeptKey;
    private static long featureCheckFailedKey;
    private static long extraLong;
    private static int rangedMax;
    private static long cappedBelowMinStartKey;
    private static int limitedAboveMaxStartId;
    private static int invalidDeniedPatternEndId;
    private static int requiredDisableWhenActive;
    private static long limitedBelowMinEndKeyMask;
    private static List<Pattern> allowedPatterns;
    private static int limitedMin;
    private static int invalidAllowedPatternEndIdMask;
    private static long steppedBelowMinStartKey;
    private static int invalidAllowedPatternEndId;
    private static int missingFeatureFirstIndex;
    private static int extraInt;
    private static long steppedAboveMaxStartKey;
    private static int missingFeaturesMiddleId;
    private static long invalidAllowedPatternStartKey;
    /**
     * Current mode returned by getState; the feature checks can only move it to DISABLED, never
     * back.
     */
    private static ValueKind hashAlgorithm;
    private static long cappedAboveMaxEndKey;
    private static long missingFeaturesKeptKeyMask;
    private static int affixConflictStartId;
    private static long rangedBelowMinStartKeyMask;
    private static long missingFeaturesStartKey;
    private static long affixConflictStartKeyMask;
    private static int readyValue;
    private static long limitedBelowMinStartKey;
    private static int nonNegativeInvalidEndIdMask;
    private static int missingFeatureSecondIndex;
    private static long rangedBelowMinStartKey;
    private static long rangedAboveMaxStartKey;
    private static long featureCheckDisabledKey;
    private static int limitedBelowMinEndId;
    private static Pattern compiledPattern;
    /**
     * The trimming loop stops once the name is no longer longer than this, even if the joined
     * result still exceeds maxAffixedBytes.
     */
    private static int minTrimmedLength;
    private static long affixConflictEndKeyMask;
    private static int requiredFeaturesDisabledId;
    private static int invalidDeniedPatternStartId;
    private static long prefixPositionNameKeyMask;
    private static int requiredFeaturesMiddleId;
    private static int steppedMax;
    private static int steppedAboveMaxEndId;
    private static int maxAffixedBytes;
    private static long steppedAboveMaxEndKey;
    private static int disableWhenPrimary;
    private static int backupInt;
    private static long steppedAboveMaxStartKeyMask;
    private static long nonNegativeInvalidStartKeyMask;
    private static int cappedAboveMaxEndId;
    private static int limitedAboveMaxEndId;
    private static int limitedBelowMinStartId;
    private static int cappedBelowMinEndId;
    private static long invalidAllowedPatternEndKey;
    private static long missingFeaturesSeparatorKey;
    private static int requiredFeaturesSeparatorId;
    private static int activeValue;
    private static int featureCheckDisabledId;
    private static long rangedAboveMaxEndKeyMask;

    /**
     * Runs three independent numeric checks and then the secondary feature check, in that order; a
     * bad number is reported and passed to a with its cached value, and the remaining checks still
     * run.
     */
    private static void validateCounters(EventDispatcher eventDispatcher) {
        PluginSettings sqlSetting = PluginSettings.LIMITED_NUMBER;
        int sqlIndex = sqlSetting.getInt();
        // The bounds are inclusive: with limitedMin 1 and limitedMax 10, 0 takes the first branch,
        // 11 the second, and 1 or 10 pass.
        if (sqlIndex < limitedMin) {
            a(sqlSetting, sqlSetting.cachedValue);
            LoggerHolder.warning(limitedBelowMinStart(limitedBelowMinStartId, limitedBelowMinStartKey) + sqlIndex + limitedBelowMinEnd(limitedBelowMinEndId, limitedBelowMinEndKey ^ limitedBelowMinEndKeyMask));
        } else if (sqlIndex > limitedMax) {
            a(sqlSetting, sqlSetting.cachedValue);
            LoggerHolder.warning(limitedAboveMaxStart(limitedAboveMaxStartId, limitedAboveMaxStartKey ^ limitedAboveMaxStartKeyMask) + sqlIndex + limitedAboveMaxEnd(limitedAboveMaxEndId & limitedAboveMaxEndIdMask, limitedAboveMaxEndKey));
        }

        PluginSettings suSetting = PluginSettings.STEPPED_NUMBER;
        int suIndex = suSetting.getInt();
        // Alignment is tested before the range, so a value that is both misaligned and out of
        // range gets only the misalignment warning. Java keeps the sign of the remainder: with
        // step 5, -5 % 5 is 0 and goes on to the minimum test, while -3 % 5 is -3 and is reported
        // as misaligned.
        if (suIndex % steppedStep != 0) {
            a(suSetting, suSetting.cachedValue);
            LoggerHolder.warning(steppedMisalignedStart(steppedMisalignedStartId, steppedMisalignedStartKey) + suIndex + steppedMisalignedEnd(steppedMisalignedEndId, steppedMisalignedEndKey ^ steppedMisalignedEndKeyMask));
        } else if (suIndex < steppedMin) {
            a(suSetting, suSetting.cachedValue);
            LoggerHolder.warning(steppedBelowMinStart(steppedBelowMinStartId & steppedBelowMinStartIdMask, steppedBelowMinStartKey) + suIndex + steppedBelowMinEnd(steppedBelowMinEndId, steppedBelowMinEndKey));
        } else if (suIndex > steppedMax) {
            a(suSetting, suSetting.cachedValue);
            LoggerHolder.warning(steppedAboveMaxStart(steppedAboveMaxStartId, steppedAboveMaxStartKey ^ steppedAboveMaxStartKeyMask) + suIndex + steppedAboveMaxEnd(steppedAboveMaxEndId, steppedAboveMaxEndKey));
        }

        PluginSettings sauSetting = PluginSettings.CAPPED_NUMBER;
        int sauIndex = sauSetting.getInt();
        // Same inclusive range rule as LIMITED_NUMBER, using cappedMin and cappedMax.
        if (sauIndex < cappedMin) {
            a(sauSetting, sauSetting.cachedValue);
            LoggerHolder.warning(cappedBelowMinStart(cappedBelowMinStartId, cappedBelowMinStartKey ^ cappedBelowMinStartKeyMask) + sauIndex + cappedBelowMinEnd(cappedBelowMinEndId, cappedBelowMinEndKey ^ cappedBelowMinEndKeyMask));
        } else if (sauIndex > cappedMax) {
            a(sauSetting, sauSetting.cachedValue);
            LoggerHolder.warning(cappedAboveMaxStart(cappedAboveMaxStartId, cappedAboveMaxStartKey) + sauIndex + cappedAboveMaxEnd(cappedAboveMaxEndId, cappedAboveMaxEndKey ^ cappedAboveMaxEndKeyMask));
        }

        // The try covers the dispatcher call, the array setup and the support query, so any
        // Throwable from them, including an index error, ends in the failure path below.
        try {
            AuthGate authGate = eventDispatcher.sessionTask();
            FeatureToggle[] features = new FeatureToggle[missingFeatureCount];
            features[missingFeatureFirstIndex] = Features.SECONDARY_OPTION;
            features[missingFeatureSecondIndex] = Features.SECONDARY_ALTERNATIVE;
            if (!authGate.supports(features)) {
                // A nonzero flag means disable; which flag applies depends only on whether the
                // current mode is PRIMARY.
                boolean shutdown = (hashAlgorithm == ValueKind.PRIMARY ? disableWhenPrimary : disableOtherwise) != 0;
                // The message names both features and ends with either the disabled text or the
                // kept text, matching the shutdown decision made just above.
                LoggerHolder.severe(missingFeaturesStart(missingFeaturesStartId, missingFeaturesStartKey ^ missingFeaturesStartKeyMask) + Features.SECONDARY_OPTION.getName() + missingFeaturesSeparator(missingFeaturesSeparatorId, missingFeaturesSeparatorKey) + Features.SECONDARY_ALTERNATIVE.getName() + missingFeaturesMiddle(missingFeaturesMiddleId, missingFeaturesMiddleKey ^ missingFeaturesMiddleKeyMask) + (shutdown ? missingFeaturesDisabled(missingFeaturesDisabledId & missingFeaturesDisabledIdMask, missingFeaturesDisabledKey) : missingFeaturesKept(missingFeaturesKeptId, missingFeaturesKeptKey ^ missingFeaturesKeptKeyMask)));
                if (shutdown) {
                    hashAlgorithm = ValueKind.DISABLED;
                }
            } else {
                active = activeValue != 0;
            }
        } catch (Throwable t) {
            // In debug mode the exception is logged with its cause; otherwise the short severe
            // message is logged only when the mode is disabled, so a failure that leaves the mode
            // unchanged is silent outside debug.
            boolean debug = LoggerHolder.isDebug();
            if (debug) {
                LoggerHolder.logException(featureCheckFailed(featureCheckFailedId, featureCheckFailedKey), t);
            }
            if ((hashAlgorithm == ValueKind.PRIMARY ? failureDisableWhenPrimary : failureDisableOtherwise) != 0) {
                if (!debug) {
                    LoggerHolder.severe(featureCheckDisabled(featureCheckDisabledId & featureCheckDisabledIdMask, featureCheckDisabledKey));
                }
                hashAlgorithm = ValueKind.DISABLED;
            }
        }
    }

    // Joins the affix to the name, shortening the name until the result fits the byte limit
    public static String trimToByteLimit(String tail, boolean suffix) {
        // The affix is read with an argument array of affixReadArgCount null elements, so it can
        // differ from the value that loadRules trimmed and stored.
        String affix = (suffix ? PluginSettings.SUFFIX : PluginSettings.PREFIX).getString(new Object[affixReadArgCount]);
        boolean s = suffix ? suffixMode : prefixMode;
        String trimmed = tail;
        String result;
        // The result is built before each cut, so the returned string is the last one that was
        // measured. With trimStart 0, trimEnd 1, suffix "_x", tail "abcd", maxAffixedBytes 4 and
        // minTrimmedLength 0: "abcd_x" (6 bytes) and "abc_x" (5) keep looping, "ab_x" (4) stops
        // it, and "ab_x" is returned.
        do {
            result = s ? trimmed + affix : affix + trimmed;
            // If trimStart plus trimEnd exceeds the current length, substring throws
            // StringIndexOutOfBoundsException.
            trimmed = trimmed.substring(trimStart, trimmed.length() - trimEnd);
        } while (trimmed.length() > minTrimmedLength && result.getBytes(StandardCharsets.UTF_8).length > maxAffixedBytes);

        return result;
    }

    public static Pattern getPattern() {
        return compiledPattern;
    }

    // Links a dynamic call site of this class to its static target method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // The target is a static method of this class, with its descriptor resolved through this
        // class's loader; asType adapts it to the type the call site asks for, and a
        // MutableCallSite lets the target be swapped later.
        try {
            return new MutableCallSite(caller.findStatic(PatternRuleSet.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 66), PatternRuleSet.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type added to the message.
            throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08a9\u08cf\u08d8\u08d0\u08b4\u08cd\u08d3\u08e3\u0557", (byte) 72, 69) + name + StringDecoder7.C("\u04c7", (byte) 72, 67) + type.toString(), e);
        }
    }

    /**
     * Applies the conditional toggle rule, rebuilds both pattern lists from settings, reads the
     * affix positions and texts, and restores all four affix settings to their cipherSeed values
     * when the affixes clash.
     */
    private static void loadRules(EventDispatcher eventDispatcher) {
        // The conditions short-circuit left to right, so the dispatcher's config, the registry and
        // the settings holder are queried only when the toggle is set.
        if (PluginSettings.CONDITIONAL_TOGGLE.isSet() && eventDispatcher.getConfig().getConnectionState() == ConnectionState.CONNECTED && PluginRegistry.getInstance().isEnabled() && ((ValueHolder) eventDispatcher.getSettings2()).getValue() == null) {
            a(PluginSettings.CONDITIONAL_TOGGLE, Boolean.valueOf(toggleDisabledValue != 0));
            LoggerHolder.warning(toggleDisabled(toggleDisabledId, toggleDisabledKey));
        }

        // The lists are filled locally and stored in the static fields only after both are
        // complete; until then the fields keep the previous lists.
        List<Pattern> allowedPatterns = new ArrayList<>();
        List<Pattern> deniedPatterns = new ArrayList<>();

        // Each entry is compiled on its own, and a PatternSyntaxException is logged and skipped,
        // so one bad expression does not drop the rest. A duplicate entry is compiled and added
        // twice.
        PluginSettings.ALLOWED_PATTERNS.getEntries(new Object[allowedReadArgCount]).forEach(key -> {
            try {
                allowedPatterns.add(Pattern.compile(key));
            } catch (PatternSyntaxException e) {
                LoggerHolder.warning(invalidAllowedPatternStart(invalidAllowedPatternStartId, invalidAllowedPatternStartKey) + key + invalidAllowedPatternEnd(invalidAllowedPatternEndId & invalidAllowedPatternEndIdMask, invalidAllowedPatternEndKey));
            }
        });

        // Same per-entry handling as the allowed list, logged with the denied-pattern messages.
        PluginSettings.DENIED_PATTERNS.getEntries(new Object[deniedReadArgCount]).forEach(key -> {
            try {
                deniedPatterns.add(Pattern.compile(key));
            } catch (PatternSyntaxException e) {
                LoggerHolder.warning(invalidDeniedPatternStart(invalidDeniedPatternStartId, invalidDeniedPatternStartKey) + key + invalidDeniedPatternEnd(invalidDeniedPatternEndId, invalidDeniedPatternEndKey ^ invalidDeniedPatternEndKeyMask));
            }
        });

        PatternRuleSet.allowedPatterns = allowedPatterns;
        PatternRuleSet.deniedPatterns = deniedPatterns;

        // Both modes must be assigned before the clash check below, which compares them.
        suffixMode = a(suffixPositionName(suffixPositionNameId, suffixPositionNameKey ^ suffixPositionNameKeyMask), PluginSettings.SUFFIX_POSITION);
        prefixMode = a(prefixPositionName(prefixPositionNameId, prefixPositionNameKey ^ prefixPositionNameKeyMask), PluginSettings.PREFIX_POSITION);
        // Surrounding whitespace is removed, and the trimmed texts are passed back to a for the
        // same settings just below.
        String suffix = PluginSettings.SUFFIX.getString(new Object[suffixReadArgCount]).trim();
        String prefix = PluginSettings.PREFIX.getString(new Object[prefixReadArgCount]).trim();

        a(PluginSettings.SUFFIX, suffix);
        a(PluginSettings.PREFIX, prefix);

        // Both affixes would produce the same result: fall back to the defaults
        if (suffixMode == prefixMode && suffix.equals(prefix) || suffix.isEmpty() && prefix.isEmpty()) {
            a(PluginSettings.SUFFIX, PluginSettings.SUFFIX.cipherSeed());
            a(PluginSettings.SUFFIX_POSITION, PluginSettings.SUFFIX_POSITION.cipherSeed());
            a(PluginSettings.PREFIX, PluginSettings.PREFIX.cipherSeed());
            a(PluginSettings.PREFIX_POSITION, PluginSettings.PREFIX_POSITION.cipherSeed());

            // The warning shows the rejected trimmed texts, because the locals still hold them
            // after the settings were reset.
            LoggerHolder.warning(affixConflictStart(affixConflictStartId, affixConflictStartKey ^ affixConflictStartKeyMask) + suffix + affixConflictMiddle(affixConflictMiddleId, affixConflictMiddleKey ^ affixConflictMiddleKeyMask) + prefix + affixConflictEnd(affixConflictEndId, affixConflictEndKey ^ affixConflictEndKeyMask));
        }
    }

    /**
     * Rewrites two list settings: entries of one are lowercased with the default locale, and
     * entries of the other are passed through TextFormatter.stripAllCodes. A null entry would
     * throw NullPointerException in the mapping.
     */
    private static void reloadPatternLists() {
        a(PluginSettings.LOWERCASE_ENTRIES, PluginSettings.LOWERCASE_ENTRIES.getList(new Object[lowercaseReadArgCount]).stream().map(String::toLowerCase).collect(Collectors.toList()));
        a(PluginSettings.PLAIN_TEXT_ENTRIES, PluginSettings.PLAIN_TEXT_ENTRIES.getList(new Object[plainTextReadArgCount]).stream().map(TextFormatter::stripAllCodes).collect(Collectors.toList()));
    }

    public static CipherMode getConfig() {
        return config;
    }

    /**
     * Unlike validateCounters, the feature check here is not wrapped in a try, so an exception
     * from the dispatcher or the support query reaches the caller.
     */
    private static void validateAuCounter(EventDispatcher eventDispatcher) {
        PluginSettings sqlSetting = PluginSettings.RANGED_NUMBER;
        int sqlIndex = sqlSetting.getInt();
        if (sqlIndex < rangedMin) {
            a(sqlSetting, sqlSetting.cachedValue);
            LoggerHolder.warning(rangedBelowMinStart(rangedBelowMinStartId, rangedBelowMinStartKey ^ rangedBelowMinStartKeyMask) + sqlIndex + rangedBelowMinEnd(rangedBelowMinEndId, rangedBelowMinEndKey));
        } else if (sqlIndex > rangedMax) {
            a(sqlSetting, sqlSetting.cachedValue);
            LoggerHolder.warning(rangedAboveMaxStart(rangedAboveMaxStartId, rangedAboveMaxStartKey ^ rangedAboveMaxStartKeyMask) + sqlIndex + rangedAboveMaxEnd(rangedAboveMaxEndId, rangedAboveMaxEndKey ^ rangedAboveMaxEndKeyMask));
        }
        AuthGate authGate = eventDispatcher.sessionTask();
        FeatureToggle[] features = new FeatureToggle[requiredFeatureCount];
        features[requiredFeatureFirstIndex] = Features.PRIMARY_OPTION;
        features[requiredFeatureSecondIndex] = Features.PRIMARY_ALTERNATIVE;
        if (!authGate.supports(features)) {
            // The disable decision uses requiredDisableWhenActive unless the mode is already
            // DISABLED or FALLBACK, in which case requiredDisableWhenInactive is used.
            boolean shutdown = (hashAlgorithm != ValueKind.DISABLED && hashAlgorithm != ValueKind.FALLBACK ? requiredDisableWhenActive : requiredDisableWhenInactive) != 0;
            // The message lists PRIMARY_ALTERNATIVE before PRIMARY_OPTION, the reverse of their
            // order in the array.
            LoggerHolder.severe(requiredFeaturesStart(requiredFeaturesStartId, requiredFeaturesStartKey ^ requiredFeaturesStartKeyMask) + Features.PRIMARY_ALTERNATIVE.getName() + requiredFeaturesSeparator(requiredFeaturesSeparatorId & requiredFeaturesSeparatorIdMask, requiredFeaturesSeparatorKey) + Features.PRIMARY_OPTION.getName() + requiredFeaturesMiddle(requiredFeaturesMiddleId, requiredFeaturesMiddleKey ^ requiredFeaturesMiddleKeyMask) + (shutdown ? requiredFeaturesDisabled(requiredFeaturesDisabledId, requiredFeaturesDisabledKey) : requiredFeaturesKept(requiredFeaturesKeptId, requiredFeaturesKeptKey)));
            if (shutdown) {
                hashAlgorithm = ValueKind.DISABLED;
            }
            ready = readyValue != 0;
        }
    }

    /**
     * Only negative values are rejected; 0 is accepted, while -1 is passed to a with the cached
     * value and logged.
     */
    private static void validateAvCounter(EventDispatcher eventDispatcher) {
        PluginSettings sqlSetting = PluginSettings.NON_NEGATIVE_NUMBER;
        int sqlIndex = sqlSetting.getInt();
        if (sqlIndex < 0) {
            a(sqlSetting, sqlSetting.cachedValue);
            LoggerHolder.warning(nonNegativeInvalidStart(nonNegativeInvalidStartId, nonNegativeInvalidStartKey ^ nonNegativeInvalidStartKeyMask) + sqlIndex + nonNegativeInvalidEnd(nonNegativeInvalidEndId & nonNegativeInvalidEndIdMask, nonNegativeInvalidEndKey));
        }
    }

    /**
     * May return DISABLED after a failed feature check in validateCounters or validateAuCounter.
     */
    public static ValueKind getState() {
        return hashAlgorithm;
    }

    /**
     * Returns the list instance stored by loadRules itself, so every caller sees the same object;
     * it is null until loadRules has run.
     */
    public static List<Pattern> getAllowedPatterns() {
        return allowedPatterns;
    }
}
