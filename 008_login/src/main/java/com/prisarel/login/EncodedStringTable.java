/*
 * Runs a countdown for all online players and, when it ends, closes inventories where the platform
 * check allows, calls connectAsync for each player and saves. The titles and the connectAsync
 * argument come from a string table that is decrypted on demand. Static init allocates the two
 * string arrays, fills encodedStrings through StringDecoder7, then sets the countdown to idle.
 * Each decodeStringN links a call site once through bootstrapHandle and bootstrap, caches it in a
 * CallSiteLinkage slot, and reaches a, which decrypts and caches one string by index. remaining is
 * the shared countdown state, read and written under the class lock by startCountdown and its
 * repeating task.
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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class EncodedStringTable {
	
	/**
	 * One cached link result, either a value or the LinkageError raised while producing it, so a
	 * failed link fails the same way on every later call.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Ten slots: slot 1 holds the bootstrap handle, slot 0 holds the call site of
		 * decodeString0, and slots 2 to 9 hold the call sites of decodeString1 to decodeString8.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(10);
		final Object value;
		final LinkageError error;
		
		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only stores into an empty slot, so the first entry wins. Racing threads
		 * all get back whatever is in the slot, even if their own entry was dropped.
		 */
		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			CallSiteLinkage entry = new CallSiteLinkage(value, error);
			cells.compareAndSet(index, null, entry);
			return cells.get(index);
		}

		/**
		 * A cached error is thrown again, unchanged, rather than retrying the lookup.
		 */
		Object get() {
			if (error != null)
				throw error;
			else
				return value;
		}

		/**
		 * Runs the bootstrap with args and accepts only a CallSite whose target type equals
		 * args[2]. In the decodeString methods, args[2] is stringType(), (int, long) returning
		 * String. An Error passes through as is, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object site = bsm.invokeWithArguments(args);
				if (!(site instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return site;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Accepts only a bootstrap whose first of at least two parameters is a Lookup. The result
		 * is passed through identity of the class in args[2], which casts it to that type or
		 * throws.
		 */
		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2
					|| bsm.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Turns a reflective exception into the matching LinkageError subtype, or returns the
		 * cause itself when that is already a LinkageError. For example, NoSuchMethodException
		 * becomes NoSuchMethodError, with the original cause or the exception itself attached.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError)
				return (LinkageError) ex.getCause();
			LinkageError base = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException)
				base = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException)
				base = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException)
				base = new NoSuchFieldError(ex.getMessage());
			base.initCause(ex.getCause() == null ? ex : ex.getCause());
			return base;
		}

		/**
		 * Throws any throwable, including checked ones, without declaring it. Callers write throw
		 * pass(t) with T as RuntimeException, so the compiler accepts it.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
	
	/**
	 * Returns the plain string at index. On the first request the key is XORed with a fixed mask,
	 * turned into an 8-byte DES key spec, and used to decrypt the Base64 text with an all-zero IV.
	 * Once a slot is cached, later calls return it and never look at key.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		key ^= 0x3aL ^ 0x2fc4d55fcb2c0ec2L;
		if (decodedStrings[index] == null) {
			Cipher cipher = null;
			SecretKeyFactory factory = null;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {},
						StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A failure to obtain the cipher or key factory surfaces as an unchecked
				// RuntimeException. The message comes from StringDecoder7.E.
				throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69));
			}
			// Key bytes are taken big-endian: byte i is the top byte of key shifted left by i*8.
			// For example, 0x0102030405060708L gives bytes 1, 2, 3 … 8.
			byte[] byteKey = new byte[8];
			byteKey[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
				byteKey[i] = (byte) (key << i * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)),
					new IvParameterSpec(new byte[8]));
			// The slot is filled without locking, so two threads may both decrypt the same index.
			// The last write is what stays cached.
			decodedStrings[index] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}
	
	/**
	 * The constants below are fixed values that are fed to the decodeString calls as index and key
	 * pairs, and to the countdown as markers and step sizes. Some of them are the same expression:
	 * keyPartB and unlimitedMarker are equal, and so are keyPartA and initialRemaining.
	 */
	private static final int ProxyAccess = Integer.reverse(0);

	private static final long encryptedStrings = Long.reverse(2208032843701021269L);
	/**
	 * Base64 cipher texts indexed like decodedStrings. Written only by loadEncodedStrings during
	 * static init.
	 */
	private static String[] encodedStrings;
	private static final long stringKeyA = Long.reverse(6629298651489370112L);
	private static final int keyPartA = Integer.reverse(-1);
	private static final int keyPartB = Integer.MIN_VALUE;
	private static long keyPartG;
	private static final int offset = Integer.reverse(-2147483648);
	private static final int async = Integer.reverse(-2147483648);
	private static final int unlimitedMarker = keyPartB;
	private static final int decrement = (33554432 >>> 121 | 33554432 << -121) & ~0;
	private static final int minArgCount = (16 >>> 132 | 16 << ~132 + 1) & ~0;
	private static final int flagOther = (0 >>> 114 | 0 << ~114 + 1) & ~0;
	private static final int keyPartC = Integer.reverse(-2147483648);
	private static final int keyPartD = (0 >>> 248 | 0 << ~248 + 1) & ~0;
	private static final int nameArgIndex = (4096 >>> 172 | 4096 << -172) & ~0;
	private static final long connectKeyA = Long.reverse(2208032843701021269L);
	private static final long keyPartE = Long.reverse(6629298651489370112L);
	private static final int keyPartF = (32768 >>> 14 | 32768 << ~14 + 1) & ~0;
	private static final long messageKeyA = Long.reverse(2208032843701021269L);
	private static final long passwordDefault = Long.reverse(6629298651489370112L);
	private static final int secondArgIndex = Integer.reverse(-1073741824);
	private static final long secondDefault = Long.reverse(2208032843701021269L);
	private static final long stringCacheSize = Long.reverse(6629298651489370112L);
	private static final int encryptedStringCount = Integer.reverse(536870912);
	private static final int encryptedStringMask = (-1 >>> 24 | -1 << -24) & ~0;
	private static final long stringKeyC = Long.reverse(4802106229066426965L);
	private static final int singularCount = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
	private static final int maskA = (20 >>> 226 | 20 << -226) & ~0;
	private static final int maskB = (-1 >>> 239 | -1 << ~239 + 1) & ~0;
	private static final long stringKeyD = Long.reverse(4802106229066426965L);
	private static final int stringIndexE = (393216 >>> 112 | 393216 << -112) & ~0;
	private static final long stringKeyE = Long.reverse(2208032843701021269L);
	private static final long stringKeyF = Long.reverse(6629298651489370112L);
	private static final int fadeInB = Integer.reverse(0);
	private static final int stayB = (30720 >>> 74 | 30720 << -74) & ~0;
	private static final int fadeOutB = Integer.reverse(1610612736);
	private static final int titleIndex = (112 >>> 100 | 112 << -100) & ~0;
	private static final long titleKeyA = Long.reverse(2208032843701021269L);
	private static final long titleKeyB = Long.reverse(6629298651489370112L);
	private static final int subtitleIndex = (1048576 >>> 145 | 1048576 << ~145 + 1) & ~0;
	private static final int subtitleMask = Integer.reverse(-1);
	private static final long subtitleKey = Long.reverse(4802106229066426965L);
	private static final int fadeIn = (0 >>> 102 | 0 << ~102 + 1) & ~0;
	private static final int stay = Integer.reverse(2013265920);
	private static final int fadeOut = Integer.reverse(1610612736);
	private static final int decodedCapacity = Integer.reverse(-1879048192);
	private static final int encodedCapacity = Integer.reverse(-1879048192);
	private static final int initialRemaining = Integer.reverse(-1);
	/**
	 * Countdown state shared by startCountdown and the task it schedules. It is only changed while
	 * holding the EncodedStringTable class lock. keyPartA means idle, and unlimitedMarker means
	 * stop on the next tick.
	 */
	public static int remaining;
	/**
	 * Lazily filled cache of decrypted strings, one slot per index into encodedStrings.
	 */
	private static String[] decodedStrings;

	static {
		// Both arrays must exist before loadEncodedStrings writes into encodedStrings. remaining
		// is set last, so the countdown starts idle only after the table is ready.
		decodedStrings = new String[decodedCapacity];
		encodedStrings = new String[encodedCapacity];
		loadEncodedStrings();
		remaining = initialRemaining;
	}
	
    /**
     * Fills encodedStrings with the cipher texts returned by StringDecoder7. Any throwable,
     * including checked crypto exceptions, is rethrown unchanged, which makes class initialization
     * fail.
     */
    private static void loadEncodedStrings() {
		try {
			keyPartG = -6172310093049027208L;
			long key = keyPartG ^ 0x2fc4d55fcb2c0ec2L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			byte[] byteKey = new byte[8];
			byteKey[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
				byteKey[i] = (byte) (key << i * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)),
					new IvParameterSpec(new byte[8]));
			// The loop runs for i below loaderSwitchKey, and only the switch case matching each i
			// writes its entries.
			int loaderSwitchKey = 1;
			for (int i = 0; i < loaderSwitchKey; i++)
				switch (i) {
					// Case 0 fills slots 0 to 8.
					case 0:
						encodedStrings[0] = StringDecoder7.B("",
								(byte) 113, 66);
						encodedStrings[1] = StringDecoder7.E("",
								(byte) 113, 69);
						encodedStrings[2] = StringDecoder7.E("",
								(byte) 113, 69);
						encodedStrings[3] = StringDecoder7.A("",
								(byte) 113, 65);
						encodedStrings[4] = StringDecoder7.F("",
								(byte) 113, 70);
						encodedStrings[5] = StringDecoder7.F("",
								(byte) 113, 70);
						encodedStrings[6] = StringDecoder7.E("",
								(byte) 113, 69);
						encodedStrings[7] = StringDecoder7.A("",
								(byte) 113, 65);
						encodedStrings[8] = StringDecoder7.A("",
								(byte) 113, 65);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.E("",
								(byte) 113, 69);
						encodedStrings[1] = StringDecoder7.C("",
								(byte) 113, 67);
						encodedStrings[2] = StringDecoder7.B("",
								(byte) 113, 66);
						encodedStrings[3] = StringDecoder7.C("",
								(byte) 113, 67);
						encodedStrings[4] = StringDecoder7.F("",
								(byte) 113, 70);
						encodedStrings[5] = StringDecoder7.F("",
								(byte) 113, 70);
						encodedStrings[6] = StringDecoder7.B("",
								(byte) 113, 66);
						encodedStrings[7] = StringDecoder7.D("",
								(byte) 113, 68);
						encodedStrings[8] = StringDecoder7.A("",
								(byte) 113, 65);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.C("",
								(byte) 113, 67);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.C("",
								(byte) 113, 67);
						break;
					default:
						break;
				}
		} catch (Throwable thrown) {
			// rethrow never returns; the throw keyword only satisfies the compiler.
			throw rethrow(thrown);
		}
	}

	// Bootstrap for the string call sites: links each one to the decrypting method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Finds the static decrypting method by the name built from the byte array and the
			// descriptor from StringDecoder7.A. It is adapted with asType to the call site's type
			// and wrapped in a MutableCallSite. Any lookup failure becomes a RuntimeException
			// naming the site and its type.
			return new MutableCallSite(lookup.findStatic(EncodedStringTable.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("",
							(byte) 37, 65), EncodedStringTable.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("",
					(byte) 37, 65) + name + StringDecoder7.E("", (byte) 37, 69)
					+ type.toString(), e);
		}
	}

	/**
	 * Starts a countdown, or stops the running one. Calling it while the state is idle stores
	 * countdownSeconds + offset and schedules the tick task. Calling it while a countdown runs
	 * stores keyPartB, which equals unlimitedMarker. The next tick then shows the final title,
	 * resets the state to idle and cancels itself, so no second task is scheduled.
	 */
	public static synchronized void startCountdown(AccountManager3 accountManager, int countdownSeconds) {
		// Zero or negative seconds are rejected before any state changes.
		if (countdownSeconds <= 0) throw new IllegalArgumentException(decodeString0(ProxyAccess, encryptedStrings ^ stringKeyA));

		if (remaining != keyPartA) {
			remaining = keyPartB;
			return;
		} else {
			remaining = countdownSeconds + offset;
		}

		// The task runs repeatedly with the arguments 0 and 1 in TimeUnit.SECONDS. The first
		// argument is true when async is not zero.
		accountManager.getScheduler().scheduleRepeating(async != 0, task -> {
			// The task stops itself once the account manager is disabled, leaving remaining as it
			// was.
			if (!accountManager.isEnabled()) {
				task.cancel();
				return;
			}

			// The player list is fetched outside the class lock, so the lock is only held for the
			// state update.
			Collection<PlatformPlayer> players = accountManager.getPlayerManager().getOnlinePlayers();

			int left;
			synchronized (EncodedStringTable.class) {
				// A stop request is handled here, inside the lock, so it cannot be lost between a
				// tick's read and its write.
				if (remaining == unlimitedMarker) {
					players.forEach(player -> player.showTitle(decodeString1(titleIndex, titleKeyA ^ titleKeyB),
							decodeString2(subtitleIndex & subtitleMask, subtitleKey),
							fadeIn, stay, fadeOut));
					remaining = keyPartA;
					task.cancel();
					return;
				}

				// The value is only decremented while positive. Copying it to left lets the rest
				// of the tick work without holding the lock.
				if (remaining > 0) remaining -= decrement;
				left = remaining;
				// Reaching zero returns the state to idle at once, so startCountdown can begin a
				// new countdown even before this tick finishes.
				if (left == 0) {
					remaining = keyPartA;
				}
			}

			// A non-zero initialProcess marks the final tick, where players are moved on instead
			// of shown the remaining time.
			int initialProcess = left == 0 ? minArgCount : flagOther;

			// Inventories are closed only when the platform reports PacketType2.PLAYER as its
			// sender type and keyPartC is not zero.
			int closeInv = accountManager.getPlatform().getSenderType() == PacketType2.PLAYER ? keyPartC : keyPartD;

			for (PlatformPlayer player : players) {
				// On the final tick, each player's inventory is closed if required, then
				// connectAsync is called. A failed cast or close is ignored so one player cannot
				// stop the others.
				if (initialProcess != 0) {
					if (closeInv != 0) {
						try {
							((Player) player.unwrap()).closeInventory();
						} catch (Exception ignored) {
						}
					}
					player.connectAsync(decodeString3(nameArgIndex, connectKeyA ^ keyPartE));
				} else {
					// Shows the remaining count in the subtitle. The subtitle ending comes from
					// decodeString7 when left equals singularCount, and from decodeString8
					// otherwise.
					player.showTitle(decodeString4(keyPartF, messageKeyA ^ passwordDefault),
							decodeString5(secondArgIndex, secondDefault ^ stringCacheSize)
									+ left + decodeString6(encryptedStringCount & encryptedStringMask, stringKeyC)
									+ (left == singularCount ?
									decodeString7(maskA & maskB, stringKeyD) :
									decodeString8(stringIndexE, stringKeyE ^ stringKeyF)),
							fadeInB, stayB, fadeOutB);
				}
			}

			// After the final tick the player data is saved and the task cancels itself. Earlier
			// ticks let it repeat.
			if (initialProcess != 0) {
				accountManager.getPlayerManager().save();
				task.cancel();
			}
		}, 0L, 1L, TimeUnit.SECONDS);
	}

	/**
	 * Same unchecked throw as CallSiteLinkage.pass, used by the static loader.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Looks up the bootstrap method once and caches it in slot 1. A reflective failure is turned
	 * into a LinkageError by failure, and that error is cached too, so later calls throw the same
	 * error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncodedStringTable.class,
						"", bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
			} catch (LinkageError ex) {
				linkage = CallSiteLinkage.keep(1, null, ex);
			}
		}
		return (MethodHandle) linkage.get();
	}

	/**
	 * The bootstrap signature: Lookup, String and MethodType, returning Object.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] p = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
		return MethodType.methodType(Object.class, p);
	}

	/**
	 * The signature every string call site must have: (int, long) returning String.
	 */
	private static MethodType stringType() {
		Class<?>[] p = {int.class, long.class};
		return MethodType.methodType(String.class, p);
	}

	/**
	 * Links this call site on first use through site(), then calls its target with the index and
	 * key. A LinkageError during linking is cached in slot 0 and rethrown on every call.
	 */
	private static String decodeString0(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(0);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(0, null, ex);
			}
		}
		try {
            // invokeExact needs the exact (int, long) to String type, which the cast and the
            // argument types provide. Any throwable from the target passes through unchanged.
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern as decodeString0, using slot 2. It is used for the title of the stop message.
     */
    private static String decodeString1(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(2);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(2, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 3; used for the subtitle of the stop message.
     */
    private static String decodeString2(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(3);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(3, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 4; it supplies the argument passed to connectAsync.
     */
    private static String decodeString3(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(4);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(4, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 5; it supplies the title of the per-second message.
     */
    private static String decodeString4(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(5);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(5, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 6; it supplies the subtitle text placed before the count.
     */
    private static String decodeString5(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(6);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(6, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 7; it supplies the text placed right after the count.
     */
    private static String decodeString6(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(7);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(7, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 8; it is chosen when left equals singularCount.
     */
    private static String decodeString7(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(8);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(8, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

    /**
     * Same pattern, slot 9, the last slot of cells; it is chosen for every other count.
     */
    private static String decodeString8(int v0, long v1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(9);
		if (site == null) {
			try {
				site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringType()), null);
			} catch (LinkageError ex) {
				site = CallSiteLinkage.keep(9, null, ex);
			}
		}
		try {
            return (String) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
    }

}
