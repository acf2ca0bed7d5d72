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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SecureMessenger {
    private static long payloadSeed;
    private static int encryptFailKey;
    private static String[] decryptedStrings;
    private static int valueFlagKey;
    private static int constHValue;
    private static int constGValue;
    private static int tooLargeLimitKey;
    private static long optionsFieldMask;
    private static int errorArgCount;
    private static long encryptFailSeed;
    private static int textAoKey;
    private static long textAnSeed;
    private static int enabledKeyMask;
    private static int maxPayloadLength;
    public static final String TEXT_AN;
    private static int tooLargeSizeKey;
    private static long publicKeySeed;
    private static int constFValue;
    private static int keysValueIndex;
    public static final String TEXT_AP;
    private static int keysKeyIndex;
    private static long valueFlagMask;
    private static long keysFieldSeed;
    private static int pairPacketId;
    private static int idKeyIndex;
    private static long nonStringSeed;
    private static int encryptedArgCount;
    private static int invalidLengthKey;
    private static int errorPacketId;
    private static int encryptFailArgCount;
    private static int errorFieldKey;
    private static int payloadKey;
    private static long errorFieldSeed;
    private static long packetIdSeed;
    private static long channelSeed;
    private static int tooLargePrefixKeyMask;
    private static int secondFieldKey;
    private static int tooLargeArgCount;
    private static int nonStringKeyPart;
    private static long valueFlagSeed;
    private static int firstArgIndex;
    private final SecureHelper helper;
    private static int publicKeyKey;
    private static int keysFieldKey;
    public static final int CONST_H;
    private static int fallbackChannelKey;
    private static int numberValueIndex;
    private static int textAnKey;
    private static long tooLargeSizeSeed;
    private static int tooLargeSuffixKey;
    private static int textApKey;
    private static int packetIdKey;
    private static long firstFieldSeed;
    private static long keysFieldMask;
    private static long dataSeed;
    private static long errorFieldMask;
    private static long invalidLengthSeed;
    public static final int CONST_G;
    private static int secondKeyIndex;
    private static long secondFieldMask;
    private static int enabledKeyPart;
    private static int encryptedPacketId;
    private static long fallbackChannelMask;
    private static int secondValueIndex;
    private static int idFieldKey;
    private static int optionsValueIndex;
    private static long textApSeed;
    private static long textAoSeed;
    private static int optionsKeyIndex;
    public static final int CONST_F;
    private static long tooLargePrefixSeed;
    private static long stringKeySeed;
    private static long encryptFailMask;
    private static long secondFieldSeed;
    private static int idValueIndex;
    private static long invalidLengthMask;
    private static long numberFieldSeed;
    private static long tooLargeLimitSeed;
    private static long tooLargeLimitMask;
    private static long firstFieldMask;
    private static int payloadLimit;
    public static final String TEXT_AO;
    private static int firstFieldKey;
    private static int encodedStringCount;
    private static long textApMask;
    private static int firstKeyIndex;
    private static String[] encryptedStrings;
    private static int nonStringKeyMask;
    private static int optionsFieldKey;
    final CommandSender2 plugin;
    private static long tooLargeSuffixMask;
    private static int errorValueIndex;
    private static long idFieldSeed;
    private static int numberKeyIndex;
    private static long textAnMask;
    private static int numberFieldValue;
    // Arguments are passed as key/value pairs
    private static int pairSize = 4194304 >>> 53 | 4194304 << ~53 + 1;
    private static int channelKey;
    private static int tooLargePrefixKeyPart;
    private static int firstValueIndex;
    private static long dataMask;
    private static long enabledSeed;
    private static long numberFieldMask;
    private static int numberFieldKey;
    private static int errorKeyIndex;
    private static int pairArgCount;
    private static long tooLargeSuffixSeed;
    private static long payloadMask;
    private static int stringCacheSize;
    private static long optionsFieldSeed;
    private static long fallbackChannelSeed;
    private static int dataKey;

    static {
        invalidLengthKey = Integer.reverse(0);
        invalidLengthSeed = Long.reverse(-7709667451986759386L);
        invalidLengthMask = Long.reverse(1729382256910270464L);
        packetIdKey = 8192 >>> 13 | 8192 << ~13 + 1;
        packetIdSeed = Long.reverse(-8286128204290182874L);
        firstArgIndex = 0 >>> 221 | 0 << -221;
        nonStringKeyPart = (268435456 >>> 27 | 268435456 << -27) & ~0;
        nonStringKeyMask = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
        nonStringSeed = Long.reverse(-8286128204290182874L);
        dataKey = (24 >>> 131 | 24 << -131) & ~0;
        dataSeed = Long.reverse(-7709667451986759386L);
        dataMask = Long.reverse(1729382256910270464L);
        channelKey = 524288 >>> 145 | 524288 << -145;
        channelSeed = Long.reverse(-8286128204290182874L);
        fallbackChannelKey = Integer.reverse(-1610612736);
        fallbackChannelSeed = Long.reverse(-7709667451986759386L);
        fallbackChannelMask = Long.reverse(1729382256910270464L);
        maxPayloadLength = Integer.reverse(268435456);
        tooLargePrefixKeyPart = (49152 >>> 109 | 49152 << ~109 + 1) & ~0;
        tooLargePrefixKeyMask = Integer.reverse(-1);
        tooLargePrefixSeed = Long.reverse(-8286128204290182874L);
        tooLargeSizeKey = Integer.reverse(-536870912);
        tooLargeSizeSeed = Long.reverse(-8286128204290182874L);
        tooLargeLimitKey = Integer.reverse(268435456);
        tooLargeLimitSeed = Long.reverse(-7709667451986759386L);
        tooLargeLimitMask = Long.reverse(1729382256910270464L);
        payloadLimit = Integer.reverse(268435456);
        tooLargeSuffixKey = Integer.reverse(-1879048192);
        tooLargeSuffixSeed = Long.reverse(-7709667451986759386L);
        tooLargeSuffixMask = Long.reverse(1729382256910270464L);
        tooLargeArgCount = Integer.reverse(0);
        encryptFailKey = Integer.reverse(1342177280);
        encryptFailSeed = Long.reverse(-7709667451986759386L);
        encryptFailMask = Long.reverse(1729382256910270464L);
        encryptFailArgCount = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        enabledKeyPart = Integer.reverse(-805306368);
        enabledKeyMask = Integer.reverse(-1);
        enabledSeed = Long.reverse(-8286128204290182874L);
        valueFlagKey = Integer.reverse(805306368);
        valueFlagSeed = Long.reverse(-7709667451986759386L);
        valueFlagMask = Long.reverse(1729382256910270464L);
        publicKeyKey = 416 >>> 69 | 416 << ~69 + 1;
        publicKeySeed = Long.reverse(-8286128204290182874L);
        payloadKey = (3584 >>> 136 | 3584 << -136) & ~0;
        payloadSeed = Long.reverse(-7709667451986759386L);
        payloadMask = Long.reverse(1729382256910270464L);
        encryptedPacketId = 0 >>> 52 | 0 << -52;
        encryptedArgCount = 2097152 >>> 114 | 2097152 << -114;
        idKeyIndex = (0 >>> 159 | 0 << -159) & ~0;
        idFieldKey = (960 >>> 38 | 960 << -38) & ~0;
        idFieldSeed = Long.reverse(-8286128204290182874L);
        idValueIndex = Integer.reverse(Integer.MIN_VALUE);
        numberKeyIndex = (4194304 >>> 181 | 4194304 << ~181 + 1) & ~0;
        numberFieldKey = (536870912 >>> 153 | 536870912 << -153) & ~0;
        numberFieldSeed = Long.reverse(-7709667451986759386L);
        numberFieldMask = Long.reverse(1729382256910270464L);
        numberValueIndex = Integer.reverse(-1073741824);
        numberFieldValue = Integer.reverse(1048576);
        keysKeyIndex = 1048576 >>> 114 | 1048576 << -114;
        keysFieldKey = Integer.reverse(-2013265920);
        keysFieldSeed = Long.reverse(-7709667451986759386L);
        keysFieldMask = Long.reverse(1729382256910270464L);
        keysValueIndex = (40 >>> 99 | 40 << -99) & ~0;
        optionsKeyIndex = Integer.reverse(1610612736);
        optionsFieldKey = Integer.reverse(1207959552);
        optionsFieldSeed = Long.reverse(-7709667451986759386L);
        optionsFieldMask = Long.reverse(1729382256910270464L);
        optionsValueIndex = Integer.reverse(-536870912);
        pairPacketId = Integer.reverse(Integer.MIN_VALUE);
        pairArgCount = Integer.reverse(536870912);
        firstKeyIndex = 0 >>> 221 | 0 << ~221 + 1;
        firstFieldKey = Integer.reverse(-939524096);
        firstFieldSeed = Long.reverse(-7709667451986759386L);
        firstFieldMask = Long.reverse(1729382256910270464L);
        firstValueIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKeyIndex = Integer.reverse(1073741824);
        secondFieldKey = 5120 >>> 72 | 5120 << ~72 + 1;
        secondFieldSeed = Long.reverse(-7709667451986759386L);
        secondFieldMask = Long.reverse(1729382256910270464L);
        secondValueIndex = Integer.reverse(-1073741824);
        errorPacketId = 128 >>> 166 | 128 << -166;
        errorArgCount = (8 >>> 194 | 8 << ~194 + 1) & ~0;
        errorKeyIndex = Integer.reverse(0);
        errorFieldKey = 352321536 >>> 248 | 352321536 << ~248 + 1;
        errorFieldSeed = Long.reverse(-7709667451986759386L);
        errorFieldMask = Long.reverse(1729382256910270464L);
        errorValueIndex = (256 >>> 168 | 256 << -168) & ~0;
        stringCacheSize = Integer.reverse(-1744830464);
        encodedStringCount = Integer.reverse(-1744830464);
        textApKey = Integer.reverse(1744830464);
        textApSeed = Long.reverse(-7709667451986759386L);
        textApMask = Long.reverse(1729382256910270464L);
        textAnKey = Integer.reverse(-402653184);
        textAnSeed = Long.reverse(-7709667451986759386L);
        textAnMask = Long.reverse(1729382256910270464L);
        constHValue = 16384 >>> 171 | 16384 << ~171 + 1;
        constFValue = (2048 >>> 96 | 2048 << ~96 + 1) & ~0;
        constGValue = (2097152 >>> 142 | 2097152 << ~142 + 1) & ~0;
        textAoKey = 48 >>> 65 | 48 << -65;
        textAoSeed = Long.reverse(-8286128204290182874L);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encodedStringCount];
        initEncryptedStrings();
        TEXT_AP = stringSite0(textApKey, textApSeed ^ textApMask);
        TEXT_AN = stringSite1(textAnKey, textAnSeed ^ textAnMask);
        CONST_H = constHValue;
        CONST_F = constFValue;
        CONST_G = constGValue;
        TEXT_AO = stringSite2(textAoKey, textAoSeed);
    }

    @Generated
    public SecureHelper getHelper() {
        return helper;
    }

    // Decrypts and caches an encoded string; the call-site bootstrap looks this method up by its name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x18L ^ 0x3760b8f34d5bfde8L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{

                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 256 - 8);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (key << (idx * 8) >>> 256 - 8);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public SecureMessenger(CommandSender2 plugin) {
        this.plugin = plugin;
        helper = new SecureHelper(this);
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 7245183300288086185L;
            long keyValue = stringKeySeed ^ 0x3760b8f34d5bfde8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{

            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            byte size = 8;
            keyBytes[0] = (byte) (keyValue >>> 256 - size);
            for (int idx = 1; idx < size; idx++) {
                keyBytes[idx] = (byte) (keyValue << (idx * size) >>> 256 - size);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 35, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 35, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 35, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 35, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 35, 68);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 35, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public void sendEncrypted(AuthPlayer player, byte[] data, boolean flagValue, boolean hasFlag) {
        if (data.length > maxPayloadLength) {
            Logger2.log(
                stringSite3(tooLargePrefixKeyPart & tooLargePrefixKeyMask, tooLargePrefixSeed)
                    + player.getName()
                    + stringSite4(tooLargeSizeKey, tooLargeSizeSeed)
                    + data.length
                    + stringSite5(tooLargeLimitKey, tooLargeLimitSeed ^ tooLargeLimitMask)
                    + payloadLimit
                    + stringSite6(tooLargeSuffixKey, tooLargeSuffixSeed ^ tooLargeSuffixMask),
                new Object[tooLargeArgCount]
            );
            sendError(player, ErrorKind.DEFAULT);
            return;
        }
        KeyPair keyPair = AuthManager.getKeyPair();
        try {
            if (data.length > 0) {
                data = RsaCrypto.encrypt(data, keyPair.getPrivate());
            }
        } catch (GeneralSecurityException e) {
            Logger2.log(
                stringSite7(encryptFailKey, encryptFailSeed ^ encryptFailMask) + player.getName(),
                e,
                new Object[encryptFailArgCount]
            );
            return;
        }
        JSONObject json = new JSONObject();
        json.put(stringSite8(enabledKeyPart & enabledKeyMask, enabledSeed), hasFlag);
        if (hasFlag) {
            json.put(stringSite9(valueFlagKey, valueFlagSeed ^ valueFlagMask), flagValue);
        }
        JSONObject keys = new JSONObject();
        keys.put(stringSite10(publicKeyKey, publicKeySeed), StringCipher.encodeBase64(keyPair.getPublic().getEncoded()));
        keys.put(stringSite11(payloadKey, payloadSeed ^ payloadMask), StringCipher.encodeBase64(data));
        int packetId = encryptedPacketId;
        Object[] args = new Object[encryptedArgCount];
        args[idKeyIndex] = stringSite12(idFieldKey, idFieldSeed);
        args[idValueIndex] = player.getUniqueId();
        args[numberKeyIndex] = stringSite13(numberFieldKey, numberFieldSeed ^ numberFieldMask);
        args[numberValueIndex] = numberFieldValue;
        args[keysKeyIndex] = stringSite14(keysFieldKey, keysFieldSeed ^ keysFieldMask);
        args[keysValueIndex] = keys;
        args[optionsKeyIndex] = stringSite15(optionsFieldKey, optionsFieldSeed ^ optionsFieldMask);
        args[optionsValueIndex] = json;
        sendPacket(player, packetId, args);
    }

    public void sendError(AuthPlayer player, ErrorKind kind) {
        int packetId = errorPacketId;
        Object[] args = new Object[errorArgCount];
        args[errorKeyIndex] = stringSite16(errorFieldKey, errorFieldSeed ^ errorFieldMask);
        args[errorValueIndex] = kind.ordinal();
        sendPacket(player, packetId, args);
    }

    @Generated
    public SecureMessenger(CommandSender2 plugin, SecureHelper helper) {
        this.plugin = plugin;
        this.helper = helper;
    }

    public void sendPacket(AuthPlayer player, int packetId, Object... args) {
        if (args.length % pairSize != 0) {
            throw new IllegalArgumentException(stringSite17(invalidLengthKey, invalidLengthSeed ^ invalidLengthMask));
        }
        JSONObject json = new JSONObject();
        json.put(stringSite18(packetIdKey, packetIdSeed), packetId);
        JSONObject fields = new JSONObject();
        for (int idx = firstArgIndex; idx < args.length; idx++) {
            Object key = args[idx++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(stringSite19(nonStringKeyPart & nonStringKeyMask, nonStringSeed) + key);
            }
            fields.put((String) key, args[idx]);
        }
        json.put(stringSite20(dataKey, dataSeed ^ dataMask), fields);
        byte[] bytes = EmbeddedResources.writeBytes(producer -> producer.write(json.toString().getBytes(StandardCharsets.UTF_8)));
        if (plugin.isForced() || !plugin.getChannel().send(player, stringSite21(channelKey, channelSeed), bytes)) {
            player.sendPluginMessage(plugin, PacketKind.DEFAULT, stringSite22(fallbackChannelKey, fallbackChannelSeed ^ fallbackChannelMask), bytes);
        }
    }

    // Bootstrap for the string call sites: binds each site to the decrypting method
    private static Object linkStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 40, 69),
                            SecureMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69) + name
                    + StringDecoder7.E("", (byte) 40, 69) + type.toString(), e);
        }
    }

    public void sendPair(AuthPlayer player, String first, String second) {
        int packetId = pairPacketId;
        Object[] args = new Object[pairArgCount];
        args[firstKeyIndex] = stringSite23(firstFieldKey, firstFieldSeed ^ firstFieldMask);
        args[firstValueIndex] = first;
        args[secondKeyIndex] = stringSite24(secondFieldKey, secondFieldSeed ^ secondFieldMask);
        args[secondValueIndex] = second;
        sendPacket(player, packetId, args);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(SecureMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(8, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(9, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(10, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(11, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(12, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(20, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(21, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(22, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite22(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(23, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite23(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(24, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String stringSite24(int keyInt, long keyLong) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(25, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyInt, keyLong);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is cached and rethrown
    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(26);

        final Object value;

        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
