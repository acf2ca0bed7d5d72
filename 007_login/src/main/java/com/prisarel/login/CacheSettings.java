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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class CacheSettings implements Cloneable {

    String name;
    String label;
    TimeUnit timeUnit;
    int size;
    private static long nameKey;
    private static long keySeed;
    private static String[] encrypted;
    private static int labelIndex;
    private static int encryptedLength;
    private static long labelKey;
    static CacheSettings defaults;
    private static int nameIndex;
    private static String[] decrypted;
    private static int decryptedLength = Integer.reverse(1073741824);
    private static int defaultSize;

    static {
        encryptedLength = Integer.reverse(1073741824);
        nameIndex = Integer.reverse(0);
        nameKey = Long.reverse(-2461469174636813055L);
        labelIndex = (8 >>> 131 | 8 << -131) & ~0;
        labelKey = Long.reverse(-2461469174636813055L);
        defaultSize = 96 >>> 197 | 96 << ~197 + 1;
        decrypted = new String[decryptedLength];
        encrypted = new String[encryptedLength];
        loadStrings();
        defaults = new CacheSettings(decodeName(nameIndex, nameKey), decodeLabel(labelIndex, labelKey),
                TimeUnit.MILLISECONDS, defaultSize);
    }

    // Fills the table of encrypted strings; the cipher set up here is never used afterwards.
    private static void loadStrings() {
        try {
            keySeed = -9176281887455777909L;
            long key = keySeed ^ 0xba912f5a20f16e8aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        {
                            encrypted[0] = StringDecoder7.F("", (byte) 3, 70);
                            encrypted[1] = StringDecoder7.F("", (byte) 3, 70);
                        }
                        break;
                    case 1:
                        {
                            encrypted[0] = StringDecoder7.A("", (byte) 3, 65);
                            encrypted[1] = StringDecoder7.B("", (byte) 3, 66);
                        }
                        break;
                    case 2:
                        {
                            encrypted[0] = StringDecoder7.C("", (byte) 3, 67);
                        }
                        break;
                    case 4:
                        {
                            encrypted[0] = StringDecoder7.A("", (byte) 3, 65);
                        }
                        break;
                    default: {break;}
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Generated
    public CacheSettings setLabel(String label) {
        this.label = label;
        return this;
    }

    public static CacheSettings copyDefault() {
        try {
            return (CacheSettings) defaults.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Generated
    public CacheSettings setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    @Generated
    public CacheSettings setSize(int size) {
        this.size = size;
        return this;
    }

    @Generated
    public CacheSettings setName(String name) {
        this.name = name;
        return this;
    }

    @Generated
    public CacheSettings(String name, String label, TimeUnit timeUnit, int size) {
        this.name = name;
        this.label = label;
        this.timeUnit = timeUnit;
        this.size = size;
    }

    // Bootstrap for the decode call sites: binds them to the static decoder method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(CacheSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 53, 70), CacheSettings.class.getClassLoader())).asType(invokedType));
        } catch(Exception e) { throw new RuntimeException(StringDecoder7.F("", (byte) 53, 70)+invokedName+StringDecoder7.B("", (byte) 53, 66)+invokedType.toString(), e); }  }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        Object get() {
            if (error != null) {throw error;}
            return value;
        }
        static Object constant(MethodHandle bsm, Object... args) { try { MethodType ct = bsm.type();
            if (ct.parameterCount() < 2 || ct.parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError();} return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
        } catch (Error ex) { throw ex; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object site(MethodHandle bsm, Object... args) { try { Object o =
                bsm.invokeWithArguments(args); if (!(o instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return o; } catch (Error e) { throw e;
        } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index); }
        static LinkageError failure(ReflectiveOperationException ex) { if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage()); if (ex instanceof IllegalAccessException) e = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) e = new NoSuchMethodError(ex.getMessage()); if (ex instanceof NoSuchFieldException) e = new NoSuchFieldError(ex.getMessage());
            e.initCause((ex.getCause() == null) ? ex : ex.getCause()); return e; } static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; } }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mangledKey = (key ^ 0x30L ^ 0xba912f5a20f16e8aL);
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mangledKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mangledKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage target = Linkage.cells.get(1); if (target == null) { try { target = Linkage.keep(1, MethodHandles.lookup().findStatic(CacheSettings.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException cause) { target = Linkage.keep(1, null, Linkage.failure(cause)); } catch (LinkageError error) { target = Linkage.keep(1, null, error); } } return (MethodHandle) target.get(); }

    private static MethodType bootstrapType() { Class<?>[] params =
            {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params); }

    private static MethodType decodeType() { Class<?>[] params =
            {int.class, long.class}; return MethodType.methodType(String.class, params); }

    private static String decodeLabel(int offset, long key) { Linkage target = Linkage.cells.get(2);
        if (target == null) { try { target =
                    Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { target = Linkage.keep(2, null, error); } } try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(offset, key); } catch (Throwable cause) { throw Linkage.pass(cause); } }

    private static String decodeName(int offset, long key) { Linkage target = Linkage.cells.get(0);
        if (target == null) { try { target =
                Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { target = Linkage.keep(0, null, error); } } try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(offset, key); } catch (Throwable cause) { throw Linkage.pass(cause); } }

}
