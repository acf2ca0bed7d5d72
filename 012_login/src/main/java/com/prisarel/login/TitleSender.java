/*
 * Shows titles to players through the Bukkit Player API, filling in stored text when only one of
 * title and subtitle is empty. The static initializer sets the index, key and slot fields, sizes
 * both string arrays and fills encoded, so it must finish before the constructor or showTitle
 * reads them. Method names and fallback text come from decryptCallSite0 to decryptCallSite3. Each
 * links a call site once through a shared bootstrap handle, keeps it in CallSiteLinker.cells, and
 * invokes its target with an index and a key. Method a decrypts the Base64 entry of encoded for an
 * index and caches the result in runtime.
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

import org.bukkit.entity.Player;

/**
 * Implementation of {@link PlayerNotifier} using titles.
 */
public class TitleSender implements PlayerNotifier {
	private static int defaultSubtitleMask;
	private static int resetMethodIndex;
	/**
	 * Per-index cache of decrypted strings, where a null slot means the index is not decrypted
	 * yet. Its length is cacheSize, 4, so indexes 0 to 3 are valid.
	 */
	private static String[] runtime;
	private static int cacheSize;
	/**
	 * Rotating 0 by any distance gives 0, so the constructor asks for index 0.
	 */
	private static int titleMethodIndex = 0 >>> 105 | 0 << -105;
	private static int encodedSize;
	private static int titleSlot;
	private static long defaultSubtitleKey;
	private static long keySeed;
	private static long titleMethodKey = Long.reverse(7379434573937232699L);
	private static int resetIndexMask;
	private static int defaultTitleIndex;
	private static int staySlot;
	private static long titleMethodKeyMask = Long.reverse(1729382256910270464L);
	private static int resetParameterCount;
	/**
	 * Integer.reverse of 0xA0000000 is 5, the length of the parameter array the constructor
	 * builds.
	 */
	private static int titleParameterCount = Integer.reverse(-1610612736);
	private static long resetMethodKey;
	private static int subtitleSlot;
	private static int fadeOutSlot;
	private static long defaultTitleKey;
	private static int defaultSubtitleIndex;
	private static int fadeInSlot;
	/**
	 * Base64 ciphertexts that a decrypts by index. loadEncodedStrings fills them, and the length
	 * is encodedSize.
	 */
	private static String[] encoded;

	static {
		titleSlot = (0 >>> 139 | 0 << -139) & ~0;
		// x >>> n | x << -n rotates x right by n mod 32. Here 233 mod 32 is 9, and 512 rotated
		// right by 9 is 1. Together with the other slots this gives 0 to 4 for title, subtitle,
		// fadeIn, stay and fadeOut, in that order.
		subtitleSlot = (512 >>> 233 | 512 << ~233 + 1) & ~0;
		fadeInSlot = (536870912 >>> 156 | 536870912 << -156) & ~0;
		staySlot = Integer.reverse(-1073741824);
		fadeOutSlot = Integer.reverse(536870912);
		// Integer.reverse(Integer.MIN_VALUE) is 1, and resetIndexMask rotates -1 to -1, so the
		// masked index stays 1.
		resetMethodIndex = Integer.reverse(Integer.MIN_VALUE);
		resetIndexMask = -1 >>> 219 | -1 << ~219 + 1;
		resetMethodKey = Long.reverse(9108816830847503163L);
		resetParameterCount = (0 >>> 94 | 0 << ~94 + 1) & ~0;
		// 2^22 rotated right by 245 mod 32 = 21 gives 2, and 6 rotated right by 1 gives 3, so the
		// fallback title and subtitle use indexes 2 and 3.
		defaultTitleIndex = 4194304 >>> 245 | 4194304 << -245;
		defaultTitleKey = Long.reverse(9108816830847503163L);
		defaultSubtitleIndex = 6 >>> 65 | 6 << ~65 + 1;
		defaultSubtitleMask = Integer.reverse(-1);
		defaultSubtitleKey = Long.reverse(9108816830847503163L);
		// 2 rotated right by 31 is 4, and 2^29 rotated right by 27 is also 4. Every index used
		// here therefore fits both arrays.
		cacheSize = (2 >>> 31 | 2 << -31) & ~0;
		encodedSize = 536870912 >>> 219 | 536870912 << ~219 + 1;
		// Both arrays must exist before loadEncodedStrings writes into encoded.
		runtime = new String[cacheSize];
		encoded = new String[encodedSize];
		loadEncodedStrings();
	}

    /**
     * Checks at construction that Player declares a public method taking String, String, int, int,
     * int, the list showTitle passes to sendTitle, and one with no parameters. getMethod throws
     * NoSuchMethodException if either is missing, so no instance is created. The Method objects
     * found are not kept.
     */
    public TitleSender() throws NoSuchMethodException {
        Class playerClass = Player.class;
        String titleMethod = decryptCallSite0(titleMethodIndex, titleMethodKey ^ titleMethodKeyMask);
        Class[] parameters = new Class[titleParameterCount];
        parameters[titleSlot] = String.class;
        parameters[subtitleSlot] = String.class;
        parameters[fadeInSlot] = int.class;
        parameters[staySlot] = int.class;
        parameters[fadeOutSlot] = int.class;
        playerClass.getMethod(titleMethod, parameters);
        // A zero-length Class array matches only a method with no parameters.
        Player.class.getMethod(decryptCallSite1(resetMethodIndex & resetIndexMask, resetMethodKey), new Class[resetParameterCount]);
    }

    @Override
    public void sendPrompt(Player player) {
        player.resetTitle();
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // isEmpty on a null title or subtitle throws NullPointerException. When both are empty,
        // nothing is sent and the player's title is reset instead.
        if (title.isEmpty() && subtitle.isEmpty()) {
            sendPrompt(player);
        } else {
            // Only an empty part is replaced. For example, title "" with subtitle "Hi" sends the
            // stored index-2 text above "Hi".
            if (title.isEmpty()) {
                title = decryptCallSite2(defaultTitleIndex, defaultTitleKey);
            }
            if (subtitle.isEmpty()) {
                subtitle = decryptCallSite3(defaultSubtitleIndex & defaultSubtitleMask, defaultSubtitleKey);
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

	/**
	 * Holds a lazily linked call site or method handle, or the error raised while linking it.
	 */
	private static final class CallSiteLinker {
		/**
		 * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 4 hold the call sites of
		 * decryptCallSite0 to decryptCallSite3. Once a slot is set it never changes.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet writes only into an empty slot. In a race the first result wins, and
			// every caller reads that same object back.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A failed link is remembered, so every later use throws the same error instead of
			// linking again.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// The arguments are Lookup, name and MethodType. Index 2 is the exact type the
				// target must have, since callers use invokeExact.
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

		static LinkageError failure(ReflectiveOperationException thrown) {
			// The checks run in order, and each match overwrites the default
			// IncompatibleClassChangeError. For example, a NoSuchMethodException becomes a
			// NoSuchMethodError with the same message.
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
			// The cause is the underlying cause when one exists, otherwise the reflective
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * T is inferred as RuntimeException at the call site, so checked throwables leave
		 * undeclared. The return type only lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static String a(int index, long noise) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key depends on the noise the caller passes. Once an index is cached, later keys for
		// it are ignored.
		long key = noise ^ 0x18L ^ 0x27891fb9f82ad025L;
		if (runtime[index] == null) {
			Cipher c;
			SecretKeyFactory secretKeyFactory;
			try {
				c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Failure to obtain the cipher or key factory becomes an unchecked
				// RuntimeException.
				throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67));
			}
			// the key bytes are the long, most significant byte first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by 8*i drops the higher bytes and >>> 56 keeps one. For i = 1 that
				// is the second-highest byte.
				keyBytes[i] = (byte) (key << (8 * i) >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			c.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// A wrong key or corrupt entry fails here with BadPaddingException or
			// IllegalBlockSizeException, and nothing is cached.
			runtime[index] = new String(c.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
		}
		return runtime[index];
	}

	/**
	 * Its parameters match bootstrapType. It finds a static method of this class whose type is
	 * parsed from a descriptor string, adapts it with asType and wraps it in a MutableCallSite.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(
					lookup.findStatic(TitleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 31, 69), TitleSender.class.getClassLoader())).asType(type));
		} catch (Exception exception) {
			// A lookup or adaptation failure is rethrown unchecked, with the requested name and
			// type in the message.
			throw new RuntimeException(StringDecoder7.F("", (byte) 31, 70) + name + StringDecoder7.C("", (byte) 31, 67) + type.toString(), exception);
		}
	}

	private static void loadEncodedStrings() {
		try {
			keySeed = -2534467323949967770L;
			// The fixed seed is combined with the same constant that a uses.
			long key = keySeed ^ 0x27891fb9f82ad025L;
			Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << (8 * i) >>> 56);
			}
			c.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With batches at 1, the loop runs once for batch 0, which fills all four entries of
			// encoded.
			int batches = 1;
			for (int batch = 0; batch < batches; batch++) {
				switch (batch) {
					case 0:
						encoded[0] = StringDecoder7.D("", (byte) 69, 68);
						encoded[1] = StringDecoder7.E("", (byte) 69, 69);
						encoded[2] = StringDecoder7.F("", (byte) 69, 70);
						encoded[3] = StringDecoder7.B("", (byte) 69, 66);
						break;
					case 1:
						encoded[0] = StringDecoder7.A("", (byte) 69, 65);
						encoded[1] = StringDecoder7.B("", (byte) 69, 66);
						encoded[2] = StringDecoder7.E("", (byte) 69, 69);
						encoded[3] = StringDecoder7.E("", (byte) 69, 69);
						break;
					case 2:
						encoded[0] = StringDecoder7.B("", (byte) 69, 66);
						break;
					case 4:
						encoded[0] = StringDecoder7.B("", (byte) 69, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any throwable, checked or not, leaves the static initializer, so the class fails to
			// initialize.
			throw rethrow(thrown);
		}
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String decryptCallSite0(int index, long noise) {
		// Links on the first call and reuses slot 0 afterwards. Index and noise pass straight to
		// the target.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types int, long and String to match decryptCallType,
			// hence the String cast.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
		} catch (Throwable thrown) {
			// Whatever the target throws, checked or not, passes through unchanged.
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// One handle serves all four call sites. Reflective failures are converted to LinkageError
		// so keep can store them.
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(TitleSender.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Lookup, String and MethodType in and Object out is the shape CallSiteLinker.site invokes.
	 */
	private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }

	private static MethodType decryptCallType() { Class<?>[] parameters = { int.class, long.class }; return MethodType.methodType(String.class, parameters); }

	/**
	 * Same as decryptCallSite0 but cached in slot 2. The constructor uses its result as a method
	 * name.
	 */
	private static String decryptCallSite1(int index, long noise) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cached in slot 3, and it supplies the fallback title.
	 */
	private static String decryptCallSite2(int index, long noise) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cached in slot 4, and it supplies the fallback subtitle.
	 */
	private static String decryptCallSite3(int index, long noise) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, noise);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}
}
