/*
 * Acts as the proxy-side login task. On start it registers one plugin-message channel and three
 * listeners, and installs a log filter that hides some log records. On run it unregisters a
 * channel, and on reload it may warn about the proxy's connection setting. Every literal text it
 * uses comes from a private table of Base64 DES ciphertexts, each fetched by index and key through
 * a lazily linked method-handle call site. The static initializer must fill that table before any
 * of those lookups, which it does by ending with initCipherTables.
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
 * Supplies proxy-specific lifecycle hooks and factories to AbstractLoginTask. Its static members
 * resolve the text it uses at run time.
 */
public class BungeeLoginHook extends AbstractLoginTask {

    private final nLoginBungee plugin;
    /**
     * One relay instance serves two roles: it handles the channel registered in onStart, and
     * getStorage passes it to every LoginSessionHandler it creates.
     */
    private final PluginMessageRelay authListener;

    public BungeeLoginHook(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        this.authListener = new PluginMessageRelay(plugin);
    }

    @Override
    public void onStart() {
        // maskBitsF is Integer.reverse(-1), which is -1, so the AND leaves maskBitsH unchanged as
        // the table index. The same pattern appears wherever two int fields are ANDed before a
        // decrypt call.
        plugin.getChannelManager().registerChannel(decryptSite0(maskBitsH & maskBitsF, keyMaskHighEE), authListener);
        // playerStateIndex is Integer.reverse(0), which is 0, so this call and the next two each
        // pass an empty Callback4 array.
        plugin.registerListener(new PreLoginListener2(plugin, plugin.getLoginManager()), new Callback4[playerStateIndex]);
        plugin.registerListener(new AuthPacketListener(plugin, plugin.getLoginManager()), new Callback4[playerStateIndexB]);
        plugin.registerListener(new ChatFilterListener(plugin, plugin.getLoginManager()), new Callback4[zeroIndexA]);

        // Carries state between filter calls. Only the three-element branch sets it true, and only
        // the default branch sets it false. The two-element branch can therefore match only after
        // a three-element record has matched and before any record of another length arrives.
        AtomicBoolean authPending = new AtomicBoolean();
        // The filter's boolean result is decided by how many arguments the log record carries.
        // filterIndex is 0, so the filter is registered with an empty ArgumentFilter array.
        Logger2.addFilter((player, input, data) -> {
            switch(data.length) {
                case 2: {
                    if (authPending.get()) {
                        // Java binds && tighter than ||, so this matches either an exact string or
                        // a string that passes all three of the prefix, infix and suffix checks.
                        if (input.equals(decryptSite1(maskBitsA, keyMaskLowB ^ keyMaskLowX)) || input.startsWith(decryptSite2(cipherOffsetA, keyMaskLowF)) && input.contains(decryptSite3(maskBitsI, keyMaskHighU)) && input.endsWith(decryptSite4(cipherRoundsA, keyMaskHighCC))) {
                            // zeroFlagD is 0, so data[0] is tested. flagBitsI works out as 1024
                            // >>> 10 = 1 ORed with 1024 << 22 = 0, giving 1, and flagBitsG is 0.
                            // The branch therefore yields true only for a PreLoginEvent while
                            // EnabledFlag is on and DisabledFlag is off, and false otherwise.
                            return data[zeroFlagD] instanceof PreLoginEvent && PluginSettings.EnabledFlag.asBoolean() && !PluginSettings.DisabledFlag.asBoolean() ? (flagBitsI & 1) != 0 : (flagBitsG & 1) != 0;
                        }
                    }
                    // Any two-element record that does not return falls through to the shared
                    // false result at the end.
                    break;
                }
                case 3: {
                    // The precedence is the same as in the two-element branch: one exact match, or
                    // a prefix plus two contained substrings.
                    if (input.equals(decryptSite5(flagBitsA, keyMaskHighM)) || input.startsWith(decryptSite6(flagBitsE, keyMaskHighBB)) && input.contains(decryptSite7(shiftCountA, keyMaskTopK ^ keyMaskTopQ)) && input.contains(decryptSite8(flagBitsL, keyMaskHighN ^ keyMaskHighR))) {
                        // zeroIndexB is 0. The cast fails with ClassCastException if the first
                        // argument is not a String.
                        String name = (String)data[zeroIndexB];
                        // flagBitsC is -1, so the index is flagBitsD. That value is 304 rotated
                        // right by 4: 304 >>> 4 = 19, and 304 << 28 = 0 because the low four bits
                        // of 304 are zero.
                        if (name.startsWith(decryptSite9(flagBitsD & flagBitsC, keyMaskHighJ))) {
                            // flagBitsB is Integer.reverse(Integer.MIN_VALUE) = 1. flagBitsO is
                            // 2^20 >>> 19 = 2, with the left part overflowing to 0. The record is
                            // therefore read as name, object, event in slots 0, 1 and 2.
                            Object obj = data[flagBitsB];
                            Object event = data[flagBitsO];
                            // When the listener named in the record is the PreLoginListener2
                            // registered in onStart and the settings allow it, the message is
                            // demoted to debug. Any other listener produces a warning.
                            if (name.equals(PreLoginListener2.class.getCanonicalName()) && PluginSettings.EnabledFlag.asBoolean() && !PluginSettings.DisabledFlag.asBoolean()) {
                                Logger2.debug(decryptSite10(maskBitsP, keyMaskMidC) + obj + decryptSite11(maskBitsQ, keyMaskLowU ^ keyMaskTopT));
                            } else {
                                // Calls event.getClass(), so a null third argument throws
                                // NullPointerException here.
                                Logger2.warning(decryptSite12(maskBitsN & cipherOffsetC, keyMaskHighS) + name + decryptSite13(cipherOffsetD & flagBitsM, keyMaskHighT) + event.getClass().getSimpleName() + decryptSite14(flagBitsH, keyMaskHighX) + obj + decryptSite15(maskBitsG, keyMaskTopE ^ keyMaskTopP));
                            }

                            // flagBitsN and flagBitsP are both Integer.reverse(Integer.MIN_VALUE)
                            // = 1. A match therefore arms authPending and returns true.
                            authPending.set(flagBitsN != 0);
                            return flagBitsP != 0;
                        }
                    }
                    break;
                }
                default: {
                    // zeroFlagC is 0, so any record whose argument count is neither 2 nor 3
                    // disarms the two-element branch.
                    authPending.set(zeroFlagC != 0);
                }
            }

            // zeroCountB is 0, so every unmatched record gets false.
            return zeroCountB != 0;
        }, new ArgumentFilter[filterIndex]);
    }

    @Override
    public void onRun() {
        // cacheLimitA is -1: 3 rotated from -1 >>> 3 ORed with -1 << 29 gives all ones. The
        // channel name therefore comes from table entry maskBitsO.
        plugin.getChannelManager().unregisterChannel(decryptSite16(maskBitsO & cacheLimitA, keyMaskHighW));
    }

    @Override
    public void reload() {
        // The parent reload runs first, so the settings checked below are read after the parent
        // has done its reload work.
        super.reload();

        // Warns only when the plugin flag is on and the proxy's own prevent-proxy-connections
        // option is set.
        if (PluginSettings.EnabledFlag.asBoolean() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String proxyName = ProxyServer.getInstance().getName();
            // cipherIndexA is 0, so the label comes from table entry 0.
            String label = decryptSite17(cipherIndexA, keyMaskHighI);
            // Both branches log a composed line and then a fixed line. They differ only in which
            // table entries supply the text, depending on Messenger2.isAvailable().
            if (Messenger2.isAvailable()) {
                Logger2.warning(decryptSite18(timeoutBitsA, keyMaskTopA ^ keyMaskTopB) + label + decryptSite19(maskBitsM, keyMaskTopS ^ keyMaskTopR) + proxyName + decryptSite20(maskBitsR, keyMaskHighAA));
                Logger2.warning(decryptSite21(maskBitsT, keyMaskMidA ^ keyMaskMidG));
            } else {
                Logger2.warning(decryptSite22(maskBitsJ & maskBitsK, keyMaskMidB) + label + decryptSite23(maskBitsC & maskBitsL, keyMaskLowH) + proxyName + decryptSite24(maskBitsE, keyMaskLowJ ^ keyMaskLowO));
                Logger2.warning(decryptSite25(maskBitsS & maskBitsD, keyMaskHighV));
            }
        }
    }
    @Override
    public nLoginAPI getApi() {
        // Builds a new wrapper on every call, so callers holding an earlier instance still see the
        // same login manager.
        return new NLoginBungeeApi(plugin.getLoginManager());
    }

    @Override
    public LoginCallSiteHandler getSession() {
        return new LoginCallSiteHandler(plugin.getLoginManager());
    }

    @Override
    public LoginHooks getStorage() {
        // Each call creates a new handler, but all of them share the single relay built in the
        // constructor.
        return new LoginSessionHandler(plugin, authListener);
    }

    /**
     * Only this field is set at its declaration; the rest are assigned in the static block below.
     * Shift distances are taken mod 32, so this is 0 >>> 20 | 0 << 12, which is 0.
     */
    private static int cipherIndexA = 0 >>> 84 | 0 << ~84 + 1;
    private static long keyMaskHighI;
    private static int timeoutBitsA;
    private static long keyMaskTopA;
    private static long keyMaskTopB;
    private static int maskBitsM;
    private static long keyMaskTopS;
    private static long keyMaskTopR;
    private static int maskBitsR;
    private static long keyMaskHighAA;
    private static int maskBitsT;
    private static long keyMaskMidA;
    private static long keyMaskMidG;
    private static int maskBitsJ;
    private static int maskBitsK;
    private static long keyMaskMidB;
    private static int maskBitsC;
    private static int maskBitsL;
    private static long keyMaskLowH;
    private static int maskBitsE;
    private static long keyMaskLowJ;
    private static long keyMaskLowO;
    private static int maskBitsS;
    private static int maskBitsD;
    private static long keyMaskHighV;
    private static int maskBitsH;
    private static int maskBitsF;
    private static long keyMaskHighEE;
    private static int playerStateIndex;
    private static int playerStateIndexB;
    private static int zeroIndexA;
    private static int filterIndex;
    private static int maskBitsO;
    private static int cacheLimitA;
    private static long keyMaskHighW;
    private static int maskBitsA;
    private static long keyMaskLowB;
    private static long keyMaskLowX;
    private static int cipherOffsetA;
    private static long keyMaskLowF;
    private static int maskBitsI;
    private static long keyMaskHighU;
    private static int cipherRoundsA;
    private static long keyMaskHighCC;
    private static int zeroFlagD;
    private static int flagBitsI;
    private static int flagBitsG;
    private static int flagBitsA;
    private static long keyMaskHighM;
    private static int flagBitsE;
    private static long keyMaskHighBB;
    private static int shiftCountA;
    private static long keyMaskTopK;
    private static long keyMaskTopQ;
    private static int flagBitsL;
    private static long keyMaskHighN;
    private static long keyMaskHighR;
    private static int zeroIndexB;
    private static int flagBitsD;
    private static int flagBitsC;
    private static long keyMaskHighJ;
    private static int flagBitsB;
    private static int flagBitsO;
    private static int maskBitsP;
    private static long keyMaskMidC;
    private static int maskBitsQ;
    private static long keyMaskLowU;
    private static long keyMaskTopT;
    private static int maskBitsN;
    private static int cipherOffsetC;
    private static long keyMaskHighS;
    private static int cipherOffsetD;
    private static int flagBitsM;
    private static long keyMaskHighT;
    private static int flagBitsH;
    private static long keyMaskHighX;
    private static int maskBitsG;
    private static long keyMaskTopE;
    private static long keyMaskTopP;
    private static int flagBitsN;
    private static int flagBitsP;
    private static int zeroFlagC;
    private static int zeroCountB;
    /**
     * Sizes both string tables. Both sizes are computed to be 26 in the static block.
     */
    private static int stringTableSize;
    private static int stringCount2;
    /**
     * Set by initCipherTables before it derives its DES key.
     */
    private static long cipherKeySeed;
    /**
     * Lazily filled cache of decrypted text, indexed like encodedStrings2. An entry stays null
     * until method a first decrypts it.
     */
    private static String[] decodedStrings;
    /**
     * Holds the Base64 ciphertexts, one per index. It is filled only by initCipherTables.
     */
    private static String[] encodedStrings2;

    static {
        // Long.reverse mirrors the bit order. Every key field ends up as either this reversed
        // constant or the reversed -4111329914511769327L ORed with nothing, as shown in the
        // assignments below.
        keyMaskHighI = Long.reverse(5112042122343006481L);
        // The form (x >>> n | x << -n) is a rotate right by n mod 32. Here n is 212 mod 32 = 20,
        // so 2^20 >>> 20 = 1 and the overflowing left shift adds 0, giving 1.
        timeoutBitsA = (1048576 >>> 212 | 1048576 << -212) & ~0;
        keyMaskTopA = Long.reverse(-4111329914511769327L);
        // Long.reverse(Long.MIN_VALUE) is 1. Every field assigned this way is XORed with a
        // reversed -4111329914511769327L at a call, which flips only the lowest bit.
        keyMaskTopB = Long.reverse(Long.MIN_VALUE);
        // Integer.reverse moves bit i to bit 31 - i. For example, 2^30 becomes 2^1 = 2.
        maskBitsM = Integer.reverse(1073741824);
        keyMaskTopS = Long.reverse(-4111329914511769327L);
        keyMaskTopR = Long.reverse(Long.MIN_VALUE);
        maskBitsR = (192 >>> 38 | 192 << -38) & ~0;
        keyMaskHighAA = Long.reverse(5112042122343006481L);
        maskBitsT = Integer.reverse(536870912);
        keyMaskMidA = Long.reverse(-4111329914511769327L);
        keyMaskMidG = Long.reverse(Long.MIN_VALUE);
        maskBitsJ = Integer.reverse(-1610612736);
        // Rotating -1 by any distance gives -1, as does Integer.reverse(-1). Every field set like
        // this is the right operand of an AND at a call site, where it leaves the other index
        // unchanged.
        maskBitsK = -1 >>> 122 | -1 << ~122 + 1;
        keyMaskMidB = Long.reverse(5112042122343006481L);
        maskBitsC = Integer.reverse(1610612736);
        maskBitsL = Integer.reverse(-1);
        keyMaskLowH = Long.reverse(5112042122343006481L);
        maskBitsE = Integer.reverse(-536870912);
        keyMaskLowJ = Long.reverse(-4111329914511769327L);
        keyMaskLowO = Long.reverse(Long.MIN_VALUE);
        maskBitsS = Integer.reverse(268435456);
        maskBitsD = Integer.reverse(-1);
        keyMaskHighV = Long.reverse(5112042122343006481L);
        maskBitsH = Integer.reverse(-1879048192);
        maskBitsF = Integer.reverse(-1);
        keyMaskHighEE = Long.reverse(5112042122343006481L);
        playerStateIndex = Integer.reverse(0);
        playerStateIndexB = Integer.reverse(0);
        zeroIndexA = Integer.reverse(0);
        filterIndex = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        maskBitsO = Integer.reverse(1342177280);
        cacheLimitA = (-1 >>> 99 | -1 << -99) & ~0;
        keyMaskHighW = Long.reverse(5112042122343006481L);
        maskBitsA = (738197504 >>> 186 | 738197504 << -186) & ~0;
        keyMaskLowB = Long.reverse(-4111329914511769327L);
        keyMaskLowX = Long.reverse(Long.MIN_VALUE);
        cipherOffsetA = 6 >>> 223 | 6 << -223;
        keyMaskLowF = Long.reverse(5112042122343006481L);
        maskBitsI = Integer.reverse(-1342177280);
        keyMaskHighU = Long.reverse(5112042122343006481L);
        cipherRoundsA = 229376 >>> 206 | 229376 << ~206 + 1;
        keyMaskHighCC = Long.reverse(5112042122343006481L);
        zeroFlagD = (0 >>> 179 | 0 << -179) & ~0;
        flagBitsI = 1024 >>> 10 | 1024 << -10;
        flagBitsG = Integer.reverse(0);
        flagBitsA = Integer.reverse(-268435456);
        keyMaskHighM = Long.reverse(5112042122343006481L);
        flagBitsE = Integer.reverse(134217728);
        keyMaskHighBB = Long.reverse(5112042122343006481L);
        shiftCountA = 34 >>> 97 | 34 << ~97 + 1;
        keyMaskTopK = Long.reverse(-4111329914511769327L);
        keyMaskTopQ = Long.reverse(Long.MIN_VALUE);
        flagBitsL = 536870913 >>> 124 | 536870913 << ~124 + 1;
        keyMaskHighN = Long.reverse(-4111329914511769327L);
        keyMaskHighR = Long.reverse(Long.MIN_VALUE);
        zeroIndexB = Integer.reverse(0);
        flagBitsD = (304 >>> 4 | 304 << -4) & ~0;
        flagBitsC = Integer.reverse(-1);
        keyMaskHighJ = Long.reverse(5112042122343006481L);
        flagBitsB = Integer.reverse(Integer.MIN_VALUE);
        flagBitsO = 1048576 >>> 179 | 1048576 << ~179 + 1;
        maskBitsP = 40960 >>> 107 | 40960 << -107;
        keyMaskMidC = Long.reverse(5112042122343006481L);
        maskBitsQ = Integer.reverse(-1476395008);
        keyMaskLowU = Long.reverse(-4111329914511769327L);
        keyMaskTopT = Long.reverse(Long.MIN_VALUE);
        maskBitsN = (1476395008 >>> 154 | 1476395008 << ~154 + 1) & ~0;
        cipherOffsetC = -1 >>> 30 | -1 << ~30 + 1;
        keyMaskHighS = Long.reverse(5112042122343006481L);
        cipherOffsetD = 2944 >>> 231 | 2944 << ~231 + 1;
        flagBitsM = Integer.reverse(-1);
        keyMaskHighT = Long.reverse(5112042122343006481L);
        flagBitsH = Integer.reverse(402653184);
        keyMaskHighX = Long.reverse(5112042122343006481L);
        maskBitsG = Integer.reverse(-1744830464);
        keyMaskTopE = Long.reverse(-4111329914511769327L);
        keyMaskTopP = Long.reverse(Long.MIN_VALUE);
        flagBitsN = Integer.reverse(Integer.MIN_VALUE);
        flagBitsP = Integer.reverse(Integer.MIN_VALUE);
        zeroFlagC = 0 >>> 41 | 0 << ~41 + 1;
        zeroCountB = Integer.reverse(0);
        // 1744830464 is 0x68000000. Rotating it right by 154 mod 32 = 26 gives 0x68 >>> 2 = 26,
        // with the high bits lost from the left shift, so the table holds 26 entries.
        stringTableSize = (1744830464 >>> 154 | 1744830464 << -154) & ~0;
        // 52 rotated right by 1 is 26, because bit 0 of 52 is zero and the left part is 0. This
        // matches the 26 slots that case 0 of initCipherTables writes.
        stringCount2 = 52 >>> 225 | 52 << ~225 + 1;
        // Both arrays must exist before initCipherTables writes into encodedStrings2. Every
        // decrypt site reads both arrays, so this order must hold.
        decodedStrings = new String[stringTableSize];
        encodedStrings2 = new String[stringCount2];
        initCipherTables();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 1 here, and many call keys were already XORed with 1, so for
        // those keys the two flips cancel.
        long k = seed ^ 1L ^ 0xa413a62786bd23aL;
        // The check and the write are not atomic, so concurrent first calls may each decrypt the
        // same entry and store the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // exception, whatever its original type.
                throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67));
            }

            // Splits k into eight bytes, most significant first. For example, k =
            // 0x0102030405060708 gives bytes 01 through 08, because shifting left by 8*i and then
            // right by 56 isolates byte i.
            byte[] keyBone = new byte[8];
            keyBone[0] = (byte) (k >>> 56);
            for (int i = 1; i < keyBone.length; i++) {
                keyBone[i] = (byte) (k << i * 8 >>> 56);
            }

            // Uses an all-zero 8-byte IV. DESKeySpec takes the eight bytes built above as the key.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBone)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 entry, decrypts it and reads the plaintext as UTF-8. A bad entry
            // surfaces as an IllegalArgumentException from the decoder or a padding or block-size
            // exception from doFinal.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Links a call site to the string decryption method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle is adapted with asType to the caller's requested type, so the call site's
            // target type equals the type argument. CallSiteLinkage.site relies on that equality.
            return new MutableCallSite(lookup.findStatic(BungeeLoginHook.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 57, 70),
                            BungeeLoginHook.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message combines fixed text with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 57, 67) + name
                    + StringDecoder7.B("", (byte) 57, 66) + type.toString(), e);
        }
    }

    // Fills the encoded string table; only the first block runs.
    private static void initCipherTables() {
        try {
            // The key here is cipherKeySeed XORed with the constant only, without the extra XOR
            // with 1 that method a applies.
            cipherKeySeed = -8609922761571594397L;
            long k = cipherKeySeed ^ 0xa413a62786bd23aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBone = new byte[8];
            keyBone[0] = (byte) (k >>> 56);
            for (int i = 1; i < keyBone.length; i++) {
                keyBone[i] = (byte) (k << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBone)), new IvParameterSpec(new byte[8]));
            // Case 0 alone assigns all 26 slots, which is exactly the size chosen for
            // encodedStrings2.
            int cs = 1;
            for (int caseIndex = 0; caseIndex < cs; caseIndex++) {
                switch (caseIndex) {
                    case 0: {
                        encodedStrings2[0] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[1] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[2] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[3] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[4] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[5] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[6] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[7] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[8] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[9] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[10] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[11] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[12] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[13] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[14] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[15] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[16] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[17] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[18] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[19] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[20] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[21] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[22] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[23] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[24] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[25] = StringDecoder7.D("", (byte)112, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings2[0] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[1] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[2] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[3] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[4] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[5] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[6] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[7] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[8] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[9] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[10] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[11] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[12] = StringDecoder7.E("", (byte)112, 69);
                        encodedStrings2[13] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[14] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[15] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[16] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[17] = StringDecoder7.D("", (byte)112, 68);
                        encodedStrings2[18] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[19] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[20] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[21] = StringDecoder7.F("", (byte)112, 70);
                        encodedStrings2[22] = StringDecoder7.A("", (byte)112, 65);
                        encodedStrings2[23] = StringDecoder7.C("", (byte)112, 67);
                        encodedStrings2[24] = StringDecoder7.B("", (byte)112, 66);
                        encodedStrings2[25] = StringDecoder7.F("", (byte)112, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings2[0] = StringDecoder7.C("", (byte)112, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings2[0] = StringDecoder7.F("", (byte)112, 70);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Passes any failure, checked or not, to the static initializer without wrapping.
            throw rethrow(e);
        }
    }

    /**
     * Throws its argument unchanged while letting the compiler treat it as unchecked. The
     * RuntimeException return type exists only so callers can write throw rethrow(e); the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this site. On first use it links through the bootstrap handle in cell 1 and
     * stores the call site, or stores the LinkageError so that later calls rethrow it instead of
     * relinking. invokeExact needs the exact type (int, long) to String, which the int and long
     * parameters and the String cast supply.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 1 holds the bootstrap handle shared by every decrypt site. A reflective lookup failure
     * is first converted to a matching LinkageError, so the cell stores only values or
     * LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginHook.class, "", bootstrapType()), null);
            } catch (LinkageError cause0) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, cause0);
            } catch (ReflectiveOperationException reflective) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
            }
        }

        return (MethodHandle) callSiteLinkage.get();
    }
    /**
     * Describes the shape a bootstrap must have: it takes a Lookup, a name and a MethodType, and
     * returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptype = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptype);
    }
    /**
     * Describes the exact type every decrypt call site must have, so that invokeExact in the
     * decryptSite methods succeeds.
     */
    private static MethodType decryptType() {
        Class<?>[] ptype = {int.class, long.class};
        return MethodType.methodType(String.class, ptype);
    }

    /**
     * Works the same way as decryptSite0 but caches its own call site in cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 8.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 10.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 12.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 13.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 14.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 15.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 16.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 17.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 18.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 19.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 20.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 21.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 22.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 23.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 24.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 25.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Works the same way as decryptSite0, using cell 26, the last index of the 27-cell array.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Caches each lazily linked call site or handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Cell 0 serves decryptSite0, cell 1 the shared bootstrap handle, and cells 2 to 26 serve
         * decryptSite1 to decryptSite25. Adding a site needs a new cell and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so the first finished link wins. Every
         * caller gets back the stored entry rather than its own, which keeps racing threads on one
         * call site or one error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        /**
         * A cell that recorded a linking failure throws the same error object on every use. Only a
         * cell without an error yields its value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are the Lookup, the name and the MethodType, in that order, which is why the
         * target's type is compared with args[2]. A result that is not a CallSite, or one with a
         * different type, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (ret instanceof CallSite) {
                    if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return ret;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only bootstraps that take a Lookup first and at least two parameters.
                // The bootstrap's result is then passed through an identity handle for the class
                // in args[2], so it is converted to that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching error for the three reflective
         * types; these are distinct classes, so at most one replacement applies. The cause is set
         * to the original cause when there is one, and otherwise to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
                if (reflective instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflective.getMessage());
                }

                if (reflective instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflective.getMessage());
                }

                if (reflective instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflective.getMessage());
                }

                error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
                return error;
            }
        }

        /**
         * Rethrows t unchanged and unchecked, like rethrow in the outer class, so callers can
         * write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
