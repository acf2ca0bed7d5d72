package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import lombok.Generated;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PasswordHasherService implements PasswordEncoder {

	private final BCrypt.Hasher hasher;

	@Override
	public boolean matches(String passwordText, String hashedPassword) {
		if (!isHashed(hashedPassword)) {
			return unverifiedResult;
		}
		String hash = hashedPassword.contains(markerString(markerCode, markerKey))
				? hashedPassword.split(separatorString(separatorCode, separatorKey))[splitIndex]
				: hashedPassword;
		return BCrypt.verifyer().verify(
				passwordText.getBytes(UTF_8),
				hash.getBytes(UTF_8)).verified;
	}

	@Override
	public String hashPassword(String passwordText) {
		return hasher.hashToString(Config.settings.rounds(), passwordText.toCharArray());
	}

	@Override
	public boolean verifyPassword(String hashedPassword) {
		return !isHashed(hashedPassword) ? legacyUnhashedResult : legacyHashedResult;
	}

	private static boolean isHashed(String hashedPassword) {
		return hashedPassword.length() == hashLength
				&& hashedPassword.startsWith(prefixString(prefixCode, prefixKey)) ?
				hashedResult : unhashedResult;
	}

	private static final boolean unhashedResult = false;
	private static final boolean unverifiedResult = false;
	private static final boolean legacyUnhashedResult = true;
	private static final boolean legacyHashedResult = false;
	private static final boolean hashedResult = true;
	private static final int hashLength = 60;

	private static final int splitIndex = 0;

	// string table slots and the keys passed to the decryptor
	private static final int prefixCode = 0;
	private static final long prefixKey = Long.reverse(3721948864269599139L);
	private static final int markerCode = 1;
	private static final long markerKey = Long.reverse(263184350449058211L) ^ Long.reverse(3458764513820540928L);
	private static final int separatorCode = 2;
	private static final long separatorKey = Long.reverse(263184350449058211L) ^ Long.reverse(3458764513820540928L);

	private static long stringSeed;

	private static final String[] decryptedStrings = new String[3];
	private static String a(int stringCode, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

		// derive the cipher key from the call site key
		long passwordCode = key ^ 12l ^ 0x5c73e00855bccc91L;

		if (decryptedStrings[stringCode] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
			}

			// split the key into 8 bytes, most significant first
			byte[] paddedPassword = new byte[8];

			paddedPassword[0] = (byte) (passwordCode >>> 56);
			for (int i = 1; i < 8; ++i)
				paddedPassword[i] = (byte) (passwordCode << i * 8 >>> 56);

			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(paddedPassword)), iv);

			// decrypt the stored string and cache it
			byte[] raw = Base64.getDecoder().decode(encryptedStrings[stringCode]);
			decryptedStrings[stringCode] = new String(cipher.doFinal(raw), UTF_8);
		}

		return decryptedStrings[stringCode];
	}

	private static final String[] encryptedStrings = new String[3];

	static {
		initStrings();
	}

	// links a call site to the string decryptor a(int, long)
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(PasswordHasherService.class,
					new String(new byte[]{97}, UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 83, 65),
							PasswordHasherService.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 83, 65) + name
					+ StringDecoder7.C("", (byte) 83, 67) + type.toString(), e);
		}
	}

	private static void initStrings() {
		try {
			stringSeed = -4214613415842224704L;
			long key = stringSeed ^ 0x5c73e00855bccc91L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));

			byte[] paddedPassword = new byte[8];

			paddedPassword[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i)
				paddedPassword[i] = (byte) (key << i * 8 >>> 56);

			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(paddedPassword)), iv);

			// fill the encrypted string table
			int count = 1;
			for (int i = 0; i < count; i++) {
				switch (i) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
						encryptedStrings[1] = StringDecoder7.E("", (byte) 100, 69);
						encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
						encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
						encryptedStrings[2] = StringDecoder7.D("", (byte) 100, 68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Generated
	protected PasswordHasherService(BCrypt.Hasher hasher) {
		this.hasher = hasher;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String prefixString(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
						MethodHandles.lookup().findStatic(PasswordHasherService.class, "", bootstrapType()), null);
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

	private static MethodType stringType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String markerString(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

	private static String separatorString(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
