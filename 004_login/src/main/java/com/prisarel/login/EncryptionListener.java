/*
 * Handles the login-phase encryption exchange for channels that carry a LoginPayload attribute.
 * onPacketSend stores each outgoing request's verify token in that payload, and onPacketReceive
 * removes the payload, cancels the client's response and schedules handleEncryption.
 * handleEncryption checks the response with verifyResponse, decrypts the shared secret with the
 * plugin's server key pair, installs it through injectKey when reEncrypt is false, and looks the
 * player up through ProfileLookup. A 200 answer leads to an account check, an injected profile, a
 * registered ClientSession and a continued login; every other code disconnects. Message and log
 * texts come from static lookups, each linked once through CallSiteLinker.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SaltSignature;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientEncryptionResponse;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerEncryptionRequest;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Handles the {@link WrapperLoginServerEncryptionRequest} and the
 * {@link WrapperLoginClientEncryptionResponse} packets and verifies premium players by
 * looking up their profile and continuing the login with it.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class EncryptionListener implements PacketListener, PacketListener2 {
    /**
     * The int and long fields below are assigned during class initialization and only read
     * afterwards. The text lookups take an int index and a long key; where a Mask field sits
     * beside an Index or Key field, the call site applies it first, with & for ints and ^ for
     * longs, and passes the combined pair on.
     */
    private static long tokenMismatchLogMiddleKey;
    /**
     * Cache of decoded texts, indexed like encryptedStrings and sized by decodedCacheSize. The
     * method a fills an entry on first request and then returns it unchanged, whatever key later
     * callers pass, because the cache is keyed by index only.
     */
    private static String[] decryptedStrings;
    private static long tokenMismatchLogStartKeyMask;
    private static long rateLimitedLogEndKey;
    private static int decryptModeSlot;
    private static long missingTokenKey;
    private static int sendNoPayloadMask;
    private static long sendNoPayloadKey;
    private static int rateLimitedLogMiddleIndex;
    private static int tokenMismatchLogExpectedIndex;
    private static long missingTokenLogStartKeyMask;
    private static long missingTokenLogStartKey;
    private static long missingTokenLogMiddleKey;
    private static int missingTokenIndex;
    private static int verifyErrorLogIndex;
    private static int invalidSignatureResult;
    private static int tokenMismatchLogActualIndex;
    private static int encryptKeySlot;
    private static int tokenMismatchResult;
    private static long unexpectedStatusKeyMask;
    private static int missingSignatureIndex;
    private static long receiveNoPayloadKeyMask;
    private static int invalidSignatureMask;
    private static int asyncErrorMask;
    private static int missingTokenLogEndIndex;
    private static int rateLimitedLogMiddleMask;
    private static int unexpectedStatusLogEndIndex;
    private static int asyncErrorIndex;
    private static int rateLimitedLogEndMask;
    private static int encryptMode;
    private static int rateLimitedLogEndIndex;
    private static long receiveNoPayloadKey;
    private static int premiumUnavailableArgCount;
    private static int rateLimitedLogStartIndex;
    private static int decryptArgCount;
    private static int missingUuidIndex;
    private static long noStatusLogMiddleKey;
    private static int tokenMismatchLogStartIndex;
    private static int sendNoPayloadIndex;
    private static int keySlot;
    private static long tokenMismatchLogExpectedKey;
    /**
     * Encoded source texts, written by initDecodeTable during class initialization and read by a,
     * which Base64-decodes and decrypts one entry the first time its index is requested. Its
     * length is encodedTableSize.
     */
    private static String[] encryptedStrings;
    private static int missingTokenLogArgCount;
    private static int missingNameIndex;
    private static long asyncErrorLogEndKey;
    /**
     * Set by the package-private constructor that Lombok generates for this final field. Its
     * serverKeyPair decrypts both the verify token and the shared secret, and plugin.plugin gives
     * access to configuration, scheduler, auth manager and the session registry.
     */
    final ServerKeyCipher plugin;
    private static long noStatusLogStartKey;
    private static long tokenMismatchLogStartKey;
    private static int rateLimitedLogArgCount;
    private static int cipherArgCount;
    private static long invalidSignatureKey;
    private static int decryptCipherSlot;
    private static int missingSignatureMask;
    private static long unexpectedStatusLogStartKey;
    private static int verifyErrorResult;
    private static int missingTokenLogMiddleIndex;
    private static long tokenMismatchLogActualKey;
    private static long missingSignatureKey;
    private static int encryptCipherSlot;
    private static int unexpectedStatusLogStartIndex;
    /**
     * Initialized here rather than in the static block; Integer.reverse(0) is 0, and
     * onPacketReceive passes it to receiveNoPayloadText without a mask.
     */
    private static int receiveNoPayloadIndex = Integer.reverse(0);
    private static long missingSignatureLogStartKey;
    private static int schedulerFlag;
    private static int sessionFlag;
    /**
     * Written inside initDecodeTable, where it is XORed with a fixed constant to form the eight
     * key bytes for the table step.
     */
    private static long tableSeed;
    private static int missingTokenResult;
    private static int missingSignatureResult;
    private static int keyArgCount;
    private static int noStatusLogStartIndex;
    private static long missingUuidKeyMask;
    private static long tokenMismatchLogActualKeyMask;
    private static int rateLimitedIndex;
    private static long missingTokenLogEndKeyMask;
    private static int noStatusLogMiddleIndex;
    private static int encryptArgCount;
    private static int asyncErrorLogEndMask;
    private static int encryptModeSlot;
    private static int unexpectedStatusIndex;
    private static int invalidSignatureIndex;
    private static int verifyErrorLogArgCount;
    private static int noStatusIndex;
    private static int validSignatureResult;
    private static int verifyErrorIndex;
    private static int missingSignatureLogEndIndex;
    private static int asyncErrorLogArgCount;
    private static long rateLimitedKey;
    private static int missingSignatureLogArgCount;
    private static int firstPropertyIndex;
    private static long missingNameKey;
    private static int asyncErrorLogEndIndex;
    private static long keyAlgorithmKey;
    private static long missingUuidKey;
    private static int asyncErrorLogStartIndex;
    private static long missingTokenLogEndKey;
    private static long missingSignatureLogMiddleKey;
    private static long asyncErrorKey;
    private static long hashSeedKey;
    private static int decodedCacheSize;
    private static long keyAlgorithmKeyMask;
    private static int keyAlgorithmIndex;
    private static long verifyErrorKey;
    private static long rateLimitedLogMiddleKey;
    private static long unexpectedStatusKey;
    private static int encodedTableSize;
    private static long rateLimitedLogStartKey;
    private static long verifyErrorLogKeyMask;
    private static long tokenMismatchKey;
    private static long asyncErrorLogStartKey;
    private static int tokenMismatchIndex;
    private static int missingNameMask;
    private static int noStatusLogEndMask;
    private static int noStatusLogEndIndex;
    private static int verifyFailedArgCount;
    private static int missingSignatureLogEndMask;
    private static long missingSignatureLogEndKey;
    private static long verifyErrorLogKey;
    private static int tokenMismatchLogMiddleIndex;
    private static int createAccountFlag;
    private static int createFailedArgCount;
    private static long missingTokenKeyMask;
    private static int unexpectedStatusLogEndMask;
    private static int tokenMismatchLogMiddleMask;
    private static long noStatusLogStartKeyMask;
    private static long noStatusKey;
    private static int missingSignatureLogMiddleIndex;
    private static long rateLimitedLogStartKeyMask;
    private static int noStatusLogArgCount;
    private static int tokenValidResult;
    private static int missingTokenLogStartIndex;
    private static int missingSignatureLogStartIndex;
    private static int premiumRequiredArgCount;
    private static int tokenMismatchLogArgCount;
    private static int noStatusLogMiddleMask;
    private static int decryptMode;
    private static int unexpectedStatusLogArgCount;
    private static long noStatusLogEndKey;
    private static int alreadyOnlineArgCount;
    private static int hashSeedIndex;
    private static long unexpectedStatusLogEndKey;
    private static long unexpectedStatusLogStartKeyMask;
    private static int wrapNameFlag;
    private static int cancelFlag;
    private static int decryptKeySlot;

    static {
        // Values are built from bit operations on literals. For int shifts Java uses only the low
        // five bits of the distance, so x >>> a | x << -a rotates x right by a mod 32, and
        // Integer.reverse mirrors the 32 bits; for example reverse(1073741824), which is bit 30,
        // gives 2.
        receiveNoPayloadKey = Long.reverse(157813356432787567L);
        receiveNoPayloadKeyMask = Long.reverse(-4899916394579099648L);
        // 536870912 is 2^29; >>> 61 shifts by 29 and gives 1, while << -61 shifts by 3 and
        // overflows to 0, so cancelFlag is 1 and onPacketReceive cancels the event.
        cancelFlag = 536870912 >>> 61 | 536870912 << ~61 + 1;
        // 64 >>> 70 shifts by 6 and gives 1, and 64 << -70 shifts by 26 and overflows to 0, so
        // schedulerFlag is 1 and getScheduler receives true.
        schedulerFlag = (64 >>> 70 | 64 << -70) & ~0;
        sendNoPayloadIndex = 1073741824 >>> 222 | 1073741824 << -222;
        sendNoPayloadMask = Integer.reverse(-1);
        sendNoPayloadKey = Long.reverse(-4742103038146312081L);
        keyAlgorithmIndex = (131072 >>> 80 | 131072 << -80) & ~0;
        keyAlgorithmKey = Long.reverse(157813356432787567L);
        keyAlgorithmKeyMask = Long.reverse(-4899916394579099648L);
        hashSeedIndex = Integer.reverse(-1073741824);
        hashSeedKey = Long.reverse(-4742103038146312081L);
        missingNameIndex = Integer.reverse(536870912);
        missingNameMask = Integer.reverse(-1);
        missingNameKey = Long.reverse(-4742103038146312081L);
        missingUuidIndex = Integer.reverse(-1610612736);
        missingUuidKey = Long.reverse(157813356432787567L);
        missingUuidKeyMask = Long.reverse(-4899916394579099648L);
        // Integer.reverse(0) and any shift or rotate of 0 give 0, so createAccountFlag and
        // sessionFlag are false, and every message or log ArgCount set this way is zero, making
        // the Object arrays built from them empty.
        createAccountFlag = Integer.reverse(0);
        createFailedArgCount = Integer.reverse(0);
        // 4096 is 2^12; >>> 76 shifts by 12 and gives 1, and << -76 shifts by 20 and overflows to
        // 0, so wrapNameFlag is 1 and wrapWithMarker receives true.
        wrapNameFlag = (4096 >>> 76 | 4096 << -76) & ~0;
        verifyFailedArgCount = Integer.reverse(0);
        alreadyOnlineArgCount = 0 >>> 58 | 0 << -58;
        // Rotating 0 gives 0, so handleEncryption always takes the first profile record when one
        // exists.
        firstPropertyIndex = 0 >>> 252 | 0 << -252;
        sessionFlag = Integer.reverse(0);
        premiumUnavailableArgCount = Integer.reverse(0);
        premiumRequiredArgCount = (0 >>> 12 | 0 << -12) & ~0;
        rateLimitedIndex = Integer.reverse(1610612736);
        rateLimitedKey = Long.reverse(-4742103038146312081L);
        rateLimitedLogStartIndex = Integer.reverse(-536870912);
        rateLimitedLogStartKey = Long.reverse(157813356432787567L);
        rateLimitedLogStartKeyMask = Long.reverse(-4899916394579099648L);
        rateLimitedLogMiddleIndex = Integer.reverse(268435456);
        rateLimitedLogMiddleMask = -1 >>> 195 | -1 << -195;
        rateLimitedLogMiddleKey = Long.reverse(-4742103038146312081L);
        rateLimitedLogEndIndex = Integer.reverse(-1879048192);
        rateLimitedLogEndMask = Integer.reverse(-1);
        rateLimitedLogEndKey = Long.reverse(-4742103038146312081L);
        rateLimitedLogArgCount = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        noStatusIndex = (655360 >>> 16 | 655360 << -16) & ~0;
        noStatusKey = Long.reverse(-4742103038146312081L);
        noStatusLogStartIndex = (-2147483643 >>> 159 | -2147483643 << ~159 + 1) & ~0;
        noStatusLogStartKey = Long.reverse(157813356432787567L);
        noStatusLogStartKeyMask = Long.reverse(-4899916394579099648L);
        noStatusLogMiddleIndex = Integer.reverse(805306368);
        noStatusLogMiddleMask = Integer.reverse(-1);
        noStatusLogMiddleKey = Long.reverse(-4742103038146312081L);
        noStatusLogEndIndex = (6815744 >>> 243 | 6815744 << -243) & ~0;
        noStatusLogEndMask = Integer.reverse(-1);
        noStatusLogEndKey = Long.reverse(-4742103038146312081L);
        noStatusLogArgCount = 0 >>> 250 | 0 << -250;
        unexpectedStatusIndex = Integer.reverse(1879048192);
        unexpectedStatusKey = Long.reverse(157813356432787567L);
        unexpectedStatusKeyMask = Long.reverse(-4899916394579099648L);
        unexpectedStatusLogStartIndex = (-268435456 >>> 60 | -268435456 << ~60 + 1) & ~0;
        unexpectedStatusLogStartKey = Long.reverse(157813356432787567L);
        unexpectedStatusLogStartKeyMask = Long.reverse(-4899916394579099648L);
        unexpectedStatusLogEndIndex = 268435456 >>> 24 | 268435456 << -24;
        unexpectedStatusLogEndMask = (-1 >>> 51 | -1 << -51) & ~0;
        unexpectedStatusLogEndKey = Long.reverse(-4742103038146312081L);
        unexpectedStatusLogArgCount = Integer.reverse(0);
        missingSignatureIndex = 2228224 >>> 49 | 2228224 << -49;
        missingSignatureMask = (-1 >>> 184 | -1 << -184) & ~0;
        missingSignatureKey = Long.reverse(-4742103038146312081L);
        missingSignatureLogStartIndex = 75497472 >>> 54 | 75497472 << -54;
        missingSignatureLogStartKey = Long.reverse(-4742103038146312081L);
        missingSignatureLogMiddleIndex = 1245184 >>> 144 | 1245184 << -144;
        missingSignatureLogMiddleKey = Long.reverse(-4742103038146312081L);
        missingSignatureLogEndIndex = 20480 >>> 10 | 20480 << ~10 + 1;
        missingSignatureLogEndMask = (-1 >>> 112 | -1 << -112) & ~0;
        missingSignatureLogEndKey = Long.reverse(-4742103038146312081L);
        missingSignatureLogArgCount = 0 >>> 225 | 0 << ~225 + 1;
        // This and the other failure results of verifyResponse are 0, so every branch that
        // disconnects the user returns false.
        missingSignatureResult = Integer.reverse(0);
        invalidSignatureIndex = (2688 >>> 199 | 2688 << ~199 + 1) & ~0;
        invalidSignatureMask = Integer.reverse(-1);
        invalidSignatureKey = Long.reverse(-4742103038146312081L);
        invalidSignatureResult = 0 >>> 144 | 0 << ~144 + 1;
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, so the
        // accepted-signature branch returns true.
        validSignatureResult = Integer.reverse(Integer.MIN_VALUE);
        missingTokenIndex = Integer.reverse(1744830464);
        missingTokenKey = Long.reverse(157813356432787567L);
        missingTokenKeyMask = Long.reverse(-4899916394579099648L);
        missingTokenLogStartIndex = 771751936 >>> 89 | 771751936 << -89;
        missingTokenLogStartKey = Long.reverse(157813356432787567L);
        missingTokenLogStartKeyMask = Long.reverse(-4899916394579099648L);
        missingTokenLogMiddleIndex = 3145728 >>> 241 | 3145728 << ~241 + 1;
        missingTokenLogMiddleKey = Long.reverse(-4742103038146312081L);
        missingTokenLogEndIndex = (26214400 >>> 84 | 26214400 << -84) & ~0;
        missingTokenLogEndKey = Long.reverse(157813356432787567L);
        missingTokenLogEndKeyMask = Long.reverse(-4899916394579099648L);
        missingTokenLogArgCount = (0 >>> 118 | 0 << ~118 + 1) & ~0;
        missingTokenResult = Integer.reverse(0);
        tokenMismatchIndex = Integer.reverse(1476395008);
        tokenMismatchKey = Long.reverse(-4742103038146312081L);
        tokenMismatchLogStartIndex = Integer.reverse(-671088640);
        tokenMismatchLogStartKey = Long.reverse(157813356432787567L);
        tokenMismatchLogStartKeyMask = Long.reverse(-4899916394579099648L);
        tokenMismatchLogMiddleIndex = Integer.reverse(939524096);
        tokenMismatchLogMiddleMask = -1 >>> 162 | -1 << ~162 + 1;
        tokenMismatchLogMiddleKey = Long.reverse(-4742103038146312081L);
        tokenMismatchLogExpectedIndex = Integer.reverse(-1207959552);
        tokenMismatchLogExpectedKey = Long.reverse(-4742103038146312081L);
        tokenMismatchLogActualIndex = Integer.reverse(2013265920);
        tokenMismatchLogActualKey = Long.reverse(157813356432787567L);
        tokenMismatchLogActualKeyMask = Long.reverse(-4899916394579099648L);
        tokenMismatchLogArgCount = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        tokenMismatchResult = Integer.reverse(0);
        // 67108864 is 2^26; >>> 26 gives 1 and << -26 shifts by 6 and overflows to 0, so
        // tokenValidResult is 1 and a matching verify token returns true.
        tokenValidResult = (67108864 >>> 26 | 67108864 << -26) & ~0;
        verifyErrorIndex = Integer.reverse(-134217728);
        verifyErrorKey = Long.reverse(-4742103038146312081L);
        verifyErrorLogIndex = 65536 >>> 171 | 65536 << -171;
        verifyErrorLogKey = Long.reverse(157813356432787567L);
        verifyErrorLogKeyMask = Long.reverse(-4899916394579099648L);
        verifyErrorLogArgCount = (0 >>> 162 | 0 << -162) & ~0;
        verifyErrorResult = (0 >>> 123 | 0 << -123) & ~0;
        // Argument layout for injectKey: decryptArgCount, encryptArgCount and cipherArgCount are
        // reverse(2^30), which is 2, and keyArgCount is reverse(2^31), which is 1. decryptKeySlot
        // is 32 rotated right by 5, which is 1, so the mode goes to slot 0 and the key to slot 1
        // in both cipher calls.
        decryptArgCount = Integer.reverse(1073741824);
        decryptModeSlot = (0 >>> 30 | 0 << -30) & ~0;
        // decryptMode is 2 and encryptMode further down is 1, matching Cipher.DECRYPT_MODE and
        // Cipher.ENCRYPT_MODE; the cipher argument array puts the decrypting object in slot 0 and
        // the encrypting one in slot 1.
        decryptMode = Integer.reverse(1073741824);
        decryptKeySlot = (32 >>> 165 | 32 << -165) & ~0;
        encryptArgCount = Integer.reverse(1073741824);
        encryptModeSlot = Integer.reverse(0);
        encryptMode = (1 >>> 0 | 1 << ~0 + 1) & ~0;
        encryptKeySlot = Integer.reverse(Integer.MIN_VALUE);
        cipherArgCount = Integer.reverse(1073741824);
        decryptCipherSlot = 0 >>> 118 | 0 << ~118 + 1;
        encryptCipherSlot = Integer.reverse(Integer.MIN_VALUE);
        keyArgCount = Integer.reverse(Integer.MIN_VALUE);
        keySlot = Integer.reverse(0);
        asyncErrorIndex = 34603008 >>> 148 | 34603008 << ~148 + 1;
        asyncErrorMask = -1 >>> 126 | -1 << -126;
        asyncErrorKey = Long.reverse(-4742103038146312081L);
        asyncErrorLogStartIndex = Integer.reverse(1140850688);
        asyncErrorLogStartKey = Long.reverse(-4742103038146312081L);
        asyncErrorLogEndIndex = -1946157056 >>> 250 | -1946157056 << -250;
        asyncErrorLogEndMask = Integer.reverse(-1);
        asyncErrorLogEndKey = Long.reverse(-4742103038146312081L);
        asyncErrorLogArgCount = Integer.reverse(0);
        // Both table lengths come out as 36: 603979776 is 2^29 + 2^26, which reverses to 2^2 +
        // 2^5, and 536870913 rotated right by 27 (91 masked to five bits) is 4 | 32.
        decodedCacheSize = Integer.reverse(603979776);
        encodedTableSize = (536870913 >>> 91 | 536870913 << ~91 + 1) & ~0;
        // The arrays must exist before initDecodeTable runs, because it writes encryptedStrings
        // entries 0 to 35 and a later reads both arrays by index.
        decryptedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encodedTableSize];
        // Runs last in the block; any failure inside it is rethrown unchanged, so class
        // initialization of EncryptionListener fails and every later use of the class fails with
        // it.
        initDecodeTable();
    }

    /**
     * Links a string call site to the static method {@code a} of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String methodDesc, MethodType targetType) {
        // Finds a static method of this class whose name and descriptor are built at run time,
        // adapts it to targetType with asType, and wraps it in a MutableCallSite whose target
        // could later be swapped with setTarget.
        try {
            MethodHandle methodHandle = callerLookup.findStatic(EncryptionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 93, 70), EncryptionListener.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(targetType));

        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message contains
            // methodDesc and targetType and whose cause is the original exception.
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + methodDesc + StringDecoder7.D("", (byte) 93, 68) + targetType.toString(), e);
        }
    }

    /* stores the verify token of the outgoing request in the channel's login payload */
    @Override
    public void onPacketSend(PacketSendEvent event) {
        // The wrapper is built from the send event so that its verify token can be copied into the
        // channel's payload below.
        WrapperLoginServerEncryptionRequest request = new WrapperLoginServerEncryptionRequest(event);
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        LoginPayload payload = channel.attr(LoginPayload.CHANNEL_KEY).get();
        // A channel without a payload has no login state to attach the token to, so the user gets
        // a text disconnect; the outgoing request itself is not cancelled here.
        if (payload == null) {
            ConnectionDisconnector.sendTextDisconnect(user, sendNoPayloadText(sendNoPayloadIndex & sendNoPayloadMask, sendNoPayloadKey));
        } else {
            // The attribute is replaced with the object withVerifyToken returns, so the payload
            // onPacketReceive later takes off the channel carries this request's token.
            channel.attr(LoginPayload.CHANNEL_KEY).set(payload.withVerifyToken(request.getVerifyToken()));
        }
    }

    /**
     * Returns true only when either the payload's SignatureVerifier accepts the response's salt
     * signature, or the encrypted verify token decrypts to payload.getTokenBytes(). Every false
     * branch, including the catch, has already disconnected the user, so handleEncryption only
     * needs to stop.
     */
    private boolean verifyResponse(User user, WrapperLoginClientEncryptionResponse response, LoginPayload payload) {
        try {
            // A non-null verifier selects the signature path; the encrypted-token path below runs
            // only when it is null, and the two are never both checked.
            SignatureVerifier verifier = payload.getVerifier();
            if (verifier != null) {
                // An absent salt signature becomes null so one check covers it.
                SaltSignature signature = response.getSaltSignature().orElse(null);
                if (signature == null) {
                    ConnectionDisconnector.sendTextDisconnect(user, missingSignatureText(missingSignatureIndex & missingSignatureMask, missingSignatureKey));
                    // The warning joins three looked-up pieces around the session name and the
                    // user's address; the argument array is empty.
                    ErrorLogger.warn(missingSignatureLogStart(missingSignatureLogStartIndex, missingSignatureLogStartKey) + payload.getSessionName() + missingSignatureLogMiddle(missingSignatureLogMiddleIndex, missingSignatureLogMiddleKey) + user.getAddress() + missingSignatureLogEnd(missingSignatureLogEndIndex & missingSignatureLogEndMask, missingSignatureLogEndKey), new Object[missingSignatureLogArgCount]);
                    return missingSignatureResult != 0;
                }

                // The signature is checked over the expected token bytes with the salt the client
                // sent alongside it.
                if (!verifier.verify(signature.getSignature(), payload.getTokenBytes(), signature.getSalt())) {
                    ConnectionDisconnector.sendTextDisconnect(user, invalidSignatureText(invalidSignatureIndex & invalidSignatureMask, invalidSignatureKey));
                    return invalidSignatureResult != 0;
                }
                return validSignatureResult != 0;
            }

            // Token path: the response must carry an encrypted verify token, which is decrypted
            // with plugin.serverKeyPair and compared with the stored bytes.
            byte[] encryptedToken = response.getEncryptedVerifyToken().orElse(null);
            if (encryptedToken == null) {
                ConnectionDisconnector.sendTextDisconnect(user, missingTokenText(missingTokenIndex, missingTokenKey ^ missingTokenKeyMask));
                ErrorLogger.warn(missingTokenLogStart(missingTokenLogStartIndex, missingTokenLogStartKey ^ missingTokenLogStartKeyMask) + payload.getSessionName() + missingTokenLogMiddle(missingTokenLogMiddleIndex, missingTokenLogMiddleKey) + user.getAddress() + missingTokenLogEnd(missingTokenLogEndIndex, missingTokenLogEndKey ^ missingTokenLogEndKeyMask), new Object[missingTokenLogArgCount]);
                return missingTokenResult != 0;
            }

            byte[] expectedToken = payload.getTokenBytes();
            // Arrays.equals is true only for the same length and content; any exception thrown
            // while decrypting skips this comparison and lands in the catch below.
            if (!Arrays.equals(expectedToken, CryptoHelper.transformWithKeyPair(plugin.serverKeyPair, encryptedToken))) {
                ConnectionDisconnector.sendTextDisconnect(user, tokenMismatchText(tokenMismatchIndex, tokenMismatchKey));
                // The warning prints the expected token and the received bytes as they arrived,
                // before decryption, after the session name and address.
                ErrorLogger.warn(tokenMismatchLogStart(tokenMismatchLogStartIndex, tokenMismatchLogStartKey ^ tokenMismatchLogStartKeyMask) + payload.getSessionName() + tokenMismatchLogMiddle(tokenMismatchLogMiddleIndex & tokenMismatchLogMiddleMask, tokenMismatchLogMiddleKey) + user.getAddress() + tokenMismatchLogExpected(tokenMismatchLogExpectedIndex, tokenMismatchLogExpectedKey) + Arrays.toString(expectedToken) + tokenMismatchLogActual(tokenMismatchLogActualIndex, tokenMismatchLogActualKey ^ tokenMismatchLogActualKeyMask) + Arrays.toString(encryptedToken), new Object[tokenMismatchLogArgCount]);
                return tokenMismatchResult != 0;
            }

            return tokenValidResult != 0;
        } catch (Exception e) {
            // Any exception on either path disconnects the user with one generic text and returns
            // false.
            ConnectionDisconnector.sendTextDisconnect(user, verifyErrorText(verifyErrorIndex, verifyErrorKey));
            // GeneralSecurityException subclasses are not logged; other exceptions produce an
            // error-level entry with a looked-up text and an empty argument array.
            if (!(e instanceof GeneralSecurityException)) {
                ErrorLogger.error(verifyErrorLog(verifyErrorLogIndex, verifyErrorLogKey ^ verifyErrorLogKeyMask), new Object[verifyErrorLogArgCount]);
            }
            return verifyErrorResult != 0;
        }
    }

    /**
     * Called once from the static initializer. It sets tableSeed, derives eight key bytes from it,
     * and fills encryptedStrings from StringDecoder7 calls; any failure is rethrown unchecked
     * through sneakyThrow and aborts class initialization.
     */
    private static void initDecodeTable() {
        try {
            tableSeed = -715861944961790912L;

            long key = tableSeed ^ 0xc79b50e8f559da05L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // 8-byte key from 64-bit long
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 is the top eight bits, and for i from 1 to 7
            // shifting left by 8*i and then unsigned right by 56 isolates byte i. A key of
            // 0x0102030405060708 gives the bytes 01, 02, up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With parts set to 1 the body runs once, for part 0, which writes encryptedStrings
            // entries 0 to 35, exactly the 36 slots the array has.
            for (int part = 0, parts = 1; part < parts; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable without wrapping; the throw keyword only
            // satisfies the compiler, since the call never returns.
            throw sneakyThrow(thrown);
        }
    }

    /* verifies the response, enables encryption when needed and continues the login with the looked up profile */
    protected void handleEncryption(User user, Channel channel, WrapperLoginClientEncryptionResponse response, LoginPayload payload, boolean reEncrypt) {
        // verifyResponse has already disconnected the user on every failure, so nothing more is
        // sent here.
        if (!verifyResponse(user, response, payload)) {
            return;
        }

        byte[] sharedSecret;
        SecretKeySpec secretKey;
        try {
            // The client's encrypted shared secret is decrypted with the same server key pair; the
            // raw bytes are kept because the profile hash below needs them as well as the
            // SecretKeySpec.
            sharedSecret = CryptoHelper.transformWithKeyPair(plugin.serverKeyPair, response.getEncryptedSharedSecret());
            // The key algorithm name comes from the keyAlgorithm lookup, with its long key
            // unmasked by ^ first.
            secretKey = new SecretKeySpec(sharedSecret, keyAlgorithm(keyAlgorithmIndex, keyAlgorithmKey ^ keyAlgorithmKeyMask));
        } catch (GeneralSecurityException e) {
            // A bad secret closes the connection without a message; other exception types
            // propagate to the task in onPacketReceive, which disconnects with a text and logs.
            user.closeConnection();
            return;
        }

        Object keyTarget = payload.getKeyTarget();
        // When reEncrypt is true the original response is fed back at the end of the 200 branch,
        // so the key is not installed here; otherwise injectKey installs it before the profile
        // lookup and before the login is forwarded.
        if (!reEncrypt) {
            injectKey(keyTarget, secretKey);
        }

        // Read once; it selects both the account check in the 200 branch and the message choice in
        // the 204 branch.
        boolean premium = CommandFlags.expiry.isEnabled();
        PasswordChecker checker = plugin.authManager.getPasswordChecker();
        PlayerAccount account = payload.getAccount();

        String sessionName = payload.getSessionName();
        // The server hash combines a looked-up seed string, the shared secret and the server
        // public key.
        String hash = CryptoHelper.hashWithKey(hashSeed(hashSeedIndex, hashSeedKey), sharedSecret, plugin.serverKeyPair.getPublic());
        // The lookup is synchronous and runs on the scheduler thread chosen in onPacketReceive, so
        // a slow answer delays only this task, not the network thread.
        HttpResponse httpResponse = ProfileLookup.request(plugin.plugin, sessionName, hash, null);

        // Code 0 is handled as no answer, 200 as a found profile, 204 as no profile and 429 as
        // rate limiting; any other code disconnects with a generic text and logs the code.
        switch (httpResponse.getCode()) {
            case 0: {
                ConnectionDisconnector.sendTranslatedDisconnect(user, noStatusText(noStatusIndex, noStatusKey));
                // The log line embeds sessionName and the code, which is always 0 in this branch.
                ErrorLogger.error(noStatusLogStart(noStatusLogStartIndex, noStatusLogStartKey ^ noStatusLogStartKeyMask) + sessionName + noStatusLogMiddle(noStatusLogMiddleIndex & noStatusLogMiddleMask, noStatusLogMiddleKey) + httpResponse.getCode() + noStatusLogEnd(noStatusLogEndIndex & noStatusLogEndMask, noStatusLogEndKey), new Object[noStatusLogArgCount]);
                break;
            }
            case 200: {
                // The response body is parsed into a profile whose name and UUID must both be
                // present before any account work starts.
                PlayerProfile2 profile = ProfileLookup.parse(httpResponse.getText());
                String name = profile.getName();
                // A missing name disconnects with a text followed by the requested session name,
                // since no profile name exists to show.
                if (name == null) {
                    ConnectionDisconnector.sendTextDisconnect(user, missingNameText(missingNameIndex & missingNameMask, missingNameKey) + sessionName);
                    return;
                }

                String actualName = name;
                UUID uuid = profile.getUniqueId();
                // A missing UUID disconnects with a text followed by the profile name.
                if (uuid == null) {
                    ConnectionDisconnector.sendTextDisconnect(user, missingUuidText(missingUuidIndex, missingUuidKey ^ missingUuidKeyMask) + actualName);
                    return;
                }

                // With no stored account one is created from the profile name and UUID, a null
                // third argument and createAccountFlag false; a null result means creation failed
                // and the user sees CHECK_FAILED.
                if (account == null) {
                    PlayerAccount newAccount = checker.createAccount(actualName, uuid, null, createAccountFlag != 0);
                    if (newAccount == null) {
                        ConnectionDisconnector.sendTextDisconnect(user, Messages.format(MessageKey.CHECK_FAILED, new Object[createFailedArgCount]));
                        return;
                    }
                    account = newAccount;
                }

                // destinationName is the name used for the session registry and the forwarded
                // login: the profile name, or in premium mode that name wrapped by
                // AuthState.wrapWithMarker.
                String destinationName = actualName;
                InetAddress inetAddress = user.getAddress().getAddress();
                String ip = inetAddress.getHostAddress();
                if (premium) {
                    // premium mode continues the login with a wrapped name
                    destinationName = AuthState.wrapWithMarker(actualName, wrapNameFlag != 0);
                    // verifyAccount must accept the account for this UUID, name and address
                    // string, otherwise the login stops with CHECK_FAILED.
                    if (!checker.verifyAccount(account, uuid, actualName, ip)) {
                        ConnectionDisconnector.sendTextDisconnect(user, Messages.format(MessageKey.CHECK_FAILED, new Object[verifyFailedArgCount]));
                        return;
                    }
                } else {
                    // Outside premium mode resolveAccount may replace the account; it receives a
                    // callback that disconnects with whatever message it passes, and a null result
                    // ends the login here with no further message from this method.
                    PlayerAccount checkedAccount = checker.resolveAccount(account, ip, profile, message -> ConnectionDisconnector.sendTextDisconnect(user, message));
                    if (checkedAccount == null) {
                        return;
                    }
                    account = checkedAccount;
                }

                // An authenticated session already using destinationName is sent ALREADY_LOGGED_IN
                // through sendCommand; the new login still continues afterwards.
                PlayerConnection sessionByName = plugin.plugin.getSessions().getSessionByName(destinationName);
                if (sessionByName != null && sessionByName.isAuthenticated()) {
                    sessionByName.sendCommand(Messages.format(MessageKey.ALREADY_LOGGED_IN, new Object[alreadyOnlineArgCount]));
                }

                StringPair2[] values = profile.getRecords();
                // Only the first profile record is carried forward; an empty array gives null.
                StringPair2 record = values.length > 0 ? values[firstPropertyIndex] : null;

                // Passes destinationName, the account's UUID rather than the profile UUID, and the
                // record to GameProfileInjector; the Runnable it returns is stored in the
                // ClientSession.
                Runnable forceLogout = GameProfileInjector.injectProfile(keyTarget, destinationName, account.getUuid(), record);
                // The session keeps both the real profile name and the account's UUID; sessionFlag
                // is 0, so its boolean argument is false.
                ClientSession session = new ClientSession(user, account, actualName, account.getUuid(), sessionFlag != 0, forceLogout, channel, record);

                // 1. Use attr() for channel-based data
                channel.attr(ClientSession.SESSION_KEY).set(session);

                // 2. Use register() for registry-based data
                ClientSession.register(destinationName, payload.getHostName(), inetAddress, session);

                // With reEncrypt the cancelled response is fed back into the connection with
                // receivePacketSilently; otherwise the saved login-start packet is forwarded under
                // destinationName.
                if (reEncrypt) {
                    user.receivePacketSilently(response);
                } else {
                    ServerKeyCipher.forwardLoginStart(user, payload.getLoginStart(), destinationName);
                }
                break;
            }
            case 204: {
                // Outside premium mode, a missing or unregistered account gets PREMIUM_REQUIRED;
                // every other case, including any premium-mode login, gets PREMIUM_UNAVAILABLE.
                ConnectionDisconnector.sendTextDisconnect(user, !premium && (account == null || !account.isRegistered()) ? Messages.format(MessageKey.PREMIUM_REQUIRED, new Object[premiumRequiredArgCount]) : Messages.format(MessageKey.PREMIUM_UNAVAILABLE, new Object[premiumUnavailableArgCount]));
                break;
            }
            case 429: {
                ConnectionDisconnector.sendTranslatedDisconnect(user, rateLimitedText(rateLimitedIndex, rateLimitedKey));
                // The log line embeds sessionName and the code, which is always 429 in this
                // branch.
                ErrorLogger.error(rateLimitedLogStart(rateLimitedLogStartIndex, rateLimitedLogStartKey ^ rateLimitedLogStartKeyMask) + sessionName + rateLimitedLogMiddle(rateLimitedLogMiddleIndex & rateLimitedLogMiddleMask, rateLimitedLogMiddleKey) + httpResponse.getCode() + rateLimitedLogEnd(rateLimitedLogEndIndex & rateLimitedLogEndMask, rateLimitedLogEndKey), new Object[rateLimitedLogArgCount]);
                break;
            }
            default: {
                ConnectionDisconnector.sendTranslatedDisconnect(user, unexpectedStatusText(unexpectedStatusIndex, unexpectedStatusKey ^ unexpectedStatusKeyMask));
                // Unlike the other failure logs, this one includes only the status code, not the
                // session name.
                ErrorLogger.error(unexpectedStatusLogStart(unexpectedStatusLogStartIndex, unexpectedStatusLogStartKey ^ unexpectedStatusLogStartKeyMask) + httpResponse.getCode() + unexpectedStatusLogEnd(unexpectedStatusLogEndIndex & unexpectedStatusLogEndMask, unexpectedStatusLogEndKey), new Object[unexpectedStatusLogArgCount]);
                break;
            }
        }
    }

    /**
     * Installs the shared secret on keyTarget by reflection, in one of two forms depending on
     * whether ServerKeyCipher.keyInjectMethod is present; it runs only when reEncrypt is false.
     */
    private void injectKey(Object keyTarget, SecretKey secretKey) {
        try {
            // keyInjectMethod is called statically twice, with (2, key) and (1, key), to build a
            // decrypting and an encrypting object; cipherMethod on keyTarget then receives them in
            // that order.
            if (ServerKeyCipher.keyInjectMethod != null) {
                Object[] decryptArgs = new Object[decryptArgCount];
                decryptArgs[decryptModeSlot] = decryptMode;
                decryptArgs[decryptKeySlot] = secretKey;
                Object decryptCipher = ServerKeyCipher.keyInjectMethod.invoke(null, decryptArgs);
                Object[] encryptArgs = new Object[encryptArgCount];
                encryptArgs[encryptModeSlot] = encryptMode;
                encryptArgs[encryptKeySlot] = secretKey;
                Object encryptCipher = ServerKeyCipher.keyInjectMethod.invoke(null, encryptArgs);
                Object[] cipherArgs = new Object[cipherArgCount];
                cipherArgs[decryptCipherSlot] = decryptCipher;
                cipherArgs[encryptCipherSlot] = encryptCipher;
                ServerKeyCipher.cipherMethod.invoke(keyTarget, cipherArgs);
            } else {
                // Without keyInjectMethod, cipherMethod receives the SecretKey alone as its single
                // argument.
                Object[] keyArgs = new Object[keyArgCount];
                keyArgs[keySlot] = secretKey;
                ServerKeyCipher.cipherMethod.invoke(keyTarget, keyArgs);
            }
        } catch (Throwable thrown) {
            // Reflection failures, including InvocationTargetException, are rethrown as they are
            // and reach the scheduler task in onPacketReceive.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes and caches the string at the given index.
     */
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The salt is mixed with two fixed constants; only the first call for an index uses the
        // result, since later calls return the cached text.
        long key = salt ^ 0x3dL ^ 0xc79b50e8f559da05L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 20, 70));
            }

            // Same big-endian split as in initDecodeTable: byte i is bits 63-8i down to 56-8i of
            // the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            // The cipher uses a DESKeySpec from those bytes and an all-zero eight-byte IV; the
            // Base64 entry is then decrypted and read as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Entry point for the client's encryption response; the work after the payload check runs on a
     * scheduler, not the network thread.
     */
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        // Takes the payload and clears the attribute in one atomic step, so a second response on
        // the same channel finds null and is disconnected.
        LoginPayload payload = channel.attr(LoginPayload.CHANNEL_KEY).getAndSet(null);
        if (payload == null) {
            ConnectionDisconnector.sendTextDisconnect(user, receiveNoPayloadText(receiveNoPayloadIndex, receiveNoPayloadKey ^ receiveNoPayloadKeyMask));
            return;
        }

        // cancelFlag is 1, so the response is always cancelled here; with reEncrypt it is later
        // fed back through receivePacketSilently.
        event.setCancelled(cancelFlag != 0);

        WrapperLoginClientEncryptionResponse encryptionResponse = new WrapperLoginClientEncryptionResponse(event);
        // reEncrypt is read before scheduling, so the task uses the online-mode value from the
        // moment the response arrived.
        boolean reEncrypt = plugin.plugin.getServerConfig().getOnlineMode();
        // schedulerFlag is 1, so getScheduler receives true; the lambda captures the user,
        // channel, wrapper, payload and flag.
        plugin.plugin.getScheduler(schedulerFlag != 0).execute(() -> {
            try {

                // If the client has closed or deactivated the channel by the time the task runs,
                // nothing is sent or logged.
                if (!channel.isOpen() || !channel.isActive()) {
                    return;
                }

                handleEncryption(user, channel, encryptionResponse, payload, reEncrypt);
            } catch (Throwable throwable) {
                // Any throwable, including those rethrown by sneakyThrow, disconnects with a
                // generic text and is logged with the session name and the throwable itself.
                ConnectionDisconnector.sendTextDisconnect(user, asyncErrorText(asyncErrorIndex & asyncErrorMask, asyncErrorKey));
                ErrorLogger.error(asyncErrorLogStart(asyncErrorLogStartIndex, asyncErrorLogStartKey) + payload.getSessionName() + asyncErrorLogEnd(asyncErrorLogEndIndex & asyncErrorLogEndMask, asyncErrorLogEndKey), throwable, new Object[asyncErrorLogArgCount]);
            }
        });
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass the compiler. The RuntimeException return type lets callers write throw sneakyThrow(x),
     * and the method never returns normally.
     */
    @SuppressWarnings({"unchecked", "java:S112"})
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Text lookup in cell 0 of CallSiteLinker.cells, used by onPacketSend when the channel has no
     * payload. The first call links a site through bootstrapHandle and site and stores it, or
     * stores the LinkageError; later calls reuse that result.
     */
    private static String sendNoPayloadText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // A linking failure is stored too, so linked.get() rethrows the same error on every later
        // call instead of retrying.
        if (linked == null) try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String; site
            // has already checked the target against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target passes through unchanged via pass.
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle shared by every text lookup, found by findStatic
     * with bootstrapType; a ReflectiveOperationException is turned by failure into the matching
     * LinkageError and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptionListener.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrap: Lookup, String and MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every text site must have; site compares the linked target against it, and
     * invokeExact relies on it.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Cell 2, following the sendNoPayloadText pattern; supplies verifyResponse's disconnect text
     * when no salt signature is present.
     */
    private static String missingSignatureText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 3; first of three pieces of the missing-signature warning, placed before the session
     * name.
     */
    private static String missingSignatureLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 4; the piece between the session name and the address in the missing-signature warning.
     */
    private static String missingSignatureLogMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 5; the closing piece of the missing-signature warning.
     */
    private static String missingSignatureLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 6; disconnect text when the verifier rejects the signature.
     */
    private static String invalidSignatureText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 7; disconnect text when neither a verifier nor an encrypted verify token is available.
     */
    private static String missingTokenText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 8; opening piece of the missing-token warning.
     */
    private static String missingTokenLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 9; piece between the session name and the address in the missing-token warning.
     */
    private static String missingTokenLogMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 10; closing piece of the missing-token warning.
     */
    private static String missingTokenLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 11; disconnect text when the decrypted token differs from the stored one.
     */
    private static String tokenMismatchText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 12; opening piece of the token-mismatch warning.
     */
    private static String tokenMismatchLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 13; piece between the session name and the address in the token-mismatch warning.
     */
    private static String tokenMismatchLogMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 14; piece placed before the expected token bytes.
     */
    private static String tokenMismatchLogExpected(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 15; piece placed before the received bytes.
     */
    private static String tokenMismatchLogActual(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 16; disconnect text for any exception during verification.
     */
    private static String verifyErrorText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 17; error-log text for non-security exceptions during verification.
     */
    private static String verifyErrorLog(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 18; algorithm name handed to SecretKeySpec for the shared secret.
     */
    private static String keyAlgorithm(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 19; seed string that handleEncryption hashes with the shared secret and public key.
     */
    private static String hashSeed(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 20; translated disconnect text for status code 0.
     */
    private static String noStatusText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 21; opening piece of the status-0 error log.
     */
    private static String noStatusLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 22; piece between the session name and the code in that log.
     */
    private static String noStatusLogMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 23; closing piece of the status-0 error log.
     */
    private static String noStatusLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 24; disconnect text, followed by the session name, for a profile without a name.
     */
    private static String missingNameText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) try {
            linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 25; disconnect text, followed by the profile name, for a profile without a UUID.
     */
    private static String missingUuidText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 26; translated disconnect text for status 429.
     */
    private static String rateLimitedText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) try {
            linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 27; opening piece of the 429 error log.
     */
    private static String rateLimitedLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) try {
            linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 28; piece between the session name and the code in that log.
     */
    private static String rateLimitedLogMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) try {
            linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 29; closing piece of the 429 error log.
     */
    private static String rateLimitedLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) try {
            linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(29, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 30; translated disconnect text for any unlisted status code.
     */
    private static String unexpectedStatusText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) try {
            linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(30, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 31; piece before the status code in that log.
     */
    private static String unexpectedStatusLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) try {
            linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(31, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 32; piece after the status code in that log.
     */
    private static String unexpectedStatusLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) try {
            linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(32, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 33; disconnect text when a response arrives on a channel without a payload.
     */
    private static String receiveNoPayloadText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) try {
            linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(33, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 34; disconnect text when the scheduled task throws.
     */
    private static String asyncErrorText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) try {
            linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(34, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 35; piece before the session name in the task-failure log.
     */
    private static String asyncErrorLogStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) try {
            linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(35, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 36; piece after the session name in the task-failure log.
     */
    private static String asyncErrorLogEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) try {
            linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(36, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Lazily links and caches the string call sites of this class.
     */
    private static final class CallSiteLinker {
        /**
         * 37 slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 36 each hold the site
         * of one text lookup method.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(37);
        /**
         * Entries are built either with a value and a null error or with a null value and an
         * error; get() checks the error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; returning cells.get afterwards
            // makes racing callers all use that first entry, even if their own linking attempt
            // produced something else.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage error is rethrown on each call.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Runs the bootstrap with the lookup, name and type; the result must be a
                // CallSite.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the MethodType the caller passed, so a site whose target type
                // differs is rejected before any invokeExact could fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors such as the WrongMethodTypeException-free LinkageErrors pass through as
                // they are; any other throwable is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and returns its result converted
         * through an identity handle of the class in arguments[2]; a bootstrap with fewer than two
         * parameters is rejected with BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned directly,
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; used by the text lookups so a target's throwable
         * reaches the caller unwrapped.
         */
        @SuppressWarnings({"unchecked", "java:S112"})
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
