/*
 * Listens for plugin messages and forwards those on one channel to the message router's listener,
 * wrapping the Bukkit player through the plugin's player adapter. The expected channel name and
 * the warning prefix logged on failure are not literals: each comes from a lazily linked call site
 * whose target is a static method of this class, located by bootstrap and adapted to (int, long)
 * returning String. The static initializer sizes the string arrays and fills encryptedStrings
 * through LoadStrings, so it must finish before any lookup. Linked handles and link errors are
 * stored once each in Linkage.cells and reused by every later call.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    private final nLoginBukkit plugin;
    private final SecureMessageSender messageRouter;

    /**
     * encryptedStrings holds the Base64 ciphertexts written by LoadStrings, and decryptedStrings
     * caches plaintext under the same index, so any index passed to a must be below both cacheSize
     * and encryptedCount.
     */
    private static String[] encryptedStrings;
    private static long channelKeyB;
    private static long messageKeyB;
    private static int encryptedCount;
    private static long stringKey;
    private static long channelKeyA;
    private static int channelIndex = (0 >>> 151 | 0 << -151) & ~0;
    private static int cacheSize;
    private static long messageKeyA;
    private static String[] decryptedStrings;
    private static int messageIndex;

    static {
        // Each key pair is stored bit-reversed and used only as the XOR of its two halves in
        // onPluginMessageReceived, so neither half alone is the key handed to the resolver.
        channelKeyA = Long.reverse(374721429623662113L);
        channelKeyB = Long.reverse(-3026418949592973312L);
        messageIndex = (2 >>> 65 | 2 << -65) & ~0;
        messageKeyA = Long.reverse(374721429623662113L);
        messageKeyB = Long.reverse(-3026418949592973312L);
        // Both sizes are set before the arrays are allocated, and the arrays exist before
        // LoadStrings writes into encryptedStrings.
        cacheSize = 64 >>> 197 | 64 << ~197 + 1;
        encryptedCount = 128 >>> 230 | 128 << -230;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last, once encryptedStrings exists; anything thrown here escapes the static
        // initializer and the class fails to initialize.
        LoadStrings();
    }

    // Decrypts the string at the index with a DES key derived from the given key and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before use, so a different key for
        // the same index gives different key bytes.
        long derivedKey = key ^ 0x6bL ^ 0xe7d8179b58cdaf8bL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // text whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 5, 67));
            }
            // The long is split big-endian into 8 bytes: byte 0 holds bits 63 to 56, and byte i
            // takes (key << 8i) >>> 56, so i = 1 yields bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the 8 derived
            // bytes, and a fresh 8-byte array serves as the IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public PluginMessageHandler(nLoginBukkit plugin, SecureMessageSender messageRouter) {
        this.plugin = plugin;
        this.messageRouter = messageRouter;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // Messages on any other channel are ignored; the expected name is resolved on each call,
        // while its call site is linked only once.
        if (!channel.equals(channelSite(channelIndex, channelKeyA ^ channelKeyB))) {
            return;
        }

        try {
            // Any exception from wrapping the player or from the listener is caught here, so none
            // leaves the Bukkit callback.
            messageRouter.getListener().receive(plugin.getPlayerAdapter().wrap(player), message);
        }
        catch (Exception e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }

            // The stack trace prints only in debug mode, but this warning is logged on every
            // failure, with the player's name appended directly after the resolved prefix.
            Logger2.warn(messageSite(messageIndex, messageKeyA ^ messageKeyB) + player.getName());
        }
    }

    // Links calls to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps a static method of this class, whose name and descriptor are produced at link
            // time, in a MutableCallSite, and adapts it with asType to the requested type; asType
            // throws if the two shapes cannot be converted.
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 45, 68), PluginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // includes the requested name and type.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 45, 67) + name
                    + StringDecoder7.C("", (byte) 45, 67)
                    + type.toString(), e);
        }
    }

    private static void LoadStrings() {
        try {
            // stringKey is XORed with the same constant that a applies, so both methods turn their
            // longs into key bytes the same way.
            stringKey = -8905993169818956640L;
            long key = stringKey ^ 0xe7d8179b58cdaf8bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only for i = 0 and case 0 fills entries 0 and 1.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 75, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 75, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 75, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 75, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves through rethrow without being wrapped.
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original throwable is thrown as is,
        // and the declared RuntimeException return lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Resolves the channel name through a lazily linked call site
    private static String channelSite(int index, long key) {
        // Cell 0 caches the channel call site; if two first calls race, both may link, but keep
        // returns the one stored first and both use it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking invokes the shared bootstrap handle with this class's lookup, a name and
                // the (int, long) to String type, and Linkage.site checks what comes back.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A link error is stored as well, so later calls rethrow that same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call shape, (int, long) returning String including the
            // cast, to match the target type exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unwrapped, including checked ones raised
            // while decrypting.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the one bootstrap handle that both channelSite and messageSite link
        // through.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a matching LinkageError by failure, so the
                // cell stores only one error type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: Lookup, String and MethodType, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The shape every call site target must have, and the one site compares the linked target
        // against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Resolves the failure message prefix through a lazily linked call site
    private static String messageSite(int index, long key) {
        // Same scheme as channelSite, using cell 2 for the warning prefix.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Three cells: 0 for the channel call site, 1 for the bootstrap handle, 2 for the message
         * call site; a null cell means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell survives; a call that loses the race discards
            // its own and returns the stored one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every get, so a failed link stays failed for the life of
            // the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // requested type; a ClassCastException or WrongMethodTypeException raised here is
                // wrapped by the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as LinkageError pass unchanged, and every other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // then goes through an identity handle for the class in arguments[2], which
                // converts it to that class or throws.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the error class follows the
            // exception: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for the rest.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased cast as rethrow: the throwable is thrown unchanged, and the
            // RuntimeException return type lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
