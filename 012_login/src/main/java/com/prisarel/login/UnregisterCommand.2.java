/*
 * Implements an administrative command that removes a player's registration, reporting the result
 * to the sender and to the log. perform rejects LoginPlayer senders and wrong argument counts,
 * resolves the named player, and refuses when the account is unregistered or the player is online;
 * only then does it call the account manager's unregister. Message text, array sizes, indices and
 * flags all come from static fields set in the static initializer and from decodeString0–8. Each
 * decodeStringN links a call site once through CallSiteCache and then decrypts a Base64 entry of
 * keyHigh, memoized in decryptedStrings. The static initializer must finish, with both arrays
 * allocated before initStrings runs, before any constructor or perform call.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * perform reaches the player, account and tracker services through the inherited plugin field.
 */
public class UnregisterCommand extends AbstractCommand {
	/**
	 * Length of the decryptedStrings cache; it must be assigned before that array is allocated in
	 * the static initializer.
	 */
	private static int decryptedCount;
	/**
	 * XORed with enabled to form the long argument that the constructor passes to decodeString0.
	 */
	private static long seedE;

	private static int cacheSize;
	private static long seedU;

	/**
	 * Memo of decrypted text, indexed like keyHigh; a null slot means that entry has not yet been
	 * decrypted.
	 */
	private static String[] decryptedStrings;

	private static int lockFlag;

	private static int seedC;

	private static int seedAC;
	private static int xorKeyInt7;

	private static int seedW;

	private static int shiftS;
	private static int shiftCount;

	private static int checkFlag;
	private static int seedL;

	private static int timeoutLow;

	private static int sizeCode;

	private static long seedG;
	private static long seedT;

	private static int saltIndex;

	private static long stringCount;
	private static long xorKeyInt8;

	private static int zeroLength;
	private static int mask;

	private static long keyLow;

	private static int registerFlag;
	private static int filterName;

	private static int indexOffset;

	private static int hashKey;

	private static int widthCode;
	private static long pageLimit;

	private static int levelMask;
	private static int seedM;

	private static long seedH;
	private static long xorKeyLong2;
	private static long flagMask;

	private static int xorKeyLong10;

	private static int saltSize;
	static {
		// Each "x >>> n | x << -n" is a 32-bit rotate right by n mod 32, e.g. 1 >>> 1 | 1 << -1
		// gives Integer.MIN_VALUE; Long.reverse and Integer.reverse flip bit order, so every value
		// is fixed at class load.
		seedC = 0 >>> 227 | 0 << -227;
		seedE = Long.reverse(1297036692682702848L);
		enabled = Long.reverse(-8836284048371210832L);
		seedI = Integer.reverse(-2147483648);
		startIndex = 0 >>> 5 | 0 << -5;
		hashMask = 0 >>> 25 | 0 << -25;
		seedL = Integer.reverse(0);
		decryptKeyLong = Integer.reverse(-2147483648);
		seedM = 268435456 >>> 251 | 268435456 << -251;
		saltSize = 1024 >>> 170 | 1024 << -170;
		mask = Integer.reverse(0);
		seedG = Long.reverse(-8836284048371210832L);
		shiftCount = Integer.reverse(1073741824);
		seedH = Long.reverse(1297036692682702848L);
		flagMask = Long.reverse(-8836284048371210832L);
		keyLow = Long.reverse(1297036692682702848L);
		shiftS = 50331648 >>> 248 | 50331648 << -248;
		seedT = Long.reverse(-8836284048371210832L);
		seedU = Long.reverse(1297036692682702848L);
		sizeCode = 16777216 >>> 152 | 16777216 << -152;
		seedW = Integer.reverse(0);
		hashKey = Integer.reverse(-2147483648);
		levelMask = 0 >>> 104 | 0 << -104;
		label = Integer.reverse(-2147483648);
		filterName = Integer.reverse(0);
		widthCode = 8 >>> 35 | 8 << -35;
		seedAC = 16384 >>> 14 | 16384 << -14;
		timeoutLow = 16384 >>> 140 | 16384 << -140;
		pageLimit = Long.reverse(-8836284048371210832L);
		timeoutHigh = Long.reverse(1297036692682702848L);
		registerFlag = Integer.reverse(-1610612736);
		checkFlag = Integer.reverse(-1);
		verboseFlag = Long.reverse(-7539247355688507984L);
		lockFlag = Integer.reverse(0);
		zeroLength = 48 >>> 67 | 48 << -67;
		cacheSize = -1 >>> 48 | -1 << -48;
		stringCount = Long.reverse(-7539247355688507984L);
		indexOffset = Integer.reverse(-536870912);
		xorKeyInt8 = Long.reverse(-7539247355688507984L);
		saltIndex = 4194304 >>> 179 | 4194304 << -179;
		xorKeyLong2 = Long.reverse(-8836284048371210832L);
		xorKeyLong3 = Long.reverse(1297036692682702848L);
		xorKeyLong10 = 0 >>> 86 | 0 << -86;
		decryptedCount = 589824 >>> 16 | 589824 << -16;
		xorKeyInt7 = 1073741826 >>> 222 | 1073741826 << -222;
		decryptedStrings = new String[decryptedCount];
		keyHigh = new String[xorKeyInt7];
		initStrings();
	}

	/**
	 * Class initialization completes before any instance exists, so the static fields read here
	 * are already set.
	 */
	public UnregisterCommand(Player2 instance) {

		// Passes two decrypted strings, two booleans that are true when seedI or startIndex is
		// non-zero, and a String array of length hashMask.
		super(instance,
				decodeString0(seedC, enabled ^ seedE),
				decodeString1(decryptKeyLong, seedG ^ seedH),
				seedI != 0, startIndex != 0, new String[hashMask]);
	}

	@Override
	public void perform(CommandSender3 sender, String[] args) {
		// A LoginPlayer sender gets the console-only message; the argument array sent with the key
		// has length seedL.
		if (sender instanceof LoginPlayer) {
			Messenger2.sendKey(sender, MessageKeys.CONSOLE_ONLY, new Object[seedL]);
			return;
		}

		// Any argument count other than seedM prints usage; the text is a decrypted prefix, the
		// command name and a decrypted suffix, placed at index mask.
		if (args.length != seedM) {
			Object[] usageArgs = new Object[saltSize];
			// Locale.ENGLISH keeps the lowercasing independent of the default locale's case rules.
			usageArgs[mask] = decodeString2(shiftCount, flagMask ^ keyLow) + getName3().toLowerCase(Locale.ENGLISH) + decodeString3(shiftS, seedT ^ seedU);
			Messenger2.sendKey(sender, MessageKeys.COMMAND_USAGE, usageArgs);
			return;
		}

		// The target name is read from args[sizeCode]; a null result means no such player is
		// known.
		LoginPlayer chain = plugin.getPlayerManager().getPlayer(args[sizeCode]);
		if (chain == null) {
			Messenger2.sendKey(sender, MessageKeys.PLAYER_NOT_FOUND, new Object[seedW]);
			return;
		}

		OnlineTrackerView tracker = plugin.getOnlineTracker();
		// The account comes from the online tracker's entry for the player, not from the account
		// manager.
		Account2 account = tracker.getEntry(chain).getAccount();
		if (!account.isRegistered()) {
			Object[] nameArgs = new Object[hashKey];
			nameArgs[levelMask] = chain.getName();
			Messenger2.sendKey(sender, MessageKeys.NOT_REGISTERED, nameArgs);
			return;
		}

		// Unregistering is refused while the target is online, so it only reaches accounts of
		// offline players.
		if (tracker.isOnline(chain)) {
			Object[] nameArgs = new Object[label];
			nameArgs[filterName] = chain.getName();
			Messenger2.sendKey(sender, MessageKeys.PLAYER_ONLINE, nameArgs);
			return;
		}

		// The two booleans are true when widthCode or seedAC is non-zero; their effect is decided
		// by unregister.
		plugin.getAccountManager().unregister(account, chain, widthCode != 0, seedAC != 0);

		String perfomer = sender.getName();
		// Messages show the account's stored name, not the text typed in args.
		String target = account.getName();
		// The index for decodeString5 is registerFlag & checkFlag, so both fields shape which
		// entry is decrypted.
		Messenger2.sendMessage(sender, decodeString4(timeoutLow, pageLimit ^ timeoutHigh) + target + decodeString5(registerFlag & checkFlag, verboseFlag), new Object[lockFlag]);
		// The log line splices target and performer between three decrypted fragments.
		Logger2.info(decodeString6(zeroLength & cacheSize, stringCount) + target + decodeString7(indexOffset, xorKeyInt8) + perfomer + decodeString8(saltIndex, xorKeyLong2 ^ xorKeyLong3), new Object[xorKeyLong10]);
	}

	private static long verboseFlag;

	private static long timeoutHigh;

	private static long enabled;

	private static int label;

	private static int seedI;


	/**
	 * Base64 ciphertexts read by a; sized by xorKeyInt7 and filled by initStrings, so any index
	 * passed to a must be valid here and in decryptedStrings.
	 */
	private static String[] keyHigh;

	private static int startIndex;

	private static int hashMask;


	private static long seedGlobal;


	private static long xorKeyLong3;

	private static int decryptKeyLong;

	// Fills the table of encrypted strings; they are decrypted lazily in a(int, long)
	private static void initStrings() {
		// Any Throwable, including checked crypto exceptions, leaves through rethrow unchanged;
		// from the static initializer that aborts class initialization.
		try {
		seedGlobal = 982987866318371489L;
		// The key is seedGlobal XORed with a fixed constant that a also uses.
		long key = seedGlobal ^ 0x6a2a3d67aed73714L;
		Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
		// The long is split big-endian: byte i holds bits counted from the top, so key
		// 0x0102030405060708 gives bytes 01, 02, …, 08.
		byte[] keyBytes = new byte[8];
		keyBytes[0] = (byte)(key >>> 56);
		for (int i = 1; i < 8; i++)
			keyBytes[i] = (byte)(key << i * 8 >>> 56);
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
		// Decrypt mode with a fresh eight-byte IV, matching the DES block size.
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
		// With rounds = 1 the loop runs case 0 once, writing nine entries, so keyHigh needs at
		// least nine slots.
		int rounds = 1;
		for (int round = 0; round < rounds; round++) {
			switch (round) {
				case 0:
					keyHigh[0] = StringDecoder7.B("", (byte)121, 66);
					keyHigh[1] = StringDecoder7.E("", (byte)121, 69);
					keyHigh[2] = StringDecoder7.C("", (byte)121, 67);
					keyHigh[3] = StringDecoder7.D("", (byte)121, 68);
					keyHigh[4] = StringDecoder7.F("", (byte)121, 70);
					keyHigh[5] = StringDecoder7.F("", (byte)121, 70);
					keyHigh[6] = StringDecoder7.E("", (byte)121, 69);
					keyHigh[7] = StringDecoder7.B("", (byte)121, 66);
					keyHigh[8] = StringDecoder7.C("", (byte)121, 67);
					break;
				case 1:
					keyHigh[0] = StringDecoder7.F("", (byte)121, 70);
					keyHigh[1] = StringDecoder7.D("", (byte)121, 68);
					keyHigh[2] = StringDecoder7.B("", (byte)121, 66);
					keyHigh[3] = StringDecoder7.F("", (byte)121, 70);
					keyHigh[4] = StringDecoder7.A("", (byte)121, 65);
					keyHigh[5] = StringDecoder7.A("", (byte)121, 65);
					keyHigh[6] = StringDecoder7.B("", (byte)121, 66);
					keyHigh[7] = StringDecoder7.E("", (byte)121, 69);
					keyHigh[8] = StringDecoder7.D("", (byte)121, 68);
					break;
				case 2:
					keyHigh[0] = StringDecoder7.D("", (byte)121, 68);
					break;
				case 4:
					keyHigh[0] = StringDecoder7.C("", (byte)121, 67);
					break;
			}
		}} catch (Throwable ex) { throw rethrow(ex); }
	}

	// Decrypts and caches the string at the given index; its name is looked up by bootstrap
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's long is mixed with 0x48 and the same constant used in initStrings before
		// the key bytes are taken.
		long derivedKey = key ^ 0x48L ^ 0x6a2a3d67aed73714L;
		// Decryption happens only on the first request for an index; later calls return the stored
		// String.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.B("", (byte)97, 66));
			}
			byte[] key_ = new byte[8];
			// Same big-endian split as in initStrings, applied to derivedKey.
			key_[0] = (byte)(derivedKey >>> 56);
			for (int i = 1; i < 8; i++)
				key_[i] = (byte)(derivedKey << i * 8 >>> 56);
			DESKeySpec keySpec = new DESKeySpec(key_);
			SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
			// Base64-decoded, decrypted and read as UTF-8; key or padding errors surface as the
			// declared checked exceptions.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHigh[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	// Links a string call site to a(int, long)
	private static Object bootstrap(MethodHandles.Lookup caller,
			String name,
			MethodType type) {
		try {
			// Looks up a static method of this class by a name built from bytes, with a descriptor
			// produced by StringDecoder7.
			MethodHandle mh = caller.findStatic(UnregisterCommand.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)0, 70), UnregisterCommand.class.getClassLoader()));
			// asType adapts the handle to the call site's requested type; a mismatch throws and
			// reaches the catch below.
			mh = mh.asType(type);
			return new MutableCallSite(mh);
		} catch (Exception wrapperException) {
			// The message includes the requested name and type text to identify which link failed.
			throw new RuntimeException(StringDecoder7.D("", (byte)0, 68) +
					name + StringDecoder7.F("", (byte)0, 70) + type.toString(), wrapperException);
		}
	}

	/**
	 * An unchecked cast to T lets a checked Throwable be thrown undeclared; the return type lets
	 * callers write "throw rethrow(ex)" so the compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
		throw (T)ex;
	}

	/**
	 * Immutable outcome of one linking attempt: a value or the LinkageError it raised. Slot 1
	 * holds the bootstrap handle; slots 0 and 2–9 hold the call sites of decodeString0 to
	 * decodeString8.
	 */
	private static final class CallSiteCache {
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

		static CallSiteCache store(int index, Object value, LinkageError error) {
			// compareAndSet from null lets the first writer win; racing threads discard their own
			// result and all read the same stored outcome.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		/**
		 * A stored error is rethrown on every call, so a failed link fails the same way each time
		 * instead of retrying.
		 */
		Object resolve() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object createCallSite(MethodHandle handle, Object... args) {
			try {
				// args are the lookup, name and MethodType, in the order the bootstrap method
				// declares them.
				Object callSite = handle.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}

				// args[2] is the requested MethodType; the linked target must match it exactly.
				if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				
				return callSite;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object createConstant(MethodHandle handle, Object... args) {
			try {
				// The handle must take at least two parameters, the first a Lookup, or linking
				// fails at once.
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				Object constant = handle.invokeWithArguments(args);
				// identity of the class in args[2] forces a checked conversion of the result to
				// that type; a mismatch throws and is wrapped below.
				return MethodHandles.identity((Class<?>)args[2]).invoke(constant);
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps reflective failures to the matching LinkageError subtype, e.g. a
		 * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
		 * exception.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException exception) {
			// A cause that is already a LinkageError is returned as is, without wrapping.
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError)exception.getCause();
			} else {
				LinkageError ret = new IncompatibleClassChangeError(exception.getMessage());
				if (exception instanceof IllegalAccessException) {
					ret = new IllegalAccessError(exception.getMessage());
				}
				if (exception instanceof NoSuchMethodException) {
					ret = new NoSuchMethodError(exception.getMessage());
				}
				if (exception instanceof NoSuchFieldException) {
					ret = new NoSuchFieldError(exception.getMessage());
				}
				// The original exception, or its cause when present, stays attached for diagnosis.
				ret.initCause(exception.getCause() == null ? exception : exception.getCause());
				return ret;
			}
		}

		/**
		 * Same undeclared throw as rethrow; decodeString methods use it so exceptions from a reach
		 * callers unwrapped.
		 */
		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
			throw (T)throwable;
		}
	}

	/**
	 * (int, long) to String, the shape that decodeString methods invoke and that a declares.
	 */
	private static MethodType stringDecoderMethodType() {
		Class<?>[] types = {
			int.class,
			long.class
		};
		return MethodType.methodType(String.class, types);
	}

	/**
	 * (Lookup, String, MethodType) to Object, matching the parameters of bootstrap.
	 */
	private static MethodType bootstrapMethodType() {
		Class<?>[] types = {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class
		};
		return MethodType.methodType(Object.class, types);
	}

	/**
	 * Slot 1 caches the bootstrap handle; a lookup failure is stored as a LinkageError so every
	 * later call rethrows it.
	 */
	private static MethodHandle getBootstrapHandle() {
		CallSiteCache callSite = CallSiteCache.cells.get(1);
		if (callSite == null) {
			try {
				MethodHandle constant = MethodHandles.lookup().findStatic(UnregisterCommand.class,
						"", bootstrapMethodType());
				callSite = CallSiteCache.store(1, constant, null);
			} catch (ReflectiveOperationException e) {
				callSite = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(1, null, e);
			}
		}
		return (MethodHandle)callSite.resolve();
	}

	// Each decodeStringN owns one cached call site that resolves to a(int, long)
	private static String decodeString0(int i0, long p0) {
		int index = 0;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		// On first use the slot is linked through the bootstrap handle with a fresh lookup; a
		// LinkageError is stored instead of a call site.
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			// invokeExact needs the exact static type (int, long) to String, which the String cast
			// and the parameter types supply; exceptions from a pass through unchanged.
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString1(int i0, long p0) {
		// Slot 2, because slot 1 belongs to the bootstrap handle.
		int index = 2;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			// Same exact-type invocation as decodeString0; only the cached slot differs.
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString2(int i0, long p0) {
		// Slot 3; each method must keep its own slot so call sites are not shared.
		int index = 3;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString3(int i0, long p0) {
		// Slot 4, used for the usage-text suffix in perform.
		int index = 4;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString4(int i0, long p0) {
		// Slot 5, used for the confirmation prefix sent to the sender.
		int index = 5;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString5(int i0, long p0) {
		// Slot 6; its index argument comes from registerFlag & checkFlag.
		int index = 6;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString6(int i0, long p0) {
		// Slot 7, used for the start of the log line.
		int index = 7;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString7(int i0, long p0) {
		// Slot 8, used between target and performer in the log line.
		int index = 8;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static String decodeString8(int i0, long p0) {
		// Slot 9, the last of the ten cells that CallSiteCache allocates.
		int index = 9;
		CallSiteCache callSite = CallSiteCache.cells.get(index);
		if (callSite == null) {
			try {
				Object linked =
						CallSiteCache.createCallSite(
								getBootstrapHandle(),
								MethodHandles.lookup(),
								"",
								stringDecoderMethodType());
				callSite = CallSiteCache.store(index, linked, null);
			} catch (LinkageError e) {
				callSite = CallSiteCache.store(index, null, e);
			}
		}
		try {
			// Any failure from linking or decryption reaches perform unchecked.
			return (String)((CallSite)callSite.resolve()).getTarget().invokeExact(i0, p0);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

}
