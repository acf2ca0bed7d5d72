/*
 * Resolves five static constants at class load from system properties whose names, and the values
 * they are compared against, are held as Base64 ciphertext and decrypted on demand with an 8-byte
 * DESKeySpec key. The static block first fills the encoded table, then builds each constant's
 * candidate name array through small accessor methods. Each accessor links once, through
 * CallSiteLinker, to a MutableCallSite produced by bootstrapCallSite, and caches that link in a
 * shared atomic array. hasSystemPropertyFlag turns the first set property into a boolean, and
 * lookupSystemProperty returns the first set value or a fallback. Field initialisers run before
 * the static block, and initEncodedStrings must run before any accessor is called.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only property0 is non-final; the other public constants are fixed once the static block ends.
 */
public class StringTable2 {
	/**
	 * Lazily filled cache of plaintexts, parallel to encodedStrings; a slot stays null until a()
	 * first decrypts it.
	 */
	private static String[] decrypted;
	private static long property2AltSeed;
	private static int property0KeyCount;
	private static int encodedCount;
	private static long property0KeySeed;
	private static int matchedBit;
	private static long property2AltSalt;
	private static int keyTwoIndex;
	private static long keyTwoSalt;
	private static int keyOneAltSlot;
	private static int unmatchedBit;
	private static int keyOneCount;
	private static long keyOneAltSeed;
	private static int property0AltSlot;
	private static long truthySeed;
	private static int property0KeyIndex;
	private static int keyOneAltIndex;
	private static long property1KeySeed;
	private static int decryptedCount;
	private static long keyTwoDefaultSeed;
	private static int property1AltSlot;
	/**
	 * Rotating or reversing 0 yields 0, so this is index 0; it is used for the exact-case
	 * comparison value.
	 */
	private static int truthyIndex = Integer.reverse(0);
	private static long property0AltSalt;
	private static int property2KeyCount;
	private static long keyTwoSeed;
	public static boolean property0;
	private static int keyTwoSlot;
	private static int truthyAnyCaseIndex;
	private static int property0AltIndex;
	private static int keyOneSlot;
	private static int property1KeyIndex;
	private static int property1KeySlot;
	private static int property2AltSlot;
	private static int property1KeyCount;
	/**
	 * Rotating -1 by any distance gives -1, and & ~0 keeps it, so masking truthyIndex with this
	 * leaves it unchanged.
	 */
	private static int truthyIndexMask = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
	private static int keyTwoDefaultIndex;
	private static int keyOneIndex;
	private static long initSeed;
	private static int property1AltIndex;
	private static long truthyAnyCaseSeed;
	/**
	 * Zero, so lookupSystemProperty scans the names from the first element.
	 */
	private static int propertyLoopStart;
	private static int property2KeySlot;
	public static final String propertyKeyTwo;
	private static long property2KeySeed;
	private static int property2AltIndex;
	private static long keyOneSalt;
	private static long property0AltSeed;
	private static long property1AltSalt;
	private static long property1AltSeed;
	private static int property0KeySlot;
	private static long property0KeySalt;
	private static String[] encodedStrings;
	public static final boolean property1;
	private static long keyOneSeed;
	public static final boolean property2;
	private static int keyTwoCount;
	private static int property2KeyIndex;
	public static final String propertyKeyOne;

	static {
		truthySeed = Long.reverse(3140327902307009763L);
		truthyAnyCaseIndex = Integer.reverse(Integer.MIN_VALUE);
		truthyAnyCaseSeed = Long.reverse(3140327902307009763L);
		// Integer.reverse(MIN_VALUE) is 1, so matchedBit's low bit is set and unmatchedBit, a
		// rotated 0, stays 0; hasSystemPropertyFlag reads only bit 0 of each.
		matchedBit = Integer.reverse(Integer.MIN_VALUE);
		unmatchedBit = (0 >>> 151 | 0 << -151) & ~0;
		propertyLoopStart = Integer.reverse(0);
		// Reversing 0x30000000 gives 12, and rotating 384 right by 5 also gives 12, so both tables
		// have twelve slots.
		decryptedCount = Integer.reverse(805306368);
		encodedCount = 384 >>> 5 | 384 << -5;
		// Reversing 1 << 30 gives 2, one slot for the primary name and one for the alternate.
		property0KeyCount = Integer.reverse(1073741824);
		property0KeySlot = (0 >>> 39 | 0 << ~39 + 1) & ~0;
		property0KeyIndex = (268435456 >>> 155 | 268435456 << -155) & ~0;
		property0KeySeed = Long.reverse(3428558278458721507L);
		property0KeySalt = Long.reverse(288230376151711744L);
		// Rotating 256 right by 232 (232 mod 32 = 8) gives 1, the second slot; property0KeySlot is
		// 0.
		property0AltSlot = (256 >>> 232 | 256 << -232) & ~0;
		// Worked indices: 0xC0000000 reversed is 3 and 2^28 rotated right by 27 is 2. Together
		// with the other index fields, every one of the twelve encoded slots is read by exactly
		// one accessor, with truthy values at 0 and 1.
		property0AltIndex = Integer.reverse(-1073741824);
		property0AltSeed = Long.reverse(3428558278458721507L);
		property0AltSalt = Long.reverse(288230376151711744L);
		property1KeyCount = 131072 >>> 80 | 131072 << -80;
		property1KeySlot = Integer.reverse(0);
		property1KeyIndex = 4096 >>> 170 | 4096 << -170;
		property1KeySeed = Long.reverse(3140327902307009763L);
		property1AltSlot = Integer.reverse(Integer.MIN_VALUE);
		property1AltIndex = Integer.reverse(-1610612736);
		property1AltSeed = Long.reverse(3428558278458721507L);
		property1AltSalt = Long.reverse(288230376151711744L);
		property2KeyCount = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
		property2KeySlot = Integer.reverse(0);
		property2KeyIndex = Integer.reverse(1610612736);
		property2KeySeed = Long.reverse(3140327902307009763L);
		property2AltSlot = (128 >>> 199 | 128 << -199) & ~0;
		property2AltIndex = Integer.reverse(-536870912);
		property2AltSeed = Long.reverse(3428558278458721507L);
		property2AltSalt = Long.reverse(288230376151711744L);
		keyOneCount = (2 >>> 0 | 2 << ~0 + 1) & ~0;
		keyOneSlot = (0 >>> 108 | 0 << ~108 + 1) & ~0;
		keyOneIndex = (16777216 >>> 245 | 16777216 << ~245 + 1) & ~0;
		keyOneSeed = Long.reverse(3428558278458721507L);
		keyOneSalt = Long.reverse(288230376151711744L);
		keyOneAltSlot = 1048576 >>> 180 | 1048576 << -180;
		keyOneAltIndex = 150994944 >>> 88 | 150994944 << -88;
		keyOneAltSeed = Long.reverse(3140327902307009763L);
		keyTwoDefaultIndex = 163840 >>> 14 | 163840 << ~14 + 1;
		keyTwoDefaultSeed = Long.reverse(3140327902307009763L);
		keyTwoCount = Integer.reverse(Integer.MIN_VALUE);
		keyTwoSlot = 0 >>> 149 | 0 << -149;
		keyTwoIndex = Integer.reverse(-805306368);
		keyTwoSeed = Long.reverse(3428558278458721507L);
		keyTwoSalt = Long.reverse(288230376151711744L);
		// Both arrays must exist, and initEncodedStrings must have filled the encoded one, before
		// any accessor below runs, or a() would index a null array or decode a null entry.
		decrypted = new String[decryptedCount];
		encodedStrings = new String[encodedCount];
		initEncodedStrings();
		String[] property0Keys = new String[property0KeyCount];
		// Each name is fetched by its table index with a key formed from seed XOR salt; a() then
		// mixes the key further.
		property0Keys[property0KeySlot] = property0Key(property0KeyIndex, property0KeySeed ^ property0KeySalt);
		property0Keys[property0AltSlot] = property0AltKey(property0AltIndex, property0AltSeed ^ property0AltSalt);
		property0 = hasSystemPropertyFlag(property0Keys);
		String[] property1Keys = new String[property1KeyCount];
		// Unlike the neighbouring lookups, this key is the seed alone, with no salt XOR.
		property1Keys[property1KeySlot] = property1Key(property1KeyIndex, property1KeySeed);
		property1Keys[property1AltSlot] = property1AltKey(property1AltIndex, property1AltSeed ^ property1AltSalt);
		property1 = hasSystemPropertyFlag(property1Keys);
		String[] property2Keys = new String[property2KeyCount];
		property2Keys[property2KeySlot] = property2Key(property2KeyIndex, property2KeySeed);
		property2Keys[property2AltSlot] = property2AltKey(property2AltIndex, property2AltSeed ^ property2AltSalt);
		property2 = hasSystemPropertyFlag(property2Keys);
		String[] keyOneNames = new String[keyOneCount];
		keyOneNames[keyOneSlot] = propertyKeyOneName(keyOneIndex, keyOneSeed ^ keyOneSalt);
		keyOneNames[keyOneAltSlot] = propertyKeyOneAltName(keyOneAltIndex, keyOneAltSeed);
		// A null fallback means propertyKeyOne is null when neither name is set.
		propertyKeyOne = lookupSystemProperty(null, keyOneNames);
		// Decrypted up front so propertyKeyTwo has a non-null fallback when its single property
		// name is unset.
		String keyTwoDefault = propertyKeyTwoDefault(keyTwoDefaultIndex, keyTwoDefaultSeed);
		String[] keyTwoNames = new String[keyTwoCount];
		keyTwoNames[keyTwoSlot] = propertyKeyTwoName(keyTwoIndex, keyTwoSeed ^ keyTwoSalt);
		propertyKeyTwo = lookupSystemProperty(keyTwoDefault, keyTwoNames);
	}

	// True when the first set system property among the given names matches one of the two decrypted values.
	private static boolean hasSystemPropertyFlag(String... sites) {
		// value is null when no listed property is set; equals(null) and equalsIgnoreCase(null)
		// both return false, so the result is then false.
		String value = lookupSystemProperty(null, sites);
		// Ternary trace: a match with either value takes the matchedBit branch, (1 & 1) != 0
		// giving true; no match takes unmatchedBit, (0 & 1) != 0 giving false.
		return !truthyValue(truthyIndex & truthyIndexMask, truthySeed)
				.equals(value)
				&& !truthyValueAnyCase(truthyAnyCaseIndex, truthyAnyCaseSeed)
				.equalsIgnoreCase(value) ? (unmatchedBit & 1) != 0 : (matchedBit & 1) != 0;
	}

	// Decrypts and caches the encoded string at the given index; looked up by name from bootstrapCallSite.
	private static String a(int index, long key)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException {
		// The caller's key is always XORed with two fixed constants first, so the same index must
		// always arrive with the same caller key to yield the same plaintext.
		long mixedKey = key ^ 0x20L ^ 0x83b3e2b3abadc79fL;
		// Decrypt only once per index; later calls return the cached string without creating a
		// cipher.
		if (decrypted[index] == null) {
			Cipher cipher;
			SecretKeyFactory skf;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				// Failure to obtain the cipher or key factory is turned into an unchecked
				// exception, so class initialisation aborts.
				throw new RuntimeException(StringDecoder7.B("", (byte) 113, 66));
			}
			// Splits mixedKey big-endian: byte i is bits 63-8i down to 56-8i, so
			// 0x0102030405060708 gives bytes 01 to 08.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (mixedKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Ciphertext is Base64-decoded before doFinal, and the plaintext bytes are read as
			// UTF-8.
			decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decrypted[index];
	}

	private static void initEncodedStrings() {
		try {
			initSeed = -4097287322730157580L;
			// Derives its key in the same big-endian way as a(), but from a fixed seed rather than
			// a caller key.
			long seedKey = initSeed ^ 0x83b3e2b3abadc79fL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seedKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (seedKey << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Case 0 fills all twelve encoded slots from StringDecoder7 results, each called with
			// the same byte argument.
			int total = 1;
			for (int i = 0; i < total; i++) {
				switch (i) {
					case 0:
						encodedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
						encodedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
						encodedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
						encodedStrings[3] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[4] = StringDecoder7.D("", (byte) 34, 68);
						encodedStrings[5] = StringDecoder7.D("", (byte) 34, 68);
						encodedStrings[6] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[7] = StringDecoder7.B("", (byte) 34, 66);
						encodedStrings[8] = StringDecoder7.A("", (byte) 34, 65);
						encodedStrings[9] = StringDecoder7.B("", (byte) 34, 66);
						encodedStrings[10] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[11] = StringDecoder7.B("", (byte) 34, 66);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
						encodedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
						encodedStrings[2] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[3] = StringDecoder7.A("", (byte) 34, 65);
						encodedStrings[4] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[5] = StringDecoder7.B("", (byte) 34, 66);
						encodedStrings[6] = StringDecoder7.C("", (byte) 34, 67);
						encodedStrings[7] = StringDecoder7.E("", (byte) 34, 69);
						encodedStrings[8] = StringDecoder7.C("", (byte) 34, 67);
						encodedStrings[9] = StringDecoder7.C("", (byte) 34, 67);
						encodedStrings[10] = StringDecoder7.F("", (byte) 34, 70);
						encodedStrings[11] = StringDecoder7.E("", (byte) 34, 69);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// rethrow lets any Throwable, checked or not, leave this method undeclared, so a
			// failure here aborts static initialisation.
			throw rethrow(throwable);
		}
	}

	// Returns the first set system property among the given names, or the fallback.
	private static String lookupSystemProperty(String prefix, String... sites) {
		// Returns the value of the first name, in array order, whose property is set; later names
		// are only consulted when earlier ones are unset.
		int length = sites.length;
		for (int i = propertyLoopStart; i < length; i++) {
			String result;
			if ((result = System.getProperty(sites[i])) != null) {
				return result;
			}
		}
		// Reached for an empty array or when no name is set; the fallback may be null.
		return prefix;
	}

	/**
	 * Bootstrap with the (Lookup, String, MethodType) shape bootstrapType describes; it links a
	 * static method of this class found by name and adapts it to the requested type with asType.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(
					StringTable2.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 46, 69), StringTable2.class.getClassLoader()))
					.asType(type));
		} catch (Exception ex) {
			// The message includes the requested name and type so a failed link can be traced back
			// to its call shape.
			throw new RuntimeException(StringDecoder7.E("", (byte) 46, 69) + name + StringDecoder7.C("", (byte) 46, 67) + type.toString(), ex);
		}
	}

	/**
	 * Unchecked cast lets a checked Throwable be thrown without a throws clause; the declared
	 * RuntimeException return only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Each accessor below follows this pattern with its own cache slot in CallSiteLinker._cs: link
	 * once, cache success or LinkageError, then invoke the site's target with (index, key).
	 */
	private static String property0Key(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(0);
		if (linker == null) {
			try {
				// Binds through the bootstrap handle with this class's lookup, an empty name and
				// the (int, long) -> String site type; keep stores the first result if two threads
				// race.
				linker = CallSiteLinker.keep(0, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				// The error is cached, so every later call rethrows the same LinkageError instead
				// of retrying the link.
				linker = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			// invokeExact needs the exact (int, long) -> String shape; bindSite has already
			// checked the target's type against siteType.
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			// Rethrows whatever the target threw, including checked exceptions, without wrapping.
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Slot 1 of the shared array caches the bootstrap handle itself, so every accessor reuses one
	 * lookup.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linker = CallSiteLinker._cs.get(1);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(StringTable2.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures are converted into matching LinkageError subtypes before
				// being cached.
				linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle) linker.get();
	}

	/**
	 * Matches bootstrapCallSite's parameters and an Object return, so findStatic can resolve it.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, args);
	}

	/**
	 * The shape every accessor invokes: int table index and long key in, String out.
	 */
	private static MethodType siteType() {
		Class<?>[] args = {int.class, long.class};
		return MethodType.methodType(String.class, args);
	}

	/**
	 * Same link-and-invoke pattern, cache slot 2.
	 */
	private static String property0AltKey(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(2);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(2, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 3.
	 */
	private static String property1Key(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(3);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(3, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 4.
	 */
	private static String property1AltKey(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(4);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(4, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 5.
	 */
	private static String property2Key(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(5);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(5, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 6.
	 */
	private static String property2AltKey(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(6);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(6, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 7.
	 */
	private static String propertyKeyOneName(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(7);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(7, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 8.
	 */
	private static String propertyKeyOneAltName(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(8);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(8, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 9.
	 */
	private static String propertyKeyTwoDefault(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(9);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(9, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 10.
	 */
	private static String propertyKeyTwoName(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(10);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(10, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 11.
	 */
	private static String truthyValue(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(11);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(11, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, cache slot 12, the last of the array's thirteen entries.
	 */
	private static String truthyValueAnyCase(int index, long key) {
		CallSiteLinker linker = CallSiteLinker._cs.get(12);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(12, CallSiteLinker.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Immutable holder of either a linked value or the LinkageError that prevented linking; get()
	 * returns one or throws the other.
	 */
	private static final class CallSiteLinker {
		/**
		 * Thirteen entries: slot 1 for the bootstrap handle, slots 0 and 2 to 12 for the call
		 * sites.
		 */
		static final AtomicReferenceArray<CallSiteLinker> _cs = new AtomicReferenceArray<>(13);
		final Object v;
		final LinkageError t;

		CallSiteLinker(Object v, LinkageError t) {
			this.v = v;
			this.t = t;
		}

		static CallSiteLinker keep(int index, Object val, LinkageError t) {
			// compareAndSet only installs into an empty slot, so when threads race the first
			// holder wins and every caller gets that stored one, not its own.
			_cs.compareAndSet(index, null, new CallSiteLinker(val, t));
			return _cs.get(index);
		}

		Object get() {
			if (t != null) {
				// Rethrows the cached error on each access, so a failed link fails consistently.
				throw t;
			}
			return v;
		}

		/**
		 * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
		 * type equals args[2], the requested site type.
		 */
		static Object bindSite(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object bindConstant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Reuses a LinkageError cause if present; otherwise picks the error subtype matching the
		 * reflective exception, defaulting to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}
			// Attaches the original cause, or the exception itself when it has none, so the stack
			// trace keeps the reflective failure.
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		/**
		 * Same unchecked rethrow as the outer rethrow, used to propagate call-site target failures
		 * unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
