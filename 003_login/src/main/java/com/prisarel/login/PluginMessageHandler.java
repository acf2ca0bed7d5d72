/*
 * Listens for incoming plugin-message packets and passes the payload of one channel to the
 * plugin's message processor. The channel name is stored encrypted and is decrypted on first use
 * through a lazily linked method handle. The static block fills the encrypted table. decryptLinked
 * then builds, once, a call site whose target is the decryptor `a`, which decrypts and caches each
 * entry. The nested linker caches both the resolved handles and any linkage failure in a shared
 * atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

public class PluginMessageHandler implements PacketListener2 {

    /**
     * Combined with channelIndex by bitwise AND to form the table index that is passed to the
     * decryptor.
     */
    private static int mask;
    private static int channelIndex;
    private static int cacheSize;
    /**
     * Holds decrypted strings at the same indexes as encryptedStrings; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static String[] encryptedStrings;
    /**
     * Any nonzero value makes matching packets get cancelled after they are handled.
     */
    private static int cancelEvents;
    private static long cipherSeed;
    /**
     * Seed for the decryptor's key, passed with every channel-name lookup.
     */
    private static long channelKey;
    private static int encryptedCount;
    final PluginContext3 plugin;

    static {
        mask = -1 >>> 190 | -1 << ~190 + 1;
        channelIndex = 0 >>> 236 | 0 << ~236 + 1;
        channelKey = Long.reverse(8310693232128838388L);
        cancelEvents = Integer.MIN_VALUE;
        cancelEvents = Integer.reverse(cancelEvents);
        cacheSize = Integer.MIN_VALUE;
        cacheSize = Integer.reverse(cacheSize);
        encryptedCount = 33554432 >>> 153 | 33554432 << ~153 + 1;
        // Both arrays must be allocated before initStrings runs, because it writes into
        // encryptedStrings.
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            int n;
            cipherSeed = 3409807995947821803L;
            // The key is the seed XORed with a fixed constant; its eight bytes are then packed
            // big-endian into keyBytes.
            long key = cipherSeed ^ 0xe63e43dc4f1fbbc5L;
            Cipher cipher0 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (n = 1; n < 8; ++n) {
                // Takes byte n counting from the most significant end; for example, a key of
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher0.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            n = 1;
            // With n set to 1, only case 0 runs, so slot 0 is filled from StringDecoder7.C.
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Passes any failure, checked or not, out of the static initializer unchanged.
            throw PluginMessageHandler.rethrow(throwable);
        }
    }

    public PluginMessageHandler(PluginContext3 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage packet = new WrapperPlayClientPluginMessage(event);
        // The check on the channel comes first, so packets on other channels are left untouched
        // and are never cancelled.
        if (!packet.getChannelName().equals(PluginMessageHandler.decryptLinked(channelIndex & mask, channelKey))) {
            return;
        }
        Player player = (Player) event.getPlayer();
        if (player == null) {
            return;
        }
        // The packet is cancelled before its data is processed, so cancellation applies even if
        // process throws.
        event.setCancelled(cancelEvents != 0);
        // Looks up this player's record in the player manager and gives it the raw payload bytes.
        this.plugin.plugin.getMessageProcessor().process(this.plugin.plugin.getPlayerManager().get(player), packet.getData());
    }

    // Found by its name "a" from the bootstrap method, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String result;
        int index0 = 37;
        // Each entry's key depends on the caller's seed XORed with 37 and the same constant used
        // in initStrings, so a wrong seed produces a different key.
        long key2 = seed ^ (long) index0 ^ 0xe63e43dc4f1fbbc5L;
        // Decrypts at most once per slot in normal use; two threads racing on an empty slot each
        // decrypt and store the same text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 58, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are Base64 text that decrypts to UTF-8 bytes.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            decodedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        result = decodedCache[index];
        return result;
    }

    /**
     * Builds a MutableCallSite whose target is the decryptor, adapted to the type the caller asked
     * for. A lookup failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 51, 66), PluginMessageHandler.class.getClassLoader());
            MethodHandle mh = caller.findStatic(PluginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            String s = StringDecoder7.D("", (byte) 51, 68);
            String s2 = name;
            String s3 = StringDecoder7.E("", (byte) 51, 69);
            String s4 = type.toString();
            throw new RuntimeException(s + s2 + s3 + s4, e);
        }
    }

    /**
     * Erasure turns the cast into a cast to Throwable, so checked exceptions escape without being
     * declared. The RuntimeException return type only lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links the call site on the first call and reuses it afterwards. A LinkageError raised while
     * linking is stored, so every later call rethrows that same error instead of retrying.
     */
    private static String decryptLinked(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                MethodHandle bootstrap = PluginMessageHandler.decryptBootstrap();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String string = "";
                MethodType type = PluginMessageHandler.decryptType();
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, (Object) lookup, (Object) string, (Object) type), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which decryptType
            // guarantees through the type check in site.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1; reflective failures are converted into the
     * matching LinkageError before being cached.
     */
    private static MethodHandle decryptBootstrap() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", PluginMessageHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Per-slot cache for a linked value or the error that stopped it from linking. Cell 0 holds
     * the call site and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first value stored, so threads that race each get whatever value
         * won, never their own copy.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type. Errors propagate as they are, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * is then passed through an identity handle of the class given as the third argument,
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions map to their Error counterparts, and everything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // Uses the underlying cause when there is one, so the original reason stays in the
            // stack trace.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
