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

public class StringDecryptor extends AccountFileLoader {
	private static long key = Long.reverse(5093755828055159500L);
	private static long key1 = Long.reverse(-2738188573441261568L);
	private static int siteIndex = (0 >>> 184 | 0 << -184) & ~0;
	private static long stringKey;
	private static String[] decodedCache;
	private static String[] encodedStrings;
	static {
		decodedCache = new String[16 >>> 100 | 16 << ~100 + 1];
		encodedStrings = new String[1 >>> 160 | 1 << -160];
		decodeStrings();
	}
	// Looked up by the name "a" in bootstrap.
	private static String a(int i, long k1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		k1 = k1 ^ 0x5bL ^ 0xd0f7a612aac9f08fL;
    	if (decodedCache[i] == null) {
			Cipher d;
			SecretKeyFactory skf;
    		try {
    			d = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    			skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    		} catch (Exception e) {
    			throw new RuntimeException(StringDecoder7.E("", (byte) 0x7b, 69));
    		}
    		byte[] keyBytes = new byte[8];
    		keyBytes[0] = (byte) (k1 >>> 56);
    		
    		for (int j = 1; j < keyBytes.length; j++) {
    			keyBytes[j] = (byte) (k1 << (j * 8) >>> 56);
    		}
    		
    		d.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    		decodedCache[i] = new String(d.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    	}
    	return decodedCache[i];
    }
	private static void decodeStrings() {
		try {
			stringKey = 3696808712781237602L;
			long keyValue = stringKey ^ 0xd0f7a612aac9f08fL;
			Cipher d = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyValue >>> 56);
			for (int j = 1; j < keyBytes.length; j++) {
				keyBytes[j] = (byte) (keyValue << (j * 8) >>> 56);
			}
			
			d.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			for (int i = 0; i < 1; i++) {
				switch(i) {
					case 0:
						encodedStrings[0] = StringDecoder7.F("", (byte) 0x41, 70);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.B("", (byte) 0x41, 66);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("", (byte) 0x41, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.E("", (byte) 0x41, 69);
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Bootstrap for the decrypt call site: binds to method "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(StringDecryptor.class,
					new String(new byte[] {97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 96, 70),
							StringDecryptor.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65) + name
					+ StringDecoder7.A("", (byte) 96, 65) + type.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Links the decrypt call site once, then invokes it.
	private static String linkDecrypt(int i, long k1) {
		var linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0,
						CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
						null);
			} catch (LinkageError keepBlocked) {
				linked = CallSiteLinkage.keep(0, null, keepBlocked);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k1);
		} catch (Throwable keepError) {
			throw CallSiteLinkage.pass(keepError);
		}
		
	}
	
	private static MethodHandle bootstrapHandle() {
		var keepCell = CallSiteLinkage.cells.get(1);
		if (keepCell == null) {
			try {
				keepCell = CallSiteLinkage.keep(
						1,
						MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException keepBlocked) {
				keepCell = CallSiteLinkage.keep(1,
						null, CallSiteLinkage.failure(keepBlocked));
			} catch (LinkageError keepBlocked) {
				keepCell = CallSiteLinkage.keep(1,
						null, keepBlocked);
			}
		}
		return (MethodHandle) keepCell.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(
			Object.class,
			new Class<?>[] {
				MethodHandles.Lookup.class, String.class, MethodType.class
			});
	}
	
	private static MethodType decryptType() {
		return MethodType.methodType(
			String.class,
			new Class<?>[] {
				int.class, long.class
			});
	}
	
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;
		
		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}
		
		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}
		
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				var s1 = bootstrap.invokeWithArguments(args);
				if (!(s1 instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) s1).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return s1;
			} catch (Error keepError) {
				throw keepError;
			} catch (Throwable keepError) {
				throw new BootstrapMethodError(keepError);
			}
		}
		
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
					|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error keepError) {
				throw keepError;
			} catch (Throwable keepError) {
				throw new BootstrapMethodError(keepError);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException value) {
			if (value.getCause() instanceof LinkageError)
				return (LinkageError) value.getCause();
			var error = (LinkageError) new IncompatibleClassChangeError(value.getMessage());
			if (value instanceof IllegalAccessException)
				error = (LinkageError) new IllegalAccessError(value.getMessage());
			if (value instanceof NoSuchMethodException)
				error = (LinkageError) new NoSuchMethodError(value.getMessage());
			if (value instanceof NoSuchFieldException)
				error = (LinkageError) new NoSuchFieldError(value.getMessage());
			error.initCause(value.getCause() == null ? value : value.getCause());
			return error;
		}
		
		static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
			throw (T) value;
		}
	}
	
	public StringDecryptor(AccountManager3 manager) {
		super(manager, TableDescriptor.B, linkDecrypt(siteIndex, key ^ key1));
	}
}
