/*
 * Provides zip archive helpers for adding files or folders and extracting an archive, plus deflate
 * and inflate of byte arrays, with every failure propagated without a throws clause. The messages
 * for the exceptions these helpers raise come from a three-entry table of Base64 ciphertexts,
 * which is built when the class initializes. Method a decrypts a table entry on its first use,
 * with a key derived from a long argument, and caches the plaintext. The public methods reach a
 * only through decodeIllegalArg, decodeInflate and decodeDeflate. Each of these links a call site
 * once through the bootstrap method c and caches the outcome, success or error, in a shared
 * Linkage cell.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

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

public class ArchiveStringUtil {

    /**
     * Built once during class initialization; slot k holds the Base64 ciphertext that a decrypts
     * for index k.
     */
    private static final String[] encodedStrings = initStringTables();
    /**
     * 3 & 0xFFFF is 3, so this cache has one slot per table entry; a null slot means that entry
     * has not been decrypted yet.
     */
    private static final String[] decodedStrings = new String[3 & 0xFFFF];

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method c
    private static String a(int key, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass Long.reverse(C) ^ 7, so the ^ 0b111 here cancels that XOR and the key
        // material becomes Long.reverse(C) XOR the fixed mask.
        long hiddenString = (keySeed ^ 0b111L) ^ 0x900761546C3AB835L;

        // A cached hit returns before any cipher work, so only the first call for each index pays
        // for decryption.
        String val = decodedStrings[key];
        if (val != null) {
            return val;
        }

        final Cipher cipher;
        final SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {(byte) (55 + 13), (byte) (24 + 45),
                    (byte) (44 + 39), (byte) (26 + 21), (byte) (42 + 25), (byte) (60 + 6), 67, (byte) (35 + 12),
                    (byte) (48 + 32), (byte) (7 + 68), (byte) (38 + 29), (byte) (30 + 53), (byte) (6 + 47), 80,
                    (byte) (31 + 66), (byte) (16 + 84), (byte) (23 + 77), (byte) (59 + 46), (byte) (108 + 2),
                    (byte) (46 + 57)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failures to obtain the cipher or key factory are wrapped as unchecked; the checked
            // exceptions declared by a cover only the key and decryption steps that follow.
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0448\u044c\u0452\u044b\u0457\u044b\u0455\u044d\u0462", (byte) 1, 65));
        }

        byte[] key0 = new byte[8];
        // Splits the long into eight bytes, most significant first: byte i is (h << 8i) >>> 56, so
        // h = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
        key0[0] = (byte) (hiddenString >>> 56);
        for (int i = 1; i < 8; i++) {
            key0[i] = (byte) ((hiddenString << (i * 8)) >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; 0b0001 << 3 makes the IV array eight bytes long.
        cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[(0b0001 << 3)]));
        // The table entry is Base64 text, so it is decoded to raw ciphertext first; a wrong key or
        // corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException.
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key]));

        // Stored so later calls with the same index return at the cache check above.
        decodedStrings[key] = new String(decrypted, StandardCharsets.UTF_8);

        return decodedStrings[key];
    }

    public static void addFilesToZip(List<File> files, File output) {
        // An empty list is rejected before the archive is opened; the message is table entry 0.
        if (files.isEmpty()) {
            throw new IllegalArgumentException(decodeIllegalArg(0, Long.reverse(-5668395264767130536L) ^ 7L));
        }
        // try-with-resources closes the archive after the add, whether or not the add fails.
        try (ZipFile zipFile = new ZipFile(output)) {
            zipFile.addFiles(files);
        } catch (Throwable t) {
            // rethrow passes the original throwable through unchanged, so callers see the archive
            // library's own exception rather than a wrapper.
            throw rethrow(t);
        }
    }

    public static void addToZip(File file, File output) {
        try (ZipFile zipFile = new ZipFile(output)) {
            // Directories and plain files go through different archive calls.
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void extractZip(File file, File output) {
        try (ZipFile zipFile = new ZipFile(file)) {
            // Extracts into the directory named by output's path string.
            zipFile.extractAll(output.toString());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static byte[] inflate(byte[] compressed) {
        try {
            ByteArrayOutputStream inflatedOut = new ByteArrayOutputStream();
            // The stream is closed before toByteArray, so any output still held by the inflater
            // reaches inflatedOut first.
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(inflatedOut)) {
                inflaterOutputStream.write(compressed);
                inflaterOutputStream.flush();
            }
            return inflatedOut.toByteArray();
        } catch (IOException e) {
            // Malformed compressed input makes write throw an IOException subclass, which is
            // rewrapped here with table entry 2 as the message and the original as the cause.
            throw new RuntimeException(decodeInflate(2, Long.reverse(-5668395264767130536L) ^ 7L), e);
        }
    }

    // Fills the table of encrypted strings read by a
    private static String[] initStringTables() {
        // Runs once, from the initializer of encodedStrings; a failure is rethrown unchanged and
        // so fails class initialization.
        try {
            long seed = 1882839584330197645L;
            // Same key derivation as in a, here from a fixed seed.
            long hiddenString = seed ^ 0x900761546C3AB835L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (25 + 44),
                    (byte) (5 + 78), (byte) (11 + 36), (byte) (44 + 23), (byte) (50 + 16), (byte) (64 + 3), 47,
                    (byte) (58 + 22), (byte) (42 + 33), (byte) (9 + 58), (byte) (19 + 64), (byte) (14 + 39),
                    (byte) (49 + 31), (byte) (19 + 78), (byte) (26 + 74), (byte) (95 + 5), 105, (byte) (25 + 85),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (29 + 39), 69, (byte) (8 + 75)}, StandardCharsets.UTF_8));
            byte[] key0 = new byte[8];
            key0[0] = (byte) (hiddenString >>> 56);
            for (int i = 1; i < 8; i++) {
                key0[i] = (byte) ((hiddenString << (i * 8)) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[(0x01 << 3)]));
            // Same size as decodedStrings: 3 & 0xFFFF is 3.
            String[] enc = new String[3 & 0xFFFF];
            // The loop runs once with i = 0, so case 0 fills the table; the masks give 3 & 0xFFFC
            // = 0, 1 & 0xFFFD = 1 and 2 & 0xFFFE = 2.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Slot 0 is read by decodeIllegalArg, slot 1 by decodeDeflate and slot 2
                        // by decodeInflate, matching the indices those callers pass.
                        enc[3 & 0xFFFC] = StringDecoder7.F("\u0510\u051b\u051e\u0552\u0525\u0513\u0534\u0540\u0551\u0553\u0548\u054a\u0513\u0534\u055d\u0520\u0559\u052d\u0531\u0554\u0558\u0559\u053e\u0564\u0558\u0553\u0534\u053b\u052d\u053c\u053d\u0530\u056d\u055f\u0554\u053f\u0560\u0562\u0576\u0568\u0575\u0539\u0535\u0547\u0552\u0538\u056c\u0539\u0541\u0575\u055c\u0553\u0551\u055e\u054b\u054c", (byte) 28, 70);
                        enc[1 & 0xFFFD] = StringDecoder7.D("\u045c\u0460\u0461\u047d\u0440\u0467\u0459\u0441\u0443\u046c\u047d\u043f\u0456\u047e\u046a\u0450\u048c\u0467\u0460\u0494\u0464\u048a\u0458\u048f\u0485\u0459\u048f\u045c\u049c\u0487\u0468\u0482\u0477\u0480\u0499\u047e\u049f\u047e\u049b\u0485\u04a3\u0469\u0484\u0471", (byte) 28, 68);
                        enc[2 & 0xFFFE] = StringDecoder7.A("\u010a\u010e\u010f\u012b\u00ee\u0115\u0107\u00ef\u00f1\u011a\u012a\u0139\u011c\u0115\u00fa\u00f7\u0116\u010f\u0117\u012c\u0135\u0126\u0132\u0110\u0119\u0119\u011e\u00fd\u0108\u0115\u011b\u013b\u0123\u014e\u0109\u0126\u0123\u0114\u0147\u0142\u0129\u0132\u012a\u011f", (byte) 28, 65);
                        break;
                    case 1:
                        enc[3 & 0xFFFC] = StringDecoder7.E("\u0510\u051b\u051e\u0552\u0525\u0513\u0534\u0540\u0551\u0553\u0548\u054a\u0513\u0534\u055d\u0520\u0559\u052d\u0531\u0554\u0558\u0559\u053e\u0564\u0558\u0553\u0534\u053b\u052d\u053c\u053d\u0530\u056d\u055f\u0554\u053f\u0560\u0562\u0576\u0568\u0575\u0539\u0534\u057a\u057a\u053c\u054a\u0539\u055e\u0574\u0572\u055f\u0541\u055e\u054b\u054c", (byte) 28, 69);
                        enc[1 & 0xFFFD] = StringDecoder7.F("\u052b\u052f\u0530\u054c\u050f\u0536\u0528\u0510\u0512\u053b\u054c\u050e\u0525\u054d\u0539\u051f\u055b\u0536\u052f\u0563\u0533\u0559\u0527\u055e\u0554\u0528\u055e\u052b\u056b\u0556\u0537\u0551\u056d\u0530\u0542\u055c\u055e\u0542\u0553\u0553\u0565\u0559\u054b\u055a\u0574\u0552\u0557\u054e\u055a\u0555\u0572\u0561\u056d\u0574\u054b\u054c", (byte) 28, 70);
                        enc[2 & 0xFFFE] = StringDecoder7.D("\u045c\u0460\u0461\u047d\u0440\u0467\u0459\u0441\u0443\u046c\u047c\u048b\u046e\u0467\u044c\u0449\u0468\u0461\u0469\u047e\u0487\u0478\u0484\u0462\u046b\u046b\u0470\u044f\u045a\u0467\u046d\u048d\u049f\u045f\u0482\u0498\u0476\u0490\u0461\u0487\u047c\u0478\u049d\u0488\u0488\u049c\u047a\u046b\u04a5\u0473\u0494\u04a5\u0468\u04b5\u047c\u047d", (byte) 28, 68);
                        break;
                    case 2:
                        enc[3 & 0xFFFC] = StringDecoder7.F("\u0540\u0549\u053d\u0543\u052c\u054e\u050d\u0511\u050b\u0559\u054d\u0520", (byte) 28, 70);
                        break;
                    case 4:
                        enc[3 & 0xFFFC] = StringDecoder7.A("\u0126\u00ea\u010d\u0113\u00ec\u010b\u0134\u00f5\u0108\u0105\u0102\u00ff", (byte) 28, 65);
                        break;
                }
            }
            return enc;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static byte[] deflate(byte[] decompressed) {
        try {
            ByteArrayOutputStream compressedOut = new ByteArrayOutputStream();
            // Closing the DeflaterOutputStream finishes the deflater and writes the trailing
            // compressed data, so toByteArray must come after this block or the output would be
            // cut short.
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(compressedOut)) {
                deflaterOutputStream.write(decompressed);
            }
            return compressedOut.toByteArray();
        } catch (IOException e) {
            // Uses table entry 1, with the IOException kept as the cause.
            throw new RuntimeException(decodeDeflate(1, Long.reverse(-5668395264767130536L) ^ 7L), e);
        }
    }

    // Bootstrap method binding the call sites to a; looked up by its name "c"
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Builds a MutableCallSite around a's handle, adapted by asType to the requested type;
            // linkSite then checks that this type equals decodeType.
            return new MutableCallSite(caller.findStatic(ArchiveStringUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531", (byte) 37, 70), ArchiveStringUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this error message.
            throw new RuntimeException(StringDecoder7.B("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0490\u0494\u049a\u0493\u049f\u0493\u049d\u0495\u04aa\u011d", (byte) 37, 66) + name + StringDecoder7.C("\u045e", (byte) 37, 67) + type.toString(), e);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        // T is inferred as RuntimeException at call sites, so checked throwables pass without a
        // throws clause; the declared return type lets callers write throw rethrow(t).
        throw (T) x;
    }

    private static String decodeIllegalArg(int arg0, long arg1) {
        // Cell 0 caches this method's linked call site; cells 2 and 3 serve the other two decode
        // methods, and cell 1 holds the bootstrap handle.
        Linkage payload = Linkage.cells.get(0);
        if (payload == null) {
            try {
                // The arguments are the lookup, a call-site name and the type (int, long) ->
                // String, the same shape a bootstrap method receives.
                payload = Linkage.keep(0, Linkage.linkSite(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decodeType()),
                    null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error
                // without retrying.
                payload = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to match (int, long)String exactly, which linkSite
            // checked before the site was cached.
            return (String) ((CallSite) payload.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Uses the same caching pattern as the decode methods; all three of them share this one
        // handle.
        Linkage payload = Linkage.cells.get(1);
        if (payload == null) {
            try {
                payload = Linkage.keep(1,
                    MethodHandles.lookup()
                    .findStatic(ArchiveStringUtil.class,
                        "c",
                        bootstrapType()),
                null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they can be cached and
                // thrown unchecked from get.
                payload = Linkage.keep(1, null, Linkage.toError(error));
            } catch (LinkageError error) {
                payload = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) payload.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of c: lookup, name, type.
        return MethodType.methodType(Object.class, new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static final class Linkage {
        /**
         * Holds four slots, one per lazily linked value; a slot stays null until its first keep.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first thread to finish win; a racing thread drops
            // its own result and returns the stored one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                // args[2] is the requested MethodType; a call site whose target type differs is
                // refused before it can be cached.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap's result through identity on the class in args[2] casts it
                // to that type; a mismatch throws ClassCastException, which becomes
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks override earlier ones, so the default IncompatibleClassChangeError
            // remains only for exceptions that match none of the tests below.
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
            // The cause becomes the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow, used by the decode methods for whatever
            // the call-site target throws.
            throw (T) thrown;
        }
    }

    private static String decodeInflate(int arg0, long arg1) {
        // Cell 2 caches this method's call site, linked the same way as in decodeIllegalArg.
        Linkage payload = Linkage.cells.get(2);
        if (payload == null) {
            try {
                payload = Linkage.keep(2,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                payload = Linkage.keep(2, null, error);
            }
        }
        try {
            // Index 2 selects the inflate message from the string table.
            return (String) ((CallSite) payload.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeDeflate(int arg0, long arg1) {
        // Cell 3 caches this method's call site, linked the same way as in decodeIllegalArg.
        Linkage payload = Linkage.cells.get(3);
        if (payload == null) {
            try {
                payload = Linkage.keep(3,
                        Linkage.linkSite(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()),
                        null);
            } catch (LinkageError error) {
                payload = Linkage.keep(3, null, error);
            }
        }
        try {
            // Index 1 selects the deflate message from the string table.
            return (String) ((CallSite) payload.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

}
