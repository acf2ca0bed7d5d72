/*
 * Sets up the Bukkit side of the login plugin: it picks login modules, bridges events to the
 * server, and builds one constructor argument from a one-slot ciphertext table when the class
 * loads. The static initializer sets small flag constants, allocates both string arrays and fills
 * the ciphertext slot. The constructor then calls linkSite, which on first use builds a
 * MutableCallSite through the bootstrap c and invokes its target with the slot index and key.
 * CallSiteLinkage keeps the bootstrap handle and the call site in a two-cell atomic array, so each
 * is built once and a failure repeats the same error. The enabled flag that stopModules sets is
 * what reloadModules branches on.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.ConstantDecoderC;
import com.prisarel.login.EventDispatcher;
import com.prisarel.login.PluginContext;
import com.prisarel.login.LoginManager;
import com.prisarel.login.ByteStringDecoder;
import com.prisarel.login.BukkitLoginBootstrap;
import com.prisarel.login.LoginHandler;
import com.prisarel.login.PortTextDecoder;
import com.prisarel.login.MessageTextDecoder13;
import com.prisarel.login.LinkTextDecoder;
import com.prisarel.login.CipherTextFactory;
import com.prisarel.login.BukkitLoginHandler;
import com.prisarel.login.PluginHandle;
import com.prisarel.login.PluginRegistrar;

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

public class nLoginBukkit extends PluginHandle implements EventDispatcher {

    /**
     * The static block sets this to 0 (0 >>> 76 | 0 << -76), and stopModules passes it to send
     * when the plugin is enabled.
     */
    private static final int loadStage;
    /**
     * These flag words are read only through bit 0. The static block makes onlineFlags and
     * allowFlags 1 via Integer.reverse(Integer.MIN_VALUE), and makes offlineFlags and cancelFlags
     * 0.
     */
    private static final int offlineFlags;
    private static final int onlineFlags;
    private static final int allowFlags;
    private static final int cancelFlags;

    /**
     * The key part handed to the decrypt target together with slot sitePosition; method a mixes it
     * with 38 and a fixed constant before use.
     */
    private static final long seed;
    /**
     * Assigned in loadStringTable and XORed there with the same constant that method a uses to
     * form its key.
     */
    private static long cipherKey;

    /**
     * Both counts evaluate to 1, so each table has exactly one slot. For encryptedCount, 2^26
     * shifted right by 58 mod 32 = 26 gives 1, and shifted left by -58 mod 32 = 6 it overflows to
     * 0.
     */
    private static final int decryptedCount;
    /**
     * A lazily filled cache of plaintexts indexed like encryptedStrings; a null slot means that
     * entry has not been decrypted yet.
     */
    private static final String[] decryptedStrings;

    private static final int encryptedCount;
    /**
     * Holds the Base64 ciphertext for each slot, written by loadStringTable.
     */
    private static final String[] encryptedStrings;
    /**
     * The slot decrypted for the constructor; Integer.reverse(0) makes it 0.
     */
    private static final int sitePosition;

    /**
     * Stays null until a reload runs with enabled true, and a later reload that runs disabled does
     * not clear it.
     */
    private LoginManager listener;
    /**
     * Set only by stopModules and read by reloadModules to pick the handler type.
     */
    private boolean enabled;

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Static initialization has already filled the table, so linkSite can decrypt slot 0 here; any
     * linking or decryption failure propagates out of the constructor.
     */
    public nLoginBukkit(BukkitLoader loader) {
        super(loader, linkSite(sitePosition, seed));
    }

    // DES decryption of a string table entry, cached after the first call; looked up by name ("a") from c
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unmasks the caller's key part; the resulting 64-bit value supplies the eight DES key
        // bytes.
        long key = keyPart ^ 38L ^ 0xd1daa1b6cdf73693L;

        // Decryption runs only while the slot is null, and every later call returns the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (20 + 49),
                        (byte) (30 + 53), (byte) (43 + 4), (byte) (63 + 4), (byte) (29 + 37), (byte) (7 + 60),
                        (byte) (44 + 3), (byte) (29 + 51), (byte) (22 + 53), (byte) (61 + 6), (byte) (26 + 57), 53,
                        (byte) (22 + 58), (byte) (34 + 63), (byte) (67 + 33), 100, (byte) (31 + 74), (byte) (95 + 15),
                        (byte) (44 + 59)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure for the cipher or the key factory becomes an unchecked
                // exception with a decoded message.
                throw new RuntimeException(StringDecoder7.B("\u01d4\u01e1\u01e0\u01a3\u01e3\u01df\u01da\u01e3\u01ee\u01dd\u01aa\u01e8\u01ec\u01e5\u01e8\u01ee\u01b0\u01e4\u01f8\u01ef\u01f0\u01ef\u01fb\u01b7\u01f7\u01d6\u01fa\u01f3\u01f6\u01fc\u01d1\u0205\u01fc\u01fd\u01fc\u0208", (byte) 121, 66));
            }

            byte[] keyBytes = new byte[8];
            // Splits the key big-endian so that byte i holds bits 63-8i down to 56-8i; for
            // example, key 0x0102030405060708 gives the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    protected void reloadModules() {
        // LoginManager is built only when enabled; otherwise the earlier listener is kept.
        if (this.enabled) {
            this.listener = new LoginManager(this);
        }

        // Enabled selects BukkitLoginBootstrap and disabled selects BukkitLoginHandler; the same
        // flag also goes into the context.
        LoginHandler loginPlugin = this.enabled ? new BukkitLoginBootstrap(this) : new BukkitLoginHandler(this);
        this.attach(new PluginContext(loginPlugin, this, this.enabled));

        // The parent's reload runs last, after the listener and the context have been replaced.
        super.reloadModules();
    }

    public PluginContext getCore() {
        // The cast assumes that the stored context is the PluginContext attached in reloadModules.
        return (PluginContext) super.getContext();
    }

    // Bootstrap for the decryption call site; looked up by name ("c") from linkHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method on this class, named by a one-byte array and typed by a
            // decoded descriptor resolved with this class's loader. It adapts that method to the
            // requested type with asType and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155", (byte) 67, 66), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failure becomes a RuntimeException whose message includes the requested name and
            // type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u0178\u018c\u0183\u0184\u0183\u018f\u014b\u018b\u016a\u018e\u0187\u018a\u0190\u0165\u0199\u0190\u0191\u0190\u019c\u0163", (byte) 67, 65) + name + StringDecoder7.A("\u013f", (byte) 67, 65) + type.toString(), e);
        }
    }

    @Override
    public boolean callEvent(Object event) {
        // Fires the event synchronously through the server's plugin manager before checking
        // whether it was cancelled; a non-Event object fails the cast.
        this.getServer().getPluginManager().callEvent((Event) event);
        if (event instanceof Cancellable) {
            // With allowFlags 1 and cancelFlags 0, this yields false for a cancelled event and
            // true otherwise, and a non-cancellable event always returns true.
            return ((Cancellable) event).isCancelled() ? (cancelFlags & 1) != 0 : (allowFlags & 1) != 0;
        }
        return (allowFlags & 1) != 0;
    }

    public LoginManager getListener() {
        return this.listener;
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected void stopModules() {
        // Enabled becomes true when either PluginRegistrar check is true (onlineFlags bit 0 is 1)
        // and false when both are false (offlineFlags bit 0 is 0). readConfigFlag is skipped when
        // isFieldTrue is true.
        this.enabled = !PluginRegistrar.isFieldTrue() && !PluginRegistrar.readConfigFlag()
                ? (offlineFlags & 1) != 0
                : (onlineFlags & 1) != 0;
        if (this.enabled) {
            // send receives loadStage, which is 0, before the parent stop runs.
            this.send(loadStage);
        }

        super.stopModules();
    }

    // Links the decryption call site on first use and invokes it
    private static String linkSite(int index, long key) {
        // Cell 0 holds the linked call site, or the LinkageError from the first failed attempt,
        // which get rethrows on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site invokes the bootstrap from linkHandle with this lookup, a name and the
                // (int, long) to String type. It rejects any result that is not a CallSite of
                // exactly that type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Because the error is cached, a failed link is not retried; every later call
                // rethrows the same error.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to match the target exactly: an int and a long
            // argument, and a String cast on the result.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // here only satisfies the compiler.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the bootstrap handle for c, or the error from finding it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so that they can
                // be cached and rethrown like other linkage failures.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of c: Lookup, String and MethodType, returning Object.
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        // The signature of the decrypt target: a slot index and a key part, returning the
        // plaintext.
        return MethodType.methodType(String.class, args);
    }

    static {
        // Every static field is assigned before loadStringTable runs, which writes into
        // encryptedStrings, so the arrays must already exist by then.
        seed = Long.reverse(800063336097714137L);
        onlineFlags = Integer.reverse(Integer.MIN_VALUE);
        offlineFlags = 0 >>> 122 | (0 << -122);
        loadStage = 0 >>> 76 | 0 << -76;
        allowFlags = Integer.reverse(Integer.MIN_VALUE);
        cancelFlags = Integer.reverse(0);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 67108864 >>> 58 | (67108864 << -58);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        sitePosition = Integer.reverse(0);
        loadStringTable();
    }

    private static final class CallSiteLinkage {
        /**
         * Cell 0 is for the call site and cell 1 for the bootstrap handle; once a cell is
         * non-null, it is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored result for a cell wins; a thread that loses the race gets the
            // winner's value back instead of its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown as the same instance each time.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType. Any other result becomes a ClassCastException or
                // WrongMethodTypeException, wrapped below in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters, the first being a Lookup. The
                // result passes through an identity handle for the class in arguments[2], which
                // casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError for
            // the matching exception, and IncompatibleClassChangeError for anything else.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the wrapped exception's own cause when there is one, and the
                // exception itself otherwise.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so this throws the argument as is and callers need not
            // declare it.
            throw (T) thrown;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same as pass. In loadStringTable, any failure escapes to the static initializer, where
        // the JVM wraps non-Error throwables in ExceptionInInitializerError.
        throw (T) thrown;
    }

    private static void loadStringTable() {
        try {
            cipherKey = -7210026051237947146L;
            // Derives the key the same way as method a, but without the 38 term.
            long key = cipherKey ^ 0xd1daa1b6cdf73693L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (59 + 10), 83, (byte) (27 + 20),
                    (byte) (56 + 11), (byte) (47 + 19), (byte) (19 + 48), (byte) (39 + 8), (byte) (41 + 39),
                    (byte) (27 + 48), (byte) (45 + 22), (byte) (56 + 27), (byte) (13 + 40), (byte) (47 + 33),
                    (byte) (71 + 26), (byte) (81 + 19), (byte) (8 + 92), (byte) (40 + 65), (byte) (3 + 107),
                    (byte) (29 + 74)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // decryptedItem is 1, so only item 0 runs and fills slot 0.
            int decryptedItem = 1 + 0;
            for (int item = 0; item < decryptedItem; item++) {
                switch (item) {
                    case 0:
                        // Slot 0 receives the Base64 ciphertext, decoded from this inline string,
                        // that the decrypt call site later decrypts with the key passed from the
                        // constructor.
                        encryptedStrings[0] = StringDecoder7.C("\u0474\u04a5\u047a\u0474\u0489\u049b\u04a9\u04ae\u04a1\u04a7\u048b\u0478", (byte) 41, 67);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u010a\u0115\u0120\u013e\u0125\u0109\u0120\u014c\u014b\u014e\u014e\u012e\u012a\u0124\u0123\u0149\u0151\u0154\u012d\u011c\u0136\u014d\u0124\u0125", (byte) 41, 65);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0483\u0476\u0475\u0496\u0467\u0488\u0478\u049c\u04a5\u0482\u04b0\u04a5\u047f\u0471\u04ad\u0497\u04b1\u0479\u0488\u0499\u049d\u0486\u0483\u0484", (byte) 41, 68);
                        break;

                    case 3:
                    default:
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u013b\u0129\u0106\u014b\u0149\u0120\u012e\u014c\u011c\u014d\u011f\u014d\u0141\u0114\u0156\u0119\u0138\u014d\u0135\u011c\u0138\u011a\u0141\u013e\u013c\u0156\u0134\u011c\u0139\u0144\u0120\u0154", (byte) 41, 66);
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from cipher setup propagate here without being declared on this
            // method.
            throw rethrow(thrown);
        }
    }
}
