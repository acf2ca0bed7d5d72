package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unchecked")
public class EncryptedResources {

	private static long cipherKey;
	private static String[] encodedStrings;
	private static String[] decodedStrings;

	static {
		closeIndex = 0 >>> 17 | 0 << ~17+1;
		streamIndex = (0 >>> 141 | 0 << ~141+1) & ~0;
		defaultBufferSize = 8192 >>> 161 | 8192 << -161;
		readOffset = (0 >> 244 | 0 << -244) & ~0;
		endOfStream = (-1 >>> 204 | -1 << ~204+1) & ~0;
		writeOffset = (0 >>> 166 | 0 << ~166+1) & ~0;
		digestBufferSize = (67108864 >>> 205 | 67108864 << -205) & ~0;
		offset = (0 >>> 60 | 0 << ~60+1) & ~0;
		digestStart = Integer.reverse(0);
		byteMask = Integer.reverse(-16777216);
		byteOffset = (32768 >>> 7 | 32768 << -7) & ~0;
		radix = Integer.reverse(134217728);
		hexSubstringStart = 536870912 >>> 189 | 536870912 << ~189+1;
		useParentLoader = ((0 >>> 187 | 0 << ~187+1) & ~0);
		zeroValue = Integer.reverse(0);
		keyA = Long.reverse(-7705619614677625187L);
		keyB = Long.reverse(5908722711110090752L);
		parentResourcePrefix = 376 >>> 35 | 376 << -35;
		resourcePrefix = Integer.reverse(-201326592);
		stringCacheSize = ((16 << 28 | 16 >>> -28) & ~16);
		encodedCacheSize = (32768 >>> 239 | 32768 << -239) & ~0;
		chunkSize = (536870912 >>> 17 | 536870912 << ~17+1) & ~0;
		decodedStrings = new String[EncryptedResources.stringCacheSize];
		encodedStrings = new String[EncryptedResources.encodedCacheSize];
		initEncodedStrings();
		defaultChunk = EncryptedResources.chunkSize;
	}

	private static void initEncodedStrings() {
		try {
			cipherKey = -5086293259504580439L;
			long key = (cipherKey ^ 0xa7de729177ada959L);
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int shift = 1; shift < 8; ++shift) {
				keyBytes[shift] = (byte) ((key << (shift * 8)) >>> 56);
			}
			cipher.init(
					Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			for (int i = 0, len = 1; i < len; ++i) {
				switch (i) {
					case 0: {
						encodedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
						break;
					}
					case 1: {
						encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
						break;
					}
					case 2: {
						encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
						break;
					}
					case 4: {
						encodedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
						break;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@CheckReturnValue
	public static byte[] readStream(InputStream stream, int chunkSize) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] bytes;
		try {
			copyStream(stream, bout, chunkSize);
			bytes = bout.toByteArray();
		} catch (Throwable e) {
			if (Collections.singletonList(bout).get(streamIndex) != null) {
				bout.close();
			}
			throw e;
		}
		if (Collections.singletonList(bout).get(closeIndex) != null) {
			bout.close();
		}
		return bytes;
	}

	// Bootstrap that links a call site to the static method "a" of this class.
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MethodHandle methodHandle = lookup.findStatic(EncryptedResources.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 104, 70), EncryptedResources.class.getClassLoader()));
			return new MutableCallSite(methodHandle.asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67) + name + StringDecoder7.A("", (byte) 104, 65) + type.toString(), exception);
		}
	}

	@CheckReturnValue
	public static ByteArrayInputStream toStream(String src) {
		return toStream(src, StandardCharsets.UTF_8);
	}

	@CheckReturnValue
	public static byte[] readAll(InputStream stream) throws IOException {
		return readStream(stream, bufferSize);
	}

	@CheckReturnValue
	public static ByteArrayInputStream decodeBase64Stream(byte[] bytes) {
		return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
	}

	@CheckReturnValue
	@Nullable
	public static InputStream openResource(String name) {
		return openResourceFrom(name, useParentLoader != 0);
	}

	public static String digestHex(InputStream stream, MessageDigest digest) throws IOException {
		byte[] buffer = new byte[digestBufferSize];
		int read;
		while ((read = stream.read(buffer)) > 0) {
			digest.update(buffer, offset, read);
		}
		byte[] bytes = digest.digest();
		StringBuilder builder = new StringBuilder();
		for (int index = digestStart; index < bytes.length; index++) {
			builder.append(Integer.toString((bytes[index] & byteMask) + byteOffset, radix).substring(hexSubstringStart));
		}
		return builder.toString();
	}

	public static byte[] writeData(Consumer<DataOutputWriter> consumer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		consumer.accept(new DataOutputWriter(new DataOutputStream(out)));
		return out.toByteArray();
	}

	// Looked up by name from bootstrapCallSite.
	private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		key = key ^ 0x4aL;
		key = key ^ 0xa7de729177ada959L;
		if (decodedStrings[idx] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int shift = 1; shift < 8; ++shift) {
				keyBytes[shift] = (byte) ((key << (shift * 8)) >>> 56);
			}
			cipher.init(
					Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			byte[] bytes = Base64.getDecoder().decode(encodedStrings[idx]);
			decodedStrings[idx] = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		}
		return decodedStrings[idx];
	}

	public static void copyStream(InputStream stream, OutputStream out, int chunkSize) throws IOException {
		byte[] chunk = new byte[chunkSize];
		int read;
		while ((read = stream.read(chunk, readOffset, chunkSize)) != endOfStream) {
			out.write(chunk, writeOffset, read);
		}
		out.flush();
	}

	public static void copyStream(InputStream stream, OutputStream out) throws IOException {
		EncryptedResources.copyStream(stream, out, defaultBufferSize);
	}

	@CheckReturnValue
	@Nullable
	public static InputStream openResourceFrom(String name, boolean parent) {
		ClassLoader loader = EncryptedResources.class.getClassLoader();
		if (!(loader instanceof MemClassLoader)) {
			throw new IllegalArgumentException(EncryptedResources.linkedString(zeroValue, keyA ^ keyB) + loader.getClass().getCanonicalName());
		}
		MemClassLoader memLoader = (MemClassLoader) loader;
		InputStream stream = parent ? memLoader.getParentLoader().getResourceAsStream(name) : memLoader.getInJarResourceAsStream(name);
		if (stream == null) {
			stream = parent ? memLoader.getParentLoader().getResourceAsStream((char) parentResourcePrefix + name) : memLoader.getInJarResourceAsStream((char) resourcePrefix + name);
		}
		return stream;
	}

	@CheckReturnValue
	public static ByteArrayInputStream toStream(String src, Charset charset) {
		return decodeBase64Stream(src.getBytes(charset));
	}

	private static int streamIndex;
	private static int closeIndex;
	private static int defaultBufferSize;
	private static int readOffset;
	private static int endOfStream;
	private static int writeOffset;
	private static int digestBufferSize;
	private static int offset;
	private static int digestStart;
	private static int byteMask;
	private static int byteOffset;
	private static int radix;
	private static int hexSubstringStart;
	private static int useParentLoader;
	private static int zeroValue;
	private static long keyA;
	private static long keyB;
	private static int parentResourcePrefix;
	private static int resourcePrefix;
	private static int stringCacheSize;
	private static int encodedCacheSize;
	private static int chunkSize;
	private static int bufferSize = Integer.reverse(524288);
	private static final int defaultChunk;

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String linkedString(int n1, long l1) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(0, CallSiteCache.createCallSite(EncryptedResources.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedResources.decryptType()), null);
			} catch (LinkageError linkageError) {
				callSiteCache = CallSiteCache.keep(0, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n1, l1);
		} catch (Throwable throwable) {
			throw CallSiteCache.rethrowUnchecked(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
						EncryptedResources.class,
						"",
						EncryptedResources.bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteCache = CallSiteCache.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) callSiteCache.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, classArray);
	}

	private static MethodType decryptType() {
		Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, classArray);
	}

	private static final class CallSiteCache {
		final LinkageError error;
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
		final Object value;

		CallSiteCache(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
			CallSiteCache callSiteCache = new CallSiteCache(object, linkageError);
			cells.compareAndSet(n, null, callSiteCache);
			return cells.get(n);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object createCallSite(MethodHandle methodHandle, Object ... objectArray) {
			try {
				Object object = methodHandle.invokeWithArguments(objectArray);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return incompatibleClassChangeError;
		}

		static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
