package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public abstract class CryptoHandler<V extends PluginContext<?>> implements JsonCodec {

    protected final V context;

    @Override
    @SneakyThrows
    public boolean dispatch(Sender preferredSender, Channel2 channel, Object instruction, byte[] extra) {
        if (instruction == null) throw new IllegalArgumentException(a(0, Long.reverse(6279238809094101008L) ^ Long.reverse(5044031582654955520L)));
        if (instruction instanceof String && ((String) instruction).isEmpty())
            throw new IllegalArgumentException(a(1, Long.reverse(1235207226439145488L)));
        if (extra == null) throw new IllegalArgumentException(a(2, Long.reverse(1235207226439145488L)));
        if (preferredSender != null) {
            preferredSender.send(context, channel, instruction, extra);
            return true;
        } else {
            for (Sender sender : context.getSenderRegistry().getSenders()) {
                if (sender.isAvailable()) {
                    sender.send(context, channel, instruction, extra);
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] decryptedCache = new String[3];
    private static String[] encryptedStrings = new String[3];

    // Decrypts the string at the given index once and caches it; looked up by the name "a"
    private static String a(int index, long singSpray) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        singSpray = singSpray ^ 0x62L ^ 0x4778f238b5750dbdL;
        if (decryptedCache[index] == null) {
            Cipher carvePattern;
            SecretKeyFactory tagParser;
            try {
                carvePattern = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                tagParser = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)0x59, 0x42));
            }
            byte[] bytePaint = new byte[8];
            bytePaint[0] = (byte)(singSpray >>> 56);
            for (int i = 1; i < 8; i++) {
                bytePaint[i] = (byte) (singSpray << i * 8 >>> 56);
            }
            carvePattern.init(2, tagParser.generateSecret(new DESKeySpec(bytePaint)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(carvePattern.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SneakyThrows
    private static void initStrings() {
        long singSpray = 583611742767686890L;
        singSpray = singSpray ^ 0x4778f238b5750dbdL;
        Cipher carvePattern = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory tagParser = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] bytePaint = new byte[8];
        bytePaint[0] = (byte)(singSpray >>> 56);
        for (int i = 1; i < 8; i++) {
            bytePaint[i] = (byte) (singSpray << i * 8 >>> 56);
        }
        carvePattern.init(2, tagParser.generateSecret(new DESKeySpec(bytePaint)), new IvParameterSpec(new byte[8]));
        for (int fragment = 0; fragment < 1; fragment++) {
            switch (fragment) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)0x7D, 0x42);;
                    encryptedStrings[1] = StringDecoder7.E("", (byte)0x7D, 0x45);;
                    encryptedStrings[2] = StringDecoder7.A("", (byte)0x7D, 0x41);;
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte)0x7D, 0x41);;
                    encryptedStrings[1] = StringDecoder7.B("", (byte)0x7D, 0x42);;
                    encryptedStrings[2] = StringDecoder7.C("", (byte)0x7D, 0x43);;
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)0x7D, 0x45);;
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte)0x7D, 0x46);;
                    break;
                default:
                    break;

            }
        }
    }

    // Links a call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 56, 67),
                            CryptoHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70) + s
                    + StringDecoder7.A("", (byte) 56, 65)
                    + type.toString(), e);
        }
    }

    static {
        initStrings();
    }

}
