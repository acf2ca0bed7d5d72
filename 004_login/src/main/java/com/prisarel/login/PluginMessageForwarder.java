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

public class PluginMessageForwarder implements VelocityListenerRegistrar {

	private static long disconnectKeyMask;
	private static String[] decryptedStrings;
	private static long disconnectKeySeed;
	private static int warningArgumentCount;
	private static int channelNameIndex;
	private static long warningKey;
	private static int disconnectIndex = 0 >>> 177 | 0 << ~177 + 1;
	private static long namespaceKey;
	private static long legacyChannelKeyMask;
	private static long tableKeySeed;
	private static int legacyChannelIndex;
	private static int namespaceIndex;
	private static int decryptedCacheSize;
	public static final ChannelIdentifier LEGACY_CHANNEL;
	private static int warningIndexMask;
	private static long legacyChannelKeySeed;
	private static long channelNameKey;
	private static int encryptedTableSize;
	private static String[] encryptedStrings;
	public static final ChannelIdentifier MODERN_CHANNEL;
	private static int warningIndexBits;

	static {
		disconnectKeySeed = Long.reverse(2041328112204758016L);
		disconnectKeyMask = Long.reverse(-2305843009213693952L);
		warningIndexBits = 16 >>> 100 | 16 << -100;
		warningIndexMask = Integer.reverse(-1);
		warningKey = Long.reverse(-264514897008935936L);
		warningArgumentCount = 0 >>> 192 | 0 << ~192 + 1;
		decryptedCacheSize = 5120 >>> 202 | 5120 << ~202 + 1;
		encryptedTableSize = 1280 >>> 8 | 1280 << -8;
		legacyChannelIndex = Integer.reverse(1073741824);
		legacyChannelKeySeed = Long.reverse(2041328112204758016L);
		legacyChannelKeyMask = Long.reverse(-2305843009213693952L);
		namespaceIndex = 49152 >>> 206 | 49152 << -206;
		namespaceKey = Long.reverse(-264514897008935936L);
		channelNameIndex = 1073741824 >>> 124 | 1073741824 << ~124 + 1;
		channelNameKey = Long.reverse(-264514897008935936L);
		decryptedStrings = new String[decryptedCacheSize];
		encryptedStrings = new String[encryptedTableSize];
		loadEncryptedStrings();
		LEGACY_CHANNEL = new LegacyChannelIdentifier(lookupLegacyChannel(legacyChannelIndex, legacyChannelKeySeed ^ legacyChannelKeyMask));
		MODERN_CHANNEL = MinecraftChannelIdentifier.create(lookupNamespace(namespaceIndex, namespaceKey), lookupChannelName(channelNameIndex, channelNameKey));
	}

	private final nLoginVelocity plugin;

	@Subscribe
	public void onPluginMessage(PluginMessageEvent event) {
		if (!event.getResult().isAllowed()) {
			return;
		}

		ChannelIdentifier identifier = event.getIdentifier();
		if (identifier.equals(plugin.getPrimaryChannel()) || identifier.equals(plugin.getSecondaryChannel())) {
			event.setResult(PluginMessageEvent.ForwardResult.handled());

			ChannelMessageSource source = event.getSource();

			if (source instanceof ServerConnection) {
				PlayerConnection connection = ((BungeePluginWrapper) plugin).getPlayerAdapter().adapt(event.getTarget());
				String serverName = ((ServerConnection) source).getServer().getServerInfo().getName();
				byte[] data = event.getData();
				plugin.getServerMessageHandler().handle(connection, serverName, data);
			} else if (source instanceof Player) {
				// a player must never send on the server-only channels
				Player player = (Player) source;
				player.disconnect(LegacyTextFormatter.toComponent(lookupDisconnectMessage(disconnectIndex, disconnectKeySeed ^ disconnectKeyMask)));
				ErrorLogger.warn(player.getUsername() + lookupWarningSuffix(warningIndexBits & warningIndexMask, warningKey), new Object[warningArgumentCount]);
			}
		} else if (identifier.equals(MODERN_CHANNEL) || identifier.equals(LEGACY_CHANNEL)) {
			SecureMessenger messenger = plugin.getModules().getMessaging().getSecureMessenger();
			if (messenger == null) {
				return;
			}

			ChannelMessageSource source = event.getSource();
			if (!(source instanceof Player)) {
				return;
			}

			PlayerConnection connection = ((BungeePluginWrapper) plugin).getPlayerAdapter().adapt(source);
			byte[] data = event.getData();

			if (messenger.getHelper().handleMessage(connection, data)) {
				event.setResult(PluginMessageEvent.ForwardResult.handled());
			}
		}

	}

	// Call site bootstrap: links to the static method named "a" of this class
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(PluginMessageForwarder.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 103, 69),
							PluginMessageForwarder.class.getClassLoader())).asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 103, 66) + name
					+ StringDecoder7.C("", (byte) 103, 67) + type.toString(), exception);
		}
	}

	// Decrypts the string at the given index once and caches it
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derivedKey = key ^ 7L ^ 0x7952285b57ca6513L;
		if (decryptedStrings[index] == null) {
			final Cipher cipher;
			final SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 14, 67));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (derivedKey >>> (7 << 3));
			for (int position = 1; position < keyBytes.length; ++position) {
				keyBytes[position] = (byte) (derivedKey << (position << 3) >>> (7 << 3));
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	public PluginMessageForwarder(nLoginVelocity plugin) {
		this.plugin = plugin;
	}

	private static void loadEncryptedStrings() {
		try {
			tableKeySeed = 17415861941971512L;
			final long key = tableKeySeed ^ 0x7952285b57ca6513L;

			final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> (7 << 3));
			for (int index = 1; index < keyBytes.length; ++index) {
				keyBytes[index] = (byte) (key << (index << 3) >>> (7 << 3));
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			int limit = 1;
			for (int index = 0; index < limit; ++index) {
				switch (index) {
					case 0:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 46, 70);
						encryptedStrings[2] = StringDecoder7.C("", (byte) 46, 67);
						encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
						encryptedStrings[4] = StringDecoder7.D("", (byte) 46, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
						encryptedStrings[1] = StringDecoder7.D("", (byte) 46, 68);
						encryptedStrings[2] = StringDecoder7.A("", (byte) 46, 65);
						encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 46, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String lookupLegacyChannel(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(PluginMessageForwarder.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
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

	private static String lookupNamespace(int index, long key) {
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

	private static String lookupChannelName(int index, long key) {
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

	private static String lookupDisconnectMessage(int index, long key) {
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

	private static String lookupWarningSuffix(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	// Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on every use
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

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

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
