package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

public abstract class AbstractTwoFactorHandler implements AuthCheck, AuthHandler2 {

    private static int connectionArgIndex;
    private static int prefixIndex;
    private static long prefixKeyMask;
    private static int allowFlag;
    private static int skipFlag;
    private static int pageLimit;
    private static long prefixKey;
    private static int unverifiedResult;
    private static int enabledFlag;
    private final MessageKey2 context;
    private static int typeCount;
    private static long placeholderKey;
    private static int timeoutFactor;
    private static int emptyArrayLength;
    private final AuthService player;
    private static int cacheSize;
    private static int visibleFlag;
    private static int denyFlag;
    private static int typeArgIndex;
    private static int argCount;
    private static int deniedFlag = Integer.reverse(0);
    private static int stringTableSize;
    private final AuthSettings settings;
    private static int placeholderMask;
    private static int verifiedResult;
    private static int valueArgIndex;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long decryptKey;

    @Generated
    AbstractTwoFactorHandler(AuthService player, AuthSettings settings, MessageKey2 context) {
        this.player = player;
        this.settings = settings;
        this.context = context;
    }

    static {
        allowFlag = (0 >>> 11 | 0 << -11) & ~0;
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(2453983929731732151L);
        prefixKeyMask = Long.reverse(-6629298651489370112L);
        denyFlag = 0 >>> 99 | 0 << -99;
        skipFlag = 0 >>> 134 | 0 << ~134 + 1;
        verifiedResult = Integer.reverse(Integer.MIN_VALUE);
        unverifiedResult = Integer.reverse(0);
        typeCount = Integer.reverse(-1073741824);
        typeArgIndex = 0 >>> 233 | 0 << ~233 + 1;
        connectionArgIndex = (32 >>> 69 | 32 << ~69 + 1) & ~0;
        valueArgIndex = (32 >>> 4 | 32 << -4) & ~0;
        timeoutFactor = 1342177280 >>> 124 | 1342177280 << ~124 + 1;
        argCount = 0 >>> 72 | 0 << -72;
        pageLimit = (16384 >>> 78 | 16384 << -78) & ~0;
        placeholderMask = -1 >>> 182 | -1 << ~182 + 1;
        placeholderKey = Long.reverse(-8787000740185025865L);
        emptyArrayLength = 0 >>> 233 | 0 << ~233 + 1;
        visibleFlag = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        enabledFlag = 2097152 >>> 149 | 2097152 << ~149 + 1;
        cacheSize = 268435456 >>> 219 | 268435456 << ~219 + 1;
        stringTableSize = Integer.reverse(1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        initStrings();
    }

    @Override
    public PermissionList[] buildArguments(CommandSender2 authContext, AuthPlayer serverConnection2, ConnectionContext playerData, MessageSender messageReplacer) {
        Account playerSession = playerData.getMessages();
        AuthHandler authHandler = settings.getHandler(authContext);
        String s = settings.getTwoFactorValue(playerSession);
        authContext.callEvent(EventEnum.TWO_FACTOR_REQUEST, new Object[]{
                TwoFactorType.convert(settings),
                serverConnection2,
                s
        });
        playerData.putValue(SessionKey.TWO_FACTOR_EXPIRY, Integer.valueOf(PluginSettings.TWO_FACTOR_TIMEOUT.asInt() * timeoutFactor));
        authHandler.request(playerSession, serverConnection2);
        messageReplacer.sendPlain(MessageSender2.format(context, serverConnection2, new Object[argCount]).replace(linkString(pageLimit & placeholderMask, placeholderKey), serverConnection2.getHostAddress2()));
        return new PermissionList[emptyArrayLength];
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(
            int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long mixedKey = key ^ 0x25L ^ 0x15101c95cc2bb361L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.F(
                                "",
                                (byte) 91, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void initStrings() {
        try {
            decryptKey = -1348067194026430396L;
            long key = decryptKey ^ 0x15101c95cc2bb361L;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(
                            new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isEnabledFor(CommandSender2 authContext) {
        return visibleFlag != 0;
    }

    @Generated
    public AuthSettings getSettings2() {
        return this.settings;
    }

    @Override
    public boolean canLogin(CommandSender2 authContext, AuthPlayer serverConnection2, ConnectionContext playerData) {
        if (!settings.isSupported(authContext)) {
            return deniedFlag != 0;
        }
        if (!settings.getHandler(authContext).isActive()) {
            return allowFlag != 0;
        }
        Account playerSession = playerData.getMessages();
        if (!serverConnection2.hasPermission(linkStringAgain(prefixIndex, prefixKey ^ prefixKeyMask)
                + settings.getName())) {
            String s = playerSession.getLastAddress();
            if (s == null || s.equals(serverConnection2.getHostAddress2())) {
                return denyFlag != 0;
            }
        }
        if (Boolean.TRUE.equals(playerData.remove(SessionKey.SKIP_TWO_FACTOR))) {
            return skipFlag != 0;
        }
        return settings.getTwoFactorValue(playerSession) != null && settings.isVerified(playerSession) ?
                (verifiedResult & 1) != 0 : (unverifiedResult & 1) != 0;
    }

    @Override
    @Generated
    public AuthService getSettings() {
        return this.player;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractTwoFactorHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67), AbstractTwoFactorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69) + name + StringDecoder7.D("", (byte) 87, 68) + type.toString(), e);
        }
    }

    private static String linkString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkStringAgain(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.bind(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractTwoFactorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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

        static Object bind(MethodHandle bootstrap, Object... arguments) {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
