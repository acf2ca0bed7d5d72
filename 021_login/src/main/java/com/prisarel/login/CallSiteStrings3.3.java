package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class CallSiteStrings3 {
    private static int firstTableArgCount;
    private static boolean secondaryFlag;
    private static long columnCheckErrorMask;
    private static int unsupportedProviderArgCount;
    private static long providerPropertyKey;
    private static int affixResetSeparatorIndex;
    private static String[] decodedStrings;
    private static long affixResetSuffixMask;
    private static int entryPrefixCheckIndex;
    private static long columnCheckErrorKey;
    private static long invalidFilterPatternSuffixKey;
    private static int affixArgCount;
    private static long secondPositionValueKey;
    private static int invalidFilterPatternPrefixIndex;
    private static int secondColumnValueIndex;
    private static long affixResetPrefixKey;
    private static long invalidPatternSuffixMask;
    private static long unsupportedProviderFallbackPrefixKey;
    private static long invalidPatternPrefixKey;
    private static int auxIndex;
    private static long invalidPatternSuffixKey;
    private static int unsupportedProviderFallbackPrefixIndexMask;
    private static boolean loginAffixSuffix;
    private static int loginPositionNameIndex;
    private static int unsupportedProviderFallbackSuffixIndex;
    private static int secondColumnNameIndex;
    private static int versionPropertyIndex;
    private static int defaultVersion;
    private static long auxKey;
    private static KeyPair keyPair;
    private static int invalidPositionSeparatorIndex;
    private static int trimStart;
    private static long secondColumnValueKey;
    private static int longAffixResult;
    private static long loginPositionNameKey;
    private static long auxMask;
    private static int invalidPatternSuffixIndex;
    private static int unsupportedProviderFallbackPrefixIndex;
    private static long registerPositionNameKey;
    private static int noPositionMatch;
    private static int auxCount;
    private static int invalidFilterPatternPrefixIndexMask;
    private static List<Pattern> patterns;
    private static int columnCheckErrorIndex;
    private static int unsupportedProviderSuffixIndex;
    private static long invalidProviderSuffixKey;
    private static int invalidProviderSuffixIndex;
    private static List<Pattern> filterPatterns;
    private static int invalidPositionSuffixIndex;
    private static long versionPropertyKey;
    private static long invalidProviderFallbackPrefixKey;
    private static int affixResetArgCount;
    private static long invalidProviderPrefixMask;
    private static boolean registerAffixSuffix;
    private static long firstColumnNameKey;
    private static byte[] encodedKey;
    private static int trimEnd;
    private static int patternListArgCount;
    private static int registerAffixArgCount;
    private static int providerArgCount;
    private static int registerPositionNameIndexMask;
    private static long firstPositionValueKey;
    private static int columnCheckErrorArgCount;
    private static int firstPositionCase;
    private static int secondTableArgCount;
    private static long invalidProviderFallbackPrefixMask;
    private static int statusPropertyIndexMask;
    private static SecretProvider keyHelper2;
    private static long invalidPatternPrefixMask;
    private static int invalidProviderPrefixIndex;
    private static long secondColumnNameKey;
    private static int unsupportedProviderSuffixIndexMask;
    private static long invalidProviderFallbackSuffixKey;
    private static int auxFlag;
    private static int secondPositionValueIndex;
    private static int defaultFirstOption;
    private static int invalidProviderFallbackPrefixIndex;
    private static long unsupportedProviderFallbackSuffixKey;
    private static int secondPositionResult;
    private static int invalidPositionPrefixIndex;
    private static int auxOffset;
    private static int affixResetSeparatorIndexMask;
    private static int emptyAffixResult;
    private static int firstPositionResult;
    private static int positionArgCount;
    private static long firstPositionValueMask;
    private static int affixResetPrefixIndex;
    private static String[] encodedStrings;
    private static int firstColumnValueIndex;
    private static Pattern compiledPattern;
    private static int firstPositionValueIndex;
    private static int entryPrefixIndexMask;
    private static int invalidProviderFallbackSuffixIndex;
    private static int defaultSecondOption;
    private static long auxSeed;
    private static int registerPositionNameIndex;
    private static long secondColumnValueMask;
    private static long invalidPositionPrefixMask;
    private static long invalidFilterPatternPrefixKey;
    private static long providerPropertyMask;
    private static int invalidPositionArgCount;
    private static long statusPropertyKey;
    private static long affixResetPrefixMask;
    private static int maxAffixedBytes;
    private static long affixResetSeparatorKey;
    private static long invalidPositionSeparatorKey;
    private static long unsupportedProviderPrefixKey;
    private static int initialIndex = Integer.reverse(0);
    private static int entryPrefixIndex;
    private static int entryListArgCount;
    private static Pattern secondPattern;
    private static int invalidFilterPatternSuffixIndexMask;
    private static long entryPrefixCheckKey;
    private static long baseKey;
    private static long invalidPositionSeparatorMask;
    private static int invalidPatternArgCount;
    private static int invalidPatternPrefixIndex;
    private static int statusPropertyIndex;
    private static Action action;
    private static Policy policy;
    private static long secondColumnNameMask;
    private static AuthMode authModeValue;
    private static int invalidProviderFallbackSuffixIndexMask;
    private static long firstColumnValueKey;
    private static long loginPositionNameMask;
    private static int invalidFilterPatternArgCount;
    private static int invalidFilterPatternSuffixIndex;
    private static int providerPropertyIndex;
    private static int defaultPositionResult;
    private static long invalidProviderPrefixKey;
    private static int unsupportedProviderPrefixIndex;
    private static int invalidPositionSuffixIndexMask;
    private static int loginAffixArgCount;
    private static long unsupportedProviderFallbackSuffixMask;
    private static long invalidPositionSuffixKey;
    private static int filterPatternListArgCount;
    private static long unsupportedProviderSuffixKey;
    private static int secondPositionCase;
    private static long baseMask;
    private static long invalidPositionPrefixKey;
    private static long entryPrefixKey;
    private static long affixResetSuffixKey;
    private static int firstColumnNameIndex;
    private static int affixCheckArgCount;
    private static ConfigHolder configHolder;
    private static int affixResetSuffixIndex;
    private static int initialCount = Integer.reverse(0);
    private static int invalidProviderArgCount;
    private static boolean primaryFlag;
    private static int minTrimmedLength;

    @Generated
    public static ConfigHolder a() {
        return configHolder;
    }

    @Generated
    public static KeyPair getKeyPair() {
        return keyPair;
    }

    @Generated
    public static byte[] getEncodedKey() {
        return encodedKey;
    }

    /**
     * Decrypts the string stored at the given slot once and caches the result.
     */
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x61L ^ 0x801566d3af2f4cd8L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 44, 65));
            }
            // the key bytes are the big-endian bytes of the derived key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    /**
     * Links a call site to the static dispatcher of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 94, 66), CallSiteStrings3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 94, 69) + name
                    + StringDecoder7.B("", (byte) 94, 66)
                    + type.toString(), e);
        }
    }

    @Generated
    public static AuthMode getAuthModeValue() {
        return authModeValue;
    }

    @Generated
    public static Pattern getCompiledPattern() {
        return compiledPattern;
    }

    @Generated
    public static boolean isPrimaryFlag() {
        return primaryFlag;
    }

    @Generated
    public static Policy getPolicy() {
        return policy;
    }

    @Generated
    public static Pattern getSecondPattern() {
        return secondPattern;
    }

    @Generated
    public static boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    @Generated
    public static List<Pattern> getFilterPatterns() {
        return filterPatterns;
    }

    public static String applyAffix(String message, boolean inverse) {
        ConfigKey affix = inverse ? ConfigKey.LOGIN_AFFIX : ConfigKey.REGISTER_AFFIX;
        String fixPart = affix.getString(new Object[affixArgCount]);
        boolean prefix = inverse ? loginAffixSuffix : registerAffixSuffix;
        String split = message;

        // shorten the text until the affixed result fits the byte limit
        do {
            message = prefix ? split + fixPart : fixPart + split;
            split = split.substring(trimStart, split.length() - trimEnd);
        } while (split.length() > minTrimmedLength
                && message.getBytes(StandardCharsets.UTF_8).length > maxAffixedBytes);

        return message;
    }

    public static boolean hasAffix(String msg, boolean prefix) {
        ConfigKey affix = prefix ? ConfigKey.LOGIN_AFFIX : ConfigKey.REGISTER_AFFIX;
        String fixPart = affix.getString(new Object[affixCheckArgCount]);
        boolean direction = prefix ? loginAffixSuffix : registerAffixSuffix;
        if (fixPart.isEmpty()) {
            return emptyAffixResult != 0;
        } else if (fixPart.length() >= msg.length()) {
            return longAffixResult != 0;
        } else {
            return direction ? msg.endsWith(fixPart) : msg.startsWith(fixPart);
        }
    }

    private static void syncFiles(LoaderContext conn) {
        ConfigEntry key = ConfigEntry.PROVIDER;
        String rawValue = key.getString(new Object[providerArgCount]).toUpperCase(Locale.ENGLISH);

        try {
            keyHelper2 = SecretProvider.valueOf(rawValue);
        } catch (Throwable t) {
            Logger2.warn(IncubatingFeaturesManager.usesPrimaryMessages()
                    ? invalidProviderPrefix(invalidProviderPrefixIndex,
                            invalidProviderPrefixKey ^ invalidProviderPrefixMask) + rawValue
                            + invalidProviderSuffix(invalidProviderSuffixIndex, invalidProviderSuffixKey)
                    : invalidProviderFallbackPrefix(invalidProviderFallbackPrefixIndex,
                            invalidProviderFallbackPrefixKey ^ invalidProviderFallbackPrefixMask) + rawValue
                            + invalidProviderFallbackSuffix(
                                    invalidProviderFallbackSuffixIndex & invalidProviderFallbackSuffixIndexMask,
                                    invalidProviderFallbackSuffixKey),
                    new Object[invalidProviderArgCount]);
            keyHelper2 = SecretProvider.valueOf((String) key.getDefault());
        }

        if (keyHelper2 != SecretProvider.c && keyHelper2 != SecretProvider.d && keyHelper2 != SecretProvider.f) {
            Logger2.warn(IncubatingFeaturesManager.usesPrimaryMessages()
                    ? unsupportedProviderPrefix(unsupportedProviderPrefixIndex, unsupportedProviderPrefixKey)
                            + rawValue
                            + unsupportedProviderSuffix(
                                    unsupportedProviderSuffixIndex & unsupportedProviderSuffixIndexMask,
                                    unsupportedProviderSuffixKey)
                    : unsupportedProviderFallbackPrefix(
                            unsupportedProviderFallbackPrefixIndex & unsupportedProviderFallbackPrefixIndexMask,
                            unsupportedProviderFallbackPrefixKey) + rawValue
                            + unsupportedProviderFallbackSuffix(unsupportedProviderFallbackSuffixIndex,
                                    unsupportedProviderFallbackSuffixKey ^ unsupportedProviderFallbackSuffixMask),
                    new Object[unsupportedProviderArgCount]);
            keyHelper2 = SecretProvider.valueOf((String) key.getDefault());
        }

        Database connection = conn.getDatabase();

        try {
            if (connection != null) {
                if (DatabaseUtil.hasColumn(connection.getConnection(),
                        ConfigEntry.TABLE.getString(new Object[firstTableArgCount]),
                        firstColumnName(firstColumnNameIndex, firstColumnNameKey))) {
                    a(ConfigEntry.FIRST_COLUMN, firstColumnValue(firstColumnValueIndex, firstColumnValueKey));
                }

                if (DatabaseUtil.hasColumn(connection.getConnection(),
                        ConfigEntry.TABLE.getString(new Object[secondTableArgCount]),
                        secondColumnName(secondColumnNameIndex, secondColumnNameKey ^ secondColumnNameMask))) {
                    a(ConfigEntry.SECOND_COLUMN,
                            secondColumnValue(secondColumnValueIndex, secondColumnValueKey ^ secondColumnValueMask));
                }
            }
        } catch (SQLException e) {
            Logger2.warn(columnCheckError(columnCheckErrorIndex, columnCheckErrorKey ^ columnCheckErrorMask), e,
                    new Object[columnCheckErrorArgCount]);
        }
    }

    private static void loadPatterns(LoaderContext conn) {
        List<Pattern> allowedPatterns = new ArrayList<>();
        List<Pattern> blockedPatterns = new ArrayList<>();
        ConfigKey.ALLOWED_PATTERNS.getList(new Object[patternListArgCount]).forEach((pattern) -> {
            try {
                allowedPatterns.add(Pattern.compile(pattern));
            } catch (PatternSyntaxException e) {
                Logger2.warn(invalidPatternPrefix(invalidPatternPrefixIndex,
                        invalidPatternPrefixKey ^ invalidPatternPrefixMask) + pattern
                        + invalidPatternSuffix(invalidPatternSuffixIndex,
                                invalidPatternSuffixKey ^ invalidPatternSuffixMask),
                        new Object[invalidPatternArgCount]);
            }

        });
        ConfigKey.BLOCKED_PATTERNS.getList(new Object[filterPatternListArgCount]).forEach((pattern) -> {
            try {
                blockedPatterns.add(Pattern.compile(pattern));
            } catch (PatternSyntaxException e) {
                Logger2.warn(invalidFilterPatternPrefix(
                        invalidFilterPatternPrefixIndex & invalidFilterPatternPrefixIndexMask,
                        invalidFilterPatternPrefixKey) + pattern
                        + invalidFilterPatternSuffix(
                                invalidFilterPatternSuffixIndex & invalidFilterPatternSuffixIndexMask,
                                invalidFilterPatternSuffixKey),
                        new Object[invalidFilterPatternArgCount]);
            }

        });
        patterns = allowedPatterns;
        filterPatterns = blockedPatterns;
        loginAffixSuffix = a(loginPositionName(loginPositionNameIndex, loginPositionNameKey ^ loginPositionNameMask),
                ConfigKey.LOGIN_AFFIX_POSITION);
        registerAffixSuffix = a(registerPositionName(registerPositionNameIndex & registerPositionNameIndexMask,
                registerPositionNameKey), ConfigKey.REGISTER_AFFIX_POSITION);
        String loginAffix = ConfigKey.LOGIN_AFFIX.getString(new Object[loginAffixArgCount]).trim();
        String registerAffix = ConfigKey.REGISTER_AFFIX.getString(new Object[registerAffixArgCount]).trim();
        a(ConfigKey.LOGIN_AFFIX, loginAffix);
        a(ConfigKey.REGISTER_AFFIX, registerAffix);
        // both affixes would be indistinguishable, so fall back to the defaults
        if (loginAffixSuffix == registerAffixSuffix && loginAffix.equals(registerAffix)
                || loginAffix.isEmpty() && registerAffix.isEmpty()) {
            a(ConfigKey.LOGIN_AFFIX, ConfigKey.LOGIN_AFFIX.getDefault());
            a(ConfigKey.LOGIN_AFFIX_POSITION, ConfigKey.LOGIN_AFFIX_POSITION.getDefault());
            a(ConfigKey.REGISTER_AFFIX, ConfigKey.REGISTER_AFFIX.getDefault());
            a(ConfigKey.REGISTER_AFFIX_POSITION, ConfigKey.REGISTER_AFFIX_POSITION.getDefault());
            if (ConfigKey.AFFIX_WARNINGS.getBoolean()) {
                Logger2.warn(affixResetPrefix(affixResetPrefixIndex, affixResetPrefixKey ^ affixResetPrefixMask)
                        + loginAffix
                        + affixResetSeparator(affixResetSeparatorIndex & affixResetSeparatorIndexMask,
                                affixResetSeparatorKey)
                        + registerAffix
                        + affixResetSuffix(affixResetSuffixIndex, affixResetSuffixKey ^ affixResetSuffixMask),
                        new Object[affixResetArgCount]);
            }
        }

    }

    private static boolean a(String name, ConfigKey key) {
        String o = key.getString(new Object[positionArgCount]);
        String lo = o.toLowerCase(Locale.ENGLISH);
        int selector = noPositionMatch;
        switch (lo.hashCode()) {
            case -980110702:
                if (lo.equals(firstPositionValue(firstPositionValueIndex,
                        firstPositionValueKey ^ firstPositionValueMask))) {
                    selector = firstPositionCase;
                }
                break;
            case -891422895:
                if (lo.equals(secondPositionValue(secondPositionValueIndex, secondPositionValueKey))) {
                    selector = secondPositionCase;
                }
                break;
            default:
                break;
        }

        switch (selector) {
            case 0:
                return firstPositionResult != 0;
            case 1:
                return secondPositionResult != 0;
            default:
                Logger2.warn(invalidPositionPrefix(invalidPositionPrefixIndex,
                        invalidPositionPrefixKey ^ invalidPositionPrefixMask) + name
                        + invalidPositionSeparator(invalidPositionSeparatorIndex,
                                invalidPositionSeparatorKey ^ invalidPositionSeparatorMask)
                        + o
                        + invalidPositionSuffix(invalidPositionSuffixIndex & invalidPositionSuffixIndexMask,
                                invalidPositionSuffixKey),
                        new Object[invalidPositionArgCount]);
                return defaultPositionResult != 0;
        }
    }

    public static LoadResult loadSession(LoaderContext conn) {
        return authMode(conn, defaultFirstOption != 0, defaultSecondOption != 0);
    }

    public static void updateSession(LoaderContext session, boolean guest) {
        session.getPlugin().getStats().set(statusProperty(statusPropertyIndex & statusPropertyIndexMask,
                statusPropertyKey), IncubatingFeaturesManager.getStatusValue());
        if (!guest) {
            session.getPlugin().getStats()
                    .set(versionProperty(versionPropertyIndex, versionPropertyKey),
                            (Object) Optional.ofNullable(session.getDatabase()).map(Database::getVersion)
                                    .orElse(defaultVersion))
                    .set(providerProperty(providerPropertyIndex, providerPropertyKey ^ providerPropertyMask),
                            getKeyHelper().name().toLowerCase(Locale.ENGLISH));
        }

    }

    private static void normalizeList() {
        ConfigEntry key = ConfigEntry.PREFIXED_ENTRIES;
        List<String> registered = key.getList(new Object[entryListArgCount]);
        registered.replaceAll((s) -> {
            String o = s.toLowerCase(Locale.ENGLISH);
            if (!o.startsWith(entryPrefixCheck(entryPrefixCheckIndex, entryPrefixCheckKey))) {
                o = entryPrefix(entryPrefixIndex & entryPrefixIndexMask, entryPrefixKey) + o;
            }

            return o;
        });
        a(key, registered);
    }

    public static void a(ConfigKey key, Object value) {
        SettingsStore.set(key, key.getPath(), value);
    }
}
