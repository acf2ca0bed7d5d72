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

    private static long longConstantAv;
    private static int intConstantCb;
    private static long longConstantBq;
    private static int intConstantBs;
    private static int intConstantBw;
    private static long longConstantAt;
    private static int intConstantBp;
    private static int intConstantX;
    private static long longConstantAe;
    private static int intConstantAp;
    private static int intConstantCe;
    private static long longConstantAn;
    private static long longConstantBu;
    private static long longConstantT;
    private static int intConstantBi;
    private static int intConstantCi;
    private static long longConstantBf;
    private static int intConstantCn;
    private static int loginSlotAk;
    private static String[] decryptedStrings3;
    private static int intConstantBg;
    private static long longConstantAd;
    private static long longConstantAz;
    private static long longConstantY;
    private static int intConstantN;
    private static long longConstantAb;
    private static long longConstantAq;
    private static long longConstantAw;
    private static int intConstantBy;
    private static long longConstantV;
    private static int listenerSlotAl;
    private static int intConstantZ;
    private static long longConstantO;
    private static int intConstantAr;
    private static int intConstantAf;
    private static int intConstantBd;
    private static long longConstantK;
    private static long longConstantAy;
    private static long longConstantCf;
    private final nLoginBungee loginPlugin;
    private static long cipherKey;
    private static long longConstantAo;
    private static int intConstantCm;
    private static long longConstantAh;
    private static int intConstantS;
    private static long longConstantAg;
    private static long longConstantCh;
    private static int intConstantCj;
    private static int intConstantBl;
    private static int bungeeNameKey = (0 >>> 32 | 0 << -32) & ~0;
    private static int intConstantBr;
    private static int intConstantBo;
    private static int intConstantBe;
    private static long longConstantL;
    private static int intConstantAu;
    private static int intConstantAc;
    private static long longConstantBh;
    private static int intConstantAs;
    private static long longConstantBn;
    private static int intConstantCl;
    private static long longConstantBj;
    private final BungeeEventHandler eventHandler;
    private static int intConstantBa;
    private static int intConstantBb;
    private static int intConstantBc;
    private static int intConstantBt;
    private static long longConstantR;
    private static int intConstantP;
    private static long longConstantBk;
    private static long longConstantQ;
    private static int intConstantCc;
    private static int loginSlotAi;
    private static long longConstantBz;
    private static int intConstantJ;
    private static int intConstantAx;
    private static int intConstantCk;
    private static int intConstantBm;
    private static int loginSlotAj;
    private static int intConstantAa;
    private static long longConstantBv;
    private static int intConstantCg;
    private static long longConstantCa;
    private static String[] encryptedStrings6;
    private static long loginNameKey = Long.reverse(2264035222866397456L);
    private static int intConstantU;
    private static long longConstantBx;
    private static long longConstantCd;
    private static long longConstantW;
    private static int intConstantAm;

    static {
        // Index and key values passed to the string decryption call sites
        intConstantJ = (1 >>> 0 | 1 << -0) & ~0;
        longConstantK = Long.reverse(2119920034790541584L);
        longConstantL = Long.reverse(144115188075855872L);
        intConstantN = Integer.reverse(1073741824);
        longConstantO = Long.reverse(2264035222866397456L);
        intConstantP = 1610612736 >>> 29 | 1610612736 << ~29 + 1;
        longConstantQ = Long.reverse(2119920034790541584L);
        longConstantR = Long.reverse(144115188075855872L);
        intConstantS = Integer.reverse(536870912);
        longConstantT = Long.reverse(2264035222866397456L);
        intConstantU = Integer.reverse(-1610612736);
        longConstantV = Long.reverse(2119920034790541584L);
        longConstantW = Long.reverse(144115188075855872L);
        intConstantX = Integer.reverse(1610612736);
        longConstantY = Long.reverse(2264035222866397456L);
        intConstantZ = 224 >>> 133 | 224 << ~133 + 1;
        intConstantAa = Integer.reverse(-1);
        longConstantAb = Long.reverse(2264035222866397456L);
        intConstantAc = Integer.reverse(268435456);
        longConstantAd = Long.reverse(2119920034790541584L);
        longConstantAe = Long.reverse(144115188075855872L);
        intConstantAf = Integer.reverse(-1879048192);
        longConstantAg = Long.reverse(2119920034790541584L);
        longConstantAh = Long.reverse(144115188075855872L);
        loginSlotAi = Integer.reverse(0);
        loginSlotAj = Integer.reverse(0);
        loginSlotAk = Integer.reverse(0);
        listenerSlotAl = Integer.reverse(0);
        intConstantAm = Integer.reverse(1342177280);
        longConstantAn = Long.reverse(2119920034790541584L);
        longConstantAo = Long.reverse(144115188075855872L);
        intConstantAp = (11264 >>> 170 | 11264 << -170) & ~0;
        longConstantAq = Long.reverse(2264035222866397456L);
        intConstantAr = Integer.reverse(805306368);
        intConstantAs = Integer.reverse(-1);
        longConstantAt = Long.reverse(2264035222866397456L);
        intConstantAu = 208 >>> 164 | 208 << ~164 + 1;
        longConstantAv = Long.reverse(2119920034790541584L);
        longConstantAw = Long.reverse(144115188075855872L);
        intConstantAx = Integer.reverse(1879048192);
        longConstantAy = Long.reverse(2119920034790541584L);
        longConstantAz = Long.reverse(144115188075855872L);
        intConstantBa = (0 >>> 2 | 0 << ~2 + 1) & ~0;
        intConstantBb = Integer.reverse(Integer.MIN_VALUE);
        intConstantBc = Integer.reverse(0);
        intConstantBd = Integer.reverse(-268435456);
        intConstantBe = (-1 >>> 173 | -1 << -173) & ~0;
        longConstantBf = Long.reverse(2264035222866397456L);
        intConstantBg = (8 >>> 191 | 8 << -191) & ~0;
        longConstantBh = Long.reverse(2264035222866397456L);
        intConstantBi = (285212672 >>> 216 | 285212672 << -216) & ~0;
        longConstantBj = Long.reverse(2119920034790541584L);
        longConstantBk = Long.reverse(144115188075855872L);
        intConstantBl = Integer.reverse(1207959552);
        intConstantBm = Integer.reverse(-1);
        longConstantBn = Long.reverse(2264035222866397456L);
        intConstantBo = 0 >>> 216 | 0 << ~216 + 1;
        intConstantBp = 76 >>> 98 | 76 << ~98 + 1;
        longConstantBq = Long.reverse(2264035222866397456L);
        intConstantBr = Integer.reverse(Integer.MIN_VALUE);
        intConstantBs = Integer.reverse(1073741824);
        intConstantBt = Integer.reverse(671088640);
        longConstantBu = Long.reverse(2119920034790541584L);
        longConstantBv = Long.reverse(144115188075855872L);
        intConstantBw = Integer.reverse(-1476395008);
        longConstantBx = Long.reverse(2264035222866397456L);
        intConstantBy = Integer.reverse(1744830464);
        longConstantBz = Long.reverse(2119920034790541584L);
        longConstantCa = Long.reverse(144115188075855872L);
        intConstantCb = (2944 >>> 7 | 2944 << ~7 + 1) & ~0;
        intConstantCc = (-1 >>> 93 | -1 << ~93 + 1) & ~0;
        longConstantCd = Long.reverse(2264035222866397456L);
        intConstantCe = Integer.reverse(402653184);
        longConstantCf = Long.reverse(2264035222866397456L);
        intConstantCg = Integer.reverse(-1744830464);
        longConstantCh = Long.reverse(2264035222866397456L);
        intConstantCi = (131072 >>> 177 | 131072 << -177) & ~0;
        intConstantCj = Integer.reverse(Integer.MIN_VALUE);
        intConstantCk = Integer.reverse(0);
        intConstantCl = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        intConstantCm = Integer.reverse(1476395008);
        intConstantCn = Integer.reverse(1476395008);
        decryptedStrings3 = new String[intConstantCm];
        encryptedStrings6 = new String[intConstantCn];
        initEncryptedStrings();
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 106, 70),
                            BungeeLoginPlugin.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67) + name
                    + StringDecoder7.B("", (byte) 106, 66) + type.toString(), e);
        }
    }

    @Override
    public void execute() {
        loginPlugin.getRegistry().unregister(decryptSite0(intConstantAm, longConstantAn ^ longConstantAo));
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 617335699705616056L;
            long key = cipherKey ^ 0xefc4cae1cfb2f3f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[2] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[3] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[5] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[6] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[7] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[8] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[9] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[10] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[11] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[12] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[13] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[14] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[15] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[16] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[17] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[18] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[19] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[20] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[21] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[22] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[23] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[24] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[25] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    case 1:
                        encryptedStrings6[0] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[1] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[2] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[3] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[4] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[5] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[6] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings6[7] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[8] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[9] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings6[10] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings6[11] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[12] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[13] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[14] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[15] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[16] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[17] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[18] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings6[19] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[20] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[21] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings6[22] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings6[23] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings6[24] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings6[25] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 2:
                        encryptedStrings6[0] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    case 4:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public nLoginAPI getApi() {
        return new BungeeLoginApi(loginPlugin.getCore());
    }

    public BungeeLoginPlugin(nLoginBungee loginPlugin) {
        super(loginPlugin);
        this.loginPlugin = loginPlugin;
        eventHandler = new BungeeEventHandler(loginPlugin);
    }

    @Override
    public void stop() {
        super.stop();
        if (LoginSettings.preventProxy.isActive()
                && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String proxyName = ProxyServer.getInstance().getName();
            String detail = decryptSite1(bungeeNameKey, loginNameKey);
            if (MessageHelper.isEnabled()) {
                ErrorLogger.error(decryptSite2(intConstantJ, longConstantK ^ longConstantL) + detail
                        + decryptSite3(intConstantN, longConstantO) + proxyName
                        + decryptSite4(intConstantP, longConstantQ ^ longConstantR));
                ErrorLogger.error(decryptSite5(intConstantS, longConstantT));
            } else {
                ErrorLogger.error(decryptSite6(intConstantU, longConstantV ^ longConstantW) + detail
                        + decryptSite7(intConstantX, longConstantY) + proxyName
                        + decryptSite8(intConstantZ & intConstantAa, longConstantAb));
                ErrorLogger.error(decryptSite9(intConstantAc, longConstantAd ^ longConstantAe));
            }
        }
    }

    @Override
    public BukkitAuthHandler getMessageManager() {
        return new BungeeLoginHandler(loginPlugin, eventHandler);
    }

    @Override
    public CommandHandler getCommandHandler() {
        return createCommandHandler();
    }

    public SecureStringStore createCommandHandler() {
        return new SecureStringStore(loginPlugin.getCore());
    }

    // Resolved by name through createCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x40L ^ 0xefc4cae1cfb2f3f9L;
        if (decryptedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings3[index];
    }

    @Override
    public void prepareSession() {
        loginPlugin.getRegistry().register(decryptSite10(intConstantAf, longConstantAg ^ longConstantAh), eventHandler);
        loginPlugin.registerListeners(new MessageGuardListener(loginPlugin, loginPlugin.getCore()),
                new ChannelListener[loginSlotAi]);
        loginPlugin.registerListeners(new TaskListener(loginPlugin, loginPlugin.getCore()),
                new ChannelListener[loginSlotAj]);
        loginPlugin.registerListeners(new SessionListener(loginPlugin, loginPlugin.getCore()),
                new ChannelListener[loginSlotAk]);
        AtomicBoolean handled = new AtomicBoolean();
        ErrorLogger.addFilter((source, message, params) -> {
            switch (params.length) {
                case 2:
                    if (handled.get() && (message.equals(decryptSite11(intConstantAp, longConstantAq))
                            || message.startsWith(decryptSite12(intConstantAr & intConstantAs, longConstantAt))
                            && message.contains(decryptSite13(intConstantAu, longConstantAv ^ longConstantAw))
                            && message.endsWith(decryptSite14(intConstantAx, longConstantAy ^ longConstantAz)))) {
                        return params[intConstantBa] instanceof PreLoginEvent && LoginSettings.preventProxy.isActive()
                                && !LoginSettings.debugMode.isActive() ? (intConstantBb & 1) != 0 : (intConstantBc & 1) != 0;
                    }
                    break;
                case 3: {
                    if (!message.equals(decryptSite15(intConstantBd & intConstantBe, longConstantBf))
                            && (!message.startsWith(decryptSite16(intConstantBg, longConstantBh))
                            || !message.contains(decryptSite17(intConstantBi, longConstantBj ^ longConstantBk))
                            || !message.contains(decryptSite18(intConstantBl & intConstantBm, longConstantBn)))) {
                        break;
                    }
                    String listenerClass = (String) params[intConstantBo];
                    if (listenerClass.startsWith(decryptSite19(intConstantBp, longConstantBq))) {
                        Object eventObject = params[intConstantBr];
                        Object thrown = params[intConstantBs];
                        if (listenerClass.equals(MessageGuardListener.class.getCanonicalName())
                                && LoginSettings.preventProxy.isActive()
                                && !LoginSettings.debugMode.isActive()) {
                            ErrorLogger.warn(decryptSite20(intConstantBt, longConstantBu ^ longConstantBv) + eventObject
                                    + decryptSite21(intConstantBw, longConstantBx));
                        } else {
                            ErrorLogger.error(decryptSite22(intConstantBy, longConstantBz ^ longConstantCa) + listenerClass
                                    + decryptSite23(intConstantCb & intConstantCc, longConstantCd)
                                    + thrown.getClass().getSimpleName() + decryptSite24(intConstantCe, longConstantCf)
                                    + eventObject + decryptSite25(intConstantCg, longConstantCh));
                        }
                        handled.set(intConstantCi != 0);
                        return intConstantCj != 0;
                    }
                    break;
                }
                default:
                    handled.set(intConstantCk != 0);
                    break;
            }
            return intConstantCl != 0;
        }, new LogFilter[listenerSlotAl]);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
