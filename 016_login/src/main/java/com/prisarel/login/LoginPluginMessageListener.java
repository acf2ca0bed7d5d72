/*
 * Receives plugin messages, ignores any whose channel differs from a name recovered at runtime,
 * and passes the payload with the sender's user record to the message sender's handler, logging a
 * warning on failure. The channel name and warning text are stored as Base64 ciphertext and
 * decrypted on first use, then cached per index. Lookups reach the decrypting method through
 * lazily built method-handle call sites kept in the Linkage cells. The static block must size the
 * arrays and run loadStrings before any message arrives, because both strings are read from the
 * table it fills.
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

public class LoginPluginMessageListener implements PluginMessageListener {

    /**
     * Key passed with channelIndex when recovering the channel name; the static block gives it the
     * same bit-reversed constant as errorKey.
     */
    private static long channelKey;
    private final PluginMessageSender messageSender;
    private final nLoginBukkit plugin;
    private static int errorIndex;
    private static int decryptedSize;
    /**
     * Holds the Base64 ciphertexts written by loadStrings, while decrypted caches the plaintext at
     * the same index.
     */
    private static String[] encrypted;
    private static int indexMask;
    private static String[] decrypted;
    private static long errorKey;
    /**
     * Shifting zero either way gives zero, so this index is 0.
     */
    private static int channelIndex = (0 >>> 173 | 0 << -173) & ~0;
    private static int encryptedSize;
    private static long seed;

    static {
        channelKey = Long.reverse(8747274253389424588L);
        // The x >>> n | x << -n form is a 32-bit right rotation by n mod 32, and indexMask and
        // encryptedSize use the same form.
        errorIndex = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        // Rotating all ones gives all ones, so indexMask is -1 and masking errorIndex with it
        // leaves the index unchanged.
        indexMask = -1 >>> 112 | -1 << -112;
        errorKey = Long.reverse(8747274253389424588L);
        decryptedSize = Integer.reverse(1073741824);
        encryptedSize = (16384 >>> 237 | 16384 << -237) & ~0;
        // Both arrays are sized from the fields set just above, so these lines must follow them
        // and come before loadStrings writes into encrypted.
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadStrings();
    }

    public LoginPluginMessageListener(nLoginBukkit plugin, PluginMessageSender messageSender) {
        this.plugin = plugin;
        this.messageSender = messageSender;
    }

    // Decrypts the string table entry at the given index once and caches it
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x55 and the constant that loadStrings also mixes into
        // its seed.
        long key = seedKey ^ 0x55L ^ 0x3979d7cb8e140851L;
        // Decrypts only on the first request for an index, and later calls return the cached
        // string.
        if (decrypted[index] == null) {
          Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
          } catch (Exception exception) {
            // A failure to obtain either engine is rethrown unchecked, separate from the checked
            // exceptions that decryption itself can throw.
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
          }
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte) (key >>> 56);
          // Splits the key big-endian into eight bytes: for 0x0102030405060708, byte 0 is 0x01,
          // and shifting left 8*j then right 56 leaves byte j, so byte 7 is 0x08.
          for (int j = 1; j < 8; j++) keyBytes[j] = (byte) ((key << (8 * j)) >>> 56);
          // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
          cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          // The entry is Base64-decoded before decryption and the plaintext is read as UTF-8, so a
          // null slot in encrypted fails here.
          decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
      }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // The expected channel name is fetched through channelString on every message, and after
        // the first call it comes from the decrypted cache.
        if (!channel.equals(channelString(channelIndex, channelKey))) {
            return;
        }

        // Any exception from the user lookup or the handler stops here: the stack trace prints
        // only in debug mode, while a warning ending with the player's name is always logged.
        try {
            messageSender.getHandler().handle(plugin.getUserManager().getUser(player), message);
        } catch (Exception e) {
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            LoginLogger.logWarning(errorString(errorIndex & indexMask, LoginPluginMessageListener.errorKey) + player.getName());
        }
    }

    // Links the string call sites to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps a static method of this class, found by name and descriptor, in a
            // MutableCallSite, and asType adapts it to the requested type or throws if they cannot
            // convert.
            return new MutableCallSite(lookup.findStatic(LoginPluginMessageListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 13, 65),
                            LoginPluginMessageListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error message carries the requested name and type to identify which site failed
            // to link.
            throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69) + name
                    + StringDecoder7.C("", (byte) 13, 67) + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            seed = 3739760401591641803L;
            // Derives the key the same way as a, then splits it into bytes with the same loop.
            long key = seed ^ 0x3979d7cb8e140851L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) ((key << (8 * j)) >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop body runs once with i = 0, so the first case fills entries 0
            // and 1.
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 76, 67);
                        encrypted[1] = StringDecoder7.F("", (byte) 76, 70);
                    break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 76, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 76, 67);
                    break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 76, 69);
                    break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 76, 66);
                    break;
                    default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves through rethrow unchanged, so class
            // initialization fails with the original exception.
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is with no throws clause needed,
        // and the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static String channelString(int index, long key) {
        // Cell 0 caches the channel-string call site, and a LinkageError is cached too, so later
        // calls rethrow it instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long)String, which the String cast and
            // primitive arguments match with stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by channelString and errorString.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPluginMessageListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns reflective exceptions into a matching LinkageError before it is
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap's parameters (lookup, name, type) and its Object return.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String errorString(int index, long key) {
        // Cell 2 keeps a separate call site for the warning text, built the same way as cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
     * Stores either a lazily made value or the error from making it, with cells 0, 1 and 2 used by
     * channelString, bootstrapHandle and errorString.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so racing threads all return the first
            // Linkage stored, even if they each built one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every get.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Checks that the result is a CallSite whose target type equals arguments[2], the
                // requested MethodType.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for class arguments[2] converts it
                // to that type or throws.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A wrapped LinkageError cause is returned directly; otherwise the last matching check
            // picks the error, with IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original's cause when there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Throws through an erased cast like rethrow, so callers can write throw pass(...).
            throw (T) thrown;
        }
    }
}
