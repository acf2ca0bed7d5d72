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

public final class StringCipher2 {

    // Each error message is an index into the string table together with its key.
    private static final int DECODE_INDEX = Integer.reverse(Integer.MIN_VALUE);
    private static final int MASK = Integer.reverse(-1);
    private static final long TABLE_KEY = 1630116735081516775L;
    
    private static final String[] DECRYPTED;
    private static final String[] ENCRYPTED;
    
    private static final long KEY_PART_A = Long.reverse(-432345564227567616L);
    private static final long KEY_PART_B = Long.reverse(-1769862886023562904L);
    
    private static final int TEXT_DECODE_INDEX = 0 >>> 194 | 0 << 194;
    private static final int TEXT_ENCODE_INDEX = 131072 >>> 112 | 131072 << 112;
    private static final long MESSAGE_KEY = Long.reverse(2121247192024545640L);
    private static final int ENCODE_INDEX = 1610612736 >>> 93 | 1610612736 << 93;
    
    static {
        int cacheSize = 262144 >>> 16 | 262144 << ~16 + 1;
        int tableSize = 64 >>> 4 | 64 << ~4 + 1;
        DECRYPTED = new String[cacheSize];
        ENCRYPTED = new String[tableSize];
        initTables();
    }
    
    public static byte[] decodeBase64(byte[] data) {
        try {
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            throw new RuntimeException(linkedMessage0((DECODE_INDEX & MASK), MESSAGE_KEY), e);
        }
    }
    
    public static String encodeBase64(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException(linkedMessage1(ENCODE_INDEX, MESSAGE_KEY));
        }
        return new String(Base64.getEncoder().encode(data));
    }
    
    // Looked up by name from bootstrap; decrypts and caches one table entry.
    private static String a(int index, long password) 
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        password ^= 0x005f ^ 0x458483258019ff32L;
        if (DECRYPTED[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (password >>> 56);
            int i = 1;
            int length;
            for (length = 8; i < length; i++) {
                keyBytes[i] = (byte) (password << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DECRYPTED[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED[index];
    }
    
    private static void initTables() {
        Cipher cipher;
        SecretKeyFactory factory;
        byte[] keyBytes;
        int i;
        int n;
        try {
            long key = TABLE_KEY ^ 0x458483258019ff32L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            i = 1;
            for (n = 8; i < n; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                if (round == 0) {
                    ENCRYPTED[0] = StringDecoder7.C("", (byte) 26, 67);
                    ENCRYPTED[1] = StringDecoder7.C("", (byte) 26, 67);
                    ENCRYPTED[2] = StringDecoder7.A("", (byte) 26, 65);
                    ENCRYPTED[3] = StringDecoder7.D("", (byte) 26, 68);
                } else if (round == 1) {
                    ENCRYPTED[0] = StringDecoder7.C("", (byte) 26, 67);
                    ENCRYPTED[1] = StringDecoder7.A("", (byte) 26, 65);
                    ENCRYPTED[2] = StringDecoder7.E("", (byte) 26, 69);
                    ENCRYPTED[3] = StringDecoder7.A("", (byte) 26, 65);
                } else if (round == 2) {
                    ENCRYPTED[0] = StringDecoder7.E("", (byte) 26, 69);
                } else if (round == 4) {
                    ENCRYPTED[0] = StringDecoder7.B("", (byte) 26, 66);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    public static String decodeText(String data) {
        if (data == null) {
            throw new IllegalArgumentException(linkedMessage2(TEXT_DECODE_INDEX, KEY_PART_B ^ KEY_PART_A));
        }
        byte[] decoded = decodeBase64(data.getBytes(StandardCharsets.UTF_8));
        return new String(decoded, StandardCharsets.UTF_8);
    }
    
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(StringCipher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)123, 68), StringCipher2.class.getClassLoader()))
                    .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)123, 69) + name + StringDecoder7.D("", (byte)123, 68) + type.toString(), e);
        }
    }
    
    public static String encodeText(String data) {
        if (data == null) {
            throw new IllegalArgumentException(linkedMessage3((TEXT_ENCODE_INDEX & MASK), MESSAGE_KEY));
        }
        return encodeBase64(data.getBytes(StandardCharsets.UTF_8));
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    
    private static String linkedMessage0(int num, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCipher2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)linker.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String linkedMessage1(int num, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String linkedMessage2(int num, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String linkedMessage3(int num, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static final class CallSiteLinker {
    
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);
        final Object value;
        final LinkageError error;
    
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
    
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
    
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
    
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
    
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
    
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
