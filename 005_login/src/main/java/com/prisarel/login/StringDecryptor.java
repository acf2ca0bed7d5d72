/*
 * Turns Base64 text held in a static table into plaintext strings by decrypting each entry with a
 * DES-spec key derived from a long argument, then caching the result in a parallel array. The
 * static block sizes both arrays and fills the encrypted table, and this must finish before any
 * lookup. Lookups go through a lazily built call site: invokeDecryptSite has Linkage create the
 * site from the bootstrap method c, which binds it to a. The Linkage cells cache the bootstrap
 * handle and the site, or the LinkageError raised while creating them. The constructor uses this
 * path to give its superclass a decrypted argument.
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

public class StringDecryptor extends RecordFileLoader {

    /**
     * Passed, together with siteIndex, as the key argument of the decrypt call made by the
     * constructor; a XORs it further before turning it into key bytes.
     */
    private static long siteSeed;
    private static int siteIndex;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; decryptedStrings holds the plaintext at the
     * same index once a has run.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    /**
     * Set in initEncodedStrings and XORed with the same mask that a applies to its key.
     */
    private static long desKeyBits;
    private static int encryptedCount;

    static {
        // An int shift uses only the low five bits of its distance, so 169 acts as 9 and -169 as
        // 23; shifting zero still gives 0, so the constructor asks for index 0.
        siteIndex = 0 >>> 169 | 0 << -169;
        siteSeed = Long.reverse(-6777719487245233670L);
        // 70 acts as 6 and -70 as 26, so 64 >>> 6 is 1 while 64 << 26 overflows to 0, giving a
        // cache size of 1.
        decryptedCount = 64 >>> 70 | 64 << -70;
        // Reversing the bits of 0x80000000 moves the sign bit to bit 0, so the encrypted table
        // also holds one entry.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);

        // Both arrays must exist before initEncodedStrings writes into them, which is why they are
        // created first in the static block.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initEncodedStrings();
    }

    public StringDecryptor(Session session) {
        // The third superclass argument is decrypted entry 0; the static block has already filled
        // the table before any constructor runs.
        super(session, LoaderTypes.DEFAULT, invokeDecryptSite(siteIndex, siteSeed));
    }

    /*
     * Decrypts the entry at the given index once and caches the result.
     * Looked up by name from the call site bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Stripping 0x27 and the shared mask leaves the raw 64 bits used as key material.
        long keyBits = key ^ 0x27L ^ 0x9bcf551e9f36605bL;
        // A null slot means the entry is not yet decrypted; later calls with the same index return
        // the cached string without using the cipher, whatever key they pass.
        if (StringDecryptor.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (35 + 34),
                        (byte) (63 + 20), (byte) (31 + 16), (byte) (59 + 8), (byte) (15 + 51), 67, (byte) (41 + 6),
                        (byte) (33 + 47), (byte) (5 + 70), (byte) (15 + 52), (byte) (58 + 25), (byte) (47 + 6),
                        (byte) (17 + 63), (byte) (25 + 72), (byte) (85 + 15), (byte) (84 + 16), (byte) (101 + 4),
                        (byte) (3 + 107), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, (byte) (72 + 11)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or key factory becomes an unchecked exception; errors
                // from key setup and decryption below still leave as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0848\u084e\u086f\u0864\u0874\u0869\u0867\u087d\u0866\u0856\u0868\u084b\u0873\u087b",
                        (byte) 77, 67));
            }
            // Big-endian bytes of the derived key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes, and >>> 56 then keeps the next
                // one; for i = 1 that is bits 55 to 48.
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, the IV is eight zero bytes, and DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 layer is undone first, then the cipher output is read as UTF-8 and
            // stored, so the work happens once per index.
            StringDecryptor.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor.decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            desKeyBits = 6884457790470688674L;
            // Same mask as in a, but without the extra 0x27.
            long keyBits = desKeyBits ^ 0x9bcf551e9f36605bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (68 + 1),
                    (byte) (31 + 52), (byte) (23 + 24), (byte) (55 + 12), (byte) (8 + 58), (byte) (37 + 30), 47,
                    (byte) (9 + 71), (byte) (38 + 37), (byte) (20 + 47), (byte) (38 + 45), (byte) (38 + 15),
                    (byte) (60 + 20), (byte) (20 + 77), (byte) (80 + 20), (byte) (93 + 7), (byte) (46 + 59),
                    (byte) (50 + 60), (byte) (84 + 19)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (23 + 46),
                    (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop visits only index 0, whose branch stores the decoded Base64
            // text in slot 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u054e\u0564\u0538\u0533\u0546\u0558\u0526\u0561\u0556\u053d\u0558\u056b\u0569\u054b\u0563\u056d\u0525\u0555\u0544\u053f\u054b\u0566\u053d\u053e",
                                (byte) 103, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0587\u059d\u0571\u056c\u057f\u0591\u055f\u059a\u058f\u0576\u0591\u055d\u055a\u0577\u059c\u0583\u0575\u056d\u057f\u0569\u0583\u0589\u0576\u0577",
                                (byte) 103, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u019d\u01bb\u01a8\u01a0\u01b6\u01a4\u0183\u01a7\u01bf\u01c8\u01a7\u018a\u018d\u018d\u01a5\u01af\u0188\u01cc\u01b9\u0198\u01cd\u01c9\u01a0\u01a1",
                                (byte) 103, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0570\u057d\u056c\u0551\u0599\u0581\u0580\u0599\u0599\u057a\u0560\u0583\u0593\u05a7\u0567\u0587\u05a9\u0568\u05a0\u0598\u058c\u0569\u059d\u0584\u0589\u05a2\u05b7\u0581\u0573\u056f\u05b6\u05b3",
                                (byte) 103, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static block through sneakyThrow, so class
            // initialization fails.
            throw StringDecryptor.sneakyThrow(thrown);
        }
    }

    // Bootstrap method: links the call site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The descriptor of the target is decoded at run time; asType adapts the handle to the
            // type the call site requested, and a MutableCallSite wraps it.
            return new MutableCallSite(lookup.findStatic(StringDecryptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441",
                    (byte) 20, 67), StringDecryptor.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // The message adds the requested name and type so that a failed link can be traced.
            throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u0453\u0459\u047a\u046f\u047f\u0474\u0472\u0488\u0471\u0461\u0473\u0456\u047e\u0486\u0100",
                    (byte) 20, 66) + methodName + StringDecoder7.E("\u050a", (byte) 20, 69)
                    + methodType.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable leaves without a throws clause; the
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Invokes the lazily linked call site that resolves to "a"
    private static String invokeDecryptSite(int index, long key) {
        // Cell 0 caches the call site; concurrent first calls may each bootstrap, but keep stores
        // only the first result, and every caller uses that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a name and the (int, long) to String type, the
                // same arguments an invokedynamic instruction would pass.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking error is cached too, so later calls rethrow that error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, so the arguments stay int and
            // long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever a throws, including its checked cryptography exceptions, is rethrown
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds the handle to c, found through this class's own lookup because c is
                // private.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringDecryptor.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are mapped to the matching LinkageError before being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Two slots: 0 for the decrypt call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, so the first stored outcome wins and
            // reading the slot back returns it to every thread.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the cached value, or rethrows the cached error on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap must return a CallSite whose target type equals the MethodType at
                // arguments[2]; any other result is rejected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the Class at arguments[2], called through invoke, converts the
                // bootstrap result to that type and fails if it cannot.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError and is replaced by a more specific subtype
            // for access, method or field failures.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows through an erased cast, so checked throwables from the invoked target leave
         * without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
