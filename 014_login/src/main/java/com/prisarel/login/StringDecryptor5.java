/*
 * Supplies a FileRecordLoader with a string that it decrypts at run time. The constructor asks
 * callSite for entry 0. On the first call, callSite builds a MutableCallSite through a bootstrap
 * method. That bootstrap looks up the static method a, whose result is the target, and caches the
 * call site in CallSiteLinkage slot 0. Method a turns the given long into an 8-byte DES key,
 * decrypts the Base64 entry from encryptedStrings and keeps the text in stringCache. The static
 * initializer must fill encryptedStrings before any instance is built.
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

public class StringDecryptor5 extends FileRecordLoader {

    // decrypted strings, filled lazily by a(int, long)
    private static String[] stringCache;
    private static long baseKey;
    private static long keySeed;
    private static int encryptedCount;
    private static int cacheSize;
    private static int stringIndex = 0;
    // Base64 encoded, DES encrypted strings
    private static String[] encryptedStrings;

    static {
        // Long.reverse flips the bit order of the literal, and the result is the key that the
        // constructor passes with index 0.
        keySeed = Long.reverse(4960270825817960165L);
        // Both arrays have one slot, so the only valid index is 0, which matches stringIndex.
        cacheSize = 1;
        encryptedCount = 1;
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // This runs after both arrays exist, because it writes into encryptedStrings[0].
        initEncryptedStrings();
    }

    /**
     * Slot 0 holds the linked call site, so bootstrap runs only until a link is stored. A
     * LinkageError from linking is stored as well, so every later call throws that same error.
     * invokeExact needs the exact type (int,long)String, which is why decryptType is used for
     * linking and why the result is cast to String. Any throwable from the target passes out
     * unchecked through pass.
     */
    private static String callSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same second constant is also XORed into the key in initEncryptedStrings.
        k = (k ^ 0x1dL ^ 0x275521f678fa0a8L);
        // Each index is decrypted once, and later calls return the cached text.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte [] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte [] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure for the cipher or the key factory becomes a RuntimeException
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69));
            }
            // key bytes are taken from the long, most significant byte first
            byte [] b = new byte [8];
            // For example, k = 0x0102030405060708 gives b = {1,2,3,4,5,6,7,8}. For i = 3, k << 24
            // moves 0x04 to the top byte, and >>> 56 brings it down.
            b[0] = (byte) (k >>> 56); int i = 1;
            while (i < b.length) {
                b[i] = (byte) (k << (i * 8) >>> 56);
                i++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte [8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    public StringDecryptor5(CommandSender2 sender) {
        // The decrypted string for index 0 becomes the third argument to the FileRecordLoader
        // constructor.
        super(sender, AccountTableSpec.DEFAULT,    callSite(stringIndex, keySeed));
    }

    /**
     * Finds the static method a with a type read from a descriptor that StringDecoder7 returns,
     * and adapts it with asType to the requested type. CallSiteLinkage.site later checks that the
     * target type equals that requested type. On failure, the message joins StringDecoder7 pieces
     * with the method name and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
                try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte [] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 9, 69), StringDecryptor5.class.getClassLoader())).asType(type));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70) + methodName + StringDecoder7.C("", (byte) 9, 67) + type.toString(), e);
                }
            }


    /**
     * Derives the key in the same way as a, then fills the encrypted string table.
     */
    private static void initEncryptedStrings() {
        try {
            baseKey = -6379567363327104193L;
            long b = (baseKey ^ 0x275521f678fa0a8L);
            Cipher cipher = Cipher.getInstance(new String(new byte [] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte [] {}, StandardCharsets.UTF_8));
            byte[] finalKey = new byte[8];
            finalKey[0] = (byte) (b >>> (7 * 8));
            for (int i = 1; i < finalKey.length; i++) {
                finalKey[i] = (byte) ( b << (i * 8) >>> (7 * 8));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(finalKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // The count is 1, so the switch runs only with i = 0, and slot 0 gets the value from
            // StringDecoder7.A.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the static initializer as it is, so class
            // initialization fails.
            throw rethrow(thrown);
        }
    }




    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without being declared. The return
        // type lets callers write throw rethrow(x), so the compiler treats that path as ending
        // there.
        throw (T) thrown;
    }


    /**
     * Slot 1 caches the handle of the bootstrap method. A ReflectiveOperationException is turned
     * into a LinkageError by failure and then stored, so the lookup is tried only once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Has the (Lookup, String, MethodType)Object shape that bootstrap has and that site passes
     * arguments for.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Matches the parameters of a and is also the type that site compares against the call site's
     * target.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }


    // lazily linked call sites, one slot each; a failed link keeps its error
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. When two threads race, the loser's entry
         * is dropped, and both return the winner's entry read back from the array.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * An entry that holds an error throws it each time it is read, instead of returning a
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals arguments[2]. Otherwise ClassCastException or WrongMethodTypeException is thrown
         * and wrapped. Errors pass through unwrapped, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * The handle must take at least two parameters, with Lookup first. Its result goes through
         * an identity handle of the class in arguments[2], so a value of another type fails with
         * ClassCastException, which is wrapped in BootstrapMethodError.
         */
        static Object dynamicCall(MethodHandle methodHandle, Object... arguments) {
            try {
                if ((methodHandle.type().parameterCount() < 2) ||
                        (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke( methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned unchanged. Otherwise
         * NoSuchMethodException maps to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and IllegalAccessException to IllegalAccessError. Any other exception
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the wrapped exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, so callers can write throw pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
