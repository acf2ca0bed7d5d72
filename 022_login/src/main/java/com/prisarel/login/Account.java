/*
 * Walks an ordered list of login handlers in PluginHost with a cursor that next() moves past
 * handlers rejected by this instance's three flags or by each handler's canHandle, and that
 * current() reads back. The cursor starts before the first entry, so current() throws until next()
 * has moved it. The error text comes from a one-entry string table filled in the static
 * initializer and decrypted on first use through a cached call site; CallSiteCell keeps that site
 * and its bootstrap handle, or the linkage error from building them, so later calls see the same
 * outcome.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

	/**
	 * Both arrays get length 1 (encodedSize and cacheSize work out to 1); decodedCache[i] caches
	 * the decrypted form of encodedStrings[i].
	 */
	private static String[] encodedStrings;
	private static String[] decodedCache;
	private static long desKeyBits;

	private final boolean strictCheck;
	private final boolean expectLeaf;
	private final boolean lenient;
	/**
	 * Starts at startIndex, which equals emptyIndex (-1), meaning no handler chosen yet.
	 */
	private int index = startIndex;

	private static int emptyIndex, defaultFlag, leafValue, startIndex,
		cacheSize, encodedSize, mask, baseIndex, increment, step;
	private static long hashSeed;

	static {
		// -1 >>> 27 is 31 and -1 << 5 is -32, whose OR is -1, so emptyIndex is -1; defaultFlag is
		// -1 ^ -1 = 0, mask and startIndex are -1, and reversing MIN_VALUE's top bit gives 1 for
		// leafValue, increment, step and encodedSize.
		emptyIndex = (0 + -1 >>> 27 | 0 + -1 << 5) & 0 + -1;
		defaultFlag = 0 + -1 ^ 0 + -1;
		leafValue = Integer.reverse(Integer.MIN_VALUE);
		mask = 0 + -1 - defaultFlag - defaultFlag - defaultFlag;
		startIndex = 0 + -1 - defaultFlag;
		hashSeed = Long.reverse(-3583828890474587461L);
		baseIndex = Integer.reverse(0);
		increment = Integer.reverse(Integer.MIN_VALUE);
		step = Integer.reverse(Integer.MIN_VALUE);
		// Shift distances keep only their low five bits: 118 becomes 22, so 2^22 >>> 22 is 1, and
		// -118 becomes 10, so 2^22 << 10 overflows to 0; cacheSize is 1.
		cacheSize = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
		encodedSize = Integer.reverse(Integer.MIN_VALUE);
		decodedCache = new String[cacheSize];
		encodedStrings = new String[encodedSize];
		fillStringTable();
	}

	public synchronized LoginHandler current() {
		if (index == emptyIndex) {
			// baseIndex & mask is 0 & -1 = 0, so the message is decrypted table slot 0.
			throw new IllegalStateException(decryptSite(baseIndex & mask, hashSeed));
		}

		// After next() has skipped handlers or returned null, this is the last handler examined,
		// whether or not it was accepted.
		return PluginHost.get(index).handler();
	}

	// Named "a" because bootstrapCallSite looks it up by that name.
	private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key depends on the seed argument; only the first call for a slot decrypts, and later
		// calls read decodedCache.
		long mixed = seed ^ 24L ^ 0xd280924085c29410L;
		if (decodedCache[slot] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69));
			}
			byte[] keyMaterial = new byte[8];
			keyMaterial[0] = (byte) (mixed >>> 56);
			for (int idx = 1; idx < 8; idx++) {
				// Key bytes are taken big-endian, e.g. mixed 0x0102030405060708 gives bytes 01
				// through 08.
				keyMaterial[idx] = (byte) (mixed << (idx * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
			// Base64-decodes the entry, decrypts it with an all-zero eight-byte IV and reads the
			// plaintext as UTF-8.
			decodedCache[slot] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
		}
		return decodedCache[slot];
	}

	private static void fillStringTable() {
		try {
			desKeyBits = -2496297161122790805L;
			long key = desKeyBits ^ 0xd280924085c29410L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyMaterial = new byte[8];
			keyMaterial[0] = (byte) (key >>> 56);
			for (int idx = 1; idx < 8; idx++) {
				keyMaterial[idx] = (byte) (key << (idx * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
			// With count 1 the loop runs once, so only case 0 fills the single entry.
			int count = 1;
			for (int slot = 0; slot < count; slot++) {
				switch (slot) {
					case 0:
						encodedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
						continue;
					case 1:
						encodedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
						continue;
					case 2:
						encodedStrings[0] = StringDecoder7.B("", (byte) 29, 66);
						continue;
					case 4:
						encodedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
						continue;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Rethrows the failure unchanged, checked or not, so class initialization fails.
			throw sneakyThrow(thrown);
		}
	}

	@Nullable
	public synchronized LoginHandler next(CallSiteStrings context, LoginPlayer player, SessionStore session) {
		// With three handlers and the cursor at 2, 2 + 1 >= 3 returns null and leaves index at 2.
		if (index + step >= PluginHost.size()) {
			return null;
		}
		// The cursor advances before any filter, so each rejected handler is passed over for good
		// and the recursive call examines the next one; the synchronized lock is reentrant, so
		// nesting does not block.
		LoginHandler next = PluginHost.get(index += increment).handler();
		if (next instanceof BaseHandler) {
			// BaseHandler entries pass only when lenient is set; with strictCheck only
			// PermissionHolder entries pass.
			if (!lenient) {
				return next(context, player, session);
			}
		}
		if (this.strictCheck) {
			if (!(next instanceof PermissionHolder)) {
				return next(context, player, session);
			}
		}
		// 1 only for a DecryptingSettings whose isLeaf() is true, else 0; expectLeaf then keeps
		// only leaves, and its absence keeps only non-leaves.
		int isLeaf = (next instanceof DecryptingSettings)
			&& ((DecryptingSettings) next).isLeaf()
			? leafValue : defaultFlag;
		if ((expectLeaf && (isLeaf == 0)) || (!expectLeaf && (isLeaf != 0))) {
			return next(context, player, session);
		}
		if (!next.canHandle(context, player, session)) {
			return next(context, player, session);
		}
		return next;
	}

	public Account(boolean strictCheck, boolean expectLeaf, boolean lenient) {
		this.strictCheck = strictCheck;
		this.expectLeaf = expectLeaf;
		this.lenient = lenient;
	}

	/**
	 * Targets the static method a, typed from a descriptor string and adapted by asType to the
	 * requested type so invokeExact in decryptSite matches; failures become a RuntimeException
	 * naming the site and type.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(Account.class, new String(new byte[] {
				(byte) 97
			}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 76, 65), Account.class.getClassLoader())).asType(type));
		} catch (Exception error) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + name + StringDecoder7.F("", (byte) 76, 70) + type.toString(), error);
		}
	}

	/**
	 * Erasure makes the cast unchecked, so any Throwable escapes undeclared; the RuntimeException
	 * return type lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Slot 0 of CallSiteCell.cells caches the call site; a LinkageError from building it is cached
	 * instead, so later calls rethrow that error rather than retry.
	 */
	private static String decryptSite(int key, long seed) {
		MethodType type = MethodType.methodType(String.class, new Class[] {int.class, long.class});
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs exactly (int, long)String, the type given to site().
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
		} catch (Throwable error) {
			throw CallSiteCell.pass(error);
		}
	}

	/**
	 * Slot 1 caches the bootstrap handle the same way; failure() turns a reflective error into a
	 * storable LinkageError.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(Account.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static final class CallSiteCell {
		private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
		private final Object value;
		private final LinkageError error;

		private CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell keep(int cell, Object value, LinkageError error) {
			// compareAndSet stores only into an empty slot, so racing threads all receive the cell
			// that won.
			cells.compareAndSet(cell, null, new CallSiteCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Accepts only a CallSite whose target type equals arguments[2]; Errors pass through and
		 * other throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and Lookup first, then passes its
		 * result through an identity handle for the class in arguments[2], converting or rejecting
		 * the value.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(
						bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
			// Later matches override earlier ones; with none, IncompatibleClassChangeError
			// remains.
			if (error instanceof IllegalAccessException) {
				linkage = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				linkage = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				linkage = new NoSuchFieldError(error.getMessage());
			}
			// The cause is the underlying cause if present, else the reflective exception itself.
			linkage.initCause(error.getCause() == null ? error : error.getCause());
			return linkage;
		}

		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}

}
