/*
 * Reads text from files or streams through TextLineReader, either as a list of lines or as one
 * string joined with a separator. The separator is not a literal: readFileText and readStreamText
 * call through a lazily linked MutableCallSite whose target bootstrap finds by name among this
 * class's static methods, and the decoder a decrypts and caches one Base64 entry of
 * encodedStrings. The static initializer must run first, because it sizes cache and encodedStrings
 * and fills the table. Linkage stores each linked site, or the error raised while linking it, in a
 * shared AtomicReferenceArray, so each cell is linked once.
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

public class TextFileReader {
	private static String[] cache;
	/**
	 * Integer.reverse(0) is 0, so readFileText asks for table entry 0.
	 */
	private static int keyIndex = Integer.reverse(0);
	private static long keyLongG;
	private static long keySeed;
	private static int cacheSize;
	private static String[] encodedStrings;
	private static long keyLongD = Long.reverse(-5908722711110090752L);
	private static long keyLongF;
	private static int tableSize;
	private static long keyLongB = Long.reverse(-2120448513740081585L);
	private static int streamKeyIndex;

	static {
		// Reversing Integer.MIN_VALUE moves its sign bit to bit 0, giving 1, so readStreamText
		// uses entry 1.
		streamKeyIndex = Integer.reverse(Integer.MIN_VALUE);
		keyLongF = Long.reverse(-2120448513740081585L);
		keyLongG = Long.reverse(-5908722711110090752L);
		// Bit 30 reversed lands on bit 1, so cacheSize and tableSize are both 2, one slot per
		// separator index.
		cacheSize = Integer.reverse(1073741824);
		tableSize = Integer.reverse(1073741824);
		// Both arrays must exist before loadEncryptedStrings writes into encodedStrings. The field
		// initializers above have already run, because static initialization follows text order.
		cache = new String[cacheSize];
		encodedStrings = new String[tableSize];
		loadEncryptedStrings();
	}

	public static String readFileText(File file, Charset charset) {
		List readFileLines = readFileLines(file, charset);
		// The lines lose their terminators and are joined with the decoded separator, so a missing
		// or empty file gives "". keyLongB ^ keyLongD equals keyLongF ^ keyLongG because the pairs
		// hold the same reversed constants.
		return String.join(fileTextSeparator(keyIndex, keyLongB ^ keyLongD), readFileLines);
	}

	@CheckReturnValue
	public static TextLineReader openUtf8FileReader(File file) {
		return openFileReader(file, StandardCharsets.UTF_8);
	}

	public static String readStreamText(InputStream inputStream, Charset charset) {
		List readLines = readLines(inputStream, charset);
		// This passes the same key as readFileText but index 1, so the stream separator comes from
		// the second table entry.
		return String.join(streamTextSeparator(streamKeyIndex, keyLongF ^ keyLongG), readLines);
	}

	public static List<String> readStreamLines(InputStream inputStream) {
		return readLines(inputStream, StandardCharsets.UTF_8);
	}

	// Decrypts the entry at the given index once and caches it; resolved by name through bootstrap
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The index must be 0 or 1 because the table has two slots. The caller's key is mixed with
		// two fixed constants before it becomes the cipher key.
		long keyBits = key ^ 0x75L ^ 0x39e20522364e7f4L;
		// Only the first call for an index decrypts; later calls return the cached string.
		if (cache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Any failure to get the cipher or key factory becomes an unchecked
				// RuntimeException.
				throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67));
			}
			byte[] keyBytes = new byte[8];
			// This splits keyBits into eight big-endian bytes: byte i is taken by shifting left
			// 8*i and then right 56. For example, 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
			keyBytes[0] = (byte) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The table entry is Base64 text, and the decrypted bytes are read as UTF-8.
			cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return cache[index];
	}

	public static List<String> readLines(InputStream inputStream, Charset charset) {
		List<String> arrayList = new ArrayList<>();
		// try-with-resources closes the reader even when readLine throws.
		try (TextLineReader openReader = openReader(inputStream, charset)) {
			String str;
			while ((str = openReader.readLine()) != null) {
				arrayList.add(str);
			}
		}
		return arrayList;
	}

	// Fills the encoded string table read by a(int, long)
	private static void loadEncryptedStrings() {
		try {
			keySeed = -977808412494182073L;
			long keyBits = keySeed ^ 0x39e20522364e7f4L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyBits >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encodedStrings[0] = StringDecoder7.E("", (byte) 124, 69);
						encodedStrings[1] = StringDecoder7.A("", (byte) 124, 65);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
						encodedStrings[1] = StringDecoder7.B("", (byte) 124, 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("", (byte) 124, 69);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// This rethrows the original Throwable without wrapping it. Because it is thrown from
			// the static initializer, class initialization fails.
			throw sneakyThrow(thrown);
		}
	}

	public static List<String> readFileLines(File file) {
		return readFileLines(file, StandardCharsets.UTF_8);
	}

	@CheckReturnValue
	public static TextLineReader openStreamReader(InputStream inputStream) {
		return openReader(inputStream, StandardCharsets.UTF_8);
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
		try {
			// asType adapts the found handle to the call site's type, so the type check in
			// Linkage.createSite passes; a type that cannot be bridged throws here.
			return new MutableCallSite(lookup.findStatic(TextFileReader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69), TextFileReader.class.getClassLoader())).asType(methodType));
		} catch (Exception e) {
			// The message includes the requested name and method type.
			throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + str + StringDecoder7.D("", (byte) 18, 68) + methodType.toString(), e);
		}
	}

	public static String readFileTextUtf8(File file) {
		return readFileText(file, StandardCharsets.UTF_8);
	}

	public static List<String> readFileLines(File file, Charset charset) {
		List<String> arrayList = new ArrayList<>();
		// A missing file gives an empty list. A file that exists but cannot be opened still throws
		// from openFileReader.
		if (file.exists()) {
			try (TextLineReader openFileReader = openFileReader(file, charset)) {
				String line;
				while ((line = openFileReader.readLine()) != null) {
					arrayList.add(line);
				}
			}
		}
		return arrayList;
	}

	public static String readStreamTextUtf8(InputStream inputStream) {
		return readStreamText(inputStream, StandardCharsets.UTF_8);
	}

	@CheckReturnValue
	public static TextLineReader openReader(InputStream inputStream, Charset charset) {
		return new TextLineReader(inputStream, charset);
	}

	@CheckReturnValue
	public static TextLineReader openFileReader(File file, Charset charset) {
		try {
			return openReader(new FileInputStream(file), charset);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is wrapped so callers need no checked handling.
			throw new RuntimeException(e);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
		// The unchecked cast lets a checked Throwable escape undeclared. The RuntimeException
		// return type only lets callers write throw sneakyThrow(...).
		throw (T) th;
	}

	// Call site for the separator used by readFileText, linked on first use
	private static String fileTextSeparator(int index, long key) {
		// Cell 0 is checked first. If linking failed before, get() rethrows the stored
		// LinkageError instead of retrying.
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the target type to be exactly (int, long)String, which createSite
			// has checked against callSiteType.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			// Anything the target throws, including checked exceptions from the decoder,
			// propagates unchanged.
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				// This looks up a static method of this class with the bootstrap signature;
				// failure turns a reflective error into the matching LinkageError.
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(TextFileReader.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linkage = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType callSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	// Call site for the separator used by readStreamText, linked on first use
	private static String streamTextSeparator(int index, long key) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Holds each linked call site or the error raised while linking it
	private static final class Linkage {
		/**
		 * There are three cells: 0 for the file separator site, 1 for the bootstrap handle and 2
		 * for the stream separator site.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first record stored. When threads race, every caller reads
			// back the same site or the same error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A recorded failure is rethrown on every access, so a cell is never relinked.
				throw error;
			}
			return value;
		}

		static Object createSite(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, and a site with any other target type
				// is rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors pass through unchanged; any other Throwable is wrapped in
				// BootstrapMethodError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// This requires a bootstrap that takes a Lookup first and at least two parameters.
				// Its result then goes through an identity handle of class arguments[2], which
				// casts it to that class.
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
			// A LinkageError cause is returned directly. Otherwise IllegalAccessException becomes
			// IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
			// NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
			// IncompatibleClassChangeError.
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
			// The cause is the original cause if there is one, otherwise the reflective exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// This uses the same unchecked-cast rethrow as sneakyThrow, so Throwables from
			// invokeExact escape undeclared.
			throw (T) thrown;
		}
	}
}
