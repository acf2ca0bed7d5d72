/*
 * Decrypts the text this login handler needs on first use, then builds its result packets and
 * sends a callback when the primary action is chosen. A static initializer derives per-call index
 * and key values and fills keyHolder with Base64 ciphertext through initCaches. Each stringSiteN
 * method links a call site once, through bootstrap and the Linkage cells, to the static decryptor
 * a, which DES-decrypts one keyHolder entry and caches it in cachedStrings. createCallSites and
 * handleLoginWithCallback read their message keys, argument labels and log text through those
 * sites, while subclasses supply the dispatch step.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Abstract base for one login command: Lombok generates a constructor taking handlerType and name
 * in declaration order, plus getters for both, and subclasses only implement dispatch.
 */
@RequiredArgsConstructor
public abstract class EncryptedStringHolder implements AccessPolicy, AbstractAuthHandler {
	private final @Getter AccountData2 handlerType;
	/**
	 * Passed as the second callback argument in handleLoginWithCallback, at nameArgSlot.
	 */
	private final @Getter String name;

	/**
	 * These statics are set only in the static initializer. The stringIndexN, indexMaskN,
	 * stringKeyN and keyMaskN values become the int index and long key arguments of the matching
	 * stringSiteN call, and the remaining ints size arrays or choose array slots.
	 */
	private static int logArgCount;
	private static String[] cachedStrings;
	private static int indexMask4;
	private static long stringKey8;
	private static int secondarySlot;
	private static long stringKey9;
	private static int indexMask0;
	private static int cacheSize;
	private static int stringIndex5;
	private static int stringIndex8;
	private static long stringKey6;
	private static String[] keyHolder;
	private static long stringKey7;
	private static int argCount;
	private static int labelArgSlot;
	private static int stringIndex6;
	private static long keyMask5;
	private static int indexMask3;
	private static long stringKey4;
	private static long stringKey0;
	private static int stringIndex1;
	private static int indexMask9;
	private static int stringIndex7;
	private static int primarySlot;
	private static long stringKey5;
	private static long stringKey2;
	private static int actionCount;
	private static int stringIndex9;
	private static long stringKey10;
	private static int encryptedCount;
	private static int indexMask2;
	private static int indexMask6;
	private static int stringIndex0 = (0 >>> 22 | 0 << -22) & ~0;
	private static int stringIndex2;
	private static long keyMask10;
	private static int stringIndex10;
	private static long stringKey1;
	private static long keySeed;
	private static long stringKey3;
	private static int stringIndex4;
	private static int nameArgSlot;
	private static int stringIndex3;
	private static long keyMask7;

	static {
		// Each value is built with Integer.reverse, Long.reverse or a shift-or rotation rather
		// than written directly. Sites with a mask combine index with AND and key with XOR at the
		// call site, so the actual argument is only known when the two are joined.
		indexMask0 = Integer.reverse(-1);
		stringKey0 = Long.reverse(100107991365570332L);
		stringIndex1 = Integer.reverse(Integer.MIN_VALUE);
		stringKey1 = Long.reverse(100107991365570332L);
		stringIndex2 = Integer.reverse(1073741824);
		indexMask2 = Integer.reverse(-1);
		stringKey2 = Long.reverse(100107991365570332L);
		stringIndex3 = (6291456 >>> 245 | 6291456 << -245) & ~0;
		indexMask3 = Integer.reverse(-1);
		stringKey3 = Long.reverse(100107991365570332L);
		stringIndex4 = 67108864 >>> 56 | 67108864 << ~56 + 1;
		indexMask4 = Integer.reverse(-1);
		stringKey4 = Long.reverse(100107991365570332L);
		stringIndex5 = Integer.reverse(-1610612736);
		stringKey5 = Long.reverse(244223179441426204L);
		keyMask5 = Long.reverse(144115188075855872L);
		actionCount = (4194304 >>> 181 | 4194304 << -181) & ~0;
		primarySlot = Integer.reverse(0);
		secondarySlot = 16777216 >>> 56 | 16777216 << ~56 + 1;
		argCount = Integer.reverse(1073741824);
		labelArgSlot = Integer.reverse(0);
		stringIndex6 = Integer.reverse(1610612736);
		indexMask6 = Integer.reverse(-1);
		stringKey6 = Long.reverse(100107991365570332L);
		nameArgSlot = (1048576 >>> 244 | 1048576 << ~244 + 1) & ~0;
		stringIndex7 = 229376 >>> 47 | 229376 << -47;
		stringKey7 = Long.reverse(244223179441426204L);
		keyMask7 = Long.reverse(144115188075855872L);
		stringIndex8 = Integer.reverse(268435456);
		stringKey8 = Long.reverse(100107991365570332L);
		stringIndex9 = Integer.reverse(-1879048192);
		indexMask9 = -1 >>> 160 | -1 << -160;
		stringKey9 = Long.reverse(100107991365570332L);
		stringIndex10 = Integer.reverse(1342177280);
		stringKey10 = Long.reverse(244223179441426204L);
		keyMask10 = Long.reverse(144115188075855872L);
		logArgCount = Integer.reverse(0);
		// cacheSize and encryptedCount size the plain-text cache and the ciphertext table, and a
		// reads both with the same index, so the two must stay equal.
		cacheSize = Integer.reverse(-805306368);
		encryptedCount = Integer.reverse(-805306368);
		cachedStrings = new String[cacheSize];
		keyHolder = new String[encryptedCount];
		// Must run last because it writes into keyHolder, which exists only after the allocation
		// just above.
		initCaches();
	}

	// Decrypts the string at the given index once and caches it; linked by name from the bootstrap method
	private static String a(int i, long keyIndex) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with two fixed constants to give the 64-bit DES key material,
		// so the same index decrypts correctly only when paired with its matching key argument.
		long key = keyIndex ^ 0x40L ^ 0xf904e214eb3b8372L;
		// Decryption happens only when the slot is still null, so later calls for the same index
		// return the cached String without touching the cipher.
		if (cachedStrings[i] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				// Failure to obtain the cipher or key factory is turned into an unchecked
				// RuntimeException, so callers of the string sites see it through Linkage.pass.
				throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70));
			}
			// Splits the long into eight bytes, most significant first; for example
			// 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08, because byte n is the
			// long shifted left by 8n bits and then right by 56.
			byte[] byteKey = new byte[8];
			byteKey[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++) {
				byteKey[n] = (byte) (key << n * 8 >>> 56);
			}
			// The IV is eight zero bytes, so decryption depends only on the derived key and the
			// ciphertext.
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)),
					new IvParameterSpec(new byte[8]));
			// The stored entry is Base64 text, which is decoded to bytes, decrypted, and read as
			// UTF-8 before it is cached.
			cachedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHolder[i])),
					StandardCharsets.UTF_8);
		}
		return cachedStrings[i];
	}

	/**
	 * Resolves three strings, one set when context.isAlternate() is true and another when it is
	 * false. It then calls the subclass dispatch hook and returns an array of actionCount packets.
	 * The primary packet pairs the message key with the password key, and the secondary packet
	 * carries only the fallback.
	 */
	@Override
	public ActionPacket[] createCallSites(CommandLabel wrapper, CommandSender3 sender, CommandContext context,
			ArgumentSource source) {
		String dispatchMessageKey;
		String reqFallback;
		String requestedPasswordKey;
		if (context.isAlternate()) {
			dispatchMessageKey = stringSite0(stringIndex0 & indexMask0, stringKey0);
			reqFallback = stringSite1(stringIndex1, stringKey1);
			requestedPasswordKey = stringSite2(stringIndex2 & indexMask2, stringKey2);
		} else {
			dispatchMessageKey = stringSite3(stringIndex3 & indexMask3, stringKey3);
			reqFallback = stringSite4(stringIndex4 & indexMask4, stringKey4);
			requestedPasswordKey = stringSite5(stringIndex5, stringKey5 ^ keyMask5);
		}
		// Runs after the three strings are resolved, so a decryption failure stops the method
		// before dispatch has any effect.
		dispatch(wrapper, sender, context, source);
		// primarySlot and secondarySlot must both be less than actionCount, or the stores below
		// throw ArrayIndexOutOfBoundsException.
		ActionPacket[] packets = new ActionPacket[EncryptedStringHolder.actionCount];
		packets[primarySlot] = new ActionPacket(CommandArgs.PRIMARY,
				new ContextHolder(dispatchMessageKey, requestedPasswordKey));
		// The secondary context holds null as its second value, unlike the primary one.
		packets[secondarySlot] = new ActionPacket(CommandArgs.SECONDARY, new ContextHolder(reqFallback, null));
		return packets;
	}

	/**
	 * Looks up a static method of this class by a name built from a byte array and a descriptor
	 * from StringDecoder7. It adapts that method with asType to the type the site requests and
	 * returns it in a MutableCallSite. Any failure is rethrown as a RuntimeException whose message
	 * includes the site name and type.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 85, 68),
							EncryptedStringHolder.class.getClassLoader()))
					.asType(type));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 85, 70) + siteName
					+ StringDecoder7.E("", (byte) 85, 69) + type.toString(), ex);
		}
	}

	/**
	 * Rebuilds a DES key from keySeed with the same byte split used in a, then fills keyHolder.
	 * Because count is 1, the loop runs once with step 0, so keyHolder entries 0 through 10 are
	 * taken from the case 0 branch.
	 */
	private static void initCaches() {
		try {
			keySeed = 4103800741429626560L;
			long key = keySeed ^ 0xf904e214eb3b8372L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			byte[] byteKey = new byte[8];
			byteKey[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++) {
				byteKey[n] = (byte) (key << n * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)),
					new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						keyHolder[0] = StringDecoder7.E("", (byte) 69, 69);
						keyHolder[1] = StringDecoder7.D("", (byte) 69, 68);
						keyHolder[2] = StringDecoder7.B("", (byte) 69, 66);
						keyHolder[3] = StringDecoder7.C("", (byte) 69, 67);
						keyHolder[4] = StringDecoder7.B("", (byte) 69, 66);
						keyHolder[5] = StringDecoder7.A("", (byte) 69, 65);
						keyHolder[6] = StringDecoder7.B("", (byte) 69, 66);
						keyHolder[7] = StringDecoder7.F("", (byte) 69, 70);
						keyHolder[8] = StringDecoder7.E("", (byte) 69, 69);
						keyHolder[9] = StringDecoder7.C("", (byte) 69, 67);
						keyHolder[10] = StringDecoder7.D("", (byte) 69, 68);
						break;
					case 1:
						keyHolder[0] = StringDecoder7.A("", (byte) 69, 65);
						keyHolder[1] = StringDecoder7.A("", (byte) 69, 65);
						keyHolder[2] = StringDecoder7.C("", (byte) 69, 67);
						keyHolder[3] = StringDecoder7.E("", (byte) 69, 69);
						keyHolder[4] = StringDecoder7.B("", (byte) 69, 66);
						keyHolder[5] = StringDecoder7.C("", (byte) 69, 67);
						keyHolder[6] = StringDecoder7.A("", (byte) 69, 65);
						keyHolder[7] = StringDecoder7.E("", (byte) 69, 69);
						keyHolder[8] = StringDecoder7.F("", (byte) 69, 70);
						keyHolder[9] = StringDecoder7.F("", (byte) 69, 70);
						keyHolder[10] = StringDecoder7.F("", (byte) 69, 70);
						break;
					case 2:
						keyHolder[0] = StringDecoder7.F("", (byte) 69, 70);
						break;
					case 4:
						keyHolder[0] = StringDecoder7.E("", (byte) 69, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, leaves unchanged through sneakyThrow, so a failure
			// here aborts class initialization with the original exception as the cause of the
			// initializer error.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Acts only for CommandArgs.PRIMARY. It sends the router's id as the message key, with a
	 * decrypted label at labelArgSlot and this handler's name at nameArgSlot, in an array of
	 * argCount entries. After either branch it always falls through to the interface default.
	 */
	@Override
	public void handleLoginWithCallback(CommandLabel wrapper, CommandSender3 sender, CommandContext context,
			ArgumentSource source, CommandArgs action) {
		if (action == CommandArgs.PRIMARY) {
			// The lookup and cast happen outside the try, so a missing or wrong-typed handler
			// propagates and skips the super call below.
			CommandRouter handler = (CommandRouter) Services.handlers.get();
			try {
				String callbackDispatchMessageKey = handler.getId();
				String[] args = new String[argCount];
				args[labelArgSlot] = stringSite6(stringIndex6 & indexMask6, stringKey6);
				args[nameArgSlot] = name;
				handler.send(sender, callbackDispatchMessageKey, args);
			} catch (Exception ex) {
				// On a send failure the user gets a printed message and the error is logged with
				// the router id and sender name. The exception is not rethrown, so the super call
				// still runs.
				context.getOutput().print(stringSite7(stringIndex7, stringKey7 ^ keyMask7));
				Logger2.error(stringSite8(stringIndex8, stringKey8)
						+ handler.getId().toLowerCase(Locale.ENGLISH)
						+ stringSite9(stringIndex9 & indexMask9, stringKey9) + sender.getName()
						+ stringSite10(stringIndex10, stringKey10 ^ keyMask10), ex, new Object[logArgCount]);
			}
		}
		AbstractAuthHandler.super.handleLoginWithCallback(wrapper, sender, context, source, action);
	}

	/**
	 * Subclass hook run from createCallSites after the strings are resolved and before the packets
	 * are built.
	 */
	public abstract void dispatch(CommandLabel wrapper, CommandSender3 sender, CommandContext context,
			ArgumentSource source);

	/**
	 * The cast to T is erased, so any Throwable is rethrown without being declared. The
	 * RuntimeException return type lets callers write throw and satisfy the compiler.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each stringSiteN links its call site on first call and stores it in its own Linkage cell,
	 * here cell 0. A LinkageError during linking is stored too, so every later call rethrows that
	 * same error instead of retrying. invokeExact needs the target to be exactly (int, long) to
	 * String, which Linkage.site checks when linking.
	 */
	private static String stringSite0(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds the handle to bootstrap and is shared by every string site. A reflective
	 * failure is converted to a LinkageError by Linkage.failure and cached like a linking failure.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the signature of bootstrap, which the lookup in bootstrapHandle requires exactly.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Type every string site is linked with; it matches a and is the type Linkage.site compares
	 * against the new target.
	 */
	private static MethodType stringType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same as stringSite0, using cell 2; createCallSites uses it for the alternate fallback text.
	 */
	private static String stringSite1(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 3; alternate password key in createCallSites.
	 */
	private static String stringSite2(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 4; non-alternate message key.
	 */
	private static String stringSite3(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 5; non-alternate fallback.
	 */
	private static String stringSite4(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 6; non-alternate password key, the one createCallSites calls with an XOR-masked key.
	 */
	private static String stringSite5(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 7; the label argument sent with the callback.
	 */
	private static String stringSite6(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 8; the message printed to the user when sending fails.
	 */
	private static String stringSite7(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 9; the first part of the log line, which precedes the router id.
	 */
	private static String stringSite8(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 10; the log text placed between the router id and the sender name.
	 */
	private static String stringSite9(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 11, the last cell; the log text after the sender name.
	 */
	private static String stringSite10(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily linked call sites, one cell per site
	private static final class Linkage {
		/**
		 * Twelve cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 11 hold the
		 * eleven string sites.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
		final Object value;
		/**
		 * A Linkage built by the code here has exactly one of value or error set, depending on
		 * whether linking succeeded.
		 */
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets only the first writer install a result. Re-reading the cell
			// returns that winner, so threads racing to link the same cell all use one call site.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A stored failure is rethrown on every access rather than cleared, so linking is
				// tried once per cell.
				throw error;
			}
			return value;
		}

		/**
		 * arguments is (lookup, name, type), so arguments[2] is the requested MethodType. Errors
		 * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Checks that the bootstrap takes at least two parameters with a Lookup first. It then
		 * passes the bootstrap result through an identity handle for the class in arguments[2], so
		 * a result of the wrong type fails at that invoke.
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
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns the cause directly when it is already a LinkageError. Otherwise it maps the
		 * exception to the matching error type, defaulting to IncompatibleClassChangeError, and
		 * records the original cause.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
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
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same erased-cast rethrow as sneakyThrow, so the string sites can rethrow anything from
		 * invokeExact unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
