package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;

import io.netty.channel.Channel;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class CallSiteLinker {

    private static long defaultNoticePrimaryLineMask;
    private static long discardedTextSeed;
    private static long suppressedWarningSeed;
    private static long defaultNoticeSecondaryLineSeed;
    private static int defaultNoticeLabelSuffixKey;
    private static long bothDependenciesLabelMask;
    private static String[] stringTable;
    private static long defaultNoticeClosingSeed;
    private static long suppressedWarningMask;
    private static int defaultNoticeOutroKey;
    private static long unsupportedPlatformSuffixMask;
    private static int altNoticePrimaryLineKey;
    private static long altNoticeDetailMask;
    private static int defaultNoticeClosingArgCount;
    private static long missingChannelSeparatorSeed;
    private static int expectedPrimaryFlagValue;
    private static long secondaryBackupSuffixMask;
    private static long unsupportedPlatformPrefixSeed;
    private static int defaultNoticeSecondaryLineKey;
    private static int secondaryFlagInitial;
    private static long bothDependenciesLabelSeed;
    private static int primaryFlagIndex;
    private static int labelSecondaryIndex;
    private final PacketSender listener;
    private static int primaryFailureFlagIndex;
    private static int primaryDependencyNameKeyMask;
    private static long secondaryTargetNameSeed;
    private final PluginHost2 listenerRegistry;
    private static int altNoticeFooterKey;
    private static int reEncodeByDefaultSetting;
    private static long versionSeparatorMask;
    private static int defaultNoticeClosingKeyMask;
    private static int suppressedWarningResult;
    private static int secondaryOutdatedResult;
    private static long altNoticeLabelPrefixSeed;
    private static long outdatedDependencyErrorMask;
    private static int primaryOutdatedResult;
    private static long altNoticeOutroMask;
    private static int discardedNoticeKey;
    private static int defaultNoticeHeaderKey;
    private static long altNoticeClosingMask;
    private static int missingChannelPrefixKey;
    private static long altNoticeOutroSeed;
    private static long discardedNoticeSeed;
    private static int defaultNoticeDetailKey;
    private static long altNoticeDetailSeed;
    private static int defaultNoticeIntroKey;
    private static int altNoticeLabelPrefixKeyMask;
    private static int expectedSecondaryFlagIndex;
    private static int primaryDownloadSourceKey;
    private static int defaultNoticePrimaryLineArgCount;
    private static long defaultNoticeIntroSeed;
    private static long defaultNoticeDetailSeed;
    private static long altNoticeHeaderSeed;
    private static long skipCheckValueMask;
    private static long discardedTextMask;
    private static long altNoticePrimaryLineSeed;
    private static long altNoticeIntroMask;
    private static long secondaryTargetNameMask;
    private static int secondaryFailureFlagIndex;
    private static int suppressedWarningKey;
    private static long defaultNoticePrimaryLineSeed;
    private static int skipCheckValueKey;
    private static int defaultNoticeIntroArgCount;
    private static long secondaryVersionSeparatorSeed;
    private static int defaultNoticeFooterArgCount;
    private static long defaultNoticeLabelSuffixMask;
    private static long defaultNoticeFooterSeed;
    private static int altNoticeSecondaryLineArgCount;
    private static int defaultSecondaryLineFlagIndex;
    private static int secondaryMinimumMajor;
    private static int defaultNoticePrimaryLineKey;
    private static int altNoticeFooterArgCount;
    private static int altNoticeDetailKey;
    private static int skipCheckVariableKey;
    private static int defaultNoticeOutroArgCount;
    private static long defaultNoticeLabelSuffixSeed;
    private static int defaultPrimaryLineFlagIndex;
    private static int altNoticeHeaderKey;
    private static int minorVersionIndex;
    private static long primaryDependencyLabelMask;
    private static int defaultNoticeSecondaryLineArgCount;
    private static long altNoticeFooterMask;
    private static int secondaryDownloadSourceKey;
    private static long defaultNoticeIntroMask;
    private static int secondaryVersionSeparatorKey;
    private static int labelPrimaryIndex;
    private static int secondaryDependencyNameKey;
    private static int missingChannelSeparatorKey;
    private static int altNoticeLabelPrefixKey;
    private static int boundaryMajor;
    private static long secondaryBackupSuffixSeed;
    private static int versionSeparatorKey;
    private static int altPrimaryLineFlagIndex;
    private static int outdatedDependencyErrorKey;
    private static int altNoticeIntroArgCount;
    private static int expectedFlagCount;
    private static int altNoticeOutroArgCount;
    private static long altNoticeIntroSeed;
    private static long globalSeed;
    private static int expectedPrimaryFlagIndex;
    private static int versionSplitLimit;
    private static long skipCheckVariableSeed;
    private static int primaryFailureFlagValue;
    private static long missingChannelPrefixSeed;
    private static long secondaryDependencyLabelSeed;
    private static int flagCount;
    private static int altNoticeLabelSuffixKey;
    private static long primaryDownloadSourceSeed;
    private static long unsupportedPlatformSuffixSeed;
    private static int unsupportedPlatformPrefixKey;
    private static long defaultNoticeHeaderSeed;
    private static long unsupportedPlatformPrefixMask;
    private static long secondaryDependencyNameSeed;
    private static int altNoticeLabelArgCount;
    private static int defaultNoticeClosingKey;
    private static int expectedSecondaryFlagValue;
    private static long skipCheckValueSeed;
    private static long primaryDependencyLabelSeed;
    private static long skipCheckVariableMask;
    private static long secondaryDownloadSourceSeed;
    private static long altNoticeFooterSeed;
    private static int kickOnPacketExceptionSetting;
    private static int primaryDependencyLabelKey;
    private static int altNoticeDetailArgCount;
    private static int primaryBackupSuffixKey;
    private static int altNoticeClosingArgCount;
    private static int debugSetting;
    private static long primaryTargetNameSeed;
    private static int secondaryFlagIndex;
    private static long outdatedDependencyErrorSeed;
    private static long altNoticeSecondaryLineSeed;
    private static long altNoticeLabelSuffixMask;
    private static int secondaryVersionSeparatorKeyMask;
    private static int checkForUpdatesSetting;
    private static long defaultNoticeFooterMask;
    private static long altNoticeClosingSeed;
    private static int altNoticeOutroKey;
    private static int defaultFilterResult;
    private static long noticeDelayMillis;
    private static long primaryBackupSuffixSeed;
    private static int altNoticeSecondaryLineKey;
    private static int altNoticePrimaryLineKeyMask;
    private static long versionSeparatorSeed;
    private static int bothDependenciesLabelKey;
    private static int secondaryFailureFlagValue;
    private static int minimumMajor;
    private static int defaultNoticeLabelArgCount;
    private static int defaultNoticeFooterKey;
    private static long altNoticeLabelSuffixSeed;
    private static int primaryFlagInitial;
    private static long altNoticeSecondaryLineMask;
    private static int primaryDependencyNameKey;
    private static int unsupportedPlatformSuffixKey;
    private static long primaryBackupSuffixMask;
    private static int altNoticePrimaryLineArgCount;
    private static long primaryDependencyNameSeed;
    private static int altNoticeHeaderArgCount;
    private static int defaultNoticeOutroKeyMask;
    private static int secondaryMajorIndex;
    private static int primaryTargetNameKey;
    private static int secondaryVersionSplitLimit;
    private static int defaultCheckResult;
    private static int secondaryDependencyLabelKey;
    private static long defaultNoticeSecondaryLineMask;
    private static int secondaryTargetNameKey;
    private static int altNoticeClosingKey;
    private static int defaultNoticeHeaderArgCount;
    private static int discardedTextKey;
    private static int altNoticeIntroKey;
    private static int altSecondaryLineFlagIndex;
    private static long secondaryDependencyNameMask;
    private static int secondaryBackupSuffixKey;
    private static int defaultNoticeDetailArgCount;
    private static int majorVersionIndex;
    private static long defaultNoticeOutroSeed;
    private static int labelFallbackIndex;
    private static int minimumMinor;

    private void initPacketEvents() {
        cleanupOldVersions();

        PacketEventsAPI<?> api;
        switch (listenerRegistry.getEnvironment().getPlatform()) {
            case SPIGOT: {
                api = SpigotPacketEventsBuilder.build((Plugin) listenerRegistry.getLoader());
                break;
            }
            case BUNGEE: {
                api = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) listenerRegistry.getLoader());
                break;
            }
            case VELOCITY: {
                VelocityLoader loader = (VelocityLoader) listenerRegistry.getLoader();
                api = VelocityPacketEventsBuilder.build(loader.getServer(), loader.getPluginContainer(), loader.getLogger(), loader.getDataDirectory().toPath());
                break;
            }
            default: throw new IllegalStateException(unsupportedPlatformPrefix(unsupportedPlatformPrefixKey, unsupportedPlatformPrefixSeed ^ unsupportedPlatformPrefixMask)
                    + listenerRegistry.getEnvironment().getPlatform()
                    + unsupportedPlatformSuffix(unsupportedPlatformSuffixKey, unsupportedPlatformSuffixSeed ^ unsupportedPlatformSuffixMask));
        }

        api.getLogger().setFilter(record -> {
            if (record.getLevel() == Level.WARNING && !PluginLogger.isAppend()
                    && suppressedWarning(suppressedWarningKey, suppressedWarningSeed ^ suppressedWarningMask).equals(record.getMessage())) {
                return (suppressedWarningResult & 1) != 0;
            }
            return (defaultFilterResult & 1) != 0;
        });
        PacketEvents.setAPI(api);
        PacketEvents.getAPI().load();
        PacketEvents.getAPI().getSettings()
                .debug(debugSetting != 0)
                .checkForUpdates(checkForUpdatesSetting != 0)
                .kickOnPacketException(kickOnPacketExceptionSetting != 0)
                .reEncodeByDefault(reEncodeByDefaultSetting != 0)
                .timeStampMode(TimeStampMode.MILLIS);
        PacketEvents.getAPI().init();
    }

    public void disable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(listener);
        PacketEvents.getAPI().terminate();
    }

    public Channel getChannel2(AuthPlayer player) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(player.unwrap());
        if (channel == null) {
            throw new IllegalArgumentException(missingChannelPrefix(missingChannelPrefixKey, missingChannelPrefixSeed) + player.getName()
                    + missingChannelSeparator(missingChannelSeparatorKey, missingChannelSeparatorSeed) + player.getUniqueId());
        }
        return (Channel) channel;
    }

    private void cleanupOldVersions() {
        // an environment variable can turn this check off
        if (skipCheckValue(skipCheckValueKey, skipCheckValueSeed ^ skipCheckValueMask).equalsIgnoreCase(
                System.getenv(skipCheckVariable(skipCheckVariableKey, skipCheckVariableSeed ^ skipCheckVariableMask)))) {
            return;
        }

        discardedText(discardedTextKey, discardedTextSeed ^ discardedTextMask);
        discardedNotice(discardedNoticeKey, discardedNoticeSeed);

        boolean[] flags = new boolean[flagCount];
        flags[primaryFlagIndex] = primaryFlagInitial != 0;
        flags[secondaryFlagIndex] = secondaryFlagInitial != 0;

        EncryptedPair pair;
        int result = defaultCheckResult;

        pair = listenerRegistry.getPluginManager().getPlugin(primaryDependencyName(primaryDependencyNameKey & primaryDependencyNameKeyMask, primaryDependencyNameSeed));
        if (pair != null && pair.getVersion() != null) {
            String[] s = pair.getVersion().split(versionSeparator(versionSeparatorKey, versionSeparatorSeed ^ versionSeparatorMask), versionSplitLimit);
            int versionRevision = Integer.parseInt(s[majorVersionIndex]);
            int buildTime = Integer.parseInt(s[minorVersionIndex]);
            if (versionRevision < minimumMajor || versionRevision == boundaryMajor && buildTime < minimumMinor) {
                File jar = FileIoUtils.getClassLocation(pair.getInstance().getClass());
                File dir  = new File(listenerRegistry.getFile().getParentFile(), primaryTargetName(primaryTargetNameKey, primaryTargetNameSeed));
                if (FileTransferFactory.get().transfer(primaryDownloadSource(primaryDownloadSourceKey, primaryDownloadSourceSeed), dir).isSuccessful()) {
                    // move the outdated jar aside, or remove it
                    File dest = FileIoUtils.nextAvailableFile(jar, FileIoUtils.stripExtension(jar)
                            + primaryBackupSuffix(primaryBackupSuffixKey, primaryBackupSuffixSeed ^ primaryBackupSuffixMask));
                    if (jar.exists() && !jar.renameTo(dest) && !jar.delete()) {
                        jar.deleteOnExit();
                    }
                } else {
                    flags[primaryFailureFlagIndex] = primaryFailureFlagValue != 0;
                }

                result = primaryOutdatedResult;
            }
        }

        pair = listenerRegistry.getPluginManager().getPlugin(secondaryDependencyName(secondaryDependencyNameKey, secondaryDependencyNameSeed ^ secondaryDependencyNameMask));
        if (pair != null && pair.getVersion() != null) {
            String[] s = pair.getVersion().split(secondaryVersionSeparator(secondaryVersionSeparatorKey & secondaryVersionSeparatorKeyMask, secondaryVersionSeparatorSeed), secondaryVersionSplitLimit);
            int buildTime = Integer.parseInt(s[secondaryMajorIndex]);
            if (buildTime < secondaryMinimumMajor) {
                File jar = FileIoUtils.getClassLocation(pair.getInstance().getClass());
                File dir  = new File(listenerRegistry.getFile().getParentFile(), secondaryTargetName(secondaryTargetNameKey, secondaryTargetNameSeed ^ secondaryTargetNameMask));
                if (FileTransferFactory.get().transfer(secondaryDownloadSource(secondaryDownloadSourceKey, secondaryDownloadSourceSeed), dir).isSuccessful()) {
                    File dest = FileIoUtils.nextAvailableFile(jar, FileIoUtils.stripExtension(jar)
                            + secondaryBackupSuffix(secondaryBackupSuffixKey, secondaryBackupSuffixSeed ^ secondaryBackupSuffixMask));
                    if (jar.exists() && !jar.renameTo(dest) && !jar.delete()) {
                        jar.deleteOnExit();
                    }
                } else {
                    flags[secondaryFailureFlagIndex] = secondaryFailureFlagValue != 0;
                }

                result = secondaryOutdatedResult;
            }
        }

        String clz;
        if (flags[labelPrimaryIndex] && flags[labelSecondaryIndex]) {
            clz = bothDependenciesLabel(bothDependenciesLabelKey, bothDependenciesLabelSeed ^ bothDependenciesLabelMask);
        } else if (flags[labelFallbackIndex]) {
            clz = primaryDependencyLabel(primaryDependencyLabelKey, primaryDependencyLabelSeed ^ primaryDependencyLabelMask);
        } else {
            clz = secondaryDependencyLabel(secondaryDependencyLabelKey, secondaryDependencyLabelSeed);
        }

        boolean[] flags_ = new boolean[expectedFlagCount];
        flags_[expectedPrimaryFlagIndex] = expectedPrimaryFlagValue != 0;
        flags_[expectedSecondaryFlagIndex] = expectedSecondaryFlagValue != 0;

        if (!Arrays.equals(flags, flags_)) {
            if (RuntimeFlags.isFlagSet()) {
                PluginLogger.log(altNoticeHeader(altNoticeHeaderKey, altNoticeHeaderSeed), new Object[altNoticeHeaderArgCount]);
                PluginLogger.log(altNoticeLabelPrefix(altNoticeLabelPrefixKey & altNoticeLabelPrefixKeyMask, altNoticeLabelPrefixSeed) + clz
                        + altNoticeLabelSuffix(altNoticeLabelSuffixKey, altNoticeLabelSuffixSeed ^ altNoticeLabelSuffixMask), new Object[altNoticeLabelArgCount]);
                PluginLogger.log(altNoticeIntro(altNoticeIntroKey, altNoticeIntroSeed ^ altNoticeIntroMask), new Object[altNoticeIntroArgCount]);
                PluginLogger.log(altNoticeDetail(altNoticeDetailKey, altNoticeDetailSeed ^ altNoticeDetailMask), new Object[altNoticeDetailArgCount]);

                if (flags[altPrimaryLineFlagIndex]) {
                    PluginLogger.log(altNoticePrimaryLine(altNoticePrimaryLineKey & altNoticePrimaryLineKeyMask, altNoticePrimaryLineSeed), new Object[altNoticePrimaryLineArgCount]);
                }
                if (flags[altSecondaryLineFlagIndex]) {
                    PluginLogger.log(altNoticeSecondaryLine(altNoticeSecondaryLineKey, altNoticeSecondaryLineSeed ^ altNoticeSecondaryLineMask), new Object[altNoticeSecondaryLineArgCount]);
                }

                PluginLogger.log(altNoticeOutro(altNoticeOutroKey, altNoticeOutroSeed ^ altNoticeOutroMask), new Object[altNoticeOutroArgCount]);
                PluginLogger.log(altNoticeClosing(altNoticeClosingKey, altNoticeClosingSeed ^ altNoticeClosingMask), new Object[altNoticeClosingArgCount]);
                PluginLogger.log(altNoticeFooter(altNoticeFooterKey, altNoticeFooterSeed ^ altNoticeFooterMask), new Object[altNoticeFooterArgCount]);
            } else {
                PluginLogger.log(defaultNoticeHeader(defaultNoticeHeaderKey, defaultNoticeHeaderSeed), new Object[defaultNoticeHeaderArgCount]);
                PluginLogger.log(clz + defaultNoticeLabelSuffix(defaultNoticeLabelSuffixKey, defaultNoticeLabelSuffixSeed ^ defaultNoticeLabelSuffixMask), new Object[defaultNoticeLabelArgCount]);
                PluginLogger.log(defaultNoticeIntro(defaultNoticeIntroKey, defaultNoticeIntroSeed ^ defaultNoticeIntroMask), new Object[defaultNoticeIntroArgCount]);
                PluginLogger.log(defaultNoticeDetail(defaultNoticeDetailKey, defaultNoticeDetailSeed), new Object[defaultNoticeDetailArgCount]);

                if (flags[defaultPrimaryLineFlagIndex]) {
                    PluginLogger.log(defaultNoticePrimaryLine(defaultNoticePrimaryLineKey, defaultNoticePrimaryLineSeed ^ defaultNoticePrimaryLineMask), new Object[defaultNoticePrimaryLineArgCount]);
                }
                if (flags[defaultSecondaryLineFlagIndex]) {
                    PluginLogger.log(defaultNoticeSecondaryLine(defaultNoticeSecondaryLineKey, defaultNoticeSecondaryLineSeed ^ defaultNoticeSecondaryLineMask), new Object[defaultNoticeSecondaryLineArgCount]);
                }

                PluginLogger.log(defaultNoticeOutro(defaultNoticeOutroKey & defaultNoticeOutroKeyMask, defaultNoticeOutroSeed), new Object[defaultNoticeOutroArgCount]);
                PluginLogger.log(defaultNoticeClosing(defaultNoticeClosingKey & defaultNoticeClosingKeyMask, defaultNoticeClosingSeed), new Object[defaultNoticeClosingArgCount]);
                PluginLogger.log(defaultNoticeFooter(defaultNoticeFooterKey, defaultNoticeFooterSeed ^ defaultNoticeFooterMask), new Object[defaultNoticeFooterArgCount]);
            }

            try {
                Thread.sleep(noticeDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (result != 0) {
            listenerRegistry.getPluginManager().shutdown();
            throw new IllegalStateException(outdatedDependencyError(outdatedDependencyErrorKey, outdatedDependencyErrorSeed ^ outdatedDependencyErrorMask) + clz);
        }
    }

    // Bootstrap for the dynamic call sites; links them to the static a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteLinker.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 15, 70), CallSiteLinker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70) + name + StringDecoder7.E("", (byte) 15, 69) + type.toString(), e);
        }
    }

    public boolean isFakeChannel(Object channel) {
        return FakeChannelUtil.isFakeChannel(channel);
    }
}
