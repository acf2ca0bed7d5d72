/*
 * Reads a text file's lines in a given charset through LineReader, with UTF-8 helpers, and can
 * join those lines into one string. The join delimiter is not a literal: readText passes two
 * derived numbers to linkSite, which builds a call site once through the bootstrap method
 * _1621216948 and then invokes its target. Class initialization must run initConstants first,
 * because every derived count, key byte length and shift below reads the constants table.
 * decryptEntry turns a Base64 entry into text using a cipher keyed through a DESKeySpec and caches
 * the result, while BootstrapLinkage keeps the first resolved handle, call site or linkage error
 * for each of its two cells.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileLines2 {

    /**
     * Base64 cipher text, indexed in step with decodedStrings; sized by encodedCount before
     * initEncodedStrings writes into it.
     */
    static String[] encodedStrings;
    static int[] constants;
    static long delimiterMask;
    static int encodedCount;
    static int delimiterKey;
    static long keySeed;
    static int decodedCount;
    static long delimiterSeed;
    /**
     * Per-index cache of decrypted text; a non-null slot is returned by decryptEntry without
     * decrypting again.
     */
    static String[] decodedStrings;

    static {
        initConstants();
        // Shift-and-or of constants[0] by constants[1]; Java takes int shift counts mod 32, so the
        // left shift uses only the low five bits of (constants[1] ^ constants[2]) + constants[3].
        delimiterKey = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // Long.reverse mirrors the bit order, so the stored seed differs from the literal;
        // readText XORs it with delimiterMask before passing it on.
        delimiterSeed = Long.reverse(7518428883083437964L);
        delimiterMask = Long.reverse(864691128455135232L);

        // Same shift-and-or on constants[4] by constants[5], masked with constants[2] so the array
        // length comes out of a bounded range.
        decodedCount = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3]) & constants[2];
        // A shift right by constants[7] ORed with a shift left by its negation is a right
        // rotation; with constants[7] = 219 the count is 219 mod 32 = 27.
        encodedCount = (constants[6] >>> constants[7] | constants[6] << (-constants[7])) & constants[2];

        // Both arrays must exist before initEncodedStrings runs, since it stores into
        // encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initEncodedStrings();
    }

    public static LineReader openUtf8Reader(File file) {
        return openReader(file, StandardCharsets.UTF_8);
    }

    static void initConstants() {
        // Eleven slots; indices 0 through 10 are each set below and read across the class as shift
        // counts, lengths and indices.
        constants = new int[11];
        constants[0] = (0x1c ^ 0x5e ^ (0x66 ^ 0x45)) & (146 + 0 - -33 + 67 ^ 34 + 111 - 97 + 103
                ^ -StringDecoder7.D("\u0531", (byte) 116, 68).length());
        // 0x64 ^ 0x31 = 0x55, that is 85.
        constants[1] = 0x64 ^ 0x31;
        constants[2] = -StringDecoder7.B("\u0187", (byte) 116, 66).length();
        constants[3] = StringDecoder7.E("\u0550", (byte) 116, 69).length();
        // 57 ^ 41 = 16.
        constants[4] = 57 ^ 41;
        constants[5] = 0x51 ^ 0x7f ^ (0x44 ^ 0x2e);
        constants[6] = -(~0x4881 & 0x7fff) & (~0x4002 & 0x800777f);
        // 131 + 15 - 145 + 218 = 219.
        constants[7] = 131 + 15 - 145 + 218;
        // 0x77 ^ 0x7f = 8, the length of the key byte arrays and of the zero IV.
        constants[8] = 0x77 ^ 0x7f;
        // 0x63 ^ 0x5b = 0x38, that is 56, the shift that moves a long's top byte into its lowest
        // eight bits.
        constants[9] = 0x63 ^ 0x5b;
        constants[10] = StringDecoder7.A("\u0187\u0188", (byte) 116, 65).length();
    }

    public static List<String> readLines(File file, Charset charset) {
        List<String> list = new ArrayList<>();
        // A missing file yields an empty list instead of an exception; an existing empty file also
        // yields an empty list.
        if (file.exists()) {
            // try-with-resources closes the LineReader on both normal end and exceptions; readLine
            // returning null marks the end of input.
            try (LineReader lineReader = openReader(file, charset)) {
                String line;
                while ((line = lineReader.readLine()) != null) {
                    list.add(line);
                    "".length();
                    "".length();
                    if (-(0x4a ^ 0x4e) >= 0) return null;
                }
            }
            "".length();
            if (-StringDecoder7.F("\u04e5", (byte) 9, 70).length() != -StringDecoder7.C("\u03f0", (byte) 9, 67).length()) return null;
        }
        return list;
    }

    public static LineReader openReader(File file, Charset charset) {
        return new LineReader(file, charset);
    }

    public static String readTextUtf8(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    /**
     * Bootstrap for the call site: it finds a static method of this class whose name and
     * descriptor are decoded at runtime, adapts it to the requested methodType with asType, and
     * wraps it in a MutableCallSite.
     */
    static Object _1621216948(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(FileLines2.class, StringDecoder7.E("\u0539\u0539\u053c\u053e\u053b\u053c\u053d\u0545\u0547", (byte) 74, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3", (byte) 74, 67), FileLines2.class.getClassLoader())).asType(methodType));
            return callSite;
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04d6\u04c5\u04ea\u04e7\u04e6\u04e9\u04c5\u04f2\u04e3\u04d3\u04d4\u04ca\u04e1\u016b", (byte) 74, 66) + methodName + StringDecoder7.A("\u014d", (byte) 74, 65) + methodType.toString(), e);
        }
    }

    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        // With an absent file the list is empty, so String.join returns "" regardless of the
        // delimiter.
        return String.join(linkSite(delimiterKey, delimiterSeed ^ delimiterMask), lines);
    }

    public static List<String> readLinesUtf8(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    // Lazily decrypts and caches the string at the given index.
    private static String decryptEntry(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming seed is XORed with a fixed value before any use, so callers pass the
        // pre-mixed form.
        seed ^= 0x30L ^ 0x2f42d792d866d5a0L;
        // Cache hit: the seed is not needed once a slot holds text.
        if (decodedStrings[index] != null) return decodedStrings[index];
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(StringDecoder7.B("\u0111\u0113\u0122\u00ff\u0114\u0114\u0116\u0103\u0125\u0121\u011a\u012b\u010e\u012a\u013c\u0140\u0141\u0147\u014d\u0147", (byte) 39, 66));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0527\u0529\u0538", (byte) 39, 70));
        } catch (Exception e) {
            // Failure to obtain either the cipher or the key factory is reported as a
            // RuntimeException without the original cause.
            throw new RuntimeException(StringDecoder7.A("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0490\u047f\u04a4\u04a1\u04a0\u04a3\u047f\u04ac\u049d\u048d\u048e\u0484\u049b", (byte) 39, 65));
        }
        "".length();
        if (StringDecoder7.A("\u00ed\u00ee", (byte) 39, 65).length() < 0) return null;
        // Derives the DES key bytes from the seed.
        byte[] keyBytes = new byte[constants[8]];
        keyBytes[constants[0]] = (byte) (seed >>> constants[9]);
        int position = constants[3];
        while (position < constants[8]) {
            keyBytes[position] = (byte) (seed << position * constants[8] >>> constants[9]);
            "".length();
            if ((0x36 ^ 0x32) == ((0x49 ^ 1) & ~(0xf7 ^ 0xbf))) return null;
            ++position;
        }
        // The IV is eight zero bytes; constants[10] is passed as the cipher's operation mode.
        cipher.init(constants[10], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
        // The stored entry is Base64-decoded, run through the cipher, read as UTF-8 and then
        // cached.
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    static void initEncodedStrings() {
        try {
            // Same key derivation as decryptEntry, starting from keySeed XORed with the same fixed
            // value.
            keySeed = 3595452192633088534L;
            long seed = keySeed ^ 0x2f42d792d866d5a0L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u057a\u057c\u058b\u0568\u057d\u057d\u057f\u056c\u058e\u058a\u0583\u0594\u0577\u0593\u05a5\u05a9\u05aa\u05b0\u05b6\u05b0", (byte) 122, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u01b7\u01b9\u01c8", (byte) 122, 66));
            // Derives the DES key bytes from the seed.
            byte[] keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte) (seed >>> constants[9]);
            int position = constants[3];
            while (position < constants[8]) {
                keyBytes[position] = (byte) (seed << position * constants[8] >>> constants[9]);
                "".length();
                if (-StringDecoder7.F("\u0556", (byte) 122, 70).length() >= ((0x19 ^ 0x22) & ~(0xb ^ 0x30))) return;
                ++position;
            }
            cipher.init(constants[10], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[8]]));
            int count = constants[3];
            int slot = constants[0];
            // slot runs from constants[0] up to constants[3]; each slot with a matching case
            // stores a literal into encodedStrings at index constants[0], and slots without a case
            // store nothing.
            while (slot < count) {
                switch (slot) {
                    case 0: {
                        FileLines2.encodedStrings[constants[0]] = StringDecoder7.B("\u01eb\u01a7\u01c1\u01e1\u01c4\u01b9\u01af\u01a9\u01be\u01d5\u01c2\u01bb", (byte) 122, 66);
                        "".length();
                        if (-StringDecoder7.E("\u0556\u0557\u0558", (byte) 122, 69).length() > 0) return;
                        break;
                    }
                    case 1: {
                        FileLines2.encodedStrings[constants[0]] = StringDecoder7.F("\u05a9\u0583\u059a\u0591\u05a2\u05a4\u0584\u0576\u05b1\u0585\u0595\u057e", (byte) 122, 70);
                        "".length();
                        if (null != null) return;
                        break;
                    }
                    case 2: {
                        FileLines2.encodedStrings[constants[0]] = StringDecoder7.B("\u01cd\u01cb\u01b7\u01e2\u01e7\u01d1\u01d3\u01e0\u01be\u01b4\u01cc\u01e2\u01e6\u01e9\u01cd\u01b4\u01e8\u01da\u01cf\u01cd\u01b7\u01ef\u01c6\u01c7", (byte) 122, 66);
                        "".length();
                        if (StringDecoder7.F("\u0556\u0557\u0558", (byte) 122, 70).length() != StringDecoder7.A("\u0193\u0194\u0195", (byte) 122, 65).length()) return;
                        break;
                    }
                    case 4: {
                        FileLines2.encodedStrings[constants[0]] = StringDecoder7.F("\u05b0\u0582\u05a1\u057a\u0591\u05ab\u05a6\u05a3\u058d\u0570\u058a\u05a5\u0591\u05b4\u0588\u057b\u059f\u058c\u05a1\u0582\u058f\u058d\u057f\u05c4\u057f\u05b4\u05b9\u05a9\u05c9\u05a0\u05b6\u05cd", (byte) 122, 70);
                        break;
                    }
                }
                ++slot;
                "".length();
                if (StringDecoder7.C("\u0543\u0544\u0545", (byte) 122, 67).length() > StringDecoder7.D("\u0543\u0544\u0545", (byte) 122, 68).length()) return;
            }
            "".length();
            if (-(169 ^ 165) >= 0) return;
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer through rethrow
            // unchanged.
            throw FileLines2.rethrow(throwable);
        }
    }

    /**
     * Generic cast lets a checked Throwable escape without a throws clause; erasure makes the cast
     * a no-op, so the original object is thrown, and the RuntimeException return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Resolves the call site once and invokes it to obtain the join delimiter.
    private static String linkSite(int key, long seed) {
        // Cell 0 holds the call site, or the linkage error from the first attempt, so linking
        // happens at most once per stored result.
        BootstrapLinkage bootstrapLinkage = BootstrapLinkage.cells.get(0);
        if (bootstrapLinkage == null) {
            try {
                // site checks that the bootstrap returned a CallSite whose target type equals
                // linkType, which invokeExact below requires.
                bootstrapLinkage = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1087333353", linkType()), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError from get.
                bootstrapLinkage = BootstrapLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, so both the argument types and
            // the String cast must stay as written.
            return (String) ((CallSite) bootstrapLinkage.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _1621216948, or the error from looking it up.
        BootstrapLinkage bootstrapLinkage = BootstrapLinkage.cells.get(1);
        if (bootstrapLinkage != null) return (MethodHandle) bootstrapLinkage.get();
        MethodHandle methodHandle = null;
        try {
            methodHandle = MethodHandles.lookup().findStatic(FileLines2.class, "_1621216948", bootstrapType());
            bootstrapLinkage = BootstrapLinkage.keep(1, methodHandle, null);
            return (MethodHandle)bootstrapLinkage.get();
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective failures are turned into the matching LinkageError subtype before being
            // cached.
            LinkageError linkageError = BootstrapLinkage.failure(reflectiveOperationException);
            bootstrapLinkage = BootstrapLinkage.keep(1, null, linkageError);
            return (MethodHandle)bootstrapLinkage.get();
        }
        catch (LinkageError linkageError) {
            BootstrapLinkage failedLinkage = BootstrapLinkage.keep(1, null, linkageError);
            return (MethodHandle) failedLinkage.get();
        }
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of _1621216948.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String; this must match the call in linkSite exactly.
     */
    private static MethodType linkType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class BootstrapLinkage {
        /**
         * Two cells: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static BootstrapLinkage keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet from null keeps the first stored result when threads race; every
            // caller then receives whatever the cell holds.
            cells.compareAndSet(cell, null, new BootstrapLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // An entry holds either a value or an error; an error is thrown on each access instead
            // of returning null.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                // objectArray[2] is the requested MethodType; a target of any other type is
                // rejected.
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in objectArray[2] converts the bootstrap result to that
                // type as it is returned.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as-is, without wrapping.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so linkSite can throw whatever the invoked
         * target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
