/*
 * Registers and unregisters Bukkit plugin messaging channels for the wrapped plugin's Messenger,
 * and resolves the strings it needs at run time from an encrypted table. The static initializer
 * fills the constants, sizes the string tables and fills them before any channel method runs. send
 * resolves a string through linkSite, which builds a MutableCallSite once from bootstrap3 and then
 * calls decryptString7 through it. Linkage holds the two lazily built links, the call site and the
 * bootstrap handle, in a shared atomic array.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginChannelRegistrar extends AbstractDecryptingHandler<BukkitLoginBootstrap, PluginMessageListener> {

    public PluginChannelRegistrar(BukkitLoginBootstrap plugin) {
        super(plugin);
    }

    @Override
    public void publish(String exceptionMessage) {
        // Any caller of publish gets this exception, because this registrar only supports channel
        // registration.
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyError(String channel) {
        // Removes both directions of the channel, so a later send can register the channel again.
        Plugin plugin = this.wrapped.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(plugin, channel);
        messenger.unregisterOutgoingPluginChannel(plugin, channel);
    }

    @Override
    public void send(String channel, PluginMessageListener pluginMessageListener) {
        // The string is resolved through the call site and passed to ArgumentChecker.checkNotNull
        // along with the listener, before any registration happens.
        ArgumentChecker.checkNotNull(linkSite(listenerStringIndex, listenerStringKey), pluginMessageListener);
        Plugin plugin = this.wrapped.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();

        // register channel
        if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
            messenger.registerOutgoingPluginChannel(plugin, channel);
        }

        if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
            messenger.registerIncomingPluginChannel(plugin, channel, pluginMessageListener);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so a checked exception escapes without being
     * declared. The return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * These values feed the key building and the table sizes in the static initializer. Entries 3
     * and 4 work out to 8 (0x2e ^ 0x26) and 56 (0x72 ^ 0x4a).
     */
    static void initConstants9() {
        constants5 = new int[7];
        constants5[0] = (0x50 ^ 2 ^ (0x3c ^ 0xd)) & (99 + 136 - 140 + 118 ^ 57 + 4 - 9 + 130
                ^ -StringDecoder7.C("", (byte) 122, 67).length());
        constants5[1] = -(~0x5309 & 0x7f9f) & (~0x368 & 0x82ffd);
        constants5[2] = 213 + 229 - 236 + 37;
        constants5[3] = 0x2e ^ 0x26;
        constants5[4] = 0x72 ^ 0x4a;
        constants5[5] = StringDecoder7.E("", (byte) 122, 69).length();
        constants5[6] = StringDecoder7.E("", (byte) 122, 69).length();
    }

    private static String decryptString7(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The argument is XORed with the same 64-bit constant that initStrings3 uses, plus 0x39.
        key = key ^ 0x39L ^ 0xcf97537e205cf9fcL;
        // Only the first call for an index decrypts. Later calls return the cached String whatever
        // key they pass.
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 54, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 54, 69));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 54, 67));
            }
            // The key takes constants5[3] (8) bytes from the 64-bit key. Multiplication binds
            // tighter than the shift, so byte i is (key << i*8) >>> 56, the i-th byte counted from
            // the most significant. For i = 1 it is bits 55 to 48.
            byte[] secretKey = new byte[constants5[3]];
            secretKey[constants5[0]] = (byte) (key >>> constants5[4]);
            for (int i = constants5[5]; i < constants5[3]; ++i) {
                secretKey[i] = (byte) (key << i * constants5[3] >>> constants5[4]);
            }
            SecretKey keySpec = keyFactory.generateSecret(new DESKeySpec(secretKey));

            // The IV is all zero bytes, the same length as the key.
            cipher.init(constants5[6], keySpec, new IvParameterSpec(new byte[constants5[3]]));
            // The table entry is Base64-decoded, passed through the cipher, and read as UTF-8.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    static String[] cachedStrings;
    /**
     * This index and key are the pair that send passes through linkSite.
     */
    static int listenerStringIndex;
    static String[] encryptedStrings5;
    static long listenerStringKey;
    static int cachedStringCount;
    static int encryptedStringCount;
    /**
     * This seed is XORed with the fixed mask in initStrings3 to build the cipher key.
     */
    static long keySeed;
    static int[] constants5;

    private static String linkSite(int slot, long key) {
        // Cell 0 holds the linked call site. Once the site or its LinkageError is stored, it is
        // reused on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrap$handle(), MethodHandles.lookup(), "", decrypt$type()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The cast to String and the exact (int, long) arguments must match decrypt$type,
            // because invokeExact rejects any other call signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // The thrown value is rethrown unchanged, checked or not.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrap$handle() {
        // Cell 1 caches the bootstrap MethodHandle, or the LinkageError from looking it up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginChannelRegistrar.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // can be stored and rethrown like the LinkageError case below.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        // This is the shape (Lookup, String, MethodType) returning Object, which matches
        // bootstrap3's parameters.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decrypt$type() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        // This is the (int, long) returning String shape that linkSite invokes and that
        // decryptString7 declares.
        return MethodType.methodType(String.class, parameters);
    }

    static Object bootstrap3(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType decryptType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte) 95, 68),
                    PluginChannelRegistrar.class.getClassLoader());

            MethodHandle decryptHandle = lookup.findStatic(PluginChannelRegistrar.class, StringDecoder7.F("", (byte) 95, 70), decryptType);
            // asType adapts the found handle to the type the caller asked for. Linkage.site then
            // checks that the target's type equals it exactly.
            return new MutableCallSite(decryptHandle.asType(type));
        } catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68) + name + StringDecoder7.D("", (byte) 95, 68) + type.toString(), cause);
        }
    }

    static {
        initConstants9();
        // These two values are computed before initStrings3, and send relies on them through
        // linkSite.
        listenerStringIndex = Integer.reverse(constants5[0]);
        listenerStringKey = Long.reverse(6733089587657164522L);
        // This is a right rotation. constants5[1] is 0x80000 (2^19), and 243 mod 32 is 19, so the
        // >>> part gives 1 and the << part shifts out to 0, leaving 1.
        cachedStringCount = constants5[1] >>> constants5[2] | constants5[1] << -constants5[2];
        // Reversing the bits of 0x80000000 moves bit 31 to bit 0, so the table has one slot.
        encryptedStringCount = Integer.reverse(-0x80000000);
        cachedStrings = new String[cachedStringCount];
        encryptedStrings5 = new String[encryptedStringCount];
        initStrings3();
    }

    static void initStrings3() {
        try {
            // set up the string cipher
            keySeed = 6297145665361088131L;
            // This uses the same mask that decryptString7 applies to its key argument.
            long key = keySeed ^ 0xcf97537e205cf9fcL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 58, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 58, 66));
            byte[] secretKey = new byte[constants5[3]];
            secretKey[constants5[0]] = (byte) (key >>> constants5[4]);
            for (int i = constants5[5]; i < constants5[3]; ++i) {
                secretKey[i] = (byte) (key << i * constants5[3] >>> constants5[4]);
            }

            SecretKey keySpec = keyFactory.generateSecret(new DESKeySpec(secretKey));
            cipher.init(constants5[6], keySpec, new IvParameterSpec(new byte[constants5[3]]));

            // fill the encrypted string table
            for (int i = constants5[0],
                 len = constants5[5];
                 i < len; ++i) {
                // Every case writes to slot constants5[0], so a later case overwrites what an
                // earlier one stored.
                switch (i) {
                    case 0:
                        encryptedStrings5[constants5[0]] = StringDecoder7.B("", (byte) 58, 66);
                        if (StringDecoder7.D("", (byte) 58, 68).length() != StringDecoder7.B("", (byte) 58, 66).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings5[constants5[0]] = StringDecoder7.F("", (byte) 58, 70);
                        if (StringDecoder7.B("", (byte) 58, 66).length() < 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings5[constants5[0]] = StringDecoder7.D("", (byte) 58, 68);
                        if (StringDecoder7.A("", (byte) 58, 65).length() < 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings5[constants5[0]] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    default:
                        break;
                }
                // A length can be at most its own negation only when it is 0, so the loop stops
                // early only when this string is empty.
                if (StringDecoder7.C("", (byte) 58, 67).length() <= -StringDecoder7.C("", (byte) 58, 67).length()) {
                    return;
                }
            }
        } catch (Throwable e) {
            // Any failure leaves the static initializer. An exception that is not an Error reaches
            // the class's first user wrapped in ExceptionInInitializerError.
            throw sneakyThrow(e);
        }
    }

    // Lazily links the call sites used for string decryption.
    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value. Each racing thread then
            // reads back that same Linkage, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access, not retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType. Otherwise this throws, and the error is wrapped below.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Only a bootstrap that takes a Lookup first and at least two parameters is
                // accepted.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle for the class in arguments[2] converts the
                // bootstrap result to that type. A mismatch throws, and the throwable is wrapped
                // below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly instead of being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. It is replaced by the specific error
            // that matches an access, method or field failure.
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
            // The cause chain keeps the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Generic erasure lets this throw any throwable unchecked, in the same way as
            // sneakyThrow.
            throw (T) thrown;
        }
    }
}
