/*
 * Registers and unregisters a plugin messaging channel with the server's Messenger for the plugin
 * reached through the host dispatcher; sending through this dispatcher is not supported. Error
 * texts for bad arguments come from a table of encrypted strings that the static initializer sizes
 * and fills. Each message accessor links a call site once through bootstrap, whose target a(int,
 * long) decrypts the text on first use and caches it. Linked handles, call sites and link errors
 * live in a shared five-slot atomic array, so threads racing on a first call all end up using the
 * same stored result.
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Accepts channel names as messages and PluginMessageListener instances as listeners, both typed
 * as Object by the base class.
 */
public class ChannelRegistrar2 extends AbstractMessageDispatcher<TaskDispatcher> {
    // Cache of already decrypted messages, filled lazily by a(int, long)
    private static String[] decrypted;
    /**
     * Each error message has an index into the tables plus a key and a mask; callers pass key ^
     * mask as the key argument of the decrypt accessors.
     */
    private static int nullListenerIndex = (0 >>> 111 | 0 << -111) & ~0;
    private static int channelTypeIndex;
    private static long channelTypeKey;
    private static long listenerTypeKey;
    private static long nullListenerKey = Long.reverse(-7002036811899140914L);
    private static long unregisterKey;
    private static long nullListenerMask = Long.reverse(7782220156096217088L);
    private static int listenerTypeIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long seed;
    private static int encryptedCount;
    private static long channelTypeMask;
    private static long listenerTypeMask;
    private static int cacheSize;
    private static long unregisterMask;
    private static int unregisterIndex;
    // Base64 encoded DES cipher texts of the messages
    private static String[] encrypted;

    static {
        listenerTypeKey = Long.reverse(-7002036811899140914L);
        listenerTypeMask = Long.reverse(7782220156096217088L);
        channelTypeIndex = Integer.reverse(1073741824);
        channelTypeKey = Long.reverse(-7002036811899140914L);
        channelTypeMask = Long.reverse(7782220156096217088L);
        unregisterIndex = 50331648 >>> 248 | 50331648 << ~248 + 1;
        unregisterKey = Long.reverse(-7002036811899140914L);
        unregisterMask = Long.reverse(7782220156096217088L);
        cacheSize = Integer.reverse(536870912);
        encryptedCount = 4194304 >>> 212 | 4194304 << -212;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public ChannelRegistrar2(TaskDispatcher owner) {
        super(owner);
    }

    @Override
    public void unregister(Object message) {
        if (!(message instanceof String)) {
            throw new IllegalArgumentException(decryptUnregisterMessage(ChannelRegistrar2.unregisterIndex, unregisterKey ^ unregisterMask));
        } else {
            String channel = (String) message;
            Plugin plugin = this.host.getPlugin();
            Messenger messenger = plugin.getServer().getMessenger();
            messenger.unregisterIncomingPluginChannel(plugin, channel);
            messenger.unregisterOutgoingPluginChannel(plugin, channel);
        }
    }

    // Looked up by name from bootstrap(...); decrypts the message at the given index with a DES key derived from key
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with the same constant that loadEncryptedStrings uses, plus an
        // extra 0x36, to form the 64-bit DES key material.
        long derivedKey = key ^ 0x36L ^ 0x95400733b26f27cfL;
        // Decryption runs only when the slot is still empty; later calls for the same index return
        // the cached string without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 123, 68));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. Byte p is taken by
            // shifting left 8*p bits and keeping the top 8, so 0x0102030405060708 gives bytes 01,
            // 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 decoded, decrypted, read as UTF-8 and cached under the
            // same index.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void dispatch(Object message) {
        // This dispatcher only manages channel registration; any attempt to send through it fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public void register(Object message, Object listener) {
        // The null check comes first so that the type check's message can safely call
        // listener.getClass() on the next branch.
        if (listener == null) {
            throw new IllegalArgumentException(decryptNullListenerMessage(nullListenerIndex, nullListenerKey ^ nullListenerMask));
        } else if (!(listener instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(decryptListenerTypeMessage(listenerTypeIndex, listenerTypeKey ^ listenerTypeMask) + listener.getClass().getCanonicalName());
        } else if (!(message instanceof String)) {
            throw new IllegalArgumentException(decryptChannelTypeMessage(channelTypeIndex, channelTypeKey ^ channelTypeMask));
        } else {
            String channel = (String) message;
            Plugin plugin = this.host.getPlugin();
            Messenger messenger = plugin.getServer().getMessenger();
            // Registration happens only when missing, so repeated calls are harmless.
            if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
                messenger.registerOutgoingPluginChannel(plugin, channel);
            }

            // If the incoming channel is already registered, the listener passed in this call is
            // not attached and the existing registration is kept.
            if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
                messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) listener);
            }

        }
    }

    // Bootstrap for the message call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 107, 69), ChannelRegistrar2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 107, 70) + name
                    + StringDecoder7.E("", (byte) 107, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Builds the cipher from the seed-derived key in the same byte order as a(int, long), then
     * fills the encrypted table.
     */
    private static void loadEncryptedStrings() {
        try {
            seed = 8295860639996562297L;
            long key = seed ^ 0x95400733b26f27cfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, the loop makes a single pass and fills slots 0 to 3 of
            // encrypted.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 68, 70);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 68, 68);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 68, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 68, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 68, 66);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 68, 65);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 68, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 68, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 68, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer; the JVM wraps a
            // non-Error throwable there in ExceptionInInitializerError, so the class fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site through the shared bootstrap handle. A
     * LinkageError is stored in the cell, so every later call rethrows that same error instead of
     * trying to link again.
     */
    private static String decryptUnregisterMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; Linkage.site has already
            // checked that the target matches decryptType, and the String cast keeps the call's
            // return type exact.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all four message accessors. A reflective
     * failure is turned into the matching LinkageError through Linkage.failure before it is
     * stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ChannelRegistrar2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long)String signature that every message call site must have.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptUnregisterMessage, using cell 2 for the null-listener message.
     */
    private static String decryptNullListenerMessage(int index, long key) {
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

    /**
     * Same pattern, using cell 3 for the message that goes before the listener's class name.
     */
    private static String decryptListenerTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4 for the non-String channel message.
     */
    private static String decryptChannelTypeMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class Linkage {
        /**
         * Slot map: 0 unregister message, 1 bootstrap handle, 2 null-listener message, 3
         * listener-type message, 4 channel-type message.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only while the slot is empty, and then the slot's current
         * content is returned. A thread that loses a race gets the winner's value or error, and
         * its own result is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that holds an error rethrows it on every read, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type. The result must be a CallSite whose target type
         * equals the requested type (arguments[2]); otherwise a ClassCastException or
         * WrongMethodTypeException is raised. Errors pass through unchanged, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup. Its result is
         * passed through an identity handle for the class in arguments[2], which casts the value
         * to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped to its error
         * counterpart: IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and any other case to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows anything unchecked in the same way as rethrow, so accessors can pass errors
         * from invokeExact through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
