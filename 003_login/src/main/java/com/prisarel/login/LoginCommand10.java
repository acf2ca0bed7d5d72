package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginCommand10 implements TaskBuilder, SimpleCommand {

    private static long keyMaskLong = Long.reverse(6485183463413514240L);

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0x5aL ^ 0xc6ea6ef6a694d59aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 0x45));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static int aliasSeed = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;

    @Generated
    public LoginCommand10(ProxyServer proxy, ModuleTask<?> handler) {
        this.proxy = proxy;
        this.handler = handler;
    }

    private static long keyLow = Long.reverse(6462349780122802320L);

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginCommand10.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 111, 0x46), LoginCommand10.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 111, 0x41) + name + StringDecoder7.F("", (byte) 111, 0x46) + type.toString(), ex);
        }
    }

    private final ProxyServer proxy;

    private static long keyHigh = Long.reverse(265396692860999824L);

    private static long cipherKey;

    private static int encryptedCount;

    @Override
    public void onLoginEnd() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta commandMeta = commandManager.metaBuilder(this.handler.getName()).aliases(this.handler.getAliases().toArray(new String[aliasCount])).build();
        commandManager.register(commandMeta, this);
    }

    private static String[] decryptedStrings;

    private static int seedOffset = (((0x0 >>> 209) | (0X0 << 47)));

    private final ModuleTask<?> handler;

    private static int stringCount;

    static {
        aliasCount = Integer.reverse(0);
        stringCount = (134217728 >>> 90 | 134217728 << ~90 + 1) & ~0;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static String[] encryptedStrings;

    private static int aliasCount;

    private static int seedMask = ((((-1) >>> 177) | (-1 << 47)));

    private static void initStrings() {
        int scIndex = 1;
        try {
            // Key Setup
            cipherKey = 655503867026830746L;
            long k = cipherKey ^ 0xc6ea6ef6a694d59aL; // This 'k' is used for keyBytes

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Build the DES key from the 'k' value
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < scIndex; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 0x44);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 125, 0x43);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 0x42);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 0x46);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 0x45);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 0x41);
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
    public void execute(SimpleCommand.Invocation invocation) {
        CommandSource sender = invocation.source();
        boolean isPlayer = sender instanceof Player;
        String senderName = isPlayer ? ((Player) sender).getUsername() : executeCallSite(seedOffset & seedMask, keyHigh);
        this.handler.execute(sender, senderName, isPlayer, invocation.alias(), invocation.arguments());
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        CommandSource sender = invocation.source();
        boolean isPlayer = sender instanceof Player;
        String senderName = isPlayer ? ((Player) sender).getUsername() : suggestCallSite(aliasSeed, keyLow ^ keyMaskLong);
        List<String> suggestions = this.handler.suggest(sender, senderName, isPlayer, invocation.alias(), invocation.arguments());
        return (suggestions != null) ? suggestions : Collections.emptyList();
    }

    @Override
    public void onLoginStart() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String executeCallSite(int index, long seed) {
        String result;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
        return result;
    }

    private static MethodHandle bootstrapHandle() {
        Object handle;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                handle = MethodHandles.lookup().findStatic(LoginCommand10.class, "", LoginCommand10.bootstrapType());
            } catch (ReflectiveOperationException failure) {
                CallSiteLinkage failed = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
                return (MethodHandle) failed.get();
            } catch (LinkageError error) {
                CallSiteLinkage failed = CallSiteLinkage.keep(1, null, error);
                return (MethodHandle) failed.get();
            }
            linked = CallSiteLinkage.keep(1, handle, null);
        }
        return (MethodHandle) linked.get();
    }

    private static String suggestCallSite(int index, long seed) {
        String result;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginCommand10.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand10.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
        return result;
    }

    private static MethodType bootstrapType() {
        Class[] classes = new Class[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class[] classes = new Class[2];
        classes[0] = int.class;
        classes[1] = long.class;
        return MethodType.methodType(String.class, classes);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(failure.getMessage());
            }
            replacement.initCause(failure.getCause() == null ? failure : failure.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
