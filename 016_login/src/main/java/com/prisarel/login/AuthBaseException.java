/*
 * Imports accounts from a text file of delimited lines into the registry inherited from
 * AbstractPageLoader. importAccounts reads the file named by fileName from getDirectory() and
 * splits each line. It lower-cases one chosen field as the user name, cleans another with
 * stripQuotes as the password, passes both to registerAccount, and then calls finishImport. The
 * separator, the default file name and the log message pieces come from linkedString methods. Each
 * of these lazily links a MutableCallSite through the bootstrap c to the decrypting, caching
 * method a. The static initializer must fill the encrypted table before any of those lookups run,
 * because a reads from it.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthBaseException
extends AbstractPageLoader {
	/**
	 * Key fields ending in A and B are XORed together at their call site to give the seed for a;
	 * the index fields choose the slot in the encrypted and decrypted tables.
	 */
	private static long defaultFileKeyA;
	private static int quoteStart;
	private static int userSuffixIndex;
	private static int errorPrefixIndex;
	private static int leadingCheckLength;
	private static int quoteEnd;
	private static long defaultFileKeyB;
	private static String[] encrypted;
	private static int singleQuote;
	private static long noUserKeyB;
	private static long separatorKey;
	private static int defaultFileIndex = Integer.reverse(0);
	/**
	 * Set only by the three-argument constructor; the two-argument constructor supplies a default
	 * name through linkedString0.
	 */
	private final String fileName;
	private static int lastOffset;
	private static int encryptedSize;
	private static int doubleQuoteEnd;
	private static int userField;
	private static int separatorMask;
	private static int errorSuffixMask;
	private static int leadingIndex;
	private static int leadingSkip;
	private static long noUserKeyA;
	private static long keySeed;
	private static int singleQuoteEnd;
	private static int firstIndex;
	private static int minFields;
	private static long errorMiddleKey;
	private static long errorPrefixKeyB;
	private static int doubleQuote;
	private static long errorPrefixKeyA;
	private static String[] decrypted;
	private static int errorSuffixIndex;
	private static int leadingChar;
	private static int separatorIndex;
	private static int userSuffixMask;
	private static long userSuffixKey;
	private static int passwordField;
	private static int decryptedSize;
	private static long errorSuffixKey;
	private static int noUserIndex;
	private static int minQuotedLength;
	private static int errorMiddleIndex;

	static {
		defaultFileKeyA = Long.reverse(2295205679415404210L);
		defaultFileKeyB = Long.reverse(-2882303761517117440L);
		separatorIndex = Integer.reverse(Integer.MIN_VALUE);
		separatorMask = Integer.reverse(-1);
		separatorKey = Long.reverse(-4045862595922254158L);
		minFields = Integer.reverse(1073741824);
		userField = 0 >>> 149 | 0 << -149;
		passwordField = (33554432 >>> 217 | 33554432 << -217) & ~0;
		errorPrefixIndex = 536870912 >>> 60 | 536870912 << -60;
		errorPrefixKeyA = Long.reverse(2295205679415404210L);
		errorPrefixKeyB = Long.reverse(-2882303761517117440L);
		errorMiddleIndex = 768 >>> 72 | 768 << ~72 + 1;
		errorMiddleKey = Long.reverse(-4045862595922254158L);
		noUserIndex = Integer.reverse(536870912);
		noUserKeyA = Long.reverse(2295205679415404210L);
		noUserKeyB = Long.reverse(-2882303761517117440L);
		userSuffixIndex = (81920 >>> 238 | 81920 << -238) & ~0;
		userSuffixMask = Integer.reverse(-1);
		userSuffixKey = Long.reverse(-4045862595922254158L);
		errorSuffixIndex = (1572864 >>> 178 | 1572864 << -178) & ~0;
		errorSuffixMask = (-1 >>> 214 | -1 << ~214 + 1) & ~0;
		errorSuffixKey = Long.reverse(-4045862595922254158L);
		leadingCheckLength = (16384 >>> 77 | 16384 << -77) & ~0;
		leadingIndex = Integer.reverse(0);
		leadingChar = Integer.reverse(67108864);
		leadingSkip = Integer.reverse(Integer.MIN_VALUE);
		firstIndex = (0 >>> 54 | 0 << -54) & ~0;
		lastOffset = Integer.reverse(Integer.MIN_VALUE);
		minQuotedLength = Integer.reverse(-1073741824);
		singleQuote = 1879048194 >>> 28 | 1879048194 << ~28 + 1;
		singleQuoteEnd = Integer.reverse(-469762048);
		doubleQuote = 1073741828 >>> 61 | 1073741828 << ~61 + 1;
		doubleQuoteEnd = (1114112 >>> 79 | 1114112 << ~79 + 1) & ~0;
		quoteStart = Integer.reverse(Integer.MIN_VALUE);
		quoteEnd = Integer.reverse(Integer.MIN_VALUE);
		decryptedSize = Integer.reverse(-536870912);
		encryptedSize = Integer.reverse(-536870912);
		decrypted = new String[decryptedSize];
		encrypted = new String[encryptedSize];
		loadEncryptedStrings();
	}

	public AuthBaseException(AccountRegistry registry, ConfigDefaults config) {
		// The default file name is produced by the same lookup path as every other string: cell 0
		// is linked once, then a decrypts slot defaultFileIndex and caches it.
		this(registry, config, linkedString0(defaultFileIndex, defaultFileKeyA ^ defaultFileKeyB));
	}

	@Override
	protected void importAccounts(CommandSender2 sender) {
		// The whole file is held in memory as a list of lines. totalCount is taken from its size
		// before parsing, so it counts every line, including those later skipped.
		List<String> lines = FileLines.readFileLines(new File(this.getDirectory(), this.fileName));
		this.totalCount = lines.size();
		for (String line : lines) {
			String name = null;
			try {
				// String.split treats its argument as a regular expression, so the decrypted
				// separator is matched as a pattern, not as literal text.
				String[] parts = line.split(linkedString1(separatorIndex & separatorMask, separatorKey));
				// Lines with fewer than minFields parts are skipped without a log entry. They are
				// still counted in saveResultA by the finally block.
				if (parts.length >= minFields) {
					// Locale.ENGLISH keeps the lower-casing independent of the default locale, so
					// the same name always maps to the same key. name is assigned before
					// registerAccount so that a failure inside registration can still report which
					// user it was.
					name = parts[userField].toLowerCase(Locale.ENGLISH);
					// The last two arguments are passed as null for every imported account; only
					// the name and the cleaned password come from the file.
					this.registerAccount(name, this.stripQuotes(parts[passwordField]), null, null);
				}
			} catch (Exception exception) {
				// A failing line is logged with its exception and the loop moves on to the next
				// line. If the failure came before the name was read, the message uses the slot
				// chosen by noUserIndex in place of the name.
				ConsoleLogger.error(linkedString2(errorPrefixIndex, errorPrefixKeyA ^ errorPrefixKeyB) + this.backend.getName() + linkedString3(errorMiddleIndex, errorMiddleKey) + (name == null ? linkedString4(noUserIndex, noUserKeyA ^ noUserKeyB) : name + linkedString5(userSuffixIndex & userSuffixMask, userSuffixKey)) + linkedString6(errorSuffixIndex & errorSuffixMask, errorSuffixKey), exception);
			} finally {
				// Runs for every line, whether it was registered, skipped or failed, so after the
				// loop saveResultA has grown by the line count.
				this.saveResultA += 1L;
			}
		}
		// The list is emptied before finishImport so that its contents are not kept while the
		// import is finished.
		lines.clear();
		this.finishImport(sender);
	}

	// Trims the value and removes surrounding single or double quotes
	private String stripQuotes(String value) {
		// The value is trimmed first, so the prefix and quote checks below see the first and last
		// non-blank characters.
		String result = value.trim();
		// The leading-character check comes before the quote check. A value that starts with
		// leadingChar has leadingSkip characters cut off before its quotes are examined.
		if (result.length() >= leadingCheckLength && result.charAt(leadingIndex) == leadingChar) {
			result = result.substring(leadingSkip);
		}
		// Both ends are read before the length check. An empty value therefore throws
		// StringIndexOutOfBoundsException here, and importAccounts catches and logs it.
		char first = result.charAt(firstIndex);
		char last = result.charAt(result.length() - lastOffset);
		// The minimum length keeps a lone quote character from being treated as both the opening
		// and the closing character.
		if (result.length() >= minQuotedLength) {
			if (first == singleQuote && last == singleQuoteEnd || first == doubleQuote && last == doubleQuoteEnd) {
				// Removes quoteStart characters from the front and quoteEnd from the back. With
				// the current values, a value whose two ends hold a matching pair loses exactly
				// those characters.
				result = result.substring(quoteStart, result.length() - quoteEnd);
			}
		}
		return result;
	}

	/**
	 * The file name is stored unchanged and is resolved against getDirectory() only when
	 * importAccounts runs.
	 */
	public AuthBaseException(AccountRegistry registry, ConfigDefaults config, String fileName) {
		super(registry, config);
		this.fileName = fileName;
	}

	// Fills the table of encrypted strings used by the call sites
	private static void loadEncryptedStrings() {
		try {
			// Sets keySeed, the same base that a XORs with its own seed. The key built here is
			// used only to initialize the cipher object in this method.
			keySeed = 5577074913865128952L;
			long key = keySeed ^ 0xeda59d1a82d05375L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (31 + 38), (byte) (20 + 63), (byte) (11 + 36), (byte) (27 + 40), (byte) (11 + 55), (byte) (2 + 65), (byte) (17 + 30), (byte) (2 + 78), (byte) (29 + 46), (byte) (42 + 25), (byte) (51 + 32), (byte) (28 + 25), (byte) (35 + 45), 97, (byte) (13 + 87), 100, (byte) (47 + 58), (byte) (40 + 70), (byte) (19 + 84)}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (51 + 32)}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Splits the long into eight bytes, most significant first. Byte i is (key << 8*i) >>>
			// 56, so a key of 0x0102030405060708 gives bytes 01 through 08.
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			// The mode value 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count at 1, the loop runs once with index 0, so case 0 fills slots 0 through 6
			// of encrypted.
			int count = 1;
			for (int index = 0; index < count; index++) {
				switch (index) {
					case 0: {
						encrypted[0] = StringDecoder7.D("\u0483\u0445\u0459\u046a\u0485\u0449\u0477\u0486\u045f\u0448\u045e\u0445\u0482\u0453\u046c\u0456\u044f\u0477\u0474\u0495\u0455\u0475\u0462\u0463", (byte) 30, 68);
						encrypted[1] = StringDecoder7.E("\u050f\u0548\u0548\u0552\u0526\u0537\u0534\u0558\u053a\u0545\u051c\u0522", (byte) 30, 69);
						encrypted[2] = StringDecoder7.D("\u047e\u045f\u0472\u048a\u0480\u047a\u0480\u0468\u0471\u0443\u044d\u0457", (byte) 30, 68);
						encrypted[3] = StringDecoder7.E("\u051f\u0548\u0510\u0521\u0556\u052b\u052c\u052d\u0525\u0535\u0557\u0522", (byte) 30, 69);
						encrypted[4] = StringDecoder7.B("\u00f1\u010e\u0136\u00f7\u0121\u0132\u0103\u0138\u00f5\u0117\u012c\u0103", (byte) 30, 66);
						encrypted[5] = StringDecoder7.C("\u0447\u0469\u045e\u0482\u046d\u0456\u048b\u0478\u046e\u046c\u0480\u0457", (byte) 30, 67);
						encrypted[6] = StringDecoder7.A("\u0135\u00f0\u0121\u0107\u010a\u0129\u0126\u0112\u0129\u00f9\u013f\u0119\u013d\u0109\u0117\u011e\u012e\u0135\u013e\u0112\u0136\u0146\u0138\u0119\u011f\u0147\u0107\u011c\u0125\u0143\u011f\u011c\u012c\u0129\u0145\u0112\u012a\u0113\u0110\u0135\u0139\u0135\u0115\u0123", (byte) 30, 65);
						break;
					}
					case 1: {
						encrypted[0] = StringDecoder7.D("\u0483\u0445\u0459\u046a\u0485\u0449\u0477\u0486\u045f\u0448\u0460\u046b\u0462\u046c\u0483\u0471\u048b\u0486\u046f\u0496\u0473\u0465\u0462\u0463", (byte) 30, 68);
						encrypted[1] = StringDecoder7.D("\u0473\u0477\u0443\u046a\u0483\u0449\u0447\u0441\u0461\u048f\u0449\u0457", (byte) 30, 68);
						encrypted[2] = StringDecoder7.E("\u052a\u0524\u0529\u054a\u0512\u0551\u0546\u0531\u054c\u054a\u0529\u0522", (byte) 30, 69);
						encrypted[3] = StringDecoder7.A("\u0113\u0132\u0106\u012c\u010b\u0110\u00f6\u0130\u010e\u00f9\u00fd\u0103", (byte) 30, 65);
						encrypted[4] = StringDecoder7.D("\u0470\u0489\u044a\u046a\u0459\u0443\u044d\u0487\u045e\u044a\u0473\u0451\u0469\u0496\u044f\u048f\u046d\u0499\u048f\u045a\u049d\u048b\u0462\u0463", (byte) 30, 68);
						encrypted[5] = StringDecoder7.C("\u043a\u0488\u0448\u045e\u0442\u0475\u0482\u0460\u0442\u046c\u044d\u0457", (byte) 30, 67);
						encrypted[6] = StringDecoder7.D("\u0489\u0444\u0475\u045b\u045e\u047d\u047a\u0466\u047d\u044d\u0493\u046d\u0491\u045d\u046b\u0472\u0482\u0489\u0492\u0466\u048a\u049a\u048c\u046d\u0473\u049b\u045b\u0470\u0479\u0497\u0473\u0470\u0461\u0472\u0476\u047e\u0462\u0465\u0481\u0467\u049f\u0468\u04a4\u0477", (byte) 30, 68);
						break;
					}
					case 2: {
						encrypted[0] = StringDecoder7.F("\u050a\u051d\u051e\u052c\u0543\u054b\u0534\u052a\u0531\u0528\u051c\u0517\u055e\u0534\u053d\u052c\u0543\u053f\u055f\u0537\u055d\u0556\u052d\u052e", (byte) 30, 70);
						break;
					}
					case 4: {
						encrypted[0] = StringDecoder7.A("\u00ed\u00fe\u0107\u0136\u0137\u0118\u010a\u00f6\u0112\u0131\u010a\u0103", (byte) 30, 65);
						break;
					}
					default: {
						break;
					}
				}
			}
		} catch (Throwable thrown) {
			// rethrow passes any failure out of the static initializer unchanged, including
			// checked ones. The class then fails to initialize.
			throw rethrow(thrown);
		}
	}

	// Decrypts and caches the string at the given index; looked up by name from the bootstrap
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Every caller's seed goes through the same two XORs. The key bytes are laid out the same
		// way as in loadEncryptedStrings.
		long key = seed ^ 0x1bL ^ 0xeda59d1a82d05375L;
		// decrypted works as a cache: the first call for an index decrypts and stores the text,
		// and later calls return the stored String without touching the cipher.
		if (decrypted[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (19 + 50), (byte) (36 + 47), (byte) (40 + 7), (byte) (46 + 21), (byte) (49 + 17), (byte) (42 + 25), (byte) (38 + 9), (byte) (79 + 1), (byte) (61 + 14), (byte) (26 + 41), (byte) (16 + 67), (byte) (37 + 16), 80, (byte) (35 + 62), (byte) (64 + 36), (byte) (33 + 67), (byte) (83 + 22), (byte) (73 + 37), (byte) (34 + 69)}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.A("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0498\u048a\u049a\u049f\u0499\u0494\u04a7\u04a8\u0492", (byte) 36, 65));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Each encrypted entry is Base64 text. It is decoded to bytes, decrypted, and read
			// back as UTF-8.
			decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
		}
		return decrypted[index];
	}

	// Bootstrap for the string call sites; looked up by name from bootstrapHandle
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
		try {
			// Finds a static method of this class by name, with its type parsed from a method
			// descriptor. The handle is adapted to the requested methodType and wrapped in a
			// MutableCallSite, whose target every linkedString method then invokes.
			return new MutableCallSite(lookup.findStatic(AuthBaseException.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte) 53, 65), AuthBaseException.class.getClassLoader())).asType(methodType));
		} catch (Exception exception) {
			// Any lookup or type failure is turned into a RuntimeException whose message includes
			// the requested name and type.
			throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04ba\u04ac\u04bc\u04c1\u04bb\u04b6\u04c9\u04ca\u04b4\u013d", (byte) 53, 66) + name + StringDecoder7.D("\u048e", (byte) 53, 68) + methodType.toString(), exception);
		}
	}

	/**
	 * Because T is erased, the cast never checks anything. Callers can write throw rethrow(x) to
	 * pass a checked throwable on without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String linkedString0(int index, long key) {
		// Cell 0 holds this call site once linked. Later calls skip linking and go straight to the
		// cached CallSite.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
		if (callSiteLinkage == null) {
			try {
				// The name argument reaches c, which uses it only in its error message;
				// decryptType fixes the call shape at (int, long) returning String.
				callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError linkageError) {
				// A linking failure is cached as well, so every later call rethrows the same
				// LinkageError from get() and does not retry.
				callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
			}
		}
		try {
			// invokeExact requires the argument and return types to match the target type exactly.
			// The int, long and String cast here agree with decryptType.
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			// Errors thrown by the target, including the checked exceptions declared by a, pass
			// through pass unchanged and unwrapped.
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 is shared by every linkedString method, so the handle to c is looked up once.
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthBaseException.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				// Reflective failures are converted by failure into the matching LinkageError
				// before caching, so get() can rethrow them as unchecked errors.
				callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) callSiteLinkage.get();
	}

	private static MethodType bootstrapType() {
		// This is the usual bootstrap shape: a lookup, a name and a type. It matches the
		// parameters of c.
		Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, classArray);
	}

	private static MethodType decryptType() {
		Class<?>[] classArray = {int.class, long.class};
		return MethodType.methodType(String.class, classArray);
	}

	/**
	 * Same linking pattern as linkedString0, on cell 2; its result is used as the line separator.
	 */
	private static String linkedString1(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern on cell 3; gives the opening piece of the import error message.
	 */
	private static String linkedString2(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern on cell 4; gives the piece that follows the backend name in the error message.
	 */
	private static String linkedString3(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern on cell 5; used when the user name is not yet known.
	 */
	private static String linkedString4(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern on cell 6; appended after a known user name.
	 */
	private static String linkedString5(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Same pattern on cell 7, the last of the eight cells; gives the closing piece of the error
	 * message.
	 */
	private static String linkedString6(int index, long key) {
		CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
		if (callSiteLinkage == null) {
			try {
				callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Holds a lazily linked value or the error from linking it. Each holder lives in one slot of
	 * cells, so it is linked at most once per slot.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Eight slots: 0 and 2 to 7 hold call sites for the linkedString methods, and 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
			// compareAndSet lets only the first holder stored in a slot win. Reading the slot back
			// gives racing threads the same holder, even if they each linked their own.
			cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A stored error is thrown again on every access, so one failed link stays failed.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle methodHandle, Object ... objectArray) {
			try {
				Object object = methodHandle.invokeWithArguments(objectArray);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				// objectArray[2] is the requested MethodType. A call site with a different target
				// type is rejected here instead of failing later at invokeExact.
				if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			}
			catch (Error error) {
				// Errors pass through unchanged; any other throwable is wrapped in
				// BootstrapMethodError, as the JVM does for failed bootstraps.
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodHandle, Object ... objectArray) {
			try {
				// The handle must take at least two parameters and the first must be a Lookup;
				// otherwise it is rejected at once.
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// identity of the class in objectArray[2] type-checks the bootstrap's result
				// against that class before returning it.
				return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			// A cause that is already a LinkageError is returned as is, without building a new
			// error.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveOperationException.getCause();
			}
			// Starts from IncompatibleClassChangeError. The checks below replace it with a more
			// specific error when the exception type is an access, method or field failure.
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			// The cause is the original exception's own cause when it has one, and otherwise the
			// exception itself, so the stack trace is kept.
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		/**
		 * Same unchecked-cast trick as rethrow, used to pass errors from invoked call site targets
		 * on.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
