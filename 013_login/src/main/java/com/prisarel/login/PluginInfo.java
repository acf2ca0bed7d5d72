/*
 * Holds a plugin's name, version, authors and optional path, and renders them in toString between
 * label fragments that are stored encrypted. Class initialization sizes two five-slot arrays and
 * fills the encrypted slots through StringDecoder7. toString then asks stringCall0 to stringCall4
 * for fragments 0 to 4. Each stringCall lazily links a MutableCallSite through the bootstrap
 * method c, caches that site or its linking error in Linkage, and invokes the target, which
 * decrypts the requested slot once and caches the text.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginInfo {

    private final String name;
    private final String version;
    private final List<String> authors;
    @Nullable
    private final Path path;

    /**
     * Plaintext per slot, filled lazily by a; null means the slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext per slot, set once during class initialization.
     */
    private static String[] encryptedStrings;

    public List<String> getAuthors() {
        return authors;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Path getPath() {
        return path;
    }

    private static long keyBits;

    // Decrypts the string at the given index once and caches it; bound by name from c
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes a fixed mask from the caller's key, and the resulting 64 bits become the cipher
        // key, so every caller must pass the masked form.
        key ^= 0x47L ^ 0xEF4C4606931FB3FCL;
        // Only the first call for a slot decrypts; later calls return the cached text, so a slot's
        // plaintext never changes after first use.
        if (decryptedCache[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                // A cipher and key factory are created for each decryption; any lookup failure
                // becomes a RuntimeException with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ce\u07c4\u07d0\u07ca\u07cd\u07ca\u07c3\u07d0\u07c4\u07c5\u07db\u07c8\u07cd\u07d3",
                        (byte) 22, 68));
            }

            // Splits the key into eight bytes, most significant first: shifting left by i*8 and
            // then right by 56 isolates byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte) (key << i * 8 >>> 56);
            }

            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(rawKey));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // ciphertext always give the same text.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // The slot is Base64-decoded, decrypted and read as UTF-8; failures here propagate out
            // of a rather than being wrapped like the lookup failures above.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decryptedCache[id];
    }

    /**
     * Runs once from the static initializer; any failure is rethrown unchanged through
     * sneakyThrow, and a non-Error failure is then wrapped by the JVM in
     * ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            keyBits = -9136425195828477072L;
            final long key = keyBits ^ 0xEF4C4606931FB3FCL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));

            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte) (key << i * 8 >>> 56);
            }

            final SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(rawKey));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Slots 0 to 4 receive the texts that toString's index codes 0 to 4
                        // select; encryptedStrings has exactly five slots, so a sixth index would
                        // throw.
                        encryptedStrings[0] = StringDecoder7.F("\u056d\u0561\u055f\u055a\u055b\u0582\u0586\u0548\u055c\u055d\u0585\u0576\u055e\u0549\u0591\u0571\u054f\u0575\u056a\u0564\u058c\u0573\u058c\u0555\u056c\u059a\u0565\u0574\u0596\u0576\u058e\u0581\u0562\u0595\u0593\u059e\u059f\u0572\u059f\u05a5\u05ac\u0568\u0597\u0572",
                                (byte) 78, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u0501\u0506\u0512\u04f0\u04dc\u0519\u04f7\u0517\u04fd\u04ed\u04e1\u051f\u0500\u0524\u04f1\u0521\u04e0\u04e0\u04f2\u0503\u04e2\u051b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u04d5\u0512\u04ee\u04fb\u04d4\u050c\u04fb\u04ea\u04df\u04fe\u0513\u0500\u04fa\u0504\u050f\u04f9\u04e0\u0515\u051e\u0501\u04e6\u052b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0503\u04f8\u04d2\u0508\u04e6\u04ed\u04db\u0514\u0514\u0515\u0510\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0576\u055a\u0585\u053c\u0539\u0546\u0551\u0545\u0556\u057d\u054c\u0552",
                                (byte) 78, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0502\u04f6\u04f4\u04ef\u04f0\u0517\u051b\u04dd\u04f1\u04f2\u051a\u050b\u04f3\u04de\u0526\u0506\u04e4\u050a\u04ff\u04f9\u0521\u0508\u0521\u04ea\u0501\u052f\u04fa\u0509\u052b\u050b\u0523\u0516\u0517\u04ef\u051b\u052e\u0527\u0511\u04f9\u0527\u0535\u04fe\u051e\u0507",
                                (byte) 78, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u017d\u0182\u018e\u016c\u0158\u0195\u0173\u0193\u0179\u0169\u015e\u016e\u016a\u0171\u019a\u017b\u0161\u018e\u01a5\u0170\u0174\u0197\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0151\u018e\u016a\u0177\u0150\u0188\u0177\u0166\u015b\u017a\u018d\u017a\u0172\u0171\u0195\u01a0\u019d\u0186\u0165\u0179\u0178\u0197\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u0193\u0164\u0166\u018c\u0151\u0161\u0163\u0194\u0153\u0191\u018b\u0157\u0172\u0158\u017b\u0192\u017f\u0198\u017e\u0175\u019d\u0171\u016e\u016f",
                                (byte) 78, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u04f4\u04f4\u04fb\u04ef\u04f1\u0509\u04e6\u0515\u04f9\u051e\u050c\u04e7",
                                (byte) 78, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u014a\u018e\u016a\u0184\u0190\u0181\u0164\u0195\u0174\u019b\u019c\u0163",
                                (byte) 78, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u053f\u0584\u0582\u0556\u0575\u055d\u057d\u057f\u0559\u058b\u055e\u0566\u0557\u0549\u058f\u0593\u0560\u056e\u0563\u0550\u0593\u0596\u055d\u055e",
                                (byte) 78, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Index and key pairs passed to a(int, long) when building toString()
    private static int footerCode;
    private static long footerSalt;
    /**
     * toString sends headerKey ^ headerSalt as the key for headerCode, while the other four pairs
     * pass their salt alone as the key.
     */
    private static long headerSalt = Long.reverse(-2161727821137838080L);
    private static long headerKey = Long.reverse(1063110848163556481L);
    /**
     * Any shift of 0 is 0, so headerCode is 0, the first slot.
     */
    private static int headerCode = 0 >>> 99 | 0 << ~99 + 1;
    private static int authorsCode;
    private static long authorsSalt;
    private static int pathCode;
    private static long pathSalt;
    private static int versionCode;
    private static int versionMask;
    private static long versionSalt;

    private static int cacheSize;

    private static int encryptedCount;

    static {
        // Reversing Integer.MIN_VALUE moves the top bit to bit 0, giving 1.
        versionCode = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts are taken mod 32: 223 acts as 31 and -223 as 1, so this is 1 | -2 = -1, a
        // mask that leaves versionCode at 1.
        versionMask = -1 >>> 223 | -1 << ~223 + 1;
        // versionSalt, authorsSalt, pathSalt and footerSalt are all reversed from the same
        // constant, so they hold one value, and slots 1 to 4 share a key.
        versionSalt = Long.reverse(-1386847349125993343L);
        // Reversing 1<<30 gives 2; pathCode is 96>>>5 = 3 because the left shift by 27 overflows
        // to 0; footerCode is the reverse of 1<<29, which is 4.
        authorsCode = Integer.reverse(1073741824);
        authorsSalt = Long.reverse(-1386847349125993343L);
        pathCode = (96 >>> 5 | 96 << ~5 + 1) & ~0;
        pathSalt = Long.reverse(-1386847349125993343L);
        footerCode = Integer.reverse(536870912);
        footerSalt = Long.reverse(-1386847349125993343L);
        // 40960 is 5<<13, so rotating it right by 13 gives 5; 327680 is 5<<16 and shifts by 80 act
        // as 16, giving 5 too, so both arrays have five slots.
        cacheSize = (40960 >>> 13 | 40960 << -13) & ~0;
        encryptedCount = 327680 >>> 80 | 327680 << ~80 + 1;

        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings,
        // otherwise class initialization fails.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getAuthors and
     * toString; path may be null.
     */
    public PluginInfo(String name, String version, List<String> credits, @Nullable Path path) {
        this.name = name;
        this.version = version;
        this.authors = credits;
        this.path = path;
    }

    @Override
    public String toString() {
        // Interleaves decrypted fragments 0 to 4 with the getter values; each slot is decrypted at
        // most once, and a null path prints as "null".
        return stringCall0(headerCode, headerKey ^ headerSalt) + this.getName() + stringCall1(versionCode & versionMask, versionSalt) + this.getVersion() + stringCall2(authorsCode, authorsSalt) + this.getAuthors() + stringCall3(pathCode, pathSalt) + this.getPath() + stringCall4(footerCode, footerSalt);
    }

    // Bootstrap method: links a call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Finds the static method named by the one-byte array, with a type parsed from a decoded
        // descriptor, and adapts it with asType to the requested type so that Linkage.site's type
        // check passes; s appears only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(PluginInfo.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0101\u0123\u0125\u0105\u0129\u0148\u0140\u0156\u0142\u0111\u014f\u0145\u0153\u014d\u0116\u013b\u015d\u015c\u0154\u015a\u0154\u0129",
                    (byte) 45, 65), PluginInfo.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0813\u0809\u0815\u080f\u0812\u080f\u0808\u0815\u0809\u080a\u0820\u080d\u0812\u0818\u0495",
                    (byte) 45, 68) + s
                    + StringDecoder7.C("\u0476", (byte) 45, 67)
                    + type.toString(), e);
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and the Throwable leaves unchanged even
     * when it is checked; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringCall0(int index, long key) {
        // Cell 0 holds this method's call site; the first call links it through bootstrapHandle
        // and c, and later calls reuse it, including a cached LinkageError, which get rethrows
        // every time.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches c only for its error message; the type must be (int,
                // long)String to match invokeExact below.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the static types (int, long) returning String, which the
            // argument types and the cast provide; other throwables pass through unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c itself, shared by all five stringCall methods; a failed
        // lookup is converted by Linkage.failure and cached, so every later caller sees the same
        // error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginInfo.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringCall1(int index, long key) {
        // Works like stringCall0, using cell 2; stringCall2 to stringCall4 use cells 3 to 5.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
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

    private static String stringCall2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringCall3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringCall4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 5 belong to the five stringCall methods, and cell 1 belongs to the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored; a thread that loses the race gets the
            // winner's entry back, so all callers share one site or one error per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on each use instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in the order c declares them, so
                // arguments[2] is the expected call type.
                Object made = bootstrap.invokeWithArguments(arguments);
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
                // Requires a bootstrap whose first of at least two parameters is a Lookup, then
                // passes its result through an identity handle for the class in arguments[2],
                // which casts it to that class.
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
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, for example NoSuchMethodException becomes NoSuchMethodError, and other kinds
            // become IncompatibleClassChangeError.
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
            // The cause is the original cause if there is one, or else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable unchecked, as sneakyThrow does, so the stringCall methods surface
         * the target's own exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
