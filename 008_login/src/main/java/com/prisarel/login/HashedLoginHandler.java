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

public class HashedLoginHandler extends AbstractEncryptedCommand {

	
	private final String saltSuffix;
	private final String pepperSuffix;
	public HashedLoginHandler(nLogin database, ImportSource descriptor, String uid, String hmac, String saltSuffix, String pepperSuffix) {
		super(database, descriptor, uid, hmac);
		this.saltSuffix = saltSuffix;
		this.pepperSuffix = pepperSuffix;
	}
	
	

	private static int encryptedCount;
	private static String[] encryptedStrings3;
	private static long keyPartA;
	private static long keyPartB;
	private static int linkSelector;

	private static String[] decryptedStrings;
	private static int decryptedCount;
	private static long seedValue;
	// Bootstrap method: binds a mutable call site to the static string lookup method "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
		try {
			return new MutableCallSite(lookup.findStatic(HashedLoginHandler.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)63, 67), HashedLoginHandler.class.getClassLoader())).asType(methodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("", (byte)63, 69) + name + StringDecoder7.D("", (byte)63, 68) + methodType.toString(), e);
		}
	}

	static {
		keyPartA = Long.reverse(-7_571_148_024_789_975_409L);
		keyPartB = Long.reverse(5_044_031_582_654_955_520L);
		linkSelector = (0 >>> 169 | 0 << ~169 + 1) & ~0;
		decryptedCount = Integer.reverse(Integer.MIN_VALUE);
		
		encryptedCount = Integer.reverse(Integer.MIN_VALUE);
		decryptedStrings = new String[decryptedCount];
		encryptedStrings3 = new String[encryptedCount];
		initEncryptedStrings();
	}
	private static void initEncryptedStrings() {
		try {
			seedValue = -1045822422394620055L;

			long key = seedValue ^ 0x4572F093F749322CL;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int last = 1;
			for(int i = 0; i < last; i++) {
			    switch(i) {
				    case 0:
				    	encryptedStrings3[0] = StringDecoder7.E("", (byte)30, 69);
				    	break;
				    case 1:
				    	encryptedStrings3[0] = StringDecoder7.F("", (byte)30, 70);
				    	break;
				    case 2:
				    	encryptedStrings3[0] = StringDecoder7.A("", (byte)30, 65);
				    	break;
				    case 4:
				    	encryptedStrings3[0] = StringDecoder7.A("", (byte)30, 65);
				    	break;
			    }				
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	@Override
	protected void dispatch(AuthSession schema, String uid, String hmac) {
		String saltedConstant = schema.getStringOrNull(hmac + saltSuffix);
		String pepperedConstant = null;
		if (pepperSuffix != null) {
			pepperedConstant = schema.getStringOrNull(hmac + pepperSuffix);
			if (resolveString(linkSelector, keyPartA ^ keyPartB).equals(pepperedConstant)) {
				pepperedConstant = null;
			}
		}
		handleEntry(uid, saltedConstant, pepperedConstant, null);
	}

	// Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = seed ^ 98L ^ 0x4572F093F749322CL;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("", (byte)59, 65));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << (i * 8) >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}
private static String resolveString(int index, long key) {
	LinkageCell linked = LinkageCell.cells.get(0);
	if (linked == null) {
		try {
			linked = LinkageCell.keep(0,
					LinkageCell.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError failure) {
			linked = LinkageCell.keep(0, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
	} catch (Throwable control) {
		throw LinkageCell.pass(control);
	}
}
private static MethodHandle resolveHandle() {
	LinkageCell linked = LinkageCell.cells.get(1);
	if (linked == null) {
		try {
			linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(HashedLoginHandler.class, "", bootstrapType()),
					null);
		} catch (ReflectiveOperationException failure) {
			linked = LinkageCell.keep(1, null, LinkageCell.failure(failure));
		} catch (LinkageError failure) {
			linked = LinkageCell.keep(1, null, failure);
		}
	}
	return (MethodHandle) linked.get();
}
private static MethodType bootstrapType() {
	Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
	return MethodType.methodType(Object.class, parameters);
}
private static MethodType stringType() {
	Class<?>[] parameters = { int.class, long.class };
	return MethodType.methodType(String.class, parameters);
}
// Lazily resolved, shared linkage result: either a value or the error that linking raised.
private static final class LinkageCell {
	static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
	final Object value;
	final LinkageError error;
	LinkageCell(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}
	static LinkageCell keep(int slot, Object value, LinkageError error) {
		cells.compareAndSet(slot, null, new LinkageCell(value, error));
		return cells.get(slot);
	}
	Object get() {
		if (error != null) {
			throw error;
		}
		return value;
	}
	static Object site(MethodHandle bootstrap, Object... args) {
		try {
			Object made = bootstrap.invokeWithArguments(args);
			if (!(made instanceof CallSite)) {
				throw new ClassCastException();
			}
			if (!((CallSite) made).getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return made;
		} catch (Error cause) {
			throw cause;
		} catch (Throwable cause) {
			throw new BootstrapMethodError(cause);
		}
	}
	static Object constant(MethodHandle bootstrap, Object... args) {
		try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
		} catch (Error cause) {
			throw cause;
		} catch (Throwable cause) {
			throw new BootstrapMethodError(cause);
		}
	}
	static LinkageError failure(ReflectiveOperationException failure) {
		if (failure.getCause() instanceof LinkageError) {
			return (LinkageError) failure.getCause();
		}
		LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
		if (failure instanceof IllegalAccessException) {
			error = new IllegalAccessError(failure.getMessage());
		}
		if (failure instanceof NoSuchMethodException) {
			error = new NoSuchMethodError(failure.getMessage());
		}
		if (failure instanceof NoSuchFieldException) {
			error = new NoSuchFieldError(failure.getMessage());
		}
		error.initCause(failure.getCause() == null ? failure : failure.getCause());
		return error;
	}
	static <T extends Throwable> RuntimeException pass(Throwable control) throws T {
		throw (T) control;
	}
}
}
