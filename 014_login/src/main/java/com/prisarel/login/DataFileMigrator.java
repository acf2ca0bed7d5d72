package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unused")
public class DataFileMigrator {

    private final TextCode messageCode;
    private final TextCode authCode;
    private final TextCode actionCode;
    private final AccountHolder holder;
    private final FileBackedStore store;

    // Encrypted string table and its decrypted cache.
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringSeed;

    // Indices and keys of the encrypted strings, computed in the static initializer.
    private static int messageCodeIndex = (0 >>> 152 | 0 << ~152 + 1) & ~0;
    private static long messageCodeKey = Long.reverse(-3224121045702625277L);
    private static long messageCodeMask;
    private static int authCodeIndex;
    private static long authCodeKey;
    private static int actionCodeIndex;
    private static int actionCodeIndexMask;
    private static long actionCodeKey;
    private static int folderIndex;
    private static int folderIndexMask;
    private static long folderKey;
    private static int newFileHeaderIndex;
    private static long newFileHeaderKey;
    private static long newFileHeaderMask;
    private static int backupFolderIndex;
    private static long backupFolderKey;
    private static long backupFolderMask;
    private static int backupSuffixIndex;
    private static long backupSuffixKey;
    private static int resetHeaderIndex;
    private static long resetHeaderKey;
    private static long resetHeaderMask;
    private static int formatErrorIndex;
    private static long formatErrorKey;
    private static long formatErrorMask;
    private static int listErrorIndex;
    private static long listErrorKey;
    private static int rawListErrorIndex;
    private static int rawListErrorIndexMask;
    private static long rawListErrorKey;
    private static int listKeyStart;
    private static int defaultListKeyStart;
    private static int listStoreFlag;
    private static int textKeyStart;
    private static int partnerKeyIndex;
    private static int alternatePartnerIndex;
    private static int alternatePartnerIndexMask;
    private static long alternatePartnerKey;
    private static int alternatePartnerFirstIndex;
    private static long alternatePartnerFirstKey;
    private static long alternatePartnerFirstMask;
    private static int alternatePartnerSecondIndex;
    private static long alternatePartnerSecondKey;
    private static int alternatePartnerEndIndex;
    private static long alternatePartnerEndKey;
    private static long alternatePartnerEndMask;
    private static int alternatePartnerStoreFlag;
    private static int alternateCommandIndex;
    private static long alternateCommandKey;
    private static long alternateCommandMask;
    private static int alternateCommandStoreFlag;
    private static int standardPartnerIndex;
    private static long standardPartnerKey;
    private static long standardPartnerMask;
    private static int standardPartnerFirstIndex;
    private static long standardPartnerFirstKey;
    private static long standardPartnerFirstMask;
    private static int standardPartnerSecondIndex;
    private static long standardPartnerSecondKey;
    private static long standardPartnerSecondMask;
    private static int standardPartnerEndIndex;
    private static int standardPartnerEndIndexMask;
    private static long standardPartnerEndKey;
    private static int standardPartnerStoreFlag;
    private static int standardCommandIndex;
    private static long standardCommandKey;
    private static long standardCommandMask;
    private static int standardCommandStoreFlag;
    private static int formatArgCount;
    private static int formatArgIndex;
    private static int formatArgValueIndex;
    private static long formatArgValueKey;
    private static long formatArgValueMask;
    private static int lineMarkerIndex;
    private static int lineMarkerIndexMask;
    private static long lineMarkerKey;
    private static int lineSeparatorIndex;
    private static long lineSeparatorKey;
    private static long lineSeparatorMask;
    private static int lineStart;
    private static int commandMarkerIndex;
    private static long commandMarkerKey;
    private static long commandMarkerMask;
    private static int commandSeparatorIndex;
    private static long commandSeparatorKey;
    private static long commandSeparatorMask;
    private static int commandPartIndex;
    private static int wordSeparatorIndex;
    private static int wordSeparatorIndexMask;
    private static long wordSeparatorKey;
    private static int commandWordCount;
    private static int fallbackCommandIndex;
    private static long fallbackCommandKey;
    private static long fallbackCommandMask;
    private static int defaultTextKeyStart;
    private static int textStoreFlag;
    private static int authLookupKeyIndex;
    private static int authStoreFlag;
    private static int actionLookupKeyIndex;
    private static int actionStoreFlag;
    private static int loadingLogIndex;
    private static long loadingLogKey;
    private static long loadingLogMask;
    private static int loadingLogSuffixIndex;
    private static long loadingLogSuffixKey;
    private static long loadingLogSuffixMask;
    private static int successFlag;
    private static int messageLoopStart;
    private static int messageFailureFlag;
    private static int messageFallbackStoreFlag;
    private static int messageErrorIndex;
    private static long messageErrorKey;
    private static long messageErrorMask;
    private static int messageErrorKeyIndex;
    private static int messageErrorSuffixIndex;
    private static long messageErrorSuffixKey;
    private static long messageErrorSuffixMask;
    private static int authLoopStart;
    private static int authFailureFlag;
    private static int authErrorIndex;
    private static long authErrorKey;
    private static long authErrorMask;
    private static int authErrorKeyIndex;
    private static int authErrorSuffixIndex;
    private static long authErrorSuffixKey;
    private static long authErrorSuffixMask;
    private static int actionLoopStart;
    private static int actionFailureFlag;
    private static int actionErrorIndex;
    private static long actionErrorKey;
    private static int actionErrorKeyIndex;
    private static int actionErrorSuffixIndex;
    private static long actionErrorSuffixKey;
    private static long actionErrorSuffixMask;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        messageCodeMask = Long.reverse(-3458764513820540928L);
        authCodeIndex = Integer.reverse(Integer.MIN_VALUE);
        authCodeKey = Long.reverse(234643468117915651L);
        actionCodeIndex = Integer.reverse(1073741824);
        actionCodeIndexMask = -1 >>> 153 | -1 << -153;
        actionCodeKey = Long.reverse(234643468117915651L);
        folderIndex = 1536 >>> 233 | 1536 << -233;
        folderIndexMask = Integer.reverse(-1);
        folderKey = Long.reverse(234643468117915651L);
        newFileHeaderIndex = Integer.reverse(536870912);
        newFileHeaderKey = Long.reverse(-3224121045702625277L);
        newFileHeaderMask = Long.reverse(-3458764513820540928L);
        backupFolderIndex = (167772160 >>> 25 | 167772160 << -25) & ~0;
        backupFolderKey = Long.reverse(-3224121045702625277L);
        backupFolderMask = Long.reverse(-3458764513820540928L);
        backupSuffixIndex = Integer.reverse(1610612736);
        backupSuffixKey = Long.reverse(234643468117915651L);
        resetHeaderIndex = Integer.reverse(-536870912);
        resetHeaderKey = Long.reverse(-3224121045702625277L);
        resetHeaderMask = Long.reverse(-3458764513820540928L);
        formatErrorIndex = (4194304 >>> 83 | 4194304 << ~83 + 1) & ~0;
        formatErrorKey = Long.reverse(-3224121045702625277L);
        formatErrorMask = Long.reverse(-3458764513820540928L);
        listErrorIndex = (576 >>> 166 | 576 << -166) & ~0;
        listErrorKey = Long.reverse(234643468117915651L);
        rawListErrorIndex = 20971520 >>> 213 | 20971520 << ~213 + 1;
        rawListErrorIndexMask = (-1 >>> 27 | -1 << -27) & ~0;
        rawListErrorKey = Long.reverse(234643468117915651L);
        listKeyStart = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        defaultListKeyStart = (0 >>> 46 | 0 << -46) & ~0;
        listStoreFlag = 32768 >>> 79 | 32768 << ~79 + 1;
        textKeyStart = 0 >>> 49 | 0 << ~49 + 1;
        partnerKeyIndex = 0 >>> 201 | 0 << -201;
        alternatePartnerIndex = Integer.reverse(-805306368);
        alternatePartnerIndexMask = -1 >>> 99 | -1 << -99;
        alternatePartnerKey = Long.reverse(234643468117915651L);
        alternatePartnerFirstIndex = (786432 >>> 208 | 786432 << -208) & ~0;
        alternatePartnerFirstKey = Long.reverse(-3224121045702625277L);
        alternatePartnerFirstMask = Long.reverse(-3458764513820540928L);
        alternatePartnerSecondIndex = (-1610612735 >>> 93 | -1610612735 << ~93 + 1) & ~0;
        alternatePartnerSecondKey = Long.reverse(234643468117915651L);
        alternatePartnerEndIndex = 448 >>> 133 | 448 << ~133 + 1;
        alternatePartnerEndKey = Long.reverse(-3224121045702625277L);
        alternatePartnerEndMask = Long.reverse(-3458764513820540928L);
        alternatePartnerStoreFlag = (0 >>> 228 | 0 << -228) & ~0;
        alternateCommandIndex = (960 >>> 6 | 960 << ~6 + 1) & ~0;
        alternateCommandKey = Long.reverse(-3224121045702625277L);
        alternateCommandMask = Long.reverse(-3458764513820540928L);
        alternateCommandStoreFlag = 0 >>> 165 | 0 << -165;
        standardPartnerIndex = Integer.reverse(134217728);
        standardPartnerKey = Long.reverse(-3224121045702625277L);
        standardPartnerMask = Long.reverse(-3458764513820540928L);
        standardPartnerFirstIndex = (35651584 >>> 53 | 35651584 << -53) & ~0;
        standardPartnerFirstKey = Long.reverse(-3224121045702625277L);
        standardPartnerFirstMask = Long.reverse(-3458764513820540928L);
        standardPartnerSecondIndex = Integer.reverse(1207959552);
        standardPartnerSecondKey = Long.reverse(-3224121045702625277L);
        standardPartnerSecondMask = Long.reverse(-3458764513820540928L);
        standardPartnerEndIndex = Integer.reverse(-939524096);
        standardPartnerEndIndexMask = -1 >>> 245 | -1 << ~245 + 1;
        standardPartnerEndKey = Long.reverse(234643468117915651L);
        standardPartnerStoreFlag = (0 >>> 92 | 0 << -92) & ~0;
        standardCommandIndex = -2147483646 >>> 93 | -2147483646 << -93;
        standardCommandKey = Long.reverse(-3224121045702625277L);
        standardCommandMask = Long.reverse(-3458764513820540928L);
        standardCommandStoreFlag = (0 >>> 95 | 0 << ~95 + 1) & ~0;
        formatArgCount = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        formatArgIndex = 0 >>> 214 | 0 << -214;
        formatArgValueIndex = (-1476395008 >>> 91 | -1476395008 << -91) & ~0;
        formatArgValueKey = Long.reverse(-3224121045702625277L);
        formatArgValueMask = Long.reverse(-3458764513820540928L);
        lineMarkerIndex = 1441792 >>> 208 | 1441792 << ~208 + 1;
        lineMarkerIndexMask = -1 >>> 212 | -1 << ~212 + 1;
        lineMarkerKey = Long.reverse(234643468117915651L);
        lineSeparatorIndex = Integer.reverse(-402653184);
        lineSeparatorKey = Long.reverse(-3224121045702625277L);
        lineSeparatorMask = Long.reverse(-3458764513820540928L);
        lineStart = 0 >>> 246 | 0 << -246;
        commandMarkerIndex = Integer.reverse(402653184);
        commandMarkerKey = Long.reverse(-3224121045702625277L);
        commandMarkerMask = Long.reverse(-3458764513820540928L);
        commandSeparatorIndex = (6553600 >>> 178 | 6553600 << ~178 + 1) & ~0;
        commandSeparatorKey = Long.reverse(-3224121045702625277L);
        commandSeparatorMask = Long.reverse(-3458764513820540928L);
        commandPartIndex = Integer.reverse(0);
        wordSeparatorIndex = 104 >>> 194 | 104 << -194;
        wordSeparatorIndexMask = Integer.reverse(-1);
        wordSeparatorKey = Long.reverse(234643468117915651L);
        commandWordCount = (512 >>> 200 | 512 << ~200 + 1) & ~0;
        fallbackCommandIndex = Integer.reverse(-671088640);
        fallbackCommandKey = Long.reverse(-3224121045702625277L);
        fallbackCommandMask = Long.reverse(-3458764513820540928L);
        defaultTextKeyStart = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        textStoreFlag = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        authLookupKeyIndex = Integer.reverse(0);
        authStoreFlag = Integer.reverse(0);
        actionLookupKeyIndex = Integer.reverse(0);
        actionStoreFlag = 0 >>> 100 | 0 << ~100 + 1;
        loadingLogIndex = Integer.reverse(939524096);
        loadingLogKey = Long.reverse(-3224121045702625277L);
        loadingLogMask = Long.reverse(-3458764513820540928L);
        loadingLogSuffixIndex = 1073741831 >>> 190 | 1073741831 << ~190 + 1;
        loadingLogSuffixKey = Long.reverse(-3224121045702625277L);
        loadingLogSuffixMask = Long.reverse(-3458764513820540928L);
        successFlag = Integer.reverse(Integer.MIN_VALUE);
        messageLoopStart = (0 >>> 65 | 0 << -65) & ~0;
        messageFailureFlag = (0 >>> 215 | 0 << -215) & ~0;
        messageFallbackStoreFlag = 134217728 >>> 123 | 134217728 << -123;
        messageErrorIndex = Integer.reverse(2013265920);
        messageErrorKey = Long.reverse(-3224121045702625277L);
        messageErrorMask = Long.reverse(-3458764513820540928L);
        messageErrorKeyIndex = Integer.reverse(0);
        messageErrorSuffixIndex = Integer.reverse(-134217728);
        messageErrorSuffixKey = Long.reverse(-3224121045702625277L);
        messageErrorSuffixMask = Long.reverse(-3458764513820540928L);
        authLoopStart = 0 >>> 92 | 0 << ~92 + 1;
        authFailureFlag = Integer.reverse(0);
        authErrorIndex = 8192 >>> 232 | 8192 << ~232 + 1;
        authErrorKey = Long.reverse(-3224121045702625277L);
        authErrorMask = Long.reverse(-3458764513820540928L);
        authErrorKeyIndex = 0 >>> 168 | 0 << ~168 + 1;
        authErrorSuffixIndex = Integer.reverse(-2080374784);
        authErrorSuffixKey = Long.reverse(-3224121045702625277L);
        authErrorSuffixMask = Long.reverse(-3458764513820540928L);
        actionLoopStart = Integer.reverse(0);
        actionFailureFlag = Integer.reverse(0);
        actionErrorIndex = Integer.reverse(1140850688);
        actionErrorKey = Long.reverse(234643468117915651L);
        actionErrorKeyIndex = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        actionErrorSuffixIndex = 8960 >>> 40 | 8960 << ~40 + 1;
        actionErrorSuffixKey = Long.reverse(-3224121045702625277L);
        actionErrorSuffixMask = Long.reverse(-3458764513820540928L);
        decryptedCount = Integer.reverse(603979776);
        encryptedCount = 9 >>> 94 | 9 << -94;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    DataFileMigrator(CallSiteTable context, AccountHolder holder, String fileName) {
        this.holder = holder;
        messageCode = new TextCode(messageCodeText(messageCodeIndex, messageCodeKey ^ messageCodeMask) + holder.bootOffset,
                MessageKey.values().length);
        authCode = new TextCode(authCodeText(authCodeIndex, authCodeKey) + holder.bootOffset,
                AuthAction.values().length);
        actionCode = new TextCode(actionCodeText(actionCodeIndex & actionCodeIndexMask, actionCodeKey) + holder.bootOffset,
                ActionKey.values().length);
        store = new FileBackedStore(new File(context.getDataPath() + File.separator
                + folderText(folderIndex & folderIndexMask, folderKey), fileName));
        String bootName = holder.bootName;
        if (!store.fileExists()) {
            store.writeAndReload(newFileHeaderText(newFileHeaderIndex, newFileHeaderKey ^ newFileHeaderMask) + bootName);
            migrateFiles();
        } else if (!migrateFiles()) {
            // Some entries failed: move the broken file aside and start from a fresh one.
            File oldFile = new File(context.getDataPath() + backupFolderText(backupFolderIndex, backupFolderKey ^ backupFolderMask),
                    fileName + backupSuffixText(backupSuffixIndex, backupSuffixKey));
            if (!oldFile.exists() && store.getFile().renameTo(oldFile)) {
                store.writeAndReload(resetHeaderText(resetHeaderIndex, resetHeaderKey ^ resetHeaderMask) + bootName);
                migrateFiles();
            }
        }
    }

    private void migrateAuth(AuthAction action) {
        String key = action.keySource.getKeys()[authLookupKeyIndex];
        SessionBuilder v = SessionBuilder.resolve(key, store);
        if (!v.isResolved()) {
            FileBackedStore defaultFile = holder == AccountHolder.ALTERNATE || holder == AccountHolder.ALTERNATE_VARIANT
                    ? MessageSender.alternateDefaults : MessageSender.standardDefaults;
            if (defaultFile != null) {
                v = SessionBuilder.resolve(key, defaultFile);
            }
        }
        MessageStore.store(action, authCode, v, authStoreFlag != 0);
    }

    private void migrateAction(ActionKey action) {
        String key = action.keySource.getKeys()[actionLookupKeyIndex];
        SecureTextPair v = ActionKey.resolve(key, store);
        if (v == null) {
            FileBackedStore defaultFile = holder == AccountHolder.ALTERNATE || holder == AccountHolder.ALTERNATE_VARIANT
                    ? MessageSender.alternateDefaults : MessageSender.standardDefaults;
            if (defaultFile != null) {
                v = ActionKey.resolve(key, defaultFile);
            }
        }
        if (v == null) {
            v = (SecureTextPair) action.create();
        }
        MessageStore.store(action, actionCode, v, actionStoreFlag != 0);
    }

    private void migrateMessage(MessageKey key) {
        if (key.listValued) {
            List<String> list = null;
            String[] keys = key.keySource.getKeys();
            int length = keys.length;
            for (int i = listKeyStart; i < length; i++) {
                String s = keys[i];
                if ((list = store.getListOrDefault(s, null)) != null) {
                    break;
                }
            }
            if (list == null) {
                FileBackedStore defaultFile = holder == AccountHolder.ALTERNATE || holder == AccountHolder.ALTERNATE_VARIANT
                        ? MessageSender.alternateDefaults : MessageSender.standardDefaults;
                if (defaultFile != null) {
                    String[] defaultKeys = key.keySource.getKeys();
                    int defaultLength = defaultKeys.length;
                    for (int i = defaultListKeyStart; i < defaultLength
                            && (list = defaultFile.getListOrDefault(defaultKeys[i], null)) == null; i++) {
                    }
                }
            }
            if (list == null || list.isEmpty()) {
                list = (List<String>) key.defaultValue;
            }
            MessageStore.store(key, messageCode, list, listStoreFlag != 0);
        } else {
            String raw = null;
            String[] keys = key.keySource.getKeys();
            int length = keys.length;
            for (int i = textKeyStart; i < length; i++) {
                String s = keys[i];
                if ((raw = store.getKeys(s)) != null) {
                    break;
                }
            }
            if (raw == null) {
                lookup:
                switch (key) {
                    case COMMAND_PROMPT:
                    case COMMAND_PROMPT_ALT: {
                        // Derive the command from the partner message; write both when the partner is missing.
                        MessageKey mk = key == MessageKey.COMMAND_PROMPT_ALT ? MessageKey.COMMAND_SOURCE : MessageKey.COMMAND_PROMPT;
                        if (!store.containsKey(mk.keySource.getKeys()[partnerKeyIndex])) {
                            if (holder != AccountHolder.ALTERNATE && holder != AccountHolder.ALTERNATE_VARIANT) {
                                MessageStore.store(mk, messageCode,
                                        standardPartnerText(standardPartnerIndex, standardPartnerKey ^ standardPartnerMask)
                                                + (key == MessageKey.COMMAND_PROMPT_ALT
                                                ? standardPartnerFirstText(standardPartnerFirstIndex, standardPartnerFirstKey ^ standardPartnerFirstMask)
                                                : standardPartnerSecondText(standardPartnerSecondIndex, standardPartnerSecondKey ^ standardPartnerSecondMask))
                                                + standardPartnerEndText(standardPartnerEndIndex & standardPartnerEndIndexMask, standardPartnerEndKey),
                                        standardPartnerStoreFlag != 0);
                                MessageStore.store(key, messageCode,
                                        standardCommandText(standardCommandIndex, standardCommandKey ^ standardCommandMask),
                                        standardCommandStoreFlag != 0);
                            } else {
                                MessageStore.store(mk, messageCode,
                                        alternatePartnerText(alternatePartnerIndex & alternatePartnerIndexMask, alternatePartnerKey)
                                                + (key == MessageKey.COMMAND_PROMPT_ALT
                                                ? alternatePartnerFirstText(alternatePartnerFirstIndex, alternatePartnerFirstKey ^ alternatePartnerFirstMask)
                                                : alternatePartnerSecondText(alternatePartnerSecondIndex, alternatePartnerSecondKey))
                                                + alternatePartnerEndText(alternatePartnerEndIndex, alternatePartnerEndKey ^ alternatePartnerEndMask),
                                        alternatePartnerStoreFlag != 0);
                                MessageStore.store(key, messageCode,
                                        alternateCommandText(alternateCommandIndex, alternateCommandKey ^ alternateCommandMask),
                                        alternateCommandStoreFlag != 0);
                            }
                            return;
                        }
                        Object[] args = new Object[formatArgCount];
                        args[formatArgIndex] = formatArgValueText(formatArgValueIndex, formatArgValueKey ^ formatArgValueMask);
                        String s = format(mk, args);
                        if (s.contains(lineMarkerText(lineMarkerIndex & lineMarkerIndexMask, lineMarkerKey))) {
                            String[] split = s.split(lineSeparatorText(lineSeparatorIndex, lineSeparatorKey ^ lineSeparatorMask));
                            int lineCount = split.length;
                            for (int i = lineStart; i < lineCount; i++) {
                                String part = split[i];
                                if (part.contains(commandMarkerText(commandMarkerIndex, commandMarkerKey ^ commandMarkerMask))) {
                                    String[] mp = part.split(commandSeparatorText(commandSeparatorIndex, commandSeparatorKey ^ commandSeparatorMask));
                                    if (mp.length > 0) {
                                        String command = mp[commandPartIndex];
                                        if (command.split(wordSeparatorText(wordSeparatorIndex & wordSeparatorIndexMask, wordSeparatorKey)).length
                                                == commandWordCount) {
                                            raw = command;
                                            break lookup;
                                        }
                                    }
                                }
                            }
                        }
                        raw = fallbackCommandText(fallbackCommandIndex, fallbackCommandKey ^ fallbackCommandMask);
                        break;
                    }
                    default:
                        break;
                }
            }
            if (raw == null) {
                FileBackedStore defaultFile = holder == AccountHolder.ALTERNATE || holder == AccountHolder.ALTERNATE_VARIANT
                        ? MessageSender.alternateDefaults : MessageSender.standardDefaults;
                if (defaultFile != null) {
                    String[] defaultKeys = key.keySource.getKeys();
                    int defaultLength = defaultKeys.length;
                    for (int i = defaultTextKeyStart; i < defaultLength
                            && (raw = defaultFile.getKeys(defaultKeys[i])) == null; i++) {
                    }
                }
            }
            if (raw == null) {
                raw = (String) key.defaultValue;
            }
            MessageStore.store(key, messageCode, raw, textStoreFlag != 0);
        }
    }

    // Loads every message, auth and action entry; returns false when any of them failed.
    private boolean migrateFiles() {
        File file = store.getFile();
        ErrorLogger.info(loadingLogText(loadingLogIndex, loadingLogKey ^ loadingLogMask) + file.getName()
                + loadingLogSuffixText(loadingLogSuffixIndex, loadingLogSuffixKey ^ loadingLogSuffixMask));
        int options = successFlag;
        MessageKey[] messageKeys = MessageKey.values();
        int messageCount = messageKeys.length;
        for (int i = messageLoopStart; i < messageCount; i++) {
            MessageKey key = messageKeys[i];
            try {
                migrateMessage(key);
            } catch (Exception ex) {
                options = messageFailureFlag;
                MessageStore.store((StorableKey) key, messageCode, (Object) key.defaultValue, messageFallbackStoreFlag != 0);
                ErrorLogger.log(messageErrorText(messageErrorIndex, messageErrorKey ^ messageErrorMask)
                        + key.keySource.getKeys()[messageErrorKeyIndex]
                        + messageErrorSuffixText(messageErrorSuffixIndex, messageErrorSuffixKey ^ messageErrorSuffixMask)
                        + file.getName(), ex);
            }
        }
        AuthAction[] authActions = AuthAction.values();
        int authCount = authActions.length;
        for (int i = authLoopStart; i < authCount; i++) {
            AuthAction action = authActions[i];
            try {
                migrateAuth(action);
            } catch (Exception ex) {
                options = authFailureFlag;
                ErrorLogger.log(authErrorText(authErrorIndex, authErrorKey ^ authErrorMask)
                        + action.keySource.getKeys()[authErrorKeyIndex]
                        + authErrorSuffixText(authErrorSuffixIndex, authErrorSuffixKey ^ authErrorSuffixMask)
                        + file.getName(), ex);
            }
        }
        ActionKey[] actionKeys = ActionKey.values();
        int actionCount = actionKeys.length;
        for (int i = actionLoopStart; i < actionCount; i++) {
            ActionKey action = actionKeys[i];
            try {
                migrateAction(action);
            } catch (Exception ex) {
                options = actionFailureFlag;
                ErrorLogger.log(actionErrorText(actionErrorIndex, actionErrorKey)
                        + action.keySource.getKeys()[actionErrorKeyIndex]
                        + actionErrorSuffixText(actionErrorSuffixIndex, actionErrorSuffixKey ^ actionErrorSuffixMask)
                        + file.getName(), ex);
            }
        }
        return (options & 1) != 0;
    }

    final SessionBuilder toSession(AuthAction action) {
        return (SessionBuilder) action.resolveWith(authCode);
    }

    public List<String> getList(MessageKey key, Object... args) {
        if (!key.listValued) {
            throw new IllegalStateException(key + listErrorText(listErrorIndex, listErrorKey));
        }
        return key.formatList(messageCode, args);
    }

    private List<String> getRawList(MessageKey key, Object... args) {
        if (!key.listValued) {
            throw new IllegalStateException(key + rawListErrorText(rawListErrorIndex & rawListErrorIndexMask, rawListErrorKey));
        }
        return key.formatRawList(messageCode, args);
    }

    private String format(MessageKey key, Object... args) {
        if (key.listValued) {
            throw new IllegalStateException(key + formatErrorText(formatErrorIndex, formatErrorKey ^ formatErrorMask));
        }
        return key.format(messageCode, args);
    }

    public SecureTextPair getActionText(ActionKey action) {
        return (SecureTextPair) action.resolveWith(actionCode);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0xbL ^ 0x612c4808cfe4e2adL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            stringSeed = -4603505180552887605L;
            long mask = stringSeed ^ 0x612c4808cfe4e2adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mask << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the later cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object smallint(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(DataFileMigrator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 63, 68),
                            DataFileMigrator.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 63, 68) + n
                    + StringDecoder7.F("", (byte) 63, 70) + t.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String messageCodeText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
                        MethodHandles.lookup().findStatic(DataFileMigrator.class, "", bootstrapType()),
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

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String authCodeText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String actionCodeText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String folderText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String newFileHeaderText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String backupFolderText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String backupSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String resetHeaderText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String loadingLogText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String loadingLogSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String messageErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String messageErrorSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String authErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String authErrorSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String actionErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String actionErrorSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String rawListErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String standardPartnerText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String standardPartnerFirstText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String standardPartnerSecondText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String standardPartnerEndText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String standardCommandText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String alternatePartnerText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String alternatePartnerFirstText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String alternatePartnerSecondText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String alternatePartnerEndText(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String alternateCommandText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String formatArgValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String lineMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String lineSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String commandMarkerText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String commandSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String wordSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String fallbackCommandText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String listErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String formatErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    // Lazily linked call sites, each kept once together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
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
