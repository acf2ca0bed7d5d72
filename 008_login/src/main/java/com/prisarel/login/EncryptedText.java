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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

@Getter
public class EncryptedText {
    private final byte[] data;
    private final int mode;
    private final Throwable error;

    private static int flagA = Integer.reverse(0x80000000);
    private static int flagB = Integer.reverse(0);
    private static int maskC;
    private static int maskD;
    private static long keyA;
    private static int maskF;
    private static long keyHigh;
    private static int maskH;
    private static long keyMid;
    private static int shiftJ;
    private static long keyK;

    private static int sizeL;
    private static int sizeM;
    private static String[] cache;
    private static String[] encryptedLines;
    private static long seedC;

    static {
        maskC = 0 >>> 192 | 0 << -192;
        maskD = Integer.reverse(-1);
        keyA = Long.reverse(4734171470804184664L);
        maskF = Integer.reverse(Integer.MIN_VALUE);
        keyHigh = Long.reverse(4734171470804184664L);
        maskH = 128 >>> 6 | 128 << ~6 + 1;
        keyMid = Long.reverse(4734171470804184664L);
        shiftJ = Integer.reverse(-1073741824);
        keyK = Long.reverse(4734171470804184664L);
        sizeL = Integer.reverse(536870912);
        sizeM = Integer.reverse(536870912);
        cache = new String[sizeL];
        encryptedLines = new String[sizeM];
        initTables();
    }

    public EncryptedText(byte[] data, int mode) {
        this(data, mode, null);
    }

    @Generated
    public EncryptedText(byte[] data, int mode, Throwable error) {
        this.data = data;
        this.mode = mode;
        this.error = error;
    }

    // Links each call site to the static method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try { return new MutableCallSite(lookup.findStatic(EncryptedText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 12, 67), EncryptedText.class.getClassLoader()))
         .asType(type)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69) + name + StringDecoder7.F("", (byte) 12, 70) + type.toString(), e); }
    }

    private static void initTables() {
        try {
            seedC = 1906791677061025270L;
            long key = seedC ^ 0x3abeed595c89c273L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Big-endian bytes of the key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedLines[0] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedLines[1] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedLines[2] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedLines[3] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    case 1:
                        encryptedLines[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedLines[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedLines[2] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedLines[3] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 2:
                        encryptedLines[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 4:
                        encryptedLines[0] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @Generated
    public String toString() {
        return linkText0(maskC & maskD, keyA) + Arrays.toString(getData()) + linkText1(maskF, keyHigh) + getMode() + linkText2(maskH, keyMid) + getError() + linkText3(shiftJ, keyK);
    }

    // Decrypts and caches the table entry at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x74L ^ 0x3abeed595c89c273L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedLines[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    public boolean isFlagSet() { return (mode != 0) ? (flagA & 1) != 0 : (flagB & 1) != 0; }

    public String asString() {
        if (data == null) return null;
        return new String(data, StandardCharsets.UTF_8);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkText0(int k, long k2) {
        CallSiteLinkage m = CallSiteLinkage.cells.get(0);
        if (m == null) {
            try { m = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError e) { m = CallSiteLinkage.keep(0, null, e); }
        }
        try { return (String) ((CallSite) m.get()).getTarget().invokeExact(k, k2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage m = CallSiteLinkage.cells.get(1);
        if (m == null) {
            try { m = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedText.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { m = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { m = CallSiteLinkage.keep(1, null, e); }
        }
        return (MethodHandle) m.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }

    private static MethodType stringIntLongType() { return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}); }

    private static String linkText1(int k, long k2) {
        CallSiteLinkage m = CallSiteLinkage.cells.get(2);
        if (m == null) {
            try { m = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError e) { m = CallSiteLinkage.keep(2, null, e); }
        }
        try { return (String) ((CallSite) m.get()).getTarget().invokeExact(k, k2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }
    private static String linkText2(int k, long k2) {
        CallSiteLinkage m = CallSiteLinkage.cells.get(3);
        if (m == null) {
            try { m = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError e) { m = CallSiteLinkage.keep(3, null, e); }
        }
        try { return (String) ((CallSite) m.get()).getTarget().invokeExact(k, k2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkText3(int k, long k2) {
        CallSiteLinkage m = CallSiteLinkage.cells.get(4);
        if (m == null) {
            try { m = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError e) { m = CallSiteLinkage.keep(4, null, e); }
        }
        try { return (String) ((CallSite) m.get()).getTarget().invokeExact(k, k2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
