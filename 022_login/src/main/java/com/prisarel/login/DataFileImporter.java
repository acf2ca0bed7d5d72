/*
 * Reads a text file from the backup folder and turns each line into an entry. Each line is split
 * on a separator, and the first part is lowercased to give the name. Another part is passed
 * through unwrapLiteral to give the value, and both go to addEntry. The fixed strings this needs,
 * such as the default file name, separator and log texts, are held as Base64 ciphertext in
 * encodedStrings. Each decodeStringN wrapper links a call site once, caches it in a CallSiteCell
 * slot and then invokes method a. Method a decrypts the requested entry with a DES key built from
 * a long seed and caches the plain text in decodedStrings.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the per-line parsing for a DatabaseTask: the constructors pass folder and config up,
 * and loadEntries feeds each parsed line to addEntry before calling finish.
 */
public class DataFileImporter extends DatabaseTask {

    /**
     * Resolved against getFolder() in loadEntries; the two-argument constructor fills it from
     * decodeString0 instead of taking it from the caller.
     */
    private final String fileName;
    /**
     * Length of encodedStrings, so any index given to a() must be below it as well as below
     * stringCount.
     */
    private static int tableSize;

    static {
        tableSize = Integer.reverse(-536870912);
    }

    /**
     * Length of the decodedStrings cache, which is indexed by the same index as encodedStrings.
     */
    private static int stringCount;

    static {
        stringCount = 114688 >>> 206 | 114688 << ~206 + 1;
    }

    /**
     * Not a character itself but the string-table index handed to decodeString1 to fetch the
     * separator pattern used by split.
     */
    private static int separatorCode;

    static {
        separatorCode = (512 >>> 169 | 512 << -169) & ~0;
    }

    /**
     * Compared as a char against the first character of a trimmed value; on a match unwrapLiteral
     * drops the first prefixSkip characters.
     */
    private static int commentMarker;

    static {
        commentMarker = Integer.reverse(67108864);
    }

    /**
     * Lazily filled by a(): a null slot means that entry has not been decrypted yet, and a filled
     * slot is returned as is on later calls.
     */
    private static String[] decodedStrings;

    static {
        decodedStrings = new String[stringCount];
    }

    private static int minTrimLength;

    static {
        minTrimLength = Integer.reverse(-1073741824);
    }

    private static int trimEndLength;

    static {
        trimEndLength = 8388608 >>> 183 | 8388608 << ~183 + 1;
    }

    private static int maskE;

    static {
        maskE = -1 >>> 146 | -1 << -146;
    }

    /**
     * Filled in the static block below with Base64 text that a() decodes and decrypts on demand;
     * a() reads it only after class initialization has finished.
     */
    private static String[] encodedStrings;

    static {
        encodedStrings = new String[tableSize];
        try {
            String seed0 = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher;
            // Assigns cipherKey as a side effect; cipherKey is declared later with no initializer,
            // so this value survives, but adding an initializer there would overwrite it because
            // static initializers run in textual order.
            long seedA = (cipherKey = -5486155405571473745L) ^ 0xC126F3DB6F692A9EL;
            cipher = Cipher.getInstance(seed0);
            SecretKeyFactory factoryA = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Lays the seed out big-endian: byte 0 is the top 8 bits, and each later byte is
            // shifted to the top and then cut off, so a seed of 0x0102030405060708 gives bytes 01
            // through 08.
            keyBytes[0] = (byte) (seedA >>> 56);
            int index = 1;
            for (; index < 8; index++) {
                keyBytes[index] = (byte) (seedA << (index * 8) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factoryA.generateSecret(new DESKeySpec(keyBytes)), iv);
            index = 0;
            // With total set to 1 the loop runs once with index 0, so the table is filled by the
            // case 0 branch.
            int total = 1;
            for (; index < total; index++) {
                switch(index) {
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte)11, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte)11, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte)11, 66);
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte)11, 69);
                        break;
                }
            }
        } catch (Throwable t) { throw rethrow(t); }
    }

    private static int maskA;

    static {
        maskA = (-1 >>> 123 | -1 << -123) & ~0;
    }

    private static int bufferLimit;

    static {
        bufferLimit = 1572864 >>> 146 | 1572864 << -146;
    }

    private static int partIndexZero;

    static {
        partIndexZero = Integer.reverse(0);
    }

    private static int maskC;

    static {
        maskC = Integer.reverse(-1073741824);
    }

    /**
     * XORed with buildKey to form the key seed passed with siteIndexBase to decodeString0 in the
     * two-argument constructor.
     */
    private static long keyMask;

    static {
        keyMask = Long.reverse(-5476377146882523136L);
    }

    private static long maskB;

    static {
        maskB = Long.reverse(-5476377146882523136L);
    }

    public DataFileImporter(BackupFolder folder, TaskConfig config, String fileName) {
        super(folder, config);
        this.fileName = fileName;
    }

    /**
     * Trims the raw field, then may drop a leading marker prefix, then strips one surrounding pair
     * of delimiter characters. Two begin/end pairs are accepted, and stripping happens only when
     * the value is at least minTrimLength long. Only one layer is removed, so a doubly wrapped
     * value keeps its inner pair.
     */
    private String unwrapLiteral(String raw) {
        String value = raw.trim();
        if (value.length() >= minLength && value.charAt(indexZeroB) == commentMarker) {
            value = value.substring(prefixSkip);
        }

        // begin and end are read before any length check, so a field that is empty after trimming
        // throws StringIndexOutOfBoundsException here; loadEntries catches it and logs the line.
        char begin = value.charAt(indexZero);
        char end = value.charAt(value.length() - indexLast);

        // Strip surrounding quotes
        if (value.length() >= minTrimLength) {
            if ((begin == quoteOpen && end == quoteCloseB) || (begin == quoteCloseA && end == trimSuffixB)) {
                value = value.substring(trimStart, value.length() - trimEndLength);
            }
        }
        return value;
    }

    /**
     * Records the one-time outcome of linking something into one of eight slots. A cell holds
     * either the linked value or the LinkageError, and that outcome is replayed on every later use
     * without retrying. Slot 1 holds the bootstrap handle, and slots 0 and 2 through 7 hold the
     * call sites of decodeString0 through decodeString6.
     */
    private static final class CallSiteCell {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, and the slot is then read back.
         * When two threads race, both get the first stored cell and the loser's freshly built
         * value is discarded.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors propagate unchanged, while any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, then casts its result to the class in args[2] by passing it through an
         * identity handle of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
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

        /**
         * Maps a reflective exception to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception, and a cause that is already a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Erasure makes the cast to T unchecked, so any throwable, checked ones included, escapes
         * without being declared; the RuntimeException return type only lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up a static method of this class, adapts it to the requested type with asType and
     * wraps it in a MutableCallSite. Lookup failures become a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFileImporter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 107, 67), DataFileImporter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + name + StringDecoder7.C("", (byte) 107, 67) + type.toString(), exception);
        }
    }

    /**
     * String-table index for the default file name used by the two-argument constructor.
     */
    private static int siteIndexBase = (0
            >>> 246 | 0 << ~246 + 1) & ~0;

    private static int trimSuffixB;

    static {
        trimSuffixB = (35651584
                >>> 180 | 35651584 << ~180 + 1) & ~0;
    }

    private static long keyHigh;

    static {
        keyHigh = Long.reverse(4719009613046004685L);
    }

    private static long buildKey = Long.reverse(-757367533836518451L);

    private static long keyLow;

    static {
        keyLow = Long.reverse(-5476377146882523136L);
    }

    private static long seedMid;

    static {
        seedMid = Long.reverse(-5476377146882523136L);
    }

    private static int quoteCloseB;

    static {
        quoteCloseB = -536870908 >>> 29 | -536870908 << -29;
    }

    private static long maskLow;

    static {
        maskLow = Long.reverse(-5476377146882523136L);
    }

    private static long seedAltHigh;

    static {
        seedAltHigh = Long.reverse(4719009613046004685L);
    }

    /**
     * Set only inside the encodedStrings static block, as the first operand of the seedA
     * computation.
     */
    private static long cipherKey;

    private static int minLength;

    static {
        minLength = Integer.reverse(1073741824);
    }

    private static int prefixSkip;

    static {
        prefixSkip = (536870912 >>> 29 | 536870912 << -29) & ~0;
    }

    private static int indexZeroB;

    static {
        indexZeroB = Integer.reverse(0);
    }

    private static int indexZero;

    static {
        indexZero = Integer.reverse(0);
    }

    private static int partIndexTwo;

    static {
        partIndexTwo = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
    }

    private static long maskD;

    static {
        maskD = Long.reverse(-757367533836518451L);
    }

    private static int quoteCloseA;

    static {
        quoteCloseA = Integer.reverse(1140850688);
    }

    private static int seedHigh;

    static {
        seedHigh = 655360 >>> 17 | 655360 << -17;
    }

    private static int logKeyB;

    static {
        logKeyB = 67108864 >>> 120 | 67108864 << ~120 + 1;
    }

    private static long seedLow;

    static {
        seedLow = Long.reverse(-757367533836518451L);
    }

    private static int minParts;

    static {
        minParts = Integer.reverse(1073741824);
    }

    private static long seedAltLow;

    static {
        seedAltLow = Long.reverse(-757367533836518451L);
    }

    private static int indexLast;

    static {
        indexLast = Integer.reverse(Integer.MIN_VALUE);
    }

    private static long seedC;

    static {
        seedC = Long.reverse(-757367533836518451L);
    }

    private static int trimStart;

    static {
        trimStart = Integer.reverse(Integer.MIN_VALUE);
    }

    private static int logKeyA;

    static {
        logKeyA = 16 >>> 67 | 16 << -67;
    }

    private static int quoteOpen;

    static {
        quoteOpen = (939524097 >>> 123 | 939524097 << ~123 + 1) & ~0;
    }

    /**
     * Resolves the bootstrap handle on first use and caches it in slot 1. A reflective failure is
     * converted by failure() and stored, so each later call throws the same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell slot = CallSiteCell.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DataFileImporter.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                slot = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    /**
     * Must stay (Lookup, String, MethodType) returning Object to match the bootstrap method's
     * signature, or findStatic cannot find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types =
                {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The (int, long) to String shape that each call site target is checked against in site() and
     * that invokeExact demands.
     */
    private static MethodType decodeType() {
        Class<?>[] types =
                {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Links its call site into slot 0 on the first call and reuses it afterwards. The arguments
     * are an index into the string tables and a long key seed, which a() turns into a DES key.
     */
    private static String decodeString0(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches the static call type exactly, so the int and long argument types
            // and the String cast must stay as written or the call throws
            // WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same pattern as decodeString0 but cached in slot 2; each wrapper owns its own slot so its
     * call site is linked independently.
     */
    private static String decodeString1(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeString2(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeString3(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeString4(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(5);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeString5(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(6);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Uses slot 7, the last of the eight slots in CallSiteCell.cells; another wrapper would need
     * the array enlarged.
     */
    private static String decodeString6(int arg0, long arg1) {
        CallSiteCell slot = CallSiteCell.cells.get(7);
        if (slot == null) {
            try {
                slot = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Resolved by name ("a") in bootstrap; the name must not change
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The two XORs cancel part of the caller's masking to recover the seed for the DES key;
        // the same constant also appears in the static table setup.
        keySeed ^= 0x2dL;
        keySeed ^= 0xC126F3DB6F692A9EL;
        // The cache check skips decryption for repeat requests. An index outside the table sizes
        // throws ArrayIndexOutOfBoundsException here before any crypto work is done.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factoryA;
            try {
                String seed0 = new String(new byte[]{}, StandardCharsets.UTF_8);
                factoryA = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                cipher = Cipher.getInstance(seed0);
            } catch (Exception cause) {
                // Any failure to obtain the key factory or cipher is turned into an unchecked
                // RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 45, 65));
            }

            byte[] keyBytes = new byte[8];
            // Builds the 8-byte key big-endian from the seed, as in the static block, and pairs it
            // with an all-zero 8-byte IV.
            keyBytes[0] = (byte) (keySeed >>> 56);
            int k = 1;
            for (; k < 8; k++) {
                keyBytes[k] = (byte) (keySeed << (k * 8) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factoryA.generateSecret(new DESKeySpec(keyBytes)), iv);
            // Base64-decodes the stored text, decrypts it, reads the plain text as UTF-8 and
            // caches it. Bad padding or a bad block size propagates as the checked exception
            // declared on a().
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Unchecked-cast rethrow used by the static block so any throwable, checked or not, escapes
     * class initialization as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Supplies the default file name by decrypting string-table entry siteIndexBase through
     * decodeString0.
     */
    public DataFileImporter(BackupFolder folder, TaskConfig config) {
        this(folder, config, decodeString0(siteIndexBase, buildKey ^ keyMask));
    }


    @Override
    protected void loadEntries(BackupListener listener) {
        // Reads every line into memory at once; the list is cleared after the loop so the lines
        // are not held once parsing ends.
        List<String> lines = TextFiles.readLines(new File(getFolder(), fileName));
        // Records the number of lines read before any are parsed.
        keyMaskH = lines.size();

        for (String line : lines) {
            String name = null;
            try {
                // The separator is used as a regular expression; after the first line it comes
                // from the caches in decodedStrings and the linked call site.
                String[] parts = line.split(decodeString1(separatorCode,seedC ^ maskLow));
                // Lines with fewer than minParts fields are skipped without a log message, but the
                // finally block still counts them.
                if (parts.length >= minParts) {
                        // Lowercasing with Locale.ENGLISH gives the same names whatever the
                        // default locale is, avoiding locale-specific case rules such as the
                        // Turkish dotless i.
                        name = parts[partIndexZero].toLowerCase(Locale.ENGLISH);
                        addEntry(name, unwrapLiteral(parts[partIndexTwo]), null, null);
                }
            } catch (Exception e) {
                // name still being null means the failure happened before the name was parsed, so
                // a different message is logged in place of the name.
                PluginLogger.error(decodeString2(logKeyA,seedLow ^ keyLow) + AccountStore.getName() +
                        decodeString3(maskC & maskA,seedAltHigh) +
                        (name == null ? decodeString4(logKeyB,seedAltLow ^ seedMid) : name + decodeString5(seedHigh & maskE,keyHigh)) +
                        decodeString6(bufferLimit,maskD ^ maskB), e);
            } finally {
                // Runs for every line, whether it was added, skipped or failed, so the counter
                // ends equal to the line count.
                enabledMask += 1;
            }
        }
        lines.clear();
        // Called only after all lines are processed and the list is cleared, to hand the result to
        // the listener.
        finish(listener);
    }
}
