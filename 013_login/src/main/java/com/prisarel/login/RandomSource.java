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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomSource {

    private static long keySeed;

    private static int errorMask;
    private static long errorSeed;

    private static int startIndex;
    private static int errorMaskB;

    private static int stringCount;
    private static int zeroValue;
    private static int cacheSize;

    private static int zeroInt = Integer.reverse(0);
    private static long errorValue;
    private static final Random random;
    private static int flagValue;
    private static long seedValue;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static final SecureRandom secureRandom;
    private static long seedB = Long.reverse(4974181408907619465L);

    private static int boundMask;
    static {
        zeroValue = Integer.reverse(0);
        seedValue = Long.reverse(6196953087261802496L);
        errorMask = Integer.reverse(Integer.MIN_VALUE);
        boundMask = -1 >>> 159 | -1 << -159;
        errorValue = Long.reverse(1371301707011222665L);
        flagValue = Integer.reverse(1073741824);
        errorMaskB = Integer.reverse(-1);
        errorSeed = Long.reverse(1371301707011222665L);
        startIndex = Integer.reverse(0);
        stringCount = (1610612736 >>> 125 | 1610612736 << -125) & ~0;
        cacheSize = Integer.reverse(-1073741824);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[cacheSize];
        RandomSource.initStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    public static String randomString(char[] c, int i) {
        StringBuilder stringBuilder = new StringBuilder();
        int n3 = startIndex;
        while (n3 < i) {
            stringBuilder.append(c[secureRandom.nextInt(c.length)]);
            n3++;
        }
        return stringBuilder.toString();
    }

    public static String randomString(TextSource textSource, int n) {
        return RandomSource.randomString(textSource.alphabet, n);
    }

    public static String randomString(String string, int n) {
        return RandomSource.randomString(string.toCharArray(), n);
    }

    // Resolved by its name through the bootstrap method's lookup.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 106L;
        l ^= 0x333f0a9a0e7049b7L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)5, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(l >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte)(l << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretFactory.generateSecret(new DESKeySpec(bytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    public static int randomBelow(int n) {
        return n == 0 ? zeroInt : random.nextInt(n);
    }

    private static void initStrings() {
        try {
            keySeed = -7983102679516979038L;
            long key = keySeed;
            key ^= 0x333f0a9a0e7049b7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] value = new byte[8];
            value[0] = (byte)(key >>> 56);
            int index = 1;
            while (index < 8) {
                value[index] = (byte)(key << index * 8 >>> 56);
                ++index;
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(value));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            int code = 0;
            while (code < count) {
                switch (code) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)85, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)85, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)85, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)85, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                code++;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static Random getRandom() {
        return random;
    }

    private static Object bootstrapLink(MethodHandles.Lookup lookup, String string2, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RandomSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)63, 66), RandomSource.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)63, 66) + string2 + StringDecoder7.F("", (byte)63, 70) + methodType.toString(), exception);
        }
    }

    public static int randomBetween(int n, int n2) {
        if (n == n2) {
            throw new IllegalArgumentException(RandomSource.linkSite0(zeroValue, seedB ^ seedValue));
        }
        if (n < 0) {
            throw new IllegalArgumentException(RandomSource.linkSite1(errorMask & boundMask, errorValue));
        }
        if (n2 <= 0) {
            throw new IllegalArgumentException(RandomSource.linkSite2(RandomSource.flagValue & errorMaskB, errorSeed));
        }
        int n3 = n2;
        if (n > n2) {
            n2 = n;
            n = n3;
        }
        return n + RandomSource.randomBelow(n2 - n);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T)th;
    }

    private static String linkSite0(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(RandomSource.linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle0() {
        CallLinkage callLinkage2 = CallLinkage.cells.get(1);
        if (callLinkage2 == null) {
            try {
                callLinkage2 = CallLinkage.keep(1, MethodHandles.lookup().findStatic(RandomSource.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callLinkage2 = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callLinkage2 = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage2.get();
    }

    private static MethodType linkType0() {
        Class<?>[] arrclass = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType linkType1() {
        Class<?>[] arrclass = {int.class, long.class};
        return MethodType.methodType(String.class, arrclass);
    }

    private static String linkSite1(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(RandomSource.linkHandle0(), MethodHandles.lookup(), "", RandomSource.linkType1()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkSite2(int n, long l) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(RandomSource.linkHandle0(), MethodHandles.lookup(), "", RandomSource.linkType1()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            CallSite callSite;
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable throwable = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
            linkageError.initCause(throwable);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T)th;
        }

        static {
            cells = new AtomicReferenceArray<>(4);
        }
    }

}
