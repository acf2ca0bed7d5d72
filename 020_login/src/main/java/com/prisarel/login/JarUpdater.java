package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@RequiredArgsConstructor
public class JarUpdater {
    private static int doneHashPrefixIndex;
    private static long firstCommandProgramKey;
    private static long newJarSuffixKey;
    private static int pendingRemoteSuffixIndex;
    private static int doneNoHashArgs;
    private static int remoteDownloadFailedSuffixIndex;
    private static long notAuthenticatedKey;
    private static int hashMismatchMiddleIndex;
    private static long verifyFailedKey;
    private static int pluginDownloadFailedResult;
    private static int altJarMiddleIndex;
    private static int secondCommandLength;
    private static int pluginDownloadFailedPrefixIndexMask;
    private static int markRunning = Integer.reverse(Integer.MIN_VALUE);
    private static long doneHashPrefixKey;
    private static int remoteDirIndex;
    private static int pluginDownloadFailedRunning;
    private static long osPropertyKeyMask;
    private static int deleteDownloadFailedIndex;
    private static int connectTimeout;
    private static int pluginDownloadFailedMiddleIndex;
    private static long remoteDownloadFailedMiddleKey;
    private static long deleteRemoteFailedKey;
    private static long shutdownInProgressKey;
    private static long renameFailedMiddleKey;
    private static int missingRemoteArgs;
    private static String[] decryptedStrings;
    private static int updateFailedResult;
    private static int decryptedStringCount;
    private static int remoteSuffixIndex;
    private static int hashFailedIndex;
    private static int downloadDirIndexMask;
    private static int hookDaemon;
    private static int pluginDownloadOption;
    private static long doneNoHashSuffixKey;
    private static long doneSuffixKey;
    private static int alreadyRunningResult = 524288 >>> 19 | 524288 << ~19 + 1;
    private static int renameFailedPrefixIndexMask;
    private static long firstCommandProgramKeyMask;
    private static long pendingRemoteDirKey;
    private static long updatedFromKey;
    private static int newJarSuffixIndex;
    private static int deleteDownloadFailedArgs;
    private static int hashMismatchSuffixIndex;
    private static long deleteCommandFailedKey;
    private static int remoteDownloadFailedPrefixIndex;
    private static int donePrefixIndex;
    private static int alreadyRunningIndex;
    @Getter
    @Setter
    private boolean ignoreAuthentication = ignoreAuthenticationDefault != 0;
    private static int missingRemoteIndex;
    private static int remoteDownloadFailedArgs;
    private static int notAuthenticatedArgs;
    private static long missingRemoteKey;
    private static long secondCommandArgKey;
    private static int updateFailedIndex;
    private static int firstCommandArgIndex;
    private static int remoteDownloadFailedPrefixIndexMask;
    private static long doneNoHashPrefixKeyMask;
    private static int updatedFromIndex;
    private static long deleteDownloadFailedKey;
    private static long hashMismatchMiddleKey;
    private static int hashFailedArgs;
    private static long remoteDownloadFailedPrefixKey;
    private static int firstCommandProgramSlot;
    private static String[] encryptedStrings;
    private static long updateFailedKey;
    private static int deleteDownloadFailedRunning;
    private static long hashMismatchMiddleKeyMask;
    private static int updatedToIndex;
    private static int pendingRemoteDirIndex;
    private static long remoteDirKey;
    private static long remoteDownloadFailedSuffixKey;
    private static int pluginDownloadFailedArgs;
    private static int deleteRemoteFailedRunning;
    private static int verifiedIndex;
    private static long hashMismatchSuffixKeyMask;
    private static int hashMismatchPrefixIndex;
    private static long updatedSuffixKey;
    private static int renameFailedMiddleIndex;
    private static long altJarMiddleKeyMask;
    private static int renameFailedPrefixIndex;
    private static int updateFailedVersionIndex;
    private static int deleteRemoteFailedArgs;
    private static long verifiedKey;
    private static long renameFailedPrefixKey;
    private static int updatedChannelIndex;
    private static long unverifiedKey;
    private static int notAuthenticatedIndex;
    private static long alreadyRunningKey;
    private static long downloadSuffixKeyMask;
    private static long altJarMiddleKey;
    private static long firstCommandArgKey;
    private static long stringKeySeed;
    private static int firstCommandLength;
    private static long updatedChannelKeyMask;
    private static int remoteDownloadFailedResult;
    private static long remoteDownloadFailedSuffixKeyMask;
    private static int downloadSuffixIndex;
    private static int shutdownInProgressIndex;
    private static long pendingPluginDirKey;
    private static long newJarMiddleKeyMask;
    private static long doneNoHashTimePrefixKey;
    private static int secondCommandArgSlot;
    private static int firstCommandProgramIndex;
    private static int failureRunning;
    private static int unverifiedIndex;
    private static int doneArgs;
    private static int secondCommandProgramSlot;
    private static long pluginDownloadFailedSuffixKeyMask;
    private static long updatedPrefixKey;
    private static long downloadDirKey;
    private static long doneNoHashSuffixKeyMask;
    private static int pendingRemoteSuffixIndexMask;
    private static long donePrefixKey;
    private static long remoteDownloadFailedMiddleKeyMask;
    private static int alreadyRunningArgs;
    private static long updateFailedKeyMask;
    private static int updateFailedRunning;
    private static int downloadDirIndex;
    private static int doneRunning;
    private static int pendingPluginDirIndex;
    private static int verifyFailedIndex;
    private static int pluginDownloadFailedPrefixIndex;
    private static int pendingPluginSuffixIndex;
    private static long secondCommandProgramKey;
    private static int secondCommandProgramIndexMask;
    private static long libraryDirKey;
    private static int doneTimePrefixIndex;
    private static int libraryDirIndex;
    private static long pluginDownloadFailedMiddleKeyMask;
    private static int hookNameIndex;
    private static long doneTimePrefixKey;
    private static int doneNoHashTimePrefixIndex;
    private static int ignoreAuthenticationDefault;
    private static long remoteSuffixKey;
    private static int encryptedStringCount;
    private static int doneSuffixIndex;
    private static int updatedPrefixIndex;
    private static int updatedArgs;
    private static int altJarSuffixIndex;
    private static int pendingPluginDirIndexMask;
    private static int deleteRemoteFailedIndex;
    private static long hashMismatchPrefixKeyMask;
    private static long altJarSuffixKeyMask;
    private static int secondCommandProgramIndex;
    private static long newJarMiddleKey;
    private static int firstCommandArgSlot;
    private static int hashFailedIndexMask;
    private static long pluginDownloadFailedPrefixKey;
    private static int deleteDownloadFailedResult;
    private static int missingRemoteIndexMask;
    private static int remoteDownloadFailedMiddleIndex;
    private static long alreadyRunningKeyMask;
    private final DelegatingPlugin<?> plugin;
    private static int secondCommandArgIndex;
    private static long renameFailedMiddleKeyMask;
    private static int readTimeout;
    private static int updateFailedVersionIndexMask;
    private static int doneNoHashSuffixIndex;
    private static int deleteRemoteFailedResult;
    private static long pendingRemoteSuffixKey;
    private static long unverifiedKeyMask;
    private static long pendingPluginSuffixKey;
    private static int updateFailedArgs;
    private static int remoteDownloadFailedRunning;
    private static long pluginDownloadFailedMiddleKey;
    private static int updateFailedVersionArgs;
    private static int hashMismatchArgs;
    private static int updatedSuffixIndex;
    private static int newJarSuffixIndexMask;
    private static int newJarMiddleIndex;
    private static int remoteDownloadOption;
    private static long hookNameKey;
    private static long hashMismatchPrefixKey;
    private static long downloadSuffixKey;
    private static long altJarSuffixKey;
    private static long updatedToKey;
    private static int windowsMarkerIndex;
    private static int pluginDownloadFailedSuffixIndex;
    private static long hashFailedKey;
    private static int osPropertyIndex;
    private static int verifyFailedArgs;
    private static int doneResult;
    private static long firstCommandArgKeyMask;
    private static int asyncFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long windowsMarkerKeyMask;
    private static long updatedChannelKey;
    private final AtomicBoolean running = new AtomicBoolean();
    private static long hashMismatchSuffixKey;
    private static long doneNoHashPrefixKey;
    private static long doneNoHashTimePrefixKeyMask;
    private static int deleteRemoteFailedIndexMask;
    private static long osPropertyKey;
    private static int deleteCommandFailedIndex;
    private static int doneNoHashPrefixIndex;
    private static long deleteCommandFailedKeyMask;
    private static long updateFailedVersionKey;
    private static long pluginDownloadFailedSuffixKey;
    private static long windowsMarkerKey;

    static {
        alreadyRunningIndex = 0 >>> 187 | 0 << -187;
        alreadyRunningKey = Long.reverse(1202404273696390815L);
        alreadyRunningKeyMask = Long.reverse(-7205759403792793600L);
        alreadyRunningArgs = 0 >>> 89 | 0 << ~89 + 1;
        pendingPluginDirIndex = Integer.reverse(Integer.MIN_VALUE);
        pendingPluginDirIndexMask = (-1 >>> 74 | -1 << ~74 + 1) & ~0;
        pendingPluginDirKey = Long.reverse(-8309198139310096737L);
        pendingPluginSuffixIndex = Integer.reverse(1073741824);
        pendingPluginSuffixKey = Long.reverse(-8309198139310096737L);
        pendingRemoteDirIndex = (196608 >>> 16 | 196608 << -16) & ~0;
        pendingRemoteDirKey = Long.reverse(-8309198139310096737L);
        pendingRemoteSuffixIndex = Integer.reverse(536870912);
        pendingRemoteSuffixIndexMask = Integer.reverse(-1);
        pendingRemoteSuffixKey = Long.reverse(-8309198139310096737L);
        missingRemoteIndex = 163840 >>> 143 | 163840 << ~143 + 1;
        missingRemoteIndexMask = (-1 >>> 37 | -1 << -37) & ~0;
        missingRemoteKey = Long.reverse(-8309198139310096737L);
        missingRemoteArgs = 0 >>> 236 | 0 << ~236 + 1;
        notAuthenticatedIndex = Integer.reverse(1610612736);
        notAuthenticatedKey = Long.reverse(-8309198139310096737L);
        notAuthenticatedArgs = Integer.reverse(0);
        hashFailedIndex = 224 >>> 197 | 224 << -197;
        hashFailedIndexMask = Integer.reverse(-1);
        hashFailedKey = Long.reverse(-8309198139310096737L);
        hashFailedArgs = (0 >>> 67 | 0 << -67) & ~0;
        hashMismatchPrefixIndex = (1048576 >>> 81 | 1048576 << -81) & ~0;
        hashMismatchPrefixKey = Long.reverse(1202404273696390815L);
        hashMismatchPrefixKeyMask = Long.reverse(-7205759403792793600L);
        hashMismatchMiddleIndex = (2304 >>> 72 | 2304 << ~72 + 1) & ~0;
        hashMismatchMiddleKey = Long.reverse(1202404273696390815L);
        hashMismatchMiddleKeyMask = Long.reverse(-7205759403792793600L);
        hashMismatchSuffixIndex = (40 >>> 162 | 40 << -162) & ~0;
        hashMismatchSuffixKey = Long.reverse(1202404273696390815L);
        hashMismatchSuffixKeyMask = Long.reverse(-7205759403792793600L);
        hashMismatchArgs = Integer.reverse(0);
        verifyFailedIndex = 360448 >>> 207 | 360448 << -207;
        verifyFailedKey = Long.reverse(-8309198139310096737L);
        verifyFailedArgs = Integer.reverse(0);
        libraryDirIndex = Integer.reverse(805306368);
        libraryDirKey = Long.reverse(-8309198139310096737L);
        newJarMiddleIndex = -2147483642 >>> 95 | -2147483642 << -95;
        newJarMiddleKey = Long.reverse(1202404273696390815L);
        newJarMiddleKeyMask = Long.reverse(-7205759403792793600L);
        newJarSuffixIndex = 896 >>> 6 | 896 << -6;
        newJarSuffixIndexMask = (-1 >>> 8 | -1 << -8) & ~0;
        newJarSuffixKey = Long.reverse(-8309198139310096737L);
        altJarMiddleIndex = Integer.reverse(-268435456);
        altJarMiddleKey = Long.reverse(1202404273696390815L);
        altJarMiddleKeyMask = Long.reverse(-7205759403792793600L);
        altJarSuffixIndex = Integer.reverse(134217728);
        altJarSuffixKey = Long.reverse(1202404273696390815L);
        altJarSuffixKeyMask = Long.reverse(-7205759403792793600L);
        osPropertyIndex = Integer.reverse(-2013265920);
        osPropertyKey = Long.reverse(1202404273696390815L);
        osPropertyKeyMask = Long.reverse(-7205759403792793600L);
        windowsMarkerIndex = 18874368 >>> 116 | 18874368 << ~116 + 1;
        windowsMarkerKey = Long.reverse(1202404273696390815L);
        windowsMarkerKeyMask = Long.reverse(-7205759403792793600L);
        hookNameIndex = 1610612738 >>> 125 | 1610612738 << -125;
        hookNameKey = Long.reverse(-8309198139310096737L);
        hookDaemon = (33554432 >>> 217 | 33554432 << -217) & ~0;
        shutdownInProgressIndex = Integer.reverse(671088640);
        shutdownInProgressKey = Long.reverse(-8309198139310096737L);
        updatedPrefixIndex = 1409286144 >>> 26 | 1409286144 << -26;
        updatedPrefixKey = Long.reverse(-8309198139310096737L);
        updatedFromIndex = (-1342177280 >>> 219 | -1342177280 << ~219 + 1) & ~0;
        updatedFromKey = Long.reverse(-8309198139310096737L);
        updatedToIndex = Integer.reverse(-402653184);
        updatedToKey = Long.reverse(-8309198139310096737L);
        updatedChannelIndex = Integer.reverse(402653184);
        updatedChannelKey = Long.reverse(1202404273696390815L);
        updatedChannelKeyMask = Long.reverse(-7205759403792793600L);
        updatedSuffixIndex = (-2147483636 >>> 95 | -2147483636 << ~95 + 1) & ~0;
        updatedSuffixKey = Long.reverse(-8309198139310096737L);
        updatedArgs = Integer.reverse(0);
        ignoreAuthenticationDefault = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
        renameFailedPrefixIndex = Integer.reverse(1476395008);
        renameFailedPrefixIndexMask = (-1 >>> 126 | -1 << -126) & ~0;
        renameFailedPrefixKey = Long.reverse(-8309198139310096737L);
        renameFailedMiddleIndex = (-1342177279 >>> 60 | -1342177279 << ~60 + 1) & ~0;
        renameFailedMiddleKey = Long.reverse(1202404273696390815L);
        renameFailedMiddleKeyMask = Long.reverse(-7205759403792793600L);
        firstCommandLength = 524288 >>> 50 | 524288 << -50;
        firstCommandProgramSlot = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        firstCommandProgramIndex = Integer.reverse(939524096);
        firstCommandProgramKey = Long.reverse(1202404273696390815L);
        firstCommandProgramKeyMask = Long.reverse(-7205759403792793600L);
        firstCommandArgSlot = Integer.reverse(Integer.MIN_VALUE);
        firstCommandArgIndex = Integer.reverse(-1207959552);
        firstCommandArgKey = Long.reverse(1202404273696390815L);
        firstCommandArgKeyMask = Long.reverse(-7205759403792793600L);
        secondCommandLength = Integer.reverse(1073741824);
        secondCommandProgramSlot = Integer.reverse(0);
        secondCommandProgramIndex = (491520 >>> 78 | 491520 << ~78 + 1) & ~0;
        secondCommandProgramIndexMask = Integer.reverse(-1);
        secondCommandProgramKey = Long.reverse(-8309198139310096737L);
        secondCommandArgSlot = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        secondCommandArgIndex = Integer.reverse(-134217728);
        secondCommandArgKey = Long.reverse(-8309198139310096737L);
        deleteCommandFailedIndex = Integer.reverse(67108864);
        deleteCommandFailedKey = Long.reverse(1202404273696390815L);
        deleteCommandFailedKeyMask = Long.reverse(-7205759403792793600L);
        connectTimeout = Integer.reverse(850919424);
        readTimeout = Integer.reverse(212729856);
        downloadDirIndex = Integer.reverse(-2080374784);
        downloadDirIndexMask = Integer.reverse(-1);
        downloadDirKey = Long.reverse(-8309198139310096737L);
        downloadSuffixIndex = 570425344 >>> 88 | 570425344 << -88;
        downloadSuffixKey = Long.reverse(1202404273696390815L);
        downloadSuffixKeyMask = Long.reverse(-7205759403792793600L);
        deleteDownloadFailedIndex = Integer.reverse(-1006632960);
        deleteDownloadFailedKey = Long.reverse(-8309198139310096737L);
        deleteDownloadFailedArgs = Integer.reverse(0);
        deleteDownloadFailedResult = Integer.reverse(0);
        deleteDownloadFailedRunning = (0 >>> 120 | 0 << ~120 + 1) & ~0;
        remoteDirIndex = 9437184 >>> 82 | 9437184 << ~82 + 1;
        remoteDirKey = Long.reverse(-8309198139310096737L);
        remoteSuffixIndex = 310378496 >>> 55 | 310378496 << ~55 + 1;
        remoteSuffixKey = Long.reverse(-8309198139310096737L);
        deleteRemoteFailedIndex = Integer.reverse(1677721600);
        deleteRemoteFailedIndexMask = Integer.reverse(-1);
        deleteRemoteFailedKey = Long.reverse(-8309198139310096737L);
        deleteRemoteFailedArgs = 0 >>> 172 | 0 << ~172 + 1;
        deleteRemoteFailedResult = 0 >>> 218 | 0 << ~218 + 1;
        deleteRemoteFailedRunning = Integer.reverse(0);
        pluginDownloadOption = Integer.reverse(1048576);
        pluginDownloadFailedPrefixIndex = Integer.reverse(-469762048);
        pluginDownloadFailedPrefixIndexMask = -1 >>> 50 | -1 << -50;
        pluginDownloadFailedPrefixKey = Long.reverse(-8309198139310096737L);
        pluginDownloadFailedMiddleIndex = (40960 >>> 202 | 40960 << ~202 + 1) & ~0;
        pluginDownloadFailedMiddleKey = Long.reverse(1202404273696390815L);
        pluginDownloadFailedMiddleKeyMask = Long.reverse(-7205759403792793600L);
        pluginDownloadFailedSuffixIndex = Integer.reverse(-1811939328);
        pluginDownloadFailedSuffixKey = Long.reverse(1202404273696390815L);
        pluginDownloadFailedSuffixKeyMask = Long.reverse(-7205759403792793600L);
        pluginDownloadFailedArgs = Integer.reverse(0);
        pluginDownloadFailedResult = Integer.reverse(0);
        pluginDownloadFailedRunning = 0 >>> 192 | 0 << -192;
        remoteDownloadOption = Integer.reverse(1342177280);
        remoteDownloadFailedPrefixIndex = Integer.reverse(1409286144);
        remoteDownloadFailedPrefixIndexMask = (-1 >>> 91 | -1 << -91) & ~0;
        remoteDownloadFailedPrefixKey = Long.reverse(-8309198139310096737L);
        remoteDownloadFailedMiddleIndex = (45088768 >>> 84 | 45088768 << -84) & ~0;
        remoteDownloadFailedMiddleKey = Long.reverse(1202404273696390815L);
        remoteDownloadFailedMiddleKeyMask = Long.reverse(-7205759403792793600L);
        remoteDownloadFailedSuffixIndex = Integer.reverse(872415232);
        remoteDownloadFailedSuffixKey = Long.reverse(1202404273696390815L);
        remoteDownloadFailedSuffixKeyMask = Long.reverse(-7205759403792793600L);
        remoteDownloadFailedArgs = Integer.reverse(0);
        remoteDownloadFailedResult = Integer.reverse(0);
        remoteDownloadFailedRunning = Integer.reverse(0);
        verifiedIndex = (-2147483626 >>> 159 | -2147483626 << ~159 + 1) & ~0;
        verifiedKey = Long.reverse(-8309198139310096737L);
        unverifiedIndex = Integer.reverse(1946157056);
        unverifiedKey = Long.reverse(1202404273696390815L);
        unverifiedKeyMask = Long.reverse(-7205759403792793600L);
        donePrefixIndex = 1504 >>> 165 | 1504 << -165;
        donePrefixKey = Long.reverse(-8309198139310096737L);
        doneHashPrefixIndex = Integer.reverse(201326592);
        doneHashPrefixKey = Long.reverse(-8309198139310096737L);
        doneTimePrefixIndex = 25088 >>> 9 | 25088 << -9;
        doneTimePrefixKey = Long.reverse(-8309198139310096737L);
        doneSuffixIndex = Integer.reverse(1275068416);
        doneSuffixKey = Long.reverse(-8309198139310096737L);
        doneArgs = Integer.reverse(0);
        doneNoHashPrefixIndex = Integer.reverse(-872415232);
        doneNoHashPrefixKey = Long.reverse(1202404273696390815L);
        doneNoHashPrefixKeyMask = Long.reverse(-7205759403792793600L);
        doneNoHashTimePrefixIndex = (54525952 >>> 244 | 54525952 << ~244 + 1) & ~0;
        doneNoHashTimePrefixKey = Long.reverse(1202404273696390815L);
        doneNoHashTimePrefixKeyMask = Long.reverse(-7205759403792793600L);
        doneNoHashSuffixIndex = Integer.reverse(-1409286144);
        doneNoHashSuffixKey = Long.reverse(1202404273696390815L);
        doneNoHashSuffixKeyMask = Long.reverse(-7205759403792793600L);
        doneNoHashArgs = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        doneResult = Integer.reverse(Integer.MIN_VALUE);
        doneRunning = 0 >>> 242 | 0 << -242;
        updateFailedIndex = Integer.reverse(1811939328);
        updateFailedKey = Long.reverse(1202404273696390815L);
        updateFailedKeyMask = Long.reverse(-7205759403792793600L);
        updateFailedArgs = Integer.reverse(0);
        updateFailedVersionIndex = -2147483621 >>> 255 | -2147483621 << ~255 + 1;
        updateFailedVersionIndexMask = Integer.reverse(-1);
        updateFailedVersionKey = Long.reverse(-8309198139310096737L);
        updateFailedVersionArgs = (0 >>> 213 | 0 << -213) & ~0;
        updateFailedResult = Integer.reverse(0);
        updateFailedRunning = Integer.reverse(0);
        failureRunning = (0 >>> 172 | 0 << -172) & ~0;
        decryptedStringCount = (1835008 >>> 143 | 1835008 << ~143 + 1) & ~0;
        encryptedStringCount = Integer.reverse(469762048);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    public void update() {
        update(null);
    }

    public void update(@Nullable Consumer<Boolean> finishedCallback) {
        if (running.getAndSet(markRunning != 0)) {
            if (finishedCallback != null) {
                finishedCallback.accept(alreadyRunningResult != 0);
            }
            return;
        }

        plugin.setEnabled(asyncFlag != 0).runAsync(() -> {
            failed: {
                pluginNotDeleted: {
                    remoteNotDeleted: {
                        pluginNotDownloaded: {
                            remoteNotDownloaded: {
                                try {
                                    try {
                                        Stopwatch stopwatch = new Stopwatch();

                                        HttpClient httpClient = HttpClient.create();
                                        httpClient.setConnectTimeout(connectTimeout);
                                        httpClient.setReadTimeout(readTimeout);

                                        File pluginFile = new File(plugin.getDataFolder() + File.separator + downloadDirText(downloadDirIndex & downloadDirIndexMask, downloadDirKey),
                                                plugin.getVersionName() + downloadSuffixText(downloadSuffixIndex, downloadSuffixKey ^ downloadSuffixKeyMask));
                                        if (pluginFile.exists() && !pluginFile.delete()) {
                                            PluginLogger.error(deleteDownloadFailedText(deleteDownloadFailedIndex, deleteDownloadFailedKey),
                                                    new Object[deleteDownloadFailedArgs]);
                                            if (finishedCallback != null) {
                                                finishedCallback.accept(deleteDownloadFailedResult != 0);
                                            }
                                            break pluginNotDeleted;
                                        }

                                        File remote = new File(plugin.getDataFolder() + File.separator + remoteDirText(remoteDirIndex, remoteDirKey),
                                                plugin.getVersionName() + remoteSuffixText(remoteSuffixIndex, remoteSuffixKey));
                                        if (remote.exists() && !remote.delete()) {
                                            PluginLogger.error(deleteRemoteFailedText(deleteRemoteFailedIndex & deleteRemoteFailedIndexMask,
                                                    deleteRemoteFailedKey), new Object[deleteRemoteFailedArgs]);
                                            if (finishedCallback != null) {
                                                finishedCallback.accept(deleteRemoteFailedResult != 0);
                                            }
                                            break remoteNotDeleted;
                                        }

                                        StatusReport status = httpClient.fetch(plugin.getRegistry().getConnection().getServerName(), pluginFile, pluginDownloadOption);
                                        if (!status.isActive()) {
                                            PluginLogger.warn(pluginDownloadFailedPrefixText(pluginDownloadFailedPrefixIndex & pluginDownloadFailedPrefixIndexMask,
                                                    pluginDownloadFailedPrefixKey) + status.getMode()
                                                    + pluginDownloadFailedMiddleText(pluginDownloadFailedMiddleIndex, pluginDownloadFailedMiddleKey ^ pluginDownloadFailedMiddleKeyMask)
                                                    + status.getStamp()
                                                    + pluginDownloadFailedSuffixText(pluginDownloadFailedSuffixIndex, pluginDownloadFailedSuffixKey ^ pluginDownloadFailedSuffixKeyMask),
                                                    new Object[pluginDownloadFailedArgs]);
                                            if (finishedCallback != null) {
                                                finishedCallback.accept(pluginDownloadFailedResult != 0);
                                            }
                                            break pluginNotDownloaded;
                                        }

                                        StatusReport fileStatus = httpClient.fetch(plugin.getRegistry().getConnection().getServerLabel(), remote, remoteDownloadOption);
                                        if (!fileStatus.isActive()) {
                                            PluginLogger.warn(remoteDownloadFailedPrefixText(remoteDownloadFailedPrefixIndex & remoteDownloadFailedPrefixIndexMask,
                                                    remoteDownloadFailedPrefixKey) + fileStatus.getMode()
                                                    + remoteDownloadFailedMiddleText(remoteDownloadFailedMiddleIndex, remoteDownloadFailedMiddleKey ^ remoteDownloadFailedMiddleKeyMask)
                                                    + fileStatus.getStamp()
                                                    + remoteDownloadFailedSuffixText(remoteDownloadFailedSuffixIndex, remoteDownloadFailedSuffixKey ^ remoteDownloadFailedSuffixKeyMask),
                                                    new Object[remoteDownloadFailedArgs]);
                                            if (finishedCallback != null) {
                                                finishedCallback.accept(remoteDownloadFailedResult != 0);
                                            }
                                            break remoteNotDownloaded;
                                        }

                                        String key = FileVerifier.checkFile(pluginFile, remote)
                                                ? verifiedText(verifiedIndex, verifiedKey) : unverifiedText(unverifiedIndex, unverifiedKey ^ unverifiedKeyMask);
                                        long elapsed = stopwatch.elapsedMillis();
                                        try {
                                            PluginLogger.info(donePrefixText(donePrefixIndex, donePrefixKey)
                                                    + key + doneHashPrefixText(doneHashPrefixIndex, doneHashPrefixKey)
                                                    + DigestHelper.digester.digest(pluginFile) + doneTimePrefixText(doneTimePrefixIndex, doneTimePrefixKey)
                                                    + elapsed + doneSuffixText(doneSuffixIndex, doneSuffixKey), new Object[doneArgs]);
                                        } catch (Exception e) {
                                            PluginLogger.info(doneNoHashPrefixText(doneNoHashPrefixIndex, doneNoHashPrefixKey ^ doneNoHashPrefixKeyMask)
                                                    + key + doneNoHashTimePrefixText(doneNoHashTimePrefixIndex, doneNoHashTimePrefixKey ^ doneNoHashTimePrefixKeyMask)
                                                    + elapsed + doneNoHashSuffixText(doneNoHashSuffixIndex, doneNoHashSuffixKey ^ doneNoHashSuffixKeyMask),
                                                    new Object[doneNoHashArgs]);
                                        }
                                        if (finishedCallback != null) {
                                            finishedCallback.accept(doneResult != 0);
                                        }
                                    } catch (Exception e) {
                                        PluginLogger.warn(updateFailedText(updateFailedIndex, updateFailedKey ^ updateFailedKeyMask),
                                                new Object[updateFailedArgs]);
                                        PluginLogger.warn(updateFailedVersionText(updateFailedVersionIndex & updateFailedVersionIndexMask, updateFailedVersionKey)
                                                + plugin.getVersionName(), new Object[updateFailedVersionArgs]);
                                        if (finishedCallback != null) {
                                            finishedCallback.accept(updateFailedResult != 0);
                                        }
                                        break failed;
                                    }
                                } catch (Throwable e) {
                                    running.set(failureRunning != 0);
                                    throw e;
                                }
                                running.set(doneRunning != 0);
                                return;
                            }
                            running.set(remoteDownloadFailedRunning != 0);
                            return;
                        }
                        running.set(pluginDownloadFailedRunning != 0);
                        return;
                    }
                    running.set(deleteRemoteFailedRunning != 0);
                    return;
                }
                running.set(deleteDownloadFailedRunning != 0);
                return;
            }
            running.set(updateFailedRunning != 0);
        });
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -469033660030126840L;
            long key = stringKeySeed ^ 0xd15b8ce04c54ac93L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[45] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[46] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[47] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[48] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[49] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[50] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[51] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[52] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[53] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[55] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[44] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[47] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[48] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[49] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[50] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[51] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[52] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[53] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[54] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[55] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void applyPendingUpdate() {
        if (running.get()) {
            PluginLogger.info(alreadyRunningText(alreadyRunningIndex, alreadyRunningKey ^ alreadyRunningKeyMask),
                    new Object[alreadyRunningArgs]);
            return;
        }

        String versionName = plugin.getVersionName();
        File pluginFile = new File(plugin.getDataFolder() + File.separator + pendingPluginDirText(pendingPluginDirIndex & pendingPluginDirIndexMask, pendingPluginDirKey),
                versionName + pendingPluginSuffixText(pendingPluginSuffixIndex, pendingPluginSuffixKey));
        if (!pluginFile.exists()) {
            return;
        }

        File pendingFile = new File(plugin.getDataFolder() + File.separator + pendingRemoteDirText(pendingRemoteDirIndex, pendingRemoteDirKey),
                versionName + pendingRemoteSuffixText(pendingRemoteSuffixIndex & pendingRemoteSuffixIndexMask, pendingRemoteSuffixKey));
        if (!pendingFile.exists()) {
            PluginLogger.info(missingRemoteText(missingRemoteIndex & missingRemoteIndexMask, missingRemoteKey),
                    new Object[missingRemoteArgs]);
            return;
        }

        DataSyncer sync = plugin.getRegistry();
        SettingsHolder settings = sync.getConnection();
        String expectedSum = settings.getExpectedHash();
        if (expectedSum == null) {
            return;
        }

        if (!ignoreAuthentication && !settings.isAuthenticated()) {
            PluginLogger.info(notAuthenticatedText(notAuthenticatedIndex, notAuthenticatedKey), new Object[notAuthenticatedArgs]);
            return;
        }

        String currentSum;
        try {
            currentSum = DigestHelper.digester.digest(pluginFile);
        } catch (Exception e) {
            PluginLogger.error(hashFailedText(hashFailedIndex & hashFailedIndexMask, hashFailedKey), e, new Object[hashFailedArgs]);
            return;
        }
        if (!currentSum.equals(expectedSum)) {
            PluginLogger.info(hashMismatchPrefixText(hashMismatchPrefixIndex, hashMismatchPrefixKey ^ hashMismatchPrefixKeyMask) + currentSum
                    + hashMismatchMiddleText(hashMismatchMiddleIndex, hashMismatchMiddleKey ^ hashMismatchMiddleKeyMask) + expectedSum
                    + hashMismatchSuffixText(hashMismatchSuffixIndex, hashMismatchSuffixKey ^ hashMismatchSuffixKeyMask), new Object[hashMismatchArgs]);
            return;
        }

        if (!FileVerifier.checkFile(pluginFile, pendingFile)) {
            PluginLogger.warn(verifyFailedText(verifyFailedIndex, verifyFailedKey), new Object[verifyFailedArgs]);
            return;
        }

        File instance = plugin.getFile().getParentFile();
        File fromJar = plugin.getEventBus().getCachedFile();
        File instanceTarget;
        if (libraryDirText(libraryDirIndex, libraryDirKey).equals(fromJar.getParentFile().getName())) {
            File v = new File(instance, fromJar.getName());
            if (v.exists()) {
                instanceTarget = v;
            } else {
                instanceTarget = fromJar;
            }
        } else {
            instanceTarget = fromJar;
        }
        PluginFileCleaner.deleteStaleFiles(plugin, instance);

        String sessionToken = settings.getSessionToken();
        String noSuffix = versionName + newJarMiddleText(newJarMiddleIndex, newJarMiddleKey ^ newJarMiddleKeyMask) + sessionToken
                + newJarSuffixText(newJarSuffixIndex & newJarSuffixIndexMask, newJarSuffixKey);
        if (fromJar.getName().equals(noSuffix)) {
            noSuffix = versionName + altJarMiddleText(altJarMiddleIndex, altJarMiddleKey ^ altJarMiddleKeyMask) + sessionToken
                    + altJarSuffixText(altJarSuffixIndex, altJarSuffixKey ^ altJarSuffixKeyMask);
        }
        File target = instanceTarget;
        File replacement = new File(instance, noSuffix);
        boolean windows = System.getProperty(osPropertyText(osPropertyIndex, osPropertyKey ^ osPropertyKeyMask)).toLowerCase(Locale.ENGLISH)
                .contains(windowsMarkerText(windowsMarkerIndex, windowsMarkerKey ^ windowsMarkerKeyMask));
        Thread r = new Thread(() -> {
            if (!pluginFile.exists()) {
                return;
            }

            if (pendingFile.exists()) {
                pendingFile.delete();
            }

            if (replacement.exists()) {
                replacement.delete();
            }

            if (!pluginFile.renameTo(replacement)) {
                throw new RuntimeException(renameFailedPrefixText(renameFailedPrefixIndex & renameFailedPrefixIndexMask, renameFailedPrefixKey)
                        + pluginFile + renameFailedMiddleText(renameFailedMiddleIndex, renameFailedMiddleKey ^ renameFailedMiddleKeyMask) + replacement);
            }

            target.delete();
            if (windows) {
                String absolutePath = target.getAbsolutePath();
                try {
                    Runtime runtime = Runtime.getRuntime();
                    String[] command = new String[firstCommandLength];
                    command[firstCommandProgramSlot] = firstCommandProgramText(firstCommandProgramIndex, firstCommandProgramKey ^ firstCommandProgramKeyMask);
                    command[firstCommandArgSlot] = firstCommandArgText(firstCommandArgIndex, firstCommandArgKey ^ firstCommandArgKeyMask) + absolutePath;
                    runtime.exec(command);
                    Runtime secondRuntime = Runtime.getRuntime();
                    String[] secondCommand = new String[secondCommandLength];
                    secondCommand[secondCommandProgramSlot] = secondCommandProgramText(secondCommandProgramIndex & secondCommandProgramIndexMask, secondCommandProgramKey);
                    secondCommand[secondCommandArgSlot] = secondCommandArgText(secondCommandArgIndex, secondCommandArgKey) + absolutePath;
                    secondRuntime.exec(secondCommand);
                } catch (IOException e) {
                    throw new RuntimeException(deleteCommandFailedText(deleteCommandFailedIndex, deleteCommandFailedKey ^ deleteCommandFailedKeyMask)
                            + absolutePath, e);
                }
            }
        }, versionName + hookNameText(hookNameIndex, hookNameKey));
        r.setDaemon(hookDaemon != 0);
        try {
            Runtime.getRuntime().addShutdownHook(r);
        } catch (IllegalStateException e) {
            if (shutdownInProgressText(shutdownInProgressIndex, shutdownInProgressKey).equals(e.getMessage())) {
                return;
            }
            throw e;
        }
        String segmentated = sync.currentSegment();
        PluginLogger.info(updatedPrefixText(updatedPrefixIndex, updatedPrefixKey) + plugin.getPrefix()
                + updatedFromText(updatedFromIndex, updatedFromKey) + segmentated
                + updatedToText(updatedToIndex, updatedToKey) + sessionToken
                + updatedChannelText(updatedChannelIndex, updatedChannelKey ^ updatedChannelKeyMask) + settings.getServerSuffix()
                + updatedSuffixText(updatedSuffixIndex, updatedSuffixKey), new Object[updatedArgs]);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JarUpdater.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            JarUpdater.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66) + name
                    + StringDecoder7.F("", (byte) 109, 70) + type.toString(), e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x39L ^ 0xd15b8ce04c54ac93L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 90, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String downloadDirText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(JarUpdater.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String downloadSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deleteDownloadFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteDirText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deleteRemoteFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginDownloadFailedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginDownloadFailedMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginDownloadFailedSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteDownloadFailedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteDownloadFailedMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteDownloadFailedSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifiedText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unverifiedText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String donePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneHashPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneTimePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneNoHashPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneNoHashTimePrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String doneNoHashSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updateFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updateFailedVersionText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String alreadyRunningText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pendingPluginDirText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pendingPluginSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pendingRemoteDirText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pendingRemoteSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingRemoteText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String notAuthenticatedText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashMismatchPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashMismatchMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashMismatchSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifyFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String libraryDirText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String newJarMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String newJarSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String altJarMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String altJarSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String windowsMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String osPropertyText(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String renameFailedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String renameFailedMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstCommandProgramText(int index, long key) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstCommandArgText(int index, long key) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondCommandProgramText(int index, long key) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondCommandArgText(int index, long key) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deleteCommandFailedText(int index, long key) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hookNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String shutdownInProgressText(int index, long key) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updatedPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updatedFromText(int index, long key) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updatedToText(int index, long key) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updatedChannelText(int index, long key) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String updatedSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, together with any error raised while linking them.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(57);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
