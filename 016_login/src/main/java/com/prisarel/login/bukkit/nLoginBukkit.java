/*
 * Wires a Bukkit plugin into a shared login core: the restricted flag set in onDisableHook
 * decides, on a later reload, whether an AuthManager with a BukkitLoginBootstrap or a
 * BukkitLoginHook backs the AccountRegistry service. Events go through the Bukkit plugin manager,
 * and the result tells whether a cancellable event was left uncancelled. The static initializer
 * sets small int flags and a one-entry encoded string table. The constructor hands the superclass
 * a string read from that table through a lazily linked method-handle call site, which decrypts it
 * with a DES key and caches the plaintext. Each linking result, good or failed, is stored once per
 * slot in an atomic array, so later calls reuse it.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.BukkitLoginBootstrap;
import com.prisarel.login.LoginBukkitPlugin;
import com.prisarel.login.ServerContext;
import com.prisarel.login.BukkitLoginHook;
import com.prisarel.login.MessageSender2;
import com.prisarel.login.AuthManager;
import com.prisarel.login.AccountRegistry;
import com.prisarel.login.NLoginHost;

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

public class nLoginBukkit extends LoginBukkitPlugin implements ServerContext {

    /**
     * Written in onDisableHook and read in onReloadHook, so the host chosen on reload depends on
     * the last disable; it starts false.
     */
    private boolean restricted;

    /**
     * Only assigned in restricted mode, so getAuthManager returns null when the plugin is not
     * restricted.
     */
    private AuthManager authManager;

    /**
     * Both shifts act on zero, so this is 0, the table slot the constructor reads.
     */
    private static int seedIndex = (0 >>> 98 | 0 << -98) & ~0;

    @Override
    protected void onReloadHook() {
        // Restricted mode builds the AuthManager before the bootstrap host, which receives this
        // plugin and can reach the manager through getAuthManager.
        NLoginHost host;
        if (restricted) {
            authManager = new AuthManager(this);
            host = new BukkitLoginBootstrap(this);
        } else {
            host = new BukkitLoginHook(this);
        }

        // The service is installed before super.onReloadHook runs, so the base reload already sees
        // the new registry.
        setService(new AccountRegistry(host, this, restricted));
        super.onReloadHook();
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    public boolean callEvent(Object event) {
        // The cast fails with ClassCastException if the caller passes something that is not a
        // Bukkit Event.
        getScheduler().getPluginManager().callEvent((Event) event);
        if ((event instanceof Cancellable) && ((Cancellable) event).isCancelled()) {
            // cancelOffset is 0, so a cancelled event yields false.
            return (cancelOffset & 1) != 0;
        }

        // acceptOffset is 1, so an uncancelled or non-cancellable event yields true.
        return (acceptOffset & 1) != 0;
    }

    @Override
    protected void onDisableHook() {
        // On a server that reports modern or legacy, denyOffset 1 gives true; otherwise
        // plainOffset 0 gives false.
        restricted = MessageSender2.isModernServer() || MessageSender2.isLegacyServer() ?
                (denyOffset & 1) != 0 :
                (plainOffset & 1) != 0;

        if (restricted) {
            // restrictedOffset is 0, so this passes mode 0 to the base class before it finishes
            // disabling.
            setMode(restrictedOffset);
        }
        super.onDisableHook();
    }

    public boolean isRestricted() {
        return restricted;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    /*
     * Encrypted string table and its decrypted cache
     */
    private static String[] decodedStrings, encodedStrings;
    /**
     * Size of the plaintext cache; 1 after static init, the same as the table size, and any index
     * from 1 up fails with an array bounds error.
     */
    private static int cacheSize;
    private static int stringCount;

    /*
     * Key material
     */
    private static long desKey;
    /**
     * Combined with keyLow by XOR in the constructor to form the key argument for entry 0.
     */
    private static long keyHigh = Long.reverse(7257899572222244009L);
    private static long keyLow = Long.reverse(-7926335344172072960L);

    /*
     * Obfuscated boolean flags (only the lowest bit is read)
     */
    private static int restrictedOffset;
    private static int denyOffset;
    private static int acceptOffset;
    private static int cancelOffset;
    private static int plainOffset;

    static {
        // A shift by 98 uses 98 & 31 = 2 and ~98 + 1 = -98 uses 30, so 4 >>> 2 = 1 and 4 << 30
        // overflows to 0, giving 1.
        stringCount = (4 >>> 98) | (4 << (~98 + 1));
        // 250 & 31 = 26 and -250 & 31 = 6, so 2^26 >>> 26 = 1 and 2^26 << 6 overflows to 0, giving
        // 1.
        cacheSize = (67108864 >>> 250) | (67108864 << -250);
        restrictedOffset = Integer.reverse(0);
        // Reversing the bits of MIN_VALUE moves its single high bit to bit 0, giving 1; the 0
        // flags stay 0.
        denyOffset = Integer.reverse(Integer.MIN_VALUE);
        acceptOffset = Integer.reverse(Integer.MIN_VALUE);
        cancelOffset = Integer.reverse(0);
        plainOffset = (0 >>> 165) | (0 << (~165 + 1));

        // The arrays must exist before initStrings writes into encodedStrings.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initStrings();
    }

    /*
     * Decrypts the string table entry at index, caching the result.
     * Looked up by name from the call site bootstrap below.
     */
    private static String a(int index, long opaqueKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Shadows the static desKey; on a cache hit it is computed but never used.
        long desKey = opaqueKey ^ 73L ^ 0x4c7c4d05871bce31L;
        // A cached entry is returned as is, so each entry is decrypted at most once per successful
        // call path.
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;

        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), 69, (byte) (47 + 36),
                    (byte) (33 + 14), (byte) (9 + 58), (byte) (37 + 29), 67, (byte) (11 + 36), (byte) (79 + 1),
                    (byte) (20 + 55), (byte) (58 + 9), (byte) (41 + 42), (byte) (2 + 51), (byte) (29 + 51),
                    (byte) (26 + 71), (byte) (87 + 13), (byte) (84 + 16), (byte) (4 + 101), (byte) (4 + 106),
                    (byte) (74 + 29)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (51 + 18), 83},
                    StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u00f8\u010c\u0103\u0104\u0103\u010f\u00cb\u010b\u00ea\u010e\u0107\u010a\u0110\u00e5\u0119\u0110\u0111\u0110\u011c", (byte) 3, 65));
        }

        // Splits the long into eight bytes, most significant first: i = 0 shifts by 0 and keeps
        // bits 63..56, i = 7 shifts by 56 and keeps the lowest byte.
        byte[] buffer = new byte[8];
        for (int i = 0; (i != buffer.length); ++i) {
            buffer[i] = (byte) (desKey << (i * 8) >>> 56);
        }

        SecretKey key = keyFactory.generateSecret(new DESKeySpec(buffer));
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
        // The table entry is Base64 text; an invalid key or padding raises the declared checked
        // exceptions and leaves the slot uncached.
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            // Sets the static key before anything else in the block runs.
            desKey = -7697738496525689562L;
            long decipherKey = desKey ^ 0x4c7c4d05871bce31L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (54 + 15),
                    (byte) (79 + 4), (byte) (26 + 21), 67, (byte) (28 + 38), (byte) (44 + 23), (byte) (13 + 34),
                    (byte) (37 + 43), (byte) (17 + 58), (byte) (58 + 9), (byte) (53 + 30), (byte) (27 + 26),
                    (byte) (20 + 60), (byte) (96 + 1), (byte) (87 + 13), (byte) (67 + 33), (byte) (53 + 52),
                    (byte) (22 + 88), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (155 + -72)},
                    StandardCharsets.UTF_8));
            byte[] decipherBuffer = new byte[8];
            for (int i = 0; i != decipherBuffer.length; ++i) {
                decipherBuffer[i] = (byte) (decipherKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decipherBuffer)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop runs only for i = 0 and fills the single table slot.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u057c\u057a\u0558\u0539\u0553\u053f\u054d\u057a\u0550\u0563\u057b\u054a", (byte) 70, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04be\u04be\u04d5\u04b9\u04f1\u0503\u04e3\u04e0\u04ff\u04e6\u04f7\u04c1\u0505\u04e7\u04c7\u04ec\u050f\u0510\u04e1\u04ce\u0502\u0513\u04da\u04db", (byte) 70, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0548\u0556\u0570\u055f\u057d\u057a\u057e\u0557\u0535\u0571\u0540\u056e\u0543\u055d\u053f\u0558\u0580\u054a\u054c\u0563\u055a\u057e\u0555\u0556", (byte) 70, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u017c\u014f\u0141\u0139\u013f\u0164\u0165\u018b\u0144\u0143\u0145\u0153", (byte) 70, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and the
            // original Throwable, checked or not, leaves the static initializer unchanged.
            throw rethrow(t);
        }
    }

    public AccountRegistry getPluginHandler() {
        // The cast holds because onReloadHook installs an AccountRegistry; before a reload the
        // base service may be of another type or absent.
        return (AccountRegistry) super.getService();
    }

    public nLoginBukkit(BukkitLoader bukkitLoader) {
        // Decrypts table entry 0 with the combined key; a failure here aborts construction.
        super(bukkitLoader, linkSite(seedIndex, keyHigh ^ keyLow));
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /*
     * Call site bootstrap, looked up by name; binds the string decryptor a(int, long).
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Parses the descriptor against this class's loader and adapts the found handle with
            // asType to the type the caller asked for, wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("\u00ff\u0121\u0123\u0103\u0127\u0146\u013e\u0154\u0140\u010f\u014d\u0143\u0151\u014b\u0114\u0139\u015b\u015a\u0152\u0158\u0152\u0127", (byte) 44, 66), nLoginBukkit.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // The message names the requested call-site name and type, with the reflective failure
            // as the cause.
            throw new RuntimeException(
                    StringDecoder7.C("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u04ac\u04c0\u04b7\u04b8\u04b7\u04c3\u047f\u04bf\u049e\u04c2\u04bb\u04be\u04c4\u0499\u04cd\u04c4\u04c5\u04c4\u04d0\u0497", (byte) 44, 67) + s + StringDecoder7.F("\u0522", (byte) 44,
                            70) + methodType.toString(),
                    ex);
        }
    }

    private static String linkSite(int index, long key) {
        // Slot 0 holds the linked CallSite; the first caller links it and later callers reuse it.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (final LinkageError ex2) {
                // A LinkageError is stored in the slot, so every later call rethrows that same
                // error instead of retrying.
                link = CallSiteLinkage.keep(0, null, ex2);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape that siteType describes, which
            // is why the result is cast to String and the arguments are an int and a long.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Passes any Throwable from decryption through unchanged, including checked cipher
            // exceptions.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 1 caches the bootstrap handle for c, looked up with the three-argument bootstrap
        // signature.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (final LinkageError ex) {
                link = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class CallSiteLinkage {

        /**
         * Two slots: 0 for the CallSite, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object v;
        final LinkageError e;

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        }

        CallSiteLinkage(final Object v, final LinkageError e) {
            this.v = v;
            this.e = e;
        }

        static CallSiteLinkage keep(final int n, final Object v, final LinkageError e) {
            // compareAndSet only succeeds on an empty slot, so when threads race, each one reads
            // back the first stored entry, whether a value or an error.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(v, e));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * Throws the stored error if linking failed, otherwise returns the stored value.
         */
        Object get() {
            if (this.e != null) {
                throw this.e;
            }
            return this.v;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts its result only if it is a
         * CallSite.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; a target of any other type is rejected.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                // Errors pass through untouched; any other Throwable is wrapped as a
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Needs a handle whose first parameter is a Lookup and that takes at least two
                // arguments.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the Class in array[2] forces the bootstrap result to
                // that type, failing if it does not fit.
                return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned directly rather than wrapped.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing method and missing field failures.
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            // Uses the original cause when there is one, otherwise the reflective exception
            // itself.
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }

        /**
         * Same unchecked-cast trick as rethrow, so callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
