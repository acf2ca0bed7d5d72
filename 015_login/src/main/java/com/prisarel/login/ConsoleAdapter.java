/*
 * Adapts a BungeeCord console command sender to PlatformSender. Messages, the name and permission
 * checks go to the wrapped sender, and getValue returns that sender. Kicking is refused with an
 * exception whose message comes from a call site that is linked once and then cached. That call
 * site's target is found by a bootstrap method. The static initializer must finish first: it fills
 * the key table, sizes both string arrays and sets up the Base64 table that decryptString reads by
 * index.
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

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.command.ConsoleCommandSender;

public class ConsoleAdapter implements PlatformSender {

	@Override
	public void sendMessage(String s) {
		// fromLegacyText turns legacy color-coded text into chat components, so color codes in s
		// reach the console as formatting.
		this.sender.sendMessage(TextComponent.fromLegacyText(s));
	}

	/**
	 * Lazy cache parallel to encryptedStrings: a null slot means that index has not been decrypted
	 * yet.
	 */
	static String[] decryptedStrings;
	@Override
	public String getName() {
		return this.sender.getName();
	}

	/**
	 * Filled by initKeyTable before any other static code runs. Its entries serve as array sizes,
	 * start indices, shift widths and the cipher mode.
	 */
	static int[] keyTable;
	static String[] encryptedStrings;
	/**
	 * keyHigh and keyLow are stored bit-reversed and XORed together in kick to form the long
	 * argument for invokeSite.
	 */
	static long keyHigh;
	static long keyLow;
	static int defaultKey;
	static long initSeed;
	static int size;
	static int encryptedCount;
	/**
	 * Every instance method delegates to this sender or returns it.
	 */
	final ConsoleCommandSender sender;

	/**
	 * Several entries are lengths of strings from StringDecoder7, so that class must load and
	 * answer before this table exists.
	 */
	static void initKeyTable() {
		keyTable = new int[10];
		keyTable[0] = (6 ^ 0x3d) & ~(0xab ^ 0x90);
		keyTable[1] = -(~0x6018 & 0x6fd9) & (~0x6003 & 0x7fc3);
		keyTable[2] = 0x6B ^ 0x47;
		keyTable[3] = -StringDecoder7.B("", (byte) 48, 66).length();
		keyTable[4] = StringDecoder7.E("", (byte) 48, 69).length();
		keyTable[5] = 21 + 27 - -44 + 51 ^ 123 + 120 - 169 + 65;
		keyTable[6] = (0x21 ^ 0x36) + (0xa8 ^ 0x93) - -(0xdd ^ 0x9e) + (0xaa ^ 0xa7);
		keyTable[7] = 0x4E ^ 0x46;
		keyTable[8] = 0x2B ^ 0x55 ^ (0xC3 ^ 0x85);
		keyTable[9] = StringDecoder7.C("", (byte) 48, 67).length();
	}

	/**
	 * There is no null check, so a null sender only fails with a NullPointerException on the first
	 * delegated call.
	 */
	public static ConsoleAdapter of(ConsoleCommandSender sender) {
		return new ConsoleAdapter(sender);
	}

	ConsoleAdapter(ConsoleCommandSender sender) {
		this.sender = sender;
	}

	@Override
	public boolean exists(String path) {
		// The path is treated as a permission node of the console sender.
		return this.sender.hasPermission(path);
	}

	static {
		// Order matters: the derived values read keyTable, and initStrings writes into
		// encryptedStrings, so both arrays must be allocated first.
		initKeyTable();
		defaultKey = Integer.reverse(keyTable[0]);
		keyLow = Long.reverse(-8943156145312449935L);
		keyHigh = Long.reverse(7638104968020361216L);
		// Shifts keyTable[1] right and left by amounts taken from the table, ORs the two results
		// and masks them with keyTable[3].
		size = (keyTable[1] >>> keyTable[2] | keyTable[1] << (keyTable[2]
				^ keyTable[3]) + keyTable[4]) & keyTable[3];
		encryptedCount = (keyTable[5] >>> keyTable[6] | keyTable[5] << (keyTable[6]
				^ keyTable[3]) + keyTable[4]) & keyTable[3];
		decryptedStrings = new String[size];
		encryptedStrings = new String[encryptedCount];
		initStrings();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getValue() {
		// The cast is unchecked, so a wrong T only fails with a ClassCastException where the
		// caller uses the result.
		return (T) this.sender;
	}

	@Override
	public void kick(String s) {
		// Always throws; only the message text is produced through invokeSite.
		throw new UnsupportedOperationException(invokeSite(defaultKey, keyLow ^ keyHigh));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	// Decrypts the stored string at index with a DES key derived from key and caches the result.
	private static String decryptString(int index, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException {
		// The caller's key is mixed with fixed constants, so equal keys always give the same DES
		// key.
		long decryptionKey = key ^ 0x56L ^ 0x8f2f4d3548f60c2aL;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				// A missing algorithm is reported as an unchecked RuntimeException instead of its
				// checked exception.
				cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 21, 67));
				factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 21, 67));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70));
			}
			"".length();
			if (((0x40 ^ 0x27 ^ (0xee ^ 0x9b)) & (0x9e ^ 0x81 ^ (0xc8 ^ 0xc5)
					^ -StringDecoder7.B("", (byte) 21, 66).length()))
					== (92 + 126 - 205 + 125 ^ 59 + 122 - 99 + 60)) {
				return null;
			}
			byte[] keyBytes = new byte[keyTable[7]];
			// The first key byte takes the top bits of decryptionKey. Each later byte shifts the
			// key left first, so byte i takes a lower slice than byte i-1.
			keyBytes[keyTable[0]] = (byte) (decryptionKey >>> keyTable[8]);
			for (int i = keyTable[4]; i < keyTable[7]; i++) {
				keyBytes[i] = (byte) (decryptionKey << i * keyTable[7] >>> keyTable[8]);
				"".length();
				if (((0xc2 ^ 0x89) & ~(0xd2 ^ 0x99))
						> StringDecoder7.D("", (byte) 21, 68).length()) {
					return null;
				}
			}
			// The IV is all zero bytes and the same length as the key.
			cipher.init(keyTable[9], factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[keyTable[7]]));
			// Base64-decodes the stored entry, decrypts it and reads it as UTF-8. Two threads
			// racing here both store the same text.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	// Resolves the bootstrap handle once and caches it, or the failure.
	private static MethodHandle handle() {
		// Cell 1 holds the bootstrap handle or the error from looking it up. Once stored, a
		// failure is rethrown on every call and never retried.
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup()
						.findStatic(ConsoleAdapter.class, "", lookupType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static final class CallSiteLinker {
		/**
		 * Cell 0 holds the linked call site and cell 1 the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first store into a cell wins. Later callers get whatever was stored first, not
		 * their own value.
		 */
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target
		 * type equals args[2]. Any non-Error failure becomes a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return callSite;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Passes the bootstrap result through an identity handle of type args[2], which casts or
		 * unboxes it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<? extends Object>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps each reflective exception to the matching LinkageError. Other cases fall back to
		 * IncompatibleClassChangeError, and the underlying cause is kept.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}

	private static String invokeSite(int message, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0,
						CallSiteLinker.site(handle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the target to be exactly (int, long) to String, as stringType
			// declares. Any throwable is rethrown unchanged through pass.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(message, key);
		} catch (Throwable e) {
			throw CallSiteLinker.pass(e);
		}
	}

	private static MethodType stringType() {
		return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
	}

	private static MethodType lookupType() {
		return MethodType.methodType(Object.class,
				new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			// The target method's name and descriptor come from StringDecoder7. asType adapts it
			// to the type requested at the call site.
			return new MutableCallSite(caller.findStatic(ConsoleAdapter.class, 
					StringDecoder7.D("", (byte) 24, 68), 
					MethodType.fromMethodDescriptorString(
							StringDecoder7.A("", (byte) 24, 65), 
							ConsoleAdapter.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The message includes the requested name and type to help locate a failed link.
			throw new RuntimeException(
					StringDecoder7.A("", (byte) 24, 65) + 
					name + 
					StringDecoder7.D("", (byte) 24, 68) + 
					type.toString(), e);
		}
	}

	static void initStrings() {
		try {
			initSeed = -8188331619923146815L;
			// The cipher key is derived the same way as in decryptString, but from the fixed
			// initSeed.
			long decryptionKey = initSeed ^ 0x8f2f4d3548f60c2aL;
			Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 86, 69));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 86, 69));
			byte[] keyBytes = new byte[keyTable[7]];
			keyBytes[keyTable[0]] = (byte) (decryptionKey >>> keyTable[8]);
			for (int i = keyTable[4]; i < keyTable[7]; i++) {
				keyBytes[i] = (byte) (decryptionKey << i * keyTable[7] >>> keyTable[8]);
				"".length();
				if (StringDecoder7.B("", (byte) 86, 66).length() < ((169 + 98 - 243
						+ 168 ^ 47 + 89 - 14 + 16) & (43 + 154 - 81 + 107 ^ 101 + 11 - 36 + 73
						^ -StringDecoder7.E("", (byte) 86, 69).length()))) {
					return;
				}
			}
			cipher.init(keyTable[9], factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[keyTable[7]]));

			// Runs from keyTable[0] up to keyTable[4], and every case writes the slot at
			// keyTable[0].
			for (int i = keyTable[0]; i < keyTable[4]; i++) {
				switch (i) {
				case 0:
					encryptedStrings[keyTable[0]] = StringDecoder7.F("", (byte) 86, 70);
					"".length();
					if ((0xa7 ^ 0x82 ^ (0x3e ^ 0x1f)) == ((0xa ^ 0x2d ^ (0x48 ^ 0x3f)) & (0xba ^ 0x89
							^ (0xd5 ^ 0xb6)
							^ -StringDecoder7.F("", (byte) 86, 70).length()))) {
						return;
					}
					break;
				case 1:
					encryptedStrings[keyTable[0]] = StringDecoder7.F("", (byte) 86, 70);
					"".length();
					if ((0x65 ^ 0x61) < 0) {
						return;
					}
					break;
				case 2:
					encryptedStrings[keyTable[0]] = StringDecoder7.C("", (byte) 86, 67);
					"".length();
					if ((108 + 28 - 124 + 128 ^ 74 + 113 - 64 + 13)
							== StringDecoder7.F("", (byte) 86, 70).length()) {
						return;
					}
					break;
				case 4:
					encryptedStrings[keyTable[0]] = StringDecoder7.F("", (byte) 86, 70);
					break;
				default:
					break;
				}
				"".length();
				if (-StringDecoder7.B("", (byte) 86, 66).length() > 0) {
					return;
				}
			}
			"".length();
			if ((0xa7 ^ 0x8a ^ (0x4e ^ 0x66)) == 0) {
				return;
			}
		} catch (Throwable t) {
			// Any throwable is rethrown unchecked, which aborts class initialization.
			throw rethrow(t);
		}
	}
}
