/*
 * Intercepts incoming client chat packets through ProtocolLib and gates them on the player's login
 * session. Players without a session have their chat dropped. Messages whose first character is
 * the command prefix are rewritten with a value from ProtocolListenerHub, and messages the command
 * registry blocks are cancelled and overwritten. Replacement texts come from a two-slot encrypted
 * string table that the static initializer fills and a() decrypts on first use, reached through
 * lazily linked call sites cached in CallSiteLinkage cells.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;

/**
 * Holds only the plugin reference for player, session and command lookups; all other state is
 * static and shared by every instance.
 */
public class ChatPacketListener extends PacketAdapter {
	private final nLoginBukkit plugin;

	/**
	 * Shift counts use only their low five bits, so 64 >>> 230 shifts by 6 giving 1, while 64 <<
	 * -230 shifts by 26 and overflows to 0; typeCount is therefore 1.
	 */
	private static int typeCount = (64 >>> 230 | 64 << ~230 + 1) & ~0;

	private static int typeIndex = 0 >>> 229 | 0 << -229;

	/**
	 * Integer.reverse(MIN_VALUE) moves the top bit to bit 0, giving 1; cancelFallback,
	 * cancelBlocked and replacementCode use the same expression, and each cancel flag is tested
	 * with != 0, so it reads as true.
	 */
	private static int cancelWithoutSession = Integer.reverse(Integer.MIN_VALUE);

	private static int readIndex = 0 >>> 191 | 0 << ~191 + 1;

	private static int charIndex = (0 >>> 20 | 0 << ~20 + 1) & ~0;

	/**
	 * 788529152 is 0x2F000000, and >>> 184 shifts by 24, leaving 47, the code point of '/'. The <<
	 * -184 shifts by 8 and overflows to 0, so the first character of the message is compared
	 * against 47.
	 */
	private static int commandPrefix = 788529152 >>> 184 | 788529152 << -184;

	private static int cancelFallback = Integer.reverse(Integer.MIN_VALUE);

	/**
	 * Integer.reverse(0) is 0, so the fallback text comes from string slot 0, while
	 * replacementCode (1) selects slot 1.
	 */
	private static int fallbackCode = Integer.reverse(0);

	private static long fallbackSeed = Long.reverse(-7381857930885518662L);

	private static int messageIndex = Integer.reverse(0);

	private static int cancelBlocked = Integer.reverse(Integer.MIN_VALUE);

	private static int blockedIndex = 0 >>> 48 | 0 << -48;

	private static int replacementCode = Integer.reverse(Integer.MIN_VALUE);

	private static long replacementSeed = Long.reverse(-7381857930885518662L);

	/**
	 * 4096 is 2^12, so >>> 235 shifts by 11, giving 2, and the left shift by 21 overflows to 0.
	 * encodedCount works out to 2 the same way, so both string arrays hold exactly the two slots
	 * that codes 0 and 1 address.
	 */
	private static int decodedCacheSize = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;

	private static int encodedCount = 2097152 >>> 244 | 2097152 << ~244 + 1;

	private static String[] decodedStrings = new String[decodedCacheSize];

	private static String[] encodedStrings = new String[encodedCount];

	private static long decryptKey;

	static {
		// Runs at class load, before any packet arrives, so encodedStrings is filled before a()
		// can read it.
		initialize();
	}

	public void onPacketReceiving(PacketEvent event) {
		// Leaves packets that another listener has already cancelled exactly as they are.
		if (event.isCancelled()) return;
		Player player = event.getPlayer();
		if (player == null) return;

		PlatformPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
		if (this.plugin.getLoginHandler().getServer().getSession(loginPlayer) == null) {
			// not tracked yet: the chat packet is dropped
			event.setCancelled(cancelWithoutSession != 0);
			return;
		}

		PacketContainer packet = event.getPacket();
		// Reads string field 0 of the packet (readIndex is 0), which is the text that the checks
		// below inspect.
		String message = packet.getStrings().read(readIndex);
		if (message == null) return;
		// Trimming first means a message of only spaces returns at the next check, so charAt(0)
		// below never sees an empty string.
		message = message.trim();
		if (message.isEmpty()) return;

		if (message.charAt(charIndex) == commandPrefix) {
			String replacement = ProtocolListenerHub.resolveValue(this.plugin, player, message);
			// A null result from the hub cancels the packet, but its text is still overwritten
			// with table slot 0.
			if (replacement == null) {
				event.setCancelled(cancelFallback != 0);
				replacement = resolveFallback(fallbackCode, fallbackSeed);
			}
			// Writes to the same string field that was read, so the replacement takes the place of
			// the original message.
			packet.getStrings().write(messageIndex, replacement);

		} else if (this.plugin.getLoginHandler().getCommandRegistry().isBlocked(loginPlayer, message)) {
			// Blocked messages that are not commands are cancelled and have their text overwritten
			// with table slot 1.
			event.setCancelled(cancelBlocked != 0);
			packet.getStrings().write(blockedIndex, resolveReplacement(replacementCode, replacementSeed));
		}
	}

	public ChatPacketListener(nLoginBukkit plugin) {
		// LOWEST priority puts this listener among the first to see the packet, so listeners with
		// higher priorities observe its cancellation and rewritten text.
		super(PacketAdapter.params()
				.plugin(plugin.getPlugin())
				.listenerPriority(ListenerPriority.LOWEST)
				.types(buildTypes()));
		this.plugin = plugin;
	}

	/**
	 * Builds an array of typeCount entries, which is 1, with the chat type at index 0; with a
	 * larger count, the remaining entries would stay null.
	 */
	private static PacketType[] buildTypes() {
		PacketType[] types = new PacketType[typeCount];
		types[typeIndex] = PacketType.Play.Client.CHAT;
		return types;
	}

	// Decrypts one entry of the string table and caches it; looked up by name from c()
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key depends only on the seed passed in alongside the code, so a given slot always
		// decrypts with the same key.
		long derivedKey = seed ^ 0x54L ^ 0x9f83c55cc423d619L;
		// Each slot is decrypted once and served from the cache afterwards. The index must be 0 or
		// 1, because the arrays have length 2.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (55 + 14),
						(byte) (65 + 18), (byte) (30 + 17), 67, (byte) (41 + 25), (byte) (13 + 54), (byte) (2 + 45),
						(byte) (76 + 4), (byte) (72 + 3), (byte) (31 + 36), (byte) (40 + 43), (byte) (31 + 22),
						(byte) (5 + 75), (byte) (16 + 81), (byte) (40 + 60), 100, (byte) (33 + 72), (byte) (107 + 3),
						(byte) (55 + 48)}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (10 + 73)}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.D("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07dc\u07c6\u07d6\u07dc\u07d7\u07e0\u07e1\u07e1\u07e7",
						(byte) 29, 68));
			}
			// Spreads derivedKey big-endian over eight bytes: byte x is (derivedKey << 8x) >>> 56,
			// so 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(derivedKey >>> 56);
			for (int x = 1; x < keyBytes.length; x++) keyBytes[x] = (byte)(derivedKey << x * 8 >>> 56);
			// The IV is eight zero bytes, so the plaintext depends only on the key and the Base64
			// text.
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	// Bootstrap for the string call sites; looked up by name from bootstrapHandle()
	private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
		try {
			// Finds a static method of this class by the name in the byte array and the descriptor
			// from StringDecoder7.C, adapts it to methodType with asType, and wraps it in a
			// MutableCallSite. Any failure becomes a RuntimeException that carries the method name
			// and type.
			return new MutableCallSite(
					lookup.findStatic(
							ChatPacketListener.class,
							new String(new byte[]{97}, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
									(byte) 72, 67), ChatPacketListener.class.getClassLoader())
					).asType(methodType));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.B("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04df\u04c9\u04d9\u04df\u04da\u04e3\u04e4\u04e4\u04ea\u0163",
					(byte) 72, 66) + methodName
					+ StringDecoder7.D("\u04c7", (byte) 72, 68)
					+ methodType.toString(), exception);
		}
	}

	private static String resolveFallback(int code, long seed) {
		// Cell 0 caches either the linked call site or the LinkageError from linking it. Linking
		// is therefore attempted once, and a failure is rethrown by get() on every later call.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the call to match the target type exactly, (int, long)
			// returning String, which stringSiteType supplies and site() verifies. Any Throwable
			// is rethrown unchanged through pass.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 holds the handle to c, shared by both string sites. Reflective failures are
		// converted to the matching LinkageError before being cached, so get() can always throw
		// them unchecked.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(ChatPacketListener.class, "c", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		// Matches c's signature of Lookup, String and MethodType returning Object, which
		// findStatic needs for an exact match.
		Class<?>[] parameterTypes = CallSiteLinkage.bootstrapParameters();
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameterTypes = CallSiteLinkage.stringParameters();
		return MethodType.methodType(String.class, parameterTypes);
	}

	private static String resolveReplacement(int code, long seed) {
		// Works like resolveFallback but uses cell 2 and its own call-site name, and is called
		// with replacementCode for slot 1.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static void initialize() {
		try {
			decryptKey = 6725234242021388749L;
			long key = decryptKey ^ 0x9f83c55cc423d619L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (4 + 65),
					(byte) (70 + 13), (byte) (36 + 11), (byte) (48 + 19), (byte) (7 + 59), (byte) (19 + 48),
					(byte) (15 + 32), (byte) (2 + 78), (byte) (18 + 57), (byte) (39 + 28), (byte) (45 + 38),
					(byte) (12 + 41), (byte) (45 + 35), (byte) (73 + 24), (byte) (55 + 45), (byte) (17 + 83), 105,
					(byte) (66 + 44), 103}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (12 + 71)}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int x = 1; x < keyBytes.length; x++) keyBytes[x] = (byte)(key << x * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// count is 1, so only case 0 runs, and it stores both slots of encodedStrings with the
			// Base64 texts that a() later decrypts.
			int count = 1;
			for (int index = 0; index < count; index++) {
				switch (index) {
				case 0:
					encodedStrings[0] = StringDecoder7.D("\u055c\u056c\u059f\u0575\u057a\u0581\u059b\u059b\u0599\u05a9\u059a\u0571",
							(byte) 124, 68);
					encodedStrings[1] = StringDecoder7.B("\u01e9\u01c6\u01f0\u01ec\u01f1\u01cc\u01c8\u01b7\u01d3\u01c6\u01c8\u01d8\u01f2\u01fb\u01b9\u01cc\u01cb\u01be\u0203\u01fc\u01d2\u01ee\u0201\u01bd\u01c5\u01da\u0207\u01fe\u0200\u01fc\u01ce\u01e4",
							(byte) 124, 66);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.A("\u01cf\u01cc\u01b2\u01bf\u01af\u01c5\u01ef\u01b7\u01ec\u01b9\u01b1\u01bf",
							(byte) 124, 65);
					encodedStrings[1] = StringDecoder7.E("\u05aa\u0587\u05b1\u05ad\u05b2\u058d\u0589\u0578\u0594\u0587\u0589\u0599\u05b3\u05bc\u057a\u058d\u058c\u057f\u05c4\u05bd\u0593\u05a7\u0582\u05c0\u0592\u059f\u059e\u05c9\u0599\u05c7\u0597\u05ba",
							(byte) 124, 69);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.E("\u0586\u058c\u0588\u056a\u059f\u05a1\u0570\u0570\u05a5\u057a\u05bc\u05b5\u056f\u0590\u059b\u0591\u059d\u0590\u0582\u0592\u0597\u05bb\u0597\u0599\u05a3\u05a7\u0584\u0582\u05a6\u05bf\u05c4\u05a0",
							(byte) 124, 69);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.F("\u059b\u058c\u0583\u0588\u0594\u059f\u05a0\u05b9\u05b8\u05b5\u059a\u0585\u0596\u05bf\u0588\u05b3\u0581\u05b9\u059d\u059b\u059e\u058e\u058b\u058c",
							(byte) 124, 70);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves the static initializer through rethrow, so
			// loading the class fails; the JVM wraps a non-Error failure in
			// ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	/**
	 * The unchecked cast to the type parameter lets a checked Throwable escape without a throws
	 * clause. The RuntimeException return type lets callers write throw rethrow(...) as a
	 * terminating statement.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final class CallSiteLinkage {
		/**
		 * Three slots: 0 for the fallback site, 1 for the bootstrap handle and 2 for the
		 * replacement site.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
			// compareAndSet lets only the first writer fill a slot, and the stored value is
			// returned, so racing threads all end up sharing one linkage or one error.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			// A cached linkage failure is rethrown on each access instead of retrying the link.
			if (error != null) throw error;
			return value;
		}

		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				// arguments[2] is the expected MethodType; a result that is not a CallSite, or has
				// another target type, is rejected. Errors pass through unchanged, and anything
				// else is wrapped in BootstrapMethodError.
				final Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				// Requires a bootstrap that takes at least two parameters, starting with a Lookup.
				// Its result passes through identity on the class in arguments[2], which casts it
				// to that type.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Class<?>[] bootstrapParameters() { return new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }; }

		static Class<?>[] stringParameters() { return new Class<?>[] { int.class, long.class }; }

		static LinkageError failure(final ReflectiveOperationException thrown) {
			// Prefers a LinkageError cause as it is. Otherwise the later checks override the
			// default IncompatibleClassChangeError with the error matching the exception type, and
			// the cause is set to the original cause or, failing that, the exception itself.
			if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as the outer class's rethrow, used by the call-site helpers.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
	}
}
