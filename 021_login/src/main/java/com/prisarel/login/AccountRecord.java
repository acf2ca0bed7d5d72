/*
 * Builds login accounts from a SQL source. load reads a settings text file, collects each block of
 * lines into a LoginSettings2 record keyed by its owner, and uses the record for the last selected
 * ParentHolder to set limitC to a network data source or a database file. processRow turns each
 * ResultSet row into an account through create, rebuilding a stored password string from the hash,
 * salt and algorithm columns. Every literal text comes from the linkedTextN helpers, which link a
 * cached call site once and invoke it with an (int, long) pair. The static block fills all masks,
 * both string tables and label2 before any helper runs.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractSqlQuery that overrides getFile, load, processRow and createCondition. The
 * two Boolean fields are per-instance state filled on the first processed row. All other fields
 * are static and shared by every instance. The int masks end up as small table indices or
 * constants, and the long masks end up as seed arguments. The static block sets all of them once,
 * in one fixed order, when the class initializes.
 */
public class AccountRecord extends AbstractSqlQuery {

   /**
    * Set to 36 by the static block: 9 rotated right by 94, which masks to 30, puts 9 << 2 into the
    * low bits. processRow uses it as the index of the middle piece of the message logged when no
    * hash algorithm can be chosen for a salted row.
    */
   private static int intMaskHp;

   /**
    * Set to 31 by the static block: 8126464 is 31 × 2^18, and the rotation by 82 (masked to 18)
    * shifts those zero bits away. It is the index of the column label read for the offline-player
    * UUID.
    */
   private static int intMaskGh;

   /**
    * Set to 34 by the static block: 139264 is 34 × 4096, rotated right by 44, which masks to 12.
    * It is ANDed with intMaskHa, which is -1, so index 34 names the algorithm column used when
    * useAlgorithmLookup is true.
    */
   private static int intMaskGy;

   private static long longMaskGx;

   private static long longMaskKn;

   private static long longMaskCw;

   private static int intMaskKw;

   /**
    * Set to 18 by the static block (150994944 = 18 × 2^23, rotated right by 119, which masks to
    * 23). ANDed with intMaskDp, which is -1, it indexes the head of the message thrown for an
    * unknown parent name.
    */
   private static int intMaskDn;

   /**
    * Set to 65 by the static block. It is the length of decodedStrings, one slot per index 0
    * through 64 used by the linkedText helpers.
    */
   private static int intMaskMd;

   private static long longMaskLq;

   /**
    * Set to 1 by reversing Integer.MIN_VALUE, which moves bit 31 to bit 0. For unsalted algorithms
    * 0 and 1, it selects components[shift + 1] as the last piece of the stored string.
    */
   private static int intMaskLg;

   private static int intMaskJt;

   private static long longMaskCz;

   /**
    * Set to 58 by the static block (7424 = 58 × 128, rotated right by 39, which masks to 7). The
    * length of entry 58 is the count of leading rawHash characters skipped for unsalted algorithms
    * 2 and 3.
    */
   private static int intMaskLk;

   /**
    * Set to 3 by the static block (393216 = 3 × 2^17, rotated right by 49, which masks to 17).
    * Together with intMaskKi, which is 4, it gives the only two accepted part counts of an
    * unsalted hash.
    */
   private static int intMaskKh;

   /**
    * Set to 6 by the static block: 192 rotated right by 69, which masks to 5, gives 6, and the
    * bits shifted left fall off the int. It is the index of the prefix stripped from secret lines
    * in load.
    */
   private static int intMaskBg;

   /**
    * Set to 34 by reversing 0x44000000, which moves bits 30 and 26 to bits 1 and 5. stripPrefix
    * compares the first character with it, and intMaskFh holds the same 34 for the last character.
    */
   private static int intMaskFe;

   private static long longMaskIn;

   private static long longMaskEc;

   private static long longMaskBo;

   /**
    * Long seed given the same reversed constant as several other long masks. load XORs it with
    * limitAq and passes the result as the seed for index 2, which marks the end of a block.
    */
   private static long seedAo;

   private static long longMaskGd;

   private static int intMaskEp;

   private static long longMaskLf;

   private static int intMaskEa;

   private static long longMaskBt;

   private static int intMaskGf;

   /**
    * Set to 5 by reversing 0xA0000000 (bits 31 and 29 become bits 0 and 2). load uses it as the
    * index of the prefix that marks a secret line.
    */
   private static int intMaskBd;

   private static int intMaskFj;

   private static long longMaskGa;

   private static long longMaskJr;

   private static int intMaskLn;

   private static int intMaskJd;

   private static long longMaskLs;

   private static long longMaskLj;

   private static long longMaskBc;

   /**
    * Set to 36 by the static block (576 = 36 × 16, rotated right by 4). processRow compares the
    * first rawHash character with it to decide whether the algorithm name sits at part 1 instead
    * of part 0.
    */
   private static int intMaskKc;

   private static int intMaskDp;

   private static int intMaskKx;

   private static int intMaskLu;

   private static int intMaskBv;

   private static long longMaskMh;

   private static long longMaskFq;

   private static long longMaskBw;

   private static int intMaskCi;

   private static long longMaskEu;

   private static int intMaskKv;

   private static long longMaskJf;

   private static int intMaskIx;

   private static int intMaskKp;

   private static long longMaskEh;

   private static long longMaskCt;

   private static long longMaskCp;

   private static long longMaskKy;

   private static long longMaskJw;

   private static long longMaskLp;

   private static long longMaskKg;

   private static int intMaskKo;

   private static int intMaskJy;

   private static long longMaskIy;

   private static long longMaskCs;

   private static int intMaskKa;

   /**
    * Set to 4 by reversing 2^29, which moves bit 29 to bit 2. It is the second part count accepted
    * for an unsalted hash, besides the 3 in intMaskKh.
    */
   private static int intMaskKi;

   private static int intMaskLr;

   private static int intMaskBp;

   private static long longMaskGm;

   private static int intMaskJo;

   private static long longMaskBb;

   private static int intMaskLo;

   private static long longMaskLe;

   private static long longMaskHu;

   private static long longMaskCj;

   /**
    * Set to 0 because rotating 0 gives 0. It seeds readMode in load, so parent and holder lines
    * are ignored until the line equal to entry 15 switches the mode on.
    */
   private static int limitAi;

   private static long longMaskBl;

   private static long longMaskDq;

   private static int intMaskDw;

   private static int intMaskJl;

   private static long longMaskHr;

   private static int intMaskCo;

   /**
    * Null until the first call of processRow reads it through ConnectionPools.readFlag. After that
    * one read, it decides the hash branch for every later row of this instance.
    */
   private Boolean saltedHashes;

   private static long longMaskEr;

   private static long longMaskFv;

   /**
    * Set to 3 by reversing 0xC0000000 (bits 31 and 30 become bits 0 and 1). It is the index of the
    * prefix that marks a text line inside a block.
    */
   private static int seedAs;

   private static int intMaskHw;

   private static long longMaskBf;

   /**
    * Set to 63 by the static block: -268435453 is 0xF0000003, and rotating it right by 28 gives
    * 0xF | (3 << 4), which is 63. It is the index of the last-active timestamp column label.
    */
   private static int intMaskMa;

   private static int intMaskJx;

   private static int intMaskEd;

   private static int intMaskIe;

   private static long longMaskGu;

   private static int intMaskCu;

   private static long longMaskFw;

   private static int intMaskIk;

   private static int intMaskGs;

   /**
    * Set to 65 by reversing 0x82000000 (bits 31 and 25 become bits 0 and 6, giving 1 + 64). It
    * sizes encodedStrings to match decodedStrings.
    */
   private static int intMaskMe;

   private static long longMaskDf;

   private static int intMaskJs;

   private static int intMaskIg;

   /**
    * Set to 1 (2^15 rotated right by 143, which masks to 15). stripPrefix subtracts it from the
    * length to reach the last character.
    */
   private static int intMaskFc;

   private static long longMaskDl;

   private static long longMaskBz;

   private static long longMaskMb;

   /**
    * Set to 2 (2^27 rotated right by 250, which masks to 26). For unsalted algorithms 0 and 1,
    * components[shift + 2] must exist and becomes the first variable piece of the stored string.
    */
   private static int intMaskLc;

   private static int intMaskLd;

   private static int intMaskJv;

   private static int intMaskCq;

   private static int intMaskIw;

   private static int intMaskKj;

   private static long longMaskLy;

   private static int intMaskBn;

   private static long longMaskEe;

   private static long longMaskFp;

   private static long limitAb;

   private static int intMaskFo;

   private static int intMaskDe;

   private static int intMaskLx;

   private static int intMaskFh;

   /**
    * Set to 2 (4096 rotated right by 11). It is the index passed to linkedText1, whose result,
    * when equal to a trimmed line, closes the current block in load.
    */
   private static int seedAm;

   private static int intMaskBm;

   private static int intMaskJk;

   private static int intMaskEx;

   private static int intMaskDj;

   private static int intMaskKl;

   private static long longMaskLb;

   private static long longMaskCm;

   private static long longMaskHy;

   /**
    * Cache indexed like encodedStrings. A null slot means that entry has not been produced yet,
    * and a filled slot is returned as is on later calls to a.
    */
   private static String[] decodedStrings;

   private static int intMaskKd;

   private static long longMaskLv;

   private static int intMaskGe;

   private static long longMaskDc;

   private static int intMaskIq;

   private static long longMaskCc;

   private static long longMaskHn;

   private static int intMaskKs;

   private static int intMaskHm;

   private static long longMaskAy;

   private static int intMaskJe;

   /**
    * Base64 texts stored by initEncryptedStrings. a decodes and decrypts the slot named by its
    * index argument.
    */
   private static String[] encodedStrings;

   private static int intMaskKb;

   private static int intMaskGv;

   private static int intMaskIt;

   private static int intMaskDd;

   private static int intMaskMc;

   /**
    * Assigned in initEncryptedStrings. Its value, XORed with a fixed constant, is split into the
    * eight bytes of the DES key spec built there.
    */
   private static long key;

   private static int intMaskFk;

   /**
    * Set to 1 by reversing Integer.MIN_VALUE. The constructor passes it as the index for its
    * second text argument.
    */
   private static int keyU;

   private static int intMaskLt;

   private static long longMaskLz;

   private static long longMaskJm;

   private static int intMaskHl;

   private static long longMaskKk;

   private static long longMaskKu;

   private static int intMaskKz;

   private static long longMaskFz;

   private static long longMaskDy;

   private static long longMaskJu;

   /**
    * Final text for index 64. It is assigned as the last statement of the static block, so both
    * tables already exist and are filled when linkedText0 runs.
    */
   private static final String label2;

   private static long longMaskLm;

   private static long longMaskKm;

   private static long longMaskIl;

   private static long longMaskGj;

   private static int intMaskJp;

   private static long longMaskJz;

   private static int intMaskHa;

   private static long longMaskLa;

   private static int intMaskFb;

   private static long longMaskIv;

   private static int intMaskBr;

   private static long longMaskKt;

   private static int intMaskLh;

   private static long longMaskS2;

   private static int intMaskJa;

   private static long limitAq;

   private static int intMaskFu;

   private static int intMaskGb;

   private static long longMaskCv;

   private static int intMaskAz;

   private static int intMaskFx;

   private static int intMaskLw;

   /**
    * Null until the first processed row. When true, salted rows take their algorithm from a
    * column. When false, the algorithm is inferred from the hash length (64 or 128 characters).
    */
   private Boolean useAlgorithmLookup;

   private static long longMaskLl;

   private static int intMaskCy;

   private static long longMaskEz;

   private static long longMaskKr;

   private static int intMaskMg;

   private static long longMaskJb;

   private static int intMaskIa;

   private static long longMaskGg;

   private static long longMaskEl;

   private static int intMaskCf;

   private static long longMaskHc;

   private static long longMaskEo;

   private static int intMaskKq;

   private static long longMaskIh;

   private static int intMaskEk;

   private static int intMaskCa;

   private static long longMaskBi;

   private static long seedAw;

   private static int intMaskDh;

   private static int intMaskMf;

   private static int intMaskEg;

   private static int intMaskFt;

   private static int intMaskKe;

   private static long longMaskLi;

   private static int intMaskFr;

   private static int intMaskKf;

   /**
    * Zero, because reversing 0 gives 0. Its field initializer runs before the static block because
    * it appears earlier in the class. The constructor uses it as index 0.
    */
   private static int intMaskE2 = Integer.reverse(0);

   private static int intMaskJq;

   private static long longMaskJn;

   private static int intMaskDz;

   private static long longMaskEb;

   static {
      // Long.reverse mirrors all 64 bits. Only three base constants appear in this block, so many
      // long fields hold equal seeds, and some call sites XOR two of them to form the seed they
      // pass.
      longMaskS2 = Long.reverse(7941439040641637879L);
      // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so keyU becomes 1.
      keyU = Integer.reverse(Integer.MIN_VALUE);
      limitAb = Long.reverse(7941439040641637879L);
      // Each x >>> n | x << ~n + 1 form is a right rotation of x by n: ~n + 1 equals -n in two's
      // complement, and Java masks int shift distances to their low five bits. A trailing & ~0
      // keeps every bit. Here a rotated 0 stays 0.
      limitAi = 0 >>> 190 | 0 << ~190 + 1;
      // 4096 is 2^12. Rotating it right by 11 gives 2^1, because 4096 << 21 overflows to 0, so
      // seedAm is 2.
      seedAm = 4096 >>> 11 | 4096 << ~11 + 1;
      seedAo = Long.reverse(6932632724110646775L);
      limitAq = Long.reverse(1008806316530991104L);
      // -1073741824 is 0xC0000000. Reversing its bits puts them at positions 0 and 1, giving 3.
      seedAs = Integer.reverse(-1073741824);
      seedAw = Long.reverse(6932632724110646775L);
      longMaskAy = Long.reverse(1008806316530991104L);
      // Shift distance 136 masks to 8, so 1024 >>> 8 gives 4, and 1024 << 24 overflows to 0.
      intMaskAz = (1024 >>> 136 | 1024 << -136) & ~0;
      longMaskBb = Long.reverse(6932632724110646775L);
      longMaskBc = Long.reverse(1008806316530991104L);
      intMaskBd = Integer.reverse(-1610612736);
      longMaskBf = Long.reverse(7941439040641637879L);
      intMaskBg = (192 >>> 69 | 192 << -69) & ~0;
      longMaskBi = Long.reverse(6932632724110646775L);
      longMaskBl = Long.reverse(1008806316530991104L);
      intMaskBm = Integer.reverse(-536870912);
      // Rotating -1 leaves all bits set, so intMaskBn is -1, and intMaskBm & intMaskBn in load
      // equals intMaskBm, which is 7.
      intMaskBn = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
      longMaskBo = Long.reverse(7941439040641637879L);
      intMaskBp = (8192 >>> 106 | 8192 << ~106 + 1) & ~0;
      intMaskBr = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
      longMaskBt = Long.reverse(7941439040641637879L);
      intMaskBv = 9437184 >>> 116 | 9437184 << ~116 + 1;
      longMaskBw = Long.reverse(6932632724110646775L);
      longMaskBz = Long.reverse(1008806316530991104L);
      intMaskCa = Integer.reverse(1342177280);
      longMaskCc = Long.reverse(7941439040641637879L);
      // 13541376 equals 3306 × 4096. Shift 76 masks to 12, so intMaskCf becomes 3306, the boxed
      // second argument later given to DigitChecker.parseDigits.
      intMaskCf = 13541376 >>> 76 | 13541376 << ~76 + 1;
      intMaskCi = (176 >>> 164 | 176 << ~164 + 1) & ~0;
      longMaskCj = Long.reverse(6932632724110646775L);
      longMaskCm = Long.reverse(1008806316530991104L);
      intMaskCo = Integer.reverse(805306368);
      longMaskCp = Long.reverse(7941439040641637879L);
      intMaskCq = Integer.reverse(-1342177280);
      longMaskCs = Long.reverse(6932632724110646775L);
      longMaskCt = Long.reverse(1008806316530991104L);
      intMaskCu = 224 >>> 36 | 224 << -36;
      longMaskCv = Long.reverse(6932632724110646775L);
      longMaskCw = Long.reverse(1008806316530991104L);
      // A shift distance of 0 leaves 15 unchanged on both sides, so intMaskCy is 15, the index
      // compared against whole lines to turn readMode on.
      intMaskCy = 15 >>> 0 | 15 << -0;
      longMaskCz = Long.reverse(6932632724110646775L);
      longMaskDc = Long.reverse(1008806316530991104L);
      // Shift 146 masks to 18, and 262144 is 2^18, so intMaskDd is 1, the value load stores in
      // readMode to enable parent and holder lines.
      intMaskDd = (262144 >>> 146 | 262144 << -146) & ~0;
      intMaskDe = Integer.reverse(134217728);
      longMaskDf = Long.reverse(7941439040641637879L);
      intMaskDh = Integer.reverse(-2013265920);
      intMaskDj = -1 >>> 58 | -1 << -58;
      longMaskDl = Long.reverse(7941439040641637879L);
      intMaskDn = 150994944 >>> 119 | 150994944 << -119;
      intMaskDp = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
      longMaskDq = Long.reverse(7941439040641637879L);
      intMaskDw = Integer.reverse(-939524096);
      longMaskDy = Long.reverse(7941439040641637879L);
      // Rotating 0 yields 0. load stores this in readMode after reading a parent name, which ends
      // parent and holder parsing.
      intMaskDz = 0 >>> 150 | 0 << -150;
      intMaskEa = Integer.reverse(671088640);
      longMaskEb = Long.reverse(6932632724110646775L);
      longMaskEc = Long.reverse(1008806316530991104L);
      intMaskEd = (44040192 >>> 117 | 44040192 << ~117 + 1) & ~0;
      longMaskEe = Long.reverse(7941439040641637879L);
      intMaskEg = Integer.reverse(1744830464);
      longMaskEh = Long.reverse(7941439040641637879L);
      intMaskEk = 1472 >>> 70 | 1472 << ~70 + 1;
      longMaskEl = Long.reverse(6932632724110646775L);
      longMaskEo = Long.reverse(1008806316530991104L);
      intMaskEp = Integer.reverse(402653184);
      longMaskEr = Long.reverse(6932632724110646775L);
      longMaskEu = Long.reverse(1008806316530991104L);
      intMaskEx = Integer.reverse(-1744830464);
      longMaskEz = Long.reverse(7941439040641637879L);
      intMaskFb = (0 >>> 126 | 0 << -126) & ~0;
      intMaskFc = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
      intMaskFe = Integer.reverse(1140850688);
      // Same value as intMaskFe, 34, so stripPrefix checks one character code at both ends for the
      // first kind of wrapped value.
      intMaskFh = Integer.reverse(1140850688);
      intMaskFj = Integer.reverse(-469762048);
      // 312 is 39 × 8, and shift 99 masks to 3, so intMaskFk is 39 and pairs with intMaskFj, also
      // 39, for the second wrapped form.
      intMaskFk = 312 >>> 99 | 312 << ~99 + 1;
      intMaskFo = 106496 >>> 76 | 106496 << -76;
      longMaskFp = Long.reverse(6932632724110646775L);
      longMaskFq = Long.reverse(1008806316530991104L);
      intMaskFr = 67108864 >>> 26 | 67108864 << -26;
      intMaskFt = Integer.reverse(Integer.MIN_VALUE);
      intMaskFu = 3456 >>> 231 | 3456 << ~231 + 1;
      longMaskFv = Long.reverse(6932632724110646775L);
      longMaskFw = Long.reverse(1008806316530991104L);
      intMaskFx = Integer.reverse(939524096);
      longMaskFz = Long.reverse(6932632724110646775L);
      longMaskGa = Long.reverse(1008806316530991104L);
      intMaskGb = Integer.reverse(-1207959552);
      longMaskGd = Long.reverse(7941439040641637879L);
      intMaskGe = Integer.reverse(2013265920);
      intMaskGf = Integer.reverse(-1);
      longMaskGg = Long.reverse(7941439040641637879L);
      intMaskGh = 8126464 >>> 82 | 8126464 << ~82 + 1;
      longMaskGj = Long.reverse(6932632724110646775L);
      longMaskGm = Long.reverse(1008806316530991104L);
      intMaskGs = (2048 >>> 166 | 2048 << -166) & ~0;
      longMaskGu = Long.reverse(7941439040641637879L);
      intMaskGv = (540672 >>> 110 | 540672 << ~110 + 1) & ~0;
      longMaskGx = Long.reverse(7941439040641637879L);
      intMaskGy = (139264 >>> 44 | 139264 << ~44 + 1) & ~0;
      intMaskHa = Integer.reverse(-1);
      longMaskHc = Long.reverse(7941439040641637879L);
      // 805306370 is 0x30000002. Shift 188 masks to 28: the >>> 28 part keeps 3, the << 4 part
      // turns the 2 into 32, and together they give 35.
      intMaskHl = 805306370 >>> 188 | 805306370 << ~188 + 1;
      intMaskHm = Integer.reverse(-1);
      longMaskHn = Long.reverse(7941439040641637879L);
      // 9 >>> 30 is 0, and 9 << 2 is 36, so intMaskHp is 36.
      intMaskHp = 9 >>> 94 | 9 << ~94 + 1;
      longMaskHr = Long.reverse(6932632724110646775L);
      longMaskHu = Long.reverse(1008806316530991104L);
      intMaskHw = 4849664 >>> 145 | 4849664 << ~145 + 1;
      longMaskHy = Long.reverse(7941439040641637879L);
      intMaskIa = Integer.reverse(0);
      intMaskIe = Integer.reverse(1677721600);
      intMaskIg = Integer.reverse(-1);
      longMaskIh = Long.reverse(7941439040641637879L);
      intMaskIk = (159744 >>> 140 | 159744 << -140) & ~0;
      longMaskIl = Long.reverse(6932632724110646775L);
      longMaskIn = Long.reverse(1008806316530991104L);
      // 1342177280 is 0x50000000. Shifted right by 25 it gives 0x28, which is 40. Its bits shifted
      // left by 7 leave the int, so the result is 40.
      intMaskIq = 1342177280 >>> 25 | 1342177280 << ~25 + 1;
      intMaskIt = -1 >>> 135 | -1 << ~135 + 1;
      longMaskIv = Long.reverse(7941439040641637879L);
      intMaskIw = Integer.reverse(-1811939328);
      intMaskIx = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
      longMaskIy = Long.reverse(7941439040641637879L);
      intMaskJa = 2688 >>> 6 | 2688 << -6;
      longMaskJb = Long.reverse(7941439040641637879L);
      // 86 >>> 1 is 43. 86 is even, so the bit moved to position 31 is 0, and intMaskJd is 43.
      intMaskJd = 86 >>> 1 | 86 << -1;
      intMaskJe = Integer.reverse(-1);
      longMaskJf = Long.reverse(7941439040641637879L);
      intMaskJk = Integer.reverse(0);
      intMaskJl = Integer.reverse(872415232);
      longMaskJm = Long.reverse(6932632724110646775L);
      longMaskJn = Long.reverse(1008806316530991104L);
      intMaskJo = Integer.reverse(Integer.MIN_VALUE);
      intMaskJp = Integer.reverse(-1275068416);
      intMaskJq = -1 >>> 86 | -1 << ~86 + 1;
      longMaskJr = Long.reverse(7941439040641637879L);
      intMaskJs = (96468992 >>> 85 | 96468992 << -85) & ~0;
      intMaskJt = Integer.reverse(-1);
      longMaskJu = Long.reverse(7941439040641637879L);
      intMaskJv = Integer.reverse(-201326592);
      longMaskJw = Long.reverse(7941439040641637879L);
      // 0x0C000000 reversed moves bits 27 and 26 to bits 4 and 5, giving 48.
      intMaskJx = Integer.reverse(201326592);
      intMaskJy = -1 >>> 21 | -1 << -21;
      longMaskJz = Long.reverse(7941439040641637879L);
      intMaskKa = (0 >>> 15 | 0 << -15) & ~0;
      intMaskKb = 0 >>> 92 | 0 << -92;
      intMaskKc = (576 >>> 68 | 576 << ~68 + 1) & ~0;
      intMaskKd = Integer.reverse(Integer.MIN_VALUE);
      intMaskKe = Integer.reverse(0);
      intMaskKf = Integer.reverse(-1946157056);
      longMaskKg = Long.reverse(7941439040641637879L);
      intMaskKh = (393216 >>> 49 | 393216 << -49) & ~0;
      intMaskKi = Integer.reverse(536870912);
      // 1073741830 is 0x40000006. Shift 93 masks to 29: bit 30 lands on bit 1 (value 2), and 6 <<
      // 3 gives 48, so intMaskKj is 50.
      intMaskKj = (1073741830 >>> 93 | 1073741830 << ~93 + 1) & ~0;
      longMaskKk = Long.reverse(7941439040641637879L);
      intMaskKl = (835584 >>> 110 | 835584 << -110) & ~0;
      longMaskKm = Long.reverse(6932632724110646775L);
      longMaskKn = Long.reverse(1008806316530991104L);
      intMaskKo = 0 >>> 57 | 0 << -57;
      intMaskKp = Integer.reverse(738197504);
      intMaskKq = Integer.reverse(-1);
      longMaskKr = Long.reverse(7941439040641637879L);
      intMaskKs = (55574528 >>> 212 | 55574528 << ~212 + 1) & ~0;
      longMaskKt = Long.reverse(6932632724110646775L);
      longMaskKu = Long.reverse(1008806316530991104L);
      intMaskKv = (0 >>> 134 | 0 << ~134 + 1) & ~0;
      intMaskKw = Integer.reverse(1811939328);
      intMaskKx = Integer.reverse(-1);
      longMaskKy = Long.reverse(7941439040641637879L);
      intMaskKz = (1802240 >>> 143 | 1802240 << -143) & ~0;
      longMaskLa = Long.reverse(6932632724110646775L);
      longMaskLb = Long.reverse(1008806316530991104L);
      // Shift 250 masks to 26, and 134217728 is 2^27, so intMaskLc is 2.
      intMaskLc = (134217728 >>> 250 | 134217728 << ~250 + 1) & ~0;
      intMaskLd = 14680064 >>> 114 | 14680064 << -114;
      longMaskLe = Long.reverse(6932632724110646775L);
      longMaskLf = Long.reverse(1008806316530991104L);
      intMaskLg = Integer.reverse(Integer.MIN_VALUE);
      intMaskLh = Integer.reverse(-1677721600);
      longMaskLi = Long.reverse(6932632724110646775L);
      longMaskLj = Long.reverse(1008806316530991104L);
      intMaskLk = 7424 >>> 39 | 7424 << ~39 + 1;
      longMaskLl = Long.reverse(6932632724110646775L);
      longMaskLm = Long.reverse(1008806316530991104L);
      intMaskLn = Integer.reverse(Integer.MIN_VALUE);
      intMaskLo = Integer.reverse(-603979776);
      longMaskLp = Long.reverse(6932632724110646775L);
      longMaskLq = Long.reverse(1008806316530991104L);
      intMaskLr = Integer.reverse(1006632960);
      longMaskLs = Long.reverse(7941439040641637879L);
      intMaskLt = 244 >>> 34 | 244 << -34;
      intMaskLu = Integer.reverse(-1);
      longMaskLv = Long.reverse(7941439040641637879L);
      intMaskLw = Integer.reverse(0);
      intMaskLx = 248 >>> 2 | 248 << ~2 + 1;
      longMaskLy = Long.reverse(6932632724110646775L);
      longMaskLz = Long.reverse(1008806316530991104L);
      // -268435453 is 0xF0000003. Rotated right by 28 (124 masked), it gives 0xF | 0x30, which is
      // 63.
      intMaskMa = (-268435453 >>> 124 | -268435453 << -124) & ~0;
      longMaskMb = Long.reverse(7941439040641637879L);
      intMaskMc = Integer.reverse(536870912);
      // 134217730 is 2^27 + 2. Rotating right by 27 (59 masked) gives 1 + (2 << 5), which is 65,
      // the number of table slots.
      intMaskMd = 134217730 >>> 59 | 134217730 << -59;
      intMaskMe = Integer.reverse(-2113929216);
      intMaskMf = Integer.reverse(33554432);
      intMaskMg = Integer.reverse(-1);
      longMaskMh = Long.reverse(7941439040641637879L);
      // Both arrays get 65 slots here, before initEncryptedStrings writes into encodedStrings. A
      // smaller size would throw ArrayIndexOutOfBoundsException during class initialization.
      decodedStrings = new String[intMaskMd];
      encodedStrings = new String[intMaskMe];
      // Must come after both arrays exist and before label2, because label2 reads from the filled
      // tables.
      initEncryptedStrings();
      // intMaskMf reversed is 2^6, which is 64, and ANDing with -1 keeps it, so label2 is the
      // entry at index 64, the last slot.
      label2 = linkedText0(intMaskMf & intMaskMg, longMaskMh);
   }

   /**
    * Fills encodedStrings with its 65 Base64 entries, each produced by a StringDecoder7 call. Any
    * Throwable, checked or not, leaves the method through rethrow unchanged.
    */
   private static void initEncryptedStrings() {
      try {
         // key2 below is this value XORed with a fixed 64-bit constant, so changing either one
         // changes every byte of the DES key spec built here.
         key = -1172981566560424954L;
         long key2 = key ^ 0xd27c1047b7feed26L;
         // The transformation and factory names are assembled from byte arrays in UTF-8. A name
         // the provider does not know makes getInstance throw, which ends class initialization
         // through rethrow.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (11 + 58), (byte) (27 + 56), (byte) (21 + 26), (byte) (28 + 39), (byte) (57 + 9), 67, (byte) (24 + 23), (byte) (67 + 13), (byte) (11 + 64), (byte) (35 + 32), (byte) (32 + 51), 53, (byte) (70 + 10), (byte) (49 + 48), (byte) (4 + 96), (byte) (76 + 24), (byte) (38 + 67), (byte) (45 + 65), (byte) (29 + 74)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (39 + 44)}, StandardCharsets.UTF_8));
         byte[] deskey = new byte[8];
         // Byte 0 takes bits 63 to 56 of key2. The loop shifts each following byte to the top
         // before taking it, so for a value of 0x0102030405060708 the array becomes 01, 02, … 08.
         deskey[0] = (byte) (key2 >>> 56);

         for (int j = 1; j < 8; j++) {
            deskey[j] = (byte) (key2 << j * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The key comes from DESKeySpec over the 8 bytes above,
         // and the IV is 8 zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));
         // The loop body runs once per pass, and the switch chooses which set of assignments
         // applies by the pass number i.
         int passes = 1;
         int i = 0;

         while (i < passes) {
            switch (i) {
               case 0:
                  // Each slot from 0 through 64 receives one string. Indices written here must
                  // match the index arguments the linkedText callers pass, or a would decode the
                  // wrong slot.
                  encodedStrings[0] = StringDecoder7.D("\u0414\u0401\u042c\u040d\u0409\u03f1\u0438\u041b\u03fa\u0417\u043d\u041e\u040f\u041f\u041f\u0432\u0411\u03ff\u0441\u03fd\u0438\u0411\u040e\u040f", (byte) 2, 68);
                  encodedStrings[1] = StringDecoder7.A("\u00c6\u00dc\u00eb\u00b9\u00cd\u00f7\u00e0\u00cc\u00f6\u00ce\u00c5\u00db\u0106\u00dd\u00f4\u0108\u00ed\u0109\u0107\u0105\u0104\u00e2\u0105\u00ce\u00ef\u00cd\u00f5\u00cf\u0117\u00f9\u00d2\u00d7", (byte) 2, 65);
                  encodedStrings[2] = StringDecoder7.D("\u0433\u03eb\u03ed\u0403\u040b\u0424\u040b\u0411\u0410\u0413\u042c\u0403", (byte) 2, 68);
                  encodedStrings[3] = StringDecoder7.F("\u050c\u0529\u0532\u04f7\u050d\u0527\u04f6\u051d\u051c\u051b\u04fa\u0539\u04f5\u051d\u0530\u0514\u0524\u0525\u0520\u0508\u0509\u053a\u0511\u0512", (byte) 2, 70);
                  encodedStrings[4] = StringDecoder7.C("\u0409\u0426\u042f\u03f4\u040a\u0424\u03f3\u041a\u0419\u0418\u03f7\u0436\u03f2\u041a\u042d\u0411\u0421\u0422\u041d\u0405\u0406\u0437\u040e\u040f", (byte) 2, 67);
                  encodedStrings[5] = StringDecoder7.D("\u042f\u0422\u041e\u0418\u03ea\u0436\u0402\u0432\u0426\u0431\u043c\u0403", (byte) 2, 68);
                  encodedStrings[6] = StringDecoder7.E("\u0532\u0525\u0521\u051b\u04ed\u0539\u0505\u0535\u0529\u0534\u053f\u0506", (byte) 2, 69);
                  encodedStrings[7] = StringDecoder7.A("\u00b2\u00ce\u00d8\u00e7\u00b6\u00cc\u0101\u00d0\u00fa\u0106\u00f3\u00bd\u00e4\u00f4\u00f2\u00c3\u00e0\u00ea\u0108\u00f7\u010d\u00ff\u00d6\u00d7", (byte) 2, 65);
                  encodedStrings[8] = StringDecoder7.E("\u04ed\u0509\u0513\u0522\u04f1\u0507\u053c\u050b\u0535\u0541\u052e\u04f8\u051f\u052f\u052d\u04fe\u051b\u0525\u0543\u0532\u0548\u053a\u0511\u0512", (byte) 2, 69);
                  encodedStrings[9] = StringDecoder7.E("\u052e\u0510\u050e\u04f1\u0530\u0527\u04f9\u0516\u052a\u052a\u0521\u0506", (byte) 2, 69);
                  encodedStrings[10] = StringDecoder7.B("\u00f3\u00d5\u00d3\u00b6\u00f5\u00ec\u00be\u00db\u00ef\u00ef\u00e6\u00cb", (byte) 2, 66);
                  encodedStrings[11] = StringDecoder7.D("\u042c\u041e\u042b\u0402\u0419\u0408\u03fa\u0431\u0413\u0427\u043c\u0403", (byte) 2, 68);
                  encodedStrings[12] = StringDecoder7.F("\u052f\u0521\u052e\u0505\u051c\u050b\u04fd\u0534\u0516\u052a\u053f\u0506", (byte) 2, 70);
                  encodedStrings[13] = StringDecoder7.B("\u00d4\u00f8\u00dd\u00cd\u00ba\u00bd\u00d7\u00bc\u00cd\u00de\u00c5\u00cb", (byte) 2, 66);
                  encodedStrings[14] = StringDecoder7.E("\u050f\u0533\u0518\u0508\u04f5\u04f8\u0512\u04f7\u0508\u0519\u0500\u0506", (byte) 2, 69);
                  encodedStrings[15] = StringDecoder7.B("\u00d1\u00ee\u00f7\u00bc\u00d2\u00ec\u00bb\u00e2\u00e1\u00e0\u00c0\u00d3\u00bf\u00f1\u00e8\u00db\u00de\u00ec\u00fa\u00c5\u00cf\u00e9\u00d6\u00d7", (byte) 2, 66);
                  encodedStrings[16] = StringDecoder7.F("\u0530\u050a\u0539\u0505\u0510\u0534\u0513\u053a\u052b\u051b\u0500\u0506", (byte) 2, 70);
                  encodedStrings[17] = StringDecoder7.D("\u042d\u0407\u0436\u0402\u040d\u0431\u0410\u0437\u0428\u0418\u03fd\u0403", (byte) 2, 68);
                  encodedStrings[18] = StringDecoder7.B("\u00c9\u00ea\u00c9\u00f1\u0101\u00f0\u00ea\u00bc\u0102\u00ef\u00e5\u00c3\u0103\u00e5\u00e8\u00ff\u00e6\u00ec\u00cc\u00ec\u0101\u00c9\u0104\u00df\u010b\u00ec\u0114\u00d7\u00d4\u0117\u00d4\u011b\u00f4\u011a\u00dd\u00d7\u0110\u00fa\u00d4\u0122\u00e2\u011b\u0110\u00eb", (byte) 2, 66);
                  encodedStrings[19] = StringDecoder7.A("\u00e9\u00dd\u00d6\u00fc\u00dd\u00fd\u00f0\u00ed\u00ba\u0101\u0100\u00cb", (byte) 2, 65);
                  encodedStrings[20] = StringDecoder7.B("\u00f9\u00fe\u00fd\u00fb\u00b2\u00e1\u00dc\u00e2\u00f6\u00f9\u00f2\u0105\u00d7\u00d7\u0100\u00e6\u00e6\u00c8\u00f6\u00e9\u00f1\u00de\u0102\u00ed\u00cf\u00ef\u0114\u00d7\u00ea\u00f0\u0108\u0119\u00fb\u0108\u00fa\u00f7\u00ec\u00de\u00f1\u0120\u00df\u0122\u0118\u00f9\u00f7\u011b\u0107\u0120\u00e5\u00ec\u00fd\u0109\u010c\u0101\u0122\u00ef\u00ef\u0109\u00f3\u0103\u00ef\u010d\u0105\u0113\u00f8\u00fa\u0107\u0108\u011e\u0118\u00f9\u0121\u0125\u0146\u0105\u010b", (byte) 2, 66);
                  encodedStrings[21] = StringDecoder7.C("\u0431\u0436\u0435\u0433\u03ea\u0419\u0414\u041a\u042e\u0431\u042a\u043d\u040f\u040f\u0438\u041e\u041e\u0400\u042e\u0421\u0429\u0416\u043a\u0425\u0407\u0427\u044c\u040f\u0422\u0428\u0440\u0451\u0447\u0411\u040e\u0452\u042f\u0456\u0424\u045b\u0428\u0453\u0431\u0458\u0430\u0451\u041c\u041a\u0465\u0465\u043e\u0450\u0439\u0441\u042e\u042f", (byte) 2, 67);
                  encodedStrings[22] = StringDecoder7.D("\u0429\u03e7\u0427\u042f\u03f8\u03f6\u0428\u03f4\u0437\u0427\u0414\u0411\u0419\u042d\u03fb\u03f5\u0417\u041f\u0444\u0437\u0410\u0449\u0416\u044b\u0442\u0418\u0437\u0430\u041b\u044a\u0452\u042e\u0420\u0444\u0423\u044d\u042f\u0452\u0429\u044f\u040e\u0459\u0454\u0423", (byte) 2, 68);
                  encodedStrings[23] = StringDecoder7.F("\u0534\u0539\u0538\u0536\u04ed\u051c\u0517\u051d\u0531\u0534\u052d\u052a\u0532\u0511\u0525\u0547\u0531\u053c\u051e\u054a\u0533\u0502\u051d\u0537\u0508\u053d\u052e\u0521\u0554\u0532\u0543\u051f\u0542\u0512\u054b\u0519\u0557\u052d\u055c\u051a\u0528\u0516\u0535\u0559\u0554\u0522\u0552\u0555\u055d\u0547\u0536\u0544\u054c\u0544\u0531\u0532", (byte) 2, 70);
                  encodedStrings[24] = StringDecoder7.A("\u00f1\u00af\u00ef\u00f7\u00c0\u00be\u00f0\u00bc\u00ff\u00ef\u00dc\u00d9\u00e1\u00f5\u00c3\u00bd\u00df\u00e7\u010c\u00ff\u00d8\u0111\u00de\u0113\u010a\u00e0\u00ff\u00f8\u00e3\u0112\u011a\u00f6\u00e8\u010c\u00eb\u0115\u00f7\u011a\u00f1\u0117\u00d6\u0121\u011c\u00eb", (byte) 2, 65);
                  encodedStrings[25] = StringDecoder7.F("\u0512\u052c\u0514\u0525\u0534\u04fb\u053c\u04fa\u04f6\u053c\u0519\u0506", (byte) 2, 70);
                  encodedStrings[26] = StringDecoder7.C("\u040f\u0429\u0411\u0422\u0431\u03f8\u0439\u03f7\u03f3\u0439\u0416\u0403", (byte) 2, 67);
                  encodedStrings[27] = StringDecoder7.D("\u0432\u0420\u040e\u040e\u03ef\u0421\u03ec\u03fb\u0410\u041b\u0416\u0403", (byte) 2, 68);
                  encodedStrings[28] = StringDecoder7.F("\u050d\u0523\u04f2\u0526\u051c\u0518\u052f\u04f8\u050a\u053f\u052f\u0506", (byte) 2, 70);
                  encodedStrings[29] = StringDecoder7.E("\u052a\u0520\u0504\u052d\u052c\u0508\u0527\u0538\u0532\u053d\u0500\u051f\u053f\u050f\u04fd\u0539\u04ff\u04ff\u0532\u0520\u0508\u054a\u0511\u0512", (byte) 2, 69);
                  encodedStrings[30] = StringDecoder7.B("\u00d7\u00b7\u00fa\u00e0\u00dc\u00d3\u00de\u0104\u00cf\u00bb\u00d2\u00cb", (byte) 2, 66);
                  encodedStrings[31] = StringDecoder7.C("\u042f\u0409\u0402\u042d\u040f\u0405\u040a\u040e\u0439\u03f8\u0416\u0440\u0412\u0418\u0441\u0420\u043e\u0444\u042f\u0434\u043e\u0411\u040e\u040f", (byte) 2, 67);
                  encodedStrings[32] = StringDecoder7.D("\u0401\u03ef\u042d\u03ed\u040f\u042d\u03f3\u0437\u0430\u0414\u0435\u0437\u042e\u042d\u03fc\u0418\u0440\u042f\u0425\u0407\u041d\u0447\u040e\u040f", (byte) 2, 68);
                  encodedStrings[33] = StringDecoder7.B("\u00fa\u00e8\u00d6\u00d6\u00b7\u00e9\u00b4\u00c3\u00d8\u00e3\u00de\u00cb", (byte) 2, 66);
                  encodedStrings[34] = StringDecoder7.E("\u050d\u0523\u04f2\u0526\u051c\u0518\u052f\u04f8\u050a\u053f\u052f\u0506", (byte) 2, 69);
                  encodedStrings[35] = StringDecoder7.F("\u050a\u0531\u0503\u0537\u04ed\u0533\u0518\u0528\u0509\u0538\u0511\u0506", (byte) 2, 70);
                  encodedStrings[36] = StringDecoder7.A("\u00b6\u00cf\u00bd\u00c9\u00c8\u00d2\u00cf\u00b9\u00d6\u00da\u0105\u0105\u00f3\u00e1\u00df\u00f9\u00e9\u00cb\u00f7\u010f\u00eb\u0111\u00ea\u00e0\u00d2\u00cd\u00d5\u0100\u0118\u00d0\u00d6\u00e7\u010a\u00ec\u011d\u010a\u0119\u00d3\u010f\u010b\u011c\u0106\u0101\u0123\u0111\u0101\u0107\u00f3\u0102\u00df\u00e5\u0122\u0108\u00fa\u0127\u0114\u00ef\u0113\u0112\u0109\u012f\u0106\u0132\u013c", (byte) 2, 65);
                  encodedStrings[37] = StringDecoder7.B("\u00bb\u00f9\u00de\u00ec\u00cf\u00f2\u00bc\u0104\u00d6\u00e6\u00d3\u00fa\u00e3\u00e7\u00fd\u00d4\u00dd\u00fe\u0105\u010a\u00ef\u00e9\u00d6\u00d7", (byte) 2, 66);
                  encodedStrings[38] = StringDecoder7.B("\u00d1\u00bd\u00bc\u00b8\u00c0\u00ff\u00f1\u00e1\u0102\u00c0\u00ce\u00cb", (byte) 2, 66);
                  encodedStrings[39] = StringDecoder7.B("\u00d1\u00bd\u00bc\u00b8\u00c0\u00ff\u00f1\u00e1\u0102\u00c0\u00ce\u00cb", (byte) 2, 66);
                  encodedStrings[40] = StringDecoder7.D("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 68);
                  encodedStrings[41] = StringDecoder7.B("\u00ef\u00c6\u00dc\u00e8\u0100\u00d2\u00e2\u00be\u00c1\u00fe\u00de\u00cb", (byte) 2, 66);
                  encodedStrings[42] = StringDecoder7.C("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 67);
                  encodedStrings[43] = StringDecoder7.D("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 68);
                  encodedStrings[44] = StringDecoder7.C("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 67);
                  encodedStrings[45] = StringDecoder7.A("\u00cf\u00f6\u00c8\u00fc\u00b2\u00f8\u00dd\u00ed\u00ce\u00fd\u00d6\u00cb", (byte) 2, 65);
                  encodedStrings[46] = StringDecoder7.B("\u00b6\u00cf\u00bd\u00c9\u00c8\u00d2\u00cf\u00b9\u00d6\u00da\u0105\u0105\u00f3\u00e1\u00df\u00f9\u00e9\u00cb\u00f7\u010f\u00eb\u0111\u00ea\u00e0\u00d2\u00cd\u00d5\u0100\u0118\u00d0\u00d6\u00e7\u010a\u00ec\u011d\u010a\u0119\u00d3\u010f\u010b\u011c\u0106\u0101\u0123\u0111\u0101\u0107\u00f3\u0102\u00df\u00e5\u0122\u0108\u00fa\u0127\u0114\u00ef\u0113\u0112\u0109\u012f\u0106\u0132\u013c", (byte) 2, 66);
                  encodedStrings[47] = StringDecoder7.E("\u04f6\u0534\u0519\u0527\u050a\u052d\u04f7\u053f\u0511\u0521\u050e\u0535\u051e\u0522\u0538\u050f\u0518\u0539\u0540\u0545\u052a\u0524\u0511\u0512", (byte) 2, 69);
                  encodedStrings[48] = StringDecoder7.D("\u0401\u042a\u03f6\u0430\u0417\u0437\u0435\u042c\u0411\u040c\u0429\u043d\u03ff\u0429\u03fc\u0433\u040d\u0438\u041c\u0402\u0440\u0421\u040e\u040f", (byte) 2, 68);
                  encodedStrings[49] = StringDecoder7.B("\u00ef\u00c6\u00dc\u00e8\u0100\u00d2\u00e2\u00be\u00c1\u00fe\u00de\u00cb", (byte) 2, 66);
                  encodedStrings[50] = StringDecoder7.F("\u050a\u0531\u0503\u0537\u04ed\u0533\u0518\u0528\u0509\u0538\u0511\u0506", (byte) 2, 70);
                  encodedStrings[51] = StringDecoder7.C("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u0432\u045f\u044c\u0427\u044b\u044a\u0441\u0467\u043e\u046a\u0474", (byte) 2, 67);
                  encodedStrings[52] = StringDecoder7.D("\u0407\u042e\u0400\u0434\u03ea\u0430\u0415\u0425\u0406\u0435\u040e\u0403", (byte) 2, 68);
                  encodedStrings[53] = StringDecoder7.D("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u0432\u045f\u044c\u0427\u044b\u044a\u0441\u0467\u043e\u046a\u0474", (byte) 2, 68);
                  encodedStrings[54] = StringDecoder7.D("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 68);
                  encodedStrings[55] = StringDecoder7.D("\u0409\u03f5\u03f4\u03f0\u03f8\u0437\u0429\u0419\u043a\u03f8\u0406\u0403", (byte) 2, 68);
                  encodedStrings[56] = StringDecoder7.F("\u050c\u04f8\u04f7\u04f3\u04fb\u053a\u052c\u051c\u053d\u04fb\u0509\u0506", (byte) 2, 70);
                  encodedStrings[57] = StringDecoder7.E("\u050c\u04f8\u04f7\u04f3\u04fb\u053a\u052c\u051c\u053d\u04fb\u0509\u0506", (byte) 2, 69);
                  encodedStrings[58] = StringDecoder7.B("\u00ae\u00d8\u00f2\u00cf\u00fc\u00e1\u00bc\u00d5\u00fb\u00ce\u00f8\u00cb", (byte) 2, 66);
                  encodedStrings[59] = StringDecoder7.D("\u0407\u042e\u0400\u0434\u03ea\u0430\u0415\u0425\u0406\u0435\u040e\u0403", (byte) 2, 68);
                  encodedStrings[60] = StringDecoder7.D("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u0432\u045f\u044c\u0427\u044b\u044a\u0441\u0467\u043e\u046a\u0474", (byte) 2, 68);
                  encodedStrings[61] = StringDecoder7.C("\u0401\u042a\u03f6\u0430\u0417\u0437\u0435\u042c\u0411\u040c\u0429\u043d\u03ff\u0429\u03fc\u0433\u040d\u0438\u041c\u0402\u0440\u0421\u040e\u040f", (byte) 2, 67);
                  encodedStrings[62] = StringDecoder7.D("\u03e6\u042e\u0434\u0404\u0405\u040b\u03fa\u0436\u042e\u0418\u040a\u0403", (byte) 2, 68);
                  encodedStrings[63] = StringDecoder7.E("\u052e\u04f1\u0521\u0528\u0514\u04f9\u0519\u052a\u051d\u04fe\u04fb\u0543\u0518\u04ff\u0502\u0522\u0502\u0521\u0500\u0516\u0542\u053a\u0511\u0512", (byte) 2, 69);
                  encodedStrings[64] = StringDecoder7.A("\u00dc\u00c9\u00f4\u00d5\u00d1\u00b9\u0100\u00e3\u00c2\u00df\u0105\u00e6\u00d7\u00e7\u00e7\u00fa\u00d9\u00c7\u0109\u00c5\u0100\u00d9\u00d6\u00d7", (byte) 2, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("\u0414\u0401\u042c\u040d\u0409\u03f1\u0438\u041b\u03fa\u0417\u043f\u0412\u040f\u0409\u03ff\u043f\u0414\u041b\u0404\u043a\u043a\u0437\u040e\u040f", (byte) 2, 67);
                  encodedStrings[1] = StringDecoder7.B("\u00c6\u00dc\u00eb\u00b9\u00cd\u00f7\u00e0\u00cc\u00f6\u00ce\u00c5\u00db\u0106\u00dd\u00f4\u0108\u00ed\u0109\u0107\u0105\u0104\u00e2\u00e7\u0110\u0108\u010a\u00d2\u010f\u00d6\u00f4\u0105\u00fc", (byte) 2, 66);
                  encodedStrings[2] = StringDecoder7.D("\u0408\u042f\u0432\u03ed\u0436\u0412\u0432\u0427\u0413\u0438\u0416\u0403", (byte) 2, 68);
                  encodedStrings[3] = StringDecoder7.F("\u050c\u0529\u0532\u04f7\u050d\u0527\u04f6\u051d\u051c\u051b\u04fa\u052d\u051f\u04fc\u050f\u051b\u04ff\u0543\u04fb\u0548\u050b\u053a\u0511\u0512", (byte) 2, 70);
                  encodedStrings[4] = StringDecoder7.F("\u050c\u0529\u0532\u04f7\u050d\u0527\u04f6\u051d\u051c\u051b\u04f8\u052a\u051a\u0514\u050f\u0510\u0543\u0525\u0517\u052b\u051b\u0514\u0511\u0512", (byte) 2, 70);
                  encodedStrings[5] = StringDecoder7.C("\u03f4\u0403\u0420\u0432\u0433\u043a\u0406\u0408\u0410\u0425\u043c\u0403", (byte) 2, 67);
                  encodedStrings[6] = StringDecoder7.D("\u0430\u0423\u0407\u03f6\u0436\u03f5\u0416\u03f6\u0438\u041d\u041d\u043f\u0435\u0436\u03f9\u041d\u043d\u0425\u041b\u0406\u0438\u0421\u040e\u040f", (byte) 2, 68);
                  encodedStrings[7] = StringDecoder7.A("\u00b2\u00ce\u00d8\u00e7\u00b6\u00cc\u0101\u00d0\u00fa\u0106\u00f3\u00df\u0108\u00f7\u010b\u0108\u0105\u00d8\u00c0\u00eb\u00f9\u00e9\u00d6\u00d7", (byte) 2, 65);
                  encodedStrings[8] = StringDecoder7.A("\u00b2\u00ce\u00d8\u00e7\u00b6\u00cc\u0101\u00d0\u00fa\u0106\u00f3\u00e2\u00e6\u00bb\u00fb\u00d6\u0100\u00de\u00d7\u00cd\u00c6\u00e9\u00d6\u00d7", (byte) 2, 65);
                  encodedStrings[9] = StringDecoder7.C("\u0401\u042e\u040f\u0416\u0412\u0436\u0423\u0436\u042e\u041c\u03fb\u0429\u03f2\u0436\u03fa\u0431\u043d\u040f\u0412\u0414\u0414\u0447\u040e\u040f", (byte) 2, 67);
                  encodedStrings[10] = StringDecoder7.A("\u00f4\u00b9\u00e6\u00d5\u00f0\u00df\u00e0\u00cd\u00fe\u00f8\u00bd\u00cb", (byte) 2, 65);
                  encodedStrings[11] = StringDecoder7.F("\u04ee\u0522\u0530\u051b\u053c\u0511\u0528\u04f9\u04f6\u04f8\u052b\u0506", (byte) 2, 70);
                  encodedStrings[12] = StringDecoder7.D("\u042b\u0413\u0415\u0438\u0407\u0402\u0413\u03f3\u0410\u03f7\u03fd\u0403", (byte) 2, 68);
                  encodedStrings[13] = StringDecoder7.B("\u00f4\u00b5\u00df\u00d4\u00c0\u00f3\u00bf\u00ed\u00f9\u00dc\u00ee\u0105\u0107\u00c8\u0101\u00c9\u00fc\u00d6\u00e3\u00dc\u00c6\u00ff\u00d6\u00d7", (byte) 2, 66);
                  encodedStrings[14] = StringDecoder7.D("\u0432\u0421\u042e\u0427\u042b\u0412\u041a\u042c\u0415\u0425\u03f4\u03f5\u0411\u0417\u0413\u0417\u0422\u0400\u0423\u0448\u0443\u0447\u040e\u040f", (byte) 2, 68);
                  encodedStrings[15] = StringDecoder7.D("\u0409\u0426\u042f\u03f4\u040a\u0424\u03f3\u041a\u0419\u0418\u03f6\u03fa\u03fb\u0413\u043a\u0400\u0418\u03ff\u03fc\u03ff\u0442\u0411\u040e\u040f", (byte) 2, 68);
                  encodedStrings[16] = StringDecoder7.F("\u0502\u0524\u0505\u0526\u051a\u04fc\u050f\u0531\u052d\u050e\u0521\u0506", (byte) 2, 70);
                  encodedStrings[17] = StringDecoder7.D("\u0435\u0405\u03ec\u0420\u03f5\u043a\u040b\u0408\u0406\u0429\u0406\u0403", (byte) 2, 68);
                  encodedStrings[18] = StringDecoder7.C("\u0401\u0422\u0401\u0429\u0439\u0428\u0422\u03f4\u043a\u0427\u041d\u03fb\u043b\u041d\u0420\u0437\u041e\u0424\u0404\u0424\u0439\u0401\u043c\u0417\u0443\u0424\u044c\u040f\u040c\u044f\u040c\u0453\u0431\u044d\u0447\u0452\u0452\u0450\u045a\u0417\u044c\u0438\u0432\u0423", (byte) 2, 67);
                  encodedStrings[19] = StringDecoder7.A("\u00f8\u00ee\u00ba\u00fb\u00bf\u00cb\u00f2\u00e4\u0105\u00de\u00de\u00cb", (byte) 2, 65);
                  encodedStrings[20] = StringDecoder7.A("\u00f9\u00fe\u00fd\u00fb\u00b2\u00e1\u00dc\u00e2\u00f6\u00f9\u00f2\u0105\u00d7\u00d7\u0100\u00e6\u00e6\u00c8\u00f6\u00e9\u00f1\u00de\u0102\u00ed\u00cf\u00ef\u0114\u00d7\u00ea\u00f0\u0108\u0119\u00fb\u0108\u00fa\u00f7\u00ec\u00de\u00f1\u0120\u00df\u0122\u0118\u00f9\u00f7\u011b\u0107\u0120\u00e5\u00ec\u00fd\u0109\u010c\u0101\u0122\u00ef\u00ef\u0109\u00f3\u0103\u00ef\u010d\u0105\u0113\u0139\u0108\u013f\u0133\u012b\u0129\u011f\u010e\u0123\u010e\u0121\u0104\u0121\u0102\u0115\u0123\u0124\u0137\u0123\u0130\u011f\u0119\u0116\u0117", (byte) 2, 65);
                  encodedStrings[21] = StringDecoder7.B("\u00f9\u00fe\u00fd\u00fb\u00b2\u00e1\u00dc\u00e2\u00f6\u00f9\u00f2\u0105\u00d7\u00d7\u0100\u00e6\u00e6\u00c8\u00f6\u00e9\u00f1\u00de\u0102\u00ed\u00cf\u00ef\u0114\u00d7\u00ea\u00f0\u0108\u0119\u010f\u00d9\u00d6\u011a\u00f7\u011e\u00ec\u0123\u00f0\u011b\u00f9\u00f9\u00e4\u0111\u0104\u011b\u0102\u012b\u0118\u010c\u0101\u0104\u00ef\u0120\u00ee\u0130\u00f3\u00e9\u0132\u0118\u0122\u010c", (byte) 2, 66);
                  encodedStrings[22] = StringDecoder7.D("\u0429\u03e7\u0427\u042f\u03f8\u03f6\u0428\u03f4\u0437\u0427\u0414\u0411\u0419\u042d\u03fb\u03f5\u0417\u041f\u0444\u0437\u0410\u0449\u0416\u044b\u0442\u0418\u0437\u0430\u041b\u044a\u0452\u042e\u0449\u0450\u044b\u0429\u044f\u044c\u0438\u0454\u0429\u0446\u0458\u0423", (byte) 2, 68);
                  encodedStrings[23] = StringDecoder7.D("\u0431\u0436\u0435\u0433\u03ea\u0419\u0414\u041a\u042e\u0431\u042a\u0427\u042f\u040e\u0422\u0444\u042e\u0439\u041b\u0447\u0430\u03ff\u041a\u0434\u0405\u043a\u042b\u041e\u0451\u042f\u0440\u041c\u043f\u040f\u0448\u0416\u0454\u042a\u0459\u0417\u0425\u0413\u0433\u0428\u043b\u043d\u045a\u0455\u0462\u0435\u0424\u041d\u0438\u0431\u042e\u042f", (byte) 2, 68);
                  encodedStrings[24] = StringDecoder7.E("\u052c\u04ea\u052a\u0532\u04fb\u04f9\u052b\u04f7\u053a\u052a\u0517\u0514\u051c\u0530\u04fe\u04f8\u051a\u0522\u0547\u053a\u0513\u054c\u0519\u054e\u0545\u051b\u053a\u0533\u051e\u054d\u0555\u0531\u0541\u0523\u0533\u054c\u0527\u0512\u0546\u051c\u0557\u0519\u0535\u0526", (byte) 2, 69);
                  encodedStrings[25] = StringDecoder7.F("\u0506\u0528\u0528\u0533\u0535\u04fc\u053e\u053c\u04f1\u0516\u0533\u0506", (byte) 2, 70);
                  encodedStrings[26] = StringDecoder7.C("\u040d\u0428\u0413\u0407\u03f7\u0406\u03f8\u03f1\u0430\u0432\u0434\u0403", (byte) 2, 67);
                  encodedStrings[27] = StringDecoder7.C("\u0415\u0407\u040c\u03ee\u0401\u042c\u0410\u0424\u043b\u0426\u0418\u0415\u041b\u0436\u03fe\u043f\u040c\u0412\u043d\u0400\u0407\u0411\u040e\u040f", (byte) 2, 67);
                  encodedStrings[28] = StringDecoder7.E("\u0533\u0525\u0529\u0505\u050f\u0527\u0519\u0507\u04f6\u051b\u052b\u0506", (byte) 2, 69);
                  encodedStrings[29] = StringDecoder7.C("\u0427\u041d\u0401\u042a\u0429\u0405\u0424\u0435\u042f\u043a\u03fd\u0438\u042a\u043b\u043f\u0436\u0412\u041b\u0446\u0442\u0447\u0433\u0402\u043f\u0443\u0445\u041f\u0419\u0422\u041e\u042d\u0451", (byte) 2, 67);
                  encodedStrings[30] = StringDecoder7.F("\u050a\u0527\u052e\u0522\u052c\u0505\u053d\u04fb\u051c\u050c\u0519\u0506", (byte) 2, 70);
                  encodedStrings[31] = StringDecoder7.F("\u0532\u050c\u0505\u0530\u0512\u0508\u050d\u0511\u053c\u04fb\u0519\u0522\u050d\u0540\u0510\u0504\u0535\u0544\u0546\u051b\u050b\u0514\u0511\u0512", (byte) 2, 70);
                  encodedStrings[32] = StringDecoder7.C("\u0401\u03ef\u042d\u03ed\u040f\u042d\u03f3\u0437\u0430\u0414\u0436\u040d\u042b\u03fe\u0442\u041a\u0432\u040f\u0410\u0426\u0440\u0401\u0415\u0425\u043b\u043e\u0447\u044f\u0423\u0450\u0429\u0405", (byte) 2, 67);
                  encodedStrings[33] = StringDecoder7.A("\u00b3\u00b5\u00cd\u00cb\u00f9\u00ec\u00cd\u00c0\u00f5\u00ff\u00de\u00cb", (byte) 2, 65);
                  encodedStrings[34] = StringDecoder7.A("\u00dd\u00fd\u00f9\u00fc\u0101\u00fe\u00d0\u00d6\u00d9\u00f3\u00da\u00db\u00c3\u00d3\u00d6\u00d5\u00dc\u00e5\u00cd\u010d\u00fa\u00d9\u00d6\u00d7", (byte) 2, 65);
                  encodedStrings[35] = StringDecoder7.D("\u03f2\u0432\u0417\u03ff\u0422\u0436\u0425\u0432\u041d\u0433\u0416\u0403", (byte) 2, 68);
                  encodedStrings[36] = StringDecoder7.F("\u04f1\u050a\u04f8\u0504\u0503\u050d\u050a\u04f4\u0511\u0515\u0540\u0540\u052e\u051c\u051a\u0534\u0524\u0506\u0532\u054a\u0526\u054c\u0525\u051b\u050d\u0508\u0510\u053b\u0553\u050b\u0511\u0522\u0545\u0527\u0558\u0545\u0554\u050e\u054a\u0546\u0557\u0541\u053c\u055e\u054c\u053c\u0542\u052e\u053d\u051a\u0520\u055d\u0543\u053b\u0546\u0560\u0543\u0563\u0563\u054d\u0565\u056b\u052d\u056c", (byte) 2, 70);
                  encodedStrings[37] = StringDecoder7.F("\u04f6\u0534\u0519\u0527\u050a\u052d\u04f7\u053f\u0511\u0521\u0510\u052c\u0520\u0514\u0510\u0516\u0521\u0547\u04ff\u054b\u0524\u0524\u0511\u0512", (byte) 2, 70);
                  encodedStrings[38] = StringDecoder7.D("\u0427\u0432\u03f0\u0426\u0420\u03f3\u041a\u0405\u03fc\u0417\u040a\u0403", (byte) 2, 68);
                  encodedStrings[39] = StringDecoder7.E("\u0532\u052c\u0538\u0525\u0510\u0533\u0516\u050f\u04f5\u051d\u0519\u0506", (byte) 2, 69);
                  encodedStrings[40] = StringDecoder7.E("\u0517\u0539\u052d\u0528\u050d\u053b\u0534\u051a\u0516\u0540\u0515\u0506", (byte) 2, 69);
                  encodedStrings[41] = StringDecoder7.A("\u00db\u00cd\u00f9\u00dd\u00b6\u00eb\u00f5\u00f3\u00ec\u00bb\u00bd\u00cb", (byte) 2, 65);
                  encodedStrings[42] = StringDecoder7.A("\u00d7\u00c8\u00d9\u00f4\u00d7\u00cc\u0103\u00d1\u00dd\u0105\u00e2\u00cb", (byte) 2, 65);
                  encodedStrings[43] = StringDecoder7.E("\u052a\u04f7\u0524\u0514\u0531\u04f9\u051e\u04fd\u0514\u052a\u04f8\u0506", (byte) 2, 69);
                  encodedStrings[44] = StringDecoder7.E("\u04f2\u0511\u051a\u04f5\u050c\u0524\u0513\u051b\u052f\u04f2\u0521\u0506", (byte) 2, 69);
                  encodedStrings[45] = StringDecoder7.D("\u03fd\u0415\u0435\u0434\u0439\u0414\u03f5\u042c\u03ee\u043b\u041e\u0403", (byte) 2, 68);
                  encodedStrings[46] = StringDecoder7.D("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u043a\u0436\u0441\u0428\u046b\u044c\u0440\u0438\u043f\u045a\u0460", (byte) 2, 68);
                  encodedStrings[47] = StringDecoder7.C("\u03f3\u0431\u0416\u0424\u0407\u042a\u03f4\u043c\u040e\u041e\u040b\u040b\u0416\u040d\u0435\u0421\u0442\u043e\u03fe\u0447\u0400\u0411\u040e\u040f", (byte) 2, 67);
                  encodedStrings[48] = StringDecoder7.E("\u0504\u052d\u04f9\u0533\u051a\u053a\u0538\u052f\u0514\u050f\u052e\u0513\u0524\u0543\u0540\u0536\u0519\u0544\u0506\u0515\u0541\u0524\u0511\u0512", (byte) 2, 69);
                  encodedStrings[49] = StringDecoder7.A("\u00c4\u00db\u00f2\u00ba\u00d9\u00ee\u0100\u00ef\u00d1\u00d1\u00da\u00cb", (byte) 2, 65);
                  encodedStrings[50] = StringDecoder7.B("\u00d5\u00d1\u00bd\u00b7\u00f3\u0100\u00ec\u00d4\u00f7\u00ee\u00fc\u00cb", (byte) 2, 66);
                  encodedStrings[51] = StringDecoder7.C("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u0432\u0463\u0465\u0444\u042d\u0439\u045f\u044d\u044a\u0447\u046c", (byte) 2, 67);
                  encodedStrings[52] = StringDecoder7.A("\u00d2\u00e7\u00c9\u00cf\u00d2\u00bc\u00fa\u00bf\u00f8\u00b7\u00c1\u00cb", (byte) 2, 65);
                  encodedStrings[53] = StringDecoder7.C("\u03ee\u0407\u03f5\u0401\u0400\u040a\u0407\u03f1\u040e\u0412\u043d\u043d\u042b\u0419\u0417\u0431\u0421\u0403\u042f\u0447\u0423\u0449\u0422\u0418\u040a\u0405\u040d\u0438\u0450\u0408\u040e\u041f\u0442\u0424\u0455\u0442\u0451\u040b\u0447\u0443\u0454\u043e\u0439\u045b\u0449\u0439\u043f\u042b\u043a\u0417\u041d\u045a\u0440\u0434\u0424\u046b\u0449\u046a\u0463\u0460\u044c\u0464\u0431\u0429", (byte) 2, 67);
                  encodedStrings[54] = StringDecoder7.A("\u00d6\u00c7\u00ed\u00fa\u00b6\u00f0\u00fa\u00db\u00f6\u00de\u00de\u00cb", (byte) 2, 65);
                  encodedStrings[55] = StringDecoder7.C("\u0402\u040d\u0401\u03ed\u0431\u0419\u03fa\u03f4\u0437\u0407\u0428\u0403", (byte) 2, 67);
                  encodedStrings[56] = StringDecoder7.D("\u0408\u0416\u042e\u0432\u0403\u0428\u03f0\u042d\u0418\u041a\u03fd\u0403", (byte) 2, 68);
                  encodedStrings[57] = StringDecoder7.A("\u00e8\u00b4\u00df\u00dd\u00e1\u00dc\u00bd\u00d7\u00c2\u00bd\u0100\u00cb", (byte) 2, 65);
                  encodedStrings[58] = StringDecoder7.D("\u0421\u0401\u03fe\u0414\u0432\u03ef\u042e\u0412\u03f5\u03f4\u0439\u0434\u0428\u043d\u040e\u0403\u0402\u0438\u0424\u0428\u0413\u0437\u040e\u040f", (byte) 2, 68);
                  encodedStrings[59] = StringDecoder7.E("\u04f6\u0533\u04f7\u0538\u052b\u04fb\u052a\u0531\u04fb\u052b\u04f8\u0506", (byte) 2, 69);
                  encodedStrings[60] = StringDecoder7.B("\u00b6\u00cf\u00bd\u00c9\u00c8\u00d2\u00cf\u00b9\u00d6\u00da\u0105\u0105\u00f3\u00e1\u00df\u00f9\u00e9\u00cb\u00f7\u010f\u00eb\u0111\u00ea\u00e0\u00d2\u00cd\u00d5\u0100\u0118\u00d0\u00d6\u00e7\u010a\u00ec\u011d\u010a\u0119\u00d3\u010f\u010b\u011c\u0106\u0101\u0123\u0111\u0101\u0107\u00f3\u0102\u00df\u00e5\u0122\u0108\u0101\u00f1\u0111\u0109\u011f\u00ff\u0106\u0102\u0123\u00f0\u0127", (byte) 2, 66);
                  encodedStrings[61] = StringDecoder7.D("\u0401\u042a\u03f6\u0430\u0417\u0437\u0435\u042c\u0411\u040c\u042a\u0435\u0432\u0417\u040a\u040c\u0412\u03fe\u0444\u0415\u0446\u0421\u040e\u040f", (byte) 2, 68);
                  encodedStrings[62] = StringDecoder7.C("\u0414\u03f1\u0409\u0412\u03f5\u042f\u03fa\u042c\u040c\u0410\u03f6\u041e\u03f8\u0414\u0410\u042b\u0437\u041e\u0433\u0411\u0448\u0447\u040e\u040f", (byte) 2, 67);
                  encodedStrings[63] = StringDecoder7.F("\u052e\u04f1\u0521\u0528\u0514\u04f9\u0519\u052a\u051d\u04fe\u04fa\u052e\u053b\u050e\u0524\u053a\u050f\u0516\u054a\u0535\u0535\u0524\u0511\u0512", (byte) 2, 70);
                  encodedStrings[64] = StringDecoder7.E("\u0517\u0504\u052f\u0510\u050c\u04f4\u053b\u051e\u04fd\u051a\u0542\u0530\u04ff\u04f6\u0525\u0523\u053e\u0528\u0544\u0509\u0542\u054a\u0511\u0512", (byte) 2, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("\u00eb\u00f2\u00f6\u00b6\u00ff\u00bf\u00e2\u00c1\u00fb\u00df\u00c5\u00cf\u00c0\u00df\u0101\u00ec\u010b\u00e8\u0106\u00cd\u00ec\u00e9\u00d6\u00d7", (byte) 2, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("\u00e7\u00e8\u00ea\u00be\u0100\u00fb\u00d1\u00e4\u00f8\u0103\u00f4\u00bf\u00e3\u00c8\u00e4\u00f7\u0107\u0104\u00c6\u00ce\u0110\u00e3\u00c9\u0105\u00cf\u00f5\u00ff\u0115\u00f7\u00e8\u00e4\u00fb", (byte) 2, 66);
                  break;
               default:
                  break;
            }

            i++;
         }
      } catch (Throwable undeclared) {
         // rethrow throws the caught Throwable itself, without wrapping. Its RuntimeException
         // return type only lets this throw statement compile.
         throw rethrow(undeclared);
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed passed by the caller is XORed with 0x70 and a fixed 64-bit constant to form the
      // DES key for this entry. The key differs per seed even though the cache test only looks at
      // index.
      long _key = seed ^ 0x70L ^ 0xd27c1047b7feed26L;
      // Decryption runs only on the first request for an index. A filled slot is returned
      // directly, and the seed on later calls is ignored.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // A new Cipher and SecretKeyFactory are created for each first-time decode, and their
            // names come from UTF-8 byte arrays.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte) (29 + 39), 69, (byte) (52 + 31), (byte) (13 + 34), (byte) (44 + 23), (byte) (15 + 51), (byte) (41 + 26), (byte) (40 + 7), (byte) (68 + 12), (byte) (47 + 28), (byte) (21 + 46), (byte) (27 + 56), (byte) (2 + 51), (byte) (42 + 38), (byte) (43 + 54), 100, (byte) (50 + 50), (byte) (75 + 30), (byte) (107 + 3), (byte) (49 + 54)},
                  StandardCharsets.UTF_8
               )
            );
            factory = SecretKeyFactory.getInstance(
               new String(new byte[]{(byte) (29 + 39), (byte) (5 + 64), 83}, StandardCharsets.UTF_8)
            );
         } catch (Exception e) {
            // Any failure to obtain the cipher or factory becomes an unchecked RuntimeException,
            // whose message text is produced by StringDecoder7.D.
            throw new RuntimeException(
               StringDecoder7.D("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0834\u0837\u0846\u0847\u082a\u084b\u0841\u0837\u084d\u083f\u083b\u083e\u083a", (byte) 61, 68)
            );
         }

         // Same big-endian split as in initEncryptedStrings: _key2[i] holds bits (63 − 8i) down to
         // (56 − 8i) of _key.
         byte[] _key2 = new byte[8];
         _key2[0] = (byte) (_key >>> 56);

         for (int i = 1; i < 8; i++) {
            _key2[i] = (byte) (_key << i * 8 >>> 56);
         }

         // Cipher mode 2 means decrypt, with the derived DES key and an all-zero 8-byte IV. A key
         // that does not match the data usually shows up as BadPaddingException in doFinal.
         cipher.init(2, factory.generateSecret(new DESKeySpec(_key2)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the table entry, decrypts it and reads the plain bytes as UTF-8 before
         // caching them. A null table slot would make Base64 decoding throw.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      // Returns the cached text, so repeated calls with the same index return the same String
      // instance.
      return decodedStrings[index];
   }

   /**
    * Keeps the file chosen by the superclass when it exists. Otherwise the result is a sibling of
    * the data file named after the table's file name in lower case, whether or not that fallback
    * exists.
    */
   @Override
   protected File getFile() {
      File file = super.getFile();
      if (!file.exists()) {
         file = new File(context.getDataFile().getParentFile(), table.getFileName().toLowerCase(Locale.ENGLISH));
      }

      return file;
   }

   /**
    * Reads keyColumn as a file inside the folder from getFile. It runs a line-driven state machine
    * where a non-null factory means the reader is inside a block, and readMode 1 allows parent and
    * holder lines. At the end it sets limitC from the record of the last parent named.
    */
   @Override
   protected void load(SettingsReader settings) {
      // try-with-resources closes the reader even when one of the exceptions below is thrown.
      try (LineReader reader = TextResources.openFileReader(new File(this.getFile(), keyColumn))) {
         // Records are keyed by their owner. A later block with the same owner replaces the
         // earlier record, because EnumMap.put overwrites.
         EnumMap<ParentHolder, LoginSettings2> map = new EnumMap<>(ParentHolder.class);
         ValueFactory factory = null;
         ParentHolder lastParent = null;
         // Starts at 0 (limitAi), so holder and parent lines are ignored until the line equal to
         // entry 15 appears outside a block.
         int readMode = limitAi;

         String line;
         // readLine returns null at end of file, which ends the loop. Each line is trimmed before
         // any comparison, so indentation does not matter.
         while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            // Inside a block, only the closing line and the six field prefixes are checked. Other
            // lines are skipped, and the entry-15 and parent checks do not run.
            if (factory != null) {
               // Entry 2 closes the block: the factory builds a record that is stored under its
               // owner, and setting factory to null returns the reader to outside-block mode.
               if (trimmed.equals(linkedText1(seedAm, seedAo ^ limitAq))) {
                  LoginSettings2 record = factory.create();
                  map.put(record.owner, record);
                  factory = null;
               } else if (trimmed.startsWith(linkedText2(seedAs, seedAw ^ longMaskAy))) {
                  // The prefix tested by startsWith (entry 3) and the prefix stripped (entry 4)
                  // come from separate table entries. stripPrefix removes exactly as many leading
                  // characters as the stripped entry has.
                  factory.addText(this.stripPrefix(trimmed, linkedText3(intMaskAz, longMaskBb ^ longMaskBc)));
               } else if (trimmed.startsWith(linkedText4(intMaskBd, longMaskBf))) {
                  factory.addSecret(this.stripPrefix(trimmed, linkedText5(intMaskBg, longMaskBi ^ longMaskBl)));
               } else if (trimmed.startsWith(linkedText6(intMaskBm & intMaskBn, longMaskBo))) {
                  factory.addFlag(this.stripPrefix(trimmed, linkedText7(intMaskBp & intMaskBr, longMaskBt)));
               } else if (trimmed.startsWith(linkedText8(intMaskBv, longMaskBw ^ longMaskBz))) {
                  // The value after the entry-10 prefix goes to DigitChecker.parseDigits with a
                  // boxed 3306 as the second argument, and its intValue is added as a number.
                  factory.addNumber(
                     DigitChecker.parseDigits(
                           this.stripPrefix(trimmed, linkedText9(intMaskCa, longMaskCc)), Integer.valueOf(intMaskCf)
                        )
                        .intValue()
                  );
               } else if (trimmed.startsWith(linkedText10(intMaskCi, longMaskCj ^ longMaskCm))) {
                  factory.addPath(this.stripPrefix(trimmed, linkedText11(intMaskCo, longMaskCp)));
               } else if (trimmed.startsWith(linkedText12(intMaskCq, longMaskCs ^ longMaskCt))) {
                  factory.addLabel(this.stripPrefix(trimmed, linkedText13(intMaskCu, longMaskCv ^ longMaskCw)));
               }
            } else if (trimmed.equals(linkedText14(intMaskCy, longMaskCz ^ longMaskDc))) {
               // Entry 15 turns on parent and holder parsing by setting readMode to 1. It is only
               // recognized outside a block.
               readMode = intMaskDd;
            } else if (readMode != 0) {
               // A line starting with entry 16 names the parent. The text after the entry-17
               // prefix is looked up through ParentHolder.lookup.
               if (trimmed.startsWith(linkedText15(intMaskDe, longMaskDf))) {
                  String raw = this.stripPrefix(trimmed, linkedText16(intMaskDh & intMaskDj, longMaskDl));
                  lastParent = ParentHolder.lookup(raw);
                  if (lastParent == null) {
                     // An unknown parent name aborts loading. The message is entry 18, then the
                     // raw name, then entry 19.
                     throw new UnsupportedOperationException(
                        linkedText17(intMaskDn & intMaskDp, longMaskDq) + raw + linkedText18(intMaskDw, longMaskDy)
                     );
                  }

                  // After a parent is chosen, readMode returns to 0, so later holder lines open no
                  // blocks until entry 15 appears again. A later parent line overrides lastParent.
                  readMode = intMaskDz;
               } else {
                  // Any other line, while readMode is 1, is offered to ParentHolder.fromLine. A
                  // non-null holder opens a block with a fresh factory, and a null result leaves
                  // the line ignored.
                  ParentHolder holder = ParentHolder.fromLine(trimmed);
                  if (holder != null) {
                     factory = LoginSettings2.createFactory().newFactory(holder);
                  }
               }
            }
         }

         // If the file named no parent, loading fails with entry 20 as the message.
         if (lastParent == null) {
            throw new IllegalStateException(linkedText19(intMaskEa, longMaskEb ^ longMaskEc));
         }

         // Only the record whose owner equals the last named parent is used. Records of other
         // owners stay in the map unused, and no record at all fails with entries 21 and 22.
         LoginSettings2 record = map.get(lastParent);
         if (record == null) {
            throw new IllegalStateException(
               linkedText20(intMaskEd, longMaskEe) + lastParent + linkedText21(intMaskEg, longMaskEh)
            );
         }

         // Ordinals 0 and 1 build a host-based source, ordinal 2 builds a file-based one, and any
         // other ordinal leaves limitC unchanged.
         switch (lastParent.ordinal()) {
            case 0:
            case 1: {
               // The record fields map as follows: index is the port, second is the host, first is
               // the database name, third is the user and fourth is the password. They are passed
               // in that order to EncryptedEntry.create with empty Properties.
               int port = record.index;
               String host = record.second;
               String database = record.first;
               String username = record.third;
               String password = record.fourth;
               // ParentHolder.BETA selects HikariDatabaseSettings. Ordinal 0 or 1 without BETA
               // selects DataSourceSettings.
               this.limitC = lastParent == ParentHolder.BETA
                  ? HikariDatabaseSettings.createWithoutConsumer(
                     this.context, EncryptedEntry.create(host, port, database, username, password, new Properties())
                  )
                  : DataSourceSettings.createWithoutConsumer(
                     this.context, EncryptedEntry.create(host, port, database, username, password, new Properties())
                  );
               break;
            }
            case 2: {
               // The file-based case reads the database file name from the fifth field. A null
               // value fails with entry 23, the parent, then entry 24.
               String databaseFile = record.fifth;
               if (databaseFile == null) {
                  throw new IllegalStateException(
                     linkedText22(intMaskEk, longMaskEl ^ longMaskEo)
                        + lastParent
                        + linkedText23(intMaskEp, longMaskEr ^ longMaskEu)
                  );
               }

               // The database file name is resolved inside the folder returned by getFile, the
               // same folder used for the settings file.
               File path = new File(this.getFile(), databaseFile);
               this.limitC = JdbcConnectionSource.create(this.context, path, new Properties());
               break;
            }
            default:
               break;
         }
      }
   }

   /**
    * Removes the prefix length from the line, then removes one matching pair of wrapper
    * characters, either code 34 at both ends or code 39 at both ends. If the line is exactly the
    * prefix length, it returns entry 25 instead.
    */
   private String stripPrefix(String line, String prefix) {
      // A line no longer than the prefix would leave nothing to inspect, so the equal-length case
      // returns entry 25 before charAt is reached.
      if (line.length() == prefix.length()) {
         return linkedText24(intMaskEx, longMaskEz);
      } else {
         // Only the length of the prefix is used, not its content, so the caller's startsWith
         // check decides whether the cut is meaningful.
         line = line.substring(prefix.length());
         char first = line.charAt(intMaskFb);
         // intMaskFb is 0 and intMaskFc is 1, so first and last are the characters at both ends of
         // the remainder.
         char last = line.charAt(line.length() - intMaskFc);
         // The remainder is returned unchanged unless both ends are 34, or both ends are 39. Mixed
         // ends such as 34 and 39 count as unwrapped.
         if ((first != intMaskFe || last != intMaskFh) && (first != intMaskFj || last != intMaskFk)) {
            return line;
         } else {
            switch (line.length()) {
               // A one-character remainder is its own first and last character, so it is returned
               // as is instead of being cut to nothing.
               case 1:
                  return line;
               case 2:
                  // A remainder of just the two wrapper characters yields entry 26.
                  return linkedText25(intMaskFo, longMaskFp ^ longMaskFq);
               default:
                  // intMaskFr and intMaskFt are both 1, so a 5-character remainder with code 34 at
                  // both ends returns its 3 middle characters.
                  return line.substring(intMaskFr, line.length() - intMaskFt);
            }
         }
      }
   }

   /**
    * Turns one row into an account. It reads the hash settings on the first row, then the name,
    * UUIDs, hash, salt and dates. A row whose hash cannot be interpreted is logged and skipped
    * without calling create.
    */
   @Override
   protected void processRow(ResultSet set) throws SQLException {
      // Read only once per instance, through ConnectionPools.readFlag with entry 27, and reused
      // for all later rows.
      if (this.saltedHashes == null) {
         this.saltedHashes = ConnectionPools.readFlag(
            set, linkedText26(intMaskFu, longMaskFv ^ longMaskFw)
         );
      }

      // Likewise read once, with entry 28. It decides whether salted rows name their algorithm in
      // a column.
      if (this.useAlgorithmLookup == null) {
         this.useAlgorithmLookup = ConnectionPools.readFlag(
            set, linkedText27(intMaskFx, longMaskFz ^ longMaskGa)
         );
      }

      // getString with a String argument reads by column label. The label here is entry 29, and a
      // null name skips the whole row.
      this.username = set.getString(linkedText28(intMaskGb, longMaskGd));
      if (this.username != null) {
         // Both UUID columns (entries 30 and 31) go through UuidHelper.parseUuid, and either
         // result may be null.
         UUID uuid = UuidHelper.parseUuid(set.getString(linkedText29(intMaskGe & intMaskGf, longMaskGg)));
         UUID uuidOfflinePlayer = UuidHelper.parseUuid(
            set.getString(linkedText30(intMaskGh, longMaskGj ^ longMaskGm))
         );
         String rawHash = set.getString(linkedText31(intMaskGs, longMaskGu));
         String stored;
         // A null or empty hash skips all parsing and leaves stored as null, so the account is
         // created without a password string.
         if (rawHash != null && !rawHash.isEmpty()) {
            if (this.saltedHashes) {
               String salt = set.getString(linkedText32(intMaskGv, longMaskGx));
               HashAlgorithm hash;
               // With lookup on, the algorithm name comes from the entry-34 column through
               // HashAlgorithm.of. Otherwise only the rawHash length chooses, with 64 characters
               // giving HEX64, 128 giving HEX128 and any other length giving null.
               if (this.useAlgorithmLookup) {
                  hash = HashAlgorithm.of(set.getString(linkedText33(intMaskGy & intMaskHa, longMaskHc)));
               } else {
                  switch (rawHash.length()) {
                     case 64:
                        hash = HashAlgorithm.HEX64;
                        break;
                     case 128:
                        hash = HashAlgorithm.HEX128;
                        break;
                     default:
                        hash = null;
                        break;
                  }
               }

               // No algorithm found: the message combines entries 35, 36 and 37 with the table
               // name, hash and salt. It is logged and the row is dropped.
               if (hash == null) {
                  String message = linkedText34(intMaskHl & intMaskHm, longMaskHn)
                     + this.table.getName()
                     + linkedText35(intMaskHp, longMaskHr ^ longMaskHu)
                     + rawHash
                     + linkedText36(intMaskHw, longMaskHy)
                     + salt;
                  // The empty Object array holds intMaskIa, which is 0, elements, so Logger2.log
                  // receives no extra arguments.
                  Logger2.log(message, new Object[intMaskIa]);
                  return;
               }

               // Only ordinals 0 through 3 are rebuilt into a stored string. Any other algorithm
               // is logged with entries 45 to 48 and the row is dropped.
               switch (hash.ordinal()) {
                  case 0:
                  case 1:
                     // Ordinals 0 and 1 keep the hash whole. The result is entry 38, then
                     // hash.prefix, entry 39, rawHash, entry 40 and the salt.
                     stored = linkedText37(intMaskIe & intMaskIg, longMaskIh)
                        + hash.prefix
                        + linkedText38(intMaskIk, longMaskIl ^ longMaskIn)
                        + rawHash
                        + linkedText39(intMaskIq & intMaskIt, longMaskIv)
                        + salt;
                     break;
                  case 2:
                  case 3: {
                     // String.split treats entry 41 as a regular expression. Parts 0 and 1 are
                     // then placed around the salt, so the hash must split into at least two
                     // parts.
                     String[] components = rawHash.split(linkedText40(intMaskIw & intMaskIx, longMaskIy));
                     // For ordinals 2 and 3 the order is entry 42, hash.prefix, entry 43, then
                     // part 0, entry 44, the salt and finally part 1.
                     stored = linkedText41(intMaskJa, longMaskJb)
                        + hash.prefix
                        + linkedText42(intMaskJd & intMaskJe, longMaskJf)
                        + components[intMaskJk]
                        + linkedText43(intMaskJl, longMaskJm ^ longMaskJn)
                        + salt
                        + components[intMaskJo];
                     break;
                  }
                  default: {
                     String message = linkedText44(intMaskJp & intMaskJq, longMaskJr)
                        + this.table.getName()
                        + linkedText45(intMaskJs & intMaskJt, longMaskJu)
                        + rawHash
                        + linkedText46(intMaskJv, longMaskJw)
                        + salt
                        + linkedText47(intMaskJx & intMaskJy, longMaskJz)
                        + hash;
                     Logger2.log(message, new Object[intMaskKa]);
                     return;
                  }
               }
            } else {
               // If the hash starts with character code 36, shift is 1, so the algorithm name and
               // every later part are read one position further along.
               int shift = rawHash.charAt(intMaskKb) == intMaskKc ? intMaskKd : intMaskKe;
               // The unsalted hash is split on entry 49. Only 3 or 4 parts are accepted, and other
               // counts are logged with entries 50 and 51 and skipped.
               String[] components = rawHash.split(linkedText48(intMaskKf, longMaskKg));
               if (components.length != intMaskKh && components.length != intMaskKi) {
                  String message = linkedText49(intMaskKj, longMaskKk)
                     + this.table.getName()
                     + linkedText50(intMaskKl, longMaskKm ^ longMaskKn)
                     + rawHash;
                  Logger2.log(message, new Object[intMaskKo]);
                  return;
               }

               // The algorithm name at components[shift] is upper-cased with Locale.ENGLISH before
               // HashAlgorithm.of. A null result logs entries 52 and 53 and skips the row.
               HashAlgorithm hash = HashAlgorithm.of(components[shift].toUpperCase(Locale.ENGLISH));
               if (hash == null) {
                  String message = linkedText51(intMaskKp & intMaskKq, longMaskKr)
                     + this.table.getName()
                     + linkedText52(intMaskKs, longMaskKt ^ longMaskKu)
                     + rawHash;
                  Logger2.log(message, new Object[intMaskKv]);
                  return;
               }

               switch (hash.ordinal()) {
                  case 0:
                  case 1:
                     // Requires components[shift + 2] to exist. With shift 0 and 3 parts this
                     // passes, while with shift 1 and 3 parts the count is not greater than 3, so
                     // the row is logged and skipped.
                     if (components.length <= shift + intMaskLc) {
                        String message = linkedText49(intMaskKj, longMaskKk)
                           + this.table.getName()
                           + linkedText50(intMaskKl, longMaskKm ^ longMaskKn)
                           + rawHash;
                        Logger2.log(message, new Object[intMaskKo]);
                        return;
                     }
                     // The result is entry 54, hash.prefix, entry 55, then components[shift + 2],
                     // entry 56 and components[shift + 1]. For shift 0 with 4 parts this reads
                     // parts 2 and 1.
                     stored = linkedText53(intMaskKw & intMaskKx, longMaskKy)
                        + hash.prefix
                        + linkedText54(intMaskKz, longMaskLa ^ longMaskLb)
                        + components[shift + intMaskLc]
                        + linkedText55(intMaskLd, longMaskLe ^ longMaskLf)
                        + components[shift + intMaskLg];
                     break;
                  case 2:
                  case 3:
                     // The result is entry 57 plus hash.prefix plus the rawHash tail. The tail
                     // skips as many characters as entry 58 has, plus shift, plus 1, so a
                     // 3-character entry with shift 1 drops the first 5 characters.
                     stored = linkedText56(intMaskLh, longMaskLi ^ longMaskLj)
                        + hash.prefix
                        + rawHash.substring(linkedText57(intMaskLk, longMaskLl ^ longMaskLm).length() + (shift + intMaskLn));
                     break;
                  default: {
                     String message = linkedText58(intMaskLo, longMaskLp ^ longMaskLq)
                        + this.table.getName()
                        + linkedText59(intMaskLr, longMaskLs)
                        + rawHash
                        + linkedText60(intMaskLt & intMaskLu, longMaskLv)
                        + hash;
                     Logger2.log(message, new Object[intMaskLw]);
                     return;
                  }
               }
            }
         } else {
            // Null stands for no stored password and is passed to create as is.
            stored = null;
         }

         // Entries 62 and 63 are timestamp columns. Either may be null, and null stays null in the
         // update below instead of becoming 0.
         Timestamp registerDate = set.getTimestamp(linkedText61(intMaskLx, longMaskLy ^ longMaskLz));
         Timestamp lastActiveAt = set.getTimestamp(linkedText62(intMaskMa, longMaskMb));
         // The consumer captures both timestamps and converts them to epoch milliseconds with
         // getTime when create applies it to the account.
         Consumer<Account> updater = acc -> acc.update(
               registerDate != null ? Long.valueOf(registerDate.getTime()) : null,
               lastActiveAt != null ? Long.valueOf(lastActiveAt.getTime()) : null
            );
         // Only offline UUIDs with version 4, as reported by UUID.version, are kept. Any other
         // version is discarded, so the shorter create overload is used.
         if (uuidOfflinePlayer != null && uuidOfflinePlayer.version() != intMaskMc) {
            uuidOfflinePlayer = null;
         }

         // The five-argument create includes the offline UUID. Both overloads pass null as the
         // third argument and the same updater.
         if (uuidOfflinePlayer != null) {
            this.create(this.username, stored, null, uuid, uuidOfflinePlayer, updater);
         } else {
            this.create(this.username, stored, null, uuid, updater);
         }
      }
   }

   /**
    * Always returns null for any name.
    */
   @Override
   protected SettingsReader createCondition(String name) {
      return null;
   }

   // Bootstrap that binds each call site to the string decryptor.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The returned handle is adapted with asType to the site type requested by the caller, here
      // (int, long) returning String. The MethodType is built from a descriptor produced by
      // StringDecoder7.D and resolved with this class's loader.
      try {
         // A MutableCallSite wraps the adapted handle, so CallSiteLinkage.site can check that its
         // target type equals the requested one.
         return new MutableCallSite(
            lookup.findStatic(
               AccountRecord.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.D(
                     "\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3",
                     (byte) 74,
                     68
                  ),
                  AccountRecord.class.getClassLoader()
               )
            )
            .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // site name and type. site then wraps it in a BootstrapMethodError, which the linkedText
         // helpers catch as a LinkageError.
         throw new RuntimeException(
            StringDecoder7.C(
               "\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u085b\u085e\u086d\u086e\u0851\u0872\u0868\u085e\u0874\u0866\u0862\u0865\u0861\u04eb",
               (byte) 74,
               67
            )
               + name
               + StringDecoder7.D("\u04cd", (byte) 74, 68)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Passes DefaultValues.keyL and the texts at indices 0 and 1 to AbstractSqlQuery. Indices 0 and
    * 1 are intMaskE2 and keyU, so the static block must have run before this constructor, which
    * class initialization ensures.
    */
   public AccountRecord(PluginHost2 host) {
      super(host, DefaultValues.keyL, linkedText63(intMaskE2, longMaskS2), linkedText64(keyU, limitAb));
   }

   /**
    * Erasure removes the cast to T, so the original Throwable, checked or not, propagates
    * unchanged. The RuntimeException return type only lets callers write throw rethrow(x).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0; the static block calls it with index 64 to set label2. All linkedText helpers share
    * this shape: link once, cache the call site or its error, then invoke the target exactly.
    */
   private static String linkedText0(int index, long seed) {
      // A null cell means no linkage attempt has finished yet. Concurrent first callers may both
      // try, but keep stores only the first result.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // MethodHandles.lookup() here carries this class's private access, which c needs to
            // find a static method of AccountRecord. The name string only appears in c's error
            // message.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError from bootstrapping is cached, so every later call to this helper
            // rethrows the same error instead of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the call's type to match (int, long) returning String exactly. The
         // String cast and the int and long arguments produce that type, and site has already
         // checked the target against it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, including checked exceptions, without wrapping
         // it.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to c, shared by all 65 text helpers, so reflection runs only once.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs the exact signature of c, which bootstrapType supplies as (Lookup,
            // String, MethodType) returning Object.
            linked = CallSiteLinkage.keep(1,
               MethodHandles.lookup()
                  .findStatic(AccountRecord.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection failures are turned into a matching LinkageError by failure and cached
            // the same way as direct linkage errors.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      // Throws the cached error on every call after a failed lookup. Otherwise it returns the
      // handle.
      return (MethodHandle) linked.get();
   }

   /**
    * Must match the declared parameters and return type of c exactly. Object is the return type
    * because c returns its MutableCallSite as Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every text call site must have. site compares the bootstrapped target against it,
    * and the invokeExact calls rely on it.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; load calls it with index 2 and compares the result with whole trimmed lines to close
    * a record block.
    */
   private static String linkedText1(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3; index 3 is the prefix that marks a text line inside a block.
    */
   private static String linkedText2(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; index 4 is the prefix length removed from text lines before factory.addText.
    */
   private static String linkedText3(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; index 5 is the prefix that marks a secret line inside a block.
    */
   private static String linkedText4(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; index 6 is the prefix stripped from secret lines before factory.addSecret.
    */
   private static String linkedText5(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; load passes index 7 (7 & -1) to detect flag lines.
    */
   private static String linkedText6(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8; index 8 (8 & -1) is the prefix stripped from flag lines before factory.addFlag.
    */
   private static String linkedText7(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9; index 9 is the prefix that marks a numeric line.
    */
   private static String linkedText8(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10; index 10 is the prefix stripped before the digits are parsed.
    */
   private static String linkedText9(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11; index 11 is the prefix that marks a path line.
    */
   private static String linkedText10(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12; index 12 is the prefix stripped before factory.addPath.
    */
   private static String linkedText11(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13; index 13 is the prefix that marks a label line.
    */
   private static String linkedText12(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14; index 14 is the prefix stripped before factory.addLabel.
    */
   private static String linkedText13(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15; index 15 is compared with whole lines outside a block to set readMode to 1.
    */
   private static String linkedText14(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16; index 16 is the prefix of the line that names the parent.
    */
   private static String linkedText15(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17; index 17 (17 & -1) is the prefix stripped to get the raw parent name.
    */
   private static String linkedText16(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18; index 18 begins the UnsupportedOperationException message for an unknown parent
    * name.
    */
   private static String linkedText17(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19; index 19 follows the raw name in that same message.
    */
   private static String linkedText18(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20; index 20 is the whole message thrown when no parent was named in the file.
    */
   private static String linkedText19(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21; index 21 begins the message thrown when the chosen parent has no record.
    */
   private static String linkedText20(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22; index 22 ends that message after the parent value.
    */
   private static String linkedText21(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23; index 23 begins the message for a file-based parent whose record lacks a file name.
    */
   private static String linkedText22(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24; index 24 ends that message after the parent value.
    */
   private static String linkedText23(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25; index 25 is what stripPrefix returns when the line is exactly as long as the prefix.
    */
   private static String linkedText24(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 26; index 26 is what stripPrefix returns for a remainder made only of two wrapper
    * characters.
    */
   private static String linkedText25(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 27; index 27 is given to ConnectionPools.readFlag to fill saltedHashes on the first row.
    */
   private static String linkedText26(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 28; index 28 is given to ConnectionPools.readFlag to fill useAlgorithmLookup on the
    * first row.
    */
   private static String linkedText27(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 29; index 29 is the column label of the user name, whose null value skips the row.
    */
   private static String linkedText28(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 30; index 30 is the column label of the account UUID.
    */
   private static String linkedText29(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31; index 31 is the column label of the offline-player UUID.
    */
   private static String linkedText30(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 32; index 32 is the column label of the raw hash.
    */
   private static String linkedText31(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 33; index 33 is the column label of the salt in salted mode.
    */
   private static String linkedText32(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 34; index 34 is the column label of the algorithm name when useAlgorithmLookup is true.
    */
   private static String linkedText33(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35; index 35 begins the log message for a salted row whose algorithm cannot be chosen.
    */
   private static String linkedText34(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 36; index 36 sits between the table name and the raw hash in that message.
    */
   private static String linkedText35(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 37; index 37 sits between the raw hash and the salt in that message.
    */
   private static String linkedText36(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 38; index 38 starts the stored string for salted algorithms 0 and 1.
    */
   private static String linkedText37(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 39; index 39 sits between hash.prefix and the raw hash for salted algorithms 0 and 1.
    */
   private static String linkedText38(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 40; index 40 sits between the raw hash and the salt for salted algorithms 0 and 1.
    */
   private static String linkedText39(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 41; index 41 is the regular expression that splits salted hashes of algorithms 2 and 3.
    */
   private static String linkedText40(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 42; index 42 starts the stored string for salted algorithms 2 and 3.
    */
   private static String linkedText41(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(42, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 43; index 43 (43 & -1) follows hash.prefix for salted algorithms 2 and 3.
    */
   private static String linkedText42(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(43, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 44; index 44 sits between the first hash part and the salt for salted algorithms 2 and
    * 3.
    */
   private static String linkedText43(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(44, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 45; index 45 begins the log message for a salted row with an algorithm outside ordinals
    * 0 to 3.
    */
   private static String linkedText44(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(45, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 46; index 46 follows the table name in that message.
    */
   private static String linkedText45(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(46, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 47; index 47 follows the raw hash in that message.
    */
   private static String linkedText46(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(47, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 48; index 48 follows the salt and precedes the algorithm in that message.
    */
   private static String linkedText47(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(48, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 49; index 49 is the regular expression that splits unsalted hashes into their 3 or 4
    * parts.
    */
   private static String linkedText48(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(49, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 50; index 50 begins the message for an unsalted hash with an unusable part count, used
    * by both count checks.
    */
   private static String linkedText49(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(50, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 51; index 51 sits between the table name and the raw hash in that message.
    */
   private static String linkedText50(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(51, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 52; index 52 begins the message for an unsalted algorithm name that HashAlgorithm.of
    * does not know.
    */
   private static String linkedText51(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(52, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 53; index 53 follows the table name in that message.
    */
   private static String linkedText52(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(53, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 54; index 54 starts the stored string for unsalted algorithms 0 and 1.
    */
   private static String linkedText53(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(54, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 55; index 55 follows hash.prefix for unsalted algorithms 0 and 1.
    */
   private static String linkedText54(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(55, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 56; index 56 sits between components[shift + 2] and components[shift + 1].
    */
   private static String linkedText55(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(56, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 57; index 57 starts the stored string for unsalted algorithms 2 and 3.
    */
   private static String linkedText56(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(57, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 58; only the length of index 58 is used, as part of the count of leading rawHash
    * characters skipped.
    */
   private static String linkedText57(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(58, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 59; index 59 begins the log message for an unsalted algorithm outside ordinals 0 to 3.
    */
   private static String linkedText58(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(59, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 60; index 60 follows the table name in that message.
    */
   private static String linkedText59(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(60, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 61; index 61 (61 & -1) follows the raw hash and precedes the algorithm in that message.
    */
   private static String linkedText60(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(61, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 62; index 62 is the column label of the registration timestamp.
    */
   private static String linkedText61(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(62, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 63; index 63 is the column label of the last-active timestamp.
    */
   private static String linkedText62(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(63, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 64; the constructor calls it with index 0 for its first text argument.
    */
   private static String linkedText63(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(64, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 65; the constructor calls it with index 1 for its second text argument, the last of the
    * 66 cells.
    */
   private static String linkedText64(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(65, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds the outcome of one linkage attempt: either a value (a CallSite or a MethodHandle) or
    * the LinkageError that replaced it. Each instance is immutable, so a published cell never
    * changes.
    */
   private static final class CallSiteLinkage {
      /**
       * Sixty-six cells: cell 0 and cells 2 through 65 belong to the linkedText helpers, and cell
       * 1 to bootstrapHandle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(66);
      /**
       * Exactly one of these is meant to be used: get returns value only when error is null.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only succeeds on an empty cell, so the first stored outcome wins. A later
       * success cannot replace an earlier cached failure, and every caller receives what the cell
       * finally holds.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on each access, so a helper whose linkage failed fails
       * the same way on every call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose target
       * type equals that requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // invokeWithArguments spreads the array into the three bootstrap parameters and adapts
            // the Object result type as needed.
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite raises ClassCastException, and a target of another
            // type raises WrongMethodTypeException. Both are wrapped into BootstrapMethodError
            // below.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including a LinkageError raised inside the bootstrap, pass through unchanged
            // so the helper can cache them.
            throw error;
         } catch (Throwable thrown) {
            // Any other Throwable, such as c's RuntimeException, becomes a BootstrapMethodError.
            // It is a LinkageError, so the helpers catch and cache it.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflection failure into a LinkageError. A cause that is already a LinkageError
       * is returned directly, and otherwise the exception type chooses a subclass.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned unchanged so the error thrown later is the one the
         // lookup itself hit.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default. IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException each replace it with their matching
            // Error type and keep the same message.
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

            // The cause is the exception's own cause when present, and otherwise the exception
            // itself, so the stack trace still shows the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erasure trick as rethrow: the caught Throwable leaves unchanged, and the
       * RuntimeException return type lets callers write throw pass(x).
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
