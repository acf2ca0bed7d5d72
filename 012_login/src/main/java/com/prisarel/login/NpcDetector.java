/*
 * Decides whether a Bukkit entity is a Citizens NPC, and stops asking Citizens after the first
 * failed lookup, logging why. The log messages come from a two-slot table of Base64 strings filled
 * when the class loads and decrypted lazily, one slot at a time, by a(). isNpc reaches a() through
 * resolveFirst or resolveSecond. Each builds a call site once, via bootstrapHandle and bootstrap,
 * and keeps it in a CallSiteCache slot. State shared across calls is the per-instance api switch
 * plus the static string tables and cache cells.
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

public class NpcDetector {

    private static int disabledFlag;
    /**
     * Shift counts are taken mod 32, so 2^29 >>> 125 acts as >>> 29 and gives 1, while << -125
     * acts as << 3 and overflows to 0. The OR is 1, so api starts true.
     */
    private static int enabledFlag = 536870912 >>> 125 | 536870912 << -125;
    private static long missingMessageKey;

    /**
     * Whether the Citizens API is available.
     */
    private boolean api = NpcDetector.enabledFlag != 0;
    private static int missingMessageIndex;
    private static int missingArgIndex;
    /**
     * Holds decrypted text by the same index as encryptedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long missingMessageMask;
    private static int errorMessageIndex;
    private static long errorMessageKey;
    private static int notNpcFlag;
    private static int missingArgCount;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int errorArgCount;
    private static long keySeed;
    private static int decryptedCount;

    static {
        // Evaluates to 0, so when isNpc sets api from this flag after a failure, api becomes
        // false.
        disabledFlag = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        missingMessageIndex = 0 >>> 181 | 0 << -181;
        missingMessageKey = Long.reverse(3122194611009503790L);
        missingMessageMask = Long.reverse(8358680908399640576L);
        // 2^17 >>> 17 is 1 and << -17 acts as << 15, which overflows to 0, so the warning gets a
        // one-slot argument array.
        missingArgCount = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        missingArgIndex = (0 >>> 185 | 0 << -185) & ~0;
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, the second
        // table slot.
        errorMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        errorMessageKey = Long.reverse(6869189500981756462L);
        errorArgCount = (0 >>> 246 | 0 << -246) & ~0;
        notNpcFlag = 0 >>> 132 | 0 << -132;
        // Reversing 2^30 gives 2, so both tables get two slots; they must exist before
        // loadEncryptedStrings writes slots 0 and 1.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; the second matches the one in
        // loadEncryptedStrings, so both paths derive keys the same way.
        long k = key ^ 0x2eL ^ 0xd581c15d8dc95e39L;
        if (decryptedStrings[index] == null) {
            Cipher aes;
            SecretKeyFactory secretKeyFactory;
            try {
                aes = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66));
            }
            byte[] keyBytes = new byte[Long.BYTES];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i3 = 1; i3 < Long.BYTES; i3++) {
                // Takes byte i3 in big-endian order: for i3 = 1 the shift left by 8 then right by
                // 56 keeps bits 55 to 48 of k.
                keyBytes[i3] = (byte) (k << (i3 * Long.BYTES) >>> 56);
            }
            // Decrypts with an 8-byte all-zero IV, so each table entry decrypts independently of
            // the others.
            aes.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Long.BYTES]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result so later calls skip the cipher.
            decryptedStrings[index] = new String(aes.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 8377323296336784084L;
            long k = keySeed ^ 0xd581c15d8dc95e39L;
            Cipher aes = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[Long.BYTES];
            key[0] = (byte) (k >>> 56);
            for (int i3 = 1; i3 < 8; i3++) {
                key[i3] = (byte) (k << (i3 * 8) >>> 56);
            }
            aes.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[Long.BYTES]));

            int to = 1;
            // With to set to 1 the body runs once, for i3 = 0, so the case 0 branch fills both
            // slots.
            for (int i3 = 0; i3 < to; i3++) {
                switch (i3) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged and unchecked, so a failed load surfaces from class
            // initialization.
            throw sneakyThrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // Finds a static method of this class by a name held in a one-byte array, and by a
            // descriptor built at runtime. It adapts that method to the requested type mt and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(NpcDetector.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 37, 70), NpcDetector.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66) + name
                    + StringDecoder7.B("", (byte) 37, 66) + mt.toString(), e);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The method never
     * returns, and the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds resolveFirst's call site, slot 1 the bootstrap handle, and slot 2
         * resolveSecond's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so if two threads race the first stored
            // entry wins and both return it.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a slot that failed once keeps
            // failing without retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The built site must have exactly the type passed as arguments[2]; otherwise
                // invokeExact on its target would not match.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first. Its
                // result is then passed through identity of the class in arguments[2], which casts
                // it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is, and otherwise the checks below pick the most specific subtype, falling
         * back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause when there is one, else the reflective exception itself.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle is looked up once; later calls return the cached handle or rethrow the cached
        // failure.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NpcDetector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String resolveFirst(int index, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Builds the call site for signature (int, long) to String and caches it; a
                // LinkageError is cached instead so it recurs on later calls.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String types, which is why the arguments
            // stay int and long and the result is cast to String.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveSecond(int index, long mask) {
        // Same logic as resolveFirst but with its own slot 2, so each message lookup gets and
        // keeps its own call site.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    public boolean isNpc(Entity player) {
        if (api) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(player);
            } catch (Throwable error) {
                // Turns the Citizens lookup off for this instance after any failure, so later
                // calls skip straight to the default result.
                api = disabledFlag != 0;
                // A missing class points to Citizens being absent and is logged as a warning with
                // the exception message as its only argument. Any other failure is logged as an
                // error with the throwable and an empty argument array.
                if (error.getCause() instanceof ClassNotFoundException) {
                    String message = resolveFirst(missingMessageIndex, missingMessageKey ^ NpcDetector.missingMessageMask);
                    Object[] args = new Object[missingArgCount];
                    args[missingArgIndex] = error.getMessage();
                    PluginLogger.warn(message, args);
                } else {
                    PluginLogger.error(resolveSecond(errorMessageIndex, errorMessageKey), error, new Object[errorArgCount]);
                }
            }
        }
        // notNpcFlag is 0, so the entity is reported as not an NPC whenever api is off or the
        // lookup failed.
        return notNpcFlag != 0;
    }
}
