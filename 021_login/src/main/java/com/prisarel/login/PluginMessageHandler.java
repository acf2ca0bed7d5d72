/*
 * Receives plugin messages on one channel and hands their bytes, with the sender's session, to a
 * router; other channels are ignored, and failures are logged with the player's name. The channel
 * name and log text are produced at run time by a static method of this class, reached through
 * MutableCallSites rather than called directly. channelName and decodeMessage each build their
 * call site on first use through bootstrap, then invoke its target with an int index and a long
 * key. Each built site, or the LinkageError from building it, is stored in a slot of
 * CallSiteLinkage.cells. Method a decrypts Base64 text with DES and caches the result per index in
 * DECRYPTED.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class PluginMessageHandler implements PluginMessageListener {

    private static long CHANNEL_KEY = Long.reverse(-8731205678651692772L);
    /**
     * Lombok's RequiredArgsConstructor takes this field and router, the final instance fields, as
     * constructor arguments in declaration order.
     */
    private final nLoginBukkit plugin;
    /**
     * Shift counts are taken mod 32, so this rotates 131072 right by 16 and gives 2 slots.
     */
    private static int DECRYPTED_SIZE = (131072 >>> 176 | 131072 << ~176 + 1) & ~0;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1.
     */
    private static int MESSAGE_INDEX = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing bit 30 gives bit 1, so the array holds 2 entries.
     */
    private static int ENCRYPTED_SIZE = Integer.reverse(1073741824);
    private static String[] ENCRYPTED = new String[ENCRYPTED_SIZE];
    /**
     * Reversing all ones gives -1, so masking MESSAGE_INDEX with it leaves 1.
     */
    private static int MESSAGE_INDEX_MASK = Integer.reverse(-1);
    private static String[] DECRYPTED = new String[DECRYPTED_SIZE];
    private static long MESSAGE_KEY = Long.reverse(-4263634848300160740L);
    /**
     * The reverse of 0 is 0, so the logger gets an empty argument array.
     */
    private static int LOG_ARG_COUNT = Integer.reverse(0);
    /**
     * XORed with CHANNEL_KEY in onPluginMessageReceived to form the key argument.
     */
    private static long CHANNEL_KEY_MASK = Long.reverse(4755801206503243776L);
    /**
     * Rotating 0 yields 0, the index passed along with the channel key.
     */
    private static int CHANNEL_INDEX = (0 >>> 239 | 0 << -239) & ~0;
    private static long SEED = 4077421153220635489L;
    private final MessageFilter router;

    // looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x42L ^ 0xf53388b8e388947cL;
        // Decryption runs once per index; later calls return the cached string whatever seed is
        // passed.
        if (DECRYPTED[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte i is taken by
            // shifting left 8i bits and then right 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for(long i = 1L ; i < 8L ; ++i) {
                keyBytes[(int)i] = (byte) (key << (int) (i * 8L) >>> 56L);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // ENCRYPTED[index] must already have been set by the static initializer, or Base64
            // decoding of null throws NullPointerException.
            DECRYPTED[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED[index];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a name and
     * descriptor built here and adapted with asType to the requested methodType. Any failure is
     * rethrown as a RuntimeException that carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 8, 69), PluginMessageHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + s + StringDecoder7.D("", (byte) 8, 68) + methodType.toString(), e);
        }
    }

    static {
        // Derives the key from SEED with the same constant that a uses, but without the extra
        // 0x42.
        long key = SEED ^ 0xf53388b8e388947cL;
        try {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for(int i = 1 ; i < 8 ; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56L);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, only case 0 runs, filling both ENCRYPTED slots that a later
            // decrypts.
            int count = 1;
            for(int index = 0 ; index < count ; ++index) {
                switch(index) {
                    case 0: {
                        ENCRYPTED[0] = StringDecoder7.B("", (byte) 4, 66);
                        ENCRYPTED[1] = StringDecoder7.A("", (byte) 4, 65);
                    } break;
                    case 1: {
                        ENCRYPTED[0] = StringDecoder7.E("", (byte) 4, 69);
                        ENCRYPTED[1] = StringDecoder7.C("", (byte) 4, 67);
                    } break;
                    case 2: {
                        ENCRYPTED[0] = StringDecoder7.D("", (byte) 4, 68);
                    } break;
                    case 4: {
                        ENCRYPTED[0] = StringDecoder7.C("", (byte) 4, 67);
                    } break;
                }
            }
        } catch(Throwable t) {
            // rethrow lets any Throwable, checked ones included, leave the initializer unwrapped;
            // the JVM then reports a non-Error as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
        // The channel name is fetched on every message, but a caches the decrypted text.
        if (!channel.equals(channelName(CHANNEL_INDEX, CHANNEL_KEY ^ CHANNEL_KEY_MASK))) return;
        try {
            // A failure in the session lookup or the send is caught below, so one bad message does
            // not propagate out of the listener.
            router.getSender().send(plugin.getSessionManager().getSession(player), data);
        } catch (Exception e) {
            // Logs the text decoded at index 1, followed by the player's name.
            Logger2.log(decodeMessage(MESSAGE_INDEX & MESSAGE_INDEX_MASK, MESSAGE_KEY) + player.getName(), e, new Object[LOG_ARG_COUNT]);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged while the compiler
     * sees no checked exception. The return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String channelName(int index, long key) {
        // Slot 0 caches the call site. On first use it is built through the handle in slot 1, and
        // a LinkageError is stored instead so that every later call rethrows it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site checks against
            // stringType before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeMessage(int index, long key) {
        // Uses the same lazy linkage as channelName but is cached in slot 2, so the two sites are
        // built, and can fail, independently.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle shared by both sites. Reflective lookup failures are turned into
        // the matching LinkageError by failure and cached, so get rethrows them on each use.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: a lookup, a name and a requested type in, and the call
     * site out as Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type of the linked target: an int index and a long key in, text out.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot of
     * cells.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the channel site, slot 1 the shared handle and slot 2 the message site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Calls factory with args as lookup, name and type, and accepts only a CallSite whose
         * target type equals args[2]. Errors pass through unchanged; other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a factory with at least two parameters, the first a Lookup. It passes the
         * factory's result through the identity handle for class args[2], which casts the result
         * to that class.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise each later check overrides the
         * default, so NoSuchMethodException becomes NoSuchMethodError, and the new error's cause
         * is e's cause or e itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored in a slot. A thread that loses the race
            // returns the winner's entry, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Unchecked rethrow used by the site callers, so checked exceptions from invokeExact
         * escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        Object get() {
            // A stored failure is thrown on every get, so linking is never retried.
            if (error != null) throw error;
            return value;
        }
    }
}
