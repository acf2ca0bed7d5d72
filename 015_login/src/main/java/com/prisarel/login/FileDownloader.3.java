package com.prisarel.login;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileDownloader {
    static int installedLogStartIndexA;
    static int verifyErrorIndexB;
    static int verifyFailedLogStartIndex;
    static long noJarResultKeyA;
    static int installedLogEndIndexA;
    static long mismatchLogStartKey;
    static long verifyErrorKey;
    static long jarNameInfixKey;
    static int noJarLogStartIndex;
    static long altJarNameSuffixKey;
    boolean updateBlocked;
    static int installedLogEndIndexB;
    static long blockedLogEndKey;
    static long noJarLogStartKeyA;
    static long noJarLogStartKeyB;
    static int mismatchLogEndIndex;
    static long installedLogBeforePluginVersionKey;
    static long jarNameSuffixKeyA;
    static int verifyFailedLogEndIndex;
    static int jarNameInfixIndex;
    static int copyFailedLogEndIndexB;
    static int notSetUpResultIndexA;
    static long hashErrorKeyB;
    static long notSetUpLogStartKey;
    static int verifyFailedResultIndexB;
    static int notSetUpLogStartIndexA;
    static int copyFailedLogEndIndexA;
    static int missingFileResultIndex;
    static long copyFailedLogStartKeyB;
    static long missingFileResultKey;
    static int noJarLogEndIndex;
    static long copyErrorResultKey;
    static long installedLogBeforeSummaryKeyA;
    static long mismatchLogBeforeExpectedKey;
    static long verifyFailedLogStartKeyA;
    static int mismatchResultIndex;
    static int altJarNameSuffixIndex;
    static long verifyFailedLogStartKeyB;
    static long deleteFailedLogStartKey;
    static long noPluginKeyB;
    static long mismatchResultKey;
    static String[] decodedStrings;
    static long notSetUpResultKey;
    static int deleteFailedLogEndIndex;
    static int notSetUpResultIndexB;
    static int folderSuffixIndexB;
    static long hashErrorResultKey;
    static long installedLogBeforeMcVersionKeyB;
    static long verifyFailedResultKey;
    static long notSetUpLogEndKeyB;
    static long folderSuffixKey;
    static long installedLogBeforeFileKeyB;
    static int mismatchLogBeforeExpectedIndex;
    static int folderSuffixIndexA;
    static int notSetUpLogStartIndexB;
    static long copyFailedResultKeyB;
    static long copyFailedLogEndKey;
    static int deleteFailedLogStartIndexA;
    static int mismatchLogStartIndexB;
    static int installedLogBeforeMcVersionIndex;
    static long hashErrorKeyA;
    static int noPluginIndex;
    static int copyErrorResultIndex;
    static long deleteFailedLogEndKey;
    static long blockedResultKeyB;
    static long copyFailedResultKeyA;
    static int verifyErrorIndexA;
    static long installedLogEndKey;
    static long notSetUpLogEndKeyA;
    @Nonnull
    final Plugin2<?> logger;
    static long mismatchLogBeforeActualKey;
    static int blockedLogStartIndexA;
    static long copyFailedLogStartKeyA;
    static int installedLogBeforePluginVersionIndex;
    static int noJarResultIndex;
    static int installedLogBeforeVersionIndex;
    static int deleteFailedLogStartIndexB;
    static int mismatchLogBeforeActualIndexB;
    static long mismatchLogEndKeyB;
    static String[] decryptedStrings;
    static int mismatchLogBeforeActualIndexA;
    static int blockedLogStartIndexB;
    static int installedLogBeforeFileIndex;
    static long noJarLogEndKey;
    static int notSetUpLogEndIndex;
    static long installedLogStartKey;
    static int installedLogStartIndexB;
    static int copyFailedLogStartIndex;
    static int altJarNameInfixIndex;
    static long installedLogBeforeFileKeyA;
    static long blockedResultKeyA;
    static long noPluginKeyA;
    static int verifyFailedResultIndexA;
    static int hashErrorIndex;
    boolean forceUpdate;
    static int installedLogBeforeSummaryIndex;
    static int hashErrorResultIndex;
    static long blockedLogStartKey;
    static long installedLogBeforeMcVersionKeyA;
    static long noJarResultKeyB;
    static long jarNameSuffixKeyB;
    static int blockedLogEndIndex;
    static long installedLogBeforeVersionKey;
    static long altJarNameInfixKey;
    static int[] constantTable;
    static long verifyFailedLogEndKey;
    static long installedLogBeforeSummaryKeyB;
    static int jarNameSuffixIndex;
    static int blockedResultIndex;
    static int mismatchLogStartIndexA;
    static long mismatchLogEndKeyA;
    static int copyFailedResultIndex;

    public String checkAndUpdate() {
        String pluginName;
        if (logger != null) {
            pluginName = logger.getName();
        } else {
            return noPluginText(noPluginIndex, noPluginKeyA ^ noPluginKeyB);
        }

        if (this.updateBlocked) {
            logger.sendInfo(String.valueOf(new StringBuilder().append(blockedLogStartText(blockedLogStartIndexA & blockedLogStartIndexB, blockedLogStartKey)).append(pluginName).append(blockedLogEndText(blockedLogEndIndex, blockedLogEndKey))));
            return blockedResultText(blockedResultIndex, blockedResultKeyA ^ blockedResultKeyB);
        }

        String pluginFolder = String.valueOf(new StringBuilder().append(logger.getFolder()).append(folderSuffixText(folderSuffixIndexA & folderSuffixIndexB, folderSuffixKey)));
        File pluginFile = new File(pluginFolder, pluginName);
        if (!pluginFile.exists()) return missingFileResultText(missingFileResultIndex, missingFileResultKey);

        UpdateSource settings = logger.getPluginSettings();
        AccountSettings data = settings.getData();

        if (!this.forceUpdate && !data.isSetupDone()) {
            logger.sendInfo(String.valueOf(new StringBuilder().append(notSetUpLogStartText(notSetUpLogStartIndexA & notSetUpLogStartIndexB, notSetUpLogStartKey)).append(pluginName).append(notSetUpLogEndText(notSetUpLogEndIndex, notSetUpLogEndKeyA ^ notSetUpLogEndKeyB))));
            return notSetUpResultText(notSetUpResultIndexA & notSetUpResultIndexB, notSetUpResultKey);
        }

        String fileDigest = data.getChecksum();
        try {
            String digest = ChecksumVerifier.DEFAULT.hash(pluginFile);

            if (fileDigest == null || !fileDigest.equals(digest)) {
                logger.sendInfo(String.valueOf(new StringBuilder().append(mismatchLogStartText(mismatchLogStartIndexA & mismatchLogStartIndexB, mismatchLogStartKey)).append(pluginName).append(mismatchLogBeforeActualText(mismatchLogBeforeActualIndexA & mismatchLogBeforeActualIndexB, mismatchLogBeforeActualKey)).append(digest).append(mismatchLogBeforeExpectedText(mismatchLogBeforeExpectedIndex, mismatchLogBeforeExpectedKey)).append(fileDigest).append(mismatchLogEndText(mismatchLogEndIndex, mismatchLogEndKeyA ^ mismatchLogEndKeyB))));
                return mismatchResultText(mismatchResultIndex, mismatchResultKey);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(hashErrorText(hashErrorIndex, hashErrorKeyA ^ hashErrorKeyB), ex);
            return hashErrorResultText(hashErrorResultIndex, hashErrorResultKey);
        }
        "".length();
        if (((0xe ^ 0x34) & ~(0x4d ^ 0x77)) <= -GuardStrings.decode("", (byte) 60, 65).length()) {
            return null;
        }

        File currentJar = settings.getCurrentJar();
        if (currentJar == null) {
            logger.sendInfo(String.valueOf(new StringBuilder().append(noJarLogStartText(noJarLogStartIndex, noJarLogStartKeyA ^ noJarLogStartKeyB)).append(pluginName).append(noJarLogEndText(noJarLogEndIndex, noJarLogEndKey))));
            return noJarResultText(noJarResultIndex, noJarResultKeyA ^ noJarResultKeyB);
        }

        this.prepareInstall();

        String targetMcVer = settings.getTargetMcVersion();
        String targetPluginVer = data.getTargetPluginVersion();
        File parentFile = logger.getDataFolder().getParentFile();
        ConfigFiles.prepare(logger, parentFile, logger.getFolder());
        File oldVerPlugin = new File(parentFile, String.valueOf(new StringBuilder().append(pluginName).append(jarNameInfixText(jarNameInfixIndex, jarNameInfixKey)).append(targetPluginVer).append(jarNameSuffixText(jarNameSuffixIndex, jarNameSuffixKeyA ^ jarNameSuffixKeyB))));
        if (currentJar.getName().equals(oldVerPlugin.getName())) {
            oldVerPlugin = new File(parentFile, String.valueOf(new StringBuilder().append(pluginName).append(altJarNameInfixText(altJarNameInfixIndex, altJarNameInfixKey)).append(targetPluginVer).append(altJarNameSuffixText(altJarNameSuffixIndex, altJarNameSuffixKey))));
        }

        try {
            if (!ConstantHolder.copyFile(pluginFile, oldVerPlugin)) {
                logger.sendInfo(String.valueOf(new StringBuilder().append(copyFailedLogStartText(copyFailedLogStartIndex, copyFailedLogStartKeyA ^ copyFailedLogStartKeyB)).append(pluginName).append(copyFailedLogEndText(copyFailedLogEndIndexA & copyFailedLogEndIndexB, copyFailedLogEndKey))));
                return copyFailedResultText(copyFailedResultIndex, copyFailedResultKeyA ^ copyFailedResultKeyB);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return copyErrorResultText(copyErrorResultIndex, copyErrorResultKey);
        }
        "".length();
        if (GuardText.decode("", (byte) 60, 69).length() < 0) {
            return null;
        }

        try {
            if (!ChecksumVerifier.DEFAULT.verify(oldVerPlugin, fileDigest)) {
                oldVerPlugin.delete();
                logger.sendInfo(String.valueOf(new StringBuilder().append(verifyFailedLogStartText(verifyFailedLogStartIndex, verifyFailedLogStartKeyA ^ verifyFailedLogStartKeyB)).append(pluginName).append(verifyFailedLogEndText(verifyFailedLogEndIndex, verifyFailedLogEndKey))));
                return verifyFailedResultText(verifyFailedResultIndexA & verifyFailedResultIndexB, verifyFailedResultKey);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(verifyErrorText(verifyErrorIndexA & verifyErrorIndexB, verifyErrorKey), ex);
            oldVerPlugin.delete();
            return verifyFailedResultText(verifyFailedResultIndexA & verifyFailedResultIndexB, verifyFailedResultKey);
        }

        currentJar.deleteOnExit();
        logger.sendInfo(String.valueOf(new StringBuilder().append(installedLogStartText(installedLogStartIndexA & installedLogStartIndexB, installedLogStartKey)).append(pluginName).append(installedLogBeforeFileText(installedLogBeforeFileIndex, installedLogBeforeFileKeyA ^ installedLogBeforeFileKeyB)).append(pluginFile.getName()).append(installedLogBeforeVersionText(installedLogBeforeVersionIndex, installedLogBeforeVersionKey)).append(logger.getVersion()).append(installedLogBeforeMcVersionText(installedLogBeforeMcVersionIndex, installedLogBeforeMcVersionKeyA ^ installedLogBeforeMcVersionKeyB)).append(targetMcVer).append(installedLogBeforePluginVersionText(installedLogBeforePluginVersionIndex, installedLogBeforePluginVersionKey)).append(targetPluginVer).append(installedLogBeforeSummaryText(installedLogBeforeSummaryIndex, installedLogBeforeSummaryKeyA ^ installedLogBeforeSummaryKeyB)).append(data.getDescription()).append(installedLogEndText(installedLogEndIndexA & installedLogEndIndexB, installedLogEndKey))));
        if (pluginFile.exists()) {
            if (!pluginFile.delete()) {
                logger.sendInfo(String.valueOf(new StringBuilder().append(deleteFailedLogStartText(deleteFailedLogStartIndexA & deleteFailedLogStartIndexB, deleteFailedLogStartKey)).append(pluginName).append(deleteFailedLogEndText(deleteFailedLogEndIndex, deleteFailedLogEndKey))));
            }
        }

        return null;
    }

    public void update() {
        dispatch(null);
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptString(int stringIndex, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = timestamp ^ 0x7aL ^ 0x8ec7070d4dcf77d5L;

        if (decryptedStrings[stringIndex] == null) {
            Cipher dcipher;
            SecretKeyFactory keyFactory;
            try {
                dcipher = Cipher.getInstance(BootstrapMethodNames.decode("", (byte) 22, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoderF2.decode("", (byte) 22, 70));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoderM.decode("", (byte) 22, 70));
            }
            "".length();
            if (CipherGuard.decode("", (byte) 22, 69).length() == (0xec ^ 0x9f ^ (0x17 ^ 0x60))) {
                return null;
            }

            byte[] key = new byte[constantTable[113]];
            key[constantTable[3]] = (byte) (keyBits >>> constantTable[141]);
            int i1 = constantTable[0];
            while (i1 < constantTable[113]) {
                key[i1] = (byte) ((keyBits << i1 * constantTable[113]) >>> constantTable[141]);
                i1++;
                "".length();
                if (KeyGuard.decode("", (byte) 22, 65).length() <= 0) {
                    return null;
                }
            }

            dcipher.init(constantTable[142], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[113]]));
            decryptedStrings[stringIndex] = new String(dcipher.doFinal(Base64.getDecoder().decode(decodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }
}
