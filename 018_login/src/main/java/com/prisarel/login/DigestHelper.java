/*
 * Computes a message digest of a string and renders it as text through a format string built from
 * two decrypted pieces. hash() digests the input with the named MessageDigest algorithm and hands
 * the digest to String.format as a non-negative BigInteger. decryptFirst and decryptSecond each
 * link a MutableCallSite once, through the handle from bootstrapHandle, and cache it in the shared
 * cells array. The call-site target DES-decrypts Base64 text from encryptedStrings and caches the
 * text by index. The static initializer must size both arrays and fill encryptedStrings before
 * hash runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DigestHelper {
    /**
     * Works out to 0, the index of the first decrypted piece used in hash.
     */
    private static int baseIndex = (0 + ((0 << 470152723) >>> 235)) ^ 0;
    private static long keyA = Long.reverse(-7179391737577585760L);
    private static String[] decryptedCache;
    private static long keyB = Long.reverse(-1729382256910270464L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so shiftBits, mask and argCount
     * are each 1.
     */
    private static int shiftBits = Integer.reverse(Integer.MIN_VALUE);
    private static int mask = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift distances are taken mod 32, so this is (-1 >>> 8) | (-1 << 24), which is -1; mask &
     * allOnes therefore stays 1.
     */
    private static int allOnes = -1 >>> 72 | -1 << -72;
    private static long keySeed = Long.reverse(8385048574614848416L);
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndex = ((0 >>> 170) ^ (0 << -170)) & ~0;
    /**
     * 229 mod 32 is 5 and -229 mod 32 is 27, so this is (32 >>> 5) | (32 << 27) = 1 | 0 = 1, the
     * signum later given to BigInteger.
     */
    private static int digestBits = ((32 >>> 229) | (32 << -229));
    /**
     * Reversing bit 30 gives bit 1, so cacheSize and stringCount are both 2, one slot for each of
     * indexes 0 and 1.
     */
    private static int cacheSize = Integer.reverse(1073741824);
    private static int stringCount = Integer.reverse(1073741824);
    private static String[] encryptedStrings;
    private static long cipherKey;

    static {
        // Both arrays must exist before initStrings writes into them and before any decryption
        // reads them.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    public static String hash(String algorithm, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            // A null input fails here with NullPointerException.
            digest.update(input.getBytes());
            byte[] data = digest.digest();
            // The middle number is twice the digest length, so a 32-byte digest inserts 64. Both
            // pieces go through their call sites on every call, but the decrypted text is cached
            // after the first.
            String format = decryptFirst(baseIndex, keyA ^ keyB) + (data.length << shiftBits) + decryptSecond(mask & allOnes, keySeed);
            Object[] args = new Object[argCount];
            // Signum 1 makes the bytes read as a non-negative number, even when the first byte has
            // its top bit set.
            args[zeroIndex] = new BigInteger(digestBits, data);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped, so hash declares none.
            throw new RuntimeException(e);
        }
    }

    // Links a call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // asType adapts the found method to the requested call-site type; site() then checks
            // the wrapped target against that same type.
            return new MutableCallSite(lookup.findStatic(DigestHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 85, 69),
                            DigestHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception cause) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the requested
            // name and type; site() wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69) + methodName
                    + StringDecoder7.A("", (byte) 85, 65) + type.toString(), cause);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants before it becomes the eight DES key
        // bytes.
        long key1 = key ^ 0x17L ^ 0x7de260c037f39944L;
        // The cache is keyed by index alone, so once an entry is filled later calls return it and
        // ignore the key argument.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70));
            }

            // The key bytes are key1 in big-endian order: for key1 = 0x0102030405060708 they
            // become {1, 2, 3, 4, 5, 6, 7, 8}, since (key1 << i*8) >>> 56 picks byte i from the
            // top.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key1 >>> 56);

            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (int) (key1 << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block.
            cipher.init(2, instance.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Only indexes 0 and 1 exist, so any other index fails with an array index error
            // before decryption.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            DigestHelper.cipherKey = 414905441545730617L;
            long key1 = DigestHelper.cipherKey ^ 0x7DE260C037F39944L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            int n = 0;
            byArray[n] = (byte) (key1 >>> 56);
            n = 1;

            while (n < 8) {
                byArray[n] = (byte) (key1 << n * 8 >>> 56);
                ++n;
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // n is set back to 1, so the loop runs once with i = 0 and fills entries 0 and 1.
            n = 1;

            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0:
                        DigestHelper.encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        DigestHelper.encryptedStrings[1] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    case 1:
                        DigestHelper.encryptedStrings[0] = StringDecoder7.E("", (byte) 79, 69);
                        DigestHelper.encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        break;
                    case 2:
                        DigestHelper.encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                    case 4:
                        DigestHelper.encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the throwable unchanged; because this runs from the static initializer, a
            // failure leaves the class uninitialized.
            throw rethrow(throwable);
        }
    }

    /**
     * Uses slot 0 of cells for its call site.
     */
    private static String decryptFirst(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // Linking happens only while the slot is empty. A LinkageError is stored as well,
                // so later calls rethrow it instead of retrying.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the String cast
            // stays on the call and site() checks the target type first.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so checked exceptions leave undeclared; the
     * RuntimeException return type only lets callers write throw and is never returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the bootstrap handle once and caches it in slot 1, shared by both decrypt methods.
     * A reflective failure is turned into a LinkageError by failure() and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DigestHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linker.get();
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
     * Same linking as decryptFirst, but its call site lives in slot 2.
     */
    private static String decryptSecond(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError its linking raised: slots 0 and 2
     * hold the two call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        CallSiteLinker(Object linkedValue, LinkageError linkedError) {
            this.value = linkedValue;
            this.error = linkedError;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError linkageError) {
            // compareAndSet keeps only the first entry stored, and the slot is read back, so
            // threads racing to link the same slot all get the same object.
            CallSiteLinker.cells.compareAndSet(i, null, new CallSiteLinker(value, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown on every call, so a slot whose linking failed keeps
                // failing the same way.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle m, Object... args) {
            try {
                Object result = m.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; checking it here makes a mismatch fail once
                // at link time rather than in every invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle m, Object... args) {
            try {
                Object result = null;
                // Only a bootstrap that takes a Lookup first and at least two parameters is
                // accepted; its result is then converted to the class in args[2] through an
                // identity handle.
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = m.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError failure;
            // A LinkageError cause is returned as is. Otherwise each reflective exception maps to
            // its matching LinkageError subclass, with IncompatibleClassChangeError as the
            // fallback, and the cause or the exception itself attached.
            if (cause.getCause() instanceof LinkageError) {
                failure = (LinkageError) cause.getCause();
            } else {
                failure = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(cause.getMessage());
                }
                failure.initCause(cause.getCause() != null ? cause.getCause() : cause);
            }
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same unchecked rethrow as rethrow(). Callers write throw pass(t) so the compiler
            // sees the path end while t itself propagates.
            throw (T) (Throwable) t;
        }
    }

}
