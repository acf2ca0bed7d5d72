package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageStrings {
	private static int messageOffset = 0 >>> 37 | 0 << -37;
	private static long messageKeyHigh = Long.reverse(-5124593596312509614L);
	private static long messageKeyLow = Long.reverse(-4035225266123964416L);
	private static int argPairSize = Integer.reverse(1073741824);
	private static int argStride = 32768 >>> 110 | 32768 << ~110 + 1;
	private static int openSiteMask = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
	private static int siteMaskH = Integer.reverse(-1);
	private static long bracketKeyI = Long.reverse(8134003706666230610L);
	private static int siteValueJ = Integer.reverse(1073741824);
	private static long siteKeyK = Long.reverse(8134003706666230610L);
	private static int argStartL = 0 >>> 57 | 0 << -57;
	private static int siteMaskP = -1073741824 >>> 158 | -1073741824 << -158;
	private static long keyN = Long.reverse(-5124593596312509614L);
	private static long keyO = Long.reverse(-4035225266123964416L);
	private static int siteMaskQ = Integer.reverse(536870912);
	private static int wideMaskQ = (-1 >>> 18 | -1 << -18) & ~0;
	private static long siteKeyR = Long.reverse(8134003706666230610L);
	private static int siteMaskS = (-1610612736 >>> 61 | -1610612736 << ~61 + 1) & ~0;
	private static int separatorMask = Integer.reverse(-1);
	private static long nameKeyU = Long.reverse(8134003706666230610L);
	private static int siteMaskV = (786432 >>> 81 | 786432 << ~81 + 1) & ~0;
	private static long siteKeyW = Long.reverse(8134003706666230610L);
	private static int closeMaskX = 28672 >>> 76 | 28672 << -76;
	private static int siteMaskY = Integer.reverse(-1);
	private static long closingSiteKey = Long.reverse(8134003706666230610L);
	private static int siteValueAa = 1048576 >>> 113 | 1048576 << ~113 + 1;
	private static long siteKeyAb = Long.reverse(8134003706666230610L);
	private static int siteValueAc = 36864 >>> 204 | 36864 << -204;
	private static long bracketKeyAd = Long.reverse(-5124593596312509614L);
	private static long xorKeyAe = Long.reverse(-4035225266123964416L);
	private static int siteValueAf = 10485760 >>> 52 | 10485760 << -52;
	private static long siteKeyAg = Long.reverse(8134003706666230610L);
	private static int siteKeyAh = Integer.reverse(-805306368);
	private static long siteKeyAi = Long.reverse(8134003706666230610L);
	private static int siteMaskAj = (1572864 >>> 17 | 1572864 << ~17 + 1) & ~0;
	private static long xorKeyAk = Long.reverse(-5124593596312509614L);
	private static long xorKeyAl = Long.reverse(-4035225266123964416L);
	private static int argDivisor = 67108864 >>> 153 | 67108864 << -153;
	private static int argIndexStart = Integer.reverse(0);
	private static int argStartAo = 65536 >>> 112 | 65536 << -112;
	private static int argPairModulus = Integer.reverse(1073741824);
	private static int siteValueAq = (218103808 >>> 248 | 218103808 << ~248 + 1) & ~0;
	private static long siteKeyAr = Long.reverse(-5124593596312509614L);
	private static long xorKeyAs = Long.reverse(-4035225266123964416L);
	private static int siteValueAt = 14336 >>> 10 | 14336 << ~10 + 1;
	private static long xorKeyAu = Long.reverse(-5124593596312509614L);
	private static long xorKeyAv = Long.reverse(-4035225266123964416L);
	private static int siteValueAw = Integer.reverse(-268435456);
	private static long siteKeyAx = Long.reverse(-5124593596312509614L);
	private static long xorKeyAy = Long.reverse(-4035225266123964416L);
	private static int firstLoopStart = (0 >>> 200 | 0 << ~200 + 1) & ~0;
	private static int siteValueBa = 256 >>> 100 | 256 << -100;
	private static long siteKeyBb = Long.reverse(8134003706666230610L);
	private static int siteValueBc = 1114112 >>> 112 | 1114112 << -112;
	private static int siteMaskBd = -1 >>> 85 | -1 << ~85 + 1;
	private static long siteKeyBe = Long.reverse(8134003706666230610L);
	private static int siteMaskBf = 4608 >>> 232 | 4608 << -232;
	private static int siteMaskBg = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
	private static long siteKeyBh = Long.reverse(8134003706666230610L);
	private static int siteValueBi = 79691776 >>> 22 | 79691776 << -22;
	private static long xorKeyBj = Long.reverse(-5124593596312509614L);
	private static long xorKeyBk = Long.reverse(-4035225266123964416L);
	private static int argStartBl = Integer.reverse(0);
	private static int siteValueBm = Integer.reverse(1073741824);
	private static int siteValueBn = 167772160 >>> 87 | 167772160 << ~87 + 1;
	private static long xorKeyBo = Long.reverse(-5124593596312509614L);
	private static long xorKeyBp = Long.reverse(-4035225266123964416L);
	private static int siteValueBq = Integer.reverse(-1476395008);
	private static long xorKeyBr = Long.reverse(-5124593596312509614L);
	private static long xorKeyBs = Long.reverse(-4035225266123964416L);
	private static int siteValueBt = 1476395008 >>> 26 | 1476395008 << ~26 + 1;
	private static int siteMaskBu = Integer.reverse(-1);
	private static long siteKeyBv = Long.reverse(8134003706666230610L);
	private static int argDivisorBw = Integer.reverse(1073741824);
	private static int argStartBx = (0 >>> 83 | 0 << ~83 + 1) & ~0;
	private static int secondLoopStart = Integer.reverse(Integer.MIN_VALUE);
	private static int decodedCount = Integer.reverse(-402653184);
	private static int encodedCount = Integer.reverse(-402653184);
	// Decrypted strings, filled lazily by a(int, long)
	private static String[] decodedCache = new String[decodedCount];
	// Base64-encoded ciphertexts, filled by loadEncodedStrings()
	private static String[] encodedCache = new String[encodedCount];
	private static long decodeKey = 5387626223504688925L;

	static {
		loadEncodedStrings();
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(24);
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
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static Object bootstrapStatic(Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(
					lookup.findStatic(
									MessageStrings.class,
									new String(new byte[] { 97 }, StandardCharsets.UTF_8),
									MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 2, 70), MessageStrings.class.getClassLoader())
							)
							.asType(type)
			);
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68) + name + StringDecoder7.B("", (byte) 2, 66) + type.toString(), e);
		}
	}

	// Looked up by name in bootstrapStatic, so the name must stay "a"
	private static String a(int index, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		key ^= 0x13L ^ 0xd9e5acc24f285be2L;
		if (decodedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) ((int) (key >>> 56));

			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
			}

			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
		}

		return decodedCache[index];
	}

	@CheckReturnValue
	public static SqlStatement buildMessage(String selectClause, int argc, String whereExtra, Object... args) {
		if (args.length % argPairSize != 0) {
			throw new IllegalArgumentException(linkString0(messageOffset, messageKeyHigh ^ messageKeyLow));
		} else {
			int split = args.length - argc * argStride;
			StringBuilder sb = new StringBuilder();
			sb.append(linkString2(openSiteMask & siteMaskH, bracketKeyI)).append(selectClause).append(linkString1(siteValueJ, siteKeyK));

			for (int i = argStartL; i < split; i += 2) {
				if (i != 0) {
					sb.append(linkString3(siteMaskP, keyN ^ keyO));
				}

				sb.append(linkString6(siteMaskQ & wideMaskQ, siteKeyR))
						.append(args[i])
						.append(linkString5(siteMaskS & separatorMask, nameKeyU))
						.append(linkString4(siteMaskV, siteKeyW));
			}

			sb.append(linkString7(closeMaskX & siteMaskY, closingSiteKey));

			for (int ix = split; ix < args.length; ix += 2) {
				if (ix > split) {
					sb.append(linkString8(siteValueAa, siteKeyAb));
				}

				sb.append(linkString11(siteValueAc, bracketKeyAd ^ xorKeyAe))
						.append(args[ix])
						.append(linkString10(siteValueAf, siteKeyAg))
						.append(linkString9(siteKeyAh, siteKeyAi));
			}

			sb.append(linkString12(siteMaskAj, xorKeyAk ^ xorKeyAl)).append(whereExtra);
			Object[] newArgs = new Object[args.length / argDivisor];
			int index = argIndexStart;

			for (int ixx = argStartAo; ixx < args.length; ixx += 2) {
				newArgs[index++] = args[ixx];
			}

			return new SqlStatement(sb.toString(), newArgs);
		}
	}

	@CheckReturnValue
	public static SqlStatement buildSimpleMessage(String selectClause, Object... args) {
		if (args.length % argPairModulus != 0) {
			throw new IllegalArgumentException(linkString13(siteValueAq, siteKeyAr ^ xorKeyAs));
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(linkString15(siteValueAt, xorKeyAu ^ xorKeyAv)).append(selectClause).append(linkString14(siteValueAw, siteKeyAx ^ xorKeyAy));

			for (int i = firstLoopStart; i < args.length; i += 2) {
				if (i != 0) {
					sb.append(linkString16(siteValueBa, siteKeyBb));
				}

				sb.append(linkString18(siteValueBc & siteMaskBd, siteKeyBe)).append(args[i]).append(linkString17(siteMaskBf & siteMaskBg, siteKeyBh));
			}

			sb.append(linkString19(siteValueBi, xorKeyBj ^ xorKeyBk));

			for (int ix = argStartBl; ix < args.length / siteValueBm; ix++) {
				if (ix != 0) {
					sb.append(linkString20(siteValueBn, xorKeyBo ^ xorKeyBp));
				}

				sb.append(linkString21(siteValueBq, xorKeyBr ^ xorKeyBs));
			}

			sb.append(linkString22(siteValueBt & siteMaskBu, siteKeyBv));
			Object[] newArgs = new Object[args.length / argDivisorBw];
			int index = argStartBx;

			for (int ixx = secondLoopStart; ixx < args.length; ixx += 2) {
				newArgs[index++] = args[ixx];
			}

			return new SqlStatement(sb.toString(), newArgs);
		}
	}

	private static void loadEncodedStrings() {
		long realKey = decodeKey ^ 0xd9e5acc24f285be2L;

		try {
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) ((int) (realKey >>> 56));

			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((int) (realKey << i * 8 >>> 56));
			}

			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			// Only the first table (case 0) is ever loaded
			int caseCount = 1;
			for (int encodedIndex = 0; encodedIndex < caseCount; encodedIndex++) {
				switch (encodedIndex) {
				case 0:
					encodedCache[0] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[1] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[2] = StringDecoder7.D("", (byte) 46, 68);
					encodedCache[3] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[4] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[5] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[6] = StringDecoder7.D("", (byte) 46, 68);
					encodedCache[7] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[8] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[9] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[10] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[11] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[12] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[13] = StringDecoder7.D("", (byte) 46, 68);
					encodedCache[14] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[15] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[16] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[17] = StringDecoder7.D("", (byte) 46, 68);
					encodedCache[18] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[19] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[20] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[21] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[22] = StringDecoder7.A("", (byte) 46, 65);
					break;
				case 1:
					encodedCache[0] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[1] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[2] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[3] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[4] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[5] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[6] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[7] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[8] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[9] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[10] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[11] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[12] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[13] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[14] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[15] = StringDecoder7.C("", (byte) 46, 67);
					encodedCache[16] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[17] = StringDecoder7.E("", (byte) 46, 69);
					encodedCache[18] = StringDecoder7.B("", (byte) 46, 66);
					encodedCache[19] = StringDecoder7.F("", (byte) 46, 70);
					encodedCache[20] = StringDecoder7.D("", (byte) 46, 68);
					encodedCache[21] = StringDecoder7.A("", (byte) 46, 65);
					encodedCache[22] = StringDecoder7.E("", (byte) 46, 69);
					break;
				case 2:
					encodedCache[0] = StringDecoder7.F("", (byte) 46, 70);
					break;
				case 4:
					encodedCache[0] = StringDecoder7.E("", (byte) 46, 69);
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

	private static String linkString0(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageStrings.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType bootstrapType() {
		Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringSiteType() {
		Class[] parameters = new Class[]{int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String linkString1(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString2(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString3(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString4(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString5(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString6(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString7(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString8(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString9(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString10(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString11(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString12(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(13);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString13(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(14);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString14(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(15);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString15(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(16);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString16(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(17);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString17(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(18);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString18(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(19);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString19(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(20);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString20(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(21);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString21(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(22);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkString22(int arg0, long arg1) {
		CallSiteCache cache = CallSiteCache.cells.get(23);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
}
