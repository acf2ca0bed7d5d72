/*
 * Supplies three strings to the SaltedHashAlgorithm constructor, each fetched through a lazily
 * linked call site. Each call site takes an int id and a long site value, and the static method a
 * decrypts encodedStrings[id] with a DES key spec built from that long and a zero IV, caching the
 * plain text in decodedStrings. The static initializer must size both arrays and fill
 * encodedStrings before any constructor runs. CallSiteLinkage stores one result per cell, so each
 * call site and the bootstrap handle, or the error from resolving them, is kept once and reused.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DynamicCallHost extends SaltedHashAlgorithm {
    /**
     * Set in initStrings and XORed there with a fixed constant to form the 64-bit key material.
     */
    private static long keySeed;

    /**
     * Base64 cipher texts indexed by the same id that is passed to a; filled by initStrings.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache of plain texts, where a null slot means that id has not been decrypted yet.
     */
    private static final String[] decodedStrings;
    private static final long siteSalt0 = Long.reverse(1152921504606846976L);
    /**
     * Both shifts of zero give zero, so this call site passes id 0.
     */
    private static final int siteKey0 = 0 >>> 46 | 0 << -46;
    private static final long siteSeed0 = Long.reverse(3412883977756944139L);
    private static final int siteKey1;
    private static final long siteSeed1;
    private static final int siteKey2;
    private static final long siteSeed2;
    private static final long siteSalt2;

    private static final int decodedCount;
    /**
     * Integer.reverse of 0xC0000000 moves its two top bits to the bottom, giving 3 slots.
     */
    private static final int encodedCount = Integer.reverse(-1073741824);

    /**
     * Bootstrap with the (Lookup, String, MethodType) shape of bootstrapType: it binds a
     * MutableCallSite to a static method of this class and adapts it with asType, so the caller's
     * invokeExact sees exactly the requested type.
     */
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // binds the call site to the static method named "a"
            return new MutableCallSite(caller.findStatic(DynamicCallHost.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 84, 67), DynamicCallHost.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported unchecked, with the requested name and
            // type in the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70) + name + StringDecoder7.C("", (byte) 84, 67) + type
                    .toString(), e);
        }
    }

    static {
        // 134217728 is 2^27: the unsigned shift by 27 gives 1, and the shift by -27 (taken as 5)
        // pushes the bit past bit 31 to 0, so the result is 1.
        siteKey1 = 134217728 >>> 27 | 134217728 << -27;
        siteSeed1 = Long.reverse(4565805482363791115L);
        // Reversing the bits of 2^30 gives 2^1, so this site passes id 2.
        siteKey2 = Integer.reverse(1073741824);
        siteSeed2 = Long.reverse(3412883977756944139L);
        siteSalt2 = Long.reverse(1152921504606846976L);

        // Shift counts use only their low five bits: >>> 223 acts as >>> 31, turning 0x80000001
        // into 1, and << (~223 + 1), that is << -223, acts as << 1, giving 2; 1 | 2 masked with
        // all ones leaves 3.
        decodedCount = (-2147483647 >>> 223 | -2147483647 << ~223 + 1) & ~0;

        // Both arrays must exist before initStrings writes into encodedStrings; encodedCount's
        // initializer sits above this block, so it already holds 3, and the ids 0, 1 and 2 used by
        // the constructor fit.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        int id = 0;
        keySeed = -3394364457105802508L;
        long salt = keySeed ^ 0x87d6ad076cf8c4c1L;

        Cipher cipher;
        SecretKeyFactory keyFactory;

        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key is the eight bytes of salt, high byte first: shifting left by 8*i and then
            // right by 56 isolates byte i, so i = 1 keeps bits 55 to 48.
            byte[] key = new byte[8];
            key[0] = (byte) (salt >>> 56L);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (salt << (long) i * 8L >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With id starting at 0 and the bound 1 the body runs once, taking case 0, which fills
            // slots 0 to 2.
            for (; id < 1; id++) {
                switch (id) {
                    case 0: {
                        encodedStrings[0x0] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[0x1] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encodedStrings[0x2] = StringDecoder7.A("",
                                (byte) 65, 65);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0x0] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encodedStrings[0x1] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[0x2] = StringDecoder7.C("",
                                (byte) 65, 67);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0x0] = StringDecoder7.B("",
                                (byte) 65, 66);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0x0] = StringDecoder7.D("",
                                (byte) 65, 68);
                        continue;
                    }
                }
            }
        } catch (Throwable unused) {
            // Rethrows the original throwable unchecked; escaping the static initializer, it stops
            // this class from initializing.
            throw sneakyThrow(unused);
        }
    }

    /**
     * Each decryptSite call links its call site on first use and passes its key (0, 1 or 2) with a
     * long derived from the site constants; the fourth argument is null.
     */
    public DynamicCallHost(ConditionalScheduler scheduler) {
        super(scheduler,
                PluginInfo.settings,
                decryptSite0(siteKey0, siteSeed0 ^ siteSalt0),
                decryptSite1(siteKey1, siteSeed1),
                decryptSite2(siteKey2, siteSeed2 ^ siteSalt2),
                null);
    }

    // looked up by name from createCallSite
    private static String a(int id, long site) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds two constants into the site value; the result's bytes, high byte first, become the
        // DES key.
        long salt = site ^ 8L ^ 0x87d6ad076cf8c4c1L;

        Cipher cipher;
        SecretKeyFactory keyFactory;

        // Decryption happens once per id; later calls with the same id return the cached text
        // whatever site value they pass.
        if (decodedStrings[id] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 12, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (salt >>> 56L);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (salt << (long) i * 8L >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the resulting bytes as UTF-8.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    /**
     * The cast to E is erased, so any checked throwable escapes without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws E {
        throw (E) cause;
    }

    /**
     * Cell 0 holds this site's linkage; the first call builds it through the bootstrap handle with
     * the (int, long) to String type, and if that raises a LinkageError the error is stored
     * instead, so every later call rethrows it.
     */
    private static String decryptSite0(int key, long seed) {
		AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		int cell = 0;
		CallSiteLinkage linkage = cells.get(cell);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(cell,
						CallSiteLinkage.site(DynamicCallHost.bootstrapHandle(),
								MethodHandles.lookup(),
								"",
								DynamicCallHost.decryptType()),
						null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(cell, null, error);
			}
		}
		try {
			// invokeExact needs the symbolic type (int, long)String, which the cast and argument
			// types supply; site already checked that the target has decryptType, so a mismatch
			// fails at linkage.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
		} catch (Throwable error) {
			// Throwables from the target pass through unchanged and unchecked.
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Resolves and caches in cell 1 the bootstrap handle shared by all three call sites;
	 * reflective failures become the matching LinkageError before caching.
	 */
	private static MethodHandle bootstrapHandle() {
		AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		int cell = 1;
		CallSiteLinkage linkage = cells.get(cell);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(cell,
						MethodHandles.lookup().findStatic(DynamicCallHost.class,
								"",
								DynamicCallHost.bootstrapType()),
						null);
			} catch (ReflectiveOperationException exception) {
				linkage = CallSiteLinkage.keep(cell, null, CallSiteLinkage.failure(exception));
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(cell, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		// Matches the parameter list of createCallSite and the standard invokedynamic bootstrap
		// convention.
		Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static MethodType decryptType() {
		Class<?>[] parameterTypes = new Class<?>[] { Integer.TYPE, Long.TYPE };
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Same linkage as decryptSite0, but cached in cell 2.
	 */
	private static String decryptSite1(int key, long seed) {
		AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		int cell = 2;
		CallSiteLinkage linkage = cells.get(cell);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(cell,
						CallSiteLinkage.site(DynamicCallHost.bootstrapHandle(),
								MethodHandles.lookup(),
								"",
								DynamicCallHost.decryptType()),
						null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(cell, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Same linkage again, cached in cell 3.
	 */
	private static String decryptSite2(int key, long seed) {
		AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		int cell = 3;
		CallSiteLinkage linkage = cells.get(cell);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(cell,
						CallSiteLinkage.site(DynamicCallHost.bootstrapHandle(),
								MethodHandles.lookup(),
								"",
								DynamicCallHost.decryptType()),
						null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(cell, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * One immutable linkage result: either a resolved value or the LinkageError raised while
	 * resolving it.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Slots 0, 2 and 3 hold the three call sites; slot 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first result stored in a cell; a thread that loses a race
		 * gets the winner's entry back, so all callers share one outcome.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached failure is rethrown on each use instead of retrying resolution.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Arguments are (lookup, name, type); the result must be a CallSite whose target type
		 * equals that type, as the JVM requires of an invokedynamic bootstrap, with Errors passed
		 * through and any other throwable wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object value = bootstrap.invokeWithArguments(arguments);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Requires a bootstrap whose first of at least two parameters is a Lookup; the identity
		 * handle on the class at arguments[2] casts the bootstrap result to that class, and a
		 * failed cast is wrapped in BootstrapMethodError.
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
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps a reflective exception to the LinkageError the JVM would raise: a LinkageError
		 * cause is reused as is, IllegalAccess, NoSuchMethod and NoSuchField exceptions map to
		 * their Error counterparts, and anything else becomes IncompatibleClassChangeError.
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
			// The new error's cause is the original cause if there is one, else the exception
			// itself.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as sneakyThrow, for failures of the linked targets.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}
}
