package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

public class ServiceHolderB implements PacketListener2 {
	private static String[] decryptedStrings;
	private static int stringCount;
	private static int cancelFlag;
	private static int channelKey = 0 >>> 90 | 0 << ~90 + 1;
	final BukkitComponents context;
	private static long channelMask;
	private static long channelSeed = Long.reverse(-2665442274954466543L);
	private static long cipherKey;
	private static int encryptedCount;
	private static String[] encryptedStrings;

	static {
		channelMask = Long.reverse(6917529027641081856L);
		cancelFlag = 33554432 >>> 217 | 33554432 << ~217 + 1;
		stringCount = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
		encryptedCount = 524288 >>> 51 | 524288 << -51;
		decryptedStrings = new String[stringCount];
		encryptedStrings = new String[encryptedCount];
		initCiphers();
	}

	private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup
					.findStatic(ServiceHolderB.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType
							.fromMethodDescriptorString(StringDecoder7.A("", (byte) 21, 65),
									ServiceHolderB.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(
					(StringDecoder7.A("", (byte) 21, 65) + name + StringDecoder7.B("", (byte) 21, 66) + type
							.toString()),
					e);
		}
	}

	private static void initCiphers() {
		try {
			ServiceHolderB.cipherKey = -8586710815412961061L;
			long key = ServiceHolderB.cipherKey ^ 0x497df22da71e3a62L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];

			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int j = 1; j < 8; ++j) {
				keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
			}

			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(
					new byte[8]));

			int count = 1;

			for (int index = 0; index < count; ++index) {
				switch (index) {
				case 0:
					ServiceHolderB.encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
					break;
				case 1:
					ServiceHolderB.encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
					break;
				case 2:
					ServiceHolderB.encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
					break;
				case 4:
					ServiceHolderB.encryptedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
					break;
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// Looked up by its name "a" in createCallSite.
	private static String a(int stringIndex, long key)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException {
		long newKey = key ^ 6L ^ 0x497df22da71e3a62L;
		if (ServiceHolderB.decryptedStrings[stringIndex] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;

			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67));
			}

			byte[] keyBytes = new byte[8];

			keyBytes[0] = (byte) (int) (newKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (int) (newKey << i * 8 >>> 56);
			}

			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(
					new byte[8]));

			ServiceHolderB.decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder()
					.decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
		}

		return ServiceHolderB.decryptedStrings[stringIndex];
	}

	@Override
	public void onPacketReceive(PacketReceiveEvent packetReceiveEvent) {
		WrapperConfigClientPluginMessage packetWrapper = new WrapperConfigClientPluginMessage(packetReceiveEvent);
		if (!packetWrapper.getChannelName().equals(ServiceHolderB.callSite(ServiceHolderB.channelKey,
				ServiceHolderB.channelSeed ^ ServiceHolderB.channelMask))) {
			return;
		}

		Player player = (Player) packetReceiveEvent.getPlayer();
		if (player == null) {
			return;
		}

		packetReceiveEvent.setCancelled(ServiceHolderB.cancelFlag != 0);
		this.context.core.getMessageHandler().handle(this.context.core.getPlayerWrapper().wrap(player), packetWrapper.getData());
	}

	public ServiceHolderB(BukkitComponents context) {
		this.context = context;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String callSite(int key, long salt) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType()), null);
			} catch (LinkageError e) {
				linkage = Linkage.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, salt);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup()
						.findStatic(ServiceHolderB.class, "", lookupType()), null);
			} catch (ReflectiveOperationException e) {
				linkage = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				linkage = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType lookupType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
						.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
