/*
 * Provides a singleton CommandSenderAdapter whose name comes from decrypting a stored Base64
 * ciphertext on first use. Static setup sets the flag fields, sizes both string arrays, then
 * stores the ciphertext through initKeys. getName calls linkedCall, which first links the
 * bootstrap handle for c in Linkage cell 1 and then a call site in cell 0; c targets a static
 * decrypting method of this class. That method derives an eight-byte key from its long argument,
 * decrypts the slot of encryptedStrings, and caches the text in decryptedStrings, so later calls
 * with the same index skip the cipher.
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

public class StringCipher implements CommandSenderAdapter {

    private static String[] encryptedStrings;
    private static long cipherKey;
    public static final StringCipher instance;
    private static String[] decryptedStrings;
    /**
     * Both shifts of zero give zero and the mask of all ones keeps it, so the index is 0, the only
     * slot in both arrays.
     */
    private static int lookupIndex = (0 >>> 71 | 0 << -71) & ~0;
    private static int debugEnabled;
    private static int loggingEnabled;
    private static int cacheSize;
    private static long keySeed;
    private static int bootCacheSize;
    
    static {
        cipherKey = Long.reverse(-1592422474311068306L);
        // Java masks int shift distances to five bits: 216 becomes 24 and -216 becomes 8. 2^24 >>>
        // 24 is 1 and 2^24 << 8 overflows to 0, so the flag is 1.
        loggingEnabled = 16777216 >>> 216 | 16777216 << -216;
        // Reversing the bits of Integer.MIN_VALUE moves its only set bit to bit 0, giving 1; the
        // two sizes below get 1 the same way.
        debugEnabled = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        bootCacheSize = Integer.reverse(Integer.MIN_VALUE);
        // The arrays must exist before initKeys writes slot 0 of encryptedStrings, and instance is
        // created last so it sees every field set.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[bootCacheSize];
        initKeys();
        instance = new StringCipher();
    }

    private StringCipher() {
        // singleton
    }

    @Override
    public boolean isEnabled(String name) {
        // The name argument is ignored; with loggingEnabled at 1 this returns true.
        return loggingEnabled != 0;
    }

    @Override
    public void logInfo(String msg) {
        // debugEnabled is 1, so the flag passed to the formatter is true.
        System.out.println(NameMapper.format(msg, debugEnabled != 0));
    }

    @Override
    public void logWarning(String msg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        // Index 0 selects the only cached string; cipherKey becomes the key seed that the
        // decrypting method XORs.
        return linkedCall(lookupIndex, cipherKey);
    }

    @Override
    public <T> T readValue() {
        throw new UnsupportedOperationException();
    }

    private static void initKeys() {
        try {
            keySeed = 8550341634828101521L;
            // The key is built and the cipher initialised here, but the loop below only stores the
            // ciphertext; decryption happens later in a.
            long key = keySeed ^ 0xedd4fc856fb72021L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (39 + 29), (byte) (22 + 47),
                    (byte) (69 + 14), (byte) (12 + 35), (byte) (34 + 33), (byte) (44 + 22), (byte) (4 + 63),
                    (byte) (25 + 22), (byte) (17 + 63), (byte) (35 + 40), 67, (byte) (39 + 44), (byte) (11 + 42),
                    (byte) (15 + 65), (byte) (80 + 17), (byte) (25 + 75), (byte) (93 + 7), (byte) (29 + 76),
                    (byte) (62 + 48), (byte) (17 + 86) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (43 + 26), 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes go out most significant first: byte i is bits 63-8i down to 56-8i, so
            // 0x0102030405060708 yields 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1 only index 0 runs, so case 0 alone fills slot 0.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u018d\u0163\u0160\u0189\u0188\u017f\u014d\u0180\u0171\u018f\u0151\u015f", (byte) 76, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("\u057d\u056b\u057c\u054c\u0537\u057b\u0585\u0566\u0577\u0584\u0554\u0559\u054d\u057c\u0588\u057c\u0561\u054e\u055e\u0586\u057d\u0584\u055b\u055c", (byte) 76, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = stringdecoder3.decode("\u04e4\u04fc\u04e6\u0515\u04e9\u0513\u0501\u0504\u04ea\u051c\u051a\u0507\u050b\u04db\u04f6\u050c\u0502\u04f6\u04fa\u0523\u0515\u04ff\u04ec\u04ed", (byte) 76, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u056b\u056e\u053e\u0536\u053b\u055a\u057b\u0542\u0564\u054a\u0548\u055f\u0581\u0565\u058c\u058f\u0590\u0563\u0572\u0585\u058a\u056f\u0557\u058d\u0572\u0587\u0577\u0555\u056b\u059f\u056d\u059d", (byte) 76, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave without a throws clause; callers write
        // throw rethrow(ex) so the compiler sees the block end.
        throw (T) thrown;
    }

    // Looked up by name from the bootstrap method
    private static String a(int id, long txd0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // With getName's argument this is cipherKey ^ 6 ^ the constant; a different seed gives a
        // different key and a failed or garbled decryption.
        long key = txd0 ^ 6L ^ 0xedd4fc856fb72021L;
        // A null slot means not yet decrypted; after the first success the cached string is
        // returned without touching the cipher.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (59 + 9), (byte) (57 + 12), (byte) (49 + 34), (byte) (39 + 8), (byte) (26 + 41),
                        (byte) (21 + 45), 67, (byte) (4 + 43), (byte) (66 + 14), (byte) (74 + 1), (byte) (48 + 19),
                        (byte) (18 + 65), (byte) (30 + 23), (byte) (17 + 63), (byte) (35 + 62), (byte) (91 + 9),
                        (byte) (32 + 68), (byte) (43 + 62), (byte) (42 + 68), 103
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (77 + 6) }, StandardCharsets.UTF_8));
            } catch (Exception keyBytes) {
                throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e6\u07cd\u07e9\u07d8\u07ea\u07ed\u07ec\u07f2\u07d3", (byte) 31, 68));
            }
            byte[] keyBytes1 = new byte[8];
            keyBytes1[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes1[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes1)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. A null or
            // malformed slot throws here and nothing is cached, so the next call retries.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Bootstrap method, looked up by name
    private static Object c(MethodHandles.Lookup lookup, String indyDescriptor, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the linking code asked for, so
            // invokeExact in linkedCall matches exactly (int, long) to String.
            return new MutableCallSite(lookup.findStatic(StringCipher.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c1\u04e3\u04e5\u04c5\u04e9\u0508\u0500\u0516\u0502\u04d1\u050f\u0505\u0513\u050d\u04d6\u04fb\u051d\u051c\u0514\u051a\u0514\u04e9", (byte) 76, 68), StringCipher.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or type failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.C("\u04fc\u0509\u0508\u04cb\u050b\u0507\u0502\u050b\u0516\u0505\u04d2\u0510\u0514\u050d\u0510\u0516\u04d8\u086d\u0854\u0870\u085f\u0871\u0874\u0873\u0879\u085a\u04ed", (byte) 76, 67) + indyDescriptor + StringDecoder7.C("\u04d3", (byte) 76, 67) + methodType.toString(), e);
        }
    }

    /**
     * Matches c's parameters and Object return exactly, since findStatic needs an exact type to
     * locate c.
     */
    private static MethodType bootstrapType() {
        int paramIndex = 0;
        Class<?>[] parameters = new Class[3];
        parameters[paramIndex] = MethodHandles.Lookup.class;
        paramIndex++;
        parameters[paramIndex] = String.class;
        paramIndex++;
        parameters[paramIndex] = MethodType.class;
        paramIndex++;
        MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle or the error from finding it, so the reflective
        // lookup runs once.
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringCipher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        return (MethodHandle)linked.get();
    }

    // Caches linked call sites and handles, or the error raised while linking them
    private static final class Linkage {
        /**
         * Cell 0 holds the linked call site and cell 1 the bootstrap handle; an empty cell means
         * not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell wins; a racing thread gets back the value
            // already stored, so every caller shares one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each use, so a failed link fails the same way
            // every time rather than retrying.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in args[2]; otherwise the error is wrapped as BootstrapMethodError.
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // The handle must take at least two arguments with a Lookup first; its result is
                // passed through an identity handle of the class in args[2], which casts it to
                // that type.
                if (bsm.type().parameterCount() < 2 ||
                        bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks the error
            // type, and the later checks replace the default.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, used to pass target exceptions out unchanged.
            throw (T)thrown;
        }
    }

    static private MethodType linkedType() {
        int paramIndex = 0;
        Class<?>[] parameters = new Class[2];
        parameters[paramIndex] = int.class;
        paramIndex++;
        parameters[paramIndex] = long.class;
        paramIndex++;
        MethodType type = MethodType.methodType(String.class, parameters);
        return type;
    }

    static private String linkedCall(int index, long seed) {
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if (linked == null)
            try {
                MethodHandle handle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // This name is passed to c, which uses it only in its failure message.
                String siteName = "\u3e80";
                // site checks the bootstrap result's type against linkedType, so a mismatch is
                // stored as an error in cell 0.
                linked = Linkage.keep(0, Linkage.site(handle, new Object[] { lookup, siteName, linkedType() }), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        try {
            // invokeExact needs the static types int, long and String to match the target exactly;
            // anything the target throws is passed on unchanged.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
