/*
 * Filters chat packets that clients send, through a ProtocolLib listener. A player with no session
 * from the core helper has the packet cancelled or left alone, depending on a flag. For a player
 * with a session, a message whose checked character equals a stored prefix character is rewritten
 * by ChatMessageRewriter. Any other message that the command matcher accepts is cancelled and has
 * its text replaced. Fallback and replacement texts are Base64 strings decrypted with a key built
 * through DESKeySpec and cached per slot. They are reached through call sites that are linked once
 * and kept in CallSiteCache.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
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

public class ChatPacketFilter extends PacketAdapter {

    private final nLoginBukkit plugin;

    public ChatPacketFilter(nLoginBukkit plugin) {
        // LOWEST priority runs this listener before listeners at higher priorities, and the
        // listener is registered for client chat packets only.
        super(params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.LOWEST)
                .types(PacketType.Play.Client.CHAT));
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet cancelled by an earlier listener is left as it is.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        // A null session means the player has not logged in; the flag decides whether the chat is
        // dropped, and the message text is not touched.
        LoginPlayer profile = plugin.getPlayerManager().getPlayer(player);
        if (plugin.getCore2().getHelper().findSession(profile) == null) {
            event.setCancelled(cancelUnauthenticated != 0);
            return;
        }

        PacketContainer packet = event.getPacket();

        // The message is read from the packet's string field at messageIndex, and any rewrite is
        // written back into the same packet.
        String message = packet.getStrings().read(messageIndex);
        if (message != null) {
            String trimmed = message.trim();
            // Messages that are empty or only whitespace pass through unchanged.
            if (trimmed.isEmpty()) {
                return;
            }

            // The character check runs on the trimmed text, so leading spaces do not hide the
            // prefix.
            if (trimmed.charAt(prefixIndex) == commandPrefixChar) {
                final String newMessage = ChatMessageRewriter.rewrite(plugin, player, trimmed);
                if (newMessage == null) {
                    // A null rewrite result means the rewrite failed; the packet still gets a
                    // text, because the fallback from decryptSite0 is written instead.
                    event.setCancelled(cancelOnRewriteFailure != 0);
                }
                packet.getStrings().write(writeIndex, newMessage != null ? newMessage : decryptSite0(zeroMask & keyMask, keySeed));
            } else {
                // Only messages without the prefix reach the matcher; a match is cancelled per
                // flag and its text is swapped for the decrypted replacement.
                if (plugin.getCore2().getCommands().matchesCommand(profile, trimmed)) {
                    event.setCancelled(cancelOnBlocked != 0);
                    packet.getStrings().write(replaceIndex, decryptSite1(blockedReplacementIndex, secretLongA ^ secretLongB));
                }
            }
        }
    }

    /**
     * These values are computed when the class loads. The form x >>> n | x << -n is the same as
     * Integer.rotateRight(x, n), since shift distances are taken mod 32 for int and mod 64 for
     * long, and & ~0 leaves the value unchanged. Field initializers run in textual order, so the
     * two counts must stay above the arrays they size.
     */
    private static int messageIndex = Integer.reverse(0);
    private static int prefixIndex = 0 >>> 78 | 0 << -78;
    private static int commandPrefixChar = ((24641536 >>> 179 | 24641536 << -179) & ~0);
    private static int cancelOnRewriteFailure = ((16 >>> 164 | 16 << -164) & ~0);
    private static int cancelUnauthenticated = 16384 >>> 174 | 16384 << -174;
    private static int zeroMask = ((0 >>> 227 | 0 << -227) & ~0);
    private static int keyMask = Integer.reverse(-1);
    private static long keySeed = Long.reverse(-5858197961873089591L);
    private static int writeIndex = 0 >>> 3 | 0 << -3;
    private static int cancelOnBlocked = Integer.reverse(-2147483648);
    private static int replaceIndex = ((0 >>> 209 | 0 << -209) & ~0);
    private static int blockedReplacementIndex = 8388608 >>> 23 | 8388608 << -23;
    private static long secretLongA = Long.reverse(-237705626914710583L);
    private static long secretLongB = Long.reverse(5908722711110090752L);
    private static long desKeySeed = -7793262243210146497L;
    private static int encryptedCount = Integer.reverse(1073741824);
    private static int decryptedCount = ((1048576 >>> 179 | 1048576 << -179) & ~0);
    /**
     * The two arrays are sized from the counts above; their slot indexes must stay below those
     * sizes, or initStrings and a fail with ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedStrings = new String[encryptedCount];
    private static String[] encryptedStrings = new String[decryptedCount];

    static {
        // The static block comes after every field initializer, so initStrings sees the arrays
        // already allocated.
        initStrings();
    }

    private static void initStrings() {
        try {
            // The key secret is the stored seed XORed with a fixed mask; a derives its secret with
            // the same mask plus an extra 0x4a term.
            long secret = desKeySeed ^ 0x735f168ecd7da918L;
            int varCount = 1;
            byte[] keyBytes = new byte[8];

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));

            // The key bytes are the secret in big-endian order: byte j takes bits 63-8j down to
            // 56-8j, so a secret of 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (secret >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (secret << (j * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int k = 0;
            // varCount is 1, so the loop runs once with k = 0 and fills slots 0 and 1 from
            // StringDecoder7.
            while (k < varCount) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    default:
                        break;
                }
                ++k;
            }
        } catch (Throwable t) {
            // Any failure, checked ones included, leaves the static initializer unwrapped, so
            // class initialization fails and the listener cannot be built.
            throw sneakyThrow(t);
        }
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int varIndex, long rawSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // rawSeed is the caller's seed; the key derived from it must match the one that encrypted
        // the stored slot, or doFinal throws BadPaddingException.
        long secret = rawSeed ^ 0x4aL ^ 0x735f168ecd7da918L;
        // Each slot is decrypted only on its first request; later calls return the cached string
        // without running the cipher.
        if (decryptedStrings[varIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 6, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secret >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (secret << (j * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored slot is Base64-decoded, decrypted with a zero IV, and the bytes are read
            // as UTF-8.
            String result = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[varIndex])), java.nio.charset.StandardCharsets.UTF_8);
            decryptedStrings[varIndex] = result;
        }

        return decryptedStrings[varIndex];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Call site slot 0 is linked on the first call. A LinkageError is stored in place of the site,
     * so every later call rethrows that same error instead of linking again. invokeExact needs the
     * exact (int, long) String type, which decryptType provides.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method. A reflective lookup failure is turned into
     * a LinkageError by failure, so it can be cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ChatPacketFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }

    /**
     * Slot 2 works like decryptSite0 but keeps a call site of its own, so the two sites link and
     * fail independently.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatPacketFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 35, 69), ChatPacketFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70) + name + StringDecoder7.F("", (byte) 35, 70) + type.toString(), e);
        }
    }

    // Keeps the first linked value or linkage error for each call site slot.
    private static final class CallSiteCache {
        /**
         * Three slots are used: 0 and 2 hold call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first entry for a slot; a thread that loses a race gets
         * the winner's entry back, so all callers share one result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached linkage error is thrown again on every access.
                throw this.error;
            }
            return this.value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        /**
         * args[2] is the requested MethodType, for example decryptType() passed from decryptSite0.
         * A result that is not a CallSite, or whose target type differs from it, is rejected.
         * Errors pass through, and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object candidate = bootstrapMethod.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite state = (CallSite) candidate;
                if (!state.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return state;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the checks run in order and each
         * later match overrides the earlier one, with IncompatibleClassChangeError as the default;
         * for example, a NoSuchMethodException becomes a NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError wrapped = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(failure.getMessage());
            }

            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            wrapped.initCause(failure.getCause() == null ? failure : failure.getCause());
            return wrapped;
        }
    }
}
