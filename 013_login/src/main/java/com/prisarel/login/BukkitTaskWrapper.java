package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTaskWrapper implements AuthStateHandler {

	// keys handed to a(int, long) when decrypting the stored strings
	private static final long FIRST_STRING_KEY = Long.reverse(339018819512522322L);
	private static final long SECOND_STRING_KEY = Long.reverse(-5137358327370000814L) ^ Long.reverse(-4899916394579099648L);

	private static long stringSeed;
	private static String[] decodedStrings;
	private static String[] encodedStrings;

	private static final Object server;
	private static final Object scheduler;
	private static final Method startMethod;
	private static final Method stopMethod;
	private static final Method runTaskMethod;
	private static final Method runTaskAsyncMethod;
	private static final Method runLaterMethod;
	private static final Method runLaterAsyncMethod;
	private static final Method runTimerAsyncMethod;
	private static final Method runTimerMethod;

	private final boolean async;
	private final Runnable runnable;

	private Object task;
	private boolean cancelled;

	static {
		decodedStrings = new String[16];
		encodedStrings = new String[16];
		initStrings();

		try {
			server = MethodFinder.invokeStatic(MethodFinder.getAccessibleMethod(Bukkit.class, decode(5, SECOND_STRING_KEY), new Class<?>[0]), new Object[0]);
			scheduler = MethodFinder.invokeStatic(MethodFinder.getAccessibleMethod(Bukkit.class, decode(6, SECOND_STRING_KEY), new Class<?>[0]), new Object[0]);
			Class<?> schedulerClass = getScheduler().getClass();
			startMethod = MethodFinder.getAccessibleMethod(schedulerClass, decode(7, SECOND_STRING_KEY), new Class<?>[]{Plugin.class});
			Class<?> serverClass = getServer().getClass();
			stopMethod = MethodFinder.getAccessibleMethod(serverClass, decode(8, FIRST_STRING_KEY), new Class<?>[]{Plugin.class});
			runTaskMethod = MethodFinder.getAccessibleMethod(schedulerClass, decode(9, SECOND_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class});
			runTaskAsyncMethod = MethodFinder.getAccessibleMethod(serverClass, decode(10, FIRST_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class});
			runLaterMethod = MethodFinder.getAccessibleMethod(schedulerClass, decode(11, FIRST_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class, long.class, TimeUnit.class});
			runLaterAsyncMethod = MethodFinder.getAccessibleMethod(serverClass, decode(12, FIRST_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class, long.class});
			runTimerAsyncMethod = MethodFinder.getAccessibleMethod(schedulerClass, decode(13, FIRST_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class});
			runTimerMethod = MethodFinder.getAccessibleMethod(serverClass, decode(14, SECOND_STRING_KEY), new Class<?>[]{Plugin.class, Consumer.class, long.class, long.class});
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(decode(15, FIRST_STRING_KEY), e);
		}
	}

	BukkitTaskWrapper(boolean async, Consumer<AuthStateHandler> consumer) {
		this.async = async;
		this.runnable = () -> consumer.accept(this);
	}

	BukkitTaskWrapper(boolean async, Runnable runnable) {
		this.async = async;
		this.runnable = runnable;
	}

	private static Object getServer() {
		return server;
	}

	private static Object getScheduler() {
		return scheduler;
	}

	@Override
	public boolean isLoggedIn() {
		return !async;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void clearSession() {
		if (task != null) {
			try {
				MethodFinder.invokeMethod(MethodFinder.getAccessibleMethod(task.getClass(), decode(3, FIRST_STRING_KEY), new Class<?>[0]), task, new Object[0]);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(decode(4, SECOND_STRING_KEY), e);
			}
		}
		this.cancelled = true;
	}

	static void startOn(JavaPlugin plugin) {
		MethodFinder.invokeQuietly(startMethod, getScheduler(), new Object[]{plugin});
		MethodFinder.invokeQuietly(stopMethod, getServer(), new Object[]{plugin});
	}

	@Override
	public Runnable createTimeoutTask() {
		return runnable;
	}

	@Override
	public <T> T resolve() {
		return (T) task;
	}

	public BukkitTaskWrapper runTask(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			if (task != null) throw new IllegalStateException(decode(0, FIRST_STRING_KEY));
			if (async) {
				task = MethodFinder.invokeQuietly(runTaskMethod, getScheduler(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run()});
			} else {
				task = MethodFinder.invokeQuietly(runTaskAsyncMethod, getServer(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run()});
			}
		}
		return this;
	}

	public BukkitTaskWrapper scheduleLater(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
		if (plugin.isEnabled()) {
			if (task != null) throw new IllegalStateException(decode(1, FIRST_STRING_KEY));
			if (async) {
				task = MethodFinder.invokeQuietly(runLaterMethod, getScheduler(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run(), delay, timeUnit});
			} else {
				// milliseconds to server ticks
				task = MethodFinder.invokeQuietly(runLaterAsyncMethod, getServer(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run(), timeUnit.toMillis(delay) / 50L});
			}
		}
		return this;
	}

	public BukkitTaskWrapper scheduleTimer(JavaPlugin plugin, long delay, long period, TimeUnit timeUnit) {
		if (plugin.isEnabled()) {
			if (task != null) throw new IllegalStateException(decode(2, FIRST_STRING_KEY));
			if (async) {
				task = MethodFinder.invokeQuietly(runTimerAsyncMethod, getScheduler(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run(), delay, period, timeUnit});
			} else {
				// milliseconds to server ticks
				task = MethodFinder.invokeQuietly(runTimerMethod, getServer(), new Object[]{plugin, (Consumer<Object>) unused -> runnable.run(), timeUnit.toMillis(delay) / 50L, timeUnit.toMillis(period) / 50L});
			}
		}
		return this;
	}

	// ----

	// Bootstrap that links call sites to the string decryption method a(int, long)
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(BukkitTaskWrapper.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 29, 67),
							BukkitTaskWrapper.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 29, 67) + name
					+ StringDecoder7.D("", (byte) 29, 68) + type.toString(), e);
		}
	}

	// Decrypts a stored string without declaring the cipher's checked exceptions
	private static String decode(int index, long key) {
		try {
			return a(index, key);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void initStrings() {
		try {
			stringSeed = 5362358545049595165L;
			long key = stringSeed ^ 0x5851f26f791eaa2cL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			int count = 1;
			int step = 0;
			while (step < count) {
				switch (step) {
					case 0:
						encodedStrings[0] = StringDecoder7.C("", (byte) 'C', 67);
						encodedStrings[1] = StringDecoder7.D("", (byte) 'C', 68);
						encodedStrings[2] = StringDecoder7.C("", (byte) 'C', 67);
						encodedStrings[3] = StringDecoder7.D("", (byte) 'C', 68);
						encodedStrings[4] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[5] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[6] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[7] = StringDecoder7.F("", (byte) 'C', 70);
						encodedStrings[8] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[9] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[10] = StringDecoder7.B("", (byte) 'C', 66);
						encodedStrings[11] = StringDecoder7.F("", (byte) 'C', 70);
						encodedStrings[12] = StringDecoder7.B("", (byte) 'C', 66);
						encodedStrings[13] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[14] = StringDecoder7.A("", (byte) 'C', 65);
						encodedStrings[15] = StringDecoder7.C("", (byte) 'C', 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.D("", (byte) 'C', 68);
						encodedStrings[1] = StringDecoder7.B("", (byte) 'C', 66);
						encodedStrings[2] = StringDecoder7.A("", (byte) 'C', 65);
						encodedStrings[3] = StringDecoder7.C("", (byte) 'C', 67);
						encodedStrings[4] = StringDecoder7.B("", (byte) 'C', 66);
						encodedStrings[5] = StringDecoder7.A("", (byte) 'C', 65);
						encodedStrings[6] = StringDecoder7.B("", (byte) 'C', 66);
						encodedStrings[7] = StringDecoder7.F("", (byte) 'C', 70);
						encodedStrings[8] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[9] = StringDecoder7.F("", (byte) 'C', 70);
						encodedStrings[10] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[11] = StringDecoder7.D("", (byte) 'C', 68);
						encodedStrings[12] = StringDecoder7.E("", (byte) 'C', 69);
						encodedStrings[13] = StringDecoder7.A("", (byte) 'C', 65);
						encodedStrings[14] = StringDecoder7.F("", (byte) 'C', 70);
						encodedStrings[15] = StringDecoder7.B("", (byte) 'C', 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("", (byte) 'C', 70);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.D("", (byte) 'C', 68);
						break;
				}
				++step;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static String a(int index, long key)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long mixedKey = key ^ 0x3dL ^ 0x5851f26f791eaa2cL;
		if (decodedStrings[index] == null) {
			SecretKeyFactory keyFactory;
			Cipher cipher;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 'a', 69));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (mixedKey >>> 56);
			int i = 1;
			while (i < 8) {
				keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
				++i;
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
			decodedStrings[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
