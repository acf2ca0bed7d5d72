/*
 * Checks a password against a stored hash: verifyPassword hands the pair to the BCrypt verifier
 * only when hasExpectedPrefix accepts the hash's length and leading text, and otherwise returns
 * the constant verifyFallback. The leading text is not a literal. The static initializer sizes two
 * string tables and fills the encoded one. invokePrefixCheck then links a MutableCallSite once
 * through CallSiteLinker, using the method that createCallSite resolves, which DES-decrypts a slot
 * of encodedStrings and caches the text in decodedStrings. hashPassword is a separate helper that
 * turns a BCrypt hasher's output into a string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

public class PasswordHashing {

    private static final boolean verifyFallback;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final long seedKey;
    private static final int prefixOffset;
    private static final int primaryFlag;
    private static final int secondaryFlag;
    private static final int expectedLength;
    private static long cipherSeed;
    
    static {
        // Both shifts of 0 yield 0, so verifyFallback is false and verifyPassword rejects any hash
        // that fails the prefix check.
        verifyFallback = (0 >>> 31 | 0 << ~31 + 1) != 0;
        seedKey = Long.reverse(-6296125128769325511L);
        prefixOffset = Integer.reverse(0);
        // Each shift pair rotates right by the count mod 32. For primaryFlag, 0x1000 rotated by 12
        // gives 1. For expectedLength, 0x3c00 rotated by 8 gives 60. In both, the left shift
        // pushes every set bit past bit 31, so it adds nothing.
        primaryFlag = (0x1000 >>> 172 | 0x1000 << -172) & ~0;
        secondaryFlag = Integer.reverse(0);
        expectedLength = (0x3c00 >>> 104 | 0x3c00 << -104) & ~0;
        
        // Integer.reverse(1 << 31) is 1, and 0x400 rotated by 10 is 1, so each table holds a
        // single slot, matching prefixOffset 0.
        int decodedCount = Integer.reverse(1 << 31);
        int encodedCount = (0x400 >>> 170 | 0x400 << ~170 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must follow the array allocation, since it writes into encodedStrings.
        PasswordHashing.initEncodedStrings();
    }

    /**
     * A null hash throws NullPointerException in hasExpectedPrefix. A null password only throws
     * when the hash passes that check, because the ternary skips getBytes otherwise.
     */
    public static boolean verifyPassword(String password, String hash) {
        return hasExpectedPrefix(hash)
                ? BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified
                : verifyFallback;
    }

    /**
     * Plays the bootstrap role: it finds a static method of this class with a descriptor parsed
     * from a decoded string, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite. The name is used only in the error message, and any lookup or descriptor
     * failure becomes a RuntimeException carrying name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(PasswordHashing.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 28, 67), PasswordHashing.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70) + name + StringDecoder7.B("", (byte) 28, 66) + type.toString(), e);
        }
    }

    /**
     * Returns primaryFlag's low bit (1, so true) only when the length is 60 and the value starts
     * with the decoded prefix; otherwise it returns secondaryFlag's low bit, 0, so false. The &&
     * short-circuits, so the prefix is decoded only for values of the right length.
     */
    private static boolean hasExpectedPrefix(String value) {
        return value.length() == expectedLength && value.startsWith(PasswordHashing.invokePrefixCheck(prefixOffset, seedKey))
                ? (primaryFlag & 1) != 0
                : (secondaryFlag & 1) != 0;
    }

    /**
     * Runs from the static initializer, where a Throwable escaping through rethrow surfaces as
     * ExceptionInInitializerError, or as itself if it is an Error.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = -7175128669011707643L;
            long latencyLong = cipherSeed ^ 0x5083fa7a9a63ae90L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into 8 key bytes, most significant first. For 0x0102030405060708,
            // byte 0 is 0x01, and step i shifts left by 8*i and takes the top byte, giving 0x02
            // through 0x08.
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte)(latencyLong >>> 56);
            for (int namePattern = 1; namePattern < 8; namePattern++) {
                int idx = namePattern * 8;
                anchorLongB[namePattern] = (byte)(latencyLong << idx >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte IV of zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            // Since count is 1, only step 0 runs and stores the case 0 value in the single slot.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 108, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                }
            }
        } catch (final Throwable undeclared) {
            throw PasswordHashing.rethrow(undeclared);
        }
    }

    /**
     * Encodes the hasher's raw output bytes as UTF-8 text; the int is passed to the hasher
     * unchanged.
     */
    protected static String hashPassword(BCrypt.Hasher hasher, int namePattern, String password) {
        byte[] anchorLongB = hasher.hash(namePattern, password.getBytes(StandardCharsets.UTF_8));
        return new String(anchorLongB, StandardCharsets.UTF_8);
    }

    // Resolved by name through createCallSite; decrypts and caches the string at the given index.
    private static String a(int namePattern, long latencyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to form the key. Decryption happens only
        // while the slot is null, and later calls return the cached string.
        long mixedKey = latencyLong ^ 0x10L ^ 0x5083fa7a9a63ae90L;
        if (decodedStrings[namePattern] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 97, 69));
            }
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte)(mixedKey >>> 56);
            for (int index = 1; index < 8; index++) {
                int idx = index * 8;
                anchorLongB[index] = (byte)(mixedKey << idx >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; key or padding
            // failures propagate as the declared checked exceptions.
            decodedStrings[namePattern] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[namePattern])), StandardCharsets.UTF_8);
        }
        return decodedStrings[namePattern];
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * Throwable, checked or not, is thrown as is. The return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use by invoking the bootstrap handle with this class's lookup, a name
     * and the (int, long) -> String type. A LinkageError is stored too, so later calls rethrow it
     * from get() without retrying.
     */
    private static String invokePrefixCheck(int offset, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(PasswordHashing.createCallSiteHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, which the arguments and cast
            // supply. Any failure is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(offset, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. A ReflectiveOperationException is converted by
     * failure into a matching LinkageError and cached like one thrown directly.
     */
    private static MethodHandle createCallSiteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHashing.class, "", PasswordHashing.createCallSiteType()),
                        null
                );
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the same shape as createCallSite.
     */
    private static MethodType createCallSiteType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the shape the linked target must have for invokeExact in
     * invokePrefixCheck.
     */
    private static MethodType decodeStringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily links and caches call sites and method handles, remembering linkage failures.
    private static final class CallSiteLinker {

        /**
         * Slot 0 holds the linked call site and slot 1 the bootstrap handle; an entry, once set,
         * is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored. A thread that loses the race discards its
         * own entry and returns the winner's, so all callers share one result.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a broken link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Accepts only a CallSite whose target type equals the requested type in arguments[2].
         * Errors pass through; any other Throwable, including these checks' exceptions, is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with Lookup first. It then passes the bootstrap result
         * through an identity handle of the class in arguments[2], which casts or unboxes it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise it maps the exception to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
         * IncompatibleClassChangeError, with the cause, or the exception itself, attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used for failures of the linked call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
