package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigFileLoader extends AbstractConnectionHolder {

	private static String[] encryptedStrings;
	private static String[] decryptedStrings;

	private static long keySeed;

	private final Properties properties;
	private final String filePath;
	private final Constructor<?> connectionConstructor;

	static {
		decryptedStrings = new String[7];
		encryptedStrings = new String[7];
		loadEncryptedStrings();
	}

	private ConfigFileLoader(BungeePluginWrapper<?> provider, File configFile, Properties properties) {
		if (provider.getLogger().getPlatform() == PluginPlatform.BUNGEE && provider.getLogger().isSupported()) {
			try {
				Class.forName(resolveString0(0, Long.reverse(6633480084494674167L) ^ 1L));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(resolveString1(1, Long.reverse(6633480084494674167L) ^ 1L), e);
			}

			connectionConstructor = null;
		} else {
			ClassLoaderHolder classLoaderHolder = provider.getClassLoaderHolder();
			IsolatedClassLoader classLoader = classLoaderHolder.createLoader(new PluginInfo[]{
					PluginInfoConstants.limit,
					PluginInfoConstants.methodAccessibleFlag,
					PluginInfoConstants.keyMaskA});
			try {
				Class<?> clazz = classLoader.loadClass(resolveString2(2, Long.reverse(-2589891952360101641L)));
				connectionConstructor = clazz.getConstructor(String.class, String.class, Properties.class);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}

		File dir = configFile.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new RuntimeException(resolveString3(3, Long.reverse(-2589891952360101641L)) + dir + resolveString4(4, Long.reverse(6633480084494674167L) ^ 1L));
		}

		filePath = configFile.getAbsolutePath();
		this.properties = properties;
	}

	private static void loadEncryptedStrings() {
		try {
			keySeed = -1218374067093278662L;
			long key = keySeed ^ 0x24bb25c264476476L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			int count = 1;
			for (int index = 0; index < count; index++) {
				switch (index) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 70, 'F');
						encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 'D');
						encryptedStrings[2] = StringDecoder7.F("", (byte) 70, 'F');
						encryptedStrings[3] = StringDecoder7.A("", (byte) 70, 'A');
						encryptedStrings[4] = StringDecoder7.E("", (byte) 70, 'E');
						encryptedStrings[5] = StringDecoder7.A("", (byte) 70, 'A');
						encryptedStrings[6] = StringDecoder7.A("", (byte) 70, 'A');
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 'D');
						encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 'D');
						encryptedStrings[2] = StringDecoder7.A("", (byte) 70, 'A');
						encryptedStrings[3] = StringDecoder7.F("", (byte) 70, 'F');
						encryptedStrings[4] = StringDecoder7.A("", (byte) 70, 'A');
						encryptedStrings[5] = StringDecoder7.A("", (byte) 70, 'A');
						encryptedStrings[6] = StringDecoder7.F("", (byte) 70, 'F');
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 'D');
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 'C');
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Bootstrap for the string call sites: binds them to the decryption method a(int, long).
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(ConfigFileLoader.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 112, 'A'),
							ConfigFileLoader.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 112, 'A') + name + StringDecoder7.D("", (byte) 112, 'D') + type.toString(), e);
		}
	}

	// Looked up by name from the bootstrap method, so the name must stay "a".
	private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long decryptKey = xorKey ^ 1L ^ 0x24bb25c264476476L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 28, 'E'));
			}

			byte[] decodedKey = new byte['\b'];
			decodedKey[0] = (byte) ((int) (decryptKey >>> 56));

			int i = 1;
			for (; i < 8; ++i) {
				decodedKey[i] = (byte) ((int) (decryptKey << i * 8 >>> 56));
			}

			cipher.init(2, factory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte['\b']));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedStrings[index];
	}

	public static ConfigFileLoader create(BungeePluginWrapper<?> provider, File configFile, Properties poolProperties) {
		return new ConfigFileLoader(provider, configFile, poolProperties);
	}

	@Override
	protected Connection openConnection() throws SQLException {
		if (connectionConstructor != null) {
			try {
				return (Connection) connectionConstructor.newInstance(resolveString5(5, Long.reverse(6633480084494674167L) ^ 1L) + filePath, filePath, properties);
			} catch (ReflectiveOperationException e) {
				if (e.getCause() instanceof SQLException) {
					throw (SQLException) e.getCause();
				}

				throw new RuntimeException(e);
			}
		}

		return DriverManager.getConnection(resolveString6(6, Long.reverse(6633480084494674167L) ^ 1L) + filePath, properties);
	}

	@Override
	public ModeConstants getProvider() {
		return ModeConstants.FILE;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Links the string call site for this cell on first use, then resolves the string through it.
	private static String resolveString0(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle resolveHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(1,
						MethodHandles.lookup().findStatic(ConfigFileLoader.class, "", bootstrapType()),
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
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String resolveString1(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(2, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String resolveString2(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(3, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String resolveString3(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(4, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String resolveString4(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(5, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String resolveString5(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(6, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String resolveString6(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(7, CallSiteCache.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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

		static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
			throw (T) thr;
		}
	}
}
