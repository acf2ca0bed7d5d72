package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class IntParser {

	public static String format(long longValue) {
		if (longValue <= 0) {
			return linkSite8(siteIndexI & maskJ, keyLongK);
		}
		int index = Math.min((int) (Math.log10(longValue) / logBase), unitNames.length - 1);
		double value = longValue / unitScales[index];
		return decimalFormat.format(value) + linkSite9(commandNameIndex, keyLongM ^ argStart) + unitNames[index];
	}

	public static double scaleRatio(long m, long n) {
		return (m * scale) / n;
	}

	@Nullable
	public static Short parseShort(String text) {
		return parseShort(text, (Short) null);
	}

	@Nullable
	public static Double parseDouble(String text) {
		return parseDouble(text, (Double) null);
	}

	@Nullable
	public static Integer parseInteger(String text) {
		return parseInteger(text, (Integer) null);
	}

	@Nullable
	public static Long parseLong(String text) {
		return parseLong(text, (Long) null);
	}

	private static final int charSet = (0 >>> 30 | 0 << -30) & ~0;
	private static final long encryptedStrings = Long.reverse(-1679317749461373871L);
	private static final long cancelNoResultFlag = Long.reverse(5188146770730811392L);
	private static final int indexThreshold = Integer.reverse(-1);
	private static final int flagF = 32768 >>> 111 | 32768 << -111;
	private static final int commandOffset = Integer.reverse(0);
	private static final double scale = Double.longBitsToDouble(Long.reverse(39426L));
	private static final int siteIndexI = Integer.reverse(Integer.MIN_VALUE);
	private static final int maskJ = (-1 >>> 2 | -1 << -2) & ~0;
	private static final long keyLongK = Long.reverse(-6867464520192185263L);
	private static final int commandNameIndex = Integer.reverse(1073741824);
	private static final long keyLongM = Long.reverse(-1679317749461373871L);
	private static final long argStart = Long.reverse(5188146770730811392L);
	private static final int argDestStart = Integer.reverse(-805306368);
	private static final int encryptedCount = Integer.reverse(-805306368);
	private static final int cancelNonCommandFlag = (24 >>> 67 | 24 << ~67 + 1) & ~0;
	private static final long keyLongR = Long.reverse(-1679317749461373871L);
	private static final long cancelOutgoingFlag = Long.reverse(5188146770730811392L);
	private static final int cacheSize = Integer.reverse(536870912);
	private static final long encryptedCount2 = Long.reverse(-6867464520192185263L);
	private static final int siteIndexV = 10240 >>> 235 | 10240 << -235;
	private static final long keyLongW = Long.reverse(-6867464520192185263L);
	private static final int decodedCount = Integer.reverse(-1610612736);
	private static final int siteIndexY = Integer.reverse(0);
	private static final int maskZ = (768 >>> 135 | 768 << -135) & ~0;
	private static final long keyLongAa = Long.reverse(-6867464520192185263L);
	private static final int siteIndexAb = Integer.reverse(Integer.MIN_VALUE);
	private static final int siteIndexAc = Integer.reverse(-536870912);
	private static final long keyLongAd = Long.reverse(-1679317749461373871L);
	private static final long keyLongAe = Long.reverse(5188146770730811392L);
	private static final int siteIndexAf = (2048 >>> 42 | 2048 << ~42 + 1) & ~0;
	private static final int siteIndexAg = 32 >>> 130 | 32 << -130;
	private static final long keyLongAh = Long.reverse(-6867464520192185263L);
	private static final int siteIndexAi = Integer.reverse(-1073741824);
	private static final int siteIndexAj = 18 >>> 1 | 18 << ~1 + 1;
	private static final long keyLongAk = Long.reverse(-1679317749461373871L);
	private static final long keyLongAl = Long.reverse(5188146770730811392L);
	private static final int siteIndexAm = Integer.reverse(536870912);
	private static final int siteIndexAn = (1310720 >>> 113 | 1310720 << -113) & ~0;
	private static final long keyLongAo = Long.reverse(-6867464520192185263L);
	private static final double base = Double.longBitsToDouble(Long.reverse(2306L));
	private static final int loopStart = Integer.reverse(0);
	private static final double radix = Double.longBitsToDouble(Long.reverse(2306L));
	private static final String[] decryptedStrings = new String[argDestStart];
	private static final String[] encryptedStrings2 = new String[encryptedCount];
	private static long cipherKey;

	private static final String zeroText;
	private static final String unitSeparator;
	private static final DecimalFormat decimalFormat;
	private static final String[] unitNames;
	private static final double logBase;
	private static final double[] unitScales;

	static {
		initEncryptedStrings();
		zeroText = linkSite0(cancelNonCommandFlag, keyLongR ^ cancelOutgoingFlag);
		unitSeparator = linkSite1(cacheSize, encryptedCount2);
		decimalFormat = new DecimalFormat(linkSite2(siteIndexV, keyLongW));
		String[] tempArray = new String[decodedCount];
		tempArray[siteIndexY] = linkSite3(maskZ, keyLongAa);
		tempArray[siteIndexAb] = linkSite4(siteIndexAc, keyLongAd ^ keyLongAe);
		tempArray[siteIndexAf] = linkSite5(siteIndexAg, keyLongAh);
		tempArray[siteIndexAi] = linkSite6(siteIndexAj, keyLongAk ^ keyLongAl);
		tempArray[siteIndexAm] = linkSite7(siteIndexAn, keyLongAo);
		unitNames = tempArray;
		logBase = Math.log10(base);
		unitScales = new double[unitNames.length];
		for (int i = loopStart; i < unitScales.length; i++) {
			unitScales[i] = Math.pow(radix, i);
		}
	}

	// Fills the encrypted string table; only the first pass of the loop runs.
	private static void initEncryptedStrings() {
		try {
			cipherKey = -8487848790370579177L;
			long key = cipherKey ^ 0x8774c8959fbf8800L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] tmpKey = new byte[8];
			tmpKey[0] = (byte) (key >>> 56);
			for (int i2 = 1; i2 < 8; i2++) {
				tmpKey[i2] = (byte) (key << i2 * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(tmpKey)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			for (int i = 0; i < passes; i++) {
				switch (i) {
				case 0:
					encryptedStrings2[0] = StringDecoder7.B("", (byte) 62, 66);
					encryptedStrings2[1] = StringDecoder7.F("", (byte) 62, 70);
					encryptedStrings2[2] = StringDecoder7.C("", (byte) 62, 67);
					encryptedStrings2[3] = StringDecoder7.E("", (byte) 62, 69);
					encryptedStrings2[4] = StringDecoder7.B("", (byte) 62, 66);
					encryptedStrings2[5] = StringDecoder7.C("", (byte) 62, 67);
					encryptedStrings2[6] = StringDecoder7.D("", (byte) 62, 68);
					encryptedStrings2[7] = StringDecoder7.B("", (byte) 62, 66);
					encryptedStrings2[8] = StringDecoder7.F("", (byte) 62, 70);
					encryptedStrings2[9] = StringDecoder7.C("", (byte) 62, 67);
					encryptedStrings2[10] = StringDecoder7.A("", (byte) 62, 65);
					break;
				case 1:
					encryptedStrings2[0] = StringDecoder7.A("", (byte) 62, 65);
					encryptedStrings2[1] = StringDecoder7.C("", (byte) 62, 67);
					encryptedStrings2[2] = StringDecoder7.A("", (byte) 62, 65);
					encryptedStrings2[3] = StringDecoder7.C("", (byte) 62, 67);
					encryptedStrings2[4] = StringDecoder7.E("", (byte) 62, 69);
					encryptedStrings2[5] = StringDecoder7.D("", (byte) 62, 68);
					encryptedStrings2[6] = StringDecoder7.B("", (byte) 62, 66);
					encryptedStrings2[7] = StringDecoder7.F("", (byte) 62, 70);
					encryptedStrings2[8] = StringDecoder7.B("", (byte) 62, 66);
					encryptedStrings2[9] = StringDecoder7.A("", (byte) 62, 65);
					encryptedStrings2[10] = StringDecoder7.D("", (byte) 62, 68);
					break;
				case 2:
					encryptedStrings2[0] = StringDecoder7.F("", (byte) 62, 70);
					break;
				case 4:
					encryptedStrings2[0] = StringDecoder7.E("", (byte) 62, 69);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Resolved by name from the call-site bootstrap method.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		key ^= 0x12L;
		key ^= 0x8774c8959fbf8800L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70));
			}

			byte[] shortKey = new byte[8];
			shortKey[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				shortKey[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(shortKey)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	public static Short parseShort(String text, Short def) {
		if (text == null) {
			return def;
		}
		try {
			return Short.valueOf(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Double parseDouble(String text, Double def) {
		if (text == null) {
			return def;
		}
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Integer parseInteger(String text, Integer def) {
		if (text == null) {
			return def;
		}
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Long parseLong(String text, Long def) {
		if (text == null) {
			return def;
		}
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean containsChar(char character) {
		return linkSite10(charSet, encryptedStrings ^ cancelNoResultFlag).indexOf(character) > indexThreshold
				? (flagF & 1) != 0
				: (commandOffset & 1) != 0;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			return new MutableCallSite(caller.findStatic(IntParser.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 28, 69),
							IntParser.class.getClassLoader()))
					.asType(type));
		} catch (Exception failed) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 28, 69) + name
					+ StringDecoder7.C("", (byte) 28, 67) + type.toString(), failed);
		}
	}

      private final static class Linkage {
         static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                 new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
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

         static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
               Object result = bootstrap.invokeWithArguments(args);
               if (!(result instanceof java.lang.invoke.CallSite)) {
                  throw new ClassCastException();
               }
               if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                  throw new java.lang.invoke.WrongMethodTypeException();
               }
               return result;
            } catch (Error err) {
               throw err;
            } catch (Throwable thr) {
               throw new java.lang.BootstrapMethodError(thr);
            }
         }

         static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
               if (bootstrap.type().parameterCount() < 2
                       || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                  throw new java.lang.BootstrapMethodError();
               }
               return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                       .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
               throw err;
            } catch (Throwable thr) {
               throw new java.lang.BootstrapMethodError(thr);
            }
         }

         static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
               return (LinkageError) cause.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new java.lang.IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
               error = new java.lang.NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
               error = new java.lang.NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }

         static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
         }
      }

	private static MethodHandle bootstrapHandle() {
		Linkage current = Linkage.cells.get(1);
		if (current == null) {
			try {
				current = Linkage.keep(1,
						MethodHandles.lookup().findStatic(IntParser.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException cause) {
				current = Linkage.keep(1, null, Linkage.failure(cause));
			} catch (LinkageError error) {
				current = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) current.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class,
				new Class[] { MethodHandles.Lookup.class, String.class, (Class) MethodType.class });
	}

	private static MethodType stringSiteType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

	private static String linkSite0(int index, long key) {
		Linkage slot = Linkage.cells.get(0);
		if (slot == null) {
			try {
				slot = Linkage.keep(0,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite1(int index, long key) {
		Linkage slot = Linkage.cells.get(2);
		if (slot == null) {
			try {
				slot = Linkage.keep(2,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite2(int index, long key) {
		Linkage slot = Linkage.cells.get(3);
		if (slot == null) {
			try {
				slot = Linkage.keep(3,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite3(int index, long key) {
		Linkage slot = Linkage.cells.get(4);
		if (slot == null) {
			try {
				slot = Linkage.keep(4,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite4(int index, long key) {
		Linkage slot = Linkage.cells.get(5);
		if (slot == null) {
			try {
				slot = Linkage.keep(5,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite5(int index, long key) {
		Linkage slot = Linkage.cells.get(6);
		if (slot == null) {
			try {
				slot = Linkage.keep(6,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite6(int index, long key) {
		Linkage slot = Linkage.cells.get(7);
		if (slot == null) {
			try {
				slot = Linkage.keep(7,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite7(int index, long key) {
		Linkage slot = Linkage.cells.get(8);
		if (slot == null) {
			try {
				slot = Linkage.keep(8,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite8(int index, long key) {
		Linkage slot = Linkage.cells.get(9);
		if (slot == null) {
			try {
				slot = Linkage.keep(9,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite9(int index, long key) {
		Linkage slot = Linkage.cells.get(10);
		if (slot == null) {
			try {
				slot = Linkage.keep(10,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}

	private static String linkSite10(int index, long key) {
		Linkage slot = Linkage.cells.get(11);
		if (slot == null) {
			try {
				slot = Linkage.keep(11,
						Linkage.site(bootstrapHandle(),
								MethodHandles.lookup(), (Object) "", (Object) stringSiteType()),
						null);
			} catch (LinkageError error) {
				slot = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thr) {
			throw Linkage.pass(thr);
		}
	}
}
