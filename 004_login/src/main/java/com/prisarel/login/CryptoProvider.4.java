/*
 * Holds login settings as static state and turns raw configuration text into typed values. The
 * loaders read strings from PasswordPolicy and CommandFlags entries and upper-case them with the
 * English locale. They then look each string up as a LoginLevel, ProviderRegistry or ConfigHolder
 * constant; an unknown name is logged as a warning and replaced by a default. applyAffix and
 * stripAffix read the same affix entries and side flags, so one undoes the other. Other code reads
 * the results through Lombok getters; the storage mode and key pair can also be set from outside.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;

public class CryptoProvider {

    /**
     * Each numbered site feeds its matching decode method one index or mask value and one key
     * value. Depending on the site, these come from an index with two keys joined by XOR, two
     * masks joined by AND with one key, or an index with a single key.
     */
    private static long site79KeyA;
    private static String[] decryptedCache;
    private static long site53KeyA;
    private static long site64Key;
    private static long site59KeyB;
    /**
     * Each ...ArgCount field sets the length of the Object array passed to getString, getList or
     * the logger; the array is new, so it holds only nulls.
     */
    private static int listArgCount;
    private static int filterModeArgCount;
    private static int site65Index;
    /**
     * applyAffix keeps shortening only while the base is longer than this.
     */
    private static int minAffixBaseLength;
    private static int site52Index;
    /**
     * Start offset that stripAffix uses when the affix is a suffix.
     */
    private static int suffixStartIndex;
    private static long site70KeyA;
    private static int site86MaskB;
    private static long site60Key;
    private static long site70KeyB;
    private static long site80KeyA;
    private static int site67MaskB;
    private static int site58Index;
    private static int site56MaskA;
    @Getter
    private static ConfigHolder filterManager;
    private static int site76Index;
    private static int site62MaskA;
    private static int flagWarningArgCount;
    private static long site72KeyA;
    private static int site82Index;
    private static long site69KeyA;
    private static int site77Index;
    private static long spareKeyA;
    /**
     * readFlag's option index fields decide which of its two return cases a confirmed spelling
     * reaches.
     */
    private static int firstOptionIndex;
    private static int site54MaskA;
    private static long site74KeyA;
    private static long site77KeyB;
    private static long site74KeyB;
    private static long site77KeyA;
    private static int site79Index;
    private static int storageWarningArgCount;
    private static long site54Key;
    private static long site53KeyB;
    private static long site55KeyA;
    private static int site78MaskA;
    private static int sessionModeArgCount;
    private static int spareIndexA;
    private static int flagArgCount;
    private static int levelWarningArgCount;
    private static long site66Key;
    private static long site71Key;
    /**
     * applyAffix removes trimStart characters from the front and trimEnd from the back of the base
     * on each pass.
     */
    private static int trimStart;
    @Getter
    private static boolean enabled;
    private static int spareIndexB;
    private static long site81Key;
    private static long site73KeyA;
    private static long site83KeyA;
    private static int site57Index;
    @Getter
    private static LoginLevel loginMode;
    private static long site57KeyB;
    private static boolean secondaryAffixIsSuffix;
    private static int site64Index;
    private static long site63KeyB;
    private static long site57KeyA;
    private static int site69Index;
    private static int site55Index;
    private static int site80Index;
    private static long site76Key;
    private static int site62MaskB;
    @Setter
    private static ProviderRegistry storageMode;
    @Getter
    private static KeyPair keyPair;
    private static int fallbackFlagValue;
    private static long site58KeyB;
    private static int site54MaskB;
    private static int site66MaskA;
    private static long spareKeyB;
    private static int trimEnd;
    @Getter
    private static List<Pattern> patterns;
    private static long site52KeyA;
    private static int secondOptionValue;
    private static int site86MaskA;
    private static long site56Key;
    /**
     * UTF-8 byte budget that applyAffix tries to fit its result into.
     */
    private static int maxAffixedBytes;
    private static long site75KeyB;
    private static int renameErrorArgCount;
    private static Pattern pattern;
    private static long site68Key;
    private static int storageModeArgCount;
    private static int site74Index;
    @Getter
    private static SharedService sharedService;
    private static int site67MaskA;
    /**
     * Starting option in readFlag; it is kept when neither known spelling matches, and unless it
     * is 0 or 1 it leads to the warning branch.
     */
    private static int unmatchedOptionIndex;
    private static int site63Index;
    private static int affixArgCount;
    @Getter
    private static byte[] keyBytes;
    private static int firstOptionValue;
    private static int site72Index;
    private static long site86Key;
    private static int sessionWarningArgCount;
    private static int secondOptionIndex;
    private static int site78MaskB;
    /**
     * Boolean written to MODE_FLAG when the session mode is FLAGGED, with any nonzero value
     * counting as true.
     */
    private static int modeFlagValue;
    private static int site56MaskB;
    private static int site53Index;
    private static int site81MaskB;
    private static int site66MaskB;
    private static long site52KeyB;
    private static int site59Index;
    private static int suffixArgCount;
    private static int site61Index;
    private static int site83Index;
    private static int site68MaskA;
    private static long site58KeyA;
    private static int filterWarningArgCount;
    private static int site81MaskA;
    private static long site84Key;
    @Getter
    private static ConfigHolder sessionMode;
    private static int site84MaskA;
    private static long site67Key;
    private static int site85Index;
    private static long site79KeyB;
    private static long site73KeyB;
    private static long site62Key;
    private static long site82KeyB;
    private static int site60MaskA;
    private static int deleteErrorArgCount;
    private static boolean primaryAffixIsSuffix;
    private static long site72KeyB;
    private static int site60MaskB;
    private static int site71Index;
    private static long site85KeyA;
    private static long site69KeyB;
    private static long site65Key;
    private static int site70Index;
    private static long site85KeyB;
    private static int site84MaskB;
    private static int site68MaskB;
    private static long site59KeyA;
    private static long site78Key;
    private static long site75KeyA;
    private static long site55KeyB;
    private static int unaffixArgCount;
    private static long site80KeyB;
    private static long site61Key;
    private static long site82KeyA;
    private static long site63KeyA;
    private static String[] encryptedStrings;
    private static int site75Index;
    private static int site73Index;
    private static long site83KeyB;

    /**
     * Appends the decoded ending to SUFFIXED_VALUE only when the text lacks it, so repeated calls
     * add it at most once; AuthMessages.init runs afterwards in every case.
     */
    public static void updateRecord(PluginHost host, boolean flag) {
        String text = PasswordPolicy.SUFFIXED_VALUE.getString(new Object[suffixArgCount]);
        if (!text.endsWith(decodeSite52(site52Index, site52KeyA ^ site52KeyB))) {
            setPolicyValue(PasswordPolicy.SUFFIXED_VALUE, text + decodeSite53(site53Index, site53KeyA ^ site53KeyB));
        }

        AuthMessages.init(host, flag);
    }

    public static void setSetting(CommandFlags flag, Object value) {
        // Passes the flag's own path, so callers only supply the flag and the value.
        SettingWriter.write(flag, flag.getPath(), value);
    }

    /**
     * Lower-cases every name in PREFIXED_NAMES and adds the decoded prefix where the startsWith
     * test fails, then passes the whole list to setPolicyValue. The lambda treats each element as
     * a String. Locale.ENGLISH keeps case mapping the same whatever the default locale is.
     */
    private static void normalizeNames() {
        PasswordPolicy policy = PasswordPolicy.PREFIXED_NAMES;
        List list = policy.getList(new Object[listArgCount]);
        list.replaceAll((UnaryOperator<String>) name -> {
            String lowered = name.toLowerCase(Locale.ENGLISH);
            if (!lowered.startsWith(decodeSite54(site54MaskA & site54MaskB, site54Key))) {
                lowered = decodeSite55(site55Index, site55KeyA ^ site55KeyB) + lowered;
            }

            return lowered;
        });
        setPolicyValue(policy, list);
    }

    // Adds the configured affix, shortening the text until the result fits the byte limit.
    public static String applyAffix(String text, boolean primary) {
        String affix = (primary ? CommandFlags.PRIMARY_AFFIX
                : CommandFlags.SECONDARY_AFFIX).getString(new Object[affixArgCount]);
        boolean asSuffix = primary ? primaryAffixIsSuffix : secondaryAffixIsSuffix;
        String base = text;
        String result;
        // Each pass builds the result from the current base, then trims the base for the next
        // pass. The loop stops when the result fits or the base has shrunk to minAffixBaseLength,
        // so a result can still exceed the budget. For example, take text "abcdefghij", suffix
        // "_x", trimStart 0, trimEnd 1, budget 8 and minimum 0. The results run 12, 11, 10 and 9
        // bytes, then "abcdef_x" fits at 8 and is returned. Text shorter than trimStart plus
        // trimEnd makes substring throw on the first pass.
        do {
            result = asSuffix ? base + affix : affix + base;
            base = base.substring(trimStart, base.length() - trimEnd);
        } while (base.length() > minAffixBaseLength && result.getBytes(StandardCharsets.UTF_8).length > maxAffixedBytes);
        return result;
    }

    /**
     * Reads the folder name from the first key, falling back to the second key and then a fixed
     * value, and gives it the decoded ending if it lacks it.
     */
    private static void migrateFolder(PluginHost host) {
        ConfigStore store = host.getConfig();
        String name = store.getString(decodeSite56(site56MaskA & site56MaskB, site56Key), store.getString(decodeSite57(site57Index, site57KeyA ^ site57KeyB), decodeSite58(site58Index, site58KeyA ^ site58KeyB)));
        if (!name.endsWith(decodeSite59(site59Index, site59KeyA ^ site59KeyB))) {
            name = name + decodeSite60(site60MaskA & site60MaskB, site60Key);
        }

        File file = new File(host.getDataFolder(), decodeSite61(site61Index, site61Key));
        // Only when that directory exists is the named file moved into the data folder. The move
        // happens only if the target is absent and the source exists, so an existing target is
        // never overwritten; a failed rename is logged with the name.
        if (file.exists()) {
            File source = new File(file, name);
            File target = new File(host.getDataFolder(), decodeSite62(site62MaskA & site62MaskB, site62Key));
            if (!target.exists() && source.exists() && !source.renameTo(target)) {
                ErrorLogger.error(decodeSite63(site63Index, site63KeyA ^ site63KeyB) + name + decodeSite64(site64Index, site64Key), new Object[renameErrorArgCount]);
            }

            // list() returns null when the path is not a readable directory, and a non-empty
            // directory is left in place.
            String[] entries = file.list();
            if (entries != null && entries.length == 0 && !file.delete()) {
                ErrorLogger.error(decodeSite65(site65Index, site65Key), new Object[deleteErrorArgCount]);
            }
        }
    }

    /**
     * Parses STORAGE_MODE case-insensitively. An unknown name logs a warning in the language
     * chosen by Messenger2.usesAlternateLanguage, and the entry's default value is parsed instead.
     */
    private static void loadStorageMode() {
        String modeName = PasswordPolicy.STORAGE_MODE.getString(new Object[storageModeArgCount]).toUpperCase(Locale.ENGLISH);

        try {
            storageMode = ProviderRegistry.valueOf(modeName);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.warn(Messenger2.usesAlternateLanguage() ? decodeSite66(site66MaskA & site66MaskB, site66Key) + modeName + decodeSite67(site67MaskA & site67MaskB, site67Key) : decodeSite68(site68MaskA & site68MaskB, site68Key) + modeName + decodeSite69(site69Index, site69KeyA ^ site69KeyB), new Object[storageWarningArgCount]);
            storageMode = ProviderRegistry.valueOf((String) PasswordPolicy.STORAGE_MODE.defaultValue);
        }

    }

    public static void setKeyPair(KeyPair keyPair) {
        CryptoProvider.keyPair = keyPair;
    }

    private static void loadModes() {
        // A null loginLevelName falls back to the name of LoginLevel.DEFAULT before parsing, so
        // only a non-null unknown name reaches the warning.
        String loginName = ((String) Optional.ofNullable(EncodedStringTable.loginLevelName).orElse(LoginLevel.DEFAULT.name())).toUpperCase(Locale.ENGLISH);

        try {
            loginMode = LoginLevel.valueOf(loginName);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.warn(Messenger2.usesAlternateLanguage() ? decodeSite70(site70Index, site70KeyA ^ site70KeyB) + loginName + decodeSite71(site71Index, site71Key) : decodeSite72(site72Index, site72KeyA ^ site72KeyB) + loginName + decodeSite73(site73Index, site73KeyA ^ site73KeyB), new Object[levelWarningArgCount]);
            loginMode = LoginLevel.DEFAULT;
        }

        // Session and filter modes follow the same pattern but fall back to their CommandFlags
        // default values rather than a fixed constant.
        String modeName = CommandFlags.SESSION_MODE.getString(new Object[sessionModeArgCount]).toUpperCase(Locale.ENGLISH);

        try {
            sessionMode = ConfigHolder.valueOf(modeName);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.warn(Messenger2.usesAlternateLanguage() ? decodeSite74(site74Index, site74KeyA ^ site74KeyB) + modeName + decodeSite75(site75Index, site75KeyA ^ site75KeyB) : decodeSite76(site76Index, site76Key) + modeName + decodeSite77(site77Index, site77KeyA ^ site77KeyB), new Object[sessionWarningArgCount]);
            sessionMode = ConfigHolder.valueOf((String) CommandFlags.SESSION_MODE.defaultValue);
        }

        String filterName = CommandFlags.FILTER_MODE.getString(new Object[filterModeArgCount]).toUpperCase(Locale.ENGLISH);

        try {
            filterManager = ConfigHolder.valueOf(filterName);
        } catch (IllegalArgumentException ex) {
            ErrorLogger.warn(Messenger2.usesAlternateLanguage() ? decodeSite78(site78MaskA & site78MaskB, site78Key) + filterName + decodeSite79(site79Index, site79KeyA ^ site79KeyB) : decodeSite80(site80Index, site80KeyA ^ site80KeyB) + filterName + decodeSite81(site81MaskA & site81MaskB, site81Key), new Object[filterWarningArgCount]);
            filterManager = ConfigHolder.valueOf((String) CommandFlags.FILTER_MODE.defaultValue);
        }

        // Must run after sessionMode is parsed above, since it reads the value just set.
        if (sessionMode == ConfigHolder.FLAGGED) {
            setSetting(CommandFlags.MODE_FLAG, modeFlagValue != 0);
        }

    }

    /**
     * Maps a configured text to a boolean. Comparison is case-insensitive, but the warning quotes
     * the raw text together with the key.
     */
    private static boolean readFlag(String key, CommandFlags flag) {
        String raw = flag.getString(new Object[flagArgCount]);
        String lower = raw.toLowerCase(Locale.ENGLISH);
        int option = unmatchedOptionIndex;

        // The hash cases only preselect a branch; equals then confirms the exact spelling, so a
        // different string whose hash collides keeps the unmatched option.
        switch (lower.hashCode()) {
            case -980110702:
                if (lower.equals(decodeSite82(site82Index, site82KeyA ^ site82KeyB))) {
                    option = firstOptionIndex;
                }
                break;
            case -891422895:
                if (lower.equals(decodeSite83(site83Index, site83KeyA ^ site83KeyB))) {
                    option = secondOptionIndex;
                }
                break;
            default:
                break;
        }

        // Option 0 or 1 returns its stored value, tested as nonzero. Any other option logs a
        // warning and returns the fallback value, so an unrecognised setting never throws.
        switch (option) {
            case 0:
                return firstOptionValue != 0;
            case 1:
                return secondOptionValue != 0;
            default:
                ErrorLogger.warn(decodeSite84(site84MaskA & site84MaskB, site84Key) + key + decodeSite85(site85Index, site85KeyA ^ site85KeyB) + raw + decodeSite86(site86MaskA & site86MaskB, site86Key), new Object[flagWarningArgCount]);
                return fallbackFlagValue != 0;
        }
    }

    // Removes the configured affix, or returns null when the text does not carry it.
    @Nullable
    public static String stripAffix(String text, boolean primary) {
        String affix = (primary ? CommandFlags.PRIMARY_AFFIX
                : CommandFlags.SECONDARY_AFFIX).getString(new Object[unaffixArgCount]);
        boolean asSuffix = primary ? primaryAffixIsSuffix : secondaryAffixIsSuffix;
        // Returns null for an empty affix, for text no longer than the affix, or when the affix is
        // absent from the configured side. In the prefix case this means a returned string is
        // never empty.
        if (affix.isEmpty()) {
            return null;
        }
        if (affix.length() >= text.length()) {
            return null;
        }
        if (asSuffix ? !text.endsWith(affix) : !text.startsWith(affix)) {
            return null;
        }
        // For a prefix "_x", "_xabc" becomes substring(2, 5), which is "abc". For a suffix "_x",
        // "abc_x" becomes substring(suffixStartIndex, 3), which is "abc" when suffixStartIndex is
        // 0.
        return text.substring(asSuffix ? suffixStartIndex : affix.length(), asSuffix ? text.length() - affix.length() : text.length());
    }

}
