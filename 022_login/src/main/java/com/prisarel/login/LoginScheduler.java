/*
 * Sets up login support on a proxy by registering a settings filter with the plugin's listener and
 * picking a player resolver that depends on which platform plugin is present. shutdown, which
 * handle also calls, creates the resolver and the SecureChannel at most once each, and cancel
 * undoes the registration and clears both. The listener and plugin names come from a static string
 * table. The table is filled at class load, decrypted on first use by a, and reached through call
 * sites cached per slot by the linkString methods. Per-instance state is session and loginState,
 * and all decoding state is static and shared.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginScheduler implements SchedulerBridge {
    private final nLoginBungee plugin;
    private final LoginMessageFilter settings;
    /**
     * A non-null value marks that the settings filter is registered with the listener; it is set
     * together with that registration in shutdown and cleared in cancel.
     */
    private SecureChannel session;
    /**
     * Holds the resolver chosen by shutdown; it stays null when neither checked plugin is present.
     */
    private PlayerAccounts loginState;

	private static long storedHashSeed;
	/**
	 * Holds the encoded entries written by initTables, which a reads by index.
	 */
	private static String[] messageTable;
	private static long cacheKey = Long.reverse(5574313115364965649L);
	private static long timeoutKey = Long.reverse(5574313115364965649L);
	private static int tableSize;
	private static int decodeMask;
	/**
	 * Holds the decrypted text for each index once a has produced it, so each entry is decrypted
	 * only once.
	 */
	private static String[] decodedCache;
	private static int cacheSize;
	private static int limitMask;
	private static long stateKey;
	private static int sessionMask;
	private static long cipherKey;
	private static int flagMask;
	private static int eventMask;
	private static int stateMask;
	private static int loginMask;
	private static int hashMask;

	static {
		decodeMask = -1 >>> 150 | -1 << ~150 + 1;
		hashMask = (49152 >>> 142 | 49152 << -142) & ~0;
		loginMask = 0;
		eventMask = -1;
		limitMask = Integer.reverse(Integer.MIN_VALUE);
		flagMask = -1;
		stateMask = Integer.reverse(1073741824);
		sessionMask = -1 >>> 190 | -1 << -190;
		storedHashSeed = Long.reverse(5574313115364965649L);
		stateKey = Long.reverse(5574313115364965649L);
		tableSize = (268435456 >>> 26 | 268435456 << ~26 + 1) & ~0;
		cacheSize = (2 >>> 95 | 2 << -95) & ~0;
		// Both arrays are allocated only after their sizes are set above, and initTables runs last
		// because it writes into messageTable.
		decodedCache = new String[tableSize];
		messageTable = new String[cacheSize];
		initTables();
	}

    /**
     * Initializes a LoginScheduler instance.
     *
     * @param settings the settings
     */
    public LoginScheduler(nLoginBungee plugin, LoginMessageFilter settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    @Override
    public SecureChannel getTaskHandle() {
        return session;
    }

    @Override
    public PlayerAccounts getRunner() {
        return loginState;
    }

    @Override
    public void handle(PluginInstance event) {
        // Every event runs the same startup path, and repeated events cause no duplicate work
        // because shutdown checks each field for null first.
        shutdown();
    }

    @Override
    public void cancel() {
        // The unregister call runs only while a registration exists, so calling cancel twice or
        // before shutdown only clears loginState.
        if (session != null) {
            plugin.getListener().unregister(linkString0(hashMask & decodeMask, stateKey));
            session = null;
        }
        loginState = null;
    }

    @Override
    public void shutdown() {
        PluginInstance watchdog = plugin.getWatchdog();
        // The first plugin check takes priority, and the second resolver is used only when the
        // first plugin is absent.
        if (plugin.getPlatform().hasPlugin(linkString1(loginMask & eventMask, cacheKey))) {
            // An existing resolver is kept, so later calls never replace it.
            if (loginState == null) {
                loginState = new FloodgatePlayerResolver(watchdog);
            }
        } else if (plugin.getPlatform().hasPlugin(linkString2(limitMask & flagMask, storedHashSeed))) {
            if (loginState == null) {
                loginState = new BedrockPlayerChecker();
            }
        }

        // Registration and SecureChannel creation happen together, so a second call does not
        // register the settings filter again.
        if (session == null) {
            plugin.getListener().register(linkString3(stateMask & sessionMask, timeoutKey), settings);
            session = new SecureChannel(watchdog);
        }
    }

    /**
     * Links a mutable call site to the static decoder found by a one-byte name, using a descriptor
     * read through StringDecoder7 and adapted with asType to the requested type; any lookup
     * failure becomes a RuntimeException that carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)99, 69), LoginScheduler.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte)99, 66) + name +
					StringDecoder7.A("", (byte)99, 65) + type.toString(), e);
		}
	}

	// Decrypts and caches the table entry at the given index; the call sites resolve it by the name "a".
	private static String a(int index, long key) throws InvalidAlgorithmParameterException,
			InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

		long mask = key;
		byte[] keyBytes = new byte[0];
		byte[] ivBytes = new byte[0];

		// The caller's key is mixed with two constants, and the result supplies the DES key bytes
		// below.
		mask = mask ^ 0x55L;
		mask = mask ^ 0x291e0a8d7a7d671aL;
		// Decryption runs only on the first request for an index, and later calls return the
		// cached text.
		if (decodedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(ivBytes, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(keyBytes, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67));
			}
			byte[] rawKey = new byte[8];
			// Key bytes are taken big-endian, with byte i being the top eight bits after shifting
			// left by 8*i; for example, a mask of 0x0102030405060708 gives the bytes 01 through
			// 08.
			rawKey[0] = (byte) (mask >>> 56);
			for (int shift = 1; shift < 8; ++shift) {
				rawKey[shift] = (byte) (mask << shift * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE,
					factory.generateSecret(new DESKeySpec(rawKey)),
					new IvParameterSpec(new byte[8]));
			// The entry is Base64-decoded, decrypted and read as UTF-8; padding and block-size
			// failures propagate as the declared checked exceptions.
			decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(
					messageTable[index])), StandardCharsets.UTF_8);
		}
		return decodedCache[index];
	}

	private static void initTables() {
		try {
			// The seed is also stored in cipherKey, and the key bytes are derived the same way as
			// in a.
			long mask = cipherKey = -8593848675219809561L;
			mask = mask ^ 0x291e0a8d7a7d671aL;
			Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			byte[] rawKey = new byte[8];
			rawKey[0] = (byte) (mask >>> 56);
			for (int index = 1; index < 8; ++index) {
				rawKey[index] = (byte) (mask << index * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));

			for (int index = 0, len = 1; index < len; ++index) {
				switch (index) {
                    case 0:
                        // The case 0 branch writes slots 0 to 3, so cacheSize must be at least
                        // four.
                        messageTable[0] = StringDecoder7.A("", (byte) 58, 65);
                        messageTable[1] = StringDecoder7.C("", (byte) 58, 67);
                        messageTable[2] = StringDecoder7.C("", (byte) 58, 67);
                        messageTable[3] = StringDecoder7.B("", (byte) 58, 66);
                        continue;
                    case 1:
                        messageTable[0] = StringDecoder7.C("", (byte) 58, 67);
                        messageTable[1] = StringDecoder7.E("", (byte) 58, 69);
                        messageTable[2] = StringDecoder7.D("", (byte) 58, 68);
                        messageTable[3] = StringDecoder7.E("", (byte) 58, 69);
                        continue;
                    case 2:
                        messageTable[0] = StringDecoder7.B("", (byte) 58, 66);
                        continue;
                    case 4:
                        messageTable[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged, which makes class initialization fail with the
            // original cause.
            throw rethrow(throwable);
        }
    }

	/**
	 * The unchecked cast to a type variable lets a checked throwable escape without a throws
	 * clause, and the return type lets callers write throw rethrow(...) so the compiler treats the
	 * branch as ended.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Caches one linkage outcome per slot, either a value or the LinkageError that linking raised;
	 * slot 1 holds the bootstrap handle, and slots 0, 2, 3 and 4 hold the call sites for the
	 * linkString methods.
	 */
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		static CallSiteLinker keep(int slot, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result, so racing threads all read back the
			// same winner.
			cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
			return cells.get(slot);
		}

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		Object get() {
			// A stored error is rethrown on every call, so a failed link fails the same way each
			// time without retrying.
			if (error != null) throw error;
			return value;
		}

		/**
		 * Invokes the bootstrap with (lookup, name, type), and accepts the result only if it is a
		 * CallSite whose target type equals args[2]; Errors pass through unchanged, and other
		 * throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup, and passes
		 * its result through an identity handle for the class in args[2] so the value is checked
		 * against that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Reuses a LinkageError cause when one exists; otherwise the error type follows the
		 * reflective exception (access, method or field), defaulting to
		 * IncompatibleClassChangeError, with the original cause attached.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
			LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) e = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException) e = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException) e = new NoSuchFieldError(cause.getMessage());
			e.initCause(cause.getCause() == null ? cause : cause.getCause());
			return e;
		}

		/**
		 * Rethrows any throwable unchecked, in the same way as rethrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	/**
	 * Slot 0 is linked on first use and then cached; the target is invoked with an exact (int,
	 * long) to String signature, which must match decryptType or invokeExact throws.
	 */
	private static String linkString0(int index, long key) {
		CallSiteLinker holder = CallSiteLinker.cells.get(0);
		if (holder == null) {
			try {
				holder = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				holder = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Behaves like linkString0 but caches its call site in slot 2.
	 */
	private static String linkString1(int index, long key) {
		CallSiteLinker holder = CallSiteLinker.cells.get(2);
		if (holder == null) {
			try {
				holder = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				holder = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Behaves like linkString0 but caches its call site in slot 3.
	 */
	private static String linkString2(int index, long key) {
		CallSiteLinker holder = CallSiteLinker.cells.get(3);
		if (holder == null) {
			try {
				holder = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				holder = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Behaves like linkString0 but caches its call site in slot 4.
	 */
	private static String linkString3(int index, long key) {
		CallSiteLinker holder = CallSiteLinker.cells.get(4);
		if (holder == null) {
			try {
				holder = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				holder = CallSiteLinker.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Looks up the bootstrap method once and caches it in slot 1; a reflective failure is
	 * converted through failure and cached, so later calls throw the same error.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker holder = CallSiteLinker.cells.get(1);
		if (holder == null) {
			try {
				holder = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(LoginScheduler.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				holder = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				holder = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle) holder.get();
	}

	/**
	 * Gives the (int, long) to String type that each cached call site must match.
	 */
	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
	}

	/**
	 * Gives the standard bootstrap signature of Lookup, name and type, returning Object.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}
}
