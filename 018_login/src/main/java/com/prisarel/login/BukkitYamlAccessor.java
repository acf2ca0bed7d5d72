/*
 * Adapts Bukkit's YAML configuration classes to the FileStore interface. Each accessor casts the
 * opaque config object to FileConfiguration through copy, then forwards to that object's query,
 * set or save methods. load2 builds a YamlConfiguration from a file, first through a UTF-8 reader
 * and, after a NoSuchMethodError, through the file-based loader. The static initializer sets
 * index, key and size fields and allocates the string tables before decryptStrings runs.
 * decryptSite links a call site once, through decryptHandle and bootstrap, caches it in
 * CallSiteLinkage, and invokes its target with an index and key to get a DES-decoded, cached
 * string.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Instances hold only the plugin handle and the legacyLoader flag; everything else is static and
 * shared across instances.
 */
class BukkitYamlAccessor implements FileStore {

	@Override
	public void remove(Object config, String path) {
		copy(config).options().header(path);
	}

	/**
	 * getFile reaches the file through this handle's serverDelegate.
	 */
	final PluginHandle plugin;
	private static long keyHigh;
	private static String[] decryptedCache;
	private static String[] encryptedStrings;
	private static int decryptedCacheSize;
	private static int streamNullIndex;
	private static long keyLow;
	/**
	 * Starts false; once set, every later load2 on this instance skips the reader path.
	 */
	private boolean legacyLoader;
	private static int deepKeys;
	private static int siteIndex;
	private static int readerNullIndex;
	private static int readerCloseIndex;
	/**
	 * Integer.reverse(0) is 0, so load2 passes an empty OpenOption array.
	 */
	private static int noOpenOptions = Integer.reverse(0);
	private static int encryptedCount;
	private static int legacyFlag;
	private static long encryptionKey;
	private static int streamCloseIndex;

	@Override
	public File getFile() {
		return plugin.serverDelegate.getFile();
	}

	/**
	 * Returns a MutableCallSite whose target is a static method of this class, adapted with asType
	 * to the requested type; any lookup failure becomes a RuntimeException naming the call and its
	 * type.
	 */
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			return new MutableCallSite(caller.findStatic(BukkitYamlAccessor.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67),
					BukkitYamlAccessor.class.getClassLoader())) .asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 47, 68) + name + StringDecoder7.B("", (byte) 47, 66) + type.toString(), exception);
		}
	}

	@Override
	public boolean contains(Object config, String path) {
		return copy(config).isSet(path);
	}

	@Override
	public Object get2(Object config, String path) {
		return copy(config).get(path);
	}

	/**
	 * Builds a DES cipher from encryptionKey mixed with a constant, then fills encryptedStrings by
	 * index; any checked failure is rethrown unchecked through rethrow.
	 */
	private static void decryptStrings() {
		try {
			encryptionKey = -5731400495238000668L;
			long key = encryptionKey ^ 0x9e5c1b8984a95850L;
			Cipher cipher = null;
			SecretKeyFactory factory = null;

			cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

			byte[] key0Data = new byte[8];

			key0Data[0] = (byte) (key >>> 56);
			// Splits the long into eight bytes, most significant first: shifting left by i*8 and
			// then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01 through
			// 08.
			for (int i = 1; i < 8; i++) {
				key0Data[i] = (byte) (key << i * 8 >>> 56);
			}

			Key key0 = factory.generateSecret(new DESKeySpec(key0Data));
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, key0, iv);

			int i;
			int j;
			int k = 1;

			// k is 1, so the loop handles only index 0.
			for (i = 0; i < k; i++) {
				j = i;
				switch (j) {

				case 0:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 25, 70);
					break;

				case 1:
					encryptedStrings[0] = StringDecoder7.F("", (byte) 25, 70);
					break;

				case 2:
					encryptedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
					break;

				case 4:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 25, 69);
					break;

				}
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	@Override
	public List<?> setList(Object config, String key, List<?> def) {
		// Returns def when the key is not set; otherwise Bukkit's getList, which also falls back
		// to def.
		return this.contains(config, key) ? this.copy(config).getList(key, def) : def;
	}

	// Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
	private static String a(int index, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is mixed with two constants before use, so callers pass an unmixed key.
		key ^= 0x5eL ^ 0x9e5c1b8984a95850L;

		// Each index is decoded at most once; later calls return the cached string whatever key
		// they pass.
		if (decryptedCache[index] == null) {
			Cipher cipher = null;
			SecretKeyFactory factory = null;

			try {
				cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			} catch (final Exception ex) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67));
			}

			byte[] key0Data = new byte[8];

			key0Data[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				key0Data[i] = (byte) (key << i * 8 >>> 56);
			}

			Key key0 = factory.generateSecret(new DESKeySpec(key0Data));
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, key0, iv);

			// The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	@Override
	public Object load2(File file) {
		try {
			final YamlConfiguration yamlConfiguration = new YamlConfiguration();
			if (legacyLoader) {
				yamlConfiguration.load(file);
				return yamlConfiguration;
			}

			// try-with-resources closes the reader first, then the stream, even when load throws.
			try (BufferedInputStream inputStream = FileUtils3.openInputBuffered(file, new OpenOption[noOpenOptions])) {
				try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
					yamlConfiguration.load(reader);
				}
			} catch (NoSuchMethodError exception) {
				// Older servers lack the reader-based loader; switch to loading from the file directly.
				legacyLoader = legacyFlag != 0;
				// Logs a message looked up through the linked call site before retrying.
				Logger2.log(decryptSite(siteIndex, keyHigh ^ keyLow));
				return load2(file);
			}

			return yamlConfiguration;
		} catch (Throwable undeclared) {
			// Checked exceptions from load, such as I/O or YAML errors, leave this method
			// unchecked.
			throw rethrow(undeclared);
		}
	}

	@Override
	public Set<String> keys(Object config, String path) {
		final ConfigurationSection section = this.copy(config).getConfigurationSection(path);
		// deepKeys is 0, so getKeys returns only the section's direct children.
		if (section != null)
			return section.getKeys(deepKeys != 0);
		// A missing path, or one that is not a section, yields a new empty mutable set.
		return new HashSet<>();
	}

	@Override
	public List<String> getList2(Object config, String key, List<String> def) {
		// When the key is set, def is ignored and getStringList's result is returned.
		return this.contains(config, key) ? this.copy(config).getStringList(key) : def;
	}

	@Override
	public void set2(Object config, String path, Object value) {
		copy(config).set(path, value);
	}

	@Override
	public FileConfiguration copy(Object config) {
		// Only casts: the same object is returned, and any non-FileConfiguration argument throws
		// ClassCastException.
		return ((FileConfiguration) config);
	}

	@Override
	public void save2(Object config, File file) {
		copy(config).save(file);
	}

	BukkitYamlAccessor(PluginHandle plugin) {
		this.plugin = plugin;
	}

	/**
	 * T is inferred as an unchecked type, so a checked Throwable passes without a throws clause;
	 * the return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		readerCloseIndex = (0 >>> 105 | 0 << ~105 + 1) & ~0;
		streamCloseIndex = 0 >>> 52 | 0 << ~52 + 1;
		readerNullIndex = Integer.reverse(0);
		streamNullIndex = Integer.reverse(0);
		legacyFlag = 32768 >>> 175 | 32768 << -175;
		siteIndex = 0 >>> 222 | 0 << ~222 + 1;
		keyHigh = Long.reverse(2878622483737456141L);
		keyLow = Long.reverse(8791026472627208192L);
		deepKeys = Integer.reverse(0);
		// Evaluates to 1: shifting 4 right by 2 gives 1, and shifting it left by 30 overflows to
		// 0. encryptedCount, reversed from MIN_VALUE, is also 1, so both tables hold one entry.
		decryptedCacheSize = 4 >>> 98 | 4 << -98;
		encryptedCount = Integer.reverse(Integer.MIN_VALUE);
		decryptedCache = new String[decryptedCacheSize];
		encryptedStrings = new String[encryptedCount];
		// Must run after the arrays above are allocated, since decryptStrings writes into
		// encryptedStrings.
		decryptStrings();
	}

	/**
	 * Caches one linkage outcome per slot (slot 0 holds the call site, slot 1 the bootstrap
	 * handle). A stored error is thrown again on every later get.
	 */
	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet lets the first stored result win under races; every caller then reads
			// back that same cell.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}

			return value;
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Only applies when the bootstrap method takes a Lookup first and at least two
				// parameters; arguments[2] is the expected result class.
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable origin) {
				throw new BootstrapMethodError(origin);
			}
			throw new BootstrapMethodError();
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite))
					throw new ClassCastException();
				// The linked target must match the requested type exactly, else
				// WrongMethodTypeException.
				if (!((CallSite) site).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable origin) {
				throw new BootstrapMethodError(origin);
			}
		}

		/**
		 * Unwraps a LinkageError cause directly; otherwise maps the reflective exception to the
		 * matching linkage error, defaulting to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}

			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}

			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}

			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}

			return (LinkageError) error.initCause(cause.getCause() == null ? cause : cause.getCause());
		}

		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}

	}

	private static MethodType bootstrapType(){
		final Class<?>[] callSiteCallbackParameterTypes = new Class<?>[] {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class};
		// Matches the bootstrap method's (Lookup, String, MethodType) to Object signature.
		return MethodType.methodType(Object.class, callSiteCallbackParameterTypes);
	}

	private static MethodType decryptType(){
		final Class<?>[] callSiteCallbackParameterTypes = new Class<?>[] {
				int.class,
				long.class};
		// Matches the (int, long) to String shape of method a.
		return MethodType.methodType(String.class, callSiteCallbackParameterTypes);
	}

	private static MethodHandle decryptHandle(){
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep( 1, MethodHandles.lookup()
						.findStatic(BukkitYamlAccessor.class,"", BukkitYamlAccessor.bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				linkage = CallSiteLinkage.keep( 1, null, CallSiteLinkage.failure(ex));
			} catch (LinkageError ex) {
				linkage = CallSiteLinkage.keep( 1, null, ex);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static String decryptSite(int index, long key){
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", BukkitYamlAccessor.decryptType()), null);
			} catch (LinkageError ex) {
				linkage = CallSiteLinkage.keep(0, null, ex);
			}
		}
		try {
			// invokeExact needs the exact (int, long) to String type, which site already checked
			// against decryptType.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable ex) {
			throw CallSiteLinkage.pass(ex);
		}
	}
}
