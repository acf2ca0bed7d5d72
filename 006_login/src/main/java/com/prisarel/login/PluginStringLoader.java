/*
 * Decrypts embedded strings on demand and uses them to create a marker file in the default table
 * task's data folder the first time that task runs. Each decryptSite method links one call site
 * through the Linkage cache, using the bootstrap handle from handle0, then invokes it with an
 * index and key. bootstrapCallSite builds such a site around method a. That method turns the key
 * into DES key bytes, Base64-decodes and decrypts encryptedStrings[index], and caches the text in
 * decryptedStrings. The static initializer must size both arrays and run initCipherStrings before
 * any lookup, because a reads both arrays.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginStringLoader {
    private static long keyHigh;
    private static long keyLow;
    private static int cacheSize;
    private static int maskN;
    /**
     * Lazily filled cache, indexed like encryptedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int intFlagE;
    private static long keyMask;
    private static int maskK;
    private static long keyMain;
    private static int offsetH;
    private static long keyTail;
    private static int maskM;
    private static int flagB;
    /**
     * Base64 ciphertexts written by initCipherStrings and read by a; an index must be below this
     * array's length as well as the cache's.
     */
    private static String[] encryptedStrings;
    private static int offsetJ;
    private static long keyAlt;
    private static int encryptedSize;
    private static int enabledFlag;
    private static long cipherKey;
    /**
     * Integer.reverse(0) is 0, so masking with it in cleanupFile always yields index 0.
     */
    private static int zeroValue = Integer.reverse(0);

    static {
        // Each field is set at class load by Integer.reverse, by Long.reverse, or by x >>> n | x
        // << -n, which rotates right by n mod 32 (~n + 1 equals -n). keyMain, keyHigh, keyLow and
        // keyTail reverse the same literal, so they hold equal values.
        flagB = (-1 >>> 62 | -1 << -62) & ~0;
        keyMain = Long.reverse(7131134542619440199L);
        intFlagE = Integer.reverse(Integer.MIN_VALUE);
        keyAlt = Long.reverse(-4253965315373173689L);
        keyMask = Long.reverse(-6485183463413514240L);
        offsetH = Integer.reverse(1073741824);
        keyHigh = Long.reverse(7131134542619440199L);
        offsetJ = Integer.reverse(-1073741824);
        maskK = Integer.reverse(-1);
        keyLow = Long.reverse(7131134542619440199L);
        maskM = Integer.reverse(536870912);
        maskN = (-1 >>> 104 | -1 << -104) & ~0;
        keyTail = Long.reverse(7131134542619440199L);
        enabledFlag = 4096 >>> 108 | 4096 << ~108 + 1;
        cacheSize = (83886080 >>> 88 | 83886080 << ~88 + 1) & ~0;
        encryptedSize = Integer.reverse(-1610612736);
        // Both arrays are allocated before initCipherStrings writes into encryptedStrings;
        // reordering these lines would fail with a NullPointerException during class
        // initialization.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initCipherStrings();
    }

    /**
     * Builds a decrypt cipher the same way a does, then fills encryptedStrings from
     * StringDecoder7. Any failure, checked or not, escapes unchanged through rethrow and aborts
     * class initialization.
     */
    private static void initCipherStrings() {
        try {
            cipherKey = -2148610296698671325L;
            // The same constant is XORed in a, so both places derive key material by one
            // transform.
            long key = cipherKey ^ 0xe1981cf22f1658edL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: shifting left by 8*i and
            // then right by 56 isolates byte i from the top, so 0x0102030405060708L gives bytes
            // 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // With i fixed at 1, the body runs once, for i1 = 0, so only case 0 assigns indexes 0
            // to 4.
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 9, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 9, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 9, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 9, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 9, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 9, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 9, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 9, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 9, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 9, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 9, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked crypto exceptions leave this method without being declared or
            // wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs the default table's task at most once per marker file. If the file already exists,
     * nothing happens. Otherwise a message is logged, the task executes and the file is created,
     * so later calls return early.
     */
    public static void cleanupFile(nLoginBukkit bukkit) {
        TableType table = TableType.DEFAULT;
        AbstractFileTask task = table.getTask();
        // A null or unavailable task skips everything, including file creation.
        if (task != null && task.isAvailable()) {
            // The cast requires the task to be an AccountRecord3; any other AbstractFileTask
            // throws ClassCastException here.
            File file = new File(((AccountRecord3) task).getDataFolder(),
                    decryptSite0(zeroValue & flagB, keyMain));
            if (file.exists()) {
                return;
            }
            // useDefaultMessages selects one of two pairs of decrypted fragments, each placed
            // around the table name.
            Logger2.log(LanguageMessages.useDefaultMessages()
                    ? decryptSite1(intFlagE,
                    keyAlt ^ keyMask) + table.getName() + decryptSite2(offsetH, keyHigh)
                    : decryptSite3(offsetJ & maskK, keyLow) + table.getName() + decryptSite4(maskM & maskN, keyTail));
            // The marker is created only after execute returns, so if execute throws, no file
            // exists and the next call runs the task again.
            task.execute(null, enabledFlag != 0);
            try {
                // The IOException is wrapped unchecked so this method's callers need not declare
                // it.
                FileUtils.ensureFileExists(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Looked up by its name "a" in bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives DES key material by XORing the caller's key with 0x65 and the constant also used
        // in initCipherStrings.
        long key1 = key ^ 0x65L ^ 0xe1981cf22f1658edL;
        // Decryption runs once per index; every later call returns the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either crypto object becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 17, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (key1 << i1 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8
            // before caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds static method a with the descriptor from StringDecoder7, adapts it to the requested
     * type with asType and wraps it in a MutableCallSite. Any lookup or adaptation failure becomes
     * a RuntimeException whose message includes the site name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginStringLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 105, 66), PluginStringLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 105, 70) + s + StringDecoder7.A("", (byte) 105, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without a throws clause; callers write
     * throw rethrow(x) so the compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this site. The first call invokes the bootstrap from handle0 with a lookup,
     * the name and the (int, long) to String type. A LinkageError is cached too, so every later
     * call rethrows it instead of relinking.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", methodType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match the target type
            // exactly, which Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the target's exceptions unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle shared by all five decryptSite methods and caches it in cell
     * 1. failure turns a ReflectiveOperationException into the matching LinkageError so it is
     * cached and rethrown like one.
     */
    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginStringLoader.class, "", methodType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType methodType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType methodType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptSite0, cached in cell 2.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", methodType1()), null);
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

    /**
     * Same linking as decryptSite0, cached in cell 3.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", methodType1()), null);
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

    /**
     * Same linking as decryptSite0, cached in cell 4.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", methodType1()), null);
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

    /**
     * Same linking as decryptSite0, cached in cell 5.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", methodType1()), null);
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

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per cell, so
     * the stored outcome of a link is reused.
     */
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 5 serve the decryptSite call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a cell; a thread that loses the
            // race returns the winner's, so all callers share one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, not only the first.
                throw error;
            }
            return value;
        }

        /**
         * Callers pass lookup, name and type, so arguments[2] is the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, because invokeExact at the call
                // would fail otherwise.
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
                // Requires at least two bootstrap parameters with a Lookup first. The result then
                // goes through an identity handle for the class in arguments[2], which converts it
                // to that type or throws.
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

        /**
         * Returns an existing LinkageError cause as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException each map to their own error type, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
