/*
 * Handles the unregister command: a sender that is not a LoginPlayer gets one raw reply, a player
 * with no arguments gets a usage line, and a player who gives a password is checked against their
 * session before an unregister event is dispatched. If the dispatch returns true, the account is
 * removed while the session lock is held. Sizes, indices and keys for all of this live in static
 * fields set by the static initializer. That initializer also fills the encrypted string table
 * before any instance exists. Each linkString method resolves its call site once and caches it in
 * a LinkageCell slot; the call site leads to the decrypt-and-cache lookup.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;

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

public class UnregisterCommand extends AbstractCommand {

	public UnregisterCommand(AuthMode2 authMode) {
		super(authMode);
		initialize();
	}

	@Override
	public void execute(CommandSender4 sender, String label, String[] args) {
		// Any sender that is not a LoginPlayer gets a single raw message and the method stops. The
		// text joins a table prefix, then one of two table strings chosen by whether args is
		// empty, then the args joined with a table separator.
		if (!(sender instanceof LoginPlayer)) {
			Object[] consoleArgs = new Object[argsLength];
			consoleArgs[zeroIndex] = linkString0(senderIndex & minusOneMask, messageKeyHigh)
					+ (args.length > 0 ? linkString1(messageArgIndex, messageKeyA ^ messageKeyB)
							: linkString2(playerArgIndex, playerKeyA ^ playerKeyB))
					+ String.join(linkString3(nameIndex & nameMask, nameKeyA), args);
			LoginMessages.send(sender, MessageKeys.RAW_MESSAGE, consoleArgs);
			return;
		}

		LoginPlayer player = (LoginPlayer) sender;
		if (args.length == emptyArgsLength) {
			// no password given: show the usage
			String usageFormat = linkString4(fmtIndex, fmtKeyA ^ fmtKeyB);
			Object[] usageArgs = new Object[osSize];
			usageArgs[osZeroIndex] = label;
			usageArgs[osOneIndex] = LoginMessages.format(MessageKeys.UNREGISTER_USAGE, player, new Object[emptyArgsLength]);
			String usage = String.format(usageFormat, usageArgs);
			Object[] messageArgs = new Object[osSizeTwo];
			messageArgs[osSizeTwoZero] = usage;
			LoginMessages.send(player, MessageKeys.RAW_MESSAGE, messageArgs);
			return;
		}

		// The session is built fresh for this player on each call and is the object whose
		// registration flags and lock the later steps use.
		LoadCallback session = loginPlugin.getWatchdog().forPlayer(player).build();
		// Rejects players with no account, and offline-mode players without a live session; both
		// cases send NOT_REGISTERED and then a FAILURE state.
		if (!session.isRegistered() || (session.isOfflineMode() && !session.hasSession())) {
			LoginMessages.send(player, MessageKeys.NOT_REGISTERED, new Object[emptyReplyIndex]);
			LoginMessages.send(player, AuthState2.FAILURE);
			return;
		}

		// check password
		AccountRepository accounts = loginPlugin.checker();
		// On a wrong password nothing is changed: the player gets WRONG_PASSWORD plus a FAILURE
		// state and the method returns before any event is built.
		if (!accounts.check(session, args[targetArgIndex])) {
			LoginMessages.send(player, MessageKeys.WRONG_PASSWORD, new Object[emptyOsLength]);
			LoginMessages.send(player, AuthState2.FAILURE);
			return;
		}

		// dispatch event
		Object[] eventArgs = new Object[unregisterOsSize];
		eventArgs[playerOsIndex] = player;
		eventArgs[uuidOsIndex] = player.getUniqueId();
		eventArgs[nameOsIndex] = player.getName();
		eventArgs[sourceOsIndex] = UnregisterSource.BY_PLAYER;
		// Removal only happens when dispatchEvent returns true; when it returns false this method
		// sends nothing further.
		if (loginPlugin.dispatchEvent(EventEnum.UNREGISTER, eventArgs)) {
			// Registration is checked again under the session lock because it can change between
			// the first check and this point, for example by another unregister on a different
			// thread.
			synchronized (session.lock) {
				if (!session.isRegistered()) {
					LoginMessages.send(player, MessageKeys.NOT_REGISTERED, new Object[notRegisteredLength]);
					LoginMessages.send(player, AuthState2.FAILURE);
					return;
				}

				// On success the player is sent the UNREGISTERED text through sendRequest and a
				// line with their name and host address goes to ErrorLogger; on failure they get
				// UNREGISTER_FAILED and a FAILURE state.
				if (accounts.remove(session)) {
					String accountRemoved = LoginMessages.format(MessageKeys.UNREGISTERED, player, new Object[unregisteredLength]);
					player.sendRequest(accountRemoved);
					ErrorLogger.log(linkString5(broadcastKeyA, broadcastKeyB) + player.getName()
							+ linkString6(broadcastKeyC, broadcastKeyD ^ broadcastKeyE) + player.getHostAddress2());
				} else {
					LoginMessages.send(player, MessageKeys.UNREGISTER_FAILED, new Object[failedLength]);
					LoginMessages.send(player, AuthState2.FAILURE);
				}
			}
		}
	}

	/**
	 * Size of the console reply array, computed from a shifted literal like the other int
	 * constants here.
	 */
	private static int argsLength = (512 >>> 137 | 512 << ~137 + 1) & ~0;
	private static int zeroIndex = Integer.reverse(0);
	private static int senderIndex = Integer.reverse(0);
	private static int minusOneMask = Integer.reverse(-1);
	private static int nameIndex;
	private static int nameMask;
	private static int targetArgIndex;
	private static int fmtIndex;
	private static int osSize;
	private static int osZeroIndex;
	private static int osOneIndex;
	private static int emptyArgsLength;
	private static int osSizeTwo;
	private static int osSizeTwoZero;
	private static int emptyReplyIndex;
	private static int messageArgIndex;
	private static int playerArgIndex;
	private static int emptyOsLength;
	private static int unregisterOsSize;
	private static int playerOsIndex;
	private static int uuidOsIndex;
	private static int nameOsIndex;
	private static int sourceOsIndex;
	private static int notRegisteredLength;
	private static int failedLength;
	private static int unregisteredLength;
	private static int broadcastKeyA;
	private static int broadcastKeyC;
	private static int encryptedSize;
	private static int cacheSize;
	private static long messageKeyHigh;
	private static long messageKeyA;
	private static long messageKeyB;
	private static long playerKeyA;
	private static long playerKeyB;
	private static long nameKeyA;
	private static long fmtKeyA;
	private static long fmtKeyB;
	private static long broadcastKeyB;
	private static long broadcastKeyD;
	private static long broadcastKeyE;
	private static long keySeed;

	// constant table: array sizes, indices and the string table keys
	static {
		// Long keys are stored bit-reversed, and several call sites XOR two of them, so the key a
		// string lookup receives is the XOR of a pair rather than either field alone.
		messageKeyHigh = Long.reverse(3197993152909931881L);
		messageArgIndex = Integer.reverse(Integer.MIN_VALUE);
		messageKeyA = Long.reverse(-4872457379337996951L);
		messageKeyB = Long.reverse(-8070450532247928832L);
		playerArgIndex = (16 >>> 195 | 16 << -195) & ~0;
		playerKeyA = Long.reverse(-4872457379337996951L);
		playerKeyB = Long.reverse(-8070450532247928832L);
		nameIndex = Integer.reverse(-1073741824);
		nameMask = Integer.reverse(-1);
		nameKeyA = Long.reverse(3197993152909931881L);
		fmtIndex = 268435456 >>> 154 | 268435456 << -154;
		fmtKeyA = Long.reverse(-4872457379337996951L);
		fmtKeyB = Long.reverse(-8070450532247928832L);
		osSize = Integer.reverse(1073741824);
		osZeroIndex = Integer.reverse(0);
		osOneIndex = Integer.reverse(Integer.MIN_VALUE);
		emptyArgsLength = (0 >>> 165 | 0 << -165) & ~0;
		osSizeTwo = 4096 >>> 204 | 4096 << ~204 + 1;
		osSizeTwoZero = Integer.reverse(0);
		emptyReplyIndex = Integer.reverse(0);
		targetArgIndex = (0 >>> 8 | 0 << ~8 + 1) & ~0;
		emptyOsLength = 0 >>> 165 | 0 << ~165 + 1;
		unregisterOsSize = Integer.reverse(536870912);
		playerOsIndex = Integer.reverse(0);
		uuidOsIndex = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
		nameOsIndex = Integer.reverse(1073741824);
		sourceOsIndex = Integer.reverse(-1073741824);
		notRegisteredLength = Integer.reverse(0);
		failedLength = (0 >>> 46 | 0 << ~46 + 1) & ~0;
		unregisteredLength = 0 >>> 176 | 0 << -176;
		broadcastKeyA = Integer.reverse(-1610612736);
		broadcastKeyB = Long.reverse(3197993152909931881L);
		broadcastKeyC = Integer.reverse(1610612736);
		broadcastKeyD = Long.reverse(-4872457379337996951L);
		broadcastKeyE = Long.reverse(-8070450532247928832L);
		cacheSize = (14 >>> 97 | 14 << ~97 + 1) & ~0;
		encryptedSize = Integer.reverse(-536870912);
		// These arrays can be assigned here even though their fields are declared further down,
		// because those declarations have no initializer that would run afterwards and reset them.
		decryptedStrings = new String[cacheSize];
		encryptedStrings = new String[encryptedSize];
		// The encrypted table must be filled before any linkString call decrypts from it; running
		// it last in the static block guarantees that.
		initEncryptedStrings();
	}

	private static String[] decryptedStrings;

	// decrypts the string at the given index once and caches it
	private static String a(int hash, long key) throws InvalidAlgorithmParameterException,
			InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with two fixed values before use; the same mixing constant
		// appears when the table key is built in initEncryptedStrings.
		long mixedKey = key ^ 9L ^ 0x506f5f992043eb0fL;
		// Only the first request for an index decrypts; later calls return the cached text. Two
		// threads racing on one index may both decrypt it, but both store the same text.
		if (decryptedStrings[hash] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70));
			}
			// The 64-bit key is split big-endian into eight bytes: for i = 1 the shift left by 8
			// drops the top byte and the shift right by 56 leaves the second-highest byte, and so
			// on.
			byte[] keyData = new byte[8];
			keyData[0] = (byte) (mixedKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyData[i] = (byte) (mixedKey << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
			// The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
			// UTF-8.
			decryptedStrings[hash] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[hash])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[hash];
	}

	/**
	 * Looks up a static method of this class, adapts it with asType to the type requested at the
	 * call site, and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
	 * message includes the requested name and type.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup
					.findStatic(UnregisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 88, 67),
									UnregisterCommand.class.getClassLoader()))
					.asType(type));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 88, 68) + name
					+ StringDecoder7.C("", (byte) 88, 67) + type.toString(), ex);
		}
	}

	/**
	 * The unchecked cast lets a checked Throwable escape without being declared, and the
	 * RuntimeException return type lets callers write throw rethrow(ex).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T) x;
	}

	private static String encryptedStrings[];

	// fills the table of encrypted strings
	private static void initEncryptedStrings() {
		try {
			keySeed = -7588624143718709699L;
			// The table key is derived the same way as in a(), by XORing a seed with the mixing
			// constant and splitting it into eight bytes.
			long key = keySeed ^ 0x506f5f992043eb0fL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] bs = new byte[8];
			bs[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				bs[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));

			int length = 1;
			for (int i = 0; i < length; i++) {
				switch (i) {
					case 0:
					encryptedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
					encryptedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
					encryptedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
					encryptedStrings[3] = StringDecoder7.D("", (byte) 91, 68);
					encryptedStrings[4] = StringDecoder7.C("", (byte) 91, 67);
					encryptedStrings[5] = StringDecoder7.B("", (byte) 91, 66);
					encryptedStrings[6] = StringDecoder7.B("", (byte) 91, 66);
					break;
					case 1:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
					encryptedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
					encryptedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
					encryptedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
					encryptedStrings[4] = StringDecoder7.E("", (byte) 91, 69);
					encryptedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
					encryptedStrings[6] = StringDecoder7.B("", (byte) 91, 66);
					break;
					case 2:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
					break;
					case 4:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
					break;
					default:
					break;
				}
			}
		} catch (Throwable ex) {
			// Any failure while building the cipher or table, checked or not, propagates unchanged
			// and so fails class initialization.
			throw rethrow(ex);
		}
	}

	/**
	 * The bootstrap handle lives in slot 1. A failed lookup is cached too, so later calls rethrow
	 * the same LinkageError instead of retrying the lookup.
	 */
	private static MethodHandle getBSM() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(1,
						MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bsmType()),
						null);
			}
			catch (ReflectiveOperationException ex) {
				cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
			}
			catch (LinkageError ex) {
				cell = LinkageCell.keep(1, null, ex);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * The type (Lookup, String, MethodType) returning Object, matching the bootstrap method's
	 * signature.
	 */
	private static MethodType bsmType() {
		Class<?>[] types = {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class
		};
		return MethodType.methodType(Object.class, types);
	}

	/**
	 * The type (int, long) returning String; site checks the call site's target against it, which
	 * is what lets invokeExact in the linkString methods succeed.
	 */
	private static MethodType stringType() {
		Class<?>[] types = {
				int.class,
				long.class
		};
		return MethodType.methodType(String.class, types);
	}

	/**
	 * Each linkString method owns one slot (0 and 2 through 7), since slot 1 holds the bootstrap
	 * handle. The first call links and stores the call site, or the LinkageError, and every call
	 * then invokes the cached target.
	 */
	private static String linkString0(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(0, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(0, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			// pass rethrows whatever the target threw without wrapping it.
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString1(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(2, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString2(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(3, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString3(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(4, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString4(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(5, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString5(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(6, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static String linkString6(int hash, long key) {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.site(getBSM(), MethodHandles.lookup(),
						"",
						stringType()), null);
			} catch (LinkageError ex) {
				cell = LinkageCell.keep(7, null, ex);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(hash, key);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * A write-once slot holding either a linked value or the LinkageError that linking produced.
	 * All slots share one eight-entry array.
	 */
	private static final class LinkageCell {

		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps whichever cell was stored first, so under a race every thread gets
		 * back the same cell, even if it is not the one this call created.
		 */
		static LinkageCell keep(int hash, Object value, LinkageError error) {
			cells.compareAndSet(hash, null, new LinkageCell(value, error));
			return cells.get(hash);
		}

		/**
		 * A cell that holds an error throws that same error on every call instead of returning a
		 * value.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with (lookup, name, type), so args[2] is the expected type. It
		 * insists the result is a CallSite whose target has exactly that type. Errors pass through
		 * as they are; anything else is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object result = bsm.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2
						|| bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Turns a reflective exception into the matching LinkageError. A cause that is already a
		 * LinkageError is returned directly. Otherwise, for example, a NoSuchMethodException
		 * becomes a NoSuchMethodError with the same message, with the original exception, or its
		 * cause when present, as the cause.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		/**
		 * The same unchecked rethrow as rethrow, for use by the linkString methods.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
			throw (T) ex;
		}
	}
}
