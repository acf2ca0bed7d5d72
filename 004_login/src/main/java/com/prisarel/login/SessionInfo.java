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

import lombok.Generated;
import lombok.Getter;

public class SessionInfo {

	private static long keyLongG;
	private static long keyLongF;
	private static int intKeyA;
	private static int decryptedCacheSize;
	private static int encodedStringCount;
	private static int intKeyD;
	private final String serverName;
	private static long keyLongD;
	private static long keyLongB;
	private static int intKeyB;
	private static long keyLongA;
	private static int intKeyE;
	private final String displayName;
	private static long keyLongJ;
	private static long keyLongI;
	@Getter
	private final String username;
	private static String[] encodedStrings;
	@Getter
	private final PluginPlatform credentials;
	private static int intKeyF = 0 >>> 76 | 0 << (~76 + 1);
	private static long keyLongE;
	private static long keyLongH;
	private static long decryptKey;
	@Getter
	private final boolean remember;
	private static int intKeyC;
	private static String[] decryptedStrings;
	private static long keyLongC;
	static {
		keyLongB = Long.reverse(-4963510577482518419L);
		keyLongA = Long.reverse(-7926335344172072960L);
		intKeyA = (4194304 >>> 54 | 4194304 << (~54 + 1)) & ~0;
		keyLongD = Long.reverse(-4963510577482518419L);
		keyLongC = Long.reverse(-7926335344172072960L);
		intKeyB = Integer.reverse(1073741824);
		keyLongF = Long.reverse(-4963510577482518419L);
		keyLongE = Long.reverse(-7926335344172072960L);
		intKeyC = (48 >>> 4 | 48 << (~4 + 1));
		keyLongI = Long.reverse(2962824766689554541L);
		intKeyD = 262144 >>> 176 | 262144 << (~176 + 1);
		keyLongJ = Long.reverse(2962824766689554541L);
		intKeyE = (5120 >>> 234 | 5120 << (~234 + 1)) & ~0;
		keyLongG = Long.reverse(-4963510577482518419L);
		keyLongH = Long.reverse(-7926335344172072960L);
		decryptedCacheSize = 3 >>> 127 | 3 << (~127 + 1);
		encodedStringCount = (48 >>> 67 | 48 << (~67 + 1)) & ~0;
		decryptedStrings = new String[decryptedCacheSize];
		encodedStrings = new String[encodedStringCount];
		initStrings();
	}
	private static void initStrings() {
		try {
			decryptKey = -5328529740833195811L;
			long l = decryptKey ^ 0x387aa55ba3d08771L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory secretc = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] byts = new byte[8];
			byts[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; i++) {
				byts[i] = (byte) (l << i * 8 >>> 56);
			}
			cipher.init(2, secretc.generateSecret(new DESKeySpec(byts)), new IvParameterSpec(new byte[8]));
			int i = 1;
			for (int i1 = 0; i1 < i; i1++) {
				switch (i1) {
				case 0:
					encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
					encodedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
					encodedStrings[2] = StringDecoder7.A("", (byte) 83, 65);
					encodedStrings[3] = StringDecoder7.F("", (byte) 83, 70);
					encodedStrings[4] = StringDecoder7.E("", (byte) 83, 69);
					encodedStrings[5] = StringDecoder7.B("", (byte) 83, 66);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
					encodedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
					encodedStrings[2] = StringDecoder7.D("", (byte) 83, 68);
					encodedStrings[3] = StringDecoder7.B("", (byte) 83, 66);
					encodedStrings[4] = StringDecoder7.A("", (byte) 83, 65);
					encodedStrings[5] = StringDecoder7.B("", (byte) 83, 66);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
					break;
				default:
					break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		try {
			CallSite callSite = new MutableCallSite(caller.findStatic(SessionInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 23, 68), SessionInfo.class.getClassLoader())).asType(type));
			return callSite;
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 23, 65) + name + StringDecoder7.C("", (byte) 23, 67) + type.toString(), e);
		}
	}
	@Generated
	public SessionInfo(String username, String displayName, String serverName, PluginPlatform credentials, boolean remember) {
		this.username = username;
		this.displayName = displayName;
		this.serverName = serverName;
		this.credentials = credentials;
		this.remember = remember;
	}
	@Generated
	public String getDisplayName() {
		return displayName;
	}
	@Generated
	public String getServerName() {
		return serverName;
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	@Override
	@Generated
	public String toString() {
		return concat0(intKeyF, keyLongA ^ keyLongB) + getUsername() + concat1(intKeyA, keyLongC ^ keyLongD) + getDisplayName() + concat2(intKeyB, keyLongE ^ keyLongF) + getServerName() + concat3(intKeyC, keyLongI) + getCredentials() + concat4(intKeyD, keyLongJ) + isRemember() + concat5(intKeyE, keyLongG ^ keyLongH);
	}
	private static String concat0(int intKeyF, long keyH) {
		final SessionInfo.CallSiteCache cache = SessionInfo.CallSiteCache.cells.get(0);
		SessionInfo.CallSiteCache cache0 = cache;
		if (cache0 == null) {
			try {
				cache0 = SessionInfo.CallSiteCache.keep(0, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache0 = SessionInfo.CallSiteCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache0.get()).getTarget().invokeExact(intKeyF, keyH);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static MethodHandle bootstrapHandle() {
		final SessionInfo.CallSiteCache cache1 = SessionInfo.CallSiteCache.cells.get(1);
		SessionInfo.CallSiteCache cache2 = cache1;
		if (cache2 == null) {
			try {
				cache2 = SessionInfo.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SessionInfo.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cache2 = SessionInfo.CallSiteCache.keep(1, null, SessionInfo.CallSiteCache.failure(error));
			} catch (java.lang.LinkageError error) {
				cache2 = SessionInfo.CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) cache2.get();
	}
	private static MethodType bootstrapType() {
		Class[] classtype = new Class[3];
		classtype[0] = MethodHandles.Lookup.class;
		classtype[1] = String.class;
		classtype[2] = MethodType.class;
		return MethodType.methodType(Object.class, classtype);
	}
	private static MethodType stringConcatType() {
		Class[] classtype = new Class[2];
		classtype[0] = int.class;
		classtype[1] = long.class;
		return MethodType.methodType(String.class, classtype);
	}
	private static String concat1(int intKeyA, long keyD) {
		final SessionInfo.CallSiteCache cache3 = SessionInfo.CallSiteCache.cells.get(2);
		SessionInfo.CallSiteCache cache4 = cache3;
		if (cache4 == null) {
			try {
				cache4 = SessionInfo.CallSiteCache.keep(2, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache4 = SessionInfo.CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache4.get()).getTarget().invokeExact(intKeyA, keyD);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static String concat2(int intKeyB, long keyF) {
		final SessionInfo.CallSiteCache cache5 = SessionInfo.CallSiteCache.cells.get(3);
		SessionInfo.CallSiteCache cache6 = cache5;
		if (cache6 == null) {
			try {
				cache6 = SessionInfo.CallSiteCache.keep(3, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache6 = SessionInfo.CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache6.get()).getTarget().invokeExact(intKeyB, keyF);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static String concat3(int intKeyC, long keyI) {
		final SessionInfo.CallSiteCache cache7 = SessionInfo.CallSiteCache.cells.get(4);
		SessionInfo.CallSiteCache cache8 = cache7;
		if (cache8 == null) {
			try {
				cache8 = SessionInfo.CallSiteCache.keep(4, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache8 = SessionInfo.CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache8.get()).getTarget().invokeExact(intKeyC, keyI);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static String concat4(int intKeyD, long keyJ) {
		final SessionInfo.CallSiteCache cache9 = SessionInfo.CallSiteCache.cells.get(5);
		SessionInfo.CallSiteCache cache10 = cache9;
		if (cache10 == null) {
			try {
				cache10 = SessionInfo.CallSiteCache.keep(5, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache10 = SessionInfo.CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache10.get()).getTarget().invokeExact(intKeyD, keyJ);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static String concat5(int intKeyE, long keyH) {
		final SessionInfo.CallSiteCache cache11 = SessionInfo.CallSiteCache.cells.get(6);
		SessionInfo.CallSiteCache cache12 = cache11;
		if (cache12 == null) {
			try {
				cache12 = SessionInfo.CallSiteCache.keep(6, SessionInfo.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConcatType()), null);
			} catch (java.lang.LinkageError error) {
				cache12 = SessionInfo.CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cache12.get()).getTarget().invokeExact(intKeyE, keyH);
		} catch (Throwable thrown) {
			throw SessionInfo.CallSiteCache.pass(thrown);
		}
	}
	private static final class CallSiteCache {

		final Object value;
		final java.lang.LinkageError error;
		static final AtomicReferenceArray<SessionInfo.CallSiteCache> cells = new AtomicReferenceArray<>(7);
		CallSiteCache(Object value, java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static SessionInfo.CallSiteCache keep(int index, Object value, java.lang.LinkageError error) {
			cells.compareAndSet(index, null, new SessionInfo.CallSiteCache(value, error));
			return cells.get(index);
		}
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		static Object site(MethodHandle bootstrap, Object... bootstrap_args) {
			try {
				Object bsm = bootstrap.invokeWithArguments(bootstrap_args);
				if (!(bsm instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) bsm).getTarget().type().equals(bootstrap_args[2])) {
					throw new WrongMethodTypeException();
				}
				return bsm;
			} catch (Error er) {
				throw er;
			} catch (Throwable er) {
				throw new java.lang.BootstrapMethodError(er);
			}
		}
		static Object constant(MethodHandle bootstrap_methodhandle, Object... bootstrap_args) {
			try {
				if (bootstrap_methodhandle.type().parameterCount() < 2 || bootstrap_methodhandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new java.lang.BootstrapMethodError();
				}
				return MethodHandles.identity((java.lang.Class<?>) bootstrap_args[2]).invoke(bootstrap_methodhandle.invokeWithArguments(bootstrap_args));
			} catch (Error er) {
				throw er;
			} catch (Throwable er) {
				throw new java.lang.BootstrapMethodError(er);
			}
		}
		static java.lang.LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof java.lang.LinkageError) {
				return (java.lang.LinkageError) thrown.getCause();
			}
			java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof java.lang.IllegalAccessException) {
				error = new java.lang.IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof java.lang.NoSuchMethodException) {
				error = new java.lang.NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof java.lang.NoSuchFieldException) {
				error = new java.lang.NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
			throw (T) t;
		}
	}
	// Resolved by name ("a") through the bootstrap method, so the name must stay.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long l = key ^ 0x49L ^ 0x387aa55ba3d08771L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory skf;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
			}
			byte[] keyarray = new byte[8];
			keyarray[0] = (byte) (l >>> 56);
			for (int j = 1; j < 8; j++) {
				keyarray[j] = (byte) (l << j * 8 >>> 56);
			}
			cipher.init(2, skf.generateSecret(new DESKeySpec(keyarray)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}
}
