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

public class LocalFileMigrator {
    private static int sectionCacheFormatIndex;
    private static int rewriteFailedLanguageIndex;
    private static long primaryPromptPartKey;
    private static int textListLoopStart;
    private static long objectErrorSuffixKey;
    private static int reorderedHintPrefixIndex;
    private static int messageListLoopStart;
    private static int messageErrorSuffixIndexMask;
    private static long promptHintSuffixKey;
    private static int tailResultIndex;
    private static int headMinLength;
    private static long firstSeparatorKey;
    private static long objectCacheFormatKey;
    private static int createFailedArgCount;
    private static int encryptedSize;
    private static int reorderedHintSuffixIndex;
    private static int backupFolderSuffixIndex;
    private static int messageStringOverwriteFlag;
    private static long joinTextMask;
    private static int backupFolderSuffixIndexMask;
    private static int decryptedSize;
    private static long textNotListErrorMask;
    private static long secondSeparatorKey;
    private static long promptHintPrefixMask;
    private static int textErrorArgCount;
    private static int firstSeparatorIndex;
    private static String[] decrypted;
    private static int messageLinesNotListErrorIndex;
    private static long objectErrorSuffixMask;
    private static int reorderedHintPrefixIndexMask;
    private static int defaultsVariantFlag;
    private static long messageErrorPrefixKey;
    private static long headTokenKey;
    private static int messageErrorSuffixIndex;
    private static int messageFailureStatus;
    private static int objectErrorSuffixIndex;
    private static int joinTextIndex;
    private static int secondaryPromptPartIndex;
    private static long createFailedWarningMask;
    private static int deriveFallbackIndex;
    private static int secondSeparatorIndex;
    private static int textCacheFormatArgCount;
    private static int primaryPromptPartIndex;
    private static long messageIsListErrorKey;
    private static int textIsListErrorIndex;
    private static int rewriteFailedWarningIndex;
    private static int formatPlaceholderIndex;
    private static long textCacheFormatKey;
    private static long messageNotListErrorMask;
    private static int objectCacheFormatIndex;
    private static int headTokenLength;
    private static int messageErrorKeyIndex;
    private static long backupFolderSuffixKey;
    private static int textErrorKeyIndex;
    private static int objectCacheFormatArgIndex;
    private static long messageNotListErrorKey;
    private static int tailSearchIndex;
    private static long sectionErrorSuffixKey;
    private final Language language;
    private static long textListNotListErrorMask;
    private static long reorderedReplacementKey;
    private static int secondaryPromptPartIndexMask;
    private static long deriveFallbackMask;
    private static long messageIsListErrorMask;
    private static long textErrorSuffixMask;
    private static int tailMinLength;
    private static long sectionCacheFormatMask;
    private static int rewriteFailedWarningIndexMask;
    private static long messageErrorSuffixKey;
    private static int objectLoopStart;
    private static int messageDefaultOverwriteFlag;
    private static int messageListFallbackLoopStart;
    private static int reorderedSecondaryPartIndexMask;
    private static int textLoopStart;
    private static int textCacheFormatIndex;
    private static long sectionErrorPrefixMask;
    private static int promptHintPrefixIndex;
    private static long loadingPrefixKey;
    private static long textCacheFormatMask;
    private static int replacedOverwriteFlag;
    private static int messageListOverwriteFlag;
    private final MessageCache sectionCache;
    private static int tailTokenIndex;
    private static long derivedMarkerCheckKey;
    private static int secondSeparatorIndexMask;
    private static int textCacheFormatArgIndex;
    private static int createFailedLanguageIndex;
    private static int loadingSuffixIndex;
    private static long replaceTargetKey;
    private static long textErrorPrefixKey;
    private static int textListNotListErrorIndex;
    private static int promptHintOverwriteFlag;
    private static int objectOverwriteFlag;
    private static int textNotListErrorIndex;
    private static long backupNameSuffixMask;
    private static int promptHintSuffixIndex;
    private static int messageCacheFormatIndex;
    private static int promptReplacementIndex;
    private static int targetKeyIndex;
    private static String[] encrypted;
    private static long textIsListErrorKey;
    private static long loadingSuffixKey;
    private static long derivedMarkerKey;
    private static long loadingSuffixMask;
    private static long folderNameKey;
    private static int backupNameSuffixIndex;
    private static int reorderedReplacementIndexMask;
    private final ConfigFile config;
    private static long joinTextKey;
    private static long promptReplacementMask;
    private static long backupNameSuffixKey;
    private static int rewriteFailedLanguageNameIndex;
    private static int textListOverwriteFlag;
    private static int replaceValueIndex;
    private static long objectErrorPrefixMask;
    private static long objectErrorPrefixKey;
    private static int createFailedLanguageNameIndex;
    private final MessageCache objectCache;
    private static int sectionOverwriteFlag;
    private static long tailTokenKey;
    private static int messageCacheFormatArgIndex;
    private static long formatPlaceholderKey;
    private static long replaceValueKey;
    private static int messageIsListErrorIndex;
    private static int createFailedWarningIndex;
    private static int messageStringFallbackLoopStart;
    private static int noFormatArgCount;
    private static int folderNameIndex = Integer.reverse(0);
    private static int tailStart;
    private static int reorderedHintOverwriteFlag;
    private static int textStringLoopStart;
    private static int headPartIndex;
    private static int tailTokenIndexMask;
    private static long reorderedHintSuffixKey;
    private static long messageLinesNotListErrorKey;
    private static int textFailureStatus;
    private static int loadingPrefixIndexMask;
    private static long messageLinesNotListErrorMask;
    private static int messageCacheFormatIndexMask;
    private static int sectionErrorKeyIndex;
    private static int promptHintSuffixIndexMask;
    private static int sectionErrorSuffixIndexMask;
    private final MessageCache messageCache;
    private static int textDefaultOverwriteFlag;
    private static int sectionCacheFormatArgCount;
    private static int secondSplitLength;
    private static int sectionCacheFormatArgIndex;
    private static long textErrorPrefixMask;
    private static int messageErrorArgCount;
    private static int sectionLoopStart;
    private static int replaceTargetIndex;
    private static int objectErrorPrefixIndex;
    private static int formatArgCount;
    private static int sectionErrorArgCount;
    private static int headTokenIndex;
    private static long sectionCacheFormatKey;
    private static long sectionErrorPrefixKey;
    private static long reorderedSecondaryPartKey;
    private static int textErrorPrefixIndex;
    private static long textListNotListErrorKey;
    private static int tailPartIndex;
    private static long derivedMarkerMask;
    private static long reorderedPrimaryPartKey;
    private static int objectKeyIndex;
    private static int messageCacheFormatArgCount;
    private static long objectCacheFormatMask;
    private static int messageErrorPrefixIndex;
    private static int headSearchIndex;
    private static long createFailedWarningKey;
    private static int initialStatus;
    private static long headerPrefixKey;
    private static int promptReplacementOverwriteFlag;
    private static int messageErrorPrefixIndexMask;
    private static int headResultIndex;
    private static long promptReplacementKey;
    private static int reorderedReplacementIndex;
    private static int unsplitLength;
    private static int loadingPrefixIndex;
    private static int headerPrefixIndex;
    private static long derivedMarkerCheckMask;
    private static int derivedMarkerIndex;
    private static int sectionFailureStatus;
    private static int objectErrorKeyIndex;
    private static int messageNotListErrorIndex;
    private static long messageCacheFormatKey;
    private static long deriveFallbackKey;
    private final MessageCache textCache;
    private static long rewriteFailedWarningKey;
    private static int sectionKeyIndex;
    private static int splitPartCount;
    private static int objectCacheFormatArgCount;
    private static int firstSeparatorIndexMask;
    private static int replaceTargetIndexMask;
    private static int loadingArgCount;
    private static int reorderedPrimaryPartIndex;
    private static long secondaryPromptPartKey;
    private static int textStringOverwriteFlag;
    private static long promptHintPrefixKey;
    private static int messageStringLoopStart;
    private static int sectionErrorSuffixIndex;
    private static long seed;
    private static int textErrorSuffixIndex;
    private static int formatArgIndex;
    private static long primaryPromptPartMask;
    private static int reorderedSecondaryPartIndex;
    private static int sectionErrorPrefixIndex;
    private static int messageLoopStart;
    private static int derivedMarkerCheckIndex;
    private static int objectErrorArgCount;
    private static long reorderedHintPrefixKey;
    private static int rewriteFailedArgCount;
    private static int objectFailureStatus;
    private static long reorderedHintSuffixMask;
    private static int reorderedReplacementOverwriteFlag;
    private static long textErrorSuffixKey;
    private static int altDefaultsVariantFlag;
    private static long textNotListErrorKey;

    // Index and key constants: each int selects an encrypted string, each long (or xor of two) is its key.
    static {
        folderNameKey = Long.reverse(-4806670091964938815L);
        messageCacheFormatIndex = Integer.reverse(Integer.MIN_VALUE);
        messageCacheFormatIndexMask = -1 >>> 153 | -1 << ~153 + 1;
        messageCacheFormatKey = Long.reverse(-4806670091964938815L);
        messageCacheFormatArgCount = 256 >>> 104 | 256 << -104;
        messageCacheFormatArgIndex = Integer.reverse(0);
        textCacheFormatIndex = Integer.reverse(1073741824);
        textCacheFormatKey = Long.reverse(3552010816434701761L);
        textCacheFormatMask = Long.reverse(-8358680908399640576L);
        textCacheFormatArgCount = Integer.reverse(Integer.MIN_VALUE);
        textCacheFormatArgIndex = 0 >>> 137 | 0 << -137;
        sectionCacheFormatIndex = 1610612736 >>> 125 | 1610612736 << ~125 + 1;
        sectionCacheFormatKey = Long.reverse(3552010816434701761L);
        sectionCacheFormatMask = Long.reverse(-8358680908399640576L);
        sectionCacheFormatArgCount = Integer.reverse(Integer.MIN_VALUE);
        sectionCacheFormatArgIndex = Integer.reverse(0);
        objectCacheFormatIndex = 1024 >>> 232 | 1024 << -232;
        objectCacheFormatKey = Long.reverse(3552010816434701761L);
        objectCacheFormatMask = Long.reverse(-8358680908399640576L);
        objectCacheFormatArgCount = Integer.reverse(Integer.MIN_VALUE);
        objectCacheFormatArgIndex = Integer.reverse(0);
        defaultsVariantFlag = 0 >>> 210 | 0 << ~210 + 1;
        altDefaultsVariantFlag = Integer.reverse(Integer.MIN_VALUE);
        createFailedWarningIndex = Integer.reverse(-1610612736);
        createFailedWarningKey = Long.reverse(3552010816434701761L);
        createFailedWarningMask = Long.reverse(-8358680908399640576L);
        createFailedArgCount = 2097152 >>> 20 | 2097152 << -20;
        createFailedLanguageNameIndex = Integer.reverse(0);
        createFailedLanguageIndex = 32768 >>> 111 | 32768 << -111;
        backupFolderSuffixIndex = (12 >>> 193 | 12 << -193) & ~0;
        backupFolderSuffixIndexMask = Integer.reverse(-1);
        backupFolderSuffixKey = Long.reverse(-4806670091964938815L);
        backupNameSuffixIndex = Integer.reverse(-536870912);
        backupNameSuffixKey = Long.reverse(3552010816434701761L);
        backupNameSuffixMask = Long.reverse(-8358680908399640576L);
        rewriteFailedWarningIndex = Integer.reverse(268435456);
        rewriteFailedWarningIndexMask = Integer.reverse(-1);
        rewriteFailedWarningKey = Long.reverse(-4806670091964938815L);
        rewriteFailedArgCount = (64 >>> 5 | 64 << -5) & ~0;
        rewriteFailedLanguageNameIndex = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        rewriteFailedLanguageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageIsListErrorIndex = Integer.reverse(-1879048192);
        messageIsListErrorKey = Long.reverse(3552010816434701761L);
        messageIsListErrorMask = Long.reverse(-8358680908399640576L);
        messageNotListErrorIndex = 327680 >>> 207 | 327680 << -207;
        messageNotListErrorKey = Long.reverse(3552010816434701761L);
        messageNotListErrorMask = Long.reverse(-8358680908399640576L);
        messageLinesNotListErrorIndex = Integer.reverse(-805306368);
        messageLinesNotListErrorKey = Long.reverse(3552010816434701761L);
        messageLinesNotListErrorMask = Long.reverse(-8358680908399640576L);
        textIsListErrorIndex = 3145728 >>> 146 | 3145728 << -146;
        textIsListErrorKey = Long.reverse(-4806670091964938815L);
        textListNotListErrorIndex = Integer.reverse(-1342177280);
        textListNotListErrorKey = Long.reverse(3552010816434701761L);
        textListNotListErrorMask = Long.reverse(-8358680908399640576L);
        textNotListErrorIndex = Integer.reverse(1879048192);
        textNotListErrorKey = Long.reverse(3552010816434701761L);
        textNotListErrorMask = Long.reverse(-8358680908399640576L);
        messageListLoopStart = 0 >>> 19 | 0 << -19;
        messageListFallbackLoopStart = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        messageListOverwriteFlag = (65536 >>> 144 | 65536 << -144) & ~0;
        messageStringLoopStart = (0 >>> 125 | 0 << ~125 + 1) & ~0;
        derivedMarkerCheckIndex = (3840 >>> 200 | 3840 << -200) & ~0;
        derivedMarkerCheckKey = Long.reverse(3552010816434701761L);
        derivedMarkerCheckMask = Long.reverse(-8358680908399640576L);
        messageStringFallbackLoopStart = 0 >>> 159 | 0 << -159;
        messageStringOverwriteFlag = (8388608 >>> 23 | 8388608 << ~23 + 1) & ~0;
        textListLoopStart = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        textListOverwriteFlag = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        textStringLoopStart = (0 >>> 31 | 0 << ~31 + 1) & ~0;
        textStringOverwriteFlag = 1024 >>> 10 | 1024 << ~10 + 1;
        targetKeyIndex = 0 >>> 233 | 0 << ~233 + 1;
        reorderedHintPrefixIndex = (Integer.MIN_VALUE >>> 27 | Integer.MIN_VALUE << ~27 + 1) & ~0;
        reorderedHintPrefixIndexMask = -1 >>> 239 | -1 << ~239 + 1;
        reorderedHintPrefixKey = Long.reverse(-4806670091964938815L);
        reorderedPrimaryPartIndex = (1073741828 >>> 254 | 1073741828 << -254) & ~0;
        reorderedPrimaryPartKey = Long.reverse(-4806670091964938815L);
        reorderedSecondaryPartIndex = (4608 >>> 232 | 4608 << ~232 + 1) & ~0;
        reorderedSecondaryPartIndexMask = -1 >>> 192 | -1 << -192;
        reorderedSecondaryPartKey = Long.reverse(-4806670091964938815L);
        reorderedHintSuffixIndex = Integer.reverse(-939524096);
        reorderedHintSuffixKey = Long.reverse(3552010816434701761L);
        reorderedHintSuffixMask = Long.reverse(-8358680908399640576L);
        reorderedHintOverwriteFlag = Integer.reverse(0);
        reorderedReplacementIndex = (40960 >>> 171 | 40960 << ~171 + 1) & ~0;
        reorderedReplacementIndexMask = Integer.reverse(-1);
        reorderedReplacementKey = Long.reverse(-4806670091964938815L);
        reorderedReplacementOverwriteFlag = 0 >>> 227 | 0 << -227;
        promptHintPrefixIndex = Integer.reverse(-1476395008);
        promptHintPrefixKey = Long.reverse(3552010816434701761L);
        promptHintPrefixMask = Long.reverse(-8358680908399640576L);
        primaryPromptPartIndex = Integer.reverse(1744830464);
        primaryPromptPartKey = Long.reverse(3552010816434701761L);
        primaryPromptPartMask = Long.reverse(-8358680908399640576L);
        secondaryPromptPartIndex = 23552 >>> 74 | 23552 << ~74 + 1;
        secondaryPromptPartIndexMask = Integer.reverse(-1);
        secondaryPromptPartKey = Long.reverse(-4806670091964938815L);
        promptHintSuffixIndex = 196608 >>> 141 | 196608 << ~141 + 1;
        promptHintSuffixIndexMask = Integer.reverse(-1);
        promptHintSuffixKey = Long.reverse(-4806670091964938815L);
        promptHintOverwriteFlag = Integer.reverse(0);
        promptReplacementIndex = -2147483636 >>> 127 | -2147483636 << ~127 + 1;
        promptReplacementKey = Long.reverse(3552010816434701761L);
        promptReplacementMask = Long.reverse(-8358680908399640576L);
        promptReplacementOverwriteFlag = Integer.reverse(0);
        derivedMarkerIndex = (3328 >>> 71 | 3328 << ~71 + 1) & ~0;
        derivedMarkerKey = Long.reverse(3552010816434701761L);
        derivedMarkerMask = Long.reverse(-8358680908399640576L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = 0 >>> 128 | 0 << ~128 + 1;
        formatPlaceholderIndex = (28311552 >>> 84 | 28311552 << -84) & ~0;
        formatPlaceholderKey = Long.reverse(-4806670091964938815L);
        firstSeparatorIndex = Integer.reverse(939524096);
        firstSeparatorIndexMask = (-1 >>> 120 | -1 << ~120 + 1) & ~0;
        firstSeparatorKey = Long.reverse(-4806670091964938815L);
        unsplitLength = Integer.reverse(Integer.MIN_VALUE);
        secondSeparatorIndex = 3801088 >>> 49 | 3801088 << -49;
        secondSeparatorIndexMask = Integer.reverse(-1);
        secondSeparatorKey = Long.reverse(-4806670091964938815L);
        secondSplitLength = 524288 >>> 242 | 524288 << ~242 + 1;
        noFormatArgCount = Integer.reverse(0);
        replaceTargetIndex = (15728640 >>> 243 | 15728640 << -243) & ~0;
        replaceTargetIndexMask = Integer.reverse(-1);
        replaceTargetKey = Long.reverse(-4806670091964938815L);
        replaceValueIndex = Integer.reverse(-134217728);
        replaceValueKey = Long.reverse(-4806670091964938815L);
        replacedOverwriteFlag = Integer.reverse(0);
        splitPartCount = Integer.reverse(1073741824);
        headPartIndex = Integer.reverse(0);
        headMinLength = 256 >>> 168 | 256 << ~168 + 1;
        tailPartIndex = Integer.reverse(Integer.MIN_VALUE);
        tailMinLength = Integer.reverse(Integer.MIN_VALUE);
        headSearchIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        headTokenIndex = 65536 >>> 75 | 65536 << -75;
        headTokenKey = Long.reverse(-4806670091964938815L);
        tailSearchIndex = (4096 >>> 172 | 4096 << -172) & ~0;
        tailTokenIndex = Integer.reverse(-2080374784);
        tailTokenIndexMask = Integer.reverse(-1);
        tailTokenKey = Long.reverse(-4806670091964938815L);
        headResultIndex = (0 >>> 33 | 0 << -33) & ~0;
        headTokenLength = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
        joinTextIndex = Integer.reverse(1140850688);
        joinTextKey = Long.reverse(3552010816434701761L);
        joinTextMask = Long.reverse(-8358680908399640576L);
        tailResultIndex = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        tailStart = Integer.reverse(0);
        deriveFallbackIndex = (-2147483631 >>> 63 | -2147483631 << -63) & ~0;
        deriveFallbackKey = Long.reverse(3552010816434701761L);
        deriveFallbackMask = Long.reverse(-8358680908399640576L);
        sectionKeyIndex = Integer.reverse(0);
        sectionOverwriteFlag = 0 >>> 45 | 0 << ~45 + 1;
        objectKeyIndex = 0 >>> 180 | 0 << -180;
        objectOverwriteFlag = Integer.reverse(0);
        headerPrefixIndex = 2359296 >>> 208 | 2359296 << -208;
        headerPrefixKey = Long.reverse(-4806670091964938815L);
        loadingPrefixIndex = 2424832 >>> 48 | 2424832 << -48;
        loadingPrefixIndexMask = (-1 >>> 138 | -1 << ~138 + 1) & ~0;
        loadingPrefixKey = Long.reverse(-4806670091964938815L);
        loadingSuffixIndex = Integer.reverse(1677721600);
        loadingSuffixKey = Long.reverse(3552010816434701761L);
        loadingSuffixMask = Long.reverse(-8358680908399640576L);
        loadingArgCount = Integer.reverse(0);
        initialStatus = Integer.reverse(Integer.MIN_VALUE);
        messageLoopStart = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        messageFailureStatus = 0 >>> 47 | 0 << -47;
        messageDefaultOverwriteFlag = (2097152 >>> 149 | 2097152 << -149) & ~0;
        messageErrorPrefixIndex = (2555904 >>> 144 | 2555904 << ~144 + 1) & ~0;
        messageErrorPrefixIndexMask = Integer.reverse(-1);
        messageErrorPrefixKey = Long.reverse(-4806670091964938815L);
        messageErrorKeyIndex = 0 >>> 96 | 0 << ~96 + 1;
        messageErrorSuffixIndex = Integer.reverse(335544320);
        messageErrorSuffixIndexMask = Integer.reverse(-1);
        messageErrorSuffixKey = Long.reverse(-4806670091964938815L);
        messageErrorArgCount = Integer.reverse(0);
        textLoopStart = Integer.reverse(0);
        textFailureStatus = Integer.reverse(0);
        textDefaultOverwriteFlag = 536870912 >>> 157 | 536870912 << -157;
        textErrorPrefixIndex = Integer.reverse(-1811939328);
        textErrorPrefixKey = Long.reverse(3552010816434701761L);
        textErrorPrefixMask = Long.reverse(-8358680908399640576L);
        textErrorKeyIndex = Integer.reverse(0);
        textErrorSuffixIndex = Integer.reverse(1409286144);
        textErrorSuffixKey = Long.reverse(3552010816434701761L);
        textErrorSuffixMask = Long.reverse(-8358680908399640576L);
        textErrorArgCount = Integer.reverse(0);
        sectionLoopStart = (0 >>> 172 | 0 << -172) & ~0;
        sectionFailureStatus = Integer.reverse(0);
        sectionErrorPrefixIndex = Integer.reverse(-738197504);
        sectionErrorPrefixKey = Long.reverse(3552010816434701761L);
        sectionErrorPrefixMask = Long.reverse(-8358680908399640576L);
        sectionErrorKeyIndex = Integer.reverse(0);
        sectionErrorSuffixIndex = 180224 >>> 172 | 180224 << -172;
        sectionErrorSuffixIndexMask = (-1 >>> 35 | -1 << ~35 + 1) & ~0;
        sectionErrorSuffixKey = Long.reverse(-4806670091964938815L);
        sectionErrorArgCount = 0 >>> 212 | 0 << ~212 + 1;
        objectLoopStart = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        objectFailureStatus = 0 >>> 181 | 0 << -181;
        objectErrorPrefixIndex = Integer.reverse(-1275068416);
        objectErrorPrefixKey = Long.reverse(3552010816434701761L);
        objectErrorPrefixMask = Long.reverse(-8358680908399640576L);
        objectErrorKeyIndex = 0 >>> 11 | 0 << ~11 + 1;
        objectErrorSuffixIndex = Integer.reverse(1946157056);
        objectErrorSuffixKey = Long.reverse(3552010816434701761L);
        objectErrorSuffixMask = Long.reverse(-8358680908399640576L);
        objectErrorArgCount = Integer.reverse(0);
        decryptedSize = Integer.reverse(-201326592);
        encryptedSize = (1540096 >>> 207 | 1540096 << -207) & ~0;
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initStrings();
    }

    @Nullable
    private String deriveMessage(Message message) {
        switch (message) {
            case PRIMARY_PROMPT:
            case SECONDARY_PROMPT:
                {
                    Message target = message == Message.PRIMARY_PROMPT
                            ? Message.PRIMARY_PROMPT_HINT
                            : Message.SECONDARY_PROMPT_HINT;
                    if (!config.contains(target.path.keys()[targetKeyIndex])) {
                        if (language != Language.REORDERED_FIRST
                                && language != Language.REORDERED_SECOND) {
                            CacheWriter.put(target,
                                    messageCache,
                                    promptHintPrefix(promptHintPrefixIndex, promptHintPrefixKey ^ promptHintPrefixMask)
                                    + (message == Message.PRIMARY_PROMPT
                                    ? primaryPromptPart(primaryPromptPartIndex, primaryPromptPartKey ^ primaryPromptPartMask)
                                    : secondaryPromptPart(secondaryPromptPartIndex & secondaryPromptPartIndexMask,
                                    secondaryPromptPartKey))
                                    + promptHintSuffix(promptHintSuffixIndex & promptHintSuffixIndexMask,
                                    promptHintSuffixKey), promptHintOverwriteFlag != 0);
                            CacheWriter.put(message,
                                    messageCache, promptReplacement(promptReplacementIndex,
                                    promptReplacementKey ^ promptReplacementMask), promptReplacementOverwriteFlag != 0);
                        } else {
                            CacheWriter.put(target,
                                    messageCache,
                                    reorderedHintPrefix(reorderedHintPrefixIndex & reorderedHintPrefixIndexMask,
                                    reorderedHintPrefixKey) + (message == Message.PRIMARY_PROMPT
                                    ? reorderedPrimaryPart(reorderedPrimaryPartIndex, reorderedPrimaryPartKey)
                                    : reorderedSecondaryPart(reorderedSecondaryPartIndex & reorderedSecondaryPartIndexMask,
                                    reorderedSecondaryPartKey))
                                    + reorderedHintSuffix(reorderedHintSuffixIndex,
                                    reorderedHintSuffixKey ^ reorderedHintSuffixMask), reorderedHintOverwriteFlag != 0);
                            CacheWriter.put(message,
                                    messageCache, reorderedReplacement(reorderedReplacementIndex & reorderedReplacementIndexMask,
                                    reorderedReplacementKey), reorderedReplacementOverwriteFlag != 0);
                        }
                        return derivedMarker(derivedMarkerIndex, derivedMarkerKey ^ derivedMarkerMask);
                    }
                    Object[] args = new Object[formatArgCount];
                    args[formatArgIndex] = formatPlaceholder(formatPlaceholderIndex, formatPlaceholderKey);
                    String text = getMessage(target, args);
                    String[] parts = text.split(firstSeparator(firstSeparatorIndex & firstSeparatorIndexMask,
                            firstSeparatorKey));
                    if (parts.length == unsplitLength) {
                        parts = text.split(secondSeparator(secondSeparatorIndex & secondSeparatorIndexMask,
                                secondSeparatorKey));
                        if (parts.length == secondSplitLength) {
                            CacheWriter.put(target,
                                    messageCache,
                                    target.format(messageCache, new Object[noFormatArgCount])
                                    .replace(replaceTarget(replaceTargetIndex & replaceTargetIndexMask, replaceTargetKey),
                                    replaceValue(replaceValueIndex, replaceValueKey)), replacedOverwriteFlag != 0);
                        }
                    }
                    if (parts.length == splitPartCount && parts[headPartIndex].length() > headMinLength
                            && parts[tailPartIndex].length() > tailMinLength) {
                        int lastIndexOf = parts[headSearchIndex].lastIndexOf(headToken(headTokenIndex, headTokenKey));
                        int indexOf = parts[tailSearchIndex].indexOf(tailToken(tailTokenIndex & tailTokenIndexMask,
                                tailTokenKey));
                        if (lastIndexOf >= 0 && indexOf > 0) {
                            return parts[headResultIndex].substring(lastIndexOf + headTokenLength)
                                    + joinText(joinTextIndex, joinTextKey ^ joinTextMask)
                                    + parts[tailResultIndex].substring(tailStart, indexOf);
                        }
                    }
                    return deriveFallback(deriveFallbackIndex, deriveFallbackKey ^ deriveFallbackMask);
                }
            default:
                return null;
        }
    }

    private boolean loadEntries(ConfigFile defaults, ConfigFile altDefaults) {
        File file = this.config.getFile();
        PluginLogger.info(loadingPrefix(loadingPrefixIndex & loadingPrefixIndexMask, loadingPrefixKey)
                + file.getName() + loadingSuffix(loadingSuffixIndex, loadingSuffixKey ^ loadingSuffixMask),
                new Object[loadingArgCount]);
        int status = initialStatus;
        Message[] messages = Message.values();
        int messageCount = messages.length;
        for (int index = messageLoopStart; index < messageCount; index++) {
            Message message = messages[index];
            try {
                loadMessage(defaults, message);
            } catch (Exception e) {
                status = messageFailureStatus;
                CacheWriter.put(message,
                        messageCache, message.defaultValue, messageDefaultOverwriteFlag != 0);
                PluginLogger.error(messageErrorPrefix(messageErrorPrefixIndex & messageErrorPrefixIndexMask,
                        messageErrorPrefixKey)
                        + message.path.keys()[messageErrorKeyIndex]
                        + messageErrorSuffix(messageErrorSuffixIndex & messageErrorSuffixIndexMask, messageErrorSuffixKey)
                        + file.getName(), e, new Object[messageErrorArgCount]);
            }
        }
        TextEntry[] texts = TextEntry.values();
        int textCount = texts.length;
        for (int index = textLoopStart; index < textCount; index++) {
            TextEntry entry = texts[index];
            try {
                loadText(altDefaults, entry);
            } catch (Exception e) {
                status = textFailureStatus;
                CacheWriter.put(entry, textCache,
                        entry.defaultValue(), textDefaultOverwriteFlag != 0);
                PluginLogger.error(textErrorPrefix(textErrorPrefixIndex, textErrorPrefixKey ^ textErrorPrefixMask)
                        + entry.path.keys()[textErrorKeyIndex]
                        + textErrorSuffix(textErrorSuffixIndex, textErrorSuffixKey ^ textErrorSuffixMask)
                        + file.getName(), e,
                        new Object[textErrorArgCount]);
            }
        }
        SectionKey[] sections = SectionKey.values();
        int sectionCount = sections.length;
        for (int index = sectionLoopStart; index < sectionCount; index++) {
            SectionKey key = sections[index];
            try {
                loadSection(defaults,
                        altDefaults,
                        key);
            } catch (Exception e) {
                status = sectionFailureStatus;
                PluginLogger.error(sectionErrorPrefix(sectionErrorPrefixIndex,
                        sectionErrorPrefixKey ^ sectionErrorPrefixMask)
                        + key.path.keys()[sectionErrorKeyIndex]
                        + sectionErrorSuffix(sectionErrorSuffixIndex & sectionErrorSuffixIndexMask, sectionErrorSuffixKey)
                        + file.getName(), e,
                        new Object[sectionErrorArgCount]);
            }
        }
        ObjectKey[] objects = ObjectKey.values();
        int objectCount = objects.length;
        for (int index = objectLoopStart; index < objectCount; index++) {
            ObjectKey key = objects[index];
            try {
                loadObject(defaults,
                        altDefaults,
                        key);
            } catch (Exception e) {
                status = objectFailureStatus;
                PluginLogger.error(objectErrorPrefix(objectErrorPrefixIndex,
                        objectErrorPrefixKey ^ objectErrorPrefixMask)
                        + key.path.keys()[objectErrorKeyIndex]
                        + objectErrorSuffix(objectErrorSuffixIndex, objectErrorSuffixKey ^ objectErrorSuffixMask)
                        + file.getName(), e, new Object[objectErrorArgCount]);
            }
        }
        return (status & 1) != 0;
    }

    public String getText(TextEntry entry, Object... args) {
        if (entry.isList) {
            throw new IllegalStateException(entry + textIsListError(textIsListErrorIndex, textIsListErrorKey));
        }
        return entry.format(textCache, args);
    }

    public List<String> getTextLines(TextEntry entry, Object... args) {
        if (!entry.isList) {
            throw new IllegalStateException(entry + textNotListError(textNotListErrorIndex,
                    textNotListErrorKey ^ textNotListErrorMask));
        }
        return entry.formatLines(textCache, args);
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocalFileMigrator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 52, 65), LocalFileMigrator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 52, 66) + name + StringDecoder7.C("", (byte) 52, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x31L ^ 0x570a89b82206ae76L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 102, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private boolean writeDefaults(ConfigFile defaults,
            ConfigFile altDefaults) {
        config.setHeader(headerPrefix(headerPrefixIndex, headerPrefixKey) + language.resourceName);
        return loadEntries(defaults,
                altDefaults);
    }

    private void loadText(ConfigFile source,
            TextEntry entry) {
        if (entry.isList) {
            List list = null;
            String[] keys = entry.path.keys();
            int length = keys.length;
            for (int index = textListLoopStart; index < length
                    && (list = source.getStringList(keys[index], null)) == null; index++) {}
            if (list == null || list.isEmpty()) {
                list = (List) entry.defaultValue();
            }
            CacheWriter.put(entry, textCache, list,
                    textListOverwriteFlag != 0);
        } else {
            String text = null;
            String[] keys = entry.path.keys();
            int length = keys.length;
            for (int index = textStringLoopStart; index < length
                    && (text = source.getString(keys[index])) == null; index++) {}
            if (text == null) {
                text = (String) entry.defaultValue();
            }
            CacheWriter.put(entry, textCache, text,
                    textStringOverwriteFlag != 0);
        }
    }

    public List<String> getTextList(TextEntry entry, Object... args) {
        if (!entry.isList) {
            throw new IllegalStateException(entry + textListNotListError(textListNotListErrorIndex,
                    textListNotListErrorKey ^ textListNotListErrorMask));
        }
        return entry.formatList(textCache, args);
    }

    public ObjectValue getObject(ObjectKey key) {
        return (ObjectValue) key.get(objectCache);
    }

    private void loadObject(ConfigFile defaults,
            ConfigFile altDefaults,
            ObjectKey key) {
        String path = key.path.keys()[objectKeyIndex];
        ObjectValue value = ObjectKey.read(path,
                key.bundledOnly
                ? altDefaults : config);
        if (!key.bundledOnly
                && value == null) {
            value = ObjectKey.read(path,
                    defaults);
        }
        if (value == null) {
            value = (ObjectValue) key.defaultValue();
        }
        CacheWriter.put(key,
                objectCache, value, objectOverwriteFlag != 0);
    }

    public List<String> getMessageList(Message message,
            Object... args) {
        if (!message.isList) {
            throw new IllegalStateException(message
                    + messageNotListError(messageNotListErrorIndex, messageNotListErrorKey ^ messageNotListErrorMask));
        }
        return message.formatList(messageCache, args);
    }

    public String getMessage(Message message,
            Object... args) {
        if (message.isList) {
            throw new IllegalStateException(message
                    + messageIsListError(messageIsListErrorIndex, messageIsListErrorKey ^ messageIsListErrorMask));
        }
        return message.format(messageCache, args);
    }

    private void loadMessage(ConfigFile defaults,
            Message message) {
        if (message.isList) {
            List list = null;
            String[] keys = message.path.keys();
            int length = keys.length;
            for (int index = messageListLoopStart; index < length; index++) {
                String key = keys[index];
                if ((list = config.getStringList(key, null)) != null) {
                    break;
                }
            }
            if (list == null) {
                String[] fallbackKeys = message.path.keys();
                int fallbackLength = fallbackKeys.length;
                for (int index = messageListFallbackLoopStart; index < fallbackLength
                        && (list = defaults.getStringList(fallbackKeys[index], null)) == null; index++) {}
            }
            if (list == null || list.isEmpty()) {
                list = (List) message.defaultValue;
            }
            CacheWriter.put(message,
                    messageCache, list, messageListOverwriteFlag != 0);
            return;
        }
        String text = null;
        String[] keys = message.path.keys();
        int length = keys.length;
        for (int index = messageStringLoopStart; index < length; index++) {
            String key = keys[index];
            if ((text = config.getString(key)) != null) {
                break;
            }
        }
        if (text == null && derivedMarkerCheck(derivedMarkerCheckIndex, derivedMarkerCheckKey ^ derivedMarkerCheckMask)
                .equals(text = deriveMessage(message))) {
            return;
        }
        if (text == null) {
            String[] fallbackKeys = message.path.keys();
            int fallbackLength = fallbackKeys.length;
            for (int index = messageStringFallbackLoopStart; index < fallbackLength
                    && (text = defaults.getString(fallbackKeys[index])) == null; index++) {}
        }
        if (text == null) {
            text = (String) message.defaultValue;
        }
        CacheWriter.put(message,
                messageCache, text, messageStringOverwriteFlag != 0);
    }

    private void loadSection(ConfigFile defaults,
            ConfigFile altDefaults,
            SectionKey key) {
        String path = key.path.keys()[sectionKeyIndex];
        SectionValue value = SectionValue.read(path,
                key.bundledOnly ? altDefaults
                : config);
        if (!key.bundledOnly && !value.isPresent()) {
            value = SectionValue.read(path,
                    defaults);
        }
        if (value == null) {
            value = (SectionValue) key.defaultValue();
        }
        CacheWriter.put(key, sectionCache,
                value, sectionOverwriteFlag != 0);
    }

    private static void initStrings() {
        try {
            seed = -8961609220019268980L;
            long key = seed ^ 0x570a89b82206ae76L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[3] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[10] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[12] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[14] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[15] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[16] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[17] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[18] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[20] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[21] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[22] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[23] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[24] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[25] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[26] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[27] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[28] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[29] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[30] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[31] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[32] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[33] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[34] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[35] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[36] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[37] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[38] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[39] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[40] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[41] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[42] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[43] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[44] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[45] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[46] = StringDecoder7.F("",
                                (byte) 60, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[8] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[10] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[12] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[14] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[15] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[16] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[17] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[18] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[19] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[20] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[21] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[22] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[23] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[24] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[25] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[26] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[27] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[29] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[30] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[31] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[32] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encrypted[33] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[34] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[35] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[36] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[37] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[38] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[39] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[40] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encrypted[41] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[42] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encrypted[43] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encrypted[44] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encrypted[45] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encrypted[46] = StringDecoder7.B("",
                                (byte) 60, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 60, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 60, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    LocalFileMigrator(PluginContext context,
            Language language, String fileName) {
        this.language = language;
        config = new ConfigFile(new File(context.getDataFolder()
                + File.separator + folderName(folderNameIndex, folderNameKey), fileName));
        String messageFormat = messageCacheFormat(messageCacheFormatIndex & messageCacheFormatIndexMask,
                messageCacheFormatKey);
        Object[] messageArgs = new Object[messageCacheFormatArgCount];
        messageArgs[messageCacheFormatArgIndex] = language.fileTag;
        messageCache = new MessageCache(String.format(messageFormat, messageArgs),
                Message.values().length);
        String textFormat = textCacheFormat(textCacheFormatIndex, textCacheFormatKey ^ textCacheFormatMask);
        Object[] textArgs = new Object[textCacheFormatArgCount];
        textArgs[textCacheFormatArgIndex] = language.fileTag;
        textCache = new MessageCache(String.format(textFormat, textArgs),
                TextEntry.values().length);
        String sectionFormat = sectionCacheFormat(sectionCacheFormatIndex, sectionCacheFormatKey ^ sectionCacheFormatMask);
        Object[] sectionArgs = new Object[sectionCacheFormatArgCount];
        sectionArgs[sectionCacheFormatArgIndex] = language.fileTag;
        sectionCache = new MessageCache(String.format(sectionFormat, sectionArgs),
                SectionKey.values().length);
        String objectFormat = objectCacheFormat(objectCacheFormatIndex, objectCacheFormatKey ^ objectCacheFormatMask);
        Object[] objectArgs = new Object[objectCacheFormatArgCount];
        objectArgs[objectCacheFormatArgIndex] = language.fileTag;
        objectCache = new MessageCache(String.format(objectFormat, objectArgs),
                ObjectKey.values().length);
        ConfigFile defaults = ResourceConfigs.load(language.resourceName,
                defaultsVariantFlag != 0);
        ConfigFile altDefaults = ResourceConfigs.load(language.resourceName,
                altDefaultsVariantFlag != 0);
        if (!config.exists()) {
            if (!writeDefaults(defaults,
                    altDefaults)) {
                String warning = createFailedWarning(createFailedWarningIndex,
                        createFailedWarningKey ^ createFailedWarningMask);
                Object[] warningArgs = new Object[createFailedArgCount];
                warningArgs[createFailedLanguageNameIndex] = language.resourceName;
                warningArgs[createFailedLanguageIndex] = language;
                PluginLogger.warn(warning, warningArgs);
            }
        } else if (!loadEntries(defaults,
                altDefaults)) {
            File file = FileUtils.uniqueFile(new File(config.getFile().getParentFile(),
                    fileName + backupFolderSuffix(backupFolderSuffixIndex & backupFolderSuffixIndexMask,
                    backupFolderSuffixKey)),
                    FileUtils.baseName(config.getFile())
                    + backupNameSuffix(backupNameSuffixIndex, backupNameSuffixKey ^ backupNameSuffixMask));
            if (!config.getFile().renameTo(file)) {
                return;
            }
            if (!writeDefaults(defaults,
                    altDefaults)) {
                String warning = rewriteFailedWarning(rewriteFailedWarningIndex & rewriteFailedWarningIndexMask,
                        rewriteFailedWarningKey);
                Object[] warningArgs = new Object[rewriteFailedArgCount];
                warningArgs[rewriteFailedLanguageNameIndex] = language.resourceName;
                warningArgs[rewriteFailedLanguageIndex] = language;
                PluginLogger.warn(warning, warningArgs);
            }
        }
        defaults.close();
        altDefaults.close();
    }

    public SectionValue getSection(SectionKey key) {
        return (SectionValue) key.get(sectionCache);
    }

    public List<String> getMessageLines(Message message,
            Object... args) {
        if (!message.isList) {
            throw new IllegalStateException(message
                    + messageLinesNotListError(messageLinesNotListErrorIndex,
                    messageLinesNotListErrorKey ^ messageLinesNotListErrorMask));
        }
        return message.formatLines(messageCache, args);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String promptHintPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(LocalFileMigrator.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String primaryPromptPart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String secondaryPromptPart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String promptHintSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String promptReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String reorderedHintPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String reorderedPrimaryPart(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String reorderedSecondaryPart(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String reorderedHintSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String reorderedReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String derivedMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String formatPlaceholder(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String firstSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String secondSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String replaceTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String replaceValue(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String headToken(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String tailToken(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String joinText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String deriveFallback(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String loadingPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String loadingSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sectionErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sectionErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String objectErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String objectErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textIsListError(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textNotListError(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String headerPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textListNotListError(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageNotListError(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageIsListError(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String derivedMarkerCheck(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String folderName(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageCacheFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textCacheFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sectionCacheFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String objectCacheFormat(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String createFailedWarning(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String backupFolderSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String backupNameSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String rewriteFailedWarning(int index, long key) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String messageLinesNotListError(int index, long key) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily links and caches the call sites and bootstrap handle, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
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
