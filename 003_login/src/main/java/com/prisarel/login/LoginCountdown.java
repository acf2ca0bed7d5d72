/*
 * Runs a login countdown that, once a second, shows every player from the player manager a title
 * with the seconds left and, at zero, kicks them all, clears the manager and stops. The shared
 * static counter remaining carries the whole state: start and each tick touch it only while
 * holding the class lock, and special marker values mean idle or cancelled. Calling start during a
 * countdown sets the cancel marker, and the next tick sends a cancel title instead of counting.
 * Each displayed text comes from an accessor that links a call site once, then calls its target,
 * which decrypts one Base64 table entry and caches it.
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

/**
 * The unchecked warnings come from the generic casts in sneakyThrow and Linkage.pass.
 */
@SuppressWarnings({ "unchecked" })
public class LoginCountdown {

	// Shared counter read by start and by every scheduled tick; it holds the seconds left,
	// idleMarker when nothing runs, or stoppedMarker after a stop request.
	public static int remaining;
	private static int countdownFadeOut;
	private static long cancelTitleKeyB;
	private static long subtitleSuffixKeyA;
	private static int extraSecond;
	private static long titleKey;
	private static int kickMessageIndex;
	private static long kickMessageKeyB;
	private static long seed;
	private static int subtitlePrefixIndex;
	private static int singularIndex;
	private static long cancelSubtitleKeyB;
	private static int cancelFadeOut;
	private static long singularKeyA;
	private static int keepInventoryFlag;
	private static int stoppedMarker;
	private static int cancelFadeIn;
	private static int step;
	private static int titleIndex;
	private static int runningFlag;
	private static int finishedFlag;
	private static long subtitleSuffixKeyB;
	private static int subtitleSuffixIndex;
	// Base64 ciphertexts indexed by the string index each accessor passes; decrypted caches the
	// plain text at the same index.
	private static String[] encrypted;
	private static int decryptedSize;
	private static int indexMask;
	private static int encryptedSize;
	private static int pluralIndex;
	private static int countdownStay;
	private static String[] decrypted;
	private static int initialRemaining;
	private static long kickMessageKeyA;
	private static long subtitlePrefixKey;
	private static long cancelTitleKeyA;
	private static int cancelStay;
	private static long pluralKeyA;
	private static long singularKeyB;
	private static int cancelledMarker;
	private static long errorKey;
	private static int cancelTitleIndex;
	private static long pluralKeyB;
	private static int asyncFlag;
	// Rotating zero gives zero, so errorIndex starts at 0.
	private static int errorIndex = 0 >>> 41 | 0 << ~41 + 1;
	private static long cancelSubtitleKeyA;
	private static int singularCount;
	private static int countdownFadeIn;
	private static int idleMarker;
	private static int cancelSubtitleIndex;
	private static int closeInventoryFlag;

	static {
		// Each int expression of the form x >>> n | x << -n, or with ~n + 1 (the same value as
		// -n), rotates x right by n modulo 32; & ~0 leaves the value unchanged; Integer.reverse
		// and Long.reverse reverse the bit order.
		indexMask = (-1 >>> 32 | -1 << ~32 + 1) & ~0;
		errorKey = Long.reverse(-4376034396340262536L);
		idleMarker = -1 >>> 163 | -1 << -163;
		stoppedMarker = Integer.MIN_VALUE;
		extraSecond = 536870912 >>> 221 | 536870912 << ~221 + 1;
		asyncFlag = Integer.reverse(Integer.MIN_VALUE);
		// cancelledMarker equals stoppedMarker, so the value start writes to request a stop is
		// exactly what the tick tests for cancellation.
		cancelledMarker = stoppedMarker;
		step = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
		finishedFlag = Integer.reverse(Integer.MIN_VALUE);
		runningFlag = 0 >>> 50 | 0 << ~50 + 1;
		closeInventoryFlag = (33554432 >>> 121 | 33554432 << ~121 + 1) & ~0;
		keepInventoryFlag = Integer.reverse(0);
		kickMessageIndex = 262144 >>> 210 | 262144 << ~210 + 1;
		kickMessageKeyA = Long.reverse(8450217342410910072L);
		kickMessageKeyB = Long.reverse(-5332261958806667264L);
		titleIndex = Integer.reverse(1073741824);
		titleKey = Long.reverse(-4376034396340262536L);
		subtitlePrefixIndex = (3072 >>> 170 | 3072 << -170) & ~0;
		subtitlePrefixKey = Long.reverse(-4376034396340262536L);
		subtitleSuffixIndex = Integer.reverse(536870912);
		subtitleSuffixKeyA = Long.reverse(8450217342410910072L);
		subtitleSuffixKeyB = Long.reverse(-5332261958806667264L);
		singularCount = (512 >>> 137 | 512 << -137) & ~0;
		singularIndex = 41943040 >>> 183 | 41943040 << -183;
		singularKeyA = Long.reverse(8450217342410910072L);
		singularKeyB = Long.reverse(-5332261958806667264L);
		pluralIndex = Integer.reverse(1610612736);
		pluralKeyA = Long.reverse(8450217342410910072L);
		pluralKeyB = Long.reverse(-5332261958806667264L);
		countdownFadeIn = Integer.reverse(0);
		countdownStay = Integer.reverse(2013265920);
		countdownFadeOut = (24576 >>> 236 | 24576 << ~236 + 1) & ~0;
		cancelTitleIndex = 1792 >>> 168 | 1792 << -168;
		cancelTitleKeyA = Long.reverse(8450217342410910072L);
		cancelTitleKeyB = Long.reverse(-5332261958806667264L);
		cancelSubtitleIndex = Integer.reverse(268435456);
		cancelSubtitleKeyA = Long.reverse(8450217342410910072L);
		cancelSubtitleKeyB = Long.reverse(-5332261958806667264L);
		cancelFadeIn = (0 >>> 185 | 0 << -185) & ~0;
		cancelStay = Integer.reverse(2013265920);
		cancelFadeOut = (768 >>> 39 | 768 << ~39 + 1) & ~0;
		decryptedSize = (4718592 >>> 51 | 4718592 << -51) & ~0;
		encryptedSize = Integer.reverse(-1879048192);
		initialRemaining = Integer.reverse(-1);
		// Both tables must exist before loadEncrypted fills encrypted and before any accessor
		// decrypts into decrypted, so this order is required.
		decrypted = new String[decryptedSize];
		encrypted = new String[encryptedSize];
		loadEncrypted();
		// remaining gets its starting value last; start only schedules when remaining equals
		// idleMarker, so this value decides whether the first call can start.
		remaining = initialRemaining;
	}

	// Fills the table of encrypted strings.
	private static void loadEncrypted() {
		try {
			seed = 2204226812036031150L;
			// The seed is XORed with a fixed mask to give the 64-bit value whose bytes become the
			// DES key.
			long key = seed ^ 0x5140848670af0d7dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Bytes are taken most significant first: for 0x0102030405060708 the loop yields 01,
			// 02 up to 08, because shifting left by i*8 then right by 56 isolates byte i from the
			// top.
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int groups = 1;
			// The switch picks which set of values is stored for each group number, each group
			// writing from index 0 upward.
			for (int group = 0; group < groups; group++) {
				switch (group) {
					case 0:
						encrypted[0] = StringDecoder7.B("", (byte) 98, 66);
						encrypted[1] = StringDecoder7.D("", (byte) 98, 68);
						encrypted[2] = StringDecoder7.D("", (byte) 98, 68);
						encrypted[3] = StringDecoder7.B("", (byte) 98, 66);
						encrypted[4] = StringDecoder7.A("", (byte) 98, 65);
						encrypted[5] = StringDecoder7.E("", (byte) 98, 69);
						encrypted[6] = StringDecoder7.E("", (byte) 98, 69);
						encrypted[7] = StringDecoder7.B("", (byte) 98, 66);
						encrypted[8] = StringDecoder7.F("", (byte) 98, 70);
						break;
					case 1:
						encrypted[0] = StringDecoder7.D("", (byte) 98, 68);
						encrypted[1] = StringDecoder7.C("", (byte) 98, 67);
						encrypted[2] = StringDecoder7.C("", (byte) 98, 67);
						encrypted[3] = StringDecoder7.C("", (byte) 98, 67);
						encrypted[4] = StringDecoder7.A("", (byte) 98, 65);
						encrypted[5] = StringDecoder7.B("", (byte) 98, 66);
						encrypted[6] = StringDecoder7.C("", (byte) 98, 67);
						encrypted[7] = StringDecoder7.D("", (byte) 98, 68);
						encrypted[8] = StringDecoder7.A("", (byte) 98, 65);
						break;
					case 2:
						encrypted[0] = StringDecoder7.A("", (byte) 98, 65);
						break;
					case 4:
						encrypted[0] = StringDecoder7.F("", (byte) 98, 70);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves the static initializer unchanged and so fails
			// class initialization.
			throw sneakyThrow(thrown);
		}
	}

	// Decrypts the string at the given index once and caches it.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with two fixed masks to get the DES key, so an accessor's key
		// argument is not the cipher key itself.
		long desKey = key ^ 0x6dL ^ 0x5140848670af0d7dL;
		// Decryption runs only on the first request for an index; later calls return the cached
		// string.
		if (decrypted[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 43, 67));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (desKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The ciphertext is Base64-decoded, decrypted and read as UTF-8.
			decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
					StandardCharsets.UTF_8);
		}
		return decrypted[index];
	}

	// Starts the countdown; calling it again while one is running stops it.
	public static synchronized void start(PluginContext context, int seconds) {
		// A non-positive duration throws IllegalArgumentException, with a message from errorText.
		if (seconds <= 0) {
			throw new IllegalArgumentException(errorText(errorIndex & indexMask, errorKey));
		}
		// Any state other than idle, whether counting or already marked stopped, only writes the
		// stop marker and returns; the running task sees it on its next tick.
		if (remaining != idleMarker) {
			remaining = stoppedMarker;
			return;
		}
		// The first tick fires with zero delay and subtracts step before anything is shown, so the
		// first value displayed is seconds + extraSecond - step.
		remaining = seconds + extraSecond;
		// asyncFlag chooses the kind of scheduler; the task repeats with period 1 second, starting
		// at once.
		context.getScheduler(asyncFlag != 0).runRepeating(task -> {
			// Once the plugin is disabled the task cancels itself without touching remaining.
			if (!context.isEnabled()) {
				task.cancel();
				return;
			}
			// The player collection is read before taking the lock, so a tick works with the
			// collection obtained here.
			Collection<AuthPlayer> authPlayers = context.getPlayerManager().getPlayers();
			int left;
			synchronized (LoginCountdown.class) {
				// A pending stop sends each player the cancel title, resets to idle so start can
				// schedule again, and ends the task.
				if (remaining == cancelledMarker) {
					authPlayers.forEach(authPlayer -> authPlayer.sendTitle(
							cancelTitle(cancelTitleIndex, cancelTitleKeyA ^ cancelTitleKeyB),
							cancelSubtitle(cancelSubtitleIndex, cancelSubtitleKeyA ^ cancelSubtitleKeyB),
							cancelFadeIn, cancelStay, cancelFadeOut));
					remaining = idleMarker;
					task.cancel();
					return;
				}
				// Only positive counts are decremented, so a marker value is never counted down.
				if (remaining > 0) {
					remaining -= step;
				}
				// left is a copy taken under the lock, so the rest of the tick works on one
				// consistent value even if start changes remaining meanwhile.
				left = remaining;
				// Reaching zero resets to idle inside the lock, so a start arriving after this
				// tick can schedule a new countdown.
				if (left == 0) {
					remaining = idleMarker;
				}
			}
			int finished = left == 0 ? finishedFlag : runningFlag;
			// Only on PlatformType.first is closeInventoryFlag used; any other platform takes
			// keepInventoryFlag.
			int closeInv = context.getPlatform().getType() == PlatformType.first ? closeInventoryFlag
					: keepInventoryFlag;
			for (AuthPlayer authPlayer : authPlayers) {
				if (finished != 0) {
					if (closeInv != 0) {
						// Closing the inventory casts the handle to a Bukkit Player; any exception
						// here is ignored, so the kick still happens.
						try {
							((Player) authPlayer.getHandle()).closeInventory();
						} catch (Exception x) {
						}
					}
					authPlayer.kick(kickText(kickMessageIndex, kickMessageKeyA ^ kickMessageKeyB));
					continue;
				}
				// The subtitle is prefix + left + suffix + unit; when left equals singularCount
				// the singular unit is used, so for example with left 5 any unequal value picks
				// the plural unit.
				authPlayer.sendTitle(titleText(titleIndex, titleKey),
						subtitlePrefix(subtitlePrefixIndex, subtitlePrefixKey) + left
								+ subtitleSuffix(subtitleSuffixIndex, subtitleSuffixKeyA ^ subtitleSuffixKeyB)
								+ (left == singularCount ? singularUnit(singularIndex, singularKeyA ^ singularKeyB)
										: pluralUnit(pluralIndex, pluralKeyA ^ pluralKeyB)),
						countdownFadeIn, countdownStay, countdownFadeOut);
			}
			// After every player is kicked the manager is cleared and the task stops, ending this
			// countdown.
			if (finished != 0) {
				context.getPlayerManager().clear();
				task.cancel();
			}
		}, 0L, 1L, TimeUnit.SECONDS);
	}

	// Links a call site to the string decryption method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginCountdown.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 108, 70),
							LoginCountdown.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66) + name
					+ StringDecoder7.D("", (byte) 108, 68) + type.toString(), e);
		}
	}

	// Casts to the erased type variable so a checked throwable leaves without being declared; the
	// RuntimeException return type lets callers write throw sneakyThrow(...).
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Each accessor links its call site on first use and caches it in its own Linkage cell (0
	// here, 2 to 9 for the others); invokeExact needs the exact (int, long) -> String shape, which
	// the String cast and primitive arguments supply.
	private static String errorText(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// A LinkageError during linking is cached too, so every later call fails with the
				// same error instead of retrying.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			// Throwables from the target are rethrown unchanged, checked ones included.
			throw Linkage.pass(thrown);
		}
	}

	// Cell 1 holds the bootstrap handle all accessors share; reflective failures are turned into a
	// matching LinkageError before caching.
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(LoginCountdown.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// The bootstrap shape is (Lookup, String, MethodType) -> Object.
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	// The decrypt shape is (int, long) -> String, and site checks each call site target against
	// it.
	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String cancelTitle(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String cancelSubtitle(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String kickText(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String titleText(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String subtitlePrefix(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String subtitleSuffix(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String singularUnit(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String pluralUnit(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Caches linked call sites and handles, or the error raised while linking them.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, so when threads race the first stored
		 * Linkage wins and every caller gets that one back.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached error is thrown again on each call.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments are (lookup, name, type); the result must be a CallSite whose target type
		 * equals that type, otherwise it throws ClassCastException or WrongMethodTypeException,
		 * which are then wrapped; Errors pass through unchanged, any other throwable is wrapped in
		 * BootstrapMethodError.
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
		 * Requires a bootstrap taking a Lookup first with at least two parameters, invokes it, and
		 * passes the result through an identity handle of the class in arguments[2], which casts
		 * it to that type.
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
		 * A LinkageError cause is returned as is; otherwise the exception is mapped by type, a
		 * later matching check overriding an earlier one, with IncompatibleClassChangeError as the
		 * default and the cause or the exception itself attached.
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

		/**
		 * Same erased-cast rethrow as sneakyThrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
