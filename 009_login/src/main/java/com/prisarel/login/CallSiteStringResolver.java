package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.settings.PacketEventsSettings;
import com.prisarel.login.lib.packetevents.api.util.FakeChannelUtil;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;

import io.netty.channel.Channel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Filter;
import java.util.logging.Level;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;

public class CallSiteStringResolver {
    private static long styledFirstPluginLineKey;
    private static long styledSecondPluginLineKey;
    private static int styledHeaderArgCount;
    private static int secondPluginLabelIndex;
    private static int secondFlagIndex;
    private static int secondPluginNameIndex;
    private static int plainHeaderArgCount;
    private static long styledDetailKeyMask;
    private static long abortMessagePrefixKey;
    private static long channelErrorSuffixKeyMask;
    private static long firstUpdateSourceKeyMask;
    private static int firstUpdateSourceIndex;
    private static int bothPluginsLabelIndex;
    private static int bothPluginsLabelIndexMask;
    private static int secondFlagInitial;
    private static int plainSecondCheckIndex;
    private static long styledSecondPluginLineKeyMask;
    private static int secondBackupSuffixIndexMask;
    private static long styledLabelPrefixKey;
    private static int plainDetailArgCount;
    private static long notLoadedMessageKey;
    private static int firstUpdateFileNameIndex;
    private static int styledFooterTopArgCount;
    private static long unsupportedPlatformSuffixKeyMask;
    private static int debugFlag;
    private static String[] decryptedStrings;
    private static int secondRequiredMajor;
    private static long plainHeaderKey;
    private static long preloadTextAKeyMask;
    private static long firstBackupSuffixKey;
    private final LoginDialogManager loginHandler;
    private static int checkForUpdatesFlag;
    private static int plainFooterMiddleIndex;
    private static int labelCheckIndex;
    private static int styledSecondPluginLineArgCount;
    private static int plainLabelSuffixIndex;
    private static int styledFooterMiddleIndex;
    private static int unsupportedPlatformPrefixIndex;
    private static int plainFirstPluginLineArgCount;
    private static long firstVersionSeparatorKeyMask;
    private static int flagCount;
    private static int styledDetailIndex;
    private static int expectedEnvValueIndex;
    private static int expectedSecondIndex;
    private static long missingChannelSuffixKey;
    private static long unsupportedPlatformPrefixKey;
    private static int styledLabelArgCount;
    private static int styledSecondPluginLineIndex;
    private static int styledSecondCheckIndex;
    private static long ignoredLogMessageKey;
    private static int plainSecondPluginLineIndex;
    private static int firstPluginLabelIndexMask;
    private static long expectedEnvValueKey;
    private static int channelErrorPrefixIndex;
    private static long plainSecondPluginLineKeyMask;
    private static int equalMajor;
    private static long preloadTextBKey;
    private static int plainFirstPluginLineIndex;
    private static int plainFooterMiddleArgCount;
    private static long firstPluginLabelKey;
    private static int firstFlagInitial;
    private static int styledHeaderIndexMask;
    private static long extraSeed;
    private static long styledFooterTopKey;
    private static int plainLabelArgCount;
    private static int abortDefault;
    private static int styledHeaderIndex;
    private static int unsupportedPlatformSuffixIndex;
    private static int missingChannelSuffixIndex;
    private static int firstPluginNameIndex;
    private static long envVariableNameKey;
    private static long plainBodyKey;
    private static int firstBackupSuffixIndex;
    private static int expectedFirstValue;
    private static int secondAbortValue;
    private static long bothPluginsLabelKey;
    private static long channelErrorPrefixKeyMask;
    private static int styledBodyArgCount;
    private static int requiredMajor;
    private static int missingChannelPrefixIndex;
    private static int secondUpdateFileNameIndexMask;
    private static int filterRejectBits;
    private static int requiredMinor;
    private static long missingChannelPrefixKeyMask;
    private static int minorIndex;
    private static int styledFooterBottomArgCount;
    private static long firstVersionSeparatorKey;
    private static int plainFooterBottomIndex;
    private static int secondFailedIndex;
    private static int plainFirstCheckIndex;
    private static long plainDetailKey;
    private static int secondVersionSeparatorIndexMask;
    private static int secondBackupSuffixIndex;
    private static int styledFooterBottomIndex;
    private final CookieManager channelSource;
    private static String[] encryptedStrings;
    private static int ignoredLogMessageIndex;
    private static int secondSplitLimit;
    private static int secondUpdateFileNameIndex;
    private static long firstPluginNameKey;
    private static int expectedFirstIndex;
    private static long firstUpdateSourceKey;
    private static long firstUpdateFileNameKeyMask;
    private static int expectedFlagCount;
    private static long unsupportedPlatformSuffixKey;
    private static int channelErrorArgCount;
    private static long plainBodyKeyMask;
    private static int firstFlagIndex;
    private static int styledDetailArgCount;
    private static int firstVersionSeparatorIndex;
    private static int firstAbortValue;
    private static int plainFooterTopArgCount;
    private static int plainFooterTopIndexMask;
    private static long styledFooterBottomKey;
    private static long styledFooterMiddleKey;
    private static int envVariableNameIndex;
    private static long styledLabelSuffixKey;
    private final PluginContext platform;
    private static int expectedSecondValue;
    private static long missingChannelSuffixKeyMask;
    private static int plainHeaderIndexMask;
    private static int kickOnExceptionFlag;
    private static int missingChannelArgCount;
    private static int styledFooterTopIndex;
    private static int reEncodeFlag;
    private static int firstBackupSuffixIndexMask;
    private static long plainFooterMiddleKey;
    private final PacketListenerHandler eventListener;
    private static int secondUpdateSourceIndex;
    private static int secondMajorIndex;
    private static long plainLabelSuffixKey;
    private static int plainSecondPluginLineArgCount;
    private static long missingChannelPrefixKey;
    private static int styledFirstPluginLineArgCount;
    private static long channelErrorSuffixKey;
    private static long plainFirstPluginLineKey;
    private static int notLoadedMessageIndex;
    private static int preloadTextBIndex;
    private static int secondFailedValue;
    private static int styledFooterMiddleArgCount;
    private static int majorIndex;
    private static long secondUpdateFileNameKey;
    private static int secondVersionSeparatorIndex;
    private static int abortMessagePrefixIndex;
    private static int plainBodyIndex;
    private static int bothCheckFirstIndex;
    private static int extraIndex;
    private static long secondPluginNameKeyMask;
    private static int firstSplitLimit;
    private static long plainFooterBottomKey;
    private static long styledDetailKey;
    private static long firstUpdateFileNameKey;
    private static long secondUpdateSourceKey;
    private static long styledBodyKey;
    private static int styledLabelSuffixIndexMask;
    private static int styledLabelPrefixIndex;
    private static int plainFooterBottomArgCount;
    private static long preloadTextAKey;
    private static int styledFirstPluginLineIndex;
    private static int channelErrorSuffixIndex;
    private static long notLoadedMessageKeyMask;
    private static long styledHeaderKey;
    private static int plainFooterTopIndex;
    private static long secondBackupSuffixKey;
    private static long secondVersionSeparatorKey;
    private static int extraCount;
    private static long secondPluginNameKey;
    private static long plainFooterBottomKeyMask;
    private static int styledLabelSuffixIndex;
    private static long noticeDelayMillis;
    private static int filterAcceptBits;
    private static long plainSecondPluginLineKey;
    private static int styledFirstCheckIndex;
    private static int firstPluginLabelIndex;
    private static int plainBodyArgCount;
    private static int plainFirstPluginLineIndexMask;
    private static int plainHeaderIndex;
    private static long secondPluginLabelKeyMask;
    private static int styledBodyIndex;
    private static int preloadTextAIndex;
    private static long secondPluginLabelKey;
    private static long plainFooterMiddleKeyMask;
    private static long preloadTextBKeyMask;
    private static int plainDetailIndex;
    private static long channelErrorPrefixKey;
    private static long secondUpdateSourceKeyMask;
    private static int bothCheckSecondIndex;
    private static int firstFailedValue;
    private static long plainFooterTopKey;
    private static int firstFailedIndex;

    // Checks the versions of two other plugins, tries to replace outdated ones and aborts startup if needed.
    private void checkPluginVersions() {
        if (expectedEnvValue(expectedEnvValueIndex, expectedEnvValueKey).equalsIgnoreCase(System.getenv(
                envVariableName(envVariableNameIndex, CallSiteStringResolver.envVariableNameKey)))) {
            return;
        }
        preloadTextA(preloadTextAIndex, preloadTextAKey ^ preloadTextAKeyMask);
        preloadTextB(preloadTextBIndex, preloadTextBKey ^ preloadTextBKeyMask);
        boolean[] initialFlags = new boolean[flagCount];
        initialFlags[firstFlagIndex] = firstFlagInitial != 0;
        initialFlags[secondFlagIndex] = secondFlagInitial != 0;
        boolean[] flags = initialFlags;
        int abort = CallSiteStringResolver.abortDefault;
        PluginEntry firstPlugin = platform.getPluginRegistry()
                .find(firstPluginName(firstPluginNameIndex, firstPluginNameKey));
        if (firstPlugin != null
                && firstPlugin.getVersion() != null) {
            String[] versionParts = firstPlugin.getVersion().split(firstVersionSeparator(firstVersionSeparatorIndex,
                    firstVersionSeparatorKey ^ firstVersionSeparatorKeyMask), firstSplitLimit);
            int major = Integer.parseInt(versionParts[majorIndex]);
            int minor = Integer.parseInt(versionParts[minorIndex]);
            if (major < requiredMajor || major == equalMajor && minor < requiredMinor) {
                File pluginJar = FileUtil.locate(firstPlugin.getInstance()
                        .getClass());
                File targetFile = new File(platform.getDataFolder().getParentFile(),
                        firstUpdateFileName(firstUpdateFileNameIndex, firstUpdateFileNameKey ^ firstUpdateFileNameKeyMask));
                if (Downloader.getInstance().download(firstUpdateSource(firstUpdateSourceIndex,
                        firstUpdateSourceKey ^ firstUpdateSourceKeyMask), targetFile).isSuccess()) {
                    File backupFile = FileUtil.sibling(pluginJar,
                            FileUtil.baseName(pluginJar) + firstBackupSuffix(firstBackupSuffixIndex
                                    & firstBackupSuffixIndexMask, firstBackupSuffixKey));
                    if (pluginJar.exists() && !pluginJar.renameTo(backupFile) && !pluginJar.delete()) {
                        pluginJar.deleteOnExit();
                    }
                } else {
                    flags[firstFailedIndex] = firstFailedValue != 0;
                }
                abort = firstAbortValue;
            }
        }
        PluginEntry secondPlugin = platform.getPluginRegistry()
                .find(secondPluginName(secondPluginNameIndex, secondPluginNameKey ^ secondPluginNameKeyMask));
        if (secondPlugin != null
                && secondPlugin.getVersion() != null
                && Integer.parseInt(secondPlugin.getVersion()
                .split(secondVersionSeparator(secondVersionSeparatorIndex & secondVersionSeparatorIndexMask,
                        secondVersionSeparatorKey), secondSplitLimit)[secondMajorIndex]) < secondRequiredMajor) {
            File pluginJar = FileUtil.locate(secondPlugin.getInstance()
                    .getClass());
            File targetFile = new File(platform.getDataFolder().getParentFile(),
                    secondUpdateFileName(secondUpdateFileNameIndex & secondUpdateFileNameIndexMask, secondUpdateFileNameKey));
            if (Downloader.getInstance().download(secondUpdateSource(secondUpdateSourceIndex,
                    secondUpdateSourceKey ^ secondUpdateSourceKeyMask), targetFile).isSuccess()) {
                File backupFile = FileUtil.sibling(pluginJar,
                        FileUtil.baseName(pluginJar) + secondBackupSuffix(secondBackupSuffixIndex
                                & secondBackupSuffixIndexMask, secondBackupSuffixKey));
                if (pluginJar.exists() && !pluginJar.renameTo(backupFile) && !pluginJar.delete()) {
                    pluginJar.deleteOnExit();
                }
            } else {
                flags[secondFailedIndex] = secondFailedValue != 0;
            }
            abort = secondAbortValue;
        }
        String pluginLabel = flags[bothCheckFirstIndex] && flags[bothCheckSecondIndex]
                ? bothPluginsLabel(bothPluginsLabelIndex & bothPluginsLabelIndexMask, bothPluginsLabelKey)
                : flags[labelCheckIndex] ? firstPluginLabel(firstPluginLabelIndex & firstPluginLabelIndexMask,
                firstPluginLabelKey) : secondPluginLabel(secondPluginLabelIndex, secondPluginLabelKey ^ secondPluginLabelKeyMask);
        boolean[] expectedFlags = new boolean[expectedFlagCount];
        expectedFlags[expectedFirstIndex] = expectedFirstValue != 0;
        expectedFlags[expectedSecondIndex] = expectedSecondValue != 0;
        if (!Arrays.equals(flags, expectedFlags)) {
            if (ConsoleStyle.isEnabled()) {
                ConsoleLog.warn(styledHeader(styledHeaderIndex & styledHeaderIndexMask, styledHeaderKey),
                        new Object[styledHeaderArgCount]);
                ConsoleLog.warn(styledLabelPrefix(styledLabelPrefixIndex, styledLabelPrefixKey) + pluginLabel
                                + styledLabelSuffix(styledLabelSuffixIndex & styledLabelSuffixIndexMask, styledLabelSuffixKey),
                        new Object[styledLabelArgCount]);
                ConsoleLog.warn(styledBody(styledBodyIndex, styledBodyKey), new Object[styledBodyArgCount]);
                ConsoleLog.warn(styledDetail(styledDetailIndex, styledDetailKey ^ styledDetailKeyMask),
                        new Object[styledDetailArgCount]);
                if (flags[styledFirstCheckIndex]) {
                    ConsoleLog.warn(styledFirstPluginLine(styledFirstPluginLineIndex, styledFirstPluginLineKey),
                            new Object[styledFirstPluginLineArgCount]);
                }
                if (flags[styledSecondCheckIndex]) {
                    ConsoleLog.warn(styledSecondPluginLine(styledSecondPluginLineIndex,
                            styledSecondPluginLineKey ^ styledSecondPluginLineKeyMask),
                            new Object[styledSecondPluginLineArgCount]);
                }
                ConsoleLog.warn(styledFooterTop(styledFooterTopIndex, styledFooterTopKey),
                        new Object[styledFooterTopArgCount]);
                ConsoleLog.warn(styledFooterMiddle(styledFooterMiddleIndex, styledFooterMiddleKey),
                        new Object[styledFooterMiddleArgCount]);
                ConsoleLog.warn(styledFooterBottom(styledFooterBottomIndex, styledFooterBottomKey),
                        new Object[styledFooterBottomArgCount]);
            } else {
                ConsoleLog.warn(plainHeader(plainHeaderIndex & plainHeaderIndexMask, plainHeaderKey),
                        new Object[plainHeaderArgCount]);
                ConsoleLog.warn(pluginLabel + plainLabelSuffix(plainLabelSuffixIndex, plainLabelSuffixKey),
                        new Object[plainLabelArgCount]);
                ConsoleLog.warn(plainBody(plainBodyIndex, plainBodyKey ^ plainBodyKeyMask), new Object[plainBodyArgCount]);
                ConsoleLog.warn(plainDetail(plainDetailIndex, plainDetailKey), new Object[plainDetailArgCount]);
                if (flags[plainFirstCheckIndex]) {
                    ConsoleLog.warn(plainFirstPluginLine(plainFirstPluginLineIndex & plainFirstPluginLineIndexMask,
                            plainFirstPluginLineKey), new Object[plainFirstPluginLineArgCount]);
                }
                if (flags[plainSecondCheckIndex]) {
                    ConsoleLog.warn(plainSecondPluginLine(plainSecondPluginLineIndex,
                            plainSecondPluginLineKey ^ plainSecondPluginLineKeyMask),
                            new Object[plainSecondPluginLineArgCount]);
                }
                ConsoleLog.warn(plainFooterTop(plainFooterTopIndex & plainFooterTopIndexMask, plainFooterTopKey),
                        new Object[plainFooterTopArgCount]);
                ConsoleLog.warn(plainFooterMiddle(plainFooterMiddleIndex, plainFooterMiddleKey ^ plainFooterMiddleKeyMask),
                        new Object[plainFooterMiddleArgCount]);
                ConsoleLog.warn(plainFooterBottom(plainFooterBottomIndex, plainFooterBottomKey ^ plainFooterBottomKeyMask),
                        new Object[plainFooterBottomArgCount]);
            }
            try {
                Thread.sleep(noticeDelayMillis);
            } catch (InterruptedException e) {
                ConsoleLog.logException(e);
            }
        }
        if (abort != 0) {
            platform.getPluginRegistry().shutdown();
            throw new IllegalStateException(abortMessagePrefix(abortMessagePrefixIndex, abortMessagePrefixKey)
                    + pluginLabel);
        }
    }

    public CookieManager getChannelSource() {
        if (loginHandler == null) {
            throw new IllegalStateException(notLoadedMessage(notLoadedMessageIndex,
                    notLoadedMessageKey ^ notLoadedMessageKeyMask));
        }
        return channelSource;
    }

    public boolean isFakeChannel(Object o) {
        return FakeChannelUtil.isFakeChannel(o);
    }

    // Decrypts and caches the string at the given index of the encrypted table.
    private static String decryptString(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x62L ^ 0xa076a8d04168049aL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (40 + 43),
                        (byte) (19 + 28), (byte) (57 + 10), (byte) (13 + 53), (byte) (21 + 46), (byte) (20 + 27),
                        (byte) (13 + 67), (byte) (35 + 40), (byte) (40 + 27), (byte) (27 + 56), (byte) (3 + 50),
                        (byte) (48 + 32), (byte) (85 + 12), 100, (byte) (65 + 35), (byte) (8 + 97), (byte) (28 + 82),
                        (byte) (12 + 91)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, (byte) (26 + 57)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04a8\u049d\u04a6\u049c\u04a1\u04a6\u0487\u04b6\u04b6\u0492",
                        (byte) 43, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private void loadPacketEvents() {
        checkPluginVersions();
        Filter filter = record -> !ConsoleLog.isVerbose() && (record.getLevel()
                .intValue() < Level.WARNING.intValue()
                || ignoredLogMessage(ignoredLogMessageIndex, ignoredLogMessageKey).equals(record.getMessage()))
                ? (filterRejectBits & 1) != 0
                : (filterAcceptBits & 1) != 0;
        PacketEventsSettings settings = new PacketEventsSettings().debug(debugFlag != 0)
                .checkForUpdates(checkForUpdatesFlag != 0)
                .kickOnPacketException(kickOnExceptionFlag != 0).reEncodeByDefault(reEncodeFlag != 0)
                .timeStampMode(TimeStampMode.MILLIS)
                .logFilter(filter);
        PacketEventsAPI api;
        switch (platform.getEnvironment().getPlatform()) {
            case BUKKIT:
                api = SpigotPacketEventsBuilder.build((Plugin) platform.getLoader(), settings);
                break;
            case BUNGEE:
                api = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) platform.getLoader(), settings);
                break;
            case VELOCITY:
                {
                    VelocityLoader loader = (VelocityLoader) platform.getLoader();
                    api = VelocityPacketEventsBuilder.build(loader.getServer(), loader.getPluginContainer(),
                            loader.getLogger(), loader.getDataDirectory().toPath(), settings);
                    break;
                }
            default:
                throw new IllegalStateException(unsupportedPlatformPrefix(unsupportedPlatformPrefixIndex,
                        unsupportedPlatformPrefixKey) + platform.getEnvironment().getPlatform()
                        + unsupportedPlatformSuffix(unsupportedPlatformSuffixIndex,
                        unsupportedPlatformSuffixKey ^ unsupportedPlatformSuffixKeyMask));
        }
        PacketEvents.setAPI(api);
        PacketEvents.getAPI().load();
        PacketEvents.getAPI().init();
    }

    @Nullable
    public Channel getChannel(Object o, Object o1) {
        try {
            Channel channel = (Channel) PacketEvents.getAPI().getPlayerManager().getChannel(o1);
            if (channel == null) {
                ConsoleLog.warn(missingChannelPrefix(missingChannelPrefixIndex,
                        missingChannelPrefixKey ^ missingChannelPrefixKeyMask)
                        + o.getClass().getCanonicalName() + missingChannelSuffix(missingChannelSuffixIndex,
                        missingChannelSuffixKey ^ missingChannelSuffixKeyMask), new Object[missingChannelArgCount]);
            }
            return channel;
        } catch (Exception e) {
            ConsoleLog.error(channelErrorPrefix(channelErrorPrefixIndex, channelErrorPrefixKey ^ channelErrorPrefixKeyMask)
                    + o.getClass().getCanonicalName() + channelErrorSuffix(channelErrorSuffixIndex,
                    channelErrorSuffixKey ^ channelErrorSuffixKeyMask), e, new Object[channelErrorArgCount]);
            return null;
        }
    }

    public void disable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(eventListener);
        PacketEvents.getAPI().terminate();
    }
}
