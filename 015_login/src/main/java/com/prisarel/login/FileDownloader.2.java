package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public class FileDownloader {
    static int scheduleAsync;
    static int failedReleaseState;
    static long copyFileSuffixKeyB;
    static int clientHeaderSuffixIndex;
    static int readTimeout;
    static int completedReleaseState;
    static int copySavedSuffixIndexA;
    static long invalidSizePrefixKeyB;
    static long copyVersionSeparatorKeyB;
    static int outputBufferSize;
    boolean flagT;
    static int downloadFailedPrefixIndex;
    static int invalidSizePrefixIndex;
    static long existingFilePrefixKey;
    static long invalidSizeMiddleKeyA;
    static int downloadFailedResult;
    static int downloadStartMiddleIndexB;
    static int defaultClientHeaderIndex;
    static long copyFolderNameKey;
    static long copyFolderSuffixKeyA;
    static long copyResultMiddleKeyB;
    static int copyFailedTextIndex;
    static int downloadStartMiddleIndexA;
    static long lengthCheckLimit;
    static long copyVersionSeparatorKeyA;
    static long deleteFailedSuffixKeyB;
    static long copyResultPrefixKeyA;
    static long nullPluginMessageKey;
    static long clientHeaderSeparatorKey;
    static int downloadFailedMiddleIndex;
    static long existingFileSuffixKey;
    static long clientHeaderNameKeyB;
    static long clientHeaderNameKeyA;
    static long deleteFailedSuffixKeyA;
    static long defaultClientHeaderKeyA;
    static long downloadStartPrefixKeyA;
    static int downloadingState;
    static long copySavedPrefixKeyA;
    static long downloadFolderSuffixKey;
    static long downloadFailedMiddleKeyB;
    static int readOffset;
    static int readLength;
    static long defaultClientHeaderKeyB;
    static int readBufferSize;
    static long downloadStartSuffixKeyA;
    static long downloadFailedMiddleKeyA;
    static long invalidSizeSuffixKeyA;
    static int copyFailedResult;
    static int existingFilePrefixIndex;
    static long copyFolderSuffixKeyB;
    static int clientHeaderSeparatorIndexA;
    static int clientHeaderSeparatorIndexB;
    static long lengthCheckExempt;
    static int missingSourceReleaseState;
    static int invalidSizeSuffixIndex;
    static long unknownSizeTextKey;
    static int deleteFailedSuffixIndex;
    static int errorReleaseState;
    static long downloadStartSuffixKeyB;
    static int copyFolderNameIndexA;
    @Nonnull
    final Plugin2<?> logger;
    static int downloadSucceededResult;
    static long copyResultMiddleKeyA;
    static int unknownSizeTextIndex;
    static int copyFolderSuffixIndex;
    static long sizeUnitKey;
    static int existingFileSuffixIndex;
    static int nullPluginMessageIndexB;
    static long copySavedSuffixKey;
    static int copyFileSuffixIndex;
    static int invalidSizeMiddleIndex;
    static int deleteFailedPrefixIndexA;
    static int sizeUnitIndexB;
    static int writeOffset;
    static long deleteFailedPrefixKey;
    static int invalidSizeReleaseState;
    static long sizeDivisor;
    static long clientHeaderSuffixKey;
    static long downloadStartPrefixKeyB;
    static long downloadFailedPrefixKey;
    static long copyResultPrefixKeyB;
    static int downloadStartSuffixIndex;
    static long invalidSizePrefixKeyA;
    static long copySavedPrefixKeyB;
    static int sizeUnitIndexA;
    static int missingUrlReleaseState;
    static long copyFileSuffixKeyA;
    static int invalidSizeResult;
    static int copyResultPrefixIndex;
    static long invalidSizeSuffixKeyB;
    static long downloadStartMiddleKey;
    static int copyResultMiddleIndex;
    static int copyVersionSeparatorIndex;
    static int deleteFailedPrefixIndexB;
    static long completionDelay;
    static int downloadStartPrefixIndex;
    static int copySavedPrefixIndex;
    static int downloadFolderSuffixIndexB;
    static long invalidSizeMiddleKeyB;
    static int copyFolderNameIndexB;
    static int downloadFolderSuffixIndexA;
    static long copyFailedTextKey;
    static int copySavedSuffixIndexB;
    static long lengthNotReported;
    static int nullPluginMessageIndexA;
    static int clientHeaderNameIndex;
    static int connectTimeout;

    final void dispatch(Consumer consumer) {
        if (this.flagT) {
            return;
        }
        HttpURLConnection connection = null;
        FileOutputStream fileStream = null;
        BufferedInputStream input = null;
        BufferedOutputStream bufferedOut = null;
        // every way out resets the flag and releases the streams and the connection
        failed: {
            missingSource: {
                missingUrl: {
                    invalidSize: {
                        try {
                            try {
                                UpdateSource data = this.logger.getPluginSettings();
                                if (data == null || data.getData() == null) {
                                    break missingSource;
                                }
                                String s = data.getData().buildUrl(data.getSettings2());
                                if (s == null) {
                                    break missingUrl;
                                }
                                Session session = new Session();
                                this.flagT = downloadingState != 0;
                                connection = (HttpURLConnection) new URL(s).openConnection();
                                String string = DebugFlags2.clientName.isEmpty() ? defaultClientHeader(defaultClientHeaderIndex, defaultClientHeaderKeyA ^ defaultClientHeaderKeyB) : String.valueOf(new StringBuilder().append(DebugFlags2.clientName).append(clientHeaderSeparator(clientHeaderSeparatorIndexA & clientHeaderSeparatorIndexB, clientHeaderSeparatorKey)).append(DebugFlags2.clientVersion).append(clientHeaderSuffix(clientHeaderSuffixIndex, clientHeaderSuffixKey)));
                                connection.setRequestProperty(clientHeaderName(clientHeaderNameIndex, clientHeaderNameKeyA ^ clientHeaderNameKeyB), string);
                                connection.setReadTimeout(readTimeout);
                                connection.setConnectTimeout(connectTimeout);
                                long fileSize = connection.getContentLengthLong();
                                if (compareLongs(fileSize, lengthCheckExempt) != 0 && compareLongs(fileSize, lengthCheckLimit) <= 0) {
                                    this.logger.sendInfo(String.valueOf(new StringBuilder().append(invalidSizePrefix(invalidSizePrefixIndex, invalidSizePrefixKeyA ^ invalidSizePrefixKeyB)).append(this.logger.getName()).append(invalidSizeMiddle(invalidSizeMiddleIndex, invalidSizeMiddleKeyA ^ invalidSizeMiddleKeyB)).append(fileSize).append(invalidSizeSuffix(invalidSizeSuffixIndex, invalidSizeSuffixKeyA ^ invalidSizeSuffixKeyB))));
                                    if (consumer != null) {
                                        consumer.accept(invalidSizeResult != 0);
                                    }
                                    break invalidSize;
                                }
                                Plugin2<?> plugin = this.logger;
                                StringBuilder stringBuilder = new StringBuilder().append(downloadStartPrefix(downloadStartPrefixIndex, downloadStartPrefixKeyA ^ downloadStartPrefixKeyB)).append(this.logger.getName()).append(downloadStartMiddle(downloadStartMiddleIndexA & downloadStartMiddleIndexB, downloadStartMiddleKey));
                                String string2 = compareLongs(fileSize, lengthNotReported) != 0 ? String.valueOf(new StringBuilder().append(fileSize / sizeDivisor).append(sizeUnit(sizeUnitIndexA & sizeUnitIndexB, sizeUnitKey))) : unknownSizeText(unknownSizeTextIndex, unknownSizeTextKey);
                                plugin.sendInfo(String.valueOf(stringBuilder.append(string2).append(downloadStartSuffix(downloadStartSuffixIndex, downloadStartSuffixKeyA ^ downloadStartSuffixKeyB))));
                                File file = new File(String.valueOf(new StringBuilder().append(this.logger.getFolder()).append(downloadFolderSuffix(downloadFolderSuffixIndexA & downloadFolderSuffixIndexB, downloadFolderSuffixKey))), this.logger.getName());
                                if (file.exists()) {
                                    this.logger.sendInfo(String.valueOf(new StringBuilder().append(existingFilePrefix(existingFilePrefixIndex, existingFilePrefixKey)).append(this.logger.getName()).append(existingFileSuffix(existingFileSuffixIndex, existingFileSuffixKey))));
                                    if (!file.delete()) {
                                        this.logger.sendInfo(String.valueOf(new StringBuilder().append(deleteFailedPrefix(deleteFailedPrefixIndexA & deleteFailedPrefixIndexB, deleteFailedPrefixKey)).append(this.logger.getName()).append(deleteFailedSuffix(deleteFailedSuffixIndex, deleteFailedSuffixKeyA ^ deleteFailedSuffixKeyB))));
                                    }
                                }
                                input = new BufferedInputStream(connection.getInputStream());
                                fileStream = new FileOutputStream(file);
                                bufferedOut = new BufferedOutputStream(fileStream, outputBufferSize);
                                int readBytes;
                                byte[] data1 = new byte[readBufferSize];
                                while ((readBytes = input.read(data1, readOffset, readLength)) >= 0) {
                                    bufferedOut.write(data1, writeOffset, readBytes);
                                }
                                long recordTime = session.elapsedMillis();
                                this.logger.getServer().schedule(scheduleAsync != 0, () -> completeDownload(recordTime, file), completionDelay, TimeUnit.SECONDS);
                                if (consumer != null) {
                                    consumer.accept(downloadSucceededResult != 0);
                                }
                            } catch (Exception exception) {
                                this.logger.sendInfo(String.valueOf(new StringBuilder().append(downloadFailedPrefix(downloadFailedPrefixIndex, downloadFailedPrefixKey)).append(this.logger.getName()).append(downloadFailedMiddle(downloadFailedMiddleIndex, downloadFailedMiddleKeyA ^ downloadFailedMiddleKeyB)).append(this.logger.getName())));
                                if (consumer != null) {
                                    consumer.accept(downloadFailedResult != 0);
                                }
                                break failed;
                            }
                        } catch (Throwable throwable) {
                            this.flagT = errorReleaseState != 0;
                            try {
                                if (bufferedOut != null) {
                                    bufferedOut.close();
                                }
                                if (input != null) {
                                    input.close();
                                }
                                if (fileStream != null) {
                                    fileStream.close();
                                }
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                throw throwable;
                            }
                            throw throwable;
                        }
                        this.flagT = completedReleaseState != 0;
                        try {
                            if (bufferedOut != null) {
                                bufferedOut.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                            if (fileStream != null) {
                                fileStream.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            return;
                        }
                        return;
                    }
                    this.flagT = invalidSizeReleaseState != 0;
                    try {
                        if (bufferedOut != null) {
                            bufferedOut.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (fileStream != null) {
                            fileStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                    return;
                }
                this.flagT = missingUrlReleaseState != 0;
                try {
                    if (bufferedOut != null) {
                        bufferedOut.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                return;
            }
            this.flagT = missingSourceReleaseState != 0;
            try {
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
                if (input != null) {
                    input.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            return;
        }
        this.flagT = failedReleaseState != 0;
        try {
            if (bufferedOut != null) {
                bufferedOut.close();
            }
            if (input != null) {
                input.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public FileDownloader(@Nonnull Plugin2<?> plugin) {
        if (plugin == null) {
            throw new NullPointerException(nullPluginMessage(nullPluginMessageIndexA & nullPluginMessageIndexB, nullPluginMessageKey));
        }
        this.logger = plugin;
    }

    public void cacheVersionedFile() {
        if (!this.logger.getPluginSettings().getFile().exists()) {
            return;
        }
        File file = new File(this.logger.getFolder(), copyFolderName(copyFolderNameIndexA & copyFolderNameIndexB, copyFolderNameKey));
        file.mkdir();
        File file2 = new File(String.valueOf(new StringBuilder().append(this.logger.getFolder()).append(copyFolderSuffix(copyFolderSuffixIndex, copyFolderSuffixKeyA ^ copyFolderSuffixKeyB))), String.valueOf(new StringBuilder().append(this.logger.getName()).append(copyVersionSeparator(copyVersionSeparatorIndex, copyVersionSeparatorKeyA ^ copyVersionSeparatorKeyB)).append(this.logger.getPluginSettings().getOwner().getVersion()).append(copyFileSuffix(copyFileSuffixIndex, copyFileSuffixKeyA ^ copyFileSuffixKeyB))));
        int copied;
        try {
            copied = ConstantHolder.copyFile(this.logger.getPluginSettings().getFile(), file2) ? 1 : 0;
        }
        catch (IOException exception) {
            copied = copyFailedResult;
            exception.printStackTrace();
        }
        Plugin2<?> plugin2 = this.logger;
        StringBuilder builder = new StringBuilder().append(copyResultPrefix(copyResultPrefixIndex, copyResultPrefixKeyA ^ copyResultPrefixKeyB)).append(this.logger.getName()).append(copyResultMiddle(copyResultMiddleIndex, copyResultMiddleKeyA ^ copyResultMiddleKeyB));
        String string = copied != 0 ? String.valueOf(new StringBuilder().append(copySavedPrefix(copySavedPrefixIndex, copySavedPrefixKeyA ^ copySavedPrefixKeyB)).append(file2).append(copySavedSuffix(copySavedSuffixIndexA & copySavedSuffixIndexB, copySavedSuffixKey))) : copyFailedText(copyFailedTextIndex, copyFailedTextKey);
        plugin2.sendInfo(String.valueOf(builder.append(string)));
    }
}
