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

public class StringDecoder2 extends CipherStrings2 {

    private final String text;

    @Override
    @Generated
    public String toString() {
        return Linkage.linkSite0(keyOffset, seedValue) + getText() + Linkage.linkSite1(maskBits & allMask, sessionKey);
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(StringDecoder2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 25, 70), StringDecoder2.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 25, 67)+n+StringDecoder7.E("", (byte) 25, 69)+t.toString(), e);
        }
    }

    private static int keyOffset = (0 >>> 14 | 0 << -14) & ~0;
    private static int maskBits = 2 >>> 65 | 2 << ~65 + 1;
    private static int allMask = Integer.reverse(-1);
    private static long seedValue = Long.reverse(-6283577257628159439L);
    private static long sessionKey = Long.reverse(-6283577257628159439L);
    private static int cacheSize = Integer.reverse(1073741824);
    private static int cipherCount = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
    private static long initKey;
    private static String[] plainCache = new String[cacheSize];
    private static String[] cipherTexts = new String[cipherCount];

    static {
        initStrings();
    }

    // Decrypts the string at the given index once and caches the plain text.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long _k = 9;
        long noise = 0xfee9385a626575c2L;
        long mixedKey = key ^ _k ^ noise;
        if (plainCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68));
            }
            byte[] encoded = new byte[8];
            encoded[0] = (byte) (mixedKey >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                encoded[i2] = (byte) (mixedKey << (i2 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            plainCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return plainCache[index];
    }

    private static void initStrings() {
        try {
            initKey = -8336837918530456804L;
            long noise = 0xfee9385a626575c2L;
            long mixedKey = initKey ^ noise;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encoded = new byte[8];
            encoded[0] = (byte) (mixedKey >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                encoded[i2] = (byte) (mixedKey << (i2 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 67, 67);
                        cipherTexts[1] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 67, 66);
                        cipherTexts[1] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    @lombok.Generated
    public String getText() {
        return this.text;
    }

    @lombok.Generated
    StringDecoder2(String text) {
        this.text = text;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Lazily links and caches the call sites used by toString.
    static final class Linkage {
        static final AtomicReferenceArray<Linkage> slots = new AtomicReferenceArray<>(3);
        final Object linked;
        final LinkageError cause;

        Linkage(Object linked, LinkageError cause) {
            this.linked = linked;
            this.cause = cause;
        }

        static Linkage keep(int slot, Object linked, LinkageError cause) {
            slots.compareAndSet(slot, null, new Linkage(linked, cause));
            return slots.get(slot);
        }

        Object get() {
            if (cause != null) {
                throw cause;
            }
            return linked;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 ||
                        boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }

        private static String linkSite0(int idx, long key) {
            int cell;
            Linkage linked = slots.get(cell = 0);
            if (linked == null) {
                try {
                    linked = keep(cell, site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
                } catch (LinkageError err) {
                    linked = keep(cell, null, err);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        private static MethodHandle bootstrapHandle() {
            Linkage linked = slots.get(1);
            if (linked == null) {
                try {
                    linked = keep(1, MethodHandles.lookup().findStatic(StringDecoder2.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException roe) {
                    linked = keep(1, null, Linkage.failure(roe));
                } catch (LinkageError err) {
                    linked = keep(1, null, err);
                }
            }
            return (MethodHandle)linked.get();
        }
        private static MethodType bootstrapType() {
            Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, types);
        }
        private static MethodType decodeType() {
            Class<?>[] types = new Class<?>[]{int.class, long.class};
            return MethodType.methodType(String.class, types);
        }
        private static String linkSite1(int idx, long key) {
            int cell;
            Linkage linked = slots.get(cell = 2);
            if (linked == null) {
                try {
                    linked = keep(cell, site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
                } catch (LinkageError err) {
                    linked = keep(cell, null, err);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
    }
}
