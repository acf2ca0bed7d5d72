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

public class StringDecryptor6 {
	private static long failureSuffixKey;
	private static int warnMiddleIndex;
	private static int infoArgCount;
	private static long markerMask;
	private static String[] decryptString;
	private static long warnMiddleKey;
	private static int cacheOn;
	private static long warnPrefixKey;
	private static int initialCache;
	private static int failureMiddleMask;
	private static long keySeed;
	private static long failureSuffixMask;
	private static int encryptedCount;
	private static int warnSuffixIndex;
	private static int infoPrefixIndex;
	private static long warnSuffixMask;
	private static long infoSuffixKey;
	private static int failureArgCount;
	private static int infoSuffixIndex;
	private static int initialResult;
	private static String[] encryptedStrings;
	private static long warnSuffixKey;
	private static long warnPrefixMask;
	private static int cacheOff;
	private static int warnPrefixIndex;
	private static int markerIndex;
	private static long infoPrefixKey;
	private static int infoMiddleIndex;
	private static long failurePrefixKey;
	private static int nullResult = Integer.reverse(0);
	private static int failureMiddleIndex;
	private static long warnMiddleMask;
	private static int failureSuffixIndex;
	private static long infoMiddleKey;
	private static long failureMiddleKey;
	private static int warnArgCount;
	private static int failurePrefixIndex;
	private static long markerKey;
	private static int decryptedCount;

	static {
		initialCache = 0 >>> 171 | 0 << -171;
		initialResult = Integer.reverse(0);
		warnPrefixIndex = Integer.reverse(0);
		warnPrefixKey = Long.reverse(5776759211183397411L);
		warnPrefixMask = Long.reverse(-1152921504606846976L);
		warnMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
		warnMiddleKey = Long.reverse(5776759211183397411L);
		warnMiddleMask = Long.reverse(-1152921504606846976L);
		warnSuffixIndex = Integer.reverse(1073741824);
		warnSuffixKey = Long.reverse(5776759211183397411L);
		warnSuffixMask = Long.reverse(-1152921504606846976L);
		warnArgCount = Integer.reverse(0);
		markerIndex = Integer.reverse(-1073741824);
		markerKey = Long.reverse(5776759211183397411L);
		markerMask = Long.reverse(-1152921504606846976L);
		cacheOn = 8388608 >>> 247 | 8388608 << -247;
		cacheOff = (0 >>> 193 | 0 << -193) & ~0;
		infoPrefixIndex = Integer.reverse(536870912);
		infoPrefixKey = Long.reverse(-6905377339491919325L);
		infoMiddleIndex = Integer.reverse(-1610612736);
		infoMiddleKey = Long.reverse(-6905377339491919325L);
		infoSuffixIndex = 768 >>> 71 | 768 << ~71 + 1;
		infoSuffixKey = Long.reverse(-6905377339491919325L);
		infoArgCount = (0 >>> 232 | 0 << -232) & ~0;
		failurePrefixIndex = 57344 >>> 109 | 57344 << -109;
		failurePrefixKey = Long.reverse(-6905377339491919325L);
		failureMiddleIndex = Integer.reverse(268435456);
		failureMiddleMask = Integer.reverse(-1);
		failureMiddleKey = Long.reverse(-6905377339491919325L);
		failureSuffixIndex = Integer.reverse(-1879048192);
		failureSuffixKey = Long.reverse(5776759211183397411L);
		failureSuffixMask = Long.reverse(-1152921504606846976L);
		failureArgCount = 0 >>> 139 | 0 << -139;
		decryptedCount = -1610612736 >>> 220 | -1610612736 << -220;
		encryptedCount = -1610612736 >>> 188 | -1610612736 << -188;
		decryptString = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initStrings();
	}

	// Looked up by name as the call site target; decrypts and caches the string at the given index.
	private static String a(int idx, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = mask ^ 0xfL ^ 0x8aba5f7da55f8252L;
		if (decryptString[idx] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte) 7, 69));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte)(key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptString[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
		}
		return decryptString[idx];
	}

	private static void initStrings() {
		try {
			keySeed = -4297927204256033782L;
			long key = keySeed ^ 0x8aba5f7da55f8252L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte)(key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int u = 0; u < count; u++)
				switch (u) {
					case 0:
						encryptedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 71, 67);
						encryptedStrings[1] = com.prisarel.login.StringDecoder7.E("", (byte) 71, 69);
						encryptedStrings[2] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[3] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[4] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[5] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[6] = com.prisarel.login.StringDecoder7.B("", (byte) 71, 66);
						encryptedStrings[7] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[8] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[9] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						break;
					case 1:
						encryptedStrings[0] = com.prisarel.login.StringDecoder7.F("", (byte) 71, 70);
						encryptedStrings[1] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[2] = com.prisarel.login.StringDecoder7.F("", (byte) 71, 70);
						encryptedStrings[3] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						encryptedStrings[4] = com.prisarel.login.StringDecoder7.B("", (byte) 71, 66);
						encryptedStrings[5] = com.prisarel.login.StringDecoder7.F("", (byte) 71, 70);
						encryptedStrings[6] = com.prisarel.login.StringDecoder7.E("", (byte) 71, 69);
						encryptedStrings[7] = com.prisarel.login.StringDecoder7.B("", (byte) 71, 66);
						encryptedStrings[8] = com.prisarel.login.StringDecoder7.B("", (byte) 71, 66);
						encryptedStrings[9] = com.prisarel.login.StringDecoder7.E("", (byte) 71, 69);
						break;
					case 2:
						encryptedStrings[0] = com.prisarel.login.StringDecoder7.D("", (byte) 71, 68);
						break;
					case 4:
						encryptedStrings[0] = com.prisarel.login.StringDecoder7.F("", (byte) 71, 70);
						break;
					default:
						break;
				}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static boolean checkPermission(CommandSender2 sender, String name, String permission, com.prisarel.login.AccountWrapper account) {
		if (name == null || permission == null) {
			return nullResult != 0;
		}
		long start = System.nanoTime();
		com.prisarel.login.SecurityLevel defLevel = com.prisarel.login.Session.getSettings();
		int cache = initialCache;
		int result;
		try {
			result = initialResult;
			com.prisarel.login.SecurityLevel securityLevel = account.getSecurityLevel();
			if (securityLevel == null) {
				Logger2.warn(decryptSite0(warnPrefixIndex, warnPrefixKey ^ warnPrefixMask) + account.getName() + decryptSite1(warnMiddleIndex, warnMiddleKey ^ warnMiddleMask) + permission + decryptSite2(warnSuffixIndex, warnSuffixKey ^ warnSuffixMask), new Object[warnArgCount]);
			} else {
				result = securityLevel.allows(name, permission) ? 1 : 0;
			}
			if (result != 0) {
				cache = securityLevel == defLevel && (securityLevel != com.prisarel.login.SecurityLevel.EXTENDED && securityLevel != com.prisarel.login.SecurityLevel.LEGACY || !permission.contains(decryptSite3(markerIndex, markerKey ^ markerMask))) ? cacheOff : cacheOn;
			}
		} catch (Throwable e) {
			com.prisarel.login.TimingStats.record(com.prisarel.login.TimingCategory.PERMISSION_CHECK, start);
			if (cache != 0) {
				Logger2.info(decryptSite4(failurePrefixIndex, failurePrefixKey) + account.getName() + decryptSite5(failureMiddleIndex & failureMiddleMask, failureMiddleKey) + defLevel.name() + decryptSite6(failureSuffixIndex, failureSuffixKey ^ failureSuffixMask), new Object[failureArgCount]);
				sender.getAccountManager().update(account, name);
			}
			throw e;
		}
		int dummy = result;
		com.prisarel.login.TimingStats.record(com.prisarel.login.TimingCategory.PERMISSION_CHECK, start);
		if (cache != 0) {
			Logger2.info(decryptSite7(infoPrefixIndex, infoPrefixKey) + account.getName() + decryptSite8(infoMiddleIndex, infoMiddleKey) + defLevel.name() + decryptSite9(infoSuffixIndex, infoSuffixKey), new Object[infoArgCount]);
			sender.getAccountManager().update(account, name);
		}
		return (dummy & 1) != 0;
	}

	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MethodHandle target = lookup.findStatic(StringDecryptor6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("", (byte) 35, 66), StringDecryptor6.class.getClassLoader())).asType(type);
			return new MutableCallSite(target);
		} catch (Exception e) {
			throw new RuntimeException(com.prisarel.login.StringDecoder7.F("", (byte) 35, 70) + name + com.prisarel.login.StringDecoder7.B("", (byte) 35, 66) + type.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Links the call site of this slot once, then invokes its target.
	private static String decryptSite0(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(0, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle __bootstrapHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(1);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor6.class, "", __bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType __bootstrapType() {
		Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, types);
	}

	private static MethodType __invokerType() {
		Class<?>[] types = new Class<?>[]{int.class, long.class};
		return MethodType.methodType(String.class, types);
	}

	private static String decryptSite1(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(2, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite2(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(3, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite3(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(4, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite4(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(5, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite5(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(6, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite6(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(7, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite7(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(8, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite8(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(9, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String decryptSite9(int idx, long mask) {
		CallSiteCache cached = CallSiteCache.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(10, CallSiteCache.site(__bootstrapHandle(), MethodHandles.lookup(), "", __invokerType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(idx, mask);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
		   this.value = value;
		   this.error = error;
		}

		static CallSiteCache keep(int slot, Object value, LinkageError error) {
		   cells.compareAndSet(slot, null, new CallSiteCache(value, error));
		   return cells.get(slot);
		}

		Object get() {
		   if (this.error != null) {
		       throw this.error;
		   } else {
		       return this.value;
		   }
		}

		static Object site(MethodHandle factory, Object... args) {
		   try {
		       Object site = factory.invokeWithArguments(args);
		       if (!(site instanceof CallSite)) {
		           throw new ClassCastException();
		       } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
		           throw new WrongMethodTypeException();
		       } else {
		           return site;
		       }
		   } catch (Error var3) {
		       throw var3;
		   } catch (Throwable var4) {
		       throw new BootstrapMethodError(var4);
		   }
		}

		static Object constant(MethodHandle bootstrapHandle, Object... args) {
		   try {
		       if (bootstrapHandle.type().parameterCount() >= 2 && bootstrapHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
		           return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
		       } else {
		           throw new BootstrapMethodError();
		       }
		   } catch (Error var3) {
		       throw var3;
		   } catch (Throwable var4) {
		       throw new BootstrapMethodError(var4);
		   }
		}

		static LinkageError failure(ReflectiveOperationException failure) {
		   if (failure.getCause() instanceof LinkageError) {
		       return (LinkageError)failure.getCause();
		   } else {
		       LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
		       if (failure instanceof IllegalAccessException) {
		           error = new IllegalAccessError(failure.getMessage());
		       }

		       if (failure instanceof NoSuchMethodException) {
		           error = new NoSuchMethodError(failure.getMessage());
		       }

		       if (failure instanceof NoSuchFieldException) {
		           error = new NoSuchFieldError(failure.getMessage());
		       }

		       error.initCause(failure.getCause() == null ? failure : failure.getCause());
		       return error;
		   }
		}

		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
		   throw (T) error;
		}
	}
}
