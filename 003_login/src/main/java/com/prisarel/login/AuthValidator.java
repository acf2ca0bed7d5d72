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

public class AuthValidator {

    private static long site16Key = Long.reverse(-3701371153854076973L);
    private static int site17Id = 1024 >>> 234 | 1024 << -234;
    private static long site17KeyA = Long.reverse(-4854292658460923949L);
    private static long site17KeyB = Long.reverse(8070450532247928832L);
    private static int fieldStartIndex = 0 >>> 138 | 0 << -138;
    private static int site18IdA = 64 >>> 37 | 64 << ~37 + 1;
    private static int site18IdB = (-1 >>> 145 | -1 << ~145 + 1) & ~0;
    private static long site18Key = Long.reverse(-3701371153854076973L);
    private static int site19Id = 12288 >>> 236 | 12288 << -236;
    private static long site19KeyA = Long.reverse(-4854292658460923949L);
    private static long site19KeyB = Long.reverse(8070450532247928832L);
    private static int site20Id = Integer.reverse(536870912);
    private static long site20KeyA = Long.reverse(-4854292658460923949L);
    private static long site20KeyB = Long.reverse(8070450532247928832L);
    private static int site21Id = 10 >>> 1 | 10 << ~1 + 1;
    private static long site21KeyA = Long.reverse(-4854292658460923949L);
    private static long site21KeyB = Long.reverse(8070450532247928832L);
    private static int maxPayloadLength = (8192 >>> 170 | 8192 << ~170 + 1) & ~0;
    private static int site3IdA = Integer.reverse(1610612736);
    private static int site3IdB = Integer.reverse(-1);
    private static long site3Key = Long.reverse(-3701371153854076973L);
    private static int site4Id = (29360128 >>> 118 | 29360128 << ~118 + 1) & ~0;
    private static long site4KeyA = Long.reverse(-4854292658460923949L);
    private static long site4KeyB = Long.reverse(8070450532247928832L);
    private static int site5IdA = Integer.reverse(268435456);
    private static int site5IdB = (-1 >>> 216 | -1 << -216) & ~0;
    private static long site5Key = Long.reverse(-3701371153854076973L);
    private static int reportedPayloadLimit = 512 >>> 6 | 512 << -6;
    private static int site6Id = (1073741826 >>> 222 | 1073741826 << -222) & ~0;
    private static long site6KeyA = Long.reverse(-4854292658460923949L);
    private static long site6KeyB = Long.reverse(8070450532247928832L);
    private static int oversizeLogArgCount = Integer.reverse(0);
    private static int site7IdA = Integer.reverse(1342177280);
    private static int site7IdB = Integer.reverse(-1);
    private static long site7Key = Long.reverse(-3701371153854076973L);
    private static int cipherErrorLogArgCount = Integer.reverse(0);
    private static int site8Id = 738197504 >>> 122 | 738197504 << -122;
    private static long site8KeyA = Long.reverse(-4854292658460923949L);
    private static long site8KeyB = Long.reverse(8070450532247928832L);
    private static int site9Id = 384 >>> 5 | 384 << ~5 + 1;
    private static long site9Key = Long.reverse(-3701371153854076973L);
    private static int site10Id = Integer.reverse(-1342177280);
    private static long site10KeyA = Long.reverse(-4854292658460923949L);
    private static long site10KeyB = Long.reverse(8070450532247928832L);
    private static int site11Id = (14 >>> 224 | 14 << -224) & ~0;
    private static long site11Key = Long.reverse(-3701371153854076973L);
    private static int encryptedPacketCode = (0 >>> 116 | 0 << -116) & ~0;
    private static int encryptedFieldCount = Integer.reverse(268435456);
    private static int encryptedSlot0 = Integer.reverse(0);
    private static int site12Id = Integer.reverse(-268435456);
    private static long site12KeyA = Long.reverse(-4854292658460923949L);
    private static long site12KeyB = Long.reverse(8070450532247928832L);
    private static int encryptedSlot1 = 134217728 >>> 123 | 134217728 << -123;
    private static int encryptedSlot2 = Integer.reverse(1073741824);
    private static int site13IdA = Integer.reverse(134217728);
    private static int site13IdB = -1 >>> 235 | -1 << -235;
    private static long site13Key = Long.reverse(-3701371153854076973L);
    private static int encryptedSlot3 = Integer.reverse(-1073741824);
    private static int encryptedIntValue = Integer.reverse(1048576);
    private static int encryptedSlot4 = (1 >>> 222 | 1 << ~222 + 1) & ~0;
    private static int site14IdA = 2228224 >>> 49 | 2228224 << ~49 + 1;
    private static int site14IdB = -1 >>> 208 | -1 << -208;
    private static long site14Key = Long.reverse(-3701371153854076973L);
    private static int encryptedSlot5 = Integer.reverse(-1610612736);
    private static int encryptedSlot6 = 1572864 >>> 178 | 1572864 << ~178 + 1;
    private static int site15Id = (1207959552 >>> 90 | 1207959552 << ~90 + 1) & ~0;
    private static long site15KeyA = Long.reverse(-4854292658460923949L);
    private static long site15KeyB = Long.reverse(8070450532247928832L);
    private static int encryptedSlot7 = -1073741823 >>> 222 | -1073741823 << ~222 + 1;
    private static int stringPairPacketCode = 16384 >>> 78 | 16384 << -78;
    private static int stringPairFieldCount = (268435456 >>> 26 | 268435456 << ~26 + 1) & ~0;
    private static int stringPairSlot0 = 0 >>> 226 | 0 << ~226 + 1;
    private static int site22IdA = Integer.reverse(-939524096);
    private static int site22IdB = (-1 >>> 97 | -1 << -97) & ~0;
    private static long site22Key = Long.reverse(-3701371153854076973L);
    private static int stringPairSlot1 = (4 >>> 66 | 4 << -66) & ~0;
    private static int stringPairSlot2 = Integer.reverse(1073741824);
    private static int site23Id = Integer.reverse(671088640);
    private static long site23Key = Long.reverse(-3701371153854076973L);
    private static int stringPairSlot3 = 384 >>> 7 | 384 << ~7 + 1;
    private static int resultPacketCode = Integer.reverse(1073741824);
    private static int resultFieldCount = (131072 >>> 208 | 131072 << ~208 + 1) & ~0;
    private static int resultSlot0 = (0 >>> 224 | 0 << ~224 + 1) & ~0;
    private static int site24Id = Integer.reverse(-1476395008);
    private static long site24KeyA = Long.reverse(-4854292658460923949L);
    private static long site24KeyB = Long.reverse(8070450532247928832L);
    private static int resultSlot1 = Integer.reverse(Integer.MIN_VALUE);
    private static int decryptedCacheSize = 25 >>> 160 | 25 << ~160 + 1;
    private static int encryptedTableSize = 25 >>> 96 | 25 << ~96 + 1;
    private static int site0IdA = 11264 >>> 169 | 11264 << -169;
    private static int site0IdB = Integer.reverse(-1);
    private static long site0Key = Long.reverse(-3701371153854076973L);
    private static int site1IdA = Integer.reverse(-402653184);
    private static int site1IdB = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
    private static long site1Key = Long.reverse(-3701371153854076973L);
    private static int limitHValue = 2 >>> 62 | 2 << ~62 + 1;
    private static int limitFValue = Integer.reverse(1048576);
    private static int limitGValue = Integer.reverse(16777216);
    private static int site2Id = 6 >>> 254 | 6 << -254;
    private static long site2Key = Long.reverse(-3701371153854076973L);
    private static int pairSize = (2097152 >>> 20 | 2097152 << -20) & ~0;
    private static int site16Id = Integer.reverse(0);
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    public static final int limitF;
    public static final int limitH;
    public static final int limitG;
    public static final String decodedNameA;
    public static final String decodedKeyA;
    public static final String decodedKeyB;

    final CommandOwner connection;
    private final ChannelHandle channel;

    static {
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        loadEncryptedStrings();
        decodedKeyA = stringSite0(site0IdA & site0IdB, site0Key);
        decodedNameA = stringSite1(site1IdA & site1IdB, site1Key);
        limitH = limitHValue;
        limitF = limitFValue;
        limitG = limitGValue;
        decodedKeyB = stringSite2(site2Id, site2Key);
    }

    // Fills the encrypted string table; only the first case runs.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -3754202069214935747L;
            long keyBits = keySeed ^ 0x8dd9d3b5c1fe6d98L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 75, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    default:
                        break;
                }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0xeL ^ 0x8dd9d3b5c1fe6d98L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Generated
    public ChannelHandle getChannel() {
        return this.channel;
    }

    @Generated
    public AuthValidator(CommandOwner connection, ChannelHandle channel) {
        this.connection = connection;
        this.channel = channel;
    }

    public AuthValidator(CommandOwner connection) {
        this.connection = connection;
        this.channel = new ChannelHandle(this);
    }

    public void sendStringPair(AuthPlayer player, String first, String second) {
        int code = stringPairPacketCode;
        Object[] os = new Object[stringPairFieldCount];
        os[stringPairSlot0] = stringSite22(site22IdA & site22IdB, site22Key);
        os[stringPairSlot1] = first;
        os[stringPairSlot2] = stringSite23(site23Id, site23Key);
        os[stringPairSlot3] = second;
        this.sendFields(player, code, os);
    }

    public void sendEncrypted(AuthPlayer player, byte[] payload, boolean flagValue, boolean includeFlag) {

        if (payload.length > maxPayloadLength) {
            Logger2.log(
                    stringSite3(site3IdA & site3IdB, site3Key) + player.getName()
                            + stringSite4(site4Id, site4KeyA ^ site4KeyB)
                            + payload.length + stringSite5(site5IdA & site5IdB, site5Key) + reportedPayloadLimit
                            + stringSite6(site6Id, site6KeyA ^ site6KeyB),
                    new Object[oversizeLogArgCount]);
            this.sendResult(player, ResultCode.ERROR);
        } else {
            KeyPair pair = AuthManager.generateKeyPair();
            try {
                if (payload.length > 0) {
                    payload = CryptoHelper.applyCipher(payload, pair.getPrivate());
                }
            } catch (GeneralSecurityException e) {
                Logger2.log(
                        stringSite7(site7IdA & site7IdB, site7Key) + player.getName(),
                        e, new Object[cipherErrorLogArgCount]);
                return;
            }

            JSONObject object = new JSONObject();
            object.put(stringSite8(site8Id, site8KeyA ^ site8KeyB), includeFlag);
            if (includeFlag) {
                object.put(stringSite9(site9Id, site9Key), flagValue);
            }

            JSONObject object2 = new JSONObject();
            object2.put(stringSite10(site10Id, site10KeyA ^ site10KeyB), Base64Codec
                    .encode(pair.getPublic().getEncoded()));
            object2.put(stringSite11(site11Id, site11Key), Base64Codec.encode(payload));

            int code = encryptedPacketCode;
            Object[] field = new Object[encryptedFieldCount];
            field[encryptedSlot0] = stringSite12(site12Id, site12KeyA ^ site12KeyB);
            field[encryptedSlot1] = player.getUniqueId();
            field[encryptedSlot2] = stringSite13(site13IdA & site13IdB, site13Key);
            field[encryptedSlot3] = encryptedIntValue;
            field[encryptedSlot4] = stringSite14(site14IdA & site14IdB, site14Key);
            field[encryptedSlot5] = object2;
            field[encryptedSlot6] = stringSite15(site15Id, site15KeyA ^ site15KeyB);
            field[encryptedSlot7] = object;
            sendFields(player, code, field);
        }
    }

    public void sendResult(AuthPlayer player, ResultCode status) {
        int counter = resultPacketCode;
        Object[] os = new Object[resultFieldCount];
        os[resultSlot0] = stringSite24(site24Id, site24KeyA ^ site24KeyB);
        os[resultSlot1] = status.ordinal();
        sendFields(player, counter, os);
    }

    // Values alternate between a String key and its value.
    public void sendFields(AuthPlayer player, int code, Object... values) {

        if (values.length % pairSize != 0) {
            throw new IllegalArgumentException(stringSite16(site16Id, site16Key));
        }

        JSONObject payload = new JSONObject();
        payload.put(stringSite17(site17Id, site17KeyA ^ site17KeyB), code);
        JSONObject fields = new JSONObject();
        for (int index = fieldStartIndex; index < values.length; index++) {
            Object key = values[index++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(
                        stringSite18(site18IdA & site18IdB, site18Key) + key);
            }
            fields.put((String) key, values[index]);
        }
        payload.put(stringSite19(site19Id, site19KeyA ^ site19KeyB), fields);

        byte[] payloadBytes = EmbeddedResources.serialize(source -> source
                .write(payload.toString().getBytes(StandardCharsets.UTF_8)));

        if (connection.isDisabled()
                || !connection.getRegistry().store(player, stringSite20(site20Id, site20KeyA ^ site20KeyB),
                payloadBytes)) {
            player.send(connection, ChannelNames.config, stringSite21(site21Id, site21KeyA ^ site21KeyB),
                    payloadBytes);
        }
    }

    // Links a string call site to the static decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {

            return new MutableCallSite(
                    lookup.findStatic(AuthValidator.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 56, 66),
                                    AuthValidator.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 56, 68)
                    + name + StringDecoder7.B("", (byte) 56, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AuthValidator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String stringSite1(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite2(final int highBits, final long lowBits) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(highBits, lowBits);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite3(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite4(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite5(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite6(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite7(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite8(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite9(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite10(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite11(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite12(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite13(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite14(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite15(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite16(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite17(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite18(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite19(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite20(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite21(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite22(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite23(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static String stringSite24(final int id, final long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(value, error);
            cells.compareAndSet(index, null, linker);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
