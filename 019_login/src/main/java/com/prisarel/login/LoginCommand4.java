/*
 * Handles a command that finds a player account from one argument, requires the account to be
 * online, and then either reports failure or removes two cache entries keyed by the account name
 * and sends a success message with the name and tag. Every message text comes from a linkedTextN
 * method. Each one lazily links a MutableCallSite through the bootstrap c, whose target is the
 * static decoder a, which Base64-decodes and decrypts an entry of encodedStrings and caches it in
 * decodedStrings. The static initializer must finish first, because it sets every index and key
 * these methods take, sizes both arrays and fills encodedStrings. CallSiteCache keeps one linkage
 * result per cell for all threads, and a failed result is rethrown on every later use.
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

public class LoginCommand4 extends AbstractCommand {
	
	/**
	 * Plain-text cache filled lazily by a(); a slot stays null until its first lookup and is
	 * reused from then on.
	 */
	private static final String[] decodedStrings;
	/**
	 * Base64 ciphertexts that a() reads by index; they must be in place, via initEncodedStrings,
	 * before any linkedTextN call runs.
	 */
	private static final String[] encodedStrings;
	/**
	 * XORed with 0x996da7ba3077b5f6 in initEncodedStrings to form the 64-bit key that is split
	 * into 8 key bytes there.
	 */
	private static final long desKeySeed;
	/**
	 * Length of the format-argument array used for the success message, so that text is sent with
	 * no arguments.
	 */
	private static final int argCount = 0;
	
	/**
	 * Reports the outcome for an account that has already been found and checked to be online:
	 * failure if the cache holds no valid entry under the first key, otherwise success after two
	 * entries are cleared.
	 */
	private void sendAccountStatus(CommandIssuer sender, PlayerAccount account) {
		String accountName = account.getName();
		ExpiringCache cache = account.getCache();
		// The lookup key is a decoded prefix followed by the account name, so each account has its
		// own entry; a missing or expired entry counts as the failure case.
		if (cache.getIfValid(linkedText0(idx0, keyA0 ^ keyB0) + accountName) == null) {
			// isFlagged() picks one of two texts; noArgs is 0, so the text is sent with an empty
			// argument array.
			LocaleMessageSender.sendRaw(sender, isFlagged() ? linkedText1(idx1, keyA1 ^ keyB1) : linkedText2(idx2, key2), new Object[noArgs]);
			LocaleMessageSender.sendKey(sender, MessageKey.FAILURE);
			return;
		}
		// Both removals run before the success message is built, so a repeat run for the same
		// name, whose valid-entry check uses the linkedText0 key, sees no entry and takes the
		// failure path.
		cache.removeKey(linkedText3(idx3, key3) + accountName);
		cache.removeKey(linkedText4(idx4, keyA4 ^ keyB4) + accountName);
		// soundPitch and soundVolume are floats built from raw int bits in the static initializer.
		LocaleMessageSender.playSoundAt(sender, MessageKey.SUCCESS, soundPitch, soundVolume);
		// The message concatenates decoded texts with the account name and tag; the index for the
		// non-flagged branch is masked with mask8, which is all ones (-1 rotated stays -1), so
		// idx8 passes through unchanged.
		LocaleMessageSender.sendRaw(sender, isFlagged() ? linkedText5(idx5, keyA5 ^ keyB5) + accountName + linkedText6(idx6, key6) + account.getTag() + linkedText7(idx7, key7) : linkedText8(idx8 & mask8, key8) + accountName + linkedText9(idx9, keyA9 ^ keyB9) + account.getTag() + linkedText10(idx10, keyA10 ^ keyB10), new Object[argCount]);
	}
	
	/**
	 * Validates the argument count, resolves the account from args[nameIndex], checks online state
	 * under the account lock, and then hands off to sendAccountStatus.
	 */
	@Override
	public void execute(CommandIssuer sender, String[] args) {
		// expectedArgs traces to 2: the shift counts act mod 32, so 2^24 >>> 23 gives 2 and 2^24
		// << 9 overflows to 0.
		if (args.length != expectedArgs) {
			Messages usage = Messages.COMMAND_USAGE;
			Object[] messageArgs = new Object[errorArgs];
			// errorArgs is 1 and zeroIndex is 0, so the single usage argument is the lowercased
			// command name between two decoded texts; Locale.ENGLISH keeps the lowercasing
			// independent of the server locale.
			messageArgs[zeroIndex] = linkedText11(idx11, key11) + getName3().toLowerCase(Locale.ENGLISH) + linkedText12(idx12, keyA12 ^ keyB12);
			LocaleMessageSender.sendMessage(sender, usage, messageArgs);
			return;
		}
		// nameIndex traces to 1 (2048 >>> 11 is 1 and 2048 << 21 overflows to 0), so the lookup
		// uses the second argument, which exists because the length was checked to be 2.
		PlayerAccount account = plugin.getAccounts().findAccount(sender, super.source, args, args[nameIndex]);
		// A null result ends the command here without sending anything further.
		if (account == null) {
			return;
		}
		// The lock covers only the online check; sendAccountStatus runs after the lock has been
		// released.
		synchronized (account.lock) {
			if (!account.isOnline()) {
				LocaleMessageSender.sendMessage(sender, Messages.PLAYER_OFFLINE, new Object[emptyArgs]);
				LocaleMessageSender.sendKey(sender, MessageKey.FAILURE);
				return;
			}
		}
		sendAccountStatus(sender, account);
	}
	
	/**
	 * Passes the super constructor two decoded texts, two booleans and an alias array.
	 */
	public LoginCommand4(ConnectionSettings settings) {
		// flagI and flagJ both evaluate to 0, so false is passed twice, and aliasCount is 0, so
		// the alias array is empty.
		super(settings, linkedText13(idx13, keyA13 ^ keyB13), linkedText14(idx14, keyA14 ^ keyB14), flagI != 0, flagJ != 0, new String[aliasCount]);
	}
	
	private static int idx2;
	private static int idx11;
	private static int idx14;
	private static int idx1;
	private static long key11;
	private static int idx0;
	private static int idx12;
	/**
	 * Static initializers run in source order, so this value is set before the static block below
	 * and is not assigned again there.
	 */
	private static int idx13 = Integer.reverse(0);
	private static int errorArgs;
	private static int idx10;
	private static long key7;
	private static int idx3;
	private static int encodedCount;
	private static int idx9;
	private static long keyA5;
	private static long keyB4;
	private static long keyB5;
	private static long keyB1;
	private static long keyB10;
	private static int nameIndex;
	private static long key2;
	private static int idx4;
	private static float soundPitch;
	private static int idx5;
	private static long keyA14;
	private static long keyB14;
	private static long keyB0;
	private static float soundVolume;
	private static long keyB12;
	private static long keyA12;
	private static long keyA13;
	private static long keyA1;
	private static long keyB13;
	private static int idx7;
	private static long keyA4;
	private static int mask8;
	private static int noArgs;
	private static long keyA0;
	private static long key6;
	private static long keyA9;
	private static int idx6;
	private static long keyB9;
	private static int idx8;
	private static long key8;
	private static int emptyArgs;
	private static long keyA10;
	private static long key3;
	private static int expectedArgs;
	private static int aliasCount;
	private static int flagJ;
	private static int decodedCount;
	private static int zeroIndex;
	private static int flagI;
	
	// Obfuscated indices and keys passed to the string call sites.
	static {
		// Each key pair is passed as keyA ^ keyB; a() then XORs in 0xa and 0x996da7ba3077b5f6, and
		// the result is the 64-bit DES key for that string.
		keyA13 = Long.reverse(-3599506017873261281L);
		keyB13 = Long.reverse(5764607523034234880L);
		idx14 = Integer.reverse(Integer.MIN_VALUE);
		keyA14 = Long.reverse(-3599506017873261281L);
		keyB14 = Long.reverse(5764607523034234880L);
		// The pattern x >>> n | x << -n is a right rotation by n mod 32, and rotating 0 gives 0,
		// so flagI is 0.
		flagI = (0 >>> 128 | 0 << -128) & ~0;
		flagJ = Integer.reverse(0);
		aliasCount = Integer.reverse(0);
		expectedArgs = 16777216 >>> 215 | 16777216 << -215;
		// Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1, one
		// message argument.
		errorArgs = Integer.reverse(Integer.MIN_VALUE);
		zeroIndex = (0 >>> 243 | 0 << ~243 + 1) & ~0;
		idx11 = (8 >>> 226 | 8 << ~226 + 1) & ~0;
		key11 = Long.reverse(-7058270531693802209L);
		idx12 = Integer.reverse(-1073741824);
		keyA12 = Long.reverse(-3599506017873261281L);
		keyB12 = Long.reverse(5764607523034234880L);
		nameIndex = (2048 >>> 75 | 2048 << -75) & ~0;
		emptyArgs = Integer.reverse(0);
		// Worked index: 228 mod 32 is 4, so 64 >>> 4 gives 4, and 64 << 28 overflows to 0; idx0 is
		// therefore 4, which lies inside the 15-slot arrays.
		idx0 = 64 >>> 228 | 64 << ~228 + 1;
		keyA0 = Long.reverse(-3599506017873261281L);
		keyB0 = Long.reverse(5764607523034234880L);
		idx1 = 320 >>> 230 | 320 << ~230 + 1;
		keyA1 = Long.reverse(-3599506017873261281L);
		keyB1 = Long.reverse(5764607523034234880L);
		idx2 = 393216 >>> 240 | 393216 << -240;
		key2 = Long.reverse(-7058270531693802209L);
		noArgs = (0 >>> 152 | 0 << ~152 + 1) & ~0;
		idx3 = 7340032 >>> 52 | 7340032 << ~52 + 1;
		key3 = Long.reverse(-7058270531693802209L);
		idx4 = Integer.reverse(268435456);
		keyA4 = Long.reverse(-3599506017873261281L);
		keyB4 = Long.reverse(5764607523034234880L);
		soundPitch = Float.intBitsToFloat((-2099249152 >>> 225 | -2099249152 << -225) & ~0);
		soundVolume = Float.intBitsToFloat(-2139095040 >>> 1 | -2139095040 << ~1 + 1);
		idx5 = -2147483644 >>> 255 | -2147483644 << -255;
		keyA5 = Long.reverse(-3599506017873261281L);
		keyB5 = Long.reverse(5764607523034234880L);
		idx6 = Integer.reverse(1342177280);
		key6 = Long.reverse(-7058270531693802209L);
		idx7 = 90112 >>> 173 | 90112 << -173;
		key7 = Long.reverse(-7058270531693802209L);
		idx8 = Integer.reverse(805306368);
		// Rotating -1 by any distance leaves -1, so the AND with ~0 keeps it and mask8 is all
		// ones.
		mask8 = (-1 >>> 83 | -1 << ~83 + 1) & ~0;
		key8 = Long.reverse(-7058270531693802209L);
		idx9 = (26624 >>> 139 | 26624 << -139) & ~0;
		keyA9 = Long.reverse(-3599506017873261281L);
		keyB9 = Long.reverse(5764607523034234880L);
		idx10 = Integer.reverse(1879048192);
		keyA10 = Long.reverse(-3599506017873261281L);
		keyB10 = Long.reverse(5764607523034234880L);
		// Reversing 0xF0000000 gives 15, the size of decodedStrings.
		decodedCount = Integer.reverse(-268435456);
		// 0xE0000001 >>> 29 gives 7 and << 3 gives 8, so OR-ing them makes encodedCount 15,
		// matching the fifteen slots filled in initEncodedStrings.
		encodedCount = (-536870911 >>> 157 | -536870911 << ~157 + 1) & ~0;
		// Must be assigned before initEncodedStrings runs, because that method derives its key
		// from it.
		desKeySeed = -526618100922068877L;
		decodedStrings = new String[decodedCount];
		encodedStrings = new String[encodedCount];
		// Runs last, after both arrays exist; calling it earlier would throw NullPointerException
		// on the array stores.
		initEncodedStrings();
	}
	
	/**
	 * Immutable record of one linkage attempt, either a value or a LinkageError, stored in a
	 * shared cell so that each call site is resolved once per class.
	 */
	private static final class CallSiteCache {
		/**
		 * Cell 0 and cells 2 to 15 belong to linkedText0 through linkedText14, and cell 1 holds
		 * the bootstrap handle, so a new call site needs a free cell and a larger array.
		 */
		private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(16);
		private final Object value;
		private final LinkageError error;
		
		private CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		/**
		 * compareAndSet only writes into an empty cell, so when threads race the first stored
		 * result wins and every caller returns that same cell content.
		 */
		private static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}
		
		/**
		 * A cached failure is thrown again on each access instead of retrying the link.
		 */
		private Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}
		
		/**
		 * Turns a reflective failure into the matching LinkageError, reusing the cause when it
		 * already is one.
		 */
		private static LinkageError failure(ReflectiveOperationException exc) {
			if (exc.getCause() instanceof LinkageError)
				return (LinkageError)exc.getCause();
			// Default for exception types not matched below; the later checks replace it for
			// access, method and field failures.
			LinkageError error = new IncompatibleClassChangeError(exc.getMessage());
			if (exc instanceof IllegalAccessException)
				error = new IllegalAccessError(exc.getMessage());
			if (exc instanceof NoSuchMethodException)
				error = new NoSuchMethodError(exc.getMessage());
			if (exc instanceof NoSuchFieldException)
				error = new NoSuchFieldError(exc.getMessage());
			// Keeps the deeper cause when there is one so that the stack trace points at the real
			// failure.
			error.initCause((exc.getCause() == null) ? exc : exc.getCause());
			return error;
		}
		
		/**
		 * The unchecked generic cast is erased, so any Throwable, checked or not, propagates
		 * unwrapped; the RuntimeException return type lets callers write throw.
		 */
		private static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
			throw (T)th;
		}
		
		/**
		 * Invokes a bootstrap handle the way JVM linkage does, with args being lookup, name and
		 * type.
		 */
		private static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite))
					throw new ClassCastException();
				// The linked target must have exactly the requested MethodType (args[2]),
				// otherwise invokeExact at the caller would fail later.
				if (!((CallSite)value).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable th) {
				throw new BootstrapMethodError(th);
			}
		}
		
		/**
		 * Produces a constant from a bootstrap that must take a Lookup first and at least two
		 * parameters, casting the result to the class in args[2] through an identity handle.
		 */
		private static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable th) {
				throw new BootstrapMethodError(th);
			}
		}
	}
	
	/**
	 * Fills encodedStrings by running the switch for each j below size.
	 */
	private static void initEncodedStrings() {
		try {
			// Same key mixing as in a(): a seed XORed with 0x996da7ba3077b5f6.
			long key = desKeySeed ^ 0x996da7ba3077b5f6L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {
				(byte)(9 + 59), (byte)(52 + 17), (byte)(40 + 43), (byte)(30 + 17), (byte)(47 + 20),
				(byte)(59 + 7), (byte)(41 + 26), (byte)(30 + 17), (byte)(65 + 15), (byte)(63 + 12),
				(byte)(22 + 45), (byte)(73 + 10), (byte)(19 + 34), (byte)(9 + 71), (byte)(54 + 43),
				(byte)(36 + 64), 100, (byte)(73 + 32), (byte)(36 + 74), 103
			}, StandardCharsets.UTF_8));
			SecretKeyFactory skFac = SecretKeyFactory.getInstance(new String(new byte[]{ 68, (byte)(47 + 22), (byte)(3 + 80) }, StandardCharsets.UTF_8));
			// Splits the 64-bit key big-endian into 8 bytes: byte i is (key << 8i) >>> 56, the
			// length DESKeySpec requires.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(int)(key >>> 56);
			for (int i = 1; i < 8; i++)
				keyBytes[i] = (byte)(int)((key << i * 8) >>> 56);
			// Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte IV in CBC-style modes.
			cipher.init(2, skFac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int size = 1;
			// With size set to 1 the loop runs once, for j = 0.
			for (int j = 0; j < size; j++) {
				switch (j) {
					case 0:
						// Case 0 writes slots 0 through 14, one for each index that a() reads.
						encodedStrings[0] = StringDecoder7.E("\u0585\u05aa\u0565\u05ab\u0589\u0579\u0584\u05af\u05ab\u05b0\u0569\u0577", (byte)(57 + 58), 66 + 3);
						encodedStrings[1] = StringDecoder7.A("\u01ab\u01d0\u01be\u01b2\u019d\u01e2\u01a4\u01b3\u01bc\u01c6\u01a2\u01d9\u01b3\u01b4\u01d9\u01b9\u01b6\u01be\u01e1\u01be\u01dd\u01e2\u01af\u01dd\u01cc\u01b4\u01f1\u01f8\u01d4\u01d9\u01d6\u01b9\u01eb\u01de\u01e0\u0200\u01bb\u01e4\u01f6\u01e4\u01bc\u01c5\u01d4\u01cd", (byte)(57 + 58), 64 + 1);
						encodedStrings[2] = StringDecoder7.E("\u0576\u0587\u057d\u057a\u056b\u0568\u059f\u0580\u0583\u058f\u0590\u0565\u057d\u0586\u0574\u05ae\u0599\u05af\u0589\u05ae\u059a\u05bb\u0582\u0583", (byte)(57 + 58), 66 + 3);
						encodedStrings[3] = StringDecoder7.C("\u0582\u0576\u0558\u0581\u0587\u056d\u0578\u0565\u055b\u058d\u0551\u0566\u0553\u0561\u056f\u0593\u0573\u0556\u0557\u057b\u0598\u058a\u0561\u0562", (byte)(57 + 58), 64 + 3);
						encodedStrings[4] = StringDecoder7.B("\u01ad\u01cf\u01cb\u01d0\u01ba\u01df\u01be\u01b5\u01b6\u01dc\u01c0\u01ad", (byte)(57 + 58), 18 + 48);
						encodedStrings[5] = StringDecoder7.F("\u05a1\u0583\u0578\u05a8\u056a\u0581\u0580\u056a\u0588\u05b1\u058c\u05b0\u0588\u058f\u058a\u0595\u05a5\u05aa\u0596\u05ba\u058c\u059b\u058e\u05b9\u0591\u05b8\u0580\u057d\u05a0\u05bf\u05b1\u0599\u0581\u0586\u05a4\u05c1\u0585\u05c6\u05ca\u0597\u05ca\u0590\u05c5\u05c2\u05b1\u05a2\u05b6\u05cf\u0593\u0596\u05c5\u05d3\u05c4\u05cb\u05a2\u05a3", (byte)(57 + 58), 65 + 5);
						encodedStrings[6] = StringDecoder7.A("\u019b\u01b8\u01aa\u01b2\u01d0\u019b\u01d7\u01dd\u01d0\u01e2\u01b8\u01e3\u01e7\u01b6\u01e7\u01c8\u01ed\u01a1\u01ac\u01a7\u01ce\u01bc\u01b3\u01b3\u01f4\u01e1\u01e5\u01e8\u01f6\u01b7\u01bc\u01dd\u01e6\u01cd\u01d4\u0200\u01de\u01ce\u0201\u01e4\u01f2\u01f1\u01dc\u01cd", (byte)(57 + 58), 64 + 1);
						encodedStrings[7] = StringDecoder7.E("\u0577\u0599\u0595\u059a\u0584\u05a9\u0588\u057f\u0580\u05a6\u058a\u0577", (byte)(57 + 58), 66 + 3);
						encodedStrings[8] = StringDecoder7.E("\u0595\u05a2\u056a\u0594\u0595\u058b\u05a8\u05b0\u05a0\u05aa\u05a3\u056a\u0581\u058a\u05b6\u0583\u0591\u0576\u05a7\u05b8\u05bd\u0585\u0582\u0583", (byte)(57 + 58), 66 + 3);
						encodedStrings[9] = StringDecoder7.A("\u019d\u01b3\u01be\u0193\u01d2\u01de\u019a\u01c6\u01c1\u01e8\u01a1\u01e0\u01d5\u01db\u01c2\u01e3\u01d9\u01a9\u01cd\u01ed\u01e5\u01d3\u01e2\u01e6\u01f1\u01e1\u01c3\u01c4\u01e9\u01e9\u01c5\u01d7", (byte)(57 + 58), 64 + 1);
						encodedStrings[10] = StringDecoder7.A("\u01ad\u01d0\u01bb\u01ae\u01ca\u01b4\u01b3\u01da\u01b4\u01e5\u01d2\u01ad", (byte)(57 + 58), 56 + 9);
						encodedStrings[11] = StringDecoder7.A("\u01cd\u019c\u019b\u01b9\u01bc\u01b6\u01c3\u01d0\u01e4\u01c5\u01c0\u01da\u01eb\u01ea\u01aa\u01bb\u01b7\u01c1\u01ad\u01ba\u01ac\u01de\u01c7\u01e6\u01d3\u01ef\u01cb\u01b1\u01ef\u01f1\u01ed\u01c6", (byte)(57 + 58), 64 + 1);
						encodedStrings[12] = StringDecoder7.D("\u057c\u0589\u0584\u0568\u054b\u057a\u0559\u0549\u056f\u054a\u058f\u054e\u055f\u056d\u0584\u0590\u0552\u0591\u0591\u056c\u0551\u0576\u0589\u055b\u0572\u05a0\u057f\u0595\u056f\u058e\u0578\u055e", (byte)(65 + 50), 68 + 0);
						encodedStrings[13] = StringDecoder7.A("\u01ad\u01d0\u01bb\u01ae\u01ca\u01b4\u01b3\u01da\u01b4\u01e5\u01d2\u01ad", (byte)(57 + 58), 64 + 1);
						encodedStrings[14] = StringDecoder7.F("\u05a6\u0586\u0573\u057e\u055e\u05a4\u0597\u05af\u056e\u0569\u0581\u05a4\u05ac\u0572\u05a1\u0583\u0582\u0577\u0574\u056d\u0593\u05ba\u05b9\u05b1\u059d\u05ae\u059b\u057c\u0576\u05bc\u05b2\u0593", (byte)(57 + 58), 65 + 5);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.C("\u0543\u0555\u0575\u0580\u0575\u055c\u0585\u058e\u0561\u055f\u056d\u0556", (byte)(57 + 58), 64 + 3);
						encodedStrings[1] = StringDecoder7.C("\u0554\u0579\u0567\u055b\u0546\u058b\u054d\u055c\u0565\u056f\u054b\u0582\u055c\u055d\u0582\u0562\u055f\u0567\u058a\u0567\u0586\u058b\u0558\u0586\u0575\u055d\u059a\u05a1\u057d\u0582\u057f\u0562\u0599\u0561\u057a\u0598\u05aa\u059a\u0564\u0581\u0581\u059b\u0591\u0576", (byte)(65 + 50), 67 + 0);
						encodedStrings[2] = StringDecoder7.E("\u0576\u0587\u057d\u057a\u056b\u0568\u059f\u0580\u0583\u058f\u0590\u0570\u0573\u059d\u05b0\u05b2\u056a\u05ae\u0588\u0592\u0599\u0595\u0582\u0583", (byte)(57 + 58), 66 + 3);
						encodedStrings[3] = StringDecoder7.C("\u0582\u0576\u0558\u0581\u0587\u056d\u0578\u0565\u055b\u058d\u0550\u057a\u0550\u056c\u0586\u0593\u0556\u058e\u056b\u0579\u054d\u058a\u0561\u0562", (byte)(57 + 58), 64 + 3);
						encodedStrings[4] = StringDecoder7.C("\u055f\u0589\u0545\u057a\u0542\u0582\u056b\u058d\u058c\u056f\u057f\u057d\u055d\u0592\u054c\u0595\u058e\u0573\u0598\u0573\u0573\u0564\u0561\u0562", (byte)(57 + 58), 64 + 3);
						encodedStrings[5] = StringDecoder7.B("\u01d7\u01b9\u01ae\u01de\u01a0\u01b7\u01b6\u01a0\u01be\u01e7\u01c2\u01e6\u01be\u01c5\u01c0\u01cb\u01db\u01e0\u01cc\u01f0\u01c2\u01d1\u01c4\u01ef\u01c7\u01ee\u01b6\u01b3\u01d6\u01f5\u01e7\u01cf\u01b7\u01bc\u01da\u01f7\u01bb\u01fc\u0200\u01cd\u0200\u01c6\u01fc\u0200\u01ea\u01dc\u01e5\u01e9\u01f8\u01c8\u01d8\u01cf\u01e6\u0201\u01d8\u01d9", (byte)(57 + 58), 65 + 1);
						encodedStrings[6] = StringDecoder7.C("\u0544\u0561\u0553\u055b\u0579\u0544\u0580\u0586\u0579\u058b\u0561\u058c\u0590\u055f\u0590\u0571\u0596\u054a\u0555\u0550\u0577\u0565\u055c\u055c\u059d\u058a\u058e\u0591\u059f\u0560\u0565\u0586\u0581\u059d\u059d\u0579\u057e\u05a2\u0586\u0569\u0585\u057c\u0563\u056f\u05a2\u0586\u057f\u05af\u058a\u0585\u05a7\u059a\u0595\u05ba\u0581\u0582", (byte)(57 + 58), 64 + 3);
						encodedStrings[7] = StringDecoder7.B("\u01d0\u01ad\u01da\u01e2\u01c1\u01af\u01ad\u01db\u01c2\u01a1\u01dc\u01db\u01bc\u01dc\u01a8\u01cb\u01e5\u01ca\u01b8\u01da\u01e8\u01e1\u01b8\u01b9", (byte)(57 + 58), 65 + 1);
						encodedStrings[8] = StringDecoder7.F("\u0595\u05a2\u056a\u0594\u0595\u058b\u05a8\u05b0\u05a0\u05aa\u05a1\u0585\u0587\u0580\u059e\u05b5\u056e\u05a8\u059a\u05a6\u05bc\u0577\u05a9\u059e\u058e\u0589\u058e\u059a\u05a2\u05b6\u05c1\u05b7", (byte)(65 + 50), 68 + 2);
						encodedStrings[9] = StringDecoder7.B("\u019d\u01b3\u01be\u0193\u01d2\u01de\u019a\u01c6\u01c1\u01e8\u01a1\u01e0\u01d5\u01db\u01c2\u01e3\u01d9\u01a9\u01cd\u01ed\u01e5\u01de\u01e5\u01de\u01df\u01f3\u01ee\u01f7\u01db\u01c7\u01b8\u01b3\u01f4\u01bd\u01d5\u01b8\u01f6\u0204\u01bc\u01d8\u01fc\u0200\u01fe\u01cd", (byte)(57 + 58), 66 + 0);
						encodedStrings[10] = StringDecoder7.E("\u0597\u0573\u0578\u05a2\u0564\u058d\u0599\u0568\u0581\u05a3\u05ac\u0577", (byte)(57 + 58), 66 + 3);
						encodedStrings[11] = StringDecoder7.E("\u0597\u0566\u0565\u0583\u0586\u0580\u058d\u059a\u05ae\u058f\u058a\u05a4\u05b5\u05b4\u0574\u0585\u0581\u058b\u0577\u0584\u0576\u05a5\u05b8\u0599\u0589\u05bb\u05bc\u0590\u057c\u059e\u05c6\u0594", (byte)(65 + 50), 66 + 3);
						encodedStrings[12] = StringDecoder7.E("\u059d\u05aa\u05a5\u0589\u056c\u059b\u057a\u056a\u0590\u056b\u05b0\u056f\u0580\u058e\u05a5\u05b1\u0573\u05b2\u05b2\u058d\u0572\u0596\u05b0\u0596\u058a\u05b1\u058e\u0582\u05b9\u0599\u05a6\u05c7", (byte)(57 + 58), 66 + 3);
						encodedStrings[13] = StringDecoder7.E("\u0572\u0560\u0568\u0588\u0576\u059f\u059d\u0583\u0583\u05a9\u05b1\u05a5\u058e\u05b4\u05a9\u05a7\u05b6\u0592\u0579\u0574\u0587\u0585\u0582\u0583", (byte)(57 + 58), 66 + 3);
						encodedStrings[14] = StringDecoder7.A("\u01dc\u01bc\u01a9\u01b4\u0194\u01da\u01cd\u01e5\u01a4\u019f\u01b7\u01da\u01e2\u01a8\u01d7\u01b9\u01b8\u01ad\u01aa\u01a3\u01c9\u01e4\u01e7\u01ea\u01d0\u01d7\u01b5\u01cb\u01f9\u01cc\u01d8\u01fe\u01dd\u01c9\u01ea\u0202\u01bc\u01c3\u01df\u01df\u01c3\u01e6\u01c7\u01cd", (byte)(57 + 58), 64 + 1);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.E("\u0592\u05a5\u057c\u0573\u056c\u057f\u05ac\u0561\u057e\u059a\u057f\u05a8\u058a\u0593\u0593\u05a3\u0577\u05b2\u0597\u0595\u05ba\u05ab\u0582\u0583", (byte)(57 + 58), 66 + 3);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.B("\u01c8\u0191\u01cd\u01bd\u019d\u01b5\u01c3\u01c4\u01db\u01a0\u01b8\u01a9\u01d5\u01e1\u01ba\u01ec\u01e0\u01cf\u01ab\u01ad\u01da\u01f1\u01b8\u01b9", (byte)(57 + 58), 65 + 1);
						break;
				}
			}
		} catch (Throwable thrown) {
			// Rethrows any failure unwrapped, so a failure here surfaces as a failure of class
			// initialization.
			throw rethrow(thrown);
		}
	}
	
	// Looked up by the name "a" from c(); decrypts and caches the string at the given index.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key arriving from linkedTextN is keyA ^ keyB, and the two further XORs complete the
		// per-string DES key.
		key = key ^ 0xaL ^ 0x996da7ba3077b5f6L;
		// Decoding runs only on the first request for an index; later calls return the cached
		// string.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory skFac;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { (byte)(7 + 61), (byte)(64 + 5), (byte)(26 + 57), (byte)(25 + 22), (byte)(45 + 22), (byte)(7 + 59), (byte)(41 + 26), (byte)(41 + 6), (byte)(60 + 20), (byte)(5 + 70), (byte)(56 + 11), (byte)(32 + 51), (byte)(38 + 15), (byte)(36 + 44), (byte)(31 + 66), (byte)(52 + 48), 100, 105, (byte)(69 + 41), (byte)(3 + 100) }, StandardCharsets.UTF_8));
				skFac = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte)(47 + 22), (byte)(53 + 30) }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07b8\u07a9\u07b5\u0789\u07ab\u07aa\u0794\u078e\u07b0\u07c3\u07b9", (byte)15, 67 + 0));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(int)(key >>> 56);
			for (int i = 1; i < 8; i++)
				keyBytes[i] = (byte)(int)((key << i * 8) >>> 56);
			cipher.init(2, skFac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Order matters: Base64 decoding comes before decryption, and the plaintext bytes are
			// read as UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}
	
	/**
	 * Same erased-cast rethrow as CallSiteCache.pass.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T)throwable;
	}
	
	/**
	 * Links cell 0 on first use and then invokes the call site target with the given index and
	 * key, returning the decoded text.
	 */
	private static String linkedText0(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				// Linking goes through bootstrapHandle, which resolves c, and c's result must have
				// type (int, long) String to pass the check in site.
				cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				// A LinkageError is cached so that later calls fail the same way without linking
				// again.
				cache = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types (int, long) and a String result to match
			// decryptType exactly.
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			// Exceptions thrown by a() propagate unwrapped through pass.
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Resolves the static bootstrap method c once and caches the handle in cell 1, shared by all
	 * linkedTextN methods.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				// The lookup is made from this class, so the private method c can be reached.
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException exc) {
				// A reflective failure is turned into a LinkageError before it is cached.
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exc));
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle)cache.get();
	}
	
	/**
	 * Describes (Lookup, String, MethodType) Object, the exact signature of c.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, params);
	}
	
	/**
	 * Describes (int, long) String, the type every linkedTextN call site must have.
	 */
	private static MethodType decryptType() {
		Class<?>[] params = { int.class, long.class };
		return MethodType.methodType(String.class, params);
	}
	
	/**
	 * Same pattern as linkedText0, but using cell 2.
	 */
	private static String linkedText1(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 3.
	 */
	private static String linkedText2(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 4.
	 */
	private static String linkedText3(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 5.
	 */
	private static String linkedText4(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 6.
	 */
	private static String linkedText5(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 7.
	 */
	private static String linkedText6(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 8.
	 */
	private static String linkedText7(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 9.
	 */
	private static String linkedText8(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 10.
	 */
	private static String linkedText9(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 11.
	 */
	private static String linkedText10(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 12; it passes the same name as linkedText0, but c uses the name
	 * only in its error message.
	 */
	private static String linkedText11(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 13.
	 */
	private static String linkedText12(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(13);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 14.
	 */
	private static String linkedText13(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(14);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	/**
	 * Same pattern, using cell 15, the last cell of the 16-cell array.
	 */
	private static String linkedText14(int callIndex, long key) {
		CallSiteCache cache = CallSiteCache.cells.get(15);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError error) {
				cache = CallSiteCache.keep(15, null, error);
			}
		}
		try {
			return (String)((CallSite)cache.get()).getTarget().invokeExact(callIndex, key);
		} catch (Throwable throwable) {
			throw CallSiteCache.<RuntimeException>pass(throwable);
		}
	}
	
	// Bootstrap for the string call sites; looked up by the name "c" in bootstrapHandle().
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Finds a static method of this class from a name and a descriptor and adapts it with
			// asType to the requested type; the MutableCallSite then holds that handle as its
			// target.
			return new MutableCallSite(lookup.findStatic(LoginCommand4.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u048b\u04ad\u04af\u048f\u04b3\u04d2\u04ca\u04e0\u04cc\u049b\u04d9\u04cf\u04dd\u04d7\u04a0\u04c5\u04e7\u04e6\u04de\u04e4\u04de\u04b3", (byte)58, 67 + 0), LoginCommand4.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The error message includes the requested name and type, and the original exception
			// is kept as the cause.
			throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04c9\u04ba\u04c6\u049a\u04bc\u04bb\u04a5\u049f\u04c1\u04d4\u04ca\u0149", (byte)58, 65) + name + StringDecoder7.A("\u012d", (byte)58, 65 + 0) + type.toString(), e);
		}
	}
	
}
