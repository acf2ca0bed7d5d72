package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * Static state loaded from the configuration: affix patterns, the storage setting,
 * the cipher suite and the configured sections.
 */
public class LoginStateManager {

    // Keys, seeds and masks handed to the text decoders, and argument counts for the config lookups.
    @Getter
    @Setter
    private static KeyPair keyPair;
    /**
     * Set by loadDatabase to PRIMARY, SECONDARY, TERTIARY or the configured default.
     */
    @Getter
    private static DatabaseConfig settings;
    private static long unknownConfigSectionStartSeed;
    private static int unknownSuiteDebugStartKey;
    private static int baseValue = 0 >>> 97 | 0 << ~97 + 1;
    private static int invalidPrefixPatternArgCount;
    private static int unsupportedStorageStartKey;
    private static int minNameLength;
    private static int dataFolderArgCount;
    private static int nameStartToAddKey;
    private static long entryEndingSeed;
    private static long createdColumnValueSeed;
    private static int sameAffixWarningStartKey;
    private static int removedColumnCheckKey;
    private static long createdColumnCheckSeed;
    @Getter
    @Setter
    private static RuntimeService runtimeService;
    private static int invalidPrefixPatternStartKey;
    private static long sameAffixWarningMiddleSeed;
    private static long invalidPrefixPatternStartSeed;
    private static int unknownStorageEndKey;
    private static int unknownConfigSectionDebugStartKey;
    private static int unknownConfigSectionArgCount;
    private static long unknownConfigSectionDebugStartMask;
    private static int prefixesArgCount;
    private static Pattern pattern;
    private static long unknownDataFolderStartSeed;
    private static long requiredNameStartSeed;
    private static int sameAffixWarningMiddleKey;
    private static int mode;
    private static int prefixFlagNameKey;
    private static int suffixArgCount;
    private static long sameAffixWarningEndMask;
    private static int unknownSuiteStartKey;
    private static long unknownStorageDebugEndSeed;
    private static int entryTableArgCount;
    /**
     * Compiled prefix patterns. Entries that failed to compile are left out.
     */
    private static List<Pattern> patternList;
    private static long invalidSuffixPatternEndMask;
    private static long startTime;
    private static long sameAffixWarningStartSeed;
    private static int unknownDataFolderEndKey;
    private static int maxAffixBytes;
    private static ActionPhase configSection;
    private static int lowerNamesArgCount;
    private static long removedColumnValueSeed;
    private static long unsupportedStorageDebugStartSeed;
    private static int unknownStorageDebugStartKey;
    private static int createdColumnCheckKey;
    private static int prefixFlagNameKeyMask;
    private static long sameAffixWarningEndSeed;
    private static int invalidSuffixPatternStartKey;
    private static int unknownSuiteEndKey;
    private static int unknownDataFolderDebugEndKey;
    private static long unknownDataFolderEndSeed;
    private static long unknownSuiteEndMask;
    private static int mappedNamesArgCount;
    private static long unknownStorageEndSeed;
    private static long nameStartToAddSeed;
    private static long lastCheck;
    private static int trimStart;
    private static int unknownStorageStartKey;
    private static int suffixFlagNameKey;
    private static long unknownDataFolderDebugStartSeed;
    private static long unknownSuiteDebugStartSeed;
    private static int unknownStorageDebugStartKeyMask;
    private static long removedColumnCheckMask;
    private static int unknownDataFolderArgCount;
    private static long nameStartToAddMask;
    private static long unknownConfigSectionDebugStartSeed;
    private static long entryEndingToAppendSeed;
    private static long createdColumnCheckMask;
    private static long suffixFlagNameSeed;
    private static long unknownSuiteDebugEndMask;
    private static int unknownSuiteDebugEndKey;
    private static long unsupportedStorageDebugEndMask;
    private static int requiredNameStartKey;
    private static long interval;
    private static long unknownConfigSectionEndSeed;
    private static long removedColumnCheckSeed;
    private static long unsupportedStorageEndSeed;
    private static int unknownDataFolderDebugStartKey;
    private static long suffixFlagNameMask;
    private static long sameAffixWarningMiddleMask;
    /**
     * Parsed from the data folder entry by loadSuites, falling back to that entry's default.
     */
    @Getter
    private static ActionPhase dataFolder;
    private static long entryEndingMask;
    private static long unsupportedStorageStartSeed;
    private static int removedDialectArgCount;
    private static int nameListArgCount;
    private static long unknownStorageDebugStartSeed;
    private static long invalidSuffixPatternEndSeed;
    private static int enabledFlagValue;
    private static int unsupportedStorageDebugEndKey;
    private static long unknownConfigSectionDebugEndSeed;
    private static int modeArgCount;
    private static int entryEndingKey;
    private static boolean ready;
    private static int databaseAdaptErrorKey;
    private static long invalidPrefixPatternEndSeed;
    private static int unsupportedStorageDebugStartKey;
    private static int suffixesArgCount;
    private static int unknownConfigSectionEndKey;
    private static int invalidSuffixPatternEndKey;
    private static int unsupportedStorageDebugStartKeyMask;
    private static int invalidSuffixPatternArgCount;
    private static int createdColumnValueKey;
    private static int unsupportedStorageEndKey;
    private static int trimCount;
    private static int affixArgCount;
    private static int entryEndingToAppendKey;
    /**
     * Chosen by loadSuites. Unknown names resolve to CipherSuite.DEFAULT.
     */
    private static CipherSuite activeSuite;
    private static int databaseAdaptErrorArgCount;
    private static int unknownDataFolderStartKeyMask;
    private static long unknownSuiteStartSeed;
    private static int unsupportedStorageArgCount;
    private static int removedColumnValueKey;
    private static int sameAffixWarningEndKey;
    /**
     * Compiled suffix patterns, filled under the same rule as patternList.
     */
    private static List<Pattern> altPatterns;
    private static long unknownStorageDebugEndMask;
    private static int unknownStorageDebugEndKey;
    private static int createdDialectArgCount;
    private static long unknownConfigSectionStartMask;
    private static int invalidPrefixPatternEndKey;
    private static int configSectionArgCount;
    private static int sameAffixWarningStartKeyMask;
    private static int unknownDataFolderDebugStartKeyMask;
    private static int unknownConfigSectionDebugEndKey;
    private static int prefixArgCount;
    private static long unknownSuiteStartMask;
    /**
     * Read by applyAffix when decorating with the suffix. When set, the affix is placed after the
     * name.
     */
    private static boolean suffixFlagEnabled;
    private static int unsupportedStorageEndKeyMask;
    private static long databaseAdaptErrorSeed;
    private static long prefixFlagNameSeed;
    private static long unknownStorageStartMask;
    private static int unknownSuiteArgCount;
    private static long unknownSuiteDebugEndSeed;
    private static long unsupportedStorageDebugEndSeed;
    private static int level;
    private static long removedColumnValueMask;
    private static int unknownStorageArgCount;
    /**
     * Read by applyAffix when decorating with the prefix. When set, the affix is placed after the
     * name.
     */
    private static boolean prefixFlagEnabled;
    private static long unknownStorageStartSeed;
    private static int sameAffixWarningArgCount;
    private static long invalidPrefixPatternStartMask;
    private static long unknownSuiteEndSeed;
    private static long unknownDataFolderDebugEndSeed;
    private static int unknownDataFolderStartKey;
    private static long invalidSuffixPatternStartSeed;
    private static int unknownConfigSectionStartKey;

    public static void syncSession(AuthSession2 session, boolean quiet) {
        String val = ServerConfig.entryTable.format(new Object[entryTableArgCount]);
        // The ending is appended only when it is missing, so repeated syncs do not keep growing
        // the value.
        if (!val.endsWith(entryEnding(entryEndingKey, entryEndingSeed ^ entryEndingMask))) {
            setEntryValue(ServerConfig.entryTable, val + entryEndingToAppend(entryEndingToAppendKey, entryEndingToAppendSeed));
        }
        // Players are notified only after the entry table value has been adjusted.
        AccountFileLoader.broadcastToPlayers(session, quiet);
    }

    /**
     * Builds the decorated name and shortens it until its UTF-8 size is within maxAffixBytes or
     * the name is down to minNameLength characters. Bytes are counted, not characters, so
     * multi-byte text is shortened sooner than ASCII.
     */
    public static String applyAffix(String prefixOrSuffix, boolean isPrefix) {
        String affix = (isPrefix ? Affix.prefix : Affix.suffix).format(new Object[affixArgCount]);
        boolean space = isPrefix ? prefixFlagEnabled : suffixFlagEnabled;
        String name = prefixOrSuffix;
        String result;
        // Shorten the name until the decorated text fits the byte limit
        do {
            // When the flag is set the affix goes after the name, otherwise before it.
            result = space
                    ? name + affix
                    : affix + name;
            // The trim runs after the result is built, so the returned text is the one built
            // before the last trim. The trim also runs on the final pass, so a name shorter than
            // trimStart + trimCount throws StringIndexOutOfBoundsException even when the first
            // result already fits.
            name = name.substring(trimStart, name.length() - trimCount);
        } while (name.length() > minNameLength && result.getBytes(StandardCharsets.UTF_8).length > maxAffixBytes);
        return result;
    }

    private static void refreshLists() {
        // String::toLowerCase here uses the JVM default locale.
        setEntryValue(ServerConfig.lowerNames, ServerConfig.lowerNames.values(new Object[lowerNamesArgCount])
                .stream().map(String::toLowerCase).collect(Collectors.toList()));
        setEntryValue(ServerConfig.mappedNames, ServerConfig.mappedNames.values(new Object[mappedNamesArgCount])
                .stream().map(ConfigFormatter::formatEntry).collect(Collectors.toList()));
    }

    private static void loadPatterns(AuthSession2 session) {
        List<Pattern> list = new ArrayList<>(), alt = new ArrayList<>();
        Affix.prefixes.valueList(new Object[prefixesArgCount]).forEach(raw -> {
            try {
                // A pattern that fails to compile is logged and skipped. The others still load, so
                // a bad entry never aborts the reload.
                list.add(Pattern.compile(raw));
            } catch (PatternSyntaxException exception) {
                Logger2.log(invalidPrefixPatternStart(invalidPrefixPatternStartKey,
                        invalidPrefixPatternStartSeed ^ invalidPrefixPatternStartMask) + raw
                        + invalidPrefixPatternEnd(invalidPrefixPatternEndKey, invalidPrefixPatternEndSeed),
                        new Object[invalidPrefixPatternArgCount]);
            }
        });
        Affix.suffixes.valueList(new Object[suffixesArgCount]).forEach(raw -> {
            try {
                alt.add(Pattern.compile(raw));
            } catch (PatternSyntaxException exception) {
                Logger2.log(invalidSuffixPatternStart(invalidSuffixPatternStartKey, invalidSuffixPatternStartSeed) + raw
                        + invalidSuffixPatternEnd(invalidSuffixPatternEndKey,
                        invalidSuffixPatternEndSeed ^ invalidSuffixPatternEndMask),
                        new Object[invalidSuffixPatternArgCount]);
            }
        });
        // Both lists are filled locally and assigned only once complete, so the fields are never
        // left holding a partly built list.
        patternList = list;
        altPatterns = alt;
        // The flags must be resolved before the equality check below, which compares them.
        prefixFlagEnabled = resolveFlag(prefixFlagName(prefixFlagNameKey & prefixFlagNameKeyMask, prefixFlagNameSeed),
                Affix.prefixFlag);
        suffixFlagEnabled = resolveFlag(suffixFlagName(suffixFlagNameKey, suffixFlagNameSeed ^ suffixFlagNameMask),
                Affix.suffixFlag);
        // Prefix and suffix are trimmed and written back, so the stored values and the comparison
        // below use the same whitespace-free text.
        String prefix = Affix.prefix.format(new Object[prefixArgCount])
                .trim(), suffix = Affix.suffix.format(new Object[suffixArgCount]).trim();
        writeValue(Affix.prefix, prefix);
        writeValue(Affix.suffix, suffix);
        // Because && binds tighter than ||, this resets when both flags match and the texts are
        // equal, or when both texts are empty whatever the flags are.
        if (prefixFlagEnabled == suffixFlagEnabled && prefix.equals(suffix) || prefix.isEmpty() && suffix.isEmpty()) {
            // All four entries are reset together so a default prefix is never paired with a
            // custom flag or suffix.
            writeValue(Affix.prefix, Affix.prefix.getDefault());
            writeValue(Affix.prefixFlag, Affix.prefixFlag.getDefault());
            writeValue(Affix.suffix, Affix.suffix.getDefault());
            writeValue(Affix.suffixFlag, Affix.suffixFlag.getDefault());
            if (Affix.altFlag.isEnabled()) {
                // The warning shows the trimmed values read before the reset, not the defaults now
                // stored.
                Logger2.log(sameAffixWarningStart(sameAffixWarningStartKey & sameAffixWarningStartKeyMask,
                        sameAffixWarningStartSeed) + prefix
                        + sameAffixWarningMiddle(sameAffixWarningMiddleKey, sameAffixWarningMiddleSeed ^ sameAffixWarningMiddleMask)
                        + suffix + sameAffixWarningEnd(sameAffixWarningEndKey, sameAffixWarningEndSeed ^ sameAffixWarningEndMask),
                        new Object[sameAffixWarningArgCount]);
            }
        }
    }

    private static void loadDatabase(AuthSession2 session) {
        ServerConfig setting = ServerConfig.modeSetting;
        // Upper-casing with Locale.ENGLISH keeps enum lookup independent of the JVM locale. The
        // Turkish locale, for instance, would turn "i" into a dotted capital.
        String mode = setting.format(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            settings = DatabaseConfig.valueOf(mode);
        } catch (Throwable ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownStorageDebugStart(unknownStorageDebugStartKey & unknownStorageDebugStartKeyMask,
                    unknownStorageDebugStartSeed) + mode
                    + unknownStorageDebugEnd(unknownStorageDebugEndKey, unknownStorageDebugEndSeed ^ unknownStorageDebugEndMask)
                    : unknownStorageStart(unknownStorageStartKey, unknownStorageStartSeed ^ unknownStorageStartMask) + mode
                    + unknownStorageEnd(unknownStorageEndKey, unknownStorageEndSeed),
                    new Object[unknownStorageArgCount]);
            // The fallback is parsed the same way, so a default that names no constant throws out
            // of this method.
            settings = DatabaseConfig.valueOf((String) setting.getDefault());
        }
        // Only these three storage modes are accepted. Any other parsed constant is logged with
        // the raw configured text and replaced by the default.
        if (settings != DatabaseConfig.PRIMARY && settings != DatabaseConfig.SECONDARY
                && settings != DatabaseConfig.TERTIARY) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unsupportedStorageDebugStart(unsupportedStorageDebugStartKey & unsupportedStorageDebugStartKeyMask,
                    unsupportedStorageDebugStartSeed) + mode
                    + unsupportedStorageDebugEnd(unsupportedStorageDebugEndKey,
                    unsupportedStorageDebugEndSeed ^ unsupportedStorageDebugEndMask)
                    : unsupportedStorageStart(unsupportedStorageStartKey, unsupportedStorageStartSeed) + mode
                    + unsupportedStorageEnd(unsupportedStorageEndKey & unsupportedStorageEndKeyMask, unsupportedStorageEndSeed),
                    new Object[unsupportedStorageArgCount]);
            settings = DatabaseConfig.valueOf((String) setting.getDefault());
        }
        DatabaseHandle databaseApi = session.getDatabaseHandle();
        try {
            // With no database handle, the column adjustments below are skipped and the entries
            // keep their current values.
            if (databaseApi != null) {
                // The created and removed checks run independently, so either entry, both, or
                // neither may be updated.
                if (ValueMatcher.matches(databaseApi.getDatabase(), ServerConfig.dialect.format(new Object[createdDialectArgCount]),
                        createdColumnCheck(createdColumnCheckKey, createdColumnCheckSeed ^ createdColumnCheckMask))) {
                    setEntryValue(ServerConfig.stateCreated, createdColumnValue(createdColumnValueKey, createdColumnValueSeed));
                }
                if (ValueMatcher.matches(databaseApi.getDatabase(),
                        ServerConfig.dialect.format(new Object[removedDialectArgCount]),
                        removedColumnCheck(removedColumnCheckKey, removedColumnCheckSeed ^ removedColumnCheckMask))) {
                    setEntryValue(ServerConfig.stateRemoved,
                            removedColumnValue(removedColumnValueKey, removedColumnValueSeed ^ removedColumnValueMask));
                }
            }
        } catch (SQLException exception) {
            Logger2.log(databaseAdaptError(databaseAdaptErrorKey, databaseAdaptErrorSeed), exception,
                    new Object[databaseAdaptErrorArgCount]);
        }
    }

    private static void normalizeNames() {
        ServerConfig nameList = ServerConfig.prefixedEntries;
        List<String> list = nameList.values(new Object[nameListArgCount]);
        // Names are lower-cased before the prefix check, so the check and the added text both
        // match the lower-cased form.
        list.replaceAll((UnaryOperator<String>) current -> {
            current = current.toLowerCase(Locale.ENGLISH);
            if (!current.startsWith(requiredNameStart(requiredNameStartKey, requiredNameStartSeed))) {
                current = nameStartToAdd(nameStartToAddKey, nameStartToAddSeed ^ nameStartToAddMask) + current;
            }
            return current;
        });
        // The modified list is written back. Editing it in place alone is not relied on to update
        // the entry.
        setEntryValue(nameList, list);
    }

    private static void loadSuites() {
        // A null property falls back to the default suite's name before upper-casing, so valueOf
        // never sees null here.
        String algorithm = Optional.ofNullable(ServerFlags.propertyValueOne)
                .orElse(CipherSuite.DEFAULT.name())
                .toUpperCase(Locale.ENGLISH);
        try {
            activeSuite = CipherSuite.valueOf(algorithm);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownSuiteDebugStart(unknownSuiteDebugStartKey, unknownSuiteDebugStartSeed) + algorithm
                    + unknownSuiteDebugEnd(unknownSuiteDebugEndKey, unknownSuiteDebugEndSeed ^ unknownSuiteDebugEndMask)
                    : unknownSuiteStart(unknownSuiteStartKey, unknownSuiteStartSeed ^ unknownSuiteStartMask) + algorithm
                    + unknownSuiteEnd(unknownSuiteEndKey, unknownSuiteEndSeed ^ unknownSuiteEndMask),
                    new Object[unknownSuiteArgCount]);
            // After this method returns, activeSuite is never null: it is either the parsed suite
            // or DEFAULT.
            activeSuite = CipherSuite.DEFAULT;
        }
        String section = Affix.configSectionEntry.format(new Object[configSectionArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            configSection = ActionPhase.valueOf(section);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownConfigSectionDebugStart(unknownConfigSectionDebugStartKey,
                    unknownConfigSectionDebugStartSeed ^ unknownConfigSectionDebugStartMask) + section
                    + unknownConfigSectionDebugEnd(unknownConfigSectionDebugEndKey, unknownConfigSectionDebugEndSeed)
                    : unknownConfigSectionStart(unknownConfigSectionStartKey,
                    unknownConfigSectionStartSeed ^ unknownConfigSectionStartMask) + section
                    + unknownConfigSectionEnd(unknownConfigSectionEndKey, unknownConfigSectionEndSeed),
                    new Object[unknownConfigSectionArgCount]);
            // The fallback casts defaultValue to String and parses it with valueOf, so it must
            // hold a constant name.
            configSection = ActionPhase.valueOf((String) Affix.configSectionEntry.defaultValue);
        }
        String folder = Affix.dataFolderEntry.format(new Object[dataFolderArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            dataFolder = ActionPhase.valueOf(folder);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownDataFolderDebugStart(unknownDataFolderDebugStartKey & unknownDataFolderDebugStartKeyMask,
                    unknownDataFolderDebugStartSeed) + folder
                    + unknownDataFolderDebugEnd(unknownDataFolderDebugEndKey, unknownDataFolderDebugEndSeed)
                    : unknownDataFolderStart(unknownDataFolderStartKey & unknownDataFolderStartKeyMask,
                    unknownDataFolderStartSeed) + folder
                    + unknownDataFolderEnd(unknownDataFolderEndKey, unknownDataFolderEndSeed),
                    new Object[unknownDataFolderArgCount]);
            // Same fallback rule as the config section: the default must name an ActionPhase
            // constant.
            dataFolder = ActionPhase.valueOf((String) Affix.dataFolderEntry.defaultValue);
        }
        // The enabled flag is written only in the READY phase. It becomes true exactly when
        // enabledFlagValue is non-zero. In other phases the stored value is left as it was.
        if (configSection == ActionPhase.READY) {
            writeValue(Affix.enabledFlag, Boolean.valueOf(enabledFlagValue != 0));
        }
    }
}
