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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PluginTask2 implements LoaderFuture {

	private static int startKeyA = (0 >>> 246 | 0 << -246) & ~0;
	private static int d;
	private static long startKeyC;
	private static int laterKeyA;
	private static int laterKeyB;
	private static long laterKeyC;
	private static long asyncLaterDivisor;
	private static long laterDivisor;
	private static int timerKeyA;
	private static long timerKeyB;
	private static long asyncTimerDivisorA;
	private static long asyncTimerDivisorB;
	private static long timerDivisorA;
	private static long timerDivisorB;
	private static int cancelledInit = Integer.reverse(Integer.MIN_VALUE);
	private static int stackIndex = Integer.reverse(1073741824);
	private static int stackIndexAsync = Integer.reverse(1073741824);
	private static int cacheSize;
	private static int encryptedSize;
	private static String[] decryptCache;
	private static String[] encryptedValues;
	private static long keyBits;

	static {
		d = Integer.reverse(-1);
		startKeyC = Long.reverse(4771412428451252383L);

		laterKeyA = Integer.reverse(Integer.MIN_VALUE);
		laterKeyB = Integer.reverse(-1);
		laterKeyC = Long.reverse(4771412428451252383L);
		asyncLaterDivisor = Long.reverse(5476377146882523136L);
		laterDivisor = Long.reverse(5476377146882523136L);

		timerKeyA = Integer.reverse(1073741824);
		timerKeyB = Long.reverse(4771412428451252383L);
		asyncTimerDivisorA = Long.reverse(5476377146882523136L);
		asyncTimerDivisorB = Long.reverse(5476377146882523136L);
		timerDivisorA = Long.reverse(5476377146882523136L);
		timerDivisorB = Long.reverse(5476377146882523136L);
		cacheSize = Integer.reverse(-1073741824);
		encryptedSize = (402653184 >>> 219 | 402653184 << -219) & ~0;
		decryptCache = new String[cacheSize];
		encryptedValues = new String[encryptedSize];
		initStrings();
	}

	private BukkitTask scheduledTask;
	private final String origin;
	private final boolean async;
	private boolean ready;
	private final Runnable taskBody;

	public PluginTask2 start(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			if (scheduledTask != null)
				throw new IllegalStateException(stringSiteA(startKeyA & d, startKeyC));
			scheduledTask = async
					? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, taskBody)
					: plugin.getServer().getScheduler().runTask(plugin, taskBody);
		}
		return this;
	}

	private static String a(int index, long key) throws InvalidAlgorithmParameterException,
			InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long mixedKey = key ^ 0x76L ^ 0x27b21ca83748669cL;
		if (decryptCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (mixedKey >>> 56);
			for (int j = 1; j < 8; ++j) {
				keyBytes[j] = (byte) (mixedKey << (j * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])),
					StandardCharsets.UTF_8);
		}
		return decryptCache[index];
	}

	@Override
	public void start() {
		if (scheduledTask != null) {
			scheduledTask.cancel();
		}
		ready = cancelledInit != 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getValue() {
		return (T) scheduledTask;
	}

	PluginTask2(boolean async, TaskRegistry registry, Consumer<LoaderFuture> consumer) {
		// Remember the creation site of this task
		this.origin = new Exception().getStackTrace()[stackIndex].toString();
		this.async = async;
		this.taskBody = () -> {
			try {
				registry.markRunning(this);
				consumer.accept(this);
			} finally {
				registry.markFinished(this);
			}
		};
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String argsMarker, MethodType methodType) {
		try {
			MethodHandle impl = lookup.findStatic(PluginTask2.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 44, 66),
							PluginTask2.class.getClassLoader()));
			return new MutableCallSite(impl.asType(methodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 44, 66) + argsMarker
					+ StringDecoder7.A("", (byte) 44, 65) + methodType.toString(), e);
		}
	}

	PluginTask2(boolean async, TaskRegistry registry, Runnable runnable) {
		this.origin = new Exception().getStackTrace()[stackIndexAsync].toString();
		this.async = async;
		this.taskBody = () -> {
			try {
				registry.markRunning(this);
				runnable.run();
			} finally {
				registry.markFinished(this);
			}
		};
	}

	@Override
	public String getName() {
		return origin;
	}

	public PluginTask2 startLater(JavaPlugin plugin, long delay, TimeUnit unit) {
		if (plugin.isEnabled()) {
			if (scheduledTask != null)
				throw new IllegalStateException(stringSiteB(laterKeyA & laterKeyB, laterKeyC));
			scheduledTask = async
					? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, taskBody,
							unit.toMillis(delay) / asyncLaterDivisor)
					: plugin.getServer().getScheduler().runTaskLater(plugin, taskBody,
							unit.toMillis(delay) / laterDivisor);
		}
		return this;
	}

	public PluginTask2 startTimer(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
		if (plugin.isEnabled()) {
			if (scheduledTask != null)
				throw new IllegalStateException(stringSiteC(timerKeyA, timerKeyB));
			scheduledTask = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, taskBody,
					unit.toMillis(delay) / asyncTimerDivisorA, unit.toMillis(period) / asyncTimerDivisorB)
					: plugin.getServer().getScheduler().runTaskTimer(plugin, taskBody,
							unit.toMillis(delay) / timerDivisorA, unit.toMillis(period) / timerDivisorB);
		}
		return this;
	}

	static void cancelAll(JavaPlugin plugin) {
		plugin.getServer().getScheduler().cancelTasks(plugin);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	private static void initStrings() {
		try {
			keyBits = -499585805733401548L;
			long key = keyBits ^ 0x27b21ca83748669cL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			int limit = 1;
			for (int i = 0; i < limit; ++i) {
				switch (i) {
					case 0:
						encryptedValues[0] = StringDecoder7.D("", (byte) 105, 68);
						encryptedValues[1] = StringDecoder7.F("", (byte) 105, 70);
						encryptedValues[2] = StringDecoder7.F("", (byte) 105, 70);
					break;
					case 1:
						encryptedValues[0] = StringDecoder7.D("", (byte) 105, 68);
						encryptedValues[1] = StringDecoder7.F("", (byte) 105, 70);
						encryptedValues[2] = StringDecoder7.D("", (byte) 105, 68);
					break;
					case 2:
						encryptedValues[0] = StringDecoder7.F("", (byte) 105, 70);
					break;
					case 4:
						encryptedValues[0] = StringDecoder7.E("", (byte) 105, 69);
					break;
					default:
					break;
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String stringSiteA(int keyA, long keyC) {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.keep(0, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyA, keyC);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null) {
			try {
				MethodHandle impl = MethodHandles.lookup().findStatic(PluginTask2.class, "", bootstrapType());
				cache = CallSiteCache.keep(1, impl, null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] params = new Class[3];
		params[0] = MethodHandles.Lookup.class;
		params[1] = String.class;
		params[2] = MethodType.class;
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType stringSiteType() {
		Class<?>[] params = new Class[2];
		params[0] = int.class;
		params[1] = long.class;
		return MethodType.methodType(String.class, params);
	}

	private static String stringSiteB(int keyA, long keyC) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.keep(2, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyA, keyC);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static String stringSiteC(int keyA, long keyC) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				cache = CallSiteCache.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyA, keyC);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static final class CallSiteCache {

		static final AtomicReferenceArray<CallSiteCache> cells;

		final Object value;
		final LinkageError error;
		static {
			cells = new AtomicReferenceArray<>(4);
		}
		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return callSite;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		@SuppressWarnings("unused")
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return ((MethodHandle) MethodHandles.identity((Class<?>) args[2])).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError) reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof java.lang.IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof java.lang.NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof java.lang.NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause((reflectiveOperationException.getCause() == null) ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
