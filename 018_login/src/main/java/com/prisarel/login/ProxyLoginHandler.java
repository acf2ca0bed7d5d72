/*
 * Login-handling hooks for a BungeeCord proxy. It registers a plugin messaging channel on load,
 * hands out fresh API and listener objects, warns when proxy connections are blocked, and installs
 * event listeners plus a log filter. Text literals come from run-time calls: each decryptSite
 * method lazily links a call site through a bootstrap method handle, caches the result in a
 * Linkage cell, and invokes the site's target with an int and a long. The static initializer must
 * finish before any such call, because it fills the masks, sizes the caches and loads the Base64
 * payloads that a() reads by index.
 */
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

/**
 * One instance serves one nLoginBungee plugin and overrides the lifecycle hooks of
 * BaseLoginHandler. The static members underneath are shared by every instance.
 */
public class ProxyLoginHandler extends BaseLoginHandler {

    /**
     * The static int and long fields here are assigned only in the static initializer. They are
     * then read as call-site arguments, array lengths, array indices and boolean results, so
     * changing one changes which text or which branch a call yields.
     */
    private static long maskBs;
    private static long maskAa;
    private static long maskBh;
    private static long maskBb;
    private static int maskAt;
    private static int maskAp;
    private static long maskBy;
    private static int maskAl;
    private static int maskBc;
    private static int maskBd;
    private static int maskBw;
    private static long maskAj;
    private static int maskM;
    /**
     * Kept so that the hooks can reach the messenger, the platform and listener registration after
     * construction.
     */
    private final nLoginBungee plugin;
    private static int maskBo;
    private static int maskR;
    private static int maskZ;
    private static int maskCe;
    private static long maskCl;
    private static long maskX;
    private static int maskAn;
    private static long maskO;
    private static long maskAv;
    private static long maskAe;
    private static long maskCf;
    private static long maskAs;
    private static int maskAc;
    private static long maskBk;
    private static int maskBu;
    private static int maskBx;
    private static long maskCa;
    private static long maskJ;
    private static long maskAd;
    private static long maskAb;
    private static long maskV;
    private static long maskCd;
    private static long maskCj;
    private static int maskCb;
    private static int maskCh;
    private static long maskCm;
    private static long maskG;
    private static int maskAk;
    private static long maskAx;
    private static long maskU;
    private static long maskAh;
    private static long maskAy;
    private static int maskBl;
    private static int maskAo;
    private static int maskAm;
    private static int maskCq;
    private static long maskBa;
    private static int maskP;
    private static int maskBq;
    private static int maskAf;
    /**
     * Holds the Base64 payloads that a() decodes. It has 26 slots (maskCs), and each slot index
     * pairs with the same slot in decryptCache.
     */
    private static String[] encryptedStrings2;
    private static long maskY;
    private static int maskAw;
    private static int maskCs;
    private static int maskT;
    private static long maskE;
    /**
     * Both operands are zero, so the value is 0 whatever the shift distances. It is the int
     * argument passed to decryptSite1.
     */
    private static int zeroFlag = 0 >>> 139 | 0 << -139;
    private static int maskBe;
    private static long maskAq;
    private static int maskAz;
    /**
     * Cache of decoded text in the same index space as encryptedStrings2. A null slot means that
     * index has not been decoded yet.
     */
    private static String[] decryptCache;
    private static int maskBn;
    private static long maskBp;
    private static int maskBf;
    private static long maskBg;
    private static int maskCp;
    private static long maskCg;
    private static int maskW;
    private static int maskN;
    private static int maskCn;
    private static long maskBt;
    private static int maskCc;
    private static int maskBv;
    private static int maskCo;
    private static int maskAr;
    private static long maskCi;
    private static int maskCr;
    private static long maskAu;
    private static long maskQ;
    private static int maskBi;
    private static int maskCk;
    private static long maskS;
    private static int maskBz;
    /**
     * A single listener built by the constructor. The same object is registered on the messenger
     * channel and given to every packet handler, so all of them share its state.
     */
    private final PluginMessageListener2 listener;
    private static int maskBr;
    private static int maskBj;
    private static int maskAi;
    private static long maskBm;
    private static long maskAg;

    /**
     * The base class receives the plugin first, then this class keeps its own reference and builds
     * the shared listener.
     */
    public ProxyLoginHandler(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        // Built once here rather than in each hook, so that registerEvents and createPacketHandler
        // both use this exact instance.
        this.listener = new PluginMessageListener2(plugin);
    }

    @Override
    public void onLoad() {
        // maskAp is Integer.reverse(-1) = -1, so the AND leaves maskAo unchanged. maskAo is
        // Integer.reverse(0x50000000) = 10, so the call passes 10 with maskAq.
        plugin.getMessenger().registerChannel(decryptSite0(maskAo & maskAp, maskAq));
    }

    /**
     * Builds a new handler on every call and caches nothing, so callers that compare or keep
     * instances get different objects each time.
     */
    public ObfuscatedLoginHandler getPluginListener() {
        return new ObfuscatedLoginHandler(plugin.getPlatform());
    }

    @Override
    public AbstractLoginHandler getLogger() {
        // Delegates to getPluginListener, so each call also yields a fresh handler instead of one
        // that is kept.
        return getPluginListener();
    }

    @Override
    public nLoginAPI getApi() {
        // A new bridge is created per call around the platform object. No API instance is held by
        // this class.
        return new LoginBridge(plugin.getPlatform());
    }

    @Override
    public LoginPluginApi createPacketHandler() {
        // Each packet handler receives the shared listener field, so packets and channel messages
        // reach the same listener object.
        return new PluginAuthHandler(plugin, listener);
    }

    @Override
    public void checkProxyConnections() {
        // The base checks run first. The branch below only adds warnings and changes no setting.
        super.checkProxyConnections();

        // Warnings appear only when both flags hold: proxy mode in this plugin's parameters, and
        // BungeeCord's own prevent-proxy-connections option.
        if (Argon2Params.PROXY_MODE.isEnabled()) {
            if (BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
                // The proxy's name is inserted between the decoded fragments of the first warning.
                final String s1 = ProxyServer.getInstance().getName();
                // zeroFlag is 0. The long is the XOR of two fixed reversed longs, the same pair
                // (maskG/maskJ style) used by several other sites below.
                final String after = decryptSite1(zeroFlag, maskG ^ maskJ);
                // Debug and normal modes use different call sites but the same layout: fragment,
                // after, fragment, proxy name, fragment, and then a second standalone line.
                if (MessageHelper.isDebug()) {
                    Logger2.warn(decryptSite2(maskM & maskN, maskO) + after
                            + decryptSite3(maskP, maskQ) + s1 + decryptSite4(maskR, maskS));
                    Logger2.warn(decryptSite5(maskT, maskU ^ maskV));
                } else {
                    Logger2.warn(decryptSite6(maskW, maskX ^ maskY) + after
                            + decryptSite7(maskZ, maskAa ^ maskAb) + s1 + decryptSite8(maskAc, maskAd ^ maskAe));
                    Logger2.warn(decryptSite9(maskAf, maskAg ^ maskAh));
                }
            }
        }
    }

    @Override
    public void registerEvents() {
        // The shared listener is attached to a messenger channel. onLoad registers a channel, and
        // this call reuses the messenger for listening.
        plugin.getMessenger().registerListener(decryptSite10(maskAi, maskAj), listener);
        // maskAk, maskAl and maskAm all evaluate to 0, so each listener is registered with an
        // empty ListenerFlag array.
        plugin.registerListener(new LoginEventHandler(plugin, plugin.getPlatform()), new ListenerFlag[maskAk]);
        plugin.registerListener(new BungeeLoginListener(plugin, plugin.getPlatform()), new ListenerFlag[maskAl]);
        plugin.registerListener(new ChatGuard(plugin, plugin.getPlatform()), new ListenerFlag[maskAm]);

        // Shared by every later invocation of the filter below. Case 3 sets it to true, other
        // argument counts set it to false, and case 2 only acts while it is true, so a 2-argument
        // record is judged by what the most recent 3-argument record did.
        final AtomicBoolean b = new AtomicBoolean();
        // The filter returns a boolean decided per record. Any path that reaches the final return
        // yields maskCq = 0, that is false. maskAn is 0, so it is installed with an empty
        // LogFilterFlag array.
        Logger2.addFilter(((loggerName, logEvent, args) -> {
            // The branch depends only on how many arguments the log record carries.
            switch (args.length) {
                case 2: {
                    // && binds tighter than ||, so this reads: armed AND (exact match OR (prefix
                    // AND substring AND suffix)). An exact match alone is enough once b is true.
                    if (b.get() && (logEvent.equals(decryptSite11(maskAr, maskAs))
                            || logEvent.startsWith(decryptSite12(maskAt, maskAu ^ maskAv))
                            && logEvent.contains(decryptSite13(maskAw, maskAx ^ maskAy))
                            && logEvent.endsWith(decryptSite14(maskAz, maskBa ^ maskBb)))) {
                        // args[maskBc] is args[0]. maskBd = Integer.reverse(MIN_VALUE) = 1, giving
                        // true, and maskBe = 0, giving false. So the result is true only for a
                        // PreLoginEvent in proxy mode without verbose output.
                        return (args[maskBc] instanceof PreLoginEvent
                                && Argon2Params.PROXY_MODE.isEnabled() && !Argon2Params.VERBOSE.isEnabled())
                                        ? ((maskBd & 1) != 0)
                                        : ((maskBe & 1) != 0);
                    }
                }
                // Reached when b is false or the text does not match. It falls to the final false,
                // and b is left as it was.
                break;

                case 3: {
                    // By De Morgan, the filter continues only when logEvent equals the first text,
                    // or when it starts with the second and contains both the third and fourth
                    // texts. Otherwise it breaks and returns false.
                    if (!logEvent.equals(decryptSite15(maskBf, maskBg ^ maskBh))
                            && (!logEvent.startsWith(decryptSite16(maskBi & maskBj, maskBk))
                            || !logEvent.contains(decryptSite17(maskBl, maskBm))
                            || !logEvent.contains(decryptSite18(maskBn & maskBo, maskBp)))) {
                        break;
                    }
                    // maskBq = Integer.reverse(0) = 0, so args[0] is read and cast to String. A
                    // non-String first argument throws ClassCastException here.
                    final String eventName = (String) args[maskBq];
                    // If the prefix check fails, control drops to the break after this block. The
                    // filter then returns false, and b is not updated.
                    if (eventName.startsWith(decryptSite19(maskBr, maskBs ^ maskBt))) {
                        // maskBu = Integer.reverse(MIN_VALUE) = 1 and maskBv =
                        // Integer.reverse(0x40000000) = 2, so args[1] and args[2] are read.
                        final Object result = args[maskBu];
                        final Object event = args[maskBv];
                        // The quieter info line applies only when the named handler is
                        // LoginEventHandler and proxy mode is on without verbose. Every other case
                        // gets the full warning.
                        if (eventName.equals(LoginEventHandler.class.getCanonicalName())
                                && Argon2Params.PROXY_MODE.isEnabled() && !Argon2Params.VERBOSE.isEnabled()) {
                            Logger2.info(decryptSite20(maskBw & maskBx, maskBy) + result + decryptSite21(maskBz, maskCa));
                        } else {
                            // The warning includes the runtime class's simple name, so a null
                            // event in args[2] would throw NullPointerException here.
                            Logger2.warn(decryptSite22(maskCb & maskCc, maskCd) + eventName + decryptSite23(maskCe, maskCf ^ maskCg)
                                    + event.getClass().getSimpleName() + decryptSite24(maskCh, maskCi ^ maskCj) + result + decryptSite25(maskCk, maskCl ^ maskCm));
                        }
                        // maskCn = Integer.reverse(MIN_VALUE) = 1, so this stores true and arms
                        // case 2 for the next 2-argument record.
                        b.set(maskCn != 0);
                        // maskCo rotates 0x20000000 right by 29, giving 1, so this branch returns
                        // true.
                        return (maskCo != 0);
                    }
                }
                break;

                default: {
                    // maskCp is 0 rotated, which is 0, so any record with neither 2 nor 3
                    // arguments disarms case 2.
                    b.set(maskCp != 0);
                }
                break;
            }
            // maskCq evaluates to 0, so every path that breaks out of the switch returns false.
            return (maskCq != 0);
        }), new LogFilterFlag[maskAn]);
    }

    static {
        // Most int masks use x >>> n | x << -n, or its equal form x << ~n + 1 since ~n + 1 == -n.
        // Because int shifts use only the low five bits, this is a right rotation by n & 31. An
        // optional & ~0 leaves the value unchanged.
        maskG = Long.reverse(-6209712661877780965L);
        maskJ = Long.reverse(3314649325744685056L);
        maskM = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance gives -1, so maskM & maskN in checkProxyConnections is just
        // maskM, that is Integer.reverse(MIN_VALUE) = 1.
        maskN = -1 >>> 253 | -1 << ~253 + 1;
        maskO = Long.reverse(-8659670859167330789L);
        maskP = Integer.reverse(1073741824);
        maskQ = Long.reverse(-8659670859167330789L);
        // 65 & 31 = 1, so 6 >>> 1 = 3. The left part is 6 << 31, and both set bits of 6 leave the
        // int, giving 0. So maskR = 3.
        maskR = (6 >>> 65 | 6 << ~65 + 1) & ~0;
        maskS = Long.reverse(-8659670859167330789L);
        // Worked rotation: 138 & 31 = 10, so 4096 >>> 10 = 4. -138 & 31 = 22, and 4096 << 22 is
        // 2^34, which overflows to 0. So maskT = 4.
        maskT = 4096 >>> 138 | 4096 << -138;
        maskU = Long.reverse(-6209712661877780965L);
        maskV = Long.reverse(3314649325744685056L);
        maskW = Integer.reverse(-1610612736);
        maskX = Long.reverse(-6209712661877780965L);
        maskY = Long.reverse(3314649325744685056L);
        maskZ = -2147483647 >>> 190 | -2147483647 << ~190 + 1;
        maskAa = Long.reverse(-6209712661877780965L);
        maskAb = Long.reverse(3314649325744685056L);
        maskAc = Integer.reverse(-536870912);
        maskAd = Long.reverse(-6209712661877780965L);
        maskAe = Long.reverse(3314649325744685056L);
        maskAf = Integer.reverse(268435456);
        maskAg = Long.reverse(-6209712661877780965L);
        maskAh = Long.reverse(3314649325744685056L);
        maskAi = (2359296 >>> 114 | 2359296 << ~114 + 1) & ~0;
        maskAj = Long.reverse(-8659670859167330789L);
        // All four of maskAk to maskAn rotate or reverse 0, giving 0. They size the empty flag
        // arrays passed in registerEvents.
        maskAk = 0 >>> 231 | 0 << ~231 + 1;
        maskAl = Integer.reverse(0);
        maskAm = (0 >>> 78 | 0 << -78) & ~0;
        maskAn = (0 >>> 45 | 0 << -45) & ~0;
        maskAo = Integer.reverse(1342177280);
        // Integer.reverse(-1) is -1. Every mask built this way (maskAp, maskBj, maskBo, maskBx,
        // and maskCc by rotation) acts as an identity in the AND expressions that use it.
        maskAp = Integer.reverse(-1);
        maskAq = Long.reverse(-8659670859167330789L);
        maskAr = -1342177280 >>> 220 | -1342177280 << -220;
        maskAs = Long.reverse(-8659670859167330789L);
        maskAt = (402653184 >>> 121 | 402653184 << -121) & ~0;
        maskAu = Long.reverse(-6209712661877780965L);
        maskAv = Long.reverse(3314649325744685056L);
        // 416 is 13 * 32, so 416 >>> 5 = 13, and 416 << 27 loses all set bits to overflow. So
        // maskAw = 13.
        maskAw = 416 >>> 5 | 416 << -5;
        maskAx = Long.reverse(-6209712661877780965L);
        maskAy = Long.reverse(3314649325744685056L);
        maskAz = Integer.reverse(1879048192);
        maskBa = Long.reverse(-6209712661877780965L);
        maskBb = Long.reverse(3314649325744685056L);
        // maskBc = 0 selects args[0] in case 2. maskBd (1) and maskBe (0) give the true and false
        // results there.
        maskBc = Integer.reverse(0);
        maskBd = Integer.reverse(Integer.MIN_VALUE);
        maskBe = Integer.reverse(0);
        maskBf = 1966080 >>> 209 | 1966080 << -209;
        maskBg = Long.reverse(-6209712661877780965L);
        maskBh = Long.reverse(3314649325744685056L);
        maskBi = (524288 >>> 175 | 524288 << -175) & ~0;
        maskBj = Integer.reverse(-1);
        maskBk = Long.reverse(-8659670859167330789L);
        maskBl = 1088 >>> 198 | 1088 << ~198 + 1;
        maskBm = Long.reverse(-8659670859167330789L);
        maskBn = (18432 >>> 202 | 18432 << ~202 + 1) & ~0;
        maskBo = Integer.reverse(-1);
        maskBp = Long.reverse(-8659670859167330789L);
        // maskBq, maskBu and maskBv evaluate to 0, 1 and 2, the three argument positions read in
        // case 3 of the filter.
        maskBq = Integer.reverse(0);
        maskBr = 9728 >>> 73 | 9728 << ~73 + 1;
        maskBs = Long.reverse(-6209712661877780965L);
        maskBt = Long.reverse(3314649325744685056L);
        maskBu = Integer.reverse(Integer.MIN_VALUE);
        maskBv = Integer.reverse(1073741824);
        maskBw = 5 >>> 254 | 5 << ~254 + 1;
        maskBx = Integer.reverse(-1);
        maskBy = Long.reverse(-8659670859167330789L);
        maskBz = 1073741829 >>> 222 | 1073741829 << ~222 + 1;
        maskCa = Long.reverse(-8659670859167330789L);
        maskCb = (738197504 >>> 249 | 738197504 << -249) & ~0;
        maskCc = -1 >>> 85 | -1 << -85;
        maskCd = Long.reverse(-8659670859167330789L);
        maskCe = Integer.reverse(-402653184);
        maskCf = Long.reverse(-6209712661877780965L);
        maskCg = Long.reverse(3314649325744685056L);
        maskCh = 3 >>> 157 | 3 << ~157 + 1;
        maskCi = Long.reverse(-6209712661877780965L);
        maskCj = Long.reverse(3314649325744685056L);
        maskCk = Integer.reverse(-1744830464);
        maskCl = Long.reverse(-6209712661877780965L);
        maskCm = Long.reverse(3314649325744685056L);
        // maskCn and maskCo evaluate to 1, and maskCp and maskCq to 0. These are the stored and
        // returned booleans of the filter.
        maskCn = Integer.reverse(Integer.MIN_VALUE);
        maskCo = (536870912 >>> 61 | 536870912 << -61) & ~0;
        maskCp = (0 >>> 190 | 0 << -190) & ~0;
        maskCq = (0 >>> 44 | 0 << -44) & ~0;
        // 872415232 is 0x34000000. Shifting right by 249 & 31 = 25 gives 26, and shifting left by
        // 7 pushes every set bit out, giving 0. So maskCr = 26.
        maskCr = (872415232 >>> 249 | 872415232 << ~249 + 1) & ~0;
        // 224 and -224 are both multiples of 32, so both shifts move by zero bits and maskCs = 26.
        maskCs = 26 >>> 224 | 26 << ~224 + 1;
        // Both arrays must exist before initStrings runs, since it writes encryptedStrings2
        // straight away. Both have 26 slots, so indices 0 to 25 are valid for a().
        decryptCache = new String[maskCr];
        encryptedStrings2 = new String[maskCs];
        // Called last, after every mask and both arrays are set. Any failure inside propagates out
        // of class initialization.
        initStrings();
    }

    /**
     * Loads the payload table and sets maskE. It also builds and initializes a cipher from a key
     * derived the same way as in a().
     */
    private static void initStrings() {
        try {
            // maskE is assigned here rather than in the initializer list above, so it is set only
            // once initStrings runs.
            maskE = -2850248735939277931L;
            long key = maskE ^ 0xFB386C3C9BD08B2FL;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(Base64.getDecoder().decode(""), StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(Base64.getDecoder().decode(""), StandardCharsets.UTF_8));

            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708, byte i is (key << 8i) >>> 56, giving 01, 02, through 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The IV is an all-zero 8-byte block, so the IV adds nothing that varies from one call
            // to the next.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(
                    new javax.crypto.spec.DESKeySpec(keyData)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // phase starts at 0 and the loop exits once it reaches 1, so the switch body runs
            // once, with phase 0.
            int phase = 0;
            while (phase < 1) {
                switch (phase) {
                    case 0: {
                        // Case 0 writes all 26 slots, 0 through 25, matching the array length of
                        // maskCs = 26.
                        encryptedStrings2[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings2[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[3] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[4] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[5] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[6] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[7] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[8] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[9] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[10] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[11] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[12] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[13] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings2[14] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[15] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings2[16] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[17] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[18] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[19] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[20] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[21] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[22] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[23] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[24] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[25] = StringDecoder7.A("", (byte) 111, 65);
                    }
                    break;

                    case 1: {
                        encryptedStrings2[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings2[1] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[3] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings2[4] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[5] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[6] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings2[7] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings2[8] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[9] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[10] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings2[11] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[12] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[13] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[14] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings2[15] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[16] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[17] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[18] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings2[19] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings2[20] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[21] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings2[22] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[23] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings2[24] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings2[25] = StringDecoder7.B("", (byte) 111, 66);
                    }
                    break;

                    case 2:
                        encryptedStrings2[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;

                    case 4:
                        encryptedStrings2[0] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                }
                phase++;
            }
        } catch (Throwable e) {
            // sneakyThrow rethrows the original Throwable unchanged. Since this runs during class
            // initialization, the JVM wraps a non-Error throwable in ExceptionInInitializerError
            // and the class becomes unusable.
            throw sneakyThrow(e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrap()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed constants to form the key. On a cache hit the key is
        // never used, so later calls for an index return the first decoded text regardless of the
        // seed passed.
        long key = seed ^ 0x74L ^ 0xfb386c3c9bd08b2fL;
        // The check-then-write is unsynchronized. Two threads may both decode the same index, and
        // the last write to the slot stands.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers never see the checked exception types.
                throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70));
            }
            byte[] keyData = new byte[8];
            // Same most-significant-first byte split as in initStrings, with DESKeySpec reading
            // the first 8 bytes.
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's payload, decrypts it with the zero IV and stores the UTF-8
            // result. An index of 26 or more throws ArrayIndexOutOfBoundsException, and bad
            // ciphertext throws the declared padding or block-size exceptions.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])),
                    StandardCharsets.UTF_8);
        }
        // Returns the cached text for this index, whether it was just decoded or decoded by an
        // earlier call.
        return decryptCache[index];
    }

    // Bootstrap for the string call sites: binds them to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class, found by name and by a descriptor
            // parsed with this class's loader. asType makes its type exactly the requested one,
            // which Linkage.site later checks.
            return new MutableCallSite(lookup.findStatic(ProxyLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 27, 70),
                            ProxyLoginHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown as a RuntimeException. Its message
            // includes the requested name and type, and it keeps the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68) + name
                    + StringDecoder7.E("", (byte) 27, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T erases at run time, so checked throwables pass through without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site's CallSite, or its LinkageError. Linking happens on first use, and
     * later calls reuse the stored cell.
     */
    private static String decryptSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle receives this class's lookup, an empty name and the (int,
                // long)String type, and its result is checked by Linkage.site. If threads race,
                // each may link, but keep stores only the first result.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The LinkageError is cached, so every later call to this site rethrows the same
                // error instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact type match. p0 is int, p1 is long, and the cast to String
            // matches siteType, so a changed parameter or return type would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including checked exceptions from a().
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle, shared by every decryptSite method, so the lookup
     * happens once for the whole class.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ProxyLoginHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError by
                // Linkage.failure and then cached like direct linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed. Otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list and Object return of bootstrap(), which is required for
     * findStatic to match it by type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site must have: (int, long) returning String, the same parameters a()
     * takes and the same cast used at each invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The remaining sites follow the same pattern. decryptSiteN uses cell N + 1 for N of 1 and
     * above, because cell 1 belongs to the bootstrap handle.
     */
    private static String decryptSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The last site uses cell 26, the highest slot of the 27-cell array.
     */
    private static String decryptSite25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        /**
         * 27 cells: cell 0 for decryptSite0, cell 1 for the bootstrap handle, and cells 2 to 26
         * for decryptSite1 through decryptSite25.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        /**
         * A stored cell carries either a linked value or the error from linking it. get() checks
         * the error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so the first writer wins. Reading the cell
         * back makes every racing caller use that same stored result, even if its own attempt
         * produced a different one.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a site that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with the given arguments. It checks that the result is a
         * CallSite whose target type equals arguments[2], the requested site type.
         */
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

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which has at least two
         * parameters. It invokes it and passes the result through an identity handle of the class
         * in arguments[2], which casts it to that type.
         */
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

        /**
         * Maps reflective exceptions onto linkage errors. An existing LinkageError cause is
         * returned as is. Otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the exception
         * type.
         */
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
            // Keeps the deepest available cause: the wrapped cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow. It lets the site methods rethrow a target's
         * checked exceptions unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
