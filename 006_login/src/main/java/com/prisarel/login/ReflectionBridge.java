package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionBridge {

    public static <T> AttributeKey<T> attributeKey(String key) {
        try {
            return AttributeKey.valueOf(key);
        } catch (NoSuchMethodError ignored) {
            // valueOf is missing, fall back to the public constructor
            try {
                Class<AttributeKey> type = AttributeKey.class;
                Class<?>[] parameterTypes = new Class<?>[paramCount];
                parameterTypes[zeroSlot] = String.class;
                Constructor<AttributeKey> constructor = type.getConstructor(parameterTypes);
                Object[] arguments = new Object[arrayLength];
                arguments[stringSlot] = key;
                return constructor.newInstance(arguments);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(messagePrefix(indexBase & indexMask, siteSeedA) + key
                        + messageSuffix(lengthBase & lengthMask, siteSeedB), e);
            }
        }
    }

    private static int cacheSize = Integer.reverse(1073741824);
    private static int paramCount = Integer.reverse(-2147483648);
    private static int zeroSlot = Integer.reverse(0);
    private static int arrayLength = Integer.rotateRight(536870912, 125);
    private static int stringSlot = Integer.rotateLeft(0, 148) & 0xffffffff;
    private static int indexBase = Integer.reverse(0);
    private static int indexMask = Integer.rotateRight(0xffffffff, 61);
    private static int lengthBase = Integer.reverse(-2147483648);
    private static int lengthMask = Integer.rotateRight(0xffffffff, 197) & 0xffffffff;
    private static long siteSeedA;
    private static long siteSeedB;
    private static long keySeed;
    private static String[] decodedStrings = new String[cacheSize];
    private static int tableSize = Integer.rotateRight(67108864, 217) & 0xffffffff;
    private static String[] encodedStrings = new String[tableSize];
    static {
        siteSeedA = Long.reverse(8966808563431774802L);
        siteSeedB = Long.reverse(8966808563431774802L);
        initTable();
    }

    // Looked up by name when a call site is bootstrapped
    @SuppressWarnings("Duplicates")
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long hash = salt ^ 0x5CL ^ 0x52B44D032EEE7743L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 77, 65));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (hash >>> 56);
            for (int r = 1; r < 8; r++) {
                raw[r] = (byte) (hash << r * 8 >>> 56);
            }
            SecretKey skey = skf.generateSecret(new DESKeySpec(raw));
            cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("Duplicates")
    private static void initTable() {
        try {
            keySeed = 5357051661900648034L;
            long hash = keySeed ^ 0x52B44D032EEE7743L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (hash >>> 56);
            for (int r = 1; r < 8; r++) {
                raw[r] = (byte) (hash << r * 8 >>> 56);
            }
            SecretKey skey = skf.generateSecret(new DESKeySpec(raw));
            cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 59, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    };

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 37, 68), ReflectionBridge.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69) + name + StringDecoder7.C("", (byte) 37, 67) + callSiteType.toString(), e);
        }
    }

    // Lazily linked handles and call sites, one cell each
    private static final class Linkage {
        private static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(3);
        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle handleLookup() {
        Object value = Linkage.cells.get(1);
        if (value == null) {
            try {
                value = Linkage.keep(1, MethodHandles.lookup().findStatic(ReflectionBridge.class, "", typeBootstrap()), null);
            } catch (ReflectiveOperationException exception) {
                value = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                value = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) ((Linkage) value).get();
    }

    private static MethodType typeBootstrap() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType typeDecrypt() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String messagePrefix(int index, long salt) {
        Object value = Linkage.cells.get(0);
        if (value == null) {
            try {
                value = Linkage.keep(0, Linkage.site(handleLookup(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError error) {
                value = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((Linkage) value).get()).getTarget().invokeExact(index, salt);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String messageSuffix(int index, long salt) {
        Object value = Linkage.cells.get(2);
        if (value == null) {
            try {
                value = Linkage.keep(2, Linkage.site(handleLookup(), MethodHandles.lookup(), "", typeDecrypt()), null);
            } catch (LinkageError error) {
                value = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((Linkage) value).get()).getTarget().invokeExact(index, salt);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

}
