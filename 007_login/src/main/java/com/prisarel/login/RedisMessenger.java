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

import lombok.Generated;

public class RedisMessenger implements Closeable {

	private static int hostIndex; private static int portIndex; private static String[] decodedStrings; private static long keySeed; private final Map<String, RedisSubscriber> subscriptions = new HashMap<>();
	private static int defaultPort;
	private static String[] encodedStrings; private static int separatorIndex;
	private final PluginFacade<?> broker; private static int timeoutMillis = 8000 >>> 66 | 8000 << ~66 + 1;
	private static long xorKeyHigh; private static int encodedCount; private static int siteSeedB; private boolean closed;
	private static int closedMarker; private static long sizeOne; private static int decodedCount;
	private static int portPartCount;
	private static long siteMaskA;
	final UnifiedJedis client;
	private static long zeroInt;

	private static int stringCount; private static int siteMaskB; private static int cacheSize; private static long xorKeyLow;

	// indices and key parts used to look up the encoded strings
	static {
		separatorIndex = Integer.reverse(0);
		zeroInt = Long.reverse(-2885671920844331879L);
		sizeOne = Long.reverse(-288230376151711744L);
		hostIndex = Integer.reverse(0);
		portPartCount = Integer.reverse(Integer.MIN_VALUE);
		portIndex = 2048 >>> 75 | 2048 << ~75 + 1;
		defaultPort = (12758 >>> 97 | 12758 << ~97 + 1) & ~0;
		siteSeedB = Integer.reverse(Integer.MIN_VALUE);
		siteMaskB = Integer.reverse(-1);
		siteMaskA = Long.reverse(3167165978341614745L);
		cacheSize = Integer.reverse(Integer.MIN_VALUE);
		stringCount = Integer.reverse(1073741824);
		xorKeyHigh = Long.reverse(-2885671920844331879L);
		xorKeyLow = Long.reverse(-288230376151711744L);
		closedMarker = Integer.reverse(Integer.MIN_VALUE);
		decodedCount = Integer.reverse(-1073741824);
		encodedCount = Integer.reverse(-1073741824);
		decodedStrings = new String[decodedCount];
		encodedStrings = new String[encodedCount];
		initKeys();
	}

	public void unsubscribe(String channel) {
		if (closed)
			throw new IllegalStateException(decodeStringA(stringCount, xorKeyHigh ^ xorKeyLow));

		synchronized (subscriptions) {
			RedisSubscriber subscriber = subscriptions.remove(channel);
			if (subscriber != null) {
				subscriber.close();
			}
		}
	}

	// bootstrap that links the call sites below to a(int, long)
	private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(
					RedisMessenger.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B(
							"", (byte) 114, 66), RedisMessenger.class.getClassLoader())
			).asType(type));
		} catch (final Exception e) {
			throw new RuntimeException(StringDecoder7.F(
					"", (byte) 114, 70) + name + StringDecoder7.C("", (byte) 114, 67) + type.toString(), e);
		}
	}

	// fills the table of encoded strings
	private static void initKeys() {
		try {
			keySeed = -7411654145740886037L;
			final long key = keySeed ^ 0xe60d66c541775dbL;
			final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 7 * Byte.SIZE);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte)(key << i * Byte.SIZE >>> 7 * Byte.SIZE);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			final int steps = 1;
			for (int step = 0; step < steps; step++) {
				switch (step) {
					case 0:
						encodedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
						encodedStrings[1] = StringDecoder7.E("", (byte) 5, 69);
						encodedStrings[2] = StringDecoder7.D("", (byte) 5, 68);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
						encodedStrings[1] = StringDecoder7.E("", (byte) 5, 69);
						encodedStrings[2] = StringDecoder7.D("", (byte) 5, 68);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Generated
	private RedisMessenger(final PluginFacade<?> broker, final UnifiedJedis client) {
		this.broker = broker;
		this.client = client;
	}

	public static RedisMessenger createPooled(final PluginFacade<?> broker, final String url, final String user, final String password, final boolean ssl) {
		return new RedisMessenger(broker, new JedisPooled(parseHostAndPort(url), buildClientConfig(user, password, ssl)));
	}

	private static HostAndPort parseHostAndPort(final String url) {
		final String[] splitted = url.split(decodeStringB(separatorIndex, zeroInt ^ sizeOne));
		final String host = splitted[hostIndex];
		final int port = splitted.length > portPartCount ? Integer.parseInt(splitted[portIndex]) : defaultPort;
		return new HostAndPort(host, port);
	}

	public void subscribe(final String channel, final Consumer<String> callback) {
		if (closed)
			throw new IllegalStateException(decodeStringC(siteSeedB & siteMaskB, siteMaskA));

		synchronized (subscriptions) {
			final RedisSubscriber subscriber = new RedisSubscriber(this, channel, callback);
			subscriptions.put(channel, subscriber);
			broker.loadConfig(cacheSize != 0).submit(subscriber);
		}
	}

	private static JedisClientConfig buildClientConfig(final String user, final String password, final boolean ssl) {
		return DefaultJedisClientConfig.builder()
				.user(user)
				.password(password)
				.ssl(ssl)
				.timeoutMillis(timeoutMillis)
				.build();
	}

	public void publish(final String channel, final String message) {
		client.publish(channel, message);
	}

	// decrypts the encoded string at the given index once and caches it
	private static String a(final int i, final long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		final long mixedKey = j ^ 0x3fL ^ 0xe60d66c541775dbL;
		if (decodedStrings[i] == null) {
			final Cipher cipher;
			final SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			}
			catch (final Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 39, 67));
			}
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(mixedKey >>> 7 * Byte.SIZE);
			for (int z = 1; z < 8; z++) {
				keyBytes[z] = (byte)(mixedKey << z * Byte.SIZE >>> 7 * Byte.SIZE);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
		}
		return decodedStrings[i];
	}

	@Override
	public void close() {
		closed = closedMarker != 0;
		synchronized (subscriptions) {
			subscriptions.values().forEach(RedisSubscriber::close);
		}
		client.close();
	}

	public static RedisMessenger createCluster(final PluginFacade<?> broker, final List<String> uri, final String user, final String pass, final boolean ssl) {
		final Set<HostAndPort> hostAndPorts = uri.stream().map(RedisMessenger::parseHostAndPort).collect(Collectors.toSet());
		return new RedisMessenger(broker, new JedisCluster(hostAndPorts, buildClientConfig(user, pass, ssl)));
	}

	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}

	private static String decodeStringA(final int i, final long j) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, j);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RedisMessenger.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType decodeType() {
		return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
	}

	private static String decodeStringB(final int i, final long j) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, j);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decodeStringC(final int i, final long j) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, j);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	// lazily linked call sites and handles, one slot each
	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

		final Object value;

		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int i, Object value, LinkageError error) {
			cells.compareAndSet(i, null, new CallSiteCache(value, error));
			return (CallSiteCache) cells.get(i);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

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
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
