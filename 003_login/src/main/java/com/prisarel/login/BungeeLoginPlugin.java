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

    private static int proxyLabelIndexMask;
    private static long exactMethodKey;
    private static long methodInfixKey;
    private static long hintKeyMask;
    private static long keySeed;
    private static long proxyLabelKey;
    private static int eventParamIndex;
    private static int matchedResult;
    private static int defaultResult;
    private static long listenerMethodKey;
    private static long hintKey;
    private static int legacyDetectedArgCount;
    private static long methodPrefixKeyMask;
    private static int unregisterChannelIndex;
    private static int legacyProxyLabelIndex;
    private static int listenerMethodIndex;
    private static int warningPrefixIndex;
    private static int optionNameIndex = (0 >>> 203 | 0 << ~203 + 1) & ~0;
    private static long methodSuffixKey;
    private static int legacyDetectedIndexMask;
    private static long exactMethodKeyMask;
    private static int legacyHintIndexMask;
    private static long legacyHintKey;
    private static long warningSuffixKeyMask;
    private static long warningSenderLabelKeyMask;
    private static int warningArgCount;
    private static long warningSuffixKey;
    private static int listenerFirstPartIndex;
    private static long warningPrefixKey;
    private static int dataParamIndex;
    private static int encryptedSize;
    private static int optionNameIndexMask = Integer.reverse(-1);
    private static long methodPrefixKey;
    private static long legacySuffixKeyMask;
    private static int tagParamIndex;
    private static long listenerSecondPartKeyMask;
    private static int registerChannelIndex;
    private static int legacyProxyLabelIndexMask;
    private static long infoSuffixKey;
    private static long listenerPrefixKey;
    private static int exactMethodIndex;
    private static int unmatchedResult;
    private static int methodInfixIndexMask;
    private static long suffixKey;
    private static long warningSenderLabelKey;
    private static int handledFlag;
    private static int warningSuffixIndex;
    private static long optionNameKey = Long.reverse(8136654251486874373L);
    private static int postLoginOptionCount;
    private static int infoSuffixIndex;
    private static int methodInfixIndex;
    private static int infoArgCount;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decrypted;
    private static int registerChannelIndexMask;
    private static int detectedArgCount;
    private static int senderParamIndex;
    private static int hintIndex;
    private static long registerChannelKey;
    private static long listenerSecondPartKey;
    private static long legacyDetectedKey;
    private static int resetFlag;
    private static long infoSuffixKeyMask;
    private static int listenerSecondPartIndex;
    private static int decryptedSize;
    private static long infoPrefixKey;
    private static int handledResult;
    private static int tagPrefixIndex;
    private static long infoPrefixKeyMask;
    private static int legacyDetectedIndex = (16777216 >>> 88 | 16777216 << -88) & ~0;
    private static long listenerFirstPartKeyMask;
    private static int listenerPrefixIndex;
    private static long tagPrefixKey;
    private static int infoPrefixIndex;
    private static int legacySuffixIndex;
    private static int suffixIndex;
    private static long detectedKeyMask;
    private static int warningPrefixIndexMask;
    private static int suffixIndexMask;
    private static int warningDataLabelIndex;
    private static int legacyHintIndex;
    private static int legacyHintArgCount;
    private static int proxyLabelIndex;
    private static int methodPrefixIndex;
    private static int detectedIndex;
    // Base64 encoded, encrypted strings
    private static String[] encrypted;
    private static long legacySuffixKey;
    private static int tagPrefixIndexMask;
    private static long legacyProxyLabelKey;
    private static int filterOptionCount;
    private static long listenerPrefixKeyMask;
    private static int methodSuffixIndex;
    private static long unregisterChannelKey;
    private static int hintArgCount;
    private static int warningSenderLabelIndex;
    private static int serverConnectOptionCount;
    private static long detectedKey;
    private static long warningDataLabelKey;
    private static long listenerFirstPartKey;
    private static int preLoginOptionCount;
    private static long methodSuffixKeyMask;
    private static int unregisterChannelIndexMask;

    private final nLoginBungee plugin;
    private final PluginMessageListener2 eventHandler;

    static {
        legacyDetectedIndexMask = -1 >>> 199 | -1 << -199;
        legacyDetectedKey = Long.reverse(8136654251486874373L);
        legacyProxyLabelIndex = Integer.reverse(1073741824);
        legacyProxyLabelIndexMask = -1 >>> 103 | -1 << ~103 + 1;
        legacyProxyLabelKey = Long.reverse(8136654251486874373L);
        legacySuffixIndex = Integer.reverse(-1073741824);
        legacySuffixKey = Long.reverse(6983732746880027397L);
        legacySuffixKeyMask = Long.reverse(1152921504606846976L);
        legacyDetectedArgCount = Integer.reverse(0);
        legacyHintIndex = Integer.reverse(536870912);
        legacyHintIndexMask = -1 >>> 118 | -1 << -118;
        legacyHintKey = Long.reverse(8136654251486874373L);
        legacyHintArgCount = Integer.reverse(0);
        detectedIndex = Integer.reverse(-1610612736);
        detectedKey = Long.reverse(6983732746880027397L);
        detectedKeyMask = Long.reverse(1152921504606846976L);
        proxyLabelIndex = Integer.reverse(1610612736);
        proxyLabelIndexMask = Integer.reverse(-1);
        proxyLabelKey = Long.reverse(8136654251486874373L);
        suffixIndex = 14680064 >>> 245 | 14680064 << -245;
        suffixIndexMask = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
        suffixKey = Long.reverse(8136654251486874373L);
        detectedArgCount = 0 >>> 56 | 0 << -56;
        hintIndex = 67108864 >>> 247 | 67108864 << ~247 + 1;
        hintKey = Long.reverse(6983732746880027397L);
        hintKeyMask = Long.reverse(1152921504606846976L);
        hintArgCount = 0 >>> 36 | 0 << ~36 + 1;
        registerChannelIndex = 589824 >>> 80 | 589824 << -80;
        registerChannelIndexMask = Integer.reverse(-1);
        registerChannelKey = Long.reverse(8136654251486874373L);
        preLoginOptionCount = (0 >>> 151 | 0 << -151) & ~0;
        serverConnectOptionCount = Integer.reverse(0);
        postLoginOptionCount = 0 >>> 183 | 0 << ~183 + 1;
        filterOptionCount = Integer.reverse(0);
        unregisterChannelIndex = 327680 >>> 207 | 327680 << ~207 + 1;
        unregisterChannelIndexMask = Integer.reverse(-1);
        unregisterChannelKey = Long.reverse(8136654251486874373L);
        exactMethodIndex = (46137344 >>> 54 | 46137344 << ~54 + 1) & ~0;
        exactMethodKey = Long.reverse(6983732746880027397L);
        exactMethodKeyMask = Long.reverse(1152921504606846976L);
        methodPrefixIndex = (24 >>> 225 | 24 << ~225 + 1) & ~0;
        methodPrefixKey = Long.reverse(6983732746880027397L);
        methodPrefixKeyMask = Long.reverse(1152921504606846976L);
        methodInfixIndex = Integer.reverse(-1342177280);
        methodInfixIndexMask = (-1 >>> 214 | -1 << -214) & ~0;
        methodInfixKey = Long.reverse(8136654251486874373L);
        methodSuffixIndex = (1792 >>> 103 | 1792 << -103) & ~0;
        methodSuffixKey = Long.reverse(6983732746880027397L);
        methodSuffixKeyMask = Long.reverse(1152921504606846976L);
        eventParamIndex = Integer.reverse(0);
        matchedResult = Integer.reverse(Integer.MIN_VALUE);
        unmatchedResult = Integer.reverse(0);
        listenerMethodIndex = Integer.reverse(-268435456);
        listenerMethodKey = Long.reverse(8136654251486874373L);
        listenerPrefixIndex = Integer.reverse(134217728);
        listenerPrefixKey = Long.reverse(6983732746880027397L);
        listenerPrefixKeyMask = Long.reverse(1152921504606846976L);
        listenerFirstPartIndex = 544 >>> 69 | 544 << -69;
        listenerFirstPartKey = Long.reverse(6983732746880027397L);
        listenerFirstPartKeyMask = Long.reverse(1152921504606846976L);
        listenerSecondPartIndex = Integer.reverse(1207959552);
        listenerSecondPartKey = Long.reverse(6983732746880027397L);
        listenerSecondPartKeyMask = Long.reverse(1152921504606846976L);
        tagParamIndex = (0 >>> 130 | 0 << ~130 + 1) & ~0;
        tagPrefixIndex = Integer.reverse(-939524096);
        tagPrefixIndexMask = Integer.reverse(-1);
        tagPrefixKey = Long.reverse(8136654251486874373L);
        dataParamIndex = (65536 >>> 176 | 65536 << -176) & ~0;
        senderParamIndex = Integer.reverse(1073741824);
        infoPrefixIndex = Integer.reverse(671088640);
        infoPrefixKey = Long.reverse(6983732746880027397L);
        infoPrefixKeyMask = Long.reverse(1152921504606846976L);
        infoSuffixIndex = Integer.reverse(-1476395008);
        infoSuffixKey = Long.reverse(6983732746880027397L);
        infoSuffixKeyMask = Long.reverse(1152921504606846976L);
        infoArgCount = 0 >>> 108 | 0 << ~108 + 1;
        warningPrefixIndex = Integer.reverse(1744830464);
        warningPrefixIndexMask = Integer.reverse(-1);
        warningPrefixKey = Long.reverse(8136654251486874373L);
        warningSenderLabelIndex = 11776 >>> 73 | 11776 << ~73 + 1;
        warningSenderLabelKey = Long.reverse(6983732746880027397L);
        warningSenderLabelKeyMask = Long.reverse(1152921504606846976L);
        warningDataLabelIndex = Integer.reverse(402653184);
        warningDataLabelKey = Long.reverse(8136654251486874373L);
        warningSuffixIndex = Integer.reverse(-1744830464);
        warningSuffixKey = Long.reverse(6983732746880027397L);
        warningSuffixKeyMask = Long.reverse(1152921504606846976L);
        warningArgCount = 0 >>> 20 | 0 << ~20 + 1;
        handledFlag = Integer.reverse(Integer.MIN_VALUE);
        handledResult = 16384 >>> 142 | 16384 << -142;
        resetFlag = (0 >>> 70 | 0 << -70) & ~0;
        defaultResult = 0 >>> 54 | 0 << ~54 + 1;
        decryptedSize = (3328 >>> 167 | 3328 << -167) & ~0;
        encryptedSize = Integer.reverse(1476395008);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initStrings();
    }

    public BungeeLoginPlugin(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        eventHandler = new PluginMessageListener2(plugin);
    }

    public AuthPromptSender createDataManager() {
        return new AuthPromptSender(plugin.getCore());
    }

    @Override
    public BaseHandler getSettings() {
        return createDataManager();
    }

    @Override
    public MessageService getMessages() {
        return new BungeeMessageService(plugin, eventHandler);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(plugin.getCore());
    }

    @Override
    public void enablePlugin() {
        super.enablePlugin();

        if (ConfigFlags.PROXY_SUPPORT.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String proxyName = ProxyServer.getInstance().getName();
            String link = linkSite17(optionNameIndex & optionNameIndexMask, optionNameKey);

            if (Messages.isLegacyMode()) {
                ErrorLogger.warning(linkSite18(legacyDetectedIndex & legacyDetectedIndexMask, legacyDetectedKey) + link
                        + linkSite19(legacyProxyLabelIndex & legacyProxyLabelIndexMask, legacyProxyLabelKey) + proxyName
                        + linkSite20(legacySuffixIndex, legacySuffixKey ^ legacySuffixKeyMask), new Object[legacyDetectedArgCount]);
                ErrorLogger.warning(linkSite21(legacyHintIndex & legacyHintIndexMask, legacyHintKey), new Object[legacyHintArgCount]);
            } else {
                ErrorLogger.warning(linkSite22(detectedIndex, detectedKey ^ detectedKeyMask) + link
                        + linkSite23(proxyLabelIndex & proxyLabelIndexMask, proxyLabelKey) + proxyName
                        + linkSite24(suffixIndex & suffixIndexMask, suffixKey), new Object[detectedArgCount]);
                ErrorLogger.warning(linkSite25(hintIndex, hintKey ^ hintKeyMask), new Object[hintArgCount]);
            }
        }
    }

    @Override
    public void execute() {
        plugin.getMessenger().unregisterChannel(linkSite0(unregisterChannelIndex & unregisterChannelIndexMask, unregisterChannelKey));
    }

    @Override
    public void prepare() {
        {
            plugin.getMessenger().registerChannel(linkSite1(registerChannelIndex & registerChannelIndexMask, registerChannelKey), eventHandler);
        }

        {
            plugin.registerListener(new PreLoginListener(plugin, plugin.getCore()), new ObjectListener[preLoginOptionCount]);
        }

        {
            plugin.registerListener(new ServerConnectListener(plugin, plugin.getCore()), new ObjectListener[serverConnectOptionCount]);
        }

        {
            plugin.registerListener(new PostLoginListener(plugin, plugin.getCore()), new ObjectListener[postLoginOptionCount]);
        }

        AtomicBoolean runningCheck = new AtomicBoolean();
        ErrorLogger.addFilter((callerClass, method, params) -> {
            switch (params.length) {
                case 2 -> {
                    if (runningCheck.get() && (method.equals(linkSite2(exactMethodIndex, exactMethodKey ^ exactMethodKeyMask))
                            || method.startsWith(linkSite3(methodPrefixIndex, methodPrefixKey ^ methodPrefixKeyMask))
                            && method.contains(linkSite4(methodInfixIndex & methodInfixIndexMask, methodInfixKey))
                            && method.endsWith(linkSite5(methodSuffixIndex, methodSuffixKey ^ methodSuffixKeyMask)))) {
                        return params[eventParamIndex] instanceof PreLoginEvent && ConfigFlags.PROXY_SUPPORT.isEnabled()
                                && !ConfigFlags.PROXY_BYPASS.isEnabled() ? (matchedResult & 1) != 0 : (unmatchedResult & 1) != 0;
                    }
                }
                case 3 -> {
                    if (method.equals(linkSite6(listenerMethodIndex, listenerMethodKey))
                            || method.startsWith(linkSite7(listenerPrefixIndex, listenerPrefixKey ^ listenerPrefixKeyMask))
                            && method.contains(linkSite8(listenerFirstPartIndex, listenerFirstPartKey ^ listenerFirstPartKeyMask))
                            && method.contains(linkSite9(listenerSecondPartIndex, listenerSecondPartKey ^ listenerSecondPartKeyMask))) {

                        String tag = (String) params[tagParamIndex];
                        if (tag.startsWith(linkSite10(tagPrefixIndex & tagPrefixIndexMask, tagPrefixKey))) {
                            Object data = params[dataParamIndex];
                            Object sender = params[senderParamIndex];
                            if (tag.equals(PreLoginListener.class.getCanonicalName()) && ConfigFlags.PROXY_SUPPORT.isEnabled()
                                    && !ConfigFlags.PROXY_BYPASS.isEnabled()) {
                                ErrorLogger.info(linkSite11(infoPrefixIndex, infoPrefixKey ^ infoPrefixKeyMask) + data
                                        + linkSite12(infoSuffixIndex, infoSuffixKey ^ infoSuffixKeyMask), new Object[infoArgCount]);
                            } else {
                                ErrorLogger.warning(linkSite13(warningPrefixIndex & warningPrefixIndexMask, warningPrefixKey) + tag
                                        + linkSite14(warningSenderLabelIndex, warningSenderLabelKey ^ warningSenderLabelKeyMask)
                                        + sender.getClass().getSimpleName()
                                        + linkSite15(warningDataLabelIndex, warningDataLabelKey) + data
                                        + linkSite16(warningSuffixIndex, warningSuffixKey ^ warningSuffixKeyMask), new Object[warningArgCount]);
                            }
                            runningCheck.set(handledFlag != 0);
                            return handledResult != 0;
                        }
                    }
                }
                default -> runningCheck.set(resetFlag != 0);
            }
            return defaultResult != 0;
        }, new FilterOption[filterOptionCount]);
    }

    private static void initStrings() {
        try {
            keySeed = -6858929415262513402L;
            long k = keySeed ^ 0x86a9c77e713091a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int i = 1;
            for (int k2 = 0; k2 < i; ++k2) {
                switch (k2) {
                    case 0 -> {
                        encrypted[0] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[1] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[2] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[4] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[5] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[7] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[8] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[9] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[10] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[11] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[12] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[13] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[14] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[15] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[16] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[17] = StringDecoder7.C("", (byte) 62, 67);
                        encrypted[18] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[19] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[20] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[21] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[22] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[23] = StringDecoder7.C("", (byte) 62, 67);
                        encrypted[24] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[25] = StringDecoder7.A("", (byte) 62, 65);
                    }
                    case 1 -> {
                        encrypted[0] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 62, 67);
                        encrypted[2] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[3] = StringDecoder7.C("", (byte) 62, 67);
                        encrypted[4] = StringDecoder7.D("", (byte) 62, 68);
                        encrypted[5] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[6] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[7] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[8] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[9] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[10] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[11] = StringDecoder7.E("", (byte) 62, 69);
                        encrypted[12] = StringDecoder7.E("", (byte) 62, 69);
                        encrypted[13] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[14] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[15] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[16] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[17] = StringDecoder7.F("", (byte) 62, 70);
                        encrypted[18] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[19] = StringDecoder7.E("", (byte) 62, 69);
                        encrypted[20] = StringDecoder7.E("", (byte) 62, 69);
                        encrypted[21] = StringDecoder7.B("", (byte) 62, 66);
                        encrypted[22] = StringDecoder7.A("", (byte) 62, 65);
                        encrypted[23] = StringDecoder7.C("", (byte) 62, 67);
                        encrypted[24] = StringDecoder7.E("", (byte) 62, 69);
                        encrypted[25] = StringDecoder7.C("", (byte) 62, 67);
                    }
                    case 2 ->
                        encrypted[0] = StringDecoder7.E("", (byte) 62, 69);
                    case 4 ->
                        encrypted[0] = StringDecoder7.A("", (byte) 62, 65);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Looked up by name from bootstrapCallSite: decrypts the string at the given index once and caches it
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k ^= 8L ^ 0x86a9c77e713091a9L;
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf2;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int k2 = 1; k2 < 8; k2++) {
                keyBytes[k2] = (byte) (k << (k2 * 8) >>> 56);
            }
            cipher.init(2, skf2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        MutableCallSite site;

        try {
            MethodHandle decryptHandle = caller.findStatic(BungeeLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 104, 67),
                    BungeeLoginPlugin.class.getClassLoader()));
            MethodHandle target = decryptHandle.asType(type);
            site = new MutableCallSite(target);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68) + name + StringDecoder7.D("", (byte) 104, 68) + type.toString(), ex);
        }
        return site;
    }

    private static String linkSite24(int k1, long k2) {
        int index = 25;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite23(int k1, long k2) {
        int index = 24;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite22(int k1, long k2) {
        int index = 23;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite21(int k1, long k2) {
        int index = 22;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite20(int k1, long k2) {
        int index = 21;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite19(int k1, long k2) {
        int index = 20;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite18(int k1, long k2) {
        int index = 19;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite17(int k1, long k2) {
        int index = 18;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite16(int k1, long k2) {
        int index = 17;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite15(int k1, long k2) {
        int index = 16;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite14(int k1, long k2) {
        int index = 15;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite13(int k1, long k2) {
        int index = 14;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite12(int k1, long k2) {
        int index = 13;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite11(int k1, long k2) {
        int index = 12;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite10(int k1, long k2) {
        int index = 11;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite9(int k1, long k2) {
        int index = 10;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite8(int k1, long k2) {
        int index = 9;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite7(int k1, long k2) {
        int index = 8;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite6(int k1, long k2) {
        int index = 7;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite5(int k1, long k2) {
        int index = 6;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite4(int k1, long k2) {
        int index = 5;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite3(int k1, long k2) {
        int index = 4;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite25(int k1, long k2) {
        int index = 26;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite2(int k1, long k2) {
        int index = 3;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite1(int k1, long k2) {
        int index = 2;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static String linkSite0(int k1, long k2) {
        int index = 0;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable ex) {
            throw CallSiteCache.<RuntimeException>passThrough(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteCache callSite = CallSiteCache.cells.get(index);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.store(index, MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSite = CallSiteCache.store(index, null, CallSiteCache.toError(e));
            } catch (LinkageError e) {
                callSite = CallSiteCache.store(index, null, e);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(
                MethodHandle bootstrap,
                Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(
                MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
