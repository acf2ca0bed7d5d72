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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RuntimeProfile {
	
	private final String prefix;
	
	private final String suffix;
	
	private final String label;
	
	private final ConnectionMode source;
	
	private final boolean enabled;
	
	@Override
	public String toString() {
		return decryptSite0(zeroMask, cipherSeedB ^ cipherSeedD) + getPrefix()
			+ decryptSite1(offsetE, cipherSeedF) + getSuffix()
			+ decryptSite2(offsetG, cipherSeedH ^ cipherSeedI) + getLabel()
			+ decryptSite3(maskJ & maskK, cipherSeedL) + getSource()
			+ decryptSite4(maskM, cipherSeedN ^ cipherSeedO) + isEnabled()
			+ decryptSite5(maskP, cipherSeedQ ^ cipherSeedR);
	}

	public String getLabel() {
		return label;
	}

	public ConnectionMode getSource() {
		return source;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getPrefix() {
		return prefix;
	}

	public RuntimeProfile(String prefix, String suffix, String label, ConnectionMode source, boolean enabled) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.label = label;
		this.source = source;
		this.enabled = enabled;
	}

	private static int offsetE;
	private static int offsetG;
	private static long keySeed;
	private static long cipherSeedB;
	private static long cipherSeedD;
	private static long cipherSeedF;
	private static long cipherSeedH;
	private static long cipherSeedI;
	private static int maskJ;
	private static int maskK;
	private static long cipherSeedL;
	private static int maskM;
	private static long cipherSeedN;
	private static long cipherSeedO;
	private static int maskP;
	private static long cipherSeedQ;
	private static long cipherSeedR;
	private static int cacheSize;
	private static int encryptedSize;
	private static String[] encryptedStrings;
	private static String[] decryptCache;
	
	private static int zeroMask = Integer.reverse(0);

	// Looked up by name from the bootstrap method, so the name must stay "a".
	private static String a(int index, long keyParam) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long seed = keyParam ^ 0xCL ^ 0x1D058ED452787D8BL;

		if (decryptCache[index] == null) {
			SecretKeyFactory skf;
			Cipher cipher;
			
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70));
			}
			
			byte[] bytes = new byte[8];
			bytes[0] = (byte)(seed >>> 56L);
			for (int i = 1; i < 8; i++)
				bytes[i] = (byte)(seed << (i * 8) >>> 56L);
			
			cipher.init(Cipher.DECRYPT_MODE,
				skf.generateSecret(new DESKeySpec(bytes)),
				new IvParameterSpec(new byte[8])
			);
			
			decryptCache[index] = new String(cipher.doFinal(
				Base64.getDecoder().decode(encryptedStrings[index])),
				StandardCharsets.UTF_8
			);
		}
		
		return decryptCache[index];
	}

	static {
		// Index and key pairs for the encrypted toString segments
		cipherSeedB = Long.reverse(-1833382709760031764L);
		cipherSeedD = Long.reverse(3458764513820540928L);
		offsetE = (2 >>> 1 | 2 << ~1 + 1) & ~0;
		cipherSeedF = Long.reverse(-2986304214366878740L);
		offsetG = (1 >>> 159 | 1 << ~159 + 1) & ~0;
		cipherSeedH = Long.reverse(-1833382709760031764L);
		cipherSeedI = Long.reverse(3458764513820540928L);
		maskJ = Integer.reverse(-1073741824);
		maskK = -1 >>> 80 | -1 << -80;
		cipherSeedL = Long.reverse(-2986304214366878740L);
		maskM = 2 >>> 255 | 2 << ~255 + 1;
		cipherSeedN = Long.reverse(-1833382709760031764L);
		cipherSeedO = Long.reverse(3458764513820540928L);
		maskP = (2560 >>> 137 | 2560 << ~137 + 1) & ~0;
		cipherSeedQ = Long.reverse(-1833382709760031764L);
		cipherSeedR = Long.reverse(3458764513820540928L);
		cacheSize = 3145728 >>> 179 | 3145728 << -179;
		encryptedSize = (192 >>> 101 | 192 << -101) & ~0;
		decryptCache = new String[cacheSize];
		encryptedStrings = new String[encryptedSize];
		loadEncryptedStrings();
	}

	private static void loadEncryptedStrings() {
		try {
			keySeed = 4017376867096031591L;
			long seed = keySeed ^ 0x1D058ED452787D8BL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			
			byte[] bytes = new byte[8];
			bytes[0] = (byte)(seed >>> 56);
			for (int i = 1; i < 8; i++)
				bytes[i] = (byte)(seed << i * 8 >>> 56);
			
			cipher.init(Cipher.DECRYPT_MODE,
				skf.generateSecret(new DESKeySpec(bytes)),
				new IvParameterSpec(new byte[8])
			);
			
			int count = 1;
			for (int step = 0; step < count; step++) {
				switch (step) {
					case 0:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 113, 70);
						encryptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 113, 68);
						encryptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
						encryptedStrings[5] = StringDecoder7.F("", (byte) 113, 70);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
						encryptedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
						encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 113, 68);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 113, 69);
						encryptedStrings[5] = StringDecoder7.C("", (byte) 113, 67);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
						break;
					default:
						break;
				}
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	// Bootstrap for the string call sites: binds them to the static decrypt method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(RuntimeProfile.class,
				new String(new byte[] {97}, StandardCharsets.UTF_8),
				MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0, 69),
					RuntimeProfile.class.getClassLoader()))
				.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67) + name
				+ StringDecoder7.C("", (byte) 0, 67) + type.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}

	private static final class CallSiteLinkage {
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		static CallSiteLinkage keep(int i, Object value, LinkageError error) {
			cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
			return cells.get(i);
		}

		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object cs = bsm.invokeWithArguments(args);
				if (!(cs instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite)cs).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return cs;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError)e.getCause();
			LinkageError err = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				err = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				err = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				err = new NoSuchFieldError(e.getMessage());
			err.initCause(e.getCause() == null ? e : e.getCause());
			return err;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T)t;
		}

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
	}

	private static String decryptSite0(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(0, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RuntimeProfile.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(1, null, e);
			}
		return (MethodHandle)linked.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType siteType() {
		return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
	}

	private static String decryptSite1(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(2, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String decryptSite2(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(3, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String decryptSite3(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(4, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String decryptSite4(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(5, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String decryptSite5(int i, long k) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null)
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(6, null, e);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(i, k);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}
}
