/*
 * Checks a password against a stored string split by a separator into parts: one gives a shift
 * count for the cost, another decodes to bytes from which a salt slice is copied and whose later
 * bytes hold the expected hash. matches derives a hash for the password with each candidate
 * character appended, accepting the first that matches. The separator, algorithm names and
 * candidate characters come from four lookups that each link a call site once through
 * bootstrapHandle and cache it, or its linking error, in ActivateReflectUtil.hook. The static
 * initializer must finish first: it sets the numeric fields, allocates the string tables, runs
 * initStrings and resolves algorithmName and keyChars.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PepperedHashVerifier extends AbstractPasswordVerifier implements FallbackStringHandler {

    /**
     * Candidate characters tried in turn after the password in matches; filled once by the static
     * initializer from charsSite.
     */
    private static final char[] keyChars;
    private static int shiftIndex;
    private static int startOffset;
    private static int delimiterSeed = (0 >>> 87 | 0 << ~87 + 1) & ~0;
    private static final int cipherSeed;
    private static int copyStart;
    private static int cacheSize;
    private static int startIndex;
    /**
     * Encrypted entries read by index in a; initStrings writes entries 0 to 3, so a smaller array
     * makes class loading fail.
     */
    private static String[] encryptedStrings;
    private static final String algorithmName;
    private static long delimiterBitsA = Long.reverse(-410815204874138494L);
    private static int baseValue;
    private static int copyEnd;
    private static int partCount;
    private static int encryptedCount;
    private static long keyBitsB;
    private static long ivBits;
    private static String[] decryptedCache;
    private static long macBitsA;
    private static long tableKey;
    private static long keyBitsA;
    private static int algorithmSeed;
    private static int matchResult;
    private static int invalidResult;
    private static int hashAccumulator;
    private static long delimiterBitsB = Long.reverse(-6485183463413514240L);
    private static int modeSeed;
    private static int macLength;
    private static int dataIndex;
    private static int failResult;
    private static int cipherLength;
    private static int cipherMode;

    static {
        // The sizes must be set before the arrays are allocated, and both arrays must exist before
        // initStrings writes into them.
        partCount = 131072 >>> 47 | 131072 << ~47 + 1;
        invalidResult = (0 >>> 204 | 0 << -204) & ~0;
        baseValue = 1048576 >>> 212 | 1048576 << -212;
        shiftIndex = (268435456 >>> 27 | 268435456 << -27) & ~0;
        dataIndex = Integer.reverse(-1073741824);
        copyStart = Integer.reverse(0);
        copyEnd = Integer.reverse(8388608);
        startIndex = Integer.reverse(0);
        modeSeed = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        macBitsA = Long.reverse(6650829010842799234L);
        macLength = Integer.reverse(2097152);
        hashAccumulator = Integer.reverse(0);
        startOffset = Integer.reverse(0);
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        failResult = Integer.reverse(0);
        cacheSize = (1048576 >>> 242 | 1048576 << -242) & ~0;
        encryptedCount = Integer.reverse(536870912);
        algorithmSeed = 2097152 >>> 212 | 2097152 << ~212 + 1;
        ivBits = Long.reverse(6650829010842799234L);
        cipherLength = Integer.reverse(2097152);
        cipherMode = Integer.reverse(-1073741824);
        keyBitsA = Long.reverse(-410815204874138494L);
        keyBitsB = Long.reverse(-6485183463413514240L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // A failure in these lookups surfaces as ExceptionInInitializerError and leaves the class
        // unusable.
        algorithmName = nameSite(algorithmSeed, ivBits);
        cipherSeed = cipherLength;
        // keyBitsA and keyBitsB reverse the same literals as delimiterBitsA and delimiterBitsB, so
        // charsSite receives the same key that matches passes to separatorSite.
        keyChars = charsSite(cipherMode, keyBitsA ^ keyBitsB).toCharArray();
    }

    // Tries every extra character after the password and compares the derived hash without early exit.
    @Override
    public boolean matches(String s1, String s2) {
        // split treats the separator as a regular expression and drops trailing empty parts, so a
        // value ending in the separator fails the count check; a null s2 throws
        // NullPointerException.
        String[] storedString = s2.split(separatorSite(delimiterSeed, delimiterBitsA ^ delimiterBitsB));
        if (storedString.length != partCount) {
            // A wrong part count returns without hashing; the result is whether invalidResult is
            // nonzero.
            return invalidResult != 0;
        }
        // A parsed part of 10 gives baseValue times 1024; only the low five bits of the shift
        // count, so 33 acts like 1, and a non-numeric part throws NumberFormatException.
        int cost = baseValue << Integer.parseInt(storedString[shiftIndex]);
        byte[] storedBytes = Base64.getUrlDecoder().decode(storedString[dataIndex]);
        // copyOfRange pads with zero bytes when copyEnd exceeds the decoded length and throws when
        // copyStart does.
        byte[] copy = Arrays.copyOfRange(storedBytes, copyStart, copyEnd);
        char[] chars = keyChars;
        int len = chars.length;
        for (int i = startIndex; i < len; i++) {
            char character = chars[i];
            // algorithmSite runs on every pass, but after the first call its call site is reused
            // from hook cell 4.
            byte[] calculated = deriveKey(algorithmSite(modeSeed, macBitsA), (s1 + character).toCharArray(), copy, cost, macLength);
            int diff = hashAccumulator;
            // The stored hash is read after the first copy.length bytes; data shorter than that
            // plus the derived length throws ArrayIndexOutOfBoundsException.
            for (int j = startOffset; j < calculated.length; j++) {
                // XOR of two sign-extended bytes is zero only when they are equal, and OR keeps
                // every differing bit.
                diff |= storedBytes[copy.length + j] ^ calculated[j];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return failResult != 0;
    }

    // Decrypts and caches the string stored at the given index.
    private static String a(int index, long seed) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone, so a later call with the same index returns the
        // cached string whatever seed it passes.
        long result = seed ^ 0x65L ^ 0x1e37113ed96e87eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67));
            }
            // The key bytes are the long in big-endian order: 0x0102030405060708L gives bytes 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (result >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (result << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries use the standard Base64 decoder, not the URL one matches uses; cipher errors
            // propagate as the checked exceptions a declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Links a MutableCallSite to a static method of this class found by name and descriptor,
     * adapted to methodType with asType; any failure becomes a RuntimeException naming methodName
     * and methodType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PepperedHashVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 118, 68), PepperedHashVerifier.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 118, 65) + methodName + StringDecoder7.E("", (byte) 118, 69)
                    + methodType.toString(), e);
        }
    }

    /**
     * Derives the table key as a does, from tableKey XORed with a constant, and stores the
     * encrypted entries; any Throwable is rethrown unchanged.
     */
    private static void initStrings() {
        try {
            tableKey = 4698279942125662815L;
            long key = tableKey ^ 0x1e37113ed96e87eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 44, 65);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 44, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 44, 68);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 44, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 44, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 44, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 44, 70);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 44, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 44, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 44, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable leaves without a throws clause;
     * the return type lets callers write throw rethrow(x) as a terminating statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links the call site in hook cell 0 and invokes it with exact type (int, long) to
     * String; a cached linking failure is rethrown on every later call.
     */
    private static String nameSite(int index, long key) {
        ActivateReflectUtil linked = ActivateReflectUtil.hook.get(0);
        if (linked == null) {
            try {
                linked = ActivateReflectUtil.keep(0, ActivateReflectUtil.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = ActivateReflectUtil.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ActivateReflectUtil.pass(thrown);
        }
    }

    /**
     * Caches the handle in hook cell 1; a reflective failure is converted by failure into a
     * LinkageError and cached instead.
     */
    private static MethodHandle bootstrapHandle() {
        ActivateReflectUtil linked = ActivateReflectUtil.hook.get(1);
        if (linked == null) {
            try {
                linked = ActivateReflectUtil.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PepperedHashVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ActivateReflectUtil.keep(1, null, ActivateReflectUtil.failure(error));
            } catch (LinkageError error) {
                linked = ActivateReflectUtil.keep(1, null, error);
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

    private static String charsSite(int index, long key) {
        ActivateReflectUtil linked = ActivateReflectUtil.hook.get(2);
        if (linked == null) {
            try {
                linked = ActivateReflectUtil.keep(2, ActivateReflectUtil.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = ActivateReflectUtil.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ActivateReflectUtil.pass(thrown);
        }
    }

    /**
     * Same linking pattern as nameSite, using hook cell 3; matches calls it on every check.
     */
    private static String separatorSite(int index, long key) {
        ActivateReflectUtil linked = ActivateReflectUtil.hook.get(3);
        if (linked == null) {
            try {
                linked = ActivateReflectUtil.keep(3, ActivateReflectUtil.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = ActivateReflectUtil.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ActivateReflectUtil.pass(thrown);
        }
    }

    private static String algorithmSite(int index, long key) {
        ActivateReflectUtil linked = ActivateReflectUtil.hook.get(4);
        if (linked == null) {
            try {
                linked = ActivateReflectUtil.keep(4, ActivateReflectUtil.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = ActivateReflectUtil.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ActivateReflectUtil.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the error raised while linking them.
    private static final class ActivateReflectUtil {
        /**
         * Cell 0 holds the nameSite site, 1 the bootstrap handle, 2 charsSite, 3 separatorSite and
         * 4 algorithmSite.
         */
        static final AtomicReferenceArray<ActivateReflectUtil> hook = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError link;

        ActivateReflectUtil(Object value, LinkageError error) {
            this.value = value;
            this.link = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when threads race the first stored entry wins
         * and every caller returns it.
         */
        static ActivateReflectUtil keep(int cell, Object value, LinkageError error) {
            hook.compareAndSet(cell, null, new ActivateReflectUtil(value, error));
            return hook.get(cell);
        }

        /**
         * A stored linking error is thrown on each call, so one failed link fails every later use
         * of that cell.
         */
        Object get() {
            if (link != null) {
                throw link;
            }
            return value;
        }

        /**
         * args must be lookup, name and expected type; a non-CallSite result or a target type
         * differing from args[2] becomes BootstrapMethodError, while Errors pass through.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters, then converts the
         * bootstrap result to the class in args[2]; a non-convertible result ends as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * A causeless NoSuchMethodException becomes a NoSuchMethodError with the same message and
         * that exception as cause; unmatched types fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(cause.getMessage());
            }
            mapped.initCause(cause.getCause() == null ? cause : cause.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the lookups so a target's exception leaves
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
