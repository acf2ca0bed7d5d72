package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Holds the plugin handle and the core objects exposed through the AuthToken and
 * ConfigurableStringSource getters. The static int and long slots are fixed once the class loads.
 */
public class BukkitLoginCore
implements AuthToken,
CallSiteProvider,
ConfigurableStringSource {
    private static long slotCb;
    private static long slotU;
    private static long slotDp;
    private static int slotCv;
    private static long slotFk;
    private static long slotDo;
    private static long slotAx;
    private static long slotC;
    private static long slotEz;
    private static int slotEw;
    private static int slotDh;
    private static int slotFa;
    private static int slotO;
    private static int slotEl;
    private static long slotB;
    private static int slotBc;
    private static int slotDx;
    private static int slotAk;
    private static int slotT;
    private static long slotDv;
    private static int slotCn;
    private static int slotDs;
    private static int slotZ;
    private static long slotEn;
    private static long slotG;
    private static long slotBx;
    private static long slotBu;
    private static int slotDb;
    private static long slotBm;
    private static int slotBv;
    private static int slotFn;
    private static int slotCt;
    private static int slotF;
    private static long slotEg;
    private static int slotAt;
    private static int slotAe;
    private static long slotAn;
    private static long slotH;
    private static long slotEh;
    private static int slotAy;
    private static long slotBn;
    private static long slotEe;
    private static long slotAl;
    private static int slotI;
    private static long slotEp;
    private static int slotCg;
    private static int slotDc;
    private static long slotBf;
    private static int encodedStringCount;
    private static int slotEo;
    private static long slotDd;
    private static long slotBd;
    private static int slotR;
    private static int slotCw;
    private static long slotAj;
    private static long slotE;
    private static int slotDk;
    private static int slotP;
    private static long slotCi;
    /**
     * Sized to encodedStringCount (60) in the static block before loadStrings runs.
     */
    private static String[] encodedStrings;
    private static int slotDn;
    private static long slotEj;
    private static long slotDy;
    private static int slotY;
    private static long slotCx;
    private static long slotFb;
    private static long slotEs;
    private static long slotDj;
    private static long slotDq;
    private static int slotCa;
    private static long slotK;
    private static int slotCs;
    /**
     * 0 rotated by any distance is 0, so this slot starts at 0 before the static block runs.
     */
    private static int slotA = 0 >>> 195 | 0 << ~195 + 1;
    private static long slotBw;
    private static int slotCz;
    private static long slotFm;
    private static long slotEq;
    private static int slotBb;
    private static int slotFg;
    private static long slotFj;
    private static long slotAz;
    private static int slotBy;
    private static long slotCm;
    private static int slotAp;
    private static int slotFl;
    private CoreModule coreModule;
    private static int stringCacheSize;
    private static long slotDa;
    private static int slotL;
    private static long slotCc;
    private static int slotEc;
    private static int slotBq;
    private static long slotAf;
    private static long slotCf;
    private static long slotDg;
    private static int slotAm;
    private static long slotFh;
    private static int slotBl;
    private static int slotEx;
    private static long slotBk;
    private static long slotEk;
    private static long slotBr;
    private static int slotFo;
    private static int slotDu;
    private static long slotFf;
    private static long slotS;
    private static int slotQ;
    private static long slotDt;
    private static long slotAu;
    private static int slotM;
    private static long slotN;
    private static int slotEr;
    private static int slotEu;
    private static int slotEi;
    private static int slotBt;
    private static long slotDw;
    private static int slotEf;
    private static long slotCk;
    private static int slotCd;
    private static int slotC2;
    private static long slotEm;
    private static long slotV;
    private static int slotCy;
    private static long slotCp;
    private static int slotAb;
    private static long slotBg;
    private static long slotFe;
    private static int slotEt;
    private static long slotBz;
    private static int slotDe;
    private static long slotBi;
    private static long slotBp;
    private static long slotAd;
    /**
     * Final, and assigned only by the constructor. It is the only instance field the constructor
     * sets.
     */
    private final nLoginBukkit plugin;
    private static long slotX;
    private static long slotAc;
    private static long slotAs;
    private static long slotCu;
    private static long slotEy;
    /**
     * Starts as null. getSessionHandler hands back whatever this field holds at the time of the
     * call, with no fallback.
     */
    private SessionHandler pendingTask;
    private static long slotDm;
    private static long slotFp;
    private static long slotBa;
    private static int slotDf;
    /**
     * Sized to stringCacheSize (60) in the static block. Its entries start as null until something
     * fills them.
     */
    private static String[] stringCache;
    private CoreService coreService;
    private static int slotFi;
    private static int slotCq;
    private static int slotBs;
    private static long slotEb;
    private static int slotEd;
    private static int slotDr;
    private static int slotBh;
    private static long slotJ;
    private static int slotCl;
    /**
     * Starts as false, because the constructor does not touch it.
     */
    private boolean initialized;
    private static long slotCr;
    private static int slotEa;
    private static int slotFd;
    private static long slotD;
    private static long slotCo;
    private static int slotBe;
    private static int slotAh;
    private static int slotBo;
    private static long slotCh;
    private PlayerDataStore playerDataStore;
    private static long slotDz;
    private static long slotDl;
    private static long slotFc;
    private static long slotAq;
    private static long slotAi;
    private static long slotDi;
    private static int slotAv;
    private static long slotAa;
    private static long slotCe;
    private static long slotAw;
    private static int slotW;
    private static int slotAo;
    private CoreRegistry coreRegistry;
    private static int slotCj;
    private static int slotAr;
    private static long slotAg;
    private static int slotBj;
    private static int slotEv;

    // Constant table computed at class load, then the string tables are sized and filled.
    static {
        // Many long slots share one of a few reversed constants. Slots built from the same
        // argument always hold equal values.
        slotB = Long.reverse(7065815707900201629L);
        // Reversing MIN_VALUE moves its only set bit, bit 31, to bit 0, so the value is 1.
        slotC2 = Integer.reverse(Integer.MIN_VALUE);
        slotD = Long.reverse(5912894203293354653L);
        slotE = Long.reverse(3458764513820540928L);
        // 1073741824 is 2^30, and reversing moves bit 30 to bit 1, so the value is 2.
        slotF = Integer.reverse(1073741824);
        slotG = Long.reverse(5912894203293354653L);
        slotH = Long.reverse(3458764513820540928L);
        slotI = Integer.reverse(-1073741824);
        slotJ = Long.reverse(5912894203293354653L);
        slotK = Long.reverse(3458764513820540928L);
        slotL = Integer.reverse(536870912);
        // The pattern x >>> n | x << ~n + 1 is a 32-bit rotate right, because ~n + 1 equals -n and
        // int shift distances are taken mod 32. Rotating -1 by any distance still gives -1.
        slotM = -1 >>> 146 | -1 << ~146 + 1;
        slotN = Long.reverse(7065815707900201629L);
        // This is a rotate right by 23, and 8388608 is 2^23, so the value is 1.
        slotO = 8388608 >>> 23 | 8388608 << -23;
        slotP = 0 >>> 192 | 0 << ~192 + 1;
        // This is a rotate right by 9. 2560 is 5 * 2^9, so the right shift gives 5, and the left
        // shift by 23 pushes every bit past bit 31, giving 0. The result is 5.
        slotQ = 2560 >>> 9 | 2560 << ~9 + 1;
        slotR = -1 >>> 138 | -1 << -138;
        slotS = Long.reverse(7065815707900201629L);
        slotT = 48 >>> 99 | 48 << -99;
        slotU = Long.reverse(5912894203293354653L);
        slotV = Long.reverse(3458764513820540928L);
        slotW = Integer.reverse(-536870912);
        slotX = Long.reverse(7065815707900201629L);
        // The mask & ~0 keeps all 32 bits, so it does not change the rotated value.
        slotY = (65536 >>> 141 | 65536 << -141) & ~0;
        // Reversing -1 leaves all bits set, so the value stays -1.
        slotZ = Integer.reverse(-1);
        slotAa = Long.reverse(7065815707900201629L);
        slotAb = 36864 >>> 44 | 36864 << -44;
        slotAc = Long.reverse(5912894203293354653L);
        slotAd = Long.reverse(3458764513820540928L);
        slotAe = Integer.reverse(1342177280);
        slotAf = Long.reverse(5912894203293354653L);
        slotAg = Long.reverse(3458764513820540928L);
        slotAh = Integer.reverse(-805306368);
        slotAi = Long.reverse(5912894203293354653L);
        slotAj = Long.reverse(3458764513820540928L);
        slotAk = Integer.reverse(805306368);
        slotAl = Long.reverse(7065815707900201629L);
        slotAm = 6815744 >>> 83 | 6815744 << ~83 + 1;
        slotAn = Long.reverse(7065815707900201629L);
        slotAo = (224 >>> 36 | 224 << -36) & ~0;
        slotAp = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        slotAq = Long.reverse(7065815707900201629L);
        slotAr = (1966080 >>> 113 | 1966080 << -113) & ~0;
        slotAs = Long.reverse(7065815707900201629L);
        slotAt = Integer.reverse(134217728);
        slotAu = Long.reverse(7065815707900201629L);
        slotAv = 4352 >>> 136 | 4352 << -136;
        slotAw = Long.reverse(5912894203293354653L);
        slotAx = Long.reverse(3458764513820540928L);
        slotAy = Integer.reverse(1207959552);
        slotAz = Long.reverse(5912894203293354653L);
        slotBa = Long.reverse(3458764513820540928L);
        slotBb = Integer.reverse(-939524096);
        slotBc = -1 >>> 112 | -1 << -112;
        slotBd = Long.reverse(7065815707900201629L);
        slotBe = Integer.reverse(671088640);
        slotBf = Long.reverse(5912894203293354653L);
        slotBg = Long.reverse(3458764513820540928L);
        slotBh = 134217728 >>> 187 | 134217728 << -187;
        slotBi = Long.reverse(456833887201394688L);
        slotBj = Integer.reverse(-1476395008);
        slotBk = Long.reverse(7065815707900201629L);
        slotBl = 5767168 >>> 210 | 5767168 << ~210 + 1;
        slotBm = Long.reverse(5912894203293354653L);
        slotBn = Long.reverse(3458764513820540928L);
        slotBo = (-2147483637 >>> 63 | -2147483637 << ~63 + 1) & ~0;
        slotBp = Long.reverse(7065815707900201629L);
        slotBq = (201326592 >>> 23 | 201326592 << ~23 + 1) & ~0;
        slotBr = Long.reverse(7065815707900201629L);
        slotBs = (800 >>> 229 | 800 << -229) & ~0;
        slotBt = Integer.reverse(-1);
        slotBu = Long.reverse(7065815707900201629L);
        slotBv = Integer.reverse(1476395008);
        slotBw = Long.reverse(5912894203293354653L);
        slotBx = Long.reverse(3458764513820540928L);
        slotBy = Integer.reverse(-671088640);
        slotBz = Long.reverse(7065815707900201629L);
        slotCa = 7 >>> 254 | 7 << -254;
        slotCb = Long.reverse(7065815707900201629L);
        slotCc = Long.reverse(1281274093986906112L);
        slotCd = 30408704 >>> 180 | 30408704 << ~180 + 1;
        slotCe = Long.reverse(5912894203293354653L);
        slotCf = Long.reverse(3458764513820540928L);
        slotCg = Integer.reverse(2013265920);
        slotCh = Long.reverse(5912894203293354653L);
        slotCi = Long.reverse(3458764513820540928L);
        slotCj = -2147483633 >>> 159 | -2147483633 << ~159 + 1;
        slotCk = Long.reverse(7065815707900201629L);
        slotCl = 16384 >>> 201 | 16384 << ~201 + 1;
        slotCm = Long.reverse(7065815707900201629L);
        slotCn = 270336 >>> 173 | 270336 << ~173 + 1;
        slotCo = Long.reverse(5912894203293354653L);
        slotCp = Long.reverse(3458764513820540928L);
        slotCq = 4352 >>> 199 | 4352 << ~199 + 1;
        slotCr = Long.reverse(7065815707900201629L);
        slotCs = Integer.reverse(-1006632960);
        slotCt = (-1 >>> 207 | -1 << -207) & ~0;
        slotCu = Long.reverse(7065815707900201629L);
        slotCv = Integer.reverse(603979776);
        slotCw = -1 >>> 112 | -1 << ~112 + 1;
        slotCx = Long.reverse(7065815707900201629L);
        slotCy = Integer.reverse(-1543503872);
        slotCz = -1 >>> 16 | -1 << ~16 + 1;
        slotDa = Long.reverse(7065815707900201629L);
        slotDb = Integer.reverse(1677721600);
        slotDc = Integer.reverse(-1);
        slotDd = Long.reverse(7065815707900201629L);
        slotDe = Integer.reverse(-469762048);
        slotDf = (-1 >>> 145 | -1 << -145) & ~0;
        slotDg = Long.reverse(7065815707900201629L);
        slotDh = 20971520 >>> 83 | 20971520 << ~83 + 1;
        slotDi = Long.reverse(5912894203293354653L);
        slotDj = Long.reverse(3458764513820540928L);
        slotDk = (1073741834 >>> 126 | 1073741834 << -126) & ~0;
        slotDl = Long.reverse(5912894203293354653L);
        slotDm = Long.reverse(3458764513820540928L);
        slotDn = Integer.reverse(1409286144);
        slotDo = Long.reverse(5912894203293354653L);
        slotDp = Long.reverse(3458764513820540928L);
        slotDq = Long.reverse(456833887201394688L);
        slotDr = Integer.reverse(Integer.MIN_VALUE);
        slotDs = Integer.reverse(-738197504);
        slotDt = Long.reverse(7065815707900201629L);
        slotDu = Integer.reverse(872415232);
        slotDv = Long.reverse(5912894203293354653L);
        slotDw = Long.reverse(3458764513820540928L);
        slotDx = Integer.reverse(-1275068416);
        slotDy = Long.reverse(5912894203293354653L);
        slotDz = Long.reverse(3458764513820540928L);
        slotEa = Integer.reverse(1946157056);
        slotEb = Long.reverse(7065815707900201629L);
        slotEc = 2013265921 >>> 123 | 2013265921 << ~123 + 1;
        slotEd = Integer.reverse(-1);
        slotEe = Long.reverse(7065815707900201629L);
        slotEf = (3 >>> 188 | 3 << ~188 + 1) & ~0;
        slotEg = Long.reverse(5912894203293354653L);
        slotEh = Long.reverse(3458764513820540928L);
        slotEi = Integer.reverse(-1946157056);
        slotEj = Long.reverse(5912894203293354653L);
        slotEk = Long.reverse(3458764513820540928L);
        slotEl = (13107200 >>> 210 | 13107200 << ~210 + 1) & ~0;
        slotEm = Long.reverse(5912894203293354653L);
        slotEn = Long.reverse(3458764513820540928L);
        slotEo = -1073741812 >>> 190 | -1073741812 << ~190 + 1;
        slotEp = Long.reverse(5912894203293354653L);
        slotEq = Long.reverse(3458764513820540928L);
        slotEr = Integer.reverse(738197504);
        slotEs = Long.reverse(7065815707900201629L);
        // Reversing 0 gives 0, and the same holds for slotEv and slotEw below.
        slotEt = Integer.reverse(0);
        slotEu = (512 >>> 73 | 512 << ~73 + 1) & ~0;
        slotEv = Integer.reverse(0);
        slotEw = Integer.reverse(0);
        slotEx = (868352 >>> 110 | 868352 << -110) & ~0;
        slotEy = Long.reverse(5912894203293354653L);
        slotEz = Long.reverse(3458764513820540928L);
        slotFa = Integer.reverse(1811939328);
        slotFb = Long.reverse(5912894203293354653L);
        slotFc = Long.reverse(3458764513820540928L);
        slotFd = 461373440 >>> 151 | 461373440 << ~151 + 1;
        slotFe = Long.reverse(5912894203293354653L);
        slotFf = Long.reverse(3458764513820540928L);
        slotFg = Integer.reverse(469762048);
        slotFh = Long.reverse(7065815707900201629L);
        slotFi = Integer.reverse(-1677721600);
        slotFj = Long.reverse(5912894203293354653L);
        slotFk = Long.reverse(3458764513820540928L);
        slotFl = Integer.reverse(1543503872);
        slotFm = Long.reverse(7065815707900201629L);
        slotFn = 120832 >>> 43 | 120832 << ~43 + 1;
        slotFo = Integer.reverse(-1);
        slotFp = Long.reverse(7065815707900201629L);
        // Integer.reverse(1006632960) is 60, because bits 26 to 29 of the argument land on bits 2
        // to 5. The cache therefore has 60 slots.
        stringCacheSize = Integer.reverse(1006632960);
        // The shift distance 179 is taken mod 32, so this is a rotate right by 19. 31457280 is 15
        // * 2^21, which gives 15 * 4 = 60, the same size as stringCache.
        encodedStringCount = (31457280 >>> 179 | 31457280 << ~179 + 1) & ~0;
        stringCache = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays are allocated and after every slot above is assigned, since
        // the static block is the only place that sizes the tables. Moving this call earlier would
        // leave it working on null arrays.
        loadStrings();
    }

    @Override
    public SessionHandler getSessionHandler() {
        // Returns the field as is, so callers get null until pendingTask has been assigned.
        return this.pendingTask;
    }

    @Override
    public PlayerDataStore getPlayerDataStore() {
        // Returns the field as is, so callers get null until playerDataStore has been assigned.
        return this.playerDataStore;
    }

    /**
     * Stores only the plugin reference. The core objects and the initialized flag keep their
     * default values until they are set later.
     */
    public BukkitLoginCore(nLoginBukkit plugin) {
        this.plugin = plugin;
    }
}
