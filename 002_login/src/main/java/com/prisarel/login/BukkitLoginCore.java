/*
 * Sets up and tears down a login plugin's optional integrations on a Bukkit server, choosing what
 * to build from the plugins the PluginManager reports and from a system property. onEnable is the
 * one setup path and handle runs it again, so state lives in instance fields such as ready,
 * eventBus, pendingTask and linkedTask, which later runs reuse, replace or shut down; reset undoes
 * the listener, messaging and event bus parts. Names, log lines and keys come at run time from
 * helpers that take an index and a key, backed by DES decryption into cached tables and by call
 * sites linked once per CallSiteCell slot. The static initializer fills the numeric fields and
 * string arrays when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.bukkit.plugin.PluginManager;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Implements the accessor and lifecycle interfaces the rest of the plugin calls through. The
 * getters only return fields that onEnable fills in, so each one returns null until a run of
 * onEnable has built that part, and some return null again after reset or after a later run finds
 * the backing plugin gone.
 */
public class BukkitLoginCore
implements AuthToken, CallSiteProvider, ConfigurableStringSource, StartupHook, ListenerHolder, PlatformModule {
    /**
     * Static numeric fields written once by the static initializer. Int entries come from
     * Integer.reverse or from a rotation expression, and long entries come from Long.reverse, so
     * each value is fixed at class load and never changes afterwards.
     */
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
     * Sized to encodedStringCount (60) in the static block before initEncryptedStrings runs.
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
     * A rotation of 0 yields 0 for any distance, so this is 0. Static field initializers and the
     * static block run in textual order, and this one comes before the block, so it is already set
     * when the block starts.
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
    /**
     * Length of stringCache. The static block computes it and then allocates the array, so the
     * size must be set before the allocation on the line that follows it.
     */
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
     * Set once by the constructor and never replaced. onEnable reads the core, the server's
     * PluginManager, the plugin file, the reloader, the event registry and listener registration
     * from it, and reset uses its platform messaging.
     */
    private final nLoginBukkit plugin;
    private static long slotX;
    private static long slotAc;
    private static long slotAs;
    private static long slotCu;
    private static long slotEy;
    /**
     * SessionHandler chosen by onEnable according to which protocol plugin is present. It is only
     * created while null, so an existing handler is kept across runs, and it is set to null when
     * neither protocol plugin is found. reset uses it as a flag to unregister messaging but does
     * not clear it.
     */
    private SessionHandler pendingTask;
    private static long slotDm;
    private static long slotFp;
    private static long slotBa;
    private static int slotDf;
    /**
     * Allocated by the static block with stringCacheSize entries, before initEncryptedStrings
     * runs.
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
    /**
     * Replaced by a new PlayerDataStore on every onEnable run that finds the data store plugin. A
     * run that does not find the plugin leaves the previous value in place, which may still be
     * null.
     */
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
        // Long.reverse mirrors the 64 bits, so bit 0 moves to bit 63 and bit 63 moves to bit 0.
        // For example, Long.reverse(1L) is Long.MIN_VALUE and reversing twice returns the input.
        slotB = Long.reverse(7065815707900201629L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to bit 0, so this
        // yields 1.
        slotC2 = Integer.reverse(Integer.MIN_VALUE);
        slotD = Long.reverse(5912894203293354653L);
        slotE = Long.reverse(3458764513820540928L);
        slotF = Integer.reverse(1073741824);
        slotG = Long.reverse(5912894203293354653L);
        slotH = Long.reverse(3458764513820540928L);
        slotI = Integer.reverse(-1073741824);
        slotJ = Long.reverse(5912894203293354653L);
        slotK = Long.reverse(3458764513820540928L);
        slotL = Integer.reverse(536870912);
        // The form x >>> n | x << ~n + 1 is a right rotation of x by n, because ~n + 1 equals -n
        // and an int shift uses only the low five bits of its distance. Here 146 & 31 is 18 and
        // -146 & 31 is 14, which add up to 32. Every bit of -1 is set, so any rotation of -1 gives
        // back -1.
        slotM = -1 >>> 146 | -1 << ~146 + 1;
        slotN = Long.reverse(7065815707900201629L);
        // Worked case: 8388608 is 2 to the 23rd. Shifting right by 23 gives 1, and shifting left
        // by -23, which is 9, moves bit 23 past bit 31 so that part is 0. The OR of the two is 1.
        slotO = 8388608 >>> 23 | 8388608 << -23;
        slotP = 0 >>> 192 | 0 << ~192 + 1;
        slotQ = 2560 >>> 9 | 2560 << ~9 + 1;
        // Same rotation written with a plain negative distance: 138 & 31 is 10 and -138 & 31 is
        // 22, which add up to 32, so the two halves still join into one rotation of -1, which
        // stays -1.
        slotR = -1 >>> 138 | -1 << -138;
        slotS = Long.reverse(7065815707900201629L);
        slotT = 48 >>> 99 | 48 << -99;
        slotU = Long.reverse(5912894203293354653L);
        slotV = Long.reverse(3458764513820540928L);
        slotW = Integer.reverse(-536870912);
        slotX = Long.reverse(7065815707900201629L);
        // The trailing & ~0 changes nothing, because ~0 has every bit set. The value is the
        // rotation alone.
        slotY = (65536 >>> 141 | 65536 << -141) & ~0;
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
        // Computed before the arrays are allocated, because the two new String[...] lines read
        // stringCacheSize and encodedStringCount.
        stringCacheSize = Integer.reverse(1006632960);
        encodedStringCount = (31457280 >>> 179 | 31457280 << ~179 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings runs. That method writes
        // encodedStrings at indexes 0 to 59, so a null or shorter array would make the class fail
        // to initialize.
        stringCache = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        // Runs last, after every numeric field above is set. If it throws anything that is not an
        // Error, the JVM wraps it in ExceptionInInitializerError, and every later use of the class
        // then fails with NoClassDefFoundError.
        initEncryptedStrings();
    }

    /**
     * Returns null before the first onEnable run and after any run that found neither protocol
     * plugin.
     */
    @Override
    public SessionHandler getSessionHandler() {
        return this.pendingTask;
    }

    /**
     * Returns null until an onEnable run has found the data store plugin.
     */
    @Override
    public PlayerDataStore getPlayerDataStore() {
        return this.playerDataStore;
    }

    /**
     * Only stores the plugin. Every other instance field is built by onEnable, so a new instance
     * exposes nothing through the getters until onEnable runs.
     */
    public BukkitLoginCore(nLoginBukkit plugin) {
        this.plugin = plugin;
    }


    /**
     * MessageSender created by an onEnable run that finds the message plugin and exposed through
     * getConfig. Each such run replaces it with a new instance.
     */
    private MessageSender config;
    /**
     * Built on the first onEnable run that takes the listener path and refreshed with the core on
     * later runs. It is shut down and set to null when ready is true, when the listener plugin is
     * missing, when setup throws, or in reset.
     */
    private EventBus eventBus;
    /**
     * Settings created once, together with the PluginListener that wraps it. reset sets it to null
     * so the next onEnable run creates and registers a new pair.
     */
    private Settings linkedTask;
    /**
     * Sticky gate for onEnable. Once it is true the system property is not read again, the
     * dependency branch is skipped and the event bus is shut down. It can become false again only
     * when a flag assignment in the dependency branch stores false.
     */
    private boolean ready;
    /**
     * Parallel tables read by decrypt. encryptedStrings holds Base64 text for an index, and
     * decryptedStrings caches the plain text for the same index.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Inputs for the text helpers called in onEnable, each pairing an int index with a long key.
     * Where a Mask field exists, the call site XORs the key with it or ANDs the index with it
     * first, so the helper gets the combined value, not the raw field.
     */
    private static long fetchDoneClosingKey;
    private static long dependencyFileKey;
    private static long fetchFailedAlternateSeventhKeyMask;
    private static int fetchFailedAlternateFirstIndex;
    private static long legacyProtocolPluginKeyMask;
    private static long fetchFailedAlternateSeventhKey;
    private static long fileFoundAlternateFourthKeyMask;
    private static long auxiliaryKey;
    private static long listenerErrorKeyMask;
    /**
     * Length of the ListenerOption array passed to registerListener. The array is created empty,
     * so it holds that many null entries.
     */
    private static int listenerOptionCount;
    private static int fetchFailedAlternateFifthIndex;
    private static int dataStorePluginIndex;
    /**
     * Only bit 0 of bypassSetFlag and bypassUnsetFlag is tested, so for example a value of 3
     * counts as true and a value of 2 counts as false.
     */
    private static int bypassSetFlag;
    private static int inactivePluginAlternateSecondIndex;
    private static long modernHintKey;
    private static int fileFoundAlternateSixthIndexMask;
    private static int inactivePluginPrimaryFirstIndex;
    private static int fileFoundPrimarySixthIndex;
    private static int dependencyFileIndex;
    private static long enabledCheckPluginKey;
    private static int fetchFailedPrimaryFifthIndex;
    private static int listenerPluginIndex;
    private static int fileFoundPrimarySecondIndexMask;
    private static long inactivePluginAlternateSecondKeyMask;
    private static long modernSourceKey;
    private static long fetchDoneAlternateFirstKeyMask;
    private static long fetchDonePrimarySecondKey;
    private static int fetchFailedAlternateThirdIndex;
    private static long fetchStartAlternateKey;
    private static int fetchDoneAlternateFirstIndex;
    private static int fetchFailedPrimarySeventhIndexMask;
    private static int modernSourceIndex;
    private static long inactivePluginPrimaryFourthKey;
    private static int fileFoundAlternateThirdIndex;
    private static int fileFoundPrimaryFourthIndex;
    private static long fileFoundPrimarySeventhKey;
    private static long modernSourceKeyMask;
    private static long inactivePluginPrimaryFourthKeyMask;
    private static int fileFoundAlternateFifthIndex;
    private static long fetchStartAlternateKeyMask;
    private static long inactivePluginPrimaryThirdKey;
    private static long fileFoundPrimarySixthKey;
    private static int legacySourceIndex;
    private static long inactivePluginAlternateThirdKey;
    private static int fetchFailedPrimarySecondIndex;
    private static int fetchFailedAlternateThirdIndexMask;
    private static long fileFoundAlternateSeventhKey;
    private static int inactivePluginAlternateThirdIndex;
    private static long fetchFailedAlternateThirdKey;
    private static long fileFoundAlternateSixthKey;
    private static int requiredPluginIndexMask;
    private static int fetchFailedAlternateFirstIndexMask;
    private static long fileFoundPrimaryFifthKeyMask;
    private static long legacyHintKeyMask;
    private static int fetchFailedAlternateSixthIndex;
    private static int bypassUnsetFlag;
    private static long fetchFailedPrimarySecondKeyMask;
    private static int fetchFailedAlternateSeventhIndex;
    private static long inactivePluginAlternateFirstKey;
    private static long inactivePluginPrimaryFirstKey;
    private static int fileFoundPrimarySecondIndex;
    private static long fetchFailedAlternateFirstKey;
    private static long dataStorePluginKey;
    private static long inactivePluginAlternateFourthKey;
    private static long fetchFailedAlternateFifthKeyMask;
    /**
     * Milliseconds to pause after the failed-fetch log lines. Thread.sleep throws
     * IllegalArgumentException for a negative value, and that is not caught.
     */
    private static long fetchFailedDelay;
    private static int fetchDoneClosingIndex;
    private static long legacySourceKeyMask;
    private static int fetchFailedPrimarySeventhIndex;
    /**
     * Rotating 0 gives 0. Because this initializer comes after the static block in the text, it
     * runs after that block.
     */
    private static int modernHintIndex = 0 >>> 195 | 0 << ~195 + 1;
    private static long fetchDoneAlternateFirstKey;
    private static int fetchFailedAlternateSecondIndexMask;
    private static long listenerChannelKey;
    private static long inactivePluginAlternateThirdKeyMask;
    private static int fileFoundAlternateSixthIndex;
    private static int protocolPluginIndex;
    private static long legacyProtocolPluginKey;
    private static long fileFoundAlternateFifthKey;
    private static int fetchDoneAlternateSecondIndex;
    private static long fetchFailedPrimaryFourthKey;
    private static int fileFoundAlternateFirstIndexMask;
    private static int listenerChannelIndex;
    private static long fetchFailedAlternateSecondKey;
    private static int bypassPropertyIndex;
    /**
     * Milliseconds to pause after a successful fetch, before the reload.
     */
    private static long fetchDoneDelay;
    private static int inactivePluginPrimaryThirdIndex;
    private static int fetchDonePrimaryFirstIndex;
    private static long fileFoundPrimaryFourthKey;
    private static long fetchFailedPrimaryFirstKeyMask;
    private static long fetchFailedAlternateFourthKey;
    private static int fileFoundPrimarySeventhIndex;
    private static long protocolPluginKey;
    private static int fetchStartAlternateIndex;
    private static int listenerErrorIndex;
    private static long fetchStartPrimaryKey;
    private static long inactivePluginAlternateFirstKeyMask;
    private static long fetchDonePrimaryFirstKey;
    private static int enabledCheckPluginIndex;
    private static long messagePluginKeyMask;
    private static long requiredPluginKey;
    private static int requiredPluginIndex;
    private static long listenerPluginKey;
    private static long fileFoundAlternateThirdKey;
    private static int bypassPropertyIndexMask;
    private static long bypassPropertyKey;
    private static int inactivePluginAlternateFourthIndex;
    /**
     * Size of the argument array passed to serverKind.create. listenerPluginSlot must be smaller
     * than it, or storing the plugin throws ArrayIndexOutOfBoundsException, which the catch in
     * onEnable then logs.
     */
    private static int listenerArgsLength;
    private static int inactivePluginAlternateFirstIndex;
    private static int fetchDonePrimarySecondIndexMask;
    private static long enabledCheckPluginKeyMask;
    private static int inactivePluginPrimaryFourthIndex;
    private static long fetchFailedPrimaryThirdKey;
    private static int fetchFailedPrimaryFirstIndex;
    private static int legacyHintIndex;
    private static long inactivePluginAlternateSecondKey;
    private static long dependencyFileKeyMask;
    private static int fetchFailedAlternateSecondIndex;
    private static long fetchFailedPrimaryFifthKeyMask;
    private static int fileFoundPrimaryThirdIndex;
    private static long fileFoundAlternateSeventhKeyMask;
    private static long messagePluginKey;
    /**
     * Only zero versus nonzero matters here: the EventBus constructor receives eventBusFlag != 0.
     */
    private static int eventBusFlag;
    private static long fetchDoneAlternateSecondKey;
    private static int fetchFailedAlternateFourthIndex;
    /**
     * Milliseconds to pause when the dependency file already exists, before the reload.
     */
    private static long fileFoundDelay;
    private static long fetchDoneKey;
    private static long fileFoundPrimaryThirdKeyMask;
    private static long fileFoundPrimaryFirstKey;
    private static long fileFoundPrimaryThirdKey;
    private static long fileFoundAlternateSecondKey;
    private static long fetchFailedPrimarySeventhKey;
    private static long listenerErrorKey;
    private static long fetchFailedAlternateSixthKeyMask;
    private static long fileFoundAlternateFifthKeyMask;
    private static int fetchFailedAlternateFourthIndexMask;
    private static int legacyProtocolPluginIndex;
    private static int fetchFailedPrimarySixthIndex;
    private static int fetchDonePrimarySecondIndex;
    private static long inactivePluginPrimarySecondKey;
    private static int inactivePluginPrimaryThirdIndexMask;
    /**
     * fetchReadyFlag and fileFoundReadyFlag become the new value of ready after their branch; any
     * nonzero value means true.
     */
    private static int fetchReadyFlag;
    private static int fileFoundReadyFlag;
    private static long legacySourceKey;
    private static int fetchFailedPrimaryFourthIndex;
    private static long fetchFailedPrimarySixthKey;
    private static int inactivePluginPrimarySecondIndex;
    private static int messagePluginIndex;
    private static long legacyHintKey;
    private static long fetchFailedPrimaryFifthKey;
    private static int fileFoundAlternateSeventhIndex;
    private static int fileFoundPrimaryFifthIndex;
    private static int fetchDoneIndex;
    private static long fetchFailedPrimarySecondKey;
    private static long inactivePluginPrimaryFirstKeyMask;
    private static long fetchFailedAlternateSixthKey;
    private static long dataStorePluginKeyMask;
    private static long fileFoundAlternateFirstKey;
    private static long fileFoundPrimaryFifthKey;
    private static long fetchFailedAlternateFifthKey;
    private static int fileFoundAlternateFourthIndex;
    private static long fileFoundPrimarySecondKey;
    private static long fetchFailedPrimaryFirstKey;
    private static long fileFoundAlternateFourthKey;
    private static int fileFoundPrimaryFirstIndex;
    private static int fileFoundAlternateFirstIndex;
    private static int fetchFailedPrimaryThirdIndex;
    private static int fileFoundAlternateSecondIndex;
    private static long fileFoundPrimaryFourthKeyMask;
    private static int fetchStartPrimaryIndex;
    /**
     * Index in the listener argument array where onEnable stores the plugin; every other entry
     * stays null.
     */
    private static int listenerPluginSlot;

    /**
     * Runs in four stages: a gate on ready and the system property, a dependency branch that may
     * end the run early with a reload, listener setup that depends on the listener plugin, and
     * then the data store, message sender, protocol handler and settings listener. The stages run
     * in that order, and any return in the dependency branch skips all the stages after it.
     */
    @Override
    public void onEnable() {
        // The core is fetched once per run and shared by EventBus.refresh, ProtocolHandler and
        // Settings.
        LoginPlugin core = plugin.getCore();
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        // Chosen up front by VersionCheck support for MODERN, because the same line is logged as
        // the fifth entry in both the file-found and the fetch-failed message sets.
        String secondaryKey = VersionCheck.instance().supports(VersionCheck.MODERN) ? modernHintText(modernHintIndex, modernHintKey) : legacyHintText(legacyHintIndex, legacyHintKey ^ legacyHintKeyMask);
        // Uses the same version test as the line above; the result becomes the first argument of
        // CipherSession.open when the dependency file is missing.
        String selectedSecondaryKey = VersionCheck.instance().supports(VersionCheck.MODERN) ? modernSourceText(modernSourceIndex, modernSourceKey ^ modernSourceKeyMask) : legacySourceText(legacySourceIndex, legacySourceKey ^ legacySourceKeyMask);
        // Skipped once ready is true, so a property set after that point has no effect.
        if (!ready) {
            // If the property is set, ready takes bit 0 of bypassSetFlag, otherwise bit 0 of
            // bypassUnsetFlag. For example, with the property set and bypassSetFlag equal to 1,
            // ready becomes true and the dependency branch below is skipped.
            ready = System.getProperty(bypassPropertyText(bypassPropertyIndex & bypassPropertyIndexMask, bypassPropertyKey)) != null ? (bypassSetFlag & 1) != 0 : (bypassUnsetFlag & 1) != 0;
        }
        // The conditions are checked left to right and stop at the first false one: ready is
        // tested first, the plugin lookup only happens when ready is false, and ServerInfo is only
        // asked when that plugin is absent.
        if (!ready && pluginManager.getPlugin(requiredPluginText(requiredPluginIndex & requiredPluginIndexMask, requiredPluginKey)) == null && !ServerInfo.instance().isLimited()) {
            // The file sits in the directory that holds the plugin's own file, under a name
            // produced by dependencyFileText.
            File file = new File(plugin.getPluginFile().getParentFile(), dependencyFileText(dependencyFileIndex, dependencyFileKey ^ dependencyFileKeyMask));
            if (file.exists()) {
                // MessageBus.isEnabled() picks one of two sets of seven log lines. Both sets put
                // secondaryKey fifth, so only the surrounding lines differ between them.
                if (MessageBus.isEnabled()) {
                    ErrorLogger.info(fileFoundPrimaryFirstText(fileFoundPrimaryFirstIndex, fileFoundPrimaryFirstKey));
                    ErrorLogger.info(fileFoundPrimarySecondText(fileFoundPrimarySecondIndex & fileFoundPrimarySecondIndexMask, fileFoundPrimarySecondKey));
                    ErrorLogger.info(fileFoundPrimaryThirdText(fileFoundPrimaryThirdIndex, fileFoundPrimaryThirdKey ^ fileFoundPrimaryThirdKeyMask));
                    ErrorLogger.info(fileFoundPrimaryFourthText(fileFoundPrimaryFourthIndex, fileFoundPrimaryFourthKey ^ fileFoundPrimaryFourthKeyMask));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fileFoundPrimaryFifthText(fileFoundPrimaryFifthIndex, fileFoundPrimaryFifthKey ^ fileFoundPrimaryFifthKeyMask));
                    ErrorLogger.info(fileFoundPrimarySixthText(fileFoundPrimarySixthIndex, fileFoundPrimarySixthKey));
                    ErrorLogger.info(fileFoundPrimarySeventhText(fileFoundPrimarySeventhIndex, fileFoundPrimarySeventhKey));
                } else {
                    ErrorLogger.info(fileFoundAlternateFirstText(fileFoundAlternateFirstIndex & fileFoundAlternateFirstIndexMask, fileFoundAlternateFirstKey));
                    ErrorLogger.info(fileFoundAlternateSecondText(fileFoundAlternateSecondIndex, fileFoundAlternateSecondKey));
                    ErrorLogger.info(fileFoundAlternateThirdText(fileFoundAlternateThirdIndex, fileFoundAlternateThirdKey));
                    ErrorLogger.info(fileFoundAlternateFourthText(fileFoundAlternateFourthIndex, fileFoundAlternateFourthKey ^ fileFoundAlternateFourthKeyMask));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fileFoundAlternateFifthText(fileFoundAlternateFifthIndex, fileFoundAlternateFifthKey ^ fileFoundAlternateFifthKeyMask));
                    ErrorLogger.info(fileFoundAlternateSixthText(fileFoundAlternateSixthIndex & fileFoundAlternateSixthIndexMask, fileFoundAlternateSixthKey));
                    ErrorLogger.info(fileFoundAlternateSeventhText(fileFoundAlternateSeventhIndex, fileFoundAlternateSeventhKey ^ fileFoundAlternateSeventhKeyMask));
                }
                // Set before the pause and the reload, so the run of onEnable that follows the
                // reload sees the new value. If fileFoundReadyFlag is nonzero, that run skips this
                // branch.
                ready = fileFoundReadyFlag != 0;
                try {
                    // If the thread is interrupted, the pause ends early and the trace is printed,
                    // but the run still goes on to the reload.
                    Thread.sleep(fileFoundDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The early return means listener setup, the data store, the protocol handler and
                // the settings listener are not touched in this run; that is left to the run that
                // follows the reload.
                plugin.getReloader().reload();
                return;
            }
            // Logged once, before the fetch attempt, as a single warning.
            ErrorLogger.warn(MessageBus.isEnabled() ? fetchStartPrimaryText(fetchStartPrimaryIndex, fetchStartPrimaryKey) : fetchStartAlternateText(fetchStartAlternateIndex, fetchStartAlternateKey ^ fetchStartAlternateKeyMask));
            // Reached only when the file does not exist. CipherSession.open receives the key
            // picked by the version test and the file; if isLoaded() on its result is false, the
            // failure lines are logged.
            if (!CipherSession.instance().open(selectedSecondaryKey, file).isLoaded()) {
                if (MessageBus.isEnabled()) {
                    ErrorLogger.info(fetchFailedPrimaryFirstText(fetchFailedPrimaryFirstIndex, fetchFailedPrimaryFirstKey ^ fetchFailedPrimaryFirstKeyMask));
                    ErrorLogger.info(fetchFailedPrimarySecondText(fetchFailedPrimarySecondIndex, fetchFailedPrimarySecondKey ^ fetchFailedPrimarySecondKeyMask));
                    ErrorLogger.info(fetchFailedPrimaryThirdText(fetchFailedPrimaryThirdIndex, fetchFailedPrimaryThirdKey));
                    ErrorLogger.info(fetchFailedPrimaryFourthText(fetchFailedPrimaryFourthIndex, fetchFailedPrimaryFourthKey));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fetchFailedPrimaryFifthText(fetchFailedPrimaryFifthIndex, fetchFailedPrimaryFifthKey ^ fetchFailedPrimaryFifthKeyMask));
                    ErrorLogger.info(fetchFailedPrimarySixthText(fetchFailedPrimarySixthIndex, fetchFailedPrimarySixthKey));
                    ErrorLogger.info(fetchFailedPrimarySeventhText(fetchFailedPrimarySeventhIndex & fetchFailedPrimarySeventhIndexMask, fetchFailedPrimarySeventhKey));
                } else {
                    ErrorLogger.info(fetchFailedAlternateFirstText(fetchFailedAlternateFirstIndex & fetchFailedAlternateFirstIndexMask, fetchFailedAlternateFirstKey));
                    ErrorLogger.info(fetchFailedAlternateSecondText(fetchFailedAlternateSecondIndex & fetchFailedAlternateSecondIndexMask, fetchFailedAlternateSecondKey));
                    ErrorLogger.info(fetchFailedAlternateThirdText(fetchFailedAlternateThirdIndex & fetchFailedAlternateThirdIndexMask, fetchFailedAlternateThirdKey));
                    ErrorLogger.info(fetchFailedAlternateFourthText(fetchFailedAlternateFourthIndex & fetchFailedAlternateFourthIndexMask, fetchFailedAlternateFourthKey));
                    ErrorLogger.info(secondaryKey);
                    ErrorLogger.info(fetchFailedAlternateFifthText(fetchFailedAlternateFifthIndex, fetchFailedAlternateFifthKey ^ fetchFailedAlternateFifthKeyMask));
                    ErrorLogger.info(fetchFailedAlternateSixthText(fetchFailedAlternateSixthIndex, fetchFailedAlternateSixthKey ^ fetchFailedAlternateSixthKeyMask));
                    ErrorLogger.info(fetchFailedAlternateSeventhText(fetchFailedAlternateSeventhIndex, fetchFailedAlternateSeventhKey ^ fetchFailedAlternateSeventhKeyMask));
                }
                try {
                    // An interrupt here is printed, and the run still continues to set ready and
                    // reload.
                    Thread.sleep(fetchFailedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Success is reported as warnings, with one extra line before the two lines that
                // depend on MessageBus and one closing line after them.
                ErrorLogger.warn(fetchDoneText(fetchDoneIndex, fetchDoneKey));
                if (MessageBus.isEnabled()) {
                    ErrorLogger.warn(fetchDonePrimaryFirstText(fetchDonePrimaryFirstIndex, fetchDonePrimaryFirstKey));
                    ErrorLogger.warn(fetchDonePrimarySecondText(fetchDonePrimarySecondIndex & fetchDonePrimarySecondIndexMask, fetchDonePrimarySecondKey));
                } else {
                    ErrorLogger.warn(fetchDoneAlternateFirstText(fetchDoneAlternateFirstIndex, fetchDoneAlternateFirstKey ^ fetchDoneAlternateFirstKeyMask));
                    ErrorLogger.warn(fetchDoneAlternateSecondText(fetchDoneAlternateSecondIndex, fetchDoneAlternateSecondKey));
                }
                ErrorLogger.warn(fetchDoneClosingText(fetchDoneClosingIndex, fetchDoneClosingKey));
                try {
                    Thread.sleep(fetchDoneDelay);
                } catch (InterruptedException e) {
                    // Unlike the other two pauses, an interrupt here becomes a RuntimeException,
                    // so ready is not updated and the reload below does not run.
                    throw new RuntimeException(e);
                }
            }
            // Applies after both fetch outcomes; when the success path is interrupted, this line
            // is not reached.
            ready = fetchReadyFlag != 0;
            plugin.getReloader().reload();
            return;
        }
        // The event bus is torn down when ready is true or when the listener plugin is missing;
        // otherwise it is created or refreshed. Shutting it down here means setting ready also
        // turns this feature off.
        if (ready || pluginManager.getPlugin(listenerPluginText(listenerPluginIndex, listenerPluginKey)) == null) {
            if (this.eventBus != null) {
                eventBus.shutdown();
                eventBus = null;
            }
        } else {
            // This check only adds debug lines when the named plugin is not enabled; setup
            // continues either way.
            if (!pluginManager.isPluginEnabled(enabledCheckPluginText(enabledCheckPluginIndex, enabledCheckPluginKey ^ enabledCheckPluginKeyMask))) {
                if (MessageBus.isEnabled()) {
                    ErrorLogger.debug(inactivePluginPrimaryFirstText(inactivePluginPrimaryFirstIndex, inactivePluginPrimaryFirstKey ^ inactivePluginPrimaryFirstKeyMask));
                    ErrorLogger.debug(inactivePluginPrimarySecondText(inactivePluginPrimarySecondIndex, inactivePluginPrimarySecondKey));
                    ErrorLogger.debug(inactivePluginPrimaryThirdText(inactivePluginPrimaryThirdIndex & inactivePluginPrimaryThirdIndexMask, inactivePluginPrimaryThirdKey));
                    ErrorLogger.debug(inactivePluginPrimaryFourthText(inactivePluginPrimaryFourthIndex, inactivePluginPrimaryFourthKey ^ inactivePluginPrimaryFourthKeyMask));
                } else {
                    ErrorLogger.debug(inactivePluginAlternateFirstText(inactivePluginAlternateFirstIndex, inactivePluginAlternateFirstKey ^ inactivePluginAlternateFirstKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateSecondText(inactivePluginAlternateSecondIndex, inactivePluginAlternateSecondKey ^ inactivePluginAlternateSecondKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateThirdText(inactivePluginAlternateThirdIndex, inactivePluginAlternateThirdKey ^ inactivePluginAlternateThirdKeyMask));
                    ErrorLogger.debug(inactivePluginAlternateFourthText(inactivePluginAlternateFourthIndex, inactivePluginAlternateFourthKey));
                }
            }
            try {
                // The first run builds the EventBus and registers a listener; later runs only call
                // refresh. Registering again would add a second listener.
                if (eventBus == null) {
                    eventBus = new EventBus(plugin, eventBusFlag != 0);
                    // MODERN is chosen when VersionProbe.detected holds any non-null value, and
                    // LEGACY otherwise.
                    ServerKind serverKind = VersionProbe.detected != null ? ServerKind.MODERN : ServerKind.LEGACY;
                    // All other entries stay null; only listenerPluginSlot receives the plugin.
                    Object[] args = new Object[listenerArgsLength];
                    args[listenerPluginSlot] = plugin;
                    plugin.registerListener(serverKind.create(args), new ListenerOption[listenerOptionCount]);
                } else {
                    eventBus.refresh(core);
                }
            } catch (Throwable e) {
                ErrorLogger.error(listenerErrorText(listenerErrorIndex, listenerErrorKey ^ listenerErrorKeyMask), e);
                eventBus = null;
            }
        }
        // Each run that finds the plugin builds a new PlayerDataStore, dropping the reference to
        // the previous one.
        if (pluginManager.getPlugin(dataStorePluginText(dataStorePluginIndex, dataStorePluginKey ^ dataStorePluginKeyMask)) != null) {
            playerDataStore = new PlayerDataStore();
        }
        // Like the data store, this is rebuilt on each run that finds the plugin and kept
        // unchanged when it is missing.
        if (pluginManager.getPlugin(messagePluginText(messagePluginIndex, messagePluginKey ^ messagePluginKeyMask)) != null) {
            config = new MessageSender();
        }
        // The first protocol plugin takes precedence over the legacy one. Because a handler is
        // only built while pendingTask is null, a LegacyProtocolHandler from an earlier run stays
        // in place even after the first plugin appears, until a run finds neither plugin and
        // clears it.
        if (pluginManager.getPlugin(protocolPluginText(protocolPluginIndex, protocolPluginKey)) != null) {
            if (pendingTask == null) {
                pendingTask = new ProtocolHandler(core);
            }
        } else {
            if (pluginManager.getPlugin(legacyProtocolPluginText(legacyProtocolPluginIndex, legacyProtocolPluginKey ^ legacyProtocolPluginKeyMask)) != null) {
                if (pendingTask == null) {
                    pendingTask = new LegacyProtocolHandler();
                }
            } else {
                // With neither protocol plugin present the handler is set to null, so
                // getSessionHandler returns null.
                pendingTask = null;
            }
        }
        // Done once per lifetime of linkedTask: the Settings and its PluginListener are registered
        // on the channel named by listenerChannelText. After reset clears linkedTask, the next run
        // registers a new listener.
        if (linkedTask == null) {
            linkedTask = new Settings(core);
            PluginListener listener = new PluginListener(plugin, linkedTask);
            plugin.getEventRegistry().register(listenerChannelText(listenerChannelIndex, listenerChannelKey), listener);
        }
    }

    /**
     * Decrypts an encrypted string at runtime
     *
     * @param index index of the string to decrypt
     * @param key value the DES decryption key is derived from
     * @return the decrypted string
     */
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed constant before use. XOR with the same constant
        // reverses itself, so a caller that stores key XOR constant gets its key back here.
        key ^= 0xcL ^ 0xd490e419a961a32aL;
        // The cache check uses only the index. Once an entry is filled, later calls return it
        // whatever key they pass. The check and the store are not synchronized, so two first calls
        // at the same moment may both decrypt.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // If either getInstance call throws, its exception is dropped and a
                // RuntimeException with a decoded message is thrown in its place.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(TextDecoder20.decode("", (byte) 114, 69));
            }
            // Writes the key's eight bytes, most significant first. For key 0x0102030405060708L,
            // byte 0 is key >>> 56, which is 0x01; byte 1 is (key << 8) >>> 56, which is 0x02; and
            // so on until byte 7 is (key << 56) >>> 56, which is 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. The result is kept
            // at the same index, so each index is decrypted at most once unless two threads race.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns null before the first onEnable run and again after reset, until the next run builds
     * a new Settings.
     */
    @Override
    public Settings getListener() {
        return linkedTask;
    }


    /**
     * Assigned by initEncryptedStrings before it derives its key.
     */
    private static long keySeed;
    private static long keyMaterial;
    private static int tableIndex;

    private static int stringCount;
    private static int blockSize;

    // Derives a DES key from the seed, sets up the cipher and fills the string table.
    private static void initEncryptedStrings() {
        // Every Throwable from the setup is passed to sneakyThrow, which rethrows it unchanged and
        // without wrapping. During class loading it then surfaces from the static block.
        try {
            keySeed = -5092969003479240630L;
            // Uses the same XOR constant as decrypt, but without the extra 0xc term.
            long key = keySeed ^ 0xd490e419a961a32aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Same most-significant-first byte layout as in decrypt.
            for (int index = 1; index < 8; index++) keyBytes[index] = (byte) (key << index * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes at 1, the loop body runs once, for pass 0.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                // Writes each index from 0 to 59 once, so encodedStrings must have at least 60
                // entries. Index 60 or higher would throw ArrayIndexOutOfBoundsException and fail
                // class initialization.
                case 0: {
                    encodedStrings[0] = TextDecoder.D("", (byte) 12, 68);
                    encodedStrings[1] = TextDecoder26.C("", (byte) 12, 67);
                    encodedStrings[2] = TextDecoder09.F("", (byte) 12, 70);
                    encodedStrings[3] = TextDecoder09.F("", (byte) 12, 70);
                    encodedStrings[4] = TextDecoder18.D("", (byte) 12, 68);
                    encodedStrings[5] = TextDecoder07.C("", (byte) 12, 67);
                    encodedStrings[6] = TextDecoder13.C("", (byte) 12, 67);
                    encodedStrings[7] = ChannelStringDecoder.D("", (byte) 12, 68);
                    encodedStrings[8] = TextDecoder01.F("", (byte) 12, 70);
                    encodedStrings[9] = TextDecoder18.D("", (byte) 12, 68);
                    encodedStrings[10] = TextDecoder20.E("", (byte) 12, 69);
                    encodedStrings[11] = TextDecoder26.C("", (byte) 12, 67);
                    encodedStrings[12] = TextDecoder21.D("", (byte) 12, 68);
                    encodedStrings[13] = TextDecoder01.A("", (byte) 12, 65);
                    encodedStrings[14] = TextDecoder15.D("", (byte) 12, 68);
                    encodedStrings[15] = TextDecoder13.E("", (byte) 12, 69);
                    encodedStrings[16] = TextDecoder13.D("", (byte) 12, 68);
                    encodedStrings[17] = TextDecoder17.C("", (byte) 12, 67);
                    encodedStrings[18] = TextDecoder21.A("", (byte) 12, 65);
                    encodedStrings[19] = TextDecoder14.D("", (byte) 12, 68);
                    encodedStrings[20] = TextDecoder03.F("", (byte) 12, 70);
                    encodedStrings[21] = LabelCipher.C("", (byte) 12, 67);
                    encodedStrings[22] = TextDecoder03.D("", (byte) 12, 68);
                    encodedStrings[23] = TextDecoder02.A("", (byte) 12, 65);
                    encodedStrings[24] = TextDecoder11.E("", (byte) 12, 69);
                    encodedStrings[25] = TextDecoder14.D("", (byte) 12, 68);
                    encodedStrings[26] = TextDecoder12.B("", (byte) 12, 66);
                    encodedStrings[27] = TextDecoder27.C("", (byte) 12, 67);
                    encodedStrings[28] = TextDecoder18.A("", (byte) 12, 65);
                    encodedStrings[29] = TextDecoder07.F("", (byte) 12, 70);
                    encodedStrings[30] = TextDecoder17.D("", (byte) 12, 68);
                    encodedStrings[31] = TextDecoder17.B("", (byte) 12, 66);
                    encodedStrings[32] = TextDecoder14.E("", (byte) 12, 69);
                    encodedStrings[33] = TextDecoder04.B("", (byte) 12, 66);
                    encodedStrings[34] = TextDecoder22.B("", (byte) 12, 66);
                    encodedStrings[35] = TextDecoder11.F("", (byte) 12, 70);
                    encodedStrings[36] = TextDecoder01.D("", (byte) 12, 68);
                    encodedStrings[37] = TextDecoder17.F("", (byte) 12, 70);
                    encodedStrings[38] = TextDecoder22.C("", (byte) 12, 67);
                    encodedStrings[39] = TextDecoder07.D("", (byte) 12, 68);
                    encodedStrings[40] = TextDecoder26.F("", (byte) 12, 70);
                    encodedStrings[41] = TextDecoder28.A("", (byte) 12, 65);
                    encodedStrings[42] = LabelCipher.E("", (byte) 12, 69);
                    encodedStrings[43] = TextDecoder18.E("", (byte) 12, 69);
                    encodedStrings[44] = TextDecoder11.D("", (byte) 12, 68);
                    encodedStrings[45] = TextDecoder07.D("", (byte) 12, 68);
                    encodedStrings[46] = LabelCipher.D("", (byte) 12, 68);
                    encodedStrings[47] = TextDecoder25.A("", (byte) 12, 65);
                    encodedStrings[48] = TextDecoder07.B("", (byte) 12, 66);
                    encodedStrings[49] = TextDecoder04.A("", (byte) 12, 65);
                    encodedStrings[50] = TextDecoder16.A("", (byte) 12, 65);
                    encodedStrings[51] = TextDecoder01.F("", (byte) 12, 70);
                    encodedStrings[52] = TextDecoder13.F("", (byte) 12, 70);
                    encodedStrings[53] = TextDecoder26.B("", (byte) 12, 66);
                    encodedStrings[54] = TextDecoder02.B("", (byte) 12, 66);
                    encodedStrings[55] = TextDecoder20.B("", (byte) 12, 66);
                    encodedStrings[56] = TextDecoder25.B("", (byte) 12, 66);
                    encodedStrings[57] = DescriptorCipher.B("", (byte) 12, 66);
                    encodedStrings[58] = TextDecoder12.B("", (byte) 12, 66);
                    encodedStrings[59] = TextDecoder16.C("", (byte) 12, 67);
                    break;
                }
                case 1: {
                    encodedStrings[0] = TextDecoder19.F("", (byte) 12, 70);
                    encodedStrings[1] = TextDecoder11.D("", (byte) 12, 68);
                    encodedStrings[2] = TextDecoder18.B("", (byte) 12, 66);
                    encodedStrings[3] = TextDecoder20.E("", (byte) 12, 69);
                    encodedStrings[4] = TextDecoder09.E("", (byte) 12, 69);
                    encodedStrings[5] = TextDecoder08.C("", (byte) 12, 67);
                    encodedStrings[6] = TextDecoder14.A("", (byte) 12, 65);
                    encodedStrings[7] = TextDecoder17.A("", (byte) 12, 65);
                    encodedStrings[8] = TextDecoder09.C("", (byte) 12, 67);
                    encodedStrings[9] = TextDecoder11.B("", (byte) 12, 66);
                    encodedStrings[10] = TextDecoder08.F("", (byte) 12, 70);
                    encodedStrings[11] = TextDecoder10.D("", (byte) 12, 68);
                    encodedStrings[12] = TextDecoder27.D("", (byte) 12, 68);
                    encodedStrings[13] = TextDecoder12.D("", (byte) 12, 68);
                    encodedStrings[14] = ChannelStringDecoder.E("", (byte) 12, 69);
                    encodedStrings[15] = AlternateTextDecoder.F("", (byte) 12, 70);
                    encodedStrings[16] = TextDecoder08.E("", (byte) 12, 69);
                    encodedStrings[17] = AlternateTextDecoder.D("", (byte) 12, 68);
                    encodedStrings[18] = TextDecoder11.E("", (byte) 12, 69);
                    encodedStrings[19] = TextDecoder.F("", (byte) 12, 70);
                    encodedStrings[20] = TextDecoder14.F("", (byte) 12, 70);
                    encodedStrings[21] = TextDecoder02.F("", (byte) 12, 70);
                    encodedStrings[22] = TextDecoder16.E("", (byte) 12, 69);
                    encodedStrings[23] = TextDecoder17.A("", (byte) 12, 65);
                    encodedStrings[24] = TextDecoder13.D("", (byte) 12, 68);
                    encodedStrings[25] = TextDecoder07.A("", (byte) 12, 65);
                    encodedStrings[26] = TextDecoder19.A("", (byte) 12, 65);
                    encodedStrings[27] = TextDecoder11.A("", (byte) 12, 65);
                    encodedStrings[28] = LabelCipher.F("", (byte) 12, 70);
                    encodedStrings[29] = ChannelStringDecoder.C("", (byte) 12, 67);
                    encodedStrings[30] = TextDecoder02.B("", (byte) 12, 66);
                    encodedStrings[31] = AlternateTextDecoder.B("", (byte) 12, 66);
                    encodedStrings[32] = AlternateTextDecoder.F("", (byte) 12, 70);
                    encodedStrings[33] = TextDecoder11.E("", (byte) 12, 69);
                    encodedStrings[34] = TextDecoder21.F("", (byte) 12, 70);
                    encodedStrings[35] = TextDecoder19.C("", (byte) 12, 67);
                    encodedStrings[36] = TextDecoder25.F("", (byte) 12, 70);
                    encodedStrings[37] = TextDecoder18.A("", (byte) 12, 65);
                    encodedStrings[38] = TextDecoder09.B("", (byte) 12, 66);
                    encodedStrings[39] = TextDecoder.B("", (byte) 12, 66);
                    encodedStrings[40] = TextDecoder02.E("", (byte) 12, 69);
                    encodedStrings[41] = TextDecoder12.F("", (byte) 12, 70);
                    encodedStrings[42] = ChannelStringDecoder.D("", (byte) 12, 68);
                    encodedStrings[43] = TextDecoder.D("", (byte) 12, 68);
                    encodedStrings[44] = TextDecoder11.C("", (byte) 12, 67);
                    encodedStrings[45] = TextDecoder07.A("", (byte) 12, 65);
                    encodedStrings[46] = TextDecoder28.E("", (byte) 12, 69);
                    encodedStrings[47] = TextDecoder18.C("", (byte) 12, 67);
                    encodedStrings[48] = TextDecoder13.C("", (byte) 12, 67);
                    encodedStrings[49] = TextDecoder13.D("", (byte) 12, 68);
                    encodedStrings[50] = TextDecoder18.C("", (byte) 12, 67);
                    encodedStrings[51] = LabelCipher.D("", (byte) 12, 68);
                    encodedStrings[52] = TextDecoder07.A("", (byte) 12, 65);
                    encodedStrings[53] = TextDecoder08.A("", (byte) 12, 65);
                    encodedStrings[54] = TextDecoder15.E("", (byte) 12, 69);
                    encodedStrings[55] = TextDecoder18.C("", (byte) 12, 67);
                    encodedStrings[56] = TextDecoder17.B("", (byte) 12, 66);
                    encodedStrings[57] = TextDecoder04.A("", (byte) 12, 65);
                    encodedStrings[58] = TextDecoder03.C("", (byte) 12, 67);
                    encodedStrings[59] = TextDecoder14.C("", (byte) 12, 67);
                    break;
                }
                case 2: {
                    encodedStrings[0] = LabelCipher.B("", (byte) 12, 66);
                    break;
                }
                case 4: {
                    encodedStrings[0] = TextDecoder11.D("", (byte) 12, 68);
                    break;
                }
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the crypto calls get through without being declared, because
            // sneakyThrow's type parameter makes the compiler treat them as unchecked.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Login core bound to the Bukkit plugin.
     */

    private static long seed;
    private static long salt;
    /**
     * stringIndex, stringMask and stringKey feed decryptSite59 in reset. The index is ANDed with
     * the mask before the call.
     */
    private static int stringIndex;
    private static long mask;
    private static long key;
    private static int flags = 0 >>> 195 | 0 << ~195 + 1;
    private static int stringMask;
    private static long stringKey;
    private static String[] strings;
    private static long offset;
    /**
     * Shut down and cleared by reset, and returned by getSession.
     */
    private EventBus session;

    // Bootstrap for the string call sites; it is looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType mt) {
        // Looks up a static method of this class whose name is built from a byte array and whose
        // type is parsed from a decoded descriptor using this class's loader. asType adapts it to
        // mt, the type the caller asked for, so CallSiteCell.site's check that the target type
        // equals that requested type passes.
        try {
            return new MutableCallSite(lookup.findStatic(BukkitLoginCore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder.decode("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b",
                    (byte) 78, 66), BukkitLoginCore.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception error) {
            // Any failure in the lookup or the conversion becomes a RuntimeException. Its message
            // joins decoded text, the requested name s, a decoded separator and mt, and it keeps
            // the original exception as its cause.
            throw new RuntimeException(TextDecoder.decode("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04ee\u04e9\u04e8\u04c3\u04d3\u04ea\u04e8\u04f4\u04cf\u04f3\u04de\u04f0\u04f0\u04ff\u04da\u0175",
                    (byte) 78, 65) + s
                    + SymbolDecoder.decode("\u0155", (byte) 78, 66)
                    + mt.toString(), error);
        }
    }

    /**
     * Runs the whole of onEnable again. The null checks on eventBus, pendingTask and linkedTask,
     * and the sticky ready flag, decide what is reused and what is rebuilt.
     */
    @Override
    public void handle(PluginEvent event) {
        onEnable();
    }

    /**
     * Returns null unless session has been set; reset clears it.
     */
    @Override
    public EventBus getSession() {
        return session;
    }

    /**
     * Returns null until an onEnable run finds the message plugin.
     */
    public MessageSender getConfig() {
        return config;
    }

    /**
     * Shuts down session and eventBus first and sets each to null, so a second reset does not shut
     * them down twice. pendingTask stays set, so a later reset unregisters the channel again.
     */
    @Override
    public void reset() {
        if (session != null) {
            session.shutdown();
            session = null;
        }
        if (eventBus != null) {
            eventBus.shutdown();
            eventBus = null;
        }
        if (pendingTask != null) {
            // The channel name comes from the decryptSite59 call site and uses the masked
            // stringIndex and stringKey.
            plugin.getPlatformMessaging().unregister(decryptSite59(stringIndex & stringMask, stringKey));
        }
        // Setting this to null is what lets the next onEnable run create and register a new
        // Settings and PluginListener.
        linkedTask = null;
    }

    /**
     * The unchecked cast to T is erased at run time, so the original Throwable is thrown
     * unchanged. At the call site T is inferred as RuntimeException, so the caller needs no throws
     * clause, and its throw statement is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site on first use and stores it in cell 0. It then invokes the current target
     * with the index and key and returns the resulting String. Cell 1 is taken by bootstrapHandle,
     * so lookupStringN for N of 1 or more uses cell N + 1.
     */
    private static String lookupString0(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's Lookup, a one-character name and siteType().
                // If two threads get here together, both run the bootstrap but keep stores only
                // the first result, so both use the same site.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. A stored error is thrown on every later call, so
                // linking is never retried for this cell.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // linked.get() is inside the try, so a stored LinkageError raised by get is rethrown
            // here unchanged, the same way errors from the target are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every Throwable from the target, checked or not, is handed to CallSiteCell.pass, and the
            // method throws what pass returns.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches, in cell 1, the handle for the static bootstrap c that every site method uses, so the
     * reflective lookup runs at most once unless two threads race on the first call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BukkitLoginCore.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure becomes the matching LinkageError and is stored, so
                // later calls throw the same error.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // get throws a stored error; otherwise it returns the cached handle to c.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c, (Lookup, String, MethodType) returning Object. findStatic needs
     * an exact match, so changing c's parameters or return type without changing this type makes
     * the lookup fail.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) String shape of the invokeExact calls in the site methods.
     * CallSiteCell.site compares the linked target's type against this value.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 because cell 1 holds the bootstrap handle. Each site method has its own cell and
     * its own name, so each one links separately.
     */
    private static String lookupString1(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3, with the same link-then-invoke steps as lookupString0.
     */
    private static String lookupString2(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4; a stored LinkageError in this cell affects only this method.
     */
    private static String lookupString3(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString4(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString5(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString6(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString7(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString8(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10; the bootstrap handle is shared with every other site, so a failure stored in cell 1
     * reaches this method too.
     */
    private static String lookupString9(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString10(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString11(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString12(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString13(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString14(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16; it follows the same pattern, so any change to the cell layout must keep the numbers
     * unique.
     */
    private static String lookupString15(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString16(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString17(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString18(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString19(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString20(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22, again one cell per method and no sharing between methods.
     */
    private static String lookupString21(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString22(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString23(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString24(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString25(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString26(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String lookupString27(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 29, the last of the lookupString methods; decryptSite29 continues at cell 30.
     */
    private static String lookupString28(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    /**
     * Same link-then-invoke steps as lookupString0, with named locals, in cell 30. decryptSiteN
     * uses cell N + 1, following on from the lookupString methods.
     */
    private static String decryptSite29(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                // If the bootstrap handle failed earlier, this call throws the stored
                // LinkageError. The catch below then stores that same error in cell 30, so this
                // site also fails on every later call.
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                // The varargs array is the Lookup, the name and the type, and site passes these
                // three on to c.
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ed7", type);
                cell = CallSiteCell.keep(30, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(30, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            // invokeExact requires the call's symbolic type, (int, long)String, to match the
            // target exactly; that is why the result is cast to String. site() has already matched
            // the target against siteType(), so a mismatch here can only come from
            // siteType() returning some other type. The target is read on each call, so a
            // retargeted site takes effect.
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 31, with a name of its own.
     */
    private static String decryptSite30(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eda", type);
                cell = CallSiteCell.keep(31, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(31, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite31(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3edd", type);
                cell = CallSiteCell.keep(32, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(32, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite32(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee0", type);
                cell = CallSiteCell.keep(33, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(33, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 34; as with every site method, a failed link is stored and never retried.
     */
    private static String decryptSite33(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee3", type);
                cell = CallSiteCell.keep(34, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(34, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite34(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee6", type);
                cell = CallSiteCell.keep(35, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(35, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite35(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee9", type);
                cell = CallSiteCell.keep(36, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite36(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eec", type);
                cell = CallSiteCell.keep(37, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite37(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eef", type);
                cell = CallSiteCell.keep(38, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 39, same pattern.
     */
    private static String decryptSite38(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef2", type);
                cell = CallSiteCell.keep(39, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite39(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef5", type);
                cell = CallSiteCell.keep(40, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite40(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef8", type);
                cell = CallSiteCell.keep(41, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite41(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3efb", type);
                cell = CallSiteCell.keep(42, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite42(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3efe", type);
                cell = CallSiteCell.keep(43, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 44; the target is read from the site on each call instead of being cached.
     */
    private static String decryptSite43(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f01", type);
                cell = CallSiteCell.keep(44, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite44(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f04", type);
                cell = CallSiteCell.keep(45, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite45(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f07", type);
                cell = CallSiteCell.keep(46, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite46(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f0a", type);
                cell = CallSiteCell.keep(47, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite47(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f0d", type);
                cell = CallSiteCell.keep(48, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 49, same pattern.
     */
    private static String decryptSite48(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f10", type);
                cell = CallSiteCell.keep(49, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite49(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f13", type);
                cell = CallSiteCell.keep(50, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite50(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f16", type);
                cell = CallSiteCell.keep(51, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite51(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f19", type);
                cell = CallSiteCell.keep(52, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite52(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f1c", type);
                cell = CallSiteCell.keep(53, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 54, same pattern.
     */
    private static String decryptSite53(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f1f", type);
                cell = CallSiteCell.keep(54, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite54(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f22", type);
                cell = CallSiteCell.keep(55, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite55(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f25", type);
                cell = CallSiteCell.keep(56, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite56(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f28", type);
                cell = CallSiteCell.keep(57, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(57, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite57(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f2b", type);
                cell = CallSiteCell.keep(58, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(58, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 59, same pattern.
     */
    private static String decryptSite58(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f2e", type);
                cell = CallSiteCell.keep(59, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(59, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Cell 60, the last one, is within the 61 cells that CallSiteCell allocates. Its name string
     * equals the one lookupString0 uses, but it links into its own cell, so it gets a separate
     * CallSite.
     */
    private static String decryptSite59(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.siteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3e80", type);
                cell = CallSiteCell.keep(60, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(60, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // One lazily linked call site per slot; a linkage failure is stored and rethrown on each use.
    private static final class CallSiteCell {
        /**
         * Sixty-one slots: cell 0 for lookupString0, cell 1 for the bootstrap handle, and cells 2
         * to 60 for the other site methods. Any index of 61 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(61);
        /**
         * At each call site exactly one of value and error is meaningful: value when linking
         * succeeded, error when it failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds while the slot is empty, so the first cell stored wins,
         * including a failure cell. Whatever a thread passes in, it gets back the cell that is
         * actually stored.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored failure is thrown on every call. Because the same error object is thrown each
         * time, its stack trace shows where linking failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks the result before it is cached.
         * Anything that is not a CallSite causes a ClassCastException, which is then wrapped as a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                // arguments[2] is the requested MethodType. A target of any other type would make
                // the later invokeExact fail, so the mismatch is reported now, at link time.
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unchanged. Any
                // other Throwable is wrapped in BootstrapMethodError, which is itself a
                // LinkageError, so the site methods' catch stores it.
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
         * then invokes it. The result goes through identity for the class in arguments[2], and an
         * incompatible result surfaces as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. If its cause is already a
         * LinkageError, that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks that follow replace it for
            // the three exception types they name; for example, a NoSuchMethodException with
            // message m becomes a NoSuchMethodError with message m.
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself, so the reflective detail stays visible in the stack trace.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Rethrows its argument unchanged through an unchecked cast; T is inferred as
         * RuntimeException at each call site, so checked exceptions need no declaration there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
