/*
 * Computes three boolean flags and two strings from JVM system properties once, at class load, and
 * exposes them as public static fields. The static initializer first sets many int and long fields
 * with bit rotations and reversals. It then allocates the encrypted and decrypted string tables
 * and fills the encrypted one, and only after that asks the decryptSite methods for property names
 * and comparison strings. On first use, each decryptSite method links a MutableCallSite through a
 * bootstrap handle and caches it, or the LinkageError it raised, in its own slot of Linkage.cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static, so every value is fixed once the class initializer finishes and no instance
 * is ever needed.
 */
public class Config {

	/**
	 * Holds Base64 ciphertexts written by initEncryptedStrings; a() decodes entry idx from here,
	 * so an index past its length throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] encryptedStrings;
	/**
	 * Parallel to encryptedStrings by index; a null slot means not yet decrypted, and a() fills it
	 * on first successful use.
	 */
	private static String[] decryptedCache;

	// Value of the first system property that is set among the decrypted keys
	public static final String resolvedPrimary;
	/**
	 * Value of the first set property among the secondary names, or a decrypted default when none
	 * of them is set.
	 */
	public static final String resolvedSecondary;

	/**
	 * Unlike probeFlagQ and probeFlagR this flag is not final, so other code may reassign it after
	 * class initialization.
	 */
	public static boolean probeFlagP;
	public static final boolean probeFlagQ;
	public static final boolean probeFlagR;

	// Key material for decrypting the encrypted string table
	private static long desKeyBits;

	/**
	 * Evaluates to 0, because rotating an all-zero int by any distance leaves it zero.
	 */
	private static int zeroKeyA = 0 >>> 228 | 0 << ~228 + 1;

	private static long seedB;

	private static long seedD;

	private static int rotateE;

	private static long seedF;

	private static long seedG;

	private static int flagH;

	private static int flagI;

	private static int zeroOffset;

	private static int sizeK;

	private static int sizeL;

	private static int sizeM;

	private static int indexN;

	private static int indexO;

	private static long seedLowP;

	private static long seedLowQ;

	private static int indexR;

	private static int maskS;

	private static long seedT;

	private static long seedU;

	private static int initIndexB;

	private static int indexW;

	private static int maskX;

	private static long seedY;

	private static long seedZ;

	private static int indexAa;

	private static int maskAb;

	private static int maskAc;

	private static long seedAd;

	private static int sizeAe;

	private static int indexAf;

	private static int maskAg;

	private static int maskAh;

	private static long seedAi;

	private static int indexAj;

	private static int maskAk;

	private static int maskAl;

	private static long seedAm;

	private static int sizeAn;

	private static int indexAo;

	private static int maskAp;

	private static int maskAq;

	private static long seedAr;

	private static int initIndexA;

	private static int initIndexC;

	private static long seedAu;

	private static long seedAv;

	private static int maskAw;

	private static int maskAx;

	private static long seedAy;

	private static int sizeAz;

	private static int indexBa;

	private static int initIndexD;

	private static long seedBc;

	private static long seedBd;

	static {
		// The XOR pairs used below (seedB ^ seedD, seedF ^ seedG, seedLowP ^ seedLowQ and so on)
		// are all built from the same two reversed constants, so each pair yields one shared key;
		// the lone seeds seedAd, seedAi, seedAm, seedAr and seedAy likewise share one value.
		seedB = Long.reverse(-1793687567440476000L);
		seedD = Long.reverse(432345564227567616L);
		// Each x >>> n | x << -n (or << ~n + 1, equal since ~n + 1 == -n) is a rotate right by n
		// mod 32, so 8 rotated by 33 equals 8 rotated by 1, giving 4.
		rotateE = 134217728 >>> 27 | 134217728 << -27;
		seedF = Long.reverse(-1793687567440476000L);
		seedG = Long.reverse(432345564227567616L);
		// The trailing & ~0 ANDs with all ones and so leaves the rotated value unchanged.
		flagH = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
		// Rotating zero gives zero, so flagI is 0, which fixes the no-match result of evaluateFlag
		// to false.
		flagI = 0 >>> 167 | 0 << -167;
		zeroOffset = (0 >>> 116 | 0 << -116) & ~0;
		sizeK = Integer.reverse(805306368);
		sizeL = (24 >>> 193 | 24 << -193) & ~0;
		sizeM = Integer.reverse(1073741824);
		indexN = Integer.reverse(0);
		indexO = Integer.reverse(1073741824);
		seedLowP = Long.reverse(-1793687567440476000L);
		seedLowQ = Long.reverse(432345564227567616L);
		indexR = Integer.reverse(Integer.MIN_VALUE);
		maskS = -2147483647 >>> 95 | -2147483647 << ~95 + 1;
		seedT = Long.reverse(-1793687567440476000L);
		seedU = Long.reverse(432345564227567616L);
		initIndexB = 64 >>> 101 | 64 << ~101 + 1;
		indexW = Integer.reverse(0);
		maskX = Integer.reverse(536870912);
		seedY = Long.reverse(-1793687567440476000L);
		seedZ = Long.reverse(432345564227567616L);
		indexAa = (16 >>> 132 | 16 << -132) & ~0;
		maskAb = (640 >>> 7 | 640 << -7) & ~0;
		// maskAc is -1 rotated and still all ones, so maskAb & maskAc below equals maskAb; the
		// same holds for maskAh, maskAl, maskAq and maskAx, since reversing or rotating -1 gives
		// -1.
		maskAc = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
		seedAd = Long.reverse(-2226033131668043616L);
		sizeAe = (16 >>> 163 | 16 << ~163 + 1) & ~0;
		indexAf = 0 >>> 98 | 0 << ~98 + 1;
		maskAg = Integer.reverse(1610612736);
		maskAh = Integer.reverse(-1);
		seedAi = Long.reverse(-2226033131668043616L);
		indexAj = Integer.reverse(Integer.MIN_VALUE);
		maskAk = (224 >>> 37 | 224 << ~37 + 1) & ~0;
		maskAl = (-1 >>> 92 | -1 << -92) & ~0;
		seedAm = Long.reverse(-2226033131668043616L);
		sizeAn = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
		indexAo = Integer.reverse(0);
		maskAp = Integer.reverse(268435456);
		maskAq = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
		seedAr = Long.reverse(-2226033131668043616L);
		initIndexA = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
		initIndexC = Integer.reverse(-1879048192);
		seedAu = Long.reverse(-1793687567440476000L);
		seedAv = Long.reverse(432345564227567616L);
		maskAw = 20971520 >>> 213 | 20971520 << -213;
		maskAx = Integer.reverse(-1);
		seedAy = Long.reverse(-2226033131668043616L);
		sizeAz = 268435456 >>> 28 | 268435456 << -28;
		indexBa = 0 >>> 140 | 0 << ~140 + 1;
		initIndexD = (22 >>> 225 | 22 << ~225 + 1) & ~0;
		seedBc = Long.reverse(-1793687567440476000L);
		seedBd = Long.reverse(432345564227567616L);

		// Both tables must exist before initEncryptedStrings fills one and before a() reads
		// either, so this allocation comes first.
		decryptedCache = new String[sizeK];
		encryptedStrings = new String[sizeL];
		initEncryptedStrings();

		// Each flag reads the first set system property among the decrypted keys
		String[] primaryKeys = new String[sizeM];
		// indexN is 0, so this name sits before the one at indexR and wins in getPropertyOrDefault
		// when both properties are set.
		primaryKeys[indexN] = decryptSite0(indexO, seedLowP ^ seedLowQ);
		primaryKeys[indexR] = decryptSite1(maskS, seedT ^ seedU);
		probeFlagP = evaluateFlag(primaryKeys);

		String[] secondaryKeys = new String[initIndexB];
		secondaryKeys[indexW] = decryptSite2(maskX, seedY ^ seedZ);
		secondaryKeys[indexAa] = decryptSite3(maskAb & maskAc, seedAd);
		probeFlagQ = evaluateFlag(secondaryKeys);

		String[] tertiaryKeys = new String[sizeAe];
		tertiaryKeys[indexAf] = decryptSite4(maskAg & maskAh, seedAi);
		tertiaryKeys[indexAj] = decryptSite5(maskAk & maskAl, seedAm);
		probeFlagR = evaluateFlag(tertiaryKeys);

		String[] primaryNames = new String[sizeAn];
		primaryNames[indexAo] = decryptSite6(maskAp & maskAq, seedAr);
		primaryNames[initIndexA] = decryptSite7(initIndexC, seedAu ^ seedAv);
		// A null default means resolvedPrimary stays null when neither name is set as a property.
		resolvedPrimary = getPropertyOrDefault(null, primaryNames);

		// The default is decrypted up front but returned only when no secondary name is set.
		String defaultValue = decryptSite8(maskAw & maskAx, seedAy);
		String[] secondaryNames = new String[sizeAz];
		secondaryNames[indexBa] = decryptSite9(initIndexD, seedBc ^ seedBd);
		resolvedSecondary = getPropertyOrDefault(defaultValue, secondaryNames);
	}

	// Decrypts the table entry at the given index once and caches it
	private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Two fixed XORs turn the caller's key into the key bytes; the cache check comes after, so
		// once a slot is filled, later calls get the cached text whatever key they pass.
		key ^= 0x60L;
		key ^= 0x7EB652C8A4E74C4AL;
		if (decryptedCache[idx] == null) {
			Cipher cipher;
			javax.crypto.SecretKeyFactory factory;
			try {
				// Any failure to obtain the cipher or key factory becomes a RuntimeException whose
				// message comes from StringDecoder7, without the original exception attached.
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = javax.crypto.SecretKeyFactory
						.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66));
			}
			// Splits the key big-endian: byte i takes bits 63-8i down to 56-8i, so key
			// 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}.
			byte[] K = new byte[8];
			K[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
				K[i] = (byte) (key << i * 8 >>> 56);
			SecretKey sk = factory.generateSecret(new DESKeySpec(K));
			cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
			// Base64 is decoded before decryption and the plaintext read as UTF-8; a bad key or
			// padding throws a declared checked exception and leaves the slot null, so a later
			// call tries again.
			decryptedCache[idx] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
		}
		return decryptedCache[idx];
	}

	/**
	 * Any throwable raised here, checked or not, leaves the method unchanged through rethrow, so a
	 * failure here aborts class initialization.
	 */
	private static void initEncryptedStrings() {
		try {
			desKeyBits = 364990669826152679L;
			// Same XOR-then-split scheme as a(), but starting from desKeyBits with only the second
			// XOR constant applied.
			long K = desKeyBits;
			K ^= 0x7EB652C8A4E74C4AL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory
					.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] K2 = new byte[8];
			K2[0] = (byte) (K >>> 56);
			for (int i = 1; i < 8; i++)
				K2[i] = (byte) (K << i * 8 >>> 56);
			SecretKey sk = factory.generateSecret(new DESKeySpec(K2));
			cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
			for (int z = 0, b = 1; z < b; z++) {
				switch (z) {
				// Writes slots 0 through 11 by fixed index, so encryptedStrings must be at least
				// twelve long or the resulting ArrayIndexOutOfBoundsException is passed on by
				// rethrow.
				case 0:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
					encryptedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
					encryptedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
					encryptedStrings[3] = StringDecoder7.C("", (byte) 0, 67);
					encryptedStrings[4] = StringDecoder7.C("", (byte) 0, 67);
					encryptedStrings[5] = StringDecoder7.F("", (byte) 0, 70);
					encryptedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
					encryptedStrings[7] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[8] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[9] = StringDecoder7.F("", (byte) 0, 70);
					encryptedStrings[10] = StringDecoder7.D("", (byte) 0, 68);
					encryptedStrings[11] = StringDecoder7.F("", (byte) 0, 70);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
					encryptedStrings[1] = StringDecoder7.C("", (byte) 0, 67);
					encryptedStrings[2] = StringDecoder7.F("", (byte) 0, 70);
					encryptedStrings[3] = StringDecoder7.E("", (byte) 0, 69);
					encryptedStrings[4] = StringDecoder7.E("", (byte) 0, 69);
					encryptedStrings[5] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[6] = StringDecoder7.C("", (byte) 0, 67);
					encryptedStrings[7] = StringDecoder7.D("", (byte) 0, 68);
					encryptedStrings[8] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[9] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[10] = StringDecoder7.A("", (byte) 0, 65);
					encryptedStrings[11] = StringDecoder7.C("", (byte) 0, 67);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
					break;
				default:
					break;
				}
			}
		} catch (Throwable throwable) {
			// rethrow never returns; the throw keyword only satisfies the compiler.
			throw rethrow(throwable);
		}
	}

	/**
	 * Compares the first set property with two decrypted strings, exactly and then ignoring case;
	 * a match returns bit 0 of flagH, otherwise bit 0 of flagI, which is false. With no property
	 * set, propValue is null, both comparisons fail and the result is false.
	 */
	private static boolean evaluateFlag(String... keys) {
		String propValue = getPropertyOrDefault(null, keys);
		return !decryptSite10(zeroKeyA, seedB ^ seedD).equals(propValue)
				&& !decryptSite11(rotateE, seedF ^ seedG).equalsIgnoreCase(propValue) ? (flagI & 1) != 0
						: (flagH & 1) != 0;
	}

	/**
	 * Returns the first non-null System.getProperty value, scanning from zeroOffset, which is 0,
	 * upward; with every name unset or an empty keys array it returns defaultValue, and a null
	 * name makes System.getProperty throw NullPointerException.
	 */
	private static String getPropertyOrDefault(String defaultValue, String... keys) {
		int length = keys.length;
		for (int index = zeroOffset; index < length; index++) {
			String value = System.getProperty(keys[index]);
			if (value != null) {
				return value;
			}
		}
		return defaultValue;
	}

	/**
	 * The unchecked cast to T lets a checked throwable escape without a throws clause; the method
	 * always throws, and the RuntimeException return type only lets callers write throw
	 * rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Finds a static method of Config by a name and descriptor built here, adapts it with asType
	 * to the requested call type and wraps it in a MutableCallSite; any lookup or conversion
	 * failure becomes a RuntimeException naming the name and type.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(Config.class,
					new String(
							new byte[] { 97 },
							StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 101, 65),
							Config.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70) + name
					+ StringDecoder7.F("", (byte) 101, 70) + type.toString(), e);
		}
	}

	/**
	 * On first use links its call site into cell 0 through bootstrapHandle with type (int, long)
	 * to String. It then invokes the target with the index and key. A LinkageError is cached so
	 * every later call rethrows it, and other throwables pass through unwrapped via Linkage.pass.
	 */
	private static String decryptSite0(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs exactly the (int, long) to String shape, which the primitive
			// arguments and the String cast supply; Linkage.site already rejected targets of any
			// other type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Finds the bootstrap method once and caches it in cell 1; reflective lookup failures are
	 * turned into LinkageErrors so they are cached and rethrown like linking errors.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(Config.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Call type shared by all decryptSite methods, and the type Linkage.site checks each target
	 * against.
	 */
	private static MethodType siteType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Works like decryptSite0 but uses cell 2; decryptSite2 through decryptSite11 use cells 3
	 * through 12, so together with bootstrapHandle in cell 1 each of the 13 cells has one owner.
	 */
	private static String decryptSite1(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite2(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite3(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite4(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite5(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite6(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite7(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite8(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite9(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Supplies the string evaluateFlag compares exactly; cached in cell 11.
	 */
	private static String decryptSite10(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Supplies the string evaluateFlag compares ignoring case; cached in cell 12.
	 */
	private static String decryptSite11(int index, long key) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Caches each linked call site or handle once; a linkage failure is kept and rethrown on every use
	private static final class Linkage {
		/**
		 * Sized 13 to match cells 0 through 12; a cell stays null until its first link attempt
		 * finishes.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet stores only into an empty cell and the following get returns whichever
			// entry won, so threads racing on one cell all use the same result.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A failed link rethrows the same LinkageError on each call instead of trying to link
		 * again.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The arguments arrive as lookup, name and type, so arguments[2] is the expected
		 * MethodType. A result that is not a CallSite, or whose target has another type, is
		 * rejected. Errors propagate as is, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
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

		/**
		 * Requires a bootstrap with at least two parameters, the first a Lookup, then passes its
		 * result through identity on the class in arguments[2], which casts it to that class.
		 */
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

		/**
		 * A LinkageError cause is returned as is; otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
		 * anything else to IncompatibleClassChangeError. The cause is set to the original cause,
		 * or to the exception itself.
		 */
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

		/**
		 * Same unchecked-cast throw as rethrow, so checked throwables from a call-site target
		 * reach the caller unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
