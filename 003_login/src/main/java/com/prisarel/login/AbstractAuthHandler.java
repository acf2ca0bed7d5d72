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

import lombok.AccessLevel;
import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AbstractAuthHandler implements AccessRule, ProxyHooks {
    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;
    private static final long cipherSeed = 3866011874111800804L;
    private static final int stringTableSize = 1;
    private static final int stringCount = 1;
    private static int resultIndex;
    private static int ownerFlag;
    private static int modeFlag;
    private static int nullResultMask;
    private static int nullResultFlag;
    private static int callArgCount;
    private static int nameSeed;
    private static long keyMask = Long.reverse(2855853499808966060L);
    private static long keyXor = Long.reverse(7061644215716937728L);
    private static int enabledFlag;
    private static int defaultFlag = Integer.reverse(0);
    private static int fallbackFlag;
    private static int skipFlag;
    private static int visibleFlag;
    private final PluginContext2 registry;
    @Getter
    private final AuthMode host;
    private final MessageKey settings;

    static {
        fallbackFlag = 0 >>> 190 | 0 << -190;
        ownerFlag = 0 >>> 19 | 0 << -19;
        modeFlag = Integer.reverse(0);
        nameSeed = Integer.reverse(0);
        skipFlag = 0 >>> 162 | 0 << -162;
        nullResultMask = Integer.reverse(-2147483648);
        nullResultFlag = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        callArgCount = Integer.reverse(0);
        resultIndex = 0 >>> 22 | 0 << -22;
        visibleFlag = 0 >>> 108 | 0 << ~108 + 1;
        enabledFlag = Integer.reverse(-2147483648);
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringTableSize];
        loadStrings();
    }

    @Override
    public void handleEvent(final CommandOwner ctx, final AuthPlayer player, final HookPoint authProvider) {
        // Nothing to handle when the mode has no state for this account.
        final AccountRecord provider = authProvider.getProvider();
        if (host.getState(provider) == null) {
            return;
        }

        AccessRule.super.handleEvent(ctx, player, authProvider);
    }

    // Decrypts and caches a string; found by name from the call site bootstrap.
    private static String a(final int index, long keySeed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keySeed ^= 0x46L ^ 0xad0fb487c04ee1caL;
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception err) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }
            final byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keySeed << (i << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public ActionMessage[] createMessages(final CommandOwner ctx, final AuthPlayer player, final HookPoint authProvider, final CommandMessenger messenger) {
        MessageDispatcher.send(player, settings, new Object[callArgCount]);
        return new ActionMessage[resultIndex];
    }

    private static void loadStrings() {
        try {
            long keySeed = cipherSeed ^ 0xad0fb487c04ee1caL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keySeed << (i << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAuthHandler.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 34, 70), AbstractAuthHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + name + StringDecoder7.B(""
                    , (byte) 34, 66) + methodType.toString(), e);
        }
    }

    @Override
    public boolean isActive() {
        return enabledFlag != 0;
    }

    @Override
    public boolean allows(final CommandOwner ctx) {
        return visibleFlag != 0;
    }

    @Override
    public boolean isAllowed(final CommandOwner ctx, final AuthPlayer player, final HookPoint authProvider) {
        if (!host.canUse(ctx)) {
            return defaultFlag != 0;
        }

        if (!host.isEnabled()) {
            return fallbackFlag != 0;
        }

        final AccountRecord provider = authProvider.getProvider();
        if (provider.hasPrimaryState() && !host.allowsPrimaryState()) {
            return ownerFlag != 0;
        }

        if (provider.hasSecondaryState() && !host.allowsSecondaryState()) {
            return modeFlag != 0;
        }

        if (player.hasFlag(linkSite(nameSeed, keyMask ^ keyXor) + host.getName())) {
            return skipFlag != 0;
        }

        return host.getState(provider) == null ? (nullResultMask & 1) != 0 : (nullResultFlag & 1) != 0;
    }

    @Override
    @Generated
    public PluginContext2 getTaskKey() {
        return registry;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the string through a lazily bootstrapped call site.
    private static String linkSite(int index, long keySeed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keySeed);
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
                        .findStatic(AbstractAuthHandler.class, "", bootstrapType()),
                        null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
