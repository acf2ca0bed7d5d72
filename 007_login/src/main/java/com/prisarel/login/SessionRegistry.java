package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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

public class SessionRegistry {
    public static final int defaultValue;
    private static final Cache<String, Integer> cache;
    private static int keyIndexB;
    private static int cacheFlagE;
    public static final int indexValueB;
    public static final int indexValueA;
    private static int cacheFlagG;
    public static final int timeUnitIndex;
    private static String[] encodedStrings;
    private static int cacheFlagA;
    private static int cacheFlagF;
    private static int recordValue = Integer.reverse(0);
    private static int keyIndexA;
    private static long keySeedB;
    private static int cacheFlagB;
    public static final int indexValueD;
    private static long keySeedC;
    private static int stringTableSize;
    private static int keyIndexC;
    private static long keySeedD;
    private static String[] decodedStrings;
    private static long expireSeconds;
    public static final int maxEntries;
    private static int cacheFlagD;
    private static int missValue;
    private static int cacheFlagC;
    private static int stringCount;
    private static long desKeySeed;
    public static final int maxSizeValue;

    // The values are kept in masked form and computed when the class is loaded.
    static {
        missValue = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        cacheFlagB = 0 >>> 101 | 0 << -101;
        keyIndexA = Integer.reverse(0);
        keySeedD = Long.reverse(4847068005506728033L);
        keySeedC = Long.reverse(-8358680908399640576L);
        cacheFlagF = 524288 >>> 211 | 524288 << -211;
        keySeedB = Long.reverse(-3511612902892912543L);
        stringTableSize = Integer.reverse(1073741824);
        stringCount = Integer.reverse(1073741824);
        cacheFlagA = (24576 >>> 237 | 24576 << -237) & ~0;
        cacheFlagC = Integer.reverse(Integer.MIN_VALUE);
        cacheFlagD = Integer.reverse(1073741824);
        cacheFlagE = 1073741824 >>> 28 | 1073741824 << ~28 + 1;
        cacheFlagG = (12288 >>> 139 | 12288 << ~139 + 1) & ~0;
        keyIndexB = 655360 >>> 113 | 655360 << ~113 + 1;
        keyIndexC = 0 >>> 168 | 0 << -168;
        expireSeconds = Long.reverse(-5476377146882523136L);
        decodedStrings = new String[stringTableSize];
        encodedStrings = new String[stringCount];
        initStrings();
        indexValueD = cacheFlagA;
        indexValueA = cacheFlagC;
        indexValueB = cacheFlagD;
        maxEntries = cacheFlagE;
        maxSizeValue = cacheFlagG;
        timeUnitIndex = keyIndexB;
        defaultValue = keyIndexC;

        cache = Caffeine.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();
    }

    public static void store(AuthContext context, String key, int value) {
        reportEntry(context, key, value);
        setOrInvalidate(key, value);
    }

    public static void setOrInvalidate(String key, int value) {
        if (value == 0) {
            cache.invalidate(key);
        } else {
            cache.put(key, value);
        }
    }

    private static void reportEntry(AuthContext context, String key, int value) {
        SessionMessenger messenger = context.getMessenger();
        if (messenger != null) {
            messenger.send(cacheFlagB, packet -> {
                packet.put(decodeKeyA(keyIndexA, keySeedD ^ keySeedC), key);
                packet.put(decodeKeyB(cacheFlagF, keySeedB), value);
            });
        }
    }

    public static int lookupValue(AuthContext context, String key) {
        reportEntry(context, key, recordValue);
        Integer val = cache.getIfPresent(key);
        return val != null ? val : missValue;
    }

    private static void initStrings() {
        try {
            desKeySeed = -8789963855481789758L;
            long l = desKeySeed ^ 0xD3EBC007B29EFB40L;
            Cipher cip = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (l << k * 8 >>> 56);
            }
            cip.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ (long)'1';
        desKey = desKey ^ 0xD3EBC007B29EFB40L;
        String cached = decodedStrings[index];
        if (cached != null) {
            return decodedStrings[index];
        } else {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)83, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (desKey << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
            return decodedStrings[index];
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeKeyA(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeKeyType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SessionRegistry.class, "", SessionRegistry.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decodeKeyType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decodeKeyB(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeKeyType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String dummyName, MethodType callSiteType) {
        MutableCallSite mutableCallSite;
        try {
            Class clazz = SessionRegistry.class;
            byte by = 46;
            byte by2 = 68;

            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoderM.decode("", by, by2), SessionRegistry.class.getClassLoader()
            );
            MethodHandle methodHandle = lookup.findStatic(clazz, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), methodType).asType(callSiteType);
            mutableCallSite = new MutableCallSite(methodHandle);
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)46, 70) + dummyName + StringDecoder7.D("", (byte)46, 68) + callSiteType.toString(), exception);
        }
        return mutableCallSite;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
