/*
 * Holds a known name and renders it between a prefix and a suffix that are produced at run time by
 * DES decryption of Base64 table entries. The static initializer sets counts, indexes and masks,
 * allocates both string tables and calls initStrings to fill the encoded table, so it must finish
 * before toString is used. toString calls decryptPrefix and decryptSuffix, which build a
 * MutableCallSite once through bootstrapHandle and LinkageCell.link, cache it, and invoke its
 * target with an index and a mask. LinkageCell.cells slot 0 holds the prefix call site, slot 1 the
 * bootstrap handle and slot 2 the suffix call site, and a failed link is cached and rethrown on
 * every later call.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedNameHolder extends PlayerIdentity {

    /**
     * Parallel tables indexed by string id: encodedStrings holds Base64 ciphertext and
     * decodedStrings memoizes each plaintext after its first decryption.
     */
    private static String[] encodedStrings, decodedStrings;
    private static int encodedCount, decodedCount;
    private static long creationSeed;

    /**
     * The prefix and suffix masks are each stored as two longs that toString XORs together; both
     * pairs are built from the same constants, so both masks are equal.
     */
    private static long prefixKey;
    private static long encryptedPrefix;

    private static long suffixKey;
    private static long encryptedSuffix;

    /**
     * Assigned only after initStrings returns, from versionValue, which is
     * Integer.reverse(MIN_VALUE) = 1.
     */
    public static final int version;
    private static int versionValue;
    private static int prefixIndex = Integer.reverse(0);
    private static int suffixIndex;

    private final String knownName;

    static {
        encryptedPrefix = Long.reverse(-9027730307936430032L);
        prefixKey = Long.reverse(-3891110078048108544L);
        // Shift counts are taken mod 32: 93 becomes 29, so 2^29 >>> 29 = 1, and -93 becomes 3, so
        // 2^29 << 3 overflows to 0, giving 1.
        suffixIndex = 536870912 >>> 93 | 536870912 << -93;
        encryptedSuffix = Long.reverse(-9027730307936430032L);
        suffixKey = Long.reverse(-3891110078048108544L);
        // Integer.reverse(2^30) moves bit 30 to bit 1, so decodedCount is 2; encodedCount below
        // also evaluates to 2 because shifts by 128 and -128 are shifts by 0.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = (2 >>> 128 | 2 << ~128 + 1) & ~0;
        versionValue = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        version = versionValue;
    }

    public EncryptedNameHolder(String knownName) {
        this.knownName = knownName;
    }

    public String getKnownName() {
        return knownName;
    }

    @Override
    public String toString() {
        // Prefix uses table id 0 and suffix id 1, so both ids must stay below the table size of 2.
        return decryptPrefix(prefixIndex, encryptedPrefix ^ prefixKey) + getKnownName() + decryptSuffix(suffixIndex, encryptedSuffix ^ suffixKey);
    }

    private static void initStrings() {
        try {
            creationSeed = 872527166245498177L;
            long creationKey = creationSeed ^ 0xbb96dbb435fe8e70L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // The shift 256 - 8 is 248, which Java reduces to 56, so byte i is bits 63-8i..56-8i
            // of creationKey: key[0] is its top byte and key[7] its low byte.
            for (int i = 0; i < 8; ++i) key[i] = (byte) (creationKey << i * 8 >>> 256 - 8);
            final DESKeySpec desKeySpec = new DESKeySpec(key);
            final SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            // Only the first case runs, the loop bound is 1.
            int size = 0 + 1;
            for (int i = 0; i < size; ++i) {
                _switch:
                switch (i) {
                    case 0: {
                        // Fills both encoded slots that a later decrypts; a slot left null would
                        // make the Base64 decode in a fail.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
                        break _switch;
                    } case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        break _switch;
                    } case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        break _switch;
                    } case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break _switch;
                    } default: {
                        break _switch;
                    }
                }
            }
        } catch (Throwable th) {
            // Passes any failure out of the static initializer unchanged, checked exceptions
            // included, so class initialization fails with the original cause.
            throw rethrow(th);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The target is adapted with asType to the call site's requested type, so link can
            // compare it against decryptType.
            return new MutableCallSite(caller.findStatic(
                    EncryptedNameHolder.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 83, 67),
                    EncryptedNameHolder.class.getClassLoader()
                    )
                    ).asType(invokedType)
            );
        } catch (Exception e) {
            // Names the requested method and its type in the message and keeps the lookup failure
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 83, 65) + invokedName +
                    StringDecoder7.F("", (byte) 83, 70) + invokedType.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int id, long dynamicMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dynamicKey = dynamicMask ^ 83L ^ 0xbb96dbb435fe8e70L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }
            byte[] key = new byte[8];
            // 256 - 147 + 139 is 248, the same shift as in initStrings, so the key bytes are
            // dynamicKey in big-endian order.
            for (int i = 7 - 7; i < 8; ++i) key[i] = (byte) (dynamicKey << i * 8 >>> 256 - 147 + 139);
            final DESKeySpec desKeySpec = new DESKeySpec(key);
            final SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            final byte[] decoded = Base64.getDecoder().decode(encodedStrings[id]);
            // Caching here means a wrong mask on the first call fails, while later calls with any
            // mask return the stored string.
            decodedStrings[id] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown without wrapping; the
        // return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }

    private static String decryptPrefix(int id, long dynamicMask) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // If two threads link at once, keep lets only the first cell land and both
                // continue with that one.
                cell = LinkageCell.keep(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                // Caching the error makes every later call throw the same LinkageError instead of
                // retrying the link.
                cell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static type (int, long) returning String, which link has
            // already checked the target against.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, dynamicMask);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String decryptSuffix(int id, long dynamicMask) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, dynamicMask);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static final class LinkageCell {

        /**
         * Three slots, each written at most once through compareAndSet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(3);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever cell is stored after the attempt, which may be one placed by another
         * thread rather than the new one.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            LinkageCell cell = new LinkageCell(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        Object get() {
            // A cell holds either a value or an error; the error path takes precedence.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Same erasure technique as rethrow, letting callers throw checked throwables unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static Object link(MethodHandle linker, Object... bootstrapArgs) {
            try {
                // bootstrapArgs is the lookup, the name and the method type, in that order; index
                // 2 is the type checked next.
                Object value = linker.invokeWithArguments(bootstrapArgs);
                if (value instanceof CallSite) {
                    if (!((CallSite) value).getTarget().type().equals(bootstrapArgs[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                } else {
                    // This and WrongMethodTypeException are not Errors, so the Throwable branch
                    // wraps them in BootstrapMethodError.
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle linker, Object... bootstrapArgs) {
            try {
                // Rejects a linker whose first parameter is not a Lookup or that takes fewer than
                // two arguments.
                if (linker.type().parameterCount() < 2 || linker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = linker.invokeWithArguments(bootstrapArgs);
                MethodHandle identity = MethodHandles.identity((Class<?>) bootstrapArgs[2]);
                // Passing the result through an identity handle of the type in bootstrapArgs[2]
                // casts it to that class.
                return identity.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // An existing LinkageError cause is returned as is; otherwise the exception type picks
            // the error, for example a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }
                linkageError.initCause(error.getCause() == null ? error : error.getCause());
                return linkageError;
            }
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);

        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EncryptedNameHolder.class, "", bootstrapType());
                cell = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }

        // Throws the cached error if the lookup failed, on this call and every later one.
        return (MethodHandle) cell.get();
    }
}
