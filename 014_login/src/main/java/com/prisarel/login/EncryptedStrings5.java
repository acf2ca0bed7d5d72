/*
 * Holds an enabled flag, a level, a length and an optional cause, and builds its toString text by
 * mixing those values with five text pieces that are decrypted when first needed. The static
 * initializer sets numeric constants, allocates two string arrays and then calls initStrings,
 * which fills the encoded array. Each decryptSiteN stub links a CallSite on its first call and
 * keeps it in a shared slot of CallSiteLinkage.cells. It then invokes the site's target, which the
 * bootstrap method points at the static method a. Method a DES-decrypts one Base64 entry and
 * caches the plain text in decodedStrings.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings5 {

    /**
     * May be null; the three-argument constructor stores null here.
     */
    private final Throwable cause;
    private final int level;
    private final long length;
    private final boolean enabled;

    /**
     * Evaluates to 0, since every shift of zero is zero and masking with ~0 keeps all bits.
     */
    private static int offset = (0 >>> 51 | 0 << -51) & ~0;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    /**
     * Written by initStrings with the seed that its DES key is derived from.
     */
    private static long cipherKey;
    private static long keyA;
    private static long keyB;
    private static long keyC;
    private static long keyD;
    private static long keyE;
    private static long bias;
    private static long biasB;
    private static long biasC;
    private static int mask;
    private static int maskB;
    private static int maskC;
    private static int shiftA;
    private static int shiftB;
    private static int sizeA;
    private static int sizeB;

    static {
        // The constants are set before the arrays are allocated, and initStrings runs last because
        // it writes into encodedStrings, which method a later reads by index.
        keyE = Long.reverse(6524436317597104400l);
        mask = Integer.reverse(Integer.MIN_VALUE);
        bias = Long.reverse(7389127446052239632l);
        biasB = Long.reverse(4323455642275676160l);
        maskC = Integer.reverse(1073741824);
        maskB = Integer.reverse(-1);
        keyB = Long.reverse(6524436317597104400l);
        shiftA = Integer.reverse(-1073741824);
        biasC = Long.reverse(7389127446052239632l);
        keyD = Long.reverse(4323455642275676160l);
        // Java masks int shift distances to their low five bits, so 114 acts as 18 and -114 acts
        // as 14, and the expression rotates 1048576 right by 18 bits.
        shiftB = 1048576 >>> 114 | 1048576 << -114;
        keyC = Long.reverse(7389127446052239632l);
        keyA = Long.reverse(4323455642275676160l);
        sizeA = Integer.reverse(-1610612736);
        sizeB = Integer.reverse(-1610612736);
        // A null slot here means that entry has not been decrypted yet; method a fills it on first
        // use.
        decodedStrings = new String[sizeA];
        encodedStrings = new String[sizeB];
        initStrings();
    }

    public EncryptedStrings5(boolean enabled, int level, long length, Throwable cause) {
        this.enabled = enabled;
        this.level = level;
        this.length = length;
        this.cause = cause;
    }

    public EncryptedStrings5(boolean enabled, int level, long length) {
        // Delegates to the full constructor with no cause.
        this(enabled, level, length, null);
    }

    @Override
    public String toString() {
        // Each decryptSiteN call passes an int that method a uses as an array index and a long
        // that a turns into a DES key, some of the longs being XORs of two static fields. The
        // field values are concatenated between the decrypted pieces.
        return decryptSite0(offset, keyE) + isEnabled() + decryptSite1(mask, bias ^ biasB)
                + getLevel() + decryptSite2(maskC & maskB, keyB) + getLength() + decryptSite3(shiftA, biasC ^ keyD)
                + getCause() + decryptSite4(shiftB, keyC ^ keyA);
    }

    public Throwable getCause() {
        return cause;
    }

    private static void initStrings() {
        try {
            long cipherKey;
            EncryptedStrings5.cipherKey = cipherKey = 620951883693871462l;
            // Derives the 64-bit key material by XORing the seed with a fixed constant, the same
            // constant method a applies to its key argument.
            long key = cipherKey ^ 0x29a29e9db8ce6c03l;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits the key into eight bytes, most significant first; for example
            // 0x0102030405060708 gives 01, 02, ..., 08, since shifting left by i2*8 and then right
            // by 56 leaves byte i2 alone.
            keyData[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                keyData[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyData));
            // Mode 2 is Cipher.DECRYPT_MODE, and the eight-byte IV of zeros matches the one used
            // in method a.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int index = 1;
            // With index set to 1 the loop body runs once, for i = 0, filling encodedStrings slots
            // 0 through 4 from StringDecoder7.
            for (int i = 0; i < index; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, escapes the static initializer unchanged instead of
            // being wrapped.
            throw EncryptedStrings5.rethrow(throwable);
        }
    }

    public long getLength() {
        return length;
    }

    // Links each call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The target method type is parsed from a descriptor string resolved against this
            // class's loader.
            MethodType actualType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 63, 66), EncryptedStrings5.class.getClassLoader());
            // asType adapts the found handle to the type the call site asked for, and the
            // MutableCallSite wraps it so the site can be retargeted later.
            return new MutableCallSite(caller.findStatic(EncryptedStrings5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), actualType).asType(invokedType));
        } catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69) + invokedName + StringDecoder7.F("", (byte) 63, 70) + invokedType.toString(), e2);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Undoes two XOR layers on the key, first with 0x3c and then with the same constant
     * initStrings uses, then serves or fills the cache slot for index.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x3cl;
        long key2 = (key ^= 0x29a29e9db8ce6c03l);
        // A cached entry is returned before the key is used, so once a slot is filled, any key
        // yields the same text.
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            String c2 = new String(new byte[]{}, StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(c2);
            String c3 = new String(new byte[]{}, StandardCharsets.UTF_8);
            skf = SecretKeyFactory.getInstance(c3);
        } catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70));
        }
        byte[] keyData = new byte[8];
        // Same big-endian byte split as in initStrings.
        keyData[0] = (byte) (key2 >>> 56);
        for (int i2 = 1; i2 < 8; ++i2) {
            keyData[i2] = (byte) (key2 << i2 * 8 >>> 56);
        }
        SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyData));
        cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
        // Decodes the Base64 entry, decrypts it, reads the bytes as UTF-8, and stores the result
        // so later calls skip decryption.
        EncryptedStrings5.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStrings5.encodedStrings[index])), StandardCharsets.UTF_8);
        return EncryptedStrings5.decodedStrings[index];
    }

    public int getLevel() {
        return level;
    }

    /**
     * Unchecked cast to an erased type variable, so a checked Throwable is thrown without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /* dynamic method stubs */
    private static String decryptSite0(int arg1, long arg2) {
        // Slot 0 holds this stub's linked CallSite, or the LinkageError from linking it, so
        // linking is tried only once.
        var cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                // Bootstraps with the lookup, an empty name and the (int, long) String type; site
                // rejects any target whose type differs.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the call's type to match the target's exactly, which the String
            // cast and the int and long arguments give.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) { throw CallSiteLinkage.pass(error); }
    }

    /**
     * Slot 1 caches the bootstrap handle, a static method of this class with the bootstrapType
     * signature, and all five stubs share it.
     */
    private static MethodHandle bootstrapHandle() {
        var cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exc) {
                // Reflective lookup failures are turned into the matching LinkageError so they are
                // stored and rethrown like linkage errors.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exc));
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as decryptSite0, using slot 2; decryptSite2 to decryptSite4 use slots 3 to 5.
     */
    private static String decryptSite1(int arg1, long arg2) {
        var cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) { throw CallSiteLinkage.pass(error); }
    }

    private static String decryptSite2(int arg1, long arg2) {
        var cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) { throw CallSiteLinkage.pass(error); }
    }

    private static String decryptSite3(int arg1, long arg2) {
        var cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) { throw CallSiteLinkage.pass(error); }
    }

    private static String decryptSite4(int arg1, long arg2) {
        var cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) { throw CallSiteLinkage.pass(error); }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so every later use of a
     * slot gives the same result.
     */
    private static final class CallSiteLinkage {
        /**
         * Six slots: 0 and 2 to 5 for the five call sites, 1 for the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(6);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored cell wins; a thread that loses the race still reads the winner
            // back, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A failed link throws the same stored error on each access.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                var linked = bootstrapper.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in args[2], or linking fails.
                if (!(linked instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error err) { throw err; }
            catch (Throwable th) { throw new BootstrapMethodError(th); }
        }
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle of the requested class, which casts or converts it.
         */
        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2
                        || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error err) { throw err; }
            catch (Throwable th) { throw new BootstrapMethodError(th); }
        }
        static LinkageError failure(ReflectiveOperationException exc) {
            // Prefers an existing LinkageError cause; otherwise picks the error class by exception
            // type, so a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            if (exc.getCause() instanceof LinkageError) return (LinkageError) exc.getCause();
            LinkageError err = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) err = new IllegalAccessError(exc.getMessage());
            if (exc instanceof NoSuchMethodException) err = new NoSuchMethodError(exc.getMessage());
            if (exc instanceof NoSuchFieldException) err = new NoSuchFieldError(exc.getMessage());
            err.initCause(exc.getCause() == null ? exc : exc.getCause());
            return err;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T { throw (T) th; }
    }
}
