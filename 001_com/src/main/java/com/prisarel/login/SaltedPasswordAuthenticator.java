/*
 * Verifies and builds stored password records bound to one player name, on top of
 * PasswordHasher2's hashPassword. matches splits a record by a delimiter and rejects it when the
 * name field differs from playerName, ignoring case. Otherwise it compares the stored hash with
 * the input hashed once, then salted, prefixed or used as it is, depending on the field count and
 * a second split. hashPassword makes new records through computeSaltedHash and buildHashRecord
 * with a random salt. Each literal text piece comes from a callSiteStringN method, linked lazily
 * through CallSiteLinkage and bootstrap, while a decrypts entries of encryptedStrings5 on demand
 * and caches them in decryptedStrings2.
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
 * Abstract; subclasses pass the hash algorithm and the player name through the protected
 * constructor, and the name is fixed for the object's life.
 */
abstract class SaltedPasswordAuthenticator extends PasswordHasher2 {
	/**
	 * Integer.reverse of zero is zero, so mismatchResult and mismatchFlag make matches return
	 * false; the other reversed values here serve as field indexes, masks and keys, fixed once at
	 * class initialization.
	 */
	private static int mismatchResult = Integer.reverse(0);
	private static int nameFieldIndex = Integer.reverse(Integer.MIN_VALUE);
	private static int mismatchFlag = Integer.reverse(0);
	private static int hashFieldIndex = Integer.reverse(1073741824);
	private static int splitMaskC = Integer.reverse(Integer.MIN_VALUE);
	private static int ivMask = Integer.reverse(-1);
	private static long keySecondary = Long.reverse(-3357123954741578198L);
	private static int saltedSplitCount;
	private static int saltFieldIndex = Integer.reverse(Integer.MIN_VALUE);
	private static int tokenMask = Integer.reverse(1073741824);
	private static int radixMask = Integer.reverse(-1);
	private static long siteIndexAc = Long.reverse(-3357123954741578198L);
	private static int legacyHashIndex = Integer.reverse(0);
	private static int prefixMask = Integer.reverse(-1073741824);
	private static long prefixKeyHigh = Long.reverse(-3357123954741578198L);
	/**
	 * Each x >>> n | x << -n (or << ~n + 1, which equals -n) rotates x right by n mod 32, because
	 * Java uses only the low five bits of an int shift count; the & ~0 changes nothing.
	 */
	private static int sepCodeOne = (1 >>> 158 | 1 << ~ 158 + 1) & (~ 0);
	private static long keyLowBits = Long.reverse(4425096201354638890L);
	private static long keyTertiary = Long.reverse(-1441151880758558720L);
	private static int fourthFieldIndex;
	private static int prefixLength = 320 >>> 166 | 320 << - 166;
	private static long keyPrimary = Long.reverse(-3357123954741578198L);
	private static int seedMask = Integer.reverse(1610612736);
	private static long keyPrimaryHigh = Long.reverse(4425096201354638890L);
	private static long keyHighBits = Long.reverse(-1441151880758558720L);
	private static int saltedKeyMask = Integer.reverse(402653184);
	private static int suffixMask2 = (1792 >>> 168 | 1792 << ~ 168 + 1) & (~ 0);
	private static long suffixKeyPrimary = Long.reverse(-3357123954741578198L);
	private static int padMask = Integer.reverse(268435456);
	private static long padKeyHigh = Long.reverse(4425096201354638890L);
	private static long suffixKeyTail = Long.reverse(-1441151880758558720L);
	private static int delimiterCode = Integer.reverse(-1);
	private static int splitMaskB = 1207959552 >>> 219 | 1207959552 << ~ 219 + 1;
	private static long suffixKeyHigh = Long.reverse(4425096201354638890L);
	private static long keyTailBits = Long.reverse(-1441151880758558720L);
	private static long delimiterKey = Long.reverse(-3357123954741578198L);
	private static int encryptedTableSize = 2560 >>> 72 | 2560 << - 72;
	private static int delimiterMask = (0 >>> 153 | 0 << - 153) & (~ 0);
	private static int decryptedTableSize = Integer.reverse(1342177280);

	/**
	 * recordFieldCount and extendedFieldCount are set to 3 and 4 in the static block and are the
	 * only field counts matches accepts, matching its case labels.
	 */
	private static int recordFieldCount;
	private static int extendedFieldCount;
	/**
	 * Compared without regard to case against the name field of each record, and written as it is
	 * into every record buildHashRecord makes.
	 */
	private final String playerName;

	private static String[] decryptedStrings2;
	private static String[] encryptedStrings5;

	/**
	 * Calls super.hashPassword directly because this class overrides hashPassword to build a whole
	 * salted record; calling the override here would recurse through computeSaltedHash and
	 * buildHashRecord back into hashRaw without end.
	 */
	public String hashRaw(final String password) {
		return super.hashPassword(password);
	}

	@Override
	public boolean matches(final String input, final String encrypted) {
		// String.split reads the delimiter as a regular expression and drops trailing empty
		// pieces, so a record ending in delimiters yields fewer fields.
		final String[] split = encrypted.split(callSiteString0(delimiterMask & delimiterCode, delimiterKey));
		// Records of any other length skip all hashing and return mismatchResult.
		if (split.length == recordFieldCount || split.length == extendedFieldCount) {
			final String name = split[nameFieldIndex];
			if (!name.equalsIgnoreCase(playerName)) {
				return mismatchFlag != 0;
			}

			// The input is hashed once here; each later branch either compares this value directly
			// or hashes it again with a salt.
			final String inputHashed = hashRaw(input);
			final String stored = split[hashFieldIndex];
			switch (split.length) {
				case 3:
					// Splits the whole record again with a second delimiter, not just the hash
					// field, so a salt can be taken from the text after it.
					String[] split2 = encrypted.split(callSiteString1(splitMaskC & ivMask, keySecondary));
					// saltedSplitCount is 2, so this branch needs exactly one match of the second
					// delimiter.
					if (split2.length == saltedSplitCount) {
						final String salt = split2[saltFieldIndex];
						// The stored field must equal hash(hash(input) + salt), followed by a
						// separator and the salt itself, the same shape buildHashRecord writes
						// after the name.
						return stored.equals(hashRaw(inputHashed + salt) + callSiteString2(tokenMask & radixMask, siteIndexAc) + salt);
					}

					// Because split drops trailing empties, length 0 occurs only when the record
					// is nothing but delimiter matches; otherwise the first piece must equal a
					// prefix, the name, a separator and the once-hashed input.
					if (split2.length > 0) {
						return split2[legacyHashIndex].equals(callSiteString3(prefixMask, prefixKeyHigh) + name + callSiteString4(sepCodeOne, keyLowBits ^ keyTertiary) + inputHashed);
					}
					// Reached only when the second split yields no pieces.
					return stored.equals(inputHashed);
				case 4:
					// With four fields the last one acts as a salt, appended to the once-hashed
					// input with no separator before hashing again.
					return stored.equals(hashRaw(inputHashed + split[fourthFieldIndex]));
				default:
					// The message combines decrypted text, the algorithm field of the superclass
					// and the field count.
					throw new IllegalArgumentException(callSiteString5(prefixLength, keyPrimary) + algorithm + callSiteString6(seedMask, keyPrimaryHigh ^ keyHighBits) + split.length);
			}
		}
		return mismatchResult != 0;
	}

	// Decrypts the table entry at idx once and caches it; looked up by name from bootstrap.
	private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The cache key is the caller's long mixed with two constants; the same idx always maps to
		// the same cache slot whatever key is passed.
		final long keyIdx = key ^ 0b110111 ^ 0xb174c05f0a1bdf7aL;
		// Decrypts each slot at most once on this path; later calls return the cached text.
		if (decryptedStrings2[idx] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67));
			}

			final byte[] key2 = new byte[8];
			// Splits keyIdx into eight bytes, most significant first: for keyIdx
			// 0x0102030405060708 the loop yields bytes 1, 2, 3, 4, 5, 6, 7, 8.
			key2[0] = (byte) (keyIdx >>> 0x38);
			for (int i = 0x1; i < 0x8; ++i) {
				key2[i] = (byte) ((keyIdx << (i << 0x3)) >>> 0x38);
			}

			// The eight bytes form a DES key, and the IV is eight zero bytes.
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
			// The table entry is Base64 text; it is decoded, decrypted and read as UTF-8 before
			// being cached.
			decryptedStrings2[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[idx])), StandardCharsets.UTF_8);
		}
		return decryptedStrings2[idx];
	}

	public String buildHashRecord(String input, String salt) {
		// Record layout: a leading piece, the player name, a separator, hash(hash(input) + salt),
		// another separator, then the salt; the double hash matches the check in the salted branch
		// of matches.
		return callSiteString7(suffixMask2, suffixKeyPrimary) + playerName + callSiteString8(padMask, padKeyHigh ^ suffixKeyTail) + hashRaw(hashRaw(input) + salt) + callSiteString9(splitMaskB, suffixKeyHigh ^ keyTailBits) + salt;
	}

	public String computeSaltedHash(final String input) {
		// The salt comes from RandomSource.randomStringOf with ConfigKeyHolder.cipherKey and
		// saltedKeyMask as arguments, so each call gives a fresh record for the same password.
		return buildHashRecord(input, RandomSource.randomStringOf(ConfigKeyHolder.cipherKey, saltedKeyMask));
	}

	static {
		// Runs after the field initializers above it, so encryptedTableSize and decryptedTableSize
		// are already set when the arrays are made.
		recordFieldCount = 0x3;
		fourthFieldIndex = 0x3;
		extendedFieldCount = 0x4;
		saltedSplitCount = 0x2;
		decryptedStrings2 = new String[decryptedTableSize];
		encryptedStrings5 = new String[encryptedTableSize];
		// Must run after both arrays exist, since it writes into encryptedStrings5.
		initEncryptedStrings();
	}

	private static void initEncryptedStrings() {
		// desKeySeed is declared below with no initializer, so this value is not overwritten when
		// static initialization reaches that declaration.
		desKeySeed = 6083858778054760124L;
		// Unlike a, this derivation does not mix in 0b110111.
		final long keyIdx = desKeySeed ^ 0xb174c05f0a1bdf7aL;
		try {
			final Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			final byte[] key = new byte[8];
			key[0] = (byte) (keyIdx >>> 0x38);
			for (int i = 0x1; i < 0x8; ++i) {
				key[i] = (byte) ((keyIdx << (i << 0x3)) >>> 0x38);
			}

			cipher.init(Cipher.DECRYPT_MODE, instance.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

			// With stringTableSize equal to 1 the loop runs once, so only case 0 fills the table,
			// writing slots 0 to 9.
			final int stringTableSize = 0b1;
			for (int i = 0x0; i < stringTableSize; ++i) {
				switch (i) {
					case 0:
						encryptedStrings5[0x0] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x1] = StringDecoder7.F("", (byte) 0b100101, 70);
						encryptedStrings5[0x2] = StringDecoder7.D("", (byte) 0b100101, 68);
						encryptedStrings5[0x3] = StringDecoder7.E("", (byte) 0b100101, 69);
						encryptedStrings5[0x4] = StringDecoder7.B("", (byte) 0b100101, 66);
						encryptedStrings5[0x5] = StringDecoder7.D("", (byte) 0b100101, 68);
						encryptedStrings5[0x6] = StringDecoder7.B("", (byte) 0b100101, 66);
						encryptedStrings5[0x7] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x8] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x9] = StringDecoder7.E("", (byte) 0b100101, 69);
						break;
					case 1:
						encryptedStrings5[0x0] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x1] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x2] = StringDecoder7.A("", (byte) 0b100101, 65);
						encryptedStrings5[0x3] = StringDecoder7.B("", (byte) 0b100101, 66);
						encryptedStrings5[0x4] = StringDecoder7.D("", (byte) 0b100101, 68);
						encryptedStrings5[0x5] = StringDecoder7.F("", (byte) 0b100101, 70);
						encryptedStrings5[0x6] = StringDecoder7.F("", (byte) 0b100101, 70);
						encryptedStrings5[0x7] = StringDecoder7.F("", (byte) 0b100101, 70);
						encryptedStrings5[0x8] = StringDecoder7.B("", (byte) 0b100101, 66);
						encryptedStrings5[0x9] = StringDecoder7.B("", (byte) 0b100101, 66);
						break;
					case 2:
						encryptedStrings5[0x0] = StringDecoder7.E("", (byte) 0b100101, 69);
						break;
					case 4:
						encryptedStrings5[0x0] = StringDecoder7.C("", (byte) 0b100101, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			// Any failure, checked or not, leaves the static initializer unchanged through
			// rethrowUnchecked.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Giving this field an initializer would reset it after the static block had already set it,
	 * because static initializers run in source order.
	 */
	private static long desKeySeed;

	/**
	 * Finds a static method of this class whose type is read from a descriptor, adapts it to the
	 * requested type and wraps it in a MutableCallSite.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(SaltedPasswordAuthenticator.class,
					new String(new byte[] { (byte) 0x61 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0b1111101, 66), SaltedPasswordAuthenticator.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// The error message includes the requested name and type, and the original exception
			// is kept as the cause.
			throw new RuntimeException(StringDecoder7.C("", (byte) 0b1111101, 67) + name + StringDecoder7.A("", (byte) 0b1111101, 65) + type.toString(), e);
		}
	}

	@Override
	public String hashPassword(String plain) {
		return computeSaltedHash(plain);
	}

	protected SaltedPasswordAuthenticator(final String algorithm, final String playerName) {
		super(algorithm);
		this.playerName = playerName;
	}

	/**
	 * T is inferred as an unchecked type at the call site, so checked throwables pass through
	 * undeclared; the method never returns, and callers write throw so the compiler sees the path
	 * end.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Cell 0 holds this site; cell 1 belongs to bootstrapHandle, and callSiteString1 to
	 * callSiteString9 use cells 2 to 10.
	 */
	private static String callSiteString0(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(0);
		if (holder == null) {
			try {
				// A LinkageError during linking is cached, so every later call throws the same
				// error instead of trying again.
				holder = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the target type to be exactly (int, long) to String, which
			// CallSiteLinkage.site already checked while linking.
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			// Passes the throwable on unchanged rather than wrapping it.
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Shared by every callSiteStringN; a reflective failure is turned into a LinkageError by
	 * failure and cached like any other.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SaltedPasswordAuthenticator.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) holder.get();
	}

	/**
	 * The standard bootstrap shape: Lookup, name and MethodType in, Object out, which bootstrap
	 * matches.
	 */
	private static MethodType bootstrapType() {
		final Class<?>[] descriptorWords = new Class[3];
		descriptorWords[0] = MethodHandles.Lookup.class;
		descriptorWords[1] = String.class;
		descriptorWords[2] = MethodType.class;
		final MethodType type = MethodType.methodType(Object.class, descriptorWords);
		return type;
	}

	/**
	 * Every callSiteStringN links to this type, and site rejects any target of another type.
	 */
	private static MethodType stringCallType() {
		final Class<?>[] descriptorWords = new Class[2];
		descriptorWords[0] = int.class;
		descriptorWords[1] = long.class;
		return MethodType.methodType(String.class, descriptorWords);
	}

	/**
	 * Same pattern as callSiteString0, with its own cell 2.
	 */
	private static String callSiteString1(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(2);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString2(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(3);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString3(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(4);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString4(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(5);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString5(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(6);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString6(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(7);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString7(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(8);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String callSiteString8(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(9);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Uses cell 10, the last of the eleven cells.
	 */
	private static String callSiteString9(int arg0, long arg1) {
		CallSiteLinkage holder = CallSiteLinkage.cells.get(10);
		if (holder == null) {
			try {
				holder = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
			} catch (LinkageError error) {
				holder = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	// Lazily links each call site once and remembers either the result or the linkage failure.
	private static final class CallSiteLinkage {
		/**
		 * Eleven slots, indexes 0 to 10; once a slot is set it never changes.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first holder win when threads race, and returning the stored
		 * value makes every caller share it.
		 */
		static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		/**
		 * A cached failure is thrown again on each use.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args holds the lookup, name and type in that order; a result that is not a CallSite, or
		 * has a target of another type, is rejected.
		 */
		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object linkage = bootstrap.invokeWithArguments(args);
				if (!(linkage instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) linkage).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return linkage;
			} catch (Error error) {
				// Errors propagate as they are; any other throwable is wrapped in
				// BootstrapMethodError.
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Needs at least two bootstrap parameters with a Lookup first; the bootstrap result goes
		 * through an identity handle of type args[2], which checks and converts it to that class.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Keeps a LinkageError cause as it is; otherwise picks the matching error,
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and falls back to
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(final ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError next = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				next = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				next = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				next = new NoSuchFieldError(error.getMessage());
			}
			// The cause is the original's cause when there is one, and otherwise the reflective
			// exception itself.
			next.initCause(error.getCause() == null ? error : error.getCause());
			return next;
		}

		/**
		 * Same unchecked rethrow trick as rethrowUnchecked, used by the callSiteStringN methods.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
			throw (T) error;
		}
	}
}
