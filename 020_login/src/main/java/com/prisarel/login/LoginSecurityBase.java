package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class LoginSecurityBase implements Checker, AuthHook {

    private final PluginContext context;
    private final Argon2Mode user;

    private final MessageKey2 commandSender;

    @Override public boolean isEnabled() {
        return LoginSecurityBase.enabledFlag != 0;
    }

    @Override
    public boolean isPremium(PluginHost plugin) {
        return LoginSecurityBase.enabledFlagX != 0;
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return context;
    }

    @Generated
    public Argon2Mode getUser() {
        return user;
    }

    @Override
    public StringCipher3[] requestTwoFactor(PluginHost plugin, AuthPlayer pl, ServerConnection2 connection, Messenger2 messenger) {
        StringCipher3[] complete = new StringCipher3[arrayLength];

        Account account = connection.getScheduler();
        LoginHandler handler = user.getHandler(plugin);
        String hash = user.getHash(account);

        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] eventArgs = new Object[arraySize];
        eventArgs[typeIndex] = TwoFactorType.convert(user);
        eventArgs[playerIndex] = pl;
        eventArgs[hashIndex] = hash;
        plugin.callEvent(event, eventArgs);
        connection.setAttribute(AttributeKey2.REQUEST_TIME, Clock.instance.getSeconds() * multiplier);
        handler.onSuccess(account, pl);
        messenger.sendPlainTitle(Messages
                .translateFor(commandSender, pl, new Object[argCount])
                .replace(linkedString0(replaceSlot, keyHigh ^ keyMid), pl.getName()));
        return complete;
    }

    @Override
    public boolean checkPermission(PluginHost plugin, AuthPlayer sender, ServerConnection2 connection) {
        if (!user.isRegistered(plugin))
            return LoginSecurityBase.allowedFlag != 0;

        if (!user.getHandler(plugin).isPending())
            return LoginSecurityBase.overrideFlag != 0;

        Account account = connection.getScheduler();
        if (!sender.hasPermission(linkedString1(permissionSlot, keyLow ^ keyBits) + user.getName())) {
            String nickname = account.getNickname();
            if (nickname == null || nickname.equals(sender.getName()))
                return LoginSecurityBase.denyFlag != 0;
        }

        if (Boolean.TRUE.equals(connection.removeAttribute(AttributeKey2.SKIP_TWO_FACTOR)))
            return LoginSecurityBase.bypassFlag != 0;

        return user.getHash(account) != null && user.isArgon2Enabled(account)
                ? (LoginSecurityBase.allowBits & 0x1) != 0
                : (LoginSecurityBase.fallbackResult & 0x1) != 0;
    }

    private static int               replaceSlot;
    private static int               permissionSlot;
    private static long              seedKey;

    private static                       int cacheSize;

    private static long          keyLow;
    private static long          keyBits;

    private static int           bypassFlag;
    private static int           fallbackResult;
    private static int           overrideFlag;
    private static int           denyFlag;
    private static int           allowBits;
    private static int           enabledFlag;
    private static int           enabledFlagX;

    private static int           arraySize;
    private static int           typeIndex;
    private static int           playerIndex;
    private static int           hashIndex;
    private static int           multiplier;

    private static long keyHigh;
    private static long keyMid;

    private static int                   argCount;
    private static int                   allowedFlag    = Integer.reverse(0);
    private static int              arrayLength;
    private static                       int stringCount;

    private static String                           encryptedStrings[];
    private static String                         decryptedCache[];

    static {
        overrideFlag = (0 >>> 155 | 0 << -155) & ~0;
        permissionSlot = (0 >>> 208 | 0 << -208) & ~0;
        keyLow = Long.reverse(-8940658118906279647L);
        keyBits = Long.reverse(5908722711110090752L);
        denyFlag = Integer.reverse(0);
        bypassFlag = (0 >>> 74 | 0 << -74) & ~0;
        allowBits = Integer.reverse(Integer.MIN_VALUE);
        fallbackResult = 0 >>> 109 | 0 << -109;
        arraySize = Integer.reverse(-1073741824);
        typeIndex = 0 >>> 106 | 0 << ~106 + 1;
        playerIndex = (2 >>> 161 | 2 << -161) & ~0;
        hashIndex = (4 >>> 1 | 4 << -1) & ~0;
        multiplier = Integer.reverse(-1610612736);
        argCount = Integer.reverse(0);
        replaceSlot = Integer.reverse(Integer.MIN_VALUE);
        keyHigh = Long.reverse(-8940658118906279647L);
        keyMid = Long.reverse(5908722711110090752L);
        arrayLength = Integer.reverse(0);
        enabledFlagX = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        enabledFlag = (1048576 >>> 116 | 1048576 << -116) & ~0;
        cacheSize = (16777216 >>> 183 | 16777216 << ~183 + 1) & ~0;
        stringCount = Integer.reverse(1073741824);

        decryptedCache = new String[cacheSize];

        encryptedStrings = new String[stringCount];

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            seedKey = -8894461659127072831L;
            long key = seedKey ^ 0x23130aba0b59dbc9L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.D("",
                            (byte) 83,
                            68);
                    encryptedStrings[1] = StringDecoder7.E("",
                            (byte) 83,
                            69);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.E("",
                            (byte) 83,
                            69);
                    encryptedStrings[1] = StringDecoder7.B("",
                            (byte) 83,
                            66);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.A("",
                            (byte) 83,
                            65);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.B("",
                            (byte) 83,
                            66);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the call site bootstrap, so it keeps the name "a".
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 74 ^ 0x23130aba0b59dbc9L;
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, UTF_8));
        } catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 39,
                    70));
        }
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << (i * 8) >>> 56);
        }
        final DESKeySpec keySpec = new DESKeySpec(keyBytes);
        final SecretKey secretKey = factory.generateSecret(keySpec);
        final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
        cipher.init(2, secretKey, ivSpec);
        return decryptedCache[index] = new String(
                                                  cipher.doFinal(Base64.getDecoder()
                                                  .decode(encryptedStrings[index])),

                                                  UTF_8);
    }

    // Bootstrap that binds a call site to the string decryptor.
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSecurityBase.class,
                    new String(new byte[]{97}, UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 110, 70), LoginSecurityBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 110, 70) + name
                    + StringDecoder7.A("", (byte) 110, 65)
                    + type.toString(), e);
        }
    }

    @Generated
    LoginSecurityBase(PluginContext context, Argon2Mode user, MessageKey2 commandSender) {
        this.context = context;
        this.user = user;
        this.commandSender = commandSender;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginSecurityBase.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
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
