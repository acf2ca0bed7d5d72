/*
 * Holds a named setting with a string value, a count and a TimeUnit, offers chainable setters, and
 * hands out copies of a shared DEFAULT. DEFAULT's name and value are not literals: they are Base64
 * strings decrypted with a DES key derived from a long seed, cached per index. Static
 * initialization runs in textual order: the sizes are computed, the static block allocates the
 * arrays and fills encryptedStrings, and then DEFAULT is built through decryptSiteOne and
 * decryptSiteTwo. Those methods link a MutableCallSite through bootstrap to method a, and SiteCell
 * keeps the call sites and the handle in shared slots.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ExpiringSetting implements Cloneable {

    String name, value;
    /**
     * Holds the delay amount, measured in unit; the constructor stores its delay argument here.
     */
    int count;

    java.util.concurrent.TimeUnit unit;

    public ExpiringSetting(String name, String value, java.util.concurrent.TimeUnit unit, int delay) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.count = delay;
    }

    /**
     * Shift distances on an int use only the low five bits, so 107 becomes 11 and -107 becomes 21;
     * 4096>>>11 is 2 and 4096<<21 overflows to 0, giving 2.
     */
    private static int CACHE_SIZE = (4096 >>> 107 | 4096 << -107) & ~0;

    /**
     * Reversing 2^30 moves bit 30 to bit 1, giving 2, the same length as decryptedCache.
     */
    private static int STRING_COUNT = Integer.reverse(1073741824);

    /**
     * One decrypted string per index, filled on first request by a.
     */
    private static String[] decryptedCache;

    // Resolved by name ("a") through the bootstrap method.
    private static String a(int idx, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] k;
        // The key depends only on the timestamp argument, so the same timestamp always yields the
        // same key.
        long keySeed = timestamp ^ 0x4eL ^ 0x2ee4cea8590c0e9bL;
        // Once an index is filled, later calls return the cached string whatever timestamp they
        // pass.
        if (decryptedCache[idx] == null) {
            Cipher dcipher;
            SecretKeyFactory skf;
            try {
                dcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) (0x7b), (0x42)));
            }
            k = new byte[8];
            // k is the seed in big-endian order: k[0] is the top byte, and for i = 1 the left
            // shift by 8 drops that byte so >>>56 takes the next one.
            k[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i)
                k[i] = (byte) ((keySeed << i * 8) >>> 56);
            dcipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // idx must be 0 or 1, because both arrays have length 2; anything else throws
            // ArrayIndexOutOfBoundsException.
            decryptedCache[idx] = new String(dcipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    public ExpiringSetting setValue(String value) {
        this.value = value;
        return this;
    }

    private static String[] encryptedStrings;

    private static long desKeySeed;

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 7310674933812782291L;
            long keySeed = desKeySeed ^ 0x2ee4cea8590c0e9bL;
            Cipher dcipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i)
                k[i] = (byte) ((keySeed << i * 8) >>> 56);
            dcipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            for (int i = 0, loopMax = 1; i < loopMax; ++i) {
                switch (i) {
                case (0):
                    // Fills the two slots that DEFAULT later reads, index 0 for the name and index
                    // 1 for the value.
                    encryptedStrings[0] = StringDecoder7.A("", (byte) (0x67), (0x41));
                    encryptedStrings[1] = StringDecoder7.D("", (byte) (0x67), (0x44));
                    break;
                case (1):
                    encryptedStrings[0] = StringDecoder7.E("", (byte) (0x67), (0x45));
                    encryptedStrings[1] = StringDecoder7.B("", (byte) (0x67), (0x42));
                    break;
                case (2):
                    encryptedStrings[0] = StringDecoder7.E("", (byte) (0x67), (0x45));
                    break;
                case (4):
                    encryptedStrings[0] = StringDecoder7.B("", (byte) (0x67), (0x42));
                    break;
                }
            }
        } catch (Throwable ex) {
            // Passes the throwable on unwrapped; thrown during class initialization, a non-Error
            // surfaces as ExceptionInInitializerError.
            throw rethrow(ex);
        }
    }

    public ExpiringSetting setName(String name) {
        this.name = name;
        return this;
    }

    public ExpiringSetting setUnit(java.util.concurrent.TimeUnit unit) {
        this.unit = unit;
        return this;
    }

    public ExpiringSetting setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * The clone is shallow, but String, int and TimeUnit cannot be changed in place, so setters on
     * the copy never affect DEFAULT.
     */
    public static ExpiringSetting copyOfDefault() {
        try {
            return (ExpiringSetting) ExpiringSetting.DEFAULT.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * T is erased, so the cast is unchecked and checked exceptions escape undeclared; the return
     * type lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; a lookup failure is stored as a LinkageError, so
        // every later call fails with that same error.
        SiteCell cell = SiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = SiteCell.keep(1, MethodHandles.lookup().findStatic(ExpiringSetting.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = SiteCell.keep(1, null, SiteCell.failure(ex));
            } catch (LinkageError ex) {
                cell = SiteCell.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static int siteOffset;

    private static long keySeedHigh;

    private static int siteBase;

    private static long keyBase;

    private static long keyMask;

    private static String decryptSiteOne(int siteIndex, long site) {
        // Slot 0 caches the CallSite used for the first string.
        SiteCell cell = SiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = SiteCell.keep(0, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = SiteCell.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly (int,long)String; site already checked that the target has
            // decryptType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, site);
        } catch (Throwable ex) {
            throw SiteCell.pass(ex);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a with a descriptor from StringDecoder7, adapts it to the requested type
            // with asType, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ExpiringSetting.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) (0x58), (0x41)), ExpiringSetting.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.D("", (byte) (0x58), (0x44)) + name + StringDecoder7.F("", (byte) (0x58), (0x46)) + type.toString(), e);
        }
    }

    private static int defaultDelay;

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSiteTwo(int siteIndex, long site) {
        // Same as decryptSiteOne, but with its own slot 2, so the two strings get separate call
        // sites.
        SiteCell cell = SiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = SiteCell.keep(2, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = SiteCell.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, site);
        } catch (Throwable ex) {
            throw SiteCell.pass(ex);
        }
    }

    static {
        // Both halves shift zero, so siteOffset is 0, the index of the name string.
        siteOffset = 0 >>> 15 | 0 << ~15 + 1;
        keySeedHigh = Long.reverse(-5105179519657103706L);
        // 1024>>>10 is 1; -10 masks to 22 and 1024<<22 overflows to 0, so siteBase is 1, the index
        // of the value string.
        siteBase = (1024 >>> 10 | 1024 << -10) & ~0;
        keyBase = Long.reverse(-3808142826974400858L);
        keyMask = Long.reverse(8214565720323784704L);
        // -1073741824 has only bits 31 and 30 set; reversed they land on bits 0 and 1, giving 3.
        defaultDelay = Integer.reverse(-1073741824);
        // Both arrays must exist before initEncryptedStrings writes into them and before DEFAULT
        // reads them, which is why this block precedes DEFAULT in the source.
        decryptedCache = new String[CACHE_SIZE];
        encryptedStrings = new String[STRING_COUNT];
        initEncryptedStrings();
    }

    /**
     * Name comes from index 0 and value from index 1, with a delay of 3 milliseconds.
     */
    static ExpiringSetting DEFAULT = new ExpiringSetting(decryptSiteOne(siteOffset, keySeedHigh), decryptSiteTwo(siteBase, keyBase ^ keyMask), TimeUnit.MILLISECONDS, defaultDelay);

    // Lazily linked call sites and method handles, shared by index.
    private static final class SiteCell {

        /**
         * Slot 0 holds the first string's call site, slot 1 the bootstrap handle, and slot 2 the
         * second string's call site.
         */
        static final AtomicReferenceArray<SiteCell> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        SiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first stored cell win; a losing caller gets the winner
            // back, error cells included.
            cells.compareAndSet(index, null, new SiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the MethodType the site must match.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass unchanged; any other throwable is wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through the identity handle for the class in args[2] converts
                // it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                // A cause that is already a LinkageError is returned as it is.
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback, replaced by a more specific error for
            // access, missing-method or missing-field failures.
            LinkageError res = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                res = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest known cause, falling back to the reflective exception itself.
            res.initCause(e.getCause() == null ? e : e.getCause());
            return res;
        }

        /**
         * Works like rethrow: erasure lets any throwable leave undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable toThrow) throws T {
            throw (T) toThrow;
        }
    }
}
