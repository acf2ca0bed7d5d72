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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Forwards incoming plugin messages to an AuthManager only when they arrive on one particular
 * channel, whose name is stored as Base64 DES ciphertext and decrypted on first use. The static
 * initializer sizes the string tables and fills the ciphertext slot through initStrings.
 * onPluginMessageReceived then calls decryptLinked, which links a MutableCallSite through the
 * bootstrap method c to the decryptor a and invokes it. CallSiteLinkage holds the bootstrap handle
 * and the linked call site, or the LinkageError raised while creating them, so linking happens
 * once and a failure is rethrown on every later call.
 */
public class PluginMessageRouter implements PluginMessageListener {

	/**
	 * Base64 ciphertexts, indexed the same way as decodedStrings; slot 0 is set by initStrings.
	 */
	private static String[] encodedStrings;
	/**
	 * Plaintext cache filled lazily by a; a null entry means that index has not been decrypted
	 * yet.
	 */
	private static String[] decodedStrings;
	/**
	 * Receives the sender and payload of every message whose channel matches.
	 */
	private final AuthManager handler;
	private static long seed;
	private static long routeKey;
	private static long channelMask;
	private static int encodedCapacity;
	private static int decodedCapacity;
	/**
	 * Integer.reverse(0) is 0, so the channel name is looked up in slot 0 of both tables.
	 */
	private static int channelSalt = Integer.reverse(0);
	static {
		seed = 8401385155051551571L;
		// routeKey ^ channelMask becomes the seed passed to a, which mixes it further with 5 and a
		// constant to build its key.
		routeKey = Long.reverse(-3828508023845951186L);
		channelMask = Long.reverse(-6917529027641081856L);
		// 128 >>> 199 shifts by 199 mod 32 = 7, giving 1, and 128 << -199 shifts by 25, giving
		// 2^32, which overflows int to 0, so the capacity is 1 | 0 = 1.
		encodedCapacity = 128 >>> 199 | 128 << ~199 + 1;
		// Integer.reverse moves the single sign bit down to bit 0, giving 1, so both tables hold
		// exactly one entry.
		decodedCapacity = Integer.reverse(Integer.MIN_VALUE);
		decodedStrings = new String[decodedCapacity];
		encodedStrings = new String[encodedCapacity];
		// Must run after both arrays are allocated, because it writes into encodedStrings.
		initStrings();
	}
	// Bootstrap method (looked up by name): binds the call site to the string decryptor a(int, long)
	private static Object c(MethodHandles.Lookup callerLookup, String callDescriptor, MethodType methodType) {
		try {
			// Finds the static decryptor by name and descriptor, adapts it to the requested
			// call-site type with asType, and wraps it in a MutableCallSite.
			MutableCallSite callSite = new MutableCallSite(
					callerLookup.findStatic(PluginMessageRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
							.fromMethodDescriptorString(StringDecoder7.F("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte) 76, 70),
									PluginMessageRouter.class.getClassLoader()))
					.asType(methodType));
			return callSite;
		} catch (Exception e) {
			// Any lookup or adaptation failure is wrapped, with the requested name and type
			// included in the message.
			throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08c2\u08cd\u08df\u08da\u08dc\u08e4\u08e3\u08d4\u08df\u08d4\u08b7\u055e", (byte) 76, 69)
					+ callDescriptor + StringDecoder7.C("\u04d3", (byte) 76, 67)
					+ methodType.toString(), e);
		}
	}
	/**
	 * Throws any Throwable unchanged while the compiler sees only the generic type T, so
	 * initStrings can rethrow checked cipher exceptions without declaring them; the
	 * RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	private static String decryptLinked(int index, long seed) {
		// Slot 0 of cells holds the linked call site. On the first call it is built from the
		// bootstrap handle, a name and decryptType(); if that raises a LinkageError, the error is
		// stored instead, so later calls fail the same way.
		CallSiteLinkage newSite = CallSiteLinkage.cells.get(0);
		if (newSite == null) {
			try {
				newSite = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
						null);
			} catch (LinkageError error) {
				newSite = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the target to be exactly (int, long)String, which
			// CallSiteLinkage.site has already checked against decryptType().
			return (String) ((CallSite) newSite.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable error) {
			// Rethrows whatever the decryptor threw, including its checked cipher exceptions,
			// without wrapping.
			throw CallSiteLinkage.pass(error);
		}
	}
	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the handle to c; a reflective lookup failure is turned by failure into the
		// matching LinkageError, and that error is cached.
		CallSiteLinkage newSite = CallSiteLinkage.cells.get(1);
		if (newSite == null) {
			try {
				newSite = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(PluginMessageRouter.class, "c",
								bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				newSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError error) {
				newSite = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) newSite.get();
	}
	private static MethodType bootstrapType() {
		// Matches c's parameters (Lookup, String, MethodType) and its Object return, since
		// findStatic requires an exact match.
		Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, params);
	}
	private static MethodType decryptType() {
		// Must equal the signature of a, so that the type check in site and invokeExact in
		// decryptLinked both succeed.
		Class<?>[] params = new Class<?>[] { Integer.TYPE, Long.TYPE };
		return MethodType.methodType(String.class, params);
	}
	public PluginMessageRouter(AuthManager authManager) {
		this.handler = authManager;
	}
	// Looked up by name from c; decrypts and caches entry index with a DES key derived from seed
	private static String a(int index, long seed)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException {
		// XOR with 5 and the constant mixes the incoming seed into the 64-bit value whose bytes
		// form the DES key; the caller must pass a seed that yields the key the stored ciphertext
		// was made with.
		long key = seed ^ 5L ^ 0xf4f4d9b868a5a819L;
		// Decryption runs only on the first request for an index; later calls return the cached
		// plaintext.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(
						new String(new byte[] { (byte) (65 + 3), (byte) (45 + 24), (byte) (57 + 26),
								(byte) (38 + 9), (byte) (20 + 47), (byte) (8 + 58), (byte) (54 + 13), (byte) (43 + 4),
								(byte) (12 + 68), (byte) (66 + 9), (byte) (54 + 13), (byte) (80 + 3), 53, (byte) (12 + 68),
								(byte) (51 + 46), (byte) (99 + 1), (byte) (96 + 4), (byte) (71 + 34), (byte) (20 + 90),
								(byte) (51 + 52) }, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (53 + 15), 69, (byte) (58 + 25) },
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07a8\u07b3\u07c5\u07c0\u07c2\u07ca\u07c9\u07ba\u07c5\u07ba\u079d", (byte) 19, 68));
			}
			// Splits the key into 8 big-endian bytes: data[0] is the top byte, and data[i] takes
			// byte i by shifting it to the top and then down by 56; for key 0x0102030405060708,
			// data[1] is 0x02.
			byte[] data = new byte[8];
			data[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				data[i] = (byte) (key << i * 8 >>> 56);
			}
			// DESKeySpec reads the first 8 bytes, so this array holds exactly one DES key.
			DESKeySpec desKeySpec = new DESKeySpec(data);
			SecretKey desKey = secretKeyFactory.generateSecret(desKeySpec);
			// A fixed 8-byte IV is used for every entry.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, desKey, iv);
			// The Base64 text is decoded to ciphertext and decrypted, and the plaintext bytes are
			// read as UTF-8 before caching.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}
	@Override
	public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
		// channelSalt is 0, so the expected channel is entry 0, which is decrypted on the first
		// message and cached after that; messages on any other channel are ignored.
		if (channel.equals(decryptLinked(channelSalt, routeKey ^ channelMask))) {
			this.handler.handlePluginMessage(player, data);
		}
	}
	private static void initStrings() {
		try {
			// Key material for a cipher built the same way as in a, but taken from seed directly
			// rather than from a seed XORed with 5.
			long key = seed ^ 0xf4f4d9b868a5a819L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (64 + 4), (byte) (50 + 19),
					(byte) (34 + 49), (byte) (42 + 5), (byte) (28 + 39), (byte) (20 + 46), (byte) (62 + 5),
					(byte) (42 + 5), (byte) (6 + 74), (byte) (57 + 18), (byte) (11 + 56), (byte) (6 + 77),
					(byte) (25 + 28), (byte) (76 + 4), (byte) (17 + 80), (byte) (39 + 61), (byte) (51 + 49), 105,
					(byte) (84 + 26), (byte) (82 + 21) }, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (21 + 48), 83 },
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = factory.generateSecret(keySpec);
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
			cipher.init(2, secretKey, ivSpec);
			// nextIndex is 1, so the loop body runs for i = 0 alone and case 0 sets
			// encodedStrings[0].
			int nextIndex = 1;
			for (int i = 0; i < nextIndex; ++i) {
				switch (i) {
				case 0:
					encodedStrings[0] = StringDecoder7.C("\u0469\u0470\u0428\u0463\u0447\u0450\u0444\u0445\u0444\u0436\u0466\u0448\u044d\u044c\u045f\u0457\u046f\u045e\u0442\u0440\u043f\u045d\u044a\u044b", (byte) 22, 67);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.A("\u011d\u0124\u00dc\u0117\u00fb\u0104\u00f8\u00f9\u00f8\u00ea\u011a\u00ed\u010d\u010c\u0121\u0105\u00f3\u0108\u012f\u010e\u0130\u0137\u00fe\u00ff", (byte) 22, 65);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.B("\u00ed\u0120\u00ff\u0100\u0119\u00db\u0128\u00e6\u012a\u0126\u0128\u00f3", (byte) 22, 66);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.E("\u0504\u050c\u0506\u0527\u054a\u051f\u050b\u0553\u054a\u0521\u0548\u054b\u0549\u0541\u0536\u0511\u052a\u053b\u0547\u051e\u053d\u0528\u0525\u0526", (byte) 22, 69);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			// Any exception, including one from Cipher.getInstance or key generation, leaves the
			// class initializer unwrapped through rethrow.
			throw rethrow(thrown);
		}
	}
	/**
	 * Cached outcome of a one-time linkage step: either a value or the LinkageError it raised.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Two slots: 0 for the decrypting call site, 1 for the bootstrap method handle.
		 */
		private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
		private final Object value;
		private final LinkageError error;
		private CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet stores only if the slot is still empty. When threads race, the first
			// result wins, and every caller gets that stored cell back, not necessarily its own.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}
		private Object get() {
			// A cached error is thrown again on each call instead of retrying the link.
			if (error != null)
				throw error;
			return value;
		}
		private static Object site(MethodHandle bootstrap, Object... args) {
			try {
				// Invokes the bootstrap with (lookup, name, type) and accepts the result only if
				// it is a CallSite whose target type equals the requested type args[2]; Errors
				// pass through, and other throwables become BootstrapMethodError.
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		private static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// Requires a bootstrap with at least two parameters and a Lookup first, then casts
				// its result to the class in args[2] through an identity handle.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				Object result = bootstrap.invokeWithArguments(args);
				Class<?> type = (Class<?>) args[2];
				return MethodHandles.identity(type).invoke(result);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		private static LinkageError failure(ReflectiveOperationException e) {
			// Uses the cause if it is already a LinkageError. Otherwise the exception type picks
			// the error, with IncompatibleClassChangeError as the fallback, and the original
			// exception or its cause is attached.
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}
		private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			// Same unchecked rethrow as the outer rethrow, used for failures of the call-site
			// invocation.
			throw (T) t;
		}
	}
}
