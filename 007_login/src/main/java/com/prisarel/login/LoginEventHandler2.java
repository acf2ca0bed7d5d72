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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginEventHandler2 implements AuthHook {
    private static long separatorKey;
    private static long replaceKeyHigh;
    private static long replaceKeyLow;
    private static int joinMask;
    private static String[] decodedStrings;
    private static int maxAttempts;
    private static int siteIndexA;
    private static int argCount;
    private static long hashKeyA;
    private static int stringCacheSize;
    private static int enabledFlag;
    private static long hashKeyB;
    private static int fallbackResult;
    private static int primaryResult;
    private static int joinMaskB;
    private static long siteArgLong;
    private static int skipFlag;
    private static int siteMaskA;
    private static int emptyArrayLength;
    private static int resetValue;
    private static long cipherKeySeed;
    private static int siteMaskC;
    private static int zeroIndex;
    private static int decodedCacheSize;
    private static long siteArgLongB;
    private static String[] encryptedStrings;
    private static float initialDelay;
    private static int argsLength;
    private static float retryDelay;
    private static int siteMaskB;
    private static int tokenIndex = 0 >>> 53 | 0 << ~53 + 1;
    private final AuthService listener;

    @Override
    public void onEvent(PluginContext2 DatabaseConnectionFactory, AuthPlayer ServerConnection2, ConnectionContext PlayerData, MessageSender MessageReplacer, ActionType action) {
    }

    @Override
    @Generated
    public AuthService getListener() {
        return listener;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 8205847313573078772L;
            long seed = cipherKeySeed ^ 0x86b28a592fe8dc8aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(seed >>> 56);

            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(int)(seed << j * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int idx = 0; idx < count; ++idx) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 99, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public StringDecrypter2[] createTasks(PluginContext2 DatabaseConnectionFactory, AuthPlayer ServerConnection2, ConnectionContext PlayerData, MessageSender MessageReplacer) {
        Platform platform = PlayerData.getSession();
        if (platform == null || platform == Platform.AUTO) {
            platform = MessageSender2.getPlatform();
        }

        MessageSender2.prepare(DatabaseConnectionFactory, platform);
        FileVerifier verifier = MessageSender2.forPlatform(platform);
        BootstrapRegistry registry = BootstrapRegistry.MESSAGE;

        Object[] args = new Object[argCount];
        args[zeroIndex] = siteString0(siteIndexA, siteArgLong);
        List list = verifier.format(registry, args);
        MessageReplacer.sendPlain(String.join(siteString2(joinMaskB & joinMask, siteArgLongB), list).replace(siteString1(siteMaskA & siteMaskC, separatorKey), ServerConnection2.getName()));
        AtomicInteger attempts = new AtomicInteger();
        // Checked once a second until the player gets access, the cursor is gone or the player is no longer active.
        DatabaseConnectionFactory.getScheduler(skipFlag != 0).scheduleRepeating(task -> {
            if (ServerConnection2.isLogged() && isActive(PlayerData)) {
                TokenCursor cursor = (TokenCursor)PlayerData.getCursor(SessionKey.CURSOR);
                if (cursor == null) {
                    task.cancel();
                } else {
                    if (ServerConnection2.hasPermission(siteString3(siteMaskB, replaceKeyHigh ^ replaceKeyLow))) {
                        PlayerData.putValue(SessionKey.CURSOR, cursor.copy());
                        task.cancel();
                        MessageSender2.showResult(ServerConnection2, MessageResult.SUCCESS, initialDelay, retryDelay);
                        handle(DatabaseConnectionFactory, ServerConnection2, PlayerData);
                    } else {
                        if (attempts.incrementAndGet() >= maxAttempts) {
                            attempts.set(resetValue);
                            verifier.getFormat(EmptyConstants.REMINDER).send(ServerConnection2, new Object[argsLength]);
                        }

                    }
                }
            } else {
                task.cancel();
            }
        }, 1L, 1L, TimeUnit.SECONDS);
        return new StringDecrypter2[emptyArrayLength];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginEventHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)9, 66), LoginEventHandler2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)9, 70) + name + StringDecoder7.C("", (byte)9, 67) + type.toString(), ex);
        }
    }

    @Override
    public boolean shouldSkipEvent(PluginContext2 DatabaseConnectionFactory, AuthPlayer ServerConnection2, ConnectionContext PlayerData) {
        return DatabaseConnectionFactory.getConfig().isSkippable() && !ServerConnection2.hasPermission(siteString4(tokenIndex, hashKeyA ^ hashKeyB)) ? (primaryResult & 1) != 0 : (fallbackResult & 1) != 0;
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 52L ^ 0x86b28a592fe8dc8aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)26, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);

            for(int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(int)(key << pos * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    static {
        hashKeyA = Long.reverse(3415902792754169742L);
        hashKeyB = Long.reverse(3170534137668829184L);
        primaryResult = Integer.reverse(Integer.MIN_VALUE);
        fallbackResult = Integer.reverse(0);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        siteIndexA = Integer.reverse(Integer.MIN_VALUE);
        siteArgLong = Long.reverse(245368655085340558L);
        joinMaskB = (134217728 >>> 90 | 134217728 << -90) & ~0;
        joinMask = Integer.reverse(-1);
        siteArgLongB = Long.reverse(245368655085340558L);
        siteMaskA = 25165824 >>> 119 | 25165824 << -119;
        siteMaskC = Integer.reverse(-1);
        separatorKey = Long.reverse(245368655085340558L);
        skipFlag = Integer.reverse(Integer.MIN_VALUE);
        emptyArrayLength = 0 >>> 210 | 0 << -210;
        enabledFlag = Integer.reverse(0);
        siteMaskB = (4194304 >>> 212 | 4194304 << -212) & ~0;
        replaceKeyHigh = Long.reverse(3415902792754169742L);
        replaceKeyLow = Long.reverse(3170534137668829184L);
        initialDelay = Float.intBitsToFloat(Integer.reverse(3714));
        retryDelay = Float.intBitsToFloat(Integer.reverse(514));
        maxAttempts = Integer.reverse(671088640);
        resetValue = Integer.reverse(0);
        argsLength = (0 >>> 227 | 0 << -227) & ~0;
        decodedCacheSize = (80 >>> 100 | 80 << -100) & ~0;
        stringCacheSize = Integer.reverse(-1610612736);
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[stringCacheSize];
        initEncryptedStrings();
    }

    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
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
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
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
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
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

    @Generated
    public LoginEventHandler2(AuthService listener) {
        this.listener = listener;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginEventHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString2(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString3(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String siteString4(int index, long seed) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
