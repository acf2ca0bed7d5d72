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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TimeFormatter {
	private String secondPattern;
	private final long timestamp;
	private static String[] encryptedStrings;
	private static long seedR;
	private static long seedC;
	private String dayPattern;
	private String monthPattern;
	private static int replaceSeedB;
	private static int cacheSize;
	private static long seedN;
	private static int useSuffixFlag;
	private static long seedL;
	private static long divisorB;
	private static long keySeed;
	private final Locale locale;
	private static String[] decryptedStrings;
	private static int firstUnitIndex;
	private static int replaceSeedA;
	private String hourPattern;
	private static long charOffsetA;
	private static long seedI;
	private static double expectedByte;
	private static int patternCount;
	private static int expectedChar2;
	private static long checkIndexA;
	private static long expectedChar;
	private static long indexD;
	private static long pendingPackets;
	private static long seedT;
	private static int codeB;
	private static int seedP;
	private static long jsonCodeA;
	private static long expectedIndexA;
	private static long stringKeySeed;
	private static long arrayLenA;
	private static int seedK;
	private String yearPattern;
	private static long indexE;
	private static int objIndexA;
	private String weekdayPattern;
	private static int fullMask;
	private String zonePattern;
	private static int baseIndex = 0 >>> 114 | 0 << ~114 + 1;
	private String minutePattern;
	private static int maskB;
	private static long maskF;
	private static int codeA;

	static {
		fullMask = Integer.reverse(-1);
		seedR = Long.reverse(-810316677794907827L);
		seedK = Integer.reverse(Integer.MIN_VALUE);
		expectedIndexA = Long.reverse(-3260274875084457651L);
		expectedChar = Long.reverse(2738188573441261568L);
		expectedChar2 = (256 >>> 103 | 256 << ~103 + 1) & ~0;
		indexD = Long.reverse(-3260274875084457651L);
		divisorB = Long.reverse(2738188573441261568L);
		maskB = Integer.reverse(-1073741824);
		seedT = Long.reverse(-3260274875084457651L);
		arrayLenA = Long.reverse(2738188573441261568L);
		objIndexA = Integer.reverse(536870912);
		indexE = Long.reverse(-810316677794907827L);
		replaceSeedB = (41943040 >>> 55 | 41943040 << -55) & ~0;
		charOffsetA = Long.reverse(-3260274875084457651L);
		maskF = Long.reverse(2738188573441261568L);
		replaceSeedA = Integer.reverse(1610612736);
		jsonCodeA = Long.reverse(-810316677794907827L);
		seedP = Integer.reverse(-536870912);
		pendingPackets = Long.reverse(-3260274875084457651L);
		keySeed = Long.reverse(2738188573441261568L);
		useSuffixFlag = (0 >>> 55 | 0 << ~55 + 1) & ~0;
		firstUnitIndex = Integer.reverse(0);
		seedL = Long.reverse(456833887201394688L);
		codeA = (262144 >>> 239 | 262144 << ~239 + 1) & ~0;
		seedI = Long.reverse(-3260274875084457651L);
		seedC = Long.reverse(2738188573441261568L);
		checkIndexA = Long.reverse(1711367858400788480L);
		expectedByte = Double.longBitsToDouble(Long.reverse(192770L));
		codeB = Integer.reverse(-1879048192);
		seedN = Long.reverse(-810316677794907827L);
		cacheSize = 40960 >>> 140 | 40960 << -140;
		patternCount = (10 >>> 64 | 10 << -64) & ~0;
		decryptedStrings = new String[cacheSize];
		encryptedStrings = new String[patternCount];
		loadEncryptedStrings();
	}

	public String getHourPattern() {
		initPatterns();
		return hourPattern;
	}

	public String getWeekdayPattern() {
		initPatterns();
		return weekdayPattern;
	}

	public static String formatDuration(long start, long end, boolean abbreviated) {
		long duration = Math.max(start, end) - Math.min(start, end);
		StringBuilder output = new StringBuilder();
		TimeUnit2[] units = TimeUnit2.values();
		int length = units.length;
		for (int index = TimeFormatter.firstUnitIndex; index < length; index++) {
			TimeUnit2 unit = units[index];
			if (!abbreviated || unit != TimeUnit2.SHORT_FORM_SKIP
					|| duration < seedL) {
				long value = (Long) unit.converter.apply(duration);
				if (value > 0L) {
					if (output.length() > 0) {
						output.append(separator(codeA, seedI ^ seedC));
					}
					output.append(value).append(unit.suffix);
				}
			}
		}

		if (output.length() == 0) {
			double fallback = duration % checkIndexA / expectedByte;
			return fallback + fallbackSuffix(codeB, seedN);
		}

		return output.toString();
	}

	private void initPatterns() {
		if (yearPattern == null) {
			yearPattern = formatDate(yearFormat(baseIndex & fullMask, seedR));
			monthPattern = formatDate(monthFormat(seedK, expectedIndexA ^ expectedChar));
			dayPattern = formatDate(dayFormat(expectedChar2, indexD ^ divisorB));
			hourPattern = formatDate(hourFormat(maskB, seedT ^ arrayLenA));
			minutePattern = formatDate(minuteFormat(objIndexA, indexE));
			secondPattern = formatDate(secondFormat(replaceSeedB, charOffsetA ^ maskF));
			weekdayPattern = formatDate(weekdayFormat(replaceSeedA, jsonCodeA));
			zonePattern = formatDate(zoneFormat(seedP, pendingPackets ^ keySeed));
		}
	}

	public static String formatElapsed(long time) {
		return formatDuration(time, System.currentTimeMillis());
	}

	public String getDayPattern() {
		initPatterns();
		return dayPattern;
	}

	// Decrypts the string table entry at the given index once and caches it.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long keyValue = seed ^ 0x64L ^ 0x73621cebe0f20f7L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67));
			}
			byte[] key = new byte[8];
			key[0] = (byte) (int) (keyValue >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (int) (keyValue << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	public TimeFormatter(long timestamp) {
		this(timestamp, Locale.getDefault());
	}

	public TimeFormatter() {
		this(Locale.getDefault());
	}

	public TimeFormatter(Locale locale) {
		this(System.currentTimeMillis(), locale);
	}

	public static String formatDuration(long start, long end) {
		return formatDuration(start, end, useSuffixFlag != 0);
	}

	public String getYearPattern() {
		initPatterns();
		return yearPattern;
	}

	public String getMonthPattern() {
		initPatterns();
		return monthPattern;
	}

	// Bootstrap method that links the call sites to the string decryption method.
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(TimeFormatter.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 8, 69),
							TimeFormatter.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67) + name
					+ StringDecoder7.A("", (byte) 8, 65) + type.toString(), e);
		}
	}

	// Fills the encrypted string table.
	private static void loadEncryptedStrings() {
		try {
			stringKeySeed = -5576109335266426037L;
			long keyValue = stringKeySeed ^ 0x73621cebe0f20f7L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] key = new byte[8];
			key[0] = (byte) (int) (keyValue >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (int) (keyValue << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(new byte[8]));
			int rounds = 1;
			for (int round = 0; round < rounds; round++) {
				switch (round) {
					case 0:
						encryptedStrings[0] = StringDecoder7.B("",
								(byte) 49, 66);
						encryptedStrings[1] = StringDecoder7.C("",
								(byte) 49, 67);
						encryptedStrings[2] = StringDecoder7.D("",
								(byte) 49, 68);
						encryptedStrings[3] = StringDecoder7.C("",
								(byte) 49, 67);
						encryptedStrings[4] = StringDecoder7.E("",
								(byte) 49, 69);
						encryptedStrings[5] = StringDecoder7.B("",
								(byte) 49, 66);
						encryptedStrings[6] = StringDecoder7.F("",
								(byte) 49, 70);
						encryptedStrings[7] = StringDecoder7.F("",
								(byte) 49, 70);
						encryptedStrings[8] = StringDecoder7.C("",
								(byte) 49, 67);
						encryptedStrings[9] = StringDecoder7.A("",
								(byte) 49, 65);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("",
								(byte) 49, 70);
						encryptedStrings[1] = StringDecoder7.A("",
								(byte) 49, 65);
						encryptedStrings[2] = StringDecoder7.D("",
								(byte) 49, 68);
						encryptedStrings[3] = StringDecoder7.D("",
								(byte) 49, 68);
						encryptedStrings[4] = StringDecoder7.A("",
								(byte) 49, 65);
						encryptedStrings[5] = StringDecoder7.C("",
								(byte) 49, 67);
						encryptedStrings[6] = StringDecoder7.D("",
								(byte) 49, 68);
						encryptedStrings[7] = StringDecoder7.C("",
								(byte) 49, 67);
						encryptedStrings[8] = StringDecoder7.D("",
								(byte) 49, 68);
						encryptedStrings[9] = StringDecoder7.D("",
								(byte) 49, 68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.B("",
								(byte) 49, 66);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.C("",
								(byte) 49, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public TimeFormatter(long timestamp, Locale locale) {
		this.timestamp = timestamp;
		this.locale = locale;
	}

	public String getMinutePattern() {
		initPatterns();
		return minutePattern;
	}

	public String getSecondPattern() {
		initPatterns();
		return secondPattern;
	}

	private String formatDate(String date) {
		return new SimpleDateFormat(date, locale).format(new Date(timestamp));
	}

	public String getZonePattern() {
		initPatterns();
		return zonePattern;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String separator(int index, long seed) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(TimeFormatter.class, "", bootstrapType()), null);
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

	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String fallbackSuffix(int index, long seed) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String yearFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String monthFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String dayFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String hourFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String minuteFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String secondFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String weekdayFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String zoneFormat(int index, long seed) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily linked call sites and handles, one cell per site.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
