package com.prisarel.login;

import java.io.File;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(fluent = true)
public class LoginListener implements ValueAcceptor {

    @Getter
    @Nullable
    private FileDataStore configStore;

    @Getter @Nullable private FileDataStore messageStore;
    @Getter private LoginTask loginTask;
    @Getter private SessionTask sessionTask;

    private static int expectedPlatform = (147456 >>> 110 | 147456 << ~110 + 1) & ~0;
    private static int folderIndex = Integer.reverse(0);
    private static long folderKey = Long.reverse(-6443685419558562928L);
    private static long folderMask = Long.reverse(4035225266123964416L);
    private static int messageFileIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long messageFileKey = Long.reverse(-7020146171861986416L);
    private static int messageResourceIndex = Integer.reverse(1073741824);
    private static long messageResourceKey = Long.reverse(-7020146171861986416L);
    private static int configFileIndex = 3 >>> 192 | 3 << -192;
    private static long configFileKey = Long.reverse(-6443685419558562928L);
    private static long configFileMask = Long.reverse(4035225266123964416L);
    private static int configResourceIndex = 1 >>> 126 | 1 << ~126 + 1;
    private static long configResourceKey = Long.reverse(-7020146171861986416L);
    private static int loginHookCount = 32768 >>> 239 | 32768 << -239;
    private static int loginHookSlot = Integer.reverse(0);
    private static int loginErrorTranslatedIndex = (1310720 >>> 210 | 1310720 << -210) & ~0;
    private static long loginErrorTranslatedKey = Long.reverse(-6443685419558562928L);
    private static long loginErrorTranslatedMask = Long.reverse(4035225266123964416L);
    private static int loginErrorIndex = Integer.reverse(1610612736);
    private static long loginErrorKey = Long.reverse(-6443685419558562928L);
    private static long loginErrorMask = Long.reverse(4035225266123964416L);
    private static int modernVersion = Integer.reverse(-805306368);
    private static int modernHookCount = (1572864 >>> 83 | 1572864 << -83) & ~0;
    private static int modernFirstSlot = Integer.reverse(0);
    private static int modernSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int modernThirdSlot = (1024 >>> 233 | 1024 << -233) & ~0;
    private static int legacyHookCount = Integer.reverse(-1073741824);
    private static int legacyFirstSlot = Integer.reverse(0);
    private static int legacySecondSlot = 1 >>> 128 | 1 << ~128 + 1;
    private static int legacyThirdSlot = (2 >>> 0 | 2 << ~0 + 1) & ~0;
    private static int sessionErrorTranslatedIndex = (917504 >>> 49 | 917504 << ~49 + 1) & ~0;
    private static long sessionErrorTranslatedKey = Long.reverse(-6443685419558562928L);
    private static long sessionErrorTranslatedMask = Long.reverse(4035225266123964416L);
    private static int sessionErrorIndex = Integer.reverse(268435456);
    private static long sessionErrorKey = Long.reverse(-7020146171861986416L);
    private static int loginStopErrorIndex = (18 >>> 129 | 18 << -129) & ~0;
    private static int loginStopErrorFilter = Integer.reverse(-1);
    private static long loginStopErrorKey = Long.reverse(-7020146171861986416L);
    private static int sessionStopErrorIndex = Integer.reverse(1342177280);
    private static long sessionStopErrorKey = Long.reverse(-6443685419558562928L);
    private static long sessionStopErrorMask = Long.reverse(4035225266123964416L);
    private static int decodedCount = 360448 >>> 239 | 360448 << ~239 + 1;
    private static int encodedCount = (1610612737 >>> 61 | 1610612737 << -61) & ~0;
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    private static long stringSeed;

    static {
        initStrings();
    }

    @Override
    public void accept(BitMaskConstants2 context) {
        stopTasks(context);
        if (context.platform().id() != expectedPlatform) {
            return;
        }

        File dataFolder = new File(context.dataFolder(), folderNameSite(folderIndex, folderKey ^ folderMask));
        dataFolder.mkdirs();
        messageStore = new FileDataStore(messageFileSite(messageFileIndex, messageFileKey), dataFolder);
        Messages.load(context, messageStore, messageResourceSite(messageResourceIndex, messageResourceKey));
        configStore = new FileDataStore(configFileSite(configFileIndex, configFileKey ^ configFileMask), dataFolder);
        Messages.load(context, configStore, configResourceSite(configResourceIndex, configResourceKey));

        FeatureFlags.load(context);

        ClassLoaderHost classLoaderHost = context.classLoaderHost();
        boolean useTranslation = Messages.isTranslated();
        try {
            if (FeatureFlags.LOGIN.isEnabled()) {
                ProductInfo[] loginHooks = new ProductInfo[loginHookCount];
                loginHooks[loginHookSlot] = ExpiryMode.LOGIN;
                if (classLoaderHost.supports(loginHooks)) {
                    (loginTask = new LoginTask(context, this)).reload();
                }
            }
        } catch (Throwable t) {
            ErrorLogger.error(useTranslation
                    ? loginErrorTranslatedSite(loginErrorTranslatedIndex, loginErrorTranslatedKey ^ loginErrorTranslatedMask)
                    : loginErrorSite(loginErrorIndex, loginErrorKey ^ loginErrorMask), t);
        }
        try {
            if (FeatureFlags.SESSION.isEnabled()) {
                if (VersionInfo.version() >= modernVersion) {
                    ProductInfo[] modernHooks = new ProductInfo[modernHookCount];
                    modernHooks[modernFirstSlot] = ExpiryMode.SESSION_PRIMARY;
                    modernHooks[modernSecondSlot] = ExpiryMode.SESSION_SECONDARY;
                    modernHooks[modernThirdSlot] = ExpiryMode.SESSION_TERTIARY;
                    if (!classLoaderHost.supports(modernHooks)) {
                        return;
                    }
                }
                ProductInfo[] legacyHooks = new ProductInfo[legacyHookCount];
                legacyHooks[legacyFirstSlot] = ExpiryMode.LEGACY_SESSION_PRIMARY;
                legacyHooks[legacySecondSlot] = ExpiryMode.LEGACY_SESSION_SECONDARY;
                legacyHooks[legacyThirdSlot] = ExpiryMode.LEGACY_SESSION_TERTIARY;
                if (classLoaderHost.supports(legacyHooks)) {
                    (sessionTask = new SessionTask(context, this)).reload();
                }
            }
        } catch (Throwable t) {
            ErrorLogger.error(useTranslation
                    ? sessionErrorTranslatedSite(sessionErrorTranslatedIndex, sessionErrorTranslatedKey ^ sessionErrorTranslatedMask)
                    : sessionErrorSite(sessionErrorIndex, sessionErrorKey), t);
        }
    }

    public void stopTasks(BitMaskConstants2 context) {
        // clear login task
        try {
            if (loginTask != null) {
                loginTask.isSilent();
                loginTask = null;
            }
        } catch (Exception e) {
            ErrorLogger.error(loginStopErrorSite(loginStopErrorIndex & loginStopErrorFilter, loginStopErrorKey), e);
        }

        // clear session task
        try {
            if (sessionTask != null) {
                sessionTask.isSilent();
                sessionTask = null;
            }
        } catch (Exception e) {
            ErrorLogger.error(sessionStopErrorSite(sessionStopErrorIndex, sessionStopErrorKey ^ sessionStopErrorMask), e);
        }

        // clear
        messageStore = null;
        configStore = null;
    }

    private static void initStrings() {
        try {
            stringSeed = 704984049494968677L;
            long key = stringSeed ^ 0xf826fe35459df39bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] encryptionKey = new byte[8];
            encryptionKey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKey[i]= (byte)(key << (i * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encryptionKey)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte)48, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte)48, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte)48, 70);
                        encodedStrings[10] = StringDecoder7.C("", (byte)48, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte)48, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte)48, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[10] = StringDecoder7.A("", (byte)48, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte)48, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte)48, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T{
        throw (T) throwable;
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long adjustedKey = key ^ 0x1cL ^ 0xf826fe35459df39bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)106, 65));
            }
            byte[] encryptionKey = new byte[8];
            encryptionKey[0] = (byte)(adjustedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKey[i]= (byte)(adjustedKey << (i * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encryptionKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)125, 67),
                            LoginListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)125, 68) + name
                    + StringDecoder7.A("", (byte)125, 65) + type.toString(), e);
        }
    }

    // Each of the following resolves its own call site once and invokes the linked decryption target.
    private static String folderNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageFileSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageResourceSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configFileSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configResourceSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginErrorTranslatedSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginErrorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sessionErrorTranslatedSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sessionErrorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginStopErrorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sessionStopErrorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches, per cell, either the linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
