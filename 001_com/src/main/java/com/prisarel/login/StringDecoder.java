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

public class StringDecoder extends AbstractLoginCommand {

    private static long keyOne;
    private static long keyTwo;
    private static int flagOne;
    private static int baseIndex = (0 >>> 114 | 0 << -114) & ~0;
    private static long keyThree;
    private static long keyFour;
    private static int flagTwo;
    private static int flagThree;
    private static int flagFour;
    private static int cacheSize;
    private static long desKey;
    private static int encodedCount;
    private static String[] decodedCache;
    private static String[] encodedStrings;

    static {
        keyOne = Long.reverse(-6718929471171691739L);
        keyTwo = Long.reverse(-2738188573441261568L);
        flagOne = Integer.reverse(Integer.MIN_VALUE);
        keyThree = Long.reverse(-6718929471171691739L);
        keyFour = Long.reverse(-2738188573441261568L);
        flagTwo = Integer.reverse(0);
        flagThree = Integer.reverse(0);
        flagFour = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        encodedCount = 524288 >>> 114 | 524288 << -114;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKey = -6566784880715660475L;
            long decryptedKey = desKey ^ 0x849c153db099b0e5L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decryptedKey << i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 12, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 12, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; linked by name through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decodeKey = key ^ 0x5bL ^ 0x849c153db099b0e5L;
        if (decodedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 52, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decodeKey << i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decryptedBytes = desCipher.doFinal(encryptedBytes);
            decodedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        LogArchiver.archiveLogs(this.plugin, sender, this.isFlagged());
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 100, 68), StringDecoder.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 100, 67)
                    + methodName + StringDecoder7.C("", (byte) 100, 67) + methodType.toString(), e);
        }
    }

    public StringDecoder(PluginHost plugin) {
        super(plugin,
                decodeSiteOne(baseIndex, keyOne ^ keyTwo),
                decodeSiteTwo(flagOne, keyThree ^ keyFour),
                flagTwo != 0,
                flagThree != 0,
                new String[flagFour]
        );
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSiteOne(int idx, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeSiteTwo(int idx, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily resolved call sites and handles, each cached once together with any linkage failure.
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) out).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return out;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
