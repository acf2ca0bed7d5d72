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
public class LoginCommand8 implements ModuleLifecycle, SimpleCommand {
    private static long executeKey = Long.reverse(-1953390884079411263L);

    private static int executeIndex = Integer.reverse(0);

    private static int suggestIndex = (1024 >>> 234 | 1024 << -234) & ~0;

    private static long suggestKeyA = Long.reverse(3234755886651400129L);

    private static long suggestKeyB = Long.reverse(-4035225266123964416L);

    private static int aliasArrayLength = Integer.reverse(0);

    private static int cacheSize = Integer.reverse(1073741824);

    private static int encryptedCount = 16777216 >>> 87 | 16777216 << ~87 + 1;

    private static int executeIndexMask = Integer.reverse(-1);

    private static String[] bytes;
    private static String[] encrypted;

    static {
        bytes = new String[cacheSize];
        encrypted = new String[encryptedCount];
        LoginCommand8.initEncryptedStrings();
    }

    // Bootstrap that binds string lookups to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 121, 68), LoginCommand8.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70) + name
                    + StringDecoder7.C("", (byte) 121, 67) + type.toString(), e);
        }
    }

    private static long stringKey;

    private static void initEncryptedStrings() {
        try {
            stringKey = -8936356187619449036L;
            long key = stringKey;
            key ^= 0xBB39AE36903C34L;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key
                        << index * 8
                        >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        encrypted[0] = StringDecoder7.C("", (byte) 45, 67);
                        encrypted[1] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.A("", (byte) 45, 65);
                        encrypted[1] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    }
                }
            }
        } catch (final Throwable px) {
            throw LoginCommand8.rethrow(px);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable px) throws T {
        throw (T) px;
    }

    // Looked up by this name from the bootstrap method; decrypts and caches a string table entry
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l;
        key ^= 0x13L ^ 0xBB39AE36903C34L;
        if (bytes[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 96, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key
                        << index * 8
                        >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            bytes[i] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return bytes[i];
    }

    private final ProxyServer proxy;
    private final AbstractCommand2<?> handler;

    @Override
    public List<String> suggest(final SimpleCommand.Invocation invocation) {
        return this.suggestArgs(invocation);
    }

    public List<String> suggestArgs(final SimpleCommand.Invocation invocation) {
        final CommandSource source = invocation.source();
        final boolean isPlayer = source instanceof Player;
        final String username = isPlayer ? ((Player) source).getUsername()
                : decryptStringSite(suggestIndex, suggestKeyA ^ suggestKeyB);
        final String alias = invocation.alias();
        final List<String> complete = this.handler.complete(source, username, isPlayer, alias,
                invocation.arguments());
        return (complete != null) ? complete : Collections.emptyList();
    }

    @Override
    public void execute(final SimpleCommand.Invocation invocation) {
        this.executeCommand(invocation);
    }

    @Override
    public void onStart() {
        final CommandManager commandManager = this.proxy.getCommandManager();
        commandManager.register(commandManager.metaBuilder(this.handler.getName()).aliases(
                this.handler.getAliases().toArray(new String[aliasArrayLength])).build(), this);
    }

    @Override
    public void onStop() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    public void executeCommand(final SimpleCommand.Invocation invocation) {
        final CommandSource source = invocation.source();
        final boolean isPlayer = source instanceof Player;
        final String username = isPlayer ? ((Player) source).getUsername()
                : decryptStringSiteAlt(executeIndex & executeIndexMask, executeKey);
        final String alias = invocation.alias();
        this.handler.execute(source, username, isPlayer, alias, invocation.arguments());
    }

    private static String decryptStringSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String decryptStringSiteAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Caches each resolved call site or method handle, or the error its linkage failed with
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
