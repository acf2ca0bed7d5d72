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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class CitizensNpcDetector {

    private static final long SPECIAL_VALUE = 0xbfd4dc98132e70f9L;

    private boolean citizensAvailable = signBit != 0;

    private static String[] decodedStrings;
    private static int cacheSize;
    private static int flagZero;
    private static int falseValue;
    private static int zeroIndex;
    private static int argCount;
    private static long desKeySeed;
    private static int varargCount;
    private static int disabledFlag;
    private static String[] encryptedStrings;
    private static long keyHighBits;
    private static long keyLowBits;
    private static int minusOne;
    private static int siteFlag;
    private static int encryptedCount;
    private static int signBit = Integer.reverse(Integer.MIN_VALUE);
    private static long seedLong;

    static {
        disabledFlag = Integer.reverse(0);
        flagZero = 0 >>> 246 | 0 << ~246 + 1;
        minusOne = Integer.reverse(-1);
        seedLong = Long.reverse(-3638721974514575333L);
        argCount = (67108864 >>> 90 | 67108864 << -90) & ~0;
        zeroIndex = 0 >>> 167 | 0 << ~167 + 1;
        siteFlag = 8388608 >>> 151 | 8388608 << -151;
        keyLowBits = Long.reverse(-3062261222211151845L);
        keyHighBits = Long.reverse(1729382256910270464L);
        varargCount = Integer.reverse(0);
        falseValue = Integer.reverse(0);
        cacheSize = (512 >>> 72 | 512 << ~72 + 1) & ~0;
        encryptedCount = Integer.reverse(1073741824);
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Decrypts and caches a string table entry; the bootstrap method looks this method up by its name "a".
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x18L ^ SPECIAL_VALUE;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 84, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for(int i = 1; i < 8; i++){
                keyBytes[i] = (byte)(derivedKey << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CitizensNpcDetector.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 52, 66),
                            CitizensNpcDetector.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 52, 70) + name
                    + StringDecoder7.E("", (byte) 52, 69) + type.toString(), ex);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            desKeySeed = -2875155728420240981L;
            long enDeKey = desKeySeed ^ SPECIAL_VALUE;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (enDeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (enDeKey << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int varCount = 1;
            for (int i = 0; i < varCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public boolean isNpc(Entity entity) {
        if (citizensAvailable) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable t) {
                citizensAvailable = disabledFlag != 0;
                if (t.getCause() instanceof ClassNotFoundException) {
                    String message = stringSite0(flagZero & minusOne, seedLong);
                    Object[] args = new Object[argCount];
                    args[zeroIndex] = t.getMessage();
                    Logger2.log(message, args);
                } else {
                    Logger2.logError(stringSite1(siteFlag, keyLowBits ^ keyHighBits), t, new Object[varargCount]);
                }
            }
        }
        return falseValue != 0;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int id, long value) {
        CallSiteCache cache = CallSiteCache.cells.get(Integer.reverse(Integer.reverse(0) + 0));
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(0) + 0), CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(0) + 0), null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(Integer.reverse(Integer.reverse(1) + 0));
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(1) + 0), MethodHandles.lookup().findStatic(CitizensNpcDetector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(1) + 0), null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(1) + 0), null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int id, long value) {
        CallSiteCache cache = CallSiteCache.cells.get(Integer.reverse(Integer.reverse(2) + 0));
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(2) + 0), CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(Integer.reverse(Integer.reverse(2) + 0), null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(Integer.reverse(Integer.reverse(3) + 0));
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[Integer.reverse(Integer.reverse(2) + 0)])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                if (handle.type().parameterCount() < Integer.reverse(Integer.reverse(2) + 0) || handle.type().parameterType(Integer.reverse(Integer.reverse(0) + 0)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[Integer.reverse(Integer.reverse(2) + 0)]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
