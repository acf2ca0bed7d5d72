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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EntryMessage {
    private static int siteSeedA = (256 >>> 136 | 256 << -136) & ~0;
    private static long siteKeyA = Long.reverse(-4259672613303542696L), siteKeyB = Long.reverse(-8358680908399640576L);
    private static long siteKeyC = Long.reverse(-4259672613303542696L), siteKeyD = Long.reverse(-8358680908399640576L);
    private static int siteSeedB = (32 >>> 100 | 32 << ~100 + 1) & ~0;
    private static long siteKeyE = Long.reverse(5251929799702944856L), desKey;

    private static int siteIndex = 0 >>> 158 | 0 << ~158 + 1;

    private static int encryptedCount = Integer.reverse(-1073741824), cacheSize = (786432 >>> 50 | 786432 << ~50 + 1) & ~0;
    private static String[] encryptedStrings = new String[encryptedCount], decryptedCache = new String[cacheSize];

    static {
        initEncryptedStrings();
    }

    @Getter
    private final String name;
    @Nullable @Getter
    private final String extra;

    private static void initEncryptedStrings() {
        try {
            desKey = 1889445920376440611L;
            long actualDesKey = desKey ^ 0x3cbd99dbf13587d9L;

            // Generate DES Key
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desByteKey = new byte[8];
            desByteKey[0] = (byte) (actualDesKey >>> 56);
            for (int i = 1; i < 8; i++)
                desByteKey[i] = (byte) (actualDesKey << (i * 8) >>> 56);

            SecretKey desSecretKey = factory.generateSecret(new DESKeySpec(desByteKey));
            cipher.init(Cipher.DECRYPT_MODE, desSecretKey, new IvParameterSpec(new byte[8]));

            // only the first table (case 0) is loaded
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        return invokeFirst(siteIndex, siteKeyA ^ siteKeyB) + getName() + invokeSecond(siteSeedA, siteKeyC ^ siteKeyD) + getExtra() + invokeThird(siteSeedB, siteKeyE);
    }

    // Bootstrap binding a call site to the decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EntryMessage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 26, 65),
                            EntryMessage.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name
                    + StringDecoder7.B("", (byte) 26, 66) + type.toString(), ex);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long builtDesKey = seed^0x31L^0x3cbd99dbf13587d9L;

        if (decryptedCache[index] == null) {
            // Generate DES Key
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 53, 67));
            }
            byte[] desByteKey = new byte[8];
            desByteKey[0] = (byte) (builtDesKey >>> 56);
            for (int i = 1; i < 8; i++)
                desByteKey[i] = (byte) (builtDesKey << (i * 8) >>> 56);

            SecretKey desSecretKey = factory.generateSecret(new DESKeySpec(desByteKey));
            cipher.init(Cipher.DECRYPT_MODE, desSecretKey, new IvParameterSpec(new byte[8]));

            // Decrypt String
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedCache[index] = decrypted;
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String invokeFirst(int i, long k) {
        Linkage binding = Linkage.cells.get(0);
        if (binding == null) {
            try {
                binding = Linkage.keep(0, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                binding = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodHandle resolveBootstrap() {
        Linkage binding = Linkage.cells.get(1);
        if (binding == null) {
            try {
                binding = Linkage.keep(1, MethodHandles.lookup().findStatic(EntryMessage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                binding = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                binding = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) binding.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String invokeSecond(int i, long k) {
        Linkage binding = Linkage.cells.get(2);
        if (binding == null) {
            try {
                binding = Linkage.keep(2, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                binding = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String invokeThird(int i, long k) {
        Linkage binding = Linkage.cells.get(3);
        if (binding == null) {
            try {
                binding = Linkage.keep(3, Linkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                binding = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError syntheticError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                syntheticError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                syntheticError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                syntheticError = new NoSuchFieldError(error.getMessage());
            }

            syntheticError.initCause(error.getCause() == null ? error : error.getCause());
            return syntheticError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
