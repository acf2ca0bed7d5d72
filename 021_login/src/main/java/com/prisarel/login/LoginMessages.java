/*
 * Supplies a login message object whose four constructor strings are stored as Base64 ciphertext
 * and decrypted only when first requested. The static initializer sizes the ciphertext and
 * plain-text tables and fills the ciphertext one. The constructor then asks linkString0 through
 * linkString3 for slots 0 to 3. Each of those methods links a call site once through
 * bootstrapHandle and bootstrapLinkage, keeps it in a shared Linkage cell, and calls its target
 * with an (int, long) pair. The target decrypts with a key derived from the long and caches the
 * result per slot, and a linkage failure is stored and rethrown on every later use.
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

public class LoginMessages extends ObfuscationBase {
    private static int encryptedSize;
    /**
     * Plain-text cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int cacheSize;
    /**
     * Integer.reverse(-1) is -1 and Integer.reverse(0) is 0, so the constructor's siteZero &
     * negativeOne evaluates to slot 0.
     */
    private static final int negativeOne = Integer.reverse(-1);
    private static final int siteZero = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static final long siteKey0 = Long.reverse(7330613527880530088L);
    /**
     * Java takes int shift distances mod 32, so this is a rotate: 65536 >>> 16 is 1 and 65536 <<
     * 16 overflows to 0, giving 1, the slot passed by linkString1.
     */
    private static final int siteMask0 = 65536 >>> 80 | 65536 << -80;
    /**
     * siteKey1 ^ siteKey2 equals siteKey3 ^ siteKey4 because both pairs reverse the same
     * constants, and siteKey5 equals siteKey0.
     */
    private static final long siteKey1 = Long.reverse(701314876391159976L);
    private static final long siteKey2 = Long.reverse(7782220156096217088L);
    /**
     * 512 >>> 8 is 2 and 512 << 24 overflows to 0, giving slot 2.
     */
    private static final int siteMask1 = 512 >>> 72 | 512 << -72;
    private static final long siteKey3 = Long.reverse(701314876391159976L);
    private static final long siteKey4 = Long.reverse(7782220156096217088L);
    /**
     * 50331648 >>> 24 is 3 and the left shift by 8 overflows to 0, giving slot 3.
     */
    private static final int siteMask2 = 50331648 >>> 152 | 50331648 << -152;
    private static final long siteKey5 = Long.reverse(7330613527880530088L);

    static {
        // Integer.reverse moves bit 29 to bit 2, so both tables get 4 slots, one per constructor
        // string.
        cacheSize = Integer.reverse(536870912);
        encryptedSize = Integer.reverse(536870912);
        // Both arrays must exist before initEncodedStrings writes into them, which is why they are
        // created first.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncodedStrings();
    }

    /**
     * This field has no initializer, so reaching its declaration after the static block does not
     * overwrite the value set inside initEncodedStrings.
     */
    private static long desKeySeed;

    public LoginMessages(Session session) {
        // Slots 0 to 3 are decrypted in argument order, each with its own long key, before the
        // superclass sees them.
        super(session, AccountInfo.DEFAULT, linkString0(siteZero & negativeOne, siteKey0), linkString1(siteMask0, siteKey1 ^ siteKey2), linkString2(siteMask1, siteKey3 ^ siteKey4), linkString3(siteMask2, siteKey5));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initEncodedStrings() {
        try {
            desKeySeed = 1522145516447194512L;

            // The key used here comes from the seed XOR a fixed mask, the same mask that a(int,
            // long) applies to its argument.
            long keyMaterial = desKeySeed ^ 0x8c794c90b42290c9L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into 8 key bytes: byte 0 is bits 63 to 56, and for i = 1
            // the shift left by 8 then right by 56 keeps bits 55 to 48.
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }

            // An all-zero 8-byte IV is used; a(int, long) uses the same IV, so any ciphertext must
            // have been produced with it.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count at 1 the loop makes a single pass, i = 0, and that pass fills slots 0 to
            // 3.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, so static initialization
            // fails with it instead of a wrapper.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method
    private static String a(int index, long magicNumber) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends on the caller's long: it is XORed with 0x36 and the same mask used
        // in initEncodedStrings, so a wrong long yields a wrong key and doFinal fails or returns
        // garbage.
        magicNumber = magicNumber ^ 0x36 ^ 0x8c794c90b42290c9L;

        // Decryption happens only on the first request for a slot; later calls return the cached
        // string, and an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures are replaced by a RuntimeException, while key and
                // cipher errors further down propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (magicNumber >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (magicNumber << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read back as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap method: binds a call site to the string decryption method
    private static Object bootstrapLinkage(MethodHandles.Lookup caller, String siteType, MethodType invokedType) {
        try {
            // Finds a static method of this class by the built name and descriptor, adapts it with
            // asType to the call site's type, and wraps it in a MutableCallSite.
            MutableCallSite callSite = new MutableCallSite(caller.findStatic(LoginMessages.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 64, 68), LoginMessages.class.getClassLoader())).asType(invokedType));
            return callSite;
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the site name and requested type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70)
                    + siteType + StringDecoder7.D("", (byte) 64, 68)
                    + invokedType.toString(), e);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type, so callers can throw checked
     * exceptions undeclared, and the return type lets them write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int index, long magicNumber) {
        // Cell 0 holds this site's linked CallSite or its stored error, so linking runs at most
        // once.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = Linkage.get(0, Linkage.createLinkage(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.get(0, null, e);
            }
        try {
            // invokeExact requires the target type to be exactly (int, long)String; createLinkage
            // checked this before storing.
            return (String) ((CallSite) linkage.getResult()).getTarget().invokeExact(index, magicNumber);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every linkString method shares.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = Linkage.get(1, MethodHandles.lookup().findStatic(LoginMessages.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError and stored,
                // so every later call rethrows that same error.
                linkage = Linkage.get(1, null, Linkage.checkSiteTarget(e));
            } catch (LinkageError e) {
                linkage = Linkage.get(1, null, e);
            }
        return (MethodHandle) linkage.getResult();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) Object signature of bootstrapLinkage.
        Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decodeType() {
        // Matches a(int, long) returning String, and is the type each linked call site must have.
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = Integer.TYPE;
        paramTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String linkString1(int index, long magicNumber) {
        // Same flow as linkString0, using cell 2.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = Linkage.get(2, Linkage.createLinkage(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.get(2, null, e);
            }
        try {
            return (String) ((CallSite) linkage.getResult()).getTarget().invokeExact(index, magicNumber);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static String linkString2(int index, long magicNumber) {
        // Same flow as linkString0, using cell 3.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = Linkage.get(3, Linkage.createLinkage(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.get(3, null, e);
            }
        try {
            return (String) ((CallSite) linkage.getResult()).getTarget().invokeExact(index, magicNumber);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static String linkString3(int index, long magicNumber) {
        // Same flow as linkString0, using cell 4.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = Linkage.get(4, Linkage.createLinkage(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.get(4, null, e);
            }
        try {
            return (String) ((CallSite) linkage.getResult()).getTarget().invokeExact(index, magicNumber);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    // Lazily linked call sites and method handles, one cell per site; a linkage failure is kept and rethrown on each use
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 are call sites for the linkString methods, and 1 is the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

        final Object result;
        final LinkageError exception;

        Linkage(Object result, LinkageError e) {
            this.result = result;
            this.exception = e;
        }

        static Linkage get(int index, Object result, LinkageError e) {
            // compareAndSet lets only the first writer store a value; a thread that loses the race
            // gets the winner's Linkage, so all callers see one result per cell.
            cells.compareAndSet(index, null, new Linkage(result, e));
            return cells.get(index);
        }

        Object getResult() {
            // A stored linkage error is thrown again on each access instead of retrying the link.
            if (exception != null) throw exception;
            return result;
        }

        /**
         * args is (lookup, name, type), so args[2] is the type the call site must have.
         */
        static Object createLinkage(MethodHandle linkage, Object... args) {
            try {
                Object result = linkage.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    MethodType exactType = ((CallSite) result).getTarget().type();
                    // A CallSite whose target type differs, or a result that is not a CallSite,
                    // raises an exception that the catch below wraps in BootstrapMethodError.
                    if (exactType.equals(args[2])) return result;
                    throw new WrongMethodTypeException();

                }
                throw new ClassCastException();
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through unwrapped, and any other throwable
                // becomes a BootstrapMethodError.
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle invocation, Object... args) {
            try {
                MethodType realType = invocation.type();
                // Accepts only handles taking a Lookup first and at least two parameters; the
                // result is passed through an identity handle of the Class in args[2], which casts
                // it to that type.
                if (realType.parameterCount() >= 2 && realType.parameterType(0) == MethodHandles.Lookup.class) {
                    Object invokeWith = invocation.invokeWithArguments(args);
                    Class<?> boxType = (Class<?>) args[2];
                    MethodHandle cast = MethodHandles.identity(boxType);
                    return cast.invoke(invokeWith);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError checkSiteTarget(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the later checks override the
            // IncompatibleClassChangeError default by exception kind, and the cause is set to the
            // original cause or, if there is none, the exception itself.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same sneaky throw as the outer class, used to pass along whatever the call site target
         * throws.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
