/*
 * Builds a stored-password string and checks passwords against one, using hashing methods
 * inherited from PasswordHasher2. decrypt joins four parts in order: a decrypted constant string,
 * a freshly generated salt, a second decrypted constant, and the inherited hash of the input. The
 * constants are kept as Base64 DES ciphertext in encodedStrings, which the static initializer
 * fills. invokeSiteA and invokeSiteB reach them through a lazily linked MutableCallSite whose
 * bootstrap c binds to a(int, long), and that method decrypts and caches each entry. Link results
 * and link failures are stored per slot in CallSiteCache.cells, so later calls reuse the first
 * stored result or error.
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

public class StringDecoder3 extends PasswordHasher2 {

    /**
     * Length of the argument array handed to the salt generator; at 0 the generator receives an
     * empty array.
     */
    private static int noArgs = 0;
    /**
     * Index passed through invokeSiteA, selecting slot 0 of cache and encodedStrings.
     */
    private static int seedA = 0;
    /**
     * Passed as the second argument to a(int, long) for slot 0, where it is folded into the DES
     * key.
     */
    private static long seedB = Long.reverse(-2261844496848331968L);
    /**
     * Int shifts use only the low five bits of the distance, so 164 becomes 4 and -164 becomes 28.
     * 16 >>> 4 is 1, and 16 << 28 overflows to 0, giving 1: the slot index used through
     * invokeSiteB.
     */
    private static int seedC = 16 >>> 164 | 16 << -164;
    /**
     * seedD and seedE are XORed together in decrypt to form the key argument for slot 1.
     */
    private static long seedD = Long.reverse(8979140173068426048L);
    private static long seedE = Long.reverse(-7205759403792793600L);
    private static long bufferSizeA;
    /**
     * Both arrays hold two entries, matching the indices 0 and 1 that decrypt requests.
     */
    private static int cacheSize2 = 2;
    private static int dictSize = 2;

    // decrypted strings, filled lazily by a(int, long)
    private static String[] cache = new String[cacheSize2];
    // Base64 of the DES-encrypted strings
    private static String[] encodedStrings = new String[dictSize];


    static {
        // Runs when the class initializes, before any call site can reach a(int, long), so
        // encodedStrings is populated by the time decryption first reads it.
        initEncryptedStrings();
    }

    public static String decrypt(String data) {
        String key = Registry.saltGenerator.generate(new Object[noArgs]);
        int mode = Registry.hashSettings.mode();
        // The same key goes into the output and into hashPassword, so the salt embedded in the
        // string is the one the hash was computed with. seedD ^ seedE is recomputed on every call.
        return (String) invokeSiteA(seedA, seedB) + key + (String) invokeSiteB(seedC, seedD ^ seedE)
                + hashPassword(key, mode, data);
    }

    public static boolean matches(String password, String hash) {
        // Delegates to the inherited verifyPassword with the arguments in the same order.
        return verifyPassword(password, hash);
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long addr) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long bufferSizeB = addr;
        Object target = null;
        // The key depends on addr alone: XOR with 57, then with the fixed mask that
        // initEncryptedStrings also applies to bufferSizeA.
        bufferSizeB = bufferSizeB ^ 57L;
        bufferSizeB = bufferSizeB ^ 0xd0cba3a37bfb9442L;
        // A non-null entry is returned at once. Nothing is locked, so concurrent first calls for
        // one index may each decrypt and store.
        target = (String) cache[index];
        if (target == null) {
            Cipher secretKeyInstance;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory are created anew on every cache miss; failure to obtain
                // either becomes an unchecked RuntimeException.
                secretKeyInstance = Cipher.getInstance(
                        new String(
                                new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                                        105, 110, 103 },
                                StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(
                        StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04c3\u04d5\u04a5\u04d1\u04c6\u04d1\u04b6\u04ba\u04dd\u04e0",
                                (byte) 64, 66));
            }
            // Spreads the 64-bit value into 8 key bytes, most significant first. Shifting left by
            // 8*n drops the n higher bytes and >>> 56 brings the next one down, so for
            // 0x0102030405060708 vectorBytes[1] is 0x02.
            byte[] vectorBytes = new byte[8];
            vectorBytes[0] = (byte) (bufferSizeB >>> 56);
            vectorBytes[1] = (byte) (bufferSizeB << 8 >>> 56);
            vectorBytes[2] = (byte) (bufferSizeB << 16 >>> 56);
            vectorBytes[3] = (byte) (bufferSizeB << 24 >>> 56);
            vectorBytes[4] = (byte) (bufferSizeB << 32 >>> 56);
            vectorBytes[5] = (byte) (bufferSizeB << 40 >>> 56);
            vectorBytes[6] = (byte) (bufferSizeB << 48 >>> 56);
            vectorBytes[7] = (byte) (bufferSizeB << 56 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV array is 8 bytes, the DES block size.
            secretKeyInstance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(vectorBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 is decoded before decryption and the plaintext bytes are read as UTF-8. A
            // wrong key or corrupt input surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException.
            target = new String(
                    secretKeyInstance
                            .doFinal(Base64.getDecoder().decode((String) encodedStrings[index])),
                    StandardCharsets.UTF_8);
            // Stored so later calls with the same index skip the cipher work entirely.
            cache[index] = (String) target;
        }
        return (String) target;
    }

    private static void initEncryptedStrings() {
        try {
            bufferSizeA = 205885955705026878L;
            long bufferSizeC = bufferSizeA ^ 0xd0cba3a37bfb9442L;
            Cipher secretKeyInstance = Cipher.getInstance(
                    new String(
                            new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105,
                                    110, 103 },
                            StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a(int, long), written as a loop over
            // shift distances 8 to 56.
            byte[] tmpDesKey = new byte[8];
            tmpDesKey[0] = (byte) (bufferSizeC >>> 56);
            for (int i = 1; i < 8; i++) {
                tmpDesKey[i] = (byte) (bufferSizeC << (8 * i) >>> 56);
            }
            secretKeyInstance.init(2,
                    factory.generateSecret(new DESKeySpec(tmpDesKey)),
                    new IvParameterSpec(new byte[8]));
            int counter = 1;
            // With counter at 1 the loop body runs once, for whileLoopAux 0, and that case fills
            // both entries of encodedStrings.
            for (int whileLoopAux = 0; whileLoopAux < counter; whileLoopAux++) {
                switch (whileLoopAux) {
                    case 0:
                        encodedStrings[0] = ConstantDecoder
                                .decode("\u0467\u0448\u0442\u0475\u0475\u042d\u0455\u0474\u043a\u0435\u0480\u047c\u0439\u045e\u0459\u0480\u044f\u047b\u047f\u046a\u0458\u0489\u0450\u0451",
                                        (byte) 24, 68);
                        encodedStrings[1] = LiteralDecoder
                                .decode("\u054d\u0504\u0520\u0528\u0526\u0533\u052b\u050a\u053f\u0522\u0555\u051c",
                                        (byte) 24, 70);
                        break;
                    case 1:
                        encodedStrings[0] = TextDecoder
                                .decode("\u0119\u00fa\u00f4\u0127\u0127\u00df\u0107\u0126\u00ec\u00e7\u0132\u00f3\u010b\u0115\u0126\u0100\u0119\u00f6\u00f6\u0108\u0109\u012b\u0102\u0103",
                                        (byte) 24, 66);
                        encodedStrings[1] = SymbolDecoder
                                .decode("\u00e0\u00ff\u0118\u00fd\u00fa\u0128\u0119\u0105\u00fe\u010f\u0102\u00f7",
                                        (byte) 24, 65);
                        break;
                    case 2:
                        encodedStrings[0] = ValueDecoder
                                .decode("\u0118\u00f1\u011e\u0121\u00fd\u0126\u0124\u0125\u0110\u0128\u012c\u011f\u0112\u00f2\u0125\u010f\u0116\u013a\u012f\u010f\u0136\u0107\u011d\u0135\u0121\u010b\u00fd\u0100\u0122\u0119\u013c\u0134",
                                        (byte) 24, 65);
                        break;
                    case 4:
                        encodedStrings[0] = EntryDecoder
                                .decode("\u0520\u054d\u0539\u0524\u051f\u052a\u050c\u0514\u0511\u0527\u0513\u052a\u0541\u0548\u054b\u0537\u052a\u0547\u054a\u055b\u054f\u0550\u0527\u0528",
                                        (byte) 24, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged. Escaping the static initializer
            // this way makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as-is. Callers can write throw
     * rethrow(...) without declaring checked exceptions, and no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Type every call site exposes: index and key in, string out, matching a(int, long).
     */
    private static MethodType siteType() {
        return MethodType
                .methodType(String.class, int.class, long.class);
    }

    // Looked up by name as the call site bootstrap; binds the call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup2, String astralBlock, MethodType mt) {
        // The name argument plays no part in the lookup and only appears in the error message.
        // asType adapts the handle to mt, and a mismatch throws here and is wrapped below.
        try {
            return new MutableCallSite(
                    lookup2.findStatic(StringDecoder3.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("\u03f2\u0414\u0416\u03f6\u041a\u0439\u0431\u0447\u0433\u0402\u0440\u0436\u0444\u043e\u0407\u042c\u044e\u044d\u0445\u044b\u0445\u041a",
                                            (byte) 7, 68),
                                    StringDecoder3.class.getClassLoader()))
                            .asType(mt));
        } catch (Exception ex) {
            // The message carries the requested name and type, with the original exception as
            // cause, to show which site failed to link.
            throw new RuntimeException(
                    StringDecoder7.A("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0451\u0463\u0433\u045f\u0454\u045f\u0444\u0448\u046b\u046e\u00e2",
                            (byte) 7, 65) + astralBlock
                            + StringDecoder7.D("\u0404", (byte) 7, 68)
                            + mt.toString(),
                    ex);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one per slot of cells.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only while the slot is still empty. When threads race,
         * the first stored entry wins, and every caller gets that same entry back.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link fails the same
         * way each time instead of retrying.
         */
        Object get() throws LinkageError {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle makeCallSite, final Object... args) {
            try {
                Object makeCallSiteReply = makeCallSite.invokeWithArguments(args);
                if (!(makeCallSiteReply instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) makeCallSiteReply).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return makeCallSiteReply;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                final Class<?> type = (Class<?>) args[2];
                final MethodHandle id = MethodHandles.identity(type);
                final Object value = bootstrap.invokeWithArguments(args);
                return id.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the checks run in order, and a
         * later match replaces the IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(
                    ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(
                        ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(
                        ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(
                        ex.getMessage());
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, letting the target's checked exceptions leave
         * invokeSiteA and invokeSiteB undeclared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Slot 0 caches invokeSiteA's call site, slot 1 the bootstrap handle, and slot 2
         * invokeSiteB's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(
                3);
    }

    private static MethodHandle bootstrapHandle() {
        // Resolved lazily and shared by both sites. A lookup failure is cached as well, so later
        // calls throw the same error.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Must match c's signature exactly, (Lookup, String, MethodType) returning Object, for
     * findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        return MethodType
                .methodType(Object.class,
                        new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static String invokeSiteA(int i, long k) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // The first call links the site; the name string passed here only reaches c's
                // error message.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            // invokeExact requires the call's static types to equal the site type, int and long in
            // and String out, which the parameters and the String cast supply.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSiteB(int i, long k) {
        // Identical to invokeSiteA except that it uses cell 2 and a different name string, so each
        // site links and caches on its own.
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
