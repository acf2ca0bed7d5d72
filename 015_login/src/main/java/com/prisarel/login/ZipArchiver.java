package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Zips files with the bundled zip4j library; the text it logs is held encrypted and resolved at
 * run time through a cached call site.
 */
public class ZipArchiver {
    private static String[] encryptedStrings;
    private static long keyLong;
    private static int[] constants;
    private static int keyWordB;
    private static int keyWordA;

    static {
        // This must run first, because every value derived below is read from the constants array.
        ZipUtil.initConstants();
        // Derives the lookup key and the string table sizes from the constant table.
        ZipUtil.keyWordA = Integer.reverse(ZipUtil.constants[0]);
        ZipUtil.keyMask = Integer.reverse(ZipUtil.constants[1]);
        ZipUtil.keyLong = Long.reverse(3932465758168005018L);
        ZipUtil.decryptedCount = (ZipUtil.constants[2] >>> ZipUtil.constants[3]
                | ZipUtil.constants[2] << (ZipUtil.constants[3] ^ ZipUtil.constants[1]) + ZipUtil.constants[4])
                & ZipUtil.constants[1];
        ZipUtil.encryptedCount = (ZipUtil.constants[5] >>> ZipUtil.constants[6]
                | ZipUtil.constants[5] << -ZipUtil.constants[6])
                & ZipUtil.constants[1];
        // A null slot here means that string has not been decrypted yet; decryptString fills slots
        // on first use.
        ZipUtil.decryptedStrings = new String[ZipUtil.decryptedCount];
        ZipUtil.encryptedStrings = new String[ZipUtil.encryptedCount];
        ZipUtil.initCipher();
    }

    /**
     * Add files to zip.
     */
    public static void addFilesToZip(List<File> toAdd, File zip) {
        // The log text is resolved before the archive is touched, so a failed lookup aborts before
        // anything is written.
        DebugLog.log(stringSite(ZipUtil.keyWordA & ZipUtil.keyMask, ZipUtil.keyLong), toAdd);
        new ZipFile(zip).addFiles(toAdd);
    }

    private static void initConstants() {
        ZipUtil.constants = new int[10];
        ZipUtil.constants[0] = (1 + 124 - 8 + 26 ^ 87 + 49 - 25 + 35) & (0x6d ^ 9
                ^ (0x2a ^ 0x53)
                ^ -StringDecoder7.A("\u0111", (byte) 57, 65).length());
        ZipUtil.constants[1] = -StringDecoder7.B("\u0111", (byte) 57, 66).length();
        ZipUtil.constants[2] = 0x7b ^ 0x34 ^ (0 ^ 0xf);
        ZipUtil.constants[3] = 0xf3 ^ 0xb5;
        ZipUtil.constants[4] = StringDecoder7.B("\u0111", (byte) 57, 66).length();
        ZipUtil.constants[5] = ~0x57bc & 0x457bc;
        ZipUtil.constants[6] = 0xb8 ^ 0xb1 ^ (0x95 ^ 0xae);
        ZipUtil.constants[7] = 0x78 ^ 0x70;
        ZipUtil.constants[8] = 0xd2 ^ 0xa9 ^ (0xd6 ^ 0x95);
        ZipUtil.constants[9] = StringDecoder7.B("\u0111\u0112", (byte) 57, 66).length();
    }

    /**
     * Add file or folder to zip.
     */
    public static void addFileOrFolderToZip(File fileOrFolder, File zip) {
        ZipFile zipFile = new ZipFile(zip);
        // Directories go through addFolder and plain files through addFile.
        if (fileOrFolder.isDirectory()) {
            zipFile.addFolder(fileOrFolder);
            "".length();
            if (StringDecoder7.A("\u0195", (byte) 123, 65).length() < 0) {
                return;
            }
        } else {
            zipFile.addFile(fileOrFolder);
        }
    }

    /**
     * Bootstrap target: finds a static method on ZipUtil by its name and descriptor, adapts it to
     * the requested type and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException naming the method and type.
     */
    private static Object _1417635336(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipUtil.class, StringDecoder7.F("\u0538\u0533\u0538\u053c\u053a\u053e\u053c\u0539", (byte) 68, 70), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a9\u04cb\u04cd\u04ad\u04d1\u04f0\u04e8\u04fe\u04ea\u04b9\u04f7\u04ed\u04fb\u04f5\u04be\u04e3\u0505\u0504\u04fc\u0502\u04fc\u04d1", (byte) 68, 68), ZipUtil.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04e0\u04ac\u04e3\u04df\u04d5\u04d9\u04e7\u04d9\u04e7\u04e9\u04bd\u04cb\u015e", (byte) 68, 66) + method + StringDecoder7.C("\u04bb", (byte) 68, 67) + type.toString(), exception);
        }
    }

    /**
     * Decrypts one table entry and caches it, so later calls return the cached string without
     * using the cipher. The caller's seed is mixed with a fixed value before it becomes the key.
     */
    private static String decryptString(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keySeed ^= 0x44L ^ 0xc9c10cb8df366d67L;
        // Two racing callers may both decrypt, but the input is the same and so is the stored
        // result.
        if (ZipUtil.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u014d\u014f\u015e\u013b\u0150\u0150\u0152\u013f\u0161\u015d\u0156\u0167\u014a\u0166\u0178\u017c\u017d\u0183\u0189\u0183", (byte) 69, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0545\u0547\u0556", (byte) 69, 70));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u085d\u0829\u0860\u085c\u0852\u0856\u0864\u0856\u0864\u0866\u083a\u0848", (byte) 69, 67));
            }
            "".length();
            if ((0xae ^ 0xaa) < (0x4c ^ 0x48)) {
                return null;
            }

            // The DES key is the big-endian byte form of the seed.
            byte[] key = new byte[ZipUtil.constants[7]];
            // constants[7] is 8 and constants[8] is 56, so the first byte is the top byte of the
            // seed.
            key[ZipUtil.constants[0]] = (byte) (keySeed >>> ZipUtil.constants[8]);
            for (int c = ZipUtil.constants[4]; c < ZipUtil.constants[7]; c++) {
                // Byte c is (seed << 8c) >>> 56; for example, c = 1 yields bits 55 to 48.
                key[c] = (byte) ((keySeed << (c * ZipUtil.constants[7])) >>> ZipUtil.constants[8]);
                "".length();
                if (-StringDecoder7.E("\u0521\u0522", (byte) 69, 69).length() > 0) {
                    return null;
                }
            }

            cipher.init(ZipUtil.constants[9], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[ZipUtil.constants[7]]));
            // Entries are Base64 text and the plaintext is read as UTF-8. If doFinal throws, the
            // slot stays null and the next call tries again.
            ZipUtil.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ZipUtil.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ZipUtil.decryptedStrings[index];
    }

    /**
     * Cell 1 caches either the bootstrap handle or the LinkageError from finding it. A failure is
     * rethrown on every later call and never retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ZipUtil.class,
                                             "_1417635336", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Resolves the decoded string through a lazily bootstrapped call site.
    private static String stringSite(int index, long seed) {
        // Cell 0 holds the linked call site; only the first call links it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "106258294", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site() has already
            // checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows the original throwable as-is, with no wrapper, even when it is checked.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Write-once cell holding either a value or the error raised while producing it.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a caller that loses the race gets the
            // winner's result, so every caller sees one outcome.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors pass through, and other failures become BootstrapMethodError. The result must be
         * a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap method must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass. A cause that is
         * already a LinkageError is used directly.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            LinkageError error;
            if (reflective.getCause() instanceof LinkageError) {
                error = (LinkageError)reflective.getCause();
            } else {
                error = new IncompatibleClassChangeError(reflective.getMessage());
                if (reflective instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflective.getMessage());
                }
                error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            }
            return error;
        }

        /**
         * The cast to T is erased, so th is thrown unchanged. The return type lets callers write
         * "throw pass(...)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T)th;
        }
    }
}
