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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HttpResponse {

	private final Throwable cause;
	private static int defaultFlags;
	private static String[] encryptedStrings;
	private static int codeLabelIndex;
	private final byte[] payload;
	private static int prefixIndex;
	private static int suffixIndex;
	private static long suffixKey;
	private static long codeLabelKey;
	private static long causeLabelKeyLow;
	private static String[] decryptedStrings;
	private static long prefixKey;
	private static int encryptedCount;
	private static int causeLabelIndex;
	private static int suffixMask;
	private static int defaultFlagsAlt = Integer.reverse(Integer.MIN_VALUE);
	private static int decryptedCount;
	private static long causeLabelKeyHigh;
	private final int code;
	private static long cipherKey;

	// Indices and keys passed to the label call sites used by toString()
	static {
		defaultFlags = Integer.reverse(0);
		prefixIndex = 0 >>> 145 | 0 << -145;
		prefixKey = Long.reverse(-8638688310675861212L);
		codeLabelIndex = 268435456 >>> 188 | 268435456 << ~188 + 1;
		codeLabelKey = Long.reverse(-8638688310675861212L);
		causeLabelIndex = Integer.reverse(1073741824);
		causeLabelKeyHigh = Long.reverse(4475793804227023140L);
		causeLabelKeyLow = Long.reverse(-5332261958806667264L);
		suffixIndex = 100663296 >>> 249 | 100663296 << -249;
		suffixMask = (-1 >>> 163 | -1 << -163) & ~0;
		suffixKey = Long.reverse(-8638688310675861212L);
		decryptedCount = 536870912 >>> 219 | 536870912 << -219;
		encryptedCount = Integer.reverse(536870912);
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initEncryptedStrings();
	}

	private static void initEncryptedStrings() {
		try {
			cipherKey = 2632665358794537084L;
			long key = cipherKey ^ 0x842c564d3cb0f295L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int variantCount = 1;
			for (int variant = 0; variant < variantCount; variant++) {
				switch (variant) {
					case 0:
						encryptedStrings[0] = StringDecoder7.D("",
								(byte) 17, 68);
						encryptedStrings[1] = StringDecoder7.B("",
								(byte) 17, 66);
						encryptedStrings[2] = StringDecoder7.B("",
								(byte) 17, 66);
						encryptedStrings[3] = StringDecoder7.A("",
								(byte) 17, 65);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.A("",
								(byte) 17, 65);
						encryptedStrings[1] = StringDecoder7.B("",
								(byte) 17, 66);
						encryptedStrings[2] = StringDecoder7.F("",
								(byte) 17, 70);
						encryptedStrings[3] = StringDecoder7.C("",
								(byte) 17, 67);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.A("",
								(byte) 17, 65);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("",
								(byte) 17, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public HttpResponse(byte[] payload, int code) {
		this(payload, code, null);
	}

	public HttpResponse(byte[] payload, int code, Throwable cause) {
		this.payload = payload;
		this.code = code;
		this.cause = cause;
	}

	public byte[] getPayload() {
		return payload;
	}

	public String asString() {
		if (payload == null) {
			return null;
		}
		return new String(payload, StandardCharsets.UTF_8);
	}

	public boolean hasFlag() {
		return code != 0 ? (defaultFlagsAlt & 1) != 0 : (defaultFlags & 1) != 0;
	}

	public int getCode() {
		return code;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return prefixLabel(prefixIndex, prefixKey) + Arrays.toString(getPayload())
				+ codeLabel(codeLabelIndex, codeLabelKey) + getCode()
				+ causeLabel(causeLabelIndex, causeLabelKeyHigh ^ causeLabelKeyLow) + getCause()
				+ suffixLabel(suffixIndex & suffixMask, suffixKey);
	}

	// Links a call site to the static decryption method "a"
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(HttpResponse.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("",
					(byte) 16, 66), HttpResponse.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("",
					(byte) 16, 66) + name + StringDecoder7.B("", (byte) 16, 66)
					+ type.toString(), e);
		}
	}

	// Decrypts and caches the string at the given index; looked up by name from bootstrap()
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = seed ^ 0x6dL ^ 0x842c564d3cb0f295L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("",
						(byte) 94, 68));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
			}
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String prefixLabel(int p0, long p1) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.cache(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.cache(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.throwCacheValue()).getTarget().invokeExact(p0, p1);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.cache(1,
						MethodHandles.lookup()
						.findStatic(HttpResponse.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				linked = CallSiteLinker.cache(1, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallSiteLinker.cache(1, null, error);
			}
		}
		return (MethodHandle) linked.throwCacheValue();
	}

	private static MethodType bootstrapType() {
		Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, args);
	}

	private static MethodType labelType() {
		Class<?>[] args = {int.class, long.class};
		return MethodType.methodType(String.class, args);
	}

	private static String codeLabel(int p0, long p1) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.cache(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.cache(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.throwCacheValue()).getTarget().invokeExact(p0, p1);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static String causeLabel(int p0, long p1) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.cache(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.cache(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.throwCacheValue()).getTarget().invokeExact(p0, p1);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static String suffixLabel(int p0, long p1) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.cache(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.cache(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.throwCacheValue()).getTarget().invokeExact(p0, p1);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static final class CallSiteLinker {

		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker cache(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		Object throwCacheValue() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle mh, Object... arguments) {
			try {
				Object result = mh.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle mh, Object... arguments) {
			try {
				if (mh.type().parameterCount() < 2
						|| mh.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(mh.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		static <Z extends Throwable> RuntimeException pass(Throwable throwable) throws Z {
			throw (Z) throwable;
		}
	}
}
