package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;

import io.netty.channel.Channel;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChatPacketSender {

    private static long firstDownloadNameKey;
    private static int summarySingleId;
    private static int legacyFirstFailureSlot;
    private static int firstMinMajorExact;
    private static int plainSecondArgCount;
    private static int secondVersionSeparatorId;
    private boolean initialized;
    private static long plainFirstFailureKey;
    private static long plainThirdKeyMask;
    private static int plainThirdArgCount;
    private static long firstDependencyKey;
    private static long secondVersionSeparatorKey;
    private static int firstVersionSplitLimit;
    private static int noUserPrefixId;
    private static int summaryFirstSlot;
    private static long hiderMissingKeyMask;
    private static int firstMinorIndex;
    private static int noChannelInfixId;
    private static int plainFirstFailureSlot;
    private static int expectedLength;
    private static int legacyFirstFailureArgCount;
    private static int legacyFourthArgCount;
    private static int statusSecondInitial;
    private static long noChannelInfixKey;
    private static int statusSecondSlot;
    private static long legacyFifthKey;
    private static int secondFailureSlot;
    private static long auxiliaryKey;
    private static int secondAbortValue;
    private static int legacySecondEndId;
    private static long noChannelPrefixKey;
    private static int firstMajorIndex;
    private static long plainFirstKey;
    private static int secondDependencyIdMask;
    private static long legacySecondEndKey;
    private static int expectedFirstValue;
    private static int expectedFirstSlot;
    private static int summaryBothId;
    private static long plainSecondFailureKey;
    private static long summarySingleKey;
    private static long plainSixthKey;
    private static int secondFailureValue;
    private static long secondDownloadNameKey;
    private static int firstMinMajor;
    private static long secondaryKey;
    private static int plainFourthArgCount;
    private static int expectedSecondValue;
    private static int plainThirdId;
    private static long firstVersionSeparatorKeyMask;
    private static int legacySecondId;
    private static long firstBackupSuffixKey;
    private static int legacyFifthId;
    private final PluginContext context;
    private static int plainSeventhId;
    private static int plainFirstArgCount;
    private static long legacyFifthKeyMask;
    private static int firstMinMinor;
    private static long summaryBothKeyMask;
    private static long warningDelayMillis;
    private static int secondDownloadNameId;
    private static long legacySeventhKey;
    private static int legacyFifthArgCount;
    private static String[] strings;
    private static int statusLength;
    private static int legacyFirstFailureId;
    private static long legacyFirstKeyMask;
    private static int plainFirstId;
    private static int firstFailureSlot;
    private static long firstVersionSeparatorKey;
    private static int secondDownloadUrlId;
    private static long hiderMissingKey;
    private static int firstDownloadUrlIdMask;
    private final PlayerChatCommand chatListener;
    private static int plainFirstFailureArgCount;
    private static int legacyThirdArgCount;
    private static long plainFourthKey;
    private static long noUserInfixKeyMask;
    private static int noChannelPrefixIdMask;
    private static long baseKey;
    private static int initializedAfterCheck;
    private static int firstDownloadUrlId;
    private static int legacyThirdId;
    private static int firstDownloadNameId;
    private static int legacySixthId;
    private static int firstAbortValue;
    private static int preloadFirstIdMask;
    private static long summarySingleKeyMask;
    private static int plainSeventhArgCount;
    private static long plainFourthKeyMask;
    private static long legacyThirdKey;
    private static long secondBackupSuffixKey;
    private static int firstDependencyIdMask;
    private static int plainSecondId;
    private static int legacySecondFailureSlot;
    private static long legacySecondFailureKey;
    private static long legacyFourthKeyMask;
    private static int legacySixthArgCount;
    private static int statusFirstInitial;
    private static int abortMessageId;
    private static long preloadSecondKey;
    private static long preloadSecondKeyMask;
    private static long plainSecondKeyMask;
    private static long plainSeventhKey;
    private static long plainThirdKey;
    private static int noChannelPrefixId;
    private static long summaryOtherKeyMask;
    private final InventoryPacketHider connectionHandler;
    private static int preloadFirstId;
    private static long noChannelInfixKeyMask;
    private static long legacyFourthKey;
    private static long plainFifthKey;
    private static int secondBackupSuffixId;
    private static int legacyFourthId;
    private static int legacySecondFailureArgCount;
    private static int firstBackupSuffixId;
    private static int statusFirstSlot;
    private static long secondDownloadUrlKey;
    private static long abortMessageKey;
    private static int legacySecondFailureId;
    private static int summaryOtherId;
    private static int expectedSecondSlot;
    private static int legacyFirstId;
    private static long handlerMissingKey;
    private static int plainFifthId;
    private static long abortMessageKeyMask;
    private static int firstVersionSeparatorId;
    private static long preloadFirstKey;
    private static int secondDependencyId;
    private static long legacySecondEndKeyMask;
    private static long summaryOtherKey;
    private static int handlerMissingId;
    private static int hiderMissingId;
    private static long noUserInfixKey;
    private static int legacySeventhArgCount;
    private static long legacyFirstKey;
    private static int plainFifthArgCount;
    private static long summaryBothKey;
    private static long legacySecondKey;
    private static int secondMajorIndex;
    private static long plainFirstKeyMask;
    private final LoginDialogHandler configurationHandler;
    private static int preloadSecondId;
    private static int summaryFallbackSlot;
    private static int secondMinMajor;
    private static int firstFailureValue;
    private static long secondVersionSeparatorKeyMask;
    private static int legacySecondArgCount;
    private static long legacySeventhKeyMask;
    private static long legacySixthKey;
    private static long secondDownloadUrlKeyMask;
    private static int plainSecondFailureSlot;
    private static int legacySeventhId;
    private static long noUserPrefixKey;
    private static long legacySecondKeyMask;
    private static long legacyFirstFailureKey;
    private static long firstDownloadUrlKey;
    private static int abortDefault;
    private static int firstDependencyId;
    private static int plainSecondFailureId;
    private static int plainSecondFailureArgCount;
    private static int plainSixthArgCount;
    private static long secondDependencyKey;
    private static int plainFourthId;
    private static long plainSixthKeyMask;
    private static long legacySecondFailureKeyMask;
    private static int secondBackupSuffixIdMask;
    private static int noUserInfixId;
    private static long plainSecondKey;
    private static long tertiaryKey;
    private static int auxiliaryIndex;
    private static int plainFirstFailureId;
    private static int legacyFirstArgCount;
    private static int summarySecondSlot;
    private static int secondVersionSplitLimit;
    private static int plainSixthId;

    // Bootstrap for dynamic call sites; binds them to a static method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatPacketSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte) 82, 69), ChatPacketSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04f5\u04f6\u04ef\u04dd\u0501\u04e2\u04ed\u04fb\u04fe\u04f7\u0506\u0501\u017a", (byte) 82, 65) + name + StringDecoder7.B("\u015d", (byte) 82, 66) + type.toString(), e);
        }
    }

    public void handleVersionCheck(AuthPlayer player) {
        if (connectionHandler == null) {
            throw new IllegalStateException(decryptString8(hiderMissingId, hiderMissingKey ^ hiderMissingKeyMask));
        }
        connectionHandler.sendEmptyInventory(getChannel(player));
    }

    public Channel getChannel(AuthPlayer player) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(player.get());
        if (channel == null) {
            throw new IllegalArgumentException(decryptString9(noChannelPrefixId & noChannelPrefixIdMask, noChannelPrefixKey) + player.getName()
                    + decryptString10(noChannelInfixId, noChannelInfixKey ^ noChannelInfixKeyMask) + player.getUniqueId());
        }
        return (Channel) channel;
    }

    public User getUser(AuthPlayer player) {
        User cached = PacketEvents.getAPI().getPlayerManager().getUser(player.get());
        if (cached == null) {
            throw new IllegalArgumentException(decryptString11(noUserPrefixId, noUserPrefixKey) + player.getName()
                    + decryptString12(noUserInfixId, noUserInfixKey ^ noUserInfixKeyMask) + player.getUniqueId());
        }
        return cached;
    }

    public ClientVersion resolveClientVersion(User user) {
        // ProtocolSupport & ViaVersion checks
        if (context.getPlatform().getType() == PlatformType.first) {
            if (initialized) {
                ViaVersionUtil.checkIfViaIsPresent();
                ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
                initialized = initializedAfterCheck != 0;
            }
            int protocolVersion;
            if (ProtocolSupportUtil.isAvailable()) {
                protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
            } else if (ViaVersionUtil.isAvailable()) {
                protocolVersion = ViaVersionUtil.getProtocolVersion(user);
            } else {
                protocolVersion = user.getClientVersion().getProtocolVersion();
            }
            return ClientVersion.getById(protocolVersion);
        } else {
            return user.getClientVersion();
        }
    }

    public LoginDialogHandler getSessionHandler() {
        if (configurationHandler == null) {
            throw new IllegalStateException(decryptString13(handlerMissingId, handlerMissingKey));
        }
        return configurationHandler;
    }

    /**
     * Unregisters the packet listener and shuts down PacketEvents.
     */
    public void disable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(chatListener);
        PacketEvents.getAPI().terminate();
    }

    // Checks two registered plugins' versions, fetches replacements for outdated ones and stops if any was outdated.
    private void checkForUpdates2() {
        decryptString14(preloadFirstId & preloadFirstIdMask, preloadFirstKey);
        decryptString15(preloadSecondId, preloadSecondKey ^ preloadSecondKeyMask);
        boolean[] status = new boolean[statusLength];
        status[statusFirstSlot] = statusFirstInitial != 0;
        status[statusSecondSlot] = statusSecondInitial != 0;
        boolean[] failures = status;
        int abort = ChatPacketSender.abortDefault;
        EncryptedMessage2 firstPlugin = this.context.getRegistry().find(decryptString16(firstDependencyId & firstDependencyIdMask, firstDependencyKey));
        if (firstPlugin != null && firstPlugin.getLabel() != null) {
            String[] versionParts = firstPlugin.getLabel().split(decryptString17(firstVersionSeparatorId, firstVersionSeparatorKey ^ firstVersionSeparatorKeyMask), firstVersionSplitLimit);
            int major = Integer.parseInt(versionParts[firstMajorIndex]);
            int minor = Integer.parseInt(versionParts[firstMinorIndex]);
            if (major < firstMinMajor || major == firstMinMajorExact && minor < firstMinMinor) {
                File pluginJar = FileUtils2.getJarFile(firstPlugin.getPayload().getClass());
                File downloadTarget = new File(this.context.getDataFile().getParentFile(), decryptString18(firstDownloadNameId, firstDownloadNameKey));
                if (Downloader.getInstance().download(decryptString19(firstDownloadUrlId & firstDownloadUrlIdMask, firstDownloadUrlKey), downloadTarget).succeeded()) {
                    File backupFile = FileUtils2.nextFreeFile(pluginJar, FileUtils2.getBaseName(pluginJar) + decryptString20(firstBackupSuffixId, firstBackupSuffixKey));
                    if (pluginJar.exists() && !pluginJar.renameTo(backupFile)) {
                        if (!pluginJar.delete()) {
                            pluginJar.deleteOnExit();
                        }
                    }
                } else {
                    failures[firstFailureSlot] = firstFailureValue != 0;
                }
                abort = firstAbortValue;
            }
        }
        EncryptedMessage2 secondPlugin = this.context.getRegistry().find(decryptString21(secondDependencyId & secondDependencyIdMask, secondDependencyKey));
        if (secondPlugin != null && secondPlugin.getLabel() != null) {
            String[] versionParts = secondPlugin.getLabel().split(decryptString22(secondVersionSeparatorId, secondVersionSeparatorKey ^ secondVersionSeparatorKeyMask), secondVersionSplitLimit);
            int major = Integer.parseInt(versionParts[secondMajorIndex]);
            if (major < secondMinMajor) {
                File pluginJar = FileUtils2.getJarFile(secondPlugin.getPayload().getClass());
                File downloadTarget = new File(this.context.getDataFile().getParentFile(), decryptString23(secondDownloadNameId, secondDownloadNameKey));
                if (Downloader.getInstance().download(decryptString24(secondDownloadUrlId, secondDownloadUrlKey ^ secondDownloadUrlKeyMask), downloadTarget).succeeded()) {
                    File backupFile = FileUtils2.nextFreeFile(pluginJar, FileUtils2.getBaseName(pluginJar) + decryptString25(secondBackupSuffixId & secondBackupSuffixIdMask, secondBackupSuffixKey));
                    if (pluginJar.exists() && !pluginJar.renameTo(backupFile)) {
                        if (!pluginJar.delete()) {
                            pluginJar.deleteOnExit();
                        }
                    }
                } else {
                    failures[secondFailureSlot] = secondFailureValue != 0;
                }
                abort = secondAbortValue;
            }
        }
        String summary = failures[summaryFirstSlot] && failures[summarySecondSlot] ? decryptString26(summaryBothId, summaryBothKey ^ summaryBothKeyMask) : failures[summaryFallbackSlot] ? decryptString27(summarySingleId, summarySingleKey ^ summarySingleKeyMask) : decryptString28(summaryOtherId, summaryOtherKey ^ summaryOtherKeyMask);
        boolean[] expected = new boolean[expectedLength];
        expected[expectedFirstSlot] = expectedFirstValue != 0;
        expected[expectedSecondSlot] = expectedSecondValue != 0;
        if (!Arrays.equals(failures, expected)) {
            if (Messages.isLegacyMode()) {
                ErrorLogger.log(decryptString29(legacyFirstId, legacyFirstKey ^ legacyFirstKeyMask), new Object[legacyFirstArgCount]);
                ErrorLogger.log(decryptString30(legacySecondId, legacySecondKey ^ legacySecondKeyMask) + summary + decryptString31(legacySecondEndId, legacySecondEndKey ^ legacySecondEndKeyMask), new Object[legacySecondArgCount]);
                ErrorLogger.log(decryptString32(legacyThirdId, legacyThirdKey), new Object[legacyThirdArgCount]);
                ErrorLogger.log(decryptString33(legacyFourthId, legacyFourthKey ^ legacyFourthKeyMask), new Object[legacyFourthArgCount]);
                if (failures[legacyFirstFailureSlot]) {
                    ErrorLogger.log(decryptString34(legacyFirstFailureId, legacyFirstFailureKey), new Object[legacyFirstFailureArgCount]);
                }
                if (failures[legacySecondFailureSlot]) {
                    ErrorLogger.log(decryptString35(legacySecondFailureId, legacySecondFailureKey ^ legacySecondFailureKeyMask), new Object[legacySecondFailureArgCount]);
                }
                ErrorLogger.log(decryptString36(legacyFifthId, legacyFifthKey ^ legacyFifthKeyMask), new Object[legacyFifthArgCount]);
                ErrorLogger.log(decryptString37(legacySixthId, legacySixthKey), new Object[legacySixthArgCount]);
                ErrorLogger.log(decryptString38(legacySeventhId, legacySeventhKey ^ legacySeventhKeyMask), new Object[legacySeventhArgCount]);
            } else {
                ErrorLogger.log(decryptString39(plainFirstId, plainFirstKey ^ plainFirstKeyMask), new Object[plainFirstArgCount]);
                ErrorLogger.log(summary + decryptString40(plainSecondId, plainSecondKey ^ plainSecondKeyMask), new Object[plainSecondArgCount]);
                ErrorLogger.log(decryptString41(plainThirdId, plainThirdKey ^ plainThirdKeyMask), new Object[plainThirdArgCount]);
                ErrorLogger.log(decryptString42(plainFourthId, plainFourthKey ^ plainFourthKeyMask), new Object[plainFourthArgCount]);
                if (failures[plainFirstFailureSlot]) {
                    ErrorLogger.log(decryptString43(plainFirstFailureId, plainFirstFailureKey), new Object[plainFirstFailureArgCount]);
                }
                if (failures[plainSecondFailureSlot]) {
                    ErrorLogger.log(decryptString44(plainSecondFailureId, plainSecondFailureKey), new Object[plainSecondFailureArgCount]);
                }
                ErrorLogger.log(decryptString45(plainFifthId, plainFifthKey), new Object[plainFifthArgCount]);
                ErrorLogger.log(decryptString46(plainSixthId, plainSixthKey ^ plainSixthKeyMask), new Object[plainSixthArgCount]);
                ErrorLogger.log(decryptString47(plainSeventhId, plainSeventhKey), new Object[plainSeventhArgCount]);
            }
            try {
                Thread.sleep(warningDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (abort != 0) {
            this.context.getRegistry().close();
            throw new IllegalStateException(decryptString48(abortMessageId, abortMessageKey ^ abortMessageKeyMask) + summary);
        }
    }
}
