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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountFileSyncer {
    private static int titleErrorInfixSlot;
    private static long messageNotListMask;
    private static long catalogErrorPrefixKey;
    private static int rewriteArgCount;
    private final ConfigReader config;
    private static int titleFormatSlotMask;
    private static int fallbackResultSlotMask;
    private static String[] encryptedStrings;
    private static long extraLinesNotListMask;
    private static int catalogErrorInfixSlot;
    private static int newValueSlot;
    private static long extraIsListKey;
    private static int messageErrorArgCount;
    private static long skipMarkerMask;
    private static int lastMarkerSlot;
    private static int reloadFailureSlot;
    private static long extraErrorInfixKey;
    private static int secondPartMinLength;
    private static int migratedResultSlot;
    private static long extraNotListMask;
    private static long messagesFormatKey;
    private static long firstMarkerKey;
    private static long backupFolderKey;
    private static int tailPartIndex;
    private static long messageIsListMask;
    private static int secondarySeparatorSlotMask;
    private static long messageErrorInfixKey;
    private static int specialSourceNameSlotMask;
    private static long specialNewValueMask;
    private static long backupFileMask;
    private static int mainStoreFlag;
    private static long fallbackResultKey;
    private static int titleErrorPathIndex;
    private static int loadingSuffixSlot;
    private static int fallbackResultSlot;
    private static long alternateNameKey;
    private static long titleErrorPrefixMask;
    private static int catalogFailureResult;
    private static int extraFormatArgIndex;
    private static long specialOldSuffixMask;
    private static int catalogErrorPrefixSlot;
    private static int backupFolderSlot;
    private static int rewritePutFlag;
    private static int expectedPartCount;
    private static long secondarySeparatorKey;
    private static int messageLinesNotListSlot;
    private static int optionalStoreFlag;
    private static long specialAlternateNameKey;
    private static int oldSuffixSlot;
    private static int specialSourceNameSlot;
    private final NamedCounter extraMessageCounter;
    private static long headerPrefixKey;
    private static int headPartIndex;
    private static int messageListPutFlag;
    private static long oldSuffixKey;
    private final NamedCounter titleCounter;
    private static int catalogFormatSlot;
    private static int createFailureFeatureIndex;
    private static int extraErrorInfixSlot;
    private static int messageNotListSlot;
    private static int specialNewPutFlag;
    private static int extraListPutFlag;
    private static long sourceNameMask;
    private static int titlePutFlag;
    private static int reloadFailureFeatureIndex;
    private static int extraNotListSlot;
    private static int decryptedCount;
    private static int migrationArgIndex;
    private static int titleFormatArgIndex;
    private final NamedCounter messageCounter;
    private static int messageResetFlag;
    private static int headerPrefixSlot;
    private static int reloadFailureSlotMask;
    private static long oldPrefixMask;
    private static int extraErrorArgCount;
    private static int secondarySplitLength;
    private static String[] decryptedStrings;
    private static int lastMarkerSlotMask;
    private static int firstPartIndex;
    private static int firstMarkerSlot;
    private static int sourceNameSlot;
    private static int extraLinesNotListSlot;
    private static int messageErrorPathIndex;
    private static int alternateNameSlot;
    private static long loadingPrefixMask;
    private static int extraFormatArgCount;
    private static int catalogPutFlag;
    private static long titleErrorInfixKey;
    private static long extraErrorInfixMask;
    private static int messageFailureResult;
    private static long lastMarkerKey;
    private static long messageErrorInfixMask;
    private static int firstMarkerPartIndex;
    private static int messageTextPutFlag;
    private static long rewriteTargetKey;
    private static long extraErrorPrefixMask;
    private static int specialOldPutFlag;
    private static int messagesFolderSlot = Integer.reverse(0);
    private static int reloadFailureArgCount;
    private static int titleErrorPrefixSlot;
    private static int primarySeparatorSlot;
    private static int secondarySeparatorSlot;
    private static long catalogErrorInfixKey;
    private static int catalogFormatArgIndex;
    private static int lastMarkerPartIndex;
    private static long messagesFormatMask;
    private static long messageErrorPrefixKey;
    private static int extraTextPutFlag;
    private static long specialOldPrefixKey;
    private static int messagesFormatArgCount;
    private static int extraFailureResult;
    private static int specialOldSuffixSlot;
    private static int rewriteReplacementSlot;
    private static int titleFailureResult;
    private static long titleErrorPrefixKey;
    private static int catalogErrorArgCount;
    private static int tailStart;
    private static long titleFormatKey;
    private static long specialSourceNameKey;
    private static int extraIsListSlotMask;
    private static int createFailureArgCount;
    private static int catalogErrorPathIndex;
    private static long messageNotListKey;
    private static int specialOldPrefixSlot;
    private static int rewriteTargetSlot;
    private static long catalogErrorPrefixMask;
    private static int loadingPrefixSlot;
    private static int specialAlternateNameSlot;
    private static int extraErrorPrefixSlot;
    private static int extraPathStart;
    private static long loadingSuffixKey;
    private static int extraTextPathStart;
    private static int messagePathStart;
    private static int catalogFormatArgCount;
    private static long rewriteReplacementKey;
    private static long loadingPrefixKey;
    private static int messageTextPathStart;
    private static int messageErrorInfixSlot;
    private static long migrationArgKey;
    private static int titleFormatSlot;
    private static int firstPartMinLength;
    private static int newValueSlotMask;
    private static int messageIsListSlot;
    private static int extraIsListSlot;
    private static long messageErrorPrefixMask;
    private static long extraFormatMask;
    private static int extraLoopStart;
    private static int joinerSlot;
    private static long extraFormatKey;
    private static int titlePathIndex;
    private static int backupFileSlot;
    private static long messageLinesNotListKey;
    private static int messagesFormatArgIndex;
    private static int secondPartIndex;
    private static long catalogFormatKey;
    private static int migrationArgSlot;
    private static int reloadFailureResourceIndex;
    private static int catalogLoopStart;
    private static int extraResetFlag;
    private static int extraErrorPathIndex;
    private static int titleFormatArgCount;
    private static long joinerMask;
    private static int unsplitLength;
    private static int messageLoopStart;
    private static long messageIsListKey;
    private static int messageFallbackPathStart;
    private static int migrationPathIndex;
    private static long backupFileKey;
    private static long sourceNameKey;
    private static long extraErrorPrefixKey;
    private static int messagesFormatSlot;
    private static int headOffset;
    private static int encryptedCount;
    private static long specialOldSuffixKey;
    private static long reloadFailureKey;
    private static long skipMarkerKey;
    private static int migrationArgCount;
    private static long migratedResultKey;
    private static long extraNotListKey;
    private static long loadingSuffixMask;
    private static int initialResult;
    private static int newPutFlag;
    private static int skipMarkerSlot;
    private static int oldPutFlag;
    private final FeatureFlags feature;
    private static int loadingArgCount;
    private static int messageTextFallbackPathStart;
    private static int messageErrorPrefixSlot;
    private static long stringKeySeed;
    private static int titleErrorArgCount;
    private static long newValueKey;
    private static long migrationArgMask;
    private static long messagesFolderKey = Long.reverse(3274009416646205512L);
    private static long primarySeparatorKey;
    private static long oldPrefixKey;
    private static int extraFormatSlot;
    private static int catalogPathIndex;
    private static long specialNewValueKey;
    private static int oldPrefixSlot;
    private static long extraLinesNotListKey;
    private static int createFailureResourceIndex;
    private static int specialNewValueSlot;
    private static int titleLoopStart;
    private final NamedCounter catalogCounter;
    private static long catalogErrorInfixMask;
    private static long joinerKey;
    private static long backupFolderMask;
    private static int createFailureSlot;
    private static long createFailureKey;
    private static long alternateNameMask;

    static {
        messagesFormatSlot = Integer.reverse(Integer.MIN_VALUE);
        messagesFormatKey = Long.reverse(9182732127756296264L);
        messagesFormatMask = Long.reverse(5908722711110090752L);
        messagesFormatArgCount = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
        messagesFormatArgIndex = 0 >>> 228 | 0 << ~228 + 1;
        extraFormatSlot = Integer.reverse(1073741824);
        extraFormatKey = Long.reverse(9182732127756296264L);
        extraFormatMask = Long.reverse(5908722711110090752L);
        extraFormatArgCount = Integer.reverse(Integer.MIN_VALUE);
        extraFormatArgIndex = Integer.reverse(0);
        catalogFormatSlot = 402653184 >>> 123 | 402653184 << ~123 + 1;
        catalogFormatKey = Long.reverse(3274009416646205512L);
        catalogFormatArgCount = 524288 >>> 51 | 524288 << -51;
        catalogFormatArgIndex = Integer.reverse(0);
        titleFormatSlot = (1 >>> 62 | 1 << ~62 + 1) & ~0;
        titleFormatSlotMask = -1 >>> 195 | -1 << -195;
        titleFormatKey = Long.reverse(3274009416646205512L);
        titleFormatArgCount = Integer.reverse(Integer.MIN_VALUE);
        titleFormatArgIndex = 0 >>> 237 | 0 << -237;
        mainStoreFlag = Integer.reverse(0);
        optionalStoreFlag = Integer.reverse(Integer.MIN_VALUE);
        createFailureSlot = 80 >>> 68 | 80 << -68;
        createFailureKey = Long.reverse(3274009416646205512L);
        createFailureArgCount = 65536 >>> 79 | 65536 << -79;
        createFailureResourceIndex = Integer.reverse(0);
        createFailureFeatureIndex = (32768 >>> 15 | 32768 << ~15 + 1) & ~0;
        backupFolderSlot = Integer.reverse(1610612736);
        backupFolderKey = Long.reverse(9182732127756296264L);
        backupFolderMask = Long.reverse(5908722711110090752L);
        backupFileSlot = (114688 >>> 78 | 114688 << ~78 + 1) & ~0;
        backupFileKey = Long.reverse(9182732127756296264L);
        backupFileMask = Long.reverse(5908722711110090752L);
        reloadFailureSlot = 4194304 >>> 211 | 4194304 << ~211 + 1;
        reloadFailureSlotMask = Integer.reverse(-1);
        reloadFailureKey = Long.reverse(3274009416646205512L);
        reloadFailureArgCount = Integer.reverse(1073741824);
        reloadFailureResourceIndex = (0 >>> 160 | 0 << ~160 + 1) & ~0;
        reloadFailureFeatureIndex = Integer.reverse(Integer.MIN_VALUE);
        messageIsListSlot = 72 >>> 67 | 72 << -67;
        messageIsListKey = Long.reverse(9182732127756296264L);
        messageIsListMask = Long.reverse(5908722711110090752L);
        messageNotListSlot = Integer.reverse(1342177280);
        messageNotListKey = Long.reverse(9182732127756296264L);
        messageNotListMask = Long.reverse(5908722711110090752L);
        messageLinesNotListSlot = Integer.reverse(-805306368);
        messageLinesNotListKey = Long.reverse(3274009416646205512L);
        extraIsListSlot = (48 >>> 194 | 48 << -194) & ~0;
        extraIsListSlotMask = Integer.reverse(-1);
        extraIsListKey = Long.reverse(3274009416646205512L);
        extraNotListSlot = Integer.reverse(-1342177280);
        extraNotListKey = Long.reverse(9182732127756296264L);
        extraNotListMask = Long.reverse(5908722711110090752L);
        extraLinesNotListSlot = (14336 >>> 234 | 14336 << ~234 + 1) & ~0;
        extraLinesNotListKey = Long.reverse(9182732127756296264L);
        extraLinesNotListMask = Long.reverse(5908722711110090752L);
        messagePathStart = Integer.reverse(0);
        messageFallbackPathStart = 0 >>> 209 | 0 << -209;
        messageListPutFlag = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        messageTextPathStart = Integer.reverse(0);
        skipMarkerSlot = 960 >>> 6 | 960 << ~6 + 1;
        skipMarkerKey = Long.reverse(9182732127756296264L);
        skipMarkerMask = Long.reverse(5908722711110090752L);
        messageTextFallbackPathStart = 0 >>> 176 | 0 << ~176 + 1;
        messageTextPutFlag = Integer.reverse(Integer.MIN_VALUE);
        extraPathStart = (0 >>> 233 | 0 << ~233 + 1) & ~0;
        extraListPutFlag = Integer.reverse(Integer.MIN_VALUE);
        extraTextPathStart = 0 >>> 130 | 0 << -130;
        extraTextPutFlag = 8192 >>> 141 | 8192 << ~141 + 1;
        migrationPathIndex = (0 >>> 3 | 0 << -3) & ~0;
        specialOldPrefixSlot = Integer.reverse(134217728);
        specialOldPrefixKey = Long.reverse(3274009416646205512L);
        specialSourceNameSlot = 68 >>> 2 | 68 << ~2 + 1;
        specialSourceNameSlotMask = -1 >>> 247 | -1 << -247;
        specialSourceNameKey = Long.reverse(3274009416646205512L);
        specialAlternateNameSlot = Integer.reverse(1207959552);
        specialAlternateNameKey = Long.reverse(3274009416646205512L);
        specialOldSuffixSlot = Integer.reverse(-939524096);
        specialOldSuffixKey = Long.reverse(9182732127756296264L);
        specialOldSuffixMask = Long.reverse(5908722711110090752L);
        specialOldPutFlag = Integer.reverse(0);
        specialNewValueSlot = Integer.reverse(671088640);
        specialNewValueKey = Long.reverse(9182732127756296264L);
        specialNewValueMask = Long.reverse(5908722711110090752L);
        specialNewPutFlag = 0 >>> 109 | 0 << -109;
        oldPrefixSlot = (176160768 >>> 55 | 176160768 << -55) & ~0;
        oldPrefixKey = Long.reverse(9182732127756296264L);
        oldPrefixMask = Long.reverse(5908722711110090752L);
        sourceNameSlot = (11534336 >>> 115 | 11534336 << ~115 + 1) & ~0;
        sourceNameKey = Long.reverse(9182732127756296264L);
        sourceNameMask = Long.reverse(5908722711110090752L);
        alternateNameSlot = Integer.reverse(-402653184);
        alternateNameKey = Long.reverse(9182732127756296264L);
        alternateNameMask = Long.reverse(5908722711110090752L);
        oldSuffixSlot = 384 >>> 228 | 384 << ~228 + 1;
        oldSuffixKey = Long.reverse(3274009416646205512L);
        oldPutFlag = 0 >>> 209 | 0 << ~209 + 1;
        newValueSlot = (200 >>> 163 | 200 << ~163 + 1) & ~0;
        newValueSlotMask = Integer.reverse(-1);
        newValueKey = Long.reverse(3274009416646205512L);
        newPutFlag = (0 >>> 95 | 0 << -95) & ~0;
        migratedResultSlot = Integer.reverse(1476395008);
        migratedResultKey = Long.reverse(3274009416646205512L);
        migrationArgCount = Integer.reverse(Integer.MIN_VALUE);
        migrationArgIndex = (0 >>> 134 | 0 << ~134 + 1) & ~0;
        migrationArgSlot = Integer.reverse(-671088640);
        migrationArgKey = Long.reverse(9182732127756296264L);
        migrationArgMask = Long.reverse(5908722711110090752L);
        primarySeparatorSlot = Integer.reverse(939524096);
        primarySeparatorKey = Long.reverse(3274009416646205512L);
        unsplitLength = Integer.reverse(Integer.MIN_VALUE);
        secondarySeparatorSlot = (29696 >>> 138 | 29696 << ~138 + 1) & ~0;
        secondarySeparatorSlotMask = Integer.reverse(-1);
        secondarySeparatorKey = Long.reverse(3274009416646205512L);
        secondarySplitLength = Integer.reverse(1073741824);
        rewriteArgCount = Integer.reverse(0);
        rewriteTargetSlot = Integer.reverse(2013265920);
        rewriteTargetKey = Long.reverse(3274009416646205512L);
        rewriteReplacementSlot = (16252928 >>> 19 | 16252928 << -19) & ~0;
        rewriteReplacementKey = Long.reverse(3274009416646205512L);
        rewritePutFlag = Integer.reverse(0);
        expectedPartCount = Integer.reverse(1073741824);
        firstPartIndex = 0 >>> 74 | 0 << -74;
        firstPartMinLength = Integer.reverse(Integer.MIN_VALUE);
        secondPartIndex = Integer.reverse(Integer.MIN_VALUE);
        secondPartMinLength = (67108864 >>> 58 | 67108864 << ~58 + 1) & ~0;
        lastMarkerPartIndex = Integer.reverse(0);
        lastMarkerSlot = 4096 >>> 71 | 4096 << ~71 + 1;
        lastMarkerSlotMask = Integer.reverse(-1);
        lastMarkerKey = Long.reverse(3274009416646205512L);
        firstMarkerPartIndex = Integer.reverse(Integer.MIN_VALUE);
        firstMarkerSlot = Integer.reverse(-2080374784);
        firstMarkerKey = Long.reverse(3274009416646205512L);
        headPartIndex = 0 >>> 31 | 0 << ~31 + 1;
        headOffset = 2048 >>> 171 | 2048 << ~171 + 1;
        joinerSlot = Integer.reverse(1140850688);
        joinerKey = Long.reverse(9182732127756296264L);
        joinerMask = Long.reverse(5908722711110090752L);
        tailPartIndex = Integer.reverse(Integer.MIN_VALUE);
        tailStart = (0 >>> 251 | 0 << -251) & ~0;
        fallbackResultSlot = 18350080 >>> 179 | 18350080 << ~179 + 1;
        fallbackResultSlotMask = Integer.reverse(-1);
        fallbackResultKey = Long.reverse(3274009416646205512L);
        catalogPathIndex = 0 >>> 157 | 0 << ~157 + 1;
        catalogPutFlag = Integer.reverse(0);
        titlePathIndex = Integer.reverse(0);
        titlePutFlag = 0 >>> 253 | 0 << -253;
        headerPrefixSlot = Integer.reverse(603979776);
        headerPrefixKey = Long.reverse(3274009416646205512L);
        loadingPrefixSlot = Integer.reverse(-1543503872);
        loadingPrefixKey = Long.reverse(9182732127756296264L);
        loadingPrefixMask = Long.reverse(5908722711110090752L);
        loadingSuffixSlot = (4864 >>> 135 | 4864 << ~135 + 1) & ~0;
        loadingSuffixKey = Long.reverse(9182732127756296264L);
        loadingSuffixMask = Long.reverse(5908722711110090752L);
        loadingArgCount = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        initialResult = (262144 >>> 82 | 262144 << -82) & ~0;
        messageLoopStart = Integer.reverse(0);
        messageFailureResult = (0 >>> 180 | 0 << -180) & ~0;
        messageResetFlag = Integer.reverse(Integer.MIN_VALUE);
        messageErrorPrefixSlot = (319488 >>> 237 | 319488 << ~237 + 1) & ~0;
        messageErrorPrefixKey = Long.reverse(9182732127756296264L);
        messageErrorPrefixMask = Long.reverse(5908722711110090752L);
        messageErrorPathIndex = Integer.reverse(0);
        messageErrorInfixSlot = Integer.reverse(335544320);
        messageErrorInfixKey = Long.reverse(9182732127756296264L);
        messageErrorInfixMask = Long.reverse(5908722711110090752L);
        messageErrorArgCount = Integer.reverse(0);
        extraLoopStart = Integer.reverse(0);
        extraFailureResult = (0 >>> 40 | 0 << -40) & ~0;
        extraResetFlag = Integer.reverse(Integer.MIN_VALUE);
        extraErrorPrefixSlot = Integer.reverse(-1811939328);
        extraErrorPrefixKey = Long.reverse(9182732127756296264L);
        extraErrorPrefixMask = Long.reverse(5908722711110090752L);
        extraErrorPathIndex = Integer.reverse(0);
        extraErrorInfixSlot = Integer.reverse(1409286144);
        extraErrorInfixKey = Long.reverse(9182732127756296264L);
        extraErrorInfixMask = Long.reverse(5908722711110090752L);
        extraErrorArgCount = Integer.reverse(0);
        catalogLoopStart = Integer.reverse(0);
        catalogFailureResult = (0 >>> 174 | 0 << -174) & ~0;
        catalogErrorPrefixSlot = Integer.reverse(-738197504);
        catalogErrorPrefixKey = Long.reverse(9182732127756296264L);
        catalogErrorPrefixMask = Long.reverse(5908722711110090752L);
        catalogErrorPathIndex = 0 >>> 198 | 0 << -198;
        catalogErrorInfixSlot = (180224 >>> 204 | 180224 << -204) & ~0;
        catalogErrorInfixKey = Long.reverse(9182732127756296264L);
        catalogErrorInfixMask = Long.reverse(5908722711110090752L);
        catalogErrorArgCount = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        titleLoopStart = 0 >>> 105 | 0 << ~105 + 1;
        titleFailureResult = (0 >>> 174 | 0 << -174) & ~0;
        titleErrorPrefixSlot = 11796480 >>> 114 | 11796480 << ~114 + 1;
        titleErrorPrefixKey = Long.reverse(9182732127756296264L);
        titleErrorPrefixMask = Long.reverse(5908722711110090752L);
        titleErrorPathIndex = Integer.reverse(0);
        titleErrorInfixSlot = 47104 >>> 42 | 47104 << ~42 + 1;
        titleErrorInfixKey = Long.reverse(3274009416646205512L);
        titleErrorArgCount = Integer.reverse(0);
        decryptedCount = 49283072 >>> 84 | 49283072 << -84;
        encryptedCount = Integer.reverse(-201326592);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private void loadExtraMessage(DataStore dataStore, ExtraMessages extraMessage) {
        if (extraMessage.list) {
            List<String> messageList = null;
            String[] paths = extraMessage.paths.toArray();
            int length = paths.length;
            for (int i = extraPathStart; i < length
                    && (messageList = dataStore.getStringList(paths[i], null)) == null; i++) {}
            if (messageList == null || messageList.isEmpty()) {
                messageList = (List<String>) extraMessage.getDefaultValue();
            }
            EntryStore.put(extraMessage, extraMessageCounter, messageList, extraListPutFlag != 0);
        } else {
            String messageStr = null;
            String[] paths = extraMessage.paths.toArray();
            int length = paths.length;
            for (int i = extraTextPathStart; i < length
                    && (messageStr = dataStore.getString(paths[i])) == null; i++) {}
            if (messageStr == null) {
                messageStr = (String) extraMessage.getDefaultValue();
            }
            EntryStore.put(extraMessage, extraMessageCounter, messageStr, extraTextPutFlag != 0);
        }
    }

    public List<String> getExtraMessageList(ExtraMessages extraMessage, Object... args) {
        if (!extraMessage.list) {
            throw new IllegalStateException(extraMessage + extraNotListText(extraNotListSlot, extraNotListKey ^ extraNotListMask));
        }
        return extraMessage.getList(extraMessageCounter, args);
    }

    private void loadCatalogEntry(DataStore mainDataStore, DataStore optionalDataStore, MessageCatalog messageCatalog) {
        String classPath = messageCatalog.paths.toArray()[catalogPathIndex];
        YamlConfig clazz = YamlConfig.read(classPath, messageCatalog.fromOptionalStore ? optionalDataStore : config);
        if (!messageCatalog.fromOptionalStore && !clazz.isValid()) {
            clazz = YamlConfig.read(classPath, mainDataStore);
        }
        if (clazz == null) {
            clazz = (YamlConfig) messageCatalog.getDefaultValue();
        }
        EntryStore.put(messageCatalog, catalogCounter, clazz, catalogPutFlag != 0);
    }

    private boolean createAndLoad(DataStore mainDataStore, DataStore optionalDataStore) {
        config.load(headerPrefixText(headerPrefixSlot, headerPrefixKey) + feature.resourceName);
        return loadAll(mainDataStore, optionalDataStore);
    }

    private void loadTitle(DataStore mainDataStore, DataStore optionalDataStore, TitleType titleType) {
        String classPath = titleType.paths.toArray()[titlePathIndex];
        EntryMessage title = TitleType.read(classPath, titleType.fromOptionalStore ? optionalDataStore : config);
        if (!titleType.fromOptionalStore && title == null) {
            title = TitleType.read(classPath, mainDataStore);
        }
        if (title == null) {
            title = (EntryMessage) titleType.getDefaultValue();
        }
        EntryStore.put(titleType, titleCounter, title, titlePutFlag != 0);
    }

    public String getExtraMessageText(ExtraMessages extraMessage, Object... args) {
        if (extraMessage.list) {
            throw new IllegalStateException(extraMessage + extraIsListText(extraIsListSlot & extraIsListSlotMask, extraIsListKey));
        }
        return extraMessage.getText(extraMessageCounter, args);
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x4aL ^ 0xe866c78d1890a90L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 38, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public List<String> getMessageList(Messages message, Object... args) {
        if (!message.list) {
            throw new IllegalStateException(message + messageNotListText(messageNotListSlot, messageNotListKey ^ messageNotListMask));
        }
        return message.getList(messageCounter, args);
    }

    public List<String> getMessageLines(Messages message, Object... args) {
        if (!message.list) {
            throw new IllegalStateException(message + messageLinesNotListText(messageLinesNotListSlot, messageLinesNotListKey));
        }
        return message.getLines(messageCounter, args);
    }

    public EntryMessage getTitle(TitleType titleType) {
        return (EntryMessage) titleType.getValue(titleCounter);
    }

    private boolean loadAll(DataStore mainDataStore, DataStore optionalDataStore) {
        File file = config.getFile();
        PluginLogger.info(loadingPrefixText(loadingPrefixSlot, loadingPrefixKey ^ loadingPrefixMask) + file.getName()
                + loadingSuffixText(loadingSuffixSlot, loadingSuffixKey ^ loadingSuffixMask), new Object[loadingArgCount]);
        int result = initialResult;
        Messages[] messages = Messages.values();
        int length = messages.length;
        for (int i = messageLoopStart; i < length; i++) {
            Messages message = messages[i];
            try {
                loadMessage(mainDataStore, message);
            } catch (Exception e) {
                result = messageFailureResult;
                EntryStore.put(message, messageCounter, message.defaultValue, messageResetFlag != 0);
                PluginLogger.error(messageErrorPrefixText(messageErrorPrefixSlot, messageErrorPrefixKey ^ messageErrorPrefixMask)
                        + message.paths.toArray()[messageErrorPathIndex]
                        + messageErrorInfixText(messageErrorInfixSlot, messageErrorInfixKey ^ messageErrorInfixMask)
                        + file.getName(), e, new Object[messageErrorArgCount]);
            }
        }
        ExtraMessages[] extraMessages = ExtraMessages.values();
        int extraLength = extraMessages.length;
        for (int i = extraLoopStart; i < extraLength; i++) {
            ExtraMessages extraMessage = extraMessages[i];
            try {
                loadExtraMessage(optionalDataStore, extraMessage);
            } catch (Exception e) {
                result = extraFailureResult;
                EntryStore.put(extraMessage, extraMessageCounter, extraMessage.getDefaultValue(), extraResetFlag != 0);
                PluginLogger.error(extraErrorPrefixText(extraErrorPrefixSlot, extraErrorPrefixKey ^ extraErrorPrefixMask)
                        + extraMessage.paths.toArray()[extraErrorPathIndex]
                        + extraErrorInfixText(extraErrorInfixSlot, extraErrorInfixKey ^ extraErrorInfixMask)
                        + file.getName(), e, new Object[extraErrorArgCount]);
            }
        }
        MessageCatalog[] messageCatalogs = MessageCatalog.values();
        int catalogLength = messageCatalogs.length;
        for (int i = catalogLoopStart; i < catalogLength; i++) {
            MessageCatalog messageCatalog = messageCatalogs[i];
            try {
                loadCatalogEntry(mainDataStore, optionalDataStore, messageCatalog);
            } catch (Exception e) {
                result = catalogFailureResult;
                PluginLogger.error(catalogErrorPrefixText(catalogErrorPrefixSlot, catalogErrorPrefixKey ^ catalogErrorPrefixMask)
                        + messageCatalog.paths.toArray()[catalogErrorPathIndex]
                        + catalogErrorInfixText(catalogErrorInfixSlot, catalogErrorInfixKey ^ catalogErrorInfixMask)
                        + file.getName(), e, new Object[catalogErrorArgCount]);
            }
        }
        TitleType[] titleTypes = TitleType.values();
        int titleLength = titleTypes.length;
        for (int i = titleLoopStart; i < titleLength; i++) {
            TitleType titleType = titleTypes[i];
            try {
                loadTitle(mainDataStore, optionalDataStore, titleType);
            } catch (Exception e) {
                result = titleFailureResult;
                PluginLogger.error(titleErrorPrefixText(titleErrorPrefixSlot, titleErrorPrefixKey ^ titleErrorPrefixMask)
                        + titleType.paths.toArray()[titleErrorPathIndex]
                        + titleErrorInfixText(titleErrorInfixSlot, titleErrorInfixKey)
                        + file.getName(), e, new Object[titleErrorArgCount]);
            }
        }
        return (result & 1) != 0;
    }

    // Fills the encrypted string table that backs the decryption method.
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 1298407182059566846L;
            long key = stringKeySeed ^ 0xe866c78d1890a90L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[18] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[25] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[27] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[28] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[31] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[32] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[33] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[34] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[35] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[37] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[38] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[39] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[40] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[41] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[42] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[43] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[44] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[45] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[46] = StringDecoder7.F("",
                                (byte) 60, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[23] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[27] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[28] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[29] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[30] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[31] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[32] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[33] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[34] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[37] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[38] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[39] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encryptedStrings[40] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[41] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encryptedStrings[42] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encryptedStrings[43] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encryptedStrings[44] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encryptedStrings[45] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encryptedStrings[46] = StringDecoder7.D("",
                                (byte) 60, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 60, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 60, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    AccountFileSyncer(PlayerContext playerContext, FeatureFlags feature, String fileName) {
        this.feature = feature;
        config = new ConfigReader(new File(playerContext.getDataFolder()
                + File.separator + messagesFolderText(messagesFolderSlot, messagesFolderKey), fileName));
        String messagesFormat = messagesFormatText(messagesFormatSlot, messagesFormatKey ^ messagesFormatMask);
        Object[] messagesFormatArgs = new Object[messagesFormatArgCount];
        messagesFormatArgs[messagesFormatArgIndex] = feature.code;
        messageCounter = new NamedCounter(String.format(messagesFormat, messagesFormatArgs),
                Messages.values().length);
        String extraFormat = extraFormatText(extraFormatSlot, extraFormatKey ^ extraFormatMask);
        Object[] extraFormatArgs = new Object[extraFormatArgCount];
        extraFormatArgs[extraFormatArgIndex] = feature.code;
        extraMessageCounter = new NamedCounter(String.format(extraFormat, extraFormatArgs),
                ExtraMessages.values().length);
        String catalogFormat = catalogFormatText(catalogFormatSlot, catalogFormatKey);
        Object[] catalogFormatArgs = new Object[catalogFormatArgCount];
        catalogFormatArgs[catalogFormatArgIndex] = feature.code;
        catalogCounter = new NamedCounter(String.format(catalogFormat, catalogFormatArgs),
                MessageCatalog.values().length);
        String titleFormat = titleFormatText(titleFormatSlot & titleFormatSlotMask, AccountFileSyncer.titleFormatKey);
        Object[] titleFormatArgs = new Object[titleFormatArgCount];
        titleFormatArgs[titleFormatArgIndex] = feature.code;
        titleCounter = new NamedCounter(String.format(titleFormat, titleFormatArgs),
                TitleType.values().length);
        DataStore mainDataStore = DataStoreLoader.load(feature.resourceName,
                mainStoreFlag != 0);
        DataStore optionalDataStore = DataStoreLoader.load(feature.resourceName,
                optionalStoreFlag != 0);
        if (!config.exists()) {
            if (!createAndLoad(mainDataStore, optionalDataStore)) {
                String failureFormat = createFailureText(createFailureSlot, createFailureKey);
                Object[] failureArgs = new Object[createFailureArgCount];
                failureArgs[createFailureResourceIndex] = feature.resourceName;
                failureArgs[createFailureFeatureIndex] = feature;
                PluginLogger.warn(failureFormat, failureArgs);
            }
        } else if (!loadAll(mainDataStore, optionalDataStore)) {
            File savingFile = FileHelper.resolve(new File(config.getFile().getParentFile(),
                    fileName + backupFolderText(backupFolderSlot, backupFolderKey ^ backupFolderMask)),
                    FileHelper.getBaseName(config.getFile()) + backupFileText(backupFileSlot, backupFileKey ^ backupFileMask));
            if (!config.getFile().renameTo(savingFile)) {
                return;
            }
            if (!createAndLoad(mainDataStore, optionalDataStore)) {
                String failureFormat = reloadFailureText(reloadFailureSlot & reloadFailureSlotMask, reloadFailureKey);
                Object[] failureArgs = new Object[reloadFailureArgCount];
                failureArgs[reloadFailureResourceIndex] = feature.resourceName;
                failureArgs[reloadFailureFeatureIndex] = feature;
                PluginLogger.warn(failureFormat, failureArgs);
            }
        }
    }

    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountFileSyncer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 55, 70), AccountFileSyncer.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 55, 66) + name
                    + StringDecoder7.F("", (byte) 55, 70)
                    + methodType.toString(), exception);
        }
    }

    private void loadMessage(DataStore mainDataStore, Messages message) {
        if (message.list) {
            List<String> messageList = null;
            String[] paths = message.paths.toArray();
            int length = paths.length;
            for (int i = messagePathStart; i < length; i++) {
                String pathsKey = paths[i];
                if ((messageList = config.getStringList(pathsKey, null)) != null) {
                    break;
                }
            }
            if (messageList == null) {
                String[] fallbackPaths = message.paths.toArray();
                int fallbackLength = fallbackPaths.length;
                for (int i = messageFallbackPathStart; i < fallbackLength
                        && (messageList = mainDataStore.getStringList(fallbackPaths[i], null)) == null; i++) {}
            }
            if (messageList == null || messageList.isEmpty()) {
                messageList = (List<String>) message.defaultValue;
            }
            EntryStore.put(message, messageCounter, messageList, messageListPutFlag != 0);
            return;
        }
        String messageStr = null;
        String[] paths = message.paths.toArray();
        int length = paths.length;
        for (int i = messageTextPathStart; i < length; i++) {
            String pathsKey = paths[i];
            if ((messageStr = config.getString(pathsKey)) != null) {
                break;
            }
        }
        if (messageStr == null && skipMarkerText(skipMarkerSlot, skipMarkerKey ^ skipMarkerMask).equals(messageStr = migrateMessage(message))) {
            return;
        }
        if (messageStr == null) {
            String[] fallbackPaths = message.paths.toArray();
            int fallbackLength = fallbackPaths.length;
            for (int i = messageTextFallbackPathStart; i < fallbackLength
                    && (messageStr = mainDataStore.getString(fallbackPaths[i])) == null; i++) {}
        }
        if (messageStr == null) {
            messageStr = (String) message.defaultValue;
        }
        EntryStore.put(message, messageCounter, messageStr, messageTextPutFlag != 0);
    }

    public List<String> getExtraMessageLines(ExtraMessages extraMessage, Object... args) {
        if (!extraMessage.list) {
            throw new IllegalStateException(extraMessage + extraLinesNotListText(extraLinesNotListSlot, extraLinesNotListKey ^ extraLinesNotListMask));
        }
        return extraMessage.getLines(extraMessageCounter, args);
    }

    // Moves an older entry into its target message and returns the value to use, or null if none applies.
    @Nullable
    private String migrateMessage(Messages message) {
        switch (message) {
            case MIGRATION_SOURCE:
            case MIGRATION_SOURCE_ALTERNATE:
                {
                    Messages target = message == Messages.MIGRATION_SOURCE ? Messages.MIGRATION_TARGET
                            : Messages.MIGRATION_TARGET_ALTERNATE;
                    if (!config.contains(target.paths.toArray()[migrationPathIndex])) {
                        if (feature != FeatureFlags.SPECIAL
                                && feature != FeatureFlags.SPECIAL_ALTERNATE) {
                            EntryStore.put(target, messageCounter,
                                    oldPrefixText(oldPrefixSlot, oldPrefixKey ^ oldPrefixMask) + (message
                                    == Messages.MIGRATION_SOURCE ? sourceNameText(sourceNameSlot, sourceNameKey ^ sourceNameMask)
                                    : alternateNameText(alternateNameSlot, alternateNameKey ^ alternateNameMask))
                                    + oldSuffixText(oldSuffixSlot, oldSuffixKey), oldPutFlag != 0);
                            EntryStore.put(message, messageCounter,
                                    newValueText(newValueSlot & newValueSlotMask, newValueKey), newPutFlag != 0);
                        } else {
                            EntryStore.put(target, messageCounter,
                                    specialOldPrefixText(specialOldPrefixSlot, specialOldPrefixKey) + (message
                                    == Messages.MIGRATION_SOURCE
                                    ? specialSourceNameText(specialSourceNameSlot & specialSourceNameSlotMask, specialSourceNameKey)
                                    : specialAlternateNameText(specialAlternateNameSlot, specialAlternateNameKey))
                                    + specialOldSuffixText(specialOldSuffixSlot, specialOldSuffixKey ^ specialOldSuffixMask),
                                    specialOldPutFlag != 0);
                            EntryStore.put(message, messageCounter,
                                    specialNewValueText(specialNewValueSlot, specialNewValueKey ^ specialNewValueMask),
                                    specialNewPutFlag != 0);
                        }
                        return migratedResultText(migratedResultSlot, migratedResultKey);
                    }
                    Object[] args = new Object[migrationArgCount];
                    args[migrationArgIndex] = migrationArgText(migrationArgSlot, migrationArgKey ^ migrationArgMask);
                    String str = getMessageText(target, args);
                    String[] splitOldPrefix = str.split(primarySeparatorText(primarySeparatorSlot, primarySeparatorKey));
                    if (splitOldPrefix.length == unsplitLength) {
                        splitOldPrefix = str.split(secondarySeparatorText(secondarySeparatorSlot & secondarySeparatorSlotMask, secondarySeparatorKey));
                        if (splitOldPrefix.length == secondarySplitLength) {
                            EntryStore.put(target, messageCounter,
                                    target.getText(messageCounter, new Object[rewriteArgCount])
                                    .replace(rewriteTargetText(rewriteTargetSlot, rewriteTargetKey),
                                            rewriteReplacementText(rewriteReplacementSlot, rewriteReplacementKey)),
                                    rewritePutFlag != 0);
                        }
                    }
                    if (splitOldPrefix.length == expectedPartCount
                            && splitOldPrefix[firstPartIndex].length() > firstPartMinLength
                            && splitOldPrefix[secondPartIndex].length() > secondPartMinLength) {
                        int kPos = splitOldPrefix[lastMarkerPartIndex].lastIndexOf(lastMarkerText(lastMarkerSlot & lastMarkerSlotMask, lastMarkerKey));
                        int aPos = splitOldPrefix[firstMarkerPartIndex].indexOf(firstMarkerText(firstMarkerSlot, firstMarkerKey));
                        if (kPos >= 0 && aPos > 0) {
                            return splitOldPrefix[headPartIndex].substring(kPos + headOffset) + joinerText(joinerSlot, joinerKey ^ joinerMask)
                                    + splitOldPrefix[tailPartIndex].substring(tailStart, aPos);
                        }
                    }
                    return fallbackResultText(fallbackResultSlot & fallbackResultSlotMask, fallbackResultKey);
                }
            default:
                return null;
        }
    }

    public YamlConfig getCatalogEntry(MessageCatalog messageCatalog) {
        return (YamlConfig) messageCatalog.getValue(catalogCounter);
    }

    public String getMessageText(Messages message, Object... args) {
        if (message.list) {
            throw new IllegalStateException(message + messageIsListText(messageIsListSlot, messageIsListKey ^ messageIsListMask));
        }
        return message.getText(messageCounter, args);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String extraNotListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountFileSyncer.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String headerPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String extraIsListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageNotListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageLinesNotListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String loadingPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String loadingSuffixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageErrorPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageErrorInfixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String extraErrorPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String extraErrorInfixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String catalogErrorPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String catalogErrorInfixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String titleErrorPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String titleErrorInfixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messagesFolderText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messagesFormatText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String extraFormatText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String catalogFormatText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String titleFormatText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String createFailureText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String backupFolderText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String backupFileText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String reloadFailureText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String skipMarkerText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String extraLinesNotListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String oldPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String sourceNameText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String alternateNameText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String oldSuffixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String newValueText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String specialOldPrefixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String specialSourceNameText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String specialAlternateNameText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String specialOldSuffixText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String specialNewValueText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String migratedResultText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String migrationArgText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String primarySeparatorText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String secondarySeparatorText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rewriteTargetText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String rewriteReplacementText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lastMarkerText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String firstMarkerText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String joinerText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String fallbackResultText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageIsListText(int slot, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(48);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object object, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteLinker(object, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle method, Object... objects) {
            try {
                Object value = method.invokeWithArguments(objects);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();

                if (!(((CallSite) value).getTarget().type().equals(objects[2])))
                    throw new WrongMethodTypeException();

                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... objects) {
            try {
                if (method.type().parameterCount() < 2
                        || method.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) objects[2]).invoke(method.invokeWithArguments(objects));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends  Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
