package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.command.SimpleCommand.Invocation;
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
import java.util.function.Supplier;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginCommand3 implements CachedSession, SimpleCommand {
    private static int codeOne, codeTwo = Integer.reverse(0);
    private static long keyHigh, xorLow, secretKey, keyLow,
                        seedLong = Long.reverse(3436746462265322436L);
    private final ProxyServer proxy;
    private final AbstractCommandDispatcher<?> handler;

    private static int aliasArraySize, decryptedCount, encryptedCount;

    private static String[] decryptedStrings, encryptedStrings;

    public List suggest(Invocation invocation) {
        return collectSuggestions(invocation);
    }

    private static void init_decrypt() {
        try {
            secretKey = 2582223155282284020L;
            long xorSecret = secretKey ^ 0x45572ece1e0fa79L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKey secretKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8)).generateSecret(new DESKeySpec(((Supplier<byte[]>) () -> {
                byte[] data = new byte[8];
                data[0] = (byte) (xorSecret >>> 56);
                for (int i = 1; i < 8; i++) {
                    data[i] = (byte) (xorSecret << i * 8 >>> 56);
                }
                return data;
            }).get()));
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    new IvParameterSpec(((Supplier<byte[]>) () -> {
                        byte[] iv = new byte[8];
                        return iv;
                    }).get()));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 26, 69);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 26, 67);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public List<String> collectSuggestions(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        final String name = player ? ((Player) source).getUsername() : LoginCommand3.bootstrap(LoginCommand3.codeOne, LoginCommand3.xorLow ^ LoginCommand3.keyLow);
        List<String> list = handler.dispatchCollect(source, name, player, invocation.alias(), invocation.arguments());
        return list == null ? Collections.emptyList() : list;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int s, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = k ^ 0x5aL ^ 0x45572ece1e0fa79L;
        if (decryptedStrings[s] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 111, 70));
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(((Supplier<byte[]>) () -> {
                byte[] data = new byte[8];
                data[0] = (byte) (xorKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    data[i] = (byte) (xorKey << i * 8 >>> 56);
                }
                return data;
            }).get()));
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    new IvParameterSpec(((Supplier<byte[]>) () -> {
                        byte[] iv = new byte[8];
                        return iv;
                    }).get()));
            decryptedStrings[s] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[s])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[s];
    }

    public void runCommand(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        final String name = player ? ((Player) source).getUsername() : LoginCommand3.dispatchLinked(LoginCommand3.codeTwo, LoginCommand3.seedLong ^ LoginCommand3.keyHigh);
        handler.dispatchTo(source, name, player, invocation.alias(), invocation.arguments());
    }

    @Override
    public void execute(Invocation invocation) {
        runCommand(invocation);
    }

    // Bootstrap for the linked string lookups; binds them to the static method named "a".
    private static Object linkSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            LoginCommand3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 109, 68) + name
                    + StringDecoder7.F("", (byte) 109, 70) + type.toString(), e);
        }
    }

    @Override
    public void unregisterCommand() {
        CommandManager commandManager = proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(handler.getCommandPrefix());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    @Override
    public void registerCommand() {
        CommandManager manager = proxy.getCommandManager();
        manager.register(manager.metaBuilder(handler.getCommandPrefix()).aliases(handler.getAliases().toArray(new String[aliasArraySize])).build(), this);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T { throw (T) throwable; }

    private static String bootstrap(int ordinal, long key) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), ""
                , bootstrap2()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrap1()), null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        }
        return(MethodHandle)link.get();
    }

    private static MethodType bootstrap1() {
        Class<?>[] $refs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, $refs);
    }

    private static MethodType bootstrap2() {
        Class<?>[] $refs = {int.class, long.class};
        return MethodType.methodType(String.class, $refs);
    }

    static {
        keyHigh = Long.reverse(6485183463413514240L);
        codeOne = 2 >>> 193 | 2 << ~193 + 1;
        xorLow = Long.reverse(3436746462265322436L);
        keyLow = Long.reverse(6485183463413514240L);
        aliasArraySize = Integer.reverse(0);
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = (16 >>> 67 | 16 << -67) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        init_decrypt();
    }
    
    private static String dispatchLinked(int ordinal, long key) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", bootstrap2()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return(String)((CallSite) link.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(
        3);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage l = new Linkage(value, error);
            cells.compareAndSet(cell, null, l);
            return cells.get(cell);
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return(LinkageError)e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause((e.getCause() != null) ? e.getCause() : e);
            return e2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

        static Object constant(MethodHandle bsmm, Object... bsmi) {
            try {
                if (bsmm
                        .type()
                        .parameterCount() >= 2 && bsmm
                        .type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle c = MethodHandles.identity((Class<?>) bsmi[2]);
                    return c.invoke(bsmm.invokeWithArguments(bsmi));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bsmm, Object... bsmi) {
            try {
                Object c = bsmm.invokeWithArguments(bsmi);
                if (c instanceof CallSite) {
                    CallSite cs = (CallSite)c;
                    MethodHandle target = cs.getTarget();
                    if (target.type().equals(bsmi[2])) {
                        return c;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
