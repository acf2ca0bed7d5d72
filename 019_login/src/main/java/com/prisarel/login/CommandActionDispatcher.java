/*
 * Logs a message and then, depending on the command type, registers one of two log filters built
 * from the given whitelist. The logged text is kept as base64 DES ciphertext in a static array,
 * and is decrypted on first use and cached by index. Decryption is reached through a
 * MutableCallSite that a bootstrap method creates and that the nested registry memoizes in an
 * atomic array, together with any linkage failure. The static initializer must finish allocating
 * both arrays and filling the ciphertexts before any decryption or dispatch runs.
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

public final class CommandActionDispatcher {
    private static int firstFilterArraySize;
    private static int encryptedCount;
    private static int secondFilterArraySize;
    /**
     * XORed with siteKey in dispatchAction to form the key argument passed to the decrypting call
     * site.
     */
    private static long siteKeyMask;
    /**
     * Decrypted strings by index; a null slot means that index has not been decrypted yet.
     */
    private static String[] cache;
    /**
     * Length of the empty argument array passed along with the log message.
     */
    private static int logArgCount;
    private static int siteIndex = Integer.reverse(0);
    private static int cacheSize;
    private static long siteKey = Long.reverse(3669822711022519171L);
    /**
     * Base64 ciphertexts filled by initEncryptedStrings and read by the decrypting method at the
     * same index.
     */
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        // Sizes are assigned first because the arrays allocated below take their lengths from
        // them, and initEncryptedStrings writes into encryptedStrings, so it must run after that
        // array exists.
        siteKeyMask = Long.reverse(5332261958806667264L);
        logArgCount = Integer.reverse(0);
        firstFilterArraySize = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        secondFilterArraySize = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 2097152 >>> 85 | 2097152 << ~85 + 1;
        cache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -4485280767451351220L;
            // The XOR with the constant gives the 64-bit seed whose eight bytes become the DES
            // key.
            long seed = keySeed ^ 0xBCF1054179EEAA69L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // key bytes are the seed's bytes, most significant first
            byte[] key = new byte[8];
            key[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the bytes already taken and the unsigned shift right
                // by 56 keeps the next one; for a seed of 0x0102030405060708 the key is 01 02 03
                // 04 05 06 07 08.
                key[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With a count of one the loop body runs only for index 0, so only the first case
            // assigns encryptedStrings[0].
            int stringCount = 1;
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, checked or not, leave the static initializer without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Logs first, then adds at most one filter; types other than the three handled below add no
     * filter.
     */
    public static void dispatchAction(CommandType type, CommandWhitelist whitelist) {
        // The message text is resolved through decryptSite$FIN using siteIndex and the XOR of the
        // two key fields, which links the call site on first use.
        Logger3.log(decryptSite$FIN(siteIndex, siteKey ^ siteKeyMask), new Object[logArgCount]);
        switch (type) {
            case SHOW_REPLACEMENT:
                // SHOW_REPLACEMENT gets a CommandLogLineFilter over the whitelist.
                Logger3.addFilter(new CommandLogLineFilter(whitelist), new FilterTarget[firstFilterArraySize]);
                break;
            case CANCEL:
            // Both cancel variants share the same filter type.
            case CANCEL_AND_REPLACE:
                Logger3.addFilter(new StringDecoder_Filter(whitelist), new FilterTarget[secondFilterArraySize]);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the call site that decryptSite$FIN invokes: it finds the static decrypting method by
     * name and descriptor, adapts it to the requested call-site type and wraps it in a
     * MutableCallSite. A lookup failure becomes a RuntimeException naming the call site and its
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callsiteName, MethodType callsiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandActionDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 21, 68),
                            CommandActionDispatcher.class.getClassLoader())).asType(callsiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 21, 67) + callsiteName
                    + StringDecoder7.A("", (byte) 21, 65) + callsiteType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by the name "a"
    private static String a(int index, long tik) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key seed is the caller's tik mixed with two constants, so the tik passed in
        // decides the key used.
        long seed = tik ^ 0x52L ^ 0xBCF1054179EEAA69L;
        // Only the first request for an index decrypts; later requests return the cached value.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The ciphertext is base64-decoded, decrypted and read as UTF-8 before being stored.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves and invokes the call site stored in registry slot 0, linking it on first use
     * through the bootstrap handle from slot 1.
     */
    private static String decryptSite$FIN(int index, long tik) {
        CallSiteLiftOffRegistry linked = CallSiteLiftOffRegistry.cells.get(0);
        if (linked == null) {
            try {
                // The registry's bootstrapCallSite checks that the result is a CallSite whose
                // target type equals decryptType before it is stored.
                linked = CallSiteLiftOffRegistry.create(0, CallSiteLiftOffRegistry.bootstrapCallSite(
                        bootstrapCallSite$FIN(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // from getObject instead of retrying.
                linked = CallSiteLiftOffRegistry.create(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which decryptType supplies and
            // the bootstrap's asType adapts to.
            return (String) ((CallSite) linked.getObject()).getTarget().invokeExact(index, tik);
        } catch (Throwable thrown) {
            // Failures from the target propagate unchanged.
            throw CallSiteLiftOffRegistry.doThrow(thrown);
        }
    }

    /**
     * Returns the handle for the bootstrap method with the bootstrapType signature, memoized in
     * slot 1 so the lookup happens once.
     */
    private static MethodHandle bootstrapCallSite$FIN() {
        CallSiteLiftOffRegistry linked = CallSiteLiftOffRegistry.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLiftOffRegistry.create(1,
                        MethodHandles.lookup().findStatic(CommandActionDispatcher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being recorded.
                linked = CallSiteLiftOffRegistry.create(1, null, CallSiteLiftOffRegistry.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLiftOffRegistry.create(1, null, error);
            }
        }
        return (MethodHandle) linked.getObject();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Write-once cells holding either a linked object or the LinkageError raised while linking it;
     * slot 0 holds the call site and slot 1 the bootstrap handle.
     */
    private static final class CallSiteLiftOffRegistry {
        static final AtomicReferenceArray<CallSiteLiftOffRegistry> cells = new AtomicReferenceArray<>(2);
        final Object object;
        final LinkageError linkageError;

        CallSiteLiftOffRegistry(Object object, LinkageError linkageError) {
            this.object = object;
            this.linkageError = linkageError;
        }

        static CallSiteLiftOffRegistry create(int index, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first stored cell, so when threads race each returns
            // the same winner, even if it is a failure.
            cells.compareAndSet(index, null, new CallSiteLiftOffRegistry(object, linkageError));
            return cells.get(index);
        }

        Object getObject() {
            // A recorded failure is thrown on every access instead of a value.
            if (linkageError != null) {
                throw linkageError;
            }
            return object;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type matches the requested type in bootstrapArgs[2].
         */
        static Object bootstrapCallSite(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                Object made = bootstrapMethod.invokeWithArguments(bootstrapArgs);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; other throwables are wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
         * result through an identity handle for the class in bootstrapArgs[2].
         */
        static Object constant(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2])
                        .invoke(bootstrapMethod.invokeWithArguments(bootstrapArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind: a LinkageError cause
         * is returned as is, otherwise the error type follows the exception type, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException doThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
