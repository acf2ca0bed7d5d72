package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import lombok.Generated;

public class LoginStateManager {
    private static int legacyFolderNameKey;
    private static long intervalStepPrefixMask;
    private static KeyPair keyPair;
    private static long intervalAbovePrefixMask;
    private static int missingRequirementsSeparatorKey;
    private static int intervalStepPrefixKey;
    private static int invalidPhaseSuffixKey;
    private static int intervalBelowArgCount;
    private static int initialFlag = 0 >>> 97 | 0 << ~97 + 1;
    private static long cleanupFailedMessageMask;
    private static int timeoutAboveArgCount;
    private static int invalidOptionArgCount;
    private static long invalidOptionPrefixMask;
    private static int secondOptionNameKey;
    private static long fileNameDefaultSeed;
    private static int invalidOptionMiddleKey;
    private static long timeoutAboveSuffixSeed;
    private static int missingRequirementsSuffixKey;
    private static long modeSwitchNoteMask;
    private static int fileExtensionSuffixKey;
    private static int maxTimeout;
    private static int fileNameDefaultKey;
    private static long attemptsAboveSuffixSeed;
    private static int secondOptionResult;
    private static LoginPhase loginPhase;
    private static int fileExtensionKey;
    private static long fileExtensionSeed;
    private static int maxAttempts;
    private static long firstOptionNameSeed;
    private static long storageChartNameSeed;
    private static long legacyFolderNameSeed;
    private static int alternateFlag;
    private static long intervalAboveSuffixMask;
    private static long invalidPhasePrefixAltSeed;
    private static int timeoutAboveSuffixKey;
    private static int moveFailedArgCount;
    private static int cleanupFailedArgCount;
    private static int intervalStep;
    private static long fileExtensionSuffixSeed;
    private static int fileNameFallbackPropertyKey;
    private static long missingRequirementsSeparatorSeed;
    private static int timeoutBelowArgCount;
    private static long modeSwitchNoteSeed;
    private static int defaultCount;
    private static int attemptsAbovePrefixKeyMask;
    private static Pattern pattern;
    private static long invalidOptionMiddleSeed;
    private static int intervalBelowSuffixKeyMask;
    private static ConnectionMode connectionMode;
    private static int unlistedModeSwitch;
    private static int attemptsBelowSuffixKey;
    private static boolean enabled;
    private static int intervalAbovePrefixKey;
    private static int requirementCheckNoticeArgCount;
    private static int optionArgCount;
    private static long fileNamePropertySeed;
    private static int intervalStepSuffixKey;
    private static long modeKeptNoteSeed;
    private static long secondarySeed;
    private static DatabaseConfig databaseConfig;
    private static int countChartNameKey;
    private static long attemptsAbovePrefixSeed;
    private static long targetFileNameMask;
    private static int firstOptionIndex;
    private static int invalidPhaseSuffixAltKey;
    private static long secondOptionNameMask;
    private static int fileNameFallbackPropertyKeyMask;
    private static long invalidPhasePrefixSeed;
    private static int invalidOptionPrefixKey;
    private static int missingRequirementsArgCount;
    private static int minAttempts;
    private static long missingRequirementsSuffixMask;
    private static long requirementCheckErrorSeed;
    private static int intervalAboveArgCount;
    private static int listedModeSwitch;
    private static long intervalStepPrefixSeed;
    private static int attemptsAboveSuffixKey;
    private static int maxInterval;
    private static long invalidPhaseSuffixAltSeed;
    private static int attemptsAboveArgCount;
    private static int attemptsBelowPrefixKey;
    private static int requirementCheckNoticeKey;
    private static int fileNameDefaultKeyMask;
    private static int unlistedModeFailSwitch;
    private static int requirementCount;
    private static int modeSwitchNoteKey;
    private static String cachedName;
    private static int minTimeout;
    private static int firstOptionResult;
    private static int attemptsAbovePrefixKey;
    private static long countChartNameSeed;
    private static int attemptsBelowArgCount;
    private static long invalidOptionSuffixSeed;
    private static int primaryRequirementIndex;
    private static int invalidOptionSuffixKey;
    private static int listedModeFailSwitch;
    private static int invalidPhasePrefixAltKey;
    private static long intervalStepSuffixMask;
    private static int minInterval;
    private static int timeoutBelowPrefixKey;
    private static int missingRequirementsSeparatorKeyMask;
    private static long baseSeed;
    private static long requirementCheckNoticeSeed;
    private static int modeKeptNoteKey;
    private static long timeoutAbovePrefixMask;
    private static int intervalBelowPrefixKey;
    private static long intervalStepSuffixSeed;
    private static int baseOffset;
    private static int phaseArgCount;
    private static long requirementCheckNoticeMask;
    private static int fileNamePropertyKeyMask;
    private static long attemptsBelowSuffixMask;
    private static boolean networkDetected;
    private static long intervalBelowPrefixMask;
    private static long intervalAbovePrefixSeed;
    private static int firstOptionNameKeyMask;
    private static int intervalAboveSuffixKey;
    private static int invalidPhaseArgCount;
    private static int moveFailedPrefixKeyMask;
    private static int moveFailedPrefixKey;
    private static int intervalStepArgCount;
    private static int unmatchedOptionIndex;
    private static int firstOptionNameKey;
    private static int timeoutAbovePrefixKey;
    private static int attemptsBelowPrefixKeyMask;
    private static long invalidPhaseSuffixAltMask;
    private static long targetFileNameSeed;
    private static long cleanupFailedMessageSeed;
    private static int requirementsMetFlag;
    private static int primaryChartNameKey;
    private static int cleanupFailedMessageKey;
    private static long attemptsBelowSuffixSeed;
    private static long fileExtensionSuffixMask;
    private static long timeoutAbovePrefixSeed;
    private static long intervalBelowSuffixSeed;
    private static int invalidOptionSuffixKeyMask;
    private static long invalidPhasePrefixMask;
    private static long intervalBelowPrefixSeed;
    private static long intervalAboveSuffixSeed;
    private static long moveFailedPrefixSeed;
    private static int timeoutBelowSuffixKey;
    private static int missingRequirementsPrefixKey;
    private static int fileNamePropertyKey;
    private static int defaultFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long secondOptionNameSeed;
    private static boolean ready;
    private static long attemptsBelowPrefixSeed;
    private static int targetFileNameKey;
    private static long invalidOptionMiddleMask;
    private static int attemptsAboveSuffixKeyMask;
    private static int intervalBelowSuffixKey;
    private static long timeoutBelowSuffixSeed;
    private static long missingRequirementsPrefixSeed;
    private static int secondaryRequirementIndex;
    private static int requirementCheckErrorKeyMask;
    private static int extraOffset;
    private static long fileNameFallbackPropertySeed;
    private static int moveFailedSuffixKey;
    private static int storageChartNameKey;
    private static long missingRequirementsSuffixSeed;
    private static int primaryChartNameKeyMask;
    private static long primaryChartNameSeed;
    private static long moveFailedSuffixSeed;
    private static long timeoutBelowPrefixSeed;
    private static long invalidPhaseSuffixSeed;
    private static int moveFailedSuffixKeyMask;
    private static int secondOptionIndex;
    private static long invalidOptionPrefixSeed;
    private static byte[] keyBytes;
    private static int requirementCheckErrorKey;
    private static int invalidOptionResult;
    private static int requirementCheckErrorArgCount;
    private static int invalidPhasePrefixKey;

    private static void initState() {
        String entry = ServerConfig.LOGIN_PHASE.asString(new Object[phaseArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            loginPhase = LoginPhase.valueOf(entry);
        } catch (IllegalArgumentException e) {
            String msg = MessageSender.useAlternateText()
                    ? invalidPhasePrefix(invalidPhasePrefixKey, invalidPhasePrefixSeed ^ invalidPhasePrefixMask) + entry
                            + invalidPhaseSuffix(invalidPhaseSuffixKey, invalidPhaseSuffixSeed)
                    : invalidPhasePrefixAlt(invalidPhasePrefixAltKey, invalidPhasePrefixAltSeed) + entry
                            + invalidPhaseSuffixAlt(invalidPhaseSuffixAltKey, invalidPhaseSuffixAltSeed ^ invalidPhaseSuffixAltMask);
            Logger2.warn(msg, new Object[invalidPhaseArgCount]);
            loginPhase = LoginPhase.valueOf((String) ServerConfig.LOGIN_PHASE.defaultValue);
        }
    }

    // Invokedynamic bootstrap: binds each call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle target = caller.findStatic(LoginStateManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 92, 66), LoginStateManager.class.getClassLoader()));
            return new MutableCallSite(target.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67) + invokedName + StringDecoder7.F("", (byte) 92, 70) + invokedType.toString(), e);
        }
    }

    private static void verifyEntries(CommandLabel commandLabel) {
        ServerConfig timeout = ServerConfig.TIMEOUT;
        int value = timeout.asInt();
        if (value < minTimeout) {
            a(timeout, timeout.defaultValue);
            Logger2.warn(timeoutBelowPrefix(timeoutBelowPrefixKey, timeoutBelowPrefixSeed) + value
                    + timeoutBelowSuffix(timeoutBelowSuffixKey, timeoutBelowSuffixSeed), new Object[timeoutBelowArgCount]);
        } else if (value > maxTimeout) {
            a(timeout, timeout.defaultValue);
            Logger2.warn(timeoutAbovePrefix(timeoutAbovePrefixKey, timeoutAbovePrefixSeed ^ timeoutAbovePrefixMask) + value
                    + timeoutAboveSuffix(timeoutAboveSuffixKey, timeoutAboveSuffixSeed), new Object[timeoutAboveArgCount]);
        }
        ServerConfig interval = ServerConfig.INTERVAL;
        int intervalValue = interval.asInt();
        if (intervalValue % intervalStep != 0) {
            a(interval, interval.defaultValue);
            Logger2.warn(intervalStepPrefix(intervalStepPrefixKey, intervalStepPrefixSeed ^ intervalStepPrefixMask) + intervalValue
                    + intervalStepSuffix(intervalStepSuffixKey, intervalStepSuffixSeed ^ intervalStepSuffixMask), new Object[intervalStepArgCount]);
        } else if (intervalValue < minInterval) {
            a(interval, interval.defaultValue);
            Logger2.warn(intervalBelowPrefix(intervalBelowPrefixKey, intervalBelowPrefixSeed ^ intervalBelowPrefixMask) + intervalValue
                    + intervalBelowSuffix(intervalBelowSuffixKey & intervalBelowSuffixKeyMask, intervalBelowSuffixSeed), new Object[intervalBelowArgCount]);
        } else if (intervalValue > maxInterval) {
            a(interval, interval.defaultValue);
            Logger2.warn(intervalAbovePrefix(intervalAbovePrefixKey, intervalAbovePrefixSeed ^ intervalAbovePrefixMask) + intervalValue
                    + intervalAboveSuffix(intervalAboveSuffixKey, intervalAboveSuffixSeed ^ intervalAboveSuffixMask), new Object[intervalAboveArgCount]);
        }
        ServerConfig attempts = ServerConfig.ATTEMPTS;
        int attemptsValue = attempts.asInt();
        if (attemptsValue < minAttempts) {
            a(attempts, attempts.defaultValue);
            Logger2.warn(attemptsBelowPrefix(attemptsBelowPrefixKey & attemptsBelowPrefixKeyMask, attemptsBelowPrefixSeed) + attemptsValue
                    + attemptsBelowSuffix(attemptsBelowSuffixKey, attemptsBelowSuffixSeed ^ attemptsBelowSuffixMask), new Object[attemptsBelowArgCount]);
        } else if (attemptsValue > maxAttempts) {
            a(attempts, attempts.defaultValue);
            Logger2.warn(attemptsAbovePrefix(attemptsAbovePrefixKey & attemptsAbovePrefixKeyMask, attemptsAbovePrefixSeed) + attemptsValue
                    + attemptsAboveSuffix(attemptsAboveSuffixKey & attemptsAboveSuffixKeyMask, attemptsAboveSuffixSeed), new Object[attemptsAboveArgCount]);
        }
        try {
            ClassLoaderFactory network = commandLabel.getClassLoaderFactory();
            ActionType[] requirements = new ActionType[requirementCount];
            requirements[primaryRequirementIndex] = ActionType2.PRIMARY;
            requirements[secondaryRequirementIndex] = ActionType2.SECONDARY;
            boolean networkThroughBungeeCord = network.isAvailable(requirements);
            if (networkThroughBungeeCord) {
                networkDetected = requirementsMetFlag != 0;
                return;
            }

            int healthCheck = connectionMode != ConnectionMode.REMOTE
                    && connectionMode != ConnectionMode.SYNCED
                    && connectionMode != ConnectionMode.SHARED
                    ? unlistedModeSwitch : listedModeSwitch;
            String bungeeMissingMsg = missingRequirementsPrefix(missingRequirementsPrefixKey, missingRequirementsPrefixSeed)
                    + ActionType2.PRIMARY.getDisplayName()
                    + missingRequirementsSeparator(missingRequirementsSeparatorKey & missingRequirementsSeparatorKeyMask, missingRequirementsSeparatorSeed)
                    + ActionType2.SECONDARY.getDisplayName()
                    + missingRequirementsSuffix(missingRequirementsSuffixKey, missingRequirementsSuffixSeed ^ missingRequirementsSuffixMask)
                    + (healthCheck != 0
                    ? modeSwitchNote(modeSwitchNoteKey, modeSwitchNoteSeed ^ modeSwitchNoteMask)
                    : modeKeptNote(modeKeptNoteKey, modeKeptNoteSeed)
            );
            Logger2.error(bungeeMissingMsg, new Object[missingRequirementsArgCount]);
            if (healthCheck != 0) {
                connectionMode = ConnectionMode.LOCAL;
            }
        } catch (Throwable e) {
            boolean debug = Logger2.isDebugEnabled();
            if (debug) {
                Logger2.warn(requirementCheckError(requirementCheckErrorKey & requirementCheckErrorKeyMask, requirementCheckErrorSeed), e, new Object[requirementCheckErrorArgCount]);
            }
            int healthCheck = connectionMode != ConnectionMode.REMOTE
                    && connectionMode != ConnectionMode.SYNCED
                    && connectionMode != ConnectionMode.SHARED
                    ? unlistedModeFailSwitch : listedModeFailSwitch;
            if (healthCheck != 0) {
                if (!debug) {
                    String healthCheckMsg = requirementCheckNotice(requirementCheckNoticeKey, requirementCheckNoticeSeed ^ requirementCheckNoticeMask);
                    Logger2.error(healthCheckMsg, new Object[requirementCheckNoticeArgCount]);
                }
                connectionMode = ConnectionMode.LOCAL;
            }
        }
    }

    public static void reportState(CommandLabel commandLabel, boolean ok) {
        commandLabel.getStatistics()
                .getMetrics()
                .put(primaryChartName(primaryChartNameKey & primaryChartNameKeyMask, primaryChartNameSeed), MessageSender.statusValue());
        if (!ok) {
            commandLabel.getStatistics()
                    .getMetrics()
                    .put(countChartName(countChartNameKey, countChartNameSeed),
                            (Object) Optional.ofNullable(commandLabel.getStringTable())
                                    .map(DesStringTable::getSize)
                                    .orElse(defaultCount))
                    .put(storageChartName(storageChartNameKey, storageChartNameSeed), getStorageType().name().toLowerCase(Locale.ENGLISH));
        }
    }

    @Generated
    public static byte[] getKeyData() {
        return keyBytes;
    }

    private static void a(CommandLabel commandLabel, boolean postLogin, boolean onCommand) {
        if (!onCommand) {
            commandLabel.getPrimaryHandler().handle(commandLabel, postLogin);
            commandLabel.getSecondaryHandler().handle(commandLabel, postLogin);
        }
        AuthAction premium = commandLabel.getAuthAction();
        if (premium != null) {
            premium.apply(commandLabel, postLogin);
        }
    }

    @Generated
    public static String getCachedName() {
        return cachedName;
    }

    private static boolean a(String feature, Affix section) {
        String entry = section.asString(new Object[optionArgCount]);
        String type = entry.toLowerCase(Locale.ENGLISH);
        int defaultState = unmatchedOptionIndex;
        switch (type.hashCode()) {
            case -980110702:
                if (type.equals(firstOptionName(firstOptionNameKey & firstOptionNameKeyMask, firstOptionNameSeed))) {
                    defaultState = firstOptionIndex;
                }
                break;
            case -891422895:
                if (type.equals(secondOptionName(secondOptionNameKey, secondOptionNameSeed ^ secondOptionNameMask))) {
                    defaultState = secondOptionIndex;
                }
                break;
        }
        switch (defaultState) {
            case 0:
                return firstOptionResult != 0;
            case 1:
                return secondOptionResult != 0;
            default:
                String hintMsg = invalidOptionPrefix(invalidOptionPrefixKey, invalidOptionPrefixSeed ^ invalidOptionPrefixMask)
                        + feature
                        + invalidOptionMiddle(invalidOptionMiddleKey, invalidOptionMiddleSeed ^ invalidOptionMiddleMask)
                        + entry
                        + invalidOptionSuffix(invalidOptionSuffixKey & invalidOptionSuffixKeyMask, invalidOptionSuffixSeed);
                Logger2.warn(hintMsg, new Object[invalidOptionArgCount]);
                return invalidOptionResult != 0;
        }
    }

    public static LoadResult resolveStatus(CommandLabel commandLabel) {
        return computeStatus(commandLabel, defaultFlag != 0, alternateFlag != 0);
    }

    @Generated
    public static ConnectionMode getState() {
        return connectionMode;
    }

    private static void migrateCache(CommandLabel commandLabel) {
        ProductInfo version = commandLabel.getProductInfo();
        String productTitle = version.getProperty(fileNameProperty(fileNamePropertyKey & fileNamePropertyKeyMask, fileNamePropertySeed),
                version.getProperty(fileNameFallbackProperty(fileNameFallbackPropertyKey & fileNameFallbackPropertyKeyMask, fileNameFallbackPropertySeed),
                        fileNameDefault(fileNameDefaultKey & fileNameDefaultKeyMask, fileNameDefaultSeed)));
        if (!productTitle.endsWith(fileExtension(fileExtensionKey, fileExtensionSeed))) {
            productTitle += fileExtensionSuffix(fileExtensionSuffixKey, fileExtensionSuffixSeed ^ fileExtensionSuffixMask);
        }

        File libraries = new File(commandLabel.getDataFolder(), legacyFolderName(legacyFolderNameKey, legacyFolderNameSeed));
        if (libraries.exists()) {
            File upgrader = new File(libraries, productTitle);
            File newScript = new File(commandLabel.getDataFolder(), targetFileName(targetFileNameKey, targetFileNameSeed ^ targetFileNameMask));
            if (!newScript.exists() && upgrader.exists() && !upgrader.renameTo(newScript)) {
                String migrateFailMsg = moveFailedPrefix(moveFailedPrefixKey & moveFailedPrefixKeyMask, moveFailedPrefixSeed) + productTitle
                        + moveFailedSuffix(moveFailedSuffixKey & moveFailedSuffixKeyMask, moveFailedSuffixSeed);
                Logger2.error(migrateFailMsg, new Object[moveFailedArgCount]);
            }

            String[] child = libraries.list();
            if (child != null && child.length == 0 && !libraries.delete()) {
                Logger2.error(cleanupFailedMessage(cleanupFailedMessageKey, cleanupFailedMessageSeed ^ cleanupFailedMessageMask), new Object[cleanupFailedArgCount]);
            }
        }
    }

    @Generated
    public static boolean isEnabled() {
        return enabled;
    }
}
