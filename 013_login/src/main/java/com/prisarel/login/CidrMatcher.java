/*
 * Parses an address with an optional prefix length and tests whether other addresses of the same
 * family fall inside that network. It also exposes three shared matchers built when the class
 * loads. The static block fills a five-entry table of Base64 ciphertexts first. Each text the
 * class needs (the split pattern, an exception message prefix and the three network strings) then
 * comes from a resolveString method, which links one cached call site to a(int, long); that method
 * decrypts the entry on first use and caches the plaintext. Matching compares the whole prefix
 * bytes first, then masks the one partly covered byte.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

/**
 * Matches addresses against a network given in CIDR notation.
 * Supports both IPv4 and IPv6 subnets
 */
public class CidrMatcher {
	/**
	 * Parsed from the first split part, or from the whole input when no prefix was read; its
	 * concrete class decides the address family for matching.
	 */
	private final InetAddress address;
	/**
	 * Parsed prefix, or -1 when the input did not split into exactly two parts.
	 */
	private final int prefixLength;
	/**
	 * True when no prefix was given or the prefix equals the full width (32 for IPv4, 128 for
	 * IPv6); matches then uses plain equality.
	 */
	private final boolean exactMatch;
	/**
	 * Number of leading bytes compared whole, e.g. 2 for a prefix of 20; set to -1 for exact
	 * matches, where the byte loop is never reached.
	 */
	private final int fullBytes;

	private static int addressIndex;
	private static int prefixIndex;
	private static int unspecifiedPrefix;
	/**
	 * The split must yield exactly this many parts for a prefix to be read.
	 */
	private static int cidrParts = 2;
	private static int ipv4PrefixParts;
	private static int ipv4DefaultPrefix;
	private static int ipv4ImplicitFlag;
	private static int ipv4ExplicitFlag;
	private static int siteKeyD;
	private static int ipv6DefaultPrefix;
	private static int ipv6ImplicitFlag;
	private static int ipv6ExplicitFlag;
	private static int unsupportedKeyA;
	private static long queryPrefixKey;
	private static int exactFullBytes;
	private static int bitsPerByte;
	private static int differentFamilyResult;
	/**
	 * Passed with splitIndex to resolveString3 to obtain the pattern the constructor splits on.
	 */
	private static long splitKeyLong = Long.reverse(5108607846951917952L);
	private static int maskSource;
	private static int shiftMask;
	private static int startIndex;
	private static int byteMismatchResult;
	private static int partialMatchResult;
	private static int maskMismatchResult;
	private static int ipv6PrefixParts;
	private static int noMaskResult;
	private static int decryptedCount;
	private static int encryptedCount;
	private static int siteKeyA;
	private static long siteKeyC;
	private static int siteKeyF;
	private static long siteKeyG;
	private static long siteKeyH;
	private static int siteKeyB;
	private static long siteKeyE;
	private static int splitIndex = 0;
	private static long stringKeySeed;
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;

	private static final class CallSiteLinkage {
		/**
		 * Six cells: index 1 caches the bootstrap method handle, and indexes 0 and 2 to 5 cache
		 * the call sites of resolveString0 to resolveString4.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet makes the first writer win, so racing threads all read back and use
			// the same cached entry.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				// A failed linkage stays cached, so every later call rethrows the same error
				// instead of retrying.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the expected MethodType; the callers' invokeExact needs the
				// target to match it exactly.
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				// Errors pass through unchanged, while any checked failure from the bootstrap is
				// wrapped as BootstrapMethodError.
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError subclass, defaulting to
		 * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException executableError) {
			if (executableError.getCause() instanceof LinkageError) {
				return (LinkageError) executableError.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(executableError.getMessage());
			if (executableError instanceof IllegalAccessException) {
				error = new IllegalAccessError(executableError.getMessage());
			} if (executableError instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(executableError.getMessage());
			} if (executableError instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(executableError.getMessage());
			}
			// Keeps the underlying cause if there is one, otherwise the reflective exception
			// itself.
			error.initCause(executableError.getCause() == null ? executableError : executableError.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The unchecked cast lets a checked throwable escape without a throws clause; the
			// method never returns, and its return type only lets callers write throw pass(e).
			throw (T) thrown;
		}
	}

	/**
	 * Links a string call site to the decrypting method {@code a(int, long)}.
	 */
	@SuppressWarnings("unused")
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			// Looks up static a(int, long) using a descriptor from StringDecoder7, adapts it to
			// the requested site type with asType, and wraps it in a MutableCallSite.
			MutableCallSite site = new MutableCallSite(caller.findStatic(
					CidrMatcher.class,
					new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 80, 67), CidrMatcher.class.getClassLoader())).asType(type));
			return site;
		} catch (Exception problem) {
			// Any lookup failure is rethrown unchecked, with the site name and type added to the
			// message.
			throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66) + (name) + StringDecoder7.E("", (byte) 80, 69) + (type.toString()), problem);
		}
	}

	private static String resolveString0(int id, long bootstrapParam0) {
		// Links lazily: the first call builds the call site through lookupHandle and caches it, or
		// caches the LinkageError so later calls fail the same way.
		CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(
						lookupHandle(),
						MethodHandles.lookup(),
						new String(new byte[]{}, StandardCharsets.UTF_8),
						stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact succeeds because site() has already checked that the target type equals
			// stringSiteType, String(int, long).
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, bootstrapParam0);
		} catch (Throwable executableError) {
			// Whatever a(int, long) throws, including its checked crypto exceptions, propagates
			// unchanged.
			throw CallSiteLinkage.pass(executableError);
		}
	}

	private static MethodHandle lookupHandle() {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
		if (cached == null) {
			try {
				// The bootstrap handle is resolved once; reflective failures are cached after
				// failure() converts them to linkage errors.
				cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CidrMatcher.class,
						"",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String resolveString1(int id, long bootstrapParam0) {
		// Same pattern as resolveString0, using cell 2.
		CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(
						lookupHandle(),
						MethodHandles.lookup(),
						new String(new byte[]{}, StandardCharsets.UTF_8),
						stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, bootstrapParam0);
		} catch (Throwable executableError) {
			throw CallSiteLinkage.pass(executableError);
		}
	}

	private static String resolveString2(int id, long bootstrapParam0) {
		// Same pattern, using cell 3.
		CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(
						lookupHandle(),
						MethodHandles.lookup(),
						new String(new byte[]{}, StandardCharsets.UTF_8),
						stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, bootstrapParam0);
		} catch (Throwable executableError) {
			throw CallSiteLinkage.pass(executableError);
		}
	}

	private static String resolveString3(int id, long bootstrapParam0) {
		// Same pattern, using cell 4.
		CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(
						lookupHandle(),
						MethodHandles.lookup(),
						new String(new byte[]{}, StandardCharsets.UTF_8),
						stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, bootstrapParam0);
		} catch (Throwable executableError) {
			throw CallSiteLinkage.pass(executableError);
		}
	}

	private static String resolveString4(int id, long bootstrapParam0) {
		// Same pattern, using cell 5.
		CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(
						lookupHandle(),
						MethodHandles.lookup(),
						new String(new byte[]{}, StandardCharsets.UTF_8),
						stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, bootstrapParam0);
		} catch (Throwable executableError) {
			throw CallSiteLinkage.pass(executableError);
		}
	}

	/**
	 * Same unchecked rethrow as CallSiteLinkage.pass; initStrings uses it to let any failure
	 * escape unchanged.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Fills the table of encrypted strings.
	 */
	private static void initStrings() {
		try {
			stringKeySeed = 115381052160517982L;
			long keyBits = stringKeySeed ^ 0x1b0ec4058a061108L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) ((keyBits << (i * 8)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			int passCount = 1;
			for (int iteration = 0; iteration < passCount; iteration++) {
				switch (iteration) {
					case 0:
						// Fills entries 0 to 4, which are the only ids the resolveString callers
						// pass; a(int, long) decodes each one lazily.
						encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
						encryptedStrings[1] = StringDecoder7.E("", (byte) 101, 69);
						encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
						encryptedStrings[3] = StringDecoder7.B("", (byte) 101, 66);
						encryptedStrings[4] = StringDecoder7.B("", (byte) 101, 66);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
						encryptedStrings[1] = StringDecoder7.E("", (byte) 101, 69);
						encryptedStrings[2] = StringDecoder7.A("", (byte) 101, 65);
						encryptedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
						encryptedStrings[4] = StringDecoder7.C("", (byte) 101, 67);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable undeclared) {
			// Any failure here escapes the static initializer and so makes the class fail to
			// initialize.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Decrypts and caches the string at the given index.
	 */
	private static String a(int id, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The dynamic key is XORed with two fixed constants, and the result is split
		// most-significant byte first into the eight DESKeySpec key bytes; the IV is all zeros.
		long keyBits = dynamicKey ^ 0x3cL ^ 0x1b0ec4058a061108L;
		// Decrypts once per index; later calls return the cached plaintext.
		if (decryptedStrings[id] == null) {
			Cipher cipher;
			SecretKeyFactory skf;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
			}
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) ((keyBits << (i * 8)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			// The entry is Base64-decoded, decrypted with doFinal, and read as UTF-8.
			decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[id];
	}

	static {
		addressIndex = 0;
		prefixIndex = 1;
		unspecifiedPrefix = -1;
		ipv4PrefixParts = 2;
		ipv4DefaultPrefix = 32;
		ipv4ImplicitFlag = 1;
		ipv4ExplicitFlag = 0;
		ipv6PrefixParts = 2;
		ipv6DefaultPrefix = 128;
		ipv6ImplicitFlag = 1;
		ipv6ExplicitFlag = 0;
		unsupportedKeyA = 1;
		queryPrefixKey = Long.reverse(5108607846951917952L);
		exactFullBytes = -1;
		bitsPerByte = 8;
		differentFamilyResult = 0;
		maskSource = 0xFF00;
		shiftMask = 7;
		startIndex = 0;
		byteMismatchResult = 0;
		partialMatchResult = 1;
		maskMismatchResult = 0;
		noMaskResult = 1;
		decryptedCount = 5;
		encryptedCount = 5;
		siteKeyD = 2;
		siteKeyE = Long.reverse(5108607846951917952L);
		siteKeyF = 3;
		siteKeyG = Long.reverse(8855602736924170624L);
		siteKeyH = Long.reverse(4323455642275676160L);
		siteKeyA = 4;
		siteKeyB = -1;
		siteKeyC = Long.reverse(5108607846951917952L);
		// Both tables hold five entries, matching the ids 0 to 4 used by the resolveString calls.
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		// This must run before the matchers below, because the constructor resolves its split
		// pattern from the same table.
		initStrings();
		try {
			// The ids resolve to 2 and 3 here, and to 4 & -1 = 4 on the next line.
			FIRST_RANGE = new CidrMatcher(resolveString0(siteKeyD, siteKeyE));
			SECOND_RANGE = new CidrMatcher(resolveString1(siteKeyF, siteKeyG ^ siteKeyH));
			THIRD_RANGE = new CidrMatcher(resolveString2(siteKeyA & siteKeyB, siteKeyC));
		} catch (UnknownHostException ex) {
			// A failed host lookup for any preset network aborts class initialization.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Instantiates a new CidrMatcher matching a network defined by a CIDR string
	 * 
	 * @param cidr CIDR network string
	 * @throws UnknownHostException
	 */
	public CidrMatcher(String cidr) throws UnknownHostException {
		String addressPart;
		// Exactly two parts mean an address and a prefix; any other count, including no separator,
		// treats the whole input as the address with prefix -1. A non-numeric prefix makes
		// parseInt throw NumberFormatException.
		String[] parts = cidr.split(resolveString3(splitIndex, splitKeyLong));
		if (parts.length == cidrParts) {
			addressPart = parts[addressIndex];
			prefixLength = Integer.parseInt(parts[prefixIndex]);
		} else {
			addressPart = cidr;
			prefixLength = unspecifiedPrefix;
		}
		// getByName may consult the name service for host names; UnknownHostException propagates
		// to the caller.
		this.address = InetAddress.getByName(addressPart);
		if (address instanceof Inet4Address) {
			// The explicit flag is 0 and the implicit flag is 1, so a prefix of 24 gives a prefix
			// match, while no prefix or a prefix of 32 gives an exact match. The IPv6 branch works
			// the same way with 128.
			exactMatch = parts.length == ipv4PrefixParts && prefixLength != ipv4DefaultPrefix ? (ipv4ExplicitFlag & 0x1) != 0 : (ipv4ImplicitFlag & 0x1) != 0;
		} else if (address instanceof Inet6Address) {
			exactMatch = parts.length == ipv6PrefixParts && prefixLength != ipv6DefaultPrefix ? (ipv6ExplicitFlag & 0x1) != 0 : (ipv6ImplicitFlag & 0x1) != 0;
		} else {
			// Only the IPv4 and IPv6 subclasses are accepted; the message is a resolved prefix
			// followed by the address class name.
			throw new IllegalArgumentException(resolveString4(unsupportedKeyA, queryPrefixKey) + (address.getClass().getCanonicalName()));
		}
		// Integer division keeps only whole bytes: a prefix of 20 gives 2 and a prefix of 7 gives
		// 0, leaving the remaining bits to the mask in matches.
		this.fullBytes = exactMatch ? exactFullBytes : prefixLength / bitsPerByte;
	}

	/**
	 * Checks if the address is present within the matching network definition
	 * 
	 * @param addressToCheck address to verify
	 * @return if the address is present within the matching network
	 */
	public boolean matches(InetAddress addressToCheck) {
		// Addresses of another family never match, because differentFamilyResult is 0; a null
		// argument throws NullPointerException here.
		if (!address.getClass().equals(addressToCheck.getClass())) {
			return differentFamilyResult != 0;
		} else if (exactMatch) {
			return addressToCheck.equals(address);
		} else {
			byte[] addressBytes = addressToCheck.getAddress();
			byte[] rangeBytes = address.getAddress();
			// mask for the prefix bits that fall into the partially covered byte
			byte ipLastByte = (byte) (maskSource >> (prefixLength & shiftMask));
			for (int i = startIndex; i < fullBytes; i++) {
				// The length checks cover prefixes longer than the address: an IPv4 prefix of 40
				// gives fullBytes 5, so the loop returns false at index 4.
				if (addressBytes.length <= i || rangeBytes.length <= i || addressBytes[i] != rangeBytes[i]) {
					return byteMismatchResult != 0;
				}
			}
			if (ipLastByte != 0) {
				// Compares only the masked bits of the byte just after the full bytes; for a
				// prefix of 20, these are the top four bits of the third byte.
				return fullBytes < addressBytes.length && fullBytes < rangeBytes.length && (addressBytes[fullBytes] & ipLastByte) == (rangeBytes[fullBytes] & ipLastByte) ? (partialMatchResult & 0x1) != 0 : (maskMismatchResult & 0x1) != 0;
			} else {
				// With no partial byte, equal full bytes are enough, so a prefix of 0 matches any
				// address of the same family.
				return noMaskResult != 0;
			}
		}
	}

	/**
	 * First pre-configured matcher.
	 */
	public static final CidrMatcher FIRST_RANGE;

	/**
	 * Second pre-configured matcher.
	 */
	public static final CidrMatcher SECOND_RANGE;

	/**
	 * Third pre-configured matcher.
	 */
	public static final CidrMatcher THIRD_RANGE;

}
