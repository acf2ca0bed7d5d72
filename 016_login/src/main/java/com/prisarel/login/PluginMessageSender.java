package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

// Auth plugin message sender
public class PluginMessageSender {

    public static final int PROTOCOL_VERSION;
    public static final int CHANNEL_ID;
    public static final int MAX_PAYLOAD_SIZE;
    public static final String REQUEST_KEY;
    public static final String RESPONSE_KEY;
    public static final String CHANNEL_NAME;
    final AccountRegistry plugin;
    private final PluginProvider messenger;

    private static long oddArgsKeyA;
    private static long oddArgsKeyB;
    private static int idFieldIndex;
    private static long idFieldKey;
    private static int firstArgIndex;
    private static int badKeyIndexA;
    private static int badKeyIndexB;
    private static long badKeyKey;
    private static int argsFieldIndex;
    private static long argsFieldKeyA;
    private static long argsFieldKeyB;
    private static int hookChannelIndex;
    private static long hookChannelKeyA;
    private static long hookChannelKeyB;
    private static int playerChannelIndex;
    private static long playerChannelKey;
    private static int maxPayloadLength;
    private static int tooLargeIndexA;
    private static int tooLargeIndexB;
    private static long tooLargeKey;
    private static int sizeLabelIndex;
    private static long sizeLabelKeyA;
    private static long sizeLabelKeyB;
    private static int limitLabelIndex;
    private static long limitLabelKeyA;
    private static long limitLabelKeyB;
    private static int shownPayloadLimit;
    private static int tooLargeSuffixIndex;
    private static long tooLargeSuffixKey;
    private static int cipherFailIndex;
    private static long cipherFailKey;
    private static int updatePasswordFieldIndex;
    private static long updatePasswordFieldKey;
    private static int refreshSessionFieldIndex;
    private static long refreshSessionFieldKeyA;
    private static long refreshSessionFieldKeyB;
    private static int publicKeyFieldIndex;
    private static long publicKeyFieldKey;
    private static int payloadFieldIndex;
    private static long payloadFieldKeyA;
    private static long payloadFieldKeyB;
    private static int payloadPacketId;
    private static int payloadArgCount;
    private static int uuidNameSlot;
    private static int uuidFieldIndex;
    private static long uuidFieldKeyA;
    private static long uuidFieldKeyB;
    private static int uuidValueSlot;
    private static int codeNameSlot;
    private static int codeFieldIndexA;
    private static int codeFieldIndexB;
    private static long codeFieldKey;
    private static int codeValueSlot;
    private static int payloadCode;
    private static int bodyNameSlot;
    private static int bodyFieldIndexA;
    private static int bodyFieldIndexB;
    private static long bodyFieldKey;
    private static int bodyValueSlot;
    private static int responseNameSlot;
    private static int responseFieldIndex;
    private static long responseFieldKey;
    private static int responseValueSlot;
    private static int messagePacketId;
    private static int messageArgCount;
    private static int typeNameSlot;
    private static int typeFieldIndexA;
    private static int typeFieldIndexB;
    private static long typeFieldKey;
    private static int typeValueSlot;
    private static int textNameSlot;
    private static int textFieldIndex;
    private static long textFieldKeyA;
    private static long textFieldKeyB;
    private static int textValueSlot;
    private static int statusPacketId;
    private static int statusArgCount;
    private static int statusNameSlot;
    private static int statusFieldIndexA;
    private static int statusFieldIndexB;
    private static long statusFieldKey;
    private static int statusValueSlot;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int channelIdValue;
    private static int channelNameIndexA;
    private static int channelNameIndexB;
    private static long channelNameKey;
    private static int responseKeyIndex;
    private static long responseKeyKeyA;
    private static long responseKeyKeyB;
    private static int requestKeyIndex;
    private static long requestKeyKeyA;
    private static long requestKeyKeyB;
    private static int protocolVersionValue;
    private static int maxPayloadSizeValue;
    private static long stringKey;
    private static int FLAG_MASK = Integer.reverse(1073741824);
    private static int SHIFT_BITS = 0 >>> 5 | 0 << ~5 + 1;

    static {
        oddArgsKeyA = Long.reverse(832636788972522544L);
        oddArgsKeyB = Long.reverse(-8070450532247928832L);
        idFieldIndex = (131072 >>> 49 | 131072 << -49) & ~0;
        idFieldKey = Long.reverse(-7237813743275406288L);
        firstArgIndex = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        badKeyIndexA = Integer.reverse(1073741824);
        badKeyIndexB = (-1 >>> 136 | -1 << -136) & ~0;
        badKeyKey = Long.reverse(-7237813743275406288L);
        argsFieldIndex = Integer.reverse(-1073741824);
        argsFieldKeyA = Long.reverse(832636788972522544L);
        argsFieldKeyB = Long.reverse(-8070450532247928832L);
        hookChannelIndex = 262144 >>> 80 | 262144 << ~80 + 1;
        hookChannelKeyA = Long.reverse(832636788972522544L);
        hookChannelKeyB = Long.reverse(-8070450532247928832L);
        playerChannelIndex = Integer.reverse(-1610612736);
        playerChannelKey = Long.reverse(-7237813743275406288L);
        maxPayloadLength = (262144 >>> 143 | 262144 << -143) & ~0;
        tooLargeIndexA = Integer.reverse(1610612736);
        tooLargeIndexB = Integer.reverse(-1);
        tooLargeKey = Long.reverse(-7237813743275406288L);
        sizeLabelIndex = Integer.reverse(-536870912);
        sizeLabelKeyA = Long.reverse(832636788972522544L);
        sizeLabelKeyB = Long.reverse(-8070450532247928832L);
        limitLabelIndex = Integer.reverse(268435456);
        limitLabelKeyA = Long.reverse(832636788972522544L);
        limitLabelKeyB = Long.reverse(-8070450532247928832L);
        shownPayloadLimit = (16 >>> 65 | 16 << -65) & ~0;
        tooLargeSuffixIndex = (2304 >>> 40 | 2304 << ~40 + 1) & ~0;
        tooLargeSuffixKey = Long.reverse(-7237813743275406288L);
        cipherFailIndex = (163840 >>> 238 | 163840 << -238) & ~0;
        cipherFailKey = Long.reverse(-7237813743275406288L);
        updatePasswordFieldIndex = 45056 >>> 108 | 45056 << -108;
        updatePasswordFieldKey = Long.reverse(-7237813743275406288L);
        refreshSessionFieldIndex = (12582912 >>> 212 | 12582912 << -212) & ~0;
        refreshSessionFieldKeyA = Long.reverse(832636788972522544L);
        refreshSessionFieldKeyB = Long.reverse(-8070450532247928832L);
        publicKeyFieldIndex = 6656 >>> 233 | 6656 << -233;
        publicKeyFieldKey = Long.reverse(-7237813743275406288L);
        payloadFieldIndex = (14680064 >>> 180 | 14680064 << -180) & ~0;
        payloadFieldKeyA = Long.reverse(832636788972522544L);
        payloadFieldKeyB = Long.reverse(-8070450532247928832L);
        payloadPacketId = (0 >>> 83 | 0 << -83) & ~0;
        payloadArgCount = Integer.reverse(268435456);
        uuidNameSlot = Integer.reverse(0);
        uuidFieldIndex = (7864320 >>> 147 | 7864320 << ~147 + 1) & ~0;
        uuidFieldKeyA = Long.reverse(832636788972522544L);
        uuidFieldKeyB = Long.reverse(-8070450532247928832L);
        uuidValueSlot = Integer.reverse(Integer.MIN_VALUE);
        codeNameSlot = Integer.reverse(1073741824);
        codeFieldIndexA = 536870912 >>> 217 | 536870912 << ~217 + 1;
        codeFieldIndexB = Integer.reverse(-1);
        codeFieldKey = Long.reverse(-7237813743275406288L);
        codeValueSlot = 49152 >>> 142 | 49152 << -142;
        payloadCode = Integer.reverse(1048576);
        bodyNameSlot = (8388608 >>> 117 | 8388608 << ~117 + 1) & ~0;
        bodyFieldIndexA = (136 >>> 163 | 136 << ~163 + 1) & ~0;
        bodyFieldIndexB = Integer.reverse(-1);
        bodyFieldKey = Long.reverse(-7237813743275406288L);
        bodyValueSlot = (163840 >>> 239 | 163840 << -239) & ~0;
        responseNameSlot = (201326592 >>> 121 | 201326592 << ~121 + 1) & ~0;
        responseFieldIndex = (4718592 >>> 178 | 4718592 << ~178 + 1) & ~0;
        responseFieldKey = Long.reverse(-7237813743275406288L);
        responseValueSlot = Integer.reverse(-536870912);
        messagePacketId = (131072 >>> 177 | 131072 << -177) & ~0;
        messageArgCount = 16 >>> 66 | 16 << -66;
        typeNameSlot = 0 >>> 111 | 0 << -111;
        typeFieldIndexA = Integer.reverse(-939524096);
        typeFieldIndexB = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
        typeFieldKey = Long.reverse(-7237813743275406288L);
        typeValueSlot = 32 >>> 37 | 32 << -37;
        textNameSlot = (1073741824 >>> 61 | 1073741824 << ~61 + 1) & ~0;
        textFieldIndex = (40960 >>> 139 | 40960 << ~139 + 1) & ~0;
        textFieldKeyA = Long.reverse(832636788972522544L);
        textFieldKeyB = Long.reverse(-8070450532247928832L);
        textValueSlot = Integer.reverse(-1073741824);
        statusPacketId = Integer.reverse(1073741824);
        statusArgCount = Integer.reverse(1073741824);
        statusNameSlot = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        statusFieldIndexA = 344064 >>> 206 | 344064 << -206;
        statusFieldIndexB = -1 >>> 138 | -1 << -138;
        statusFieldKey = Long.reverse(-7237813743275406288L);
        statusValueSlot = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-1744830464);
        encryptedCount = Integer.reverse(-1744830464);
        channelIdValue = (1073741824 >>> 91 | 1073741824 << -91) & ~0;
        channelNameIndexA = Integer.reverse(1744830464);
        channelNameIndexB = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
        channelNameKey = Long.reverse(-7237813743275406288L);
        responseKeyIndex = (736 >>> 5 | 736 << ~5 + 1) & ~0;
        responseKeyKeyA = Long.reverse(832636788972522544L);
        responseKeyKeyB = Long.reverse(-8070450532247928832L);
        requestKeyIndex = (201326592 >>> 87 | 201326592 << -87) & ~0;
        requestKeyKeyA = Long.reverse(832636788972522544L);
        requestKeyKeyB = Long.reverse(-8070450532247928832L);
        protocolVersionValue = Integer.reverse(1048576);
        maxPayloadSizeValue = (268435456 >>> 85 | 268435456 << -85) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        CHANNEL_ID = channelIdValue;
        CHANNEL_NAME = decryptSite0(channelNameIndexA & channelNameIndexB, channelNameKey);
        RESPONSE_KEY = decryptSite1(responseKeyIndex, responseKeyKeyA ^ responseKeyKeyB);
        REQUEST_KEY = decryptSite2(requestKeyIndex, requestKeyKeyA ^ requestKeyKeyB);
        PROTOCOL_VERSION = protocolVersionValue;
        MAX_PAYLOAD_SIZE = maxPayloadSizeValue;
    }

    // Looked up by the name "a" from bootstrapCallSite.
    private static String a(final int stringId, final long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long xorKey = stringKey ^ 9L ^ 0x4be9000d7d7b40a8L;

        if (decryptedStrings[stringId] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 89, 65));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xorKey << (i * 8) >>> 56);
            }

            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            stringKey = 878348720687051216L;

            final long xorKey = stringKey ^ 0x4be9000d7d7b40a8L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xorKey << (i * 8) >>> 56);
            }

            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int stringId = 0; stringId < count; stringId++) {
                switch (stringId) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 87, 65), PluginMessageSender.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + methodName + StringDecoder7.E("", (byte) 87, 69) + methodType.toString(), e);
        }
    }

    public PluginMessageSender(AccountRegistry plugin) {
        this.plugin = plugin;
        this.messenger = new PluginProvider(this);
    }

    public PluginMessageSender(AccountRegistry plugin, PluginProvider messenger) {
        this.plugin = plugin;
        this.messenger = messenger;
    }

    public PluginProvider getMessenger() {
        return messenger;
    }

    public void sendMessage(LoginPlayer player, String type, String message) {
        Object[] args = new Object[messageArgCount];
        args[typeNameSlot] = decryptSite17(typeFieldIndexA & typeFieldIndexB, typeFieldKey);
        args[typeValueSlot] = type;
        args[textNameSlot] = decryptSite18(textFieldIndex, textFieldKeyA ^ textFieldKeyB);
        args[textValueSlot] = message;
        sendPacket(player, messagePacketId, args);
    }

    public void sendStatus(LoginPlayer player, StatusCode status) {
        Object[] args = new Object[statusArgCount];
        args[statusNameSlot] = decryptSite16(statusFieldIndexA & statusFieldIndexB, statusFieldKey);
        args[statusValueSlot] = status.ordinal();
        sendPacket(player, statusPacketId, args);
    }

    public void sendEncryptedPayload(LoginPlayer player, byte[] payload, boolean refreshSession, boolean updatePassword) {
        if (payload.length > maxPayloadLength) {
            LoginLogger.logWarning(decryptSite3(tooLargeIndexA & tooLargeIndexB, tooLargeKey) + player.getName() + decryptSite4(sizeLabelIndex, sizeLabelKeyA ^ sizeLabelKeyB) + payload.length + decryptSite5(limitLabelIndex, limitLabelKeyA ^ limitLabelKeyB) + shownPayloadLimit + decryptSite6(tooLargeSuffixIndex, tooLargeSuffixKey));
            sendStatus(player, StatusCode.PAYLOAD_TOO_LARGE);
            return;
        }

        KeyPair rsaKeyPair = AuthPlatform.keyPair();
        try {
            if (payload.length > 0) {
                payload = RsaKeyCipher.doCipher(payload, rsaKeyPair.getPrivate());
            }
        } catch (GeneralSecurityException e) {
            LoginLogger.logException(decryptSite7(cipherFailIndex, cipherFailKey) + player.getName(), e);
            return;
        }

        JSONObject response = new JSONObject();
        response.put(decryptSite8(updatePasswordFieldIndex, updatePasswordFieldKey), updatePassword);
        if (updatePassword) {
            response.put(decryptSite9(refreshSessionFieldIndex, refreshSessionFieldKeyA ^ refreshSessionFieldKeyB), refreshSession);
        }

        JSONObject body = new JSONObject();
        body.put(decryptSite10(publicKeyFieldIndex, publicKeyFieldKey), ValueTransformer.encodeBase64(rsaKeyPair.getPublic().getEncoded()));
        body.put(decryptSite11(payloadFieldIndex, payloadFieldKeyA ^ payloadFieldKeyB), ValueTransformer.encodeBase64(payload));
        Object[] args = new Object[payloadArgCount];
        args[uuidNameSlot] = decryptSite12(uuidFieldIndex, uuidFieldKeyA ^ uuidFieldKeyB);
        args[uuidValueSlot] = player.getUniqueId();
        args[codeNameSlot] = decryptSite13(codeFieldIndexA & codeFieldIndexB, codeFieldKey);
        args[codeValueSlot] = payloadCode;
        args[bodyNameSlot] = decryptSite14(bodyFieldIndexA & bodyFieldIndexB, bodyFieldKey);
        args[bodyValueSlot] = body;
        args[responseNameSlot] = decryptSite15(responseFieldIndex, responseFieldKey);
        args[responseValueSlot] = response;
        sendPacket(player, payloadPacketId, args);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(AtomicReferenceArray<CallSiteLinkage> cache, int index, Object value, LinkageError error) {
            cache.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cache.get(index);
        }

        static Object site(MethodHandle bootstrap, Object lookup, String name, Object type) {
            try {
                Object value = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
    }

    private static String decryptSite0(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 1, MethodHandles.lookup().findStatic(PluginMessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                link = CallSiteLinkage.keep(cache, 1, null, CallSiteLinkage.failure(t));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSite1(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite10(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite11(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite12(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite13(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 14, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite14(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 15, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite15(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 16, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite16(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 17, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite17(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 18, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite18(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 19, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite19(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 20, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite20(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 21, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite21(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 22, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite22(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 23, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite23(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 24, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite24(int arg0, long arg1) {
        AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage link = cache.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(cache, 25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(cache, 25, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Builds a JSON packet from name/value pairs and sends it through the payload hook or the player.
    public void sendPacket(LoginPlayer player, int channelId, Object... args) {
        if (args.length % FLAG_MASK != 0) {
            throw new IllegalArgumentException(decryptSite19(SHIFT_BITS, oddArgsKeyA ^ oddArgsKeyB));
        }

        JSONObject messageObject = new JSONObject();
        messageObject.put(decryptSite20(idFieldIndex, idFieldKey), channelId);
        JSONObject jsonArgs = new JSONObject();
        for (int i = firstArgIndex; i < args.length; i++) {
            Object rawKey = args[i++];
            if (!(rawKey instanceof String)) {
                throw new IllegalArgumentException(decryptSite21(badKeyIndexA & badKeyIndexB, badKeyKey) + rawKey);
            }
            jsonArgs.put((String) rawKey, args[i]);
        }

        messageObject.put(decryptSite22(argsFieldIndex, argsFieldKeyA ^ argsFieldKeyB), jsonArgs);
        byte[] message = ByteCodec.buildBytes(output -> output.writeBytes(messageObject.toString().getBytes(StandardCharsets.UTF_8)));
        AccountHandle authUser = plugin.getSessionStore();
        CustomPayloadHandler hook = authUser instanceof PayloadHandlerHolder ? ((PayloadHandlerHolder) authUser).getPayloadHandler() : null;
        if (hook != null) {
            hook.sendPayload((Player) player.supply(), decryptSite23(hookChannelIndex, hookChannelKeyA ^ hookChannelKeyB), message);
        } else {
            player.sendPluginMessage(plugin, CommandArgs.DEFAULT, decryptSite24(playerChannelIndex, playerChannelKey), message);
        }
    }

}
