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

public class PluginChannelManager extends EncryptedStringHandler<LoginBootstrap> {

	private static int channelTypeIndex;
	private static int decodedSize;
	private static int listenerTypeIndex;
	private static String[] encodedStrings;
	private static int registerTypeIndex;
	private static int nullListenerMask;
	private static long channelTypeKeyB;
	private static long registerTypeKeyB;
	private static int encodedSize;
	private static long desKeySeed;
	private static long listenerTypeKey;
	private static int listenerTypeMask;
	private static long nullListenerKey;
	private static int nullListenerIndex = (0 >>> 234 | 0 << -234) & ~0;
	private static long registerTypeKeyA;
	private static String[] decodedStrings;
	private static long channelTypeKeyA;

	static {
		nullListenerMask = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
		nullListenerKey = Long.reverse(1198647187782034233L);
		listenerTypeIndex = 65536 >>> 48 | 65536 << ~48 + 1;
		listenerTypeMask = Integer.reverse(-1);
		listenerTypeKey = Long.reverse(1198647187782034233L);
		registerTypeIndex = (512 >>> 72 | 512 << ~72 + 1) & ~0;
		registerTypeKeyA = Long.reverse(7539715463119692601L);
		registerTypeKeyB = Long.reverse(8646911284551352320L);
		channelTypeIndex = Integer.reverse(-1073741824);
		channelTypeKeyA = Long.reverse(7539715463119692601L);
		channelTypeKeyB = Long.reverse(8646911284551352320L);
		decodedSize = 131072 >>> 15 | 131072 << ~15 + 1;
		encodedSize = (128 >>> 37 | 128 << ~37 + 1) & ~0;
		decodedStrings = new String[decodedSize];
		encodedStrings = new String[encodedSize];
		loadEncodedStrings();
	}

	@Override
	public void unregisterChannel(Object type) {
		if (!(type instanceof String)) {
			throw new IllegalArgumentException(decryptLinked0(PluginChannelManager.channelTypeIndex, channelTypeKeyA ^ channelTypeKeyB));
		}

		String tag = (String) type;
		Plugin plugin = PluginLocator.getPlugin();
		Messenger messenger = plugin.getServer().getMessenger();
		messenger.unregisterIncomingPluginChannel(plugin, tag);
		messenger.unregisterOutgoingPluginChannel(plugin, tag);
	}

	@Override
	public void registerChannel(Object type, Object listener) {
		if (listener == null) {
			throw new IllegalArgumentException(decryptLinked1(nullListenerIndex & nullListenerMask, nullListenerKey));
		}

		if (!(listener instanceof PluginMessageListener)) {
			throw new IllegalArgumentException(decryptLinked2(listenerTypeIndex & listenerTypeMask, listenerTypeKey) + listener.getClass().getCanonicalName());
		}

		if (!(type instanceof String)) {
			throw new IllegalArgumentException(decryptLinked3(registerTypeIndex, registerTypeKeyA ^ registerTypeKeyB));
		}

		String tag = (String) type;
		Plugin plugin = PluginLocator.getPlugin();
		Messenger messenger = plugin.getServer().getMessenger();
		if (!messenger.isOutgoingChannelRegistered(plugin, tag)) {
			messenger.registerOutgoingPluginChannel(plugin, tag);
		}

		if (!messenger.isIncomingChannelRegistered(plugin, tag)) {
			messenger.registerIncomingPluginChannel(plugin, tag, (PluginMessageListener) listener);
		}
	}

	@Override
	public void rejectRegistration(Object type) {
		throw new UnsupportedOperationException();
	}

	// Fills the table of encrypted messages that a(int, long) decrypts on demand.
	private static void loadEncodedStrings() {
		try {
			desKeySeed = -7149706867360512746L;
			long deskey = desKeySeed ^ 0x74f19c8015335f19L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] raw = new byte[8];
			raw[0] = (byte) (deskey >>> 56);

			for (int k = 1; k < 8; k++) {
				raw[k] = (byte) (deskey << k * 8 >>> 56);
			}

			cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int index = 0; index < count; index++) {
				switch (index) {
					case 0:
						encodedStrings[0] = StringDecoder7.C("",
								(byte) 107, 67);
						encodedStrings[1] = StringDecoder7.D("",
								(byte) 107, 68);
						encodedStrings[2] = StringDecoder7.A("",
								(byte) 107, 65);
						encodedStrings[3] = StringDecoder7.B("",
								(byte) 107, 66);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.D("",
								(byte) 107, 68);
						encodedStrings[1] = StringDecoder7.B("",
								(byte) 107, 66);
						encodedStrings[2] = StringDecoder7.F("",
								(byte) 107, 70);
						encodedStrings[3] = StringDecoder7.B("",
								(byte) 107, 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("",
								(byte) 107, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.A("",
								(byte) 107, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public PluginChannelManager(LoginBootstrap mainClass) {
		super(mainClass);
	}

	// Decrypts and caches the message at the given index; looked up by name from linkDecrypt.
	private static String a(int symbol, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = secret ^ 0x1EL ^ 0x74f19c8015335f19L;
		if (decodedStrings[symbol] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68));
			}

			byte[] raw = new byte[8];
			raw[0] = (byte) (key >>> 56);

			for (int k = 1; k < 8; k++) {
				raw[k] = (byte) (key << k * 8 >>> 56);
			}

			cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
			decodedStrings[symbol] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[symbol])), StandardCharsets.UTF_8);
		}

		return decodedStrings[symbol];
	}

	// Bootstrap that binds a call site to the decrypting method a(int, long).
	private static Object linkDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(PluginChannelManager.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("",
					(byte) 63, 66), PluginChannelManager.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.C("",
					(byte) 63, 67) + name + StringDecoder7.A("", (byte) 63, 65)
					+ type.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String decryptLinked0(int symbol, long secret) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(decryptBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(symbol, secret);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle decryptBootstrap() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(PluginChannelManager.class, "", bootstrapType()), null);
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

	private static String decryptLinked1(int symbol, long secret) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(decryptBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(symbol, secret);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptLinked2(int symbol, long secret) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(decryptBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(symbol, secret);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptLinked3(int symbol, long secret) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(decryptBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(symbol, secret);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily resolved call sites and handles, remembering either the result or the linkage failure.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
