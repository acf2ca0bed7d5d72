/*
 * Reports and sets whether a player is gliding, calling the Player gliding methods only when a
 * lookup at class load finds that method on Player. The static initializer fills the encrypted
 * string table, then gets a method name from callSite, which lazily links a MutableCallSite
 * through bootstrapCallSite to the decrypting method a, and hands that name to
 * MethodLookup.findMethod. The outcome is stored in glideApiAvailable, which both public methods
 * check first. BootstrapLinkage caches the linked call site and bootstrap handle, or their linkage
 * error, in a two-slot atomic array.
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

import org.bukkit.entity.Player;

public class GlidingGuard {
    /**
     * True only when the static initializer's lookup returned a non-null method; set once at class
     * load.
     */
    public static final boolean glideApiAvailable;
    private static long decryptKey;
    private static int apiPresentFlags;
    /**
     * Lazy cache filled by a, one slot per entry of encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static int glidingMissingFlags;
    private static long siteKey = Long.reverse(-254703898196921381L);
    /**
     * Evaluates to 0, because shifting 0 either way stays 0, so callSite is asked for entry 0.
     */
    private static int siteIndex = (0x0 >>> -245 | 0x0 << -245) & 0xffffffff;
    /**
     * Evaluates to 1: 0x800000 is 1<<23, the right shift by 23 gives 1 and the left shift by 9
     * overflows to 0.
     */
    private static int glidingTrueFlags = (0x800000 >>> 55 | 0x800000 << -55) & 0xffffffff;
    /**
     * Integer.reverse moves the top bit to bit 0, giving 1, the size of the encrypted table.
     */
    private static int encryptedCount = Integer.reverse(0x80000000);
    /**
     * Rotating all ones gives all ones (-1), so siteIndex & siteMask is just siteIndex.
     */
    private static int siteMask = (0xffffffff >>> -99 | 0xffffffff << -99) & 0xffffffff;
    private static String[] encryptedStrings;
    private static int glidingFalseFlags = (0x0 >>> -212 | 0x0 << -212) & 0xffffffff;
    /**
     * Zero, so the lookup passes an empty parameter list and matches a no-argument method.
     */
    private static int emptyArgCount = Integer.reverse(0x0);
    private static int decryptedCount = Integer.reverse(0x80000000);

    static {
        // A rotation by -224 is a rotation by 0 (since -224 & 31 is 0), leaving 1.
        apiPresentFlags = (0x1 >>> -224 | 0x1 << -224) & 0xffffffff;
        glidingMissingFlags = Integer.reverse(0x0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before callSite, because a decrypts from encryptedStrings.
        GlidingGuard.initEncryptedStrings();
        // A non-null lookup maps to apiPresentFlags & 1 (true), a null one to glidingMissingFlags
        // & 1 (false).
        glideApiAvailable = MethodLookup.findMethod(Player.class,
                GlidingGuard.callSite(siteIndex & siteMask, siteKey),
                new Class[emptyArgCount]) != null ? (
                apiPresentFlags & 1) != 0 : (glidingMissingFlags & 1) != 0;
    }

    /**
     * Returns false when the API is missing; otherwise the flag mapping makes the result equal
     * player.isGliding().
     */
    public static boolean isPlayerGliding(Player player) {
        if (!glideApiAvailable) {
            return (glidingFalseFlags & 1) != 0;
        }
        return player.isGliding() ? (glidingTrueFlags & 1) != 0 : (glidingFalseFlags & 1) != 0;
    }

    // Resolved by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int id, long alt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key for this entry from alt and fixed constants.
        long key = alt ^ 0x62L ^ 0xe77fd562e1666492L;
        // Only the first request for an id decrypts; later ones read the cached text.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure obtaining the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }
            // Splits the 64-bit key big-endian into 8 bytes: shifting left by i*8 then right by 56
            // isolates byte i, so 0x0102030405060708 becomes 01, 02, …, 08.
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the bytes as UTF-8 and caches the
            // string.
            GlidingGuard.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(GlidingGuard.encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return GlidingGuard.decryptedStrings[id];
    }

    /**
     * Finds the static method named per the comment on a, adapts it with asType to the requested
     * call-site type and wraps it in a MutableCallSite; lookup failures are rethrown with the name
     * and type in the message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(GlidingGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 102, 70), GlidingGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66) + name + StringDecoder7.D("", (byte) 102, 68) + type.toString(), e);
        }
    }

    /**
     * Does nothing when the API is missing, so callers need not check first.
     */
    public static void setPlayerGliding(Player player, boolean gliding) {
        if (glideApiAvailable) {
            player.setGliding(gliding);
        }
    }

    private static void initEncryptedStrings() {
        try {
            long key;
            // The XOR below turns this value into the DES key bytes, built exactly as in a.
            GlidingGuard.decryptKey = -2608419199370334627L;
            key = GlidingGuard.decryptKey ^ 0xe77fd562e1666492L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop visits only index 0, storing the text from StringDecoder7.B in
            // slot 0.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        GlidingGuard.encryptedStrings[0] = StringDecoder7.B("", (byte) 101, 66);
                        continue;
                    }
                    case 1: {
                        GlidingGuard.encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        continue;
                    }
                    case 2: {
                        GlidingGuard.encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        continue;
                    }
                    case 4: {
                        GlidingGuard.encryptedStrings[0] = StringDecoder7.B("", (byte) 101, 66);
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes any throwable through unchanged, checked ones included, without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as-is; the RuntimeException
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds the linked call site; the first call links it using the bootstrap handle, an
     * empty name and type (int,long)String, and a LinkageError is cached so every later call
     * rethrows it.
     */
    private static String callSite(int id, long alt) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError ex) {
                linked = BootstrapLinkage.keep(0, null, ex);
            }
        }
        try {
            CallSite cs = (CallSite) linked.get();
            // invokeExact needs the exact (int,long)String type, which the argument types and the
            // String cast supply.
            return (String) cs.getTarget().invokeExact(id, alt);
        } catch (Throwable t) {
            throw BootstrapLinkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle; a ReflectiveOperationException is turned into the
     * matching LinkageError and cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(GlidingGuard.class, "", GlidingGuard.bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = BootstrapLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrapCallSite: lookup, name and requested type.
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType callSiteType() {
        // Matches the signature of a: an int index and a long key returning String.
        Class<?>[] clsArr = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Holds either a linked value or the LinkageError hit while linking; get returns the first or
     * throws the second.
     */
    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray(2);
        final LinkageError error;
        final Object value;

        BootstrapLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first stored result win; a thread that loses the race
         * receives the winner's entry, so all threads share one linkage outcome.
         */
        static BootstrapLinkage keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new BootstrapLinkage(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap method with (lookup, name, type); the result must be a CallSite
         * whose target type equals args[2], errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            CallSite cs;
            try {
                Object obj = bsm.invokeWithArguments(args);
                if (obj instanceof CallSite) {
                    cs = (CallSite) obj;
                } else {
                    throw new ClassCastException();
                }
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then checks the bootstrap result
         * against the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Returns a LinkageError cause directly; otherwise maps IllegalAccess, NoSuchMethod and
         * NoSuchField to their Error counterparts and anything else to
         * IncompatibleClassChangeError, keeping the cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same erased-cast rethrow as rethrow, used by callSite.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
