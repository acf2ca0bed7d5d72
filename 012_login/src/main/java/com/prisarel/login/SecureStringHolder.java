package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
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

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SecureStringHolder {

    private final boolean authenticated;
    private final int level;
    private final long timestamp;
    private final Throwable cause;

    public SecureStringHolder(boolean authenticated, int level, long timestamp) {
        this(authenticated, level, timestamp, null);
    }

    private static long cipherKey;

    private static int shift = (0 >>> 235 | 0 << -235) & ~0;
    private static long maskA = Long.reverse(-3317596864456038993L);
    private static long maskB = Long.reverse(1441151880758558720L);
    private static int maskC = Integer.reverse(Integer.MIN_VALUE);
    private static long maskD = Long.reverse(-3317596864456038993L);
    private static long maskE = Long.reverse(1441151880758558720L);
    private static int maskF = Integer.reverse(1073741824);
    private static int maskG = (-1 >>> 193 | -1 << -193) & ~0;
    private static long maskH = Long.reverse(-4182287992911174225L);
    private static int maskI = Integer.reverse(-1073741824);
    private static int maskJ = Integer.reverse(-1);
    private static long maskK = Long.reverse(-4182287992911174225L);
    private static int maskL2 = 536870912 >>> 27 | 536870912 << -27;
    private static long maskM = Long.reverse(-3317596864456038993L);
    private static long maskN = Long.reverse(1441151880758558720L);

    private static int sizeA = Integer.reverse(-1610612736);
    private static int sizeB = Integer.reverse(-1610612736);
    private static String[] decryptedStrings = new String[sizeA];
    private static String[] encryptedStrings = new String[sizeB];

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = -745446526769057909L;
            long key = cipherKey ^ 0x9c7e788b8e78e101L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[]{0,0,0,0,0,0,0,0});
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int count = 1;
            for (int state = 0; state < count; state++) {
                switch (state) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x22, 0x41);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x22, 0x41);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x22, 0x45);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x22, 0x43);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x22, 0x45);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x22, 0x45);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x22, 0x46);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x22, 0x42);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x22, 0x45);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0x22, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x22, 0x42);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x22, 0x45);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; must keep this name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deobfuscatedKey = key ^ 0x28L ^ 0x9c7e788b8e78e101L;
        if(decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x31, 0x42));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deobfuscatedKey >>> 56);
            for(int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (deobfuscatedKey << (j * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[]{0,0,0,0,0,0,0,0});
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    @Generated
    public String toString() {
        return
                prefixLabel(shift, maskA ^ maskB)
                        +
                isAuthenticated()
                        +
                        levelLabel(maskC, maskD ^ maskE)
                        +
                        getLevel()
                        +
                timestampLabel(maskF & maskG, maskH)
                        +
                getTimestamp()
                        +
                causeLabel(maskI & maskJ, maskK)
                        +
                getCause()
                        +
                suffixLabel(maskL2, maskM ^ maskN)
                ;
    }

    // Bootstrap that binds a call site to the static decryptor found by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 110, 65), SecureStringHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 110, 65) + name
                    + StringDecoder7.D("", (byte) 110, 68) + type.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
                        .findStatic(SecureStringHolder.class, "", bootstrapType()), null);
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

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String levelLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String timestampLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String causeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suffixLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
