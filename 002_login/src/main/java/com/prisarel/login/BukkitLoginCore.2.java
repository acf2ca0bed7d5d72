package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.PluginManager;

public class BukkitLoginCore implements StartupHook, ListenerHolder, PlatformModule {
    private final nLoginBukkit plugin;
    private MessageSender config;
    private EventBus eventBus;
    private ProtocolAdapter pendingTask;
    private Settings linkedTask;
    private PlayerDataStore playerDataStore;
    private boolean ready;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long fetchDoneClosingKey;
    private static long dependencyFileKey;
    private static long fetchFailedAlternateSeventhKeyMask;
    private static int fetchFailedAlternateFirstIndex;
    private static long legacyProtocolPluginKeyMask;
    private static long fetchFailedAlternateSeventhKey;
    private static long fileFoundAlternateFourthKeyMask;
    private static long auxiliaryKey;
    private static long listenerErrorKeyMask;
    private static int listenerOptionCount;
    private static int fetchFailedAlternateFifthIndex;
    private static int dataStorePluginIndex;
    private static int bypassSetFlag;
    private static int inactivePluginAlternateSecondIndex;
    private static long modernHintKey;
    private static int fileFoundAlternateSixthIndexMask;
    private static int inactivePluginPrimaryFirstIndex;
    private static int fileFoundPrimarySixthIndex;
    private static int dependencyFileIndex;
    private static long enabledCheckPluginKey;
    private static int fetchFailedPrimaryFifthIndex;
    private static int listenerPluginIndex;
    private static int fileFoundPrimarySecondIndexMask;
    private static long inactivePluginAlternateSecondKeyMask;
    private static long modernSourceKey;
    private static long fetchDoneAlternateFirstKeyMask;
    private static long fetchDonePrimarySecondKey;
    private static int fetchFailedAlternateThirdIndex;
    private static long fetchStartAlternateKey;
    private static int fetchDoneAlternateFirstIndex;
    private static int fetchFailedPrimarySeventhIndexMask;
    private static int modernSourceIndex;
    private static long inactivePluginPrimaryFourthKey;
    private static int fileFoundAlternateThirdIndex;
    private static int fileFoundPrimaryFourthIndex;
    private static long fileFoundPrimarySeventhKey;
    private static long modernSourceKeyMask;
    private static long inactivePluginPrimaryFourthKeyMask;
    private static int fileFoundAlternateFifthIndex;
    private static long fetchStartAlternateKeyMask;
    private static long inactivePluginPrimaryThirdKey;
    private static long fileFoundPrimarySixthKey;
    private static int legacySourceIndex;
    private static long inactivePluginAlternateThirdKey;
    private static int fetchFailedPrimarySecondIndex;
    private static int fetchFailedAlternateThirdIndexMask;
    private static long fileFoundAlternateSeventhKey;
    private static int inactivePluginAlternateThirdIndex;
    private static long fetchFailedAlternateThirdKey;
    private static long fileFoundAlternateSixthKey;
    private static int requiredPluginIndexMask;
    private static int fetchFailedAlternateFirstIndexMask;
    private static long fileFoundPrimaryFifthKeyMask;
    private static long legacyHintKeyMask;
    private static int fetchFailedAlternateSixthIndex;
    private static int bypassUnsetFlag;
    private static long fetchFailedPrimarySecondKeyMask;
    private static int fetchFailedAlternateSeventhIndex;
    private static long inactivePluginAlternateFirstKey;
    private static long inactivePluginPrimaryFirstKey;
    private static int fileFoundPrimarySecondIndex;
    private static long fetchFailedAlternateFirstKey;
    private static long dataStorePluginKey;
    private static long inactivePluginAlternateFourthKey;
    private static long fetchFailedAlternateFifthKeyMask;
    private static long fetchFailedDelay;
    private static int fetchDoneClosingIndex;
    private static long legacySourceKeyMask;
    private static int fetchFailedPrimarySeventhIndex;
    private static int modernHintIndex = 0 >>> 195 | 0 << ~195 + 1;
    private static long fetchDoneAlternateFirstKey;
    private static int fetchFailedAlternateSecondIndexMask;
    private static long listenerChannelKey;
    private static long inactivePluginAlternateThirdKeyMask;
    private static int fileFoundAlternateSixthIndex;
    private static int protocolPluginIndex;
    private static long legacyProtocolPluginKey;
    private static long fileFoundAlternateFifthKey;
    private static int fetchDoneAlternateSecondIndex;
    private static long fetchFailedPrimaryFourthKey;
    private static int fileFoundAlternateFirstIndexMask;
    private static int listenerChannelIndex;
    private static long fetchFailedAlternateSecondKey;
    private static int bypassPropertyIndex;
    private static long fetchDoneDelay;
    private static int inactivePluginPrimaryThirdIndex;
    private static int fetchDonePrimaryFirstIndex;
    private static long fileFoundPrimaryFourthKey;
    private static long fetchFailedPrimaryFirstKeyMask;
    private static long fetchFailedAlternateFourthKey;
    private static int fileFoundPrimarySeventhIndex;
    private static long protocolPluginKey;
    private static int fetchStartAlternateIndex;
    private static int listenerErrorIndex;
    private static long fetchStartPrimaryKey;
    private static long inactivePluginAlternateFirstKeyMask;
    private static long fetchDonePrimaryFirstKey;
    private static int enabledCheckPluginIndex;
    private static long messagePluginKeyMask;
    private static long requiredPluginKey;
    private static int requiredPluginIndex;
    private static long listenerPluginKey;
    private static long fileFoundAlternateThirdKey;
    private static int bypassPropertyIndexMask;
    private static long bypassPropertyKey;
    private static int inactivePluginAlternateFourthIndex;
    private static int listenerArgsLength;
    private static int inactivePluginAlternateFirstIndex;
    private static int fetchDonePrimarySecondIndexMask;
    private static long enabledCheckPluginKeyMask;
    private static int inactivePluginPrimaryFourthIndex;
    private static long fetchFailedPrimaryThirdKey;
    private static int fetchFailedPrimaryFirstIndex;
    private static int legacyHintIndex;
    private static long inactivePluginAlternateSecondKey;
    private static long dependencyFileKeyMask;
    private static int fetchFailedAlternateSecondIndex;
    private static long fetchFailedPrimaryFifthKeyMask;
    private static int fileFoundPrimaryThirdIndex;
    private static long fileFoundAlternateSeventhKeyMask;
    private static long messagePluginKey;
    private static int eventBusFlag;
    private static long fetchDoneAlternateSecondKey;
    private static int fetchFailedAlternateFourthIndex;
    private static long fileFoundDelay;
    private static long fetchDoneKey;
    private static long fileFoundPrimaryThirdKeyMask;
    private static long fileFoundPrimaryFirstKey;
    private static long fileFoundPrimaryThirdKey;
    private static long fileFoundAlternateSecondKey;
    private static long fetchFailedPrimarySeventhKey;
    private static long listenerErrorKey;
    private static long fetchFailedAlternateSixthKeyMask;
    private static long fileFoundAlternateFifthKeyMask;
    private static int fetchFailedAlternateFourthIndexMask;
    private static int legacyProtocolPluginIndex;
    private static int fetchFailedPrimarySixthIndex;
    private static int fetchDonePrimarySecondIndex;
    private static long inactivePluginPrimarySecondKey;
    private static int inactivePluginPrimaryThirdIndexMask;
    private static int fetchReadyFlag;
    private static int fileFoundReadyFlag;
    private static long legacySourceKey;
    private static int fetchFailedPrimaryFourthIndex;
    private static long fetchFailedPrimarySixthKey;
    private static int inactivePluginPrimarySecondIndex;
    private static int messagePluginIndex;
    private static long legacyHintKey;
    private static long fetchFailedPrimaryFifthKey;
    private static int fileFoundAlternateSeventhIndex;
    private static int fileFoundPrimaryFifthIndex;
    private static int fetchDoneIndex;
    private static long fetchFailedPrimarySecondKey;
    private static long inactivePluginPrimaryFirstKeyMask;
    private static long fetchFailedAlternateSixthKey;
    private static long dataStorePluginKeyMask;
    private static long fileFoundAlternateFirstKey;
    private static long fileFoundPrimaryFifthKey;
    private static long fetchFailedAlternateFifthKey;
    private static int fileFoundAlternateFourthIndex;
    private static long fileFoundPrimarySecondKey;
    private static long fetchFailedPrimaryFirstKey;
    private static long fileFoundAlternateFourthKey;
    private static int fileFoundPrimaryFirstIndex;
    private static int fileFoundAlternateFirstIndex;
    private static int fetchFailedPrimaryThirdIndex;
    private static int fileFoundAlternateSecondIndex;
    private static long fileFoundPrimaryFourthKeyMask;
    private static int fetchStartPrimaryIndex;
    private static int listenerPluginSlot;

    @Override
    public void onEnable() {
        LoginPlugin core = plugin.getCore();
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        String secondaryKey = VersionCheck.instance().supports(VersionCheck.MODERN) ? modernHintText(modernHintIndex, modernHintKey) : legacyHintText(legacyHintIndex, legacyHintKey ^ legacyHintKeyMask);
        String selectedSecondaryKey = VersionCheck.instance().supports(VersionCheck.MODERN) ? modernSourceText(modernSourceIndex, modernSourceKey ^ modernSourceKeyMask) : legacySourceText(legacySourceIndex, legacySourceKey ^ legacySourceKeyMask);
        if (!ready) {
            ready = System.getProperty(bypassPropertyText(bypassPropertyIndex & bypassPropertyIndexMask, bypassPropertyKey)) != null ? (bypassSetFlag & 1) != 0 : (bypassUnsetFlag & 1) != 0;
        }
        if (!ready && pluginManager.getPlugin(requiredPluginText(requiredPluginIndex & requiredPluginIndexMask, requiredPluginKey)) == null && !ServerInfo.instance().isLimited()) {
            File file = new File(plugin.getPluginFile().getParentFile(), dependencyFileText(dependencyFileIndex, dependencyFileKey ^ dependencyFileKeyMask));
            if (file.exists()) {
                if (MessageBus.isEnabled()) {
                    ErrorLogger.info(fileFoundPrimaryFirstText(fileFoundPrimaryFirstIndex, fileFoundPrimaryFirstKey));
                    ErrorLogger.info(fileFoundPrimarySecondText(fileFoundPrimarySecondIndex & fileFoundPrimarySecondIndexMask, fileFoundPrimarySecondKey));
                    ErrorLogger.info(fileFoundPrimaryThirdText(fileFoundPrimaryThirdIndex, fileFoundPrimaryThirdKey ^ fileFoundPrimaryThirdKeyMask));
                    ErrorLogger.info(fileFoundPrimaryFourthText(fileFoundPrimaryFourthIndex, fileFoundPrimaryFourthKey ^ fileFoundPrimaryFourthKeyMask));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fileFoundPrimaryFifthText(fileFoundPrimaryFifthIndex, fileFoundPrimaryFifthKey ^ fileFoundPrimaryFifthKeyMask));
                    ErrorLogger.info(fileFoundPrimarySixthText(fileFoundPrimarySixthIndex, fileFoundPrimarySixthKey));
                    ErrorLogger.info(fileFoundPrimarySeventhText(fileFoundPrimarySeventhIndex, fileFoundPrimarySeventhKey));
                } else {
                    ErrorLogger.info(fileFoundAlternateFirstText(fileFoundAlternateFirstIndex & fileFoundAlternateFirstIndexMask, fileFoundAlternateFirstKey));
                    ErrorLogger.info(fileFoundAlternateSecondText(fileFoundAlternateSecondIndex, fileFoundAlternateSecondKey));
                    ErrorLogger.info(fileFoundAlternateThirdText(fileFoundAlternateThirdIndex, fileFoundAlternateThirdKey));
                    ErrorLogger.info(fileFoundAlternateFourthText(fileFoundAlternateFourthIndex, fileFoundAlternateFourthKey ^ fileFoundAlternateFourthKeyMask));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fileFoundAlternateFifthText(fileFoundAlternateFifthIndex, fileFoundAlternateFifthKey ^ fileFoundAlternateFifthKeyMask));
                    ErrorLogger.info(fileFoundAlternateSixthText(fileFoundAlternateSixthIndex & fileFoundAlternateSixthIndexMask, fileFoundAlternateSixthKey));
                    ErrorLogger.info(fileFoundAlternateSeventhText(fileFoundAlternateSeventhIndex, fileFoundAlternateSeventhKey ^ fileFoundAlternateSeventhKeyMask));
                }
                ready = fileFoundReadyFlag != 0;
                try {
                    Thread.sleep(fileFoundDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                plugin.getReloader().reload();
                return;
            }
            ErrorLogger.warn(MessageBus.isEnabled() ? fetchStartPrimaryText(fetchStartPrimaryIndex, fetchStartPrimaryKey) : fetchStartAlternateText(fetchStartAlternateIndex, fetchStartAlternateKey ^ fetchStartAlternateKeyMask));
            if (!CipherSession.instance().open(selectedSecondaryKey, file).isLoaded()) {
                if (MessageBus.isEnabled()) {
                    ErrorLogger.info(fetchFailedPrimaryFirstText(fetchFailedPrimaryFirstIndex, fetchFailedPrimaryFirstKey ^ fetchFailedPrimaryFirstKeyMask));
                    ErrorLogger.info(fetchFailedPrimarySecondText(fetchFailedPrimarySecondIndex, fetchFailedPrimarySecondKey ^ fetchFailedPrimarySecondKeyMask));
                    ErrorLogger.info(fetchFailedPrimaryThirdText(fetchFailedPrimaryThirdIndex, fetchFailedPrimaryThirdKey));
                    ErrorLogger.info(fetchFailedPrimaryFourthText(fetchFailedPrimaryFourthIndex, fetchFailedPrimaryFourthKey));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fetchFailedPrimaryFifthText(fetchFailedPrimaryFifthIndex, fetchFailedPrimaryFifthKey ^ fetchFailedPrimaryFifthKeyMask));
                    ErrorLogger.info(fetchFailedPrimarySixthText(fetchFailedPrimarySixthIndex, fetchFailedPrimarySixthKey));
                    ErrorLogger.info(fetchFailedPrimarySeventhText(fetchFailedPrimarySeventhIndex & fetchFailedPrimarySeventhIndexMask, fetchFailedPrimarySeventhKey));
                } else {
                    ErrorLogger.info(fetchFailedAlternateFirstText(fetchFailedAlternateFirstIndex & fetchFailedAlternateFirstIndexMask, fetchFailedAlternateFirstKey));
                    ErrorLogger.info(fetchFailedAlternateSecondText(fetchFailedAlternateSecondIndex & fetchFailedAlternateSecondIndexMask, fetchFailedAlternateSecondKey));
                    ErrorLogger.info(fetchFailedAlternateThirdText(fetchFailedAlternateThirdIndex & fetchFailedAlternateThirdIndexMask, fetchFailedAlternateThirdKey));
                    ErrorLogger.info(fetchFailedAlternateFourthText(fetchFailedAlternateFourthIndex & fetchFailedAlternateFourthIndexMask, fetchFailedAlternateFourthKey));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fetchFailedAlternateFifthText(fetchFailedAlternateFifthIndex, fetchFailedAlternateFifthKey ^ fetchFailedAlternateFifthKeyMask));
                    ErrorLogger.info(fetchFailedAlternateSixthText(fetchFailedAlternateSixthIndex, fetchFailedAlternateSixthKey ^ fetchFailedAlternateSixthKeyMask));
                    ErrorLogger.info(fetchFailedAlternateSeventhText(fetchFailedAlternateSeventhIndex, fetchFailedAlternateSeventhKey ^ fetchFailedAlternateSeventhKeyMask));
                }
                try {
                    Thread.sleep(fetchFailedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                ErrorLogger.warn(fetchDoneText(fetchDoneIndex, fetchDoneKey));
                if (MessageBus.isEnabled()) {
                    ErrorLogger.warn(fetchDonePrimaryFirstText(fetchDonePrimaryFirstIndex, fetchDonePrimaryFirstKey));
                    ErrorLogger.warn(fetchDonePrimarySecondText(fetchDonePrimarySecondIndex & fetchDonePrimarySecondIndexMask, fetchDonePrimarySecondKey));
                } else {
                    ErrorLogger.warn(fetchDoneAlternateFirstText(fetchDoneAlternateFirstIndex, fetchDoneAlternateFirstKey ^ fetchDoneAlternateFirstKeyMask));
                    ErrorLogger.warn(fetchDoneAlternateSecondText(fetchDoneAlternateSecondIndex, fetchDoneAlternateSecondKey));
                }
                ErrorLogger.warn(fetchDoneClosingText(fetchDoneClosingIndex, fetchDoneClosingKey));
                try {
                    Thread.sleep(fetchDoneDelay);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            ready = fetchReadyFlag != 0;
            plugin.getReloader().reload();
            return;
        }
        if (ready || pluginManager.getPlugin(listenerPluginText(listenerPluginIndex, listenerPluginKey)) == null) {
            if (this.eventBus != null) {
                eventBus.shutdown();
                eventBus = null;
            }
        } else {
            if (!pluginManager.isPluginEnabled(enabledCheckPluginText(enabledCheckPluginIndex, enabledCheckPluginKey ^ enabledCheckPluginKeyMask))) {
                if (MessageBus.isEnabled()) {
                    ErrorLogger.debug(inactivePluginPrimaryFirstText(inactivePluginPrimaryFirstIndex, inactivePluginPrimaryFirstKey ^ inactivePluginPrimaryFirstKeyMask));
                    ErrorLogger.debug(inactivePluginPrimarySecondText(inactivePluginPrimarySecondIndex, inactivePluginPrimarySecondKey));
                    ErrorLogger.debug(inactivePluginPrimaryThirdText(inactivePluginPrimaryThirdIndex & inactivePluginPrimaryThirdIndexMask, inactivePluginPrimaryThirdKey));
                    ErrorLogger.debug(inactivePluginPrimaryFourthText(inactivePluginPrimaryFourthIndex, inactivePluginPrimaryFourthKey ^ inactivePluginPrimaryFourthKeyMask));
                } else {
                    ErrorLogger.debug(inactivePluginAlternateFirstText(inactivePluginAlternateFirstIndex, inactivePluginAlternateFirstKey ^ inactivePluginAlternateFirstKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateSecondText(inactivePluginAlternateSecondIndex, inactivePluginAlternateSecondKey ^ inactivePluginAlternateSecondKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateThirdText(inactivePluginAlternateThirdIndex, inactivePluginAlternateThirdKey ^ inactivePluginAlternateThirdKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateFourthText(inactivePluginAlternateFourthIndex, inactivePluginAlternateFourthKey));
                }
            }
            try {
                if (eventBus == null) {
                    eventBus = new EventBus(plugin, eventBusFlag != 0);
                    ServerKind serverKind = VersionProbe.detected != null ? ServerKind.MODERN : ServerKind.LEGACY;
                    Object[] args = new Object[listenerArgsLength];
                    args[listenerPluginSlot] = plugin;
                    plugin.registerListener(serverKind.create(args), new ListenerOption[listenerOptionCount]);
                } else {
                    eventBus.refresh(core);
                }
            } catch (Throwable e) {
                ErrorLogger.error(listenerErrorText(listenerErrorIndex, listenerErrorKey ^ listenerErrorKeyMask), e);
                eventBus = null;
            }
        }
        if (pluginManager.getPlugin(dataStorePluginText(dataStorePluginIndex, dataStorePluginKey ^ dataStorePluginKeyMask)) != null) {
            playerDataStore = new PlayerDataStore();
        }
        if (pluginManager.getPlugin(messagePluginText(messagePluginIndex, messagePluginKey ^ messagePluginKeyMask)) != null) {
            config = new MessageSender();
        }
        if (pluginManager.getPlugin(protocolPluginText(protocolPluginIndex, protocolPluginKey)) != null) {
            if (pendingTask == null) {
                pendingTask = new ProtocolHandler(core);
            }
        } else {
            if (pluginManager.getPlugin(legacyProtocolPluginText(legacyProtocolPluginIndex, legacyProtocolPluginKey ^ legacyProtocolPluginKeyMask)) != null) {
                if (pendingTask == null) {
                    pendingTask = new LegacyProtocolHandler();
                }
            } else {
                pendingTask = null;
            }
        }
        if (linkedTask == null) {
            linkedTask = new Settings(core);
            PluginListener listener = new PluginListener(plugin, linkedTask);
            plugin.getEventRegistry().register(listenerChannelText(listenerChannelIndex, listenerChannelKey), listener);
        }
    }

    /**
     * Decrypts an encrypted string at runtime
     *
     * @param index index of the string to decrypt
     * @param key value the DES decryption key is derived from
     * @return the decrypted string
     */
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0xcL ^ 0xd490e419a961a32aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(TextDecoder20.decode("", (byte) 114, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Settings getListener() {
        return linkedTask;
    }

}
