/*
 * Bridges plugin code to the Bukkit server: it hands tasks to async or main-thread runners
 * obtained from a dispatcher, kicks players, lists online players and reads two server-side flags.
 * The static initializer resolves reflective handles once (an alternate players method, a config
 * getter and loader pair, a static boolean field), taking every looked-up name from a resolveNameN
 * helper. Each helper memoizes a call site in its own CallSiteCache slot and invokes its (int,
 * long) to String target. The string method a lazily decrypts Base64 entries of a table filled by
 * initStrings. setDispatcher must run before runAsync, runSync, consumeAsync, consumeSync or an
 * off-thread kickPlayer, since those dereference the dispatcher directly.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ServerBridge {

    // Keys handed to the string decryptor a(int, long).
    private static final long STRING_KEY = Long.reverse(9179657770470565430L);
    /**
     * These two keys are only ever passed as the long argument of a resolveNameN call, next to a
     * table index; which key a site passes is fixed at that call.
     */
    private static final long MIXED_STRING_KEY = Long.reverse(-4078939532508174794L) ^ Long.reverse(-5188146770730811392L);

    /**
     * Set only when both reflective lookups in the initializer get that far; readConfigFlag
     * returns false while either this or configLoaderMethod is null.
     */
    private static final Method serverConfigMethod;
    /**
     * Called on the object returned by serverConfigMethod; its result is cast to YamlConfiguration
     * in readConfigFlag, so a different return type fails with ClassCastException there.
     */
    private static final Method configLoaderMethod;
    /**
     * Stays null when the direct getOnlinePlayers call succeeds; otherwise it is a no-argument
     * Server method whose result getOnlinePlayers casts to Player[].
     */
    private static final Method playersMethod;
    /**
     * Read statically by hasFieldFlag; null when the named class or public field cannot be found,
     * which makes hasFieldFlag return false.
     */
    private static final Field flagField;
    /**
     * True when ReflectionHelper.findMethod reports a no-argument Bukkit method under the resolved
     * name, computed once at class load.
     */
    private static final boolean bukkitFlag;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Not volatile and never null-checked; a later setDispatcher call replaces it for every
     * subsequent scheduling call.
     */
    private static NLoginPluginBase dispatcher;

    static {
        // Both tables must exist before initStrings writes into them and before any resolveNameN
        // call reaches the decryptor, which reads indices 0 to 13.
        decodedStrings = new String[14];
        encodedStrings = new String[14];
        initStrings();
        // Runs only after initStrings, because resolving the name here already needs the filled
        // encoded table.
        bukkitFlag = ReflectionHelper.findMethod(Bukkit.class, resolveName0(6, MIXED_STRING_KEY), new Class[0]) != null;
        Method method = null;
        try {
            // A probe call: if it links and runs, the direct API is used later; any Throwable
            // here, including a linkage error for a missing compiled signature, selects the
            // reflective path instead.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable e) {
            try {
                method = Server.class.getMethod(resolveName1(7, STRING_KEY), new Class[0]);
            } catch (Throwable e1) {
                // Without either form of the players method the class initializer fails, so every
                // later use of ServerBridge throws an initialization error.
                throw new UnsupportedOperationException(resolveName2(8, STRING_KEY), e1);
            }
        }
        playersMethod = method;
        Method loaderMethod = null;
        Method configMethod = null;
        try {
            // If the class is missing, both config handles stay null; if only the loader lookup
            // fails, configMethod is already set but loaderMethod is not, and readConfigFlag
            // checks both.
            Class<?> configClass = Class.forName(resolveName3(9, STRING_KEY));
            configMethod = Server.class.getMethod(resolveName4(10, MIXED_STRING_KEY), new Class[0]);
            loaderMethod = configClass.getMethod(resolveName5(11, MIXED_STRING_KEY), new Class[0]);
        } catch (ReflectiveOperationException e) {
            // Not available on this server; whatever was not found stays null.
        }
        serverConfigMethod = configMethod;
        configLoaderMethod = loaderMethod;
        Field field;
        try {
            // getField finds only public fields, and hasFieldFlag reads it with a null instance,
            // so it must be static.
            field = Class.forName(resolveName7(12, MIXED_STRING_KEY)).getField(resolveName6(13, MIXED_STRING_KEY));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        flagField = field;
    }

    public static void runAsync(Runnable runnable) {
        // Passes true to loadConfig, as consumeAsync does, while runSync and consumeSync pass
        // false; the returned object then runs the task.
        dispatcher.loadConfig(true).execute(runnable);
    }

    /**
     * Same runner as runAsync, but it hands an AccountHandle to the consumer instead of running a
     * plain Runnable.
     */
    public static void consumeAsync(Consumer<AccountHandle> consumer) {
        dispatcher.loadConfig(true).executeWith(consumer);
    }

    public static void setDispatcher(NLoginPluginBase plugin) {
        ServerBridge.dispatcher = plugin;
    }

    public static void runSync(Runnable runnable) {
        dispatcher.loadConfig(false).execute(runnable);
    }
    
    /**
     * Memoizes one resolution outcome per slot: either the value or the LinkageError from the
     * first attempt, so a failed resolution rethrows that same error on every later call instead
     * of retrying.
     */
    private static final class CallSiteCache {
		final Object value;
		final LinkageError error;
		
		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		Object get() {
			if (error != null) {
				throw error;
			} else {
				return value;
			}
		}
		
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
		
		/**
		 * compareAndSet only installs into an empty slot, so when threads race the first writer
		 * wins and every caller, losers included, gets the stored entry back from get.
		 */
		static CallSiteCache store(int site, Object value, LinkageError error) {
			cells.compareAndSet(site, null, new CallSiteCache(value, error));
			return cells.get(site);
		}
		
		/**
		 * Invokes the bootstrap handle with (lookup, name, type) and checks that it returned a
		 * CallSite whose target type equals args[2]. Errors pass through unchanged. Other
		 * throwables, including the ClassCastException and WrongMethodTypeException raised here,
		 * become BootstrapMethodError, a LinkageError, which the resolveNameN callers then store
		 * in their slot.
		 */
		static Object bootstrap(MethodHandle method, Object... args) {
			try {
				Object result = method.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				CallSite site = (CallSite) result;
				if (!site.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		
		/**
		 * Accepts only handles with at least two parameters whose first is a Lookup; the result
		 * goes through an identity handle of the class in args[2], so a value not of that class
		 * fails conversion and surfaces as BootstrapMethodError.
		 */
		static Object constant(MethodHandle method, Object... args) {
			try {
				if ((method.type().parameterCount() < 2) || (method.type().parameterType(0) != MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		
		/**
		 * Maps a reflective exception to the matching LinkageError; later checks override the
		 * IncompatibleClassChangeError default, so NoSuchMethodException("x") becomes
		 * NoSuchMethodError("x"). A cause that is already a LinkageError is returned as is.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return ((LinkageError) e.getCause());
			}
			LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(e.getMessage());
			}
			// The cause is the original's own cause when present, otherwise the reflective
			// exception itself.
			linkageError.initCause(e.getCause() == null ? e : e.getCause());
			return linkageError;
		}

		/**
		 * The cast to T is erased, so checked throwables from invokeExact propagate undeclared;
		 * the RuntimeException return type only lets callers write throw, since the method never
		 * returns.
		 */
		static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
			throw (T) e;
		}
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initStrings() {
		try {
			// The key bytes are taken most significant first: byte j is (key << 8j) >>> 56, so a
			// key of 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}. The IV is eight zero
			// bytes.
			long key = 7811125341166839523L ^ 0x5a05e89a9cb817f1L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++) {
				keyBytes[j] = (byte) (key << (j * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// count is 1, so the loop runs once, with step 0.
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encodedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[1] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[2] = StringDecoder7.B("", (byte) 51, 66);
						encodedStrings[3] = StringDecoder7.D("", (byte) 51, 68);
						encodedStrings[4] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[5] = StringDecoder7.E("", (byte) 51, 69);
						encodedStrings[6] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[7] = StringDecoder7.B("", (byte) 51, 66);
						encodedStrings[8] = StringDecoder7.D("", (byte) 51, 68);
						encodedStrings[9] = StringDecoder7.E("", (byte) 51, 69);
						encodedStrings[10] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[11] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[12] = StringDecoder7.C("", (byte) 51, 67);
						encodedStrings[13] = StringDecoder7.A("", (byte) 51, 65);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
						encodedStrings[1] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[2] = StringDecoder7.B("", (byte) 51, 66);
						encodedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
						encodedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[6] = StringDecoder7.D("", (byte) 51, 68);
						encodedStrings[7] = StringDecoder7.D("", (byte) 51, 68);
						encodedStrings[8] = StringDecoder7.F("", (byte) 51, 70);
						encodedStrings[9] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[10] = StringDecoder7.C("", (byte) 51, 67);
						encodedStrings[11] = StringDecoder7.A("", (byte) 51, 65);
						encodedStrings[12] = StringDecoder7.E("", (byte) 51, 69);
						encodedStrings[13] = StringDecoder7.C("", (byte) 51, 67);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable e) {
			// Rethrows any failure unchanged, including checked crypto exceptions, which aborts
			// class initialization.
			throw rethrow(e);
		}
	}
    
    public static void consumeSync(Consumer<AccountHandle> consumer) {
        dispatcher.loadConfig(false).executeWith(consumer);
    }
    
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite over a static method of this class found by name and a
            // descriptor decoded at run time, adapted with asType to the type the caller
            // requested.
            return new MutableCallSite(lookup.findStatic(ServerBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 56, 65), ServerBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67) + name + StringDecoder7.A("", (byte) 56, 65) + type.toString(), e);
        }
    }

	public static UUID nameUuid(String playerName) {
        // UUID.nameUUIDFromBytes gives a version 3 (MD5) UUID of the UTF-8 bytes of the resolved
        // prefix plus the name, so the same name always maps to the same UUID and names differing
        // in case map to different ones.
        return UUID.nameUUIDFromBytes((resolveName8(1, STRING_KEY) + playerName).getBytes(StandardCharsets.UTF_8));
    }

    public static boolean hasFieldFlag() {
        try {
            // getBoolean with a null instance reads the static value; a missing field
            // short-circuits to false without touching reflection.
            if (flagField != null && flagField.getBoolean(null)) {
                return true;
            }
            return false;
        } catch (ReflectiveOperationException ex) {
            // IllegalAccessException is the reflective failure expected here, wrapped with a
            // message resolved from index 2.
            throw new RuntimeException(resolveName9(2, STRING_KEY), ex);
        }
    }

    public static boolean isBukkitPresent() {
        return bukkitFlag;
    }

    // Looked up by the name "a" from bootstrapCallSite.
    private static String a(int i, long keySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's seed is mixed with two constants before key derivation, so the same index
        // gives different keys for different seeds. Once a slot is cached, though, later calls
        // return it whatever seed they pass.
        keySeed = keySeed ^ 0x1dL ^ 0x5a05e89a9cb817f1L;
        // Not synchronized: concurrent first calls for one index may both decrypt, but both write
        // the same plaintext.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian key expansion as in initStrings, with a zero IV.
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (keySeed << (j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // An index outside 0 to 13 throws ArrayIndexOutOfBoundsException before any crypto
            // runs.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    public static boolean readConfigFlag() {
        if (serverConfigMethod == null || configLoaderMethod == null) {
            return false;
        }
        try {
            // Calls the config getter on the live server, then the loader on its result.
            Object config = serverConfigMethod.invoke(Bukkit.getServer(), new Object[0]);
            YamlConfiguration yaml =
                    (YamlConfiguration) configLoaderMethod.invoke(config, new Object[0]);
            // YamlConfiguration.getBoolean yields false for a missing key, so the flag is true
            // only if at least one of the two keys is present and true.
            if (yaml.getBoolean(resolveName10(3, MIXED_STRING_KEY)) || yaml.getBoolean(resolveName11(4, MIXED_STRING_KEY))) {
                return true;
            }
            return false;
        } catch (ReflectiveOperationException ex) {
            // An InvocationTargetException whose cause is UnsupportedOperationException is treated
            // as the flag being off; any other reflective failure is wrapped and thrown.
            if (ex.getCause() instanceof UnsupportedOperationException) {
                return false;
            }
            throw new RuntimeException(resolveName12(5, STRING_KEY), ex);
        }
    }

    public static CompletableFuture<Void> kickPlayer(Player player, String message) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // An offline player gets an already completed future and no kick attempt.
        if (!player.isOnline()) {
            future.complete(null);
        } else {
            // On the main thread the kick runs inline and the returned future is already done;
            // elsewhere it is queued through runSync.
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(message);
                future.complete(null);
            } else {
                runSync(() -> {
                    player.kickPlayer(message);
                    // Completion follows kickPlayer, so an exception from the kick leaves this
                    // future incomplete.
                    future.complete(null);
                });
            }
        }
        return future;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        // The direct API call is used whenever the initializer's probe succeeded.
        if (playersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        } else {
            try {
                // The Player[] from the reflective method is passed to EmptyValues.of, which
                // supplies the collection returned.
                return EmptyValues.of((Player[]) playersMethod.invoke(Bukkit.getServer(),
                        new Object[0]));
            } catch (ReflectiveOperationException fallback) {
                throw new RuntimeException(resolveName13(0, MIXED_STRING_KEY), fallback);
            }
        }
    }
    
    /**
     * Same erased-cast rethrow as CallSiteCache.sneakyThrow, used by initStrings to let checked
     * crypto exceptions escape.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

    private static String resolveName0(int site, long variantIndex) {
		// Slot 0; the resolveNameN helpers use slots 0 and 2 to 14, and slot 1 holds the shared
		// bootstrap handle.
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				MethodHandles.Lookup lookup = MethodHandles.lookup();
				MethodHandle bootstrap = bootstrapHandle();
				MethodType type = stringType();
				// The bootstrap receives an empty name and the (int, long) to String type, and
				// bootstrap verifies the site's target has exactly that type.
				cache = CallSiteCache.store(0, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.store(0, null, linkageError);
			}
		}
		String name;
		try {
			// invokeExact needs the call's static signature to match exactly: an int and a long
			// in, cast to String out; both arguments pass through unchanged.
			name = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return name;
	}

    private static MethodHandle bootstrapHandle() {
		// Every resolveNameN fetches the bootstrap handle from this one slot, so a lookup failure
		// is recorded once and seen by all of them.
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ServerBridge.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Converting the reflective exception to a LinkageError lets it be memoized and
				// lets the callers' catch of LinkageError store it in their own slots as well.
				cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.store(1, null, linkageError);
			}
		}
		return (MethodHandle) cache.get();
	}

    private static MethodType bootstrapType() {
		// Matches the (Lookup, String, MethodType) parameters that bootstrapCallSite takes,
		// returning Object.
		Class<?>[] bootstrapArgs = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, bootstrapArgs);
	}

    private static MethodType stringType() {
		// The exact type every resolveNameN passes to invokeExact, and the type bootstrap checks
		// the call site's target against.
		Class<?>[] stringArgs = { int.class, long.class };
		return MethodType.methodType(String.class, stringArgs);
	}

    private static String resolveName1(int site, long variantIndex) {
		// Slot 2; it serves the Server players method name in the initializer.
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				MethodHandle bootstrap = bootstrapHandle();
				MethodHandles.Lookup lookup = MethodHandles.lookup();
				MethodType type = stringType();
				cache = CallSiteCache.store(2, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(2, null, error);
			}
		}
		String name;
		try {
			name = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable t) {
			throw CallSiteCache.sneakyThrow(t);
		}
		return name;
	}

    private static String resolveName2(int site, long variantIndex) {
		// Slot 3; it serves the message of the UnsupportedOperationException thrown when no
		// players method exists.
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				MethodHandle bootstrap = bootstrapHandle();
				MethodHandles.Lookup lookup = MethodHandles.lookup();
				MethodType type = stringType();
				cache = CallSiteCache.store(3, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
			} catch (LinkageError err) {
				cache = CallSiteCache.store(3, null, err);
			}
		}
		String resolvedName;
		try {
			resolvedName = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable e) {
			throw CallSiteCache.sneakyThrow(e);
		}
		return resolvedName;
	}

    private static String resolveName3(int site, long variantIndex) {
		// Slot 4; it serves the class name given to Class.forName for the config loader lookup.
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				MethodHandles.Lookup lookup = MethodHandles.lookup();
				MethodHandle bootstrap = bootstrapHandle();
				MethodType type = stringType();
				cache = CallSiteCache.store(4, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
			} catch (LinkageError cause) {
				cache = CallSiteCache.store(4, null, cause);
			}
		}
		String resolved;
		try {
			resolved = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable th) {
			throw CallSiteCache.sneakyThrow(th);
		}
		return resolved;
	}

    private static String resolveName4(int site, long variantIndex) {
		// Slot 5; it serves the name of the Server method stored as serverConfigMethod.
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(5, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(5, null, error);
			}
		}
		String str;
		try {
			str = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return str;
	}

    private static String resolveName5(int site, long variantIndex) {
		// Slot 6; it serves the name of the method stored as configLoaderMethod.
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(6, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(6, null, error);
			}
		}
		String resolved;
		try {
			resolved = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return resolved;
	}

    private static String resolveName6(int site, long variantIndex) {
		// Slot 7; it serves the field name read by hasFieldFlag.
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(7, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(7, null, error);
			}
		}
		String resolved;
		try {
			resolved = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return resolved;
	}

    private static String resolveName7(int site, long variantIndex) {
		// Slot 8; it serves the class name that declares the flag field.
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(8, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.store(8, null, error);
			}
		}
		String resolved;
		try {
			resolved = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return resolved;
	}

    private static String resolveName8(int site, long variantIndex) {
		// Slot 9; it serves the prefix that nameUuid puts before the player name.
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.store(9, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.store(9, null, linkageError);
			}
		}
		String name;
		try {
			name = (String) ((CallSite) cache.get()).getTarget().invokeExact(site, variantIndex);
		} catch (Throwable throwable) {
			throw CallSiteCache.sneakyThrow(throwable);
		}
		return name;
	}

    private static String resolveName9(int site, long variantIndex) {
        // Slot 10; it serves the message used when reading the flag field fails.
        CallSiteCache cacheEntry = CallSiteCache.cells.get(10);
        if (cacheEntry == null) {
            CallSiteCache fallback;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodType stringMethodType = stringType();
                fallback = CallSiteCache.store(10,
                        CallSiteCache.bootstrap(bootstrapHandle, lookup, "", stringMethodType), null);
            } catch (LinkageError error) {
                fallback = CallSiteCache.store(10, null, error);
            }
            cacheEntry = fallback;
        }
        try {
            return (String) ((CallSite) cacheEntry.get()).getTarget().invokeExact(site, variantIndex);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    private static String resolveName10(int site, long variantIndex) {
        // Slot 11; it serves the first config key checked by readConfigFlag.
        CallSiteCache siteCache = CallSiteCache.cells.get(11);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = stringType();
                siteCache = CallSiteCache.store(11, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                siteCache = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(site, variantIndex);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    private static String resolveName11(int site, long variantIndex) {
        // Slot 12; it serves the second config key, checked only when the first is false.
        CallSiteCache siteCache = CallSiteCache.cells.get(12);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = stringType();
                siteCache = CallSiteCache.store(12, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                siteCache = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(site, variantIndex);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    private static String resolveName12(int site, long variantIndex) {
        // Slot 13; it serves the message for an unexpected failure in readConfigFlag.
        CallSiteCache siteCache = CallSiteCache.cells.get(13);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = stringType();
                siteCache = CallSiteCache.store(13, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                siteCache = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(site, variantIndex);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    private static String resolveName13(int site, long variantIndex) {
        // Slot 14, the last index of the 15-cell array; it serves the message for a failed
        // reflective players call.
        CallSiteCache siteCache = CallSiteCache.cells.get(14);
        if (siteCache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = stringType();
                siteCache = CallSiteCache.store(14, CallSiteCache.bootstrap(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                siteCache = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(site, variantIndex);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

}
