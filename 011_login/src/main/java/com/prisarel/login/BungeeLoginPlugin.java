package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

public class BungeeLoginPlugin extends AbstractLoginTask {

    private final nLoginBungee plugin;
    private final ProxyMessageListener listener;

    private static long baseKey;

    private static int proxyLabelIndex = Integer.reverse(0);
    private static long proxyLabelKey;
    private static long proxyLabelMask;
    private static int warningStartIndex;
    private static long warningStartKey;
    private static long warningStartMask;
    private static int warningMiddleIndex;
    private static long warningMiddleKey;
    private static long warningMiddleMask;
    private static int warningEndIndex;
    private static int warningEndIndexMask;
    private static long warningEndKey;
    private static int warningArgCount;
    private static int warningHintIndex;
    private static long warningHintKey;
    private static long warningHintMask;
    private static int warningHintArgCount;
    private static int altWarningStartIndex;
    private static long altWarningStartKey;
    private static int altWarningMiddleIndex;
    private static long altWarningMiddleKey;
    private static long altWarningMiddleMask;
    private static int altWarningEndIndex;
    private static long altWarningEndKey;
    private static int altWarningArgCount;
    private static int altWarningHintIndex;
    private static int altWarningHintIndexMask;
    private static long altWarningHintKey;
    private static int altWarningHintArgCount;
    private static int incomingChannelIndex;
    private static long incomingChannelKey;
    private static long incomingChannelMask;
    private static int loginHookCount;
    private static int connectHookCount;
    private static int switchHookCount;
    private static int filterCount;
    private static int outgoingChannelIndex;
    private static long outgoingChannelKey;
    private static long outgoingChannelMask;
    private static int eventLineIndex;
    private static int eventLineIndexMask;
    private static long eventLineKey;
    private static int eventPrefixIndex;
    private static long eventPrefixKey;
    private static int eventInfixIndex;
    private static int eventInfixIndexMask;
    private static long eventInfixKey;
    private static int eventSuffixIndex;
    private static long eventSuffixKey;
    private static long eventSuffixMask;
    private static int eventArgIndex;
    private static int preLoginResult;
    private static int otherEventResult;
    private static int listenerLineIndex;
    private static int listenerLineIndexMask;
    private static long listenerLineKey;
    private static int listenerPrefixIndex;
    private static long listenerPrefixKey;
    private static int listenerInfixIndex;
    private static long listenerInfixKey;
    private static long listenerInfixMask;
    private static int listenerSecondInfixIndex;
    private static int listenerSecondInfixIndexMask;
    private static long listenerSecondInfixKey;
    private static int listenerNameArg;
    private static int ownPackageIndex;
    private static long ownPackageKey;
    private static int instanceArg;
    private static int loaderArg;
    private static int ownListenerStartIndex;
    private static long ownListenerStartKey;
    private static int ownListenerEndIndex;
    private static long ownListenerEndKey;
    private static long ownListenerEndMask;
    private static int infoArgCount;
    private static int slowListenerStartIndex;
    private static long slowListenerStartKey;
    private static long slowListenerStartMask;
    private static int slowListenerEventIndex;
    private static long slowListenerEventKey;
    private static long slowListenerEventMask;
    private static int slowListenerTimeIndex;
    private static int slowListenerTimeIndexMask;
    private static long slowListenerTimeKey;
    private static int slowListenerEndIndex;
    private static long slowListenerEndKey;
    private static long slowListenerEndMask;
    private static int warnArgCount;
    private static int awaitingAfterLog;
    private static int suppressLogged;
    private static int awaitingReset;
    private static int defaultResult;
    private static int cacheSize;
    private static int encryptedCount;

    private static String[] decodedCache;
    private static String[] encodedStrings;

    static {
        proxyLabelKey = Long.reverse(-3951305023959249304L);
        proxyLabelMask = Long.reverse(-7493989779944505344L);
        warningStartIndex = (256 >>> 104 | 256 << -104) & ~0;
        warningStartKey = Long.reverse(-3951305023959249304L);
        warningStartMask = Long.reverse(-7493989779944505344L);
        warningMiddleIndex = Integer.reverse(1073741824);
        warningMiddleKey = Long.reverse(-3951305023959249304L);
        warningMiddleMask = Long.reverse(-7493989779944505344L);
        warningEndIndex = (393216 >>> 113 | 393216 << -113) & ~0;
        warningEndIndexMask = Integer.reverse(-1);
        warningEndKey = Long.reverse(5848527765198949992L);
        warningArgCount = Integer.reverse(0);
        warningHintIndex = Integer.reverse(536870912);
        warningHintKey = Long.reverse(-3951305023959249304L);
        warningHintMask = Long.reverse(-7493989779944505344L);
        warningHintArgCount = (0 >>> 50 | 0 << -50) & ~0;
        altWarningStartIndex = 160 >>> 197 | 160 << -197;
        altWarningStartKey = Long.reverse(5848527765198949992L);
        altWarningMiddleIndex = 24 >>> 130 | 24 << ~130 + 1;
        altWarningMiddleKey = Long.reverse(-3951305023959249304L);
        altWarningMiddleMask = Long.reverse(-7493989779944505344L);
        altWarningEndIndex = (14336 >>> 11 | 14336 << -11) & ~0;
        altWarningEndKey = Long.reverse(5848527765198949992L);
        altWarningArgCount = Integer.reverse(0);
        altWarningHintIndex = (65536 >>> 205 | 65536 << -205) & ~0;
        altWarningHintIndexMask = -1 >>> 70 | -1 << ~70 + 1;
        altWarningHintKey = Long.reverse(5848527765198949992L);
        altWarningHintArgCount = 0 >>> 214 | 0 << ~214 + 1;
        incomingChannelIndex = Integer.reverse(-1879048192);
        incomingChannelKey = Long.reverse(-3951305023959249304L);
        incomingChannelMask = Long.reverse(-7493989779944505344L);
        loginHookCount = Integer.reverse(0);
        connectHookCount = Integer.reverse(0);
        switchHookCount = Integer.reverse(0);
        filterCount = Integer.reverse(0);
        outgoingChannelIndex = Integer.reverse(1342177280);
        outgoingChannelKey = Long.reverse(-3951305023959249304L);
        outgoingChannelMask = Long.reverse(-7493989779944505344L);
        eventLineIndex = Integer.reverse(-805306368);
        eventLineIndexMask = Integer.reverse(-1);
        eventLineKey = Long.reverse(5848527765198949992L);
        eventPrefixIndex = (1536 >>> 199 | 1536 << ~199 + 1) & ~0;
        eventPrefixKey = Long.reverse(5848527765198949992L);
        eventInfixIndex = Integer.reverse(-1342177280);
        eventInfixIndexMask = Integer.reverse(-1);
        eventInfixKey = Long.reverse(5848527765198949992L);
        eventSuffixIndex = Integer.reverse(1879048192);
        eventSuffixKey = Long.reverse(-3951305023959249304L);
        eventSuffixMask = Long.reverse(-7493989779944505344L);
        eventArgIndex = Integer.reverse(0);
        preLoginResult = 8192 >>> 45 | 8192 << -45;
        otherEventResult = 0 >>> 160 | 0 << -160;
        listenerLineIndex = Integer.reverse(-268435456);
        listenerLineIndexMask = -1 >>> 122 | -1 << -122;
        listenerLineKey = Long.reverse(5848527765198949992L);
        listenerPrefixIndex = Integer.MIN_VALUE >>> 27 | Integer.MIN_VALUE << -27;
        listenerPrefixKey = Long.reverse(5848527765198949992L);
        listenerInfixIndex = (1073741828 >>> 126 | 1073741828 << ~126 + 1) & ~0;
        listenerInfixKey = Long.reverse(-3951305023959249304L);
        listenerInfixMask = Long.reverse(-7493989779944505344L);
        listenerSecondInfixIndex = (147456 >>> 237 | 147456 << -237) & ~0;
        listenerSecondInfixIndexMask = Integer.reverse(-1);
        listenerSecondInfixKey = Long.reverse(5848527765198949992L);
        listenerNameArg = (0 >>> 246 | 0 << -246) & ~0;
        ownPackageIndex = Integer.reverse(-939524096);
        ownPackageKey = Long.reverse(5848527765198949992L);
        instanceArg = (262144 >>> 178 | 262144 << -178) & ~0;
        loaderArg = (67108864 >>> 185 | 67108864 << -185) & ~0;
        ownListenerStartIndex = Integer.reverse(671088640);
        ownListenerStartKey = Long.reverse(5848527765198949992L);
        ownListenerEndIndex = Integer.reverse(-1476395008);
        ownListenerEndKey = Long.reverse(-3951305023959249304L);
        ownListenerEndMask = Long.reverse(-7493989779944505344L);
        infoArgCount = Integer.reverse(0);
        slowListenerStartIndex = Integer.reverse(1744830464);
        slowListenerStartKey = Long.reverse(-3951305023959249304L);
        slowListenerStartMask = Long.reverse(-7493989779944505344L);
        slowListenerEventIndex = Integer.reverse(-402653184);
        slowListenerEventKey = Long.reverse(-3951305023959249304L);
        slowListenerEventMask = Long.reverse(-7493989779944505344L);
        slowListenerTimeIndex = (50331648 >>> 245 | 50331648 << -245) & ~0;
        slowListenerTimeIndexMask = Integer.reverse(-1);
        slowListenerTimeKey = Long.reverse(5848527765198949992L);
        slowListenerEndIndex = 409600 >>> 174 | 409600 << ~174 + 1;
        slowListenerEndKey = Long.reverse(-3951305023959249304L);
        slowListenerEndMask = Long.reverse(-7493989779944505344L);
        warnArgCount = (0 >>> 76 | 0 << -76) & ~0;
        awaitingAfterLog = Integer.reverse(Integer.MIN_VALUE);
        suppressLogged = 8 >>> 131 | 8 << -131;
        awaitingReset = Integer.reverse(0);
        defaultResult = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        cacheSize = (13312 >>> 9 | 13312 << ~9 + 1) & ~0;
        encryptedCount = Integer.reverse(1476395008);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    public BungeeLoginPlugin(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        this.listener = new ProxyMessageListener(plugin);
    }

    @Override
    public void onPreStart() {
        plugin.getMessaging().registerOutgoing(decodeSite0(outgoingChannelIndex, (outgoingChannelKey ^ outgoingChannelMask)));
    }

    @Override
    public void onLoad() {
        plugin.getMessaging().registerIncoming(decodeSite1(incomingChannelIndex, (incomingChannelKey ^ incomingChannelMask)), listener);
        plugin.registerListener(new ProxyLoginListener(plugin, plugin.getCore()), new BasePluginHook[loginHookCount]);
        plugin.registerListener(new ServerConnectRouter(plugin, plugin.getCore()), new BasePluginHook[connectHookCount]);
        plugin.registerListener(new ServerSwitchRouter(plugin, plugin.getCore()), new BasePluginHook[switchHookCount]);

        // Set after a listener report line was logged, so that its follow-up lines can be matched
        AtomicBoolean awaitingDetails = new AtomicBoolean();
        Logger3.addFilter((logger, msg, args) -> {
            switch (args.length) {
                case 2:
                    if (awaitingDetails.get()) {
                        boolean matchesEventLine = msg.equals(decodeSite2((eventLineIndex & eventLineIndexMask), eventLineKey)) ||
                                (msg.startsWith(decodeSite3(eventPrefixIndex, eventPrefixKey)) &&
                                        msg.contains(decodeSite4((eventInfixIndex & eventInfixIndexMask), eventInfixKey)) &&
                                        msg.endsWith(decodeSite5(eventSuffixIndex, (eventSuffixKey ^ eventSuffixMask))));
                        if (matchesEventLine) {
                            return args[eventArgIndex] instanceof PreLoginEvent && PermissionLevel.PRE_LOGIN_ENABLED.asBoolean() && !PermissionLevel.PRE_LOGIN_OVERRIDE.asBoolean()
                                    ? (preLoginResult & 1) != 0
                                    : (otherEventResult & 1) != 0;
                        }
                    }
                    break;
                case 3:
                    boolean matchesListenerLine = msg.equals(decodeSite6((listenerLineIndex & listenerLineIndexMask), listenerLineKey)) ||
                            (msg.startsWith(decodeSite7(listenerPrefixIndex, listenerPrefixKey)) &&
                                    msg.contains(decodeSite8(listenerInfixIndex, (listenerInfixKey ^ listenerInfixMask))) &&
                                    msg.contains(decodeSite9((listenerSecondInfixIndex & listenerSecondInfixIndexMask), listenerSecondInfixKey)));
                    if (matchesListenerLine) {
                        String pluginName = (String) args[listenerNameArg];
                        if (pluginName.startsWith(decodeSite10(ownPackageIndex, ownPackageKey))) {
                            Object pluginInstance = args[instanceArg];
                            Object pluginLoader = args[loaderArg];
                            if (pluginName.equals(ProxyLoginListener.class.getCanonicalName()) && PermissionLevel.PRE_LOGIN_ENABLED.asBoolean() && !PermissionLevel.PRE_LOGIN_OVERRIDE.asBoolean()) {
                                Logger3.info(decodeSite11(ownListenerStartIndex, ownListenerStartKey) + pluginInstance + decodeSite12(ownListenerEndIndex, (ownListenerEndKey ^ ownListenerEndMask)), new Object[infoArgCount]);
                            } else {
                                Logger3.warn(decodeSite13(slowListenerStartIndex, (slowListenerStartKey ^ slowListenerStartMask)) +
                                        pluginName +
                                        decodeSite14(slowListenerEventIndex, (slowListenerEventKey ^ slowListenerEventMask)) +
                                        pluginLoader.getClass().getSimpleName() +
                                        decodeSite15((slowListenerTimeIndex & slowListenerTimeIndexMask), slowListenerTimeKey) +
                                        pluginInstance +
                                        decodeSite16(slowListenerEndIndex, (slowListenerEndKey ^ slowListenerEndMask)), new Object[warnArgCount]);
                            }
                            awaitingDetails.set(awaitingAfterLog != 0);
                            return suppressLogged != 0;
                        }
                    }
                    break;
                default:
                    awaitingDetails.set(awaitingReset != 0);
                    break;
            }
            return defaultResult != 0;
        }, new MessageFilter[filterCount]);
    }

    @Override
    public StringVault getMessages() {
        return new StringVault(plugin.getCore());
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 47, 68), BungeeLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67) + name + StringDecoder7.E("", (byte) 47, 69) + type.toString(), e);
        }
    }

    @Override
    public nLoginAPI getApi() {
        return new BungeeLoginBridge(plugin.getCore());
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x19L ^ 0xb070716a612ce09eL;
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory s;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(2, s.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public void unload() {
        super.unload();

        if (PermissionLevel.PRE_LOGIN_ENABLED.asBoolean()) {
            if (BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
                String preventProxyConnectionsColored = ProxyServer.getInstance().getName();
                String actionColored = decodeSite17(proxyLabelIndex, (proxyLabelKey ^ proxyLabelMask));
                if (MessageBundle.isDefaultLocale()) {
                    Logger3.warn(decodeSite18(warningStartIndex, (warningStartKey ^ warningStartMask)) + actionColored + decodeSite19(warningMiddleIndex, (warningMiddleKey ^ warningMiddleMask)) + preventProxyConnectionsColored + decodeSite20((warningEndIndex & warningEndIndexMask), warningEndKey), new Object[warningArgCount]);
                    Logger3.warn(decodeSite21(warningHintIndex, (warningHintKey ^ warningHintMask)), new Object[warningHintArgCount]);
                } else {
                    Logger3.warn(decodeSite22(altWarningStartIndex, altWarningStartKey) + actionColored + decodeSite23(altWarningMiddleIndex, (altWarningMiddleKey ^ altWarningMiddleMask)) + preventProxyConnectionsColored + decodeSite24(altWarningEndIndex, altWarningEndKey), new Object[altWarningArgCount]);
                    Logger3.warn(decodeSite25((altWarningHintIndex & altWarningHintIndexMask), altWarningHintKey), new Object[altWarningHintArgCount]);
                }
            }
        }
    }

    @Override
    public ConfigProvider getDatabase() {
        return new BungeeAuthHandler(plugin, listener);
    }

    private static void initEncryptedStrings() {
        try {
            baseKey = 1617511345767601299L;
            long seed = baseKey ^ 0xb070716a612ce09eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < bytes.length; ++i) {
                bytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }

            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeSite0(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(
                Object.class,
                parameters
        );
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(
                String.class,
                parameters
        );
    }

    private static String decodeSite1(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite2(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite3(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite4(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite5(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite6(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite7(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite8(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite9(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite10(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite11(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite12(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite13(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite14(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite15(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite16(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite17(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite18(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite19(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite20(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite21(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite22(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite23(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite24(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSite25(int id, long opaque) {
        CallSiteLinker cell = CallSiteLinker.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, opaque);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
