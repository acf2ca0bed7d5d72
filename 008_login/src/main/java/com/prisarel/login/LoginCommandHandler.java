/*
 * Handles a player command that takes a password and its confirmation, runs a chain of checks, and
 * passes them to the plugin's auth service through register. execute works as a series of guards:
 * each failed check sends a message and returns early, and only input that passes all of them
 * reaches register. Some message text pieces are held encrypted in encryptedStrings and decrypted
 * on demand by a. Each decryptSiteN reaches a through a MutableCallSite made by bootstrap and
 * cached in CallSiteLinker.cells. The static initializer must fill the string arrays before any
 * decryptSite call runs.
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
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler extends AbstractCommand2 {
	private static int noArgsSuffixIndex;
	private static long argsSeparatorKey;
	private static int noArgsSuffixMask;
	private static long consolePrefixMask;
	private static int decryptedCount;
	private static int joinDelimiterIndex;
	private static String[] encryptedStrings;
	private static String[] decryptedStrings;
	private static int argsSeparatorIndex;
	private static int encryptedCount;
	private static long noArgsSuffixKey;
	private static int sessionDelimiterIndex;
	private static int confirmationArgsLength;
	private static int sessionListArgIndex;
	private static int mismatchArgsLength;
	private static int tooLongArgsLength;
	private static int tooShortArgsLength;
	private static int confirmationMissingLength;
	private static int noAccountArgsLength;
	private static int joinDelimiterMask;
	/**
	 * Shift counts on an int are taken mod 32, so 32 >>> 69 is 32 >>> 5 = 1, and 32 << -69 is 32
	 * << 27 = 2^32, which overflows to 0; the result is 1, a one-element message argument array.
	 */
	private static int consoleArgsLength = (32 >>> 69 | 32 << ~69 + 1) & ~0;
	private static int passwordIndex;
	private static int registerFlag;
	private static long keySeed;
	private static int authenticatedArgsLength;
	private static long sessionDelimiterKey;
	private static long joinDelimiterKey;
	private static int usageSuffixIndex;
	private static int offlineArgsLength;
	private static long sessionDelimiterMask;
	private static int whitelistArgsLength;
	private static int noSessionArgsLength;
	private static int consoleArgIndex = Integer.reverse(0);
	private static int sessionListArgsLength;
	private static long consolePrefixKey;
	private static int usageArgsLength;
	private static long usageSuffixKey;
	private static long usageSuffixMask;
	private static int confirmationIndex;
	private static int invalidArgsLength;
	private static int consolePrefixIndex = (0 >>> 27 | 0 << -27) & ~0;

	// Indexes, keys and array sizes are computed at class load
	static {
		consolePrefixKey = Long.reverse(-7445481744554495971L);
		consolePrefixMask = Long.reverse(-5476377146882523136L);
		// Traced the same way: 512 >>> 9 = 1 and 512 << 23 overflows to 0, so this index is 1.
		argsSeparatorIndex = 512 >>> 73 | 512 << ~73 + 1;
		argsSeparatorKey = Long.reverse(3219042173058838557L);
		// A shift of 128 is a shift of 0, so this is 2; the all-ones mask applied in execute
		// leaves it at 2.
		noArgsSuffixIndex = 2 >>> 128 | 2 << -128;
		noArgsSuffixMask = -1 >>> 107 | -1 << ~107 + 1;
		noArgsSuffixKey = Long.reverse(3219042173058838557L);
		joinDelimiterIndex = Integer.reverse(-1073741824);
		joinDelimiterMask = -1 >>> 110 | -1 << ~110 + 1;
		joinDelimiterKey = Long.reverse(3219042173058838557L);
		// This length and the other zero-valued lengths below all come out as 0, so those messages
		// get empty argument arrays.
		authenticatedArgsLength = 0 >>> 252 | 0 << -252;
		usageArgsLength = (0 >>> 34 | 0 << -34) & ~0;
		noAccountArgsLength = Integer.reverse(0);
		offlineArgsLength = (0 >>> 37 | 0 << -37) & ~0;
		whitelistArgsLength = 0 >>> 201 | 0 << ~201 + 1;
		noSessionArgsLength = 0 >>> 169 | 0 << -169;
		sessionListArgsLength = 1024 >>> 202 | 1024 << ~202 + 1;
		sessionListArgIndex = (0 >>> 165 | 0 << -165) & ~0;
		// Integer.reverse moves bit 29 to bit 2, giving 4; together with the indexes 0, 1, 2, 3
		// and 5 set here, the six decrypt sites each read their own slot.
		sessionDelimiterIndex = Integer.reverse(536870912);
		sessionDelimiterKey = Long.reverse(-7445481744554495971L);
		sessionDelimiterMask = Long.reverse(-5476377146882523136L);
		// Reversing Integer.MIN_VALUE moves the top bit to bit 0, giving 1, so exactly one
		// argument is treated as a missing confirmation.
		confirmationMissingLength = Integer.reverse(Integer.MIN_VALUE);
		confirmationArgsLength = Integer.reverse(0);
		passwordIndex = Integer.reverse(0);
		tooShortArgsLength = Integer.reverse(0);
		tooLongArgsLength = 0 >>> 92 | 0 << ~92 + 1;
		invalidArgsLength = 0 >>> 144 | 0 << ~144 + 1;
		// 524288 is 2^19; 524288 >>> 19 = 1 and 524288 << 13 overflows to 0, so the confirmation
		// is read from args[1].
		confirmationIndex = 524288 >>> 243 | 524288 << ~243 + 1;
		mismatchArgsLength = 0 >>> 224 | 0 << ~224 + 1;
		// 8388608 is 2^23; shifting right by 23 gives 1 and shifting left by 9 overflows to 0, so
		// registerFlag is 1 and register receives true.
		registerFlag = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
		usageSuffixIndex = Integer.reverse(-1610612736);
		usageSuffixKey = Long.reverse(-7445481744554495971L);
		usageSuffixMask = Long.reverse(-5476377146882523136L);
		// Reversing 0x60000000 moves bits 29 and 30 to bits 2 and 1, giving 6, which matches the
		// slots 0 to 5 that decryptStrings fills.
		decryptedCount = Integer.reverse(1610612736);
		encryptedCount = Integer.reverse(1610612736);
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		// This must come after both arrays are allocated, because decryptStrings writes into
		// encryptedStrings.
		decryptStrings();
	}

	/**
	 * Builds a MutableCallSite whose target is a static method of this class, found by name and
	 * descriptor and adapted with asType to the requested type, so a later invokeExact with (int,
	 * long)String matches. Any lookup failure is rethrown with the name and type in its message.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 54, 68), LoginCommandHandler.class.getClassLoader())).asType(type));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 54, 65) + name + StringDecoder7.C("", (byte) 54, 67) + type.toString(), ex);
		}
	}

	@Override
	public void execute(Messenger2 executor, String alias, String[] args) {
		// Senders that are not a LoginSession3 get a single message argument: a decrypted prefix,
		// a middle piece chosen by whether any arguments were given, and the arguments joined by a
		// decrypted delimiter.
		if (!(executor instanceof LoginSession3)) {
			EventTypes message = EventTypes.secondDefault;
			Object[] messageArgs = new Object[consoleArgsLength];
			messageArgs[consoleArgIndex] = decryptSite0(consolePrefixIndex, consolePrefixKey ^ consolePrefixMask)
					+ (args.length > 0 ? decryptSite1(argsSeparatorIndex, argsSeparatorKey) : decryptSite2(noArgsSuffixIndex & noArgsSuffixMask, noArgsSuffixKey))
					+ String.join(decryptSite3(joinDelimiterIndex & joinDelimiterMask, joinDelimiterKey), args);
			Messages.send(executor, message, messageArgs);
			return;
		}

		LoginSession3 player = (LoginSession3) executor;

		ConnectionContext context = plugin.getContexts().get(player);
		// An authenticated player gets the message, its locale kind and a failure level, in that
		// order, and nothing else runs.
		if (context.getState().is(AuthStatus2.AUTHENTICATED)) {
			Messages.send(player, EventTypes.alreadyAuthenticated, new Object[authenticatedArgsLength]);
			Messages.sendKind(player, LocaleFileKind.ALREADY_AUTHENTICATED);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		if (args.length == 0) {
			MessageSender formatter = MessageSender.create(plugin, player);
			// Lowercasing with Locale.ENGLISH keeps the usage text the same whatever the default
			// locale is; a decrypted suffix is appended to the alias.
			Messages.sendTransformed(player, EventTypes.usage, text -> formatter.format(text, alias.toLowerCase(Locale.ENGLISH) + decryptSite4(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask)), new Object[usageArgsLength]);
			return;
		}

		AccountCallback account = context.getAccount();
		if (account == null) {
			Messages.send(player, EventTypes.accountUnavailable, new Object[noAccountArgsLength]);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		if (account.isOffline()) {
			Messages.send(player, EventTypes.accountOffline, new Object[offlineArgsLength]);
			Messages.sendKind(player, LocaleFileKind.ACCOUNT_OFFLINE);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		AuthMode2 mode = account.getAuthMode();
		// The per-address account limit applies only to modes other than UNRESTRICTED and TRUSTED,
		// only when the setting is on, and only to addresses missing from the whitelist.
		if (mode != AuthMode2.UNRESTRICTED && mode != AuthMode2.TRUSTED) {
			String address = player.getIpAddress();
			if (PluginSettings.limitAccountsPerIp.asBoolean()
					&& !PluginSettings.ipWhitelist.asList(new Object[whitelistArgsLength]).contains(address)) {
				AuthSession session = plugin.getSessionManager().findByAddress(address);
				if (session == null) {
					Messages.send(player, EventTypes.accountUnavailable, new Object[noSessionArgsLength]);
					Messages.sendLevel(player, MessageLevel.FAILURE);
					return;
				}

				// When hasMinEntries is true for the configured maximum, the names of the
				// session's entries are joined with a decrypted delimiter into the one message
				// argument.
				if (session.hasMinEntries(PluginSettings.maxAccountsPerIp.asInt())) {
					EventTypes message = EventTypes.passwordDefault;
					Object[] messageArgs = new Object[sessionListArgsLength];
					messageArgs[sessionListArgIndex] = session.getEntries().stream()
							.map(SessionInfo::getName)
							.collect(Collectors.joining(decryptSite5(sessionDelimiterIndex, sessionDelimiterKey ^ sessionDelimiterMask)));
					Messages.send(player, message, messageArgs);
					Messages.sendLevel(player, MessageLevel.FAILURE);
					return;
				}
			}
		}

		// args.length is at least 1 here, and a length of 1 returns at this point, so
		// args[confirmationIndex] (index 1) below is always in bounds.
		if (args.length == confirmationMissingLength) {
			Messages.send(player, EventTypes.confirmationRequired, new Object[confirmationArgsLength]);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		String password = args[passwordIndex];
		int length = password.length();
		// Both bounds are inclusive: a length equal to the minimum or the maximum passes.
		if (length < PluginSettings.minPasswordLength.asInt()) {
			Messages.send(player, EventTypes.passwordTooShort, new Object[tooShortArgsLength]);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		if (length > PluginSettings.maxPasswordLength.asInt()) {
			Messages.send(player, EventTypes.passwordTooLong, new Object[tooLongArgsLength]);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		// The check runs only when enabled, and matches() requires the whole password to fit the
		// pattern, not just a part of it.
		if (PluginSettings.passwordPatternCheck.asBoolean() && !CallSiteStrings2.getLoginPattern().matcher(password).matches()) {
			Messages.send(player, EventTypes.passwordInvalid, new Object[invalidArgsLength]);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		// String.equals compares exactly and with case, so a confirmation that differs only in
		// case is a mismatch.
		if (!password.equals(args[confirmationIndex])) {
			Messages.send(player, EventTypes.passwordMismatch, new Object[mismatchArgsLength]);
			Messages.sendKind(player, LocaleFileKind.PASSWORD_MISMATCH);
			Messages.sendLevel(player, MessageLevel.FAILURE);
			return;
		}

		plugin.getAuthService().register(account, player, context, password, registerFlag != 0);
	}

	public LoginCommandHandler(LoginPlugin2 plugin) {
		// initialize is called after super, so it sees the plugin that the superclass stored.
		super(plugin);
		initialize();
	}

	/**
	 * Sets up a cipher in decrypt mode with an 8-byte key derived from keySeed and an IV of eight
	 * zero bytes, then fills encryptedStrings. Any throwable, checked ones included, escapes
	 * unchanged through rethrow.
	 */
	private static void decryptStrings() {
		try {
			keySeed = -5184148565480819431L;
			long key = keySeed ^ 0xd2dff72e76305d1bL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i*8 and then unsigned right by 56 leaves byte i counted from
				// the most significant, so the key bytes come out big-endian.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int limit = 1;

			// With limit set to 1 the loop runs once and only case 0 executes, filling all six
			// slots.
			for (int i = 0; i < limit; i++) {
				switch (i) {
				case 0:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
					encryptedStrings[1] = StringDecoder7.E("", (byte) 64, 69);
					encryptedStrings[2] = StringDecoder7.D("", (byte) 64, 68);
					encryptedStrings[3] = StringDecoder7.E("", (byte) 64, 69);
					encryptedStrings[4] = StringDecoder7.D("", (byte) 64, 68);
					encryptedStrings[5] = StringDecoder7.B("", (byte) 64, 66);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
					encryptedStrings[1] = StringDecoder7.B("", (byte) 64, 66);
					encryptedStrings[2] = StringDecoder7.F("", (byte) 64, 70);
					encryptedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
					encryptedStrings[4] = StringDecoder7.B("", (byte) 64, 66);
					encryptedStrings[5] = StringDecoder7.B("", (byte) 64, 66);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			// Because this runs from the static initializer, any exception other than an Error
			// surfaces to the first user of the class as an ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	// Target of the bootstrap lookup: decrypts the string at the given index once and caches it
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with two constants to get the decryption key, but only the
		// first request for an index decrypts. Later calls return the cached text and ignore their
		// key.
		long k = key ^ 0x2dL ^ 0xd2dff72e76305d1bL;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				// Cipher setup failures are replaced by a RuntimeException that carries no cause.
				throw new RuntimeException(StringDecoder7.C("", (byte) 97, 67));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (k << i * 8 >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);
			// The stored text is Base64-decoded, decrypted in one doFinal and read as UTF-8; a bad
			// key or bad data fails here with the declared checked exceptions.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	/**
	 * T is inferred as an unchecked type at the call site, and the cast has no effect at runtime
	 * because of erasure, so the original throwable is thrown unchanged. The return type lets
	 * callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each cell holds either a linked result or the LinkageError from linking. Slot 1 holds the
	 * bootstrap handle, and slots 0 and 2 to 6 hold the call sites of the six decrypt methods.
	 */
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the default
		 * IncompatibleClassChangeError is replaced by the subclass matching the exception type,
		 * and the cause is set to the original cause, or to the exception itself when there is
		 * none.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			LinkageError error;
			Throwable cause = thrown.getCause();
			if (cause instanceof LinkageError) {
				return (LinkageError) cause;
			}
			error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
			return error;
		}

		/**
		 * compareAndSet keeps only the first result stored in a slot, so when threads race, each
		 * caller gets back whatever won, which may be another thread's result.
		 */
		static CallSiteLinker keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		/**
		 * A cached error is thrown on every call, so a site that failed to link fails the same way
		 * each time.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments must be the lookup, the name and the MethodType. Results that are not
		 * CallSites, or whose target type differs from arguments[2], are rejected; Errors pass
		 * through and other throwables are wrapped in BootstrapMethodError.
		 */
		static Object link(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * The bootstrap handle must take at least two parameters, the first being a Lookup. Its
		 * result is passed through an identity handle for the class in arguments[2], which checks
		 * it against that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 ||
						bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
	}

	/**
	 * On the first call the site is linked and cached in slot 0, and so is any LinkageError.
	 * invokeExact then needs exactly (int, long)String, which the asType in bootstrap provides.
	 */
	private static String decryptSite0(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}

	/**
	 * Uses slot 1, so the reflective lookup runs once. A ReflectiveOperationException becomes the
	 * matching LinkageError through failure and is cached like a success.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return MethodHandle.class.cast(linked.get());
	}

	/**
	 * (Lookup, String, MethodType)Object, the signature of bootstrap.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * (int, long)String, the shape of a and of each decrypt site; link compares the linked
	 * target's type against this.
	 */
	private static MethodType decryptSiteType() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = int.class;
		parameters[1] = long.class;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same pattern as decryptSite0, using slot 2.
	 */
	private static String decryptSite1(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}

	/**
	 * Same pattern as decryptSite0, using slot 3.
	 */
	private static String decryptSite2(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}

	/**
	 * Same pattern as decryptSite0, using slot 4.
	 */
	private static String decryptSite3(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}

	/**
	 * Same pattern as decryptSite0, using slot 5.
	 */
	private static String decryptSite4(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}

	/**
	 * Same pattern as decryptSite0, using slot 6, the last of the seven cells.
	 */
	private static String decryptSite5(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.rethrowUnchecked(thrown);
		}
	}
}
