package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@AllArgsConstructor
public class HttpResponse {

	private static int flagMaskA = (Integer.rotateRight(1048576, 52)) & ~0;
	private static int flagMaskB = Integer.reverse(0);

	@Getter private final byte[] data;
	@Getter private final int code;
	@Getter private final Throwable error;

	private static int seedC = Integer.rotateRight(0, 233) & ~0;
	private static long seedD = Long.reverse(2895105669163584792L);
	private static int seedE = Integer.reverse(Integer.MIN_VALUE);
	private static long seedF = Long.reverse(2895105669163584792L);
	private static int keyG = (Integer.rotateRight(268435456, 219)) & ~0;
	private static long seedH = Long.reverse(5056833490301422872L);
	private static long seedI = Long.reverse(7926335344172072960L);
	private static int keyJ = Integer.reverse(-1073741824);
	private static long keyK = Long.reverse(2895105669163584792L);
	private static long cipherSeed;
	private static String[] encodedStrings;
	private static String[] decodedCache;
	private static int cacheSize = Integer.reverse(536870912);
	private static int encodedSize = Integer.reverse(536870912);
	static {
		initTables();
	}
	private static void initTables() {
		decodedCache = new String[cacheSize];
		encodedStrings = new String[encodedSize];
		initStrings();
	}

	public String getText() {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	// flagMaskA is 1 and flagMaskB is 0, so this is true exactly when code is non-zero
	public boolean isFlagged() {
		return (code != 0 ? (flagMaskA & 1) != 0 : (flagMaskB & 1) != 0);
	}

	public HttpResponse(byte[] data, int code) {
		this(data, code, (Throwable) null);
	}

	// the text between the fields comes from the invokedynamic call sites
	@Override
	@Generated
	public String toString() {
		return dispatch0(seedC, seedD) + Arrays.toString(getData()) + dispatch1(seedE, seedF) + getCode() + dispatch2(keyG, seedH ^ seedI) + getError() + dispatch3(keyJ, keyK);
	}

	private static void initStrings() {
		try {
			cipherSeed = 1779183150616720482L;
			long s = cipherSeed ^ 0xbfe121ec21bb546cL;
			final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(s >>> 56);
			for (int idx = 1; idx < 8; ++idx) {
				keyBytes[idx] = (byte)(s << (idx * 8) >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int site = 1;
			for (int step = 0; step < site; step++) {
			switch (step) {
			case 0:
				encodedStrings[0] = StringDecoder7.B("", (byte)22, 66);  encodedStrings[1] = StringDecoder7.A("", (byte)22, 65);  encodedStrings[2] = StringDecoder7.E("", (byte)22, 69);  encodedStrings[3] = StringDecoder7.E("", (byte)22, 69);  
				break;
			case 1:
				encodedStrings[0] = StringDecoder7.C("", (byte)22, 67);  encodedStrings[1] = StringDecoder7.D("", (byte)22, 68);  encodedStrings[2] = StringDecoder7.B("", (byte)22, 66);  encodedStrings[3] = StringDecoder7.F("", (byte)22, 70);  
				break;
			case 2:
				encodedStrings[0] = StringDecoder7.C("", (byte)22, 67);  
				break;
			case 4:
				encodedStrings[0] = StringDecoder7.D("", (byte)22, 68);  
				break;
			default:
				break;
			} } } catch (Throwable thrown) { throw rethrow(thrown); }
	}

	// bootstrap method: binds each call site to the static method a(int, long)
	private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
		try {
			return new MutableCallSite(lookup.findStatic(HttpResponse.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)2, 69), HttpResponse.class.getClassLoader())).asType(methodType));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.C("", (byte)2, 67) + methodName + StringDecoder7.E("", (byte)2, 69) + methodType.toString(), ex);
		}
	}

	// decrypts the table entry at index once and caches it; looked up by the name "a"
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long s = seed ^ 0x76L ^ 0xbfe121ec21bb546cL;
		if (decodedCache[index] == null) {
			final Cipher cipher;
			final SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) { throw new RuntimeException(StringDecoder7.D("", (byte)32, 68)); }
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(s >>> 56);
			for (int idx = 1; idx < 8; ++idx) {
				keyBytes[idx] = (byte)(s << (idx * 8) >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decodedCache[index];
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	private static String dispatch0(int k0, long k1) {
		CallSiteCache entry = CallSiteCache.cells.get(0);
		if (entry == null) {
			try {
				entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType()), null);
			} catch (LinkageError thrown) {
				entry = CallSiteCache.keep(0, null, thrown);
			}
		}
		try {
			return (String) ((CallSite) entry.get()).getTarget().invokeExact(k0, k1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache entry = CallSiteCache.cells.get(1);
		if (entry == null) {
			try {
				final MethodHandle value;
				Class<?> owner = HttpResponse.class;
				value = MethodHandles.lookup().findStatic(owner, "", bootstrapType());
				entry = CallSiteCache.keep(1, value, null);
			} catch (ReflectiveOperationException thrown) {
				entry = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
			} catch (LinkageError thrown) {
				entry = CallSiteCache.keep(1, null, thrown);
			}
		}
		return (MethodHandle) entry.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType dispatchType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}
	private static String dispatch1(int k0, long k1) {
		CallSiteCache entry = CallSiteCache.cells.get(2);
		if (entry == null) {
			try {
				entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType()), null);
			} catch (LinkageError thrown) {
				entry = CallSiteCache.keep(2, null, thrown);
			}
		}
		try {
			return (String) ((CallSite) entry.get()).getTarget().invokeExact(k0, k1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	private static String dispatch2(int k0, long k1) {
		CallSiteCache entry = CallSiteCache.cells.get(3);
		if (entry == null) {
			try {
				entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType()), null);
			} catch (LinkageError thrown) {
				entry = CallSiteCache.keep(3, null, thrown);
			}
		}
		try {
			return (String) ((CallSite) entry.get()).getTarget().invokeExact(k0, k1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	private static String dispatch3(int k0, long k1) {
		CallSiteCache entry = CallSiteCache.cells.get(4);
		if (entry == null) {
			try {
				entry = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType()), null);
			} catch (LinkageError thrown) {
				entry = CallSiteCache.keep(4, null, thrown);
			}
		}
		try {
			return (String) ((CallSite) entry.get()).getTarget().invokeExact(k0, k1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);

		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return made;
			} catch (Error thrown) {
				throw thrown;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error thrown) {
				throw thrown;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}

			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}

			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
