/*
 * Gives a Bukkit server helper set for offline-mode UUIDs, online-player lookup, player kicks,
 * reading boolean settings from the server configuration and reading a static boolean flag, plus
 * entry points that hand tasks to a scheduler. API differences are settled once in the static
 * initializer, which tries direct calls and stores reflective Method or Field handles as
 * fallbacks, leaving them null when lookups fail. Class and method names and error messages are
 * kept as Base64 ciphertext in encryptedStrings and decrypted on demand by a, which is reached
 * through the decryptSiteN wrappers. Each wrapper lazily links a MutableCallSite via
 * bootstrapCallSite and caches the link, or its failure, in CallSiteLinkage. The initializer must
 * fill the string tables before the first wrapper call, and setScheduler must run before any run
 * method.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ServerCompat {
	/**
	 * Static boolean field found by reflection in the static initializer, or null if the class or
	 * field lookup failed; read by isFlagFieldSet.
	 */
	private static final Field flagField;
	private static final Method configGetterMethod;
	private static final boolean bukkitPresent;
	/**
	 * Reflective Server method used only when the direct getOnlinePlayers() call threw during
	 * class initialization; null means the direct API call works.
	 */
	private static final Method onlinePlayersMethod;
	/**
	 * Parallel tables of the same length: encryptedStrings holds Base64 ciphertext by index, and
	 * decryptedCache holds the plaintext once a has decrypted that index.
	 */
	private static String[] encryptedStrings, decryptedCache;
	private static long cipherKey;
	/**
	 * Null until setScheduler is called, so every run method throws NullPointerException if it is
	 * used before then.
	 */
	private static LoginPluginBase scheduler;
	private static final Method serverGetterMethod;
	/**
	 * These flags are never reassigned in this class, so the sync entry points always pass false
	 * to setEnabled. The async flags are set to 1 in the static initializer and pass true.
	 */
	private static int syncConsumerFlag = 0, syncTaskFlag = 0;

	public static void runSyncConsumer(Consumer<ManagedTask> consumer) {
		// Picks the setEnabled argument from a per-entry-point flag, then hands the consumer to
		// the returned object's execute.
		scheduler.setEnabled(syncConsumerFlag != 0).execute(consumer);
	}

	public static UUID offlineUuid(String username) {
		// Builds a name-based (MD5, version 3) UUID from a decrypted prefix followed by the
		// username in UTF-8, so the same username always maps to the same UUID. uuidPrefixMask is
		// -1, so the AND leaves the index unchanged.
		return UUID.nameUUIDFromBytes((decryptSite8(uuidPrefixIndex & uuidPrefixMask, uuidPrefixKey) + username).getBytes(StandardCharsets.UTF_8));
	}

	public static Collection<? extends Player> getOnlinePlayers2() {
		// A null method means the direct call succeeded at class init, so the typed API result is
		// returned as is.
		if (onlinePlayersMethod == null) {
			return Bukkit.getServer().getOnlinePlayers();
		}

		try {
			// Invokes with a zero-length argument array (playersArgCount is 0) and expects a
			// Player array, which WrappedSet.of turns into the returned collection.
			return WrappedSet.of((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[playersArgCount]));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(decryptSite10(playersErrorIndex, playersErrorKey ^ playersErrorMask), e);
		}
	}

	public static void setScheduler(LoginPluginBase scheduler) {
		ServerCompat.scheduler = scheduler;
	}

	public static void runAsyncTask(Runnable task) {
		scheduler.setEnabled(asyncTaskFlag != 0).execute(task);
	}

	@Nullable
	public static YamlConfiguration getServerConfig() {
		// A null result covers both missing reflective getters and a server that reports the
		// operation as unsupported, so callers must handle null.
		if (serverGetterMethod == null || configGetterMethod == null) {
			return null;
		}

		try {
			// Two-step reflective chain: the server getter is called on the Bukkit server, and its
			// result is the target for the config getter. Both are called with empty argument
			// arrays.
			Object server = serverGetterMethod.invoke(Bukkit.getServer(), new Object[serverGetterArgCount]);
			return (YamlConfiguration) configGetterMethod.invoke(server, new Object[configGetterArgCount]);
		} catch (ReflectiveOperationException e) {
			// Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
			// the cause is checked to treat UnsupportedOperationException as "no config" rather
			// than an error.
			if (e.getCause() instanceof UnsupportedOperationException) {
				return null;
			}

			throw new RuntimeException(decryptSite9(configErrorIndex, configErrorKey ^ configErrorMask), e);
		}
	}

	public static void runAsyncConsumer(Consumer<ManagedTask> consumer) {
		scheduler.setEnabled(asyncConsumerFlag != 0).execute(consumer);
	}

	public static boolean isBukkitPresent() {
		return bukkitPresent;
	}

	public static boolean isFlagFieldSet() {
		try {
			// flagSetBit is 1 and flagUnsetBit is 0, so the result equals the static field's
			// value. It is false when the field could not be found, and IllegalAccessException
			// becomes a RuntimeException.
			return flagField != null && flagField.getBoolean(null) ? (flagSetBit & 1) != 0 : (flagUnsetBit & 1) != 0;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(decryptSite13(flagErrorIndex, flagErrorKey ^ flagErrorMask), e);
		}
	}

	public static boolean isEnabledInConfig() {
		YamlConfiguration config = getServerConfig();
		if (config == null) {
			// noConfigResult is 0, so a missing config counts as disabled.
			return noConfigResult != 0;
		}

		// The ternary applies to the whole && expression. bothDisabledBit is 0 and anyEnabledBit
		// is 1, so the result is true when either decrypted setting is true and false only when
		// both are false or absent (getBoolean defaults to false).
		return !config.getBoolean(decryptSite11(firstSettingIndex & firstSettingMask, firstSettingKey))
				&& !config.getBoolean(decryptSite12(secondSettingIndex, secondSettingKey ^ secondSettingMask))
				? (bothDisabledBit & 1) != 0
				: (anyEnabledBit & 1) != 0;
	}

	public static void runSyncTask(Runnable task) {
		scheduler.setEnabled(syncTaskFlag != 0).execute(task);
	}

	/**
	 * The returned future completes once the kick has happened, or at once for an offline player,
	 * so callers can chain work after the disconnect.
	 */
	public static CompletableFuture<Void> kickPlayerAsync(Player player, String kickMessage) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		if (!player.isOnline()) {
			future.complete(null);
		} else if (Bukkit.getServer().isPrimaryThread()) {
			player.kickPlayer(kickMessage);
			future.complete(null);
		} else {
			runSyncTask(() -> {
				player.kickPlayer(kickMessage);
				future.complete(null);
			});
		}

		return future;
	}

	// Links each call site to the string decoder method named "a".
	private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType mt) {
		// Finds the static decoder by name, with a type built from a decoded descriptor, then uses
		// asType to adapt it to the call site's type mt, which is (int, long) to String.
		try {
			MethodHandle mh1 = caller.findStatic(ServerCompat.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.D(
					"",
					(byte) 8,
					68), ServerCompat.class.getClassLoader())).asType(mt);
			// A MutableCallSite is returned so CallSiteLinkage.bootstrap can check that its target
			// type equals the requested type.
			MutableCallSite cs = new MutableCallSite(mh1);
			return cs;
		} catch (Exception e) {
			// The failure message includes the requested name and type, and the original exception
			// is kept as the cause.
			throw new RuntimeException(StringDecoder7.E(
					"",
					(byte) 8,
					69) + name + StringDecoder7.F("",
							(byte) 8,
							70) + mt.toString(), e);
		}
	}

	/**
	 * Set once in the static initializer. The index and key pairs are passed to the decryptSiteN
	 * wrappers. The Bit fields are tested with & 1 to choose a boolean. The ArgCount and
	 * ParamCount fields size the empty reflective argument and parameter arrays. The Count fields
	 * size the string tables.
	 */
	private static int asyncConsumerFlag;
	private static int asyncTaskFlag;
	private static int playersArgCount;
	private static int playersErrorIndex;
	private static long playersErrorKey;
	private static long playersErrorMask;
	private static int uuidPrefixIndex;
	private static int uuidPrefixMask;
	private static long uuidPrefixKey;
	private static int serverGetterArgCount;
	private static int configGetterArgCount;
	private static int configErrorIndex;
	private static long configErrorKey;
	private static long configErrorMask;
	private static int flagSetBit;
	private static int flagUnsetBit;
	private static int flagErrorIndex;
	private static long flagErrorKey;
	private static long flagErrorMask;
	private static int noConfigResult;
	private static int firstSettingIndex;
	private static int firstSettingMask;
	private static long firstSettingKey;
	private static int secondSettingIndex;
	private static long secondSettingKey;
	private static long secondSettingMask;
	private static int anyEnabledBit;
	private static int bothDisabledBit;
	private static int decryptedCount;
	private static int encryptedCount;
	private static int probeMethodIndex;
	private static long probeMethodKey;
	private static long probeMethodMask;
	private static int probeParamCount;
	private static int probeFoundBit;
	private static int probeMissingBit;
	private static int onlinePlayersNameIndex;
	private static long onlinePlayersNameKey;
	private static long onlinePlayersNameMask;
	private static int onlinePlayersParamCount;
	private static int unsupportedMessageIndex;
	private static int unsupportedMessageMask;
	private static long unsupportedMessageKey;
	private static int configClassIndex;
	private static int configClassMask;
	private static long configClassKey;
	private static int serverGetterNameIndex;
	private static long serverGetterNameKey;
	private static long serverGetterNameMask;
	private static int serverGetterParamCount;
	private static int configGetterNameIndex;
	private static long configGetterNameKey;
	private static long configGetterNameMask;
	private static int configGetterParamCount;
	private static int flagClassIndex;
	private static long flagClassKey;
	private static long flagClassMask;
	private static int flagFieldNameIndex;
	private static long flagFieldNameKey;
	private static long flagFieldNameMask;

	/**
	 * Generic throw trick: T is inferred as an unchecked type at the call site, so a checked
	 * Throwable passes through without being declared. The RuntimeException return type lets
	 * callers write throw rethrow(x) to satisfy flow analysis.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each decryptSiteN wrapper owns one cache slot. decryptSite0 uses slot 0, slot 1 holds the
	 * bootstrap handle, and decryptSiteN for N of 1 or more uses slot N + 1, so the 14 wrappers
	 * and the handle fill all 15 slots.
	 */
	private static String decryptSite0(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(0);
		if (linked == null) {
			try {
				// Linking runs at most once per slot that sticks. store keeps whichever result
				// reached the slot first, so threads that race here all use the same call site.
				linked = CallSiteLinkage.store(0, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				// A linkage failure is cached as well, so every later call rethrows the same error
				// instead of trying to link again.
				linked = CallSiteLinkage.store(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types (int, long) to String to match the target
			// exactly. The String cast and argument types here give exactly that shape.
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	/**
	 * Resolves, once, the static bootstrap method whose signature comes from bootstrapType, and
	 * caches it in slot 1 shared by all wrappers. A failed lookup is stored as a LinkageError and
	 * rethrown on each later use.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(1,
						MethodHandles.lookup().findStatic(ServerCompat.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are turned into the matching LinkageError subtype so
				// they can be cached in the same error field.
				linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(1, null, error);
			}
		}
		return (MethodHandle) linked.resolve();
	}

	/**
	 * Matches the bootstrapCallSite signature: Lookup, name and requested MethodType in, Object
	 * (the call site) out.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The type every string call site must have. CallSiteLinkage.bootstrap compares the linked
	 * target against it.
	 */
	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptSite1(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(2, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite2(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(3, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite3(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(4, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite4(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(5, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite5(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(6, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite6(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(7, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite7(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(8, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite8(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(9, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite9(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(10, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite10(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(11, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite11(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(12, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite12(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(13, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	private static String decryptSite13(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cache.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(14, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.rethrow(thrown);
		}
	}

	/**
	 * Holds either a linked value or the LinkageError from trying to link it, never treated as
	 * both. Instances are immutable once stored in the cache.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Size 15 covers the 14 string call sites plus the bootstrap handle in slot 1.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(15);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage store(int slot, Object value, LinkageError error) {
			// compareAndSet only replaces null, so the first stored linkage wins. Reading the slot
			// back returns that winner even when this thread's store lost the race.
			cache.compareAndSet(slot, null, new CallSiteLinkage(value, error));
			return cache.get(slot);
		}

		/**
		 * Callers get the stored value or the stored error. A failed slot keeps throwing that same
		 * error object.
		 */
		Object resolve() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Links a call site the way invokedynamic does. The result must be a CallSite whose target
		 * type equals bsmArgs[2], the requested type. Otherwise a ClassCastException or
		 * WrongMethodTypeException is wrapped as a BootstrapMethodError.
		 */
		static Object bootstrap(MethodHandle bootstrap, Object... bsmArgs) {
			try {
				Object result = bootstrap.invokeWithArguments(bsmArgs);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(bsmArgs[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Constant-style linking: the bootstrap must take a Lookup first and at least two
		 * parameters. Its result is passed through an identity handle for the class in bsmArgs[2],
		 * which casts it to that type.
		 */
		static Object constantValue(MethodHandle bootstrap, Object... bsmArgs) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) bsmArgs[2]).invoke(bootstrap.invokeWithArguments(bsmArgs));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError toError(ReflectiveOperationException thrown) {
			// A LinkageError already sitting as the cause is reused directly rather than wrapped
			// again.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// The default is IncompatibleClassChangeError, replaced by a more specific error for
			// access, missing-method and missing-field failures. The checks are independent, so
			// the last matching one wins.
			LinkageError replaced = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				replaced = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				replaced = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				replaced = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause points at the underlying failure when there is one, otherwise at the
			// reflective exception itself.
			replaced.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return replaced;
		}

		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Fills encryptedStrings with Base64 ciphertext before any decryptSiteN call. The static
	 * initializer allocates the table first, because this method writes into it by index.
	 */
	private static void initEncryptedStrings() {
		try {
			cipherKey = 6015057609631862094L;
			// The same constant is XORed into the key in a, so both derive their DES keys from the
			// same mask.
			long key = cipherKey ^ 0x8ceef3227cfa3191L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			// Splits the 64-bit key into eight bytes, most significant first. For i = 1, shifting
			// left by 8 drops the top byte, and >>> 56 then yields the second byte.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = factory.generateSecret(keySpec);
			// An eight-byte IV, matching the DES block size. DESKeySpec needs at least eight key
			// bytes, and exactly eight are supplied here.
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			// batchSize is 1, so the loop body runs once with i = 0, and the case 0 branch assigns
			// all 14 slots, 0 through 13.
			for (int i = 0, batchSize = 1; i < batchSize; i++) {
				switch (i) {
				case 0:
					encryptedStrings[0] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[1] = StringDecoder7.A(
							"",
							(byte) 51,
							65);
					encryptedStrings[2] = StringDecoder7.B(
							"",
							(byte) 51,
							66);
					encryptedStrings[3] = StringDecoder7.B(
							"",
							(byte) 51,
							66);
					encryptedStrings[4] = StringDecoder7.D(
							"",
							(byte) 51,
							68);
					encryptedStrings[5] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[6] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[7] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[8] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[9] = StringDecoder7.B(
							"",
							(byte) 51,
							66);
					encryptedStrings[10] = StringDecoder7.E(
							"",
							(byte) 51,
							69);
					encryptedStrings[11] = StringDecoder7.E(
							"",
							(byte) 51,
							69);
					encryptedStrings[12] = StringDecoder7.E(
							"",
							(byte) 51,
							69);
					encryptedStrings[13] = StringDecoder7.C(
							"",
							(byte) 51,
							67);

					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.A(
							"",
							(byte) 51,
							65);
					encryptedStrings[1] = StringDecoder7.D(
							"",
							(byte) 51,
							68);
					encryptedStrings[2] = StringDecoder7.D(
							"",
							(byte) 51,
							68);
					encryptedStrings[3] = StringDecoder7.F(
							"",
							(byte) 51,
							70);
					encryptedStrings[4] = StringDecoder7.A(
							"",
							(byte) 51,
							65);
					encryptedStrings[5] = StringDecoder7.F(
							"",
							(byte) 51,
							70);
					encryptedStrings[6] = StringDecoder7.A(
							"",
							(byte) 51,
							65);
					encryptedStrings[7] = StringDecoder7.F(
							"",
							(byte) 51,
							70);
					encryptedStrings[8] = StringDecoder7.B(
							"",
							(byte) 51,
							66);
					encryptedStrings[9] = StringDecoder7.B(
							"",
							(byte) 51,
							66);
					encryptedStrings[10] = StringDecoder7.F(
							"",
							(byte) 51,
							70);
					encryptedStrings[11] = StringDecoder7.D(
							"",
							(byte) 51,
							68);
					encryptedStrings[12] = StringDecoder7.C(
							"",
							(byte) 51,
							67);
					encryptedStrings[13] = StringDecoder7.B(
							"",
							(byte) 51,
							66);

					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.B(
							"",
							(byte) 51,
							66);

					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.F(
							"",
							(byte) 51,
							70);

					break;
				default:
					break;
				}
			}

		} catch (Throwable thrown) {
			// Any failure, checked or not, escapes unchanged through the generic rethrow and
			// aborts class initialization.
			throw rethrow(thrown);
		}
	}

	// Decrypts and caches the string at the given index; looked up by name from the call site bootstrap.
	private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with 8 and the shared mask before becoming DES key bytes. Each
		// wrapper passes its own key, or a key XORed with a mask, so the derived key depends on
		// the call site.
		key = key ^ 8L ^ 0x8ceef3227cfa3191L;
		// Decrypts each index at most once and then serves it from decryptedCache. A null entry
		// means the index has not been decrypted yet.
		if (decryptedCache[id] == null) {
			final Cipher cipher;
			final SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("",
						(byte) 88,
						70));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = factory.generateSecret(keySpec);
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			// The stored text is Base64-decoded, decrypted in a single doFinal call and read as
			// UTF-8. A wrong key or bad ciphertext surfaces as BadPaddingException or
			// IllegalBlockSizeException from this method.
			decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
					StandardCharsets.UTF_8);
		}
		return decryptedCache[id];
	}

	static {
		// Constants use Integer.reverse and Long.reverse, and x >>> n | x << -n, which rotates
		// right by n mod 32. & ~0 leaves the value unchanged. For example,
		// Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1 for
		// asyncConsumerFlag.
		asyncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
		asyncTaskFlag = Integer.reverse(Integer.MIN_VALUE);
		playersArgCount = Integer.reverse(0);
		playersErrorIndex = (0 >>> 232 | 0 << -232) & ~0;
		playersErrorKey = Long.reverse(8264239161916235466L);
		playersErrorMask = Long.reverse(1152921504606846976L);
		uuidPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
		uuidPrefixMask = Integer.reverse(-1);
		uuidPrefixKey = Long.reverse(7111317657309388490L);
		serverGetterArgCount = Integer.reverse(0);
		configGetterArgCount = 0 >>> 255 | 0 << ~255 + 1;
		configErrorIndex = Integer.reverse(1073741824);
		configErrorKey = Long.reverse(8264239161916235466L);
		configErrorMask = Long.reverse(1152921504606846976L);
		flagSetBit = Integer.reverse(Integer.MIN_VALUE);
		flagUnsetBit = 0 >>> 227 | 0 << -227;
		flagErrorIndex = (6144 >>> 139 | 6144 << ~139 + 1) & ~0;
		flagErrorKey = Long.reverse(8264239161916235466L);
		flagErrorMask = Long.reverse(1152921504606846976L);
		noConfigResult = Integer.reverse(0);
		firstSettingIndex = Integer.reverse(536870912);
		firstSettingMask = -1 >>> 22 | -1 << -22;
		firstSettingKey = Long.reverse(7111317657309388490L);
		secondSettingIndex = (83886080 >>> 184 | 83886080 << -184) & ~0;
		secondSettingKey = Long.reverse(8264239161916235466L);
		secondSettingMask = Long.reverse(1152921504606846976L);
		// Rotation example: 201 mod 32 is 9, so 512 >>> 9 gives 1, while 512 << 23 overflows to 0.
		// The OR is 1, so any enabled setting makes isEnabledInConfig return true.
		anyEnabledBit = (512 >>> 201 | 512 << ~201 + 1) & ~0;
		bothDisabledBit = Integer.reverse(0);
		// 1879048192 is 0x70000000, with bits 28 to 30 set. Reversed, this sets bits 1 to 3,
		// giving 14, the number of slots case 0 fills.
		decryptedCount = Integer.reverse(1879048192);
		encryptedCount = Integer.reverse(1879048192);
		probeMethodIndex = (6291456 >>> 84 | 6291456 << -84) & ~0;
		probeMethodKey = Long.reverse(8264239161916235466L);
		probeMethodMask = Long.reverse(1152921504606846976L);
		probeParamCount = Integer.reverse(0);
		probeFoundBit = 2048 >>> 139 | 2048 << -139;
		probeMissingBit = 0 >>> 125 | 0 << -125;
		onlinePlayersNameIndex = Integer.reverse(-536870912);
		onlinePlayersNameKey = Long.reverse(8264239161916235466L);
		onlinePlayersNameMask = Long.reverse(1152921504606846976L);
		onlinePlayersParamCount = Integer.reverse(0);
		unsupportedMessageIndex = 1073741824 >>> 219 | 1073741824 << -219;
		unsupportedMessageMask = (-1 >>> 80 | -1 << -80) & ~0;
		unsupportedMessageKey = Long.reverse(7111317657309388490L);
		configClassIndex = Integer.reverse(-1879048192);
		configClassMask = Integer.reverse(-1);
		configClassKey = Long.reverse(7111317657309388490L);
		serverGetterNameIndex = -2147483646 >>> 190 | -2147483646 << -190;
		serverGetterNameKey = Long.reverse(8264239161916235466L);
		serverGetterNameMask = Long.reverse(1152921504606846976L);
		serverGetterParamCount = 0 >>> 246 | 0 << ~246 + 1;
		configGetterNameIndex = (738197504 >>> 122 | 738197504 << -122) & ~0;
		configGetterNameKey = Long.reverse(8264239161916235466L);
		configGetterNameMask = Long.reverse(1152921504606846976L);
		configGetterParamCount = Integer.reverse(0);
		flagClassIndex = 48 >>> 130 | 48 << ~130 + 1;
		flagClassKey = Long.reverse(8264239161916235466L);
		flagClassMask = Long.reverse(1152921504606846976L);
		flagFieldNameIndex = Integer.reverse(-1342177280);
		flagFieldNameKey = Long.reverse(8264239161916235466L);
		flagFieldNameMask = Long.reverse(1152921504606846976L);
		// The tables must exist before initEncryptedStrings writes into them, and both before the
		// first decryptSiteN call below.
		decryptedCache = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initEncryptedStrings();
		// probeFoundBit works out to 1 (2048 rotated right by 11) and probeMissingBit to 0, so
		// bukkitPresent is true exactly when findMethod returns non-null.
		bukkitPresent = ReflectionHelper.findMethod(Bukkit.class,
				decryptSite0(probeMethodIndex, probeMethodKey ^ probeMethodMask),
				new Class[probeParamCount]) != null
						? (probeFoundBit & 1) != 0
						: (probeMissingBit & 1) != 0;
		Method onlinePlayers = null;
		// The direct call is tried first. If it throws for any reason, the method is looked up
		// reflectively by a decrypted name with no parameters.
		try {
			Bukkit.getServer().getOnlinePlayers();
		} catch (Throwable t) {
			try {
				onlinePlayers = Server.class.getMethod(decryptSite1(onlinePlayersNameIndex, onlinePlayersNameKey ^ onlinePlayersNameMask),
						new Class[onlinePlayersParamCount]);
			} catch (Throwable t2) {
				// With neither path available, class initialization fails, and the first use of
				// this class throws ExceptionInInitializerError.
				throw new UnsupportedOperationException(decryptSite2(unsupportedMessageIndex & unsupportedMessageMask, unsupportedMessageKey), t2);
			}
		}
		onlinePlayersMethod = onlinePlayers;
		Method configGetter = null;
		Method serverGetter = null;
		// One try covers three lookups. Any reflective failure leaves the remaining getters null,
		// and getServerConfig then returns null instead of throwing.
		try {
			Class<?> configClass = Class.forName(decryptSite3(configClassIndex & configClassMask, configClassKey));
			serverGetter = Server.class.getMethod(decryptSite4(serverGetterNameIndex, serverGetterNameKey ^ serverGetterNameMask),
					new Class[serverGetterParamCount]);
			configGetter = configClass.getMethod(decryptSite5(configGetterNameIndex, configGetterNameKey ^ configGetterNameMask),
					new Class[configGetterParamCount]);
		} catch (ReflectiveOperationException e) {
		}
		// serverGetter can be set while configGetter stays null when only the last lookup failed.
		// getServerConfig checks both.
		serverGetterMethod = serverGetter;
		configGetterMethod = configGetter;
		Field field;
		// A public static field is looked up on a class loaded by decrypted name. Any failure
		// leaves flagField null, which isFlagFieldSet reads as false.
		try {
			field = Class.forName(decryptSite7(flagClassIndex, flagClassKey ^ flagClassMask))
					.getField(decryptSite6(flagFieldNameIndex, flagFieldNameKey ^ flagFieldNameMask));
		} catch (ReflectiveOperationException e) {
			field = null;
		}
		flagField = field;
	}
}
