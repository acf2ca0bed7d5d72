package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import java.util.concurrent.TimeUnit;

/**
 * All state here is static and set up in the static block below. The JVM runs that block once, on
 * first use of the class, and holds the class-initialization lock while it runs, so no other
 * thread sees the fields half-assigned through normal access. If the block throws, the class
 * becomes unusable: the first failure surfaces as ExceptionInInitializerError and later uses as
 * NoClassDefFoundError.
 */
import com.prisarel.login.lib.guava.common.base.Throwables;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
public class CallSiteStrings2 extends Bindable<PluginHost<?>> {

    /**
     * These slots are not final, so each holds its default 0 or 0L until its assignment in the
     * static block runs. Any code that reads a slot during class initialization, before that
     * assignment, sees zero rather than the computed value.
     */
    private static int slotLd;
    private static int slotKd;
    private static int slotY;
    private static int slotCv;
    private static long slotFa;
    private static int slotLf;
    private static int slotEm;
    private static long slotKr;
    private static long slotHt;
    private static long slotHz;
    private static long slotCp;
    private static long slotJz;
    private static long slotGr;
    private static int slotEg;
    private static long slotIv;
    private static long slotLg;
    private static long slotKl;
    private static long slotGh;
    private static int slotJp;
    private static int slotDe;
    private static long slotFx;
    private static int slotKw;
    private static int slotCb;
    private static long slotLy;
    private static int slotMs;
    private static long slotBo;
    private static int slotDx;
    private static int slotFg;
    private static int slotIf;
    private static int slotGx;
    private static long slotJw;
    private static int slotAi;
    private static long slotKo;
    private static long slotJr;
    private static int slotFp;
    private static int slotEl;
    private static int slotKp;
    private static int slotKq;
    private static int slotCj;
    private static long slotAz;
    private static long slotAt;
    private static int slotBm;
    private static long slotKh;
    private static int slotDd;
    private static int slotFj;
    private static int slotLn;
    private static long slotDu;
    private static int slotO;
    private static long slotIr;
    private static long slotHs;
    private static long slotMw;
    private static long slotFr;
    private static long slotLz;
    private static int slotMd;
    private static int slotHn;
    private static long slotFu;
    private static int slotDz;
    private static long slotEs;
    private static long slotGy;
    private static long slotMr;
    private static int slotGv;
    private static int slotFb;
    private static int slotNc;
    private static long slotIq;
    private static int slotDa;
    private static long slotCt;
    private static long slotIb;
    private static long slotD;
    private static long slotMn;
    private static int slotKu;
    private static long slotNj;
    private static long slotAq;
    private static int slotHu;
    private static long slotIm;
    private static long slotGw;
    private static long slotHc;
    private static long slotMb;
    private static long slotCi;
    private static int slotHi;
    private static long slotHg;
    private static long slotAa;
    private static int slotIw;
    private static long slotCh;
    private static int slotQ;
    private static long slotDi;
    private static long slotHy;
    private static int slotIa;
    private static long slotEn;
    private static int slotBh;
    private static int slotJq;
    private static long slotFo;
    private static long slotKv;
    private static long slotDl;
    private static int slotHd;
    private static long slotCl;
    private static long slotIn;
    private static int slotKg;
    private static int slotIh;
    private static long slotIe;
    private static long slotHo;
    private static long slotJe;
    private static int slotJl;
    private static long slotLo;
    private static long slotFl;
    private static long slotJb;
    private static int slotMm;
    private static long slotMk;
    private static long slotGq;
    private static int slotHf;
    private static long slotKc;
    private static long slotBv;
    private static int slotLb;
    private static long slotHq;
    private static long slotGk;
    private static int slotEf;
    private static long slotCe;
    private static int slotDj;
    private static int slotGf;
    private static long slotHv;
    private static int slotBk;
    private static long slotLt;
    private static int slotEr;
    private static long slotGa;
    private static int slotIo;
    private static int slotCf;
    private static int slotNb;
    private static int slotDm;
    private static long slotEh;
    private static int slotGc;
    private static int slotEd;
    private static long slotFi;
    private static int slotFv;
    private static long slotGz;
    private static long slotBj;
    private static int slotMj;
    private static long slotEq;
    private static int slotGj;
    private static int slotAs;
    private static int slotFm;
    private static long slotLw;
    private static int slotEo;
    private static int slotLr;
    private static int slotKj;
    private static int slotGt;
    private static long slotMe;
    private static long slotBi;
    private static long slotMu;
    private static long slotDk;
    private static long slotBn;
    private static long slotIy;
    private static int slotHa;
    private static long slotDf;
    private static int slotDs;
    private static int slotMz;
    private static int slotB;
    private static long slotKb;
    private static long slotLm;
    private static long slotHh;
    private static int slotMf;
    private static long slotNi;
    private static long slotJn;
    private static int slotGs;
    /**
     * Final, and assigned on the last line of the static block, after initEncodedStrings()
     * returns. Anything that reads it while that call is still running sees null.
     */
    private static final Cache<String, Long> cache;
    private static int slotCr;
    private static long slotHw;
    private static long slotAx;
    private static int slotAk;
    private static int slotEa;
    private static int slotFs;
    private static long slotGu;
    private static long slotHk;
    private static long slotNg;
    private static long slotAj;
    private static int slotHp;
    private static int slotBe;
    private static int slotBu;
    private static long slotX;
    private static int slotDp;
    private static long slotFh;
    private static int slotJx;
    private static long slotCq;
    private static long slotIj;
    private static int slotCx;
    private static long slotKs;
    private static long slotJy;
    private static long slotKy;
    private static long slotFq;
    private static int slotLx;
    private static int slotIl;
    private static int slotCu;
    private static int slotEz;
    private static int slotCn;
    private static int slotMv;
    private static long slotAo;
    private static int slotAp;
    private static int slotJd;
    private static long slotHe;
    private static long slotS;
    private static long slotJt;
    /**
     * Its length comes from slotNk, and every entry starts as null. An index at or beyond slotNk
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decodedCache;
    private static long slotT;
    private static long slotCa;
    private static int slotGo;
    private static int slotAv;
    private static int slotDv;
    private static int slotBz;
    private static int slotGd;
    private static int slotIs;
    private static long slotMx;
    private static int slotNh;
    private static long slotMy;
    private static int slotEw;
    private static int slotHr;
    private static int slotDw;
    private static int slotMp;
    private static int slotJg;
    private static int slotCs;
    private static int slotEp;
    private static int slotKf;
    private static int slotIp;
    private static int slotFf;
    private static long slotLs;
    private static long slotLj;
    private static int slotIz;
    private static int slotBx;
    private static int slotFk;
    private static long slotJh;
    private static int slotDt;
    private static long slotEv;
    private static int slotJs;
    private static long slotGn;
    private static long slotEt;
    private static int slotCk;
    private static int slotBq;
    private static int slotGp;
    private static long slotHm;
    /**
     * Its length comes from slotNl. It must exist before initEncodedStrings() runs, or writing
     * into it would throw NullPointerException.
     */
    private static String[] encodedStrings2;
    private static int slotBp;
    private static int slotNl;
    private static long slotKi;
    private static int slotLl;
    private static long slotFw;
    private static long slotBg;
    private static int slotBt;
    private static long slotEk;
    private static long slotMl;
    private static int slotEc;
    private static long slotHb;
    private static int slotGb;
    private static int slotHl;
    private static int slotU;

    // Obfuscation constants; the string tables are sized here and filled by initEncodedStrings().
    static {
        // Java keeps only the low five bits of an int shift distance, so 52 acts as 20. Also ~52 +
        // 1 equals -52, which acts as 12. The form x >>> n | x << -n is therefore a right rotation
        // of x by n mod 32, the same result as Integer.rotateRight(x, n). The trailing & ~0 ANDs
        // with all ones and changes nothing, so lines with and without it compute alike.
        slotB = (-1 >>> 52 | -1 << ~52 + 1) & ~0;
        // Long.reverse mirrors all 64 bits, and applying it twice gives back the input. Many long
        // slots below receive Long.reverse of one of the same three literals, so they hold equal
        // values. Editing one line changes only that slot.
        slotD = Long.reverse(-7816382442237527213L);
        // Integer.reverse moves bit i to bit 31 - i. For example, reverse(Integer.MIN_VALUE) is 1,
        // reverse(-1) stays -1 and reverse(0) stays 0.
        slotG = Integer.reverse(Integer.MIN_VALUE);
        slotJ = 0 >>> 244 | 0 << ~244 + 1;
        slotO = Integer.reverse(Integer.MIN_VALUE);
        slotP = Long.reverse(-7816382442237527213L);
        slotQ = 16777216 >>> 215 | 16777216 << -215;
        slotS = Long.reverse(-6375230561478968493L);
        slotT = Long.reverse(3746994889972252672L);
        slotU = (192 >>> 38 | 192 << -38) & ~0;
        slotV = Long.reverse(-7816382442237527213L);
        slotW = Integer.reverse(536870912);
        slotX = Long.reverse(-7816382442237527213L);
        slotY = Integer.reverse(-1610612736);
        slotAa = Long.reverse(-7816382442237527213L);
        slotAc = Integer.reverse(1610612736);
        slotAd = Long.reverse(-6375230561478968493L);
        slotAe = Long.reverse(3746994889972252672L);
        slotAf = (1152 >>> 103 | 1152 << ~103 + 1) & ~0;
        slotAg = (7340032 >>> 52 | 7340032 << ~52 + 1) & ~0;
        slotAh = Long.reverse(-7816382442237527213L);
        slotAi = Integer.reverse(268435456);
        slotAj = Long.reverse(-7816382442237527213L);
        slotAk = 73728 >>> 109 | 73728 << -109;
        slotAl = Integer.reverse(-1);
        slotAm = Long.reverse(-7816382442237527213L);
        slotAn = 2560 >>> 40 | 2560 << -40;
        slotAo = Long.reverse(-7816382442237527213L);
        slotAp = (88 >>> 163 | 88 << -163) & ~0;
        slotAq = Long.reverse(-6375230561478968493L);
        slotAr = Long.reverse(3746994889972252672L);
        slotAs = Integer.reverse(805306368);
        slotAt = Long.reverse(-6375230561478968493L);
        slotAu = Long.reverse(3746994889972252672L);
        slotAv = 218103808 >>> 152 | 218103808 << ~152 + 1;
        slotAw = Integer.reverse(-1);
        slotAx = Long.reverse(-7816382442237527213L);
        slotAy = 1879048192 >>> 91 | 1879048192 << ~91 + 1;
        slotAz = Long.reverse(-6375230561478968493L);
        slotBa = Long.reverse(3746994889972252672L);
        slotBb = Integer.reverse(-268435456);
        slotBc = Long.reverse(-6375230561478968493L);
        slotBd = Long.reverse(3746994889972252672L);
        slotBe = Integer.reverse(134217728);
        slotBf = Long.reverse(-6375230561478968493L);
        slotBg = Long.reverse(3746994889972252672L);
        slotBh = (1088 >>> 166 | 1088 << -166) & ~0;
        slotBi = Long.reverse(-6375230561478968493L);
        slotBj = Long.reverse(3746994889972252672L);
        slotBk = (37748736 >>> 85 | 37748736 << -85) & ~0;
        slotBl = Long.reverse(-7816382442237527213L);
        slotBm = (4980736 >>> 210 | 4980736 << ~210 + 1) & ~0;
        slotBn = Long.reverse(-6375230561478968493L);
        slotBo = Long.reverse(3746994889972252672L);
        slotBp = Integer.reverse(0);
        slotBq = Integer.reverse(-1);
        slotBr = Integer.reverse(671088640);
        slotBs = Long.reverse(-7816382442237527213L);
        slotBt = Integer.reverse(0);
        slotBu = 44040192 >>> 213 | 44040192 << ~213 + 1;
        slotBv = Long.reverse(-6375230561478968493L);
        slotBw = Long.reverse(3746994889972252672L);
        slotBx = Integer.reverse(Integer.MIN_VALUE);
        slotBy = 2883584 >>> 81 | 2883584 << -81;
        slotBz = -1 >>> 207 | -1 << -207;
        slotCa = Long.reverse(-7816382442237527213L);
        slotCb = 256 >>> 199 | 256 << ~199 + 1;
        slotCc = Integer.reverse(-402653184);
        slotCd = Integer.reverse(-1);
        slotCe = Long.reverse(-7816382442237527213L);
        // Worked example of the rotation: 24 >>> 3 is 3. The shift 24 << -3 moves left by 29,
        // which pushes both set bits of 24 past bit 31. So slotCf ends up as 3.
        slotCf = 24 >>> 3 | 24 << -3;
        slotCg = Integer.reverse(402653184);
        slotCh = Long.reverse(-6375230561478968493L);
        slotCi = Long.reverse(3746994889972252672L);
        slotCj = (16 >>> 226 | 16 << ~226 + 1) & ~0;
        slotCk = 838860800 >>> 153 | 838860800 << ~153 + 1;
        slotCl = Long.reverse(-6375230561478968493L);
        slotCm = Long.reverse(3746994889972252672L);
        slotCn = 2560 >>> 41 | 2560 << ~41 + 1;
        slotCo = Integer.reverse(1476395008);
        slotCp = Long.reverse(-6375230561478968493L);
        slotCq = Long.reverse(3746994889972252672L);
        slotCr = (3 >>> 127 | 3 << ~127 + 1) & ~0;
        slotCs = (432 >>> 36 | 432 << ~36 + 1) & ~0;
        slotCt = Long.reverse(-7816382442237527213L);
        slotCu = Integer.reverse(-536870912);
        slotCv = (-1073741823 >>> 252 | -1073741823 << ~252 + 1) & ~0;
        slotCw = Long.reverse(-7816382442237527213L);
        slotCx = Integer.reverse(Integer.MIN_VALUE);
        slotCy = (4194304 >>> 85 | 4194304 << -85) & ~0;
        slotCz = Integer.reverse(-1207959552);
        slotDa = Integer.reverse(-1);
        slotDb = Long.reverse(-7816382442237527213L);
        slotDc = Integer.reverse(Integer.MIN_VALUE);
        slotDd = (0 >>> 16 | 0 << -16) & ~0;
        slotDe = (7864320 >>> 178 | 7864320 << ~178 + 1) & ~0;
        slotDf = Long.reverse(-7816382442237527213L);
        slotDg = Integer.reverse(-134217728);
        slotDh = Long.reverse(-6375230561478968493L);
        slotDi = Long.reverse(3746994889972252672L);
        slotDj = Integer.reverse(67108864);
        slotDk = Long.reverse(-6375230561478968493L);
        slotDl = Long.reverse(3746994889972252672L);
        slotDm = 2112 >>> 70 | 2112 << -70;
        slotDn = Long.reverse(-6375230561478968493L);
        slotDo = Long.reverse(3746994889972252672L);
        slotDp = Integer.reverse(1140850688);
        slotDq = Long.reverse(-6375230561478968493L);
        slotDr = Long.reverse(3746994889972252672L);
        slotDs = Integer.reverse(-1006632960);
        // Rotating all ones by any distance gives all ones again, so every line of the form -1 >>>
        // n | -1 << m yields -1.
        slotDt = -1 >>> 60 | -1 << -60;
        slotDu = Long.reverse(-7816382442237527213L);
        slotDv = Integer.reverse(Integer.MIN_VALUE);
        slotDw = Integer.reverse(603979776);
        slotDx = Integer.reverse(-1);
        slotDy = Long.reverse(-7816382442237527213L);
        slotDz = (148 >>> 194 | 148 << -194) & ~0;
        slotEa = -1 >>> 250 | -1 << -250;
        slotEb = Long.reverse(-7816382442237527213L);
        slotEc = Integer.reverse(1677721600);
        slotEd = (-1 >>> 236 | -1 << ~236 + 1) & ~0;
        slotEe = Long.reverse(-7816382442237527213L);
        slotEf = (10223616 >>> 210 | 10223616 << ~210 + 1) & ~0;
        slotEg = (-1 >>> 166 | -1 << -166) & ~0;
        slotEh = Long.reverse(-7816382442237527213L);
        slotEi = 655360 >>> 46 | 655360 << ~46 + 1;
        slotEj = Long.reverse(-6375230561478968493L);
        slotEk = Long.reverse(3746994889972252672L);
        slotEl = 335872 >>> 237 | 335872 << -237;
        slotEm = -1 >>> 159 | -1 << -159;
        slotEn = Long.reverse(-7816382442237527213L);
        slotEo = Integer.reverse(1006632960);
        slotEp = -1476395008 >>> 122 | -1476395008 << -122;
        slotEq = Long.reverse(-7816382442237527213L);
        slotEr = Integer.reverse(-738197504);
        slotEs = Long.reverse(-6375230561478968493L);
        slotEt = Long.reverse(3746994889972252672L);
        slotEu = Integer.reverse(872415232);
        slotEv = Long.reverse(-7816382442237527213L);
        slotEw = Integer.reverse(-1275068416);
        slotEx = Long.reverse(-6375230561478968493L);
        slotEy = Long.reverse(3746994889972252672L);
        slotEz = Integer.reverse(1946157056);
        slotFa = Long.reverse(-7816382442237527213L);
        slotFb = Integer.reverse(-201326592);
        slotFc = Long.reverse(-6375230561478968493L);
        slotFd = Long.reverse(3746994889972252672L);
        slotFe = 4194304 >>> 85 | 4194304 << -85;
        slotFf = Integer.reverse(Integer.MIN_VALUE);
        slotFg = 12 >>> 94 | 12 << -94;
        slotFh = Long.reverse(-6375230561478968493L);
        slotFi = Long.reverse(3746994889972252672L);
        slotFj = Integer.reverse(-1946157056);
        slotFk = (-1 >>> 18 | -1 << -18) & ~0;
        slotFl = Long.reverse(-7816382442237527213L);
        slotFm = -1879048191 >>> 59 | -1879048191 << -59;
        slotFn = Long.reverse(-6375230561478968493L);
        slotFo = Long.reverse(3746994889972252672L);
        slotFp = Integer.reverse(-872415232);
        slotFq = Long.reverse(-6375230561478968493L);
        slotFr = Long.reverse(3746994889972252672L);
        slotFs = 832 >>> 132 | 832 << ~132 + 1;
        slotFt = Long.reverse(-6375230561478968493L);
        slotFu = Long.reverse(3746994889972252672L);
        slotFv = -738197504 >>> 58 | -738197504 << -58;
        slotFw = Long.reverse(-6375230561478968493L);
        slotFx = Long.reverse(3746994889972252672L);
        slotFy = Integer.reverse(1811939328);
        slotFz = Integer.reverse(-1);
        slotGa = Long.reverse(-7816382442237527213L);
        slotGb = Integer.reverse(Integer.MIN_VALUE);
        slotGc = Integer.reverse(0);
        slotGd = 440 >>> 3 | 440 << ~3 + 1;
        slotGe = Long.reverse(-7816382442237527213L);
        slotGf = Integer.reverse(469762048);
        slotGg = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
        slotGh = Long.reverse(-7816382442237527213L);
        slotGi = (0 >>> 202 | 0 << -202) & ~0;
        slotGj = -469762048 >>> 58 | -469762048 << ~58 + 1;
        slotGk = Long.reverse(-6375230561478968493L);
        slotGl = Long.reverse(3746994889972252672L);
        slotGm = (1900544 >>> 207 | 1900544 << -207) & ~0;
        slotGn = Long.reverse(-7816382442237527213L);
        slotGo = 0 >>> 124 | 0 << -124;
        slotGp = (7733248 >>> 241 | 7733248 << ~241 + 1) & ~0;
        slotGq = Long.reverse(-6375230561478968493L);
        slotGr = Long.reverse(3746994889972252672L);
        slotGs = Integer.reverse(1006632960);
        slotGt = -1 >>> 247 | -1 << ~247 + 1;
        slotGu = Long.reverse(-7816382442237527213L);
        slotGv = 244 >>> 226 | 244 << -226;
        slotGw = Long.reverse(-7816382442237527213L);
        slotGx = Integer.reverse(2080374784);
        slotGy = Long.reverse(-6375230561478968493L);
        slotGz = Long.reverse(3746994889972252672L);
        slotHa = Integer.reverse(-67108864);
        slotHb = Long.reverse(-6375230561478968493L);
        slotHc = Long.reverse(3746994889972252672L);
        slotHd = (1073741824 >>> 24 | 1073741824 << ~24 + 1) & ~0;
        slotHe = Long.reverse(-7816382442237527213L);
        slotHf = Integer.reverse(-2113929216);
        slotHg = Long.reverse(-6375230561478968493L);
        slotHh = Long.reverse(3746994889972252672L);
        slotHi = Integer.reverse(1107296256);
        slotHj = Long.reverse(-6375230561478968493L);
        slotHk = Long.reverse(3746994889972252672L);
        slotHl = 201326593 >>> 90 | 201326593 << ~90 + 1;
        slotHm = Long.reverse(-7816382442237527213L);
        slotHn = Integer.reverse(570425344);
        slotHo = Long.reverse(-7816382442237527213L);
        slotHp = (282624 >>> 108 | 282624 << ~108 + 1) & ~0;
        slotHq = Long.reverse(-7816382442237527213L);
        slotHr = (-1073741816 >>> 125 | -1073741816 << ~125 + 1) & ~0;
        slotHs = Long.reverse(-6375230561478968493L);
        slotHt = Long.reverse(3746994889972252672L);
        slotHu = -1073741807 >>> 30 | -1073741807 << ~30 + 1;
        slotHv = Long.reverse(-6375230561478968493L);
        slotHw = Long.reverse(3746994889972252672L);
        slotHx = (576 >>> 195 | 576 << -195) & ~0;
        slotHy = Long.reverse(-6375230561478968493L);
        slotHz = Long.reverse(3746994889972252672L);
        slotIa = (37376 >>> 105 | 37376 << ~105 + 1) & ~0;
        slotIb = Long.reverse(-6375230561478968493L);
        slotIc = Long.reverse(3746994889972252672L);
        slotId = Integer.reverse(1375731712);
        slotIe = Long.reverse(-7816382442237527213L);
        slotIf = 150 >>> 129 | 150 << ~129 + 1;
        slotIg = Long.reverse(-7816382442237527213L);
        slotIh = Integer.reverse(838860800);
        slotIi = Long.reverse(-6375230561478968493L);
        slotIj = Long.reverse(3746994889972252672L);
        slotIk = 80 >>> 193 | 80 << ~193 + 1;
        slotIl = Integer.reverse(-1308622848);
        slotIm = Long.reverse(-6375230561478968493L);
        slotIn = Long.reverse(3746994889972252672L);
        slotIo = Integer.reverse(Integer.MIN_VALUE);
        slotIp = Integer.reverse(1912602624);
        slotIq = Long.reverse(-6375230561478968493L);
        slotIr = Long.reverse(3746994889972252672L);
        slotIs = Integer.reverse(1342177280);
        slotIt = Integer.reverse(-234881024);
        slotIu = Long.reverse(-6375230561478968493L);
        slotIv = Long.reverse(3746994889972252672L);
        slotIw = 20 >>> 254 | 20 << -254;
        slotIx = Long.reverse(-6375230561478968493L);
        slotIy = Long.reverse(3746994889972252672L);
        slotIz = Integer.reverse(-1979711488);
        slotJa = Long.reverse(-6375230561478968493L);
        slotJb = Long.reverse(3746994889972252672L);
        slotJc = 16384 >>> 237 | 16384 << -237;
        slotJd = Integer.reverse(1241513984);
        slotJe = Long.reverse(-6375230561478968493L);
        slotJf = Long.reverse(3746994889972252672L);
        slotJg = Integer.reverse(-905969664);
        slotJh = Long.reverse(-6375230561478968493L);
        slotJi = Long.reverse(3746994889972252672L);
        slotJj = Integer.reverse(704643072);
        slotJk = Long.reverse(-7816382442237527213L);
        slotJl = Integer.reverse(Integer.MIN_VALUE);
        slotJm = Integer.reverse(-1442840576);
        slotJn = Long.reverse(-6375230561478968493L);
        slotJo = Long.reverse(3746994889972252672L);
        slotJp = (1409024 >>> 110 | 1409024 << -110) & ~0;
        slotJq = Integer.reverse(-1);
        slotJr = Long.reverse(-7816382442237527213L);
        slotJs = Integer.reverse(-369098752);
        slotJt = Long.reverse(-7816382442237527213L);
        slotJu = Integer.reverse(436207616);
        slotJv = Long.reverse(-6375230561478968493L);
        slotJw = Long.reverse(3746994889972252672L);
        slotJx = Integer.reverse(-1711276032);
        slotJy = Long.reverse(-6375230561478968493L);
        slotJz = Long.reverse(3746994889972252672L);
        slotKa = (47185920 >>> 179 | 47185920 << -179) & ~0;
        slotKb = Long.reverse(-6375230561478968493L);
        slotKc = Long.reverse(3746994889972252672L);
        slotKd = 1456 >>> 100 | 1456 << -100;
        slotKe = Long.reverse(-7816382442237527213L);
        slotKf = Integer.reverse(-1073741824);
        slotKg = Integer.reverse(973078528);
        slotKh = Long.reverse(-6375230561478968493L);
        slotKi = Long.reverse(3746994889972252672L);
        slotKj = Integer.reverse(-1174405120);
        slotKk = (-1 >>> 145 | -1 << -145) & ~0;
        slotKl = Long.reverse(-7816382442237527213L);
        slotKm = 6016 >>> 198 | 6016 << -198;
        slotKn = Long.reverse(-6375230561478968493L);
        slotKo = Long.reverse(3746994889972252672L);
        slotKp = Integer.reverse(Integer.MIN_VALUE);
        slotKq = 2080374785 >>> 122 | 2080374785 << -122;
        slotKr = Long.reverse(-6375230561478968493L);
        slotKs = Long.reverse(3746994889972252672L);
        slotKt = (12 >>> 157 | 12 << ~157 + 1) & ~0;
        slotKu = Integer.reverse(-1);
        slotKv = Long.reverse(-7816382442237527213L);
        slotKw = -2080374783 >>> 58 | -2080374783 << ~58 + 1;
        slotKx = Long.reverse(-6375230561478968493L);
        slotKy = Long.reverse(3746994889972252672L);
        slotKz = Integer.reverse(1073741824);
        slotLa = Integer.reverse(0);
        slotLb = (32 >>> 229 | 32 << -229) & ~0;
        slotLc = (394264576 >>> 119 | 394264576 << -119) & ~0;
        slotLd = Integer.reverse(0);
        slotLe = Integer.reverse(Integer.MIN_VALUE);
        slotLf = (25690112 >>> 210 | 25690112 << ~210 + 1) & ~0;
        slotLg = Long.reverse(-6375230561478968493L);
        slotLh = Long.reverse(3746994889972252672L);
        slotLi = Integer.reverse(-973078528);
        slotLj = Long.reverse(-6375230561478968493L);
        slotLk = Long.reverse(3746994889972252672L);
        slotLl = Integer.reverse(637534208);
        slotLm = Long.reverse(-7816382442237527213L);
        slotLn = Integer.reverse(-1509949440);
        slotLo = Long.reverse(-6375230561478968493L);
        slotLp = Long.reverse(3746994889972252672L);
        slotLq = (65536 >>> 143 | 65536 << -143) & ~0;
        slotLr = 13369344 >>> 81 | 13369344 << ~81 + 1;
        slotLs = Long.reverse(-6375230561478968493L);
        slotLt = Long.reverse(3746994889972252672L);
        slotLu = Integer.reverse(-436207616);
        slotLv = (-1 >>> 164 | -1 << -164) & ~0;
        slotLw = Long.reverse(-7816382442237527213L);
        slotLx = Integer.reverse(369098752);
        slotLy = Long.reverse(-6375230561478968493L);
        slotLz = Long.reverse(3746994889972252672L);
        slotMa = Integer.reverse(-1778384896);
        slotMb = Long.reverse(-6375230561478968493L);
        slotMc = Long.reverse(3746994889972252672L);
        slotMd = Integer.reverse(1442840576);
        slotMe = Long.reverse(-7816382442237527213L);
        slotMf = (2 >>> 224 | 2 << -224) & ~0;
        slotMg = (28049408 >>> 210 | 28049408 << -210) & ~0;
        slotMh = Long.reverse(-6375230561478968493L);
        slotMi = Long.reverse(3746994889972252672L);
        slotMj = (28311552 >>> 114 | 28311552 << ~114 + 1) & ~0;
        slotMk = Long.reverse(-6375230561478968493L);
        slotMl = Long.reverse(3746994889972252672L);
        slotMm = 446464 >>> 140 | 446464 << ~140 + 1;
        slotMn = Long.reverse(-6375230561478968493L);
        slotMo = Long.reverse(3746994889972252672L);
        slotMp = -536870906 >>> 28 | -536870906 << -28;
        slotMq = Long.reverse(-6375230561478968493L);
        slotMr = Long.reverse(3746994889972252672L);
        slotMs = 116391936 >>> 20 | 116391936 << ~20 + 1;
        slotMt = Long.reverse(-6375230561478968493L);
        slotMu = Long.reverse(3746994889972252672L);
        slotMv = 896 >>> 227 | 896 << ~227 + 1;
        slotMw = Long.reverse(-6375230561478968493L);
        slotMx = Long.reverse(3746994889972252672L);
        // This literal is used for no other slot in this block, unlike the repeated long constants
        // around it.
        slotMy = Long.reverse(1711367858400788480L);
        slotMz = Integer.reverse(0);
        slotNa = (1 >>> 160 | 1 << ~160 + 1) & ~0;
        slotNb = 947912704 >>> 55 | 947912704 << -55;
        slotNc = -1 >>> 166 | -1 << -166;
        slotNd = Long.reverse(-7816382442237527213L);
        slotNe = (14942208 >>> 209 | 14942208 << ~209 + 1) & ~0;
        slotNf = -1 >>> 167 | -1 << ~167 + 1;
        slotNg = Long.reverse(-7816382442237527213L);
        slotNh = (7360 >>> 70 | 7360 << -70) & ~0;
        slotNi = Long.reverse(-6375230561478968493L);
        slotNj = Long.reverse(3746994889972252672L);
        // slotNk must be computed before decodedCache is created. If the lines were swapped, the
        // array would be built with length 0 and every later index into it would fail. The
        // distance 147 acts as 19. Since 60817408 is 116 times 2^19, the right shift gives 116.
        // The left shift by 13 pushes every set bit out, so slotNk is 116.
        slotNk = (60817408 >>> 147 | 60817408 << -147) & ~0;
        // 771751936 has bits 25, 26, 27 and 29 set. Reversing moves them to bits 6, 5, 4 and 2,
        // which gives 116, the same length as decodedCache. A negative result here would throw
        // NegativeArraySizeException on the next lines and fail class initialization.
        slotNl = Integer.reverse(771751936);
        // Allocation must come after both length slots are assigned and before
        // initEncodedStrings(), which writes into these arrays.
        decodedCache = new String[slotNk];
        encodedStrings2 = new String[slotNl];
        // At this point every slot assignment above has already run, so the call sees final slot
        // values. The cache has not yet been assigned, so it is still null.
        initEncodedStrings();
        // Each entry is dropped one minute after it was last put or replaced, and reading it does
        // not extend that time. build() with no loader gives a manual cache: getIfPresent returns
        // null on a miss, and callers must put values themselves.
        cache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    // From the piece CallSiteStrings2.2.java.
    private static int trimStart;
    private static int probeFailedEndKey;
    private static int nameLabelKey;
    private static int reloadStartedKey;
    private static long formatValueSeed;
    private static int jarExtensionKey;
    private static int reportCooldownNameKeyMask;
    private static long urlPrefixSeed;
    private static long statusRemoteTokenSeedMask;
    private static long statusEndSeedMask;
    private static long thirdOptionSeed;
    private static long probeErrorSeedMask;
    private static long reportUploadedSeedMask;
    private static int lookupFooterKeyMask;
    private static long reconnectCooldownMessageSeedMask;
    private static long jarExtensionSeed;
    private static long downloadUsageMiddleSeed;
    private static long connectionRawFieldSeed;
    private static int probeBodyKey;
    private static int lookupHeaderKey;
    private static long statusCodeLabelSeedMask;
    private static int queryDelimiterKey;
    private static int fourthOptionIndex;
    private static long downloadSizeSeed;
    private static int downloadFailedEndKey;
    private static long senderRejectedSeedMask;
    private static int loaderLineKeyMask;
    private static int testFlagKey;
    private static int upToDateEndKey;
    private static int errorSeparatorKey;
    private static long probeTimeEndSeedMask;
    private static int infoSeparatorKey;
    private static long downloadUsageEndSeedMask;
    private static long probeBodySeed;
    private static int testPassedKey;
    private static int reportCooldownNameKey;
    private static int downloadUrlIndex;
    private static int urlPrefixKey;
    private static int eighthOptionIndex;
    private static long durationLabelSeed;
    private static long noValidatorSeed;
    private static int senderRejectedKey;
    private static long downloadUsageSeed;
    private static int extraPathCount;
    private static int testUrlKey;
    private static int invalidFileKey;
    private static long bootstrapLoaderSeed;
    private static long reconnectCooldownNameSeedMask;
    private static long statusRemoteTokenSeed;
    private static long unknownSubcommandSeed;
    private static long testPassedSeedMask;
    private static long downloadSizeSeedMask;
    private static int downloadTimeKey;
    private static int statusLocalTokenKey;
    private static long testFailedSeedMask;
    private static int indentUnitKey;
    private static long reportStartedSeed;
    private static long errorSeparatorSeed;
    private static long downloadFailedSeedMask;
    private static int reportErrorKey;
    private static int authenticationFieldKey;
    private static int resyncDoneKeyMask;
    private static long reconnectCooldownNameSeed;
    private static int lookupUsageKeyMask;
    private static long secondOptionSeed;
    private static long upToDateSeed;
    private static long stringSeed;
    private static long downloadErrorSeed;
    private static int invalidUrlKeyMask;
    private static long reloadFailedSeedMask;
    private static long saltLabelSeed;
    private static int statusSummaryKey;
    private static long resyncCooldownMessageSeed;
    private static long reportErrorSeed;
    private static long errorCauseSeedMask;
    private static long downloadSizeEndSeed;
    private static long eighthOptionSeedMask;
    private static int statusVersionKey;
    private static long statusModeSeed;
    private static long nameLabelSeed;
    private static int reconnectedKey;
    private static long eighthOptionSeed;
    private static long sourceLabelSeedMask;
    private static long statusEndSeed;
    private static int upToDateKey;
    private static long reportCooldownNameSeed;
    private static int handlerDescriptionKey;
    private static int probeBodyKeyMask;
    private static long testLabelSeedMask;
    private static long invalidUrlSeed;
    private static long missingSourceSeedMask;
    private static int errorNoCauseKey;
    private static long seventhOptionSeed;
    private static long resyncCooldownMessageSeedMask;
    private static int downloadUsageKey;
    private static int resyncCooldownNameKey;
    private static long upToDateSeparatorSeed;
    private static long statusLocalTokenSeed;
    private static long probeUsageSeed;
    private static int probeUrlIndex;
    private static long invalidFileSeed;
    private static long testUrlSeed;
    private static long reconnectFailedSeedMask;
    private static int downloadErrorKey;
    private static long downloadSpeedEndSeed;
    private static long reportUploadedSeed;
    private static int statusModeKey;
    private static long probeFailedSeedMask;
    private static long fifthOptionSeed;
    private static int lastCharOffset;
    private static long statusSessionSeed;
    private static long messagesFieldSeed;
    private static int lookupFooterKey;
    private static long sixthOptionSeed;
    private static int missingSourceKey;
    private static int connectionRawFieldKey;
    private static long statusSummarySeed;
    private static int infoFooterKey;
    private static long deleteFailedSeedMask;
    private static int reportStartedKey;
    private static long testFailedEndSeed;
    private static int resyncForced;
    private static int sixthOptionIndex;
    private static int resyncDoneKey;
    private static int lookupSeparatorKey;
    private static long lookupFooterSeed;
    private static int withoutConnection;
    private static int loaderArrowKeyMask;
    private static long testFlagSeedMask;
    private static int statusCodeLabelKey;
    private static long errorSeparatorSeedMask;
    private static long handlerDescriptionSeedMask;
    private static int downloadSpeedEndKey;
    private static long reportCooldownMessageSeed;
    private static int messagesFieldKey;
    private static int noValidatorKey;
    private static int testLabelKey;
    private static long downloadDoneSeed;
    private static int reportCooldown;
    private static int deleteFailedKey;
    private static int downloadUsageMiddleKey;
    private static int noResponseKeyMask;
    private static long downloadTimeSeed;
    private static long handlerDescriptionSeed;
    private static long downloadFailedEndSeedMask;
    private static long missingSourceSeed;
    private static long senderRejectedSeed;
    private static long reconnectedSeedMask;
    private static int errorCauseKey;
    private static long lookupHeaderSeed;
    private static int bootstrapLoaderKey;
    private static int insideCooldown;
    private static int stringKey;
    private static long probeFailedSeed;
    private static long altSuffixSeed;
    private static long statusModeSeedMask;
    private static int decimalPlaces;
    private static long reloadFailedSeed;
    private static long probeStatusSeed;
    private static int noResponseKey;
    private static final Cache<String, Long> cooldowns;
    private static int thirdOptionIndex;
    private static long statusSummarySeedMask;
    private static long pendingLabelSeed;
    private static int infoDetailsKey;
    private static int indentUnitKeyMask;
    private static int testFailedKey;
    private static long noResponseSeed;
    private static long statusVersionSeedMask;
    private static long resyncFailedSeed;
    private static long infoSeparatorSeed;
    private static int statusSessionKey;
    private static int handlerLabelKey;
    private static int fifthOptionKey;
    private static long versionLabelSeed;
    private static int loaderHeaderKey;
    private static long testFlagSeed;
    private static int probeErrorKey;
    private static long thirdOptionSeedMask;
    private static long resyncCooldownNameSeedMask;
    private static int reloadForced;
    private static long urlPrefixSeedMask;
    private static long probeErrorSeed;
    private static long queryDelimiterSeedMask;
    private static long testPassedSeed;
    private static int downloadSizeKey;
    private static int resyncCooldownMessageKey;
    private static int secondOptionIndex;
    private static int formatValueKey;
    private static int seventhOptionIndex;
    private static int unknownSubcommandKey;
    private static long validatorLabelSeed;
    private static int saltLabelKey;
    private static int probeUsageKey;
    private static long errorNoCauseSeed;
    private static long baseSeed;
    private static long probeTimeSeed;
    private static String[] stringTable;
    private static long extraSeed;
    private static long fourthOptionSeed;
    private static int uploadFlag;
    private static int pendingLabelKey;
    private static int indentStart;
    private static int fourthOptionKeyMask;
    private static int connectionFieldKey;
    private static int reconnectCooldown;
    private static long unknownSubcommandSeedMask;
    private static int reloadFailedKey;
    private static long cooldownUnit;
    private static int formatFieldKey;
    private static int statusRemoteTokenKey;
    private static int loaderLineKey;
    private static int downloadFailedKey;
    private static int probeUsageMiddleKey;
    private static int secondOptionKey;
    private static int reportCooldownMessageKey;
    private static int downloadArgCount;
    private static int reconnectCooldownNameKey;
    private static int reportFlagIndex;
    private static long deleteFailedSeed;
    private static long plainSuffixSeed;
    private static int reconnectFailedKey;
    private static int fifthOptionIndex;
    private static int testUrlKeyMask;
    private static long probeUsageMiddleSeed;
    private static int bootstrapLoaderKeyMask;
    private static long pluginFieldSeed;
    private static int probeTimeKey;
    private static long reportPathSeed;
    private static long reportStartedSeedMask;
    private static int seventhOptionKey;
    private static int noChoice;
    private static int reportUploadedKey;
    private static long statusNameSeed;
    private static int subcommandIndex;
    private static long downloadUsageSeedMask;
    private static int altSuffixKey;
    private static long statusCodeLabelSeed;
    private static long handlerLabelSeedMask;
    private static int firstOptionIndex;
    private static long classNotFoundSeedMask;
    private static long downloadSpeedEndSeedMask;
    private static int loaderArrowKey;
    private static long errorCauseSeed;
    private static int withConnection;
    private static int statusNameKey;
    private static int infoHeaderKey;
    private static int pendingLabelKeyMask;
    private static int probeArgCount;
    private static int versionLabelKey;
    private static int sourceLabelKey;
    private static int downloadUsageEndKey;
    private static long statusVersionSeed;
    private static long loaderHeaderSeedMask;
    private static long jarExtensionSeedMask;
    private static long tableSeed;
    private static int outsideCooldown;

    @Override
    public void execute(MessageLogger sender, String label, String[] args) {
        if (args.length == 0) {
            RegistrationRequest authManager = plugin.getAuthManager();
            ResponseValidator config = authManager.getConfig2();
            PendingTask verify = authManager.getPendingTask();
            RuntimeProfile handler = plugin.getHandler();

            sender.log(lookupString(infoHeaderKey, infoHeaderSeed));
            sender.log(lookupString(versionLabelKey, versionLabelSeed) + plugin.getVersion() + lookupString(nameLabelKey, nameLabelSeed) + plugin.getName3() + lookupString(tokenLabelKey, (tokenLabelSeed ^ tokenLabelSeedMask)) + authManager.getAuthToken());
            if (plugin.getAuthManager().getType() == flaggedType) sender.log(lookupString(typeWarningKey, typeWarningSeed));
            sender.log(lookupString(infoSeparatorKey, infoSeparatorSeed));

            sender.log(lookupString((infoDetailsKey & infoDetailsKeyMask), infoDetailsSeed));
            sender.log(lookupString(validatorLabelKey, validatorLabelSeed) + (config != null ? lookupString(saltLabelKey, (saltLabelSeed ^ saltLabelSeedMask)) + config.getSaltPrefix() : lookupString(noValidatorKey, (noValidatorSeed ^ noValidatorSeedMask))));
            sender.log(lookupString((pendingLabelKey & pendingLabelKeyMask), pendingLabelSeed) + (verify != null ? lookupString(durationLabelKey, (durationLabelSeed ^ durationLabelSeedMask)) + MessageFormatter.formatSize(verify.getSize()) : lookupString(noPendingKey, (noPendingSeed ^ noPendingSeedMask))));
            sender.log(lookupString(handlerLabelKey, (handlerLabelSeed ^ handlerLabelSeedMask)) + handler.getPlatform().getName() + lookupString(handlerDescriptionKey, (handlerDescriptionSeed ^ handlerDescriptionSeedMask)) + handler.getVersion());
            sender.log(lookupString(infoFooterKey, infoFooterSeed));
            return;
        }

        if (sender instanceof Player) {
            sender.log(lookupString(senderRejectedKey, (senderRejectedSeed ^ senderRejectedSeedMask)));
            return;
        }

        String subCommand = args[subcommandIndex].toLowerCase(Locale.ENGLISH);
        // Os nomes dos subcomandos só existem em tempo de execução, então a escolha é feita pelo hash
        int choice = noChoice;
        switch (subCommand.hashCode()) {
            case -840447469:
                if (subCommand.equals(lookupString(firstOptionKey, CallSiteStrings2.firstOptionSeed))) {
                    choice = firstOptionIndex;
                }
                break;
            case -26291381:
                if (subCommand.equals(lookupString(secondOptionKey, secondOptionSeed))) {
                    choice = secondOptionIndex;
                }
                break;
            case 116079:
                if (subCommand.equals(lookupString(thirdOptionKey, (thirdOptionSeed ^ thirdOptionSeedMask)))) {
                    choice = thirdOptionIndex;
                }
                break;
            case 3095028:
                if (subCommand.equals(lookupString((fourthOptionKey & fourthOptionKeyMask), fourthOptionSeed))) {
                    choice = fourthOptionIndex;
                }
                break;
            case 94742904:
                if (subCommand.equals(lookupString(fifthOptionKey, (fifthOptionSeed ^ fifthOptionSeedMask)))) {
                    choice = fifthOptionIndex;
                }
                break;
            case 351608024:
                if (subCommand.equals(lookupString((sixthOptionKey & sixthOptionKeyMask), sixthOptionSeed))) {
                    choice = sixthOptionIndex;
                }
                break;
            case 1085444827:
                if (subCommand.equals(lookupString(seventhOptionKey, (seventhOptionSeed ^ seventhOptionSeedMask)))) {
                    choice = seventhOptionIndex;
                }
                break;
            case 1427818632:
                if (subCommand.equals(lookupString(eighthOptionKey, (eighthOptionSeed ^ eighthOptionSeedMask)))) {
                    choice = eighthOptionIndex;
                }
                break;
            default:
                break;
        }

        switch (choice) {
            case 0: {
                RegistrationRequest authManager = plugin.getAuthManager();
                authManager.reset();
                authManager.refresh();
                sender.log(lookupString(reloadStartedKey, reloadStartedSeed));
                CatchedPacket encryptedStrings = plugin.getConnection().getPacket();
                encryptedStrings.setForced(reloadForced != 0);
                encryptedStrings.whenComplete(success -> {
                    if (!success) {
                        sender.log(lookupString(reloadFailedKey, (reloadFailedSeed ^ reloadFailedSeedMask)));
                    }
                });
            }
            break;

            case 1: {
                if (args.length != lookupArgCount) {
                    sender.log(lookupString((lookupUsageKey & lookupUsageKeyMask), lookupUsageSeed));
                    return;
                }

                String className = args[lookupClassIndex];
                Class<?> providerClass = ReflectionHelper2.findClass(className, new String[extraPathCount]);
                if (providerClass != null) {
                    // Obter o arquivo
                    Path path;
                    try {
                        path = FileUtil.getSource(providerClass).toPath();
                    } catch (Exception e) {
                        path = null;
                    }

                    sender.log(lookupString(lookupHeaderKey, lookupHeaderSeed));
                    sender.log(lookupString(sourceLabelKey, (sourceLabelSeed ^ sourceLabelSeedMask)) + (path != null ? path.toString() : lookupString(missingSourceKey, (missingSourceSeed ^ missingSourceSeedMask))));
                    sender.log(lookupString(lookupSeparatorKey, (lookupSeparatorSeed ^ lookupSeparatorSeedMask)));
                    sender.log(lookupString(loaderHeaderKey, (loaderHeaderSeed ^ loaderHeaderSeedMask)));
                    ClassLoader classLoader = providerClass.getClassLoader();
                    if (classLoader == null) {
                        sender.log(lookupString((bootstrapLoaderKey & bootstrapLoaderKeyMask), bootstrapLoaderSeed));
                    } else {
                        // Cada carregador pai é recuado mais dois níveis
                        int count = indentStart;
                        do {
                            sender.log(lookupString((loaderLineKey & loaderLineKeyMask), loaderLineSeed) + MessageFormatter.repeat(lookupString((indentUnitKey & indentUnitKeyMask), indentUnitSeed), count) + lookupString((loaderArrowKey & loaderArrowKeyMask), loaderArrowSeed) + classLoader.getClass().getCanonicalName());
                            count += 2;
                        } while ((classLoader = classLoader.getParent()) != null);
                    }
                    sender.log(lookupString((lookupFooterKey & lookupFooterKeyMask), lookupFooterSeed));
                } else {
                    sender.log(lookupString(classNotFoundKey, (classNotFoundSeed ^ classNotFoundSeedMask)));
                }
            }
            break;

            case 2: {
                if (!isOnCooldown(sender, lookupString((reportCooldownNameKey & reportCooldownNameKeyMask), reportCooldownNameSeed), reportCooldown)) {
                    sender.log(lookupString(reportCooldownMessageKey, reportCooldownMessageSeed));
                    break;
                }

                RegistrationRequest authManager = plugin.getAuthManager();
                sender.log(lookupString(reportStartedKey, (reportStartedSeed ^ reportStartedSeedMask)));

                JSONObject json = new JSONObject();
                json.put(lookupString(pluginFieldKey, pluginFieldSeed), plugin.toString());
                json.put(lookupString(formatFieldKey, (formatFieldSeed ^ formatFieldSeedMask)), lookupString(formatValueKey, formatValueSeed));

                JSONObject authentication = new JSONObject();
                authManager.getAuthentication().writeTo(authentication);
                json.put(lookupString(authenticationFieldKey, (authenticationFieldSeed ^ authenticationFieldSeedMask)), authentication);

                // Com o argumento extra, apenas teste o JSON.
                if (args.length == reportArgCount && args[reportFlagIndex]
                        .equalsIgnoreCase(lookupString(testFlagKey, (testFlagSeed ^ testFlagSeedMask)))) {
                    String encodedJson = json.toString();

                    HttpResponse response = EncryptedPayload
                            .send(lookupString((testUrlKey & testUrlKeyMask), testUrlSeed), encodedJson, RequestMethod.POST, ContentType.JSON, Compression.NONE, lookupString(testLabelKey, (testLabelSeed ^ testLabelSeedMask)));

                    if (response.getStatus() == ResponseStatus.OK) {
                        sender.log(lookupString(testPassedKey, (testPassedSeed ^ testPassedSeedMask)) + response.getBody());
                    } else {
                        sender.log(lookupString(testFailedKey, (testFailedSeed ^ testFailedSeedMask)) + response.getStatus().name() + lookupString(statusCodeLabelKey, (statusCodeLabelSeed ^ statusCodeLabelSeedMask)) + response.getStatus().getCode() + lookupString((testFailedEndKey & testFailedEndKeyMask), testFailedEndSeed));
                    }
                    break;
                }

                CacheEntry results = authManager.getConnection();
                int existingConnection = results != null && results.isSuccessful() ? withConnection : withoutConnection;

                try {
                    json.put(lookupString(connectionFieldKey, connectionFieldSeed), existingConnection != 0 ? new JSONObject(results.getBody()) : JSONObject.NULL);
                } catch (JSONException ex) {
                    json.put(lookupString((connectionRawFieldKey & connectionRawFieldKeyMask), connectionRawFieldSeed), existingConnection != 0 ? results.getBody() : JSONObject.NULL);
                }

                JSONObject messages = MessageStore.toJson(includeDetails != 0);
                json.put(lookupString(messagesFieldKey, (messagesFieldSeed ^ messagesFieldSeedMask)), messages);

                ProviderRegistry provider = ProviderRegistry.getInstance();
                byte[] data = QueryStringCodec.encode(provider, json.toString().getBytes(StandardCharsets.UTF_8));
                CacheEntry resp = authManager.upload(provider, lookupString(reportPathKey, reportPathSeed), uploadFlag != 0, data);
                switch (resp.getStatusCode()) {
                    case 0:
                        sender.log(lookupString((noResponseKey & noResponseKeyMask), noResponseSeed));
                        break;

                    case 200:
                        sender.log(lookupString(reportUploadedKey, (reportUploadedSeed ^ reportUploadedSeedMask)) + resp.getBody());
                        break;

                    default:
                        Throwable t = resp.getError();
                        sender.log(lookupString(reportErrorKey, reportErrorSeed) + resp.getStatusCode() + lookupString(errorSeparatorKey, (errorSeparatorSeed ^ errorSeparatorSeedMask)) + (t != null ? lookupString(errorCauseKey, (errorCauseSeed ^ errorCauseSeedMask)) + t.getMessage() : lookupString(errorNoCauseKey, errorNoCauseSeed)));
                }
            }
            break;

            case 3: {
                RegistrationRequest authManager = plugin.getAuthManager();
                AuthSession session = authManager.getSession();
                String userToken = session.getToken();
                String authToken = authManager.getAuthToken();
                if (!session.isOffline() && authToken.equals(userToken)) {
                    sender.log(lookupString(upToDateKey, (upToDateSeed ^ upToDateSeedMask)) + plugin.getVersion() + lookupString(upToDateSeparatorKey, upToDateSeparatorSeed) + authManager.getSummary() + lookupString(upToDateEndKey, upToDateEndSeed));
                    return;
                }

                LoadMode mode = session.getMode();
                sender.log(
                        lookupString(statusModeKey, (statusModeSeed ^ statusModeSeedMask)) + mode.getName() +
                                lookupString(statusVersionKey, (statusVersionSeed ^ statusVersionSeedMask)) + plugin.getVersion() +
                                lookupString(statusNameKey, statusNameSeed) + plugin.getName3() +
                                lookupString(statusLocalTokenKey, statusLocalTokenSeed) + authToken +
                                lookupString(statusSessionKey, statusSessionSeed) + session.getState() +
                                lookupString(statusRemoteTokenKey, (statusRemoteTokenSeed ^ statusRemoteTokenSeedMask)) + userToken +
                                lookupString(statusSummaryKey, (statusSummarySeed ^ statusSummarySeedMask)) + authManager.getSummary() +
                                lookupString(statusEndKey, (statusEndSeed ^ statusEndSeedMask))
                );
            }
            break;

            case 4: {
                if (!isOnCooldown(sender, lookupString(resyncCooldownNameKey, (resyncCooldownNameSeed ^ resyncCooldownNameSeedMask)), resyncCooldown)) {
                    sender.log(lookupString(resyncCooldownMessageKey, (resyncCooldownMessageSeed ^ resyncCooldownMessageSeedMask)));
                    break;
                }

                CatchedPacket encryptedStrings = plugin.getConnection().getPacket();
                encryptedStrings.setForced(resyncForced != 0);
                encryptedStrings.whenComplete(success -> {
                    if (success) {
                        sender.log(lookupString((resyncDoneKey & resyncDoneKeyMask), resyncDoneSeed));
                    } else {
                        sender.log(lookupString((resyncFailedKey & resyncFailedKeyMask), resyncFailedSeed));
                    }
                });
            }
            break;

            case 5: {
                if (!isOnCooldown(sender, lookupString(reconnectCooldownNameKey, (reconnectCooldownNameSeed ^ reconnectCooldownNameSeedMask)), reconnectCooldown)) {
                    sender.log(lookupString(reconnectCooldownMessageKey, (reconnectCooldownMessageSeed ^ reconnectCooldownMessageSeedMask)));
                    break;
                }

                plugin.getAuthManager().refresh();
                CacheEntry results = plugin.getAuthManager().getConnection();
                boolean connected = results != null && results.isSuccessful();
                sender.log(connected ? lookupString(reconnectedKey, (reconnectedSeed ^ reconnectedSeedMask)) : lookupString(reconnectFailedKey, (reconnectFailedSeed ^ reconnectFailedSeedMask)));
            }
            break;

            case 6: {
                if (args.length != probeArgCount) {
                    sender.log(lookupString(probeUsageKey, (probeUsageSeed ^ probeUsageSeedMask)) + label + lookupString(probeUsageMiddleKey, (probeUsageMiddleSeed ^ probeUsageMiddleSeedMask)) + subCommand + lookupString(probeUsageEndKey, probeUsageEndSeed));
                    return;
                }

                String providerURL = args[probeUrlIndex];

                Stopwatch stopwatch = new Stopwatch();
                ProbeResult probe = ProviderRegistry.getInstance().probe(providerURL);

                String encodedJson = probe.getBody();
                if (encodedJson != null) {
                    sender.log(lookupString(probeStatusKey, (probeStatusSeed ^ probeStatusSeedMask)) + probe.getStatusCode() + lookupString((probeBodyKey & probeBodyKeyMask), probeBodySeed) + encodedJson);
                    sender.log(lookupString(probeTimeKey, probeTimeSeed) + stopwatch.formatElapsed() + lookupString(probeTimeEndKey, (probeTimeEndSeed ^ probeTimeEndSeedMask)));
                } else {
                    Throwable t = probe.getError();
                    if (t != null) {
                        sender.log(lookupString(probeErrorKey, (probeErrorSeed ^ probeErrorSeedMask)) + Throwables.getStackTraceAsString(t));
                    }

                    sender.log(lookupString(probeFailedKey, (probeFailedSeed ^ probeFailedSeedMask)) + providerURL + lookupString(probeFailedEndKey, probeFailedEndSeed));
                }
            }
            break;

            case 7: {
                if (args.length != downloadArgCount) {
                    sender.log(lookupString(downloadUsageKey, (downloadUsageSeed ^ downloadUsageSeedMask)) + label + lookupString((downloadUsageMiddleKey & downloadUsageMiddleKeyMask), downloadUsageMiddleSeed) + subCommand + lookupString(downloadUsageEndKey, (downloadUsageEndSeed ^ downloadUsageEndSeedMask)));
                    return;
                }

                String providerURL = args[downloadUrlIndex];

                String URL_PATTERN = lookupString(urlPrefixKey, (urlPrefixSeed ^ urlPrefixSeedMask));
                if (!providerURL.startsWith(URL_PATTERN) || providerURL.length() <= URL_PATTERN.length()) {
                    sender.log(lookupString((invalidUrlKey & invalidUrlKeyMask), invalidUrlSeed));
                    return;
                }

                String fileName = providerURL.substring(URL_PATTERN.length());
                String[] cut = fileName.split(lookupString(queryDelimiterKey, (queryDelimiterSeed ^ queryDelimiterSeedMask)));
                if (cut.length >= minParts) {
                    fileName = cut[partIndex];
                } else if (fileName.charAt(fileName.length() - lastCharOffset) == trailingChar) {
                    fileName = fileName.substring(trimStart, fileName.length() - trimEnd);
                }

                String JAR_EXTENSION = lookupString(jarExtensionKey, (jarExtensionSeed ^ jarExtensionSeedMask));
                if (!fileName.endsWith(JAR_EXTENSION.concat(lookupString(plainSuffixKey, (plainSuffixSeed ^ plainSuffixSeedMask)))) && !fileName.endsWith(JAR_EXTENSION.concat(lookupString(altSuffixKey, altSuffixSeed)))) {
                    sender.log(lookupString(invalidFileKey, (invalidFileSeed ^ invalidFileSeedMask)));
                    return;
                }

                File providerFile = new File(plugin.getJarFile().getParentFile(), args[fileNameIndex]);
                if (providerFile.exists() && !providerFile.delete()) {
                    sender.log(lookupString(deleteFailedKey, (deleteFailedSeed ^ deleteFailedSeedMask)));
                    return;
                }

                Stopwatch stopwatch = new Stopwatch();
                DownloadResult probe = ProviderRegistry.getInstance().download(providerURL, providerFile);
                if (probe.isSuccessful()) {
                    long time = probe.getSize();
                    sender.log(lookupString((downloadDoneKey & downloadDoneKeyMask), downloadDoneSeed) + probe.getStatusCode() + lookupString(downloadSizeKey, (downloadSizeSeed ^ downloadSizeSeedMask)) + MessageFormatter.formatSize(time) + lookupString(downloadSizeEndKey, (downloadSizeEndSeed ^ downloadSizeEndSeedMask)));

                    double seconds = stopwatch.elapsed(TimeUnit.SECONDS);
                    sender.log(lookupString(downloadTimeKey, downloadTimeSeed) + MessageFormatter.formatDecimal(seconds, decimalPlaces) + lookupString(downloadSpeedKey, (downloadSpeedSeed ^ downloadSpeedSeedMask)) + MessageFormatter.formatRate(time / seconds) + lookupString(downloadSpeedEndKey, (downloadSpeedEndSeed ^ downloadSpeedEndSeedMask)));
                } else {
                    Throwable t = probe.getError();
                    if (t != null) {
                        sender.log(lookupString(downloadErrorKey, (downloadErrorSeed ^ downloadErrorSeedMask)) + Throwables.getStackTraceAsString(t));
                    }

                    sender.log(lookupString(downloadFailedKey, (downloadFailedSeed ^ downloadFailedSeedMask)) + providerURL + lookupString(downloadFailedEndKey, (downloadFailedEndSeed ^ downloadFailedEndSeedMask)));
                }
            }
            break;

            default:
                sender.log(lookupString(unknownSubcommandKey, (unknownSubcommandSeed ^ unknownSubcommandSeedMask)));
                break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69), CallSiteStrings2.class
                    .getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.D("", (byte) 38, 68) + type.toString(), e);
        }
    }

    private boolean isOnCooldown(MessageLogger sender, String subcommand, int cooldown) {
        String key = sender.getName() + subcommand;
        Long time = cooldowns.getIfPresent(key);
        long currentTime = System.currentTimeMillis();
        if (time != null) {
            long cd = cooldown * cooldownUnit;
            if (currentTime - time <= cd) {
                return insideCooldown != 0;
            }
        }

        cooldowns.put(key, currentTime);
        return outsideCooldown != 0;
    }

    // From the piece CallSiteStrings2.3.java.

    private static long keySeed;
    private static long bundleSeed;

    private static void initEncodedStrings() {
        long keyIndex;
        String[] decodedStrings;
        int i;
        int l;
        try {
            keyIndex = (keySeed = -3828293092566015515L) ^ 0x416fa234486ddb96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            // Spread the 64-bit seed over the 8 key bytes, most significant first
            byte[] key = new byte[8];
            key[0] = (byte) (keyIndex >>> 56);
            for (i = 1; i < 8; i++) {
                key[i] = (byte) (keyIndex << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings = encodedStrings2;
            for (i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[1] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[2] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[5] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[6] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[7] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[8] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[9] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[10] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[11] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[12] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[13] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[14] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[15] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[16] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[17] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[18] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[19] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[20] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[21] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[22] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[23] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[24] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[25] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[26] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[27] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[28] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[29] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[30] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[31] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[32] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[33] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[34] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[35] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[36] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[37] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[38] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[39] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[40] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[41] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[42] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[43] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[44] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[45] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[46] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[47] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[48] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[49] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[50] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[51] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[52] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[53] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[54] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[55] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[56] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[57] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[58] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[59] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[60] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[61] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[62] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[63] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[64] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[65] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[66] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[67] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[68] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[69] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[70] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[71] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[72] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[73] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[74] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[75] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[76] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[77] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[78] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[79] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[80] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[81] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[82] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[83] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[84] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[85] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[86] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[87] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[88] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[89] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[90] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[91] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[92] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[93] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[94] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[95] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[96] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[97] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[98] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[99] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[100] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[101] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[102] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[103] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[104] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[105] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[106] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[107] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[108] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[109] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[110] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[111] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[112] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[113] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[114] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[115] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[2] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[3] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[4] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[5] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[6] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[7] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[9] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[10] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[11] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[12] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[13] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[14] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[15] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[16] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[17] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[18] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[19] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[20] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[21] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[22] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[23] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[24] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[25] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[26] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[27] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[28] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[29] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[30] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[31] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[32] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[33] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[34] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[35] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[36] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[37] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[38] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[39] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[40] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[41] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[42] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[43] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[44] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[45] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[46] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[47] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[48] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[49] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[50] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[51] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[52] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[53] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[54] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[55] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[56] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[57] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[58] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[59] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[60] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[61] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[62] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[63] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[64] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[65] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[66] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[67] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[68] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[69] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[70] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[71] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[72] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[73] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[74] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[75] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[76] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[77] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[78] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[79] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[80] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[81] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[82] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[83] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[84] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[85] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[86] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[87] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[88] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[89] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[90] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[91] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[92] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[93] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[94] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[95] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[96] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[97] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[98] = StringDecoder7.E("", (byte) 30, 69);
                        decodedStrings[99] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[100] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[101] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[102] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[103] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[104] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[105] = StringDecoder7.D("", (byte) 30, 68);
                        decodedStrings[106] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[107] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[108] = StringDecoder7.B("", (byte) 30, 66);
                        decodedStrings[109] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[110] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[111] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[112] = StringDecoder7.A("", (byte) 30, 65);
                        decodedStrings[113] = StringDecoder7.F("", (byte) 30, 70);
                        decodedStrings[114] = StringDecoder7.C("", (byte) 30, 67);
                        decodedStrings[115] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    // From the piece CallSiteStrings2.4.java.
    private static int keyIndex;
    private static long seedA;
    private static int maskIndex;
    private static int mask;
    private static long seedB;
    private static long keyMix;
    private static long spareSeed;
    /**
     * Shift distances on an int use only their low five bits, and shifting 0 by any distance is
     * still 0, so this starts at 0.
     */
    private static int zeroOffset = 0 >>> 92 | 0 << -92;
    private static int entryIndex;
    private static int entryCount;
    private static long suffixSeed;

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two constants into the 64-bit key. A string decodes only with
        // the seed it was encoded under; any other seed gives a different key, so decryption
        // either throws or yields other text.
        long key = seed ^ 0x2cL ^ 0x416fa234486ddb96L;
        // A non-null entry is returned without decrypting again. decodedCache and encodedStrings2
        // must share indexes and cover every index passed in.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception below. Key and padding failures during init and doFinal are not caught
                // and propagate as the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (58 + 25),
                        (byte) (10 + 37), (byte) (25 + 42), (byte) (44 + 22), (byte) (7 + 60), (byte) (6 + 41),
                        (byte) (6 + 74), (byte) (56 + 19), (byte) (29 + 38), (byte) (9 + 74), (byte) (46 + 7),
                        (byte) (24 + 56), (byte) (18 + 79), (byte) (15 + 85), (byte) (90 + 10), 105, (byte) (42 + 68),
                        (byte) (59 + 44)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (39 + 44)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04a8\u04aa\u04a8\u04ac\u04a9\u04a7\u04aa\u04b1\u04a5\u04b7",
                        (byte) 45, 65));
            }

            // Unpacks the key big-endian into the eight bytes DESKeySpec reads. For example, key
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int value = 1; value < 8; value++) {
                // Shifting left by value*8 puts byte number value at the top, and >>>56 keeps just
                // that byte. For value 1 with the key above: 0x0203040506070800 >>> 56 = 0x02.
                keyBytes[value] = (byte) (key << value * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight-byte IV and the key layout must match
            // whatever produced encodedStrings2, or doFinal fails or returns other bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text; malformed Base64 makes the decoder throw
            // IllegalArgumentException before any decryption. The plain bytes are read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    public CallSiteStrings2(PluginHost<?> context) {
        // While zeroOffset keeps its starting 0, the index here is 0 whatever mask holds.
        // Locale.ENGLISH keeps lowercasing independent of the default locale, e.g. 'I' never
        // becomes a dotless i.
        super(context.getVersion().toLowerCase(Locale.ENGLISH) + decodeString140(zeroOffset & mask, seedA));

        // Only slot entryIndex is filled, so the others stay null when passed to addAliases.
        // entryIndex must be below entryCount, or the store throws ArrayIndexOutOfBoundsException.
        String[] aliases = new String[entryCount];
        aliases[entryIndex] = context.getVersion().toLowerCase(Locale.ENGLISH) + context.getHandler().getSettings().getAliasPart().toLowerCase(Locale.ENGLISH) + decodeString141(keyIndex, suffixSeed);
        addAliases(aliases);

        setAsync();
        // The seed is seedB ^ keyMix, not either field alone. The version is appended after the
        // decoded text.
        setDescription(decodeString142(maskIndex, seedB ^ keyMix) + context.getVersion());
    }

    // Throws the given throwable without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the throwable leaves with its real type, checked or not. The
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler treats
        // the path as ending.
        throw (T) throwable;
    }

    /**
     * Links the call site for slot 0 on first use. Slots 0 and 1 belong to this method and
     * bootstrapHandle, and decodeString28 to decodeString49 use slots 2 to 23. Each slot number
     * must stay with one method.
     */
    private static String decodeString27(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                // A LinkageError during linking is passed to keep with a null site instead of
                // being thrown from here.
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, as
            // callSiteType declares. The String cast and the int and long arguments produce that
            // type; changing either gives WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Every Throwable from the target, checked ones included, is handed to
            // CallSiteLink.pass, and its result is what gets thrown.
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Shared by every decodeString method, so all call sites link through the same handle cached
     * in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                // findStatic requires a static method named "c" in this class with exactly the
                // bootstrapType signature. Otherwise a ReflectiveOperationException is wrapped
                // through CallSiteLink.failure and kept in the slot.
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(CallSiteStrings2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }

        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Lookup, name, type is the leading parameter order of an invokedynamic bootstrap method.
        // The Object return type must match the found method exactly.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType callSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        // Must stay identical to the (int, long)String shape of every invokeExact call in this
        // class.
        return MethodType.methodType(String.class, params);
    }

    private static String decodeString28(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                // Same pattern as decodeString27, with slot 2 and its own name string. Each method
                // in the series pairs one slot with one distinct name.
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString29(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString30(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString31(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString32(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString33(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString34(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString35(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString36(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString37(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString38(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString39(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString40(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString41(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString42(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString43(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString44(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString45(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString46(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString47(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString48(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String decodeString49(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    // From the piece CallSiteStrings2.5.java.

    /**
     * Returns the String produced by the call site kept in slot 24, linking it on first use. Later
     * calls reuse the kept link instead of calling site again.
     */
    private static String linkedString23(int id, long siteFlags) {
        // The slot index is one more than the number in the method name; here linkedString23 reads
        // and writes slot 24. Each method must use one slot for both the get and both keep calls.
        // Sharing a slot with another method would return that method's cached target.
        CallSiteLink link = CallSiteLink.cells.get(24);
        // The check and the later keep are not guarded by a lock. Two threads can both find null
        // and both link; each then uses whatever its own keep call returned.
        if (link == null) {
            try {
                // MethodHandles.lookup() is evaluated inside this class, so the lookup carries
                // this class's access rights. Moving this body into another class would change
                // what the linked site is allowed to reach.
                link = CallSiteLink.keep(24, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ec2",
                        methodType()), null);
            } catch (LinkageError linkage) {
                // A LinkageError is not thrown here. It is handed to keep under the same index as
                // the result, so it only comes out when the link is used in the try block below.
                // Any other exception from site is not caught and leaves the method before
                // anything is kept.
                link = CallSiteLink.keep(24, null, linkage);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target's type exactly: an int
            // and a long in, a String out. The (String) cast is part of that type, so dropping it
            // or widening either argument fails with WrongMethodTypeException rather than
            // converting. The same holds in every sibling method below.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, so this catch covers checked and
            // unchecked failures alike. Writing throw in front of pass makes the compiler treat
            // this path as ending, which is why no return is needed after the catch.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 25 and its own name argument.
     */
    private static String linkedString24(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLink.keep(25, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ebf",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(25, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 26.
     */
    private static String linkedString25(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLink.keep(26, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ecb",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(26, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 27.
     */
    private static String linkedString26(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLink.keep(27, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(27, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 28.
     */
    private static String linkedString27(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLink.keep(28, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ece",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(28, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 29.
     */
    private static String linkedString28(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLink.keep(29, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed1",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(29, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 30.
     */
    private static String linkedString29(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLink.keep(30, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed4",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(30, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 31.
     */
    private static String linkedString30(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLink.keep(31, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ed7",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(31, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 32.
     */
    private static String linkedString31(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLink.keep(32, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eda",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(32, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 33.
     */
    private static String linkedString32(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLink.keep(33, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3edd",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(33, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 34.
     */
    private static String linkedString33(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLink.keep(34, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee0",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(34, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 35.
     */
    private static String linkedString34(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLink.keep(35, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee3",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(35, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 36.
     */
    private static String linkedString35(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLink.keep(36, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee6",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(36, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 37.
     */
    private static String linkedString36(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLink.keep(37, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ee9",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(37, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 38.
     */
    private static String linkedString37(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLink.keep(38, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eec",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(38, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 39.
     */
    private static String linkedString38(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLink.keep(39, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3eef",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(39, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 40.
     */
    private static String linkedString39(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLink.keep(40, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef2",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(40, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 41.
     */
    private static String linkedString40(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLink.keep(41, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef5",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(41, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 42.
     */
    private static String linkedString41(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(42);
        if (link == null) {
            try {
                link = CallSiteLink.keep(42, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3ef8",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(42, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 43.
     */
    private static String linkedString42(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(43);
        if (link == null) {
            try {
                link = CallSiteLink.keep(43, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3efb",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(43, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 44.
     */
    private static String linkedString43(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(44);
        if (link == null) {
            try {
                link = CallSiteLink.keep(44, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3efe",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(44, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 45.
     */
    private static String linkedString44(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(45);
        if (link == null) {
            try {
                link = CallSiteLink.keep(45, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f01",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(45, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 46.
     */
    private static String linkedString45(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(46);
        if (link == null) {
            try {
                link = CallSiteLink.keep(46, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f04",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(46, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 47.
     */
    private static String linkedString46(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(47);
        if (link == null) {
            try {
                link = CallSiteLink.keep(47, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f07",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(47, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 48.
     */
    private static String linkedString47(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(48);
        if (link == null) {
            try {
                link = CallSiteLink.keep(48, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f0a",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(48, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 49.
     */
    private static String linkedString48(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(49);
        if (link == null) {
            try {
                link = CallSiteLink.keep(49, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f0d",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(49, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 50.
     */
    private static String linkedString49(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(50);
        if (link == null) {
            try {
                link = CallSiteLink.keep(50, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f10",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(50, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 51.
     */
    private static String linkedString50(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(51);
        if (link == null) {
            try {
                link = CallSiteLink.keep(51, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f13",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(51, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 52.
     */
    private static String linkedString51(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(52);
        if (link == null) {
            try {
                link = CallSiteLink.keep(52, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f16",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(52, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 53.
     */
    private static String linkedString52(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(53);
        if (link == null) {
            try {
                link = CallSiteLink.keep(53, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f19",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(53, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 54.
     */
    private static String linkedString53(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(54);
        if (link == null) {
            try {
                link = CallSiteLink.keep(54, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f1c",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(54, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same steps as linkedString23, using slot 55, the highest slot in this class.
     */
    private static String linkedString54(int id, long siteFlags) {
        CallSiteLink link = CallSiteLink.cells.get(55);
        if (link == null) {
            try {
                link = CallSiteLink.keep(55, CallSiteLink.site(
                        methodHandle(),
                        MethodHandles.lookup(),
                        "\u3f1f",
                        methodType()), null);
            } catch (LinkageError linkage) {
                link = CallSiteLink.keep(55, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, siteFlags);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    // From the piece CallSiteStrings2.6.java.

    /**
     * Returns the string from the call site cached at index 56 for arguments n and s. Every site$
     * method here has the same shape, and only the cell index and the name passed to Linkage$.site
     * differ. The index is always one more than the method suffix: site$55 uses 56 and site$87
     * uses 88. Keep that offset when adding or renumbering a method. Otherwise two methods share a
     * cell, and the second one returns whatever site the first linked.
     */
    private static String site$55(int n, long s) {
        // A null cell means index 56 has not been linked yet. Any non-null cell, whether it holds
        // a success or a failure, is used as it is, and this method does not run the bootstrap
        // again.
        Linkage$ cl = Linkage$.cells.get(56);
        // The null check and the keep call are not one atomic step, so two threads arriving
        // together can both link index 56. Each thread then uses the cell that keep returns to it.
        if (cl == null)
            try {
                // MethodHandles.lookup() is evaluated here, inside CallSiteStrings2, so the lookup
                // handed to the bootstrap carries this class's access. handle$0() and type$1() are
                // the same for every site in this class. The type must describe (int, long)
                // returning String to match the invokeExact call below.
                cl = Linkage$.keep(56, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f22", type$1()), null);
            } catch (LinkageError tr) {
                // A LinkageError is stored in the cell instead of thrown. The failure is then
                // cached under the same index a success would use, and later calls skip linking.
                // Other throwables raised while linking are not caught and leave the cell
                // untouched.
                cl = Linkage$.keep(56, null, tr);
            }
        try {
            // invokeExact requires the call's symbolic type to match the target exactly: int,
            // long, returning String. Dropping the (String) cast, changing n or s to another
            // primitive type, or boxing them changes that type. The code still compiles, but it
            // fails at run time with WrongMethodTypeException. The cell's get() and the cast to
            // CallSite are inside this try as well, so anything they throw is routed through pass.
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            // invokeExact is declared to throw Throwable, so it has to be caught here. The throw
            // in front of pass lets the compiler accept that the method always ends in a return or
            // a throw, whatever pass returns.
            throw Linkage$.pass(tr);
        }
    }

    /**
     * Same pattern as site$55, bound to cell 57. Changing the index without changing the name
     * string points this method at another method's cached site.
     */
    private static String site$56(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(57);
        if (cl == null)
            try {
                cl = Linkage$.keep(57, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f25", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(57, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$57(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(58);
        if (cl == null)
            try {
                cl = Linkage$.keep(58, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f2b", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(58, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$58(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(59);
        if (cl == null)
            try {
                cl = Linkage$.keep(59, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f28", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(59, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$59(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(60);
        if (cl == null)
            try {
                cl = Linkage$.keep(60, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f2e", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(60, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$60(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(61);
        if (cl == null)
            try {
                cl = Linkage$.keep(61, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f31", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(61, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$61(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(62);
        if (cl == null)
            try {
                cl = Linkage$.keep(62, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f34", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(62, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$62(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(63);
        if (cl == null)
            try {
                cl = Linkage$.keep(63, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f37", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(63, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$63(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(64);
        if (cl == null)
            try {
                cl = Linkage$.keep(64, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f52", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(64, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$64(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(65);
        if (cl == null)
            try {
                cl = Linkage$.keep(65, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f55", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(65, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$65(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(66);
        if (cl == null)
            try {
                cl = Linkage$.keep(66, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f58", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(66, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$66(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(67);
        if (cl == null)
            try {
                cl = Linkage$.keep(67, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f3a", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(67, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$67(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(68);
        if (cl == null)
            try {
                cl = Linkage$.keep(68, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f3d", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(68, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$68(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(69);
        if (cl == null)
            try {
                cl = Linkage$.keep(69, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f40", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(69, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$69(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(70);
        if (cl == null)
            try {
                cl = Linkage$.keep(70, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f43", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(70, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$70(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(71);
        if (cl == null)
            try {
                cl = Linkage$.keep(71, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f46", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(71, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$71(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(72);
        if (cl == null)
            try {
                cl = Linkage$.keep(72, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f49", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(72, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$72(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(73);
        if (cl == null)
            try {
                cl = Linkage$.keep(73, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f4c", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(73, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$73(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(74);
        if (cl == null)
            try {
                cl = Linkage$.keep(74, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f4f", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(74, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$74(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(75);
        if (cl == null)
            try {
                cl = Linkage$.keep(75, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f5b", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(75, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$75(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(76);
        if (cl == null)
            try {
                cl = Linkage$.keep(76, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f5e", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(76, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$76(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(77);
        if (cl == null)
            try {
                cl = Linkage$.keep(77, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(77, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$77(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(78);
        if (cl == null)
            try {
                cl = Linkage$.keep(78, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(78, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$78(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(79);
        if (cl == null)
            try {
                cl = Linkage$.keep(79, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f61", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(79, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$79(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(80);
        if (cl == null)
            try {
                cl = Linkage$.keep(80, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f64", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(80, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$80(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(81);
        if (cl == null)
            try {
                cl = Linkage$.keep(81, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f67", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(81, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$81(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(82);
        if (cl == null)
            try {
                cl = Linkage$.keep(82, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f6a", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(82, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$82(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(83);
        if (cl == null)
            try {
                cl = Linkage$.keep(83, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f6d", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(83, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$83(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(84);
        if (cl == null)
            try {
                cl = Linkage$.keep(84, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f70", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(84, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$84(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(85);
        if (cl == null)
            try {
                cl = Linkage$.keep(85, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f73", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(85, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$85(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(86);
        if (cl == null)
            try {
                cl = Linkage$.keep(86, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f76", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(86, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    private static String site$86(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(87);
        if (cl == null)
            try {
                cl = Linkage$.keep(87, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f79", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(87, null, tr);
            }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    /**
     * This is the only method that wraps the null-check block in braces. It behaves exactly like
     * the others: link once into cell 88, record a LinkageError instead of throwing it, and then
     * invoke.
     */
    private static String site$87(int n, long s) {
        Linkage$ cl = Linkage$.cells.get(88);
        if (cl == null) {
            try {
                cl = Linkage$.keep(88, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3f7c", type$1()), null);
            } catch (LinkageError tr) {
                cl = Linkage$.keep(88, null, tr);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(n, s);
        }
        catch (Throwable tr) {
            throw Linkage$.pass(tr);
        }
    }

    // From the piece CallSiteStrings2.7.java.

    /**
     * Slot 89. The returned handle is called with exactly (int, long) and its result is cast to
     * String.
     */
    private static String decodeString1(int p0, long p1) {
        // A null slot means no thread has stored a link yet, either a call site or a failure.
        CallSiteLink linked = CallSiteLink.cells.get(89);
        if (linked == null) {
            try {
                // Two threads can both reach this point and both run the bootstrap. keep() stores
                // only the first result and hands that same result to every caller, so all callers
                // share one call site.
                linked =
                        CallSiteLink.keep(
                                89,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f7f", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                // A failed link is cached like a successful one. Every later call rethrows this
                // same LinkageError instead of trying the bootstrap again.
                linked = CallSiteLink.keep(89, null, convertedFailure);
            }
        }
        try {
            // get() throws the cached LinkageError if linking failed. invokeExact needs the
            // target's type to be exactly (int, long)String. site() already rejects a target whose
            // type differs from callSiteType(), so callSiteType() must describe that exact type or
            // linking fails.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            // This rethrows any failure unchanged, including the cached LinkageError and whatever
            // the target throws, without declaring it.
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 90. Linking and caching work the same as in decodeString1.
     */
    private static String decodeString2(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(90);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                90,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f82", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(90, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 91. Works the same as decodeString1.
     */
    private static String decodeString3(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(91);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                91,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f85", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(91, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 92. Works the same as decodeString1.
     */
    private static String decodeString4(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(92);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                92,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f88", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(92, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 93. Works the same as decodeString1.
     */
    private static String decodeString5(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(93);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                93,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f8b", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(93, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 94. Works the same as decodeString1.
     */
    private static String decodeString6(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(94);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                94,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f8e", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(94, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 95. Works the same as decodeString1.
     */
    private static String decodeString7(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(95);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                95,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f91", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(95, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 96. Works the same as decodeString1.
     */
    private static String decodeString8(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(96);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                96,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f94", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(96, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 97. Works the same as decodeString1.
     */
    private static String decodeString9(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(97);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                97,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f9a", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(97, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 98. Works the same as decodeString1.
     */
    private static String decodeString10(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(98);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                98,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f9d", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(98, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 99. Works the same as decodeString1.
     */
    private static String decodeString11(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(99);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                99,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa0", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(99, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 100. Works the same as decodeString1.
     */
    private static String decodeString12(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(100);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                100,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa3", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(100, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 101. Works the same as decodeString1.
     */
    private static String decodeString13(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(101);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                101,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa6", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(101, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 102. Works the same as decodeString1.
     */
    private static String decodeString14(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(102);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                102,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fa9", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(102, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 103. Works the same as decodeString1.
     */
    private static String decodeString15(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(103);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                103,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fac", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(103, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 104. Works the same as decodeString1.
     */
    private static String decodeString16(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(104);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                104,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3faf", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(104, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 105. Works the same as decodeString1.
     */
    private static String decodeString17(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(105);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                105,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb2", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(105, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 106. Works the same as decodeString1.
     */
    private static String decodeString18(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(106);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                106,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb5", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(106, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 107. Works the same as decodeString1.
     */
    private static String decodeString19(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(107);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                107,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fb8", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(107, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 108. Works the same as decodeString1.
     */
    private static String decodeString20(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(108);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                108,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fbb", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(108, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 109. Works the same as decodeString1.
     */
    private static String decodeString21(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(109);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                109,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fbe", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(109, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 110. Works the same as decodeString1.
     */
    private static String decodeString22(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(110);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                110,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc1", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(110, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 111. Works the same as decodeString1.
     */
    private static String decodeString23(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(111);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                111,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc4", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(111, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 112. Works the same as decodeString1.
     */
    private static String decodeString24(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(112);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                112,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3f97", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(112, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 113. Works the same as decodeString1.
     */
    private static String decodeString25(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(113);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                113,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3fc7", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(113, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 114. Works the same as decodeString1.
     */
    private static String decodeString26(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(114);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                114,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(114, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 115. Works the same as decodeString1.
     */
    private static String decodeString115(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(115);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                115,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(115, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * Slot 116. This is the highest slot the array can hold.
     */
    private static String decodeString116(int p0, long p1) {
        CallSiteLink linked = CallSiteLink.cells.get(116);
        if (linked == null) {
            try {
                linked =
                        CallSiteLink.keep(
                                116,
                                CallSiteLink.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()),
                                null);
            } catch (LinkageError convertedFailure) {
                linked = CallSiteLink.keep(116, null, convertedFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable bootstrapFailure) {
            throw CallSiteLink.pass(bootstrapFailure);
        }
    }

    /**
     * This is a write-once link result, holding either a linked value or the LinkageError that
     * linking produced. Exactly one of the two is expected to be non-null.
     */
    private static final class CallSiteLink {
        /**
         * The array has 117 slots, so valid indices are 0 to 116. A larger index throws
         * IndexOutOfBoundsException. A new method needs a free slot, and possibly a larger array.
         */
        static final AtomicReferenceArray<CallSiteLink> cells =
                new AtomicReferenceArray<>(117);

        final Object value;

        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compareAndSet succeeds only while the slot is still null, so the first stored result
         * wins and later results are dropped. Reading the slot back returns the winner, whether or
         * not this call's own result was stored.
         */
        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * A failed link rethrows the same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are passed to the bootstrap in this order: lookup, name, type.
         * arguments[2] must therefore be the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result, or a null one, is thrown here. The Throwable branch then
                // wraps it in BootstrapMethodError.
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) candidate;
                // A call site whose target type is not exactly the requested type is rejected.
                // This keeps the later invokeExact from failing at call time.
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * This links a constant value instead of a call site. Here arguments[2] is the expected
         * Class of the value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                // Otherwise it fails before the bootstrap is ever invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                // The identity handle converts the value to arguments[2]. For a primitive class
                // this unboxes it. A value of the wrong type throws ClassCastException, and a null
                // value for a primitive type throws NullPointerException. Both are wrapped in
                // BootstrapMethodError below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * This maps a reflective exception to the matching LinkageError subclass. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default for any ReflectiveOperationException not
            // matched below. The three checks are for unrelated types, so at most one replaces it.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error has no cause yet, so initCause cannot fail here. The underlying cause
            // is preferred, and the reflective exception itself is used only when there is none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // This never returns normally. The RuntimeException return type only lets callers
            // write "throw pass(e)", so the compiler sees the branch ending.
            throw (T) failure;
        }
    }
}
