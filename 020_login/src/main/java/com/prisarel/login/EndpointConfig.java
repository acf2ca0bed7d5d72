/*
 * Holds a checked network endpoint made of host, port, protocol, user, path and extra properties,
 * built either from parts or from a server string split into host and port. Every error message,
 * and the port separator, comes from one of seven private lookup methods. Each one links a call
 * site once through the bootstrap method c, keeps it in its own slot of
 * InvokeDynamicSupport.cells, and invokes its target with an index and a key. Static
 * initialization has to finish first: it sets the indexes, keys and masks, sizes STRING_CACHE and
 * encrypted, and fills encrypted through initStrings. a decrypts an entry the first time it is
 * requested and answers later requests from STRING_CACHE.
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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Instances come only from create and parse, because the constructor is private, so both paths run
 * the same checks.
 */
public class EndpointConfig {

	@Getter private final String host;
	@Getter private final int port;
	@Getter private final String protocol;
	@Getter private final String user;
	@Getter private final String path;
	/**
	 * Stored as passed, with no null check and no copy, and getProperties hands back this same
	 * object.
	 */
	@Getter private final Properties properties;

	/**
	 * Thin factory over the private constructor. Any invalid argument surfaces as
	 * IllegalArgumentException from there.
	 */
	public static EndpointConfig create(String host, int port, String protocol, String user, String path, Properties properties) {
		return new EndpointConfig(host, port, protocol, user, path, properties);
	}

	/**
	 * Checks run in this order and stop at the first failure: host non-null and non-empty, port
	 * from 1 to maxPort, protocol non-empty, then user and path only non-null. An empty user or
	 * path is therefore accepted. For example, port 0 fails the range test and the message ends
	 * with the rejected value 0.
	 */
	private EndpointConfig(String host, int port, String protocol, String user, String path, Properties properties) {
		if (host == null || host.isEmpty())
			throw new IllegalArgumentException(hostMissingText(hostMessageIndex, hostMessageKey ^ hostMessageMask));
		if (port <= 0 || port > maxPort)
			throw new IllegalArgumentException(portInvalidText(portMessageIndex, portMessageKey) + port);
		if (protocol == null || protocol.isEmpty())
			throw new IllegalArgumentException(protocolMissingText(protocolMessageIndex, protocolMessageKey ^ protocolMessageMask));
		if (user == null)
			throw new IllegalArgumentException(userMissingText(userMessageIndex, userMessageKey ^ userMessageMask));
		if (path == null)
			throw new IllegalArgumentException(pathMissingText(pathMessageIndex, pathMessageKey));
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.user = user;
		this.path = path;
		this.properties = properties;
	}

	/**
	 * Splits server with String.split, so the text from portSeparator is treated as a regular
	 * expression and trailing empty parts are dropped. When there are more than hostOnlyLength
	 * parts, the port is parsed from split[portPartIndex]. Otherwise defaultPort is used, and it
	 * still has to pass the constructor's range check. A null server throws NullPointerException
	 * from split before any validation.
	 */
	public static EndpointConfig parse(String server, String protocol, String user, String path, Properties properties, int defaultPort) {
		String[] split = server.split(portSeparator(separatorIndex, separatorKey ^ separatorMask));
		int port;
		try {
			// A non-numeric port part throws NumberFormatException, which the catch below turns
			// into an IllegalArgumentException naming the rejected part.
			port = split.length > hostOnlyLength ? Integer.parseInt(split[portPartIndex]) : defaultPort;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(portParseErrorText(parseErrorIndex, parseErrorKey ^ parseErrorMask) + split[rejectedPartIndex]);
		}
		// split is empty only when server consists solely of separator matches. The whole server
		// string is then used as host and judged by the constructor.
		String host = split.length > 0 ? split[hostPartIndex] : server;
		return create(host, port, protocol, user, path, properties);
	}

	// Indexes and keys handed to the encrypted string lookups
	private static int hostMessageIndex = (0 >>> 120 | 0 << -120) & ~0;

	/**
	 * Field initializers and the static block run in textual order, so this key is set before the
	 * block below. Fields without an initializer stay 0 until the block assigns them.
	 */
	private static long hostMessageKey = Long.reverse(-3132512630037937277L);

	private static long hostMessageMask;

	/**
	 * Upper bound for the constructor's port check. The lower bound comes from the port <= 0 test.
	 */
	private static int maxPort;

	private static int portMessageIndex;

	private static long portMessageKey;

	private static int protocolMessageIndex;

	private static long protocolMessageKey;

	private static long protocolMessageMask;

	private static int userMessageIndex;

	private static long userMessageKey;

	private static long userMessageMask;

	private static int pathMessageIndex;

	private static long pathMessageKey;

	private static int separatorIndex;

	private static long separatorKey;

	private static long separatorMask;

	/**
	 * parse treats a split with at most this many parts as host only and falls back to
	 * defaultPort.
	 */
	private static int hostOnlyLength;

	private static int portPartIndex;

	private static int parseErrorIndex;

	private static long parseErrorKey;

	private static long parseErrorMask;

	private static int rejectedPartIndex;

	private static int hostPartIndex;

	/**
	 * cacheSize and encryptedCount set the lengths of STRING_CACHE and encrypted. An index passed
	 * to a must be below both, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	private static int cacheSize;

	private static int encryptedCount;

	/**
	 * Assigned in initStrings and combined there with a fixed constant to form the key bytes.
	 */
	private static long seed;

	/**
	 * One slot per index, filled by a on first lookup and returned unchanged afterwards.
	 */
	private static String[] STRING_CACHE;

	/**
	 * Base64 text per index, written by initStrings during class initialization.
	 */
	private static String[] encrypted;

	static {
		// Runs once during class initialization, before a constructor or parse call can reach the
		// lookups, so every index, key and mask is in place first.
		hostMessageMask = Long.reverse(-2449958197289549824L);
		maxPort = Integer.reverse(-65536);
		portMessageIndex = Integer.reverse(Integer.MIN_VALUE);
		portMessageKey = Long.reverse(758597448010171267L);
		protocolMessageIndex = Integer.reverse(1073741824);
		protocolMessageKey = Long.reverse(-3132512630037937277L);
		protocolMessageMask = Long.reverse(-2449958197289549824L);
		userMessageIndex = (1536 >>> 105 | 1536 << -105) & ~0;
		userMessageKey = Long.reverse(-3132512630037937277L);
		userMessageMask = Long.reverse(-2449958197289549824L);
		pathMessageIndex = Integer.reverse(536870912);
		pathMessageKey = Long.reverse(758597448010171267L);
		separatorIndex = 163840 >>> 15 | 163840 << ~15 + 1;
		separatorKey = Long.reverse(-3132512630037937277L);
		separatorMask = Long.reverse(-2449958197289549824L);
		hostOnlyLength = Integer.reverse(Integer.MIN_VALUE);
		portPartIndex = 8388608 >>> 23 | 8388608 << ~23 + 1;
		parseErrorIndex = 3072 >>> 169 | 3072 << -169;
		parseErrorKey = Long.reverse(-3132512630037937277L);
		parseErrorMask = Long.reverse(-2449958197289549824L);
		rejectedPartIndex = Integer.reverse(Integer.MIN_VALUE);
		hostPartIndex = 0 >>> 51 | 0 << -51;
		cacheSize = Integer.reverse(-536870912);
		encryptedCount = 56 >>> 195 | 56 << ~195 + 1;
		// Both arrays must exist before initStrings writes into encrypted, so these allocations
		// have to stay ahead of that call.
		STRING_CACHE = new String[cacheSize];
		encrypted = new String[encryptedCount];
		initStrings();
	}

	// Bootstrap method of the string call sites; resolved by name in bootstrapHandle()
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Any failure in the lookup, the descriptor or asType is wrapped in a RuntimeException
		// whose message carries the requested name and type. The name is used only there. Because
		// that exception is not an Error, site wraps it in BootstrapMethodError, which the lookup
		// methods store as their cell's LinkageError.
		try {
			// The found static method is adapted with asType to the requested type, so its target
			// type equals what site checks and what invokeExact later expects.
			return new MutableCallSite(lookup.findStatic(EndpointConfig.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.C("\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432",
					(byte) 15, 67), EndpointConfig.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0472\u0458\u0477\u046a\u0464\u0472\u0454\u0478\u045f\u0479\u0477\u00f3",
					(byte) 15, 65) + name
					+ StringDecoder7.F("\u0505", (byte) 15, 70)
					+ type.toString(), e);
		}
	}

	/**
	 * Called once from the static block. It builds a cipher and a key from seed, then fills
	 * encrypted. Any Throwable, checked or not, leaves through rethrow unwrapped and so fails
	 * class initialization.
	 */
	private static void initStrings() {
		try {
			seed = -4485492765829308117L;
			long keySeed = seed ^ 0x41a082656a10d120L;
			final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (26 + 43),
					(byte) (80 + 3), (byte) (33 + 14), (byte) (3 + 64), (byte) (10 + 56), (byte) (42 + 25),
					(byte) (30 + 17), (byte) (3 + 77), (byte) (10 + 65), 67, (byte) (79 + 4), (byte) (16 + 37),
					(byte) (47 + 33), (byte) (51 + 46), (byte) (61 + 39), (byte) (88 + 12), 105, (byte) (87 + 23),
					(byte) (52 + 51)}, StandardCharsets.UTF_8));
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), 83},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Key bytes are taken big-endian: byte 0 is the top 8 bits of keySeed, and byte i is
			// keySeed shifted left by i*8 with its top 8 bits kept. For keySeed 0x0102030405060708
			// this gives 01, 02, up to 08.
			keyBytes[0] = (byte) (keySeed >>> 56);
			for (int i = 1; i < 8; i++) {
				long shifted = keySeed << i * 8;
				keyBytes[i] = (byte) (shifted >>> 56);
			}
			// DESKeySpec reads the first 8 bytes of keyBytes as the key.
			KeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			// With rounds at 1, the loop runs once with idx 0, and the case 0 branch fills
			// encrypted[0] through encrypted[6].
			int rounds = 1;
			for (int idx = 0; idx < rounds; idx++) {
				switch (idx) {
					case 0:
						// Each entry comes from a StringDecoder7 call with its own char data and
						// two small parameters. The result is the text that a later hands to the
						// Base64 decoder.
						encrypted[0] = StringDecoder7.D("\u047c\u046e\u045d\u0463\u0443\u045a\u0488\u0486\u0475\u0483\u0477\u045d\u044a\u0448\u0483\u0481\u0482\u0484\u0473\u0454\u0488\u0455\u048e\u0491\u0453\u0465\u0479\u046d\u0472\u0472\u049d\u049c\u0475\u047f\u048e\u04a4\u0472\u0477\u0499\u0485\u04a3\u0496\u049a\u0471",
								(byte) 28, 68);
						encrypted[1] = StringDecoder7.F("\u0531\u0530\u0510\u0523\u054b\u054b\u0536\u0553\u054b\u051a\u054b\u0519\u053a\u0515\u055f\u055c\u0521\u0535\u0560\u054c\u0522\u0554\u052b\u052c",
								(byte) 28, 70);
						encrypted[2] = StringDecoder7.F("\u0545\u0546\u0534\u0520\u054f\u0542\u052f\u0513\u052f\u054b\u0511\u0555\u054f\u055d\u0548\u0520\u052d\u055f\u0515\u0541\u051e\u0520\u055d\u0560\u053a\u0536\u0527\u0566\u0546\u0539\u0539\u0539\u0566\u056f\u0573\u0566\u054f\u054d\u0567\u0574\u054e\u0550\u0547\u052e\u054c\u053e\u053a\u0580\u053f\u053f\u0574\u0559\u0585\u055e\u054b\u054c",
								(byte) 28, 70);
						encrypted[3] = StringDecoder7.A("\u0106\u00e9\u0120\u0108\u0110\u00ee\u0112\u00f4\u0121\u0134\u0135\u0135\u0107\u010c\u0136\u0114\u012a\u010b\u013d\u0131\u011f\u00f7\u0142\u0130\u0108\u0138\u0142\u012a\u0103\u0145\u010a\u0126\u0108\u0127\u0151\u0149\u0147\u014c\u014c\u014d\u012c\u0151\u012e\u011f",
								(byte) 28, 65);
						encrypted[4] = StringDecoder7.C("\u047a\u044e\u0454\u0484\u0455\u047e\u0459\u0448\u045f\u0473\u0455\u0462\u0480\u044a\u047e\u044c\u046c\u0460\u046c\u045d\u0485\u045f\u0499\u046c\u0450\u0473\u0470\u046f\u0489\u0467\u047d\u0478\u0495\u0482\u045f\u0495\u0466\u0480\u0466\u04a3\u0483\u04a3\u0478\u0471",
								(byte) 28, 67);
						encrypted[5] = StringDecoder7.B("\u00ea\u00fd\u0130\u010c\u0105\u0116\u011f\u0122\u00ee\u00f8\u010a\u00ff",
								(byte) 28, 66);
						encrypted[6] = StringDecoder7.F("\u0531\u0530\u0510\u0523\u054b\u054b\u0536\u0553\u054b\u051a\u054b\u0519\u053a\u0515\u055f\u055c\u0521\u0535\u0560\u054c\u0522\u0554\u052b\u052c",
								(byte) 28, 70);
						break;
					case 1:
						encrypted[0] = StringDecoder7.D("\u047c\u046e\u045d\u0463\u0443\u045a\u0488\u0486\u0475\u0483\u0477\u045d\u044a\u0448\u0483\u0481\u0482\u0484\u0473\u0454\u0488\u0455\u048e\u0491\u0453\u0465\u0479\u046d\u0472\u0472\u049d\u049c\u0461\u046b\u0464\u0498\u0496\u0487\u04a9\u0476\u047c\u0477\u049a\u0471",
								(byte) 28, 68);
						encrypted[1] = StringDecoder7.E("\u0531\u0530\u0510\u0523\u054b\u054b\u0536\u0553\u054b\u051a\u054a\u054c\u055d\u053c\u055f\u0555\u0536\u0519\u0538\u053f\u0555\u053a\u0553\u0525\u0554\u0562\u0542\u0568\u0537\u056f\u0525\u055c",
								(byte) 28, 69);
						encrypted[2] = StringDecoder7.C("\u0476\u0477\u0465\u0451\u0480\u0473\u0460\u0444\u0460\u047c\u0442\u0486\u0480\u048e\u0479\u0451\u045e\u0490\u0446\u0472\u044f\u0451\u048e\u0491\u046b\u0467\u0458\u0497\u0477\u046a\u046a\u046a\u0497\u04a0\u04a4\u0497\u0480\u047e\u0498\u04a5\u047f\u0481\u0478\u0484\u0460\u0477\u04af\u047a\u0481\u04b1\u04a2\u0474\u0485\u048f\u047c\u047d",
								(byte) 28, 67);
						encrypted[3] = StringDecoder7.D("\u0458\u043b\u0472\u045a\u0462\u0440\u0464\u0446\u0473\u0486\u0487\u0487\u0459\u045e\u0488\u0466\u047c\u045d\u048f\u0483\u0471\u0449\u0494\u0482\u045a\u048a\u0494\u047c\u0455\u0497\u045c\u0478\u0476\u0495\u0472\u045f\u0464\u0498\u0481\u04a2\u04a2\u049e\u046b\u0471",
								(byte) 28, 68);
						encrypted[4] = StringDecoder7.F("\u0549\u051d\u0523\u0553\u0524\u054d\u0528\u0517\u052e\u0542\u0524\u0531\u054f\u0519\u054d\u051b\u053b\u052f\u053b\u052c\u0554\u052e\u0568\u053b\u051f\u0542\u053f\u053e\u0558\u0536\u054c\u0547\u055d\u0566\u0565\u0531\u053e\u0532\u0548\u0564\u054d\u0538\u0547\u0540",
								(byte) 28, 70);
						encrypted[5] = StringDecoder7.A("\u00eb\u0126\u0133\u010d\u00eb\u011f\u010a\u0113\u0121\u010e\u00f1\u00ff",
								(byte) 28, 65);
						encrypted[6] = StringDecoder7.B("\u0110\u010f\u00ef\u0102\u012a\u012a\u0115\u0132\u012a\u00f9\u0129\u011a\u00f9\u0119\u010e\u0131\u011b\u012b\u00f4\u00fc\u0125\u010d\u00fe\u0147\u0117\u0144\u0141\u0141\u0142\u0116\u0117\u0109",
								(byte) 28, 66);
						break;
					case 2:
						encrypted[0] = StringDecoder7.F("\u054c\u053e\u0529\u052a\u054d\u0523\u0527\u0545\u0511\u0542\u054f\u051c\u051b\u0516\u0518\u051b\u0541\u051d\u0553\u0532\u0538\u0564\u052b\u052c",
								(byte) 28, 70);
						break;
					case 4:
						encrypted[0] = StringDecoder7.E("\u0549\u054e\u054f\u0520\u0551\u0513\u0556\u052f\u0543\u052b\u053c\u0519\u0531\u0528\u051b\u052e\u0555\u055a\u0560\u053e\u055e\u0554\u052b\u052c",
								(byte) 28, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable th) {
			// rethrow lets a checked exception leave a method that declares none. The throw in
			// front tells the compiler the path ends here.
			throw rethrow(th);
		}
	}

	// Target of every string call site; resolved by name in c(...)
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The DES key is the caller's key XOR two fixed constants, so index picks the ciphertext
		// and key picks the key. Some callers fold a mask into key before passing it.
		long keyBits = key ^ 0x7bL ^ 0x41a082656a10d120L;
		boolean needDecrypt = STRING_CACHE[index] == null;
		if (needDecrypt) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (62 + 7), (byte) (27 + 56),
						(byte) (36 + 11), (byte) (3 + 64), (byte) (39 + 27), (byte) (18 + 49), (byte) (35 + 12),
						(byte) (36 + 44), (byte) (61 + 14), (byte) (14 + 53), (byte) (18 + 65), (byte) (8 + 45),
						(byte) (28 + 52), (byte) (90 + 7), (byte) (25 + 75), (byte) (7 + 93), 105, 110,
						(byte) (34 + 69)}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (67 + 16)},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				// An unavailable cipher or key factory surfaces as an unchecked RuntimeException
				// rather than as one of the declared checked exceptions.
				throw new RuntimeException(StringDecoder7.A("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04e2\u04c8\u04e7\u04da\u04d4\u04e2\u04c4\u04e8\u04cf\u04e9\u04e7",
						(byte) 71, 65));
			}
			byte[] keyBuf = new byte[8];
			// Same big-endian byte extraction as in initStrings, applied to keyBits.
			keyBuf[0] = (byte) (keyBits >>> 56);
			for (int p = 1; p < 8; p++) {
				long shifted = keyBits << p * 8;
				keyBuf[p] = (byte) (shifted >>> 56);
			}
			KeySpec desSpec = new DESKeySpec(keyBuf);
			SecretKey genKey = factory.generateSecret(desSpec);
			IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, genKey, ivParam);
			// The Base64 text is decoded, decrypted with doFinal and read as UTF-8. If doFinal
			// throws, the checked exception propagates before the assignment, so nothing is cached
			// and the next call tries again.
			STRING_CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
		}
		return STRING_CACHE[index];
	}

	/**
	 * T is inferred as RuntimeException at the call site, so a checked Throwable passes through
	 * unwrapped. The method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Cell 0 holds the linked call site, built on first use through bootstrapHandle and site. A
	 * LinkageError raised while linking is stored instead, so the same error is thrown on every
	 * later call without relinking.
	 */
	private static String userMissingText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(0);
		if (linked == null) {
			try {
				// The name argument reaches c only for its failure message. The site type is (int,
				// long) returning String.
				linked = InvokeDynamicSupport.keep(0, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(0, null, e);
			}
		}
		try {
			// get throws the stored LinkageError if linking failed. The cast to String makes the
			// invokeExact call type match the target's (int, long) String exactly; otherwise
			// WrongMethodTypeException is thrown. Anything thrown, including checked exceptions
			// from the target, leaves through pass unwrapped.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Looks up c once and keeps the handle in cell 1, which all seven lookup methods share. A
	 * ReflectiveOperationException is turned into the matching LinkageError by failure and cached,
	 * so later calls rethrow it through get.
	 */
	private static MethodHandle bootstrapHandle() {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(1);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(1, MethodHandles.lookup().findStatic(EndpointConfig.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = InvokeDynamicSupport.keep(1, null, InvokeDynamicSupport.failure(e));
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(1, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches c's parameter list (Lookup, String, MethodType) with an Object result, since
	 * findStatic needs the exact type.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, params);
	}

	/**
	 * The type every call site target must have after asType in c.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] params = {int.class, long.class};
		return MethodType.methodType(String.class, params);
	}

	/**
	 * Same linking and invoking pattern as userMissingText, using cell 2.
	 */
	private static String pathMissingText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(2);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(2, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 3.
	 */
	private static String protocolMissingText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(3);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(3, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 4. The constructor appends the rejected port to the returned text.
	 */
	private static String portInvalidText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(4);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(4, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 5.
	 */
	private static String hostMissingText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(5);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(5, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 6. parse passes the returned text to String.split as a regular
	 * expression.
	 */
	private static String portSeparator(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(6);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(6, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 7.
	 */
	private static String portParseErrorText(int index, long key) {
		InvokeDynamicSupport linked = InvokeDynamicSupport.cells.get(7);
		if (linked == null) {
			try {
				linked = InvokeDynamicSupport.keep(7, InvokeDynamicSupport.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = InvokeDynamicSupport.keep(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw InvokeDynamicSupport.pass(t);
		}
	}

	/**
	 * Keeps either a linked value or the LinkageError raised while linking it, so each cell
	 * replays one fixed outcome.
	 */
	private static final class InvokeDynamicSupport {
		/**
		 * Eight slots indexed 0 to 7, one per linked value. A new lookup method needs its own
		 * index and a larger array.
		 */
		static final AtomicReferenceArray<InvokeDynamicSupport> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		InvokeDynamicSupport(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static InvokeDynamicSupport keep(int index, Object value, LinkageError error) {
			// compareAndSet writes only into an empty slot. When two threads link the same cell,
			// the first stored result wins and both callers get it back from cells.get.
			cells.compareAndSet(index, null, new InvokeDynamicSupport(value, error));
			return cells.get(index);
		}

		/**
		 * The same stored error instance is thrown on every call instead of returning a value.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Calls the bootstrap with args as (lookup, name, type). A result that is not a CallSite
		 * gives ClassCastException, and a target type other than args[2] gives
		 * WrongMethodTypeException. Neither is an Error, so the catch wraps both in
		 * BootstrapMethodError, which callers store as the cell's LinkageError. Errors from the
		 * bootstrap pass through as they are.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return result;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
		 * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
		 * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
		 * IncompatibleClassChangeError. Each keeps e's message and takes e's cause as its cause,
		 * or e itself when there is none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			} else {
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
		}

		/**
		 * Same unchecked rethrow as the outer class's rethrow. Callers write throw pass(t) so the
		 * compiler treats the path as ended.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
