package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeAdapter implements IdentityConverter<DatabaseType> {

	private static int strB = Integer.reverse(1073741824);
	private static int strC = Integer.reverse(0);
	private static int strD = 8 >>> 34 | 8 << -34;
	private static int strE = 131072 >>> 209 | 131072 << -209;
	private static long anchor1 = -8686506323402303440L;
	private static long anchor2L = Long.reverse(440181206482079457L);
	private static long anchor2H = Long.reverse(720575940379279360L);
	private static long anchor3L = Long.reverse(872526770709647073L);

	private static String[] cipheredData = new String[strD];
	private static String[] cache = new String[strB];

	static {
		initCipher();
	}

	private static void initCipher() {
		long key = anchor1 ^ 0x5e4b2e52b22ce8f5L;
		try {
			Cipher cipher = Cipher.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] key0 = new byte[8];
			key0[0] = (byte) (key >>> 56);
			int i = 1;
			while (i < 8) {
				key0[i] = (byte) (key << i * 8 >>> 56);
				++i;
			}
			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)),
					new IvParameterSpec(new byte[8]));
			int rounds = 1;
			i = 0;
			while (i < rounds) {
				switch (i) {
				case 2:
				case 4: {
					cipheredData[0] = StringDecoder7.B("", (byte) 66, 66);
					break;
				}
				case 0: {
					cipheredData[0] = StringDecoder7.A("", (byte) 66, 65);
					cipheredData[1] = StringDecoder7.B("", (byte) 66, 66);
					break;
				}
				case 1: {
					cipheredData[0] = StringDecoder7.E("", (byte) 66, 69);
					cipheredData[1] = StringDecoder7.F("", (byte) 66, 70);
				}
				}
				++i;
			}
		} catch (Throwable throwable) {

			throw rethrow(throwable);
		}
	}

	public static final DatabaseTypeAdapter INSTANCE = new DatabaseTypeAdapter();

	@Override
	public Class<?> getType() {

		return DatabaseType.class;
	}

	@Override
	public JSONObject write(@Nonnull DatabaseType databaseType) {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put(writeKeyName(strC, anchor2L), databaseType);
		return jsonObject;
	}

	@Override
	public DatabaseType read(@Nonnull JSONObject jsonObject) {

		return jsonObject.getEnum(DatabaseType.class, readKeyName(strE, anchor3L ^ anchor2H));
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {

		throw (T) cause;
	}

	private static String readKeyName(int decodeIndex, long anchor3) {

		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {

			try {

				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
								MethodType
										.methodType(String.class,
												Integer.TYPE, Long.TYPE)),
						null);
			} catch (LinkageError linkageError) {

				linked = Linkage.keep(0, null, linkageError);
			}
		}
		try {

			return (String) ((CallSite) linked.get()).getTarget().invokeExact(decodeIndex, anchor3);
		} catch (Throwable throwable) {

			throw Linkage.pass(throwable);
		}
	}

	// Named "a" because the bootstrap method looks it up by that name.
	private static String a(int decodeIndex, long anchor3)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

		long key = anchor3 ^ 0x50L ^ 0x5e4b2e52b22ce8f5L;
		if (cache[decodeIndex] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {},
						StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory
						.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception exception) {

				throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68));
			}
			byte[] key0 = new byte[8];
			key0[0] = (byte) (key >>> 56);
			int i = 1;
			while (i < 8) {
				key0[i] = (byte) (key << i * 8 >>> 56);
				++i;
			}
			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)),
					new IvParameterSpec(new byte[8]));
			cache[decodeIndex] = new String(
					cipher.doFinal(Base64.getDecoder()
							.decode(cipheredData[decodeIndex])),
					StandardCharsets.UTF_8);
		}
		return cache[decodeIndex];
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {

		try {
			return new MutableCallSite(lookup
					.findStatic(DatabaseTypeAdapter.class,
							new String(new byte[] { 97 },
									StandardCharsets.UTF_8), MethodType
											.fromMethodDescriptorString(
													StringDecoder7.E("", (byte) 99, 69),
													DatabaseTypeAdapter.class
															.getClassLoader()))
					.asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69) + name
					+ StringDecoder7.A("", (byte) 99, 65) + type.toString(),
					exception);
		}
	}

	private static final class Linkage {

		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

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
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return callSite;
			} catch (Error linkageError) {
				throw linkageError;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type()
								.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error linkageError) {
				throw linkageError;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(e.getMessage());
			}
			linkageError.initCause(e.getCause() == null ? e : e.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage link = Linkage.cells.get(1);
		if (link == null) {
			try {
				link = Linkage.keep(1,
						MethodHandles.lookup().findStatic(
								DatabaseTypeAdapter.class, "",
								MethodType.methodType(Object.class, MethodHandles.Lookup.class,
										String.class, MethodType.class)),
						null);
			} catch (ReflectiveOperationException ex) {
				link = Linkage.keep(1, null, Linkage.failure(ex));
			} catch (LinkageError ex) {
				link = Linkage.keep(1, null, ex);
			}
		}
		return (MethodHandle) link.get();
	}

	private static String writeKeyName(int decodeIndex, long anchor3L) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
								MethodType
										.methodType(String.class, Integer.TYPE, Long.TYPE)),
						null);
			} catch (LinkageError linkageError) {
				linked = Linkage.keep(2, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(decodeIndex, anchor3L);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

}
