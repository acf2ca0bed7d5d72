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

import lombok.Generated;

public class SecureMessenger {
    private static long tooLargeLimitKeyMask;
    private static long payloadFieldKey;
    private static int messageFieldIndex;
    private static long sendKeepSessionKey;
    private static int sessionFieldIndex;
    private static int stateArgCount;
    private static int displayedDataLimit;
    private static long rsaFieldKey;
    private static long messageFieldKey;
    private static long messengerChannelKeyMask;
    private static long dataFieldKey;
    private static int namespaceIndex;
    private static int keySizeFieldIndex;
    private static int messageCodeValueSlot;
    private static int tooLargeLimitIndex;
    private static long stateFieldKeyMask;
    private static int keepSessionIndex;
    private static long sessionFieldKeyMask;
    private static long codeFieldKey;
    private static long sessionFieldKey;
    private static int encryptedCount;
    private static int encryptFailMask;
    private static int keySizeValueSlot;
    private static long tooLargeStartKey;
    private static int messageKeySlot;
    public static final String NAMESPACE;
    private static int tooLargeStartIndex;
    private static long tooLargeEndKeyMask;
    public static final String CHANNEL;
    private static long identifierKey;
    private static long playerChannelKeyMask;
    private static long tooLargeEndKey;
    private static int firstArgIndex;
    private static int messageValueSlot;
    private static int rsaKeySlot;
    private static long badKeyKey;
    private static int versionValue;
    private static long namespaceKeyMask;
    public static final int KEY_SIZE;
    public static final int BLOCK_SIZE;
    private static int identifierIndex;
    private static int messageCodeKeySlot;
    private static String[] encrypted;
    private static int stateFieldIndex;
    private static int messageCodeFieldIndex;
    private static int idValueSlot;
    private static int rsaFieldIndex;
    private static int messengerChannelIndex;
    private static int payloadFieldIndex;
    private static int blockSizeValue;
    private static String[] decrypted;
    private static int decryptedCount;
    private static long keepSessionKey;
    private static int sentKeySize;
    private static long stringSeed;
    private static int stateKeySlot;
    private static long encryptFailKey;
    private static long messengerChannelKey;
    private static long messageCodeFieldKey;
    private static int encryptedPacketCode;
    private static long channelKey;
    private static int tooLargeEndIndex;
    private static long playerChannelKey;
    private static int sendKeepSessionIndex;
    private static int maxDataLength;
    private static long badKeyKeyMask;
    private static int messageArgCount;
    private static long stateFieldKey;
    private static long publicKeyFieldKey;
    private static int channelIndex;
    private static long tooLargeLengthKey;
    private static int statePacketCode;
    private static int sessionKeySlot;
    private static int oddArgsIndex;
    private static int messagePacketCode;
    private static int badKeyIndex;
    private static int encryptedArgCount;
    private static long keySizeFieldKey;
    private static int keySizeKeySlot;
    final PluginHost plugin;
    public static final int VERSION;
    private static int dataFieldMask;
    private static int codeFieldIndex;
    private static int tooLargeLengthIndex;
    private static int dataFieldIndex;
    private static int rsaValueSlot;
    private static int keepSessionMask;
    private static long namespaceKey;
    private static int idFieldIndex;
    private static int idKeySlot;
    private final MessageHelper helper;
    private static int sessionValueSlot;
    private static int playerChannelIndex;
    private static int publicKeyFieldIndex;
    private static int oddArgsMask;
    public static final String IDENTIFIER;
    private static int tooLargeStartMask;
    private static int tooLargeLogArgCount;
    private static long tooLargeLimitKey;
    private static long oddArgsKey;
    private static long idFieldKeyMask;
    private static int keySizeValue;
    private static long sendKeepSessionKeyMask;
    private static long idFieldKey;
    private static int encryptFailLogArgCount;
    private static int messageFieldMask;
    private static int encryptFailIndex;
    private static int stateValueSlot;
    private static int pairSize = Integer.reverse(1073741824);
    private static int payloadFieldMask;

    static {
        oddArgsIndex = Integer.reverse(0);
        oddArgsMask = (-1 >>> 35 | -1 << -35) & ~0;
        oddArgsKey = Long.reverse(6474308856405543009L);
        codeFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        codeFieldKey = Long.reverse(6474308856405543009L);
        firstArgIndex = Integer.reverse(0);
        badKeyIndex = Integer.reverse(1073741824);
        badKeyKey = Long.reverse(1862622837978155105L);
        badKeyKeyMask = Long.reverse(4611686018427387904L);
        payloadFieldIndex = 1572864 >>> 179 | 1572864 << ~179 + 1;
        payloadFieldMask = -1 >>> 190 | -1 << -190;
        payloadFieldKey = Long.reverse(6474308856405543009L);
        messengerChannelIndex = (16777216 >>> 246 | 16777216 << ~246 + 1) & ~0;
        messengerChannelKey = Long.reverse(1862622837978155105L);
        messengerChannelKeyMask = Long.reverse(4611686018427387904L);
        playerChannelIndex = Integer.reverse(-1610612736);
        playerChannelKey = Long.reverse(1862622837978155105L);
        playerChannelKeyMask = Long.reverse(4611686018427387904L);
        maxDataLength = (2097152 >>> 178 | 2097152 << -178) & ~0;
        tooLargeStartIndex = (-1073741824 >>> 253 | -1073741824 << -253) & ~0;
        tooLargeStartMask = Integer.reverse(-1);
        tooLargeStartKey = Long.reverse(6474308856405543009L);
        tooLargeLengthIndex = 7 >>> 64 | 7 << ~64 + 1;
        tooLargeLengthKey = Long.reverse(6474308856405543009L);
        tooLargeLimitIndex = (65536 >>> 173 | 65536 << -173) & ~0;
        tooLargeLimitKey = Long.reverse(1862622837978155105L);
        tooLargeLimitKeyMask = Long.reverse(4611686018427387904L);
        displayedDataLimit = Integer.reverse(268435456);
        tooLargeEndIndex = Integer.reverse(-1879048192);
        tooLargeEndKey = Long.reverse(1862622837978155105L);
        tooLargeEndKeyMask = Long.reverse(4611686018427387904L);
        tooLargeLogArgCount = Integer.reverse(0);
        encryptFailIndex = 671088640 >>> 250 | 671088640 << ~250 + 1;
        encryptFailMask = Integer.reverse(-1);
        encryptFailKey = Long.reverse(6474308856405543009L);
        encryptFailLogArgCount = Integer.reverse(0);
        sendKeepSessionIndex = Integer.reverse(-805306368);
        sendKeepSessionKey = Long.reverse(1862622837978155105L);
        sendKeepSessionKeyMask = Long.reverse(4611686018427387904L);
        keepSessionIndex = Integer.reverse(805306368);
        keepSessionMask = Integer.reverse(-1);
        keepSessionKey = Long.reverse(6474308856405543009L);
        publicKeyFieldIndex = Integer.reverse(-1342177280);
        publicKeyFieldKey = Long.reverse(6474308856405543009L);
        dataFieldIndex = Integer.reverse(1879048192);
        dataFieldMask = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
        dataFieldKey = Long.reverse(6474308856405543009L);
        encryptedPacketCode = (0 >>> 234 | 0 << ~234 + 1) & ~0;
        encryptedArgCount = Integer.reverse(268435456);
        idKeySlot = (0 >>> 200 | 0 << -200) & ~0;
        idFieldIndex = (-536870911 >>> 93 | -536870911 << -93) & ~0;
        idFieldKey = Long.reverse(1862622837978155105L);
        idFieldKeyMask = Long.reverse(4611686018427387904L);
        idValueSlot = Integer.reverse(Integer.MIN_VALUE);
        keySizeKeySlot = Integer.reverse(1073741824);
        keySizeFieldIndex = (65536 >>> 172 | 65536 << -172) & ~0;
        keySizeFieldKey = Long.reverse(6474308856405543009L);
        keySizeValueSlot = 98304 >>> 239 | 98304 << -239;
        sentKeySize = (2097152 >>> 10 | 2097152 << -10) & ~0;
        rsaKeySlot = (33554432 >>> 87 | 33554432 << ~87 + 1) & ~0;
        rsaFieldIndex = (71303168 >>> 150 | 71303168 << -150) & ~0;
        rsaFieldKey = Long.reverse(6474308856405543009L);
        rsaValueSlot = 327680 >>> 112 | 327680 << -112;
        sessionKeySlot = Integer.reverse(1610612736);
        sessionFieldIndex = Integer.reverse(1207959552);
        sessionFieldKey = Long.reverse(1862622837978155105L);
        sessionFieldKeyMask = Long.reverse(4611686018427387904L);
        sessionValueSlot = 448 >>> 70 | 448 << ~70 + 1;
        messagePacketCode = (1048576 >>> 148 | 1048576 << -148) & ~0;
        messageArgCount = (4096 >>> 10 | 4096 << -10) & ~0;
        messageKeySlot = 0 >>> 91 | 0 << -91;
        messageFieldIndex = 19 >>> 0 | 19 << -0;
        messageFieldMask = (-1 >>> 52 | -1 << ~52 + 1) & ~0;
        messageFieldKey = Long.reverse(6474308856405543009L);
        messageValueSlot = 4096 >>> 12 | 4096 << -12;
        messageCodeKeySlot = Integer.reverse(1073741824);
        messageCodeFieldIndex = Integer.reverse(671088640);
        messageCodeFieldKey = Long.reverse(6474308856405543009L);
        messageCodeValueSlot = Integer.reverse(-1073741824);
        statePacketCode = 65536 >>> 79 | 65536 << -79;
        stateArgCount = (65536 >>> 207 | 65536 << ~207 + 1) & ~0;
        stateKeySlot = Integer.reverse(0);
        stateFieldIndex = 42 >>> 193 | 42 << ~193 + 1;
        stateFieldKey = Long.reverse(1862622837978155105L);
        stateFieldKeyMask = Long.reverse(4611686018427387904L);
        stateValueSlot = (32 >>> 133 | 32 << -133) & ~0;
        decryptedCount = Integer.reverse(-1744830464);
        encryptedCount = 400 >>> 164 | 400 << ~164 + 1;
        blockSizeValue = (536870912 >>> 150 | 536870912 << ~150 + 1) & ~0;
        keySizeValue = (8 >>> 184 | 8 << -184) & ~0;
        identifierIndex = 1408 >>> 6 | 1408 << -6;
        identifierKey = Long.reverse(6474308856405543009L);
        versionValue = Integer.reverse(268435456);
        namespaceIndex = Integer.reverse(-402653184);
        namespaceKey = Long.reverse(1862622837978155105L);
        namespaceKeyMask = Long.reverse(4611686018427387904L);
        channelIndex = (786432 >>> 207 | 786432 << -207) & ~0;
        channelKey = Long.reverse(6474308856405543009L);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncryptedStrings();
        BLOCK_SIZE = blockSizeValue;
        KEY_SIZE = keySizeValue;
        IDENTIFIER = identifierString(identifierIndex, identifierKey);
        VERSION = versionValue;
        NAMESPACE = namespaceString(namespaceIndex, namespaceKey ^ namespaceKeyMask);
        CHANNEL = channelString(channelIndex, channelKey);
    }

    private static void initEncryptedStrings() {
        try {
            stringSeed = -8785418953230214248L;
            long obfKey = stringSeed ^ 0x2a37202802c4b261L;

            String desName = new String(new byte[]{}, StandardCharsets.UTF_8);
            String skfName = new String(new byte[]{}, StandardCharsets.UTF_8);

            Cipher des = Cipher.getInstance(desName);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(skfName);
            byte[] deskey0 = new byte[8];
            deskey0[0] = (byte) (obfKey >>> 56);
            for (int j = 1; j < 8; j++) {
                deskey0[j] = (byte) (obfKey << (j * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(deskey0);
            SecretKey originalKey = skf.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            des.init(Cipher.DECRYPT_MODE, originalKey, iv);

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {

                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[1] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[2] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[3] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[4] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[5] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[6] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[7] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[8] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[9] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[10] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[11] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[12] = StringDecoder7.E("", (byte) 114, 69);
                        encrypted[13] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[14] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[15] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[16] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[17] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[18] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[19] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[20] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[21] = StringDecoder7.E("", (byte) 114, 69);
                        encrypted[22] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[23] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[24] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[1] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[2] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[3] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[5] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[6] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[7] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[8] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[9] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[10] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[11] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[12] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[13] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[14] = StringDecoder7.B("", (byte) 114, 66);
                        encrypted[15] = StringDecoder7.A("", (byte) 114, 65);
                        encrypted[16] = StringDecoder7.E("", (byte) 114, 69);
                        encrypted[17] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[18] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[19] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[20] = StringDecoder7.F("", (byte) 114, 70);
                        encrypted[21] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[22] = StringDecoder7.C("", (byte) 114, 67);
                        encrypted[23] = StringDecoder7.D("", (byte) 114, 68);
                        encrypted[24] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void sendEncrypted(AuthPlayer player, byte[] data, boolean keepSession, boolean sendKeepSession) {
        if (data.length > maxDataLength) {
            LoginLogger.error(tooLargeStartString(tooLargeStartIndex & tooLargeStartMask, tooLargeStartKey)
                    + player.getName()
                    + tooLargeLengthString(tooLargeLengthIndex, tooLargeLengthKey) + data.length
                    + tooLargeLimitString(tooLargeLimitIndex, tooLargeLimitKey ^ tooLargeLimitKeyMask)
                    + displayedDataLimit
                    + tooLargeEndString(tooLargeEndIndex, tooLargeEndKey ^ tooLargeEndKeyMask),
                    new Object[tooLargeLogArgCount]);

            sendState(player, MessageType.DATA_TOO_LARGE);
            return;
        }

        KeyPair keyPair = AuthState.getKeyPair();

        try {
            if (data.length > 0) {
                data = RsaCipherHelper.encryptRaw(data, keyPair.getPrivate());
            }
        } catch (GeneralSecurityException e) {
            LoginLogger.error(encryptFailString(encryptFailIndex & encryptFailMask, encryptFailKey)
                    + player.getName(), e, new Object[encryptFailLogArgCount]);

            return;
        }

        JSONObject session = new JSONObject();
        session.put(sendKeepSessionString(sendKeepSessionIndex, sendKeepSessionKey ^ sendKeepSessionKeyMask),
                sendKeepSession);
        if (sendKeepSession) {
            session.put(keepSessionString(keepSessionIndex & keepSessionMask, keepSessionKey), keepSession);
        }

        JSONObject rsa = new JSONObject();
        rsa.put(
                publicKeyFieldString(publicKeyFieldIndex, publicKeyFieldKey),
                ByteEncoder.encode(keyPair.getPublic().getEncoded())
        );

        rsa.put(
                dataFieldString(dataFieldIndex & dataFieldMask, dataFieldKey),
                ByteEncoder.encode(data)
        );

        int packetCode = encryptedPacketCode;
        Object[] fields = new Object[encryptedArgCount];
        fields[idKeySlot] = idFieldString(idFieldIndex, idFieldKey ^ idFieldKeyMask);
        fields[idValueSlot] = player.getUniqueId();
        fields[keySizeKeySlot] = keySizeFieldString(keySizeFieldIndex, keySizeFieldKey);
        fields[keySizeValueSlot] = sentKeySize;
        fields[rsaKeySlot] = rsaFieldString(rsaFieldIndex, rsaFieldKey);
        fields[rsaValueSlot] = rsa;
        fields[sessionKeySlot] = sessionFieldString(sessionFieldIndex, sessionFieldKey ^ sessionFieldKeyMask);
        fields[sessionValueSlot] = session;
        this.sendPacket(player, packetCode, fields);
    }

    public void sendPacket(AuthPlayer player, int code, Object... data) {
        if (data.length % pairSize != 0) {
            throw new IllegalArgumentException(
                    oddArgsString(oddArgsIndex & oddArgsMask, oddArgsKey)
            );
        }

        JSONObject object = new JSONObject();
        object.put(
                codeFieldString(codeFieldIndex, codeFieldKey),
                code);

        // data holds alternating key/value entries
        JSONObject raw = new JSONObject();
        for (int i = firstArgIndex; i < data.length; i++) {
            Object key = data[i++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(badKeyString(badKeyIndex, badKeyKey ^ badKeyKeyMask) + key);
            }
            raw.put(
                    (String) key,
                    data[i]);
        }
        object.put(payloadFieldString(payloadFieldIndex & payloadFieldMask, payloadFieldKey), raw);
        byte[] bytes = ResourceCrypto.writeData(
                        d ->
                                d.write(
                                        object.toString().getBytes(StandardCharsets.UTF_8)
                        )
        );

        PluginHost plugin = this.plugin;
        if (plugin.shouldSendDirectly() || !plugin.getMessenger()
                .send(player,
                        messengerChannelString(messengerChannelIndex, messengerChannelKey ^ messengerChannelKeyMask),
                        bytes)) {

            player.sendPacket(plugin,
                            PacketType.PRIMARY,
                                    playerChannelString(playerChannelIndex, playerChannelKey ^ playerChannelKeyMask),
                                            bytes);
        }
    }

    public void sendMessage(AuthPlayer player, String message, String code) {
        int packetCode = messagePacketCode;
        Object[] fields = new Object[messageArgCount];
        fields[messageKeySlot] = messageFieldString(messageFieldIndex & messageFieldMask, messageFieldKey);
        fields[messageValueSlot] = message;
        fields[messageCodeKeySlot] = messageCodeFieldString(messageCodeFieldIndex, messageCodeFieldKey);
        fields[messageCodeValueSlot] = code;
        this.sendPacket(player, packetCode, fields);
    }

    // Looked up by name from the call site bootstrap
    private static String a(int key, long obfKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = obfKey ^ 2L ^ 0x2a37202802c4b261L;
        if (decrypted[key] == null) {
            Cipher des;
            SecretKeyFactory skf;

            try {

                String desName = new String(new byte[]{}, StandardCharsets.UTF_8);
                String skfName = new String(new byte[]{}, StandardCharsets.UTF_8);

                des = Cipher.getInstance(desName);
                skf = SecretKeyFactory.getInstance(skfName);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 2, 69));
            }

            byte[] deskey0 = new byte[8];
            deskey0[0] = (byte) (desKey >>> 56);
            for (int j = 1; j < 8; j++) {
                deskey0[j] = (byte) (desKey << (j * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(deskey0);
            SecretKey originalKey = skf.generateSecret(desKeySpec);
            IvParameterSpec iv0 = new IvParameterSpec(new byte[8]);

            des.init(Cipher.DECRYPT_MODE, originalKey, iv0);

            decrypted[key] = new String(des.doFinal(Base64.getDecoder().decode(encrypted[key])),
                    StandardCharsets.UTF_8);
        }

        return decrypted[key];
    }

    @Generated
    public MessageHelper getHelper() {
        return helper;
    }

    public SecureMessenger(PluginHost plugin) {
        this.plugin = plugin;
        helper = new MessageHelper(this);
    }

    public void sendState(AuthPlayer player, MessageType type) {
        int packetCode = statePacketCode;
        Object[] fields = new Object[stateArgCount];
        fields[stateKeySlot] = stateFieldString(stateFieldIndex, stateFieldKey ^ stateFieldKeyMask);
        fields[stateValueSlot] = type.ordinal();
        this.sendPacket(player, packetCode, fields);
    }

    @Generated
    public SecureMessenger(PluginHost plugin, MessageHelper helper) {
        this.plugin = plugin;
        this.helper = helper;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 14, 66),
                            SecureMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            String s = StringDecoder7.D("", (byte) 14, 68) + name + StringDecoder7.A("", (byte) 14, 65)
                    + type.toString();
            throw new RuntimeException(s, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String identifierString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        .findStatic(SecureMessenger.class, "", bootstrapType()),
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String namespaceString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String channelString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String tooLargeStartString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String tooLargeLengthString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String tooLargeLimitString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String tooLargeEndString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String encryptFailString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String sendKeepSessionString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String keepSessionString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String publicKeyFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String dataFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String idFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String keySizeFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String rsaFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String sessionFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String oddArgsString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String codeFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String badKeyString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String payloadFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String messengerChannelString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String playerChannelString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String messageFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String messageCodeFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String stateFieldString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
