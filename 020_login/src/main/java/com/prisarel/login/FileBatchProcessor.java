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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class FileBatchProcessor extends BaseLoader {

    private static int seedIndexA;
    private static int maskB;
    private static long hashSeedA;
    private static int initialIndex = 0;
    private static int seedIndexB;
    private static long hashSeedB;
    private static int logArgCount;
    private static int stringCount;
    private static String[] encryptedStrings;
    private static long lookupSalt;
    private final String folderName;
    private static long desKeySeed;
    private static String[] decodedCache;
    private static long hashSeedC;
    private static int offsetB;
    private static long hashSeedD;
    private static int noArgCount;
    private static long lookupSeed = Long.reverse(-7437777294031664561L);
    private static int cacheSize;

    static {
        lookupSalt = Long.reverse(-5908722711110090752L);
        noArgCount = 0;
        maskB = 1;
        seedIndexB = -1;
        hashSeedB = Long.reverse(3947322563960949327L);
        seedIndexA = 2;
        hashSeedA = Long.reverse(-7437777294031664561L);
        hashSeedC = Long.reverse(-5908722711110090752L);
        offsetB = 3;
        hashSeedD = Long.reverse(3947322563960949327L);
        logArgCount = 0;
        // Both arrays must be allocated before loadEncryptedStrings runs, because it writes into
        // encryptedStrings.
        cacheSize = 4;
        stringCount = 4;
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        loadEncryptedStrings();
    }

    protected abstract void processFile(File file);

    @Override
    protected void processDirectory(CommandSource3 source) {
        // folderName is resolved against baseDirectory(). A missing folder or a plain file returns
        // without a message and without calling finish.
        File folder = new File(baseDirectory(), folderName);
        if (!folder.isDirectory()) {
            return;
        }

        File[] files = folder.listFiles();
        // listFiles returns null on an I/O error; the failure is reported only when there is a
        // source to send it to, and finish is skipped.
        if (files == null) {
            if (source != null) {
                Messages.sendFormatted(source, listFailedMessage(initialIndex, lookupSeed ^ lookupSalt),
                        new Object[noArgCount]);
            }
            return;
        }

        // fileCount is set before any file is processed, so progress can be read as processedCount
        // out of fileCount.
        fileCount = files.length;

        for (File file : files) {
            try {
                processFile(file);
            } catch (Exception e) {
                // maskB & seedIndexB is 1 & -1 = 1, so the prefix uses string index 1; infix and
                // suffix use 2 and 3.
                Logger2.error(logPrefix(maskB & seedIndexB, hashSeedB) + host.getName()
                        + logInfix(seedIndexA, hashSeedA ^ hashSeedC) + file.getName()
                        + logSuffix(offsetB, hashSeedD), e, new Object[logArgCount]);
            } finally {
                // Incremented in finally, so failed files count as processed too.
                processedCount++;
            }
        }

        finish(source);
    }

    public FileBatchProcessor(PluginHost host, ConfigKeys keys, String folderName, boolean configAutoHash) {
        super(host, keys, configAutoHash);
        this.folderName = folderName;
    }

    private static void loadEncryptedStrings() {
        try {
            desKeySeed = -985334617967041767L;
            long key = desKeySeed ^ 0xf53d15b8dcbd8c2fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (38 + 31),
                    (byte) (64 + 19), (byte) (17 + 30), (byte) (44 + 23), (byte) (52 + 14), (byte) (48 + 19),
                    (byte) (36 + 11), (byte) (14 + 66), (byte) (22 + 53), 67, (byte) (74 + 9), (byte) (49 + 4),
                    (byte) (16 + 64), (byte) (54 + 43), (byte) (59 + 41), (byte) (7 + 93), 105, (byte) (11 + 99),
                    (byte) (98 + 5)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (81 + 2)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian bytes; for example 0x0102030405060708 gives 01 02
            // 03 04 05 06 07 08, the 8-byte key DESKeySpec needs.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Only the first table is ever filled; the other cases are never reached.
            int rounds = 1;
            for (int index = 0; index < rounds; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u053b\u051d\u052a\u050d\u0538\u0525\u0526\u0521\u0530\u0500\u0521\u0507\u051c\u054b\u050c\u050d\u0547\u050e\u054e\u052f\u052d\u0506\u0547\u0544\u0534\u0511\u052a\u0539\u052f\u0535\u0550\u0546\u053f\u0535\u053e\u055e\u0556\u054c\u0553\u0555\u053c\u0528\u0534\u053d\u0555\u053a\u055b\u053d\u054d\u0543\u055a\u0544\u0541\u052f\u054d\u0549\u0565\u0562\u0566\u0554\u0537\u055c\u0571\u0569",
                                (byte) 10, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u00f4\u00f5\u010a\u00df\u010f\u00f2\u00f2\u00f2\u00d3\u010b\u0110\u00db",
                                (byte) 10, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u050b\u04f7\u0519\u04ff\u0534\u04fe\u051a\u0506\u0528\u053f\u0533\u050e",
                                (byte) 10, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u0103\u00da\u00da\u00c8\u0106\u0111\u00db\u00db\u00f1\u00e2\u00e7\u0102\u0111\u0106\u00fa\u010f\u00ee\u00d3\u00f7\u00da\u0109\u00e0\u00ec\u00f9\u00ed\u0117\u011b\u00e0\u00e7\u00e1\u0113\u011c\u0105\u0125\u0124\u012b\u00ef\u0101\u00ea\u0125\u00ee\u012b\u010a\u00fb",
                                (byte) 10, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u053b\u051d\u052a\u050d\u0538\u0525\u0526\u0521\u0530\u0500\u0521\u0507\u051c\u054b\u050c\u050d\u0547\u050e\u054e\u052f\u052d\u0506\u0547\u0544\u0534\u0511\u052a\u0539\u052f\u0535\u0550\u0546\u053f\u0535\u053e\u055e\u0556\u054c\u0553\u0555\u053c\u0528\u0534\u053d\u0555\u053a\u055b\u053d\u054d\u0543\u055a\u0544\u0541\u052e\u0572\u0561\u0529\u0571\u0531\u0553\u0572\u0566\u0545\u056b",
                                (byte) 10, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u04fb\u04fa\u0538\u050f\u0500\u0545\u051e\u0539\u0507\u053a\u0529\u050e",
                                (byte) 10, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u00e3\u0101\u00ed\u00fc\u00fe\u0104\u00e4\u010a\u0100\u010b\u0117\u00ef\u0100\u00d1\u00d8\u011c\u0116\u011a\u00e6\u0107\u00f3\u011f\u00e6\u00e7",
                                (byte) 10, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0536\u050d\u050d\u04fb\u0539\u0544\u050e\u050e\u0524\u0515\u051a\u0535\u0544\u0539\u052d\u0542\u0521\u0506\u052a\u050d\u053c\u0513\u051f\u052c\u0520\u054a\u054e\u0513\u051a\u0514\u0546\u054f\u0540\u0559\u051c\u0558\u053b\u052f\u0565\u0537\u0536\u0537\u0563\u052e",
                                (byte) 10, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0529\u04fa\u0538\u0522\u052c\u053c\u051a\u0544\u051d\u0500\u0511\u0535\u0547\u052c\u052d\u0509\u0501\u0527\u0551\u0540\u050e\u0542\u0519\u051a",
                                (byte) 10, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0422\u043a\u042c\u0445\u0430\u0411\u0443\u040c\u044e\u0456\u0442\u0420\u0455\u044e\u0443\u0424\u0435\u043c\u044e\u045c\u0418\u0439\u0426\u0427",
                                (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any failure here aborts class initialization, and the class cannot be used
            // afterwards.
            throw rethrow(ex);
        }
    }

    // Bootstrap for the emulated string call sites; looked up by name below.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type requested at the call site; Linkage.site
            // then checks that the target type matches exactly.
            return new MutableCallSite(lookup.findStatic(FileBatchProcessor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010f\u0131\u0133\u0113\u0137\u0156\u014e\u0164\u0150\u011f\u015d\u0153\u0161\u015b\u0124\u0149\u016b\u016a\u0162\u0168\u0162\u0137",
                            (byte) 52, 65), FileBatchProcessor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the site name and type, so the failing link can be identified.
            throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u081f\u081f\u081b\u0816\u0809\u081c\u082e\u0820\u04a4",
                    (byte) 52, 67) + name
                    + StringDecoder7.D("\u048b", (byte) 52, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; bound by name from c(...).
    private static String a(int index, long keyMaterial) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int pos = 0;
        // The key depends on the caller's keyMaterial, so each index must be paired with its
        // matching key value or doFinal fails, usually with BadPaddingException.
        long key = keyMaterial ^ 0x75L ^ 0xf53d15b8dcbd8c2fL;
        // Each entry is decrypted once and then served from the cache. Without locking, two
        // threads may both decrypt one entry, but they store equal strings. index must be 0 to 3,
        // the size of both arrays.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (44 + 25), 83,
                        (byte) (37 + 10), (byte) (61 + 6), (byte) (7 + 59), (byte) (61 + 6), (byte) (18 + 29),
                        (byte) (71 + 9), (byte) (22 + 53), (byte) (6 + 61), (byte) (13 + 70), (byte) (23 + 30),
                        (byte) (8 + 72), (byte) (8 + 89), 100, (byte) (15 + 85), (byte) (4 + 101), (byte) (16 + 94),
                        (byte) (20 + 83)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), 69, (byte) (4 + 79)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0843\u0843\u083f\u083a\u082d\u0840\u0852\u0844",
                        (byte) 64, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in loadEncryptedStrings: byte i is bits 63-8i down to 56-8i
            // of key.
            keyBytes[0] = (byte) (key >>> 56);
            for (pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) ((key << pos * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Same unchecked rethrow as Linkage.pass, used by the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String listFailedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError while linking is stored in slot 0 too, so every later call
                // rethrows that same error and linking is never retried.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match (int, long)String exactly, so the String
            // cast and the int and long argument types must stay as written or the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FileBatchProcessor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so they can be cached and
                // rethrown like linking errors.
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

    private static String logPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String logInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String logSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    // Lazily linked call sites and handles, cached once per slot.
    private static final class Linkage {
        /**
         * Slot 0 is the list-failure message, 1 the bootstrap handle, 2 to 4 the log prefix, infix
         * and suffix.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored Linkage win; concurrent callers that lose the
            // race get the stored instance back, so each slot is written at most once, whether it
            // holds a value or an error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is rethrown on every access, not just the first.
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
                // arguments[2] is the requested MethodType, so the returned site must already have
                // that exact type.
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
                // The bootstrap must take a Lookup first and at least two parameters; arguments[2]
                // must be a Class, and identity(...) casts the result to that class.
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
            // A LinkageError cause is returned as is; otherwise the reflective exception maps to
            // the matching error type, IncompatibleClassChangeError when none matches, and keeps
            // its cause.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so checked throwables leave without being declared;
            // returning RuntimeException lets callers write "throw pass(...)" so the compiler sees
            // the statement as terminating.
            throw (T) thrown;
        }
    }
}
