package com.prisarel.login;

import java.util.Properties;

import lombok.Getter;

public class StorageSettings {
	@Getter private final String name;
	@Getter private final String label;
	@Getter private final String host;
	@Getter private final int port;

	@Getter private final String token;
	@Getter private final Properties options;

	private StorageSettings(String name, int port, String label, String host, String token, Properties options) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException(linkString4(keyIndexA, keyMaskA ^ keyMaskB));
		} else if (port <= 0 || port > maxPort) {
			throw new IllegalArgumentException(linkString3(keyIndexE, keyMaskC) + port);
		} else if (label == null || label.isEmpty()) {
			throw new IllegalArgumentException(linkString2(keyIndexF, keyMaskD ^ keyMaskE));
		} else if (host == null) {
			throw new IllegalArgumentException(linkString0(keyIndexD, keyMaskF ^ keyMaskG));
		} else if (token == null) {
			throw new IllegalArgumentException(linkString1(keyIndexC & keyIndexK, keyMaskH));
		}

		this.name = name;
		this.port = port;
		this.label = label;
		this.host = host;
		this.token = token;
		this.options = options;
	}

	public static StorageSettings create(String name, int port, String label, String host, String token, Properties options) {
		return new StorageSettings(name, port, label, host, token, options);
	}

	private static long keyMaskA = Long.reverse(-3216040998480038996L);
	private static long keyMaskB = Long.reverse(576460752303423488L);
	private static int keyIndexA = Integer.reverse(0);

	public static StorageSettings parse(String uri, String label, String host, String token, Properties options, int defaultPort) {
		String[] split = uri.split(linkString5(keyIndexL & keyIndexM, keyMaskI));
		int port;
		try {
			port = split.length > keyIndexH ? Integer.parseInt(split[keyIndexG]) : defaultPort;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(linkString6(keyIndexI, keyMaskJ ^ keyMaskK) + split[keyIndexB]);
		}

		String name = split.length > 0 ? split[keyIndexJ] : uri;
		return create(name, port, label, host, token, options);
	}

	private static final String[] encryptedStrings;
	private static final String[] decryptedCache;
	private static long desKeySeed;

	private static long keyMaskC, keyMaskD, keyMaskE, keyMaskF, keyMaskG, keyMaskH, keyMaskI, keyMaskJ, keyMaskK;
	private static int keyIndexB, keyIndexC, keyIndexD, keyIndexE, keyIndexF, keyIndexG, keyIndexH, keyIndexI, keyIndexJ, keyIndexK, keyIndexL, keyIndexM, encryptedCount;
	private static int maxPort = (536862720 >>> 77 | 536862720 << -77) & ~0;
	private static int cacheCount = (14680064 >>> 181 | 14680064 << -181) & ~0;
	static {
		keyMaskC = Long.reverse(-2639580246176615508L);
		keyIndexD = 12288 >>> 236 | 12288 << ~236 + 1;
		keyIndexE = 64 >>> 134 | 64 << -134;
		keyIndexF = 4194304 >>> 53 | 4194304 << ~53 + 1;
		keyMaskD = Long.reverse(-3216040998480038996L);
		keyMaskE = Long.reverse(576460752303423488L);
		keyMaskF = Long.reverse(-3216040998480038996L);
		keyMaskG = Long.reverse(576460752303423488L);
		keyIndexC = Integer.reverse(536870912);
		keyIndexK = Integer.reverse(-1);
		keyMaskH = Long.reverse(-2639580246176615508L);
		keyIndexL = Integer.reverse(-1610612736);
		keyIndexM = Integer.reverse(-1);
		keyMaskI = Long.reverse(-2639580246176615508L);
		keyIndexH = 16 >>> 132 | 16 << -132;
		keyIndexG = 262144 >>> 18 | 262144 << ~18 + 1;
		keyIndexI = 50331648 >>> 151 | 50331648 << -151;
		keyMaskJ = Long.reverse(-3216040998480038996L);
		keyMaskK = Long.reverse(576460752303423488L);
		keyIndexB = 4096 >>> 44 | 4096 << -44;
		keyIndexJ = Integer.reverse(0);
		encryptedCount = Integer.reverse(-536870912);
		encryptedStrings = new String[encryptedCount];
		decryptedCache = new String[cacheCount];
		initEncryptedStrings();
	}

	// Fills the encrypted string table; entries are decrypted lazily by a(int, long).
	private static void initEncryptedStrings() {
		desKeySeed = 3876615705949010635L;
		long key = desKeySeed ^ 0x1f61fc9f0a38f3c3L;
		try {
			javax.crypto.Cipher decipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}));
			javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(key << (i * 8) >>> 56);
			decipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			for (int i = 0, n = 1; i < n; i++) {
				switch (i) {
					case 0:
						encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
						encryptedStrings[1] = StringDecoder7.F("", (byte)60, 70);
						encryptedStrings[2] = StringDecoder7.B("", (byte)60, 66);
						encryptedStrings[3] = StringDecoder7.D("", (byte)60, 68);
						encryptedStrings[4] = StringDecoder7.D("", (byte)60, 68);
						encryptedStrings[5] = StringDecoder7.B("", (byte)60, 66);
						encryptedStrings[6] = StringDecoder7.D("", (byte)60, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.D("", (byte)60, 68);
						encryptedStrings[1] = StringDecoder7.A("", (byte)60, 65);
						encryptedStrings[2] = StringDecoder7.D("", (byte)60, 68);
						encryptedStrings[3] = StringDecoder7.B("", (byte)60, 66);
						encryptedStrings[4] = StringDecoder7.A("", (byte)60, 65);
						encryptedStrings[5] = StringDecoder7.F("", (byte)60, 70);
						encryptedStrings[6] = StringDecoder7.D("", (byte)60, 68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("", (byte)60, 69);
						break;
				}
			}
		} catch (Throwable t) { throw rethrow(t); }
	}

	// Looked up by name from bootstrap, so it keeps the name "a".
	private static String a(int i, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
		key ^= 0x10 ^ 0x1f61fc9f0a38f3c3L;
		if (decryptedCache[i] == null) {
			javax.crypto.Cipher cipher; javax.crypto.SecretKeyFactory keyFactory;
			try { cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{})); keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{})); }
			catch (Exception e) { throw new RuntimeException(StringDecoder7.F("", (byte)62, 70)); }
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int j = 1; j < 8; j++) keyBytes[j] = (byte)(key << (j * 8) >>> 56);
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			decryptedCache[i] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[i])), java.nio.charset.StandardCharsets.UTF_8);
		}
		return decryptedCache[i];
	}

	private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
		try {
			return new java.lang.invoke.MutableCallSite(
					lookup.findStatic(StorageSettings.class, new String(new byte[]{97}), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)65, 67), StorageSettings.class.getClassLoader()))
							.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte)65, 66) + name + StringDecoder7.C("", (byte)65, 67) + type.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

	// Each call site is linked lazily through bootstrap and cached in CallLinker.cells.
	private static String linkString0(int L, long I) { CallLinker keys = CallLinker.cells.get(0); if (keys == null) { try {keys = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(0, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static java.lang.invoke.MethodHandle bootstrapHandle() { CallLinker entries = CallLinker.cells.get(1); if (entries == null) { try {entries = CallLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(StorageSettings.class, "", bootstrapType()), null);} catch (ReflectiveOperationException e) { entries = CallLinker.keep(1, null, CallLinker.failure(e)); } catch (LinkageError e) { entries = CallLinker.keep(1, null, e); } } return (java.lang.invoke.MethodHandle)entries.get(); }
	private static java.lang.invoke.MethodType bootstrapType() { java.lang.Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class }; return java.lang.invoke.MethodType.methodType(Object.class, parameters); }
	private static java.lang.invoke.MethodType stringType() { java.lang.Class<?>[] parameters = { int.class, long.class }; return java.lang.invoke.MethodType.methodType(String.class, parameters); }
	private static String linkString1(int L, long I) { CallLinker keys = CallLinker.cells.get(2); if (keys == null) { try {keys = CallLinker.keep(2, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(2, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static String linkString2(int L, long I) { CallLinker keys = CallLinker.cells.get(3); if (keys == null) { try {keys = CallLinker.keep(3, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(3, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static String linkString3(int L, long I) { CallLinker keys = CallLinker.cells.get(4); if (keys == null) { try {keys = CallLinker.keep(4, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(4, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static String linkString4(int L, long I) { CallLinker keys = CallLinker.cells.get(5); if (keys == null) { try {keys = CallLinker.keep(5, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(5, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static String linkString5(int L, long I) { CallLinker keys = CallLinker.cells.get(6); if (keys == null) { try {keys = CallLinker.keep(6, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(6, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }
	private static String linkString6(int L, long I) { CallLinker keys = CallLinker.cells.get(7); if (keys == null) { try {keys = CallLinker.keep(7, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) { keys = CallLinker.keep(7, null, e); } } try { return (String)((java.lang.invoke.CallSite)keys.get()).getTarget().invokeExact(L, I); } catch (Throwable $$$) { throw CallLinker.pass($$$); } }

	private static final class CallLinker {
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallLinker>(8);
		final Object value; final LinkageError error;
		CallLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
		static CallLinker keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallLinker(value, error)); return cells.get(cell); }
		Object get() { if (error != null) throw error; return value; }
		static Object site(java.lang.invoke.MethodHandle handle, Object... bootstrapArgs) { try { Object site = handle.invokeWithArguments(bootstrapArgs); if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite)site).getTarget().type().equals(bootstrapArgs[2])) throw new java.lang.invoke.WrongMethodTypeException(); return site; } catch (Error e) { throw e; } catch (Throwable $$$) { throw new BootstrapMethodError($$$); } }
		static Object constant(java.lang.invoke.MethodHandle handle, Object... bootstrapArgs) { try { if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError(); return java.lang.invoke.MethodHandles.identity((Class<?>)bootstrapArgs[2]).invoke(handle.invokeWithArguments(bootstrapArgs)); } catch (Error e) { throw e; } catch (Throwable $$$) { throw new BootstrapMethodError($$$); } }
		static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError f = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) f = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) f = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) f = new NoSuchFieldError(e.getMessage()); f.initCause(e.getCause() == null ? e : e.getCause()); return f; }
		static <T extends Throwable> RuntimeException pass(Throwable $$$) throws T { throw (T)$$$; }
	}

}
