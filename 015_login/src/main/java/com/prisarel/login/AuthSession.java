/*
 * Keeps one document that is read from and written to a single file, through a static FileStore
 * backend that every instance shares. The content field holds the loaded document and is null
 * until loadFile succeeds. Reads ask the backend with content and a key, and fall back to defaults
 * when nothing is loaded. Writes and removals first call ensureLoaded. Many booleans and all
 * message texts come from static fields built in the static initializer. Each message is fetched
 * through a call site that is linked on first use and cached, and that call site decrypts a stored
 * Base64 string and caches it by index. setBackend must run before the name-only constructors,
 * loading, saving or lookups.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSession extends EncryptedConfig implements Wrapper {

	/**
	 * Shared by every instance, so replacing it changes where all existing sessions load, save and
	 * look up keys.
	 */
	static FileStore backend;

	public static void setBackend(FileStore backend) {
		AuthSession.backend = backend;
	}

	/**
	 * Fixed at construction; deleteFile, writeFile and loadFile all act on this path.
	 */
	final File file;

	/**
	 * The backend's loaded document. Null means nothing is loaded, and deleteFile sets it back to
	 * null only after a successful delete.
	 */
	Object content;

	/**
	 * Resolves name as a child of location, then delegates to the File constructor.
	 */
	public AuthSession(String name, File location, boolean load) {
		this(new File(location, name), load);
	}

	public AuthSession(String name, File location) {
		// Loads when the static loadOnNamed field is nonzero; that field is set once in the static
		// initializer.
		this(name, location, loadOnNamed != 0);
	}

	public AuthSession(File file, boolean load) {
		this.file = file;
		// With load false, content stays null until loadFile or ensureLoaded runs. loadFile skips
		// a missing file, so content can stay null even when load is true.
		if (load) loadFile();
	}

	public AuthSession(File file) {
		this(file, loadOnCreate != 0);
	}

	public AuthSession(String name, boolean load) {
		// Reads the static backend directly, so calling this before setBackend throws
		// NullPointerException.
		this(new File(AuthSession.backend.getFile(), name), load);
	}

	public AuthSession(String name) {
		this(name, autoLoad != 0);
	}

	/**
	 * If nothing is loaded, ensureLoaded prepares the file and loads it. The second isLoaded check
	 * drops the write without error when content is still null, for example after a failed
	 * prepare.
	 */
	public void putValue(String key, Object value) {
		if (!isLoaded()) ensureLoaded();
		if (isLoaded()) backend.set(content, key, value);
	}

	@Override
	protected boolean containsKey(String key) {
		// Delegates to the public containsKey2, so callers of either method get the same answer.
		return containsKey2(key);
	}

	@Override
	protected Object lookupValue(String key) {
		// Returns null, not a default, when nothing is loaded.
		return isLoaded() ? backend.getString(content, key) : null;
	}

	@Nullable
	@Override
	public List<String> getStringList(String key, @Nullable List<String> def) {
		// When loaded, this returns backend.mergeList's result, or def if that result is null.
		// When not loaded, it returns def untouched, so a null def can yield null.
		if (isLoaded()) {
			List result = backend.mergeList(content, key, def);
			List value;
			if (result == null) {
				value = def;
				"".length();
				if (StringDecoder7.D("\u042f\u0430\u0431", (byte) 30, 68).length() == 0) {
					return null;
				}
			} else {
				value = result;
			}
			return value;
		}
		return def;
	}

	@Nullable
	@Override
	public List<?> getList(String key, @Nullable List<?> def) {
		if (isLoaded()) {
			// Same fallback as getStringList, but through backend.setList.
			List result = backend.setList(content, key, def);
			List value;
			if (result == null) {
				value = def;
				"".length();
				if (-StringDecoder7.B("\u00a3", (byte) 2, 66).length()
						!= -StringDecoder7.F("\u04de", (byte) 2, 70).length()) {
					return null;
				}
			} else {
				value = result;
			}
			return value;
		}
		return def;
	}

	@Nonnull
	@Override
	public List<String> getStringList(String key) {
		// The shared ReadOnlyList default is what an absent key or an unloaded session returns, so
		// callers must not modify the result.
		return getStringList(key, ReadOnlyList.emptyStrings);
	}

	@Nonnull
	@Override
	public List<?> getList(String key) {
		return getList(key, ReadOnlyList.emptyObjects);
	}

	@Override
	public <T> T getValue() {
		// An unchecked cast: a wrong T surfaces as a ClassCastException at the caller's
		// assignment, not here.
		return isLoaded() ? (T) content : null;
	}

	/**
	 * Picks loadedFlagSet when content is non-null and loadedDefault otherwise, then tests bit 0.
	 * loadedFlagSet is Integer.reverse(Integer.MIN_VALUE), which is 1, so a non-null content
	 * counts as loaded.
	 */
	public boolean isLoaded() {
		int flag;
		if (content != null) {
			flag = loadedFlagSet;
			"".length();
			if ((134 + 64 - 188 + 131 ^ 92 + 38 - 79 + 85) <= 0) {
				return ((140 + 7 - 41 + 48 ^ 154 + 74 - 54 + 6) & (0x45 ^ 0x5e ^ (0x91 ^ 0xa4)
						^ -StringDecoder7.E("\u04f1", (byte) 21, 69).length()) & 1) != 0;
			}
		} else {
			flag = loadedDefault;
		}
		return (flag & 1) != 0;
	}

	/**
	 * When loaded, this returns the backend's key set. Otherwise it returns a new empty HashSet,
	 * so changes to that set never reach the session.
	 */
	public Set<String> readKeySet(String key) {
		Set set;
		if (isLoaded()) {
			set = backend.keys(content, key);
			"".length();
			if (StringDecoder7.D("\u03d5\u03d6\u03d7", (byte) 0, 68).length()
					!= StringDecoder7.E("\u04dc\u04dd\u04de", (byte) 0, 69).length()) {
				return null;
			}
		} else {
			set = new HashSet<>();
		}
		return set;
	}

	public void removeKey(String key) {
		// Same load-first pattern as putValue; the removal is skipped if loading leaves content
		// null.
		if (!isLoaded()) ensureLoaded();
		if (isLoaded()) backend.remove(content, key);
	}

	public boolean fileExists() {
		// Checks the disk, not the loaded state: a file deleted by something else gives false here
		// while isLoaded can still be true.
		return file.exists();
	}

	/**
	 * Needs both loaded content and backend.contains to pick containsFlagSet; otherwise it uses
	 * containsDefault. Only bit 0 of the chosen flag decides the result.
	 */
	public boolean containsKey2(String key) {
		int flag;
		if (isLoaded() && backend.contains(content, key)) {
			flag = containsFlagSet;
			"".length();
			if (-StringDecoder7.D("\u04e0", (byte) 89, 68).length()
					> -StringDecoder7.C("\u04e0", (byte) 89, 67).length()) {
				return ((0xda ^ 0x89) & ~(0x4f ^ 0x1c) & 1) != 0;
			}
		} else {
			flag = containsDefault;
		}
		return (flag & 1) != 0;
	}

	public boolean deleteFile() {
		// The delete is tried only for an existing file. Content is cleared only when the delete
		// succeeds, so a failed delete keeps the document in memory.
		if (file.exists() && file.delete()) {
			content = null;
			return deleteOk != 0;
		}
		return deleteFailed != 0;
	}

	/**
	 * Works in two modes. When content is null, it prepares the file with FileUtils3.prepareFile
	 * and then loads it. When content is present, it saves that content back to the file through
	 * the backend. An IOException from either path is logged with the file name and answered with
	 * ensureResult instead of being thrown.
	 */
	public boolean ensureLoaded() {
		try {
			if (content == null) {
				if (!FileUtils3.prepareFile(file)) {
					// The message prefix comes from linked site 0; its index is first ANDed with
					// prepareErrorIndexMask.
					throw new IOException(linkedString0(prepareErrorIndex & prepareErrorIndexMask, prepareErrorKey) + file);
				}
				loadFile();
				// Returns loadSucceeded even when loadFile logged a failure, because loadFile
				// swallows load errors; check isLoaded to learn whether content was read.
				return loadSucceeded != 0;
			}
			// The save path writes the in-memory document over the file.
			backend.save(content, file);
		} catch (IOException e) {
			// The message prefix comes from linked site 2; here the key, not the index, is masked
			// with XOR.
			LoginLogger.logException(linkedString1(saveErrorIndex, saveErrorKey ^ saveErrorKeyMask) + file.getName(), e);
			return ensureResult != 0;
		}
		"".length();
		if (StringDecoder7.B("\u00bf", (byte) 16, 66).length() == 0) {
			return ((0x9d ^ 0xb2 ^ (0x2d ^ 0x18)) & (0x1b ^ 0x35 ^ (0xb7 ^ 0x83)
					^ -StringDecoder7.B("\u00bf", (byte) 16, 66).length()) & 1) != 0;
		}
		return ensureResult != 0;
	}

	public void writeFile(String decryptKey) {
		// Order matters: the old file is deleted, which also clears content, before the new file
		// is written and loaded again. If the write throws, it is wrapped in RuntimeException and
		// no reload happens.
		deleteFile();
		try {
			FileUtils3.writeBase64File(decryptKey, file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadFile();
	}

	public boolean initWithFileName() {
		// Passes the file's own name as the argument to saveOrReload.
		return saveOrReload(file.getName());
	}

	/**
	 * Creates the file from the argument when it is missing. Otherwise it just reloads, and the
	 * argument goes unused on that path.
	 */
	public boolean saveOrReload(String encryptKey) {
		if (!fileExists()) {
			writeFile(encryptKey);
			return writeOk != 0;
		}
		loadFile();
		return loadOk != 0;
	}

	/**
	 * A missing file leaves content as it was. If backend.load throws, the assignment never
	 * happens, so content also keeps its old value while the error is logged.
	 */
	public void loadFile() {
		if (file.exists()) {
			try {
				content = backend.load(file);
			} catch (Exception e) {
				// The log message puts the file name between two linked strings, from sites 4 and
				// 3.
				LoginLogger.logException(linkedString3(loadErrorIndex & loadErrorIndexMask, loadErrorKey) + file.getName() + linkedString2(loadErrorSuffixIndex, loadErrorSuffixKey), e);
				return;
			}
			"".length();
			if (StringDecoder7.E("\u050d\u050e\u050f", (byte) 49, 69).length() == 0) {
				return;
			}
		}
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		// Joins two linked strings around the file path, then the backend's string form and one
		// char taken from separatorChar. Before setBackend this prints the text null for the
		// backend rather than failing.
		return linkedString5(toStringPrefixIndex & toStringPrefixIndexMask, toStringPrefixKey) + file + linkedString4(toStringMiddleIndex, toStringMiddleKey ^ toStringMiddleKeyMask) + backend + (char) separatorChar;
	}

	// Bootstrap for the linked string sites; found by name in bootstrapHandle()
	static Object _458261499(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Finds a static method of this class by a decoded name and descriptor, adapts it to
			// the requested type and wraps it in a MutableCallSite. The name argument is used only
			// in the error text.
			return new MutableCallSite(lookup.findStatic(AuthSession.class, StringDecoder7.C("\u04c6\u04d3\u04d2\u04d5\u04cd\u04d7\u04d5\u04d6\u04d3\u04d3", (byte) 76, 67), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04c1\u04e3\u04e5\u04c5\u04e9\u0508\u0500\u0516\u0502\u04d1\u050f\u0505\u0513\u050d\u04d6\u04fb\u051d\u051c\u0514\u051a\u0514\u04e9", (byte) 76, 67), AuthSession.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// Any lookup failure becomes a RuntimeException that carries the requested name and
			// type.
			throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d9\u08ae\u08d5\u08d9\u08bd\u08d3\u08b2\u08e4\u08e9\u08dd\u08dd\u08d7\u08cd\u0560", (byte) 76, 69) + name + StringDecoder7.A("\u0151", (byte) 76, 65) + type.toString(), e);
		}
	}

	/**
	 * Finds the bootstrap method once and caches it in slot 1 of CallSiteLinker.cells. A lookup
	 * failure is cached as a LinkageError and thrown again on every later call, so linking is
	 * never retried.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthSession.class, "_458261499", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// Must match _458261499's signature exactly, (Lookup, String, MethodType) returning
		// Object, or findStatic fails.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType linkedStringType() {
		// Every linked string site has the type (int, long) returning String. CallSiteLinker.site
		// rejects a target of any other type.
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String linkedString5(int index, long key) {
		// Each linkedString method owns one cell slot, and this one uses slot 6. Only the first
		// stored site is kept, so threads that race here all end up using the same one.
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2079790691", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}

		try {
			// invokeExact needs the static argument types to be exactly int and long and the
			// result cast to String, matching linkedStringType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			// pass throws the target's throwable unchanged, including checked exceptions, through
			// an unchecked generic cast.
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linkedString4(int index, long key) {
		// Same scheme as linkedString5, using slot 5 and its own site name.
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1585550324", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linkedString3(int index, long key) {
		// Same scheme, using slot 4.
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-420438531", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linkedString2(int index, long key) {
		// Same scheme, using slot 3.
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "642729679", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linkedString1(int index, long key) {
		// Same scheme, using slot 2.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1651976303", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linkedString0(int index, long key) {
		// Same scheme, using slot 0; slot 1 is taken by bootstrapHandle.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1185488139", linkedStringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Throws its argument unchanged. The RuntimeException return type lets callers write throw
	 * rethrow(x) so that the compiler treats the branch as ended.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final class CallSiteLinker {

		/**
		 * Seven write-once slots: 0 and 2 to 6 hold the string call sites, and 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null makes the first stored result win. Reading the cell again hands
		 * every caller that winner instead of its own copy.
		 */
		static CallSiteLinker keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
			return cells.get(slot);
		}

		/**
		 * Returns the stored value or throws the stored LinkageError, so a failed link fails the
		 * same way every time.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Calls bootstrap with the lookup, name and type, then requires a CallSite whose target
		 * type equals arguments[2]. Errors pass through; any other failure is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			Object made;
			try {
				made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}

			return made;
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Rejects a bootstrap that has fewer than two parameters or whose first parameter
				// is not Lookup. The result is then passed through an identity handle for the
				// class given in arguments[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
		 * anything else maps to IncompatibleClassChangeError. The new error's cause is the
		 * original cause if there is one, else the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow above, kept inside the linker for its callers.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	static int decodedSize;
	/**
	 * Cache of decrypted strings, indexed like encodedValues.
	 */
	static String decodedValues[];
	static int encodedSize;
	/**
	 * Base64 cipher texts, filled by initDecryptTables.
	 */
	static String encodedValues[];

	static long keySeed;
	/**
	 * Filled by initConstants. The static initializer and both decryption routines use it for
	 * array indices, key length and shift counts.
	 */
	static int constants[];
	static int autoLoad;
	static int loadOnNamed;
	static int loadOnCreate;
	static int writeOk;
	static int loadOk;
	static int loadSucceeded;
	static int ensureResult;
	static int deleteOk;
	static int deleteFailed;
	static int loadedDefault;
	static int loadedFlagSet;
	static int containsDefault;
	static int containsFlagSet;
	static int separatorChar;
	static int prepareErrorIndex;
	static int prepareErrorIndexMask;
	static long prepareErrorKey;
	static int saveErrorIndex;
	static long saveErrorKey;
	static long saveErrorKeyMask;
	static int loadErrorIndex;
	static int loadErrorIndexMask;
	static long loadErrorKey;
	static int loadErrorSuffixIndex;
	static long loadErrorSuffixKey;
	static int toStringPrefixIndex;
	static int toStringPrefixIndexMask;
	static long toStringPrefixKey;
	static int toStringMiddleIndex;
	static long toStringMiddleKey;
	static long toStringMiddleKeyMask;

	static {
		// initConstants must run first because every later line reads the table. initDecryptTables
		// runs last because it fills the arrays allocated just before it.
		initConstants();
		// The left shift here is by (constants[1] ^ constants[2]) + constants[3]; Java uses only
		// the low five bits of an int shift count.
		autoLoad = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
		// x >>> n | x << -n is a 32-bit right rotation, so each such flag depends only on the two
		// table entries.
		loadOnNamed = constants[4] >>> constants[5] | constants[4] << -constants[5];
		loadOnCreate = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[3];
		// Integer.reverse mirrors all 32 bits. For example, Integer.MIN_VALUE, with only bit 31
		// set, becomes 1.
		writeOk = Integer.reverse(Integer.MIN_VALUE);
		loadOk = Integer.reverse(constants[8]);
		prepareErrorIndex = Integer.reverse(constants[8]);
		prepareErrorIndexMask = constants[2] >>> constants[9] | constants[2] << -constants[9];
		// Long.reverse mirrors all 64 bits in the same way to form the lookup keys.
		prepareErrorKey = Long.reverse(8039823440761998115L);
		loadSucceeded = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[2]) + constants[3];
		saveErrorIndex = constants[3] >>> constants[12] | constants[3] << (constants[12] ^ constants[2]) + constants[3];
		saveErrorKey = Long.reverse(-318857467637642461L);
		saveErrorKeyMask = Long.reverse(-7782220156096217088L);
		ensureResult = Integer.reverse(constants[8]);
		loadErrorIndex = Integer.reverse(constants[13]);
		loadErrorIndexMask = Integer.reverse(constants[2]);
		loadErrorKey = Long.reverse(8039823440761998115L);
		loadErrorSuffixIndex = (constants[14] >>> constants[15] | constants[14] << -constants[15]) & constants[2];
		loadErrorSuffixKey = Long.reverse(8039823440761998115L);
		deleteOk = constants[16] >>> constants[17] | constants[16] << -constants[17];
		deleteFailed = constants[8] >>> constants[18] | constants[8] << -constants[18];
		loadedFlagSet = Integer.reverse(Integer.MIN_VALUE);
		loadedDefault = constants[8] >>> constants[19] | constants[8] << -constants[19];
		containsFlagSet = (constants[20] >>> constants[21] | constants[20] << -constants[21]) & constants[2];
		containsDefault = (constants[8] >>> constants[22] | constants[8] << -constants[22]) & constants[2];
		toStringPrefixIndex = Integer.reverse(constants[23]);
		toStringPrefixIndexMask = constants[2] >>> constants[24] | constants[2] << -constants[24];
		toStringPrefixKey = Long.reverse(8039823440761998115L);
		toStringMiddleIndex = Integer.reverse(constants[25]);
		toStringMiddleKey = Long.reverse(-318857467637642461L);
		toStringMiddleKeyMask = Long.reverse(-7782220156096217088L);
		separatorChar = constants[26] >>> constants[27] | constants[26] << (constants[27] ^ constants[2]) + constants[3];
		decodedSize = Integer.reverse(constants[28]);
		encodedSize = Integer.reverse(constants[28]);
		// Both arrays share one size, so index i pairs a cipher text with its cached plain string.
		decodedValues = new String[decodedSize];
		encodedValues = new String[encodedSize];
		initDecryptTables();
	}

	static void initConstants() {
		// Holds 35 entries, indexed 0 to 34 by the code below.
		constants = new int[35];
		constants[0] = -(~0x2509 & 0x6ddf) & (~0x2408 & 0x806cdd);
		constants[1] = StringDecoder7.C("\u0402\u0403", (byte) 15, 67).length()
				+ (0x16 ^ 0x7b) - -(0xe5 ^ 0x9e) + (0xae ^ 0xa3);
		constants[2] = -StringDecoder7.A("\u00bd", (byte) 15, 65).length();
		constants[3] = StringDecoder7.B("\u00bd", (byte) 15, 66).length();
		constants[4] = -(~0x2100 & 0x6faa) & (~0x3014 & 0x207ebd);
		constants[5] = 159 + 86 - 11 + 11;
		constants[6] = ~0x207a & 0x10207a;
		constants[7] = 0x63 ^ 0x57 ^ (8 ^ 0x48);
		constants[8] = (0x4a ^ 5 ^ (0x7f ^ 0xb)) & (0xf5 ^ 0x9e ^ (0x42 ^ 0x12)
				^ -StringDecoder7.E("\u04eb", (byte) 15, 69).length());
		constants[9] = 196 + 67 - 76 + 52;
		constants[10] = ~0x46eb & 0x846eb;
		constants[11] = 26 + 66 - 38 + 93;
		constants[12] = (0x2f ^ 0x2b) + (0x29 ^ 0x14) - -(0xdf ^ 0x82)
				+ StringDecoder7.F("\u04eb\u04ec", (byte) 15, 70).length();
		constants[13] = ~0x19b2 & 0x400019b2;
		constants[14] = -(-StringDecoder7.B("\u00bd", (byte) 15, 66).length()
				& (~0 & 0x7fffffff));
		constants[15] = 48 + 8 - 18 + 153;
		constants[16] = -(~0x7a00 & 0x7baf) & (~0x3610 & 0x20037be);
		constants[17] = 122 + 180 - 244 + 161 + (0xac ^ 0x87) - (186 + 220 - 166 + 3) + (41 + 27 - -125 + 37);
		constants[18] = 0xed ^ 0x8d;
		constants[19] = 0xd4 ^ 0x8b ^ (0x45 ^ 0xe);
		constants[20] = -(~0x5140 & 0x5d74) & (~0x6380 & 0x7fb3);
		constants[21] = 155 + 56 - 106 + 111 + (0xd7 ^ 0xa1) - (36 + 60 - -40 + 25) + (0x17 ^ 0x28);
		constants[22] = 0x44 ^ 5 ^ (0xf6 ^ 0x84);
		constants[23] = ~0x7c1c & 0x20007c1c;
		constants[24] = 203 + 139 - 286 + 166;
		constants[25] = -(~0x267d & 0x6000267d);
		constants[26] = -(-(0x14 ^ 0x1a) & (~0 & 0x7fffffcf));
		constants[27] = 220 + 222 - 420 + 233;
		constants[28] = ~0x35c9 & 0x600035c9;
		constants[29] = 24 + 72 - 25 + 98 ^ 5 + 140 - 74 + 90;
		constants[30] = 0x5a ^ 0x62;
		constants[31] = StringDecoder7.D("\u0402\u0403", (byte) 15, 68).length();
		constants[32] = StringDecoder7.B("\u00bd\u00be\u00bf", (byte) 15, 66).length();
		constants[33] = 0xc5 ^ 0xc1;
		constants[34] = 151 + 58 - 108 + 73 ^ 87 + 31 - 39 + 92;
	}

	// Decrypts and caches the string at the given index; resolved by the linked string sites
	private static String _979096621(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The mask mixes the caller's key with a fixed value. It is the only input to the DES key
		// bytes, so each call site's key chooses the key used.
		long mask = key ^ 0x29L ^ 0xce421bb0c3efb679L;

		// Decrypts only on the first request for an index; later calls return the cached string.
		if(decodedValues[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.B("\u0145\u0147\u0156\u0133\u0148\u0148\u014a\u0137\u0159\u0155\u014e\u015f\u0142\u015e\u0170\u0174\u0175\u017b\u0181\u017b", (byte) 65, 66));
				secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0541\u0543\u0552", (byte) 65, 70));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04d2\u04a7\u04ce\u04d2\u04b6\u04cc\u04ab\u04dd\u04e2\u04d6\u04d6\u04d0\u04c6", (byte) 65, 65));
			}
			"".length();
			if (StringDecoder7.A("\u0121\u0122\u0123", (byte) 65, 65).length()
					<= (StringDecoder7.C("\u0498", (byte) 65, 67).length()
					& ~StringDecoder7.F("\u051d", (byte) 65, 70).length())) {
				return null;
			}
			// The key array length is constants[29]. Each later byte i takes mask shifted left by
			// i times that length and then right by constants[30]. DESKeySpec reads the first
			// eight bytes.
			byte[] keyBytes = new byte[constants[29]];
			keyBytes[constants[8]] = (byte) (mask >>> (constants[30]));
			int i = constants[3];
			while(i < constants[29]) {
				keyBytes[i] = ((byte) (mask << i * (constants[29]) >>> (constants[30])));
				i++;
				"".length();
				if ((StringDecoder7.B("\u0121", (byte) 65, 66).length()
						& (StringDecoder7.F("\u051d", (byte) 65, 70).length()
						^ -StringDecoder7.C("\u0498", (byte) 65, 67).length())) != ((39 + 119 - 44
						+ 31 ^ 9 + 35 - -45 + 65) & (0x17 ^ 0x2f ^ (0x96 ^ 0xa5)
						^ -StringDecoder7.D("\u0498", (byte) 65, 68).length()))) {
					return null;
				}
			}
			// The cipher mode comes from constants[31], and the IV array has the same length as
			// the key.
			cipher.init(constants[31], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[29]]));
			// Decodes the Base64 text, decrypts it and reads the bytes as UTF-8 before caching
			// them.
			decodedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
		}

		return decodedValues[index];
	}

	/**
	 * Builds the key from keySeed the same way as _979096621, then fills encodedValues through a
	 * switch on j. The loop bound and the array indices come from the table. Any failure is
	 * rethrown unchanged, which aborts class initialization.
	 */
	static void initDecryptTables() {
		try {
			keySeed = -4264241678525871649L;
			// The mask here is keySeed XOR the same fixed value used in _979096621.
			long keyMask = keySeed ^ 0xce421bb0c3efb679L;
			Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u01af\u01b1\u01c0\u019d\u01b2\u01b2\u01b4\u01a1\u01c3\u01bf\u01b8\u01c9\u01ac\u01c8\u01da\u01de\u01df\u01e5\u01eb\u01e5", (byte)118, 65));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u01af\u01b1\u01c0", (byte)118, 66));

			byte[] keyBytes = new byte[constants[29]];
			keyBytes[constants[8]] = (byte) (keyMask >>> (constants[30]));
			int i = constants[3];
			while (i < constants[29]) {
				keyBytes[i] = (byte) (keyMask << i * (constants[29]) >>> (constants[30]));
				i++;
				"".length();
				if (StringDecoder7.C("\u0537", (byte) 118, 67).length() <= 0) {
					return;
				}
			}
			cipher.init(constants[31], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[29]]));
			int count = constants[3];
			int j = constants[8];
			// The cases each store one group of cipher texts; how many cases run is set by count.
			while (j < count) {
				switch (j) {
					case 0:
						encodedValues[constants[8]] = StringDecoder7.A("\u01ae\u01bf\u01b3\u01e0\u01d3\u01bc\u01b6\u01aa\u01bd\u01db\u01e8\u01c1\u01e1\u01e4\u01da\u01ef\u01e3\u01ed\u01e4\u01a9\u01f1\u01d8\u01b6\u01b9\u01f2\u01c5\u01f6\u01c9\u01d3\u01dd\u01b9\u01bc", (byte)118, 65);
						encodedValues[constants[3]] = StringDecoder7.D("\u055a\u056b\u055f\u058c\u057f\u0568\u0562\u0556\u0569\u0587\u0595\u0596\u0579\u056b\u059a\u0591\u056e\u0557\u059f\u055f\u0584\u0598\u0580\u0587\u05a5\u0563\u059d\u056b\u0582\u0568\u0578\u0583", (byte)118, 68);
						encodedValues[constants[31]] = StringDecoder7.A("\u01ae\u01bf\u01b3\u01e0\u01d3\u01bc\u01b6\u01aa\u01bd\u01db\u01eb\u01d9\u01ab\u01e3\u01ea\u01ce\u01c1\u01f1\u01f0\u01c9\u01e3\u01f3\u01b1\u01ed\u01e8\u01cb\u01fa\u01b6\u01ec\u01d3\u01f2\u01f7", (byte)118, 65);
						encodedValues[constants[32]] = StringDecoder7.A("\u019f\u01e1\u01c2\u01c3\u01d4\u01e9\u01e6\u01c6\u01c6\u01ed\u01be\u01b3", (byte)118, 65);
						encodedValues[constants[33]] = StringDecoder7.C("\u0559\u054a\u055a\u0590\u054a\u0560\u0592\u0580\u054f\u0570\u0583\u0564\u058a\u0577\u056f\u0576\u0576\u0569\u058b\u0577\u058d\u05a3\u056a\u056b", (byte)118, 67);
						encodedValues[constants[34]] = StringDecoder7.A("\u01c0\u01b6\u01c3\u01dd\u01c8\u01a2\u01c1\u01e7\u01ec\u01e6\u01bd\u01ac\u01bf\u01c4\u01c0\u01f0\u01f2\u01cf\u01ce\u01e8\u01ca\u01f7\u01be\u01bf", (byte)118, 65);
						"".length();
						if ((73 + 116 - 128 + 80 ^ 57 + 52 - 30 + 58)
								== StringDecoder7.B("\u018b\u018c", (byte) 118, 66).length()) {
							return;
						}
						break;
					case 1:
						encodedValues[constants[8]] = StringDecoder7.A("\u01ae\u01bf\u01b3\u01e0\u01d3\u01bc\u01b6\u01aa\u01bd\u01db\u01e8\u01c1\u01e1\u01e4\u01da\u01ef\u01e3\u01ed\u01e4\u01a9\u01f1\u01e2\u01d5\u01b5\u01f5\u01ef\u01fb\u01bd\u01df\u01f8\u01b4\u0201\u01dd\u01f3\u01b8\u0206\u01c0\u01c3\u0208\u01d3\u01ff\u01c8\u01ee\u01d3", (byte)118, 65);
						encodedValues[constants[3]] = StringDecoder7.D("\u055a\u056b\u055f\u058c\u057f\u0568\u0562\u0556\u0569\u0587\u0595\u0596\u0579\u056b\u059a\u0591\u056e\u0557\u059f\u055f\u0584\u059b\u056f\u0573\u0567\u057c\u057b\u055d\u0586\u05a0\u0580\u056e", (byte)118, 68);
						encodedValues[constants[31]] = StringDecoder7.B("\u01ae\u01bf\u01b3\u01e0\u01d3\u01bc\u01b6\u01aa\u01bd\u01db\u01eb\u01d9\u01ab\u01e3\u01ea\u01ce\u01c1\u01f1\u01f0\u01c9\u01e3\u01f3\u01e5\u01f7\u01f1\u01b8\u01d6\u01ec\u01ce\u01d5\u01d4\u01ba\u01d4\u01f7\u01e5\u01f3\u01e2\u01c8\u01fb\u01c7\u01e6\u01de\u0208\u01d3", (byte)118, 66);
						encodedValues[constants[32]] = StringDecoder7.D("\u054e\u0561\u0593\u054f\u0594\u058a\u0570\u0565\u0560\u0590\u0598\u055f", (byte)118, 68);
						encodedValues[constants[33]] = StringDecoder7.E("\u0574\u0565\u0575\u05ab\u0565\u057b\u05ad\u059b\u056a\u058b\u059e\u058b\u05a4\u0575\u0599\u05a6\u05ab\u05b0\u05b4\u05ad\u05ad\u05b1\u0595\u05b1\u0582\u0591\u0594\u0586\u059a\u0591\u05bc\u0588", (byte)118, 69);
						encodedValues[constants[34]] = StringDecoder7.F("\u0587\u057d\u058a\u05a4\u058f\u0569\u0588\u05ae\u05b3\u05ad\u0582\u05a6\u0574\u05b5\u056b\u05b9\u059c\u05b3\u05b6\u059e\u0599\u0598\u0585\u0586", (byte)118, 70);
						"".length();
						if (-StringDecoder7.C("\u0537\u0538\u0539", (byte) 118, 67).length() >= 0) {
							return;
						}
						break;
					case 2:
						encodedValues[constants[8]] = StringDecoder7.D("\u055e\u057d\u0591\u0565\u0573\u0582\u0555\u0572\u0554\u0573\u0576\u0591\u056d\u0574\u056e\u0591\u0560\u0576\u056a\u0582\u057a\u056d\u056a\u056b", (byte)118, 68);
						"".length();
						if ((0x25 ^ 0x21) == 0) {
							return;
						}
						break;
					case 4:
						encodedValues[constants[8]] = StringDecoder7.D("\u058d\u054f\u057b\u0552\u0551\u058e\u0553\u0580\u0563\u0594\u058f\u0598\u0565\u0594\u056f\u056c\u0597\u0578\u0570\u056b\u055f\u056d\u056a\u056b", (byte)118, 68);
						break;
					default:
						break;
				}
				j++;
				"".length();
				if (((0x32 ^ 0x3c) & ~(0x4d ^ 0x43)) != 0) {
					return;
				}
			}
			"".length();
			if (((0xf0 ^ 0xa1) & ~(0x77 ^ 0x26)) != 0) {
				return;
			}
		} catch (Throwable thrown) {
			// Lets checked exceptions such as NoSuchAlgorithmException escape the static
			// initializer without being wrapped.
			throw rethrow(thrown);
		}
	}

}
