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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginCommand9 implements BoundCommand, SimpleCommand {
    private final ProxyServer proxy;
    private final AbstractCommand<?> handler;

    @Override
    public void execute(final SimpleCommand.Invocation invocation) {
        final CommandSource s = invocation.source();
        final boolean isPlayer = s instanceof Player;
        handler.execute(s, isPlayer ? ((Player) s).getUsername() : fallbackName(fallbackSeedInt & seedMask, fallbackSeedLong), isPlayer, invocation.alias(), invocation.arguments());
    }

    @Override
    public List<String> suggest(final SimpleCommand.Invocation invocation) {
        final CommandSource s = invocation.source();
        final boolean isPlayer = s instanceof Player;
        List tab = handler.tabComplete(s, isPlayer ? ((Player) s).getUsername() : consoleName(siteSeedInt, siteSeedLong), isPlayer, invocation.alias(), invocation.arguments());
        return tab != null ? tab : Collections.emptyList();
    }

    @Override
    public void onEnable() {
        CommandManager commandManager = proxy.getCommandManager();
        commandManager.register(commandManager.metaBuilder(handler.getName()).aliases(handler.getAliases().toArray(new String[aliasCount])).build(), this);
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    private static int siteSeedInt = Integer.reverse(Integer.MIN_VALUE);
    private static long siteSeedLong = Long.reverse(-218911617727945697L);
    private static int fallbackSeedInt = 0 >>> 178 | 0 << ~178 + 1;
    private static int seedMask = Integer.reverse(-1);
    private static long fallbackSeedLong = Long.reverse(-218911617727945697L);
    private static int aliasCount = (0 >>> 15 | 0 << -15) & ~0;
    private static int stringTableSize = Integer.reverse(1073741824);
    private static long desKeyBits;
    private static int decryptCacheSize = Integer.reverse(1073741824);
    private static String[] decryptCache = new String[decryptCacheSize];
    private static String[] encryptedStrings = new String[stringTableSize];

    static {
        initStrings();
    }

    // Bootstrap method for the string call sites; links them to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand9.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 46, 69),
                            LoginCommand9.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 46, 69) + name
                    + StringDecoder7.B("", (byte) 46, 66) + type.toString(), e);
        }
    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(int token, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = seed ^ 0x30L ^ 0x68ca6df1d236aa3eL;
        if (decryptCache[token] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 73, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (mask << 8 * i >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptCache[token] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[token])), StandardCharsets.UTF_8);
        }
        return decryptCache[token];
    }

    private static void initStrings() {
        try {
            desKeyBits = -565914078650667249L;
            long mask = desKeyBits ^ 0x68ca6df1d236aa3eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (mask << 8 * i >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                }
            }
        } catch (Throwable _t) {
            throw rethrow(_t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String consoleName(int k, long a) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, a);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    // Handle to the bootstrap method, resolved once and cached.
    private static MethodHandle handle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand9.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String fallbackName(int k, long a) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, a);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    // Caches the result (or the failure) of linking each call site.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
