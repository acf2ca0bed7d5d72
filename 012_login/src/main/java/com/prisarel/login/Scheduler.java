package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Scheduler {

    private static int methodIdFieldIndex;
    private static int handshakeServerFieldIndex;
    private static int keyMismatchPrefixIndexMask;
    private static int firstQueuedOffset;
    private static long methodIdFieldKey;
    private static long nameMismatchPrefixKey;
    private static long missingServerKey;
    private static int errorFirstKeyIndexMask;
    private static long handshakeVerifiedFieldKey;
    private static int callFailedSecondIndex;
    private static int missingServerIndex;
    private static long wrongSenderFirstKey;
    private static long wrongSenderSecondKey;
    private static int maxMessageSizeShown;
    private static int credentialsFirstKeySlot;
    private static int subtypeReadIndex;
    private static long malformedLogKey;
    private static int missingKeyArgCount;
    private static int schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long nameMismatchPrefixMask;
    private static int errorFirstKeyIndex;
    private static long handshakeTypeFieldKey;
    private static long sessionKeyReadKey;
    private static int unknownMethodFirstIndexMask;
    private static int unknownMethodArgCount;
    private static int callFailedArgCount;
    private static int credentialsPacketId;
    private static int packetIdFieldIndex;
    private static int defaultSubtype;
    private static int firstCharIndex;
    private static int argsPairSize;
    private static int credentialsSecondKeyIndex;
    private static int typeFieldIndex;
    private static long senderNameMask;
    private static final long DEFAULT_DELAY = 200L;
    private static int jsonOpenByte;
    private static int handshakeTypeFieldIndex;
    private static int readFailureLogArgCount;
    private static int wrongSenderFirstIndexMask;
    private static long sessionKeySetMask;
    private static int handshakeNameFieldIndex;
    private static long typeFieldKey;
    private static long oddArgsKey;
    private static long subtypeCheckKey;
    private static int batchFieldIndex;
    private static long malformedReplaceKey;
    private static long parseErrorLogMask;
    private static int batchFullThirdIndex;
    private static int readyFlag;
    private static long oversizedSecondKey;
    private static long nonStringKeyKey;
    private static long sessionKeyCheckKey;
    private static long nameMismatchInfixKey;
    private static long handshakeServerFieldKey;
    private static int errorSecondValueSlot;
    private static long packetSessionFieldMask;
    private static int missingKeySuffixIndex;
    private static long errorFirstKeyKey;
    private static int handshakeServerFieldIndexMask;
    private static int subtypeCheckIndex;
    private static int firstByteIndex;
    private static int lastMessageOffset;
    private static int emptyArraySize;
    private static long packetSessionFieldKey;
    private static int credentialsSecondKeySlot;
    private static long parseErrorSearchKey;
    private static int missingKeySuffixIndexMask;
    private static int errorSecondKeyIndex;
    private static long nonJsonLogKey;
    private static int unknownMethodSecondIndex;
    private static long credentialsThirdKeyKey;
    private static long batchFullThirdKey;
    private static int handshakeVerifiedFieldIndex;
    private static long readFailureLogKey;
    private static int encryptedStringCount;
    private static int credentialsThirdKeyIndex;
    private static long subtypeReadMask;
    private static int parseErrorReplaceIndexMask;
    private static long callFailedFirstKey;
    private static long handshakeNameFieldKey;
    private static long argumentsFieldKey;
    private static int credentialsFirstValueSlot;
    private static int maxBatchSizeShown;
    private static int malformedReplaceIndex;
    private static long callIdFieldKey;
    private static int resultFirstKeySlot;
    private static int singleMessageCount;
    private static long nameMismatchInfixMask;
    private static int missingKeyPrefixIndex;
    private static String[] decryptedStrings;
    private static int nonJsonLogArgCount;
    private static long fallbackMessageKey;
    private static long unknownMethodThirdKey;
    private static int credentialsFirstKeyIndexMask;
    private static int maxBatchSize;
    private static long callIdFieldMask;
    private static int oversizedFirstIndex;
    private static int parseErrorReplaceIndex;
    private static long batchFullSecondKey;
    private static int handshakeSessionFieldIndexMask;
    private static int immediateFlag;
    private byte[] sessionKey;
    private static int missingServerIndexMask;
    private static long oversizedFirstKey;
    private static long batchFullFirstMask;
    private static int keyMismatchSuffixIndex;
    private static final int RESERVED_VALUE;
    private static int handshakeSessionFieldIndex;
    private static int malformedLogArgSlot;
    private static long stringSeed;
    private static int errorFirstKeySlot;
    private static long sessionKeySetKey;
    private final Object lock;
    private static int malformedSearchIndex;
    private static int resultFirstValueSlot;
    private static int resultSecondKeySlot;
    private static int callIdFieldIndex;
    private static long callFailedFirstMask;
    private static long senderNameKey;
    private static int packetNameFieldIndex;
    private static int oddArgsIndex;
    private static long argumentsFieldMask;
    private static int credentialsThirdValueSlot;
    private static int nonJsonLogIndex;
    private final Player2 plugin;
    private static long keyMismatchSuffixKey;
    private static int nonStringKeyIndex;
    private static int queuedFlag;
    private static int sessionKeyCheckIndexMask;
    private static int parseErrorLogIndex;
    private static long unknownMethodSecondMask;
    private static long packetNameFieldKey;
    private static int reservedValue;
    private static int oddArgsIndexMask;
    private static long fallbackMessageMask;
    private static int resultSecondKeyIndex;
    private static int parseErrorArgSlot;
    private static int resultPacketId;
    private static int batchFullArgCount;
    private static long unknownMethodFirstKey;
    private static int nameMismatchInfixIndex;
    private static int readFailureLogIndex;
    private static int parseErrorArgCount;
    private static long resultFirstKeyKey;
    private static int firstArgIndex;
    private static long flushPeriod = Long.reverse(1369094286720630784L);
    private static long subtypeReadKey;
    private static long callFailedSecondKey;
    private static int errorSecondKeySlot;
    private static int singleMessageSlot;
    private static int errorFirstValueSlot;
    private static int unknownMethodFirstIndex;
    private static long malformedReplaceMask;
    private static long batchFieldKey;
    private static long batchSessionFieldKey;
    private static int argumentsFieldIndex;
    private static long oversizedSecondMask;
    private static long handshakeSessionFieldKey;
    private static long packetIdFieldKey;
    private static long errorSecondKeyKey;
    private static int batchFullSecondIndex;
    private static int handshakeNameFieldIndexMask;
    private static int resultArgCount;
    private static int jsonOpenChar;
    private static long missingKeyPrefixMask;
    private static int packetSessionFieldIndex;
    private static int malformedLogArgCount;
    private static int callFailedFirstIndex;
    private final LoaderFuture flushTask;
    private static int sessionKeySetIndex = (0 >>> 106 | 0 << ~106 + 1) & ~0;
    private static long malformedLogMask;
    private static int keyMismatchPrefixIndex;
    private static int firstPendingIndex;
    private static long parseErrorLogKey;
    private static long packetNameFieldMask;
    private static int jsonCloseChar;
    private static int credentialsSecondValueSlot;
    private static int nonStringKeyIndexMask;
    private static int resultFirstKeyIndex;
    private static int senderNameIndex;
    private static long callFailedSecondMask;
    private static int unknownMethodThirdIndex;
    private static long nonJsonLogMask;
    private static int maxMessageSize;
    private static long unknownMethodSecondKey;
    private static int initialBatchSize;
    private static int parseErrorSearchIndex;
    private static int fallbackMessageIndex;
    private static int resultSecondValueSlot;
    private static long keyMismatchPrefixKey;
    private static long missingKeySuffixKey;
    private static int batchFullThirdIndexMask;
    private static long malformedSearchKey;
    private static int sessionKeyCheckIndex;
    private static int credentialsArgCount;
    private static long parseErrorReplaceKey;
    private static int credentialsThirdKeySlot;
    private static int sessionKeyReadIndex;
    private static long handshakeVerifiedFieldMask;
    private static long parseErrorSearchMask;
    private static long credentialsSecondKeyKey;
    private static int credentialsFirstKeyIndex;
    private static int malformedLogIndex;
    private static int errorPacketId;
    private static int nameMismatchPrefixIndex;
    private static int keyMismatchArgCount;
    private static long missingKeyPrefixKey;
    private static int batchSessionFieldIndex;
    private static String[] encryptedStrings;
    private static int lastCharOffset;
    private static long resultSecondKeyKey;
    private static long credentialsFirstKeyKey;
    private static int handshakeType;
    private static int stringCacheSize;
    private static long batchFullFirstKey;
    private static int subtypeCheckIndexMask;
    private static int credentialsThirdKeyIndexMask;
    private static int wrongSenderSecondIndex;
    private static int oversizedSecondIndex;
    private static int batchFullFirstIndex;
    private static long errorSecondKeyMask;
    private final Set<JsonMessage> pendingMessages;
    private static long batchSessionFieldMask;
    private static int wrongSenderFirstIndex;
    private static long malformedSearchMask;
    private static int errorArgCount;
    private static int credentialsFirstValue;

    static {
        sessionKeySetKey = Long.reverse(4374236441963758747L);
        sessionKeySetMask = Long.reverse(-8646911284551352320L);
        firstCharIndex = Integer.reverse(0);
        jsonOpenChar = Integer.reverse(-570425344);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        jsonCloseChar = Integer.reverse(-1107296256);
        malformedLogIndex = Integer.reverse(Integer.MIN_VALUE);
        malformedLogKey = Long.reverse(4374236441963758747L);
        malformedLogMask = Long.reverse(-8646911284551352320L);
        malformedLogArgCount = (1048576 >>> 116 | 1048576 << -116) & ~0;
        malformedLogArgSlot = Integer.reverse(0);
        malformedSearchIndex = 4096 >>> 11 | 4096 << ~11 + 1;
        malformedSearchKey = Long.reverse(4374236441963758747L);
        malformedSearchMask = Long.reverse(-8646911284551352320L);
        malformedReplaceIndex = Integer.reverse(-1073741824);
        malformedReplaceKey = Long.reverse(4374236441963758747L);
        malformedReplaceMask = Long.reverse(-8646911284551352320L);
        parseErrorLogIndex = 32 >>> 131 | 32 << ~131 + 1;
        parseErrorLogKey = Long.reverse(4374236441963758747L);
        parseErrorLogMask = Long.reverse(-8646911284551352320L);
        parseErrorArgCount = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
        parseErrorArgSlot = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        parseErrorSearchIndex = (80 >>> 100 | 80 << -100) & ~0;
        parseErrorSearchKey = Long.reverse(4374236441963758747L);
        parseErrorSearchMask = Long.reverse(-8646911284551352320L);
        parseErrorReplaceIndex = Integer.reverse(1610612736);
        parseErrorReplaceIndexMask = Integer.reverse(-1);
        parseErrorReplaceKey = Long.reverse(-5425596347194440549L);
        firstByteIndex = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        jsonOpenByte = Integer.reverse(-570425344);
        nonJsonLogIndex = 939524096 >>> 187 | 939524096 << -187;
        nonJsonLogKey = Long.reverse(4374236441963758747L);
        nonJsonLogMask = Long.reverse(-8646911284551352320L);
        nonJsonLogArgCount = (0 >>> 204 | 0 << -204) & ~0;
        readFailureLogIndex = 256 >>> 101 | 256 << -101;
        readFailureLogKey = Long.reverse(-5425596347194440549L);
        readFailureLogArgCount = Integer.reverse(0);
        sessionKeyCheckIndex = Integer.reverse(-1879048192);
        sessionKeyCheckIndexMask = Integer.reverse(-1);
        sessionKeyCheckKey = Long.reverse(-5425596347194440549L);
        missingKeyPrefixIndex = 80 >>> 67 | 80 << ~67 + 1;
        missingKeyPrefixKey = Long.reverse(4374236441963758747L);
        missingKeyPrefixMask = Long.reverse(-8646911284551352320L);
        missingKeySuffixIndex = Integer.reverse(-805306368);
        missingKeySuffixIndexMask = Integer.reverse(-1);
        missingKeySuffixKey = Long.reverse(-5425596347194440549L);
        missingKeyArgCount = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        sessionKeyReadIndex = 12 >>> 192 | 12 << -192;
        sessionKeyReadKey = Long.reverse(-5425596347194440549L);
        keyMismatchPrefixIndex = (872415232 >>> 186 | 872415232 << -186) & ~0;
        keyMismatchPrefixIndexMask = Integer.reverse(-1);
        keyMismatchPrefixKey = Long.reverse(-5425596347194440549L);
        keyMismatchSuffixIndex = (56 >>> 162 | 56 << ~162 + 1) & ~0;
        keyMismatchSuffixKey = Long.reverse(-5425596347194440549L);
        keyMismatchArgCount = Integer.reverse(0);
        senderNameIndex = Integer.reverse(-268435456);
        senderNameKey = Long.reverse(4374236441963758747L);
        senderNameMask = Long.reverse(-8646911284551352320L);
        nameMismatchPrefixIndex = Integer.reverse(134217728);
        nameMismatchPrefixKey = Long.reverse(4374236441963758747L);
        nameMismatchPrefixMask = Long.reverse(-8646911284551352320L);
        nameMismatchInfixIndex = -2147483640 >>> 159 | -2147483640 << -159;
        nameMismatchInfixKey = Long.reverse(4374236441963758747L);
        nameMismatchInfixMask = Long.reverse(-8646911284551352320L);
        readyFlag = Integer.reverse(Integer.MIN_VALUE);
        typeFieldIndex = 301989888 >>> 24 | 301989888 << -24;
        typeFieldKey = Long.reverse(-5425596347194440549L);
        subtypeCheckIndex = Integer.reverse(-939524096);
        subtypeCheckIndexMask = Integer.reverse(-1);
        subtypeCheckKey = Long.reverse(-5425596347194440549L);
        subtypeReadIndex = 671088640 >>> 89 | 671088640 << -89;
        subtypeReadKey = Long.reverse(4374236441963758747L);
        subtypeReadMask = Long.reverse(-8646911284551352320L);
        defaultSubtype = Integer.reverse(0);
        credentialsPacketId = Integer.reverse(0);
        credentialsArgCount = (786432 >>> 177 | 786432 << -177) & ~0;
        credentialsFirstKeySlot = Integer.reverse(0);
        credentialsFirstKeyIndex = Integer.reverse(-1476395008);
        credentialsFirstKeyIndexMask = Integer.reverse(-1);
        credentialsFirstKeyKey = Long.reverse(-5425596347194440549L);
        credentialsFirstValueSlot = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
        credentialsFirstValue = (4096 >>> 76 | 4096 << -76) & ~0;
        credentialsSecondKeySlot = Integer.reverse(1073741824);
        credentialsSecondKeyIndex = Integer.reverse(1744830464);
        credentialsSecondKeyKey = Long.reverse(-5425596347194440549L);
        credentialsSecondValueSlot = Integer.reverse(-1073741824);
        credentialsThirdKeySlot = Integer.reverse(536870912);
        credentialsThirdKeyIndex = Integer.reverse(-402653184);
        credentialsThirdKeyIndexMask = -1 >>> 215 | -1 << ~215 + 1;
        credentialsThirdKeyKey = Long.reverse(-5425596347194440549L);
        credentialsThirdValueSlot = 327680 >>> 112 | 327680 << -112;
        callIdFieldIndex = (24576 >>> 138 | 24576 << -138) & ~0;
        callIdFieldKey = Long.reverse(4374236441963758747L);
        callIdFieldMask = Long.reverse(-8646911284551352320L);
        methodIdFieldIndex = (102400 >>> 108 | 102400 << ~108 + 1) & ~0;
        methodIdFieldKey = Long.reverse(-5425596347194440549L);
        unknownMethodFirstIndex = Integer.reverse(1476395008);
        unknownMethodFirstIndexMask = (-1 >>> 25 | -1 << -25) & ~0;
        unknownMethodFirstKey = Long.reverse(-5425596347194440549L);
        unknownMethodSecondIndex = Integer.reverse(-671088640);
        unknownMethodSecondKey = Long.reverse(4374236441963758747L);
        unknownMethodSecondMask = Long.reverse(-8646911284551352320L);
        unknownMethodThirdIndex = Integer.reverse(939524096);
        unknownMethodThirdKey = Long.reverse(-5425596347194440549L);
        unknownMethodArgCount = Integer.reverse(0);
        argumentsFieldIndex = 1900544 >>> 176 | 1900544 << ~176 + 1;
        argumentsFieldKey = Long.reverse(4374236441963758747L);
        argumentsFieldMask = Long.reverse(-8646911284551352320L);
        errorPacketId = 24576 >>> 236 | 24576 << -236;
        errorArgCount = (1024 >>> 136 | 1024 << ~136 + 1) & ~0;
        errorFirstKeySlot = (0 >>> 248 | 0 << -248) & ~0;
        errorFirstKeyIndex = Integer.reverse(2013265920);
        errorFirstKeyIndexMask = -1 >>> 154 | -1 << ~154 + 1;
        errorFirstKeyKey = Long.reverse(-5425596347194440549L);
        errorFirstValueSlot = 33554432 >>> 249 | 33554432 << ~249 + 1;
        errorSecondKeySlot = Integer.reverse(1073741824);
        errorSecondKeyIndex = 7936 >>> 168 | 7936 << ~168 + 1;
        errorSecondKeyKey = Long.reverse(4374236441963758747L);
        errorSecondKeyMask = Long.reverse(-8646911284551352320L);
        errorSecondValueSlot = 3145728 >>> 180 | 3145728 << ~180 + 1;
        fallbackMessageIndex = Integer.reverse(67108864);
        fallbackMessageKey = Long.reverse(4374236441963758747L);
        fallbackMessageMask = Long.reverse(-8646911284551352320L);
        callFailedFirstIndex = Integer.reverse(-2080374784);
        callFailedFirstKey = Long.reverse(4374236441963758747L);
        callFailedFirstMask = Long.reverse(-8646911284551352320L);
        callFailedSecondIndex = Integer.reverse(1140850688);
        callFailedSecondKey = Long.reverse(4374236441963758747L);
        callFailedSecondMask = Long.reverse(-8646911284551352320L);
        callFailedArgCount = Integer.reverse(0);
        resultPacketId = Integer.reverse(1610612736);
        resultArgCount = 2048 >>> 105 | 2048 << ~105 + 1;
        resultFirstKeySlot = (0 >>> 36 | 0 << -36) & ~0;
        resultFirstKeyIndex = (1146880 >>> 15 | 1146880 << -15) & ~0;
        resultFirstKeyKey = Long.reverse(-5425596347194440549L);
        resultFirstValueSlot = Integer.reverse(Integer.MIN_VALUE);
        resultSecondKeySlot = (16384 >>> 205 | 16384 << ~205 + 1) & ~0;
        resultSecondKeyIndex = (4608 >>> 199 | 4608 << ~199 + 1) & ~0;
        resultSecondKeyKey = Long.reverse(-5425596347194440549L);
        resultSecondValueSlot = (12 >>> 34 | 12 << ~34 + 1) & ~0;
        queuedFlag = Integer.reverse(0);
        immediateFlag = Integer.reverse(Integer.MIN_VALUE);
        missingServerIndex = 148 >>> 66 | 148 << ~66 + 1;
        missingServerIndexMask = -1 >>> 126 | -1 << ~126 + 1;
        missingServerKey = Long.reverse(-5425596347194440549L);
        handshakeSessionFieldIndex = Integer.reverse(1677721600);
        handshakeSessionFieldIndexMask = Integer.reverse(-1);
        handshakeSessionFieldKey = Long.reverse(-5425596347194440549L);
        handshakeTypeFieldIndex = -1677721600 >>> 58 | -1677721600 << -58;
        handshakeTypeFieldKey = Long.reverse(-5425596347194440549L);
        handshakeType = -1 >>> 1 | -1 << ~1 + 1;
        handshakeNameFieldIndex = Integer.reverse(335544320);
        handshakeNameFieldIndexMask = Integer.reverse(-1);
        handshakeNameFieldKey = Long.reverse(-5425596347194440549L);
        handshakeServerFieldIndex = 82 >>> 97 | 82 << ~97 + 1;
        handshakeServerFieldIndexMask = -1 >>> 217 | -1 << -217;
        handshakeServerFieldKey = Long.reverse(-5425596347194440549L);
        handshakeVerifiedFieldIndex = Integer.reverse(1409286144);
        handshakeVerifiedFieldKey = Long.reverse(4374236441963758747L);
        handshakeVerifiedFieldMask = Long.reverse(-8646911284551352320L);
        argsPairSize = (16384 >>> 77 | 16384 << ~77 + 1) & ~0;
        oddArgsIndex = (721420288 >>> 152 | 721420288 << -152) & ~0;
        oddArgsIndexMask = Integer.reverse(-1);
        oddArgsKey = Long.reverse(-5425596347194440549L);
        packetSessionFieldIndex = Integer.reverse(872415232);
        packetSessionFieldKey = Long.reverse(4374236441963758747L);
        packetSessionFieldMask = Long.reverse(-8646911284551352320L);
        packetIdFieldIndex = (2949120 >>> 16 | 2949120 << -16) & ~0;
        packetIdFieldKey = Long.reverse(-5425596347194440549L);
        packetNameFieldIndex = Integer.reverse(1946157056);
        packetNameFieldKey = Long.reverse(4374236441963758747L);
        packetNameFieldMask = Long.reverse(-8646911284551352320L);
        firstArgIndex = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        nonStringKeyIndex = (98566144 >>> 181 | 98566144 << -181) & ~0;
        nonStringKeyIndexMask = Integer.reverse(-1);
        nonStringKeyKey = Long.reverse(-5425596347194440549L);
        singleMessageCount = Integer.reverse(Integer.MIN_VALUE);
        singleMessageSlot = 0 >>> 103 | 0 << -103;
        lastMessageOffset = (67108864 >>> 122 | 67108864 << ~122 + 1) & ~0;
        initialBatchSize = Integer.reverse(0);
        wrongSenderFirstIndex = 201326592 >>> 246 | 201326592 << -246;
        wrongSenderFirstIndexMask = Integer.reverse(-1);
        wrongSenderFirstKey = Long.reverse(-5425596347194440549L);
        wrongSenderSecondIndex = Integer.reverse(-1946157056);
        wrongSenderSecondKey = Long.reverse(-5425596347194440549L);
        maxMessageSize = Integer.reverse(1048576);
        oversizedFirstIndex = Integer.reverse(1275068416);
        oversizedFirstKey = Long.reverse(-5425596347194440549L);
        oversizedSecondIndex = (1610612742 >>> 157 | 1610612742 << -157) & ~0;
        oversizedSecondKey = Long.reverse(4374236441963758747L);
        oversizedSecondMask = Long.reverse(-8646911284551352320L);
        maxMessageSizeShown = (128 >>> 188 | 128 << -188) & ~0;
        maxBatchSize = 1073741824 >>> 19 | 1073741824 << -19;
        batchFullFirstIndex = 106496 >>> 107 | 106496 << -107;
        batchFullFirstKey = Long.reverse(4374236441963758747L);
        batchFullFirstMask = Long.reverse(-8646911284551352320L);
        batchFullSecondIndex = (-738197504 >>> 58 | -738197504 << -58) & ~0;
        batchFullSecondKey = Long.reverse(-5425596347194440549L);
        maxBatchSizeShown = 64 >>> 59 | 64 << ~59 + 1;
        batchFullThirdIndex = Integer.reverse(1811939328);
        batchFullThirdIndexMask = (-1 >>> 242 | -1 << ~242 + 1) & ~0;
        batchFullThirdKey = Long.reverse(-5425596347194440549L);
        batchFullArgCount = 0 >>> 158 | 0 << -158;
        batchFieldIndex = Integer.reverse(-335544320);
        batchFieldKey = Long.reverse(-5425596347194440549L);
        batchSessionFieldIndex = (7340032 >>> 241 | 7340032 << -241) & ~0;
        batchSessionFieldKey = Long.reverse(4374236441963758747L);
        batchSessionFieldMask = Long.reverse(-8646911284551352320L);
        emptyArraySize = Integer.reverse(0);
        firstPendingIndex = Integer.reverse(0);
        firstQueuedOffset = Integer.reverse(0);
        stringCacheSize = Integer.reverse(-1677721600);
        encryptedStringCount = (7296 >>> 7 | 7296 << ~7 + 1) & ~0;
        reservedValue = Integer.reverse(1048576);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadStrings();
        RESERVED_VALUE = reservedValue;
    }

    public void onPluginMessage(final CommandSender3 sender, final String channel, final byte[] data) {
        try {
            if (data.length == 0) {
                return;
            }
            String str = new String(data, StandardCharsets.UTF_8);
            if (str.isEmpty()) {
                return;
            }
            try {
                if (str.charAt(firstCharIndex) != jsonOpenChar || str.charAt(str.length() - lastCharOffset) != jsonCloseChar) {
                    String message = linkedString0(malformedLogIndex, malformedLogKey ^ malformedLogMask);
                    Object[] args = new Object[malformedLogArgCount];
                    args[malformedLogArgSlot] = str.replace(linkedString1(malformedSearchIndex, malformedSearchKey ^ malformedSearchMask),
                            linkedString2(malformedReplaceIndex, malformedReplaceKey ^ malformedReplaceMask));
                    Logger2.warning(message, args);
                    return;
                }
                processMessage(sender, channel, str);
                return;
            } catch (JSONException ex) {
                String message = linkedString3(parseErrorLogIndex, parseErrorLogKey ^ parseErrorLogMask);
                Object[] args = new Object[parseErrorArgCount];
                args[parseErrorArgSlot] = str.replace(linkedString4(parseErrorSearchIndex, parseErrorSearchKey ^ parseErrorSearchMask),
                        linkedString5(parseErrorReplaceIndex & parseErrorReplaceIndexMask, parseErrorReplaceKey));
                Logger2.error(message, ex, args);
                return;
            }
        } catch (Exception ex) {
            if (data[firstByteIndex] != jsonOpenByte) {
                Logger2.warning(linkedString6(nonJsonLogIndex, nonJsonLogKey ^ nonJsonLogMask), new Object[nonJsonLogArgCount]);
                return;
            }
            Logger2.error(linkedString7(readFailureLogIndex, readFailureLogKey), ex, new Object[readFailureLogArgCount]);
            return;
        }
    }

    public void deliverPending(final CommandSender3 sender, final CommandContext context) {
        if (context.hasAttribute(MessageKey.PENDING_MESSAGES)) {
            GameAdapter adapter = (GameAdapter) this.plugin.getAdapter();
            if (!adapter.isOnline(sender) || !adapter.isReady(sender, context)) {
                context.removeAttribute(MessageKey.PENDING_MESSAGES);
                return;
            }
            Set set = (Set) context.getAttribute(MessageKey.PENDING_MESSAGES);
            if (set != null) {
                synchronized (set) {
                    if (adapter.isOnline(sender) && adapter.isReady(sender, context)) {
                        if (!set.isEmpty()) {
                            synchronized (this.pendingMessages) {
                                set.stream()
                                        .filter(mark -> mark instanceof JsonMessage)
                                        .forEach(mark -> this.pendingMessages.add((JsonMessage) mark));
                            }
                            set.stream()
                                    .filter(mark -> mark instanceof BinaryPayload)
                                    .forEach(mark -> this.sendBytes(sender, ((BinaryPayload) mark).payload));
                        }
                        context.removeAttribute(MessageKey.PENDING_MESSAGES);
                        return;
                    }
                    context.removeAttribute(MessageKey.PENDING_MESSAGES);
                }
                return;
            }
        }
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void loadStrings() {
        try {
            stringSeed = -2800804238159631044L;
            long l = stringSeed ^ 0x5bdebe254326390aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int stage = 0; stage < i; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[44] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[46] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[47] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[48] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[49] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[50] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[51] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[52] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[53] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[54] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[55] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[56] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[45] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[46] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[47] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[48] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[49] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[50] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[51] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[52] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[53] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[55] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[56] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void sendHandshake(final CommandSender3 sender, final CommandContext context, final String server) {
        GameAdapter adapter = (GameAdapter) this.plugin.getAdapter();
        if (server == null) {
            throw new IllegalStateException(linkedString8(missingServerIndex & missingServerIndexMask, missingServerKey));
        }
        JSONObject jsonobject = new JSONObject();
        jsonobject.put(linkedString9(handshakeSessionFieldIndex & handshakeSessionFieldIndexMask, handshakeSessionFieldKey),
                StringDecryptor.base64Encode(this.sessionKey));
        jsonobject.put(linkedString10(handshakeTypeFieldIndex, handshakeTypeFieldKey), handshakeType);
        jsonobject.put(linkedString11(handshakeNameFieldIndex & handshakeNameFieldIndexMask, handshakeNameFieldKey), sender.getName());
        jsonobject.put(linkedString12(handshakeServerFieldIndex & handshakeServerFieldIndexMask, handshakeServerFieldKey), server);
        jsonobject.put(linkedString13(handshakeVerifiedFieldIndex, handshakeVerifiedFieldKey ^ handshakeVerifiedFieldMask),
                adapter.isVerified(context, server));
        this.sendJson(sender, jsonobject);
    }

    public void flush() {
        this.flushTask.start();
    }

    // Bootstrap for the string call sites: links each one to a(int, long).
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Scheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 17, 68), Scheduler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 17, 66) + name
                    + StringDecoder7.E("", (byte) 17, 69)
                    + type.toString(), e);
        }
    }

    public void setSessionKey(final byte[] sessionKey) {
        if (this.sessionKey != null) {
            throw new IllegalStateException(linkedString14(sessionKeySetIndex, sessionKeySetKey ^ sessionKeySetMask));
        }
        this.sessionKey = sessionKey;
    }

    // Decrypts the string at the given index and caches it.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x11L ^ 0x5bdebe254326390aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 58, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private void dispatchPacket(final CommandSender3 sender, final boolean isReply, final int messageId, final Object... data) {
        if (data.length % argsPairSize != 0) {
            throw new IllegalArgumentException(linkedString15(oddArgsIndex & oddArgsIndexMask, oddArgsKey));
        }
        JSONObject jsonobject = new JSONObject();
        if (isReply) {
            jsonobject.put(linkedString16(packetSessionFieldIndex, packetSessionFieldKey ^ packetSessionFieldMask),
                    StringDecryptor.base64Encode(this.sessionKey));
        }
        jsonobject.put(linkedString17(packetIdFieldIndex, packetIdFieldKey), messageId);
        jsonobject.put(linkedString18(packetNameFieldIndex, packetNameFieldKey ^ packetNameFieldMask), sender.getName());
        for (int i = firstArgIndex; i < data.length; i++) {
            Object object = data[i++];
            if (!(object instanceof String)) {
                throw new IllegalArgumentException(linkedString19(nonStringKeyIndex & nonStringKeyIndexMask, nonStringKeyKey) + object);
            }
            Object object1 = data[i];
            jsonobject.put((String) object, object1 != null ? object1 : JSONObject.NULL);
        }
        GameAdapter adapter = (GameAdapter) this.plugin.getAdapter();
        CommandContext commandcontext = this.plugin.getContexts().getContext(sender);
        String server = adapter.getServer(sender);
        if (server != null && adapter.isVerified(commandcontext, server)) {
            if (adapter.isOnline(sender)) {
                if (isReply) {
                    this.sendJson(sender, jsonobject);
                } else {
                    synchronized (this.pendingMessages) {
                        this.pendingMessages.add(new JsonMessage(sender, jsonobject));
                    }
                }
            }
            return;
        }
        Set set = commandcontext.computeAttribute(MessageKey.PENDING_MESSAGES, key -> new LinkedHashSet<>());
        synchronized (set) {
            if (isReply) {
                byte[] bytes = jsonobject.toString().getBytes(StandardCharsets.UTF_8);
                set.add(new BinaryPayload(sender, bytes));
            } else {
                set.add(new JsonMessage(sender, jsonobject));
            }
        }
    }

    private void processMessage(final CommandSender3 sender, final String channel, final String text) {
        JSONObject jsonobject = new JSONObject(text);
        if (this.sessionKey != null && jsonobject.has(linkedString20(sessionKeyCheckIndex & sessionKeyCheckIndexMask, sessionKeyCheckKey))) {
            if (!Arrays.equals(StringDecryptor.base64Decode(jsonobject.getString(linkedString21(sessionKeyReadIndex, sessionKeyReadKey))
                    .getBytes(StandardCharsets.UTF_8)), this.sessionKey)) {
                Logger2.severe(linkedString22(keyMismatchPrefixIndex & keyMismatchPrefixIndexMask, keyMismatchPrefixKey) + channel
                        + linkedString23(keyMismatchSuffixIndex, keyMismatchSuffixKey), new Object[keyMismatchArgCount]);
                return;
            }
            String name = jsonobject.getString(linkedString24(senderNameIndex, senderNameKey ^ senderNameMask));
            if (!sender.getName().equals(name)) {
                throw new IllegalArgumentException(linkedString25(nameMismatchPrefixIndex, nameMismatchPrefixKey ^ nameMismatchPrefixMask)
                        + sender.getName() + linkedString26(nameMismatchInfixIndex, nameMismatchInfixKey ^ nameMismatchInfixMask) + name);
            }
            this.plugin.getContexts().getContext(sender)
                    .setAttribute(MessageKey.CHANNEL_READY, Boolean.valueOf(readyFlag != 0));
            switch (jsonobject.getInt(linkedString27(typeFieldIndex, typeFieldKey))) {
                case 0:
                    switch (jsonobject.has(linkedString28(subtypeCheckIndex & subtypeCheckIndexMask, subtypeCheckKey))
                            ? jsonobject.getInt(linkedString29(subtypeReadIndex, subtypeReadKey ^ subtypeReadMask)) : defaultSubtype) {
                        case 0: {
                            byte[] keyData = LoginStateManager.getKeyData();
                            String cachedName = LoginStateManager.getCachedName();
                            if (keyData != null && cachedName != null) {
                                Scheduler channelHandler = ((GameAdapter) this.plugin.getAdapter()).getChannel();
                                int packetId = credentialsPacketId;
                                Object[] args = new Object[credentialsArgCount];
                                args[credentialsFirstKeySlot] = linkedString30(credentialsFirstKeyIndex & credentialsFirstKeyIndexMask, credentialsFirstKeyKey);
                                args[credentialsFirstValueSlot] = credentialsFirstValue;
                                args[credentialsSecondKeySlot] = linkedString31(credentialsSecondKeyIndex, credentialsSecondKeyKey);
                                args[credentialsSecondValueSlot] = cachedName;
                                args[credentialsThirdKeySlot] = linkedString32(credentialsThirdKeyIndex & credentialsThirdKeyIndexMask, credentialsThirdKeyKey);
                                args[credentialsThirdValueSlot] = StringDecryptor.base64Encode(keyData);
                                channelHandler.sendPacket(sender, packetId, args);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                case 6: {
                    long callId = jsonobject.getLong(linkedString33(callIdFieldIndex, callIdFieldKey ^ callIdFieldMask));
                    int methodId = jsonobject.getInt(linkedString34(methodIdFieldIndex, methodIdFieldKey));
                    ApiMethod method = ApiMethod.byId(methodId);
                    if (method == null) {
                        Logger2.warning(linkedString35(unknownMethodFirstIndex & unknownMethodFirstIndexMask, unknownMethodFirstKey) + callId
                                + linkedString36(unknownMethodSecondIndex, unknownMethodSecondKey ^ unknownMethodSecondMask) + methodId
                                + linkedString37(unknownMethodThirdIndex, unknownMethodThirdKey) + callId, new Object[unknownMethodArgCount]);
                        break;
                    }
                    Object[] arguments = method.parseArguments(jsonobject.getJSONArray(linkedString38(argumentsFieldIndex, argumentsFieldKey ^ argumentsFieldMask)));
                    Object result;
                    try {
                        result = method.invoke(nLoginAPI.getApi(), arguments);
                    } catch (Exception exception) {
                        String message = exception.getMessage();
                        int packetId = errorPacketId;
                        Object[] args = new Object[errorArgCount];
                        args[errorFirstKeySlot] = linkedString39(errorFirstKeyIndex & errorFirstKeyIndexMask, errorFirstKeyKey);
                        args[errorFirstValueSlot] = callId;
                        args[errorSecondKeySlot] = linkedString40(errorSecondKeyIndex, errorSecondKeyKey ^ errorSecondKeyMask);
                        args[errorSecondValueSlot] = message != null ? message : linkedString41(fallbackMessageIndex, fallbackMessageKey ^ fallbackMessageMask);
                        this.queuePacket(sender, packetId, args);
                        Logger2.error(linkedString42(callFailedFirstIndex, callFailedFirstKey ^ callFailedFirstMask)
                                + method + linkedString43(callFailedSecondIndex, callFailedSecondKey ^ callFailedSecondMask) + callId,
                                exception, new Object[callFailedArgCount]);
                        break;
                    }
                    if (result instanceof Optional) {
                        result = ((Optional) result).orElse(null);
                    }
                    int packetId = resultPacketId;
                    Object[] args = new Object[resultArgCount];
                    args[resultFirstKeySlot] = linkedString44(resultFirstKeyIndex, resultFirstKeyKey);
                    args[resultFirstValueSlot] = callId;
                    args[resultSecondKeySlot] = linkedString45(resultSecondKeyIndex, resultSecondKeyKey);
                    args[resultSecondValueSlot] = result != null ? method.getResultType().serialize(result) : JSONObject.NULL;
                    this.sendPacket(sender, packetId, args);
                    break;
                }
                default:
                    break;
            }
            return;
        }
        Logger2.severe(linkedString46(missingKeyPrefixIndex, missingKeyPrefixKey ^ missingKeyPrefixMask) + channel
                + linkedString47(missingKeySuffixIndex & missingKeySuffixIndexMask, missingKeySuffixKey), new Object[missingKeyArgCount]);
    }

    private void sendBytes(final CommandSender3 sender, final byte[] data) {
        this.plugin.getMessenger().send(sender, PacketType2.PLUGIN_MESSAGE, this.lock, data);
    }

    private void sendJson(final CommandSender3 sender, final JSONObject json) {
        this.sendBytes(sender, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendQueued(final CommandSender3 sender, final JsonMessage[] messagesArray, final int offset) {
        GameAdapter adapter = (GameAdapter) this.plugin.getAdapter();

        if (adapter.isOnline(sender)) {
            JSONObject jsonobject;

            if (messagesArray.length == singleMessageCount) {
                jsonobject = messagesArray[singleMessageSlot].json;
            } else if (messagesArray.length == offset + lastMessageOffset) {
                jsonobject = messagesArray[offset].json;
            } else {
                jsonobject = new JSONObject();
                JSONArray jsonarray = new JSONArray();
                int batchSize = initialBatchSize;

                for (int j = offset; j < messagesArray.length; ++j) {
                    JsonMessage jsonmessage = messagesArray[j];

                    if (!jsonmessage.sender.equals(sender)) {
                        throw new IllegalArgumentException(linkedString48(wrongSenderFirstIndex & wrongSenderFirstIndexMask, wrongSenderFirstKey)
                                + jsonmessage.sender + linkedString49(wrongSenderSecondIndex, wrongSenderSecondKey) + sender);
                    }

                    if (jsonmessage.serializedLength > maxMessageSize) {
                        throw new IllegalArgumentException(linkedString50(oversizedFirstIndex, oversizedFirstKey) + jsonmessage.serializedLength
                                + linkedString51(oversizedSecondIndex, oversizedSecondKey ^ oversizedSecondMask) + maxMessageSizeShown);
                    }

                    int newSize = batchSize + jsonmessage.serializedLength;

                    if (newSize > maxBatchSize) {
                        Logger2.info(linkedString52(batchFullFirstIndex, batchFullFirstKey ^ batchFullFirstMask) + newSize
                                + linkedString53(batchFullSecondIndex, batchFullSecondKey) + maxBatchSizeShown
                                + linkedString54(batchFullThirdIndex & batchFullThirdIndexMask, batchFullThirdKey), new Object[batchFullArgCount]);
                        this.sendQueued(sender, messagesArray, j);
                        break;
                    }

                    batchSize = newSize;
                    jsonarray.put(jsonmessage.json);
                }

                if (jsonarray.length() == 0) {
                    return;
                }

                jsonobject.put(linkedString55(batchFieldIndex, batchFieldKey), jsonarray);
            }

            jsonobject.put(linkedString56(batchSessionFieldIndex, batchSessionFieldKey ^ batchSessionFieldMask),
                    StringDecryptor.base64Encode(this.sessionKey));
            this.sendJson(sender, jsonobject);
        }
    }

    public void sendPacket(final CommandSender3 sender, final int messageId, final Object... data) {
        this.dispatchPacket(sender, immediateFlag != 0, messageId, data);
    }

    public void queuePacket(final CommandSender3 sender, final int messageId, final Object... data) {
        this.dispatchPacket(sender, queuedFlag != 0, messageId, data);
    }

    public Scheduler(final Player2 plugin, final Object lock) {
        this.pendingMessages = new LinkedHashSet<>();
        this.plugin = plugin;
        this.lock = lock;
        this.flushTask = plugin.getScheduler(schedulerFlag != 0).schedule(() -> {
            if (this.pendingMessages.isEmpty()) {
                return;
            }
            JsonMessage[] messages;
            synchronized (this.pendingMessages) {
                messages = this.pendingMessages.toArray(new JsonMessage[emptyArraySize]);
                this.pendingMessages.clear();
            }
            if (messages.length > 0) {
                Set set = new HashSet<>();
                JsonMessage[] snapshot = messages;
                int length = snapshot.length;
                for (int index = firstPendingIndex; index < length; index++) {
                    set.add(snapshot[index].sender);
                }
                for (CommandSender3 target : (Set<CommandSender3>) set) {
                    this.sendQueued(target,
                            Arrays.stream(messages)
                            .filter(message -> message.sender.equals(target))
                            .toArray(size -> new JsonMessage[size]), firstQueuedOffset);
                }
            }
        }, 0L, flushPeriod, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Scheduler.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringMethodType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString9(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString10(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString11(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString12(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString13(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString14(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString15(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString16(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString17(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString18(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString19(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString20(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString21(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString22(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString23(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString24(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString25(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString26(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString27(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString28(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString29(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString30(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString31(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString32(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString33(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString34(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString35(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString36(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString37(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString38(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString39(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString40(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString41(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString42(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString43(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString44(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString45(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString46(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString47(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString48(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString49(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString50(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString51(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString52(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString53(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString54(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString55(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString56(final int stringIndex, final long sizeKey) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, sizeKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(58);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
