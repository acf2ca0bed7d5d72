/*
 * Loads and applies the login settings. initialize reads the settings section and skips all work
 * when nothing changed. Otherwise it runs a fixed chain of static loading steps that fill shared
 * static state, such as the chosen hash algorithm and the compiled pattern. After loading it
 * reports metrics, checks two database tables, loads the modules, validates entries and logs
 * timings and warnings. The static getters hand that shared state to other code, and matchesAffix
 * tests a password against the configured prefix or suffix.
 */
package com.prisarel.login;

import java.io.File;
import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CallSiteLinks {

    /**
     * The int and long fields below are mostly used in pairs, an index and a seed, sometimes
     * joined with a mask by & or ^. Each pair is passed to one site$ method whose result is used
     * as a settings key or log text, so changing any member of a pair changes that text.
     */
    private static int reservedIndex;
    private static int deleteErrorIndex;
    private static long unavailableSuffixSeed;
    private static String[] stringTable;
    private static int spareIndex;
    private static long reservedSeed;
    private static long invalidPrefixSeed;
    private static long oldFolderMask;
    private static long loadTimePrefixMask;
    private static int extraIndex;
    private static long workingOptionSeed;
    private static long pendingWarningAltSeed;
    private static long tokenAppendMask;
    private static long newFileSeed;
    private static int configMetricIndexMask;
    private static long unavailableAltPrefixSeed;
    private static int auxiliaryIndex;
    private static int firstTableValueIndex;
    private static int backupIndex;
    private static int huLimit;
    private static int renameErrorSuffixIndex;
    private static ServerKeyPair keyPair;
    private static long spareSeed;
    private static long optionWarningSeed;
    private static long pendingHintSeed;
    private static boolean suffixMode;
    private static int tableErrorIndex;
    private static long invalidAltPrefixMask;
    private static int tokenExtensionIndex;
    private static int deleteErrorIndexMask;
    private static int secondAliasIndex;
    private static long tokenExtensionSeed;
    private static int enabledOptionIndex;
    private static int oldFolderIndex;
    private static long loadTimeSuffixMask;
    private static int invalidPrefixIndex;
    private static int pendingHintIndex;
    private static int renameErrorPrefixIndex;
    private static long loadTimePrefixSeed;
    private static int invalidSuffixIndex;
    private static long extraSeed;
    private static long renameErrorPrefixSeed;
    private static long unavailableAltSuffixSeed;
    private static long firstTableValueSeed;
    private static long loadTimeSuffixSeed;
    private static int unavailableAltSuffixIndex;
    private static int invalidAltPrefixIndex;
    private static int firstTableIndex;
    private static long databaseMetricSeed;
    private static long invalidAltSuffixMask;
    private static int pendingHintAltIndexMask;
    private static int newFileIndex;
    private static long firstTableValueMask;
    private static int loadTimeSuffixIndex;
    private static int secondTableArgCount;
    private static long unavailableAltPrefixMask;
    private static Pattern pattern;
    private static int hashAlgorithmArgCount;
    private static int optionWarningAltIndexMask;
    private static long versionMetricSeed;
    private static long secondAliasSeed;
    private static long tableErrorSeed;
    private static int configMetricIndex;
    private static int regexArgCount;
    private static long oldFolderSeed;
    private static int pendingWarningIndexMask;
    private static boolean ready;
    private static int hvLimit;
    private static boolean prefixMode;
    private static long auxiliarySeed;
    private static long firstAliasSeed;
    private static int versionMetricIndex;
    private static long tokenAppendSeed;
    private static long enabledOptionMask;
    private static int unavailablePrefixIndex;
    private static int pendingWarningAltIndexMask;
    private static int secondAliasCase;
    private static int databaseMetricIndex;
    private static long pendingHintAltSeed;
    private static int standbyIndex;
    private static long renameErrorPrefixMask;
    private static long backupSeed;
    private static long tokenKeySeed;
    private static int legacyTokenKeyIndex;
    private static long standbySeed;
    private static long firstTableSeed;
    private static long validateTimeSuffixMask;
    private static int residualIndex;
    private static long legacyTokenKeySeed;
    private static int unavailableSuffixIndex;
    private static long secondTableValueSeed;
    private static long validateTimePrefixSeed;
    private static long unavailablePrefixSeed;
    private static int leftoverIndex;
    private static int pendingWarningIndex;
    private static int firstAliasIndex;
    /**
     * Integer.reverse(0) is 0, because reversing the bits of zero leaves zero.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long workingOptionMask;
    private static int firstTableArgCount;
    private static long firstTableMask;
    private static int secondTableValueIndex;
    private static int affixArgCount;
    private static int noDatabaseMetricValue;
    private static int pendingHintAltIndex;
    private static int validateTimePrefixIndex;
    private static long residualSeed;
    private static long optionWarningAltSeed;
    private static long validateTimeSuffixSeed;
    private static long invalidAltPrefixSeed;
    private static int loadTimePrefixIndex;
    private static long invalidAltSuffixSeed;
    private static int secondTableIndex;
    private static int firstAliasIndexMask;
    private static int shortInputResult;
    private static long invalidSuffixSeed;
    private static int workingOptionIndex;
    private static int unavailableAltPrefixIndex;
    private static int surplusIndex;
    /**
     * Set by loadHashAlgorithm, either from the configured name or from the setting's default when
     * that name is unknown or unavailable.
     */
    private static ValueKind hashAlgorithm;
    private static int tokenAppendIndex;
    private static long secondTableSeed;
    private static int unavailableSuffixIndexMask;
    private static long deleteErrorSeed;
    private static int emptyAffixResult;
    private static int optionWarningAltIndex;
    private static long secondAliasMask;
    private static int validateTimeSuffixIndex;
    private static long tokenExtensionMask;
    /**
     * Compiled in loadHashAlgorithm from the REGEX setting, or from the setting's default when the
     * configured expression does not compile.
     */
    private static Pattern compiledPattern;
    private static long enabledOptionSeed;
    private static long tokenDefaultSeed;
    private static int invalidConfigResult;
    private static long pendingWarningSeed;
    private static int firstAliasCase;
    private static int invalidPrefixIndexMask;
    private static int optionWarningIndex;
    private static long renameErrorSuffixSeed;
    private static int tokenKeyIndex;
    private static int pendingWarningAltIndex;
    private static int idleIndex;
    private static int noAliasIndex;
    private static long databaseMetricMask;
    private static long invalidSuffixMask;
    private static long unavailableAltSuffixMask;
    private static long pendingHintMask;
    private static int unchangedResult;
    private static int loadedResult;
    private static long secondTableValueMask;
    private static int tableErrorIndexMask;
    private static int invalidAltSuffixIndex;
    private static long configMetricSeed;
    private static int tokenDefaultIndex;

    /**
     * Returns the pattern that loadHashAlgorithm last compiled, so after a reload callers get the
     * newly compiled pattern.
     */
    public static Pattern getPattern() {
        return compiledPattern;
    }

    /**
     * The boolean result comes from one of three int fields: unchangedResult, invalidConfigResult
     * or loadedResult. Each is read as true when it is nonzero, so the value returned depends on
     * which path ended the call.
     */
    public static boolean initialize(EventDispatcher logic, boolean reload) {
        Stopwatch stopwatch = new Stopwatch();

        ConfigSection cs = logic.getSettings();
        // A missing section is first filled through LoginFileCache and then goes through the full
        // load. An existing section returns early only when reload is false and it was not
        // modified.
        if (!cs.exists()) {
            LoginFileCache.load(logic, cs, null);
        } else if (!reload && !cs.wasModified()) {
            return unchangedResult != 0;
        }

        // Invalid settings end the call before Environment.apply, so none of the loading steps
        // below run and the static state keeps its earlier values.
        if (!cs.isValid()) {
            return CallSiteLinks.invalidConfigResult != 0;
        }

        Environment.apply(ConfigSettings.values(), ConfigSettings.BASE, cs);

        // These steps run after Environment.apply has copied the section into ConfigSettings.
        // Shown steps such as loadHashAlgorithm read those ConfigSettings values.
        ensureSuffix();
        migrateCacheFiles(logic);
        applyDefaults();
        loadMode();
        loadRules(logic);
        loadHashAlgorithm(logic);
        reloadPatternLists();
        normalizeEntries();
        logPendingState(logic);
        finishLoading();

        ActionQueue connector = logic.getServices()
                .getActionQueue();
        DatabaseConnector database = logic.getDatabase();
        // The metric value is the database id, or noDatabaseMetricValue when there is no database,
        // so a null database is never dereferenced here.
        connector.addValue(site$0(databaseMetricIndex, databaseMetricSeed ^ databaseMetricMask),
                Integer.valueOf(database != null ? database.getId() : noDatabaseMetricValue));
        connector.addText(site$1(versionMetricIndex, versionMetricSeed), Messenger2.getIdentifier());
        // Lowercasing with Locale.ENGLISH keeps the reported name the same whatever the server's
        // default locale is.
        connector.addText(site$2(configMetricIndex & configMetricIndexMask, configMetricSeed),
                getConfig().name().toLowerCase(Locale.ENGLISH));

        // A SQLException from either table check is logged and swallowed, so a database fault does
        // not stop loading. If the first check throws, the second check is skipped.
        try {
            if (database != null) {
                // A passing check overwrites TABLE_OPTION through setValue. The Object array sized
                // by firstTableArgCount is passed as getString's argument list.
                if (TableChecker.check(database.getConnection(),
                        ConfigSettings.DATABASE_TABLE.getString(new Object[firstTableArgCount]),
                        site$3(firstTableIndex, firstTableSeed ^ firstTableMask))) {
                    setValue(ConfigSettings.TABLE_OPTION,
                            site$4(firstTableValueIndex, firstTableValueSeed ^ firstTableValueMask));
                }

                if (TableChecker.check(database.getConnection(),
                        ConfigSettings.DATABASE_TABLE.getString(new Object[secondTableArgCount]),
                        site$5(secondTableIndex, secondTableSeed))) {
                    setValue(ConfigSettings.SECONDARY_TABLE_OPTION,
                            site$6(secondTableValueIndex, secondTableValueSeed ^ secondTableValueMask));
                }
            }
        } catch (SQLException e) {
            AuthLogger.error(site$7(tableErrorIndex & tableErrorIndexMask, tableErrorSeed), e);
        }

        // The elapsed time counts from the stopwatch created on entry, so it includes the loading
        // steps and the table checks.
        AuthLogger.info(site$8(loadTimePrefixIndex, loadTimePrefixSeed ^ loadTimePrefixMask)
                + stopwatch.elapsed() + site$9(loadTimeSuffixIndex, loadTimeSuffixSeed ^ loadTimeSuffixMask));

        Messenger2.apply(logic);
        // The primary and secondary modules load only on a first start, not on reload. The
        // optional module loads on every call in which it is present.
        if (!reload) {
            logic.getPrimaryModule().load(logic);
            logic.getSecondaryModule().load(logic);
        }
        OptionalComponent ofCache = logic.getOptionalModule();
        if (ofCache != null) {
            ofCache.load(logic);
        }

        // A second stopwatch times only validateEntries, apart from the overall load time logged
        // above.
        Stopwatch stopwatch1 = new Stopwatch();
        validateEntries(logic);
        AuthLogger.info(site$10(validateTimePrefixIndex, validateTimePrefixSeed)
                + stopwatch1.elapsed() + site$11(validateTimeSuffixIndex, validateTimeSuffixSeed ^ validateTimeSuffixMask));

        // warn when one option is enabled without the other
        if (cs.getBoolean(site$12(enabledOptionIndex, enabledOptionSeed ^ enabledOptionMask))
                && !cs.getBoolean(site$13(workingOptionIndex, workingOptionSeed ^ workingOptionMask))) {
            // The same warning is logged in one of two texts, chosen by the language setting.
            if (Messenger2.isPrimaryLanguage()) {
                AuthLogger.warn(site$14(optionWarningIndex, optionWarningSeed));
            } else {
                AuthLogger.warn(site$15(optionWarningAltIndex & optionWarningAltIndexMask, optionWarningAltSeed));
            }
        }

        return loadedResult != 0;
    }

    /**
     * Logs two warnings, in the primary or the other language, only when the primary module has a
     * non-empty pending section. A null or empty section logs nothing.
     */
    private static void logPendingState(EventDispatcher logic) {
        PendingSection pendingSection = logic.getPrimaryModule()
                .getSection();
        if (pendingSection != null && !pendingSection.isEmpty()) {
            if (Messenger2.isPrimaryLanguage()) {
                AuthLogger.warn(site$16(pendingWarningIndex & pendingWarningIndexMask, pendingWarningSeed));
                AuthLogger.warn(site$17(pendingHintIndex, pendingHintSeed ^ pendingHintMask));
            } else {
                AuthLogger.warn(site$18(pendingWarningAltIndex & pendingWarningAltIndexMask, pendingWarningAltSeed));
                AuthLogger.warn(site$19(pendingHintAltIndex & pendingHintAltIndexMask, pendingHintAltSeed));
            }
        }
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * The affix is read from PREFIX or SUFFIX according to suffix, but the direction of the test
     * comes from suffixMode or prefixMode. When that flag is true the affix is tested with
     * endsWith, otherwise with startsWith. An empty affix returns emptyAffixResult, and an affix
     * at least as long as the password returns shortInputResult, so a match needs the password to
     * be at least one character longer. Example: with affix "ab" and the flag false, password "ab"
     * takes the length branch, while "abc" gives true. The password must be non-null unless the
     * affix is empty.
     */
    public static boolean matchesAffix(String password, boolean suffix) {
        String affix = (suffix ? ConfigSettings.SUFFIX
                : ConfigSettings.PREFIX).getString(new Object[affixArgCount]);
        boolean inverted = suffix ? suffixMode : prefixMode;
        if (affix.isEmpty()) {
            return emptyAffixResult != 0;
        }
        if (affix.length() >= password.length()) {
            return shortInputResult != 0;
        }
        return inverted ? password.endsWith(affix)
                : password.startsWith(affix);
    }

    /**
     * Moves the file named by token from an old subfolder into the data folder itself, then
     * deletes that subfolder once nothing is left in it. The token comes from one key, falls back
     * to a second key and then to a default, and gains an extension when it lacks one.
     */
    private static void migrateCacheFiles(EventDispatcher logic) {
        ConfigSection cs = logic.getSettings();

        String token = cs.getString(site$20(tokenKeyIndex, tokenKeySeed),
                cs.getString(site$21(legacyTokenKeyIndex, legacyTokenKeySeed), site$22(tokenDefaultIndex, tokenDefaultSeed)));
        // The endsWith check stops the extension from being added twice. The appended text comes
        // from its own site$24 call.
        if (!token.endsWith(site$23(tokenExtensionIndex, tokenExtensionSeed ^ tokenExtensionMask))) {
            token += site$24(tokenAppendIndex, tokenAppendSeed ^ tokenAppendMask);
        }

        File pluginFolder = new File(logic.getDataFolder(), site$25(oldFolderIndex, oldFolderSeed ^ oldFolderMask));
        if (pluginFolder.exists()) {
            // move the file out of the old folder
            File oldTokenFile = new File(pluginFolder, token);
            // The target name comes from site$26, not from token, so the file can be renamed as
            // well as moved.
            File newTokenFile = new File(logic.getDataFolder(), site$26(newFileIndex, newFileSeed));

            // An existing target is never overwritten; the move runs only when the target is
            // absent and the source exists. renameTo reports failure by returning false rather
            // than throwing, so a failed move is logged as severe together with the token name.
            if (!newTokenFile.exists() && oldTokenFile.exists()) {
                if (!oldTokenFile.renameTo(newTokenFile)) {
                    AuthLogger
                            .severe(site$27(renameErrorPrefixIndex, renameErrorPrefixSeed ^ renameErrorPrefixMask)
                                    + token + site$28(renameErrorSuffixIndex, renameErrorSuffixSeed));
                }
            }

            // remove the old folder once it is empty
            String[] subFiles = pluginFolder.list();
            // File.list returns null on an I/O error or when the path is not a directory. That
            // case counts as not empty, so the folder is kept.
            boolean empty = subFiles != null && subFiles.length == 0;
            if (empty) {
                boolean b = pluginFolder.delete();
                if (!b) {
                    AuthLogger.severe(site$29(deleteErrorIndex & deleteErrorIndexMask, deleteErrorSeed));
                }
            }
        }
    }

    /**
     * Besides choosing the hash algorithm, this method validates counters, clamps the minimum and
     * maximum values, and compiles REGEX into compiledPattern.
     */
    private static void loadHashAlgorithm(EventDispatcher logic) {
        ConfigSettings passwordHash = ConfigSettings.HASH_ALGORITHM;
        String hashAlgorithmName = passwordHash.getString(new Object[hashAlgorithmArgCount])
                .toUpperCase(Locale.ENGLISH);

        try {
            String upperName = hashAlgorithmName.toUpperCase(Locale.ENGLISH);
            // two accepted names map onto fixed algorithms
            int aliasIndex = CallSiteLinks.noAliasIndex;
            // The hash code only narrows the choice to one candidate, and equals confirms the
            // name, because different strings can share a hash code. A confirmed match sets
            // aliasIndex to firstAliasCase or secondAliasCase; any other name keeps noAliasIndex.
            switch (upperName.hashCode()) {
                case 1938817085:
                    if (upperName.equals(site$30(firstAliasIndex & firstAliasIndexMask, firstAliasSeed))) {
                        aliasIndex = firstAliasCase;
                    }
                    break;
                case 1953930828:
                    if (upperName.equals(site$31(secondAliasIndex, secondAliasSeed ^ secondAliasMask))) {
                        aliasIndex = secondAliasCase;
                    }
                    break;
                default:
                    break;
            }
            // aliasIndex 0 and 1 pick fixed kinds. Any other value looks the name up with
            // ValueKind.valueOf, which throws IllegalArgumentException for an unknown name; the
            // catch below handles that.
            switch (aliasIndex) {
                case 0:
                    hashAlgorithm = ValueKind.STANDARD;
                    break;
                case 1:
                    hashAlgorithm = ValueKind.ALTERNATIVE;
                    break;
                default:
                    hashAlgorithm = ValueKind.valueOf(hashAlgorithmName);
                    break;
            }

            // A kind that exists but is not available is logged with the requested name and then
            // replaced by the setting's default.
            if (!hashAlgorithm.isAvailable()) {
                AuthLogger.warn(Messenger2.isPrimaryLanguage()
                        ? site$32(unavailablePrefixIndex, unavailablePrefixSeed) + hashAlgorithmName
                        + site$33(unavailableSuffixIndex & unavailableSuffixIndexMask, unavailableSuffixSeed)
                        : site$34(unavailableAltPrefixIndex, unavailableAltPrefixSeed ^ unavailableAltPrefixMask) + hashAlgorithmName
                        + site$35(unavailableAltSuffixIndex, unavailableAltSuffixSeed ^ unavailableAltSuffixMask));
                hashAlgorithm = ValueKind.valueOf(
                        (String) passwordHash.getDefault());
            }
        } catch (Exception e) {
            // Any exception, such as an unknown name, logs the name in the current language and
            // falls back to the default algorithm.
            AuthLogger.warn(Messenger2.isPrimaryLanguage()
                    ? site$36(invalidPrefixIndex & invalidPrefixIndexMask, invalidPrefixSeed) + hashAlgorithmName
                    + site$37(invalidSuffixIndex, invalidSuffixSeed ^ invalidSuffixMask)
                    : site$38(invalidAltPrefixIndex, invalidAltPrefixSeed ^ invalidAltPrefixMask) + hashAlgorithmName
                    + site$39(invalidAltSuffixIndex, invalidAltSuffixSeed ^ invalidAltSuffixMask));
            hashAlgorithm = ValueKind.valueOf(
                    (String) passwordHash.getDefault());
        }

        validateAuCounter(logic);
        validateAvCounter(logic);
        validateCounters(logic);
        // Example: a MINIMUM_VALUE of 2 with huLimit 4 is stored as 4, and a MAXIMUM_VALUE of 50
        // with hvLimit 30 is stored as 30. Values already within the limits are kept.
        setValue(ConfigSettings.MINIMUM_VALUE,
                Integer.valueOf(Math.max(ConfigSettings.MINIMUM_VALUE.getInt(), huLimit)));
        setValue(ConfigSettings.MAXIMUM_VALUE,
                Integer.valueOf(Math.min(ConfigSettings.MAXIMUM_VALUE.getInt(), hvLimit)));

        // A syntax error in the configured expression falls back to the default expression, so
        // compiledPattern is reassigned on every call.
        try {
            compiledPattern = Pattern.compile(ConfigSettings.REGEX.getString(new Object[regexArgCount]));
        } catch (PatternSyntaxException e) {
            compiledPattern = Pattern.compile(
                    (String) ConfigSettings.REGEX.getDefault());
        }
    }

    /**
     * Returns the shared keyPair field as it stands; no key pair is created here.
     */
    public static ServerKeyPair getKeyPair() {
        return keyPair;
    }
}
