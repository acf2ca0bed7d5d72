/*
 * Checks a password against a stored hash string. The string is trimmed and split, and one part is
 * placed inside a regular expression that must match the whole trimmed text. Its groups give a
 * numeric cost parameter and a URL-safe Base64 payload, whose leading bytes act as the salt. Key
 * bytes derived from the password plus each candidate trailing character are compared with the
 * rest of the payload. The delimiter, pattern pieces, algorithm name and error texts come from
 * helper methods that link a MutableCallSite once through a reflectively found bootstrap method
 * and cache the result, or the failure, in one of ten Linkage cells.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class CredentialVerifier {

    /**
     * Rejects any bit count that shares a bit with PasswordVerifier.shiftGuardMask, building the
     * message from fetched text followed by the rejected count; otherwise returns shiftBase
     * shifted left by that count.
     */
    private static int safeShiftLeft(int bits) {
		if ((bits & PasswordVerifier.shiftGuardMask) != 0) {
			throw new IllegalArgumentException(String.valueOf(new StringBuilder().append(shiftErrorText(PasswordVerifier.shiftMask & PasswordVerifier.groupIndexB, PasswordVerifier.shiftSeed)).append(bits)));
		}
		return PasswordVerifier.shiftBase << bits;
	}

    /**
     * Throws StringIndexOutOfBoundsException when the stored string is shorter than substringStart
     * plus suffixLength, because substring receives a negative or reversed range.
     */
    public static boolean verifyHash(final String password, final String hashedPassword) {
		final String substring = hashedPassword.substring(PasswordVerifier.substringStart, hashedPassword.length() - PasswordVerifier.suffixLength);
        // String.split takes its argument as a regular expression, and too few parts make the
        // index throw ArrayIndexOutOfBoundsException.
        final String regex = substring.split(delimiterText(PasswordVerifier.delimiterSeed, PasswordVerifier.desKeySeedB ^ PasswordVerifier.seedI))[PasswordVerifier.splitPartIndex];
        // The split part is placed into the pattern unescaped, so any regex metacharacters in it
        // act as pattern syntax, not literal text.
        Pattern compile = Pattern.compile(String.valueOf(new StringBuilder().append(patternPrefixText(PasswordVerifier.patternGroupIndex, PasswordVerifier.keySeedC ^ PasswordVerifier.prefixKeySeed)).append(regex).append(patternSuffixText(PasswordVerifier.patternSeedB, PasswordVerifier.keySeedF ^ PasswordVerifier.keySeedB))));
		// A part no longer than minLengthThreshold swaps in a second prefix and suffix; the part
		// itself stays the same.
		if (regex.length() <= PasswordVerifier.minLengthThreshold) {
			compile = Pattern.compile(String.valueOf(new StringBuilder().append(shortPatternPrefixText(PasswordVerifier.patternBase & PasswordVerifier.patternMask, PasswordVerifier.keySeedG)).append(regex).append(shortPatternSuffixText(PasswordVerifier.patternShiftA, PasswordVerifier.maskLongA ^ PasswordVerifier.maskLongB))));
		}
		final Matcher matcher = compile.matcher(substring);
        // matches() needs the whole trimmed string to fit the pattern, so trailing extra text
        // leads to the no-match result, not to a partial parse.
        if (!matcher.matches()) {
			return PasswordVerifier.noMatchResult != 0;
		}
		// Integer.parseInt throws NumberFormatException if the captured group is not a decimal
		// int, so malformed cost text surfaces as an exception, not as false.
		final int intParam = PasswordVerifier.checkedShiftLeft(Integer.parseInt(matcher.group(PasswordVerifier.matchGroupIndex)));
		// The URL-safe decoder throws IllegalArgumentException on characters outside its alphabet.
		final byte[] decode = Base64.getUrlDecoder().decode(matcher.group(PasswordVerifier.encryptedGroupIndex));
		// Arrays.copyOfRange pads with zero bytes if endOffset runs past the decoded length, so a
		// short payload still yields a full-size salt.
		final byte[] copyOfRange = Arrays.copyOfRange(decode, PasswordVerifier.startOffset, PasswordVerifier.endOffset);
		final char[] alphabet = PasswordVerifier.alphabet;
		final int length = alphabet.length;
		int index = PasswordVerifier.alphabetStart;
		// try each possible trailing character appended to the password
		while (index < length) {
			final char c = alphabet[index];
			// Each candidate is the password with one alphabet character appended, hashed with the
			// same salt and cost.
			final byte[] deriveKey = PasswordVerifier.deriveHash(String.valueOf(new StringBuilder().append(password).append(c)).toCharArray(), copyOfRange, intParam);
			// A null from deriveHash ends the whole search with the mismatch result, with no
			// further candidates tried.
			if (deriveKey == null) {
				return PasswordVerifier.mismatchResult != 0;
			}
			int n = PasswordVerifier.accumulatorInit;
			// Stored key bytes start right after the salt, so entry i is compared with decode[salt
			// length + i]; a payload shorter than salt plus derived key throws
			// ArrayIndexOutOfBoundsException.
			for (int i = PasswordVerifier.accumulatorStart; i < deriveKey.length; ++i) {
				// XOR is zero only for equal bytes, and OR keeps any set bit. For example, derived
				// 0x12,0x34 against stored 0x12,0x35 gives 0x00 then 0x01, so n ends at 0x01 and
				// this candidate fails. Every byte is visited even after a difference, so the
				// loop's length does not depend on where the first difference lies.
				n |= (decode[copyOfRange.length + i] ^ deriveKey[i]);
				if (StringDecoder7.D("\u03e7\u03e8", (byte) 6, 68).length() <= 0) {
					return ((0x2b ^ 0x70 ^ (0x5d ^ 0x11)) & (101 + 38 - -38 + 11 ^ 91 + 2 - -22 + 56 ^ -StringDecoder7.E("\u04e2", (byte) 6, 69).length()) & 1) != 0;
				}
			}
			// n stays zero only when every derived byte equals its stored byte.
			if (n == 0) {
				return PasswordVerifier.successResult != 0;
			}
			index++;
			if (-StringDecoder7.B("\u00ab", (byte) 6, 66).length() >= 0) {
				return ((0x55 ^ 0x70) & ~(0x70 ^ 0x55) & 1) != 0;
			}
		}
		return PasswordVerifier.mismatchResult != 0;
	}

    /**
     * Builds a PBEKeySpec of keyBitLength bits and returns the encoded secret from a
     * SecretKeyFactory whose algorithm name is fetched at run time. An InvalidKeySpecException or
     * NoSuchAlgorithmException is logged and yields null, not a thrown exception.
     */
    private static byte[] deriveKey(final char[] password, final byte[] salt, final int iterations) {
        final PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, iterations, PasswordVerifier.keyBitLength);
        try {
            return SecretKeyFactory.getInstance(keyAlgorithmText(PasswordVerifier.iterationCount, PasswordVerifier.seedH)).generateSecret(pbeKeySpec).getEncoded();
        }
        catch (InvalidKeySpecException exception) {
            ErrorLogger.logException(invalidKeyText(PasswordVerifier.invalidKeyErrorCode, PasswordVerifier.errorSalt), exception);
            if (StringDecoder7.E("\u0523", (byte)71, 69).length() <= ((0x9A ^ 0xA5) & ~(0x26 ^ 0x19))) {
                return null;
            }
        }
        catch (NoSuchAlgorithmException exception2) {
            ErrorLogger.logException(missingAlgorithmText(PasswordVerifier.algorithmErrorCode & PasswordVerifier.algorithmMask, PasswordVerifier.algorithmSeed), exception2);
        }
        // Reached after a logged failure, so callers get null instead of an exception.
        return null;
    }

    /**
     * Decrypts one entry of PasswordVerifier.encryptedStrings at most once and serves later calls
     * from decryptedStringCache. The key argument is first XORed with fixed constants, so the same
     * code with a different key gives different key bytes.
     */
    private static String decryptString(int _code, long _key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    	_key = _key ^ 4L ^ 0xab64e7915789884eL;
			if (PasswordVerifier.decryptedStringCache[_code] == null) {
				Cipher cipher;
				SecretKeyFactory instance;
				try {
					cipher = Cipher.getInstance(StringDecoder7.C("\u0492\u0494\u04a3\u0480\u0495\u0495\u0497\u0484\u04a6\u04a2\u049b\u04ac\u048f\u04ab\u04bd\u04c1\u04c2\u04c8\u04ce\u04c8", (byte) 51, 67));
					instance = SecretKeyFactory.getInstance(StringDecoder7.F("\u0533\u0535\u0544", (byte) 51, 70));
				} catch (Exception ex) {
					throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04b9\u048b\u04bd\u04ac\u04b4\u04bd\u04b9\u0490\u04b9\u04bd", (byte) 51, 66));
				}
				if (StringDecoder7.B("\u0105", (byte) 51, 66).length() <= 0) {
					return null;
				}
				// DES key bytes are taken from the mixed 64-bit key
				final byte[] array = new byte[PasswordVerifier.constants[31]];
				array[PasswordVerifier.constants[2]] = (byte) (_key >>> PasswordVerifier.constants[32]);
				for (int i = PasswordVerifier.constants[6]; i < PasswordVerifier.constants[31]; ++i) {
					// Byte i is the mixed key shifted left by i times constants[31] and then
					// unsigned-shifted right by constants[32], so each slot takes a different bit
					// range of the 64-bit value.
					array[i] = (byte) ((_key << i * PasswordVerifier.constants[31]) >>> PasswordVerifier.constants[32]);
					if (StringDecoder7.F("\u050f\u0510\u0511", (byte) 51, 70).length() <= 0) {
						return null;
					}
				}
				// The cipher is set up with mode constants[33], the DES key built from the array,
				// and a new IV array of the same length, which Java fills with zeros.
				cipher.init(PasswordVerifier.constants[33], instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[PasswordVerifier.constants[31]]));
				// The entry is Base64-decoded with the standard decoder before decryption, and the
				// plaintext is read as UTF-8.
				PasswordVerifier.decryptedStringCache[_code] = new String(cipher.doFinal(Base64.getDecoder().decode(PasswordVerifier.encryptedStrings[_code])), StandardCharsets.UTF_8);
			}
			return PasswordVerifier.decryptedStringCache[_code];
		}

    /**
     * Bootstrap method used by the text helpers. It finds a static method of PasswordVerifier by a
     * fetched name and descriptor, adapts it with asType to the requested call type, and wraps it
     * in a MutableCallSite. Any failure becomes a RuntimeException whose message ends with the
     * requested name and type.
     */
    private static Object _1301036480(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class, StringDecoder7.B("\u0114\u0119\u0119\u011e\u011f\u0119\u0120\u011f\u0124\u0121", (byte) 50, 66), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010b\u012d\u012f\u010f\u0133\u0152\u014a\u0160\u014c\u011b\u0159\u014f\u015d\u0157\u0120\u0145\u0167\u0166\u015e\u0164\u015e\u0133", (byte) 50, 65), PasswordVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u081f\u07f1\u0823\u0812\u081a\u0823\u081f\u07f6\u081f\u0823\u04a0", (byte) 50, 67)).append(name).append(StringDecoder7.B("\u011d", (byte) 50, 66)).append(type.toString())), e);
        }
    }

    /**
     * Links on first use through cell 0 and then calls the site's target. invokeExact needs the
     * exact (int, long)String shape, which matches textType. A cached LinkageError is rethrown on
     * every later call, and any throwable from the target is rethrown unchecked through pass.
     */
    private static String shiftErrorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-954444721", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method that all text helpers share. A reflective
     * lookup failure is turned into the matching LinkageError by failure and cached, so later
     * calls rethrow it without another lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "_1301036480", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object, which
     * findStatic needs in order to resolve _1301036480.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type every text helper passes to the bootstrap method; site checks the linked
     * target against it.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as shiftErrorText, using cell 2 and its own name string; the result is the
     * delimiter used by verifyHash.
     */
    private static String delimiterText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1482022893", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 3; gives the suffix for the longer-part pattern.
     */
    private static String patternSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "57018543", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 4; gives the prefix for the longer-part pattern.
     */
    private static String patternPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "268410475", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 5; gives the suffix used when the split part is at or below the length
     * threshold.
     */
    private static String shortPatternSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "497234665", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 6; gives the prefix for the short-part pattern.
     */
    private static String shortPatternPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-790901709", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 7; gives the SecretKeyFactory algorithm name used by deriveKey.
     */
    private static String keyAlgorithmText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "725627659", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 8; gives the log text for an invalid key spec.
     */
    private static String invalidKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1775763376", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links through cell 9; gives the log text for a missing algorithm.
     */
    private static String missingAlgorithmText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1406538375", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, cached per cell together with any linkage failure
    private static final class Linkage {
        /**
         * One slot per helper: the ten indices 0 to 9 are each used by exactly one method above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, so when threads race the first entry
         * wins and every caller reads back that same entry, even one whose own value was dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each call, so a broken link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap method with the lookup, name and type, then requires a CallSite
         * whose target type equals the requested type. A RuntimeException from the bootstrap
         * method, or the ClassCastException or WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError, a LinkageError, so the helpers' catch blocks cache it.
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
         * Checks that the bootstrap method takes a Lookup first and at least two parameters, then
         * passes its result through an identity handle for the Class in arguments[2], which
         * converts the value to that type.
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
         * A LinkageError already present as the cause is returned unchanged. Otherwise the error
         * type follows the exception: for example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message and that exception as its cause. Unmatched types
         * fall back to IncompatibleClassChangeError.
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

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast is unchecked and erased, so a checked throwable passes through without a
            // throws clause. The RuntimeException return type lets callers write throw
            // Linkage.pass(x), which the compiler treats as ending the method.
            throw (T) thrown;
        }
    }
}
