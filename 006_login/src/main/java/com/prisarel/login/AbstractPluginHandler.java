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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractPluginHandler implements SecurityHook, Stateful {

	private final Host host;
	private final String name;

	public abstract void execute(PluginContext context, Player2 player, AuthState authState);

	@Override
	public Host getPlugin() {
		return host;
	}

	@Override
	public ModuleEntry[] buildPackets(PluginContext context, Player2 player, AuthState authState) {
		String msg0;
		String msg1;
		String msg2;
		if (authState.isActive()) {
			msg0 = decodeString0(zeroIndex, channelKeyHigh ^ messageKeyLow);
			msg1 = decodeString1(errorMask & allBitsAlt, channelKeyLow);
			msg2 = decodeString2(flagBits, seedLow ^ typeKeyLow);
		} else {
			msg0 = decodeString3(modeBits, keyHigh ^ nameKeyHighAlt);
			msg1 = decodeString4(maskBits & allBits, nameKeyLow);
			msg2 = decodeString5(sizeMask, seedHigh ^ messageKeyHigh);
		}
		execute(context, player, authState);
		ModuleEntry[] packets = new ModuleEntry[arraySize];
		packets[zeroSlot] = new ModuleEntry(ModuleState.PRIMARY, new ModuleEntryPair(msg0, msg2));
		packets[widthHint] = new ModuleEntry(ModuleState.SECONDARY, new ModuleEntryPair(msg1, null));
		return packets;
	}

	@Override
	public boolean isEnabled() {
		return enabledFlag != 0;
	}

	public String getName() {
		return name;
	}

	@Override
	public void dispatch(
			PluginContext context,
			Player2 player,
			AuthState authState,
			ModuleState state) {
		if (state == ModuleState.PRIMARY) {
			CommandHandler2 commandHandler = (CommandHandler2) Console.instance.get();
			try {
				String command = commandHandler.getCommandName();
				String[] args = new String[countHint];
				args[offsetX] = decodeString6(sizeHint & argMask, nameKeyHigh);
				args[nullIndex] = name;
				commandHandler.execute(player, command, args);
			} catch (Exception ex) {
				player.sendMessage(decodeString7(lengthHint, notifyKeyHigh ^ notifyKeyLow));
				ErrorLogger.log(decodeString8(cacheSizeHint, logPrefixKeyHigh ^ logPrefixKeyLow) + commandHandler.getCommandName().toLowerCase(Locale.ENGLISH) + decodeString9(typeMaskHigh, typeKeyHigh) + player.getName() + decodeString10(levelHint, logSuffixKeyHigh ^ logSuffixKeyLow), ex);
			}
		}
		SecurityHook.super.dispatch(context, player, authState, state);
	}

	public AbstractPluginHandler(Host host, String name) {
		this.host = host;
		this.name = name;
	}

	private static long seedHigh;
	private static long seedLow;
	private static String[] stringCache;
	private static int cacheSizeHint;
	private static long keyHigh;
	private static int zeroIndex = 0 >>> 89 | 0 << ~89 + 1;
	private static int maskBits;
	private static long nameKeyHigh;
	private static int flagBits;
	private static int offsetX;
	private static long typeKeyHigh;
	private static int modeBits;
	private static int nullIndex;
	private static long nameKeyLow;
	private static int enabledFlag;
	private static long typeKeyLow;
	private static int sizeHint;
	private static long channelKeyLow;
	private static long notifyKeyLow;
	private static long desKeySeed;
	private static long channelKeyHigh = Long.reverse(-5838697647889419072L);
	private static int lengthHint;
	private static long nameKeyHighAlt;
	private static long notifyKeyHigh;
	private static long logSuffixKeyHigh;
	private static long logSuffixKeyLow;
	private static int errorMask;
	private static int allBits;
	private static int widthHint;
	private static int typeMaskHigh;
	private static int countHint;
	private static int allBitsAlt;
	private static String[] encryptedStrings;
	private static int zeroSlot;
	private static int sizeMask;
	private static int stringCount;
	private static long logPrefixKeyLow;
	private static int arraySize;
	private static int argMask;
	private static int levelHint;
	private static long messageKeyHigh;
	private static long logPrefixKeyHigh;
	private static long messageKeyLow = Long.reverse(2161727821137838080L);
	private static int cacheLength;

	static {
		errorMask = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
		allBitsAlt = -1 >>> 231 | -1 << -231;
		channelKeyLow = Long.reverse(-5694582459813563200L);
		flagBits = (16384 >>> 141 | 16384 << -141) & ~0;
		seedLow = Long.reverse(-5838697647889419072L);
		typeKeyLow = Long.reverse(2161727821137838080L);
		modeBits = Integer.reverse(-1073741824);
		keyHigh = Long.reverse(-5838697647889419072L);
		nameKeyHighAlt = Long.reverse(2161727821137838080L);
		maskBits = Integer.reverse(536870912);
		allBits = Integer.reverse(-1);
		nameKeyLow = Long.reverse(-5694582459813563200L);
		sizeMask = 5242880 >>> 212 | 5242880 << -212;
		seedHigh = Long.reverse(-5838697647889419072L);
		messageKeyHigh = Long.reverse(2161727821137838080L);
		arraySize = Integer.reverse(1073741824);
		zeroSlot = (0 >>> 32 | 0 << -32) & ~0;
		widthHint = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
		countHint = Integer.reverse(1073741824);
		offsetX = 0 >>> 244 | 0 << -244;
		sizeHint = (1536 >>> 40 | 1536 << ~40 + 1) & ~0;
		argMask = Integer.reverse(-1);
		nameKeyHigh = Long.reverse(-5694582459813563200L);
		nullIndex = Integer.reverse(Integer.MIN_VALUE);
		lengthHint = (112 >>> 196 | 112 << ~196 + 1) & ~0;
		notifyKeyHigh = Long.reverse(-5838697647889419072L);
		notifyKeyLow = Long.reverse(2161727821137838080L);
		cacheSizeHint = 2097152 >>> 18 | 2097152 << -18;
		logPrefixKeyHigh = Long.reverse(-5838697647889419072L);
		logPrefixKeyLow = Long.reverse(2161727821137838080L);
		typeMaskHigh = Integer.reverse(-1879048192);
		typeKeyHigh = Long.reverse(-5694582459813563200L);
		levelHint = 167772160 >>> 184 | 167772160 << ~184 + 1;
		logSuffixKeyHigh = Long.reverse(-5838697647889419072L);
		logSuffixKeyLow = Long.reverse(2161727821137838080L);
		enabledFlag = 0 >>> 243 | 0 << ~243 + 1;
		cacheLength = Integer.reverse(-805306368);
		stringCount = 92274688 >>> 119 | 92274688 << -119;
		stringCache = new String[cacheLength];
		encryptedStrings = new String[stringCount];
		initStrings();
	}

	private static void initStrings() {
		try {
			desKeySeed = 229161661785907061L;
			long crypterKey = desKeySeed;
			long key = crypterKey ^ 0x6d540beca8003fc8L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {

			}, StandardCharsets.UTF_8));
			SecretKeyFactory instance;
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) ((key << i * 8) >>> 56);
			}
			instance = SecretKeyFactory.getInstance(new String(new byte[] {

			}, StandardCharsets.UTF_8));
			cipher.init(
					2,
					instance.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			for (int i = 0, length = 1; i < length; ++i) {
				switch (i) {
					case 1:
						encryptedStrings[0] = StringDecoder7.E("",(byte)42,69);
						encryptedStrings[1] = StringDecoder7.A("",(byte)42,65);
						encryptedStrings[2] = StringDecoder7.C("",(byte)42,67);
						encryptedStrings[3] = StringDecoder7.B("",(byte)42,66);
						encryptedStrings[4] = StringDecoder7.C("",(byte)42,67);
						encryptedStrings[5] = StringDecoder7.B("",(byte)42,66);
						encryptedStrings[6] = StringDecoder7.D("",(byte)42,68);
						encryptedStrings[7] = StringDecoder7.F("",(byte)42,70);
						encryptedStrings[8] = StringDecoder7.D("",(byte)42,68);
						encryptedStrings[9] = StringDecoder7.E("",(byte)42,69);
						encryptedStrings[10] = StringDecoder7.D("",(byte)42,68);
						break;
						case 0:
							encryptedStrings[0] = StringDecoder7.A("",(byte)42,65);
							encryptedStrings[1] = StringDecoder7.F("",(byte)42,70);
							encryptedStrings[2] = StringDecoder7.F("",(byte)42,70);
							encryptedStrings[3] = StringDecoder7.F("",(byte)42,70);
							encryptedStrings[4] = StringDecoder7.E("",(byte)42,69);
							encryptedStrings[5] = StringDecoder7.C("",(byte)42,67);
							encryptedStrings[6] = StringDecoder7.E("",(byte)42,69);
							encryptedStrings[7] = StringDecoder7.C("",(byte)42,67);
							encryptedStrings[8] = StringDecoder7.C("",(byte)42,67);
							encryptedStrings[9] = StringDecoder7.A("",(byte)42,65);
							encryptedStrings[10] = StringDecoder7.A("",(byte)42,65);
							break;
							case 2:
								encryptedStrings[0] = StringDecoder7.F("",(byte)42,70);
								break;
								case 4:
									encryptedStrings[0] = StringDecoder7.F("",(byte)42,70);
									
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(
					lookup
							.findStatic(
									AbstractPluginHandler.class,
									new String(new byte[] {
											97
									}, StandardCharsets.UTF_8),
									MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)82,70),
											AbstractPluginHandler.class.getClassLoader()))
							.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(
					StringDecoder7.D("",(byte)82,68) + name + StringDecoder7.C("",(byte)82,67) + type.toString(),
					e);
		}
	}

	// Looked up by this name from bootstrapCallSite.
	private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = seed ^ 0x78L ^ 0x6d540beca8003fc8L;
		if (stringCache[id] == null) {
			Cipher cipher;
			SecretKeyFactory instance;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {

				}, StandardCharsets.UTF_8));
				instance = SecretKeyFactory.getInstance(new String(new byte[] {

				}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.D("",(byte)63,68));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) ((key << i * 8) >>> 56);
			}
			cipher.init(
					2,
					instance.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			stringCache[id] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
		}
		return stringCache[id];
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int i, Object value, LinkageError error) {
			cells.compareAndSet(i, null, new Linkage(value, error));
			return cells.get(i);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return callSite;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(
						1,
						MethodHandles.lookup()
								.findStatic(
										AbstractPluginHandler.class,
										"",
										bootstrapType()),
						null);
			} catch (ReflectiveOperationException exception) {
				linkage = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decodeType() {
		Class<?>[] parameters = new Class<?>[]{int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decodeString0(int id, long key) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(0, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString1(int id, long key) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(2, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString2(int id, long key) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString3(int id, long key) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(4, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString4(int id, long key) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(5, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString5(int id, long key) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(6, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString6(int id, long key) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(7, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString7(int id, long key) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(8, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString8(int id, long key) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(9, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString9(int id, long key) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(10, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static String decodeString10(int id, long key) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
										"", decodeType()), null);
			} catch (LinkageError linkageError) {
				linkage = Linkage.keep(11, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
}
