/*
 * Holds a status record (an active flag, a code, a timestamp and an optional cause) whose toString
 * text fragments are stored encrypted and decoded lazily. Class initialization sizes two string
 * arrays and fills encodedStrings with Base64 ciphertexts produced by StringDecoder7. Each
 * linkedText method resolves a MutableCallSite once by invoking the bootstrap method c through a
 * cached MethodHandle, stores the site or its failure in a shared Linkage cell, and then calls the
 * site's target with an int index and a long key. The decrypting method keeps each result in
 * decryptedStrings, so every index is decoded at most once per successful call.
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

@SuppressWarnings({"unused", "SimplifiableIfStatement", "ConstantConditions"})
@AllArgsConstructor
public class StringDecryptor5 {

    // Base64 ciphertexts indexed by string number; written once during class initialization.
    private static String[] encodedStrings;
    // Cache of decoded text with the same indexing as encodedStrings; a null slot means not yet
    // decoded.
    private static String[] decryptedStrings;
    private static long cipherKey;
    private static int encodedSize;
    // Both sizes use the pattern x >>> n | x << -n, which is an int rotation by n mod 32.
    private static int cacheSize;

    // Static arguments for toString: each linked call receives an int index and a long key
    // combined from these fields.
    private static long cipherSeedO = Long.reverse(-2186095302963002858L);
    private static long cipherSeedK = Long.reverse(-4323455642275676160L);
    private static int cipherSeedI = Integer.reverse(0x00000000);
    private static int cipherSeedE = Integer.reverse(0x80000000);
    private static int cipherSeedM = (~0 >>> 139) | (~0 << ~139 + 1);
    private static long cipherSeedJ = Long.reverse(2713821091616096790L);
    private static int cipherSeedN = Integer.reverse(0x40000000);
    private static int cipherSeedD = (~0 >>> 134) | (~0 << -134);
    private static long cipherSeedH = Long.reverse(2713821091616096790L);
    private static int cipherSeedF = Integer.reverse(0xC0000000);
    private static long cipherSeedC = Long.reverse(-2186095302963002858L);
    private static long cipherSeedB = Long.reverse(-4323455642275676160L);
    private static int cipherSeedA = 4194304 >>> 52 | 4194304 << ~52 + 1;
    private static int cipherSeedL = (~0 >>> 131) | (~0 << ~131 + 1);
    private static long cipherSeedG = Long.reverse(2713821091616096790L);

    static {
        encodedSize = (2621440 >>> 179 | 2621440 << ~179 + 1) & ~0;
        cacheSize = Integer.reverse(-1610612736);
        // The cache is sized separately from encodedStrings, so an index must be below both
        // lengths to decode without an ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        // Must run after both arrays exist, since initStrings writes into encodedStrings.
        initStrings();
    }

    @Getter
    private final boolean active;
    private final int code;
    @Getter
    private final long timestamp;
    @Getter
    private final Throwable cause;

    // Leaves cause null, which toString then renders as the text "null".
    public StringDecryptor5(boolean active, int code, long timestamp) { this(active, code, timestamp, null); }

    // Returns the cached text when present; otherwise it derives a key from the argument, decrypts
    // encodedStrings[idx] and caches the result.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a pre-mixed key; this XOR yields the key bytes actually used.
        key ^= 0x23 ^ 0x8297b374fe8a43eeL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (38 + 30), (byte) (56 + 13), (byte) (20 + 63), (byte) (11 + 36), (byte) (37 + 30), (byte) (40 + 26), (byte) (19 + 48), (byte) (24 + 23), (byte) (72 + 8), (byte) (48 + 27), (byte) (30 + 37), (byte) (24 + 59), (byte) (43 + 10), (byte) (28 + 52), (byte) (24 + 73), (byte) (25 + 75), (byte) (59 + 41), (byte) (40 + 65), (byte) (24 + 86), (byte) (16 + 87)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (55 + 13), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u0486\u047e\u048b\u0488\u0483\u046e\u0482\u0476\u0486\u046a\u0484\u048c\u0488\u0496", (byte) 27, 66));
            }
            long desKeyBits = key;
            // DES key bytes taken from the long, most significant byte first
            byte[] desKeyData = new byte[8];
            // For a key of 0x0102030405060708L the array becomes {1, 2, 3, 4, 5, 6, 7, 8}:
            // shifting left by 8*i drops the higher bytes, and the unsigned shift right by 56
            // keeps only the next byte.
            desKeyData[0] = (byte) (desKeyBits >>> (8 * 7));
            for (int i = 1; i < desKeyData.length; i++) {
                desKeyData[i] = (byte) (desKeyBits << (i * 8) >>> (8 * 7));
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh array of eight zero bytes, so the
            // output depends only on key and ciphertext.
            cipher.init(2, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The bytes are Base64-decoded, decrypted, then read as UTF-8; wrong key bytes surface
            // as BadPaddingException.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    // Matches the parameter list of c, so findStatic in bootstrapHandle can locate it.
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // The text fragments that toString places around the four fields come from the call sites, so
    // the first call links them and may throw a LinkageError; later calls rethrow the cached
    // error.
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // the text fragments are resolved through the linked call sites
        return linkedText0(cipherSeedI, cipherSeedO ^ cipherSeedK) + isActive()
                + linkedText1(cipherSeedE & cipherSeedM, cipherSeedJ) + getCode()
                + linkedText2(cipherSeedN & cipherSeedD, cipherSeedH) + getTimestamp()
                + linkedText3(cipherSeedF, cipherSeedC ^ cipherSeedB) + getCause()
                + linkedText4(cipherSeedA & cipherSeedL, cipherSeedG);
    }

    private static void initStrings() {
        try {
            // The mixed value feeds the same byte-by-byte key derivation used in the decrypting
            // method.
            cipherKey = 7512494156505585031L;
            long mixedKey = cipherKey ^ 0x8297b374fe8a43eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (38 + 30), (byte) (56 + 13), (byte) (20 + 63), (byte) (11 + 36), (byte) (37 + 30), (byte) (40 + 26), (byte) (19 + 48), (byte) (24 + 23), (byte) (72 + 8), (byte) (48 + 27), (byte) (30 + 37), (byte) (24 + 59), (byte) (43 + 10), (byte) (28 + 52), (byte) (24 + 73), (byte) (25 + 75), (byte) (59 + 41), (byte) (40 + 65), (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (41 + 28), 83}, StandardCharsets.UTF_8));
            long desKeyBits = mixedKey;
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (desKeyBits >>> (8 * 7));
            for (int i = 1; i < desKeyData.length; i++) {
                desKeyData[i] = (byte) (desKeyBits << (i * 8) >>> (8 * 7));
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            // The cipher is initialized but not read afterwards in this method, so it only serves
            // to fail early on a bad key or provider.
            cipher.init(2, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                case 0:
                    // Branch 0 writes indexes 0 to 4, so encodedSize must be at least 5 or class
                    // initialization fails.
                    encodedStrings[0] = StringDecoder7.D("\u04cf\u04cf\u04d7\u04e5\u04f8\u04f6\u04f1\u04d6\u04bf\u04fe\u04f7\u04be\u04db\u04fc\u04d8\u04f5\u04e4\u04e9\u04d6\u04e2\u04e3\u04d9\u04fe\u04e6\u0501\u04cb\u0512\u0512\u04c5\u04d4\u0516\u04e9", (byte) 67, 68);
                    encodedStrings[1] = StringDecoder7.F("\u054b\u0564\u0544\u057c\u0534\u0567\u054b\u053b\u055c\u0538\u053c\u055d\u0585\u0583\u0580\u0581\u0544\u0575\u0582\u0569\u053e\u0565\u0552\u0553", (byte) 67, 70);
                    encodedStrings[2] = StringDecoder7.C("\u04cc\u04d9\u04d8\u04c6\u04cf\u04ee\u04cf\u04f8\u04b7\u04cc\u04b8\u04bb\u04bd\u04ef\u04f9\u0506\u04de\u04e3\u0509\u04ff\u0505\u04e5\u050c\u04dc\u0510\u04cb\u0502\u04f0\u050a\u04e2\u04fd\u0510", (byte) 67, 67);
                    encodedStrings[3] = StringDecoder7.D("\u04b4\u04f7\u04e7\u04e8\u04d6\u04ea\u04e8\u04fb\u04f6\u04eb\u04ea\u04bb\u04ec\u0504\u04de\u04e6\u04e8\u04be\u04c2\u04eb\u050b\u04fa\u04d1\u04d2", (byte) 67, 68);
                    encodedStrings[4] = StringDecoder7.C("\u04c3\u04c9\u04ce\u04b0\u04eb\u04dc\u04c9\u04ca\u04bf\u04bf\u04f3\u04c6", (byte) 67, 67);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("\u04e7\u04e1\u04b2\u04f1\u04b6\u04d7\u04e9\u04d0\u04f9\u04c8\u04b8\u04f7\u04ff\u04e1\u04bd\u04e2\u04d3\u04dc\u04e2\u050a\u0502\u050a\u04d1\u04d2", (byte) 67, 67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("\u04cf\u04cf\u04d7\u04e5\u04f8\u04f6\u04f1\u04d6\u04bf\u04fe\u04f7\u04be\u04db\u04fc\u04d8\u04f5\u04e4\u04e9\u04d6\u04e2\u04e3\u04dc\u050a\u0508\u050a\u0505\u04cc\u04f0\u04cc\u04f2\u04ea\u0513\u04ff\u04eb\u0513\u04f6\u04d1\u0508\u04ed\u04fd\u04f9\u0514\u050b\u04e6", (byte) 67, 67);
                    encodedStrings[1] = StringDecoder7.D("\u04ca\u04e3\u04c3\u04fb\u04b3\u04e6\u04ca\u04ba\u04db\u04b7\u04b9\u04b4\u04d3\u04df\u04f7\u04e2\u04fc\u04e0\u04c8\u04c8\u0500\u0504\u04eb\u04cd\u04d9\u050d\u04d9\u050a\u04d0\u04fd\u04d4\u04df", (byte) 67, 68);
                    encodedStrings[2] = StringDecoder7.F("\u054d\u055a\u0559\u0547\u0550\u056f\u0550\u0579\u0538\u054d\u0539\u053c\u053e\u0570\u057a\u0587\u055f\u0564\u058a\u0580\u0586\u0568\u058f\u0566\u0550\u0562\u0549\u0562\u055e\u0580\u0597\u0591", (byte) 67, 70);
                    encodedStrings[3] = StringDecoder7.D("\u04b4\u04f7\u04e7\u04e8\u04d6\u04ea\u04e8\u04fb\u04f6\u04eb\u04e2\u04fa\u04db\u04d1\u04e6\u0501\u04e0\u04c0\u04f6\u04e7\u04e7\u04c2\u0501\u04fb\u04fe\u04ff\u04dc\u04f1\u04db\u0502\u04cd\u0515", (byte) 67, 68);
                    encodedStrings[4] = StringDecoder7.C("\u04ca\u04f8\u04d6\u04ea\u04da\u04f5\u04da\u04e7\u04fd\u04f1\u04f3\u04c6", (byte) 67, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("\u0563\u0565\u053a\u052d\u056d\u0568\u0554\u0553\u0576\u0581\u0540\u0560\u0577\u0585\u0573\u0584\u055f\u053b\u0540\u0573\u054b\u0555\u0552\u0553", (byte) 67, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            // Any throwable leaves unchanged, including checked ones; escaping class
            // initialization it becomes an ExceptionInInitializerError for the first user.
            throw rethrow(t);
        }
    }

    // The cast to T is erased at run time, so t itself is thrown without wrapping, while callers
    // may write throw rethrow(t) to satisfy the compiler.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // A resolved value, or the LinkageError met while resolving it, kept so that every later use
    // sees the same outcome.
    private static final class Linkage {

        /**
         * Cell 1 holds the bootstrap MethodHandle; cells 0, 2, 3, 4 and 5 hold the call sites of
         * the five text fragments.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored Linkage is kept; a thread that loses the race gets the
            // winner's Linkage from the get below, so all threads share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed resolution is replayed on every access instead of being retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are lookup, name and type, in that order, so args[2] is the
                // expected MethodType.
                Object call_site = bootstrap.invokeWithArguments(args);
                if (!(call_site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs would make the later invokeExact fail, so the
                // mismatch is reported at link time.
                if (!((CallSite) call_site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call_site;
            } catch (Error fatal) {
                // Errors such as a LinkageError pass through as they are; other throwables are
                // wrapped in BootstrapMethodError.
                throw fatal;
            } catch (Throwable boot_failure) {
                throw new BootstrapMethodError(boot_failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable boot_failure) {
                throw new BootstrapMethodError(boot_failure);
            }
        }

        /**
         * Maps a reflection failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                // A cause that is already a LinkageError is returned as it is, without a new
                // wrapper.
                return (LinkageError) reflection.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }
            // The original cause is kept when there is one, otherwise the reflection exception
            // itself, so the stack trace survives.
            error.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrow, letting checked throwables from invokeExact escape
         * methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String linkedText0(int index, long key) {
        // Fast path: once cell 0 is filled, no linking happens again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                    Linkage.site(bootstrapHandle(),
                                 MethodHandles.lookup(),
                                 "\u3e80",
                                 textSiteType()), null);
            } catch (LinkageError error) {
                // The failure is cached, so later calls throw this same error rather than linking
                // again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the cast and the argument
            // types provide and which site checked against textSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws propagates unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText1(int index, long key) {
        // Same pattern as linkedText0, using cell 2 and its own label.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                    Linkage.site(bootstrapHandle(),
                                 MethodHandles.lookup(),
                                 "\u3e83",
                                 textSiteType()), null);
            } catch (LinkageError error) {
                // Caches the failure in cell 2 so later calls rethrow it.
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Propagates any throwable from the target unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText2(int index, long key) {
        // Same pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                    Linkage.site(bootstrapHandle(),
                                 MethodHandles.lookup(),
                                 "\u3e86",
                                 textSiteType()), null);
            } catch (LinkageError error) {
                // Caches the failure in cell 3.
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText3(int index, long key) {
        // Same pattern, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                    Linkage.site(bootstrapHandle(),
                                 MethodHandles.lookup(),
                                 "\u3e89",
                                 textSiteType()), null);
            } catch (LinkageError error) {
                // Caches the failure in cell 4.
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedText4(int index, long key) {
        // Same pattern, using cell 5; the label only reaches c, where it appears in error
        // messages.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                    Linkage.site(bootstrapHandle(),
                                 MethodHandles.lookup(),
                                 "\u3e8c",
                                 textSiteType()), null);
            } catch (LinkageError error) {
                // Caches the failure in cell 5.
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Propagates any throwable from the target unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the handle to c once and shares it through cell 1 with every linkedText method.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(StringDecryptor5.class,
                                                      "c",
                                                      bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                // A missing or inaccessible c becomes a LinkageError, for example
                // NoSuchMethodException becomes NoSuchMethodError, and is cached like any other
                // failure.
                linked = Linkage.keep(1, null, Linkage.failure(reflection));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType textSiteType() {
        // The call shape of every text site: an int index and a long key, returning a String.
        return MethodType.methodType(String.class, new java.lang.Class<?>[] { int.class, long.class });
    }

    // bootstrap looked up by name; binds each call site to the decrypting method
    private static Object c(MethodHandles.Lookup lookup, String label, MethodType caller) {
        // Finds a static method of this class by a name and descriptor built at run time,
        // resolving the descriptor with this class's loader, and adapts the handle to the caller's
        // type with asType.
        try {
            return new MutableCallSite(lookup.findStatic(
                StringDecryptor5.class,
                new String(new byte[] {(byte) (38 + 59)}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("\u011b\u013d\u013f\u011f\u0143\u0162\u015a\u0170\u015c\u012b\u0169\u015f\u016d\u0167\u0130\u0155\u0177\u0176\u016e\u0174\u016e\u0143",
                        (byte) 58, 66),
                    StringDecryptor5.class.getClassLoader()
                )
            ).asType(caller));
        } catch (Exception backing_fault) {
            // The message carries the label and requested type, which identify which site failed
            // to bind.
            throw new RuntimeException(
                StringDecoder7.B("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04c4\u04bc\u04c9\u04c6\u04c1\u04ac\u04c0\u04b4\u04c4\u04a8\u04c2\u04ca\u04c6\u04d4\u014c",
                    (byte) 58, 66) + label + StringDecoder7.C("\u049d", (byte) 58, 67) + caller.toString(),
                backing_fault
            );
        }
    }
}
