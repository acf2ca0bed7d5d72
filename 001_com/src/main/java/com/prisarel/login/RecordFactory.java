/*
 * Loads a DatabaseConnection from a bundled resource whose path is built from strings returned by
 * lazily linked call sites. openConfig asks linkString0 to linkString3 for its prefix, format and
 * error text. Each of those links its call site once through the handle kept in Linkage cell 1,
 * stores the result or the linkage error in its own cell, and invokes the target with an int key
 * and a long seed. The static initializer must finish first: it sets those keys and seeds,
 * allocates both string arrays and fills encryptedStrings, which the method a decrypts by index
 * into decryptedStrings on first use.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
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

@SuppressWarnings({"unused", "SpellCheckingInspection"})
class RecordFactory {
    // Any shift of zero is zero, so this is 0; openConfig masks it with linkI to form the key for
    // linkString0.
    private static int pluginManager = 0 >>> 11 | 0 << ~11 + 1;
    private static long keySeed;
    private static int tpD2;
    private static long pluginEnabled;
    private static int tpServerNotFound;
    private static int encryptedCount;
    private static long linkV;
    private static int linkE;
    // Reversing all one bits gives -1 again, so masking with linkI or linkP0 leaves the other
    // operand unchanged.
    private static int linkI = Integer.reverse(-1);
    private static int formatArgIndex;
    private static long linkQ;
    private static int formatArgCount;
    // Decrypted text, indexed like encryptedStrings; a null slot means that index has not been
    // decrypted yet.
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long linkT;
    private static int tpPlugin;
    private static int linkP0;
    private static int cacheSize;

    static {
        // The same constant is reversed for linkV, linkQ, linkT and pluginEnabled, so all four
        // seeds are equal.
        linkV = Long.reverse(-2754853994903795951L);
        linkE = Integer.reverse(Integer.MIN_VALUE);
        linkQ = Long.reverse(-2754853994903795951L);
        // Reversing Integer.MIN_VALUE moves the sign bit to bit 0, giving 1, and the shifts of
        // zero on the next lines give 0. openConfig therefore builds a one-element format argument
        // array and fills slot 0.
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = 0 >>> 65 | 0 << -65;
        tpD2 = 0 >>> 49 | 0 << ~49 + 1;
        tpPlugin = (16777216 >>> 247 | 16777216 << -247) & ~0;
        linkT = Long.reverse(-2754853994903795951L);
        tpServerNotFound = Integer.reverse(-1073741824);
        linkP0 = Integer.reverse(-1);
        pluginEnabled = Long.reverse(-2754853994903795951L);
        cacheSize = Integer.reverse(536870912);
        // Int shift distances are taken mod 32. So 4096 >>> 170 is 4096 >>> 10 = 4, and 4096 <<
        // -170 is 4096 << 22, which overflows to 0, making encryptedCount 4. cacheSize reverses
        // bit 29 to bit 2, also 4, so both arrays hold indices 0 to 3.
        encryptedCount = (4096 >>> 170 | 4096 << ~170 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which must already be allocated.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = -8583423779012402274L;
            // The key is the fixed seed XORed with a constant; the method a derives its key the
            // same way from its seed argument, with an extra XOR by 5.
            long key = keySeed ^ 0xf4c8d43529808b23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            // Fills the DES key big-endian: shifting left by index * 8 and then right by 56
            // isolates the byte at that position counting from the top. For example,
            // 0x0102030405060708L yields bytes 1 through 8.
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // 2 = Cipher.DECRYPT_MODE
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1 the loop runs only round 0, so only the case 0 assignments
            // take effect.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 59, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 59, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 59, 69);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 59, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 59, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 59, 70);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 59, 69);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 59, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 59, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchecked, so it is not wrapped here; the
            // throw keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // When the flag is set, the name argument is first prefixed with the string from linkString0,
    // and that prefixed name is used both for the path and the error message.
    public static DatabaseConnection openConfig(String databaseConnection, boolean nLoginBukkit) {
        if (nLoginBukkit) {
            databaseConnection = linkString0(pluginManager & linkI, linkV) + databaseConnection;
        }

        try {
            String format = linkString1(linkE, linkQ);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatArgIndex] = databaseConnection;
            // The name is substituted into the format string from linkString1 to give the resource
            // path.
            InputStream inputStream = ResourceUtil.openResource(String.format(format, formatArgs));

            DatabaseConnection record;
            // Closes the stream the way try-with-resources would. If parsing throws, the stream is
            // closed and any close failure is attached as suppressed before the original is
            // rethrown; a null stream is never closed.
            try {
                record = new DatabaseConnection(inputStream, tpD2 != 0);
            } catch (Throwable pluginDisabled) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable nLoginBukkit1) {
                        pluginDisabled.addSuppressed(nLoginBukkit1);
                    }
                }

                throw pluginDisabled;
            }

            if (inputStream != null) {
                inputStream.close();
            }

            return record;
        } catch (IOException databaseTypeUnsupported) {
            // IOExceptions from opening, parsing or closing are wrapped unchecked, with the name
            // placed between two linked strings in the message.
            throw new RuntimeException(linkString2(tpPlugin, linkT) + databaseConnection + linkString3(tpServerNotFound & linkP0, pluginEnabled), databaseTypeUnsupported);
        }
    }

    // Decrypts and caches the string at the given index; bound by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mirrors the key derivation in initStrings, plus an XOR by 5, so a different seed gives a
        // different DES key.
        long key = seed ^ 5L ^ 0xf4c8d43529808b23L;
        // Only the first call for an index decrypts; later calls return the cached string. The
        // index must lie within 0 to 3, the length of both arrays.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 14, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored value is Base64 text; it is decoded to bytes, decrypted and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the static method of this class named by the byte array, adapted with asType
            // to the requested site type, in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(RecordFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 95, 65), RecordFactory.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 95, 70) + name + StringDecoder7.C("", (byte) 95, 67)
                    + type.toString(), e);
        }
    }

    // The unchecked cast to T lets any throwable escape without being declared or wrapped.
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String linkString0(int key, long seed) {
        // Cell 0 belongs to this string; cell 1 holds the bootstrap handle, and cells 2 to 4 serve
        // the other linkString methods.
        Linkage record = Linkage.cells.get(0);
        if (record == null) {
            try {
                // The first caller links the site; if another thread stores first, keep returns
                // that thread's record. A LinkageError is stored so every later call rethrows it.
                record = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkF) {
                record = Linkage.keep(0, null, linkF);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape, which Linkage.site checked
            // against siteType; the String cast supplies the matching return type.
            return (String) ((CallSite) record.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage record = Linkage.cells.get(1);
        if (record == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(RecordFactory.class, "", bootstrapType());
                record = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException lookupError) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // fit the record's error slot.
                record = Linkage.keep(1, null, Linkage.failure(lookupError));
            } catch (LinkageError linkError) {
                record = Linkage.keep(1, null, linkError);
            }
        }

        return (MethodHandle) record.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int key, long seed) {
        // Same linking pattern as linkString0, using cell 2.
        Linkage record = Linkage.cells.get(2);
        if (record == null) {
            try {
                record = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkF) {
                record = Linkage.keep(2, null, linkF);
            }
        }

        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int key, long seed) {
        // Same linking pattern as linkString0, using cell 3.
        Linkage record = Linkage.cells.get(3);
        if (record == null) {
            try {
                record = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkF) {
                record = Linkage.keep(3, null, linkF);
            }
        }

        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int key, long seed) {
        // Same linking pattern as linkString0, using cell 4.
        Linkage record = Linkage.cells.get(4);
        if (record == null) {
            try {
                record = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkF) {
                record = Linkage.keep(4, null, linkF);
            }
        }

        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites; each cell holds either the linked value or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell succeeds; reading the cell back makes racing
            // callers all use that winning record.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is never retried; each call throws the same stored error.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType.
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
                // Requires a bootstrap whose first parameter is Lookup and which takes at least
                // two parameters. Here arguments[2] must be a Class, and identity casts the result
                // to it.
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
            // A LinkageError cause is reused directly; otherwise the exception kind picks the
            // error type, with later checks replacing the IncompatibleClassChangeError default.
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
            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw cast as rethrow, used for failures raised by linked targets or
         * stored errors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
