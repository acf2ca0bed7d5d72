/*
 * Turns Base64 strings into plain text by DES decryption and caches each result by index. The
 * static block fills encryptedStrings and then calls linkedDecrypt, which links a MutableCallSite
 * through a bootstrap handle and invokes its target with an index and a seed. Method a builds a
 * DES key from such a seed and decrypts the entry at that index. CallSiteLinkage keeps each link
 * result, or the LinkageError that stopped it, in a shared atomic array, so each slot is linked at
 * most once. All of this runs during static initialisation, so an exception at any step fails
 * initialisation of the class.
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

public class StringDecryptor5 {

    /**
     * Copied from decryptModeValue near the end of the static block, so it stays fixed once the
     * class is loaded.
     */
    public static final int decryptMode;

    public static final int lengthSeedValue;

    private static int seedOffset;

    private static int lengthSeed;

    private static int decryptModeValue;

    private static long desKeyValue;

    private static long secretSeed;

    private static int encryptedStringCount;

    private static int decryptedCacheSize;

    /**
     * Holds one slot per index of encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    /**
     * Holds the plain text of entry seedOffset, produced through the linked call site during
     * static initialisation.
     */
    public static final String decryptedValue;

    /**
     * Set last in the static block, so it records when initialisation finished rather than when it
     * started.
     */
    public static final long startTime;

    static {
        seedOffset = Integer.reverse(0);
        lengthSeed = Integer.reverse(1610612736);
        decryptModeValue = Integer.reverse(1073741824);
        secretSeed = Long.reverse(-6563794696299217664L);
        decryptedCacheSize = Integer.reverse(-2147483648);
        // The cache must exist before linkedDecrypt runs at the end of this block, because a reads
        // and writes it.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStringCount = 524288 >>> 51 | 524288 << ~51 + 1;
        encryptedStrings = new String[encryptedStringCount];
        // Must come before linkedDecrypt, because decryption reads encryptedStrings by index.
        initEncryptedStrings();
        lengthSeedValue = lengthSeed;
        decryptMode = decryptModeValue;
        decryptedValue = linkedDecrypt(seedOffset, secretSeed);
        startTime = System.currentTimeMillis();
    }

    /**
     * Has the bootstrap signature from bootstrapType: it receives the caller's lookup, a name and
     * the requested type. It finds a static method of this class, adapts it to the requested type
     * with asType and wraps it in a MutableCallSite. Any failure is rethrown as a RuntimeException
     * whose message includes the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Name of the decryption method below
            byte[] strMethodName = {97};
            MethodHandle methodHandle = lookup.findStatic(StringDecryptor5.class, new String(strMethodName, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)104, 67), StringDecryptor5.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)104, 69) + methodName + StringDecoder7.F("", (byte)104, 70) + methodType.toString(), exception);
        }
    }

    // Looked up by this name from createCallSite.
    private static String a(int securityFlag, long hashSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] arrByte = new byte[0];

        // Mixes the caller's seed with two fixed constants, so a different seed gives a different
        // key and a different decryption.
        long keySeed = hashSeed ^ 113L ^ 0xC35518CE416FF271L;

        // Each index is decrypted only once; later calls go straight to the cached string.
        if (decryptedCache[securityFlag] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(arrByte, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(arrByte, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)105, 65));
            }

            // Split the 64-bit seed into the 8 key bytes, most significant first
            byte[] arrByte1 = new byte[8];

            arrByte1[0] = (byte)(keySeed >>> 56);
            for (int loopIdx32 = 1; loopIdx32 < 8; ++loopIdx32) {
                // Shifting left by i bytes drops the higher bytes, and the unsigned shift right by
                // 56 brings byte i down. For a seed of 0x0102030405060708 the array becomes 01,
                // 02, up to 08.
                arrByte1[loopIdx32] = (byte)(keySeed << loopIdx32 * 8 >>> 56);
            }

            // DESKeySpec reads the first eight bytes of the array as the key.
            DESKeySpec desKeySpec = new DESKeySpec(arrByte1);
            SecretKey secKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secKey, ivParameterSpec);

            // The stored text is Base64, so it is first decoded to raw cipher bytes. doFinal then
            // decrypts those bytes, and the output is read as UTF-8.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[securityFlag]);
            decryptedCache[securityFlag] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }

        return decryptedCache[securityFlag];
    }

    /**
     * Derives a second key from desKeyValue by the same byte split as a and initialises a cipher
     * with it. It then fills encryptedStrings from StringDecoder7, choosing the source by loop
     * index. Any Throwable, checked or not, is rethrown through rethrowUnchecked, so a failure
     * here aborts the static block.
     */
    private static void initEncryptedStrings() {
        try {
            desKeyValue = 53970833951758164L;
            long key = desKeyValue ^ 0xC35518CE416FF271L;
            byte[] arrByte = new byte[0];
            Cipher cipher = Cipher.getInstance(new String(arrByte, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(arrByte, StandardCharsets.UTF_8));

            byte[] b = new byte[8];
            b[0] = (byte)(key >>> 56);
            for(int index = 1; index < 8; index++) {
                b[index] = (byte)(key << index * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(b);
            SecretKey secretKey = factory.generateSecret(spec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int limit = 0x1;

            for(int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)104, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)104, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)104, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)104, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Throws its argument as T. At the call site T is inferred as an unchecked type, so checked
     * exceptions escape without a throws clause. The return type only lets callers write throw;
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links call site slot 0 the first time it is needed and reuses it afterwards. The String cast
     * and the int and long arguments make the call type of invokeExact match decryptType exactly.
     * Changing either would make invokeExact throw WrongMethodTypeException.
     */
    private static String linkedDecrypt(int code, long seed) {
        final int index = 0;

        CallSiteLinkage cached = CallSiteLinkage.cells.get(index);
        if (cached == null) {
            try {
                Object site = CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType());
                // keep may return a record stored by another thread; whichever record was stored
                // first is the one used.
                cached = CallSiteLinkage.keep(index, site, null);
            } catch (LinkageError linkageError) {
                // A failed link is stored as well, so every later call rethrows the same
                // LinkageError instead of trying to link again.
                cached = CallSiteLinkage.keep(index, null, linkageError);
            }
        }

        CallSite callSite = (CallSite) cached.get();
        try {
            return (String) callSite.getTarget().invokeExact(code, seed);
        } catch (Throwable throwable) {
            // Exceptions from the target pass through unchanged, checked ones included.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds a static method of this class with the bootstrap signature once and caches it in slot
     * 1. Reflective failures are turned into the matching LinkageError by failure and cached the
     * same way.
     */
    private static MethodHandle linkHandle() {
        final int index = 1;

        CallSiteLinkage cached = CallSiteLinkage.cells.get(index);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                    .findStatic(StringDecryptor5.class, "", bootstrapType());

                cached = CallSiteLinkage.keep(index, handle, null);
            } catch (ReflectiveOperationException reflectiveError) {
                LinkageError linkageError = CallSiteLinkage.failure(reflectiveError);
                cached = CallSiteLinkage.keep(index, null, linkageError);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(index, null, linkageError);
            }
        }

        return (MethodHandle) cached.get();
    }

    /**
     * Holds one linking result per slot: slot 0 for the decryption call site and slot 1 for the
     * bootstrap handle. Each record carries either a value or an error and never changes after
     * construction.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage update = new CallSiteLinkage(value, error);
            // compareAndSet against null means only the first record for a slot is stored; later
            // ones are dropped.
            cells.compareAndSet(index, null, update);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with a lookup, a name and a type. It then checks that the
         * result is a CallSite whose target type equals the requested type in arguments[2]. Errors
         * pass through as they are, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[0x2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, then invokes it.
         * The result goes through an identity handle of the class in arguments[2], which casts it
         * to that class; a failed cast ends up as BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>)arguments[0x2]);
                Object result = handle.invokeWithArguments(arguments);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a JVM link would raise:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         * IncompatibleClassChangeError otherwise. If the cause is already a LinkageError it is
         * returned as it is. Otherwise the new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError base = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                base = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                base = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                base = new NoSuchFieldError(exception.getMessage());
            }
            base.initCause(exception.getCause() == null ? exception : exception.getCause());
            return base;
        }

        /**
         * Performs the same unchecked rethrow as rethrowUnchecked, used here for failures of the
         * linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Matches the parameters and return type of createCallSite, so the lookup in linkHandle can
     * resolve a method of that shape.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must match the parameters and result of a, and the invokeExact call in linkedDecrypt.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
