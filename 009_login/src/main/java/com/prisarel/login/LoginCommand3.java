/*
 * A console-only command takes a positive number, turns it into a cutoff timestamp, and then works
 * in one of two modes. In count mode it only counts the matching rows. Otherwise it walks the
 * matching rows of the accounts table, removes each account through AccountRegistry, fires a
 * password-update event for it, and reports progress to the sender. A run needs the same request
 * twice within an interval, and the AtomicBoolean loginEnabled is shared by the running loop and
 * the stop form, which clears it. Every message text and SQL template comes from a stringSiteN
 * helper, which calls a call site linked on first use and cached in Linkage cells. The static
 * initializer computes the constants, allocates both string arrays and fills commandStrings before
 * any of this runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only loginEnabled and lastMillis belong to an instance; the constants, the string arrays and the
 * linkage cells are static and shared by every instance.
 */
public class LoginCommand3
    extends BaseCommand {

  private static int keyIntFt;
  private static int keyIntBn;
  /**
   * Acts as the run-and-cancel flag. execute claims it with getAndSet, the removal loop reads it
   * before each row, the stop form clears it, and the finally block rewrites it. Its starting
   * value comes from attributes, which the static block has already set before any instance
   * exists.
   */
  private final AtomicBoolean loginEnabled = new AtomicBoolean(attributes!=0);
  private static int keyIntGl;
  private static int seedDk;
  private static int sizeEt;
  private static int seedDl;
  private static int maskCc;
  private static int keyIntAx;
  private static long keyLongGq;
  private static int keyIntHp;
  private static int keyIntAq;
  private static long seedCn;
  private static int seedBo;
  private static int seedCw;
  private static int keyIntFy;
  private static int seedCd;
  private static long keyLongHk;
  private static int keyIntP;
  private static int keyIntCj;
  private static long keyLongFm;
  private static long seedBr;
  private static long maskCb;
  private static int sizeEv;
  private static int keyIntFx;
  private static int keyIntAk;
  private static int seedCm;
  private static int keyIntCy;
  private static int keyIntBj;
  private static int keyIntCr;
  private static long keyLongGj;
  private static long keyLongAh;
  private static int keyIntHh;
  private static long keyLongHm;
  private static int keyIntAi;
  private static int shiftDb;
  private static int shiftEj;
  private static long keyLongGb;
  private static long keyLongAd;
  private static int seedCh;
  private static int seedCk;
  private static int keyIntJ;
  private static int keyIntGs;
  private static int seedAr;
  private static int maskBv;
  private static int keyIntHc;
  private static long keyLongGe;
  private static long keyLongEa;
  /**
   * Base64 text for each string index, filled by initStrings and read by a with the same index it
   * caches under in decodedStrings.
   */
  private static String[] commandStrings;
  private static int keyIntFc;
  private static int keyIntFj;
  private static long keyLongGh;
  private static int keyIntGp;
  private static long keyLongDe;
  private static long keyLongAt;
  private static int keyIntS;
  private static int maskCe;
  private static int keyIntFs;
  private static long keyLongGf;
  private static int keyIntAc;
  private static int maskBc;
  private static long keyLongAy;
  private static int keyIntHa;
  private static int keyIntFp;
  private static int maskBz;
  private static long keyLongI;
  private static int shiftEf;
  private static long keyLongHn;
  private static int maskEm;
  private static long keyLongBh;
  private static int handleArrayLength;
  private static int keyIntHf;
  private static long keyLongW;
  private static long seedDq;
  private static int seedBs;
  private static int keyIntHg;
  private static int keyIntFw;
  private static long keyLongGk;
  private static long keyLongAb;
  private static int keyIntHl;
  private static int keyIntAw;
  private static int keyIntEu;
  private static int keyIntCp;
  private static long keyLongBd;
  private static int keyIntBk;
  private static int seedCt;
  private static long keyLongGz;
  private static int keyIntHs;
  private static int keyIntEe;
  private static int cipherKey;
  private static long keyLongFd;
  private static int keyIntFn;
  private static int maskCs;
  private static int seedDg;
  private static int seedCz;
  private static int keyIntAf;
  private static int keyIntDn;
  private static int keyIntEg;
  /**
   * Time of the last confirmation warning. A fresh instance starts at zero, so its first run
   * request is measured against the epoch.
   */
  private long lastMillis;
  private static int seedEl;
  private static int seedDc;
  private static int keyIntBw;
  private static int keyIntFe;
  private static int keyIntFg;
  private static int keyIntBa;
  private static long seedCf;
  private static int siteArrayLength;
  private static long keyLongFl;
  private static long keyLongAz;
  private static int keyIntAo;
  private static int keyIntG;
  private static int keyIntFu;
  private static int encodedArrayLength;
  private static int keyIntZ;
  private static long keyLongGc;
  private static int shiftDm;
  private static double keyDoubleDw;
  private static int maskDy;
  private static long keyLongV;
  private static int keyIntDi;
  private static int keyIntDh;
  private static int keyIntBg;
  private static long keyLongD;
  private static int keyIntQ;
  private static long keyLongEd;
  private static long keyLongH;
  private static int keyIntGa;
  private static int keyIntBm;
  private static int keyIntFk;
  private static int keyIntEp;
  private static int keyIntN;
  private static int keyIntFr;
  private static long keyLongFo;
  private static int keyIntBq;
  private static int seedEh;
  private static int keyIntGo;
  private static int keyIntEx;
  private static long keyLongBb;
  private static long maskCo;
  private static int attributes;
  private static int keyIntEb;
  private static long keyLongHj;
  private static long keyLongBu;
  private static int maskCl;
  private static long keyLongEs;
  private static long keyLongGu;
  private static long keyLongAp;
  private static int keyIntBf;
  /**
   * Written only in initStrings, where it is XORed with a fixed constant to give the key value.
   */
  private static long counter;
  private static int keyIntDt;
  private static long keyLongGr;
  private static long keyLongT;
  private static int argCountAl;
  private static int keyIntDo;
  private static int keyIntL;
  private static int seedDa;
  private static int maskCi;
  private static int keyIntGd;
  private static long maskBy;
  private static int maskDj;
  private static int seedEr;
  private static int seedCa;
  private static int keyIntFa;
  private static long keyLongAe;
  private static long keyLongHd;
  private static int keyIntEn;
  private static int shiftBt;
  private static double keyDoubleFi;
  private static int keyIntBe;
  private static long keyLongFb;
  private static long maskAm;
  private static double keyDoubleFv;
  private static int keyIntDs;
  private static int keyIntX;
  private static int seedAs;
  private static int keyIntY;
  private static int keyIntBi;
  private static long keyLongGm;
  private static int maskDd;
  private static long maskBp;
  private static long keyLongFz;
  private static int keyIntGt;
  private static int keyIntCg;
  private static int keyIntCx;
  private static int keyIntGi;
  private static int seedEo;
  private static int keyIntFf;
  private static long keyLongCu;
  private static int keyIntK;
  private static int seedDv;
  private static int seedDx;
  private static long keyLongGv;
  private static long keyLongFq;
  private static long keyLongAa;
  private static long keyLongDf;
  private static long keyLongHe;
  private static int keyIntGw;
  private static int keyIntEy;
  private static int seedEk;
  private static int keyIntAu;
  private static int keyIntDp;
  private static int keyIntHr;
  private static int seedEi;
  private static int keyIntFh;
  private static int keyIntEw;
  private static int keyIntGx;
  private static int keyIntEz;
  private static int keyIntAv;
  private static long encodedStrings2;
  private static long seedDz;
  private static long maskDr;
  private static long seedBx;
  private static long seedBl;
  private static int keyIntHo;
  private static int keyIntAg;
  private static int keyIntHq;
  private static int keyIntHi;
  private static int keyIntHb;
  /**
   * Plaintext cache for a. A null entry means that index has not been decrypted yet.
   */
  private static String[] decodedStrings;
  private static long keyLongGy;
  private static long maskCv;
  private static int keyIntAj;
  /**
   * Static field initializers and the static block run in textual order, so this value is set
   * before the block below and before the constructor passes it to stringSite42.
   */
  private static int keyIntC = (0 >>> 15 | 0 << -15) & ~0;
  private static long keyLongGn;
  private static long keyLongCq;
  private static long keyLongEc;
  private static long keyLongEq;
  private static int keyIntGg;
  private static int maskDu;

  static {
    // Each value is either a bit reversal or a rotation. In x >>> s | x << -s the two shifts take
    // their count modulo the width, so the pair rotates x right by s. The form ~s + 1 equals -s,
    // and & ~0 leaves the value unchanged. For example, rotating the int 1 right by 1 gives
    // 0x80000000.
    keyLongD = Long.reverse(7410446730239431757L);
    encodedStrings2 = Long.reverse(6052837899185946624L);
    keyIntG = (524288 >>> 211 | 524288 << -211) & ~0;
    keyLongH = Long.reverse(7410446730239431757L);
    keyLongI = Long.reverse(6052837899185946624L);
    keyIntJ = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
    keyIntK = Integer.reverse(0);
    keyIntL = Integer.reverse(0);
    // The constructor-time initializer of loginEnabled reads this, so it must be set here before
    // any instance is created.
    attributes = 0 >>> 40 | 0 << -40;
    keyIntN = (0 >>> 177 | 0 << -177) & ~0;
    cipherKey = (128 >>> 230 | 128 << -230) & ~0;
    keyIntP = Integer.reverse(-1073741824);
    keyIntQ = Integer.reverse(Integer.MIN_VALUE);
    handleArrayLength = Integer.reverse(0);
    keyIntS = Integer.reverse(1073741824);
    keyLongT = Long.reverse(3663451840267179085L);
    siteArrayLength = (201326592 >>> 154 | 201326592 << ~154 + 1) & ~0;
    keyLongV = Long.reverse(7410446730239431757L);
    keyLongW = Long.reverse(6052837899185946624L);
    keyIntX = (32 >>> 196 | 32 << -196) & ~0;
    keyIntY = Integer.reverse(Integer.MIN_VALUE);
    keyIntZ = (16777216 >>> 150 | 16777216 << -150) & ~0;
    keyLongAa = Long.reverse(7410446730239431757L);
    keyLongAb = Long.reverse(6052837899185946624L);
    keyIntAc = Integer.reverse(-1610612736);
    keyLongAd = Long.reverse(7410446730239431757L);
    keyLongAe = Long.reverse(6052837899185946624L);
    keyIntAf = 0 >>> 23 | 0 << ~23 + 1;
    keyIntAg = Integer.reverse(1610612736);
    keyLongAh = Long.reverse(3663451840267179085L);
    keyIntAi = Integer.reverse(0);
    keyIntAj = 0 >>> 218 | 0 << ~218 + 1;
    keyIntAk = (14680064 >>> 149 | 14680064 << -149) & ~0;
    argCountAl = -1 >>> 134 | -1 << -134;
    maskAm = Long.reverse(3663451840267179085L);
    encodedArrayLength = (128 >>> 132 | 128 << ~132 + 1) & ~0;
    keyIntAo = -1 >>> 228 | -1 << ~228 + 1;
    keyLongAp = Long.reverse(3663451840267179085L);
    keyIntAq = Integer.reverse(0);
    seedAr = (4194304 >>> 150 | 4194304 << -150) & ~0;
    seedAs = 150994944 >>> 184 | 150994944 << ~184 + 1;
    keyLongAt = Long.reverse(3663451840267179085L);
    keyIntAu = Integer.reverse(Integer.MIN_VALUE);
    keyIntAv = 0 >>> 20 | 0 << -20;
    keyIntAw = (58720256 >>> 215 | 58720256 << ~215 + 1) & ~0;
    keyIntAx = (671088640 >>> 154 | 671088640 << ~154 + 1) & ~0;
    keyLongAy = Long.reverse(7410446730239431757L);
    keyLongAz = Long.reverse(6052837899185946624L);
    keyIntBa = Integer.reverse(0);
    keyLongBb = Long.reverse(456833887201394688L);
    maskBc = (184549376 >>> 120 | 184549376 << ~120 + 1) & ~0;
    keyLongBd = Long.reverse(3663451840267179085L);
    keyIntBe = 0 >>> 12 | 0 << -12;
    keyIntBf = Integer.reverse(805306368);
    keyIntBg = Integer.reverse(-1);
    keyLongBh = Long.reverse(3663451840267179085L);
    keyIntBi = 0 >>> 127 | 0 << -127;
    keyIntBj = Integer.reverse(-1342177280);
    keyIntBk = Integer.reverse(-1);
    seedBl = Long.reverse(3663451840267179085L);
    keyIntBm = 0 >>> 119 | 0 << -119;
    keyIntBn = Integer.reverse(1879048192);
    seedBo = (-1 >>> 75 | -1 << -75) & ~0;
    maskBp = Long.reverse(3663451840267179085L);
    keyIntBq = Integer.reverse(-268435456);
    seedBr = Long.reverse(3663451840267179085L);
    seedBs = Integer.reverse(Integer.MIN_VALUE);
    shiftBt = 65536 >>> 76 | 65536 << -76;
    keyLongBu = Long.reverse(3663451840267179085L);
    maskBv = Integer.reverse(0);
    keyIntBw = (8704 >>> 9 | 8704 << ~9 + 1) & ~0;
    seedBx = Long.reverse(7410446730239431757L);
    maskBy = Long.reverse(6052837899185946624L);
    maskBz = (0 >>> 198 | 0 << -198) & ~0;
    seedCa = Integer.reverse(1207959552);
    maskCb = Long.reverse(3663451840267179085L);
    maskCc = Integer.reverse(0);
    seedCd = 393216 >>> 145 | 393216 << ~145 + 1;
    maskCe = Integer.reverse(-939524096);
    seedCf = Long.reverse(3663451840267179085L);
    keyIntCg = Integer.reverse(1073741824);
    seedCh = Integer.reverse(Integer.MIN_VALUE);
    maskCi = (0 >>> 46 | 0 << ~46 + 1) & ~0;
    keyIntCj = (43200 >>> 255 | 43200 << -255) & ~0;
    seedCk = 1048576000 >>> 212 | 1048576000 << -212;
    maskCl = 4 >>> 66 | 4 << -66;
    seedCm = 83886080 >>> 150 | 83886080 << ~150 + 1;
    seedCn = Long.reverse(7410446730239431757L);
    maskCo = Long.reverse(6052837899185946624L);
    keyIntCp = Integer.reverse(-1476395008);
    keyLongCq = Long.reverse(3663451840267179085L);
    keyIntCr = Integer.reverse(0);
    maskCs = 0 >>> 143 | 0 << -143;
    seedCt = (22 >>> 0 | 22 << -0) & ~0;
    keyLongCu = Long.reverse(7410446730239431757L);
    maskCv = Long.reverse(6052837899185946624L);
    seedCw = (393216 >>> 145 | 393216 << -145) & ~0;
    keyIntCx = Integer.reverse(0);
    keyIntCy = Integer.reverse(0);
    seedCz = Integer.reverse(Integer.MIN_VALUE);
    seedDa = Integer.reverse(1073741824);
    shiftDb = Integer.reverse(Integer.MIN_VALUE);
    seedDc = (0 >>> 127 | 0 << -127) & ~0;
    maskDd = Integer.reverse(-402653184);
    keyLongDe = Long.reverse(7410446730239431757L);
    keyLongDf = Long.reverse(6052837899185946624L);
    seedDg = Integer.reverse(536870912);
    keyIntDh = 0 >>> 31 | 0 << ~31 + 1;
    keyIntDi = Integer.reverse(0);
    maskDj = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
    seedDk = Integer.reverse(1073741824);
    seedDl = 12 >>> 194 | 12 << -194;
    shiftDm = 16777216 >>> 152 | 16777216 << ~152 + 1;
    keyIntDn = Integer.reverse(0);
    keyIntDo = (256 >>> 104 | 256 << -104) & ~0;
    keyIntDp = Integer.reverse(402653184);
    seedDq = Long.reverse(7410446730239431757L);
    maskDr = Long.reverse(6052837899185946624L);
    keyIntDs = (-1073741824 >>> 94 | -1073741824 << -94) & ~0;
    keyIntDt = Integer.reverse(0);
    maskDu = (16 >>> 228 | 16 << ~228 + 1) & ~0;
    seedDv = (32768 >>> 238 | 32768 << ~238 + 1) & ~0;
    // keyDoubleFi and keyDoubleFv are built from the same bit pattern, so all three progress
    // reports scale the ratio by the same factor.
    keyDoubleDw = Double.longBitsToDouble(Long.reverse(39426L));
    seedDx = Integer.reverse(1073741824);
    maskDy = Integer.reverse(-1744830464);
    seedDz = Long.reverse(7410446730239431757L);
    keyLongEa = Long.reverse(6052837899185946624L);
    keyIntEb = Integer.reverse(1476395008);
    keyLongEc = Long.reverse(7410446730239431757L);
    keyLongEd = Long.reverse(6052837899185946624L);
    keyIntEe = Integer.reverse(536870912);
    shiftEf = Integer.reverse(0);
    keyIntEg = Integer.reverse(0);
    seedEh = Integer.reverse(Integer.MIN_VALUE);
    seedEi = (65536 >>> 143 | 65536 << -143) & ~0;
    shiftEj = 100663296 >>> 25 | 100663296 << -25;
    seedEk = (4 >>> 34 | 4 << -34) & ~0;
    seedEl = Integer.reverse(0);
    maskEm = Integer.reverse(0);
    keyIntEn = Integer.reverse(0);
    seedEo = 226492416 >>> 183 | 226492416 << ~183 + 1;
    keyIntEp = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
    keyLongEq = Long.reverse(3663451840267179085L);
    seedEr = (-2147483645 >>> 157 | -2147483645 << ~157 + 1) & ~0;
    keyLongEs = Long.reverse(3663451840267179085L);
    sizeEt = (0 >>> 213 | 0 << -213) & ~0;
    keyIntEu = 1310720 >>> 82 | 1310720 << -82;
    sizeEv = Integer.reverse(0);
    keyIntEw = (2097152 >>> 85 | 2097152 << -85) & ~0;
    keyIntEx = Integer.reverse(1073741824);
    keyIntEy = Integer.reverse(-1073741824);
    keyIntEz = Integer.reverse(536870912);
    keyIntFa = Integer.reverse(0);
    // keyLongFo below comes from the same expression, so the normal path and the failure path in
    // the removal loop report at the same interval.
    keyLongFb = Long.reverse(2738188573441261568L);
    keyIntFc = Integer.reverse(-1207959552);
    keyLongFd = Long.reverse(3663451840267179085L);
    keyIntFe = Integer.reverse(-1073741824);
    keyIntFf = 0 >>> 44 | 0 << -44;
    keyIntFg = (65536 >>> 208 | 65536 << -208) & ~0;
    keyIntFh = (67108864 >>> 89 | 67108864 << ~89 + 1) & ~0;
    keyDoubleFi = Double.longBitsToDouble(Long.reverse(39426L));
    keyIntFj = 33554432 >>> 216 | 33554432 << -216;
    keyIntFk = Integer.reverse(2013265920);
    keyLongFl = Long.reverse(7410446730239431757L);
    keyLongFm = Long.reverse(6052837899185946624L);
    keyIntFn = (0 >>> 234 | 0 << -234) & ~0;
    keyLongFo = Long.reverse(2738188573441261568L);
    keyIntFp = Integer.reverse(-134217728);
    keyLongFq = Long.reverse(3663451840267179085L);
    keyIntFr = Integer.reverse(-1073741824);
    keyIntFs = Integer.reverse(0);
    keyIntFt = Integer.reverse(Integer.MIN_VALUE);
    keyIntFu = (2048 >>> 170 | 2048 << -170) & ~0;
    keyDoubleFv = Double.longBitsToDouble(Long.reverse(39426L));
    keyIntFw = 32768 >>> 174 | 32768 << -174;
    keyIntFx = 4194304 >>> 81 | 4194304 << ~81 + 1;
    keyIntFy = (-1 >>> 207 | -1 << ~207 + 1) & ~0;
    keyLongFz = Long.reverse(3663451840267179085L);
    keyIntGa = Integer.reverse(-2080374784);
    keyLongGb = Long.reverse(7410446730239431757L);
    keyLongGc = Long.reverse(6052837899185946624L);
    keyIntGd = (557056 >>> 238 | 557056 << ~238 + 1) & ~0;
    keyLongGe = Long.reverse(7410446730239431757L);
    keyLongGf = Long.reverse(6052837899185946624L);
    keyIntGg = (9175040 >>> 146 | 9175040 << -146) & ~0;
    keyLongGh = Long.reverse(3663451840267179085L);
    keyIntGi = Integer.reverse(603979776);
    keyLongGj = Long.reverse(7410446730239431757L);
    keyLongGk = Long.reverse(6052837899185946624L);
    keyIntGl = -2147483630 >>> 63 | -2147483630 << -63;
    keyLongGm = Long.reverse(7410446730239431757L);
    keyLongGn = Long.reverse(6052837899185946624L);
    keyIntGo = Integer.reverse(0);
    keyIntGp = (4980736 >>> 113 | 4980736 << -113) & ~0;
    keyLongGq = Long.reverse(7410446730239431757L);
    keyLongGr = Long.reverse(6052837899185946624L);
    keyIntGs = (0 >>> 99 | 0 << -99) & ~0;
    keyIntGt = Integer.reverse(-469762048);
    keyLongGu = Long.reverse(7410446730239431757L);
    keyLongGv = Long.reverse(6052837899185946624L);
    keyIntGw = 536870912 >>> 188 | 536870912 << ~188 + 1;
    keyIntGx = Integer.reverse(335544320);
    keyLongGy = Long.reverse(7410446730239431757L);
    keyLongGz = Long.reverse(6052837899185946624L);
    keyIntHa = Integer.reverse(0);
    keyIntHb = (0 >>> 38 | 0 << -38) & ~0;
    keyIntHc = Integer.reverse(-1811939328);
    keyLongHd = Long.reverse(7410446730239431757L);
    keyLongHe = Long.reverse(6052837899185946624L);
    keyIntHf = Integer.reverse(1073741824);
    keyIntHg = (0 >>> 123 | 0 << ~123 + 1) & ~0;
    keyIntHh = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
    keyIntHi = -2147483638 >>> 222 | -2147483638 << ~222 + 1;
    keyLongHj = Long.reverse(7410446730239431757L);
    keyLongHk = Long.reverse(6052837899185946624L);
    keyIntHl = 44032 >>> 10 | 44032 << ~10 + 1;
    keyLongHm = Long.reverse(7410446730239431757L);
    keyLongHn = Long.reverse(6052837899185946624L);
    keyIntHo = 0 >>> 87 | 0 << ~87 + 1;
    keyIntHp = Integer.reverse(0);
    keyIntHq = Integer.reverse(0);
    keyIntHr = 44 >>> 32 | 44 << -32;
    keyIntHs = (22 >>> 191 | 22 << -191) & ~0;
    // The arrays must exist before initStrings writes into commandStrings. Swapping these steps
    // would fail with a NullPointerException, which initStrings rethrows, and class initialization
    // would fail.
    decodedStrings = new String[keyIntHr];
    commandStrings = new String[keyIntHs];
    initStrings();
  }

  /**
   * Requests are checked in a fixed order: player senders, then argument count, then the stop
   * form, then any run already active, then the number, the confirmation window, and finally the
   * run itself.
   */
  @Override
  protected void execute(CommandSender3 commandSender3, String[] arrstring) {
    // Player sessions are refused before the arguments are looked at.
    if (commandSender3 instanceof PlayerSession6) {
      MessageSender.sendMessage(commandSender3, LoginMessage.CONSOLE_ONLY, new Object[keyIntN]);
      return;
    }
    // Only two argument counts are accepted. Lowercasing with Locale.ENGLISH keeps the command
    // name in the usage text independent of the default locale.
    if (arrstring.length != cipherKey && arrstring.length != keyIntP) {
      MessageSender.sendMessage(commandSender3, LoginMessage.USAGE, new Object[]{stringSite0(keyIntS, keyLongT) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite1(siteArrayLength, keyLongV ^ keyLongW)});
      return;
    }
    // The stop form needs an exact argument count and a keyword match that ignores case.
    if (arrstring.length == keyIntX && arrstring[keyIntY].equalsIgnoreCase(stringSite2(keyIntZ, keyLongAa ^ keyLongAb))) {
      // With no active run there is nothing to stop, so the flag is left as it is.
      if (!this.loginEnabled.get()) {
        MessageSender.sendText(commandSender3, stringSite3(keyIntAc, keyLongAd ^ keyLongAe), new Object[keyIntAf]);
        return;
      }
      MessageSender.sendText(commandSender3, stringSite4(keyIntAg, keyLongAh), new Object[keyIntAi]);
      // The loop reads the flag before fetching each row, so clearing it here ends the run after
      // the row in progress.
      this.loginEnabled.set(keyIntAj != 0);
      return;
    }
    // While the flag is set, every other request is refused before its number is parsed.
    if (this.loginEnabled.get()) {
      MessageSender.sendText(commandSender3, stringSite5(keyIntAk & argCountAl, maskAm) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite6(encodedArrayLength & keyIntAo, keyLongAp), new Object[keyIntAq]);
      return;
    }
    // A null result, or a value of zero or less, skips the whole block and reaches the message at
    // the end, which quotes the argument.
    Integer n = CharacterChecker.parseInteger(arrstring[seedAr]);
    if (n != null && n > 0) {
      // Values up to and including keyIntAw are refused; only larger ones go on to the
      // confirmation step.
      if (n <= keyIntAw) {
        MessageSender.sendText(commandSender3, stringSite7(keyIntAx, keyLongAy ^ keyLongAz), new Object[keyIntBa]);
        return;
      }
      long l = System.currentTimeMillis();
      // the first call only shows the warning; repeating it within the interval starts the run
      if (l - this.lastMillis >= keyLongBb) {
        MessageSender.sendText(commandSender3, stringSite8(maskBc, keyLongBd), new Object[keyIntBe]);
        MessageSender.sendText(commandSender3, stringSite9(keyIntBf & keyIntBg, keyLongBh), new Object[keyIntBi]);
        MessageSender.sendText(commandSender3, stringSite10(keyIntBj & keyIntBk, seedBl), new Object[keyIntBm]);
        // The warning quotes the lowercase command name and the given argument between fixed
        // texts.
        MessageSender.sendText(commandSender3, stringSite11(keyIntBn & seedBo, maskBp) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite12(keyIntBq, seedBr) + arrstring[seedBs] + stringSite13(shiftBt, keyLongBu), new Object[maskBv]);
        MessageSender.sendText(commandSender3, stringSite14(keyIntBw, seedBx ^ maskBy), new Object[maskBz]);
        MessageSender.sendText(commandSender3, stringSite15(seedCa, maskCb), new Object[maskCc]);
        this.lastMillis = l;
        return;
      }
      // Count mode needs an exact argument count and a case-sensitive match with equals, unlike
      // the case-insensitive match used by the stop form.
      boolean bl = arrstring.length == seedCd && stringSite16(maskCe, seedCf).equals(arrstring[keyIntCg]);
      // The casts make the multiplication long arithmetic, so a large n cannot overflow an int.
      // For n = 3 the cutoff is the current time minus 3 * keyIntCj * seedCk.
      long l2 = System.currentTimeMillis() - (long)((long)n * (long)keyIntCj) * (long)seedCk;
      try {
        long l3;
        // getAndSet claims the flag and returns its old value in one atomic step. An old value of
        // true means another run holds it, so this request reports that and leaves.
        if (this.loginEnabled.getAndSet(maskCl != 0)) {
          MessageSender.sendText(commandSender3, stringSite17(seedCm, seedCn ^ maskCo) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite18(keyIntCp, keyLongCq), new Object[keyIntCr]);
          return;
        }
        // The elapsed time printed at 608 covers the queries and the whole loop.
        Stopwatch stopwatch = new Stopwatch();
        l3 = 0L;
        // Count mode runs a single value query. l3 takes the count and no rows are changed.
        if (bl) {
          SqlExecutor sqlExecutor = this.context.getDatabase().getExecutor();
          String sql = String.format(stringSite19(seedCt, keyLongCu ^ maskCv), new Object[]{ArgsProvider.TABLE.resolve(new Object[keyIntCy]), DbValueType.TIME_COLUMN.getName(), DbValueType.TIME_COLUMN.getName()});
          // The result is cast to Integer; a null or a different type throws, and the catch at 610
          // handles it.
          int n2 = ((Integer)sqlExecutor.queryValue(sql, new Object[]{l2}).getValue()).intValue();
          l3 = n2;
        } else {
          AccountRegistry accountRegistry = this.context.getAccountRegistry();
          SqlExecutor sqlExecutor = this.context.getDatabase().getExecutor();
          // The first query reads the total into l4 from column keyIntDo of the first row. If no
          // row comes back, l4 stays zero.
          String sql = String.format(stringSite20(maskDd, keyLongDe ^ keyLongDf), new Object[]{ArgsProvider.TABLE.resolve(new Object[keyIntDi]), DbValueType.ID_COLUMN.getName(), DbValueType.TIME_COLUMN.getName(), DbValueType.TIME_COLUMN.getName()});
          long l4 = 0L;
          try (PreparedResultSet preparedResultSet = sqlExecutor.query(sql, new Object[]{l2})) {
            ResultSet resultSet = preparedResultSet.getResultSet();
            if (resultSet.next()) {
              l4 = resultSet.getLong(keyIntDo);
            }
          }
          // When l4 is zero, no progress line is sent and no removal query runs, so the ratio
          // below never divides by zero. The summary then reports l3 as zero.
          if (l4 > 0L) {
            // The opening report shows 0 of l4, because l3 is still zero at this point.
            MessageSender.sendText(commandSender3, stringSite21(keyIntDp, seedDq ^ maskDr), new Object[]{MessageFormatUtil.formatNumber(l3), MessageFormatUtil.formatNumber(l4), MessageFormatUtil.formatDecimal((double)l3 / (double)l4 * keyDoubleDw, seedDx) + stringSite22(maskDy, seedDz ^ keyLongEa)});
            SqlExecutor sqlExecutor2 = this.context.getDatabase().getExecutor();
            // The row query uses the same cutoff l2 as the total query, so l4 is the expected
            // number of rows to walk.
            String string = String.format(stringSite23(keyIntEb, keyLongEc ^ keyLongEd), new Object[]{ArgsProvider.TABLE.resolve(new Object[keyIntEg]), DbValueType.ID_COLUMN.getName(), DbValueType.TIME_COLUMN.getName(), DbValueType.TIME_COLUMN.getName()});
            try (PreparedResultSet preparedResultSet = sqlExecutor2.query(string, new Object[]{l2})) {
              ResultSet resultSet = preparedResultSet.getResultSet();
              // The flag is tested before next(), so after a cancel no further row is read.
              while (this.loginEnabled.get() && resultSet.next()) {
                AccountRecord2 accountRecord2 = accountRegistry.fromResultSet(resultSet);
                // A row that cannot be mapped, or an account that cannot be removed, ends the
                // whole run. The return still passes through the finally block, but the summary
                // lines are not sent.
                if (accountRecord2 == null || !accountRegistry.remove(accountRecord2)) {
                  MessageSender.sendMessage(commandSender3, LoginMessage.ERROR, new Object[maskEm]);
                  MessageSender.sendAction(commandSender3, ActionType.FAILURE);
                  return;
                }
                String string4 = accountRecord2.getName();
                String string3 = string4;
                // By default the record's stored name is used; resolveName picks a different one
                // only when the setting is on.
                if (ConfigStrings2.SETTINGS.resolveNames()) {
                  string3 = AuthSettings.resolveName(string4, accountRecord2.getRealName());
                }
                ErrorLogger.log(stringSite24(seedEo & keyIntEp, keyLongEq) + string3 + stringSite25(seedEr, keyLongEs), new Object[sizeEt]);
                PlayerSession6 playerKey = this.context.getPlayerManager().getPlayer(string3);
                // The UUID of the online session is preferred, and the stored UUID is used only
                // when no session is found under the resolved name.
                UUID uUID = playerKey != null ? playerKey.getUniqueId() : accountRecord2.getUniqueId();
                try {
                  // The event carries a null in the fourth position and BY_ADMIN as its source.
                  this.context.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{playerKey, uUID, string3, null, UpdatePasswordSource.BY_ADMIN});
                } catch (Throwable throwable) {
                  // the player is still notified and progress reported before the failure propagates
                  if (playerKey != null) {
                    playerKey.sendMessage(MessageSender.formatFor(LoginMessage.PASSWORD_UPDATED, playerKey, new Object[keyIntFn]));
                  }
                  // l5 is computed locally, so l3 is not advanced for the failing row. The report
                  // fires if that row would have reached a reporting multiple.
                  long l5 = l3 + 1L;
                  if (l5 % keyLongFo == 0L) {
                    MessageSender.sendText(commandSender3, stringSite26(keyIntFp, keyLongFq), new Object[]{MessageFormatUtil.formatNumber(l5), MessageFormatUtil.formatNumber(l4), MessageFormatUtil.formatDecimal((double)l5 / (double)l4 * keyDoubleFv, keyIntFw) + stringSite27(keyIntFx & keyIntFy, keyLongFz)});
                  }
                  // An Exception then reaches the catch at 610; an Error skips that catch but
                  // still passes through the finally block.
                  throw throwable;
                }
                if (playerKey != null) {
                  playerKey.sendMessage(MessageSender.formatFor(LoginMessage.PASSWORD_UPDATED, playerKey, new Object[keyIntFa]));
                }
                // Pre-increment makes l3 the number of rows processed so far. With an interval k,
                // reports follow rows k, 2k, 3k and so on, each showing l3, l4 and their scaled
                // ratio.
                if (++l3 % keyLongFb == 0L) {
                  MessageSender.sendText(commandSender3, stringSite28(keyIntFc, keyLongFd), new Object[]{MessageFormatUtil.formatNumber(l3), MessageFormatUtil.formatNumber(l4), MessageFormatUtil.formatDecimal((double)l3 / (double)l4 * keyDoubleFi, keyIntFj) + stringSite29(keyIntFk, keyLongFl ^ keyLongFm)});
                }
              }
            }
          }
        }
        // The summary picks between two texts with l3 > 1, so a count of zero and a count of one
        // share the same wording.
        MessageSender.sendText(commandSender3, stringSite30(keyIntGa, keyLongGb ^ keyLongGc) + l3 + stringSite31(keyIntGd, keyLongGe ^ keyLongGf) + (l3 > 1L ? stringSite32(keyIntGg, keyLongGh) : stringSite33(keyIntGi, keyLongGj ^ keyLongGk)) + stringSite34(keyIntGl, keyLongGm ^ keyLongGn), new Object[keyIntGo]);
        MessageSender.sendText(commandSender3, stringSite35(keyIntGp, keyLongGq ^ keyLongGr), new Object[keyIntGs]);
        // The stopwatch's elapsed time is formatted in seconds, with keyIntGw as the second
        // argument.
        MessageSender.sendText(commandSender3, stringSite36(keyIntGt, keyLongGu ^ keyLongGv) + stopwatch.formatElapsed(TimeUnit.SECONDS, keyIntGw) + stringSite37(keyIntGx, keyLongGy ^ keyLongGz), new Object[keyIntHa]);
      }
      catch (Exception exception) {
        ErrorLogger.logError(stringSite38(keyIntHc, keyLongHd ^ keyLongHe), exception, new Object[]{n, bl ? stringSite39(keyIntHi, keyLongHj ^ keyLongHk) : stringSite40(keyIntHl, keyLongHm ^ keyLongHn)});
        MessageSender.sendMessage(commandSender3, LoginMessage.ERROR, new Object[keyIntHo]);
        MessageSender.sendAction(commandSender3, ActionType.FAILURE);
      }
      finally {
        // This runs after every path through the try, including the early returns at 542 and 573,
        // so the flag is always rewritten when the command finishes.
        this.loginEnabled.set(keyIntHb != 0);
      }
      return;
    }
    // Reached when the number is missing, not positive, or cannot be parsed.
    MessageSender.sendText(commandSender3, stringSite41(seedAs, keyLongAt) + arrstring[keyIntAu], new Object[keyIntAv]);
  }

  /**
   * The command name and a second text come from string sites, two booleans come from the keyIntJ
   * and keyIntK tests, and the last argument is an array of length keyIntL.
   */
  public LoginCommand3(PlayerContext playerContext) {
    super(playerContext, stringSite42(keyIntC, keyLongD ^ encodedStrings2), stringSite43(keyIntG, keyLongH ^ keyLongI), keyIntJ != 0, keyIntK != 0, new String[keyIntL]);
  }

  /**
   * The static block calls this once, after both arrays are allocated.
   */
  private static void initStrings() {
    try {
      counter=-5608662210192807066L;
      // key derives only from counter and the fixed constant, so every class load produces the
      // same key.
      long key = counter^0x2a7e3f7b17070874L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The bytes are taken big-endian. Shifting left by 8i drops the i higher bytes, and >>> 56
      // keeps the next byte. For example, 0x1122334455667788 gives 0x11, 0x22, and so on up to
      // 0x88.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
      // The IV is eight zero bytes, which matches the eight-byte block of DES.
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
      int n = 1;
      // n is 1, so only j = 0 runs. Case 0 fills indices 0 through 43 in order, and the other
      // cases are never reached.
      for (int j = 0; j < n; j++) {
          switch (j) {
            case 0:
              commandStrings[0] = StringDecoder13.E("", (byte) 13, 69);
              commandStrings[1] = StringDecoderE2.D("", (byte) 13, 68);
              commandStrings[2] = StringDecoder112.D("", (byte) 13, 68);
              commandStrings[3] = ExceptionMessageDecoder.F("",(byte) 13,70);
              commandStrings[4] = DescriptorDecoder.F("",(byte) 13,70);
              commandStrings[5] = DescriptorStrings.D("",(byte) 13,68);
              commandStrings[6] = StringDecoderB2.B("",(byte) 13,66);
              commandStrings[7] = StringDecoderD2.A("", (byte) 13, 65);
              commandStrings[8] = DescriptorDecoder.A("", (byte) 13, 65);
              commandStrings[9] = StringDecoderB2.A("", (byte) 13, 65);
              commandStrings[10] = StringDecoder112.E("", (byte) 13, 69);
              commandStrings[11] = StringDecoder13.C("", (byte) 13, 67);
              commandStrings[12] = StringDecoderF2.E("", (byte) 13, 69);
              commandStrings[13] = DescriptorDecoder2.B("", (byte) 13, 66);
              commandStrings[14] = StringCipherI.E("", (byte) 13, 69);
              commandStrings[15] = StringDecoderE2.B("", (byte) 13, 66);
              commandStrings[16] = StringDecoderE2.A("", (byte) 13, 65);
              commandStrings[17] = StringDecoderG.F("", (byte) 13, 70);
              commandStrings[18] = StringDecoderD2.D("", (byte) 13, 68);
              commandStrings[19] = StringDecoder10.E("", (byte) 13, 69);
              commandStrings[20] = StringDecoder16.B("", (byte) 13, 66);
              commandStrings[21] = StringDecoder14.C("", (byte) 13, 67);
              commandStrings[22] = StringDecoderB2.D("", (byte) 13, 68);
              commandStrings[23] = DescriptorStrings.E("", (byte) 13, 69);
              commandStrings[24] = StringDecoderE2.C("", (byte) 13, 67);
              commandStrings[25] = StringDecoderC.E("", (byte) 13, 69);
              commandStrings[26] = StringDecoderA.F("", (byte) 13, 70);
              commandStrings[27] = StringDecoder15.A("", (byte) 13, 65);
              commandStrings[28] = StringDecoder16.F("", (byte) 13, 70);
              commandStrings[29] = StringDecoderC2.A("", (byte) 13, 65);
              commandStrings[30] = StringCipherI.D("", (byte) 13, 68);
              commandStrings[31] = StringCipherI.B("", (byte) 13, 66);
              commandStrings[32] = StringDecoderF2.F("", (byte) 13, 70);
              commandStrings[33] = DescriptorDecoder2.F("", (byte) 13, 70);
              commandStrings[34] = StringDecoder14.C("", (byte) 13, 67);
              commandStrings[35] = StringDecoderH.E("", (byte) 13, 69);
              commandStrings[36] = StringDecoder13.A("", (byte) 13, 65);
              commandStrings[37] = StringDecoderG.D("", (byte) 13, 68);
              commandStrings[38] = StringDecoderD.E("", (byte) 13, 69);
              commandStrings[39] = StringDecoder102.D("", (byte) 13, 68);
              commandStrings[40] = ErrorMessages.E("", (byte) 13, 69);
              commandStrings[41] = StringDecoder15.A("", (byte) 13, 65);
              commandStrings[42] = StringDecoderB2.A("", (byte) 13, 65);
              commandStrings[43] = DescriptorDecoder.C("", (byte) 13, 67);
              break;
            case 1:
              commandStrings[0] = StringDecoderD.A("", (byte) 13, 65);
              commandStrings[1] = StringDecoderH.F("", (byte) 13, 70);
              commandStrings[2] = StringDecoderH.B("", (byte) 13, 66);
              commandStrings[3] = StringDecoderA.E("", (byte) 13, 69);
              commandStrings[4] = StringDecoder32.E("", (byte) 13, 69);
              commandStrings[5] = StringDecoderA2.B("", (byte) 13, 66);
              commandStrings[6] = StringDecoder15.D("", (byte) 13, 68);
              commandStrings[7] = StringDecoderC2.F("", (byte) 13, 70);
              commandStrings[8] = StringDecoder07.E("", (byte) 13, 69);
              commandStrings[9] = StringDecoderH.C("", (byte) 13, 67);
              commandStrings[10] = StringDecoderE2.F("", (byte) 13, 70);
              commandStrings[11] = DescriptorDecoder.B("", (byte) 13, 66);
              commandStrings[12] = MethodTypeDescriptorDecoder.B("", (byte) 13, 66);
              commandStrings[13] = StringDecoderF2.C("", (byte) 13, 67);
              commandStrings[14] = StringDecoder32.A("", (byte) 13, 65);
              commandStrings[15] = StringCipherI.C("", (byte) 13, 67);
              commandStrings[16] = StringDecoder16.D("", (byte) 13, 68);
              commandStrings[17] = StringDecoderC2.B("", (byte) 13, 66);
              commandStrings[18] = StringDecoder07.B("", (byte) 13, 66);
              commandStrings[19] = StringDecoderB.F("", (byte) 13, 70);
              commandStrings[20] = ExceptionMessageDecoder.A("", (byte) 13, 65);
              commandStrings[21] = StringDecoderE.F("",(byte) 13,70);
              commandStrings[22] = StringDecoder10.F("", (byte) 13, 70);
              commandStrings[23] = StringDecoderE2.D("", (byte) 13, 68);
              commandStrings[24] = StringDecoderE2.F("", (byte) 13, 70);
              commandStrings[25] = StringDecoderC.F("",(byte) 13,70);
              commandStrings[26] = StringDecoderA.A("",(byte) 13,65);
              commandStrings[27] = StringDecoderB2.B("",(byte) 13,66);
              commandStrings[28] = StringDecoderD2.B("",(byte) 13,66);
              commandStrings[29] = StringDecoder112.E("",(byte) 13,69);
              commandStrings[30] = StringDecoderC.F("",(byte) 13,70);
              commandStrings[31] = StringDecoderH.E("",(byte) 13,69);
              commandStrings[32] = StringDecoderD.C("",(byte) 13,67);
              commandStrings[33] = DescriptorDecoder2.F("",(byte) 13,70);
              commandStrings[34] = DescriptorStrings.F("",(byte) 13,70);
              commandStrings[35] = StringDecoderF.D("",(byte) 13,68);
              commandStrings[36] = DescriptorStrings.F("",(byte) 13,70);
              commandStrings[37] = StringDecoder112.A("",(byte) 13,65);
              commandStrings[38] = StringCipherI.F("",(byte) 13,70);
              commandStrings[39] = StringDecoder102.B("",(byte) 13,66);
              commandStrings[40] = StringDecoder102.B("",(byte) 13,66);
              commandStrings[41] = ExceptionMessageDecoder.F("",(byte) 13,70);
              commandStrings[42] = StringDecoderF.D("",(byte) 13,68);
              commandStrings[43] = StringDecoderF.B("",(byte) 13,66);
              break;
            case 2:
              commandStrings[0] = StringDecoder15.E("", (byte) 13, 69);
              break;
            case 4:
              commandStrings[0] = StringDecoder112.F("",(byte) 13,70);
              break;
            default:
              continue;
          }
      }
    } catch (Throwable throwable) {
      // rethrow lets even checked exceptions leave unwrapped. Any throw here aborts the class's
      // static initialization.
      throw rethrow(throwable);
    }
  }

  /**
   * Finds a static method of this class by a one-byte name and builds its type from a descriptor
   * parsed with this class's loader. It then adapts the handle with asType to the requested type
   * and wraps it in a MutableCallSite. Any Exception comes back as a RuntimeException whose
   * message includes the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginCommand3.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorStrings.B("", (byte) 23, 66), LoginCommand3.class.getClassLoader())).asType(methodType));
    }
    catch (Exception exception) {
      throw new RuntimeException(DescriptorDecoder2.E("", (byte) 23, 69) + string + StringDecoder14.D("", (byte) 23, 68) + methodType.toString(), exception);
    }
  }

  // decrypts the string at the given index once and caches it; looked up by name from bootstrap
  private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Both XORs are applied to the caller's value before it becomes the key. XOR commutes, so the
    // order of these two lines does not change the result.
    l ^= 42L;
    l ^= 0x2a7e3f7b17070874L;
    // Decryption happens only when the cache slot is empty; after that, every call returns the
    // stored String.
    if (decodedStrings[n]==null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try  {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch(Exception e) {
          throw new RuntimeException(StringDecoder07.E("",(byte) 70,69));
      }
      // The key bytes are extracted big-endian, in the same way as in initStrings.
      byte[] arrby = new byte[8];
      arrby[0] = (byte)(l >>> 56);
      for (int i = 1; i < 8; ++i) {
        arrby[i] = (byte)(l << i * 8 >>> 56);
      }

      SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arrby));
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted, and read as UTF-8. n must be a valid index into
      // both arrays.
      decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(commandStrings[n])), StandardCharsets.UTF_8);
    }
    return decodedStrings[n];
  }

  /**
   * The cast to T is unchecked and erased, so any Throwable, checked or not, leaves without being
   * wrapped. The RuntimeException return type lets callers write throw rethrow(t), so the compiler
   * treats the branch as ending there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Uses cell 0. invokeExact needs the target type to be exactly (int, long)String, which
   * Linkage.site checks when it links the site.
   */
  private static String stringSite0(int i, long l) {
    try {
      return (String) callSite(0).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 is reserved for the bootstrap handle, so from this helper on each stringSiteN reads
   * cell N + 1.
   */
  private static String stringSite1(int i, long l) {
    try {
      return (String) callSite(2).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the keyword for the stop form, which execute compares ignoring case.
   */
  private static String stringSite2(int i, long l) {
    try {
      return (String) callSite(3).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite3(int i, long l) {
    try {
      return (String) callSite(4).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite4(int i, long l) {
    try {
      return (String) callSite(5).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite5(int i, long l) {
    try {
      return (String) callSite(6).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite6(int i, long l) {
    try {
      return (String) callSite(7).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite7(int i, long l) {
    try {
      return (String) callSite(8).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite8(int i, long l) {
    try {
      return (String) callSite(9).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite9(int i, long l) {
    try {
      return (String) callSite(10).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite10(int i, long l) {
    try {
      return (String) callSite(11).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite11(int i, long l) {
    try {
      return (String) callSite(12).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite12(int i, long l) {
    try {
      return (String) callSite(13).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite13(int i, long l) {
    try {
      return (String) callSite(14).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite14(int i, long l) {
    try {
      return (String) callSite(15).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite15(int i, long l) {
    try {
      return (String) callSite(16).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the keyword that turns on count mode, which execute compares case-sensitively.
   */
  private static String stringSite16(int i, long l) {
    try {
      return (String) callSite(17).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite17(int i, long l) {
    try {
      return (String) callSite(18).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite18(int i, long l) {
    try {
      return (String) callSite(19).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the format template for the count query; execute passes it the table name and the
   * time column twice.
   */
  private static String stringSite19(int i, long l) {
    try {
      return (String) callSite(20).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the template for the total query, formatted with the table, the id column and the
   * time column twice.
   */
  private static String stringSite20(int i, long l) {
    try {
      return (String) callSite(21).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite21(int i, long l) {
    try {
      return (String) callSite(22).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite22(int i, long l) {
    try {
      return (String) callSite(23).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the template for the row query that the removal loop walks, formatted with the same
   * four arguments as the total query.
   */
  private static String stringSite23(int i, long l) {
    try {
      return (String) callSite(24).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite24(int i, long l) {
    try {
      return (String) callSite(25).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite25(int i, long l) {
    try {
      return (String) callSite(26).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite26(int i, long l) {
    try {
      return (String) callSite(27).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite27(int i, long l) {
    try {
      return (String) callSite(28).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite28(int i, long l) {
    try {
      return (String) callSite(29).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite29(int i, long l) {
    try {
      return (String) callSite(30).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite30(int i, long l) {
    try {
      return (String) callSite(31).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite31(int i, long l) {
    try {
      return (String) callSite(32).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite32(int i, long l) {
    try {
      return (String) callSite(33).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite33(int i, long l) {
    try {
      return (String) callSite(34).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite34(int i, long l) {
    try {
      return (String) callSite(35).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite35(int i, long l) {
    try {
      return (String) callSite(36).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite36(int i, long l) {
    try {
      return (String) callSite(37).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite37(int i, long l) {
    try {
      return (String) callSite(38).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Supplies the text for the error log written when a run fails.
   */
  private static String stringSite38(int i, long l) {
    try {
      return (String) callSite(39).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite39(int i, long l) {
    try {
      return (String) callSite(40).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite40(int i, long l) {
    try {
      return (String) callSite(41).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite41(int i, long l) {
    try {
      return (String) callSite(42).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String stringSite42(int i, long l) {
    try {
      return (String) callSite(43).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Reads cell 44, the last index of the 45-cell array.
   */
  private static String stringSite43(int i, long l) {
    try {
      return (String) callSite(44).getTarget().invokeExact(i, l);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // cell 1 holds the bootstrap handle; the other cells hold the linked call sites
  private static MethodHandle bootstrapHandle() {
     // Looked up once and cached in cell 1. A failed lookup is stored as a LinkageError, so later
     // calls throw the same error again instead of retrying.
     Linkage reference = Linkage.cells.get(1);
     if (reference == null) {
        try {
           reference = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
           reference = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
        } catch (LinkageError error3) {
           reference = Linkage.keep(1, null, error3);
        }
     }
     return (MethodHandle)reference.get();
  }

  /**
   * Matches bootstrap's own parameters, (Lookup, String, MethodType), with an Object result.
   */
  private static MethodType bootstrapType() {
     Class<?>[] nArr= new Class[3];
     nArr[0]=MethodHandles.Lookup.class;
     nArr[1]=String.class;
     nArr[2]=MethodType.class;
     return MethodType.methodType(Object.class, nArr);
  }

  /**
   * Matches the (int, long) signature every stringSiteN helper uses, returning a String.
   */
  private static MethodType siteType() {
     Class<?>[] nArr= new Class[2];
     nArr[0]=int.class;
     nArr[1]=long.class;
     return MethodType.methodType(String.class, nArr);
  }

  /**
   * Links the cell on first use by calling bootstrap with a fresh lookup, an empty name and
   * siteType. Linkage.site turns other failures into BootstrapMethodError, which is a
   * LinkageError, so every failure is caught here and cached.
   */
  private static CallSite callSite(int cell) {
     Linkage reference = Linkage.cells.get(cell);
     if (reference == null) {
        try {
           reference = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        } catch (LinkageError error3) {
           reference = Linkage.keep(cell, null, error3);
        }
     }
     return (CallSite)reference.get();
  }

  private static final class Linkage {
        /**
         * Forty-five cells: cell 0 and cells 2 to 44 hold call sites, and cell 1 holds the
         * bootstrap handle.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
           this.value = value;
           this.error = linkageError;
        }

        static Linkage keep(int index, Object object, LinkageError linkageError) {
           // compareAndSet stores only into an empty cell, so when two threads link the same cell
           // at once both return whichever entry was stored first.
           cells.compareAndSet(index, null, new Linkage(object, linkageError));
           return cells.get(index);
        }

        Object get() {
           // A stored error is thrown again on every call, so a cell that failed to link keeps
           // failing.
           if (this.error != null) {
              throw this.error;
           } else {
              return this.value;
           }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
           try {
              // A handle must take at least two parameters and have a Lookup first, or it is
              // refused with BootstrapMethodError.
              if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                 throw new BootstrapMethodError();
              }
              // identity of the class in arguments[2] is invoked with invoke, not invokeExact, so
              // the result is cast to that class. A mismatch throws, and the exception is wrapped
              // below.
              return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
           } catch (Error error) {
              throw error;
           } catch (Throwable throwable) {
              throw new BootstrapMethodError(throwable);
           }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
           // A LinkageError cause is returned as is. Otherwise the reflective exception is mapped
           // to the matching error type, with IncompatibleClassChangeError as the fallback.
           if (reflectiveOperationException.getCause() instanceof LinkageError) {
              return (LinkageError) reflectiveOperationException.getCause();
           } else {
              IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
              if (reflectiveOperationException instanceof IllegalAccessException) {
                 incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
              }

              if (reflectiveOperationException instanceof NoSuchMethodException) {
                 incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
              }

              if (reflectiveOperationException instanceof NoSuchFieldException) {
                 incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
              }

              // The new error's cause is the original cause when there is one, and the reflective
              // exception itself otherwise.
              incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
              return incompatibleClassChangeError;
           }
        }

        /**
         * Works the same way as rethrow: an erased unchecked cast lets checked exceptions pass,
         * and the return type allows throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
           throw (T) throwable;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
           try {
              // arguments is (lookup, name, type), so arguments[2] is the expected MethodType.
              // Checking the type here is what makes the invokeExact calls in the stringSiteN
              // helpers match.
              Object object = methodHandle.invokeWithArguments(arguments);
              if (!(object instanceof CallSite)) {
                 throw new ClassCastException();
              } else if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                 throw new WrongMethodTypeException();
              } else {
                 return object;
              }
           } catch (Error error) {
              // Errors pass through unchanged, and any other Throwable becomes a
              // BootstrapMethodError.
              throw error;
           } catch (Throwable throwable) {
              throw new BootstrapMethodError(throwable);
           }
        }
     }
}
