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

import lombok.Generated;
import lombok.Getter;

@Getter
public class LoginStatusReport {

	private final int code;
	private final boolean enabled;
	private final long detail;
	private final Throwable cause;

	@Override
	@Generated
	public String toString() {
		return prefixText(seed, keyB ^ keyD) + isEnabled() + textAfterEnabled(keyE, keyF) + getCode()
				+ textAfterCode(keyG & keyH, keyI) + getDetail() + textAfterDetail(keyJ & keyK, keyL) + getCause()
				+ textAfterCause(keyM & keyN, keyO);
	}

	public LoginStatusReport(boolean enabled, int code, long detail) {
		this(enabled, code, detail, null);
	}

	@Generated
	public LoginStatusReport(boolean enabled, int code, long detail, Throwable cause) {
		this.enabled = enabled;
		this.code = code;
		this.detail = detail;
		this.cause = cause;
	}

	private static int stringCount;

	private static long keyC;

	private static String[] encryptedStrings;

	private static int encryptedCount;

	private static String[] decryptedCache;

	private static long keyB;

	private static long keyD;

	private static long keyF;

	private static long keyI;

	private static long keyL;

	private static long keyO;

	private static int keyE;

	private static int keyG;

	private static int keyH;

	private static int keyJ;

	private static int keyK;

	private static int keyM;

	private static int keyN;

	private static int seed = (0 >>> 252 | 0 << ~252 + 1) & ~0;

	static {
		keyB = Long.reverse(6067339106300595361L);
		keyD = Long.reverse(8935141660703064064L);
		keyE = 8192 >>> 13 | 8192 << -13;
		keyF = Long.reverse(2896804968631766177L);
		keyG = (4 >>> 193 | 4 << ~193 + 1) & ~0;
		keyH = Integer.reverse(-1);
		keyI = Long.reverse(2896804968631766177L);
		keyJ = (402653184 >>> 251 | 402653184 << ~251 + 1) & ~0;
		keyK = Integer.reverse(-1);
		keyL = Long.reverse(2896804968631766177L);
		keyM = (1024 >>> 40 | 1024 << -40) & ~0;
		keyN = Integer.reverse(-1);
		keyO = Long.reverse(2896804968631766177L);
		stringCount = (160>>>37|160<<~37+1);
		encryptedCount = (320>>>6|320<<-6);
		decryptedCache = new String[stringCount];
		encryptedStrings = new String[encryptedCount];
		_initEncryptedStrings();
	}

	// Decrypts the encrypted string at the given index once and caches the result.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derivedKey = key ^ 0x3eL ^ 0xe795328076a7f969L;
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68));
			}

			byte[] keyBytes = new byte[8];

			keyBytes[0] = (byte) (derivedKey >>> 56);

			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
					new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

	// Bootstrap that links a call site to the string decryption method.
	private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			return new MutableCallSite(
					caller.findStatic(LoginStatusReport.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68), LoginStatusReport.class.getClassLoader())).asType(type)
			);
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68) + name + StringDecoder7.B("", (byte) 120, 66) + type.toString(), e);
		}
	}

	private static void _initEncryptedStrings() {
		try {
			keyC = -8849494899072840662L;

			long key = keyC ^ 0xe795328076a7f969L;

			Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			for (int pass = 0; pass < passes; pass++)
				switch (pass) {
				case 0:
					encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
					encryptedStrings[1] = StringDecoder7.B("", (byte) 26, 66);
					encryptedStrings[2] = StringDecoder7.F("", (byte) 26, 70);
					encryptedStrings[3] = StringDecoder7.F("", (byte) 26, 70);
					encryptedStrings[4] = StringDecoder7.A("", (byte) 26, 65);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
					encryptedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
					encryptedStrings[2] = StringDecoder7.C("", (byte) 26, 67);
					encryptedStrings[3] = StringDecoder7.B("", (byte) 26, 66);
					encryptedStrings[4] = StringDecoder7.A("", (byte) 26, 65);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 26, 66);
					break;
				default:
					break;
				}

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String prefixText(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(0,
						CallSiteCache.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								new String(new byte[] { }, StandardCharsets.UTF_8),
								siteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(1,
						MethodHandles.lookup().findStatic(
								LoginStatusReport.class,
								new String(new byte[] {  }, StandardCharsets.UTF_8),
								bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String textAfterEnabled(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(2,
						CallSiteCache.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								new String(new byte[] { }, StandardCharsets.UTF_8),
								siteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String textAfterCode(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(3,
						CallSiteCache.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								new String(new byte[] { }, StandardCharsets.UTF_8),
								siteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String textAfterDetail(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(4,
						CallSiteCache.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								new String(new byte[] { }, StandardCharsets.UTF_8),
								siteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String textAfterCause(int index, long key) {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(5,
						CallSiteCache.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								new String(new byte[] { }, StandardCharsets.UTF_8),
								siteType()),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	// Holds each linked call site or handle, or the error raised while linking it.
	private static final class CallSiteCache {

		static final AtomicReferenceArray<CallSiteCache> cells =
				new AtomicReferenceArray<>(6);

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
			if (this.error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);

				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) made).getTarget().type()
						.equals(arguments[2]))
					throw new WrongMethodTypeException();

				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if ((bootstrap.type().parameterCount() < 2) ||
						(bootstrap.type().parameterType(0)
								!= MethodHandles.Lookup.class))
					throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();

			LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
				e = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				e = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				e = new NoSuchFieldError(thrown.getMessage());
			e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

			return e;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
