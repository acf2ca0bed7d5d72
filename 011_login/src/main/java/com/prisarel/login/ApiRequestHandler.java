/*
 * Receives JSON requests from a player's connection, checks them against a shared token, and
 * answers with JSON replies. handleRequest parses a request, compares its Base64 token with the
 * bytes in buffer, checks the player name and flags the player's session. It then dispatches on
 * the type field: type 0 with mode 0 sends key data, and type 6 runs a MessageDecoder-selected
 * call on the nLoginAPI instance and replies with its result or error under the request's
 * identifier. Queued JsonMessage objects in pendingPackets are drained by a task the constructor
 * schedules, grouped per player and passed to sendPackets, which batches payloads under a size
 * limit, adds the token and sends them. JSON keys and log texts come from static helpers that take
 * an index and a seed, and the resolveSite methods return strings through call sites cached in
 * CallSiteLinkage.
 */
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
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Instances hold the plugin context, the token bytes in buffer, the outgoing queue and the
 * scheduled flush handle; nearly all static fields are index, seed, mask, slot or count values
 * read by the request and reply code.
 */
public class ApiRequestHandler {

    /**
     * The int and long statics here are arguments to the string helpers (an index and a seed,
     * sometimes combined with a mask by XOR or AND) or positions and lengths for reply argument
     * arrays; an args array sized from a count field must be larger than every slot index written
     * into it, otherwise the store throws ArrayIndexOutOfBoundsException.
     */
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
    /**
     * Handle returned by the scheduler when the constructor starts the periodic flush; flush()
     * calls clear on it.
     */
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
    /**
     * Token bytes that incoming requests must match and that outgoing requests carry
     * Base64-encoded; while it is null, handleRequest rejects every request at its first check.
     */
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
    /**
     * Any nonzero value makes handleRequest store Boolean.TRUE under SessionDataKeys.API_FLAG;
     * zero stores Boolean.FALSE.
     */
    private static int sessionFlag;
    private static final long LIMIT = 200L;
    private static int sizeLimitSeparatorIndex;
    private static long recipientMismatchSeparatorMask;
    private static int resultIdSlot;
    private static int batchLimitSuffixIndexMask;
    private static int errorResponseType;
    private static String[] encodedStrings;
    /**
     * Mode used by type-0 requests that carry no mode key.
     */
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
    /**
     * Source of the session handler, the connection-state handler and the current task used for
     * sending.
     */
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

    /**
     * Validates and dispatches one raw JSON request from account; playerName is used only in log
     * text. Checks run in the order token present, token equal, name equal, and the first failure
     * stops processing: the two token failures are logged and return, while a name mismatch throws
     * IllegalArgumentException to the caller. Replies go out only for the handled type and mode
     * pairs; any other combination returns without a reply.
     */
    private void handleRequest(PlayerHandle account, String playerName, String rawRequest) {
        // No parsing error is caught in this method, so malformed text propagates to the caller
        // before any check runs.
        JSONObject request = new JSONObject(rawRequest);
        // The null test on buffer short-circuits, so with no token configured nothing further is
        // read; the key passed to has comes from an index and a seed XORed with a mask.
        if (buffer == null || !request.has(tokenKeyForHas(tokenHasIndex, tokenHasSeed ^ tokenHasMask))) {
            PluginLogger.error(unidentifiedPrefix(unidentifiedPrefixIndex & unidentifiedPrefixIndexMask, unidentifiedPrefixSeed)
                    + playerName + unidentifiedSuffix(unidentifiedSuffixIndex, unidentifiedSuffixSeed), new Object[unidentifiedArgCount]);
            return;
        }

        // The token string is turned into UTF-8 bytes and Base64-decoded to raw bytes so it can be
        // compared byte by byte with buffer.
        byte[] sequence = Base64Codec.decodeBase64(request.getString(tokenKeyForRead(tokenReadIndex & tokenReadIndexMask,
                tokenReadSeed)).getBytes(StandardCharsets.UTF_8));
        // Arrays.equals needs equal length and equal bytes at every position; a single differing
        // byte or a shorter token rejects the request.
        if (!Arrays.equals(sequence, buffer)) {
            PluginLogger.error(badTokenPrefix(badTokenPrefixIndex, badTokenPrefixSeed ^ badTokenPrefixMask) + playerName
                    + badTokenSuffix(badTokenSuffixIndex, badTokenSuffixSeed), new Object[badTokenArgCount]);
            return;
        }

        // The name in the JSON must equal the account's own name exactly, using case-sensitive
        // String.equals, which ties the request to the connection it arrived on.
        String jsonName = request.getString(nameKey(nameIndex, nameSeed ^ nameMask));
        String accountName = account.getName();
        if (!accountName.equals(jsonName)) {
            throw new IllegalArgumentException(nameMismatchPrefix(nameMismatchPrefixIndex, nameMismatchPrefixSeed ^ nameMismatchPrefixMask)
                    + accountName + nameMismatchSeparator(nameMismatchSeparatorIndex, nameMismatchSeparatorSeed) + jsonName);
        }

        // The flag is written before the type switch, so the session is marked even when the type
        // is not handled and no reply follows.
        context.getSessionHandler().getSession(account).set(SessionDataKeys.API_FLAG, Boolean.valueOf(sessionFlag != 0));
        // Only type values 0 and 6 have cases; other values fall through the switch and the method
        // ends without a reply.
        switch (request.getInt(typeKey(typeIndex, typeSeed))) {
            case 0: {
                // A request without the mode key uses defaultMode; with it, the value is read
                // through a key built from a different index and seed than the one used for the
                // has check.
                int requestCode = request.has(modeKeyForHas(modeHasIndex, ApiRequestHandler.modeHasSeed))
                        ? request.getInt(modeKeyForRead(modeReadIndex, modeReadSeed ^ modeReadMask)) : defaultMode;
                // Only mode 0 produces a reply; other modes reach the return below with nothing
                // sent.
                switch (requestCode) {
                    case 0: {
                        // Both the key bytes and the cached name come from LoginSettings; if
                        // either is null the request is dropped without a reply or log entry.
                        byte[] publicKey = LoginSettings.getKeyBytes();
                        String cachedName = LoginSettings.getCachedName();
                        if (publicKey != null && cachedName != null) {
                            // The reply is sent through the ApiRequestHandler returned by the
                            // connection handler's getScheduler, not through this instance's own
                            // sendRequest.
                            ApiRequestHandler api = ((ServerConnectHandler) context.stateCode()).getScheduler();
                            int requestType = keysResponseType;
                            // The array holds three key and value pairs, each key from a helper
                            // and its value beside it; the slot fields decide positions, and
                            // keysArgCount must exceed the largest slot.
                            Object[] args = new Object[keysArgCount];
                            args[keysFirstKeySlot] = keysFirstKey(keysFirstIndex, keysFirstSeed ^ keysFirstMask);
                            args[keysCodeSlot] = keysCode;
                            args[keysSecondKeySlot] = keysSecondKey(keysSecondIndex, keysSecondSeed);
                            args[keysNameSlot] = cachedName;
                            args[keysThirdKeySlot] = keysThirdKey(keysThirdIndex & keysThirdIndexMask, keysThirdSeed);
                            // Raw key bytes are Base64-encoded so they fit in a JSON string value.
                            args[keysPublicKeySlot] = Base64Codec.encodeBase64(publicKey);
                            api.sendRequest(account, requestType, args);
                        }

                    }
                }
                // Every type-0 request ends here, whether or not a reply was sent.
                return;
            }

            case 6: {
                // The identifier is echoed back in both the result and the error reply so the
                // sender can match a reply to its call.
                long identifier = request.getLong(idKey(idIndex, idSeed ^ idMask));
                int functionId = request.getInt(functionKey(functionIndex, functionSeed));

                // An unknown function id yields null; the warning is logged and no reply is sent,
                // so the caller receives nothing for that identifier.
                MessageDecoder converter = MessageDecoder.byId(functionId);
                if (converter == null) {
                    PluginLogger.warn(missingConverterPrefix(missingConverterPrefixIndex, missingConverterPrefixSeed ^ missingConverterPrefixMask)
                            + identifier + missingConverterMiddle(missingConverterMiddleIndex, missingConverterMiddleSeed ^ missingConverterMiddleMask)
                            + functionId + missingConverterSuffix(missingConverterSuffixIndex, missingConverterSuffixSeed ^ missingConverterSuffixMask)
                            + identifier, new Object[missingConverterArgCount]);
                    return;
                }

                Object result;
                // Argument decoding happens outside the try, so an exception while decoding
                // propagates out of handleRequest instead of producing an error reply.
                Object[] args = converter.decodeArguments(request.getJSONArray(argumentsKey(argumentsIndex, argumentsSeed)));
                try {
                    // Exceptions thrown by the invoked call become an error reply plus a log
                    // entry; an Error is not an Exception and is not caught here.
                    result = converter.invoke(nLoginAPI.getApi(), args);
                } catch (Exception e) {
                    // getMessage may return null, in which case the default message text fills the
                    // message slot below.
                    String resultMessage = e.getMessage();
                    int errorType = errorResponseType;
                    Object[] errorArgs = new Object[errorArgCount];
                    errorArgs[errorIdKeySlot] = errorIdKey(errorIdKeyIndex, errorIdKeySeed ^ errorIdKeyMask);
                    errorArgs[errorIdSlot] = identifier;
                    errorArgs[errorMessageKeySlot] = errorMessageKey(errorMessageKeyIndex, errorMessageKeySeed);
                    errorArgs[errorMessageSlot] = resultMessage != null ? resultMessage
                            : defaultErrorMessage(defaultErrorMessageIndex, defaultErrorMessageSeed ^ defaultErrorMessageMask);
                    // The error reply is sent before the failure is logged, and the method then
                    // returns without a result reply.
                    sendErrorResponse(account, errorType, errorArgs);
                    // The log entry carries the converter and identifier in its text and the
                    // exception itself for its stack trace.
                    PluginLogger.error(converterFailurePrefix(converterFailurePrefixIndex, converterFailurePrefixSeed ^ converterFailurePrefixMask)
                            + converter + converterFailureMiddle(converterFailureMiddleIndex & converterFailureMiddleIndexMask, converterFailureMiddleSeed)
                            + identifier, e, new Object[converterFailureArgCount]);
                    return;
                }

                // An Optional result is unwrapped; an empty Optional becomes null and is sent as
                // JSONObject.NULL below.
                if (result instanceof Optional) {
                    result = ((Optional<?>) result).orElse(null);
                }

                // Result replies use their own type, count and slot fields, separate from the
                // error reply's, so both layouts can differ.
                int resultType = resultResponseType;
                Object[] resultArgs = new Object[resultArgCount];
                resultArgs[resultIdKeySlot] = resultIdKey(resultIdKeyIndex, resultIdKeySeed);
                resultArgs[resultIdSlot] = identifier;
                resultArgs[resultValueKeySlot] = resultValueKey(resultValueKeyIndex, resultValueKeySeed);
                // The result encoder is only called for non-null values; for example
                // Optional.of(v) is unwrapped above and v is encoded here, while Optional.empty()
                // goes out as JSON null.
                resultArgs[resultValueSlot] = result != null ? converter.resultEncoder().encode(result) : JSONObject.NULL;
                sendRequest(account, resultType, resultArgs);
                return;
            }
        }
    }

    /**
     * Sends messages from offset to the end to recipient as one request, after checking the
     * recipient is still connected. A single payload is sent as it is when the array length equals
     * singleMessageCount or when messages.length minus offset equals lastMessageOffset. Otherwise
     * payloads are collected into a JSON array under the batch key until the running size would
     * pass batchSizeLimit, and the rest are handed to a recursive call starting at the first
     * message that did not fit.
     */
    private void sendPackets(PlayerHandle recipient, JsonMessage[] messages, int offset) {
        // Messages for a recipient that is no longer connected are dropped here; they are not put
        // back in the queue.
        if (!((ServerConnectHandler) context.stateCode()).isConnected(recipient)) {
            return;
        }

        JSONObject request;
        // In this branch and the next, the message's own payload object becomes the request, so
        // the token put below writes into that payload.
        if (messages.length == singleMessageCount) {
            request = messages[singleMessageSlot].payload;
        } else if (messages.length == offset + lastMessageOffset) {
            // Reached when the number of messages from offset to the end equals lastMessageOffset;
            // the payload at offset is used directly, with no array wrapper and no recipient or
            // size check.
            request = messages[offset].payload;
        } else {
            // Batch form: a fresh object whose only fields are the payload array and, added later,
            // the token.
            request = new JSONObject();
            JSONArray array = new JSONArray();

            // size starts at initialBatchSize, so the running total counts a fixed base amount
            // before any payload is added.
            int size = initialBatchSize;
            for (int i = offset; i < messages.length; i++) {
                JsonMessage message = messages[i];
                // Every message in the batched range must be addressed to recipient; a mismatch
                // throws and the whole send is abandoned, including payloads already added to the
                // array.
                if (!message.recipient.equals(recipient)) {
                    throw new IllegalArgumentException(recipientMismatchPrefix(recipientMismatchPrefixIndex, recipientMismatchPrefixSeed)
                            + message.recipient + recipientMismatchSeparator(recipientMismatchSeparatorIndex,
                            recipientMismatchSeparatorSeed ^ recipientMismatchSeparatorMask) + recipient);
                }

                // A single message larger than messageSizeLimit throws; the text reports
                // shownMessageSizeLimit, which is a separate field from the one compared.
                if (message.size > messageSizeLimit) {
                    throw new IllegalArgumentException(sizeLimitPrefix(sizeLimitPrefixIndex & sizeLimitPrefixIndexMask, sizeLimitPrefixSeed)
                            + message.size + sizeLimitSeparator(sizeLimitSeparatorIndex, sizeLimitSeparatorSeed ^ sizeLimitSeparatorMask)
                            + shownMessageSizeLimit);
                }

                // Worked example with made-up values: with initialBatchSize 10, batchSizeLimit 100
                // and sizes 40, 30, 50, size goes 10, 50, 80, then 80 plus 50 is 130, which
                // exceeds 100, so two payloads stay in this batch and the third starts a recursive
                // call at its index.
                int estimatedSize = size + message.size;
                if (estimatedSize > batchSizeLimit) {
                    // the remaining messages go out in a further call
                    PluginLogger.debug(batchLimitPrefix(batchLimitPrefixIndex, batchLimitPrefixSeed) + estimatedSize
                            + batchLimitMiddle(batchLimitMiddleIndex, batchLimitMiddleSeed) + shownBatchSizeLimit
                            + batchLimitSuffix(batchLimitSuffixIndex & batchLimitSuffixIndexMask, batchLimitSuffixSeed),
                            new Object[batchLimitArgCount]);
                    // The recursive call builds and sends its request before this call reaches its
                    // own send, so the remainder is delivered ahead of the batch built so far; the
                    // break then ends the loop so no message is added twice.
                    sendPackets(recipient, messages, i);
                    break;
                }

                size = estimatedSize;
                array.put(message.payload);
            }

            // No payload was added, so no request is built or sent from this call.
            if (array.length() == 0) {
                return;
            }
            // The receiver gets one object holding a list of payloads instead of one request per
            // message.
            request.put(batchKey(batchIndex, batchSeed), array);
        }

        // Every request sent here carries the Base64 token from buffer under the send key,
        // whichever of the three branches built it.
        request.put(tokenKeyForSend(tokenSendIndex & tokenSendIndexMask, tokenSendSeed), Base64Codec.encodeBase64(buffer));
        sendPayload(recipient, request);
    }

    // Bootstrap for this class's dynamic call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class found through the
        // given lookup, its name from a byte array and its type from a descriptor string resolved
        // with this class's loader; asType adapts that handle to the requested call-site type.
        try {
            return new MutableCallSite(lookup.findStatic(ApiRequestHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 27, 65), ApiRequestHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure in lookup, descriptor parsing or adaptation is wrapped in a
            // RuntimeException whose message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 27, 70) + name + StringDecoder7.A("", (byte) 27, 65)
                    + type.toString(), e);
        }
    }

    // From the piece ApiRequestHandler.2.java.


    private final Set<JsonMessage> pendingPackets = new LinkedHashSet<>();
    /**
     * Starting offset the flush task passes to sendPackets for each player's array.
     */
    private static int retryCount;
    /**
     * Length of the array handed to toArray; when the queue holds more messages than this, toArray
     * allocates a new array of the set's size instead.
     */
    private static int batchCapacity;
    /**
     * Period in milliseconds between flush-task runs; the first run starts with no delay.
     */
    private static long flushPeriod;
    /**
     * Passed unchanged as the third argument to sendPluginMessage in sendBytes.
     */
    private final Object host;

    private static int serverKeyIndex;
    private static long typeKeySeed;
    private static long payloadKeySeedA;
    private static int errorPrefixIndex;
    private static long errorPrefixSeedA;
    private static int userKeyIndexA;
    private static int nameKeyIndexA;
    private static long serverKeySeedA;
    private static long nameKeySeed;
    private static long serverKeySeedB;
    private static int logArgCount;
    private static long nullMessageSeedA;
    private static long keySeed;
    private static int firstIndex;
    private static long errorPrefixSeedB;
    private static int payloadKeyIndex;
    private static int slot;
    private static int userKeyIndexB;
    private static long nullMessageSeedB;
    private static long payloadKeySeedB;
    private static long userKeySeed;
    private static int nameKeyIndexB;
    private static int nullMessageIndex;
    private static int messageType;
    private static long mixSeed;
    /**
     * Worked value: 2048 >>> 11 is 1; 2048 << -11 shifts by 21 because only the low five bits of
     * an int shift count are used, giving 2 to the 32nd, which overflows int to 0; 1 | 0 is 1 and
     * & ~0 keeps it, so asyncFlag is 1 and the constructor calls getScheduler(true).
     */
    private static int asyncFlag = (2048 >>> 11 | 2048 << -11) & ~0;
    private static int typeKeyIndex;

    /**
     * Builds and sends a JSON request for the player's connection carrying the token, messageType,
     * the player's name, packetType and whether the connection handler treats server as ignored
     * for that packetType. A null packetType throws IllegalStateException before anything is
     * built; send failures are logged and not rethrown, so callers never see them.
     */
    public void sendServerRequest(PlayerConnection player, ServerConnection2 server, String packetType) {
        ServerConnectHandler handler = (ServerConnectHandler) context.getConnectionState();
        if (packetType == null) {
            throw new IllegalStateException(decryptNullMessage(nullMessageIndex, nullMessageSeedA ^ nullMessageSeedB));
        }
        // A fresh object is built on each call, so no fields carry over from one request to the
        // next.
        JSONObject json = new JSONObject();
        // The token is the same buffer bytes that handleRequest compares incoming requests
        // against.
        json.put(decryptPayloadKey(payloadKeyIndex, payloadKeySeedA ^ payloadKeySeedB), Base64Codec.encodeBase64(buffer));
        json.put(decryptTypeKey(typeKeyIndex, typeKeySeed), messageType);
        // The two index fields are ANDed to form the helper's index; the user key below uses the
        // same pattern.
        json.put(decryptNameKey(nameKeyIndexA & nameKeyIndexB, nameKeySeed), player.getName());
        json.put(decryptServerKey(serverKeyIndex, serverKeySeedA ^ serverKeySeedB), packetType);
        // isIgnoredServer is evaluated now, when the request is built, and only its boolean result
        // is stored in the JSON.
        json.put(decryptUserKey(userKeyIndexA & userKeyIndexB, userKeySeed), handler.isIgnoredServer(server, packetType));
        // Exceptions from sendJson are caught here, so a failed send does not propagate to the
        // caller.
        try {
            sendJson(player, json);
        } catch (Exception e) {
            // The full exception is logged only when Logger3 reports being enabled; the warning
            // with the message text is written in either case.
            if (Logger3.isEnabled()) {
                Logger3.logException(e);
            }
            Logger3.warn(decryptErrorPrefix(errorPrefixIndex, errorPrefixSeedA ^ errorPrefixSeedB) + e.getMessage(), new Object[logArgCount]);
        }
    }

    /**
     * Delegates to clear on the handle saved from the scheduler in the constructor.
     */
    public void flush() {
        flushTask.clear();
    }

    /**
     * Writes raw bytes to player through the current task's sendPluginMessage on Channel2.PRIMARY,
     * with host as the third argument.
     */
    private void sendBytes(PlayerConnection player, byte[] data) {
        context.getCurrentTask().sendPluginMessage(player, Channel2.PRIMARY, host, data);
    }

    /**
     * Stores context and host, then schedules the flush task to run immediately and then every
     * flushPeriod milliseconds; pendingPackets is already set when the task first runs because
     * field initialisers run before the constructor body.
     */
    public ApiRequestHandler(PluginContext context, Object host) {
        this.context = context;
        this.host = host;
        // Periodically sends the queued messages, grouped by the player they belong to.
        this.flushTask = context.getScheduler(asyncFlag != 0).schedule(() -> {
            // Unlocked emptiness check that skips the lock on idle runs; a message added just
            // after it is picked up by a later run.
            if (this.pendingPackets.isEmpty()) {
                return;
            }
            JsonMessage[] toSend;
            // Copy and clear happen together under the lock on pendingPackets, so code that locks
            // the same set cannot add a message between them and lose it.
            synchronized (this.pendingPackets) {
                // The LinkedHashSet keeps insertion order, so toSend lists messages in the order
                // they were queued, and equal messages were stored only once.
                toSend = this.pendingPackets.toArray(new JsonMessage[batchCapacity]);
                this.pendingPackets.clear();
            }
            if (toSend.length > 0) {
                Set<PlayerConnection> targets = new HashSet<>();
                // Collects each distinct sender from firstIndex onward; the HashSet drops repeats,
                // so the loop below runs once per player.
                for (int index = firstIndex; index < toSend.length; index++) {
                    targets.add(toSend[index].sender);
                }
                for (PlayerConnection target : targets) {
                    // Filtering keeps the queue order for each player's messages.
                    JsonMessage[] targetPackets = Arrays.stream(toSend)
                            .filter(p -> p.sender.equals(target))
                            .toArray(JsonMessage[]::new);
                    // Each player's messages go through sendPackets, which checks that player's
                    // connection and batches the payloads.
                    this.sendPackets(target, targetPackets, retryCount);
                }
            }
        }, 0L, flushPeriod, TimeUnit.MILLISECONDS);
    }

    // From the piece ApiRequestHandler.3.java.


    private static String[] keys;
    /**
     * Seed from which initStrings builds the DES key bits.
     */
    private static long desKeyBits;
    private static int counter;
    private static long bytesKeySeed;
    private static long keyValue;

    /**
     * Builds a DES key from desKeyBits, creates a cipher in decrypt mode with an IV of eight zero
     * bytes, and fills entries of keys from StringDecoder7 calls; every Throwable raised on the
     * way leaves through rethrow.
     */
    private static void initStrings() {

        try {
            desKeyBits = 6929505635029567245L;
            // The stored seed is XORed with a fixed constant to give the 64 key bits; changing
            // either value changes the key.
            long keyBits = desKeyBits ^ 0x13f04a64556ebc58L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int vbIdx = 8;
            // A DES key is 8 bytes, one for each byte of the 64-bit long.
            byte[] buf = new byte[vbIdx];
            // key bytes are taken from the seed, most significant byte first
            buf[0] = (byte)(keyBits >>> 56);
            // For i from 1 to 7, shifting left by 8 times i moves byte i to the top and >>> 56
            // brings it down to the low byte; with a made-up value 0x0102030405060708 the buffer
            // becomes 01, 02 and so on up to 08.
            for (int i = 1; i < 8; i++) {
                buf[i] = (byte) ((keyBits << 8 * i) >>> 56);
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // DESKeySpec reads the first 8 bytes of buf as the key.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(buf));
            // The cipher is set for decryption with the derived key and the IV built above.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int vb = 1;
            // Each case fills slots of keys with StringDecoder7 results; which case runs depends
            // on q.
            for (int q = 0; q < vb; q++) {
                switch (q) {
                    case 0:
                        keys[0] = StringDecoder7.F("", (byte) 49, 70);
                        keys[1] = StringDecoder7.C("", (byte) 49, 67);
                        keys[2] = StringDecoder7.E("", (byte) 49, 69);
                        keys[3] = StringDecoder7.D("", (byte) 49, 68);
                        keys[4] = StringDecoder7.F("", (byte) 49, 70);
                        keys[5] = StringDecoder7.E("", (byte) 49, 69);
                        keys[6] = StringDecoder7.E("", (byte) 49, 69);
                        keys[7] = StringDecoder7.A("", (byte) 49, 65);
                        keys[8] = StringDecoder7.B("", (byte) 49, 66);
                        keys[9] = StringDecoder7.F("", (byte) 49, 70);
                        keys[10] = StringDecoder7.E("", (byte) 49, 69);
                        keys[11] = StringDecoder7.F("", (byte) 49, 70);
                        keys[12] = StringDecoder7.E("", (byte) 49, 69);
                        keys[13] = StringDecoder7.D("", (byte) 49, 68);
                        keys[14] = StringDecoder7.B("", (byte) 49, 66);
                        keys[15] = StringDecoder7.B("", (byte) 49, 66);
                        keys[16] = StringDecoder7.A("", (byte) 49, 65);
                        keys[17] = StringDecoder7.C("", (byte) 49, 67);
                        keys[18] = StringDecoder7.A("", (byte) 49, 65);
                        keys[19] = StringDecoder7.C("", (byte) 49, 67);
                        keys[20] = StringDecoder7.A("", (byte) 49, 65);
                        keys[21] = StringDecoder7.E("", (byte) 49, 69);
                        keys[22] = StringDecoder7.B("", (byte) 49, 66);
                        keys[23] = StringDecoder7.B("", (byte) 49, 66);
                        keys[24] = StringDecoder7.B("", (byte) 49, 66);
                        keys[25] = StringDecoder7.C("", (byte) 49, 67);
                        keys[26] = StringDecoder7.D("", (byte) 49, 68);
                        keys[27] = StringDecoder7.F("", (byte) 49, 70);
                        keys[28] = StringDecoder7.D("", (byte) 49, 68);
                        keys[29] = StringDecoder7.B("", (byte) 49, 66);
                        keys[30] = StringDecoder7.F("", (byte) 49, 70);
                        keys[31] = StringDecoder7.A("", (byte) 49, 65);
                        keys[32] = StringDecoder7.B("", (byte) 49, 66);
                        keys[33] = StringDecoder7.D("", (byte) 49, 68);
                        keys[34] = StringDecoder7.B("", (byte) 49, 66);
                        keys[35] = StringDecoder7.C("", (byte) 49, 67);
                        keys[36] = StringDecoder7.D("", (byte) 49, 68);
                        keys[37] = StringDecoder7.F("", (byte) 49, 70);
                        keys[38] = StringDecoder7.E("", (byte) 49, 69);
                        keys[39] = StringDecoder7.B("", (byte) 49, 66);
                        keys[40] = StringDecoder7.B("", (byte) 49, 66);
                        keys[41] = StringDecoder7.C("", (byte) 49, 67);
                        keys[42] = StringDecoder7.C("", (byte) 49, 67);
                        keys[43] = StringDecoder7.A("", (byte) 49, 65);
                        keys[44] = StringDecoder7.C("", (byte) 49, 67);
                        keys[45] = StringDecoder7.E("", (byte) 49, 69);
                        keys[46] = StringDecoder7.D("", (byte) 49, 68);
                        keys[47] = StringDecoder7.D("", (byte) 49, 68);
                        keys[48] = StringDecoder7.A("", (byte) 49, 65);
                        keys[49] = StringDecoder7.E("", (byte) 49, 69);
                        keys[50] = StringDecoder7.B("", (byte) 49, 66);
                        keys[51] = StringDecoder7.E("", (byte) 49, 69);
                        keys[52] = StringDecoder7.D("", (byte) 49, 68);
                        keys[53] = StringDecoder7.F("", (byte) 49, 70);
                        keys[54] = StringDecoder7.C("", (byte) 49, 67);
                        keys[55] = StringDecoder7.F("", (byte) 49, 70);
                        keys[56] = StringDecoder7.B("", (byte) 49, 66);
                        keys[57] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 1:
                        keys[0] = StringDecoder7.C("", (byte) 49, 67);
                        keys[1] = StringDecoder7.E("", (byte) 49, 69);
                        keys[2] = StringDecoder7.F("", (byte) 49, 70);
                        keys[3] = StringDecoder7.C("", (byte) 49, 67);
                        keys[4] = StringDecoder7.E("", (byte) 49, 69);
                        keys[5] = StringDecoder7.B("", (byte) 49, 66);
                        keys[6] = StringDecoder7.F("", (byte) 49, 70);
                        keys[7] = StringDecoder7.D("", (byte) 49, 68);
                        keys[8] = StringDecoder7.E("", (byte) 49, 69);
                        keys[9] = StringDecoder7.B("", (byte) 49, 66);
                        keys[10] = StringDecoder7.C("", (byte) 49, 67);
                        keys[11] = StringDecoder7.B("", (byte) 49, 66);
                        keys[12] = StringDecoder7.B("", (byte) 49, 66);
                        keys[13] = StringDecoder7.F("", (byte) 49, 70);
                        keys[14] = StringDecoder7.B("", (byte) 49, 66);
                        keys[15] = StringDecoder7.A("", (byte) 49, 65);
                        keys[16] = StringDecoder7.A("", (byte) 49, 65);
                        keys[17] = StringDecoder7.F("", (byte) 49, 70);
                        keys[18] = StringDecoder7.C("", (byte) 49, 67);
                        keys[19] = StringDecoder7.B("", (byte) 49, 66);
                        keys[20] = StringDecoder7.A("", (byte) 49, 65);
                        keys[21] = StringDecoder7.B("", (byte) 49, 66);
                        keys[22] = StringDecoder7.B("", (byte) 49, 66);
                        keys[23] = StringDecoder7.B("", (byte) 49, 66);
                        keys[24] = StringDecoder7.F("", (byte) 49, 70);
                        keys[25] = StringDecoder7.D("", (byte) 49, 68);
                        keys[26] = StringDecoder7.A("", (byte) 49, 65);
                        keys[27] = StringDecoder7.F("", (byte) 49, 70);
                        keys[28] = StringDecoder7.F("", (byte) 49, 70);
                        keys[29] = StringDecoder7.B("", (byte) 49, 66);
                        keys[30] = StringDecoder7.E("", (byte) 49, 69);
                        keys[31] = StringDecoder7.E("", (byte) 49, 69);
                        keys[32] = StringDecoder7.E("", (byte) 49, 69);
                        keys[33] = StringDecoder7.B("", (byte) 49, 66);
                        keys[34] = StringDecoder7.A("", (byte) 49, 65);
                        keys[35] = StringDecoder7.D("", (byte) 49, 68);
                        keys[36] = StringDecoder7.F("", (byte) 49, 70);
                        keys[37] = StringDecoder7.D("", (byte) 49, 68);
                        keys[38] = StringDecoder7.B("", (byte) 49, 66);
                        keys[39] = StringDecoder7.B("", (byte) 49, 66);
                        keys[40] = StringDecoder7.B("", (byte) 49, 66);
                        keys[41] = StringDecoder7.A("", (byte) 49, 65);
                        keys[42] = StringDecoder7.D("", (byte) 49, 68);
                        keys[43] = StringDecoder7.A("", (byte) 49, 65);
                        keys[44] = StringDecoder7.A("", (byte) 49, 65);
                        keys[45] = StringDecoder7.C("", (byte) 49, 67);
                        keys[46] = StringDecoder7.D("", (byte) 49, 68);
                        keys[47] = StringDecoder7.A("", (byte) 49, 65);
                        keys[48] = StringDecoder7.D("", (byte) 49, 68);
                        keys[49] = StringDecoder7.D("", (byte) 49, 68);
                        keys[50] = StringDecoder7.C("", (byte) 49, 67);
                        keys[51] = StringDecoder7.C("", (byte) 49, 67);
                        keys[52] = StringDecoder7.C("", (byte) 49, 67);
                        keys[53] = StringDecoder7.F("", (byte) 49, 70);
                        keys[54] = StringDecoder7.F("", (byte) 49, 70);
                        keys[55] = StringDecoder7.D("", (byte) 49, 68);
                        keys[56] = StringDecoder7.D("", (byte) 49, 68);
                        keys[57] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 2:
                        keys[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        keys[0] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Every Throwable from the block, checked or not, leaves initStrings through rethrow.
            throw rethrow(th);
        }

    }

    // From the piece ApiRequestHandler.4.java.


    private static String resolveSite32(int intValue, long longValue) {
        // Returns the String produced by the call site kept in cell 33, linking it on first use: a
        // null cell means no attempt yet, so the site is bootstrapped with this class's lookup and
        // stored, while a LinkageError is stored instead and rethrown on this and every later
        // call. The target must have type (int, long) returning String exactly, since invokeExact
        // performs no conversion.
        CallSiteLinkage site32 = CallSiteLinkage.cells.get(33);
        if (site32 == null) {
            try {
                // keep only fills an empty cell, so if two threads link at once both end up using
                // the first stored result.
                site32 = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site32 = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            // Throwables from the target are rethrown through pass unchanged, without wrapping.
            return (String) ((CallSite) site32.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 34.
     */
    private static String resolveSite33(int intValue, long longValue) {
        CallSiteLinkage site33 = CallSiteLinkage.cells.get(34);
        if (site33 == null) {
            try {
                site33 = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site33 = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) site33.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 35.
     */
    private static String resolveSite34(int intValue, long longValue) {
        CallSiteLinkage site34 = CallSiteLinkage.cells.get(35);
        if (site34 == null) {
            try {
                site34 = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site34 = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) site34.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 36.
     */
    private static String resolveSite35(int intValue, long longValue) {
        CallSiteLinkage site35 = CallSiteLinkage.cells.get(36);
        if (site35 == null) {
            try {
                site35 = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                site35 = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) site35.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 37.
     */
    private static String resolveSite36(int intValue, long longValue) {
        CallSiteLinkage site36 = CallSiteLinkage.cells.get(37);
        if (site36 == null) {
            try {
                site36 = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                site36 = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) site36.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 38.
     */
    private static String resolveSite37(int intValue, long longValue) {
        CallSiteLinkage site37 = CallSiteLinkage.cells.get(38);
        if (site37 == null) {
            try {
                site37 = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site37 = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) site37.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 39.
     */
    private static String resolveSite38(int intValue, long longValue) {
        CallSiteLinkage site38 = CallSiteLinkage.cells.get(39);
        if (site38 == null) {
            try {
                site38 = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site38 = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) site38.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 40.
     */
    private static String resolveSite39(int intValue, long longValue) {
        CallSiteLinkage site39 = CallSiteLinkage.cells.get(40);
        if (site39 == null) {
            try {
                site39 = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site39 = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) site39.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 41.
     */
    private static String resolveSite40(int intValue, long longValue) {
        CallSiteLinkage site40 = CallSiteLinkage.cells.get(41);
        if (site40 == null) {
            try {
                site40 = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site40 = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) site40.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 42.
     */
    private static String resolveSite41(int intValue, long longValue) {
        CallSiteLinkage site41 = CallSiteLinkage.cells.get(42);
        if (site41 == null) {
            try {
                site41 = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site41 = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) site41.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 43.
     */
    private static String resolveSite42(int intValue, long longValue) {
        CallSiteLinkage site42 = CallSiteLinkage.cells.get(43);
        if (site42 == null) {
            try {
                site42 = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site42 = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) site42.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 44.
     */
    private static String resolveSite43(int intValue, long longValue) {
        CallSiteLinkage site43 = CallSiteLinkage.cells.get(44);
        if (site43 == null) {
            try {
                site43 = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site43 = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) site43.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 45.
     */
    private static String resolveSite44(int intValue, long longValue) {
        CallSiteLinkage site44 = CallSiteLinkage.cells.get(45);
        if (site44 == null) {
            try {
                site44 = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site44 = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) site44.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 46.
     */
    private static String resolveSite45(int intValue, long longValue) {
        CallSiteLinkage site45 = CallSiteLinkage.cells.get(46);
        if (site45 == null) {
            try {
                site45 = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site45 = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) site45.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 47.
     */
    private static String resolveSite46(int intValue, long longValue) {
        CallSiteLinkage site46 = CallSiteLinkage.cells.get(47);
        if (site46 == null) {
            try {
                site46 = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site46 = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) site46.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 48.
     */
    private static String resolveSite47(int intValue, long longValue) {
        CallSiteLinkage site47 = CallSiteLinkage.cells.get(48);
        if (site47 == null) {
            try {
                site47 = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site47 = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) site47.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 49.
     */
    private static String resolveSite48(int intValue, long longValue) {
        CallSiteLinkage site48 = CallSiteLinkage.cells.get(49);
        if (site48 == null) {
            try {
                site48 = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site48 = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) site48.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 50.
     */
    private static String resolveSite49(int intValue, long longValue) {
        CallSiteLinkage site49 = CallSiteLinkage.cells.get(50);
        if (site49 == null) {
            try {
                site49 = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site49 = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) site49.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 51.
     */
    private static String resolveSite50(int intValue, long longValue) {
        CallSiteLinkage site50 = CallSiteLinkage.cells.get(51);
        if (site50 == null) {
            try {
                site50 = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site50 = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) site50.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 52.
     */
    private static String resolveSite51(int intValue, long longValue) {
        CallSiteLinkage site51 = CallSiteLinkage.cells.get(52);
        if (site51 == null) {
            try {
                site51 = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site51 = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) site51.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 53.
     */
    private static String resolveSite52(int intValue, long longValue) {
        CallSiteLinkage site52 = CallSiteLinkage.cells.get(53);
        if (site52 == null) {
            try {
                site52 = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                site52 = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) site52.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 54.
     */
    private static String resolveSite53(int intValue, long longValue) {
        CallSiteLinkage site53 = CallSiteLinkage.cells.get(54);
        if (site53 == null) {
            try {
                site53 = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site53 = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) site53.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 55.
     */
    private static String resolveSite54(int intValue, long longValue) {
        CallSiteLinkage site54 = CallSiteLinkage.cells.get(55);
        if (site54 == null) {
            try {
                site54 = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site54 = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) site54.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 56.
     */
    private static String resolveSite55(int intValue, long longValue) {
        CallSiteLinkage site55 = CallSiteLinkage.cells.get(56);
        if (site55 == null) {
            try {
                site55 = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site55 = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) site55.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 57.
     */
    private static String resolveSite56(int intValue, long longValue) {
        CallSiteLinkage site56 = CallSiteLinkage.cells.get(57);
        if (site56 == null) {
            try {
                site56 = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site56 = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) site56.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking and invocation as resolveSite32, using cell 58.
     */
    private static String resolveSite57(int intValue, long longValue) {
        CallSiteLinkage site57 = CallSiteLinkage.cells.get(58);
        if (site57 == null) {
            try {
                site57 = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site57 = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) site57.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches each bootstrapped call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {
        /**
         * Fifty-nine cells, indexes 0 to 58; resolveSite57 uses cell 58, the last one, and any
         * higher id would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(59);
        /**
         * value holds the linked site and error the linking failure; each keep call seen here
         * passes one of them as null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first stored result wins and every
         * later caller gets that one back, even if its own value differs.
         */
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A stored failure is thrown on every call, so a site that failed to link keeps failing
         * and is never linked again.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * The unchecked cast to T lets any Throwable, checked exceptions included, be thrown from
         * a method that declares none; it never returns normally, and callers write throw
         * pass(...) only to end their own control flow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }

        /**
         * Runs the bootstrap handle with args (lookup, name, type) and checks the result: it must
         * be a CallSite whose target type equals args[2]. Errors pass through untouched; every
         * other Throwable, including the ClassCastException and WrongMethodTypeException thrown
         * here, becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first, otherwise a
         * BootstrapMethodError is thrown; its result goes through an identity handle for the class
         * in args[2], so invoke casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        /**
         * Converts a reflective lookup exception into a LinkageError: a LinkageError already set
         * as cause is returned as it is; otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException map to IllegalAccessError, NoSuchMethodError and
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the original exception's own cause when there is one,
            // otherwise the exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
    }
}
