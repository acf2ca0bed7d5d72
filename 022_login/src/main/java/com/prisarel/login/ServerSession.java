/*
 * Holds one Redis client, either a single-node pool or a cluster, built by the static factories
 * from "host<separator>port" address strings and a shared config. Publishing goes straight to the
 * client, while subscribe and unsubscribe keep one listener per channel in a map guarded by the
 * map's own lock; each new listener is also registered with the platform registry. After close,
 * subscribe and unsubscribe throw. Their error texts and the address separator come from an
 * encoded string table, decrypted on first use by `a` through lazily linked call sites cached in
 * `CallSiteLinkage`.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jedis.DefaultJedisClientConfig;
import com.prisarel.login.lib.jedis.HostAndPort;
import com.prisarel.login.lib.jedis.JedisClientConfig;
import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Simple wrapper around {@link UnifiedJedis} allowing either {@link JedisPooled} or
 * {@link JedisCluster} implementations to be used interchangeably and track active subscriptions.
 */
public class ServerSession implements Closeable {

	/**
	 * The shift pair rotates 125; Java masks int shift distances to their low five bits. Used as
	 * the client timeout in buildConfig.
	 */
	private static int timeoutMillis = (125 >>> 252 | 125 << -252) & ~0;
	private static int encodedIndex = Integer.reverse(0);
	/**
	 * encodedIndex and seedD select and key the separator string that parseHostAndPort splits on.
	 */
	private static long seedD = Long.reverse(5312983030257084165L);
	
	private boolean closed;
	private final VelocityAccess<?> platform;

	/**
	 * Shared by publishing and by every listener, each of which is built with this session;
	 * close() shuts it down last.
	 */
	final UnifiedJedis jedis;

	/**
	 * One listener per channel name; a second subscribe to the same channel replaces the entry,
	 * and the replaced listener is not closed here.
	 */
	private final Map<String, RedisChannelListener> subscriptions = new HashMap<>();

	private static long decryptKey;
	private static int keyMaskF;
	private static int keyMaskG;
	private static int keyMaskH;
	private static int keyMaskI;
	private static int enabledMask;
	private static long disabledMask;
	private static long keyMaskL;
	private static int keyMaskM;
	private static int bungeeMode;
	private static long keyMaskO;
	private static long keyMaskP;
	private static int keyMaskQ;
	private static int keyMaskR;
	private static int keyMaskS;
	private static long cipherKey;

	private static String[] decryptedCache;
	private static String[] encodedStrings;

	static {
		// Fields set here come in pairs whose XOR gives the seed for a string lookup, e.g.
		// keyMaskO ^ keyMaskP for the unsubscribe error.
		decryptKey = Long.reverse(8214565720323784704L);
		keyMaskF = ((0 >>> 188) | (0 << (~188 + 1)));
		keyMaskG = ((4194304 >>> 214) | (4194304 << (~214 + 1)));
		keyMaskH = Integer.reverse(Integer.MIN_VALUE);
		keyMaskI = Integer.reverse(-686292992);
		enabledMask = ((32768 >>> 15) | (32768 << (~15 + 1)));
		disabledMask = Long.reverse(5312983030257084165L);
		keyMaskL = Long.reverse(8214565720323784704L);
		keyMaskM = ((131072 >>> 145) | (131072 << (~145 + 1)));
		bungeeMode = Integer.reverse(1073741824);
		keyMaskO = Long.reverse(5312983030257084165L);
		keyMaskP = Long.reverse(8214565720323784704L);
		keyMaskQ = ((16777216 >>> 120) | (16777216 << (-120)));
		keyMaskR = Integer.reverse(-1073741824);
		keyMaskS = Integer.reverse(-1073741824);
		// Both arrays share one length and one index: `a` reads encodedStrings[i] and caches the
		// decoded text in decryptedCache[i].
		decryptedCache = new String[keyMaskR];
		encodedStrings = new String[keyMaskS];
		initStrings();
	}

	/**
	 * Decrypts and caches one entry of the string table; resolved by name from the call-site bootstrap.
	 */
	private static String a(int index, long seed)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException {
		// Mixes the caller's seed with fixed constants to form the 64-bit key for this lookup.
		long key = seed ^ 0x4eL ^ 0xd93fbefd78b6a966L;
		// A null slot means the entry is not decoded yet, so each index is decrypted once and then
		// served from the cache.
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 79, 68));
			}
			// Splits the key into eight bytes, most significant first: 0x0102030405060708 gives
			// 01, 02, …, 08.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
			}
			// The IV is eight zero bytes. The Base64 text is decoded before decryption, and the
			// plain bytes are read as UTF-8.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	/**
	 * Private, so sessions come only from cluster() or pooled().
	 */
	private ServerSession(VelocityAccess<?> platform, UnifiedJedis jedis) {
		this.platform = platform;
		this.jedis = jedis;
	}

	/**
	 * Fills the encoded string table that `a` decrypts later; any failure escapes unchecked
	 * through rethrow.
	 */
	private static void initStrings() {
		try {
			cipherKey = -6852398265195700846L;
			long key = cipherKey ^ 0xd93fbefd78b6a966L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			// passes is 1, so only case 0 runs and sets entries 0 to 2.
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
				case 0:
					encodedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
					encodedStrings[1] = StringDecoder7.B("", (byte) 23, 66);
					encodedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
					encodedStrings[1] = StringDecoder7.B("", (byte) 23, 66);
					encodedStrings[2] = StringDecoder7.A("", (byte) 23, 65);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static HostAndPort parseHostAndPort(String address) {
		// Segment keyMaskF is the host. Only when there are more than keyMaskG segments is segment
		// keyMaskH parsed as the port; otherwise keyMaskI is used. A non-numeric port throws
		// NumberFormatException.
		String[] host_split = address.split(decryptStringSite(encodedIndex, seedD ^ decryptKey));
		String host = host_split[keyMaskF];
		int port = host_split.length > keyMaskG
				? Integer.parseInt(host_split[keyMaskH])
				: keyMaskI;
		return new HostAndPort(host, port);
	}

	public void publish(String channel, String message) {
		jedis.publish(channel, message);
	}

	/**
	 * Removing an unknown channel is a no-op. The removal and the close happen under the same lock
	 * that subscribe and close use.
	 */
	public void unsubscribe(String channel) {
		if (closed) {
			throw new IllegalStateException(fetchMessage1(bungeeMode, keyMaskO ^ keyMaskP));
		}
		synchronized (subscriptions) {
			RedisChannelListener listener = subscriptions.remove(channel);
			if (listener != null) {
				listener.close();
			}
		}
	}

	/**
	 * Register a listener for a redis channel.
	 */
	public void subscribe(String channel, Consumer<String> listener) {
		if (closed) {
			throw new IllegalStateException(fetchMessage2(enabledMask, disabledMask ^ keyMaskL));
		}
		// Build, store and register happen under one lock, so close() never sees a listener that
		// is only half added.
		synchronized (subscriptions) {
			RedisChannelListener redisChannelListener = new RedisChannelListener(this, channel, listener);
			subscriptions.put(channel, redisChannelListener);
			platform.getRegistry().register(keyMaskM != 0, redisChannelListener);
		}
	}

	@Override
	public void close() {
		// Closing the listeners comes first, then the shared client.
		closed = keyMaskQ != 0;
		synchronized (subscriptions) {
			subscriptions.values().forEach(RedisChannelListener::close);
		}

		jedis.close();
	}

	public static ServerSession cluster(VelocityAccess<?> platform, List<String> nodeAddresses, String user,
			String password, boolean ssl) {
		// Addresses are collected into a set, so entries equal under HostAndPort.equals give one
		// node.
		Set<HostAndPort> nodes = nodeAddresses.stream().map(ServerSession::parseHostAndPort)
		.collect(Collectors.toSet());

		return new ServerSession(platform,
				new JedisCluster(nodes, buildConfig(user, password, ssl)));
	}

	/**
	 * Both factories share this config; the timeout is the static timeoutMillis.
	 */
	private static JedisClientConfig buildConfig(String user, String password, boolean ssl) {
		return DefaultJedisClientConfig.builder().user(user).password(password).ssl(ssl)
		.timeoutMillis(timeoutMillis).build();
	}

	public static ServerSession pooled(VelocityAccess<?> platform, String address, String user,
			String password, boolean ssl) {
		return new ServerSession(platform, new JedisPooled(parseHostAndPort(address),
				buildConfig(user, password, ssl)));
	}

	/**
	 * Bootstrap that binds a call site to the string decryptor.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
		return new MutableCallSite(
			lookup.findStatic(ServerSession.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(
							StringDecoder7.C("", (byte) 50, 67),
							ServerSession.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(
				StringDecoder7.E("", (byte) 50, 69) + name
					+ StringDecoder7.E("", (byte) 50, 69) + type.toString(),
				e);
		}
	}

	/**
	 * Generic cast trick: since T is erased, a checked Throwable is thrown without being wrapped
	 * or declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * For parseHostAndPort method.
	 */
	private static String decryptStringSite(int index, long seed) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.mh(0, CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
						"", getIntLongStringMT()), null);
			} catch (LinkageError x) {
				// A linking failure is stored as well, so every later call throws the same error.
				linked = CallSiteLinkage.mh(0, null, x);
			}
		}
		try {
			return (String) ((CallSite) linked.mh()).getTarget().invokeExact(index, seed);
		} catch (Throwable x) {
			throw CallSiteLinkage.pass(x);
		}
	}

	/**
	 * Cell 1 caches the handle to the bootstrap method; reflective lookup failures are turned into
	 * the matching LinkageError by mhFail.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.mh(1,
						MethodHandles.lookup().findStatic(ServerSession.class, "", getObjectLookupStringMTMH()), null);
			} catch (ReflectiveOperationException x) {
				linked = CallSiteLinkage.mh(1, null, CallSiteLinkage.mhFail(x));
			} catch (LinkageError x) {
				linked = CallSiteLinkage.mh(1, null, x);
			}
		}
		return (MethodHandle) linked.mh();
	}

	/**
	 * Matches bootstrapCallSite's signature (Lookup, String, MethodType) → Object.
	 */
	private static MethodType getObjectLookupStringMTMH() {
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	/**
	 * The type every string call site must have, matching both `a` and the invokeExact calls.
	 */
	private static MethodType getIntLongStringMT() {
		return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
	}

	/**
	 * For unsubscribe method.
	 */
	private static String fetchMessage1(int index, long seed) {
		// Same lazy linking as decryptStringSite, using cell 2 for the unsubscribe error text.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.mh(2, CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
						"", getIntLongStringMT()), null);
			} catch (LinkageError x) {
				linked = CallSiteLinkage.mh(2, null, x);
			}
		}
		try {
			return (String) ((CallSite) linked.mh()).getTarget().invokeExact(index, seed);
		} catch (Throwable x) {
			throw CallSiteLinkage.pass(x);
		}
	}

	/**
	 * For subscribe method.
	 */
	private static String fetchMessage2(int index, long seed) {
		// Same lazy linking, using cell 3 for the subscribe error text.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.mh(3, CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
						"", getIntLongStringMT()), null);
			} catch (LinkageError x) {
				linked = CallSiteLinkage.mh(3, null, x);
			}
		}
		try {
			return (String) ((CallSite) linked.mh()).getTarget().invokeExact(index, seed);
		} catch (Throwable x) {
			throw CallSiteLinkage.pass(x);
		}
	}

	/**
	 * Caches one linking result per slot: 0 is the separator site, 1 the bootstrap handle, 2 and 3
	 * the two error-message sites. Each entry holds either a target or the error to rethrow.
	 */
	private static final class CallSiteLinkage {
		final Object mh;
		final LinkageError err;

		CallSiteLinkage(Object mh, LinkageError err) {
			this.mh = mh;
			this.err = err;
		}

		static final AtomicReferenceArray<CallSiteLinkage> cells =
			new AtomicReferenceArray<>(4);

		static CallSiteLinkage mh(int i, Object mh, LinkageError err) {
			// compareAndSet lets the first writer win; threads racing to link the same slot all
			// get back that one stored entry.
			cells.compareAndSet(i, null, new CallSiteLinkage(mh, err));
			return cells.get(i);
		}
		Object mh() {
			if (err != null) {
				throw err;
			}
			return mh;
		}

		/**
		 * Errors pass through unchanged, while other throwables become BootstrapMethodError, as
		 * with invokedynamic linkage. A result that is not a CallSite, or whose target type
		 * differs from args[2], is rejected.
		 */
		static Object makeCallSite(MethodHandle bootstrap, Object... args) {
			try {
				Object res = bootstrap.invokeWithArguments(args);
				if (res instanceof CallSite cs) {
					if (!cs.getTarget().type().equals(args[2])) {
						throw new WrongMethodTypeException();
					}
					return res;
				}
				throw new ClassCastException();
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a handle taking at least two parameters with a Lookup first. The result is
		 * passed through identity of args[2]'s class, which casts it to that class.
		 */
		static Object pec(MethodHandle mh, Object... args) {
			try {
				if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object res = mh.invokeWithArguments(args);
				var fh = MethodHandles.identity((Class<?>) args[2]);
				return fh.invoke(res);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the exception maps to
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
		 * IncompatibleClassChangeError for any other case, and its cause is kept.
		 */
		static LinkageError mhFail(ReflectiveOperationException x) {
			if (x.getCause() instanceof LinkageError) {
				return (LinkageError) x.getCause();
			}
			LinkageError res = new IncompatibleClassChangeError(x.getMessage());
			if (x instanceof IllegalAccessException) {
				res = new IllegalAccessError(x.getMessage());
			}
			if (x instanceof NoSuchMethodException) {
				res = new NoSuchMethodError(x.getMessage());
			}
			if (x instanceof NoSuchFieldException) {
				res = new NoSuchFieldError(x.getMessage());
			}
			res.initCause(x.getCause() == null ? x : x.getCause());
			return res;
		}

		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}
	}
}
