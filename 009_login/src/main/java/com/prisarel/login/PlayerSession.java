/*
 * Holds a player's UUID, name and an array of StringPair2 records, with a toString that joins
 * these fields with four strings kept DES-encrypted in a static table. The static initialiser
 * sizes the tables and fills the four ciphertext slots. Each string is fetched through its own
 * linkedDecrypt method, which on first use bootstraps a MutableCallSite through c() that targets
 * a(), and caches that linkage in a shared AtomicReferenceArray. a() decrypts an entry once and
 * caches the plaintext, so the ciphertext table and the plaintext cache are shared state indexed 0
 * to 3.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class PlayerSession {

	private final UUID uuid;
	private final String name;
	private final StringPair2[] records;

	public PlayerSession(UUID uuid, String name) {
		// Every session built this way shares the one static defaultRecords array, which has
		// length 0 because recordCount is 0.
		this(uuid, name, defaultRecords);
	}

	private static long nonceLow;
	private static int mask;
	private static long keyLow;
	/**
	 * The int fields hold decrypt indices and table sizes, and the long fields are combined into
	 * key arguments for a().
	 */
	private static final StringPair2[] defaultRecords;
	private static int encryptedCount;
	private static int version;
	private static String[] decryptedStrings;
	private static long nonceHigh;
	private static long saltHigh;
	private static int recordCount;
	private static long keyHigh;
	private static long saltLow;
	private static int base;
	private static long seed;
	private static final String[] encryptedStrings;
	private static int decryptedCount;
	private static int flags;

	// Decrypts and caches the string at the given index; found by the name "a" from c(), so the name must stay.
	private static String a(int decryptedIdx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with 71 and then with a fixed constant, and the result becomes
		// the 8-byte DES key; with the wrong value doFinal either throws or yields garbage.
		key ^= 71;
		key = key ^ 0xe1824bd1c1ff2f4bL;
		String cached = decryptedStrings[decryptedIdx];
		// Only an empty slot is decrypted; later calls for the same index return the cached
		// plaintext, and their key argument has no effect.
		if (cached == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0861\u0879\u086e\u087a\u0877\u0876\u0877\u0884", (byte) 81, 67));
			}

			byte[] keyBytes = new byte[8];

			// Splits the key big-endian: byte 0 is bits 63 to 56, and byte i is (key << 8i) >>>
			// 56, so byte 7 is the lowest eight bits.
			keyBytes[0] = (byte) (int) (key >>> 56);

			for(int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}

			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The ciphertext is Base64 text from encryptedStrings, and the decrypted bytes are
			// read as UTF-8.
			decryptedStrings[decryptedIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptedIdx])), StandardCharsets.UTF_8);
		}

		return decryptedStrings[decryptedIdx];
	}

	// Bootstrap for the string call sites; found by the name "c" from bootstrapHandle(), so the name must stay.
	private static Object c(MethodHandles.Lookup lookup, String siteName, MethodType type) {
		try {
			// The call site's target is a(), adapted by asType to the requested type, which is
			// (int, long) to String from decryptType; a lookup or descriptor failure becomes a
			// RuntimeException that carries the site name and type.
			return new MutableCallSite(lookup.findStatic(PlayerSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0507\u0529\u052b\u050b\u052f\u054e\u0546\u055c\u0548\u0517\u0555\u054b\u0559\u0553\u051c\u0541\u0563\u0562\u055a\u0560\u055a\u052f", (byte) 35, 70),
							PlayerSession.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u047e\u0496\u048b\u0497\u0494\u0493\u0494\u04a1\u0118", (byte) 35, 65)
					+ siteName + StringDecoder7.C("\u0458", (byte) 35, 67) + type.toString(), e);
		}
	}

	static {
		// Through Integer.reverse and shift masking the ints come out as version 1, flags 2, mask
		// 3, base 0, decryptedCount and encryptedCount 4, and recordCount 0, so the four toString
		// indices 0 to 3 fit both four-slot tables and defaultRecords is empty.
		keyHigh = Long.reverse(7958345797714211329L);
		keyLow = Long.reverse(-2161727821137838080L);
		version = Integer.reverse(-2147483648);
		nonceHigh = Long.reverse(7958345797714211329L);
		nonceLow = Long.reverse(-2161727821137838080L);
		flags = Integer.reverse(1073741824);
		saltHigh = Long.reverse(-8326670454857502207L);
		mask = Integer.reverse(-1073741824);
		saltLow = Long.reverse(-8326670454857502207L);
		base = (0 >>> 11 << ~11 + 1) & ~0;
		decryptedCount = 65536 >>> 110;
		encryptedCount = Integer.reverse(536870912);
		recordCount = Integer.reverse(0);
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];

		try {
			seed = -9201313628494655882L;
			// The key here comes from seed in the same way a() derives its key after its first
			// XOR, and the cipher is set up for decryption the same way.
			long derivedKey = seed ^ 0xe1824bd1c1ff2f4bL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (derivedKey >>> 56);

			for(int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int limit = 1;

			// With a limit of 1 only the first case runs.
			for(int idx = 0; idx < limit; ++idx) {
				switch (idx) {
					case 0:
						// Case 0 fills all four ciphertext slots, each from a StringDecoder7 call;
						// a() later Base64-decodes and decrypts these slots.
						encryptedStrings[0] = StringDecoder7.A("\u00d4\u00dd\u0100\u0104\u00f6\u00e7\u010a\u00d7\u00c4\u010c\u00d8\u00de\u0111\u00f1\u00cd\u00e0\u00c8\u00c9\u00ee\u0109\u00ec\u00db\u00ef\u00cf\u010c\u00d6\u0121\u0102\u00d4\u00fc\u00ef\u010d", (byte) 7, 65);
						encryptedStrings[1] = StringDecoder7.A("\u00f9\u00bf\u00d0\u00c1\u00e3\u0102\u00e4\u00d7\u00fb\u00c5\u0106\u00d5", (byte) 7, 65);
						encryptedStrings[2] = StringDecoder7.C("\u0400\u0410\u0413\u0416\u0415\u0402\u0447\u042b\u0428\u0435\u0444\u041a\u043e\u0448\u041c\u041f\u0453\u042e\u041d\u044e\u0437\u0446\u041d\u041e", (byte) 7, 67);
						encryptedStrings[3] = StringDecoder7.E("\u0511\u0514\u0530\u051f\u051b\u051b\u0500\u0539\u051f\u0523\u0516\u050b", (byte) 7, 69);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.C("\u0411\u041a\u043d\u0441\u0433\u0424\u0447\u0414\u0401\u0449\u0415\u041b\u044e\u042e\u040a\u041d\u0405\u0406\u042b\u0446\u0429\u040a\u0414\u042f\u042d\u045c\u042e\u043f\u0449\u0451\u0430\u042d", (byte) 7, 67);
						encryptedStrings[1] = StringDecoder7.B("\u00ee\u00e4\u00d8\u0108\u0100\u0104\u00c4\u0105\u00ea\u00da\u00cb\u00e9\u0101\u00c9\u00dc\u010f\u00ea\u00ff\u00e9\u00f8\u0112\u0119\u00e0\u00e1", (byte) 7, 66);
						encryptedStrings[2] = StringDecoder7.C("\u0400\u0410\u0413\u0416\u0415\u0402\u0447\u042b\u0428\u0435\u0444\u042a\u0405\u040b\u041a\u042e\u0446\u042e\u044b\u0423\u0449\u0420\u041d\u041e", (byte) 7, 67);
						encryptedStrings[3] = StringDecoder7.E("\u0529\u052f\u050e\u04f8\u0533\u0539\u052d\u0537\u0539\u0522\u04fd\u050b", (byte) 7, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.F("\u0532\u0534\u051b\u052b\u0534\u0539\u051a\u0534\u0524\u0511\u0520\u051c\u051c\u0526\u054a\u053f\u0504\u0549\u0506\u051e\u051e\u054f\u0516\u0517", (byte) 7, 70);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.A("\u00d3\u00f7\u00d7\u00d5\u00ff\u00c9\u0103\u00f5\u00d7\u00ee\u00fd\u00ef\u00df\u00c9\u0113\u010a\u0107\u0102\u00f1\u00d8\u00f9\u0109\u00e0\u00e1", (byte) 7, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable e) {
			// Any failure, checked or not, leaves the initialiser through rethrow, so class
			// loading fails; the JVM wraps any throwable that is not an Error in
			// ExceptionInInitializerError.
			throw rethrow(e);
		}

		defaultRecords = new StringPair2[recordCount];
	}

	@Override
	public String toString() {
		// Each fragment call passes its table index and a key value, giving text before the UUID,
		// before the name, before the records and at the end; Arrays.deepToString also prints
		// nested arrays and a null array as text.
		return linkedDecrypt0(base, keyHigh ^ keyLow) + getUuid() + linkedDecrypt1(version, nonceHigh ^ nonceLow) + getName()
				+ linkedDecrypt2(flags, saltHigh) + Arrays.deepToString(getRecords()) + linkedDecrypt3(mask, saltLow);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged even when it is
		// checked; the declared RuntimeException return only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

	private static String linkedDecrypt0(int a, long b) {
		// Cell 0 holds this site's linkage. The first call bootstraps it and later calls reuse it,
		// and a LinkageError raised while linking is stored too, so every later call throws that
		// same error.
		CallSiteLinkage lnk = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
		if (lnk == null) {
			try {
				lnk = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError err) {
				lnk = CallSiteLinkage.keep(0, null, err);
			}
		}

		try {
			// invokeExact needs the target type to be exactly (int, long) to String, which
			// createSite checks against decryptType before the site is kept; throwables from the
			// target are rethrown unwrapped by pass.
			return (String) ((CallSite) lnk.get()).getTarget().invokeExact(a, b);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle to c(), and the decrypt sites use cells 0, 2, 3 and 4, so this
		// index takes the fifth of the five cells.
		CallSiteLinkage lnk = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
		if (lnk == null) {
			try {
				lnk = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerSession.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// A reflective failure is turned into the matching LinkageError so that it can be
				// cached and rethrown by get().
				lnk = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				lnk = CallSiteLinkage.keep(1, null, error);
			}
		}

		return (MethodHandle) lnk.get();
	}

	private static MethodType bootstrapType() {
		// Must match c()'s signature exactly, including the Object return, because findStatic
		// looks c() up by this type.
		return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
	}

	private static String linkedDecrypt1(int a, long b) {
		// Same lazy linking as linkedDecrypt0, in cell 2; the site name passed to c() appears only
		// in its error message.
		CallSiteLinkage lnk = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
		if (lnk == null) {
			try {
				lnk = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError err) {
				lnk = CallSiteLinkage.keep(2, null, err);
			}
		}

		try {
			return (String) ((CallSite) lnk.get()).getTarget().invokeExact(a, b);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkedDecrypt2(int a, long b) {
		// Same as linkedDecrypt1, in cell 3.
		CallSiteLinkage lnk = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
		if (lnk == null) {
			try {
				lnk = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError err) {
				lnk = CallSiteLinkage.keep(3, null, err);
			}
		}

		try {
			return (String) ((CallSite) lnk.get()).getTarget().invokeExact(a, b);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkedDecrypt3(int a, long b) {
		// Same as linkedDecrypt1, in cell 4.
		CallSiteLinkage lnk = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
		if (lnk == null) {
			try {
				lnk = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError err) {
				lnk = CallSiteLinkage.keep(4, null, err);
			}
		}

		try {
			return (String) ((CallSite) lnk.get()).getTarget().invokeExact(a, b);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Holds either a linked value or the LinkageError raised while linking it, one per cell index.
	 */
	private static final class CallSiteLinkage {
		final Object value;
		final LinkageError error;
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int a, Object value, LinkageError error) {
			// compareAndSet from null means the first stored linkage wins; a thread that loses the
			// race gets the winner back, so all callers of one index share one result.
			cells.compareAndSet(a, null, new CallSiteLinkage(value, error));
			return (CallSiteLinkage) cells.get(a);
		}

		Object get() {
			if (this.error != null) {
				// A cached failure is thrown on every call, and cells are only ever set from null,
				// so linking is never retried.
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object createSite(MethodHandle bootstrap, Object... args) {
			try {
				Object call = bootstrap.invokeWithArguments(args);
				// The bootstrap must return a CallSite whose target type equals args[2], the
				// requested MethodType; Errors pass through and other throwables become
				// BootstrapMethodError.
				if (!(call instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) call).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return call;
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
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A LinkageError already wrapped as the cause is returned as is; otherwise the
			// exception type picks the error, for example NoSuchMethodException gives
			// NoSuchMethodError, and any other type gives IncompatibleClassChangeError.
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

				// The new error's cause is the exception's own cause when there is one, otherwise
				// the exception itself.
				error.initCause(e.getCause() == null ? e : e.getCause());
				return error;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			// Uses the same erased-cast rethrow as PlayerSession.rethrow, so the thrown type is
			// left unchanged.
			throw (T) error;
		}
	}
}
