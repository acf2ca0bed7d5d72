/*
 * Supplies four strings to the PasswordHashAuthenticator superclass, decrypting each on first use.
 * The static initializer fills a table of encrypted entries. Each constructor argument comes
 * through a linkedString helper, which once links a MutableCallSite through bootstrap to method a.
 * Method a builds an eight-byte DES key from its long argument, decrypts the Base64 entry at its
 * int index and caches the plain text. Linkage keeps each linked value, or its LinkageError, in
 * one of five atomic cells so that later calls reuse it.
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

public class ConstantDecryptor extends PasswordHashAuthenticator {
    // Decrypts and caches the string at the given index; resolved reflectively by its name "a".
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants to form the key, and n must be 0 to 3
        // because both arrays hold four entries.
        long l2 = l ^ 0x4AL ^ 0xE33E637AC744FE4L;
        // A null slot means not yet decrypted; once a slot is filled, later calls return the
        // cached string without using the cipher.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 12, 67));
            }
            // Splits the long into eight bytes, most significant first: byte n2 is the top byte
            // after a left shift by 8*n2, so 0x0102030405060708 gives the bytes 1, 2, ... 8.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte) (l2 << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, decoded to raw bytes before decryption, and the
            // result is read as UTF-8.
            byte[] byArray2 = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n]));
            decryptedCache[n] = new String(byArray2, StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Runs once from the static block at the end of the class, after both arrays exist, and sets
     * masterKey before deriving a key the same way a(int, long) does.
     */
    private static void loadEncryptedStrings() {
        try {
            masterKey = -4760066576048273806L;
            long l = masterKey ^ 0xE33E637AC744FE4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            // The cipher is only initialised here; the strings are decrypted lazily in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With a loop bound of 1 the switch runs only for n2 = 0, whose branch fills indexes 0
            // to 3.
            int n2 = 0;
            while (n2 < 1) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    }
                    default:
                        break;
                }
                ++n2;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is thrown on unchanged, so it surfaces from class
            // initialization.
            throw ConstantDecryptor.rethrow(throwable);
        }
    }

    /**
     * The key for index 0 is passed directly, while each of the other three keys is the XOR of a
     * left and right pair.
     */
    private static long firstKey = Long.reverse(2045609234927390653L);
    private static long secondKeyLeft = Long.reverse(5648488936823787453L);
    private static long secondKeyRight = Long.reverse(5908722711110090752L);
    private static long thirdKeyLeft = Long.reverse(5648488936823787453L);
    private static long thirdKeyRight = Long.reverse(5908722711110090752L);
    private static long fourthKeyLeft = Long.reverse(5648488936823787453L);
    private static long fourthKeyRight = Long.reverse(5908722711110090752L);
    private static long masterKey;
    /**
     * Shift counts are taken modulo 32, so 1 >>> 224 and 1 << -224 both shift by 0, and
     * secondIndex is 1.
     */
    private static int secondIndex = (1 >>> 224 | 1 << ~224 + 1) & ~0;
    /**
     * 134217728 is 2^27: >>> 121 shifts by 25, giving 4, and ~121 + 1 is -121, which shifts left
     * by 7 and overflows to 0, so cacheSize is 4.
     */
    private static int cacheSize = (134217728 >>> 121 | 134217728 << ~121 + 1) & ~0;
    /**
     * Bit 29 reversed becomes bit 2, giving 4; in the same way thirdIndex is 2, and fourthIndex
     * turns bits 31 and 30 into bits 0 and 1, giving 3.
     */
    private static int encryptedCount = Integer.reverse(536870912);
    private static int thirdIndex = Integer.reverse(1073741824);
    private static int fourthIndex = Integer.reverse(-1073741824);
    /**
     * Both arrays are allocated before the static block runs, because static initializers execute
     * in textual order.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    /**
     * Each argument goes through its own linked call site, with indexes 0 to 3 matching the four
     * table entries.
     */
    public ConstantDecryptor(CommandContext commandContext) {
        super(commandContext, TableType.GAMMA, ConstantDecryptor.linkedString0(0, firstKey),
                ConstantDecryptor.linkedString1(secondIndex, secondKeyLeft ^ secondKeyRight),
                ConstantDecryptor.linkedString2(thirdIndex, thirdKeyLeft ^ thirdKeyRight),
                ConstantDecryptor.linkedString3(fourthIndex, fourthKeyLeft ^ fourthKeyRight));
    }

    // Bootstrap method: links the call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Finds the static method named a, using a descriptor from StringDecoder7, and adapts it
        // to the call site's type; Linkage.site then checks the result.
        try {
            return new MutableCallSite(lookup.findStatic(ConstantDecryptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 50, 67),
                            ConstantDecryptor.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + string
                    + StringDecoder7.F("", (byte) 50, 70) + methodType.toString(), exception);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions leave without a
     * throws clause; writing throw rethrow(t) tells the compiler the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int n, long l) {
        // Cell 0 holds this helper's call site; cells 2 to 4 serve the other three helpers, and
        // cell 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String, which
            // Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolved once and shared by all four string helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConstantDecryptor.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into a LinkageError so they can be stored and
                // rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // This type is passed as arguments[2] to Linkage.site, which compares the call site target
        // against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int n, long l) {
        // Same pattern as linkedString0, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString2(int n, long l) {
        // Same pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString3(int n, long l) {
        // Same pattern, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    static {
        ConstantDecryptor.loadEncryptedStrings();
    }

    // Lazily linked value or linkage failure, stored once per cell.
    private static final class Linkage {
        /**
         * Five cells: 0 and 2 to 4 hold call sites, and 1 holds the bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored, so a thread that loses a race gets
            // back the winner's entry from the next line.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link stays failed for that
            // cell.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the caller's MethodType, and a target of any other type is
                // rejected here instead of failing later in invokeExact.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as it is; otherwise the last matching check picks the
            // subclass, falling back to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw pattern as rethrow, used when a linked target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
