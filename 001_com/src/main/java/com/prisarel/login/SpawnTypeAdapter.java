/*
 * Converts a SpawnType to and from a JSONObject that holds the enum under one string key, and that
 * key is never written as a literal. Each adapter method gets its key from a call site that is
 * linked lazily through a bootstrap method. The call site's target decrypts a Base64 string with
 * DES and caches the plaintext by index. The static initializer must fill encryptedStrings before
 * any key is requested. Linked call sites, the bootstrap handle and any linkage errors are
 * memoized in the shared callsites array of CallSiteGetter.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stateless apart from static caches, so the single INSTANCE can be shared.
 */
public class SpawnTypeAdapter implements JsonAdapter<SpawnType> {

    public static final SpawnTypeAdapter INSTANCE;

    private static long toJsonKeyBase = Long.reverse(6516080761454652701L);
    private static long toJsonKeyMask = Long.reverse(7349874591868649472L);
    /**
     * Both shifts of zero give 0, so toJson reads slot 0.
     */
    private static int toJsonKeyIndex = 0 >>> 191 | 0 << -191;
    /**
     * 4 >>> 2 is 1, and 4 << -2 shifts by 30 and overflows to 0, so the index is 1.
     */
    private static int fromJsonKeyIndex = 4 >>> 2 | 4 << -2;
    /**
     * The shift amounts reduce mod 32 to 14 and 18, so the two halves cover all 32 bits and the
     * mask is -1; ANDing the index with it changes nothing.
     */
    private static int indexMask = (-1 >>> 238 | -1 << -238) & ~0;
    private static long fromJsonKey = Long.reverse(4354352940316814621L);
    private static long cipherSeed;
    /**
     * Reversing bit 30 moves it to bit 1, so both caches hold 2 entries, one per key.
     */
    private static int cacheSize = Integer.reverse(1 << 30);
    /**
     * 131072 >>> 16 gives 2, matching cacheSize.
     */
    private static int encCacheSize = (1 << 17) >>> 16;
    private static String[] cache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encCacheSize];

    static {
        // Static initializers run in textual order, so the arrays above already exist here, and
        // the strings are loaded before INSTANCE can be used.
        loadEncryptedStrings();
        INSTANCE = new SpawnTypeAdapter();
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType spawnType) {
        JSONObject json = new JSONObject();
        // The XOR of two reversed constants forms the masked key for slot 0; the enum value is
        // stored as-is, and JSONObject decides its representation.
        json.put(keyForToJson(toJsonKeyIndex, toJsonKeyBase ^ toJsonKeyMask), spawnType);
        return json;
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject json) {
        // Reads slot 1's key, which is a separate entry from the one toJson uses.
        return json.getEnum(SpawnType.class, keyForFromJson(fromJsonKeyIndex & indexMask, fromJsonKey));
    }

    // Decrypts the string stored at the given index and caches the result; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The value passed in is not used directly; it is XORed with two constants first, so
        // callers supply a masked form.
        key ^= 0b1100110L ^ 0xe400455b94bd189dL;

        // Each slot is decrypted at most once per stored string, and later calls return the cached
        // plaintext.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68));
            }
            byte[] kB = new byte[8];
            // Unpacks the long big-endian: byte i is (key << 8i) >>> 56, so byte 1 takes bits 55
            // to 48 and byte 7 takes the lowest byte.
            kB[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                kB[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(kB)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -5136563922670471590L;
            long seed = cipherSeed ^ 0xe400455b94bd189dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] kB = new byte[8];
            kB[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                kB[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(kB)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs once, for i = 0, so both slots of the two-entry
            // array are filled from the first branch.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked crypto exceptions leave unchanged, so the class fails to initialize and no
            // adapter is ever created.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. Returning
     * RuntimeException lets callers write throw rethrow(t) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Wraps the found method handle, adapted by asType to the requested type, in a
     * MutableCallSite. Lookup failures become a RuntimeException whose message carries the name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(SpawnTypeAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 93, 65),
                            SpawnTypeAdapter.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + name
                    + StringDecoder7.F("", (byte) 93, 70) + methodType.toString(), exception);
        }
    }

    // Links the call site once and invokes it to obtain the decrypted key
    private static String keyForToJson(int index, long key) {
        // Slot 0 memoizes this call site. On first use it is linked with arguments (lookup, name,
        // type), the same shape a JVM passes to a bootstrap method, and a LinkageError is stored
        // so every later call rethrows it.
        CallSiteGetter setter = CallSiteGetter.callsites.get(0);

        if (setter == null) {
            try {
                setter = CallSiteGetter.keep(0, CallSiteGetter.site(bootstrapHandle(), MethodHandles.lookup(), "", keySiteType()), null);
            } catch (LinkageError linkageError) {
                setter = CallSiteGetter.keep(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type, which is why the cast to String
            // and the primitive argument types matter.
            return (String) ((CallSite) setter.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteGetter.pass(t);
        }
    }

    /**
     * The bootstrap handle is shared by both key methods through slot 1, so it is resolved once
     * and reused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteGetter setter = CallSiteGetter.callsites.get(1);

        if (setter == null) {
            try {
                setter = CallSiteGetter.keep(1, MethodHandles.lookup().findStatic(SpawnTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // memoized like the others.
                setter = CallSiteGetter.keep(1, null, CallSiteGetter.failure(exception));
            } catch (LinkageError linkageError) {
                setter = CallSiteGetter.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) setter.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType keySiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String keyForFromJson(int index, long key) {
        // Same scheme as keyForToJson but memoized in slot 2.
        CallSiteGetter setter = CallSiteGetter.callsites.get(2);

        if (setter == null) {
            try {
                setter = CallSiteGetter.keep(2, CallSiteGetter.site(bootstrapHandle(), MethodHandles.lookup(), "", keySiteType()), null);
            } catch (LinkageError linkageError) {
                setter = CallSiteGetter.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) setter.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteGetter.pass(t);
        }
    }

    /**
     * Holds either a resolved value or the error from resolving it, so one failure is replayed
     * instead of retried.
     */
    private static final class CallSiteGetter {

        static final AtomicReferenceArray<CallSiteGetter> callsites = new AtomicReferenceArray<>(3);

        final Object keyedValue;
        final LinkageError linkageError;

        CallSiteGetter(Object keyedValue, LinkageError linkageError) {
            this.keyedValue = keyedValue;
            this.linkageError = linkageError;
        }

        static CallSiteGetter keep(int index, Object keyedValue, LinkageError linkageError) {
            // compareAndSet lets only the first of racing threads store its result, and reading
            // the slot back makes every thread use that winner.
            callsites.compareAndSet(index, null, new CallSiteGetter(keyedValue, linkageError));
            return callsites.get(index);
        }

        Object get() {
            if (linkageError != null) {
                throw linkageError;
            }
            return keyedValue;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // args[2] is the requested MethodType, and the linked target must match it exactly
                // or later invokeExact calls would fail.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // Rejects bootstrap methods that take fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The identity handle for the class in args[2] passes the bootstrap result through
                // a conversion to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the fallback. For example, a NoSuchMethodException
            // without a cause becomes a NoSuchMethodError whose cause is the exception itself.
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
