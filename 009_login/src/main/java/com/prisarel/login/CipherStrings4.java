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

public final class CipherStrings4 extends SessionTokenValidator {

    private static int minFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroFlag = Integer.reverse(0);

    private static final String[] decryptedCache = new String[524288 >>> 18 | 524288 << -18];
    private static long keyLow = Long.reverse(1297036692682702848L);
    private static long keyHigh = Long.reverse(2719975864197217413L);
    private static final String[] encryptedData = new String[(2048 >>> 10 | 2048 << ~10 + 1) & ~0];
    private static long keyMask = Long.reverse(4017012556879920261L);
    private static long desKey;

    // Looked up by its name "a" in createCallSite, so the name has to stay.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x48L ^ 0xc13b3890904d55beL;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 88, (int) 'E'));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedData[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String decryptMethod, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(CipherStrings4.class,
                            new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 13, (int) 'A'),
                                    CipherStrings4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 13, (int) 'F') + decryptMethod
                            + StringDecoder7.B("", (byte) 13, (int) 'B') + type.toString(),
                    e);
        }
    }

    static {
        initStrings();
    }

    public CipherStrings4() {
        super(CipherStrings4.stringSiteFirst(zeroFlag, keyHigh), CipherStrings4.stringSiteSecond(minFlag, keyLow ^ keyMask));
    }

    private static void initStrings() {
        try {
            desKey = -6827957361104978452L;
            long k = desKey ^ 0xc13b3890904d55beL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 4: {
                        encryptedData[0] = StringDecoder7.F("", (byte) 23, (int) 'F');
                        break;
                    }
                    case 2: {
                        encryptedData[0] = StringDecoder7.C("", (byte) 23, (int) 'C');
                        break;
                    }
                    case 1: {
                        encryptedData[0] = StringDecoder7.A("", (byte) 23, (int) 'A');
                        encryptedData[1] = StringDecoder7.E("", (byte) 23, (int) 'E');
                        break;
                    }
                    case 0: {
                        encryptedData[0] = StringDecoder7.B("", (byte) 23, (int) 'B');
                        encryptedData[1] = StringDecoder7.E("", (byte) 23, (int) 'E');
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String stringSiteFirst(int n, long n2) {
        String string;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.store(0, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.store(0, null, linkageError);
            }
        }
        try {
            string = (String) ((CallSite) callSiteLinker.resolve()).getTarget().invokeExact(n, n2);
            return string;
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(CipherStrings4.class, "", bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.store(1, null, linkageError);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
            }
        }
        return (MethodHandle) callSiteLinker.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSiteSecond(int n, long n2) {
        String string;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.store(2, CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.store(2, null, linkageError);
            }
        }
        try {
            string = (String) ((CallSite) callSiteLinker.resolve()).getTarget().invokeExact(n, n2);
            return string;
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int index, Object value, LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(value, error);
            cells.compareAndSet(index, null, linker);
            return cells.get(index);
        }

        Object resolve() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle lookup, Object... args) {
            try {
                Object value = lookup.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) value).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle lookup, Object... args) {
            try {
                if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(lookup.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
