package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class AccountTypeSerializer implements JsonConverter<AccountType> {

    public static final AccountTypeSerializer INSTANCE = new AccountTypeSerializer();

    private static final long fromJsonKey = Long.reverse(8531403580365661646L);
    private static final long toJsonKey = Long.reverse(8531403580365661646L);

    private static final String[] _stringCache = new String[2];
    private static final String[] _decCache = new String[2];

    static {
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountTypeSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 41, 70),
                            AccountTypeSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 41, 65) + name
                    + StringDecoder7.C("", (byte) 41, 67) + type.toString(), e);
        }
    }

    @SneakyThrows
    private static void initStrings() {

        final long key = 8333643685824931357L ^ 0xF7C540C2CDDB1378L;
        Cipher cipher = Cipher.getInstance(new String(""));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(""));

        byte[] finalKey = new byte[8];
        finalKey[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            finalKey[i] = (byte) ((key << i * 8) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(finalKey)), new IvParameterSpec(new byte[8]));

        for (int i = 0, max = 1; i < max; i++) {
            switch (i) {

                case 0:
                    _stringCache[0] = StringDecoder7.C("", (byte) 99, 67);
                    _stringCache[1] = StringDecoder7.A("", (byte) 99, 65);
                    break;

                case 1:
                    _stringCache[0] = StringDecoder7.C("", (byte) 99, 67);
                    _stringCache[1] = StringDecoder7.B("", (byte) 99, 66);
                    break;

                case 2:
                    _stringCache[0] = StringDecoder7.C("", (byte) 99, 67);
                    break;

                case 4:
                    _stringCache[0] = StringDecoder7.B("", (byte) 99, 66);
                    break;
            }
        }
    }

    // Resolved by name in bootstrap()
    private static String a(int id, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        key = key ^ 0x73L ^ 0xF7C540C2CDDB1378L;
        if (_decCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(""));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(""));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
            }

            byte[] finalKey = new byte[8];
            finalKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                finalKey[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(finalKey)), new IvParameterSpec(new byte[8]));

            _decCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(_stringCache[id])), StandardCharsets.UTF_8);
        }
        return _decCache[id];
    }

    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    @Override
    @SneakyThrows
    public AccountType fromJson(@Nonnull JSONObject element) {
        return element.getEnum(AccountType.class, a(1, fromJsonKey));
    }

    @Override
    @SneakyThrows
    public JSONObject toJson(@Nonnull AccountType value) {
        JSONObject json = new JSONObject();
        json.put(a(0, toJsonKey), value);
        return json;
    }
}
