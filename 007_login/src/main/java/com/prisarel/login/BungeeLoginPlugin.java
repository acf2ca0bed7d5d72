package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public abstract class BungeeLoginPlugin implements LoaderBootstrap, PluginFacade, DelegatingHandler {
    private static int loadedOnInit = Integer.reverse(Integer.MIN_VALUE);
    private static int loadedOnLoad = Integer.reverse(Integer.MIN_VALUE);
    private static int loadedOnDisable;
    private static int loadedOnUnload;
    private static int fileNameIndex;
    private static int fileNameMask;
    private static long fileNameKey;
    private static int sectionIndex;
    private static int sectionMask;
    private static long sectionKey;
    private static int valuePrefixIndex;
    private static int valuePrefixMask;
    private static long valuePrefixKey;
    private static int valueSuffixIndex;
    private static int valueSuffixMask;
    private static long valueSuffixKey;
    private static int partSeparatorIndex;
    private static long partSeparatorKey;
    private static int hostPartIndex;
    private static int minPartsForPort;
    private static int portPartIndex;
    private static int portFallback;
    private static int defaultPort;
    private static int failureTextIndex;
    private static long failureTextKey;
    private static int hiddenFlag;
    private static int shownFlag;
    private static int unresolvedFlag;
    private static int noHostFlag;
    private static int unknownHostFlag;
    private static int entrySeparatorIndex;
    private static long entrySeparatorKey;
    private static int hiddenTextIndex;
    private static long hiddenTextKeyA;
    private static long hiddenTextKeyB;
    private static int portSeparatorIndex;
    private static long portSeparatorKey;
    private static int listFileIndex;
    private static long listFileKey;
    private static int listNameIndex;
    private static long listNameKey;
    private static int emptyListResult;
    private static int entryFieldIndex;
    private static int entryFieldMask;
    private static long entryFieldKey;
    private static int emptyValueResult;
    private static int valueSeparatorIndex;
    private static long valueSeparatorKeyA;
    private static long valueSeparatorKeyB;
    private static int minValueParts;
    private static int valuePartIndex;
    private static int valuePartFallback;
    private static int missingPartResult;
    private static int failureResult;
    private static int invokeArgCount;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int methodNameIndex;
    private static long methodNameKeyA;
    private static long methodNameKeyB;
    private static int methodParamCount;
    private static int fallbackNameIndex;
    private static long fallbackNameKeyA;
    private static long fallbackNameKeyB;
    private static int fallbackParamCount;
    private static int missingMethodIndex;
    private static int missingMethodMask;
    private static long missingMethodKey;
    private static long stringKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static Method serversMethod;

    private boolean loaded = loadedOnInit != 0;
    final LoginBootstrap2 core;
    private final BungeeLoader loader;
    private final PluginLogger loggerWrapper;
    private final PluginBridge2 platformHooks;

    public BungeeLoginPlugin(BungeeLoader loader, String platformName, IntegrityChecker integrityChecker) {
        this.loader = loader;
        platformHooks = new PluginBridge2(this);
        core = new LoginBootstrap2(platformName, loader.getVersion(), integrityChecker, this);
        loggerWrapper = new PluginLoggerAdapter(loader.getLogger());
    }

    @Override
    public Entry loadConfig(boolean reload) {
        return getSettings(reload);
    }

    @Override
    public String getPrefix() {
        return core.prefix;
    }

    @Override
    public AuthHandler3 getTaskRunner() {
        return platformHooks;
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public PluginLogger getCommandRegistry() {
        return loggerWrapper;
    }

    @Override
    public File getConfigFile() {
        return loader.getDataFolder();
    }

    @Override
    public PacketCodec getTranslator() {
        return getSessionBridge();
    }

    @Override
    public LoginBootstrap2 getCore() {
        return core;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    protected void startCore() {
        if (core.isAttached2()) {
            core.getTarget2().unlock();
        }
    }

    @Override
    public String getName() {
        return core.pluginName;
    }

    public BungeeLoader getLoader() {
        return loader;
    }

    @Override
    public void reload() {
        loaded = loadedOnUnload != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    public void disable() {
        core.shutdown();
        loaded = loadedOnDisable != 0;
    }

    public void enable() {
        core.initialize();
    }

    public SettingsHolder getSettings(boolean reload) {
        return (SettingsHolder) core.selectPool(reload);
    }

    protected void stopCore() {
        if (core.isAttached2()) {
            core.getTarget2().disconnect();
        }
    }

    protected void reloadCore() {
        if (core.isAttached2()) {
            core.getTarget2().save();
        }
    }

    protected void onShutdown() {
        if (core.isAttached2()) {
            core.getTarget2().reset();
        }
    }

    protected abstract PluginComponent[] createComponents();

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    public ChannelMessenger getSessionBridge() {
        return (ChannelMessenger) core.getSession();
    }

    @Nullable
    public Map<String, ServerInfo> getServerMap() {
        return (Map<String, ServerInfo>) ReflectionHelper.invokeSafely(serversMethod, getProxy(), new Object[invokeArgCount]);
    }

    public void load() {
        loaded = loadedOnLoad != 0;
        core.start();
    }

    @Override
    public String toString() {
        return core.toString();
    }

    // Named "a" because the call-site bootstrap looks this method up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 'r' ^ 0x9402662861329cf7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Object lookup(int key) {
        switch (key) {
            case 1: {
                try {
                    Collection collection = (Collection) new ConfigReader(new File(this.getConfigFile().getParentFile().getParentFile(), BungeeLoginPlugin.decryptSite13(listFileIndex, listFileKey))).readList(BungeeLoginPlugin.decryptSite12(listNameIndex, listNameKey));
                    if (collection == null || collection.isEmpty()) {
                        return emptyListResult;
                    }
                    String value = (String) ((Map) collection.iterator().next()).get(BungeeLoginPlugin.decryptSite14(entryFieldIndex & entryFieldMask, entryFieldKey));
                    if (value == null || value.isEmpty()) {
                        return emptyValueResult;
                    }
                    String[] parts = value.split(BungeeLoginPlugin.decryptSite15(valueSeparatorIndex, valueSeparatorKeyA ^ valueSeparatorKeyB));
                    return parts.length > minValueParts ? SizeFormatter.parseInteger(parts[valuePartIndex], valuePartFallback).intValue() : missingPartResult;
                } catch (Throwable throwable) {
                    return failureResult;
                }
            }
            case 0: {
                String hostAddress;
                int hideFlag;
                HashMap addresses = new HashMap();
                try {
                    ConfigReader configReader = new ConfigReader(new File(this.getConfigFile().getParentFile().getParentFile(), BungeeLoginPlugin.decryptSite3(fileNameIndex & fileNameMask, BungeeLoginPlugin.fileNameKey)));
                    for (String name : configReader.listKeys(BungeeLoginPlugin.decryptSite4(sectionIndex & sectionMask, BungeeLoginPlugin.sectionKey))) {
                        String value = configReader.readValue(BungeeLoginPlugin.decryptSite5(valuePrefixIndex & valuePrefixMask, BungeeLoginPlugin.valuePrefixKey) + name + BungeeLoginPlugin.decryptSite6(valueSuffixIndex & valueSuffixMask, BungeeLoginPlugin.valueSuffixKey));
                        if (value == null || value.isEmpty()) continue;
                        String[] parts = value.split(BungeeLoginPlugin.decryptSite7(partSeparatorIndex, BungeeLoginPlugin.partSeparatorKey));
                        String host = parts[hostPartIndex];
                        int port = parts.length > minPartsForPort ? SizeFormatter.parseInteger(parts[portPartIndex], portFallback).intValue() : defaultPort;
                        addresses.put(name, new InetSocketAddress(host, port));
                    }
                } catch (Throwable throwable) {
                    return BungeeLoginPlugin.decryptSite8(failureTextIndex, BungeeLoginPlugin.failureTextKey);
                }
                StringBuilder builder = new StringBuilder();
                Iterator iterator = addresses.values().iterator();
                while (iterator.hasNext()) {
                    InetSocketAddress address = (InetSocketAddress) iterator.next();
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        // Loopback, wildcard and matched ranges are not shown
                        hideFlag = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !CidrMatcher.LOOPBACK_MATCHER.matches(inetAddress) && !CidrMatcher.ANY_MATCHER.matches(inetAddress) && !CidrMatcher.DEFAULT_MATCHER.matches(inetAddress) ? shownFlag : hiddenFlag;
                        hostAddress = inetAddress.getHostAddress();
                    } else {
                        hideFlag = unresolvedFlag;
                        hostAddress = address.getHostName();
                        if (hostAddress != null) {
                            try {
                                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                            }
                            catch (UnknownHostException unknownHostException) {
                                hideFlag = unknownHostFlag;
                            }
                        } else {
                            hideFlag = noHostFlag;
                        }
                    }
                    if (builder.length() > 0) {
                        builder.append(BungeeLoginPlugin.decryptSite9(entrySeparatorIndex, entrySeparatorKey));
                    }
                    if (hideFlag != 0) {
                        builder.append(BungeeLoginPlugin.decryptSite10(hiddenTextIndex, hiddenTextKeyA ^ hiddenTextKeyB));
                    } else {
                        builder.append(hostAddress);
                    }
                    builder.append(BungeeLoginPlugin.decryptSite11(portSeparatorIndex, portSeparatorKey));
                    builder.append(address.getPort());
                }
                return builder.toString();
            }
        }
        return null;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                MethodType methodType = MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", methodType);
                callSite = CallSiteLinkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSite = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 47, 70), BungeeLoginPlugin.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name + StringDecoder7.A("", (byte) 47, 65) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            stringKey = -6866129852627804122L;
            long key = stringKey ^ 0x9402662861329cf7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0: {
                        BungeeLoginPlugin.encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        BungeeLoginPlugin.encryptedStrings[1] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[2] = StringDecoder7.F("", (byte) 70, 70);
                        BungeeLoginPlugin.encryptedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[4] = StringDecoder7.A("", (byte) 70, 65);
                        BungeeLoginPlugin.encryptedStrings[5] = StringDecoder7.C("", (byte) 70, 67);
                        BungeeLoginPlugin.encryptedStrings[6] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[7] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[8] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[9] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[10] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[11] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[12] = StringDecoder7.F("", (byte) 70, 70);
                        BungeeLoginPlugin.encryptedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
                        BungeeLoginPlugin.encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        BungeeLoginPlugin.encryptedStrings[15] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    }
                    case 1: {
                        BungeeLoginPlugin.encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        BungeeLoginPlugin.encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[3] = StringDecoder7.E("", (byte) 70, 69);
                        BungeeLoginPlugin.encryptedStrings[4] = StringDecoder7.E("", (byte) 70, 69);
                        BungeeLoginPlugin.encryptedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        BungeeLoginPlugin.encryptedStrings[6] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[8] = StringDecoder7.E("", (byte) 70, 69);
                        BungeeLoginPlugin.encryptedStrings[9] = StringDecoder7.B("", (byte) 70, 66);
                        BungeeLoginPlugin.encryptedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[11] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[12] = StringDecoder7.F("", (byte) 70, 70);
                        BungeeLoginPlugin.encryptedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
                        BungeeLoginPlugin.encryptedStrings[14] = StringDecoder7.D("", (byte) 70, 68);
                        BungeeLoginPlugin.encryptedStrings[15] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    }
                    case 2: {
                        BungeeLoginPlugin.encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    }
                    case 4: {
                        BungeeLoginPlugin.encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                    }
                }
                ++round;
            }
        } catch (Throwable throwable) {
            throw BungeeLoginPlugin.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        loadedOnDisable = Integer.rotateRight(0, 199);
        loadedOnUnload = Integer.reverse(0);
        fileNameIndex = Integer.rotateRight(0, 228);
        fileNameMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(3027639411305704709L);
        sectionIndex = Integer.rotateRight(256, 8);
        sectionMask = Integer.rotateRight(-1, 91);
        sectionKey = Long.reverse(3027639411305704709L);
        valuePrefixIndex = Integer.reverse(1073741824);
        valuePrefixMask = Integer.rotateRight(-1, 54);
        valuePrefixKey = Long.reverse(3027639411305704709L);
        valueSuffixIndex = Integer.reverse(-1073741824);
        valueSuffixMask = Integer.rotateRight(-1, 34);
        valueSuffixKey = Long.reverse(3027639411305704709L);
        partSeparatorIndex = Integer.reverse(536870912);
        partSeparatorKey = Long.reverse(3027639411305704709L);
        hostPartIndex = Integer.rotateRight(0, 217);
        minPartsForPort = Integer.rotateRight(33554432, 217);
        portPartIndex = Integer.rotateRight(2, 161);
        portFallback = Integer.rotateRight(0, 218);
        defaultPort = Integer.reverse(0);
        failureTextIndex = Integer.rotateRight(10485760, 213);
        failureTextKey = Long.reverse(3027639411305704709L);
        hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
        shownFlag = Integer.reverse(0);
        unresolvedFlag = Integer.reverse(0);
        noHostFlag = Integer.reverse(Integer.MIN_VALUE);
        unknownHostFlag = Integer.rotateRight(8192, 141);
        entrySeparatorIndex = Integer.rotateRight(6291456, 148);
        entrySeparatorKey = Long.reverse(3027639411305704709L);
        hiddenTextIndex = Integer.rotateRight(14336, 203);
        hiddenTextKeyA = Long.reverse(7206979865505524997L);
        hiddenTextKeyB = Long.reverse(5620492334958379008L);
        portSeparatorIndex = Integer.reverse(268435456);
        portSeparatorKey = Long.reverse(3027639411305704709L);
        listFileIndex = Integer.reverse(-1879048192);
        listFileKey = Long.reverse(3027639411305704709L);
        listNameIndex = Integer.rotateRight(163840, 206);
        listNameKey = Long.reverse(3027639411305704709L);
        emptyListResult = Integer.reverse(0);
        entryFieldIndex = Integer.rotateRight(44, 34);
        entryFieldMask = Integer.reverse(-1);
        entryFieldKey = Long.reverse(3027639411305704709L);
        emptyValueResult = Integer.rotateRight(0, 116);
        valueSeparatorIndex = Integer.rotateRight(24, 33);
        valueSeparatorKeyA = Long.reverse(7206979865505524997L);
        valueSeparatorKeyB = Long.reverse(5620492334958379008L);
        minValueParts = Integer.reverse(Integer.MIN_VALUE);
        valuePartIndex = Integer.rotateRight(67108864, 122);
        valuePartFallback = Integer.rotateRight(0, 241);
        missingPartResult = Integer.reverse(0);
        failureResult = Integer.rotateRight(0, 214);
        invokeArgCount = Integer.rotateRight(0, 44);
        decryptedCount = Integer.rotateRight(2097152, 81);
        encryptedCount = Integer.rotateRight(256, 196);
        methodNameIndex = Integer.reverse(-1342177280);
        methodNameKeyA = Long.reverse(7206979865505524997L);
        methodNameKeyB = Long.reverse(5620492334958379008L);
        methodParamCount = Integer.rotateRight(0, 217);
        fallbackNameIndex = Integer.rotateRight(469762048, 25);
        fallbackNameKeyA = Long.reverse(7206979865505524997L);
        fallbackNameKeyB = Long.reverse(5620492334958379008L);
        fallbackParamCount = Integer.rotateRight(0, 181);
        missingMethodIndex = Integer.rotateRight(245760, 206);
        missingMethodMask = Integer.reverse(-1);
        missingMethodKey = Long.reverse(3027639411305704709L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        BungeeLoginPlugin.initStrings();
        serversMethod = ReflectionHelper.findMethod(ProxyServer.class, BungeeLoginPlugin.decryptSite0(methodNameIndex, methodNameKeyA ^ methodNameKeyB), new Class[methodParamCount]);
        if (serversMethod == null) {
            serversMethod = ReflectionHelper.findMethod(ProxyServer.class, BungeeLoginPlugin.decryptSite1(fallbackNameIndex, fallbackNameKeyA ^ fallbackNameKeyB), new Class[fallbackParamCount]);
        }
        if (serversMethod == null) {
            throw new IllegalArgumentException(BungeeLoginPlugin.decryptSite2(missingMethodIndex & missingMethodMask, missingMethodKey));
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite)object;
                    if (callSite.getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
