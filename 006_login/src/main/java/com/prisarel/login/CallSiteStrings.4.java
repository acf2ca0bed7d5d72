package com.prisarel.login;

import java.io.DataInput;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Nullable;

public class CallSiteStrings {

    private static long seedB;
    private static int flagMaskA;
    private static long badFlagKey;
    private static String[] encryptedStrings;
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
    private static Pattern jsonPattern;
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
    private static KeyPair keyPair;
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
    private static int affixArgCount;
    private static long prefixFlagKey;
    private static int fallbackResult;
    private static int badDialectTailMask;
    private static long badDenyKey;
    private static long badDenyTailKey;
    private static long badDenyMask;
    private static long affixResetMiddleKey;
    private static SqlDialect settingsStore;
    private static int secondOptionResult;
    private static int prefixArgCount;
    private static long badFlagMask;
    private static int badAllowIndex;
    private static int loadDoneIndex;
    private static long badFlagMiddleMask;
    private static int flagChoiceDefault;
    private static int sessionKeyMask;
    private static int unsupportedDialectAltMask;
    private static boolean prefixFirst;
    private static long badFlagTailKey;
    private static long unsupportedDialectKey;
    private static int badDenyTailIndex;
    private static int secondOptionIndex;
    private static int affixResetIndex;
    private static boolean suffixFirst;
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
        CallSiteStrings.denyPatterns = denyPatterns;
        CallSiteStrings.allowPatterns = allowPatterns;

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

    public static boolean isReady() {
        return ready;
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
}
