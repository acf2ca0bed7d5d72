package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ReflectionBridge {

    @Nullable
    public static final Class<?> entityClass;
    @Nullable
    public static final Class<?> serverClass;
    @Nullable
    public static final Class<?> playerClass;
    @Nullable
    public static final Method getHandleMethod;
    @Nullable
    public static final Class<?> handleClass;
    @Nullable
    public static final Class<?> dataClass;
    @Nullable
    public static final Field handleField;
    @Nullable
    public static final Method setDataMethod;
    @Nullable
    public static Field dataField;
    public static final Method soundPlayMethod;

    // Key passed along with every linked string index
    private static final long siteKey = Long.reverse(6645153298424890970L);

    static {
        decryptedStrings = new String[21];
        cipherStrings = new String[21];
        initCipherStrings();
        entityClass = findClassByName(new String[]{
                linkedString0(7, siteKey),
                linkedString1(8, siteKey)
        });
        serverClass = findClassByName(new String[]{
                linkedString2(9, siteKey)
        });
        playerClass = findClassByName(new String[]{
                linkedString3(10, siteKey)
        });
        getHandleMethod = playerClass != null ? ReflectionHelper.findMethodOrNull(playerClass, linkedString4(11, siteKey), new Class[0]) : null;
        handleClass = findClassOrFallback(
                () -> getHandleMethod != null ? getHandleMethod.getReturnType() : null,
                linkedString5(12, siteKey),
                linkedString6(13, siteKey),
                linkedString7(14, siteKey)
        );
        dataClass = findClassOrFallback(() -> handleClass != null ? Arrays.stream(handleClass.getDeclaredFields())
                .map(Field::getType)
                .filter(c -> c.getSimpleName().contains(linkedString8(6, siteKey)))
                .findFirst()
                .orElse(null) : null, linkedString9(15, siteKey), linkedString10(16, siteKey));
        handleField = handleClass != null && dataClass != null ? ReflectionHelper.findFieldByType(handleClass, dataClass, 0) : null;
        Class<?> realDataClass = dataClass;
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_18) && dataClass != null) {
            realDataClass = findClassByName(new String[]{linkedString11(17, siteKey)});
            dataField = ReflectionHelper.findFieldByType(dataClass, realDataClass, 0);
        } else {
            dataField = null;
        }
        Class<?> valueClass = findClassByName(new String[]{linkedString12(18, siteKey), linkedString13(19, siteKey)});
        setDataMethod = valueClass != null && realDataClass != null ? ReflectionHelper.findMethod(realDataClass, (String) null, void.class, new Class[]{valueClass}) : null;
        soundPlayMethod = ReflectionHelper.findMethodOrNull(Sound.class, linkedString14(20, siteKey), new Class[]{String.class});
    }

    public static void setPlayerValue(Player player, Object p) throws IllegalAccessException {
        if (p == null) {
            throw new IllegalArgumentException(linkedString15(3, siteKey));
        } else if (handleField == null) {
            throw new IllegalArgumentException(linkedString16(4, siteKey));
        } else if (dataField == null) {
            throw new IllegalArgumentException(linkedString17(5, siteKey));
        }

        Object handle = getPlayerHandle(player);
        if (handle == null) return;
        Object data = handleField.get(handle);

        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_18)) {
            data = dataField.get(data);
            ReflectionHelper.invokeQuietly(setDataMethod, data, new Object[]{p});
        } else {
            ReflectionHelper.invokeQuietly(setDataMethod, data, new Object[]{p});
        }
    }

    public static void noOp() {
    }

	// DES-encrypted string table
private static final long keyPartG = 6512633208982084616L;
private static final long keyBitsMask = 0x18d72288a8783971L;
private static String[] decryptedStrings;
private static String[] cipherStrings;
private static void initCipherStrings() {
	try {
		long key = keyPartG ^ keyBitsMask;
		Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
		byte[] keyBytes = new byte[8];
		keyBytes[0] = (byte) (key >>> 56);
		for (int j = 1; j < 8; j++) {
			keyBytes[j] = (byte) (key << (j * 8) >>> 56);
		}
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

		int count = 1;
		for (int idx = 0; idx < count; idx++) {
			switch (idx) {
				case 0:
					cipherStrings[0] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[1] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[2] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[3] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[4] = StringDecoder7.E("", (byte) 66, 69);
					cipherStrings[5] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[6] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[7] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[8] = StringDecoder7.D("", (byte) 66, 68);
					cipherStrings[9] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[10] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[11] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[12] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[13] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[14] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[15] = StringDecoder7.D("", (byte) 66, 68);
					cipherStrings[16] = StringDecoder7.E("", (byte) 66, 69);
					cipherStrings[17] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[18] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[19] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[20] = StringDecoder7.E("", (byte) 66, 69);
					break;
				case 1:
					cipherStrings[0] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[1] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[2] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[3] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[4] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[5] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[6] = StringDecoder7.E("", (byte) 66, 69);
					cipherStrings[7] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[8] = StringDecoder7.E("", (byte) 66, 69);
					cipherStrings[9] = StringDecoder7.E("", (byte) 66, 69);
					cipherStrings[10] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[11] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[12] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[13] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[14] = StringDecoder7.F("", (byte) 66, 70);
					cipherStrings[15] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[16] = StringDecoder7.C("", (byte) 66, 67);
					cipherStrings[17] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[18] = StringDecoder7.A("", (byte) 66, 65);
					cipherStrings[19] = StringDecoder7.B("", (byte) 66, 66);
					cipherStrings[20] = StringDecoder7.B("", (byte) 66, 66);
					break;
				case 2:
					cipherStrings[0] = StringDecoder7.C("", (byte) 66, 67);
					break;
				case 4:
					cipherStrings[0] = StringDecoder7.C("", (byte) 66, 67);
					break;
				default:
					break;
			}
		}
	} catch (Throwable ex) {
		throw sneakyThrow(ex);
	}
}

// Decrypts and caches one table entry; bootstrap looks this method up by its name "a"
private static String a(int idx, long stringMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
	long key = stringMask ^ 0x32L ^ keyBitsMask;
	if (decryptedStrings[idx] == null) {
		Cipher cipher;
		SecretKeyFactory keyFactory;
		try {
			cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
		} catch (Exception ex) {
			throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70));
		}
		byte[] keyBytes = new byte[8];
		keyBytes[0] = (byte) (key >>> 56);
		for (int i = 1; i < 8; i++) {
			keyBytes[i] = (byte) (key << (i * 8) >>> 56);
		}
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
		decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherStrings[idx])), StandardCharsets.UTF_8);
	}
	return decryptedStrings[idx];
}


	public static Class<?> findClassOrFallback(Callable<Class<?>> fallbackResolver, String... names) {
		Class<?> clazz = findClassByName(names);
		if (clazz != null) {
			return clazz;
		} else {
			try {
				return fallbackResolver.call();
			} catch (Exception ex) {
				throw new RuntimeException(linkedString18(0, siteKey) + (names.length > 0 ? linkedString19(1, siteKey) + names[0] : Integer.valueOf(0)) + linkedString20(2, siteKey), ex);
			}
		}
	}

	public static @Nullable Object getPlayerHandle(Player player) {
		return getHandleMethod != null ? ReflectionHelper.invokeQuietly(getHandleMethod, player, new Object[0]) : null;
	}

	public static @Nullable Class<?> findClassByName(String... names) {
		for (int i = 0; i < names.length; i++) {
			names[i] = StringDecryptor4.replacePlaceholders(names[i]);
		}
		for (String name : names) {
			try {
				Class<?> clazz;
				//noinspection DataFlowIssue
				if ((clazz = ReflectionChecks.findClass(StringDecryptor4.replacePlaceholders(name), new String[0])) != null) {
					return clazz;
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		return null;
	}

private static Object bootstrap(MethodHandles.Lookup lookup, String idx, MethodType type) {
try {
	MethodHandle bootstrapHandle = lookup.findStatic(ReflectionBridge.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 54, 66), ReflectionBridge.class.getClassLoader()));
	CallSite callSite = new MutableCallSite(bootstrapHandle.asType(type));
	return callSite;
} catch (Exception ex) {
	throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69) + idx + StringDecoder7.A("", (byte) 54, 65) + type.toString(), ex);
}
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
	throw (T) ex;
}

private static String linkedString0(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(0);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(0, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static MethodHandle bootstrapHandle() {
	LinkageCell cell = LinkageCell.cells.get(1);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ReflectionBridge.class, "", bootstrapType()), null);
		} catch (java.lang.ReflectiveOperationException ex) {
			cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(1, null, ex);
		}
	}
	return (MethodHandle) cell.get();
}

private static MethodType bootstrapType() {
	Class<?>[] parameters = new Class<?>[3];
	parameters[0] = MethodHandles.Lookup.class;
	parameters[1] = String.class;
	parameters[2] = MethodType.class;
	return MethodType.methodType(Object.class, parameters);
}

private static MethodType stringSiteType() {
	Class<?>[] parameters = new Class<?>[2];
	parameters[0] = int.class;
	parameters[1] = long.class;
	return MethodType.methodType(String.class, parameters);
}

// Lazily linked call sites and handles, each kept once per cell
private static final class LinkageCell {
static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(22);

final Object value;
final LinkageError error;

LinkageCell(Object value, LinkageError error) {
	this.value = value;
	this.error = error;
}

static LinkageCell keep(int idx, Object value, LinkageError error) {
	cells.compareAndSet(idx, null, new LinkageCell(value, error));
	return cells.get(idx);
}

Object get() {
	if (error != null) throw error;
	return value;
}

static Object site(MethodHandle bootstrap, Object... args) {
	try {
		Object result = bootstrap.invokeWithArguments(args);
		if (!(result instanceof CallSite)) throw new ClassCastException();
		if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
		return result;
	} catch (Error ex) {
		throw ex;
	} catch (Throwable ex) {
		throw new BootstrapMethodError(ex);
	}
}

static Object constant(MethodHandle bootstrap, Object... args) {
	try {
		if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
			throw new BootstrapMethodError();
		}
		return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
	} catch (Error ex) {
		throw ex;
	} catch (Throwable ex) {
		throw new BootstrapMethodError(ex);
	}
}

static LinkageError failure(java.lang.ReflectiveOperationException ex) {
	if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
	LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
	if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
	if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
	if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
	error.initCause(ex.getCause() == null ? ex : ex.getCause());
	return error;
}

@SuppressWarnings("unchecked")
static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T) x; }
}

private static String linkedString1(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(2);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(2, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString2(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(3);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(3, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString3(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(4);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(4, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString4(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(5);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(5, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString5(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(6);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(6, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString6(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(7);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(7, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString7(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(8);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(8, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString8(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(9);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(9, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString9(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(10);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(10, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString10(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(11);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(11, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString11(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(12);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(12, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString12(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(13);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(13, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString13(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(14);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(14, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString14(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(15);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(15, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString15(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(16);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(16, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString16(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(17);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(17, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString17(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(18);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(18, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString18(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(19);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(19, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString19(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(20);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(20, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}

private static String linkedString20(int p0, long p1) {
	LinkageCell cell = LinkageCell.cells.get(21);
	if (cell == null) {
		try {
			cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
		} catch (LinkageError ex) {
			cell = LinkageCell.keep(21, null, ex);
		}
	}
	try {
		return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
	} catch (Throwable ex) {
		throw LinkageCell.pass(ex);
	}
}
}
