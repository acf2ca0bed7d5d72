/*
 * Keeps per-name integer counts in a Caffeine cache whose entries expire a fixed time after each
 * write, and also sends each stored count through the context's session when one exists. Cache
 * keys and message keys are built from prefix strings. Each prefix comes from a call site built
 * once per cell by bootstrapHandle and bootstrap and then reused, and the call site's target is
 * invoked with an index and a long key. The static initializer must run in order: it sizes the
 * string arrays, fills the ciphertexts, copies the public constants and builds the cache last.
 */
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginAttemptCache {

    // Bootstrap method resolver
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        // The descriptor is parsed with this class's loader, and findStatic resolves a static of
        // this class. asType adapts it to invokedType so that site's check against stringType
        // passes. Any failure becomes a RuntimeException, which site wraps in a
        // BootstrapMethodError, a LinkageError the link methods store.
        try {
            // Get the static method to be invoked
            MethodType type = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 86, 67), LoginAttemptCache.class.getClassLoader());
            MethodHandle target = caller.findStatic(LoginAttemptCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), type);

            // Cast the static method to fit the given method type
            target = target.asType(invokedType);

            // Callers read getTarget on every call, so the target stays replaceable.
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65) + invokedName + StringDecoder7.B("", (byte) 86, 66) + invokedType.toString(), e);
        }
    }

    // Returns the cached value for the name, or ABSENT_VALUE when nothing is cached.
    // A value equal to BLOCKED_MARK is stored again; null is returned if that store reports failure.
    @Nullable
    public static Integer getFailedAttempts(PluginContext context, String name) {
        // getIfPresent never loads a value: it yields null both for a key never stored and for one
        // past expiry. The key argument here, prefixSeed ^ keySeedA, is equal to the one
        // storeAttempts builds from keySeedB ^ keySeedC, because the seeds reverse the same two
        // literals. The index differs, though: keyPrefixIndex is 0 and keyPrefixOffset is 1.
        Integer cachedValue = attemptCache.getIfPresent(linkKeyPrefix(keyPrefixIndex, prefixSeed ^ keySeedA) + name);

        // Nothing cached for this name
        if (cachedValue == null) {
            return ABSENT_VALUE;
        }

        // Integer compared with int unboxes, so this is a numeric test and not an identity test.
        // BLOCKED_MARK rotates -2147483647 (bits 0x80000001) left by one to give 3. The re-store
        // writes CHECK_FLAGS (1), which replaces the cached 3 and restarts its expiry.
        if (cachedValue == BLOCKED_MARK && !storeAttempts(context, name, CHECK_FLAGS)) {
            return null;
        }

        return cachedValue;
    }

    // Sends the value through the session when one is present and updates the local cache
    public static boolean storeAttempts(PluginContext context, String name, int attempts) {
        // A null session skips sending, and only the local cache changes.
        AuthSession sharedScheduler = context.getScheduler();
        if (sharedScheduler != null) {
            // The callback fills the outgoing message with the name and the count, each under its
            // own resolved key. The name key's index is nameIndexMask & highMask: 65536 rotated
            // right by 15 gives 2, and ANDing with -1 keeps 2.
            sharedScheduler.sendRequest(nameKeyIndex, message -> {
                message.put(linkNameKey(nameIndexMask & highMask, nameSeed), name);
                message.put(linkValueKey(VALUE_KEY_INDEX, valueSeedA ^ valueSeedB), attempts);
            });
        }

        // Update the local cache for fast lookups
        attemptCache.put(linkPrefix(keyPrefixOffset, keySeedB ^ keySeedC) + name, attempts);

        // The result depends only on SUCCESS_FLAG (Integer.reverse of the lowest-bit-only...
        // reversed sign bit, which is 1), not on whether sending succeeded.
        return SUCCESS_FLAG != 0;
    }

    // Resolves the string for the given index and key through a lazily linked call site
    private static String linkKeyPrefix(int index, long key) {
        // Cell 0 belongs to this method, cells 2 to 4 to the other link methods, and cell 1 to the
        // bootstrap handle. If two threads race, keep stores only the first result and both use
        // it. A linkage failure is stored too, so get rethrows it on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the exact type (int,long)String. The String cast and the int
            // and long arguments match stringType, which bootstrap's asType already enforced.
            // Checked throwables from the target are rethrown unchecked through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                // The lookup type (Lookup, String, MethodType) returning Object matches the
                // parameters of bootstrap above.
                MethodHandle bootstrap = lookup.findStatic(LoginAttemptCache.class, "", type);
                linked = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageErrors so the cell can hold them
                // the same way as direct linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // get throws the stored error, if any, instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkKeyPrefix, using cell 2.
     */
    private static String linkNameKey(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as linkKeyPrefix, using cell 3. It is called with VALUE_KEY_INDEX (3) and
     * valueSeedA ^ valueSeedB, which equals the other key arguments.
     */
    private static String linkValueKey(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme as linkKeyPrefix, using cell 4.
     */
    private static String linkPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static long prefixSeed = Long.reverse(-7085979700415634517L);

    private static long keySeedA = Long.reverse(-2738188573441261568L);

    /**
     * The form (x >>> n | x << -n) rotates right by n mod 32, so rotating 0 always yields 0.
     */
    private static int keyPrefixIndex = (0 >>> 232 | 0 << -232) & ~0;

    private static final Cache<String, Integer> attemptCache;

    private static int ABSENT_VALUE = (0 >>> 235 | 0 << ~235+1) & ~0;

    private static int BLOCKED_MARK = -2147483647 >>> 159 | -2147483647 << ~159+1;

    /**
     * 233 mod 32 is 9, and 512 (2^9) rotated right by 9 gives 1.
     */
    private static int CHECK_FLAGS = (512 >>> 233 | 512 << -233) & ~0;

    private static long keySeedC = Long.reverse(-2738188573441261568L);

    private static int nameKeyIndex = (0 >>> 234 | 0 << -234) & ~0;

    private static long valueSeedA = Long.reverse(-7085979700415634517L);

    private static int keyPrefixOffset = Integer.reverse(Integer.MIN_VALUE);

    private static long keySeedB = Long.reverse(-7085979700415634517L);

    private static int nameIndexMask = (65536 >>> 207 | 65536 << -207) & ~0;

    /**
     * Integer.reverse moves bit 29 to bit 2, giving 4, which is the size of both string arrays.
     */
    private static int STRING_CACHE_SIZE = Integer.reverse(536870912);

    private static int CIPHER_TEXT_COUNT_INIT_VALUE = Integer.reverse(536870912);

    private static int SUCCESS_FLAG = Integer.reverse(Integer.MIN_VALUE);

    private static int highMask = -1 >>> 62 | -1 << -62;

    private static long nameSeed = Long.reverse(5163811286032114603L);

    /**
     * Reversing 0xC0000000 moves the top two bits to the bottom, giving 3.
     */
    private static int VALUE_KEY_INDEX = Integer.reverse(-1073741824);

    private static long valueSeedB = Long.reverse(-2738188573441261568L);

    private static int MIN_FLAG = Integer.reverse(Integer.MIN_VALUE);

    private static int LIMIT_VALUE = Integer.reverse(-1073741824);

    private static int INITIAL_COUNT = Integer.reverse(0);

    private static long cipherKeySeed;

    /**
     * 241 mod 32 is 17, so 262144 (2^18) rotated right gives 2.
     */
    private static int WINDOW_SIZE = 262144 >>> 241 | 262144 << -241;

    /**
     * The literal is 0xB4 in its top byte. Reversing all 64 bits gives 0x2D, so entries expire 45
     * seconds after each write.
     */
    private static long cacheTtlSeconds = Long.reverse(-5476377146882523136L);

    public static final int BLOCKED_VALUE;

    public static final int NO_ATTEMPTS;

    public static final int ATTEMPT_LIMIT;

    public static final int ATTEMPT_WINDOW;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    // Decrypts the string at the given index with a DES key derived from the given key, caching the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants by XOR before the DES key bytes are taken.
        // The index must fall within the four-slot arrays.
        key = key ^ 0x5bL ^ 0x54bbefafe9511c75L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 121, 68));
            }
            // The bytes are taken big-endian: byte i holds bits 63-8i down to 56-8i. For example,
            // key 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8. The result is then
            // cached, so each index is decrypted at most once per non-null result.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // Static string initialization
        decryptedStrings = new String[STRING_CACHE_SIZE];
        encryptedStrings = new String[CIPHER_TEXT_COUNT_INIT_VALUE];
        initEncryptedStrings();
        BLOCKED_VALUE = MIN_FLAG;
        NO_ATTEMPTS = INITIAL_COUNT;
        ATTEMPT_LIMIT = LIMIT_VALUE;
        ATTEMPT_WINDOW = WINDOW_SIZE;
        attemptCache = Caffeine.newBuilder().expireAfterWrite(cacheTtlSeconds, TimeUnit.SECONDS).build();
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is recorded in a field and its XOR with the constant forms the DES key
            // bytes, built the same big-endian way as in a.
            cipherKeySeed = -3042435576263240263L;
            long key = cipherKeySeed ^ 0x54bbefafe9511c75L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i equal to 0, the case 0 branch fills slots 0 to 3 with ciphertext from
            // StringDecoder7.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[0 + 1] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[0 + 1 + 1] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[0 + 1 + 1 + 1] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[0 + 1] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[0 + 1 + 1] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[0 + 1 + 1 + 1] = StringDecoder7.C("", (byte) 22, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Thrown from class initialization, a non-Error here reaches callers as
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any throwable passes unwrapped. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Each cell holds either a linked value or the LinkageError met while linking it. There are
     * five cells, indexed as in the link methods.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take a Lookup first and at least two parameters. The invoke
                // through identity on arguments[2] adapts the bootstrap's result to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A stored error takes priority, so a failed cell keeps failing on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested type. Errors pass through unchanged and other throwables are wrapped
                // in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills the cell only while it is still empty. Reading the cell back
            // returns the winner even when this call lost the race.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly. Otherwise the exception type picks the
            // error, for example NoSuchMethodException becomes NoSuchMethodError, with
            // IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The original cause is kept, or the exception itself when it has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like sneakyThrow, this rethrows checked throwables without declaring them.
            throw (T) thrown;
        }
    }
}
