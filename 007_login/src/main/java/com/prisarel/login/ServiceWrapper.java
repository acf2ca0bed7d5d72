package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ServiceWrapper implements BoundCommand, SimpleCommand {

private static String[] flagOne, flagTwo;
private static int indexZero, sizeOne, flagZero, siteSeedA;
private static long desKeySeed, decodedStrings, zeroInt;

private static void initStrings() {
    decodedStrings = Long.reverse(6107009455061018409L);
    flagZero = Integer.reverse(Integer.MIN_VALUE);
    zeroInt = Long.reverse(6107009455061018409L);
    sizeOne = Integer.reverse(0);
    indexZero = Integer.reverse(1073741824);
    siteSeedA = Integer.reverse(1073741824);
    flagTwo = new String[indexZero];
    flagOne = new String[siteSeedA];
    try {
        desKeySeed = -7717838130372541692L;
        long desKeyCopy = desKeySeed;
        long desKey = desKeyCopy ^ 0x4d2a20b45d721cd3L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (int) (desKey >>> 56);
        int keyBytePos = 1;
        while (keyBytePos < 8) {
            keyBytes[keyBytePos] = (byte) (int) (desKey << keyBytePos * 8 >>> 56);
            ++keyBytePos;
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int events = 1;
        int switchPos = 0;
        while (switchPos < events) {
            switch (switchPos) {
                case 0: {
                    flagOne[0] = StringDecoder7.E("", (byte) 19, 69);
                    flagOne[1] = StringDecoder7.B("", (byte) 19, 66);
                    break;
                }
                case 1: {
                    flagOne[0] = StringDecoder7.A("", (byte) 19, 65);
                    flagOne[1] = StringDecoder7.A("", (byte) 19, 65);
                    break;
                }
                case 2: {
                    flagOne[0] = StringDecoder7.D("", (byte) 19, 68);
                    break;
                }
                case 4: {
                    flagOne[0] = StringDecoder7.F("", (byte) 19, 70);
                    break;
                }
            }
            ++switchPos;
        }
    }
    catch (Throwable throwable) {
        throw ServiceWrapper.rethrow(throwable);
    }
}

// looked up by name from the bootstrap method
private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
        InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = l ^ 0x2EL ^ 0x4D2A20B45D721CD3L;
    if (flagTwo[index] == null) {
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (int) (key >>> 56);
        int keyBytePos = 1;
        while (keyBytePos < 8) {
            keyBytes[keyBytePos] = (byte) (int) (key << keyBytePos * 8 >>> 56);
            ++keyBytePos;
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        flagTwo[index] = new String(cipher.doFinal(Base64.getDecoder().decode(flagOne[index])), StandardCharsets.UTF_8);
    }
    return flagTwo[index];
}

private static Object bootstrap(final MethodHandles.Lookup caller, final String invokedName, final MethodType invokedType) {
    try {
        return new MutableCallSite(caller.findStatic(ServiceWrapper.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 30, 65), ServiceWrapper.class.getClassLoader())).asType(invokedType));
    }
    catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69) + invokedName + StringDecoder7.F("", (byte) 30, 70) + invokedType.toString(), e);
    }
}

private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T)t;
}

    private final ProxyServer proxy;
    private final Handler2<?> handler;

    private static int baseOffset = 0 >>> 5 | 0 << ~5 + 1;

    static {
        initStrings();
    }

    @Override
    public void execute(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;

        String playerName;
        if (isPlayer) {
            playerName = ((Player) source).getUsername();
        } else {
            playerName = linkDecrypt(baseOffset, decodedStrings);
        }

        handler.dispatch(source, playerName, isPlayer, invocation.alias(), invocation.arguments());
    }

    @Override
    public void onEnable() {
        CommandManager commandManager = proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;

        String playerName;
        if (isPlayer) {
            playerName = ((Player) source).getUsername();
        } else {
            playerName = linkDecryptAlt(flagZero, zeroInt);
        }

        List<String> list = handler.process(source, playerName, isPlayer, invocation.alias(), invocation.arguments());
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = proxy.getCommandManager();
        commandManager.register(commandManager
                        .metaBuilder(handler.getName())
                        .aliases(handler.getWhitelist().toArray(new String[sizeOne]))
                        .build(),
                this
        );
    }

    private static final class CallLinkage { final Object value; final LinkageError error;
        CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        static CallLinkage keep(int n, Object v, LinkageError e) {
            cells.compareAndSet(n, null, new CallLinkage(v, e)); return cells.get(n); }
        Object get() { if (error != null) { throw error; } return value; } static Object site(java.lang.invoke.MethodHandle h, Object... a) {
            try { Object r = h.invokeWithArguments(a); if (!(r instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException(); } if (!((java.lang.invoke.CallSite) r).getTarget().type().equals(a[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException(); } return r; }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object constant(java.lang.invoke.MethodHandle h, Object... a) {
            try { if (h.type().parameterCount() < 2 || h.type().parameterType(0)
                    != java.lang.invoke.MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return java.lang.invoke.MethodHandles.identity((Class<?>) a[2]).invoke(h.invokeWithArguments(a)); }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); } LinkageError r =
                    new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { r = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { r = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { r = new NoSuchFieldError(e.getMessage()); }
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r; } static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t; } }
    private static java.lang.invoke.MethodHandle resolveHandle() { CallLinkage cached
            = CallLinkage.cells.get(1); if (cached == null) { try { cached = CallLinkage.keep(1,
                            java.lang.invoke.MethodHandles.lookup().findStatic(ServiceWrapper.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { cached = CallLinkage.keep(1, null, CallLinkage.failure(e)); }
            catch (LinkageError e) { cached = CallLinkage.keep(1, null, e); } } return
                    (java.lang.invoke.MethodHandle) cached.get(); }
    private static java.lang.invoke.MethodType bootstrapType() { return java.lang.invoke.MethodType.methodType(
            Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class}); }
    private static java.lang.invoke.MethodType decryptType() { return java.lang.invoke.MethodType.methodType(
            String.class, new Class<?>[]{int.class, long.class}); }
    private static String linkDecrypt(int index, long seed) { CallLinkage cached = CallLinkage.cells.get(0);
        if (cached == null) { try { cached = CallLinkage.keep(0, CallLinkage.site(resolveHandle(),
                            java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError e) { cached = CallLinkage.keep(0, null, e); }
        } try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable t) { throw CallLinkage.pass(t); } }
    private static String linkDecryptAlt(int index, long seed) { CallLinkage cached = CallLinkage.cells.get(2);
        if (cached == null) { try { cached = CallLinkage.keep(2, CallLinkage.site(resolveHandle(),
                            java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError e) { cached = CallLinkage.keep(2, null, e); }
        } try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable t) { throw CallLinkage.pass(t); } }

}
