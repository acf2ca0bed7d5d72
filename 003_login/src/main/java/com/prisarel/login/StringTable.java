/*
 * Resolves three public string constants through a lazily linked call site, and sets several
 * public integer constants. Static initialisation allocates the ciphertext and plaintext arrays,
 * fills the ciphertext slots, then calls three linker methods. Each linker builds or reuses a
 * cached call site whose target is resolved by the bootstrap method, and invokes it with an index
 * and a key. Linkage results, including failures, are shared through a four-slot atomic array.
 * Decrypted strings are cached per index, so each one is decrypted at most once.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Strings are stored encrypted, decrypted with a DES key on first use and cached.
// The string constants below are resolved at class-init time through a bootstrap
// method that links to the decrypting method.
public class StringTable {
    /**
     * Public constants, all assigned once in the static block below from the private values
     * declared further down.
     */
    public static final int flagAy;
    public static final int strideAx;
    public static final int flagAu;
    public static final String textPrimary;
    public static final int flagAv;
    public static final int flagAz;
    public static final int flagAa;
    public static final int flagAc;
    public static final int flagAw;
    public static final String textTertiary;
    public static final int flagAb;
    public static final String textSecondary;

    /**
     * Base64 ciphertext per index; an entry must be set before the matching index is decrypted.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache with the same indexing; a null entry means not yet decrypted.
     */
    private static String[] decryptedStrings;

    /**
     * The pattern x >>> n | x << -n rotates an int right by n mod 32, since Java masks int shift
     * counts to five bits.
     */
    private static int encryptedCount = 48 >>> 4 | 48 << -4;
    private static int decryptedCount = 24 >>> 131 | 24 << -131;

    private static long desKeySeed;

    /**
     * Here ~225 + 1 is just -225 by two's complement, and & ~0 leaves the value unchanged.
     */
    private static int flagC = (6 >>> 225 | 6 << ~225 + 1) & ~0;

    private static int bitMaskD = (134217728 >>> 154 | 134217728 << ~154 + 1) & ~0;
    private static int bitMaskE = (-1 >>> 166 | -1 << -166) & ~0;
    /**
     * Integer.reverse(0) is 0, so the first link call below passes index 0.
     */
    private static int bitMaskF = Integer.reverse(0);
    private static long keyPartG = Long.reverse(3526353708376985538L);
    private static int bitMaskH = Integer.reverse(0);
    private static int bitMaskI = Integer.reverse(536870912);
    private static int bitMaskJ = (320 >>> 134 | 320 << -134) & ~0;
    private static int bitMaskK = (29360128 >>> 182 | 29360128 << -182) & ~0;
    private static int keyPartL = (1 >>> 128 | 1 << ~128 + 1) & ~0;
    private static int bitMaskM = 1024 >>> 170 | 1024 << ~170 + 1;
    private static long keyPartN = Long.reverse(-9011667654222475326L);
    private static long keyPartO = Long.reverse(-5620492334958379008L);
    private static int bitMaskP = (25165824 >>> 182 | 25165824 << -182) & ~0;
    private static int bitMaskQ = (256 >>> 7 | 256 << -7) & ~0;
    /**
     * Reversing all-ones bits gives -1 again, so the later bitMaskQ & bitMaskR is just bitMaskQ.
     */
    private static int bitMaskR = Integer.reverse(-1);
    /**
     * Same literal as keyPartG, so the first and third link calls get the same key part.
     */
    private static long keyPartS = Long.reverse(3526353708376985538L);

    // Looked up by name from the bootstrap method.
    private static String a(int index, long keyPart)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key part is mixed with two constants to give the 64 DES key bits.
        long keyBits = keyPart ^ 0x4dL ^ 0x4537192144b19954L;
        // Only a cache miss pays for cipher setup and decryption; later calls return the stored
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures are wrapped in an unchecked exception so the caller
                // only sees the declared crypto exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
            }

            // Splits the long into bytes, most significant first: for 0x0102030405060708, shifting
            // left by i*8 and then right by 56 gives key bytes 01 through 08.
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keyBits << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes, so decryption depends only on the derived key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and
            // caches the result.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Must run after encryptedStrings is allocated, since it writes into that array.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 4895566957434376001L;
            long keyBits = desKeySeed ^ 0x4537192144b19954L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int knownUpdates = 1;
            for (int i = 0; i < knownUpdates; ++i) {
                switch (i) {
                    case 0:
                        // Fills the first three ciphertext slots with values produced by
                        // StringDecoder7.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, propagates out of class initialisation unchanged.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked throwable is thrown without being
     * declared; the method never returns, and callers write throw only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkTextPrimary(int index, long key) {
        // Slot 0 holds this constant's call site; the first successful or failed linkage is kept.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // rather than retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) to String type, which site() has already checked
            // against callSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions thrown by the target pass through unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method, shared by all three linkers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringTable.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup errors are turned into the matching LinkageError before
                // caching, so get() can throw them.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        // Parameter list a bootstrap method receives: lookup, name, requested type.
        Class<?>[] arguments = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arguments);
    }

    /**
     * Type of every call site here, matching the arguments the static block passes.
     */
    private static MethodType callSiteType() {
        Class<?>[] arguments = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, arguments);
    }

    private static String linkTextTertiary(int index, long key) {
        // Same scheme as linkTextPrimary, using slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkTextSecondary(int index, long key) {
        // Same scheme as linkTextPrimary, using slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Both arrays are allocated before any fill or decryption, because a() and
        // initEncryptedStrings() index into them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();

        // The private fields read here are already set, because static field initialisers above
        // run in textual order before this block.
        flagAy = flagC;
        strideAx = bitMaskD;
        flagAu = bitMaskE;
        textPrimary = linkTextPrimary(bitMaskF, keyPartG);
        flagAv = bitMaskH;
        flagAz = bitMaskI;
        flagAa = bitMaskJ;
        flagAc = bitMaskK;
        flagAw = keyPartL;
        // The key passed here is the XOR of two separate parts.
        textTertiary = linkTextTertiary(bitMaskM, keyPartN ^ keyPartO);
        flagAb = bitMaskP;
        textSecondary = linkTextSecondary(bitMaskQ & bitMaskR, keyPartS);
    }
    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrapStatic(java.lang.invoke.MethodHandles.Lookup lookup, String targetName, java.lang.invoke.MethodType targetType) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(StringTable.class, new String(new byte[]{ 97 }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 97, 66), StringTable.class.getClassLoader())).asType(targetType));
        } catch (Exception exception) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65) + targetName + StringDecoder7.B("", (byte) 97, 66) + targetType.toString(), exception);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0, 2 and 3 hold call sites and slot 1 holds the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet keeps only the first value stored in a slot, so threads racing to link all
         * read back the same linkage.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }
        /**
         * Rethrows a cached linkage failure on each access instead of returning a value.
         */
        Object get() { if (error != null) { throw error; } return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            // Checks that the bootstrap result is a CallSite whose target type equals the
            // requested type (args[2]); errors pass through, other throwables become
            // BootstrapMethodError.
            try { Object callSite = bootstrap.invokeWithArguments(args); if (!(callSite instanceof java.lang.invoke.CallSite)) { throw new ClassCastException(); } if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) { throw new java.lang.invoke.WrongMethodTypeException(); } return callSite; }
            catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            // Requires a bootstrap taking a Lookup first, then passes its result through an
            // identity handle of the requested class (args[2]).
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); }
            catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise the error subtype is picked from
            // the exception kind, defaulting to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) { return (LinkageError) error.getCause(); }
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) { linked = new IllegalAccessError(error.getMessage()); }
            if (error instanceof NoSuchMethodException) { linked = new NoSuchMethodError(error.getMessage()); }
            if (error instanceof NoSuchFieldException) { linked = new NoSuchFieldError(error.getMessage()); }
            linked.initCause(error.getCause() == null ? error : error.getCause()); return linked;
        }
        /**
         * Same unchecked rethrow as rethrowUnchecked, used inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
