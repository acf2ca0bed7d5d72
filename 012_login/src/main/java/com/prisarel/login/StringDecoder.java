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

public class StringDecoder extends BaseBootstrap {

    private static int seedE = 0 >>> 92 | 0 << -92;
    private static String[] seedG;
    private static String[] seedH;
    private static long seedW;
    private static long site0KeyPart;
    private static long site0KeyMask;
    private static int site1IndexBits;
    private static int site1IndexMask;
    private static long site1Key;
    private static int site2Index;
    private static long site2KeyPart;
    private static long site2KeyMask;
    private static int site3Index;
    private static long site3KeyPart;
    private static long site3KeyMask;
    private static int cacheSize2;
    private static int decryptSize;

    static {
        site0KeyPart = Long.reverse(-5674314950966486829L);
        site0KeyMask = Long.reverse(-432345564227567616L);
        site1IndexBits = 1073741824 >>> 254 | 1073741824 << ~254 + 1;
        site1IndexMask = -1 >>> 146 | -1 << -146;
        site1Key = Long.reverse(5422554530874415315L);
        site2Index = Integer.reverse(1073741824);
        site2KeyPart = Long.reverse(-5674314950966486829L);
        site2KeyMask = Long.reverse(-432345564227567616L);
        site3Index = (3072 >>> 10 | 3072 << ~10 + 1) & ~0;
        site3KeyPart = Long.reverse(-5674314950966486829L);
        site3KeyMask = Long.reverse(-432345564227567616L);
        cacheSize2 = 4096 >>> 170 | 4096 << ~170 + 1;
        decryptSize = (4096 >>> 42 | 4096 << ~42 + 1) & ~0;
        seedG = new String[cacheSize2];
        seedH = new String[decryptSize];
        initEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x5fL;
        key ^= 0xf11f0f869533b412L;
        if (seedG[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 14, 69));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            seedG[index] = new String(cipher.doFinal(Base64.getDecoder().decode(seedH[index])), StandardCharsets.UTF_8);
        }
        return seedG[index];
    }

    public StringDecoder(AuthSession2 interceptor) {
        super(
                interceptor,
                CallSiteFlags.DEFAULT,
                callSite0(seedE, site0KeyPart ^ site0KeyMask),
                callSite1(site1IndexBits & site1IndexMask, site1Key),
                callSite2(site2Index, site2KeyPart ^ site2KeyMask),
                callSite3(site3Index, site3KeyPart ^ site3KeyMask));
    }

    // Fills the encoded string table; only the first case is reached.
    private static void initEncodedStrings() {
        try {
            seedW = -3811681539636133235L;
            long key = seedW ^ 0xf11f0f869533b412L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int currentCase = 0; currentCase < caseCount; currentCase++) {
                switch (currentCase) {
                    case 0: {
                        seedH[0] = StringDecoder7.B("", (byte) 23, 66);
                        seedH[1] = StringDecoder7.C("", (byte) 23, 67);
                        seedH[2] = StringDecoder7.A("", (byte) 23, 65);
                        seedH[3] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    }
                    case 1: {
                        seedH[0] = StringDecoder7.E("", (byte) 23, 69);
                        seedH[1] = StringDecoder7.B("", (byte) 23, 66);
                        seedH[2] = StringDecoder7.F("", (byte) 23, 70);
                        seedH[3] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    }
                    case 2: {
                        seedH[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    }
                    case 4: {
                        seedH[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
            return;
        } catch (Throwable $ex) {
            throw StringDecoder.rethrow($ex);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup2, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup2.findStatic(StringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 71, 68), StringDecoder.class.getClassLoader())).asType(methodType));
        } catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69) + methodName + StringDecoder7.C("", (byte) 71, 67) + methodType.toString(), e2);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    // Resolves a string through a lazily linked call site.
    private static String callSite0(int seedE, long seedW) {
        CallSiteCache linkedCallSide = CallSiteCache.cells.get(0);
        if (linkedCallSide == null) {
            try {
                linkedCallSide = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError inc0Start) {
                linkedCallSide = CallSiteCache.store(0, null, inc0Start);
            }
        }
        try {
            return (String)((CallSite)linkedCallSide.get()).getTarget().invokeExact(seedE, seedW);
        } catch (Throwable decryptor) {
            throw CallSiteCache.rethrowUnchecked(decryptor);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linkedCallSide = CallSiteCache.cells.get(1);
        if (linkedCallSide == null) {
            try {
                linkedCallSide = CallSiteCache.store(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException decryptor) {
                linkedCallSide = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(decryptor));
            }
            catch (LinkageError callsite) {
                linkedCallSide = CallSiteCache.store(1, null, callsite);
            }
        }
        return (MethodHandle)linkedCallSide.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] inc0Start = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, inc0Start);
    }

    private static MethodType decryptType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String callSite1(int n, long l) {
        CallSiteCache linkedCallSide = CallSiteCache.cells.get(2);
        if (linkedCallSide == null) {
            try {
                linkedCallSide = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkedCallSide = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSide.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String callSite2(int n, long l) {
        CallSiteCache linkedCallSide = CallSiteCache.cells.get(3);
        if (linkedCallSide == null) {
            try {
                linkedCallSide = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkedCallSide = CallSiteCache.store(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSide.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String callSite3(int n, long l) {
        CallSiteCache linkedCallSide = CallSiteCache.cells.get(4);
        if (linkedCallSide == null) {
            try {
                linkedCallSide = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkedCallSide = CallSiteCache.store(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkedCallSide.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrap, Object ... args) {
            try {
                Object linkedCallSide = bootstrap.invokeWithArguments(args);
                if (!(linkedCallSide instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linkedCallSide).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linkedCallSide;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperation) {
            if (reflectiveOperation.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperation.getCause();
            }
            IncompatibleClassChangeError cause = new IncompatibleClassChangeError(reflectiveOperation.getMessage());
            if (reflectiveOperation instanceof IllegalAccessException) {
                cause = new IllegalAccessError(reflectiveOperation.getMessage());
            }
            if (reflectiveOperation instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(reflectiveOperation.getMessage());
            }
            if (reflectiveOperation instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(reflectiveOperation.getMessage());
            }
            cause.initCause(reflectiveOperation.getCause() == null ? reflectiveOperation : reflectiveOperation.getCause());
            return cause;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
