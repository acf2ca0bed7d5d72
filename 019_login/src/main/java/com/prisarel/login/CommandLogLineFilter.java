/*
 * Decides, for one log line, whether the command it contains is on the whitelist. filter finds a
 * decrypted marker string in the text, takes the part after it, splits that part on a decrypted
 * delimiter and compares the lowercased first piece with the whitelist's commands, returning
 * defaultResult when any step finds too little. Each string comes from a numbered call site that
 * is linked once through a bootstrap handle, memoized in CallSiteLinkage, and resolves to the
 * decrypting method, which caches by id. The static initializer at the end must run before filter,
 * because it allocates the arrays and fills the ciphertexts that decryption reads.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking whitelist, the only final instance field.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class CommandLogLineFilter implements MessageFilter {

    private static int decryptedCount;
    private static long desKey;
    /**
     * Cache of decrypted strings by id; null means not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static long keyD;
    private static long keyS;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int seedInt;
    /**
     * Assigned last in the static initializer, from call-site slot 0.
     */
    private static final String marker;
    private static int minIndex;
    private static int keyF;
    private static int keyA;
    private static long keyB;
    private static long keyG;
    private static long keyH;
    /**
     * Supplies the commands that filter compares against; set once by the generated constructor.
     */
    private final CommandWhitelist whitelist;
    private static int minTailLength;
    private static int splitKeyInt;
    private static long splitKeyK;
    private static long splitKeyL;
    private static int minPartCount;
    private static int firstIndex;
    private static int defaultResult;

    // Bootstrap that links the string call sites to the decryption method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            byte[] bytes = new byte[]{(byte)97};
            String methodName = new String(bytes, StandardCharsets.UTF_8);
            MethodType signature = MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("", (byte)34, 65),
                    CommandLogLineFilter.class.getClassLoader()
            );
            MethodHandle target = lookup.findStatic(CommandLogLineFilter.class, methodName, signature);
            // asType adapts the decrypting method to the exact type the call site asks for, which
            // CallSiteLinkage.site then checks.
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            String prefix = StringDecoder7.C("", (byte)34, 67);
            String middle = StringDecoder7.B("", (byte)34, 66);
            throw new RuntimeException(prefix + name + middle + type.toString(), exception);
        }
    }

    @Override
    public boolean filter(String source, String text, Object... context) {
        // indexOf returns -1 when the searched string is absent; that, or any position not above
        // minIndex, ends the check with the default result.
        int commandIndex = text.indexOf(linkSite1(keyA, (keyB ^ keyD)));
        if (commandIndex <= minIndex) {
            return defaultResult != 0;
        }

        // The tail starts right after the string from the second call site; a match at index 12
        // with a six-character string gives start 18.
        int start = commandIndex + linkSite2(keyF, (keyG ^ keyH)).length();
        int remaining = text.length() - start;
        // With start 18 and a 20-character line, remaining is 2; the line is handled further only
        // if that exceeds minTailLength.
        if (remaining <= minTailLength) {
            return defaultResult != 0;
        }

        String tail = text.substring(start);
        // String.split treats the delimiter from the third call site as a regular expression and
        // drops trailing empty pieces.
        String[] parts = tail.split(linkSite3(splitKeyInt, (splitKeyK ^ splitKeyL)));
        // Too few pieces means no command can be read, so the default result is returned.
        if (parts.length <= minPartCount) {
            return defaultResult != 0;
        }

        // Lowercasing with a fixed locale keeps matching independent of the default locale, and
        // comparison is exact equality, so a whitelist entry containing uppercase letters never
        // matches.
        String command = parts[firstIndex].toLowerCase(Locale.ENGLISH);
        // True only when some whitelist command equals the piece; an empty whitelist always gives
        // false.
        return this.whitelist.getCommands().stream().anyMatch(command::equals);
    }

    private static void initEncryptedStrings() {
        desKey = 5552488556046200339L;
        // The XOR with the class constant yields the seed whose bytes, highest first, form the DES
        // key.
        long cleanKey = desKey ^ 0x9F1C4208FAF9DEC6L;

        try {
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");

            byte[] key = new byte[8];
            long shiftAmount = cleanKey;
            key[0] = (byte)((int)(shiftAmount >>> 56));
            for (int index = 1; index < 8; index++) {
                // Each step shifts out the bytes already taken and keeps the next one down; byte 1
                // is bits 48 to 55 of the seed.
                key[index] = (byte)((int)(shiftAmount << index * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Decrypt mode with an all-zero eight-byte IV, the same setup that a uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // With one entry only the case for index 0 runs, and it assigns the ciphertexts at
            // indices 0 to 3.
            int entryCount = 1;

            for (int index = 0; index < entryCount; ++index) {
                switch (index) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)76, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)76, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)76, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)76, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)76, 69);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)76, 68);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)76, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)76, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)76, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)76, 68);
                }
            }
        } catch (Throwable t) {
            // sneakyThrows rethrows the original throwable from the static initializer without
            // wrapping it.
            throw sneakyThrows(t);
        }
    }

    // Looked up by name in bootstrapCallSite; decrypts and caches a string.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants to form the DES key seed, so each call
        // site's key argument decides what is decrypted.
        long cleanKey = key ^ 0x5BL ^ 0x9F1C4208FAF9DEC6L;
        // Decryption happens only on the first request for an id; later requests return the stored
        // string.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)105, 68));
            }

            byte[] keyBytes = new byte[8];
            long shiftAmount = cleanKey;
            keyBytes[0] = (byte)((int)(shiftAmount >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)((int)(shiftAmount << index * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Reads the ciphertext at the same id from encryptedStrings, so an id must lie within
            // both arrays.
            decryptedStrings[stringId] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])),
                    StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[stringId];
    }

    /**
     * The erased cast lets a checked throwable escape undeclared; the return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrows(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decrypts through call-site slot 0; used once, to set marker.
     */
    private static String linkSeedString(int seed, long key) {
        Object result = stringCallSite(0);
        try {
            return (String)((CallSite)result).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap method handle with the bootstrapType signature, stored in slot 1 so
     * the lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(CommandLogLineFilter.class, "", bootstrapType());
                result = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)result.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Links the call site for the given slot on first use and returns it; a LinkageError is
     * recorded so later calls rethrow it instead of relinking.
     */
    private static Object stringCallSite(int caller) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(caller);
        if (result == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                );
                result = CallSiteLinkage.keep(caller, callSite, null);
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(caller, null, error);
            }
        }

        return result.get();
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * linkSite1, linkSite2 and linkSite3 own slots 2, 3 and 4, so their call sites are linked
     * independently; invokeExact needs the (int, long)String type from stringSiteType.
     */
    private static String linkSite1(int seed, long key) {
        Object result = stringCallSite(2);
        try {
            return (String)((CallSite)result).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite2(int seed, long key) {
        Object result = stringCallSite(3);
        try {
            return (String)((CallSite)result).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite3(int seed, long key) {
        Object result = stringCallSite(4);
        try {
            return (String)((CallSite)result).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five write-once slots: 1 holds the bootstrap handle, and 0, 2, 3 and 4 hold the call
         * sites used by linkSeedString and linkSite1 to linkSite3.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first value stored for a slot is kept; a racing thread gets the stored
            // winner back.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A recorded failure is thrown on each access instead of a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]; errors pass through and other throwables
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a bootstrap taking at least two parameters with a Lookup first, and casts its
         * result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle castRef = MethodHandles.identity((Class<?>)args[2]);
                    Object result = bootstrap.invokeWithArguments(args);
                    return castRef.invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the LinkageError of matching kind, returning a
         * LinkageError cause unchanged and defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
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

                // The cause is the exception's own cause when present, otherwise the exception
                // itself.
                result.initCause(error.getCause() != null ? error.getCause() : error);
                return result;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    static {
        // Thresholds and call-site keys are set before the arrays, whose sizes come from
        // decryptedCount and encryptedCount assigned just above them.
        keyA = Integer.reverse(0);
        keyB = Long.reverse(-4002449622434418510L);
        keyD = Long.reverse(-2738188573441261568L);
        minIndex = Integer.reverse(-1);
        keyF = Integer.reverse(Integer.MIN_VALUE);
        keyG = Long.reverse(-4002449622434418510L);
        keyH = Long.reverse(-2738188573441261568L);
        minTailLength = Integer.reverse(Integer.MIN_VALUE);
        splitKeyInt = (32768 << -46 | 32768 >>> 46);
        splitKeyK = Long.reverse(-4002449622434418510L);
        splitKeyL = Long.reverse(-2738188573441261568L);
        minPartCount = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = (0 << -60 | 0 >>> 60);
        defaultResult = (0 << ~199 + 1 | 0 >>> 199) & ~0;
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = (1024 << ~72 + 1 | 1024 >>> 72);
        seedInt = (786432 << -50 | 786432 >>> 50) & ~0;
        keyS = Long.reverse(1329812336372248754L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Ciphertexts must be in place before marker is resolved, since decryption reads
        // encryptedStrings.
        initEncryptedStrings();
        // Resolving marker links slots 0 and 1 during class initialization, so a linkage failure
        // here surfaces while the class initializes.
        marker = linkSeedString(seedInt, keyS);
    }
}
