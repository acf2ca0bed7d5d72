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
 * Command whose name and description are decrypted from stored ciphertext when it is constructed.
 * Running it archives logs for the sender.
 */
public class EncryptedMessages extends AbstractCommandHandler {
    private static int encryptedCount;
    private static int descriptionIndex;
    private static int firstFlag;
    /**
     * Int shifts use only the low five bits of the distance, so both halves are 0 and this is 0.
     */
    private static int nameIndex = 0 >>> 237 | 0 << -237;
    private static long descriptionKey;
    private static String[] decrypted;
    private static int aliasCount;
    private static int indexMask;
    private static long keySeed;
    private static String[] encrypted;
    private static int secondFlag;
    private static int decryptedCount;
    private static long nameKey = Long.reverse(3904057020809309249L);

    static {
        // Integer.reverse moves the sign bit to bit 0, giving 1. indexMask below is reverse(-1) =
        // -1, so descriptionIndex & indexMask stays 1.
        descriptionIndex = Integer.reverse(Integer.MIN_VALUE);
        indexMask = Integer.reverse(-1);
        descriptionKey = Long.reverse(3904057020809309249L);
        // firstFlag, secondFlag and aliasCount all come out 0, so the command gets both flags
        // false and an empty alias array.
        firstFlag = (0 >>> 243 | 0 << -243) & ~0;
        secondFlag = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        aliasCount = 0 >>> 219 | 0 << ~219 + 1;
        // Shift distances are masked to five bits. 32 >>> 4 = 2 and 32 << 28 overflows to 0,
        // giving 2. Likewise 4096 >>> 11 = 2 and 4096 << 21 = 0. Both arrays hold two entries.
        decryptedCount = 32 >>> 164 | 32 << -164;
        encryptedCount = 4096 >>> 139 | 4096 << ~139 + 1;
        // The arrays must exist before loadEncrypted writes into them, and valid indices are only
        // 0 and 1.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    public EncryptedMessages(LoginPlugin plugin) {
        // Index 0 gives the name and index 1 the description. Both use the same key value.
        super(plugin, nameSite(nameIndex, nameKey), descriptionSite(descriptionIndex & indexMask, descriptionKey),
                firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    @Override
    public void run(CommandSender2 source, String[] args) {
        LogArchiveUtil.archive(plugin, source, isFlagged());
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with fixed constants, and the result supplies the eight key
        // bytes.
        long with = key ^ 0x12L ^ 0x5245b364f7591e59L;
        // The cache is not synchronized. Concurrent first calls may both decrypt and store equal
        // strings.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (22 + 47), (byte) (14 + 69),
                        (byte) (11 + 36), (byte) (36 + 31), (byte) (39 + 27), (byte) (51 + 16), (byte) (41 + 6),
                        (byte) (68 + 12), (byte) (55 + 20), (byte) (61 + 6), 83, (byte) (48 + 5), (byte) (40 + 40),
                        (byte) (28 + 69), (byte) (75 + 25), (byte) (29 + 71), (byte) (66 + 39), 110, (byte) (14 + 89)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, (byte) (60 + 23)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception, so
                // callers only see the declared crypto exceptions from init and doFinal.
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08d5\u08d9\u08b9\u08b2\u08dc\u08c9\u08db\u08d9\u08d0",
                        (byte) 66, 70));
            }
            // Key bytes are taken most significant first. For example, with = 0x0102030405060708L
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] secret = new byte[8];
            secret[0] = (byte) (with >>> 56);
            for (int i = 1; i < 8; i++) {
                secret[i] = (byte) (with << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            // encrypted[index] must be Base64 text, or decoding throws IllegalArgumentException. A
            // mismatched key usually fails in doFinal with BadPaddingException.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncrypted() {
        try {
            keySeed = -9063867943560956802L;
            long n = keySeed ^ 0x5245b364f7591e59L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), 69, (byte) (48 + 35), 47,
                    (byte) (41 + 26), (byte) (46 + 20), (byte) (7 + 60), (byte) (26 + 21), (byte) (65 + 15),
                    (byte) (13 + 62), (byte) (10 + 57), (byte) (55 + 28), (byte) (15 + 38), (byte) (9 + 71),
                    (byte) (92 + 5), (byte) (36 + 64), (byte) (56 + 44), (byte) (47 + 58), (byte) (88 + 22),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (66 + 3),
                    (byte) (55 + 28)}, StandardCharsets.UTF_8));
            byte[] secret = new byte[8];
            secret[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; i++) {
                secret[i] = (byte) (n << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            // count is 1, so this loop fills entries 0 and 1 through case 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("\u0549\u0529\u0544\u0545\u052d\u0542\u0514\u0531\u0513\u0511\u052f\u0520",
                                (byte) 97, 68);
                        encrypted[1] = StringDecoder7.D("\u052b\u0549\u054b\u0544\u0520\u0520\u052f\u0540\u0514\u054b\u0534\u0524\u051b\u0534\u0534\u0532\u055d\u052a\u053d\u0562\u0517\u052e\u052b\u052c",
                                (byte) 97, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u0196\u01a3\u019c\u0193\u01aa\u0189\u017d\u01bd\u0193\u018b\u017d\u017f\u01c6\u01c1\u01c6\u01b9\u01bf\u01a5\u019c\u01a9\u01ac\u01bd\u0194\u0195",
                                (byte) 97, 65);
                        encrypted[1] = StringDecoder7.F("\u0570\u058e\u0590\u0589\u0565\u0565\u0574\u0585\u0559\u0590\u057a\u0573\u055c\u055b\u0584\u056e\u059c\u0593\u055f\u0561\u059e\u0583\u0570\u0571",
                                (byte) 97, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("\u0555\u0555\u0564\u0568\u0563\u0563\u0569\u057d\u0550\u055b\u059d\u057f\u0561\u059f\u0592\u0562\u055e\u05a6\u05a4\u057a\u0563\u05a9\u0570\u0571",
                                (byte) 97, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u0561\u0569\u054e\u0561\u058a\u0563\u054e\u0597\u056c\u058f\u057f\u056a\u0561\u0576\u055b\u055c\u0584\u0585\u0588\u0566\u0564\u0573\u0570\u0571",
                                (byte) 97, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Lets any Throwable leave unwrapped. In the static initializer, the JVM then wraps
            // non-Errors in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Bootstrap that binds every call site to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            // The target is adapted with asType to the requested type, so the caller's invokeExact
            // with siteType matches.
            return new MutableCallSite(lookup.findStatic(EncryptedMessages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0538\u055a\u055c\u053c\u0560\u057f\u0577\u058d\u0579\u0548\u0586\u057c\u058a\u0584\u054d\u0572\u0594\u0593\u058b\u0591\u058b\u0560",
                    (byte) 84, 70), EncryptedMessages.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0888\u088c\u086c\u0865\u088f\u087c\u088e\u088c\u0883\u0505",
                    (byte) 84, 68) + siteName
                    + StringDecoder7.B("\u0161", (byte) 84, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable is thrown without being declared. The
     * return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String nameSite(int index, long key) {
        // Cell 0 caches the name call site. The first linkage outcome, success or error, is reused
        // on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(boots(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape. The String cast and
            // argument types must keep matching siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle boots() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedMessages.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so they can be stored and
                // rethrown like JVM linkage errors.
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String descriptionSite(int index, long key) {
        // Cell 2 holds the description call site, under the same rules as cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(boots(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles; a linkage failure is remembered and rethrown on each use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins. Returning the cell's content makes racing
            // callers agree on one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every use, with no retry of the link.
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
                // arguments[2] is the requested MethodType. A call site whose target type differs
                // is rejected, as for invokedynamic.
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
                // The bootstrap must take a Lookup first. identity on arguments[2], a Class, casts
                // the produced value to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, and the cause keeps the original.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, used for failures from invoking the call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
