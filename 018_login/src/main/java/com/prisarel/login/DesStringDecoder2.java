/*
 * Wraps a text and a label in a value object whose text has one substring replaced at creation,
 * and whose toString splices both between three more strings. All five strings come from one table
 * that is decrypted lazily. The static initializer fills encodedStrings with Base64 input. Each
 * decode helper links once, through a MutableCallSite built by bootstrap and adapted to
 * (int,long)String, and then calls a; a decrypts the entry at the given index with DES and
 * memoizes it in decodedStrings. Linkage.cache slots 0 and 2–5 hold the five call sites and slot 1
 * the bootstrap handle, each written once by compare-and-set.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DesStringDecoder2 {

    /**
     * Plaintext memo, indexed by the salt values 0–4; an entry stays null until a decrypts it.
     */
    private static final String[] decodedStrings;
    /**
     * Base64 ciphertexts under the same indexes as decodedStrings; written only by initTables.
     */
    private static final String[] encodedStrings;
    private static long tableSeed;
    static {
        // Both arrays must exist before initTables writes to them. The seed fields declared
        // further down are assigned after this block, which works because only create and toString
        // read them, after class initialization ends.
        decodedStrings = new String[5];
        encodedStrings = new String[5];
        initTables();
    }

    private final String text;
    private final String label;

    /**
     * Every occurrence of the index-0 string in value is replaced by the index-1 string, literally
     * and not as a regex. The constructor takes fields in declaration order (text, label), so the
     * replaced value becomes text. A null value throws NullPointerException.
     */
    public static DesStringDecoder2 create(String label, String value) {
        return new DesStringDecoder2(value.replace(
                decodeTarget(targetSalt, targetSeedA ^ targetSeedB),
                decodeReplacement(replacementSalt, replaceSeedA ^ replaceSeedB)),
                label);
    }

    /**
     * Builds a DES decryptor from tableSeed and then fills encodedStrings. With encodedCount at 1
     * the loop runs once, for process 0, so only case 0 assigns the table.
     */
    private static void initTables() {
        try {
            tableSeed = 5309389280242933225L;
            long currentKey = tableSeed ^ 0x2b42b468908c6529L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] currentSeed = new byte[8];
            // Packs the long big-endian into the key bytes: shifting left by i*8 and then right by
            // 56 isolates byte i. For example, 0x0102030405060708 gives the bytes 01, 02, …, 08.
            currentSeed[0] = (byte) (currentKey >>> 64 - 8);
            for (int i = 1; i < 8; i++)
                currentSeed[i] = (byte) (currentKey << i * 8 >>> 64 - 8);
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(currentSeed)),
                    new IvParameterSpec(new byte[8]));
            int encodedCount = 1;
            for (int process = 0; process < encodedCount; process++) {
                switch (process) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown as is, which aborts class initialization.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        // Builds index 2 + text + index 3 + label + index 4. For the last piece, suffixSeedA2 & -1
        // leaves the index at 4.
        return decodeHead(prefixSeedA2, prefixSeedA) + getText()
                + decodeMiddle(middleSalt, middleSeedA ^ middleSeedB) + getLabel()
                + decodeTail(suffixSeedA2 & suffixMask, suffixSeedA);
    }

    // Looked up by its name "a" from the bootstrap method below.
    @SuppressWarnings("all")
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is this long XOR two fixed constants. The second constant matches the one in
        // initTables.
        long seedKey = key ^ 0xcL ^ 0x2b42b468908c6529L;
        // Only the first call for an index decrypts; later calls return the stored string.
        if (decodedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or key factory becomes an unchecked exception with a
                // decoded message. The original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68));
            }

            // Same big-endian byte split as in initTables.
            byte[] seed = new byte[8];
            seed[0] = (byte) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                seed[i] = (byte) (seedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(seed)),
                    new IvParameterSpec(new byte[8]));

            // Base64-decodes the table entry, decrypts it, and reads the bytes as UTF-8. Bad
            // padding or block size propagates to the caller.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The generic cast is erased, so t propagates unwrapped and undeclared. The return type
        // lets callers write throw sneakyThrow(t).
        throw (T) t;
    }

    // Arguments passed to the encrypted string call sites
    private static long targetSeedA = Long.reverse(-7513793213413624430L);
    /**
     * decodeTarget receives targetSeedA ^ targetSeedB as its key. Long.reverse flips bit order.
     */
    private static long targetSeedB = Long.reverse(3458764513820540928L);
    /**
     * Salts double as table indexes: 0 is the target, 1 the replacement, 2 the prefix, 3 the
     * middle and 4 the suffix.
     */
    private static int targetSalt = 0;

    private static long replaceSeedA = Long.reverse(-7513793213413624430L);
    private static long replaceSeedB = Long.reverse(3458764513820540928L);
    private static int replacementSalt = 1;

    /**
     * The prefix and suffix keys are passed straight through, not XORed with a second seed.
     */
    private static long prefixSeedA = Long.reverse(-6360871708806777454L);
    private static int prefixSeedA2 = 2;

    private static long middleSeedA = Long.reverse(-7513793213413624430L);
    private static long middleSeedB = Long.reverse(3458764513820540928L);
    private static int middleSalt = 3;

    private static long suffixSeedA = Long.reverse(-6360871708806777454L);
    private static int suffixSeedA2 = 4;
    private static int suffixMask = -1;

    /**
     * The first call links the call site into slot 0; later calls reuse it. A LinkageError is
     * stored instead and rethrown by get() on every call, so linking is not retried. invokeExact
     * needs the exact (int,long)String type, which site() has checked.
     */
    private static String decodeTarget(int salt, long key) {
        Linkage linked = Linkage.cache.get(0);
        if (linked == null) {
            try {
                // The arguments mimic a bootstrap call: the lookup, the name "", and the call-site
                // type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
        } catch (Throwable t) {
            // Rethrows whatever decryption threw, unchanged.
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once into slot 1. Reflective failures are converted to
     * the matching LinkageError so that they can be cached like any link failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cache.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(DesStringDecoder2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int,long)String shape shared by every decode helper.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bound at runtime through bootstrapHandle()
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class using a descriptor decoded by StringDecoder7. asType
        // adapts it to the requested site type, and it is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(
                    DesStringDecoder2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 107, 70), DesStringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the lookup failure is kept as
            // its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + name + StringDecoder7.C("", (byte) 107, 67) + type.toString(), e);
        }
    }

    /**
     * An immutable pair of a link result and its error, with exactly one expected to be set. The
     * six cache slots are indexed by the constants in the helpers.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cache
                = new AtomicReferenceArray<>(6);

        final Object obj;
        final LinkageError error;

        Linkage(Object obj, LinkageError error) {
            this.obj = obj;
            this.error = error;
        }

        static Linkage keep(int j, Object obj, LinkageError error) {
            // compareAndSet installs only into an empty slot. Racing threads therefore all return
            // the first stored outcome, and a later result never replaces it.
            cache.compareAndSet(j, null, new Linkage(obj, error));
            return cache.get(j);
        }

        Object get() {
            if (error != null)
                throw error;
            return obj;
        }

        /**
         * Invokes the bootstrap and accepts only a CallSite whose target type equals args[2], the
         * requested MethodType. Errors pass through; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) result;
                if (!cs.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap without at least two parameters led by a Lookup. Otherwise
                // it passes the result through an identity handle of class args[2], which casts it
                // to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                else
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts; anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            // Chains the root cause when there is one, else the exception itself.
            linkageError.initCause(e.getCause() != null ? e.getCause() : e);
            return linkageError;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as sneakyThrow.
            throw (T) t;
        }
    }

    /**
     * Same lazy link-then-invoke steps as decodeTarget, using slot 2.
     */
    private static String decodeReplacement(int salt, long key) {
        Linkage linked = Linkage.cache.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps using slot 3. The key here is prefixSeedA alone.
     */
    private static String decodeHead(int salt, long key) {
        Linkage linked = Linkage.cache.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps using slot 4.
     */
    private static String decodeMiddle(int salt, long key) {
        Linkage linked = Linkage.cache.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same steps using slot 5, the last slot of the six-entry cache.
     */
    private static String decodeTail(int salt, long key) {
        Linkage linked = Linkage.cache.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
