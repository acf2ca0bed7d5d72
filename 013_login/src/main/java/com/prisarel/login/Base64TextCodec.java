/*
 * Converts between bytes or text and Base64, using UTF-8 for text on both sides, and builds its
 * error messages lazily through cached, dynamically linked lookups. When a public method gets null
 * or undecodable input, it asks a callSiteN helper for the message text. The helper links a call
 * site once through bootstrap, whose target is method a, and later calls reuse that site. Method a
 * derives a DES key from its seed, Base64-decodes and decrypts the entry of encryptedStrings at
 * the given index, and caches the text in decryptedCache. The static initializer must fill
 * encryptedStrings before any message is requested.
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

public final class Base64TextCodec {
   	
	public static String encodeBase64(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException(callSite0(keyK, seedL));
        }
        // The encoder emits only ASCII characters, so building the String with the platform
        // charset gives the same text on any platform.
        return new String(Base64.getEncoder().encode(data));
    }
	
	public static byte[] decodeBase64(byte[] data) {
        try {
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            // Any decoding failure, including malformed Base64, is wrapped in an unchecked
            // exception that keeps the original as its cause.
            throw new RuntimeException(callSite1(seedE, seedF ^ seedG), e);
        }
    }

    public static String decodeBase64String(String data) {
        if (data == null) {
            throw new IllegalArgumentException(callSite2(seedA, seedB ^ seedD));
        }
        byte[] decodedBytes = decodeBase64(data.getBytes(StandardCharsets.UTF_8));
        // Bytes that are not valid UTF-8 become replacement characters here instead of raising an
        // error.
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
    
    public static String encodeBase64String(String data) {
        if (data == null) {
            throw new IllegalArgumentException(callSite3(seedH, seedI ^ seedJ));
        }
        return encodeBase64(data.getBytes(StandardCharsets.UTF_8));
    }
    
	/**
	 * Integer.reverse mirrors the bit order, so these int fields hold small indices: seedA is 0,
	 * seedE is 1, seedH is 2 and keyK is 3. Each index picks the entry that a decrypts for the
	 * matching message.
	 */
	private static int seedA = Integer.reverse(0);
	private static long seedB = Long.reverse(-6981688631778973563L);
	private static long seedD = Long.reverse(-8502796096475496448L);
	private static int seedE = Integer.reverse(-2147483648);
	private static long seedF = Long.reverse(-6981688631778973563L);
	private static long seedG = Long.reverse(-8502796096475496448L);
	private static int seedH = Integer.reverse(1073741824);
	private static long seedI = Long.reverse(-6981688631778973563L);
	private static long seedJ = Long.reverse(-8502796096475496448L);
	private static int keyK = Integer.reverse(-1073741824);
	private static long seedL = Long.reverse(1521107464696522885L);
	/**
	 * Integer.reverse of 2 to the 29th sets only bit 2, so both arrays get length 4, one slot for
	 * each message index 0 to 3.
	 */
	private static int sizeA = Integer.reverse(536870912);
	private static int sizeB = Integer.reverse(536870912);
	private static String[] decryptedCache = new String[sizeA];
	private static String[] encryptedStrings = new String[sizeB];
	private static long desKeySeed;
 
	// Looked up by name from bootstrap, so the name must stay "a".
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

		// The XOR masks are applied to the seed passed in, so each call site's seed pair must
		// combine to the value that yields the right key for its index.
		long desKey = seed ^ 0x51L ^ 0x41eda1ee96b7524L;
		Cipher c;
		SecretKeyFactory skf;
		// Decryption happens at most once per index under normal use; later calls return the
		// cached String. Two threads may both decrypt the same index, but they store equal text.
		if (decryptedCache[index] == null) {
			try {
				c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69));
			}
			// Key bytes are the big-endian bytes of the derived long
			byte[] key = new byte[8];
			key[0] = (byte) (desKey >>> 56);
			for (int i = 1; i < 8; i++) {
				// Because * binds tighter than the shifts, byte i is shifted to the top and then
				// down to the low 8 bits. For i = 1 the shift left is 8, which drops the highest
				// byte and leaves the second-highest byte for the cast.
				key[i] = (byte) (desKey << i * 8 >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE,
					skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			// The input is decoded from Base64 first and then decrypted with an all-zero IV. The
			// plaintext is read as UTF-8.
			decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	private static void initEncryptedStrings() {
		desKeySeed = -6839148930543896327L;
		long desKey = desKeySeed ^ 0x41eda1ee96b7524L;
		Cipher c;
		SecretKeyFactory skf;
		try {
			c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] key = new byte[8];
			key[0] = (byte) (desKey >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (desKey << i * 8 >>> 56);
			}
			c.init(Cipher.DECRYPT_MODE,
					skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
			// The loop runs once with i = 0, so the case 0 branch fills slots 0 to 3 of
			// encryptedStrings.
			for (int i = 0; i < 1; i++) {
				switch (i) {
				case 0:
					encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
					encryptedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
					encryptedStrings[2] = StringDecoder7.B("", (byte) 82, 66);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
					encryptedStrings[1] = StringDecoder7.D("", (byte) 82, 68);
					encryptedStrings[2] = StringDecoder7.B("", (byte) 82, 66);
					encryptedStrings[3] = StringDecoder7.B("", (byte) 82, 66);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
					break;
				default:
					break;
				}
			}
		}catch(Throwable e) {
			// Any failure, checked or not, leaves the static initializer as-is, so the class fails
			// to initialize.
			throw rethrowUnchecked(e);
		}

	}
	
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// The method handle is adapted with asType to the type the caller requested. Wrapping
			// it in a MutableCallSite gives link the CallSite it requires.
			return new MutableCallSite(lookup.findStatic(Base64TextCodec.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType
							.fromMethodDescriptorString(StringDecoder7.F("", (byte) 47, 70), Base64TextCodec.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// The failure message includes the requested name and type so a failed link can be
			// traced to its site.
			throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name
					+ StringDecoder7.A("", (byte) 47, 65) + type.toString(),
					e);
		}
	}
	
	static {
		// Static initializers run in textual order, so the arrays declared above already exist
		// when this fills encryptedStrings.
		initEncryptedStrings();
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		// Type T is inferred as RuntimeException at the call site, so checked exceptions are
		// thrown without being declared. Callers write throw rethrowUnchecked(e) so the compiler
		// sees the statement end the method.
		throw (T) e;
	}
	
	/**
	 * Caches, per call site slot, either the linked value or the linkage error
	 * that occurred while linking it.
	 */
	private static final class CallSiteCache {
		/**
		 * One slot per call site; slot 1 holds the bootstrap method handle.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int site, Object value, LinkageError error) {
			// Only the first value stored in a slot is kept. If threads race, each one returns the
			// same winning entry, so every caller shares one linked site or one error.
			cells.compareAndSet(site, null, new CallSiteCache(value, error));
			return cells.get(site);
		}

		Object get() {
			if (error != null) {
				// A cached linkage error is thrown again on every call, so a slot that failed once
				// keeps failing the same way without relinking.
				throw error;
			}
			return value;
		}

		static Object link(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the MethodType the caller asked for. A target of any other type
				// would make the later invokeExact fail, so it is rejected here.
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				// Errors pass through unchanged, and any other throwable is wrapped so that
				// callers only need to catch LinkageError.
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType((int) 0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException x) {
			// A cause that is already a LinkageError is returned as-is rather than wrapped again.
			if (x.getCause() instanceof LinkageError) {
				return (LinkageError) x.getCause();
			}
			LinkageError error;
			error = new IncompatibleClassChangeError(x.getMessage());
			// The later checks overwrite the default IncompatibleClassChangeError, so the most
			// specific matching error type wins.
			if (x instanceof IllegalAccessException) {
				error = new IllegalAccessError(x.getMessage());
			}
			if (x instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(x.getMessage());
			}
			if (x instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(x.getMessage());
			}
			// The cause is the original cause when there is one, otherwise the reflective
			// exception itself.
			error.initCause(x.getCause() == null ? x : x.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException propagate(Throwable t) throws T {
			throw (T) t;
		}
	}

	private static String callSite3(int siteHash, long seed) {
		CallSiteCache callSite = CallSiteCache.cells.get(4);
		if (callSite == null) {
			try {
				// Slot 4 belongs to this helper; slot 1 is taken by the bootstrap handle, so the
				// message helpers use slots 0, 2, 3 and 4.
				callSite = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError linkError) {
				callSite = CallSiteCache.keep(4, null, linkError);
			}
		}
		try {
			// invokeExact matches on the static types at the call, so the (String) cast and the
			// int and long arguments must equal decryptType exactly. Without the cast the call
			// would expect an Object result and fail.
			return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteHash, seed);
		} catch (Throwable t) {
			throw CallSiteCache.propagate(t);
		}
	}

	private static String callSite2(int siteHash, long seed) {
		CallSiteCache callSite = CallSiteCache.cells.get(3);
		if (callSite == null) {
			try {
				callSite = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError linkError) {
				callSite = CallSiteCache.keep(3, null, linkError);
			}
		}
		try {
			return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteHash, seed);
		} catch (Throwable t) {
			throw CallSiteCache.propagate(t);
		}
	}

	private static String callSite1(int siteHash, long seed) {
		CallSiteCache callSite = CallSiteCache.cells.get(2);
		if (callSite == null) {
			try {
				callSite = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError linkError) {
				callSite = CallSiteCache.keep(2, null, linkError);
			}
		}
		try {
			return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteHash, seed);
		} catch (Throwable t) {
			throw CallSiteCache.propagate(t);
		}
	}

	private static String callSite0(int siteHash, long seed) {
		CallSiteCache callSite = CallSiteCache.cells.get(0);
		if (callSite == null) {
			try {
				callSite = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError linkError) {
				callSite = CallSiteCache.keep(0, null, linkError);
			}
		}
		try {
			return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteHash, seed);
		} catch (Throwable t) {
			throw CallSiteCache.propagate(t);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
		CallSiteCache callSite = CallSiteCache.cells.get(1);
		if (callSite == null) {
			try {
				callSite = CallSiteCache.keep(1,
						MethodHandles.lookup().findStatic(Base64TextCodec.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError linkError) {
				callSite = CallSiteCache.keep(1, null, linkError);
			}
		}
		// A cached failure is thrown from get here, so every helper sees the same error if the
		// bootstrap method cannot be found.
		return (MethodHandle) callSite.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		// This matches the bootstrap method's signature: a Lookup, a name and a requested type,
		// returning Object.
		return MethodType.methodType(Object.class, parameters);
	}
	
	private static MethodType decryptType() {
		Class<?>[] parameters = new Class<?>[] { int.class, long.class };
		// This matches a's parameters and the callSiteN helpers, taking an int index and a long
		// seed and returning the message String.
		return MethodType.methodType(String.class, parameters);
	}
	
	
}
