package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@RequiredArgsConstructor
public class AuthSession2 {

    public static final AttributeKey<AuthSession2> sessionKey;

    @Nullable
    private final Account profile;
    private final String username;
    private final Object payload;
    private final WrapperLoginClientLoginStart loginStart;

    @Nullable
    private final SignatureVerifier2 channel;
    @Nullable
    private final byte[] rawData;

    @Setter
    private ConnectionListener listener;

    public AuthSession2 withRawData(byte[] rawData) {
        return new AuthSession2(profile, username, payload, loginStart, channel, rawData);
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static long desKeySeed;
    private static int seedInt;
    private static long keyA;
    private static long keyB;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);

    static {
        encryptedCount = 33554432 >>> 57 | 33554432 << ~57 + 1;
        seedInt = Integer.reverse(0);
        keyA = Long.reverse(-1270367530546514396L);
        keyB = Long.reverse(8502796096475496448L);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        sessionKey = AttributeKeys.<AuthSession2>attributeKey(AuthSession2.invokeDecrypt(seedInt, keyA ^ keyB));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            Key key;
            byte[] bytes = new byte[8];
            desKeySeed = 2624941025126087287L;
            long n = desKeySeed;
            n ^= 0x55d959f461c3bd6L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int index = 0;
            bytes[index++] = (byte) (n >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                bytes[index++] = (byte) (n << n2 * 8 >>> 56);
                ++n2;
            }
            key = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int n3 = 1;
            int n4 = 0;
            for (int j = n3; n4 < j; ++n4) {
                switch (n4) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 3:
                    default: {
                        break;
                    }
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                }
            }
        } catch (Throwable cipher) {
            throw AuthSession2.rethrow(cipher);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by its name
    private static String a(int index, long secretKey) throws InvalidAlgorithmParameterException,
                                                               InvalidKeyException,
                                                               InvalidKeySpecException,
                                                               BadPaddingException,
                                                               IllegalBlockSizeException {
        long seed = secretKey ^ 0x6eL ^ 0x55d959f461c3bd6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the decrypt call site on first use and invokes it
    private static String invokeDecrypt(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.bootstrapSite(AuthSession2.bootstrapHandle(), MethodHandles.lookup(), "", AuthSession2.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AuthSession2.class, "", AuthSession2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectionError) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(reflectionError));
                return (MethodHandle) linked.get();
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 78, 65), AuthSession2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 78, 65) + name + StringDecoder7.B("", (byte) 78, 66) + type.toString(), e);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() != null ? thrown.getCause() : (Throwable) thrown);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
