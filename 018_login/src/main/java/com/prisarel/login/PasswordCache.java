package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordCache {

    private static int seedA = Integer.reverse(0);
    private static long hashKey = Long.reverse(4513921271292104754L);
    private static long expiryKey = Long.reverse(4467570830351532032L);
    private static int absentValue = Integer.reverse(0);
    private static long cacheKeyName;
    private static int maskA;
    private static long keySeed;
    private static final Cache<String, Integer> entryCache;
    private static int decodedCount;
    private static int maskAa;
    private static int shiftQ;
    private static String[] decodedStrings;
    private static int expectedFlag = 3072 >>> 234 | 3072 << -234;
    private static long keyU;
    private static int shiftT;
    private static int successFlag;
    private static int shiftL = Integer.reverse(0);
    private static long seedV;
    private static int keyFlags = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
    private static int zFlag;
    private static int stringCount;
    private static long expirySeconds;
    private static int maskR;
    private static long seedO;
    private static String[] encodedStrings;
    public static final int timeout;
    private static int seedZ;
    public static final int zeroFlag;
    private static int sizeY;
    public static final int mask;
    public static final int twoFlag;
    private static int maskN;

    static {
        successFlag = Integer.reverse(Integer.MIN_VALUE);
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskN = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
        seedO = Long.reverse(46350440940572722L);
        cacheKeyName = Long.reverse(46350440940572722L);
        shiftQ = 4194304 >>> 213 | 4194304 << ~213 + 1;
        maskR = (-1 >>> 252 | -1 << -252) & ~0;
        shiftT = 100663296 >>> 217 | 100663296 << -217;
        keyU = Long.reverse(4513921271292104754L);
        seedV = Long.reverse(4467570830351532032L);
        decodedCount = (2048 >>> 169 | 2048 << -169) & ~0;
        stringCount = 16384 >>> 204 | 16384 << ~204 + 1;
        sizeY = 3145728 >>> 148 | 3145728 << -148;
        seedZ = Integer.reverse(0);
        maskAa = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        zFlag = Integer.reverse(1073741824);
        expirySeconds = Long.reverse(-5476377146882523136L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[stringCount];
        initCipher();
        timeout = sizeY;
        zeroFlag = seedZ;
        mask = maskAa;
        twoFlag = zFlag;
        entryCache = Caffeine.newBuilder().expireAfterWrite(expirySeconds, TimeUnit.SECONDS).build();
    }

    // Fills the table of encoded strings that are decrypted on demand.
    private static void initCipher() {
        try {
            keySeed = 5478715805410862460L;
            long secretKey = keySeed ^ 0x8615D6A789A1CC92L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (secretKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x2D, 0x41);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x2D, 0x44);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x2D, 0x43);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0x2D, 0x43);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x2D, 0x41);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x2D, 0x44);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x2D, 0x43);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x2D, 0x44);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x2D, 0x45);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x2D, 0x46);
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from bootstrap; decrypts the string at the index once and keeps it.
    private static String a(int index, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = timestamp ^ 0x7c ^ 0x8615D6A789A1CC92L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x13, 0x46));
            }
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptKeyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Nullable
    public static Integer getCached(AuthPlugin plugin, String name) {
        Integer value = entryCache.getIfPresent(cacheKeyPrefix$(seedA, hashKey ^ expiryKey) + name);
        if (value == null) {
            return absentValue;
        }
        if (value == expectedFlag && !putCached(plugin, name, keyFlags)) {
            return null;
        }
        return value;
    }

    public static boolean putCached(AuthPlugin plugin, String name, int value) {
        MessageSender sender = plugin.getMessageSender();
        if (sender != null) {
            sender.send(shiftL, json -> {
                json.put(fieldName$(maskR & shiftQ, cacheKeyName), name);
                json.put(valueField$(shiftT, keyU ^ seedV), value);
            });
        }
        entryCache.put(entryKey$(maskA & maskN, seedO) + name, value);
        return successFlag != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String stage, MethodType type) {
        try {
            MethodType impType = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x55, 0x41), PasswordCache.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(PasswordCache.class, new String(new byte[] {(byte) 0x61}, StandardCharsets.UTF_8), impType).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x55, 0x45) + stage + StringDecoder7.F("", (byte) 0x55, 0x46) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

	// Call site in cell 0, linked lazily through the bootstrap method.
	private static String cacheKeyPrefix$(int n, long l) {
		CallSiteLinkage value = CallSiteLinkage.cells.get(0);
		if (value == null) {
			try {
				value = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				value = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) value.get()).getTarget().invokeExact(n, l);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage value = CallSiteLinkage.cells.get(1);
		if (value == null) {
			try {
				value = CallSiteLinkage.keep(1, MethodHandles.lookup()
				                                  .findStatic(
				                                   PasswordCache.class, "",
				                                   bootstrapType()
				                                  ), null);
			} catch (java.lang.ReflectiveOperationException ex) {
				value = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
			} catch (LinkageError error) {
				value = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) value.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class
		});
	}

	private static MethodType keyType() {
		return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
	}

	private static String fieldName$(int n, long l) {
		CallSiteLinkage value = CallSiteLinkage.cells.get(2);
		if (value == null) {
			try {
				value = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				value = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) value.get()).getTarget().invokeExact(n, l);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	private static String valueField$(int n, long l) {
		CallSiteLinkage value = CallSiteLinkage.cells.get(3);
		if (value == null) {
			try {
				value = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				value = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) value.get()).getTarget().invokeExact(n, l);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	private static String entryKey$(int n, long l) {
		CallSiteLinkage value = CallSiteLinkage.cells.get(4);
		if (value == null) {
			try {
				value = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				value = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) value.get()).getTarget().invokeExact(n, l);
		} catch (Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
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
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(java.lang.ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
