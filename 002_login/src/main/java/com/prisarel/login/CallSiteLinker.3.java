package com.prisarel.login;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class CallSiteLinker {
    private static int defaultMinimumIdle;
    private static int extraValue1Mask;
    private static int fallbackFlagIndex;
    private static long extraValue2SeedMask;
    private static int extraName2Index;
    private static long defaultConnectionTimeoutSeconds;
    private static int spareValue;
    private static int errorMessageIndex;
    private static long poolSuffixSeed;
    private static long extraValue3SeedMask;
    private static long fileNameSeedMask;
    private static long extraValue2Seed;
    private static long primarySectionSeedMask;
    private static int startupMessageIndex = Integer.reverse(0);
    private static long poolSuffixSeedMask;
    private static int maxPoolSizeIndex;
    private static long maxLifetimeSeedMask;
    private static int maxLifetimeIndex;
    private static long secondarySectionSeedMask;
    private static long connectionTimeoutSeedMask;
    private static long extraName1Seed;
    private static int extraPropertiesFlag;
    private static long primaryPrefixSeed;
    private static long primaryPrefixSeedMask;
    private static long connectionTimeoutSeed;
    private static int maxPoolSizeMask;
    private static long secondaryPrefixSeed;
    private static int fileNameIndex;
    private static long minIdleSeedMask;
    private static long fileNameSeed;
    private final ConnectionProvider dataSource;
    private static int primaryPrefixIndex;
    private static int secondaryPrefixIndex;
    private static long errorMessageSeedMask;
    private static int extraValue1Index;
    private static int extraName3Index;
    private static long defaultMaxLifetimeMinutes;
    private static long primarySectionSeed;
    private static long extraName2Seed;
    private static int poolSuffixIndex;
    private static long alternateSectionSeedMask;
    private static int alternateSectionIndex;
    private static int extraValue2Index;
    private static long extraValue3Seed;
    private static int startupMessageMask = Integer.reverse(-1);
    private static long extraName3SeedMask;
    private static long maxLifetimeSeed;
    private static long fallbackFlagSeed;
    private static long alternateSectionSeed;
    private static int connectionTimeoutIndex;
    private static long extraName3Seed;
    private static int minIdleIndex;
    private static int extraName1Mask;
    private static int fallbackFlagDefault;
    private static int extraName1Index;
    private static int primarySectionIndex;
    private static int extraValue3Index;
    private static long extraValue1Seed;
    private static long errorMessageSeed;
    private static long secondarySectionSeed;
    private static long minIdleSeed;
    private final SessionManager session;
    private static int extraName2Mask;
    private static int secondarySectionIndex;
    private static long maxPoolSizeSeed;
    private static long startupMessageSeed = Long.reverse(-5601625258903315272L);
    private static int defaultMaximumPoolSize;

    public static ConnectionProvider createDataSource(CommandSpec spec, AuthType authType, boolean cache) {
        switch (authType) {
            case CALL_ELSE:
            case CHANGE_ALL: {
                AccountSettings2 settings = spec.getAccountSettings();
                ConfigStore2 configStore = ConnectionFactory.create(settings, authType);
                if (cache) {
                    // These three entries go into the same store that every create call below
                    // receives, so they apply only when cache is true.
                    configStore.getValues().put(CallSiteLinker.decode65(extraName1Index & extraName1Mask, extraName1Seed), CallSiteLinker.decode66(extraValue1Index & extraValue1Mask, extraValue1Seed));
                    configStore.getValues().put(CallSiteLinker.decode67(extraName2Index & extraName2Mask, extraName2Seed), CallSiteLinker.decode68(extraValue2Index, extraValue2Seed ^ extraValue2SeedMask));
                    configStore.getValues().put(CallSiteLinker.decode69(extraName3Index, extraName3Seed ^ extraName3SeedMask), CallSiteLinker.decode70(extraValue3Index, extraValue3Seed ^ extraValue3SeedMask));
                }
                // Pick the settings prefix under which the pool options are looked up
                String poolPrefix = null;
                // The primary prefix wins whenever either the primary or the alternate section
                // exists, even if only the alternate one does. The secondary prefix is used only
                // when neither of those exists and the secondary section does. Otherwise the
                // prefix stays null.
                if (!settings.has(CallSiteLinker.decode71(primarySectionIndex, primarySectionSeed ^ primarySectionSeedMask))
                        && !settings.has(CallSiteLinker.decode72(alternateSectionIndex, alternateSectionSeed ^ alternateSectionSeedMask))) {
                    if (settings.has(CallSiteLinker.decode73(secondarySectionIndex, secondarySectionSeed ^ secondarySectionSeedMask))) {
                        poolPrefix = CallSiteLinker.decode74(secondaryPrefixIndex, secondaryPrefixSeed);
                    }
                } else {
                    poolPrefix = CallSiteLinker.decode75(primaryPrefixIndex, primaryPrefixSeed ^ primaryPrefixSeedMask);
                }
                if (poolPrefix == null) {
                    if (settings.getBoolean(CallSiteLinker.decode76(fallbackFlagIndex, fallbackFlagSeed), fallbackFlagDefault != 0)) {
                        return ConnectionFactory.create(spec, authType, configStore, null);
                    }
                } else {
                    String prefix = poolPrefix + CallSiteLinker.decode77(poolSuffixIndex, poolSuffixSeed ^ poolSuffixSeedMask);
                    // Pool options are applied only when the prefix plus suffix key is present. A
                    // prefix without that key falls through to the plain create call with no
                    // customizer.
                    if (settings.has(prefix)) {
                        return ConnectionFactory.create(spec, authType, configStore, config -> {
                            // Each pool option key is the chosen prefix followed by its own
                            // suffix. If the key is missing, the static default for that option is
                            // used.
                            config.setMaximumPoolSize(settings.getInt(prefix + CallSiteLinker.decode78(maxPoolSizeIndex & maxPoolSizeMask, maxPoolSizeSeed), defaultMaximumPoolSize));
                            config.setMinimumIdle(settings.getInt(prefix + CallSiteLinker.decode79(minIdleIndex, minIdleSeed ^ minIdleSeedMask), defaultMinimumIdle));
                            // The lifetime default is given in minutes and the timeout default in
                            // seconds, and both are converted to milliseconds before being cast to
                            // int. For example, 30 minutes becomes 1,800,000 ms. Any value over
                            // Integer.MAX_VALUE milliseconds, about 24.8 days, would wrap when
                            // cast.
                            config.setMaxLifetime(settings.getInt(prefix + CallSiteLinker.decode80(maxLifetimeIndex, maxLifetimeSeed ^ maxLifetimeSeedMask), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            config.setConnectionTimeout(settings.getInt(prefix + CallSiteLinker.decode81(connectionTimeoutIndex, connectionTimeoutSeed ^ connectionTimeoutSeedMask), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }
                return ConnectionFactory.create(spec, authType, configStore, null);
            }
            case FILE:
                // The file store lives inside the data folder and starts from an empty Properties
                // object.
                return PropertiesConnectionFactory.create(spec, new File(spec.getDataFolder(), CallSiteLinker.decode82(fileNameIndex, fileNameSeed ^ fileNameSeedMask)), new Properties());
            default:
                // Every AuthType other than the three handled above is rejected, and the type is
                // appended to the message.
                throw new IllegalArgumentException(CallSiteLinker.decode83(errorMessageIndex, errorMessageSeed ^ errorMessageSeedMask) + authType);
        }
    }

    public CallSiteLinker(CommandSpec baseSpec, AuthType action) {
        this.session = baseSpec.getSession().getSessionManager();
        // The session manager is read before anything is logged, and the data source is built
        // last. Its cache flag is true whenever the static flag is nonzero.
        ErrorLogger.log(CallSiteLinker.decode84(startupMessageIndex & startupMessageMask, startupMessageSeed));
        this.dataSource = CallSiteLinker.createDataSource(baseSpec, action, extraPropertiesFlag != 0);
    }
}
