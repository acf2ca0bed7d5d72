package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Shared logic for resolving the Netty {@link Channel} from a Velocity {@link InboundConnection}.
 */
public class ChannelResolver {

    // Seeds handed to the string decryption, one per group of entries
    private static final long PRIMARY_SEED = Long.reverse(3098569544404174215L);
    private static final long SECONDARY_SEED = Long.reverse(-8574760689740151417L) ^ Long.reverse(-6773413839565225984L);

    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    private static long decryptKey;

    private static final Field innerFieldRef;

    private static final Field channelField;

    private static Field connectionFieldRef;

    static {
        decryptedStrings = new String[13];
        encryptedStrings = new String[13];
        initEncryptedStrings();
        // decrypted eagerly, the results are not used
        decrypted(2, PRIMARY_SEED);
        Class<?> innerClass = ReflectionUtil.findClass(decrypted(3, SECONDARY_SEED), new String[0x0]);
        Class<?> clazz = ReflectionUtil.findClass(decrypted(4, PRIMARY_SEED), new String[0x0]);
        decrypted(5, PRIMARY_SEED);
        innerFieldRef = findInnerFieldRef(innerClass, clazz);
        connectionFieldRef = findConnectionFieldRef(
                ReflectionUtil.findClass(decrypted(10, SECONDARY_SEED), new String[0x0])
        );
        channelField = findChannelField(clazz);
    }

    @Nullable
    public static Channel getChannel(Object plugin, InboundConnection send) {
        try {
            if (connectionFieldRef != null) {
                send = (InboundConnection) connectionFieldRef.get(send);
            }
            return (Channel) channelField.get(innerFieldRef.get(send));
        } catch (Exception e) {
            Logger2.log(decrypted(0, SECONDARY_SEED) + plugin.getClass().getCanonicalName() + decrypted(1, PRIMARY_SEED), e, new Object[0x0]);
            return null;
        }
    }

    private static Field findInnerFieldRef(Class<?> innerClass, Class<?> clazz) {
        if (innerClass == null) throw new IllegalArgumentException(decrypted(6, PRIMARY_SEED));
        if (clazz == null) throw new IllegalArgumentException(decrypted(7, PRIMARY_SEED));
        Field innerRef = ReflectionUtils.findFieldByTypeIndex(innerClass, clazz, 0x0);
        if (innerRef != null) return innerRef;
        throw new IllegalArgumentException(decrypted(8, PRIMARY_SEED) + clazz + decrypted(9, SECONDARY_SEED) + innerClass);
    }

    private static Field findConnectionFieldRef(Class<?> connectionClass) {
        if (connectionClass == null) return null;
        Field field = ReflectionUtils.findFirstField(
                connectionClass,
                new String[]{decrypted(11, PRIMARY_SEED)}
        );
        if (field != null) return field;
        throw new NullPointerException(decrypted(12, SECONDARY_SEED));
    }

    private static Field findChannelField(Class<?> clazz) {
        Class<?> channelClass = Channel.class;
        return ReflectionUtils.findFieldByTypeIndex(clazz, channelClass, 0x0);
    }

    // Bootstrap that links a string call site to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ChannelResolver.class, "a",
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 7, 70), ChannelResolver.class.getClassLoader())
                    ).asType(methodType)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69) + name + StringDecoder7.F("", (byte) 7, 70) + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        decryptKey = -2188625763955507055L;
        long key = decryptKey ^ 0xfc93702bdb1ca31eL;
        Cipher cipherDecryptor;
        SecretKeyFactory secretKeyFactory;

        byte[] keyBytes;
        int iIndex;

        try {
            cipherDecryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8
            ));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8
            ));

            keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (iIndex = 1; iIndex < 8; iIndex++) {
                keyBytes[iIndex] = (byte) (key << iIndex * 8 >>> 56);
            }

            cipherDecryptor.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int index = 0; index < 1; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        break;

                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Decrypts a table entry without declaring the cipher's checked exceptions
    private static String decrypted(int stringToDecrypt, long seed) {
        try {
            return a(stringToDecrypt, seed);
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    private static String a(int stringToDecrypt, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seed ^ (0xfc93702bdb1ca31eL ^ (long) 0x45);
        String decryptedString = decryptedStrings[stringToDecrypt];
        if (decryptedString == null) {
            Cipher cipherDecryptor;
            SecretKeyFactory secretKeyFactory;
            try {
                cipherDecryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8
                ));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8
                ));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 110, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipherDecryptor.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringToDecrypt] = decryptedString = new String(cipherDecryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[stringToDecrypt])), StandardCharsets.UTF_8
            );
        }
        return decryptedString;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

}
