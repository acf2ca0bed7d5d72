package com.prisarel.login;
import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All state in this class is static, so each value is shared across the whole class rather than
 * held per instance. No constructor is declared, so creating an instance sets nothing. None of the
 * fields is final or volatile. A value written on one thread is therefore only guaranteed visible
 * to another thread if the two threads synchronize in some other way.
 */
public class LoginStateManager {

    /**
     * Despite the "Const" names, these fields are not final and get no value here. Each int starts
     * at 0 and each long at 0L. Any code in the class may overwrite them, so reading one before it
     * is assigned yields zero, not an error. Later code that tests for zero cannot tell "never
     * set" apart from "set to zero".
     */
    private static int intConst001;
    private static long longConst002;
    private static int intConst003;
    private static long keyMaskJf;
    /**
     * Starts null. Calling getPublic or getPrivate on it before it is assigned throws
     * NullPointerException, so readers must either check for null or run only after assignment.
     */
    private static KeyPair keyPair;
    private static long longConst005;
    /**
     * Starts null, like every other reference-typed field in the class. Code that runs before
     * these fields are assigned has to allow for that.
     */
    private static DatabaseConfig settings;
    private static int intConst006;
    private static int intConst007;
    private static int intConst008;
    private static int intConst009;
    private static int intConst010;
    private static long longConst011;
    private static int intConst012;
    // evaluates to 0
    private static int defaultFlags = 0 >>> 97 | 0 << ~97 + 1;
    private static int intConst013;
    private static long longConst014;
    private static long keyCounter;
    private static int intConst016;
    private static int intConst017;
    private static long keyMaskHb;
    private static int intConst019;
    private static int intConst020;
    private static int intConst021;
    private static int intConst022;
    private static long longConst023;
    private static int intConst024;
    private static int gjFlag;
    private static int intConst026;
    private static long longConst027;
    private static int giCount;
    private static int intConst029;
    private static long longConst030;
    private static int intConst031;
    private static long longConst032;
    private static long longConst033;
    private static long longConst034;
    private static int intConst035;
    private static int indexIh;
    private static int intConst037;
    private static int intConst038;
    private static int intConst039;
    private static int intConst040;
    private static long longConst041;
    private static int intConst042;
    private static int intConst043;
    private static int intConst044;
    private static long longConst045;
    private static long keyMaskIv;
    private static int intConst047;
    private static long longConst048;
    private static StorageType state;
    private static int intConst049;
    private static long longConst050;
    private static int intConst051;
    private static int intConst052;
    private static long longConst053;
    private static long longConst054;
    private static long longConst055;
    private static long keyMaskIa;
    private static int dIndex;
    private static long longConst058;
    private static long longConst059;
    private static long longConst060;
    private static int intConst061;
    private static int intConst062;
    private static int intConst063;
    private static int intConst064;
    private static int intConst065;
    private static long keyMaskHv;
    private static int intConst067;
    private static long longConst068;
    private static int intConst069;
    private static long longConst070;
    private static int intConst071;
    private static long longConst072;
    private static long longConst073;
    private static int intConst074;
    private static int intConst075;
    private static int intConst076;
    private static long longConst077;
    private static int intConst078;
    private static long keyMaskId;
    private static int intConst080;
    private static long longConst081;
    private static int intConst082;
    private static int intConst083;
    /**
     * Starts null. Once compiled, a Pattern is immutable, so a single instance can be shared by
     * every caller. Each use still needs its own Matcher, because a Matcher carries the state of
     * one match in progress.
     */
    private static Pattern pattern;
    private static int countHq;
    private static long longConst085;
    private static long longConst086;
    private static long keyMaskGq;
    private static int intConst088;
    private static long longConst089;
    private static int intConst090;
    private static int intConst091;
    private static int intConst092;
    private static int indexJd;
    private static ConnectionMode cacheState;
    private static int intConst094;
    private static int intConst095;
    private static long longConst096;
    private static int intConst097;
    private static int intConst098;
    private static long keyMaskHh;
    private static int i2Code;
    /**
     * Like every boolean field here, this one starts false until assigned.
     */
    private static boolean aMFlag;
    private static int intConst101;
    private static int countGy;
    private static int intConst103;
    private static int intConst104;
    private static int seedU;
    private static long longConst106;
    private static int intConst107;
    private static long longConst108;
    private static long longConst109;
    private static int intConst110;
    private static long keyMaskIx;
    private static int intConst112;
    private static int countHl;
    /**
     * Starts null, not empty, so iterating it before assignment throws NullPointerException. The
     * declared type is only List. Whether elements can be added later depends on the
     * implementation that gets assigned, since an unmodifiable list throws
     * UnsupportedOperationException on add.
     */
    private static List<Pattern> patternList;
    private static int indexHf;
    private static long longConst115;
    private static long longConst116;
    private static long keyMaskN;
    private static long longConst118;
    private static long keyMaskHg;
    private static int intConst120;
    private static int intConst121;
    private static ActionPhase configSection;
    private static int intConst122;
    private static int intConst123;
    private static long keyMaskHk;
    private static long longConst125;
    private static long keyMaskGo;
    private static long longConst127;
    private static long longConst128;
    private static long longConst129;
    private static int intConst130;
    private static int intConst131;
    private static long keyMaskIc;
    private static long keyMaskGu;
    private static long longConst134;
    private static int intConst135;
    private static int intConst136;
    private static long longConst137;
    private static int indexIq;
    private static int intConst139;
    private static int intConst140;
    private static int intConst141;
    private static long decryptKeyLong;
    private static int intConst143;
    private static long keyMaskIm;
    private static int intConst145;
    private static int intConst146;
    private static long longConst147;
    private static long longConst148;
    private static int intConst149;
    private static int countIk;
    private static int intConst151;
    private static long longConst152;
    private static long keyMaskHz;
    private static long levelMask;
    private static int intConst155;
    private static int countIl;
    private static long longConst157;
    private static int intConst158;
    private static int intConst159;
    private static int countGg;
    private static long longConst161;
    private static long longConst162;
    private static int intConst163;
    private static int intConst164;
    private static long longConst165;
    private static long longConst166;
    private static long keyMaskIs;
    private static long longConst168;
    private static int intConst169;
    private static int indexHi;
    private static long seedG;
    private static int intConst172;
    private static int intConst173;
    private static long longConst174;
    private static int intConst175;
    private static long keyMaskHr;
    private static int intConst177;
    private static int keyLow;
    private static int intConst179;
    private static long keyMaskHd;
    private static int intConst181;
    private static int intConst182;
    private static int intConst183;
    private static int intConst184;
    private static int intConst185;
    private static int intConst186;
    private static long longConst187;
    private static long longConst188;
    private static int intConst189;
    /**
     * Starts null. The same rule as for keyBytes applies once it is filled: entries in a shared
     * String array can be replaced in place through any reference to it. An index past its length
     * throws ArrayIndexOutOfBoundsException instead of returning null.
     */
    private static String[] encodedStrings;
    private static int intConst191;
    /**
     * Starts null, not empty. A null check and an isEmpty check give different answers for it.
     */
    private static String cachedName;
    private static int countGn;
    private static long longConst193;
    private static int intConst194;
    // evaluates to 0
    private static int bCount = (0 >>> 65 | 0 << -65) & ~0;
    private static int intConst195;
    private static int intConst196;
    private static long longConst197;
    private static int intConst198;
    private static int intConst199;
    private static long longConst200;
    private static int intConst201;
    private static long longConst202;
    private static int intConst203;
    private static int indexIw;
    private static int intConst205;
    private static int countHj;
    private static int intConst207;
    private static long longConst208;
    private static long longConst209;
    private static long longConst210;
    private static int indexHt;
    private static int intConst212;
    private static long longConst213;
    private static long longConst214;
    private static long longConst215;
    private static long keyMaskIr;
    private static long keyMaskHa;
    private static int intConst218;
    private static int intConst219;
    private static long keyMaskHs;
    private static int intConst221;
    private static int intConst222;
    private static long longConst223;
    private static int intConst224;
    private static int intConst225;
    private static long cValue;
    private static long keyMaskIp;
    private static long longConst227;
    private static long longConst228;
    private static long longConst229;
    private static int intConst230;
    private static int indexIg;
    private static long longConst232;
    private static int intConst233;
    private static long longConst234;
    private static int countGs;
    private static int intConst236;
    private static long longConst237;
    private static int intConst238;
    private static int indexHc;
    private static long longConst240;
    private static int intConst241;
    private static long longConst242;
    private static int seedH;
    private static int intConst244;
    private static long longConst245;
    private static ActionPhase dataFolder;
    private static int countIy;
    private static int checkFlag;
    private static long adValue;
    private static int intConst249;
    private static long longConst250;
    private static int intConst251;
    private static int intConst252;
    private static int intConst253;
    private static long kyValue;
    private static long keyMaskJc;
    private static long bnValue;
    private static long oeValue;
    private static int indexIj;
    private static int ejValue;
    private static long keyMaskJb;
    private static int caValue;
    private static long dqValue;
    private static int decryptSize;
    private static int abCount;
    private static boolean aLFlag;
    private static long kfValue;
    private static int seedT;
    private static long kmValue;
    private static int indexGp;
    private static long shiftCount;
    private static int fhValue;
    private static int koValue;
    private static int mzValue;
    private static int baValue;
    /**
     * Starts null and is separate from encodedStrings. Assigning one array leaves the other
     * unchanged.
     */
    private static String[] pluginStrings;
    private static int cwValue;
    private static long olValue;
    private static int bxValue;
    private static int elValue;
    private static int duValue;
    private static int nrIndex;
    private static int countGm;
    private static int odValue;
    private static int azValue;
    private static int byValue;
    private static int ogValue;
    private static int countJg;
    private static int kbValue;
    private static int ffValue;
    private static long keyMaskJe;
    private static int cnValue;
    private static int fgValue;
    private static int joValue;
    private static int cfValue;
    private static int kuValue;
    private static int gdValue;
    private static int gbValue;
    private static long myValue;
    private static int pageLimit;
    /**
     * Starts null. It is a single static reference, so replacing it changes the value for every
     * later reader at once.
     */
    private static CipherSuite activeSuite;
    private static int countHw;
    private static long axValue;
    private static int indexIi;
    private static int oqValue;
    private static int cyValue;
    private static int eeValue;
    private static long dfValue;
    private static long cacheSize2;
    private static int indexJa;
    private static int countHo;
    private static int ciValue;
    private static int mbValue;
    private static int ctValue;
    private static int ncCount;
    private static int faValue;
    /**
     * Starts null and is independent of patternList. If both end up referring to the same List
     * object, a change made through one name shows through the other.
     */
    private static List<Pattern> altPatterns;
    private static int niValue;
    private static long huValue;
    private static int bgValue;
    private static long bqValue;
    private static int boValue;
    private static int gkFlag;
    private static int cjValue;
    private static long kxValue;
    /**
     * Starts null and is unrelated to the field named pattern. Assigning one leaves the other
     * null.
     */
    private static Pattern compiledPattern;
    private static long ioValue;
    private static long j2Value;
    private static long dtValue;
    private static int count;
    private static long atValue;
    private static long jpValue;
    private static int okValue;
    private static int neCount;
    private static long keyMaskGr;
    private static int countGl;
    private static int dlValue;
    private static long kiValue;
    private static int fxValue;
    private static long mrValue;
    private static long indexM;
    private static long keValue;
    private static long kpValue;
    private static long bbValue;
    private static int jkValue;
    private static int lnValue;
    private static int evValue;
    private static int registerFlag;
    private static int dzValue;
    // evaluates to 1
    private static int reverseMinInt = Integer.reverse(Integer.MIN_VALUE);
    private static int dpValue;
    private static int minHp;
    private static int esValue;
    private static long flValue;
    private static int countIz;
    private static long heValue;
    private static long dgValue;
    private static int indexHy;
    private static boolean aKFlag;
    private static int cgValue;
    private static long kvValue;
    private static long cxValue;
    private static long eoValue;
    private static int awValue;
    private static long fvValue;
    private static long btValue;
    private static int countIe;
    private static int lfValue;
    private static int dkValue;
    private static long dcValue;
    private static long cbValue;
    private static int kgValue;
    private static long jlValue;
    private static long loValue;
    private static int lkValue;
    private static int countGz;
    private static int mdValue;
    private static int seedE;
    private static long sizeCode;
    private static int indexIt;
    private static long cacheSize;
    private static long cvValue;
    private static int bwValue;
    private static int bcValue;
    private static int noValue;
    private static long ltValue;
    private static int njValue;
    private static long nkValue;
    private static long ndValue;
    private static long beValue;
    private static int nbCount;
    private static boolean aJFlag;
    private static long keyMaskGx;
    private static long keyMaskBs;
    private static int fdValue;
    private static long jjValue;
    private static long mtValue;
    private static int bdValue;
    private static long ojValue;
    private static int fnValue;
    private static long diValue;
    private static long ecValue;
    private static long keyMaskIu;
    private static long frValue;
    /**
     * Starts null. Even after it is assigned, the array's contents stay mutable. Code that hands
     * this reference out lets the receiver change the bytes every other reader sees, so a copy is
     * needed wherever the contents must stay fixed.
     */
    private static byte[] keyBytes;
    private static int mcValue;
    private static int edValue;
    private static long ocValue;
    private static int gaValue;
    private static int mfValue;
    private static long keyMaskGw;
    private static int mpValue;
    private static long keyMaskGt;
    private static int drValue;
    private static int indexIb;
}
