/*
 * Listens through ProtocolLib for client handshake packets and stores each connection's protocol
 * version and cleaned-up server address on its Netty channel as ChannelData. register and
 * unregister add and remove the listener. onPacketReceiving hands each uncancelled packet to
 * handlePacket, which reads the first integer and string fields and passes the address through
 * stripPadding. If handling throws, the packet is cancelled, the player is kicked and the error is
 * logged. The kick and log texts are Base64 ciphertexts that the static initializer loads and that
 * are decrypted on first use through lazily linked method handles, with each result cached by
 * index.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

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

public class PacketLoginListener extends PacketAdapter implements LifecycleListener {

	/**
	 * The rotate-and-mask expression comes out as 2, giving one slot for the kick text and one for
	 * the log text.
	 */
	private static String[] encryptedStrings = new String[(512 >>> 168 | 512 << ~168 + 1) & ~0];
    /**
     * Both field indexes are 0, so the first integer and the first string of the handshake packet
     * are read.
     */
    private static final int integerFieldIndex = Integer.reverse(0);
    private static final int stringFieldIndex = Integer.reverse(0);
    private static final int firstIndex = (0 >>> 3 | 0 << -3) & ~0;
    /**
     * firstIndex is 0, so the separator is the NUL character.
     */
    private static final int separator = firstIndex >>> 2 | firstIndex << -2;
    /**
     * Rotating -1 by any distance leaves -1, so any index found by indexOf passes the check in
     * stripPadding.
     */
    private static final int minSeparatorIndex = (-1 >>> 193 | -1 << -193) & ~0;
    private static final int startIndex = Integer.reverse(0);
    /**
     * 2^23 rotated right by 23 gives 1, so stripPadding inspects the last character.
     */
    private static final int suffixoffset = (8388608 >>> 23 | 8388608 << ~23 + 1) & ~0;
    private static final int padChar = Integer.reverse(1946157056);
    private static final int stripStart = Integer.reverse(0);
    /**
     * The shift of 152 is taken mod 32 as 24, so 2^24 >>> 24 gives 1, and exactly one trailing
     * character is removed.
     */
    private static final int suffixLength = (16777216 >>> 152 | 16777216 << -152) & ~0;
    /**
     * Reversing the bits of MIN_VALUE gives 1, so failed packets are cancelled.
     */
    private static final int cancelOnFailure = Integer.reverse(Integer.MIN_VALUE);
    private static final int kickIndex = Integer.reverse(0);
    /**
     * The two halves of each key pair are XORed only at the call site, and that result becomes the
     * keyMask passed to the decrypt call.
     */
    private static long logKeyA = Long.reverse(-2082231609724935868L);
    private static long kickKeyB = Long.reverse(8935141660703064064L);
    private static final int logIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long kickKeyA = Long.reverse(-2082231609724935868L);
    private static long logKeyB = Long.reverse(8935141660703064064L);

    // Resolves the kick message through a lazily linked call site.
    private static String kickMsg(int index, long keyMask) {
        // Cell 0 holds the kick message call site. Once it is stored, later calls skip linking,
        // and a stored LinkageError is rethrown on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which site already checked
            // against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Reversing 2^30 gives 2, matching the two ciphertext slots.
     */
    private static int cacheSize = Integer.reverse(1073741824);

    private static String[] decryptedCache = new String[cacheSize];
    private static long cipherKey = 2487819091104389319L;

    static {
        initStrings();
    }

	/**
	 * Finds a static method of this class by a name and descriptor built at runtime, adapts it to
	 * the requested type and wraps it in a MutableCallSite. Any lookup failure is rethrown as a
	 * RuntimeException whose message includes the requested name and type.
	 */
	private static Object callBootstrap_0(MethodHandles.Lookup lookup, String name, MethodType type) {
    	try {
			return new MutableCallSite(lookup.findStatic(PacketLoginListener.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType
					.fromMethodDescriptorString(StringDecoder7.C("", (byte)45, 67), PacketLoginListener.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte)45, 70) + name + StringDecoder7.B("", (byte)45, 66) + type.toString(), e);
		}
    }

	// Resolves the log message through a lazily linked call site.
	private static String logMsg(int index, long keyMask) {
        // Cell 2 holds the log message call site. It is linked the same way as cell 0 but cached
        // separately.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    public void onPacketReceiving(PacketEvent event) {
        // A packet that an earlier listener cancelled is left untouched.
        if (event.isCancelled()) {
            return;
        }

        try {
            handlePacket(event);
        } catch (Throwable t) {
            // ProtocolLib does not allow cancelling read-only events, so the flag is only set when
            // the event can be changed.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnFailure != 0);
            }

            Player player = event.getPlayer();
            // The kick text comes from slot 0, and the log text below comes from slot 1.
            player.kickPlayer(kickMsg(kickIndex, kickKeyA ^ kickKeyB));
            AuthLogger.error(logMsg(logIndex, logKeyA ^ logKeyB), t);
        }
    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * MONITOR priority runs after other listeners. Only SET_PROTOCOL handshake packets are
     * delivered.
     */
    public PacketLoginListener(nLoginBukkit plugin) {
        super(params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Handshake.Client.SET_PROTOCOL));
    }

    private void handlePacket(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        // Without a player there is no connection from which to reach the channel.
        if (player == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        Channel channel = PacketMessenger.getChannel(PacketMessenger.getConnection(player));
        int version = packet.getIntegers().read(integerFieldIndex);
        String hostname = packet.getStrings().read(stringFieldIndex);

        // Overwrites any ChannelData already stored on this channel.
        channel.attr(ChannelData.KEY)
                .set(new ChannelData(version, stripPadding(hostname)));
    }

    /**
     * Builds and initializes a decrypting cipher from cipherKey, then fills the ciphertext table.
     * Any failure propagates unchecked out of the static initializer.
     */
    private static void initStrings() {
        try {
            long key = cipherKey ^ 0xB26F50C6B3EEF4CBL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory safeRandom = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. Byte i is bits 63-8i
            // down to 56-8i, taken by shifting those bits to the top and then back down.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, safeRandom.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // count is 1 and i starts at 0, so only case 0 runs, filling slots 0 and 1. The other
            // cases are never reached.
            for (int count = 1, i = firstIndex; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)55, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)55, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)55, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)55, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts the message stored at the given index and caches the result.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's mask, but the first decryption of an index is cached.
        // Later calls return it whatever mask they pass.
        long key = keyMask ^ 0x3EL ^ 0xB26F50C6B3EEF4CBL;
        // The check is not synchronized, so concurrent first calls may each decrypt and store the
        // same text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory safeRandom;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                safeRandom = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)43, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, safeRandom.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it with a zero IV and reads the plaintext as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Cuts the address at the first NUL character and drops a trailing '.'.
    private static String stripPadding(String dataString) {
        // Example: "host.\0extra" is cut at the NUL to "host.", and the trailing '.' is then
        // dropped to give "host". Input with no NUL and no trailing dot comes back unchanged.
        String serverPart = dataString;

        int indexOfSeparator = serverPart.indexOf(separator);
        if (indexOfSeparator > minSeparatorIndex) {
            serverPart = dataString.substring(startIndex, indexOfSeparator);
        }

        // The isEmpty check keeps charAt from reading index -1 when the address is empty or starts
        // with NUL.
        if (!serverPart.isEmpty() && serverPart.charAt(serverPart.length() - suffixoffset) == padChar) {
            serverPart = serverPart.substring(stripStart, serverPart.length() - suffixLength);
        }

        return serverPart;
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

	/**
	 * Generic erasure lets a checked exception be rethrown without declaring it. The return type
	 * lets callers write throw sneakyThrow(t).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method, which both message call sites use.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PacketLoginListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be cached and rethrown like errors raised during linking.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds the lazily linked call sites and bootstrap handle, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Cell 0 holds the kick site, cell 1 the bootstrap handle and cell 2 the log site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result when threads race, and every caller gets
         * that stored result back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type. Errors pass through unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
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
         * A LinkageError cause is returned as it is. Otherwise the error defaults to
         * IncompatibleClassChangeError and is narrowed by exception type, keeping the original
         * cause where there is one.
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
         * Rethrows without wrapping, in the same way as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
