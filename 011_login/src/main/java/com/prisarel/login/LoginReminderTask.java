/*
 * Periodically reminds a connection that still needs to log in, and stops once it no longer does.
 * The constructor builds a format template from the non-hidden MessageType entries and then
 * schedules the instance with the plugin context's store. Each run either sends a handshake with
 * the current queue size and renames the sender from the filled template, or drops the sender's
 * name from PendingLogins.pendingNames and clears the task. Every text fragment is one of ten
 * Base64 ciphertexts set in the static initializer, reached through a decryptSiteN method whose
 * call site is linked once through bootstrap to method a, which decrypts with DES and caches per
 * index.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Runnable that cancels itself through task.clear() when the plugin is disabled or the sender
 * stops being a pending login.
 */
class LoginReminderTask implements Runnable {
	
	private final PlayerConnection sender;
	private final String message;
	private final boolean showRemaining;
	private final PluginContext scheduler;
	/**
	 * Handle returned by schedule; clearing it is how run stops further executions.
	 */
	private final TaskEntry task;
	private final AccountRegistry taskHandle;

	/**
	 * The template is built from fragment indices 0 (separator), 1 (header) and 2 (trailer, from
	 * maskJ & maskK = 2 & -1 = 2). When every type is hidden, the template stays empty.
	 */
	public LoginReminderTask(PluginContext scheduler, PlayerConnection sender, boolean showRemaining) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (MessageType type : MessageType.values()) {
			if (!type.isHidden()) {
				// every entry after the first is preceded by a separator
				if (!first) {
					sb.append(decryptSite7(colorCode, keyD ^ keyE));
				} else {
					first = false;
				}
				// Each visible entry becomes header + type.text + trailer, in MessageType.values()
				// order.
				sb.append(decryptSite9(headerIndex, keyH ^ keyI)).append(type.text).append(decryptSite8(maskJ & maskK, keyL));
			}
		}
		message = sb.toString();
		this.scheduler = scheduler;
		this.sender = sender;
		this.showRemaining = showRemaining;
		taskHandle = scheduler.getRegistry();
		// Scheduling is the last step so that every final field is assigned before run can
		// execute. asyncFlag is 1, so true is passed, with a 1000 ms initial delay and a 50 ms
		// period.
		task = scheduler.getStore(asyncFlag != 0).schedule(this, initialDelay, period, TimeUnit.MILLISECONDS);
	}

	@Override
	public void run() {
		// Once the plugin is disabled the task clears itself instead of repeating every period.
		if (!scheduler.isEnabled()) {
			task.clear();
			return;
		}
		if (sender.needsLogin()) {
			// Reminders continue only while the name is still in the shared pending set; anything
			// else ends the task.
			if (PendingLogins.pendingNames.contains(sender.getName())) {
				int count = LoginMainQueueTask.getQueueSize();
				// No handshake is sent for an empty queue. The text is fragments 3 and 4, the
				// count, fragment 5, then fragment 6 when count equals minimumCount (1) or
				// fragment 7 otherwise, then fragment 8. For example, count 3 takes fragment 7.
				if (count > 0) {
					sender.handshake(decryptSite0(messagePrefix, keyQ ^ keyR),
							decryptSite1(timeoutSeconds, keyT ^ keyU) + count + decryptSite2(flagValue, keyW ^ keyX) + (count == minimumCount ? decryptSite3(maskZ & maskAa, keyAb) : decryptSite4(warningIndex, keyAd ^ keyAe)) + decryptSite5(separatorIndex, keyAg ^ keyAh),
							titleIndex,
							subtitleIndex,
							actionIndex);
				}
				MessageType[] types = MessageType.values();
				String[] strings = new String[types.length];
				// The array has one slot per MessageType, hidden ones included. With loopOffset 0
				// every slot is filled before formatting.
				for (int i=loopOffset; i<types.length; i++) {
					// showRemaining picks formatRemaining with waitMillis (2), otherwise
					// formatElapsed with timeoutCount (2), both in milliseconds. Fragment 9 is
					// appended to each result.
					String str = showRemaining ? types[i].formatRemaining(TimeUnit.MILLISECONDS, waitMillis) : types[i].formatElapsed(TimeUnit.MILLISECONDS, timeoutCount);
					strings[i] = str+decryptSite6(suffixIndex, keyAp);
				}
				sender.setName(String.format(message, strings));
			} else {
				// Removal here is a no-op on the set; it only keeps the cleanup the same as the
				// other exit path.
				PendingLogins.pendingNames.remove(sender.getName());
				task.clear();
			}
		} else {
			// The sender no longer needs to log in, so its pending entry is dropped and the task
			// stops.
			PendingLogins.pendingNames.remove(sender.getName());
			task.clear();
		}
	}

	
	
	private static int titleIndex;
	private static int subtitleIndex;
	private static int actionIndex;
	private static int timeoutSeconds;
	private static long initialDelay;
	private static long period;
	private static int messagePrefix;
	private static int timeoutCount;

	private static long keyQ;
	private static long keyR;

	private static long keyT;
	private static long keyU;

	private static long keyW;
	private static long keyX;

	private static long keyAb;
	private static int maskZ;

	private static int maskAa;

	private static long keyAd;
	private static long keyAe;

	private static long keyAg;
	private static long keyAh;
	private static int minimumCount;
	private static int warningIndex;
	private static int separatorIndex;
	private static int flagValue;

	private static long keyD;
	private static long keyE;

	private static long keyH;
	private static long keyI;

	private static long keyL;
	private static int maskJ;
	private static int maskK;
	private static int headerIndex;
	private static int waitMillis;
	private static int asyncFlag;
	private static int suffixIndex;

	private static long keyAp;
	private static int colorCode;

	private static int loopOffset;

	private static int cacheSize;

	private static int encodedLength;

	/**
	 * Finds a static method of this class by a name and descriptor built from bytes and
	 * StringDecoder7, adapts it to the requested type, and wraps it in a MutableCallSite. Any
	 * lookup failure becomes a RuntimeException that carries the requested name and type.
	 */
	private static Object bootstrap(MethodHandles.Lookup in, String name, MethodType type) {
		try {
			return new MutableCallSite(in.findStatic(LoginReminderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 108, 67), LoginReminderTask.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + name + StringDecoder7.B("", (byte) 108, 66) + type.toString(), e);
		}
	}

	// Decrypts and caches the string at the given index; resolved by name from bootstrap
	private static String a(int id, long keyhash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Each caller passes a different keyhash, but the XOR with fixed constants is how every
		// caller arrives at the key bytes used below.
		long key = keyhash ^ 52L ^ 0xcd6da5e8e81f9a18L;
		// Only the first request for an id decrypts; later requests return the cached String. Ids
		// must lie in 0..9, the length of both arrays.
		if (decodedCache[id] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67));
			}
			// Splits the 64-bit key into 8 bytes, most significant first. For i = 1, shifting left
			// by 8 drops the top byte, and >>> 56 leaves what were bits 55..48.
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);
			for (int i=1; i<8; i++) {
				bytes[i] = (byte) (key << (i * 8) >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(bytes);
			// The IV is eight zero bytes, so only the key varies between the two places that build
			// this cipher.
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
			// Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8
			// before caching it.
			decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
		}
		return decodedCache[id];
	}
	/**
	 * Parallel to encodedStrings: slot i holds the plaintext of entry i once it has been
	 * decrypted.
	 */
	private static String[] decodedCache;

	private static String[] encodedStrings;


	private static long seed;

	static {
		// Indices, masks and key halves used by the decryptSite calls in the constructor and run;
		// each fragment index matches one of the ten encodedStrings entries.
		colorCode = 0;
		keyD = Long.reverse(3912908101569064607L);
		keyE = Long.reverse(3170534137668829184L);
		headerIndex = 1;
		keyH = Long.reverse(3912908101569064607L);
		keyI = Long.reverse(3170534137668829184L);
		maskJ = 2;
		maskK = -1;
		keyL = Long.reverse(1895295468507082399L);
		asyncFlag = 1;
		initialDelay = 1000L;
		period = 50L;
		messagePrefix = 3;
		keyQ = Long.reverse(3912908101569064607L);
		keyR = Long.reverse(3170534137668829184L);
		timeoutSeconds = 4;
		keyT = Long.reverse(3912908101569064607L);
		keyU = Long.reverse(3170534137668829184L);
		flagValue = 5;
		keyW = Long.reverse(3912908101569064607L);
		keyX = Long.reverse(3170534137668829184L);
		minimumCount = 1;
		maskZ = 6;
		maskAa = -1;
		keyAb = Long.reverse(1895295468507082399L);
		warningIndex = 7;
		keyAd = Long.reverse(3912908101569064607L);
		keyAe = Long.reverse(3170534137668829184L);
		separatorIndex = 8;
		keyAg = Long.reverse(3912908101569064607L);
		keyAh = Long.reverse(3170534137668829184L);
		titleIndex = 0;
		subtitleIndex = 40;
		actionIndex = 20;
		loopOffset = 0;
		waitMillis = 2;
		timeoutCount = 2;
		suffixIndex = 9;
		keyAp = Long.reverse(1895295468507082399L);
		cacheSize = 10;
		encodedLength = 10;
		// Both arrays must exist before initStrings writes into encodedStrings and before the
		// first call to a.
		decodedCache = new String[cacheSize];
		encodedStrings = new String[encodedLength];
		initStrings();
	}

	private static void initStrings() {
		try {
			seed = -471291245527911828L;
			// Derives the key bytes the same way as method a, but from the fixed seed rather than
			// a caller's keyhash.
			long key = seed ^ 0xcd6da5e8e81f9a18L;
			Cipher cipher;
			SecretKeyFactory factory;
			cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);
			for (int i=1; i<8; i++) {
				bytes[i] = (byte) (key << (i * 8) >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(bytes);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
			// The loop body runs only for i = 0, so the case 0 branch is the one that fills all
			// ten entries.
			for(int i = 0; i < 1; i++) {
				switch(i) {
					case 0:
						encodedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
						encodedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
						encodedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
						encodedStrings[3] = StringDecoder7.D("", (byte) 37, 68);
						encodedStrings[4] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[5] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[6] = StringDecoder7.A("", (byte) 37, 65);
						encodedStrings[7] = StringDecoder7.B("", (byte) 37, 66);
						encodedStrings[8] = StringDecoder7.C("", (byte) 37, 67);
						encodedStrings[9] = StringDecoder7.C("", (byte) 37, 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
						encodedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
						encodedStrings[3] = StringDecoder7.D("", (byte) 37, 68);
						encodedStrings[4] = StringDecoder7.A("", (byte) 37, 65);
						encodedStrings[5] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[6] = StringDecoder7.E("", (byte) 37, 69);
						encodedStrings[7] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[8] = StringDecoder7.F("", (byte) 37, 70);
						encodedStrings[9] = StringDecoder7.D("", (byte) 37, 68);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			// Any failure, checked or not, propagates out of class initialization unchanged rather
			// than wrapped.
			throw rethrow(t);
		}
	}

	/**
	 * T is erased, so a checked Throwable is thrown without wrapping. The RuntimeException return
	 * type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Slot 0 of CallSiteLinker.cells caches this site's link result. The first call runs
	 * bootstrap, and later calls reuse the stored CallSite or rethrow the stored error.
	 */
	private static String decryptSite0(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(0);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(0, null, error);
			}
		}
		// invokeExact needs the target to be exactly (int, long)String, which CallSiteLinker.site
		// has already checked against decryptType.
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	/**
	 * Slot 1 caches the handle to bootstrap that all ten decryptSite methods share. A failed
	 * lookup is stored as a LinkageError and rethrown by get on every later call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linker = CallSiteLinker.cells.get(1);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}

	/**
	 * Matches bootstrap's signature (Lookup, String, MethodType)Object; findStatic fails with a
	 * mismatch here.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class<?>[3];
		parameterTypes[0] = MethodHandles.Lookup.class;
		parameterTypes[1] = String.class;
		parameterTypes[2] = MethodType.class;
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static MethodType decryptType() {
		Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = int.class;
		parameterTypes[1] = long.class;
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Same link-once pattern as decryptSite0. Sites 1 through 9 use cells slots 2 through 10,
	 * because slot 1 belongs to the bootstrap handle.
	 */
	private static String decryptSite1(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(2);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(2, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite2(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(3);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(3, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite3(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(4);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(4, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite4(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(5);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(5, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite5(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(6);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(6, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite6(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(7);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(7, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite7(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(8);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(8, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite8(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(9);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(9, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	private static String decryptSite9(int i1, long l1) {
		CallSiteLinker linker = CallSiteLinker.cells.get(10);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linker = CallSiteLinker.keep(10, null, error);
			}
		}
		try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(i1, l1); } catch (Throwable th) { throw CallSiteLinker.pass(th); }
	}

	/**
	 * One immutable result per slot: either a linked value or the LinkageError that stopped it.
	 * Once stored, a slot is never replaced.
	 */
	private static final class CallSiteLinker {
		/**
		 * Eleven slots: ten decryptSite call sites plus the shared bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int index, Object value, LinkageError error) {
			// compareAndSet lets only the first thread fill a slot. Reading the slot back returns
			// the winner's cell, which may have been created by another thread.
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		/**
		 * A cached failure is rethrown on every access, so a site that failed to link keeps
		 * failing the same way.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The arguments are the lookup, the name and the MethodType. The result must be a CallSite
		 * whose target type equals arguments[2]. Errors pass through, and any other throwable is
		 * wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable exception) {
				throw new BootstrapMethodError(exception);
			}
		}

		/**
		 * Requires a bootstrap taking at least two parameters with a Lookup first. The value it
		 * returns is then converted through an identity handle of the class given in arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable exception) {
				throw new BootstrapMethodError(exception);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subtype, defaulting to
		 * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			// The new error's cause is the original cause when there is one, otherwise the
			// reflective exception itself.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Rethrows any throwable unwrapped, as rethrow does, so invokeExact failures reach
		 * decryptSite callers unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
