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

public class LoginMessenger {

    private static int sessionSecretSlot;
    private static long actionSeed;
    private static long batchArraySeed;
    private static int statusNameIndex;
    private static int maxResponseSize;
    private static int firstResponseIndex;
    private static int statusBlockedIndex;
    private static long unknownMethodInfixSeed;
    private static long errorCallIdSeed;
    private static long batchSplitPrefixSalt;
    private static long versionCheckSalt;
    private static long payloadSearchSalt;
    private static String[] strings;
    private static int resultPairsLength;
    private static long nonStringKeySalt;
    private static int oversizeInfixIndex;
    private static int nameMismatchPrefixIndex;
    private static int payloadReplacementIndex;
    private static int batchSplitPrefixIndex;
    private static long resultCallIdSalt;
    private static int invalidPayloadSuffixIndex;
    private static int argumentsIndex;
    private static int lastResponseOffset;
    private static long invalidPayloadSuffixSalt;
    private static int receiveFailureIndex;
    private static int maxBatchSizeShown;
    private static long malformedPayloadSalt;
    private static int sessionTypeIndex;
    private static int statusBlockedMask;
    private static int unknownMethodPrefixIndex;
    private static int lastByteOffset;
    private static int jsonForceSend;
    private static int firstPendingIndex;
    private static long invalidPayloadPrefixSeed;
    private static int sessionIdSlot;
    private static long nameMismatchInfixSeed;
    private static int oddPairsIndex;
    private static int oversizeInfixMask;
    private static long oversizePrefixSeed;
    private static int batchStartIndex;
    private static long receiveFailureSalt;
    private static long sessionTypeSeed;
    private static int lastCharOffset;
    private static long nameMismatchPrefixSalt;
    private static int expectedFirstChar;
    private static long batchSplitSuffixSeed;
    private static int encodedForceSend;
    private static long statusNameSalt;
    private static int statusIdValue;
    private static int actionIndex;
    private static int resultValueKeySlot;
    private static int expectedLastChar;
    private static long methodIdSeed;
    private static long oddPairsSeed;
    private static int batchSplitSuffixIndex;
    private static long statusIdSeed;
    private static long versionSeed;
    private static int versionResetFlag;
    private static long resultCallIdSeed;
    private static int resultCallIdIndex;
    private static int errorTextIndex;
    private static long messageNameSalt;
    private static long callIdSalt;
    private static long unknownMethodSuffixSeed;
    private static long sessionSecretSeed;
    private static int batchArrayIndex;
    private static int statusIdIndex;
    private static int payloadSearchIndex;
    private static long errorCallIdSalt;
    private final Object owner;
    private static int sessionSecretIndex;
    private static long errorTextSeed;
    private static int firstCharIndex;
    private static long statusNameSeed;
    private static int firstPairIndex;
    private static int oversizePrefixIndex;
    private static int expectedFirstByte;
    private static int nameMismatchInfixIndex;
    private static long playerMismatchInfixSeed;
    private static int resultCallIdSlot;
    private static final int SIZE_LIMIT;
    private static long statusTokenSeed;
    private static int resultValueIndex;
    private static long sessionIdSeed;
    private static long oversizeInfixSeed;
    private static long batchSplitInfixSeed;
    private static int errorCallIdSlot;
    private static int sessionIdKeySlot;
    private static int errorCallIdIndex;
    private static long unknownMethodPrefixSeed;
    private static long resultValueSeed;
    private static int pairStride;
    private static int encodedCount;
    private static long messageIdSeed;
    private static int emptyArrayLength;
    private static int invokeFailurePrefixIndex;
    private static int firstByteIndex;
    private static int invokeFailurePrefixMask;
    private static int resultMessageId;
    private static long invalidPayloadSuffixSeed;
    private static int maxBatchSize;
    private static int callIdIndex;
    private static long invokeFailurePrefixSeed;
    private static int statusTokenIndex;
    private static int messageNameIndex;
    private static int malformedPayloadIndex;
    private static int sessionIdIndex;
    private static int resultCallIdKeySlot;
    private static long payloadSearchSeed;
    private static int errorTextSlot;
    private static int invalidPayloadPrefixIndex;
    private static int unknownMethodSuffixIndex;
    private static long sessionIdSalt;
    private static int invokeFailureInfixIndex;
    private final CallSiteStrings plugin;
    private static int unknownMethodInfixIndex;
    private static int versionCheckIndex;
    private static long invokeFailureInfixSeed;
    private static int batchArrayMask;
    private final Set<JsonResponse> pendingPackets = new LinkedHashSet<>();
    private static long payloadReplacementSalt;
    private static int maxResponseSizeShown;
    private static int sessionTypeMask;
    private static long callIdSeed;
    private static long nonStringKeySeed;
    private static int playerMismatchInfixIndex;
    private static int oddPairsMask;
    private static int decodedCacheSize;
    private static long responseNameSeed;
    private static int sessionPairsLength;
    private static int expectedLastByte;
    private static long batchSplitSuffixSalt;
    private static final long DEFAULT_PERIOD_MILLIS = 200L;
    private static int sessionTypeKeySlot;
    private static int playerMismatchInfixMask;
    private static long batchSplitPrefixSeed;
    private static long malformedPayloadSeed;
    private static long errorFallbackSeed;
    private static int responseNameIndex;
    private static long versionCheckSeed;
    private static long errorFallbackSalt;
    private static int versionIndex;
    private static long payloadReplacementSeed;
    private static int errorFallbackIndex;
    private static int sessionTypeValue;
    private static long receiveFailureSeed;
    private static int asyncFlag = 524288 >>> 115 | 524288 << -115;
    private static long messageNameSeed;
    private static long methodIdSalt;
    private static long cryptSeed;
    private static int singleBatchLength;
    private static int resultValueSlot;
    private static int batchSplitInfixIndex;
    private static long playerMismatchPrefixSeed;
    private static int errorTextMask;
    private static long resultValueSalt;
    private static long versionSalt;
    private static int errorMessageId;
    private static int sessionTypeSlot;
    private static int defaultVersion;
    private static int sizeLimit;
    private static int initialBatchSize;
    private static int playerMismatchPrefixIndex;
    private static long unknownMethodSuffixSalt;
    private static int errorPairsLength;
    private static long argumentsSeed;
    private static int messageIdIndex;
    private static long nameMismatchPrefixSeed;
    private static int sessionSecretKeySlot;
    private static long argumentsSalt;
    private static int methodIdIndex;
    private static int messageIdMask;
    private static int errorTextKeySlot;
    private static String[] decryptedStrings;
    private static int nonStringKeyIndex;
    private static int sessionMessageId;
    private static long statusBlockedSeed;
    private static long periodMillis = Long.reverse(1369094286720630784L);
    private static long nameMismatchInfixSalt;
    private static int errorCallIdKeySlot;

    static {
        firstByteIndex = 0 >>> 129 | 0 << ~129 + 1;
        expectedFirstByte = Integer.reverse(-570425344);
        lastByteOffset = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
        expectedLastByte = (-2147483586 >>> 223 | -2147483586 << ~223 + 1) & ~0;
        malformedPayloadIndex = (0 >>> 248 | 0 << ~248 + 1) & ~0;
        malformedPayloadSeed = Long.reverse(-8741144773114704851L);
        malformedPayloadSalt = Long.reverse(6773413839565225984L);
        firstCharIndex = Integer.reverse(0);
        expectedFirstChar = Integer.reverse(-570425344);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        expectedLastChar = Integer.reverse(-1107296256);
        invalidPayloadPrefixIndex = (2097152 >>> 149 | 2097152 << -149) & ~0;
        invalidPayloadPrefixSeed = Long.reverse(-2832422062004614099L);
        payloadSearchIndex = 134217728 >>> 122 | 134217728 << -122;
        payloadSearchSeed = Long.reverse(-8741144773114704851L);
        payloadSearchSalt = Long.reverse(6773413839565225984L);
        payloadReplacementIndex = (1536 >>> 73 | 1536 << -73) & ~0;
        payloadReplacementSeed = Long.reverse(-8741144773114704851L);
        payloadReplacementSalt = Long.reverse(6773413839565225984L);
        invalidPayloadSuffixIndex = (268435456 >>> 58 | 268435456 << -58) & ~0;
        invalidPayloadSuffixSeed = Long.reverse(-8741144773114704851L);
        invalidPayloadSuffixSalt = Long.reverse(6773413839565225984L);
        receiveFailureIndex = Integer.reverse(-1610612736);
        receiveFailureSeed = Long.reverse(-8741144773114704851L);
        receiveFailureSalt = Long.reverse(6773413839565225984L);
        responseNameIndex = 3072 >>> 137 | 3072 << -137;
        responseNameSeed = Long.reverse(-2832422062004614099L);
        nameMismatchPrefixIndex = Integer.reverse(-536870912);
        nameMismatchPrefixSeed = Long.reverse(-8741144773114704851L);
        nameMismatchPrefixSalt = Long.reverse(6773413839565225984L);
        nameMismatchInfixIndex = (65536 >>> 173 | 65536 << -173) & ~0;
        nameMismatchInfixSeed = Long.reverse(-8741144773114704851L);
        nameMismatchInfixSalt = Long.reverse(6773413839565225984L);
        actionIndex = Integer.reverse(-1879048192);
        actionSeed = Long.reverse(-2832422062004614099L);
        versionCheckIndex = 1280 >>> 7 | 1280 << -7;
        versionCheckSeed = Long.reverse(-8741144773114704851L);
        versionCheckSalt = Long.reverse(6773413839565225984L);
        versionIndex = Integer.reverse(-805306368);
        versionSeed = Long.reverse(-8741144773114704851L);
        versionSalt = Long.reverse(6773413839565225984L);
        defaultVersion = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        sessionMessageId = Integer.reverse(0);
        sessionPairsLength = 768 >>> 71 | 768 << ~71 + 1;
        sessionTypeKeySlot = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        sessionTypeIndex = Integer.reverse(805306368);
        sessionTypeMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        sessionTypeSeed = Long.reverse(-2832422062004614099L);
        sessionTypeSlot = Integer.reverse(Integer.MIN_VALUE);
        sessionTypeValue = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;
        sessionIdKeySlot = Integer.reverse(1073741824);
        sessionIdIndex = Integer.reverse(-1342177280);
        sessionIdSeed = Long.reverse(-8741144773114704851L);
        sessionIdSalt = Long.reverse(6773413839565225984L);
        sessionIdSlot = (1536 >>> 137 | 1536 << -137) & ~0;
        sessionSecretKeySlot = (4194304 >>> 212 | 4194304 << ~212 + 1) & ~0;
        sessionSecretIndex = Integer.reverse(1879048192);
        sessionSecretSeed = Long.reverse(-2832422062004614099L);
        sessionSecretSlot = Integer.reverse(-1610612736);
        versionResetFlag = Integer.reverse(Integer.MIN_VALUE);
        callIdIndex = 491520 >>> 15 | 491520 << ~15 + 1;
        callIdSeed = Long.reverse(-8741144773114704851L);
        callIdSalt = Long.reverse(6773413839565225984L);
        methodIdIndex = 512 >>> 101 | 512 << ~101 + 1;
        methodIdSeed = Long.reverse(-8741144773114704851L);
        methodIdSalt = Long.reverse(6773413839565225984L);
        unknownMethodPrefixIndex = (68 >>> 226 | 68 << ~226 + 1) & ~0;
        unknownMethodPrefixSeed = Long.reverse(-2832422062004614099L);
        unknownMethodInfixIndex = 72 >>> 194 | 72 << -194;
        unknownMethodInfixSeed = Long.reverse(-2832422062004614099L);
        unknownMethodSuffixIndex = 304 >>> 164 | 304 << ~164 + 1;
        unknownMethodSuffixSeed = Long.reverse(-8741144773114704851L);
        unknownMethodSuffixSalt = Long.reverse(6773413839565225984L);
        argumentsIndex = Integer.reverse(671088640);
        argumentsSeed = Long.reverse(-8741144773114704851L);
        argumentsSalt = Long.reverse(6773413839565225984L);
        errorMessageId = (25165824 >>> 150 | 25165824 << -150) & ~0;
        errorPairsLength = 1 >>> 158 | 1 << -158;
        errorCallIdKeySlot = Integer.reverse(0);
        errorCallIdIndex = Integer.reverse(-1476395008);
        errorCallIdSeed = Long.reverse(-8741144773114704851L);
        errorCallIdSalt = Long.reverse(6773413839565225984L);
        errorCallIdSlot = (1048576 >>> 180 | 1048576 << -180) & ~0;
        errorTextKeySlot = Integer.reverse(1073741824);
        errorTextIndex = Integer.reverse(1744830464);
        errorTextMask = (-1 >>> 151 | -1 << -151) & ~0;
        errorTextSeed = Long.reverse(-2832422062004614099L);
        errorTextSlot = Integer.reverse(-1073741824);
        errorFallbackIndex = -1073741819 >>> 126 | -1073741819 << ~126 + 1;
        errorFallbackSeed = Long.reverse(-8741144773114704851L);
        errorFallbackSalt = Long.reverse(6773413839565225984L);
        invokeFailurePrefixIndex = 192 >>> 163 | 192 << ~163 + 1;
        invokeFailurePrefixMask = (-1 >>> 37 | -1 << ~37 + 1) & ~0;
        invokeFailurePrefixSeed = Long.reverse(-2832422062004614099L);
        invokeFailureInfixIndex = Integer.reverse(-1744830464);
        invokeFailureInfixSeed = Long.reverse(-2832422062004614099L);
        resultMessageId = (393216 >>> 208 | 393216 << ~208 + 1) & ~0;
        resultPairsLength = Integer.reverse(536870912);
        resultCallIdKeySlot = (0 >>> 149 | 0 << -149) & ~0;
        resultCallIdIndex = Integer.reverse(1476395008);
        resultCallIdSeed = Long.reverse(-8741144773114704851L);
        resultCallIdSalt = Long.reverse(6773413839565225984L);
        resultCallIdSlot = Integer.reverse(Integer.MIN_VALUE);
        resultValueKeySlot = (131072 >>> 144 | 131072 << ~144 + 1) & ~0;
        resultValueIndex = 226492416 >>> 151 | 226492416 << -151;
        resultValueSeed = Long.reverse(-8741144773114704851L);
        resultValueSalt = Long.reverse(6773413839565225984L);
        resultValueSlot = Integer.reverse(-1073741824);
        encodedForceSend = 0 >>> 215 | 0 << -215;
        jsonForceSend = 8192 >>> 205 | 8192 << -205;
        statusIdIndex = Integer.reverse(939524096);
        statusIdSeed = Long.reverse(-2832422062004614099L);
        statusIdValue = Integer.reverse(-1);
        statusNameIndex = Integer.reverse(-1207959552);
        statusNameSeed = Long.reverse(-8741144773114704851L);
        statusNameSalt = Long.reverse(6773413839565225984L);
        statusTokenIndex = 122880 >>> 108 | 122880 << -108;
        statusTokenSeed = Long.reverse(-2832422062004614099L);
        statusBlockedIndex = Integer.reverse(-134217728);
        statusBlockedMask = -1 >>> 229 | -1 << ~229 + 1;
        statusBlockedSeed = Long.reverse(-2832422062004614099L);
        pairStride = 536870912 >>> 156 | 536870912 << -156;
        oddPairsIndex = (131072 >>> 140 | 131072 << -140) & ~0;
        oddPairsMask = (-1 >>> 208 | -1 << ~208 + 1) & ~0;
        oddPairsSeed = Long.reverse(-2832422062004614099L);
        messageIdIndex = Integer.reverse(-2080374784);
        messageIdMask = Integer.reverse(-1);
        messageIdSeed = Long.reverse(-2832422062004614099L);
        messageNameIndex = Integer.reverse(1140850688);
        messageNameSeed = Long.reverse(-8741144773114704851L);
        messageNameSalt = Long.reverse(6773413839565225984L);
        firstPairIndex = Integer.reverse(0);
        nonStringKeyIndex = 71680 >>> 171 | 71680 << -171;
        nonStringKeySeed = Long.reverse(-8741144773114704851L);
        nonStringKeySalt = Long.reverse(6773413839565225984L);
        singleBatchLength = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        firstResponseIndex = Integer.reverse(0);
        lastResponseOffset = (1024 >>> 138 | 1024 << -138) & ~0;
        initialBatchSize = (0 >>> 124 | 0 << -124) & ~0;
        playerMismatchPrefixIndex = 589824 >>> 238 | 589824 << ~238 + 1;
        playerMismatchPrefixSeed = Long.reverse(-2832422062004614099L);
        playerMismatchInfixIndex = (1241513984 >>> 57 | 1241513984 << -57) & ~0;
        playerMismatchInfixMask = Integer.reverse(-1);
        playerMismatchInfixSeed = Long.reverse(-2832422062004614099L);
        maxResponseSize = Integer.reverse(1048576);
        oversizePrefixIndex = Integer.reverse(1677721600);
        oversizePrefixSeed = Long.reverse(-2832422062004614099L);
        oversizeInfixIndex = Integer.reverse(-469762048);
        oversizeInfixMask = Integer.reverse(-1);
        oversizeInfixSeed = Long.reverse(-2832422062004614099L);
        maxResponseSizeShown = (256 >>> 93 | 256 << ~93 + 1) & ~0;
        maxBatchSize = Integer.reverse(1048576);
        batchSplitPrefixIndex = Integer.reverse(335544320);
        batchSplitPrefixSeed = Long.reverse(-8741144773114704851L);
        batchSplitPrefixSalt = Long.reverse(6773413839565225984L);
        batchSplitInfixIndex = (1073741834 >>> 126 | 1073741834 << ~126 + 1) & ~0;
        batchSplitInfixSeed = Long.reverse(-2832422062004614099L);
        maxBatchSizeShown = Integer.reverse(1048576);
        batchSplitSuffixIndex = Integer.reverse(1409286144);
        batchSplitSuffixSeed = Long.reverse(-8741144773114704851L);
        batchSplitSuffixSalt = Long.reverse(6773413839565225984L);
        batchArrayIndex = Integer.reverse(-738197504);
        batchArrayMask = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
        batchArraySeed = Long.reverse(-2832422062004614099L);
        emptyArrayLength = Integer.reverse(0);
        firstPendingIndex = Integer.reverse(0);
        batchStartIndex = Integer.reverse(0);
        decodedCacheSize = (22 >>> 223 | 22 << -223) & ~0;
        encodedCount = (2883584 >>> 144 | 2883584 << -144) & ~0;
        sizeLimit = Integer.reverse(1048576);
        decryptedStrings = new String[decodedCacheSize];
        strings = new String[encodedCount];
        initStrings();
        SIZE_LIMIT = sizeLimit;
    }

    public LoginMessenger(CallSiteStrings plugin, Object owner) {
        this.plugin = plugin;
        this.owner = owner;
        plugin.getScheduler().schedule(asyncFlag != 0, () -> {
            if (pendingPackets.isEmpty()) {
                return;
            }

            JsonResponse[] jsonResponses;
            synchronized (pendingPackets) {
                jsonResponses = pendingPackets.toArray(new JsonResponse[emptyArrayLength]);
                pendingPackets.clear();
            }

            if (jsonResponses.length > 0) {
                Set<LoginPlayer> players = new HashSet<>();
                for (int i = firstPendingIndex; i < jsonResponses.length; i++) {
                    players.add(jsonResponses[i].player);
                }

                for (LoginPlayer player : players) {
                    JsonResponse[] batch = Arrays.stream(jsonResponses)
                            .filter(response -> response.player.equals(player))
                            .toArray(JsonResponse[]::new);
                    flushBatch(player, batch, batchStartIndex);
                }
            }
        }, 0L, periodMillis, TimeUnit.MILLISECONDS);
    }

    public void sendLoginStatus(LoginPlayer player) {
        AuthHandler delegate = (AuthHandler) this.plugin.getDelegate();
        if (!delegate.isAuthenticated(player)) {
            return;
        }

        String playerToken = delegate.getToken(player);
        JSONObject root = new JSONObject();
        root.put(decodeString0(statusIdIndex, statusIdSeed), statusIdValue);
        root.put(decodeString1(statusNameIndex, statusNameSeed ^ statusNameSalt), player.getName());
        root.put(decodeString2(statusTokenIndex, statusTokenSeed), playerToken);
        root.put(decodeString3(statusBlockedIndex & statusBlockedMask, statusBlockedSeed), delegate.isBlockedName(playerToken));
        sendObject(player, root);
    }

    // Bootstrap that links a string call site to the decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 9, 69),
                            LoginMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70) + name
                    + StringDecoder7.D("", (byte) 9, 68) + type.toString(), e);
        }
    }

    private void handleResponse(LoginPlayer player, String raw) {
        JSONObject root = new JSONObject(raw);
        String responseName = root.getString(decodeString4(responseNameIndex, responseNameSeed));

        if (!player.getName().equals(responseName)) {
            throw new IllegalArgumentException(decodeString5(nameMismatchPrefixIndex, nameMismatchPrefixSeed ^ nameMismatchPrefixSalt) + player.getName() + decodeString6(nameMismatchInfixIndex, nameMismatchInfixSeed ^ nameMismatchInfixSalt) + responseName);
        }

        switch (root.getInt(decodeString7(actionIndex, actionSeed))) {
            case 0:
                int v = root.has(decodeString8(versionCheckIndex, versionCheckSeed ^ versionCheckSalt)) ? root.getInt(decodeString9(versionIndex, versionSeed ^ versionSalt)) : defaultVersion;
                switch (v) {
                    case 0: {
                        byte[] bytes = AuthSecret.getBytes();
                        String sessionId = AuthSecret.getLabel();
                        if (bytes != null && sessionId != null) {
                            LoginMessenger messenger = ((AuthHandler) plugin.getDelegate()).getHandler();
                            Object[] pairs = new Object[sessionPairsLength];
                            pairs[sessionTypeKeySlot] = decodeString10(sessionTypeIndex & sessionTypeMask, sessionTypeSeed);
                            pairs[sessionTypeSlot] = sessionTypeValue;
                            pairs[sessionIdKeySlot] = decodeString11(sessionIdIndex, sessionIdSeed ^ sessionIdSalt);
                            pairs[sessionIdSlot] = sessionId;
                            pairs[sessionSecretKeySlot] = decodeString12(sessionSecretIndex, sessionSecretSeed);
                            pairs[sessionSecretSlot] = StringCrypto.encodeBase64(bytes);
                            messenger.sendJson(player, sessionMessageId, pairs);
                        }
                        break;
                    }
                    default:
                        break;
                }

                plugin.getWatchdog().getSessionFor(player).put(CacheKey.keyMaskV, Boolean.valueOf(versionResetFlag != 0));
                break;
            case 6: {
                long callId = root.getLong(decodeString13(callIdIndex, callIdSeed ^ callIdSalt));
                int methodId = root.getInt(decodeString14(methodIdIndex, methodIdSeed ^ methodIdSalt));
                ApiMethod method = ApiMethod.find(methodId);
                if (method == null) {
                    ErrorLogger.warn(decodeString15(unknownMethodPrefixIndex, unknownMethodPrefixSeed) + callId + decodeString16(unknownMethodInfixIndex, unknownMethodInfixSeed) + methodId + decodeString17(unknownMethodSuffixIndex, unknownMethodSuffixSeed ^ unknownMethodSuffixSalt) + callId);
                    break;
                }

                Object[] args = method.parseArgs(root.getJSONArray(decodeString18(argumentsIndex, argumentsSeed ^ argumentsSalt)));
                Object result;
                try {
                    result = method.invoke(nLoginAPI.getApi(), args);
                } catch (Exception e) {
                    String message = e.getMessage();
                    Object[] errorPairs = new Object[errorPairsLength];
                    errorPairs[errorCallIdKeySlot] = decodeString19(errorCallIdIndex, errorCallIdSeed ^ errorCallIdSalt);
                    errorPairs[errorCallIdSlot] = callId;
                    errorPairs[errorTextKeySlot] = decodeString20(errorTextIndex & errorTextMask, errorTextSeed);
                    errorPairs[errorTextSlot] = message != null ? message : decodeString21(errorFallbackIndex, errorFallbackSeed ^ errorFallbackSalt);
                    sendEncoded(player, errorMessageId, errorPairs);
                    ErrorLogger.error(decodeString22(invokeFailurePrefixIndex & invokeFailurePrefixMask, invokeFailurePrefixSeed) + method + decodeString23(invokeFailureInfixIndex, invokeFailureInfixSeed) + callId, e);
                    break;
                }

                if (result instanceof Optional) {
                    result = ((Optional<?>) result).orElse(null);
                }

                Object[] resultPairs = new Object[resultPairsLength];
                resultPairs[resultCallIdKeySlot] = decodeString24(resultCallIdIndex, resultCallIdSeed ^ resultCallIdSalt);
                resultPairs[resultCallIdSlot] = callId;
                resultPairs[resultValueKeySlot] = decodeString25(resultValueIndex, resultValueSeed ^ resultValueSalt);
                resultPairs[resultValueSlot] = result != null ? method.serializer().serialize(result) : JSONObject.NULL;
                sendJson(player, resultMessageId, resultPairs);
                break;
            }
            default:
                break;
        }
    }

    public void flushPending(LoginPlayer player, SessionStore session) {
        if (session.hasKey(CacheKey.keyMaskW)) {
            AuthHandler delegate = (AuthHandler) plugin.getDelegate();
            if (!delegate.isAuthenticated(player) || !delegate.isExcluded(player)) {
                session.removeEntry(CacheKey.keyMaskW);
                return;
            }
            Set<Object> unfinished = (Set<Object>) session.getEntry(CacheKey.keyMaskW);
            if (unfinished != null) {
                synchronized (unfinished) {
                    if (!delegate.isAuthenticated(player) || !delegate.isExcluded(player)) {
                        session.removeEntry(CacheKey.keyMaskW);
                        return;
                    }

                    if (!unfinished.isEmpty()) {
                        synchronized (pendingPackets) {
                            unfinished.stream()
                                    .filter(o -> o instanceof JsonResponse)
                                    .forEach(o -> pendingPackets.add((JsonResponse) o));
                        }
                        unfinished.stream()
                                .filter(o -> o instanceof RawPacket)
                                .forEach(o -> sendRaw(player, ((RawPacket) o).data));
                    }
                    session.removeEntry(CacheKey.keyMaskW);
                }
            }
        }
    }

    private void buildAndSend(LoginPlayer player, boolean forceSend, int id, Object... pairs) {
        if (pairs.length % pairStride != 0) throw new IllegalArgumentException(decodeString26(oddPairsIndex & oddPairsMask, oddPairsSeed));

        JSONObject root = new JSONObject();

        root.put(decodeString27(messageIdIndex & messageIdMask, messageIdSeed), id);
        root.put(decodeString28(messageNameIndex, messageNameSeed ^ messageNameSalt), player.getName());

        for (int i = firstPairIndex; i < pairs.length; i++) {
            Object key = pairs[i++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(decodeString29(nonStringKeyIndex, nonStringKeySeed ^ nonStringKeySalt) + key);
            }
            Object value = pairs[i];
            root.put((String) key, value != null ? value : JSONObject.NULL);
        }

        AuthHandler delegate = (AuthHandler) plugin.getDelegate();
        String playerToken = delegate.getToken(player);
        if (playerToken == null || !delegate.isBlockedName(playerToken)) {
            Set<Object> unfinished = plugin.getWatchdog().getSessionFor(player).computeIfAbsent(CacheKey.keyMaskW, key -> new LinkedHashSet<>());
            synchronized (unfinished) {
                if (forceSend) {
                    byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
                    unfinished.add(new RawPacket(player, bytes));
                } else {
                    unfinished.add(new JsonResponse(player, root));
                }
            }
        } else if (delegate.isAuthenticated(player)) {
            if (forceSend) {
                sendObject(player, root);
            } else {
                synchronized (pendingPackets) {
                    pendingPackets.add(new JsonResponse(player, root));
                }
            }
        }
    }

    private void flushBatch(LoginPlayer player, JsonResponse[] batch, int start) {
        if (!((AuthHandler) plugin.getDelegate()).isAuthenticated(player)) {
            return;
        }

        JSONObject root;
        if (batch.length == singleBatchLength) {
            root = batch[firstResponseIndex].json;
        } else if (batch.length == start + lastResponseOffset) {
            root = batch[start].json;
        } else {
            root = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int estimatedLength = initialBatchSize;
            for (int i = start; i < batch.length; i++) {
                JsonResponse response = batch[i];

                if (!response.player.equals(player)) {
                    throw new IllegalArgumentException(decodeString30(playerMismatchPrefixIndex, playerMismatchPrefixSeed) + response.player + decodeString31(playerMismatchInfixIndex & playerMismatchInfixMask, playerMismatchInfixSeed) + player);
                }

                if (response.jsonLength > maxResponseSize) {
                    throw new IllegalArgumentException(decodeString32(oversizePrefixIndex, oversizePrefixSeed) + response.jsonLength + decodeString33(oversizeInfixIndex & oversizeInfixMask, oversizeInfixSeed) + maxResponseSizeShown);
                }

                int newEstimatedLength = estimatedLength + response.jsonLength;
                if (newEstimatedLength > maxBatchSize) {
                    // Too large for one message: the rest goes out in a separate batch.
                    ErrorLogger.info(decodeString34(batchSplitPrefixIndex, batchSplitPrefixSeed ^ batchSplitPrefixSalt) + newEstimatedLength + decodeString35(batchSplitInfixIndex, batchSplitInfixSeed) + maxBatchSizeShown + decodeString36(batchSplitSuffixIndex, batchSplitSuffixSeed ^ batchSplitSuffixSalt));
                    flushBatch(player, batch, i);
                    break;
                }
                estimatedLength = newEstimatedLength;
                jsonArray.put(response.json);
            }

            if (jsonArray.length() == 0) {
                return;
            }

            root.put(decodeString37(batchArrayIndex & batchArrayMask, batchArraySeed), jsonArray);
        }

        sendObject(player, root);
    }

    // Decrypts and caches a string constant; resolved by name from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7aL ^ 0x70a833147f92c935L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 95, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void sendJson(LoginPlayer player, int msgId, Object... msgPairs) {
        buildAndSend(player, jsonForceSend != 0, msgId, msgPairs);
    }

    public void sendEncoded(LoginPlayer player, int msgId, Object... msgPairs) {
        buildAndSend(player, encodedForceSend != 0, msgId, msgPairs);
    }

    public void handleIncoming(LoginPlayer player, byte[] data) {
        try {
            if (data[firstByteIndex] != expectedFirstByte || data[data.length - lastByteOffset] != expectedLastByte) {
                ErrorLogger.warn(decodeString42(malformedPayloadIndex, malformedPayloadSeed ^ malformedPayloadSalt));
                return;
            }

            String raw = new String(data, StandardCharsets.UTF_8);
            if (raw.isEmpty()) return;

            try {
                if (raw.charAt(firstCharIndex) == expectedFirstChar && raw.charAt(raw.length() - lastCharOffset) == expectedLastChar) {
                    handleResponse(player, raw);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ErrorLogger.warn(decodeString38(invalidPayloadPrefixIndex, invalidPayloadPrefixSeed) + raw.replace(decodeString39(payloadSearchIndex, payloadSearchSeed ^ payloadSearchSalt), decodeString40(payloadReplacementIndex, payloadReplacementSeed ^ payloadReplacementSalt)) + decodeString41(invalidPayloadSuffixIndex, invalidPayloadSuffixSeed ^ invalidPayloadSuffixSalt));
        } catch (Exception e) {
            ErrorLogger.error(decodeString43(receiveFailureIndex, receiveFailureSeed ^ receiveFailureSalt), e);
        }
    }

    private void sendRaw(LoginPlayer player, byte[] data) {
        this.plugin.getChannel().send(player, MessageChannel.MAIN, owner, data);
    }

    private static void initStrings() {
        try {
            cryptSeed = -5462237237751280287L;
            long key = cryptSeed ^ 0x70a833147f92c935L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        strings[0] = StringDecoder7.B("", (byte) 111, 66);
                        strings[1] = StringDecoder7.A("", (byte) 111, 65);
                        strings[2] = StringDecoder7.B("", (byte) 111, 66);
                        strings[3] = StringDecoder7.B("", (byte) 111, 66);
                        strings[4] = StringDecoder7.A("", (byte) 111, 65);
                        strings[5] = StringDecoder7.A("", (byte) 111, 65);
                        strings[6] = StringDecoder7.C("", (byte) 111, 67);
                        strings[7] = StringDecoder7.D("", (byte) 111, 68);
                        strings[8] = StringDecoder7.F("", (byte) 111, 70);
                        strings[9] = StringDecoder7.E("", (byte) 111, 69);
                        strings[10] = StringDecoder7.A("", (byte) 111, 65);
                        strings[11] = StringDecoder7.F("", (byte) 111, 70);
                        strings[12] = StringDecoder7.A("", (byte) 111, 65);
                        strings[13] = StringDecoder7.B("", (byte) 111, 66);
                        strings[14] = StringDecoder7.B("", (byte) 111, 66);
                        strings[15] = StringDecoder7.D("", (byte) 111, 68);
                        strings[16] = StringDecoder7.E("", (byte) 111, 69);
                        strings[17] = StringDecoder7.E("", (byte) 111, 69);
                        strings[18] = StringDecoder7.A("", (byte) 111, 65);
                        strings[19] = StringDecoder7.F("", (byte) 111, 70);
                        strings[20] = StringDecoder7.A("", (byte) 111, 65);
                        strings[21] = StringDecoder7.D("", (byte) 111, 68);
                        strings[22] = StringDecoder7.A("", (byte) 111, 65);
                        strings[23] = StringDecoder7.C("", (byte) 111, 67);
                        strings[24] = StringDecoder7.D("", (byte) 111, 68);
                        strings[25] = StringDecoder7.B("", (byte) 111, 66);
                        strings[26] = StringDecoder7.B("", (byte) 111, 66);
                        strings[27] = StringDecoder7.E("", (byte) 111, 69);
                        strings[28] = StringDecoder7.C("", (byte) 111, 67);
                        strings[29] = StringDecoder7.E("", (byte) 111, 69);
                        strings[30] = StringDecoder7.A("", (byte) 111, 65);
                        strings[31] = StringDecoder7.D("", (byte) 111, 68);
                        strings[32] = StringDecoder7.F("", (byte) 111, 70);
                        strings[33] = StringDecoder7.D("", (byte) 111, 68);
                        strings[34] = StringDecoder7.F("", (byte) 111, 70);
                        strings[35] = StringDecoder7.E("", (byte) 111, 69);
                        strings[36] = StringDecoder7.B("", (byte) 111, 66);
                        strings[37] = StringDecoder7.A("", (byte) 111, 65);
                        strings[38] = StringDecoder7.B("", (byte) 111, 66);
                        strings[39] = StringDecoder7.B("", (byte) 111, 66);
                        strings[40] = StringDecoder7.F("", (byte) 111, 70);
                        strings[41] = StringDecoder7.A("", (byte) 111, 65);
                        strings[42] = StringDecoder7.D("", (byte) 111, 68);
                        strings[43] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.B("", (byte) 111, 66);
                        strings[1] = StringDecoder7.F("", (byte) 111, 70);
                        strings[2] = StringDecoder7.E("", (byte) 111, 69);
                        strings[3] = StringDecoder7.B("", (byte) 111, 66);
                        strings[4] = StringDecoder7.B("", (byte) 111, 66);
                        strings[5] = StringDecoder7.A("", (byte) 111, 65);
                        strings[6] = StringDecoder7.F("", (byte) 111, 70);
                        strings[7] = StringDecoder7.B("", (byte) 111, 66);
                        strings[8] = StringDecoder7.D("", (byte) 111, 68);
                        strings[9] = StringDecoder7.A("", (byte) 111, 65);
                        strings[10] = StringDecoder7.B("", (byte) 111, 66);
                        strings[11] = StringDecoder7.F("", (byte) 111, 70);
                        strings[12] = StringDecoder7.F("", (byte) 111, 70);
                        strings[13] = StringDecoder7.D("", (byte) 111, 68);
                        strings[14] = StringDecoder7.C("", (byte) 111, 67);
                        strings[15] = StringDecoder7.A("", (byte) 111, 65);
                        strings[16] = StringDecoder7.B("", (byte) 111, 66);
                        strings[17] = StringDecoder7.F("", (byte) 111, 70);
                        strings[18] = StringDecoder7.B("", (byte) 111, 66);
                        strings[19] = StringDecoder7.C("", (byte) 111, 67);
                        strings[20] = StringDecoder7.D("", (byte) 111, 68);
                        strings[21] = StringDecoder7.D("", (byte) 111, 68);
                        strings[22] = StringDecoder7.B("", (byte) 111, 66);
                        strings[23] = StringDecoder7.B("", (byte) 111, 66);
                        strings[24] = StringDecoder7.F("", (byte) 111, 70);
                        strings[25] = StringDecoder7.F("", (byte) 111, 70);
                        strings[26] = StringDecoder7.C("", (byte) 111, 67);
                        strings[27] = StringDecoder7.C("", (byte) 111, 67);
                        strings[28] = StringDecoder7.B("", (byte) 111, 66);
                        strings[29] = StringDecoder7.E("", (byte) 111, 69);
                        strings[30] = StringDecoder7.F("", (byte) 111, 70);
                        strings[31] = StringDecoder7.C("", (byte) 111, 67);
                        strings[32] = StringDecoder7.D("", (byte) 111, 68);
                        strings[33] = StringDecoder7.B("", (byte) 111, 66);
                        strings[34] = StringDecoder7.C("", (byte) 111, 67);
                        strings[35] = StringDecoder7.F("", (byte) 111, 70);
                        strings[36] = StringDecoder7.F("", (byte) 111, 70);
                        strings[37] = StringDecoder7.E("", (byte) 111, 69);
                        strings[38] = StringDecoder7.C("", (byte) 111, 67);
                        strings[39] = StringDecoder7.E("", (byte) 111, 69);
                        strings[40] = StringDecoder7.B("", (byte) 111, 66);
                        strings[41] = StringDecoder7.F("", (byte) 111, 70);
                        strings[42] = StringDecoder7.D("", (byte) 111, 68);
                        strings[43] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowChecked(thrown);
        }
    }

    private void sendObject(LoginPlayer player, JSONObject root) {
        sendRaw(player, root.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(LoginMessenger.class, "", bootstrapType()), null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString26(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString27(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString28(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString29(int p0, long p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString30(int p0, long p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString31(int p0, long p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString32(int p0, long p1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString33(int p0, long p1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString34(int p0, long p1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString35(int p0, long p1) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString36(int p0, long p1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString37(int p0, long p1) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString38(int p0, long p1) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString39(int p0, long p1) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString40(int p0, long p1) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString41(int p0, long p1) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString42(int p0, long p1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString43(int p0, long p1) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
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
