package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;

import io.netty.channel.Channel;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.annotation.Nullable;

public class CallSiteResolver {
    private static int primeStringCacheKey;
    private static long defaultNoticeFooterBottomSeedMask;
    private static int localizedNoticeDetailKey;
    private static long localizedNoticeFooterBottomSeedMask;
    private static long defaultNoticeFooterMiddleSeedMask;
    private static int secondVersionSeparatorKeyMask;
    private static int firstOldJarSuffixKey;
    private static long defaultNoticeSubjectSuffixSeed;
    private static long secondDependencyFileNameSeed;
    private static int defaultNoticeDetailKey;
    private static int localizedNoticeIntroArgCount;
    private static int localizedNoticeSubjectSuffixKey;
    private static long defaultNoticeFooterTopSeed;
    private static int localizedNoticeFooterBottomArgCount;
    private static int secondOldJarSuffixKey;
    private static long defaultNoticeIntroSeed;
    private static int missingChannelPrefixKey;
    private static long localizedNoticeIntroSeed;
    private static long localizedNoticeFooterBottomSeed;
    private static long primeStringCacheSeedMask;
    private static int firstFailureFlagValue;
    private static long defaultNoticeFooterTopSeedMask;
    private static int localizedNoticeSecondConditionalArgCount;
    private static long defaultNoticeSecondConditionalSeed;
    private static int secondFlagInitial;
    private static int defaultNoticeSubjectSuffixKey;
    private static long defaultNoticeInstructionSeedMask;
    private static int channelErrorArgCount;
    private static long defaultNoticeFirstConditionalSeed;
    private static int secondDependencyNameKeyMask;
    private static long defaultNoticeFooterBottomSeed;
    private static int localizedNoticeIntroKey;
    private static int sharedIntKey;
    private static int firstDependencyDownloadUrlKey;
    private static long missingChannelSuffixSeedMask;
    private static int localizedFirstConditionIndex;
    private static int firstFlagInitial;
    private static long missingChannelSuffixSeed;
    private static int defaultNoticeFooterBottomKey;
    private static int abortMessagePrefixKeyMask;
    private static long localizedNoticeSecondConditionalSeed;
    private static int firstRequiredMajor;
    private static int secondVersionSeparatorKey;
    private static int localizedSecondConditionIndex;
    private static int localizedNoticeSubjectPrefixKey;
    private static int unitConstant = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
    private static int localizedNoticeInstructionKey;
    private static int firstVersionSplitLimit;
    private static int expectedFlagCount;
    private static int defaultNoticeFooterBottomArgCount;
    private static long channelErrorSuffixSeed;
    private static long missingChannelHolderMessageSeed;
    private static int defaultNoticeIntroKey;
    private static long sharedLongSeedMask;
    private static int abortMessagePrefixKey;
    private static int defaultNoticeSubjectArgCount;
    private static long localizedNoticeSecondConditionalSeedMask;
    private static int bothLabelSecondIndex;
    private static int localizedNoticeInstructionArgCount;
    private static int expectedFirstValue;
    private static int secondDependencyDownloadUrlKey;
    private static int localizedNoticeDetailArgCount;
    private static long defaultNoticeInstructionSeed;
    private static long localizedNoticeSubjectSuffixSeed;
    private static int defaultNoticeInstructionKey;
    private static int secondMajorIndex;
    private static long bothDependenciesLabelSeed;
    private static int defaultNoticeInstructionArgCount;
    private static int localizedNoticeIntroKeyMask;
    private static int firstMajorIndex;
    private static long defaultNoticeDetailSeed;
    private static long defaultNoticeFooterMiddleSeed;
    private final LoginDialogHandler channelHolder;
    private static int localizedNoticeSecondConditionalKey;
    private static int firstFlagIndex;
    private static int localizedNoticeFooterMiddleArgCount;
    private static long defaultNoticeFirstConditionalSeedMask;
    private static long secondVersionSeparatorSeed;
    private static long firstDependencyFileNameSeed;
    private static long firstDependencyDownloadUrlSeedMask;
    private static long firstVersionSeparatorSeed;
    private static int singleDependencyLabelKey;
    private static int secondAbortState;
    private static long sharedLongSeed;
    private static long localizedNoticeDetailSeedMask;
    private static int channelErrorPrefixKeyMask;
    private static int localizedNoticeFirstConditionalArgCount;
    private static int localizedNoticeFooterTopArgCount;
    private static int firstVersionSeparatorKey;
    private static long localizedNoticeInstructionSeedMask;
    private static long singleDependencyLabelSeed;
    private static int primeStringTableKey;
    private static long missingChannelHolderMessageSeedMask;
    private static int localizedNoticeSubjectArgCount;
    private static long localizedNoticeFirstConditionalSeed;
    private static int firstDependencyFileNameKey;
    private static int secondDependencyFileNameKeyMask;
    private static int firstMinorIndex;
    private static int defaultNoticeDetailArgCount;
    private static int channelErrorPrefixKey;
    private static long abortMessagePrefixSeed;
    private static int missingChannelArgCount;
    private static int defaultNoticeDetailKeyMask;
    private static int firstVersionSeparatorKeyMask;
    private static int channelErrorSuffixKey;
    private static int secondDependencyFileNameKey;
    private static long secondDependencyDownloadUrlSeedMask;
    private static long firstDependencyNameSeed;
    private static long localizedNoticeSubjectSuffixSeedMask;
    private static long localizedNoticeInstructionSeed;
    private static int defaultNoticeFooterMiddleKey;
    private static int defaultNoticeFooterMiddleArgCount;
    private static long firstOldJarSuffixSeed;
    private static int sharedIntKeyMask;
    private static long primeStringCacheSeed;
    private static int defaultFirstConditionIndex;
    private static long primeStringTableSeed;
    private static int singleDependencyLabelKeyMask;
    private static int localizedNoticeFooterTopKey;
    private static int singleLabelIndex;
    private static int defaultNoticeFooterTopArgCount;
    private static int firstBoundaryMajor;
    private static long missingChannelPrefixSeed;
    private static int zeroConstant = Integer.reverse(0);
    private static long localizedNoticeFooterMiddleSeed;
    private static int firstOldJarSuffixKeyMask;
    private static int secondRequiredMajor;
    private static int defaultNoticeFooterTopKey;
    private static long secondOldJarSuffixSeed;
    private static int defaultSecondConditionIndex;
    private static long secondOldJarSuffixSeedMask;
    private static long localizedNoticeFooterMiddleSeedMask;
    private static int otherDependencyLabelKey;
    private static int defaultNoticeSecondConditionalKey;
    private static int firstDependencyNameKey;
    private static int localizedNoticeFooterBottomKey;
    private static int expectedFirstIndex;
    private static int expectedSecondValue;
    private static int defaultNoticeFirstConditionalKey;
    private static int secondVersionSplitLimit;
    private static long channelErrorPrefixSeed;
    private static int flagCount;
    private static int secondDependencyNameKey;
    private static long channelErrorSuffixSeedMask;
    private static int secondFailureFlagValue;
    private static long secondDependencyDownloadUrlSeed;
    private static int defaultNoticeSecondConditionalArgCount;
    private static int expectedSecondIndex;
    private static int firstRequiredMinor;
    private static long otherDependencyLabelSeedMask;
    private static long secondDependencyNameSeed;
    private static long otherDependencyLabelSeed;
    private static int bothDependenciesLabelKey;
    private static long localizedNoticeDetailSeed;
    private static int missingChannelHolderMessageKey;
    private static long localizedNoticeFooterTopSeed;
    private static long firstDependencyDownloadUrlSeed;
    private static int defaultAbortState;
    private static int firstAbortState;
    private static int missingChannelPrefixKeyMask;
    private static int secondFailureFlagIndex;
    private static long localizedNoticeSubjectPrefixSeed;
    private final LoginContext loginContext;
    private static int defaultNoticeIntroKeyMask;
    private static int firstFailureFlagIndex;
    private static long localizedNoticeSubjectPrefixSeedMask;
    private static int localizedNoticeFooterMiddleKey;
    private static int defaultNoticeFirstConditionalArgCount;
    private static int secondFlagIndex;
    private static int localizedNoticeFirstConditionalKey;
    private static int defaultNoticeIntroArgCount;
    private static int missingChannelSuffixKey;
    private static long noticeDelayMillis;
    private static int bothLabelFirstIndex;

    private static Object bootstrap(MethodHandles.Lookup lookupx, String name, MethodType type) {
        try {
            return new MutableCallSite(lookupx
              .findStatic(CallSiteResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 89, 69),
                  CallSiteResolver.class.getClassLoader())).asType(type));
        } catch (Exception x) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name + StringDecoder7.A("", (byte) 89, 65) + type.toString(), x);
        }
    }

    private void runStartupChecks() {
        primeStringTable(primeStringTableKey, primeStringTableSeed);
        primeStringCache(primeStringCacheKey, primeStringCacheSeed ^ primeStringCacheSeedMask);
        boolean[] initialVector = new boolean[flagCount];
        initialVector[firstFlagIndex] = firstFlagInitial != 0;
        initialVector[secondFlagIndex] = CallSiteResolver.secondFlagInitial != 0;
        boolean[] npeVector = initialVector;
        int abortState = CallSiteResolver.defaultAbortState;
        Content entry = loginContext.getServerAdapter()
          .getPlugin(firstDependencyName(firstDependencyNameKey, firstDependencyNameSeed));
        if (entry != null && entry.getLabel() != null) {
            String[] arg = entry.getLabel().split(firstVersionSeparator(firstVersionSeparatorKey & firstVersionSeparatorKeyMask, firstVersionSeparatorSeed), firstVersionSplitLimit);
            int major = Integer.parseInt(arg[firstMajorIndex]);
            int minor = Integer.parseInt(arg[firstMinorIndex]);
            if (major < firstRequiredMajor || major == firstBoundaryMajor && minor < firstRequiredMinor) {
                // Outdated: download a replacement, then move the old jar aside or remove it
                File source = JarLocator.locate(entry.getPayload().getClass());
                File pluginJarFile = new File(loginContext.getDataFolder().getParentFile(), firstDependencyFileName(firstDependencyFileNameKey, firstDependencyFileNameSeed));
                if (HttpClient.getInstance().download(firstDependencyDownloadUrl(firstDependencyDownloadUrlKey, firstDependencyDownloadUrlSeed ^ firstDependencyDownloadUrlSeedMask), pluginJarFile).isSuccessful()) {
                    File target = new File(source.getParentFile(), source.getName() + firstOldJarSuffix(firstOldJarSuffixKey & firstOldJarSuffixKeyMask, firstOldJarSuffixSeed));
                    if (source.exists() && !source.renameTo(target) && !source.delete()) {
                        source.deleteOnExit();
                    }
                } else {
                    npeVector[firstFailureFlagIndex] = firstFailureFlagValue != 0;
                }
                abortState = firstAbortState;
            }
        }
        Content lite = loginContext.getServerAdapter()
          .getPlugin(secondDependencyName(secondDependencyNameKey & secondDependencyNameKeyMask, secondDependencyNameSeed));
        if (lite != null
          && lite.getLabel() != null
          && Integer.parseInt(lite.getLabel()
          .split(secondVersionSeparator(secondVersionSeparatorKey & secondVersionSeparatorKeyMask, secondVersionSeparatorSeed), secondVersionSplitLimit)[secondMajorIndex]) < secondRequiredMajor) {
            File source = JarLocator.locate(lite.getPayload().getClass());
            File liteJar = new File(loginContext.getDataFolder().getParentFile(), secondDependencyFileName(secondDependencyFileNameKey & secondDependencyFileNameKeyMask, secondDependencyFileNameSeed));
            if (HttpClient.getInstance().download(secondDependencyDownloadUrl(secondDependencyDownloadUrlKey, secondDependencyDownloadUrlSeed ^ secondDependencyDownloadUrlSeedMask), liteJar).isSuccessful()) {
                File target = new File(source.getParentFile(), source.getName() + secondOldJarSuffix(secondOldJarSuffixKey, secondOldJarSuffixSeed ^ secondOldJarSuffixSeedMask));
                if (source.exists() && !source.renameTo(target) && !source.delete()) {
                    source.deleteOnExit();
                }
            } else {
                npeVector[secondFailureFlagIndex] = secondFailureFlagValue != 0;
            }
            abortState = secondAbortState;
        }
        String vectorMessage = npeVector[bothLabelFirstIndex] && npeVector[bothLabelSecondIndex]
          ? bothDependenciesLabel(bothDependenciesLabelKey, bothDependenciesLabelSeed)
          : npeVector[singleLabelIndex] ? singleDependencyLabel(singleDependencyLabelKey & singleDependencyLabelKeyMask, singleDependencyLabelSeed)
          : otherDependencyLabel(otherDependencyLabelKey, otherDependencyLabelSeed ^ otherDependencyLabelSeedMask);
        boolean[] income = new boolean[expectedFlagCount];
        income[expectedFirstIndex] = expectedFirstValue != 0;
        income[expectedSecondIndex] = expectedSecondValue != 0;
        if (!Arrays.equals(npeVector, income)) {
            if (Messenger2.isLocalized()) {
                Logger2.warn(localizedNoticeIntro(localizedNoticeIntroKey & localizedNoticeIntroKeyMask, localizedNoticeIntroSeed), new Object[localizedNoticeIntroArgCount]);
                Logger2.warn(localizedNoticeSubjectPrefix(localizedNoticeSubjectPrefixKey, localizedNoticeSubjectPrefixSeed ^ localizedNoticeSubjectPrefixSeedMask) + vectorMessage
                  + localizedNoticeSubjectSuffix(localizedNoticeSubjectSuffixKey, localizedNoticeSubjectSuffixSeed ^ localizedNoticeSubjectSuffixSeedMask), new Object[localizedNoticeSubjectArgCount]);
                Logger2.warn(localizedNoticeDetail(localizedNoticeDetailKey, localizedNoticeDetailSeed ^ localizedNoticeDetailSeedMask), new Object[localizedNoticeDetailArgCount]);
                Logger2.warn(localizedNoticeInstruction(localizedNoticeInstructionKey, localizedNoticeInstructionSeed ^ localizedNoticeInstructionSeedMask), new Object[localizedNoticeInstructionArgCount]);
                if (npeVector[localizedFirstConditionIndex]) {
                    Logger2.warn(localizedNoticeFirstConditional(localizedNoticeFirstConditionalKey, localizedNoticeFirstConditionalSeed), new Object[localizedNoticeFirstConditionalArgCount]);
                }
                if (npeVector[localizedSecondConditionIndex]) {
                    Logger2.warn(localizedNoticeSecondConditional(localizedNoticeSecondConditionalKey, localizedNoticeSecondConditionalSeed ^ localizedNoticeSecondConditionalSeedMask), new Object[localizedNoticeSecondConditionalArgCount]);
                }
                Logger2.warn(localizedNoticeFooterTop(localizedNoticeFooterTopKey, localizedNoticeFooterTopSeed), new Object[localizedNoticeFooterTopArgCount]);
                Logger2.warn(localizedNoticeFooterMiddle(localizedNoticeFooterMiddleKey, localizedNoticeFooterMiddleSeed ^ localizedNoticeFooterMiddleSeedMask), new Object[localizedNoticeFooterMiddleArgCount]);
                Logger2.warn(localizedNoticeFooterBottom(localizedNoticeFooterBottomKey, localizedNoticeFooterBottomSeed ^ localizedNoticeFooterBottomSeedMask), new Object[localizedNoticeFooterBottomArgCount]);
            } else {
                Logger2.warn(defaultNoticeIntro(defaultNoticeIntroKey & defaultNoticeIntroKeyMask, defaultNoticeIntroSeed), new Object[defaultNoticeIntroArgCount]);
                Logger2.warn(vectorMessage + defaultNoticeSubjectSuffix(defaultNoticeSubjectSuffixKey, defaultNoticeSubjectSuffixSeed), new Object[defaultNoticeSubjectArgCount]);
                Logger2.warn(defaultNoticeDetail(defaultNoticeDetailKey & defaultNoticeDetailKeyMask, defaultNoticeDetailSeed), new Object[defaultNoticeDetailArgCount]);
                Logger2.warn(defaultNoticeInstruction(defaultNoticeInstructionKey, defaultNoticeInstructionSeed ^ defaultNoticeInstructionSeedMask), new Object[defaultNoticeInstructionArgCount]);
                if (npeVector[defaultFirstConditionIndex]) {
                    Logger2.warn(defaultNoticeFirstConditional(defaultNoticeFirstConditionalKey, defaultNoticeFirstConditionalSeed ^ defaultNoticeFirstConditionalSeedMask), new Object[defaultNoticeFirstConditionalArgCount]);
                }
                if (npeVector[defaultSecondConditionIndex]) {
                    Logger2.warn(defaultNoticeSecondConditional(defaultNoticeSecondConditionalKey, defaultNoticeSecondConditionalSeed), new Object[defaultNoticeSecondConditionalArgCount]);
                }
                Logger2.warn(defaultNoticeFooterTop(defaultNoticeFooterTopKey, defaultNoticeFooterTopSeed ^ defaultNoticeFooterTopSeedMask), new Object[defaultNoticeFooterTopArgCount]);
                Logger2.warn(defaultNoticeFooterMiddle(defaultNoticeFooterMiddleKey, defaultNoticeFooterMiddleSeed ^ defaultNoticeFooterMiddleSeedMask), new Object[defaultNoticeFooterMiddleArgCount]);
                Logger2.warn(defaultNoticeFooterBottom(defaultNoticeFooterBottomKey, defaultNoticeFooterBottomSeed ^ defaultNoticeFooterBottomSeedMask), new Object[defaultNoticeFooterBottomArgCount]);
            }

            try {
                Thread.sleep(noticeDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (abortState != 0) {
            loginContext.getServerAdapter().disablePlugin();
            throw new IllegalStateException(abortMessagePrefix(abortMessagePrefixKey & abortMessagePrefixKeyMask, abortMessagePrefixSeed) + vectorMessage);
        }
    }

    public LoginDialogHandler getChannelHolder() {
        if (channelHolder == null) {
            throw new IllegalStateException(missingChannelHolderMessage(missingChannelHolderMessageKey, missingChannelHolderMessageSeed ^ missingChannelHolderMessageSeedMask));
        }
        return channelHolder;
    }

    @Nullable
    public Channel getPlayerChannel(Object plugin, Object player) {
        try {
            Channel channel = (Channel) PacketEvents.getAPI().getPlayerManager().getChannel(player);
            if (channel == null) {
                Logger2.warn(missingChannelPrefix(missingChannelPrefixKey & missingChannelPrefixKeyMask, missingChannelPrefixSeed)
                  + plugin.getClass().getCanonicalName() + missingChannelSuffix(missingChannelSuffixKey, missingChannelSuffixSeed ^ missingChannelSuffixSeedMask), new Object[missingChannelArgCount]);
            }
            return channel;
        } catch (Exception e) {
            Logger2.error(channelErrorPrefix(channelErrorPrefixKey & channelErrorPrefixKeyMask, channelErrorPrefixSeed)
              + plugin.getClass().getCanonicalName() + channelErrorSuffix(channelErrorSuffixKey, channelErrorSuffixSeed ^ channelErrorSuffixSeedMask), e, new Object[channelErrorArgCount]);
        }
        return null;
    }
}
