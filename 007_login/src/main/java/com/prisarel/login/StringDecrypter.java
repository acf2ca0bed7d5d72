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

import lombok.Generated;

public class StringDecrypter implements ContextProvider, AccessChecker {
    private static int actionCount;

    private static int decryptedCount;

    private static long seed;

    private static long messageKey;

    private static int argumentCount = Integer.reverse(Integer.MIN_VALUE);

    private static int messageIndex;

    private static int encryptedCount;

    private static int argumentIndex = Integer.reverse(0);

    private static String[] decrypted;

    private final AuthService context;

    private static String[] encrypted;

    private static int actionIndex;

    static {
        messageIndex = 0x0;
        messageIndex = Integer.reverse(messageIndex);
        messageKey = -8461375123434283056L;
        messageKey = Long.reverse(messageKey);
        actionCount = 0x400;
        actionCount = (actionCount >>> 138 | actionCount << -138);
        actionIndex = 0x0;
        actionIndex = Integer.reverse(actionIndex);
        decryptedCount = 0x1000000;
        decryptedCount = (decryptedCount >>> 152 | decryptedCount << -152) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    @Override
    @Generated
    public AuthService getContext() {
        return context;
    }

    @Generated
    public StringDecrypter(AuthService context) {
        this.context = context;
    }

    private static void initStrings() {
        try {
            seed = 863277207573023085L;
            long derivedKey = seed ^ 0xe57b3bb39a72ad4aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
            for (byte i = 1; i < 8; i++)
                keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56L);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte count = 1;
            for (byte step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte)126, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte)126, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte)126, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte)126, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean isAllowed(PluginContext2 pluginContext, PlayerSender joinedPlayer, CommandContext source) {
        return pluginContext.getSettings().isEnabled();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x3cL ^ 0xe57b3bb39a72ad4aL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)110, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
            for (byte i = 1; i < 8; i++)
                keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56L);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecrypter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)92, 65), StringDecrypter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)92, 68) + name + StringDecoder7.B("", (byte)92, 66) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static MethodHandle bootstrapHandle() {
        StringDecrypter.CallSiteLinkage callSiteLinkage = StringDecrypter.CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = StringDecrypter.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecrypter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = StringDecrypter.CallSiteLinkage.keep(1, null, StringDecrypter.CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = StringDecrypter.CallSiteLinkage.keep(1, null, linkageError);
            }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString(int index, long key) {
        StringDecrypter.CallSiteLinkage callSiteLinkage = StringDecrypter.CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = StringDecrypter.CallSiteLinkage.keep(0, StringDecrypter.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", decryptType() }), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = StringDecrypter.CallSiteLinkage.keep(0, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw StringDecrypter.CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public CommandSender2[] lookupHandles(PluginContext2 pluginContext, PlayerSender joinedPlayer, CommandContext source, MessageReplacer token) {
        BootstrapRegistry lookup = BootstrapRegistry.LOOKUP;
        Object[] arguments = new Object[argumentCount];
        arguments[argumentIndex] = decryptString(messageIndex, messageKey);
        PlayerMessenger.send(joinedPlayer, lookup, arguments);
        ActionType[] connectionActions = new ActionType[actionCount];
        connectionActions[actionIndex] = ActionType.DEFAULT;
        return CommandSender2.create(joinedPlayer, connectionActions);
    }

    // Lazily links and caches the call sites and handles used for string decryption.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (StringDecrypter.CallSiteLinkage)cells.get(index);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError)cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
