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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DatabaseCredentialsCipher {

	private static long seedValue;
	private static int cacheSize;
	private final Mode provider;
	private static long cipherKey;
	private final MessageTemplate context;
	private static String[] decryptedCache;
	private static int encryptedSize;
	private static int startIndex;
	private static int siteIndex = 0 >>> 177 | 0 << ~177 + 1;
	private static String[] encryptedStrings;

	static {
		seedValue = Long.reverse(667153968137336720L);
		startIndex = (0 >>> 248 | 0 << -248) & ~0;
		cacheSize = 67108864 >>> 250 | 67108864 << -250;
		encryptedSize = 128 >>> 7 | 128 << -7;
		decryptedCache = new String[cacheSize];
		encryptedStrings = new String[encryptedSize];
		initKeys();
	}

	public static DatabaseCredentialsCipher[] toSqlContexts(final ClientSession livePlayer, final Mode... providers) {
		if (providers.length == 0) {
			throw new IllegalArgumentException(siteCall(siteIndex, seedValue));
		}
		final DatabaseCredentialsCipher[] result = new DatabaseCredentialsCipher[providers.length];
		for (int i = startIndex; i < result.length; i++) {
			result[i] = providers[i].getLoginEntry(livePlayer);
		}
		return result;
	}


	private static Object bootstrapCallSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
		try {
			// links to the static method a(int, long) below
			return new MutableCallSite(caller.findStatic(DatabaseCredentialsCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), DatabaseCredentialsCipher.class.getClassLoader()))
					.asType(type));
		} catch (final Exception ex) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66) + name + StringDecoder7.A("", (byte) 120, 65) + type.toString(), ex);
		}
	}

	// Derives the DES key and fills the encrypted string table
	private static void initKeys() {
		try {
			cipherKey = 715661724684665573L;
			final long key = cipherKey ^ 0x587d82f9137a2dbeL;
			final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

			byte[] k = new byte[8];
			k[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i ++) {
				k[i] = (byte) ((key << i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));


			final int range = 1;
			for (int i = 0; i < range; i ++) {
				switch (i) {
					case 0: encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
					break;
					case 1: encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
					break;
					case 2: encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
					break;
					case 4: encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
					break;
					default:
					break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Decrypts the string at the given index once and caches it
	private static String a(int position, long luck) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		final long key = luck ^ 0x75L ^ 0x587d82f9137a2dbeL;
		if (decryptedCache[position] == null) {
			final Cipher cipher;
			final SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
			}

			byte[] k = new byte[8];
			k[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i ++) {
				k[i] = (byte) ((key << i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			decryptedCache[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[position])), StandardCharsets.UTF_8);
		}
		return decryptedCache[position];
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
    
    private static MethodType bootstrapType() {
            Class<?>[] paramTypes = new Class<?>[3];
            paramTypes[0] = java.lang.invoke.MethodHandles.Lookup.class;
            paramTypes[1] = java.lang.String.class;
            paramTypes[2] = java.lang.invoke.MethodType.class;
            return java.lang.invoke.MethodType.methodType(java.lang.Object.class, paramTypes);
    }
    
    private static MethodType decryptType() {
            Class<?>[] paramTypes = new Class<?>[2];
            paramTypes[0] = int.class;
            paramTypes[1] = long.class;
            return java.lang.invoke.MethodType.methodType(java.lang.String.class, paramTypes);
    }
    
    private static MethodHandle bootstrapHandle() {
            CallSiteLinkage result;
            if ((result = (CallSiteLinkage) CallSiteLinkage.cells.get(1)) == null) {
                    try {
                            result = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseCredentialsCipher.class, "", bootstrapType()), null);
                    } catch (ReflectiveOperationException cause) {
                            result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
                    } catch (LinkageError cause2) {
                            result = CallSiteLinkage.keep(1, null, cause2);
                    }
            }

            return (MethodHandle) result.get();
    }
    
    private static String siteCall(int site, long stamp) {
            CallSiteLinkage result;
            if ((result = (CallSiteLinkage) CallSiteLinkage.cells.get(0)) == null) {
                    try {
                            result = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                    } catch (LinkageError cause) {
                            result = CallSiteLinkage.keep(0, null, cause);
                    }
            }
    
            try {
                    return  (String) ((CallSite)result.get()).getTarget().invokeExact(site, stamp);
            } catch (Throwable cause2) {
                    throw CallSiteLinkage.pass(cause2);
            }
    }
    
    
    private static final class CallSiteLinkage {
            static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
            final Object value;
            final LinkageError error;
    
            CallSiteLinkage(final Object value, final LinkageError error) {
                    this.value = value;
                    this.error = error;
            }
    
            static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
                    cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
                    return (CallSiteLinkage)cells.get(cell);
            }
    
            Object get() {
                    if (this.error != null) {
                            throw this.error;
                    } else {
                            return this.value;
                    }
            }
    
            static Object site(final MethodHandle target, final Object... args) {
                    try {
                            Object site = target.invokeWithArguments(args);
                            if (!(site instanceof CallSite)) {
                                    throw new ClassCastException();
                            } else if (!((CallSite)site).getTarget().type().equals((MethodType)args[2])) {
                                    throw new WrongMethodTypeException();
                            } else {
                                    return site;
                            }
                    } catch (Error cause) {
                            throw cause;
                    } catch (Throwable cause2) {
                            throw new BootstrapMethodError(cause2);
                    }
            }
    
            static Object constant(final MethodHandle target, final Object... args) {
                    try {
                            if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                                    throw new BootstrapMethodError();
                            } else {
                                    return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
                            }
                    } catch (Error cause) {
                            throw cause;
                    } catch (Throwable cause2) {
                            throw new BootstrapMethodError(cause2);
                    }
            }
    
            static LinkageError failure(final ReflectiveOperationException cause) {
                    if (cause.getCause() instanceof LinkageError) {
                            return (LinkageError)cause.getCause();
                    } else {
                            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
                            if (cause instanceof IllegalAccessException) {
                                    failure = new IllegalAccessError(cause.getMessage());
                            }
    
                            if (cause instanceof NoSuchMethodException) {
                                    failure = new NoSuchMethodError(cause.getMessage());
                            }
    
                            if (cause instanceof NoSuchFieldException) {
                                    failure = new NoSuchFieldError(cause.getMessage());
                            }
    
                            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
                            return failure;
                    }
            }
    
            static <T extends Throwable> RuntimeException pass(final Throwable cause) throws T {
                    throw (T) cause;
            }
    }

	@Generated
	public MessageTemplate getContext() {
		return this.context;
	}

	@Generated
	public Mode getProvider() {
		return this.provider;
	}
}
