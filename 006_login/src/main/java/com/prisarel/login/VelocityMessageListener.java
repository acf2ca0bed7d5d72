/*
 * Handles Velocity plugin messages on four channels and builds two of those channel identifiers
 * from strings that are decrypted when the class loads. The static initializer sets the key and
 * index fields, sizes both string arrays, fills the encrypted array, and then resolves each
 * channel name through a linkedString method. Each linkedString method caches a MutableCallSite in
 * Linkage, and that call site leads to the caching decryptor a. At runtime onPluginMessage uses
 * the same path to build the kick and log texts it needs, then routes the message by channel and
 * by whether a backend server or a player sent it.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

/**
 * Registered as a Velocity listener; a new instance only stores the plugin, and all channel and
 * string state is static and shared by every instance.
 */
public class VelocityMessageListener implements VelocityRegistrar {

    /**
     * Zero shifted either way stays zero, so this index is 0 for the kick-message lookup.
     */
    private static int idx = 0 >>> 221 | 0 << ~221 + 1;

	/**
	 * The cache of plain strings is filled lazily by a, and a null slot means the string has not
	 * been decrypted yet.
	 */
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;

	private static long keySeed;

	private static int decryptedCount;
	private static int encryptedCount;

	private static long kickKeyA;
	private static long kickKeyB;

	private static int logIndexA;
	private static int logIndexB;
	private static long logKey;

	private static int legacyIndex;
	private static long legacyKeyA;
	private static long legacyKeyB;

	private static int namespaceIndex;
	private static long namespaceKeyA;
	private static long namespaceKeyB;

	private static int pathIndexA;
	private static int pathIndexB;
	private static long pathKey;

    public static final ChannelIdentifier legacyChannel;

    public static final ChannelIdentifier minecraftChannel;

    private final nLoginVelocity plugin;

	// Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
	private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's long is mixed with fixed constants, so every call site must pass its own
		// key pair or index; a wrong value yields a wrong DES key and makes doFinal fail.
		long key = l ^ 0x7bL ^ 0x41fbba57e9fa5566L;
		if (decryptedStrings[i] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(
						StringDecoder7.E("", (byte) 111, 69));
			}
			// Splits the 64-bit key into eight big-endian bytes: byte 0 is bits 63..56, and byte n
			// is the long shifted left by 8n and then down by 56.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) ((int) (key >>> 56));

			for (int index = 1; index < 8; ++index) {
				keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
			}

			// Mode 2 is Cipher.DECRYPT_MODE, and the Base64 text in the same slot is decrypted and
			// stored so later calls return the cached value.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[i];
	}

	static {
		// Fields here must be set in this order, because the counts size the arrays before
		// initEncryptedStrings writes into them and the channels are built last from those arrays.
		kickKeyA = Long.reverse(-4915942731141776256L);
		kickKeyB = Long.reverse(-2449958197289549824L);
		// The pattern x >>> n | x << -n is a right rotation, and & ~0 leaves the result unchanged.
		logIndexA = (512 >>> 169 | 512 << -169) & ~0;
		logIndexB = (-1 >>> 5 | -1 << -5) & ~0;
		logKey = Long.reverse(7333848255305972864L);
		decryptedCount = Integer.reverse(-1610612736);
		encryptedCount = (2621440 >>> 51 | 2621440 << ~51 + 1) & ~0;
		legacyIndex = Integer.reverse(1073741824);
		legacyKeyA = Long.reverse(-4915942731141776256L);
		legacyKeyB = Long.reverse(-2449958197289549824L);
		namespaceIndex = (6144 >>> 107 | 6144 << ~107 + 1) & ~0;
		namespaceKeyA = Long.reverse(-4915942731141776256L);
		namespaceKeyB = Long.reverse(-2449958197289549824L);
		pathIndexA = Integer.reverse(536870912);
		pathIndexB = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
		pathKey = Long.reverse(7333848255305972864L);
		// The encrypted array must have at least five slots, because initEncryptedStrings writes
		// indexes 0 through 4.
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initEncryptedStrings();
		legacyChannel = new LegacyChannelIdentifier(linkedString2(legacyIndex, legacyKeyA ^ legacyKeyB));
		minecraftChannel = MinecraftChannelIdentifier.create(
				linkedString3(namespaceIndex, namespaceKeyA ^ namespaceKeyB),
				linkedString4(pathIndexA & pathIndexB, pathKey));
	}

	/**
	 * Sets keySeed and fills the encrypted-string slots from StringDecoder7, and any failure is
	 * rethrown unchecked out of the static initializer.
	 */
	private static void initEncryptedStrings() {
		try {
			keySeed = 89654717214942173L;
			long key = keySeed ^ 0x41fbba57e9fa5566L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int index = 1; index < 8; index++) {
				keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			// With passes fixed at 1, the loop runs once with pass 0, so only the case 0
			// assignments take effect.
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
				case 0:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
					encryptedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
					encryptedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
					encryptedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
					encryptedStrings[1] = StringDecoder7.A("", (byte) 44, 65);
					encryptedStrings[2] = StringDecoder7.F("", (byte) 44, 70);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
					encryptedStrings[4] = StringDecoder7.C("", (byte) 44, 67);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
					break;
				default:
					break;
				}
			}
		} catch (Throwable undeclared) {
			// Throws the original throwable unchanged instead of wrapping it, so class
			// initialization fails with the real cause.
			throw rethrow(undeclared);
		}
	}

	// Bootstrap that links the string call sites to the decrypting method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
		try {
			// Looks up a static method of this class and adapts it with asType to the requested
			// (int,long)String type, so the call site target matches invokeExact.
			return new MutableCallSite(lookup.findStatic(VelocityMessageListener.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 56, 70),
							VelocityMessageListener.class.getClassLoader())).asType(methodType));
		} catch (Exception e) {
			// The error message includes the requested name and type to show which lookup failed.
			throw new RuntimeException(StringDecoder7.D("",
                    (byte) 56, 68) + name + StringDecoder7.A("", (byte) 56, 65)
					+ methodType.toString(), e);
		}
	}

	/**
	 * Rethrows any throwable without declaring it, and the RuntimeException return type only lets
	 * callers write throw.
	 */
	private static <name extends Throwable> RuntimeException rethrow(Throwable t) throws name {
		throw (name) t;
	}

	private static String linkedString2(int index, long key) {
		// Cell 0 is reserved for the legacy channel name, cell 1 holds the bootstrap handle, and
		// cells 2 to 5 belong to the other linkedString methods.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// A failed link is also cached, so every later call rethrows the same LinkageError
				// instead of retrying.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types to match exactly, which are an int and a long in
			// and a String out, and the cast to String is part of that match.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Returns the bootstrap handle from cell 1, looked up once and shared by every
		// linkedString method.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(VelocityMessageListener.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Reflection failures are turned into the matching LinkageError so they can be
				// cached and rethrown like other link failures.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// Matches the signature of bootstrap, which takes a Lookup, a name and a MethodType and
		// returns an Object.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String linkedString3(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

	private static String linkedString4(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

	private static String linkedString0(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

	private static String linkedString1(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	public VelocityMessageListener(nLoginVelocity plugin) {
		this.plugin = plugin;
	}

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        // Skips messages that another listener has already denied.
        if (!event.getResult().isAllowed()) {
            return;
        }
        ChannelIdentifier channelIdentifier = event.getIdentifier();

        // channels A and B
        if (channelIdentifier.equals(plugin.getChannelB()) || channelIdentifier.equals(plugin.getChannelA())) {
            // Marking the message handled stops the proxy from forwarding it on these channels,
            // whichever side sent it.
            event.setResult(PluginMessageEvent.ForwardResult.handled());

            ChannelMessageSource source = event.getSource();
            // A message from a backend server is passed to the message handler for the player the
            // server was talking to.
            if (source instanceof ServerConnection) {
                Player2 player = plugin.getPlayerResolver().resolve(event.getTarget());
                byte[] data = event.getData();
                plugin.getMessageHandler().dispatch(player, data);
            } else if (source instanceof Player) {
                Player player = (Player) source;
                // A player who sends on these channels is disconnected with a decrypted kick text,
                // and the username is logged with a decrypted suffix.
                player.disconnect(LegacyTextUtil.deserialize(linkedString0(idx, kickKeyA ^ kickKeyB)));
                Logger2.log(player.getUsername() + linkedString1(logIndexA & logIndexB, logKey));
            }
            return;
        }

        // modern and legacy channels
        if (channelIdentifier.equals(minecraftChannel) || channelIdentifier.equals(legacyChannel)) {
            // Without a configured auth section the message is left alone and the proxy forwards
            // it as normal.
            ConfigSection section = plugin.getServices().getAuthModule().getSection();
            if (section == null) {
                return;
            }

            ChannelMessageSource source = event.getSource();
            if (!(source instanceof Player)) {
                return;
            }

            // The message is marked handled only when the section's handler says so; otherwise it
            // is still forwarded.
            if (section.getHandler().handle(plugin.getPlayerResolver().resolve(source), event.getData())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        }
    }

	// Caches the outcome of linking each call site, including a failure to link.
	private static final class Linkage {
		/**
		 * Six cells, one per linking site, hold the outcome of each link.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet makes the first stored outcome win, and reading the cell back makes
			// racing threads all use that one value.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the cached error on every call, and returns the linked value only when linking
		 * succeeded.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, and the check rejects a call site
				// whose target has a different type.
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
				// The bootstrap must take at least two parameters with a Lookup first, and the
				// result is cast through identity to the class in arguments[2].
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
			// A LinkageError already present as the cause is returned as is.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// Each later check overrides the default IncompatibleClassChangeError, so a
			// NoSuchMethodException becomes NoSuchMethodError.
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
			// The cause is the reflective exception's own cause when it has one, and otherwise the
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Like rethrow, it throws the given throwable unchecked, so callers can write throw
		 * Linkage.pass(t).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
