package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;

import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Sets up the cache directory, the updater and the versioned property store, then moves stored
 * values to their current keys. Every string argument is resolved at run time through the
 * decryptSiteN methods below.
 */
public class LoginBootstrap {
    private static int intSlotAb;
    private static int intSlotAm;
    private static int intSlotBe;
    private static int intSlotAx;
    private static long longSlotBc;
    private static long longSlotU;
    private static long longSlotD;
    private static int intSlotS;
    private static int intSlotV;
    private static int intSlotAe;
    private static long longSlotAl;
    private static int intSlotW;
    @Getter
    private final File cacheDir;
    @Getter
    private PropertyStore store;
    private static int intSlotAt;
    private static long longSlotAv;
    private static long longSlotB;
    private static int intSlotH;
    private static int intSlotAy;
    private static int intSlotBf;
    @Getter
    private final JarUpdater helper;
    private static int intSlotAo;
    private static long longSlotAg;
    private static long longSlotJ;
    private static long longSlotT;
    private static long longSlotBd;
    private static long longSlotAz;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int intSlotE;
    private static long longSlotC;
    private static int intSlotAp;
    private static int intSlotBa;
    private static int intSlotBg;
    private static long longSlotM;
    private static long longSlotX;
    private static int intSlotBj;
    private static int intSlotAd;
    private static int intSlotBb;
    private static long longSlotP;
    private static long longSlotG;
    private static int intSlotAj;
    private static int intSlotK;
    private static int intSlotAf;
    private static int intSlotAs;
    private static long longSlotQ;
    private static int intSlotI;
    private static int intSlotO;
    private static int intSlotBk;
    private static long longSlotF;
    private static long longSlotAi;
    private static int intSlotAa;
    private static long longSlotBh;
    private static long longSlotL;
    private static long longSlotAr;
    private static int intSlotR;
    private static int intSlotAq;
    private static long longSlotAn;
    /**
     * Rotating zero by any distance gives 0, which is the slot index that decryptSite0 receives.
     */
    private static int bootKey = (0 >>> 179 | 0 << -179);
    private static long longSlotAk;
    private static long longSlotAu;
    private static int intSlotN;
    private static int intSlotBi;
    private static int intSlotAw;
    private static long longSlotZ;
    private static int intSlotY;
    private static long longSlotAc;
    private static int intSlotAh;

    static {
        // Each value below is either a bit reversal or "x >>> n | x << -n", which is a right
        // rotation by n & 31 because Java masks int shift counts to five bits. For example,
        // Integer.reverse(Integer.MIN_VALUE) gives 1, so the int argument handed to each
        // decryptSiteN equals N.
        longSlotB = Long.reverse(-6913708481597997245L);
        longSlotD = Long.reverse(-9079256848778919936L);
        intSlotE = Integer.reverse(Integer.MIN_VALUE);
        longSlotF = Long.reverse(-6913708481597997245L);
        longSlotG = Long.reverse(-9079256848778919936L);
        intSlotH = Integer.reverse(0);
        intSlotI = Integer.reverse(1073741824);
        longSlotJ = Long.reverse(2453778743332634435L);
        intSlotK = Integer.reverse(-1073741824);
        longSlotL = Long.reverse(-6913708481597997245L);
        longSlotM = Long.reverse(-9079256848778919936L);
        intSlotN = 0 >>> 179 | 0 << ~179 + 1;
        // 536870912 is 2^29. Shifting it right by 27 gives 4, and shifting it left by (-27 & 31) =
        // 5 overflows to 0, so the result is 4.
        intSlotO = 536870912 >>> 27 | 536870912 << ~27 + 1;
        longSlotP = Long.reverse(-6913708481597997245L);
        longSlotQ = Long.reverse(-9079256848778919936L);
        intSlotR = Integer.reverse(0);
        intSlotS = Integer.reverse(-1610612736);
        longSlotT = Long.reverse(-6913708481597997245L);
        longSlotU = Long.reverse(-9079256848778919936L);
        // 0x80000001 rotated right by 222 & 31 = 30 is the same as rotating it left by 2, which
        // gives 6. ANDing with intSlotW (-1) keeps 6.
        intSlotV = -2147483647 >>> 222 | -2147483647 << ~222 + 1;
        intSlotW = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
        longSlotX = Long.reverse(2453778743332634435L);
        intSlotY = Integer.reverse(-536870912);
        longSlotZ = Long.reverse(2453778743332634435L);
        intSlotAa = Integer.reverse(268435456);
        intSlotAb = Integer.reverse(-1);
        longSlotAc = Long.reverse(2453778743332634435L);
        intSlotAd = 4194304 >>> 246 | 4194304 << -246;
        intSlotAe = Integer.reverse(-1879048192);
        intSlotAf = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        longSlotAg = Long.reverse(2453778743332634435L);
        intSlotAh = Integer.reverse(1342177280);
        longSlotAi = Long.reverse(2453778743332634435L);
        intSlotAj = Integer.reverse(-805306368);
        longSlotAk = Long.reverse(-6913708481597997245L);
        longSlotAl = Long.reverse(-9079256848778919936L);
        intSlotAm = 3145728 >>> 114 | 3145728 << ~114 + 1;
        longSlotAn = Long.reverse(2453778743332634435L);
        intSlotAo = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        intSlotAp = Integer.reverse(-1342177280);
        intSlotAq = -1 >>> 237 | -1 << -237;
        longSlotAr = Long.reverse(2453778743332634435L);
        intSlotAs = -1 >>> 163 | -1 << -163;
        intSlotAt = Integer.reverse(1879048192);
        longSlotAu = Long.reverse(-6913708481597997245L);
        longSlotAv = Long.reverse(-9079256848778919936L);
        intSlotAw = (0 >>> 174 | 0 << -174) & ~0;
        intSlotAx = 240 >>> 196 | 240 << -196;
        intSlotAy = (-1 >>> 225 | -1 << ~225 + 1) & ~0;
        longSlotAz = Long.reverse(2453778743332634435L);
        intSlotBa = 1048576 >>> 52 | 1048576 << ~52 + 1;
        intSlotBb = Integer.reverse(134217728);
        longSlotBc = Long.reverse(-6913708481597997245L);
        longSlotBd = Long.reverse(-9079256848778919936L);
        intSlotBe = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        intSlotBf = Integer.reverse(-2013265920);
        intSlotBg = -1 >>> 41 | -1 << ~41 + 1;
        longSlotBh = Long.reverse(2453778743332634435L);
        intSlotBi = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        // 0x48000000 has bits 30 and 27 set. Reversed, these become bits 1 and 4, so the value is
        // 18.
        intSlotBj = Integer.reverse(1207959552);
        // 18432 >>> (42 & 31) = 18432 >>> 10 gives 18, and the left part overflows to 0. Both
        // arrays therefore have length 18, which covers slot indexes 0..17.
        intSlotBk = 18432 >>> 42 | 18432 << -42;
        // Both arrays must exist before initEncodedStrings fills them, and every slot field must
        // be set before the constructor reads it.
        decodedStrings = new String[intSlotBj];
        encodedStrings = new String[intSlotBk];
        initEncodedStrings();
    }

    /**
     * If a folder cannot be created, the constructor returns early and leaves store null, so
     * getStore() can return null.
     */
    public LoginBootstrap(PluginContext2<?> pluginContext) {
        try {
            // A failure here aborts construction with a RuntimeException that wraps the cause.
            this.cacheDir = FileIo.getJarFile(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(LoginBootstrap.decryptSite0(bootKey, longSlotB ^ longSlotD), e);
        }
        this.helper = new JarUpdater(pluginContext);

        File dataFolder = pluginContext.getDataFolder();
        // Logging with an empty Object array means no format arguments are passed (intSlotH is 0).
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            Logger2.warn(LoginBootstrap.decryptSite1(intSlotE, longSlotF ^ longSlotG), new Object[intSlotH]);
            return;
        }

        File pluginDir = new File(dataFolder, LoginBootstrap.decryptSite2(intSlotI, longSlotJ));
        if (!pluginDir.exists() && !pluginDir.mkdirs()) {
            Logger2.warn(LoginBootstrap.decryptSite3(intSlotK, longSlotL ^ longSlotM), new Object[intSlotN]);
            return;
        }

        String pluginVersion = pluginContext.getVersionName();

        // Locale.ENGLISH keeps the lowercase file name the same under every default locale. For
        // example, the Turkish locale would otherwise map "I" to a dotless i.
        File configFile = new File(pluginDir, pluginVersion.toLowerCase(Locale.ENGLISH) + LoginBootstrap.decryptSite4(intSlotO, longSlotP ^ longSlotQ));
        this.store = new PropertyStore(pluginVersion, configFile);

        // This starts at 0. Any branch below that changes the store sets it to 1, which triggers a
        // single save at the end.
        int changed = intSlotR;

        // Copies the value from the old key to its new key and then removes the old key. Because
        // the old key is gone afterwards, this branch runs only once per store.
        if (this.store.containsKey(LoginBootstrap.decryptSite5(intSlotS, longSlotT ^ longSlotU))) {
            this.store.putBytes(LoginBootstrap.decryptSite6(intSlotV & intSlotW, longSlotX), this.store.getBytes(LoginBootstrap.decryptSite7(intSlotY, longSlotZ)));
            this.store.remove(LoginBootstrap.decryptSite8(intSlotAa & intSlotAb, longSlotAc));
            // 2^22 rotated right by 246 & 31 = 22 gives 1.
            changed = intSlotAd;
        }
        if (this.store.containsKey(LoginBootstrap.decryptSite9(intSlotAe & intSlotAf, longSlotAg))) {
            this.store.putBytes(LoginBootstrap.decryptSite10(intSlotAh, longSlotAi), this.store.getBytes(LoginBootstrap.decryptSite11(intSlotAj, longSlotAk ^ longSlotAl)));
            this.store.remove(LoginBootstrap.decryptSite12(intSlotAm, longSlotAn));
            // 2^19 rotated right by 147 & 31 = 19 gives 1.
            changed = intSlotAo;
        }

        // A missing key returns null, which leaves the store untouched.
        String strategy = this.store.getString(LoginBootstrap.decryptSite13(intSlotAp & intSlotAq, longSlotAr));
        if (strategy != null) {
            String string = strategy;
            // -1 rotated by any distance stays -1, which matches neither case of the second
            // switch, so any unmatched value is ignored.
            int n = intSlotAs;
            // A matching hash is confirmed with equals, because distinct strings can share a hash
            // code.
            switch (string.hashCode()) {
                case -224813765: {
                    if (!string.equals(LoginBootstrap.decryptSite15(intSlotAx & intSlotAy, longSlotAz))) break;
                    // 2^20 rotated right by 52 & 31 = 20 gives 1, which selects SECONDARY.
                    n = intSlotBa;
                    break;
                }
                case -892499141: {
                    if (!string.equals(LoginBootstrap.decryptSite14(intSlotAt, longSlotAu ^ longSlotAv))) break;
                    // intSlotAw is 0, which selects PRIMARY.
                    n = intSlotAw;
                }
            }
            switch (n) {
                case 0: {
                    // The mode is saved as its ordinal cast to a byte. Reordering the StorageMode
                    // constants changes the meaning of values already stored. This branch does not
                    // remove the string key, so while that key holds a matching value, every
                    // construction rewrites the byte and saves.
                    this.store.putByte(LoginBootstrap.decryptSite16(intSlotBb, longSlotBc ^ longSlotBd), (byte)StorageMode.PRIMARY.ordinal());
                    changed = intSlotBe;
                    break;
                }
                case 1: {
                    this.store.putByte(LoginBootstrap.decryptSite17(intSlotBf & intSlotBg, longSlotBh), (byte)StorageMode.SECONDARY.ordinal());
                    changed = intSlotBi;
                }
            }
        }
        // The file is written only when something above changed, so an already current store is
        // never rewritten.
        if (changed != 0) {
            this.store.save();
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The int argument selects the slot. The long argument, XORed with two constants, becomes
        // the 64-bit key seed.
        long keySeed = key ^ (long)65 ^ 0x659AC92E49644ED1L;
        // Once a slot is filled, the key argument is ignored and the cached string is returned.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Failures to create the cipher or the key factory are wrapped in an unchecked
                // exception. Failures from init and doFinal propagate as the checked exceptions
                // declared above.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(43 + 25), (byte)(17 + 52), (byte)(66 + 17), (byte)(40 + 7), (byte)(44 + 23), (byte)(52 + 14), (byte)(11 + 56), (byte)47, (byte)(79 + 1), (byte)(33 + 42), (byte)(5 + 62), (byte)(71 + 12), (byte)(9 + 44), (byte)(47 + 33), (byte)(29 + 68), (byte)(74 + 26), (byte)(91 + 9), (byte)(15 + 90), (byte)(95 + 15), (byte)(39 + 64)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(61 + 7), (byte)69, (byte)(80 + 3)}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0825\u081e\u07fd\u082f\u0821\u0827\u0801\u0826\u0826\u0826\u0806\u082e\u082d\u081e", (byte)54, 67));
            }
            byte[] keyBytes = new byte[8];
            // The bytes are taken most significant first. For example, a seed of
            // 0x0102030405060708 gives the bytes {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the eight bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64. It is decoded, decrypted, and read as UTF-8 before being
            // cached.
            LoginBootstrap.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginBootstrap.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginBootstrap.decodedStrings[index];
    }

    /**
     * Fills encodedStrings with one entry per slot. Slot indexes must stay below the array length
     * of 18.
     */
    private static void initEncodedStrings() {
        try {
            longSlotC = -4395656670449389563L;
            long keySeed = LoginBootstrap.longSlotC ^ 0x659AC92E49644ED1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)(38 + 31), (byte)(65 + 18), (byte)(32 + 15), (byte)(43 + 24), (byte)(44 + 22), (byte)(29 + 38), (byte)47, (byte)(71 + 9), (byte)(70 + 5), (byte)(40 + 27), (byte)(68 + 15), (byte)(46 + 7), (byte)(78 + 2), (byte)(74 + 23), (byte)(40 + 60), (byte)(49 + 51), (byte)(29 + 76), (byte)(37 + 73), (byte)(16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(49 + 19), (byte)69, (byte)(80 + 3)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;
            while (index < count) {
                switch (index) {
                    case 0: {
                        // Case 0 assigns every slot from 0 to 17. Adding a slot means enlarging
                        // both arrays through intSlotBj and intSlotBk.
                        encodedStrings[0] = StringDecoder7.E("\u0567\u0562\u0589\u0565\u056a\u0586\u0566\u057b\u0587\u054e\u0559\u0550\u0561\u0586\u056c\u0572\u0572\u0565\u054f\u0578\u057c\u0574\u059e\u0588\u058f\u058a\u0574\u0595\u0592\u0572\u057d\u057b\u0577\u0560\u0582\u056a\u058b\u059f\u059e\u0565\u0565\u056c\u056c\u056e\u05a4\u05a5\u0596\u05a0\u058c\u05a5\u058b\u05b3\u05ac\u059b\u0597\u058f\u057c\u05b8\u0591\u05bc\u0592\u059e\u0585\u05bf", (byte)82, 69);
                        encodedStrings[1] =  StringDecoder7.C("\u0505\u04e3\u0527\u04fc\u0514\u051c\u04f9\u04f4\u0519\u04df\u0518\u0503\u0509\u0501\u0528\u0512\u052f\u0528\u0515\u0535\u0538\u052d\u0528\u0533\u052c\u052f\u0512\u0531\u0508\u052e\u053d\u053d\u0530\u050d\u0506\u0500\u051e\u0506\u0539\u054a\u052d\u0515\u0541\u053d\u054e\u054b\u0526\u0547\u0551\u053d\u054c\u0554\u0559\u052b\u052a\u0553\u0513\u0514\u0527\u0529\u052d\u0539\u0541\u0521", (byte)82, 67);
                        encodedStrings[2] = StringDecoder7.A("\u0195\u018e\u017b\u018d\u0172\u016a\u0196\u019c\u0172\u017d\u0161\u016b", (byte)82, 65);
                        encodedStrings[3] = StringDecoder7.A("\u017d\u015b\u019f\u0174\u018c\u0194\u0171\u016c\u0191\u0157\u0190\u017b\u0181\u0179\u01a0\u018a\u01a7\u01a0\u018d\u01ad\u01b0\u01a5\u01a0\u01ab\u01a4\u01a7\u018a\u01a9\u0180\u01a6\u01b5\u01b5\u019b\u017b\u01bf\u0197\u0195\u0190\u01b1\u019f\u01c1\u01bd\u01b3\u01c5\u0185\u0189\u0196\u01c0\u01a1\u01cd\u0188\u018b\u019a\u01a8\u01a5\u0185\u01be\u01d2\u0196\u01c3\u0193\u01d8\u01aa\u01d6", (byte)82, 65);
                        encodedStrings[4] = StringDecoder7.A("\u0192\u0176\u0187\u0192\u0188\u016a\u017e\u0155\u018f\u0163\u015d\u016b", (byte)82, 65);
                        encodedStrings[5] = StringDecoder7.B("\u0152\u0195\u017b\u0173\u015c\u017b\u017b\u0190\u0161\u015f\u019c\u0185\u0184\u0174\u016a\u015d\u0169\u017b\u0165\u0184\u0187\u01af\u0176\u0177", (byte)82, 66);
                        encodedStrings[6] =  StringDecoder7.D("\u04e2\u0502\u0526\u04fc\u051f\u04e4\u04f2\u051c\u0500\u0517\u0518\u051a\u052f\u0527\u04fc\u04e9\u052d\u0508\u0501\u0522\u052c\u0511\u04fe\u04ff", (byte)82, 68);
                        encodedStrings[7] =  StringDecoder7.B("\u0152\u0195\u017b\u0173\u015c\u017b\u017b\u0190\u0161\u015f\u019c\u0185\u0184\u0174\u016a\u015d\u0169\u017b\u0165\u0184\u0187\u01af\u0176\u0177", (byte)82, 66);
                        encodedStrings[8] = StringDecoder7.A("\u0152\u0195\u017b\u0173\u015c\u017b\u017b\u0190\u0161\u015f\u019c\u0185\u0184\u0174\u016a\u015d\u0169\u017b\u0165\u0184\u0187\u01af\u0176\u0177", (byte)82, 65);
                        encodedStrings[9] =  StringDecoder7.E("\u0543\u0567\u055d\u0552\u0575\u0549\u0569\u0576\u0582\u055c\u0584\u057a\u0588\u056e\u058f\u0564\u0575\u0570\u0596\u0550\u0577\u058a\u0561\u0562", (byte)82, 69);
                        encodedStrings[10] = StringDecoder7.D("\u04ef\u051c\u04f6\u0506\u04f1\u04ff\u04e2\u04e6\u0527\u0524\u052f\u04ff\u0523\u0529\u0502\u0522\u04fc\u0516\u0531\u0505\u0526\u0537\u04fe\u04ff", (byte)82, 68);
                        encodedStrings[11] = StringDecoder7.D("\u04e0\u0504\u04fa\u04ef\u0512\u04e6\u0506\u0513\u051f\u04f9\u0521\u0517\u0525\u050b\u052c\u0501\u0512\u050d\u0533\u04ed\u0514\u0527\u04fe\u04ff", (byte)82, 68);
                        encodedStrings[12] = StringDecoder7.F("\u0543\u0567\u055d\u0552\u0575\u0549\u0569\u0576\u0582\u055c\u0584\u057a\u0588\u056e\u058f\u0564\u0575\u0570\u0596\u0550\u0577\u058a\u0561\u0562", (byte)82, 70);
                        encodedStrings[13] = StringDecoder7.E("\u0545\u0565\u0589\u055f\u0582\u0547\u0555\u057f\u0563\u057a\u057b\u057d\u0592\u058a\u055f\u054c\u0590\u056b\u0564\u0585\u058f\u0574\u0561\u0562", (byte)82, 69);
                        encodedStrings[14] = StringDecoder7.E("\u0540\u0544\u0552\u055a\u057b\u058c\u0588\u0545\u056b\u0579\u0559\u0556", (byte)82, 69);
                        encodedStrings[15] = StringDecoder7.C("\u04fc\u0525\u051b\u0519\u0521\u0521\u04f6\u04fd\u0516\u0527\u0503\u050c\u04e9\u04ff\u04fb\u0527\u0526\u0516\u04f6\u0504\u052d\u0501\u04fe\u04ff", (byte)82, 67);
                        encodedStrings[16] = StringDecoder7.E("\u0545\u0565\u0589\u055f\u0582\u0547\u0555\u057f\u0563\u057a\u057b\u057d\u0592\u058a\u055f\u054c\u0590\u056b\u0564\u0585\u058f\u0574\u0561\u0562", (byte)82, 69);
                        encodedStrings[17] = StringDecoder7.E("\u0545\u0565\u0589\u055f\u0582\u0547\u0555\u057f\u0563\u057a\u057b\u057d\u0592\u058a\u055f\u054c\u0590\u056b\u0564\u0585\u058f\u0574\u0561\u0562", (byte)82, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u017c\u0177\u019e\u017a\u017f\u019b\u017b\u0190\u019c\u0163\u016e\u0165\u0176\u019b\u0181\u0187\u0187\u017a\u0164\u018d\u0191\u0189\u01b3\u019d\u01a4\u019f\u0189\u01aa\u01a7\u0187\u0192\u0190\u018c\u0175\u0197\u017f\u01a0\u01b4\u01b3\u017a\u017a\u0181\u0181\u0183\u01b9\u01ba\u01ab\u01b5\u01a1\u01ba\u01a0\u01c8\u01c1\u01b2\u018d\u0189\u0186\u01a4\u0190\u019f\u01c8\u0196\u0192\u01c9", (byte)82, 65);
                        encodedStrings[1] =  StringDecoder7.E("\u0568\u0546\u058a\u055f\u0577\u057f\u055c\u0557\u057c\u0542\u057b\u0566\u056c\u0564\u058b\u0575\u0592\u058b\u0578\u0598\u059b\u0590\u058b\u0596\u058f\u0592\u0575\u0594\u056b\u0591\u05a0\u05a0\u0593\u0570\u0569\u0563\u0581\u0569\u059c\u05ad\u0590\u0578\u05a4\u05a0\u05b1\u05ae\u0589\u05aa\u05b4\u05a0\u05af\u05b7\u05bc\u058f\u0599\u05aa\u0587\u0588\u0580\u05a2\u05b4\u0576\u05b5\u0586\u05bf\u059d\u0582\u0597\u0599\u05ad\u059f\u05cc\u05c8\u05c6\u058c\u0596", (byte)82, 69);
                        encodedStrings[2] =  StringDecoder7.C("\u04e0\u04fd\u04f9\u04e2\u04e5\u0506\u04f5\u0520\u0526\u04eb\u0502\u04f3", (byte)82, 67);
                        encodedStrings[3] =  StringDecoder7.C("\u0505\u04e3\u0527\u04fc\u0514\u051c\u04f9\u04f4\u0519\u04df\u0518\u0503\u0509\u0501\u0528\u0512\u052f\u0528\u0515\u0535\u0538\u052d\u0528\u0533\u052c\u052f\u0512\u0531\u0508\u052e\u053d\u053d\u0523\u0503\u0547\u051f\u051d\u0518\u0539\u0527\u0549\u0545\u053b\u054d\u050d\u0511\u051e\u0548\u0529\u0555\u0510\u0513\u0522\u052e\u0529\u0530\u052f\u054d\u0555\u054d\u0561\u055f\u0540\u0557", (byte)82, 67);
                        encodedStrings[4] =  StringDecoder7.F("\u0583\u0540\u0573\u0588\u054a\u0585\u058a\u0545\u056a\u0549\u0571\u055e\u0586\u057f\u056e\u0550\u0568\u0556\u0574\u0551\u0572\u058a\u0561\u0562", (byte)82, 70);
                        encodedStrings[5] =  StringDecoder7.F("\u053d\u0580\u0566\u055e\u0547\u0566\u0566\u057b\u054c\u054a\u0589\u0582\u0569\u058a\u0564\u0587\u0555\u0586\u056a\u0584\u0577\u056d\u057b\u0599\u058c\u05a0\u05a2\u058f\u055a\u058e\u0599\u0575", (byte)82, 70);
                        encodedStrings[6] =  StringDecoder7.D("\u04e2\u0502\u0526\u04fc\u051f\u04e4\u04f2\u051c\u0500\u0517\u051a\u04fa\u04e6\u04ec\u0528\u0508\u0511\u052a\u0511\u0511\u0523\u0502\u04f1\u0534\u0526\u052a\u0535\u0535\u0528\u0539\u0512\u0500", (byte)82, 68);
                        encodedStrings[7] =  StringDecoder7.E("\u053d\u0580\u0566\u055e\u0547\u0566\u0566\u057b\u054c\u054a\u0589\u0582\u0569\u058a\u0564\u0587\u0555\u0586\u056a\u0584\u0577\u056e\u0553\u055a\u0592\u059b\u059c\u058a\u059e\u0560\u058d\u0598", (byte)82, 69);
                        encodedStrings[8] = StringDecoder7.C("\u04da\u051d\u0503\u04fb\u04e4\u0503\u0503\u0518\u04e9\u04e7\u0525\u04ea\u04fd\u050e\u04e4\u051d\u0502\u0527\u0532\u0512\u0519\u052b\u0503\u0535\u0512\u050d\u051b\u0528\u0540\u053c\u0534\u0500", (byte)82, 67);
                        encodedStrings[9] =  StringDecoder7.E("\u0543\u0567\u055d\u0552\u0575\u0549\u0569\u0576\u0582\u055c\u0586\u057d\u0561\u057d\u0584\u0586\u0572\u0583\u0550\u0597\u0558\u0564\u0561\u0562", (byte)82, 69);
                        encodedStrings[10] = StringDecoder7.C("\u04ef\u051c\u04f6\u0506\u04f1\u04ff\u04e2\u04e6\u0527\u0524\u052f\u04ed\u0520\u050f\u052d\u0514\u050b\u0513\u04ec\u0505\u0509\u0501\u04fe\u04ff", (byte)82, 67);
                        encodedStrings[11] =  StringDecoder7.F("\u0543\u0567\u055d\u0552\u0575\u0549\u0569\u0576\u0582\u055c\u0583\u0544\u0560\u057f\u0572\u056a\u0583\u056b\u0573\u0571\u056c\u058a\u0561\u0562", (byte)82, 70);
                        encodedStrings[12] = StringDecoder7.F("\u0543\u0567\u055d\u0552\u0575\u0549\u0569\u0576\u0582\u055c\u0585\u054f\u056b\u058c\u058d\u0562\u0563\u0598\u0575\u0588\u0596\u058a\u0561\u0562", (byte)82, 70);
                        encodedStrings[13] =  StringDecoder7.D("\u04e2\u0502\u0526\u04fc\u051f\u04e4\u04f2\u051c\u0500\u0517\u0518\u0510\u0523\u0512\u052a\u0526\u0510\u04f1\u0511\u0534\u04f5\u050c\u050d\u0511\u052e\u0525\u052f\u0513\u053a\u053f\u051e\u04fb", (byte)82, 68);
                        encodedStrings[14] =  StringDecoder7.C("\u0511\u0503\u051a\u04f7\u0517\u051f\u052b\u04f5\u0500\u04e7\u04fc\u04e9\u0502\u0504\u0502\u0507\u052e\u04f3\u050a\u0507\u04f2\u0537\u04fe\u04ff", (byte)82, 67);
                        encodedStrings[15] = StringDecoder7.F("\u055f\u0588\u057e\u057c\u0584\u0584\u0559\u0560\u0579\u058a\u0568\u0570\u055c\u058e\u056d\u0590\u056d\u0563\u056f\u0577\u0574\u058a\u0561\u0562", (byte)82, 70);
                        encodedStrings[16] =  StringDecoder7.A("\u015a\u017a\u019e\u0174\u0197\u015c\u016a\u0194\u0178\u018f\u0190\u019a\u01a5\u0189\u016a\u0175\u018d\u016b\u0164\u01a5\u01a6\u0189\u01a8\u0180\u0173\u0190\u01a4\u01b3\u016a\u0192\u01a7\u01b0", (byte)82, 65);
                        encodedStrings[17] =  StringDecoder7.E("\u0545\u0565\u0589\u055f\u0582\u0547\u0555\u057f\u0563\u057a\u057d\u054c\u0568\u0591\u0582\u0572\u058b\u0560\u058a\u0576\u0587\u058d\u0588\u056a\u056a\u0568\u059d\u058a\u0561\u0564\u057f\u056e", (byte)82, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u0560\u0556\u055e\u0583\u0575\u0577\u0565\u0582\u056e\u0548\u057a\u057f\u0552\u056c\u056e\u0594\u0589\u0556\u059a\u0597\u058b\u0564\u0561\u0562", (byte)82, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u04ef\u0520\u0523\u0522\u04f8\u0524\u0526\u04f7\u04e6\u0506\u0504\u0523\u0528\u04f1\u0525\u04fb\u0510\u052a\u04f6\u0532\u0511\u0527\u04fe\u04ff", (byte)82, 67);
                    }
                }
                ++index;
            }
        }
        catch (Throwable throwable) {
            // Any failure is rethrown unchanged, checked or not, which makes class initialization
            // fail.
            throw LoginBootstrap.rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites; binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The requested name is not used to choose the target. The found handle is adapted
            // with asType to the type the caller asked for.
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(LoginBootstrap.class, new String(new byte[]{(byte)(49 + 48)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString( StringDecoder7.E("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte)79, 69), LoginBootstrap.class.getClassLoader())).asType(methodType));
            return mutableCallSite;
        }
        catch (Exception exception) {
            // The message carries the requested name and type so the failing site can be
            // identified.
            throw new RuntimeException( StringDecoder7.D("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0870\u0869\u0848\u087a\u086c\u0872\u084c\u0871\u0871\u0871\u0851\u0879\u0878\u0869\u04fb", (byte)79, 68) + string + StringDecoder7.A("\u0157", (byte)79, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Because of generic erasure, the cast does nothing at run time, so the original throwable is
     * thrown without being wrapped or declared. The RuntimeException return type lets callers
     * write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Site 0 uses cell 0 and cell 1 holds the bootstrap handle, so every other site N uses cell N
     * + 1. The int argument has to be the site's own slot index.
     */
    private static String decryptSite0(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires exactly (int, long) returning String. Changing the argument
            // types or removing the cast throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Looks up method c once and caches it in cell 1. A lookup failure is converted to a
     * LinkageError and cached, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginBootstrap.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * This type must match the signature of c exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the type every call site is checked against in CallSiteCache.site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site N (N >= 1) stores its call site in cell N + 1.
     */
    private static String decryptSite1(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds one resolved call site or handle per cell, or the LinkageError that resolving it
     * produced.
     */
    private static final class CallSiteCache {
        /**
         * There are 19 cells: 18 string sites plus one for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. A thread that loses the race discards its own result and returns
         * the cell already stored, so all callers share one value or one error.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every call and is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;

            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type) and are passed to the bootstrap method in that
         * order.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type in args[2]. Otherwise the later
                // invokeExact would fail with a less clear error.
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through as they are. Any other throwable
                // is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls a bootstrap method whose first parameter is a Lookup and returns its result after
         * it passes through identity on the class in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Rejects a bootstrap method that takes fewer than two parameters or does not take
                // a Lookup first.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through identity on args[2] checks it against that class, so
                // a mismatch throws here and is then wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError subclass.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned directly, without another
            // wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();

            }
            // IncompatibleClassChangeError is the fallback. The three exception types checked
            // below are disjoint, so at most one of them replaces it.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());

            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());

            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());

            }
            // The cause is kept when there is one. Otherwise the reflective exception itself
            // becomes the cause.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Throws t unchanged and undeclared, like rethrow above. It never returns normally.
         */
        @SuppressWarnings({"unchecked", "SameParameterValue"})
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
