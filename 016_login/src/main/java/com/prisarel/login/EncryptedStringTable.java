/*
 * Checks a stored credential entry against a username. The markers, separator and key it needs
 * come from a small table of Base64 strings, each decrypted with an 8-byte DES key spec and a zero
 * IV. The static initializer fills the table. Each string is decrypted on first use by the static
 * method a and cached by index. verifyEntry reaches a through four helpers; each links a
 * MutableCallSite once through bootstrap and stores it, or its linkage error, in its own slot of
 * CallSiteLinkage.cells.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable {

    /**
     * Base64 ciphertexts filled by the static initializer; a decodes the entry at the given index.
     */
    private static final String[] encryptedStrings = new String[4];
    /**
     * Mixed with a fixed constant to form the 64-bit key in initEncryptedStrings.
     */
    private static long desSeed = -3695356582792436959L;
    /**
     * Plain-text results of a, indexed like encryptedStrings; a null slot means not yet decrypted.
     */
    private static String[] decryptedCache = new String[512 >>> 7 | 512 << -7];

    /**
     * Table indexes, seeds, split-part positions and int result flags read by verifyEntry. Each
     * result flag becomes a boolean through a != 0 test.
     */
    private static long verifySeed = Long.reverse(920566325694098739L); private static int separatorSiteIndex = (1073741824 >>> 222 | 1073741824 << -222) & ~0; private static int separatorIndex = (-1 >>> 102 | -1 << -102) & ~0; private static int splitSiteIndex = (1 >>> 127 | 1 << -127) & ~0; private static int splitPartIndex = Integer.reverse(0); private static int containsIndex = Integer.reverse(0); private static long splitSeed = Long.reverse(920566325694098739L); private static long equalsSeedA = Long.reverse(-8879266463464100557L); private static long equalsSeedB = Long.reverse(-8646911284551352320L); private static int mismatchResult = (0 >>> 6 | 0 << ~6 + 1); private static long containsSeed = Long.reverse(920566325694098739L); private static int failureResult = (0 >>> 109 | 0 << -109) & ~0; private static int expectedPartCount = Integer.reverse(536870912); private static int nameIndex = Integer.reverse(Integer.MIN_VALUE); private static int caseKeyIndex = (24 >>> 163 | 24 << ~163 + 1) & ~0; private static int saltIndex = (16384 >>> 141 | 16384 << ~141 + 1) & ~0; private static int hashIndex = Integer.reverse(-1073741824);


    /**
     * Returns true only when the entry's hash part equals a hash rebuilt from username and the
     * entry's salt. A null entry throws NullPointerException at the contains check.
     */
    public static boolean verifyEntry(String username, String entry) {
        String data = entry;
        // contains treats the marker literally, but the split calls below treat their arguments as
        // regular expressions.
        if (data.contains(decryptContainsMarker(containsIndex, containsSeed))) {
            // If this split yields too few parts for splitPartIndex,
            // ArrayIndexOutOfBoundsException is thrown.
            data = data.split(decryptSplitMarker(separatorSiteIndex & separatorIndex, verifySeed))[splitPartIndex];
        }
        String[] parts = data.split(decryptPartSeparator(splitSiteIndex, splitSeed));
        // Entries with the wrong number of parts are rejected before any part is indexed.
        if (parts.length != expectedPartCount) {
            return mismatchResult != 0;
        }
        // The name part is compared, ignoring case, with a decrypted constant.
        if (!parts[nameIndex].equalsIgnoreCase(decryptCaseKey(caseKeyIndex, equalsSeedA ^ equalsSeedB))) {
            return failureResult != 0;
        }
        String salt = parts[saltIndex];
        String expectedHash = parts[hashIndex];
        // transform runs twice: first on the username alone, then on that result with the salt
        // appended.
        String actualHash = StringDecryptor4.transform(StringDecryptor4.transform(username) + salt);
        return expectedHash.equals(actualHash);
    }



    // Fills the encrypted string table; only the first round of the loop runs.
    private static void initEncryptedStrings() {
        try {
            long key = desSeed ^ 0x5e77f918cc887b89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // For i = 1, the shift left by 8 drops the top byte and the unsigned shift by 56
                // leaves the second byte. keyBytes thus holds key in big-endian order.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 117, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 117, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave unchanged. Thrown from the static
            // initializer, an Exception then surfaces as ExceptionInInitializerError and an Error
            // as itself.
            throw rethrow(thrown);
        }
    }


    // Looked up by this name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone, so the seed matters only on the first call for an
        // index. Later calls get the cached text whatever seed they pass.
        long key = seed ^ 0x11L ^ 0x5e77f918cc887b89L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure becomes a RuntimeException without the original cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), iv);
            // If decoding or doFinal throws, the slot stays null and a later call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }


    static {
        // Runs before any static method of the class, so the table is filled before verifyEntry
        // can reach a.
        initEncryptedStrings();
    }


    /**
     * Finds a static method of this class by a fixed name and descriptor, adapts it with asType to
     * the requested type and wraps it in a MutableCallSite. name is used only in the failure
     * message, which also carries type and the cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedStringTable.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 45, 68), EncryptedStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 45, 65) + name + StringDecoder7.F("", (byte) 45, 70) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked throwables leave without
     * being declared. Callers write throw rethrow(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookup links its call site once, then invokes the table lookup through it.
    private static String decryptContainsMarker(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking is stored as well, so every later call rethrows the
                // same error instead of linking again.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call typed exactly as (int, long) returning String, which site
            // already checked against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable object) {
            throw CallSiteLinkage.pass(object);
        }
    }

    /**
     * Memoizes linkage results in fixed slots: value holds the linked object, and error holds a
     * LinkageError that get rethrows on every call.
     */
    private static final class CallSiteLinkage {

        /**
         * Slots 0, 2, 3 and 4 hold the call sites of the four decrypt helpers; slot 1 holds the
         * bootstrap method handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race, and reading the slot
            // back makes every caller use that winner.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in that order,
                // matching bootstrapType.
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // A call site of any other type is rejected here, so the later invokeExact cannot
                // fail on a type mismatch.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable object) {
                throw new BootstrapMethodError(object);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable object) {
                throw new BootstrapMethodError(object);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned directly.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException each
         * get their own Error subclass, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original's cause when it has one, else the original exception
            // itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as rethrow, used for throwables from the invoked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable object) throws T {
            throw (T) object;
        }
    }

    /**
     * Resolved once into slot 1 and shared by all four helpers; a lookup failure is converted and
     * cached, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of bootstrap: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Matches the (int, long) parameters and String result of a and of the four helpers.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Same link-once pattern as decryptContainsMarker, using slot 2.
     */
    private static String decryptSplitMarker(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable object) {
            throw CallSiteLinkage.pass(object);
        }
    }

    /**
     * Same link-once pattern, using slot 3.
     */
    private static String decryptPartSeparator(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable object) {
            throw CallSiteLinkage.pass(object);
        }
    }

    /**
     * Same link-once pattern, using slot 4.
     */
    private static String decryptCaseKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable object) {
            throw CallSiteLinkage.pass(object);
        }
    }

}
