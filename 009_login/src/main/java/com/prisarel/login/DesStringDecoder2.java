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

public class DesStringDecoder2 extends BootstrapBase {
    private static long keyA;
    private static int indexMaskA;
    private static int encodedSize;
    private static int indexC;
    private static int indexA = 0 >>> 195 | 0 << ~195 + 1;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static int indexMaskD;
    private static long keyPartC1;
    private static long keyPartC2;
    private static long keyD;
    private static int indexD;
    private static int cacheSize;
    private static long baseSeed;
    private static long keyB;
    private static int indexB;

    // Looked up by name from the bootstrap method c; decrypts and caches the encoded string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6fL ^ 0x553f60b8defde27fL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 49, 65));
            }
            byte[] keys = new byte[8];
            keys[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) ((int) ((key << (i * 8)) >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    static {
        indexMaskA = -1 >>> 246 | -1 << ~246 + 1;
        keyA = Long.reverse(-161072632009560947L);
        indexB = Integer.reverse(Integer.MIN_VALUE);
        keyB = Long.reverse(-161072632009560947L);
        indexC = (512 >>> 104 | 512 << -104) & ~0;
        keyPartC1 = Long.reverse(847733684521430157L);
        keyPartC2 = Long.reverse(-720575940379279360L);
        indexD = 24 >>> 227 | 24 << ~227 + 1;
        indexMaskD = Integer.reverse(-1);
        keyD = Long.reverse(-161072632009560947L);
        cacheSize = Integer.reverse(536870912);
        encodedSize = Integer.reverse(536870912);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            baseSeed = -5677332315168848944L;
            long key = baseSeed ^ 0x553f60b8defde27fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keys = new byte[8];
            keys[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) ((int) ((key << (i * 8)) >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            for (int i2 = 0; i2 < 1; i2++) {
                switch (i2) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public DesStringDecoder2(LoginPlugin plugin, ConfigSource configSource) {
        super(
                plugin,
                configSource,
                linkDecodeA(indexA & indexMaskA, keyA),
                linkDecodeB(indexB, keyB),
                linkDecodeC(indexC, keyPartC1 ^ keyPartC2),
                linkDecodeD(indexD & indexMaskD, keyD));
    }

    // Bootstrap method: binds each call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(DesStringDecoder2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70), DesStringDecoder2.class.getClassLoader())).asType(type);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            Exception e2 = e;
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name + StringDecoder7.E("", (byte) 95, 69) + type.toString(), e2);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecodeA(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linkage = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err2) {
                linkage = Linkage.keep(1, null, err2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType((Class<?>) Object.class, clsArr);
    }

    private static MethodType decodeType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType((Class<?>) String.class, clsArr);
    }

    private static String linkDecodeB(int i, long j) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkDecodeC(int i, long j) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkDecodeD(int i, long j) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object o, LinkageError linkageError) {
            this.value = o;
            this.error = linkageError;
        }

        static Linkage keep(int i, Object o, LinkageError linkageError) {
            cells.compareAndSet(i, null, new Linkage(o, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object obj = methodHandle.invokeWithArguments(objArr);
                if (obj instanceof CallSite) {
                    if (((CallSite) obj).getTarget().type().equals(objArr[2])) {
                        return obj;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                Error e2 = e;
                throw e2;
            } catch (Throwable th) {
                Throwable th2 = th;
                throw new BootstrapMethodError(th2);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                Error e2 = e;
                throw e2;
            } catch (Throwable th) {
                Throwable th2 = th;
                throw new BootstrapMethodError(th2);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
