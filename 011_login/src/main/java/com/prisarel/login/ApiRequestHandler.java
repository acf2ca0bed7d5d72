package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

public class ApiRequestHandler {

    private static int errorIdKeyIndex;
    private static long keysFirstSeed;
    private static long nameMismatchPrefixSeed;
    private static long resultValueKeySeed;
    private static int errorArgCount;
    private static int keysFirstIndex;
    private static int lastMessageOffset;
    private static int shownMessageSizeLimit;
    private static int errorMessageKeyIndex;
    private static long tokenHasSeed;
    private static int argumentsIndex;
    private static int badTokenPrefixIndex;
    private static int badTokenArgCount;
    private static int keysCodeSlot;
    private static int messageSizeLimit;
    private static int idIndex;
    private static int errorMessageSlot;
    private final CredentialStore flushTask;
    private static int unidentifiedPrefixIndexMask;
    private static long sizeLimitSeparatorMask;
    private static long tokenReadSeed;
    private static long functionSeed;
    private static int batchSizeLimit;
    private static int initialBatchSize;
    private static int resultValueKeyIndex;
    private static long nameMismatchSeparatorSeed;
    private static int modeReadIndex;
    private static long sizeLimitSeparatorSeed;
    private static int functionIndex;
    private static int typeIndex;
    private static int converterFailurePrefixIndex;
    private static int resultIdKeyIndex;
    private static int resultValueKeySlot;
    private static long tokenSendSeed;
    private static int recipientMismatchPrefixIndex;
    private static long defaultErrorMessageMask;
    private static int tokenSendIndexMask;
    private static int singleMessageSlot;
    private static int missingConverterPrefixIndex;
    private static int resultResponseType;
    private static long missingConverterPrefixSeed;
    private static long badTokenPrefixSeed;
    private static String[] stringCache;
    private static long converterFailurePrefixSeed;
    private static int errorIdSlot;
    private static int keysNameSlot;
    private static int resultIdKeySlot;
    private static int nameMismatchPrefixIndex;
    private static int defaultErrorMessageIndex;
    private static int batchLimitPrefixIndex;
    private static long errorIdKeySeed;
    private static int missingConverterMiddleIndex;
    private static int missingConverterSuffixIndex;
    private static int tokenHasIndex;
    private static long badTokenSuffixSeed;
    private static long badTokenPrefixMask;
    private static int batchIndex;
    private static int keysPublicKeySlot;
    private static long typeSeed;
    private static int resultArgCount;
    private static int batchLimitArgCount;
    private static long keysFirstMask;
    private static int converterFailureArgCount;
    private static int batchLimitMiddleIndex;
    private static int keysSecondKeySlot;
    private static int errorIdKeySlot;
    private static long keysThirdSeed;
    private static long converterFailurePrefixMask;
    private static long missingConverterSuffixMask;
    private static long converterFailureMiddleSeed;
    private static long errorMessageKeySeed;
    private static int resultValueSlot;
    private byte[] buffer;
    private static long argumentsSeed;
    private static long recipientMismatchSeparatorSeed;
    private static long nameMask;
    private static long secondarySeed;
    private static int keysThirdIndexMask;
    private static int keysArgCount;
    private static long missingConverterMiddleMask;
    private static int keysThirdKeySlot;
    private static long nameSeed;
    private static long sizeLimitPrefixSeed;
    private static int recipientMismatchSeparatorIndex;
    private static long modeReadSeed;
    private static long defaultErrorMessageSeed;
    private static int batchLimitSuffixIndex;
    private static int keysResponseType;
    private static int unidentifiedArgCount;
    private static int sessionFlag;
    private static final long LIMIT = 200L;
    private static int sizeLimitSeparatorIndex;
    private static long recipientMismatchSeparatorMask;
    private static int resultIdSlot;
    private static int batchLimitSuffixIndexMask;
    private static int errorResponseType;
    private static String[] encodedStrings;
    private static int defaultMode;
    private static long missingConverterMiddleSeed;
    private static long tokenHasMask;
    private static long batchLimitSuffixSeed;
    private static int tokenReadIndex;
    private static long keysSecondSeed;
    private static long baseSeed;
    private static int baseIndex;
    private static int indexOffset;
    private static int errorMessageKeySlot;
    private static int keysFirstKeySlot;
    private static int shownBatchSizeLimit;
    private static long batchSeed;
    private static long nameMismatchPrefixMask;
    private static long unidentifiedPrefixSeed;
    private static long unidentifiedSuffixSeed;
    private static int nameIndex;
    private static long modeHasSeed;
    private final AuthPlugin context;
    private static int badTokenSuffixIndex;
    private static long batchLimitMiddleSeed;
    private static int sizeLimitPrefixIndexMask;
    private static long errorIdKeyMask;
    private static long resultIdKeySeed;
    private static long recipientMismatchPrefixSeed;
    private static int missingConverterArgCount;
    private static int converterFailureMiddleIndexMask;
    private static long primarySeed;
    private static int nameMismatchSeparatorIndex;
    private static int tokenReadIndexMask;
    private static int sizeLimitPrefixIndex;
    private static int converterFailureMiddleIndex;
    private static int singleMessageCount;
    private static long missingConverterPrefixMask;
    private static int tokenSendIndex;
    private static long batchLimitPrefixSeed;
    private static long modeReadMask;
    private static int indexShift;
    private static long missingConverterSuffixSeed;
    private static long tertiarySeed;
    private static long idSeed;
    private static long idMask;
    private static int keysCode;
    private static int keysSecondIndex;
    private static int unidentifiedSuffixIndex;
    private static int unidentifiedPrefixIndex;
    private static int modeHasIndex;
    private static int keysThirdIndex;

    private void handleRequest(PlayerHandle account, String playerName, String rawRequest) {
        JSONObject request = new JSONObject(rawRequest);
        if (buffer == null || !request.has(tokenKeyForHas(tokenHasIndex, tokenHasSeed ^ tokenHasMask))) {
            PluginLogger.error(unidentifiedPrefix(unidentifiedPrefixIndex & unidentifiedPrefixIndexMask, unidentifiedPrefixSeed)
                    + playerName + unidentifiedSuffix(unidentifiedSuffixIndex, unidentifiedSuffixSeed), new Object[unidentifiedArgCount]);
            return;
        }

        byte[] sequence = Base64Codec.decodeBase64(request.getString(tokenKeyForRead(tokenReadIndex & tokenReadIndexMask,
                tokenReadSeed)).getBytes(StandardCharsets.UTF_8));
        if (!Arrays.equals(sequence, buffer)) {
            PluginLogger.error(badTokenPrefix(badTokenPrefixIndex, badTokenPrefixSeed ^ badTokenPrefixMask) + playerName
                    + badTokenSuffix(badTokenSuffixIndex, badTokenSuffixSeed), new Object[badTokenArgCount]);
            return;
        }

        String jsonName = request.getString(nameKey(nameIndex, nameSeed ^ nameMask));
        String accountName = account.getName();
        if (!accountName.equals(jsonName)) {
            throw new IllegalArgumentException(nameMismatchPrefix(nameMismatchPrefixIndex, nameMismatchPrefixSeed ^ nameMismatchPrefixMask)
                    + accountName + nameMismatchSeparator(nameMismatchSeparatorIndex, nameMismatchSeparatorSeed) + jsonName);
        }

        context.getSessionHandler().getSession(account).set(SessionDataKeys.API_FLAG, Boolean.valueOf(sessionFlag != 0));
        switch (request.getInt(typeKey(typeIndex, typeSeed))) {
            case 0: {
                int requestCode = request.has(modeKeyForHas(modeHasIndex, ApiRequestHandler.modeHasSeed))
                        ? request.getInt(modeKeyForRead(modeReadIndex, modeReadSeed ^ modeReadMask)) : defaultMode;
                switch (requestCode) {
                    case 0: {
                        byte[] publicKey = LoginSettings.getKeyBytes();
                        String cachedName = LoginSettings.getCachedName();
                        if (publicKey != null && cachedName != null) {
                            ApiRequestHandler api = ((ServerConnectHandler) context.stateCode()).getScheduler();
                            int requestType = keysResponseType;
                            Object[] args = new Object[keysArgCount];
                            args[keysFirstKeySlot] = keysFirstKey(keysFirstIndex, keysFirstSeed ^ keysFirstMask);
                            args[keysCodeSlot] = keysCode;
                            args[keysSecondKeySlot] = keysSecondKey(keysSecondIndex, keysSecondSeed);
                            args[keysNameSlot] = cachedName;
                            args[keysThirdKeySlot] = keysThirdKey(keysThirdIndex & keysThirdIndexMask, keysThirdSeed);
                            args[keysPublicKeySlot] = Base64Codec.encodeBase64(publicKey);
                            api.sendRequest(account, requestType, args);
                        }

                    }
                }
                return;
            }

            case 6: {
                long identifier = request.getLong(idKey(idIndex, idSeed ^ idMask));
                int functionId = request.getInt(functionKey(functionIndex, functionSeed));

                MessageDecoder converter = MessageDecoder.byId(functionId);
                if (converter == null) {
                    PluginLogger.warn(missingConverterPrefix(missingConverterPrefixIndex, missingConverterPrefixSeed ^ missingConverterPrefixMask)
                            + identifier + missingConverterMiddle(missingConverterMiddleIndex, missingConverterMiddleSeed ^ missingConverterMiddleMask)
                            + functionId + missingConverterSuffix(missingConverterSuffixIndex, missingConverterSuffixSeed ^ missingConverterSuffixMask)
                            + identifier, new Object[missingConverterArgCount]);
                    return;
                }

                Object result;
                Object[] args = converter.decodeArguments(request.getJSONArray(argumentsKey(argumentsIndex, argumentsSeed)));
                try {
                    result = converter.invoke(nLoginAPI.getApi(), args);
                } catch (Exception e) {
                    String resultMessage = e.getMessage();
                    int errorType = errorResponseType;
                    Object[] errorArgs = new Object[errorArgCount];
                    errorArgs[errorIdKeySlot] = errorIdKey(errorIdKeyIndex, errorIdKeySeed ^ errorIdKeyMask);
                    errorArgs[errorIdSlot] = identifier;
                    errorArgs[errorMessageKeySlot] = errorMessageKey(errorMessageKeyIndex, errorMessageKeySeed);
                    errorArgs[errorMessageSlot] = resultMessage != null ? resultMessage
                            : defaultErrorMessage(defaultErrorMessageIndex, defaultErrorMessageSeed ^ defaultErrorMessageMask);
                    sendErrorResponse(account, errorType, errorArgs);
                    PluginLogger.error(converterFailurePrefix(converterFailurePrefixIndex, converterFailurePrefixSeed ^ converterFailurePrefixMask)
                            + converter + converterFailureMiddle(converterFailureMiddleIndex & converterFailureMiddleIndexMask, converterFailureMiddleSeed)
                            + identifier, e, new Object[converterFailureArgCount]);
                    return;
                }

                if (result instanceof Optional) {
                    result = ((Optional<?>) result).orElse(null);
                }

                int resultType = resultResponseType;
                Object[] resultArgs = new Object[resultArgCount];
                resultArgs[resultIdKeySlot] = resultIdKey(resultIdKeyIndex, resultIdKeySeed);
                resultArgs[resultIdSlot] = identifier;
                resultArgs[resultValueKeySlot] = resultValueKey(resultValueKeyIndex, resultValueKeySeed);
                resultArgs[resultValueSlot] = result != null ? converter.resultEncoder().encode(result) : JSONObject.NULL;
                sendRequest(account, resultType, resultArgs);
                return;
            }
        }
    }

    private void sendPackets(PlayerHandle recipient, JsonMessage[] messages, int offset) {
        if (!((ServerConnectHandler) context.stateCode()).isConnected(recipient)) {
            return;
        }

        JSONObject request;
        if (messages.length == singleMessageCount) {
            request = messages[singleMessageSlot].payload;
        } else if (messages.length == offset + lastMessageOffset) {
            request = messages[offset].payload;
        } else {
            request = new JSONObject();
            JSONArray array = new JSONArray();

            int size = initialBatchSize;
            for (int i = offset; i < messages.length; i++) {
                JsonMessage message = messages[i];
                if (!message.recipient.equals(recipient)) {
                    throw new IllegalArgumentException(recipientMismatchPrefix(recipientMismatchPrefixIndex, recipientMismatchPrefixSeed)
                            + message.recipient + recipientMismatchSeparator(recipientMismatchSeparatorIndex,
                            recipientMismatchSeparatorSeed ^ recipientMismatchSeparatorMask) + recipient);
                }

                if (message.size > messageSizeLimit) {
                    throw new IllegalArgumentException(sizeLimitPrefix(sizeLimitPrefixIndex & sizeLimitPrefixIndexMask, sizeLimitPrefixSeed)
                            + message.size + sizeLimitSeparator(sizeLimitSeparatorIndex, sizeLimitSeparatorSeed ^ sizeLimitSeparatorMask)
                            + shownMessageSizeLimit);
                }

                int estimatedSize = size + message.size;
                if (estimatedSize > batchSizeLimit) {
                    // the remaining messages go out in a further call
                    PluginLogger.debug(batchLimitPrefix(batchLimitPrefixIndex, batchLimitPrefixSeed) + estimatedSize
                            + batchLimitMiddle(batchLimitMiddleIndex, batchLimitMiddleSeed) + shownBatchSizeLimit
                            + batchLimitSuffix(batchLimitSuffixIndex & batchLimitSuffixIndexMask, batchLimitSuffixSeed),
                            new Object[batchLimitArgCount]);
                    sendPackets(recipient, messages, i);
                    break;
                }

                size = estimatedSize;
                array.put(message.payload);
            }

            if (array.length() == 0) {
                return;
            }
            request.put(batchKey(batchIndex, batchSeed), array);
        }

        request.put(tokenKeyForSend(tokenSendIndex & tokenSendIndexMask, tokenSendSeed), Base64Codec.encodeBase64(buffer));
        sendPayload(recipient, request);
    }

    // Bootstrap for this class's dynamic call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ApiRequestHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 27, 65), ApiRequestHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 27, 70) + name + StringDecoder7.A("", (byte) 27, 65)
                    + type.toString(), e);
        }
    }
}
