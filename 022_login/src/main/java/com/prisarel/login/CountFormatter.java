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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Text and number formatting helpers.
 */
public class CountFormatter {

	private static int placeholderOpen;

	private static int barSymbolIndex;

	private static long formatPrefixKeyMask;

	private static int inputMessageIndex;

	private static long plainBarSeparatorKey;

	private static long tieredBarPrefixKey;

	private static int thirdTierCode;

	private static int positionMessageIndex;

	private static int lastElementOffset;

	private static long plainBarPrefixKey;

	private static long positionMessageKey;

	private static long emptyKey;

	private static int positionMessageMask;

	private static int replaceStart;

	private static int joinStart;

	private static double percentScale;

	private static int substituteStart;

	private static long tieredBarPrefixKeyMask;

	private static int notFound;

	private static int plainBarSeparatorIndex;

	private static int cachedFormatOffset;

	private static int separatorIndex;

	private static long formatPrefixKey;

	private static int tieredBarSeparatorIndex;

	private static int decimalDigitMask;

	private static long hexPrefixKey;

	private static long tieredBarSeparatorKey;

	private static int firstTierLimit;

	private static String[] encodedStrings;

	private static int plainBarSeparatorMask;

	private static long tableKey;

	private static int placeholderMinLength;

	private static int repeatStart;

	private static long numberPatternKey;

	private static int encodedStringCount;

	private static final DecimalFormat numberFormat;

	private static long barSymbolKey;

	private static long barSymbolKeyMask;

	private static int firstCharSource;

	private static long separatorKeyMask;

	private static long decimalDigitKey;

	private static int firstTierCode;

	private static int defaultBarLength;

	private static long inputMessageKey;

	private static int thirdTierLimit;

	private static int hexPrefixIndex;

	private static int emptyIndex;

	private static int formatDigitsOffset;

	private static int fourthTierLimit;

	private static int tieredBarSeparatorMask;

	private static int decimalDigitIndex;

	private static int numberPatternMask;

	private static int secondTierLimit;

	private static int secondTierCode;

	private static int placeholderKeyOffset;

	private static int fifthTierCode;

	private static int keyMessageIndex;

	private static int numberPatternIndex;

	private static int firstCharTarget;

	private static int hexPrefixMask;

	private static int cachedFormatCount;

	private static int decodedStringCount;

	private static int formatsStartIndex;

	private static int plainBarPrefixIndex;

	private static int placeholderStep;

	private static int tieredBarPrefixIndex;

	private static final DecimalFormat[] formats;

	private static int placeholderClose;

	private static long separatorKey;

	private static int fourthTierCode;

	private static int formatPrefixIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;

	private static long keyMessageKey;

	private static String[] decodedStrings;

	static {
		formatPrefixKey = Long.reverse(4250022012013524859L);
		formatPrefixKeyMask = Long.reverse(1873497444986126336L);
		decimalDigitIndex = 4194304 >>> 246 | 4194304 << ~246 + 1;
		decimalDigitMask = Integer.reverse(-1);
		decimalDigitKey = Long.reverse(2376524567027398523L);
		formatsStartIndex = 0 >>> 104 | 0 << -104;
		formatDigitsOffset = (512 >>> 137 | 512 << -137) & ~0;
		firstCharTarget = Integer.reverse(0);
		firstCharSource = Integer.reverse(0);
		substituteStart = Integer.reverse(0);
		placeholderOpen = Integer.reverse(-570425344);
		placeholderStep = Integer.reverse(Integer.MIN_VALUE);
		placeholderClose = Integer.reverse(-1107296256);
		placeholderMinLength = Integer.reverse(1073741824);
		placeholderKeyOffset = Integer.reverse(Integer.MIN_VALUE);
		keyMessageIndex = Integer.reverse(1073741824);
		keyMessageKey = Long.reverse(2376524567027398523L);
		inputMessageIndex = (805306368 >>> 156 | 805306368 << -156) & ~0;
		inputMessageKey = Long.reverse(2376524567027398523L);
		positionMessageIndex = 524288 >>> 113 | 524288 << -113;
		positionMessageMask = Integer.reverse(-1);
		positionMessageKey = Long.reverse(2376524567027398523L);
		hexPrefixIndex = 1073741825 >>> 62 | 1073741825 << ~62 + 1;
		hexPrefixMask = -1 >>> 127 | -1 << -127;
		hexPrefixKey = Long.reverse(2376524567027398523L);
		emptyIndex = Integer.reverse(1610612736);
		emptyKey = Long.reverse(2376524567027398523L);
		repeatStart = Integer.reverse(0);
		replaceStart = (0 >>> 100 | 0 << -100) & ~0;
		notFound = Integer.reverse(-1);
		joinStart = Integer.reverse(0);
		lastElementOffset = 33554432 >>> 153 | 33554432 << -153;
		separatorIndex = Integer.reverse(-536870912);
		separatorKey = Long.reverse(4250022012013524859L);
		separatorKeyMask = Long.reverse(1873497444986126336L);
		cachedFormatOffset = Integer.reverse(Integer.MIN_VALUE);
		defaultBarLength = Integer.reverse(671088640);
		barSymbolIndex = Integer.reverse(268435456);
		barSymbolKey = Long.reverse(4250022012013524859L);
		barSymbolKeyMask = Long.reverse(1873497444986126336L);
		plainBarPrefixIndex = 2304 >>> 104 | 2304 << ~104 + 1;
		plainBarPrefixKey = Long.reverse(2376524567027398523L);
		plainBarSeparatorIndex = (40960 >>> 172 | 40960 << -172) & ~0;
		plainBarSeparatorMask = -1 >>> 120 | -1 << ~120 + 1;
		plainBarSeparatorKey = Long.reverse(2376524567027398523L);
		percentScale = Double.longBitsToDouble(Long.reverse(39426L));
		firstTierLimit = (2560 >>> 231 | 2560 << -231) & ~0;
		firstTierCode = (794624 >>> 237 | 794624 << -237) & ~0;
		secondTierLimit = Integer.reverse(335544320);
		secondTierCode = Integer.reverse(1275068416);
		thirdTierLimit = (-2147483641 >>> 221 | -2147483641 << -221) & ~0;
		thirdTierCode = (1769472 >>> 79 | 1769472 << -79) & ~0;
		fourthTierLimit = Integer.reverse(167772160);
		fourthTierCode = Integer.reverse(-973078528);
		fifthTierCode = Integer.reverse(738197504);
		tieredBarPrefixIndex = Integer.reverse(-805306368);
		tieredBarPrefixKey = Long.reverse(4250022012013524859L);
		tieredBarPrefixKeyMask = Long.reverse(1873497444986126336L);
		tieredBarSeparatorIndex = 196608 >>> 14 | 196608 << -14;
		tieredBarSeparatorMask = Integer.reverse(-1);
		tieredBarSeparatorKey = Long.reverse(2376524567027398523L);
		decodedStringCount = (28672 >>> 203 | 28672 << ~203 + 1) & ~0;
		encodedStringCount = Integer.reverse(1879048192);
		cachedFormatCount = 20971520 >>> 246 | 20971520 << -246;
		numberPatternIndex = 416 >>> 229 | 416 << -229;
		numberPatternMask = Integer.reverse(-1);
		numberPatternKey = Long.reverse(2376524567027398523L);
		decodedStrings = new String[decodedStringCount];
		encodedStrings = new String[encodedStringCount];
		initEncodedStrings();
		formats = createFormats(cachedFormatCount);
		numberFormat = new DecimalFormat(linkedString0(numberPatternIndex & numberPatternMask, numberPatternKey));
	}

	private static DecimalFormat[] createFormats(int count) {
		DecimalFormat[] created = new DecimalFormat[count];
		for (int index = formatsStartIndex; index < count; index++) {
			created[index] = createFormat(index + formatDigitsOffset);
		}
		return created;
	}

	public static String substitute(String base, Object... params) {
		if (params == null || params.length <= 0) {
			return base;
		}

		final int length = base.length();
		final StringBuilder builder = new StringBuilder(length);
		outer:
		for (int i = substituteStart; i < length; i++) {
			final char charAt = base.charAt(i);
			placeholder:
			{
				if (charAt == placeholderOpen) {
					for (int j = i + placeholderStep; j < length; j++) {
						final char charAt1 = base.charAt(j);
						if (charAt1 == placeholderClose) {
							if (j - i >= placeholderMinLength) {
								final String key = base.substring(i + placeholderKeyOffset, j);
								final Integer num = StringCipher.parseInteger(key);
								if (num == null) {
									throw new IllegalArgumentException(linkedString1(keyMessageIndex, keyMessageKey)
										+ key + linkedString2(inputMessageIndex, inputMessageKey) + base
										+ linkedString3(positionMessageIndex & positionMessageMask, positionMessageKey) + i);
								}
								if (num < params.length) {
									builder.append(params[num]);
									i += j - i;
									continue outer;
								}
							}
							break placeholder;
						}
						if (!StringCipher.isAlphabetChar(charAt1)) {
							break placeholder;
						}
					}
					// Unterminated placeholder: keep the rest as it is
					builder.append(base.substring(i));
					break;
				}
			}
			builder.append(charAt);
		}
		return builder.toString();
	}

	public static String progressBar(double current, double max) {
		return progressBar(current, max, defaultBarLength, linkedString4(barSymbolIndex, barSymbolKey ^ barSymbolKeyMask));
	}

	public static String tieredProgressBar(double current, double max, int length, String symbol) {
		int percent = (int) (current * percentScale / max);
		int code;
		if (percent <= firstTierLimit) {
			code = firstTierCode;
		} else if (percent <= secondTierLimit) {
			code = secondTierCode;
		} else if (percent <= thirdTierLimit) {
			code = thirdTierCode;
		} else if (percent <= fourthTierLimit) {
			code = fourthTierCode;
		} else {
			code = fifthTierCode;
		}
		int filled = (int) (current * length / max);
		return linkedString5(tieredBarPrefixIndex, tieredBarPrefixKey ^ tieredBarPrefixKeyMask) + (char) code
			+ repeat(symbol, filled) + linkedString6(tieredBarSeparatorIndex & tieredBarSeparatorMask, tieredBarSeparatorKey)
			+ repeat(symbol, length - filled);
	}

	public static String formatNumber(double n, int decimals) {
		return (decimals < cachedFormatOffset || formats.length <= decimals ? createFormat(decimals)
			: formats[decimals - cachedFormatOffset]).format(n);
	}

	public static String formatLong(long l) {
		return numberFormat.format(l);
	}

	/**
	 * Decrypts and caches the string table entry at the given index.
	 * Looked up by name from the call site bootstrap.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long l = key ^ 0x58L ^ 0x95e4b3767ca6f7daL;
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68));
			}
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (l << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	public static String join(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (int index = joinStart; index < parts.length; index++) {
			builder.append(parts[index]);
			if (index != parts.length - lastElementOffset) {
				builder.append(linkedString7(separatorIndex, separatorKey ^ separatorKeyMask));
			}
		}
		return builder.toString();
	}

	private static void initEncodedStrings() {
		try {
			tableKey = -2383506355891151012L;
			long key = tableKey ^ 0x95e4b3767ca6f7daL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int variant = 0; variant < count; variant++) {
				switch (variant) {
					case 0:
						encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[1] = StringDecoder7.C("", (byte) 93, 67);
						encodedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
						encodedStrings[3] = StringDecoder7.D("", (byte) 93, 68);
						encodedStrings[4] = StringDecoder7.F("", (byte) 93, 70);
						encodedStrings[5] = StringDecoder7.C("", (byte) 93, 67);
						encodedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
						encodedStrings[7] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[8] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[9] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[10] = StringDecoder7.E("", (byte) 93, 69);
						encodedStrings[11] = StringDecoder7.E("", (byte) 93, 69);
						encodedStrings[12] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[13] = StringDecoder7.C("", (byte) 93, 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
						encodedStrings[1] = StringDecoder7.B("", (byte) 93, 66);
						encodedStrings[2] = StringDecoder7.D("", (byte) 93, 68);
						encodedStrings[3] = StringDecoder7.C("", (byte) 93, 67);
						encodedStrings[4] = StringDecoder7.D("", (byte) 93, 68);
						encodedStrings[5] = StringDecoder7.D("", (byte) 93, 68);
						encodedStrings[6] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[7] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[8] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[9] = StringDecoder7.E("", (byte) 93, 69);
						encodedStrings[10] = StringDecoder7.E("", (byte) 93, 69);
						encodedStrings[11] = StringDecoder7.C("", (byte) 93, 67);
						encodedStrings[12] = StringDecoder7.A("", (byte) 93, 65);
						encodedStrings[13] = StringDecoder7.E("", (byte) 93, 69);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static String hexString(int i) {
		return linkedString8(hexPrefixIndex & hexPrefixMask, hexPrefixKey)
			+ Integer.toHexString(i).toUpperCase(Locale.ENGLISH);
	}

	public static String formatDouble(double d) {
		return numberFormat.format(d);
	}

	public static String replaceIgnoreCase(String base, String pattern, String replace) {
		final String lowerCaseBase = base.toLowerCase();
		final String lowerCasePattern = pattern.toLowerCase();
		int position = replaceStart;
		// Distance between positions in the builder and in the lowercased base
		int shift = 0;
		final StringBuilder baseBuilder = new StringBuilder(base);
		while ((position = lowerCaseBase.indexOf(lowerCasePattern, position)) != notFound) {
			baseBuilder.replace(
				position + shift,
				position + shift + lowerCasePattern.length(),
				replace
			);
			shift += replace.length() - lowerCasePattern.length();
			position += lowerCasePattern.length();
		}
		return baseBuilder.toString();
	}

	private static DecimalFormat createFormat(int decimals) {
		return new DecimalFormat(linkedString9(formatPrefixIndex, formatPrefixKey ^ formatPrefixKeyMask)
			+ repeat(linkedString10(decimalDigitIndex & decimalDigitMask, decimalDigitKey), decimals),
			DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	}

	public static String capitalize(String line) {
		if (!line.isEmpty()) {
			final char[] split = line.toCharArray();
			split[firstCharTarget] = Character.toUpperCase(split[firstCharSource]);
			return new String(split);
		}
		return line;
	}

	public static String repeat(String line, int times) {
		if (times <= 0) {
			return linkedString11(emptyIndex, emptyKey);
		}
		final int len = line.length();
		final char[] repeat = new char[len * times];
		final char[] lineChar = line.toCharArray();
		for (int i = repeatStart; i < repeat.length; ++i) {
			repeat[i] = lineChar[i % len];
		}
		return new String(repeat);
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MethodHandle methodHandle = lookup.findStatic(CountFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 39, 65), CountFormatter.class.getClassLoader()));
			return new MutableCallSite(methodHandle.asType(type));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69) + name + StringDecoder7.D("", (byte) 39, 68) + type.toString(), ex);
		}
	}

	public static String progressBar(double current, double max, int length, String symbol) {
		int filled = (int) (current * length / max);
		return linkedString12(plainBarPrefixIndex, plainBarPrefixKey) + repeat(symbol, filled)
			+ linkedString13(plainBarSeparatorIndex & plainBarSeparatorMask, plainBarSeparatorKey) + repeat(symbol, length - filled);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String linkedString0(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(0,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle linkedHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(1,
					MethodHandles.lookup().findStatic(CountFormatter.class, "", bootstrapType()),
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
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String linkedString1(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(2,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString2(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(3,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString3(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(4,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString4(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(5,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString5(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(6,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString6(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(7,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString7(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(8,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString8(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(9,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString9(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(10,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString10(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(11,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString11(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(12,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString12(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(13,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String linkedString13(int p0, long p1) {
		CallSiteCache linked = CallSiteCache.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(14,
					CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()),
					null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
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
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
