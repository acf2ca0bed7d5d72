/*
 * Provides Base64 helpers that turn UTF-8 text or raw bytes into Base64 text and back. Each
 * rejected argument raises an exception whose message is decrypted at runtime from Base64
 * ciphertext loaded into a static table during class initialization. Every message request goes
 * through one of four per-site methods, which link a call site on first use through a bootstrap
 * method, cache it (or the linkage error) in a shared atomic array, and then invoke it with an
 * index and a seed. The invoked method turns the seed into an 8-byte DES key, decrypts the table
 * entry with an all-zero IV, and caches the plain text per index.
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

/**
 * Has only static members; the static initializer below must finish before any helper can build an
 * error message.
 */
public final class StringCrypto {

    /**
     * These seeds, indices and masks are only ever combined into the (index, seed) pairs the four
     * error sites pass; keyBlockA repeats keyMaterial's value and keyBlockB repeats xorKey's, so
     * site 0 and site 2 receive equal seeds.
     */
    private static long xorKey = Long.reverse(432345564227567616L);
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    /**
     * Both array sizes are 4, which bounds every index the decrypt method accepts to 0 through 3.
     */
    private static int encryptedCount = 4;
    private static long keyMaterial = Long.reverse(-4451545562277969497L);
    private static long errorSeed = Long.reverse(-4307430374202113625L);
    private static long encodedKey;
    private static int cacheSize = 4;
    private static int keyIndex = 0;
    
    /**
     * maskA & maskB is 3 & -1 = 3, so site 1 reads slot 3, while textIndexA, keyIndex and
     * errorCode select slots 2, 0 and 1.
     */
    private static int maskA = 3;
    private static int textIndexA = 2;
    private static long keyBlockA = Long.reverse(-4451545562277969497L);
    private static int maskB = -1;
    private static long keyBlockB = Long.reverse(432345564227567616L);
    private static long keyBlockC = Long.reverse(-4307430374202113625L);
    private static int errorCode = 1;

    static {
        // Field initializers above run first in textual order, so both sizes are already 4 when
        // the arrays are allocated here.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Any non-Error failure here surfaces as an ExceptionInInitializerError, and later uses of
        // the class then fail with NoClassDefFoundError.
        initEncryptedStrings();
    }

    public static String encodeUtf8Base64(String text) {
        // A null argument produces an IllegalArgumentException whose message is the decrypted slot
        // 2; a failure while decrypting escapes instead, unwrapped.
        if (text == null) throw new IllegalArgumentException(decryptSite0(textIndexA, keyBlockA ^ keyBlockB));
        // Text is always encoded as UTF-8, so decodeBase64ToString reverses this exactly.
        return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBase64(byte[] data) {
        // The index argument works out to 3, so this message comes from slot 3.
        if (data == null) throw new IllegalArgumentException(decryptSite1(maskA & maskB, keyBlockC));
        // The encoder emits only ASCII characters, so building the String with the platform
        // default charset gives the same text on ASCII-compatible platforms.
        return new String(Base64.getEncoder().encode(data));
    }

    public static String decodeBase64ToString(String encoded) {
        // Slot 0 supplies the message for a null input.
        if (encoded == null) throw new IllegalArgumentException(decryptSite2(keyIndex, keyMaterial ^ xorKey));
        byte[] data = decodeBase64Bytes(encoded.getBytes(StandardCharsets.UTF_8));
        // Decoded bytes that are not valid UTF-8 become replacement characters instead of raising
        // an error.
        return new String(data, StandardCharsets.UTF_8);
    }

    // Looked up by name from the call site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's seed into the key value; when the slot is empty, the entry is
        // Base64-decoded, decrypted and stored, so each index is decrypted at most once per racing
        // thread and later calls return the cached String.
        seed ^= 0x60L;
        seed ^= 0xd6997185ef2d6507L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80,
                    75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                    StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception, so
                // callers never see the lookup's checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04b5\u04c2\u04ae\u049b\u0497\u04c0\u04ba\u04bb\u04c6\u04b7\u04bc\u04a3", (byte) 52, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes the bytes of the long from most to least significant: for a key value of
                // 0x0102030405060708, i = 3 shifts left 24 bits and then right 56, giving 0x04, so
                // the key is {1, 2, ..., 8}.
                key[i] = (byte)(seed << i * 8 >>> 56);
            }
            // Decryption uses eight zero bytes as the IV, so the stored ciphertexts must have been
            // produced with that same IV and the derived key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Both invalid Base64 and a null array are caught, since the decoder throws
     * IllegalArgumentException or NullPointerException, and rethrown with the slot 1 message and
     * the original as cause.
     */
    public static byte[] decodeBase64Bytes(byte[] encoded) {
        try {
            return Base64.getDecoder().decode(encoded);
        } catch (Exception e) {
            throw new RuntimeException(decryptSite3(errorCode, errorSeed), e);
        }
    }

    /**
     * Fills the ciphertext table that the decrypt method reads by index.
     */
    private static void initEncryptedStrings() {
        try {
            encodedKey = -1909192683445347261L;
            long decryptKey = encodedKey;
            decryptKey ^= 0xd6997185ef2d6507L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47,
                80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(decryptKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(new byte[8]));
            // The loop only runs with i = 0, so the case 0 branch alone fills all four table
            // slots.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u0118\u0136\u0139\u0123\u012f\u0122\u0133\u0147\u0104\u0145\u0147\u0149\u0139\u013b\u011a\u0139\u012b\u0123\u010b\u0112\u014c\u0113\u0144\u0127\u011a\u0131\u014c\u0145\u0150\u013e\u0158\u0150", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0532\u051b\u0557\u0539\u0553\u055f\u0549\u0554\u053e\u0561\u055d\u0560\u051e\u055f\u0545\u0567\u0538\u0534\u055e\u0564\u0569\u0526\u053f\u0560\u056e\u0549\u054d\u053e\u053f\u056b\u0551\u0576\u0535\u0574\u0538\u0559\u0573\u056f\u0537\u0570\u057e\u0582\u055c\u0549", (byte) 37, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u0118\u0136\u0139\u0123\u012f\u0122\u0133\u0147\u0104\u0145\u0147\u0149\u0139\u013b\u011a\u0139\u012b\u0123\u010b\u0112\u014c\u0113\u0144\u0127\u011a\u0131\u014c\u0145\u0150\u013e\u0158\u0150", (byte) 37, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0137\u011f\u0121\u0136\u0115\u0143\u011c\u0105\u011c\u011c\u0114\u00ff\u011b\u0121\u0122\u0151\u0143\u0122\u0147\u014a\u0143\u0157\u0112\u0143\u0115\u012f\u010e\u013d\u014f\u013d\u0159\u0131", (byte) 37, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u0118\u0136\u0139\u0123\u012f\u0122\u0133\u0147\u0104\u0145\u0147\u0149\u0139\u013b\u011a\u0139\u012b\u0123\u010b\u0112\u014c\u0109\u0148\u0136\u0137\u0149\u0155\u0139\u0115\u015d\u0151\u0117\u0143\u0143\u0131\u011e\u0123\u0150\u0120\u015c\u013b\u0148\u013c\u0131", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0532\u051b\u0557\u0539\u0553\u055f\u0549\u0554\u053e\u0561\u055d\u0560\u051e\u055f\u0545\u0567\u0538\u0534\u055e\u0564\u0569\u0526\u053f\u0560\u056e\u0549\u054d\u053e\u053f\u056b\u0551\u0576\u052c\u0570\u056f\u0554\u0571\u053a\u0580\u0537\u0573\u0539\u0543\u0549", (byte) 37, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0530\u054e\u0551\u053b\u0547\u053a\u054b\u055f\u051c\u055d\u055f\u0561\u0551\u0553\u0532\u0551\u0543\u053b\u0523\u052a\u0564\u052a\u0543\u054b\u0540\u0554\u056f\u055d\u0530\u0552\u0554\u0564", (byte) 37, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u054f\u0537\u0539\u054e\u052d\u055b\u0534\u051d\u0534\u0534\u052c\u0517\u0533\u0539\u053a\u0569\u055b\u053a\u055f\u0562\u055b\u052d\u0566\u0552\u0524\u0554\u0530\u0540\u0541\u0536\u0573\u0565\u0539\u0572\u053b\u053c\u0576\u0576\u0555\u054c\u0576\u0579\u057e\u0549", (byte) 37, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("\u0131\u010b\u010e\u0117\u0131\u0132\u0113\u0123\u011f\u0105\u0118\u013b\u0100\u0130\u010c\u013c\u0122\u012f\u014f\u012b\u0124\u0140\u0138\u0152\u0157\u0152\u0113\u011d\u0128\u0157\u0131\u0157", (byte) 37, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u050c\u0526\u0516\u055a\u0517\u0531\u053a\u0517\u055a\u055b\u0539\u055a\u0557\u0534\u0558\u0531\u0545\u0568\u054d\u0543\u056e\u0537\u0534\u0535", (byte) 37, 69);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Lets a checked exception leave the static initializer without declaring it.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the string decryption call sites, looked up by name
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        // Resolves a static method of this class whose name and descriptor are built at runtime,
        // adapts it to the requested type with asType, and wraps it in a MutableCallSite.
        try {
                return new MutableCallSite(lookup.findStatic(StringCrypto.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(
                    "\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531", (byte) 37, 69), StringCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // requested method name and type.
            throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07f2\u07ff\u07eb\u07d8\u07d4\u07fd\u07f7\u07f8\u0803\u07f4\u07f9\u07e0\u047b", (byte) 37, 68) + methodName + StringDecoder7.D("\u045e", (byte) 37, 68) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable pass out undeclared; the RuntimeException
     * return type lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses slot 0 of the shared Holder array; if linking fails, the LinkageError is cached and
     * rethrown on every later call.
     */
    private static String decryptSite0(int index, long seed) {
        Holder holder = Holder.refs.get(0);
        if (holder == null) {
            try {
                holder = Holder.set(0, Holder.atBootstrap(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3E80", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                holder = Holder.set(0, null, e);
            }
        }
        try {
            // invokeExact needs the call site's type to be exactly (int, long) returning String,
            // which the type check in atBootstrap enforces at link time.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Checked exceptions from the decrypt method, such as BadPaddingException, pass
            // through unwrapped to the helper that asked for a message.
            throw Holder.rethrow(thrown);
        }
    }

    /**
     * Caches the handle to the bootstrap method c in slot 1, which is shared by all four sites.
     */
    private static MethodHandle bootstrapHandle() {
        Holder holder = Holder.refs.get(1);
        if (holder == null) {
            try {
                holder = Holder.set(1, MethodHandles.lookup().
                    findStatic(StringCrypto.class, "c", MethodType.methodType(Object.class,
                    MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to matching LinkageErrors so only one error
                // type needs caching.
                holder = Holder.set(1, null, Holder.cleanUpLinkageError(e));
            } catch (LinkageError e) {
                holder = Holder.set(1, null, e);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) holder.get();
    }

    /**
     * Same as decryptSite0, but cached in slot 2.
     */
    private static String decryptSite1(int index, long seed) {
        Holder holder = Holder.refs.get(2);
        if (holder == null) {
            try {
                holder = Holder.set(2, Holder.atBootstrap(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3E80", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                holder = Holder.set(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Holder.rethrow(thrown);
        }
    }

    /**
     * Same as decryptSite0, but cached in slot 3.
     */
    private static String decryptSite2(int index, long seed) {
        Holder holder = Holder.refs.get(3);
        if (holder == null) {
            try {
                holder = Holder.set(3, Holder.atBootstrap(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3E80", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                holder = Holder.set(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Holder.rethrow(thrown);
        }
    }

    /**
     * Same as decryptSite0, but cached in slot 4.
     */
    private static String decryptSite3(int index, long seed) {
        Holder holder = Holder.refs.get(4);
        if (holder == null) {
            try {
                holder = Holder.set(4, Holder.atBootstrap(bootstrapHandle(),
                    MethodHandles.lookup(), "\u3E80", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                holder = Holder.set(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Holder.rethrow(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it
    private static final class Holder {
        /**
         * Five slots: 0, 2, 3 and 4 hold the four call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Holder> refs = new AtomicReferenceArray<>(5);

        /**
         * Only one of target and error is meaningful for a given Holder, since get checks error
         * first.
         */
        final Object target;

        final LinkageError error;

        Holder(Object target, LinkageError error) {
            this.target = target;
            this.error = error;
        }

        static Holder set(int site, Object target, LinkageError error) {
            // compareAndSet keeps whichever Holder arrived first; re-reading the slot makes a
            // losing thread use the winner, so all threads share one linked site or one cached
            // error.
            refs.compareAndSet(site, null, new Holder(target, error));
            return refs.get(site);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.target;
        }

        /**
         * args[2] is the MethodType passed by the caller, so the check below compares the linked
         * target against the exact type the call site requires.
         */
        static Object atBootstrap(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object atBootstrapCondy(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError; otherwise it picks the
         * closest matching error type, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError cleanUpLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest available cause, falling back to the reflective exception itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Works the same way as the outer rethrow, so the call sites can throw any Throwable
         * unchecked.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
