package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.bukkit.PlayerSession;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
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

import lombok.Generated;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener4 implements EventRegistrar6 {

	private static int decryptedCount;
	private static int logMiddleIndex;
	private static long firstLineKey;
	private static int fifthLine;
	private static int thirdLine;
	private static int encryptedCount;
	private static int authCheckIndexPart;
	private static String[] decryptedStrings;
	private static int authCheckArgumentCount;
	private static int secondLineIndex;
	private final boolean priorityCheckEnabled;
	private static long logStartKey;
	private static int logEndIndex;
	private static int authCheckFalseFlag;
	private static int firstLine;
	private static int thirdLineIndex;
	private static int messageArgumentCount = (0 >>> 100 | 0 << -100) & ~0;
	private static long keySeed;
	private static int firstLineIndexPart;
	private static long fifthLineKey;
	private static int kickLineCount;
	private static long secondLineKey;
	private static long fourthLineKeyMask;
	private static int authCheckTrueFlag;
	private static long thirdLineKey;
	public static final boolean useDatabaseAuth;
	private static int fifthLineIndex;
	private static long secondLineKeyMask;
	private static int logStartIndex = (0 >>> 223 | 0 << ~223 + 1) & ~0;
	private static int secondLine;
	private static long logMiddleKeyMask;
	private static int fourthLine;
	private final AirRule sessionChecker;
	private final nLoginBukkit plugin;
	private static int authCheckIndexMask;
	private static int logArgumentCount;
	private static int firstLineIndexMask;
	private static long fourthLineKey;
	private static long logMiddleKey;
	private static String[] encryptedStrings;
	private static long logEndKey;
	private static int fourthLineIndex;
	private static long authCheckKey;

	static {
		logStartKey = Long.reverse(2284920954623814290L);
		logMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
		logMiddleKey = Long.reverse(2429036142699670162L);
		logMiddleKeyMask = Long.reverse(4467570830351532032L);
		logEndIndex = (262144 >>> 145 | 262144 << -145) & ~0;
		logEndKey = Long.reverse(2284920954623814290L);
		logArgumentCount = 0 >>> 215 | 0 << ~215 + 1;
		kickLineCount = 167772160 >>> 249 | 167772160 << ~249 + 1;
		firstLine = 0 >>> 108 | 0 << ~108 + 1;
		firstLineIndexPart = Integer.reverse(-1073741824);
		firstLineIndexMask = Integer.reverse(-1);
		firstLineKey = Long.reverse(2284920954623814290L);
		secondLine = Integer.reverse(Integer.MIN_VALUE);
		secondLineIndex = 67108864 >>> 184 | 67108864 << ~184 + 1;
		secondLineKey = Long.reverse(2429036142699670162L);
		secondLineKeyMask = Long.reverse(4467570830351532032L);
		thirdLine = 67108864 >>> 25 | 67108864 << -25;
		thirdLineIndex = Integer.reverse(-1610612736);
		thirdLineKey = Long.reverse(2284920954623814290L);
		fourthLine = Integer.reverse(-1073741824);
		fourthLineIndex = 12582912 >>> 117 | 12582912 << ~117 + 1;
		fourthLineKey = Long.reverse(2429036142699670162L);
		fourthLineKeyMask = Long.reverse(4467570830351532032L);
		fifthLine = (1073741824 >>> 28 | 1073741824 << -28) & ~0;
		fifthLineIndex = (-1073741823 >>> 190 | -1073741823 << -190) & ~0;
		fifthLineKey = Long.reverse(2284920954623814290L);
		decryptedCount = (2359296 >>> 146 | 2359296 << ~146 + 1) & ~0;
		encryptedCount = 73728 >>> 13 | 73728 << ~13 + 1;
		authCheckIndexPart = (16777216 >>> 53 | 16777216 << -53) & ~0;
		authCheckIndexMask = -1 >>> 42 | -1 << -42;
		authCheckKey = Long.reverse(2284920954623814290L);
		authCheckArgumentCount = Integer.reverse(0);
		authCheckTrueFlag = Integer.reverse(Integer.MIN_VALUE);
		authCheckFalseFlag = 0 >>> 239 | 0 << -239;
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		loadEncryptedStrings();
		useDatabaseAuth = FeatureSet.get().contains(FeatureSet.DATABASE_AUTH)
				&& DependencyCheck.check(authCheckString(authCheckIndexPart & authCheckIndexMask, authCheckKey),
						new String[authCheckArgumentCount])
				? (authCheckTrueFlag & 1) != 0 : (authCheckFalseFlag & 1) != 0;
	}

	// Bootstrap that binds each string call site to the static decrypt method "a".
	private static Object bootstrapString(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginListener4.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("",
							(byte) 105, 69), LoginListener4.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("",
					(byte) 105, 69) + name
					+ StringDecoder7.F("", (byte) 105, 70) + type.toString(),
					e);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLoginHighest(PlayerLoginEvent event) {
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			return;
		}

		Player player = event.getPlayer();
		if (this.sessionChecker.isIgnored(player)) {
			return;
		}

		InetAddress real;
		try {
			real = event.getRealAddress();
		} catch (NoSuchMethodError ex) {
			real = null;
		}

		PlayerSession session = PlayerSession.find(player.getName(), event.getAddress(), real);
		if (session == null) {
			String flags = logStart(logStartIndex, logStartKey) + player.getName()
					+ logMiddle(logMiddleIndex, logMiddleKey ^ logMiddleKeyMask)
					+ event.getClass().getSimpleName() + logEnd(logEndIndex, logEndKey);
			Logger2.log(flags, new Object[logArgumentCount]);
			PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
			String[] lines = new String[kickLineCount];
			lines[firstLine] = firstKickLine(firstLineIndexPart & firstLineIndexMask, firstLineKey);
			lines[secondLine] = secondKickLine(secondLineIndex, secondLineKey ^ secondLineKeyMask);
			lines[thirdLine] = thirdKickLine(thirdLineIndex, thirdLineKey) + flags;
			lines[fourthLine] = fourthKickLine(fourthLineIndex, fourthLineKey ^ fourthLineKeyMask);
			lines[fifthLine] = fifthKickLine(fifthLineIndex, fifthLineKey);
			event.disallow(result, TextFormatter.join(lines));
			return;
		}

		String customKickMessage = this.sessionChecker.checkLogin(this.plugin.getPlatform().getPlayerAdapter().adapt(player), session);
		if (customKickMessage != null) {
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, customKickMessage);
		}
	}

	// Decrypts and caches the string stored in the given slot.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long seed = key ^ 0x7cL ^ 0x43891fcfdfb28f3bL;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("",
						(byte) 31, 68));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (seed << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerLoginLow(PlayerLoginEvent event) {
		if (this.priorityCheckEnabled) {
			return;
		}
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			return;
		}

		Player player = event.getPlayer();
		if (this.sessionChecker.isIgnored(player)) {
			return;
		}

		Player playerExact = Bukkit.getServer().getPlayerExact(player.getName());
		if (playerExact == null) {
			playerExact = Bukkit.getServer().getPlayer(player.getUniqueId());
		}
		if (playerExact != null && playerExact.isOnline()) {
			String kickMessage = MessageSender2.format(MessageKey2.ALREADY_ONLINE, new Object[messageArgumentCount]);
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
		}
	}

	private static void loadEncryptedStrings() {
		try {
			keySeed = 5284776289311763844L;
			long key = keySeed ^ 0x43891fcfdfb28f3bL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int rounds = 1;
			for (int round = 0; round < rounds; round++) {
				switch (round) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("",
								(byte) 108, 70);
						encryptedStrings[1] = StringDecoder7.D("",
								(byte) 108, 68);
						encryptedStrings[2] = StringDecoder7.B("",
								(byte) 108, 66);
						encryptedStrings[3] = StringDecoder7.A("",
								(byte) 108, 65);
						encryptedStrings[4] = StringDecoder7.D("",
								(byte) 108, 68);
						encryptedStrings[5] = StringDecoder7.B("",
								(byte) 108, 66);
						encryptedStrings[6] = StringDecoder7.B("",
								(byte) 108, 66);
						encryptedStrings[7] = StringDecoder7.A("",
								(byte) 108, 65);
						encryptedStrings[8] = StringDecoder7.B("",
								(byte) 108, 66);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("",
								(byte) 108, 70);
						encryptedStrings[1] = StringDecoder7.D("",
								(byte) 108, 68);
						encryptedStrings[2] = StringDecoder7.F("",
								(byte) 108, 70);
						encryptedStrings[3] = StringDecoder7.F("",
								(byte) 108, 70);
						encryptedStrings[4] = StringDecoder7.D("",
								(byte) 108, 68);
						encryptedStrings[5] = StringDecoder7.B("",
								(byte) 108, 66);
						encryptedStrings[6] = StringDecoder7.E("",
								(byte) 108, 69);
						encryptedStrings[7] = StringDecoder7.B("",
								(byte) 108, 66);
						encryptedStrings[8] = StringDecoder7.E("",
								(byte) 108, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.E("",
								(byte) 108, 69);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("",
								(byte) 108, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Generated
	public LoginListener4(nLoginBukkit plugin, AirRule sessionChecker, boolean priorityCheckEnabled) {
		this.plugin = plugin;
		this.sessionChecker = sessionChecker;
		this.priorityCheckEnabled = priorityCheckEnabled;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String authCheckString(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(LoginListener4.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String logStart(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String logMiddle(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String logEnd(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String firstKickLine(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String secondKickLine(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String thirdKickLine(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String fourthKickLine(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static String fifthKickLine(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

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

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
