/*
 * Converts an AccountType to and from a JSON object whose key strings are produced at run time.
 * toJson and fromJson each ask fieldKey or typeKey for a key. On first use, that call links a call
 * site through the bootstrap c. It then invokes a, which decrypts one Base64 entry of
 * encodedStrings with a key built from its long argument and caches the text in decodedCache. The
 * static initializer must fill encodedStrings before any lookup. Each linked call site or handle,
 * or its linkage failure, is stored once per slot of CallSiteCell.cells and reused.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeSerializer implements JsonConverter<AccountType> {

	/**
	 * Shifts use only the low five bits of the distance, so this is a rotation of -1, which stays
	 * -1; toJson ANDs it with baseIndex.
	 */
	private static int indexMask = (0xffffffff >>> 117 | 0xffffffff << -117) & 0xffffffff;
	/**
	 * Rotating zero gives zero, so toJson asks for string index 0.
	 */
	private static int baseIndex = (0x0 >>> 13 | 0x0 << ~13 + 1) & 0xffffffff;
	/**
	 * 47 becomes 15 and -47 becomes 17, so 0x8000>>>15 is 1 and 0x8000<<17 overflows to 0, giving
	 * 1: the string index fromJson asks for.
	 */
	private static int keyIndex = (0x8000 >>> 47 | 0x8000 << -47) & 0xffffffff;
	/**
	 * 144 and -144 both reduce to 16, so this is again -1 rotated, an all-ones mask.
	 */
	private static int offsetMask = (0xffffffff >>> 144 | 0xffffffff << -144) & 0xffffffff;
	/**
	 * Reversing bit 30 sets only bit 1, so encodedStrings has 2 slots, the two that case 0 of
	 * initStrings fills.
	 */
	private static int cipherCount = Integer.reverse(0x40000000);
	/**
	 * 130 becomes 2 and -130 becomes 30, so 8>>>2 is 2 and 8<<30 overflows to 0; decodedCache has
	 * 2 slots, one per encoded entry.
	 */
	private static int stringCount = (0x8 >>> 130 | 0x8 << ~130 + 1) & 0xffffffff;
	private static long keyBits;
	/**
	 * Passed by toJson as the long from which a builds its decryption key.
	 */
	private static long seedA = Long.reverse(827406361562298263L);
	private static long seedB = Long.reverse(827406361562298263L);
	/**
	 * Indexed like encodedStrings; a null slot means that entry has not been decrypted yet.
	 */
	private static String[] decodedCache = new String[stringCount];
	private static String[] encodedStrings = new String[cipherCount];

	static {
		// Static initializers run in source order, so the arrays above already exist here and
		// INSTANCE is created only afterwards.
		initStrings();
	}

	public static final AccountTypeSerializer INSTANCE = new AccountTypeSerializer();

	// Decrypts the encoded string at the given index and caches the result; looked up by name from c
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long adjKey = key ^ 0x6bL ^ 0xd6f81b0685296732L;
		// Each index is decrypted once; later calls return the cached string.
		if (decodedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(
						new byte[] { 
							(byte)0x44, (byte)0x45, (byte)0x53, 
							(byte)0x2f, (byte)0x43, (byte)0x42, 
							(byte)0x43, (byte)0x2f, (byte)0x50, 
							(byte)0x4b, (byte)0x43, (byte)0x53, 
							(byte)0x35, (byte)0x50, (byte)0x61, 
							(byte)0x64, (byte)0x64, (byte)0x69, 
							(byte)0x6e, (byte)0x67
						},
						StandardCharsets.UTF_8
				));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(
					new byte[] { 
						(byte)0x44, (byte)0x45, (byte)0x53
					},
					StandardCharsets.UTF_8
				));
			} catch (Exception cause) {
				// Failure to obtain the cipher or key factory is rethrown unchecked, so callers
				// never handle the lookup exceptions.
				throw new RuntimeException(
					StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u0490\u0494\u0495\u04a6\u04ae\u049e\u04b1\u04ac", (byte) 0x30, 65)
				);
			} 
			// Spreads adjKey into bytes, most significant first: for i = 1, the shift left by 8
			// and right by 56 keeps the second-highest byte.
			byte[] keyData = new byte[8];
			keyData[0] = (byte)(adjKey >>> 56);
			
			for (int i = 1; i < 8; i++) {
				keyData[i] = (byte)(adjKey << i * 8 >>> 56);
			}
			SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
			// The stored entry is Base64 text: it is decoded to bytes, decrypted, then read as
			// UTF-8.
			decodedCache[index] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
					StandardCharsets.UTF_8
			);
		} 
		return decodedCache[index];
	}

	// Bootstrap for the string lookup call sites; looked up by name from bootstrapHandle
	private static Object c(MethodHandles.Lookup lookup, String callName, MethodType methodType) {
		try {
			// Wraps a static method of this class, found by a name and descriptor built here, in a
			// MutableCallSite. asType adapts it to the requested type, which fieldKey and typeKey
			// supply as (int,long)String.
			return new MutableCallSite(lookup.findStatic(
					AccountTypeSerializer.class, new String(
						new byte[] {
							(byte)0x61
						},
						StandardCharsets.UTF_8
					),
					MethodType.fromMethodDescriptorString(StringDecoder7.C(
						"\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf", (byte) 0x3e, 67
					), AccountTypeSerializer.class.getClassLoader())
				).asType(methodType)
			);
		} catch (Exception cause) {
			// The message carries the call name and type, and the original exception is kept as
			// the cause.
			throw new RuntimeException(
				StringDecoder7.B(
					"\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04ac\u04b0\u04b1\u04c2\u04ca\u04ba\u04cd\u04c8\u014e", (byte) 0x3e, 66
				) + callName + StringDecoder7.F(
					"\u0534", (byte) 0x3e, 70
				) + methodType.toString(), cause
			);
		} 
	}

	@Override
	public AccountType fromJson(@Nonnull JSONObject obj) {
		// Reads the enum under the string at index 1 (keyIndex & offsetMask), decrypted with
		// seedB.
		return obj.getEnum(AccountType.class, AccountTypeSerializer.typeKey(AccountTypeSerializer.keyIndex & AccountTypeSerializer.offsetMask, seedB));
	}

	private static void initStrings() {
		try {
			keyBits = -1590461583516901701L;
			long adjKey = keyBits ^ 0xd6f81b0685296732L;
			Cipher cipher = Cipher.getInstance(new String(
						new byte[] {
							(byte)0x44, (byte)0x45, (byte)0x53, 
							(byte)0x2f, (byte)0x43, (byte)0x42, 
							(byte)0x43, (byte)0x2f, (byte)0x50, 
							(byte)0x4b, (byte)0x43, (byte)0x53, 
							(byte)0x35, (byte)0x50, (byte)0x61, 
							(byte)0x64, (byte)0x64, (byte)0x69, 
							(byte)0x6e, (byte)0x67
						},
						StandardCharsets.UTF_8
					));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(
						new byte[] {
							(byte)0x44, (byte)0x45, (byte)0x53
						},
						StandardCharsets.UTF_8
					));
			byte[] keyData = new byte[8];
			keyData[0] = (byte)(adjKey >>> 56);
			
			for (int i = 1; i < 8; i++) {
				keyData[i] = (byte)(adjKey << i * 8 >>> 56);
			}
			SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
			cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
			// With total at 1 the loop body runs once, for i = 0.
			int total = 1;
			for (int i = 0; i < total; i++) {
				switch (i) {
					case 0: {
						encodedStrings[0] = StringDecoder7.A(
							"\u0176\u0181\u015f\u0162\u0180\u017c\u019c\u0179\u01ac\u019a\u018e\u0173", (byte) 0x56, 65
						);
						encodedStrings[1] = StringDecoder7.E(
							"\u055d\u0568\u0546\u0549\u0567\u0563\u0583\u0560\u0593\u0581\u0575\u055a", (byte) 0x56, 69
						);
						continue;
					}
					case 1: {
						encodedStrings[0] = StringDecoder7.F(
							"\u0557\u055c\u0584\u055c\u056e\u056a\u0566\u0564\u0583\u0565\u054f\u0565\u0582\u0591\u0593\u0558\u0592\u0588\u057e\u0599\u056f\u058e\u0565\u0566", (byte) 0x56, 70
						);
						encodedStrings[1] = StringDecoder7.A(
							"\u0198\u019a\u0171\u01a0\u0185\u01a6\u0167\u0162\u01a0\u01aa\u0165\u016a\u01a6\u019e\u01ad\u018c\u0194\u016d\u016c\u0169\u01a6\u0181\u017e\u017f", (byte) 0x56, 65
						);
						continue;
					}
					case 2: {
						encodedStrings[0] = StringDecoder7.A(
							"\u0177\u015d\u01a7\u017b\u019a\u0191\u0165\u0194\u01a0\u017e\u01a2\u01ad\u018a\u01ad\u0188\u0188\u0191\u01aa\u016f\u0169\u0191\u01ac\u018d\u018f\u0187\u01b0\u0174\u01aa\u019b\u01b5\u01c0\u01ac", (byte) 0x56, 65
						);
						continue;
					}
					case 4: {
						encodedStrings[0] = StringDecoder7.D(
							"\u0518\u0523\u04fd\u0532\u04fe\u0522\u0503\u052e\u052c\u0518\u04f5\u04ff", (byte) 0x56, 68
						);
						continue;
					}
				} 

			} 
		} catch (Throwable throwable) {
			// Passes any failure on unchanged, checked or not, so initializing the class fails.
			throw AccountTypeSerializer.rethrowUnchecked(throwable);
		} 
	}

	@Override
	public JSONObject toJson(@Nonnull AccountType value) {
		JSONObject jsonObject = new JSONObject();
		// Stores the value under the string at index 0 (baseIndex & indexMask), decrypted with
		// seedA.
		jsonObject.put(AccountTypeSerializer.fieldKey(AccountTypeSerializer.baseIndex & AccountTypeSerializer.indexMask, seedA), value);
		return jsonObject;
	}

	@Override
	public Class<?> getType() {
		return AccountType.class;
	}

	/**
	 * Type erasure lets a checked Throwable escape undeclared; the RuntimeException return type
	 * lets callers write throw so the compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Returns the string at index keySalt decrypted with keySeed, through the call site kept in
	 * slot 0; slot 2 belongs to fieldKey.
	 */
	private static String typeKey(int keySalt, long keySeed) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
		if (callSiteCell == null) {
			try {
				// The name argument reaches c only as the call name shown in its error message.
				callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(AccountTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", AccountTypeSerializer.siteType()), null);
			} catch (LinkageError linkageError) {
				// The linkage error is stored, so every later call rethrows it from get instead of
				// relinking.
				callSiteCell = CallSiteCell.keep(0, null, linkageError);
			} 
		} 
		try {
			// invokeExact demands the exact static type (int,long)String, which is why the
			// arguments stay int and long and the result is cast to String.
			return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(keySalt, keySeed);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		} 
	}

	/**
	 * Finds c once and keeps its handle, or the failure, in slot 1 for both key lookups.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AccountTypeSerializer.class, "c", AccountTypeSerializer.bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				// Reflective failures are turned into a LinkageError so they can be stored and
				// rethrown like linkage errors.
				callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(1, null, linkageError);
			} 
		} 
		return (MethodHandle) callSiteCell.get();
	}

	/**
	 * Matches the parameters of c (Lookup, String, MethodType) returning Object, as findStatic
	 * needs.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameterTypes);
	}

	/**
	 * Matches the (int,long)String shape of a and the invokeExact calls.
	 */
	private static MethodType siteType() {
		Class<?>[] parameterTypes = new Class[] { int.class, long.class };
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Works like typeKey but keeps its own call site in slot 2.
	 */
	private static String fieldKey(int keySalt, long keySeed) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(AccountTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", AccountTypeSerializer.siteType()), null);
			} catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(2, null, linkageError);
			} 
		} 
		try {
			return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(keySalt, keySeed);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		} 
	}

	// Lazily linked call sites and handles, each kept once with its value or linkage error
	private static final class CallSiteCell {

		/**
		 * Slot 0 is typeKey's call site, slot 1 the bootstrap handle and slot 2 fieldKey's call
		 * site.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first cell stored, so racing threads all get the same one
			// back.
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
		 * target type equals args[2]. Errors pass unchanged and other throwables become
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
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			} 
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			} 
		}

		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			// A LinkageError cause is returned as is. Otherwise the error type follows the
			// exception kind, with IncompatibleClassChangeError as the default, and its cause is
			// the original cause or, failing that, the exception itself.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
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
			linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		/**
		 * Same undeclared rethrow as rethrowUnchecked, used when invoking a linked call site
		 * fails.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
