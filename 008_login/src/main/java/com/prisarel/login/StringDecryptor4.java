/*
 * Decrypts Base64 ciphertexts held in a static table into UTF-8 strings, caching each result by
 * index. The static initializer allocates both tables, fills the ciphertext table through
 * initStrings, then resolves siteKey through callSite. callSite lazily obtains a MutableCallSite
 * from the bootstrap method, whose target is the decrypting method, and invokes it with an index
 * and a long. Each link result or link failure is stored once in BootstrapLink.cells so later
 * calls reuse it.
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

public class StringDecryptor4 {

    private static int stringCount;

    private static int constantC;

    private static int siteIndex;

    private static long keyHigh;

    /**
     * Decrypted string for slot siteIndex, resolved during class initialization and fixed
     * afterwards.
     */
    public static final String siteKey;

    /**
     * Set as the last initialization step, so it records the time after siteKey was resolved.
     */
    public static final long loadTime;

    public static final int constantK;

    public static final int constantL;

    /**
     * Sizes decodedCache; its initializer runs before the static block because static initializers
     * execute in source order.
     */
    private static int cacheLength = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;

    private static long keyBits;

    private static long keyLow;

    private static int constantG;

    private static String[] decodedCache;

    private static String[] encryptedStrings;

    // Looked up by the name "a" from bootstrapStatic.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is masked with fixed constants before its bytes become the key.
        l ^= 0x1BL ^ 0x7BC59867494EFF5DL;
        // Decryption runs only while the slot is empty; afterwards the cached string is returned
        // directly.
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)117, 67));
            }
            // The key bytes are the long in big-endian order: for 0x0102030405060708 the array
            // becomes 01, 02, and so on up to 08.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of the array
            // as the key.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // A null or malformed ciphertext throws here, leaving the cache slot null so the next
            // call tries again.
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedCache[n];
    }

    /**
     * Matches bootstrapType, finds the static decrypting method and adapts it with asType to the
     * type the caller asked for.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)10, 69), StringDecryptor4.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any lookup failure is wrapped with the requested name and type and rethrown
            // unchecked.
            throw new RuntimeException(StringDecoder7.E("", (byte)10, 69) + string + StringDecoder7.B("", (byte)10, 66) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            keyBits = -2804422420587644306L;
            long l = keyBits ^ 0x7BC59867494EFF5DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n fixed at one, only the case-0 branch runs, filling slot 0 of
            // encryptedStrings.
            int n = 1;
            for (int n2 = 0; n2 < n; ++n2) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)116, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)116, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)116, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked crypto exceptions pass through unwrapped, so any failure here aborts class
            // initialization.
            throw StringDecryptor4.rethrow(throwable);
        }
    }

    /**
     * Throws the given throwable unchanged while letting callers write throw rethrow(t), so
     * checked exceptions need no declaration.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves the call site once, caching it in cell 0, then invokes its target with the index
     * and long.
     */
    private static String callSite(int n, long l) {
        BootstrapLink bootstrapLink = (BootstrapLink)BootstrapLink.cells.get(0);
        if (bootstrapLink == null) {
            try {
                bootstrapLink = BootstrapLink.keep(0, BootstrapLink.site(StringDecryptor4.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor4.decodeType()), null);
            } catch (LinkageError linkageError) {
                // A link failure is cached too, so every later call rethrows the same error
                // instead of relinking.
                bootstrapLink = BootstrapLink.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // decodeType supplies and BootstrapLink.site checks.
            return (String)((CallSite)bootstrapLink.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw BootstrapLink.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method once and caches the handle or its failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLink bootstrapLink = (BootstrapLink)BootstrapLink.cells.get(1);
        if (bootstrapLink == null) {
            try {
                bootstrapLink = BootstrapLink.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", StringDecryptor4.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup exceptions are converted to the matching LinkageError before
                // being cached.
                bootstrapLink = BootstrapLink.keep(1, null, BootstrapLink.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                bootstrapLink = BootstrapLink.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLink.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    static {
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        constantC = Integer.reverse(1610612736);
        siteIndex = 0 >>> 84 | 0 << ~84 + 1;
        keyHigh = Long.reverse(8529497999775967387L);
        keyLow = Long.reverse(-2882303761517117440L);
        constantG = 524288 >>> 115 | 524288 << ~115 + 1;
        // Both tables must exist before initStrings writes ciphertexts and before callSite reads
        // and caches results.
        decodedCache = new String[cacheLength];
        encryptedStrings = new String[stringCount];
        StringDecryptor4.initStrings();
        constantK = constantC;
        // The combined long reaches the decrypting method, which masks it again before deriving
        // the key.
        siteKey = (String)StringDecryptor4.callSite(siteIndex, keyHigh ^ keyLow);
        constantL = constantG;
        loadTime = System.currentTimeMillis();
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it; get returns the
     * first or throws the second.
     */
    private final static class BootstrapLink {

        /**
         * Cell 0 caches the decrypting call site and cell 1 the bootstrap method handle.
         */
        static final AtomicReferenceArray<BootstrapLink> cells = new AtomicReferenceArray(2);

        final LinkageError error;

        final Object value;

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static BootstrapLink keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps whichever entry was stored first, and reading the cell back
            // makes racing threads all use that one.
            cells.compareAndSet(n, null, new BootstrapLink(object, linkageError));
            return (BootstrapLink)cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle and checks that it returned a CallSite whose target type matches
         * the requested one.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                MethodHandle methodHandle2 = callSite.getTarget();
                // objectArray[2] is the MethodType that callSite passed as the third bootstrap
                // argument.
                if (!methodHandle2.type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap handle whose first parameter must be a Lookup, then casts the result
         * through identity to the class given as the third argument.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns an existing LinkageError cause unchanged; otherwise the later instanceof checks
         * override the general IncompatibleClassChangeError with a more specific error.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                object = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                object = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                object = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the original cause if present, else the reflective exception
            // itself.
            object.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return object;
        }

        BootstrapLink(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }
    }
}
