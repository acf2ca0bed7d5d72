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

public abstract class TwoFactorRequestHandler implements ProtectionRule, PacketMarker {
    private final Context plugin;
    private final ClientState manager;
    private final Messages messages;

    private static final int enabled;
    private static final String[] decryptCache;
    private static final String[] encodedStrings;
    private static final int cacheSize;
    private static final int stringCacheSize;

    static {
        enabled = reverse(Integer.MIN_VALUE);
        cacheSize = 2;
        stringCacheSize = 2;
        decryptCache = new String[cacheSize];
        encodedStrings = new String[stringCacheSize];

        initEncodedStrings();
    }

    private static final long keySeed = 0xd5a27cf6e95715c0L;
    private static final long nameSeed = reverse(223143027161945170L);
    private static long decryptSeed;

    @Generated
    TwoFactorRequestHandler(Context plugin, ClientState manager, Messages messages) {
        this.plugin = plugin;
        this.manager = manager;
        this.messages = messages;
    }

    @Override
    @Generated
    public Context getPlugin() {
        return plugin;
    }

    @Generated
    public ClientState getManager() {
        return manager;
    }

    // Decrypts and caches the string at the given index; looked up by name from the call site bootstrap
    private static String a(int idx, long Seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = Seed ^ 0x76L ^ keySeed;
        if (decryptCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptCache[idx];
    }

    // Fills the table of encoded strings used by the decryption above
    private static void initEncodedStrings() {
        try {
            decryptSeed = 5344620630140721334L;
            long keyHash = decryptSeed ^ keySeed;
            Cipher localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory localSkf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] localKeyBytes = new byte[8];
            localKeyBytes[0] = (byte) (keyHash >>> 56);
            for (int i = 1; i < 8; i++) {
                localKeyBytes[i] = (byte) (keyHash << (i * 8) >>> 56);
            }

            localCipher.init(Cipher.DECRYPT_MODE, localSkf.generateSecret(new DESKeySpec(localKeyBytes)), new IvParameterSpec(new byte[8]));
            int flag = 1;
            for (int i = 0; i < flag; i++) {
                switch (i) {
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public boolean isEnabled() {
        return enabled != 0;
    }

    private static final int reverse(int value) {
        return Integer.reverse(value);
    }

    private static final long reverse(long value) {
        return Long.reverse(value);
    }

    private static final int disabledResult = reverse(0);
    private static final int missingResult = reverse(0);
    private static final int prefixIndex = reverse(0);
    private static final int resultIndex = (int) 0x0L;
    private static final int enabledFlag = (int) 0x0L;
    private static final int defaultFlag = 0;
    private static final int playerIndex = 1;
    private static final int stringIndex = 2;
    private static final int fallbackFlag = (int) 0x0L;
    private static final int allowResult = 0;
    private static final int argumentCount = 3;
    private static final int zeroIndex = 3 ^ 3;
    private static final int multiplier = 5;
    private static final int argCount = 0;
    private static final int siteOffset = 0x40000000 >>> 30 | 0x40000000 << 32 - 30 & 0;
    private static final long maskPart = reverse(7861247995182306386L);
    private static final long xorMask = reverse(7926335344172072960L);
    private static final int bitFlag = 0x80000000 >>> 31 | 0x80000000 << 1 & 0;

    @Override
    public boolean needsTwoFactor(final ConnectionSettings s, Player2 player, ChannelRegistration channel) {
        /* Checks if the player needs to submit his 2FA */
        if (!manager.matches(s)) {
            return disabledResult != 0;
        }
        SessionListener2 session = manager.sessionFor(s);
        if (!session.isRegistered()) {
            return missingResult != 0;
        }
        PlayerAccount account = channel.getAccount();
        if (!player.contains(decryptNameAt(prefixIndex, nameSeed) + manager.getName())) {
            String lastIp = account.getLastIp();
            if (lastIp == null || lastIp.equals(player.getHostAddress2())) {
                return fallbackFlag != 0;
            }
        }
        if (Boolean.TRUE.equals(channel.getFlag(ChannelRegistry.SKIP_TWO_FACTOR))) {
            return allowResult != 0;
        }
        return manager.lookupName(account) != null && manager.hasSession(account) ? (bitFlag & 1) != 0 : (defaultFlag & 1) != 0;
    }

    @Override
    public boolean accepts(ConnectionSettings s) {
        return enabledFlag != 0;
    }

    @Override
    public AccessHandler[] buildResults(ConnectionSettings s, Player2 player, ChannelRegistration channel, PlayerConnectionLog logger2) {
        /* Fires the two-factor request event and binds the player to the session. */
        PlayerAccount account = channel.getAccount();
        SessionListener2 sessions = manager.sessionFor(s);

        String name = manager.lookupName(account);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] eventArgs = new Object[argumentCount];
        eventArgs[zeroIndex] = TwoFactorType.convert(manager);
        eventArgs[playerIndex] = player;
        eventArgs[stringIndex] = name;
        s.fireEvent(event, eventArgs);
        channel.setValue(ChannelRegistry.CHANNEL_A, SqlTableNames.MAIN.size() * multiplier);
        sessions.bind(account, player);

        logger2.logPlain(LocaleMessageSender.listLines(messages, player, new Object[argCount]).replace(decryptAt(siteOffset, maskPart ^ xorMask), player.getHostAddress2()));
        return new AccessHandler[resultIndex];
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.remember(1, MethodHandles.lookup().findStatic(TwoFactorRequestHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.remember(1, null, CallSiteCache.toLinkageError(ex));
            } catch (LinkageError err) {
                cached = CallSiteCache.remember(1, null, err);
            }
        }
        return (MethodHandle) cached.resolve();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(TwoFactorRequestHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 113, 65), TwoFactorRequestHandler.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 113, 66) + name + StringDecoder7.F("", (byte) 113, 70) + type.toString(), ex);
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptAt(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.remember(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cached = CallSiteCache.remember(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.resolve()).getTarget().invokeExact(index, key);
        } catch (final Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    private static String decryptNameAt(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.remember(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cached = CallSiteCache.remember(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.resolve()).getTarget().invokeExact(index, key);
        } catch (final Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache remember(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
            throw (T) error;
        }
    }
}
