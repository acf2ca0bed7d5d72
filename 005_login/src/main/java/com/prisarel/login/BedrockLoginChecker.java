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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockLoginChecker implements StepState {

    private static long siteKey;
    private static int activeFlag;
    private static int argCount;
    private static String[] decodedStrings;
    private static int emptyArgCount;
    private static int fallbackFlag;
    private static int encodedCount;
    private static int errorSiteIndex;
    private static int errorSiteMask;
    private static long siteKeyMask;
    private static int bedrockFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int argIndex;
    private static long errorSiteKey;
    private static int javaFlag = 0 >>> 79 | 0 << -79;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static long cipherSeed;
    private static int messageSiteIndex = Integer.reverse(0);

    static {
        siteKey = Long.reverse(6252980101437463203L);
        siteKeyMask = Long.reverse(8646911284551352320L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = 0 >>> 58 | 0 << -58;
        errorSiteIndex = 262144 >>> 18 | 262144 << -18;
        errorSiteMask = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        errorSiteKey = Long.reverse(3370676339920345763L);
        emptyArgCount = 0 >>> 222 | 0 << -222;
        fallbackFlag = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        activeFlag = 0 >>> 11 | 0 << -11;
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Lazily decrypts the encoded string at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x1eL ^ 0x21cc76b6ff462f0dL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 53, 70));
            }

            byte[] key8Byte = new byte[8];
            key8Byte[0] = (byte) ((seed >>> 56) & 255);
            for (int i = 1; i < 8; i++) {
                key8Byte[i] = (byte) ((seed << (i * 8) >>> 56) & 255);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key8Byte)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encodedStrings[index])
            ), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = -4226589064579456150L;
            long seed = cipherSeed ^ 0x21cc76b6ff462f0dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key8Byte = new byte[8];
            key8Byte[0] = (byte) ((seed >>> 56) & 255);
            for (int i = 1; i < 8; i++) {
                key8Byte[i] = (byte) ((seed << (i * 8) >>> 56) & 255);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key8Byte)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 90, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean isBedrockPlayer(UUID uuid) {
        try {
            return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (bedrockFlag & 1) != 0 : (javaFlag & 1) != 0;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String message = stringSite(messageSiteIndex, siteKey ^ siteKeyMask);
                Object[] args = new Object[argCount];
                args[argIndex] = e.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(errorStringSite(errorSiteIndex & errorSiteMask, errorSiteKey), e, new Object[emptyArgCount]);
            }

            return fallbackFlag != 0;
        }
    }

    private static Object keepTarget(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(BedrockLoginChecker.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 26, 70),
                                    BedrockLoginChecker.class.getClassLoader()
                            )
                    )
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 26, 66) +
                            name +
                            StringDecoder7.F("", (byte) 26, 70) +
                            type.toString(),
                    e
            );
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite(int index, long hash) {
        CallSiteLinker cachedLinker = CallSiteLinker.cells.get(0);
        if (cachedLinker == null) {
            try {
                cachedLinker = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                boot(),
                                MethodHandles.lookup(),
                                "",
                                fileValidate()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cachedLinker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cachedLinker.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle boot() {
        CallSiteLinker cachedLinker = CallSiteLinker.cells.get(1);
        if (cachedLinker == null) {
            try {
                cachedLinker = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup()
                        .findStatic(
                                BedrockLoginChecker.class,
                                "",
                                driver()
                        ),
                        null
                );
            } catch (ReflectiveOperationException reflectionError) {
                cachedLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectionError));
            } catch (LinkageError error) {
                cachedLinker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) cachedLinker.get();
    }

    private static MethodType driver() {
        return MethodType.methodType(
                Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    private static MethodType fileValidate() {
        return MethodType.methodType(
                String.class,
                new Class[]{int.class, long.class}
        );
    }

    private static String errorStringSite(int index, long hash) {
        CallSiteLinker cachedLinker = CallSiteLinker.cells.get(2);
        if (cachedLinker == null) {
            try {
                cachedLinker = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                boot(),
                                MethodHandles.lookup(),
                                "",
                                fileValidate()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cachedLinker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cachedLinker.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle driver, Object... args) {
            try {
                Object ls = driver.invokeWithArguments(args);
                if (!(ls instanceof CallSite)) throw new ClassCastException();

                if (!((CallSite) ls).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return ls;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle driver, Object... args) {
            try {
                if (
                        driver.type().parameterCount() < 2 ||
                                driver.type().parameterType(0) != MethodHandles.Lookup.class
                ) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles
                        .identity((Class<?>) args[2])
                        .invoke(driver.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException refErr) {
            if (refErr.getCause() instanceof LinkageError) {
                return (LinkageError) refErr.getCause();
            }

            LinkageError resError = new IncompatibleClassChangeError(refErr.getMessage());
            if (refErr instanceof IllegalAccessException) {
                resError = new IllegalAccessError(refErr.getMessage());
            }
            if (refErr instanceof NoSuchMethodException) {
                resError = new NoSuchMethodError(refErr.getMessage());
            }
            if (refErr instanceof NoSuchFieldException) {
                resError = new NoSuchFieldError(refErr.getMessage());
            }

            resError.initCause(refErr.getCause() == null
                    ? refErr
                    : refErr.getCause());

            return resError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
