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

public class StringDecryptor3
extends EncryptedEntryLoader {
    private static int entryIndex = Integer.reverse(0);
    private static String[] decrypted = new String[Integer.reverse(Integer.MIN_VALUE)];
    // evaluates to -1, so the index passes through unchanged
    private static int indexMask = -1 >>> 139 | -1 << -139;
    private static String[] encrypted = new String[Integer.reverse(Integer.MIN_VALUE)];
    private static long entryKey = Long.reverse(-4700938438793029086L);
    private static long keySeed;

    // Invoked through the call site by its name "a"; decrypts and caches the entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 21L ^ 0x6BB9349B99FC80EFL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String string = "" + new String(new byte[0], StandardCharsets.UTF_8);
                String string2 = "" + new String(new byte[0], StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(string);
                secretKeyFactory = SecretKeyFactory.getInstance(string2);
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)117, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public StringDecryptor3(PluginContext context) {
        super(context, TableType.DEFAULT, StringDecryptor3.callSite(entryIndex & indexMask, entryKey));
    }

    // Bootstrap method that links a call site to the decryptor method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(StringDecryptor3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)64, 67), StringDecryptor3.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)64, 66) + string + StringDecoder7.F("", (byte)64, 70) + methodType.toString(), exception);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 4924900741825905512L;
            long l = keySeed ^ 0x6BB9349B99FC80EFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.E("", (byte)24, 69);
                        continue;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.C("", (byte)24, 67);
                        continue;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.E("", (byte)24, 69);
                        continue;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("", (byte)24, 66);
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw StringDecryptor3.rethrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite(int index, long key) {
        int cell = 0;
        Linkage linkage = Linkage.cells.get(cell);
        if (linkage == null) {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            try {
                linkage = Linkage.keep(cell, Linkage.site(StringDecryptor3.bootstrapHandle(), lookup, "", StringDecryptor3.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(cell, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        Linkage linkage = Linkage.cells.get(cell);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(cell, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", StringDecryptor3.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(cell, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(cell, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    static {
        StringDecryptor3.initEncodedStrings();
    }

    // Lazily links and caches the call site and bootstrap handle, or the error that linking produced.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = bootstrap.invokeWithArguments(arguments);
                Class<?> clazz = (Class<?>)arguments[2];
                return MethodHandles.identity(clazz).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
