/*
 * Starts the login plugin on a Bukkit server. The constructor resolves a string through a lazily
 * linked call site and passes it, with the loader, to the parent bootstrap. reloadCore sets the
 * premium flag from the server's online mode, and flushCore reads that flag to build the helper
 * and the core, so reload must run before flush. Static flags computed in the class initializer
 * steer event results and the mode choice. Strings are kept encrypted in a static array and
 * decrypted on first use, with the result cached per index.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PluginLoaderBootstrap;
import com.prisarel.login.PlayerEventBridge;
import com.prisarel.login.ServerBridge;
import com.prisarel.login.LoginBootstrap2;
import com.prisarel.login.LoginPlugin;
import com.prisarel.login.LoginPluginBootstrap;
import com.prisarel.login.LoginManager;
import com.prisarel.login.CallSiteStrings;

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
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends LoginBootstrap2 implements PlayerEventBridge {

    /**
     * Assigned only in flushCore when premium is true, so it stays null until a premium flush and
     * callers of getHelper must handle null.
     */
    private LoginManager helper;
    /**
     * Set in reloadCore from the server's online mode and read by flushCore and isPremium.
     */
    private boolean premium;

    public nLoginBukkit(BukkitLoader loader) {
        // resolveSite is called with index siteSeed (0) and key keyHigh XOR keyLow, and ends in
        // a(0, key), which returns entry 0 of the encrypted table, decrypted. The static
        // initializer has filled that entry before any constructor can run.
        super(loader, resolveSite(nLoginBukkit.siteSeed, nLoginBukkit.keyHigh ^ nLoginBukkit.keyLow));
    }

    public CallSiteStrings getCore2() {
        // The cast holds for the core installed by flushCore, which is always a CallSiteStrings.
        return (CallSiteStrings) super.getCore();
    }

    public LoginManager getHelper() {
        return helper;
    }

    @Override
    public boolean callEvent(Object e) {
        // Bukkit fires the event synchronously, so its cancelled state is settled by the time it
        // is checked below.
        getServer().getPluginManager().callEvent((Event) e);
        if (e instanceof Cancellable && ((Cancellable) e).isCancelled()) {
            // Only bit 0 of each flag counts. cancelledPassFlag is 0, so a cancelled event yields
            // false. eventPassFlag is 1, so any other event yields true.
            return (cancelledPassFlag & 1) != 0;
        }
        return (eventPassFlag & 1) != 0;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected void reloadCore() {
        // Online mode from either the server or its config selects onlineFlag, which is 1, so
        // premium is true. Otherwise offlineFlag is used, which is 0, so premium is false.
        premium = (ServerBridge.isOnlineMode() || ServerBridge.isOnlineModeFromConfig()) ? (onlineFlag & 1) != 0 : (offlineFlag & 1) != 0;
        if (premium) {
            // stringIndex is 0 from the static initializer, and configure runs before the parent
            // reload.
            configure(stringIndex);
        }
        super.reloadCore();
    }

    @Override
    protected void flushCore() {
        if (premium) {
            // In non-premium mode this is skipped, so a helper built by an earlier premium flush
            // keeps its previous value.
            helper = new LoginManager(this);
        }
        // Both choices are wrapped in a CallSiteStrings that also receives the premium flag.
        LoginPlugin loginPlugin = premium ? new PluginLoaderBootstrap(this) : new LoginPluginBootstrap(this);
        setCore(new CallSiteStrings(loginPlugin, this, premium));
        super.flushCore();
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Assigned in initStrings, where it is XORed with the same constant that a uses to derive its
     * key value.
     */
    private static long cipherKey;

    // Found by name from c(); decrypts entry i of encryptedStrings once and caches the result.
    private static String a(final int i, final long keyMsb) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // keyMsb arrives from resolveSite as keyHigh XOR keyLow. Two more XORs turn it into the
        // value whose eight bytes form the DES key.
        final long keyLsb = keyMsb ^ 0x4cL ^ 0x13e3e4266384ae46L;
        // A null slot means the entry has not been decrypted yet. Later calls skip the cipher work
        // and return the cached text.
        if (nLoginBukkit.decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u0152\u0166\u015d\u015e\u015d\u0169\u0125\u0165\u0144\u0168\u0161\u0164\u016a\u013f\u0173\u016a\u016b\u016a\u0176", (byte) 48, 65));
            }
            // Splits the key big-endian: shifting left by j*8 and then right by 56 isolates byte
            // j, so 0x0102030405060708 yields bytes 01 through 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLsb >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(keyLsb << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entry i holds Base64 text. Its decoded bytes are decrypted, read as UTF-8, and the
            // plaintext is cached in the matching slot.
            nLoginBukkit.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(nLoginBukkit.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return nLoginBukkit.decryptedStrings[i];
    }

    // Bootstrap for resolveSite; found by name in resolveHandle.
    private static Object c(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            // The looked-up static method is adapted with asType to the caller's requested type,
            // (int,long)String, and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00af\u00d1\u00d3\u00b3\u00d7\u00f6\u00ee\u0104\u00f0\u00bf\u00fd\u00f3\u0101\u00fb\u00c4\u00e9\u010b\u010a\u0102\u0108\u0102\u00d7", (byte) 4, 66), nLoginBukkit.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // methodName and methodType only feed this message. Any lookup or descriptor failure
            // is rethrown wrapped together with them.
            throw new RuntimeException(StringDecoder7.D("\u0424\u0431\u0430\u03f3\u0433\u042f\u042a\u0433\u043e\u042d\u03fa\u0438\u043c\u0435\u0438\u043e\u0400\u0434\u0448\u043f\u0440\u043f\u044b\u0407\u0447\u0426\u044a\u0443\u0446\u044c\u0421\u0455\u044c\u044d\u044c\u0458\u041f", (byte) 4, 68) + methodName + StringDecoder7.F("\u04fa", (byte) 4, 70) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 2882743287307126261L;
            // Derives the key value the same way a derives keyLsb, then splits it into bytes with
            // the same loop.
            final long keyValue = cipherKey ^ 0x13e3e4266384ae46L;
            Cipher encCipher = Cipher.getInstance(new String(new byte[] { 8 + 60, 39 + 30, 39 + 44, 40 + 7, 49 + 18, 5 + 61, 10 + 57, 34 + 13, 56 + 24, 11 + 64, 36 + 31, 83, 45 + 8, 62 + 18, 32 + 65, 72 + 28, 85 + 15, 36 + 69, 69 + 41, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 36 + 32, 69, 83 }, StandardCharsets.UTF_8));
            final byte[] cipherBytes = new byte[8];
            cipherBytes[0] = (byte)(keyValue >>> 56);
            for (int stage = 1; stage < 8; ++stage) {
                cipherBytes[stage] = (byte)(keyValue << stage * 8 >>> 56);
            }
            encCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(cipherBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            // count is 1, so only index 0 runs, and case 0 fills slot 0, the only slot
            // encryptedStrings has.
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0138\u0158\u0134\u0131\u011e\u0122\u0161\u0122\u013a\u014c\u013c\u0131", (byte) 53, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0137\u0140\u011f\u012f\u0166\u015d\u0160\u0161\u0143\u0145\u0149\u0161\u016d\u0148\u012e\u0151\u0149\u014a\u012c\u016c\u014b\u0175\u013c\u013d", (byte) 53, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04c6\u04c8\u04d0\u04cf\u049f\u048e\u04be\u04c2\u04bd\u04b7\u04d2\u048a\u04ab\u04ad\u04cb\u04cf\u04c6\u04a8\u04d7\u049f\u04ca\u04e0\u04a7\u04a8", (byte) 53, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04b6\u049e\u04c6\u0488\u04c3\u048c\u04d0\u04b5\u04af\u04c2\u04a9\u04d3\u04ae\u0499\u04ce\u04a4\u04ac\u04bd\u0498\u04d6\u04b5\u04aa\u04d5\u04d2\u04d4\u04af\u04b9\u04e4\u04b5\u04b9\u04c5\u04cc", (byte) 53, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so a failure here aborts
            // class initialization.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        // The unchecked cast to T lets a checked throwable escape without a throws clause. The
        // method never returns, and its RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T)x;
    }

    private static int eventPassFlag;
    private static int cancelledPassFlag;
    private static int onlineFlag;
    private static int offlineFlag;
    private static int siteSeed;
    private static int stringIndex;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Both arrays have one slot, because decryptedCount and encryptedCount compute to 1. They are
     * indexed by the value passed to a.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keyHigh;
    private static long keyLow;

    private static String resolveSite(final int arg0, final long arg1) {
        // Slot 0 holds the linked call site. The first caller links it, and later calls reuse it
        // or rethrow a recorded linkage failure.
        LinkageCell rawCell = LinkageCell.cells.get(0);
        if (rawCell == null) {
            try {
                // Runs the bootstrap c with this class's lookup, a name that c uses only in error
                // text, and the (int,long)String type that site checks the result against.
                rawCell = LinkageCell.keep(0, LinkageCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError failed) {
                rawCell = LinkageCell.keep(0, null, failed);
            }
        }
        try {
            // invokeExact needs the static argument types to match exactly, so arg0 stays int,
            // arg1 stays long, and the result is cast to String.
            return (String) ((CallSite) rawCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            // pass rethrows without wrapping, so a checked exception from decryption reaches the
            // constructor as is.
            throw LinkageCell.pass(failure);
        }
    }

    private static MethodHandle resolveHandle() {
        // Slot 1 caches the handle to c, found by name with bootstrapType.
        LinkageCell rawCell = LinkageCell.cells.get(1);
        if (rawCell == null) {
            try {
                rawCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failed) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // stored and rethrown by get.
                rawCell = LinkageCell.keep(1, null, LinkageCell.failure(failed));
            } catch (LinkageError failed) {
                rawCell = LinkageCell.keep(1, null, failed);
            }
        }
        return (MethodHandle) rawCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringType() {
        Class<?>[] parameterTypes = {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameterTypes);
    }

    // Lazily linked, write-once holders for the call site and its bootstrap handle.
    private static final class LinkageCell {

        /**
         * Two slots: 0 holds the call site and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored cell, so threads racing to link all return the
            // same cell from the get that follows.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every call, so one failed link fails each later use
            // the same way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle method, final Object... args) {
            try {
                final Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested type. A target of any other type raises
                // WrongMethodTypeException, which the catch below wraps in BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                // Errors, including LinkageError, pass through unwrapped. Any other throwable
                // becomes a BootstrapMethodError.
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(final MethodHandle method, final Object... args) {
            try {
                // Requires a handle that takes at least two parameters with a Lookup first. The
                // result passes through identity of the class in args[2], which converts it to
                // that type.
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(final ReflectiveOperationException failed) {
            // A cause that is already a LinkageError is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by a more specific error for access, method
            // or field failures.
            if (failed.getCause() instanceof LinkageError) {
                return (LinkageError) failed.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(failed.getMessage());
            if (failed instanceof IllegalAccessException) {
                failure = new IllegalAccessError(failed.getMessage());
            }
            if (failed instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(failed.getMessage());
            }
            if (failed instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(failed.getMessage());
            }
            // The new error's cause is the underlying cause when present, otherwise the reflective
            // exception itself.
            failure.initCause(failed.getCause() == null ? failed : failed.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }

    static {
        // Every term is zero, so siteSeed is 0, the index that a reads.
        siteSeed = (0 >>> 255 | 0 << ~255 + 1) & ~0;
        keyHigh = Long.reverse(-5790880039881834476L);
        keyLow = Long.reverse(3602879701896396800L);
        // 33554432 is 2 to the 25th. Int shifts use the low five bits, so the right shift by 89
        // acts as 25 and gives 1, while the left shift by -89 acts as 7 and pushes the bit out to
        // 0. onlineFlag is therefore 1.
        onlineFlag = 33554432 >>> 89 | 33554432 << ~89 + 1;
        offlineFlag = Integer.reverse(0);
        stringIndex = Integer.reverse(0);
        // Same pattern: 2 to the 22nd shifted right by 54 (acting as 22) gives 1, and shifted left
        // by -54 (acting as 10) gives 0. eventPassFlag is therefore 1.
        eventPassFlag = (4194304 >>> 54 | 4194304 << -54) & ~0;
        cancelledPassFlag = Integer.reverse(0);
        // Reversing the lone high bit gives 1. encryptedCount likewise works out to 1.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        // The counts must be set before the arrays are made, and the arrays must exist before
        // initStrings fills them and before any constructor reaches a.
        nLoginBukkit.decryptedStrings = new String[nLoginBukkit.decryptedCount];
        nLoginBukkit.encryptedStrings = new String[nLoginBukkit.encryptedCount];
        initStrings();
    }
}
