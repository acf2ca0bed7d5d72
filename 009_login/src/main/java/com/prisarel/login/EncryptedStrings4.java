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

/**
 * Supplies the four strings that the constructor hands to BootstrapBase, by decrypting Base64 text
 * held in a static table. Class initialization sizes the encryptedStrings and decryptedStrings
 * arrays and fills encryptedStrings through StringDecoder7. Each siteCallN then resolves a call
 * site through bootstrapMethod and invokes its target with an int index and a long key, which
 * reaches a(). a() builds an eight-byte DES key from that long, Base64-decodes and decrypts the
 * entry, and keeps the result in decryptedStrings. Resolved call sites and resolution failures are
 * kept in CallSiteCache's five cells, one stored result per cell.
 */
public class EncryptedStrings4 extends BootstrapBase {
    /**
     * Index argument for siteCall0. Its field initializer runs before the static block, so it is
     * already set when the block starts.
     */
    private static int siteIndexBase = (0 >>> 163 | 0 << (~163 + 1));
    /**
     * Assigned inside initEncryptedStrings, then XORed with a fixed mask to form that method's DES
     * key material.
     */
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static int siteTagA;
    private static long siteSeedB;
    /**
     * Length of decryptedStrings, so any index passed to a() must be below it.
     */
    private static int cacheSize;
    private static int siteTagB;
    /**
     * siteCall2 receives siteKeyA unchanged as its key, while each other call receives one siteKey
     * XORed with one siteSeed.
     */
    private static long siteKeyA;
    private static long siteSeedA;
    private static long siteKeyB;
    /**
     * Length of encryptedStrings. Case 0 of initEncryptedStrings writes indices 0 through 3, so
     * class initialization fails unless this is at least four.
     */
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static long siteKeyC;
    private static long siteKeyD;
    private static long siteSeedC;
    private static int siteIndexA;

    static {
        // The order of steps matters: both counts must be set before the arrays are allocated, and
        // the arrays must exist before initEncryptedStrings writes into encryptedStrings.
        siteIndexA = (((4096 >>> 204) | (4096 << (~204 + 1))) & ~0);
        siteSeedA = Long.reverse(1249338396033284025L);
        siteSeedC = Long.reverse(1249338396033284025L);
        siteKeyC = Long.reverse(-8070450532247928832L);
        siteKeyD = Long.reverse(-8070450532247928832L);
        siteTagA = Integer.reverse(0x40000000);
        siteKeyA = Long.reverse(-9126955145428338759L);
        siteTagB = ((196608 >>> 48) | (196608 << (~48 + 1)));
        siteSeedB = Long.reverse(1249338396033284025L);
        siteKeyB = Long.reverse(-8070450532247928832L);
        cacheSize = ((((67108864) >>> 56) | ((67108864) << (~56 + 1)))) & ~0;
        encryptedCount = ((268435456) >>> 26) | ((268435456) << (-26));
        // Entries start as null, and a() reads null as "not yet decrypted".
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings while the class is being initialized. It also builds a cipher from
     * cipherKey by the same byte extraction that a() uses.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -7066275601806431608L;
            final long dk = cipherKey ^ 0x8de971b2b62c145aL;

            Cipher cipher;
            SecretKeyFactory keyFactory;

            /* Initialize cipher */
            {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                final byte[] keyBytes = new byte[8];
                // Bytes are taken most significant first: for dk = 0x0102030405060708, byte 0 is
                // dk >>> 56 = 0x01, and byte i is (dk << 8i) >>> 56, giving 0x02 through 0x08.
                keyBytes[0] = (byte) ((dk >>> 56));
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((dk << (i * 8)) >>> 56);
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            }

            // Because branch is 1, the loop runs only with i = 0, so case 0 is the only case that
            // executes.
            int branch = 1;
            for (int i = 0; i < branch; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 75, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 75, 66);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 75, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 75, 69);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 75, 69);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Passes the original Throwable on without wrapping it, so a checked exception from
            // cipher setup escapes the static block as-is.
            throw rethrow(undeclared);
        }
    }

    /**
     * The four siteCall results are evaluated in argument order. The first of these calls triggers
     * call-site resolution, and each decrypts one string before the super constructor runs.
     */
    public EncryptedStrings4(PluginContext pluginContext, ServerLogger serverLogger) {
        super(pluginContext, serverLogger,
                siteCall0(siteIndexBase, siteKeyC ^ siteSeedA),
                siteCall1(siteIndexA, siteSeedC ^ siteKeyD),
                siteCall2(siteTagA, siteKeyA),
                siteCall3(siteTagB, siteSeedB ^ siteKeyB));
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with 9 and then with the same mask as initEncryptedStrings, so the
        // key that reaches the cipher depends on every bit of the argument.
        final long dk = (key ^ 9L) ^ 0x8de971b2b62c145aL;

        // Memoizes the result: a later call with the same index returns the cached string without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException carrying a decoded message.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 55, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((dk >>> 56));
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((dk << (j * 8)) >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // The stored text is Base64-decoded first, then decrypted with doFinal, and the
            // resulting bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Matches the Lookup, String, MethodType signature that bootstrapHandle searches for. It
     * returns a MutableCallSite whose target is a static method of this class.
     */
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, and CallSiteCache.site later
            // insists that the target type equals it exactly.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings4.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                                    (byte) 17, 66), EncryptedStrings4.class.getClassLoader())).
                    asType(type));
        } catch (Exception ex) {
            // The error message joins two decoded fragments with the method name and the requested
            // type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 17, 68) + methodName + StringDecoder7.C("",
                    (byte) 17, 67) + type.toString(), ex);
        }
    }

    /**
     * The caller's type parameter T is inferred as an unchecked exception, so any Throwable,
     * including a checked one, is thrown without being declared. The RuntimeException return type
     * lets callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, so a failure is
     * replayed on every later lookup instead of being retried.
     */
    private static final class CallSiteCache {
        /**
         * Cell 0 serves siteCall0, cell 1 holds the bootstrap handle, and cells 2 to 4 serve
         * siteCall1 to siteCall3.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first compareAndSet on an empty cell succeeds. Threads that race all read
            // back that same winner, even if they built their own value.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown each time the cell is read.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. It accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as it
         * is; otherwise the error is chosen by exception kind, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // The cause chain points at the underlying cause when one exists, and otherwise at the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged by the same unchecked-cast idiom as rethrow, so exceptions
         * from a call-site target reach the caller undeclared.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * Looks up the static bootstrap method once and stores it in cell 1. Every siteCallN relies on
     * this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings4.class, "" , bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                slot = CallSiteCache.keep(1, null, failure);
            }
        }
        // Throws the cached LinkageError if the lookup failed, and otherwise returns the handle.
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Resolves its call site on first use into cell 0, and on every later call reuses it to
     * decrypt the entry at indexIn with keyIn.
     */
    private static String siteCall0(int indexIn, long keyIn) {
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                slot = CallSiteCache.keep(0, null, failure);
            }
        }
        Object result = slot.get();
        try {
            // invokeExact requires the static call type (int, long)String to match the target
            // exactly, which site() has already checked against decryptType.
            return (String) ((java.lang.invoke.CallSite) result).getTarget().invokeExact(indexIn, keyIn);
        } catch (Throwable failure) {
            // Exceptions from decryption propagate unchanged rather than wrapped.
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * The (int, long) to String shape of a(), requested for every call site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same flow as siteCall0, but cached in cell 2.
     */
    private static String siteCall1(int indexIn, long keyIn) {
        CallSiteCache slot = CallSiteCache.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                slot = CallSiteCache.keep(2, null, failure);
            }
        }
        Object result = slot.get();
        try {
            return (String) ((java.lang.invoke.CallSite) result).getTarget().invokeExact(indexIn, keyIn);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same flow as siteCall0, but cached in cell 3.
     */
    private static String siteCall2(int indexIn, long keyIn) {
        CallSiteCache slot = CallSiteCache.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                slot = CallSiteCache.keep(3, null, failure);
            }
        }
        Object result = slot.get();
        try {
            return (String) ((java.lang.invoke.CallSite) result).getTarget().invokeExact(indexIn, keyIn);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same flow as siteCall0, but cached in cell 4.
     */
    private static String siteCall3(int indexIn, long keyIn) {
        CallSiteCache slot = CallSiteCache.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                slot = CallSiteCache.keep(4, null, failure);
            }
        }
        Object result = slot.get();
        try {
            return (String) ((java.lang.invoke.CallSite) result).getTarget().invokeExact(indexIn, keyIn);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
}
