package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public abstract class CryptoStrings implements PasswordValidator {
    private static int lengthShift;
    private static int signum;
    private static int saltMask;
    private static int flagMask;
    private static int argIndex;
    private static int argCount;
    private static int stringCount;
    private static int formatSelector;
    private static int cacheSize;
    private static long cipherKey;
    private static long firstKeyPart;
    private static long secondKeyPart;
    private static long formatKey;
    private static long saltKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    protected final String digestAlgorithm;
    private static int enabledFlag = 0 >>> 39 | 0 << -39;
    private static int lookupIndex = 0 >>> 199 | 0 << ~199 + 1;

    static {
        firstKeyPart = Long.reverse(790874297399319357L);
        secondKeyPart = Long.reverse(7205759403792793600L);
        formatSelector = 33554432 >>> 89 | 33554432 << -89;
        formatKey = Long.reverse(7996633701192112957L);
        lengthShift = Integer.reverse(Integer.MIN_VALUE);
        saltMask = Integer.reverse(1073741824);
        flagMask = Integer.reverse(-1);
        saltKey = Long.reverse(7996633701192112957L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = 0 >>> 91 | 0 << -91;
        signum = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (12 >>> 130 | 12 << ~130 + 1) & ~0;
        stringCount = 48 >>> 36 | 48 << ~36 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            long key;
            key = (cipherKey = -4838943604863033520L) ^ 0x61511B8F90BA9A63L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] keyBytes;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 6, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    }
                }
                ++step;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isValid(String format) {
        return format.contains(lookupSite(lookupIndex, CryptoStrings.firstKeyPart ^ CryptoStrings.secondKeyPart));
    }

    @Override
    public String hash(String value) {
        try {
            MessageDigest instance = MessageDigest.getInstance(this.digestAlgorithm);
            instance.reset();
            instance.update(value.getBytes());
            byte[] digest = instance.digest();
            String pattern = prefixSite(formatSelector, formatKey) + (digest.length << lengthShift) + suffixSite(saltMask & flagMask, CryptoStrings.saltKey);
            Object[] args = new Object[argCount];
            args[argIndex] = new BigInteger(CryptoStrings.signum, digest);
            return String.format(pattern, args);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object site = null;
        try {
            MutableCallSite mutableCallSite;
            MethodHandle target = lookup.findStatic(CryptoStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 79, 69), CryptoStrings.class.getClassLoader()));
            mutableCallSite = new MutableCallSite(target.asType(type));
            site = mutableCallSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69) + name + StringDecoder7.D("", (byte) 79, 68) + type.toString(), e);
        }
        return site;
    }

    // looked up by name from bootstrap, so the name must stay "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x26L ^ 0x61511B8F90BA9A63L;
        if (decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean matches(String format, String text) {
        return enabledFlag != 0;
    }

    @Generated
    protected CryptoStrings(final String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupSite(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodHandle lookupHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CryptoStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linked = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] array = { null, null, null };
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }
    
    private static MethodType stringIntLongType() {
        final Class<?>[] array = { null, null };
        array[0] = int.class;
        array[1] = long.class;
        return MethodType.methodType(String.class, array);
    }
    private static String prefixSite(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String suffixSite(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        private final LinkageError error;
        private final Object value;
        
        static {
            cells = new AtomicReferenceArray<Linkage>(4);
        }
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(n, null, new Linkage(value, error));
            return Linkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
