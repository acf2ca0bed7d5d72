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

public abstract class TwoFactorAction implements AccessPolicy, CommandHandler {
    private static int altPermissionIndex;
    private static int encryptedCount;
    private static int noSessionResult;
    private final AccountManager accountManager;
    private static int timeoutMultiplier;
    private static int formatArgCount;
    private static long permissionKeyMask;
    private static int requiredFlag;
    private static int altPermissionMask;
    private static int sessionValidResult;
    private final Messages messages;
    private static int cacheSize;
    private static int playerArgIndex;
    private static long altPermissionKey;
    private static int eventArgCount;
    private static int enabledFlag;
    private static int typeArgIndex;
    private static int actionCount;
    private static int sessionArgIndex;
    private static long keySeed;
    private static String[] decodedStrings2;
    private final BuildInfo buildInfo;
    private static String[] decryptedCache;
    private static int disabledResult;
    private static long placeholderKey;
    private static int placeholderIndex;
    private static int continuedResult;
    private static int permissionIndex;
    private static long permissionKey;
    private static int notRequiredResult = Integer.reverse(0);
    private static int sessionMissingResult;

    // Constants are stored in scrambled form and resolved when the class loads.
    static {
        disabledResult = 0 >>> 23 | 0 << -23;
        permissionIndex = Integer.reverse(0);
        permissionKey = Long.reverse(3673402151316793189L);
        permissionKeyMask = Long.reverse(-8646911284551352320L);
        altPermissionIndex = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        altPermissionMask = Integer.reverse(-1);
        altPermissionKey = Long.reverse(-4973509133234559131L);
        noSessionResult = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        continuedResult = Integer.reverse(0);
        sessionValidResult = Integer.reverse(Integer.MIN_VALUE);
        sessionMissingResult = 0 >>> 157 | 0 << ~157 + 1;
        eventArgCount = Integer.reverse(-1073741824);
        typeArgIndex = (0 >>> 37 | 0 << -37) & ~0;
        playerArgIndex = Integer.reverse(Integer.MIN_VALUE);
        sessionArgIndex = (128 >>> 102 | 128 << -102) & ~0;
        timeoutMultiplier = Integer.reverse(-1610612736);
        formatArgCount = Integer.reverse(0);
        placeholderIndex = (134217728 >>> 90 | 134217728 << -90) & ~0;
        placeholderKey = Long.reverse(-4973509133234559131L);
        actionCount = Integer.reverse(0);
        requiredFlag = 0 >>> 198 | 0 << ~198 + 1;
        enabledFlag = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
        cacheSize = 3145728 >>> 20 | 3145728 << ~20 + 1;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        decodedStrings2 = new String[encryptedCount];
        loadStrings();
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    private static void loadStrings() {
        try {
            keySeed = -6420683556563886260L;
            long key = keySeed ^ 0xd246a32d9671dc07L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 41, 67);
                        decodedStrings2[1] = StringDecoder7.C("", (byte) 41, 67);
                        decodedStrings2[2] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 1:
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings2[1] = StringDecoder7.E("", (byte) 41, 69);
                        decodedStrings2[2] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 2:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 4:
                        decodedStrings2[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    TwoFactorAction(BuildInfo buildInfo, AccountManager accountManager, Messages messages) {
        this.buildInfo = buildInfo;
        this.accountManager = accountManager;
        this.messages = messages;
    }

    @Override
    public ActionEntry[] sendTwoFactorRequest(CacheEventBridge api, Player2 player, AuthState state) {
        Account settings = state.getSettings();
        AuthHandler authHandler = accountManager.getAuthHandler(api);
        String session = accountManager.findSession(settings);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[typeArgIndex] = TwoFactorType.convert(accountManager);
        eventArgs[playerArgIndex] = player;
        eventArgs[sessionArgIndex] = session;
        api.fireEvent(event, eventArgs);

        int maxCodeAttempts = PluginSettings.timeoutUnit.getInt();
        state.setValue(StateKey.SENT_RUNNABLE, Integer.valueOf(maxCodeAttempts * timeoutMultiplier));

        authHandler.attachRecord(settings, player);
        player.sendMessage(MessageFormatter.formatMessageFor(messages, player, new Object[formatArgCount])
                .replace(decodeLinked(TwoFactorAction.placeholderIndex, placeholderKey), player.getDisplayName()));
        return new ActionEntry[actionCount];
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public BuildInfo getConfig() {
        return buildInfo;
    }

    // Decrypts a cached string; resolved by name through the bootstrap below.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x11L ^ 0xd246a32d9671dc07L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings2[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public boolean isRequired() {
        return requiredFlag != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(TwoFactorAction.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 65, 70),
                            TwoFactorAction.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + method
                    + StringDecoder7.C("", (byte) 65, 67) + type.toString(), e);
        }
    }

    @Override
    public boolean canSendRequest(CacheEventBridge api, Player2 player, AuthState state) {
        if (!accountManager.hasTwoFactor(api)) {
            return notRequiredResult != 0;
        }

        if (!accountManager.getAuthHandler(api).isEnabled()) {
            return disabledResult != 0;
        }

        Account settings = state.getSettings();
        if (!player.hasPermission(decodeLinkedA(permissionIndex, permissionKey ^ permissionKeyMask) + accountManager.getName())
                && !player.hasPermission(decodeLinkedB(altPermissionIndex & altPermissionMask, altPermissionKey)
                        + accountManager.getName())) {
            String sessionToken = settings.getSessionToken();
            if (sessionToken == null || sessionToken.equals(player.getDisplayName())) {
                return noSessionResult != 0;
            }
        }

        if (Boolean.TRUE.equals(state.removeValue(StateKey.PREVIOUS_PROCESS_SHOULD_BE_CONTINUED))) {
            return continuedResult != 0;
        }

        return accountManager.findSession(settings) != null && accountManager.hasSession(settings)
                ? (sessionValidResult & 1) != 0 : (sessionMissingResult & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeLinked(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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
                        MethodHandles.lookup().findStatic(TwoFactorAction.class, "", invokedynamic_bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType invokedynamic_bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeLinkedA(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeLinkedB(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    // Lazily linked call sites, cached once per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
