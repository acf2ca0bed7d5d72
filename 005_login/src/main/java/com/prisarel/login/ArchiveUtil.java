/*
 * Compresses and expands byte arrays with zlib streams, and builds, extends and unpacks zip
 * archives through the bundled zip4j ZipFile. The failure and argument-check messages are not
 * literals: each comes from a text helper that lazily links a call site, caches it in a Linkage
 * cell and invokes its target with an int index and a long key. The static initializer must finish
 * first, because it sizes the string tables and fills the encoded table that a reads from.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArchiveUtil {

    /**
     * Writes the whole input through an InflaterOutputStream into a memory buffer; the
     * try-with-resources close finishes inflation before toByteArray reads the buffer.
     */
    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InflaterOutputStream inflater = new InflaterOutputStream(out)) {
                inflater.write(data);
                inflater.flush();
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Malformed zlib input reaches here as an IOException and is rethrown unchecked with
            // its cause kept.
            throw new RuntimeException(inflateFailureText(intSeedMask, seedMask ^ longSeedPad), e);
        }
    }

    /**
     * The try-with-resources close makes the DeflaterOutputStream write its final block, so the
     * buffer is complete only after that block ends.
     */
    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
                deflater.write(data);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(deflateFailureText(intSeed, longSeed ^ longSeedMask), e);
        }
    }

    @SneakyThrows
    public static void createArchive(List<File> files, File out) {
        // An empty list is rejected before any ZipFile is opened.
        if (files.isEmpty()) {
            throw new IllegalArgumentException(emptyListText(siteIndex, hashSeed ^ hashMask));
        }
        try (ZipFile zipFile = new ZipFile(out)) {
            // Elements are added in list order: a directory goes through addFolder and anything
            // else through addFile.
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    @SneakyThrows
    public static void addToArchive(File in, File archive) {
        // Uses the same directory-or-file dispatch as createArchive, but for a single input and
        // with no empty check.
        try (ZipFile zipFile = new ZipFile(archive)) {
            if (in.isDirectory()) {
                zipFile.addFolder(in);
            } else {
                zipFile.addFile(in);
            }
        }
    }

    @SneakyThrows
    public static void extractArchive(File archive, File to) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            // The target directory is passed to zip4j as a path string.
            zipFile.extractAll(to.toString());
        }
    }

    /**
     * The seed and mask fields are set in the static initializer and combined in pairs with XOR to
     * form the key argument of the text helpers.
     */
    private static long longSeed;

    private static int intSeedMask;

    private static long desSeed;

    private static int stringCount;

    private static long longSeedMask;

    /**
     * This is the cache that a fills; a null slot means that index has not been decoded yet.
     */
    private static String[] decodedStrings;

    private static int encodedCount;

    private static int intSeed;

    /**
     * Evaluates to 0: shifting 0 by any distance gives 0, and & ~0 keeps every bit.
     */
    private static int siteIndex = (0 >>> 147 | 0 << -147) & ~0;

    /**
     * Holds Base64 ciphertexts filled by initDecodeTables and read by a at the same index.
     */
    private static String[] encodedStrings;

    private static long hashMask;

    private static long hashSeed = Long.reverse(-7629040682962247198L);

    private static long seedMask;

    private static long longSeedPad;

    static {
        // Long.reverse(Long.MIN_VALUE) is 1 because the single set bit moves from bit 63 to bit 0,
        // so hashMask, longSeedMask and longSeedPad are all 1, and intSeed is 1 by the same rule.
        hashMask = Long.reverse(Long.MIN_VALUE);
        intSeed = Integer.reverse(Integer.MIN_VALUE);
        longSeed = Long.reverse(-7629040682962247198L);
        longSeedMask = Long.reverse(Long.MIN_VALUE);
        // Bit 30 reversed becomes bit 1, so intSeedMask is 2.
        intSeedMask = Integer.reverse(1073741824);
        // seedMask, longSeed and hashSeed hold the same value, and each is paired with a mask of
        // 1, so all three text helpers receive the same key.
        seedMask = Long.reverse(-7629040682962247198L);
        longSeedPad = Long.reverse(Long.MIN_VALUE);
        // Bits 31 and 30 of -1073741824 reverse to bits 0 and 1, which gives 3 table slots.
        stringCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        // This call must come last, because it writes into encodedStrings, which has to be
        // allocated first.
        initDecodeTables();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived from k on every call, but because of the cache check below only
        // the first call for an index uses it; a later call with a different k still returns the
        // first result.
        long seed = k ^ 1L ^ 0x7d914a6650387983L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown unchecked without its
                // cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }
            // Splits seed into 8 big-endian bytes: shifting left by 8*i and then right by 56
            // isolates byte i, so seed 0x0102030405060708 gives the key 01 02 03 04 05 06 07 08.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                key[shift] = (byte) (seed << shift * 8 >>> 56);
            }
            // The 8-byte zero IV matches the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // If doFinal throws on a bad key or bad padding, the slot stays null, so a later call
            // tries again.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initDecodeTables() {
        try {
            desSeed = 5153262337008600169L;
            // The key is derived from desSeed with the same constant and the same byte split as in
            // a.
            long k = desSeed ^ 0x7d914a6650387983L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                key[shift] = (byte) (k << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, only case 0 runs, and it fills all three slots that
            // encodedCount sized.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, escapes unchanged through sneakyThrow, so class
            // initialization fails.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links a call site to the string decoder method "a".
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the one-letter static method by its descriptor, adapts it with asType to the
            // requested call-site type and wraps it in a MutableCallSite, whose target can be
            // replaced.
            return new MutableCallSite(lookup.findStatic(ArchiveUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 23, 65),
                            ArchiveUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("", (byte) 23, 66) + name
                    + StringDecoder7.F("", (byte) 23, 70)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable propagates even when it is checked; the
     * declared return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String deflateFailureText(int index, long key) {
        // Cell 0 belongs to this helper: on first use the bootstrap handle is invoked with a
        // lookup, an empty name and the (int, long) -> String type, and either the resulting site
        // or the LinkageError is stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) -> String shape, which Linkage.site
            // checked when linking; anything the target throws is rethrown unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by the three text helpers; failure turns
        // reflective errors into LinkageErrors so they are cached like other link errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ArchiveUtil.class, "", bootstrapType()), null);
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

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String emptyListText(int index, long key) {
        // Uses the same lazy linking as deflateFailureText, on cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String inflateFailureText(int index, long key) {
        // Uses cell 3, the last of the four cells.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    // Lazily linked call sites, one cell per site; a linkage failure is remembered and rethrown.
    private static final class Linkage {
        /**
         * Indexes 0, 2 and 3 hold the text helpers' call sites, and index 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only installs into an empty cell, so when threads race, all of them
            // get whichever entry was stored first, and a set cell never changes.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A remembered link error is thrown on every access, so a failed link is never
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Accepts only a CallSite whose target type equals arguments[2], the requested
                // type; Errors pass through unchanged and other throwables are wrapped in
                // BootstrapMethodError.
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
                // Requires a bootstrap with at least two parameters whose first is a Lookup, then
                // casts its result through an identity handle for the class in arguments[2].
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
            // A LinkageError cause is reused directly; otherwise the exception kind selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original cause if there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast rethrow as sneakyThrow.
            throw (T) thrown;
        }
    }
}
