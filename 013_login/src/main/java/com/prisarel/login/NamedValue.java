/*
 * Holds an immutable name and an optional value, and its toString joins them with three separator
 * strings that are kept Base64-encoded and encrypted in static state and decrypted only when first
 * needed. The static block sets the index and key parts, sizes the two string arrays and fills the
 * encrypted array through initEncodedStrings. toString reaches the decryptor a through three
 * helpers, each of which links a MutableCallSite once via the bootstrap c and keeps it in a shared
 * CallSiteLinker slot. Decrypted text is cached per index in decryptedCache, so later calls skip
 * the cipher.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NamedValue {
	
	/**
	 * Base64 ciphertexts indexed by string number; written by initEncodedStrings and read by a.
	 */
	private static String[] encryptedStrings;
	private static long keySeed;
	private static int decryptedCacheSize;
	private static int indexOne;
	private static long maskOne;
	
	/**
	 * Identifier half of the pair; set once by the constructor and never changed.
	 */
	private final String name;
	
	private static int indexZero = Integer.reverse(0);
	private static long keyZero;
	private static int maskBits = -1 >>> 58 | -1 << -58;
	
	@Nullable
	private final String value;
	
	private static long maskTwo;
	/**
	 * Decrypted text by index; a null entry means that index has not been decrypted yet.
	 */
	private static String[] decryptedCache;
	private static int indexTwo;
	private static long maskFour;
	private static long maskThree;
	private static int encryptedCount;
	
	static {
		// Index and key parts consumed by toString; the two mask pairs are XORed together there
		// before being passed on.
		keyZero = Long.reverse(6503638960079733605l);
		indexOne = 1 >>> 0 | 1 << ~0 + 1;
		maskOne = Long.reverse(5927178207776310117l);
		maskTwo = Long.reverse(576460752303423488l);
		indexTwo = 8192 >>> 44 | 8192 << ~44 + 1;
		maskThree = Long.reverse(5927178207776310117l);
		maskFour = Long.reverse(576460752303423488l);
		decryptedCacheSize = Integer.reverse(-1073741824);
		encryptedCount = (50331648 >>> 56 | 50331648 << -56) & ~0;
		// Both arrays must exist before initEncodedStrings runs, since it writes into
		// encryptedStrings by index.
		decryptedCache = new String[decryptedCacheSize];
		encryptedStrings = new String[encryptedCount];
		initEncodedStrings();
	}
	
	/**
	 * Bootstrap that links a call site to the string decryptor {@code a(int, long)}.
	 */
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Finds a static method of this class by a name built from bytes and a descriptor decoded
		// by StringDecoder7, resolved with this class's loader. asType adapts it to the requested
		// type, so the resulting call site can be invoked exactly.
		try {
			return new MutableCallSite(lookup.findStatic(NamedValue.class, new String(new byte[] {
					97
			}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c",
					(byte) 32, 69), NamedValue.class.getClassLoader())).asType(type));
		} catch(Exception e) {
			// Any lookup failure becomes a RuntimeException whose message carries the requested
			// name and type.
			throw new RuntimeException(StringDecoder7.C("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07cf\u07ef\u07d0\u07ea\u07df\u07e9\u07eb\u07f0\u07ce\u07f1\u07cb\u07f6\u046c",
					(byte) 32, 67) + name
					+ StringDecoder7.E("\u0516", (byte) 32, 69)
					+ type.toString(), e);
		}
	}
	
	/**
     * Get value of this {@link NamedValue}. The value can be null.
     */
	@Nullable
	public String getValue() {
		return this.value;
	}
	
	
	/**
	 * Stores both arguments as given; name is not checked for null.
	 */
	public NamedValue(String name, @Nullable String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
     * Get the name of this {@link NamedValue}.
     */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Decrypts the string at the given index once and caches the result.
	 */
	private static String a(int index, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException {
		// The caller's key is XORed with two constants here, so callers pass a pre-combined key
		// rather than the raw DES key.
		final long finalKey = key ^ 0x10L ^ 0x51710bb405ea0bdbl;
		String dec;
		// On a cache hit no cipher is created; two threads missing together both decrypt and store
		// the same text.
		if ((dec = decryptedCache[index]) == null) {
			Cipher cachedCipher;
			SecretKeyFactory cachedSkf;
			// A fresh cipher and key factory are fetched on each cache miss; lookup failures
			// become a RuntimeException.
			try {
				cachedCipher = Cipher.getInstance(new String(new byte[] {
						68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105,
						110, 103
				}, StandardCharsets.UTF_8));
				cachedSkf = SecretKeyFactory.getInstance(new String(new byte[] {
						68, 69, 83
				}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0856\u0876\u0857\u0871\u0866\u0870\u0872\u0877\u0855\u0878\u0852\u087d",
						(byte) 77, 67));
			}
			// Takes the key big-endian: byte i is (finalKey << 8*i) >>> 56, so finalKey
			// 0x0102030405060708 gives bytes 0x01 through 0x08.
			final byte[] keyBytes = new byte[8];
			for (int i = 0; i < keyBytes.length; ++i)
				keyBytes[i] = (byte) (finalKey << i * 8 >>> 56);
			// The IV is fixed, so the same ciphertext always decrypts to the same text.
			cachedCipher.init(Cipher.DECRYPT_MODE, cachedSkf.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// Base64 decoding happens first, then decryption, then UTF-8 decoding of the
			// plaintext.
			dec = new String(cachedCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
			// Caching here makes every later call for this index return the stored string.
			decryptedCache[index] = dec;
		}
		return dec;
	}
	
	private static void initEncodedStrings() {
		// Sets keySeed and builds a cipher the same way a does, then fills encryptedStrings step
		// by step through the switch; the loop stops before step reaches count.
		try {
			keySeed = -6430701198939422134L;
			final long key = keySeed ^ 0x51710bb405ea0bdbl;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {
					68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105,
					110, 103
			}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {
					68, 69, 83
			}, StandardCharsets.UTF_8));
			final byte[] keyBytes = new byte[8];
			for (int i = 0; i < keyBytes.length; ++i)
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("\u0559\u054a\u0530\u0571\u0541\u0567\u0530\u0532\u056c\u0558\u0534\u0537\u056c\u0570\u054d\u0577\u0579\u0575\u0540\u056b\u055f\u0553\u054e\u0540\u0579\u0573\u0574\u0587\u057c\u0561\u054a\u0558\u0556\u054b\u058d\u055d\u057b\u0585\u054c\u0561\u056b\u058b\u0563\u056e\u0584\u056b\u0574\u056c\u058c\u05a0\u0596\u055e\u0579\u05a1\u0568\u0569",
								(byte) 57, 70);
						encryptedStrings[1] = StringDecoder7.F("\u053c\u0562\u0560\u0548\u0566\u0549\u052f\u056c\u055e\u056f\u0578\u0577\u0553\u0547\u0557\u0547\u0570\u053d\u0574\u0553\u056a\u055b\u0548\u0549",
								(byte) 57, 70);
						encryptedStrings[2] = StringDecoder7.F("\u0567\u0564\u0548\u055d\u0570\u054a\u0547\u0534\u0575\u056a\u0566\u053d",
								(byte) 57, 70);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.B("\u0155\u0146\u012c\u016d\u013d\u0163\u012c\u012e\u0168\u0154\u0130\u0133\u0168\u016c\u0149\u0173\u0175\u0171\u013c\u0167\u015b\u014f\u014a\u013c\u0175\u016f\u0170\u0183\u0178\u015d\u0146\u0154\u0152\u0147\u0189\u0159\u0177\u0181\u0148\u015d\u0167\u0187\u015d\u0169\u0173\u016b\u0176\u0195\u0163\u0158\u018c\u015b\u0172\u0167\u0164\u0165",
								(byte) 57, 66);
						encryptedStrings[1] = StringDecoder7.C("\u04a7\u04cd\u04cb\u04b3\u04d1\u04b4\u049a\u04d7\u04c9\u04da\u04e3\u049e\u04da\u04d9\u049d\u04bf\u04a4\u04c6\u04bc\u04db\u04ee\u04e9\u04c9\u04ab\u04b1\u04aa\u04b2\u04c7\u04eb\u04c0\u04d7\u04e9",
								(byte) 57, 67);
						encryptedStrings[2] = StringDecoder7.B("\u0154\u0144\u0146\u015e\u0137\u0169\u012f\u012e\u0171\u015d\u016e\u0139",
								(byte) 57, 66);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.D("\u04ae\u04b0\u04c3\u04b8\u04ab\u0498\u04d4\u04ac\u04d6\u04d9\u04db\u04a3\u04c6\u04c4\u04dc\u04e6\u04b5\u04da\u04d5\u04a8\u04c2\u04ec\u04b3\u04b4",
								(byte) 57, 68);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.F("\u0539\u0537\u054b\u0542\u0561\u0529\u055f\u056c\u0540\u0537\u0579\u054e\u057b\u0546\u054b\u055a\u055f\u0539\u0568\u057a\u0559\u056b\u056f\u0563\u0581\u0586\u0555\u055a\u0574\u055b\u055a\u0586",
								(byte) 57, 70);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves the static initializer unwrapped through
			// rethrow.
			throw rethrow(thrown);
		}
	}
	
	@Override
	public String toString() {
		// Builds the text as separator, name, separator, value, separator; a null value is printed
		// as "null" by string concatenation.
		return callSiteZero(indexZero & maskBits, keyZero) + this.getName() + callSiteOne(indexOne, maskOne ^ maskTwo) + this.getValue() + callSiteTwo(indexTwo, maskThree ^ maskFour);
	}
	
	/**
	 * The unchecked cast to T is erased, so the throwable is thrown unchanged without being
	 * declared; the return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	private static String callSiteZero(int index, long key) {
		// Slot 0 holds either the linked call site or the LinkageError from linking, so a failed
		// link is rethrown on every later call rather than retried.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				// Bootstraps through c with a lookup, a call-site name and the (int, long) String
				// type.
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(callHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			// invokeExact needs exactly (int, long) returning String, which the asType in c
			// guarantees.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch(Throwable t) {
			// Rethrows the target's exception as-is via pass.
			throw CallSiteLinker.pass(t);
		}
	}
	
	/**
	 * Slot 1 caches the handle to the bootstrap c; reflective failures are turned into
	 * LinkageErrors by failure so they are stored and rethrown alike.
	 */
	private static MethodHandle callHandle() {
		Object linked;
		if((linked = CallSiteLinker.cells.get(1)) == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(NamedValue.class, "c", bootstrapType()), null);
			} catch(ReflectiveOperationException e) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch(LinkageError e) {
				linked = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle)((CallSiteLinker)linked).get();
	}
	
	private static java.lang.invoke.MethodType bootstrapType() {
		// Must match c's parameters (Lookup, String, MethodType) and Object return for findStatic
		// to succeed.
		return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
	}
	
	private static java.lang.invoke.MethodType decryptType() {
		return MethodType.methodType(String.class, new Class[] {int.class, long.class});
	}
	
	private static String callSiteOne(int index, long key) {
		// Same as callSiteZero, using slot 2.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(callHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch(Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static String callSiteTwo(int index, long key) {
		// Same as callSiteZero, using slot 3.
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(callHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch(Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	/**
	 * Result-or-error cell; slots 0, 2 and 3 hold call sites and slot 1 holds the bootstrap
	 * handle.
	 */
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);
		final Object value;
		final LinkageError error;
		
		CallSiteLinker(Object v, LinkageError e) {
			this.value = v;
			this.error = e;
		}
		
		static CallSiteLinker keep(int callContext, Object v, LinkageError e) {
			// compareAndSet only fills an empty slot, so if threads race the first stored entry
			// wins and every caller gets that one back.
			cells.compareAndSet(callContext, null, new CallSiteLinker(v, e));
			return cells.get(callContext);
		}
		
		Object get() {
			// A stored error is thrown on every access, so value is only returned after successful
			// linking.
			if (null != error) throw error;
			return value;
		}
		
		/**
		 * Calls the bootstrap with args, then checks that it returned a CallSite whose target type
		 * equals args[2]; Errors pass through and anything else is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle methodHandle, Object... args) {
			try {
				Object object = methodHandle.invokeWithArguments(args);
				if(!(object instanceof CallSite)) {
					throw (new ClassCastException());
				}
				if(!((CallSite)object).getTarget().type().equals(args[2])) {
					throw (new WrongMethodTypeException());
				}
				return object;
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		/**
		 * Needs a handle taking at least two parameters with Lookup first; the bootstrap result is
		 * passed through an identity of the class in args[2], which checks it against that class.
		 */
		static Object constant(MethodHandle methodHandle, Object... args) {
			try {
	            MethodType methodType = methodHandle.type();
	            if (methodType.parameterCount() < 2 || methodType.parameterType(0) != MethodHandles.Lookup.class) {
	                throw new BootstrapMethodError();
	            }
	            return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
	        } catch (Error e1) {
	            throw e1;
	        } catch (Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
		}
		
		/**
		 * A LinkageError cause is returned directly; otherwise the exception type picks the error,
		 * defaulting to IncompatibleClassChangeError, with the original cause, or e itself,
		 * attached.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if(e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if(e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}
			if(e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}
			if(e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}
		
		/**
		 * Like rethrow: the throwable leaves unchanged and unchecked.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T)x;
		}
	}
}
