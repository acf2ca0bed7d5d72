/*
 * Holds a player's name and optional Mojang and Bedrock UUIDs, with Lombok generating the getters
 * and the all-fields constructor, and builds its toString text from four label strings kept
 * encrypted in the class. The static initializer computes the index, key and mask fields,
 * allocates the string arrays and then calls jf to load the Base64 ciphertexts. toString passes
 * each index and key to a concatSite method, which links a call site once through CallSiteCache
 * and invokes it. Per its javadoc, bootstrapCallSite binds such a site to a, which decrypts one
 * label and memoizes it in decodedStrings. Any linkage failure is cached and rethrown on later
 * calls.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PlayerIdentity extends IdentityBase {

    /**
     * Passed to the Mojang label's concatSite unchanged, while the prefix and Bedrock labels pass
     * their key XORed with a mask.
     */
    private static long mojangLabelKey;

    /**
     * Base64 ciphertexts written by jf; encodedCount sizes it to four, one slot per toString
     * label.
     */
    private static String[] encodedStrings;

    /**
     * Computes to 2, because int shifts use only the low five bits of 194 and -194: 8 >>> 2 is 2,
     * and 8 << 30 overflows to 0.
     */
    private static int bedrockLabelIndex;

    private static long bedrockLabelMask;

    private static int unsetSource;

    /**
     * Evaluates to 0 whatever the shift counts, since every term starts from 0; selects the first
     * label.
     */
    private static int prefixIndex = (0 >>> 233 | 0 << ~233 + 1) & ~0;

    private static int mojangLabelMask;

    /**
     * XORed with prefixMask in toString; a then mixes that value with 9 and a fixed constant to
     * form the key bytes.
     */
    private static long prefixKey = Long.reverse(771791035262146409L);

    private static int suffixMask;

    private static int suffixIndex;

    private static long suffixKey;

    /**
     * Copied from unsetSource at the end of the static block, after jf, so it is 0 once the class
     * is initialized.
     */
    public static final int unsetValue;

    private static long bedrockLabelKey;

    /**
     * Assigned inside jf; its XOR with the fixed constant yields the eight key bytes there.
     */
    private static long CIPHER_KEY_SEED;

    /**
     * Plaintext memo written by a; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;

    private static int decodedCount;

    private static int mojangLabelIndex;

    private static long prefixMask = Long.reverse(-8070450532247928832L);

    private static int encodedCount;

    /**
     * The player name.
     */
    private final String name;

    /**
     * The player's Mojang UUID.
     */
    @Nullable
    private final UUID mojangId;

    /**
     * The player's Bedrock UUID.
     */
    @Nullable
    private final UUID bedrockId;

    // Sets up the index and key values used by toString, then loads the encoded strings.
    static {
        // Integer.reverse moves the sign bit to bit 0, so the Mojang label index is 1.
        mojangLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        // The shift counts reduce to 11 and 21, and the two halves of -1 join back to -1, so
        // masking the index leaves 1.
        mojangLabelMask = -1 >>> 75 | -1 << -75;
        mojangLabelKey = Long.reverse(-7298659496985782423L);
        bedrockLabelIndex = (8 >>> 194 | 8 << ~194 + 1) & ~0;
        bedrockLabelKey = Long.reverse(771791035262146409L);
        bedrockLabelMask = Long.reverse(-8070450532247928832L);
        // Reversing 0xC0000000 sets bits 0 and 1, giving index 3 for the closing label.
        suffixIndex = Integer.reverse(-1073741824);
        suffixMask = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
        suffixKey = Long.reverse(-7298659496985782423L);
        // The reverse of 1 << 29 is 1 << 2, so four decoded slots; encodedCount below also reaches
        // 4, as 32768 >>> 13 is 4 and the left shift overflows to 0.
        decodedCount = Integer.reverse(536870912);
        encodedCount = 32768 >>> 173 | 32768 << ~173 + 1;
        unsetSource = (0 >>> 180 | 0 << -180) & ~0;
        // Both arrays must exist before jf runs, because jf writes into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        jf();
        unsetValue = unsetSource;
    }

    /**
     * Links slot 0 on first use and invokes the site's current target with the index and key;
     * concatSite1 to concatSite3 use slots 2, 3 and 4, slot 1 holding the bootstrap handle.
     */
    private static String concatSite0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        // Two threads may both build a site here; keep stores only the first and both continue
        // with that stored entry.
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError boot) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                cache = CallSiteCache.keep(0, null, boot);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String type, which the primitive arguments
            // and the String cast supply.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable target) {
            // pass rethrows any throwable unwrapped, so checked exceptions from the target leave
            // undeclared.
            throw CallSiteCache.pass(target);
        }
    }

    /**
     * Serves the Mojang label using slot 2.
     */
    private static String concatSite1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError boot) {
                cache = CallSiteCache.keep(2, null, boot);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    /**
     * Serves the Bedrock label using slot 3.
     */
    private static String concatSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError boot) {
                cache = CallSiteCache.keep(3, null, boot);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    /**
     * Serves the closing label using slot 4.
     */
    private static String concatSite3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError boot) {
                cache = CallSiteCache.keep(4, null, boot);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    /**
     * Prepares a decrypt-mode cipher from CIPHER_KEY_SEED and fills encodedStrings with
     * StringDecoder7 results.
     */
    static void jf() {
        try {
            CIPHER_KEY_SEED = -7572374505661682352L;
            long fetched = CIPHER_KEY_SEED ^ 0x2f4ab4b227685f1dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the 64-bit value big-endian: shifting left by 8i and then right by 56 leaves
            // byte i, so key[0] is the top byte.
            key[0] = (byte)(fetched >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                key[i2] = (byte)(fetched << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with index 0 and only case 0 writes the four
            // entries.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows t as it is, even when checked, instead of wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Returns a formatted string representation of the player identity using
     * the player's name and UUIDs.
     *
     * @return A formatted string representation of the player identity.
     */
    @Override
    public String toString() {
        // The indices trace to 0, 1, 2 and 3: prefixIndex is 0, 1 & -1 is 1, bedrockLabelIndex is
        // 2, and 3 & -1 is 3. A null UUID prints as null through string concatenation.
        return concatSite0(prefixIndex, prefixKey ^ prefixMask) + getName()
                + concatSite1(mojangLabelIndex & mojangLabelMask, mojangLabelKey) + getMojangId()
                + concatSite2(bedrockLabelIndex, bedrockLabelKey ^ bedrockLabelMask) + getBedrockId()
                + concatSite3(suffixIndex & suffixMask, suffixKey);
    }

    /**
     * Matches bootstrapCallSite's parameters of Lookup, name and MethodType, with an Object
     * result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Looks the handle up once into slot 1; failure converts a reflective exception into a
     * LinkageError so it can be cached like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cache = CallSiteCache.keep(1, lookup.findStatic(PlayerIdentity.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflective));
            } catch (LinkageError boot) {
                cache = CallSiteCache.keep(1, null, boot);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches a's (int, long) parameters and the String each concatSite returns.
     */
    private static MethodType concatType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Bootstraps a mutable call site bound to the static method {@code a} of this class.
     *
     * @param lookup The method lookup.
     * @param name The method name.
     * @param type The method type.
     * @return the call site, which is initialized with the looked-up method handle
     * @throws RuntimeException if the target handle cannot be created
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the target type equals the
            // type CallSiteCache.site checks.
            return new MutableCallSite(lookup.findStatic(PlayerIdentity.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70), PlayerIdentity.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70) + name + StringDecoder7.D("", (byte) 49, 68) + type.toString(), exception);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 9 and the same constant jf uses before being split into key
        // bytes.
        long fetched = seed ^ 9L ^ 0x2f4ab4b227685f1dL;
        // Concurrent first calls for one index may both decrypt; each then stores the same
        // plaintext.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 69, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(fetched >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                key[i2] = (byte)(fetched << i2 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it and reads UTF-8; index must be 0 to 3, as
            // both arrays hold four entries.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to T is erased, so the original throwable propagates unchanged while callers can
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-slot, write-once cache holding either a linked value or the LinkageError met while
     * creating it.
     */
    private static final class CallSiteCache {
        /**
         * Five slots: 0, 2, 3 and 4 for the concatSite call sites, 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null keeps the first entry; a losing caller's entry is dropped
            // and the stored winner returned.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on each get, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]; Errors pass through, while other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error boot) {
                throw boot;
            } catch (Throwable boot) {
                throw new BootstrapMethodError(boot);
            }
        }

        /**
         * Accepts only bootstraps with at least two parameters, the first a Lookup, and passes the
         * result through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error boot) {
                throw boot;
            } catch (Throwable boot) {
                throw new BootstrapMethodError(boot);
            }
        }

        /**
         * Maps the failure to IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type,
         * else IncompatibleClassChangeError; a LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            } else {
                LinkageError boot = new IncompatibleClassChangeError(reflective.getMessage());
                if (reflective instanceof IllegalAccessException) {
                    boot = new IllegalAccessError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchMethodException) {
                    boot = new NoSuchMethodError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchFieldException) {
                    boot = new NoSuchFieldError(reflective.getMessage());
                }
                // The cause is the original cause when there is one, otherwise the reflective
                // exception itself.
                boot.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
                return boot;
            }
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so invocation failures escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable target) throws T {
            throw (T) target;
        }
    }
}
