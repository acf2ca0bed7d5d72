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
 * Holds a table of Base64 DES ciphertexts and their decrypted forms. Each entry is decrypted on
 * first use and kept, so later reads skip the cipher work.
 */
public final class DesStringStore extends UsernamePasswordHasher {

    private static String[] decryptedStrings;
    private static long keySeed;
    private static int primarySite;
    private static String[] encryptedStrings25;
    private static int defaultSite = Integer.reverse(0);
    private static long primaryKey;
    private static int encryptedCapacity;
    /**
     * Java uses only the low five bits of an int shift distance, so x >>> k | x << -k is a rotate
     * right by k mod 32. For k = 105 that is a rotate by 9. Rotating -1 still gives -1.
     */
    private static int defaultMask = -1 >>> 105 | -1 << ~105 + 1;
    private static int decryptedCapacity;
    private static int primaryMask;
    private static long defaultKey = Long.reverse(944261154952894010L);

    static {
        // These rotates and Integer.reverse calls set the array sizes in the next lines. An index
        // passed to a() must stay below both sizes.
        DesStringStore.primarySite = (8192 >>> 173 | 8192 << -173) & ~0;
        DesStringStore.primaryMask = Integer.reverse(-1);
        DesStringStore.primaryKey = Long.reverse(944261154952894010L);
        DesStringStore.decryptedCapacity = (524288 >>> 210 | 524288 << -210) & ~0;
        DesStringStore.encryptedCapacity = Integer.reverse(1073741824);
        DesStringStore.decryptedStrings = new String[DesStringStore.decryptedCapacity];
        DesStringStore.encryptedStrings25 = new String[DesStringStore.encryptedCapacity];
        // This must run after both arrays exist, because it writes straight into
        // encryptedStrings25.
        loadEncryptedStrings();
    }

    public DesStringStore() {
        // Both super arguments go through linked call sites that resolve to a(). The mask and key
        // fields are read here, so the static initializer must have finished first.
        super(decryptSite0(DesStringStore.defaultSite & DesStringStore.defaultMask, DesStringStore.defaultKey), decryptSite1(DesStringStore.primarySite & DesStringStore.primaryMask, DesStringStore.primaryKey));
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same seed always gives the same key, so a cached entry matches what a fresh
        // decryption would return.
        final long key = seed ^ 0x3dL ^ 0xba7b2f55693bbecL;
        if (DesStringStore.decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte) (55 + 13), (byte) (27 + 42), 83,
                        (byte) (6 + 41), (byte) (24 + 43), (byte) (45 + 21), (byte) (49 + 18), 47, (byte) (77 + 3),
                        (byte) (70 + 5), (byte) (21 + 46), (byte) (47 + 36), (byte) (17 + 36), (byte) (67 + 13),
                        (byte) (82 + 15), (byte) (92 + 8), (byte) (71 + 29), (byte) (79 + 26), (byte) (31 + 79),
                        (byte) (13 + 90) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (32 + 36), 69, (byte) (54 + 29) },
                        StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04d3\u04c8\u04d4\u04a1\u04ce\u04c9\u04b3\u04ce\u04d1",
                        (byte) 61, 65));
            }
            // Splits the key big-endian into eight bytes. For example, 0x0102030405060708L gives
            // bytes 01 through 08. DESKeySpec reads only the first eight bytes.
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                array[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Fails if the stored entry at this index is not valid Base64 or the padding does not
            // check out. In that case nothing is cached, so the next call tries again.
            DesStringStore.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(DesStringStore.encryptedStrings25[index])),
                    StandardCharsets.UTF_8);
        }
        return DesStringStore.decryptedStrings[index];
    }

    // Bootstrap that links each call site to the decrypting method.
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringStore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0516\u0538\u053a\u051a\u053e\u055d\u0555\u056b\u0557\u0526\u0564\u055a\u0568\u0562\u052b\u0550\u0572\u0571\u0569\u056f\u0569\u053e", (byte) 50, 70), DesStringStore.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u0825\u081a\u0826\u07f3\u0820\u081b\u0805\u0820\u0823\u049f", (byte) 50, 67) + s + StringDecoder7.B("\u011d", (byte) 50, 66) + methodType.toString(), ex);
        }
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            DesStringStore.keySeed = 6659509099816638605L;
            final long n = DesStringStore.keySeed ^ 0xba7b2f55693bbecL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (54 + 14), (byte) (4 + 65),
                    (byte) (63 + 20), 47, (byte) (26 + 41), (byte) (18 + 48), (byte) (32 + 35), (byte) (35 + 12),
                    (byte) (73 + 7), (byte) (29 + 46), (byte) (58 + 9), (byte) (66 + 17), (byte) (41 + 12),
                    (byte) (52 + 28), 97, (byte) (21 + 79), (byte) (85 + 15), (byte) (54 + 51), (byte) (63 + 47),
                    (byte) (28 + 75) }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (25 + 43), 69, 83 }, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            int i = 1;
            while (i < 8) {
                array[i] = (byte)(n << i * 8 >>> 56);
                ++i;
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int n2 = 1;
            int j = 0;
            while (j < n2) {
                switch (j) {
                    case 0: {
                        DesStringStore.encryptedStrings25[0] = StringDecoder7.A("\u0163\u0186\u0167\u0163\u0166\u015f\u0187\u0148\u0169\u017c\u018e\u0155", (byte) 71, 65);
                        DesStringStore.encryptedStrings25[1] = StringDecoder7.C("\u04de\u04d8\u04ee\u04fc\u0500\u04e1\u04c8\u0509\u04e5\u04df\u04e1\u04d2", (byte) 71, 67);
                        break;
                    }
                    case 1: {
                        DesStringStore.encryptedStrings25[0] = StringDecoder7.A("\u0161\u0153\u0161\u0159\u0141\u0145\u017b\u013f\u0181\u017d\u016f\u0184\u0181\u015b\u015e\u0181\u0170\u016a\u018d\u0157\u018f\u0163\u0160\u0161", (byte) 71, 65);
                        DesStringStore.encryptedStrings25[1] = StringDecoder7.F("\u056c\u057d\u055c\u054e\u056b\u0558\u053c\u0543\u0580\u055b\u0564\u0583\u055d\u0572\u0577\u055e\u0569\u0561\u056e\u0560\u0560\u0569\u0556\u0557", (byte) 71, 70);
                        break;
                    }
                    case 4: {
                        DesStringStore.encryptedStrings25[0] = StringDecoder7.B("\u0186\u0167\u017a\u0185\u0142\u0153\u015f\u0177\u0161\u0146\u015c\u0155", (byte) 71, 66);
                        break;
                    }
                    case 2: {
                        DesStringStore.encryptedStrings25[0] = StringDecoder7.A("\u0171\u0161\u013e\u017a\u0183\u018a\u0189\u0147\u0180\u017a\u0167\u0164\u0185\u0152\u0162\u0186\u014d\u016e\u018e\u0184\u0165\u0199\u0160\u0161", (byte) 71, 65);
                        break;
                    }
                }
                ++j;
            }
        }
        catch (Throwable t) {
            // Passes the original throwable on without wrapping it. When it leaves the static
            // initializer, the JVM still wraps any non-Error in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape a method that declares none. The return
     * type exists only so callers can write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String decryptSite0(final int n, final long n2) {
        // Cell 0 holds this site, cell 1 the bootstrap handle and cell 2 decryptSite1's site. The
        // cells array has exactly three slots.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                // A linking failure is cached like a success, so every later call rethrows the
                // same error instead of relinking.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match the target
            // exactly, so n must stay int and the result must be cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringStore.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptSite1(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches linked call sites, or the error raised while linking them.
    private static final class CallSiteLinkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // The first writer wins. Threads that lose the race get the stored value back, so all
            // callers share one call site or one error.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * array[2] must be the MethodType that was requested. A result that is not a CallSite, or
         * whose target type differs, is rejected the way the JVM rejects it when linking
         * invokedynamic.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged. Any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The bootstrap handle must take a Lookup first and at least one more argument.
                // array[2] is the expected class for the result.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError subtype. A LinkageError that
         * is already the cause is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            final Throwable cause = ex.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError)cause;
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause falls back to ex itself, so the original exception is never lost.
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
    }
}
