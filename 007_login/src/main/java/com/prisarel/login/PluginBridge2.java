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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class PluginBridge2 implements AuthHandler3 {

    private static String[] encryptedStrings;

    private final BungeeLoginPlugin delegate;

    private static long keyPartJ;
    private static int maskL;
    private static long keyPartI;
    private static int maskB;
    private static int maskF;
    private static int maskK;
    private static long keyPartD;
    private static int maskG;
    private static int cacheSize;
    private static long keyPartB;
    private static int maskI;
    private static int maskD;
    private static long keyPartC;
    private static String[] decryptedStrings;
    private static int encryptedSize;
    private static long keyPartG;
    private static int maskH;
    private static int stringOffsetBase;
    private static int maskA;
    private static long keyPartK;
    private static long keyPartF;
    private static long keyPartE;
    private static int hasDescriptorFlag;
    private static int maskJ;
    private static long keyPartH;
    private static int maskE;
    private static int maskC;
    private static long keyPartA;


    static {
        hasDescriptorFlag = (0 >>> 178 | 0 << ~178 + 1) & ~0;
        stringOffsetBase = 0 >>> 18 | 0 << ~18 + 1;
        keyPartB = Long.reverse(-6163048811593333199L);
        keyPartC = Long.reverse(-6341068275337658368L);
        maskA = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        keyPartD = Long.reverse(-6163048811593333199L);
        keyPartE = Long.reverse(-6341068275337658368L);
        maskB = Integer.reverse(0);
        maskC = (33554432 >>> 248 | 33554432 << -248) & ~0;
        maskD = -1 >>> 181 | -1 << ~181 + 1;
        keyPartF = Long.reverse(178019463744325169L);
        maskE = (402653184 >>> 219 | 402653184 << ~219 + 1) & ~0;
        keyPartG = Long.reverse(178019463744325169L);
        maskF = 0 >>> 204 | 0 << -204;
        maskG = Integer.reverse(Integer.MIN_VALUE);
        maskH = 134217728 >>> 25 | 134217728 << -25;
        keyPartH = Long.reverse(178019463744325169L);
        maskI = 20971520 >>> 246 | 20971520 << -246;
        keyPartI = Long.reverse(178019463744325169L);
        maskJ = Integer.reverse(0);
        maskK = Integer.reverse(Integer.MIN_VALUE);
        maskL = 12288 >>> 235 | 12288 << ~235 + 1;
        keyPartJ = Long.reverse(-6163048811593333199L);
        keyPartK = Long.reverse(-6341068275337658368L);
        cacheSize = (117440512 >>> 56 | 117440512 << -56) & ~0;
        encryptedSize = 469762048 >>> 58 | 469762048 << ~58 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    @Override
    public PluginDescriptor2[] getPlayers() {
        return delegate.getListeners();
    }

    @Override
    public void disconnect() {
        delegate.stopCore();
    }

    @Override
    public void lock() {
        try {
            Map<String, ServerInfo> serverMap = delegate.getServerMap();
            if (serverMap != null) {
                if (!serverMap.isEmpty()) {
                    List<String> data = serverMap.entrySet().stream().map(entry -> entry.getKey() + decryptText0(maskL, keyPartJ ^ keyPartK) + entry.getValue().getSocketAddress()).collect(Collectors.toList());
                    delegate.core.getCommandRegistry().getChannel().sendPluginMessage(decryptText1(stringOffsetBase, keyPartB ^ keyPartC), String.join(decryptText2(maskA, keyPartD ^ keyPartE), data));
                }
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    @Generated
    public PluginBridge2(BungeeLoginPlugin delegate) {
        this.delegate = delegate;
    }

    @Override
    public void reset() {
        delegate.onShutdown();
    }

    @Override
    public BungeeEventListener getProfile() {
        return new LoginListener2(delegate, delegate.getLogger());
    }

    @Override
    public void save() {
        delegate.reloadCore();
    }

    @Override
    public BungeeEventListener getStoredProfile() {
        return new ChatCommandFilter(delegate);
    }

    @Override
    public PacketCodec getConfig() {
        return new ChannelMessenger(delegate);
    }

    @Override
    public boolean isRegistered(String pluginName) {
        int flags = maskB;
        PluginDescription description = delegate.getLoader().getDescription();
        if (!description.getName().equals(pluginName)) {
            Logger2.log(decryptText3(maskC & maskD, keyPartF) + description.getName() + decryptText4(maskE, keyPartG), new Object[maskF]);
            flags = maskG;
        }
        if (!description.getAuthor().equals(decryptText5(maskH, keyPartH))) {
            Logger2.log(decryptText6(maskI, keyPartI), new Object[maskJ]);
            flags = maskK;
        }
        return (flags & 1) != 0;
    }

    private static void initStrings() {
        try {
            keyPartA = -8331542993193525675L;
            long key = keyPartA ^ 0x1180530d56f553d2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int offset = 1;
            int shift = 8;
            int index = 8;
            while (offset < index) {
                keyBytes[offset] = (byte) (key << offset * shift >>> 56);
                ++offset;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int loopCount = 1;
            for (int loopIndex = 0; loopIndex < loopCount; ++loopIndex) {
                switch (loopIndex) {
                    default:
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 17, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from createCallSite.
    private static String a(int offset, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 21L;
        key ^= 0x1180530d56f553d2L;
        if (decryptedStrings[offset] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 88, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            int shift = 8;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * shift >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[offset] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[offset])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[offset];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<PluginBridge2> callerClass = PluginBridge2.class;
            String methodName = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
            MethodHandle handle = lookup.findStatic(callerClass, methodName, MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 81, 68), PluginBridge2.class.getClassLoader()));
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70) + name + StringDecoder7.E("", (byte) 81, 69) + type.toString(), exception);
        }
    }

    @Override
    public DelayedExecutor authenticate(boolean premiumCheck) {
        return new BungeeLoaderAdapter(delegate.getLoader());
    }

    @Override
    public ServerPlatform getSession() {
        ProxyServer proxyServer = delegate.getLogger();
        return new BungeeServerAdapter(delegate, proxyServer, BungeeCommandSender.create(proxyServer, proxyServer.getConsole()));
    }

    @Override
    public void unlock() {
        delegate.startCore();
    }

    @Override
    public EncryptedStringTable5 getSettings() {
        ProxyServer proxyServer = delegate.getLogger();
        return new EncryptedStringTable5(proxyServer.getName(), proxyServer.getVersion(), proxyServer.getVersion(), ActionType4.PROXY, hasDescriptorFlag != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static MethodHandle lookupHandle() {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(1);
        if (slot == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(PluginBridge2.class, "", bootstrapType());
                slot = PluginBridge2.Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                slot = PluginBridge2.Linkage.keep(1, null, PluginBridge2.Linkage.failure(e));
            } catch (LinkageError e2) {
                slot = PluginBridge2.Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle)slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argumentsTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentsTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] argumentsTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argumentsTypes);
    }

    private static String decryptText0(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(0);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(0, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText1(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(2);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(2, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText2(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(3);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(3, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText3(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(4);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(4, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText4(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(5);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(5, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText5(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(6);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(6, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static String decryptText6(int offset, long keyPart) {
        PluginBridge2.Linkage slot = PluginBridge2.Linkage.cells.get(7);
        if (slot == null) {
            try {
                slot = PluginBridge2.Linkage.keep(7, PluginBridge2.Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                slot = PluginBridge2.Linkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite) slot.get()).getTarget().invokeExact(offset, keyPart);
        } catch (Throwable t) {
            throw PluginBridge2.Linkage.pass(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    Object actual = ((CallSite)result).getTarget().type();
                    Object expected = arguments[2];
                    if (actual.equals(expected)) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable errorThrown) {
                throw new BootstrapMethodError(errorThrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> callerClass = (Class<?>)arguments[2];
                    Object value = MethodHandles.identity(callerClass).invoke(bootstrap.invokeWithArguments(arguments));
                    return value;
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable errorThrown) {
                throw new BootstrapMethodError(errorThrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            LinkageError resultError;
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveError.getCause();
            } else {
                resultError = new IncompatibleClassChangeError(reflectiveError.getMessage());
                if (reflectiveError instanceof IllegalAccessException) {
                    resultError = new IllegalAccessError(reflectiveError.getMessage());
                }

                if (reflectiveError instanceof NoSuchMethodException) {
                    resultError = new NoSuchMethodError(reflectiveError.getMessage());
                }

                if (reflectiveError instanceof NoSuchFieldException) {
                    resultError = new NoSuchFieldError(reflectiveError.getMessage());
                }

                resultError.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
                return resultError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
