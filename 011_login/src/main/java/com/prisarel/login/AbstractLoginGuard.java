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
import lombok.Getter;

public abstract class AbstractLoginGuard implements LoginValidator, AuthStateSource {

    @Getter
    private final AuthProvider account;
    @Getter
    private final PluginContext2 authModule;
    private final LoginMessages2 serviceHub;

    private static long keySeed;
    // Cache of strings already decrypted, by index
    private static String[] decryptedStrings = new String[2];
    // Base64 encoded, DES encrypted strings, by index
    private static String[] encryptedStrings = new String[2];

    static {
        initStrings();
    }

    @Generated
    AbstractLoginGuard(PluginContext2 authModule, AuthProvider account, LoginMessages2 serviceHub) {
        this.authModule = authModule;
        this.account = account;
        this.serviceHub = serviceHub;
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public boolean verify(PluginContext pluginLoader) {
        return false;
    }

    @Override
    public boolean isAuthenticationRequired(PluginContext pluginLoader, PlayerConnection sender, AccountStore session) {

        if (!account.hasHandler(pluginLoader)) {
            return false;
        }

        AuthHandler accountHandler = account.getHandler(pluginLoader);
        if (!accountHandler.isEnabled()) {
            return false;
        }

        Account authAccount = session.requirePipeline();
        if (!sender.contains(decryptSiteCall(0, Long.reverse(1251479238852310875L)) + account.getName())) {
            String host = authAccount.getHost();
            if (host == null || host.equals(sender.getHostName())) {
                return false;
            }
        }

        Object wasOffline = session.remove(SessionDataKeys.TWO_FACTOR_SKIP);
        if (Boolean.TRUE.equals(wasOffline)) {
            return false;
        }

        String username = account.resolveName(authAccount);
        if(username == null) {
            return false;
        }

        boolean registered = account.isRegistered(authAccount);
        return registered;
    }

    @Override
    public BootstrapFactory[] requestTwoFactor(final PluginContext pluginLoader, final PlayerConnection sender,
                                               final AccountStore session, final Broadcaster bossBar) {
        final Account acc = session.requirePipeline();
        final AuthHandler accountHandler = account.getHandler(pluginLoader);
        String name = account.resolveName(acc);

        pluginLoader.callEvent(EventEnum.TWO_FACTOR_REQUEST, new Object[]{
                TwoFactorType.convert(account),
                sender,
                name});

        final int seconds = PluginSettings.TWO_FACTOR_TIMEOUT.getInt() * 5;
        session.putValue(SessionDataKeys.TWO_FACTOR_TIMEOUT, seconds);
        accountHandler.sendCode(acc, sender);

        String msgSent = MessageSender.format(serviceHub, sender, new Object[0]).replace(decryptReplaceCall(1, Long.reverse(1251479238852310875L)), sender.getHostName());
        bossBar.send(msgSent);

        return new BootstrapFactory[0];
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x20L ^ 0x120fa9eda31c6f2bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = -2671046014388634968L;
            long key = keySeed ^ 0x120fa9eda31c6f2bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 94, 70),
                            AbstractLoginGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66) + name
                    + StringDecoder7.F("", (byte) 94, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteCall(int index, long key) {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(0)) == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(1)) == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractLoginGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters;
        (parameters = new Class[3])[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters;
        (parameters = new Class[2])[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptReplaceCall(int index, long key) {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(2)) == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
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
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
