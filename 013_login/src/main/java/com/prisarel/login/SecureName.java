/*
 * Holds a name, and toString returns it between two texts that are Base64-decoded and decrypted
 * when first needed. The static initializer fills encodedTexts before any instance can be used.
 * Each of the two decrypt helpers passes an index and a long to a call site, which the bootstrap
 * method creates and the nested CallSiteLinker links once and keeps. The private method a builds
 * an 8-byte key from its long argument, decrypts the text at its index and caches the result in
 * decodedCache.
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

/**
 * Holds a known name whose string form is the name placed between two texts
 * that are decrypted lazily on first use.
 */
public class SecureName extends ObfuscatedStringBase {

    /**
     * Both arrays are indexed alike: encodedTexts holds the Base64 ciphertexts set by initTexts,
     * and decodedCache holds each plaintext once a has produced it (null until then).
     */
    private static String[] encodedTexts = new String[2];
    private static String[] decodedCache = new String[2];

    /**
     * longSeed and longKey hold the same value; toString passes them as the long argument of the
     * decrypt helpers.
     */
    private static long longSeed = Long.reverse(1307331918054761473L);
    private static long longKey = Long.reverse(1307331918054761473L);
    /**
     * Shift distances are taken mod 32, so MIN_VALUE >>> 31 is 1 and MIN_VALUE << 1 overflows to
     * 0; intSeed is therefore 1, the index toString gives the second helper.
     */
    private static int intSeed = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1;
    /**
     * maskInt is all one-bits and mask is 0, so mask & maskInt in toString is index 0.
     */
    private static int maskInt = Integer.reverse(-1);
    private static int mask = 0 >>> 118 | 0 << -118;
    /**
     * 165 mod 32 is 5, so 32 >>> 5 is 1, while 32 << 27 overflows to 0; DEFAULT_SIZE, and baseSize
     * copied from it, is 1.
     */
    private static int DEFAULT_SIZE = 32 >>> 165 | 32 << ~165 + 1;

    private final String knownName;

    /**
     * Static constructor initializes the encoded texts.
     */
    static {
        // This block must stay after the array field initializers, since initTexts writes into
        // arrays that those initializers create.
        initTexts();
    }

    /**
     * @param knownName the name to use when outputting this value.
     */
    public SecureName(String knownName) {
        this.knownName = knownName;
    }

    /**
     * Obtains the name of this value.
     * @return the known name.
     */
    public String getKnownName() {
        return knownName;
    }

    private static long cipherKey;

    public static final int baseSize = DEFAULT_SIZE;
    /**
     * Looks up the text in the static decodedCache, or decrypts it if it is not resolved yet.
     * The bootstrap method finds this method by its name.
     * @param index index of the text in the encodedTexts array.
     * @param value part of the key content used to encrypt the text.
     * @return the plaintext string which was encrypted.
     */
    private static String a(int index, long value) throws
        InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {

        // The key is derived from the argument on every call, even when the plaintext is already
        // cached.
        long cipherKey = value ^ (long) 120 ^ 0xfa4cbe753d494626L;

        // Decryption only runs for an index not yet cached, so later calls return the stored
        // string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {},StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67));
            }

            // Splits the key big-endian: byte 0 is bits 63..56, and for i = 1 the shift left by 8
            // followed by >>> 56 yields bits 55..48.
            byte[] cipherKeyBytes = new byte[8];
            cipherKeyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) cipherKeyBytes[i] = (byte) ((cipherKey << (i * 8)) >>> 56);

            // A zero-filled 8-byte IV is used, so every text at a given key decrypts the same way.
            cipher.init(Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)),
                new IvParameterSpec(new byte[8])
            );

            // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Returns the known name between two decrypted texts.
     */
    @Override
    public String toString() {
        // Concatenation evaluates left to right: the first text, then the name, then the second
        // text; a null name appears as "null".
        return decryptFirst(mask & maskInt, longKey) + getKnownName() + decryptSecond(intSeed, longSeed);
    }

    /**
     * Initializes the encoded texts in the static part of the class, they will be decrypted lazily.
     */
    private static void initTexts() {
        try {
            {
                // With textCount 1 the loop runs step 0 alone, whose case fills both encodedTexts
                // slots.
                int textCount = (int) 1L;
                cipherKey = -9212969764328496080L;
                long keyValue = cipherKey ^ 0xfa4cbe753d494626L;
                Cipher cipher = Cipher.getInstance(new String(new byte[] {},StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},StandardCharsets.UTF_8));
                byte[] cipherKeyBytes = new byte[8];
                cipherKeyBytes[0] = (byte) (keyValue >>> 56);
                for (int i = 1; i < 8; i++) cipherKeyBytes[i] = (byte) ((keyValue << (i * 8)) >>> 56);
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)), new IvParameterSpec(new byte[8]));
                for (int step = (int) 0; step < textCount; step++) {
                    switch (step) {
                        case 0:
                            encodedTexts[0] = StringDecoder7.C("",(byte) 102, 67);
                            encodedTexts[1] = StringDecoder7.A("",(byte) 102, 65);
                            break;
                        case (int) 1L:
                            encodedTexts[0] = StringDecoder7.E("",(byte) 102, 69);
                            encodedTexts[1] = StringDecoder7.C("",(byte) 102, 67);
                            break;
                        case 2:
                            encodedTexts[0] = StringDecoder7.B("",(byte) 102, 66);
                            break;
                        case 4:
                            encodedTexts[0] = StringDecoder7.D("",(byte) 102, 68);
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the static initializer unchecked, and the JVM reports the class
            // as failing to initialize.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Bootstrap method linking the call sites to the static decrypting method.
     * @param lookup the lookup used to find the decrypting method.
     * @param name the name requested by the call site.
     * @param type the type of the call site.
     * @return a call site targeting the decrypting method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor and adapts it with
            // asType to the call site's type, so invokeExact with that type can reach it.
            return new MutableCallSite(lookup.findStatic(SecureName.class, new String(new byte[] { (byte) 97 },StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte) 35, 67), SecureName.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as cause.
            throw new RuntimeException(StringDecoder7.C("",(byte) 35, 67) + name + StringDecoder7.C("",(byte) 35, 67) + type.toString(), e);
        }
    }

    /**
     * Ensures static texts can be initialized without handling checked exceptions.
     * This will pass any caught exception back to the VM without handling them.
     * @param t exception being thrown unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is while callers
        // need not declare it.
        throw (T) t;
    }

    /**
     * Links cell 0 on first call; a LinkageError from linking is stored too, so every later call
     * rethrows it without retrying.
     */
    private static String decryptFirst(int index, long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError throwable$0) {
            linked = CallSiteLinker.keep(0, null, throwable$0);
        }
        try {
            // invokeExact needs the exact (int, long) String signature; site already checked the
            // target type against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches in cell 1 the handle found with bootstrapType, or the LinkageError that the lookup
     * caused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SecureName.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
        } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class<?>[] p = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

    /**
     * Holds either a linked object or the LinkageError from linking it, and shares these per slot
     * through cells.
     */
    private static final class CallSiteLinker {
        /**
         * Slots: 0 for the first decrypt site, 1 for the bootstrap handle, 2 for the second
         * decrypt site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            // compareAndSet from null keeps whichever entry was stored first when threads race,
            // and every caller gets that stored entry back.
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(i);
        }

        Object get() {
            // Returns the value, or throws the stored error again, so a failed link fails the same
            // way on each use.
            if (this.error == null) return this.value;
            throw this.error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite == false) throw new ClassCastException();
                // args[2] is the requested MethodType; a site whose target type differs is
                // rejected with WrongMethodTypeException.
                if (((CallSite) site).getTarget().type().equals(args[2])) return site;
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the result
                // through an identity handle of type args[2], which casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the later checks override the
            // IncompatibleClassChangeError default, and the cause or the exception itself is
            // attached.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linked = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linked = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linked = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linked = new NoSuchFieldError(e.getMessage());
            linked.initCause(e.getCause() == null ? e : e.getCause());
            return linked;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used by the decrypt helpers to pass
         * invocation failures unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Same linking as decryptFirst but kept in cell 2, so both helpers share the bootstrap handle
     * in cell 1.
     */
    private static String decryptSecond(int index, long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError throwable$0) {
            linked = CallSiteLinker.keep(2, null, throwable$0);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
