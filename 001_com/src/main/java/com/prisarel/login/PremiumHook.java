package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads linked Discord IDs through DiscordSRV; the rest of the class produces, once per index, the
 * strings used when that lookup fails.
 */
public class PremiumHook {

    @Nullable
    public String lookupDiscordId(UUID uuid) {
        // Throwable is caught, so a missing or failing DiscordSRV gives null rather than an error.
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable t) {
            // callIndex and emptyVarargCount are both Integer.reverse(0), which is 0, so this logs
            // string 0 with an empty argument array.
            ErrorLogger.log(callSite(callIndex, callSeed), t, new Object[emptyVarargCount]);
            return null;
        }
    }

    // Bootstrap method, found by name in bootstrapHandle(); links the call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
            return new MutableCallSite(lookup.findStatic(PremiumHook.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0101\u0123\u0125\u0105\u0129\u0148\u0140\u0156\u0142\u0111\u014f\u0145\u0153\u014d\u0116\u013b\u015d\u015c\u0154\u015a\u0154\u0129", (byte) 45, 66), PremiumHook.class.getClassLoader())).asType(type));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0813\u080d\u0814\u0811\u0818\u0812\u0819\u080f\u07f5\u0490", (byte) 45, 68) + name + StringDecoder7.B("\u0113", (byte) 45, 66) + type.toString(), ex);
		}
	}

    // Decrypts and caches the string at the given index; found by name from the bootstrap method
    private static String a(int siteIndexI, long seedJ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		int siteIndex = siteIndexI;
		long seed = seedJ;
		// The incoming seed is XORed with 111 and then with the same constant initEncryptedStrings
		// uses; the result supplies the key bytes.
		seed ^= 111L;
		seed ^= 0xddcd591858ef8db2L;
		// Each index is decrypted once; later calls return the cached string.
		if (decryptedStrings[siteIndex] == null) {
			String cipherName = new String(new byte[] {68, (byte) (55 + 14), (byte) (66 + 17), (byte) (16 + 31), (byte) (25 + 42), (byte) (45 + 21), 67, (byte) (34 + 13), (byte) (72 + 8), (byte) (6 + 69), (byte) (4 + 63), (byte) (63 + 20), (byte) (9 + 44), (byte) (18 + 62), (byte) (63 + 34), (byte) (66 + 34), (byte) (53 + 47), (byte) (4 + 101), (byte) (93 + 17), (byte) (24 + 79)}, StandardCharsets.UTF_8);
			String algorithm = new String(new byte[] {(byte) (4 + 64), 69, (byte) (18 + 65)}, StandardCharsets.UTF_8);
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(cipherName);
				secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
			} catch (Exception ignored) {
				throw new RuntimeException(StringDecoder7.A("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u0478\u0472\u0479\u0476\u047d\u0477\u047e\u0474\u045a", (byte) 17, 65));
			}
			byte[] keyBytes = new byte[8];
			// Key bytes are the seed's eight bytes, most significant first: seed
			// 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < keyBytes.length; i++) {
				// Shifting left drops the bytes already taken, and >>> 56 keeps the next one.
				keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
			}
			DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
			byte[] ivBytes = new byte[8];
			IvParameterSpec algorithmParameterSpec = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), algorithmParameterSpec);
			// The stored text is Base64, decoded before decrypting; the plaintext bytes are read
			// as UTF-8.
			decryptedStrings[siteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[siteIndex])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[siteIndex];
	}

    /**
     * The cast to a type parameter is unchecked, so any Throwable, checked or not, is thrown
     * unchanged; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite(int siteIndexI, long seedJ) {
		long seed;
		int siteIndex;
		siteIndex = siteIndexI;
		seed = seedJ;
		// Slot 0 caches the linked call site; slot 1 in bootstrapHandle caches the bootstrap
		// method handle.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				// A link failure is cached too, so every later call rethrows the same error
				// instead of retrying.
				linkage = CallSiteLinkage.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs exactly the (int, long)String type from decryptType; the String
			// cast is part of that type.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}

    private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				// bootstrapType must match c's parameter and return types exactly, or findStatic
				// fails.
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumHook.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// failure turns the reflective exception into the matching LinkageError.
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(1, null, error);
			}

		}

		return (MethodHandle) linkage.get();
	}

    private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
	}

    private static MethodType decryptType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}

    /**
     * Holds either a linked value or the error from linking it; cells has one slot per lazily
     * linked item.
     */
    private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result, so threads racing here all get the same
			// instance.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				// args[2] is the MethodType passed in; the linked target must have exactly that
				// type.
				if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// A LinkageError cause is returned as is; otherwise the subtype follows the exception
			// type, defaulting to IncompatibleClassChangeError.
			if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
			LinkageError result = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
			if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
			if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
			result.initCause(error.getCause() == null ? error : error.getCause());
			return result;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

    static {
		// Each size is a right rotation: 134217728 is 2^27, rotated right by 219 & 31 = 27 gives
		// 1; 16384 is 2^14, rotated by 46 & 31 = 14, also gives 1.
		decryptedStrings = new String[134217728 >>> 219 | 134217728 << (~219) + 1];
		encryptedStrings = new String[16384 >>> 46 | 16384 << (~46) + 1];
		// Static initializers run in textual order, so this runs before the field initializers
		// below.
		initEncryptedStrings();
	}

    private static long callSeed = Long.reverse(-3916137946973016614L);
    private static int callIndex = Integer.reverse(0);

    /**
     * These fields have no initializer, so the values the static block already stored are not
     * overwritten afterwards.
     */
    private static long cipherKey;
    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static void initEncryptedStrings() {
		try {
			long seed;
			Cipher cipher;
			byte[] keyBytes;
			SecretKeyFactory secretKeyFactory;
			cipherKey = 6608888230624945660L;
			seed = cipherKey ^ 0xddcd591858ef8db2L;
			String CIPHER_NAME = new String(new byte[] {(byte) (31 + 37), 69, (byte) (56 + 27), 47, (byte) (11 + 56), (byte) (8 + 58), (byte) (9 + 58), (byte) (31 + 16), (byte) (49 + 31), (byte) (25 + 50), (byte) (43 + 24), (byte) (13 + 70), (byte) (41 + 12), (byte) (26 + 54), (byte) (32 + 65), (byte) (64 + 36), (byte) (98 + 2), (byte) (90 + 15), (byte) (51 + 59), (byte) (10 + 93)}, StandardCharsets.UTF_8);
			String ALGORITHM = new String(new byte[] {(byte) (27 + 41), 69, (byte) (32 + 51)}, StandardCharsets.UTF_8);
			cipher = Cipher.getInstance(CIPHER_NAME);
			secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < keyBytes.length; i++) {
				keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
			}
			DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
			byte[] ivBytes = new byte[8];
			IvParameterSpec initializingVector = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), initializingVector);
			int count = 1;
			for (int i = 0; i < count; i++) {
				switch (i) {
				case 0:
					encryptedStrings[0] = StringDecoder7.E("\u0577\u055e\u057b\u0582\u0560\u0568\u0567\u0591\u054b\u0575\u0592\u0565\u0550\u0583\u0579\u0569\u0575\u058e\u0567\u0580\u0579\u0553\u056c\u057e\u0571\u0578\u0581\u05a8\u0585\u0583\u0566\u059f\u05a1\u0595\u0564\u058c\u059f\u057d\u0587\u05b1\u05a0\u058e\u058e\u058e\u0599\u05ab\u0598\u057a\u0578\u05b6\u058d\u05ac\u057a\u05b6\u05c3\u05b2\u05ad\u059a\u0594\u0580\u05a4\u0588\u0585\u0599\u0589\u059c\u0597\u058f\u05af\u05b0\u05c1\u05cd\u058f\u0595\u05b2\u059b", (byte) 87, 69);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.F("\u0577\u055e\u057b\u0582\u0560\u0568\u0567\u0591\u054b\u0575\u0592\u0565\u0550\u0583\u0579\u0569\u0575\u058e\u0567\u0580\u0579\u0553\u056c\u057e\u0571\u0578\u0581\u05a8\u0585\u0583\u0566\u059f\u05a1\u0595\u0564\u058c\u059f\u057d\u0587\u05b1\u05a0\u058e\u058e\u058e\u0599\u05ab\u0598\u057a\u0578\u05b6\u058d\u05ac\u057a\u05b6\u05c3\u05b2\u05ad\u059a\u0594\u0580\u05a4\u0588\u0585\u0599\u05bb\u05a4\u058a\u05af\u05bf\u05a8\u0591\u05ca\u05c6\u05a1\u0591\u059b", (byte) 87, 70);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.F("\u0579\u054d\u055c\u0584\u0584\u057b\u0563\u0594\u057e\u0570\u0554\u0575\u056a\u058d\u0555\u0590\u057a\u056d\u0592\u05a0\u0578\u0579\u0566\u0567", (byte) 87, 70);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.E("\u0549\u0556\u0567\u054c\u055a\u058a\u0589\u057e\u058e\u0562\u0574\u056c\u0552\u0561\u058a\u056c\u0595\u0574\u056f\u0569\u0556\u059e\u0596\u055d\u0575\u056d\u0565\u055e\u0594\u0581\u0573\u059c", (byte) 87, 69);
					break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

    private static int emptyVarargCount = Integer.reverse(0);
}
