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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ConsoleSender implements ProxyContext {

    private static int encryptedCount;
    private static int useColor;
    public static final ConsoleSender INSTANCE;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static int enabled;
    private static long nameKeyB;
    private static long nameKeyA;
    private static int nameIndex = (0 >>> 159 | 0 << -159) & ~0;
    private static String[] encryptedStrings;
    private static long stringKey;

    static {
        nameKeyA = Long.reverse(2975700801786755570L);
        nameKeyB = Long.reverse(-2017612633061982208L);
        enabled = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        useColor = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStringTables();
        INSTANCE = new ConsoleSender();
    }

    @Override
    public void dispatch(String cmd) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(String msg) {
        System.out.println(EncryptedStringTable4.stripCodes(msg, useColor != 0));
    }

    @Generated
    private ConsoleSender() {
    }

    // Looked up by name from the bootstrap method; lazily decrypts and caches an entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long masked = (key ^ 0x27L) ^ 0x5c0be30785f50b0fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68));
            }
            byte[] key8 = new byte[8];
            key8[0] = (byte) (masked >>> 56);
            for (int i = 1; i < 8; i++) key8[i] = (byte) (masked << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTables() {
        try {
            stringKey = 5736488615753274004L;
            long masked = stringKey ^ 0x5c0be30785f50b0fL;
            Cipher outerCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key8 = new byte[8];
            key8[0] = (byte) (masked >>> 56);
            for (int i = 1; i < 8; i++) key8[i] = (byte) (masked << i * 8 >>> 56);
            outerCipher.init(2, skf.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.F("", (byte) 99, 70); break;
                    case 1: encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67); break;
                    case 2: encryptedStrings[0] = StringDecoder7.A("", (byte) 99, 65); break;
                    case 4: encryptedStrings[0] = StringDecoder7.F("", (byte) 99, 70); break;
                    default: break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the decrypt call site: binds the string decryption method into a mutable call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ConsoleSender.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 107, 67), ConsoleSender.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65) + name + StringDecoder7.C("", (byte) 107, 67) + type.toString(), e);
        }
    }

    @Override
    public <T> T getServer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPermission(String perm) {
        return enabled != 0;
    }

    @Override
    public String getName() {
        return invokeDecrypt(nameIndex, nameKeyA ^ nameKeyB);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String invokeDecrypt(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object callSite = Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = Linkage.store(0, callSite, null);
            } catch (LinkageError err) {
                linkage = Linkage.store(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ConsoleSender.class, "", bootstrapType());
                linkage = Linkage.store(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.store(1, null, Linkage.toLinkageError(ex));
            } catch (LinkageError err) {
                linkage = Linkage.store(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decryptType() {
        Class[] paramTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, paramTypes);
    }

    // Caches a resolved call site or handle, or the linkage error raised while resolving it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createCallSite(MethodHandle handle, Object... args) {
            try {
                Object res = handle.invokeWithArguments(args);
                if (!(res instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) res).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            LinkageError res;
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            res = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                res = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                res = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                res = new NoSuchFieldError(cause.getMessage());
            res.initCause(cause.getCause() == null ? cause : cause.getCause());
            return res;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
