/*
 * Decides whether a player counts as registered by asking the Geyser API whether the UUID has a
 * connection, and answers from fixed flags set in the static initializer. The static initializer
 * fills the flags and key parts first and then calls initStrings, which sizes the string arrays
 * from them. Log messages are read through call sites that are linked on first use and cached in
 * CallSiteCache. Those call sites route to a(), which Base64-decodes and DES-decrypts a stored
 * string once and keeps the result in decodedCache.
 */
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockPlayerDetector implements SessionChecker {
    private static int javaDefault;
    private static long secondaryKey;
    private static int enabledFlag;
    private static long cipherKey;
    private static long keyPartA;
    private static int encodedCapacity;
    private static long keyPartB;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, so this is 1 and the low bit
     * that isRegistered tests is set.
     */
    private static int bedrockFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Indexed by the same slot as encodedStrings and holds each decrypted text once a() has
     * produced it.
     */
    private static String[] decodedCache;
    private static int offsetTwo;
    private static int errorFlag;
    private static int sizeOne;
    private static int cacheSize;
    private static int index;
    private static long keyPartC;
    private static int sizeTwo;
    private static String[] encodedStrings;
    private static int offsetOne;

    // Decrypts and caches an encoded string; looked up by name from the call site bootstrap.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with the same constant that initStrings uses, so a given
        // call-site key always yields the same eight key bytes.
        long mixedKey = key ^ 8L ^ 0x7D4F0641E763A13CL;
        if (decodedCache[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 75, 69));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian: byte 0 is the top eight bits, and byte i is taken by
            // shifting left i*8 bits and then keeping the top eight.
            keyBytes[0] = (byte)(mixedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // An IV of eight zero bytes, the DES block size, so decryption depends only on the
            // key.
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, algorithmParameterSpec);
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; later
            // calls for this slot return the cached string without touching the cipher.
            decodedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedCache[slot];
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            // A null UUID counts as not Bedrock, so Geyser is never queried with null.
            boolean bedrock = uuid != null && Geyser.api().connectionByUuid(uuid) != null;
            // Only bit 0 of the flag matters; with bedrockFlag 1 and javaDefault 0, Bedrock
            // connections give true and the rest give false.
            return bedrock ? (bedrockFlag & 1) != 0 : (javaDefault & 1) != 0;
        } catch (Throwable throwable) {
            // A failure caused by a missing class is logged as a warning with the throwable's
            // message as its only argument; any other failure is logged as an error together with
            // the throwable.
            if (throwable.getCause() instanceof ClassNotFoundException) {
                String message = BedrockPlayerDetector.resolveWarningMessage(offsetOne, keyPartB ^ keyPartC);
                // sizeOne is 1 and index is 0, so the argument array holds just the message.
                Object[] args = new Object[sizeOne];
                args[index] = throwable.getMessage();
                ErrorLogger.warn(message, args);
            } else {
                // keyPartA and secondaryKey are reversed from the same literals as keyPartB and
                // keyPartC, so both log paths use the same key; sizeTwo is 0, so no format
                // arguments are passed.
                ErrorLogger.error(BedrockPlayerDetector.resolveErrorMessage(offsetTwo, keyPartA ^ secondaryKey), throwable, new Object[sizeTwo]);
            }
            // errorFlag is 0, so any failure makes the method answer false.
            return errorFlag != 0;
        }
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is 0 shifted both ways, which stays 0, so this returns false.
        return enabledFlag != 0;
    }

    static {
        // Obfuscated constants, computed at class load.
        javaDefault = 0 >>> 100 | 0 << -100;
        offsetOne = 0 >>> 42 | 0 << ~42 + 1;
        keyPartB = Long.reverse(-5593084846660706635L);
        keyPartC = Long.reverse(1152921504606846976L);
        sizeOne = Integer.reverse(Integer.MIN_VALUE);
        index = Integer.reverse(0);
        offsetTwo = Integer.reverse(Integer.MIN_VALUE);
        keyPartA = Long.reverse(-5593084846660706635L);
        secondaryKey = Long.reverse(1152921504606846976L);
        sizeTwo = Integer.reverse(0);
        errorFlag = Integer.reverse(0);
        enabledFlag = 0 >>> 133 | 0 << -133;
        // Int shift distances are taken mod 32, so 170 becomes 10 and -170 becomes 22; 2048 >>> 10
        // is 2 and 2048 << 22 overflows to 0, which gives 2. encodedCapacity reverses 2^30 to 2 as
        // well.
        cacheSize = 2048 >>> 170 | 2048 << ~170 + 1;
        encodedCapacity = Integer.reverse(1073741824);
        // Must come last, because initStrings sizes its arrays from cacheSize and encodedCapacity.
        initStrings();
    }

    private static void initStrings() {
        try {
            decodedCache = new String[cacheSize];
            encodedStrings = new String[encodedCapacity];
            cipherKey = -5946770052841044403L;
            int count = 1;
            long key = cipherKey ^ 0x7D4F0641E763A13CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            // The cipher is set up here, but the loop below only assigns encoded text; decryption
            // happens later in a().
            cipher.init(2, secretKey, algorithmParameterSpec);
            i = 0;
            while (i < count) {
                switch (i) {
                    case 0: {
                        // Case 0 fills both slots of the two-element array.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                    }
                }
                ++i;
            }
        } catch (Throwable throwable) {
            // Passes the original throwable on unchanged; because it escapes a static initializer,
            // the JVM reports it when the class is initialized.
            throw BedrockPlayerDetector.rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The decrypting method is found by name and descriptor, and asType adapts it to the
            // type the call site asks for, so invokeExact on the target matches siteType.
            return new MutableCallSite(lookup.findStatic(BedrockPlayerDetector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 61, 66), BedrockPlayerDetector.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup failure is wrapped together with the requested name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66) + name + StringDecoder7.B("", (byte) 61, 66) + type.toString(), exception);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked throwables pass through without a throws
     * clause; the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveWarningMessage(int offset, long key) {
        // Slot 0 holds the warning call site, slot 1 the bootstrap handle and slot 2 the error
        // call site.
        CallSiteCache callSiteCache = CallSiteCache.cacheArray.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(BedrockPlayerDetector.bootstrapHandle(), MethodHandles.lookup(), "", BedrockPlayerDetector.siteType()), null);
            } catch (LinkageError linkageError) {
                // The linkage error is cached, so every later call rethrows it through get()
                // instead of retrying.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which the String cast and
            // the primitive arguments supply.
            String string = (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
            return string;
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cacheArray.get(1);
        if (callSiteCache == null) {
            try {
                // Looks up the static bootstrap method in this class with the signature from
                // bootstrapType.
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BedrockPlayerDetector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches bootstrap's parameters (Lookup, String, MethodType) with an Object return.
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType siteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        // Matches a(int, long) returning String, the type that the call-site targets must have.
        return MethodType.methodType(String.class, classArray);
    }

    private static String resolveErrorMessage(int offset, long key) {
        // Works like resolveWarningMessage but uses cache slot 2.
        CallSiteCache callSiteCache = CallSiteCache.cacheArray.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(BedrockPlayerDetector.bootstrapHandle(), MethodHandles.lookup(), "", BedrockPlayerDetector.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            String string = (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(offset, key);
            return string;
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, or the linkage error they failed with.
    private static final class CallSiteCache {
        /**
         * Three slots, one for each lazily linked value.
         */
        static final AtomicReferenceArray<CallSiteCache> cacheArray = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            CallSiteCache callSiteCache = new CallSiteCache(object, linkageError);
            // compareAndSet lets only the first entry stored in a slot win; a thread that loses
            // the race gets the winner's entry back.
            cacheArray.compareAndSet(n, null, callSiteCache);
            return cacheArray.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A failed link rethrows the same stored error on every use.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // MethodType in objectArray[2]; otherwise it fails as a bootstrap error.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity for the class in objectArray[2] checks and casts the bootstrap result
                // to that type.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            // The checks run in order, so a more specific subtype replaces the default
            // IncompatibleClassChangeError.
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
