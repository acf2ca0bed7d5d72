package com.prisarel.login;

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

import org.bukkit.plugin.PluginManager;

public class LoginPluginHook implements ValueHolder, NullableProvider, LoginService {
	private final nLoginBukkit plugin;
	private ClientModHandler pageCache;
	private NpcDetector npcDetector;
	@Override
	public void start() {
		AuthConfig config = plugin.getLoginConfig();
		PluginManager pm = plugin.getServer().getPluginManager();
		if ((System.getProperty(decryptSite0(decryptKeyA, keyMaskA ^ keyMaskB)) == null && pm.getPlugin(decryptSite1(flagA, keyMaskC ^ keyMaskD)) != null)) {
			try {
				if (pageCache == null) {
					pageCache = new ClientModHandler(plugin, useCache != 0);
				} else {
					pageCache.onFeatureChange(config);
				}
			} catch (Throwable e) {
				Logger2.error(decryptSite2(flagB, keyE), e);
				pageCache = null;
			}
		} else if (pageCache != null) {
			pageCache.shutdown();
			pageCache = null;
		}
		if (pm.getPlugin(decryptSite3(flagC, keyF)) != null) {
			npcDetector = new NpcDetector();
		}
	}
	@Override
	public void stop() {
		if (pageCache != null) {
			pageCache.shutdown();
			pageCache = null;
		}
	}
	@Override
	public SecureMessageSender getMessages() {
		throw new UnsupportedOperationException(decryptSite4(maskC, keyH ^ keyI));
	}
	@Override
	public AuthState2 getSettings() {
		throw new UnsupportedOperationException(decryptSite5(maskA & maskB, keyG));
	}
	@Override
	public ClientModHandler getValue() {
		return pageCache;
	}
	@Override
	public NpcDetector get3() {
		return npcDetector;
	}

	public LoginPluginHook(nLoginBukkit plugin) {
		this.plugin = plugin;
	}
	@Override
	public void onReload(AuthConfig config) {
		start();
	}
	private static long keySeed, keyI = Long.reverse(6485183463413514240L), 
			keyE = Long.reverse(-2762970875322155290L), 
			keyMaskC = Long.reverse(-8959923962583957786L), 
			keyMaskD = Long.reverse(6485183463413514240L), 
			keyF = Long.reverse(-2762970875322155290L), 
			keyMaskA = Long.reverse(-8959923962583957786L), 
			keyMaskB = Long.reverse(6485183463413514240L), 
			keyH = Long.reverse(-8959923962583957786L), keyG = Long.reverse(-2762970875322155290L);
	private static int flagB = Integer.reverse(1073741824), useCache = (16 >>> 36 | 16 << ~36 + 1) & ~0, 
			flagA = Integer.reverse(Integer.MIN_VALUE), 
			flagC = 24576 >>> 109 | 24576 << ~109 + 1, 
			maskB = Integer.reverse(-1), 
			decryptKeyA = Integer.reverse(0), 
			maskC = (-2147483646 >>> 31 | -2147483646 << -31) & ~0, 
			
			stringCount= 196608 >>> 207 | 196608 << -207, 
			stringTableSize = 768 >>> 167 | 768 << ~167 + 1,
			maskA = (268435456 >>> 186 | 268435456 << ~186 + 1) & ~0
					;
	private static String[] encodedStrings = new String[stringTableSize];
	private static String[] decodedStrings = new String[stringCount];

	static {
		initStrings();
	}

	// Fills the table of encrypted strings that a(int, long) decrypts on demand
	private static void initStrings() {
		try {
			keySeed = 7456894237690291649L;
			long key = keySeed ^ 0x894cb2abb5f24734L;
			Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[Long.BYTES];
			keyBytes[0] = (byte) (key >>> Byte.SIZE * 7);
			for (int i = 1; i < Long.BYTES; i++) {
				keyBytes[i] = (byte) (key << (i * Byte.SIZE) >>> Byte.SIZE * 7);
			}
			decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Long.BYTES]));
			int segmentCount = 1;
			for (int segment = 0; segment < segmentCount; segment++) {
				switch (segment) {
					case 0:
						encodedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
						encodedStrings[1] = StringDecoder7.B("", (byte) 31, 66);
						encodedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
						encodedStrings[3] = StringDecoder7.B("", (byte) 31, 66);
						encodedStrings[4] = StringDecoder7.C("", (byte) 31, 67);
						encodedStrings[5] = StringDecoder7.E("", (byte) 31, 69);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
						encodedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
						encodedStrings[2] = StringDecoder7.D("", (byte) 31, 68);
						encodedStrings[3] = StringDecoder7.A("", (byte) 31, 65);
						encodedStrings[4] = StringDecoder7.C("", (byte) 31, 67);
						encodedStrings[5] = StringDecoder7.A("", (byte) 31, 65);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
						break;
					default:
						break;
				}
			}
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}
	// Decrypts and caches the string table entry with the given index; looked up by name from bootstrap
	private static String a(int keyB, long keyC)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = (keyC ^ 0x5aL) ^ 0x894cb2abb5f24734L;
		if (decodedStrings[keyB] == null) {
			Cipher decryptCipher;
			SecretKeyFactory factory;
			try {
				decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception failure) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 50, 70));
			}
			byte[] keyBytes = new byte[Long.BYTES];
			keyBytes[0] = (byte) (key >>> Byte.SIZE * 7);
			for (int shiftBit = 1; shiftBit < Long.BYTES; ++shiftBit) {
				keyBytes[shiftBit] = (byte) (key << shiftBit * Byte.SIZE >>> Byte.SIZE * 7);
			}
			decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[Long.BYTES]));
			decodedStrings[keyB] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[keyB])), StandardCharsets.UTF_8);
		}
		return decodedStrings[keyB];
	}
	// Bootstrap for the string call sites: links them to a(int, long)
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginPluginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 90, 68),
							LoginPluginHook.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name
					+ StringDecoder7.E("", (byte) 90, 69) + type.toString(), e);
		}
	}
	private static <E extends Throwable> RuntimeException rethrow(final Throwable err)
			throws E {
		throw (E) err;
	}
	
	private static MethodHandle bootstrapHandle() {
		CallSiteCache hold = CallSiteCache.cells.get(1);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginPluginHook.class,
						"", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				hold = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError e) {
				hold = CallSiteCache.store(1, null, e);
			}
		}
		return (MethodHandle) hold.get();
	}
	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static final class CallSiteCache {
		final static AtomicReferenceArray<CallSiteCache> cells = 
				new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;
		CallSiteCache(Object v, LinkageError e) { value = v; error = e; }
		static CallSiteCache store(int index, Object v, LinkageError e) {
			cells.compareAndSet(index, null, new CallSiteCache(v, e));
			return cells.get(index);
		}
		Object get() {
			if (error != null) throw error;
			return value;
		}
		static Object link(MethodHandle h, Object... args) {
			try {
				Object r = h.invokeWithArguments(args);
				if (!(r instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return r;
			} catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
		}
		static Object constantOf(MethodHandle h, Object... args) {
			try {
				if (h.type().parameterCount() >= 2 && h.type().parameterType(0) == MethodHandles.Lookup.class)
					return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
				throw new BootstrapMethodError();
			} catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
		}
		static LinkageError toLinkageError(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError r = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
			r.initCause(e.getCause() == null ? e : e.getCause());
			return r;
		}
		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }
	}

	private static String decryptSite0(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(0);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}
	private static String decryptSite1(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(2);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}
	private static String decryptSite2(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(3);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}
	private static String decryptSite3(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(4);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}
	private static String decryptSite4(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(5);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}
	private static String decryptSite5(int keyFirst, long keySecond) {
		CallSiteCache hold = CallSiteCache.cells.get(6);
		if (hold == null) {
			try {
				hold = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType()), null);
			} catch (LinkageError e) {
				hold = CallSiteCache.store(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) hold.get()).getTarget().invokeExact(keyFirst, keySecond);
		} catch (Throwable t) {
			throw CallSiteCache.rethrowUnchecked(t);
		}
	}

}
