/*
 * Builds four message tables for one connection state, one per enum family (MessageKey, LogLevel,
 * MessageIdRef, MessageKey2), and serves formatted text from them. The constructor runs
 * checkFiles. That pass loads each enum constant from the data folder file or the resource files,
 * then from its default, and stores it through ReportSettings.put. An existing data file that
 * fails the pass is renamed to a backup and the load runs again. Fixed texts come from the site$
 * methods. Each one lazily links a call site to a(int, long), which decrypts and caches one slot
 * of a static table filled during class initialization.
 */
package com.prisarel.login;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold state only in the four tables, the data folder file and the connection state. The
 * static string arrays and the link cells are shared by every instance.
 */
public class TranslationBundle {

    /**
     * Cache of plain texts indexed like encryptedStrings. A slot stays null until a(int, long)
     * first decrypts it, and that text is then returned on every later call for the slot.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts, filled by initStrings during class initialization. a reads slot i
     * directly, so i must lie between 0 and 46.
     */
    private static String[] encryptedStrings;

    /**
     * Table for MessageKey values, sized to MessageKey.values().length. logFile(ConfigFile,
     * MessageKey), resolveValue and the failure path of checkFiles write it; formatKey,
     * collectLinesKey and collectLinesKeyB read it.
     */
    private final RecordArray keySeedD;
    /**
     * Table for LogLevel values. collectLines and the LogLevel failure path of checkFiles write
     * it; formatLog, collectLinesLog and collectLinesLogB read it.
     */
    private final RecordArray keySeedA;
    /**
     * Table for MessageIdRef values, written by logFile(ConfigFile, ConfigFile, MessageIdRef) and
     * read by getChatMessage.
     */
    private final RecordArray keySeedB;
    /**
     * Table for MessageKey2 values, written by checkFilesLog and read by getKeyValue.
     */
    private final RecordArray keySeedE;
    /**
     * Set by its field initializer, which runs before the static block, to Integer.reverse(0) = 0.
     * The constructor passes it as the first argument of the lookup that names the data folder
     * file.
     */
    private static int constA = Integer.reverse(0);
    /**
     * Also set before the static block. The constructor XORs it with constD2 (4) to form the seed
     * for that same lookup.
     */
    private static long constB3 = Long.reverse(-7106540714235510982L);
    /**
     * File in ctx's data folder. Every lookup that uses it reads it before the resource files, and
     * a failed check renames it to a backup.
     */
    private final ConfigFile dataFileHolder;
    /**
     * Its code fills the four table-name patterns and its fileName names the resources and the
     * header. resolveValue compares it against ALTERNATE and ALTERNATE_SECONDARY to pick which
     * generated texts to write.
     */
    private final ConnectionState2 connectionState;

    /**
     * Int constants, each set once in the static block. They serve as array indexes, array sizes,
     * split-length checks, string-length bounds and nonzero flags, so each must keep the value its
     * expression yields.
     */
    private static int constEf;
    private static int constH;
    private static int constGm;
    private static int constEw;
    private static int constEa;
    private static int constGp;
    private static int constBq;
    private static int constEh;
    private static int constFw;
    private static int constBv;
    private static int constBu;
    private static int constFo;
    private static int constAc;
    private static int constBp;
    private static int constBl;
    private static int constFa;
    private static int constEv;
    private static int constDr;
    private static int constGd;
    private static int constBi;
    private static int constFe;
    private static int constJ;
    private static int constEb;
    private static int constGa;
    private static int constDb;
    private static int constCl;
    private static int constGv;
    private static int constFv;
    private static int constCo;
    private static int constW;
    private static int constCi;
    private static int constDx;
    private static int constEu;
    private static int constFt;
    private static int constCt;
    private static int constR;
    private static int constCh;
    private static int constDy;
    private static int constDp;
    private static int constDe;
    private static int constCw;
    private static int constV;
    private static int constDm;
    private static int constEi;
    private static int constEe;
    private static int constAo;
    private static int constAw;
    private static int constDd;
    private static int constQ;
    private static int constBk;
    private static int constBc;
    private static int constFh;
    private static int constCe;
    private static int constGe;
    private static int constDf;
    private static int constCn;
    private static int constDz;
    private static int constFl;
    private static int constEr;
    private static int constEn;
    private static int constDu;
    private static int constBj;
    private static int constDi;
    private static int constE;
    private static int constGn;
    private static int constBd;
    private static int constAu;
    private static int constF2;
    private static int constBf;
    private static int constDq;
    private static int constU;
    private static int constCx;
    private static int constEc;
    private static int constBo;
    private static int constBa;
    private static int constDl;
    private static int constGb;
    private static int constAq;
    private static int constAz;
    private static int constEd;
    private static int constGs;
    private static int constAp;
    private static int constN;
    private static int constAt;
    private static int constFs;
    private static int constY;
    private static int constAh;
    private static int constEx;
    private static int constGx;
    private static int constGw;
    private static int constEs;
    private static int constFu;
    private static int constBs;
    private static int constEm;
    private static int constGo;
    private static int constAe;
    private static int constGf;
    private static int constDs;
    private static int constFg;
    private static int constAk;
    private static int constEq;
    private static int constBr;
    private static int constGt;
    private static int constEy;
    private static int constBy;
    private static int constFx;
    private static int constM;
    private static int constAn;
    private static int constFz;
    private static int constI;
    private static int constFk;
    private static int constBh;
    private static int constFj;
    private static int constGj;
    private static int constFm;
    private static int constO;
    private static int constAd;
    private static int constCq;
    private static int constEl;
    private static int constCk;
    private static int constFp;
    private static int constGr;
    private static int constX;
    private static int constGi;
    private static int constS;
    private static int constGg;
    private static int constAb;
    private static int constFd;
    private static int constBt;
    private static int constFi;
    private static int constCb;
    private static int constDa;

    /**
     * Long constants, all set in the static block. They are the seeds passed as the second
     * argument of the site$ methods, either directly or XORed in pairs.
     */
    private static long constCv;
    private static long constAr;
    private static long constGh;
    private static long constP;
    private static long constBn;
    private static long constAm;
    private static long constFr;
    private static long constCm;
    private static long constDk;
    private static long constBx;
    private static long constFq;
    private static long constAx;
    private static long constEk;
    private static long constEp;
    private static long constCj;
    private static long constCa;
    private static long constL;
    private static long constDn;
    private static long constD2;
    private static long constGu;
    private static long constFb;
    private static long constCc;
    private static long constFf;
    private static long constAj;
    private static long constBg;
    private static long constCf;
    private static long constEg;
    private static long constAi;
    private static long constCz;
    private static long constEj;
    private static long constFy;
    private static long constZ;
    private static long constAv;
    private static long constDj;
    private static long constAa;
    private static long constT;
    private static long constK;
    private static long constDw;
    private static long constCd;
    private static long constGq;
    private static long constDt;
    private static long constDc;
    private static long constDo;
    private static long constDv;
    private static long constBm;
    private static long constBw;
    private static long constEt;
    private static long constDh;
    private static long constAy;
    private static long constBb;
    private static long constBe;
    private static long constCg;
    private static long constGk;
    private static long constAs;
    private static long constBz;
    private static long constDg;
    private static long constEo;
    private static long constAl;
    private static long constCr;
    private static long constAf;
    private static long constCy;
    private static long constGc;
    private static long constFc;
    private static long constAg;
    private static long constEz;
    private static long constFn;
    private static long constCp;
    private static long constC;
    private static long constG2;
    private static long constGl;
    private static long constCs;
    private static long constCu;

    static {
        // 2305843009213693952 is 2^61, and Long.reverse moves bit 61 to bit 2, so this constant
        // and every one built from the same literal equal 4. Callers XOR a seed with one of them,
        // and a(int, long) XORs with 4 again.
        constD2 = Long.reverse(2305843009213693952L);
        // The form x >>> n | x << ~n + 1 (or << -n) rotates x right by n mod 32, because int
        // shifts use only the low five bits. Here 227 mod 32 is 3 and -227 mod 32 is 29, so 8 >>>
        // 3 | 8 << 29 gives 1 | 0 = 1.
        constE = 8 >>> 227 | 8 << ~227 + 1;
        // Rotating -1 leaves all bits set, so constF2 is -1 and constE & constF2 in the
        // constructor is just constE, which is 1.
        constF2 = -1 >>> 54 | -1 << ~54 + 1;
        constG2 = Long.reverse(-4800697705021817030L);
        // & ~0 masks with all ones and leaves the value unchanged. 248 mod 32 is 24, so 2^24
        // rotated right by 24 gives 1.
        constH = (16777216 >>> 248 | 16777216 << -248) & ~0;
        constI = 0 >>> 63 | 0 << -63;
        constJ = 134217728 >>> 186 | 134217728 << ~186 + 1;
        constK = Long.reverse(-7106540714235510982L);
        constL = Long.reverse(2305843009213693952L);
        constM = (268435456 >>> 124 | 268435456 << -124) & ~0;
        constN = Integer.reverse(0);
        constO = 100663296 >>> 89 | 100663296 << -89;
        constP = Long.reverse(-4800697705021817030L);
        constQ = 64 >>> 102 | 64 << ~102 + 1;
        constR = (0 >>> 109 | 0 << ~109 + 1) & ~0;
        constS = Integer.reverse(536870912);
        constT = Long.reverse(-4800697705021817030L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1. constX, constDd and
        // constDl use this value as a true flag, the size of resolveValue's args and its one-part
        // split check.
        constU = Integer.reverse(Integer.MIN_VALUE);
        constV = Integer.reverse(0);
        constW = 0 >>> 51 | 0 << -51;
        constX = Integer.reverse(Integer.MIN_VALUE);
        constY = 640 >>> 103 | 640 << ~103 + 1;
        constZ = Long.reverse(-7106540714235510982L);
        constAa = Long.reverse(2305843009213693952L);
        constAb = Integer.reverse(1073741824);
        constAc = Integer.reverse(0);
        constAd = Integer.reverse(Integer.MIN_VALUE);
        constAe = (402653184 >>> 250 | 402653184 << -250) & ~0;
        constAf = Long.reverse(-7106540714235510982L);
        constAg = Long.reverse(2305843009213693952L);
        constAh = 58720256 >>> 151 | 58720256 << ~151 + 1;
        constAi = Long.reverse(-7106540714235510982L);
        constAj = Long.reverse(2305843009213693952L);
        // A shift by 0 leaves 8 unchanged, so constAk is 8, the first argument of the
        // constructor's second warning lookup.
        constAk = 8 >>> 0 | 8 << -0;
        constAl = Long.reverse(-7106540714235510982L);
        constAm = Long.reverse(2305843009213693952L);
        constAn = 4096 >>> 75 | 4096 << -75;
        constAo = 0 >>> 41 | 0 << -41;
        constAp = Integer.reverse(Integer.MIN_VALUE);
        constAq = (1207959552 >>> 155 | 1207959552 << ~155 + 1) & ~0;
        constAr = Long.reverse(-7106540714235510982L);
        constAs = Long.reverse(2305843009213693952L);
        constAt = 1310720 >>> 17 | 1310720 << ~17 + 1;
        constAu = (-1 >>> 82 | -1 << -82) & ~0;
        constAv = Long.reverse(-4800697705021817030L);
        constAw = Integer.reverse(-805306368);
        constAx = Long.reverse(-7106540714235510982L);
        constAy = Long.reverse(2305843009213693952L);
        constAz = (201326592 >>> 88 | 201326592 << -88) & ~0;
        // Integer.reverse(-1) is -1, an all-ones mask, so constAz & constBa in formatLog keeps
        // constAz unchanged.
        constBa = Integer.reverse(-1);
        constBb = Long.reverse(-4800697705021817030L);
        constBc = (6656 >>> 137 | 6656 << -137) & ~0;
        constBd = (-1 >>> 187 | -1 << -187) & ~0;
        constBe = Long.reverse(-4800697705021817030L);
        constBf = Integer.reverse(1879048192);
        constBg = Long.reverse(-4800697705021817030L);
        constBh = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        constBi = Integer.reverse(0);
        constBj = 268435456 >>> 60 | 268435456 << ~60 + 1;
        constBk = Integer.reverse(0);
        constBl = (61440 >>> 236 | 61440 << -236) & ~0;
        constBm = Long.reverse(-7106540714235510982L);
        constBn = Long.reverse(2305843009213693952L);
        constBo = Integer.reverse(0);
        constBp = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        constBq = Integer.reverse(0);
        constBr = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
        constBs = Integer.reverse(0);
        constBt = 64 >>> 230 | 64 << -230;
        constBu = 0 >>> 149 | 0 << ~149 + 1;
        constBv = (262144 >>> 14 | 262144 << ~14 + 1) & ~0;
        constBw = Long.reverse(-7106540714235510982L);
        constBx = Long.reverse(2305843009213693952L);
        constBy = (557056 >>> 239 | 557056 << -239) & ~0;
        constBz = Long.reverse(-7106540714235510982L);
        constCa = Long.reverse(2305843009213693952L);
        constCb = 603979776 >>> 217 | 603979776 << -217;
        constCc = Long.reverse(-7106540714235510982L);
        constCd = Long.reverse(2305843009213693952L);
        constCe = 2490368 >>> 241 | 2490368 << -241;
        constCf = Long.reverse(-7106540714235510982L);
        constCg = Long.reverse(2305843009213693952L);
        constCh = (0 >>> 241 | 0 << -241) & ~0;
        constCi = (2621440 >>> 177 | 2621440 << -177) & ~0;
        constCj = Long.reverse(-4800697705021817030L);
        constCk = Integer.reverse(0);
        constCl = Integer.reverse(-1476395008);
        constCm = Long.reverse(-4800697705021817030L);
        constCn = Integer.reverse(1744830464);
        constCo = Integer.reverse(-1);
        constCp = Long.reverse(-4800697705021817030L);
        constCq = 6029312 >>> 242 | 6029312 << -242;
        constCr = Long.reverse(-7106540714235510982L);
        constCs = Long.reverse(2305843009213693952L);
        constCt = (3072 >>> 231 | 3072 << ~231 + 1) & ~0;
        constCu = Long.reverse(-7106540714235510982L);
        constCv = Long.reverse(2305843009213693952L);
        constCw = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        constCx = Integer.reverse(-1744830464);
        constCy = Long.reverse(-7106540714235510982L);
        constCz = Long.reverse(2305843009213693952L);
        constDa = Integer.reverse(0);
        constDb = 832 >>> 5 | 832 << -5;
        constDc = Long.reverse(-4800697705021817030L);
        constDd = Integer.reverse(Integer.MIN_VALUE);
        constDe = 0 >>> 225 | 0 << ~225 + 1;
        constDf = Integer.reverse(-671088640);
        constDg = Long.reverse(-7106540714235510982L);
        constDh = Long.reverse(2305843009213693952L);
        constDi = Integer.reverse(939524096);
        constDj = Long.reverse(-7106540714235510982L);
        constDk = Long.reverse(2305843009213693952L);
        constDl = Integer.reverse(Integer.MIN_VALUE);
        constDm = Integer.reverse(-1207959552);
        constDn = Long.reverse(-7106540714235510982L);
        constDo = Long.reverse(2305843009213693952L);
        // 2^23 rotated right by 22 (86 mod 32) gives 2. resolveValue rewrites the stored template
        // only when its second split yields two parts.
        constDp = 8388608 >>> 86 | 8388608 << ~86 + 1;
        constDq = Integer.reverse(0);
        constDr = Integer.reverse(2013265920);
        constDs = Integer.reverse(-1);
        constDt = Long.reverse(-4800697705021817030L);
        constDu = (4063232 >>> 145 | 4063232 << ~145 + 1) & ~0;
        constDv = Long.reverse(-7106540714235510982L);
        constDw = Long.reverse(2305843009213693952L);
        constDx = Integer.reverse(0);
        // Integer.reverse(2^30) is 2, the part count resolveValue requires before it extracts
        // text.
        constDy = Integer.reverse(1073741824);
        constDz = Integer.reverse(0);
        // 2^28 rotated right by 28 (252 mod 32) gives 1, so resolveValue needs its first part to
        // be longer than one character. constEb and constEc below also come to 1 the same way.
        constEa = 268435456 >>> 252 | 268435456 << -252;
        constEb = 2048 >>> 75 | 2048 << ~75 + 1;
        constEc = 134217728 >>> 91 | 134217728 << ~91 + 1;
        constEd = 0 >>> 137 | 0 << -137;
        constEe = Integer.reverse(67108864);
        constEf = (-1 >>> 14 | -1 << ~14 + 1) & ~0;
        constEg = Long.reverse(-4800697705021817030L);
        constEh = 131072 >>> 177 | 131072 << -177;
        constEi = 33792 >>> 74 | 33792 << ~74 + 1;
        constEj = Long.reverse(-7106540714235510982L);
        constEk = Long.reverse(2305843009213693952L);
        constEl = 0 >>> 142 | 0 << -142;
        // 2^25 rotated right by 25 is 1, the offset resolveValue adds to the last marker index
        // before taking the substring.
        constEm = (33554432 >>> 25 | 33554432 << -25) & ~0;
        constEn = (35651584 >>> 244 | 35651584 << -244) & ~0;
        constEo = Long.reverse(-7106540714235510982L);
        constEp = Long.reverse(2305843009213693952L);
        constEq = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        constEr = Integer.reverse(0);
        constEs = (587202560 >>> 24 | 587202560 << -24) & ~0;
        constEt = Long.reverse(-4800697705021817030L);
        constEu = (0 >>> 244 | 0 << -244) & ~0;
        constEv = (0 >>> 105 | 0 << -105) & ~0;
        constEw = Integer.reverse(0);
        constEx = Integer.reverse(0);
        constEy = 9 >>> 62 | 9 << -62;
        constEz = Long.reverse(-4800697705021817030L);
        constFa = (2424832 >>> 176 | 2424832 << -176) & ~0;
        constFb = Long.reverse(-7106540714235510982L);
        constFc = Long.reverse(2305843009213693952L);
        constFd = Integer.reverse(1677721600);
        constFe = (-1 >>> 150 | -1 << ~150 + 1) & ~0;
        constFf = Long.reverse(-4800697705021817030L);
        constFg = Integer.reverse(0);
        constFh = Integer.reverse(Integer.MIN_VALUE);
        constFi = 0 >>> 105 | 0 << ~105 + 1;
        constFj = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        // 2^26 rotated right by 26 (90 mod 32) gives 1, so the default stored after a failed
        // MessageKey load is put with the flag true. constFv below is 1 in the same way.
        constFk = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
        constFl = 79872 >>> 171 | 79872 << ~171 + 1;
        constFm = Integer.reverse(-1);
        constFn = Long.reverse(-4800697705021817030L);
        constFo = 0 >>> 149 | 0 << ~149 + 1;
        constFp = Integer.reverse(335544320);
        constFq = Long.reverse(-7106540714235510982L);
        constFr = Long.reverse(2305843009213693952L);
        constFs = 0 >>> 249 | 0 << ~249 + 1;
        constFt = 0 >>> 144 | 0 << -144;
        constFu = Integer.reverse(0);
        constFv = 65536 >>> 48 | 65536 << -48;
        constFw = Integer.reverse(-1811939328);
        constFx = -1 >>> 25 | -1 << ~25 + 1;
        constFy = Long.reverse(-4800697705021817030L);
        constFz = 0 >>> 64 | 0 << -64;
        constGa = 172032 >>> 172 | 172032 << -172;
        constGb = Integer.reverse(-1);
        constGc = Long.reverse(-4800697705021817030L);
        constGd = Integer.reverse(0);
        constGe = Integer.reverse(0);
        constGf = 0 >>> 18 | 0 << ~18 + 1;
        constGg = Integer.reverse(-738197504);
        constGh = Long.reverse(-4800697705021817030L);
        constGi = Integer.reverse(0);
        constGj = (88 >>> 193 | 88 << ~193 + 1) & ~0;
        constGk = Long.reverse(-7106540714235510982L);
        constGl = Long.reverse(2305843009213693952L);
        constGm = Integer.reverse(0);
        constGn = (0 >>> 246 | 0 << -246) & ~0;
        constGo = 0 >>> 131 | 0 << ~131 + 1;
        constGp = (-805306366 >>> 220 | -805306366 << ~220 + 1) & ~0;
        constGq = Long.reverse(-4800697705021817030L);
        constGr = Integer.reverse(0);
        constGs = Integer.reverse(1946157056);
        constGt = (-1 >>> 7 | -1 << -7) & ~0;
        constGu = Long.reverse(-4800697705021817030L);
        constGv = 0 >>> 33 | 0 << -33;
        constGw = Integer.reverse(-201326592);
        // Integer.reverse(-201326592) is 47. The set bits of 0xF4000000 at positions 31, 30, 29,
        // 28 and 26 land at 0, 1, 2, 3 and 5, and 1+2+4+8+32 = 47, which gives one slot per site$
        // method.
        constGx = Integer.reverse(-201326592);
        // Both arrays must exist before initStrings runs. The slots written there run from 0 to
        // 46, which fits these sizes.
        decryptedStrings = new String[constGw];
        encryptedStrings = new String[constGx];
        // Runs last in the static block so that every constant and both arrays are ready. Any
        // throwable inside it is rethrown and so fails class initialization.
        initStrings();
    }

    /**
     * Returns the lines stored in keySeedA for a list-typed LogLevel, filled with args by the
     * level's formatLines. A non-list level throws IllegalStateException. Its text is the level
     * followed by slot 13 of the string table, because 6656 rotated right by 9 is 13 and masking
     * with -1 keeps it.
     */
    public List<String> collectLinesLog(LogLevel level, Object... args) {
        if (!level.isList) throw new IllegalStateException(level + site$0(constBc & constBd, constBe));
        return level.formatLines(this.keySeedA, args);
    }

    /**
     * Counterpart of collectLinesLog for single-value levels. It formats the stored text with args
     * through keySeedA and rejects list-typed levels with IllegalStateException.
     */
    public String formatLog(LogLevel level, Object... args) {
        if (level.isList) throw new IllegalStateException(level + site$1(constAz & constBa, constBb));
        return level.format(this.keySeedA, args);
    }

    /**
     * Loads one MessageIdRef entry as a ChatMessage2, using the first element of its key path. It
     * reads from dataFile when useDataFile is set and otherwise from the data folder file. The
     * entry's default is used if the result is still null.
     */
    private void logFile(ConfigFile file, ConfigFile dataFile, MessageIdRef messageId) {
        String id = messageId.keyPath.getKeys()[constEu];
        ChatMessage2 message = ChatMessage2.load(id, messageId.useDataFile ? dataFile : this.dataFileHolder);
        // Only entries that do not use dataFile get a second attempt from file, and only when the
        // data folder copy reports that it is not valid.
        if (!messageId.useDataFile && !message.isValid()) {
            message = ChatMessage2.load(id, file);
        }

        if (message == null) {
            message = (ChatMessage2) messageId.getDefault();
        }

        // constEv is 0, since rotating 0 still gives 0, so the flag passed here is false, unlike
        // the true flag that logFile passes for MessageKey values.
        ReportSettings.put(messageId, this.keySeedB, message, constEv != 0);
    }

    /**
     * Reads the value stored for messageId in keySeedB. The cast holds because every write to that
     * table in this class stores a ChatMessage2.
     */
    public ChatMessage2 getChatMessage(MessageIdRef messageId) {
        return (ChatMessage2) messageId.getValue(this.keySeedB);
    }

    /**
     * Lines for a list-typed MessageKey, formatted with args by formatLines from keySeedD. A
     * non-list key throws IllegalStateException.
     */
    public List<String> collectLinesKey(MessageKey messageId, Object... args) {
        if (!(messageId.isList)) throw new IllegalStateException(messageId + site$2(constAt & constAu, constAv));
        return messageId.formatLines(this.keySeedD, args);
    }

    /**
     * Same list check and table as collectLinesKey, but the lines are built through
     * formatLinesRaw.
     */
    public List<String> collectLinesKeyB(MessageKey messageId, Object... args) {
        if (!(messageId.isList)) throw new IllegalStateException(messageId + site$3(constAw, constAx ^ constAy));
        return messageId.formatLinesRaw(this.keySeedD, args);
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            // constC is assigned here and not in the static block's earlier steps, so its value
            // exists only once initStrings runs.
            constC = 6700270318805452473L;
            long seed = constC ^ 0xcac88f51a2845aL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (int) (seed >>> 56);

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (int) (seed << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // With len at 1 the loop body runs once with i = 0, so case 0 is the branch that fills
            // the table: 47 slots, 0 through 46, one per site$ method.
            int len = 1;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[45] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[46] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable undeclMsg) {
            // rethrow$ throws its argument unchecked and never returns. The leading throw only
            // tells the compiler that this path ends here.
            throw rethrow$(undeclMsg);
        }
    }

    /**
     * !(!isList) is just isList, so list-typed keys are rejected and single-value keys are
     * formatted with args from keySeedD.
     */
    public String formatKey(MessageKey messageId, Object... args) {
        if (!(!messageId.isList)) throw new IllegalStateException(messageId + site$4(constAq, constAr ^ constAs));
        return messageId.format(this.keySeedD, args);
    }

    /**
     * MessageKey2 counterpart of the MessageIdRef loader. It reads a KeyValuePair by the first key
     * from dataFile or the data folder file, and falls back to file only when the data folder copy
     * is null. It then falls back to the default and stores the result in keySeedE.
     */
    private void checkFilesLog(ConfigFile file, ConfigFile dataFile, MessageKey2 messageId) {
        String id = messageId.keyPath.getKeys()[constEw];
        KeyValuePair entry = MessageKey2.load(id, messageId.useDataFile ? dataFile : this.dataFileHolder);
        if (!messageId.useDataFile && entry == null) {
            entry = MessageKey2.load(id, file);
        }

        if (entry == null) {
            entry = (KeyValuePair) messageId.getDefault();
        }

        // constEx is Integer.reverse(0) = 0, so this put passes false as well.
        ReportSettings.put(messageId, this.keySeedE, entry, constEx != 0);
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one string.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // When a caller built its seed with a constant equal to 4, this XOR with 4 clears that bit
        // again. The result is then XORed with the same fixed mask that initStrings applies to
        // constC.
        long seed2 = seed ^ 4 ^ 0xcac88f51a2845aL;
        // Decrypts a slot only on first use. Later calls return the cached text with no cipher
        // work, so the cost is paid once per slot.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // If either factory lookup fails, the checked exception is replaced by a
                // RuntimeException whose text comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 26, 65));
            }
            byte[] key = new byte[8];
            // The key is seed2 in big-endian byte order: byte 0 is bits 63 to 56 and byte k is
            // seed2 << 8k >>> 56. For seed2 = 0x0102030405060708 this yields {1, 2, 3, 4, 5, 6, 7,
            // 8}.
            key[0] = (byte) (int) (seed2 >>> 56);

            for (int cursor = 1; cursor < 8; ++cursor) {
                key[cursor] = (byte) (int) (seed2 << cursor * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, built fresh for each
            // decryption.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Padding or block-size errors from doFinal reach the caller as the declared
            // exceptions.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    /**
     * Loads every entry of the four enum families in this order: MessageKey, LogLevel,
     * MessageIdRef, MessageKey2. Each entry sits in its own try, so one bad entry does not stop
     * the rest, and the method returns false if any load threw.
     */
    private boolean checkFiles(ConfigFile file, ConfigFile dataFile) {
        File currentFile = this.dataFileHolder.getFile();
        // constFg is 0, so the log call gets an empty argument array. The message is two fixed
        // texts placed around the data file's name.
        FileUtil.info(site$5(constFa, constFb ^ constFc) + currentFile.getName() + site$6(constFd & constFe, constFf), new Object[constFg]);
        boolean valid = true;

        // MessageKey loads read the data folder file first and then file. A failure stores the
        // key's defaultValue, so formatKey still finds a value.
        MessageKey[] keys = MessageKey.values();
        int keyCount = keys.length;
        for (int index = constFi; index < keyCount; ++index) {
            MessageKey key = keys[index];

            try {
                this.logFile(file, key);
            } catch (Exception e) {
                valid = false;
                ReportSettings.put(key, this.keySeedD, key.defaultValue, constFk != 0);
                // The error names the first key path element (constFo is 0) and the data file, and
                // passes the exception for logging.
                FileUtil.error(site$7(constFl & constFm, constFn) + key.keyPath.getKeys()[constFo] + site$8(constFp, constFq ^ constFr) + currentFile.getName(), e, new Object[constFs]);
            }
        }

        // LogLevel values are read only from dataFile, not from the data folder file. On failure
        // the level's default is stored.
        LogLevel[] levels = LogLevel.values();
        int levelCount = levels.length;
        for (int index = constFt; index < levelCount; ++index) {
            LogLevel level = levels[index];

            try {
                this.collectLines(dataFile, level);
            } catch (Exception e) {
                valid = false;
                ReportSettings.put(level, this.keySeedA, level.getDefault(), constFv != 0);
                FileUtil.error(site$9(constFw & constFx, constFy) + level.keyPath.getKeys()[constFz] + site$10(constGa & constGb, constGc) + currentFile.getName(), e, new Object[constGd]);
            }
        }

        // For MessageIdRef and MessageKey2 a failure only logs. Unlike the two loops above, no
        // default is stored here.
        MessageIdRef[] refs = MessageIdRef.values();
        int refCount = refs.length;
        for (int index = constGe; index < refCount; ++index) {
            MessageIdRef ref = refs[index];

            try {
                this.logFile(file, dataFile, ref);
            } catch (Exception e) {
                valid = false;
                FileUtil.error(site$11(constGg, constGh) + ref.keyPath.getKeys()[constGi] + site$12(constGj, constGk ^ constGl) + currentFile.getName(), e, new Object[constGm]);
            }
        }

        MessageKey2[] entries = MessageKey2.values();
        int entryCount = entries.length;
        for (int index = constGn; index < entryCount; ++index) {
            MessageKey2 entry = entries[index];

            try {
                this.checkFilesLog(file, dataFile, entry);
            } catch (Exception e) {
                valid = false;
                FileUtil.error(site$13(constGp, constGq) + entry.keyPath.getKeys()[constGr] + site$14(constGs & constGt, constGu) + currentFile.getName(), e, new Object[constGv]);
            }
        }

        // One failed entry anywhere makes the result false. In the constructor that leads to a
        // backup and a rebuild of an existing data file.
        return valid;
    }

    /**
     * Reads the KeyValuePair stored for id in keySeedE. checkFilesLog is the only writer of that
     * table in this class, and it stores KeyValuePair values.
     */
    public KeyValuePair getKeyValue(MessageKey2 id) {
        return (KeyValuePair) id.getValue(this.keySeedE);
    }

    /**
     * Creates the data folder file handle and the four tables, and loads the resource twice. It
     * then either builds a missing data file or checks an existing one, backing it up and
     * rebuilding it when the check fails, and closes both resource handles at the end.
     */
    TranslationBundle(CommandSource2 ctx, ConnectionState2 connectionState, String suffix) {
        this.connectionState = connectionState;
        // The name comes from site$15, placed in ctx's data folder, and suffix is handed to
        // ConfigFile unchanged.
        this.dataFileHolder = new ConfigFile(new File(ctx.getDataFolder() + File.separator + site$15(com.prisarel.login.TranslationBundle.constA, com.prisarel.login.TranslationBundle.constB3 ^ com.prisarel.login.TranslationBundle.constD2), suffix));
        // Each table name is a format pattern filled with connectionState.code, and each table is
        // sized to the number of constants in the enum family it holds.
        this.keySeedD = new RecordArray(String.format(site$16(com.prisarel.login.TranslationBundle.constE & com.prisarel.login.TranslationBundle.constF2, com.prisarel.login.TranslationBundle.constG2), new Object[]{connectionState.code}), MessageKey.values().length);
        this.keySeedA = new RecordArray(String.format(site$17(com.prisarel.login.TranslationBundle.constJ, com.prisarel.login.TranslationBundle.constK ^ com.prisarel.login.TranslationBundle.constL), new Object[]{connectionState.code}), LogLevel.values().length);
        this.keySeedB = new RecordArray(String.format(site$18(com.prisarel.login.TranslationBundle.constO, com.prisarel.login.TranslationBundle.constP), new Object[]{connectionState.code}), com.prisarel.login.MessageIdRef.values().length);
        this.keySeedE = new RecordArray(String.format(site$19(com.prisarel.login.TranslationBundle.constS, com.prisarel.login.TranslationBundle.constT), new Object[]{connectionState.code}), com.prisarel.login.MessageKey2.values().length);
        // constW is 0 and constX is 1, so the same resource name is loaded once with false and
        // once with true. checkFiles reads LogLevel values only from the second copy.
        ConfigFile file = StringCrypt.loadResource(connectionState.fileName, com.prisarel.login.TranslationBundle.constW != 0);
        ConfigFile dataFile = StringCrypt.loadResource(connectionState.fileName, com.prisarel.login.TranslationBundle.constX != 0);
        // A missing data file is built from scratch. The warning, with fileName and the state as
        // arguments, is logged only if that build had failures.
        if (!this.dataFileHolder.exists()) {
            if (!this.checkFilesRename(file, dataFile)) {
                FileUtil.warn(site$20(com.prisarel.login.TranslationBundle.constY, com.prisarel.login.TranslationBundle.constZ ^ com.prisarel.login.TranslationBundle.constAa), new Object[]{connectionState.fileName, connectionState});
            }
        } else if (!this.checkFiles(file, dataFile)) {
            File backup = FileIo.uniqueFile(new File(this.dataFileHolder.getFile().getParentFile(), suffix + site$21(com.prisarel.login.TranslationBundle.constAe, com.prisarel.login.TranslationBundle.constAf ^ com.prisarel.login.TranslationBundle.constAg)), FileIo.baseName(this.dataFileHolder.getFile()) + site$22(com.prisarel.login.TranslationBundle.constAh, com.prisarel.login.TranslationBundle.constAi ^ com.prisarel.login.TranslationBundle.constAj));
            // If the rename fails, the constructor returns at once and keeps the tables as the
            // failed check filled them.
            if (!this.dataFileHolder.getFile().renameTo(backup)) {
                return;
            }

            // This second pass sets the header and reloads every entry, warning again if any load
            // still fails.
            if (!this.checkFilesRename(file, dataFile)) {
                FileUtil.warn(site$23(com.prisarel.login.TranslationBundle.constAk, com.prisarel.login.TranslationBundle.constAl ^ com.prisarel.login.TranslationBundle.constAm), new Object[]{connectionState.fileName, connectionState});
            }
        }

        // Both resource handles are closed here, after every table has been filled.
        file.close();
        dataFile.close();
    }

    /**
     * Builds a value for the MessageKey entries that the ConfigStrings switch map sends to case 1
     * or 2, and returns null for every other key.
     */
    @Nullable
    private String resolveValue(MessageKey messageId) {
        switch (ConfigStrings.$SwitchMap$com$prisarel$login$MessageKey[messageId.ordinal()]) {
            case 1:
            case 2: {
                // PRIMARY maps to PRIMARY_TEMPLATE, and any other key reaching this case maps to
                // SECONDARY_TEMPLATE.
                MessageKey key = messageId == MessageKey.PRIMARY ? MessageKey.PRIMARY_TEMPLATE : MessageKey.SECONDARY_TEMPLATE;
                // constBu is 0, so presence is tested on the template's first key path element,
                // and only in the data folder file.
                if (!this.dataFileHolder.contains(key.keyPath.getKeys()[constBu])) {
                    // When the template is absent, generated texts are written straight into
                    // keySeedD for both the template and the message. ALTERNATE and
                    // ALTERNATE_SECONDARY get one set of texts and every other state gets another.
                    // All four puts pass false, since their flag constants are 0.
                    if (this.connectionState != ConnectionState2.ALTERNATE && this.connectionState != ConnectionState2.ALTERNATE_SECONDARY) {
                        ReportSettings.put(key, this.keySeedD, site$24(constCl, constCm) + (messageId == MessageKey.PRIMARY ? site$25(constCn & constCo, constCp) : site$26(constCq, constCr ^ constCs)) + site$27(constCt, constCu ^ constCv), constCw != 0);
                        ReportSettings.put(messageId, this.keySeedD, site$28(constCx, constCy ^ constCz), constDa != 0);
                    } else {
                        ReportSettings.put(key, this.keySeedD, site$29(constBv, constBw ^ constBx) + (messageId == MessageKey.PRIMARY ? site$30(constBy, constBz ^ constCa) : site$31(constCb, constCc ^ constCd)) + site$32(constCe, constCf ^ constCg), constCh != 0);
                        ReportSettings.put(messageId, this.keySeedD, site$33(constCi, constCj), constCk != 0);
                    }

                    // logFile(ConfigFile, MessageKey) compares this return value against site$45's
                    // text to decide whether to stop without storing anything itself.
                    return site$34(constDb, constDc);
                }

                // constDd is 1 and constDe is 0, so the template is formatted with the single
                // fixed argument taken from site$35.
                Object[] args = new Object[constDd];
                args[constDe] = site$35(constDf, constDg ^ constDh);
                String msg = this.formatKey(key, args);
                // Splits on the first separator. If that yields one part (constDl is 1, so no
                // separator was found), the second separator is tried. A two-part result (constDp
                // is 2) also rewrites the stored template by replacing one fixed text with
                // another.
                String[] pcs = msg.split(site$36(constDi, constDj ^ constDk));
                if (pcs.length == constDl) {
                    pcs = msg.split(site$37(constDm, constDn ^ constDo));
                    if (pcs.length == constDp) {
                        ReportSettings.put(key, this.keySeedD, key.format(this.keySeedD, new Object[constDq]).replace(site$38(constDr & constDs, constDt), site$39(constDu, constDv ^ constDw)), constDx != 0);
                    }
                }

                // Extraction needs exactly two parts (constDy is 2), each longer than one
                // character (constEa and constEc are 1). pcs may come from either split.
                if (pcs.length == constDy && pcs[constDz].length() > com.prisarel.login.TranslationBundle.constEa && pcs[constEb].length() > com.prisarel.login.TranslationBundle.constEc) {
                    // first is the last position of one marker in part 0, and last is the first
                    // position of another marker in part 1. last must be above 0 so that the slice
                    // taken from part 1 is not empty.
                    int first = pcs[constEd].lastIndexOf(site$40(constEe & constEf, constEg));
                    int last = pcs[constEh].indexOf(site$41(constEi, constEj ^ constEk));
                    if (first >= 0 && last > 0) {
                        // The result is part 0 from one position past first, a fixed joiner, then
                        // part 1 up to last. For example, with part 0 of length 6, first = 2 and
                        // last = 3, it takes 3 characters from part 0 and 3 from part 1.
                        return pcs[constEl].substring(first + com.prisarel.login.TranslationBundle.constEm) + site$42(constEn, constEo ^ constEp) + pcs[constEq].substring(constEr, last);
                    }
                }

                // A template that does not fit the two-part shape gets a fixed fallback text
                // instead of null.
                return site$43(constEs, constEt);
            }
            default:
                return null;
        }
    }

    /**
     * Stores a LogLevel's value in keySeedA from the first key path element that file holds, or
     * else from the level's default. Only the given file is consulted, never the data folder file.
     */
    private void collectLines(ConfigFile file, LogLevel level) {
        if (level.isList) {
            List<String> targetKey = null;
            String[] keys = level.keyPath.getKeys();
            int keyCount = keys.length;

            // The assignment sits in the loop condition, so the body is empty and the loop stops
            // on the first non-null list. Keys are tried in path order from index 0 (constBq).
            for (int index = com.prisarel.login.TranslationBundle.constBq; index < keyCount && (targetKey = file.getStringList(keys[index], null)) == null; ++index) {
                ;
            }

            // An empty list counts as missing and is replaced by the default. For single values
            // below, only null is replaced, so an empty string is kept.
            if (targetKey == null || targetKey.isEmpty()) {
                targetKey = (List) level.getDefault();
            }

            // constBr is 65536 rotated right by 16 (80 mod 32), which is 1, so the flag is true.
            // constBt below is also 1, since 64 rotated right by 6 (230 mod 32) gives 1.
            ReportSettings.put(level, this.keySeedA, targetKey, constBr != 0);
        } else {
            String targetKey = null;
            String[] keys = level.keyPath.getKeys();
            int keyCount = keys.length;

            for (int index = com.prisarel.login.TranslationBundle.constBs; index < keyCount && (targetKey = file.getString(keys[index])) == null; ++index) {
                ;
            }

            if (targetKey == null) {
                targetKey = (String) level.getDefault();
            }

            ReportSettings.put(level, this.keySeedA, targetKey, constBt != 0);
        }

    }

    /**
     * Sets the data folder file's header to a fixed text followed by the resource name, then runs
     * the full checkFiles pass and returns its result.
     */
    private boolean checkFilesRename(ConfigFile file, ConfigFile dataFile) {
        this.dataFileHolder.setHeader(site$44(constEy, constEz) + this.connectionState.fileName);
        return this.checkFiles(file, dataFile);
    }

    /**
     * Fills one MessageKey slot in keySeedD by trying every key path element in the data folder
     * file first and only then in file. List keys fall back to defaultValue when missing or empty,
     * and single-value keys also get a chance from resolveValue before the resource is read.
     */
    private void logFile(ConfigFile file, MessageKey messageId) {
        if (messageId.isList) {
            List<String> list = null;
            String[] keys = messageId.keyPath.getKeys();
            int keyCount = keys.length;

            // The first key that yields a non-null list wins, so earlier path elements take
            // priority over later ones.
            for (int index = com.prisarel.login.TranslationBundle.constBh; index < keyCount; ++index) {
                String message = keys[index];
                if ((list = this.dataFileHolder.getStringList(message, null)) != null) {
                    break;
                }
            }

            // Checked only after every data folder key misses, so a list in the data folder file
            // always beats one in the resource.
            if (list == null) {
                String[] fallbackKeys = messageId.keyPath.getKeys();
                int fallbackCount = fallbackKeys.length;

                for (int index = com.prisarel.login.TranslationBundle.constBi; index < fallbackCount && (list = file.getStringList(fallbackKeys[index], null)) == null; ++index) {
                    ;
                }
            }

            if (list == null || list.isEmpty()) {
                list = (List) messageId.defaultValue;
            }

            // constBj is 2^28 rotated right by 28 (60 mod 32), which is 1, so the flag is true.
            ReportSettings.put(messageId, this.keySeedD, list, constBj != 0);
        } else {
            String targetKey = null;
            String[] keys = messageId.keyPath.getKeys();
            int keyCount = keys.length;

            for (int index = com.prisarel.login.TranslationBundle.constBk; index < keyCount; ++index) {
                String key = keys[index];
                if ((targetKey = this.dataFileHolder.getString(key)) != null) {
                    break;
                }
            }

            // resolveValue runs only when the data folder file lacks the value, and its result is
            // kept in targetKey. When it equals site$45's text, the method returns without storing
            // anything here.
            if (targetKey == null && site$45(constBl, constBm ^ constBn).equals(targetKey = this.resolveValue(messageId))) {
                return;
            }

            // A non-null result from resolveValue, other than that text, skips the resource lookup
            // and is stored directly.
            if (targetKey == null) {
                keys = messageId.keyPath.getKeys();
                keyCount = keys.length;

                for (int index = com.prisarel.login.TranslationBundle.constBo; index < keyCount && (targetKey = file.getString(keys[index])) == null; ++index) {
                    ;
                }
            }

            if (targetKey == null) {
                targetKey = (String) messageId.defaultValue;
            }

            // constBp is 2^30 rotated right by 30, which is 1, so this put passes true.
            ReportSettings.put(messageId, this.keySeedD, targetKey, constBp != 0);
        }

    }

    /**
     * Same list-only check as collectLinesLog on keySeedA, but the lines are built through
     * formatLinesRaw.
     */
    public List<String> collectLinesLogB(LogLevel messageId, Object... args) {
        if (!messageId.isList) throw new IllegalStateException(messageId + site$46(constBf, constBg));
        return messageId.formatLinesRaw(this.keySeedA, args);
    }

    // Binds each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        // The target is a(int, long), found by findStatic and adapted with asType to the caller's
        // type, so each site$ method passes (int, long) and gets a String back.
        try {
            return new MutableCallSite(lookup.findStatic(com.prisarel.login.TranslationBundle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 68, 69), com.prisarel.login.TranslationBundle.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // A failed lookup becomes a RuntimeException naming the requested name and type, with
            // the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 68, 70) + invokedName + StringDecoder7.C("", (byte) 68, 67) + invokedType.toString(), e);
        }
    }

    /**
     * Casts to the type variable T, which erasure turns into no cast at all, so any Throwable,
     * checked or not, is thrown as it is without a throws clause. The RuntimeException return type
     * lets callers write throw rethrow$(e).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * On first call, links cell 0: it builds a call site from handle$0's bootstrap with type (int,
     * long) -> String, stores it with Linkage.keep, then invokes its target with p0 and p1. It
     * supplies collectLinesLog's error text.
     */
    private static String site$0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        // A LinkageError is stored in the cell too, so every later call rethrows the same error
        // instead of retrying the link.
        if (linked == null) try {
            // keep uses compare-and-set, so if two threads link at once, both continue with
            // whichever Linkage reached the cell first.
            linked = Linkage.keep(0, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the parameter types and
            // the (String) cast supply. get() rethrows a stored LinkageError here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, unchanged and unchecked, including
            // the checked exceptions that a declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap shape given by
     * type$0. Every site$ method passes this handle to Linkage.site.
     */
    private static MethodHandle handle$0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.TranslationBundle.class, "", type$0()), null);
        } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError, so it can be stored
            // and rethrown like any other link error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the same shape as bootstrap in this class.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the shape of a and of every site$ method. Linkage.site checks each
     * built call site against it.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and supplies formatLog's error text. It links in the same way as site$0.
     */
    private static String site$1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(2, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and supplies collectLinesKey's error text.
     */
    private static String site$2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            linked = Linkage.keep(3, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and supplies collectLinesKeyB's error text.
     */
    private static String site$3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) try {
            linked = Linkage.keep(4, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and supplies formatKey's error text.
     */
    private static String site$4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) try {
            linked = Linkage.keep(5, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, the text placed before the file name in checkFiles' info message.
     */
    private static String site$5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) try {
            linked = Linkage.keep(6, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7, the text placed after the file name in that info message.
     */
    private static String site$6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) try {
            linked = Linkage.keep(7, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8, the text placed before the key in the MessageKey failure message.
     */
    private static String site$7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) try {
            linked = Linkage.keep(8, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9, the text between the key and the file name in the MessageKey failure message.
     */
    private static String site$8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) try {
            linked = Linkage.keep(9, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10, the text placed before the key in the LogLevel failure message.
     */
    private static String site$9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) try {
            linked = Linkage.keep(10, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11, the text before the file name in the LogLevel failure message.
     */
    private static String site$10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) try {
            linked = Linkage.keep(11, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12, the text placed before the key in the MessageIdRef failure message.
     */
    private static String site$11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) try {
            linked = Linkage.keep(12, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13, the text before the file name in the MessageIdRef failure message.
     */
    private static String site$12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) try {
            linked = Linkage.keep(13, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14, the text placed before the key in the MessageKey2 failure message.
     */
    private static String site$13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) try {
            linked = Linkage.keep(14, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15, the text before the file name in the MessageKey2 failure message.
     */
    private static String site$14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) try {
            linked = Linkage.keep(15, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16, the data folder file name the constructor builds.
     */
    private static String site$15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) try {
            linked = Linkage.keep(16, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17, the name pattern for keySeedD.
     */
    private static String site$16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) try {
            linked = Linkage.keep(17, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18, the name pattern for keySeedA.
     */
    private static String site$17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) try {
            linked = Linkage.keep(18, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19, the name pattern for keySeedB.
     */
    private static String site$18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) try {
            linked = Linkage.keep(19, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20, the name pattern for keySeedE.
     */
    private static String site$19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) try {
            linked = Linkage.keep(20, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21, the warning logged when building a missing data file has failures.
     */
    private static String site$20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) try {
            linked = Linkage.keep(21, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22, the text appended to suffix to name the backup folder.
     */
    private static String site$21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) try {
            linked = Linkage.keep(22, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23, the text appended to the base name of the backup file.
     */
    private static String site$22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) try {
            linked = Linkage.keep(23, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24, the warning logged when the rebuild after a backup has failures.
     */
    private static String site$23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) try {
            linked = Linkage.keep(24, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25, the first part of the template text written for states other than the two
     * alternates.
     */
    private static String site$24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) try {
            linked = Linkage.keep(25, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26, the middle text used for PRIMARY in that template.
     */
    private static String site$25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) try {
            linked = Linkage.keep(26, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27, the middle text used for other keys in that template.
     */
    private static String site$26(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) try {
            linked = Linkage.keep(27, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28, the closing part of that template.
     */
    private static String site$27(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) try {
            linked = Linkage.keep(28, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 29, the message value written alongside that template.
     */
    private static String site$28(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) try {
            linked = Linkage.keep(29, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 30, the first part of the template written for ALTERNATE and ALTERNATE_SECONDARY.
     */
    private static String site$29(int p0, long p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) try {
            linked = Linkage.keep(30, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 31, the middle text used for PRIMARY in the alternate template.
     */
    private static String site$30(int p0, long p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) try {
            linked = Linkage.keep(31, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 32, the middle text used for other keys in the alternate template.
     */
    private static String site$31(int p0, long p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) try {
            linked = Linkage.keep(32, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 33, the closing part of the alternate template.
     */
    private static String site$32(int p0, long p1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) try {
            linked = Linkage.keep(33, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 34, the message value written with the alternate template.
     */
    private static String site$33(int p0, long p1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) try {
            linked = Linkage.keep(34, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 35, the value resolveValue returns after writing generated texts.
     */
    private static String site$34(int p0, long p1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) try {
            linked = Linkage.keep(35, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 36, the single argument used to format the template.
     */
    private static String site$35(int p0, long p1) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) try {
            linked = Linkage.keep(36, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 37, the first split separator.
     */
    private static String site$36(int p0, long p1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) try {
            linked = Linkage.keep(37, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 38, the second split separator.
     */
    private static String site$37(int p0, long p1) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) try {
            linked = Linkage.keep(38, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 39, the text replaced in the stored template.
     */
    private static String site$38(int p0, long p1) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) try {
            linked = Linkage.keep(39, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(39, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 40, the replacement text for that rewrite.
     */
    private static String site$39(int p0, long p1) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) try {
            linked = Linkage.keep(40, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(40, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 41, the marker searched with lastIndexOf in part 0.
     */
    private static String site$40(int p0, long p1) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) try {
            linked = Linkage.keep(41, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(41, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 42, the marker searched with indexOf in part 1.
     */
    private static String site$41(int p0, long p1) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) try {
            linked = Linkage.keep(42, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(42, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 43, the joiner placed between the two extracted slices.
     */
    private static String site$42(int p0, long p1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) try {
            linked = Linkage.keep(43, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(43, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 44, resolveValue's fallback when the template does not have two usable parts.
     */
    private static String site$43(int p0, long p1) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) try {
            linked = Linkage.keep(44, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(44, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 45, the header prefix set by checkFilesRename.
     */
    private static String site$44(int p0, long p1) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) try {
            linked = Linkage.keep(45, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(45, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 46, the text logFile compares against resolveValue's result before stopping early.
     */
    private static String site$45(int p0, long p1) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) try {
            linked = Linkage.keep(46, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(46, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 47 and supplies collectLinesLogB's error text.
     */
    private static String site$46(int p0, long p1) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) try {
            linked = Linkage.keep(47, Linkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(47, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one link result per cell: either a value (a call site or a handle) or the LinkageError
     * met while linking. A cell is not replaced once it has been set.
     */
    private static final class Linkage {

        /**
         * 48 cells: cell 1 for handle$0, and cells 0 and 2 to 47 for site$0 through site$46.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new Linkage only if the cell is still empty, then returns the cell's content,
         * so callers that lose a race get the winner's result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, and otherwise returns the value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type), then checks that the result is a
         * CallSite whose target type equals arguments[2]. Any Error passes through, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Returns the cause directly when it is already a LinkageError. Otherwise it maps the
         * reflective exception to a LinkageError subtype and keeps the cause, or the exception
         * itself, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            // error starts as IncompatibleClassChangeError and is replaced when the exception is
            // an IllegalAccessException, NoSuchMethodException or NoSuchFieldException.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$. Every site$ method uses it to pass on what its
         * target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
