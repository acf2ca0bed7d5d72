package com.prisarel.login;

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

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class LoginEncryptionHandler implements PacketReceiveListener, PacketSendListener {

    private static int encryptCipherModeIndex;
    private static long rateLimitLogSuffixKey;
    private static long badStatusLogPrefixKey;
    private static int missingTokenKickId;
    private static String[] encodedStrings;
    private static int decryptCipherArgCount;
    private static int sendContextMissingId;
    private static long missingSignatureLogSuffixKey;
    private static int noPremiumArgCount;
    private static int missingTokenLogAddressId;
    private static int missingSignatureLogArgCount;
    private static long secretKeyAlgorithmKey;
    private static int firstPropertyIndex;
    private static int missingUuidIdMask;
    private static int encryptCipherMode;
    private static long authFailedKickKey;
    private static int tokenMismatchLogPrefixId;
    private static int missingTokenLogPrefixId;
    private static long unexpectedProfileKey;
    private static long receiveContextMissingKey;
    private static long missingSignatureLogAddressKey;
    private static int missingSignatureResult;
    private static long responseErrorKickKey;
    private static int premiumRequiredArgCount;
    private static int missingTokenLogSuffixId;
    private static int badStatusLogArgCount;
    private static int noResponseLogArgCount;
    private static int tokenMismatchResult;
    private static long responseErrorLogSuffixKey;
    private static int tokenMismatchLogReceivedId;
    private static int decryptCipherModeIndex;
    private static int noPremiumArgIndex;
    private static int premiumFlag;
    private static int authFailedKickId;
    private static int noResponseLogPrefixId;
    private static int rateLimitLogPrefixId;
    private static long tokenMismatchLogAddressKey;
    private static int serverHashId;
    private static int missingSignatureKickId;
    private static long verifyErrorKickKeyMask;
    private static int cancelledFlag;
    private static long badStatusLogSuffixKey;
    private static int decryptCipherMode;
    private static long missingTokenLogSuffixKey;
    private static long serverHashKey;
    private static int badStatusLogPrefixIdMask;
    private static int missingTokenLogArgCount;
    private static long verifyErrorLogKeyMask;
    private static int installCipherArgCount;
    private static int rateLimitLogStatusId;
    private static long tokenMismatchLogReceivedKey;
    private static long rateLimitLogPrefixKey;
    private static long tokenMismatchLogExpectedKey;
    private static int asyncFlag;
    private static long badStatusLogStatusKey;
    private static int installKeyIndex;
    private static int installEncryptIndex;
    private static long missingTokenLogAddressKey;
    private static int serverHashIdMask;
    private static int sendContextMissingIdMask;
    private static long responseErrorLogPrefixKey;
    final LoginStartInterceptor plugin;
    private static long unexpectedProfileKeyMask;
    private static long missingTokenLogPrefixKey;
    private static int secretKeyAlgorithmId;
    private static long responseErrorKickKeyMask;
    private static int badStatusLogPrefixId;
    private static int badStatusLogStatusId;
    private static long noResponseLogStatusKey;
    private static long missingTokenLogSuffixKeyMask;
    private static int verifyErrorResult;
    private static int missingSignatureLogAddressId;
    private static int installKeyArgCount;
    private static long noResponseLogSuffixKeyMask;
    private static int tokenMismatchKickId;
    private static int responseErrorKickId;
    private static int missingSignatureLogPrefixId;
    private static int responseErrorLogSuffixId;
    private static int tokenMismatchLogArgCount;
    private static int badStatusLogSuffixIdMask;
    private static int premiumRequiredArgIndex;
    private static long noResponseLogPrefixKeyMask;
    private static int badSignatureResult;
    private static long missingNameKey;
    private static int decryptCipherKeyIndex;
    private static int tokenMismatchLogExpectedId;
    private static long responseErrorLogSuffixKeyMask;
    private static int encryptCipherArgCount;
    private static int missingSignatureLogAddressIdMask;
    private static String[] decodedStrings;
    private static int noResponseLogStatusId;
    private static long verifyErrorKickKey;
    private static long badSignatureKickKey;
    private static long noResponseLogPrefixKey;
    private static int badSignatureKickId;
    private static long verifyErrorLogKey;
    private static long missingTokenKickKey;
    private static int missingTokenResult;
    private static int verifyErrorLogId;
    private static int missingSignatureLogSuffixId;
    private static long badSignatureKickKeyMask;
    private static int unexpectedProfileId;
    private static long missingUuidKey;
    private static long missingSignatureKickKey;
    private static int verifyErrorLogArgCount;
    private static int missingNameId;
    private static int responseErrorLogPrefixId;
    private static long missingTokenLogAddressKeyMask;
    private static long secretKeyAlgorithmKeyMask;
    private static int missingUuidId;
    private static int encryptCipherKeyIndex;
    private static long counter;
    private static long sendContextMissingKey;
    private static long tokenMismatchKickKeyMask;
    private static long tokenMismatchKickKey;
    private static long missingSignatureLogPrefixKey;
    private static int noResponseLogSuffixId;
    private static int verifyErrorKickId;
    private static int encodedStringCount;
    private static int badStatusLogSuffixId;
    private static long tokenMismatchLogPrefixKey;
    private static int rateLimitLogArgCount;
    private static long rateLimitLogStatusKey;
    private static long receiveContextMissingKeyMask;
    private static long badStatusLogStatusKeyMask;
    private static int rateLimitLogStatusIdMask;
    private static int installDecryptIndex;
    private static int decodedStringCount;
    private static long missingTokenLogPrefixKeyMask;
    private static int rateLimitLogPrefixIdMask;
    private static int validTokenResult;
    private static long missingNameKeyMask;
    private static int validSignatureResult;
    private static long tokenMismatchLogPrefixKeyMask;
    private static int receiveContextMissingId = Integer.reverse(0);
    private static int tokenMismatchLogAddressId;
    private static int tokenMismatchLogExpectedIdMask;
    private static int rateLimitLogSuffixId;
    private static int responseErrorLogArgCount;
    private static long noResponseLogSuffixKey;
    private static long missingTokenKickKeyMask;

    static {
        receiveContextMissingKey = Long.reverse(-7100054594588005697L);
        receiveContextMissingKeyMask = Long.reverse(-1729382256910270464L);
        cancelledFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = (1048576 >>> 148 | 1048576 << -148) & ~0;
        sendContextMissingId = Integer.reverse(Integer.MIN_VALUE);
        sendContextMissingIdMask = Integer.reverse(-1);
        sendContextMissingKey = Long.reverse(8464385717604428479L);
        secretKeyAlgorithmId = (32768 >>> 46 | 32768 << -46) & ~0;
        secretKeyAlgorithmKey = Long.reverse(-7100054594588005697L);
        secretKeyAlgorithmKeyMask = Long.reverse(-1729382256910270464L);
        serverHashId = Integer.reverse(-1073741824);
        serverHashIdMask = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        serverHashKey = Long.reverse(8464385717604428479L);
        missingNameId = 2 >>> 255 | 2 << -255;
        missingNameKey = Long.reverse(-7100054594588005697L);
        missingNameKeyMask = Long.reverse(-1729382256910270464L);
        missingUuidId = (335544320 >>> 122 | 335544320 << ~122 + 1) & ~0;
        missingUuidIdMask = -1 >>> 221 | -1 << -221;
        missingUuidKey = Long.reverse(8464385717604428479L);
        firstPropertyIndex = (0 >>> 123 | 0 << -123) & ~0;
        premiumFlag = 2 >>> 129 | 2 << ~129 + 1;
        unexpectedProfileId = Integer.reverse(1610612736);
        unexpectedProfileKey = Long.reverse(-7100054594588005697L);
        unexpectedProfileKeyMask = Long.reverse(-1729382256910270464L);
        premiumRequiredArgCount = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
        premiumRequiredArgIndex = Integer.reverse(0);
        noPremiumArgCount = (8388608 >>> 87 | 8388608 << -87) & ~0;
        noPremiumArgIndex = Integer.reverse(0);
        authFailedKickId = 1792 >>> 232 | 1792 << -232;
        authFailedKickKey = Long.reverse(8464385717604428479L);
        noResponseLogPrefixId = 134217728 >>> 216 | 134217728 << -216;
        noResponseLogPrefixKey = Long.reverse(-7100054594588005697L);
        noResponseLogPrefixKeyMask = Long.reverse(-1729382256910270464L);
        noResponseLogStatusId = Integer.reverse(-1879048192);
        noResponseLogStatusKey = Long.reverse(8464385717604428479L);
        noResponseLogSuffixId = 640 >>> 134 | 640 << ~134 + 1;
        noResponseLogSuffixKey = Long.reverse(-7100054594588005697L);
        noResponseLogSuffixKeyMask = Long.reverse(-1729382256910270464L);
        noResponseLogArgCount = 0 >>> 71 | 0 << -71;
        rateLimitLogPrefixId = Integer.reverse(-805306368);
        rateLimitLogPrefixIdMask = Integer.reverse(-1);
        rateLimitLogPrefixKey = Long.reverse(8464385717604428479L);
        rateLimitLogStatusId = Integer.reverse(805306368);
        rateLimitLogStatusIdMask = -1 >>> 1 | -1 << ~1 + 1;
        rateLimitLogStatusKey = Long.reverse(8464385717604428479L);
        rateLimitLogSuffixId = 13631488 >>> 148 | 13631488 << ~148 + 1;
        rateLimitLogSuffixKey = Long.reverse(8464385717604428479L);
        rateLimitLogArgCount = 0 >>> 149 | 0 << ~149 + 1;
        badStatusLogPrefixId = Integer.reverse(1879048192);
        badStatusLogPrefixIdMask = (-1 >>> 179 | -1 << -179) & ~0;
        badStatusLogPrefixKey = Long.reverse(8464385717604428479L);
        badStatusLogStatusId = (120 >>> 131 | 120 << ~131 + 1) & ~0;
        badStatusLogStatusKey = Long.reverse(-7100054594588005697L);
        badStatusLogStatusKeyMask = Long.reverse(-1729382256910270464L);
        badStatusLogSuffixId = Integer.reverse(134217728);
        badStatusLogSuffixIdMask = Integer.reverse(-1);
        badStatusLogSuffixKey = Long.reverse(8464385717604428479L);
        badStatusLogArgCount = Integer.reverse(0);
        missingSignatureKickId = Integer.reverse(-2013265920);
        missingSignatureKickKey = Long.reverse(8464385717604428479L);
        missingSignatureLogPrefixId = (576 >>> 69 | 576 << ~69 + 1) & ~0;
        missingSignatureLogPrefixKey = Long.reverse(8464385717604428479L);
        missingSignatureLogAddressId = Integer.reverse(-939524096);
        missingSignatureLogAddressIdMask = Integer.reverse(-1);
        missingSignatureLogAddressKey = Long.reverse(8464385717604428479L);
        missingSignatureLogSuffixId = (-2147483646 >>> 93 | -2147483646 << -93) & ~0;
        missingSignatureLogSuffixKey = Long.reverse(8464385717604428479L);
        missingSignatureLogArgCount = Integer.reverse(0);
        missingSignatureResult = 0 >>> 228 | 0 << ~228 + 1;
        badSignatureKickId = (1409286144 >>> 90 | 1409286144 << -90) & ~0;
        badSignatureKickKey = Long.reverse(-7100054594588005697L);
        badSignatureKickKeyMask = Long.reverse(-1729382256910270464L);
        badSignatureResult = Integer.reverse(0);
        validSignatureResult = 262144 >>> 242 | 262144 << ~242 + 1;
        missingTokenKickId = 88 >>> 98 | 88 << -98;
        missingTokenKickKey = Long.reverse(-7100054594588005697L);
        missingTokenKickKeyMask = Long.reverse(-1729382256910270464L);
        missingTokenLogPrefixId = Integer.reverse(-402653184);
        missingTokenLogPrefixKey = Long.reverse(-7100054594588005697L);
        missingTokenLogPrefixKeyMask = Long.reverse(-1729382256910270464L);
        missingTokenLogAddressId = Integer.reverse(402653184);
        missingTokenLogAddressKey = Long.reverse(-7100054594588005697L);
        missingTokenLogAddressKeyMask = Long.reverse(-1729382256910270464L);
        missingTokenLogSuffixId = Integer.reverse(-1744830464);
        missingTokenLogSuffixKey = Long.reverse(-7100054594588005697L);
        missingTokenLogSuffixKeyMask = Long.reverse(-1729382256910270464L);
        missingTokenLogArgCount = 0 >>> 87 | 0 << -87;
        missingTokenResult = Integer.reverse(0);
        tokenMismatchKickId = Integer.reverse(1476395008);
        tokenMismatchKickKey = Long.reverse(-7100054594588005697L);
        tokenMismatchKickKeyMask = Long.reverse(-1729382256910270464L);
        tokenMismatchLogPrefixId = (1811939328 >>> 186 | 1811939328 << ~186 + 1) & ~0;
        tokenMismatchLogPrefixKey = Long.reverse(-7100054594588005697L);
        tokenMismatchLogPrefixKeyMask = Long.reverse(-1729382256910270464L);
        tokenMismatchLogAddressId = Integer.reverse(939524096);
        tokenMismatchLogAddressKey = Long.reverse(8464385717604428479L);
        tokenMismatchLogExpectedId = Integer.reverse(-1207959552);
        tokenMismatchLogExpectedIdMask = Integer.reverse(-1);
        tokenMismatchLogExpectedKey = Long.reverse(8464385717604428479L);
        tokenMismatchLogReceivedId = Integer.reverse(2013265920);
        tokenMismatchLogReceivedKey = Long.reverse(8464385717604428479L);
        tokenMismatchLogArgCount = 0 >>> 255 | 0 << -255;
        tokenMismatchResult = (0 >>> 198 | 0 << -198) & ~0;
        validTokenResult = (256 >>> 232 | 256 << -232) & ~0;
        verifyErrorKickId = Integer.reverse(-134217728);
        verifyErrorKickKey = Long.reverse(-7100054594588005697L);
        verifyErrorKickKeyMask = Long.reverse(-1729382256910270464L);
        verifyErrorLogId = Integer.reverse(67108864);
        verifyErrorLogKey = Long.reverse(-7100054594588005697L);
        verifyErrorLogKeyMask = Long.reverse(-1729382256910270464L);
        verifyErrorLogArgCount = Integer.reverse(0);
        verifyErrorResult = Integer.reverse(0);
        decryptCipherArgCount = Integer.reverse(1073741824);
        decryptCipherModeIndex = (0 >>> 55 | 0 << ~55 + 1) & ~0;
        decryptCipherMode = (16777216 >>> 151 | 16777216 << ~151 + 1) & ~0;
        decryptCipherKeyIndex = 1024 >>> 106 | 1024 << -106;
        encryptCipherArgCount = 1024 >>> 105 | 1024 << ~105 + 1;
        encryptCipherModeIndex = Integer.reverse(0);
        encryptCipherMode = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
        encryptCipherKeyIndex = (64 >>> 198 | 64 << -198) & ~0;
        installCipherArgCount = 4 >>> 129 | 4 << ~129 + 1;
        installDecryptIndex = Integer.reverse(0);
        installEncryptIndex = Integer.reverse(Integer.MIN_VALUE);
        installKeyArgCount = 8192 >>> 45 | 8192 << -45;
        installKeyIndex = Integer.reverse(0);
        responseErrorKickId = (268435458 >>> 60 | 268435458 << -60) & ~0;
        responseErrorKickKey = Long.reverse(-7100054594588005697L);
        responseErrorKickKeyMask = Long.reverse(-1729382256910270464L);
        responseErrorLogPrefixId = Integer.reverse(1140850688);
        responseErrorLogPrefixKey = Long.reverse(8464385717604428479L);
        responseErrorLogSuffixId = 35 >>> 160 | 35 << ~160 + 1;
        responseErrorLogSuffixKey = Long.reverse(-7100054594588005697L);
        responseErrorLogSuffixKeyMask = Long.reverse(-1729382256910270464L);
        responseErrorLogArgCount = Integer.reverse(0);
        decodedStringCount = Integer.reverse(603979776);
        encodedStringCount = 2359296 >>> 80 | 2359296 << ~80 + 1;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStringTables();
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {

        WrapperLoginServerEncryptionRequest request = new WrapperLoginServerEncryptionRequest(event);

        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();

        LoginStartContext loginStart = channel.attr(LoginStartContext.CONTEXT_KEY).get();
        if (loginStart == null) {
            DisconnectUtil.sendDisconnectText(user, siteString0(sendContextMissingId & sendContextMissingIdMask, sendContextMissingKey));
            return;
        }
        String username = loginStart.getUsername();
        InetAddress address = user.getAddress().getAddress();

        LoginResult loginResult = HostCache.getSession(username, address);
        switch (loginResult) {
            case REQUESTED:
            case REQUESTED_AGAIN:
                HostCache.logSessionForAddress(plugin.loginHandler, username, address, LoginResult.REQUESTED_AGAIN);
                break;
            default:
                HostCache.logSessionForAddress(plugin.loginHandler, username, address, LoginResult.REQUESTED);
                break;
        }

        channel.attr(LoginStartContext.CONTEXT_KEY).set(loginStart.withPayload(request.getVerifyToken()));
    }

    protected void handleEncryptionResponse(
            User user,
            Channel channel,
            WrapperLoginClientEncryptionResponse response,
            LoginStartContext loginStart,
            boolean onlineMode
    ) {

        if (!verifyEncryptionResponse(user, response, loginStart)) {
            return;
        }

        byte[] sharedSecret;
        SecretKeySpec secretKey;
        try {
            sharedSecret = CryptoUtil.encryptWithPrivateKey(plugin.keyPair, response.getEncryptedSharedSecret());
            secretKey = new SecretKeySpec(sharedSecret, siteString1(secretKeyAlgorithmId, secretKeyAlgorithmKey ^ secretKeyAlgorithmKeyMask));
        } catch (GeneralSecurityException e) {
            user.closeConnection();
            return;
        }

        Object networkManager = loginStart.getAttachment();

        if (!onlineMode) {
            injectSecretKey(networkManager, secretKey);
        }

        boolean premium = PluginConfig.CURRENT.isForcePremium();
        String username = loginStart.getUsername();
        InetAddress address = user.getAddress().getAddress();
        String serverHash = CryptoUtil.digestHex(siteString2(serverHashId & serverHashIdMask, serverHashKey), sharedSecret, plugin.keyPair.getPublic());
        RequestResult requestResult = SessionClient.sendRequest(plugin.plugin, username, serverHash, null);

        switch (requestResult.getStatusCode()) {
            case 200:
                PlayerSession session = SessionClient.parseResponse(requestResult.getBody());

                String name = session.getName();
                if (name == null) {
                    DisconnectUtil.sendDisconnectText(user, siteString3(missingNameId, missingNameKey ^ missingNameKeyMask) + username);
                    return;
                }

                UUID uuid = session.getUuid();
                if (uuid == null) {
                    DisconnectUtil.sendDisconnectText(user, siteString4(missingUuidId & missingUuidIdMask, missingUuidKey) + name);
                    return;
                }

                StringPair2[] records = session.getRecords();
                StringPair2 pendingRole = records.length > 0 ? records[firstPropertyIndex] : null;

                BaseProfile baseProfile = plugin.loginHandler.getPremiumValidator()
                        .validate(channel, address, name, uuid, premiumFlag != 0);
                if (baseProfile instanceof StringDecryptor) {
                    DisconnectUtil.sendDisconnectText(user, ((StringDecryptor) baseProfile).getText());
                    return;
                }
                if (baseProfile instanceof ForwardOutcome) {
                    ForwardOutcome forwardResult = (ForwardOutcome) baseProfile;
                    String rewrittenVerifyToken = forwardResult.getToken();
                    AccountRecord2 accountInfo = forwardResult.getSettings();

                    Runnable cleanup = ProfileInjector.prepareProfileInjection(networkManager, rewrittenVerifyToken,
                            accountInfo.getAccountData(), pendingRole);
                    LoginCoordinator processInfo = LoginCoordinator.create(name, accountInfo,
                            channel, user, accountInfo.getAccountData(), cleanup, pendingRole);

                    channel.attr(PlayerSession4.playerKey).set(processInfo);

                    LoginCoordinator.register(rewrittenVerifyToken, name, address, processInfo);

                    if (onlineMode) {
                        user.receivePacketSilently(response);
                    } else {
                        LoginStartInterceptor.relayLoginStart(user, loginStart.getLoginStart());
                    }
                } else if (baseProfile instanceof SharedInstance) {
                    if (onlineMode) {
                        user.receivePacketSilently(response);
                    } else {
                        LoginStartInterceptor.relayLoginStart(user, loginStart.getLoginStart());
                    }
                } else {
                    throw new IllegalStateException(siteString5(unexpectedProfileId, unexpectedProfileKey ^ unexpectedProfileKeyMask) + baseProfile);
                }
                break;

            case 204:
                AccountRecord2 authProfile = loginStart.getOwner();

                String message;
                if (premium || authProfile != null && authProfile.isPremium()) {
                    Object[] args = new Object[premiumRequiredArgCount];
                    args[premiumRequiredArgIndex] = username;
                    message = MessageSender.format(Messages.PREMIUM_SESSION_REQUIRED, args);
                } else {
                    Object[] args = new Object[noPremiumArgCount];
                    args[noPremiumArgIndex] = username;
                    message = MessageSender.format(Messages.PREMIUM_SESSION_MISSING, args);
                }
                DisconnectUtil.sendDisconnectText(user, message);
                break;

            default:
                // log error
                HostCache.logSessionForAddress(plugin.loginHandler, username, address, LoginResult.FAILED);
                DisconnectUtil.sendTranslatedDisconnect(user, siteString6(authFailedKickId, authFailedKickKey));

                switch (requestResult.getStatusCode()) {
                    case 0:
                        ErrorLogger.warn(siteString7(noResponseLogPrefixId, noResponseLogPrefixKey ^ noResponseLogPrefixKeyMask) + username + siteString8(noResponseLogStatusId, noResponseLogStatusKey) + requestResult.getStatusCode() + siteString9(noResponseLogSuffixId, noResponseLogSuffixKey ^ noResponseLogSuffixKeyMask), new Object[noResponseLogArgCount]);
                        break;
                    case 429:
                        ErrorLogger.warn(siteString10(rateLimitLogPrefixId & rateLimitLogPrefixIdMask, rateLimitLogPrefixKey) + username + siteString11(rateLimitLogStatusId & rateLimitLogStatusIdMask, rateLimitLogStatusKey) + requestResult.getStatusCode() + siteString12(rateLimitLogSuffixId, rateLimitLogSuffixKey), new Object[rateLimitLogArgCount]);
                        break;
                    default:
                        ErrorLogger.warn(siteString13(badStatusLogPrefixId & badStatusLogPrefixIdMask, badStatusLogPrefixKey) + username + siteString14(badStatusLogStatusId, badStatusLogStatusKey ^ badStatusLogStatusKeyMask) + requestResult.getStatusCode() + siteString15(badStatusLogSuffixId & badStatusLogSuffixIdMask, badStatusLogSuffixKey), new Object[badStatusLogArgCount]);
                }

                break;
        }
    }

    private boolean verifyEncryptionResponse(
            User user,
            WrapperLoginClientEncryptionResponse response,
            LoginStartContext loginStart
    ) {
        try {
            SignatureVerifier verifier = loginStart.getExtra();
            if (verifier != null) {
                SaltSignature saltSignature = response.getSaltSignature().orElse(null);
                if (saltSignature == null) {
                    DisconnectUtil.sendDisconnectText(user, siteString16(missingSignatureKickId, missingSignatureKickKey));
                    ErrorLogger.debug(siteString17(missingSignatureLogPrefixId, missingSignatureLogPrefixKey) + loginStart.getUsername() + siteString18(missingSignatureLogAddressId & missingSignatureLogAddressIdMask, missingSignatureLogAddressKey) + user.getAddress() + siteString19(missingSignatureLogSuffixId, missingSignatureLogSuffixKey), new Object[missingSignatureLogArgCount]);
                    return missingSignatureResult != 0;
                }

                if (!verifier.verify(saltSignature.getSignature(), loginStart.getPayload(), saltSignature.getSalt())) {
                    DisconnectUtil.sendDisconnectText(user, siteString20(badSignatureKickId, badSignatureKickKey ^ badSignatureKickKeyMask));
                    return badSignatureResult != 0;
                }
                return validSignatureResult != 0;
            } else {
                byte[] encryptedToken = response.getEncryptedVerifyToken().orElse(null);

                if (encryptedToken == null) {
                    DisconnectUtil.sendDisconnectText(user, siteString21(missingTokenKickId, missingTokenKickKey ^ missingTokenKickKeyMask));
                    ErrorLogger.debug(siteString22(missingTokenLogPrefixId, missingTokenLogPrefixKey ^ missingTokenLogPrefixKeyMask) + loginStart.getUsername() + siteString23(missingTokenLogAddressId, missingTokenLogAddressKey ^ missingTokenLogAddressKeyMask) + user.getAddress() + siteString24(missingTokenLogSuffixId, missingTokenLogSuffixKey ^ missingTokenLogSuffixKeyMask), new Object[missingTokenLogArgCount]);
                    return missingTokenResult != 0;
                }

                byte[] expectedToken = loginStart.getPayload();
                byte[] keyToken = CryptoUtil.encryptWithPrivateKey(plugin.keyPair, encryptedToken);

                if (!Arrays.equals(expectedToken, keyToken)) {
                    DisconnectUtil.sendDisconnectText(user, siteString25(tokenMismatchKickId, tokenMismatchKickKey ^ tokenMismatchKickKeyMask));
                    ErrorLogger.debug(siteString26(tokenMismatchLogPrefixId, tokenMismatchLogPrefixKey ^ tokenMismatchLogPrefixKeyMask) + loginStart.getUsername() + siteString27(tokenMismatchLogAddressId, tokenMismatchLogAddressKey) + user.getAddress() + siteString28(tokenMismatchLogExpectedId & tokenMismatchLogExpectedIdMask, tokenMismatchLogExpectedKey) + Arrays.toString(expectedToken) + siteString29(tokenMismatchLogReceivedId, tokenMismatchLogReceivedKey) + Arrays.toString(encryptedToken), new Object[tokenMismatchLogArgCount]);
                    return tokenMismatchResult != 0;
                }
                return validTokenResult != 0;
            }
        } catch (Exception e) {
            DisconnectUtil.sendDisconnectText(user, siteString30(verifyErrorKickId, verifyErrorKickKey ^ verifyErrorKickKeyMask));
            if (!(e instanceof GeneralSecurityException)) {
                ErrorLogger.warn(siteString31(verifyErrorLogId, verifyErrorLogKey ^ verifyErrorLogKeyMask), new Object[verifyErrorLogArgCount]);
            }
            return verifyErrorResult != 0;
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {

        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();

        LoginStartContext loginStart = channel.attr(LoginStartContext.CONTEXT_KEY).getAndSet(null);
        if (loginStart == null) {
            DisconnectUtil.sendDisconnectText(user, siteString32(receiveContextMissingId, receiveContextMissingKey ^ receiveContextMissingKeyMask));
            return;
        }

        event.setCancelled(cancelledFlag != 0);

        WrapperLoginClientEncryptionResponse response = new WrapperLoginClientEncryptionResponse(event);

        boolean onlineMode = plugin.plugin.getServer().getOnlineMode();
        plugin.plugin.getScheduler(asyncFlag != 0).execute(() -> {
            try {
                if (!channel.isOpen() || !channel.isActive()) {
                    return;
                }

                handleEncryptionResponse(user, channel, response, loginStart, onlineMode);
            } catch (Throwable e) {
                DisconnectUtil.sendDisconnectText(user, siteString33(responseErrorKickId, responseErrorKickKey ^ responseErrorKickKeyMask));
                ErrorLogger.error(siteString34(responseErrorLogPrefixId, responseErrorLogPrefixKey) + loginStart.getUsername() + siteString35(responseErrorLogSuffixId, responseErrorLogSuffixKey ^ responseErrorLogSuffixKeyMask), e, new Object[responseErrorLogArgCount]);
            }
        });
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException
    {
        long keyMask = seed ^ 0x17L ^ 0x1b8a6a4839164a92L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x76, 0x43));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMask << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initStringTables() {
        try {
            counter = -192021169819226439L;
            long counterMix = counter ^ 0x1b8a6a4839164a92L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (counterMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (counterMix << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);

            int i;
            for (i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 0x58, 0x42);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 0x58, 0x44);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 0x58, 0x41);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 0x58, 0x45);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x58, 0x43);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x58, 0x46);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void injectSecretKey(Object networkManager, SecretKey secretKey) {

        try {
            if (LoginStartInterceptor.sessionKeyMethod != null) {
                Object[] decryptArgs = new Object[decryptCipherArgCount];
                decryptArgs[decryptCipherModeIndex] = decryptCipherMode;
                decryptArgs[decryptCipherKeyIndex] = secretKey;
                Object decryptCipher = LoginStartInterceptor.sessionKeyMethod.invoke(null, decryptArgs);
                Object[] encryptArgs = new Object[encryptCipherArgCount];
                encryptArgs[encryptCipherModeIndex] = encryptCipherMode;
                encryptArgs[encryptCipherKeyIndex] = secretKey;
                Object encryptCipher = LoginStartInterceptor.sessionKeyMethod.invoke(null, encryptArgs);

                Object[] installArgs = new Object[installCipherArgCount];
                installArgs[installDecryptIndex] = decryptCipher;
                installArgs[installEncryptIndex] = encryptCipher;
                LoginStartInterceptor.networkManagerMethod.invoke(networkManager, installArgs);
            } else {
                Object[] installArgs = new Object[installKeyArgCount];
                installArgs[installKeyIndex] = secretKey;
                LoginStartInterceptor.networkManagerMethod.invoke(networkManager, installArgs);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            MethodHandle methodHandle = paramLookup.findStatic(LoginEncryptionHandler.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 115, 0x45),
                            LoginEncryptionHandler.class.getClassLoader()));
            methodHandle = methodHandle.asType(paramMethodType);
            return new MutableCallSite(methodHandle);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 115, 0x43) + paramString + StringDecoder7.F("", (byte) 115, 0x46) + paramMethodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
        throw (T)paramThrowable;
    }

    private static String siteString0(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(0, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle = null;
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                methodHandle = lookup.findStatic(LoginEncryptionHandler.class, "", bootstrapType());
                linkage = Linkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType siteType() {
        Class<?>[] arrayOfClass = { int.class, long.class };
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String siteString1(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(2, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString2(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(3, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString3(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(4, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString4(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(5, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString5(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(6, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString6(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(7, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString7(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(8, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString8(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(9, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString9(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(10, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString10(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(11, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString11(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(12, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString12(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(13, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString13(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(14, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString14(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(15, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString15(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(16, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString16(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(17, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString17(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(18, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString18(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(19, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString19(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(20, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString20(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(21, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString21(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(22, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString22(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(23, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString23(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(24, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString24(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(25, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString25(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(26, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString26(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(27, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString27(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(28, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString28(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(29, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString29(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(30, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString30(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(31, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(31, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString31(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(32, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString32(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(33, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString33(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(34, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(34, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString34(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(35, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(35, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static String siteString35(int siteId, long elementId) {
        String str = null;
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                MethodHandle methodHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = Linkage.keep(36, Linkage.site(methodHandle, lookup, "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(36, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle methodHandle = callSite.getTarget();
            int i = siteId;
            long l = elementId;
            str = (String)methodHandle.invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return str;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;

        final Object value;

        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(37);
        }

        Linkage(Object paramObject, LinkageError param1LinkageError) {
            this.value = paramObject;
            this.error = param1LinkageError;
        }

        static Linkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
            cells.compareAndSet(paramInt, null, new Linkage(paramObject, paramLinkageError));
            return cells.get(paramInt);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                Object object = param1MethodHandle.invokeWithArguments(param1VarArgs);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                MethodType methodType = ((CallSite)object).getTarget().type();
                if (!methodType.equals(param1VarArgs[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                if (param1MethodHandle.type().parameterCount() < 2 || param1MethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> clazz = (Class<?>)param1VarArgs[2];
                MethodHandle methodHandle = MethodHandles.identity(clazz);
                Object object = param1MethodHandle.invokeWithArguments(param1VarArgs);
                return methodHandle.invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException param1ReflectiveOperationException) {
            if (param1ReflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError)param1ReflectiveOperationException.getCause();
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof IllegalAccessException)
                incompatibleClassChangeError = new IllegalAccessError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchMethodException)
                incompatibleClassChangeError = new NoSuchMethodError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchFieldException)
                incompatibleClassChangeError = new NoSuchFieldError(param1ReflectiveOperationException.getMessage());
            incompatibleClassChangeError.initCause((param1ReflectiveOperationException.getCause() == null) ? param1ReflectiveOperationException : param1ReflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable param1Throwable) throws T {
            throw (T)param1Throwable;
        }
    }
}
