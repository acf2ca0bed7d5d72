/*
 * Produces one hidden string at run time and hands it to the StringListLoader constructor. The
 * static block allocates one-entry arrays and fills the encrypted slot before any instance exists.
 * The constructor calls invokeDecrypt, which lazily links a MutableCallSite through the bootstrap
 * method c and caches both the site and the bootstrap handle in CallSiteLinker.cells. The site's
 * target, method a, derives an 8-byte DES key from its long argument, Base64-decodes and decrypts
 * the stored entry with a zero IV, and caches the UTF-8 result per index.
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

public class StringDecryptor8 extends StringListLoader {

    /**
     * Cache index passed to invokeDecrypt by the constructor.
     */
    private static int siteIndex;
    /**
     * XORed with keyMask in the constructor to form the key argument for a.
     */
    private static long keyPart;
    private static long keyMask;
    private static int cacheSize;
    /**
     * Decrypted results by index; a null slot means "not yet decrypted".
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts read by a; only slot 0 is ever written.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static long desSeed;

    static {
        // Every term shifts the value 0, so this evaluates to 0.
        siteIndex = 0 >>> 244 | 0 << ~244 + 1;
        keyPart = Long.reverse(7026375186371034668L);
        keyMask = Long.reverse(5044031582654955520L);
        // Integer.reverse moves MIN_VALUE's single top bit to bit 0, giving 1, so each array has
        // exactly one slot and index 0 is the only valid one.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedStrings = new String[encryptedCount];
        // Must stay after both array allocations, because it writes encryptedStrings[0].
        initDecryptor();
    }

    public StringDecryptor8(AuthConfig config) {
        // The decrypted text becomes the third super-constructor argument, so decryption runs
        // before the StringListLoader constructor body.
        super(config, AuthStorage.DEFAULT, invokeDecrypt(siteIndex, keyPart ^ keyMask));
    }

    private static void initDecryptor() {
        try {
        desSeed = 3782392895895323014L;
        // Key derivation: a long is XORed with a fixed mask, then split into 8 bytes below.
        long key = desSeed ^ 0xd31f75a34b1e668fL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        // Big-endian split: byte i is the i-th byte from the top; for key 0x0102030405060708, i =
        // 1 shifts left 8 bits and then right 56 bits, giving 0x02.
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // An all-zero 8-byte IV, which matches the one used in a.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
        // only the first entry is filled; the other cases are never reached
        for (int i = 0, max = 1; i < max; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("\u015f\u015e\u0144\u0159\u0147\u0156\u0177\u018e\u017a\u0180\u0160\u0183\u016e\u0182\u0151\u0191\u0193\u0192\u0190\u0186\u019c\u0175\u0162\u0163", (byte) 0x48, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("\u0554\u0553\u0539\u054e\u053c\u054b\u056c\u0583\u056f\u0575\u0554\u0561\u0573\u0546\u057b\u0579\u0587\u0563\u055f\u058d\u0581\u056a\u0557\u0558", (byte) 0x48, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("\u0571\u0537\u057e\u053c\u0554\u056e\u057c\u057c\u0559\u055d\u055d\u0540\u0545\u057e\u057c\u058d\u055b\u0581\u0547\u0548\u0560\u0544\u054a\u0595\u0567\u055e\u056c\u0568\u0556\u058d\u0558\u0572", (byte) 0x48, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("\u0555\u056f\u056c\u054a\u0553\u055f\u0562\u0581\u0573\u055f\u053f\u057b\u0554\u057b\u0554\u057b\u0585\u0547\u057b\u0584\u0568\u054e\u054b\u0575\u054d\u0588\u0550\u0551\u0579\u0598\u0553\u058d", (byte) 0x48, 69);
                    break;
                default: break;
        }
    }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped; escaping a static initializer, a
            // non-Error is wrapped by the JVM in ExceptionInInitializerError, and the class then
            // cannot be used.
            throw rethrow(throwable);
        }
    }

    // Bootstrap: links the call site to the static method "a" below
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type, so the target type equals
            // args[2] and CallSiteLinker.site's type check passes.
            return new MutableCallSite(lookup.findStatic(StringDecryptor8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 0x48, 66), StringDecryptor8.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Lookup failures are reported together with the requested name and method type.
            throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d5\u08d2\u08d8\u08bb\u08c2\u08e3\u08db\u08d1\u08e4\u08e6\u08e6\u08c8\u08dc\u08d4\u08ec\u055e", (byte) 0x48, 69) + methodName + StringDecoder7.A("\u0149", (byte) 0x48, 65) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int cacheIndex, long secretKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x62 and the same fixed mask as in initDecryptor before
        // it is split into bytes.
        long desKey = secretKey ^ 0x62L ^ 0xd31f75a34b1e668fL;
        // Decrypts only on the first call for an index; later calls return the cached text and
        // ignore secretKey.
        if (decryptedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08d7\u08d4\u08da\u08bd\u08c4\u08e5\u08dd\u08d3\u08e6\u08e8\u08e8\u08ca\u08de\u08d6\u08ee", (byte) 0x4a, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey2 = skf.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey2, iv);
            // Base64-decodes, then decrypts, then reads the result as UTF-8; a bad key or bad
            // ciphertext surfaces as one of the declared checked exceptions and leaves the slot
            // null.
            decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cacheIndex];
    }

    /**
     * Unchecked cast trick: the generic T lets any throwable, checked or not, leave without a
     * throws clause, and the RuntimeException return type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, so a failure is
     * cached and replayed instead of retried.
     */
    private static final class CallSiteLinker {
        /**
         * Slot 0 holds the call site for a; slot 1 holds the bootstrap handle for c.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to finish wins; a losing thread gets
            // the winner's cell, so all callers share one instance.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the MethodType passed by invokeDecrypt, so the bootstrap must return
                // a CallSite of exactly that type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError; a cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow, used for anything invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }

    private static String invokeDecrypt(int cacheIndex, long secretKey) {
        // Links lazily on first use; later calls read the cached cell without linking again.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which the String cast and
            // the primitive arguments supply.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(cacheIndex, secretKey);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Looks up c once and caches the handle or the failure in slot 1.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor8.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters and Object return type, or findStatic fails.
        Class<?>[] argTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decryptType() {
        // Must match a's (int, long) parameters and String return type; it is also the type that
        // site checks.
        Class<?>[] argTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, argTypes);
    }
}
