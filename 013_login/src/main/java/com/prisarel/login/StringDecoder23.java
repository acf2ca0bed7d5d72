/*
 * Text helpers for number formatting, capitalization, case-insensitive replacement, repetition,
 * joining, progress bars and indexed placeholder substitution, whose fixed text pieces (patterns,
 * prefixes, separators, error wording) come from decryptSite methods called with an int index and
 * a long key. Each decryptSite method links one CallSite whose target is a(), and caches it in
 * CallSiteCache.cells. a() DES-decrypts the Base64 entry of encodedStrings at that index and keeps
 * the result in decryptedStrings. The static initializer sizes both string arrays and fills
 * encodedStrings, and only then builds the DecimalFormat instances, because building a format
 * already calls a(). All state is static and shared by every caller.
 */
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
 * Holds only static members; each public method depends only on its arguments, the shared formats
 * and the decoded text.
 */
public class StringDecoder23 {

	/**
	 * Shared by formatLong and formatDouble; its pattern is decoded through decryptSite0 during
	 * class initialization.
	 */
	private static final DecimalFormat plainFormat;
	/**
	 * Preset formats indexed by decimal count minus formatIndexBase, built by createFormats so
	 * that formatDecimal does not rebuild common patterns.
	 */
	private static final DecimalFormat[] formats;
	/**
	 * Lazy cache filled by a(); a null slot means that index has not been decoded yet.
	 */
	private static String[] decryptedStrings;
	private static String[] encodedStrings;
	/**
	 * Set inside initEncodedStrings and mixed there with a fixed constant to form the DES key
	 * bytes.
	 */
	private static long stringKey;

	/**
	 * These constants are fixed at class load by bit reversal or rotation; most come as a mask
	 * pair ANDed into an index, or a salt pair XORed into a key, and are passed together to one
	 * decryptSite method.
	 */
	private static int formatMask = Integer.reverse(0);
	private static int formatMaskB = Integer.reverse(-1);
	private static long formatKey = Long.reverse(-8326849620052800712L);
	private static int repeatMaskA = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * The form x >>> n | x << -n rotates x right by n, and Java uses only the low five bits of an
	 * int shift distance, so a distance such as 145 acts as 145 mod 32.
	 */
	private static int repeatMaskB = -1 >>> 145 | -1 << -145;
	private static long repeatKey = Long.reverse(-8326849620052800712L);
	private static int formatLoopStart = 0;
	private static int formatBase = (8388608 >>> 55 | 8388608 << -55);
	private static int firstCharIndex = 0;
	private static int firstCharSource = 0;
	private static int formatStartIndex = 0;
	private static int placeholderChar = Integer.reverse(-570425344);
	private static int placeholderOffset = 1;
	private static int closingChar = (256000 >>> 11 | 256000 << -11);
	private static int minNameLength = (32 >>> 4 | 32 << -4);
	private static int messageNameOffset = 524288 >>> 147 | 524288 << -147;
	private static int indexKeyA = (262144 >>> 17 | 262144 << -17);
	private static int indexKeyB = (-1 >>> 125 | -1 << -125);
	private static long indexKeyLong = Long.reverse(-8326849620052800712L);
	private static int messageTextKey = (393216 >>> 145 | 393216 << -145);
	private static long messageTextSaltA = Long.reverse(-6741582551218386120L);
	private static long messageTextSaltB = Long.reverse(3314649325744685056L);
	private static int messageKeyX = Integer.reverse(536870912);
	private static long messageSaltA = Long.reverse(-6741582551218386120L);
	private static long messageSaltB = Long.reverse(3314649325744685056L);
	private static int hexMaskA = (640 >>> 39 | 640 << -39);
	private static int hexMaskB = (-1 >>> 163 | -1 << -163);
	private static long hexSalt = Long.reverse(-8326849620052800712L);
	private static int emptyKey = Integer.reverse(1610612736);
	private static long emptySalt = Long.reverse(-8326849620052800712L);
	private static int repeatStartIndex = 0;
	private static int replaceStartIndex = 0;
	private static int indexNotFound = -1;
	private static int joinStartIndex = 0;
	private static int joinLastOffset = 1;
	private static int joinKey = Integer.reverse(-536870912);
	private static long joinSaltA = Long.reverse(-6741582551218386120L);
	private static long joinSaltB = Long.reverse(3314649325744685056L);
	private static int formatIndexBase = (1073741824 >>> 126 | 1073741824 << -126);
	private static int defaultBarWidth = (81920 >>> 236 | 81920 << -236);
	private static int defaultBarKey = Integer.reverse(268435456);
	private static long defaultBarSaltA = Long.reverse(-6741582551218386120L);
	private static long defaultBarSaltB = Long.reverse(3314649325744685056L);
	private static int buildBarMaskA = Integer.reverse(-1879048192);
	private static int buildBarMaskB = Integer.reverse(-1);
	private static long buildBarKey = Long.reverse(-8326849620052800712L);
	private static int barMidKey = 1073741825 >>> 61 | 1073741825 << -61;
	private static long barMidSaltA = Long.reverse(-6741582551218386120L);
	private static long barMidSaltB = Long.reverse(3314649325744685056L);
	private static double barScale = Double.longBitsToDouble(Long.reverse(39426L));
	private static int barThreshold1 = (20971520 >>> 244 | 20971520 << -244);
	private static int barColor0 = Integer.reverse(-2046820352);
	private static int barThreshold2 = (-1610612736 >>> 218 | -1610612736 << -218);
	private static int barColor1 = Integer.reverse(1275068416);
	private static int barThreshold3 = (503316480 >>> 247 | 503316480 << -247);
	private static int barColor2 = (216 >>> 66 | 216 << -66);
	private static int barThreshold4 = Integer.reverse(167772160);
	private static int barColor3 = (25952256 >>> 178 | 25952256 << -178);
	private static int barColor4 = Integer.reverse(738197504);
	private static int barPrefixMask = Integer.reverse(-805306368);
	private static int barPrefixMaskB = (-1 >>> 75 | -1 << -75);
	private static long barPrefixSalt = Long.reverse(-8326849620052800712L);
	private static int middleKey = Integer.reverse(805306368);
	private static long middleSaltA = Long.reverse(-6741582551218386120L);
	private static long middleSaltB = Long.reverse(3314649325744685056L);
	/**
	 * Both counts come from the same expression, so decryptedStrings and encodedStrings always
	 * have equal length and share indices.
	 */
	private static int decryptedCount = Integer.reverse(1879048192);
	private static int encodedCount = Integer.reverse(1879048192);
	/**
	 * Number of preset decimal formats built in the static initializer.
	 */
	private static int formatCount = Integer.reverse(-1610612736);
	private static int patternKey = Integer.reverse(-1342177280);
	private static long patternSaltA = Long.reverse(-6741582551218386120L);
	private static long patternSaltB = Long.reverse(3314649325744685056L);

	static {
		// The field initializers above run before this block, so the counts and keys are already
		// set here.
		decryptedStrings = new String[decryptedCount];
		encodedStrings = new String[encodedCount];
		// Must run before createFormats and the plainFormat pattern, since both reach a(), which
		// reads encodedStrings.
		initEncodedStrings();
		formats = createFormats(formatCount);
		plainFormat = new DecimalFormat(decryptSite0(patternKey, patternSaltA ^ patternSaltB));
	}

	public static String formatLong(long value) {
		// Uses plainFormat rather than a preset format, so the digits shown follow its own decoded
		// pattern.
		return plainFormat.format(value);
	}

	/**
	 * Precisions inside the preset range reuse an entry of formats; any other value builds a new
	 * DecimalFormat on each call.
	 */
	public static String formatDecimal(double value, int precision) {
		DecimalFormat format;
		if (precision < formatIndexBase || formats.length <= precision) {
			format = createFormat(precision);
		} else {
			format = formats[precision - formatIndexBase];
		}
		return format.format(value);
	}

	public static String capitalize(String input) {
		if (input.isEmpty()) {
			return input;
		}

		char[] arr = input.toCharArray();
		// Both indices are zero, so the copy gets its first character upper-cased and the rest
		// unchanged.
		arr[firstCharIndex] = Character.toUpperCase(arr[firstCharSource]);
		return new String(arr);
	}

	/**
	 * Appends the upper-case hex digits of color after a decoded prefix; toHexString gives no
	 * leading zeros and treats negatives as unsigned, so 0xFF00 yields FF00 and -1 yields
	 * FFFFFFFF.
	 */
	public static String hexCode(int color) {
		return decryptSite3(hexMaskA & hexMaskB, hexSalt) + Integer.toHexString(color).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Finds matches in lower-cased copies but edits a builder holding the original text, so text
	 * outside the matches keeps its case. Example: source aXbx, target x, replacement yy: the
	 * match at 1 gives ayybx with offset 1, and the next match at 3 is written at 4, giving
	 * ayybyy.
	 */
	public static String replaceIgnoreCase(String source, String target, String replacement) {
		String sourceLower = source.toLowerCase();
		String targetLower = target.toLowerCase();

		int fromIndex = replaceStartIndex;
		int index;
		// shift between positions in the original text and in the builder
		int offset = 0;
		StringBuilder sb = new StringBuilder(source);
		// Searching resumes after each match in the original text, so matches never overlap and
		// inserted replacement text is never searched.
		while ((index = sourceLower.indexOf(targetLower, fromIndex)) != indexNotFound) {
			sb.replace(index + offset, index + offset + targetLower.length(), replacement);
			offset += replacement.length() - targetLower.length();
			fromIndex = index + targetLower.length();
		}
		return sb.toString();
	}

	public static String buildDefaultBar(double current, double target) {
		// Delegates with the default width and a decoded symbol.
		return buildPercentBar(current, target, defaultBarWidth, decryptSite10(defaultBarKey, defaultBarSaltA ^ defaultBarSaltB));
	}

	/**
	 * Draws a bar that starts with a decoded prefix and a colour character chosen by how full the
	 * bar is, followed by the filled symbols, a decoded middle part and the remaining symbols.
	 */
	public static String buildColoredBar(double current, double target, int width, String symbol) {
		// This first pass scales by barScale only to pick the colour; the bar length is computed
		// again below with width.
		int filled = (int) (current * barScale / target);
		int color;
		// Thresholds are tested in ascending order, so the first one not below filled picks the
		// colour, and anything above the last one gets barColor4.
		if (filled <= barThreshold1) {
			color = barColor0;
		} else if (filled <= barThreshold2) {
			color = barColor1;
		} else if (filled <= barThreshold3) {
			color = barColor2;
		} else if (filled <= barThreshold4) {
			color = barColor3;
		} else {
			color = barColor4;
		}
		// Example: current 3, target 10, width 20 gives 6 filled and 14 remaining symbols; the int
		// cast truncates toward zero.
		filled = (int) (current * width / target);
		// When current exceeds target the remaining count goes negative, and repeat then returns
		// its count-zero result instead of failing.
		return decryptSite1(barPrefixMask & barPrefixMaskB, barPrefixSalt) + (char) color + repeat(symbol, filled)
				+ decryptSite2(middleKey, middleSaltA ^ middleSaltB) + repeat(symbol, (width - filled));
	}

	public static String buildPercentBar(double current, double target, int width, String symbol) {
		// Same split as the coloured bar but without the colour character: decoded prefix, filled
		// symbols, decoded middle, remaining symbols.
		int filled = (int) (current * width / target);
		return decryptSite7(buildBarMaskA & buildBarMaskB, buildBarKey) + repeat(symbol, filled)
				+ decryptSite8(barMidKey, barMidSaltA ^ barMidSaltB) + repeat(symbol, (width - filled));
	}

	public static String repeat(String text, int count) {
		// Non-positive counts return decoded text without building an array; the bar methods rely
		// on this for a negative remainder.
		if (count <= 0) {
			return decryptSite9(emptyKey, emptySalt);
		}

		int length = text.length();
		// The result is filled by cycling through the characters of text: for ab and count 3,
		// index i takes characters[i % 2], giving ababab.
		char[] result = new char[length * count];
		char[] characters = text.toCharArray();
		for (int i = repeatStartIndex; i < result.length; i++) {
			result[i] = characters[i % length];
		}
		return new String(result);
	}

	public static String formatDouble(double value) {
		// Same shared format as formatLong, applied to a double.
		return plainFormat.format(value);
	}

	/**
	 * Puts the decoded separator between elements but not after the last one: a, b, c gives a,
	 * separator, b, separator, c, and no elements gives an empty string.
	 */
	public static String joinWithSeparator(String... elements) {
		StringBuilder sb = new StringBuilder();
		for (int i = joinStartIndex; i < elements.length; i++) {
			sb.append(elements[i]);
			if (i != elements.length - joinLastOffset) {
				sb.append(decryptSite4(joinKey, joinSaltA ^ joinSaltB));
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces each placeholder that opens with placeholderChar, holds characters accepted by
	 * DigitChecker and closes with closingChar, using the parsed number as an index into args.
	 * Null or empty args return the template untouched.
	 */
	public static String formatMessage(String template, Object... args) {
		if (args == null || args.length <= 0) {
			return template;
		}

		int length = template.length();
		StringBuilder out = new StringBuilder(length);
		outer:
		for (int i = formatStartIndex; i < length; i++) {
			char c = template.charAt(i);
			if (c != placeholderChar) {
				out.append(c);
				continue;
			}

			// Scans forward from just past the opening character until closingChar, or until a
			// character that DigitChecker.isDigit rejects.
			int found = (i + placeholderOffset);
			for (; found < length; found++) {
				char f = template.charAt(found);
				if (f == closingChar) {
					// A span shorter than minNameLength, or an index at or past args.length, falls
					// through to the break and leaves the opening character as literal text.
					if (found - i >= minNameLength) {
						String name = template.substring((i + messageNameOffset), found);
						// A name DigitChecker cannot parse is an error that reports the name, the
						// template and the position of the opening character.
						Integer index = DigitChecker.parseInteger(name);
						if (index == null) {
							throw new IllegalArgumentException(decryptSite11(indexKeyA & indexKeyB, indexKeyLong)
									+ name + decryptSite12(messageTextKey, messageTextSaltA ^ messageTextSaltB)
									+ template + decryptSite13(messageKeyX, messageSaltA ^ messageSaltB) + i);
						}
						if (index < args.length) {
							out.append(args[index]);
							// Moves i onto the closing character; the loop's i++ then resumes just
							// after the placeholder.
							i += (found - i);
							continue outer;
						}
					}
					break;
				}

				// Any rejected character ends the scan, and the opening character is then copied
				// as plain text.
				if (!DigitChecker.isDigit(f)) {
					break;
				}
			}

			// unterminated placeholder: copy the rest of the template as is
			if (found == length) {
				out.append(template.substring(i));
				break;
			}
			// Only the opening character is copied here; scanning restarts at the next character,
			// so the rest of the span is copied one character at a time.
			out.append(c);
		}
		return out.toString();
	}

	/**
	 * Slot i holds the format for i + formatBase decimals, which formatDecimal reads back by
	 * subtracting formatIndexBase.
	 */
	private static DecimalFormat[] createFormats(int maxDecimals) {
		DecimalFormat[] result = new DecimalFormat[maxDecimals];
		for (int i = formatLoopStart; i < maxDecimals; i++) {
			result[i] = createFormat(i + formatBase);
		}
		return result;
	}

	private static DecimalFormat createFormat(int decimals) {
		// The pattern is a decoded head followed by a decoded digit text repeated decimals times;
		// English symbols keep the separator the same under every default locale.
		return new DecimalFormat(decryptSite5(formatMask & formatMaskB, formatKey)
				+ repeat(decryptSite6(repeatMaskA & repeatMaskB, repeatKey), decimals), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	}

	/**
	 * Runs once from the static initializer and fills encodedStrings with the Base64 text that a()
	 * later decrypts.
	 */
	private static void initEncodedStrings() {
		try {
			stringKey = 2076182907837779525L;
			long xorKey = stringKey ^ 0x86970D0F7FCD928BL;
			Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
			// and then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01
			// through 08.
			keyBytes[0] = (byte) (xorKey >>> 56);
			for (int i = 1; i < 8; i += 1) {
				keyBytes[i] = (byte) ((xorKey << (i * 8)) >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int steps = 1;
			for (int step = 0; step < steps; step++) {
				switch (step) {
				case 0:
					encodedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[1] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[2] = StringDecoder7.B("", (byte) 103, 66);
					encodedStrings[3] = StringDecoder7.A("", (byte) 103, 65);
					encodedStrings[4] = StringDecoder7.B("", (byte) 103, 66);
					encodedStrings[5] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[7] = StringDecoder7.C("", (byte) 103, 67);
					encodedStrings[8] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[9] = StringDecoder7.B("", (byte) 103, 66);
					encodedStrings[10] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[11] = StringDecoder7.A("", (byte) 103, 65);
					encodedStrings[12] = StringDecoder7.B("", (byte) 103, 66);
					encodedStrings[13] = StringDecoder7.F("", (byte) 103, 70);
					break;

				case 1:
					encodedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
					encodedStrings[1] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[2] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[3] = StringDecoder7.D("", (byte) 103, 68);
					encodedStrings[4] = StringDecoder7.C("", (byte) 103, 67);
					encodedStrings[5] = StringDecoder7.A("", (byte) 103, 65);
					encodedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[7] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[8] = StringDecoder7.B("", (byte) 103, 66);
					encodedStrings[9] = StringDecoder7.E("", (byte) 103, 69);
					encodedStrings[10] = StringDecoder7.C("", (byte) 103, 67);
					encodedStrings[11] = StringDecoder7.F("", (byte) 103, 70);
					encodedStrings[12] = StringDecoder7.A("", (byte) 103, 65);
					encodedStrings[13] = StringDecoder7.F("", (byte) 103, 70);
					break;

				case 2:
					encodedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
					break;

				case 4:
					encodedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
					break;

				default:
					break;
				}
			}
		} catch (Throwable t) {
			// Any failure, checked or not, leaves unwrapped through rethrow; thrown during class
			// initialization, it surfaces as ExceptionInInitializerError.
			throw rethrow(t);
		}
	}

	// Resolved by this name from bootstrap(), so the name must stay as it is.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException,
			InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key mixes the long from the caller with two fixed constants; only the first call for
		// an index uses it, because later calls return the cached text.
		long xorKey = key ^ 0x74L ^ 0x86970D0F7FCD928BL;
		if (decryptedStrings[index] == null) {
			Cipher c;
			SecretKeyFactory f;
			try {
				c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				// A failure to get the cipher or key factory becomes an unchecked exception, and
				// the original exception is dropped.
				throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (xorKey >>> 56);
			for (int i = 1; i < 8; i += 1) {
				keyBytes[i] = (byte) ((xorKey << (i * 8)) >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Base64-decodes the stored text, decrypts it with the initialized cipher and reads
			// the resulting bytes as UTF-8.
			decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	/**
	 * Links a call site to the static method a of this class and adapts its handle with asType to
	 * the requested type; any lookup or adaptation failure is rethrown with the requested name,
	 * the type and the original cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(StringDecoder23.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66), StringDecoder23.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name + StringDecoder7.D("", (byte) 117, 68) + type.toString(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased at run time, so t is thrown unchanged while the compiler,
		// inferring RuntimeException for T, demands no throws clause; the return type lets callers
		// write throw rethrow(t).
		throw (T) t;
	}

	//<editor-fold defaultstate="collapsed" desc="site methods">
	private static String decryptSite0(int index, long key) {
		// Slot 0 caches the linked call site. The first call resolves the bootstrap handle, runs
		// it, and stores either the site or the LinkageError, so later calls reuse the same
		// outcome.
		CallSiteCache cached = CallSiteCache.cells
				.get(0);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(0, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(0, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			// invokeExact needs exactly the (int, long) to String signature, which
			// CallSiteCache.site checked when the site was linked.
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			// Throwables from the target pass out unchanged through CallSiteCache.pass.
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 1 holds the bootstrap method handle shared by every decryptSite method; a reflective
	 * failure is stored as the matching LinkageError.
	 */
	private static MethodHandle resolveHandle() {
		CallSiteCache cached = CallSiteCache.cells
				.get(1);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
						StringDecoder23.class, "",
						bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteCache.keep(1, null,
						CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	/**
	 * Bootstrap shape: lookup, name and requested type in, call site out as Object.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{
				MethodHandles.Lookup.class,
						String.class, MethodType.class});
	}

	/**
	 * Shape of every decrypt call: an int index and a long key returning String.
	 */
	private static MethodType decryptType() {
		return MethodType.methodType(String.class,
				new Class<?>[]{int.class, long.class});
	}

	/**
	 * Same linking and caching as decryptSite0, using slot 2; supplies the coloured bar prefix.
	 */
	private static String decryptSite1(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(2);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(2, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(2, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 3; supplies the part between the filled and remaining symbols of the coloured bar.
	 */
	private static String decryptSite2(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(3);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(3, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(3, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 4; supplies the hexCode prefix.
	 */
	private static String decryptSite3(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(4);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(4, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(4, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 5; supplies the joinWithSeparator separator.
	 */
	private static String decryptSite4(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(5);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(5, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(5, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 6; supplies the head of each createFormat pattern.
	 */
	private static String decryptSite5(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(6);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(6, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(6, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 7; supplies the text that createFormat repeats once per decimal.
	 */
	private static String decryptSite6(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(7);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(7, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(7, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 8; supplies the percent bar prefix.
	 */
	private static String decryptSite7(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(8);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(8, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(8, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 9; supplies the percent bar middle part.
	 */
	private static String decryptSite8(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(9);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(9, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(9, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 10; supplies what repeat returns for a non-positive count.
	 */
	private static String decryptSite9(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(10);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(10, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(10, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 11; supplies the default bar symbol.
	 */
	private static String decryptSite10(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(11);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(11, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(11, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 12; first part of the formatMessage error text, before the name.
	 */
	private static String decryptSite11(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(12);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(12, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(12, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 13; the part between the name and the template in that error.
	 */
	private static String decryptSite12(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(13);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(13, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(13, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Slot 14; the part before the position in that error.
	 */
	private static String decryptSite13(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells
				.get(14);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(14, CallSiteCache.site(
						resolveHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError e) {
				cached = CallSiteCache.keep(14, null, e);
			}
		}

		try {
			CallSite site = (CallSite) cached
					.get();
			return (String) site.getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}
	//</editor-fold>

	private static final class CallSiteCache {
		/**
		 * Fifteen slots: 0 and 2 to 14 hold the decryptSite call sites, and 1 holds the shared
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first entry stored for a slot win; a thread that loses the
		 * race returns the winner's entry, so all threads share one outcome.
		 */
		static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		/**
		 * A stored linkage failure is thrown again on every use rather than retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args are lookup, name and type. The result must be a CallSite whose target type equals
		 * the requested type; Errors propagate unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type()
						.equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Calls a bootstrap method whose first parameter is a Lookup, then passes its result
		 * through an identity handle of the class in args[2], which converts the result to that
		 * type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Converts a reflective failure into the matching LinkageError. A cause that is already a
		 * LinkageError is returned as is; otherwise the error type follows the exception type,
		 * defaulting to IncompatibleClassChangeError, with the original cause, or the exception
		 * itself, attached.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e
					.getMessage());
			if (e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			// Same erased-cast technique as rethrow: t is thrown unchanged without being declared.
			throw (T) t;
		}
	}

}
