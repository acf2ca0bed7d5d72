/*
 * Hashes passwords and checks a password against a stored string that splits into six parts, with
 * salt, iteration count, IV and hash at parts 2 to 5; the check recomputes the value with pbkdf2
 * and compares it with isEqual. The delimiter and fixed text come from strings decrypted at run
 * time. The static initializer fills encryptedStrings, and a(index, key) decrypts and caches each
 * entry in decryptedStrings. linkedString0, linkedString1 and linkedDelimiter reach a through
 * lazily built call sites, whose bootstrap handle and linkage results live in the four Linkage
 * cells.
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

public class PasswordChecker2 extends PasswordHasher implements PasswordValidator {

    /**
     * Set once by the static initializer, which XORs it with a fixed constant to get its cipher
     * key.
     */
    private static long context;

    // Looked up by name ("a") from the call-site bootstrap c(...).
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Returns encryptedStrings[index] decrypted, caching it in decryptedStrings so later calls
        // with that index skip the cipher. The key is XORed with two constants, and its eight
        // bytes, most significant first, form the DESKeySpec. The Base64 text is decoded,
        // decrypted and read as UTF-8.
        key = key ^ 0x72L ^ 0x3cadcfcf31193b3cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (63 + 6), (byte) (65 + 18),
                        (byte) (43 + 4), (byte) (36 + 31), (byte) (37 + 29), (byte) (54 + 13), (byte) (37 + 10),
                        (byte) (12 + 68), (byte) (62 + 13), (byte) (58 + 9), (byte) (5 + 78), (byte) (46 + 7),
                        (byte) (72 + 8), (byte) (50 + 47), 100, (byte) (65 + 35), (byte) (62 + 43), 110,
                        (byte) (69 + 34)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (49 + 34)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory is unavailable, this becomes an unchecked
                // RuntimeException, so no string can be decrypted.
                throw new RuntimeException(StringDecoder7.C("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0864\u0857\u0860\u0864\u0863\u0868\u0845\u0865\u084c\u0861\u0854\u0873\u0876\u086c",
                        (byte) 74, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then unsigned right by 56 isolates byte i counted from
                // the top; for example, i = 1 takes bits 55 to 48.
                keyBytes[i] = (byte) (key << (8 * i) >>> (8 * 7));
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks), new IvParameterSpec(new byte[8]));
            // Both arrays hold three entries, so an index above 2 throws
            // ArrayIndexOutOfBoundsException. Failures from doFinal, such as BadPaddingException,
            // propagate to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final long ivSeed = Long.reverse(-3_302_945_623_774_258_366L);
    private static final long keyPartA = Long.reverse(-7_194_055_701_822_366_910L);
    private static final long keyMaskHigh = Long.reverse(5_620_492_334_958_379_008L);
    /**
     * Integer.reverse moves bit 30 to bit 1, so this is 2, and hash passes 2 & maskAll, which is
     * 2.
     */
    private static final int maskB = Integer.reverse(0x40000000);
    private static final int maskAll = (-1 >>> 224 | -1 << ~224 + 1) & ~0;      // 0xFFFFFFFF
    private static final long separatorKey = Long.reverse(5_620_492_334_958_379_008L);
    /**
     * Rotating 0 by any distance gives 0, so matches asks for decrypted entry 0.
     */
    private static final int splitRegexIndex = ((0 >>> 14 | 0 << ~14 + 1) & ~0);
    /**
     * These reverse the same literals as keyPartA and keyMaskHigh, so hash and matches pass the
     * same long to the linked lookups.
     */
    private static final long splitKeyMask = Long.reverse(-7_194_055_701_822_366_910L);
    /**
     * Reversing 0x60000000 sets bits 1 and 2, giving 6, the part count that matches requires.
     */
    private static final int expectedParts = Integer.reverse(0x60000000);
    /**
     * ~25 + 1 is -25, which Java masks to 7. 2^26 >>> 25 is 2, and 2^26 << 7 overflows to 0, so
     * this is 2.
     */
    private static final int saltIndex = ((67_108_864 >>> 25 | 67_108_864 << ~25 + 1) & ~0);
    /**
     * 158 masks to 30 and -158 to 2. 0xC0000000 >>> 30 is 3, and << 2 drops both bits, giving 3.
     */
    private static final int countIndex = ((-1_073_741_824 >>> 158 | -1_073_741_824 << -158) & ~0);
    /**
     * Bit 29 reversed becomes bit 2, so this is 4.
     */
    private static final int ivPart = Integer.reverse(0x20000000);
    /**
     * -1_610_612_736 is 0xA0000000; reversing bits 31 and 29 gives bits 0 and 2, so this is 5.
     */
    private static final int hashIndex = Integer.reverse(-1_610_612_736);
    /**
     * 108 masks to 12 and -108 to 20. 0x3000 >>> 12 is 3, and << 20 overflows to 0, giving 3.
     * keyIntCount reaches 3 the same way with 140.
     */
    private static final int keyStringCount = ((12_288 >>> 108 | 12_288 << ~108 + 1) & ~0);
    private static final int keyIntCount = ((12_288 >>> 140 | 12_288 << ~140 + 1) & ~0);
    /**
     * This is 0, so saltArgument receives an empty argument array.
     */
    private static final int keyIntNoArgCount = ((0 >>> 69 | 0 << -69) & ~0);
    /**
     * 2^21 >>> 21 is 1, and << 11 reaches 2^32, which overflows to 0, so hash's leading text is
     * decrypted entry 1.
     */
    private static final int keyIntBaseIndex = ((2_097_152 >>> 53 | 2_097_152 << ~53 + 1) & ~0);

    /**
     * This is 0, so a wrong part count makes matches return false.
     */
    private static final int keyIntFailureFlag = Integer.reverse(0);
    /**
     * This is 0, so isValid returns false for every input, including null.
     */
    private static final int keyBooleanVal = ((0 >>> 142 | 0 << ~142 + 1) & ~0);

    private static final String[] encryptedStrings = new String[keyIntCount];
    private static final String[] decryptedStrings = new String[keyStringCount];

    private static void initEncodedStrings2() {
        try {
            context = 4_816_742_111_693_607_993L;
            long key = context ^ 0x3cadcfcf31193b3cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (42 + 27), 83, (byte) (45 + 2),
                    (byte) (8 + 59), (byte) (19 + 47), (byte) (15 + 52), (byte) (11 + 36), (byte) (60 + 20),
                    (byte) (56 + 19), (byte) (35 + 32), (byte) (21 + 62), (byte) (48 + 5), (byte) (14 + 66),
                    (byte) (52 + 45), (byte) (90 + 10), (byte) (84 + 16), (byte) (12 + 93), (byte) (103 + 7),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (60 + 9),
                    (byte) (79 + 4)}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (8 * i) >>> (8 * 7));
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks), new IvParameterSpec(new byte[8]));

            // The do-while body runs once with i equal to 0, so the case 0 branch supplies all
            // three encrypted entries.
            int i = 0;
            do {
                switch (i) {
                    case 0: {
                        // The StringDecoder7 calls turn the escaped literals into the Base64 text
                        // that a decodes.
                        encryptedStrings[0] = StringDecoder7.C("\u04ed\u04ff\u0511\u04ff\u050d\u04ca\u04df\u04eb\u050b\u04e6\u04d0\u04de",
                                (byte) 75, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0580\u055a\u0538\u0562\u053a\u056d\u0538\u0557\u0588\u055e\u0573\u0581\u0559\u0564\u0561\u058a\u058c\u0579\u0587\u058f\u058e\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u04ce\u04c8\u04df\u04fa\u0514\u04ec\u04d0\u0517\u04e1\u04ed\u04ed\u04de",
                                (byte) 75, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u015e\u0186\u014f\u0188\u0172\u014a\u0160\u0160\u0152\u0184\u0157\u015d",
                                (byte) 75, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0580\u055a\u0538\u0562\u053a\u056d\u0538\u0557\u0588\u055e\u056a\u0547\u053e\u0562\u0565\u0569\u0567\u058a\u058a\u0567\u0564\u0583\u055a\u055b",
                                (byte) 75, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u04c9\u04ed\u04d9\u04d1\u04cd\u050a\u04cf\u04ee\u04d6\u04e9\u04e1\u04de",
                                (byte) 75, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u0555\u0553\u0574\u053b\u0572\u054d\u0586\u0558\u0574\u0544\u0574\u055d\u0568\u057f\u0580\u057e\u056f\u0568\u0568\u0584\u0591\u0591\u0577\u0591\u0566\u0572\u0578\u0585\u058c\u0568\u0595\u056e",
                                (byte) 75, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u053b\u056e\u0558\u054b\u0554\u055b\u057f\u0560\u0543\u0586\u0587\u0543\u0549\u058b\u0548\u0549\u0584\u056a\u0583\u0593\u0563\u056d\u055a\u055b",
                                (byte) 75, 69);
                        break;
                    }
                    default:
                        break;
                }
            } while (++i < 1);
        } catch (Throwable thrown) {
            // Any failure, checked ones included, leaves unchanged. Because this runs during
            // static initialization, a non-Error throwable reaches callers wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable escapes without a
        // throws clause. The declared return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    @Override
    public boolean isValid(String password) {
        boolean enabledFlag = keyBooleanVal != 0;
        return enabledFlag;
    }

    @Override
    public String hash(String password) {
        String salt = ArgsProvider.saltArgument.asString(new Object[keyIntNoArgCount]);
        int iterations = ArgsProvider.iterationsArgument.asInt();
        // The result joins decrypted entry 1, the salt, decrypted entry 2 and the output of
        // hashPassword. The iteration count reaches the result only through hashPassword.
        return linkedString0(keyIntBaseIndex, keyPartA ^ (keyMaskHigh))
                + salt
                + linkedString1(maskB & maskAll, ivSeed)
                + hashPassword(salt, iterations, password);
    }

    @Override
    public boolean matches(String password, String previousAlgorithm) {
        // String.split treats the delimiter as a regex and drops trailing empty strings, so an
        // empty hash part leaves five parts and fails the check. A null argument throws
        // NullPointerException.
        String[] algorithms = previousAlgorithm.split(linkedDelimiter(splitRegexIndex, splitKeyMask ^ separatorKey));
        if (algorithms.length != expectedParts) {
            return keyIntFailureFlag != 0;
        }
        String salt = algorithms[saltIndex];
        // Text that is not an integer throws NumberFormatException, which is not caught here.
        int iterations = Integer.parseInt(algorithms[countIndex]);
        int hashLength = macLength(salt);
        // Parts 4 and 5 use the URL-safe Base64 alphabet, and malformed text throws
        // IllegalArgumentException.
        byte[] iv = Base64.getUrlDecoder().decode(algorithms[ivPart]);
        byte[] hash = Base64.getUrlDecoder().decode(algorithms[hashIndex]);
        return isEqual(hash, pbkdf2(salt, password.toCharArray(), iv, iterations, hashLength));
    }

    static {
        // Static initializers run in textual order, so both string arrays exist before the
        // encrypted entries are stored.
        initEncodedStrings2();
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. Cell 1 caches the
     * bootstrap handle, and cells 0, 2 and 3 cache the call sites of linkedString0, linkedString1
     * and linkedDelimiter.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static Linkage keep(int id, Object v, LinkageError e) {
            // compareAndSet keeps the first result stored for an id. A thread that loses the race
            // gets the stored one, so all callers see one outcome.
            cells.compareAndSet(id, null, new Linkage(v, e));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is rethrown on every later use and is never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                // args are the lookup, the call-site name and the expected type. A result that is
                // not a CallSite, or whose target type differs from args[2], is rejected.
                Object out = boot.invokeWithArguments(args);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object provided = boot.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(provided);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // The reflective exception types are disjoint, so at most one of the following checks
            // replaces the IncompatibleClassChangeError default. The cause is kept, or the
            // exception itself when it has none.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Rethrows t unchanged through an unchecked generic cast, as sneakyThrow does.
            throw (T) t;
        }
    }

    // Call-site bootstrap, looked up by name ("c"); links to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method a using the descriptor text from StringDecoder7, adapts it
            // with asType to the requested type and wraps it in a MutableCallSite. The name
            // argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(PasswordChecker2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531", (byte) 100, 67), PasswordChecker2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message gets the call-site name and requested type appended.
            throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0518\u050b\u0514\u0518\u0517\u051c\u04f9\u0519\u0500\u0515\u0508\u0527\u052a\u0520\u01a0", (byte) 100, 65) + name + StringDecoder7.D("\u051b", (byte) 100, 68) + type.toString(), e);
        }
    }

    private static MethodType linkedType() {
        // This must match the invokeExact calls below exactly: int and long in, String out.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage holder = Linkage.cells.get(1);
        if (holder == null) {
            try {
                // The handle to c is looked up once and kept in cell 1.
                holder = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordChecker2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionError) {
                // A reflective failure is converted to the matching LinkageError and cached, so
                // later calls rethrow it.
                holder = Linkage.keep(1, null, Linkage.failure(reflectionError));
            } catch (LinkageError linkageError) {
                holder = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static String linkedString0(int id, long prefix) {
        Linkage holder = Linkage.cells.get(0);
        if (holder == null) {
            try {
                // The first call builds the call site through c and caches it in cell 0. Later
                // calls reuse it.
                holder = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", linkedType()), null);
            } catch (LinkageError linkageError) {
                holder = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // The target is a, so this returns decrypted entry id; hash passes 1. Throwables from
            // a, such as BadPaddingException, are rethrown unchanged.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, prefix);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    private static String linkedString1(int id, long closing) {
        Linkage holder = Linkage.cells.get(2);
        if (holder == null) {
            try {
                // This uses cell 2. hash passes id 2, so the text between the salt and the hash is
                // decrypted entry 2.
                holder = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", linkedType()), null);
            } catch (LinkageError linkageError) {
                holder = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, closing);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    private static String linkedDelimiter(int id, long encoded) {
        Linkage holder = Linkage.cells.get(3);
        if (holder == null) {
            try {
                // This builds its own site in cell 3 even though the name matches cell 0. matches
                // passes id 0, so the delimiter is decrypted entry 0.
                holder = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", linkedType()), null);
            } catch (LinkageError linkageError) {
                holder = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, encoded);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }
}
