/*
 * Each instance pairs an account store with a named value, and resolveAll builds one instance per
 * account store by calling resolve with a player. The class also keeps a small static string
 * table: initStrings fills the encoded slot at class load, and method a decrypts a slot with DES
 * in decrypt mode on first use and caches the plaintext. decodeViaLinkage reaches a through a
 * MutableCallSite made by bootstrap, and CallSiteLinker caches that handle and site in atomic
 * cells so later calls reuse them. The static blocks run in source order, so keySeed and
 * startIndex are set before the tables are sized and filled.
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

public class StringDecryptor4 {

    /**
     * First slot that resolveAll fills; the static block sets it to 0, so every slot of the result
     * is filled.
     */
    private static int startIndex;

    private final NamedValue settings;
    private final AccountStore2 accounts;

    /**
     * Passed unchanged as the key argument of decodeViaLinkage when resolveAll reports an empty
     * argument list.
     */
    private static long keySeed;

    static {
        keySeed = Long.reverse(-5026216863047833550L);
        startIndex = 0;
    }

    public AccountStore2 getAccounts() {
        return this.accounts;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor are built at run time,
            // then adapts it with asType to the requested type. CallSiteLinker.site requires the
            // call site's target type to equal the requested type, and asType is what makes the
            // two match.
            return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68), StringDecryptor4.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // A failed lookup or adaptation becomes unchecked; the message carries the method name
            // and type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65) + methodName + StringDecoder7.B("", (byte) 126, 66) + methodType.toString(), e);
        }
    }

    private static long aesKey;
    private static int zeroBits;
    private static int allOnes;

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int cacheSize;
    private static int tableSize;

    static {
        // Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, so zeroBits & allOnes is 0 and
        // resolveAll passes index 0.
        StringDecryptor4.zeroBits = Integer.reverse(0);
        StringDecryptor4.allOnes = Integer.reverse(-1);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1 and the cache has one
        // slot.
        StringDecryptor4.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // 32 >>> 5 is 1. The shift distance ~5 + 1 is -5, which Java masks to 27, and 32 << 27
        // overflows to 0. So 1 | 0 is 1, and & ~0 keeps it at 1, which gives one table slot.
        StringDecryptor4.tableSize = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        StringDecryptor4.decodedStrings = new String[StringDecryptor4.cacheSize];
        StringDecryptor4.encodedStrings = new String[StringDecryptor4.tableSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            StringDecryptor4.aesKey = 5482340370313575450L;
            // The key for this cipher comes from the stored long XORed with the same constant that
            // method a uses.
            final long seed = StringDecryptor4.aesKey ^ 0x6DAC9FEA839681D8L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // The eight key bytes are the seed in big-endian order. Byte i is taken by shifting
            // left i * 8 bits and keeping the top 8, so a seed of 0x0102030405060708 gives the
            // bytes 01 through 08.
            keyBytes[0] = (byte)(int)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs only with i = 0, so only case 0 runs and slot 0 is filled from
            // StringDecoder7.C.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        StringDecryptor4.encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                        break;
                    }
                    case 1: {
                        StringDecryptor4.encodedStrings[0] = StringDecoder7.D("", (byte)102, 68);
                        break;
                    }
                    case 2: {
                        StringDecryptor4.encodedStrings[0] = StringDecoder7.D("", (byte)102, 68);
                        break;
                    }
                    case 4: {
                        StringDecryptor4.encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // The original throwable is rethrown unwrapped. Because this runs from the static
            // initializer, class initialization fails with it.
            throw sneakyThrow(thrown);
        }
    }

    public NamedValue getSettings() {
        return this.settings;
    }

    // Looked up by name ("a") in the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x47 and the shared constant. The key only matters on the
        // first call for a slot, because later calls return the cached text.
        final long actualKey = key ^ 0x47L ^ 0x6DAC9FEA839681D8L;
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to get the cipher or key factory loses its original exception; only
                // the decoded message is kept.
                throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(actualKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(actualKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, then cached in the
            // slot with the same index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public StringDecryptor4(final AccountStore2 accounts, final NamedValue settings) {
        this.accounts = accounts;
        this.settings = settings;
    }

    /**
     * Resolves each account store in argument order into an array of the same length. An empty
     * argument list is rejected with a message decoded through slot 0.
     */
    public static StringDecryptor4[] resolveAll(final Player2 player, final AccountStore2... configs) {
        if (configs.length == 0) {
            throw new IllegalArgumentException(decodeViaLinkage(StringDecryptor4.zeroBits & StringDecryptor4.allOnes, StringDecryptor4.keySeed));
        }
        final StringDecryptor4[] decryptors = new StringDecryptor4[configs.length];
        for (int i = StringDecryptor4.startIndex; i < decryptors.length; ++i) {
            decryptors[i] = configs[i].resolve(player);
        }
        return decryptors;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is. The declared return
     * type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds the linked call site. The first call builds it from decodeHandle and
     * decodeType, and a LinkageError from that is cached too, so every later call rethrows the
     * same error. invokeExact needs the exact (int, long) to String shape, which the parameters
     * and the String cast supply.
     */
    private static String decodeViaLinkage(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle found by findStatic. A reflective failure is turned into
     * the matching LinkageError and cached, so the lookup is tried only once.
     */
    private static MethodHandle decodeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's (Lookup, String, MethodType) parameters and its Object return type,
        // which findStatic needs in order to match.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Each cell holds one lazily built result, either a value or the LinkageError raised while
     * building it.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first stored result win. A thread that loses the race
            // reads back and uses the winner's entry.
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        Object get() {
            // A cached error is thrown again on every read, so a failed link keeps failing the
            // same way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then checks that the result is a CallSite
         * whose target type equals args[2]. Errors pass through unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Verify bootstrap method has the expected signature type
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // identity for the class in args[2] casts the bootstrap result to that type
                // through invoke.
                return MethodHandles.identity((Class) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the error type
         * follows the exception type, with IncompatibleClassChangeError as the default, and the
         * cause is the original cause or the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows the throwable unchanged, the same way sneakyThrow does.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
