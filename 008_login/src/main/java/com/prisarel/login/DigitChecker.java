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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DigitChecker {
    private static int siteIndex;
    private static int maskBits = (0 >>> 50 | 0 << -50) & ~0;
    private static String[] decryptedCache;
    private static long keyHigh = Long.reverse(907875119786213942L);
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static long keyMask;
    private static final String hiddenLabel;
    private static int cacheSize;
    private static long keyXor = Long.reverse(4323455642275676160L);
    private static int flagBits;
    private static int notFoundIndex = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
    private static int stringCount;
    private static int falseFlag;
    private static double ratioScale;

    public static boolean containsSeparator(char separator) {
        return DigitChecker.decryptLinkedAlt(maskBits, keyHigh ^ keyXor).indexOf(separator) > notFoundIndex ? (flagBits & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Nullable
    public static Short parseShortOrNull(String value) {
        return DigitChecker.parseShortOr(value, null);
    }

    public static double scaleRatio(long value, long divisor) {
        return (double)value * ratioScale / (double)divisor;
    }

    public static Double parseDoubleOr(String string, Double defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(string);
        }
        catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public static Short parseShortOr(String string, Short defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            return Short.valueOf(string);
        }
        catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public static Long parseLongOr(String string, Long defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(string);
        }
        catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public static Integer parseIntOr(String string, Integer defaultValue) {
        if (string == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(string);
        }
        catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    @Nullable
    public static Integer parseIntOrNull(String string) {
        return DigitChecker.parseIntOr(string, null);
    }

    static {
        DigitChecker.flagBits = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = 0 >>> 113 | 0 << ~113 + 1;
        ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
        cacheSize = Integer.reverse(1073741824);
        DigitChecker.stringCount = 2048 >>> 10 | 2048 << ~10 + 1;
        DigitChecker.siteIndex = Integer.reverse(Integer.MIN_VALUE);
        keyMask = Long.reverse(3501948505151619638L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        DigitChecker.initStrings();
        hiddenLabel = DigitChecker.decryptLinked(siteIndex, keyMask);
    }

    private static void initStrings() {
        Cipher cipher;
        try {
            cipherKey = 7801258192311589168L;
            long decryptKey = cipherKey ^ 0x46468546ED4E2E87L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte)(decryptKey << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCountLocal = 1;
            int i = 0;
            while (i < stringCountLocal) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)123, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)123, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)123, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)123, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)123, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
                    }
                }
                ++i;
            }
        }
        catch (Throwable throwable) {
            throw DigitChecker.rethrow(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DigitChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)87, 69), DigitChecker.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)87, 70) + methodName + StringDecoder7.A("", (byte)87, 65) + methodType.toString(), e);
        }
    }

    @Nullable
    public static Long parseLongOrNull(String value) {
        return DigitChecker.parseLongOr(value, null);
    }

    @Nullable
    public static Double parseDoubleOrNull(String value) {
        return DigitChecker.parseDoubleOr(value, null);
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = keyBits ^ 0x3CL ^ 0x46468546ED4E2E87L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)31, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(decryptKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptLinked(int index, long keyBits) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(DigitChecker.bootstrapHandle(), MethodHandles.lookup(), "", DigitChecker.decryptType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyBits);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DigitChecker.class, "", DigitChecker.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[2];
        params[0] = Integer.TYPE;
        params[1] = Long.TYPE;
        return MethodType.methodType(String.class, params);
    }

    private static String decryptLinkedAlt(int index, long keyBits) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(DigitChecker.bootstrapHandle(), MethodHandles.lookup(), "", DigitChecker.decryptType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyBits);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)callSite;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
