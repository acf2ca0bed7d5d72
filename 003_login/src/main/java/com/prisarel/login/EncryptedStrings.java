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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings extends SaltedHashAlgorithm {
	private static int siteIndexMaskB;
	private static long siteKeyB;
	private static int cellCount;
	private static long keyMaskA;
	private static long siteKeyD;
	private static int siteIndexMaskC;
	private static String[] decryptedCache;
	private static long masterKey;
	private static int siteIndexMaskD;
	private static int siteIndexMaskA;
	private static int siteIndexMaskE;
	private static int encryptedCount2;
	private static long siteKeyA;
	private static String[] encryptedStrings3;
	private static int siteIndexBase = (0 >>> 58 | 0 << ~58 + 1) & ~0;
	private static long siteKeyC;

	static {
		siteKeyA = Long.reverse(7991271528618122013L);
		keyMaskA = Long.reverse(-6917529027641081856L);
		siteIndexMaskD = (2 >>> 33 | 2 << -33) & ~0;
		siteIndexMaskA = Integer.reverse(-1);
		siteKeyB = Long.reverse(-3537943517450347747L);
		siteIndexMaskE = (4 >>> 161 | 4 << -161) & ~0;
		siteIndexMaskC = Integer.reverse(-1);
		siteKeyC = Long.reverse(-3537943517450347747L);
		siteIndexMaskB = Integer.reverse(-1073741824);
		siteKeyD = Long.reverse(-3537943517450347747L);
		cellCount = 4 >>> 0 | 4 << ~0 + 1;
		encryptedCount2 = Integer.reverse(536870912);
		decryptedCache = new String[cellCount];
		encryptedStrings3 = new String[encryptedCount2];

		initStrings();
	}

	private static void initStrings() {
		long lMod = 0;
		try {
			masterKey = -5126328405690849418L;

			lMod = masterKey ^ 0x378f28426ff82312L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

			byte[] keys = new byte[8];
			for (int j = 0; j < keys.length; j++) {
				keys[j] = (byte) ((lMod << 8 * j) >>> 56L);
			}

			KeySpec spec = new DESKeySpec(keys);
			SecretKey key = factory.generateSecret(spec);

			AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

			int tries = 1;
			for (int i = 0; i < tries; i++) {
				switch (i) {
				case 0:
					encryptedStrings3[0] = StringDecoder7.B("",
							(byte) 110, 66);
					encryptedStrings3[1] = StringDecoder7.B("",
							(byte) 110, 66);
					encryptedStrings3[2] = StringDecoder7.D("",
							(byte) 110, 68);
					encryptedStrings3[3] = StringDecoder7.A("",
							(byte) 110, 65);
					break;
				case 1:
					encryptedStrings3[0] = StringDecoder7.F("",
							(byte) 110, 70);
					encryptedStrings3[1] = StringDecoder7.A("",
							(byte) 110, 65);
					encryptedStrings3[2] = StringDecoder7.D("",
							(byte) 110, 68);
					encryptedStrings3[3] = StringDecoder7.B("",
							(byte) 110, 66);

					break;
				case 2:
					encryptedStrings3[0] = StringDecoder7.E("",
							(byte) 110, 69);
					break;
				case 4:
					encryptedStrings3[0] = StringDecoder7.E("",
							(byte) 110, 69);
					break;
				default:
					break;
				}

			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	public EncryptedStrings(PluginContext pluginContext) {
		super(pluginContext, SqlDialect.STANDARD,
				decryptSite0(siteIndexBase, siteKeyA ^ keyMaskA),
				decryptSite1(siteIndexMaskD & siteIndexMaskA, siteKeyB),
				decryptSite2(siteIndexMaskE & siteIndexMaskC, siteKeyC),
				decryptSite3(siteIndexMaskB, siteKeyD));
	}

	private static Object bootstrapDecryptStringSite(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			MethodHandle target = caller.findStatic(EncryptedStrings.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 108, 66),
							EncryptedStrings.class.getClassLoader()));
			target = target.asType(type);
			return new MutableCallSite(target);
		} catch (Exception e) {
			throw new RuntimeException(
					StringDecoder7.E("", (byte) 108, 69) + name + StringDecoder7.D("",
							(byte) 108, 68)
							+ type.toString(),
					e);
		}
	}

	// Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
	private static String a(int index, long untestedLong) throws InvalidAlgorithmParameterException,
			InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long decryptionKey = untestedLong ^ 5L ^ 0x378f28426ff82312L;

		if (decryptedCache[index] == null) {
			Cipher cipher = null;
			SecretKeyFactory factory = null;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("",
						(byte) 45, 67));
			}

			byte[] keys = new byte[8];
			for (int j = 0; j < keys.length; j++) {
				keys[j] = (byte) ((decryptionKey << 8 * j) >>> 56L);
			}

			KeySpec spec = new DESKeySpec(keys);
			SecretKey key = factory.generateSecret(spec);

			AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

			byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index]));
			decryptedCache[index] = new String(plainText, StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	private static String decryptSite0(int siteIndex, long maskedKey) {
		CallSiteLinker result = CallSiteLinker.cells.get(0);
		if (result == null) {
			try {
				result = CallSiteLinker.store(0, CallSiteLinker.bootstrapSite(bootstrapHandle_16(), MethodHandles.lookup(),
						"", decryptSiteType()), null);
			} catch (LinkageError error) {
				result = CallSiteLinker.store(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) result.value()).getTarget().invokeExact(siteIndex, maskedKey);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static MethodHandle bootstrapHandle_16() {
		CallSiteLinker result = CallSiteLinker.cells.get(1);
		if (result == null) {
			try {
				result = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(EncryptedStrings.class,
						"", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				result = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(error));
			} catch (LinkageError error) {
				result = CallSiteLinker.store(1, null, error);
			}
		}
		return (MethodHandle) result.value();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptSiteType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptSite1(int siteIndex, long maskedKey) {
		CallSiteLinker result = CallSiteLinker.cells.get(2);
		if (result == null) {
			try {
				result = CallSiteLinker.store(2, CallSiteLinker.bootstrapSite(bootstrapHandle_16(), MethodHandles.lookup(),
						"", decryptSiteType()), null);
			} catch (LinkageError error) {
				result = CallSiteLinker.store(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) result.value()).getTarget().invokeExact(siteIndex, maskedKey);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static String decryptSite2(int siteIndex, long maskedKey) {
		CallSiteLinker result = CallSiteLinker.cells.get(3);
		if (result == null) {
			try {
				result = CallSiteLinker.store(3, CallSiteLinker.bootstrapSite(bootstrapHandle_16(), MethodHandles.lookup(),
						"", decryptSiteType()), null);
			} catch (LinkageError error) {
				result = CallSiteLinker.store(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) result.value()).getTarget().invokeExact(siteIndex, maskedKey);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static String decryptSite3(int siteIndex, long maskedKey) {
		CallSiteLinker result = CallSiteLinker.cells.get(4);
		if (result == null) {
			try {
				result = CallSiteLinker.store(4, CallSiteLinker.bootstrapSite(bootstrapHandle_16(), MethodHandles.lookup(),
						"", decryptSiteType()), null);
			} catch (LinkageError error) {
				result = CallSiteLinker.store(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) result.value()).getTarget().invokeExact(siteIndex, maskedKey);
		} catch (Throwable throwable) {
			throw CallSiteLinker.rethrow(throwable);
		}
	}

	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker store(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		Object value() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object bootstrapSite(MethodHandle initMethod, Object... args) {
			try {
				Object site = initMethod.invokeWithArguments(args);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError toLinkageError(ReflectiveOperationException e) {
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

		static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
