/*
 * Reads text from streams or files through LineReader, either as a list of lines or as one string
 * whose lines are joined by a separator. readText gets that separator from decryptLinked or
 * decryptLinkedB. On first use, each of those links a call site through a bootstrap method handle
 * and caches the result in Linkage.cells. The linked target then decrypts an entry of the encoded
 * table and memoizes it in cache. The static initializer must finish first, since it sizes both
 * tables and fills the encoded entries.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFiles {
	/**
	 * Base64 ciphertexts indexed by id; a decrypts encoded[id] into cache[id], so both arrays must
	 * cover every id that is used.
	 */
	private static String[] encoded;
	private static String[] cache;
	/**
	 * Used only in the static initializer, where it is XORed with a fixed constant to form the DES
	 * key.
	 */
	private static long cipherKey;
	private static int cacheSize;
	/**
	 * These index, seed and mask fields are the id and seed that readText passes on, so each must
	 * stay paired with its encoded entry.
	 */
	private static int streamSeparatorIndex;
	private static int fileSeparatorIndex = Integer.reverse(0);
	private static int encodedSize;
	private static int fileSeparatorMask = -1 >>> 129 | -1 << -129;
	private static long streamSeparatorSeed;
	private static long fileSeparatorSeed;
	private static long streamSeparatorMask;

	static {
		// Each value is derived by a bit reversal or a pair of shifts and is fixed once the class
		// loads.
		fileSeparatorSeed = Long.reverse(2467580792547932248L);
		streamSeparatorIndex = ((512 >>> 41 | 512 << ~41 + 1) & ~0);
		streamSeparatorSeed = Long.reverse(8376303503658023000L);
		streamSeparatorMask = Long.reverse(6196953087261802496L);
		cacheSize = (268435456 >>> 251 | 268435456 << ~251 + 1) & ~0;
		encodedSize = Integer.reverse(1073741824);
		// cache stays all null until a fills a slot; encoded is filled just below.
		cache = new String[cacheSize];
		encoded = new String[encodedSize];
		try {
			cipherKey = 1882124540001745966L;
			long k = cipherKey ^ 0xba9eb2818ebe01a5L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] bytes = new byte[8];
			// Splits k into 8 bytes, most significant first: bytes[i] shifts byte i to the top and
			// then back down 56 bits, so k = 0x0102030405060708 gives bytes 01 through 08.
			bytes[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (k << (i * 8) >>> 56);
			}
			// An 8-byte all-zero IV matches the DES block size.
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			// With rounds at 1, only round 0 runs, so encoded slots 0 and 1 are set.
			int rounds = 1;
			for (int round = 0; round < rounds; ++round) {
				switch (round) {
					case 0: 
						encoded[0] = StringDecoder7.F("", (byte) 115, 70);
						encoded[1] = StringDecoder7.D("", (byte) 115, 68);
						break;
					case 1: 
						encoded[0] = StringDecoder7.F("", (byte) 115, 70);
						encoded[1] = StringDecoder7.E("", (byte) 115, 69);
						break;
					case 2: 
						encoded[0] = StringDecoder7.F("", (byte) 115, 70);
						break;
					case 4: 
						encoded[0] = StringDecoder7.D("", (byte) 115, 68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchecked, so any lookup or key failure aborts class
			// initialization.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The caller owns the returned reader and closes it, as readLines does with
	 * try-with-resources; the overloads without a charset use UTF-8.
	 */
	@CheckReturnValue
	public static LineReader openReader(final InputStream inputStream) {
		return openReader(inputStream, StandardCharsets.UTF_8);
	}

	@CheckReturnValue
	public static LineReader openReader(
		final InputStream inputStream, final Charset charset) {
		return new LineReader(inputStream, charset);
	}

	@CheckReturnValue
	public static LineReader openReader(final File file) {
		return openReader(file, StandardCharsets.UTF_8);
	}

	@CheckReturnValue
	public static LineReader openReader(final File file, final Charset charset) {
		try {
			// A missing file becomes a RuntimeException wrapping FileNotFoundException, unlike
			// readLines(File), which checks for the file first.
			return openReader(new FileInputStream(file), charset);
		} catch (final FileNotFoundException exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Collects lines until readLine returns null; try-with-resources closes the reader even if
	 * reading fails, and empty input yields an empty list.
	 */
	public static List<String> readLines(final InputStream inputStream) {
		final List<String> lines = new ArrayList<>();

		try (final LineReader reader = openReader(inputStream,
			StandardCharsets.UTF_8)) {
			String line;

			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}

		return lines;
	}

	public static List<String> readLines(
		final InputStream inputStream, final Charset charset) {
		final List<String> lines = new ArrayList<>();

		try (final LineReader reader = openReader(inputStream,
			charset)) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}

		return lines;
	}

	public static List<String> readLines(final File file) {
		return readLines(file, StandardCharsets.UTF_8);
	}

	public static List<String> readLines(final File file, final Charset charset) {
		final List<String> lines = new ArrayList<>();

		// A missing file yields an empty list instead of an exception, but a file that vanishes
		// between this check and the open still throws from openReader.
		if (file.exists()) {
			try (final LineReader reader = openReader(file,
				charset)) {
				String line;

				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			}
		}

		return lines;
	}

	public static String readText(final InputStream inputStream) {
		return readText(inputStream, StandardCharsets.UTF_8);
	}

	public static String readText(final InputStream inputStream, final Charset charset) {
		final List<String> lines = readLines(inputStream, charset);
		// Joins with the separator from call-site slot 0: ["a","b"] gives "a", the separator, then
		// "b", with no trailing separator, and an empty stream gives "".
		return String.join(decryptLinked(streamSeparatorIndex, streamSeparatorSeed ^ streamSeparatorMask), lines);
	}

	public static String readText(final File file) {
		return readText(file, StandardCharsets.UTF_8);
	}

	public static String readText(final File file, final Charset charset) {
		final List<String> lines = readLines(file, charset);
		// Uses slot 2 and the file-side id and seed, so files and streams keep separate linked
		// call sites; a missing file gives "" because readLines returns an empty list.
		return String.join(decryptLinkedB(fileSeparatorIndex & fileSeparatorMask, fileSeparatorSeed), lines);
	}

	// Decrypts the encoded string at the given index once and caches it
	private static String a(final int id, final long seed)
		throws InvalidAlgorithmParameterException, InvalidKeyException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key mixes the caller's seed with 106 and the same constant used in the static
		// initializer; it is computed even when a cached string is returned.
		long k = seed ^ 106L ^ 0xba9eb2818ebe01a5L;
		if (cache[id] == null) {
			Cipher cipher;
			SecretKeyFactory skf;

			try {
				cipher = Cipher.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			} catch (final Exception e) {
				// A cipher or key-factory lookup failure surfaces as a RuntimeException with a
				// fixed message, and the checked cause is dropped.
				throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68));
			}

			byte[] bytes = new byte[8];
			bytes[0] = (byte) (k >>> 56);

			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) (k << (i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)),
				new IvParameterSpec(new byte[8]));
			// Base64-decodes, decrypts with DES and a zero IV, and reads the plaintext as UTF-8;
			// an id outside either array throws ArrayIndexOutOfBoundsException.
			cache[id] = new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded[id])), StandardCharsets.UTF_8);
		}
		return cache[id];
	}

	// Bootstrap that binds the string call sites to a(int, long)
	private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			// asType adapts the found handle to the requested type, so the invokeExact in the
			// callers matches (int, long) to String.
			return new MutableCallSite(lookup.findStatic(TextFiles.class,
				new String(new byte[]{97}, StandardCharsets.UTF_8),
				MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 94, 69),
					TextFiles.class.getClassLoader()))
				.asType(type));
		} catch (final Exception exception) {
			// Any lookup or adaptation failure is rethrown with the requested name and type in its
			// message.
			throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68) + name
				+ StringDecoder7.F("", (byte) 94, 70) + type.toString(), exception);
		}
	}

	/**
	 * The erased cast lets a checked throwable escape without a throws clause; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(...), and the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
		final Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String decryptLinked(final int id, final long seed) {
		final Linkage cell =
			Linkage.cells.get(0);
		Linkage result;

		// The first caller links the site, and keep's compareAndSet makes racing threads all use
		// whichever cell was stored first. A LinkageError is stored as well, so later calls
		// rethrow it from get instead of relinking.
		if (cell == null) {
			try {
				result = Linkage.keep(0,
					Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (final LinkageError error) {
				result = Linkage.keep(0, null, error);
			}
		} else {
			result = cell;
		}
		try {
			// invokeExact needs exactly (int, long) to String, which decryptType and the type
			// check in site ensure; anything the target throws is rethrown unchanged by pass.
			return (String)((CallSite)result.get()).getTarget()
				.invokeExact(id, seed);
		} catch (final Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Looks up a static method of TextFiles with bootstrapType's signature and caches the handle,
	 * or the resulting LinkageError, in slot 1, so the lookup runs once.
	 */
	private static MethodHandle bootstrapHandle() {
		final Linkage cell =
			Linkage.cells.get(1);
		Linkage result;

		if (cell == null) {
			try {
				result = Linkage.keep(1,
					MethodHandles.lookup()
						.findStatic(TextFiles.class, "", bootstrapType()), null);
			} catch (final ReflectiveOperationException exception) {
				// failure converts reflective exceptions so that a cell only ever holds a
				// LinkageError.
				result = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (final LinkageError error) {
				result = Linkage.keep(1, null, error);
			}
		} else {
			result = cell;
		}
		return (MethodHandle)result.get();
	}

	private static MethodType bootstrapType() {
		final Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class,
			String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static MethodType decryptType() {
		final Class<?>[] parameterTypes = new Class<?>[] {int.class, long.class};
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Same as decryptLinked but cached in slot 2, so this call site is linked independently.
	 */
	private static String decryptLinkedB(final int id, final long seed) {
		final Linkage cell =
			Linkage.cells.get(2);
		Linkage result;

		if (cell == null) {
			try {
				result = Linkage.keep(2,
					Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (final LinkageError error) {
				result = Linkage.keep(2, null, error);
			}
		} else {
			result = cell;
		}
		try {
			return (String)((CallSite)result.get()).getTarget()
				.invokeExact(id, seed);
		} catch (final Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Holds one link result, either a value or the LinkageError that linking raised; cells has one
	 * slot per call site: 0 and 2 for the two separator lookups, 1 for the bootstrap handle.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells =
			new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

    static Linkage keep(
			final int cell, final Object value, final LinkageError error) {
      // compareAndSet stores only into an empty slot, so the first result wins, and the returned
      // cell may not be the one just built.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is rethrown on every call, so a failed link keeps failing the same way.
     */
    Object get() {
			if (error != null) {
				throw error;
			}
      return value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
     * equals arguments[2]; Errors pass through unchanged, and anything else becomes a
     * BootstrapMethodError.
     */
    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
				final Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)made).getTarget()
					.type()
					.equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
      } catch (final Error error) {
        throw error;
			} catch (final Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters and Lookup first, runs it, and passes the
     * result through an identity handle of class arguments[2], which casts it to that type.
     */
    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
				final MethodType type = bootstrap.type();
				if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)arguments[2])
					.invoke(bootstrap.invokeWithArguments(arguments));
      } catch (final Error error) {
        throw error;
			} catch (final Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
     * IllegalAccess, NoSuchMethod and NoSuchField exceptions map to their Error forms, and
     * anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(final ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError)exception.getCause();
			}
      LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				result = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(exception.getMessage());
			}
      // Chains the underlying cause when there is one, otherwise the exception itself.
      result.initCause(exception.getCause() == null ? exception : exception.getCause());
      return result;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used after invokeExact so that exceptions from the
     * target keep their own type.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
