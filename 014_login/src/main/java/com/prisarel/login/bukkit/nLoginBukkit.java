/*
 * Connects the login bootstrap to Bukkit: updateState picks fallback mode from two
 * server-environment checks, and initComponents then builds the matching platform handler, an
 * AuthManager only in fallback mode, and a BukkitBridge. Bukkit events are fired through the
 * plugin manager and reported as cancelled or not. The string handed to the superclass constructor
 * comes from linkString, which gets a call site from bootstrap method c whose target is the
 * DES-decrypting method a. Linkage caches both the method handle and the call site, or any error
 * from creating them. The static initializer must fill encryptedStrings before a reads it.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.AuthManager;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.BukkitBridge;
import com.prisarel.login.EventHost;
import com.prisarel.login.FallbackPlatformHandler;
import com.prisarel.login.LoginBootstrap;
import com.prisarel.login.PlatformHandler;
import com.prisarel.login.ServerEnvironment;
import com.prisarel.login.StandardPlatformHandler;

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

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginBootstrap implements EventHost {
    /**
     * Only the XOR of these two values is used, as the long that the constructor passes to
     * linkString.
     */
    private static long linkKey = Long.reverse(87780757716883236L), linkKeyMask = Long.reverse(1008806316530991104L);
    /**
     * XORed in initEncodedStrings with the same constant that a uses, to form the DES key.
     */
    private static long cipherSeed;
    /**
     * Each flag is read as (flag & 1) to get a boolean, or used directly as a count or interval.
     */
    private static int modeSetFlag, modeClearFlag, updateInterval, notCancelledFlag, cancelledFlag, decryptedCount, encryptedCount;
    /**
     * decryptedStrings[i] caches the decryption of encryptedStrings[i], so the two arrays share
     * indexes.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private AuthManager authManager;
    private boolean fallbackMode;

    static {
        // Java masks int shift distances to five bits: 78 & 31 = 14, so 0x4000 >>> 14 = 1; -78 &
        // 31 = 18, and 0x4000 << 18 is 2^32, which an int holds as 0. The result is 1.
        modeSetFlag = 0x4000 >>> 78 | 0x4000 << -78;
        modeClearFlag = Integer.reverse(0b0);
        updateInterval = 0 >>> 224 | 0 << -224;
        // As above: 84 & 31 = 20 turns 2^20 into 1, and a left shift by 12 overflows to 0, so the
        // flag is 1.
        notCancelledFlag = 0x100000 >>> 84 | 0x100000 << -84;
        cancelledFlag = 0 >>> 175 | 0 << -175;
        // Both counts evaluate to 1 the same way, so each array has a single slot, index 0.
        decryptedCount = 0x10000 >>> 176 | 0x10000 << -176;
        encryptedCount = 0x100000 >>> 180 | 0x100000 << -180;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs after the arrays exist and before any instance is built, because the constructor's
        // linkString call ends in a, which reads encryptedStrings[0].
        initEncodedStrings();
    }

    public nLoginBukkit(BukkitLoader loader) {
        // Index 0 selects the only string slot.
        super(loader, linkString((0 >>> 164 | 0 << -164), (linkKey ^ linkKeyMask)));
    }

    /**
     * Any failure is rethrown unchanged; because this runs from the static initializer, a failure
     * stops the class from loading.
     */
    private static void initEncodedStrings() {
        try {
        cipherSeed = 2659986402765958272L;
        long key = cipherSeed ^ 0x52c2748111e3fda2L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (26 + 43),
                (byte) (44 + 39), (byte) (46 + 1), (byte) (16 + 51), 66, (byte) (3 + 64), (byte) (42 + 5),
                (byte) (33 + 47), (byte) (12 + 63), 67, (byte) (61 + 22), (byte) (42 + 11), (byte) (69 + 11),
                (byte) (84 + 13), (byte) (32 + 68), (byte) (24 + 76), (byte) (88 + 17), (byte) (50 + 60),
                (byte) (56 + 47)}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, 83}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        // Splits the key into eight big-endian bytes: for byte i, shifting left by 8i and then
        // unsigned right by 56 keeps bits 63-8i down to 56-8i, so i = 1 takes bits 55 to 48.
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << (i * 8) >>> 56);
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        // DES works on 8-byte blocks, so the IV is 8 bytes long.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // The loop runs once, with i = 0, so the case 0 branch stores encryptedStrings[0].
        for (int i = 0; i < 1; ++i) {
        switch (i) {
            case 1: {
                encryptedStrings[0] = StringDecoder7.A("\u0104\u0121\u0113\u0107\u0123\u0126\u0140\u0120\u011b\u012d\u013c\u0108\u0123\u011b\u0150\u011b\u011f\u0107\u0152\u0112\u0135\u0147\u011e\u011f", (byte) 38, 65);
                break;
            }
            case 4: {
                encryptedStrings[0] = StringDecoder7.B("\u0134\u010d\u0144\u0137\u0100\u0148\u0118\u011d\u0106\u0128\u0100\u0147\u0150\u0107\u0149\u014c\u0113\u0146\u0142\u012e\u014c\u0157\u011e\u011f", (byte) 38, 66);
                break;
            }
            case 0: {
                encryptedStrings[0] = StringDecoder7.E("\u0515\u055c\u0549\u054a\u052e\u0519\u053b\u053a\u0542\u054d\u0531\u052a", (byte) 38, 69);
                break;
            }
            case 2: {
                encryptedStrings[0] = StringDecoder7.A("\u00fb\u0133\u011c\u0147\u013f\u0134\u0102\u010b\u012a\u0123\u0144\u0113", (byte) 38, 65);
                break;
            }
        }
        }
        } catch (Throwable t) {
        throw rethrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the erased cast lets checked
     * exceptions escape undeclared; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public boolean isFallbackMode() {
        return this.fallbackMode;
    }

    public BukkitBridge getBukkitBridge() {
        return (BukkitBridge) super.getBridge();
    }

    public AuthManager getAuthManager() {
        return this.authManager;
    }

    @Override
    protected void initComponents() {
        // authManager is assigned only here, so outside fallback mode it stays null and
        // getAuthManager returns null.
        if (this.fallbackMode) {
            this.authManager = new AuthManager(this);
        }
        PlatformHandler handler = this.fallbackMode
                ? new FallbackPlatformHandler(this)
                : new StandardPlatformHandler(this);
        // The bridge is registered before the superclass step runs; getBukkitBridge's cast relies
        // on this being a BukkitBridge.
        BukkitBridge bridge = new BukkitBridge(handler, this, this.fallbackMode);
        setBridge(bridge);
        super.initComponents();
    }

    // Resolves the string through the bootstrap method "c", caching the call site on first use.
    private static String linkString(int n, long l) {
        // Cell 0 holds the call site, or the LinkageError from creating it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the bootstrap result is a CallSite whose target has exactly the
                // (int, long) String type.
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // The error is cached, so every later call gets the same error from get instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exact static types: the int and long arguments and the String cast
            // together match siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            // Passes on any throwable from a, including its checked cipher exceptions, without
            // wrapping it.
            throw Linkage.pass(t);
        }
    }

    /**
     * If key ^ 0x70 equals cipherSeed, mixedKey equals the key that initEncodedStrings builds;
     * with another key, doFinal usually fails with BadPaddingException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x70L ^ 0x52c2748111e3fda2L;
        // There is no lock, so concurrent first calls may each decrypt and write the slot.
        if (decryptedStrings[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
        cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67), (byte) (22 + 25),
                (byte) (41 + 26), (byte) (58 + 8), (byte) (15 + 52), (byte) (44 + 3), (byte) (64 + 16),
                (byte) (47 + 28), (byte) (52 + 15), (byte) (69 + 14), (byte) (42 + 11), (byte) (42 + 38),
                (byte) (68 + 29), (byte) (17 + 83), (byte) (65 + 35), (byte) (55 + 50), (byte) (98 + 12),
                (byte) (26 + 77)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, (byte) (9 + 74)}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0124\u0131\u0130\u00f3\u0133\u012f\u012a\u0133\u013e\u012d\u00fa\u0138\u013c\u0135\u0138\u013e\u0100\u0134\u0148\u013f\u0140\u013f\u014b\u0107\u0147\u0126\u014a\u0143\u0146\u014c\u0121\u0155\u014c\u014d\u014c\u0158", (byte) 33, 65));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) ((mixedKey) >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((mixedKey << (i * 8)) >>> 56);
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // Base64-decodes the stored text, decrypts it with DES in the same mode as
        // initEncodedStrings, and reads the plaintext as UTF-8.
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean callEvent(Object event) {
        // Bukkit runs listeners synchronously, so cancellation is final when it is checked below;
        // a non-Event argument causes a ClassCastException.
        getServer().getPluginManager().callEvent((Event) event);
        if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
            // cancelledFlag is 0, so this returns false; notCancelledFlag is 1, so uncancelled or
            // non-Cancellable events return true.
            return (cancelledFlag & 1) != 0;
        } else {
            return (notCancelledFlag & 1) != 0;
        }
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected void updateState() {
        // If either check passes, modeSetFlag & 1 = 1 gives true; if neither does, modeClearFlag &
        // 1 = 0 gives false.
        this.fallbackMode = ServerEnvironment.isLegacyFlagEnabled() || ServerEnvironment.isOnlineModeEnabled() ? (modeSetFlag & 1) != 0 : (modeClearFlag & 1) != 0;
        if (this.fallbackMode) {
            // updateInterval is 0.
            setUpdateInterval(updateInterval);
        }

        // The superclass runs after fallbackMode is known.
        super.updateState();
    }

    private static MethodHandle bootstrap() {
        // Cell 1 holds the handle to c, or the error from looking it up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs bootstrapType to match c's declared signature exactly,
                // including the Object return type.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns reflective exceptions into the matching LinkageError, so both
                // failure paths cache the same kind of error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Bootstrap method: binds the call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the call site asks for; if they can't be
            // adapted, the WrongMethodTypeException is caught below.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u041f\u0441\u0443\u0423\u0447\u0466\u045e\u0474\u0460\u042f\u046d\u0463\u0471\u046b\u0434\u0459\u047b\u047a\u0472\u0478\u0472\u0447", (byte) 22, 67), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message is built from StringDecoder7.E results, the requested name and the type,
            // with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("\u0535\u0542\u0541\u0504\u0544\u0540\u053b\u0544\u054f\u053e\u050b\u0549\u054d\u0546\u0549\u054f\u0511\u0545\u0559\u0550\u0551\u0550\u055c\u0518\u0558\u0537\u055b\u0554\u0557\u055d\u0532\u0566\u055d\u055e\u055d\u0569\u0530", (byte) 22, 69) + name + StringDecoder7.E("\u050c", (byte) 22, 69) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a value or a LinkageError in one of two shared cells, so each cell is resolved
     * once for the whole class.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins; returning the stored instance makes every thread in a race
            // use the same value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        static Object site(MethodHandle handleHandle, Object... args) {
            try {
                Object o = handleHandle.invokeWithArguments(args);
                // Mirrors the JVM's checks on an invokedynamic bootstrap result: it must be a
                // CallSite whose target type equals the requested type, args[2].
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Rejects handles that take fewer than two parameters or whose first parameter
                // isn't a Lookup. The identity handle for the class in args[2] then casts the
                // result to that class.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static LinkageError failure(ReflectiveOperationException linkageException) {
            // A LinkageError cause is returned as it is. Otherwise the exception is mapped by
            // kind, for example NoSuchMethodException to NoSuchMethodError, and the default is
            // IncompatibleClassChangeError.
            if (linkageException.getCause() instanceof LinkageError) {
                return (LinkageError) linkageException.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(linkageException.getMessage());
                if (linkageException instanceof IllegalAccessException)
                    linkageError = new IllegalAccessError(linkageException.getMessage());
                if (linkageException instanceof NoSuchMethodException)
                    linkageError = new NoSuchMethodError(linkageException.getMessage());
                if (linkageException instanceof NoSuchFieldException)
                    linkageError = new NoSuchFieldError(linkageException.getMessage());
                // With no cause, the reflective exception itself becomes the cause.
                linkageError.initCause(linkageException.getCause() == null ? linkageException : linkageException.getCause());
                return linkageError;
            }
        }

        /**
         * Works like rethrow: throws thr unchanged, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
