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

    private static long maskCb;
    private static int keyIntBh;
    private static int keyIntCu;
    private static long keyLongCj;
    private static long keyLongCp;
    private static int keyLongQ;
    private static long keyLongBd;
    private static long keyIntAh;
    private static long keyLongBu;
    private static int seedCw;
    private static long maskCl;
    private static int keyIntBg;
    private static long keyLongI;
    private static long keyLongAb;
    private static int keyLongAf;
    private static long keyLongP;
    private static long keyLongBe;
    private static long attributes;
    private final EventHandler2 decodedStrings;
    private static int keyIntCr;
    private static int seedCa;
    private static int plugin;
    private static int keyIntT;
    private static int seedCt;
    private static int encodedArrayLength;
    private static int keyLongY;
    private final nLoginBungee bungee;
    private static long keyIntAe;
    private static long encodedStrings2;
    private static int seedAr;
    private static int maskBv;
    private static int keyIntBw;
    private static int seedBx;
    private static int keyIntBi;
    private static long maskCc;
    private static int keyLongAc;
    private static int keyLongAk;
    private static int maskCo;
    private static int keyIntAw;
    private static long maskCi;
    private static long keyIntV;
    private static int siteArrayLength;
    private static long keyLongBj;
    private static long seedBl;
    private static long keyLongBn;
    private static int seedCk;
    private static long keyLongCg;
    private static long maskAm;
    private static int keyIntBk;
    private static int keyIntBa;
    private static long keyLongAt;
    private static int keyIntAg;
    private static int seedCd;
    private static long handleArrayLength;
    private static int keyLongN;
    private static long seedAs;
    private static long maskBy;
    private static int keyIntS;
    private static int seedCh;
    private static long argCountAl;
    private static long keyLongAx;
    private static long seedCm;
    private static int keyIntCq;
    private static int maskBc;
    private static int maskCs;
    private static long keyIntZ;
    private static long seedBo;
    private static int encryptedStrings = Integer.reverse(0);
    private static long keyLongAv;
    private static long keyLongBb;
    private static int keyIntW;
    private static int keyIntBf;
    private static int maskBp;
    private static long keyLongAy;
    private static int keyLongL;
    private static int keyLongX;
    private static int keyIntBm;
    private static long keyIntAd;
    private static int keyIntAq;
    private static String[] keyLongD;
    private static int maskCe;
    private static int maskCv;
    private static int cipherKey;
    private static int keyIntAu;
    private static String[] counter;
    private static int keyIntAz;
    private static long shiftBt;
    private static long seedCf;
    private static int seedBr;
    private static int seedBs;
    private static int keyIntAo;
    private static long keyLongBq;
    private static long keyLongAi;
    private static long maskBz;
    private static int keyIntAj;
    private static int seedCn;
    private static int keyIntAp;

    static {
        keyLongI = Long.reverse(-4722015679341731968L);
        keyLongL = 65536 >>> 240 | 65536 << -240;
        attributes = Long.reverse(-4722015679341731968L);
        keyLongN = Integer.reverse(1073741824);
        cipherKey = -1 >>> 215 | -1 << -215;
        keyLongP = Long.reverse(-4722015679341731968L);
        keyLongQ = (1572864 >>> 19 | 1572864 << -19) & ~0;
        handleArrayLength = Long.reverse(-4722015679341731968L);
        keyIntS = Integer.reverse(0);
        keyIntT = 4 >>> 224 | 4 << -224;
        siteArrayLength = (-1 >>> 13 | -1 << ~13 + 1) & ~0;
        keyIntV = Long.reverse(-4722015679341731968L);
        keyIntW = 0 >>> 77 | 0 << -77;
        keyLongX = Integer.reverse(-1610612736);
        keyLongY = -1 >>> 55 | -1 << -55;
        keyIntZ = Long.reverse(-4722015679341731968L);
        plugin = (48 >>> 227 | 48 << -227) & ~0;
        keyLongAb = Long.reverse(-4722015679341731968L);
        keyLongAc = 7168 >>> 106 | 7168 << ~106 + 1;
        keyIntAd = Long.reverse(-2272057482052182144L);
        keyIntAe = Long.reverse(6773413839565225984L);
        keyLongAf = 0 >>> 117 | 0 << ~117 + 1;
        keyIntAg = Integer.reverse(268435456);
        keyIntAh = Long.reverse(-2272057482052182144L);
        keyLongAi = Long.reverse(6773413839565225984L);
        keyIntAj = 0 >>> 60 | 0 << -60;
        keyLongAk = Integer.reverse(-1879048192);
        argCountAl = Long.reverse(-2272057482052182144L);
        maskAm = Long.reverse(6773413839565225984L);
        encodedArrayLength = 0 >>> 111 | 0 << ~111 + 1;
        keyIntAo = Integer.reverse(0);
        keyIntAp = Integer.reverse(0);
        keyIntAq = Integer.reverse(0);
        seedAr = (160 >>> 164 | 160 << ~164 + 1) & ~0;
        seedAs = Long.reverse(-2272057482052182144L);
        keyLongAt = Long.reverse(6773413839565225984L);
        keyIntAu = (184549376 >>> 184 | 184549376 << -184) & ~0;
        keyLongAv = Long.reverse(-4722015679341731968L);
        keyIntAw = 192 >>> 100 | 192 << ~100 + 1;
        keyLongAx = Long.reverse(-2272057482052182144L);
        keyLongAy = Long.reverse(6773413839565225984L);
        keyIntAz = (26 >>> 161 | 26 << -161) & ~0;
        keyIntBa = -1 >>> 140 | -1 << ~140 + 1;
        keyLongBb = Long.reverse(-4722015679341731968L);
        maskBc = (939524096 >>> 122 | 939524096 << -122) & ~0;
        keyLongBd = Long.reverse(-2272057482052182144L);
        keyLongBe = Long.reverse(6773413839565225984L);
        keyIntBf = Integer.reverse(0);
        keyIntBg = Integer.reverse(Integer.MIN_VALUE);
        keyIntBh = 0 >>> 107 | 0 << -107;
        keyIntBi = Integer.reverse(-268435456);
        keyLongBj = Long.reverse(-4722015679341731968L);
        keyIntBk = Integer.reverse(134217728);
        seedBl = Long.reverse(-4722015679341731968L);
        keyIntBm = Integer.reverse(-2013265920);
        keyLongBn = Long.reverse(-2272057482052182144L);
        seedBo = Long.reverse(6773413839565225984L);
        maskBp = Integer.reverse(1207959552);
        keyLongBq = Long.reverse(-4722015679341731968L);
        seedBr = 0 >>> 41 | 0 << ~41 + 1;
        seedBs = Integer.reverse(-939524096);
        shiftBt = Long.reverse(-2272057482052182144L);
        keyLongBu = Long.reverse(6773413839565225984L);
        maskBv = Integer.reverse(Integer.MIN_VALUE);
        keyIntBw = Integer.reverse(1073741824);
        seedBx = (1280 >>> 198 | 1280 << ~198 + 1) & ~0;
        maskBy = Long.reverse(-2272057482052182144L);
        maskBz = Long.reverse(6773413839565225984L);
        seedCa = Integer.reverse(-1476395008);
        maskCb = Long.reverse(-2272057482052182144L);
        maskCc = Long.reverse(6773413839565225984L);
        seedCd = Integer.reverse(0);
        maskCe = Integer.reverse(1744830464);
        seedCf = Long.reverse(-2272057482052182144L);
        keyLongCg = Long.reverse(6773413839565225984L);
        seedCh = -536870910 >>> 93 | -536870910 << -93;
        maskCi = Long.reverse(-2272057482052182144L);
        keyLongCj = Long.reverse(6773413839565225984L);
        seedCk = Integer.reverse(402653184);
        maskCl = Long.reverse(-2272057482052182144L);
        seedCm = Long.reverse(6773413839565225984L);
        seedCn = Integer.reverse(-1744830464);
        maskCo = -1 >>> 78 | -1 << -78;
        keyLongCp = Long.reverse(-4722015679341731968L);
        keyIntCq = Integer.reverse(0);
        keyIntCr = Integer.reverse(Integer.MIN_VALUE);
        maskCs = Integer.reverse(Integer.MIN_VALUE);
        seedCt = 0 >>> 125 | 0 << -125;
        keyIntCu = 0 >>> 17 | 0 << ~17 + 1;
        maskCv = (-805306368 >>> 59 | -805306368 << ~59 + 1) & ~0;
        seedCw = Integer.reverse(1476395008);
        counter = new String[maskCv];
        keyLongD = new String[seedCw];
        initEncodedStrings();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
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
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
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
            } else {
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
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public BungeeLoginPlugin(nLoginBungee bungee) {
        super(bungee);
        this.bungee = bungee;
        this.decodedStrings = new EventHandler2(bungee);
    }

    @Override
    public EncryptedStringHolder getRegistry() {
        return new EncryptedStringHolder(this.bungee.getCore());
    }

    @Override
    public AuthSession getSettings() {
        return new SessionStateMachine(this.bungee, this.decodedStrings);
    }

    @Override
    public void onStop() {
        this.bungee.getMessaging().unregister(decryptSite0(seedAr, seedAs ^ keyLongAt));
    }

    @Override
    public nLoginAPI getApi() {
        return new PluginLoginBridge(this.bungee.getCore());
    }

    // Bootstrap of the string call sites; binds them to the static decryptor "a".
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69),
                            BungeeLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66) + name
                    + StringDecoder7.C("", (byte) 91, 67) + type.toString(), e);
        }
    }

    @Override
    public void load() {
        super.load();
        if (ServerBridge.config.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String name = ProxyServer.getInstance().getName();
            String label = decryptSite1(encryptedStrings, keyLongI);
            if (LocalizedMessages.hasFlagSet()) {
                ErrorLogger.log(decryptSite2(keyLongL, attributes) + label + decryptSite3(keyLongN & cipherKey, keyLongP) + name
                        + decryptSite4(keyLongQ, handleArrayLength), new Object[keyIntS]);
                ErrorLogger.log(decryptSite5(keyIntT & siteArrayLength, keyIntV), new Object[keyIntW]);
            } else {
                ErrorLogger.log(decryptSite6(keyLongX & keyLongY, keyIntZ) + label + decryptSite7(plugin, keyLongAb) + name
                        + decryptSite8(keyLongAc, keyIntAd ^ keyIntAe), new Object[keyLongAf]);
                ErrorLogger.log(decryptSite9(keyIntAg, keyIntAh ^ keyLongAi), new Object[keyIntAj]);
            }
        }
    }

    @Override
    public void onStart() {
        this.bungee.getMessaging().register(decryptSite10(keyLongAk, argCountAl ^ maskAm), this.decodedStrings);
        this.bungee.registerListener(new ServerSwitchListener(this.bungee, this.bungee.getCore()), new Callback2[encodedArrayLength]);
        this.bungee.registerListener(new ServerConnectListener(this.bungee, this.bungee.getCore()), new Callback2[keyIntAo]);
        this.bungee.registerListener(new ServerJoinListener(this.bungee, this.bungee.getCore()), new Callback2[keyIntAp]);
        // Set after a matching listener record was handled, read by the following two-argument record.
        AtomicBoolean listenerReported = new AtomicBoolean();
        ErrorLogger.addFilter((text, origin, parameters) -> {
            switch (parameters.length) {
                case 2:
                    if (listenerReported.get() && (origin.equals(decryptSite11(keyIntAu, keyLongAv))
                            || origin.startsWith(decryptSite12(keyIntAw, keyLongAx ^ keyLongAy))
                            && origin.contains(decryptSite13(keyIntAz & keyIntBa, keyLongBb))
                            && origin.endsWith(decryptSite14(maskBc, keyLongBd ^ keyLongBe)))) {
                        return parameters[keyIntBf] instanceof PreLoginEvent && ServerBridge.config.isEnabled()
                                && !ServerBridge.fallback.isEnabled() ? (keyIntBg & 1) != 0 : (keyIntBh & 1) != 0;
                    }
                    break;
                case 3: {
                    if (!origin.equals(decryptSite15(keyIntBi, keyLongBj)) && (!origin.startsWith(decryptSite16(keyIntBk, seedBl))
                            || !origin.contains(decryptSite17(keyIntBm, keyLongBn ^ seedBo))
                            || !origin.contains(decryptSite18(maskBp, keyLongBq)))) {
                        break;
                    }
                    String listenerClass = (String) parameters[seedBr];
                    if (listenerClass.startsWith(decryptSite19(seedBs, shiftBt ^ keyLongBu))) {
                        Object subject = parameters[maskBv];
                        Object detail = parameters[keyIntBw];
                        if (listenerClass.equals(ServerSwitchListener.class.getCanonicalName())
                                && ServerBridge.config.isEnabled() && !ServerBridge.fallback.isEnabled()) {
                            ErrorLogger.warn(decryptSite20(seedBx, maskBy ^ maskBz) + subject
                                    + decryptSite21(seedCa, maskCb ^ maskCc), new Object[seedCd]);
                        } else {
                            ErrorLogger.log(decryptSite22(maskCe, seedCf ^ keyLongCg) + listenerClass
                                    + decryptSite23(seedCh, maskCi ^ keyLongCj) + detail.getClass().getSimpleName()
                                    + decryptSite24(seedCk, maskCl ^ seedCm) + subject
                                    + decryptSite25(seedCn & maskCo, keyLongCp), new Object[keyIntCq]);
                        }
                        listenerReported.set(keyIntCr != 0);
                        return maskCs != 0;
                    }
                    break;
                }
                default:
                    listenerReported.set(seedCt != 0);
                    break;
            }
            return keyIntCu != 0;
        }, new MessageFilter[keyIntAq]);
    }

    // Decrypts and caches entry "index" of the encoded string table; looked up by name from e().
    private static String a(int index, long key1) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long v = key1 ^ 0x7aL ^ 0xa9f8d3b46193b342L;
        if (counter[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (v << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            counter[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keyLongD[index])),
                    StandardCharsets.UTF_8);
        }
        return counter[index];
    }

    private static void initEncodedStrings() {
        try {
            encodedStrings2 = 142778801550532103L;
            long key = encodedStrings2 ^ 0xa9f8d3b46193b342L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << 8 * i >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        keyLongD[0] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[1] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[2] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[3] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[4] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[5] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[6] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[7] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[8] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[9] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[10] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[11] = StringDecoder7.C("", (byte) 109, 67);
                        keyLongD[12] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[13] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[14] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[15] = StringDecoder7.C("", (byte) 109, 67);
                        keyLongD[16] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[17] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[18] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[19] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[20] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[21] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[22] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[23] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[24] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[25] = StringDecoder7.E("", (byte) 109, 69);
                        break;
                    case 1:
                        keyLongD[0] = StringDecoder7.C("", (byte) 109, 67);
                        keyLongD[1] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[2] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[3] = StringDecoder7.C("", (byte) 109, 67);
                        keyLongD[4] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[5] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[6] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[7] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[8] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[9] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[10] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[11] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[12] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[13] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[14] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[15] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[16] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[17] = StringDecoder7.D("", (byte) 109, 68);
                        keyLongD[18] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[19] = StringDecoder7.E("", (byte) 109, 69);
                        keyLongD[20] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[21] = StringDecoder7.F("", (byte) 109, 70);
                        keyLongD[22] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[23] = StringDecoder7.B("", (byte) 109, 66);
                        keyLongD[24] = StringDecoder7.A("", (byte) 109, 65);
                        keyLongD[25] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    case 2:
                        keyLongD[0] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    case 4:
                        keyLongD[0] = StringDecoder7.B("", (byte) 109, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String decryptSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
