/*
 * Hashes a string with a named MessageDigest algorithm and formats the digest as a number, using a
 * format string assembled from two pieces decrypted at run time. The pieces are stored as Base64
 * text in encoded, filled by the static initializer. a() decrypts one with a DES key derived from
 * a long, caching the result in decoded. prefixSite and suffixSite link their string sources
 * lazily through a bootstrap method handle. Each link result, or the LinkageError raised while
 * linking, is kept in one CallSiteCache cell so every later call reuses it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class StringCrypto {
    /**
     * Integer.reverse moves the lone top bit of MIN_VALUE to bit zero, giving 1; digest uses this
     * as the BigInteger signum so the hash bytes read as a non-negative magnitude.
     */
    private static int sign = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * Key material that initEncodedStrings XORs with the same 64-bit mask that a() also folds into
	 * its key.
	 */
	private static long keyBits = 5325449951847547488L;
	/**
	 * Java masks int shift counts to five bits, so this rotates 0x2000 right by 173 mod 32 = 13,
	 * leaving 1; the & ~0x0 keeps every bit.
	 */
	private static int one = (0x2000 >>> 173 | 0x2000 << -173) & ~0x0;
	/**
	 * Cache of decrypted strings, one slot per entry of encoded; 0x400 rotated right by 169 mod 32
	 * = 9 gives 2 slots.
	 */
	private static String[] decoded = new String[(0x400 >>> 169 | 0x400 << -169)];
	private static int argCount = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * formatSeed and digestSeed hold the same reversed value and are passed as the long argument
	 * of suffixSite and prefixSite.
	 */
	private static long formatSeed = Long.reverse(-8052014951508482158L);
	private static long digestSeed = Long.reverse(-8052014951508482158L);
	private static int cacheSize = 0x400 >>> 169 | 0x400 << -169;
	/**
	 * 0x20 rotated right by 68 mod 32 = 4 gives 2, so encoded holds two strings.
	 */
	private static int encodedCount = 0x20 >>> 68 | 0x20 << -68;
	private static String[] encoded = new String[encodedCount];
	/**
	 * Reversing all 32 one bits still gives -1, so one & mask in digest stays 1.
	 */
	private static int mask = Integer.reverse(0xffffffff);
	private static int index = (0x0 >>> 29 | 0x0 << -29) & ~0x0;
	/**
	 * 0x8000 rotated right by 175 mod 32 = 15 gives 1, so bytes.length << shift doubles the digest
	 * length.
	 */
	private static int shift = 0x8000 >>> 175 | 0x8000 << -175;
	private static int base = (0x0 >>> 226 | 0x0 << -226) & ~0x0;

    static {
        initEncodedStrings();
    }

    /**
     * An unknown algorithm name surfaces as a RuntimeException wrapping the
     * NoSuchAlgorithmException.
     */
    public static String digest(String algorithm, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();
            // The middle number is twice the digest length: a 16-byte digest gives 32 and a
            // 32-byte digest gives 64, placed between the two strings returned by the call sites.
            String format = prefixSite(base, digestSeed) + (bytes.length << shift) + suffixSite(one & mask, formatSeed);
            Object[] args = new Object[argCount];
            // argCount is 1 and index is 0, so the format receives exactly one argument, the
            // unsigned digest value.
            args[index] = new BigInteger(sign, bytes);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts encoded[n] the first time it is asked for and serves decoded[n] afterwards; n must
     * be 0 or 1 because both arrays have two slots. The key is l XOR 0x69 XOR the shared mask.
     */
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = l ^ 0x69L ^ 0x8da5900e320bfe9bL;
		String result = decoded[n];
		if (result == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]
						{}
						, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]
						{}
						, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				// Failure to obtain the cipher or key factory is rethrown unchecked with a
				// decrypted message.
				throw new RuntimeException(StringDecoder7.E(""
						, (byte)65, 69));
			}
			// spread the 64-bit key over eight bytes, most significant first
			byte[] bytes = new byte[8];
			bytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte)(key << i * 8 >>> 56);
			}
			// The IV is eight zero bytes, and DESKeySpec reads the eight key bytes built above.
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			// Assigning decoded[n] before returning makes the next call for the same n skip
			// decryption.
			decoded[n] = result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[n])), StandardCharsets.UTF_8);
		}
		return result;
	}

    private static void initEncodedStrings() {
        try {
            long key = keyBits ^ 0x8da5900e320bfe9bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]
                {}
                    , StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]
                {}
                    , StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i equal to 0, so case 0 fills both slots of encoded.
            for (int i = 0;i< 1;i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.D(""
                                , (byte)90, 68);
                        encoded[1] = StringDecoder7.E(""
                                , (byte)90, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A(""
                                , (byte)90, 65);
                        encoded[1] = StringDecoder7.D(""
                                , (byte)90, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D(""
                                , (byte)90, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F(""
                                , (byte)90, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow$ lets any Throwable, checked or not, leave unwrapped, so the class
            // initializer fails with that exception.
            throw rethrow$(t);
        }
    }

    /**
     * Links a MutableCallSite to a static method of this class found by a name built from a byte
     * array and a descriptor decrypted at run time. Its type is adapted to the requested type, and
     * failures are wrapped with the call name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(StringCrypto.class, new String(new byte[]
            {
                97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D(""
        , (byte)67, 68), StringCrypto.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F(""
					, (byte)67, 70) + name + StringDecoder7.B(""
							, (byte)67 , 66) + type.toString(), e);
		}
	}

	/**
	 * The unchecked cast to T lets a checked exception be thrown without a throws clause; the
	 * RuntimeException return type only lets callers write throw rethrow$(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
		throw ((T)ex);
	}

	/**
	 * Links cell 0 on first use; a LinkageError is stored too, so every later call rethrows that
	 * same error instead of linking again.
	 */
	private static String prefixSite(int n, long l) {
	    Object site;
	    CallSiteCache cache = CallSiteCache.cells.get(0);
	    if (cache == null) {
	        try {
	            site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature());
	            cache = CallSiteCache.keep(0, site, null);
	        } catch (LinkageError error) {
	            cache = CallSiteCache.keep(0, null, error);
	        }
	    }
	    try {
	        MethodHandle target = ((CallSite)cache.get()).getTarget();
	        // invokeExact needs the exact (int,long)String type, which CallSiteCache.site checked
	        // against stringSignature when linking.
	        return (String)target.invokeExact(n, l);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.pass(throwable);
	    }
	}

	/**
	 * Resolves the bootstrap method handle once into cell 1, turning reflective failures into
	 * LinkageErrors so they can be cached and rethrown like linking errors.
	 */
	private static MethodHandle bootstrapHandle() {
	    Object handle;
	    CallSiteCache cache = CallSiteCache.cells.get(1);
	    if (cache == null) {
	        try {
	            handle = MethodHandles.lookup().findStatic(StringCrypto.class, "", bootstrapType());
	            cache = CallSiteCache.keep(1, handle, null);
	        } catch (ReflectiveOperationException reflectiveOperationException) {
	            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
	        } catch (LinkageError linkageError) {
	            cache = CallSiteCache.keep(1, null, linkageError);
	        }
	    }
	    return (MethodHandle)cache.get();
	}

	/**
	 * Matches the bootstrap method shape: Lookup, String name and MethodType in, Object out.
	 */
	private static MethodType bootstrapType() {
	    Class<?>[] clsArray = new Class[3];
	    clsArray[0] = MethodHandles.Lookup.class;
	    clsArray[1] = String.class;
	    clsArray[2] = MethodType.class;
	    return MethodType.methodType(Object.class, clsArray);
	}

	/**
	 * The (int,long)String shape shared by a(), prefixSite and suffixSite.
	 */
	private static MethodType stringSignature() {
	    Class<?>[] clsArray = new Class[2];
	    clsArray[0] = Integer.TYPE;
	    clsArray[1] = Long.TYPE;
	    return MethodType.methodType(String.class, clsArray);
	}

	/**
	 * Same lazy linking as prefixSite but in cell 2, so the two string sources keep separate call
	 * sites.
	 */
	private static String suffixSite(int n, long l) {
	    Object site;
	    CallSiteCache cache = CallSiteCache.cells.get(2);
	    if (cache == null) {
	        try {
	            site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature());
	            cache = CallSiteCache.keep(2, site, null);
	        } catch (LinkageError error) {
	            cache = CallSiteCache.keep(2, null, error);
	        }
	    }
	    try {
	        MethodHandle target = ((CallSite)cache.get()).getTarget();
	        return (String)target.invokeExact(n, l);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.pass(throwable);
	    }
	}

	/**
	 * Immutable holder for one lazily computed value or the LinkageError that replaced it; cells
	 * has three slots, indexed 0 to 2 by the methods above.
	 */
	private static final class CallSiteCache {
	    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
	    final Object value;
	    final LinkageError error;

	    CallSiteCache(Object object, LinkageError linkageError) {
	        this.value = object;
	        this.error = linkageError;
	    }

	    static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
	        // compareAndSet lets only the first writer for a cell win; a racing thread gets that
	        // winner back, so all threads share one result.
	        cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
	        return ((CallSiteCache)cells.get(n));
	    }

	    /**
	     * A stored error is thrown on each access rather than returning null.
	     */
	    Object get() {
	        if (this.error != null) {
	            throw this.error;
	        }
	        return this.value;
	    }

	    /**
	     * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
	     * target type equals args[2]. Errors pass through unchanged and anything else becomes a
	     * BootstrapMethodError.
	     */
	    static Object site(MethodHandle bootstrap, Object... args) {
	        try {
	            Object result = bootstrap.invokeWithArguments(args);
	            if (!(result instanceof CallSite)) {
	                throw new ClassCastException();
	            }
	            if (!((CallSite)result).getTarget().type().equals(args[2])) {
	                throw new WrongMethodTypeException();
	            }
	            return result;
	        } catch (Error e) {
	            throw e;
	        } catch (Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }

	    /**
	     * Requires a bootstrap taking at least two parameters with a Lookup first. It treats
	     * args[2] as the result class and passes the result through an identity handle of that
	     * class, so a value of the wrong type fails the invoke.
	     */
	    static Object constant(MethodHandle bootstrap, Object... args) {
	        try {
	            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType((int)0) != MethodHandles.Lookup.class) {
	                throw new BootstrapMethodError();
	            }
	            Class<?> type = (Class<?>)args[2];
	            MethodHandle identity = MethodHandles.identity(type);
	            Object result = bootstrap.invokeWithArguments(args);
	            return identity.invoke(result);
	        } catch (Error e) {
	            throw e;
	        } catch (Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }

	    /**
	     * Maps a reflective exception to the matching LinkageError. For example, a
	     * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is the
	     * exception itself. A cause that is already a LinkageError is returned as it stands.
	     */
	    static LinkageError failure(ReflectiveOperationException ex) {
	        if (ex.getCause() instanceof LinkageError) {
	            return (LinkageError)ex.getCause();
	        }
	        LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
	        if (ex instanceof IllegalAccessException) {
	            error = new IllegalAccessError(ex.getMessage());
	        }
	        if (ex instanceof NoSuchMethodException) {
	            error = new NoSuchMethodError(ex.getMessage());
	        }
	        if (ex instanceof NoSuchFieldException) {
	            error = new NoSuchFieldError(ex.getMessage());
	        }
	        error.initCause(ex.getCause() == null ? ex : ex.getCause());
	        return error;
	    }

	    /**
	     * Same unchecked rethrow as rethrow$, used after invokeExact, whose Throwable may be
	     * checked.
	     */
	    static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
	        throw ((T)x);
	    }
	}
}
