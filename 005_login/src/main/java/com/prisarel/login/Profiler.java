/*
 * Profiler records timed sections, each stamped with System.nanoTime, into a fixed-size array and
 * renders them through a template taken from CacheSettings. Callers bracket work with enter and
 * finish, or use measure or next. The single entryTime field allows at most one open section:
 * enter requires it to be null, and finish requires it to be set and then clears it. toString
 * walks the filled slots in order and substitutes per-section values into the template.
 * Separators, template keys and error messages come from the decodeText methods, which link one
 * cached call site per text and reach the static method a to decrypt and cache each text on first
 * use.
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class Profiler {

	/**
	 * Capacity is fixed at construction; slots fill from index 0 upward and the first null slot
	 * marks the end for toString.
	 */
	@Getter
	private final TimedEntry[] sections;
	/**
	 * Supplies the per-section template (name), the time unit, the duration argument and an
	 * optional total template (value) used by toString.
	 */
	private final CacheSettings format;
	/**
	 * Base timestamp handed to StatusBuilder in toString; reset moves it to the current nanoTime.
	 */
	private long startTime;
	/**
	 * Non-null exactly while a section is open; holds the nanoTime captured by enter or next.
	 */
	private Long entryTime;

	/**
	 * Measures the execution time of the given task.
	 * @param name unique name of the section to measure time execution for.
	 * @param task the task which should be executed.
	 */
	public void measure(String name, Runnable task) {
		// finish runs in the finally block, so a task that throws is still recorded as a section
		// and the open state is cleared.
		try {
			enter();
			task.run();
		} finally {
			finish(name);
		}
	}

	/**
	 * Measures the execution time of the given task.
	 */
	public <T> T measure(String name, Callable<T> task) {
		// Every exception from call, checked or unchecked, is wrapped in a RuntimeException;
		// Errors pass through unwrapped, and finish still records the section.
		try {
			enter();
			try {
				return task.call();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		} finally {
			finish(name);
		}
	}

	/**
	 * <p>Resets the internal profiler counter and pretends that no section has been measured at this time.
	 *
	 * <p>You can call this method to abandon this profiler instance and reuse it instead of creating a
	 * new one every time.
	 *
	 * <p>This method doesn't clear old values, so this should be used <b>carefully!</b>
	 */
	public void reset() {
		// Slots are nulled so toString stops at index 0, and entryTime is cleared so that the next
		// enter does not throw.
		startTime = System.nanoTime();
		sectionCount = 0;
		Arrays.fill(sections, null);
		entryTime = null;
	}

	/**
	 * Finishes measuring the current section and starts measuring the new one.
	 * @param name same as the {@code name} of the {@link #finish(String) finish} method.
	 */
	public void next(String name) {
		// finish leaves entryTime null, so setting it directly opens the next section at once,
		// with the same effect as calling enter.
		finish(name);
		entryTime = System.nanoTime();
	}

	/**
	 * Uses CacheSettings.DEFAULT as the format; the profiler records at most sectionCount
	 * sections.
	 */
	public Profiler(int sectionCount, long startTime) {
		this(sectionCount, startTime, CacheSettings.DEFAULT);
	}

	public Profiler(int sectionCount, long startTime, CacheSettings format) {
		this.startTime = startTime;
		this.sections = new TimedEntry[sectionCount];
		this.format = format;
	}

	public Profiler(int sectionCount) {
		this(sectionCount, System.nanoTime());
	}

	/**
	 * Starts measuring a new profiler section.
	 *
	 * @throws IllegalArgumentException if the measuring process has already been started.
	 */
	public void enter() {
		// Opening a second section before finishing the first is rejected; the message text comes
		// from the decoder.
		if (entryTime != null) throw new IllegalArgumentException(decodeText0());
		entryTime = System.nanoTime();
	}

	/**
	 * Index of the next free slot in sections; finish increments it after each store, and reset
	 * sets it back to zero.
	 */
	private int sectionCount;

	/**
	 * Finishes measuring the current measure of the profiler.
	 *
	 * @param name unique name of the section
	 * @throws IllegalArgumentException if the measuring process hasn't been started.
	 */
	public void finish(String name) {
		// The error message text comes from the decoder.
		if (entryTime == null)
			throw new IllegalArgumentException(decodeText1());

		// Stores the name with the opening and closing timestamps. Once sectionCount slots are
		// filled, the next finish throws ArrayIndexOutOfBoundsException from the array store, and
		// entryTime is then left set.
		sections[sectionCount++] = new TimedEntry(name, entryTime, System.nanoTime());
		entryTime = null;
	}

	/**
	 * Generates a string which can be printed nicely.
	 *
	 * @return formatted string which can be printed nicely.
	 */
	@Override
	public String toString() {
		// A zero-capacity profiler returns a decoded fixed text instead of an empty string.
		if (sections.length == 0) {
			return decodeText2();
		}
		StringBuilder result = new StringBuilder();
		// One formatter anchored at startTime produces the per-section values relative to the
		// profiler start, plus the total at the end.
		StatusBuilder formatter = StatusBuilder.of(startTime);
		for (int i = 0; i < sections.length; i++) {
			TimedEntry section = sections[i];
			// Slots fill contiguously, so the first null means no later slot is filled.
			if (section == null) {
				break;
			}
			// The separator goes only between entries, never before the first one.
			if (result.length() > 0) {
				result.append(decodeText3());
			}
			// Each replace swaps a decoded key for a value. Its result feeds the next replace, so
			// a substituted value that happens to contain a later key would be replaced too.
			String fmt = format.name;
			// The index counts from 0, so the third section gets "2".
			fmt = fmt.replace(decodeText8(), Integer.toString(i));
			fmt = fmt.replace(decodeText7(), section.username);
			fmt = fmt.replace(decodeText6(),
					formatter.format(format.timeUnit, section.createdTime, format.duration));
			fmt = fmt.replace(decodeText5(),
					formatter.format(format.timeUnit, section.expiryTime, format.duration));
			// This value is anchored at the section's own createdTime rather than the profiler
			// start, so it formats the span from createdTime to expiryTime.
			fmt = fmt.replace(decodeText4(),
					StatusBuilder.of(section.createdTime)
							.format(format.timeUnit, section.expiryTime, format.duration));
			result.append(fmt);
		}
		// The total line is optional; when value is null, the output ends after the last section.
		if (format.value != null) {
			result.append(decodeText9());
			result.append(String.format(
					format.value,
					formatter.formatTotal(format.timeUnit, format.duration)));
		}
		return result.toString();
	}

	/**
	 * Combined with magicB to form the DES key in initEncodedTexts.
	 */
	private static long keySeed = -3783946098164138356L;
	/**
	 * Also mixed into the per-call key in a, along with the constant 0x31.
	 */
	private static final long magicB = 0xd77b82afe133c59bL;
	// keys passed to the text decoder by the call sites below
	private static final long TEXT_KEY = Long.reverse(3566514000271064787L) ^ Long.reverse(-8358680908399640576L);
	private static final long ALT_TEXT_KEY = Long.reverse(-4792166908128575789L);
	/**
	 * Base64 ciphertexts indexed 0 to 9; a decrypts the entry selected by the code argument.
	 */
	private static String[] encodedTexts;
	/**
	 * Decrypted texts by index; a slot stays null until its text is first requested.
	 */
	private static String[] textCache;

	static {
		// Both arrays have ten slots, matching the text codes 0 to 9 used by the decodeText
		// methods.
		textCache = new String[10];
		encodedTexts = new String[10];
		initEncodedTexts();
	}

	private static void initEncodedTexts() {
		// The 64-bit key is split into eight DES key bytes below.
		long key = keySeed ^ magicB;
		try {
			Cipher cipher = Cipher.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8)
			);
			SecretKeyFactory skf = SecretKeyFactory.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8)
			);
			byte[] keyBytes = new byte[8];
			// Big-endian split: for j from 1 to 7, shifting left by 8j and then unsigned right by
			// 56 isolates byte j. For example, 0x0102030405060708 yields 01, 02, 03, 04, 05, 06,
			// 07, 08.
			keyBytes[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++) {
				keyBytes[j] = (byte) (key << (j * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE,
					skf.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// The loop body runs only with i equal to 0, so case 0 is the branch that fills all
			// ten slots.
			for (int i = 0; i < 1; i++) {
				switch (i) {
					case 0:
						encodedTexts[0] = StringDecoder7.F("", (byte) 16, 70);
						encodedTexts[1] = StringDecoder7.E("", (byte) 16, 69);
						encodedTexts[2] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[3] = StringDecoder7.A("", (byte) 16, 65);
						encodedTexts[4] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[5] = StringDecoder7.E("", (byte) 16, 69);
						encodedTexts[6] = StringDecoder7.A("", (byte) 16, 65);
						encodedTexts[7] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[8] = StringDecoder7.C("", (byte) 16, 67);
						encodedTexts[9] = StringDecoder7.F("", (byte) 16, 70);
						continue;
					case 1:
						encodedTexts[0] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[1] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[2] = StringDecoder7.D("", (byte) 16, 68);
						encodedTexts[3] = StringDecoder7.B("", (byte) 16, 66);
						encodedTexts[4] = StringDecoder7.F("", (byte) 16, 70);
						encodedTexts[5] = StringDecoder7.C("", (byte) 16, 67);
						encodedTexts[6] = StringDecoder7.D("", (byte) 16, 68);
						encodedTexts[7] = StringDecoder7.C("", (byte) 16, 67);
						encodedTexts[8] = StringDecoder7.D("", (byte) 16, 68);
						encodedTexts[9] = StringDecoder7.F("", (byte) 16, 70);
						continue;
					case 2:
						encodedTexts[0] = StringDecoder7.C("", (byte) 16, 67);
						continue;
					case 4:
						encodedTexts[0] = StringDecoder7.D("", (byte) 16, 68);
						continue;
				}
			}
		} catch (Throwable ex) {
			// Any failure escapes unwrapped from class initialization, so the class fails to load.
			throw rethrow(ex);
		}
	}

	// rethrows any throwable without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked throwable escapes without a throws clause. The
		// return type lets callers write throw rethrow(ex) to end control flow.
		throw (T) thrown;
	}

	// looked up by name from the bootstrap method; decrypts and caches the text at the given index
	private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Each call site passes its own key; the XOR with 0x31 and magicB turns it into the DES
		// key material split below.
		key = key ^ 0x31L ^ magicB;
		// The cache check means decryption runs at most once per index in single-threaded use;
		// later calls return the stored string.
		if (textCache[idx] == null) {
			Cipher cipher = null;
			SecretKeyFactory skf = null;
			try {
				cipher = Cipher.getInstance(
						new String(new byte[] {}, StandardCharsets.UTF_8)
				);
				skf = SecretKeyFactory.getInstance(
						new String(new byte[] {}, StandardCharsets.UTF_8)
				);
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67));
			}
			// Same big-endian byte split as in initEncodedTexts.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++) {
				keyBytes[j] = (byte) (key << (j * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE,
					skf.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// Decodes the Base64 text for this index, decrypts it and reads the plaintext as UTF-8
			// before caching it.
			textCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[idx])),
					StandardCharsets.UTF_8);
		}
		return textCache[idx];
	}

	// bootstrap for the text call sites: binds them to the static decoder method
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Looks up a static method of Profiler by a name built from bytes, with a type parsed
			// from a descriptor string. asType adapts it to the requested type before it is
			// wrapped in a MutableCallSite.
			return new MutableCallSite(lookup.findStatic(Profiler.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66),
							Profiler.class.getClassLoader()))
					.asType(type));
		} catch (Exception ex) {
			// The failure message includes the requested name and type, with the lookup exception
			// kept as the cause.
			throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67) + name
					+ StringDecoder7.B("", (byte) 106, 66) + type.toString(), ex);
		}
	}

	private static String decodeText0() {
		// Text index 0 is decrypted with TEXT_KEY; the cache cell index (0 here) is separate from
		// the text index.
		int code = 0;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(0);
		// The first call links the site; keep lets the first stored result win, so later calls and
		// racing threads share it.
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(0,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				// A linkage failure is cached, and every later call rethrows the same error from
				// get.
				cached = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the exact type (int, long) returning String, which decodeType
			// supplies. Changing the types of code or mask, or the cast, would fail with
			// WrongMethodTypeException.
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 holds the bootstrap handle that all ten text sites share.
		CallSiteCache cached = CallSiteCache.cells.get(1);
		if (cached == null) {
			try {
				cached =
				        CallSiteCache.keep(1,
				                MethodHandles.lookup().findStatic(Profiler.class, "", bootstrapType()),
				                null);
			} catch (ReflectiveOperationException err) {
				// Reflective lookup errors are converted to the matching LinkageError, so they are
				// cached and rethrown like linkage errors.
				cached = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) cached.get();
	}

	private static MethodType bootstrapType() {
		// Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
		Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decodeType() {
		// The call site type; CallSiteCache.link checks that the linked target has exactly this
		// type.
		Class<?>[] parameters = new Class<?>[] {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decodeText1() {
		int code = 1;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(2,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText2() {
		int code = 2;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(3,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText3() {
		int code = 3;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(4,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText4() {
		// This method asks for text index 8, so its number differs from its index. The same holds
		// for decodeText5 to decodeText8 (7, 6, 5, 4).
		int code = 8;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(5,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText5() {
		int code = 7;
		// Texts 7 and 9 are decrypted with ALT_TEXT_KEY instead of TEXT_KEY.
		long mask = ALT_TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(6,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText6() {
		int code = 6;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(7,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText7() {
		int code = 5;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(8,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText8() {
		int code = 4;
		long mask = TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(9,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	private static String decodeText9() {
		int code = 9;
		long mask = ALT_TEXT_KEY;
		CallSiteCache cached = CallSiteCache.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(10,
						CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "",
								decodeType()),
						null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, mask);
		} catch (Throwable ex) {
			throw CallSiteCache.pass(ex);
		}
	}

	// lazily linked call sites and method handles, one cell per site; a linkage failure is kept and rethrown on use
	private static final class CallSiteCache {

			/**
			 * Eleven cells: index 1 holds the bootstrap handle, and 0 and 2 to 10 hold the ten
			 * text call sites.
			 */
			static final AtomicReferenceArray<CallSiteCache> cells =
			        new AtomicReferenceArray<>(11);

			final Object value;
			final LinkageError error;

			CallSiteCache(Object value, LinkageError error) {
				this.value = value;
				this.error = error;
			}

			static CallSiteCache keep(int index, Object value, LinkageError error) {
				// compareAndSet only fills an empty cell, so a losing thread discards its own
				// result and returns the winner's.
				cells.compareAndSet(index, null, new CallSiteCache(value, error));
				return cells.get(index);
			}

			Object get() {
				// A cached failure is thrown again on every access, so linking is never retried.
				if (error != null) {
					throw error;
				}
				return value;
			}

			static Object link(MethodHandle bootstrap, Object... args) {
				try {
					// args are (lookup, name, type); args[2] is the expected MethodType compared
					// below.
					Object result = bootstrap.invokeWithArguments(args);
					if (result instanceof CallSite) {
						// The target must match the requested type exactly. A mismatch, or a
						// result that is not a CallSite, becomes a BootstrapMethodError through
						// the catch below.
						if (!((CallSite) result).getTarget().type().equals(args[2])) {
							throw new WrongMethodTypeException();
						}
						return result;
					}
					throw new ClassCastException();
				} catch (Error err) {
					throw err;
				} catch (Throwable err) {
					throw new BootstrapMethodError(err);
				}
			}

			static Object constant(MethodHandle bootstrap, Object... args) {
				try {
					if (bootstrap.type().parameterCount() >= 2
					        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
						Class<?> expected = (Class<?>) args[2];
						return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
					}
					throw new BootstrapMethodError();
				} catch (Error err) {
					throw err;
				} catch (Throwable err) {
					throw new BootstrapMethodError(err);
				}
			}

			static LinkageError failure(ReflectiveOperationException err) {
				// An existing LinkageError cause is returned as is instead of being wrapped.
				if (err.getCause() instanceof LinkageError) {
					return (LinkageError) err.getCause();
				}
				// IncompatibleClassChangeError is the fallback; the checks below replace it for
				// access, missing-method and missing-field cases.
				LinkageError result = new IncompatibleClassChangeError(err.getMessage());
				if (err instanceof IllegalAccessException) {
					result = new IllegalAccessError(err.getMessage());
				}
				if (err instanceof NoSuchMethodException) {
					result = new NoSuchMethodError(err.getMessage());
				}
				if (err instanceof NoSuchFieldException) {
					result = new NoSuchFieldError(err.getMessage());
				}
				// For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
				// whose cause is that exception.
				result.initCause(err.getCause() == null ? err : err.getCause());
				return result;
			}

			/**
			 * Same unchecked rethrow as Profiler.rethrow; it lets a Throwable from invokeExact
			 * leave decodeText methods that declare no checked exceptions.
			 */
			static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
				throw (T) err;
			}
		}
}
