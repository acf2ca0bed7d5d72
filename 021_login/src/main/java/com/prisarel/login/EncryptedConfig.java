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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EncryptedConfig {
    private @Getter final String username;
    private @Getter final String password;
    private @Getter final String token;
    private @Getter final EventType settings;
    private @Getter final boolean enabled;

    // The literal parts are resolved through encrypted call sites.
    @Override
public String toString() {
	return concatSite0(concatKey0 & concatKey1, keyD) + getUsername() + concatSite1(keyE & keyF, keyG) + getPassword()
		+ concatSite2(keyH & keyI, keyJ) + getToken() + concatSite3(keyK, keyL ^ keyM) + getSettings()
		+ concatSite4(keyN, keyO ^ keyP) + isEnabled() + concatSite5(keyQ, keyR ^ keyS);
    }

    private static long keyD = Long.reverse(-4007056290403968420L);
    private static int keyE = (512 >>> 73 | 512 << -73) & ~0;
    private static int keyF = -1 >>> 23 | -1 << -23;
    private static int concatKey0 = Integer.reverse(0);
    private static long keyG = Long.reverse(-4007056290403968420L);
    private static int concatKey1 = Integer.reverse(-1);
    private static int keyH = Integer.reverse(1073741824);
    private static int keyI = (-1 >>> 236 | -1 << -236) & ~0;
    private static long keyJ = Long.reverse(-4007056290403968420L);
    private static int keyK = Integer.reverse(-1073741824);
    private static long keyL = Long.reverse(7522158755664501340L);
    private static long keyM = Long.reverse(-6917529027641081856L);
    private static int keyN = Integer.reverse(536870912);
    private static long keyO = Long.reverse(7522158755664501340L);
    private static long keyP = Long.reverse(-6917529027641081856L);
    private static int keyQ = Integer.reverse(-1610612736);
    private static long keyR = Long.reverse(7522158755664501340L);
    private static long keyS = Long.reverse(-6917529027641081856L);

    private static int cacheSize = Integer.reverse(1610612736);
    private static int stringCount = Integer.reverse(1610612736);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[stringCount];
    private static long decryptKey;

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            decryptKey = 4204214693168424470L;
            long key = decryptKey ^ 0x94b26af27f6e4610L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 32, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Looked up by name from the call-site bootstrap; lazily decrypts and caches a string.
    private static String a(int stringIndex, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 5L ^ 0x94b26af27f6e4610L;

        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 58, 65));
            }
            
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T) t;
}
@SuppressWarnings("unused")
private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
	try {
		return new MutableCallSite(caller.findStatic(EncryptedConfig.class, new String(new byte[]{
			97
		}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67), EncryptedConfig.class.getClassLoader())).asType(invokedType));
	} catch (Exception e) {
		throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68) + invokedName + StringDecoder7.B("", (byte) 126, 66) + invokedType.toString(), e);
	}
}
private static String concatSite0(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(0, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}
private static MethodHandle linkHandle() {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedConfig.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException failure) {
			linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(1, null, failure);
		}
	}
	return (MethodHandle) linkage.get();
}
private static MethodType bootstrapType() {
	return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
}
private static MethodType callSiteType() {
	return MethodType.methodType(String.class, int.class, long.class);
}
private static String concatSite1(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(2, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}
private static String concatSite2(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(3, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}
private static String concatSite3(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(4, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}
private static String concatSite4(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(5, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}
private static String concatSite5(int arg0, long arg1) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
		} catch (LinkageError failure) {
			linkage = CallSiteLinkage.keep(6, null, failure);
		}
	}
	try {
		return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
	} catch (Throwable thrown) {
		throw CallSiteLinkage.pass(thrown);
	}
}

private static final class CallSiteLinkage {
	static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>((int) 7);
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
		if (error != null) {
			throw error;
		}
		return value;
	}
	static Object site(MethodHandle bootstrap, Object... args) {
		try {
			Object result = bootstrap.invokeWithArguments(args);
			if (!(result instanceof CallSite)) {
				throw new ClassCastException();
			}
			if (!((CallSite) result).getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return result;
		} catch (Error failure) {
			throw failure;
		} catch (Throwable failure) {
			throw new BootstrapMethodError(failure);
		}
	}
	static Object constant(MethodHandle bootstrap, Object... args) {
		try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
		} catch (Error failure) {
			throw failure;
		} catch (Throwable failure) {
			throw new BootstrapMethodError(failure);
		}
	}
	static LinkageError failure(ReflectiveOperationException failure) {
		if (failure.getCause() instanceof LinkageError) {
			return (LinkageError) failure.getCause();
		}
		LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
		if (failure instanceof IllegalAccessException) {
			result = new IllegalAccessError(failure.getMessage());
		}
		if (failure instanceof NoSuchMethodException) {
			result = new NoSuchMethodError(failure.getMessage());
		}
		if (failure instanceof NoSuchFieldException) {
			result = new NoSuchFieldError(failure.getMessage());
		}
		result.initCause(failure.getCause() == null ? failure : failure.getCause());
		return result;
	}
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
}
