/*
 * Holds one string constant in encrypted form and recovers it while the class initializes. The
 * static initializer fills the encoded table through StringDecoder7, then calls
 * decryptViaCallSite, which builds a call site by running the bootstrap method c by hand. c binds
 * that call site to a, which derives a DES key from a long, decrypts the Base64 entry and caches
 * the text. CallSiteCache keeps the bootstrap handle and the call site in two atomic cells, so
 * each is stored once and a linking failure is replayed on later calls. Both arrays must exist,
 * and loadEncoded must run, before the decryption call.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor7 {

    private static long keySeed;

    private static int encodedCount;

    private static int secondaryValueInit;

    public static final long LOADED_AT;

    public static final int SECONDARY_VALUE;

    public static final int PRIMARY_VALUE;

    private static long setupKey;

    private static int primaryValueInit;

    public static final String DECRYPTED_VALUE;

    /**
     * Plaintext cache indexed like encoded; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decrypted;

    private static long keyMask;

    private static int valueIndex;

    /**
     * Base64 ciphertexts written by loadEncoded and read by a.
     */
    private static String[] encoded;

    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1. As a field initializer it runs
     * before the static block, so the decrypted array is sized with it.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);

    // Looked up by name "a" from the bootstrap method c.
    private static String a(int k, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is not used as passed: it is first XORed with two fixed constants, and only the
        // result feeds the key bytes.
        j = j ^ 0x77L ^ 0x256405e22cb38cbeL;
        byte[] content_decoded;
        // Decrypts only on the first request for index k; later calls return the cached string. An
        // index outside the arrays throws ArrayIndexOutOfBoundsException.
        if (decrypted[k] == null) {
            Cipher content_decryptor;
            SecretKeyFactory content_secret_key_factory;
            try {
                content_decryptor = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                content_secret_key_factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception with an
                // encoded message, so callers never see NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08da\u08d5\u08e1\u08dd\u08be\u08b0\u08d3\u08e3\u08d3",
                        (byte) 74, 69));
            }
            // Derives the 8-byte DES key from the long, most significant byte first.
            byte[] content_key_input = new byte[8];
            content_key_input[0] = (byte) (j >>> 56);
            for (int i = 1; i < content_key_input.length; i++) {
                // For i = 3, the left shift by 24 drops the top three bytes and the unsigned shift
                // by 56 keeps bits 39 to 32.
                content_key_input[i] = (byte) (j << i * 8 >>> 56);
            }
            SecretKey content_secret_key = content_secret_key_factory.generateSecret(new DESKeySpec(content_key_input));
            // The IV is eight zero bytes; in CBC a different IV would change only the first
            // decrypted block.
            content_decryptor.init(Cipher.DECRYPT_MODE, content_secret_key, new IvParameterSpec(new byte[8]));
            content_decoded = Base64.getDecoder().decode(encoded[k]);
            // If doFinal throws, for example BadPaddingException on a wrong key, nothing is cached
            // and the slot stays null, so the next call tries again.
            decrypted[k] = new String(content_decryptor.doFinal(content_decoded), StandardCharsets.UTF_8);
        }
        return decrypted[k];
    }

    private static void loadEncoded() {
        try {
            setupKey = -1172649814288629472L;
            long j = setupKey;
            // j is XORed with one of the constants that a also applies to its argument.
            j ^= 0x256405e22cb38cbeL;
            Cipher content_decryptor = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory content_secret_key_factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] content_key_input = new byte[8];
            content_key_input[0] = (byte) (j >>> 56);
            for (int i = 1; i < content_key_input.length; i++) {
                content_key_input[i] = (byte) (j << i * 8 >>> 56);
            }
            SecretKey content_secret_key = content_secret_key_factory.generateSecret(new DESKeySpec(content_key_input));
            content_decryptor.init(Cipher.DECRYPT_MODE, content_secret_key, new IvParameterSpec(new byte[8]));
            // count is 1, so the loop makes one pass with k = 0 and only the case 0 branch assigns
            // encoded[0], the single slot the array has.
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0:
                        encoded[0] = StringDecoder7.F("\u0521\u0547\u0558\u055e\u0565\u056d\u055a\u056e\u053e\u055d\u053f\u0538",
                                (byte) 52, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("\u013d\u014f\u015e\u011d\u0121\u0131\u0161\u015c\u0161\u0120\u013c\u0163\u0144\u011f\u0139\u014f\u0140\u013d\u0163\u0141\u0140\u0163\u013a\u013b",
                                (byte) 52, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("\u011b\u0142\u015f\u014e\u0155\u013f\u0132\u015c\u013a\u0141\u0154\u012f",
                                (byte) 52, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("\u0561\u052a\u0545\u0565\u0542\u053e\u054c\u0530\u0530\u0545\u0543\u055c\u0553\u0575\u0566\u0571\u0534\u0546\u0549\u056b\u0565\u0546\u0543\u0544",
                                (byte) 52, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex$) {
            // Any failure, checked or not, is rethrown unchanged; inside the static initializer it
            // surfaces as ExceptionInInitializerError.
            throw sneakyThrow($ex$);
        }
    }

    // Bootstrap method, looked up by name "c"; links the call site to method a.
    private static Object c(MethodHandles.Lookup caller, String bn, MethodType mt) {
        try {
            // The target type is parsed from an encoded descriptor with this class's loader.
            // asType then adapts the handle to mt, and a failed conversion ends up in the catch
            // below.
            MethodHandle staticArg = caller.findStatic(StringDecryptor7.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161",
                    (byte) 73, 66), StringDecryptor7.class.getClassLoader()));
            return new MutableCallSite(staticArg.asType(mt));
        } catch (Exception e) {
            // The message appends the requested name bn and the type mt; bn is used nowhere else
            // here.
            throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d9\u08d4\u08e0\u08dc\u08bd\u08af\u08d2\u08e2\u08d2\u0559",
                    (byte) 73, 70) + bn + StringDecoder7.D("\u04ca", (byte) 73, 68) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable $ex$) throws T {
        // The cast to T is erased, so the throwable leaves unwrapped even if checked. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) $ex$;
    }

    private static String decryptViaCallSite(int index, long key) {
        // Cell 0 holds the linked call site, or the error from linking it.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // Links by hand what invokedynamic would: the bootstrap gets a fresh lookup, a
                // name and the expected type (int, long) String.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so every later call rethrows the same error instead
                // of bootstrapping again.
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cached.get()).getTarget();
            // invokeExact needs the symbolic type to be exactly (int, long) String; these argument
            // and cast types match decryptType, which site already checked against the target.
            return (String) mh.invokeExact(index, key);
        } catch (Throwable tw) {
            // Any throwable, including checked ones from a, is rethrown unwrapped.
            throw CallSiteCache.pass(tw);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // findStatic fails unless c has exactly bootstrapType.
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // Reflective exceptions become LinkageError subclasses so they can be cached and
                // rethrown like a JVM linking failure.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(roe));
            } catch (LinkageError linkage) {
                cached = CallSiteCache.keep(1, null, linkage);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ivks = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ivks);
    }

    private static MethodType decryptType() {
        Class<?>[] ivks = { int.class, long.class };
        return MethodType.methodType(String.class, ivks);
    }

    private static final class CallSiteCache {

        /**
         * Index 0 holds the call site and index 1 the bootstrap handle; an unset cell is null.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(2);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first writer fills a cell. A concurrent writer that loses gets the winner's
            // entry back, so all threads use one call site.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every get and is never cleared.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object $obj = bootstrap.invokeWithArguments(args);
                // Checks as the JVM does: the result must be a CallSite whose target type equals
                // the requested type in args[2].
                if (!($obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) $obj;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return $obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // goes through identity on the Class in args[2], so a mismatched value fails and
                // is wrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default.
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError trueError = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                trueError = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                trueError = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                trueError = new NoSuchFieldError(roe.getMessage());
            }
            // The cause is roe's own cause when present, else roe itself.
            trueError.initCause(roe.getCause() == null ? roe : roe.getCause());
            return trueError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable $ex$) throws T {
            // Same unchecked rethrow as sneakyThrow.
            throw (T) $ex$;
        }
    }

    static {
        // Shift distances use only their low five bits: >>> 127 is >>> 31 and << -127 is << 1, so
        // this rotates MIN_VALUE left by one and gives 1.
        encodedCount = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
        // 0x60000000 has bits 29 and 30 set; reversing moves them to bits 2 and 1, giving 6.
        primaryValueInit = Integer.reverse(1610612736);
        // Every term is zero, so the index is 0.
        valueIndex = (0 >>> 83 | 0 << ~83 + 1) & ~0;
        keySeed = Long.reverse(324372075724119543L);
        keyMask = Long.reverse(-1297036692682702848L);
        // Reversing MIN_VALUE gives 1.
        secondaryValueInit = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must be allocated before loadEncoded writes encoded and before a reads and
        // fills decrypted.
        decrypted = new String[decryptedCount];
        encoded = new String[encodedCount];
        loadEncoded();
        PRIMARY_VALUE = primaryValueInit;
        // Runs after loadEncoded because a reads encoded[0]; keySeed XOR keyMask is the long that
        // a receives.
        DECRYPTED_VALUE = decryptViaCallSite(valueIndex, keySeed ^ keyMask);
        SECONDARY_VALUE = secondaryValueInit;
        // Set last, so it records when initialization, including decryption, finished.
        LOADED_AT = System.currentTimeMillis();
    }
}
